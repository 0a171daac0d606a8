/*
 * ListView counterpart of the RecyclerView order list: it binds GodOrderInfo records into
 * layout_item_godorder rows with the same formatting for record, deadline, amounts, reward
 * percentage, follower count, match count and pass type. getView inflates a row and its
 * OrderItemHolder only when no recycled view is offered. That first inflation is also where the
 * Context and screen width are captured for the formatting helpers. setUserNameMaxWidth runs after
 * every bind to cap the name width against the texts just set.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodOrderListAdapter extends BaseAdapter {

    /**
     * Stored by reference, so refresh and addAll work on the caller's list rather than a copy.
     * Null counts as empty.
     */
    private List<GodOrderInfo> mList;
    private ImageOptions defaultOptions;
    /**
     * Captured in getView when a row is first inflated. A ListView offers a null convertView
     * before any recycled one, so this is set before the formatting code reads it.
     */
    private Context context;
    /**
     * Screen width in pixels, used as the starting budget in setUserNameMaxWidth.
     */
    private int widthPixels;

    public GodOrderListAdapter(List<GodOrderInfo> list) {
        mList = list;
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
    }

    public void refresh(List<GodOrderInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, or to a new ArrayList when none is set. The argument must be
     * non-null.
     */
    public void addAll(List<GodOrderInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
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
        // Ids are positions, so they shift when items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_godorder, parent, false);
            context = parent.getContext();
            widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            holder = new OrderItemHolder(convertView);
            // The holder is kept as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        GodOrderInfo info = getItem(position);
        if (info != null) {
            ImageLoaderUtil.loadImage(holder.headerImage, info.getHeaderUrl(), defaultOptions);
            holder.userName.setText(info.getDisplayName());

            String shareNum = info.getShareNum();
            String hitNum = info.getHitNum();
            // Shown when either count is non-empty and not "0", since && binds before ||. For
            // example, shareNum "" with hitNum "2" shows it, while both "0" hides it and clears
            // the text so a recycled row keeps no old record.
            if (!TextUtils.isEmpty(shareNum) && !"0".equals(shareNum) || !TextUtils.isEmpty(hitNum) && !"0".equals(hitNum)) {
                String record = String.format(context.getString(R.string.order_record), shareNum, hitNum);
                holder. recordText.setText(record);
                holder. recordText.setVisibility(View.VISIBLE);
            } else {
                holder. recordText.setText("");
                holder. recordText.setVisibility(View.GONE);
            }

            String deadline = String.format(context.getString(R.string.deadline_time), info.getDeadline());
            holder. deadlineText.setText(deadline);

            String betAmount = String.format(context.getString(R.string.amount_money), ShendanUtils.formatMoney(info.getTotalMoney()));
            holder. betAmountText.setText(betAmount);

            SpannableString startAmount = getStartMoneySpannable(info.getStartMoney());
            holder. startAmountText.setText(startAmount);

            // Null or empty becomes "0%", "20" becomes "20%", and "20%" is left alone, then placed
            // in reward_percent.
            String rewardPercent = info.getRewardPercent();
            if (TextUtils.isEmpty(rewardPercent)) {
                rewardPercent = "0";
            }
            if (!rewardPercent.endsWith("%")) {
                rewardPercent += "%";
            }
            rewardPercent = String.format(context.getString(R.string.reward_percent), rewardPercent);
            holder. rewardPercentText.setText(rewardPercent);

            String followNum = info.getFollowNum();
            // Empty or "0" blanks the follower text without hiding the view.
            if (!TextUtils.isEmpty(followNum) && !"0".equals(followNum)) {
                String peopleNum = String.format(context.getString(R.string.people_num), followNum);
                holder. peopleNumText.setText(peopleNum);
            } else {
                holder. peopleNumText.setText("");
            }
            String buyType = "发单人购买";
            holder. buyTypeText.setText(buyType);

            String matchNum = info.getMatchNum() + "场";
            holder. matchNumText.setText(matchNum);

            String passTypes = ShendanUtils.appendWinMode(info.getPassType(), info.getYczs());
            holder. passTypeText.setText(passTypes);
            // Called last because it measures the record, deadline and name texts set above.
            setUserNameMaxWidth(holder);
        }
        return convertView;
    }
    @NonNull
    private SpannableString getStartMoneySpannable(String startMoney) {
        // Styles from index 3 to the end with start_bet_money, leaving the first three characters
        // in the default look. The formatted text must be at least three characters long for the
        // span range to be valid.
        String startAmount = String.format(context.getString(R.string.start_money), startMoney);
        SpannableString spannableString = new SpannableString(startAmount);
        TextAppearanceSpan style = new TextAppearanceSpan(context, R.style.start_bet_money);
        spannableString.setSpan(style, 3, startAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Shrinks the user name so the record and deadline texts keep their room on the row
    private void setUserNameMaxWidth(OrderItemHolder holder) {
        int recordWidth = (int) holder.recordText.getPaint().measureText(holder. recordText.getText().toString());
        int deadlineWidth = (int) holder.deadlineText.getPaint().measureText(holder.deadlineText.getText().toString());
        int padding = Utility.dip2px(context, 93.0F);
        // Example: a 720 px screen, a 150 px record, a 200 px deadline and a padding coming to 186
        // px leave 184 px. A 250 px name then gets width 184, while a 100 px name keeps 100.
        int maxWidth = widthPixels - recordWidth - deadlineWidth - padding;
        int textWdith = (int) holder.userName.getPaint().measureText(holder.userName.getText().toString());
        textWdith = Math.min(textWdith, maxWidth);
        // The cast requires the name view's layout params to be LinearLayout params. The width is
        // always set in pixels, replacing whatever the layout declared.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.userName.getLayoutParams();
        params.width = textWdith;
        holder.userName.setLayoutParams(params);
    }


    /**
     * Static, so it holds no adapter reference. Its fields are filled once per inflated row and
     * overwritten on every bind.
     */
    private static class OrderItemHolder {

        private  ImageView headerImage;
        private  TextView userName;
        private  TextView recordText;
        private  TextView deadlineText;
        private  TextView betAmountText;
        private  TextView startAmountText;
        private  TextView rewardPercentText;
        private  TextView buyTypeText;
        private  TextView matchNumText;
        private  TextView passTypeText;
        private  TextView peopleNumText;

        OrderItemHolder(View itemView) {
            headerImage = (ImageView) itemView.findViewById(R.id.godorder_header);
            userName = (TextView) itemView.findViewById(R.id.godorder_username);
            recordText = (TextView) itemView.findViewById(R.id.godorder_record);
            deadlineText = (TextView) itemView.findViewById(R.id.godorder_deadline);
            betAmountText = (TextView) itemView.findViewById(R.id.godorder_betamount);
            startAmountText = (TextView) itemView.findViewById(R.id.godorder_startamount);
            rewardPercentText = (TextView) itemView.findViewById(R.id.godorder_rewardpercent);
            buyTypeText = (TextView) itemView.findViewById(R.id.godorder_buytype);
            matchNumText = (TextView) itemView.findViewById(R.id.godorder_matchnum);
            passTypeText = (TextView) itemView.findViewById(R.id.godorder_passtype);
            peopleNumText = (TextView) itemView.findViewById(R.id.godorder_peoplenum);
        }
    }
}
