/*
 * Shows a dialog for picking one of three spin modes (S6E5, S6E4, S5E5) and reports the chosen
 * mode's name and amount through SpinMatrixIntf. setData must run before showMenu, because the
 * three amounts are computed there by Utility.getSpinMoney. The first showMenu call inflates the
 * view and caches it in fields, and later calls reuse that dialog. Clicks on mode rows only move
 * the highlight, and the confirm button dismisses the dialog and then passes mSpinType and its
 * cached amount to the callback.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class SpinMatixMenu implements OnClickListener{
	
	private static final boolean DEBUG = false;
	private static final String TAG = "SpinMatixMenu";
	private Context mContext;
	private int mZhushu;
	private int mRedCount,mBlueCount;
	/**
	 * These amounts are cached by setData and stay 0 until it runs; at 0, onClick ignores every
	 * mode row.
	 */
	private int mS6E5Money=0,mS6E4Money=0,mS5E5Money=0;
	private Dialog mMenu;
	private enum SPINTYPE{S6E5,S6E4,S5E5};
	/**
	 * This is the currently highlighted mode, and confirm sends it; showMenu resets it to S6E5 on
	 * every call.
	 */
	private SPINTYPE mSpinType = SPINTYPE.S6E5;
	private View mS6E5View,mS6E4View,mS5E5View;
	private TextView mS6E5TitleView,mS6E5ContentView,mS6E4TitleView,mS6E4ContentView,mS5E5TitleView,mS5E5ContentView;
	private SpinMatrixIntf mCb;
	TextView mTipView;
	/**
	 * The counts start at 0, and cb is kept until confirm invokes it.
	 */
	public SpinMatixMenu(Context context,SpinMatrixIntf cb){
		mContext = context;
		mZhushu = 0;
		mRedCount = 0;
		mBlueCount = 0;
		mCb  = cb;
	}
	/**
	 * All three amounts are computed here at once. An already built dialog shows the new numbers
	 * only when showMenu next reopens it, because refreshShowData runs only from showMenu.
	 */
	public void setData(int zhushu,int redCount,int blueCount){
		mZhushu = zhushu;
		mRedCount = redCount;
		mBlueCount = blueCount;
		mS6E5Money = Utility.getSpinMoney("S6E5", mRedCount, mBlueCount);
		mS6E4Money = Utility.getSpinMoney("S6E4", mRedCount, mBlueCount);
		mS5E5Money = Utility.getSpinMoney("S5E5", mRedCount, mBlueCount);
	}
	/**
	 * Acts as a toggle: the first call builds and shows the dialog, and later calls dismiss it if
	 * it is showing or refresh and show it if not. The selection resets to S6E5 even on a call
	 * that only dismisses.
	 */
	public void showMenu(){
		mSpinType = SPINTYPE.S6E5;
		if(mMenu == null){ 
			LayoutInflater inflater = LayoutInflater.from(mContext);  
        	View view = inflater.inflate(R.layout.spinmatrix_layout, null);  
        	// Views are kept in fields because refreshShowData, refreshSelected and setSelected
        	// reuse them after this block.
        	mTipView = (TextView)view.findViewById(R.id.spin_tip);
        	mS6E5View = view.findViewById(R.id.spin_S6E5);
        	mS6E5View.setOnClickListener(this);
        	mS6E5ContentView = (TextView)view.findViewById(R.id.spin_S6E5_content);
        	mS6E5TitleView = (TextView)view.findViewById(R.id.spin_S6E5_title);
        	
        	mS6E4View = view.findViewById(R.id.spin_S6E4);
        	mS6E4View.setOnClickListener(this);
        	mS6E4ContentView = (TextView)view.findViewById(R.id.spin_S6E4_content);
        	mS6E4TitleView = (TextView)view.findViewById(R.id.spin_S6E4_title);
        	
        	mS5E5View = view.findViewById(R.id.spin_S5E5);
        	mS5E5View.setOnClickListener(this);
        	mS5E5ContentView = (TextView)view.findViewById(R.id.spin_S5E5_content);
        	mS5E5TitleView = (TextView)view.findViewById(R.id.spin_S5E5_title);
        	
        	view.findViewById(R.id.spin_cancel).setOnClickListener(this);
        	view.findViewById(R.id.spin_confirm).setOnClickListener(this);
        	// This must come after every findViewById above, since refreshShowData writes to all
        	// of these views.
        	refreshShowData();
			
			mMenu = new Dialog(mContext,R.style.dialog);
			// Touching outside dismisses the dialog without calling the callback, just like
			// cancel.
			mMenu.setCanceledOnTouchOutside(true);
			mMenu.setContentView(view);
			
			mMenu.show();
		}
		else{
			if(mMenu.isShowing()){
				mMenu.dismiss();
			}
			else{
				//应该根据需要重新刷新界面
				refreshShowData();
				mMenu.show();
			}
		}
	}
	/**
	 * Fills the tip and the three amounts, then highlights S6E5 and clears the other two. It does
	 * not read mSpinType; it relies on showMenu having just reset it to S6E5.
	 */
	private void refreshShowData(){
		mTipView.setText(getTipInfo());
		mS6E5ContentView.setText("旋转后["+mS6E5Money+"]元");
		mS6E4ContentView.setText("旋转后["+mS6E4Money+"]元");
		mS5E5ContentView.setText("旋转后["+mS5E5Money+"]元");
		setUnSelected(mS6E4View, mS6E4TitleView, mS6E4ContentView);
		setUnSelected(mS5E5View, mS5E5TitleView, mS5E5ContentView);
		setSelected(mS6E5View, mS6E5TitleView, mS6E5ContentView);
	}
	/**
	 * The S6E5 and S5E5 rows silently ignore clicks when their amount is under 1, while S6E4 shows
	 * a toast instead. Cancel dismisses without reporting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spin_S6E5:
			if(mS6E5Money>=1)
				refreshSelected(SPINTYPE.S6E5);
			break;
		case R.id.spin_S6E4:
			if(mS6E4Money<1){
				Toast.makeText(mContext, "不支持此旋转方式，请选择其他方式。", Toast.LENGTH_SHORT).show();
			}
			else{
				refreshSelected(SPINTYPE.S6E4);
			}
			break;
		case R.id.spin_S5E5:
			if(mS5E5Money>=1) refreshSelected(SPINTYPE.S5E5);
			break;
		case R.id.spin_cancel:
			mMenu.dismiss();
			break;
		case R.id.spin_confirm:
			mMenu.dismiss();
			// For example, if S6E4 is highlighted and mS6E4Money is 84, the callback receives
			// ("S6E4", 84).
			mCb.spinMatrixCallBack(mSpinType.name(),getMoneyByType());
			break;
		default:
			break;
		}
	}
	public interface SpinMatrixIntf{
		void spinMatrixCallBack(String type,int money);
	}
	/**
	 * Maps mSpinType to the amount that setData cached for it.
	 */
	private int getMoneyByType(){
		int mAfterMoney = 0;
		switch (mSpinType) {
		case S6E5:
			mAfterMoney = mS6E5Money;
			break;
		case S6E4:
			mAfterMoney = mS6E4Money;
			break;
		case S5E5:
			mAfterMoney = mS5E5Money;
			break;
		default:
			break;
		}
		return mAfterMoney;
	}
	/**
	 * Builds the header text with four numbers, each colored spin_top_specila_color: the red
	 * count, the blue count, mZhushu, and the total amount.
	 */
	private SpannableStringBuilder getTipInfo(){
		SpannableStringBuilder mInfoBuilder = new SpannableStringBuilder();
		
		//提示信息
		mInfoBuilder.append("您选择了");
		
		//红球个数
		SpannableString count = new SpannableString(""+mRedCount);
		count.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.spin_top_specila_color)), 0,
				count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfoBuilder.append(count);
		
		mInfoBuilder.append("个红球， ");
		
		//蓝球个数
		count = new SpannableString(""+mBlueCount);
		count.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.spin_top_specila_color)), 0,
				count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfoBuilder.append(count);
		
		mInfoBuilder.append("个蓝球， 共");
		
		//注数
		count = new SpannableString(""+mZhushu);
		count.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.spin_top_specila_color)), 0,
				count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfoBuilder.append(count);
		
		mInfoBuilder.append("注， 共");
		
		//共多少元
		count = new SpannableString(""+2*mZhushu);
		count.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.spin_top_specila_color)), 0,
				count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInfoBuilder.append(count);
		
		mInfoBuilder.append("元。 ");
		return mInfoBuilder;
	}
	/**
	 * Does nothing when the type is already selected. Otherwise it clears all three rows before
	 * highlighting the new one, so exactly one row stays highlighted.
	 */
	private void refreshSelected(SPINTYPE type){
		if(mSpinType != type){
			mSpinType = type; 
			//根据当前选中的方式来适当设置选中效果
			setUnSelected(mS6E5View, mS6E5TitleView, mS6E5ContentView);
			setUnSelected(mS6E4View, mS6E4TitleView, mS6E4ContentView);
			setUnSelected(mS5E5View, mS5E5TitleView, mS5E5ContentView);
			switch (mSpinType) {
			case S6E5:
				setSelected(mS6E5View, mS6E5TitleView, mS6E5ContentView);
				break;
				case S6E4:
				setSelected(mS6E4View, mS6E4TitleView, mS6E4ContentView);
				break;
				case S5E5:
				setSelected(mS5E5View, mS5E5TitleView, mS5E5ContentView);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * A highlighted row gets the menu_selected_new background, and both of its texts take the
	 * accent color.
	 */
	private void setSelected(View bgView,TextView titleView,TextView contentView){
		bgView.setBackgroundResource(R.drawable.menu_selected_new);
		titleView.setTextColor(mContext.getResources().getColor(R.color.spin_top_specila_color));
		contentView.setTextColor(mContext.getResources().getColor(R.color.spin_top_specila_color));
	} 
	/**
	 * Restores the plain background and the separate title and content colors.
	 */
	private void setUnSelected(View bgView,TextView titleView,TextView contentView){
		bgView.setBackgroundResource(R.drawable.rect_white_bg_shape);
		titleView.setTextColor(mContext.getResources().getColor(R.color.spin_item_title_color));
		contentView.setTextColor(mContext.getResources().getColor(R.color.spin_item_content_color));
	}
}
