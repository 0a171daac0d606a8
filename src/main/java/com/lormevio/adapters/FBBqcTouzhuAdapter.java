/*
 * Shows the football half-time/full-time bets as a list, with one row per match, and lets the user
 * pick outcomes in a popup grid and mark selected matches as "dan". The constructor copies the
 * given matches and selections, then sorts the matches by numeric item id. getView draws each row
 * from mSelects, which maps an item id to comma-joined indices into TOUZHU_ITEMS. The popup's
 * confirm button writes those indices back into mSelects. setDanSize and refreshDan keep mDanMap
 * within the mDanSize quota, and mCb is told about content, match-count and dan changes.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 足球半全场 投注内容
 */
public class FBBqcTouzhuAdapter extends AbstractTouzhuAdapter {

    /**
     * Tag for the log entry written when a stored selection index cannot be turned into a label in
     * getView.
     */
    private static final String TAG = "FBBqcTouzhuAdapter";
    //可设胆数
    private int mDanSize;
    private static final boolean DEBUG = false;
    //投注内容
    private static final String[] TOUZHU_ITEMS = {"胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负"};

    private PopupWindow mPopTouzhu;
    private TextView mPopZhuView, mPopKeView, mCancelBtn, mConfirmBtn;

    private InnerGridView mTouzhuView;
    private FBTouzhuPopAdapter mPopAdapter;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Matches shown by the list, sorted once in the constructor by numeric item id; list positions
     * index into this.
     */
    private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();
    /**
     * Keyed by trimmed item id, built only from the matches given to the constructor and never
     * changed afterwards.
     */
    private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();
    /**
     * Trimmed item ids of the matches marked as dan, in the order they were set; setDanSize drops
     * entries from the front, so the oldest dans go first.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    //按钮被按下的字体颜色
    final int pressedColor;
    //按钮默认的字体颜色
    final int originColor;

    private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;
    /**
     * Selection count last reported to mCb, so matchCountChange fires only when the count really
     * changes.
     */
    private int lastsize = 0;

