/*
 * Shows a list of GodOrderInfo entries in a RecyclerView, one card per order with the deadline,
 * bet amount, start money, reward percent, follower count, match count and pass type. Tapping a
 * card opens NewShendanDetailActivity with the order's project id. Unlike the ListView adapters,
 * it keeps its own list and copies new items into it in updata. It uses the Context given at
 * construction both to inflate cards and to look up string templates.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.activity.NewShendanDetailActivity;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreShendanAdapter extends RecyclerView.Adapter<MoreShendanAdapter.ViewHoloder> {


    /**
     * The adapter owns this list and never sets it to null, so getItemCount needs no null check;
     * updata replaces the list's contents, not the reference.
     */
    private List<GodOrderInfo> mList = new ArrayList<>();
    private Context context;

    public MoreShendanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MoreShendanAdapter.ViewHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context from the constructor, not the parent's Context.
        View view = LayoutInflater.from(context).inflate(R.layout.shendan_detial_moreshendan, parent, false);

        return new ViewHoloder(view);
    }

    public void updata(List<GodOrderInfo> mList) {
        // A null argument is ignored and the current items stay. Otherwise the contents are
        // cleared and the new items copied in, so later changes to the caller's list do not reach
        // the adapter until the next updata.
        if (mList != null) {

            this.mList.clear();
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MoreShendanAdapter.ViewHoloder holder, int position) {
        final GodOrderInfo order = mList.get(position);
        if (order != null) {
            String betAmount = order.getTotalMoney();
            // An empty total becomes "0" before ShendanUtils.formatMoney formats it.
            if (TextUtils.isEmpty(betAmount)) {
                betAmount = "0";
            }

            String deadline = String.format(context.getString(R.string.deadline_time), order.getDeadline());
            // There is no mode here, so the deadline is always shown and the hit marker always
            // hidden.
            holder.tvDeadLine.setText(deadline);
            holder.tvDeadLine.setVisibility(View.VISIBLE);
            holder.ivHitState.setVisibility(View.GONE);
            String formatAmount = context.getString(R.string.amount_money);
            formatAmount = String.format(formatAmount, ShendanUtils.formatMoney(betAmount));
            holder.tvBetAmount.setText(formatAmount);
            holder.tvStartAmount.setText(getStartMoneySpannable(order.getStartMoney()));
            String percent = order.getRewardPercent();
            // A percent sign is added only when it is missing, so "30" becomes "30%" and "30%"
            // stays as it is; an empty or null value goes to the template unchanged.
            if (!TextUtils.isEmpty(percent) && !percent.endsWith("%")) {
                percent += "%";
            }
            String rewardPerent = context.getString(R.string.reward_percent);
            rewardPerent = String.format(rewardPerent, percent);
            holder.tvRewardPercent.setText(rewardPerent);
            String pushNum = order.getFollowNum();
            // An empty or "0" follower count clears the text, so a recycled card does not keep its
            // old count.
            if (TextUtils.isEmpty(pushNum) || "0".equals(pushNum)) {
                holder.tvPeopleNum.setText("");
            } else {
                String tempPushNum = context.getString(R.string.people_num);
                tempPushNum = String.format(tempPushNum, pushNum);
                holder.tvPeopleNum.setText(tempPushNum);
            }
            holder.tvBuyType.setText("发单人购买");
            holder.tvMatchNum.setText(order.getMatchNum() + "场");
            holder.tvPassType.setText(ShendanUtils.appendWinMode(order.getPassType(), order.getYczs()));
            // A new listener is set on each bind, so a recycled card opens the order it shows now.
            // The listener captures that order, and a tap does nothing when its project id is
            // empty or null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(order.getProjId()))
                        context.startActivity(NewShendanDetailActivity.getStartIntent(context, order.getProjId()));

                }
            });
        }

    }


    /**
     * Puts the start money into the start_money template and styles the text from index 3 to the
     * end with start_bet_money, so the template needs three leading characters before the amount.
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

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inner holder that finds the card's child views once per inflation, using the same godorder
     * view ids as the holder in GodPersonOrderAdapter.
     */
    class ViewHoloder extends RecyclerView.ViewHolder {
        private ImageView ivHitState;

        private TextView tvDeadLine;

        private TextView tvBetAmount;
        private TextView tvStartAmount;
        private TextView tvRewardPercent;
        private TextView tvBuyType;

        private TextView tvMatchNum;
        private TextView tvPassType;
        private TextView tvPeopleNum;

        public ViewHoloder(View view) {
            super(view);
            ivHitState = (ImageView) view.findViewById(R.id.godorder_hitstate);

            tvDeadLine = (TextView) view.findViewById(R.id.godorder_deadline);

            tvBetAmount = (TextView) view.findViewById(R.id.godorder_betamount);
            tvStartAmount = (TextView) view.findViewById(R.id.godorder_startamount);
            tvRewardPercent = (TextView) view.findViewById(R.id.godorder_rewardpercent);
            tvBuyType = (TextView) view.findViewById(R.id.godorder_buytype);

            tvMatchNum = (TextView) view.findViewById(R.id.godorder_matchnum);
            tvPassType = (TextView) view.findViewById(R.id.godorder_passtype);
            tvPeopleNum = (TextView) view.findViewById(R.id.godorder_peoplenum);
        }
    }
}
