/*
 * Backs a ListView that shows, for each selected match, a header row followed by one editable row
 * per chosen outcome, and keeps each row's multiple, bet records and bonus figures current as they
 * are edited. The constructor sorts the matches by item id and parses a selection string per match
 * into items. Each item's bets come from pairing its match with a counterpart from mMatchDatas and
 * passing both, with a close-derived selection, to BetCombiner. Row positions are never stored:
 * getCount, getItemViewType, getView and SetCurrentFocusEdit all walk mMatches in order, giving
 * each match one header position plus one per item. Text edits, step buttons, the focused-row
 * setter and the bulk setter all rerun the same BetCombiner sequence through the shared scratch
 * fields footBalls and selectTemp, then notify the callback. getAllTouzhuMsg and getTouzhuCode
 * read the resulting bets to produce totals, the bonus range and order strings.
 */
package com.lormevio.lottery.yczs.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.AbstractTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.adapters.FootballBifenAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.BetRecord;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.lottery.yczs.calc.BetCombiner;
import com.lormevio.lottery.yczs.data.YczsMatchdate;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.RewardCalculationUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Items are created here only as SPF or RQSPF outcomes, although getSelectedIds can also lay out
 * CBF, JQS and BQC sections. Several overridden queries further down return null, and setDanSize
 * does nothing.
 */
public class YCZSTouzhuAdapter extends AbstractTouzhuAdapter {

    private static final String TAG = "YCZSTouzhuAdapter";
    private static final boolean DEBUG = false;

    //单关最小投注倍数
    public static int DG_TOUZHU_MIN_MONEY = 10;
    //单关最大投注倍数
    public static int DG_TOUZHU_MAX_MONEY = 199998;
    /**
     * Used only by the decrement button; AmountStepListener increments by a fixed 1.
     */
    public static int DG_TOUZHU_BTN_STEP = 1;//单关+-步进
    /**
     * Also the value the decrement button falls back to at the floor, and the value an empty field
     * is reset to when a step button is clicked.
     */
    public static int DG_TOUZHU_DEF_MONEY = 10;//默认起始投注
    /**
     * Matches shown as group headers, in row order, sorted by item id at construction. Every entry
     * needs a non-empty list in mTouzhuItem, because getCount and getItemViewType throw
     * IllegalStateException otherwise. That is why deleting the last item of a match also removes
     * the match.
     */
    ArrayList<LotteryFootBall> mMatches = new ArrayList<>(0);
    private IDeleteItemCallBack mDeleteCallBack;
    /**
     * Items keyed by match item id. Within a list, SPF items come before RQSPF items, each in the
     * order their selection characters appeared, and list order fixes row order inside a group.
     */
    private HashMap<String, ArrayList<TouzhuItem>> mTouzhuItem = new HashMap<>();
    //view type
    private final int mTypeMatch = 0;
    /**
     * The header row uses type 0 and item rows use 1, matching getViewTypeCount of 2, so ListView
     * only hands getView a convertView of the same kind.
     */
    private final int mTypeItem = 1;
    private LayoutInflater mInflater;
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCallBack;
    private ListView mListView;
    /**
     * Adapter position of the row whose amount field should hold focus, or -1 for none. It is set
     * by a touch or setFocusPos, and reset by bulk edits and deletes.
     */
    public int mLastFocusPosition = -1;
    /**
     * Gate for showError: while false, no toast appears. Focus moving to a different row,
     * ErrorToastRunnable and the flag passed to piliangUpdateTouzhu turn it on.
     */
    private boolean mShowErrorMsg;
    /**
     * When true, the next getView of the focused row raises a too-small amount and posts
     * ErrorToastRunnable, which sets it back to false.
     */
    private boolean mShowErrorToast;
    /**
     * Locale.US keeps '.' as the decimal separator, so the formatted text parses back with
     * Float.valueOf; for example 7.5 becomes "7.50" and then 7.5f.
     */
    private DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Counterpart entries. For each match, the entry whose getMatchid equals the match's item id
     * supplies, via getBall, a second LotteryFootBall whose close value picks the extra selection
     * given to BetCombiner. Every shown match needs one, since its close is read without a null
     * check.
     */
    private ArrayList<YczsMatchdate> mMatchDatas = new ArrayList<>();
    /**
     * Scratch list reused by every bet recomputation. Before each BetCombiner.setSelection call it
     * is cleared and refilled with the match and its counterpart, so recomputations must not
     * interleave.
     */
    ArrayList<LotteryFootBall> footBalls = new ArrayList<>();

    /**
     * Nothing is loaded unless sels, temp and list are all non-null; otherwise the adapter starts
     * empty. listView must be non-null because its focusability is set at once.
     */
    public YCZSTouzhuAdapter(ListView listView, LayoutInflater inflater, HashSet<LotteryFootBall> sels, HashMap<String, String> temp, ArrayList<YczsMatchdate> list, FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
        mInflater = inflater;
        if (sels != null && temp != null && list != null) {
            // sels is a HashSet, so this copy has no defined order until parseSelectes sorts it.
            mMatches.addAll(sels);
            mMatchDatas.addAll(list);
            parseSelectes(temp);
        }
        mListView = listView;
        // FOCUS_AFTER_DESCENDANTS lets the amount fields inside rows take focus; the list focuses
        // itself only when no descendant wants it.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mCallBack = callBack;
    }

    /**
     * Scratch collection of every bet record of every item, rebuilt from empty by both
     * getAllTouzhuMsg and getTouzhuCode.
     */
    ArrayList<BetRecord> lists = new ArrayList<>();

    /**
     * Returns {total multiple, -1, lowest bonus, highest combined bonus}, with the last two
     * rounded to two decimals. Only records with a non-zero multiple count toward the total and
     * the minimum, while calculateMaxBonus sees all records. Example: records with multiples 10
     * and 20 and labels 18.5 and 30 give {30, -1, 18.5, 48.5} if both can win together, otherwise
     * 30 as the last value.
     */
    public float[] getAllTouzhuMsg() {

        int benjin = 0;
        Double minBonus = 0.0;
        Double maxBonus = 0.0;
        // Starts at Double.MAX_VALUE so the first counted label becomes the minimum; it is reset
        // to 0 below when no record was counted.
        minBonus = Double.MAX_VALUE;
        String touzhuCode = "";
        lists.clear();
        for (LotteryFootBall ball : mMatches) {
            // Every match in mMatches must have a list here, or the inner loop throws.
            ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(ball.getItemid());
            for (TouzhuItem item : arrayList) {
                lists.addAll(item.bets);
            }
        }
        for (BetRecord record : lists) {
            if (record.getMultiple() != 0) {
                benjin = benjin + record.getMultiple();

                // Labels must be numeric here: unlike in calculateMaxBonus, a
                // NumberFormatException is not caught and reaches the caller.
                Double tempD = Double.parseDouble(record.getLabel());

                if (minBonus > tempD) {
                    minBonus = tempD;
                }
                touzhuCode = touzhuCode + record.getOrderKey() + ";";
            }
        }
        if (minBonus == Double.MAX_VALUE) {
            minBonus = 0.0;
        }
        maxBonus = calculateMaxBonus(lists);
        if (benjin != 0) {
            touzhuCode = touzhuCode.substring(0, touzhuCode.length() - 1);
        }
        // Formatting and then parsing rounds each bonus to two decimals before it is narrowed to
        // float.
        return new float[]{benjin, -1, Float.valueOf(format.format(minBonus)), Float.valueOf(format.format(maxBonus))};
    }


