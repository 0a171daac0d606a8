/*
 * Binds RedPacketInfo2 records to the rows of a red packet transaction detail list for a ListView.
 * Several fields of the record carry other meanings here and are resolved through LotteryLookup
 * and AccountAdapter. Each row's views live in a DetailsViewHolder kept in the row tag. When an
 * item exists, every view is set on each bind, to "" when its data is blank, so a reused row shows
 * no text from an earlier record.
 */
package com.lormevio.lottery.redpacket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;
import com.lormevio.lottery.redpacket.data.RedPacketInfo2;
import com.lormevio.adapters.AccountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包原始数据，红包详细信息
 */
public class RedPacketDetailsAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held as passed, not copied, so addAll and clear change the caller's list; null counts as
     * empty.
     */
    private List<RedPacketInfo2> mList;

    public RedPacketDetailsAdapter(List<RedPacketInfo2> dataList) {
        this.mList = dataList;
    }

    public void refresh(List<RedPacketInfo2> dataList) {
        this.mList = dataList;
        notifyDataSetChanged();
    }

    public void addAll(List<RedPacketInfo2> dataList) {
        // Starts a new list when none is set; dataList itself must not be null.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Notifies only when there was something to remove.
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RedPacketInfo2 getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with items across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsViewHolder holder;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_redpacket_details, parent, false);
            holder = new DetailsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailsViewHolder) convertView.getTag();
        }

        // id -> gid -> 玩法名称
        RedPacketInfo2 info = getItem(position);
        // A null item leaves a recycled row's earlier text in place.
        if (info != null) {
             // id,对应玩法名称; 可能为空
            String codeGid = info.getId();
            // A blank or whitespace-only code and a code the lookup cannot name both clear the
            // text, which also wipes text left from a recycled row.
            if (TextUtils.isEmpty(codeGid) || TextUtils.isEmpty(codeGid.trim())) {
                holder.gid.setText("");
            } else {
                String nameGid = LotteryLookup.getPlayName(codeGid);
                if (TextUtils.isEmpty(nameGid)) {
                    holder.gid.setText("");
                } else {
                    holder.gid.setText(nameGid);
                }
            }

            // amount,类型;
            String codeAmount = info.getAmount();
            if (TextUtils.isEmpty(codeAmount) || TextUtils.isEmpty(codeAmount.trim())) {
                holder.type.setText("");
            } else {
                // The same blank rule as the play name applies, with the type name looked up from
                // the amount code.
                String nameOperation = AccountAdapter.getBizTypeName(codeAmount);
                if (TextUtils.isEmpty(nameOperation)) {
                    holder.type.setText("");
                } else {
                    holder.type.setText(nameOperation);
                }
            }

            // condition，使用金额; （需要添加操作符 (-/+)）
            String paymoney = info.getCondition();
            if (TextUtils.isEmpty(paymoney) || TextUtils.isEmpty(paymoney.trim())) {
                holder.payMoney.setText("");
            } else {
                // name,0 代表 收入（+） ， 1 代表支出(-)
                String operation = info.getName();
                // Condition "10" with name "0" shows "+10", and with "1" shows "-10". Any other
                // name leaves the amount blank even when a condition is present.
                if ("0".equals(operation)) {
                    holder.payMoney.setText(String.format("+%s", paymoney));
                } else if ("1".equals(operation)) {
                    holder.payMoney.setText(String.format("-%s", paymoney));
                } else {
                    holder.payMoney.setText("");
                }
            }

            // 添加时间
            String addDate = info.getDeadline();
            if (TextUtils.isEmpty(addDate) || TextUtils.isEmpty(addDate.trim())) {
                holder.addDate.setText("");
            } else {
                // The add time is shown exactly as received, with no truncation.
                holder.addDate.setText(addDate);
            }

            // residue，红包余额；（需要添加前缀“余额:”）
            String oldMoney = info.getResidue();
            if (TextUtils.isEmpty(oldMoney) || TextUtils.isEmpty(oldMoney.trim())) {
                holder.oldMoney.setText("");
            } else {
                // A residue of "5" shows "余额: 5", and a blank residue shows nothing.
                holder.oldMoney.setText(String.format("余额: %s", oldMoney));
            }

        }

        return convertView;
    }

    /**
     * 红包明细条目视图。
     */
    private static class DetailsViewHolder {
        private final TextView gid;// id -> gid -> 玩法名称
        private final TextView type;// amount,类型;
        private final TextView payMoney;// condition，使用金额;  name,0 代表 收入（+） ， 1 代表支出(-)
        private final TextView addDate;// 添加时间
        private final TextView oldMoney;// residue，红包余额；

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled row needs no
         * findViewById.
         */
        DetailsViewHolder(View rootView) {
            this.gid = rootView.findViewById(R.id.redpacket_details_gid);
            this.type = rootView.findViewById(R.id.redpacket_details_type);
            this.payMoney = rootView.findViewById(R.id.redpacket_details_paymoney);
            this.addDate = rootView.findViewById(R.id.redpacket_details_adddate);
            this.oldMoney = rootView.findViewById(R.id.redpacket_details_oldmoney);
        }
    }
}
