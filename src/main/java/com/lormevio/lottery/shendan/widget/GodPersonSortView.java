/*
 * Shows four mutually exclusive sort tabs and reports the selected index to a listener. onClick
 * changes focusPosition and recolours the labels only when a different tab is tapped. It still
 * notifies the listener on every handled tap, so a repeat tap sends the same index again.
 * setCurrentTabIndex reuses that path through performClick, and setEnabled(false) makes onClick
 * ignore taps.
 */
package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class GodPersonSortView extends LinearLayout implements View.OnClickListener{
	/**
	 * These constants equal the focusPosition values passed to the listener, in the order of the
	 * tabs in onClick.
	 */
	public static final int TOGETHER = 0;
	public static final int HITRATE = 1;
	public static final int RETURNRATE = 2;
	public static final int AWARD = 3;

	private static final int COLOR_FOCUS = Color.parseColor("#ff552e");
	private static final int COLOR_UNFOCUS = Color.parseColor("#191919");
	
	private TextView tvTogether;
	private TextView tvHitRate;
	private TextView tvReturnRate;
	private TextView tvAward;
	
	private OnGodOrderSortStateChangeListener listener;
	
	/**
	 * A separate copy of the enabled state, consulted by onClick before any tab is handled.
	 */
	private boolean enabled = true;
	
	/**
	 * -1 means no tab has been chosen yet, so the first tap on any tab always counts as a change.
	 */
	private int focusPosition = -1;
	
	public GodPersonSortView(Context context) {
		this(context, null);
	}

	public GodPersonSortView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GodPersonSortView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	private void initViews(Context context){
		View v = View.inflate(context, R.layout.layout_godpersonsort, this);
		
		tvTogether = (TextView) v.findViewById(R.id.personsort_together);
		tvHitRate = (TextView) v.findViewById(R.id.personsort_hitrate);
		tvReturnRate = (TextView) v.findViewById(R.id.personsort_returnrate);
		tvAward = (TextView) v.findViewById(R.id.personsort_award);
		
		tvTogether.setOnClickListener(this);
		tvHitRate.setOnClickListener(this);
		tvReturnRate.setOnClickListener(this);
		tvAward.setOnClickListener(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}
	
	public void setCurrentTabIndex(int position){
		// Indexes outside 0 to 3 fall back to the first tab.
		switch (position) {
		case 0:
			tvTogether.performClick();
			break;
		case 1:
			tvHitRate.performClick();
			break;
		case 2:
			tvReturnRate.performClick();
			break;
		case 3:
			tvAward.performClick();
			break;
		default:
			tvTogether.performClick();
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
		case R.id.personsort_together:
			// The guard skips recolouring when the tapped tab is already focused.
			if(focusPosition != 0){
				focusPosition = 0;
				updateTogether(true);
				updateHitRate(false);
				updateReturnRate(false);
				updateAward(false);
			}
			break;
		case R.id.personsort_hitrate:
			if(focusPosition != 1){
				focusPosition = 1;
				updateTogether(false);
				updateHitRate(true);
				updateReturnRate(false);
				updateAward(false);
			}
			break;
		case R.id.personsort_returnrate:
			if(focusPosition != 2){
				focusPosition = 2;
				updateTogether(false);
				updateHitRate(false);
				updateReturnRate(true);
				updateAward(false);
			}
			break;
		case R.id.personsort_award:
			if(focusPosition != 3){
				focusPosition = 3;
				updateTogether(false);
				updateHitRate(false);
				updateReturnRate(false);
				updateAward(true);
			}
			break;
		default:
			break;
		}
		
		if(listener != null){
			listener.onGodOrderSortStateChange(focusPosition);
		}
	}

	/**
	 * Called with true, each helper sets the colour of the whole row, so exactly one label ends up
	 * in the focus colour; the later calls with false only repeat the unfocused colour.
	 */
	private void updateTogether(boolean focus){
		if(focus){
			tvTogether.setTextColor(COLOR_FOCUS);
			tvHitRate.setTextColor(COLOR_UNFOCUS);
			tvReturnRate.setTextColor(COLOR_UNFOCUS);
			tvAward.setTextColor(COLOR_UNFOCUS);
		}else{
			tvTogether.setTextColor(COLOR_UNFOCUS);
		}
	}
	
	private void updateHitRate(boolean focus){
		if(focus){
			tvHitRate.setTextColor(COLOR_FOCUS);
			tvTogether.setTextColor(COLOR_UNFOCUS);
			tvReturnRate.setTextColor(COLOR_UNFOCUS);
			tvAward.setTextColor(COLOR_UNFOCUS);
		}else{
			tvHitRate.setTextColor(COLOR_UNFOCUS);
		}
	}
	
	private void updateReturnRate(boolean focus){
		if(focus){
			tvReturnRate.setTextColor(COLOR_FOCUS);
			tvTogether.setTextColor(COLOR_UNFOCUS);
			tvHitRate.setTextColor(COLOR_UNFOCUS);
			tvAward.setTextColor(COLOR_UNFOCUS);
		}else{
			tvReturnRate.setTextColor(COLOR_UNFOCUS);
		}
	}
	
	private void updateAward(boolean focus){
		if(focus){
			tvAward.setTextColor(COLOR_FOCUS);
			tvReturnRate.setTextColor(COLOR_UNFOCUS);
			tvTogether.setTextColor(COLOR_UNFOCUS);
			tvHitRate.setTextColor(COLOR_UNFOCUS);
		}else{
			tvAward.setTextColor(COLOR_UNFOCUS);
		}
	}
	
	/**
	 * Shares its name with the interface in GodOrderSortView but takes only the tab index, with no
	 * direction.
	 */
	public interface OnGodOrderSortStateChangeListener{
		void onGodOrderSortStateChange(int orderby);
	}
}
