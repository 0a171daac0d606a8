/*
 * Feeds an AbsListView with amount strings, each drawn as a code-built TextView with "元" appended,
 * and tracks at most one chosen position. The chosen row is drawn disabled and every other row
 * enabled, so the selector resources can style it differently. setChoosePosition and
 * cleanChooseMoney both redraw the list, and -1 means nothing is chosen.
 */
package com.lormevio.lottery.recharge.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoneyChooseAdapter extends BaseAdapter {

    private List<String> mList;
    /**
     * -1 matches DEFAULT_CHOOSE_POSITION; any index outside the list highlights nothing.
     */
    private int choosePosition = -1;

    private static final int DEFAULT_CHOOSE_POSITION = -1;

    public MoneyChooseAdapter(List<String> list) {
        mList = list;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array. Calling with no arguments passes
     * an empty array, so only an explicit null reaches the first branch.
     */
    public MoneyChooseAdapter(String ... lists) {
        if (lists == null) {
            mList = new ArrayList<>(0);
        } else {
            mList = Arrays.asList(lists);
        }
    }

    public int getChoosePosition() {
        return choosePosition;
    }

    /**
     * No range check; redraws so the old choice is re-enabled and the new one disabled.
     */
    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        notifyDataSetChanged();
    }

    public void cleanChooseMoney() {
        choosePosition = DEFAULT_CHOOSE_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyChooseHolder holder;
        // Views are built in code on first use, and the holder is stored as the tag so recycled
        // views skip this setup.
        if (convertView == null) {
            Context context = parent.getContext();
            TextView textView = new TextView(context);
            convertView = textView;
            // 设置控件显示的属性
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColorStateList(R.color.selector_money_choose));
            textView.setBackgroundResource(R.drawable.selector_money_choose);
            // Uses AbsListView.LayoutParams to match the parent type: full width and a fixed 45dp
            // height.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(context, 45.0F));
            textView.setLayoutParams(layoutParams);
            holder = new MoneyChooseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoneyChooseHolder) convertView.getTag();
        }

        // For example, "50" is shown as "50元".
        String item = getItem(position) + "元";
        holder.textView.setText(item);
        // Both branches set the state because a recycled view may still carry the previous row's
        // state.
        if (position == choosePosition) {
            holder.textView.setEnabled(false);
        } else {
            holder.textView.setEnabled(true);
        }
        return convertView;
    }

    /**
     * Wraps the row view itself, which is the TextView.
     */
    private static class MoneyChooseHolder {
        TextView textView;

        public MoneyChooseHolder(View view) {
            textView = (TextView) view;
        }
    }
}
