/*
 * Lists live items with a video or text icon and a title, and opens a screen when a row is tapped.
 * Video items go to one of two player activities, depending on which URL the item carries. Text
 * items go to LiveBroadcastActivity with the four values last given to setTextZhiboData, which all
 * text rows share. resetData replaces the items without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LiveItem;
import com.lormevio.lottery.BaiduVideoViewActivity;
import com.lormevio.lottery.LiveBroadcastActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.VideoActivity;

import java.util.ArrayList;

public class LiveAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LiveItem> mData;
	private static final String TAG = "LiveAdapter";
	private static final boolean DEBUG = false;
	/**
	 * These four values are the same for every text row. Until setTextZhiboData runs they are
	 * null, and the extras carry null.
	 */
	private String mTime;
	private String mRid;
	private String mGid;
	private String mItemId;
	
	public LiveAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<LiveItem>();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveHolder holder;
		if (convertView == null) {
			holder = new LiveHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.live_list_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.live_list_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.live_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (LiveHolder) convertView.getTag();
		}
		if (mData.get(position).isVideo()) {
			holder.image.setImageResource(R.drawable.live_video);
		} else {
			holder.image.setImageResource(R.drawable.live_txt);
		}
		holder.title.setText(mData.get(position).getTitle());
		// The background is set on each bind so a recycled row keeps the selector.
		convertView.setBackgroundResource(R.drawable.list_white_selector);
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is looked up by position at click time, so after a resetData the tap
				// uses whatever item now sits at that index.
				if(mData.get(position).isVideo()){
                    Intent intent = new Intent();
                    // With an empty second video URL, VideoActivity gets the item's target URL as
                    // the TARGET_URL extra. Otherwise the other player activity receives the
                    // second URL, parsed as the Intent data.
                    if(TextUtils.isEmpty(mData.get(position).getBaiduVideoUrl())){
                        intent.setClass(mContext, VideoActivity.class);
                        intent.putExtra("TARGET_URL", mData.get(position).getTargetUrl());
                    }else {
                        intent.setClass(mContext, BaiduVideoViewActivity.class);
                        intent.setData(Uri.parse(mData.get(position).getBaiduVideoUrl()));
                    }
					mContext.startActivity(intent);
				}else{
					// Text rows ignore their own item and pass the shared date, id, gid and itemid
					// values.
					Intent intent = new Intent(mContext, LiveBroadcastActivity.class);
					intent.putExtra("date", mTime);
					intent.putExtra("id", mRid);
					intent.putExtra("gid", mGid);
					intent.putExtra("itemid", mItemId);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Copies the entries into the adapter's own list; later changes to data do not reach the
	 * adapter.
	 */
	public void resetData(ArrayList<LiveItem> data) {
		mData.clear();
		mData.addAll(data);
	}
	
	public void setTextZhiboData(String date, String id, String gid, String itemid) {
		mTime = date;
		mRid = id;
		mGid = gid;
		mItemId = itemid;
	}
	
	class LiveHolder {
		ImageView image;
		TextView title;
	}
}
