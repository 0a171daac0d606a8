/*
 * Binds a history of TenFieldRecord rows for one odds type, comparing each row's values with the
 * row after it. getView chooses setRFValue, setDXFValue or setSFValue by showType. Each setter
 * writes the time column from field9 or field10 depending on showAlldate. It then passes the
 * current values in field6 to field8 to setupNowVal, using the same field of the next row as the
 * baseline. updateData, clearData, reverseData and setShowType each change state that getView
 * reads and then call notifyDataSetChanged.
 */
package com.lormevio.adapters;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.TenFieldRecord;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class PbpBBOddsDetailAdapter extends BaseAdapter {


    private LayoutInflater mInflater;

    //显示那种类型的数据   0： 让分  1：大小分   2：胜负
    private int showType = 0;

    /**
     * Rows in display order. Each row's coloring depends on its neighbour at position + 1, so the
     * order of this list decides every comparison.
     */
    private List<TenFieldRecord> datas = new ArrayList<TenFieldRecord>();

    //true时时间列显示getField9()，否则显示getField10()
    private boolean showAlldate = false;

    public PbpBBOddsDetailAdapter(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    /**
     * With more false the rows are replaced; with more true they are appended. When rows are
     * appended, the old last row gains a following row and is colored against it on the refresh.
     */
    public void updateData(List<TenFieldRecord> newDatas, boolean more) {
        if (!more) {
            datas.clear();
        }
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Only flips which date field the time column shows; the order of the rows does not change.
     */
    public void reverseData() {
        showAlldate = !showAlldate;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes. showType and showAlldate keep their values.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置显示的类型
     *
     * @param showType 0： 让分  1：大小分   2：胜负
     */
    public void setShowType(int showType) {
        // Values outside 0 to 2 are accepted here; getView throws on them later.
        this.showType = showType;
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pbp_bb_odds_detail_item, parent, false);
        }

        // Case 2 skips restoreState because setSFValue hides match_item_3 itself. Cases 0 and 1
        // must show it again, since a recycled row may have been hidden by a case 2 bind.
        switch (showType) {
            case 0:
                restoreState(convertView);
                setRFValue(convertView, position);
                break;
            case 1:
                restoreState(convertView);
                setDXFValue(convertView, position);
                break;
            case 2:
                setSFValue(convertView, position);
                break;
            default:
                throw new IllegalStateException("未知showType");
        }

        return convertView;
    }


    private void restoreState(View convertView) {
        // match_item_3 is the only view this adapter ever hides, so it is the only one restored.
        View matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);
        matchItem3.setVisibility(View.VISIBLE);
    }

    private void setRFValue(View convertView, int position) {
        TextView matchTime = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_time);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TextView matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);//初盘中间
        TenFieldRecord record = datas.get(position);
        if (showAlldate) {
            matchTime.setText(record.getField9());
        } else {
            matchTime.setText(record.getField10());
        }
        // The last row has no following row to compare with, so its values are shown plain. With
        // two rows whose field8 is "1.8" then "1.9", row 0 compares "1.8" against the baseline
        // "1.9" and gets the down color, while row 1 stays plain.
        if (position < getCount() - 1) {
            setupNowVal(matchItem1, datas.get(position + 1).getField8(), record.getField8());
            setupNowVal(matchItem2, datas.get(position + 1).getField7(), record.getField7());
            setupNowVal(matchItem3, datas.get(position + 1).getField6(), record.getField6());
        } else {
            matchItem1.setText(record.getField8());
            matchItem3.setText(record.getField6());
            matchItem2.setText(record.getField7());
        }
    }

    private void setDXFValue(View convertView, int position) {
        TextView matchTime = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_time);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TextView matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);//初盘中间
        TenFieldRecord record = datas.get(position);
        if (showAlldate) {
            matchTime.setText(record.getField9());
        } else {
            matchTime.setText(record.getField10());
        }
        if (position < getCount() - 1) {
            // Columns are mirrored from setRFValue: field8 fills the middle column and field6 the
            // left one.
            setupNowVal(matchItem3, datas.get(position + 1).getField8(), record.getField8());
            setupNowVal(matchItem2, datas.get(position + 1).getField7(), record.getField7());
            setupNowVal(matchItem1, datas.get(position + 1).getField6(), record.getField6());
        } else {
            matchItem3.setText(record.getField8());
            matchItem1.setText(record.getField6());
            matchItem2.setText(record.getField7());
        }
    }


    private void setupNowVal(TextView view, String first, String nowVal) {
        try {
            // The strings are compared as text before any parsing. A null first throws here and
            // lands in the catch, which shows nowVal plain.
            if (first.equals(nowVal)) {
                // 没有变化
                view.setText(nowVal);
                return;
            }
            float nowF = Float.valueOf(nowVal);
            float firstF = Float.valueOf(first);

            // Values that differ as text but parse equal, such as "2.5" and "2.50", fall through
            // to plain text.
            if (nowF != firstF) {
                boolean isUp = Math.abs(nowF) > Math.abs(firstF) ? true : false;
                view.setText(getArrowText(nowVal, isUp));
                return;
            }
        } catch (Exception ce) {
            // 非数值时原样显示
        }
        view.setText(nowVal);
    }

    private void setSFValue(View convertView, int position) {
        TextView matchTime = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_time);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TenFieldRecord record = datas.get(position);
        if (showAlldate) {
            matchTime.setText(record.getField9());
        } else {
            matchTime.setText(record.getField10());
        }
        if (position < getCount() - 1) {
            // Only field8 and field6 are used, with field8 on the left and field6 on the right.
            setupNowVal(matchItem1, datas.get(position + 1).getField8(), record.getField8());
            setupNowVal(matchItem2, datas.get(position + 1).getField6(), record.getField6());
        } else {
            matchItem1.setText(record.getField8());
            matchItem2.setText(record.getField6());
        }
        View matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);//初盘中间
        // Hidden on every showType 2 bind; the restoreState call in getView shows it again for the
        // other types.
        matchItem3.setVisibility(View.GONE);


    }

    /**
     * 获取上升下降的文本
     *
     * @param isUp true为上升，false为下降
     */
    private CharSequence getArrowText(String text, boolean isUp) {
        SpannableString ss = new SpannableString(text);
        //设置颜色
        ForegroundColorSpan colorSpan = null;
        if (isUp) {
            colorSpan = new ForegroundColorSpan(Color.parseColor("#DD4A4A"));
        } else {
            colorSpan = new ForegroundColorSpan(Color.parseColor("#02B171"));
        }
        // The span covers the whole numeric text, as in PbpBBOddsAdapter, but the down color
        // differs from that adapter's.
        ss.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
