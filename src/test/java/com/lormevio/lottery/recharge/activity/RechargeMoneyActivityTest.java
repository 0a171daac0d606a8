/*
 * Drives the app's recharge flows end to end under Robolectric. Each test is logged in by logIn,
 * opens the amount screen or the web bridge's recharge page, and types an amount. It then picks a
 * channel or a card and follows the hand-over into the next screen or pay SDK, asserting intents,
 * extras, dialogs and order numbers. The helpers open, channels, names, choose, pick, bridgePage,
 * cards and tapCard share the navigation, and names lets tests find channel rows by label rather
 * than by index. Tests that start local pay servers or change static SDK settings undo them in
 * finally blocks so later tests see the defaults.
 */
package com.lormevio.lottery.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.payserver.PayServer;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.layout.QuickPayJobsTest;
import com.dallanex.quickpay.layout.UmpPayElementsInputView;
import com.lormevio.backend.Backend;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.lottery.BankSelectionActivity;
import com.lormevio.lottery.ChargeByLDActivity;
import com.lormevio.lottery.ChargeByLdBankActivity;
import com.lormevio.lottery.ChargeByLianLianActivity;
import com.lormevio.lottery.BindingBankCardActivity;
import com.lormevio.lottery.ChargeConfirmActivity;
import com.lormevio.lottery.DianhuaChongzhiActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.NewChargeConfirmActivity;
import com.lormevio.lottery.NewChargeFSActivity;
import com.lormevio.lottery.NewChargeSevenStepActivity;
import com.lormevio.lottery.NewChargeSixStepActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenbevio.pay.sdk.activity.Plugin;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.pay.sdk.service.PayService;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

