/*
 * Runs the red-packet screens as a user would, against a backend set for each test. It covers the
 * user centre's packet list and the exchange of a prepaid card code, and the phone-binding demand
 * before an exchange. It also checks that the second tab's request goes out while the first tab's
 * is left unanswered, the paging of packet uses, and choosing a packet or none on the select
 * screen. AppHost reaches the screens: it logs in, launches activities and waits for text. Results
 * travel back through Robolectric's shadows.
 */
package com.lormevio.lottery.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.RedActivity;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.data.RecordCount;
import com.lormevio.net.RedPacketListParser;
import com.lormevio.net.RedPacketListRequest;
import com.lormevio.utils.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/** J35 red packets: the user's packets, a prepaid card exchanged for one, and the choice of a packet when paying. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class RedPacketCenterActivityTest {

    /**
     * Every test starts on this backend; the pending-tab test then swaps it for a local socket.
     */
    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    /**
     * Logging out after each test means the next test's login starts with no user signed in.
     */
    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void userCentrePacketsGainTheOneAPrepaidCardIsExchangedFor() throws Exception {
        AppHost.login("payer", "123456");
        // Drives the main activity, whose packet row userCentre tapped, until the packet centre is
        // running.
        RedPacketCenterActivity center = AppHost.runUntil(RedPacketCenterActivity.class, userCentre("usercenter_redpacket_rl"));
        final View packets = center.findViewById(R.id.redpacket_pager);
        // The list loads asynchronously, so the test waits for a known row's title before checking
        // its layout.
        AppHost.waitFor("the usable packets", () -> AppHost.texts(packets).contains("充值红包(无限制)"));
        // First open, before any refresh: the first row's amount is on one line and its 余额 whole inside the box.
        assertFirstAmountWhole(packets);
        // The tab title carries the usable count, and two packets are expected before the
        // exchange.
        assertTrue(AppHost.texts(center.findViewById(R.id.redpacket_switch)).toString(),
                AppHost.texts(center.findViewById(R.id.redpacket_switch)).contains("可用(2)"));

        center.findViewById(R.id.label_right).performClick();
        // The exchange screen is started for a result. Its intent is launched by hand, and the
        // same intent later carries the result back to the centre.
        IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        RedPacketExchangeActivity exchange = (RedPacketExchangeActivity) AppHost.launch(started.intent);
        // The first code is refused in a dialog; the second is accepted, which finishes the screen
        // and shows a toast.
        exchange(exchange, "C1000100000199999999");
        AppHost.waitFor("the refusal", () -> "卡号或密码错误".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        exchange(exchange, "C1000100000124681012");
        AppHost.waitFor("the exchange", () -> exchange.isFinishing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Hands the exchange screen's result code and intent to the centre, which should then list
        // the packet the card gave.
        shadowOf(center).receiveResult(started.intent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        AppHost.waitFor("the new packet", () -> AppHost.texts(packets).contains("充值卡红包(无限制)"));
        // The refreshed list binds its laid-out first row again: its amount, fitted to 102dp, reads on one line.
        assertEquals(1, ((TextView) AppHost.views(packets, R.id.redpacket_totalmoney).get(0)).getLineCount());
    }

    @Test
    public void exchangeNeedsABoundPhoneFirst() throws Exception {
        AppHost.login("phoneless", "123456");
        RedPacketCenterActivity center = AppHost.runUntil(RedPacketCenterActivity.class, userCentre("usercenter_redpacket_rl"));
        center.findViewById(R.id.label_right).performClick();
        RedPacketExchangeActivity exchange = (RedPacketExchangeActivity) AppHost.launch(
                shadowOf(center).getNextStartedActivityForResult().intent);
        // For a user with no bound phone, the refusal dialog is read straight after submit,
        // without waiting.
        exchange(exchange, "C1000200000213579024");
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("兑换前，需先绑定手机号", AppHost.message(first));
        // Confirming the dialog must start phone binding with FROM_EXCHANGE set to true.
        first.findViewById(R.id.pop_confirm).performClick();
        Intent binding = shadowOf(exchange).getNextStartedActivity();
        assertEquals(PhoneBindingActivity.class.getName(), binding.getComponent().getClassName());
        assertTrue(binding.getBooleanExtra(PhoneBindingActivity.FROM_EXCHANGE, false));
    }

    @Test
    public void pendingTabAsksForItsListWhileTheFirstTabsRequestIsUnanswered() throws Exception {
        AppHost.login("payer", "123456");
        List<Socket> held = new ArrayList<>();
        // Port 0 takes any free port. The 10 s accept timeout makes a request that never comes
        // fail the test instead of hanging it.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(10000);
            // From here, requests reach this socket, which accepts them and never answers, so each
            // stays pending.
            AppHost.useBackend("http://127.0.0.1:" + slow.getLocalPort());
            RedActivity red = (RedActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RedActivity.class));
            awaitRequest(slow, held, "/user/queryRedPacketList.go");
            ((ViewPager) red.findViewById(R.id.pager)).setCurrentItem(1);
            // Switching to the second tab must send its own request even though the first is still
            // unanswered; if it did not, accept would time out.
            awaitRequest(slow, held, "/user/queryUnactivatedRp.go");
        } finally {
            // Held sockets are closed only here, so no request is answered or dropped while the
            // test runs.
            for (Socket s : held) {
                s.close();
            }
        }
    }

    @Test
    public void packetUsesAskForTheGivenPage() throws Exception {
        AppHost.login("payer", "123456");
        // A one-slot array, so the anonymous handler can store the page it receives.
        final RecordCount[] page = new RecordCount[1];
        // Asks the detail URL for packet uses at page 2; the reply is delivered to a handler on
        // the main looper.
        new RedPacketListRequest(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages whose what is 18 are kept.
                if (msg.what == 18) {
                    page[0] = (RecordCount) msg.obj;
                }
            }
        }, AppConfig.getInstance(RuntimeEnvironment.getApplication()).getRedPacketDetailBaseUrl(), "", true, 2).register2();
        AppHost.waitFor("the paging", () -> page[0] != null);
        assertEquals(2, page[0].getPageNum());
    }

    @Test
    public void payingChoosesAUsablePacketOrNone() throws Exception {
        AppHost.login("payer", "123456");
        // The choice DingDanActivity offers for a 大乐透 (50) bet: its pay parameters' packets.
        final RedPacketSelect[] offered = new RedPacketSelect[1];
        // Same pattern: the reply kept is the message whose what is 64, carrying the packets
        // offered for this bet.
        new RedPacketListParser(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 64) {
                    offered[0] = (RedPacketSelect) msg.obj;
                }
            }
        }, AppConfig.getInstance(RuntimeEnvironment.getApplication()).getZfparamUrl(), "20", "50").register2();
        AppHost.waitFor("the pay parameters", () -> offered[0] != null);
        // As RedPacketNavigator.openSelect starts it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RedPacketSelectActivity.class)
                .putExtra("redpacket_id", (String) null).putExtra("redpacket_select", offered[0]);
        // The same intent is launched again further down, once for each way of choosing.
        RedPacketSelectActivity select = (RedPacketSelectActivity) AppHost.launch(open);
        // 双色球红包 is expected among the unusable packets for this bet.
        assertTrue(AppHost.texts(select.findViewById(R.id.redpacket_unusable_listview)).toString(),
                AppHost.texts(select.findViewById(R.id.redpacket_unusable_listview)).toString().contains("双色球红包"));
        // First open: the 不可用红包 row's amount is on one line and its 余额 whole inside the box.
        assertFirstAmountWhole(select.findViewById(R.id.redpacket_unusable_listview));
        ((RecyclerView) select.findViewById(R.id.redpacket_usable_listview)).getChildAt(0).performClick();
        AppHost.waitFor("the choice", () -> select.isFinishing());
        // Picking the first usable row finishes the screen with RESULT_OK. The packet comes back
        // as the redpacket_info extra and is matched to the offer by name.
        RedPacketInfo chosen = shadowOf(select).getResultIntent().getParcelableExtra("redpacket_info");
        assertEquals(offered[0].getAvailableList().get(0).getName(), chosen.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        RedPacketSelectActivity none = (RedPacketSelectActivity) AppHost.launch(open);
        none.findViewById(R.id.redpacket_not_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        // Declining a packet also returns RESULT_OK, but with no result intent; that is what tells
        // "none" apart from a choice.
        assertEquals(null, shadowOf(none).getResultIntent());
    }

    /** Starts the app, opens 我的 and taps that row once the user's info is loaded. */
    private static MainActivity userCentre(String row) throws Exception {
        MainActivity main = AppHost.userCentre();
        // The row is found by its resource name, resolved at run time with getIdentifier.
        main.findViewById(main.getResources().getIdentifier(row, "id", main.getPackageName())).performClick();
        return main;
    }

    /** The first row's amount reads on one line and its 余额 has its line's height. */
    private static void assertFirstAmountWhole(View list) {
        // Only the first view with each id under the list is checked.
        TextView money = (TextView) AppHost.views(list, R.id.redpacket_totalmoney).get(0);
        TextView balance = (TextView) AppHost.views(list, R.id.redpacket_balancemoney).get(0);
        // Fails if the amount wraps or the balance is shorter than one line; the message gives the
        // text, line count and height.
        assertTrue(money.getText() + ": " + money.getLineCount() + " lines, 余额 " + balance.getHeight() + "px",
                money.getLineCount() == 1 && balance.getHeight() >= balance.getLineHeight());
    }

    /** Takes the app's requests, answering none, until one asks for that path (10 s a wait at most). */
    private static void awaitRequest(ServerSocket slow, List<Socket> held, String path) throws Exception {
        while (true) {
            // Every connection is accepted and kept in held, matching or not. Accept throws once
            // the server's 10 s timeout passes.
            Socket s = slow.accept();
            held.add(s);
            // Only the first line of the request, which names its path, is read; a match ends the
            // wait.
            if (new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains(path)) {
                return;
            }
        }
    }

    private static void exchange(RedPacketExchangeActivity exchange, String code) {
        ((EditText) exchange.findViewById(R.id.redpacket_code)).setText(code);
        // Submits whatever code was just typed into redpacket_code.
        exchange.findViewById(R.id.redpacket_submit).performClick();
    }
}
