/*
 * Lets a user who arrives from a WeChat or Alipay quick login pick an existing account to link, or
 * start creating a new one. The "source" extra selects whether the WeChat data with its account
 * list or the Alipay response is read. The adapter shows those accounts and calls accountCallback
 * when one is tapped, which forwards the login data, mobile number and chosen nickid to the
 * account check screen. The add-account row sends the same login data to the name-setting screen
 * instead. Back does not go through the default path; it pops this activity from the shared stack
 * manager.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormevio.adapters.QuickLoginBindAccountAdapter;
import com.lormevio.data.LormevioAccountData;
import com.lormevio.data.WXLoginData;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class QuickLoginBindAccountActivity extends BaseActivity implements
        View.OnClickListener, QuickLoginBindAccountAdapter.ClickAccountBack {

    private static final String TAG = QuickLoginBindAccountActivity.class
            .getSimpleName();
    private static final boolean DEBUG = false;

    private ImageView mBackTitle, mChanPinDesc;
    private InnerListView mCPListView;
    private RelativeLayout mAddAccount;
    private LinearLayout mCpLayout;

    private QuickLoginBindAccountAdapter mAdapter;
    /**
     * Extra key under which accountCallback sends the chosen account's nickid; the receiving
     * screen must read the same string.
     */
    public static final String USERNAME = "USETNAME";

    private WXLoginData mWXLoginData;     //微信登录返回数据
    private ZfbResponseData mZfbLoginData;    //支付宝返回数据
    private List<LormevioAccountData> mDatas;

    private String mPhoneNumber;
    /**
     * Any value other than WEIXIN_LOGIN or ZFB_LOGIN, including the default 0, leaves the list
     * empty and makes the add row and account taps do nothing.
     */
    private int mLoginSource = 0;    //判断来源，微信或支付宝
    public static final int WEIXIN_LOGIN = 1;
    public static final int ZFB_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_quick_login_bind_account);
        // Any activities already on the shared stack are popped before this one is pushed.
        if (mStackManager != null
                && mStackManager.size() != 0) {
            mStackManager.popAll();
        }
        mStackManager.pushActivity(this);
        initView();

        // Must follow initView, because dealIntet fills mAdapter, which initView creates.
        dealIntet();

    }


    /**
     * For WeChat the account list comes from the "caiyiaccount" extra; for Alipay it comes from
     * the response object's getDatas. An empty or missing list leaves the adapter untouched.
     */
    private void dealIntet() {
        Intent i = getIntent();
        mLoginSource = i.getIntExtra("source", 0);
        if (mLoginSource == WEIXIN_LOGIN) {
            mWXLoginData = (WXLoginData) i.getSerializableExtra("WX");
            mPhoneNumber = i.getStringExtra("mobile");

            mDatas = (ArrayList<LormevioAccountData>) getIntent()
                    .getSerializableExtra("caiyiaccount");
            if (mDatas != null && mDatas.size() > 0) {
                // 展示已经绑定的账号信息
                mAdapter.resetData(mDatas);
            }
        } else if (mLoginSource == ZFB_LOGIN) {
            mZfbLoginData = (ZfbResponseData) i.getSerializableExtra("ZFB");
            mPhoneNumber = i.getStringExtra("mobile");
            if (mZfbLoginData != null
                    && mZfbLoginData.getDatas().size() > 0) {
                // 展示已经绑定的账号信息
                mAdapter.resetData(mZfbLoginData.getDatas());
            }
        }

    }

    private void initView() {
        mBackTitle = (ImageView) findViewById(R.id.label_center);
        mBackTitle.setOnClickListener(this);
        mAddAccount = (RelativeLayout) findViewById(R.id.linear_add_account);
        mAddAccount.setOnClickListener(this);

        mChanPinDesc = (ImageView) findViewById(R.id.chanpin_info);
        mChanPinDesc.setOnClickListener(this);

        mCPListView = (InnerListView) findViewById(R.id.chanping_list);
        mCpLayout = (LinearLayout) findViewById(R.id.linear_chanpin);

        mAdapter = new QuickLoginBindAccountAdapter(this, this);
        mCPListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.label_center:
                onBackPressed();
                break;
            case R.id.chanpin_info:
                Intent intent = new Intent(QuickLoginBindAccountActivity.this,
                        TouzhuXieyiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                // The product page URL comes from AppConfig and is shown with a fixed title.
                b.putString("url", AppConfig.getInstance(QuickLoginBindAccountActivity.this).getKdUrl());
                b.putString("title", "Acme产品");
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.linear_add_account:
                // Both branches start the same screen and differ only in the login data key, the
                // analytics event and the source value.
                if (mLoginSource == WEIXIN_LOGIN) {
                    AnalyticsHelper.onEvent(this, "weixin_quicklogin_xinjian");
                    Intent i = new Intent(this, QuickLoginSetNameActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("WX", mWXLoginData);
                    i.putExtra("mobile", mPhoneNumber);
                    i.putExtra("source", WEIXIN_LOGIN);
                    startActivity(i);
                } else if (mLoginSource == ZFB_LOGIN) {
                    AnalyticsHelper.onEvent(this, "zhifubao_quicklogin_xinjian");
                    Intent i = new Intent(this, QuickLoginSetNameActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("ZFB", mZfbLoginData);
                    i.putExtra("mobile", mPhoneNumber);
                    i.putExtra("source", ZFB_LOGIN);
                    startActivity(i);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void accountCallback(LormevioAccountData data) {
        if (mLoginSource == WEIXIN_LOGIN) {
            Intent intent = new Intent(this,
                    QuickLoginCheckAccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("WX", mWXLoginData);
            intent.putExtra(USERNAME, data.getNickid());
            intent.putExtra("mobile", mPhoneNumber);
            intent.putExtra("source", WEIXIN_LOGIN);
            startActivity(intent);
            AnalyticsHelper.onEvent(this, "weixin_quicklogin_guanlian");
        } else if (mLoginSource == ZFB_LOGIN) {
            if (TextUtils.isEmpty(mPhoneNumber))
                mPhoneNumber = mZfbLoginData.getAlipayMobileno();

            Intent intent = new Intent(this,
                    QuickLoginCheckAccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ZFB", mZfbLoginData);
            intent.putExtra("mobile", mPhoneNumber);
            intent.putExtra(USERNAME, data.getNickid());
            intent.putExtra("source", ZFB_LOGIN);
            startActivity(intent);
            AnalyticsHelper.onEvent(this, "zhifubao_quicklogin_guanlian");
        }

    }

    /**
     * Hands this activity to the stack manager's popActivity instead of calling
     * super.onBackPressed.
     */
    private void onBackClick() {
        mStackManager.popActivity(this);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

}
