/*
 * Binds a list of GodOrderInfo records to RecyclerView rows built from layout_item_godorder. It
 * turns raw string fields into labels for the record, deadline, amounts, reward percentage,
 * follower count, match count and pass type. onCreateViewHolder captures the Context and screen
 * width that binding and its helpers later read, so binding depends on at least one holder having
 * been created first, which RecyclerView does. After the texts are set, setUserNameMaxWidth
 * measures them to cap the name width. Row clicks go to the OnItemClickListener, and header image
 * requests are cancelled when a row leaves the window.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodOrderAdapter extends RecyclerView.Adapter<GodOrderAdapter.GodOrderViewHolder> {

    /**
     * Held by reference, not copied: the constructor and refresh store the caller's list, and
     * addAll appends into it, so the caller's list changes too. It may be null, which getItemCount
     * and isEmpty treat as empty.
     */
    private List<GodOrderInfo> mList;
    private OnItemClickListener mListener;
    private ImageOptions defaultOptions;
    /**
     * Set in onCreateViewHolder and read during binding for string resources, the start-money span
     * and the dp conversion.
     */
    private Context context;
    /**
     * Screen width in pixels, re-read with each new holder; it is the starting budget in
     * setUserNameMaxWidth.
     */
    private int widthPixels;

    public GodOrderAdapter(List<GodOrderInfo> list) {
        mList = list;
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
    }

    public void refresh(List<GodOrderInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, or to a fresh ArrayList when none is set, then redraws
     * everything. The argument must be non-null.
     */
    public void addAll(List<GodOrderInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    public GodOrderInfo getItem(int position) {
        // When a list is set, position must lie in 0..getItemCount()-1, or List.get throws.
        return mList == null ? null : mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public GodOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_item_godorder, parent, false);
        return new GodOrderViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(GodOrderViewHolder holder, int position) {
        GodOrderInfo info = getItem(position);
        if (info != null) {
            ImageLoaderUtil.loadImage(holder.ivHeader, info.getHeaderUrl(), defaultOptions);
            holder.tvUserName.setText(info.getDisplayName());

            String shareNum = info.getShareNum();
            String hitNum = info.getHitNum();
            // && binds tighter than ||, so the record line shows when either count is non-empty
            // and not "0". For example, shareNum "0" with hitNum "3" shows it, while both "0" or
            // empty hides it. The hidden case also clears the text so a recycled row keeps no old
            // value.
            if (!TextUtils.isEmpty(shareNum) && !"0".equals(shareNum) || !TextUtils.isEmpty(hitNum) && !"0".equals(hitNum)) {
                String record = String.format(context.getString(R.string.order_record), shareNum, hitNum);
                holder.tvRecord.setText(record);
                holder.tvRecord.setVisibility(View.VISIBLE);
            } else {
                holder.tvRecord.setText("");
                holder.tvRecord.setVisibility(View.GONE);
            }

            String deadline = String.format(context.getString(R.string.deadline_time), info.getDeadline());
            holder.tvDeadLine.setText(deadline);

            String betAmount = String.format(context.getString(R.string.amount_money), ShendanUtils.formatMoney(info.getTotalMoney()));
            holder.tvBetAmount.setText(betAmount);

            SpannableString startAmount = getStartMoneySpannable(info.getStartMoney());
            holder.tvStartAmount.setText(startAmount);

            // Null or empty becomes "0%", "15" becomes "15%", and "15%" stays as is, before the
            // value is placed in the reward_percent template.
            String rewardPercent = info.getRewardPercent();
            if (TextUtils.isEmpty(rewardPercent)) {
                rewardPercent = "0";
            }
            if (!rewardPercent.endsWith("%")) {
                rewardPercent += "%";
            }
            rewardPercent = String.format(context.getString(R.string.reward_percent), rewardPercent);
            holder.tvRewardPercent.setText(rewardPercent);

            String followNum = info.getFollowNum();
            // An empty or "0" follower count blanks the text but leaves the view visible, unlike
            // the record line, which is hidden.
            if (!TextUtils.isEmpty(followNum) && !"0".equals(followNum)) {
                String peopleNum = String.format(context.getString(R.string.people_num), followNum);
                holder.tvPeopleNum.setText(peopleNum);
            } else {
                holder.tvPeopleNum.setText("");
            }
            String buyType = "发单人购买";
            holder.tvBuyType.setText(buyType);

            String matchNum = info.getMatchNum() + "场";
            holder.tvMatchNum.setText(matchNum);

            String passTypes = ShendanUtils.appendWinMode(info.getPassType(), info.getYczs());
            holder.tvPassType.setText(passTypes);
            // Runs last because it measures the record, deadline and name texts just set on this
            // holder.
            setUserNameMaxWidth(holder);
        }

    }

    @NonNull
    private SpannableString getStartMoneySpannable(String startMoney) {
        String startAmount = String.format(context.getString(R.string.start_money), startMoney);
        SpannableString spannableString = new SpannableString(startAmount);
        TextAppearanceSpan style = new TextAppearanceSpan(context, R.style.start_bet_money);
        spannableString.setSpan(style, 3, startAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Shrinks the user name so the record and deadline texts keep their room on the row
    private void setUserNameMaxWidth(GodOrderViewHolder holder) {
        int recordWidth = (int) holder.tvRecord.getPaint().measureText(holder.tvRecord.getText().toString());
        int deadlineWidth = (int) holder.tvDeadLine.getPaint().measureText(holder.tvDeadLine.getText().toString());
        int padding = Utility.dip2px(context, 93.0F);
        // Example: a 1080 px screen, a 200 px record, a 300 px deadline and a padding that comes
        // to 279 px give maxWidth 301. A 400 px name is then capped at 301, while a 150 px name
        // keeps 150. A hidden record has text "" and measures 0.
        int maxWidth = widthPixels - recordWidth - deadlineWidth - padding;
        int textWdith = (int) holder.tvUserName.getPaint().measureText(holder.tvUserName.getText().toString());
        textWdith = Math.min(textWdith, maxWidth);
        // The cast requires the name view's layout params to be LinearLayout params. The name
        // always gets an explicit pixel width, replacing whatever the layout declared.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvUserName.getLayoutParams();
        params.width = textWdith;
        holder.tvUserName.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onViewDetachedFromWindow(GodOrderViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any image request still tied to this header view once the row leaves the window.
        ImageLoaderUtil.cancelRequests(holder.ivHeader);
    }

    class GodOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Each view is looked up once per holder and reused on every bind, so each bind overwrites
         * every field it may have set before.
         */
        private final ImageView ivHeader;
        private final TextView tvUserName;
        private final TextView tvRecord;
        private final TextView tvDeadLine;
        private final TextView tvBetAmount;
        private final TextView tvStartAmount;
        private final TextView tvRewardPercent;
        private final TextView tvBuyType;
        private final TextView tvMatchNum;
        private final TextView tvPassType;
        private final TextView tvPeopleNum;

        GodOrderViewHolder(View itemView) {
            super(itemView);
            ivHeader = (ImageView) itemView.findViewById(R.id.godorder_header);
            tvUserName = (TextView) itemView.findViewById(R.id.godorder_username);
            tvRecord = (TextView) itemView.findViewById(R.id.godorder_record);
            tvDeadLine = (TextView) itemView.findViewById(R.id.godorder_deadline);
            tvBetAmount = (TextView) itemView.findViewById(R.id.godorder_betamount);
            tvStartAmount = (TextView) itemView.findViewById(R.id.godorder_startamount);
            tvRewardPercent = (TextView) itemView.findViewById(R.id.godorder_rewardpercent);
            tvBuyType = (TextView) itemView.findViewById(R.id.godorder_buytype);
            tvMatchNum = (TextView) itemView.findViewById(R.id.godorder_matchnum);
            tvPassType = (TextView) itemView.findViewById(R.id.godorder_passtype);
            tvPeopleNum = (TextView) itemView.findViewById(R.id.godorder_peoplenum);
            // The click listener is attached once here. mListener is read at click time, so a
            // listener set after holders exist still receives clicks.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports this adapter, the clicked row view and the holder's position.
                mListener.onItemClick(GodOrderAdapter.this, v, getPosition());
            }
        }
    }
}
