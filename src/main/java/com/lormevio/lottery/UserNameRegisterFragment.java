/*
 * Registers an account by user name. The user types a name and password, the submit button enables
 * as both fields fill, and a tap runs local checks before asking the server, through
 * CheckUidRequest, whether the name is usable. The reply arrives on mHandler, which either shows a
 * message or opens RegisterBindMobileActivity with the name, the password and the host activity's
 * extras. An eye icon toggles password masking and stores the choice in shared preferences.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.base.utils.KeywordMatcher;
import com.lormevio.net.CheckUidRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

/**
 * 用户名注册
 */
public class UserNameRegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UserNameRegisterFragment";
    //是否热眼开启
    private static final String USER_PWD_OPEN = "userpwdopen";
    private static final String PREFS_NAME = "Userinfo";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private EditText mUserName;
    /**
     * Extras of the host activity, captured in onCreate and forwarded unchanged to the next screen
     * so that whatever launched registration is carried on.
     */
    private Bundle mTouzhuBundle;
    /**
     * username and pwd hold the values read on the last submit tap. The handler reads them when
     * the server accepts the name, so they must be set before checkNickName runs.
     */
    private String username;
    private String pwd;
    private Button mSubmit;
    private ImageView mUsrPwdClear;
    /**
     * True pairs with PasswordTransformationMethod and the yan icon; false pairs with plain text
     * and the kaiyan icon.
     */
    private boolean mPwdFlag = true;
    private EditText mEtPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTouzhuBundle = getActivity().getIntent().getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_name_register, container, false);
        // The editor is kept for the life of the view and is used by the eye toggle.
        mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mUsrPwdClear = (ImageView) view.findViewById(R.id.usercenter_pwd_clear);
        mEtPwd = (EditText) view.findViewById(R.id.et_mima);
        mUsrPwdClear.setOnClickListener(this);
        mSubmit = (Button) view.findViewById(R.id.confirm);
        mSubmit.setOnClickListener(this);
        mUserName = (EditText) view.findViewById(R.id.et_username);
        view.findViewById(R.id.register_xieyi).setOnClickListener(this);
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // This watcher enables submit whenever both fields are non-empty, while the
                // password watcher below needs at least 4 password characters. So with a
                // 2-character password, editing the name enables the button but editing the
                // password disables it. onClick enforces the 6 to 20 rule either way.
                if (s.toString().length() <= 0) {
                    mSubmit.setEnabled(false);
                } else {
                    if (mEtPwd.getText().length() > 0 && s.length() >= 0) {
                        mSubmit.setEnabled(true);
                    } else {
                        mSubmit.setEnabled(false);
                    }
                }
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Length 4 is only the enabling threshold; a password of 4 or 5 characters still
                // fails the check in onClick.
                if (mUserName.getText().length() > 0 && s.length() >= 4) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }
        });
        if (mPwdFlag) {
            mUsrPwdClear.setImageResource(R.drawable.yan);
        } else {
            mUsrPwdClear.setImageResource(R.drawable.kaiyan);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.onPause(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Checks run in a fixed order and stop at the first failure with a toast: network,
                // empty name, banned keyword, consecutive digits, name format, then password.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    showToast(getString(R.string.network_not_connected));
                    return;
                }
                username = mUserName.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    showToast(R.string.user_name_empty);
                    return;
                }
                // 检查违禁词
                String matchedKeyword = KeywordMatcher.matchKeywords(username);
                if (!TextUtils.isEmpty(matchedKeyword)) {
                    showToast(String.format(getString(R.string.user_name_contains_banword), matchedKeyword));
                    return;
                }

                if (Utility.hasConsecutiveDigits(username)) {
                    showToast(R.string.user_name_multy_digits);
                    return;
                }
                if (!Utility.isLegalUserName(username)) {
                    showToast(getContext().getString(R.string.user_name_ilegal));
                    return;
                }
                pwd = mEtPwd.getText().toString().trim();
                // The trimmed password must be 6 to 20 characters, contain no space and no
                // character Utility rejects, and pass isLetterAndDigit; abc12, for example, fails
                // on length. On failure, focus, cursor and keyboard move to the password field so
                // it can be corrected directly.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20 || pwd.contains(" ") || Utility.containsIllegalChar(pwd) || !Utility.isLetterAndDigit(pwd)) {
                    showToast(getString(R.string.user_pwd_illegal));
                    mEtPwd.requestFocus();
                    mEtPwd.setSelection(mEtPwd.length());
                    Utility.showSoftInput(getActivity(), mEtPwd);
                    return;
                }

                // The keyboard is hidden before the request is built. The analytics event is
                // logged right after the request call, independent of the server's answer.
                Utility.hideSoftInput(getActivity(), v);
                checkNickName(username);
                //用户名注册
                AnalyticsHelper.onEvent(getContext(), "register_username");
                break;
            case R.id.usercenter_pwd_clear:
                if (mPwdFlag) {
                    mPwdFlag = false;
                    // Resetting the selection after each transformation change keeps the cursor at
                    // the end of the text.
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPwd.setSelection(mEtPwd.getText().toString().length());
                } else {
                    mPwdFlag = true;
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPwd.setSelection(mEtPwd.getText().toString().length());
                }
                if (mPwdFlag) {
                    mUsrPwdClear.setImageResource(R.drawable.yan);
                } else {
                    mUsrPwdClear.setImageResource(R.drawable.kaiyan);
                }
                // commit writes the choice synchronously under the userpwdopen key of the Userinfo
                // preferences.
                mEditor.putBoolean(USER_PWD_OPEN, mPwdFlag);
                mEditor.commit();
                mEtPwd.setSelection(mEtPwd.getText().toString().length());
                break;
            case R.id.register_xieyi:
                // No title extra is passed, so TouzhuXieyiActivity shows its default agreement
                // title; the page comes from AppConfig's getRechargeChannelUrl.
                Intent intent = new Intent(getContext(), TouzhuXieyiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = AppConfig.getInstance(getActivity()).getRechargeChannelUrl();
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void checkNickName(String nick) {
        // The loading indicator shown here is hidden by mHandler when a message arrives while the
        // fragment is attached.
        showLoadingProgress();
        String url = AppConfig.getInstance(getActivity()).getCheckNickUrl();
        CheckUidRequest checkUidRequest = new CheckUidRequest(getContext(), mHandler, url, nick);
        checkUidRequest.register2();
    }

    /**
     * Replies from CheckUidRequest land here. A message that arrives after the fragment has left
     * its activity calls clear() and returns before any view or the loading indicator is touched.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int type,Message msg) {
            super.handleMessage(type,msg);
            if (!UserNameRegisterFragment.this.isAdded() || UserNameRegisterFragment.this.isDetached()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                // what 2 and 52 show the text in obj as a toast or a dialog and do nothing when
                // obj is null; 51 opens RegisterBindMobileActivity.
                case 2: {
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                }
                case 51: {
                    Intent intent = new Intent(getContext(), RegisterBindMobileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The name and password go into the intent first and the host extras are added
                    // after them, so a same-named key in those extras would replace them.
                    intent.putExtra("nickname", username);
                    intent.putExtra("pwd", pwd);
                    if (mTouzhuBundle != null) {
                        intent.putExtras(mTouzhuBundle);
                    }
                    startActivity(intent);
                    break;
                }
                case 52: {
                    if (msg.obj != null) {
                        DialogUtils.showDialog(getContext(), "温馨提示", msg.obj.toString(), "确定");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are emptied when the fragment is destroyed, so the typed name and password
        // do not remain in the views.
        mUserName.setText("");
        mEtPwd.setText("");
    }
}
