/*
 * Shows a list of draw results, one row per LotteryFlagData: the period with "期" appended, the
 * code drawn by PK3ResultShow, and a right-hand icon chosen from the numeric state held in extraA.
 * Tapping the icon records a click statistic and opens ZhongjiangInfoActivity with the row's
 * fields as extras. Data enters only through setListData, which copies into the adapter's own list
 * and does not call notifyDataSetChanged, so the caller must do that.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ZhongjiangInfoActivity;
import com.lormevio.ui.PK3ResultShow;

import java.util.ArrayList;

public class PK3ResultAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LotteryFlagData> mList;

    /**
     * These codes are compared with Integer.valueOf(extraA); they span 5 to 10, and any other
     * number hides the icon.
     */
    public static final int STATE_CHEZHONGJIANG = 8;//撤单已中奖
    public static final int STATE_WEIZHONGJIANG = 9;//未中奖
    public static final int STATE_CHEWEIZHONGJIANG = 7;//撤单未中奖
    public static final int STATE_WEIKAIJIANG = 6;//未开奖
    public static final int STATE_ZHONGJIANG = 10;//中奖
    public static final int STATE_CHEWEIKAIJIANG = 5;//撤单未开奖


    public PK3ResultAdapter(Context context){
        mContext = context;
        mList = new ArrayList<LotteryFlagData>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LotteryFlagData; callers needing the record must
        // use their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        ResultHolder holder;
        if(convertView == null){
            holder = new ResultHolder();
            // Inflated without a parent, so root layout parameters from the XML are not applied
            // against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.pk3_result_list_item, null);
            holder.pid = (TextView) view.findViewById(R.id.pk3_result_item_pid);
            holder.resultContent = (PK3ResultShow)view.findViewById(R.id.pk3_result_item_content);
            holder.rightButton = (ImageView)view.findViewById(R.id.pk3_result_item_rightbtn);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ResultHolder)convertView.getTag();
        }

        holder.pid.setText(mList.get(position).getPid()+"期");

        holder.resultContent.setResult(mList.get(position).getCode());

        // Kept final so the click listener gets the state string seen at bind time.
        final String state = mList.get(position).getExtraA();
        // Hidden first so a recycled row never keeps a previous row's icon; an empty state leaves
        // it hidden. A non-numeric extraA makes Integer.valueOf throw NumberFormatException.
        holder.rightButton.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(state)){
            // Example: extraA "9" shows the inactive not-won icon, "5" the cancelled not-drawn
            // icon, and "4" reaches default and stays hidden.
            switch (Integer.valueOf(state)){
                case STATE_CHEZHONGJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_lotteryzhong_cancle);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                case STATE_WEIZHONGJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_lotteryweizhong_active);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                case STATE_CHEWEIZHONGJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                case STATE_WEIKAIJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_unknown_active);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                case STATE_ZHONGJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_lotteryzhong_active);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                case STATE_CHEWEIKAIJIANG:
                    holder.rightButton.setImageResource(R.drawable.ic_unknown_cancle);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.rightButton.setVisibility(View.GONE);
                    break;
            }
        }
        // A listener is set on every bind, even while the button is hidden. The other extras are
        // read from mList at click time, but state comes from bind time.
        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStatistics.record(mContext,"60","11");
                Intent intent = new Intent(mContext, ZhongjiangInfoActivity.class);
                intent.putExtra("key_zhongjianginfo_type",mList.get(position).getExtraB());
                intent.putExtra("key_zhongjianginfo_pid",mList.get(position).getExtraC());
                intent.putExtra("key_zhongjianginfo_piddis",mList.get(position).getPid());
                intent.putExtra("key_zhongjianginfo_code",mList.get(position).getCode());
                intent.putExtra("key_zhongjianginfo_state",state);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Copies the given elements into mList, so later changes to the caller's list are not seen.
     * The view refreshes only after notifyDataSetChanged.
     */
    public void setListData(ArrayList<LotteryFlagData> list){
        mList.clear();
        mList.addAll(list);
    }

    class ResultHolder{
        TextView pid;
        PK3ResultShow resultContent;
        ImageView rightButton;
    }
}
