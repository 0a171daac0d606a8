/*
 * Shows the about page: app version, service phone, and rows that open the app market listing,
 * dial the service line, open the official site, or fetch a feature-introduction URL. The feature
 * fetch is asynchronous: loadFunctionIntroductionInfo shows a progress indicator and hands
 * mHandler to FunctionIntroductionRunnable, and the handler later hides the progress and opens the
 * returned URL as a web page. Tapping the logo feeds a click-timing sequence, kept in
 * isFirstClick, mStartTime and mCount, that opens DebugActivity after five quick taps.
 */
package com.lormevio.lottery.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.request.FunctionIntroductionRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

/**
 * 彩票中心-关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The handler matches this what value to open the feature-introduction page; a message with
     * any other what still hides the progress indicator.
     */
    public static final int MSG_FUNCTIONINTRODUCTION = 1;
    private static final String TAG = "AboutUsActivity";
    private static final String OFFICIAL_WEBSITE = "http://www.official.example/";
    //调试页面的入口控制
    private boolean isFirstClick = true;
    private long mStartTime = -1;
    private int mCount = 0;
    /**
     * Taps counted before the one that opens the debug page; the check runs before the current tap
     * is counted, so 4 here means the fifth tap triggers it.
     */
    private final int mClickCount = 5 - 1;
    /**
     * Longest gap in milliseconds between consecutive logo taps for a tap to be counted.
     */
    private final int mMinDuration = 600;
    /**
     * A tap more than this many milliseconds after the last counted tap clears the sequence, and
     * that tap itself is not counted.
     */
    private final int mAllDruation = 1500;
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // The handler can fire after the page is gone, so it drops the message instead of
            // touching the UI or starting a web page.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case MSG_FUNCTIONINTRODUCTION:
                    // Only a String payload is treated as the URL; a null or other object leaves
                    // the progress hidden and opens nothing.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String url = msg.obj.toString();
                        Utility.openWebPage(AboutUsActivity.this, url, "功能介绍");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void resetTimer() {
        mStartTime = -1;
        mCount = 0;
        isFirstClick = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_aboutus);
        initViews();
    }

    private void initViews() {
        TextView centerTV = (TextView) super.findViewById(R.id.label_center);
        centerTV.setText(R.string.about_us);
        centerTV.setOnClickListener(this);

        String versionName = Utility.getVersionName(this);
        TextView versionTV = (TextView) super.findViewById(R.id.aboutus_app_version);
        versionTV.setText("V" + versionName);

        String kefuNumber = AppConfig.getInstance(this).getKefuPhoneOrDefault();
        TextView telephoneTV = (TextView) super.findViewById(R.id.aboutus_service_phone);
        telephoneTV.setText(kefuNumber);
        super.findViewById(R.id.aboutus_app_logo).setOnClickListener(this);//支持5次点击来进入调试模式
        super.findViewById(R.id.aboutus_enjoy_good_rl).setOnClickListener(this);
        super.findViewById(R.id.aboutus_service_phone_rl).setOnClickListener(this);
        /*官方地址*/
        TextView officialLabel = (TextView) super.findViewById(R.id.aboutus_official_website);
        int appId = Utility.getAppType();
        View divider1 = super.findViewById(R.id.aboutus_divider_1);
        View functionRL = super.findViewById(R.id.aboutus_function_introduction_rl);

        // Returning here also skips attaching click listeners, so for other app types the hidden
        // rows never react.
        if (appId != 0 && appId != 1) {
            // 仅 appId 为 0 或 1 时展示功能介绍和官方网站
            divider1.setVisibility(View.GONE);
            functionRL.setVisibility(View.GONE);
            officialLabel.setVisibility(View.GONE);
            return;
        }

        divider1.setVisibility(View.VISIBLE);
        functionRL.setVisibility(View.VISIBLE);
        functionRL.setOnClickListener(this);
        officialLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutus_app_logo:
                gotoDebugPage();
                break;
            case R.id.aboutus_enjoy_good_rl://打开应用市场详情页
                if (!Utility.isNetworkAvailable(this)) {
                    DialogUtils.showNoNetworkDialog(this);
                    return;
                }
                gotoEnjoyGoodPage();
                break;
            case R.id.aboutus_service_phone_rl://服务电话
                Utility.callServicePhone(AboutUsActivity.this);
                break;
            case R.id.aboutus_official_website://官方网站
                Utility.openInBrowser(AboutUsActivity.this, OFFICIAL_WEBSITE);
                break;
            case R.id.label_center:
                super.finish();
                break;
            case R.id.aboutus_function_introduction_rl:
                loadFunctionIntroductionInfo();
                break;
        }
    }

    private void gotoEnjoyGoodPage() {
        try {
            String url = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Logger2.warn(TAG, "您的设备没有安装应用市场");
        }
    }

    /**
     * 请求服务器获取功能介绍的app信息
     */
    private void loadFunctionIntroductionInfo() {
        if (!Utility.isNetworkAvailable(this)) {
            super.showToast(R.string.network_not_connected);
            return;
        }
        super.showLoadingProgress();
        String versionName = Utility.getVersionName(this);
        // Dots are stripped from the version name to form the config path key, so 2.3.1 becomes
        // 231.
        String url = UrlConfig.getPathConfigUrl(versionName.replace(".", ""));
        Logger2.debug(TAG, "versionName = " + versionName + ", url = " + url);
        new FunctionIntroductionRunnable(this, mHandler, url).register2();
    }

    /**
     * Trace with taps 300 ms apart: the first tap sets mStartTime and counts to 1, the next three
     * count to 4, and the fifth finds mCount at 4, opens DebugActivity and resets. A tap 800 ms
     * after the last counted one neither counts nor restarts the clock; one over 1500 ms after it
     * resets, so the following tap starts a new run.
     */
    private void gotoDebugPage() {
        if (isFirstClick) {
            mStartTime = System.currentTimeMillis();
            isFirstClick = false;
        }
        if (mStartTime != -1) {
            if (mCount >= mClickCount) {
                super.showToast("恭喜您打开调试模式");
                Intent intent = new Intent(this, DebugActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(intent);
                //计时关闭
                resetTimer();
            }
            // After a launch mStartTime is -1, so the elapsed time is huge: this check fails and
            // the next one just resets again.
            if (System.currentTimeMillis() - mStartTime < mMinDuration) {
                mStartTime = System.currentTimeMillis();
                mCount++;
            }
            if (System.currentTimeMillis() - mStartTime > mAllDruation) {
                resetTimer();
            }
        }
    }

}
