/*
 * Shows a ranked chart of TeamData rows and opens a detail screen when a row is tapped. Rows come
 * in through resetData or addMore. Neither method calls notifyDataSetChanged, so the caller
 * triggers the redraw afterwards. getView recycles or inflates a row and finds its subviews
 * through ViewCache. It then fills the text columns and styles the row according to whether item6
 * is present. Finally, Utility.isHemai and Utility.isFangan decide, from that same item6, which
 * activity a click starts, or whether the row is clickable at all.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.TeamData;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class ShuziChartAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "ShuziChartAdapter";
    
    /**
     * Rows in display order; a row's list index is also its rank position in getView.
     */
    private ArrayList<TeamData> mCharList;
    private LayoutInflater mInflater;
    public ShuziChartAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        mCharList = new ArrayList<TeamData>();
    }

    @Override
    public int getCount() {
        return mCharList.size();
    }

    /**
     * Always returns null, so callers cannot read rows through the adapter; getView reads
     * mCharList directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous row's styling and listener, which is why every branch
        // below sets the background, colours, visibility and listener in both cases.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shuzi_chart_item, parent,false);
        }
        TextView number = (TextView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_num);
        TextView username = (TextView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_username);
        TextView awardInfo = (TextView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_awardinfo);
        TextView award = (TextView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_award);
        TextView jiajiangTv = (TextView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_jiajiang);
        ImageView arrow = (ImageView) ViewCache.findCachedView(convertView, R.id.shuzi_chart_item_arrow);
        
        
        final TeamData teamData = mCharList.get(position);
        number.setText(teamData.getItem1());
        username.setText(teamData.getItem2());
        awardInfo.setText(teamData.getItem3());
        // For example, item4 "1200" is shown as "1200元".
        award.setText(teamData.getItem4() + "元");
        
        // An empty item6 greys the row and hides the arrow. Such a row also gets no click handler
        // further down, because Utility.isHemai and Utility.isFangan are both checked against the same item6.
        if(TextUtils.isEmpty(teamData.getItem6())){
            convertView.setBackgroundResource(R.color.chart_itembg_color);
            number.setBackgroundResource(R.drawable.bg_circle_order_disable);
            arrow.setVisibility(View.INVISIBLE);
            username.setTextColor(0xFFABAAAA);
            awardInfo.setTextColor(0xFFABAAAA);
            award.setTextColor(0xFFABAAAA);
        }else{
            convertView.setBackgroundResource(R.drawable.list_white_selector);
            // The badge follows list position, not item1: positions 0 to 2 get their own badges,
            // and position 3 onward shares the enabled badge.
            if(position == 0){
                number.setBackgroundResource(R.drawable.bg_circle_order_1); 
            }else if(position == 1){
                number.setBackgroundResource(R.drawable.bg_circle_order_2); 
            }else if(position == 2){
                number.setBackgroundResource(R.drawable.bg_circle_order_3); 
            }else{
                number.setBackgroundResource(R.drawable.bg_circle_order_enable);
            }
            arrow.setVisibility(View.VISIBLE);
            username.setTextColor(0xFF565656);
            awardInfo.setTextColor(0xFF565656);
            award.setTextColor(0xFFEF6944);
        }
        
        // The bonus label is hidden when item5 is empty; item5 "50" shows "加奖50".
        if(TextUtils.isEmpty(teamData.getItem5())){
            jiajiangTv.setVisibility(View.GONE);
        }else{
            jiajiangTv.setVisibility(View.VISIBLE);
            jiajiangTv.setText("加奖"+teamData.getItem5());
        }
        
        // Both flags are computed once per bind and captured as finals by the click listener.
        final boolean isHemai = Utility.isHemai(teamData.getItem6()); 
        final boolean isDingdan = Utility.isFangan(teamData.getItem6());
        if(!isHemai  && !isDingdan) {
            // Clearing the listener keeps a recycled view from opening the previous row's detail.
            convertView.setOnClickListener(null);
            return convertView;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first two characters of item6 are sent as the gid, so this path expects
                // item6 to be at least two characters long.
                String hid = teamData.getItem6();
                if(isHemai) {
                    Intent intent = new Intent(mInflater.getContext(), HemaiDetailActivity.class);
                    intent.putExtra("key_detail_gid", hid.substring(0, 2));
                    intent.putExtra("key_detail_hid", hid);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the inflater's context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mInflater.getContext().startActivity(intent);
                } else if(isDingdan) {
                    Intent intent = new Intent(mInflater.getContext(), DingdanDetailActivity.class);
                    // The order-detail screen also needs item7 as the buy id; without it, a toast
                    // is shown instead of opening anything.
                    if(!TextUtils.isEmpty(hid) && !TextUtils.isEmpty(teamData.getItem7())) {
                        intent.putExtra("HEMAI_BUYID", teamData.getItem7());
                        intent.putExtra("key_detail_gid", hid.substring(0, 2));
                        intent.putExtra("key_detail_hid", hid);
                        intent.putExtra("IS_FROM_CHART", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInflater.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(mInflater.getContext(), "抱歉,没有取到该方案的详情", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        return convertView;
    }

    /**
     * Appends a further page after the existing rows.
     */
    public void addMore(ArrayList<TeamData> list) {
        mCharList.addAll(list);
    }

    /**
     * Replaces all rows.
     */
    public void resetData(ArrayList<TeamData> list) {
        mCharList.clear();
        mCharList.addAll(list);
    }
    
    
}
