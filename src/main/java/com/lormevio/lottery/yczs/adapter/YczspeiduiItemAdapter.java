/*
 * Shows the paired bets for one match in a RecyclerView, with one row per BetRecord. The
 * constructor copies the given records and keeps the id of the match being shown.
 * onCreateViewHolder inflates each row at full screen width. onBindViewHolder orders each record's
 * two rows so that the shown match fills the first pair of text views and the other match fills
 * the second pair. It then adds the record's multiple and prize label.
 */
package com.lormevio.lottery.yczs.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormevio.data.BetRecord;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 类描述：竞彩足球
 * 功能说明：详情的子Item
 */

public class YczspeiduiItemAdapter extends RecyclerView.Adapter<YczspeiduiItemAdapter.ViewHolder> {

    ArrayList<BetRecord> fbZhuDatas = new ArrayList<>();
    Context mContent;
    String matchid ;

    /**
     * A null list leaves the adapter empty. Otherwise the records are copied into this adapter's
     * own list, so adding to or removing from the caller's list later does not change the item
     * count.
     */
    public YczspeiduiItemAdapter(ArrayList<BetRecord> fbZhuDatas, String matchid,Context mContent){
        if(fbZhuDatas != null){
            this.fbZhuDatas.clear();
            this.fbZhuDatas.addAll(fbZhuDatas);
        }
        this.matchid = matchid;
        this.mContent = mContent ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root params, so they are set explicitly
        // below: the width is the default display's full width in pixels and the height wraps the
        // content.
        View view = LayoutInflater.from(mContent).inflate(R.layout.layout_item_yczs_detail,null);
        Point outPoint = new Point();
        WindowManager wm = (WindowManager) mContent.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(outPoint);
        int width = outPoint.x;
        view.setLayoutParams(new RecyclerView.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BetRecord betRecord = fbZhuDatas.get(position);
        // Each record must hold at least two rows laid out as id, name, play, code, outcome label
        // and odds; a row is shown as its name plus "label(odds)". If neither row's id equals
        // matchid, the four team and odds views are not set here.
        if(matchid.equals(betRecord.getRows().get(0)[0])){
            holder.mSelectzhuName.setText(betRecord.getRows().get(0)[1]);
            holder.mSelectzhuSp.setText(betRecord.getRows().get(0)[4]+"("+betRecord.getRows().get(0)[5]+")");
            holder.mMatchzhuName.setText(betRecord.getRows().get(1)[1]);
            holder.mMatchzhuSp.setText(betRecord.getRows().get(1)[4]+"("+betRecord.getRows().get(1)[5]+")");
        }else if(matchid.equals(betRecord.getRows().get(1)[0])){
            holder.mSelectzhuName.setText(betRecord.getRows().get(1)[1]);
            holder.mSelectzhuSp.setText(betRecord.getRows().get(1)[4]+"("+betRecord.getRows().get(1)[5]+")");
            holder.mMatchzhuName.setText(betRecord.getRows().get(0)[1]);
            holder.mMatchzhuSp.setText(betRecord.getRows().get(0)[4]+"("+betRecord.getRows().get(0)[5]+")");
        }
        // Multiple and label are the values distributeBonus and applyStakes gave this record.
        holder.mBeishu.setText(betRecord.getMultiple()+"");
        holder.mAward.setText(betRecord.getLabel()+"");
    }

    @Override
    public int getItemCount() {
        return fbZhuDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mSelectzhuName;
        TextView mSelectzhuSp;
        TextView mMatchzhuName;
        TextView mMatchzhuSp;
        TextView mBeishu ;
        TextView mAward;

        public ViewHolder(View itemView) {
            super(itemView);
            mSelectzhuName = (TextView)itemView.findViewById(R.id.select_zhu);
            mSelectzhuSp = (TextView)itemView.findViewById(R.id.select_zhu_sp);
            mMatchzhuName = (TextView)itemView.findViewById(R.id.match_zhu);
            mMatchzhuSp = (TextView)itemView.findViewById(R.id.match_zhu_sp);
            mBeishu = (TextView)itemView.findViewById(R.id.yczs_beidu);
            mAward = (TextView)itemView.findViewById(R.id.award);
        }
    }
}
