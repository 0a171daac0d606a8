/*
 * Shows quick-entry items, each with a label and an icon, and opens the item's link when a row is
 * tapped. resetQuickData replaces the items and refreshes the list. getView binds each row,
 * reusing recycled rows through a holder in the view's tag. It takes the icon either from a local
 * drawable whose id follows LOCAL_URL_KEY in the item value, or by url through ImageLoaderUtil
 * with placeholder options.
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
import com.lormevio.data.NameValueItem;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class QuickEnterAdapter extends BaseAdapter{

	private static final String TAG="QuickEnterAdapter";
	private static final boolean DEBUG = false;
	/** 传递本地图片id时，Value中的标记 */
	public static final String LOCAL_URL_KEY = "lormevio.local.img";
	private ArrayList<NameValueItem> mData;
	private Context mContext;
	private ImageOptions defaultOptions;

	public QuickEnterAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mData=new ArrayList<NameValueItem>();
		
		// Placeholder options shared by every url image load in this adapter.
		defaultOptions = ImageOptions.create(R.drawable.buycenter_quick_cache, R.drawable.buycenter_quick_cache);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the item; callers needing data read mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuickEnterViewHolder holder = null;
		if (convertView == null) {
			holder = new QuickEnterViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quickenter_list_item,null);
			holder.title = (TextView) convertView.findViewById(R.id.quickenter_item_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.quickenter_item_img);

			convertView.setTag(holder);
		}else {
			holder  = (QuickEnterViewHolder) convertView.getTag();
		}
		
		holder.title.setText(this.mData.get(position).getLabel());

		String imgUrl = this.mData.get(position).getValue();
		
		// Removing the marker leaves the id, e.g. "lormevio.local.img123" becomes 123.
		if(imgUrl.contains(LOCAL_URL_KEY)){
			// replaceAll treats the marker as a regular expression, so each dot in it matches any
			// character, and every occurrence is removed.
			String resId = imgUrl.replaceAll(LOCAL_URL_KEY, "");
			//资源id无效时忽略异常
			try{
				// If valueOf throws, setImageResource is never called, so a recycled row keeps the
				// icon it showed before.
				holder.icon.setImageResource(Integer.valueOf(resId));
			}catch(Exception e){}
		}else{

			loadImage(holder.icon,imgUrl);
		}
		
		// The listener is reset on every bind so a recycled row passes the name and label of its
		// current item to Utility.openLink.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.openLink(mContext, mData.get(position).getName(),
						mData.get(position).getLabel());
			}
		});
		return convertView;
	}
	
	private void loadImage(ImageView imgView, String url) {
		ImageLoaderUtil.loadImage(imgView, url, defaultOptions);
	}
	
	/**
	 * Copies datas, then notifies observers so the list redraws. A null datas throws from addAll
	 * before anything is notified, after the old items are already cleared.
	 */
	public void resetQuickData(ArrayList<NameValueItem> datas){
		this.mData.clear();
		this.mData.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * 内部类，listview item的布局组件
	 * 
	 */
	private class QuickEnterViewHolder {
		/** 标题 */
		TextView title;
		/** 图标 */
		ImageView icon;
	}
}
