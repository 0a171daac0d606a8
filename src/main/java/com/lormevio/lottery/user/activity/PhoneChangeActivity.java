/*
 * Collects the user's old and new mobile numbers, checks them with the server, and on success
 * opens SMSVerificationActivity for the new number. A PhoneChangeWatcher on each field regroups
 * the digits with spaces as the user types. It also keeps the submit button enabled only while
 * both numbers have at least 11 characters once spaces are removed. On submit the stripped numbers
 * are stored in oldPhone and newPhone and sent through ResultCodeRunnable; they are read again
 * when the success message reaches mHandler. The activity registers itself with mStackManager in
 * onCreate and leaves through popActivity.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.request.ResultCodeRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.HashMap;

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {

    public static final int MSG_PHONECHANGE_SUCCESS = 100;
    public static final int MSG_PHONECHANGE_FAIL = 101;

    private EditText edtOldPhone;
    private EditText edtNewPhone;

    private Button mSubmit;

    /**
     * Space-free numbers captured at submit. gotoSMSVerificationPage reads them later, so they are
     * set before the check request is sent.
     */
    private String oldPhone;
    private String newPhone;

    /**
     * Handles the reply to the check request; a destroyed or finishing activity only calls
     * clear().
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (!isDestroy() && !isFinishing()) {
                hideLoadingProgress();
                switch (msg.what) {
                    case 1:
                    case 2:
                        if (msg.obj != null) {
                            if (TextUtils.isEmpty(msg.obj.toString())
                                    || "null".equals(msg.obj.toString())) {
                                showToast(getString(R.string.exception_request_data));
                            } else {
                                showToast(msg.obj.toString());
                            }
                        }
                        break;
                    case MSG_PHONECHANGE_SUCCESS:
                        gotoSMSVerificationPage();
                        break;
                    case MSG_PHONECHANGE_FAIL:
                        // A failure with a non-empty message is shown in a dialog rather than a
                        // toast; a null or empty message shows nothing.
                        if (msg.obj != null
                                && !TextUtils.isEmpty(msg.obj.toString())) {
                            DialogUtils.showDialog(PhoneChangeActivity.this,
                                    "温馨提示", msg.obj.toString(), "知道了");
                        }
                        break;
                }
            } else {
                clear();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change);
        mStackManager.pushActivity(this);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = (TextView) this.findViewById(R.id.label_center);
        tvTitle.setText(R.string.change_phone);
        tvTitle.setOnClickListener(this);

        edtOldPhone = (EditText) findViewById(R.id.old_phone_edt);
        edtNewPhone = (EditText) findViewById(R.id.new_phone_edt);
        edtOldPhone.addTextChangedListener(new PhoneChangeWatcher(edtOldPhone));
        edtNewPhone.addTextChangedListener(new PhoneChangeWatcher(edtNewPhone));

        mSubmit = (Button) findViewById(R.id.change_phone_submit);
        mSubmit.setOnClickListener(this);
        mSubmit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.change_phone_submit:
                // Spaces inserted by the watcher are removed before validation, so "138 1234 5678"
                // becomes the 11-character "13812345678".
                oldPhone = edtOldPhone.getText().toString().trim()
                        .replace(" ", "");
                newPhone = edtNewPhone.getText().toString().trim()
                        .replace(" ", "");
                if (TextUtils.isEmpty(oldPhone)) {
                    showToast("请输入原手机号");
                } else if (oldPhone.length() < 11) {
                    // Only a minimum of 11 characters is checked here; the upper bound comes from
                    // the watcher, which cuts input to the max_phonenum resource.
                    showToast("请输入正确的原手机号");
                } else if (TextUtils.isEmpty(newPhone)) {
                    showToast("请输入新手机号");
                } else if (newPhone.length() < 11) {
                    showToast("请输入正确的新手机号");
                } else {
                    Utility.hideSoftInput(PhoneChangeActivity.this);
                    checkChangeMobile();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        Utility.hideSoftInput(this);
        mStackManager.popActivity(this);
    }

    private void checkChangeMobile() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showLoadingProgress();
            AppConfig appConfig = AppConfig
                    .getInstance(getApplicationContext());
            String url = appConfig.getChangeMobileCheckUrl();
            String uid = appConfig.getUserName();
            HashMap<String, String> params = new HashMap<String, String>();
            // uid is the user name stored in AppConfig; the old number is sent as mobileNo and the
            // new one as newValue.
            params.put("uid", uid);
            params.put("mobileNo", oldPhone);
            params.put("newValue", newPhone);
            new ResultCodeRunnable(this, mHandler, url, params).register2();
        }
    }

    private void gotoSMSVerificationPage() {
        Intent in = new Intent(this, SMSVerificationActivity.class);
        // The new number goes under PHONE_NUM and the old one under OLD_PHONE_NUM, together with
        // TYPE 1.
        in.putExtra("PHONE_NUM", newPhone);
        in.putExtra("OLD_PHONE_NUM", oldPhone);
        in.putExtra("TYPE", 1);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    /**
     * Each instance serves one EditText and carries state across the three callbacks.
     * beforeTextChanged records the old length and space count and empties buffer. onTextChanged
     * copies the whole new text into buffer and decides whether to format, and afterTextChanged
     * rewrites the field.
     */
    class PhoneChangeWatcher implements TextWatcher {

        private char[] chars;

        int lastLength = 0;
        int currentLength = 0;

        boolean formatting = false;
        int selectionPos = 0;
        private StringBuffer buffer = new StringBuffer();
        int spaceCount = 0;

        private EditText editText;

        public PhoneChangeWatcher(EditText edt) {
            editText = edt;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            currentLength = s.length();
            buffer.append(s.toString());

            // Formatting is chosen only when the length changed, exceeds 3, and no format pass is
            // running. The setText in afterTextChanged fires these callbacks again while
            // formatting is still true, so the nested call takes the else branch and is not
            // reformatted, which stops endless recursion.
            if (currentLength != lastLength && currentLength > 3
                    && !formatting) {
                formatting = true;
            } else {
                formatting = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The space count before the edit lets afterTextChanged work out how many spaces
            // formatting added.
            lastLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Button state is refreshed on every change, including the nested one caused by
            // setText below, using space-free text from both fields.
            if (mSubmit != null) {
                String pOldPhone = edtOldPhone.getText().toString().trim()
                        .replace(" ", "");
                String pNewPhone = edtNewPhone.getText().toString().trim()
                        .replace(" ", "");
                if (!TextUtils.isEmpty(pOldPhone) && pOldPhone.length() >= 11
                        && !TextUtils.isEmpty(pNewPhone)
                        && pNewPhone.length() >= 11) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }
            if (formatting) {
                selectionPos = editText.getSelectionEnd();
                // The index advances only when nothing was deleted, so runs of consecutive spaces
                // are all removed.
                for (int i = 0; i < buffer.length(); ) {
                    if (buffer.charAt(i) == ' ') {
                        buffer.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }

                int spaceCount1 = 0;
                // Indices are checked against the growing buffer, so spaces land at 3, 8, 13 and
                // so on. For example "13812345678" becomes "138 12345678" at i=3 and "138 1234
                // 5678" at i=8, and the loop ends at length 13.
                for (int i = 0; i < buffer.length(); i++) {
                    if ((i - 3) % 5 == 0) {
                        buffer.insert(i, ' ');
                        spaceCount1++;
                    }
                }
                // When formatting added spaces, the cursor moves right by the difference. For
                // example, typing a fourth digit after "138" adds one space, so the cursor goes
                // from 4 to 5.
                if (spaceCount1 > spaceCount) {
                    selectionPos += (spaceCount1 - spaceCount);
                }

                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String spacedText = buffer.toString();

                int maxPhoneNum = getResources()
                        .getInteger(R.integer.max_phonenum);
                // Characters other than spaces are counted against the max_phonenum resource;
                // longer text is passed to Utility.cutToDigits with that limit.
                if (spacedText.replace(" ", "").length() > maxPhoneNum) {
                    spacedText = Utility.cutToDigits(spacedText, maxPhoneNum);
                }

                // The cursor is clamped into the final text, which may be shorter after cutting.
                if (selectionPos > spacedText.length()) {
                    selectionPos = spacedText.length();
                } else if (selectionPos < 0) {
                    selectionPos = 0;
                }
                // This setText re-enters the watcher; the guard in onTextChanged keeps that nested
                // pass from formatting again.
                editText.setText(spacedText);
                Selection.setSelection(editText.getText(), selectionPos);

                formatting = false;
            }
        }
    }
}
