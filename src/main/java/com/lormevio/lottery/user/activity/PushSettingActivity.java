/*
 * Shows the push-notification settings screen and keeps three lottery switches in step with
 * push-service tags and stored preferences. On create it loads saved states, deletes five tags
 * that have no switch here, and wires the switches. A change to any of the three switches
 * refreshes the aggregate draw switch, then sets or deletes one tag with PushManager and saves the
 * new state. The aggregate switch copies its state onto the two lottery switches only while
 * isCheckAll is true. setKaiJiangState clears that flag while it syncs the aggregate, so syncing
 * does not cascade back.
 */
package com.lormevio.lottery.user.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.NotificationUtils;
import com.lormevio.lottery.user.widget.SwitchButton;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "PushSettingActivity";
    /**
     * Stored in mConfig's user preferences, not in the AppStartInfo preferences behind
     * mSharedPreferences.
     */
    private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private AppConfig mConfig;

    private final static String USER_PREFS_NAME = "AppStartInfo";
    /**
     * Saved switch keys are this prefix plus a tag, for example "PREFIX_ssq".
     */
    private final static String PUSH_TAG_PREFIX = "PREFIX_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushsetting);

        // Must run before initViews and deleteHistoryTags' neighbours, because initViews reads
        // both mSharedPreferences and mConfig.
        initSharedPreferences();

        // Removes the tags at indexes 3 to 7 (pls, plw, qlc, qxc, fc3d), none of which has a
        // switch on this screen.
        deleteHistoryTags();

        PushManager.listTags(getApplicationContext());

        initViews();

        // Called only for its side effect: when notifications are off, it shows the permission
        // dialog as soon as the screen opens.
        isNotificationEnabled();
    }

    private void initSharedPreferences() {
        mConfig = AppConfig.getInstance(getApplicationContext());
        mSharedPreferences = getSharedPreferences(USER_PREFS_NAME, Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    private void deleteHistoryTags() {
        List<String> list = new ArrayList<String>();
        list.add(PUSH_TAGS[3]);
        list.add(PUSH_TAGS[4]);
        list.add(PUSH_TAGS[5]);
        list.add(PUSH_TAGS[6]);
        list.add(PUSH_TAGS[7]);

        PushManager.delTags(getApplicationContext(), list);
    }

    /**
     * Entries line up by index with PUSH_TAGS.
     */
    private final String[] PUSH_TITLES = {
            "中奖推送", "双色球开奖推送", "大乐透开奖推送", "排列三开奖推送",
            "排列五开奖推送", "七乐彩开奖推送", "七星彩开奖推送", "福彩3D开奖推送"
    };

    /**
     * The index matches the position that setPushTags receives. Index 0's tag only names a stored
     * key; the award tag actually sent is the user name.
     */
    private final String[] PUSH_TAGS = {
            "awardpush", "ssq", "dlt", "pls",
            "plw", "qlc", "qxc", "fc3d"
    };

    private SwitchButton awardPush, ssqPush, dltPush, kjPush;

    private void initViews() {
        // A missing key defaults to true, so on first use every switch starts on.
        boolean isAwardPush = mSharedPreferences.getBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[0], true);
        boolean isSSQPush = mSharedPreferences.getBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[1], true);
        boolean isDLTPush = mSharedPreferences.getBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[2], true);

        TextView centerView = (TextView) findViewById(R.id.label_center);
        centerView.setText(R.string.usercenter_pushsetting);
        centerView.setOnClickListener(this);

        awardPush = (SwitchButton) findViewById(R.id.push_zhongjiang_switch);
        ssqPush = (SwitchButton) findViewById(R.id.push_shuangseqiu_switch);
        dltPush = (SwitchButton) findViewById(R.id.push_daletou_switch);
        kjPush = (SwitchButton) findViewById(R.id.push_kaijiang_switch);
        awardPush.setOnCheckedChangeListener(checkedChangeListener);
        awardPush.setOnCheckCanChangeStateListener(checkCanChangeStateListener);
        awardPush.setChecked(isAwardPush);
        ssqPush.setOnCheckedChangeListener(checkedChangeListener);
        ssqPush.setOnCheckCanChangeStateListener(checkCanChangeStateListener);
        ssqPush.setChecked(isSSQPush);
        dltPush.setOnCheckedChangeListener(checkedChangeListener);
        dltPush.setOnCheckCanChangeStateListener(checkCanChangeStateListener);
        dltPush.setChecked(isDLTPush);

        if (kjPush != null) {
            kjPush.setOnCheckCanChangeStateListener(checkCanChangeStateListener);
            kjPush.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                    // Both lottery switches follow the aggregate only outside setKaiJiangState,
                    // which turns this flag off while it sets kjPush.
                    if (isCheckAll) {
                        ssqPush.setChecked(isChecked);
                        dltPush.setChecked(isChecked);
                    }
                }
            });
        }

        // The aggregate starts on if either the ssq or the dlt switch is on.
        setKaiJiangState();

        initReviewState();
    }

    private void initReviewState() {
        // 根据审核状态显示或隐藏双色球、大乐透开奖推送开关
        if (mConfig.isReviewControl()) {
            findViewById(R.id.push_shuangseqiu_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.push_shuangseqiu_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.push_daletou_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.push_daletou_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.push_shuangseqiu_divider).setVisibility(View.GONE);
            findViewById(R.id.push_shuangseqiu_rl).setVisibility(View.GONE);
            findViewById(R.id.push_daletou_divider).setVisibility(View.GONE);
            findViewById(R.id.push_daletou_rl).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the title label closes the screen.
            case R.id.label_center:
                finish();
                break;
            default:
                break;
        }
    }

    SwitchButton.OnCheckedChangeListener checkedChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Only the three switches wired in initViews use this listener, so the position is
            // always 0, 1 or 2.
            int position = 0;
            switch (view.getId()) {
                case R.id.push_zhongjiang_switch://中奖推送
                    position = 0;
                    break;
                case R.id.push_shuangseqiu_switch://双色球
                    position = 1;
                    break;
                case R.id.push_daletou_switch://大乐透
                    position = 2;
                    break;
            }

            // The aggregate is refreshed before the tag call, so it reflects the new child state.
            setKaiJiangState();

            setPushTags(isChecked, position);
        }
    };

    private boolean isCheckAll = true;//是否全选和全不选

    private void setPushTags(boolean isChecked, int position) {
        List<String> tagId = new ArrayList<String>();

        // The award tag is the user's name, not PUSH_TAGS[0]. Its state is also mirrored into user
        // preferences under USER_AWARD_AUTO_PUSH.
        if (position == 0) {
            tagId.add(mConfig.getUserName());
            SharedPreferences.Editor editor = mConfig.getUserPrefs().edit();
            editor.putBoolean(USER_AWARD_AUTO_PUSH, isChecked);
            editor.apply();
        } else {
            tagId.add(PUSH_TAGS[position]);
        }

        if (isChecked) {
            PushManager.setTags(getApplicationContext(), tagId);
        } else {
            PushManager.delTags(getApplicationContext(), tagId);
        }

        // For example, position 1 with isChecked false stores PREFIX_ssq = false, which initViews
        // reads on the next launch.
        mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], isChecked);
        mEditor.apply();
    }

    private void setKaiJiangState() {
        // Example: ssq off and dlt on means the aggregate is set on. Only both off turns it off.
        isCheckAll = false;
        if (!ssqPush.isChecked() && !dltPush.isChecked()) {
            kjPush.setChecked(false);
        } else {
            kjPush.setChecked(true);
        }
        isCheckAll = true;
    }

    SwitchButton.OnCheckCanChangeStateListener checkCanChangeStateListener = new SwitchButton.OnCheckCanChangeStateListener() {
        @Override
        public boolean onCheckCanChangeState(SwitchButton view, boolean isChecked) {
            // Any call with isChecked true is permitted. Otherwise the change is permitted only if
            // notifications are enabled, and a dialog is shown when they are not.
            boolean isREnable;
            if (isChecked) {
                isREnable = true;
            } else {
                isREnable = isNotificationEnabled();
            }
            return isREnable;
        }
    };

    private boolean isNotificationEnabled() {
        // Each call that finds notifications disabled opens a new two-button dialog. "Cancel" has
        // no action, and the other button opens the app's system settings page.
        boolean isEnabled = NotificationUtils.areNotificationsEnabled2(this);
        if (!isEnabled) {
            DialogUtils.showTwoButtonDialog(PushSettingActivity.this, "未获取通知权限",
                    "由于未获取通知权限，无法发送中奖信息，请在设置中开启“通知”",
                    "取消", null, "去授权", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionHelper.openAppSettings(getContext());
                        }
                    });
        }
        return isEnabled;
    }
}
