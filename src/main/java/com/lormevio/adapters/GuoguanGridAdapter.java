/*
 * Shows a grid of category labels in one of two modes chosen by parentPos. In mode 0 cells toggle
 * in and out of the shared static list GuoguanStylePopuWindow.mFreePositions. In mode 1 one cell
 * is chosen and stored in mMultiPosition. Highlighting comes from the adapter's own copies,
 * mFreeSelectes for mode 0 and selected for mode 1, so the popup must push state back through
 * setSelectedItems or setSelectedItem. A click handler updates the static state and passes a label
 * or a joined list to ChoiceCallBack.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;

public class GuoguanGridAdapter extends BaseAdapter {

	private String[] mCategories;
	private LayoutInflater mLayoutInflater;
	/**
	 * Highlighted index in mode 1 and the index read by getSelectedString; it starts at 0.
	 */
	private int selected;
	/**
	 * Own copy of the chosen indexes, used only to highlight cells in mode 0.
	 */
	private ArrayList<Integer> mFreeSelectes = new ArrayList<Integer>();
	private int parentPos;
	private ChoiceCallBack mCb;
	private Context mContext;
	private static final String TAG = "FootBallGridAdapter";
	private static final boolean DEBUG = false;


	public GuoguanGridAdapter(String[] categories, Context context, int parentPos, ChoiceCallBack cb) {
		this.mCategories = categories;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.parentPos = parentPos;
		this.mCb = cb;
	}

	/**
	 * Leaves mFreeSelectes untouched.
	 */
	public void resetData(int parentPos, int selected, String[] categories){
		this.parentPos = parentPos;
		this.selected = selected;
		this.mCategories = categories;
		
		notifyDataSetChanged();
	}
	
	public void setSelectedItem(int pos) {
		Logger2.debug(TAG, "pos:" + pos);
		this.selected = pos;
		notifyDataSetChanged();
	}

	public void setSelectedItems(ArrayList<Integer> selectes) {
		Logger2.debug(TAG, "setSelectedItems");
		// A null list keeps the previous selection but still redraws.
		if(selectes != null){
			mFreeSelectes.clear();
			mFreeSelectes.addAll(selectes);
		}

		notifyDataSetChanged();
	}

	public int getCount() {
		if(mCategories == null)
			return 0;
		return mCategories.length;
	}

	public Object getItem(int position) {
		return mCategories[position];
	}

	public int getSelectedPos() {
		return this.selected;
	}
	
	public String getSelectedString() {
		
		// Throws if mCategories is null or selected is out of range.
		return this.mCategories[selected];
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		TextView tv;
		final TextView textView;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.football_guoguan_grid_item,null);
			textView = (TextView) view;
		} else {
			textView = (TextView) view;
		}
		textView.setText(mCategories[position]);
		// For any other parentPos, a recycled view keeps the colors of its earlier binding.
		switch (parentPos) {
		case 0:
			if (mFreeSelectes.contains(Integer.valueOf(position))) {
				textView.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				textView.setBackgroundResource(R.drawable.menu_selected_new);
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				textView.setBackgroundResource(R.drawable.top_menu_item_selector);
			}
			break;
		case 1:
			if (position == selected) {
				textView.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				textView.setBackgroundResource(R.drawable.menu_selected_new);
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				textView.setBackgroundResource(R.drawable.top_menu_item_selector);
			}
			break;
		default:
			break;
		}
		tv = (TextView) view;
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Logger2.debug(TAG, "onclcik:" + position);
				// Updated in every mode before the switch.
				selected = position;
				switch (parentPos) {
				case 0:
				    if (GuoguanStylePopuWindow.mFreePositions.contains(Integer.valueOf(position))) {
					   // The last remaining entry cannot be removed, so at least one stays chosen;
					   // returning also skips the callback and the redraw.
					   if (GuoguanStylePopuWindow.mFreePositions.size() == 1)
						   return;
    					for (int i = 0; i < GuoguanStylePopuWindow.mFreePositions.size(); i++) {
    						if (GuoguanStylePopuWindow.mFreePositions.get(i).equals(Integer.valueOf(position))) {
                               GuoguanStylePopuWindow.mFreePositions.remove(i);
    							break;
    						}
    					}
				    } else {
					    GuoguanStylePopuWindow.mFreePositions.add(Integer.valueOf(position));
				    }
				    // A multi-choice change clears the single choice to -1.
				    GuoguanStylePopuWindow.mMultiPosition = -1;
				    StringBuilder builder = new StringBuilder();
				    // Sorting joins names in index order; for example, positions [3,1] give
				    // "name1,name3", and indexes at or beyond mCategories.length are skipped.
				    Collections.sort(GuoguanStylePopuWindow.mFreePositions);
					int total = GuoguanStylePopuWindow.mFreePositions.size();
    				for (int i = 0; i < total; i++) {
    					Integer c = GuoguanStylePopuWindow.mFreePositions.get(i);
						if(mCategories.length > c.intValue()){
        					if (builder.length() > 0)
        						builder.append(",");
							builder.append(mCategories[c.intValue()]);
						}
    				}
    				Logger2.debug(TAG, "过关:" + builder.toString());
    				mCb.callback(parentPos, position, builder.toString());
				    break;
			 	case 1:
				    // A single choice clears the multi-choice list and reports the trimmed cell
				    // text.
				    GuoguanStylePopuWindow.mMultiPosition = position;
					GuoguanStylePopuWindow.mFreePositions.clear();
				    mCb.callback(parentPos, position, textView.getText().toString().trim());
				    break;
				default:
					break;
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * pos receives parentPos, selected the clicked index, and name the label or the comma-joined
	 * labels.
	 */
	public interface ChoiceCallBack {
		public void callback(int pos, int selected, String name);
	}
}
