/*
 * Exercises the sports order detail screen. An unpaid order saved through DoTouzhuRunnable is paid
 * through DingDanActivity. A shared winning order and a follow of it show their amounts, and
 * FBTouzhuDetailView is laid out and drawn on its own. save builds the standard bet URL, switches
 * upay=0 to upay=1 and runs the request on the test thread, catching the handler's reply. Detail
 * screens are opened by gid 70 and the order's hid in the intent.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lormevio.data.RankItem;
import com.lormevio.data.RankList;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.ui.FBTouzhuDetailView;
import com.lormevio.utils.BetUrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J8: a sports order saved unpaid is paid from its detail through the pay screen (ppay); a won
 * order's detail shows its prize, a follow's its follow block.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDanFBDetailActivityTest {

    /**
     * Every case starts logged in as caipiao; the won-order case then logs in as other accounts
     * itself.
     */
    @Before
    public void logIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("caipiao", "123456");
    }

    @Test
    public void savedOrderIsPaidFromItsDetail() throws Exception {
        // The hid comes from save(), so the detail opens on an order that exists and has not been
        // paid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DingDanFBDetailActivity.class)
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", save());
        DingDanFBDetailActivity detail = (DingDanFBDetailActivity) AppHost.launch(open);
        AppHost.settle();
        // While the order is unpaid, the dingdan_share view acts as the pay button, marked by its
        // 立即支付 text.
        TextView payNow = (TextView) detail.findViewById(R.id.dingdan_share);
        assertEquals("立即支付", payNow.getText().toString());
        payNow.performClick();
        DingDanActivity pay = AppHost.runUntil(DingDanActivity.class, detail);
        // The 4 matches the figure that save() passes to the URL builder.
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("4"));
        Intent success = NumberLotteryBuyTest.pay(pay);
        // The success intent carries the same hid, which shows the payment went to the saved
        // order.
        assertEquals(open.getStringExtra("key_detail_hid"), success.getStringExtra("key_detail_hid"));
        // Paid: its detail no longer offers to pay it.
        DingDanFBDetailActivity paid = (DingDanFBDetailActivity) AppHost.launch(open);
        AppHost.settle();
        assertNotEquals("立即支付", ((TextView) paid.findViewById(R.id.dingdan_share)).getText().toString());
        // The order's own pass type, not bonus-optimised.
        java.util.List<String> shown = AppHost.texts(paid.getWindow().getDecorView());
        // 2串1 matches the |2*1 at the end of the code that save() uses.
        assertTrue(shown.toString(), shown.contains("过关方式:2串1;倍数:2倍"));
    }

    @Test
    public void wonOrderShowsItsPrizeAndAFollowItsFollowBlock() throws Exception {
        // expert's shared 8-yuan order (reward 7%) won 19.22; fan's follow of it, at 2 times, 9.61, 0.67 of it to expert.
        AppHost.login("expert", "888888");
        // The regex keeps only the projid of the entry whose tmoney is 8; (?s) lets .* run across
        // line breaks in the answer.
        String hid = AppHost.post("/trade/godShareItem.go", "").replaceAll("(?s).*projid=\"(\\w+)\"[^>]*tmoney=\"8\".*", "$1");
        assertTrue(AppHost.texts(open(hid).getWindow().getDecorView()).contains("19.22元"));
        AppHost.login("fan", "123456");
        // With pn=1 and ps=1 the answer holds a single row, and its projid is taken as fan's
        // follow.
        String follow = AppHost.post("/user/querytouzhu.go", "pn=1&ps=1").replaceAll("(?s).*projid=\"(\\w+)\".*", "$1");
        DingDanFBDetailActivity detail = open(follow);
        assertTrue(detail.findViewById(R.id.share_shendan_genma_container).isShown());
        // 9.61 is the follow's share of the 19.22 prize, and 7% of it is 0.6727, shown rounded as
        // 0.67.
        assertEquals("方案奖金9.61元，打赏发单人0.67元", AppHost.text(detail, R.id.share_shendan_genma_zhongjiang_detail));
        assertEquals("7%", AppHost.text(detail, R.id.share_shendan_genma_dashang_detail));
        // The initiator's name is shown masked: its first letter, then ***.
        assertEquals("e***", AppHost.text(detail, R.id.shendan_genmai_fadanren));
    }

    @Test
    public void orderWithoutPassTypeIsNotCalledBonusOptimised() throws Exception {
        // This code has no pass-type part, so the label must read 过关方式: with nothing after it.
        DingDanFBDetailActivity detail = open(save("SPF|260612001_3"));
        java.util.List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("过关方式:"));
    }

    /** The football bet table given a group after it was laid out grows by the group's row. */
    @Test
    public void betTableGrowsWithTheRowsItIsGiven() {
        // A bare Activity hosts the view so that it gets a real layout pass.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FBTouzhuDetailView table = new FBTouzhuDetailView(host);
        host.setContentView(table);
        // Idling the main looper runs layout, so getHeight returns the table's height with no
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        int empty = table.getHeight();
        RankList group = new RankList();
        // One group holding one RankItem should add exactly one row of fb_detail_itembtm_height.
        group.setItems(new ArrayList<RankItem>(Arrays.asList(new RankItem())));
        table.resetData("周五001", "阿森纳", "切尔西", new ArrayList<RankList>(Arrays.asList(group)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty + host.getResources().getDimensionPixelSize(R.dimen.fb_detail_itembtm_height), table.getHeight());
    }

    /** The basketball bet table draws before it is given its teams, with no name to size the home mark by. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void basketballBetTableDrawsBeforeItsTeamsAreGiven() {
        FBTouzhuDetailView table = new FBTouzhuDetailView(RuntimeEnvironment.getApplication());
        // Native graphics mode runs real drawing; the case passes if draw returns without throwing
        // while no team names are set.
        table.setIsBasketball(true);
        table.layout(0, 0, 400, 200);
        table.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    private static DingDanFBDetailActivity open(String hid) throws Exception {
        DingDanFBDetailActivity detail = (DingDanFBDetailActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                DingDanFBDetailActivity.class).putExtra("key_detail_gid", "70").putExtra("key_detail_hid", hid));
        AppHost.settle();
        return detail;
    }

    /** Saves a 2-match football order unpaid, as the sports bet list's "save" does; returns its id. */
    private static String save() throws Exception {
        return save("SPF|260612001_3,260612002_1|2*1");
    }

    private static String save(String code) throws Exception {
        // A one-slot array lets the anonymous handler pass its result back out.
        String[][] result = new String[1][];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is a String[]: slot 0 is the result code and slot 1 the new order id, as
                // the asserts below read them.
                result[0] = (String[]) msg.obj;
            }
        };
        // upay=0 in the built URL is changed to upay=1, which saves the order unpaid, as the
        // sports bet list's save does.
        String request = BetUrlBuilder.buildStandardBetUrl(RuntimeEnvironment.getApplication(), "70", "", "2",
                code, 4, false, "", "", 0, 0, 0, 0, 0, null, false, null, null)
                .replace("upay=0", "upay=1");
        // run() is called on this thread, and idle() then delivers the message it posted to the
        // main-looper handler.
        new DoTouzhuRunnable(RuntimeEnvironment.getApplication(), handler, null, request, false, false, false).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Any code other than 0 fails the test here, before slot 1 is returned as an id.
        assertEquals("0", result[0][0]);
        return result[0][1];
    }
}
