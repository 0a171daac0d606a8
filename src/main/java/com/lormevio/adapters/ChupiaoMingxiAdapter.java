/*
 * Shows a list of string maps, one row per map, reading the keys "tax", "mul", "code" and "gg".
 * setData swaps in a new list or empties the current one, then asks the list to redraw. Rows are
 * rebuilt from recycled views through a view holder kept in each view's tag.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChupiaoMingxiAdapter extends BaseAdapter {

	private ArrayList<HashMap<String,String>> datas=new ArrayList<HashMap<String,String>>();
	private LayoutInflater mInflater;
	
	public ChupiaoMingxiAdapter(LayoutInflater inflater) {
		this.mInflater=inflater;
	}
	
	/**
	 * A null argument clears the list currently held instead of replacing it, so datas never
	 * becomes null and getCount stays valid. A non-null list is kept by reference.
	 */
	public void setData(ArrayList<HashMap<String,String>> datas){
		
		if(datas!=null){
			this.datas=datas;
		}else{
			this.datas.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder=null;
		
		if(convertView==null){
			holder=new ItemViewHolder();
			convertView=mInflater.inflate(R.layout.list_chupiaomingxi, null);
			holder.content=(TextView)convertView.findViewById(R.id.tv_cpmx_content);
			holder.multiple=(TextView)convertView.findViewById(R.id.tv_cpmx_multiple);
			holder.award=(TextView)convertView.findViewById(R.id.tv_cpmx_award);
			holder.guoguan=(TextView)convertView.findViewById(R.id.tv_cpmx_guoguan);
			convertView.setTag(holder);
		}else{
			holder=(ItemViewHolder) convertView.getTag();
		}
		
		HashMap<String,String> item=datas.get(position);
		String award=item.get("tax");
		if(TextUtils.isEmpty(award)) {
			award="0.0";
		}
		if(Float.valueOf(award)==0){
		
			holder.award.setTextColor(0xff7f7f7f);
		}else{
			holder.award.setTextColor(0xfff6851f);
		}
		holder.award.setText("\uffe5"+award);
		holder.multiple.setText(item.get("mul"));
		holder.content.setText(item.get("code"));
		String guoguan=item.get("gg");
		// Comma-separated parts go on separate lines. An empty gg clears the text.
		if(!TextUtils.isEmpty(guoguan)) {
			guoguan=guoguan.replace(",", "\n");
		}
		holder.guoguan.setText(guoguan);
		return convertView;
	}

	/**
	 * Holds the four TextViews found at inflation so recycled rows skip findViewById.
	 */
	private class ItemViewHolder{
		
		TextView content;
		TextView multiple;
		TextView award;
		TextView guoguan;
	}
}
