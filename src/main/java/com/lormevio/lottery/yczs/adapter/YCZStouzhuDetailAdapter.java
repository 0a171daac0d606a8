/*
 * Backs a RecyclerView of bet rows in which each selected match gets a title row followed by one
 * editable row per chosen outcome, and each row's multiple feeds a bet calculation. When all its
 * inputs are given, the constructor sorts the matches and turns each selection string, such as
 * "31|0", into TouzhuItem objects. For each item it pairs the match with a second match from the
 * YczsMatchdate list and asks the shared BetCombiner for that pair's bet records. Row positions
 * are worked out on every call by walking mMatches and the item lists in mTouzhuItem, so each
 * match in mMatches must keep at least one item. The text box, the step buttons and the bulk
 * setters rewrite item money and rebuild bets; these paths and the delete icon then notify the
 * TouzhuBallCallBack. getAllTouzhuMsg, getTouzhuCode and getSelectedIds read the state back as
 * totals, order strings and selection strings.
 */
package com.lormevio.lottery.yczs.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.adapters.FootballBifenAdapter;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class YCZStouzhuDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "YCZStouzhuDetailAdapter";
    private static final boolean DEBUG = false;

    /**
     * Limits, step and starting value for a row's multiple, read by the watcher, the step buttons,
     * the bind code and the bulk setters. They are public, static and not final, so an assignment
     * changes them for every instance.
     */
    public static int DG_TOUZHU_MIN_MONEY = 10;
    public static int DG_TOUZHU_MAX_MONEY = 199998;
    public static int DG_TOUZHU_BTN_STEP = 1;
    public static int DG_TOUZHU_DEF_MONEY = 10;

    private IDeleteItemCallBack mDeleteCallBack;


    /**
     * Selected matches in the order parseSelectes sorts them. Each entry must have a non-empty
     * list under its item id in mTouzhuItem, and getItemCount and getItemViewType throw otherwise.
     */
    ArrayList<LotteryFootBall> mMatches = new ArrayList<>(0);
    /**
     * Outcome rows keyed by match item id. parseSelectes and DeleteClickListener remove a key
     * together with its match, which keeps this map and mMatches aligned.
     */
    private HashMap<String, ArrayList<TouzhuItem>> mTouzhuItem
            = new HashMap<>();

    /**
     * View types returned by getItemViewType: 0 for a match title row, 1 for an editable outcome
     * row.
     */
    private final int mTypeMatch = 0;
    private final int mTypeItem = 1;
    private LayoutInflater mInflater;
    private RecyclerView mListView;
    /**
     * Adapter position of the row whose box should hold focus, or -1 for none. Touches and
     * setFocusPos set it, and piliangUpdateTouzhu clears it.
     */
    public int mLastFocusPosition = -1;
    /**
     * When true, the next bind of the focused row raises a multiple below the minimum and posts a
     * toast. ErrorToastRunnable sets it back to false when it runs.
     */
    private boolean mShowErrorToast;
    private boolean mShowErrorMsg;
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCallBack;
    /**
     * Locale.US keeps '.' as the decimal separator, so Float.valueOf in getAllTouzhuMsg can parse
     * the formatted text. For example, 3.14159 formats to "3.14".
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * The adapter stays empty unless all three collections are given. mMatchDatas is filled before
     * parseSelectes because parsing looks up each match's paired entry there. Field initialisers
     * declared lower in the class still run before this body.
     */
    public YCZStouzhuDetailAdapter(RecyclerView listView,
                                   LayoutInflater inflater,
                                   HashSet<LotteryFootBall> matches,
                                   HashMap<String, String> selectes,
                                   ArrayList<YczsMatchdate> matchdate,
                                   FootBallTouzhuAdapter.TouzhuBallCallBack callBack) {
        mInflater = inflater;
        if (matches != null && selectes != null && matchdate != null) {
            mMatches.addAll(matches);
            mMatchDatas.addAll(matchdate);
            parseSelectes(selectes);
        }

        mListView = listView;
        // Lets the EditTexts in the rows take focus ahead of the RecyclerView itself.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        mCallBack = callBack;
    }

    @Override
    public int getItemCount() {
        // Counts one title row plus one row per item for each match. For example, item lists of
        // sizes 2 and 1 give 3 + 2 = 5 rows.
        int count = 0;

        for (LotteryFootBall match : mMatches) {
            ArrayList<TouzhuItem> touzhuItem = mTouzhuItem.get(match.getItemid());
            // This exception enforces that a match left without items has already been removed
            // from mMatches, as DeleteClickListener does.
            if (touzhuItem == null || touzhuItem.size() == 0)
                throw new IllegalStateException("删除项目未清理mMatches！！！");

            count += touzhuItem.size() + 1;
        }

        return count;
    }

    /**
     * Maps a flat position to a row type by walking the matches in order. With item lists of sizes
     * 2 and 1, position 0 is a title, 1 and 2 are items, 3 is a title and 4 is an item. Positions
     * past the end fall through to the item type.
     */
    @Override
    public int getItemViewType(final int position) {
        int index = 0;
        if (position == index)
            return mTypeMatch;

        for (LotteryFootBall match : mMatches) {
            final ArrayList<TouzhuItem> touzhuItem = mTouzhuItem.get(match.getItemid());
            if (touzhuItem == null || touzhuItem.size() == 0)
                throw new IllegalStateException("删除项目未清理mMatches！！！");

            if (position == index)
                return mTypeMatch;

            if (position < index + touzhuItem.size() + 1)
                return mTypeItem;

            index += touzhuItem.size() + 1;
        }

        return mTypeItem;
    }


    /**
     * Title rows and outcome rows inflate different layouts; viewType comes from getItemViewType
     * for the same position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == mTypeMatch) {
            v = mInflater.inflate(R.layout.touzhu_fb_danguan_item_match, parent, false);
            viewHolder = new TitleHolder(v);
            return viewHolder;
        }

        v = mInflater.inflate(R.layout.touzhu_fb_yczs_item, parent, false);
        viewHolder = new EditHolder(v);
        return viewHolder;
    }

    /**
     * Repeats the walk from getItemViewType to find either the match for a title row or the item
     * for an outcome row. On an outcome row only position_item is set by the loop.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        boolean showDivider = false;

        int index = 0;
        LotteryFootBall position_match = null;
        TouzhuItem position_item = null;
        int viewType = mTypeMatch;
        for (LotteryFootBall match : mMatches) {
            final ArrayList<TouzhuItem> touzhuItem = mTouzhuItem.get(match.getItemid());
            // Skips whole matches until position falls inside the current block of one title row
            // plus its items.
            if (position >= index + touzhuItem.size() + 1) {
                index += touzhuItem.size() + 1;
                continue;
            }
            if (position == index) {
                viewType = mTypeMatch;
                position_match = match;
            } else {
                viewType = mTypeItem;
                // Index within this match's items: the position minus the rows of earlier matches
                // and minus this match's title row. The first item (i = 0) gets no divider.
                int i = position - 1 - index;
                position_item = touzhuItem.get(i);
                if (i > 0)
                    showDivider = true;
            }
            break;
        }

        if (viewType == mTypeMatch) {
            TitleHolder titleHolder = (TitleHolder) holder;
            if (!TextUtils.isEmpty(position_match.getName())) {
                titleHolder.tvQihao.setText(position_match.getName());
            }

            // Both team names are cut to at most five characters before display.
            String gn = position_match.getGn().trim();
            String hn = position_match.getHn().trim();
            if (hn.length() > 5) {
                hn = hn.substring(0, 5);
            }
            if (gn.length() > 5) {
                gn = gn.substring(0, 5);
            }

            if (TextUtils.isEmpty(position_match.getClose())) {
                titleHolder.tvGn.setText(gn);
                titleHolder.tvHn.setText(hn);
            } else {
                // A close value containing '-' is shown as it is and coloured with
                // football_small_color. Any other non-empty value gets a '+' prefix and
                // football_big_color.
                boolean isLosePoint = position_match.getClose().contains("-") ? true : false;
                String point = isLosePoint ? position_match.getClose() : "+" + position_match.getClose();
                hn += "(" + point + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(hn);
                // Start of the bracketed part. For a cut name "Arsen" and close "1", hn becomes
                // "Arsen(+1)" (9 chars) and point is "+1", so the span runs from 9 - 2 - 2 = 5 to
                // 9 and covers "(+1)".
                int dx_bf_length = hn.length() - point.length() - 2;
                ForegroundColorSpan colorSpan = isLosePoint ?
                        new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_small_color))
                        : new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_big_color));
                builder.setSpan(colorSpan, dx_bf_length, hn.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                titleHolder.tvHn.setText(builder);
                titleHolder.tvGn.setText(gn);
            }


        } else if (viewType == mTypeItem) {
            EditHolder editHolder = (EditHolder) holder;
            final TextView txtType = editHolder.tvType;
            TextView txtDec = editHolder.tvDec;
            TextView txtInc = editHolder.tvInc;
            final EditText etTouzhu = editHolder.etTouzhu;
            final TextView tvJiangjin = editHolder.tvJiangjin;
            ImageView ivDelete = editHolder.ivDelete;
            final View divider = editHolder.divider;

            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

            // A total of two rows can only be a single match with a single item; in that case the
            // divider is shown even though i is 0.
            if (getItemCount() == 2) {
                divider.setVisibility(View.VISIBLE);
            }

            // A recycled holder still carries the watcher of the item it showed before. Removing
            // it stops the setText below from writing this item's value into that other item.
            if (etTouzhu.getTag() != null) {
                etTouzhu.removeTextChangedListener((MoneyTextWatcher) etTouzhu.getTag());
            }

            // After a rebind, this restores focus to the row recorded by a touch or by
            // setFocusPos. When mShowErrorToast is set, it also enforces the minimum multiple on
            // that row.
            if (mLastFocusPosition == position) {
                if (!etTouzhu.isFocused()) {
                    etTouzhu.requestFocus();
                }
                if (mShowErrorToast) {
                    String errmsg = null;
                    // With a positive minimum, any money below it, zero included, is raised to the
                    // minimum here, before the text is set from it.
                    if (position_item.money < DG_TOUZHU_MIN_MONEY) {
                        errmsg = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        position_item.money = DG_TOUZHU_MIN_MONEY;
                    } else if (position_item.money == 0) {
                        errmsg = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        position_item.money = DG_TOUZHU_MIN_MONEY;
                    }
                    if (errmsg != null) {
                        // The toast is posted 100 ms later. When it runs it clears
                        // mShowErrorToast, so later binds of this row stop posting it.
                        etTouzhu.postDelayed(new ErrorToastRunnable(errmsg, holder.itemView), 100);
                    }
                }
            }

            txtType.setText(getTypeStr(position_item));
            // The text is set while no watcher is attached, so binding does not rerun the bet
            // calculation. Selecting the whole value makes typing replace it.
            etTouzhu.setText(String.valueOf(position_item.money));
            etTouzhu.setSelection(0, etTouzhu.getText().length());
            tvJiangjin.setText(getJiangjinStr(position_item));
            // Records this row as focused when the finger lifts. Returning false leaves the
            // EditText's own touch handling, cursor and keyboard in place.
            etTouzhu.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mLastFocusPosition = position;
                        if (mLastFocusPosition != position && !etTouzhu.isFocused())
                            etTouzhu.requestFocus();
                    }
                    return false;
                }
            });

            // The watcher is kept in the view tag so the next bind of this holder can detach it.
            MoneyTextWatcher watcher = new MoneyTextWatcher(holder.itemView, position_item);
            etTouzhu.addTextChangedListener(watcher);
            etTouzhu.setTag(watcher);

            // The step buttons only change the text; this row's watcher then clamps the value and
            // recomputes the bets.
            txtInc.setOnClickListener(new StepClickListener(etTouzhu, true, holder.itemView));
            txtDec.setOnClickListener(new StepClickListener(etTouzhu, false, holder.itemView));
            ivDelete.setOnClickListener(new DeleteClickListener(position_match, position_item));
        }
    }

    /**
     * Scratch list of bet records shared by getAllTouzhuMsg and getTouzhuCode. Each of them clears
     * and refills it in match order.
     */
    ArrayList<BetRecord> lists = new ArrayList<>();

    /**
     * Returns {sum of nonzero multiples, -1, smallest label among records with a nonzero multiple,
     * result of calculateMaxBonus}, with the last two rounded to two decimals. Records with
     * multiple 0 are left out of the first and third values but are still passed to
     * calculateMaxBonus.
     */
    public float[] getAllTouzhuMsg() {

        lists.clear();

        for (LotteryFootBall match : mMatches) {
            ArrayList<TouzhuItem> itemid = mTouzhuItem.get(match.getItemid());
            for (TouzhuItem its : itemid) {
                lists.addAll(its.bets);
            }
        }

        Double minBs = 0.0;
        Double maxBs = Double.MAX_VALUE;
        int totalNum = 0;
        String betCodes = "";
        int weight = -1;
        for (BetRecord item : lists) {
            int multiple = item.getMultiple();
            if (multiple == 0) {
                continue;
            }
            totalNum += multiple;
            // Each label must parse as a double here; unlike calculateMaxBonus, this loop has no
            // catch for it.
            Double bonus = Double.parseDouble(item.getLabel());
            if (maxBs > bonus) {
                maxBs = bonus;
            }
            betCodes += item.getOrderKey() + ";";
        }

        // maxBs holds the smallest label seen. With no counted record it is still
        // Double.MAX_VALUE, so it is reported as 0.
        if (maxBs == Double.MAX_VALUE) {
            maxBs = 0.0;
        }
        minBs = calculateMaxBonus(lists);

        if (totalNum != 0) {
            betCodes = betCodes.substring(0, betCodes.length() - 1);//去掉最后一个；
        }

        return new float[]{totalNum, weight, Float.valueOf(mFormat.format(maxBs)), Float.valueOf(mFormat.format(minBs))};
    }

    /**
     * For each record i, builds a group starting with i and greedily adds each later record that
     * can co-occur with every record already in the group, then sums the group's labels. The
     * method returns the largest sum. For A, B, C where only A and C conflict, i = 0 gives {A, B},
     * i = 1 gives {B, C} and i = 2 gives {C}. Labels that fail to parse add nothing, and an empty
     * list returns 0.
     */
    private Double calculateMaxBonus(ArrayList<BetRecord> listsBetRecord) {
        Double maxResult = 0.0D;
        ArrayList<BetRecord> listBetRecord = new ArrayList<>();

        int len = listsBetRecord.size();
        for (int i = 0; i < len; i++) {
            listBetRecord.add(listsBetRecord.get(i));
            for (int j = i + 1; j < len; j++) {
                BetRecord nextRecord = listsBetRecord.get(j);
                if (canAddToList(listBetRecord, nextRecord)) {
                    listBetRecord.add(nextRecord);
                }
            }

            Double result = 0.0D;
            for (BetRecord betRecord : listBetRecord) {
                try {
                    result += Double.parseDouble(betRecord.getLabel());
                } catch (NumberFormatException e) {
                }
            }

            if (maxResult < result) {
                maxResult = result;
            }

            listBetRecord.clear();
        }

        return maxResult;
    }

    /**
     * True only when every row of betRecord is compatible with every row of every record already
     * in the group, so an empty group accepts any record.
     */
    @SuppressWarnings("unchecked")
    private boolean canAddToList(ArrayList<BetRecord> listBetRecord, BetRecord betRecord) {
        for (String[] rows : betRecord.getRows()) {
            for (BetRecord lbr : listBetRecord) {
                for (String[] crow : lbr.getRows()) {
                    if (mayHappenTogether(rows, crow) == false) {
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Rows are compared by field 0 (match id), field 2 (play type) and field 3 (option). A null
     * row makes the pair incompatible, and rows from different matches are always compatible.
     */
    private boolean mayHappenTogether(String[] row, String[] crow) {

        boolean result = false;

        if (row == null || crow == null) {
            return false;
        }

        final String fbId_1 = row[0];
        final String fbId_2 = crow[0];

        if (!fbId_1.equals(fbId_2)) {
            result = true;
        } else {

            RewardCalculationUtils.HTPlayType playType_1 = RewardCalculationUtils.parsePlayType(row[2]);
            RewardCalculationUtils.HTPlayType playType_2 = RewardCalculationUtils.parsePlayType(crow[2]);

            String option_1 = row[3];
            String option_2 = crow[3];

            int resultScore = 0;

            // For the same match, the outcome check uses that match's close value as an integer.
            // It falls back to 0 when the value does not parse as an int.
            try {
                String fbClose = getCloseById(fbId_1);
                resultScore = Integer.parseInt(fbClose);
            } catch (NumberFormatException e) {
            }

            result = RewardCalculationUtils.isPlayWinning(playType_1, option_1, playType_2, option_2, resultScore);
        }

        return result;
    }

    /**
     * Looks the close value up in mMatches only, not in the paired YczsMatchdate balls. An id that
     * is not found yields "0".
     */
    private String getCloseById(String matchId) {

        String fbClose = "0";

        for (LotteryFootBall match : mMatches) {

            if (matchId.equals(match.getItemid())) {

                fbClose = match.getClose();
                break;
            }
        }

        return fbClose;
    }

    /**
     * Builds five strings, returned in this order: order keys of records with a nonzero multiple,
     * joined by ';'; per-match SPF/RQSPF codes joined by ';'; fixed codes for the paired matches
     * joined by ';'; match ids, each followed by its paired id, joined by ','; and all codes
     * joined by ',' and wrapped as "HH|...|2*1".
     */
    public String[] getTouzhuCode() {
        StringBuilder betCodes = new StringBuilder();
        StringBuilder spfDsBetCodes = new StringBuilder();
        StringBuilder spfBetCodes = new StringBuilder();
        StringBuilder fbIds = new StringBuilder();
        StringBuilder allBetCodes = new StringBuilder();

        lists.clear();
        for (int i = 0; i < mMatches.size(); i++) {
            ArrayList<TouzhuItem> its = mTouzhuItem.get(mMatches.get(i).getItemid());
            // Each match id is followed by its paired match id when one is found, giving for
            // example "1001,2002".
            fbIds.append(mMatches.get(i).getItemid()).append(",");//全部赛程id
            LotteryFootBall match = null;
            for (int y = 0; y < mMatchDatas.size(); y++) {
                if (mMatches.get(i).getItemid().equals(mMatchDatas.get(y).getMatchid())) {
                    match = mMatchDatas.get(y).getBall();
                    fbIds.append(match.getItemid()).append(",");
                    break;
                }
            }
            String spf = "";
            String rqspf = "";
            // Items are read in stored order, so digits come out in the order parseSelectes
            // created them.
            for (TouzhuItem it : its) {
                lists.addAll(it.bets);
                if ("SPF".equals(it.betType)) {
                    spf += it.code + "/";
                } else if ("RQSPF".equals(it.betType)) {
                    rqspf += it.code + "/";
                }
            }
            // The three branches are exclusive, so each match adds at most one entry. For a match
            // with SPF items 3 and 1 and RQSPF item 0 the entry is "1001>SPF=3/1+RQSPF=0"; with
            // only SPF items it is "1001>SPF=3/1", and with only RQSPF items "1001>RQSPF=0".
            if (!TextUtils.isEmpty(spf) && !TextUtils.isEmpty(rqspf)) {
                // Both strings end with '/' whenever they are non-empty, so the final separator is
                // cut before appending.
                if (spf.endsWith("/")) {
                    spf = spf.substring(0, spf.length() - 1);
                }
                if (rqspf.endsWith("/")) {
                    rqspf = rqspf.substring(0, rqspf.length() - 1);
                }
                spfDsBetCodes.append(mMatches.get(i).getItemid()).append(">SPF=").append(spf)
                        .append("+RQSPF=").append(rqspf).append(";");
                allBetCodes.append(mMatches.get(i).getItemid()).append(">SPF=").append(spf)
                        .append("+RQSPF=").append(rqspf).append(",");
            }
            if (!TextUtils.isEmpty(spf) && TextUtils.isEmpty(rqspf)) {
                if (spf.endsWith("/")) {
                    spf = spf.substring(0, spf.length() - 1);
                }
                spfDsBetCodes.append(mMatches.get(i).getItemid()).append(">SPF=").append(spf).append(";");
                allBetCodes.append(mMatches.get(i).getItemid()).append(">SPF=")
                        .append(spf).append(",");
            }
            if (TextUtils.isEmpty(spf) && !TextUtils.isEmpty(rqspf)) {
                if (rqspf.endsWith("/")) {
                    rqspf = rqspf.substring(0, rqspf.length() - 1);
                }
                spfDsBetCodes.append(mMatches.get(i).getItemid()).append(">RQSPF=")
                        .append(rqspf).append(";");
                allBetCodes.append(mMatches.get(i).getItemid()).append(">RQSPF=")
                        .append(rqspf).append(",");
            }
            // The paired match gets a fixed outcome pair chosen by its close value: "1" or "+1"
            // gives SPF=0+RQSPF=3, "-1" gives SPF=3+RQSPF=0, and any other value adds nothing.
            // These are the same outcomes the combiner receives as "0|3" and "3|0".
            if (match != null) {
                String close = match.getClose();
                if ("1".equals(close) || "+1".equals(close)) {
                    spfBetCodes.append(match.getItemid()).append(">SPF=0+RQSPF=3")
                            .append(";");
                    allBetCodes.append(match.getItemid()).append(">SPF=0+RQSPF=3")
                            .append(",");
                } else if ("-1".equals(close)) {
                    spfBetCodes.append(match.getItemid()).append(">SPF=3+RQSPF=0")
                            .append(";");
                    allBetCodes.append(match.getItemid()).append(">SPF=3+RQSPF=0")
                            .append(",");
                }
            }
        }

        // lists was refilled above in match order, so the order keys follow the displayed row
        // order.
        for (BetRecord item : lists) {
            if (item.getMultiple() != 0) {
                betCodes.append(item.getOrderKey()).append(";");
            }
        }
        // Each builder drops only its final separator, and an empty builder stays empty.
        String betCodesStr = betCodes.toString().endsWith(";") ?
                betCodes.substring(0, betCodes.length() - 1) : betCodes.toString();
        String fbIdsStr = fbIds.toString().endsWith(",") ?
                fbIds.substring(0, fbIds.length() - 1) : fbIds.toString();
        String spfBetCodesStr = spfBetCodes.toString().endsWith(";") ?
                spfBetCodes.substring(0, spfBetCodes.length() - 1) : spfBetCodes.toString();
        String spfDsBetCodesStr = spfDsBetCodes.toString().endsWith(";") ?
                spfDsBetCodes.substring(0, spfDsBetCodes.length() - 1) : spfDsBetCodes.toString();
        // The combined code is always wrapped, so with no entries the result is "HH||2*1".
        String allBetCodesStr = allBetCodes.toString().endsWith(",") ?
                "HH|" + allBetCodes.substring(0, allBetCodes.length() - 1) + "|2*1"
                : "HH|" + allBetCodes.toString() + "|2*1";

        return new String[]{betCodesStr, spfDsBetCodesStr
                , spfBetCodesStr, fbIdsStr, allBetCodesStr};
    }

    public void setmDeleteCallBack(IDeleteItemCallBack mDeleteCallBack) {
        this.mDeleteCallBack = mDeleteCallBack;
    }

    /**
     * Takes effect on the next bind of that position. onBindViewHolder then requests focus there
     * and, when showToast is true, raises a low multiple to the minimum and posts a toast.
     */
    public void setFocusPos(int pos, boolean showToast) {
        mLastFocusPosition = pos;
        mShowErrorToast = showToast;
    }


    public int getViewTypeCount() {
        return 2;
    }

    public Object getItem(int position) {
        return position;
    }

    /**
     * Ids are the positions themselves, so a row's id changes whenever rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Attached to one outcome row. It clamps the typed multiple, stores it in the item, rebuilds
     * the item's bets through BetCombiner, refreshes the row's bonus text and notifies the
     * callback.
     */
    private class MoneyTextWatcher implements TextWatcher {
        private View itemView;
        private EditText etTouzhu;
        private TouzhuItem item;

        public MoneyTextWatcher(View itemView, TouzhuItem item) {
            this.itemView = itemView;
            // The box is looked up from the row view, which is the same EditText the watcher is
            // attached to in onBindViewHolder.
            etTouzhu = (EditText) itemView.findViewById(R.id.et_fbdanguan_item_touzhu);
            this.item = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable etable) {
            String errormsg = null;
            try {
                if (!TextUtils.isEmpty(etTouzhu.getText())) {
                    // Integer.valueOf throws for text that does not fit an int. That lands in the
                    // catch below and is handled like a value over the maximum.
                    int num = Integer.valueOf(etTouzhu.getText().toString());

                    // A plain "0" is replaced by the minimum. setText re-enters this watcher with
                    // the new text, which runs the whole method, bet calculation included, before
                    // this call continues.
                    if ("0".equals(etable.toString().trim())) {
                        num = DG_TOUZHU_MIN_MONEY;
                        etTouzhu.setText(String.valueOf(num));
                        etTouzhu.setSelection(etTouzhu.length());

                    } else if (num != 0 && num < DG_TOUZHU_MIN_MONEY) {
                        errormsg = "每项最少" + DG_TOUZHU_MIN_MONEY + "倍";

                        num = DG_TOUZHU_MIN_MONEY;
                    } else if (num > DG_TOUZHU_MAX_MONEY) {
                        num = DG_TOUZHU_MAX_MONEY;
                        etTouzhu.setText(String.valueOf(num));
                        etTouzhu.setSelection(etTouzhu.length());

                        errormsg = "每项最多" + DG_TOUZHU_MAX_MONEY + "倍";
                    }
                } else {
                    // An empty box only shows the error; the stored money falls back to the
                    // minimum below.
                    errormsg = "每项最少" + DG_TOUZHU_MIN_MONEY + "倍";
                }
            } catch (Exception e) {
                // The finally block still shows the message before this return. The nested call
                // started by setText has already recalculated with the maximum.
                int num = DG_TOUZHU_MAX_MONEY;
                etTouzhu.setText(String.valueOf(num));
                etTouzhu.setSelection(etTouzhu.length());

                errormsg = "每项最多" + DG_TOUZHU_MAX_MONEY + "倍";

                return;
            } finally {
                if (!TextUtils.isEmpty(errormsg)) {
                    showError(errormsg);
                }
            }

            // Only a value at or above the minimum is stored. Otherwise the item gets the minimum
            // while the box may still show the smaller number, for example "5".
            if (!TextUtils.isEmpty(etTouzhu.getText()) && Integer.valueOf(etTouzhu.getText().toString()) >= DG_TOUZHU_MIN_MONEY) {
                item.money = Integer.valueOf(etTouzhu.getText().toString());
                etTouzhu.setSelection(etTouzhu.getText().length());
            } else {
                item.money = DG_TOUZHU_MIN_MONEY;
                etTouzhu.setSelection(etTouzhu.getText().length());

            }

            // BetCombiner is a shared instance, and selectTemp and footBalls are shared scratch
            // fields. setSelection must therefore come right before calculateBets, with both
            // inputs freshly cleared and refilled.
            BetCombiner combiner = BetCombiner.getInstance();
            ArrayList<BetRecord> datas = new ArrayList<>();
            selectTemp.clear();
            footBalls.clear();
            LotteryFootBall matchball = null;
            // matchball is the paired match from mMatchDatas. It must be found, because its close
            // value is read below.
            for (int y = 0; y < mMatchDatas.size(); y++) {
                if (item.itemId.equals(mMatchDatas.get(y).getMatchid())) {
                    matchball = mMatchDatas.get(y).getBall();
                    break;
                }
            }
            LotteryFootBall football = null;
            for (int y = 0; y < mMatches.size(); y++) {
                if (item.itemId.equals(mMatches.get(y).getItemid())) {
                    football = mMatches.get(y);
                    break;
                }
            }
            // The list order is this match first and its paired match second, the same order the
            // parse methods use.
            footBalls.add(football);
            footBalls.add(matchball);
            String close = matchball.getClose();
            String closes = null;
            // The paired match's selection depends on its close value: "1" or "+1" maps to "0|3",
            // "-1" maps to "3|0", and any other value leaves it null.
            if ("1".equals(close) || "+1".equals(close)) {
                closes = "0|3";
            } else if ("-1".equals(close)) {
                closes = "3|0";
            }
            String codes;
            // An RQSPF code goes after '|', so it lands in the second field of the selection, the
            // same layout parseSelectes splits.
            if ("RQSPF".equals(item.betType)) {
                codes = "|" + item.code;
            } else {
                codes = item.code;
            }
            selectTemp.put(football.getItemid(), codes);
            selectTemp.put(matchball.getItemid(), closes);
            combiner.setSelection(item.money, footBalls, selectTemp);
            datas.addAll(combiner.calculateBets());
            item.bets.clear();
            item.bets.addAll(datas);
            // The bonus range is the smaller and larger label of the first two records, so
            // calculateBets must return at least two.
            item.minBonus = Math.min(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
            item.maxBonus = Math.max(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
            TextView tvJiangjin = (TextView) itemView.findViewById(R.id.tv_fbdanguan_item_jiangjin);
            tvJiangjin.setText(getJiangjinStr(item));

            if (mCallBack != null) {
                mCallBack.onContentChange();
            }
        }
    }

    /**
     * Writes the value into the EditText of the row at adapter position mLastFocusPosition, when
     * that row is an item row on screen. That row's watcher then clamps and recalculates.
     */
    public void SetCurrentFocusEdit(int changeValue) {

        if (mLastFocusPosition != -1) {
            RecyclerView.ViewHolder vh = mListView.findViewHolderForAdapterPosition(mLastFocusPosition);
            if (vh instanceof EditHolder) {
                EditHolder holder = (EditHolder) vh;
                holder.etTouzhu.setText(String.valueOf(changeValue));
                holder.etTouzhu.setSelection(holder.etTouzhu.getText().length());
            }
        }

        // The callback fires whether or not a visible row was updated; the log line runs only when
        // no callback is set.
        if (mCallBack != null) {
            mCallBack.onContentChange();
        } else {
            Logger2.debug(TAG, "没有获取焦点！");
        }
    }

    /**
     * 多选时统一修改倍数
     */
    public void piliangUpdateTouzhu(int money, boolean showErrorMsg) {
        // Every item gets the same money without checking the limits. Its bets and bonus range are
        // then rebuilt in the same way as in MoneyTextWatcher.
        Collection<ArrayList<TouzhuItem>> namesCollection = mTouzhuItem.values();
        Iterator<ArrayList<TouzhuItem>> iterator = namesCollection.iterator();
        while (iterator.hasNext()) {
            for (TouzhuItem item : iterator.next()) {
                item.money = money;
                BetCombiner combiner = BetCombiner.getInstance();
                ArrayList<BetRecord> datas = new ArrayList<>();
                selectTemp.clear();
                footBalls.clear();
                LotteryFootBall matchball = null;
                for (int i = 0; i < mMatchDatas.size(); i++) {
                    if (item.itemId.equals(mMatchDatas.get(i).getMatchid())) {
                        matchball = mMatchDatas.get(i).getBall();
                        break;
                    }
                }
                LotteryFootBall football = null;
                for (int i = 0; i < mMatches.size(); i++) {
                    if (item.itemId.equals(mMatches.get(i).getItemid())) {
                        football = mMatches.get(i);
                        break;
                    }
                }
                footBalls.add(football);
                footBalls.add(matchball);

                String close = matchball.getClose();
                String closes = null;

                if ("1".equals(close) || "+1".equals(close)) {
                    closes = "0|3";
                } else if ("-1".equals(close)) {
                    closes = "3|0";
                }
                String codes;
                if ("RQSPF".equals(item.betType)) {
                    codes = "|" + item.code;
                } else {
                    codes = item.code;
                }

                selectTemp.put(football.getItemid(), codes);
                selectTemp.put(matchball.getItemid(), closes);

                combiner.setSelection(item.money, footBalls, selectTemp);
                datas.addAll(combiner.calculateBets());
                item.bets.clear();
                item.bets.addAll(datas);
                item.minBonus = Math.min(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
                item.maxBonus = Math.max(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
            }
        }

        // Clearing the focus position keeps the rebind from forcing focus or a toast on a row that
        // may now hold another item. The whole list is then rebound with the new values.
        mLastFocusPosition = -1;
        mShowErrorMsg = showErrorMsg;
        notifyDataSetChanged();

        if (mCallBack != null)
            mCallBack.onContentChange();
    }

    /**
     * Only items below the minimum are raised to it and get their bets rebuilt. Items at or above
     * the minimum keep their values and bets, though every row is rebound.
     */
    public void itemUpdateTouzhu() {
        Collection<ArrayList<TouzhuItem>> namesCollection = mTouzhuItem.values();
        Iterator<ArrayList<TouzhuItem>> iterator = namesCollection.iterator();
        while (iterator.hasNext()) {
            for (TouzhuItem item : iterator.next()) {
                if (item.money < DG_TOUZHU_MIN_MONEY) {
                    item.money = DG_TOUZHU_MIN_MONEY;
                    BetCombiner combiner = BetCombiner.getInstance();
                    ArrayList<BetRecord> datas = new ArrayList<>();
                    selectTemp.clear();
                    footBalls.clear();
                    LotteryFootBall matchball = null;
                    for (int i = 0; i < mMatchDatas.size(); i++) {
                        if (item.itemId.equals(mMatchDatas.get(i).getMatchid())) {
                            matchball = mMatchDatas.get(i).getBall();
                            break;
                        }
                    }
                    LotteryFootBall football = null;
                    for (int i = 0; i < mMatches.size(); i++) {
                        if (item.itemId.equals(mMatches.get(i).getItemid())) {
                            football = mMatches.get(i);
                            break;
                        }
                    }
                    footBalls.add(football);
                    footBalls.add(matchball);
                    String close = matchball.getClose();
                    String closes = null;
                    if ("1".equals(close) || "+1".equals(close)) {
                        closes = "0|3";
                    } else if ("-1".equals(close)) {
                        closes = "3|0";
                    }
                    String codes;
                    if ("RQSPF".equals(item.betType)) {
                        codes = "|" + item.code;
                    } else {
                        codes = item.code;
                    }

                    selectTemp.put(football.getItemid(), codes);
                    selectTemp.put(matchball.getItemid(), closes);
                    combiner.setSelection(item.money, footBalls, selectTemp);
                    datas.addAll(combiner.calculateBets());
                    item.bets.clear();
                    item.bets.addAll(datas);
                    item.minBonus = Math.min(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
                    item.maxBonus = Math.max(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
                }
            }
        }

        notifyDataSetChanged();

        if (mCallBack != null) {
            mCallBack.onContentChange();
        }
    }


    /**
     * Shows the description followed by the odds in brackets, with the bracketed part at 10dp. For
     * a two-character description and odds 1.85, the span runs from 2 to 8 and covers "(1.85)".
     */
    private CharSequence getTypeStr(TouzhuItem item) {

        CharSequence typeText = item.description + "(" + item.odds + ")";
        SpannableString spannableString = new SpannableString(typeText);
        spannableString.setSpan(new AbsoluteSizeSpan(10, true), item.description.length(),
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Shows the bonus range on two lines, ending with a one-character unit. The first colour span
     * covers the digits of minBonus. The second starts two characters after them and so covers the
     * space, the line break and maxBonus, stopping before the last character. For min 18.5 and max
     * 23.0 the spans are 5 to 9 and 11 to 17.
     */
    private CharSequence getJiangjinStr(TouzhuItem item) {

        CharSequence contextText = "预计奖金：" + item.minBonus + " - \n" + item.maxBonus + "元";
        SpannableString spannableString = new SpannableString(contextText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_selected_num));
        spannableString.setSpan(colorSpan, "预计奖金：".length(),
                "预计奖金：".length() + String.valueOf(item.minBonus).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_selected_num));
        spannableString.setSpan(colorSpan2, "预计奖金：".length() + String.valueOf(item.minBonus).length() + 2,
                contextText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Number of outcome rows: the total rows minus one title row per match. For example, 5 rows
     * over 2 matches give 3.
     */
    public int getSelectedMatches() {
        return getItemCount() - mMatches.size();
    }

    public void setDanSize(String danCount) {
    }

    /**
     * Sorts the matches, then builds items for each match from its selection string. Matches that
     * end up with no items are removed from both collections.
     */
    private void parseSelectes(HashMap<String, String> selects) {
        // Item ids are compared as strings, so "10" sorts before "9".
        Collections.sort(mMatches, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {

                LotteryFootBall fb1 = (LotteryFootBall) o1;
                LotteryFootBall fb2 = (LotteryFootBall) o2;

                return compareItemIds(fb1, fb2);
            }

            public int compareItemIds(LotteryFootBall fb1, LotteryFootBall fb2) {

                return fb1.getItemid().compareTo(fb2.getItemid());
            }
        });
        Iterator<LotteryFootBall> matchIt = mMatches.iterator();
        while (matchIt.hasNext()) {
            LotteryFootBall match = matchIt.next();
            String fbId = match.getItemid();
            String selection = selects.get(fbId);
            if (TextUtils.isEmpty(selection))
                continue;
            if (!mTouzhuItem.containsKey(fbId)) {
                mTouzhuItem.put(fbId, new ArrayList<TouzhuItem>());
            }
            // Only the part before the first ';' is read. It is split on '|' into SPF digits and
            // RQSPF digits, so "31|0" gives SPF items 3 and 1 plus RQSPF item 0, and "|0" gives
            // only the RQSPF item.
            String[] itemsep = selection.split(";");
            if (itemsep.length > 0) {
                if (!TextUtils.isEmpty(itemsep[0])) {
                    String[] itemstype = itemsep[0].split("\\|");
                    if (!TextUtils.isEmpty(itemstype[0])) {
                        parseFbSpf(itemstype[0], match);
                    }
                    if (itemstype.length > 1 && !TextUtils.isEmpty(itemstype[1])) {
                        parseFbRfspf(itemstype[1], match);
                    }
                }
            }
            // A match that produced no items, for instance because no paired YczsMatchdate entry
            // exists, is dropped from both collections. The iterator's own remove lets the loop
            // continue.
            if (mTouzhuItem.get(fbId).isEmpty()) {
                mTouzhuItem.remove(fbId);
                matchIt.remove();
            }
        }
    }


    /**
     * Creates one SPF item per character of the selection, reading odds from the match's
     * comma-separated SPF list: index 0 for "3", 1 for "1" and 2 for "0". Each item's bets are
     * computed at the default multiple before it is added, so each stored item already has a bonus
     * range.
     */
    private void parseFbSpf(String selection, LotteryFootBall match) {
        String[] sels = selection.split("");
        String[] peilvs = match.getSpf().split(",");
        for (int i = 0; i < sels.length; i++) {
            // split("") yields one string per character; this check skips any empty element the
            // split produces.
            if (TextUtils.isEmpty(sels[i])) continue;
            TouzhuItem item = new TouzhuItem();
            item.itemId = match.getItemid();
            item.betType = "SPF";
            item.selection = sels[i];
            if ("3".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[0]);
                item.code = "3";
                item.description = "主胜";
            } else if ("1".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[1]);
                item.code = "1";
                item.description = "平";
            } else if ("0".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[2]);
                item.code = "0";
                item.description = "客胜";
            }

            BetCombiner combiner = BetCombiner.getInstance();
            ArrayList<BetRecord> datas = new ArrayList<>();
            selectTemp.clear();// 下注内容的集合
            footBalls.clear();
            LotteryFootBall matchball = null;
            for (int y = 0; y < mMatchDatas.size(); y++) {
                if (match.getItemid().equals(mMatchDatas.get(y).getMatchid())) {
                    matchball = mMatchDatas.get(y).getBall();
                    break;
                }
            }

            // Without a paired entry the method returns. The lookup gives the same result for
            // every character, so no SPF item is added for this match.
            if (matchball == null) return;

            footBalls.add(match);
            footBalls.add(matchball);

            String close = matchball.getClose();
            String closes = null;
            if ("1".equals(close) || "+1".equals(close)) {
                closes = "0|3";
            } else if ("-1".equals(close)) {
                closes = "3|0";
            }

            selectTemp.put(match.getItemid(), item.code);
            selectTemp.put(matchball.getItemid(), closes);

            combiner.setSelection(item.money, footBalls, selectTemp);
            datas.addAll(combiner.calculateBets());
            item.bets.clear();
            item.bets.addAll(datas);
            item.minBonus = Math.min(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
            item.maxBonus = Math.max(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));

            mTouzhuItem.get(match.getItemid()).add(item);
        }
    }

    /**
     * Same steps as parseFbSpf for the RQSPF outcomes. Odds come from the match's RQSPF list, and
     * the code is prefixed with '|' in the combiner selection.
     */
    private void parseFbRfspf(String selection, LotteryFootBall match) {
        String[] sels = selection.split("");
        String[] peilvs = match.getRqspf().split(",");
        for (int i = 0; i < sels.length; i++) {
            if (TextUtils.isEmpty(sels[i])) continue;
            TouzhuItem item = new TouzhuItem();
            item.itemId = match.getItemid();
            item.betType = "RQSPF";
            item.selection = sels[i];
            if ("3".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[0]);
                item.code = "3";
                item.description = "让球主胜";
            } else if ("1".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[1]);
                item.code = "1";
                item.description = "让平";
            } else if ("0".equals(sels[i])) {
                item.odds = Float.valueOf(peilvs[2]);
                item.code = "0";
                item.description = "让球客胜";
            }

            BetCombiner combiner = BetCombiner.getInstance();
            ArrayList<BetRecord> datas = new ArrayList<>();
            selectTemp.clear();
            footBalls.clear();
            LotteryFootBall matchball = null;
            for (int y = 0; y < mMatchDatas.size(); y++) {
                if (match.getItemid().equals(mMatchDatas.get(y).getMatchid())) {
                    matchball = mMatchDatas.get(y).getBall();
                    break;
                }
            }

            if (matchball == null) return;

            footBalls.add(match);
            footBalls.add(matchball);

            String close = matchball.getClose();
            String closes = null;
            if ("1".equals(close) || "+1".equals(close)) {
                closes = "0|3";
            } else if ("-1".equals(close)) {
                closes = "3|0";
            }

            selectTemp.put(match.getItemid(), "|" + item.code);
            selectTemp.put(matchball.getItemid(), closes);
            combiner.setSelection(item.money, footBalls, selectTemp);
            datas.addAll(combiner.calculateBets());
            item.bets.clear();
            item.bets.addAll(datas);
            item.minBonus = Math.min(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));
            item.maxBonus = Math.max(Float.valueOf(datas.get(0).getLabel()), Float.valueOf(datas.get(1).getLabel()));

            mTouzhuItem.get(match.getItemid()).add(item);
        }
    }

    /**
     * Splits a flat CBF index into three groups by the lengths of FootballBifenAdapter.win_item
     * and ping_item. Indexes below the first length give 0, those below the sum of both lengths
     * give 1, and any other index gives 2.
     */
    private int getBfTypeByPos(int position) {
        int ret;
        if (position < FootballBifenAdapter.win_item.length) {
            ret = 0;
        } else if (position < FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length) {
            ret = 1;
        } else {
            ret = 2;
        }

        return ret;
    }

    /**
     * Offset of the index within its group. With, say, 13 and 5 entries, index 15 is group 1
     * offset 2, and index 20 is group 2 offset 2.
     */
    private int getBftypePosByPos(int position) {

        int p;

        if (position >= FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length) {
            p = position - FootballBifenAdapter.win_item.length - FootballBifenAdapter.ping_item.length;
        } else if (position >= FootballBifenAdapter.win_item.length) {
            p = position - FootballBifenAdapter.win_item.length;
        } else {
            p = position;
        }

        return p;
    }

    public ArrayList<String> getDanData() {
        return null;
    }


    /**
     * Views of a match title row: the name and the two team names, one of them with its close
     * value.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tvHn;
        TextView tvGn;
        TextView tvQihao;

        public TitleHolder(View itemView) {
            super(itemView);
            tvHn = (TextView) itemView.findViewById(R.id.tv_touzhu_fbdanguan_hn);
            tvGn = (TextView) itemView.findViewById(R.id.tv_touzhu_fbdanguan_gn);
            tvQihao = (TextView) itemView.findViewById(R.id.tv_touzhu_fbdanguan_qihao);
        }

    }

    /**
     * Views of one outcome row. The box and bonus ids match the ones MoneyTextWatcher looks up
     * from the same row view.
     */
    class EditHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvDec;
        TextView tvInc;
        EditText etTouzhu;
        TextView tvJiangjin;
        ImageView ivDelete;
        View divider;

        public EditHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_fbdanguan_item_type);
            tvDec = (TextView) itemView.findViewById(R.id.tv_fbdanguan_item_money_dec);
            tvInc = (TextView) itemView.findViewById(R.id.tv_fbdanguan_item_money_inc);
            etTouzhu = (EditText) itemView.findViewById(R.id.et_fbdanguan_item_touzhu);
            tvJiangjin = (TextView) itemView.findViewById(R.id.tv_fbdanguan_item_jiangjin);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_fbdanguan_item_delete);
            divider = itemView.findViewById(R.id.v_fbdanguan_item_divider);
        }
    }

    /**
     * Scratch inputs for BetCombiner. footBalls holds a match and its paired match, and selectTemp
     * maps each of their ids to a selection; each calculation clears both first.
     */
    ArrayList<LotteryFootBall> footBalls = new ArrayList<>();
    /**
     * Paired-match entries, looked up by match id in the parse and recalculation code and in
     * getTouzhuCode.
     */
    private ArrayList<YczsMatchdate> mMatchDatas = new ArrayList<>();
    private HashMap<String, String> selectTemp = new HashMap<>();

    /**
     * Removes one item from its match's list. When it was the last one, the match leaves both
     * collections so getItemCount does not throw.
     */
    private class DeleteClickListener implements View.OnClickListener {

        private TouzhuItem item;
        private LotteryFootBall match;

        public DeleteClickListener(LotteryFootBall match, TouzhuItem item) {
            this.match = match;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            String fbId = match.getItemid();
            ArrayList<TouzhuItem> it = mTouzhuItem.get(fbId);
            it.remove(item);
            if (it.size() == 0) {
                mTouzhuItem.remove(fbId);
                mMatches.remove(match);//手动删除match

                if (mCallBack != null) {
                    // Reports the new and previous match counts; going from 3 matches to 2 reports
                    // (2, 3).
                    mCallBack.matchCountChange(mMatches.size(), mMatches.size() + 1);
                }
            }

            // The whole list is rebound because removing one row shifts the positions and view
            // types of all rows after it.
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
     * Moves the multiple by DG_TOUZHU_BTN_STEP. An empty box becomes the default value, and
     * decreasing at or below the minimum pins it there with an error. Increasing has no upper
     * check here; the row's watcher clamps to the maximum when setText triggers it.
     */
    public class StepClickListener implements View.OnClickListener {
        private EditText edit;
        private boolean inc;
        private View itemView;

        public StepClickListener(EditText et, boolean btnInc, View itemView) {
            this.itemView = itemView;
            edit = et;
            inc = btnInc;
        }

        @Override
        public void onClick(View v) {
            String money = edit.getText().toString();
            if (TextUtils.isEmpty(money)) {
                edit.setText(String.valueOf(DG_TOUZHU_DEF_MONEY));
            } else {
                int num = Integer.valueOf(money);
                if (inc) {
                    num += DG_TOUZHU_BTN_STEP;
                } else {
                    if (num <= DG_TOUZHU_MIN_MONEY) {
                        num = DG_TOUZHU_MIN_MONEY;
                        showError("每项最少" + DG_TOUZHU_MIN_MONEY + "倍");
                    } else {
                        num -= DG_TOUZHU_BTN_STEP;
                    }
                }
                money = String.valueOf(num);
                edit.setText(money);
                edit.setSelection(edit.getText().length());
            }

        }

    }

    /**
     * Read only for the initial capacity passed to the map in getSelectedIds.
     */
    protected HashMap<String, String> mSelects = new HashMap<>();

    /**
     * One selectable outcome of a match. code and selection hold the outcome digit, odds holds its
     * rate, and money holds the multiple, starting at the default. bets holds the records from the
     * last calculation, and minBonus and maxBonus the smaller and larger label of the first two.
     */
    public class TouzhuItem {
        String itemId;//比赛id
        String betType;
        String selection;
        String code;
        String description;
        float odds;
        int money = DG_TOUZHU_DEF_MONEY;
        ArrayList<BetRecord> bets = new ArrayList<>();//下注记录
        float minBonus, maxBonus; //预计奖金最小，最大

        @Override
        public String toString() {
            return "TouzhuItem{" +
                    "itemId='" + itemId + '\'' +
                    ", type='" + betType + '\'' +
                    ", sel='" + selection + '\'' +
                    ", code='" + code + '\'' +
                    ", desc='" + description + '\'' +
                    ", peilv=" + odds +
                    ", touzhu=" + money +
                    '}';
        }
    }

    Toast mToast;

    /**
     * Reuses one Toast built from the application context, so a new error replaces the text of the
     * same toast instead of creating another one.
     */
    private void showError(CharSequence error) {
        if (mToast == null) {
            mToast = Toast.makeText(mInflater.getContext().getApplicationContext(), error, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(error);
        }
        mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        mToast.show();
    }


    /**
     * Returns the adapter's own list, so changes made through it change the rows.
     */
    public ArrayList<LotteryFootBall> getSelectMes() {
        return mMatches;
    }

    /**
     * Returns the adapter's own map. Removing a key here without also removing its match makes
     * getItemCount throw.
     */
    public HashMap<String, ArrayList<TouzhuItem>> getMtouzhuItem() {
        return mTouzhuItem;
    }


    public ArrayList<Float> getMaxSps() {
        return null;
    }


    public ArrayList<Float> getDanMaxSps() {
        return null;
    }

    public ArrayList<Float> getDanMinSps() {
        return null;
    }

    public ArrayList<Float> getMinSpsWithOutDan() {
        return null;
    }

    public ArrayList<Float> getMinSps() {
        return null;
    }

    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    public String getMinWinValue() {
        return null;
    }


    public interface IDeleteItemCallBack {
        public void itemDelete();
    }


    /**
     * Map from item id to match, built from the current matches.
     */
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        HashMap<String, LotteryFootBall> ret = new HashMap<>(mMatches.size());
        for (LotteryFootBall fb : mMatches) {
            ret.put(fb.getItemid(), fb);
        }
        return ret;
    }

    /**
     * Rebuilds a selection string per match from its items, in the layout parseSelectes reads. The
     * '|' separates RQSPF from SPF, and ';' separators place CBF, JQS and BQC in the second, third
     * and fourth fields. For SPF items 3 and 1 and RQSPF item 0 the result is "31|0".
     */
    public HashMap<String, String> getSelectedIds() {
        HashMap<String, String> ret = new HashMap<>(mSelects.size());

        for (Map.Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
            String itemId = entry.getKey();
            ArrayList<TouzhuItem> value = entry.getValue();
            StringBuilder sb = new StringBuilder();
            // Starting with "SPF" means leading SPF digits get no separator, while a first RQSPF
            // item is preceded by '|', giving for example "|0".
            String lastType = "SPF";
            int lastBfType = 0;
            int bftypePos;
            for (TouzhuItem item : value) {
                if (!item.betType.equals(lastType)) {
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    if (item.betType.equals("RQSPF")) {
                        sb.append("|");
                    } else if (item.betType.equals("CBF")) {
                        sb.append(";");
                    } else if (item.betType.equals("JQS")) {
                        // JQS goes after the second ';', so missing separators are added: none
                        // present gives ";;", and one present gives ";".
                        int cnt = getCharAppearCount(sb.toString(), ';');

                        if (cnt == 0) {
                            sb.append(";;");
                        } else if (cnt == 1) {
                            sb.append(";");
                        }
                    } else if (item.betType.equals("BQC")) {
                        // BQC goes after the third ';', so separators are added until three are
                        // present.
                        int appearCnt = getCharAppearCount(sb.toString(), ';');
                        while (appearCnt < 3) {
                            sb.append(";");
                            appearCnt++;
                        }
                    }
                    lastType = item.betType;
                }

                if (lastType.equals("SPF") || lastType.equals("RQSPF")) {
                    sb.append(item.selection);
                } else if (lastType.equals("CBF")) {

                    // CBF selections are flat indexes. Consecutive ones in the same group are
                    // joined by ',', and moving to a later group adds one '|' per group step.
                    // Offsets 0 and 2 in group 0 followed by offset 1 in group 2 give "0,2||1".
                    int itemBfType = getBfTypeByPos(Integer.valueOf(item.selection));
                    bftypePos = getBftypePosByPos(Integer.valueOf(item.selection));
                    if (itemBfType == lastBfType) {
                        if (sb.toString().endsWith(";")) {
                            sb.append(bftypePos);
                        } else {
                            sb.append("," + bftypePos);
                        }
                    } else {
                        for (int i = 0; i < itemBfType - lastBfType; ++i) {
                            sb.append("|");
                        }
                        sb.append(bftypePos);
                        lastBfType = itemBfType;
                    }
                } else {
                    // Other types are joined by commas; the trailing comma is cut when the type
                    // changes or when the match ends.
                    sb.append(item.selection + ",");
                }
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            ret.put(itemId, sb.toString());
        }

        return ret;
    }

    /**
     * Counts the occurrences of c in s, 0 for an empty string.
     */
    private int getCharAppearCount(String s, char c) {
        int ret = 0;
        for (char x : s.toCharArray()) {
            if (x == c) {
                ret++;
            }
        }

        return ret;
    }

    /**
     * Posted from onBindViewHolder. It shows the message and clears mShowErrorToast, so later
     * binds of the same row do not post it again.
     */
    private final class ErrorToastRunnable implements Runnable {
        private String message;
        private View itemView;

        private ErrorToastRunnable(String message, View itemView) {
            this.message = message;
            this.itemView = itemView;
        }

        @Override
        public void run() {
            mShowErrorMsg = true;
            showError(message);
            mShowErrorToast = false;
        }
    }
}
