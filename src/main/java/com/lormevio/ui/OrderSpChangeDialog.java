/*
 * A dialog that lists adapter rows with confirm and cancel buttons, sizing the list to its content
 * but capping it to the screen. createView inflates the layout, measures every row and sets the
 * content view. It must run before either button setter, because those setters use the buttons it
 * finds. Clicks go to the caller's listeners with the positive or negative button constant, and
 * nothing here dismisses the dialog.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.lormevio.adapters.OrderSpChangeAdapter;
import com.lormevio.lottery.R;

public class OrderSpChangeDialog extends Dialog {
    private static final String TAG = "OrderSpChangeDialog";
    private static final boolean DEBUG = false;
    Context mContext;
    OrderSpChangeAdapter mAdapter;
    View mDialogView;
    ListView mSpChangeList;
    Button mConfirmBtn;
    Button mCancelBtn;

    DialogInterface.OnClickListener onConfirmClickListener;
    DialogInterface.OnClickListener onCancelClickListener;

    /**
     * These are defaults only; createView replaces both with limits taken from the screen metrics.
     */
    private int mMaxHeight = 600;
    private int mMaxWidth = 400;

    public OrderSpChangeDialog(Context context, int theme, OrderSpChangeAdapter adapter) {
        super(context, theme);
        mContext = context;
        mAdapter = adapter;
    }

    public void createView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // On a 1080x1920 screen this gives caps of 1280 and 1040.
        mMaxHeight = dm.heightPixels * 2 / 3;
        mMaxWidth = dm.widthPixels - 40;

        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sp_change, null);
        mConfirmBtn = (Button)mDialogView.findViewById(R.id.confirm);
        mCancelBtn = (Button)mDialogView.findViewById(R.id.cancel);
        mSpChangeList = (ListView)mDialogView.findViewById(R.id.list);
        mSpChangeList.setAdapter(mAdapter);

        int totalHeight = 0;
        int contentHeight = 0;
        int maxWidth = 0;
        int contentWidth = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            View v = mAdapter.getView(i, null, mSpChangeList);
            // Measuring with 0, 0 passes UNSPECIFIED specs, so each row reports its natural size.
            // The heights are summed and the widest row is kept.
            v.measure(0, 0);
            totalHeight = v.getMeasuredHeight();
            contentHeight += totalHeight;
            contentWidth = v.getMeasuredWidth();
            if (contentWidth > maxWidth) {
                maxWidth = contentWidth;
            }
        }

        // This adds one divider per gap between rows. Ten rows of 150px with 2px dividers give
        // 1518px, which exceeds a 1280 cap, so the list is set to 1280. An empty adapter adds a
        // negative amount and never reaches the cap.
        contentHeight += mSpChangeList.getDividerHeight() * (mAdapter.getCount() - 1);
        ViewGroup.LayoutParams params = mSpChangeList.getLayoutParams();
        // Height and width are overridden only when the content exceeds the cap; otherwise the
        // layout's own params stay in effect.
        if (contentHeight > mMaxHeight) {
            params.height = mMaxHeight;
        }
        if (maxWidth > mMaxWidth) {
            params.width = mMaxWidth;
        }
        mSpChangeList.setLayoutParams(params);

        setContentView(mDialogView);
    }

    public void setOnConfirmClickListener(String text, final OnClickListener listener) {
        mConfirmBtn.setText(text);
        onConfirmClickListener = listener;
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClickListener.onClick(OrderSpChangeDialog.this, BUTTON_POSITIVE);
            }
        });
    }

    public void setOnCancelClickListener(String text, final OnClickListener listener) {
        mCancelBtn.setText(text);
        onCancelClickListener = listener;
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClickListener.onClick(OrderSpChangeDialog.this, BUTTON_NEGATIVE);
            }
        });
    }
}
