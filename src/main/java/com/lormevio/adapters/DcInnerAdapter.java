/*
 * Binds a list of LotteryFlagData rows to an inner list of draw results. Each row shows an issue
 * id, red and blue numbers parsed from a code string, a status icon and a divider. getView reuses
 * recycled views through a holder stored as the view tag, so every bind resets color, icon
 * visibility, text and divider before applying the row's values. The status icon opens
 * ZhongjiangInfoActivity with the row's fields as extras. When the constructor flag is set, the
 * whole row opens LottoTrendActivity for the adapter's gid. The value given to setPaly only
 * affects rows bound after it is set; with "hezhi" the red numbers are followed by their sum.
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

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.lottery.LottoTrendActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ZhongjiangInfoActivity;
import com.lormevio.lottery.base.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * Adapter over the caller's list: the constructor keeps the given reference, and no method here
 * replaces it, so the owner changes that list and refreshes the view itself.
 */
public class DcInnerAdapter extends BaseAdapter {
    private static final String TAG = "DC_InnerAdapter";
    private static final boolean DEBUG = false;

    private LayoutInflater mLayoutInflater;
    /**
     * Rows to show; getCount treats null as an empty list.
     */
    private ArrayList<LotteryFlagData> mResults;
    /**
     * Game id, used both to choose the last row's divider and as the extra passed to the trend
     * screen.
     */
    private String mGid;

    /**
     * When true, each bound row gets a click listener that opens the trend screen.
     */
    private boolean mIsNeedJumpLottoTrend;

    /**
     * Play mode set through setPaly; only the value "hezhi" changes the output, by adding the sum
     * of the red numbers.
     */
    private String mPlay;

    /**
     * Takes effect on the next bind; rows already on screen keep their text until they are
     * redrawn.
     */
    public void setPaly(String par){
        mPlay = par;
    }

