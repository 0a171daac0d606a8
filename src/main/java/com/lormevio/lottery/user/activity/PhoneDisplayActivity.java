/*
 * Shows the user's bound phone number masked and spaced. When opened with the FROM_ACCOUNTSECURITY
 * extra, it also offers a button that opens PhoneChangeActivity. Extras are handled in both
 * onCreate and onNewIntent, so a new intent to an existing instance updates the number and the
 * button. Setting the number on tvPhone triggers PhoneFormatWatcher, which regroups it with
 * spaces; initViews attaches that watcher and runs before dealIntent so the first text is
 * formatted too.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class PhoneDisplayActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String FROM_ACCOUNTSECURITY = "FROM_ACCOUNTSECURITY";
    public static final String BINDED_PHONE_NUM = "BINDED_PHONE_NUM";

    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_display);
        mStackManager.popAll();
        mStackManager.pushActivity(this);
        initViews();
        dealIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dealIntent(intent);
    }

    private void initViews() {
        TextView tvTitle = (TextView) this.findViewById(R.id.label_center);
        tvTitle.setText(R.string.phone);
        tvTitle.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.phone_number_text);
        tvPhone.addTextChangedListener(new PhoneFormatWatcher());
    }

    private void dealIntent(Intent in) {
        if (in != null) {
            String phoneNumber = in.getStringExtra(BINDED_PHONE_NUM);
            boolean isFromAccountSecurity = in.getBooleanExtra(FROM_ACCOUNTSECURITY, false);
            // A missing number, or one shorter than 11 characters, leaves the text view unchanged;
            // the button is still configured below.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                // A number that already contains "*" is treated as masked and shown as given.
                if (phoneNumber.contains("*")) {
                    tvPhone.setText(phoneNumber);
                } else {
                    // Every digit except the first 3 and last 4 becomes "*". For example
                    // "13812345678" gives middle "1234" and "138****5678", which the watcher then
                    // shows as "138 **** 5678".
                    String middleDigits = phoneNumber
                            .substring(3, phoneNumber.length() - 4);
                    if (!TextUtils.isEmpty(middleDigits)) {
                        String maskedNumber = phoneNumber.substring(0, 3)
                                + middleDigits.replaceAll("[0-9]", "*")
                                + phoneNumber.substring(phoneNumber.length() - 4,
                                phoneNumber.length());
                        tvPhone.setText(maskedNumber);
                    }
                }
            }
            // Visibility and listener are set again on every intent, so a later intent without the
            // flag hides the button.
            Button btnSubmit = (Button) this
                    .findViewById(R.id.phone_display_submit);
            if (isFromAccountSecurity) {
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit.setOnClickListener(this);
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.phone_display_submit:
                changePhoneNumber();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        mStackManager.popActivity(this);
    }

    private void changePhoneNumber() {
        Intent in = new Intent(this, PhoneChangeActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    /**
     * Uses the same regrouping as the phone input watcher, applied to a display TextView: spaces
     * are stripped, then inserted at indices 3, 8, 13 and so on of the growing buffer. Unlike the
     * input watcher, it touches no button and sets no selection.
     */
    class PhoneFormatWatcher implements TextWatcher {

        private char[] chars;

        int lastLength = 0;
        int currentLength = 0;

        boolean formatting = false;
        int selectionPos = 0;
        private StringBuffer buffer = new StringBuffer();
        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            currentLength = s.length();
            buffer.append(s.toString());

            // The setText in afterTextChanged re-enters these callbacks while formatting is true,
            // so the nested pass clears the flag and skips formatting instead of recursing.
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
            // Old length and space count are recorded, and buffer is emptied, before onTextChanged
            // refills it with the full new text.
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
            if (formatting) {
                // The value read here is clamped below to the text bounds, so a negative value
                // ends up as 0.
                selectionPos = tvPhone.getSelectionEnd();
                for (int i = 0; i < buffer.length(); ) {
                    if (buffer.charAt(i) == ' ') {
                        buffer.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }

                int addedSpaceCount = 0;
                for (int i = 0; i < buffer.length(); i++) {
                    if ((i - 3) % 5 == 0) {
                        buffer.insert(i, ' ');
                        addedSpaceCount++;
                    }
                }
                // The position shifts right by the number of spaces added, for example 2 when an
                // 11-character number is set on an empty view.
                if (addedSpaceCount > spaceCount) {
                    selectionPos += (addedSpaceCount - spaceCount);
                }

                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String formatted = buffer.toString();

                int maxPhoneNum = getResources()
                        .getInteger(R.integer.max_phonenum);
                // Every non-space character, "*" included, counts against the max_phonenum
                // resource before Utility.cutToDigits is applied.
                if (formatted.replace(" ", "").length() > maxPhoneNum) {
                    formatted = Utility.cutToDigits(formatted, maxPhoneNum);
                }

                if (selectionPos > formatted.length()) {
                    selectionPos = formatted.length();
                } else if (selectionPos < 0) {
                    selectionPos = 0;
                }
                tvPhone.setText(formatted);

                formatting = false;
            }
        }
    }
}
