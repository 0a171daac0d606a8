/*
 * Shows and edits single-match bets as a ListView adapter: each selected match gets one header
 * row, followed by one row per chosen outcome where the user sets a bet multiple. The constructor
 * copies the matches and parses the encoded selection strings into TouzhuItem lists keyed by match
 * id. Every position-based method walks mMatches and those lists in the same order, so the two
 * must stay in step. Static fields of FbBuycenterFragment choose the football play type during
 * both parsing and encoding. Text, step-button, focus and delete listeners change an item's
 * multiple and expected prize and report through the callback, while getAllTouzhuMsg,
 * getTouzhuCode and getSelectedIds turn that state into totals, ticket strings and re-encoded
 * selections.
 */
package com.lormevio.adapters;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;
import com.lormevio.ui.SfcView;
import com.lormevio.utils.FootballTicketUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FbDanguanTouzhuAdapter extends AbstractTouzhuAdapter {
    private static final String TAG = "FbDanguanTouzhuAdapter";
    private static final boolean DEBUG = false;
    /**
     * These limits are public and not final, so other code can change them at run time. Every
     * check in this adapter reads them live, including the static MoneyStepClickListener.
     */
    public static int DG_TOUZHU_MIN_MONEY = 1;
    public static int DG_TOUZHU_MAX_MONEY = 199998;

    /**
     * Each tap on the plus or minus button moves the multiple by this amount. The default multiple
     * is used both as the starting touzhu of every new TouzhuItem and when a step button is
     * pressed on an empty field.
     */
    public static int DG_TOUZHU_BTN_STEP = 1;
    public static int DG_TOUZHU_DEF_MONEY = 10;

    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Matches in display order. The list is sorted by item id during parsing, and each entry must
     * have a non-empty list in mTouzhuItem, otherwise getCount and getItemViewType throw.
     */
    ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>(0);

    /**
     * 每场比赛的投注项，以场次id为键
     */
    private HashMap<String, ArrayList<TouzhuItem>> mTouzhuItem;

    /**
     * View type ids must be smaller than getViewTypeCount (2). Header rows and bet rows then get
     * separate recycled views, so a convertView always has the layout that getView expects.
     */
    private final int mTypeMatch = 0;
    private final int mTypeItem = 1;

    private FootBallTouzhuAdapter.TouzhuBallCallBack mCallBack;
    /**
     * Adapter position of the bet row whose EditText should take focus when it is rebound, or -1
     * for none. It is set by touch, setFocusPos and SetCurrentFocusEdit, and reset by
     * piliangUpdateTouzhu.
     */
    public int mLastFocusPosition = -1;

    Toast mToast;
    /**
     * mShowErrorMsg gates every toast that showError raises. mShowErrorToast asks the next bind of
     * the focused row to clamp its multiple and post a delayed toast; ErrorToastTask clears it
     * again.
     */
    private boolean mShowErrorMsg;
    private boolean mShowErrorToast;
    private IDeleteItemCallBack mDeleteCallBack;
    /**
     * Two decimals with US symbols, so the formatted text always uses '.' as the decimal point and
     * Float.valueOf can read it back. Each prize is rounded this way, for example 37.0 becomes
     * "37.00" and then 37.0.
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    private boolean mIsBasket = false;

    public void setmDeleteCallBack(IDeleteItemCallBack callBack) {
        mDeleteCallBack = callBack;
    }

    public FbDanguanTouzhuAdapter(ListView listView, LayoutInflater inflater,
                                  HashSet<LotteryFootBall> selectMatches, HashMap<String, String> selectIds,
                                  FootBallTouzhuAdapter.TouzhuBallCallBack callBack, boolean isBasket) {
        // The map must exist before parseSelectes fills it. Parsing runs only when both arguments
        // are non-null; otherwise the adapter starts with no rows.
        this.mTouzhuItem = new HashMap<>();
        this.mInflater = inflater;
        mIsBasket = isBasket;
        if (selectMatches != null && selectIds != null) {
            mMatches.addAll(selectMatches);
            parseSelectes(selectIds);
        }

        mListView = listView;
        // FOCUS_AFTER_DESCENDANTS lets the EditText inside a row take focus instead of the
        // ListView keeping it.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mCallBack = callBack;
    }

    /**
     * 返回：总投注额、首个倍数越界项的序号、最小奖金、各场最大奖金之和
     */
    public float[] getAllTouzhuMsg() {
        // Returns {total stake, first out-of-range row, minimum prize, sum of per-match maximum
        // prizes}. matchIndex counts one per header and one per in-range item, so errorIndex comes
        // out as the adapter position of the first bad row. Example: match A has items 10 and 0,
        // so A is counted as 1, its first item moves the count to 2, and the second item sets
        // errorIndex to 2, which is its list position.
        int matchIndex = 0, errorIndex = -1;
        float minJiangjin = Float.MAX_VALUE, sumMaxJiangjin = 0;
        int stake = 0;
        for (LotteryFootBall match : mMatches) {
            matchIndex++;
            ArrayList<TouzhuItem> items = mTouzhuItem.get(match.getItemid());
            float mMaxJiangJin = 0;
            for (TouzhuItem item : items) {
                if (errorIndex == -1 && (item.touzhu < DG_TOUZHU_MIN_MONEY ||
                        item.touzhu > DG_TOUZHU_MAX_MONEY)) {
                    errorIndex = matchIndex;
                } else {
                    matchIndex++;
                }
                // Each multiple costs 2, so an item with touzhu 10 adds 20 to the stake.
                stake += 2 * item.touzhu;

                // The comparison uses this freshly computed prize, but the value kept is the
                // item's stored, rounded jiangjin. With no items, minJiangjin stays at
                // Float.MAX_VALUE.
                float jiangjin = 2 * item.touzhu * item.peilv;
                minJiangjin = jiangjin < minJiangjin ? item.jiangjin : minJiangjin;
                mMaxJiangJin = jiangjin > mMaxJiangJin ? item.jiangjin : mMaxJiangJin;
            }
            sumMaxJiangjin += mMaxJiangJin;
        }
        // Both prize figures pass through mFormat and are rounded to two decimals. The stake and
        // errorIndex are widened to float so that all four values fit in one array.
        return new float[]{stake, errorIndex, Float.valueOf(mFormat.format(minJiangjin)),
                Float.valueOf(mFormat.format(sumMaxJiangjin))};
    }

    /**
     * Builds three strings from mTouzhuItem, in HashMap iteration order rather than mMatches
     * order. The first is the ticket lines joined by ';'; the second is "id[code,code]" blocks
     * joined by '/'; the third is the match ids joined by ','. Returns null as soon as any
     * multiple is below DG_TOUZHU_MIN_MONEY, so callers must check for null before sending
     * anything.
     */
    public String[] getTouzhuCode() {
        StringBuilder ticketCode = new StringBuilder();
        StringBuilder xmlTicketCode = new StringBuilder();
        StringBuilder xmlMatchIds = new StringBuilder();
        for (Map.Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
            if (xmlTicketCode.length() > 0) {
                xmlTicketCode.append("/");
            }
            xmlTicketCode.append(entry.getKey() + "[");

            xmlMatchIds.append("," + entry.getKey());

            StringBuilder codes = new StringBuilder();
            for (TouzhuItem item : entry.getValue()) {
                if (item.touzhu < DG_TOUZHU_MIN_MONEY) {
                    return null;
                }
                // The mixed "HH" form is used for basketball, and for football when the play
                // position for the current sDanguanType is 5.
                if (mIsBasket ||
                        (FbBuycenterFragment.sDanguanPos == 5 && FbBuycenterFragment.sDanguanType == 1) ||
                        (FbBuycenterFragment.sJCZQDanguanPos == 5 && FbBuycenterFragment.sDanguanType == 0)) {
                    // Example: for id 001, type SF, code 3 and multiple 10, this appends
                    // ";HH|001>SF=3|1*1_10".
                    ticketCode.append(";HH|" + item.itemId + ">" + item.type + "=" + item.code + "|" + "1*1_" + item.touzhu);
                } else {
                    // Example: for id 001, type SPF, code 3 and multiple 10, this appends
                    // ";SPF|001=3|1*1_10".
                    ticketCode.append(";" + item.type + "|" + item.itemId + "=" + item.code + "|" + "1*1_" + item.touzhu);
                }
                if (codes.length() > 0) {
                    codes.append(",");
                }
                codes.append(item.code);
            }

            xmlTicketCode.append(codes + "]");
        }
        // Every ticket entry and match id was appended with a leading separator, so the first
        // character is dropped here.
        if (ticketCode.length() > 0) {
            ticketCode.deleteCharAt(0);
        }
        if (xmlMatchIds.length() > 0) {
            xmlMatchIds.deleteCharAt(0);
        }
        return new String[]{ticketCode.toString(), xmlTicketCode.toString(), xmlMatchIds.toString()};
    }

    /**
     * 设置焦点位置及焦点下的投注，以决定请求焦点及是否显示错误提示信息，主要用于防止当焦点在输入框时点击其他按钮和非法输入时的错误信息选择性显示
     *
     * @param position 焦点位置，之后只有该输入框获取焦点时才显示错误信息
     * @see #getView(int, View, ViewGroup)
     * @see MoneyTextWatcher#afterTextChanged(Editable)
     */
    public void setFocusPos(int position, boolean showToast) {
        // Only stores state. The caller must trigger a rebind, for example through
        // notifyDataSetChanged, for getView to request focus and show the toast.
        this.mLastFocusPosition = position;
        mShowErrorToast = showToast;
    }

    /**
     * Each match contributes one header row plus one row per item. Example: matches with 2 and 3
     * items give 3 + 4 = 7 rows.
     */
    @Override
    public int getCount() {
        int sumCount = 0;
        for (LotteryFootBall matchArray : mMatches) {
            ArrayList<TouzhuItem> items = mTouzhuItem.get(matchArray.getItemid());
            if (items == null || items.size() == 0) {
                throw new IllegalStateException("删除项目未清理mMatches！！！");
            }
            sumCount += items.size() + 1;
        }
        return sumCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Walks the same layout as getCount. Position sumIndex is a header, and the next items.size()
     * positions are bet rows. Example with sizes 2 and 3: positions 0 and 3 are headers; 1, 2 and
     * 4 to 6 are items.
     */
    @Override
    public int getItemViewType(int position) {
        int type = mTypeMatch;
        if (position == 0) {
            type = mTypeMatch;
        } else {
            int sumIndex = 0;
            for (LotteryFootBall matchArray : mMatches) {
                ArrayList<TouzhuItem> items = mTouzhuItem.get(matchArray.getItemid());
                if (items == null || items.size() == 0) {
                    throw new IllegalStateException("删除项目未清理mMatches！！！");
                }

                if (position == sumIndex) {
                    return mTypeMatch;
                } else if (position < (sumIndex + 1 + items.size())) {
                    return mTypeItem;
                }
                sumIndex += items.size() + 1;
            }
            type = mTypeItem;
        }
        return type;
    }

    /**
     * The position itself serves as both item and id; row data is looked up through mMatches and
     * mTouzhuItem instead.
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
     * Maps the position to its match and, for bet rows, to its TouzhuItem, then binds either the
     * header or the editor row. showDivider is true only for the second and later items of a
     * match.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LotteryFootBall curMatch = null;
        boolean isMatchInfo = true;
        boolean showDivider = false;
        TouzhuItem curItem = null;
        int sumIndex = 0;
        for (LotteryFootBall matchArray : mMatches) {
            ArrayList<TouzhuItem> items = mTouzhuItem.get(matchArray.getItemid());
            // Position p belongs to this match when it lies before the header plus all of its
            // items. index is then p minus the header position minus one, for example p = 5 with
            // sumIndex 3 gives item 1.
            if (position < (sumIndex + 1 + items.size())) {
                curMatch = matchArray;
                if (position == sumIndex) {//场次信息项
                    isMatchInfo = true;
                } else {//投注信息项
                    isMatchInfo = false;
                    int index = position - 1 - sumIndex;
                    curItem = items.get(index);
                    showDivider = index > 0;
                }
                break;
            }
            sumIndex += items.size() + 1;
        }
        View item = convertView;

        if (item == null) {
            if (isMatchInfo) {
                if (mIsBasket) {
                    // Basketball uses its own header layout. mIsBasket is fixed per adapter, so
                    // recycled header views always match that layout.
                    item = mInflater.inflate(R.layout.touzhu_fb_danguan_item_match_basket, parent, false);
                } else {
                    item = mInflater.inflate(R.layout.touzhu_fb_danguan_item_match, parent, false);
                }
            } else {
                item = mInflater.inflate(R.layout.touzhu_fb_danguan_item, parent, false);
            }
        }
        if (isMatchInfo) {
            TextView tvHNMatch = ViewCache.findCachedView(item, R.id.tv_touzhu_fbdanguan_hn);
            TextView tvGNMatch = ViewCache.findCachedView(item, R.id.tv_touzhu_fbdanguan_gn);
            TextView tvQihao = ViewCache.findCachedView(item, R.id.tv_touzhu_fbdanguan_qihao);
            if(!TextUtils.isEmpty(curMatch.getName())) {
                tvQihao.setText(curMatch.getName());
            }
            String hn;
            String gn;
            // For basketball the two team names are taken in swapped order before being shown.
            if (mIsBasket) {//主客对调
                hn = curMatch.getGn().trim();
                gn = curMatch.getHn().trim();
            } else {
                hn = curMatch.getHn().trim();
                gn = curMatch.getGn().trim();
            }
            // Team names are cut to at most five characters, so "Barcelona" is shown as "Barce".
            if (hn.length() > 5) {
                hn = hn.substring(0, 5);
            }
            if (gn.length() > 5) {
                gn = gn.substring(0, 5);
            }
            if (TextUtils.isEmpty(curMatch.getClose())) {
                tvGNMatch.setText(gn);
                tvHNMatch.setText(hn);
            } else if (mIsBasket) {
                tvGNMatch.setText(Utility.fitText(mInflater.getContext(), tvGNMatch, gn));
                tvHNMatch.setText(hn);
            } else if ((FbBuycenterFragment.sDanguanType == 1 && (FbBuycenterFragment.sDanguanPos == 1 || FbBuycenterFragment.sDanguanPos == 5))
                    || (FbBuycenterFragment.sDanguanType == 0 && (FbBuycenterFragment.sJCZQDanguanPos == 1 || FbBuycenterFragment.sJCZQDanguanPos == 5))) {
                boolean bClose = curMatch.getClose().contains("-");
                String hnWithClose = hn + "(" + (bClose ? curMatch.getClose() : "+" + curMatch.getClose()) + ")";
                SpannableStringBuilder sBuilder = new SpannableStringBuilder(hnWithClose);
                int color = bClose ? item.getContext().getResources().getColor(R.color.football_small_color) : item.getContext().getResources().getColor(R.color.football_big_color);
                ForegroundColorSpan fSpan = new ForegroundColorSpan(color);
                // The colour span starts after the name. Example: "Arsen" with close "-1" becomes
                // "Arsen(-1)", and the span covers indexes 5 to 9.
                sBuilder.setSpan(fSpan, hn.length(), hnWithClose.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvHNMatch.setText(sBuilder);

                tvGNMatch.setText(gn);
            } else {
                tvHNMatch.setText(hn);
                tvGNMatch.setText(gn);
            }

        } else {
            TextView tvCode = ViewCache.findCachedView(item, R.id.tv_fbdanguan_item_type);
            TextView tvMoneyDec = ViewCache.findCachedView(item, R.id.tv_fbdanguan_item_money_dec);
            TextView tvMoneyInc = ViewCache.findCachedView(item, R.id.tv_fbdanguan_item_money_inc);
            EditText etTouzhu = ViewCache.findCachedView(item, R.id.et_fbdanguan_item_touzhu);
            TextView tvJiangjin = ViewCache.findCachedView(item, R.id.tv_fbdanguan_item_jiangjin);
            ImageView ivDelete = ViewCache.findCachedView(item, R.id.iv_fbdanguan_item_delete);
            View vDivider = ViewCache.findCachedView(item, R.id.v_fbdanguan_item_divider);
            vDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            // A count of 2 means one match with one item. Its only row would otherwise hide the
            // divider, because index 0 gives showDivider false.
            if (getCount() == 2) {//只有一个场次则默认显示分隔线
                vDivider.setVisibility(View.VISIBLE);
            }
            // The recycled EditText may still carry the watcher of another item. It is removed
            // before setText, otherwise the new text would be written into that other item.
            if (etTouzhu.getTag() != null) {
                etTouzhu.removeTextChangedListener((MoneyTextWatcher) etTouzhu.getTag());
            }
            // The old focus listener is cleared for the same reason: requestFocus and setText
            // during binding must not act on a previously bound item.
            etTouzhu.setOnFocusChangeListener(null);
            if (mLastFocusPosition == position) {
                etTouzhu.requestFocus();
                // When a toast was requested, an out-of-range multiple is clamped first. Its prize
                // is then recomputed and the callback told, so the totals match what is about to
                // be displayed.
                if (mShowErrorToast) {//焦点在此处才弹Toast
                    String msg = null;
                    if (curItem.touzhu < DG_TOUZHU_MIN_MONEY) {
                        msg = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        curItem.touzhu = DG_TOUZHU_MIN_MONEY;
                    } else if (curItem.touzhu > DG_TOUZHU_MAX_MONEY) {
                        msg = "最多" + DG_TOUZHU_MAX_MONEY + "倍";
                        curItem.touzhu = DG_TOUZHU_MAX_MONEY;
                    } else if (curItem.touzhu == 0) {
                        msg = "最少" + DG_TOUZHU_MIN_MONEY + "倍";
                        curItem.touzhu = DG_TOUZHU_MIN_MONEY;
                    }
                    if (msg != null) {
                        curItem.jiangjin = Float.valueOf(mFormat.format(curItem.touzhu * curItem.peilv * 2));
                        if (mCallBack != null) {
                            mCallBack.onContentChange();
                        }
                    }
                    // The toast is posted 100 ms later so the row is laid out and its position is
                    // known. The task runs even when msg is null, because it must still reset the
                    // toast flags.
                    etTouzhu.postDelayed(new ErrorToastTask(msg, item), 100);
                }
            }
            tvCode.setText(getTypeStr(curItem));
            etTouzhu.setText(String.valueOf(curItem.touzhu));
            // Selects the whole number so that typing replaces it.
            etTouzhu.setSelection(0, etTouzhu.getText().length());
            tvJiangjin.setText(getJiangjinStr(curItem));

            // ACTION_UP records this row as the focused one. Returning false leaves normal touch
            // handling, cursor and keyboard, to the EditText.
            etTouzhu.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        mLastFocusPosition = position;
                    }
                    return false;
                }
            });
            // New listeners are built around this row's view and item each time it is bound. The
            // watcher is kept in the tag so that the next bind can remove it.
            etTouzhu.setOnFocusChangeListener(new FocusCommitListener(item, curItem, position));
            MoneyTextWatcher watcher = new MoneyTextWatcher(item, curItem);
            etTouzhu.addTextChangedListener(watcher);
            etTouzhu.setTag(watcher);
            tvMoneyInc.setOnClickListener(new MoneyStepClickListener(etTouzhu, true));
            tvMoneyDec.setOnClickListener(new MoneyStepClickListener(etTouzhu, false));
            ivDelete.setOnClickListener(new DeleteClickListener(curMatch, curItem));
        }
        return item;
    }

    /**
     * Sets the multiple of the row at mLastFocusPosition to the given value, recomputes its prize,
     * then refreshes the list and the callback. Any exception is logged rather than thrown.
     */
    public void SetCurrentFocusEdit(int YingYong) {
        try {
            if (mLastFocusPosition != -1) {
                int toucuItemSumPosition = 0;
                int sumIndex = 0;
                Logger2.debug(TAG, "修改前：" + mTouzhuItem.toString());
                for (int i = 0; i < mMatches.size(); i++) {
                    ArrayList<TouzhuItem> items = mTouzhuItem.get(mMatches.get(i).getItemid());
                    toucuItemSumPosition = sumIndex + 1 + items.size();
                    // The strict lower bound skips the header row. Example: with sumIndex 3 and 3
                    // items, the limit is 7, so positions 4 to 6 match; position 5 maps to item 5
                    // - 3 - 1 = 1.
                    if (mLastFocusPosition < toucuItemSumPosition && mLastFocusPosition > sumIndex) {
                        TouzhuItem tempItem = items.get(mLastFocusPosition - sumIndex - 1);
                        Logger2.debug(TAG, "修改前的投注内容：" + tempItem.toString());

                        tempItem.touzhu = YingYong;
                        tempItem.jiangjin = Float.valueOf(mFormat.format(tempItem.touzhu * tempItem.peilv * 2));
                        Logger2.debug(TAG, "修改后的投注内容：" + tempItem.toString());
                        break;
                    } else {
                        sumIndex = sumIndex + items.size() + 1;
                    }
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
     * Does nothing here; this adapter has no use for the size it receives.
     */
    @Override
    public void setDanSize(String size) {

    }

    /**
     * Applies one multiple to every item in every match. It also recomputes each prize, e.g.
     * touzhu 5 with peilv 2.1 gives 21.00.
     */
    public void piliangUpdateTouzhu(int touzhu, boolean isShowToast) {
        for (ArrayList<TouzhuItem> items : mTouzhuItem.values()) {
            for (TouzhuItem item : items) {
                item.touzhu = touzhu;
                item.jiangjin = Float.valueOf(mFormat.format(item.touzhu * item.peilv * 2));
            }
        }
        // Clearing the focus position stops any row from grabbing focus on the following rebind.
        // The flag decides whether later edits may show toasts.
        mLastFocusPosition = -1;
        mShowErrorMsg = isShowToast;
        notifyDataSetChanged();
        if (mCallBack != null) {
            mCallBack.onContentChange();
        }
    }

    private CharSequence getTypeStr(TouzhuItem item) {
        SpannableString str = new SpannableString(item.desc + "(" + item.peilv + ")");
        // The odds part is drawn at 10 dp. Example: "主胜(1.85)" gets the span from index 2 to the
        // end.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
        str.setSpan(span, item.desc.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    private CharSequence getJiangjinStr(TouzhuItem item) {
        String msg = "预计奖金：" + item.jiangjin + "元";
        SpannableString str = new SpannableString(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.football_selected_num));
        // The colour covers only the amount: it starts after the label and stops before the
        // trailing "元".
        str.setSpan(span, "预计奖金：".length(), str.length() - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Subtracting one header row per match leaves the number of bet items, not the number of
     * matches.
     */
    @Override
    public int getSelectedMatches() {
        return getCount() - mMatches.size();
    }

    /**
     * Returns null, as do the other odds getters below; this adapter keeps no such lists.
     */
    @Override
    public ArrayList<String> getDanData() {
        return null;
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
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

    /**
     * Builds a fresh map from item id to match, so changes to the map do not affect mMatches.
     */
    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        HashMap<String, LotteryFootBall> matchMap = new HashMap<>(mMatches.size());
        for (LotteryFootBall match : mMatches) {
            matchMap.put(match.getItemid(), match);
        }
        return matchMap;
    }

    /**
     * Re-encodes the items into the same per-match strings that parseSelectes reads, keyed by
     * match id. Basketball gives "TYPE=code/code+TYPE=code". Football depends on the play position
     * taken from FbBuycenterFragment, as in parsing.
     */
    @Override
    public HashMap<String, String> getSelectedIds() {
        HashMap<String, String> selectMap = new HashMap<>(mSelects.size());
        if (mIsBasket) {
            for (Map.Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
                StringBuilder str = new StringBuilder();
                String strType = "";
                for (TouzhuItem item : entry.getValue()) {
                    // Items of one type were added next to each other, so a change of type starts
                    // a new "+TYPE=" group. Example: SF 3, SF 0, DXF 3 gives "SF=3/0+DXF=3".
                    if (!item.type.equals(strType)) {
                        if (str.length() != 0) {
                            str.append("+");
                        }
                        strType = item.type;
                        str.append(item.type + "=");
                    } else {
                        str.append("/");
                    }
                    str.append(item.code);
                }
                selectMap.put(entry.getKey(), str.toString());
            }
        } else {
            int type = -1;
            if (FbBuycenterFragment.sDanguanType == 0) {
                type = FbBuycenterFragment.sJCZQDanguanPos;
            } else if (FbBuycenterFragment.sDanguanType == 1) {
                type = FbBuycenterFragment.sDanguanPos;
            }
            for (Map.Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
                String matchId = entry.getKey();
                ArrayList<TouzhuItem> selectItems = entry.getValue();
                StringBuilder selects = new StringBuilder();
                switch (type) {
                    case 0:
                    // For positions 0 and 1, each sel is one character, so the codes are simply
                    // concatenated, e.g. "3" and "1" give "31".
                    case 1: {
                        for (TouzhuItem item : selectItems) {
                            selects.append(item.sel);
                        }
                        break;
                    }
                    case 2: {//比分
                        int groupType = 0;
                        for (TouzhuItem item : selectItems) {
                            // The flat score index is split back into a group (win, draw or lose)
                            // and a position inside that group. Group changes add one '|' per
                            // group passed over. Example: local positions 2 in group 0 and 1 in
                            // group 2 give "2||1".
                            int curType = getBfTypeByPos(Integer.valueOf(item.sel));
                            int curSelectPos = getBftypePosByPos(Integer.valueOf(item.sel));
                            if (curType == groupType) {
                                String s = (selects.length() == 0 ? curSelectPos + "" : "," + curSelectPos);
                                selects.append(s);
                            } else {
                                for (int i = 0; i < curType - groupType; i++) {
                                    selects.append("|");
                                }
                                groupType = curType;
                                selects.append(curSelectPos);
                            }
                        }
                        break;
                    }
                    case 3://总进球
                    case 4://半全场
                    {
                        for (TouzhuItem item : selectItems) {
                            selects.append("," + item.sel);
                        }
                        // Each value was appended with a leading comma, and the first one is
                        // dropped here, so "3", "5" become "3,5".
                        if (selects.charAt(0) == ',') {//第一位为逗号
                            selects.deleteCharAt(0);
                        }
                        break;
                    }
                    case 5: {//多玩法
                        // The layout is "SPF|RQSPF;CBF;JQS;BQC". It starts as if SPF were current,
                        // so SPF picks add no separator, and each change of type adds the marks
                        // needed to reach its slot.
                        String lastSelectedType = "SPF";
                        int groupType = 0;
                        for (TouzhuItem item : selectItems) {
                            if (!item.type.equals(lastSelectedType)) {
                                if (selects.length() > 0 && selects.charAt(selects.length() - 1) == ',') {
                                    selects.deleteCharAt(selects.length() - 1);
                                }
                                if (item.type.equals("RQSPF")) {
                                    selects.append("|");
                                } else if (item.type.equals("CBF")) {
                                    selects.append(";");
                                } else if (item.type.equals("JQS")) {
                                    // The ';' already present show which slot has been reached.
                                    // JQS needs two of them, so with none so far ";;" is added;
                                    // e.g. SPF 3, RQSPF 1, JQS 2 builds "3|1;;2".
                                    int count = getCharAppearCount(selects.toString(), ';');
                                    if (count == 0) {
                                        selects.append(";;");
                                    } else if (count == 1) {
                                        selects.append(";");
                                    }
                                } else if (item.type.equals("BQC")) {
                                    // BQC belongs after the third ';', so ';' is added until three
                                    // are present.
                                    int count = getCharAppearCount(selects.toString(), ';');
                                    while (count < 3) {
                                        selects.append(";");
                                        count = count + 1;
                                    }
                                }
                                lastSelectedType = item.type;
                            }
                            if (lastSelectedType.equals("SPF") || lastSelectedType.equals("RQSPF")) {
                                selects.append(item.sel);
                            } else if (lastSelectedType.equals("CBF")) {
                                int curType = getBfTypeByPos(Integer.valueOf(item.sel));
                                int curSelectPos = getBftypePosByPos(Integer.valueOf(item.sel));
                                if (curType == groupType) {
                                    // Inside the CBF segment, the first value after ';' gets no
                                    // comma and later ones in the same group do. groupType still
                                    // drives the '|' group marks, as in case 2.
                                    String s = (selects.toString().endsWith(";") ? curSelectPos + "" : "," + curSelectPos);
                                    selects.append(s);
                                } else {
                                    for (int i = 0; i < curType - groupType; i++) {
                                        selects.append("|");
                                    }
                                    groupType = curType;
                                    selects.append(curSelectPos);
                                }
                            } else {
                                selects.append(item.sel + ",");
                            }
                        }
                        break;
                    }
                }
                // JQS and BQC values each end with ',' and the last one is dropped here.
                if (selects.length() > 0 && selects.charAt(selects.length() - 1) == ',') {
                    selects.deleteCharAt(selects.length() - 1);
                }
                selectMap.put(matchId, selects.toString());
            }
        }
        return selectMap;
    }

    /**
     * Counts how many times the character occurs; 0 for an empty string.
     */
    private int getCharAppearCount(String srcStr, char ch) {
        int count = 0;
        char[] chars = srcStr.toCharArray();
        for (char ch1 : chars) {
            if (ch1 == ch) {
                count = count + 1;
            }
        }
        return count;
    }


    /**
     * Fills mTouzhuItem from the encoded selections, one list per match id, after sorting mMatches
     * by item id in string order. Matches with empty text get no list at all.
     */
    private void parseSelectes(HashMap<String, String> selectIds) {
        if (mIsBasket) {
            Collections.sort(mMatches, new Comparator<LotteryFootBall>() {
                @Override
                public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return lhs.getItemid().compareTo(rhs.getItemid());
                }
            });
            for (LotteryFootBall curMatch : mMatches) {
                String id = curMatch.getItemid();
                String txt = selectIds.get(id);

                if (!TextUtils.isEmpty(txt)) {
                    if (!mTouzhuItem.containsKey(id)) {
                        mTouzhuItem.put(id, new ArrayList<TouzhuItem>());
                    }
                    // Basketball text is split into play groups on '+' and then into type and
                    // values on '='. Example: "SF=3/0+DXF=3" gives type SF with codes 3 and 0,
                    // then type DXF with code 3.
                    String[] playData = txt.split("\\+");
                    for (int j = 0; j < playData.length; j++) {
                        String[] data = playData[j].split("\\=");
                        if (data.length == 2 && !TextUtils.isEmpty(data[0])) {
                            if (data[0].equals("SFC")) {
                                String[] values = data[1].split("\\/");
                                // SFC items are skipped unless the odds list has exactly twice as
                                // many entries as SfcView.TITLES.
                                if (TextUtils.isEmpty(curMatch.getGm())) {
                                    continue;
                                }
                                List<String> peilv = Arrays.asList(curMatch.getGm().split(","));
                                if (peilv.size() != SfcView.TITLES.length * 2) {
                                    continue;
                                }

                                // The first half of the odds belongs to home-lose ranges and the
                                // second half to home-win ranges.
                                List<String> peilvLose = peilv.subList(0, SfcView.TITLES.length);
                                List<String> peilVipn = peilv.subList(SfcView.TITLES.length, SfcView.TITLES.length * 2);

                                for (int k = 0; k < values.length; k++) {
                                    TouzhuItem item = new TouzhuItem();
                                    item.itemId = id;
                                    item.type = data[0];
                                    int value = Integer.valueOf(values[k]);
                                    // Codes above 10 are home-lose ranges at index code - 11;
                                    // others are home-win ranges at index code - 1. Example: code
                                    // 12 uses peilvLose[1] and TITLES[1].
                                    if (value > 10) {
                                        item.code = values[k];
                                        item.peilv = Float.valueOf(peilvLose.get(value - 11));
                                        item.desc = "主负" + SfcView.TITLES[value - 11];
                                    } else {
                                        item.code = values[k];
                                        item.peilv = Float.valueOf(peilVipn.get(value - 1));
                                        item.desc = "主胜" + SfcView.TITLES[value - 1];
                                    }
                                    item.jiangjin = Float.valueOf(mFormat.format(item.touzhu * item.peilv * 2));
                                    mTouzhuItem.get(id).add(item);
                                }

                            } else if (data[0].equals("SF")) {
                                String[] values = data[1].split("\\/");
                                // SF odds are read as index 0 for code 0 and index 1 for code 3.
                                String peilv[] = curMatch.getSpf().split(",");
                                for (int k = 0; k < values.length; k++) {
                                    TouzhuItem item = new TouzhuItem();
                                    item.itemId = id;
                                    item.type = data[0];
                                    int sf = Integer.valueOf(values[k]);
                                    item.code = values[k];
                                    switch (sf) {
                                        case 0://主负
                                            item.peilv = Float.parseFloat(peilv[0]);
                                            item.desc = "主负";
                                            break;
                                        case 3://主胜
                                            item.peilv = Float.parseFloat(peilv[1]);
                                            item.desc = "主胜";
                                            break;

                                    }
                                    item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                                    mTouzhuItem.get(id).add(item);
                                }

                            } else if (data[0].equals("RFSF")) {
                                String[] values = data[1].split("\\/");
                                String peilv[] = curMatch.getRqspf().split(",");
                                for (int k = 0; k < values.length; k++) {
                                    TouzhuItem item = new TouzhuItem();
                                    item.itemId = id;
                                    item.type = data[0];
                                    int sf = Integer.valueOf(values[k]);
                                    item.code = values[k];
                                    switch (sf) {
                                        case 0://让分主负
                                            item.peilv = Float.parseFloat(peilv[0]);
                                            item.desc = "让分主负";
                                            break;
                                        case 3://让分主胜
                                            item.peilv = Float.parseFloat(peilv[1]);
                                            item.desc = "让分主胜";
                                            break;

                                    }
                                    item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                                    mTouzhuItem.get(id).add(item);
                                }

                            } else if (data[0].equals("DXF")) {
                                String[] values = data[1].split("\\/");
                                // DXF odds are read the other way round: code 0 (small) uses index
                                // 1, and code 3 (big) uses index 0.
                                String peilv[] = curMatch.getHtn().split(",");
                                for (int k = 0; k < values.length; k++) {
                                    TouzhuItem item = new TouzhuItem();
                                    item.itemId = id;
                                    item.type = data[0];
                                    item.code = values[k];
                                    int sf = Integer.valueOf(values[k]);
                                    switch (sf) {
                                        case 0://小分
                                            item.peilv = Float.parseFloat(peilv[1]);
                                            item.desc = "小分";
                                            break;
                                        case 3://大分
                                            item.peilv = Float.parseFloat(peilv[0]);
                                            item.desc = "大分";
                                            break;

                                    }
                                    item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                                    mTouzhuItem.get(id).add(item);
                                }

                            }
                        }
                    }
                }
            }
            // A match whose list was created but stayed empty, for example when every SFC group
            // was skipped, is removed from both collections so the row counts stay consistent.
            for (Iterator<LotteryFootBall> it = mMatches.iterator(); it.hasNext(); ) {
                String mid = it.next().getItemid();
                if (mTouzhuItem.containsKey(mid) && mTouzhuItem.get(mid).isEmpty()) {
                    mTouzhuItem.remove(mid);
                    it.remove();
                }
            }
        } else {
            int type = -1;
            if (FbBuycenterFragment.sDanguanType == 0) {
                type = FbBuycenterFragment.sJCZQDanguanPos;
            } else if (FbBuycenterFragment.sDanguanType == 1) {
                type = FbBuycenterFragment.sDanguanPos;
            }
            Collections.sort(mMatches, new Comparator<LotteryFootBall>() {
                @Override
                public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return lhs.getItemid().compareTo(rhs.getItemid());
                }
            });
            for (LotteryFootBall match : mMatches) {
                String matchId = match.getItemid();
                String selectText = selectIds.get(matchId);
                if (!TextUtils.isEmpty(selectText)) {
                    if (!mTouzhuItem.containsKey(matchId)) {
                        mTouzhuItem.put(matchId, new ArrayList<TouzhuItem>());
                    }
                    switch (type) {
                        case 0: {//胜平负
                            parseFbSpf(selectText, match);
                            break;
                        }
                        case 1: {//让球胜平负
                            parseFbRfspf(selectText, match);
                            break;
                        }
                        case 2: {//比分
                            parseFbBf(selectText, match);
                            break;
                        }
                        case 3: {//总进球
                            parseFbZjq(selectText, match);
                            break;
                        }
                        case 4: {//半全场
                            parseFbBqc(selectText, match);
                            break;
                        }
                        case 5: {//多玩法
                            // Multi-play text is split on ';' into SPF|RQSPF, CBF, JQS and BQC.
                            // Empty or absent parts are skipped, so "3|1;;2" yields SPF 3, RQSPF 1
                            // and JQS 2.
                            String[] playData = selectText.split(";");
                            if (playData.length > 0 && !TextUtils.isEmpty(playData[0])) {
                                String[] data = playData[0].split("\\|");
                                if (!TextUtils.isEmpty(data[0])) {
                                    parseFbSpf(data[0], match);
                                }
                                if (data.length > 1 && !TextUtils.isEmpty(data[1])) {
                                    parseFbRfspf(data[1], match);
                                }
                            }
                            if (playData.length > 1 && !TextUtils.isEmpty(playData[1])) {
                                parseFbBf(playData[1], match);
                            }
                            if (playData.length > 2 && !TextUtils.isEmpty(playData[2])) {
                                parseFbZjq(playData[2], match);
                            }
                            if (playData.length > 3 && !TextUtils.isEmpty(playData[3])) {
                                parseFbBqc(playData[3], match);
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

    private void parseFbSpf(String selects, LotteryFootBall curMatch) {
        // split("") breaks the text into single characters, and any empty piece it yields is
        // skipped. Each item starts at the default multiple, so odds 1.85 give a prize of 1.85 *
        // 10 * 2 = 37.00.
        String[] values = selects.split("");
        String[] peilv = curMatch.getSpf().split(",");
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                TouzhuItem item = new TouzhuItem();
                item.itemId = curMatch.getItemid();
                item.type = "SPF";
                item.sel = values[i];//选择值
                if ("3".equals(values[i])) {
                    // The SPF odds are ordered home win, draw, away win, for codes 3, 1 and 0.
                    item.peilv = Float.valueOf(peilv[0]);
                    item.code = "3";//投注号码
                    item.desc = "主胜";
                } else if ("1".equals(values[i])) {
                    item.peilv = Float.valueOf(peilv[1]);
                    item.code = "1";//投注号码
                    item.desc = "平";
                } else if ("0".equals(values[i])) {
                    item.peilv = Float.valueOf(peilv[2]);
                    item.code = "0";//投注号码
                    item.desc = "客胜";
                }
                item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                mTouzhuItem.get(curMatch.getItemid()).add(item);
            }
        }
    }

    private void parseFbRfspf(String selects, LotteryFootBall curMatch) {
        String[] values = selects.split("");
        String[] peilv = curMatch.getRqspf().split(",");
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                TouzhuItem item = new TouzhuItem();
                item.itemId = curMatch.getItemid();
                item.type = "RQSPF";
                item.sel = values[i];//选择值
                if ("3".equals(values[i])) {
                    item.peilv = Float.valueOf(peilv[0]);
                    item.code = "3";//投注号码
                    item.desc = "让球主胜";
                } else if ("1".equals(values[i])) {
                    item.peilv = Float.valueOf(peilv[1]);
                    item.code = "1";//投注号码
                    item.desc = "让平";
                } else if ("0".equals(values[i])) {
                    item.peilv = Float.valueOf(peilv[2]);
                    item.code = "0";//投注号码
                    item.desc = "让球客胜";
                }
                item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                mTouzhuItem.get(curMatch.getItemid()).add(item);
            }
        }
    }

    private void parseFbBf(String selects, LotteryFootBall curMatch) {
        // Groups separated by '|' are win, draw and lose; inside a group, comma-separated numbers
        // are positions within that group. Empty pieces, such as the empty group in "2||1", are
        // skipped.
        String[] values = selects.split("\\|");
        String[] peilv = curMatch.getCbf().split(",");
        for (int i = 0; i < values.length; i++) {
            String[] value = values[i].split(",");
            for (int j = 0; j < value.length; j++) {
                if (!"".equals(value[j])) {
                    TouzhuItem item = new TouzhuItem();
                    int type = Integer.valueOf(value[j]);
                    // The group and its local position are turned into a flat index into the CBF
                    // odds, and that index is stored as sel.
                    type = getBfPos(i, type);
                    item.itemId = curMatch.getItemid();
                    item.type = "CBF";
                    item.sel = String.valueOf(type);
                    item.peilv = Float.valueOf(peilv[type]);
                    item.desc = getBfDescByPos(type);
                    item.code = getBfCodeByPos(type);
                    item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
                    mTouzhuItem.get(curMatch.getItemid()).add(item);
                }
            }
        }
    }

    private void parseFbZjq(String selects, LotteryFootBall curMatch) {
        String[] values = selects.split(",");
        String[] peilv = curMatch.getJqs().split(",");
        for (int i = 0; i < values.length; i++) {
            TouzhuItem item = new TouzhuItem();
            // The number is the goal count. It indexes the JQS odds directly and is shown as e.g.
            // "2球 ".
            int sf = Integer.valueOf(values[i]);
            item.itemId = curMatch.getItemid();
            item.type = "JQS";
            item.sel = values[i];
            // An index beyond the odds list throws ArrayIndexOutOfBoundsException, and a
            // non-numeric value throws NumberFormatException; neither is caught here.
            item.peilv = Float.valueOf(peilv[sf]);
            item.desc = sf + "球 ";
            item.code = item.sel;
            item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
            mTouzhuItem.get(curMatch.getItemid()).add(item);
        }
    }

    private void parseFbBqc(String selects, LotteryFootBall curMatch) {
        String[] values = selects.split(",");
        String[] peilvs = curMatch.getBqc().split(",");
        for (int i = 0; i < values.length; i++) {
            TouzhuItem item = new TouzhuItem();
            int bqc = Integer.valueOf(values[i]);
            item.itemId = curMatch.getItemid();
            item.type = "BQC";
            item.sel = values[i];
            item.peilv = Float.valueOf(peilvs[bqc]);
            // The same index selects the description and the ticket code from their tables, as
            // well as the odds.
            item.desc = FBBqcAdapter.TOUZHU_ITEMS[bqc];
            item.jiangjin = Float.valueOf(mFormat.format(item.peilv * item.touzhu * 2));
            item.code = TouzhuBallActivity.BQC_TOUZHU[bqc];
            mTouzhuItem.get(curMatch.getItemid()).add(item);
        }
    }

    /**
     * Flat index = offset of the group + local position. With W win scores and D draw scores, draw
     * starts at W and lose at W + D. Group values other than 1 and 2 get offset 0.
     */
    private int getBfPos(int winPing_Lose, int choosedPos) {
        int pos = 0;
        if (winPing_Lose == 1) {//平
            pos += FootballBifenAdapter.win_item.length;
        } else if (winPing_Lose == 2) {//负
            pos += FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length;
        }
        pos += choosedPos;
        return pos;
    }

    private int getBfTypeByPos(int pos) {
        // Inverse of getBfPos for the group: below W is 0 (win), below W + D is 1 (draw), and
        // anything else is 2 (lose).
        if (pos < FootballBifenAdapter.win_item.length) {
            return 0;
        }
        return pos < (FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length)
                ? 1 : 2;

    }

    private int getBftypePosByPos(int pos) {
        // Inverse of getBfPos for the local position: the group offset is subtracted, so W + D + 1
        // gives 1.
        if (pos >= FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length) {
            pos = pos - FootballBifenAdapter.win_item.length - FootballBifenAdapter.ping_item.length;
        } else if (pos >= FootballBifenAdapter.win_item.length) {
            pos = pos - FootballBifenAdapter.win_item.length;
        }
        return pos;
    }

    private String getBfDescByPos(int pos) {
        // Negative indexes and indexes beyond the three tables combined throw
        // IllegalArgumentException; otherwise the description comes from the table of the index's
        // group.
        if (pos < 0 || pos > (FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length
                + FootballBifenAdapter.lose_item.length)) {
            throw new IllegalArgumentException("错误的比分位置！");
        }
        return pos < FootballBifenAdapter.win_item.length ? FootballBifenAdapter.win_item[pos]
                : pos < (FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length)
                ? FootballBifenAdapter.ping_item[pos - FootballBifenAdapter.win_item.length]
                : FootballBifenAdapter.lose_item[pos - FootballBifenAdapter.win_item.length - FootballBifenAdapter.ping_item.length];
    }

    private String getBfCodeByPos(int pos) {
        // Same lookup against the ticket score tables, giving the code sent in the ticket string.
        if (pos < 0 || pos > (FootballTicketUtil.winScores.length + FootballTicketUtil.drawScores.length
                + FootballTicketUtil.loseScores.length)) {
            throw new IllegalArgumentException("错误的比分位置！");
        }
        return pos < FootballTicketUtil.winScores.length ? FootballTicketUtil.winScores[pos]
                : pos < (FootballTicketUtil.winScores.length + FootballTicketUtil.drawScores.length)
                ? FootballTicketUtil.drawScores[pos - FootballTicketUtil.winScores.length]
                : FootballTicketUtil.loseScores[pos - FootballTicketUtil.winScores.length - FootballTicketUtil.drawScores.length];
    }

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    private void showError(CharSequence msg, View convertView) {
        // Only one Toast instance is used: later messages replace its text instead of stacking new
        // toasts. It is built on the application context.
        if (mShowErrorMsg) {
            if (mToast == null) {
                mToast = Toast.makeText(mInflater.getContext().getApplicationContext(), msg,
                        Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }

            EditText etTouzhu = ViewCache.findCachedView(convertView, R.id.et_fbdanguan_item_touzhu);
            // The toast is placed just above the row's EditText, horizontally at its middle,
            // measured from the list's top edge.
            int y = mListView.getTop() + convertView.getTop() - etTouzhu.getHeight();
            int x = etTouzhu.getLeft() + etTouzhu.getWidth() / 2;

            mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
            mToast.show();
        }
    }

    /**
     * 输入框文本更新监听器
     *
     * @see TextWatcher
     */
    private class MoneyTextWatcher implements TextWatcher {
        /**
         * Bound to one row view and one item. getView removes it through the EditText tag before
         * the row is reused.
         */
        private TouzhuItem item;
        private View view;
        private EditText editText;

        public MoneyTextWatcher(View view, TouzhuItem item) {
            this.view = view;
            editText = ViewCache.findCachedView(view, R.id.et_fbdanguan_item_touzhu);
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
            // Validates the text and then copies it into the item. Calling setText here runs this
            // watcher again, and the nested pass stores the corrected value.
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    int num = Integer.valueOf(editText.getText().toString());
                    // A typed "0" is replaced by the minimum at once, so the multiple never stays
                    // at zero from direct input.
                    if ("0".equals(s.toString().trim())) {
                        editText.setText(String.valueOf(DG_TOUZHU_MIN_MONEY));
                        editText.setSelection(editText.length());
                        num = DG_TOUZHU_MIN_MONEY;
                    } else if (num != 0 && num < DG_TOUZHU_MIN_MONEY) {
                        showError("最少" + DG_TOUZHU_MIN_MONEY + "倍", view);
                    } else if (num > DG_TOUZHU_MAX_MONEY) {
                        editText.setText(String.valueOf(DG_TOUZHU_MAX_MONEY));
                        editText.setSelection(editText.length());
                        showError("最多" + DG_TOUZHU_MAX_MONEY + "倍", view);
                    }
                } catch (Exception e) {
                    // Text that Integer.valueOf cannot parse, such as "99999999999", which is
                    // beyond int, is also replaced by the maximum. Returning here leaves the item
                    // update to the nested call started by setText.
                    editText.setText(String.valueOf(DG_TOUZHU_MAX_MONEY));
                    editText.setSelection(editText.length());
                    showError("最多" + DG_TOUZHU_MAX_MONEY + "倍", view);
                    return;
                }
            } else {
                // An empty field only warns; below, the item's multiple is set to 0 until the user
                // types again.
                showError("最少" + DG_TOUZHU_MIN_MONEY + "倍", view);
            }
            if (TextUtils.isEmpty(editText.getText())) {
                item.touzhu = 0;
            } else {
                item.touzhu = Integer.valueOf(editText.getText().toString());
                editText.setSelection(editText.getText().length());
            }

            // The row's prize label and the totals are refreshed after every accepted edit.
            item.jiangjin = Float.valueOf(mFormat.format(item.touzhu * item.peilv * 2));
            TextView tvJiangjin = ViewCache.findCachedView(view, R.id.tv_fbdanguan_item_jiangjin);
            tvJiangjin.setText(getJiangjinStr(item));
            if (mCallBack != null) {
                mCallBack.onContentChange();
            }
        }
    }

    /**
     * 金额增加减少按钮的点击监听器
     *
     * @see View.OnClickListener
     */
    public static class MoneyStepClickListener implements View.OnClickListener {
        /**
         * Static, so it works on the EditText alone. Its new text passes through that field's
         * MoneyTextWatcher, which updates the item.
         */
        private EditText editText;
        private boolean increase;

        public MoneyStepClickListener(EditText etTouzhu, boolean increase) {
            this.editText = etTouzhu;
            this.increase = increase;
        }

        @Override
        public void onClick(View v) {
            String money = editText.getText().toString();
            if (TextUtils.isEmpty(money)) {
                editText.setText(String.valueOf(DG_TOUZHU_DEF_MONEY));
            } else {
                int m = Integer.valueOf(money);
                // Increasing has no upper check here: 199998 + 1 = 199999 is then clamped back by
                // the watcher. Decreasing stops at the minimum, so 1 stays 1.
                m = increase ? m + DG_TOUZHU_BTN_STEP :
                        (m <= DG_TOUZHU_MIN_MONEY ? DG_TOUZHU_MIN_MONEY : m - DG_TOUZHU_BTN_STEP);
                editText.setText(String.valueOf(m));
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * 输入框焦点变化监听器，失去焦点时修正过小的投注倍数
     *
     * @see View.OnFocusChangeListener
     */
    private class FocusCommitListener implements View.OnFocusChangeListener {
        /**
         * Corrects a too-small multiple when the field loses focus. Both branches run only when
         * this row is not the recorded focus position.
         */
        private TouzhuItem item;
        private View view;
        private int position;

        public FocusCommitListener(View view, TouzhuItem item, int position) {
            this.view = view;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mLastFocusPosition != position) {
                if (hasFocus) {//获取焦点后允许显示错误信息
                    // Gaining focus turns toasts on, so later input errors on this row can be
                    // reported.
                    mShowErrorMsg = true;
                } else {
                    // The flag ends up true only when the multiple was below the minimum and has
                    // been reset. Only then are the prize and the callback updated.
                    boolean isInputCorrect = true;
                    if (item.touzhu < DG_TOUZHU_MIN_MONEY) {
                        item.touzhu = DG_TOUZHU_MIN_MONEY;
                        ((EditText) v).setText(String.valueOf(item.touzhu));
                    } else {
                        isInputCorrect = false;
                    }
                    if (isInputCorrect) {
                        item.jiangjin = Float.valueOf(mFormat.format(item.touzhu * item.peilv * 2));
                    }
                    if (isInputCorrect && mCallBack != null) {
                        mCallBack.onContentChange();
                    }
                }
            }
        }
    }

    /**
     * Item删除按钮的点击监听器
     *
     * @see View.OnClickListener
     */
    private class DeleteClickListener implements View.OnClickListener {
        /**
         * Removes one item. When it was the match's last item, the match is removed from both
         * mTouzhuItem and mMatches, which keeps getCount from throwing.
         */
        private TouzhuItem item;
        private LotteryFootBall match;

        public DeleteClickListener(LotteryFootBall match, TouzhuItem item) {
            this.item = item;
            this.match = match;
        }

        @Override
        public void onClick(View v) {
            String mid = match.getItemid();
            ArrayList<TouzhuItem> items = mTouzhuItem.get(mid);
            items.remove(item);
            if (items.size() == 0) {
                mTouzhuItem.remove(mid);
                mMatches.remove(match);
                if (mCallBack != null) {
                    // Reports the new match count and the count before this removal, e.g. (2, 3).
                    mCallBack.matchCountChange(mMatches.size(), mMatches.size() + 1);
                }
            }
            // The list, the totals callback and the delete listener are then told, in that order.
            notifyDataSetChanged();
            if (mCallBack != null) {
                mCallBack.onContentChange();
            }
            if (mDeleteCallBack != null) {
                mDeleteCallBack.itemDelete();
            }
        }
    }

    public interface IDeleteItemCallBack {
        void itemDelete();
    }

    /**
     * Toast延迟显示的Runnable实现
     *
     * @see Runnable
     */
    private final class ErrorToastTask implements Runnable {
        /**
         * Runs on the EditText's handler after the bind delay. It turns toast display on, shows
         * the message if there is one, and clears the request flag so later rebinds do not toast
         * again.
         */
        private String message;
        private View view;

        private ErrorToastTask(String message, View view) {
            this.message = message;
            this.view = view;
        }

        @Override
        public void run() {
            mShowErrorMsg = true;
            if (message != null) {
                showError(message, view);
            }
            mShowErrorToast = false;
        }
    }

    /**
     * 单关的投注Item固有的属性
     */
    private class TouzhuItem {
        /**
         * The multiple starts at the default of 10. jiangjin is always touzhu * peilv * 2 rounded
         * by mFormat, and each place that changes touzhu recomputes it.
         */
        String itemId;//场次id
        String type;//玩法类型
        String sel;//选择值
        String code;//投注号码
        String desc;//投注项描述
        float peilv;//赔率
        int touzhu = DG_TOUZHU_DEF_MONEY;//投注倍数
        float jiangjin;//预计奖金

        @Override
        public String toString() {
            return "TouzhuItem{" +
                    "itemId='" + itemId + '\'' +
                    ", type='" + type + '\'' +
                    ", sel='" + sel + '\'' +
                    ", code='" + code + '\'' +
                    ", desc='" + desc + '\'' +
                    ", peilv=" + peilv +
                    ", touzhu=" + touzhu +
                    ", jiangjin=" + jiangjin +
                    '}';
        }
    }
}
