/*
 * Shows the matches of a football order as a table. Position 0 is a header row of fixed column
 * titles, and each later position fills one match row from the DingDanFBDetailInfo at that index.
 * The bet option is colored where it contains the match result. transFormColor and changeTextColor
 * rebuild a TextView's text with foreground-color spans.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class DingDanSFDetailAdapter extends BaseAdapter {
    private static final String TAG = "DingDanSFDetailAdapter";
    private static final boolean DEBUG = false;
    private ArrayList<DingDanFBDetailInfo> mCodeList = new ArrayList<DingDanFBDetailInfo>();
    private LayoutInflater mInflate;
    private String mLotteryType;
    private Context mContext;

    public DingDanSFDetailAdapter(Context context, String lotteryType, ArrayList<DingDanFBDetailInfo> codeList) {
        mContext = context;
        if (codeList != null) {
            mCodeList.addAll(codeList);
        }
        mLotteryType = lotteryType;
        mInflate = LayoutInflater.from(context);

    }

    public void resetData(ArrayList<DingDanFBDetailInfo> codeList) {
        mCodeList.clear();
        if (codeList != null) {
            mCodeList.addAll(codeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCodeList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Every call inflates a new view. Because the adapter reports a single view type, reusing
        // convertView could hand the header layout to a match row.
        switch (position) {
            case 0:
                view = mInflate.inflate(R.layout.dingdansfc_detail_middletitle, null);
                break;
            default:
                view = mInflate.inflate(R.layout.dingdansfc_detail_content, null);

        }
        // Position 0 also reads an entry, so the list needs one element for the header as well as
        // one per match.
        DingDanFBDetailInfo info = mCodeList.get(position);
        switch (position) {
            case 0:
                ((TextView) view.findViewById(R.id.dingdan_item_number)).setText("场次");
                ((TextView) view.findViewById(R.id.dingdan_item_name)).setText("主客队");
                ((TextView) view.findViewById(R.id.dingdan_item_options)).setText("投注");
                ((TextView) view.findViewById(R.id.dingdan_item_result)).setText("彩果");
                ((TextView) view.findViewById(R.id.dingdan_item_score)).setText("比分");
                break;

            default:
                TextView number = (TextView) view.findViewById(R.id.dingdan_item_number);
                TextView name = (TextView) view.findViewById(R.id.dingdan_item_name);
                TextView option = (TextView) view.findViewById(R.id.dingdan_item_options);
                TextView result = (TextView) view.findViewById(R.id.dingdan_item_result);
                TextView score = (TextView) view.findViewById(R.id.dingdan_item_score);

                number.setText(info.getMid());
                name.setText(info.getMhn() + "VS" + info.getMgn());
                option.setText(info.getCode());
                result.setText(info.getMresult());

                // A dan match (flag "1") gets "(胆)" appended to its option text. The marker is
                // colored even when the result is not found in the option.
                if (!TextUtils.isEmpty(info.getmIsDan()) && info.getmIsDan().equals("1")) {//是胆
                    option.setText(info.getCode() + "(胆)");
                    if (!TextUtils.isEmpty(info.getCode()) && !TextUtils.isEmpty(info.getMresult()) && info.getCode().contains(info.getMresult())) {

                        int[] color = new int[]{mContext.getResources().getColor(R.color.jczq_detail_result),mContext.getResources().getColor(R.color.jczq_danCL)};
                        // Example: code "31" with result "1" gives the text "31(胆)", with span 1
                        // to 2 in the result color and span 2 to 5 in the dan color. The + 3
                        // covers the three characters of "(胆)".
                        int index=info.getCode().indexOf(info.getMresult());
                        int index1=index+info.getMresult().length();
                        int index2=option.getText().toString().indexOf("(");
                        int index3=option.getText().toString().indexOf("(")+3;
                        this.changeTextColor(option,color,new int[]{index,index1,index2,index3});
                        result.setTextColor(mContext.getResources().getColor(R.color.jczq_detail_result));
                    }else{
                     transFormColor(option,mContext.getResources().getColor(R.color.jczq_danCL),option.getText().toString().indexOf("("),option.getText().toString().indexOf("(")+3);
                    }

                } else {
                    // Without the dan marker, only the matched result substring is colored, and
                    // the result column takes the same color.
                    if (!TextUtils.isEmpty(info.getCode()) && !TextUtils.isEmpty(info.getMresult()) && info.getCode().contains(info.getMresult())) {
                        transFormColor(option,mContext.getResources().getColor(R.color.jczq_detail_result),info.getCode().indexOf(info.getMresult()),info.getCode().indexOf(info.getMresult())+info.getMresult().length());
                        result.setTextColor(mContext.getResources().getColor(R.color.jczq_detail_result));
                    }
                }
                // Both scores empty show "--", and either side at "-1" shows "延". Otherwise the
                // row shows home:guest.
                if (TextUtils.isEmpty(info.getMhs())&&TextUtils.isEmpty(info.getMgs())) {//比分
                    score.setText("--");
                } else {
                    if (info.getMhs().equals("-1") || info.getMgs().equals("-1")) {
                        score.setText("延");
                    } else {
                        score.setText(info.getMhs() + ":" + info.getMgs());
                    }
                }
        }

        return view;
    }

   /**
    * Rebuilding from the plain string drops any earlier spans, then applies one span from start
    * (inclusive) to end (exclusive).
    */
   private void transFormColor(TextView tv,int color,int start,int end){
       SpannableString ss = new SpannableString(tv.getText().toString());
       ss.setSpan(new ForegroundColorSpan(color),start,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
       tv.setText(ss);
   }

    /**
     * index holds start/end pairs, and pair i takes color[i]. An odd trailing index is ignored,
     * since only length >> 1 pairs are read. Setting the text inside the loop still ends with
     * every span applied, because all are added to the same SpannableString.
     */
    public final void changeTextColor(TextView tv, int[] color, int[] index) {
        SpannableString ss = new SpannableString(tv.getText().toString());
        for (int i = 0; i < index.length >> 1; i++) {
            ss.setSpan(new ForegroundColorSpan(color[i]), index[i << 1], index[(i << 1) + 1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(ss);
        }
    }
}
