/*
 * Lists linked accounts, showing a logo and a nickname on each row. resetData copies a non-null
 * list and refreshes the view. getItem returns the account object itself. getView binds the logo
 * through ImageLoaderUtil and the nickname, skips both for a null entry, and sets a tap listener
 * on every row.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.LormevioAccountData;
import com.lormevio.lottery.R;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists bound accounts. Tapping one hands its LormevioAccountData to the ClickAccountBack given at
 * construction.
 */
public class QuickLoginBindAccountAdapter extends BaseAdapter {
	private List<LormevioAccountData> mDatas = new ArrayList<LormevioAccountData>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ClickAccountBack mCallback;
	private ImageOptions defaultOptions;
	
	public QuickLoginBindAccountAdapter(Context mContext, ClickAccountBack mCallback) {
		super();
		this.mContext = mContext;
		this.mCallback = mCallback;
		// The inflater is created once here and reused for every newly inflated row.
		mInflater = LayoutInflater.from(mContext);
		
		// Default image options used for every logo load.
		defaultOptions = ImageOptions.createDefault();
	}
	
	public void resetData(List<LormevioAccountData> mDatas) {
		// A null list is ignored: the current rows stay and no refresh happens.
		if (mDatas != null) {
			this.mDatas.clear();
			this.mDatas.addAll(mDatas);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuickLoginAccountViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_quicklogin_guanlian_account, null);
			viewHolder = new QuickLoginAccountViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.account_icon);
			viewHolder.accountName = (TextView) convertView.findViewById(R.id.tv_account_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QuickLoginAccountViewHolder) convertView.getTag();
		}
		// For a null entry nothing is rebound, so a recycled row still shows the previous account.
		// The row stays tappable and hands null to the callback.
		if (mDatas.get(position) != null) {			
			ImageLoaderUtil.loadImage(viewHolder.icon, mDatas.get(position).getLogo(), defaultOptions);
			viewHolder.accountName.setText(mDatas.get(position).getNickid());
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account is looked up when tapped, not when bound, so it reflects the list
				// after any later resetData.
				mCallback.accountCallback(mDatas.get(position));
			}
		});
		return convertView;
	}
	
	class QuickLoginAccountViewHolder {
		ImageView icon;
		TextView accountName;
	}

	/**
	 * Its single method receives the tapped entry, which may be null when the list holds a null.
	 */
	public interface ClickAccountBack{
		void accountCallback(LormevioAccountData data);
	}
}
