/*
 * Drives the points screens and logs out after each test, so no login carries over. The first test
 * goes from the user centre to the avatar page, the points history and the purchase screen, buys
 * the 1000 package, and checks the points label and a freshly opened history. The second starts
 * with a 50.00 balance, asks for 10000 and follows the failure dialog's confirm to the recharge
 * screen. The helpers wait for the grid and the account texts, strip their fixed prefixes and tap
 * a package by its item text.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.lormevio.lottery.recharge.activity.RechargeMoneyActivity;
import com.lormevio.lottery.user.activity.HeaderIconAcitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

/** J34 points: the points history from the avatar page, buying points with the balance, a short balance sent to recharge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class JifenActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void pointsBoughtWithTheBalanceAreAddedAndListed() throws Exception {
        AppHost.login("payer", "123456");
        final MainActivity main = AppHost.userCentre();
        main.findViewById(R.id.usercenter_header_icon).performClick();
        HeaderIconAcitvity avatar = AppHost.runUntil(HeaderIconAcitvity.class, main);
        avatar.findViewById(R.id.header_icon_jifen_container).performClick();
        JifenDetailActivity history = AppHost.runUntil(JifenDetailActivity.class, avatar);
        history.findViewById(R.id.label_right).performClick();

        final JifenActivity buy = AppHost.runUntil(JifenActivity.class, history);
        // Read before buying so that the expected total can be derived from it.
        String before = loaded(buy);
        pick(buy, "1000");
        assertEquals("售价:10元", AppHost.text(buy, R.id.jifen_price));
        buy.findViewById(R.id.jifen_buy).performClick();
        AppHost.waitFor("the purchase", () -> "兑换成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        // For example, a loaded 积分:250 gives before = "250" and an expected label of 积分:1250.
        assertEquals("积分:" + (Integer.parseInt(before) + 1000), AppHost.text(buy, R.id.userjifen));
        final JifenDetailActivity after = (JifenDetailActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), JifenDetailActivity.class));
        AppHost.waitFor("the purchase listed", () -> AppHost.texts(after.getWindow().getDecorView()).contains("1000"));
    }

    @Test
    public void shortBalanceOffersARechargeOfTheShortfall() throws Exception {
        AppHost.login("noid", "123456");
        JifenActivity buy = (JifenActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), JifenActivity.class));
        assertEquals("账户余额:50.00", "账户余额:" + loadedBalance(buy));
        pick(buy, "10000");
        buy.findViewById(R.id.jifen_buy).performClick();
        // The most recent dialog Robolectric recorded, expected here to hold the failure message.
        Dialog short_ = ShadowDialog.getLatestDialog();
        assertEquals("账户余额不足，积分购买失败!", AppHost.message(short_));
        short_.findViewById(R.id.pop_confirm).performClick();
        // runUntilStarted yields the started Intent, so its extras are read without launching the
        // recharge screen.
        Intent recharge = AppHost.runUntilStarted(RechargeMoneyActivity.class, buy);
        assertEquals("积分-充值", recharge.getStringExtra(RechargeMoneyActivity.RECHARGE_TITLE));
        assertEquals("50", recharge.getStringExtra(RechargeMoneyActivity.RECHARGE_MONEY));
    }

    /** Waits for the packages and the account; returns the points. */
    private static String loaded(final JifenActivity buy) throws Exception {
        AppHost.waitFor("the packages", () -> ((GridView) buy.findViewById(R.id.jifengrid)).getCount() > 0
                && AppHost.text(buy, R.id.userjifen).startsWith("积分:"));
        // substring(3) drops the three characters of 积分:, leaving only the number.
        return AppHost.text(buy, R.id.userjifen).substring(3);
    }

    private static String loadedBalance(JifenActivity buy) throws Exception {
        loaded(buy);
        // Waits through loaded first; substring(5) then drops the five characters of 账户余额:, which
        // the caller puts back before comparing.
        return AppHost.text(buy, R.id.useryue).substring(5);
    }

    /** Taps the package of that many points. */
    private static void pick(JifenActivity buy, String points) {
        GridView grid = (GridView) buy.findViewById(R.id.jifengrid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are compared with equals against the text, so a package matches only when the
            // adapter's item equals that string.
            if (points.equals(grid.getItemAtPosition(i))) {
                // Clicks with no view, using the position as both the position and the id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(points + " not offered");
    }
}