    public DcInnerAdapter(LayoutInflater layoutInflater,
            ArrayList<LotteryFlagData> results, boolean isNeedJumpLottoTrend, String gid) {
        mLayoutInflater = layoutInflater;
        mResults = results;
        mIsNeedJumpLottoTrend = isNeedJumpLottoTrend;
        mGid = gid;
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when a new view is inflated: extraB "07" picks the qlc
            // item layout and all other values pick the dc layout. Both layouts must contain the
            // ids looked up below.
            if (mResults.get(position).getExtraB().equals("07")) {
                convertView = mLayoutInflater.inflate(
                        R.layout.qlc_buycenter_inner_item, null);
            } else {
                convertView = mLayoutInflater.inflate(
                        R.layout.dc_buycenter_inner_item, null);
            }

            DcInnerViewHolder viewHolder = new DcInnerViewHolder();
            viewHolder.pid = (TextView) convertView
                    .findViewById(R.id.dc_inner_pid);
            viewHolder.redBall = (TextView) convertView
                    .findViewById(R.id.dc_inner_redball);
            viewHolder.blueBall = (TextView) convertView
                    .findViewById(R.id.dc_inner_blueball);
            viewHolder.divider = convertView
                    .findViewById(R.id.dc_buycenter_inner_divider);
            viewHolder.rightBtn = (ImageView)convertView.findViewById(R.id.dc_inner_rightbtn);

            // The holder is kept as the tag so recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }
        
        final DcInnerViewHolder viewHolder = (DcInnerViewHolder) convertView.getTag();
        // extraA holds the numeric status that picks the icon; the click handler sends this same
        // string on.
        final String state = mResults.get(position).getExtraA();

        // Color and icon are reset first because a recycled view may still carry the waiting color
        // or a visible icon from another row.
        viewHolder.redBall.setTextColor(convertView.getContext().getResources().getColor(R.color.kaijiang_text));
        viewHolder.rightBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(state)){
            // 根据状态码显示右侧图标
            switch (Integer.valueOf(state)){
                case 5:
                    viewHolder.rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
                    viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    viewHolder.rightBtn.setImageResource(R.drawable.ic_unknown_active);
                    viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    viewHolder.rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
                    viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    viewHolder.rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
                    viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // Status 9 depends on whether a draw code exists: no code gives the same icon
                    // as status 6, and a code gives ic_lotteryweizhong_active.
                    if (TextUtils.isEmpty(mResults.get(position).getCode())) {
                        viewHolder.rightBtn.setImageResource(R.drawable.ic_unknown_active);
                        viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
                        viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    viewHolder.rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
                    viewHolder.rightBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.rightBtn.setVisibility(View.GONE);
                    break;
            }
        }

        // The listener is replaced on each bind and captures this call's position and state, so a
        // recycled icon opens the row it now shows.
        viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStatistics.record(mLayoutInflater.getContext(), "60", "11");
                // Extras sent: extraB as type, extraC as pid, the displayed pid as piddis, plus
                // the raw code and the status string.
                Intent intent=new Intent(mLayoutInflater.getContext(), ZhongjiangInfoActivity.class);
                intent.putExtra("key_zhongjianginfo_type", mResults.get(position).getExtraB());
                intent.putExtra("key_zhongjianginfo_pid", mResults.get(position).getExtraC());
                intent.putExtra("key_zhongjianginfo_piddis", mResults.get(position).getPid());
                intent.putExtra("key_zhongjianginfo_code", mResults.get(position).getCode());
                intent.putExtra("key_zhongjianginfo_state", state);
                // NEW_TASK lets startActivity run from the inflater's context even when that
                // context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mLayoutInflater.getContext().startActivity(intent);
            }
        });

        viewHolder.pid.setText(mResults.get(position).getPid());

        if (position < mResults.size()) {
            // When the flag is true the row is drawn in the waiting style further down; when false
            // the code is parsed into red and blue numbers.
            boolean isAwardEd = mResults.get(position).isFlag();
            if (TextUtils.isEmpty(mResults.get(position).getCode())) {
                // 没有开奖号码时清空该区域
                viewHolder.redBall.setText("");
                viewHolder.blueBall.setText("");
            } 
            if (!isAwardEd) {
                viewHolder.blueBall.setVisibility(View.VISIBLE);
                String blue = "";// 蓝色球球
                String red = "";// 红色球球
                // The code has the form "red|blue", with each part comma-separated. An empty code
                // becomes a single empty part, so splits[0] always exists. Example: "03,05|07"
                // gives red "03  05" and blue "  07".
                String splits[] = TextUtils.isEmpty(mResults.get(position).getCode()) ? new String[]{""} : mResults.get(position).getCode().split("\\|");
                
                
                if (!TextUtils.isEmpty(splits[0])) {
                    // 红球以,分隔
                    String red_balls[] = splits[0].split(",");
                    StringBuilder ssb=new StringBuilder();
                    // Two or more red numbers are joined with two spaces; a single number is shown
                    // as is.
                    if (red_balls.length>1) {
                        for (int i = 0; i < red_balls.length; i++) {
                            if (i!=red_balls.length-1) {
                                ssb.append(red_balls[i]).append("  ");
                            }else{
                                ssb.append(red_balls[i]);
                            }
                        }
                        // The sum is only added in the multi-number branch, so a single red number
                        // never gets one.
                        if (!TextUtils.isEmpty(mPlay)&&mPlay.equals("hezhi")) {
                        	int len=0;
                        	// Parsing stops at the first entry that is not a number but keeps the
                        	// sum so far, and a sum of 0 adds nothing. Example: "1,2,3" shows "1
                        	// 2  3" followed by the sum label and 6.
                        	try{
                            for (int i = 0; i < red_balls.length; i++) {
                                len=len+Integer.parseInt(red_balls[i]);
                            }
                        	}catch(Exception e){
                        		
                        	}
                        	if (len!=0) {
								ssb.append("   和值:"+len);
							}
                        }
                    }else{
                        ssb.append(red_balls[0]);
                    }
                    red = ssb.toString();
                    viewHolder.redBall.setText(red);
                }

                // The blue part is optional; when there is no second part the blue text is cleared
                // so a recycled view shows nothing stale.
                if (splits.length>1&&!TextUtils.isEmpty(splits[1])) {
                    // 蓝球以,分隔
                    String blue_balls[] = splits[1].split(",");
                    StringBuilder ssb=new StringBuilder();
                    // Blue text always starts with two spaces. Only the numbers before the last
                    // one are trimmed.
                    ssb.append("  ");
                    if (blue_balls.length>1) {
                        for (int i = 0; i < blue_balls.length; i++) {
                            if (i!=blue_balls.length-1) {
                                ssb.append(blue_balls[i].trim()).append("  ");
                            }else{
                                ssb.append(blue_balls[i]);
                            }
                        }
                    }else{
                        ssb.append(blue_balls[0]);
                    }
                    blue=ssb.toString();
                    
                    viewHolder.blueBall.setText(blue);
                } else {
                    viewHolder.blueBall.setText("");
                }
                
            } else {
                // Waiting style: blue is hidden, and red uses the waiting color and shows the raw
                // code, or the placeholder text when there is no code.
                viewHolder.blueBall.setVisibility(View.GONE);
                viewHolder.redBall.setTextColor(convertView.getContext().getResources().getColor(R.color.waiting_kaijiang_text));
                if (!TextUtils.isEmpty(mResults.get(position).getCode())) {
                    viewHolder.redBall.setText(mResults.get(position).getCode());
                }else{
                    viewHolder.redBall.setText("等待开奖");
                }
            }
        }

        // 最后一项按彩种设置分割线样式
        if(position==mResults.size()-1){
            // On the last row, the listed gid values get the regular divider and every other gid
            // gets the end divider. Other rows get the regular divider.
            if ("54".equals(mGid)||"56".equals(mGid)||"57".equals(mGid)
                    ||"55".equals(mGid)
                    ||"59".equals(mGid)||"10".equals(mGid)
                    ||"06".equals(mGid)||"09".equals(mGid)
                    ||"08".equals(mGid)){
                viewHolder.divider.setBackgroundResource(R.drawable.dc_buycenter_inner_divide);
            }else {
                viewHolder.divider.setBackgroundResource(R.drawable.dc_buycenter_inner_divider_end);
            }
        } else {
            // Every branch sets a background, so a recycled last-row view gets the regular divider
            // back when it shows an earlier row.
            viewHolder.divider.setBackgroundResource(R.drawable.dc_buycenter_inner_divide);
        }

        // Rows only get this listener when the flag is set. The gid extra is added only when gid
        // is non-empty.
        if (mIsNeedJumpLottoTrend) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(mLayoutInflater.getContext(), "10011");
                    Intent intent = new Intent();
                    intent.setClass(mLayoutInflater.getContext(),LottoTrendActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(mGid)) {
                        intent.putExtra("TREND_LOTTERY_PID", mGid);
                    }
                    mLayoutInflater.getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holder for the row's child views, filled once when the view is inflated.
     */
    private class DcInnerViewHolder {
        TextView pid;
        TextView redBall;
        TextView blueBall;

        View divider;

        ImageView rightBtn;
    }

}
