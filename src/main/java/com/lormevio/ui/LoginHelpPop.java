/*
 * Shows a full-screen popup on the login screen offering password recovery, a call to the service
 * phone, and online service. The popup is built lazily on the first showPopWindow; later calls
 * toggle it. Whether the password entry appears is read only while building, so hideForgetPwd must
 * come before the first show. All entries share one click listener, which performs the action and
 * then dismisses the popup.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormevio.lottery.ForgotPasswordActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class LoginHelpPop {
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Read only when the popup view is first built in showPopWindow.
     */
    private boolean mShowForgetPwd;

    public LoginHelpPop(Context context) {
        mContext = context;
        mShowForgetPwd = true;
    }

    /**
     * 隐藏找回密码
     */
    public void hideForgetPwd() {
        // Has an effect only if called before the first showPopWindow; later calls reuse the
        // already built view.
        mShowForgetPwd = false;
    }

    /**
     * The first call inflates, wires and shows the popup centred over parent. Later calls dismiss
     * it if it is showing and show it again otherwise.
     */
    public void showPopWindow(View parent) {
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.login_help_popwindow, null);
            View forgetPwd = view.findViewById(R.id.login_help_forgetpwd);
            View line1 = view.findViewById(R.id.login_help_line1);
            if (mShowForgetPwd) {
                forgetPwd.setOnClickListener(mClickListener);
                forgetPwd.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                forgetPwd.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
            view.findViewById(R.id.login_help_kefucall).setOnClickListener(mClickListener);
            view.findViewById(R.id.login_help_kefuonline).setOnClickListener(mClickListener);
            view.findViewById(R.id.login_help_root).setOnClickListener(mClickListener);
            // Fills the parent window in both directions and takes focus. login_help_root covers
            // that area and dismisses the popup when tapped.
            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setAnimationStyle(R.style.FbWindowStyle);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // Fully transparent background, so only the inflated layout is visible.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        }
    }

    public void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Lets startActivity work when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (v.getId()) {
                case R.id.login_help_forgetpwd:
                    intent.setClass(mContext, ForgotPasswordActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.login_help_kefucall:
                    Utility.callServicePhone(mContext);
                    break;
                case R.id.login_help_kefuonline:
                    String kefuUrl = AppConfig.getInstance(mContext).getKefuUrl();
                    Utility.openKefu(mContext, kefuUrl);
                    break;
                case R.id.login_help_root:
                    dismissPop();
                    break;
                default:
                    break;
            }
            // Runs after every branch, so any click in the popup closes it, including after
            // another screen has been started.
            mPopupWindow.dismiss();
        }
    };
}
