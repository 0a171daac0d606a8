/*
 * Backs a list of matches in which the user toggles picks '3', '1' and '0' per match and marks
 * some selected matches as dan, then returns the values from getSpfResult for those picks. The
 * constructor copies the given matches, sorts them by numeric item id and indexes them by trimmed
 * id. mSelects holds each selected match's pick string and mDanMap the dan ids. getView binds rows
 * and installs click listeners that edit both collections, report through TouzhuBDBallCallBack and
 * rebind via notifyDataSetChanged. setDanSize caps the dan count, and the getMaxSps and getMinSps
 * family reads both collections to build per-match maximum or minimum values.
 */
package com.lormevio.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BeiDanBallTouzhuAdapter extends AbstractBeiDanTouzhuAdapter<BeiDanMatchData> {

	private static final String TAG = "BeiDanBallTouzhuAdapter";
	private static final boolean DEBUG = false;
	private LayoutInflater mLayoutInflater;
	/**
	 * Matches in display order, sorted once by numeric item id in the constructor; positions in
	 * getView index into this list.
	 */
	private ArrayList<BeiDanMatchData> mMatches=new ArrayList<BeiDanMatchData>();
	/**
	 * Lookup from trimmed item id to match, used by the sp methods; a selected id missing here
	 * makes those methods fail on a null match.
	 */
	private HashMap<String,BeiDanMatchData> mTidMatchMap =new HashMap<String, BeiDanMatchData>();
	/**
	 * Item id as given by the match, not trimmed, mapped to a pick string made of '3', '1' and '0'
	 * characters; an entry exists only while its string is non-empty.
	 */
	HashMap<String,String> mSelects=new HashMap<String,String>();
	/**
	 * Trimmed ids of matches marked dan, in the order they were marked; setDanSize trims from the
	 * front.
	 */
	private ArrayList<String> mDanMap=new ArrayList<String>();
	/**
	 * Most ids mDanMap may hold, set by setDanSize; starts at 0, so no dan can be marked before
	 * that call.
	 */
	private int mDanSize;
	private TouzhuBDBallCallBack mCb;
	final int pressedColor;
	final int originColor;
	final int spColor;
	/**
	 * Selection count last reported to matchCountChange, so refreshSelectedSize fires only on a
	 * real change.
	 */
	private int lastsize=0;

	/**
	 * Both the set and the map are copied, so later edits to the caller's collections do not reach
	 * this adapter, though the match objects themselves are shared.
	 */
	public BeiDanBallTouzhuAdapter(LayoutInflater la,HashSet<BeiDanMatchData> matches,HashMap<String,String> matchIds, TouzhuBDBallCallBack callback) {
		mLayoutInflater=la;
		if(matches!=null) {mMatches.addAll(matches);}
		if(matchIds!=null) {mSelects.putAll(matchIds);}
		for(int i=0;i<mMatches.size();i++)mTidMatchMap.put(mMatches.get(i).getItemId().trim(), mMatches.get(i));
		pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
		originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_matchname);
		spColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp);
		mCb=callback;
		lastsize=mSelects.size();
		// Orders by integer value of the trimmed item id, so "3" sorts before "12"; an id that
		// fails to parse counts as -1 and sorts ahead of all non-negative ids.
		Collections.sort(mMatches,new Comparator(){
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareTid((BeiDanMatchData)lhs, (BeiDanMatchData)rhs);
			}
			public int compareTid(BeiDanMatchData one,BeiDanMatchData two){
				int tid1=-1,tid2=-1;
				try {
					tid1=Integer.parseInt(one.getItemId().trim());
				} catch (Exception e) {e.printStackTrace();}
				try {
					tid2=Integer.parseInt(two.getItemId().trim());
				} catch (Exception e) {e.printStackTrace();}
				// Plain subtraction is enough here because both operands come from parsed ids or
				// -1.
				int resule=tid1-tid2;
				return resule;
			}
		});
	}

	/**
	 * Derives the allowed dan count from a play string of the form number, '串', number, then drops
	 * dan ids that no longer fit and rebinds. Any parse failure, a null string included, leaves
	 * the count at 0 and clears every dan.
	 */
	@Override
	public void setDanSize(String dan) {
		int size=0;
		try {
			if(dan.indexOf(",")!=-1){
				// With a comma, only the number before the first '串' counts: "3串1,4串1" gives 3 - 1
				// = 2.
				size=Integer.parseInt(""+(dan.substring(0, dan.indexOf("串")))) - 1;
			}else{
				String winString=""+(dan.substring(dan.indexOf("串")+1, dan.length()));
				int danWinSize=Integer.parseInt(""+(dan.substring(0, dan.indexOf("串"))));
				int oldSize=mSelects.size();
				// For a suffix of "1", dan is allowed only when more matches are selected than the
				// prefix: "3串1" with 5 selections gives 2, with 3 selections gives 0.
				if (winString.equals("1")) {
					size=oldSize>danWinSize ? (danWinSize-1) : 0;
				} else {
					// Any other suffix uses only the first character, so "3串4" gives 2 regardless
					// of how many matches are selected.
					size=Integer.parseInt(""+(dan.charAt(0)))-1;
				}
			}
		} catch (Exception e) {}
		
		// Removes from index 0, so the earliest marked dan ids go first: three ids with a new size
		// of 1 keep only the last one marked.
		if(mDanMap.size()>=size){
			while(mDanMap.size()>size&&mDanMap.size()>0){
				mDanMap.remove(0);
			}
		}
		mDanSize=size;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers see and can change the adapter's dan state directly.
	 */
	@Override
	public ArrayList<String> getDanData() {
		return mDanMap;
	}

	/**
	 * Returns the live map; changes made through it bypass refreshSelectedSize and the callbacks.
	 */
	@Override
	public HashMap<String,String> getSelectedIds() {
		return mSelects;
	}

	@Override
	public int getSelectedMatches() {
		return mSelects==null?0:mSelects.size();
	}

	/**
	 * Returns all matches held by the adapter in sorted order, not only the selected ones.
	 */
	@Override
	public ArrayList<BeiDanMatchData> getSelectMes() {
		return mMatches;
	}

	@Override
	public int getCount() {
		return mMatches==null?0:mMatches.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatches.get(position);
	}

	/**
	 * Uses the position as the id, since rows have no stable id of their own.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups.
	 */
	private class MatchItemHolder{
		LinearLayout zhuLayout,pingLayout,keLayout;
		TextView zhuText,zhuShengText,zhuSpfText;
		TextView pingText,pingSpfText;
		TextView keText,keShengText,keSpfText;
		TextView danText;
		ImageView clearImage;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchItemHolder viewHoler;
		// Inflates and wires up a holder only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			convertView=(mLayoutInflater.inflate(com.lormevio.lottery.R.layout.football_touzhu_item, null));
			viewHoler=new MatchItemHolder();
			viewHoler.zhuLayout=(LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_layout);
			viewHoler.pingLayout=(LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_ping_layout);
			viewHoler.keLayout=(LinearLayout) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_layout);
			viewHoler.zhuText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
			viewHoler.zhuShengText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhusheng);
			viewHoler.zhuSpfText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu_spf);
			viewHoler.pingText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ping);
			viewHoler.pingSpfText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ping_spf);
			viewHoler.keText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
			viewHoler.keShengText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_kesheng);
			viewHoler.keSpfText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke_spf);
			viewHoler.danText=(TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
			viewHoler.clearImage=(ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
			convertView.setTag(viewHoler);
		}else{
			viewHoler=(MatchItemHolder) convertView.getTag();
		}
		final BeiDanMatchData match=mMatches.get(position);
		final MatchItemHolder itemHolder=viewHoler;
		// A null entry keeps the recycled row's previous content and listeners.
		if(match==null)return convertView;
		// Any exception while binding, such as a getSpfResult string with fewer than three
		// comma-separated parts or a non-numeric close state, is swallowed and the row is returned
		// as bound so far.
		try {
			// Index 2 feeds the zhu cell, 1 the ping cell and 0 the ke cell; the sp methods below
			// use the same mapping for picks '3', '1' and '0'.
			final String string[]=match.getSpfResult().split(",");
			viewHoler.zhuText.setText(match.getHomeName().trim());
			String isConcede =match.getCloseState().trim();
			// Empty or "0" shows the zhu label without a prefix; any other value is parsed as a
			// signed number and shown in parentheses.
			if(TextUtils.isEmpty(isConcede)||"0".equals(isConcede)){
				viewHoler.zhuSpfText.setText("主胜"+string[2]);
			}else {
				int concede = Integer.parseInt(match.getCloseState());
				int color = concede>0?mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_big_color):mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_small_color);
				// A positive value gains a plus sign: close state "1" shows "(+1)", while "-1"
				// keeps its own sign as "(-1)"; the prefix and the rest get separate colors.
				String text = "("+(concede>0?"+"+concede:match.getCloseState())+")";
				SpannableString spannableString = new SpannableString(text+"主胜"+string[2]);
				spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp)), text.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHoler.zhuSpfText.setText(spannableString);
			}
			viewHoler.pingSpfText.setText("平"+string[1]);
			viewHoler.keText.setText(match.getGuestName());
			viewHoler.keSpfText.setText("客胜"+string[0]);
			// Looks up by the untrimmed item id, matching the keys the click listeners write.
			String states=mSelects.get(match.getItemId());
			if(!TextUtils.isEmpty(states)){
				// Each cell is highlighted when its pick character occurs anywhere in the string,
				// so "31" highlights both zhu and ping.
				if(states.indexOf("3")!=-1){
					viewHoler.zhuLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
					viewHoler.zhuShengText.setTextColor(pressedColor);
					viewHoler.zhuSpfText.setTextColor(pressedColor);
					// Resetting the text to its plain string drops the color spans from the
					// handicap branch, so the pressed color covers the whole label.
					viewHoler.zhuSpfText.setText(viewHoler.zhuSpfText.getText().toString());
				}else{
					viewHoler.zhuLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					viewHoler.zhuShengText.setTextColor(originColor);
					viewHoler.zhuSpfText.setTextColor(spColor);
				}
				if(states.indexOf("1")!=-1){
					viewHoler.pingLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
					viewHoler.pingText.setTextColor(pressedColor);
					viewHoler.pingSpfText.setTextColor(pressedColor);
				}else{
					viewHoler.pingLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					viewHoler.pingText.setTextColor(originColor);
					viewHoler.pingSpfText.setTextColor(spColor);
				}
				if(states.indexOf("0")!=-1){
					viewHoler.keLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_selected);
					viewHoler.keShengText.setTextColor(pressedColor);
					viewHoler.keSpfText.setTextColor(pressedColor);
				}else{
					viewHoler.keLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					viewHoler.keShengText.setTextColor(originColor);
					viewHoler.keSpfText.setTextColor(spColor);
				}
			}else{
				// No selection for this match: all three cells return to their unselected look,
				// which a recycled row needs.
				refreshBg(viewHoler);
			}
			// Each option listener follows the same rules: an existing pick character is removed,
			// a missing one is appended, and emptying the string deletes the match's entry and its
			// dan mark.
			viewHoler.keLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelects.containsKey(match.getItemId())){
						String selectTxt = mSelects.get(match.getItemId());
						// replace removes the character wherever it occurs, so "30" becomes "3".
						if(selectTxt.contains("0")){
							selectTxt=selectTxt.replace("0", "");
							selectTxt=selectTxt.trim();
							// Last pick removed: the selection count callback fires and the row is
							// reset directly before returning.
							if(TextUtils.isEmpty(selectTxt)){
								mSelects.remove(match.getItemId());
								refreshSelectedSize();
								removeDan(match.getItemId(),itemHolder);	
								refreshBg(itemHolder);
								return;
							}else{
								// The match stays selected, so only the content callback fires and
								// the count callback does not.
								mSelects.remove(match.getItemId());
								mSelects.put(match.getItemId(), selectTxt);
							}
						}else{
							selectTxt+="0";
							mSelects.remove(match.getItemId());
							mSelects.put(match.getItemId(), selectTxt);
						}
						mCb.onContentChange();
					}else{
						// A match that is not yet selected may be added only while fewer than 15
						// are selected; otherwise a toast is shown and nothing changes.
						if(!refreshLimit())return;
						mSelects.put(match.getItemId(), "0");
						refreshSelectedSize();
					}
					notifyDataSetChanged();
				}
			});
			// Same toggle as the ke cell, using pick '3'; this branch also rebinds before
			// returning when the last pick is removed.
			viewHoler.zhuLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelects.containsKey(match.getItemId())){
						String selectTxt = mSelects.get(match.getItemId());
						if(selectTxt.contains("3")){
							selectTxt=selectTxt.replace("3", "");
							selectTxt=selectTxt.trim();
							if(TextUtils.isEmpty(selectTxt)){
								mSelects.remove(match.getItemId());
								refreshSelectedSize();
								removeDan(match.getItemId(), itemHolder);	
								refreshBg(itemHolder);
								notifyDataSetChanged();
								return;
							}else{
								mSelects.remove(match.getItemId());
								mSelects.put(match.getItemId(), selectTxt);
							}
						}else{
							selectTxt+="3";
							mSelects.remove(match.getItemId());
							mSelects.put(match.getItemId(), selectTxt);
						}
						mCb.onContentChange();
					}else{
						if(!refreshLimit())return;
						mSelects.put(match.getItemId(), "3");
						refreshSelectedSize();
					}
					notifyDataSetChanged();
				}

			});
			// Same toggle as the ke cell, using pick '1'.
			viewHoler.pingLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelects.containsKey(match.getItemId())){
						String selectTxt = mSelects.get(match.getItemId());
						if(selectTxt.contains("1")){
							selectTxt=selectTxt.replace("1", "");
							selectTxt=selectTxt.trim();
							if(TextUtils.isEmpty(selectTxt)){
								mSelects.remove(match.getItemId());
								removeDan(match.getItemId(), itemHolder);
								refreshSelectedSize();
								refreshBg(itemHolder);
								return;
							}else{
								mSelects.remove(match.getItemId());
								mSelects.put(match.getItemId(), selectTxt);
							}
						}else{
							selectTxt+="1";
							mSelects.remove(match.getItemId());
							mSelects.put(match.getItemId(), selectTxt);
						}
						mCb.onContentChange();
					}else{
						if(!refreshLimit())return;
						mSelects.put(match.getItemId(), "1");
						refreshSelectedSize();
					}
					notifyDataSetChanged();
				}
			});
			
			// Clears both the selection and the dan mark of this match and reports the new count,
			// but does not rebind the list itself.
			viewHoler.clearImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSelects.remove(match.getItemId());
					mDanMap.remove(match.getItemId().trim());
					refreshSelectedSize();
				}
			});
			
			// Not a dan: the dan cell looks enabled only while dan slots remain and this match is
			// selected, and greyed out otherwise.
			if(!mDanMap.contains(match.getItemId().trim())){
				viewHoler.danText.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
				if(mDanMap.size()<mDanSize&&mSelects.containsKey(match.getItemId())){
					viewHoler.danText.setTextColor(originColor);
				}else{
					viewHoler.danText.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
				}
			}else{
				// A dan id whose selection has gone is drawn unhighlighted, though it stays in
				// mDanMap.
				if(mSelects.containsKey(match.getItemId())){
					viewHoler.danText.setTextColor(pressedColor);
					viewHoler.danText.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
				}else{
					viewHoler.danText.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					viewHoler.danText.setTextColor(originColor);
				}
			}
			// Only selected matches can toggle dan; taps on unselected rows do nothing.
			viewHoler.danText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelects.containsKey(match.getItemId()))refreshDan(itemHolder,match.getItemId().trim());
				}
			});
		} catch (Exception e) {}
		
		return convertView;
	}
	
	/**
	 * Removes the id only on an exact string match with a mDanMap entry, then greys the dan cell;
	 * if the id is not a dan and the match is unselected, it still greys the cell.
	 */
	private void removeDan(String id,MatchItemHolder viewHoler){
		if(mDanMap.contains(id)){
			mDanMap.remove(id);
			viewHoler.danText.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
			viewHoler.danText.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
		}else if (!mSelects.containsKey(id)){
			viewHoler.danText.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
			viewHoler.danText.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
		}
	}
	
	/**
	 * Returns true while fewer than 15 matches are selected; at 15 or more it shows the limit
	 * toast and returns false.
	 */
	private boolean refreshLimit(){
		boolean canClick=false;
		if(mSelects.size()<15){
			canClick=true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
		}
		return canClick;
	}
	/**
	 * Puts all three option cells back to their unselected background and text colors.
	 */
	private void refreshBg(MatchItemHolder viewHoler){
		viewHoler.zhuLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
		viewHoler.zhuShengText.setTextColor(originColor);
		viewHoler.zhuSpfText.setTextColor(spColor);
		viewHoler.pingLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
		viewHoler.pingText.setTextColor(originColor);
		viewHoler.pingSpfText.setTextColor(spColor);
		viewHoler.keLayout.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
		viewHoler.keShengText.setTextColor(originColor);
		viewHoler.keSpfText.setTextColor(spColor);
	}
	/**
	 * Toggles the id in mDanMap; when it is not a dan and all mDanSize slots are taken, it returns
	 * without rebinding or calling onDanSet.
	 */
	private void refreshDan(MatchItemHolder viewHoler,String id){
		if(mDanMap.contains(id)){
			mDanMap.remove(id);
		}else{
			if(mDanMap.size()<mDanSize){
				mDanMap.add(id.trim());
			}else{
				return;
			}
		}
		notifyDataSetChanged();
		mCb.onDanSet();
	}

	/**
	 * Returns "0" when nothing is selected and an empty string otherwise.
	 */
	@Override
	public String getMinWinValue() {
		return mSelects==null?"0":mSelects.size()==0?"0":"";
	}
	
	/**
	 * Reports the new and previous counts only when the count has changed, then records the new
	 * count so repeated calls fire once.
	 */
	private void refreshSelectedSize(){
		if(mSelects.size()!=lastsize){
			mCb.matchCountChange(mSelects.size(),lastsize);
			lastsize=mSelects.size();
		}
	}

	/** A pick written as "3/1", or as "31", split into its results. */
	private static String[] splitPicks(String sp){
		// Without a slash and with one character, split returns the single pick unchanged, so "3"
		// yields {"3"}.
		if(sp.length()>1&&!sp.contains("/")){
			String fenshu[]=new String[sp.length()];
			for(int j=0;j<fenshu.length;j++)fenshu[j]=""+sp.charAt(j);
			return fenshu;
		}
		return sp.split("/");
	}

	/**
	 * Selection keys may carry surrounding spaces while dan ids are trimmed, so the map is scanned
	 * comparing trimmed keys; returns null if no key matches.
	 */
	private String getSelectByTrimmedId(String id){
		for(Map.Entry<String, String> entry : mSelects.entrySet()){
			if(entry.getKey().trim().equals(id))return entry.getValue();
		}
		return null;
	}

	/**
	 * Receives notice of selection count changes (new, previous), dan toggles, and pick changes
	 * within an already selected match.
	 */
	public interface TouzhuBDBallCallBack{
		void matchCountChange(int now, int pre);
		void onDanSet();
		void onContentChange();
	}

	/**
	 * For each selected match that is not a dan, takes the highest value among its picks, then
	 * returns the list sorted ascending.
	 */
	@Override
	public ArrayList<Float> getMaxSps() {
		ArrayList<Float> mMaxSps=new ArrayList<Float>();
		Iterator<Entry<String, String>> iterator = mSelects.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> next = iterator.next();
			String sp = next.getValue();
			String mid=next.getKey();
			// Dan matches are skipped here; getDanMaxSps covers them.
			if(mDanMap.contains(mid.trim()))continue;
			BeiDanMatchData match = mTidMatchMap.get(next.getKey().trim());
			String values[]=match.getSpfResult().split(",");
			// A pick string longer than one character is read one character at a time, so each
			// character must be a digit; a '/' would throw NumberFormatException.
			if(sp.length()>1){
				// Float.MIN_VALUE is the smallest positive float, so with values "2.10,3.20,1.85"
				// and picks "30" the loop takes 1.85 for '3', then 2.10 for '0', and adds 2.10.
				float max=Float.MIN_VALUE;
				for(int i=0;i<sp.length();i++){//0 ,1, 3
					int symbol=Integer.parseInt(""+sp.charAt(i));
						switch (symbol) {
						case 3:
							float value30=Float.parseFloat(values[2]);
							if(max<value30)max=value30;
							break;
						case 1:
							float value31=Float.parseFloat(values[1]);
							if(max<value31)max=value31;
							break;
						case 0:
							float value32=Float.parseFloat(values[0]);
							if(max<value32)max=value32;
							break;
						default:
							break;
						}
				}
				mMaxSps.add(max);
			}else{
				// A single pick of another digit falls to default and adds nothing, leaving this
				// match out of the list.
				int symbol=Integer.parseInt(sp.trim());
				switch (symbol) {
				case 3:
					mMaxSps.add(Float.parseFloat(values[2]));
					break;
				case 1:
					mMaxSps.add(Float.parseFloat(values[1]));
					break;
				case 0:
					mMaxSps.add(Float.parseFloat(values[0]));
					break;
				default:
					break;
				}
			}
		}
		Collections.sort(mMaxSps);
		return mMaxSps;
	}

	/**
	 * Returns, for each dan id in marking order, the highest value among that match's picks; the
	 * result is not sorted.
	 */
	@Override
	public ArrayList<Float> getDanMaxSps() {
		ArrayList<Float> mMaxSps=new ArrayList<Float>();
		for(int i=0;i<mDanMap.size();i++){
			BeiDanMatchData match=mTidMatchMap.get(mDanMap.get(i));
			// The pick is found by trimmed key because mDanMap holds trimmed ids and mSelects keys
			// may not be trimmed.
			String sp=getSelectByTrimmedId(mDanMap.get(i));
			String values[]=match.getSpfResult().split(",");
			// Accepts picks in both "3/1" and "31" form via splitPicks.
			if(sp.contains("/")||sp.length()>1){
				String fenshu[]=splitPicks(sp);
				float max=Float.MIN_VALUE;
				for(int j=0;j<fenshu.length;j++){
					switch (Integer.parseInt(fenshu[j])) {
					case 0:
						float a=Float.parseFloat(values[0]);
						if(a>max)max=a;
						break;
					case 1:
						float b=Float.parseFloat(values[1]);
						if(b>max)max=b;
						break;
					case 3:
						float c=Float.parseFloat(values[2]);
						if(c>max)max=c;
						break;
					default:
						break;
					}
				}
				mMaxSps.add(max);
			}else{
				switch (Integer.parseInt(sp.trim())) {
				case 0:
					mMaxSps.add(Float.parseFloat(values[0]));
					break;
				case 1:
					mMaxSps.add(Float.parseFloat(values[1]));
					break;
				case 3:
					mMaxSps.add(Float.parseFloat(values[2]));
					break;
				default:
					break;
				}
			}
		}
		return mMaxSps;
	}

	/**
	 * Mirror of getDanMaxSps that keeps each dan match's lowest value, starting from
	 * Float.MAX_VALUE; "3/0" with values "2.10,3.20,1.85" adds 1.85.
	 */
	@Override
	public ArrayList<Float> getDanMinSps() {
		ArrayList<Float> minSps=new ArrayList<Float>();
		for(int i=0;i<mDanMap.size();i++){
			BeiDanMatchData match=mTidMatchMap.get(mDanMap.get(i));
			String sp=getSelectByTrimmedId(mDanMap.get(i));
			String values[]=match.getSpfResult().split(",");
			if(sp.contains("/")||sp.length()>1){
				String fenshu[]=splitPicks(sp);
				float min=Float.MAX_VALUE;
				for(int j=0;j<fenshu.length;j++){
					switch (Integer.parseInt(fenshu[j])) {
					case 0:
						float a=Float.parseFloat(values[0]);
						if(a<min)min=a;
						break;
					case 1:
						float b=Float.parseFloat(values[1]);
						if(b<min)min=b;
						break;
					case 3:
						float c=Float.parseFloat(values[2]);
						if(c<min)min=c;
						break;
					default:
						break;
					}
				}
				minSps.add(min);
			}else{
				switch (Integer.parseInt(sp.trim())) {
				case 0:
					minSps.add(Float.parseFloat(values[0]));
					break;
				case 1:
					minSps.add(Float.parseFloat(values[1]));
					break;
				case 3:
					minSps.add(Float.parseFloat(values[2]));
					break;
				default:
					break;
				}
			}
		}
		return minSps;
	}

	/**
	 * For each selected match that is not a dan, takes the lowest value among its picks and
	 * returns the list sorted ascending; the local named max holds that running minimum.
	 */
	@Override
	public ArrayList<Float> getMinSpsWithOutDan() {
		ArrayList<Float> mMaxSps=new ArrayList<Float>();
		Iterator<Entry<String, String>> iterator = mSelects.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> next = iterator.next();
			String sp = next.getValue();
			String mid=next.getKey().trim();
			// Dan matches are skipped here; getDanMinSps covers them.
			if(mDanMap.contains(mid.trim()))continue;
			BeiDanMatchData match = mTidMatchMap.get(mid);
			String values[]=match.getSpfResult().split(",");
			if(sp.length()>1){
				float max=Float.MAX_VALUE;
				for(int i=0;i<sp.length();i++){//0 ,1, 3
					int symbol=Integer.parseInt(""+sp.charAt(i));
						switch (symbol) {
						case 3:
							float value30=Float.parseFloat(values[2]);
							if(max>value30)max=value30;
							break;
						case 1:
							float value31=Float.parseFloat(values[1]);
							if(max>value31)max=value31;
							break;
						case 0:
							float value32=Float.parseFloat(values[0]);
							if(max>value32)max=value32;
							break;
						default:
							break;
						}
				}
				mMaxSps.add(max);
			} else {
				int symbol=Integer.parseInt(sp.trim());
				switch (symbol) {
				case 3:
					mMaxSps.add(Float.parseFloat(values[2]));
					break;
				case 1:
					mMaxSps.add(Float.parseFloat(values[1]));
					break;
				case 0:
					mMaxSps.add(Float.parseFloat(values[0]));
					break;
				default:
					break;
				}
			}
		}
		Collections.sort(mMaxSps);
		return mMaxSps;
	}

	/**
	 * Unlike getMinSpsWithOutDan, includes dan matches too: one lowest value per selected match,
	 * sorted ascending.
	 */
	@Override
	public ArrayList<Float> getMinSps() {
		ArrayList<Float> minSps=new ArrayList<Float>();
		for(Map.Entry<String, String> entry : mSelects.entrySet() ){
			String picks=entry.getValue();
			String id=entry.getKey().trim();
			BeiDanMatchData match=mTidMatchMap.get(id);
			String values[]=match.getSpfResult().split(",");
			// Multi-character picks are read one digit at a time, as in getMaxSps, keeping the
			// smallest value.
			if(picks.length()>1){
				float min=Float.MAX_VALUE;
				for(int i=0;i<picks.length();i++){
					int symbol=Integer.parseInt(""+picks.charAt(i));
					switch (symbol) {
					case 3:
						float value30=Float.parseFloat(values[2]);
						if(min>value30)min=value30;
						break;
					case 1:
						float value31=Float.parseFloat(values[1]);
						if(min>value31)min=value31;
						break;
					case 0:
						float value32=Float.parseFloat(values[0]);
						if(min>value32)min=value32;
						break;
					default:
						break;
					}
				}
				minSps.add(min);
			}else{
				int symbol=Integer.parseInt(picks.trim());
				switch (symbol) {
				case 0:
					minSps.add(Float.parseFloat(values[0]));
					break;
				case 1:
					minSps.add(Float.parseFloat(values[1]));
					break;
				case 3:
					minSps.add(Float.parseFloat(values[2]));
					break;
				default:
					break;
				}
			}
		}
		Collections.sort(minSps);
		return minSps;
	}
	
}