    /**
     * A null selectset or selects simply leaves the adapter empty. Both colours are read once here
     * and reused by every row.
     */
    public FBBqcTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> selectset, HashMap<String, String> selects, FootBallTouzhuAdapter.TouzhuBallCallBack cb) {
        mLayoutInflater = inflater;
        if (selectset != null)
            mMatches.addAll(selectset);
        if (selects != null)
            mSelects.putAll(selects);
        mContext = mLayoutInflater.getContext();
        for (int a = 0; a < mMatches.size(); a++) {
            // Ids are trimmed for this map and for mDanMap, but mSelects is read with the
            // untrimmed getItemid() throughout.
            mTidMatchMap.put(mMatches.get(a).getItemid().trim(), mMatches.get(a));
        }
        pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);

        mCb = cb;
        // Starts from the initial selection count, so later reports cover only changes made in
        // this adapter.
        lastsize = mSelects.size();

        //投注内容按场次编号顺序排序
        Collections.sort(mMatches, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItemIds((LotteryFootBall) lhs, (LotteryFootBall) rhs);
            }

            // Compares ids as numbers, so "3" sorts before "12" (3 - 12 = -9), unlike string
            // order. An id that fails to parse counts as -1 and so sorts ahead of all non-negative
            // ids.
            public int compareItemIds(LotteryFootBall lhs,
                                      LotteryFootBall rhs) {
                int a = -1;
                int b = -1;
                try {
                    a = Integer.parseInt(lhs.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    b = Integer.parseInt(rhs.getItemid().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return a - b;
            }
        });

        //初始化投注弹出框
        mPopAdapter = new FBTouzhuPopAdapter(mContext, null, "");

    }

    @Override
    public void setDanSize(String value) {
        // Reads the first character as the pass count n. A comma gives n - 1 dans. Otherwise the
        // third character is a flag: for "4_1", dans are allowed (3) only when more than 4 matches
        // are selected, and 0 otherwise. Any other flag gives n - 1. Null, short or non-digit
        // input throws before size is set, leaving 0.
        int size = 0;
        //根据选中，判断 是否能设胆，如何设
        try {
            if (value.indexOf(",") != -1)
                size = ((Integer.parseInt("" + value.charAt(0))) - 1);
            else {
                String flag = "" + value.charAt(2);
                int aValue = Integer.parseInt("" + value.charAt(0));
                int bValue = mSelects.size();
                if (flag.equals("1")) {
                    if (bValue > aValue) {
                        size = ((Integer.parseInt("" + value.charAt(0))) - 1);
                    } else
                        size = 0;
                } else
                    size = ((Integer.parseInt("" + value.charAt(0))) - 1);
            }
        } catch (Exception e) {

        }

        // Removes dans from the front until the quota fits; for example, [A,B,C] with size 1
        // becomes [C].
        if (mDanMap.size() >= size) {//手动去除胆码
            while (mDanMap.size() > size && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = size;
        // Redraws the rows so the dan buttons show as enabled or disabled for the new quota.
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getDanData() {
        // Hands out the adapter's own list, not a copy.
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {
        // The count of matches with at least one chosen outcome, not the number of rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused, and the child views are looked up once and cached in the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.beidan_bifen_touzhu_item, null);
            holder = new ViewHolder();
            holder.touzhuLayout = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.touzhu);
            holder.basketTouzhu = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
            holder.matchZhu = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
            holder.matchKe = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
            holder.matchQihao = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
            holder.matchClear = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
            holder.matchDan = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LotteryFootBall match = mMatches.get(position);
        try {
            if (match != null) {
                String touzhuContent = mSelects.get(match.getItemid());
                if (!TextUtils.isEmpty(touzhuContent)) {
                    StringBuilder touzhuContentCn = new StringBuilder();
                    // Turns each stored index into its label. An entry that is not a number or is
                    // out of range is logged and skipped, so "1,9" shows "胜平".
                    String[] touzhuIndex = touzhuContent.split(",");
                    for (int a = 0; a < touzhuIndex.length; a++) {
                        try {
                            int b = Integer.valueOf(touzhuIndex[a]);
                            touzhuContentCn.append(TOUZHU_ITEMS[b]).append(" ");
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    holder.basketTouzhu.setText(touzhuContentCn.toString().trim());
                } else {
                    // A match with no selection shows the prompt text instead.
                    holder.basketTouzhu.setText(mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_now));
                }
                String matchZhu = match.getHn().trim();
                String matchKe = match.getGn().trim();
                //设置主队名称
                holder.matchZhu.setText(matchZhu.length() > 5 ? matchZhu.substring(0, 5) : matchZhu);
                //设置客队名称
                holder.matchKe.setText(matchKe.length() > 5 ? matchKe.substring(0, 5) : matchKe);
                //设置足球投注对应周几
                if (!TextUtils.isEmpty(match.getName().trim()))
                    holder.matchQihao.setText(match.getName().trim());

                //进入投注
                holder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMenu(view, match);
                    }
                });
                //增加赛事删除事件
                holder.matchClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting a match clears both its selection and its dan, then reports the
                        // new count.
                        mSelects.remove(match.getItemid());
                        mDanMap.remove(match.getItemid().trim());
                        refreshSelectedSize();
                    }
                });
                // The dan button has three looks: highlighted when set and selected, plain when
                // set without a selection, and greyed when unset and the quota is full or the
                // match is unselected.
                if (!mDanMap.contains(match.getItemid().trim())) { //未设胆
                    holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                    if (mDanMap.size() >= mDanSize || !mSelects.containsKey(match.getItemid())) {
                        holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
                    } else {
                        holder.matchDan.setTextColor(originColor);
                    }
                } else {//设胆
                    if (mSelects.containsKey(match.getItemid())) {
                        holder.matchDan.setTextColor(pressedColor);
                        holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
                    } else {
                        holder.matchDan.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
                        holder.matchDan.setTextColor(originColor);
                    }
                }

                // A final copy so the click listener can hand this row's holder to refreshDan.
                final ViewHolder finalHolder = holder;
                holder.matchDan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //已选中才可以设胆
                        if (mSelects.containsKey(match.getItemid())) {
                            refreshDan(finalHolder, match.getItemid().trim());
                        }
                    }
                });

            }
        } catch (Exception e) {

        }
        return convertView;
    }


    /**
     * Toggles the dan for one match. Unsetting always works, but setting is refused once mDanMap
     * has reached mDanSize. The list is redrawn before mCb.onDanSet so the buttons already match.
     */
    private void refreshDan(ViewHolder holder, String cid) {
        if (mDanMap.contains(cid)) {
            mDanMap.remove(cid);
        } else {
            if (mDanMap.size() >= mDanSize)
                return;
            mDanMap.add(cid.trim());
        }
        notifyDataSetChanged();
        mCb.onDanSet();
    }

    /**
     * 最低中奖金额，未选择比赛时为"0"
     */
    @Override
    public String getMinWinValue() {
        // Returns an empty string whenever at least one match is selected.
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }

    /**
     * 投注场次 比赛场次变化时刷新界面
     */
    private void refreshSelectedSize() {
        // Passes the new count first and the old count second.
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    private View vBg, vContent;

    /**
     * 投注场次弹出框
     */
    public void showMenu(View anchor, final LotteryFootBall mesItem) {
        //判断当前是否可售
        boolean hideToast = false;
        // Takes bit 4 of the sale flags; for example, "5" (binary 101) has it set, so hideToast
        // stays false, while "3" gives true.
        if (!TextUtils.isEmpty(mesItem.getIsale())) {
            int selg = Integer.valueOf(mesItem.getIsale().trim());
            hideToast = (selg & 4) == 0;
        }

        // The comma-split bqc odds go to the popup alongside the nine labels, together with this
        // match's current selection.
        String[] initSps = mesItem.getBqc().split(",");
        mPopAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS), Arrays.asList(initSps), mSelects.get(mesItem.getItemid()), -1, hideToast);
        mPopAdapter.notifyDataSetChanged();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every call inflates a fresh popup and replaces mPopTouzhu, so the fields below always
        // refer to the latest one.
        View pop = inflater.inflate(com.lormevio.lottery.R.layout.fb_touzhu_popwindow, null);
        // Tapping the dimmed area around the content closes the popup without saving.
        pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPopTouzhu != null && mPopTouzhu.isShowing()) {
                    mPopTouzhu.dismiss();
                }
            }
        });

        vBg = pop.findViewById(com.lormevio.lottery.R.id.v_pw_bg);
        vContent = pop.findViewById(com.lormevio.lottery.R.id.v_pw_content);

        // Full-screen and focusable, so the popup takes all touches until it is dismissed.
        mPopTouzhu = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopTouzhu.setFocusable(true);
        mPopTouzhu.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touchable setting takes effect.
        mPopTouzhu.setBackgroundDrawable(new ColorDrawable(0x0000000));
        mPopTouzhu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mPopZhuView = (TextView) pop.findViewById(com.lormevio.lottery.R.id.fb_zhu_name);
        mPopKeView = (TextView) pop.findViewById(com.lormevio.lottery.R.id.fb_ke_name);
        TextView tv_playname = (TextView) pop.findViewById(com.lormevio.lottery.R.id.fb_pop_playname);
        tv_playname.setText("半\n全\n场");
        //取消按钮
        mCancelBtn = (TextView) pop.findViewById(com.lormevio.lottery.R.id.fb_pop_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopTouzhu.dismiss();
            }
        });
        //确定按钮
        mConfirmBtn = (TextView) pop.findViewById(com.lormevio.lottery.R.id.fb_pop_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty result removes the match from mSelects, and otherwise the joined
                // indices replace the old entry. The list is then redrawn, the popup closed,
                // content change reported and the count check run.
                String selectContent = mPopAdapter.getSelectItems();
                if (selectContent.equals("")) {
                    if (mSelects.containsKey(mesItem.getItemid())) {
                        mSelects.remove(mesItem.getItemid());
                    }
                } else {
                    mSelects.put(mesItem.getItemid(), selectContent);
                }
                notifyDataSetChanged();
                mPopTouzhu.dismiss();
                mCb.onContentChange();
                refreshSelectedSize();
            }
        });
        //投注选择界面
        mTouzhuView = (InnerGridView) pop.findViewById(com.lormevio.lottery.R.id.fb_pop_itemgroup);
        // Three columns lay the nine outcomes out as a 3×3 grid.
        mTouzhuView.setNumColumns(3);
        mTouzhuView.setAdapter(mPopAdapter);

        //屏蔽popwindow下invisible控件的滑动事件
        mTouzhuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only move events so the grid does not scroll, while taps still reach
                // the items.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });


        mPopZhuView.setText(mesItem.getHn() + "(主)");
        mPopKeView.setText(mesItem.getGn() + "(客)");

        // Utility.showPopup gets the window together with its background and content views and
        // shows it from the tapped row.
        Utility.showPopup(anchor, mPopTouzhu, vBg, vContent);
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // The returned map reflects the constructor's matches, including any that were removed
        // later.
        return mTidMatchMap;
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        // This adapter supplies no odds for the max/min getters, and all six return null.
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
     * Caches the row's child views so reused rows skip findViewById.
     */
    private class ViewHolder {
        RelativeLayout touzhuLayout;
        TextView basketTouzhu;
        TextView matchZhu;
        TextView matchKe;
        TextView matchQihao;
        TextView matchDan;
        ImageView matchClear;
    }
}
