/*
 * Shows saved bank cards in a RecyclerView, one row per card with logo, bank name, card-type label
 * and a number masked down to its last four characters. The list passed to the constructor or to
 * refresh is kept by reference: onBindViewHolder draws from it, and removeBank removes from that
 * same list and animates the row away. The Context is taken in onCreateViewHolder, so binding
 * depends on a holder having been created first. Row clicks go to the listener together with this
 * adapter and the row position.
 */
package com.lormevio.lottery.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.List;

public class BankCardManageAdapter extends RecyclerView.Adapter<BankCardManageAdapter.BankCardManageViewHolder> {

    /**
     * Held by reference, so removeBank also removes the card from the caller's list.
     */
    private List<BankInfo> mList;
    private OnItemClickListener mListener;
    /**
     * Set in onCreateViewHolder; used while binding for string resources and dip conversion.
     */
    private Context mContext;
    /**
     * Created once and shared by every logo load.
     */
    private ImageOptions defaultOptions;

    public BankCardManageAdapter(List<BankInfo> list) {
        mList = list;
        defaultOptions = ImageOptions.createDefault();
    }

    /**
     * Replaces the whole list and redraws every row, with no diffing.
     */
    public void refresh(List<BankInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The index is looked up before removing, because the card can no longer be found afterwards;
     * the row is only animated out when remove reports that an equal element was actually removed.
     */
    public boolean removeBank(BankInfo bankInfo) {
        final int index = mList.indexOf(bankInfo);
        boolean rm = mList.remove(bankInfo);
        if (rm) {
            notifyItemRemoved(index);
        }
        return rm;
    }

    /**
     * Returns null only when no list is set; a position outside the list throws from List.get.
     */
    public BankInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BankCardManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which needs it for getString and dip2px.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_bankcard_manage, parent, false);
        return new BankCardManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankCardManageViewHolder holder, int position) {
        BankInfo item = mList.get(position);
        if (item != null) {
            ImageLoaderUtil.loadImage(holder.ivLogo, item.getLinkImg(), defaultOptions);
            holder.tvName.setText(item.getBankName());

            // 处理卡类型
            String cardType = item.getCardType();
            // An empty or "0" type gets the debit background and label, and "1" gets the credit
            // ones. Any other value leaves the background and the item's stored type name
            // unchanged.
            if ("0".equals(cardType) || TextUtils.isEmpty(cardType)) {
                holder.rlContainer.setBackgroundResource(R.drawable.bg_debit_card);
                // The label is written back into the item, so getCardTypeName below returns it.
                item.setCardTypeName(mContext.getString(R.string.cardtype_debit));
            } else if ("1".equals(cardType)) {
                holder.rlContainer.setBackgroundResource(R.drawable.bg_credit_card);
                item.setCardTypeName(mContext.getString(R.string.cardtype_crebit));
            }
            holder.tvType.setText(item.getCardTypeName());
            // 处理卡号显示
            String content = AccountMasker.mask(item.getCardNo());
            String displayCardNo;
            // The tail is always exactly four characters. An empty value gives "****", "ab1234"
            // gives "1234", and "12" is padded to "**12".
            if (TextUtils.isEmpty(content)) {
                displayCardNo = "****";
            } else if (content.length() >= 4) {
                displayCardNo = content.substring(content.length() - 4, content.length());
            } else {
                String preCardNo = "";
                int diff = 4 - content.length();
                for (int i = 0; i < diff; i++) {
                    preCardNo = preCardNo + "*";
                }
                displayCardNo = preCardNo + content;
            }
            StringBuilder builder = new StringBuilder();
            // Three star groups, each followed by four spaces, make a fixed 24-character prefix,
            // so the whole text is always 28 characters long.
            builder.append("****    ****    ****    ").append(displayCardNo);
            // 设置字体的大小
            SpannableStringBuilder ssb = new SpannableStringBuilder(builder.toString());
            // AbsoluteSizeSpan with an int takes pixels, so 17dp is converted first.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(Utility.dip2px(mContext, 17.0F));
            // The span covers characters 0 to 24, only the star groups; the four tail characters
            // keep the TextView's own size.
            ssb.setSpan(span, 0, builder.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvNum.setText(ssb);
        }
    }

    /**
     * Non-static, so onClick can reach mListener and the enclosing adapter.
     */
    class BankCardManageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RelativeLayout rlContainer;
        private final ImageView ivLogo;
        private final TextView tvName;
        private final TextView tvType;
        private final TextView tvNum;

        BankCardManageViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.bankcard_container);
            ivLogo = (ImageView) itemView.findViewById(R.id.bankcard_logo);
            tvName = (TextView) itemView.findViewById(R.id.bankcard_name);
            tvType = (TextView) itemView.findViewById(R.id.bankcard_type);
            tvNum = (TextView) itemView.findViewById(R.id.bankcard_num);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Nothing happens when no listener has been set.
                mListener.onItemClick(BankCardManageAdapter.this, v, getPosition());
            }
        }
    }
}
