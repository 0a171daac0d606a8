/*
 * Supplies tag labels for a list or grid from a semicolon-separated string of entries, each
 * ideally of the form "id:label". getView shows the label part of an entry. When an entry has no
 * usable label, it falls back to a built-in default tag list by position. getTag returns the whole
 * raw entry for a position. resetData swaps the string without notifying, so callers must call
 * notifyDataSetChanged afterwards for the view to redraw.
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

public class DebunkTagAdapter extends BaseAdapter {
    /**
     * The static constant is a compile-time constant, so it is already set when this instance
     * initializer splits it into nine default labels.
     */
    private String[] DEFAULTtags = mTagsDefault.split(",");//默认的标签字符串
    private String[] mData;
    private Context mContext;

    private static final String mTagsDefault = "安全/密码,银行卡,充值/提款,购彩记录,派奖/兑奖,红包,合买,其他,吐个槽";

    public DebunkTagAdapter(Context context, String data) {
        setData(data);
        mContext = context;
    }

    public void resetData(String data) {
        setData(data);
    }

    /**
     * An empty or null string leaves mData null, which getCount reports as zero rows.
     */
    private void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            mData = null;
        } else {
            mData = data.split(";");
        }

    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.finder_debunk_tag_item, null);
        }
        TextView tv = (TextView) convertView;
        if (mData[position].contains(":")) {
            // Example: "3:红包" splits into two parts and shows "红包". Both "a:b:c" (three parts) and
            // "a:" (one part, because split drops trailing empties) fall back to the default tag
            // at this position.
            String[] tmp = mData[position].split(":");
            if (tmp.length == 2) {
                tv.setText(tmp[1]);
            } else {
                if (DEFAULTtags.length > position) {
                    tv.setText(DEFAULTtags[position]);
                } else {
                    tv.setText(mData[position]);
                }

            }
        } else {
            if (DEFAULTtags.length > position) {
                tv.setText(DEFAULTtags[position]);
            } else {
                tv.setText(mData[position]);
            }
        }

        return convertView;
    }

    /**
     * 获得在给定位置的TagId
     */

    public String getTag(int position) {
        // Returns the raw entry, id part included, or "" when there is no data or the position is
        // past the end.
        return mData != null && mData.length > position ? mData[position] : "";
    }
}
