/*
 * ProgressDialog that shows itself while it is being constructed, ignoring a BadTokenException
 * raised when the window cannot be added. It then replaces its content with a layout holding a
 * LoadingProgressBar and blocks cancelling.
 */
package com.lormevio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.lormevio.lottery.R;

public class LoadingBallProgressDialog extends ProgressDialog {
    private static final boolean DEBUG = false;
    public static final String TAG = "LoadingBallProgressDialog";

    private LoadingProgressBar mPb;
    public LoadingBallProgressDialog(Context context) {
        super(context, R.style.bottomDialog);

        try {
            super.show();
        }catch (WindowManager.BadTokenException e) {
        }
        setCancelable(false);
        setContentView(R.layout.progress_dialog_content);
        mPb = (LoadingProgressBar) findViewById(R.id.progressbar);
    }

    /**
     * show and dismiss show and take down the dialog window along with the progress bar.
     */
    @Override
    public void show() {
        super.show();
        mPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // GONE goes through LoadingBall.setVisibility, which stops the animation or schedules its
        // stop before the window closes.
        mPb.setVisibility(View.GONE);
        super.dismiss();
    }
}