    /**
     * 计算最大奖金用的
     *
     */
    private Double calculateMaxBonus(ArrayList<BetRecord> alls) {
        // Greedy estimate. Each record i seeds a group, and each later record that can win
        // together with everything already in the group is added; the labels are summed and the
        // largest sum is returned. Only later records are tried, so the group seeded at i never
        // holds earlier ones. Example: with A, B, C, where A and B exclude each other but both fit
        // with C, the groups are {A, C}, {B, C} and {C}.
        Double res = 0.0;
        ArrayList<BetRecord> beinv = new ArrayList<>();
        int len = alls.size();
        for (int i = 0; i < len; i++) {
            BetRecord betRecord = alls.get(i);
            beinv.add(betRecord);
            for (int j = i + 1; j < len; j++) {
                BetRecord betRecord2 = alls.get(j);
                if (canAddToList(beinv, betRecord2)) {
                    beinv.add(betRecord2);
                }
            }
            //开始算哈
            double tempPInt = 0.0;
            for (BetRecord betRecord1 : beinv) {
                double tempPrize = 0.0;
                try {
                    tempPrize = Double.parseDouble(betRecord1.getLabel());
                } catch (NumberFormatException e) {
                }
                tempPInt += tempPrize;
            }
            if (res < tempPInt) {
                res = tempPInt;
            }
            // Cleared so the next seed starts a fresh group.
            beinv.clear();
        }
        return res;
    }

