/*
 * These Robolectric tests drive the 一场制胜 screens through AppHost and the SportsBuyTest helpers.
 * Each test taps views on a launched screen, runs until the order screen (DingDanActivity) or the
 * group-buy screen starts, and then reads that screen's intent extras or the order text that
 * SportsBuyTest.pay returns. The football-list tests check the price by adding up the multiples
 * after '$' in each ';'-separated bet of jingcai_touzhu_info and comparing twice that sum with
 * touzhu_total_price. The h4000dp qualifier gives a 4000dp-high screen, and the full-list test
 * walks laid-out rows through getChildAt.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.yczs.activity.TouzhuFbYCZSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** J6: 一场制胜, from its own screen (gid 10000) and as a play of the football list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class YczsTest {

    @Before
    public void signIn() throws Exception {
        // The backend is set first so that the login on the next line is sent to it.
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("demo", "123456");
    }

    @Test
    public void oneMatchWinPickIsPaidAtFiveTimes() throws Exception {
        Activity screen = SportsBuyTest.open("10000");
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        // The collected texts are also the failure message, so a failed check shows what the
        // screen rendered.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("阿森纳", "赔率2.07", "切尔西")));
        screen.findViewById(R.id.ll_yczs_sheng).performClick();
        // 10元 matches five multiples at the 2 yuan a multiple that the football-list tests check.
        assertEquals("立即投注 10元", ((TextView) screen.findViewById(R.id.btn_yczs_touzhu)).getText().toString());
        screen.findViewById(R.id.btn_yczs_touzhu).performClick();
        // runUntil keeps running until screen starts a DingDanActivity and returns that activity.
        Activity pay = AppHost.runUntil(DingDanActivity.class, screen);
        assertEquals("260612001|260612001|269[3]", pay.getIntent().getStringExtra("jingcai_touzhu_info"));
        String order = SportsBuyTest.pay(pay);
        // The order is placed under gid 70, although the screen was opened for 10000.
        assertTrue(order, order.contains("gid=\"70\"") && order.contains("money=\"10.00\""));
    }

    @Test
    public void matchChosenFromTheFullListIsTheOneBetOn() throws Exception {
        Activity screen = SportsBuyTest.open("10000");
        screen.findViewById(R.id.btn_yczs_showAll).performClick();
        LotteryYCZSListActivity all = AppHost.runUntil(LotteryYCZSListActivity.class, screen);
        android.widget.ExpandableListView list = all.findViewById(R.id.elv_yczs_list);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("皇马") && texts.contains("巴萨"));
        // The loop walks the laid-out children until one contains 皇马. row is then passed as both
        // the child index and the adapter position, and these agree while the list shows its first
        // row at the top.
        int row = 0;
        while (!AppHost.texts(list.getChildAt(row)).contains("皇马")) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // The item click only queues the next screen's intent; getNextStartedActivity takes that
        // intent, and launch builds the activity from it.
        Activity chosen = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        chosen.findViewById(R.id.ll_yczs_sheng).performClick();
        chosen.findViewById(R.id.btn_yczs_touzhu).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, chosen);
        // Match 003 instead of 001 shows that the bet follows the row tapped in the full list.
        assertEquals("260612003|260612003|269[3]", pay.getIntent().getStringExtra("jingcai_touzhu_info"));
    }

    @Test
    public void multipleBelowFiveIsNotBet() throws Exception {
        Activity screen = SportsBuyTest.open("10000");
        screen.findViewById(R.id.ll_yczs_sheng).performClick();
        ((EditText) screen.findViewById(R.id.et_yczs_beishu)).setText("3");
        // With 3 multiples the button shows the minimum instead of a price.
        assertEquals("最少5倍", ((TextView) screen.findViewById(R.id.btn_yczs_touzhu)).getText().toString());
        screen.findViewById(R.id.btn_yczs_touzhu).performClick();
        // A null result means the tap queued no new activity, so no order screen opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text is measured
    public void footballListPickIsPairedAndBoughtAsATwoMatchParlay() throws Exception {
        // key_type 70 with play position yczs opens the football list on its 一场制胜 play.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), LotteryFootballActivity.class.getName())
                .putExtra("key_type", "70").putExtra("PAGEJUMP_LOTTERY_PLAY_POS", "yczs");
        Activity list = AppHost.launch(intent);
        // settle lets the list finish loading before its texts are read.
        AppHost.settle();
        // Only the matches not sold as singles are offered: 012 to 014 of the seed, not 阿森纳's 001.
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("北京国安") && !texts.contains("阿森纳"));
        // SportsBuyTest.confirm is given the spf cell id and 0 and returns the
        // TouzhuFbYCZSActivity it reaches.
        Activity confirm = SportsBuyTest.confirm(list, TouzhuFbYCZSActivity.class, R.id.match_zhu_spf, 0);
        // The 添加赛事 button's lines fit its height.
        TextView add = confirm.findViewById(R.id.match_add);
        assertTrue(add.getLineCount() + " lines", AppHost.fits(add));
        // 查看配对 lists the pair's bets under each match.
        confirm.findViewById(R.id.peidui_yczs).performClick();
        Activity pairs = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The texts are collected twice, once for the failure message and once for the check.
        assertTrue(AppHost.texts(pairs.findViewById(R.id.peidui_recycler)).toString(), AppHost.texts(pairs.findViewById(R.id.peidui_recycler)).contains("北京国安"));
        confirm.findViewById(R.id.touzhu_confirm).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, confirm);
        // The pick is paired with the open match of the lowest odds, 上海海港 (011).
        assertEquals("260612012>SPF=3", pay.getIntent().getStringExtra("zixuancode"));
        // The paired match carries two bets, SPF=3 and RQSPF=0, which are the pair's two bets that
        // the multiples are spread over.
        assertEquals("260612011>SPF=3+RQSPF=0", pay.getIntent().getStringExtra("pipeicode"));
        // 2 yuan a multiple, the multiples spread over the pair's two bets.
        int multiples = 0;
        // For example, an info of "a$3;b$2" gives 5 multiples, so the expected price is 10.
        for (String bet : pay.getIntent().getStringExtra("jingcai_touzhu_info").split(";")) {
            // Only the digits after the first '$' are parsed. A bet without a '$' would have
            // indexOf return -1, and the whole bet would then be parsed.
            multiples += Integer.parseInt(bet.substring(bet.indexOf('$') + 1));
        }
        assertEquals(2 * multiples, pay.getIntent().getIntExtra("touzhu_total_price", 0));
        String order = SportsBuyTest.pay(pay);
        // The order writes the money with two decimals, for example 10.00 for 5 multiples.
        assertTrue(order, order.contains("money=\"" + 2 * multiples + ".00\""));
    }

    @Test
    public void footballListPairIsStartedAsAGroupBuyWithItsBetsAndFullPrice() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), LotteryFootballActivity.class.getName())
                .putExtra("key_type", "70").putExtra("PAGEJUMP_LOTTERY_PLAY_POS", "yczs");
        Activity list = AppHost.launch(intent);
        AppHost.settle();
        Activity confirm = SportsBuyTest.confirm(list, TouzhuFbYCZSActivity.class, R.id.match_zhu_spf, 0);
        // 合买 is tapped instead of 确认, so the same pair goes to CreateHemaiActivity.
        confirm.findViewById(R.id.touzhu_hemai_btn).performClick();
        Intent plan = AppHost.runUntil(CreateHemaiActivity.class, confirm).getIntent();
        // The same bets and matches as 自购 sends, at 2 yuan a multiple.
        assertEquals("HH|260612012>SPF=3,260612011>SPF=3+RQSPF=0|2*1", plan.getStringExtra("touzhucode"));
        // The match ids follow the same order as the bet codes.
        assertEquals("260612012,260612011", plan.getStringExtra("matchids"));
        int multiples = 0;
        for (String bet : plan.getStringExtra("jingcai_touzhu_info").split(";")) {
            multiples += Integer.parseInt(bet.substring(bet.indexOf('$') + 1));
        }
        assertEquals(2 * multiples, plan.getIntExtra("touzhu_total_price", 0));
    }
}