/** J20 recharge: the amount screen from the user centre's 充值, its channel list, each channel's hand-over; all unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class RechargeMoneyActivityTest {

    /**
     * Runs before every test and logs in as "payer"; tests that need a different account log in
     * again inside the test, on top of this session.
     */
    @Before
    public void logIn() throws Exception {
        // The backend is chosen before login so that the login request and all later requests of
        // the test go to it; one test switches it again afterwards to make a lookup go unanswered.
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("payer", "123456");
    }

    @After
    public void logOut() {
        // Runs after every test, even a failed one, so no session leaks into the next test's
        // login.
        AppHost.logOut();
    }

    /**
     * Follows the bound-card route from the user centre: amount 200, the bound debit card row, the
     * SMS confirm screen, then the result screen with amount, way and order number.
     */
    @Test
    public void userCentreRechargeByBoundCardIsConfirmedBySmsAndShowsTheOrderUnpaid() throws Exception {
        final MainActivity main = AppHost.userCentre();
        // Recharge open, as the start-up answer stores it (that request goes once per process).
        AppConfig.getInstance(main).setRechargeControl(true);
        // The recharge entry is tapped only after the control flag is set above, because the flag
        // is read when the entry is used.
        main.findViewById(R.id.usercenter_recharge).performClick();
        RechargeMoneyActivity recharge = AppHost.runUntil(RechargeMoneyActivity.class, main);

        RecyclerView ways = channels(recharge, "200");
        // The first five rows in list order are three channels, the add-card row and the account's
        // bound card ending 0009. Index 4 below is that card, and other tests rely on the same
        // order (1 for the second channel, 3 for add-card).
        assertEquals("[快捷支付, 连连支付, 支付宝, 添加银行卡, 工商银行储蓄卡(0009)]", names(ways).subList(0, 5).toString());
        ways.getChildAt(4).performClick();
        RechargeConfirmActivity confirm = AppHost.runUntil(RechargeConfirmActivity.class, recharge);
        ((EditText) confirm.findViewById(R.id.et_getyzm)).setText(Backend.smsCode("13500001111"));
        // The code typed above is the one the backend issued for the account's phone, so submit is
        // expected to lead to the result screen.
        confirm.findViewById(R.id.submit).performClick();
        final RechargeResultActivity result = AppHost.runUntil(RechargeResultActivity.class, confirm);
        // The result texts are read only once their container is visible, so the assertions never
        // see an unfilled screen.
        AppHost.waitFor("the order's state", () -> result.findViewById(R.id.recharge_result_container).getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.recharge_result_pay_complete), AppHost.text(result, R.id.recharge_result_text));
        assertEquals("200元", AppHost.text(result, R.id.recharge_result_money));
        assertEquals("工商银行 - 储蓄卡", AppHost.text(result, R.id.recharge_result_way));
        // Order numbers in every test are checked by their "CZ" prefix, since the exact number is
        // generated per run.
        assertTrue(AppHost.text(result, R.id.recharge_result_order).startsWith("CZ"));
    }

    /**
     * Starts the quick-pay server on the port the SDK uses, runs the flow, and stops the server
     * even when an assertion fails, so the port is free for the next test that starts one.
     */
    @Test
    public void amountUnderTheChannelMinimumIsRaisedToItThenTheQuickPaySdkGetsTheOrderForTheNewCard() throws Exception {
        PayServer quickPay = new PayServer();
        QuickPayJobsTest.startOnSdkPort(quickPay);
        try {
            payNewCardByQuickPay();
        } finally {
            quickPay.stop();
        }
    }

    /**
     * An amount of 5 is below the channel minimum: the dialog names the 10 to 50000 range,
     * confirming it starts the card list with 10 as the amount, and a new card is then paid
     * through the quick-pay SDK.
     */
    private void payNewCardByQuickPay() throws Exception {
        RechargeMoneyActivity recharge = open();
        channels(recharge, "5").getChildAt(0).performClick();
        // Idles the main looper so the dialog that the click posts exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog range = ShadowDialog.getLatestDialog();
        assertEquals("快捷支付单笔充值金额须在10元至50000元之间", AppHost.message(range));
        range.findViewById(R.id.pop_confirm).performClick();
        // runUntilStarted gives the started intent without launching it; the list screen is
        // launched from that intent below, so its extras are checked first.
        Intent cards = AppHost.runUntilStarted(ChargeByLDActivity.class, recharge);
        assertEquals(10, cards.getIntExtra(ChargeByLDActivity.PARAM_MONEY_VALUE, 0));

        ChargeByLDActivity list = (ChargeByLDActivity) AppHost.launch(cards);
        list.findViewById(R.id.charge_add).performClick();
        ChargeByLdBankActivity card = AppHost.runUntil(ChargeByLdBankActivity.class, list);
        card.findViewById(R.id.charge_card_type).performClick();
        // The bank picker is started for a result. Robolectric does not deliver results between
        // activities by itself, so the test launches the picker and hands its result back to the
        // card screen with receiveResult.
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        final BankSelectionActivity banks = (BankSelectionActivity) AppHost.launch(pick);
        final RecyclerView bankList = (RecyclerView) banks.findViewById(R.id.charge_list);
        // Bank rows arrive asynchronously, so the tap waits until the first row exists.
        AppHost.waitFor("the banks", () -> bankList.getChildCount() > 0);
        bankList.getChildAt(0).performClick();
        banks.findViewById(R.id.charge_confirm).performClick();
        shadowOf(card).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        ((EditText) card.findViewById(R.id.charge_number)).setText("6222021234567000009");
        ((EditText) card.findViewById(R.id.charge_phone)).setText("13500001111");
        card.findViewById(R.id.charge_next).performClick();

        // The SDK intent carries the order number RechargeConfig stored, the login name as
        // customer id, card type "0", and a payer bean with the typed card number and the
        // account's name and ID number.
        Intent sdk = AppHost.runUntilStarted(DallanexActivity.class, card);
        assertEquals(RechargeConfig.getRechargeOrder(), sdk.getStringExtra("tradeNo"));
        assertEquals("payer", sdk.getStringExtra("merCustId"));
        assertEquals("0", sdk.getStringExtra("cardType"));
        UmpPayInfoBean payer = (UmpPayInfoBean) sdk.getSerializableExtra("payInfo");
        assertEquals("6222021234567000009", payer.getCardNo());
        assertEquals("赵六", payer.getCardHolder());
        assertEquals("110101199203034568", payer.getIdentityCode());

        // The backend placed the order with the quick-pay server, and both name the card's bank alike:
        // the SDK offers the order for that bank, takes the card and texts its code; the payment stays unpaid.
        DallanexActivity pay = Robolectric.buildActivity(DallanexActivity.class, sdk).setup().get();
        AppHost.waitFor("the SDK's form", () -> AppHost.texts(pay.getWindow().getDecorView()).contains("工商银行借记卡"));
        // Asking for the code shows an alert naming the phone; alert() reads it while waitFor
        // polls.
        pay.findViewById(UmpPayElementsInputView.sms_confrim_btn_id).performClick();
        AppHost.waitFor("the code texted", () -> "短信验证码已下发至13500001111，请注意查收".equals(alert()));
    }

    /**
     * Starts the add-card screen directly with an amount of 0. After a bank is picked and the card
     * number typed, confirming the limits dialog passes a BankInfo whose charge value is "1".
     */
    @Test
    public void anAmountUnderOneOnTheNewCardScreenIsRaisedToOneNotToTheBanksLimit() throws Exception {
        // As RechargeNavigator.openAddCard starts it, for an amount of 0.
        RechargeAddCardActivity add = (RechargeAddCardActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                RechargeAddCardActivity.class).putExtra("PARAM_MONEY_VALUE", 0).putExtra("hoster_name", "赵六"));
        add.findViewById(R.id.charge_card_type).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        final BankSelectionActivity banks = (BankSelectionActivity) AppHost.launch(pick);
        final RecyclerView bankList = (RecyclerView) banks.findViewById(R.id.charge_list);
        AppHost.waitFor("the banks", () -> bankList.getChildCount() > 0);
        bankList.getChildAt(0).performClick();
        banks.findViewById(R.id.charge_confirm).performClick();
        // The picker's result is passed back by hand, as in the quick-pay flow, so the add-card
        // screen knows the chosen bank.
        shadowOf(add).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        ((com.lormevio.lottery.recharge.widget.HintAndEditTextView) add.findViewById(R.id.text_edit)).getEditText()
                .setText("6222021234567000009");
        add.findViewById(R.id.charge_next).performClick();
        // The wait requires a dialog that has confirm_btn, because an earlier dialog without that
        // button could still be the latest.
        AppHost.waitFor("the limits", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        // The charge value is a string: 0 becomes "1", the floor of one yuan, and not the bank's
        // limit.
        assertEquals("1", ((com.lormevio.data.BankInfo) next.getSerializableExtra(RechargeConfirmActivity.BANK_INFO)).getChargeValue());
    }

    /** The message of the SDK's latest alert. */
    private static String alert() {
        // getLatestAlertDialog returns null until an alert has shown. The method then returns
        // null, so waitFor keeps polling instead of throwing.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the CharSequence message into a String, so equals against a literal
        // compares content.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * The second channel hands a server-signed order for a typed card to the pay SDK. The SDK then
     * reports that the payer left, and the app shows that answer.
     */
    @Test
    public void lianLianChannelHandsTheServersSignedOrderForTheTypedCardToThePaySdk() throws Exception {
        // The pay service runs in-process; registering its binder for its component makes the
        // app's bindService calls connect to this instance.
        PayService service = Robolectric.setupService(PayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PayService.class), service.onBind(null));
        RechargeMoneyActivity recharge = open();
        channels(recharge, "100").getChildAt(1).performClick();
        ChargeByLianLianActivity lianLian = AppHost.runUntil(ChargeByLianLianActivity.class, recharge);
        ((EditText) lianLian.findViewById(R.id.lianlian_bankcard)).setText("6222021234567000009");
        lianLian.findViewById(R.id.lianlian_btn).performClick();

        Intent plugin = AppHost.runUntilStarted(Plugin.class, lianLian);
        // The SDK keeps its session under the process id. The request holds the CZ order, the
        // amount with two decimals ("100" becomes "100.00"), the typed card and the account
        // holder.
        final PaySession session = ModelCache.get(Process.myPid());
        assertTrue(session.getRequest().no_order.startsWith("CZ"));
        assertEquals("100.00", session.getRequest().money_order);
        assertEquals("6222021234567000009", session.getRequest().bank_no);
        assertEquals("赵六", session.getRequest().acct_name);
        // The payer leaves the SDK's page: the app shows the SDK's answer, the order stays unpaid.
        session.setResult(new PayResult("{'ret_code':'1006','ret_msg':'用户中途取消'}"));
        // Polls until a dialog's view tree contains the SDK's message, showing the app surfaced
        // the answer.
        AppHost.waitFor("the SDK's answer shown", () -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("用户中途取消"));
    }

    /**
     * Signs a card with a local pay server, checks that the second channel offers it and pays by
     * its agreement number, then deletes it and checks it is gone on reopening.
     */
    @Test
    public void aCardSignedThroughThePaySdkIsOfferedByTheLianLianScreenAndPaysByItsAgreementTillItIsDeleted() throws Exception {
        // Port 0 lets the server take any free port; getPort reads the one chosen.
        com.zenbevio.pay.server.PayServer payServer = new com.zenbevio.pay.server.PayServer(0);
        payServer.start();
        // The SDK's static URL is saved before being replaced, so finally can restore it for other
        // tests.
        String url = "http://127.0.0.1:" + payServer.getPort() + "/", sdkUrl = com.zenbevio.pay.sdk.util.Builder.releaseUrl;
        com.zenbevio.pay.sdk.util.Builder.releaseUrl = url;
        System.setProperty("zenbevio.pay.url", url);
        try {
            // The card is signed straight against the server before the app asks for signed cards,
            // so the list has exactly one entry.
            String agreement = signThroughThePaySdkServer(url, "6222021234567000009", "13500001111");
            PayService service = Robolectric.setupService(PayService.class);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), PayService.class), service.onBind(null));
            RechargeMoneyActivity recharge = open();
            channels(recharge, "100").getChildAt(1).performClick();
            ChargeByLianLianActivity lianLian = AppHost.runUntil(ChargeByLianLianActivity.class, recharge);
            final android.widget.ListView cards = (android.widget.ListView) lianLian.findViewById(R.id.lianlian_list);
            // The list fills asynchronously; a count of exactly 1 means the signed card arrived
            // and nothing else.
            AppHost.waitFor("the signed card", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
            assertTrue(AppHost.texts(cards.getAdapter().getView(0, null, cards)).toString().contains("0009"));
            cards.getAdapter().getView(0, null, cards).performClick();
            Intent plugin = AppHost.runUntilStarted(Plugin.class, lianLian);
            // Paying by a signed card sends its agreement number, which must equal the one signing
            // returned.
            assertEquals(agreement, ModelCache.get(Process.myPid()).getRequest().agree_no);
            // Launching the plugin intent leads on to the SDK's SMS page, which shows the pay
            // reached the agreement step.
            AppHost.runUntilStarted(com.zenbevio.pay.sdk.activity.PaySms.class, AppHost.launch(plugin));
            // The payer leaves the SDK's page, which ends that pay.
            ModelCache.get(Process.myPid()).setResult(new PayResult("{'ret_code':'1006','ret_msg':'用户中途取消'}"));

            // Deleted (long press, 删除), the card is not offered when the screen opens again.
            cards.getAdapter().getView(0, null, cards).performLongClick();
            // The long press opens a dialog; tapping the view whose text is the delete label
            // removes the card.
            AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
            AppHost.waitFor("the card deleted", () -> cards.getAdapter().getCount() == 0);
            recharge = open();
            channels(recharge, "100").getChildAt(1).performClick();
            ChargeByLianLianActivity again = AppHost.runUntil(ChargeByLianLianActivity.class, recharge);
            // The answer shows either the new-card form alone (no cards) or the cards alone.
            AppHost.waitFor("the signed cards answered", () -> again.findViewById(R.id.lianlian_new).getVisibility() == View.GONE
                    || again.findViewById(R.id.lianlian_firstmain).getVisibility() == View.GONE);
            // After the reopened screen has answered, its list is empty.
            assertEquals(0, ((android.widget.ListView) again.findViewById(R.id.lianlian_list)).getAdapter().getCount());
        } finally {
            // Undone in reverse order of setup: property, static URL, then the server.
            System.clearProperty("zenbevio.pay.url");
            com.zenbevio.pay.sdk.util.Builder.releaseUrl = sdkUrl;
            payServer.stop();
        }
    }

    /** Signs the card for payer as the pay SDK's card page does: session, texted code, agreement. */
    private static String signThroughThePaySdkServer(String url, String card, String mobile) throws Exception {
        // The server may log from its request threads while this thread reads, hence a thread-safe
        // list.
        java.util.List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The server logs the code it texts, and this handler collects its log messages so the
        // code can be read back. The handler stays attached after the method returns.
        java.util.logging.Logger.getLogger(com.zenbevio.pay.server.PayServer.class.getName()).addHandler(new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // The init call opens a session; its token ties the code request and the signing call to
        // it.
        com.alibaba.fastjson.JSONObject init = call(url + "llwalletInit.htm", "{\"oid_partner\":\"201600000000000001\",\"user_id\":\"payer\","
                + "\"no_order\":\"S1\",\"dt_order\":\"20260101000000\",\"money_order\":\"0.01\"}");
        String token = init.getString("token");
        call(url + "verifyCodeSend.htm", "{\"token\":\"" + token + "\",\"bind_mob\":\"" + mobile + "\"}");
        // The greedy pattern removes everything up to the last ": " in the newest message, so "x:
        // y: 4321" leaves "4321".
        String code = log.get(log.size() - 1).replaceAll(".*: ", "");
        // Signing with the token, card, bank code, phone and texted code returns the agreement
        // number.
        return call(url + "bankcardSigned.htm", "{\"token\":\"" + token + "\",\"cardno\":\"" + card + "\",\"bankcode\":\"01020000\","
                + "\"bind_mob\":\"" + mobile + "\",\"verify_code\":\"" + code + "\"}").getString("agreementno");
    }

    /**
     * Posts a JSON body and parses the whole reply as one JSON object.
     */
    private static com.alibaba.fastjson.JSONObject call(String url, String json) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the body written below.
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes("UTF-8"));
        // The "\A" delimiter makes next() return the whole stream as one token. An empty reply
        // throws NoSuchElementException.
        return com.alibaba.fastjson.JSON.parseObject(new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * On the web bridge's page, the first bound card goes to the SMS confirm screen. After
     * confirming, the order is queried and found unpaid.
     */
    @Test
    public void aBoundCardOnTheWebBridgesRechargePageTakesItsBanksRouteToTheSmsConfirmAndTheUnpaidOrder() throws Exception {
        DingDanActivity page = bridgePage("100");
        tapCard(page, 0);
        // 工商银行's cards go by 盛付通 (seed); the account has a phone, so the order is placed and its code texted.
        Intent sms = AppHost.runUntilStarted(NewChargeConfirmActivity.class, page);
        // The confirm intent carries the order under the key shown, which is also how the later
        // credit-card and channel tests read it.
        String order = ((SFTChongzhiInfo) sms.getSerializableExtra("?froms=app&pkg=")).getApplyid();
        android.app.Activity confirm = AppHost.launch(sms);
        ((EditText) confirm.findViewById(R.id.charge_yzm)).setText(Backend.smsCode("13500001111"));
        confirm.findViewById(R.id.submit).performClick();
        AppHost.runUntilStarted(RechargeResultActivity.class, confirm);
        assertTrue(order, order.startsWith("CZ"));
        // The order-status reply containing value="0" is what this test takes as the unpaid state.
        assertTrue(AppHost.post("/user/queryOrderStatus.go", "applyid=" + order).contains("value=\"0\""));
    }

    /**
     * Logs in as a second account whose first card goes through the quick-pay SDK, and checks the
     * form, the texted code and the server's refusal.
     */
    @Test
    public void aBoundAgriculturalBankDebitCardIsPaidThroughTheQuickPaySdksFormAsTheServerAnswers() throws Exception {
        AppHost.login("abcpayer", "123456");
        PayServer quickPay = new PayServer();
        QuickPayJobsTest.startOnSdkPort(quickPay);
        try {
            // 农业银行's cards go by the quick pay (seed): the order is placed with its server, the SDK takes the card.
            DingDanActivity page = bridgePage("100");
            tapCard(page, 0);
            DallanexActivity pay = Robolectric.buildActivity(DallanexActivity.class,
                    AppHost.runUntilStarted(DallanexActivity.class, page)).setup().get();
            AppHost.waitFor("the SDK's form", () -> AppHost.texts(pay.getWindow().getDecorView()).contains("农业银行借记卡"));
            java.util.List<String> form = AppHost.texts(pay.getWindow().getDecorView());
            // The form shows the amount with two decimals and the card number masked except its
            // last digits.
            assertTrue(form.toString(), form.contains("100.00") && form.contains("6228 **** **** ***0 025"));
            pay.findViewById(UmpPayElementsInputView.sms_confrim_btn_id).performClick();
            AppHost.waitFor("the code texted", () -> "短信验证码已下发至13500001313，请注意查收".equals(alert()));
            ((EditText) pay.findViewById(0X325432)).setText(quickPay.smsCode("13500001313"));
            pay.findViewById(0X030009).performClick();
            // The quick-pay server answers the submitted code with an unpaid order, which the SDK
            // shows as an alert.
            AppHost.waitFor("the pay server's answer", () -> "订单未支付: 支付服务暂不可用".equals(alert()));
        } finally {
            quickPay.stop();
        }
    }

    /**
     * A credit card is added through the number, then phone, expiry and CVV screens. Recharging
     * again lists it as the account's card and asks only for expiry and CVV.
     */
    @Test
    public void aCreditCardRechargedWithIsListedAsHisAndRechargingByItAgainOpensTheCreditCardStepsToAnUnpaidOrder() throws Exception {
        AppHost.login("crediter", "123456");
        DingDanActivity page = bridgePage("100");
        page.findViewById(R.id.charge_add).performClick();
        NewChargeFSActivity number = AppHost.runUntil(NewChargeFSActivity.class, page);
        ((EditText) number.findViewById(R.id.charge_number)).setText("4367421234567000018");
        number.findViewById(R.id.charge_next).performClick();
        // A 建设银行 credit card (by its number), which 盛付通 serves: its phone, expiry and CVV.
        NewChargeSevenStepActivity card = AppHost.runUntil(NewChargeSevenStepActivity.class, number);
        ((EditText) card.findViewById(R.id.charge_phone)).setText("13500001414");
        ((TextView) card.findViewById(R.id.charge_yxq)).setText("12/30");
        ((EditText) card.findViewById(R.id.charge_cvv)).setText("123");
        card.findViewById(R.id.charge_next).performClick();
        AppHost.runUntilStarted(NewChargeConfirmActivity.class, card);

        // Again, by the card now listed as his: the account has a phone, so the expiry and CVV step.
        page = bridgePage("100");
        // The first row shows bank and card kind on two lines, then the last four digits.
        assertEquals("[建设银行\n信用卡, 尾号0018]", AppHost.texts(cards(page).getAdapter().getView(0, null, cards(page))).toString());
        tapCard(page, 0);
        // This time the listed card opens the six-step screen rather than the seven-step one,
        // since the account's phone is known.
        NewChargeSixStepActivity again = AppHost.runUntil(NewChargeSixStepActivity.class, page);
        ((TextView) again.findViewById(R.id.charge_yxq)).setText("12/30");
        ((EditText) again.findViewById(R.id.charge_cvv)).setText("123");
        again.findViewById(R.id.charge_next).performClick();
        String order = ((SFTChongzhiInfo) AppHost.runUntilStarted(NewChargeConfirmActivity.class, again)
                .getSerializableExtra("?froms=app&pkg=")).getApplyid();
        assertTrue(order, order.startsWith("CZ"));
        assertTrue(AppHost.post("/user/queryOrderStatus.go", "applyid=" + order).contains("value=\"0\""));
    }

    /**
     * With the card-bin lookup unanswered, the first tap shows the bank row for a manual pick. The
     * second tap, made with no network, leaves the screen asking for that bank.
     */
    @Test
    public void aCardWhoseBankWasNotFoundIsSubmittedOfflineAndTheScreenAsksForItsBank() throws Exception {
        // The card-bin query gets no answer, so the bank is to be picked by hand.
        AppHost.useBackend("http://127.0.0.1:9");
        final NewChargeFSActivity number = (NewChargeFSActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewChargeFSActivity.class).putExtra("PARAM_MONEY_VALUE", 100));
        ((EditText) number.findViewById(R.id.charge_number)).setText("6222021234567000009");
        number.findViewById(R.id.charge_next).performClick();
        final View bankRow = number.findViewById(R.id.layout_charge_card);
        AppHost.waitFor("the bank row", () -> bankRow.getVisibility() == View.VISIBLE);
        // Clearing the active network info makes ConnectivityManager report no connection for the
        // second tap.
        shadowOf((ConnectivityManager) number.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        number.findViewById(R.id.charge_next).performClick();
        assertEquals(View.VISIBLE, bankRow.getVisibility());
    }

    /** The web bridge's recharge page, as its 去充值 opens it, with the amount typed once the user's cards show. */
    private static DingDanActivity bridgePage(String amount) throws Exception {
        DingDanActivity page = (DingDanActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DingDanActivity.class)
                .putExtra("key_dingdan_source", 21).putExtra("key_dingdan_title", "充值"));
        final android.view.ViewGroup bankCards = (android.view.ViewGroup) page.findViewById(R.id.chongzhi_bankcard);
        AppHost.waitFor("the cards", () -> bankCards.getChildCount() > 0);
        ((EditText) page.findViewById(R.id.chongzhi_input)).setText(amount);
        return page;
    }

    /**
     * The card list is the first child of the card container; callers must have waited for it, as
     * bridgePage does.
     */
    private static android.widget.ListView cards(DingDanActivity page) {
        return (android.widget.ListView) ((android.view.ViewGroup) page.findViewById(R.id.chongzhi_bankcard)).getChildAt(0);
    }

    /**
     * Builds the row through the adapter and clicks that view, which runs the row's own click
     * listener; the ListView's item-click listener is not involved.
     */
    private static void tapCard(DingDanActivity page, int row) {
        cards(page).getAdapter().getView(row, null, cards(page)).performClick();
    }

    /**
     * A user bound through the older phone-pay route picks that channel, is sent to bind a card,
     * fills the form, and then reaches the phone-pay screen.
     */
    @Test
    public void theOlderBindingFromPhonePayBindsTheTypedCardAndTheRechargeGoesOn() throws Exception {
        AppHost.login("oldbinder", "123456");
        RechargeMoneyActivity recharge = open();
        choose(channels(recharge, "100"), "银联电话支付");
        // settle lets posted work finish, so the dialog offering to bind exists before it is
        // tapped.
        AppHost.settle();
        // tap returns the intent the tapped view started, which is then launched as the binding
        // form.
        Intent bind = AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去绑定");
        BindingBankCardActivity form = (BindingBankCardActivity) AppHost.launch(bind);
        AppHost.settle();
        form.findViewById(R.id.bind_card_input_bank_main).performClick();
        pick("工商银行");
        form.findViewById(R.id.bind_card_input_banklocation_main).performClick();
        pick("北京"); // the province, then its city
        pick("北京");
        ((EditText) form.findViewById(R.id.bind_card_input_banknum)).setText("6222021234567000009");
        ((EditText) form.findViewById(R.id.bind_card_input_pwd)).setText("123456");
        form.findViewById(R.id.confirm).performClick();
        // Bound, the screen closes and the amount screen goes on to the phone pay with the card.
        AppHost.runUntilStarted(DianhuaChongzhiActivity.class, form);
        // The toast confirms the binding succeeded before the phone-pay screen was started.
        assertEquals("绑定成功!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Taps the named row of the choice popup, every row laid out as a scroll would show it. */
    private static void pick(String name) {
        // The latest popup is the one the form just opened, so each pick call must follow its tap.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // An exact 1080 by 100000 size makes the list lay out every row, not just a screen's
        // worth, so tap can find any name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        AppHost.tap(list, name);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndNoResultOpens() throws Exception {
        // Picks a code that cannot be the issued one: "111111", or "222222" when the issued code
        // happens to be "111111".
        RechargeMoneyActivity recharge = open();
        channels(recharge, "100").getChildAt(4).performClick();
        RechargeConfirmActivity confirm = AppHost.runUntil(RechargeConfirmActivity.class, recharge);
        String code = Backend.smsCode("13500001111");
        ((EditText) confirm.findViewById(R.id.et_getyzm)).setText(code.equals("111111") ? "222222" : "111111");
        confirm.findViewById(R.id.submit).performClick();
        AppHost.waitFor("the refusal", () -> "验证码错误".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        // A null next-started activity shows that the refusal opened no result screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The type-7 channel lists bound cards and sends the chosen card's order to its confirm
     * screen. The WAP channel places its own new order and loads that order's pay page.
     */
    @Test
    public void channelTypesOnTheQuickPayCardListOrWithTheirOwnRequestReachTheirUnpaidOrders() throws Exception {
        // 盛付通 (type 7) lists the bound cards as 快捷支付 does; the chosen card's order goes to its confirm screen.
        RechargeMoneyActivity recharge = open();
        choose(channels(recharge, "100"), "盛付通支付");
        ChargeByLDActivity list = AppHost.runUntil(ChargeByLDActivity.class, recharge);
        final android.widget.ListView cards = (android.widget.ListView) list.findViewById(R.id.liandong_list);
        AppHost.waitFor("the bound card", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        cards.getAdapter().getView(0, null, cards).performClick();
        Intent confirm = AppHost.runUntilStarted(ChargeConfirmActivity.class, list);
        String order = ((SFTChongzhiInfo) confirm.getSerializableExtra("?froms=app&pkg=")).getApplyid();
        assertTrue(order, order.startsWith("CZ"));
        // The order on the confirm screen is the one RechargeConfig holds as current.
        assertEquals(order, RechargeConfig.getRechargeOrder());
        // 支付宝WAP支付 (type 3) places its order by its own request and loads that order's pay page.
        RechargeMoneyActivity wap = open();
        choose(channels(wap, "100"), "支付宝WAP支付");
        // The second channel must store a new CZ order, different from the first, before its page
        // is checked.
        AppHost.waitFor("a new order", () -> !order.equals(RechargeConfig.getRechargeOrder())
                && RechargeConfig.getRechargeOrder().startsWith("CZ"));
        android.app.Activity web = AppHost.runUntil(com.lormevio.lottery.WebActivity.class, wap);
        assertEquals(AppHost.backendStandIn() + "/pay/" + RechargeConfig.getRechargeOrder(),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.alipay_web_view)).getLastLoadedUrl());
    }

    /** Taps the named channel, every row laid out as a scroll would show it. */
    private static void choose(RecyclerView ways, String name) {
        // measure(0, 0) passes UNSPECIFIED specs; the tall layout then makes every row a child. If
        // the name is missing, indexOf gives -1, getChildAt returns null, and the click throws,
        // failing the test there.
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 100000);
        ways.getChildAt(names(ways).indexOf(name)).performClick();
    }

    @Test
    public void addingACardWithoutARealNameAsksForTheIdFirst() throws Exception {
        AppHost.login("noid", "123456");
        RechargeMoneyActivity recharge = open();
        channels(recharge, "100").getChildAt(3).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(recharge.getString(R.string.bind_idcard_hint), AppHost.message(hint));
        hint.findViewById(R.id.pop_confirm).performClick();
        Intent identity = shadowOf(recharge).getNextStartedActivity();
        assertEquals(IdentityCardBindingActivity.class.getName(), identity.getComponent().getClassName());
        assertTrue(identity.getBooleanExtra(IdentityCardBindingActivity.OPTION_FROM_BINDCARD, false));
    }

    @Test
    public void theOtherChannelsTheAppDispatchesHandTheOrderToTheirScreens() throws Exception {
        // Each pair is a channel label and the class its tap must start. The last pair leaves next
        // pointing at the binding screen, which the code after the loop launches.
        String[][] channels = { { "手机充值卡", "com.lormevio.lottery.MobileChongZhiKaActivity" },
                { "银联电话支付", "com.lormevio.lottery.DianhuaChongzhiActivity" },
                { "银联WAP支付", "com.lormevio.lottery.WebActivity" },
                { "微信扫码支付", "com.lormevio.lottery.recharge.activity.WXScanRechargeActivity" },
                { "网关支付", "com.lormevio.lottery.recharge.activity.HTMLLoadActivity" },
                // no Alipay account yet: it is bound first
                { "支付宝", "com.lormevio.lottery.AlipayRelatedActivity" } };
        Intent next = null;
        for (String[] channel : channels) {
            // A fresh amount screen each time, so one channel's hand-over cannot affect the next.
            RechargeMoneyActivity recharge = open();
            RecyclerView ways = channels(recharge, "100");
            // Every row laid out, as a scroll would show it.
            ways.measure(0, 0);
            ways.layout(0, 0, 1080, 100000);
            ways.getChildAt(names(ways).indexOf(channel[0])).performClick();
            AppHost.settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The channel label is the assertion message, so a failure names the channel that went
            // wrong.
            assertEquals(channel[0], channel[1], next == null ? null : next.getComponent().getClassName());
            if (channel[1].endsWith("WXScanRechargeActivity")) // its QR code holds the order's pay page
                assertEquals(AppHost.backendStandIn() + "/pay/" + RechargeConfig.getRechargeOrder(),
                        next.getStringExtra(WXScanRechargeActivity.WXSCAN_PARAM));
        }
        // Bound by phone number, the transfer screen names the account with the number starred.
        android.app.Activity bind = AppHost.launch(next);
        ((EditText) bind.findViewById(R.id.alipay_related_phone)).setText("13500001111");
        bind.findViewById(R.id.alipay_related_submit).performClick();
        android.app.Activity transfer = AppHost.runUntil(com.lormevio.lottery.AlipayTransferActivity.class, bind);
        AppHost.settle();
        assertTrue(AppHost.text(transfer, R.id.alipay_transfer_page_hint), AppHost.text(transfer, R.id.alipay_transfer_page_hint).contains("135****1111"));

        // 网银WAP支付, and 支付宝手机网站支付 (type 20, whose address comes encoded), load the order's pay page,
        // as the app's debug log names what it loads.
        com.lormevio.utils.Logger2.setDebugMode(true);
        try {
            for (String name : new String[] { "网银WAP支付", "支付宝手机网站支付" }) {
                choose(channels(open(), "100"), name);
                String base = AppHost.backendStandIn();
                // Polls the log for the line naming the backend's pay path for the current order.
                AppHost.waitFor(name, () -> org.robolectric.shadows.ShadowLog.getLogsForTag("RechargeHelper").stream()
                        .anyMatch(log -> log.msg.equals("url = " + base + "/pay/" + RechargeConfig.getRechargeOrder())));
            }
        } finally {
            com.lormevio.utils.Logger2.setDebugMode(false);
        }
    }

    @Test
    public void alipayTransferAsksForTheTypedAmount() throws Exception {
        // An account with no bound payment account, so the transfer screen is reached only through
        // binding.
        AppHost.login("drawer", "123456"); // no Alipay account bound by another case
        RechargeMoneyActivity recharge = open();
        RecyclerView ways = channels(recharge, "76");
        ways.getChildAt(names(ways).indexOf("支付宝")).performClick();
        android.app.Activity bind = AppHost.runUntil(com.lormevio.lottery.AlipayRelatedActivity.class, recharge);
        ((EditText) bind.findViewById(R.id.alipay_related_phone)).setText("13500001111");
        bind.findViewById(R.id.alipay_related_submit).performClick();
        android.app.Activity transfer = AppHost.runUntil(com.lormevio.lottery.AlipayTransferActivity.class, bind);
        AppHost.settle();
        // The hint starts with the typed amount, 76 here, so a wrong amount passed along would
        // fail.
        assertTrue(AppHost.text(transfer, R.id.alipay_transfer_page_hint), AppHost.text(transfer, R.id.alipay_transfer_page_hint).startsWith("转账金额76元"));
    }

    /** Opens the amount screen as RechargeMoneyLauncher does. */
    private static RechargeMoneyActivity open() throws Exception {
        // Opened as from the app rather than the web, with "充值" as its title.
        return (RechargeMoneyActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeMoneyActivity.class)
                .putExtra(RechargeMoneyActivity.RECHARGE_TITLE, "充值").putExtra(RechargeMoneyActivity.IS_FROM_WEB, false));
    }

    /** Types the amount, submits and returns the channel list the popup shows. */
    static RecyclerView channels(RechargeMoneyActivity recharge, String amount) throws Exception {
        ((EditText) recharge.findViewById(R.id.recharge_money_edt)).setText(amount);
        // Submitting the amount shows the channel popup; waitFor polls until it is showing, not
        // merely created.
        recharge.findViewById(R.id.recharge_submit).performClick();
        AppHost.waitFor("the channel list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (RecyclerView) popup.getContentView().findViewById(R.id.recharge_way_list);
    }

    /**
     * Reads each attached row's label in order. Only rows laid out at the time are counted, which
     * is why choose lays out the whole list before calling it.
     */
    private static java.util.List<String> names(RecyclerView ways) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < ways.getChildCount(); i++) {
            names.add(((TextView) ways.getChildAt(i).findViewById(R.id.recharge_way_name)).getText().toString());
        }
        return names;
    }
}
