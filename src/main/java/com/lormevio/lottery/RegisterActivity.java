/*
 * Hosts a registration screen that swaps a phone-number fragment and a normal-registration
 * fragment in one container, with a button that toggles between them. onCreate reads launch
 * extras, builds both fragments once, shows the phone fragment and registers a receiver that
 * finishes the screen on a close or login-success broadcast. When launched with FLAG_NEW_REG_55,
 * leaving through the title or the back key first shows a warning dialog instead of finishing.
 * mCurrentType records which fragment is showing so the switch button knows which one to show
 * next.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.ui.TwoButtonDialog;

@Deprecated
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    /**
     * Created with the activity so that onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();
    private TextView mTitle;

    private static final boolean DEBUG = false;
    private static final int TYPE_PHONE_REGISTER = 0;
    private static final int TYPE_NORMAL_REGISTER = 1;
    /**
     * Only switchToRegisterType changes this, and onClick reads it to pick the opposite type.
     */
    private int mCurrentType = TYPE_PHONE_REGISTER;

    private static final String FRAMENT_PHONE_REGISTER_TAG = "phone_register";
    private static final String FRAGMENT_NORMAL_REGISTER_TAG = "normal_register";

    private Button mSwitchBtn;

    private boolean isFromTouZhu;
    private static final String[] TITLES = new String[]{"手机号注册", "普通注册"};
    private PhoneNumRegisterFragment phoneNumRegFg;
    private NormalRegisterFragment normalRegFg;
    private boolean mIsShowKami;
    private boolean isFrom55Reg = false;
    private Dialog warn55RegDialog;
    private static Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();

        // Without extras both flags keep their default of false, so neither the show-Kami nor the
        // warning-dialog behaviour is on.
        if (mBundle != null) {
            mIsShowKami = mBundle.getBoolean("CPS_SHOW_KAMI");
            isFrom55Reg = mBundle.getBoolean("FLAG_NEW_REG_55");
        }


        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_register);
        initView();
        // Either action finishes this screen, so a login that completes elsewhere also closes
        // registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.lottery.loginsuccess");
        registerReceiver(mCloaseReceiver, filter);

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setOnClickListener(this);
        mTitle.setText(getString(R.string.register_free));
        mSwitchBtn = (Button) findViewById(R.id.switchregister);
        mSwitchBtn.setOnClickListener(this);
        // The fragments must exist before switchToRegisterType puts one into the container; that
        // call also replaces the title set just above.
        initFragments();
        switchToRegisterType(TYPE_PHONE_REGISTER);
    }

    private void initFragments() {
        phoneNumRegFg = new PhoneNumRegisterFragment();
        normalRegFg = new NormalRegisterFragment();
        normalRegFg.setShowKami(mIsShowKami);
        phoneNumRegFg.setShowKami(mIsShowKami);
        normalRegFg.setFrom55(isFrom55Reg);
        phoneNumRegFg.setFrom55(isFrom55Reg);
        // One Bundle instance is set as arguments on both fragments, so the flag is also readable
        // through getArguments.
        if (isFrom55Reg){
            Bundle extras = new Bundle();
            extras.putBoolean("FLAG_NEW_REG_55", true);
            phoneNumRegFg.setArguments(extras);
            normalRegFg.setArguments(extras);
        }
    }

    @Override
    protected void onDestroy() {
        if (mCloaseReceiver != null) {
            unregisterReceiver(mCloaseReceiver);
        }
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity
        // window.
        if (warn55RegDialog != null && warn55RegDialog.isShowing())
            warn55RegDialog.dismiss();
        super.onDestroy();
    }

    /**
     * replace leaves one fragment in R.id.container, and the switch button is labelled with the
     * other type. commitAllowingStateLoss lets the swap run even after state is saved, as from
     * onNewIntent. Any type other than the two constants does nothing.
     */
    private void switchToRegisterType(int type) {
        switch (type) {
            case TYPE_PHONE_REGISTER:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, phoneNumRegFg, FRAMENT_PHONE_REGISTER_TAG)
                        .commitAllowingStateLoss();
                mTitle.setText(R.string.register_phonenumber);
                mSwitchBtn.setText(R.string.register_normal);
                mCurrentType = TYPE_PHONE_REGISTER;
                break;
            case TYPE_NORMAL_REGISTER:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, normalRegFg, FRAGMENT_NORMAL_REGISTER_TAG)
                        .commitAllowingStateLoss();
                mTitle.setText(R.string.register_normal);
                mSwitchBtn.setText(R.string.register_phonenumber);
                mCurrentType = TYPE_NORMAL_REGISTER;
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reaches this existing instance always shows normal registration,
        // whatever the new intent holds.
        switchToRegisterType(TYPE_NORMAL_REGISTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // mTitle is this view, so tapping the centre label acts as the close action.
            case R.id.label_center:
            case R.id.label_right:
                if (isFrom55Reg)
                    wran55Reg();
                else
                    finish();
                break;
            case R.id.switchregister:
                switch (mCurrentType) {
                    case TYPE_PHONE_REGISTER:
                        switchToRegisterType(TYPE_NORMAL_REGISTER);
                        break;
                    case TYPE_NORMAL_REGISTER:
                        switchToRegisterType(TYPE_PHONE_REGISTER);
                        break;
                    default:
                        break;
                }

                break;
        }

    }


    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (intent.getAction().equals("com.lormevio.lottery.closeactivity")
                        || intent.getAction().equals("com.lormevio.lottery.loginsuccess"))
                    finish();
            }
        }

    }

    /**
     * Builds a new dialog on each call and stores it, so onDestroy and the positive button act on
     * the latest one. The negative button finishes the activity, and an outside touch only cancels
     * the dialog.
     */
    private void wran55Reg() {
        warn55RegDialog = new TwoButtonDialog.Builder(this)
                .setTitle("提示").setMessage("若取消注册，将无法成功参与活动哦！")
                .setPositiveButton("继续注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        warn55RegDialog.dismiss();
                    }
                })
                .setNegativeButton("暂不参与", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        warn55RegDialog.setCanceledOnTouchOutside(true);
        warn55RegDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed;
        // Only BACK in the FLAG_NEW_REG_55 flow is intercepted; returning true skips the default
        // handling in super.onKeyUp that would close the screen.
        if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK) {
            wran55Reg();
            consumed = true;
        } else
            consumed = super.onKeyUp(keyCode, event);
        return consumed;
    }
}
