/*
 * Renders the fixed rows of an order detail screen. Positions 0 to 4 are label/value rows for
 * amount, status, issue number, scheme number and draw numbers. Position 5 holds the bet contents
 * in a nested InnerListView. Values come from mInfo indexed by position, so mInfo needs at least
 * five entries, and itemCount should not exceed six because no row is built past position 5.
 * setKaijiangCode formats the draw numbers according to the lottery type code.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerListView;

import java.util.ArrayList;

public class DingDanDetailAdapter extends BaseAdapter {
    private static final String TAG = "DingDanDetailAdapter";
    private static final boolean DEBUG = false;
    /**
     * Entries 0 to 4 are the right-hand texts for the rows at the same positions. Entry 4 is also
     * passed to the bet contents list as the draw numbers.
     */
    private String[] mInfo;
    private int mItemCount;
    private ArrayList<LotteryRecord> mcodeList;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mLotteryType;

    /**
     * @param info         各个数据信息
     * @param itemCount    item的总数目
     */

    public DingDanDetailAdapter(Context context, String lotteryType, String[] info, int itemCount, ArrayList<LotteryRecord> codeList) {
        mContext = context;
        mInfo = info;
        mItemCount = itemCount;
        mcodeList = codeList;
        mLotteryType = lotteryType;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 5 uses the nested-list layout, so it gets its own view type and is never
        // handed a label-row view as convertView.
        return position == 5 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            switch (position) {
                case 5:
                    convertView = mInflater.inflate(R.layout.dingdan_detail_last_item, null);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    convertView = mInflater.inflate(R.layout.dingdan_detail_common_item, null);
                    // The colors of the freshly inflated right-hand TextView are stored in the
                    // row's tag so they can be restored whenever this view is reused.
                    convertView.setTag(((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).getTextColors());
                    break;
            }

        }
        // Restoring the stored colors first undoes any highlight that the status row or
        // setKaijiangCode applied when this view showed another position.
        if (position != 5) {
            ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setTextColor((ColorStateList) convertView.getTag());
        }

        switch (position) {
            case 0:
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案金额");
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]);

                break;
            case 1:

                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案状态");
                TextView tex = ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right));
                if (!TextUtils.isEmpty(mInfo[position])) {
                    // The status text is highlighted only when it contains both "中奖" and "元". Any
                    // other status keeps the restored default color.
                    if (mInfo[position].contains("中奖") && mInfo[position].contains("元"))
                        tex.setTextColor(mContext.getResources().getColor(R.color.jczq_detail_result));
                }
                tex.setText(mInfo[position]);

                break;
            case 2:
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案期号");
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]);

                break;

            case 3:
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案编号");
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]);

                break;


            case 4:
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("开奖号码");
                TextView tv = ((TextView) convertView.findViewById(R.id.dingdan_detail_item_right));
                setKaijiangCode(tv, mInfo[4]);
                break;

            case 5:
                // A new nested adapter is built on each bind, pairing the bet records with the
                // draw numbers from mInfo[4].
                DingdanCodeAdapter adapter = new DingdanCodeAdapter(mContext, mcodeList, mInfo[4]);
                ((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("投注内容");
                InnerListView lv = ((InnerListView) convertView.findViewById(R.id.dingdan_num_list));
                lv.setAdapter(adapter);
                //计算适配器的高度
                int count = 0;
                // Each nested row is inflated and measured unconstrained (a spec of 0 means
                // UNSPECIFIED), and the heights are summed. This lets the nested list be given a
                // fixed height that shows all its rows inside the outer list.
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, lv);
                    v.measure(0, 0);
                    count += v.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                // Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px,
                // since n rows have n − 1 dividers.
                params.height = count + (lv.getDividerHeight() * (lv.getCount() - 1));
                lv.setLayoutParams(params);
                adapter.notifyDataSetChanged();
                break;
        }


        return convertView;
    }

    /**
     * 获得开奖号码要求的格式，是以" ，|"为提示符来间隔的
     */

    private void setKaijiangCode(TextView tv, String code) {

        // An empty draw code means the draw has not happened yet, shown as "未开奖".
        if(TextUtils.isEmpty(code)) {
            tv.setText("未开奖");
            return;
        }
        // Types outside this set show the code unchanged. Each type in the set is handled by
        // exactly one of the blocks below.
        if(!mLotteryType.equals("01")
                && !mLotteryType.equals("50")
                && !mLotteryType.equals("54")
                && !mLotteryType.equals("57")
                && !mLotteryType.equals("55")
                && !mLotteryType.equals("59")
                && !mLotteryType.equals("56")
                && !mLotteryType.equals("20")
                && !mLotteryType.equals("04")
                && !mLotteryType.equals("08")
                && !mLotteryType.equals("10")
                && !mLotteryType.equals("06")
                && !mLotteryType.equals("09")
                && !mLotteryType.equals("52")
                && !mLotteryType.equals("51")
                && !mLotteryType.equals("07")
                && !mLotteryType.equals("03")
                && !mLotteryType.equals("53")){
            tv.setText(code);
            return;
        }
        String curNum = "";
        SpannableStringBuilder ssBuilder ;
        if (mLotteryType.equals("01")) {
            // Commas and the pipe are each replaced by one space, so the length is unchanged and
            // the pipe's index still marks where the second group starts in curNum.
            int index = code.indexOf("|");
            index = index < 0 ? 0 : index;
            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            curNum = curNum.replaceAll("\\|", " ");
            ssBuilder = new SpannableStringBuilder(curNum);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red));
            // Example: "01,02|03" becomes "01 02 03" with index 5, so "01 02" is red and " 03" is
            // blue. With no pipe the index is 0 and the whole text is blue.
            ssBuilder.setSpan(colorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(Color.BLUE);
            ssBuilder.setSpan(colorSpan, index, curNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(ssBuilder);
        }

        if (mLotteryType.equals("50")) {
            int index = code.indexOf("|");
            index = index < 0 ? 0 : index;

            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            curNum = curNum.replaceAll("\\|", " ");
            ssBuilder = new SpannableStringBuilder(curNum);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red));
            // This is the same split as for type "01". Only the span flags differ, and they matter
            // only for text inserted at a span edge, not for this fixed text.
            ssBuilder.setSpan(colorSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(Color.BLUE);
            ssBuilder.setSpan(colorSpan, index, curNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(ssBuilder);
        }

        if (mLotteryType.equals("54") || mLotteryType.equals("56")
                || mLotteryType.equals("57") || mLotteryType.equals("55") || mLotteryType.equals("59")) {
            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            // Setting the whole text color red sticks to the TextView, which is why getView
            // restores the default colors before each bind.
            tv.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
            tv.setText(curNum);
        }

        if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            tv.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
            tv.setText(curNum);
        }

        if (mLotteryType.equals("08") || mLotteryType.equals("06") || mLotteryType.equals("09") || mLotteryType.equals("10")) {
            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            tv.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
            tv.setText(curNum);
        }
        if (mLotteryType.equals("52") || mLotteryType.equals("51") || mLotteryType.equals("07")
                || mLotteryType.equals("03") || mLotteryType.equals("53")) {
            curNum = code;
            curNum = curNum.replaceAll(",", " ");
            tv.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
            tv.setText(curNum);
        }

    }
}
