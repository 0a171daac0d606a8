/*
 * Lists the football matches a user has picked for score betting, one row per match, and keeps
 * each match's chosen scores in mSelects under the trimmed item id. A stored choice has the form
 * "win|draw|lose": each section is a comma list of indexes into win_item, ping_item and lose_item,
 * and trailing empty sections are left out. Tapping a row fills the fields itemid and oldselection
 * and then calls showMenu, whose three grid listeners rewrite that match's string in mSelects as
 * options are toggled. Up to mDanSize selected matches can be marked in mDanMap, a size that
 * setDanSize takes from a pass-type string. The four odds methods turn each selection into its
 * highest or lowest odds, read from the match's cbf list through arrangeBifenSp, and the callback
 * mCb hears of content, count and mark changes.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FootballBifenTouzhuAdapter extends AbstractTouzhuAdapter {
    /**
     * Tag for the one log call, made when the draw grid adds a score to a three-section choice.
     */
    private static final String TAG = "FootballBifenTouzhuAdapter";
    private static final boolean DEBUG = false; //调试模式
    /**
     * Matches shown as rows, copied from the constructor's set and then sorted by numeric item id;
     * getItem, getView and getSelectMes all read this list.
     */
    private ArrayList<LotteryFootBall> mMatches = new ArrayList<>();
    /**
     * Lookup from trimmed item id to match. It holds every match passed in, not just those with a
     * choice, and the odds methods use it to reach each match's cbf odds.
     */
    private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Labels for the win section. A stored index picks a label here, and arrangeBifenSp fills 13
     * win odds at the same indexes, so the two arrays must keep the same length and order.
     */
    private static final String[] win_item = {"1:0", "2:0", "2:1", "3:0", "3:1",
            "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其它"};
    /**
     * Labels for the draw section; its five indexes line up with the five draw odds from
     * arrangeBifenSp.
     */
    private static final String[] ping_item = {"0:0", "1:1", "2:2", "3:3", "平其它"};
    /**
     * Labels for the lose section, 13 entries matched index for index with the lose odds from
     * arrangeBifenSp.
     */
    private static final String[] lose_item = {"0:1", "0:2", "1:2", "0:3", "1:3",
            "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其它"};
    /**
     * Trimmed item ids of the marked matches, in the order they were marked. refreshDan adds to it
     * only while it is shorter than mDanSize, and setDanSize drops its oldest entries when the cap
     * shrinks.
     */
    private ArrayList<String> mDanMap = new ArrayList<>();
    /**
     * Largest number of marked matches allowed. It starts at 0, so no mark can be added before
     * setDanSize has been called.
     */
    private int mDanSize;
    /**
     * Text colour of a marked selected match's button; originColor is the default text colour of
     * that button.
     */
    final int pressedColor;
    final int originColor;
    /**
     * Receives onContentChange, matchCountChange and onDanSet from the row, grid and button
     * handlers below.
     */
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;
    private Context mContext;
    private boolean isBifenTingshou;

    /**
     * The inflater supplies both the context for resources and the row layouts. Either collection
     * may be null, which leaves that store empty.
     */
    public FootballBifenTouzhuAdapter(LayoutInflater layoutInflater, HashSet<LotteryFootBall> matches
            , HashMap<String, String> selects, FootBallTouzhuAdapter.TouzhuBallCallBack mCb) {
        this.mLayoutInflater = layoutInflater;
        if (matches != null) {
            // A HashSet has no set order, so the rows are sorted after the copy.
            mMatches.addAll(matches);
        }

        // Entries are copied into mSelects; keys are matched later against trimmed item ids.
        if (selects != null)
            mSelects.putAll(selects);

        mContext = mLayoutInflater.getContext();

        // Keys are trimmed here, and every lookup below trims the id before reading the map.
        for (int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
        }

        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);

        this.mCb = mCb;
        // Starting from the count passed in means refreshSelectedSize reports only later changes,
        // not the first set of choices.
        lastsize = mSelects.size();

        // Sorts the rows in ascending numeric item-id order, e.g. ids "12", "3" and "7" give the
        // order 3, 7, 12.
        Collections.sort(mMatches, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItemIds((LotteryFootBall) lhs, (LotteryFootBall) rhs);
            }

            public int compareItemIds(LotteryFootBall lhs, LotteryFootBall rhs) {
                // If the left id does not parse, neither value is set and the compare gives 0. If
                // only the right id fails, the result is lValue + 1, so that match sorts first.
                int lValue = -1, rValue = -1;
                try {
                    lValue = Integer.parseInt(lhs.getItemid().trim());
                    rValue = Integer.parseInt(rhs.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Plain subtraction: a negative result puts lhs first.
                return lValue - rValue;
            }
        });
    }

    @Override
    public void setDanSize(String danSize) {
        int size = 0;
        try {
            // "单关" keeps the cap at 0, so no match can be marked.
            if (!"单关".equals(danSize)) {
                // With a comma, the cap is the first character's digit minus one; e.g. a string
                // starting "4" and holding a comma gives 3.
                if (danSize.indexOf(",") != -1) {
                    size = Integer.parseInt("" + danSize.charAt(0)) - 1;
                } else {
                    // Without a comma, the third character decides. If it is "1", with first digit
                    // 3 and five matches chosen, the cap is 2, and with three or fewer chosen it
                    // is 0. Any other third character gives the first digit minus one.
                    String secondChar = "" + danSize.charAt(2);
                    int gc = Integer.parseInt("" + danSize.charAt(0));
                    int matchSize = mSelects.size();
                    if (secondChar.equals("1")) {
                        if (matchSize > gc) {
                            size = gc - 1;
                        } else {
                            size = 0;
                        }
                    } else {
                        size = Integer.parseInt("" + danSize.charAt(0)) - 1;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Removes from the front, so the earliest marks go first; e.g. three marks and a new cap
        // of 1 leave only the newest mark.
        if (mDanMap.size() >= size) {
            while (mDanMap.size() > size) {
                if (mDanMap.size() <= 0)
                    break;
                mDanMap.remove(0);
            }
        }
        mDanSize = size;
        // Rows recolour their mark buttons from mDanSize, so a redraw is needed after it changes.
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
        // Position doubles as the id, since rows are not tied to a stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Recycled rows reuse the holder stored in the view's tag, so the child views are looked
        // up only once per inflated row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.beidan_bifen_touzhu_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.touzhuLayout = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.touzhu);
            mViewHolder.basketTouzhu = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
            mViewHolder.zhuName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            mViewHolder.qihaoView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            mViewHolder.keName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            mViewHolder.clearView = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            mViewHolder.danView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final LotteryFootBall ball = mMatches.get(position);
        if (ball != null) {
            try {
                // The choice string for this match, keyed by trimmed item id as the grid listeners
                // write it.
                String mStrFootballBasketBetSuccessInfo = mSelects.get(ball.getItemid().trim());
                if (!TextUtils.isEmpty(mStrFootballBasketBetSuccessInfo)) {
                    StringBuilder payItem = new StringBuilder();
                    // split drops trailing empty strings, so "0,2" gives one section, "|1" two,
                    // and "||3" three. The switch below uses that count to know which sections
                    // exist.
                    String str[] = mStrFootballBasketBetSuccessInfo.split("\\|");
                    // Each case reads the sections present in order: win labels, then draw labels,
                    // then lose labels.
                    switch (str.length) {
                        case 1:
                            if (!TextUtils.isEmpty(str[0])) {
                                try {
                                    //胜
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[0].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        // Each comma part is an index into the label array; e.g.
                                        // "0,2" in the win section gives "1:0 2:1 ". A part that
                                        // does not parse or is out of range ends that section's
                                        // loop through the catch.
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(win_item[index]);
                                        // This test holds for every j, so each label gets a space
                                        // after it; the trim at the end drops the last one.
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            break;

                        case 2:
                            if (!TextUtils.isEmpty(str[0])) {
                                try {
                                    //胜
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[0].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(win_item[index]);
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            if (!TextUtils.isEmpty(str[1])) {
                                try {
                                    //平
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[1].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(ping_item[index]);
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(str[0])) {
                                try {
                                    //胜
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[0].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(win_item[index]);
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            if (!TextUtils.isEmpty(str[1])) {
                                try {
                                    //平
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[1].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(ping_item[index]);
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            if (!TextUtils.isEmpty(str[2])) {
                                try {
                                    //负
                                    List<String> numList = new ArrayList<String>(Arrays.asList(str[2].split(",")));
                                    for (int j = 0; j < numList.size(); j++) {
                                        int index = Integer.valueOf(numList.get(j));
                                        payItem.append(lose_item[index]);
                                        if (j < numList.size()) {
                                            payItem.append(" ");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            break;
                    }
                    // e.g. "0,2|1" is shown as "1:0 2:1 1:1".
                    mViewHolder.basketTouzhu.setText(payItem.toString().trim());
                } else {
                    // A match with no choice shows the prompt string in place of a summary.
                    mViewHolder.basketTouzhu.setText(mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_now));
                }

                String homeN = ball.getHn().trim();
                String guestN = ball.getGn().trim();

                // Names longer than five characters are cut to their first five so the row layout
                // stays fixed.
                mViewHolder.zhuName.setText(homeN.length() > 5 ? homeN.substring(0, 5) : homeN);
                mViewHolder.keName.setText(guestN.length() > 5 ? guestN.substring(0, 5) : guestN);

                // The period text is set only when the name is non-blank; a recycled row otherwise
                // keeps its earlier text.
                if (!TextUtils.isEmpty(ball.getName().trim())) {
                    mViewHolder.qihaoView.setText(ball.getName().trim());
                }

                // Opens the score menu for this match. The odds are rebuilt on each tap from the
                // match's current cbf.
                mViewHolder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // These two fields must be set before showMenu, because the grid and
                        // cancel handlers read them rather than this ball.
                        itemid = ball.getItemid().trim();
                        oldselection = mSelects.get(itemid);
                        ArrayList<String[]> SPs = arrangeBifenSp(ball);
                        String[] winSP = SPs.get(0);
                        String[] pingSP = SPs.get(1);
                        String[] loseSP = SPs.get(2);
                        showMenu(v, ball, winSP, pingSP, loseSP);
                    }
                });

                // Clears this match's choice and its mark, then reports the count change.
                mViewHolder.clearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelects.remove(ball.getItemid().trim());
                        mDanMap.remove(ball.getItemid().trim());
                        // This only informs the callback; the list is not redrawn here.
                        refreshSelectedSize();
                    }
                });

                // Unmarked button: it is greyed when the mark slots are full or the match has no
                // choice, since refreshDan would not accept it then.
                if (!mDanMap.contains(ball.getItemid().trim())) {
                    mViewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    if ((mDanMap.size() >= mDanSize) || !mSelects.containsKey(ball.getItemid())) {
                        mViewHolder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
                    } else {
                        mViewHolder.danView.setTextColor(originColor);
                    }
                } else {
                    // A marked match with a choice gets the pressed colours. A marked id whose
                    // choice was cleared elsewhere falls back to the plain look.
                    if (mSelects.containsKey(ball.getItemid())) {
                        mViewHolder.danView.setTextColor(pressedColor);
                        mViewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                    } else {
                        mViewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        mViewHolder.danView.setTextColor(originColor);
                    }
                }
                // Anonymous listeners can only capture final locals, so the holder is copied to
                // one.
                final ViewHolder finalHolder = mViewHolder;
                mViewHolder.danView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking is offered only for matches with a choice; refreshDan then
                        // toggles the id.
                        if (mSelects.containsKey(ball.getItemid()))
                            refreshDan(finalHolder, ball.getItemid().trim());
                    }
                });

            } catch (Exception e) {
            }

        }
        return convertView;
    }

    /**
     * Toggles one id in mDanMap. Removing always succeeds; adding succeeds only while fewer than
     * mDanSize ids are marked, otherwise the method returns with no redraw and no callback.
     */
    private void refreshDan(ViewHolder holder, String itemid) {
        if (mDanMap.contains(itemid)) {
            mDanMap.remove(itemid);
        } else {
            if (mDanMap.size() < mDanSize) {
                // Ids are stored trimmed so they match the keys used in mSelects and mTidMatchMap.
                mDanMap.add(itemid.trim());
            } else {
                return;
            }
        }
        // Redraw first so every row's mark colour reflects the new count, then tell the callback.
        notifyDataSetChanged();
        mCb.onDanSet();
    }

    /**
     * Caches one row's child views; it is stored in the row's tag by getView.
     */
    private class ViewHolder {
        RelativeLayout touzhuLayout;
        TextView qihaoView;
        TextView zhuName;
        TextView basketTouzhu;
        TextView keName;
        ImageView clearView;
        TextView danView;
    }

    @Override
    public String getMinWinValue() {
        if (mSelects == null || mSelects.size() == 0) {
            return "0";
        } else {
            return "";
        }
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // Returns the full id-to-match map built in the constructor, covering every listed match.
        return mTidMatchMap;
    }

    /**
     * Choice count last sent to the callback, used to skip calls when the count is unchanged.
     */
    private int lastsize = 0;

    /**
     * Calls matchCountChange with the new and previous counts only when the number of chosen
     * matches differs from the last report, then stores the new count. Editing a choice without
     * adding or removing a match sends nothing.
     */
    private void refreshSelectedSize() {

        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    @Override
    public synchronized ArrayList<Float> getMaxSps() {
        ArrayList<Float> maxSps = new ArrayList<>();
        // An explicit iterator is used so it.remove() can drop empty choices during the loop
        // without a ConcurrentModificationException.
        for (Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String rqsValue = entry.getValue();
            String itemid = entry.getKey();

            // Marked matches are left to getDanMaxSps, so the two lists don't overlap.
            if (!mDanMap.contains(itemid.trim())) {
                if (TextUtils.isEmpty(rqsValue)) {
                    it.remove();
                    continue;
                }
                // The trimmed key must exist in mTidMatchMap; a choice for an unlisted id fails
                // here with a NullPointerException.
                LotteryFootBall matchball = mTidMatchMap.get(entry.getKey().trim());

                String[] footballSP = matchball.getCbf().split(",");
                // Index 0 holds the win odds, 1 the draw odds and 2 the lose odds, each indexed
                // like the label arrays.
                ArrayList<String[]> SPs = arrangeBifenSp(matchball);
                String[] winSP = SPs.get(0);
                String[] pingSP = SPs.get(1);
                String[] loseSP = SPs.get(2);
                if (rqsValue.length() > 0) {
                    // The section number i picks which odds array the indexes refer to.
                    String rqsValueArray[] = rqsValue.split("\\|");
                    float curSp;
                    // Starts below any positive odds so the first parsed value replaces it.
                    float spTmp = Float.MIN_VALUE;
                    for (int i = 0; i < rqsValueArray.length; i++) {
                        String tmp = rqsValueArray[i];
                        if (!TextUtils.isEmpty(tmp)) {
                            List<String> numList = new ArrayList<String>(Arrays.asList(tmp.split(",")));
                            for (int j = 0; j < numList.size(); j++) {
                                String indexValue = numList.get(j);
                                // An index past the end of its odds array, or a slot left null by
                                // a short cbf list, throws and aborts the whole call.
                                int index = Integer.parseInt("" + indexValue);
                                switch (i) {
                                    case 0:
                                        curSp = Float.parseFloat(winSP[index]);
                                        break;
                                    case 1:
                                        curSp = Float.parseFloat(pingSP[index]);
                                        break;
                                    case 2:
                                        curSp = Float.parseFloat(loseSP[index]);
                                        break;
                                    default:
                                        curSp = Float.MIN_VALUE;
                                }
                                // e.g. "0,2|1" with win odds 6.5 at 0 and 9.0 at 2 and draw odds
                                // 7.25 at 1 keeps 9.0.
                                if (spTmp < curSp)
                                    spTmp = curSp;
                            }
                        }
                    }
                    maxSps.add(spTmp);
                } else {
                    switch (Integer.parseInt(rqsValue.trim())) {
                        case 3:
                            maxSps.add(Float.parseFloat(footballSP[0]));
                            break;
                        case 1:
                            maxSps.add(Float.parseFloat(footballSP[1]));
                            break;
                        case 0:
                            maxSps.add(Float.parseFloat(footballSP[2]));
                            break;
                    }
                }
            }
        }
        // Ascending order, so the smallest per-match maximum comes first.
        Collections.sort(maxSps);
        return maxSps;
    }

    @Override
    public synchronized ArrayList<Float> getDanMaxSps() {
        ArrayList<Float> danMaxSps = new ArrayList<>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall danmatchball = mTidMatchMap.get(mDanMap.get(i));
            String rqsValue = mSelects.get(mDanMap.get(i));
            if (TextUtils.isEmpty(rqsValue)) {
                // An empty choice is dropped from mSelects while its id stays in mDanMap.
                mSelects.remove(mDanMap.get(i));
                continue;
            }
            // Each marked id must also be in mTidMatchMap, or this line throws.
            String[] footballSP = danmatchball.getCbf().split(",");
            ArrayList<String[]> SPs = arrangeBifenSp(danmatchball);
            String[] winSP = SPs.get(0);
            String[] pingSP = SPs.get(1);
            String[] loseSP = SPs.get(2);
            if (rqsValue.length() > 0) {
                String rqsValueArray[] = rqsValue.split("\\|");
                float curSp;
                float spTmp = Float.MIN_VALUE;
                // outcomeIndex 0, 1 and 2 select the win, draw and lose odds in turn.
                for (int outcomeIndex = 0; outcomeIndex < rqsValueArray.length; outcomeIndex++) {
                    String tmp = rqsValueArray[outcomeIndex];
                    if (!TextUtils.isEmpty(tmp)) {
                        List<String> numList = new ArrayList<String>(Arrays.asList(tmp.split(",")));
                        for (int j = 0; j < numList.size(); j++) {
                            String indexValue = numList.get(j);
                            int index = Integer.parseInt(indexValue);
                            switch (outcomeIndex) {
                                case 0:
                                    curSp = Float.parseFloat(winSP[index]);
                                    break;
                                case 1:
                                    curSp = Float.parseFloat(pingSP[index]);
                                    break;
                                case 2:
                                    curSp = Float.parseFloat(loseSP[index]);
                                    break;
                                default:
                                    curSp = Float.MIN_VALUE;
                            }
                            if (spTmp < curSp)
                                spTmp = curSp;
                        }
                    }
                }
                danMaxSps.add(spTmp);
            } else {
                switch (Integer.parseInt(rqsValue.trim())) {
                    case 3:
                        danMaxSps.add(Float.parseFloat(footballSP[0]));
                        break;
                    case 1:
                        danMaxSps.add(Float.parseFloat(footballSP[1]));
                        break;
                    case 0:
                        danMaxSps.add(Float.parseFloat(footballSP[2]));
                        break;
                }
            }
        }
        // The list follows mark order and is not sorted.
        return danMaxSps;
    }

    @Override
    public synchronized ArrayList<Float> getDanMinSps() {
        ArrayList<Float> danMaxSps = new ArrayList<>();
        for (int i = 0; i < mDanMap.size(); i++) {
            LotteryFootBall danmatchball = mTidMatchMap.get(mDanMap.get(i));
            String rqsValue = mSelects.get(mDanMap.get(i));
            if (TextUtils.isEmpty(rqsValue)) {
                mSelects.remove(mDanMap.get(i));
                continue;
            }
            String[] footballSP = danmatchball.getCbf().split(",");
            ArrayList<String[]> SPs = arrangeBifenSp(danmatchball);
            String[] winSP = SPs.get(0);
            String[] pingSP = SPs.get(1);
            String[] loseSP = SPs.get(2);
            if (rqsValue.length() > 0) {
                String rqsValueArray[] = rqsValue.split("\\|");
                float curSp;
                // Starts above any real odds so the first parsed value replaces it.
                float spTmp = Float.MAX_VALUE;
                for (int outcomeIndex = 0; outcomeIndex < rqsValueArray.length; outcomeIndex++) {
                    String tmp = rqsValueArray[outcomeIndex];
                    if (!TextUtils.isEmpty(tmp)) {
                        List<String> numList = new ArrayList<String>(Arrays.asList(tmp.split(",")));
                        for (int j = 0; j < numList.size(); j++) {
                            String indexValue = numList.get(j);
                            int index = Integer.parseInt(indexValue);
                            switch (outcomeIndex) {
                                case 0:
                                    curSp = Float.parseFloat(winSP[index]);
                                    break;
                                case 1:
                                    curSp = Float.parseFloat(pingSP[index]);
                                    break;
                                case 2:
                                    curSp = Float.parseFloat(loseSP[index]);
                                    break;
                                default:
                                    curSp = Float.MAX_VALUE;
                            }
                            // e.g. "0,2|1" with odds 6.5, 9.0 and 7.25 keeps 6.5.
                            if (spTmp > curSp)
                                spTmp = curSp;
                        }
                    }
                }
                danMaxSps.add(spTmp);
            } else {
                switch (Integer.parseInt(rqsValue.trim())) {
                    case 3:
                        danMaxSps.add(Float.parseFloat(footballSP[0]));
                        break;
                    case 1:
                        danMaxSps.add(Float.parseFloat(footballSP[1]));
                        break;
                    case 0:
                        danMaxSps.add(Float.parseFloat(footballSP[2]));
                        break;
                }
            }
        }
        return danMaxSps;
    }

    @Override
    public synchronized ArrayList<Float> getMinSpsWithOutDan() {
        ArrayList<Float> minSps = new ArrayList<>();
        for (Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String rqsValue = entry.getValue();
            // The key is trimmed once here, and that value is used both for the mark check and for
            // the match lookup.
            String itemid = entry.getKey().trim();
            if (!mDanMap.contains(itemid.trim())) {
                if (TextUtils.isEmpty(rqsValue)) {
                    it.remove();
                    continue;
                }
                LotteryFootBall matchball = mTidMatchMap.get(itemid);
                String[] footballSP = matchball.getCbf().split(",");
                ArrayList<String[]> SPs = arrangeBifenSp(matchball);
                String[] winSP = SPs.get(0);
                String[] pingSP = SPs.get(1);
                String[] loseSP = SPs.get(2);
                if (rqsValue.length() > 0) {
                    String rqsValueArray[] = rqsValue.split("\\|");
                    float curSp;
                    // Minimum search: any parsed odds below this start value replaces it.
                    float spTmp = Float.MAX_VALUE;
                    for (int i = 0; i < rqsValueArray.length; i++) {
                        String tmp = rqsValueArray[i];
                        if (!TextUtils.isEmpty(tmp)) {
                            List<String> numList = new ArrayList<String>(Arrays.asList(tmp.split(",")));
                            for (int j = 0; j < numList.size(); j++) {
                                String indexValue = numList.get(j);
                                int index = Integer.parseInt(indexValue);
                                switch (i) {
                                    case 0:
                                        curSp = Float.parseFloat(winSP[index]);
                                        break;
                                    case 1:
                                        curSp = Float.parseFloat(pingSP[index]);
                                        break;
                                    case 2:
                                        curSp = Float.parseFloat(loseSP[index]);
                                        break;
                                    default:
                                        curSp = Float.MAX_VALUE;
                                }
                                if (spTmp > curSp)
                                    spTmp = curSp;
                            }
                        }
                    }
                    minSps.add(spTmp);
                } else {
                    switch (Integer.parseInt(rqsValue.trim())) {
                        case 3:
                            minSps.add(Float.parseFloat(footballSP[0]));
                            break;
                        case 1:
                            minSps.add(Float.parseFloat(footballSP[1]));
                            break;
                        case 0:
                            minSps.add(Float.parseFloat(footballSP[2]));
                            break;
                    }

                }
            }
        }
        // Ascending, so the lowest per-match minimum is first.
        Collections.sort(minSps);
        return minSps;
    }

    @Override
    public synchronized ArrayList<Float> getMinSps() {
        ArrayList<Float> minSps = new ArrayList<>();
        for (Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String rqsValue = entry.getValue();
            String itemid = entry.getKey();
            if (!mDanMap.contains(itemid.trim())) {
                if (TextUtils.isEmpty(rqsValue)) {
                    it.remove();
                    continue;
                }
                // Lookup by trimmed key; a chosen id missing from mTidMatchMap throws here.
                LotteryFootBall matchball = mTidMatchMap.get(entry.getKey().trim());
                String[] footballSP = matchball.getCbf().split(",");
                ArrayList<String[]> SPs = arrangeBifenSp(matchball);
                String[] winSP = SPs.get(0);
                String[] pingSP = SPs.get(1);
                String[] loseSP = SPs.get(2);
                if (rqsValue.length() > 0) {
                    String rqsValueArray[] = rqsValue.split("\\|");
                    float curSp;
                    float spTmp = Float.MAX_VALUE;
                    for (int i = 0; i < rqsValueArray.length; i++) {
                        String tmp = rqsValueArray[i];
                        if (!TextUtils.isEmpty(tmp)) {
                            List<String> numList = new ArrayList<String>(Arrays.asList(tmp.split(",")));
                            for (int j = 0; j < numList.size(); j++) {
                                String indexValue = numList.get(j);
                                int index = Integer.parseInt(indexValue);
                                switch (i) {
                                    case 0:
                                        curSp = Float.parseFloat(winSP[index]);
                                        break;
                                    case 1:
                                        curSp = Float.parseFloat(pingSP[index]);
                                        break;
                                    case 2:
                                        curSp = Float.parseFloat(loseSP[index]);
                                        break;
                                    default:
                                        curSp = Float.MAX_VALUE;
                                }
                                if (spTmp > curSp)
                                    spTmp = curSp;
                            }
                        }
                    }
                    // One value per unmarked match, e.g. 6.5 for the "0,2|1" example.
                    minSps.add(spTmp);
                } else {
                    switch (Integer.parseInt(rqsValue.trim())) {
                        case 3:
                            minSps.add(Float.parseFloat(footballSP[0]));
                            break;
                        case 1:
                            minSps.add(Float.parseFloat(footballSP[1]));
                            break;
                        case 0:
                            minSps.add(Float.parseFloat(footballSP[2]));
                            break;
                    }

                }
            }
        }
        Collections.sort(minSps);
        return minSps;
    }

    /**
     * The score popup and its background and content views, built once in showMenu and passed to
     * Utility.showPopup each time it is shown.
     */
    private PopupWindow mPopupMenu;
    private View vContent;
    private View vBg;

    /**
     * Choice string the match had when its row was tapped; cancel writes it back.
     */
    private String oldselection;
    /**
     * Trimmed item id of the match whose popup is open; every grid and button handler edits this
     * key.
     */
    private String itemid;

    public void showMenu(View anchor, LotteryFootBall ball,
                  String[] spWin, String[] spFlat, String[] spLose) {
        // The popup and its three grids are built on the first call and reused afterwards, unless
        // the new match's score sale is stopped and the last one's was not, or the other way round.
        // The listeners read the itemid and oldselection fields, which the row click sets just
        // before calling here. So they always act on the match opened most recently.
        if (mPopupMenu != null && !mPopupMenu.isShowing() && isBifenStopped(ball) != isBifenTingshou) {
            mPopupMenu = null;
        }
        // First build: inflate the layout, create the window and grids, attach all listeners, load
        // this match's odds and choice, then show.
        if (mPopupMenu == null) {
            View pView = LayoutInflater.from(mContext).inflate(
                    com.lormevio.lottery.R.layout.beidan_bf_menu, null);
            // 点击popupwindow之外的区域关闭
            pView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap on the root view outside the content closes the popup.
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {

                        mPopupMenu.dismiss();
                    }
                }
            });
            // isBifenTingshou is set each time the popup is built, from this ball, when isale & 2
            // is 0. It is handed to the grid adapters when they are built, which keep that value.
            // A blank or non-numeric isale leaves it false.
            isBifenTingshou = isBifenStopped(ball);
            vBg = pView.findViewById(com.lormevio.lottery.R.id.v_pw_bg);
            vContent = pView.findViewById(com.lormevio.lottery.R.id.v_pw_content);
            // Full-screen and focusable, so the popup takes touches and the back key while open.
            mPopupMenu = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            // A background drawable is set so outside touches reach the popup; a transparent one
            // keeps the layout's own look.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));

            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });

            // Three grids, one per outcome section, in win, draw, lose order.
            InnerGridView winGview = (InnerGridView) pView.findViewById(com.lormevio.lottery.R.id.beidan_bf_winselect);
            InnerGridView pingGview = (InnerGridView) pView.findViewById(com.lormevio.lottery.R.id.beidan_bf_pingselect);
            InnerGridView loseGview = (InnerGridView) pView.findViewById(com.lormevio.lottery.R.id.beidan_bf_loseselect);

            // Home and away names are shown in the popup header and are reset on each later show.
            ZhuNameView = (TextView) pView.findViewById(com.lormevio.lottery.R.id.fb_zhu_name);
            KeNameView = (TextView) pView.findViewById(com.lormevio.lottery.R.id.fb_ke_name);
            ZhuNameView.setText(ball.getHn());
            KeNameView.setText(ball.getGn());
            // Shared handler for the confirm and cancel buttons.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.lormevio.lottery.R.id.beidan_menu_confirm:
                            // 处理确定操作;
                            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                                // The grid clicks have already written each change into mSelects,
                                // so confirm only closes the popup.
                                mPopupMenu.dismiss();

                            }
                            break;
                        case com.lormevio.lottery.R.id.beidan_menu_cancel:
                            // 处理取消操作;
                            mSelects.remove(itemid);
                            if (!TextUtils.isEmpty(oldselection))
                                mSelects.put(itemid, oldselection);
                            if (mPopupMenu != null && mPopupMenu.isShowing()) {

                                mPopupMenu.dismiss();
                            }
                            notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                    // Runs after either button, so the callback and the match count reflect the
                    // final state.
                    mCb.onContentChange();
                    refreshSelectedSize();
                }
            };
            // Five columns lay the 13 win or lose options out in three rows and the five draw
            // options in one.
            winGview.setNumColumns(5);
            pingGview.setNumColumns(5);
            loseGview.setNumColumns(5);
            // Each grid adapter gets its labels, odds, section index and the stopped state read
            // just above.
            mWinSelAdapter = new BeidanMenuItemAdapter(win_item, spWin, mContext, 0, isBifenTingshou);
            mPingSelAdapter = new BeidanMenuItemAdapter(ping_item, spFlat, mContext, 1, isBifenTingshou);
            mLoseSelAdapter = new BeidanMenuItemAdapter(lose_item, spLose, mContext, 2, isBifenTingshou);

            winGview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 这里只需要对第一个参数处理就行
                    String curselections = mSelects.get(itemid);
                    if (!TextUtils.isEmpty(curselections)) {
                        String curbf[] = curselections.split("\\|");
                        // The section count from split tells which sections must be rebuilt around
                        // the edited one.
                        switch (curbf.length) {
                            case 1:
                                List<String> numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                // e.g. "2,5" with position 5 becomes "2"; "2" with position 2
                                // becomes empty and the entry is removed.
                                if (!TextUtils.isEmpty(curbf[0]) && numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    // List.toString gives "[2, 5]"; stripping brackets and spaces
                                    // turns it back into "2,5".
                                    curbf[0] = numList.toString().replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    if (!TextUtils.isEmpty(curbf[0]))
                                        mSelects.put(itemid, curbf[0]);
                                    else
                                        mSelects.remove(itemid);
                                } else {
                                    // e.g. "2" with position 5 becomes "2,5".
                                    mSelects.remove(itemid);
                                    if (curbf[0].length() > 0) {
                                        curbf[0] += "," + position;
                                    } else {
                                        curbf[0] = "" + position;
                                    }
                                    mSelects.put(itemid, curbf[0]);
                                    numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                }
                                break;
                            case 2:
                                // Two sections: e.g. "2|1" with position 2 leaves an empty win
                                // section and is stored as "|1".
                                numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                if (numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    curbf[0] = numList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    // The leading "|" keeps the draw indexes in the second section
                                    // once the win section is empty.
                                    if (TextUtils.isEmpty(curbf[0]))
                                        mSelects.put(itemid, "|" + curbf[1]);
                                    else
                                        mSelects.put(itemid, curbf[0] + "|" + curbf[1]);
                                } else {
                                    mSelects.remove(itemid);
                                    // An empty win section, as in "|1", splits to one empty part,
                                    // so the tap appends: "|1" with position 3 becomes "3|1".
                                    if (curbf[0].length() > 0) {
                                        curbf[0] += "," + position;
                                    } else {
                                        curbf[0] += position;
                                    }
                                    numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                    mSelects.put(itemid, curbf[0] + "|" + curbf[1]);
                                }
                                break;
                            case 3:
                                // Three sections: e.g. "2|1|4" with position 2 becomes "|1|4", and
                                // with position 6 becomes "2,6|1|4".
                                numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                if (numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    curbf[0] = numList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    if (!TextUtils.isEmpty(curbf[0]))
                                        mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                    else
                                        mSelects.put(itemid, "|" + curbf[1] + "|" + curbf[2]);
                                } else {
                                    mSelects.remove(itemid);
                                    if (curbf[0].length() > 0) {
                                        curbf[0] += "," + position;
                                    } else {
                                        curbf[0] += position;
                                    }
                                    mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                    numList = new ArrayList<String>(Arrays.asList(curbf[0].split(",")));
                                }
                                break;
                        }
                    } else {
                        // No choice yet: the tapped score becomes the whole string, e.g. "3".
                        mSelects.put(itemid, "" + position);
                    }
                    // The win grid redraws from the whole new string, and the row summary and
                    // callback follow.
                    mWinSelAdapter.setSelection(mSelects.get(itemid));
                    notifyDataSetChanged();
                    mCb.onContentChange();
                    refreshSelectedSize();
                }
            });

            pingGview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 全部需要对第二个参数处理
                    String curselections = mSelects.get(itemid);
                    if (!TextUtils.isEmpty(curselections)) {
                        String curbf[] = curselections.split("\\|");
                        switch (curbf.length) {
                            // Only a win section exists, e.g. "2,5", so the draw score is appended
                            // as a new section: "2,5|1".
                            case 1:
                                mSelects.remove(itemid);
                                mSelects.put(itemid, curbf[0] + "|" + position);
                                break;
                            case 2:
                                // e.g. "2|1" with position 1 empties the draw section and is
                                // stored as "2"; "|1" with position 1 leaves nothing, so the entry
                                // stays removed.
                                List<String> numList = new ArrayList<String>(Arrays.asList(curbf[1].split(",")));
                                if (numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    curbf[1] = numList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    if (!TextUtils.isEmpty(curbf[1]))
                                        mSelects.put(itemid, curbf[0] + "|" + curbf[1]);
                                    else if (!TextUtils.isEmpty(curbf[0])) {
                                        mSelects.put(itemid, curbf[0]);
                                    }
                                } else {
                                    mSelects.remove(itemid);
                                    // e.g. "2|1" with position 3 becomes "2|1,3"; "2|" cannot
                                    // occur, because split never keeps a trailing empty section.
                                    if (curbf[1].length() > 0) {
                                        curbf[1] += "," + position;
                                    } else {
                                        curbf[1] += position;
                                    }
                                    mSelects.put(itemid, curbf[0] + "|" + curbf[1]);
                                    numList = new ArrayList<String>(Arrays.asList(curbf[1].split(",")));
                                }
                                break;
                            case 3:
                                // e.g. "2|1|4" with position 1 becomes "2||4", keeping an empty
                                // middle section so the lose indexes stay third.
                                numList = new ArrayList<String>(Arrays.asList(curbf[1].split(",")));
                                if (numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    curbf[1] = numList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    if (!TextUtils.isEmpty(curbf[1]))
                                        mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                    else {
                                        mSelects.put(itemid, curbf[0] + "||" + curbf[2]);
                                    }
                                } else {
                                    mSelects.remove(itemid);
                                    if (curbf[1].length() > 0) {
                                        curbf[1] += "," + position;
                                    } else {
                                        // An empty middle section, as in "2||4", splits to one
                                        // empty part, so the tap appends: position 3 gives
                                        // "2|3|4".
                                        curbf[1] += position;
                                    }
                                    Log.d(TAG, "ping case 3 not contain:" + curbf[1]);
                                    mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                    numList = new ArrayList<String>(Arrays.asList(curbf[1].split(",")));
                                }
                                break;
                        }
                    } else {
                        // No choice yet: the draw score goes into the second section, e.g. "|3".
                        mSelects.put(itemid, "|" + position);
                    }
                    mPingSelAdapter.setSelection(mSelects.get(itemid));
                    notifyDataSetChanged();
                    mCb.onContentChange();
                    refreshSelectedSize();
                }
            });

            loseGview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 全部需要对第三个参数处理
                    String curselections = mSelects.get(itemid);
                    if (!TextUtils.isEmpty(curselections)) {
                        String curbf[] = curselections.split("\\|");
                        switch (curbf.length) {

                            // With one section, e.g. "2", position 7 gives "2||7".
                            case 1:
                                mSelects.remove(itemid);
                                mSelects.put(itemid, curbf[0] + "||" + position);
                                break;
                            // With two sections, e.g. "2|1" or "|1", position 7 is added as a
                            // third section: "2|1|7" or "|1|7".
                            case 2:
                                mSelects.remove(itemid);
                                mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + position);
                                break;
                            case 3:
                                // Three sections: a tap on a score already present removes it, and
                                // the string is then rebuilt from whichever sections remain.
                                List<String> numList = new ArrayList<String>(Arrays.asList(curbf[2].split(",")));
                                if (numList.contains("" + position)) {
                                    numList.remove("" + position);
                                    curbf[2] = numList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                    mSelects.remove(itemid);
                                    // The lose section is still non-empty, so all three parts are
                                    // written, leaving empty win or draw parts as "" between the
                                    // bars.
                                    if (!TextUtils.isEmpty(curbf[2])) {
                                        if (!TextUtils.isEmpty(curbf[0])) {
                                            if (!TextUtils.isEmpty(curbf[1])) {
                                                mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                            } else {
                                                mSelects.put(itemid, curbf[0] + "||" + curbf[2]);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(curbf[1])) {
                                                mSelects.put(itemid, "|" + curbf[1] + "|" + curbf[2]);
                                            } else {
                                                mSelects.put(itemid, "||" + curbf[2]);
                                            }
                                        }
                                    } else {
                                        // The lose section is now empty, so it is dropped; e.g.
                                        // "2|1|7" with 7 gives "2|1", and "||7" with 7 removes the
                                        // entry.
                                        if (!TextUtils.isEmpty(curbf[0])) {
                                            if (!TextUtils.isEmpty(curbf[1])) {
                                                mSelects.put(itemid, curbf[0] + "|" + curbf[1]);
                                            } else {
                                                mSelects.put(itemid, curbf[0]);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(curbf[1])) {
                                                mSelects.put(itemid, "|" + curbf[1]);
                                            } else {
                                                mSelects.remove(itemid);
                                            }
                                        }
                                    }
                                } else {
                                    // e.g. "2|1|7" with position 0 becomes "2|1|7,0".
                                    mSelects.remove(itemid);
                                    if (curbf[2].length() > 0) {
                                        curbf[2] += "," + position;
                                    } else {
                                        curbf[2] += position;
                                    }
                                    numList = new ArrayList<String>(Arrays.asList(curbf[2].split(",")));
                                    mSelects.put(itemid, curbf[0] + "|" + curbf[1] + "|" + curbf[2]);
                                }
                                break;
                        }
                    } else {
                        // No choice yet: the lose score goes into the third section, e.g. "||3".
                        mSelects.put(itemid, "||" + position);
                    }
                    mLoseSelAdapter.setSelection(mSelects.get(itemid));
                    notifyDataSetChanged();
                    mCb.onContentChange();
                    refreshSelectedSize();
                }
            });

            // Adapters are attached only after the listeners and other setup above are in place.
            winGview.setAdapter(mWinSelAdapter);
            pingGview.setAdapter(mPingSelAdapter);
            loseGview.setAdapter(mLoseSelAdapter);
            pView.findViewById(com.lormevio.lottery.R.id.beidan_menu_cancel).setOnClickListener(l);
            pView.findViewById(com.lormevio.lottery.R.id.beidan_menu_confirm).setOnClickListener(l);
            // Loads this match's odds into each grid adapter.
            mPingSelAdapter.setWinPingFu(spFlat);
            mWinSelAdapter.setWinPingFu(spWin);
            mLoseSelAdapter.setWinPingFu(spLose);
            // Each adapter gets the whole choice string and the section index it was built with.
            mWinSelAdapter.setSelection(oldselection);
            mPingSelAdapter.setSelection(oldselection);
            mLoseSelAdapter.setSelection(oldselection);

            // Shows the popup over the anchor with the background and content views.
            Utility.showPopup(anchor, mPopupMenu, vBg, vContent);
        } else {
            // A second tap while the popup is open just closes it.
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                // Reuse: reload the odds and choice for the match now in itemid and oldselection,
                // show the popup, then update the header names.
                mPingSelAdapter.setWinPingFu(spFlat);
                mWinSelAdapter.setWinPingFu(spWin);
                mLoseSelAdapter.setWinPingFu(spLose);
                mWinSelAdapter.setSelection(oldselection);
                mPingSelAdapter.setSelection(oldselection);
                mLoseSelAdapter.setSelection(oldselection);

                Utility.showPopup(anchor, mPopupMenu, vBg, vContent);
                ZhuNameView.setText(ball.getHn());
                KeNameView.setText(ball.getGn());
            }
        }
    }

    /**
     * Reads bit 2 of isale; e.g. "1" gives 1 & 2 = 0, so true, while "3" gives 2, so false.
     */
    private boolean isBifenStopped(LotteryFootBall ball) {
        if (!TextUtils.isEmpty(ball.getIsale())) {
            try {
                return (Integer.valueOf(ball.getIsale().trim()) & 2) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Grid adapters kept so the click handlers and later calls to showMenu can push new odds and
     * choices.
     */
    private BeidanMenuItemAdapter mWinSelAdapter;
    private BeidanMenuItemAdapter mPingSelAdapter;
    private BeidanMenuItemAdapter mLoseSelAdapter;
    private TextView ZhuNameView;
    private TextView KeNameView;

    /**
     * Splits the match's cbf comma list into win, draw and lose odds arrays, whose indexes match
     * win_item, ping_item and lose_item. The result list always holds these three arrays in that
     * order.
     */
    private ArrayList<String[]> arrangeBifenSp(LotteryFootBall matchball) {
        ArrayList<String[]> mArrayList = new ArrayList<>();
        // Sizes 13, 5 and 13 take cbf values 0 to 30, 31 in all.
        String[] winSP = new String[13];
        String[] pingSP = new String[5];
        String[] loseSP = new String[13];
        String[] bifenSP = matchball.getCbf().split(",");
        // Each cbf position is copied to its fixed slot. Values past index 30 are ignored, and
        // slots beyond a shorter list stay null.
        for (int i = 0; i < bifenSP.length; i++) {
            if (i == 0) {
                winSP[0] = bifenSP[0];
            } else if (i == 1) {
                winSP[1] = bifenSP[1];
            } else if (i == 2) {
                winSP[2] = bifenSP[2];
            } else if (i == 3) {
                winSP[3] = bifenSP[3];
            } else if (i == 4) {
                winSP[4] = bifenSP[4];
            } else if (i == 5) {
                winSP[5] = bifenSP[5];
            } else if (i == 6) {
                winSP[6] = bifenSP[6];
            } else if (i == 7) {
                winSP[7] = bifenSP[7];
            } else if (i == 8) {
                winSP[8] = bifenSP[8];
            } else if (i == 9) {
                winSP[9] = bifenSP[9];
            } else if (i == 10) {
                winSP[10] = bifenSP[10];
            } else if (i == 11) {
                winSP[11] = bifenSP[11];
            } else if (i == 12) {
                winSP[12] = bifenSP[12];
            } else if (i == 13) {
                pingSP[0] = bifenSP[13];
            } else if (i == 14) {
                pingSP[1] = bifenSP[14];
            } else if (i == 15) {
                pingSP[2] = bifenSP[15];
            } else if (i == 16) {
                pingSP[3] = bifenSP[16];
            } else if (i == 17) {
                pingSP[4] = bifenSP[17];
            } else if (i == 18) {
                loseSP[0] = bifenSP[18];
            } else if (i == 19) {
                loseSP[1] = bifenSP[19];
            } else if (i == 20) {
                loseSP[2] = bifenSP[20];
            } else if (i == 21) {
                loseSP[3] = bifenSP[21];
            } else if (i == 22) {
                loseSP[4] = bifenSP[22];
            } else if (i == 23) {
                loseSP[5] = bifenSP[23];
            } else if (i == 24) {
                loseSP[6] = bifenSP[24];
            } else if (i == 25) {
                loseSP[7] = bifenSP[25];
            } else if (i == 26) {
                loseSP[8] = bifenSP[26];
            } else if (i == 27) {
                loseSP[9] = bifenSP[27];
            } else if (i == 28) {
                loseSP[10] = bifenSP[28];
            } else if (i == 29) {
                loseSP[11] = bifenSP[29];
            } else if (i == 30) {
                loseSP[12] = bifenSP[30];
            }
        }
        // Callers read index 0, 1 and 2 as the win, draw and lose odds.
        mArrayList.add(winSP);
        mArrayList.add(pingSP);
        mArrayList.add(loseSP);
        return mArrayList;
    }
}
