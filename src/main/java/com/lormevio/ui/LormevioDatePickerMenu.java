/*
 * Shows a drop-down popup with year, month and day wheels and reports the chosen date to an
 * IDateSelectedListener as a year-month-day string with two-digit month and day. The fields mYear,
 * mMonth and mDay hold the date the wheels should show. The constructor seeds them with today,
 * setDate clamps and normalizes a caller's date, and setCurrentDate copies them onto the wheels
 * once those exist. The popup and wheels are built lazily on the first showView, and every show
 * re-applies the stored date. Wheel listeners rebuild the day range when the year or month
 * changes, and the confirm button reads the wheels back into the fields.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lormevio.datautil.NumericWheelAdapter;
import com.lormevio.datautil.OnWheelChangedListener;
import com.lormevio.datautil.WheelView;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LormevioDatePickerMenu {

    private Context ctx;
    /**
     * Built lazily by initView, so it stays null until the first showView.
     */
    public android.widget.PopupWindow pwDate;
    private WheelView wvYear, wvMonth, wvDay;
	private int START_YEAR = 2011;
	private int END_YEAR = 2020;
    /**
     * The popup's dismiss listener clears this flag, so it also resets when the popup closes
     * through an outside tap or either button.
     */
    private boolean isShowing;
    private IDateSelectedListener mListener;
    /**
     * Months with 31 days (list_big) and 30 days (list_little) are held as strings and compared
     * against String.valueOf of a 1-based month. Month 2 matches neither list and falls through to
     * the leap-year check.
     */
    final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
    final List<String> list_little = Arrays.asList("4", "6", "9", "11");
    /**
     * mMonth is 1-based (1..12), while Calendar.MONTH and the month wheel index are 0-based.
     */
    private int mYear, mMonth, mDay;

    public LormevioDatePickerMenu(Context context, IDateSelectedListener listener){
    	isShowing = false;
    	ctx = context;
    	mListener = listener;
    	Calendar calendar = Calendar.getInstance();
    	mYear = calendar.get(Calendar.YEAR);
    	mMonth = calendar.get(Calendar.MONTH) + 1;
    	mDay = calendar.get(Calendar.DAY_OF_MONTH);
    	// This runs before initView, so the wheels are still null here and only the fields are
    	// set.
    	setDate(mYear, mMonth, mDay);
    }
    
    public void showView(View parent){
    	// The first call inflates the layout and builds the popup; later calls reuse it.
    	if(pwDate == null){
    		initView();
    	}
    	// Re-syncs the wheels to the stored date on each show, which discards wheel moves that
    	// were never confirmed.
    	setCurrentDate();
    	isShowing = true;
    	pwDate.showAsDropDown(parent);
    }

    public boolean isShowing(){
    	return isShowing;
    }
    
    public void hideMenu(){
    	if(isShowing()){
    		pwDate.dismiss();
    	}
    }
    
    /**
     * The year is clamped to START_YEAR..END_YEAR first. The lenient default Calendar then
     * normalizes month and day values that overflow, so month 4 with day 31 becomes month 5, day
     * 1. The normalized values are stored and pushed to the wheels if they exist.
     */
    public void setDate(int year,int month,int day){
        if (year > END_YEAR){
        	year=END_YEAR;
        }
        if(year<START_YEAR){
        	year=START_YEAR;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH,day);
        
    	mYear = c.get(Calendar.YEAR);
    	mMonth = c.get(Calendar.MONTH) + 1;
    	mDay = c.get(Calendar.DAY_OF_MONTH);
    	setCurrentDate();
    }
    
    /**
     * Builds the popup content once: the wheels, their day-range listeners, text sizes, buttons
     * and the window itself.
     */
    private void initView() {
    	View view = LayoutInflater.from(ctx).inflate(R.layout.time_layout, null);

        view.findViewById(R.id.v_datetime_bottom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});

        wvYear = (WheelView) view.findViewById(R.id.year);
        // A year wheel's item index equals the year minus START_YEAR, and the listeners and
        // confirm button rely on this when converting back.
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wvYear.setCyclic(true);
        wvYear.setLabel("\u5e74");

        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        wvMonth.setCyclic(true);
        wvMonth.setLabel("\u6708");

        wvDay = (WheelView) view.findViewById(R.id.day);
        // The initial day range comes from the stored month and year: 31 or 30 days by list,
        // otherwise 29 in a Gregorian leap year (divisible by 4 and not by 100, or by 400) and 28
        // in other years.
        wvDay.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(mMonth))) {
            wvDay.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(mMonth))) {
            wvDay.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
                wvDay.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wvDay.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wvDay.setLabel("\u65e5");

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        	
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	
            	// newValue is a wheel index, so adding START_YEAR gives the year. Only February's
            	// range depends on the year.
            	int year_num = newValue + START_YEAR;
            	
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wvMonth.getCurrentItem() + 1))) {
                    wvDay.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wvMonth.getCurrentItem() + 1))) {
                    wvDay.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    // Only the February branch resets the day to the first item. For other months
                    // a year change keeps both the range and the selected day.
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0){
                        wvDay.setAdapter(new NumericWheelAdapter(1, 29));
                        wvDay.setCurrentItem(0);
                        wvDay.postInvalidate();
                    }else{
                        wvDay.setAdapter(new NumericWheelAdapter(1, 28));
                        wvDay.setCurrentItem(0);
                        wvDay.postInvalidate();
                    }
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month index is 0-based, so index 1 gives month 2, which takes the leap-year
                // branch. Every branch resets the day to its first item, because the old day may
                // exceed the new range (31 against 30).
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wvDay.setAdapter(new NumericWheelAdapter(1, 31));
                    wvDay.setCurrentItem(0);
                    wvDay.postInvalidate();
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wvDay.setAdapter(new NumericWheelAdapter(1, 30));
                    wvDay.setCurrentItem(0);
                    wvDay.postInvalidate();
                } else {
                    // The year is derived from the year wheel's current index, using the same leap
                    // rule as above.
                    if (((wvYear.getCurrentItem()+START_YEAR) % 4 == 0 && (wvYear.getCurrentItem()+START_YEAR) % 100 != 0) || (wvYear.getCurrentItem()+START_YEAR) % 400 == 0){
                        wvDay.setAdapter(new NumericWheelAdapter(1, 29));
                        wvDay.setCurrentItem(0);
                        wvDay.postInvalidate();
                    }else{
                        wvDay.setAdapter(new NumericWheelAdapter(1, 28));
                        wvDay.setCurrentItem(0);
                        wvDay.postInvalidate();
                    }
                }
            }
        };
        
        wvYear.addChangingListener(wheelListener_year);//组件注册 
        wvMonth.addChangingListener(wheelListener_month);//组件注册 
        
        // 根据屏幕密度来指定选择器字体的大小
        float density = ctx.getResources().getDisplayMetrics().density;
        int textSize = 0;
        if (density >= 3){
        	textSize = Utility.dip2px(ctx, 20);
        }else if(density>=2){
        	textSize = Utility.dip2px(ctx, 17);
        }else if (density >= 1.5) {
			textSize = Utility.dip2px(ctx, 15);
		}else if(density>=1){
			textSize = Utility.dip2px(ctx, 13);
			// ADDITIONAL_ITEM_HEIGHT is a static field shared by every WheelView, and it is only
			// assigned for densities below 1.5. At higher densities it keeps whatever value it
			// already had.
			WheelView.ADDITIONAL_ITEM_HEIGHT = 18;
		}else if(density<1){
			textSize = Utility.dip2px(ctx, 12);
			WheelView.ADDITIONAL_ITEM_HEIGHT = 15;
		}
        
        wvDay.TEXT_SIZE = textSize;
        wvMonth.TEXT_SIZE = textSize;
        wvYear.TEXT_SIZE = textSize;
        
        Button btnSure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btnCancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btnSure.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// The "00" pattern pads month and day to two digits, so month 3 and day 7 become
				// "03" and "07".
				DecimalFormat df = new DecimalFormat("00");
				// Turns wheel indexes back into values by reversing the offsets used in
				// setCurrentDate.
				mYear = wvYear.getCurrentItem() + START_YEAR;
				mMonth = wvMonth.getCurrentItem() + 1;
				mDay = wvDay.getCurrentItem() + 1;
				
				String date = mYear + "-" + df.format(mMonth) + "-" + df.format(mDay);
				if(mListener != null){
					mListener.onDateSelected(date);
				}
				// Dismissing also fires the dismiss listener, which clears isShowing.
				pwDate.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				pwDate.dismiss();
			}
		});
		pwDate = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent background is set together with setOutsideTouchable so that a tap
		// outside the popup dismisses it.
		pwDate.setBackgroundDrawable(new ColorDrawable(0));
		pwDate.setFocusable(true);
		pwDate.setOutsideTouchable(true);
		
		pwDate.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowing = false;
			}
		});
    }
    
    /**
     * Maps the stored 1-based values to 0-based wheel indexes (year minus START_YEAR, month minus
     * 1, day minus 1). Before initView has run, all three wheels are null and nothing happens.
     */
    private void setCurrentDate(){
        if(wvYear != null || wvMonth != null || wvDay != null){
        	wvYear.setCurrentItem(mYear - START_YEAR);
        	wvMonth.setCurrentItem(mMonth - 1);
        	wvDay.setCurrentItem(mDay - 1);
        }
    }
    
    /**
     * Receives the formatted date only when the confirm button is pressed; cancel and outside taps
     * report nothing.
     */
    public interface IDateSelectedListener{
    	void onDateSelected(String date);
    }
}
