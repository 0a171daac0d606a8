/*
 * Shows three sort tabs, two of them with an ascending or descending arrow, and reports the chosen
 * column and direction to a listener. onClick keeps two pieces of state: focusPosition, the index
 * of the focused tab, and order, the direction. Tapping a new tab focuses it in DESC, while
 * tapping the focused tab flips between DESC and ASC. The update helpers then recolour the labels
 * and show only the focused tab's arrow, and the listener receives both values. setCurrentTabIndex
 * drives the same path through performClick.
 */
package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class GodOrderSortView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * These values match focusPosition as passed to the listener, in the order the tabs are
	 * handled in onClick.
	 */
	public static final int AMOUNTMONEY = 0;
	public static final int STARTMONEY  = 1;
	public static final int POPULARITY  = 2;
	
	/**
	 * ASC and DESC are the only values the listener receives for order.
	 */
	public static final int ASC = 0;
	public static final int DESC = 1;

	private static final int COLOR_FOCUS = Color.parseColor("#ff552e");
	private static final int COLOR_UNFOCUS = Color.parseColor("#191919");

	private View llAmountMoney;
	private View llStartMoney;
	private View llPopularity;
	
	private TextView tvAmountMoney;
	private TextView tvStartMoney;
	private TextView tvPopularity;
	
	private ImageView ivAmountMoney;
	private ImageView ivStartMoney;
	
	private OnGodOrderSortStateChangeListener listener;
	
	/**
	 * Mirrors the view's enabled state; onClick checks this field, so a disabled view ignores both
	 * taps and setCurrentTabIndex.
	 */
	private boolean enabled = true;
	
	/**
	 * Both fields start at -1 and stay there until the first handled click, so the first tap on
	 * any tab always yields DESC.
	 */
	private int order = -1;
	
	private int focusPosition = -1;
	
	public GodOrderSortView(Context context) {
		this(context, null);
	}

	public GodOrderSortView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GodOrderSortView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	private void initViews(Context context){
		View v = View.inflate(context, R.layout.layout_godordersort, this);
		
		llAmountMoney = v.findViewById(R.id.ordersort_amountmoney_ll);
		llStartMoney = v.findViewById(R.id.ordersort_startmoney_ll);
		llPopularity = v.findViewById(R.id.ordersort_popularity_ll);
		
		tvAmountMoney = (TextView) v.findViewById(R.id.ordersort_amountmoney);
		tvStartMoney = (TextView) v.findViewById(R.id.ordersort_startmoney);
		tvPopularity = (TextView) v.findViewById(R.id.ordersort_popularity);
		
		ivAmountMoney = (ImageView) v.findViewById(R.id.ordersort_amountmoney_sort);
		ivStartMoney = (ImageView) v.findViewById(R.id.ordersort_startmoney_sort);
		tvStartMoney =(TextView) v.findViewById(R.id.ordersort_startmoney);
		
		llAmountMoney.setOnClickListener(this);
		llStartMoney.setOnClickListener(this);
		llPopularity.setOnClickListener(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}
	
	public void setCurrentTabIndex(int position){
		// Any index outside 0 to 2 selects the first tab; calling this for the tab already focused
		// flips its order, because it goes through the same click path.
		switch (position) {
		case 0:
			llAmountMoney.performClick();
			break;
		case 1:
			llStartMoney.performClick();
			break;
		case 2:
			llPopularity.performClick();
			break;
		default:
			llAmountMoney.performClick();
			break;
		}
	}
	
	public void setOnGodOrderSortStateChangeListener(OnGodOrderSortStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if(!enabled){
			return;
		}
		
		switch (v.getId()) {
		case R.id.ordersort_amountmoney_ll:
			if(focusPosition != 0){
				order = DESC;
				focusPosition = 0;
			}else{
				// Example: with tab 0 focused and order DESC, a second tap gives ASC and a third
				// gives DESC again.
				if(order == DESC){
					order = ASC;
				}else{
					order = DESC;
				}
			}
			
			// All three helpers run, so the tabs that lose focus reset their colour and hide their
			// arrow.
			updateAmountMoney(true);
			updateStartMoney(false);
			updatePopularity(false);
			break;
		case R.id.ordersort_startmoney_ll:
			if(focusPosition != 1){
				order = DESC;
				focusPosition = 1;
			}else{
				if(order == DESC){
					order = ASC;
				}else{
					order = DESC;
				}
			}
			
			updateAmountMoney(false);
			updateStartMoney(true);
			updatePopularity(false);
			break;
		case R.id.ordersort_popularity_ll:
			if(focusPosition != 2){
				order = DESC;
				focusPosition = 2;
			}else{
				if(order == DESC){
					order = ASC;
				}else{
					order = DESC;
				}
			}
			
			updateAmountMoney(false);
			updateStartMoney(false);
			updatePopularity(true);
			
			break;
		default:
			break;
		}
		
		// Called after every handled click, including repeated taps on the focused tab.
		if(listener != null){
			listener.onGodOrderSortStateChange(focusPosition, order);
		}
	}

	private void updateAmountMoney(boolean focus){
		if(focus){
			tvAmountMoney.setTextColor(COLOR_FOCUS);
			tvStartMoney.setTextColor(COLOR_UNFOCUS);
			tvPopularity.setTextColor(COLOR_UNFOCUS);
			ivStartMoney.setVisibility(INVISIBLE);
			
			ivAmountMoney.setVisibility(VISIBLE);
			
			if(order == DESC){
				ivAmountMoney.setImageResource(R.drawable.icon_sort_desc);
			}else{
				ivAmountMoney.setImageResource(R.drawable.icon_sort_asc);
			}
		}else{
			tvAmountMoney.setTextColor(COLOR_UNFOCUS);
			ivAmountMoney.setVisibility(INVISIBLE);
		}
	}
	
	private void updateStartMoney(boolean focus){
		if(focus){
			tvStartMoney.setTextColor(COLOR_FOCUS);
			tvAmountMoney.setTextColor(COLOR_UNFOCUS);
			tvPopularity.setTextColor(COLOR_UNFOCUS);
			
			ivAmountMoney.setVisibility(INVISIBLE);
			
			ivStartMoney.setVisibility(VISIBLE);
			
			if(order == DESC){
				ivStartMoney.setImageResource(R.drawable.icon_sort_desc);
			}else{
				ivStartMoney.setImageResource(R.drawable.icon_sort_asc);
			}
		}else{
			tvStartMoney.setTextColor(COLOR_UNFOCUS);
			ivStartMoney.setVisibility(INVISIBLE);
		}
	}
	
	private void updatePopularity(boolean focus){
		if(focus){
			// This tab has no arrow; the other two arrows are hidden by the calls that pass false
			// for those tabs.
			tvPopularity.setTextColor(COLOR_FOCUS);
			tvAmountMoney.setTextColor(COLOR_UNFOCUS);
			tvStartMoney.setTextColor(COLOR_UNFOCUS);
		}else{
			tvPopularity.setTextColor(COLOR_UNFOCUS);
		}
	}
	
	/**
	 * orderby is the focused tab index and order is ASC or DESC.
	 */
	public interface OnGodOrderSortStateChangeListener{
		void onGodOrderSortStateChange(int orderby, int order);
	}
}
