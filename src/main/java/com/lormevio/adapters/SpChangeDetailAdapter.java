/*
 * Lists the history of odds changes, one ProfileData per row, with the row at the end labelled as
 * the initial odds. Each row except the last compares its odds with the row below it.
 * processTrendView then colours each value and adds an up or down arrow. mType chooses the column
 * layout: with type 2 all three columns are shown in order with trends. Otherwise getSchool and
 * getTeam swap columns, and the middle column gets no trend. updateData and clearData replace the
 * list's contents and notify.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ProfileData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class SpChangeDetailAdapter extends BaseAdapter{
    
    private Context mContext = null;
    private ArrayList<ProfileData> mData = null;
    /**
     * Layout selector; only the value 2 is checked, and every other value uses the swapped layout.
     */
    private int mType = 0;
    
    public SpChangeDetailAdapter(Context context,int type){
        mContext = context;
        mData = new ArrayList<ProfileData>();
        mType = type;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpChangeViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new SpChangeViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.sp_change_detail_item, null);
            viewHolder.firstOddsView = (TextView) view.findViewById(com.lormevio.match.R.id.sp_p1);
            viewHolder.secondOddsView = (TextView) view.findViewById(com.lormevio.match.R.id.sp_p2);
            viewHolder.thirdOddsView = (TextView) view.findViewById(com.lormevio.match.R.id.sp_p3);
            viewHolder.returnRateView = (TextView) view.findViewById(com.lormevio.match.R.id.return_rate);
            viewHolder.timeView = (TextView) view.findViewById(com.lormevio.match.R.id.time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpChangeViewHolder) view.getTag();
        }
        // The return rate comes from getStatus with a percent sign added, for example "92.5" shows
        // "92.5%".
        viewHolder.returnRateView.setText(mData.get(position).getStatus()+"%");
        // All three odds views are reset to the neutral colour with no arrow before binding,
        // because a recycled row may still carry a trend from its earlier position.
        viewHolder.firstOddsView.setTextColor(mContext.getResources().getColor(
                R.color.score_peilv_content_color));
        viewHolder.secondOddsView.setTextColor(mContext.getResources().getColor(
                R.color.score_peilv_content_color));
        viewHolder.thirdOddsView.setTextColor(mContext.getResources().getColor(
                R.color.score_peilv_content_color));
        viewHolder.firstOddsView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        viewHolder.secondOddsView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        viewHolder.thirdOddsView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        
        // Only rows that have a row after them can be compared, so position + 1 is always in range
        // here. The last row falls through to the initial-odds branch.
        if(position < mData.size()-1){
            viewHolder.timeView.setText(mData.get(position).getNumber());
            if(2  == mType){
                viewHolder.firstOddsView.setText(mData.get(position).getPosition());
                viewHolder.secondOddsView.setText(mData.get(position).getSchool());
                viewHolder.thirdOddsView.setText(mData.get(position).getTeam());
                // Each column is compared with the same field of the next row. For example, a
                // previous "1.85" and a current "1.90" give a difference of 0.05 above zero, so
                // the value turns red with an up arrow.
                processTrendView(viewHolder.firstOddsView, mData.get(position+1).getPosition(), mData.get(position).getPosition());
                processTrendView(viewHolder.secondOddsView, mData.get(position+1).getSchool(), mData.get(position).getSchool());
                processTrendView(viewHolder.thirdOddsView, mData.get(position+1).getTeam(), mData.get(position).getTeam());
            }else{
                viewHolder.firstOddsView.setText(mData.get(position).getPosition());
                // In this layout getSchool is shown in the third column and getTeam in the middle
                // one. Only the first and third columns get trend marking.
                viewHolder.thirdOddsView.setText(mData.get(position).getSchool());
                viewHolder.secondOddsView.setText(mData.get(position).getTeam());
                processTrendView(viewHolder.firstOddsView, mData.get(position+1).getPosition(), mData.get(position).getPosition());
                processTrendView(viewHolder.thirdOddsView, mData.get(position+1).getSchool(), mData.get(position).getSchool());
                // The middle column stays neutral, with no arrow, in this layout.
                viewHolder.secondOddsView.setTextColor(mContext.getResources().getColor(
                        R.color.score_peilv_content_color));
            }
        }else{
            // The last row has nothing to compare with, so it shows the raw values without arrows.
            viewHolder.timeView.setText("初始赔率");
            if(2 == mType){
                viewHolder.firstOddsView.setText(mData.get(position).getPosition());
                viewHolder.secondOddsView.setText(mData.get(position).getSchool());
                viewHolder.thirdOddsView.setText(mData.get(position).getTeam());
            }else{
                viewHolder.firstOddsView.setText(mData.get(position).getPosition());
                viewHolder.thirdOddsView.setText(mData.get(position).getSchool());
                viewHolder.secondOddsView.setText(mData.get(position).getTeam());
            }
        }
        return view;
    }
    
    /**
     * 对赔率的变化绘制箭头
     * */
    private void processTrendView(TextView curView, String preViewText, String curViewText){
        
        // An empty text on either side leaves the value neutral; getView has already cleared the
        // arrow before calling here.
        if(TextUtils.isEmpty(preViewText) || TextUtils.isEmpty(curViewText)){
            curView.setTextColor(mContext.getResources().getColor(
                    R.color.score_peilv_content_color));
            return;
        }
        float previewData = 0f;
        float curViewData = 0f;
        
        // If either text fails to parse, the column is left neutral.
        try{
            // Float.valueOf throws NumberFormatException on non-numeric text, and the catch below
            // leaves the column neutral.
            previewData = Float.valueOf(preViewText);
            curViewData = Float.valueOf(curViewText);
        }catch(Exception e){
            curView.setTextColor(mContext.getResources().getColor(
                    R.color.score_peilv_content_color));
            return;
        }
        
        if((curViewData - previewData) > 0.0f){
            // 升
            curView.setTextColor(mContext.getResources().getColor(
                    R.color.odds_red));
            Drawable upDraw = mContext.getResources().getDrawable(
                    R.drawable.trend_up);
            curView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    upDraw, null);
        }else if((curViewData - previewData) < 0.0f){
            // 降
            curView.setTextColor(mContext.getResources().getColor(
                    R.color.odds_green));
            Drawable downDraw = mContext.getResources().getDrawable(
                    R.drawable.trend_down);
            curView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    downDraw, null);
        }else{
            //平
            curView.setTextColor(mContext.getResources().getColor(R.color.score_peilv_content_color));
            curView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        }
    }
    
    /**
     * Copies the given rows into the adapter's own list, so later changes to the passed list are
     * not shown until the next update.
     */
    public void updateData(ArrayList<ProfileData> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
    
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Holds the five views looked up once per inflated row and stored as its tag.
     */
    class SpChangeViewHolder{
        TextView firstOddsView;
        TextView secondOddsView;
        TextView thirdOddsView;
        TextView returnRateView;
        TextView timeView;
    }
}
