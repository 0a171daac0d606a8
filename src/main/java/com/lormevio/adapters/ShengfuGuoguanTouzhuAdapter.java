/*
 * Backs a list of selected matches in which each row lets the user pick the zhu side, the ke side
 * or both, mark the match as a dan, or clear it. Picks live in mSelects as item id mapped to a
 * string of codes, "3" for zhu and "0" for ke; dan marks are item ids in mDanMap, whose capacity
 * setDanSize derives from a play-type string. Row clicks edit these two collections and report
 * through the supplied callback. The odds getters then read them with mTidMatchMap to give highest
 * or lowest chosen odds, split into dan and non-dan matches.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.ShengfuGuoguanData;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ShengfuGuoguanTouzhuAdapter extends
        AbstractBeiDanTouzhuAdapter<ShengfuGuoguanData> {

    private static final String TAG = "ShengfuGuoguanTouzhuAdapter";
    private static final boolean DEBUG = false;

    private LayoutInflater mLayoutInflater;
    /**
     * Matches sorted by begin time, then by numeric item id, in the constructor; row positions
     * index this list.
     */
    private ArrayList<ShengfuGuoguanData> mMatches = new ArrayList<ShengfuGuoguanData>();
    /**
     * Trimmed item id to match, used by the odds getters.
     */
    private HashMap<String, ShengfuGuoguanData> mTidMatchMap = new HashMap<String, ShengfuGuoguanData>();
    /**
     * Item id to pick codes: "3", "0", or both in click order such as "30"; an entry whose picks
     * are all removed is dropped, so the map size is the number of picked matches.
     */
    HashMap<String, String> mSelects = new HashMap<String, String>();
    /**
     * Match count last sent to matchCountChange, so refreshSelectedSize reports only real changes.
     */
    private int lastsize;
    /**
     * Most dan marks allowed for the current play type; 0 allows none.
     */
    private int mDanSize;
    /**
     * Trimmed item ids of dan matches in marking order; setDanSize trims from the front.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    private BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack mCb;

    private static final String NON = "--";
    /**
     * Text color of a dan button that is marked and picked; originColor is the normal text color.
     */
    final int pressedColor;

    final int originColor;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ShengfuGuoguanTouzhuAdapter(LayoutInflater li,
                                       HashSet<ShengfuGuoguanData> matches,
                                       HashMap<String, String> selects,
                                       BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack cb) {
        mLayoutInflater = li;
        // Entries are added to the adapter's own list and map, and the starting match count is
        // recorded before any click.
        if (matches != null)
            mMatches.addAll(matches);
        if (selects != null)
            mSelects.putAll(selects);
        lastsize = mSelects.size();
        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemId().trim(), mMatches.get(i));
        }
        this.pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        this.originColor = mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.lottery_title_color);
        mCb = cb;
        Collections.sort(mMatches, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return compareMatches((ShengfuGuoguanData) a, (ShengfuGuoguanData) b);
            }

            public int compareMatches(ShengfuGuoguanData o, ShengfuGuoguanData other) {

                // Equal begin times fall back to the numeric item id, e.g. ids "7" and "12" give 7
                // - 12 = -5, so "7" sorts first. If the first id fails to parse, both keys stay -1
                // and the pair compares equal.
                int result = o.getBeginTime().compareTo(other.getBeginTime());
                if (result == 0) {
                    int key_l = -1;
                    int key_r = -1;
                    try {
                        key_l = Integer.parseInt(o.getItemId().trim());
                        key_r = Integer.parseInt(other.getItemId().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = key_l - key_r;
                }
                return result;
            }
        });
    }

    @Override
    public void setDanSize(String dan) {
        // Derives the dan capacity from a play-type string built around "串". With a comma, it is
        // the number before the first "串" less one, e.g. a string starting "4串" gives 3.
        // Otherwise, for "n串1" it is n - 1 only when more than n matches are picked, e.g. "3串1"
        // gives 2 with 5 picked but 0 with 3; for any other suffix it is the first digit less one,
        // e.g. "3串4" gives 2.
        int tmpSize = 0;
        String zhushu = "";
        try {
            if (dan.indexOf(",") != -1) {
                zhushu = dan.substring(0, dan.indexOf("串"));
                int count = Integer.parseInt("" + zhushu);
                tmpSize = count - 1;
            } else {
                zhushu = dan.substring(dan.indexOf("串") + 1, dan.length());
                int count = Integer.parseInt("" + dan.substring(0, dan.indexOf("串")));
                int total = mSelects.size();
                if (zhushu.equals("1")) {
                    if (total > count) {
                        tmpSize = count - 1;
                    } else {
                        tmpSize = 0;
                    }
                } else {
                    tmpSize = Integer.parseInt("" + dan.charAt(0)) - 1;
                }
            }

        } catch (Exception e) {
            // an unparseable play type allows no dan
        }
        // Marks beyond the new capacity are dropped oldest first, e.g. three marks with capacity 1
        // keep only the latest; the redraw then updates every dan button.
        if (mDanMap.size() >= tmpSize)
            while (mDanMap.size() > tmpSize && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        mDanSize = tmpSize;
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getDanData() {
        // Returns the live list, so callers see later marks and changes they make reach this
        // adapter.
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Returns the live map of picks, not a snapshot.
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {
        // Number of matches that hold at least one pick.
        return mSelects == null ? 0 : mSelects.size();
    }

    @Override
    public ArrayList<ShengfuGuoguanData> getSelectMes() {
        // Every listed match, picked or not, in sorted order.
        return mMatches;
    }

    @Override
    public int getCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    @Override
    public Object getItem(int position) {
        return mMatches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views of one row, kept in the row's tag so that recycled rows skip the lookups.
     */
    class ItemViewHolder {
        TextView zhuView;
        TextView keView;
        TextView danView;
        ImageView clearView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemViewHolder vh;
        final ShengfuGuoguanData match;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    com.lormevio.lottery.R.layout.lottery_sfgg_touzhu_item, parent, false);
            vh = new ItemViewHolder();
            vh.zhuView = (TextView) convertView
                    .findViewById(com.lormevio.lottery.R.id.tv_sfgg_touzhu_zhu);
            vh.keView = (TextView) convertView
                    .findViewById(com.lormevio.lottery.R.id.tv_sfgg_touzhu_ke);
            vh.danView = (TextView) convertView
                    .findViewById(com.lormevio.lottery.R.id.tv_sfgg_touzhu_dan);
            vh.clearView = (ImageView) convertView
                    .findViewById(com.lormevio.lottery.R.id.iv_sfgg_touzhu_clear);
            convertView.setTag(vh);
        } else {
            vh = (ItemViewHolder) convertView.getTag();
        }
        match = mMatches.get(position);
        // A null result means no pick; each side button draws its chosen state from whether the
        // codes contain "0" (ke) or "3" (zhu).
        String result = mSelects.get(match.getItemId());

        ShengfuGuoguanAdapter.setZhukeStr(vh.keView, false, result == null ? false : result.contains("0"), match);
        ShengfuGuoguanAdapter.setZhukeStr(vh.zhuView, true, result == null ? false : result.contains("3"), match);

        // The dan button has three looks: not a dan, it shows the disabled color unless there is
        // room under mDanSize and the match has a pick; a dan without a pick shows the plain
        // style; a dan with a pick shows the pressed color on the highlight background.
        if (!mDanMap.contains(match.getItemId().trim())) {
            vh.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            if (!(mDanMap.size() < mDanSize && mSelects.containsKey(match.getItemId())))
                vh.danView.setTextColor(mLayoutInflater.getContext().getResources()
                        .getColor(com.lormevio.lottery.R.color.football_disable_click));
            else
                vh.danView.setTextColor(originColor);

        } else if (!mSelects.containsKey(match.getItemId())) {
            vh.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            vh.danView.setTextColor(originColor);

        } else {
            vh.danView.setTextColor(pressedColor);
            vh.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);

        }

        // Listeners are set anew on each bind so that they capture this row's match and holder,
        // not those of the row the view was recycled from.
        vh.keView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = match.getDrawOdds();
                // The side can be toggled unless the draw odds are exactly "--"; empty odds still
                // allow it, and both side buttons test the draw odds.
                if (TextUtils.isEmpty(value) || !NON.equals(value)) {

                    String itemId = match.getItemId();
                    // The state after the tap, the opposite of the current pick for this side.
                    boolean selected = !isSelected(itemId, false);

                    // Deselecting always goes through. Selecting a new match is first checked
                    // against the cap of 20 matches.
                    if (!selected || mSelects.containsKey(itemId) || refreshLimit()) {
                        setSelected(itemId, false, selected);
                        ShengfuGuoguanAdapter.setZhukeStr((TextView) v, false, selected, match);
                        refreshSelectedSize();
                        mCb.onContentChange();
                    }
                }
            }
        });

        vh.zhuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = match.getDrawOdds();
                if (TextUtils.isEmpty(value) || !NON.equals(value)) {

                    String itemId = match.getItemId();
                    boolean selected = !isSelected(itemId, true);

                    // Adding a side to a match that already has a pick does not raise the match
                    // count, so only a match new to mSelects meets the cap check.
                    if (!selected || mSelects.containsKey(itemId) || refreshLimit()) {
                        setSelected(itemId, true, selected);
                        // Only the tapped view is redrawn here; refreshSelectedSize reports any
                        // change in match count before the content callback runs.
                        ShengfuGuoguanAdapter.setZhukeStr((TextView) v, true, selected, match);
                        refreshSelectedSize();
                        mCb.onContentChange();
                    }
                }
            }
        });

        vh.danView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a match with a pick can be marked or unmarked as a dan.
                if (mSelects.containsKey(match.getItemId())) {
                    refreshDan(vh, match.getItemId().trim());
                }
            }
        });

        vh.clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing removes both picks and any dan mark, then reports the new match count
                // if it changed.
                mSelects.remove(match.getItemId());
                mDanMap.remove(match.getItemId().trim());
                refreshSelectedSize();
            }
        });

        return convertView;
    }

    /**
     * True when the match has a pick containing this side's code, "3" for zhu and "0" for ke.
     */
    private boolean isSelected(String itemId, boolean isWin) {
        String key = isWin ? "3" : "0";
        return mSelects.containsKey(itemId) && mSelects.get(itemId).contains(key);
    }

    private void setSelected(String itemId, boolean isWin, boolean selected) {
        String key = isWin ? "3" : "0";

        // Adding appends the code and removing deletes it: "3" plus ke gives "30", removing zhu
        // then leaves "0", and removing ke after that leaves an empty string, so the entry is
        // dropped below.
        if (mSelects.containsKey(itemId)) {
            if (selected) {
                mSelects.put(itemId, mSelects.get(itemId) + key);
            } else {
                mSelects.put(itemId, mSelects.get(itemId).replace(key, ""));
            }
        } else {
            if (selected) {
                mSelects.put(itemId, key);
            }
        }

        if (!selected && TextUtils.isEmpty(mSelects.get(itemId))) {
            mSelects.remove(itemId);
        }

    }

    private boolean refreshLimit() {
        boolean ret = true;
        // Returns false and shows a short toast once 20 matches hold picks; the click handlers
        // call it only before adding a match new to mSelects.
        if (mSelects.size() >= 20) {
            ret = false;
            Toast.makeText(mLayoutInflater.getContext(), "亲，最多只能选20场比赛",
                    Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    private void refreshDan(ItemViewHolder vh, String text) {

        // Tapping a dan unmarks it; a new mark is refused without a message once mDanSize marks
        // exist. After a change the rows are redrawn and onDanSet is called.
        if (mDanMap.contains(text)) {
            mDanMap.remove(text);
        } else {
            if (mDanMap.size() >= mDanSize)
                return;
            mDanMap.add(text.trim());
        }
        notifyDataSetChanged();
        mCb.onDanSet();

    }

    @Override
    public String getMinWinValue() {
        // "0" when nothing is picked, otherwise an empty string.
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }

    private void refreshSelectedSize() {
        // Sends the new count first and the previous count second, then records the new count.
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        // For each non-dan match with a pick, keeps the higher of its chosen odds, win odds for
        // "3" and draw odds for "0", and returns them sorted ascending. Float.MIN_VALUE, the
        // smallest positive float, marks no odds yet so any real odds replace it, e.g. "30" with
        // 1.8 and 2.1 gives 2.1.
        ArrayList<Float> floats = new ArrayList<Float>();
        int beSelectedCount = mSelects == null ? 0 : mSelects.size();
        if (beSelectedCount != 0) {
            for (Map.Entry<String, String> entry : mSelects
                    .entrySet()) {
                String key = entry.getValue();
                String matchId = entry.getKey().trim();
                // Dan matches are left to getDanMaxSps and getDanMinSps; empty picks add nothing.
                if (mDanMap.contains(matchId) || TextUtils.isEmpty(key)) {
                    continue;
                }

                float selectedOdds = Float.MIN_VALUE;
                ShengfuGuoguanData match = mTidMatchMap.get(matchId);

                if (key.contains("3")) {
                    selectedOdds = Float.valueOf(match.getWinOdds());
                }

                if (key.contains("0")) {
                    float draw = Float.valueOf(match.getDrawOdds());
                    selectedOdds = draw > selectedOdds ? draw : selectedOdds;
                }

                if (selectedOdds != Float.MIN_VALUE) {
                    floats.add(selectedOdds);
                }
            }
            Collections.sort(floats);
        }
        return floats;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        // Same highest-odds rule, over dan matches only, in the order they were marked and
        // unsorted; a dan with no pick is skipped.
        ArrayList<Float> floats = new ArrayList<>();
        int danSize = mDanMap.size();
        if (danSize != 0) {
            for (int i = 0; i < mDanMap.size(); i++) {
                String matchid = mDanMap.get(i);
                String selected = mSelects.get(matchid);
                ShengfuGuoguanData match = mTidMatchMap.get(matchid);

                if (!TextUtils.isEmpty(selected)) {
                    float recent = Float.MIN_VALUE;
                    if (selected.contains("3")) {
                        recent = Float.valueOf(match.getWinOdds());
                    }
                    if (selected.contains("0")) {
                        float draw = Float.valueOf(match.getDrawOdds());
                        recent = draw > recent ? draw : recent;
                    }

                    if (recent != Float.MIN_VALUE) {
                        floats.add(recent);
                    }
                }
            }
        }
        return floats;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        // Lowest chosen odds of each dan match, in marking order and unsorted; Float.MAX_VALUE is
        // the start so any real odds replace it, e.g. "30" with 1.8 and 2.1 gives 1.8.
        ArrayList<Float> floats = new ArrayList<>();
        int danSize = mDanMap.size();
        if (danSize != 0) {
            for (int i = 0; i < mDanMap.size(); i++) {
                String matchid = mDanMap.get(i);
                String selected = mSelects.get(matchid);
                ShengfuGuoguanData match = mTidMatchMap.get(matchid);

                if (!TextUtils.isEmpty(selected)) {
                    float recent = Float.MAX_VALUE;
                    if (selected.contains("3")) {
                        recent = Float.valueOf(match.getWinOdds());
                    }
                    if (selected.contains("0")) {
                        float draw = Float.valueOf(match.getDrawOdds());
                        recent = draw < recent ? draw : recent;
                    }
                    if (recent != Float.MAX_VALUE) {
                        floats.add(recent);
                    }
                }
            }
        }
        return floats;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        // Lowest chosen odds of each non-dan match with a pick, sorted ascending.
        ArrayList<Float> floats = new ArrayList<>();
        int beSelectedCount = mSelects == null ? 0 : mSelects.size();
        if (beSelectedCount != 0) {
            for (Map.Entry<String, String> entry : mSelects.entrySet()) {
                String selected = entry.getValue();
                String matchId = entry.getKey().trim();
                ShengfuGuoguanData match = mTidMatchMap.get(matchId);
                if (mDanMap.contains(matchId) || TextUtils.isEmpty(selected)) {
                    continue;
                }

                float recent = Float.MAX_VALUE;
                if (selected.contains("3")) {
                    recent = Float.valueOf(match.getWinOdds());
                }
                if (selected.contains("0")) {
                    float draw = Float.valueOf(match.getDrawOdds());
                    recent = draw < recent ? draw : recent;
                }
                if (recent != Float.MAX_VALUE) {
                    floats.add(recent);
                }
            }
            Collections.sort(floats);
        }
        return floats;
    }


    @Override
    public ArrayList<Float> getMinSps() {
        // Like getMinSpsWithOutDan, but dan matches are included as well; the result is sorted
        // ascending.
        ArrayList<Float> floats = new ArrayList<>();
        int beSelectedCount = mSelects == null ? 0 : mSelects.size();
        if (beSelectedCount != 0) {
            for (Map.Entry<String, String> entry : mSelects.entrySet()) {
                String selected = entry.getValue();
                String matchId = entry.getKey().trim();
                ShengfuGuoguanData match = mTidMatchMap.get(matchId);
                if (TextUtils.isEmpty(selected)) {
                    continue;
                }

                float recent = Float.MAX_VALUE;
                if (selected.contains("3")) {
                    recent = Float.valueOf(match.getWinOdds());
                }
                if (selected.contains("0")) {
                    float draw = Float.valueOf(match.getDrawOdds());
                    recent = draw < recent ? draw : recent;
                }
                if (recent != Float.MAX_VALUE) {
                    floats.add(recent);
                }
            }
            Collections.sort(floats);
        }

        return floats;
    }
}
