/*
 * Base activity that keeps a static, process-wide list of activities in creation order and counts
 * resumed activities to tell whether the app is in the foreground. onCreate adds each instance to
 * the list and onDestroy removes it. onResume and onPause raise and lower the counter. onStop
 * flags the instance when no activity is resumed, so its next onResume runs dealFromBackground to
 * refresh route and startup data. Transition animations are handed over through static "next"
 * fields that the new instance copies in onCreate, then applies on window attach and in finish.
 * The class also holds shared helpers for a toast, a loading dialog, a network check and
 * permission results.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.base.utils.RouteDomainHelper;
import com.lormevio.lottery.base.utils.StartupRequests;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.utils.ActivityStackManager;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.LinkedList;
import java.util.List;

/**
 * 基础的Activity
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog mLoadingProgress;
    private static final String TAG = "BaseActivity";
    private static final boolean DEBUG = false;
    private boolean mIsStop = false;
    private boolean mIsDestroy;

    /**
     * Static hand-off slots: setNextPendingTransition stores animations here before the next
     * activity starts, and that activity's onCreate copies them and then clears them.
     */
    private static int nextEnterAnimWhenStarting = 0, nextExitAnimWhenStarting = 0,
            nextEnterAnimWhenFinishing = 0, nextExitAnimWhenFinishing = 0;

    /**
     * Per-instance animations, where zero means no override. The starting pair is used once in
     * onAttachedToWindow and the finishing pair once in finish.
     */
    private int mEnterAnimWhenStarting, mExitAnimWhenStarting,
            mEnterAnimWhenFinishing, mExitAnimWhenFinishing;

    /**
     * Shared by all instances and ordered by addToTask, so the last element is the most recently
     * added activity.
     */
    private static LinkedList<Activity> mActivityStack
            = new LinkedList<Activity>();

    /**
     * Number of resumed activities. When A starts B, A's onPause runs before B's onResume, and A's
     * onStop runs after it, so the count is back to 1 by the time A checks it in onStop.
     */
    private static int mLiveActivityNum = 0;

    private boolean mProgressCancelable = true;

    private boolean windowAttached = true;

    /**
     * When true, emptying the list calls quitApp; clearTask sets it to false for one clear, and
     * removeFromTask sets it back to true when the list empties.
     */
    private static boolean sEmptyKillApp = true;

    private static boolean sIsFirstIn = false;

    protected Toast toast;

    protected ActivityStackManager mStackManager;
    protected boolean isComeFromBackground;
    private PremissionCallbackListerner callbackListerner;

    public BaseActivity() {
        mStackManager = ActivityStackManager.getInstance();
        isComeFromBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLiveActivityNum++;
        // Flag set in onStop when the app went to background while this instance was stopped.
        if (isComeFromBackground) {
            Logger2.log(TAG, "come from background");
            isComeFromBackground = false;
            dealFromBackground();
        }
        AnalyticsHelper.onResume(this);
        // Logs the class name with the package prefix removed, e.g.
        // "com.lormevio.lottery.MainActivity" becomes ".MainActivity".
        Logger2.log(TAG, getComponentName().getClassName().replace(getPackageName(), "")); //去掉包名
    }

    protected BaseActivity getContext() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLiveActivityNum--;
        AnalyticsHelper.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStop = true;
        // If no activity is resumed after this one stops, the app has left the foreground; the
        // flag makes this instance's next onResume trigger a refresh.
        if (!isAppInForeground()) {
            isComeFromBackground = true;
        }
    }

    private void dealFromBackground() {
        // Without a network the refresh is skipped, and since onResume already cleared the flag,
        // it waits for the next return from background.
        if (Utility.isNetworkAvailable(getApplicationContext())){
            RouteDomainHelper.checkRouteLines(this);
            StartupRequests.fetchStartupConfig();
            StartupRequests.fetchIssuedDomain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToTask(this);
        KeyboardUtil.init(getApplication());
        // Takes the animations queued by setNextPendingTransition; each pair is copied only if
        // either of its values is non-zero.
        if (nextEnterAnimWhenStarting != 0 || nextExitAnimWhenStarting != 0) {
            mEnterAnimWhenStarting = nextEnterAnimWhenStarting;
            mExitAnimWhenStarting = nextExitAnimWhenStarting;
        }
        if (nextEnterAnimWhenFinishing != 0 || nextExitAnimWhenFinishing != 0) {
            mEnterAnimWhenFinishing = nextEnterAnimWhenFinishing;
            mExitAnimWhenFinishing = nextExitAnimWhenFinishing;
        }
        // Clears the static slots, so the queued animations apply to this one activity only.
        setNextPendingTransition(0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        removeFromTask(this);
        mIsDestroy = true;
        // Dismisses the dialog so it does not outlive the activity.
        hideLoadingProgress();
        super.onDestroy();
    }

    public static Activity getTopActivity() {
        // LinkedList.getLast throws NoSuchElementException when the list is empty.
        return mActivityStack.getLast();
    }

    public static synchronized void addToTask(Activity activity) {
        // Removing first keeps a single entry per activity and moves a re-added activity to the
        // end.
        mActivityStack.remove(activity);
        mActivityStack.add(activity);
    }

    public static int getTaskActivities() {
        return mActivityStack.size();
    }

    public boolean hasActivity(String tagActicity) {
        // Matches any substring of the list's string form, which is built from each activity's
        // toString.
        return mActivityStack.toString().contains(tagActicity);
    }

    public static synchronized void removeFromTask(Activity activity) {
        mActivityStack.remove(activity);
        // When the last activity leaves, quitApp runs unless clearTask disarmed it; in that case
        // the flag is only re-armed.
        if (mActivityStack.isEmpty()) {
            if (sEmptyKillApp) {
                //清空的情况下才退出
                quitApp(activity.getApplicationContext());
            } else {
                sEmptyKillApp = true;
            }
        }
    }

    public static synchronized void clearTaskExceptMain() {
        // finish only schedules destruction, and each activity removes itself later in onDestroy,
        // so the list is not changed during this loop.
        for (Activity activity2 : mActivityStack) {
            if (!(activity2 instanceof MainActivity)) {
                activity2.finish();
            }
        }
    }

    public static synchronized void clearTask() {
        // Disarms the quit, so emptying the list through this call does not run quitApp; an empty
        // list leaves the flag unchanged.
        if (!mActivityStack.isEmpty()) {
            sEmptyKillApp = false;
        }
        for (Activity activity : mActivityStack) {
            activity.finish();
        }
    }

    public static synchronized void clearTaskExcept(Activity activity2) {
        for (Activity activity : mActivityStack) {
            if (activity != activity2) {
                activity.finish();
            }
        }
    }

    public static void quitApp(Context context) {
    }

    public static boolean isAppInForeground() {
        // True while at least one activity is between onResume and onPause, including changes made
        // through addLiveActivityNum and decLiveActivityNum.
        return mLiveActivityNum > 0;
    }

    public static boolean isFirstIn() {
        return sIsFirstIn;
    }

    public static void setFirstIn(boolean isFirstIn) {
        sIsFirstIn = isFirstIn;
    }

    // 拦截长按menu键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes a long press of the menu key so default handling never sees it; every other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Call before startActivity; the values go to whichever BaseActivity is created next.
     */
    public static void setNextPendingTransition(int nextEnterAnimWhenStarting, int nextExitAnimWhenStarting
            , int nextEnterAnimWhenFinishing, int nextExitAnimWhenFinishing) {
        BaseActivity.nextEnterAnimWhenStarting = nextEnterAnimWhenStarting;
        BaseActivity.nextExitAnimWhenStarting = nextExitAnimWhenStarting;
        BaseActivity.nextEnterAnimWhenFinishing = nextEnterAnimWhenFinishing;
        BaseActivity.nextExitAnimWhenFinishing = nextExitAnimWhenFinishing;
    }

    protected void setPendingTransition(int enterAnimWhenStarting, int exitAnimWhenStarting
            , int enterAnimWhenFinishing, int exitAnimWhenFinishing) {
    }

    /**
     * Replaces this instance's animations, e.g. to change how it will close.
     */
    protected void setNewPendingTransition(int enterAnimWhenStarting, int exitAnimWhenStarting
            , int enterAnimWhenFinishing, int exitAnimWhenFinishing) {
        mEnterAnimWhenStarting = enterAnimWhenStarting;
        mExitAnimWhenStarting = exitAnimWhenStarting;
        mEnterAnimWhenFinishing = enterAnimWhenFinishing;
        mExitAnimWhenFinishing = exitAnimWhenFinishing;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the opening animation once, then zeroes the pair so a later reattach does not
        // apply it again.
        if (mEnterAnimWhenStarting != 0 || mExitAnimWhenStarting != 0) {
            // 这里设置窗口显示的时候的动画
            overridePendingTransition(mEnterAnimWhenStarting, mExitAnimWhenStarting);
            mEnterAnimWhenStarting = 0;
            mExitAnimWhenStarting = 0;
        }
        windowAttached = true;
    }

    @Override
    public void finish() {
        Utility.releaseActivity(this);
        mIsDestroy = true;
        // overridePendingTransition takes effect for the closing transition when called right
        // after finish, hence the order.
        super.finish();
        // 这里设置窗口关闭的时候的动画
        if (mEnterAnimWhenFinishing != 0 || mExitAnimWhenFinishing != 0) {
            overridePendingTransition(mEnterAnimWhenFinishing, mExitAnimWhenFinishing);
            mEnterAnimWhenFinishing = 0;
            mExitAnimWhenFinishing = 0;
        }
    }

    /**
     * finish所有activity退出App
     */
    public void exit() {
        // Activities stay in the list until their onDestroy, so this index loop reaches each of
        // them; the push service is stopped afterwards.
        for (int i = 0; i < mActivityStack.size(); i++) {
            mActivityStack.get(i).finish();
        }
        PushManager.stopWork(getApplicationContext());
    }

    public static void addLiveActivityNum() {
        mLiveActivityNum++;
    }

    public static void decLiveActivityNum() {
        mLiveActivityNum--;
    }

    public boolean isStop() {
        return mIsStop;
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    public void showToast(CharSequence str) {
        if (!TextUtils.isEmpty(str)) {
            // Reuses one Toast per activity, so a new message replaces the text on screen instead
            // of queuing another toast; empty or null text is ignored.
            if (toast == null)
                toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            else {
                toast.setText(str);
            }
            toast.show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void onDetachedFromWindow() {
        hideLoadingProgress();
        windowAttached = false;
        super.onDetachedFromWindow();
    }

    public boolean isWindowAttached() {
        return windowAttached;
    }

    /**
     * 显示载入progress
     */
    public void showLoadingProgress() {
        // The dialog is only shown while the window is attached; it is created once and kept from
        // touches outside.
        if (windowAttached) {
            if (mLoadingProgress == null) {
                mLoadingProgress = Utility.createProgressDialog(this);
                mLoadingProgress.setCanceledOnTouchOutside(false);
            }

            // The cancelable flag is applied on every show, so setProgressCancelable takes effect
            // at the next show.
            mLoadingProgress.setCancelable(mProgressCancelable);
            mLoadingProgress.show();
        }
    }

    /**
     * 隐藏载入progress
     */
    public void hideLoadingProgress() {
        if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
            mLoadingProgress.dismiss();
        }
    }

    protected void setProgressCancelable(boolean cancelable) {
        mProgressCancelable = cancelable;
    }

    protected boolean isNetConneted() {
        // With no network it shows a dialog and returns false, so callers can simply return.
        if (Utility.isNetworkAvailable(this)) {
            return true;
        } else {
            DialogUtils.showNoNetworkDialog(this);
            return false;
        }
    }

    /**
     * 从底部开始activity动画
     */
    public void StartActvitiyWithAnim(Intent intent) {
        // Starts only while the window is attached; the new activity slides in from the bottom and
        // the current one has no exit animation.
        if (isWindowAttached()) {
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        }
    }

    public List<String> findDeniedPermissions(String... perms) {
        return PermissionHelper.getDeniedPermissions(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the listener last stored by setPremissionBack.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, callbackListerner);
    }

    public void setPremissionBack(PremissionCallbackListerner premissionBack) {
        this.callbackListerner = premissionBack;
    }
}
