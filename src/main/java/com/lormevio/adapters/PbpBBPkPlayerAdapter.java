/*
 * Shows one PlayerPkDataView per player stats entry, filled with six strings in a fixed content
 * color; updateData replaces the whole list and refreshes.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lormevio.data.PbpPkData;
import com.lormevio.ui.PlayerPkDataView;

import java.util.ArrayList;
import java.util.List;

public class PbpBBPkPlayerAdapter extends BaseAdapter{

    private static final String TAG = "PbpBBPkPlayerAdapter";
    private static final boolean DEBUG = false;

    private Context mContext;

    /**
     * Entries may be null; getView then returns an empty view for that row.
     */
    private List<PbpPkData.PlayerInfo.PlayerGroup.PlayerStats> mTeanData = new ArrayList<PbpPkData.PlayerInfo.PlayerGroup.PlayerStats>();

    //内容文本的颜色
    private int mContentColor;

    public PbpBBPkPlayerAdapter(Context context){
        this.mContext = context;
        // Parsed once here and passed to every row's setData call.
        mContentColor = Color.parseColor("#525252");
    }

    /**
     * A null newData leaves the list empty instead of failing.
     */
    public void updateData(List<PbpPkData.PlayerInfo.PlayerGroup.PlayerStats> newData){
        mTeanData.clear();
        if(newData != null){
            mTeanData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTeanData.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeanData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is built on every call and convertView is never reused, so no state carries
        // over from earlier rows.
        PlayerPkDataView playerPkDataView = new PlayerPkDataView(mContext);

        //有数据时填充
        if(mTeanData.get(position) != null){
            PbpPkData.PlayerInfo.PlayerGroup.PlayerStats stats = mTeanData.get(position);
            // Column order is player name, time, score, then the three extra stats.
            String[] array = new String[]{stats.getPlayerName(),stats.getTime(),stats.getScore(),stats.getExtraStat1(), stats.getExtraStat2(),stats.getExtraStat3()};
            playerPkDataView.setData(mContentColor , array);
        }
        return playerPkDataView;

    }

}
