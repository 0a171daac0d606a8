package com.lormevio.lottery.shendan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.PurchaseSuccessActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ShendanChartActivity;
import com.lormevio.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J13: the experts' page, a shared order followed through DingDanActivity (/trade/fgpcast.go), an expert's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sharer's header is measured by its text
public class ShendanTest {

    @Before
    public void signIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("follower", "123456");
    }

    @Test
    public void sharedOrderIsFollowedAtItsSingleMultipleAndPaid() throws Exception {
        Activity god = AppHost.launch(SportsLotteryGodActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle();
        List<String> texts = AppHost.texts(god.getWindow().getDecorView());
        // expert's record: 4 shared, 1 hit (the one won 19.22, which fan followed at 4 yuan); his open one 2 bets a time.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("expert", "近期4中1", "方案金额20元", "起投：4元", "2串1")));
        ((RecyclerView) god.findViewById(R.id.slg_godorder_recyclerview)).getChildAt(0).performClick();
        Activity detail = AppHost.runUntil(NewShendanDetailActivity.class, god);
        texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("近30天中奖19.22元", "已有1人次跟单", "累计跟单4.00元", "起投金额：4元")));
        detail.findViewById(R.id.btn_shendan_touzhu).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, detail);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("神单跟买"));
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.settle();
        AppHost.runUntilStarted(PurchaseSuccessActivity.class, pay);
        // shareGod 2: a follow of a shared order, at 4 yuan (the 20-yuan order at 1 of its 5 times).
        String order = AppHost.post("/user/querytouzhu.go", "pn=1&ps=1");
        assertTrue(order, order.contains("shareGod=\"2\"") && order.contains("money=\"4.00\""));
    }

    @Test
    public void expertPageListsHisOrdersStillOpen() throws Exception {
        Activity person = AppHost.launch(GodPersonDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "expert"));
        AppHost.settle();
        List<String> texts = AppHost.texts(person.getWindow().getDecorView());
        assertEquals("expert", texts.get(1));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("累计中奖19.22元", "近30天中奖19.22元", "进行中", "方案金额20元", "2场")));
        // 7天/15天/30天命中: 1 of his 2 settled orders of the last 7 days, 1 of 3; 连红: his newest settled one won.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("50%", "33%", "1连红")));
        // His head picture (he uploaded none) opens its preview at the placeholder the stand-in serves.
        person.findViewById(R.id.godperson_header).performClick();
        String picture = AppHost.next(person, PreviewImageActivity.class).getStringExtra(PreviewImageActivity.IMAGE_PATH);
        assertEquals("image/png", new java.net.URL(picture).openConnection().getContentType());
    }

    @Test
    public void expertPageOpenedAgainDrawsHisHeadPicture() throws Exception {
        Intent page = GodPersonDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "expert");
        ActivityController<GodPersonDetailActivity> first = Robolectric.buildActivity(GodPersonDetailActivity.class, page).setup();
        AppHost.settle();
        first.pause().stop().destroy();
        // The second page gets his picture from the image loader's memory, as the first left it.
        Activity again = AppHost.launch(page);
        AppHost.settle();
        ImageView header = (ImageView) again.findViewById(R.id.godperson_header);
        // Drawing fails if the first page released that bitmap.
        header.draw(new Canvas(Bitmap.createBitmap(header.getWidth() + 1, header.getHeight() + 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void expertListShowsHisRecordAsOrdersAndHits() throws Exception {
        Activity list = AppHost.launch(GodPersonListActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle();
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        // expert's settled shared orders: 3, one won (his open one counts in neither); 盈利率: 19.22 won of 12 paid.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("expert", "近期3中1", "累计中奖19.22元", "160%")));
    }

    @Test
    public void wonOrderShowsItsAwardAndItsFollowersWin() throws Exception {
        // expert's 8-yuan order: 2串1 at 4 times on two home wins at 1.55; fan followed it at 2 times.
        String hid = AppHost.post("/trade/godShareItem.go", "").replaceAll("(?s).*projid=\"(\\w+)\"[^>]*tmoney=\"8\".*", "$1");
        Activity detail = AppHost.launch(NewShendanDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), hid));
        AppHost.settle();
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发单人奖金：19.22元", "跟单奖金：9.61元")));
        // 跟买用户: its column reads 中奖 and fan's row his prize.
        ((TabLayout) detail.findViewById(R.id.shendan_switch_title)).getTabAt(1).select();
        View followers = detail.findViewById(R.id.fragment_follow_user);
        AppHost.waitFor("the followers", () -> AppHost.texts(followers).contains("fan"));
        assertEquals("中奖", ((TextView) followers.findViewById(R.id.time)).getText().toString());
        assertTrue(AppHost.texts(followers).toString(), AppHost.texts(followers).contains("9.61元"));
    }

    @Test
    public void rankingOpensASharerAndFollowsHisOrderAtAMultiple() throws Exception {
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Common&pageid=15", "");
        Activity chart = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        // expert: 回报率 as on his page (19.22 won of 12 settled); trend 1, his newest settled order won.
        View rank = AppHost.find(chart.getWindow().getDecorView(), "回报率 160%");
        assertTrue(AppHost.texts(chart.getWindow().getDecorView()).toString(), rank != null);
        TextView shared = (TextView) ((View) rank.getParent()).findViewById(R.id.shendan_win);
        assertEquals(R.drawable.ic_shendan_statable, shadowOf(shared.getCompoundDrawables()[0]).getCreatedFromResId());
        Activity sharer = AppHost.launch(AppHost.tap(chart.getWindow().getDecorView(), "e***"));
        AppHost.settle();
        // his week: the 3 shared in 7 days (1 red, 19.22 of 10 settled); his month all 4; first of the sharers in both.
        List<String> texts = AppHost.texts(sharer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("周 榜:1名\n回报率:192%\n分 享:3单 红1单",
                "月 榜:1名\n回报率:160%\n分 享:4单 红1单", "525%\n预期回报")));
        // the header stands as high as its boxes' three lines; the lists start below it.
        View header = sharer.findViewById(R.id.shendan_dashi_detail);
        TextView week = (TextView) sharer.findViewById(R.id.shendan_week_award);
        // the lowest line's bottom, font padding included, in the header's coordinates.
        int lowest = ((View) week.getParent()).getTop() + week.getTop() + week.getExtendedPaddingTop()
                + week.getLayout().getLineBottom(week.getLineCount() - 1);
        assertTrue(lowest + " of " + header.getHeight(), week.getLineCount() == 3
                && lowest <= header.getHeight() - header.getPaddingBottom());
        AppHost.tap(sharer.getWindow().getDecorView(), "已结束方案");
        AppHost.settle();
        // the won 8-yuan order, settled with its prize, bought by fan.
        texts = AppHost.texts(sharer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("8.00元\n累计购买", "1\n购买人数", "19.22元\n中奖金额")));
        AppHost.tap(sharer.getWindow().getDecorView(), "进行中方案");
        Activity detail = AppHost.launch(AppHost.tap(sharer.getWindow().getDecorView(), "525%\n预期回报"));
        AppHost.settle();
        AppHost.type(detail, R.id.shendan_beishu, "3");
        // 起投 4 (20 yuan at 5 times); 3 times pay 12, at 525% 63.00 should its picks hold.
        texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("525%", "共3倍12元\n预计奖金63.00元", "阿森纳(-1)VS切尔西")));
        assertTrue(texts.toString(), AppHost.text(detail, R.id.shendan_money_time).startsWith("4元起投"));
        // the multiple's box holds its digit's line whole; the 打赏 chooser shares the row, within it.
        TextView multiple = (TextView) detail.findViewById(R.id.shendan_beishu);
        View reward = detail.findViewById(R.id.shendan_dashang_parent);
        assertTrue(multiple.getHeight() + "", multiple.getHeight() >= multiple.getLineHeight()
                + multiple.getCompoundPaddingTop() + multiple.getCompoundPaddingBottom());
        assertTrue(reward.getRight() + "", reward.getWidth() > 0 && reward.getRight() <= ((View) reward.getParent()).getWidth());
        detail.findViewById(R.id.shendan_touzhu_genmai).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, detail);
        assertEquals("12", AppHost.text(pay, R.id.dingdan_total_price));
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.runUntilStarted(PurchaseSuccessActivity.class, pay);
        String order = AppHost.post("/user/querytouzhu.go", "pn=1&ps=1");
        assertTrue(order, order.contains("shareGod=\"2\"") && order.contains("money=\"12.00\""));
    }

    @Test
    public void rankingTabsFigureTheirOwnDaysAndOnlyDoingKeepsSharersWithAnOpenOrder() throws Exception {
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Common&pageid=15", "");
        Activity chart = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.tap(chart.getWindow().getDecorView(), "月榜");
        View month = rankingPage(chart, 2);
        AppHost.waitFor("月榜's rows", () -> AppHost.find(month, "o***") != null);
        // 月榜: expert's 4 shared in 30 days (19.22 won of 12 settled), 进行中 by his open one; oldhand's one lost
        // order, a week ago and more, none open.
        assertEquals("[01, e***, 4, 回报率 160%, 进行中, 02, o***, 1, 回报率 0%]", rankingRows(month).toString());
        month.findViewById(R.id.check).performClick();
        AppHost.waitFor("只看进行中's rows", () -> AppHost.find(month, "o***") == null && AppHost.find(month, "e***") != null);
        assertEquals("[01, e***, 4, 回报率 160%, 进行中]", rankingRows(month).toString());
        AppHost.tap(chart.getWindow().getDecorView(), "周榜");
        View week = rankingPage(chart, 1);
        AppHost.waitFor("周榜's rows", () -> AppHost.find(week, "e***") != null);
        // 周榜: expert's 3 of the last 7 days (19.22 won of 10 settled); oldhand shared none then.
        assertEquals("[01, e***, 3, 回报率 192%, 进行中]", rankingRows(week).toString());
    }

    /** The 神单排行 tab's page at that position. */
    private static View rankingPage(Activity chart, int position) {
        for (Fragment page : ((FragmentActivity) chart).getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt(ShendanChartActivity.ChartFragment.FLAG_CHART_TYPE_POS) == position)
                return page.getView();
        throw new AssertionError("no page " + position);
    }

    /** Each row's rank, name, shared orders and 回报率, then 进行中 where its mark shows. */
    private static List<String> rankingRows(View page) {
        List<String> rows = new ArrayList<>();
        for (View rank : AppHost.views(page, R.id.shendan_rank)) {
            View row = (View) rank.getParent();
            rows.addAll(AppHost.texts(row));
            if (row.findViewById(R.id.shendan_working).getVisibility() == View.VISIBLE)
                rows.add("进行中");
        }
        return rows;
    }
}
