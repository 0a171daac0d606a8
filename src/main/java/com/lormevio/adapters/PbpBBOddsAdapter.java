/*
 * Binds one odds row per company from a list of TenFieldRecord rows, and opens a detail screen
 * when a row is tapped. The columns shown depend on showType. getView inflates or reuses a row and
 * writes field10 into the time column. It then calls restoreState and one of setRFValue,
 * setDXFValue or setSFValue. Each of those setters passes an opening value and a current value to
 * setupNowVal, which colors the current value by whether its absolute size rose or fell.
 * updateData and setShowType both change state that getView reads, then call notifyDataSetChanged
 * so the visible rows are bound again.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.PbpBBOddsCompany;
import com.lormevio.data.TenFieldRecord;
import com.lormevio.lottery.PbpBBOddsDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class PbpBBOddsAdapter extends BaseAdapter {

    /**
     * Inflates the rows. Through its Context it also logs the click event and starts the detail
     * activity.
     */
    private LayoutInflater mInflater;

    //显示那种类型的数据   0： 让分  1：大小分   2：胜负
    private int showType = 0;

    /**
     * Backing rows in display order. getCount, getItem and getCompanyList all read this list, and
     * the position sent to the detail screen indexes into it.
     */
    private List<TenFieldRecord> datas = new ArrayList<TenFieldRecord>();

    /**
     * Set once in the constructor and passed unchanged to the detail activity on every click.
     */
    private String mItemId;

    public PbpBBOddsAdapter(LayoutInflater mInflater, String itemId) {
        this.mInflater = mInflater;
        mItemId = itemId;
    }

    /**
     * With more false the rows are replaced; with more true the new rows are appended after the
     * existing ones. A null newDatas adds nothing, but it still clears the rows when more is false
     * and still triggers a refresh.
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
     * 设置显示的类型
     *
     * @param showType 0： 让分  1：大小分   2：胜负
     */
    public void setShowType(int showType) {
        this.showType = showType;
        // Binds every visible row again so the column layout switches at once. Values outside 0 to
        // 2 are accepted here and only rejected later, when getView throws.
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever updateData changes the list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled row skips inflation and keeps whatever visibility and text an earlier
            // bind left, so every view state must be set again on each bind.
            convertView = mInflater.inflate(R.layout.pbp_bb_odds_item, parent, false);
        }

        TextView time = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.time);
        time.setText(datas.get(position).getField10());

        // Every case calls restoreState first, because a recycled row may come from a showType 2
        // bind that hid the middle views; case 2 then hides them again itself. Any other showType
        // throws IllegalStateException.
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
                restoreState(convertView);
                setSFValue(convertView, position);
                break;
            default:
                throw new IllegalStateException("未知showType");
        }
        // A new listener is attached on each bind so the captured position matches this row.
        // showType is a field read when the click happens, so a later setShowType changes what the
        // detail screen receives.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mInflater.getContext();
                AnalyticsHelper.onEvent(context, "peilvbianhua_fangwenliang");
                // The whole company list is passed, not just the tapped company, together with the
                // row index into that list.
                context.startActivity(PbpBBOddsDetailActivity.getStartIntent(context, getCompanyList(), mItemId, showType, position));
            }
        });

        return convertView;
    }

    private ArrayList<PbpBBOddsCompany> getCompanyList() {
        // Built again on every click from field1 as the id and field2 as the name of each record,
        // in display order, so the passed position points at the tapped company.
        ArrayList<PbpBBOddsCompany> list = new ArrayList<PbpBBOddsCompany>(getCount());
        for (TenFieldRecord record : datas) {
            PbpBBOddsCompany company = new PbpBBOddsCompany();
            company.setCompanyId(record.getField1());
            company.setCompanyName(record.getField2());
            list.add(company);
        }
        return list;
    }

    /**
     * Makes visible again the three views that setSFValue hides. Without this, a row recycled from
     * showType 2 would keep them gone under showType 0 or 1.
     */
    private void restoreState(View convertView) {
        //初始化显示
        View matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);
        View matchItem6 = ViewCache.findCachedView(convertView, R.id.match_item_6);
        View layout = ViewCache.findCachedView(convertView, R.id.sf_layout);
        matchItem6.setVisibility(View.VISIBLE);
        matchItem3.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    private void setRFValue(View convertView, int position) {

        TextView company = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.company);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TextView matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);//初盘中间
        TextView matchItem4 = ViewCache.findCachedView(convertView, R.id.match_item_4);//即比左
        TextView matchItem5 = ViewCache.findCachedView(convertView, R.id.match_item_5);//即比右
        TextView matchItem6 = ViewCache.findCachedView(convertView, R.id.match_item_6);//即比中
        // Opening values sit in field3 to field5 and current values in field6 to field8, paired 3
        // with 6, 4 with 7 and 5 with 8. Here the left column uses field5, the right field4 and
        // the middle field3, the reverse of setDXFValue.
        TenFieldRecord record = datas.get(position);
        company.setText(record.getField2());
        matchItem1.setText(record.getField5());
        matchItem2.setText(record.getField4());
        matchItem3.setText(record.getField3());
        setupNowVal(matchItem4, record.getField5(), record.getField8());
        setupNowVal(matchItem5, record.getField4(), record.getField7());
        setupNowVal(matchItem6, record.getField3(), record.getField6());
    }

    private void setDXFValue(View convertView, int position) {
        TextView company = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.company);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TextView matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);//初盘中间
        TextView matchItem4 = ViewCache.findCachedView(convertView, R.id.match_item_4);//即比左
        TextView matchItem5 = ViewCache.findCachedView(convertView, R.id.match_item_5);//即比右
        TextView matchItem6 = ViewCache.findCachedView(convertView, R.id.match_item_6);//即比中
        TenFieldRecord record = datas.get(position);
        company.setText(record.getField2());
        // Same field pairs as setRFValue, but the left column takes field3, the right field4 and
        // the middle field5.
        matchItem1.setText(record.getField3());
        matchItem2.setText(record.getField4());
        matchItem3.setText(record.getField5());
        setupNowVal(matchItem4, record.getField3(), record.getField6());
        setupNowVal(matchItem5, record.getField4(), record.getField7());
        setupNowVal(matchItem6, record.getField5(), record.getField8());
    }


    /**
     * Both strings must parse as floats before any coloring happens; a null or non-numeric value
     * throws, the exception is swallowed, and nowVal is shown as plain text. Equal values get a
     * fixed text color and plain text. Otherwise the absolute values are compared: opening "-3.5"
     * to current "-5.5" gives 5.5 > 3.5, which is up; "1.9" to "1.85" is down; "2" to "-2" has
     * equal magnitude, so it is down.
     */
    private void setupNowVal(TextView view, String first, String nowVal) {
        try {
            float nowF = Float.valueOf(nowVal);
            float firstF = Float.valueOf(first);

            if (nowF == firstF) {
                view.setTextColor(Color.parseColor("#FF525252"));
            } else {
                boolean isUp = Math.abs(nowF) > Math.abs(firstF) ? true : false;
                view.setText(getArrowText(nowVal, isUp));
                return;
            }
        } catch (Exception ce) {
            // 非数值时原样显示
        }
        // Reached for equal values and for parse failures. The differing case returned earlier
        // with its spanned text.
        view.setText(nowVal);
    }

    private void setSFValue(View convertView, int position) {
        TextView company = ViewCache.findCachedView(convertView, com.lormevio.match.R.id.company);
        TextView matchItem1 = ViewCache.findCachedView(convertView, R.id.match_item_1);//初盘左
        TextView matchItem2 = ViewCache.findCachedView(convertView, R.id.match_item_2);//初盘右
        TextView matchItem4 = ViewCache.findCachedView(convertView, R.id.match_item_4);//即比左
        TextView matchItem5 = ViewCache.findCachedView(convertView, R.id.match_item_5);//即比右
        TenFieldRecord record = datas.get(position);
        company.setText(record.getField2());
        // Only two columns are used: the left pairs field5 with field8 and the right pairs field3
        // with field6.
        matchItem1.setText(record.getField5());
        matchItem2.setText(record.getField3());
        setupNowVal(matchItem4, record.getField5(), record.getField8());
        setupNowVal(matchItem5, record.getField3(), record.getField6());
        //隐藏不需要的视图
        View matchItem3 = ViewCache.findCachedView(convertView, R.id.match_item_3);
        View matchItem6 = ViewCache.findCachedView(convertView, R.id.match_item_6);
        View layout = ViewCache.findCachedView(convertView, R.id.sf_layout);
        // Hidden after the values are set. restoreState in getView undoes this on the next bind
        // under another showType.
        matchItem3.setVisibility(View.GONE);
        matchItem6.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);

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
            colorSpan = new ForegroundColorSpan(Color.parseColor("#29BD87"));
        }
        // The span covers the whole string, so the entire value takes the up or down color. The
        // text here always parsed as a float, so it is never empty.
        ss.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
