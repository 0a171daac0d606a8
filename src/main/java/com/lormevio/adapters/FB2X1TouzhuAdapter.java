/*
 * Backs a list of football matches in which each row offers two choices, home and away. It records
 * which choices the user picks and lets selected matches be marked as "dan", up to a limit derived
 * from a play-type string. The constructor copies the matches, sorts them by numeric item id and
 * seeds the selection map. getView binds each row from mSelects and mDanMap and installs click
 * listeners that edit those two collections, redraw through notifyDataSetChanged and report
 * through the callback. The odds getters read the same collections to return, per match, the
 * highest or lowest odds among its picked choices, split into dan and non-dan groups.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FB2X1TouzhuAdapter extends AbstractTouzhuAdapter {

    private static final String TAG = "FB2X1TouzhuAdapter";
    private static final boolean DEBUG = false;

    /**
     * Cap on distinct matches in mSelects. refreshLimit enforces it only when a click would add a
     * new match, so adding a second choice to an already selected match is never blocked.
     */
    private static final int MAX_MATCH_COUNT = 15;

    private LayoutInflater mLayoutInflater;
    private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();
    /**
     * Maps each trimmed item id to its match. It is filled once in the constructor and used by
     * getMax and getMin to look up odds and the close value for a selected or dan id.
     */
    private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();
    /**
     * Maps an item id to a selection code string built from zhuPick and kePick, such as "3", "|0"
     * or "3|0". An id is present only while at least one choice of that match is picked, so the
     * map's size is the selected match count.
     */
    HashMap<String, String> mSelects = new HashMap<String, String>();
    /**
     * Trimmed ids of matches marked as dan, in the order they were marked. setDanSize removes
     * entries from the front when it lowers the limit, and refreshDan never lets the list grow
     * past mDanSize.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();

    /**
     * Number of dan marks allowed, set by setDanSize; it stays zero until that method is called.
     */
    private int mDanSize;

    /**
     * Selection count last reported through matchCountChange. It is seeded in the constructor so
     * the first change reports the correct old count.
     */
    private int lastsize = 0;
    /**
     * Resolved once in the constructor: the white colour marks picked choices, and the other two
     * are the normal name and odds colours for unpicked ones.
     */
    final int pressedColor, originColor, spColor;

    /**
     * Receives selection count changes, choice edits on an already selected match, and dan
     * toggles.
     */
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;

    private int selectedBg;

    /**
     * The adapter copies the caller's set and map into its own collections, so later clicks never
     * modify the caller's collections.
     */
    public FB2X1TouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> matches,
                              HashMap<String, String> selected, FootBallTouzhuAdapter.TouzhuBallCallBack callback) {
        this.mLayoutInflater = inflater;
        if (matches != null) {
            this.mMatches.addAll(matches);
        }

        if (selected != null) {
            mSelects.putAll(selected);
        }

        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
        }
        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources()
                .getColor(com.lormevio.lottery.R.color.fb_color_text_matchname);
        spColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp);
        mCb = callback;

        lastsize = mSelects.size();

        // Orders rows by item id parsed as an integer, ascending. Collections.sort is stable, so
        // equal ids keep their set iteration order.
        Collections.sort(mMatches, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LotteryFootBall ball1 = (LotteryFootBall) o1;
                LotteryFootBall ball2 = (LotteryFootBall) o2;
                return compareByItemId(ball1, ball2);
            }

            public int compareByItemId(LotteryFootBall ball1, LotteryFootBall ball2) {
                int id1 = -1;
                int id2 = -1;
                // If parsing fails, the id not yet parsed stays -1. A non-numeric first id
                // therefore compares -1 against -1 and counts as equal, while a first id of 5
                // against a bad second id gives 6 and sorts first after second.
                try {
                    id1 = Integer.parseInt(ball1.getItemid().trim());
                    id2 = Integer.parseInt(ball2.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return id1 - id2;
            }
        });
        selectedBg = com.lormevio.lottery.R.drawable.fb_item_selected;
    }

    @Override
    public void setDanSize(String wf) {
        String wanfa = wf;
        int dls = 0;
        try {
            if (wanfa.indexOf(",") != -1) {
                int dan = Integer.parseInt("" + wanfa.charAt(0));
                dls = dan - 1;
            } else {
                String t = "" + wanfa.charAt(2);
                int dan = Integer.parseInt("" + wanfa.charAt(0));
                int size = mSelects.size();
                if (t.equals("1")) {
                    if (size > dan) {
                        dls = dan - 1;
                    } else {
                        dls = 0;
                    }
                } else {
                    int ndan = Integer.parseInt("" + wanfa.charAt(0));
                    dls = ndan - 1;
                }
            }
        } catch (Exception e) {
        }

        // Drops the earliest marked dan ids until at most dls remain; for example, three marks
        // with dls 1 keep only the last one marked.
        if (mDanMap.size() >= dls) {
            while (mDanMap.size() > dls && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = dls;
        // Redraws rows so the dan indicator colours reflect the new limit.
        notifyDataSetChanged();
    }


    @Override
    public ArrayList<String> getDanData() {
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Returns the live selection map rather than a copy.
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {

        return mSelects == null ? 0 : mSelects.size();
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
        // Returns every match in the adapter, in sorted order, whether selected or not.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.football_touzhu_item, null);
            holder = new ItemViewHolder();
            holder.zhuLayout = (LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_layout);
            holder.pingLayout = (LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_ping_layout);
            holder.keLayout = (LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_layout);
            holder.zhuName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.zhuSp = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_spf);
            holder.pingName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ping);
            holder.pingSp = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ping_spf);
            holder.keName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.keSp = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_spf);
            holder.dan = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            holder.zhuWin = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhusheng);
            holder.keWin = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_kesheng);
            holder.period = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            holder.clear = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Rows offer only two choices, so the middle option is always hidden.
        holder.pingLayout.setVisibility(View.GONE);

        final LotteryFootBall ball = mMatches.get(position);
        if (ball != null) {
            try {
                String spfzhu = "--";
                String spfke = "--";
                int iclose = 0;
                try {
                    // A close value above zero labels home "不败" and away "胜", otherwise the
                    // reverse. If the value does not parse, both labels stay "--" and iclose stays
                    // 0.
                    iclose = Integer.valueOf(ball.getClose());
                    if (iclose > 0) {
                        spfzhu = "不败";
                        spfke = "胜";
                    } else {
                        spfzhu = "胜";
                        spfke = "不败";
                    }
                } catch (Exception e) {

                }

                // 让球数决定主、客选项在选择串中的编码
                final String zhuPick = iclose > 0 ? "|3" : "3";
                // Exactly one of the two codes carries the "|" prefix, so the click handlers can
                // tell from a "|" in the stored string which order to insert in. With close 0,
                // home is "3" and away is "|0"; with close 2, home is "|3" and away is "0".
                final String kePick = iclose > 0 ? "0" : "|0";
                // The odds string holds home odds first and away odds second; a missing entry
                // shows "--".
                String[] sps = ball.getSp2x1().split(",");
                if (!TextUtils.isEmpty(ball.getName().trim())) {
                    String name = ball.getName().trim();
                    holder.period.setText(name);
                }

                String zhuname = ball.getHn().trim();
                // Team names are cut to their first five characters.
                zhuname = zhuname.length() > 5 ? zhuname.substring(0, 5) : zhuname;
                holder.zhuName.setText(zhuname);
                holder.zhuWin.setText("主" + spfzhu);
                holder.zhuSp.setText("" + (sps.length > 0 ? sps[0] : "--"));

                String kename = ball.getGn().trim();
                kename = kename.length() > 5 ? kename.substring(0, 5) : kename;
                holder.keName.setText(kename);
                holder.keWin.setText("客" + spfke);
                holder.keSp.setText("" + (sps.length > 1 ? sps[1] : "--"));
                String ret = mSelects.get(ball.getItemid());

                // No entry means no choice is picked, so both options get the unselected look.
                if (!TextUtils.isEmpty(ret)) {
                    if (ret.indexOf(zhuPick) != -1) {
                        holder.zhuLayout.setBackgroundResource(selectedBg);
                        holder.zhuWin.setTextColor(pressedColor);
                        holder.zhuSp.setTextColor(pressedColor);
                        holder.zhuSp.setText(holder.zhuSp.getText().toString());
                    } else {
                        holder.zhuLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        holder.zhuWin.setTextColor(originColor);
                        holder.zhuSp.setTextColor(spColor);
                    }

                    if (ret.indexOf(kePick) != -1) {
                        holder.keLayout.setBackgroundResource(selectedBg);
                        holder.keWin.setTextColor(pressedColor);
                        holder.keSp.setTextColor(pressedColor);
                    } else {
                        holder.keLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        holder.keWin.setTextColor(originColor);
                        holder.keSp.setTextColor(spColor);
                    }
                } else {
                    refreshBg(holder);
                }

                final ItemViewHolder clickHolder = holder;
                // Toggles the away choice. For an already selected match, it removes kePick from
                // the code string, dropping the whole entry and its dan mark when nothing is left.
                // Otherwise it inserts kePick so the unprefixed code stays first: with close 0 and
                // "3" stored, adding "|0" gives "3|0"; with close 1 and "|3" stored, adding "0"
                // gives "0|3". Only a brand-new match is checked against the fifteen-match cap.
                holder.keLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelects.containsKey(ball.getItemid())) {
                            String s = mSelects.get(ball.getItemid());
                            if (s.contains(kePick)) { //包含当前的选择
                                String replace = s.replace(kePick, "").trim();

                                if (TextUtils.isEmpty(replace)) {
                                    //移除选择
                                    mSelects.remove(ball.getItemid());
                                    // The match count changed, so matchCountChange fires before
                                    // the dan indicator and background are reset.
                                    refreshSelectedSize();
                                    //移除胆
                                    removeDan(ball.getItemid(), clickHolder);
                                    //背景
                                    refreshBg(clickHolder);
                                    return;
                                } else {
                                    mSelects.remove(ball.getItemid());
                                    mSelects.put(ball.getItemid(), replace);
                                }

                            } else {//未选择
                                String put = "";
                                if (s.contains(("|"))) {
                                    put = kePick + s;
                                } else {
                                    put = s + kePick;
                                }
                                mSelects.remove(ball.getItemid());
                                mSelects.put(ball.getItemid(), put);

                            }
                            // Only the choices changed, not the match count, so the callback gets
                            // onContentChange rather than matchCountChange.
                            mCb.onContentChange();

                        } else {
                            if (!refreshLimit())
                                return;
                            mSelects.put(ball.getItemid(), kePick);
                            refreshSelectedSize();
                        }
                        notifyDataSetChanged();
                    }
                });

                // Mirrors the away handler for the home choice using zhuPick. For example, with
                // close 0 and "|0" stored, adding "3" gives "3|0", and removing "3" from "3|0"
                // leaves "|0".
                holder.zhuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelects.containsKey(ball.getItemid())) {
                            String s = mSelects.get(ball.getItemid());
                            if (s.contains(zhuPick)) { //包含当前的选择
                                String replace = s.replace(zhuPick, "").trim();
                                if (TextUtils.isEmpty(replace)) {
                                    //移除选择
                                    mSelects.remove(ball.getItemid());
                                    refreshSelectedSize();
                                    //移除胆
                                    removeDan(ball.getItemid(), clickHolder);
                                    //背景
                                    refreshBg(clickHolder);
                                    notifyDataSetChanged();
                                    return;
                                } else {
                                    mSelects.remove(ball.getItemid());
                                    mSelects.put(ball.getItemid(), replace);
                                }
                            } else {//未选择
                                String put = "";
                                if (s.contains(("|"))) {
                                    put = zhuPick + s;
                                } else {
                                    put = s + zhuPick;
                                }
                                mSelects.remove(ball.getItemid());
                                mSelects.put(ball.getItemid(), put);

                            }
                            notifyDataSetChanged();
                            mCb.onContentChange();
                        } else {
                            if (!refreshLimit())
                                return;
                            mSelects.put(ball.getItemid(), zhuPick);
                            refreshSelectedSize();
                        }
                        notifyDataSetChanged();
                    }
                });

                // Clears both the selection and the dan mark for this match in one tap, and
                // reports the count change.
                holder.clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelects.remove(ball.getItemid());
                        mDanMap.remove(ball.getItemid().trim());
                        refreshSelectedSize();
                    }
                });
                // The dan indicator has three looks. A marked and selected match gets the
                // highlight. An unmarked match shows normal text only while a free dan slot exists
                // and the match is selected, and disabled text otherwise. A marked but unselected
                // match uses the plain shape with normal text.
                if (!mDanMap.contains(ball.getItemid().trim())) {
                    holder.dan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    if (mDanMap.size() < mDanSize && mSelects.containsKey(ball.getItemid())) {
                        holder.dan.setTextColor(originColor);
                    } else {
                        holder.dan.setTextColor(mLayoutInflater.getContext().getResources()
                                .getColor(com.lormevio.lottery.R.color.football_disable_click));
                    }
                } else {
                    if (mSelects.containsKey(ball.getItemid())) {
                        holder.dan.setTextColor(pressedColor);
                        holder.dan.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                    } else {
                        holder.dan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        holder.dan.setTextColor(originColor);
                    }
                }

                // Dan can be toggled only for a selected match; refreshDan decides whether there
                // is room.
                holder.dan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelects.containsKey(ball.getItemid())) {
                            refreshDan(clickHolder, ball.getItemid().trim());
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Resets the dan indicator after a match loses its last choice, unmarking the id first when it
     * was marked. It is called after the selection is removed, so the second branch covers every
     * unmarked id.
     */
    private void removeDan(String tid, ItemViewHolder viewHolder) {
        if (mDanMap.contains(tid)) {
            mDanMap.remove(tid);
            viewHolder.dan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            viewHolder.dan.setTextColor(mLayoutInflater.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else if (!mSelects.containsKey(tid)) {
            viewHolder.dan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            viewHolder.dan.setTextColor(mLayoutInflater.getContext().getResources()
                    .getColor(com.lormevio.lottery.R.color.football_disable_click));
        }
    }

    /**
     * Returns false and shows the limit message once fifteen matches are selected, so a sixteenth
     * cannot be added.
     */
    private boolean refreshLimit() {
        if (mSelects.size() >= MAX_MATCH_COUNT) {
            Toast.makeText(mLayoutInflater.getContext(),
                    mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * Gives both choices the unselected background and text colours.
     */
    private void refreshBg(ItemViewHolder holder) {
        holder.zhuLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.zhuWin.setTextColor(originColor);
        holder.zhuSp.setTextColor(spColor);
        holder.keLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
        holder.keWin.setTextColor(originColor);
        holder.keSp.setTextColor(spColor);
    }


    /**
     * Toggles the dan mark. It unmarks a marked id, and marks an unmarked one only while fewer
     * than mDanSize are marked. Otherwise it returns without redrawing or calling onDanSet; for
     * example, with mDanSize 2 and two ids marked, tapping a third does nothing.
     */
    private void refreshDan(ItemViewHolder holder, String id) {
        if (mDanMap.contains(id)) {
            mDanMap.remove(id);
        } else if (mDanMap.size() < mDanSize) {
            mDanMap.add(id.trim());
        } else {
            return;
        }

        notifyDataSetChanged();
        mCb.onDanSet();
    }

    @Override
    public String getMinWinValue() {
        if (mSelects == null || mSelects.size() == 0)
            return "0";

        return "";
    }

    /**
     * Reports only real changes, passing the new count and then the previous one. For example,
     * going from 3 to 4 selected matches calls matchCountChange(4, 3).
     */
    private void refreshSelectedSize() {
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    /**
     * Caches a row's views so the lookups run once per inflated row; the ping fields are looked up
     * even though the middle option is always hidden.
     */
    private class ItemViewHolder {
        LinearLayout zhuLayout;
        LinearLayout pingLayout;
        LinearLayout keLayout;

        TextView zhuName;
        TextView zhuSp;
        TextView pingName;
        TextView pingSp;
        TextView keName;
        TextView keSp;
        TextView zhuWin;
        TextView keWin;
        TextView period;
        TextView dan;
        ImageView clear;
    }


    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // Holds every match keyed by trimmed id, not only the selected ones.
        return mTidMatchMap;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    @Override
    public ArrayList<Float> getMaxSps() {//非胆场次的最大赔率
        ArrayList<Float> list = new ArrayList<Float>();
        Set<Map.Entry<String, String>> entrys = mSelects.entrySet();
        for (Map.Entry<String, String> value : entrys) {
            String key = value.getKey();
            if (!mDanMap.contains(key)) {
                list.add(getMax(key));
            }
        }
        Collections.sort(list);

        return list;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {//胆场次的最大赔率
        ArrayList<Float> list = new ArrayList<Float>();
        int size = mDanMap.size();
        for (int i = 0; i < size; i++) {
            list.add(getMax(mDanMap.get(i)));
        }
        Collections.sort(list);

        return list;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {//胆场次的最小赔率
        ArrayList<Float> list = new ArrayList<Float>();
        int size = mDanMap.size();
        for (int i = 0; i < size; i++) {
            list.add(getMin(mDanMap.get(i)));
        }
        Collections.sort(list);
        return list;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {//非胆场次的最小赔率
        ArrayList<Float> list = new ArrayList<Float>();
        Set<Map.Entry<String, String>> entrys = mSelects.entrySet();
        for (Map.Entry<String, String> value : entrys) {
            String key = value.getKey();
            if (!mDanMap.contains(key)) {
                list.add(getMin(key));
            }
        }

        Collections.sort(list);
        return list;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        return null;
    }

    /**
     * Returns the largest odds among the choices picked for the match. An unpicked home choice is
     * set to Float.MIN_VALUE, the smallest positive float, so it loses any comparison. With
     * "1.85,2.10", picking both gives 2.10, home only gives 1.85 and away only gives 2.10. Without
     * exactly two parts it returns 1.0; if neither code is found in the stored string it returns
     * Float.MIN_VALUE.
     */
    private float getMax(String key) {
        float sp = 1.0f;
        LotteryFootBall football = mTidMatchMap.get(key);
        int iclose = 0;
        try {
            iclose = Integer.parseInt(football.getClose());
        } catch (NumberFormatException e) {
        }

        // Rebuilds the same codes as getView, so the contains checks below match what the click
        // handlers stored.
        String zhuPick = iclose > 0 ? "|3" : "3";
        String kePick = iclose > 0 ? "0" : "|0";
        String s = football.getSp2x1();
        if (s != null) {
            String[] split = s.split(",");
            if (split.length == 2) {
                float sp2 = sp;
                // If the first number fails to parse, both odds stay 1.0; if only the second
                // fails, the away odds stay 1.0.
                try {
                    sp2 = Float.parseFloat(split[0]);
                    sp = Float.parseFloat(split[1]);
                } catch (NumberFormatException e) {
                }
                String ret = mSelects.get(key);
                if (ret != null && ret.contains(zhuPick)) {
                    sp2 = sp2 > Float.MIN_VALUE ? sp2 : Float.MIN_VALUE;
                } else {
                    sp2 = Float.MIN_VALUE;
                }
                if (ret != null && ret.contains(kePick)) {
                    sp = sp > sp2 ? sp : sp2;
                } else {
                    sp = sp2;
                }

            }
        }
        return sp;
    }

    /**
     * Mirrors getMax, but uses Float.MAX_VALUE for an unpicked home choice, so it returns the
     * smallest picked odds. With "1.85,2.10", picking both gives 1.85 and away only gives 2.10. It
     * returns 1.0 without two parts and Float.MAX_VALUE when neither code is found.
     */
    private float getMin(String key) {
        float sp = 1.0f;
        LotteryFootBall football = mTidMatchMap.get(key);
        int iclose = 0;
        try {
            iclose = Integer.parseInt(football.getClose());
        } catch (NumberFormatException e) {
        }
        String zhuPick = iclose > 0 ? "|3" : "3";
        String kePick = iclose > 0 ? "0" : "|0";
        String s = football.getSp2x1();
        if (s != null) {
            String[] split = s.split(",");
            if (split.length == 2) {
                float sp2 = sp;
                try {
                    sp2 = Float.parseFloat(split[0]);
                    sp = Float.parseFloat(split[1]);
                } catch (NumberFormatException e) {
                }
                String ret = mSelects.get(key);
                if (ret != null && ret.contains(zhuPick)) {
                    sp2 = sp2 < Float.MAX_VALUE ? sp2 : Float.MAX_VALUE;
                } else {
                    sp2 = Float.MAX_VALUE;
                }
                if (ret != null && ret.contains(kePick)) {
                    sp = sp < sp2 ? sp : sp2;
                } else {
                    sp = sp2;
                }

            }
        }
        return sp;
    }

}
