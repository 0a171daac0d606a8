/*
 * Checks real-name binding through its screens. A user with no ID bound is asked to bind one when
 * withdrawing. The binding is confirmed with the login password in a dialog, and the bound name
 * and number are then shown masked. A second test checks that a non-Chinese name, a short ID and a
 * wrong password are each refused. Both tests fill and submit the form through fill.
 */
package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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

/** J24 real-name binding: asked for before withdrawing, name and ID checked, confirmed with the login password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class IdentityCardBindingActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void withdrawingWithoutAnIdAsksForItAndTheBoundIdIsShownMasked() throws Exception {
        AppHost.login("idless", "123456");
        final MainActivity main = AppHost.userCentre();
        // Withdrawing with no ID bound opens a dialog whose message is bind_idcard_hint2;
        // confirming it leads to the binding screen.
        main.findViewById(R.id.usercenter_drawmoney).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.bind_idcard_hint2), AppHost.message(ask));
        ask.findViewById(R.id.pop_confirm).performClick();

        IdentityCardBindingActivity binding = AppHost.runUntil(IdentityCardBindingActivity.class, main);
        fill(binding, "郑十二", "110101198505052222", "123456");
        // The success dialog appears only once the backend answers, so the test waits for it.
        AppHost.waitFor("the success", () -> "身份证\n绑定成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
        IdentityCardDisplayActivity shown = AppHost.runUntil(IdentityCardDisplayActivity.class, binding);
        // The name keeps all but its first character, so 郑十二 shows as *十二.
        assertEquals("*十二", AppHost.text(shown, R.id.full_name_text));
        // The 18-digit number keeps its first 4 and last 4 digits, with the 10 between masked:
        // 110101198505052222 gives 1101**********2222.
        assertEquals("1101**********2222", AppHost.text(shown, R.id.identity_card_text));
    }

    @Test
    public void nameOtherThanChineseAnIdOfWrongLengthAndAWrongPasswordAreRefused() throws Exception {
        AppHost.login("noid", "123456");
        IdentityCardBindingActivity binding = (IdentityCardBindingActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), IdentityCardBindingActivity.class));
        // A null password skips the dialog, because these inputs are expected to be refused on
        // submit, before any password is asked for.
        fill(binding, "Zheng", "110101198505052222", null);
        // Read straight after submit, without waiting, so this refusal is expected synchronously.
        assertEquals(binding.getString(R.string.full_name_input_hint2), ShadowToast.getTextOfLatestToast());
        fill(binding, "郑十二", "11010119850505", null);
        // 14 digits instead of 18 fail the ID check.
        assertEquals("身份证号码不合法，请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        fill(binding, "郑十二", "110101198505052222", "654321");
        // The wrong password is refused only after the backend answers, so this toast is waited
        // for.
        AppHost.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types name and number, submits, and enters the password when one is given. */
    private static void fill(IdentityCardBindingActivity binding, String name, String id, String password) {
        ((EditText) binding.findViewById(R.id.full_name_edt)).setText(name);
        ((EditText) binding.findViewById(R.id.identity_card_edt)).setText(id);
        binding.findViewById(R.id.bind_idcard_submit).performClick();
        // The password dialog is expected only when name and number pass; it is then the latest
        // dialog straight after the click.
        if (password != null) {
            Dialog check = ShadowDialog.getLatestDialog();
            ((EditText) check.findViewById(R.id.tikuan_check_password)).setText(password);
            check.findViewById(R.id.tikuan_check_submit).performClick();
        }
    }
}
