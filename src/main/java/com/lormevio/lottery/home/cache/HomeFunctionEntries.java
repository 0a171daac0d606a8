/*
 * Provides the built-in list of function entries, a check that two entry lists match, and a
 * matching text comparison, so callers can tell whether anything has changed.
 */
package com.lormevio.lottery.home.cache;

import com.lormevio.lottery.R;
import com.lormevio.lottery.home.a.LotteryConfig;

import java.util.ArrayList;
import java.util.List;

import static com.lormevio.lottery.user.utils.ObjectUtils.isEqual;

public class HomeFunctionEntries {
    public static List<LotteryConfig> defaultFunctionEntries() {
        // Builds three entries from fixed strings, each with a drawable resource id stored through
        // setSortIndex. Only key, label, hint, iconUrl, linkUrl, sortIndex and tag are filled;
        // note and actionName are left unset. A new list is returned on each call.
        List<LotteryConfig> entriesList = new ArrayList<>(3);

        LotteryConfig config0 = new LotteryConfig();
        config0.setKey("天天分钱");
        config0.setLabel("每日福利");
        config0.setHint("#3EA6FF");
        config0.setIconUrl("#3EA6FF");
        config0.setLinkUrl("#C5E4FF");
        config0.setSortIndex(R.drawable.icon_tiantianfenqian);
        config0.setTag("http://m.app.example/app?pagetype=Common&pageid=13&pagetab=0&pageextend=");
        entriesList.add(config0);

        LotteryConfig config1 = new LotteryConfig();
        config1.setKey("天天推球");
        config1.setLabel("高手推荐");
        config1.setHint("#FFA00F");
        config1.setIconUrl("#FFA00F");
        config1.setLinkUrl("#FFE2B7");
        config1.setSortIndex(R.drawable.icon_tiantiantuiqiu);
        config1.setTag("http://events.app.example/activity/ttjx/?from=app");
        entriesList.add(config1);

        LotteryConfig config2 = new LotteryConfig();
        config2.setKey("开奖结果");
        config2.setLabel("实时更新");
        config2.setHint("#FF1704");
        config2.setIconUrl("#FF1704");
        config2.setLinkUrl("#FFCECA");
        config2.setSortIndex(R.drawable.icon_kaijiangjieguo);
        config2.setTag("http://m.app.example/app?pagetype=Common&pageid=50&pagetab=0&pageextend=");
        entriesList.add(config2);

        return entriesList;
    }

    public static boolean isSameFunctionList(List<LotteryConfig> entriesList0, List<LotteryConfig> entriesList1) {
        // A null list counts as empty, so null and an empty list compare as equal.
        if (entriesList0 == null) {
            entriesList0 = new ArrayList<>(0);
        }

        if (entriesList1 == null) {
            entriesList1 = new ArrayList<>(0);
        }

        if (entriesList0.isEmpty() && entriesList1.isEmpty()) {
            return true;
        }

        int size = entriesList0.size();

        if (size != entriesList1.size()) {
            return false;
        }

        // The check goes by position and stops at the first field that differs. Nine fields are
        // compared for each entry, including note and actionName, which the defaults never set. So
        // a remote entry that fills either of these differs from an otherwise identical default.
        for (int i = 0; i < size; i++) {
            LotteryConfig entry0 = entriesList0.get(i);
            LotteryConfig entry1 = entriesList1.get(i);
            if (!isEqual(entry0.getNote(), entry1.getNote())) {
                return false;
            }
            if (!isEqual(entry0.getKey(), entry1.getKey())) {
                return false;
            }
            if (!isEqual(entry0.getLabel(), entry1.getLabel())) {
                return false;
            }
            if (!isEqual(entry0.getHint(), entry1.getHint())) {
                return false;
            }
            if (!isEqual(entry0.getIconUrl(), entry1.getIconUrl())) {
                return false;
            }
            if (!isEqual(entry0.getLinkUrl(), entry1.getLinkUrl())) {
                return false;
            }
            if (!isEqual(entry0.getActionName(), entry1.getActionName())) {
                return false;
            }
            if (!isEqual(entry0.getSortIndex(), entry1.getSortIndex())) {
                return false;
            }
            if (!isEqual(entry0.getTag(), entry1.getTag())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Delegates to ObjectUtils.isEqual, so text follows the same equality rule as the list checks.
     */
    public static boolean isSameText(String text0, String text1) {
        return isEqual(text0, text1);
    }
}
