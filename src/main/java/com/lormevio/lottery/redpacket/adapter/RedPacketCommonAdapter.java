/*
 * Binds RedPacketInfo rows for a ListView, with one of three type constants deciding how the same
 * row layout looks and behaves. getView inflates or reuses a row and keeps its views in a
 * CommonViewHolder stored as the row's tag. It then formats the amount, balance, name with its
 * threshold, a date line, an expiry label and a state icon from the item and the type. The amount
 * text is sized by setUserMoneyAutoText, which uses the context captured when a row is inflated.
 * areAllItemsEnabled and isEnabled both follow isItemsClickEnabled, so only USABLE and MORE rows
 * take clicks.
 */
package com.lormevio.lottery.redpacket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.LabelView;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共用红包列表item;
 */
public class RedPacketCommonAdapter extends BaseAdapter {

    /** 可用红包列表*/
    public static final int USABLE = 1;
    /** 待生效红包列表*/
    public static final int UNEFFECT = 2;
    /** 更多红包列表，包括已过期和已使用的*/
    public static final int MORE = 3;

    /**
     * Fixed at construction. Any int is accepted, and a value other than UNEFFECT or MORE falls
     * into the same branches as USABLE, except that it is not clickable.
     */
    private final int type;

    /**
     * Set each time a row is inflated; setUserMoneyAutoText reads it to convert dp to pixels.
     */
    private Context context;

    /**
     * Held as passed, not copied, so addAll and clear change the caller's list; null counts as
     * empty.
     */
    private List<RedPacketInfo> mList;

    private String selectRedPacketId = null;

    public RedPacketCommonAdapter(int type, List<RedPacketInfo> dataList) {
        this.type = type;
        this.mList = dataList;
    }

