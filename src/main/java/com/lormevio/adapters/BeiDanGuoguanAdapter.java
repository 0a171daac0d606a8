/*
 * Backs an ExpandableListView in which each title in mTitles is one group, and each valid group
 * holds a single child: a grid of options. Group 0 shows the free menu as a multi-select grid with
 * its header hidden. Group 1 shows the multi menu as a single-select grid under a header that
 * expands and collapses. Current selections live in the static fields
 * TouzhuBeiDanActivity.mFreePositions and mMultiPosition, and each child bind pushes them into a
 * cached grid adapter. When a grid reports a choice through callback, the other group's grid is
 * updated first, and then the event goes on to the ChoiceClickBD listener.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBeiDanActivity;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class BeiDanGuoguanAdapter extends BaseExpandableListAdapter implements BeiDanGridAdapter.ChoiceCallBack {

    private static final String TAG = "BeiDanGuoguanAdapter";
    private static final boolean DEBUG = false;

    //不同组的Gridview的Adapter
    private HashMap<Integer, BeiDanGridAdapter> mMapAdapter = new HashMap<Integer, BeiDanGridAdapter>();
    /**
     * Optional; when null, collapsing a group skips the Utility.adjustListView call.
     */
    private ExpandableListView mListView;
    private String[] mMenusFree;
    private String[] mMenusMulti;
    private String[] mTitles;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives every choice forwarded by callback, which calls it without a null check, so it must
     * be set.
     */
    private ChoiceClickBD mCb;

    /**
     * The arrays are kept as given: group 0 reads mMenusFree, group 1 reads mMenusMulti, and the
     * number of groups comes from mTitles.
     */
    public BeiDanGuoguanAdapter(Context context, String[] mMenusFree, String[] mMenusMulti, String[] mTitles, ExpandableListView expandableListView, ChoiceClickBD cb) {
        mContext = context;
        this.mMenusFree = mMenusFree;
        this.mMenusMulti = mMenusMulti;
        this.mTitles = mTitles;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mListView = expandableListView;
        this.mCb = cb;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return (null != mMenusFree && mMenusFree.length > childPosition) ? mMenusFree[childPosition] : "";
            case 1:
                return (null != mMenusMulti && mMenusMulti.length > childPosition) ? mMenusMulti[childPosition] : "";
            default:
                break;
        }
        return "";
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastGroup, View convertView, ViewGroup parent) {
        InnerGridView gridView;
        // A recycled view is cast straight to the grid, which relies on the child layout's root
        // being an InnerGridView.
        if (convertView == null) {
            gridView = (InnerGridView) mLayoutInflater.inflate(R.layout.football_guoguan_child_item, null);
        } else {
            gridView = (InnerGridView) convertView;
        }
        if (groupPosition == 0) {
            if (!mMapAdapter.containsKey(groupPosition)) {
                BeiDanGridAdapter adapter = new BeiDanGridAdapter(mMenusFree, mContext, groupPosition, BeiDanGuoguanAdapter.this);
                adapter.setSelectedItems(TouzhuBeiDanActivity.mFreePositions);
                gridView.setAdapter(adapter);
                mMapAdapter.put(groupPosition, adapter);
            } else {
                BeiDanGridAdapter adapter = mMapAdapter.get(groupPosition);
                adapter.setSelectedItems(TouzhuBeiDanActivity.mFreePositions);
                gridView.setAdapter(adapter);
            }
        } else if (groupPosition == 1) {
            if (!mMapAdapter.containsKey(groupPosition)) {
                BeiDanGridAdapter adapter = new BeiDanGridAdapter(mMenusMulti, mContext, groupPosition, BeiDanGuoguanAdapter.this);
                // Group 1 holds a single index, with -1 meaning nothing is chosen, as resetData
                // and callback set it.
                adapter.setSelectedItem(TouzhuBeiDanActivity.mMultiPosition);
                gridView.setAdapter(adapter);
                mMapAdapter.put(groupPosition, adapter);
            } else {
                BeiDanGridAdapter adapter = mMapAdapter.get(groupPosition);
                adapter.setSelectedItem(TouzhuBeiDanActivity.mMultiPosition);
                gridView.setAdapter(adapter);
            }
        }
        return gridView;
    }

    /**
     * Only triggers a refresh; the array argument is not read, since getChildView reloads
     * selections from TouzhuBeiDanActivity on each bind.
     */
    public void resetSelectedPoss(int[] mFreePositions){
        notifyDataSetChanged();
    }

    public void resetData(String[] mMenusFree,String[] mMenusMulti,String[] mTitles){
        // If any array is null, nothing is replaced, cleared or pruned.
        if(mMenusFree==null || mMenusMulti==null || mTitles==null){
            return;
        }
        this.mMenusFree = mMenusFree;
        this.mMenusMulti = mMenusMulti;
        this.mTitles = mTitles;
        // Clearing the cached grid adapters makes the next getChildView build new ones over the
        // new arrays.
        mMapAdapter.clear();
        int freeLenth = mMenusFree.length;
        int mulLenth = mMenusMulti.length;
        // drop selections that no longer fit the new menus
        ArrayList<Integer> temp = new ArrayList<>();
        // Looping over a copy lets entries be removed from the shared collection while iterating.
        // Example: with a new free menu of length 3, positions 0, 2 and 4 become 0 and 2.
        temp.addAll(TouzhuBeiDanActivity.mFreePositions);
        for (Integer freePosition : temp) {
            if(freePosition>=freeLenth){
                // freePosition is a boxed Integer, so remove takes it as the value to drop.
                TouzhuBeiDanActivity.mFreePositions.remove(freePosition);
            }
        }
        // A single choice at or beyond the new length is cleared to -1; for example, 5 is cleared
        // when the multi menu has 5 entries.
        if(TouzhuBeiDanActivity.mMultiPosition>=mulLenth){
            TouzhuBeiDanActivity.mMultiPosition = -1;
        }
        notifyDataSetChanged();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per valid group, because the whole option grid is a single child row.
        return isGroupPositionValid(groupPosition) ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mTitles[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call, so the GONE visibility set for group 0 never
        // carries over to group 1's header.
        convertView = mLayoutInflater.inflate(R.layout.football_guoguan_item, null);
        GroupViewHolder groupHolder = new GroupViewHolder();
        groupHolder.title = (TextView) convertView.findViewById(R.id.football_guoguan_title);
        groupHolder.indicator = (ImageView) convertView.findViewById(R.id.football_guoguan_indicator);
        // Group 1's header text and arrow follow its expanded state; group 0 hides both, so its
        // grid shows with no visible header.
        if (groupPosition == 1) {
            if (isExpanded) {
                groupHolder.title.setText("收起更多");
                groupHolder.indicator.setBackgroundResource(R.drawable.ic_guoguan_up);
            } else {
                groupHolder.title.setText("更多过关方式");
                groupHolder.indicator.setBackgroundResource(R.drawable.ic_guoguan_down);
            }
        } else if (groupPosition == 0) {
            groupHolder.title.setVisibility(View.GONE);
            groupHolder.indicator.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class GroupViewHolder {
        TextView title;
        ImageView indicator;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the positions themselves, which stay fixed for a given set of arrays.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the group bound and childPosition >= 0 are checked.
        return isChildPositionValid(groupPosition, childPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Utility.adjustListView runs after a collapse only; onGroupExpanded does not call it.
        if (mListView != null) {
            Utility.adjustListView(mContext, mListView);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    private boolean isGroupPositionValid(int groupPosition) {
        return null != mTitles && groupPosition >= 0 && groupPosition < mTitles.length;
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void callback(int groupPosition, int choiceStyle, String choiceName) {
        switch (groupPosition) {
            case 0:
                if (mMapAdapter.get(1) != null) {
                    mMapAdapter.get(1).setSelectedItem(-1);
                }
                break;
            case 1:
                if (mMapAdapter.get(0) != null) {
                    mMapAdapter.get(0).setSelectedItems(TouzhuBeiDanActivity.mFreePositions);
                }
                break;
        }
        mCb.ChoiceCallBack(groupPosition, choiceStyle, choiceName);
    }

    /**
     * Implemented by the list's owner to receive choices after this adapter has brought both grids
     * into line.
     */
    public interface ChoiceClickBD {


        public void ChoiceCallBack(int groupPosition, int choiceStyle, String choiceName);

        void changeMuitliChuan(String choiceName);

    }

}
