/*
 * Shows a list of GodOrderInfo entries in a ListView with one row layout, whose top part depends
 * on the mode passed at construction. Mode 0 shows the deadline, a spacer and a full flag worked
 * out by isOrderFullFilled. Any other mode hides those and shows a hit marker when the order's
 * flag is "1". The rest of the row is filled the same way in both modes from string templates.
 * getView keeps the child views in a holder stored in the row's tag and takes the Context from the
 * parent when it inflates a row; every template lookup, including getStartMoneySpannable, reads
 * that stored Context.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GodPersonOrderAdapter extends BaseAdapter {

    private static final String TAG = "GodPersonOrderAdapter";
    /**
     * 0: shows the deadline and the full flag; otherwise shows the hit state
     */
    private int type;

    private List<GodOrderInfo> mList;
    /**
     * Set in getView when a row is inflated, not in the constructor, so it stays null until the
     * first inflation.
     */
    private Context context;

    public GodPersonOrderAdapter(List<GodOrderInfo> mList, int type) {
        this.type = type;
        this.mList = mList;
    }

    /**
     * Stores the given reference without copying it; passing null empties the adapter until addAll
     * creates a new list.
     */
    public void refresh(List<GodOrderInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addAll(List<GodOrderInfo> items) {
        if (mList == null) mList = new ArrayList<>();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GodOrderInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        GodPersonOrderViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_godperson_order, parent, false);
            // Takes the Context here because the constructor receives none; the binding code below
            // and getStartMoneySpannable depend on this having run at least once.
            context = parent.getContext();
            holder = new GodPersonOrderViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GodPersonOrderViewHolder) view.getTag();
        }

        GodOrderInfo order = getItem(position);

        if (order != null) {
            Logger2.debug(TAG, order.toString());

            String betAmount = order.getTotalMoney();

            // An empty total becomes "0" before ShendanUtils.formatMoney formats it.
            if (TextUtils.isEmpty(betAmount)) {
                betAmount = "0";
            }

            if (type == 0) {
                String rewardPerent = order.getFollowRate();
                // The full flag is shown or hidden on every bind, because a recycled row may still
                // carry the previous order's state.
                if (isOrderFullFilled(rewardPerent)) {
                    holder.fullFlag.setVisibility(View.VISIBLE);
                    Logger2.info(TAG, "已满额，跟买百分百：" + rewardPerent);
                } else {
                    holder.fullFlag.setVisibility(View.GONE);
                    Logger2.debug(TAG, "未满额，跟买百分百：" + rewardPerent);
                }
                
                String deadline = context.getString(R.string.deadline_time);
                deadline = String.format(deadline, order.getDeadline());

                holder.deadline.setText(deadline);
                holder.deadline.setVisibility(View.VISIBLE);

                holder.hitState.setVisibility(View.GONE);
                holder.spacer.setVisibility(View.VISIBLE);
            } else {
                holder.fullFlag.setVisibility(View.GONE);
                // INVISIBLE keeps the deadline's space in the layout while hiding it, whereas the
                // spacer and full flag are removed with GONE.
                holder.deadline.setVisibility(View.INVISIBLE);
                holder.spacer.setVisibility(View.GONE);

                String writeState = order.getFlag();

                // Only the exact flag "1" shows the hit marker; null, empty or any other value
                // hides it.
                if ("1".equals(writeState)) {
                    holder.hitState.setVisibility(View.VISIBLE);
                } else {
                    holder.hitState.setVisibility(View.GONE);
                }
            }

            String formatAmount = context.getString(R.string.amount_money);
            formatAmount = String.format(formatAmount, ShendanUtils.formatMoney(betAmount));
            holder.betAmount.setText(formatAmount);

            holder.startAmount.setText(getStartMoneySpannable(order.getStartMoney()));

            String percent = order.getRewardPercent();

            // A percent sign is added only when it is missing, so "30" becomes "30%" and "30%"
            // stays as it is. An empty or null value goes to the template unchanged.
            if (!TextUtils.isEmpty(percent) && !percent.endsWith("%")) {
                percent += "%";
            }

            String rewardPerent = context.getString(R.string.reward_percent);
            rewardPerent = String.format(rewardPerent, percent);
            holder.rewardPercent.setText(rewardPerent);

            String pushNum = order.getFollowNum();
            // An empty or "0" follower count clears the text, so a recycled row never keeps the
            // old count.
            if (TextUtils.isEmpty(pushNum) || "0".equals(pushNum)) {
                holder.peopleNum.setText("");
            } else {
                String tempPushNum = context.getString(R.string.people_num);
                tempPushNum = String.format(tempPushNum, pushNum);
                holder.peopleNum.setText(tempPushNum);
            }

            holder.buyType.setText("发单人购买");

            holder.matchNum.setText(order.getMatchNum() + "场");
            holder.passType.setText(ShendanUtils.appendWinMode(order.getPassType(), order.getYczs()));
        }

        return view;
    }

    /**
     * Puts the start money into the start_money template and styles the text from index 3 to the
     * end with start_bet_money. This means the template needs three leading characters before the
     * amount. It reads the Context stored in getView.
     */
    @NonNull
    private SpannableString getStartMoneySpannable(String startAmonut) {
        String tempStartAmount = context.getString(R.string.start_money);
        tempStartAmount = String.format(tempStartAmount, startAmonut);

        SpannableString startAmoutSpannable = new SpannableString(tempStartAmount);
        TextAppearanceSpan what = new TextAppearanceSpan(context, R.style.start_bet_money);
        startAmoutSpannable.setSpan(what, 3, tempStartAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return startAmoutSpannable;
    }

    /**
     * Treats the follow rate as a percentage and tells whether it reaches 100. For example, "100%"
     * becomes 100 and returns true, while "85.5" returns false. An empty or unparsable value
     * counts as 0 and returns false. replace removes every percent sign, not only the trailing
     * one.
     */
    private boolean isOrderFullFilled(String rewardPerent) {
        if (TextUtils.isEmpty(rewardPerent)) {
            rewardPerent = "0";
        }

        if (rewardPerent.endsWith("%")) {
            rewardPerent = rewardPerent.replace("%", "");
        }
        float percent = 0;
        try {
            percent = Float.parseFloat(rewardPerent);
        } catch (NumberFormatException e) {
        }

        return percent >= 100f;
    }



    /**
     * Holds the row's eleven child views, so each is looked up once per inflation; the spacer, hit
     * marker, full flag and deadline are the views whose visibility the mode switches.
     */
    private static class GodPersonOrderViewHolder {
        private Space spacer;

        private ImageView hitState;
        private TextView fullFlag;
        private TextView deadline;

        private TextView betAmount;
        private TextView startAmount;
        private TextView rewardPercent;
        private TextView buyType;

        private TextView matchNum;
        private TextView passType;
        private TextView peopleNum;

        GodPersonOrderViewHolder(View view) {
            spacer = (Space) view.findViewById(R.id.godorder_space);

            hitState = (ImageView) view.findViewById(R.id.godorder_hitstate);
            fullFlag = (TextView) view.findViewById(R.id.godorder_fullflag);
            deadline = (TextView) view.findViewById(R.id.godorder_deadline);

            betAmount = (TextView) view.findViewById(R.id.godorder_betamount);
            startAmount = (TextView) view.findViewById(R.id.godorder_startamount);
            rewardPercent = (TextView) view.findViewById(R.id.godorder_rewardpercent);
            buyType = (TextView) view.findViewById(R.id.godorder_buytype);

            matchNum = (TextView) view.findViewById(R.id.godorder_matchnum);
            passType = (TextView) view.findViewById(R.id.godorder_passtype);
            peopleNum = (TextView) view.findViewById(R.id.godorder_peoplenum);
        }
    }

}
