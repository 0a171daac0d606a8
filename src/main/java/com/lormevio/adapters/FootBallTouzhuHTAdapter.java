/*
 * Backs a bet-slip list of football matches, one row per match sorted by numeric item id, where
 * each row shows the teams, a readable summary of the outcomes picked for that match and a toggle
 * that marks it as a dan (胆). Picks live in mSelects as one string per item id, made of up to four
 * ';'-separated slots, and the first slot may hold two '|'-separated code groups. The popup opened
 * from a row hands edits back through selectionChanged, which rewrites that string and fires the
 * TouzhuBallCallBack. The other methods read these strings against each match's comma-separated sp
 * lists to get per-match extremes: getMax searches compatible combinations for the largest sum,
 * the two getMin methods find the smallest value, and getMaxArray reads the first slot only. Dan
 * ids sit in mDanMap, capped by setDanSize, and the dan-free lists skip them.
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

import com.lormevio.adapters.FootBallTouzhuAdapter.TouzhuBallCallBack;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.FootballHtChange;
import com.lormevio.match.R;
import com.lormevio.ui.FootballHtView;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.RewardCalculationUtils;
import com.lormevio.utils.RewardCalculationUtils.HTPlayType;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;

/**
 * mMatches, mSelects and mTidMatchMap are inherited fields. mTidMatchMap is keyed by trimmed item
 * id, so lookups that pass an id with surrounding spaces find nothing.
 */
public class FootBallTouzhuHTAdapter extends AbstractTouzhuAdapter implements FootballHtChange {

    private static final String TAG = "TouzhuBallHTAdapter";
    private static final boolean DEBUG = false;
    //上次的选中的大小
    private int lastsize = 0;
    /**
     * Outcome codes as they appear in selection strings. The three-part sp lists are ordered 3, 1,
     * 0, so getIndexByChoice maps 3 to 0, 1 to 1 and 0 to 2.
     */
    private static final int FU = 0;			//负
    private static final int PING = 1;			//平
    private static final int SHENG = 3;			//胜

    /**
     * Copies the given matches and restored picks into the inherited collections; a null matches
     * set or recoverMap is simply skipped. It indexes the matches by trimmed id and seeds lastsize
     * with the restored count, so the first count change reports the right previous value.
     */
    public FootBallTouzhuHTAdapter(LayoutInflater mLayoutInflater,
                                   HashSet<LotteryFootBall> matches, HashMap<String, String> recoverMap,
                                   TouzhuBallCallBack cb, boolean danguan) {
        this.mLayoutInflater = mLayoutInflater;
        this.isDanguan = danguan;
        if(matches != null) {
            mMatches.addAll(matches);
        }

        if(recoverMap != null) {
            mSelects.putAll(recoverMap);
        }

        for(int i = 0; i < mMatches.size(); i++) {
            mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
        }

        // pressedColor colours the text of an active dan and originColor the text of an enabled
        // dan toggle; getView uses both.
        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);

        mCb = cb;
        lastsize = mSelects.size();

        // Orders rows by item id read as an integer, so "1001" sorts before "1002"; the comparison
        // subtracts the two parsed ids.
        Collections.sort(mMatches, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareItemIds((LotteryFootBall)o1, (LotteryFootBall)o2);
            }

