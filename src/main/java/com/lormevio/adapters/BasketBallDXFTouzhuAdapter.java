/*
 * Backs a list of basketball matches where each row offers two bets on the line from getHm: the
 * home-side cell shows it with a less-than prefix and stands for code "0", the away-side cell with
 * a greater-than prefix and code "3". Taps on these cells edit mSelects, a map from each match's
 * item id to its picked codes. The dan cell and the clear button edit mDanMap, the ordered list of
 * matches set as dan. The callback hears of count, content and dan changes, and setDanSize fixes
 * the dan cap that getView uses to enable or grey dan cells. The odds getters read both
 * collections, take each match's two odds from its comma-separated getHtn string, and return
 * per-match highest or lowest odds.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The constructor sorts a private copy of the matches, so getItem, getCount and getSelectMes all
 * see the same ascending item-id order.
 */
public class BasketBallDXFTouzhuAdapter extends AbstractTouzhuAdapter {

    private static final String TAG = "BasketBallDXFTouzhuAdapter";
    private static final boolean DEBUG = false;
    /**
     * Cap on distinct selected matches. refreshLimit checks it only when a tap adds a match not
     * yet in mSelects, so adding a second code to a match already selected is never blocked.
     */
    private static final int MAX_JC_SIZE = 15;

    private LayoutInflater mLayoutInflater;
    private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();
    /**
     * Keyed by trimmed item id, so the odds getters trim mSelects keys before looking a match up
     * here.
     */
    private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();
    /**
     * Maps the item id as returned by getItemid (untrimmed) to the picked codes: "0" for the
     * home/less-than side, "3" for away/greater-than, or both in tap order such as "30". A match
     * left with no codes is removed, not stored empty. getSelectedIds hands out this same map.
     */
    HashMap<String, String> mSelects = new HashMap<String, String>();
    /**
     * Trimmed item ids of the dan matches, in the order they were set. setDanSize drops entries
     * from the front, so the oldest dans go first when the cap shrinks.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();

    /**
     * Largest number of dans allowed. It stays 0 until setDanSize runs, so refreshDan refuses
     * every dan before then.
     */
    private int mDanSize;
    /**
     * Selection count last reported through matchCountChange, passed as the old value in the next
     * report.
     */
    private int lastsize = 0;
    /**
     * White text for a dan cell whose match is a selected dan; originColor is the normal enabled
     * text color of dan cells.
     */
    final int pressedColor;
    final int originColor;

    /**
     * Receives matchCountChange, onContentChange and onDanSet as the user edits selections and
     * dans.
     */
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;

