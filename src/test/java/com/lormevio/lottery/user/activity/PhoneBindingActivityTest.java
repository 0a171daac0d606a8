/*
 * Drives phone binding and phone change against the backend. Backend.smsCode reads the code issued
 * for a number, so the tests can type either that code or one that surely differs from it. Each
 * test logs in its own account, and @After logs out, so no session outlives a test. Code requests
 * go through sendCode or keepToSms, which dismiss the voice-call offer the screens show after
 * repeated codes, since that dialog would stand in front of the next step.
 */
package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/** J25 phone binding and change: a number bound with the code texted to it; a change checks the old number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class PhoneBindingActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    /**
     * Logs out after every test, so the next test's login starts from no session.
     */
    @After
    public void logOut() {
        AppHost.logOut();
    }

    /**
     * Reaches binding as a user would: the user centre's account row, then the phone row of
     * account security. AppHost.runUntil returns each started screen's instance.
     */
    @Test
    public void accountSecurityBindsTheNumberWithTheCodeTextedToIt() throws Exception {
        AppHost.login("nophone", "123456");
        final MainActivity main = AppHost.userCentre();
        main.findViewById(R.id.usercenter_account_rl).performClick();
        AccountSecurityActivity security = AppHost.runUntil(AccountSecurityActivity.class, main);
        security.findViewById(R.id.accountsecurity_phone_rl).performClick();

        PhoneBindingActivity binding = AppHost.runUntil(PhoneBindingActivity.class, security);
        ((EditText) binding.findViewById(R.id.phone_number_edt)).setText("13500008888");
        sendCode(binding);
        AppHost.waitFor("the code sent", () -> Backend.smsCode("13500008888") != null);
        ((EditText) binding.findViewById(R.id.verification_code_edt)).setText(Backend.smsCode("13500008888"));
        binding.findViewById(R.id.bind_phone_submit).performClick();
        // Success comes as a dialog, not a toast, so its message is polled. Its confirm button
        // must be tapped before PhoneDisplayActivity starts with the bound number.
        AppHost.waitFor("the success", () -> "手机号\n绑定成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
        Intent shown = AppHost.runUntilStarted(PhoneDisplayActivity.class, binding);
        assertEquals("13500008888", shown.getStringExtra(PhoneBindingActivity.BINDED_PHONE_NUM));
    }

    @Test
    public void numberOfWrongLengthAndAWrongCodeAreRefused() throws Exception {
        AppHost.login("nophone", "123456");
        PhoneBindingActivity binding = (PhoneBindingActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindingActivity.class));
        EditText number = (EditText) binding.findViewById(R.id.phone_number_edt);
        // Seven digits are refused on the device with a toast, with no code request, so the button
        // is clicked directly instead of through sendCode.
        number.setText("1350000");
        binding.findViewById(R.id.get_verification_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        number.setText("13500009999");
        sendCode(binding);
        AppHost.waitFor("the code sent", () -> Backend.smsCode("13500009999") != null);
        String code = Backend.smsCode("13500009999");
        ((EditText) binding.findViewById(R.id.verification_code_edt)).setText(code.equals("111111") ? "222222" : "111111");
        binding.findViewById(R.id.bind_phone_submit).performClick();
        AppHost.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeChecksTheOldNumberThenTextsTheNewOne() throws Exception {
        // cardholder is bound to 13500002222. The number 13500009999 is refused by dialog, and the
        // right one opens SMSVerificationActivity with PARAM_TYPE 1; the code then goes to the new
        // number 13500002223.
        AppHost.login("cardholder", "123456");
        PhoneChangeActivity change = (PhoneChangeActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), PhoneChangeActivity.class));
        EditText old = (EditText) change.findViewById(R.id.old_phone_edt);
        ((EditText) change.findViewById(R.id.new_phone_edt)).setText("13500002223");
        old.setText("13500009999");
        change.findViewById(R.id.change_phone_submit).performClick();
        AppHost.waitFor("the refusal", () -> "原手机号不正确".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        old.setText("13500002222");
        change.findViewById(R.id.change_phone_submit).performClick();
        SMSVerificationActivity sms = AppHost.runUntil(SMSVerificationActivity.class, change);
        assertEquals(1, sms.getIntent().getIntExtra(SMSVerificationActivity.PARAM_TYPE, 0));
        // The SMS screen may also show the voice-call offer, so it is dismissed before waiting for
        // the new number's code.
        keepToSms();
        AppHost.waitFor("the code texted to the new number", () -> Backend.smsCode("13500002223") != null);
    }

    /** Taps 获取验证码. */
    private static void sendCode(PhoneBindingActivity binding) {
        // Every code request is followed by keepToSms, since the request may bring up the
        // voice-call offer.
        binding.findViewById(R.id.get_verification_code).performClick();
        keepToSms();
    }

    /** After two codes the screens offer a voice call instead; the user keeps to SMS. */
    private static void keepToSms() {
        // Acts only when the latest dialog is showing and its message mentions 语音验证码.
        // String.valueOf turns a null message into the text null, so a dialog without a message is
        // left alone instead of throwing.
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing() && String.valueOf(AppHost.message(offer)).contains("语音验证码")) {
            offer.findViewById(R.id.pop_cancel).performClick();
        }
    }
}
