/*
 * Binds CodeItem records into a three-level Android list: each outer row shows a league label and
 * a "code VS region" title, then gives the item's groups to a new PlayAdapter, and each group row
 * gives its labels to a new ChoiceAdapter. The inner adapters are inner classes, so they inflate
 * with the outer mContext. Nested adapters are rebuilt on every bind, so recycled outer rows never
 * keep another item's groups or labels.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.CodeItem;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.InnerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter with one row per CodeItem. Each row holds a nested list of the match's groups,
 * and each group holds a grid of labels. The caller's list is kept by reference, so the caller's
 * later changes show after notifyDataSetChanged.
 */
public class OrderSpChangeAdapter extends BaseAdapter{
    Context mContext;
    ArrayList<CodeItem> mSpChangeData;

    public OrderSpChangeAdapter(Context context,ArrayList<CodeItem> list){
        mContext = context;
        mSpChangeData = list;
    }

    @Override
    public int getCount() {
        return mSpChangeData.size();
    }

    @Override
    public Object getItem(int position) {

        return mSpChangeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: findViewById runs only when a row is first inflated, and every field is
        // set again on each bind because convertView may have held another position.
        SpChangeHolder holder = null;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spchange,parent,false);
            holder = new SpChangeHolder();
            holder.matchId = (TextView) convertView.findViewById(R.id.matchid);
            holder.matchName = (TextView) convertView.findViewById(R.id.matchname);
            holder.playList = (InnerListView) convertView.findViewById(R.id.playlist);
            convertView.setTag(holder);
        }else{
            holder = (SpChangeHolder) convertView.getTag();
        }
        CodeItem item = mSpChangeData.get(position);
        // League text goes through getDisplayName, so an empty or null league shows as an empty
        // label.
        holder.matchId.setText(getDisplayName(item.getLeague()));
        holder.matchName.setText(item.getCode()+" VS "+item.getRegion());
        List<CodeItem.Group> groups = item.getGroups();
        // A new adapter per bind replaces whatever the recycled InnerListView showed before. No
        // adapter is kept for reuse.
        PlayAdapter playAdapter = new PlayAdapter(groups);
        holder.playList.setAdapter(playAdapter);
        return convertView;
    }

    /**
     * Returns "" for null or empty input. A name starting with "周" is broken after its first two
     * characters, so "周三001" becomes "周三" on one line and "001" on the next. Any other name is
     * returned unchanged.
     */
    private String getDisplayName(String leagueName){
        String displayName = "";
        if(!TextUtils.isEmpty(leagueName)){
            if(leagueName.startsWith("周")){
                displayName = leagueName.substring(0,2) + "\n" +leagueName.substring(2);
            }else{
                displayName = leagueName;
            }
        }
        return displayName;
    }

    class SpChangeHolder{
        TextView matchId;
        TextView matchName;
        InnerListView playList;
    }

    /**
     * Middle level: one row per group, showing its title with a colon and an InnerGridView of that
     * group's labels.
     */
    class PlayAdapter extends BaseAdapter{
        List<CodeItem.Group> mData;

        public PlayAdapter(List<CodeItem.Group> data){
            mData = data;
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
            PlayHolder holder = null;
            if(null == convertView){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sp_change_play,parent,false);
                holder = new PlayHolder();
                holder.playName = (TextView) convertView.findViewById(R.id.play);
                holder.choiceList = (InnerGridView) convertView.findViewById(R.id.choicelist);
                convertView.setTag(holder);
            }else{
                holder = (PlayHolder) convertView.getTag();
            }
            CodeItem.Group item = mData.get(position);
            String title = item.getTitle();
            // The colon is appended here, so group titles come without one; a null title shows as
            // "null:".
            holder.playName.setText(title+":");
            List<CodeItem.Label> teamLabels = item.getItems();
            // As in the outer getView, a new ChoiceAdapter on each bind keeps recycled grids from
            // showing the previous group's labels.
            ChoiceAdapter choiceAdapter = new ChoiceAdapter(teamLabels);
            holder.choiceList.setAdapter(choiceAdapter);
            return convertView;
        }
        class PlayHolder{
            TextView playName ;
            InnerGridView choiceList;
        }
    }

    /**
     * Innermost level: one cell per label, with its text and an up or down arrow.
     */
    class ChoiceAdapter extends BaseAdapter{
        List<CodeItem.Label> mData;

        public ChoiceAdapter(List<CodeItem.Label> data){
            mData = data;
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
            // convertView is ignored and a view is inflated on every call, so no holder is needed,
            // but nothing is recycled.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sp_change_choice,parent,false);
            TextView choice = (TextView) convertView.findViewById(R.id.choice);
            ImageView choiceChange = (ImageView) convertView.findViewById(R.id.choicechange);

            CodeItem.Label item = mData.get(position);
            choice.setText(item.getLabel());
            // flag true selects the up sign and false the down sign; there is no neutral icon.
            if(item.isFlag()){
                choiceChange.setImageResource(R.drawable.up_sign);
            }else{
                choiceChange.setImageResource(R.drawable.down_sign);
            }
            return convertView;
        }
    }
}
