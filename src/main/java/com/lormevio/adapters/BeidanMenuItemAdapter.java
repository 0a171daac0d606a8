/*
 * Shows one row per score option, with the left label and the odds text taken from the same index
 * of two parallel arrays. Highlighted rows come from a selection string of '|'-separated groups,
 * each a comma list of row indices, and the constructor's pos chooses which group this adapter
 * reads. setSelection stores that string and redraws, and getView then checks each row's index
 * against the chosen group. With no selection string every row is drawn plain, and if the
 * stop-sale flag was passed its texts become "--".
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用于北京单场的比分
 */
public class BeidanMenuItemAdapter extends BaseAdapter {

    private static final String TAG = "BeidanMenuItemAdapter";
    private static final boolean DEBUG = false;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] mCategories; /* 左边label */
    private String[] mSp;         /* 右边label */
    /**
     * Index of the '|' group in mSelection that this adapter reads: 0, 1 or 2. Any other value
     * leaves row styling untouched in getView.
     */
    private int mPos = 0;
    /**
     * Only consulted when mSelection is empty, in which case every row's label and odds text are
     * replaced with "--".
     */
    private boolean mIsTingshou = false;
    /**
     * Defaults to 0, so getSelectedString returns the first category until setSelectedItem is
     * called.
     */
    private int selected;
    private String mSelection;

    public BeidanMenuItemAdapter(String[] categories, String[] sp, Context context, int pos, boolean ts) {
        mCategories = categories;
        mSp = sp;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPos = pos;
        mIsTingshou = ts;
    }

    /**
     * Replaces the odds array without calling notifyDataSetChanged, so rows already on screen keep
     * the old text until the list redraws. The new array needs at least as many entries as
     * mCategories.
     */
    public void setWinPingFu(String[] spwinodds) {
        mSp = spwinodds;
    }

    /* 此处进行选中处理 */
    public void setSelection(String selection) {
        mSelection = selection;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    /**
     * No range check is made, so a selected index outside mCategories throws.
     */
    public String getSelectedString() {
        return mCategories[selected];
    }

    @Override
    public int getCount() {
        // A null category array gives an empty list. mSp is only read in getView, so it must hold
        // an entry for every category index.
        return mCategories == null ? 0 : mCategories.length;
    }

    @Override
    public Object getItem(int position) {
        return mCategories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its previous colors and background, which is why every branch below
        // sets all three again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.beidan_bf_item, null);
        }

        TextView label = (TextView) convertView.findViewById(R.id.label);
        TextView labelsp = (TextView) convertView.findViewById(R.id.labelsp);

        label.setText(mCategories[position]);
        labelsp.setText(mSp[position]);

        ArrayList<String> selectedStrings = new ArrayList<String>();
        if (!TextUtils.isEmpty(mSelection)) {
            // Example: "0,3|2|" splits into ["0,3", "2"] because Java drops trailing empty parts.
            // With mPos 0, rows 0 and 3 are highlighted; with mPos 1, row 2 is; with mPos 2, ts
            // has only two entries, so every row is drawn plain.
            String[] ts = mSelection.split("\\|");

            switch (mPos) {
            case 0:
                if (ts != null && !TextUtils.isEmpty(ts[0])) {
                    selectedStrings = new ArrayList<String>(Arrays.asList(ts[0].split(",")));
                }

                if (ts == null || TextUtils.isEmpty(ts[0])) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                } else if (selectedStrings.contains("" + (position))) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    label.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    convertView.setBackgroundResource(R.drawable.fb_item_selected);
                } else {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                }
                break;
            case 1:
                // The length check guards ts[1], since a selection holding a single group yields a
                // one-element array.
                if (ts.length > 1 && !TextUtils.isEmpty(ts[1])) {
                    selectedStrings = new ArrayList<String>(Arrays.asList(ts[1].split(",")));
                }

                if (ts.length <= 1 || TextUtils.isEmpty(ts[1])) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                } else if (selectedStrings.contains("" + (position))) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    label.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    convertView.setBackgroundResource(R.drawable.fb_item_selected);
                } else {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                }
                break;
            case 2:
                if (ts.length > 2 && !TextUtils.isEmpty(ts[2])) {
                    selectedStrings = new ArrayList<String>(Arrays.asList(ts[2].split(",")));
                }

                if (ts.length <= 2 || TextUtils.isEmpty(ts[2])) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                } else if (selectedStrings.contains("" + (position))) {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    label.setTextColor(mContext.getResources().getColor(
                                    com.lormevio.match.R.color.white));
                    convertView.setBackgroundResource(R.drawable.fb_item_selected);
                } else {
                    labelsp.setTextColor(mContext.getResources().getColor(
                                    R.color.fb_color_text_sp));
                    label.setTextColor(mContext.getResources().getColor(R.color.black));
                    convertView.setBackgroundResource(R.drawable.fb_item_flat);
                }
                break;
            // For an mPos outside 0 to 2 nothing is restyled, so a recycled row shows whatever
            // highlight it last had.
            default:
                break;
            }
        } else { // 默认无选中项
            // The stop-sale flag applies only here; once a selection string is set, the real texts
            // stay.
            if (mIsTingshou) { // 停售的view
                label.setText("--");
                labelsp.setText("--");
            }
            labelsp.setTextColor(mContext.getResources().getColor(
                            R.color.fb_color_text_sp));
            label.setTextColor(mContext.getResources().getColor(R.color.black));
            convertView.setBackgroundResource(R.drawable.fb_item_flat);
        }

        return convertView;
    }
}
