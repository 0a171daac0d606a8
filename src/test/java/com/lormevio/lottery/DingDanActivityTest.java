package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lormevio.lottery.recharge.activity.RechargeResultActivity;
import com.lormevio.lottery.redpacket.activity.RedPacketSelectActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J7: the pay screen: balance, red packet choice, payment, and the answers the backend refuses with. */
@RunWith(RobolectricTestRunner.class)
public class DingDanActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.loadBetLimits();
    }

    @Test
    public void chosenRedPacketLowersWhatTheBalancePays() throws Exception {
        AppHost.login("hongbao", "123456");
        Intent order = ssqPayIntent();
        DingDanActivity pay = show(order);
        double balance = Double.parseDouble(shown(pay, R.id.dingdan_user_yue));
        // The first usable packet (10) is taken: 14 - 10 is paid from the balance.
        assertEquals("10", shown(pay, R.id.dingdan_hongbao_value));
        assertEquals("4", shown(pay, R.id.dingdan_hongbao_zhanghu));

        pay.findViewById(R.id.dingdan_hongbao_usebtn).performClick();
        Intent select = shadowOf(pay).getNextStartedActivityForResult().intent;
        RedPacketSelectActivity packets = Robolectric.buildActivity(RedPacketSelectActivity.class, select).setup().get();
        RecyclerView usable = (RecyclerView) packets.findViewById(R.id.redpacket_usable_listview);
        usable.getChildAt(1).performClick();
        // The screen closes 300 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(packets.isFinishing());
        shadowOf(pay).receiveResult(select, Activity.RESULT_OK, shadowOf(packets).getResultIntent());
        assertEquals("5", shown(pay, R.id.dingdan_hongbao_value));
        assertEquals("9", shown(pay, R.id.dingdan_hongbao_zhanghu));

        NumberLotteryBuyTest.pay(pay);
        // A new pay screen reads the account back: 9 less, and only the 10 packet left.
        DingDanActivity again = show(order);
        assertEquals(balance - 9, Double.parseDouble(shown(again, R.id.dingdan_user_yue)), 0.001);
        assertEquals("10", shown(again, R.id.dingdan_hongbao_value));
    }

    @Test
    public void shortBalanceOffersTheRechargeChannels() throws Exception {
        AppHost.login("poor", "111111");
        // The start-up config (adBanActivity) has recharge open.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setRechargeControl(true);
        DingDanActivity pay = show(ssqPayIntent());
        // 14 to pay, 1 in the account: 13 short, and recharge instead of pay.
        assertEquals("13", shown(pay, R.id.dingdan_user_chae));
        assertFalse(pay.findViewById(R.id.dingdan_confirm).isShown());
        pay.findViewById(R.id.dingdan_goto_chongzhi).performClick();
        AppHost.settle();
        PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(channels.isShowing());
        List<String> texts = AppHost.texts(channels.getContentView());
        assertTrue(texts.toString(), texts.contains("支付宝"));
    }

    @Test
    public void alipayTransferFromThePayScreenShowsItsResultOnce() throws Exception {
        AppHost.login("poor", "111111");
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setRechargeControl(true);
        DingDanActivity pay = show(ssqPayIntent());
        pay.findViewById(R.id.dingdan_goto_chongzhi).performClick();
        AppHost.settle();
        RecyclerView ways = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recharge_way_list);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (AppHost.find(ways.getChildAt(i), "支付宝") != null) {
                ways.getChildAt(i).performClick();
            }
        }
        AlipayRelatedActivity bind = AppHost.runUntil(AlipayRelatedActivity.class, pay);
        ((EditText) bind.findViewById(R.id.alipay_related_phone)).setText("13500002222");
        bind.findViewById(R.id.alipay_related_submit).performClick();
        ActivityController<AlipayTransferActivity> transfer = Robolectric.buildActivity(AlipayTransferActivity.class,
                AppHost.runUntilStarted(AlipayTransferActivity.class, bind)).setup();
        AppHost.settle();
        // Its page hands the transfer to the Alipay app, which opens over it.
        WebView page = (WebView) transfer.get().findViewById(R.id.alipay_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000123");
        assertEquals("alipays", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getScheme());
        transfer.pause().stop();
        // Back from Alipay: the result page opens over the transfer screen, which an order's recharge keeps.
        transfer.restart().resume();
        assertEquals(RechargeResultActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        transfer.pause().stop();
        // Back from the result page, the transfer screen shows; the result page does not open again.
        transfer.restart().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void balanceSpentElsewhereBeforePayingIsRefusedAndRechargeOffered() throws Exception {
        AppHost.login("spender", "123456");
        DingDanActivity pay = show(ssqPayIntent());
        assertTrue(pay.findViewById(R.id.dingdan_confirm).isShown());
        spendElsewhere(issue(pay), 14);
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The screen reads the balance again: 6 left, 8 short.
        assertEquals("8", shown(pay, R.id.dingdan_user_chae));
        assertFalse(pay.findViewById(R.id.dingdan_confirm).isShown());
    }

    @Test
    public void issueClosedBeforePayingIsRefused() throws Exception {
        AppHost.login("caipiao", "123456");
        // The bet list was confirmed for an issue that has closed since.
        Intent order = ssqPayIntent().putExtra(TouzhuActivity.TOUZHU_CURRENT_QISHU, "2026060");
        DingDanActivity pay = show(order);
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.settle();
        List<String> dialog = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("当前期已截止!"));
    }

    @Test
    public void sessionEndedBeforePayingSendsTheOrderToLogin() throws Exception {
        AppHost.login("caipiao", "123456");
        DingDanActivity pay = show(ssqPayIntent());
        // The session the app holds has ended on the server (expired).
        AppConfig.getInstance(pay).getUserPrefs().edit().putString("ATL_TOKEN", "expired").commit();
        pay.findViewById(R.id.dingdan_confirm).performClick();
        Intent login = AppHost.runUntilStarted(NewLoginActivity.class, pay);
        assertEquals(20, login.getIntExtra("key_dingdan_source", 0));
        assertEquals(14, login.getIntExtra(TouzhuActivity.TOUZHU_TOTAL_PRICE, 0));
    }

    /** The pay screen's intent for 7 red and 1 blue SSQ balls (7 bets, 14 yuan), as the bet list starts it. */
    private static Intent ssqPayIntent() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 7, 1);
        touzhu.findViewById(R.id.touzhu_confirm).performClick();
        return AppHost.runUntilStarted(DingDanActivity.class, touzhu);
    }

    private static DingDanActivity show(Intent order) throws Exception {
        DingDanActivity pay = (DingDanActivity) AppHost.launch(order);
        AppHost.settle();
        return pay;
    }

    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }

    private static String issue(DingDanActivity pay) {
        return shown(pay, R.id.dingdan_type_qimsg).replaceAll("\\D", "");
    }

    /** The same account pays another order from another device: a bet sent straight to the backend. */
    private static void spendElsewhere(String issue, int money) throws Exception {
        String answer = AppHost.post("/trade/pcast.go", "gid=01&pid=" + issue + "&codes=01,02,03,04,05,06|07:1:1&money=" + money);
        assertTrue(answer, answer.contains("code=\"0\""));
    }
}
