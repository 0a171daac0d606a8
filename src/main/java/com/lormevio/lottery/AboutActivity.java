/*
 * About screen that shows the app version and closes when the centre title is tapped. A quick
 * series of taps on the logo opens DebugActivity. The tap series is tracked in mStartTime, mCount
 * and isFirstClick, and resetTimer restores all three.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.utils.Utility;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private boolean isFirstClick = true;
    private long mStartTime = -1;
    private int mCount = 0;
    /**
     * Tap rules fixed in the constructor: 4 counted taps, each under 600 ms after the previous
     * one, with a restart after 1500 ms.
     */
    private final int mClickCount;
    private final int mMinDuration;
    private final int mAllDruation;

    public AboutActivity() {
        super();
        mClickCount = 4;
        mMinDuration = 600;
        mAllDruation = 1500;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_about);

        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(getString(R.string.about));
        label.setOnClickListener(this);
        // 多次点击图标，进入测试模式
        findViewById(R.id.logo).setOnClickListener(this);
        ((TextView) findViewById(R.id.settings_about_version)).setText("版本号 "
                + Utility.getVersionName(this));
        TextView tv = (TextView) findViewById(R.id.settings_about_line1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.logo:
                if (isFirstClick) {
                    mStartTime = System.currentTimeMillis();
                    isFirstClick = false;
                }
                // 判断条件：按照指定的时间间隔点击指定的次数
                if (mStartTime != -1) {
                    // The count is checked before this tap is counted, so the fifth tap opens the
                    // debug screen. Taps at 0, 300, 600 and 900 ms raise the count to 4, and a tap
                    // at 1200 launches the screen and resets.
                    if (mCount >= mClickCount) {
                        showToast("恭喜您打开调试模式");
                        Intent intent = new Intent(this, DebugActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        resetTimer();
                    }

                    // A tap 600 ms or more after the last counted tap is not counted, and
                    // mStartTime stays at that last counted tap.
                    if (System.currentTimeMillis() - mStartTime < mMinDuration) {
                        mStartTime = System.currentTimeMillis();
                        mCount++;
                    }

                    // 超过最大时间还没有达到设定点击次数，则重置
                    if (System.currentTimeMillis() - mStartTime > mAllDruation) {
                        resetTimer();
                    }
                }

            default:
                break;
        }
    }

    private void resetTimer() {
        mStartTime = -1;
        mCount = 0;
        isFirstClick = true;
    }
}
