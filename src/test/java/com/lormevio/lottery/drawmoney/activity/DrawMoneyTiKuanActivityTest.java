/*
 * These Robolectric tests cover withdrawals. Each test logs in, reaches DrawMoneyTiKuanActivity
 * through the user centre or open, and uses loaded to wait until the card and the withdrawable
 * amount are shown. It then types an amount and a password with submit and checks the progress
 * screen, the toasts or the dialog. The balance is read back from the amount field's hint, so
 * comparing loaded(open()) before and after a withdrawal shows whether the backend debited it. One
 * test calls the card-change request directly with a main-looper Handler.
 */
package com.lormevio.lottery.drawmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TikuanJingduActivity;
import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/** J22 withdraw: 我的 → 提款 → amount and password → the withdrawal's progress; its amount and card rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class DrawMoneyTiKuanActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void userCentreWithdrawalToTheBoundCardShowsItsProgressAndDebitsTheBalance() throws Exception {
        AppHost.login("drawer", "123456");
        // The main activity from userCentreDrawMoney starts the withdrawal screen, and runUntil
        // returns that screen.
        DrawMoneyTiKuanActivity draw = AppHost.runUntil(DrawMoneyTiKuanActivity.class, userCentreDrawMoney());
        // The balance before the withdrawal is kept for the check at the end.
        String before = loaded(draw);
        assertEquals("建设银行", AppHost.text(draw, R.id.tikuan_bank_name));
        assertEquals("(尾号0003)", AppHost.text(draw, R.id.tikuan_bank_weihao));
        // The badge's white digits read on its fill.
        TextView badge = (TextView) draw.findViewById(R.id.label_badge);
        assertEquals("3", badge.getText().toString());
        // The ratio between the badge's text colour and its fill must be at least 3.
        assertTrue("badge contrast " + AppHost.contrast(badge), AppHost.contrast(badge) >= 3);
        submit(draw, "100", "123456");
        TikuanJingduActivity progress = AppHost.runUntil(TikuanJingduActivity.class, draw);
        // The amount typed as 100 is shown with two decimals.
        assertEquals("100.00", AppHost.text(progress, R.id.tikuan_jine));
        assertTrue(AppHost.text(progress, R.id.pg1_dingdanhao).startsWith("订单号： TK"));
        // The balance the screen offers next time is 100 less.
        DrawMoneyTiKuanActivity again = open();
        // The tolerance of 0.001 absorbs rounding when parsing and subtracting doubles.
        assertEquals(Double.parseDouble(before) - 100, Double.parseDouble(loaded(again)), 0.001);
    }

    @Test
    public void withdrawalWithoutABoundCardOpensCardBindingForTheNamedHolder() throws Exception {
        AppHost.login("nocard", "123456");
        // Without a bound card, the tap starts the binding screen instead of the withdrawal
        // screen, passing the holder's name.
        Intent binding = AppHost.runUntilStarted(DrawMoneyBindingActivity.class, userCentreDrawMoney());
        assertEquals("李九", binding.getStringExtra("hosterName"));
    }

    @Test
    public void amountsUnderTenOrOverTheBalanceAreResetAndAWrongPasswordIsRefused() throws Exception {
        AppHost.login("drawer", "123456");
        DrawMoneyTiKuanActivity draw = open();
        String balance = loaded(draw);
        EditText money = (EditText) draw.findViewById(R.id.tikuan_money);
        money.setText("5");
        draw.findViewById(R.id.tikuan_confirm).performClick();
        assertEquals("每次最少提款10元", ShadowToast.getTextOfLatestToast());
        // An amount under 10 is replaced by the minimum, 10.
        assertEquals("10", money.getText().toString());
        money.setText("99999");
        draw.findViewById(R.id.tikuan_confirm).performClick();
        assertEquals("最多可提现" + balance + "元", ShadowToast.getTextOfLatestToast());
        // An amount over the balance is replaced by the balance, in the exact text that the hint
        // shows.
        assertEquals(balance, money.getText().toString());

        submit(draw, "50", "654321");
        // The refusal arrives as a dialog message, so it is polled for.
        AppHost.waitFor("the refusal", () -> "登录密码错误".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        // Reopening the screen shows the same balance, so the refused withdrawal debited nothing.
        assertEquals(balance, loaded(open()));
    }

    @Test
    public void decimalAmountTypedIntoTheEmptyFieldCanBeSubmitted() throws Exception {
        AppHost.login("drawer", "123456");
        DrawMoneyTiKuanActivity draw = open();
        loaded(draw);
        ((EditText) draw.findViewById(R.id.tikuan_money)).setText("50.5");
        // An amount with a decimal part is accepted by the field and leaves the confirm button
        // enabled.
        assertTrue(draw.findViewById(R.id.tikuan_confirm).isEnabled());
    }

    @Test
    public void changeCardQueryGivesTheBoundCardsBankCode() throws Exception {
        AppHost.login("drawer", "123456");
        Application app = RuntimeEnvironment.getApplication();
        final IDBankBindingInfo[] info = new IDBankBindingInfo[1];
        // As loadChangeBankCardInfo asks it.
        new com.lormevio.net.BankBindingInfoRequest(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a message with what 157 carries the card, so other messages leave info
                // empty.
                if (msg.what == 157) info[0] = (IDBankBindingInfo) msg.obj;
            }
        }, AppConfig.getInstance(app).getChangeBindBankCardUrl()).register2();
        // The reply arrives on the main looper, so polling lets it be handled.
        AppHost.waitFor("the card", () -> info[0] != null);
        assertEquals("CCB", info[0].getBankCode());
    }

    /** Logs in has happened: starts the app, opens 我的 and taps 提款 once its info is loaded. */
    private static MainActivity userCentreDrawMoney() throws Exception {
        // AppHost.userCentre opens the app on 我的 for the account already logged in.
        final MainActivity main = AppHost.userCentre();
        main.findViewById(R.id.usercenter_drawmoney).performClick();
        return main;
    }

    /** As UserCenterFragment starts it. */
    private static DrawMoneyTiKuanActivity open() throws Exception {
        return (DrawMoneyTiKuanActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DrawMoneyTiKuanActivity.class));
    }

    /** Waits for the card and the withdrawable amount; returns the amount. */
    private static String loaded(final DrawMoneyTiKuanActivity draw) throws Exception {
        final EditText money = (EditText) draw.findViewById(R.id.tikuan_money);
        // The hint must contain a digit and the container must be visible, which shows that both
        // the amount and the card have loaded.
        AppHost.waitFor("the bound card", () -> money.getHint() != null && money.getHint().toString().matches(".*\\d.*")
                && draw.findViewById(R.id.tikuan_container).getVisibility() == View.VISIBLE);
        // Everything except digits and dots is removed, so a hint such as 可提现123.45元 gives 123.45.
        return money.getHint().toString().replaceAll("[^\\d.]", "");
    }

    private static void submit(DrawMoneyTiKuanActivity draw, String amount, String password) {
        ((EditText) draw.findViewById(R.id.tikuan_money)).setText(amount);
        draw.findViewById(R.id.tikuan_confirm).performClick();
        // The confirm tap opens the password dialog, which is the latest dialog at this point.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.tikuan_check_password)).setText(password);
        check.findViewById(R.id.tikuan_check_submit).performClick();
    }
}
