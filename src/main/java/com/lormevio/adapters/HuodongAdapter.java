/*
 * Feeds a list with rows built from HuodongData entries, each showing an image, a theme, a time
 * and an optional stop marker. updateData fills or replaces the backing list and refreshes the
 * view, and getView binds one entry to a recycled or newly inflated row. Tapping a row opens
 * WebActivity on the entry's link, with the theme passed as the page title.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.HuodongData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class HuodongAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Backing list read by getCount, getItem and getView; only updateData changes it.
	 */
	private ArrayList<HuodongData> mDatas = new ArrayList<HuodongData>(0);
	private ImageOptions defaultOptions;

	public HuodongAdapter(LayoutInflater inflater) {
		mInflater = inflater;
		defaultOptions = ImageOptions.createDefault();
	}

	/**
	 * A null list is ignored and leaves the current rows in place. Otherwise isAppend false clears
	 * first, so the call replaces the rows, and true adds after the existing rows.
	 */
	public void updateData(List<HuodongData> datas, boolean isAppend) {
		if (datas != null) {
			if (!isAppend) {
				mDatas.clear();
			}
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled row is given; a reused row is rebound by the steps below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.huodong_item, parent, false);
		}
		ImageView imageView = (ImageView) ViewCache.findCachedView(convertView, R.id.huodong_img);
		TextView themeTv = (TextView) ViewCache.findCachedView(convertView, R.id.huodong_title);
		TextView timeTv = (TextView) ViewCache.findCachedView(convertView, R.id.huodong_time);
		ImageView stopImg = (ImageView) ViewCache.findCachedView(convertView, R.id.huodong_stop);
		final HuodongData entity = mDatas.get(position);
		timeTv.setText(entity.getTime());
		themeTv.setText(entity.getTheme());
		ImageLoaderUtil.loadImage(imageView, entity.getSrc(), defaultOptions);
		// Only an expire value of exactly "1" shows the stop marker; any other value, null
		// included, hides it.
		stopImg.setVisibility("1".equals(entity.getExpire()) ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), WebActivity.class);
				intent.putExtra("key_dingdan_chongzhi_wap_url", entity.getLink());
				intent.putExtra("WEBPAGE_TITLE", entity.getTheme());
				intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("FLAG_SHOW_SHARE", false);
				v.getContext().startActivity(intent);

			}
		});
		return convertView;
	}

}
