/*
 * Builds a TwoButtonDialog with a title, a message and only a positive button, inside a bare
 * Activity. It clicks confirm and checks that the listener got the dialog and BUTTON_POSITIVE. It
 * then checks that the absent cancel button and its divider are GONE.
 */
package com.lormevio.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.lormevio.lottery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Running on a plain Application keeps the app's own application class out of this dialog-only
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwoButtonDialogTest {

    /**
     * Filled in by the click listener. The assertions read these fields after the click.
     */
    private int mWhich;
    private DialogInterface mDialog;

    @Test
    public void positiveButtonCallsBackWithTheDialogAndAMissingButtonIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwoButtonDialog dialog = new TwoButtonDialog.Builder(activity).setTitle("提示").setMessage("确认?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mDialog = d;
                        mWhich = which;
                    }
                }).create();
        dialog.show();
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(dialog, mDialog);
        assertEquals(DialogInterface.BUTTON_POSITIVE, mWhich);
        assertEquals(View.GONE, dialog.findViewById(R.id.cancle_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_devide_line).getVisibility());
    }
}
