/*
 * Lists recharge methods in a RecyclerView, where each row is either a bank card (logo, bank name,
 * card type and last four characters in parentheses) or another method (image and name). Binding
 * then decides whether the row is banned: first from the method's own status, then, for a bank
 * card not already banned, from the card's status. A banned row is disabled, faded and shows the
 * ban text; any other row shows the description. The Context comes from onCreateViewHolder, and
 * row clicks go to the listener with this adapter and the position.
 */
package com.lormevio.lottery.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.List;

public class RechargeWayListAdapter extends RecyclerView.Adapter<RechargeWayListAdapter.RechargeWayViewHolder> {

    private List<RechargeWay> mList;
    private OnItemClickListener mListener;
    private Context context;
    private ImageOptions defaultOptions;

    public RechargeWayListAdapter(List<RechargeWay> list) {
        mList = list;
        // The same default lottery icon is passed as both image options.
        defaultOptions = ImageOptions.create(R.drawable.icon_lottery_default, R.drawable.icon_lottery_default);
    }

    public void refresh(List<RechargeWay> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public RechargeWay getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RechargeWayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_recharge_way, parent, false);
        return new RechargeWayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeWayViewHolder holder, int position) {
        RechargeWay item = getItem(position);
        if (item != null) {
            // Starts from the method-level ban status and text; the bank-card branch may replace
            // both.
            String banStatus = item.getBanStatus2();
            String banContent = item.getBanContent();

            if (item.isBankCard()) {
                // A method that reports isBankCard must carry a BankInfo, because it is used here
                // without a null check.
                BankInfo bankInfo = item.getBankInfo();
                ImageLoaderUtil.loadImage(holder.ivIcon, bankInfo.getLinkImg(), defaultOptions); // 显示银行卡图标

                String bankName = bankInfo.getBankName();
                String cardType = bankInfo.getCardType();
                // 处理卡类型
                if ("0".equals(cardType) || TextUtils.isEmpty(cardType)) {
                    bankInfo.setCardTypeName(context.getString(R.string.cardtype_debit));
                } else if ("1".equals(cardType)) {
                    bankInfo.setCardTypeName(context.getString(R.string.cardtype_crebit));
                }
                String cardTypeName = bankInfo.getCardTypeName();

                // 处理卡号显示
                String tailNumber = AccountMasker.mask(bankInfo.getCardNo());
                // "ab1234" becomes "1234" and then "(1234)". A value shorter than four characters,
                // or empty, becomes null and is left out of the name.
                if (!TextUtils.isEmpty(tailNumber) && tailNumber.length() >= 4) {
                    int length = tailNumber.length();
                    tailNumber = tailNumber.substring(length - 4, length);
                } else {
                    tailNumber = null;
                }

                if (!TextUtils.isEmpty(tailNumber)) {
                    tailNumber = String.format("(%s)", tailNumber);
                }

                // The parts are joined with no separator, for example bank name, then debit label,
                // then "(1234)".
                holder.tvName.setText(String.format("%1$s%2$s%3$s", bankName, cardTypeName, tailNumber == null ? "" : tailNumber));

                // The card's ban is checked only when the method itself is not banned. Its text
                // replaces banContent only when it is non-empty, so the method's text remains the
                // fallback.
                if (!"Y".equalsIgnoreCase(banStatus)) {
                    banStatus = bankInfo.getBanStatus();
                    if ("Y".equalsIgnoreCase(banStatus)) {
                        String banContent2 = bankInfo.getBanContent();
                        if (!TextUtils.isEmpty(banContent2)) {
                            banContent = banContent2;
                        }
                    }
                }
            } else {
                ImageLoaderUtil.loadImage(holder.ivIcon, item.getLinkImg(), defaultOptions);
                holder.tvName.setText(item.getName());
            }

            // Both branches reset enabled state, alpha and description, because recycled rows keep
            // what the previous binding set.
            if ("Y".equalsIgnoreCase(banStatus)) {
                // A disabled row does not react to touch clicks, so banned rows never reach
                // onClick by tapping.
                holder.itemView.setEnabled(false);
                holder.itemView.setAlpha(0.55f);
                if (!TextUtils.isEmpty(banContent)) {
                    holder.tvDesc.setText(banContent);
                    holder.tvDesc.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden, so old text cannot reappear on a
                    // later binding.
                    holder.tvDesc.setText("");
                    holder.tvDesc.setVisibility(View.GONE);
                }
            } else {
                holder.itemView.setEnabled(true);
                holder.itemView.setAlpha(1);
                String desc = item.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    holder.tvDesc.setText(desc);
                    holder.tvDesc.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDesc.setText("");
                    holder.tvDesc.setVisibility(View.GONE);
                }
            }
        }
    }

    class RechargeWayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivIcon;
        private final TextView tvName;
        private final TextView tvRate;
        private final TextView tvDesc;

        /**
         * The whole row is the click target.
         */
        RechargeWayViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.recharge_way_icon);
            tvName = (TextView) itemView.findViewById(R.id.recharge_way_name);
            tvRate = (TextView) itemView.findViewById(R.id.recharge_way_rate);
            tvDesc = (TextView) itemView.findViewById(R.id.recharge_way_desc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when no listener has been set.
            if (mListener != null) {
                mListener.onItemClick(RechargeWayListAdapter.this, v, getPosition());
            }
        }
    }
}
