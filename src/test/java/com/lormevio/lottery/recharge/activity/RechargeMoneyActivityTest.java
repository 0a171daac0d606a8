package com.lormevio.lottery.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20 recharge: the amount screen from the user centre's 充值, its channel list, each channel's hand-over; all unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeMoneyActivityTest {

    @Before
    public void logIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.logIn("payer", "123456");
    }

    @Test
    public void userCentreRechargeByBoundCardIsConfirmedBySmsAndShowsTheOrderUnpaid() throws Exception {
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.usercenter_recharge).performClick();
        RechargeMoneyActivity recharge = AppHost.runUntil(RechargeMoneyActivity.class, main);

        RecyclerView ways = channels(recharge, "200");
        assertEquals("[快捷支付, 连连支付, 支付宝, 添加银行卡, 工商银行储蓄卡(0009)]", names(ways).toString());
        ways.getChildAt(4).performClick();
        RechargeConfirmActivity confirm = AppHost.runUntil(RechargeConfirmActivity.class, recharge);
        ((EditText) confirm.findViewById(R.id.et_getyzm)).setText(Backend.smsCode("13600001111"));
        confirm.findViewById(R.id.submit).performClick();
        final RechargeResultActivity result = AppHost.runUntil(RechargeResultActivity.class, confirm);
        AppHost.waitFor("the order's state", () -> result.findViewById(R.id.recharge_result_container).getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.recharge_result_pay_complete), text(result, R.id.recharge_result_text));
        assertEquals("200元", text(result, R.id.recharge_result_money));
        assertEquals("工商银行 - 储蓄卡", text(result, R.id.recharge_result_way));
        assertTrue(text(result, R.id.recharge_result_order).startsWith("CZ"));
    }

    /** Types the amount, submits and returns the channel list the popup shows. */
    static RecyclerView channels(RechargeMoneyActivity recharge, String amount) throws Exception {
        ((EditText) recharge.findViewById(R.id.recharge_money_edt)).setText(amount);
        recharge.findViewById(R.id.recharge_submit).performClick();
        AppHost.waitFor("the channel list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (RecyclerView) popup.getContentView().findViewById(R.id.recharge_way_list);
    }

    private static java.util.List<String> names(RecyclerView ways) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < ways.getChildCount(); i++) {
            names.add(((TextView) ways.getChildAt(i).findViewById(R.id.recharge_way_name)).getText().toString());
        }
        return names;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
