/*
 * Developer settings screen: it shows build and channel details, picks the server domain, toggles
 * logger debug mode, reports and clears the image cache, opens a typed URL in WebActivity, and
 * launches EncodeActivity. The radio-group listener writes the shared fields domain and isInput,
 * and the switch-domain click in onClick reads them, so a radio check must happen before that
 * click. initViews checks the online option itself to make this true from the start. Cache sizing
 * runs on the ExecutorManager pool and posts its result back with runOnUiThread. The last URL
 * opened is kept in user prefs and put back into the URL field on the next launch.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.common.app.FileUtils;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.lottery.user.utils.LoginHelper;
import com.lormevio.lottery.user.widget.SwitchButton;
import com.lormevio.net.ExecutorManager;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.Locale;

public class DebugActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private static final String TAG = "DebugActivity";
    /**
     * Preference key for the last URL opened. initViews reads it as the URL field's default, and
     * startOpenUrl writes it.
     */
    private static final String DEBUG_URL_TEST = "DEBUG_URL_TEST";
    public static final String DOMAIN_ONLINE = "http://www.lottery.example";
    public static final String DOMAIN_TEST1 = "http://test1.lottery.example";
    public static final String DOMAIN_TEST2 = "http://test2.lottery.example";

    private TextView tvCacheSize;
    private TextView tvCacheClean;
    private EditText edtDomain;
    private EditText edtPort;
    private EditText edtUrl;
    private LinearLayout llInput;

    /**
     * Set by the radio listener for the preset options, or read from the input field when the
     * switch button is pressed in manual mode. After a switch it holds the final value, port
     * included.
     */
    private String domain;
    /**
     * Filled only in manual mode and reset to null for presets, so a preset domain never gets a
     * port.
     */
    private String port;

    /**
     * True only while the manual-input radio button is checked. onClick uses it to decide whether
     * to read the edit fields.
     */
    private boolean isInput;
    private AppConfig mConfig;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdebug);
        // The config and its prefs must exist before initViews, which reads the saved URL from
        // them.
        mConfig = AppConfig.getInstance(getApplicationContext());
        mSharedPreferences = mConfig.getUserPrefs();
        initViews();
        // Runs after initViews because its result is written into tvCacheSize and tvCacheClean.
        initImageCache();
    }

    private void initViews() {
        TextView labelCenter = findViewById(R.id.label_center);
        labelCenter.setText("调试模式");
        labelCenter.setOnClickListener(this);

        TextView tvReleaseTime = findViewById(R.id.debug_releasetime);
        tvReleaseTime.setText(format("打包时间：%s", "2017-07-27 12:28:04"));

        TextView tvPackageName = findViewById(R.id.debug_packagename);
        tvPackageName.setText(format("包名：%s", getPackageName()));

        TextView tvVersionName = findViewById(R.id.debug_version_name);
        tvVersionName.setText(format("版本名称：V%s", "7.1.2"));

        TextView tvVersionCodf = findViewById(R.id.debug_version_code);
        tvVersionCodf.setText(format("版本号：%d", 14550));

        TextView tvSource = findViewById(R.id.debug_source);
        tvSource.setText(format("source：%s", Utility.getChannel(this, true)));

        TextView tvChannel = findViewById(R.id.debug_channel);
        tvChannel.setText(format("渠道：%s", Utility.getChannel(this, false)));

        edtDomain = findViewById(R.id.debug_edt_domain);
        edtPort = findViewById(R.id.debug_edt_port);

        edtUrl = findViewById(R.id.debug_edt_url);
        llInput = findViewById(R.id.debug_input_container);

        // Image cache
        tvCacheSize = findViewById(R.id.debug_image_cache_size);
        tvCacheClean = findViewById(R.id.debug_image_cache_clean);
        tvCacheClean.setOnClickListener(this);

        findViewById(R.id.debug_btn_open_encode_decode).setOnClickListener(this);
        String defUrl = mSharedPreferences.getString(DEBUG_URL_TEST, "http://");
        edtUrl.setText(defUrl);
        edtUrl.setSelection(edtUrl.length());

        findViewById(R.id.debug_btn_switch_domain).setOnClickListener(this);
        findViewById(R.id.debug_btn_open_url).setOnClickListener(this);

        SwitchButton sbDebug = findViewById(R.id.debug_sb_debug);
        // setChecked runs before the listener is attached, so this initial state is not passed to
        // onCheckedChanged.
        sbDebug.setChecked(Logger2.isDebugMode());
        sbDebug.setOnCheckedChangeListener(this);

        ((RadioButton) findViewById(R.id.debug_rb_domain_online)).setText(format("正式环境(%s)", DOMAIN_ONLINE));
        ((RadioButton) findViewById(R.id.debug_rb_domain_test1)).setText(format("测试环境(%s)", DOMAIN_TEST1));
        ((RadioButton) findViewById(R.id.debug_rb_domain_test2)).setText(format("测试环境(%s)", DOMAIN_TEST2));
        ((RadioButton) findViewById(R.id.debug_rb_domain_input)).setText("其他(手动输入)");
        RadioGroup rgSwitchDomain = findViewById(R.id.debug_rg_switch_domain);
        if (rgSwitchDomain != null) {
            rgSwitchDomain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The preset branches hide the input row and set domain at once. The manual
                    // branch leaves domain as it is until the switch button reads the fields.
                    if (checkedId == R.id.debug_rb_domain_online) {// 正式环境
                        isInput = false;
                        llInput.setVisibility(View.GONE);
                        domain = DOMAIN_ONLINE;
                    } else if (checkedId == R.id.debug_rb_domain_test1) {// 测试环境1
                        isInput = false;
                        llInput.setVisibility(View.GONE);
                        domain = DOMAIN_TEST1;
                    } else if (checkedId == R.id.debug_rb_domain_test2) {// 测试环境2
                        isInput = false;
                        llInput.setVisibility(View.GONE);
                        domain = DOMAIN_TEST2;
                    } else if (checkedId == R.id.debug_rb_domain_input) {// 手动输入
                        isInput = true;
                        llInput.setVisibility(View.VISIBLE);
                        edtDomain.requestFocus();
                        edtDomain.setSelection(edtDomain.length());
                    }
                }
            });
            rgSwitchDomain.requestFocus();
            // Checking the online option fires the listener above, so domain starts as the online
            // value and isInput as false. This happens only when the group exists in the layout.
            rgSwitchDomain.check(R.id.debug_rb_domain_online);
        }
    }

    private String format(String formatStr, Object... args) {
        // Uses the device's default locale, so numbers formatted with %d follow local digit
        // conventions.
        return String.format(Locale.getDefault(), formatStr, args);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.debug_image_cache_clean:
                cleanImageCache();
                break;
            case R.id.debug_btn_switch_domain:
                // Manual mode takes both fields as typed. Preset mode keeps the domain from the
                // listener and drops any port.
                if (isInput) {
                    domain = edtDomain.getText().toString().trim();
                    port = edtPort.getText().toString().trim();
                } else {
                    port = null;
                }
                if (TextUtils.isEmpty(domain) || "http://".equals(domain) || "https://".equals(domain)) {
                    showToast("域名不能为空");
                    return;
                }
                domain = UrlUtils.normalizeUrl(domain);
                // The comparison runs after normalization and before the port is added. For
                // example, typing the online domain with port 8080 still sets the production flag,
                // and only then does the value become "<domain>:8080".
                if (DOMAIN_ONLINE.equals(domain)) {
                    mConfig.setProduceEnv(true);
                } else {
                    mConfig.setProduceEnv(false);
                }
                if (!TextUtils.isEmpty(port)) {
                    // Joined as host plus ":" plus port, for example port 8080 gives
                    // "<domain>:8080".
                    domain += ":" + port;
                }
                Logger2.log(TAG, "切换的域名：" + domain);
                mConfig.setNormalDomain(domain);
                // The dialog's button logs the user out, so the session from the old domain is
                // removed after the switch.
                DialogUtils.showDialogWithAction(this, "设置成功", "请重新登录", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 移除登录信息
                        LoginHelper.logout(getContext());
                    }
                });
                break;
            case R.id.debug_btn_open_url:
                String url = edtUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    showToast("请输入要打开的Url");
                    return;
                }
                startOpenUrl(url);
                break;
            case R.id.debug_btn_open_encode_decode:
                startActivity(new Intent(this, EncodeActivity.class));
                break;
        }
    }

    private void initImageCache() {
        // File sizing runs on the background pool, and only the view updates go back to the UI
        // thread.
        ExecutorManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                long dirSize = FileUtils.getDirSize(FileUtils.getExternalCacheFile(getContext(), "image"));
                final String dirStr = FileUtils.formatSize(getContext(), dirSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String showStr;
                        // A positive size shows the formatted size and the clean link. A size of
                        // zero shows the placeholder and hides the link; INVISIBLE keeps its
                        // layout space.
                        if (dirSize > 0) {
                            showStr = dirStr;
                            tvCacheClean.setVisibility(View.VISIBLE);
                        } else {
                            showStr = "暂无缓存";
                            tvCacheClean.setVisibility(View.INVISIBLE);
                        }
                        tvCacheSize.setText(format("图片缓存：%s", showStr));
                    }
                });
            }
        });
    }

    private void cleanImageCache() {
        // Memory cache is cleared on the calling thread and the disk cache on the pool.
        // initImageCache then recomputes the size, which submits another task.
        ImageLoaderUtil.clearMemoryCache2();
        ExecutorManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.clearDiskCache2();
                initImageCache();
            }
        });
    }

    private void startOpenUrl(String url) {
        // The URL is normalized and resolved before it is saved, so the stored value is the one
        // restored next time.
        url = UrlUtils.normalizeUrl(url);
        url = UrlUtils.resolveDefaultUrl(url);
        // 存储上次输入地址
        mSharedPreferences.edit().putString(DEBUG_URL_TEST, url).apply();
        StringBuilder sb = new StringBuilder(url);
        // Worked cases: "a/b" becomes "a/b?" and then "a/b?from=android&", while "a/b?x=1" becomes
        // "a/b?x=1&" and then "a/b?x=1&from=android&". The final separator leaves room for the
        // common params added next.
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!sb.toString().endsWith("?") && !sb.toString().endsWith("&")) {
            sb.append("&");
        }
        // Skipped when the URL already carries from=android, so the parameter is not repeated.
        if (!sb.toString().contains("from=android")) {
            sb.append("from=android");
            sb.append("&");
        }
        Utility.appendCommonParams(this, sb);
        url = sb.toString();
        Logger2.log(TAG, "要打开的Url：" + url);
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("key_dingdan_chongzhi_wap_url", url);
        webIntent.putExtra("WEBPAGE_TITLE", "测试");
        webIntent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        // NEW_TASK starts the web screen in its own task rather than on top of this one.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("FLAG_SHOW_SHARE", false);
        startActivity(webIntent);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Changes the logger's debug flag for the whole app. The toast reports the new state.
        Logger2.setDebugMode(isChecked);
        showToast("调试模式" + (isChecked ? "开启" : "关闭"));
    }
}
