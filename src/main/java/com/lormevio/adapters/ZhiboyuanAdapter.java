/*
 * Shows a plain list of ZhiboyuanData names, one text row each, and forwards the URL of a tapped
 * row to ZhiboCallBack. updataData replaces the whole list and refreshes it. Rows with an empty
 * URL ignore taps.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ZhiboyuanData;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class ZhiboyuanAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	private List<ZhiboyuanData> mData = new ArrayList<ZhiboyuanData>();

	private ZhiboCallBack mCallBack;

	public ZhiboyuanAdapter(LayoutInflater inflater, Context context,
			ZhiboCallBack callBack) {
		this.mInflater = inflater;
		this.mContext = context;
		this.mCallBack = callBack;
	}

	class TextHolder {

		TextView textView;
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

	/**
	 * A null argument clears the list.
	 */
	public void updataData(List<ZhiboyuanData> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhiboyuan_text, null);
			holder = new TextHolder();
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}

		// The holder's text view is looked up again on each bind, not only when the row is
		// inflated.
		holder.textView = (TextView) convertView.findViewById(R.id.zhibo_text);
		holder.textView.setText(mData.get(position).getName());
		// A new listener on each bind captures this position, so a recycled row reports the item
		// it now shows. The URL is read from mData at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mData.get(position).getUrl())) {
					mCallBack.ZhiboDataback(mData.get(position).getUrl());
				}
			}
		});

		return convertView;
	}

	public interface ZhiboCallBack {

		public void ZhiboDataback(String url);
	}
}
