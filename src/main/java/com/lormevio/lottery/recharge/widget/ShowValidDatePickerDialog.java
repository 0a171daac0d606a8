/*
 * A dialog with two non-cyclic wheels for picking a year and a month. The constructor sets the
 * year range from curYear to curYear + 49 and selects the given year and month. The confirm button
 * turns the wheel indexes back into a year and a month (1 to 12), passes them to the listener and
 * dismisses; the other button only dismisses.
 */
package com.lormevio.lottery.recharge.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.widget.wheel.NumericWheelAdapter;
import com.lormevio.lottery.recharge.widget.wheel.WheelView;
import com.lormevio.utils.Logger2;

public class ShowValidDatePickerDialog extends Dialog implements View.OnClickListener {

    private static final int DEFAULT_CURRENT_YEAR = 2017;
    private static final int DEFAULT_START_YEAR = 2017;
    private static final int DEFAULT_END_YEAR = 2067;
    private static final String TAG = "ShowValidDatePickerDialog";
    private Activity activity;
    private View rootView;

    private OnClickListener listener;
    private WheelView wv_year;
    private WheelView wv_month;

    /**
     * The constructor always overwrites these defaults with values based on curYear.
     */
    private int currentYear = DEFAULT_CURRENT_YEAR;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;

    private float lineSpacingMultiplier = 1.6f;

    public ShowValidDatePickerDialog(Activity context, int curYear, int curMonth, OnClickListener listener) {
        super(context, R.style.TwoButtonDialog);
        this.activity = context;
        this.listener = listener;
        rootView = inflaterContentView();
        setContentView(rootView, getLayoutParams());

        this.startYear = curYear;
        // With curYear Y, the year wheel covers Y to Y + 49, and index 0 (year Y) is selected
        // first.
        endYear = startYear + 49;
        currentYear = startYear;
        initDatePicker(currentYear, curMonth);
    }

    private ViewGroup.LayoutParams getLayoutParams() {
        final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // The dialog is 85% of the display width and as tall as its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (display.getWidth() * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    private void initDatePicker(int year, int month) {
        wv_year = (WheelView) rootView.findViewById(R.id.year);
        wv_year.setLabel("年");
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // Wheel positions are offsets: the year index is year minus startYear, and the month index
        // is month minus 1. For example, month 5 becomes index 4.
        wv_year.setCurrentItem(year - startYear);
        wv_year.setCyclic(false);
        wv_month = (WheelView) rootView.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCurrentItem(month - 1);
        wv_month.setLabel("月");
        wv_month.setCyclic(false);

        rootView.findViewById(R.id.dialog_double_button_left).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_double_button_right).setOnClickListener(this);
        wv_month.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_year.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    private View inflaterContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_cvv_dialog, null, false);
    }

    public void setCurrentTime(int year, int month) {
        // Does nothing before the wheels exist. A year before startYear would give a negative
        // index.
        if (wv_year == null || wv_month == null) {
            return;
        }

        currentYear = year;
        wv_year.setCurrentItem(year - startYear);
        wv_month.setCurrentItem(month - 1);
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        // Only the field changes; onClick and setCurrentTime read startYear as the offset between
        // wheel index and year.
        this.startYear = startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_double_button_right:
                // This reverses the offsets from initDatePicker. A year index of 3 with startYear
                // Y gives Y + 3, and a month index of 4 gives 5.
                int year = wv_year.getCurrentItem() + startYear;
                int monthOfYear = wv_month.getCurrentItem() + 1;
                Logger2.info(TAG, "年 = " + year);
                Logger2.info(TAG, "月 = " + monthOfYear);
                if (listener != null) {
                    listener.onClick(year, monthOfYear);
                }
                dismiss();
                break;
            case R.id.dialog_double_button_left:
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void onClick(int year, int monthOfYear);
    }

}
