/*
 * Holds a pending choice from three option groups (count, chang and match) and shows them in a
 * dialog where tapping an option updates the pending value and re-highlights the options. Confirm
 * passes the filter type given at construction, plus the three values, to the callback and then
 * closes. Cancel or an outside touch closes without a callback. The pending values live in this
 * object, not the dialog, so they survive between shows, including taps made before a cancel;
 * setFilter() can overwrite them before the next show.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class ScoreFilterMenu implements View.OnClickListener{

	
	/**
	 * Count values equal the number they name; the chang (101–103) and match (201–202) groups use
	 * separate ranges, and each field is compared only against its own group.
	 */
	public  final static int COUNT10=10;
	
	public  final static int COUNT20=20;
	
	public  final static int COUNT30=30;

	public  final static int CHANGALL=101;
	
	public  final static int CHANGZHU=102;
	
	public  final static int CHANGKE=103;
	
	public final static  int MATCHALL=201;
	
	public final static int MATCHTHIS=202;
	
	
	private Context mContext;
	
	private Dialog mMenu;
	
	private TextView mCount10View;
	
	private View mCount20View;
	
	private View mCount30View;

	private View mChangAllView;
	
	private View mChangZhuView;
	
	private View mChangKeView;
	
	private View mMatchAll;
	
	private View mMatchThis;
	
	private int mCount;
	
	private int mChang;
	
	private int mMatch;
	
	/**
	 * The filter type is used only for the label change below and is echoed back in the callback,
	 * so one listener can serve several menus.
	 */
	public final static int MENU_TYPE_LASTH=1000;
	
	public final static int MENU_TYPE_LASTG=1001;
	
	public final static int MENU_TYPE_HISTORY=1002;
	
	private int mFilterType;
	
	private ScoreFilterMenuCB mCb;
	
	
	public ScoreFilterMenu(Context context,ScoreFilterMenuCB cb,int filterType){
		mContext=context;
		mCount=COUNT10;
		mChang=CHANGALL;
		mMatch=MATCHALL;
		mFilterType=filterType;
		mCb=cb;
	}
	
	/**
	 * 点击确定时回调当前选中的条件
	 */
	public    interface ScoreFilterMenuCB{
		public void scoreFilterMenuCallBack(int filterType,int count,int chang,int match);

	}
	
	
	
	
	/**
	 * 设置当前选中的条件
	 */
	public void setFilter(int count,int chang,int match){
		// Values are not checked; one that matches no constant leaves its whole group
		// unhighlighted. New values show only when refreshSelected() next runs, on show or after a
		// click.
		mCount=count;
		mChang=chang;
		mMatch=match;
	}
	
	public void showMenu(){
		// The first call inflates and wires all options; later calls toggle visibility, refreshing
		// highlights only when showing again.
		if(null==mMenu){
			View root=LayoutInflater.from(mContext).inflate(R.layout.score_filter_menu, null);
			
			mCount10View=(TextView)root.findViewById(R.id.filter_count10);
			mCount10View.setOnClickListener(this);
			
			mCount20View=root.findViewById(R.id.filter_count20);
			mCount20View.setOnClickListener(this);
			
			mCount30View=root.findViewById(R.id.filter_count30);
			mCount30View.setOnClickListener(this);
			
			mChangAllView=root.findViewById(R.id.filter_allchang);
			mChangAllView.setOnClickListener(this);
			
			mChangZhuView=root.findViewById(R.id.filter_zhuchang);
			mChangZhuView.setOnClickListener(this);
			
			mChangKeView=root.findViewById(R.id.filter_kechang);
			mChangKeView.setOnClickListener(this);
			
			mMatchAll=root.findViewById(R.id.filter_allmatch);
			mMatchAll.setOnClickListener(this);
			
			mMatchThis=root.findViewById(R.id.filter_thismatch);
			mMatchThis.setOnClickListener(this);
			
			root.findViewById(R.id.trend_cancel).setOnClickListener(this);
			root.findViewById(R.id.fb_confirm).setOnClickListener(this);
			
			// History menus relabel only the first count option; tapping it still stores COUNT10,
			// so the callback receives 10.
			if(MENU_TYPE_HISTORY==mFilterType){
				mCount10View.setText("6场");
			}

			
			
			mMenu=new Dialog(mContext, R.style.dialog);
			mMenu.setCanceledOnTouchOutside(true);
			mMenu.setContentView(root);
			mMenu.show();
			// Highlighting runs only once the views exist, since refreshSelected() dereferences
			// every option view.
			refreshSelected();
		}else{
			if(mMenu.isShowing()){
				mMenu.dismiss();
			}else{
				mMenu.show();
				refreshSelected();
			}
		}
	}
	
	private void refreshSelected(){
		// Each option gets the selected drawable when its constant matches the field, otherwise a
		// transparent background, so while the fields hold known constants exactly one option per
		// group is highlighted.
		if(COUNT10==mCount){
			mCount10View.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mCount10View.setBackgroundResource(R.color.transparent);
		}

		if(COUNT20==mCount){
			mCount20View.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mCount20View.setBackgroundResource(R.color.transparent);
		}
		
		if(COUNT30==mCount){
			mCount30View.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mCount30View.setBackgroundResource(R.color.transparent);
		}

		if(CHANGALL==mChang){
			mChangAllView.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mChangAllView.setBackgroundResource(R.color.transparent);
		}
		
		if(CHANGZHU==mChang){
			mChangZhuView.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mChangZhuView.setBackgroundResource(R.color.transparent);
		}
		
		if(CHANGKE==mChang){
			mChangKeView.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mChangKeView.setBackgroundResource(R.color.transparent);
		}

		if(MATCHALL==mMatch){
			mMatchAll.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mMatchAll.setBackgroundResource(R.color.transparent);
		}
		
		if(MATCHTHIS==mMatch){
			mMatchThis.setBackgroundResource(R.drawable.score_menu_selected);
		}else{
			mMatchThis.setBackgroundResource(R.color.transparent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fb_confirm:
			// The callback runs before dismiss, with the values as they stand at this tap.
			mCb.scoreFilterMenuCallBack(mFilterType,mCount, mChang, mMatch);
			mMenu.dismiss();
			break;
		case R.id.filter_count10:
			mCount=COUNT10;
			break;
			
		case R.id.filter_count20:
			mCount=COUNT20;
			break;
			
		case R.id.filter_count30:
			mCount=COUNT30;
			break;

		case R.id.filter_allchang:
			mChang=CHANGALL;
			break;
			
		case R.id.filter_zhuchang:
			mChang=CHANGZHU;
			break;
			
		case R.id.filter_kechang:
			mChang=CHANGKE;
			break;

		case R.id.filter_allmatch:
			mMatch=MATCHALL;
			break;
			
		case R.id.filter_thismatch:
			mMatch=MATCHTHIS;
			break;
			
		case R.id.trend_cancel:
			mMenu.dismiss();
			break;
		}
		
		// Runs after every click, including confirm and cancel, so the highlights match the fields
		// even on a dismissed dialog.
		refreshSelected();
	}
}
