/*
 * Shows whether an ID card and a phone are bound and whether a password has been set, reading the
 * shared UserCenterFragment.userCenterInfo and Utility.needSetPassword. Tapping a row opens a
 * binding page when nothing is bound, or a display page with masked values when it is, and records
 * which page was opened in a goto flag. When the window regains focus, onWindowFocusChanged
 * repaints only the rows whose flag is set and clears it. A CloseReceiver registered in onCreate
 * and unregistered in onDestroy finishes the page when the close action is broadcast.
 */
package com.lormevio.lottery.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

/**
 * 彩票中心-账户安全页面
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AccountSecurityActivity";

    private ImageView ivIdCardFlag; //身份证标志（已绑定/未绑定）
    private ImageView ivPhoneFlag;  //手机号码标志（已绑定/未绑定）
    private TextView tvSetPassword; //设置密码文字变动
    private TextView tvIdCardState; //绑定状态
    private TextView tvPhoneState;  //绑定状态

    /**
     * Cached result of the last setPasswordText call; gotoPasswordPage picks between the set and
     * modify pages from it, not from a fresh check.
     */
    private boolean passwordNotSet;
    /**
     * The goto flags mark which child page was opened so the matching row is refreshed once on
     * return; onWindowFocusChanged clears them.
     */
    private boolean gotoSetPassword;//去设置密码
    private boolean gotoBindIdCard; //去绑定身份证
    private boolean gotoBindPhone;  //去绑定手机
    private boolean gotoDisplayPhone;   //去查看已绑定手机
    private AppConfig mConfig;
    private CloseReceiver mCloseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_accountsecurity);
        mConfig = AppConfig.getInstance(super.getApplicationContext());
        initViews();
        // These run after initViews because they write to the views it looks up; calling them
        // first would hit null fields.
        setPasswordText();
        setIdentityCardState();
        setPhoneState();
        registerCloseReceiver();
    }

    private void initViews() {
        TextView tvLabel = (TextView) super.findViewById(R.id.label_center);  //设置标题
        tvLabel.setText(R.string.usercenter_account);
        tvLabel.setOnClickListener(this);

        super.findViewById(R.id.accountsecurity_idcard_rl).setOnClickListener(this);//身份证
        super.findViewById(R.id.accountsecurity_phone_rl).setOnClickListener(this);//手机
        super.findViewById(R.id.accountsecurity_password_rl).setOnClickListener(this);//密码

        tvSetPassword = (TextView) super.findViewById(R.id.accountsecurity_password_label);
        ivIdCardFlag = (ImageView) super.findViewById(R.id.accountsecurity_idcard_flag);
        ivPhoneFlag = (ImageView) super.findViewById(R.id.accountsecurity_phone_flag);

        tvIdCardState = (TextView) super.findViewById(R.id.accountsecurity_idcard_state);
        tvPhoneState = (TextView) super.findViewById(R.id.accountsecurity_phone_state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountsecurity_idcard_rl:
                gotoIdentityCardPage();
                break;
            case R.id.accountsecurity_phone_rl:
                gotoPhonePage();
                break;
            case R.id.accountsecurity_password_rl:
                gotoPasswordPage();
                break;
            case R.id.label_center:
                super.finish();
                break;
        }
    }

    private void gotoIdentityCardPage() {
        if (!isIdentityCardBound()) {
            Intent intent = new Intent(this, IdentityCardBindingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
            gotoBindIdCard = true;
        } else {
            // userCenterInfo is non-null here because isIdentityCardBound returned true, which
            // requires it.
            String name = UserCenterFragment.userCenterInfo.getRealName();
            String idcard = UserCenterFragment.userCenterInfo.getIdCard();
            // The ID number is masked before it leaves this page; an empty value is passed on
            // unmasked.
            if (!TextUtils.isEmpty(idcard)) {
                idcard = AccountMasker.mask(idcard);
            }
            Intent intent = new Intent(this, IdentityCardDisplayActivity.class);
            intent.putExtra("BINDED_NAME", name);
            intent.putExtra("BINDED_ID_NUM", idcard);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    private void gotoPhonePage() {
        String mobile = null;
        if (UserCenterFragment.userCenterInfo != null) {
            mobile = UserCenterFragment.userCenterInfo.getMobile();
        }
        // The number is masked for both the binding and the display page, so neither receives the
        // full number from here.
        if (!TextUtils.isEmpty(mobile)) {
            mobile = AccountMasker.mask(mobile);
        }
        if (!isPhoneBound()) {
            Intent intent = new Intent(this, PhoneBindingActivity.class);
            intent.putExtra("BINDED_PHONE_NUM", mobile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
            gotoBindPhone = true;
        } else {
            Intent intent = new Intent(this, PhoneDisplayActivity.class);
            intent.putExtra("BINDED_PHONE_NUM", mobile);
            intent.putExtra("FROM_ACCOUNTSECURITY", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
            gotoDisplayPhone = true;
        }
    }

    /**
     * Focus comes back to this window when a page started from here is closed, which is when its
     * changes need to show. Each flag is cleared after its refresh so later focus changes do not
     * repaint again. The view null checks guard against focus events before initViews has run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && gotoSetPassword && tvSetPassword != null) {
            setPasswordText();
            gotoSetPassword = false;
        }
        if (hasFocus && gotoBindIdCard && ivIdCardFlag != null) {
            setIdentityCardState();
            gotoBindIdCard = false;
        }
        // The phone row refreshes after either the binding or the display page, since either flag
        // is enough.
        if (hasFocus && (gotoBindPhone || gotoDisplayPhone) && ivPhoneFlag != null) {
            setPhoneState();
            gotoBindPhone = false;
            gotoDisplayPhone = false;
        }
    }

    private void setPasswordText() {
        // Re-read on every call so a password set on the child page updates the label and the
        // cached flag together.
        passwordNotSet = Utility.needSetPassword(this);
        Logger2.log(passwordNotSet ? "没有设置过密码" : "已经设置过密码");
        if (passwordNotSet) {
            tvSetPassword.setText("设置密码");
        } else {
            tvSetPassword.setText("修改密码");
        }
    }

    private void gotoPasswordPage() {
        if (passwordNotSet) {
            Intent intent = new Intent(this, PasswordSetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
            // Only the set-password path raises the flag; after modifying, the label already reads
            // modify and is not refreshed.
            gotoSetPassword = true;
        } else {
            Intent intent = new Intent(this, PasswordModifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    /**
     * Counts as bound when either the ID number or the real name is non-empty; a null
     * userCenterInfo means unbound.
     */
    private boolean isIdentityCardBound() {
        if (UserCenterFragment.userCenterInfo != null
                && (!TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getIdCard())
                || !TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getRealName()))) {
            return true;
        }
        return false;
    }

    //根据情况设置身份证状态：已绑定/未绑定
    private void setIdentityCardState() {
        if (isIdentityCardBound()) {
            ivIdCardFlag.setImageResource(R.drawable.icon_state_idcard_bound);
            tvIdCardState.setText(R.string.state_bound);
            tvIdCardState.setTextColor(getResources().getColor(R.color.column_desc));
            Logger2.debug(TAG, "身份证：已绑定");
        } else {
            ivIdCardFlag.setImageResource(R.drawable.icon_state_idcard_unbind);
            tvIdCardState.setText(R.string.state_tobe_perfect);
            tvIdCardState.setTextColor(getResources().getColor(R.color.column_desc2));
            Logger2.debug(TAG, "身份证：未绑定");
        }
    }

    /**
     * Needs getMobBind to equal "1" and a non-empty mobile; a number present with any other
     * getMobBind value shows as unbound.
     */
    private boolean isPhoneBound() {
        if (UserCenterFragment.userCenterInfo != null
                && "1".equals(UserCenterFragment.userCenterInfo.getMobBind()) && !TextUtils.isEmpty(UserCenterFragment.userCenterInfo.getMobile())) {
            return true;
        }
        return false;
    }

    //根据情况设置手机状态：已绑定/未绑定
    private void setPhoneState() {
        if (isPhoneBound()) {
            ivPhoneFlag.setImageResource(R.drawable.icon_state_phone_bound);
            tvPhoneState.setText(R.string.state_bound_replaceable);
            tvPhoneState.setTextColor(getResources().getColor(R.color.column_desc));
            Logger2.debug(TAG, "手机号：已绑定");
        } else {
            ivPhoneFlag.setImageResource(R.drawable.icon_state_phone_unbind);
            tvPhoneState.setText(R.string.state_tobe_perfect);
            tvPhoneState.setTextColor(getResources().getColor(R.color.column_desc2));
            Logger2.debug(TAG, "手机号：未绑定");
        }
    }

    private void registerCloseReceiver() {
        mCloseReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        super.registerReceiver(mCloseReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before registerCloseReceiver ran; unregistering a
        // receiver that was never registered would throw.
        if (mCloseReceiver != null) {
            super.unregisterReceiver(mCloseReceiver);
        }
    }

    /**
     * Non-static so it can finish the enclosing activity through AccountSecurityActivity.this.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and any other action are ignored; only the close action finishes the
            // outer activity.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.lormevio.lottery.closeactivity".equals(action)) {
                AccountSecurityActivity.this.finish();
            }
        }
    }

}
