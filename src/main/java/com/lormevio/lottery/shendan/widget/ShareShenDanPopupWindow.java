/*
 * Inflates share_shendan_popup into a focusable, full-width popup and keeps the chosen grid
 * position in mSelectPos, which both the grid's click listener and the confirm button use. Tapping
 * a cell moves the adapter's highlight. Confirm dismisses the popup and then hands the position to
 * the GoShareListener as a string, while cancel only dismisses. Call show() to open it at the
 * bottom of the activity's window.
 */
package com.lormevio.lottery.shendan.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lormevio.adapters.HemaiTichengAdapter;
import com.lormevio.lottery.R;

/**
 * Bottom sheet for sharing an order as a "shendan": the user picks the reward percentage (0% to
 * 10%, 5% at first) that followers pay, and the confirm button hands it on as text, e.g. "5".
 */
public class ShareShenDanPopupWindow extends PopupWindow {

    public interface GoShareListener {
        void goToShare(String shareRatio);
    }

    /**
     * Cells 0 to 10; a cell's position is also the value sent on confirm.
     */
    private static final int RATIO_COUNT = 11;

    private final Activity mActivity;
    /**
     * Handed to the adapter before the grid gets it, so cell 5 is highlighted when the popup first
     * shows.
     */
    private int mSelectPos = 5;

    public ShareShenDanPopupWindow(Activity activity, final GoShareListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.share_shendan_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        final HemaiTichengAdapter adapter = new HemaiTichengAdapter(activity, RATIO_COUNT);
        adapter.setSelectPos(mSelectPos);
        GridView grid = (GridView) view.findViewById(R.id.share_shendan_ratio_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mSelectPos = position;
                adapter.setSelectPos(position);
                // Redraws every cell so the old highlight clears.
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.share_shendan_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // listener is called with no null check, so the constructor needs a non-null one.
                listener.goToShare(String.valueOf(mSelectPos));
            }
        });
        view.findViewById(R.id.share_shendan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
