/*
 * Debug screen that shows the version name and code and two channel values, lets the user switch
 * the server domain stored in the "Userinfo" preferences, and opens a typed URL in WebActivity. On
 * confirm, the two known domains are stored as they are, and any other domain gets an optional
 * port. Each branch also writes the NOT_CHANGE_DOMAIN flag, commits, calls
 * AppConfig.refreshDomains and then shows a dialog. Its button calls clearAtl and returns to
 * MainActivity. The open-URL button normalises the scheme, saves the URL and adds query parameters
 * before launching.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

@Deprecated
public class DebugActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static fields, reassigned by initView each time the activity is created.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    private TextView mTvVersion;
    private EditText mEtDomain;
    private EditText mEtDuankou;
    private TextView mTvVersionCode;
    private TextView mTvSource;
    private TextView mTvQudao;
    private Button mBtnConfirm;
    private TextView mUrl_et;

    private static final String PREFS_NAME = "Userinfo";
    private static final String PREFS_DOMAIN = "nomal_domain";
    private static final String ONLINE_DOMAIN = "http://mobile.lottery.example";
    private static final String DEBUG_DOMAIN = "http://test.lottery.example";
    /**
     * Used both as the preference key and as the stored value; the online domain stores an empty
     * string under it instead.
     */
    private static final String NOT_CHANGE_DOMAIN = "NOT_CHANGE_DOMAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initView();
    }

    private void initView() {
        mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        TextView mLabelCenter = (TextView) findViewById(R.id.label_center);
        mLabelCenter.setText("DEBUG_MODE");
        mLabelCenter.setOnClickListener(this);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setText("V" + Utility.getVersionName(this));
        mEtDomain = (EditText) findViewById(R.id.et_domain);
        mEtDomain.requestFocus();
        mEtDuankou = (EditText) findViewById(R.id.et_duankou);

        mTvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        mTvSource = (TextView) findViewById(R.id.tv_source);
        mTvQudao = (TextView) findViewById(R.id.tv_qudao);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        mUrl_et = (TextView) findViewById(R.id.load_url);
        String lastUrl = mSharedPreferences.getString("DEBUG_URL_TEST", "http://");
        mUrl_et.setText(lastUrl);
        findViewById(R.id.open_url).setOnClickListener(this);

        int currentVersionCode = Utility.getVersionCode(this);
        // getChannel is called with true for the source field and with false for the channel
        // field.
        String sourceFailed = Utility.getChannel(this, true);
        mTvSource.setText(sourceFailed);
        String qudaoCode = Utility.getChannel(this, false);
        mTvQudao.setText(qudaoCode);
        mTvVersionCode.setText("" + currentVersionCode);
    }

    @Override
    public void onClick(View v) {
        // All three inputs are read on every click, including the title-label click that only
        // finishes the activity.
        String domain = mEtDomain.getText().toString().trim();
        String duankou = mEtDuankou.getText().toString().trim();
        String url = mUrl_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.btn_confirm:
                if (!"".equals(domain)) {
                    String httpUrl = "http://" + domain;
                    if (DEBUG_DOMAIN.equals(httpUrl)) {
                        mEditor.putString(PREFS_DOMAIN, DEBUG_DOMAIN);
                        mEditor.putString(NOT_CHANGE_DOMAIN, NOT_CHANGE_DOMAIN);
                        mEditor.commit();
                        // Called after commit, so the new domain is already saved when AppConfig
                        // refreshes.
                        AppConfig.getInstance(this).refreshDomains();
                        showExitLogin("设置成功", "请重新登录", "确定");
                    } else if (ONLINE_DOMAIN.equals(httpUrl)) {
                        mEditor.putString(PREFS_DOMAIN, ONLINE_DOMAIN);
                        mEditor.putString(NOT_CHANGE_DOMAIN, "");
                        mEditor.commit();
                        AppConfig.getInstance(this).refreshDomains();
                        showExitLogin("设置成功", "请重新登录", "确定");
                    } else {
                        if (!TextUtils.isEmpty(duankou)) {
                            httpUrl = httpUrl + ":" + duankou;
                        }
                        mEditor.putString(PREFS_DOMAIN, httpUrl);
                        mEditor.putString(NOT_CHANGE_DOMAIN, NOT_CHANGE_DOMAIN);
                        mEditor.commit();
                        AppConfig.getInstance(this).refreshDomains();
                        showExitLogin("设置成功", "请重新登录", "确定");
                    }
                } else {
                    showToast("域名不能为空");
                }
                break;
            case R.id.open_url:
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // Saved before launching, so the field shows this URL the next time the screen
                    // opens.
                    mEditor.putString("DEBUG_URL_TEST", url).commit();
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, WebActivity.class);
                    StringBuilder tempUrl = new StringBuilder(url);
                    // Query building: a URL without "?" gains "?from=android&", one ending in
                    // "?b=1" gains "&from=android&", and one already containing "from=android"
                    // only gets a separator before the common parameters are added.
                    if (!url.contains("?")) {
                        tempUrl.append("?");
                    }
                    if (!tempUrl.toString().endsWith("?") && !tempUrl.toString().endsWith("&")) {
                        tempUrl.append("&");
                    }
                    if (!tempUrl.toString().contains("from=android")) {
                        tempUrl.append("from=android");
                        tempUrl.append("&");
                    }
                    Utility.appendCommonParams(this, tempUrl);
                    String tempUrl2 = tempUrl.toString();
                    Logger2.debug("DebugActivity", tempUrl2);
                    mIntent.putExtra("key_dingdan_chongzhi_wap_url", tempUrl2);
                    mIntent.putExtra("WEBPAGE_TITLE", "测试");
                    mIntent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                    // NEW_TASK is set on the intent even though it is started from this activity.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("FLAG_SHOW_SHARE", false);
                    startActivity(mIntent);
                }
                break;
            default:

                break;
        }
    }

    /**
     * The positive button dismisses the dialog, calls clearAtl and starts MainActivity with
     * CLEAR_TOP, so activities above an existing MainActivity in the task are closed.
     */
    private void showExitLogin(String title, String msg, String exit) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppConfig.getInstance(DebugActivity.this).clearAtl();
                Intent intent = new Intent(DebugActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        TwoButtonDialog mExitDialog = builder.create();
        mExitDialog.show();
    }


}
