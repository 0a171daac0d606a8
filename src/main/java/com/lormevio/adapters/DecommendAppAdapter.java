/*
 * Shows a list of recommended apps, one row per NoticeInfo, with its fields reused: content as the
 * logo image URL, title as the name, date as the size text, amount as the description, and status
 * as the URI opened by the download button. Rows are recycled through a ViewHolder kept in the
 * view's tag. resetListData and addMore change the backing list without notifying, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.NoticeInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class DecommendAppAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NoticeInfo> mList;
    private ImageOptions defaultOptions;

    public DecommendAppAdapter(Context ctx) {
        mContext = ctx;
        mList = new ArrayList<NoticeInfo>();
        defaultOptions = ImageOptions.createDefault();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the NoticeInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.decommend_app_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.decommend_app_logo);
            holder.name = (TextView) convertView.findViewById(R.id.decommend_app_name);
            holder.size = (TextView) convertView.findViewById(R.id.decommend_app_size);
            holder.desc = (TextView) convertView.findViewById(R.id.decommend_app_desc);
            holder.download = (Button) convertView.findViewById(R.id.decommend_app_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting to the placeholder first keeps a recycled row from showing the previous item's
        // logo while the new one loads, or when this item has no image path.
        holder.logo.setImageResource(R.drawable.logo_loading);
        String path = mList.get(position).getContent();
        if (!TextUtils.isEmpty(path)) {
            holder.logo.setTag(path);
            ImageLoaderUtil.loadImage(holder.logo, path, defaultOptions);
        }
        holder.name.setText(mList.get(position).getTitle());
        holder.size.setText(mList.get(position).getDate());
        holder.desc.setText(mList.get(position).getAmount());
        // The listener is replaced on every bind, so a recycled button always acts on the item at
        // its current position.
        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is named after the app title and is logged before the link
                // is opened.
                AnalyticsHelper.onEvent(mContext, mList.get(position).getTitle());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mList.get(position).getStatus()));
                // NEW_TASK lets the activity start even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public void resetListData(ArrayList<NoticeInfo> list) {
        // The list must not be null, since addAll of a null collection throws. Its elements are
        // copied into mList, so later changes to the caller's list do not show up here.
        mList.clear();
        mList.addAll(list);
    }

    public void addMore(ArrayList<NoticeInfo> list) {
        mList.addAll(list);
    }

    private class ViewHolder {
        ImageView logo;
        TextView name;
        TextView size;
        TextView desc;
        Button download;
    }
}
