/*
 * Acts as a login-and-consent screen that returns an account token and app id to the activity that
 * started it. After a DELAY pause it either returns the stored token straight away, when AppConfig
 * reports a bound account, or sends the user to NewLoginActivity and resumes from
 * onActivityResult. A tap on cancel sets mCancelled, which turns any later startAuthorize into a
 * no-op. Its dialog then ends the screen with RESULT_CANCELED.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;

public class ThirdPartLoginActivity extends BaseActivity implements View.OnClickListener{

   
    /**
     * Milliseconds waited, through postDelayed on the cancel button, before each next step.
     */
    private static final int DELAY = 2000;
    
    TextView mCancelBtn;
    TextView mLoginTip;
    
    PopTextDialog mCancelDialog;
    
    private String mAppName;
    
    /**
     * Never reset, so after a cancel tap this instance returns no token.
     */
    private boolean mCancelled;
    
    private static final int REQUEST_CODE = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdpartlogin);

        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mLoginTip = (TextView) findViewById(R.id.tip);
        mCancelBtn.setOnClickListener(this);
        
        mAppName = getIntent().getStringExtra("appname");
        if (!TextUtils.isEmpty(mAppName)) {
            mLoginTip.setText("正在登录" + mAppName);
        }
        
        checkLogin();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            mCancelled = true;
            showCancelDialog();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK for REQUEST_CODE, including backing out of the login screen,
        // ends this screen with RESULT_CANCELED.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // 登陆成功
            mCancelBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAuthorize();
                }
            }, DELAY);
        } else {
            cancelAuthorize();
        }
        
    }
    
    private void checkLogin() {
        AppConfig config = AppConfig.getInstance(this);
        if (!config.isAtlBound()) {
            mCancelBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips opening the login screen if this activity is already closing.
                    if (!isFinishing()) {
                        showToast("请先登录");
                        gotoLogin();
                    }
                }
            }, DELAY);
        } else {
            mCancelBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAuthorize();
                }
            }, DELAY);
        }
    }
    
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, NewLoginActivity.class);
        intent.putExtra("login_source", 27);
        startActivityForResult(intent, REQUEST_CODE);
    }
    
    private void startAuthorize() {
        // The result intent carries token and appid extras read from AppConfig.
        if (!mCancelled) {
            AppConfig config = AppConfig.getInstance(this);
            String token = config.getAtlToken();
            String appId = config.getAtlAppId();
            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("appid", appId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    private void cancelAuthorize() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
    private void showCancelDialog() {
        // Built once and reused on later cancel taps.
        if (mCancelDialog == null) {
            PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
            builder.setMessage("您取消了登录授权，要授权才可以登录哦~");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancelAuthorize();
                }
            });
            mCancelDialog = builder.create();
        }
        
        mCancelDialog.show();
    }
}
