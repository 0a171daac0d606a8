/*
 * Builds the home screen lottery entries from a fixed order of ids, and reads a recent-usage
 * ranking from the local database. buildLotteryEntries looks up icons and names through
 * LotteryLookup and descriptions through LotteryDescControl. Ids 10001 and 10002 get child entries
 * in place of a page link. loadRecentGidRanks turns the user_preference table into a gid-to-rank
 * map where a larger rank means more records, and isLotteryGroupId tests an id against a fixed
 * numeric range.
 */
package com.lormevio.lottery.home.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.data.LotteryLookup;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.database.AppDatabase.DatabaseOpenHelper;
import com.lormevio.lottery.home.a.LotteryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LotteryEntries {
    // 彩种id列表，按顺序排列
    private static final ArrayList<String> lotteryIds = new ArrayList<>();
    static {
        lotteryIds.add("01");
        lotteryIds.add("50");
        lotteryIds.add("70");
        lotteryIds.add("71");
        lotteryIds.add("73");
        lotteryIds.add("74");
        lotteryIds.add("10001");
        lotteryIds.add("10002");

        lotteryIds.add("04");
        lotteryIds.add("85");
        lotteryIds.add("80");
        lotteryIds.add("81");
        lotteryIds.add("84");

        lotteryIds.add("03");

        lotteryIds.add("53");
        lotteryIds.add("51");
        lotteryIds.add("07");
        lotteryIds.add("52");
        lotteryIds.add("58");
    }

    /**
     * Builds new items on each call. Each item's name holds the id, position the icon resource id,
     * title the legacy name and icon the description, with startTime and type set to "0" and
     * status set to "1".
     */
    public static List<LotteryItem> buildLotteryEntries() {
        int count = lotteryIds.size();
        List<LotteryItem> entryList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String lotteryId = lotteryIds.get(i);
            LotteryItem item = new LotteryItem();

            item.setName(lotteryId);
            item.setPosition(LotteryLookup.getIconResId(lotteryId));
            item.setTitle(LotteryLookup.getLegacyName(lotteryId));
            item.setIcon(LotteryDescControl.getDescription(lotteryId));
            item.setStartTime("0");
            item.setType("0");
            item.setStatus("1");

            // Children follow the LinkedHashMap's insertion order. Each child gets its own Lottery
            // page link built from its id, while the parent item gets no desc.
            if ("10001".equals(lotteryId)) {
                LinkedHashMap<String, String> childInfo = LotteryDescControl.buildLotteryDescSql();
                List<LotteryItem> children = new ArrayList<>(childInfo.size());
                for (Map.Entry<String, String> entry : childInfo.entrySet()) {
                    String childId = entry.getKey();
                    LotteryItem childItem = new LotteryItem();
                    childItem.setName(childId);
                    childItem.setPosition(LotteryLookup.getIconResId(childId));
                    childItem.setTitle(LotteryLookup.getLegacyName(childId));
                    childItem.setIcon(entry.getValue());
                    childItem.setStartTime("0");
                    childItem.setType("0");
                    childItem.setStatus("1");
                    childItem.setDesc(String.format("http://m.app.example/app?pagetype=Lottery&pageid=%1$s" +
                            "&pagetab=0&pageextend=", childId));
                    children.add(childItem);
                }
                item.setSubItems(children);
            } else if ("10002".equals(lotteryId)) {
                LinkedHashMap<String, String> childInfo = LotteryDescControl.buildDebunkSql();
                List<LotteryItem> children = new ArrayList<>(childInfo.size());
                for (Map.Entry<String, String> entry : childInfo.entrySet()) {
                    String childId = entry.getKey();
                    LotteryItem childItem = new LotteryItem();
                    childItem.setName(childId);
                    childItem.setPosition(LotteryLookup.getIconResId(childId));
                    childItem.setTitle(LotteryLookup.getLegacyName(childId));
                    childItem.setIcon(entry.getValue());
                    childItem.setStartTime("0");
                    childItem.setType("0");
                    childItem.setStatus("1");
                    childItem.setDesc(String.format("http://m.app.example/app?pagetype=Lottery&pageid=%1$s" +
                            "&pagetab=0&pageextend=", childId));
                    children.add(childItem);
                }
                item.setSubItems(children);
            } else {
                // Example: id "50" gives a link containing pageid=50.
                item.setDesc(String.format("http://m.app.example/app?pagetype=Lottery&pageid=%1$s" +
                        "&pagetab=0&pageextend=", lotteryId));
            }

            entryList.add(item);
        }
        return entryList;
    }

    /**
     * Selects gids recorded on or after seven days before the latest ctime in the table, which is
     * not necessarily today. It returns one row per gid, with the most records first and then
     * later ctime first.
     */
    private static final String queryRecentThw = "select gid from user_preference where ctime >= " +
            "(select date(max(ctime), '-7 day') from user_preference)" +
            "group by gid order by count(gid) desc, ctime desc";

    /**
     * 最近一周内记录过的彩种，按记录次数排序
     */
    public static HashMap<String, Integer> loadRecentGidRanks(Context context) {
        SQLiteDatabase sqLiteDatabase = DatabaseOpenHelper.getInstance(
                context.getApplicationContext(), "LormeVio.db", 31, null).getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(queryRecentThw, null);
        int dataCount;
        // A null cursor is treated as zero rows, so the map comes back empty.
        if (cursor == null) {
            dataCount = 0;
        } else {
            dataCount = cursor.getCount();
        }

        // ranksGidMap = <gid, rank eg:4>
        HashMap<String, Integer> ranksGidMap = new HashMap<>(dataCount);
        if (cursor != null) {
            // Ranks count down from the row count: with 3 rows the first gid gets 3, the next 2
            // and the last 1, so a larger rank means more records.
            int index = dataCount;
            while (cursor.moveToNext()) {
                ranksGidMap.put(cursor.getString(0), index);
                index--;
            }
            cursor.close();
        }
        return ranksGidMap;
    }

    public static boolean isLotteryGroupId(String lotteryId) {
        // A non-numeric id leaves id at 0 and returns false. The range is inclusive: "10100" and
        // "10199" return true, while "10200" and "10001" return false.
        int id = 0;
        try {
            id = Integer.parseInt(lotteryId);
        } catch (NumberFormatException ignored) {
        }
        return id >= 10100 && id <= 10199;
    }
}
