/*
 * Feeds an expandable list where each group is one key of a map, shown as the header text, and its
 * children are the LotteryFootBall matches stored under that key. updateData replaces the map and
 * copies its keys into an array. Every count, group and child lookup goes through that array by
 * position, so groups appear in the map's key iteration order rather than sorted. Row views are
 * inflated once and then reused through holder objects kept in each view's tag.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预测赛事所有赛事列表适配器
 */
public class YCZSAllMatchAdapter extends BaseExpandableListAdapter {
    
    private static final String TAG = "LotteryYCZSListActivity";

    private static final boolean DEBUG = false;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Group keys in display order, where index i is group position i. It starts empty, so all
     * counts are zero before the first updateData.
     */
    private String[] mGroups = new String[0];

    /**
     * The adapter's own key-to-matches map. The lists inside are the caller's objects, because
     * putAll copies references, not list contents.
     */
    private HashMap<String, ArrayList<LotteryFootBall>> mDatas = new HashMap<String, ArrayList<LotteryFootBall>>(0);
    
    final int defaultDateLen = 10;
    
    public YCZSAllMatchAdapter(LayoutInflater mInflater) {
        this.mInflater = mInflater;
        this.mContext = mInflater.getContext();
    }
    
    /**
     * Replaces all content. A null argument leaves zero groups; otherwise the keys are copied into
     * an array sized to the map, so no trailing null slots remain. The final refresh makes the
     * list ask again for counts and views.
     */
    public void updateData(HashMap<String, ArrayList<LotteryFootBall>> datas) {
        this.mDatas.clear();
        if(datas == null) {
            mGroups = new String[0];
        } else {
            mGroups = new String[datas.size()];
            datas.keySet().toArray(mGroups);
            this.mDatas.putAll(datas);
        }
        this.notifyDataSetChanged();
    }
    

    @Override
    public int getGroupCount() {
        return mGroups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with no list reports zero children instead of failing.
        ArrayList<LotteryFootBall> datas = mDatas.get(mGroups[groupPosition]);
        return  datas == null ? 0 : datas.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<LotteryFootBall> datas = mDatas.get(mGroups[groupPosition]);
        return datas == null ? null : datas.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A recycled header already carries its holder in the tag, so findViewById runs only when
        // a new header is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.football_adpater_header, null);
            holder = new GroupHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.matchView = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Both branches set the arrow image on every bind, because a recycled header may come from
        // a group in the other expanded state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrowView.setImageResource(R.drawable.football_header_down);
        }
        // The count label is the list size followed by the matches suffix; for example, 5 entries
        // give "5场比赛". It is only written when the key has a list.
        if (mDatas != null && mDatas.size() > groupPosition && mDatas.get(mGroups[groupPosition]) != null) {
            holder.matchView.setText(mDatas.get(mGroups[groupPosition]).size() + "场比赛");
        }
        holder.timeView.setText(mGroups[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lottery_yczs_item, null);
            holder = new ChildHolder();
            holder.msgView = (TextView) convertView.findViewById(R.id.tv_yczs_item_msg);
            holder.zhuView = (TextView) convertView.findViewById(R.id.tv_yczs_item_zhu);
            holder.keView = (TextView) convertView.findViewById(R.id.tv_yczs_item_ke);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // This assumes the group has a list. getChildrenCount returns zero for a missing list, so
        // no child positions are requested for it.
        ArrayList<LotteryFootBall> datas = mDatas.get(mGroups[groupPosition]);
        LotteryFootBall match = datas.get(childPosition);
        // The time stays empty when the match has no end-time string, so the text then ends with
        // only the suffix. Otherwise it is reformatted from one string-resource format to the
        // other.
        String time = "";
        if(!TextUtils.isEmpty(match.getEt())) {
            time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), match.getEt());
        }
        // The row shows three lines: the match name, the name, and then the formatted time
        // followed by 截止.
        holder.msgView.setText(new StringBuilder().append(match.getMname()).append("\n").append(match.getName()).append("\n").append(time).append("截止").toString());
        holder.zhuView.setText(match.getHn());
        holder.keView.setText(match.getGn());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    class GroupHolder {
        TextView timeView;
        TextView matchView;
        ImageView arrowView;
    }
    
    class ChildHolder {
        TextView msgView;
        TextView zhuView;
        TextView keView;
    }

}
