/*
 * Keeps its own copy of the company list and draws each row as a centred name. The selected row
 * gets the pressed background and every other row the normal one. updateData replaces the list and
 * refreshes the rows, while setSelectedPos only stores the index.
 */
package com.lormevio.adapters;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.PbpBBOddsCompany;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The company list of the basketball odds detail. The selected company is drawn pressed; none is
 * selected until the screen picks the one it opened with.
 */
public class PbpBBOddsCompanyAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<PbpBBOddsCompany> mData = new ArrayList<>();
    /**
     * -1 equals no position, so until a selection is set every row draws normal.
     */
    private int mSelectedPos = -1;

    public PbpBBOddsCompanyAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void updateData(ArrayList<PbpBBOddsCompany> data) {
        // The caller's list is copied, so later changes to it don't show; null leaves the list
        // empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        // This does not call notifyDataSetChanged, so rows already drawn keep their background
        // until the next refresh.
        mSelectedPos = selectedPos;
    }

    public PbpBBOddsCompany getSelectedData() {
        // Only valid once mSelectedPos is set to an index within the current list.
        return mData.get(mSelectedPos);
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.n_sp_company_item, parent, false);
        }
        TextView nameTV = (TextView) view.findViewById(R.id.company_item_name);
        nameTV.setText(mData.get(position).getCompanyName());
        // Both backgrounds are set explicitly because a reused view may still carry the pressed
        // one from another row.
        nameTV.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), position == mSelectedPos
                ? R.drawable.company_list_pressed : R.drawable.company_list_normal));
        nameTV.setGravity(Gravity.CENTER);
        return view;
    }
}
