/*
 * Shows a sorted list of matches, lets the user pick scores for each through a popup of three
 * grids, and turns the picks into sp lists for a caller that computes bets. Picks live in mSelects
 * as one string per trimmed item id, holding up to three pipe-separated groups of comma-separated
 * indices into win_item, ping_item and lose_item. getView renders that string as labels, the popup
 * click handlers rewrite it, and the sp getters parse it against the tables built by
 * arrangeBifenSp. Item ids in mDanMap are kept apart: getMaxSps, getMinSps and getMinSpsWithOutDan
 * skip them, the getDan methods cover only them, and setDanSize caps how many there may be. A row
 * tap stores itemid and oldselection before showMenu opens, and the popup handlers read those
 * fields, so that order must hold.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.match.R;
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class BeidanBifenTouzhuAdapter extends AbstractBeiDanTouzhuAdapter<BeiDanMatchData> {

	private static final String TAG = "BeidanBifenTouzhuAdapter";
	private static final boolean DEBUG = false;

	private BeidanMenuItemAdapter mWinSelAdapter;
	private BeidanMenuItemAdapter mLoseSelAdapter;
	private BeidanMenuItemAdapter mPingSelAdapter;

	private LayoutInflater mLayoutInflater;
	private BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack mCb;
	/**
	 * Trimmed item ids marked as dan, in the order they were marked; setDanSize drops from the
	 * front, so the earliest marks go first when the cap shrinks.
	 */
	private ArrayList<String> mDanMap = new ArrayList<>();
	/**
	 * Item id of the row whose popup was last opened; the row click sets it before showMenu, and
	 * every grid and cancel handler reads it, so the popup edits that match.
	 */
	private String itemid;
	/**
	 * The pick string that match had when its popup opened, or null; cancel restores it.
	 */
	private String oldselection;
	private PopupWindow mPopupMenu;
	private TextView ZhuNameView, KeNameView;
	private Context mContext;
	/**
	 * Largest number of dan marks allowed, as last computed by setDanSize; it starts at 0, so no
	 * mark can be added until that method runs.
	 */
	private int mDanSize;
	/**
	 * Stopped state of the match the current popup was built for; showMenu compares it with the
	 * next match to decide whether the popup can be reused.
	 */
	private boolean isBifenTingshou;

	private View vBg, vContent;
	/**
	 * pressedColor is the text colour of a marked dan cell with a pick; originColor is the colour
	 * of a markable cell or of a marked one whose pick is gone.
	 */
	final int pressedColor;
	final int originColor;

	/**
	 * Selected-match count last reported to matchCountChange; it starts at the constructor's
	 * count, so only later changes are reported.
	 */
	private int lastsize = 0;

	/**
	 * Copies the given matches and picks into the inherited collections, indexes the matches by
	 * trimmed id and sorts them; the inflater must be non-null because the context and both
	 * colours come from it.
	 */
	public BeidanBifenTouzhuAdapter(final LayoutInflater flater,
			HashSet<BeiDanMatchData> matches,
			HashMap<String, String> selectedTimes,
			BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack cb) {
		mLayoutInflater = flater;
		// Either input may be null; the inherited collections are then left as they were.
		if (matches != null) {
			mMatches.addAll(matches);
		}
		if (selectedTimes != null) {
			mSelects.putAll(selectedTimes);
		}

		mContext = mLayoutInflater.getContext();
		
		// Keys are trimmed so that lookups by trimmed ids in getView and the sp getters find the
		// match.
		for (int i = 0; i < mMatches.size(); i++) {
			mTidMatchMap.put(mMatches.get(i).getItemId().trim(), mMatches.get(i));
		}

		pressedColor = mLayoutInflater.getContext().getResources()
				.getColor(R.color.white);
		originColor = mLayoutInflater.getContext().getResources()
				.getColor(com.lormevio.lottery.R.color.lottery_title_color);
		mCb = cb;
		
		lastsize = mSelects.size();
		
		//对比赛按照场次进行排序
		Collections.sort(mMatches, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				return compareByTid((BeiDanMatchData)o1, (BeiDanMatchData)o2);
			}

			public int compareByTid(BeiDanMatchData d1, BeiDanMatchData d2) {
				int tid1 = -1;
				int tid2 = -1;
				try {
					tid1 = Integer.parseInt(d1.getItemId().trim());
					tid2 = Integer.parseInt(d2.getItemId().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return tid1 - tid2;
			}

		});
		
	}
	
	/**
	 * 设置可选胆的个数.
	 */
	@Override
	public void setDanSize(final String danSize) {
		// Reads the cap from characters of danSize. With a comma anywhere, it is the first
		// character's digit minus one. Otherwise the third character picks the rule: when it is
		// '1', the cap is the first digit minus one only while more matches are picked than that
		// digit, else 0; any other third character gives the first digit minus one. For example,
		// first character '3' and third '1' give 2 with four matches picked and 0 with three. A
		// null, short or non-digit string throws, the exception is ignored and the cap stays 0.
		int dansize = 0;
		try {
			if (danSize.indexOf(",") != -1) {
				dansize = Integer.parseInt(""+danSize.charAt(0))- 1;
			}else{
				String playtype=""+danSize.charAt(2);
				int size=Integer.parseInt(""+danSize.charAt(0));
				int selectedsize=mSelects.size();
				if(playtype.equals("1")){
					if(selectedsize>size){
						dansize=size-1;
					}else{
						dansize=0;
					}
				}else{
					dansize = Integer.parseInt(""+danSize.charAt(0))- 1;
				}
			}
		} catch (Exception e) {
		}
		// Drops the oldest marks until no more than the new cap remain; a cap of 0 or below clears
		// the list.
		if(mDanMap.size() >= dansize){
			while(mDanMap.size() > dansize && mDanMap.size() > 0){
				mDanMap.remove(0);
			}
		}
		mDanSize = dansize;
		// Redraws so that dan cells switch between active and greyed colours under the new cap.
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<String> getDanData() {
		// Returns the live list, not a copy, so changes made by callers alter the adapter's state.
		return mDanMap;
	}

	@Override
	public HashMap<String, String> getSelectedIds() {
		// Likewise returns the live map that the popup handlers rewrite.
		return mSelects;
	}

	@Override
	public int getSelectedMatches() {
		return mSelects == null ? 0 : mSelects.size();
	}

	@Override
	public ArrayList<BeiDanMatchData> getSelectMes() {
		// Returns every match in sorted order, not only the picked ones.
		return mMatches;
	}

	@Override
	public int getCount() {
		return mMatches == null ? 0 : mMatches.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once; after that it reuses its ViewHolder through the view tag.
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.beidan_bifen_touzhu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.touzhuLayout = (RelativeLayout)convertView.findViewById(com.lormevio.lottery.R.id.touzhu);
			viewHolder.basketTouzhuView = (TextView)convertView.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
			viewHolder.zhuView = (TextView)convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
			viewHolder.keView = (TextView)convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
			viewHolder.clearView = (ImageView)convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
			viewHolder.danView = (TextView)convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final BeiDanMatchData match = mMatches.get(position);

		if (match != null) {
			try {
				// The stored string is split on '|' into up to three groups. String.split drops
				// trailing empty groups, so "0,2|1|" yields two groups and "||3" yields three with
				// the first two empty. The groups index win_item, ping_item and lose_item in that
				// order, and the switch prints only the groups present.
				String selection = mSelects.get(match.getItemId().trim());
				if(!TextUtils.isEmpty(selection)){
					StringBuilder sb = new StringBuilder();
					String[] selections = selection.split("\\|");
					switch(selections.length){
					case 1:
						if(!TextUtils.isEmpty(selections[0])){
							try {
								// Each index becomes its label followed by a space, and the final
								// trim removes the last space; "0,2" prints as "1:0 2:1". A
								// non-numeric or out-of-range index stops this group only, because
								// each group has its own try.
								ArrayList<String> winsel = new ArrayList<String>(Arrays.asList(selections[0].split(",")));
								for(int i = 0;i < winsel.size();i++){
									int m = Integer.valueOf(winsel.get(i));
									sb.append(win_item[m]);
									if(i < winsel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {							
							}
						}
						break;
					case 2:
						if(!TextUtils.isEmpty(selections[0])){
							try {
								ArrayList<String> winsel = new ArrayList<String>(Arrays.asList(selections[0].split(",")));
								for(int i = 0;i < winsel.size();i++){
									int m = Integer.valueOf(winsel.get(i));
									sb.append(win_item[m]);
									if(i < winsel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {	
							}
						}
						// Group 1 is read the same way against ping_item.
						if(!TextUtils.isEmpty(selections[1])){
							try {
								ArrayList<String> pingsel = new ArrayList<String>(Arrays.asList(selections[1].split(",")));
								for(int i = 0;i < pingsel.size();i++){
									int m = Integer.valueOf(pingsel.get(i));
									sb.append(ping_item[m]);
									if(i < pingsel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {							
							}
						}
						break;
					case 3:
						if(!TextUtils.isEmpty(selections[0])){
							try {
								ArrayList<String> winsel = new ArrayList<String>(Arrays.asList(selections[0].split(",")));
								for(int i = 0;i < winsel.size();i++){
									int m = Integer.valueOf(winsel.get(i));
									sb.append(win_item[m]);
									if(i < winsel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {							
							}
						}
						if(!TextUtils.isEmpty(selections[1])){
							try {
								ArrayList<String> pingsel = new ArrayList<String>(Arrays.asList(selections[1].split(",")));
								for(int i = 0;i < pingsel.size();i++){
									int m = Integer.valueOf(pingsel.get(i));
									sb.append(ping_item[m]);
									if(i < pingsel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {						
							}
						}
						// Group 2 is read against lose_item.
						if(!TextUtils.isEmpty(selections[2])){
							try {
								ArrayList<String> losesel = new ArrayList<String>(Arrays.asList(selections[2].split(",")));
								for(int i = 0;i < losesel.size();i++){
									int m = Integer.valueOf(losesel.get(i));
									sb.append(lose_item[m]);
									if(i < losesel.size()){
										sb.append(" ");
									}
								}
							} catch (Exception e) {					
							}
						}

						break;
					}
					viewHolder.basketTouzhuView.setText(sb.toString().trim());
				}else{
					// No pick for this match, so the row shows the placeholder string.
					viewHolder.basketTouzhuView.setText(mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_now));
				}

				viewHolder.zhuView.setText(match.getHomeName().trim());
				viewHolder.keView.setText(match.getGuestName().trim());

				viewHolder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records which match the popup edits and what it held beforehand; the
						// handlers in showMenu read these fields, and cancel uses oldselection to
						// undo.
						itemid = match.getItemId().trim();
						oldselection = mSelects.get(itemid);
						// arrangeBifenSp returns the win, ping and lose tables, in that order.
						ArrayList<String[]> sps = arrangeBifenSp(match);
						String[] win = sps.get(0);
						String[] ping = sps.get(1);
						String[] lose = sps.get(2);
						showMenu(v, match, win, ping, lose);
					}
				});

				viewHolder.clearView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing removes both the pick and any dan mark, then reports the lower
						// count through the callback.
						mSelects.remove(match.getItemId().trim());
						mDanMap.remove(match.getItemId().trim());
						refreshSelectedSize();
					}
				});

				// Unmarked dan cells are drawn active only when the cap leaves room and the match
				// has a pick, and greyed otherwise. Marked cells show the pressed style only while
				// the match still has a pick.
				if(!mDanMap.contains(match.getItemId().trim())){
					viewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					if(mDanMap.size() < mDanSize && mSelects.containsKey(match.getItemId().trim())){
						viewHolder.danView.setTextColor(originColor);
					}else{
						viewHolder.danView.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
					}
				}else{
					if(mSelects.containsKey(match.getItemId().trim())){
						viewHolder.danView.setTextColor(pressedColor);
						viewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
					}else{
						viewHolder.danView.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
						viewHolder.danView.setTextColor(originColor);
					}
				}

				final ViewHolder holderRef = viewHolder;
				// A match can be marked or unmarked only while it has a pick.
				viewHolder.danView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mSelects.containsKey(match.getItemId().trim())){
							refreshDan(holderRef, match.getItemId().trim());
						}
					}
				});

			} catch (Exception e) {
			}
		}
		return convertView;
	}

	/**
	 * Toggles the mark. Adding is refused without notice when the list already holds mDanSize ids,
	 * and then there is no redraw and no callback. Otherwise the list is redrawn and onDanSet is
	 * called.
	 */
	private void refreshDan(ViewHolder holder, String id){
		if(!mDanMap.contains(id)){
			if(mDanMap.size() >= mDanSize){
				return;
			}else{
				mDanMap.add(id.trim());
			}		
		}else{
			mDanMap.remove(id);
		}
		notifyDataSetChanged();

		mCb.onDanSet();		
	}

	@Override
	public String getMinWinValue() {
		// Returns "0" when nothing is picked, otherwise an empty string.
		return (mSelects == null || mSelects.size() == 0) ? "0" : "";
	}

	/**
	 * 选中场次数变化时通知回调.
	 */
	private void refreshSelectedSize(){
		// Calls matchCountChange with the new and old counts only when the count differs from the
		// last report, so edits that keep the number of picked matches do not trigger it.
		if(mSelects.size() != lastsize){
			mCb.matchCountChange(mSelects.size(), lastsize);
			lastsize = mSelects.size();
		}
	}

	@Override
	public synchronized ArrayList<Float> getMaxSps() {
		ArrayList<Float> sps = new ArrayList<>();
		Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String value = entry.getValue();
			String key = entry.getKey();
			if (!mDanMap.contains(key.trim())) {
				if(TextUtils.isEmpty(value)){
					it.remove();
					continue;
				}
				// mTidMatchMap holds only the matches given to the constructor, and the sp tables
				// come from that match's list of 25 values.
				BeiDanMatchData mInfo = mTidMatchMap.get(entry.getKey().trim());
				String[] oldSps = mInfo.getCbfResult().split(",");
				ArrayList<String[]> mSps = arrangeBifenSp(mInfo);
				String[] winSps = mSps.get(0);
				String[] pingSps = mSps.get(1);
				String[] loseSps = mSps.get(2);
				if (value.length() > 0) {
					// The group's position picks the table: 0 for win, 1 for ping, 2 for lose. For
					// "0,2|1" the value is the largest of winSps[0], winSps[2] and pingSps[1].
					String[] results = value.split("\\|");
					float val = Float.MIN_VALUE;
					for (int i = 0; i < results.length; i++) {
						String result = results[i];
						if(!TextUtils.isEmpty(result)){
							ArrayList<String> selections = new ArrayList<>(Arrays.asList(result.split(",")));
							for (int j = 0; j < selections.size(); j++) {
								int index = Integer.parseInt(""+selections.get(j));
								float sp = Float.MIN_VALUE;
								switch (i) {
								case 0:
									sp = Float.parseFloat(winSps[index]);
									break;
								case 1:
									sp = Float.parseFloat(pingSps[index]);
									break;
								case 2:
									sp = Float.parseFloat(loseSps[index]);
									break;
								}
								val = val < sp ? sp : val;
							}
						}
					}
					sps.add(val);
				} else {
					switch (Integer.parseInt(value.trim())) {
					case 0:						
						sps.add(Float.parseFloat(oldSps[2]));
						break;
					case 1:				
						sps.add(Float.parseFloat(oldSps[1]));
						break;
					case 3:						
						sps.add(Float.parseFloat(oldSps[0]));
						break;
					}
				}
			}
		}
		Collections.sort(sps);
		return sps;
	}


	@Override
	public synchronized ArrayList<Float> getDanMaxSps() {
		ArrayList<Float> sps = new ArrayList<>();
		for (int i = 0; i < mDanMap.size(); i++) {
			BeiDanMatchData mInfo = mTidMatchMap.get(mDanMap.get(i));
			String value = mSelects.get(mDanMap.get(i));
			if(TextUtils.isEmpty(value)){
				mSelects.remove(mDanMap.get(i));
			}else{
				String[] oldSps = mInfo.getCbfResult().split(",");
				ArrayList<String[]> mSps = arrangeBifenSp(mInfo);
				String[] winSps = mSps.get(0);
				String[] pingSps = mSps.get(1);
				String[] loseSps = mSps.get(2);
				if (value.length() > 0) {
					String[] results = value.split("\\|");
					float val = Float.MIN_VALUE;
					for (int j = 0; j < results.length; j++) {
						String selection = results[j];
						if(!TextUtils.isEmpty(selection)){
							ArrayList<String> selections = new ArrayList<>(Arrays.asList(selection.split(",")));
							for (int k = 0; k < selections.size(); k++) {
								int index = Integer.parseInt(selections.get(k));
								float sp = Float.MIN_VALUE;
								switch (j) {
								case 0:
									sp = Float.parseFloat(winSps[index]);
									break;
								case 1:
									sp = Float.parseFloat(pingSps[index]);
									break;
								case 2:
									sp = Float.parseFloat(loseSps[index]);
									break;
								}
								val = val < sp ? sp : val;
							}
						}
					}
					sps.add(val);
				} else {
					switch (Integer.parseInt(value.trim())) {
					case 0:
						sps.add(Float.parseFloat(oldSps[2]));
						break;
					case 1:
						sps.add(Float.parseFloat(oldSps[1]));
						break;
					case 3:
						sps.add(Float.parseFloat(oldSps[0]));
						break;
					}
				}
			}
		}
		return sps;
	}

	@Override
	public synchronized ArrayList<Float> getDanMinSps() {
		ArrayList<Float> sps = new ArrayList<>();
		for (int i = 0; i < mDanMap.size(); i++) {
			BeiDanMatchData mInfo = mTidMatchMap.get(mDanMap.get(i));
			String value = mSelects.get(mDanMap.get(i));
			if(TextUtils.isEmpty(value)){
				mSelects.remove(mDanMap.get(i));
			}else{
				String[] oldSps = mInfo.getCbfResult().split(",");
				ArrayList<String[]> mSps = arrangeBifenSp(mInfo);
				String[] winSps = mSps.get(0);
				String[] pingSps = mSps.get(1);
				String[] loseSps = mSps.get(2);
				if (value.length() > 0) {
					String[] results = value.split("\\|");
					float val = Float.MAX_VALUE;
					for (int j = 0; j < results.length; j++) {
						String selection = results[j];
						if(!TextUtils.isEmpty(selection)){
							ArrayList<String> selections = new ArrayList<>(Arrays.asList(selection.split(",")));
							for (int k = 0; k < selections.size(); k++) {
								int index = Integer.parseInt(selections.get(k));
								float sp = Float.MAX_VALUE;
								switch (j) {
								case 0:
									sp = Float.parseFloat(winSps[index]);
									break;
								case 1:
									sp = Float.parseFloat(pingSps[index]);
									break;
								case 2:
									sp = Float.parseFloat(loseSps[index]);
									break;
								}
								val = val > sp ? sp : val;
							}
						}
					}
					sps.add(val);
				} else {
					switch (Integer.parseInt(value.trim())) {
					case 0:
						sps.add(Float.parseFloat(oldSps[2]));
						break;
					case 1:
						sps.add(Float.parseFloat(oldSps[1]));
						break;
					case 3:
						sps.add(Float.parseFloat(oldSps[0]));
						break;
					}	
				}
			}
		}
		return sps;
	}

	@Override
	public synchronized ArrayList<Float> getMinSpsWithOutDan() {
		ArrayList<Float> sps = new ArrayList<>();
		Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String value = entry.getValue();
			String key = entry.getKey().trim();
			if (!mDanMap.contains(key.trim())) {
				if(TextUtils.isEmpty(value)){
					it.remove();
					continue;
				}
				BeiDanMatchData mInfo = mTidMatchMap.get(key);
				String[] oldSps = mInfo.getCbfResult().split(",");
				ArrayList<String[]> mSps = arrangeBifenSp(mInfo);
				String[] winSps = mSps.get(0);
				String[] pingSps = mSps.get(1);
				String[] loseSps = mSps.get(2);
				if (value.length() > 0) {
					String[] results = value.split("\\|");
					float val = Float.MAX_VALUE;
					for (int i = 0; i < results.length; i++) {
						String result = results[i];
						if(!TextUtils.isEmpty(result)){
							ArrayList<String> selections = new ArrayList<>(Arrays.asList(result.split(",")));
							for (int j = 0; j < selections.size(); j++) {
								int index = Integer.parseInt(selections.get(j));
								float sp = Float.MAX_VALUE;
								switch (i) {
								case 0:
									sp = Float.parseFloat(winSps[index]);
									break;
								case 1:
									sp = Float.parseFloat(pingSps[index]);
									break;
								case 2:
									sp = Float.parseFloat(loseSps[index]);
									break;
								}
								val = val > sp ? sp : val;
							}
						}
					}
					sps.add(val);
				} else {
					switch (Integer.parseInt(value.trim())) {
					case 0:					
						sps.add(Float.parseFloat(oldSps[2]));
						break;
					case 1:						
						sps.add(Float.parseFloat(oldSps[1]));
						break;
					case 3:					
						sps.add(Float.parseFloat(oldSps[0]));
						break;
					}
				}
			}
		}
		Collections.sort(sps);
		return sps;
	}


	@Override
	public synchronized ArrayList<Float> getMinSps() {
		ArrayList<Float> sps = new ArrayList<>();
		Iterator<Map.Entry<String, String>> it = mSelects.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String value = entry.getValue();
			String key = entry.getKey();
			if (!mDanMap.contains(key.trim())) {
				if(TextUtils.isEmpty(value)){
					it.remove();
					continue;
				}
				BeiDanMatchData mInfo = mTidMatchMap.get(entry.getKey().trim());
				String[] oldSps = mInfo.getCbfResult().split(",");
				ArrayList<String[]> mSps = arrangeBifenSp(mInfo);
				String[] winSps = mSps.get(0);
				String[] pingSps = mSps.get(1);
				String[] loseSps = mSps.get(2);
				if (value.length() > 0) {
					String[] results = value.split("\\|");
					float val = Float.MAX_VALUE;
					for (int i = 0; i < results.length; i++) {
						String result = results[i];
						if(!TextUtils.isEmpty(result)){
							ArrayList<String> selections = new ArrayList<>(Arrays.asList(result.split(",")));
							for (int j = 0; j < selections.size(); j++) {
								int index = Integer.parseInt(selections.get(j));
								float sp = Float.MAX_VALUE;
								switch (i) {
								case 0:
									sp = Float.parseFloat(winSps[index]);
									break;
								case 1:
									sp = Float.parseFloat(pingSps[index]);
									break;
								case 2:
									sp = Float.parseFloat(loseSps[index]);
									break;
								}
								val = val > sp ? sp : val;
							}
						}
					}
					sps.add(val);
				} else {
					switch (Integer.parseInt(value.trim())) {
					case 0:	//负				
						sps.add(Float.parseFloat(oldSps[2]));
						break;
					case 1:	//平				
						sps.add(Float.parseFloat(oldSps[1]));
						break;
					case 3:	//胜					
						sps.add(Float.parseFloat(oldSps[0]));
						break;
					}
				}
			}
		}
		Collections.sort(sps);
		return sps;
	}

	/**
	 * Builds the popup on first use and reuses it afterwards, unless the new match's score sale is
	 * stopped and the last one's was not, or the other way round. Calling it while it is showing
	 * dismisses it. Otherwise the three grids get the new match's sp tables and its stored pick.
	 */
	public void showMenu(final View v, final BeiDanMatchData match, final String[] win, final String[] ping, final String[] lose){
		// Only a hidden popup is discarded here; a popup that is showing falls through to the
		// reuse branch below, which dismisses it.
		if (mPopupMenu != null && !mPopupMenu.isShowing() && BeiDanBFAdapter.isBifenStopped(match) != isBifenTingshou) {
			mPopupMenu = null;
		}
		if (mPopupMenu == null) {
			final View menu = LayoutInflater.from(mContext).inflate(com.lormevio.lottery.R.layout.beidan_bf_menu, null);
			// A tap on the popup's own background closes it and keeps the pick as edited.
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPopupMenu != null && mPopupMenu.isShowing()){
						mPopupMenu.dismiss();
					}
				}
			});

			// Read each time the popup is built. The grid adapters keep the value they were built
			// with.
			isBifenTingshou = BeiDanBFAdapter.isBifenStopped(match);

			vBg = menu.findViewById(com.lormevio.lottery.R.id.v_pw_bg);
			vContent = menu.findViewById(com.lormevio.lottery.R.id.v_pw_content);

			// The popup fills the screen, takes focus and lets outside touches close it.
			mPopupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupMenu.setFocusable(true);
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setBackgroundDrawable(new ColorDrawable(0));
			mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

			final InnerGridView mWinSel = (InnerGridView)menu.findViewById(com.lormevio.lottery.R.id.beidan_bf_winselect);	
			final InnerGridView mPingSel = (InnerGridView)menu.findViewById(com.lormevio.lottery.R.id.beidan_bf_pingselect);	
			final InnerGridView mLoseSel = (InnerGridView)menu.findViewById(com.lormevio.lottery.R.id.beidan_bf_loseselect);

			ZhuNameView = (TextView)menu.findViewById(com.lormevio.lottery.R.id.fb_zhu_name);
			KeNameView = (TextView)menu.findViewById(com.lormevio.lottery.R.id.fb_ke_name);

			ZhuNameView.setText(match.getHomeName() + "(主)");
			KeNameView.setText(match.getGuestName() + "(客)");

			// Cancel restores the pick held when the popup opened, or removes the entry when there
			// was none. Confirm only closes the popup, because the grids have already written to
			// mSelects. Both paths then notify the callback and report any count change.
			final View.OnClickListener listener = new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case com.lormevio.lottery.R.id.beidan_menu_cancel: 
						mSelects.remove(itemid);
						if(!TextUtils.isEmpty(oldselection)){
							mSelects.put(itemid, oldselection);
						}
						if(mPopupMenu != null && mPopupMenu.isShowing()){
							mPopupMenu.dismiss();
						}
						break;
					case com.lormevio.lottery.R.id.beidan_menu_confirm: 
						if(mPopupMenu != null && mPopupMenu.isShowing()){
							mPopupMenu.dismiss();
						}
						break;
					}
					mCb.onContentChange();
					refreshSelectedSize();
				}
			};
			
			mWinSel.setNumColumns(5);
			mPingSel.setNumColumns(5);
			mLoseSel.setNumColumns(5);
			// Each grid adapter gets its label array, the match's sp table, its group position 0,
			// 1 or 2, and the stopped state read above.
			mWinSelAdapter = new BeidanMenuItemAdapter(win_item, win, mContext, 0, isBifenTingshou);
			mPingSelAdapter = new BeidanMenuItemAdapter(ping_item, ping, mContext, 1, isBifenTingshou);
			mLoseSelAdapter = new BeidanMenuItemAdapter(lose_item, lose, mContext, 2, isBifenTingshou);

			mWinSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The win grid toggles the tapped index in group 0 and rewrites the string,
					// keeping the other groups in place. With "1|3", tapping 0 gives "1,0|3"; with
					// "1,0|3", tapping 1 gives "0|3". Removing the only win index leaves "|3", or
					// drops the entry when there were no other groups.
					String selection = mSelects.get(itemid);
					if(!TextUtils.isEmpty(selection)){
						String[] results = selection.split("\\|");
						switch(results.length){
						case 1:
							ArrayList<String> winSelection = new ArrayList<>(Arrays.asList(results[0].split(",")));
							if(!TextUtils.isEmpty(results[0]) && winSelection.contains(""+position)){
								winSelection.remove(""+position);
								// ArrayList.toString gives "[1, 3]"; stripping the brackets and
								// spaces turns it back into "1,3".
								results[0] = winSelection.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);
								if(!TextUtils.isEmpty(results[0])){
									mSelects.put(itemid, results[0]);
								}else{
									mSelects.remove(itemid);	
								}
							}else{
								mSelects.remove(itemid);
								if(results[0].length() > 0){
									results[0] += "," + position;
								}else{
									results[0] = "" + position;
								}
								mSelects.put(itemid, results[0]);
								ArrayList<String> newwinSelection = new ArrayList<>(Arrays.asList(results[0].split(",")));
							}
							break;
						case 2:
							ArrayList<String> mSelectedWin = new ArrayList<>(Arrays.asList(results[0].split(",")));
							if(mSelectedWin.contains(""+position)){
								mSelectedWin.remove(""+position);
								results[0] = mSelectedWin.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);	
								if(TextUtils.isEmpty(results[0])){
									mSelects.put(itemid, "|" + results[1]);
								}else{
									mSelects.put(itemid, results[0] + "|" + results[1]);
								}
							}else{	
								mSelects.remove(itemid);
								if(results[0].length() > 0){
									results[0] += "," + position;
								}else{
									results[0] += position;
								}
								ArrayList<String> mNewSelectedWin = new ArrayList<>(Arrays.asList(results[0].split(",")));
								mSelects.put(itemid, results[0] + "|" + results[1]);
							}

							break;
						case 3:
							ArrayList<String> mSelectedWinTemp = new ArrayList<>(Arrays.asList(results[0].split(",")));
							if(mSelectedWinTemp.contains(""+position)){
								mSelectedWinTemp.remove(""+position);
								results[0] = mSelectedWinTemp.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);	
								if(!TextUtils.isEmpty(results[0])){
									mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
								}else{
									mSelects.put(itemid, "|" + results[1] + "|" + results[2]);
								}
							}else{	
								mSelects.remove(itemid);
								if(results[0].length() > 0){
									results[0] += "," + position;
								}else{
									results[0] += position;
								}
								mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
								ArrayList<String> mNewSelectedWin = new ArrayList<>(Arrays.asList(results[0].split(",")));
								
							}
							break;
						}
					}else{
						// No pick yet, so the tapped index alone becomes group 0.
						mSelects.put(itemid, "" + position);
					}
					// Each handler passes the new string only to its own grid adapter, then
					// redraws the list and notifies the callback.
					mWinSelAdapter.setSelection(mSelects.get(itemid));
					notifyDataSetChanged();
					mCb.onContentChange();
					refreshSelectedSize();
				}
			});

			mPingSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The ping grid edits group 1. A single-group string gets the index added as a
					// new group, so "2" becomes "2|0"; in the two- and three-group cases the index
					// is toggled. Removing the last ping index turns "2|1" into "2" and drops "|1"
					// entirely.
					String selection = mSelects.get(itemid);
					if(!TextUtils.isEmpty(selection)){
						String[] results = selection.split("\\|");
						switch(results.length){
						case 1:
							mSelects.remove(itemid);
							mSelects.put(itemid, results[0] + "|" + position);
							break;
						case 2:
							ArrayList<String> mSelectedWin = new ArrayList<>(Arrays.asList(results[1].split(",")));
							if(mSelectedWin.contains(""+position)){
								mSelectedWin.remove(""+position);
								results[1] = mSelectedWin.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);	
								if(!TextUtils.isEmpty(results[1])){
									mSelects.put(itemid, results[0] + "|" + results[1]);
								}else{
									if(!TextUtils.isEmpty(results[0])){
										mSelects.put(itemid, results[0]);
									}
								}
							}else{	
								mSelects.remove(itemid);
								if(results[1].length() > 0){
									results[1] += "," + position;
								}else{
									results[1] += position;
								}
								mSelects.put(itemid, results[0] + "|" + results[1]);
								ArrayList<String> mNewSelectedWin = new ArrayList<>(Arrays.asList(results[1].split(",")));
							}

							break;
						case 3:
							ArrayList<String> mSelectedWinTemp = new ArrayList<>(Arrays.asList(results[1].split(",")));
							if(mSelectedWinTemp.contains(""+position)){
								mSelectedWinTemp.remove(""+position);
								results[1] = mSelectedWinTemp.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);	
								if(!TextUtils.isEmpty(results[1])){
									mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
								}else{
									// Keeps an empty middle group so the lose group stays third:
									// "1|0|2" without ping 0 becomes "1||2".
									mSelects.put(itemid, results[0] + "||" + results[2]);
								}
							}else{	
								mSelects.remove(itemid);
								if(results[1].length() > 0){
									results[1] += "," + position;
								}else{
									results[1] += position;
								}
								Log.d(TAG, "ping case 3 not contain:" + results[1]);
								mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
								ArrayList<String> mNewSelectedWin = new ArrayList<>(Arrays.asList(results[1].split(",")));
								
							}
							break;
						}
					}else{
						// No pick yet; the leading '|' leaves group 0 empty so the index lands in
						// group 1.
						mSelects.put(itemid, "|" + position);
					}
					mPingSelAdapter.setSelection(mSelects.get(itemid));
					notifyDataSetChanged();
					mCb.onContentChange();
					refreshSelectedSize();
				}
			});

			mLoseSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The lose grid edits group 2. One- or two-group strings get the index as a
					// new third group ("2" becomes "2||5", "2|1" becomes "2|1|5"), and three-group
					// strings toggle it. On removal the string is rebuilt with empty placeholders
					// only where a later group follows, so "1||5" without 5 becomes "1" and "||5"
					// without 5 drops the entry.
					String selection = mSelects.get(itemid);
					if(!TextUtils.isEmpty(selection)){
						String[] results = selection.split("\\|");
						switch(results.length){
						case 1:
							mSelects.remove(itemid);
							mSelects.put(itemid, results[0] + "||" + position);
							break;						
						case 2:
							mSelects.remove(itemid);
							mSelects.put(itemid, results[0] + "|" + results[1] + "|" + position);
							break;
						case 3:
							ArrayList<String> mSelectedWinTemp = new ArrayList<>(Arrays.asList(results[2].split(",")));
							if(mSelectedWinTemp.contains(""+position)){
								mSelectedWinTemp.remove(""+position);
								results[2] = mSelectedWinTemp.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
								mSelects.remove(itemid);	
								if(!TextUtils.isEmpty(results[2])){							
									if(!TextUtils.isEmpty(results[0])){
										if(!TextUtils.isEmpty(results[1])){
											mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
										}else{
											mSelects.put(itemid, results[0] + "||" + results[2]);
										}										
									}else{
										if(!TextUtils.isEmpty(results[1])){
											mSelects.put(itemid, "|" + results[1] + "|" + results[2]);
										}else{
											mSelects.put(itemid, "||" + results[2]);
										}
									}
								}else{
									if(!TextUtils.isEmpty(results[0])){
										if(!TextUtils.isEmpty(results[1])){
											mSelects.put(itemid, results[0] + "|" + results[1]);
										}else{
											mSelects.put(itemid, results[0]);
										}										
									}else{
										if(!TextUtils.isEmpty(results[1])){
											mSelects.put(itemid, "|" + results[1]);
										}else{
											mSelects.remove(itemid);
										}
									}
								}
							}else{	
								mSelects.remove(itemid);
								if(results[2].length() > 0){
									results[2] += "," + position;
								}else{
									results[2] += position;
								}
								ArrayList<String> mNewSelectedWin = new ArrayList<>(Arrays.asList(results[2].split(",")));
								mSelects.put(itemid, results[0] + "|" + results[1] + "|" + results[2]);
							}
							break;
						}
					}else{
						// The two pipes place the index in the third group.
						mSelects.put(itemid, "||" + position);
					}
					mLoseSelAdapter.setSelection(mSelects.get(itemid));
					notifyDataSetChanged();
					mCb.onContentChange();
					refreshSelectedSize();
				}
			});

			mWinSel.setAdapter(mWinSelAdapter);
			mPingSel.setAdapter(mPingSelAdapter);
			mLoseSel.setAdapter(mLoseSelAdapter);
			menu.findViewById(com.lormevio.lottery.R.id.beidan_menu_cancel).setOnClickListener(listener);
			menu.findViewById(com.lormevio.lottery.R.id.beidan_menu_confirm).setOnClickListener(listener);
			mPingSelAdapter.setWinPingFu(ping);
			mWinSelAdapter.setWinPingFu(win);
			mLoseSelAdapter.setWinPingFu(lose);
			// All three grids receive the whole pick string held when the popup opened.
			mWinSelAdapter.setSelection(oldselection);
			mPingSelAdapter.setSelection(oldselection);
			mLoseSelAdapter.setSelection(oldselection);
			Utility.showPopup(v, mPopupMenu,vBg, vContent);
		} else {
			// In the reuse path, a call while the popup is showing only closes it. Otherwise the
			// grids get this match's tables and pick, the popup is shown, and the header names are
			// updated.
			if (mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}else{
				mPingSelAdapter.setWinPingFu(ping);
				mWinSelAdapter.setWinPingFu(win);
				mLoseSelAdapter.setWinPingFu(lose);	
				mWinSelAdapter.setSelection(oldselection);
				mPingSelAdapter.setSelection(oldselection);
				mLoseSelAdapter.setSelection(oldselection);
				Utility.showPopup(v, mPopupMenu,vBg, vContent);
				ZhuNameView.setText(match.getHomeName() + "(主)");
				KeNameView.setText(match.getGuestName() + "(客)");
			}
		}
	}

	/**
	 * Reorders the match's comma-separated list into three tables that use the indexing of
	 * win_item, ping_item and lose_item. Only a list of exactly 25 values is used: list positions
	 * 1–9 fill win 0–8 and position 0 fills win 9; 11–14 fill ping 0–3 and 10 fills ping 4; 16–24
	 * fill lose 0–8 and 15 fills lose 9. With any other length, all 25 entries stay null.
	 */
	private ArrayList<String[]> arrangeBifenSp(final BeiDanMatchData mInfo) {
		ArrayList<String[]> sps = new ArrayList<>();

		String[] winSps = new String[10];
		String[] pingSps = new String[5];
		String[] loseSps = new String[10];

		String[] oldSps = mInfo.getCbfResult().split(",");
		if (oldSps.length == 25) {
			for (int i = 0; i < oldSps.length; i++) {
				if (i == 0) {
					winSps[9] = oldSps[0];
				} else if (i == 1) {
					winSps[0] = oldSps[1];
				} else if (i == 2) {
					winSps[1] = oldSps[2];
				} else if (i == 3) {
					winSps[2] = oldSps[3];
				} else if (i == 4) {
					winSps[3] = oldSps[4];
				} else if (i == 5) {
					winSps[4] = oldSps[5];
				} else if (i == 6) {
					winSps[5] = oldSps[6];
				} else if (i == 7) {
					winSps[6] = oldSps[7];
				} else if (i == 8) {
					winSps[7] = oldSps[8];
				} else if (i == 9) {
					winSps[8] = oldSps[9];
				} else if (i == 10) {
					pingSps[4] = oldSps[10];
				} else if (i == 11) {
					pingSps[0] = oldSps[11];
				} else if (i == 12) {
					pingSps[1] = oldSps[12];
				} else if (i == 13) {
					pingSps[2] = oldSps[13];
				} else if (i == 14) {
					pingSps[3] = oldSps[14];
				} else if (i == 15) {
					loseSps[9] = oldSps[15];
				} else if (i == 16) {
					loseSps[0] = oldSps[16];
				} else if (i == 17) {
					loseSps[1] = oldSps[17];
				} else if (i == 18) {
					loseSps[2] = oldSps[18];
				} else if (i == 19) {
					loseSps[3] = oldSps[19];
				} else if (i == 20) {
					loseSps[4] = oldSps[20];
				} else if (i == 21) {
					loseSps[5] = oldSps[21];
				} else if (i == 22) {
					loseSps[6] = oldSps[22];
				} else if (i == 23) {
					loseSps[7] = oldSps[23];
				} else if (i == 24) {
					loseSps[8] = oldSps[24];
				}
			}
		}
		sps.add(winSps);
		sps.add(pingSps);
		sps.add(loseSps);
		return sps;
	}

	/**
	 * Holds a row's views so that a reused row skips findViewById.
	 */
	private class ViewHolder{
		RelativeLayout touzhuLayout;
		TextView basketTouzhuView;
		TextView zhuView;
		TextView keView;
		ImageView clearView;
		TextView danView;
	}

	/**
	 * Labels for win picks; a stored index is the position both here and in the win sp table, with
	 * the last entry at 9.
	 */
	private static final String[] win_item = new String[]{
		"1:0", "2:0", "2:1",
		"3:0", "3:1", "3:2",
		"4:0", "4:1", "4:2",
		"胜其它"
	};

	/**
	 * Labels for ping picks; the five positions match the ping sp table's 0–4.
	 */
	private static final String[] ping_item = new String[]{
		"0:0","1:1","2:2",
		"3:3","平其它"
	};

	/**
	 * Labels for lose picks, indexed the same way as the lose sp table.
	 */
	private static final String[] lose_item = new String[]{
		"0:1", "0:2", "1:2",
		"0:3", "1:3", "2:3",
		"0:4", "1:4", "2:4",
		"负其它"
	};
}
