/*
 * Shows a ranked OddsData chart in shengfu_chart_item rows, keeping a ViewHolder in each row's tag
 * so recycled rows skip the child lookups. Rows with no project ID are greyed out. Rows with a
 * project ID are highlighted, and the first three positions get distinct badges. A tap opens a
 * detail screen chosen by Utility.isHemai or Utility.isFangan on the project ID. The list is
 * filled through resetData, addMore and cleartData, none of which notifies the adapter, so callers
 * must call notifyDataSetChanged after them.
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

import com.lormevio.data.OddsData;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class ShengfuChartAdapter extends BaseAdapter {

    private static final String TAG = "ShengfuChartAdapter";
    
    private static final boolean DEBUG = false;
    
    private LayoutInflater mInflater;

    /**
     * Rows in display order; the positions in getView index this list directly.
     */
    private ArrayList<OddsData> mCharList;

    public ShengfuChartAdapter(LayoutInflater aInflater) {
        mInflater = aInflater;
        mCharList = new ArrayList<OddsData>();
    }

    @Override
    public int getCount() {
        return mCharList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, its child views are looked up once, and the holder is stored in
        // its tag. A recycled row reuses the holder from getTag, which works because every row
        // this adapter creates gets one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shengfu_chart_item, parent, false);
            holder.num = (TextView) convertView.findViewById(R.id.shengfu_chart_item_num);
            holder.username = (TextView) convertView.findViewById(R.id.shengfu_chart_item_username);
            holder.allCorrect = (TextView) convertView.findViewById(R.id.shengfu_chart_item_allcorrent);
            holder.oneWrong = (TextView) convertView.findViewById(R.id.shengfu_chart_item_onewrong);
            holder.correctNum = (TextView) convertView.findViewById(R.id.shengfu_chart_item_correctnum);
            holder.award = (TextView) convertView.findViewById(R.id.shengfu_chart_item_award);
            holder.arrow = (ImageView) convertView.findViewById(R.id.shengfu_chart_item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OddsData data = mCharList.get(position);
        holder.num.setText(data.getRank());
        holder.username.setText(data.getUserName());
        holder.allCorrect.setText(data.getAllCorrect());
        holder.oneWrong.setText(data.getOneWrong());
        holder.correctNum.setText(data.getCorrectNum());
        // A fixed unit suffix is always appended to the award text, so a null award shows as
        // "null" followed by the suffix.
        holder.award.setText(data.getAward() + "\u5143");
        // An empty or null project ID gives the row a grey background, the disabled badge, a
        // hidden arrow and grey text. Colors and backgrounds are set in both branches, so a
        // recycled row never keeps the other state's look.
        if (TextUtils.isEmpty(data.getProjectId())) {
            convertView.setBackgroundResource(R.color.chart_itembg_color);
            holder.num.setBackgroundResource(R.drawable.bg_circle_order_disable);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.award.setTextColor(0xffabaaaa);
            holder.username.setTextColor(0xffabaaaa);
            holder.allCorrect.setTextColor(0xffabaaaa);
            holder.oneWrong.setTextColor(0xffabaaaa);
            holder.correctNum.setTextColor(0xffabaaaa);
            holder.award.setTextColor(0xffabaaaa);
        } else {
            convertView.setBackgroundResource(R.drawable.list_white_selector);
            // Badges follow list position, not the rank text, so the top three rows are
            // highlighted whatever getRank returns.
            if (position == 0) {
                holder.num.setBackgroundResource(R.drawable.bg_circle_order_1);
            } else if (position == 1) {
                holder.num.setBackgroundResource(R.drawable.bg_circle_order_2);
            } else if (position == 2) {
                holder.num.setBackgroundResource(R.drawable.bg_circle_order_3);
            } else {
                holder.num.setBackgroundResource(R.drawable.bg_circle_order_enable);
            }
            holder.arrow.setVisibility(View.VISIBLE);
            holder.username.setTextColor(0xff777777);
            holder.allCorrect.setTextColor(0xff777777);
            holder.oneWrong.setTextColor(0xff777777);
            holder.correctNum.setTextColor(0xff777777);
            holder.award.setTextColor(0xffef6944);
        }
        // Both flags are computed before the listener is built and are captured by it. The
        // listener is only set when at least one flag is true, and isHemai wins when both are.
        boolean isHemai = Utility.isHemai(data.getProjectId());
        boolean isDingdan = Utility.isFangan(data.getProjectId());

        if (isHemai || isDingdan) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = data.getProjectId();
                    if (isHemai) {
                        Intent intent = new Intent(mInflater.getContext(), HemaiDetailActivity.class);
                        // The game ID is the first two characters of the project ID, so any
                        // project ID that reaches this line must be at least two characters long.
                        // FLAG_ACTIVITY_NEW_TASK lets the start work when the inflater's context
                        // is not an Activity.
                        intent.putExtra("key_detail_gid", id.substring(0, 2));
                        intent.putExtra("key_detail_hid", id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInflater.getContext().startActivity(intent);
                    } else if (isDingdan) {
                        Intent intent = new Intent(mInflater.getContext(), DingdanDetailActivity.class);
                        // An order detail needs both a project ID and a buy ID; if either is
                        // empty, a short toast is shown instead of opening the screen.
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(data.getBuyId())) {
                            intent.putExtra("HEMAI_BUYID", data.getBuyId());
                            intent.putExtra("key_detail_gid", id.substring(0, 2));
                            intent.putExtra("key_detail_hid", id);
                            intent.putExtra("IS_FROM_CHART", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mInflater.getContext().startActivity(intent);
                        } else {
                            Toast.makeText(mInflater.getContext(), "\u62b1\u6b49,\u6ca1\u6709\u53d6\u5230\u8be5\u65b9\u6848\u7684\u8be6\u60c5", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        } else {
            // Clearing the listener stops a recycled row from keeping the click target of an
            // earlier item.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Holds the child views of one row; it is created with the row and kept in the row's tag.
     */
    private class ViewHolder {
        private TextView num;
        private TextView username;
        private TextView allCorrect;
        private TextView oneWrong;
        private TextView correctNum;
        private TextView award;
        private ImageView arrow;
    }

    /**
     * Appends to the end of the list. datas must not be null, since ArrayList.addAll throws on
     * null.
     */
    public void addMore(ArrayList<OddsData> datas) {
        mCharList.addAll(datas);
    }

    /**
     * Replaces all rows with datas, which must not be null for the same reason. If it is null, the
     * list has already been cleared when the exception is thrown.
     */
    public void resetData(ArrayList<OddsData> datas) {
        mCharList.clear();
        mCharList.addAll(datas);
    }

    /**
     * Empties the list; like the other two mutators, it leaves redrawing to the caller.
     */
    public void cleartData() {
        mCharList.clear();
    }

}
