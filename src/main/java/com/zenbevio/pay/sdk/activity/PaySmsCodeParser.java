/*
 * Parses intercepted SMS text for a six-digit verification code and puts it into PaySms's auth
 * code field, unless the user has already typed something there.
 */
package com.zenbevio.pay.sdk.activity;

import android.text.TextUtils;

import com.zenbevio.pay.sdk.sms.SmsCallback;
import com.zenbevio.pay.sdk.sms.SmsResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析拦截到的短信验证码的 parser
 */
class PaySmsCodeParser implements SmsCallback {

    final PaySms paySms;

    PaySmsCodeParser(PaySms paySms) {
        this.paySms = paySms;
    }

    @Override
    public SmsResult parse(String message) {

        SmsResult result = new SmsResult();

        Pattern pattern;
        pattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = pattern.matcher(message);
        String code = "";
        // 取最后一个六位数字串
        while (matcher.find()) {
            code = matcher.group();
        }

        if (TextUtils.isEmpty(code)) {
            // When nothing matches, only matched is set; code and text keep whatever defaults
            // SmsResult has.
            result.matched = false;
        } else {
            result.code = code;
            result.text = null;
            result.matched = true;
        }

        return result;
    }

    @Override
    public void onResult(SmsResult result) {

        if (TextUtils.isEmpty(paySms.authCodeEdit.getText())) {
            paySms.authCodeEdit.setText(result.code);
        }
    }
}
