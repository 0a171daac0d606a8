/*
 * Binds MatchBriefData summaries into list_shendan_list rows, each showing a total amount, a buyer
 * count and a third result field. updateData replaces or extends the backing list and notifies the
 * adapter, and getView reads that list by position. The row's status decides what the third field
 * shows: the expected return, a waiting label, or the win amount. Tapping a row's content area
 * opens ShendanDetailActivity for that item's game and project.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.MatchBriefData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ShendanDetailActivity;

import java.util.ArrayList;

public class ShendanListAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    
    private ArrayList<MatchBriefData> mDatas;
    
    public ShendanListAdapter(LayoutInflater inflater){
        this.mInflater = inflater;
        
        mDatas = new ArrayList<MatchBriefData>(0);
    }
    
    /**
     * Without isAppend the old rows are cleared first. A null list adds nothing, so replacing with
     * null empties the adapter. notifyDataSetChanged runs in every case.
     */
    public void updateData(ArrayList<MatchBriefData> list, boolean isAppend){
        if (!isAppend){
            mDatas.clear();
        }
        
        if (list != null){
            mDatas.addAll(list);
        }
        
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * True only when no rows are held, e.g. before the first updateData or after replacing the
     * rows with a null or empty list.
     */
    public boolean isDataNull(){
        return this.getCount() == 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.list_shendan_list, parent,
                    false);
        }
        
        View content = ViewCache.findCachedView(convertView, R.id.shendan_list_content);
        TextView tMoney = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_list_tMoney);
        TextView tUser = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_list_tUser);
        TextView returnNum = (TextView) ViewCache.findCachedView(convertView, R.id.shendan_list_return);
        
        final MatchBriefData data = mDatas.get(position);
        
        String status = data.getStatus();
        int mainColor;
        
        // Status "0" shows the expected return in the third field. The amount and buyer-count
        // fields are filled the same way in both branches.
        if ("0".equals(status)) {
            tMoney.setText( getStrDone( data.getTotalMoney() + "\u5143", "\u7d2f\u8ba1\u8d2d\u4e70") );
            tUser.setText( getStrDone( data.getUserCount(), "\u8d2d\u4e70\u4eba\u6570") );
            returnNum.setText( getStrDone(data.getExpectedReturn(), "\u9884\u671f\u56de\u62a5") );
            mainColor = 0xff9e9e9e;
        } else {
            tMoney.setText( getStrDone( data.getTotalMoney() + "\u5143", "\u7d2f\u8ba1\u8d2d\u4e70") );
            tUser.setText( getStrDone( data.getUserCount(), "\u8d2d\u4e70\u4eba\u6570") );
            
            // Status "2" shows a fixed waiting label, colored from a resource, instead of an
            // amount. Any other status that is not "0" is treated as settled and shows the win
            // amount.
            if ("2".equals(status)){
                /* 等待开奖*/
                mainColor = convertView.getResources().getColor(R.color.fb_color_top_bg);
                returnNum.setText("\u7b49\u5f85\u5f00\u5956");
            } else {
                // Only a win amount of exactly "0" gets the dark done style with a zero amount.
                // Any other value, including null or "0.00", uses the red doing style.
                if ("0".equals(data.getWinMoney())){
                    // 未中奖
                    returnNum.setText(getStrDone( "0\u5143", "\u4e2d\u5956\u91d1\u989d") );
                    mainColor = 0xff9e9e9e;
                } else {
                    // 中奖
                    returnNum.setText(getStrDoing( data.getWinMoney() + "\u5143", "\u4e2d\u5956\u91d1\u989d") );
                    mainColor = 0xff9e9e9e;
                }
            }
        }
        
        // Applied once after the branches and sets the color of the whole field. Spans inside the
        // text still color the value part, so mainColor shows on the unit line and on the
        // unspanned waiting label.
        returnNum.setTextColor(mainColor);
        
        // The listener goes on the content view rather than the whole row and is replaced on each
        // bind, so it always carries the current item's game ID, project ID and extend type. Both
        // nickname extras are sent as empty strings.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext(), ShendanDetailActivity.class);
                
                it.putExtra("key_detail_gid", data.getGameId());
                it.putExtra("key_detail_hid", data.getProjectId());
                it.putExtra("FLAG_NICK_NAME", "");
                it.putExtra("FLAG_HIDE_NICK_NAME", "");
                it.putExtra("FLAG_HIDE_EXTEND_TYPE", data.getExtendType());
                
                v.getContext().startActivity(it);
            }
        });
        
        return convertView;
    }
    
    /**
     * Puts val on the first line and unit on the second, with only val drawn red at 15 dp. For
     * example, a four-character val gets both spans over characters 0 to 4, and the unit keeps the
     * view's own style.
     */
    private CharSequence getStrDoing(String val, String unit){
        String linebreak = "\n";
        SpannableString ret = new SpannableString(val + linebreak + unit);
        
        ret.setSpan(new ForegroundColorSpan(0xffce2424), 0, val.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new AbsoluteSizeSpan(15, true), 0, val.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ret;
    }
    
    /**
     * Uses the same two-line layout as getStrDoing but draws val in dark grey. The size span's
     * true flag makes 15 a density-independent size.
     */
    private CharSequence getStrDone(String val, String unit){
        String linebreak = "\n";
        SpannableString ret = new SpannableString(val + linebreak + unit);

        ret.setSpan(new ForegroundColorSpan(0xff212121), 0, val.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new AbsoluteSizeSpan(15, true), 0, val.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ret;
    }
}