            public int compareItemIds(LotteryFootBall m1, LotteryFootBall m2) {
                int id1 = -1;
                int id2 = -1;
                // A failed parse is caught and leaves the remaining ids at -1. If the first id
                // fails, the second is never parsed, both stay -1 and the pair compares equal. If
                // only the second id fails, it compares as -1.
                try {
                    id1 = Integer.parseInt(m1.getItemid().trim());
                    id2 = Integer.parseInt(m2.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return id1 - id2;
            }
        });

    }

    /**
     * Number of dans allowed at the moment. setDanSize writes it; getView and refreshDan read it
     * to enable the toggle and to refuse extra dans.
     */
    private int mDanSize;
    /**
     * Derives mDanSize from danSize, reading its first character as a number n. If there is no
     * comma and the third character is '1', the cap is n-1 while more than n matches are picked,
     * and 0 otherwise. Every other form gives n-1. Example: a three-character string starting with
     * '3' and ending in '1' gives 2 with four picks and 0 with three. A string containing a comma
     * and starting with '4' gives 3.
     */
    @Override
    public void setDanSize(String danSize) {
        int sizeInt = 0;
        // Any failure is swallowed and leaves the cap at 0. This covers a null string, one shorter
        // than three characters without a comma, and a non-digit first character.
        try {
            if (danSize.indexOf(",") == -1){
                String temp = danSize.charAt(2) + "";
                int danSizeInt = Integer.parseInt(danSize.charAt(0)+"");
                int mSelectSize = mSelects.size();
                if (temp.equals("1") && mSelectSize > danSizeInt) {
                    sizeInt = danSizeInt - 1;
                }else if (temp.equals("1") && mSelectSize <= danSizeInt) {
                    sizeInt = 0;
                }else{
                    sizeInt = Integer.parseInt(danSize.charAt(0)+"") - 1;
                }
            }else{
                sizeInt = Integer.parseInt(danSize.charAt(0) + "") - 1;
            }
        } catch (Exception e) {
        }

        mDanSize = sizeInt;
        // Drops dans from the front of the list, oldest marked first, until no more than the new
        // cap remain; a cap of 0 clears them all. remove(0) is the index overload, so [a, b, c]
        // with a cap of 1 becomes [c].
        if (mDanMap.size() >= sizeInt) {
            while (mDanMap.size() > sizeInt && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        // Redraws so every dan toggle reflects the new cap.
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getDanData() {
        // Returns the adapter's own list rather than a copy, so any change a caller makes alters
        // the dan state directly.
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Returns the live selection map, keyed by item id, with the stored selection string as
        // each value.
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {
        // Counts matches that have picks; selectionChanged removes a match whose picks become
        // empty, so each entry holds a non-empty string.
        return mSelects == null ? 0 : mSelects.size();
    }

    /**
     * Trimmed item ids of the matches marked as dan, in the order they were marked. setDanSize
     * trims from the front, so this order decides which dans survive a lower cap.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    private LayoutInflater mLayoutInflater;
    /**
     * Passed unchanged to each popup opened from a row.
     */
    private boolean isDanguan;
    final int pressedColor;
    final int originColor;
    private TouzhuBallCallBack mCb;

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
        // The full sorted match list, including matches with no picks.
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
        // The row position doubles as the item id.
        return (long) position;
    }

    /**
     * Binds one match row: the team names, the summary of its picks and the dan toggle in one of
     * three looks. Click handlers are rebuilt on every bind, so a recycled view's handlers always
     * capture this row's match.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Standard holder reuse: the views are looked up once per inflated row and cached in its
        // tag.
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.football_touzhu_ht_item, null);
            holder = new ViewHolder();
            holder.homeName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.awayName = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.qihaoText = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            holder.touzhuText = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
            holder.touzhuLayout = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.touzhu);
            holder.danView = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            holder.clearView = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryFootBall ball = mMatches.get(position);
        // The dan toggle is forced visible on every bind, whatever a recycled view last showed.
        holder.danView.setVisibility(View.VISIBLE);
        // Every exception while binding is swallowed. A malformed match or selection string leaves
        // the row with whatever was bound before the failure.
        try {
            if(ball != null) {
                String homeText = ball.getHn().trim();
                String awayText = ball.getGn().trim();
                // Names longer than five characters are cut to their first five; a seven-character
                // name shows only characters one to five.
                holder.homeName.setText(homeText.length() > 5 ? homeText.substring(0, 5) : homeText);
                holder.awayName.setText(awayText.length() > 5 ? awayText.substring(0, 5) : awayText);

                if(!TextUtils.isEmpty(ball.getName())) {
                    holder.qihaoText.setText(ball.getName());
                }

                // Clearing removes the match's picks and its dan mark, then reports the new match
                // count through refreshSelectedSize.
                holder.clearView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSelects.remove(ball.getItemid());
                        mDanMap.remove(ball.getItemid().trim());
                        refreshSelectedSize();
                    }
                });

                //胆
                if(!mDanMap.contains(ball.getItemid().trim())) {
                    holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);

                    if(mDanMap.size() < this.mDanSize && mSelects.containsKey(ball.getItemid())) {
                        holder.danView.setTextColor(originColor);
                    }else {
                        holder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
                    }
                }else {		//已经包含
                    // Marked as dan: it is highlighted only while the match still has picks, and a
                    // dan whose picks are gone is drawn like an unmarked one.
                    if(mSelects.containsKey(ball.getItemid())) {
                        holder.danView.setTextColor(pressedColor);
                        holder.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                    } else {
                        holder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        holder.danView.setTextColor(originColor);
                    }
                }

                // A final copy of the holder, so the listener below can pass it to refreshDan.
                final ViewHolder holderRef = holder;
                holder.danView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps on the dan toggle are ignored for a match with no picks.
                        if(mSelects.containsKey(ball.getItemid())) {
                            refreshDan(holderRef, ball.getItemid().trim());
                        }
                    }

                });

                // The summary ends with a space after each label; trim removes the last one.
                holder.touzhuText.setText(getTouzhuStr(ball.getItemid().trim()).trim());
                holder.touzhuLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reopens the popup pre-filled with the current picks; slots missing from
                        // the stored string arrive as null. The four slots go to showHtMenu in the
                        // order 0, 1, 3, 2.
                        String[] strings = parseSelectes(mSelects.get(ball.getItemid()));
                        showHtMenu(v, ball, strings[0], strings[1], strings[3], strings[2], isDanguan);
                    }
                });

            }

        }catch(Exception e) {

        }
        return convertView;
    }

    /**
     * Splits a stored selection on ';' into a fixed array of four slots and leaves null any slot
     * the string does not reach. "31;2,5" gives {"31", "2,5", null, null}, and null or empty input
     * gives four nulls. Since split drops trailing empty parts, "31;;;" also fills only slot 0.
     */
    private String[] parseSelectes(String recoveryStr) {
        String[] strings = new String[4];

        if (!TextUtils.isEmpty(recoveryStr)) {
            String[] betKind = recoveryStr.split(";");
            int len = betKind.length;
            if (len > 3)
                strings[3] = betKind[3];
            if (len > 2)
                strings[2] = betKind[2];
            if (len > 1)
                strings[1] = betKind[1];
            if (len > 0)
                strings[0] = betKind[0];
        }

        return strings;
    }


    /**
     * Views of one row, cached in the row's tag so getView looks them up once per inflated view.
     */
    private class ViewHolder {
        TextView homeName;
        TextView awayName;
        TextView qihaoText;
        TextView touzhuText;
        RelativeLayout touzhuLayout;
        TextView danView;
        ImageView clearView;
    }

    /**
     * The most recent popup, replaced by a new instance on every showHtMenu call.
     */
    private FootballHtView mHtMenu;

    /**
     * Builds a fresh popup for each click, hands it the match, the current slot strings and this
     * adapter (which implements FootballHtChange), and shows it anchored to the tapped view.
     */
    private void showHtMenu(View anchor, LotteryFootBall selectFootBall, String sfTouzhu,
                            String bfTouzhu, String jqsTouzhu, String bqcTouzhu, boolean isDanguan) {
        mHtMenu = new FootballHtView(mLayoutInflater.getContext());
        mHtMenu.setData(selectFootBall, sfTouzhu, bfTouzhu, jqsTouzhu, bqcTouzhu, mLayoutInflater.getContext(), this, isDanguan);
        Utility.showPopup(anchor,mHtMenu,mHtMenu.getBgView(),mHtMenu.getContentView());
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        return mTidMatchMap;
    }

    //场次是否超上限
    private boolean refreshLimit() {
        if(mSelects.size() >= 15) {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Toggles the dan mark of a match. Removing always succeeds; adding is refused silently once
     * mDanSize dans are set. With a cap of 2 and two dans, a third tap does nothing and fires no
     * callback. On any change the list is redrawn and onDanSet fires.
     */
    private void refreshDan(ViewHolder holder, String itemId) {
        if (mDanMap.contains(itemId)) {
            mDanMap.remove(itemId);
        } else {
            if(mDanMap.size() >= mDanSize ) {
                return;
            }

            mDanMap.add(itemId.trim());
        }
        notifyDataSetChanged();
        mCb.onDanSet();
    }

    @Override
    public String getMinWinValue() {
        // Returns "0" when nothing is picked and an empty string otherwise; no value is computed
        // here.
        return (mSelects == null || mSelects.size() == 0) ? "0" : "";
    }

    private void refreshSelectedSize() {
        // Fires matchCountChange(new, previous) only when the count differs from the last reported
        // one, then records the new count, so repeated calls with no change stay silent.
        if(mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }


    @Override
    public ArrayList<Float> getMaxSps() {
        ArrayList<Float> sps = new ArrayList<Float>();
        // Loops over a copy of mSelects, so changes to the map during the loop do not affect it.
        HashMap<String, String> selects2 = new HashMap<>(mSelects);
        for (Entry<String, String> selected : selects2.entrySet()) {
            String id = selected.getKey();
            if (mDanMap.contains(id.trim())) {//胆不计算
                continue;
            }
            float maxSp = getMax(selected.getKey());
            if (-1 != maxSp) {
                sps.add(maxSp);
            }
        }
        Collections.sort(sps);
        return sps;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        ArrayList<Float> sps = new ArrayList<Float>();
        // One getMax value per dan, in the order the dans were marked and not sorted. A dan whose
        // match or picks are missing contributes 1.
        for (int i = 0; i < mDanMap.size(); i++) {
            String itemid = mDanMap.get(i);
            float danSp = getMax(itemid);
            sps.add(danSp);
        }
        return sps;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        ArrayList<Float> sps = new ArrayList<Float>();
        // One getMin value per dan, in marking order; a -1 result is left out and nothing is
        // sorted.
        for (int i = 0; i < mDanMap.size(); i++) {
            String itemid = mDanMap.get(i);
            float danSp = getMin(itemid);
            if (-1 !=danSp) {
                sps.add(danSp);
            }
        }
        return sps;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        ArrayList<Float> sps = new ArrayList<Float>();

        // Keys are trimmed before both the dan check and getMin, and getMin then looks up mSelects
        // with the trimmed key. Results of -1 are dropped and the rest are sorted ascending.
        for (Entry<String, String> selected : mSelects.entrySet()) {
            String id = selected.getKey().trim();
            if (mDanMap.contains(id.trim())) {//胆不计算
                continue;
            }
            float minSp = getMin(id);
            if (-1 != minSp) {
                sps.add(minSp);
            }
        }
        Collections.sort(sps);
        return sps;
    }

    /**
     * One picked outcome of one play: its play type, the value code that
     * RewardCalculationUtils.isPlayWinning compares, and its sp read from the match's list.
     */
    final class ChoiceEntity {
        HTPlayType play;
        String value;
        float sp;

        public ChoiceEntity(HTPlayType play, String value, float sp) {
            this.play = play;
            this.value = value;
            this.sp = sp;
        }

        public HTPlayType getPlay() {
            return play;
        }

        public String getValue() {
            return value;
        }

        public float getSp() {
            return sp;
        }

        @Override
        public String toString() {
            return "ChoiceEntity [play=" + play + ", value=" + value + ", sp="
                    + sp + "]";
        }

    }

    /**
     * 获得最大的 sp 值。
     */
    private float getMax(String itemId) {
        LotteryFootBall football = mTidMatchMap.get(itemId);
        if (null == football) {
            return 1;
        }

        String spfStr = football.getSpf();//胜平负
        String rqStr = football.getRqspf();//让球胜平负
        String bifenStr = football.getCbf();//比分
        String jqsStr = football.getJqs();
        String bqcStr = football.getBqc();
        // close is read as an integer for the compatibility check, and a missing or non-numeric
        // value falls back to 0, since parseInt throws NumberFormatException for null too.
        String closeStr = football.getClose();
        int close = 0;

        try {
            close = Integer.parseInt(closeStr);
        } catch (NumberFormatException e) {
        }

        String selected = mSelects.get(itemId);

        // 没有选择时按 1 计算
        if (TextUtils.isEmpty(selected)) {
            return 1;
        }
        String spfSelected = null;
        String rqSelected = null;
        String bifenSelected = null;
        String jqsSelected = null;
        String bqcSelected = null;

        //获得所选项
        String[] bets = selected.split(";");//split后忽略最后面的空串
        int len = bets.length;

        List<ChoiceEntity> spfChoices = null;
        List<ChoiceEntity> rqspfChoices = null;
        List<ChoiceEntity> bfChoices = null;
        List<ChoiceEntity> jqsChoices = null;
        List<ChoiceEntity> bqcChoices = null;
        // Slot 0 may hold two groups split by '|'. The first is read against getSpf and the
        // second, when present, against getRqspf. "3|10" yields first-play choice 3 and
        // second-play choices 1 and 0. "|10" leaves the first list null because its group is
        // empty.
        if (len >= 1 && !TextUtils.isEmpty((spfSelected = bets[0]))) {
            String[] spfSelectedStrs = spfSelected.split("\\|");
            if (spfSelectedStrs.length >= 1) {
                spfChoices = parseSpf(HTPlayType.SPF, spfSelectedStrs[0], spfStr );
            }
            if (spfSelectedStrs.length == 2) {
                rqspfChoices = parseSpf(HTPlayType.RQSPF, spfSelectedStrs[1], rqStr);
            }
        }
        // The other slots sit at fixed positions: 1 holds scores, 2 total-goal indexes and 3 the
        // indexes read by parseBqc. An empty slot is skipped.
        if (len >= 2 && !TextUtils.isEmpty((bifenSelected = bets[1]))) {
            bfChoices = parseBf(bifenSelected, bifenStr);
        }
        if (len >= 3 && !TextUtils.isEmpty((jqsSelected = bets[2]))) {
            jqsChoices = parseZjq(jqsSelected, jqsStr);
        }
        if (len >= 4 && !TextUtils.isEmpty((bqcSelected = bets[3]))) {
            bqcChoices = parseBqc(bqcSelected, bqcStr);
        }

        // Only plays that produced a list are searched. A list that came back empty makes any
        // subset containing that play produce no candidates, since the product over it is empty.
        List<List<ChoiceEntity>> choices = new ArrayList<List<ChoiceEntity>>();
        if (null != spfChoices) {
            choices.add(spfChoices);
        }
        if (null != rqspfChoices) {
            choices.add(rqspfChoices);
        }
        if (null != bfChoices) {
            choices.add(bfChoices);
        }
        if (null != jqsChoices) {
            choices.add(jqsChoices);
        }
        if (null != bqcChoices) {
            choices.add(bqcChoices);
        }
        int kindNum = choices.size();
        // mMaxSp is the shared running best that iterateList writes, so it is reset before each
        // search. Starting at 1 also means the result is never below 1.
        mMaxSp = 1;
        switch (kindNum) {
            case 0://没有选择
                mMaxSp = 1;
                break;
            default://各玩法的所有组合
            {
                // Collects index groups by size. For 3 plays, sizes 1, 2 and 3 give 3 + 3 + 1 = 7
                // groups, and each is searched separately.
                int pKindNum = kindNum;
                List<Integer[]> groups = new ArrayList<Integer[]>();
                for (int i = 1; i <= pKindNum; i++) {
                    groups.addAll(getMInN(i, pKindNum));
                }

                // Each group gets its own scratch array with one slot per play in the group,
                // filled one position per recursion level.
                for (Integer[] outerIndexs : groups) {
                    int cNum = outerIndexs.length;
                    ChoiceEntity[] group = new ChoiceEntity[cNum];
                    int outIndex = 0;
                    iterateList(outIndex, cNum, outerIndexs, group, choices, close);
                }
            }
            break;
        }
        return mMaxSp;
    }

    /**
     * Depth-first product over the plays named in outerIndexs: level depth sets groups[depth] to
     * each outcome of its play in turn and recurses. At the last level the filled array is checked
     * and, if accepted, scored against mMaxSp. For group {0, 2} with 2 and 3 outcomes, 6
     * combinations are tested. The array is overwritten in place, so each combination is scored at
     * once.
     */
    private void iterateList(int depth, int len, Integer[] outerIndexs,
                             ChoiceEntity[] groups, List<List<ChoiceEntity>> choices, int close) {
        int outerIndex = outerIndexs[depth];
        List<ChoiceEntity> choiceList = choices.get(outerIndex);

        for (ChoiceEntity entity : choiceList) {
            groups[depth] = entity;
            if (depth < len - 1) {
                iterateList(depth + 1, len, outerIndexs, groups, choices, close);
            } else {
                // Arrays.asList wraps the array without copying, so the list shows its current
                // contents.
                List<ChoiceEntity> choice = Arrays.asList(groups);
                boolean isMatched = canBeTogether(choice, close);
                if (isMatched) {
                    float sp = calculateMax(choice);
                    if (sp > mMaxSp) {
                        mMaxSp = sp;
                    }
                }
            }

        }
    }

    //是否可以一起组成投注
    private boolean canBeTogether(List<ChoiceEntity> choice, int close) {
        // A single outcome always passes. Otherwise every pair must be accepted by isPlayWinning,
        // given close, and the first rejected pair ends the check; three outcomes mean three
        // pairs.
        int len = choice.size();
        if (choice.size() == 1) {
            return true;
        } else {
            for (int i = 0; i < len; i++) {
                for (int j = i + 1; j < len; j++) {
                    ChoiceEntity first = choice.get(i);
                    ChoiceEntity second = choice.get(j);
                    boolean isMatched = RewardCalculationUtils.isPlayWinning(first.getPlay(),
                            first.getValue(), second.getPlay(), second.getValue(), close);
                    if (!isMatched) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns every way to choose m of the indexes 0..n-1, each as an ascending array, by walking
     * a 0/1 mask. The first m positions start set; each step records the mask, turns the first
     * "10" into "01" and packs the ones left of it to the front. For m=2, n=3: 110 records {0,1},
     * 101 records {0,2}, and 011 ends the loop. The final mask is added after the loop unless m
     * equals n, when the first mask is the final one and was already recorded.
     */
    private List<Integer[]> getMInN(int m, int n) {
        int notEnd = 0;
        int checkNum = 0;

        Integer[] a = new Integer[n];

        for (int j = 0; j < n; j++) {
            a[j] = 0;
        }

        for (int i = 0; i < m; i++) {
            a[i] = 1;
        }
        List<Integer[]> indexes = new ArrayList<Integer[]>();
        do {
            indexes.add(parseArrayData(a, m));

            // checkNum stays 0 when no "10" pair exists or it sits at index 0, and either way the
            // regrouping below does nothing.
            checkNum = 0;
            for (int j = 0; j < n - 1; j++) {// 第一次出现10时变成01
                if (a[j] == 1 && a[j + 1] == 0) {
                    a[j] = 0;
                    a[j + 1] = 1;
                    checkNum = j;
                    break;
                }
            }

            // Moves the ones before the swapped pair to the far left, which keeps masks in order.
            // For n=4, m=2, after 0110 the swap gives 0101, and the one at index 1 moves to index
            // 0, giving 1001.
            int sum = 0;
            for (int i = 0; i < checkNum; i++) {
                if (a[i] == 1)
                    sum++;
            }
            for (int i = 0; i < checkNum; i++) {
                if (i < sum) {
                    a[i] = 1;
                } else {
                    a[i] = 0;
                }
            }

            // The walk ends once the last m positions are all 1.
            notEnd = 0;
            for (int j = n - m; j < n; j++) {
                if (a[j] == 0) {
                    notEnd = 1;
                }
            }
        } while (notEnd == 1);
        if (m != n) {
            indexes.add(parseArrayData(a, m));
        }
        return indexes;
    }

    /**
     * Turns a 0/1 mask into the indexes of its ones, sized m; 1010 with m=2 gives {0, 2}. The mask
     * must hold exactly m ones.
     */
    private Integer[] parseArrayData(Integer[] a, int m) {
        int i = 0;
        Integer[] data = new Integer[m];
        for (int j = 0; j < a.length; j++) {
            if (a[j] == 1) {
                data[i++] = j;
            }
        }
        return data;

    }

    /**
     * Sums the sp of a combination's outcomes: 1.5 and 7.0 give 8.5.
     */
    private float calculateMax(List<ChoiceEntity> choice) {
        float result = 0;
        for (ChoiceEntity choiceEntity : choice) {
            result += choiceEntity.getSp();
        }
        return result;
    }

    /**
     * Turns a string of single-character codes into one ChoiceEntity per code, using the sp at the
     * code's position. "30" with "1.5,3.2,5.0" gives (3, 1.5) and (0, 5.0). Null is returned when
     * either string is empty.
     */
    private List<ChoiceEntity> parseSpf(HTPlayType play, String selected, String spf) {
        List<ChoiceEntity> result = null;
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(spf)) {
            String[] ps = spf.split(",");
            // Exactly three sp values ordered 3, 1, 0 are needed; any other count returns null and
            // the play is left out.
            if (ps.length == 3) {
                int len = selected.length();
                result = new ArrayList<ChoiceEntity>();
                for (int i = 0; i < len; i++) {
                    String selectedNum = String.valueOf(selected.charAt(i));
                    // A non-digit throws NumberFormatException and a digit other than 0, 1 or 3
                    // throws IllegalArgumentException from getIndexByChoice; neither is caught
                    // here.
                    int index = getIndexByChoice(Integer.parseInt(selectedNum));
                    String sp = ps[index];
                    ChoiceEntity entity = new ChoiceEntity(play, selectedNum, Float.parseFloat(sp));
                    result.add(entity);
                }

            }
        }
        return result;
    }

    /**
     * The selection has up to three '|'-separated groups of comma-separated indexes, into
     * win_item, ping_item and lose_item. The sp list holds all score odds in that same table
     * order. The result list is created once both strings are non-empty, so it can come back empty
     * if no index parses.
     */
    private List<ChoiceEntity> parseBf(String selected, String cbfSp) {
        List<ChoiceEntity> result = null;
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(cbfSp)) {
            String[] ps = cbfSp.split(",");
            result = new ArrayList<ChoiceEntity>();
            String[] bfcbfss = selected.split("\\|");
            // First group: the index is used directly into both win_item and the sp list.
            // Non-numeric entries are skipped.
            if (bfcbfss.length >= 1) {
                String bfcbfs = bfcbfss[0];
                if (!TextUtils.isEmpty(bfcbfs)) {
                    String[] bfdesc = bfcbfs.split(",");
                    for (String index : bfdesc) {
                        int intdex = 0;
                        try {
                            intdex = Integer.parseInt(index);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        String value = null;
                        // Each table's last entry is its catch-all label. That index and any
                        // higher one get a fixed score value instead: win index 12 gives "9:0"
                        // with sp from ps[12].
                        if (intdex < win_item.length - 1) {
                            value = win_item[intdex];
                        } else {
                            value = "9:0";
                        }
                        String sp = ps[intdex];
                        ChoiceEntity entity = new ChoiceEntity(HTPlayType.BF, value, Float.parseFloat(sp));
                        result.add(entity);
                    }
                }
            }

            // Second group: the sp is read 13 places further on, after the win entries. Index 1
            // gives "1:1" with sp ps[14], and index 4 gives "9:9".
            if (bfcbfss.length >= 2) {
                String bfcbfs = bfcbfss[1];
                if (!TextUtils.isEmpty(bfcbfs)) {

                    String[] bfdesc = bfcbfs.split(",");
                    for (String index : bfdesc) {
                        int intdex = 0;
                        try {
                            intdex = Integer.parseInt(index);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        String value = null;
                        if (intdex < ping_item.length - 1) {
                            value = ping_item[intdex];
                        } else {
                            value = "9:9";
                        }

                        int temp = intdex + win_item.length;
                        String sp = ps[temp];
                        ChoiceEntity entity = new ChoiceEntity(HTPlayType.BF, value, Float.parseFloat(sp));
                        result.add(entity);
                    }
                }
            }
            // Third group: the sp is offset by 13 + 5 = 18. Index 0 gives "0:1" with ps[18], and
            // index 12 gives "0:9" with ps[30].
            if (bfcbfss.length >= 3) {
                String bfcbfs = bfcbfss[2];
                if (!TextUtils.isEmpty(bfcbfs)) {
                    String[] bfdesc = bfcbfs.split(",");
                    for (String index : bfdesc) {
                        int intdex = 0;
                        try {
                            intdex = Integer.parseInt(index);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        String value = null;
                        if (intdex < lose_item.length - 1) {
                            value = lose_item[intdex];
                        } else {
                            value = "0:9";
                        }

                        int temp = intdex + win_item.length + ping_item.length;
                        String sp = ps[temp];
                        ChoiceEntity entity = new ChoiceEntity(HTPlayType.BF, value, Float.parseFloat(sp));
                        result.add(entity);
                    }
                }
            }

        }
        return result;
    }


    // 1,2
    private List<ChoiceEntity> parseZjq(String selected, String jqsSp) {
        // The selection is a comma list of indexes into the sp list, and the index text itself
        // becomes the value. "1,2" with "9.0,4.2,3.1" gives (1, 4.2) and (2, 3.1). A non-numeric
        // index throws NumberFormatException out of this method.
        List<ChoiceEntity> result = null;
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(jqsSp)) {
            String[] ps = jqsSp.split(",");
            result = new ArrayList<ChoiceEntity>();
            String[] sds = selected.split(",");
            for (String jqsindex : sds) {
                String sp = ps[Integer.parseInt(jqsindex)];
                ChoiceEntity entity = new ChoiceEntity(HTPlayType.ZJQ, jqsindex, Float.parseFloat(sp));
                result.add(entity);
            }
        }
        return result;
    }

    //3,6
    private List<ChoiceEntity> parseBqc(String selected, String bqcSp) {
        // Each comma-separated index picks a BQC_ITEMS label, turned into a result code by
        // RewardCalculationUtils.toResultCode, and the sp at the same position. Non-numeric
        // entries are skipped. The selection "3,6" uses entries 3 and 6 of both arrays.
        List<ChoiceEntity> result = null;
        if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(bqcSp)) {
            String[] ps = bqcSp.split(",");
            result = new ArrayList<ChoiceEntity>();
            String[] sds = selected.split(",");
            for (String bqcindex : sds) {
                int index = 0;
                try {
                    index = Integer.parseInt(bqcindex);
                } catch (NumberFormatException e) {
                    continue;
                }

                String value = RewardCalculationUtils.toResultCode(BQC_ITEMS[index]);
                String sp = ps[index];
                ChoiceEntity entity = new ChoiceEntity(HTPlayType.BQC, value, Float.parseFloat(sp));
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Maps an outcome code to its position in a three-part sp list, so 3, 1 and 0 give 0, 1 and 2.
     * Any other code throws IllegalArgumentException.
     */
    private int getIndexByChoice(int choice) {
        int index = 0;
        switch (choice) {
            case FU:
                index = 2;
                break;
            case PING:
                index = 1;
                break;
            case SHENG:
                index = 0;
                break;

            default:
                throw new IllegalArgumentException("invalid choice " + choice);
        }
        return index;
    }

    /**
     * Score labels in sp-list order: 13 win_item entries, 5 ping_item entries and 13 lose_item
     * entries, 31 in all. parseBf offsets draw indexes by 13 and loss indexes by 18; getBifenStr
     * uses the same tables for display.
     */
    public static final String[] win_item = {"1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其它"};//胜比分
    public static final String[] ping_item = {"0:0", "1:1", "2:2", "3:3", "平其它"};//平
    public static final String[] lose_item = {"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其它"};//负

    /**
     * JQS_ITEMS holds 8 display labels for total-goal indexes 0 to 7. BQC_ITEMS holds the 9 labels
     * shown by getBqcStr and converted by parseBqc.
     */
    public static final String[] JQS_ITEMS = {"0球", "1球", "2球", "3球", "4球", "5球", "6球", "7+球"};
    public static final String[] BQC_ITEMS = {"胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负"};

    /**
     * Running best of getMax's search; it holds meaningful data only during and right after a
     * getMax call.
     */
    float mMaxSp;

    /**
     * Returns 1 for an empty id, an unknown match or a match with no picks. Otherwise it parses
     * each picked play like getMax and works out the smallest value.
     */
    private float getMin(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return 1;
        }

        LotteryFootBall football = mTidMatchMap.get(itemId);
        if (null == football) {
            return 1;
        }

        String spf = football.getSpf();
        String rqspf = football.getRqspf();
        String cbf = football.getCbf();
        String jqs = football.getJqs();
        String bqc = football.getBqc();
        String close = football.getClose();
        int iclose = 0;
        try {
            iclose = Integer.parseInt(close);
        } catch (NumberFormatException e) {
        }
        String selected = mSelects.get(itemId);
        if (null == selected) {
            return 1;
        }

        String[] betKind = selected.split(";");
        int len = betKind.length;
        String spfbetKind = null;
        String rqspfbetKind = null;
        String cbfbetKind = null;
        String zjqbetKind = null;
        String bqcbetKind = null;

        List<ChoiceEntity> spfChoices = null;
        List<ChoiceEntity> rqspfChoices = null;
        List<ChoiceEntity> bfChoices = null;
        List<ChoiceEntity> zjqChoices = null;
        List<ChoiceEntity> bqcChoices = null;

        if (len >= 1) {
            spfbetKind = betKind[0];
            if (!TextUtils.isEmpty(spfbetKind)) {
                String[] spfSelectedStrs = spfbetKind.split("\\|");
                if (spfSelectedStrs.length >= 1) {
                    spfChoices = parseSpf(HTPlayType.SPF, spfSelectedStrs[0], spf);
                }
                if (spfSelectedStrs.length == 2) {
                    rqspfChoices = parseSpf(HTPlayType.RQSPF, spfSelectedStrs[1], rqspf);
                }
            }

            // When only slot 0 is present, the array overload below decides, since for two
            // non-empty groups it can add an sp from the other group to a choice's own sp.
            if (len == 1) {
                return getMin(spfbetKind.split("\\|"), spf.split(","), rqspf.split(","), iclose);
            }
        }

        if (len >= 2 && !TextUtils.isEmpty((cbfbetKind = betKind[1]))) {
            bfChoices = parseBf(cbfbetKind, cbf);
        }
        if (len >= 3 && !TextUtils.isEmpty((zjqbetKind = betKind[2]))) {
            zjqChoices = parseZjq(zjqbetKind, jqs);
        }
        if (len >= 4 && !TextUtils.isEmpty((bqcbetKind = betKind[3]))) {
            bqcChoices = parseBqc(bqcbetKind, bqc);
        }

        // With more slots the result is the smallest single sp among all picked outcomes: picks at
        // 1.5, 7.0 and 3.2 give 1.5. If nothing parsed, 1 is returned.
        float minValue = Float.MAX_VALUE;
        float temp = Float.MAX_VALUE;

        List<List<ChoiceEntity>> choices = new ArrayList<List<ChoiceEntity>>();
        if (null != spfChoices) {
            choices.add(spfChoices);
        }
        if (null != rqspfChoices) {
            choices.add(rqspfChoices);
        }
        if (null != bfChoices) {
            choices.add(bfChoices);
        }
        if (null != zjqChoices) {
            choices.add(zjqChoices);
        }
        if (null != bqcChoices) {
            choices.add(bqcChoices);
        }

        int kindNum = choices.size();

        for (int i = 0; i < kindNum; i++) {
            List<ChoiceEntity> choiceEntities = choices.get(i);
            for (ChoiceEntity temp1 : choiceEntities) {
                temp = temp1.getSp();
                if (minValue > temp) {
                    minValue = temp;
                }
            }
        }

        return minValue == Float.MAX_VALUE ? 1 : minValue;
    }

    /**
     * @param selects 选项
     * @param spf 胜平负
     * @param rqspf 让球
     */
    private float getMin(String[] selects, String[] spf,
                         String[] rqspf, int close) {
        // selects is slot 0 split on '|'. One group gives the smallest sp among its codes. A first
        // group left empty means the second group is scored against rqspf the same way. Two
        // non-empty groups are scored by the sign of close, traced below. Any other group count
        // returns -1.
        float min = Float.MAX_VALUE;
        switch (selects.length) {
            case 1://胜平负选择
                // "31" with spf 1.5,3.5,5.0 gives min(1.5, 3.5) = 1.5. Unknown codes in a longer
                // group are skipped, and if all are unknown Float.MAX_VALUE comes back. An unknown
                // single code returns -1.
                if (selects[0].length() > 1) {//不是单选
                    for (int i = 0; i < selects[0].length(); i++) {
                        int chioce = Integer.parseInt(selects[0].charAt(i) + "");
                        float sp = 0;
                        switch (chioce) {
                            case SHENG:
                                sp = Float.parseFloat(spf[0]);
                                if (min > sp) {
                                    min = sp;
                                }
                                break;
                            case PING:
                                sp = Float.parseFloat(spf[1]);
                                if (min > sp) {
                                    min = sp;
                                }
                                break;
                            case FU:
                                sp = Float.parseFloat(spf[2]);
                                if (min > sp) {
                                    min = sp;
                                }
                                break;
                            default:
                                continue;
                        }
                    }
                    return min;
                } else {//单选
                    int chioce = Integer.parseInt(selects[0].trim());
                    switch (chioce) {
                        case SHENG:
                            return Float.parseFloat(spf[0]);
                        case PING:
                            return Float.parseFloat(spf[1]);
                        case FU:
                            return Float.parseFloat(spf[2]);
                        default:
                            return -1;
                    }
                }
            case 2:
                if (TextUtils.isEmpty(selects[0])) {//第一个空，只选了让球
                    if (selects[1].length() > 1) {//不是单选
                        for (int i = 0; i < selects[1].length(); i++) {
                            int chioce = Integer.parseInt(selects[1].charAt(i) + "");
                            float sp = 0;
                            switch (chioce) {
                                case SHENG:
                                    sp = Float.parseFloat(rqspf[0]);
                                    if (min > sp) {
                                        min = sp;
                                    }
                                    break;
                                case PING:
                                    sp = Float.parseFloat(rqspf[1]);
                                    if (min > sp) {
                                        min = sp;
                                    }
                                    break;
                                case FU:
                                    sp = Float.parseFloat(rqspf[2]);
                                    if (min > sp) {
                                        min = sp;
                                    }
                                    break;
                                default:
                                    continue;
                            }
                        }
                        return min;
                    } else {//单选
                        int chioce = Integer.parseInt(selects[1].trim());
                        switch (chioce) {
                            case SHENG:
                                return Float.parseFloat(rqspf[0]);
                            case PING:
                                return Float.parseFloat(rqspf[1]);
                            case FU:
                                return Float.parseFloat(rqspf[2]);
                            default:
                                return -1;
                        }
                    }
                } else {
                    String wdl = selects[0];
                    String rqwdl = selects[1];
                    float wspf = Float.parseFloat(spf[0]);
                    float pspf = Float.parseFloat(spf[1]);
                    float fspf = Float.parseFloat(spf[2]);

                    float wrqspf = Float.parseFloat(rqspf[0]);
                    float prqspf = Float.parseFloat(rqspf[1]);
                    float frqspf = Float.parseFloat(rqspf[2]);


                    // close of 0: the smallest sp across both groups, with nothing added.
                    if (close == 0) {
                        for (int i = 0; i < wdl.length(); i++) {
                            // Codes are read as character minus '0', so an unknown digit or other
                            // character throws from getIndexByChoice.
                            int chioce = wdl.charAt(i)-'0';
                            float sp = 0;
                            sp = Float.parseFloat(spf[getIndexByChoice(chioce)]);
                            if (min > sp) {
                                min = sp;
                            }
                        }

                        for (int i = 0; i < rqwdl.length(); i++) {
                            int chioce = rqwdl.charAt(i)-'0';
                            float sp = 0;
                            sp = Float.parseFloat(rqspf[getIndexByChoice(chioce)]);
                            if (min > sp) {
                                min = sp;
                            }
                        }
                    } else if (close < 0) {
                        for (int i = 0; i < wdl.length(); i++) {
                            int chioce = wdl.charAt(i)-'0';
                            float sp = 0;
                            sp = Float.parseFloat(spf[getIndexByChoice(chioce)]);

                            if (chioce == 1 || chioce == 0) {
                                if (rqwdl.contains(String.valueOf(FU))) {//让球负
                                    sp = Float.parseFloat(spf[getIndexByChoice(chioce)]) + Float.parseFloat(rqspf[getIndexByChoice(FU)]);
                                }
                            } else if (chioce == SHENG) {//选了胜
                                if (close == -1) {
                                    if (rqwdl.contains(String.valueOf(SHENG)) && rqwdl.contains(String.valueOf(PING))) {
                                        sp += getMinFloat(wrqspf, prqspf);
                                    }
                                }
                                if (close <= -2) {
                                    if (rqwdl.contains(String.valueOf(SHENG)) && rqwdl.contains(String.valueOf(PING)) && rqwdl.contains(String.valueOf(FU))) {
                                        sp += getMinFloat(wrqspf, prqspf, frqspf);
                                    }
                                }
                            }
                            if (min > sp) {
                                min = sp;
                            }

                            // Then second-group codes: 3 and 1 add the first group's 3 sp when 3
                            // is picked there. 0 adds min of the first group's 1 and 0 sp at close
                            // -1 when both are picked, or of all three below -1 when all are.
                            // Example: 2.6 + 1.5 = 4.1 and 3.3 + 1.5 = 4.8, so 4.1 stands. The
                            // loop depends only on the groups and close, so rerunning it per outer
                            // code leaves the minimum unchanged.
                            for (int j = 0; j < rqwdl.length(); j++) {
                                int rqchioce = rqwdl.charAt(j)-'0';

                                float rqsp = 0;
                                rqsp = Float.parseFloat(rqspf[getIndexByChoice(rqchioce)]);
                                if (rqchioce == SHENG) {
                                    if (wdl.contains(String.valueOf(SHENG))) {//让球胜。且选择3
                                        rqsp = rqsp + wspf;
                                    }
                                } else if (rqchioce == PING) {
                                    if (wdl.contains(String.valueOf(SHENG))) {//让球平。且选择3
                                        rqsp = rqsp + wspf;
                                    }
                                } else if (rqchioce == FU) {//让球负
                                    if (close == -1) {
                                        if (wdl.contains(String.valueOf(PING)) && wdl.contains(String.valueOf(FU))) {
                                            rqsp += getMinFloat(pspf, fspf);
                                        }
                                    } else if (close < -1) {
                                        if (wdl.contains(String.valueOf(SHENG)) && wdl.contains(String.valueOf(PING)) && wdl.contains(String.valueOf(FU))) {
                                            rqsp += getMinFloat(wspf, pspf, fspf);
                                        }
                                    }
                                }
                                min = (min > rqsp ? rqsp : min);
                            }
                        }
                    } else if (close > 0) {
                        for (int i = 0; i < wdl.length(); i++) {
                            int chioce = wdl.charAt(i)-'0';
                            float sp = 0;
                            sp = Float.parseFloat(spf[getIndexByChoice(chioce)]);
                            if (chioce == 3 || chioce == 1) {
                                if (rqwdl.contains(String.valueOf(SHENG))) {//让球胜
                                    sp = Float.parseFloat(spf[getIndexByChoice(chioce)]) + Float.parseFloat(rqspf[getIndexByChoice(SHENG)]);
                                }
                            } else if (chioce == FU) {//选了负
                                if (close == 1) {
                                    if (rqwdl.contains(String.valueOf(PING)) && rqwdl.contains(String.valueOf(FU))) {
                                        sp += getMinFloat(prqspf, frqspf);
                                    }
                                }
                                if (close >= 2) {
                                    if (rqwdl.contains(String.valueOf(PING)) && rqwdl.contains(String.valueOf(FU)) && rqwdl.contains(String.valueOf(SHENG))) {
                                        sp += getMinFloat(wrqspf, prqspf, frqspf);
                                    }
                                }
                            }
                            if (min > sp) {
                                min = sp;
                            }
                            // Second-group 3 adds min of the first group's 3 and 1 sp at close 1
                            // when both are picked, or of all three at 2 or more. 0 and 1 add the
                            // first group's 0 sp when 0 is picked there. Continuing the example:
                            // 3.3 + 5.0 = 8.3 and 2.4 + 5.0 = 7.4, so 7.4 is returned.
                            for (int j = 0; j < rqwdl.length(); j++) {
                                int rqchioce = rqwdl.charAt(j)-'0';
                                float rqsp = 0;
                                rqsp = Float.parseFloat(rqspf[getIndexByChoice(rqchioce)]);
                                if (rqchioce == SHENG) {
                                    if (close == 1) {
                                        if (wdl.contains(String.valueOf(SHENG)) && wdl.contains(String.valueOf(PING))) {
                                            rqsp += getMinFloat(wspf, pspf);
                                        }
                                    }
                                    if (close >= 2) {
                                        if (wdl.contains("3") && wdl.contains("1") && wdl.contains("0")) {
                                            rqsp += getMinFloat(wspf, pspf, fspf);
                                        }
                                    }
                                } else if (rqchioce == FU) {
                                    if (wdl.contains(String.valueOf(FU))) {//让球负。且选择0
                                        rqsp = rqsp + fspf;
                                    }
                                } else if (rqchioce == PING) {
                                    if (wdl.contains(String.valueOf(FU))) {//让球平。且选择0
                                        rqsp = rqsp + fspf;
                                    }
                                }
                                min = (min > rqsp ? rqsp : min);
                            }
                        }
                    }
                    // -1 signals that no code produced a value.
                    return min == Float.MAX_VALUE ? -1 : min;
                }
        }
        return -1;
    }

    /**
     * Smallest of the arguments, or Float.MAX_VALUE when called with none.
     */
    private float getMinFloat(float... points) {
        float min = Float.MAX_VALUE;

        for (float point : points) {
            min = (point < min ? point : min);
        }
        return min;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        ArrayList<Float> sps = new ArrayList<Float>();
        for (Entry<String, String> selected : mSelects.entrySet()) {
            String id = selected.getKey().trim();
            // Every picked id must have a match in mTidMatchMap, because getClose is called on the
            // result directly.
            LotteryFootBall football = mTidMatchMap.get(id);
            String closeStr = football.getClose();
            int close = 0;
            try {
                close = Integer.parseInt(closeStr);
            } catch (NumberFormatException e) {
            }
            float minSp = getMin(id);
            if (-1 != minSp) {
                sps.add(minSp);
            }
        }
        Collections.sort(sps);//赔率升序
        return sps;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        ArrayList<Float[]> sps = new ArrayList<Float[]>();

        for (Entry<String, String> selected : mSelects.entrySet()) {
            String id = selected.getKey().trim();
            if (mDanMap.contains(id.trim())) {//胆不计算
                continue;
            }
            LotteryFootBall football = mTidMatchMap.get(id);
            // Reads the selection again through the match's trimmed item id.
            String select = mSelects.get(football.getItemid().trim());
            if (!TextUtils.isEmpty(select)) {
                String[] strs = select.split(";")[0].split("\\|");
                float sp = -1;
                switch (strs.length) {
                    case 1:
                        // FU and PING are only baseBet arguments here, and addMaxSp treats both
                        // the same way.
                        sp = addMaxSp(football.getSpf().split(","), FU, strs[0], null);
                        if (-1 != sp) {
                            sps.add(new Float[]{sp});
                        }
                        break;
                    case 2:
                        float sp1 = -1;
                        if (!TextUtils.isEmpty(strs[0])) {
                            sp1 = addMaxSp(football.getSpf().split(","), FU, strs[0], null);
                        }
                        float sp2 = addMaxSp(football.getRqspf().split(","), PING, strs[1], null);
                        if (-1 != sp2) {
                            if (-1 != sp1) {
                                sps.add(new Float[]{sp1, sp2});
                            } else {
                                sps.add(new Float[]{sp2});
                            }
                        } else {
                            if (-1 != sp1) {
                                sps.add(new Float[]{sp1});
                            }
                        }
                        break;
                }
            }
        }
        return sps;
    }

    /**
     * Returns the largest sp among the picked codes, or -1. "31" with "1.5,3.5,5.0" gives max(1.5,
     * 3.5) = 3.5.
     */
    private float addMaxSp(String[] sp, int baseBet, String select,
                           ArrayList<Float> parseFloat) {
        float maxSp = -1;
        try {
            // sp must hold at least two entries to pass this check. An index out of range or an
            // unparsable number is caught below and yields -1.
            if (!TextUtils.isEmpty(select) && sp.length >= 2) {
                switch (select.length()) {
                    // A single code maps 3, 1 and 0 to positions 0, 1 and 2; any other code leaves
                    // -1.
                    case 1://单选
                        switch (baseBet) {
                            case FU:
                            case PING:
                                if ("3".equals(select)) {
                                    maxSp = Float.parseFloat(sp[0]);
                                } else if ("0".equals(select)) {
                                    maxSp = Float.parseFloat(sp[2]);
                                } else if ("1".equals(select)) {
                                    maxSp = Float.parseFloat(sp[1]);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Three codes take the maximum of all three sp values, whatever the codes are.
                    case 3:
                        float max1 = Float.parseFloat(sp[0]);
                        float max2 = Float.parseFloat(sp[1]);
                        float max3 = Float.parseFloat(sp[2]);
                        if (max1 > max2) {
                            maxSp = max1 > max3 ? max1 : max3;
                        } else {
                            maxSp = max2 > max3 ? max2 : max3;
                        }
                        break;
                    // Two codes: 3 with 0 compares positions 0 and 2, 3 with 1 compares 0 and 1,
                    // and 3 with any other code uses all three.
                    case 2:
                        if (select.indexOf("3") != -1) {
                            if (select.indexOf("0") != -1) {
                                float sp10 = Float.parseFloat(sp[0]);
                                float sp13 = Float.parseFloat(sp[2]);
                                maxSp = sp10 > sp13 ? sp10 : sp13;
                            } else if (select.indexOf("1") != -1) {
                                float sp10 = Float.parseFloat(sp[0]);
                                float sp11 = Float.parseFloat(sp[1]);
                                maxSp = sp10 > sp11 ? sp10 : sp11;
                            } else {
                                // 其它组合按三项中的最大值
                                float spWin = Float.parseFloat(sp[0]);
                                float spDraw = Float.parseFloat(sp[1]);
                                float spLose = Float.parseFloat(sp[2]);
                                if (spWin > spDraw) {
                                    maxSp = spWin > spLose ? spWin : spLose;
                                } else {
                                    maxSp = spDraw > spLose ? spDraw : spLose;
                                }
                            }
                        } else {
                            // With no 3, the pair is read as 1 and 0 and compares positions 2 and
                            // 1.
                            float sp13 = Float.parseFloat(sp[2]);
                            float sp11 = Float.parseFloat(sp[1]);
                            maxSp = sp13 > sp11 ? sp13 : sp11;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
        return maxSp;
    }

    /**
     * Builds the row summary from the stored slots in order: first-slot codes, scores, total
     * goals, then the BQC_ITEMS labels. Empty slots add nothing, and more than four slots give
     * empty text since no case matches.
     */
    private String getTouzhuStr(String matchId) {
        StringBuilder result = new StringBuilder();
        String selected = mSelects.get(matchId);
        if (!TextUtils.isEmpty(selected)) {
            String[] strings = selected.split(";");
            switch (strings.length) {
                case 4:
                    result.append(getSFStr(strings[0]));
                    result.append(getBifenStr(strings[1]));
                    result.append(getJqsStr(strings[2]));
                    result.append(getBqcStr(strings[3]));
                    break;
                case 3:
                    result.append(getSFStr(strings[0]));
                    result.append(getBifenStr(strings[1]));
                    result.append(getJqsStr(strings[2]));
                    break;
                case 2:
                    result.append(getSFStr(strings[0]));
                    result.append(getBifenStr(strings[1]));
                    break;
                case 1:
                    result.append(getSFStr(strings[0]));
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Labels come out in the fixed order 3, 1, 0 whatever order the codes have, so "03" gives the
     * 3 label then the 0 label. The second group uses the same codes with its own labels, and
     * three or more groups give an empty string.
     */
    private String getSFStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            String[] sans = string.split("\\|");
            switch (sans.length) {
                case 1:
                    if (!TextUtils.isEmpty(sans[0])) {
                        if (sans[0].indexOf("3") != -1) {
                            sb.append("主胜 ");
                        }
                        if (sans[0].indexOf("1") != -1) {
                            sb.append("平 ");
                        }
                        if (sans[0].indexOf("0") != -1) {
                            sb.append("客胜 ");
                        }
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(sans[0])) {
                        if (sans[0].indexOf("3") != -1) {
                            sb.append("主胜 ");
                        }
                        if (sans[0].indexOf("1") != -1) {
                            sb.append("平 ");
                        }
                        if (sans[0].indexOf("0") != -1) {
                            sb.append("客胜 ");
                        }
                    }
                    if (!TextUtils.isEmpty(sans[1])) {
                        if (sans[1].indexOf("3") != -1) {
                            sb.append("让球主胜 ");
                        }
                        if (sans[1].indexOf("1") != -1) {
                            sb.append("让球平 ");
                        }
                        if (sans[1].indexOf("0") != -1) {
                            sb.append("让球客胜 ");
                        }
                    }
                    break;
            }
            return sb.toString();
        }
    }

    /**
     * Turns up to three '|'-separated index groups into labels from win_item, ping_item and
     * lose_item in turn. A non-numeric or out-of-range index throws, and getView's catch absorbs
     * it.
     */
    private String getBifenStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            String[] bifens = string.split("\\|");
            switch (bifens.length) {
                case 1:
                    String[] wins = bifens[0].split(",");
                    for (int i = 0; i < wins.length; i++) {
                        sb.append(win_item[Integer.valueOf(wins[i])]).append(" ");
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(bifens[0])) {
                        String[] wins2 = bifens[0].split(",");
                        for (int i = 0; i < wins2.length; i++) {
                            sb.append(win_item[Integer.valueOf(wins2[i])]).append(" ");
                        }
                    }
                    if (!TextUtils.isEmpty(bifens[1])) {
                        String[] pings = bifens[1].split(",");
                        for (int i = 0; i < pings.length; i++) {
                            sb.append(ping_item[Integer.valueOf(pings[i])]).append(" ");
                        }
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(bifens[0])) {
                        String[] wins3 = bifens[0].split(",");
                        for (int i = 0; i < wins3.length; i++) {
                            sb.append(win_item[Integer.valueOf(wins3[i])]).append(" ");
                        }
                    }
                    if (!TextUtils.isEmpty(bifens[1])) {
                        String[] ping3s = bifens[1].split(",");
                        for (int i = 0; i < ping3s.length; i++) {
                            sb.append(ping_item[Integer.valueOf(ping3s[i])]).append(" ");
                        }
                    }
                    if (!TextUtils.isEmpty(bifens[2])) {
                        String[] lose3s = bifens[2].split(",");
                        for (int i = 0; i < lose3s.length; i++) {
                            sb.append(lose_item[Integer.valueOf(lose3s[i])]).append(" ");
                        }
                    }
                    break;
            }
            return sb.toString();
        }

    }

    /**
     * Comma-separated indexes into JQS_ITEMS, each label followed by a space.
     */
    private String getJqsStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            String[] jqss = string.split(",");
            for (int i = 0; i < jqss.length; i++) {
                sb.append(JQS_ITEMS[Integer.parseInt(jqss[i])]).append(" ");
            }
            return sb.toString();
        }
    }

    /**
     * Comma-separated indexes into BQC_ITEMS, each label followed by a space.
     */
    private String getBqcStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            String[] bqcs = string.split(",");
            for (int i = 0; i < bqcs.length; i++) {
                sb.append(BQC_ITEMS[Integer.valueOf(bqcs[i])]).append(" ");
            }
            return sb.toString();
        }
    }

    /**
     * Stores the popup's result by joining the four arguments in order with ';', keeping empty
     * ones as empty slots. "31", "", "1,2", "" become "31;;1,2", and four empty arguments remove
     * the match. onContentChange fires when the string differs from the stored one.
     * matchCountChange fires only when the match goes between no picks and some. The list is
     * redrawn in every case.
     */
    @Override
    public void selectionChanged(String itemid, String spfStrings,
                                 String rqspfStrings, String bfStrings, String jqsStrings) {
        boolean contentChange = false;
        boolean matchCountChange = false;
        StringBuilder rstBuffer = new StringBuilder();
        if (!TextUtils.isEmpty(spfStrings)) {
            rstBuffer.append(spfStrings);
        }
        rstBuffer.append(";");
        if (!TextUtils.isEmpty(rqspfStrings)) {
            rstBuffer.append(rqspfStrings);
        }
        rstBuffer.append(";");
        if (!TextUtils.isEmpty(bfStrings)) {
            rstBuffer.append(bfStrings);
        }
        rstBuffer.append(";");
        if (!TextUtils.isEmpty(jqsStrings)) {
            rstBuffer.append(jqsStrings);
        }
        rstBuffer.append(";");


        // Strips every trailing ';' so the stored string never ends in empty slots and split later
        // returns only the slots that hold something.
        while (rstBuffer.toString().endsWith(";")) {
            rstBuffer.deleteCharAt(rstBuffer.length() - 1);
        }

        String string = mSelects.get(itemid);
        contentChange = !rstBuffer.toString().equals(string);

        // A stored null turning into "31" counts as a count change, while "31" turning into "30"
        // is a content change only.
        if ((TextUtils.isEmpty(rstBuffer) && !TextUtils.isEmpty(string))
                || (!TextUtils.isEmpty(rstBuffer) && (TextUtils.isEmpty(string)))) {
            matchCountChange = true;
        }
        if (rstBuffer.length() == 0) {
            mSelects.remove(itemid);
        } else {
            mSelects.put(itemid, rstBuffer.toString());
        }
        if (mCb != null) {
            Logger2.debug(TAG, "是否应该回调： contentChange = " + contentChange + ", matchCountChange = " + matchCountChange);
            if (contentChange) {
                mCb.onContentChange();
            }
            if (matchCountChange) {
                // Reports (new, previous) and records the new count, the same bookkeeping
                // refreshSelectedSize does.
                mCb.matchCountChange(mSelects.size(), lastsize);
                lastsize = mSelects.size();
            }
        }
        notifyDataSetChanged();
    }
}
