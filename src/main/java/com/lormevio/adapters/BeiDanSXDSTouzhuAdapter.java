/*
 * Shows a list of BeiDan matches, each with four odds buttons, and keeps the user's picks in a map
 * from match item id to a string of chosen option digits "0" to "3". Clicking an enabled odds
 * button toggles that digit through getData. getData adds or drops the match, caps the selection
 * at 20 matches and reports changes to the callback, and getView then redraws the highlights from
 * the map. Selected matches can also be marked as dan in a separate ordered list, whose length
 * setDanSize caps from a string such as "3串1". The odds getters read the same map and dan list to
 * give per-match highest or lowest odds, split into dan and non-dan groups, where option digit n
 * reads field 3 − n of the match's comma-separated odds string.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BeiDanSXDSTouzhuAdapter extends AbstractBeiDanTouzhuAdapter<BeiDanMatchData> {
    /**
     * Placeholder shown for an empty odds field; the click listeners ignore any button whose text
     * equals it.
     */
    private static final String NON = "--";
    private static final String TAG = "BeiDanSXDSTouzhuAdapter";
    private static final boolean DEBUG = false;
    private android.view.LayoutInflater mLayoutInflater;
    /**
     * All matches, sorted ascending by numeric item id in the constructor; also the row source for
     * the list.
     */
    private ArrayList<BeiDanMatchData> mMatches = new ArrayList();
    /**
     * Lookup from trimmed item id to match, used by the odds getters; every selected or dan id
     * must have an entry here once trimmed before those getters run.
     */
    private HashMap<String, BeiDanMatchData> mTidMatchMap = new HashMap();
    /**
     * Item id as returned by the match (untrimmed) mapped to its chosen option digits, e.g. "03"
     * for options 0 and 3; package-private and handed out live by getSelectedIds.
     */
    HashMap<String, String> mSelects = new HashMap();
    /**
     * Trimmed item ids marked as dan, in the order they were set; setDanSize removes from the
     * front, so the oldest dans go first.
     */
    private ArrayList<String> mDanMap = new ArrayList();
    final int pressedColor;
    final int originColor;
    private BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack mCb;
    /**
     * Largest number of dans allowed, set by setDanSize; refreshDan refuses to add past it and
     * getView greys the dan button once it is reached.
     */
    private int mDanSize;
    /**
     * Selection count last reported through matchCountChange, so refreshSelectedSize only fires
     * when the count actually moves.
     */
    private int lastsize = 0;

    /**
     * Copies the given set and map into this adapter's own collections, indexes the matches by
     * trimmed id and starts lastsize at the initial selection count, so the first reported change
     * is measured from there.
     */
    public BeiDanSXDSTouzhuAdapter(android.view.LayoutInflater mLayoutInflater, HashSet<BeiDanMatchData> mMatches, HashMap<String, String> mSelects, BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack cb) {
        this.mLayoutInflater = mLayoutInflater;
        if (mMatches != null) {
            this.mMatches.addAll(mMatches);
        }
        if (mSelects != null) {
            this.mSelects.putAll(mSelects);
        }
        for (int m = 0; m < this.mMatches.size(); m++)
            this.mTidMatchMap.put(this.mMatches.get(m).getItemId().trim(), this.mMatches.get(m));
        // Colours are read once here: white for a highlighted dan button's text, the title colour
        // for a clickable one.
        this.pressedColor = this.mLayoutInflater.getContext().getResources().getColor(R.color.white);
        this.originColor = this.mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);
        this.mCb = cb;
        this.lastsize = this.mSelects.size();

        // Sorts ascending by numeric item id whatever the helper's name says: ids 12 and 7 give 12
        // − 7 = 5, so 7 comes first. An unparsable id is logged and leaves −1; if the first id
        // fails, the second is not parsed either, so the pair compares equal.
        Collections.sort(this.mMatches, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareTidsDesc((BeiDanMatchData) first, (BeiDanMatchData) second);
            }

            public int compareTidsDesc(BeiDanMatchData first, BeiDanMatchData second) {
                int secondId = -1;
                int firstId = -1;
                try {
                    firstId = Integer.parseInt(first.getItemId().trim());
                    secondId = Integer.parseInt(second.getItemId().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return firstId - secondId;
            }
        });
    }

    /**
     * Derives the dan cap from a string like "N串M", trims the dan list to fit and redraws. With a
     * comma the cap is the number before the first 串 minus one. "3串1" gives 2 only when more than
     * 3 matches are selected, else 0. Any other suffix, e.g. "4串11", reads the first character as
     * a digit, giving 3. Any parse failure, including a null string, leaves the cap at 0.
     */
    public void setDanSize(String s) {
        int danSize = 0;
        try {
            if (s.indexOf(",") != -1) {
                danSize = Integer.parseInt(s.substring(0, s.indexOf("串"))) - 1;
            } else {
                String suffix = s.substring(s.indexOf("串") + 1, s.length()) + "";
                int leadCount = Integer.parseInt(s.substring(0, s.indexOf("串")) + "");
                // The "N串1" case depends on the current selection count, so the cap has to be
                // recomputed after selections change.
                int selectedCount = mSelects.size();
                if (suffix.equals("1")) {
                    if (selectedCount > leadCount) {
                        danSize = leadCount - 1;
                    } else {
                        danSize = 0;
                    }
                } else {
                    danSize = Integer.parseInt(s.charAt(0) + "") - 1;
                }
            }
        } catch (Exception e) {
        }
        // Drops the oldest dans until the list fits the new cap; a cap of 0 clears the list.
        if (mDanMap.size() >= danSize) {
            while (mDanMap.size() > danSize && mDanMap.size() > 0) {
                this.mDanMap.remove(0);
            }
        }
        this.mDanSize = danSize;
        notifyDataSetChanged();
    }

    /**
     * Returns the live dan list, so changes made by the caller show up in this adapter's rows.
     */
    public ArrayList<String> getDanData() {
        return mDanMap;
    }

    /**
     * Returns the live selection map keyed by untrimmed item id.
     */
    public HashMap<String, String> getSelectedIds() {
        return mSelects;
    }

    public int getSelectedMatches() {
        return this.mSelects == null ? 0 : this.mSelects.size();
    }

    /**
     * Returns every match in sorted order, not just the selected ones.
     */
    public ArrayList<BeiDanMatchData> getSelectMes() {
        return mMatches;
    }

    public int getCount() {
        return this.mMatches == null ? 0 : this.mMatches.size();
    }

    public Object getItem(int i) {
        return this.mMatches.get(i);
    }

    /**
     * Uses the row position as the id.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Binds one match row: fills in names and odds, wires the four option buttons, the clear
     * button and the dan button, then styles the dan button and options from the current selection
     * and dan state.
     */
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(com.lormevio.lottery.R.layout.beidan_sxds_touzhu_item, null);
            holder = new ViewHolder();
            holder.matchZhu = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.matchKe = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.zhi0 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.zhi_0);
            holder.zhi1 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.zhi_1);
            holder.zhi2 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.zhi_2);
            holder.zhi3 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.zhi_3);
            holder.relayout01 = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.relayout_01);
            holder.relayout02 = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.relayout_02);
            holder.relayout03 = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.relayout_03);
            holder.relayout04 = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.relayout_04);
            holder.beidan0 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.beidan_0);
            holder.beidan1 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.beidan_1);
            holder.beidan2 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.beidan_2);
            holder.beidan3 = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.beidan_3);
            holder.matchDan = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            holder.matchClear = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 开始处理数据
        final BeiDanMatchData match = mMatches.get(position);
        // 主客队
        holder.matchZhu.setText(match.getHomeName());
        holder.matchKe.setText(match.getGuestName());
        // The odds string needs at least four comma-separated fields; the buttons show them in
        // reverse, so option 0 shows field 3 and option 3 shows field 0.
        String[] ss = match.getSxpResult().split(",");
        // 数字
        holder.zhi0.setText(TextUtils.isEmpty(ss[3]) ? NON : ss[3]);
        holder.zhi1.setText(TextUtils.isEmpty(ss[2]) ? NON : ss[2]);
        holder.zhi2.setText(TextUtils.isEmpty(ss[1]) ? NON : ss[1]);
        holder.zhi3.setText(TextUtils.isEmpty(ss[0]) ? NON : ss[0]);

        // 点击素组
        holder.relayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String s = holder.zhi0.getText().toString();
                // An empty text also passes this test, so only the "--" placeholder blocks a
                // click; after the map changes, every row is redrawn.
                if (TextUtils.isEmpty(s) || !"--".equals(s)) {
                    getData("0", match, holder);
                    notifyDataSetChanged();
                }

            }
        });
        holder.relayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String s = holder.zhi1.getText().toString();
                if (TextUtils.isEmpty(s) || !"--".equals(s)) {
                    getData("1", match, holder);
                    notifyDataSetChanged();
                }

            }
        });
        holder.relayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String s = holder.zhi2.getText().toString();
                if (TextUtils.isEmpty(s) || !"--".equals(s)) {
                    getData("2", match, holder);
                    notifyDataSetChanged();
                }

            }
        });
        holder.relayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String s = holder.zhi3.getText().toString();
                if (TextUtils.isEmpty(s) || !"--".equals(s)) {
                    getData("3", match, holder);
                    notifyDataSetChanged();
                }
            }
        });

        // 取消比赛
        holder.matchClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The selection map is keyed by the untrimmed id and the dan list by the trimmed
                // one, so each removal uses its own form before the new count is reported.
                mSelects.remove(match.getItemId());
                mDanMap.remove(match.getItemId().trim());
                // 刷新已选场次和注数
                refreshSelectedSize();
            }
        });
        if (!mDanMap.contains(match.getItemId().trim())) {
            // 未设为胆：可设胆时用原色，否则显示不可点击色
            holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            if (mDanMap.size() < mDanSize && mSelects.containsKey(match.getItemId())) {
                holder.matchDan.setTextColor(originColor);
            } else {
                holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        } else {
            // A dan match gets white text on the highlighted background while it stays selected;
            // once its selection is gone it falls back to the plain look.
            if (mSelects.containsKey(match.getItemId())) {
                holder.matchDan.setTextColor(pressedColor);
                holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
            } else {
                holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                holder.matchDan.setTextColor(originColor);
            }
        }

        holder.matchDan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Unselected matches can't be made dan; refreshDan does the toggling and enforces
                // the cap.
                if (mSelects.containsKey(match.getItemId())) {
                    refreshDan(holder, match.getItemId().trim());
                }
            }
        });

        // 根据已选结果设置各选项背景
        if (mSelects.containsKey(match.getItemId())) {
            // Each digit in the selection string lights its option, e.g. "13" highlights the
            // second and fourth buttons and resets the other two.
            String s = mSelects.get(match.getItemId());
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("0")) {
                    holder.relayout01.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
                    holder.beidan0.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                    holder.zhi0.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                } else {
                    holder.relayout01.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    holder.beidan0.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
                    holder.zhi0.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
                }
                if (s.contains("1")) {
                    holder.relayout02.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
                    holder.beidan1.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                    holder.zhi1.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                } else {
                    holder.relayout02.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    holder.beidan1.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
                    holder.zhi1.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
                }
                if (s.contains("2")) {
                    holder.relayout03.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
                    holder.beidan2.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                    holder.zhi2.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                } else {
                    holder.relayout03.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    holder.beidan2.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
                    holder.zhi2.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
                }
                if (s.contains("3")) {
                    holder.relayout04.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
                    holder.beidan3.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                    holder.zhi3.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.white));
                } else {
                    holder.relayout04.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    holder.beidan3.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
                    holder.zhi3.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
                }
            } else {
                // An empty selection string counts as no selection, so its key is dropped from the
                // map.
                mSelects.remove(match.getItemId());
            }
        } else {
            // Unselected rows reset all four options, which clears highlights left on a recycled
            // view.
            refreshBg(holder);
        }
        return convertView;
    }

    /**
     * 删除胆
     */
    private void removeDan(String tid, ViewHolder holder) {
        // Called when a match loses its last option: drops its dan mark and greys its dan button.
        if (mDanMap.contains(tid)) {
            mDanMap.remove(tid);
            holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else {
            if (!mSelects.containsKey(tid)) {
                holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        }
    }

    /**
     * 判断已选场次是否未达到上限
     */
    private boolean refreshLimit() {
        boolean res = true;
        // Caps the selection at 20 matches, so adding a 21st is refused with a toast. Only new
        // matches pass through this check; adding options to a match already selected is not
        // limited.
        if (mSelects.size() >= 20) {
            res = false;
            // 触发了投注限制的提示
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    /**
     * 刷新背景
     */
    private void refreshBg(ViewHolder holder) {
        holder.relayout01.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.beidan0.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
        holder.zhi0.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
        holder.relayout02.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.beidan1.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
        holder.zhi1.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
        holder.relayout03.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.beidan2.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
        holder.zhi2.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
        holder.relayout04.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.beidan3.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
        holder.zhi3.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
    }


    /**
     * 刷新胆
     */
    private void refreshDan(ViewHolder holder, String tid) {
        // Toggles the dan mark. Removing always works; adding is refused without notice once
        // mDanSize dans exist, and in that case there is neither a redraw nor onDanSet.
        if (mDanMap.contains(tid)) {
            mDanMap.remove(tid);
        } else {
            if (mDanMap.size() >= mDanSize) {
                return;
            }
            mDanMap.add(tid.trim());
        }
        notifyDataSetChanged();
        mCb.onDanSet();
    }

    @Override
    public String getMinWinValue() {
        // Answers "0" when nothing is selected and an empty string otherwise.
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }

    /**
     * 刷新已选的场数
     */
    private void refreshSelectedSize() {
        // Reports only real count changes, passing the new and the old count, e.g. 3 and 4 after a
        // clear; editing the options of a match that stays selected goes through onContentChange
        // instead.
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    /**
     * 获取最大赔率 除了胆
     */
    public ArrayList<Float> getMaxSps() {
        ArrayList<Float> res = new ArrayList<Float>();
        // One value per selected non-dan match, the highest odds among its chosen options, sorted
        // ascending. E.g. odds "1.5,2.0,3.1,4.2" with selection "03" read field 3 (4.2) and field
        // 0 (1.5), giving 4.2.
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            // Float.MIN_VALUE is the smallest positive float, so any positive odds replaces it.
            float max = Float.MIN_VALUE;
            String selects = entry.getValue();
            String key = entry.getKey().trim();
            if (!mDanMap.contains(key.trim())) {
                BeiDanMatchData match = mTidMatchMap.get(entry.getKey().trim());
                String[] ss = match.getSxpResult().split(",");
                // Both branches give the same value; the single-digit path parses the whole
                // trimmed string instead of one character.
                if (selects.length() > 1) {
                    for (int i = 0; i < selects.length(); i++) {
                        float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.charAt(i) + "")]);
                        if (max < sp) {
                            max = sp;
                        }
                    }
                    res.add(max);
                } else {
                    float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.trim())]);
                    if (max < sp) {
                        max = sp;
                    }
                    res.add(max);
                }
            }
        }
        Collections.sort(res);
        return res;
    }

    /**
     * Finds the selection of a match by its trimmed item id, or null if it has none.
     */
    private String getDanSelection(String tid) {
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            // Keys are trimmed because the map holds ids as returned by the match while dan ids
            // are stored trimmed; this linear scan bridges the two forms.
            if (entry.getKey().trim().equals(tid)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 获取所有最大的胆的赔率集合
     */
    public ArrayList<Float> getDanMaxSps() {
        // Gives one value per dan match, the highest odds among its options, in dan-list order and
        // unsorted. Every dan id must be a key in the lookup map; one with no selection is skipped.
        ArrayList<Float> res = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            BeiDanMatchData match = mTidMatchMap.get(mDanMap.get(i));
            String selects = getDanSelection(mDanMap.get(i));
            if (selects == null) {
                continue;
            }
            // Starts at the smallest positive float, so any positive odds replaces it.
            float max = Float.MIN_VALUE;
            String[] ss = match.getSxpResult().split(",");
            if (selects.length() > 0) {
                for (int j = 0; j < selects.length(); j++) {
                    float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.charAt(j) + "")]);
                    if (max < sp) {
                        max = sp;
                    }
                }
                res.add(max);
            } else {
                float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.trim())]);
                if (max < sp) {
                    max = sp;
                }
                res.add(max);
            }
        }
        return res;
    }

    /**
     * 获取最小的胆的赔率集合
     */
    public ArrayList<Float> getDanMinSps() {
        // Same walk as getDanMaxSps, but it keeps the lowest odds of each dan's chosen options, in
        // dan-list order and unsorted.
        ArrayList<Float> res = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            BeiDanMatchData match = mTidMatchMap.get(mDanMap.get(i));
            String selects = getDanSelection(mDanMap.get(i));
            if (selects == null) {
                continue;
            }
            // Whatever its name, max starts at Float.MAX_VALUE and is lowered to the smallest odds
            // read; e.g. selection "03" over "1.5,2.0,3.1,4.2" gives 1.5.
            float max = Float.MAX_VALUE;
            String[] ss = match.getSxpResult().split(",");
            if (selects.length() > 0) {
                for (int j = 0; j < selects.length(); j++) {
                    float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.charAt(j) + "")]);
                    if (max > sp) {
                        max = sp;
                    }
                }
                res.add(max);
            } else {
                float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.trim())]);
                if (max < sp) {
                    max = sp;
                }
                res.add(max);
            }
        }
        return res;
    }

    /**
     * 获取除了胆以外其他比赛的最小赔率集合
     */
    public ArrayList<Float> getMinSpsWithOutDan() {
        // Lowest chosen odds for each selected match that is not dan, sorted ascending; e.g.
        // selection "12" over "1.5,2.0,3.1,4.2" reads 3.1 and 2.0, giving 2.0.
        ArrayList<Float> res = new ArrayList<Float>();
        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            String selects = entry.getValue();
            String key = entry.getKey().trim();
            if (!mDanMap.contains(key.trim())) {
                // The trimmed key is used because the lookup map is keyed by trimmed ids.
                BeiDanMatchData match = mTidMatchMap.get(key);
                float min = Float.MAX_VALUE;
                String[] ss = match.getSxpResult().split(",");
                if (selects.length() > 0) {
                    for (int i = 0; i < selects.length(); i++) {
                        float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.charAt(i) + "")]);
                        if (min > sp) {
                            min = sp;
                        }
                    }
                    res.add(min);
                } else {
                    float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.trim())]);
                    if (min < sp) {
                        min = sp;
                    }
                    res.add(min);
                }
            }
        }
        Collections.sort(res);
        return res;
    }

    /**
     * 获取所有最小的赔率的集合
     */
    public ArrayList<Float> getMinSps() {
        // Like getMinSpsWithOutDan, but over every selected match, dans included, and sorted
        // ascending.
        ArrayList<Float> res = new ArrayList<Float>();

        for (Map.Entry<String, String> entry : mSelects.entrySet()) {
            String selects = entry.getValue();
            BeiDanMatchData match = mTidMatchMap.get(entry.getKey().trim());
            float min = Float.MAX_VALUE;
            String[] ss = match.getSxpResult().split(",");
            if (selects.length() > 0) {
                for (int i = 0; i < selects.length(); i++) {
                    float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.charAt(i) + "")]);
                    if (min > sp) {
                        min = sp;
                    }
                }
                res.add(min);
            } else {
                float sp = Float.parseFloat(ss[3 - Integer.parseInt(selects.trim())]);
                if (min < sp) {
                    min = sp;
                }
                res.add(min);
            }
        }
        Collections.sort(res);
        return res;
    }


    /**
     * 切换某场比赛的某个选项
     */
    public void getData(String itemNo, BeiDanMatchData match, ViewHolder holder) {
        // Toggles option itemNo for a match. E.g. "02" clicked on 0 becomes "2"; clicking 2 then
        // empties it, which removes the match, resets its row, reports the count and drops any dan
        // mark, returning without onContentChange. Clicking 1 on "2" appends to give "21". A new
        // match starts with just the digit, and only if fewer than 20 are selected. The caller
        // redraws afterwards.
        String s;
        String key;
        if (mSelects.containsKey(match.getItemId())) {
            key = mSelects.get(match.getItemId());
            // Testing and removing the digit as a substring works because each option number is a
            // single character from 0 to 3.
            if (key.contains(itemNo)) {
                // 排除结果
                s = key.replace(itemNo, "");
                s = s.trim();
                if (TextUtils.isEmpty(s)) {
                    // 没有结果,完全去掉
                    mSelects.remove(match.getItemId());
                    // 设置背景色
                    refreshBg(holder);
                    // 刷新注数
                    refreshSelectedSize();
                    // 移除被胆的场次
                    removeDan(match.getItemId().trim(), holder);
                    return;
                } else {
                    mSelects.remove(match.getItemId());
                    mSelects.put(match.getItemId(), s);
                }
            } else {
                // 增加结果
                key = key + itemNo;
                mSelects.remove(match.getItemId());
                mSelects.put(match.getItemId(), key);
            }
            // Fires only when a match stays selected with changed options; a change in count goes
            // through refreshSelectedSize instead.
            mCb.onContentChange();
        } else {
            // 不包含 则添加
            if (refreshLimit()) {
                mSelects.put(match.getItemId(), itemNo);
            } else {
                return;
            }
            refreshSelectedSize();
        }
    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView matchZhu, matchKe, zhi0, zhi1, zhi2, zhi3, matchDan,
                beidan0, beidan1, beidan2, beidan3;
        ImageView matchClear;
        RelativeLayout relayout01, relayout02, relayout03, relayout04;
    }
}