    /**
     * Copies the given matches and selections into its own list and map, so later changes to the
     * caller's set or map are not seen here.
     */
    public BasketBallDXFTouzhuAdapter(LayoutInflater layoutInflater,
                                   HashSet<LotteryFootBall> matches, HashMap<String, String> selects, FootBallTouzhuAdapter.TouzhuBallCallBack cb) {
        mLayoutInflater = layoutInflater;
        if (matches != null)
            mMatches.addAll(matches);
        if (selects != null) {
            mSelects.putAll(selects);
        }
        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
        }
        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);
        mCb = cb;
        // Starts from the initial selection count, so the first matchCountChange reports the
        // change relative to the selections passed in.
        lastsize = mSelects.size();
        // Sorts ascending by item id read as an int. If parsing fails, the stack trace is printed
        // and any id not yet parsed stays -1. For example, a non-numeric first id leaves both
        // values at -1, so the pair compares equal.
        Collections.sort(mMatches, new Comparator() {

            @Override
            public int compare(Object object, Object object2) {
                return compareItemIds((LotteryFootBall) object,(LotteryFootBall) object2);
            }

            public int compareItemIds(
                    LotteryFootBall ball,
                           LotteryFootBall ball2) {
                int ball2Id = -1;
                int ballId = -1;
                try {
                    ballId = Integer.parseInt(ball.getItemid().trim());
                    ball2Id = Integer.parseInt(ball2.getItemid().trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return ballId - ball2Id;
            }
        });
    }

    @Override
    public void setDanSize(String type) {
        // Reads the first character of type as a digit. If a comma appears anywhere, the cap is
        // that digit minus one, so "3,..." gives 2. Otherwise the third character decides. If it
        // is "1", the cap is digit minus one only when more matches are selected than the digit:
        // "4x1" with 5 selections gives 3, with 4 gives 0. Any other third character gives digit
        // minus one. A null, too-short or non-digit string is caught and leaves the cap at 0.
        int size = 0;
        try {
            if (type.indexOf(",") != -1) {
                size = Integer.parseInt("" + type.charAt(0)) - 1;
            } else {
                String sub = "" + type.charAt(2);
                int all = Integer.parseInt("" + type.charAt(0));
                int checked = mSelects.size();
                if (sub.equals("1")) {
                    if (checked > all) {
                        size = all - 1;
                    }
                } else {
                    size = Integer.parseInt("" + type.charAt(0)) - 1;
                }
            }
        } catch (Exception e) {
        }

        // Trims the dan list to the new cap by removing its oldest entries. A negative cap, from a
        // leading 0, empties the list, because the second test stops the loop at zero.
        // notifyDataSetChanged then redraws every dan cell against the new cap.
        if (mDanMap.size() >= size) {
            while (mDanMap.size() > size && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = size;
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getDanData() {
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {
        return mSelects == null ? 0 : mSelects.size();
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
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
     * Cached child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    private class MatchViewHolder {
        TextView homeName;
        View homeLayout;
        TextView homeSpf;
        TextView homeDxf;
        TextView awayName;
        View awayLayout;
        TextView awaySpf;
        TextView awayDxf;
        TextView qihaoView;
        TextView danView;
        ImageView clearView;

    }

    /**
     * Draws one side of a row. A selected side gets the highlight background and white text;
     * otherwise it gets the item and odds colors. The side shows the getHm line after its prefix,
     * then its odds from getHtn: the home side shows the second comma-separated value and the away
     * side the first. If getHtn is empty, just a comma, or does not split into exactly two parts,
     * it shows "--" and returns false. getView and the click handlers ignore the return value.
     */
    public boolean setTouzhuItem(final MatchViewHolder holder, LotteryFootBall ball, boolean isHome, boolean isSelected) {
        (isHome ? holder.homeLayout : holder.awayLayout).setBackgroundResource(isSelected ? com.lormevio.lottery.R.drawable.fb_item_selected : com.lormevio.lottery.R.drawable.fb_item_shape);
        String sp = ball.getHm();
        TextView dxfView = isHome ? holder.homeDxf : holder.awayDxf;
        String pre = isHome ? "小于" : "大于";
        TextView spfView = isHome ? holder.homeSpf : holder.awaySpf;
        if (isSelected) {
            dxfView.setTextColor(0xFFFFFFFF);
            dxfView.setText(pre + sp);

            spfView.setTextColor(0xFFFFFFFF);//Color.WHITE
        } else {
            dxfView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_item));
            dxfView.setText(pre + sp);
            spfView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp));
        }
        String htn = ball.getHtn();
        if (TextUtils.isEmpty(htn) || ",".equals(htn)) {
            spfView.setText("--");
            return false;
        } else {
            String sps[] = htn.split(",");
            if (sps.length == 2) {
                spfView.setText(isHome ? sps[1] : sps[0]);
            } else {
                spfView.setText("--");
                return false;
            }
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder of a recycled row, or inflates the row and caches its views in a new
        // holder.
        final MatchViewHolder holder;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.basket_ball_dxf_touzhu_item, parent, false);
            holder = new MatchViewHolder();
            holder.homeName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_name);
            holder.homeLayout = convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.homeDxf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_dxf);
            holder.homeSpf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_spf);
            holder.awayName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_name);
            holder.awayLayout = convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.awayDxf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_dxf);
            holder.awaySpf = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_spf);
            holder.qihaoView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            holder.danView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            holder.clearView = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);

            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }
        final LotteryFootBall ball = mMatches.get(position);
        String homeName = ball.getHn();
        String awayName = ball.getGn();
        // Both names are cut to their first five characters, and only the home name then goes
        // through Utility.fitText.
        holder.homeName.setText(Utility.fitText(mLayoutInflater.getContext(), holder.homeName, (homeName.length() > 5 ? homeName.substring(0, 5) : homeName)));
        holder.awayName.setText(awayName.length() > 5 ? awayName.substring(0, 5) : awayName);

        if (!TextUtils.isEmpty(ball.getName())) {
            holder.qihaoView.setText(ball.getName());
        }
        // Looks up by the untrimmed item id, the same key the click handlers store. A match with
        // no entry is drawn with neither side selected.
        String selectedCodes = mSelects.get(ball.getItemid());
        if (TextUtils.isEmpty(selectedCodes))
            selectedCodes = "";

        // Each side is highlighted by the presence of its own code, so "30" lights both sides.
        setTouzhuItem(holder, ball, true, selectedCodes.contains("0"));
        setTouzhuItem(holder, ball, false, selectedCodes.contains("3"));
        final MatchViewHolder viewHolder = holder;
        // Toggles code "0" for this match. If the match already has codes and "0" is among them,
        // removing it either keeps the remaining "3" or, when nothing remains, drops the match,
        // reports the new count and resets its dan state. If "0" is absent, it is appended, so "3"
        // becomes "30". Both paths then fire onContentChange. A first pick is refused at 15
        // matches; otherwise it is stored as "0" and reported through matchCountChange instead.
        holder.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New state of the home side; it ends false only when "0" was just removed.
                boolean isHomeSelected = true;
                if (mSelects.containsKey(ball.getItemid())) {
                    String type = mSelects.get(ball.getItemid());
                    if (type.contains("0")) {
                        isHomeSelected = false;
                        String isAwaySel = type.replace("0", "").trim();
                        if (TextUtils.isEmpty(isAwaySel)) {
                            mSelects.remove(ball.getItemid());
                            refreshSelectedSize();
                            // nothing left selected for this match, so it can no longer be a dan
                            removeDan(ball.getItemid(), viewHolder);
                        } else {
                            mSelects.put(ball.getItemid(), isAwaySel);
                        }
                    } else {
                        mSelects.remove(ball.getItemid());
                        mSelects.put(ball.getItemid(), (type + "0"));
                    }
                    mCb.onContentChange();
                } else {
                    if (!refreshLimit())
                        return;
                    mSelects.put(ball.getItemid(), "0");
                    refreshSelectedSize();
                }
                // Redraws only this row's home side; the dan cell changes here only if removeDan
                // ran.
                setTouzhuItem(viewHolder, ball, true, isHomeSelected);
            }
        });

        // Mirrors the home handler for code "3". Here isHomeSelected holds the away side's new
        // state: a tap on "30" leaves "0", and the away side is redrawn unselected.
        holder.awayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHomeSelected = true;
                if (mSelects.containsKey(ball.getItemid())) {
                    String type = mSelects.get(ball.getItemid());
                    if (type.contains("3")) {
                        isHomeSelected = false;
                        String isAwaySel = type.replace("3", "").trim();
                        if (TextUtils.isEmpty(isAwaySel)) {
                            mSelects.remove(ball.getItemid());
                                refreshSelectedSize();
                            // nothing left selected for this match, so it can no longer be a dan
                            removeDan(ball.getItemid(), viewHolder);
                        } else {
                            mSelects.put(ball.getItemid(), isAwaySel);
                        }
                    } else {
                        mSelects.remove(ball.getItemid());
                        mSelects.put(ball.getItemid(), (type + "3"));
                    }
                    mCb.onContentChange();
                } else {
                    if (!refreshLimit())
                        return;
                    mSelects.put(ball.getItemid(), "3");
                    refreshSelectedSize();
                }
                setTouzhuItem(viewHolder, ball, false, isHomeSelected);
            }
        });

        // Drops the match's codes and its dan mark in one step, then reports any change in count.
        // mDanMap is searched with the trimmed id, the form it stores.
        holder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelects.remove(ball.getItemid());
                mDanMap.remove(ball.getItemid().trim());
                refreshSelectedSize();
            }
        });


        // A selected dan shows white text on the highlighted background, while a dan whose match
        // is no longer selected shows normal colors. A non-dan shows the enabled color only while
        // its match is selected and the dan list is below mDanSize; otherwise it shows the
        // disabled color. With a cap of 0, every non-dan cell is greyed.
        if (mDanMap.contains(ball.getItemid().trim())) {
            if (mSelects.containsKey(ball.getItemid())) {
                holder.danView.setTextColor(pressedColor);
                holder.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
            } else {
                holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                holder.danView.setTextColor(originColor);
            }

        } else {
            holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
            if (mDanMap.size() < mDanSize && mSelects.containsKey(ball.getItemid())) {
                holder.danView.setTextColor(originColor);
            } else {
                holder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        }
        holder.danView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dan toggling works only for matches that have codes; taps on unselected rows do
                // nothing.
                if (mSelects.containsKey(ball.getItemid())) {
                    refreshDan(viewHolder, ball.getItemid().trim());
                }
            }
        });
        return convertView;
    }

    /**
     * Removes the match from the dan list and shows its dan view as disabled.
     */
    private void removeDan(String tid, MatchViewHolder holder) {
        // When the match is not a dan, the cell is still greyed if the match has no selection.
        // Both callers remove the entry just before the call.
        if (mDanMap.contains(tid)) {
            mDanMap.remove(tid);
            holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
            holder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
        } else {
            if (!mSelects.containsKey(tid)) {
                holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.football_touzhu_item_bg);
                holder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
            }
        }
    }

    /**
     * Allows a new match while fewer than 15 are selected, so the 15th is accepted and the 16th
     * shows the limit toast.
     */
    private boolean refreshLimit() {
        if (mSelects.size() < MAX_JC_SIZE) {
            return true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Toggles the match in the dan list, and silently refuses to add once the list holds mDanSize
     * entries. Any change redraws all rows, because one dan more or less can enable or grey every
     * other dan cell, then fires onDanSet.
     */
    private void refreshDan(MatchViewHolder holder, String tid) {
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
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }

    /**
     * Reports only when the count moved, passing new then old: going from 2 to 3 calls
     * matchCountChange(3, 2). lastsize is updated after the call.
     */
    private void refreshSelectedSize() {
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        // For each selected match that is not a dan, keeps the highest odds among its codes. Code
        // "0" reads the second getHtn value and "3" the first. With getHtn "1.85,1.95", codes "30"
        // give 1.95 and "3" alone gives 1.85. The result is sorted ascending.
        ArrayList<Float> maxSps = new ArrayList<Float>();
        for (Map.Entry<String, String> dataMap : mSelects.entrySet()) {
            String type = dataMap.getValue();
            String newid = dataMap.getKey();
            if (mDanMap.contains(newid.trim())) {
                continue;
            }
            LotteryFootBall ball = mTidMatchMap.get(dataMap.getKey().trim());
            String sp = ball.getHtn();
            String[] sps = sp.split(",");
            if (sps != null && type.length() > 1) {
                // Float.MIN_VALUE is the smallest positive float, so any parsed odds replace it.
                // It stays only if none of the codes is 0 or 3.
                float sp1 = Float.MIN_VALUE;
                for (int i = 0; i < type.length(); i++) {
                    int temp = Integer.parseInt("" + type.charAt(i));
                    switch (temp) {
                        case 0:
                            float tempsp = Float.parseFloat(sps[1]);
                            if (sp1 < tempsp) {
                                sp1 = tempsp;
                            }
                            break;
                        case 3:
                            tempsp = Float.parseFloat(sps[0]);
                            if (sp1 < tempsp) {
                                sp1 = tempsp;
                            }
                            break;
                    }
                }
                maxSps.add(sp1);

            } else {
                // A single code is parsed as a whole number. A value other than 0 or 3 adds
                // nothing, so the list can be shorter than the number of matches.
                int Integerkey = Integer.parseInt(type.trim());
                switch (Integerkey) {
                    case 0:
                        maxSps.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        maxSps.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        Collections.sort(maxSps);
        return maxSps;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        // Adds one value per dan, in dan-list order and unsorted. One code gives that code's odds.
        // Two codes give the larger of the two getHtn values, without reading which codes they
        // are. A dan missing from mSelects, or with more than two code characters, adds nothing.
        ArrayList<Float> maxSps = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall ball = mTidMatchMap.get(mDanMap.get(i));
            String key = mSelects.get(mDanMap.get(i));
            String sp = ball.getHtn();
            String[] sps = sp.split(",");
            if (!TextUtils.isEmpty(key) && sps != null) {
                switch (key.length()) {
                    case 1:
                        int Integerkey = Integer.parseInt(key.trim());
                        switch (Integerkey) {
                            case 0:
                                maxSps.add(Float.parseFloat(sps[1]));
                                break;
                            case 3:
                                maxSps.add(Float.parseFloat(sps[0]));
                                break;
                        }
                        break;
                    case 2:
                        float key1 = Float.parseFloat(sps[0]);
                        float key2 = Float.parseFloat(sps[1]);
                        if (key1 > key2) {
                            maxSps.add(key1);
                        } else {
                            maxSps.add(key2);
                        }
                        break;
                }
            }
        }
        return maxSps;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        // Same walk as getDanMaxSps, but keeps the smaller value when both codes are picked, so
        // "1.85,1.95" gives 1.85.
        ArrayList<Float> minSps = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall ball = mTidMatchMap.get(mDanMap.get(i));
            String key = mSelects.get(mDanMap.get(i));
            String sp = ball.getHtn();
            String[] sps = sp.split(",");
            if (!TextUtils.isEmpty(key) && sps != null) {
                switch (key.length()) {
                    case 1:
                        int Integerkey = Integer.parseInt(key.trim());
                        switch (Integerkey) {
                            case 0:
                                minSps.add(Float.parseFloat(sps[1]));
                                break;
                            case 3:
                                minSps.add(Float.parseFloat(sps[0]));
                                break;
                        }
                        break;
                    case 2:
                        float key1 = Float.parseFloat(sps[0]);
                        float key2 = Float.parseFloat(sps[1]);
                        if (key1 < key2) {
                            minSps.add(key1);
                        } else {
                            minSps.add(key2);
                        }
                        break;
                }
            }
        }
        return minSps;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        // Lowest odds per selected non-dan match, the counterpart of getMaxSps. Float.MAX_VALUE is
        // the start value that any parsed odds undercut. The result is sorted ascending.
        ArrayList<Float> minSps = new ArrayList<Float>();
        for (Map.Entry<String, String> dataMap : mSelects.entrySet()) {
            String newid = dataMap.getKey().trim();
            if (mDanMap.contains(newid.trim())) {
                continue;
            }

            LotteryFootBall ball = mTidMatchMap.get(newid);
            String type = dataMap.getValue();
            String sp = ball.getHtn();
            String[] sps = sp.split(",");
            if (sps != null && type.length() > 1) {
                float cp = Float.MAX_VALUE;
                for (int i = 0; i < type.length(); i++) {
                    String key = "" + type.charAt(i);
                    int Integerkey = Integer.parseInt(key);
                    switch (Integerkey) {
                        case 0:
                            float tempsp = Float.parseFloat(sps[1]);
                            if (cp > tempsp) {
                                cp = tempsp;
                            }
                            break;
                        case 3:
                            tempsp = Float.parseFloat(sps[0]);
                            if (cp > tempsp) {
                                cp = tempsp;
                            }
                            break;
                    }
                }
                minSps.add(cp);

            } else {
                int Integerkey = Integer.parseInt(type.trim());
                switch (Integerkey) {
                    case 0:
                        minSps.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        minSps.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        Collections.sort(minSps);
        return minSps;
    }
    @Override
    public ArrayList<Float> getMinSps() {
        // Same as getMinSpsWithOutDan, except dans are not skipped, so their lowest odds are in
        // the sorted list too.
        ArrayList<Float> minSps = new ArrayList<Float>();
        for (Map.Entry<String, String> dataMap : mSelects.entrySet()) {
            String type = dataMap.getValue();
            String newid = dataMap.getKey().trim();
            LotteryFootBall ball = mTidMatchMap.get(newid);

            String sp = ball.getHtn();
            String[] sps = sp.split(",");
            if (sps != null && type.length() > 1) {
                float cp = Float.MAX_VALUE;
                for (int i = 0; i < type.length(); i++) {
                    String key = "" + type.charAt(i);
                    int Integerkey = Integer.parseInt(key);
                    switch (Integerkey) {
                        case 0:
                            float tempsp = Float.parseFloat(sps[1]);
                            if (cp > tempsp) {
                                cp = tempsp;
                            }
                            break;
                        case 3:
                            tempsp = Float.parseFloat(sps[0]);
                            if (cp > tempsp) {
                                cp = tempsp;
                            }
                            break;
                    }
                }
                minSps.add(cp);

            } else {
                int Integerkey = Integer.parseInt(type.trim());
                switch (Integerkey) {
                    case 0:
                        minSps.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        minSps.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        Collections.sort(minSps);
        return minSps;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        return mTidMatchMap;
    }

}
