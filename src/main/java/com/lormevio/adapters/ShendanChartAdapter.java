/*
 * Binds a ranked list of MatchDetailData rows into list_shendan_chart rows for a list view.
 * Callers replace or extend the backing list through updateData, which then notifies the adapter.
 * getView reads that same list by position. Each row shows a rank badge, a masked nickname, win
 * info with a trend icon, a colored return-rate label and a working indicator. A tap on a row
 * opens ShendanListActivity for that row's user.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.MatchDetailData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ShendanListActivity;

import java.util.ArrayList;

public class ShendanChartAdapter extends BaseAdapter {

    private static final String TAG = "ShendanChartAdapter";
    
    private static final boolean DEBUG = false & Boolean.parseBoolean("true");
    
    private LayoutInflater mInflater;
    
    /**
     * Owned by the adapter: updateData adds the elements of a passed list into this one, so the
     * passed list itself is never kept.
     */
    private ArrayList<MatchDetailData> mData;
    
    public ShendanChartAdapter(LayoutInflater inflater){
        this.mInflater = inflater;
        this.mData = new ArrayList<MatchDetailData>(0);
    }
    
    /**
     * With isAppend false the old rows are dropped first, so a null list leaves the adapter empty
     * when replacing and unchanged when appending. In every case notifyDataSetChanged runs so the
     * view redraws.
     */
    public void updateData(ArrayList<MatchDetailData> list, boolean isAppend){
        if (!isAppend){
            this.mData.clear();
        }
        
        if (list != null){
            mData.addAll(list);
        }
        
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.list_shendan_chart, parent,
                    false);
        }
        
        TextView index = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_rank);
        TextView nickname = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_name);
        TextView winNum = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_win);
        TextView reward = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_huibao);
        ImageView working = (ImageView) ViewCache.findCachedView(convertView, R.id.shendan_working);
        
        final MatchDetailData data = mData.get(position);
        
        // The rank comes from the row data. When getRank cannot be parsed as an integer, including
        // when it is null, the exception is caught and the 1-based position is used instead, e.g.
        // an unparsable rank at position 4 shows as 5.
        int indexInt = 1;
        try {
            indexInt = Integer.valueOf(data.getRank());
        } catch (Exception e) {
            indexInt = 1 + position;
        }

        // Only ranks 1 to 3 get their own badge background; every other value, including 0 or
        // negatives, gets the disabled one.
        int indexResId = R.drawable.bg_circle_order_disable;
        switch (indexInt) {
        case 1:
            indexResId = R.drawable.bg_circle_order_1;
            break;
        case 2:
            indexResId = R.drawable.bg_circle_order_2;
            break;
        case 3:
            indexResId = R.drawable.bg_circle_order_3;
            break;
        default:
            indexResId = R.drawable.bg_circle_order_disable;
            break;
        }
        
        index.setBackgroundResource(indexResId);
        // Ranks below 10 are padded to two digits, so 5 becomes "05" while 12 stays "12".
        index.setText((indexInt < 10) ? ("0" + indexInt) : ("" + indexInt));
        
        nickname.setText(data.getHideNickName());
        winNum.setText(data.getWinInfo());
        
        // Each branch sets or clears the left drawable, because a recycled row would otherwise
        // keep the previous row's trend icon. Any trend other than "1" or "0" shows no icon.
        if ("1".equals(data.getTrend())){
            winNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shendan_statable, 0, 0, 0);
        } else if ("0".equals(data.getTrend())){
            winNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shendan_bo, 0, 0, 0);
        } else {
            winNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        reward.setText(getRewardStr(data.getReturnRate()));
        // Visibility is set in both branches for the same reason: a recycled row must not keep the
        // indicator of an earlier item.
        if("0".equals(data.getWorkState())){
            working.setVisibility(View.VISIBLE);
        } else {
            working.setVisibility(View.GONE);
        }
        
        // The listener is set on every bind, so a recycled row opens the item now shown at this
        // position, passing both the full and the masked nickname.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Context ctx = mInflater.getContext();
                
                Intent it = new Intent(ctx, ShendanListActivity.class);
                it.putExtra("FLAG_NICK_NAME", data.getNickName());
                it.putExtra("FLAG_HIDE_NICK_NAME", data.getHideNickName());
                
                ctx.startActivity(it);
            }
        });
        
        return convertView;
    }
    
    /**
     * Builds the label as a fixed header followed by rewardSrc and colors only the part after the
     * header red. With a four-character rewardSrc the span covers header.length() up to
     * header.length()+4. A null rewardSrc is appended as the text "null".
     */
    private CharSequence getRewardStr(String rewardSrc){
        String header = "\u56de\u62a5\u7387 ";
        
        SpannableString ret = new SpannableString(header + rewardSrc);
        
        ret.setSpan(new ForegroundColorSpan(0xffec2424), header.length(), ret.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ret;
    }

}
