package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * J4: a number lottery bought from its buy screen (opened from a home link) through the bet list
 * and the pay screen to the backend's pcast; one test per family whose pick screen and bet request
 * builder differ.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberLotteryBuyTest {

    @Before
    public void logIn() throws Exception {
        buyer();
    }

    /** The backend stand-in, the bet limits the app loads at its start, and a buyer logged in. */
    static void buyer() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.loadBetLimits();
        AppHost.login("caipiao", "123456");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and windows focused as on a device
    public void ssqPickedOnItsBuyScreenIsCountedPaidAndPlaced() throws Exception {
        Activity host = open("01");
        assertTrue(host instanceof DoubleChromosphereActivity);
        // The issue line ends before the arrow, and the picker opens at its top, its first line whole.
        assertTrue(box(host.findViewById(R.id.dc_time_and_total))[2]
                <= box(host.findViewById(R.id.dc_head_out_bottom))[0]);
        assertEquals(0, ((View) host.findViewById(R.id.dc_title_bar).getParent().getParent()).getScrollY());
        pick(host, 7, 1);
        // C(7,6) x 1 = 7 bets of 2 yuan.
        assertEquals("共7注 14元", ((TextView) host.findViewById(R.id.dc_total_price)).getText().toString());
        TouzhuActivity touzhu = confirm(host, R.id.dc_confirm_btn);
        assertTrue(AppHost.texts(touzhu.getWindow().getDecorView()).contains("合计 14 元"));
        // Its total reads on one line beside 发起合买, 追号 and 确认投注.
        TextView total = touzhu.findViewById(R.id.touzhu_total_price);
        assertTrue(total.getLineCount() + " lines", AppHost.fits(total));
        DingDanActivity pay = payScreen(touzhu);
        List<String> shown = AppHost.texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("7注1期1倍") && shown.contains("14"));
        Intent success = pay(pay);
        assertTrue(success.getStringExtra("key_detail_hid").startsWith("TZ"));
        // The success screen offers an activity still running (the seed's last one has ended).
        Activity done = AppHost.launch(success);
        AppHost.waitFor("the activity", () -> "加奖活动".equals(AppHost.text(done, R.id.activityInfo)));
        // The paid bets leave the local bet list (the database writes on its own thread).
        LotteryRecordControl records = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && !records.getRecords("01").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, records.getRecords("01").size());
    }

    @Test
    public void ssqPoolPastTheIntRangeGivesItsMultiple() throws Exception {
        // A stand-in whose 双色球 pool is 2,500,000,000: 2500000000 / 5000000 + 1 = 501 multiples empty it.
        AppHost.useBackendOnSeed(line -> line.startsWith("lottery|01|") ? line.replace("|856000000", "|2500000000") : line);
        assertEquals("501倍投掏空奖池", AppHost.text(open("01"), R.id.dc_getall));
    }

    @Test
    public void ssqLinkToTheCommonPlayOpensIt() throws Exception {
        Utility.openLink(RuntimeEnvironment.getApplication(),
                "http://m.app.example/app?pagetype=Lottery&pageid=01&pageextend=common", "");
        Activity host = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        assertEquals("普通", AppHost.text(host, R.id.commen_header_label));
    }

    @Test
    public void withNoLimitsSavedTheShownMultipleIsCountedAndATypedOneIsTaken() throws Exception {
        // As before the limits are first saved: the bet list shows its own default multiple, 5.
        // The limits' singleton is made again for this test's application, with no limits saved.
        java.lang.reflect.Field instance = LotteryQiShuBeiShuControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("AppStartInfo", 0).edit()
                .remove("IS_SAVE_QISHU_BEISHI_CONTROL").commit();
        TouzhuActivity touzhu = betList("01", R.id.dc_confirm_btn, 7, 1);
        assertTrue(AppHost.texts(touzhu.getWindow().getDecorView()).contains("合计 70 元"));
        ((TextView) touzhu.findViewById(R.id.touzhu_edit_bei)).setText("6");
        assertTrue(AppHost.texts(touzhu.getWindow().getDecorView()).contains("合计 84 元"));
    }

    @Test
    public void dlt() throws Exception {
        // C(6,5) x C(3,2) = 18 bets.
        buy("50", R.id.dc_confirm_btn, 18, 6, 3);
    }

    @Test
    public void fc3dDirect() throws Exception {
        buy("03", R.id.ef_confirm_btn, 2, 2, 1, 1);
    }

    @Test
    public void fc3dHistoryArrivesWhenItsTrendRowLacksAPosition() throws Exception {
        // The backend's 福彩3D info answer, its trend row sent without m1 (the tens' omissions).
        Application app = RuntimeEnvironment.getApplication();
        String answer = AppHost.post("/trade/lotteryInfo.go", "gid=03").replaceFirst(" m1=\"[^\"]*\"", "");
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        DoGetLotteryHistoryTask task = new DoGetLotteryHistoryTask(app, handler,
                AppConfig.getInstance(app).getLotteryInfoUrl(), "03", 0, 0);
        Method parse = ApiRequest.class.getDeclaredMethod("parseStream", InputStream.class);
        parse.setAccessible(true);
        parse.invoke(task, new ByteArrayInputStream(answer.getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        // The history list still comes, holding every draw of the answer, so the screen stops waiting.
        List<?> history = null;
        for (Message m : got)
            if (m.what == 176)
                history = (List<?>) m.obj;
        assertTrue("no history list", history != null);
        assertEquals(answer.split("<rowp ").length - 1, history.size());
        assertTrue(history.size() > 0);
    }

    @Test
    public void pailie5() throws Exception {
        buy("52", R.id.p5_confirm_btn, 1, 1, 1, 1, 1, 1);
    }

    @Test
    public void qixingcai() throws Exception {
        buy("51", R.id.qx_confirm_btn, 2, 1, 1, 1, 1, 1, 1, 2);
    }

    @Test
    public void qilecai() throws Exception {
        buy("07", R.id.dc_confirm_btn, 8, 8);
        // Back on the buy screen, the bought issue shows the 中奖 button; behind it, the order awaiting its draw.
        Activity host = open("07");
        View button = host.findViewById(R.id.dc_outer_rightbtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The issue line reads whole: 截止 and its time clear of the issue and of the button.
        assertTrue(box(host.findViewById(R.id.dc_inner_pid))[2] <= box(host.findViewById(R.id.dc_endtiem_tip))[0]
                && box(host.findViewById(R.id.dc_outer_time))[2] <= box(button)[0]);
        button.performClick();
        List<String> shown = AppHost.texts(AppHost.runUntil(ZhongjiangInfoActivity.class, host).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("金额16.00元") && shown.contains("等待开奖"));
        // Its 走势 tab holds no rows yet: the empty mark lies below the award line, not over it.
        AppHost.tap(host.getWindow().getDecorView(), "走势");
        AppHost.settle();
        View chart = (View) host.findViewById(R.id.shuzi_chart_list).getParent();
        assertTrue(box(chart.findViewById(R.id.shuzi_chart_awardinfo))[3]
                <= box(chart.findViewById(R.id.emptyview_state_icon))[1]);
    }

    @Test
    public void elevenFiveAnyEight() throws Exception {
        buy("54", R.id.ef_confirm_btn, 9, 9);
    }

    @Test
    public void elevenFiveFirstThreeGroupHintShowsItsOwnAddedAward() throws Exception {
        Activity host = open("54");
        host.findViewById(R.id.commen_header_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "前三组选");
        // The award data (rowjj) adds 5 yuan to 前二组选 and 10 to 前三组选.
        com.lormevio.data.PlayData awards = new com.lormevio.data.PlayData();
        awards.setPlay10("5");
        awards.setPlay11("10");
        java.lang.reflect.Field buy = ElevenFiveActivity.class.getDeclaredField("mEFBuyCenter");
        java.lang.reflect.Field handler = EfBuyCenterFragment.class.getDeclaredField("mHandler");
        buy.setAccessible(true);
        handler.setAccessible(true);
        android.os.Handler tasks = (android.os.Handler) handler.get(buy.get(host));
        tasks.sendMessage(tasks.obtainMessage(62, awards));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("猜中前3个开奖号码（顺序不限）即中195+10元", AppHost.text(host, R.id.ef_title_msg2));
    }

    @Test
    public void kuaiThree() throws Exception {
        // The 玩法 menu opened from the title: its chosen entry, 和值, reads on its highlight.
        open("06").findViewById(R.id.commen_header_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView chosen = (TextView) AppHost.find(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "和值");
        assertTrue("contrast " + AppHost.contrast(chosen), AppHost.contrast(chosen) >= 3);
        // The first sum, 3, can only be 1-1-1: it is placed as a 三同号单选 bet.
        buy("06", R.id.ef_confirm_btn, 1, 1);
    }

    @Test
    public void kuaiThreeTripleAllPickIsABetOnlyWhileChosen() throws Exception {
        Activity host = open("06");
        host.findViewById(R.id.commen_header_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "三同号通选");
        TextView price = host.findViewById(R.id.ef_total_price);
        assertEquals("共0注 0元", price.getText().toString());
        AbsListView grid = host.findViewById(R.id.kuai3_bottom_ball);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("共1注 2元", price.getText().toString());
        // 清空 takes the choice back.
        host.findViewById(R.id.ef_clear_btn).performClick();
        assertEquals("共0注 0元", price.getText().toString());
        // Back to 和值, the play the screen keeps for its next opening.
        host.findViewById(R.id.commen_header_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "和值");
    }

    @Test
    public void kuaiThreeLinkNamingAPlayFamilyOpensItsBuyScreen() throws Exception {
        // A home link whose pageextend names a 快三 play family (KtPlayType), not one of its plays.
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Lottery&pageid=06&pageextend=santonghao", "");
        Activity host = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        assertTrue(host.findViewById(R.id.ef_total_price).isShown());
    }

    @Test
    public void kuaiThreeCountsDownToTheCloseOfTheIssueOnSale() throws Exception {
        // On a phone on China time, 快三's issue on sale closes within its 10 minutes.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        try {
            Activity host = open("06");
            AppHost.waitFor("the countdown", () -> AppHost.text(host, R.id.ef_outer_time).matches("\\d\\d:\\d\\d:\\d\\d 后截止"));
            String left = AppHost.text(host, R.id.ef_outer_time);
            assertTrue(left, left.compareTo("00:00:00 后截止") > 0 && left.compareTo("00:10:00 后截止") <= 0);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shishicaiOneStar() throws Exception {
        buy("04", R.id.cs_confirm_btn, 3, 3);
    }

    @Test
    public void happyPoker3RandomPick() throws Exception {
        // Confirm with nothing picked picks one at random; the second confirm takes it.
        buy("58", R.id.pk3_confirm_btn, 1);
    }

    /** The view's bounds in its window: left, top, right, bottom. */
    static int[] box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /** Picks the first balls of each grid, confirms, pays, and checks the bet count the lists show. */
    private static void buy(String gid, int confirm, int bets, int... counts) throws Exception {
        TouzhuActivity touzhu = betList(gid, confirm, counts);
        assertTrue(AppHost.texts(touzhu.getWindow().getDecorView()).contains("共" + bets + "注"));
        DingDanActivity pay = payScreen(touzhu);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains(bets + "注1期1倍"));
        assertEquals(gid, pay(pay).getStringExtra("key_detail_gid"));
    }

    /** The game's buy screen, opened as a home list item opens it, with an empty bet list. */
    static Activity open(String gid) throws Exception {
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteRecordsByGid(gid);
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Lottery&pageid=" + gid, "");
        Activity host = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        return host;
    }

    /** Taps the first counts[i] balls of the i-th ball grid the screen shows. */
    static void pick(Activity host, int... counts) {
        List<AbsListView> grids = new ArrayList<>();
        grids(host.getWindow().getDecorView(), grids);
        for (int g = 0; g < counts.length; g++) {
            for (int i = 0; i < counts[g]; i++) {
                grids.get(g).getAdapter().getView(i, null, grids.get(g)).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grids(View view, List<AbsListView> grids) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AbsListView && !(view instanceof ListView)) {
            grids.add((AbsListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    /** The bet list of the first balls of each grid of the game's buy screen; with no counts, of a random pick. */
    static TouzhuActivity betList(String gid, int confirm, int... counts) throws Exception {
        Activity host = open(gid);
        pick(host, counts);
        if (counts.length == 0)
            host.findViewById(confirm).performClick();
        return confirm(host, confirm);
    }

    private static TouzhuActivity confirm(Activity host, int confirm) throws Exception {
        host.findViewById(confirm).performClick();
        return AppHost.runUntil(TouzhuActivity.class, host);
    }

    /** Confirms the bet list and returns the pay screen it opens. */
    static DingDanActivity payScreen(TouzhuActivity touzhu) throws Exception {
        touzhu.findViewById(R.id.touzhu_confirm).performClick();
        return AppHost.runUntil(DingDanActivity.class, touzhu);
    }

    /** Pays and returns the intent of the success screen. */
    static Intent pay(DingDanActivity pay) throws Exception {
        pay.findViewById(R.id.dingdan_confirm).performClick();
        // A fast game's issue may close while the screen is open: the app offers the next one
        // (预约…期, or 确定 for a chase), and the user takes it.
        AppHost.waitFor("the order's answer", () -> shadowOf(pay).peekNextStartedActivity() != null
                || String.valueOf(AppHost.message(ShadowDialog.getLatestDialog())).contains("期已截止"));
        if (shadowOf(pay).peekNextStartedActivity() == null) {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            AppHost.tap(dialog, AppHost.find(dialog, "确定") != null ? "确定"
                    : ((TextView) dialog.findViewById(R.id.pop_confirm)).getText().toString());
        }
        return AppHost.runUntilStarted(PurchaseSuccessActivity.class, pay);
    }
}
