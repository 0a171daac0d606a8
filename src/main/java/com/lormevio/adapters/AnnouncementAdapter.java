/*
 * Lists NullSafeStrings entries from a list the caller keeps, one reused row per entry, with the
 * two text views held in a ViewHolder tag.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.NullSafeStrings;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NullSafeStrings> mAnnouncementList;

    public AnnouncementAdapter(final Context mContext, final ArrayList<NullSafeStrings> mAnnouncementList) {
        // Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
        this.mAnnouncementList = mAnnouncementList;
        this.mContext = mContext;
    }

    public int getCount() {
        return this.mAnnouncementList.size();
    }

    /**
     * Returns the position, not the entry.
     */
    public Object getItem(final int n) {
        return n;
    }

    public long getItemId(final int n) {
        return n;
    }

    public View getView(final int n, View convertView, final ViewGroup viewGroup) {
        final LayoutInflater from = LayoutInflater.from(this.mContext);
        ViewHolder tag;
        // Finds the two text views once at inflation and stores them in the tag, so recycled rows
        // reuse them without lookups.
        if (convertView == null) {
            tag = new ViewHolder();
            // Inflates without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = from.inflate(R.layout.announcement_item, null);
            tag.titleView = (TextView) convertView.findViewById(R.id.announcement_title);
            tag.timeView = (TextView) convertView.findViewById(R.id.announcement_time);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        // The title view shows getName() and the time view shows getTitle().
        tag.titleView.setText(this.mAnnouncementList.get(n).getName());
        tag.timeView.setText(this.mAnnouncementList.get(n).getTitle());
        convertView.setBackgroundResource(R.drawable.list_white_selector);
        return convertView;
    }

    class ViewHolder {
        TextView timeView;
        TextView titleView;
    }
}
