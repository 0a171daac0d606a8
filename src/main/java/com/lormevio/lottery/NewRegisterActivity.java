/*
 * Hosts two registration forms, one by mobile number and one by user name, by swapping
 * MobileRegisterFragment or UserNameRegisterFragment into R.id.container and updating the title
 * and switch label to match. The starting form comes from the int extra "TYPE_PHONE_REGISTER" and
 * defaults to the phone form. The switch button toggles between the two forms, and a new intent
 * always shows the user-name form. Visit and exit events are reported through AnalyticsHelper,
 * with each visit event sent at most once per activity instance.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.Utility;

/**
 * 新注册界面
 */
public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 注册类型
     */
    public static final int TYPE_PHONE_REGISTER = 0, TYPE_NORMAL_REGISTER = 1;
    private static final String TAG = "NewRegisterActivity";
    private static final String FRAMENT_PHONE_REGISTER_TAG = "phone_register",
            FRAGMENT_NORMAL_REGISTER_TAG = "normal_register";

    private ImageView mBack;
    private TextView mTitle, mSwitchBtn;
    /**
     * Tracks which form is showing; onClick reads it to choose both the exit event and the form to
     * switch to.
     */
    private int mCurrentType = 0;

    private MobileRegisterFragment mFragmentMobileRegister;
    private UserNameRegisterFragment mFragmentUserNameRegister;
    private static Bundle mBundle;
    /**
     * Both flags are set true in onCreate and cleared after the first visit event of their form,
     * so toggling back and forth logs each visit only once.
     */
    private boolean isMobile;
    private boolean isName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);

        setContentView(R.layout.activity_new_register);

        if (mStackManager.size() > 0) {
            mStackManager.popAll();
        }
        isMobile = true;
        isName = true;

        mStackManager.pushActivity(this);

        mBundle = getIntent().getExtras();

        dealIntent(getIntent());

        initView();

    }

    private void dealIntent(Intent intent) {
        // A value other than 0 or 1 falls into the default case of switchToRegisterType, so no
        // fragment is shown and mCurrentType keeps that value.
        mCurrentType = intent.getIntExtra("TYPE_PHONE_REGISTER", 0);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.label_center);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(getString(R.string.register_free));

        mSwitchBtn = (TextView) findViewById(R.id.switchregister);
        mSwitchBtn.setOnClickListener(this);

        initFragments();
        // 默认为手机注册
        switchToRegisterType(mCurrentType);
    }

    /**
     * 初始化在本界面要使用的fragment
     */
    private void initFragments() {
        // Each fragment is created once and reused; every switch commits a replace transaction
        // that swaps the stored instance into the container under its tag.
        mFragmentMobileRegister = new MobileRegisterFragment();
        mFragmentUserNameRegister = new UserNameRegisterFragment();
    }

    /**
     * 切换注册类型
     *
     * @param type 注册类型，定义在本类中，eg: {@link #TYPE_PHONE_REGISTER}
     */
    private void switchToRegisterType(int type) {
        switch (type) {
            case TYPE_PHONE_REGISTER:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mFragmentMobileRegister, FRAMENT_PHONE_REGISTER_TAG).commit();
                mTitle.setText(R.string.register_phonenumber);
                mSwitchBtn.setText(R.string.register_normal);
                mCurrentType = TYPE_PHONE_REGISTER;
                if (isMobile) {
                    AnalyticsHelper.onEvent(this, "register_mobile_fangwen");
                    isMobile = false;
                }
                break;

            case TYPE_NORMAL_REGISTER:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mFragmentUserNameRegister, FRAGMENT_NORMAL_REGISTER_TAG).commit();
                mTitle.setText(R.string.register_normal);
                mSwitchBtn.setText(R.string.register_phonenumber);
                mCurrentType = TYPE_NORMAL_REGISTER;
                if (isName) {

                    AnalyticsHelper.onEvent(this, "register_username_fangwen");
                    isName = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent's contents are not read; the user-name form is shown regardless.
        switchToRegisterType(TYPE_NORMAL_REGISTER);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // The exit event matches the form showing at the moment back is pressed. The
                // keyboard is hidden before the activity is popped from the stack.
                if (mCurrentType == TYPE_PHONE_REGISTER) {
                    AnalyticsHelper.onEvent(this, "register_mobile_tuichu");
                } else if (mCurrentType == TYPE_NORMAL_REGISTER) {
                    AnalyticsHelper.onEvent(this, "register_username_tuichu");
                }
                Utility.hideSoftInput(this, mBack);
                onBackClick();
                break;

            case R.id.switchregister:

                // Toggles the form: phone switches to user name and user name switches to phone,
                // and switchToRegisterType updates mCurrentType for the next click.
                switch (mCurrentType) {
                    // 手机注册切换
                    case TYPE_PHONE_REGISTER:
                        switchToRegisterType(TYPE_NORMAL_REGISTER);
                        break;
                    // 账号注册切换
                    case TYPE_NORMAL_REGISTER:
                        switchToRegisterType(TYPE_PHONE_REGISTER);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onBackClick() {
        mStackManager.popActivity(this);
    }
}
