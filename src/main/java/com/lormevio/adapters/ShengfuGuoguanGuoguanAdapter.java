/*
 * Shows the play-type choices as an expandable list of two groups, group 0 for the arrays passed
 * as free and group 1 for those passed as multi, where each group holds a single child row that is
 * a grid of options. Each group's grid adapter is built on first display and cached by group
 * number, then reused and re-synced on later redraws. The chosen options are not kept here but in
 * static fields of TouzhuShengfuGuoguanActivity: a list of positions for group 0 and one position
 * for group 1, with -1 meaning none. Taps come back from a grid through callback, which adjusts
 * the other grid and then passes the choice on to the supplied listener.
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
import com.lormevio.lottery.TouzhuShengfuGuoguanActivity;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ShengfuGuoguanGuoguanAdapter extends BaseExpandableListAdapter
        implements ShengfuGuoguanGridAdapter.ChoiceCallBack {

    private static final String TAG = "BeiDanGuoguanAdapter";
    private static final boolean DEBUG = false;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String[] mMenusFree;
    private String[] mMenusMulti;
    private String[] mTitles;
    /**
     * Receives every choice, after callback has updated the grids.
     */
    private BeiDanGuoguanAdapter.ChoiceClickBD mCb;
    private ExpandableListView mListView;

    /**
     * Grid adapter per group number (0 or 1), filled lazily by getChildView and emptied by
     * resetData so that new arrays get new adapters.
     */
    private HashMap<Integer, ShengfuGuoguanGridAdapter> mMapAdapter = new HashMap<Integer, ShengfuGuoguanGridAdapter>();

    public ShengfuGuoguanGuoguanAdapter(Context context, String[] free,
                                        String[] multi, String[] titles, ExpandableListView listview,
                                        BeiDanGuoguanAdapter.ChoiceClickBD cb) {
        mContext = context;
        mMenusFree = free;
        mMenusMulti = multi;
        mTitles = titles;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListView = listview;
        this.mCb = cb;
    }

    /**
     * Only redraws; the grids re-read the selection from the activity's static fields when
     * getChildView runs again.
     */
    public void resetSelectedPoss(int[] poss) {
        notifyDataSetChanged();
    }

    public void resetData(String[] free, String[] multi, String[] titles) {
        // A null array leaves all data and selections unchanged.
        if (free == null || multi == null || titles == null)
            return;
        mMenusFree = free;
        mMenusMulti = multi;
        mTitles = titles;
        // Dropping the cached grid adapters makes getChildView build new ones over the new arrays.
        mMapAdapter.clear();
        int freeCount = free.length;
        int multiCount = multi.length;
        // The loop runs over a copy so that positions can be removed from the shared list while
        // iterating; the Integer cast selects remove(Object), which removes by value rather than
        // by index. Example: with 3 free options, positions [0, 4] become [0].
        ArrayList<Integer> positions = new ArrayList<Integer>();
        positions.addAll(TouzhuShengfuGuoguanActivity.mFreePositions);
        for (int position : positions) {
            if (position >= freeCount) {
                TouzhuShengfuGuoguanActivity.mFreePositions
                        .remove((Integer) position);
            }
        }
        // A single choice past the end of the new multi array is reset to -1, meaning none.
        if (TouzhuShengfuGuoguanActivity.mMultiPosition >= multiCount) {
            TouzhuShengfuGuoguanActivity.mMultiPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String[] data;
        switch (groupPosition) {
            case 0:
                data = mMenusFree;
                break;
            case 1:
                data = mMenusMulti;
                break;
            default:
                data = null;
                break;
        }
        // Any other group, or a child index past the end of its array, yields an empty string
        // rather than null.
        String ret = "";
        if (data != null && data.length > childPosition)
            ret = data[childPosition];
        return ret;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View v = null;
        if (convertView == null) {
            v = mLayoutInflater.inflate(R.layout.football_guoguan_child_item,
                    null);
        } else {
            v = convertView;
        }
        // The child layout's root is itself the grid, so the cast holds for both fresh and
        // recycled views.
        InnerGridView gv = (InnerGridView) v;
        // Group 0's grid takes several positions through setSelectedItems, group 1's takes one
        // through setSelectedItem; both are re-synced from the static fields on every call so a
        // cached adapter shows the current selection.
        if (groupPosition == 0) {
            if (!mMapAdapter.containsKey(groupPosition)) {
                ShengfuGuoguanGridAdapter ga = new ShengfuGuoguanGridAdapter(mMenusFree, mContext,
                        groupPosition, this);
                ga.setSelectedItems(TouzhuShengfuGuoguanActivity.mFreePositions);
                gv.setAdapter(ga);
                mMapAdapter.put(groupPosition, ga);
            } else {
                ShengfuGuoguanGridAdapter ga = mMapAdapter.get(groupPosition);
                ga.setSelectedItems(TouzhuShengfuGuoguanActivity.mFreePositions);
                gv.setAdapter(ga);
            }
        } else if (groupPosition == 1) {
            if (!mMapAdapter.containsKey(groupPosition)) {
                ShengfuGuoguanGridAdapter ga = new ShengfuGuoguanGridAdapter(mMenusMulti,
                        mContext, groupPosition, this);
                ga.setSelectedItem(TouzhuShengfuGuoguanActivity.mMultiPosition);
                gv.setAdapter(ga);
                mMapAdapter.put(groupPosition, ga);
            } else {
                ShengfuGuoguanGridAdapter ga = mMapAdapter.get(groupPosition);
                ga.setSelectedItem(TouzhuShengfuGuoguanActivity.mMultiPosition);
                gv.setAdapter(ga);
            }
        }
        return gv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each valid group has exactly one child, its grid.
        boolean valid = isGroupPositionValid(groupPosition);
        return valid ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mTitles[groupPosition]
                : null;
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = null;
        // The header is inflated anew on each call and convertView is not reused, so the holder
        // only groups the two views locally.
        view = mLayoutInflater.inflate(R.layout.football_guoguan_item, null);
        GroupViewHolder vh = new GroupViewHolder();
        vh.titleView = (TextView) view.findViewById(R.id.football_guoguan_title);
        vh.indicatorView = (ImageView) view
                .findViewById(R.id.football_guoguan_indicator);
        // Group 1's header switches its text and arrow with its expansion state; group 0 hides
        // both views, so its grid shows without a title.
        if (groupPosition == 1) {
            if (isExpanded) {
                vh.titleView.setText("收起更多");
                vh.indicatorView
                        .setBackgroundResource(R.drawable.ic_guoguan_up);
            } else {
                vh.titleView.setText("更多过关方式");
                vh.indicatorView
                        .setBackgroundResource(R.drawable.ic_guoguan_down);
            }
        } else if (groupPosition == 0) {
            vh.titleView.setVisibility(View.GONE);
            vh.indicatorView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Any non-negative child of a valid group counts as selectable; the option array's length
        // is not checked here.
        return isChildPositionValid(groupPosition, childPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        // Utility.adjustListView runs only when a list was supplied, and only after the base
        // collapse handling.
        if (mListView != null) {
            Utility.adjustListView(mContext, mListView);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    private boolean isGroupPositionValid(int groupPosition) {
        return (mTitles != null && groupPosition >= 0 && groupPosition < mTitles.length);
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class GroupViewHolder {
        TextView titleView;
        ImageView indicatorView;
    }

    @Override
    public void callback(int opt, int positon, String title) {
        // opt 0 clears group 1's single choice and opt 1 re-applies the activity's free positions
        // to group 0's grid, so each grid reflects a change made in the other; a grid not yet
        // built is skipped. Any other opt changes no grid, and the listener is called in every
        // case, after the grid update.
        switch (opt) {
            case 0:
                if (mMapAdapter.get(1) != null)
                    mMapAdapter.get(1).setSelectedItem(-1);
                break;
            case 1:
                if (mMapAdapter.get(0) != null)
                    mMapAdapter.get(0).setSelectedItems(TouzhuShengfuGuoguanActivity.mFreePositions);
                break;
            default:
                break;
        }
        mCb.ChoiceCallBack(opt, positon, title);
    }
}