    public void refresh(List<RedPacketInfo> dataList) {
        this.mList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Creates a list when there was none; dataList itself must not be null.
     */
    public void addAll(List<RedPacketInfo> dataList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when there was something to remove.
     */
    public void clear() {
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RedPacketInfo getItem(int position) {
        // A null list yields null, while a position out of range throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not stay with items across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_redpacket_common, parent, false);
            holder = new CommonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        RedPacketInfo info = getItem(position);
        if (info != null) {
            if (type == UNEFFECT) {
                // UNEFFECT rows are drawn at half opacity. The else branch restores full opacity,
                // because recycled rows keep their earlier alpha.
                holder.rootView.setAlpha(0.5f);
            } else {
                holder.rootView.setAlpha(1.0f);
            }

            // Clickable rows get the pressed-state selector, and the rest get a plain white
            // background.
            if (isItemsClickEnabled()) {
                holder.rootView.setBackgroundResource(R.drawable.selector_list_white);
            } else {
                holder.rootView.setBackgroundColor(Color.WHITE);
            }

            // 红包背景
            if (type == MORE) {
                holder.moneyContainer.setBackgroundResource(R.drawable.redpacket_back_bg);
            } else {
                holder.moneyContainer.setBackgroundResource(R.drawable.redpacket_light_bg);
            }

            // 红包金额
            String totalText = String.format("¥ %s", info.getMoney());
            setUserMoneyAutoText(holder.totalMoney, totalText);

            // 红包余额
            String balanceText = info.getBalance();
            // Only a non-empty balance gets the "余额: " prefix, so an empty one stays empty and its
            // view is hidden.
            if (!TextUtils.isEmpty(balanceText)) {
                balanceText = String.format("余额: %s", balanceText);
            }

            if (TextUtils.isEmpty(balanceText)) {
                holder.balanceMoney.setVisibility(View.GONE);
            } else {
                holder.balanceMoney.setVisibility(View.VISIBLE);
                holder.balanceMoney.setText(balanceText);
            }

            // 红包名称以及使用门槛
            String name = info.getName();
            String condition = info.getCondition();
            // An empty threshold shows "无限制". A value like "5/100" splits into "5" and "100" and
            // becomes "每满100减5", giving a line such as "name(每满100减5)". Any other value is shown
            // as is.
            if (TextUtils.isEmpty(condition)) {
                condition = "无限制";
            } else if (condition.contains("/")) {
                String[] split = condition.split("/");
                condition = String.format("每满%s减%s", split[1], split[0]);
            }
            String nameText = String.format("%s(%s)", name, condition);
            holder.name.setText(nameText);

            // 红包使用期限
            String validDate;
            // UNEFFECT rows show the dispatch date and other types the deadline. A value longer
            // than 10 characters keeps only its first 10 before the prefix is added.
            if (type == UNEFFECT) {
                validDate = info.getDispatchDate();
                if (!TextUtils.isEmpty(validDate)) {
                    if (validDate.length() > 10) {
                        validDate = validDate.substring(0, 10);
                    }
                    validDate = String.format("派发日期 %s", validDate);
                }
            } else {
                validDate = info.getDeadline();
                if (!TextUtils.isEmpty(validDate)) {
                    if (validDate.length() > 10) {
                        validDate = validDate.substring(0, 10);
                    }
                    validDate = String.format("有效期至%s", validDate);
                }
            }
            if (TextUtils.isEmpty(validDate)) {
                // INVISIBLE rather than GONE keeps the space of the date line when there is no
                // date.
                holder.deadline.setVisibility(View.INVISIBLE);
            } else {
                holder.deadline.setVisibility(View.VISIBLE);
                holder.deadline.setText(validDate);
            }

            // 红包描述信息不显示
            holder.desc.setVisibility(View.INVISIBLE);

            // 红包过期剩余天数
            String days;
            // UNEFFECT takes the days until the packet takes effect, but the label below is hidden
            // for UNEFFECT, so only the expiry days are ever displayed.
            if (type == UNEFFECT) {
                days = info.getEffectDays();
            } else {
                days = info.getExpireDays();
            }

            if (type == UNEFFECT || type == MORE) {
                holder.label.setVisibility(View.GONE);
            } else {
                // An empty or "0" count hides the label; "3" shows "3天后过期".
                if (TextUtils.isEmpty(days) || "0".equals(days)) {
                    holder.label.setVisibility(View.GONE);
                } else {
                    holder.label.setVisibility(View.VISIBLE);
                    String labelText = String.format("%s天后过期", days);
                    holder.label.setText(labelText);
                }
            }

            // 更多红包列表状态图标
            if (type == MORE) {
                // Status "2" shows the used-up icon, "3" or "4" the overdue icon, and any other
                // status hides the icon.
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setPadding(0, 0, 0, 0);

                String status = info.getState();
                if ("2".equals(status)) {
                    holder.state.setImageResource(R.drawable.icon_usedup);
                } else if ("3".equals(status) || "4".equals(status)) {
                    holder.state.setImageResource(R.drawable.icon_overdue);
                } else {
                    holder.state.setVisibility(View.GONE);
                }
            } else {
                holder.state.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * 动态设置文字大小：前两个字符与金额分别设置字号，宽度超出时逐步缩小字号。
     *
     * @param textView textview
     * @param text     文字
     */
    private void setUserMoneyAutoText(TextView textView, String text) {
        // The container is 102 dp wide. The first two characters start at 22 dp and the rest at
        // twice that size.
        int containWidth = Utility.dip2px(context, 102);
        int leftTextSize = Utility.dip2px(context, 22);

        // The fit reads the fixed 102dp, not the view's width, so a row bound before its first
        // layout is fitted too.
        int rightTextSize = leftTextSize * 2;
        TextPaint paint = new TextPaint();
        // Each pass measures both parts with one TextPaint and stops once their sum is strictly
        // below the container width. Otherwise the left size drops by one pixel and the right size
        // is recomputed as double. At a density of 2, for example, 44 and 88 px are tried first,
        // then 43 and 86.
        while (true) {
            paint.setTextSize(leftTextSize);
            float leftWidth = paint.measureText(text.substring(0, 2));
            paint.setTextSize(rightTextSize);
            float rightWidth = paint.measureText(text.substring(2));
            float separeteWidth = leftWidth + rightWidth;
            if (containWidth > separeteWidth) {
                break;
            }
            leftTextSize--;
            rightTextSize = leftTextSize * 2;
        }

        Spannable span = new SpannableString(text);
        // AbsoluteSizeSpan with a single int takes pixels, which matches the pixel sizes found by
        // the loop.
        span.setSpan(new AbsoluteSizeSpan(leftTextSize), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(rightTextSize), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }


    @Override
    public boolean areAllItemsEnabled() {
        return isItemsClickEnabled();
    }


    @Override
    public boolean isEnabled(int position) {
        return isItemsClickEnabled();
    }


    /**
     * Drives both the enabled checks and the row background chosen in getView.
     */
    private boolean isItemsClickEnabled() {
        return type == USABLE || type == MORE;
    }

    /**
     * 使用ViewHolder提升性能
     */
    private static class CommonViewHolder {
        private final View rootView;

        private final LinearLayout moneyContainer;

        private final TextView totalMoney;
        private final TextView balanceMoney;

        private final TextView name;
        private final TextView deadline;
        private final TextView desc;
        private final LabelView label;

        private final ImageView state;

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled row needs no
         * findViewById.
         */
        CommonViewHolder(View rootView) {
            this.rootView = rootView;
            this.moneyContainer = rootView.findViewById(R.id.redpacket_money_container);

            this.totalMoney = rootView.findViewById(R.id.redpacket_totalmoney);
            this.balanceMoney = rootView.findViewById(R.id.redpacket_balancemoney);

            this.name = rootView.findViewById(R.id.redpacket_name);
            this.deadline = rootView.findViewById(R.id.redpacket_deadline);
            this.desc = rootView.findViewById(R.id.redpacket_desc);
            this.label = rootView.findViewById(R.id.redpacket_label);

            this.state = rootView.findViewById(R.id.redpacket_state);
        }

    }
}