    /**
     * Returns true only when every row of the candidate can occur together with every row of every
     * record already in the group. An empty group, or a candidate with no rows, is accepted. The
     * first conflict breaks out of all three loops.
     */
    private boolean canAddToList(ArrayList<BetRecord> beinv, BetRecord betRecord2) {
        boolean flag = true;
        List<String[]> rows2 = betRecord2.getRows();
        for (String[] betLit2 : rows2) {
            for (BetRecord betRecord1 : beinv) {
                List<String[]> rows1 = betRecord1.getRows();
                for (String[] betLit1 : rows1) {
                    if (!mayHappenTogether(betLit2, betLit1)) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    break;
                }
            }
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Each row is a String array read at index 0 as the match id, 2 as the play type and 3 as the
     * selection. A null row blocks the pairing, and rows from different matches never conflict.
     * Two rows of the same match are judged by RewardCalculationUtils.isPlayWinning, using that
     * match's close as an integer.
     */
    private boolean mayHappenTogether(String[] betLit2, String[] betLit1) {
        if (betLit2 == null || betLit1 == null) {
            return false;
        }
        String betid2 = betLit2[0];
        String betid1 = betLit1[0];
        if (!betid2.equals(betid1)) {
            // 不同场
            return true;
        }
        RewardCalculationUtils.HTPlayType playType2 = RewardCalculationUtils.parsePlayType(betLit2[2]);
        RewardCalculationUtils.HTPlayType playType1 = RewardCalculationUtils.parsePlayType(betLit1[2]);
        String select1 = betLit1[3];
        String select2 = betLit2[3];
        int close = 0;
        try {
            // getCloseById gives "0" for an unknown id. A null or non-numeric close falls to 0
            // through the catch, while "+1" and "-1" parse to 1 and -1.
            close = Integer.parseInt(getCloseById(betLit2[0]));
        } catch (NumberFormatException e) {
            close = 0;
        }
        if (RewardCalculationUtils.isPlayWinning(playType2, select2, playType1, select1, close)) {
            return true;
        }
        return false;
    }

    /**
     * Searches mMatches only, not mMatchDatas; the first match with this id wins.
     */
    private String getCloseById(String matchId) {
        String close = "0";
        for (LotteryFootBall matchInfo : mMatches) {
            if (matchId.equals(matchInfo.getItemid())) {
                close = matchInfo.getClose();
                break;
            }
        }
        return close;
    }

    /**
     * Returns five strings: order keys of bets with a non-zero multiple joined by ';', per-match
     * selection conditions joined by ';', counterpart close conditions joined by ';', comma-joined
     * ids with each match followed by its counterpart, and an HH line. Example: match A with SPF 3
     * and RQSPF 1 and 0, whose counterpart B has close -1, gives "A>SPF=3+RQSPF=1/0",
     * "B>SPF=3+RQSPF=0", "A,B" and "HH|A>SPF=3+RQSPF=1/0,B>SPF=3+RQSPF=0|2*1".
     */
    public String[] getTouzhuCode() {
        StringBuilder code = new StringBuilder();
        StringBuilder selectCondition = new StringBuilder();
        StringBuilder close = new StringBuilder();
        StringBuilder itemIds = new StringBuilder();
        lists.clear();
        for (int i = 0; i < mMatches.size(); i++) {
            // As in getAllTouzhuMsg, every match must have an item list here.
            ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(mMatches.get(i).getItemid());
            itemIds.append(mMatches.get(i).getItemid()).append(",");
            LotteryFootBall matchInfo1 = null;
            for (int j = 0; j < mMatchDatas.size(); j++) {
                if (mMatches.get(i).getItemid().equals(mMatchDatas.get(j).getMatchid())) {
                    matchInfo1 = mMatchDatas.get(j).getBall();
                    // The counterpart id follows the match id, so ids come out in pairs; a match
                    // with no counterpart contributes only its own id.
                    itemIds.append(matchInfo1.getItemid()).append(",");
                    break;
                }
            }
            if (matchInfo1 != null) {
                String matchClose = matchInfo1.getClose();
                // Close 1 or +1 adds the counterpart condition SPF=0 with RQSPF=3, and close -1
                // adds the reverse. Any other close adds nothing for this match.
                if ("1".equals(matchClose) || "+1".equals(matchClose)) {

                    close.append(matchInfo1.getItemid()).append(">SPF=0+RQSPF=3").append(";");

                } else if ("-1".equals(matchClose)) {
                    close.append(matchInfo1.getItemid()).append(">SPF=3+RQSPF=0").append(";");
                }
            }
            //下面拼接选项条件，如 id>SPF=3/1+RQSPF=3/1;
            String spfSelect = "";
            String rqspfSelect = "";
            // Each code is followed by '/', in item order, so SPF choices 3 and 1 build "3/1/"
            // before trimming. This loop also refills lists with every bet for the order keys
            // below.
            for (TouzhuItem ball : arrayList) {
                lists.addAll(ball.bets);
                String type = ball.type;
                if ("SPF".equals(type)) {
                    spfSelect = spfSelect + ball.code + "/";
                } else if ("RQSPF".equals(type)) {
                    rqspfSelect = rqspfSelect + ball.code + "/";
                }
            }

            // The three branches below exclude each other through their emptiness tests; a match
            // with neither SPF nor RQSPF items adds no condition.
            if (!TextUtils.isEmpty(spfSelect) && !TextUtils.isEmpty(rqspfSelect)) {
                //同时存在
                if (spfSelect.endsWith("/")) {
                    spfSelect = spfSelect.substring(0, spfSelect.length() - 1);
                }
                if (rqspfSelect.endsWith("/")) {
                    rqspfSelect = rqspfSelect.substring(0, rqspfSelect.length() - 1);
                }

                selectCondition.append(mMatches.get(i).getItemid()).append(">SPF=").append(spfSelect).append("+RQSPF=").append(rqspfSelect).append(";");
            }
            if (!TextUtils.isEmpty(spfSelect) && TextUtils.isEmpty(rqspfSelect)) {
                if (spfSelect.endsWith("/")) {
                    spfSelect = spfSelect.substring(0, spfSelect.length() - 1);
                }
                selectCondition.append(mMatches.get(i).getItemid()).append(">SPF=").append(spfSelect).append(";");

            }
            if (TextUtils.isEmpty(spfSelect) && !TextUtils.isEmpty(rqspfSelect)) {
                if (rqspfSelect.endsWith("/")) {
                    rqspfSelect = rqspfSelect.substring(0, rqspfSelect.length() - 1);
                }
                selectCondition.append(mMatches.get(i).getItemid()).append(">RQSPF=").append(rqspfSelect).append(";");
            }

        }
        for (BetRecord record : lists) {
            if (record.getMultiple() != 0) {

                code.append(record.getOrderKey()).append(";");
            }
        }
        // This and the next three blocks each drop one trailing separator; an empty builder stays
        // an empty string.
        String codeStr = code.toString();
        if (code.toString().endsWith(";")) {
            codeStr = code.substring(0, code.length() - 1);
        } else {
            codeStr = code.toString();
        }

        String string = itemIds.toString();
        if (itemIds.toString().endsWith(",")) {
            string = itemIds.substring(0, itemIds.length() - 1);
        } else {
            string = itemIds.toString();
        }


        String closeStr = "";
        if (close.toString().endsWith(";")) {
            closeStr = close.substring(0, close.length() - 1);
        } else {
            closeStr = close.toString();
        }

        String temp2 = "";
        if (selectCondition.toString().endsWith(";")) {
            temp2 = selectCondition.substring(0, selectCondition.length() - 1);
        } else {
            temp2 = selectCondition.toString();
        }

        // replaceAll takes a regex; the escaped ';' matches a literal semicolon and turns each
        // separator into ','. The close part and its leading comma are added only when at least
        // one close condition exists.
        String HH = "HH|" + temp2.replaceAll("\\;", ",") + (TextUtils.isEmpty(closeStr) ? "" : "," + closeStr.replaceAll("\\;", ",")) + "|2*1";
        return new String[]{codeStr.toString(), temp2.toString(), closeStr.toString(), string.toString(), HH.toString()};
    }


    public void setmDeleteCallBack(IDeleteItemCallBack mDeleteCallBack) {
        this.mDeleteCallBack = mDeleteCallBack;
    }

    /**
     * Called after DeleteClickListener has removed an item and refreshed the list.
     */
    public interface IDeleteItemCallBack {
        void itemDelete();
    }

    /**
     * Takes effect on the next getView of that position: the row requests focus and, when flag is
     * true, raises a too-small amount and shows the error toast.
     */
    public void setFocusPos(int pos, boolean flag) {
        mLastFocusPosition = pos;
        mShowErrorToast = flag;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns the boxed position rather than a data object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 修改当前获取焦点的投注项倍数
     *
     * @param change
     */
    public void SetCurrentFocusEdit(int change) {
        // Sets the focused item's multiple to change as given, with no range check, reruns
        // BetCombiner for it, then refreshes the list and callback. A focused header row matches
        // no item, so nothing changes but the refresh still runs. Any exception is logged, not
        // thrown.
        try {
            if (mLastFocusPosition != -1) {//已获取焦点
                Logger2.debug(TAG, "修改前：" + mTouzhuItem.toString());
                int start = 0;
                for (int i = 0; i < mMatches.size(); i++) {
                    LotteryFootBall ball = mMatches.get(i);
                    ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(ball.getItemid());
                    // Each group spans start (its header) up to start+size, and items lie strictly
                    // after start. Example: groups of 2 and 3 items occupy 0..2 and 3..6, so
                    // position 5 skips the first group and gives index 5-3-1 = 1 in the second.
                    if (mLastFocusPosition < (start + arrayList.size() + 1) && mLastFocusPosition > start) {
                        TouzhuItem item = arrayList.get(mLastFocusPosition - start - 1);
                        Logger2.debug(TAG, "修改前的投注内容：" + item.toString());
                        item.amount = change;//焦点项的倍数改为change
                        BetCombiner combiner = BetCombiner.getInstance();
                        ArrayList<BetRecord> records = new ArrayList<>();

                        selectTemp.clear();
                        footBalls.clear();
                        LotteryFootBall matchInfo1 = null;
                        for (int j = 0; j < mMatchDatas.size(); j++) {
                            if (item.itemId.equals(mMatchDatas.get(j).getMatchid())) {
                                matchInfo1 = mMatchDatas.get(j).getBall();
                                break;
                            }
                        }
                        LotteryFootBall matchInfo = null;
                        for (int k = 0; k < mMatches.size(); k++) {
                            if (item.itemId.equals(mMatches.get(k).getItemid())) {
                                matchInfo = mMatches.get(k);
                                break;
                            }
                        }
                        footBalls.add(matchInfo);
                        footBalls.add(matchInfo1);
                        // Close 1 or +1 gives the counterpart "0|3", close -1 gives "3|0", and
                        // anything else maps it to null.
                        String matchClose = matchInfo1.getClose();
                        String close = null;
                        if ("1".equals(matchClose) || "+1".equals(matchClose)) {
                            close = "0|3";
                        } else if ("-1".equals(matchClose)) {
                            close = "3|0";
                        }
                        String s = "";
                        // RQSPF codes get a leading '|', mirroring the "SPF|RQSPF" layout that
                        // parseSelectes reads and getSelectedIds writes.
                        if ("RQSPF".equals(item.type)) {
                            s = "|" + item.code;
                        } else {
                            s = item.code;
                        }
                        selectTemp.put(matchInfo.getItemid(), s);

                        selectTemp.put(matchInfo1.getItemid(), close);
                        // Same sequence as every other recompute site: configure the combiner with
                        // the multiple, both matches and selectTemp, then collect its records.
                        combiner.setSelection(item.amount, footBalls, selectTemp);
                        records.addAll(combiner.calculateBets());
                        item.bets.clear();
                        item.bets.addAll(records);
                        // Only the first two records are compared, so calculateBets must return at
                        // least two; the bonus range spans their labels.
                        item.minBonus = Math.min(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
                        item.maxBonus = Math.max(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));

                        Logger2.debug(TAG, "修改后的投注内容：" + item.toString());
                        break;
                    }
                    start = start + arrayList.size() + 1;
                }
                Logger2.debug(TAG, "修改后：" + mTouzhuItem.toString());
                notifyDataSetChanged();
                if (mCallBack != null) {
                    mCallBack.onContentChange();
                }
            } else {
                Logger2.error(TAG, "没有获取焦点！");
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }

    }


    /**
     * 批量修改投注
     *
     * @param change
     */
    public void piliangUpdateTouzhu(int change, boolean flag) {

        // Applies change to every item of every match, with no range check, and recomputes each
        // item's bets. Unlike SetCurrentFocusEdit, exceptions propagate. Resetting
        // mLastFocusPosition drops row focus, and flag decides whether later edits may show
        // toasts.
        Collection<ArrayList<TouzhuItem>> values = mTouzhuItem.values();
        for (ArrayList<TouzhuItem> value : values) {
            for (TouzhuItem item : value) {
                item.amount = change;
                BetCombiner combiner = BetCombiner.getInstance();
                ArrayList<BetRecord> records = new ArrayList<>();

                selectTemp.clear();
                footBalls.clear();
                LotteryFootBall matchInfo1 = null;
                for (int j = 0; j < mMatchDatas.size(); j++) {
                    if (item.itemId.equals(mMatchDatas.get(j).getMatchid())) {
                        matchInfo1 = mMatchDatas.get(j).getBall();
                        break;
                    }
                }
                LotteryFootBall matchInfo = null;
                for (int k = 0; k < mMatches.size(); k++) {
                    if (item.itemId.equals(mMatches.get(k).getItemid())) {
                        matchInfo = mMatches.get(k);
                        break;
                    }
                }
                footBalls.add(matchInfo);
                footBalls.add(matchInfo1);
                String matchClose = matchInfo1.getClose();
                String close = null;
                if ("1".equals(matchClose) || "+1".equals(matchClose)) {
                    close = "0|3";
                } else if ("-1".equals(matchClose)) {
                    close = "3|0";
                }
                String s = "";
                if ("RQSPF".equals(item.type)) {
                    s = "|" + item.code;
                } else {
                    s = item.code;
                }
                selectTemp.put(matchInfo.getItemid(), s);

                selectTemp.put(matchInfo1.getItemid(), close);
                combiner.setSelection(item.amount, footBalls, selectTemp);
                records.addAll(combiner.calculateBets());
                item.bets.clear();
                item.bets.addAll(records);
                item.minBonus = Math.min(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
                item.maxBonus = Math.max(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
            }

        }

        mLastFocusPosition = -1;
        mShowErrorMsg = flag;
        notifyDataSetChanged();
        if (mCallBack != null) {
            mCallBack.onContentChange();
        }
    }

    /**
     * One selectable outcome of one match. Its odds and desc come from the match's odds list,
     * amount is its multiple, and bets and the bonus range are recomputed whenever amount changes.
     */
    public class TouzhuItem {
        String itemId;
        String type;
        /**
         * The raw selection character. For SPF and RQSPF it equals code; for CBF, getSelectedIds
         * reads it as an integer position.
         */
        String selection;
        float odds;
        String code;//3  1  0
        String desc;
        int amount = DG_TOUZHU_DEF_MONEY; //touzhu
        /**
         * Smallest and largest label of the first two bet records; only maxBonus is displayed.
         */
        float minBonus;
        float maxBonus;
        ArrayList<BetRecord> bets = new ArrayList<>();

        @Override
        public String toString() {
            return "TouzhuItem{" +
                    "itemId='" + itemId + '\'' +
                    ", type='" + type + '\'' +
                    ", sel='" + selection + '\'' +
                    ", code='" + code + '\'' +
                    ", desc='" + desc + '\'' +
                    ", peilv=" + odds +
                    ", touzhu=" + amount +
                    '}';
        }
    }


    /**
     * Shows desc followed by the odds in parentheses, with the parenthesized part at 10dp; for
     * example desc D and odds 1.85 give "D(1.85)" with "(1.85)" smaller.
     */
    private CharSequence getTypeStr(TouzhuItem item) {
        String typeStr = item.desc + "(" + item.odds + ")";
        SpannableString ss = new SpannableString(typeStr);
        ss.setSpan(new AbsoluteSizeSpan(10, true), item.desc.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Only the number is colored: the span starts after the prefix and stops one character before
     * the end, leaving the trailing unit unstyled.
     */
    private CharSequence getJiangjinStr(TouzhuItem item) {
        String jiangjin = "预计奖金：" + item.maxBonus + "元";
        SpannableString ss = new SpannableString(jiangjin);
        ss.setSpan(new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_selected_num)), "预计奖金：".length(), ss.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Finds the row by walking the groups as getItemViewType does. A realPosition of 0 is the
        // match header; otherwise inner = realPosition - 1 indexes the item list, and show_divider
        // is true for each item after a group's first.
        int start = 0;
        int type = mTypeMatch;
        TouzhuItem item = null;
        LotteryFootBall ball = null;
        int inner = 0;
        boolean show_divider = false;
        for (int i = 0; i < mMatches.size(); i++) {
            LotteryFootBall match = mMatches.get(i);
            ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(match.getItemid());
            if (position >= (start + arrayList.size() + 1)) {
                start = start + arrayList.size() + 1;
            } else {
                ball = match;
                int realPosition = position - start;
                if (realPosition == 0) {
                    type = mTypeMatch;
                    item = null;
                    inner = 0;
                } else {
                    type = mTypeItem;
                    inner = realPosition - 1;
                    item = arrayList.get(inner);
                    show_divider = inner > 0;
                }
                break;
            }
        }
        // Inflation depends only on the computed type. A recycled convertView already matches,
        // because getItemViewType gives the same type for this position.
        if (convertView == null) {
            if (type == mTypeMatch) {
                convertView = mInflater.inflate(R.layout.touzhu_fb_danguan_item_match, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.touzhu_fb_yczs_item, parent, false);
            }
        }
        if (type == mTypeMatch) {
            TextView vs = (TextView) ViewCache.findCachedView(convertView, R.id.tv_touzhu_fbdanguan_hn);
            TextView gn = (TextView) ViewCache.findCachedView(convertView, R.id.tv_touzhu_fbdanguan_gn);
            TextView qihao = (TextView) ViewCache.findCachedView(convertView, R.id.tv_touzhu_fbdanguan_qihao);
            // The name is set only when non-empty, so an empty name leaves the view's existing
            // text.
            if (!TextUtils.isEmpty(ball.getName())) {
                qihao.setText(ball.getName());
            }
            String hn = ball.getHn().trim();
            String gnStr = ball.getGn().trim();
            // Both names are cut to five characters before any close is appended.
            if (hn.length() > 5) {
                hn = hn.substring(0, 5);
            }
            if (gnStr.length() > 5) {
                gnStr = gnStr.substring(0, 5);
            }
            if (TextUtils.isEmpty(ball.getClose())) {
                gn.setText(gnStr);
                vs.setText(hn);
            } else {
                // A close without '-' is shown with a '+' prefix in one color, and any other close
                // is shown as is in another. For example, getHn "Alpha" with close 1 shows
                // "Alpha(+1)" with "(+1)" colored.
                boolean positive = true;
                if (ball.getClose().contains("-")) {
                    positive = false;
                }
                String hn2 = null;
                int color = 0;
                if (positive) {
                    hn2 = hn + "(" + "+" + ball.getClose() + ")";
                    color = convertView.getContext().getResources().getColor(R.color.football_big_color);
                } else {
                    //-
                    hn2 = hn + "(" + ball.getClose() + ")";
                    color = convertView.getContext().getResources().getColor(R.color.football_small_color);
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hn2);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), hn.length(), hn2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                vs.setText(spannableStringBuilder);
                gn.setText(gnStr);
            }
        } else {
            TextView tvType = (TextView) ViewCache.findCachedView(convertView, R.id.tv_fbdanguan_item_type);
            TextView touzhuDown = (TextView) ViewCache.findCachedView(convertView, R.id.tv_fbdanguan_item_money_dec);
            TextView touzhuUp = (TextView) ViewCache.findCachedView(convertView, R.id.tv_fbdanguan_item_money_inc);
            final EditText tvTouzhu = (EditText) ViewCache.findCachedView(convertView, R.id.et_fbdanguan_item_touzhu);
            TextView jiangjinyuGu = (TextView) ViewCache.findCachedView(convertView, R.id.tv_fbdanguan_item_jiangjin);
            ImageView cancel = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_fbdanguan_item_delete);
            View divider = ViewCache.findCachedView(convertView, R.id.v_fbdanguan_item_divider);
            divider.setVisibility(show_divider ? View.VISIBLE : View.GONE);
            // Two rows in total means one match with one item; the divider is then shown even
            // though it is that group's first item.
            if (getCount() == 2) {
                divider.setVisibility(View.VISIBLE);
            }
            // The previous watcher, kept in the tag, must come off before any setText below;
            // otherwise rebinding a recycled row would write this text into the old row's item and
            // rerun its bets.
            if (tvTouzhu.getTag() != null) {
                tvTouzhu.removeTextChangedListener((AmountTextWatcher) tvTouzhu.getTag());
            }
            // Cleared first so requestFocus or clearFocus during binding does not reach a listener
            // bound to an earlier position.
            tvTouzhu.setOnFocusChangeListener(null);
            if (mLastFocusPosition == position) {
                if (!tvTouzhu.isFocused()) {
                    tvTouzhu.requestFocus();
                }
                if (mShowErrorToast) {
                    String error = null;
                    // Amounts below the minimum are raised to it here, before the text is bound.
                    if (item.amount < (DG_TOUZHU_MIN_MONEY)) {
                        error = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        item.amount = (DG_TOUZHU_MIN_MONEY);
                    } else if (item.amount == (0)) {
                        error = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        item.amount = (DG_TOUZHU_MIN_MONEY);
                    }
                    if (error != null) {
                        tvTouzhu.setText(String.valueOf(item.amount));
                        // The new watcher is not attached yet, so a fresh one is run by hand to
                        // recompute bets and the bonus text for the raised amount.
                        new AmountTextWatcher(convertView, item).afterTextChanged(tvTouzhu.getText());
                    }
                    // Posted whenever mShowErrorToast is set and run 100 ms later; the runnable
                    // clears the flag, so only this binding triggers it.
                    tvTouzhu.postDelayed(new ErrorToastRunnable(error, convertView), 100);
                }
            } else {
                if (tvTouzhu.isFocused()) {
                    tvTouzhu.clearFocus();
                }
            }
            tvType.setText(getTypeStr(item));
            // This setText does not trigger a recompute, because the new watcher is attached only
            // further down.
            tvTouzhu.setText(String.valueOf(item.amount));
            // The whole amount starts selected, so typing replaces it.
            tvTouzhu.setSelection(0, tvTouzhu.getText().length());
            jiangjinyuGu.setText(getJiangjinStr(item));

            // On release the touched row becomes the focused position. Returning false lets the
            // EditText still handle the touch and take focus itself.
            tvTouzhu.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        mLastFocusPosition = position;
                        if (mLastFocusPosition != position) {
                            if (!tvTouzhu.isFocused()) {
                                tvTouzhu.requestFocus();
                            }
                        }
                    }
                    return false;
                }
            });
            tvTouzhu.setOnFocusChangeListener(new FocusChangeListener(convertView, item, position));
            // The watcher is saved in the tag so the next binding of this view can remove it.
            AmountTextWatcher amountTextWatcher = new AmountTextWatcher(convertView, item);
            tvTouzhu.addTextChangedListener(amountTextWatcher);
            tvTouzhu.setTag(amountTextWatcher);
            touzhuUp.setOnClickListener(new AmountStepListener(tvTouzhu, true, convertView));
            touzhuDown.setOnClickListener(new AmountStepListener(tvTouzhu, false, convertView));
            // The delete acts on these match and item objects rather than on a position.
            cancel.setOnClickListener(new DeleteClickListener(ball, item));

        }
        return convertView;
    }

    /**
     * Turns toasts on when a row other than the recorded focus gains focus. Losing focus, or
     * refocusing the recorded row, changes nothing.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {

        private TouzhuItem item;
        private int position;
        private View view;

        public FocusChangeListener(View view, TouzhuItem item, int position) {
            this.view = view;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mLastFocusPosition != position) {
                if (hasFocus) {
                    mShowErrorMsg = true;
                }

            }
        }
    }

    /**
     * Removes one item. When it was the match's last, the match leaves both mMatches and
     * mTouzhuItem so getCount keeps its rule, and matchCountChange receives the new count and the
     * count before removal.
     */
    private class DeleteClickListener implements View.OnClickListener {

        private LotteryFootBall ball;
        private TouzhuItem item;

        public DeleteClickListener(LotteryFootBall ball, TouzhuItem item) {
            this.ball = ball;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            String itemid = ball.getItemid();
            ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(itemid);
            arrayList.remove(item);
            if (arrayList.size() == 0) {//删除数据
                mTouzhuItem.remove(itemid);
                mMatches.remove(ball);
                if (mCallBack != null) {
                    mCallBack.matchCountChange(mMatches.size(), mMatches.size() + 1);
                }
            }
            mLastFocusPosition = -1;
            notifyDataSetChanged();
            if (mCallBack != null) {
                mCallBack.onContentChange();
            }

            if (mDeleteCallBack != null) {
                mDeleteCallBack.itemDelete();
            }
        }
    }


    /**
     * 投注金额加减在对话框布局的监听
     */
    public class AmountStepListener implements View.OnClickListener {
        private EditText editText;
        private View view;
        //true：增
        private boolean increse;

        public AmountStepListener(EditText editText, boolean increse, View view) {
            this.view = view;
            this.editText = editText;
            this.increse = increse;
        }

        @Override
        public void onClick(View v) {
            // An empty field is reset to the default. Otherwise increase adds 1 and decrease
            // subtracts the step, but at or below the minimum the value becomes the default and
            // the minimum message is shown; with the defaults, 11 becomes 10 and 10 stays 10. The
            // text must parse as an int. setText then fires the row's AmountTextWatcher, which
            // stores the amount and recomputes bets; for example 199998 increased to 199999 is cut
            // back to 199998 there.
            String amount = editText.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                editText.setText(String.valueOf(DG_TOUZHU_DEF_MONEY));
            } else {
                int am = Integer.valueOf(amount);
                if (increse) {
                    am++;
                } else {
                    if (am <= DG_TOUZHU_MIN_MONEY) {
                        am = DG_TOUZHU_DEF_MONEY;
                        showError("最少" + DG_TOUZHU_MIN_MONEY + "倍", view);
                    } else {
                        am = am - DG_TOUZHU_BTN_STEP;
                    }
                }
                editText.setText(String.valueOf(am));
                // The caret goes to the end after the watcher may have rewritten the text.
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * One Toast is reused for every message, so a new error replaces the shown text instead of
     * stacking another toast.
     */
    Toast mToast;

    //显示报错的信息
    private void showError(CharSequence content, View convertView) {
        // Nothing appears unless mShowErrorMsg is set. The toast is pinned near the row's amount
        // field.
        if (mShowErrorMsg) {
            if (mToast == null) {
                mToast = Toast.makeText(mInflater.getContext().getApplicationContext(), content, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(content);
            }

            EditText et = (EditText) ViewCache.findCachedView(convertView, R.id.et_fbdanguan_item_touzhu);
            //输入框水平中点是X
            int x = et.getLeft() + et.getWidth() / 2;
            //listview的顶部 + 条目顶部 - 输入框高度 是Y
            int y = mListView.getTop() + convertView.getTop() - et.getHeight();
            // For example, list top 0, row top 200 and field height 40 give y = 160, one field
            // height above the row; x is measured from the field's left inside its parent.
            mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
            mToast.show();
        }
    }

    //在切换焦点情况下的提示信息
    private final class ErrorToastRunnable implements Runnable {
        private View anchor;
        private String error;

        private ErrorToastRunnable(String error, View anchor) {
            this.error = error;
            this.anchor = anchor;
        }

        @Override
        public void run() {
            // Forces toasts on for this message even if mShowErrorMsg was off, then clears
            // mShowErrorToast so the focused row's next binding does not repeat it.
            mShowErrorMsg = true;
            showError(error, anchor);
            mShowErrorToast = false;
        }
    }

    @Override
    public int getCount() {
        // Each match adds one header row plus one row per item, so items 2 and 3 give 7. A match
        // with a null or empty list throws IllegalStateException.
        int count = 0;
        for (LotteryFootBall ball : mMatches) {
            ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(ball.getItemid());
            if (arrayList == null || arrayList.size() == 0) {
                throw new IllegalStateException("删除项目未清理mMatches！！！");
            } else {
                count = count + arrayList.size() + 1;//1:match
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a header even when there are no matches; a position past the last group
        // gets the item type.
        if (position == 0) {
            return mTypeMatch;
        } else {
            int start = 0;
            for (LotteryFootBall ball : mMatches) {
                ArrayList<TouzhuItem> arrayList = mTouzhuItem.get(ball.getItemid());
                if (arrayList == null || arrayList.size() == 0) {
                    throw new IllegalStateException("删除项目未清理mMatches！！！");
                } else {
                    //有效
                    if (position == start) {
                        return mTypeMatch;
                    } else {
                        if (position < (start + arrayList.size() + 1)) {
                            return mTypeItem;
                        }
                    }
                    start = start + arrayList.size() + 1;//1:match
                }
            }
        }
        return mTypeItem;
    }

    @Override
    public int getSelectedMatches() {
        // Counts item rows, not matches: total rows minus one header per match, so 2 matches with
        // 2 and 3 items give 7 - 2 = 5.
        return getCount() - mMatches.size();
    }

    /**
     * Has no effect, and the dan and odds queries below that return null give callers nothing to
     * use.
     */
    @Override
    public void setDanSize(String danSize) {
    }

    @Override
    public ArrayList<String> getDanData() {
        return null;
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
        // Returns the live list, so changes made by a caller show up in this adapter's rows.
        return mMatches;
    }

    @Override
    public String getMinWinValue() {
        return null;
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        return null;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        return null;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        HashMap<String, LotteryFootBall> map = new HashMap<>(mMatches.size());
        for (LotteryFootBall ball : mMatches) {
            map.put(ball.getItemid(), ball);
        }
        return map;
    }

    /**
     * Scratch map from match item id to selection string, and from counterpart id to the close
     * selection (possibly null); it is cleared before each bet recomputation.
     */
    HashMap<String, String> selectTemp = new HashMap<>();

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Rebuilds, per match, a selection string in the layout parseSelectes reads: SPF choices
        // first, then '|' before RQSPF choices, so SPF items 3 and 1 with RQSPF item 0 give
        // "31|0". CBF, JQS and BQC sections are set off with ';', padded so that JQS follows the
        // second ';' and BQC the third.
        HashMap<String, String> map = new HashMap<>(mSelects.size());
        Set<Map.Entry<String, ArrayList<TouzhuItem>>> entries = mTouzhuItem.entrySet();
        for (Map.Entry<String, ArrayList<TouzhuItem>> entry : entries) {//选中项目
            String key = entry.getKey();
            ArrayList<TouzhuItem> value = entry.getValue();
            StringBuilder ids = new StringBuilder();
            // Starts as SPF so leading SPF items add no separator.
            String type = "SPF";
            int bf = 0;
            for (TouzhuItem item : value) {//选中内容
                if (!item.type.equals(type)) {
                    int index;
                    int length;
                    // A trailing comma from the previous section is dropped before the new
                    // separator is added.
                    if (ids.length() > 0 && ids.charAt(ids.length() - 1) == ',') {
                        //删除,
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    if (item.type.equals("RQSPF")) {
                        ids.append("|");
                    } else if (item.type.equals("CBF")) {
                        ids.append(";");
                    } else if (item.type.equals("JQS")) {
                        index = getCharAppearCount(ids.toString(), ';');
                        if (index == 0) {
                            ids.append(";;");
                        } else if (index == 1) {
                            ids.append(";");
                        }

                    } else if (item.type.equals("BQC")) {
                        index = getCharAppearCount(ids.toString(), ';');
                        length = 3 - index;
                        for (int i = 0; i < length; i++) {
                            ids.append(";");
                        }
                    }
                    type = item.type;
                }
                if (type.equals("SPF") || type.equals("RQSPF")) {
                    ids.append(item.selection);//胜平负 用 3 1 0
                } else if (type.equals("CBF")) {
                    // A CBF selection is a flat position across win_item, ping_item and the
                    // positions after them in FootballBifenAdapter. It is split into a group
                    // number and an offset; a new group is padded with one '|' per group skipped,
                    // and items within a group are comma-separated.
                    int pos = Integer.valueOf(item.selection);
                    int t = getBfTypeByPos(pos);
                    int selection = getBftypePosByPos(pos);
                    if (t == bf) {
                        // Directly after a ';' no comma is needed, so a section's first score
                        // follows it directly.
                        ids.append(ids.toString().endsWith(";") ? selection : "," + selection);
                    } else {
                        for (int i = 0; i < t - bf; i++) {
                            //补位|
                            ids.append("|");
                        }
                        bf = t;
                        ids.append(selection);
                    }
                } else {
                    // JQS, BQC and other types append their selection with a trailing comma, which
                    // is trimmed at the end.
                    ids.append(item.selection + ",");
                }
            }
            if (ids.length() > 0 && ids.charAt(ids.length() - 1) == ',') {
                //删除,
                ids.deleteCharAt(ids.length() - 1);
            }
            map.put(key, ids.toString());
        }
        return map;
    }

    /**
     * Counts occurrences of c; used to decide how many ';' padding marks a section still needs.
     */
    private int getCharAppearCount(String str, char c) {
        int num = 0;
        char[] chars = str.toCharArray();
        for (char aChar : chars) {
            if (aChar == c) {
                ++num;
            }
        }
        return num;
    }

    /**
     * Sorts the matches, then reads each match's non-empty entry in temp only up to the first ';',
     * splitting it at '|' into SPF and RQSPF choices; "31|0" gives SPF items 3 and 1 and RQSPF
     * item 0. A match whose entry is missing or empty gets no list, and getCount then throws.
     */
    private void parseSelectes(HashMap<String, String> temp) {
        //排序
        Collections.sort(mMatches, new Comparator() {

            @Override
            public int compare(Object ob1, Object ob2) {
                // Compares item ids as strings, so "10" sorts before "9".
                return compareItemIds((LotteryFootBall) ob1, (LotteryFootBall) ob2);
            }

            private int compareItemIds(LotteryFootBall ball1, LotteryFootBall ball2) {
                return ball1.getItemid().compareTo(ball2.getItemid());
            }
        });

        for (LotteryFootBall ball : mMatches) {
            String itemid = ball.getItemid();
            String selections = temp.get(itemid);
            if (!TextUtils.isEmpty(selections)) {
                if (!mTouzhuItem.containsKey(itemid)) {
                    mTouzhuItem.put(itemid, new ArrayList<TouzhuItem>());
                }
                String[] singles = selections.split(";");
                if (singles.length > 0 && !TextUtils.isEmpty(singles[0])) {
                    // An empty SPF part, as in "|3", skips SPF parsing but still parses the RQSPF
                    // part.
                    String[] sfs = singles[0].split("\\|");
                    if (!TextUtils.isEmpty(sfs[0])) {
                        parseFbSpf(sfs[0], ball);
                    }
                    if (sfs.length > 1 && !TextUtils.isEmpty(sfs[1])) {
                        parseFbRfspf(sfs[1], ball);
                    }
                }//场次 spf + rqspf
            }//选项
        }//场次
    }

    /**
     * Creates one SPF item per character of sel, taking odds from the comma-separated getSpf value
     * at index 0, 1 or 2 for codes 3, 1 and 0. It computes the item's bets before adding it to the
     * match's list, which parseSelectes has already created.
     */
    private void parseFbSpf(String sel, LotteryFootBall fb) {
        // split("") yields single characters; the emptiness check below skips any empty element
        // the split produces.
        String[] itemSel = sel.split("");
        String[] code = fb.getSpf().split(",");
        for (int i = 0; i < itemSel.length; i++) {
            if (!TextUtils.isEmpty(itemSel[i])) {//  --> 3,1,0
                TouzhuItem item = new TouzhuItem();
                item.itemId = fb.getItemid();
                item.type = "SPF";
                item.selection = itemSel[i];//3 1  0

                if ("3".equals(itemSel[i])) {
                    item.odds = Float.valueOf(code[0]);
                    item.code = "3";
                    item.desc = "主胜";
                } else if ("1".equals(itemSel[i])) {
                    item.odds = Float.valueOf(code[1]);
                    item.code = "1";
                    item.desc = "平";
                } else if ("0".equals(itemSel[i])) {
                    item.odds = Float.valueOf(code[2]);
                    item.code = "0";
                    item.desc = "客胜";
                }
                BetCombiner combiner = BetCombiner.getInstance();
                ArrayList<BetRecord> records = new ArrayList<BetRecord>();

                selectTemp.clear();
                footBalls.clear();

                LotteryFootBall matchInfo1 = null;
                for (int j = 0; j < mMatchDatas.size(); j++) {
                    if (fb.getItemid().equals(mMatchDatas.get(j).getMatchid())) {
                        matchInfo1 = mMatchDatas.get(j).getBall();
                        break;
                    }
                }
                footBalls.add(fb);
                footBalls.add(matchInfo1);

                // Same close rule as the other recompute sites; the counterpart found above must
                // exist.
                String matchClose = matchInfo1.getClose();
                String close = null;
                if ("1".equals(matchClose) || "+1".equals(matchClose)) {
                    close = "0|3";
                } else if ("-1".equals(matchClose)) {
                    close = "3|0";
                }

                String s;
                // SPF selections go in without a prefix, while parseFbRfspf puts '|' in front of
                // the code.
                s = item.code;
                selectTemp.put(fb.getItemid(), s);

                selectTemp.put(matchInfo1.getItemid(), close);
                combiner.setSelection(item.amount, footBalls, selectTemp);
                records.addAll(combiner.calculateBets());
                item.bets.clear();
                item.bets.addAll(records);
                item.minBonus = Math.min(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
                item.maxBonus = Math.max(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));

                mTouzhuItem.get(fb.getItemid()).add(item);
            }
        }
    }

    /**
     * Mirrors parseFbSpf for the RQSPF part, with odds taken from getRqspf and the selection
     * stored as '|' plus the code.
     */
    private void parseFbRfspf(String sel, LotteryFootBall fb) {
        String[] itemSel = sel.split("");
        String[] code = fb.getRqspf().split(",");
        for (int i = 0; i < itemSel.length; i++) {
            if (!TextUtils.isEmpty(itemSel[i])) {
                TouzhuItem item = new TouzhuItem();
                item.itemId = fb.getItemid();
                item.type = "RQSPF";
                item.selection = itemSel[i];

                if ("3".equals(itemSel[i])) {
                    item.odds = Float.parseFloat(code[0]);
                    item.code = "3";
                    item.desc = "让球主胜";
                } else if ("1".equals(itemSel[i])) {
                    item.odds = Float.valueOf(code[1]);
                    item.code = "1";
                    item.desc = "让平";
                } else if ("0".equals(itemSel[i])) {
                    item.odds = Float.valueOf(code[2]);
                    item.code = "0";
                    item.desc = "让球客胜";
                }
                BetCombiner combiner = BetCombiner.getInstance();
                ArrayList<BetRecord> records = new ArrayList<BetRecord>();

                selectTemp.clear();
                footBalls.clear();

                LotteryFootBall matchInfo1 = null;
                for (int j = 0; j < mMatchDatas.size(); j++) {
                    if (fb.getItemid().equals(mMatchDatas.get(j).getMatchid())) {
                        matchInfo1 = mMatchDatas.get(j).getBall();
                        break;
                    }
                }
                footBalls.add(fb);
                footBalls.add(matchInfo1);

                String matchClose = matchInfo1.getClose();
                String close = null;
                if ("1".equals(matchClose) || "+1".equals(matchClose)) {
                    close = "0|3";
                } else if ("-1".equals(matchClose)) {
                    close = "3|0";
                }

                String s;
                s = "|" + item.code;
                selectTemp.put(fb.getItemid(), s);

                selectTemp.put(matchInfo1.getItemid(), close);
                combiner.setSelection(item.amount, footBalls, selectTemp);
                records.addAll(combiner.calculateBets());
                item.bets.clear();
                item.bets.addAll(records);
                item.minBonus = Math.min(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
                item.maxBonus = Math.max(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));

                mTouzhuItem.get(fb.getItemid()).add(item);
            }
        }
    }

    /**
     * Maps a flat score position to group 0 below win_item's length, 1 within ping_item's span
     * after it, and 2 beyond. If win_item had 3 entries and ping_item 2, positions 0-2, 3-4 and 5
     * onward would fall in groups 0, 1 and 2.
     */
    private int getBfTypeByPos(int pos) {
        if (pos < FootballBifenAdapter.win_item.length) {
            return 0;
        } else if (pos < (FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Offset of pos within the group getBfTypeByPos picks; with the same lengths 3 and 2, position
     * 4 gives 1 and position 6 gives 1.
     */
    private int getBftypePosByPos(int pos) {
        if (pos >= (FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length)) {
            pos = pos - FootballBifenAdapter.win_item.length - FootballBifenAdapter.ping_item.length;
        } else if (pos >= FootballBifenAdapter.win_item.length) {
            pos = pos - FootballBifenAdapter.win_item.length;
        }
        return pos;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, ArrayList<TouzhuItem>> getMtouzhuItem() {
        return mTouzhuItem;
    }

    /**
     * Tied to one row's amount field and item. Each text change stores the new multiple,
     * recomputes that item's bets and bonus text, and notifies the callback.
     */
    private class AmountTextWatcher implements TextWatcher {

        private EditText editText;
        private View view;
        private TouzhuItem item;

        public AmountTextWatcher(View view, TouzhuItem item) {
            this.view = view;
            editText = (EditText) ViewCache.findCachedView(view, R.id.et_fbdanguan_item_touzhu);
            this.item = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String tip = null;
            // Starts at the minimum, which is what an emptied field ends up storing.
            int value = DG_TOUZHU_MIN_MONEY;
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    value = Integer.valueOf(editText.getText().toString());
                    //输入0时改为最小倍数
                    if ("0".equals(s.toString().trim())) {
                        value = DG_TOUZHU_MIN_MONEY;
                        editText.setText(String.valueOf(value));
                        editText.setSelection(editText.length());
                    } else if (value != 0 && value < DG_TOUZHU_MIN_MONEY) {
                        tip = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                    } else if (value > DG_TOUZHU_MAX_MONEY) {
                        value = DG_TOUZHU_MAX_MONEY;
                        editText.setText(String.valueOf(value));
                        editText.setSelection(editText.length());
                        tip = "最多" + DG_TOUZHU_MAX_MONEY + "倍";
                    }
                } catch (Exception e) {
                    value = DG_TOUZHU_MAX_MONEY;
                    editText.setText(String.valueOf(value));
                    editText.setSelection(editText.length());
                    tip = "最多" + DG_TOUZHU_MAX_MONEY + "倍";
                    showError(tip, view);
                    return;
                }
            } else {
                tip = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
            }
            if (!TextUtils.isEmpty(tip)) {
                showError(tip, view);
            }
            // An emptied field stores the minimum without writing it back, so the box stays empty
            // while the bets use the minimum.
            if (TextUtils.isEmpty(editText.getText())) {//设置空
                item.amount = value;
                item.amount = (DG_TOUZHU_MIN_MONEY);
                editText.setSelection(editText.getText().length());
            } else {
                item.amount = (Integer.valueOf(editText.getText().toString()));
                editText.setSelection(editText.getText().length());
            }
            BetCombiner combiner = BetCombiner.getInstance();
            ArrayList<BetRecord> records = new ArrayList<>();

            selectTemp.clear();
            footBalls.clear();
            LotteryFootBall matchInfo1 = null;
            for (int j = 0; j < mMatchDatas.size(); j++) {
                if (item.itemId.equals(mMatchDatas.get(j).getMatchid())) {
                    matchInfo1 = mMatchDatas.get(j).getBall();
                    break;
                }
            }
            LotteryFootBall matchInfo = null;
            for (int k = 0; k < mMatches.size(); k++) {
                if (item.itemId.equals(mMatches.get(k).getItemid())) {
                    matchInfo = mMatches.get(k);
                    break;
                }
            }
            footBalls.add(matchInfo);
            footBalls.add(matchInfo1);
            String matchClose = matchInfo1.getClose();
            String close = null;
            if ("1".equals(matchClose) || "+1".equals(matchClose)) {
                close = "0|3";
            } else if ("-1".equals(matchClose)) {
                close = "3|0";
            }
            String s2 = "";
            if ("RQSPF".equals(item.type)) {
                s2 = "|" + item.code;
            } else {
                s2 = item.code;
            }
            selectTemp.put(matchInfo.getItemid(), s2);

            selectTemp.put(matchInfo1.getItemid(), close);
            combiner.setSelection(item.amount, footBalls, selectTemp);
            records.addAll(combiner.calculateBets());
            item.bets.clear();
            item.bets.addAll(records);
            item.minBonus = Math.min(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
            item.maxBonus = Math.max(Float.valueOf(records.get(0).getLabel()), Float.valueOf(records.get(1).getLabel()));
            // Only this row's bonus text is refreshed; the list itself is not rebuilt here.
            TextView jiangjinyuGu = (TextView) ViewCache.findCachedView(view, R.id.tv_fbdanguan_item_jiangjin);
            jiangjinyuGu.setText(getJiangjinStr(item));

            if (mCallBack != null) {
                mCallBack.onContentChange();
            }

        }
    }
}
