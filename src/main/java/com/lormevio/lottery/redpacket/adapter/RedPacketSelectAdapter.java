/*
 * Binds a list of RedPacketInfo rows into a RecyclerView, and the int type given at construction
 * decides how each row looks and behaves. Type 4 is the selection mode: it shows the usable
 * amount, a balance line and a check icon. Only in type 4 does the holder register row clicks,
 * which go to the OnItemClickListener. Type 5 dims every row, and types 2 and 3 hide the expiry
 * label. The selected red packet is set by id through setSelectRedPacketId. Binding then finds the
 * row with that id and stores its index in selectRedPosition, which getSelectRedPosition returns.
 */
package com.lormevio.lottery.redpacket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.LabelView;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.utils.Utility;

import java.util.List;

public class RedPacketSelectAdapter extends RecyclerView.Adapter<RedPacketSelectAdapter.RedPacketViewHolder>{

    /**
     * Taken from the parent on the first onCreateViewHolder call. Binding uses it for dp
     * conversion, which works because RecyclerView creates a holder before it binds one.
     */
    private Context                 context;
    private List<RedPacketInfo>     mList;
    private int                     type;
    private OnItemClickListener     mListener;
    /**
     * -1 means nothing is selected. It is set only while binding a type 4 row whose id equals
     * selectRedPacketId, and it is reset to -1 only when an empty id is passed in.
     */
    private int                     selectRedPosition = -1;
    private String                  selectRedPacketId = null;

    public RedPacketSelectAdapter(int type, List<RedPacketInfo> list) {
        this.type = type;
        this.mList = list;
    }

    public int getType() {
        return type;
    }

    public int getSelectRedPosition() {
        return selectRedPosition;
    }

    public void setSelectRedPacketId(String id) {
        selectRedPacketId = id;
        if(TextUtils.isEmpty(id))//如果传递的id为空，说明默认是不选
            selectRedPosition = -1;
        // Rebinding every row is what moves the check icon and updates selectRedPosition to the
        // row that carries the new id.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void refresh(List<RedPacketInfo> list) {
        // The list reference is kept as given. getItemCount treats a null list as empty, and
        // getItem returns null for it.
        mList = list;
        notifyDataSetChanged();
    }

    public RedPacketInfo getItem(int position) {
        return mList == null?null:mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    @Override
    public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(context == null)
            context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_redpacket_common, parent, false);
        return new RedPacketViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(RedPacketViewHolder holder, int position) {
        RedPacketInfo info = getItem(position);
        if(info != null) {
            // Alpha, background and each visibility below are set in both branches because holders
            // are recycled and would otherwise keep the previous row's values.
            if(type == 5)
                holder.itemView.setAlpha(0.5f);
            else
                holder.itemView.setAlpha(1f);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.llMoneyContainer.setBackgroundResource(R.drawable.redpacket_light_bg);
            // The "¥ " prefix is exactly two characters, which is the part setUserMoneyAutoText
            // draws at the small size.
            if(type == 4)
                holder.tvTotalMoney.setText(info.getUsableAmount());
            else {
                String total = String.format("¥ %s", info.getAmount());
                setUserMoneyAutoText(holder.tvTotalMoney, total);
            }

            //设置红包剩余
            String residue;
            if(type == 4)
                residue = "本次可用";
            else {
                residue = info.getBalance();
                if(!TextUtils.isEmpty(residue))
                    residue = String.format("余额: %s", residue);
            }
            // For rows other than type 4, an empty balance removes the line (GONE) instead of
            // showing a bare label.
            if(TextUtils.isEmpty(residue))
                holder.tvResidueMoney.setVisibility(View.GONE);
            else {
                holder.tvResidueMoney.setVisibility(View.VISIBLE);
                holder.tvResidueMoney.setText(residue);
            }
            String name = info.getName();
            String limit = info.getCondition();
            if(TextUtils.isEmpty(limit)) {
                limit = "无限制";
            }
            else if(limit.contains("/")){
                String[] args = limit.split("/");
                limit = String.format("每满%s减%s", args[1], args[0]);
            }
            name = String.format("%s(%s)", name, limit);
            holder.tvName.setText(name);
            String deadline = info.getDeadline();
            if(!TextUtils.isEmpty(deadline)) {
                // Only the first 10 characters of the deadline are kept before the prefix is
                // added. Shorter values are used whole.
                if(deadline.length() > 10)
                    deadline = deadline.substring(0, 10);
                deadline = String.format("有效期至%s", deadline);
            }
            if(TextUtils.isEmpty(deadline))
                holder.tvDeadline.setVisibility(View.INVISIBLE);//填充一个不可见的view
            else {
                holder.tvDeadline.setVisibility(View.VISIBLE);
                holder.tvDeadline.setText(deadline);
            }
            if(type == 4) {
                // Type 4 reuses the balance field here. An empty balance shows as "--", which
                // gives 红包余额--元.
                String utilizable = info.getBalance();
                if(TextUtils.isEmpty(utilizable))
                    utilizable = "--";
                utilizable = String.format("红包余额%s元", utilizable);
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(utilizable);
            }
            else {
                holder.tvDesc.setVisibility(View.INVISIBLE);
            }
            String expired = info.getExpireDays();
            if(type != 2 && type != 3) {
                // No label is shown when expireDays is empty or "0". A value of "3" shows 3天后过期.
                if(TextUtils.isEmpty(expired) || "0".equals(expired)) {
                    holder.labelView.setVisibility(View.GONE);
                }
                else {
                    holder.labelView.setVisibility(View.VISIBLE);
                    expired = String.format("%s天后过期", expired);
                    holder.labelView.setText(expired);
                }
            }
            else
                holder.labelView.setVisibility(View.GONE);

            if(type == 4) {
                holder.ivState.setVisibility(View.VISIBLE);
                int padding = Utility.dip2px(context, 10f);
                holder.ivState.setPadding(padding, padding, padding, padding);
                String reserveId = info.getId();
                // getId must not be null here, since equals is called on it. A null
                // selectRedPacketId simply matches no row.
                if(reserveId.equals(selectRedPacketId)) {
                    selectRedPosition = position;
                    holder.ivState.setImageResource(R.drawable.icon_selected);
                }
                else
                    holder.ivState.setImageResource(R.drawable.icon_unselected);
            }
            else
                holder.ivState.setVisibility(View.GONE);
        }
    }



    /**
     * Sets the prefix at the small size and the rest at twice that size. Sizes shrink until the
     * total is under the fixed 102dp, not the view's width, so a row bound before its first layout
     * is fitted too. money must be at least 2 characters.
     */
    private void setUserMoneyAutoText(TextView balanceText, String money) {
        //设置金额大小
        int minWidth = Utility.dip2px(context, 102f);
        int small_textSize = Utility.dip2px(context, 22f);
        TextPaint textPaint = new TextPaint();
        while (true) {
            textPaint.setTextSize(small_textSize);
            // The prefix is measured at the small size and the rest at double that size, matching
            // the two spans set below, so the fit check agrees with what is drawn.
            float width1 = textPaint.measureText(money.substring(0, 2));
            textPaint.setTextSize(small_textSize * 2);
            float width2 = textPaint.measureText(money.substring(2));
            if (minWidth > width1 + width2) {
                SpannableString spanStr = new SpannableString(money);
                spanStr.setSpan(new AbsoluteSizeSpan(small_textSize),
                        0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小
                spanStr.setSpan(new AbsoluteSizeSpan(small_textSize * 2), 2, money.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小
                balanceText.setText(spanStr);
                break;
            } else {
                // Each pass shrinks the small size by one pixel and the large size by two, until
                // the measured sum fits under the limit.
                small_textSize--;
            }
        }
    }

    /**
     * This class is inner, not static, so onClick can reach mListener and pass the enclosing
     * adapter.
     */
    class RedPacketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final LinearLayout llMoneyContainer;
        private final TextView tvTotalMoney, tvName, tvDeadline, tvDesc, tvResidueMoney;
        private final LabelView labelView;
        private final ImageView ivState;


        RedPacketViewHolder(View itemView, int type) {
            super(itemView);
            llMoneyContainer = itemView.findViewById(R.id.redpacket_money_container);
            tvTotalMoney = itemView.findViewById(R.id.redpacket_totalmoney);
            tvResidueMoney = itemView.findViewById(R.id.redpacket_balancemoney);
            tvName = itemView.findViewById(R.id.redpacket_name);
            tvDeadline = itemView.findViewById(R.id.redpacket_deadline);
            tvDesc = itemView.findViewById(R.id.redpacket_desc);
            labelView = itemView.findViewById(R.id.redpacket_label);
            ivState = itemView.findViewById(R.id.redpacket_state);
            // Only type 4 rows listen for clicks, so rows of other types never reach the listener.
            if(type == 4)
                itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter itself is passed so the listener can call getItem or getType for the
            // clicked position.
            if(mListener != null)
                mListener.onItemClick(RedPacketSelectAdapter.this, v, getPosition());
        }
    }
}
