package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.adapters.FootBallGuoguanAdapter;
import com.lormevio.adapters.ShengfuGuoguanGuoguanAdapter;
import com.lormevio.data.LotteryLookup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J5: a sports game opened as the home list opens it, its matches picked, the confirm screen
 * counting the bets with the com.jalvatia.plugin parsers, and the order paid in DingDanActivity.
 * A tall screen lets every match row of the lists be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SportsBuyTest {

    @Before
    public void signIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("demo", "123456");
    }

    @Test
    public void footballPicksAreCountedOnTheConfirmScreenAndPaidFromTheBalance() throws Exception {
        double before = balance();
        Activity confirm = confirm("70", TouzhuBallActivity.class, R.id.match_zhu_spf, 0, 1);
        multiple(confirm, 10);
        // Both matches sell singles, so the pass is 单关: 2 bets at 10 times.
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("单关", "共2注", "合计 40 元")));
        // Home wins at 2.07 and 2.15: the least is one bet won (2.07 x 2 x 10), the most both (the sum, not the larger one).
        assertTrue(texts.toString(), texts.contains("理论奖金：41.40~84.40"));
        // 过关方式 shows 单关, the chosen entry, readable on its cell; 取消 keeps it.
        confirm.findViewById(R.id.touzhu_edit_qi).performClick();
        AppHost.settle();
        View guoguan = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView chosen = (TextView) AppHost.find(guoguan, "单关");
        assertTrue(AppHost.texts(guoguan).toString(), AppHost.contrast(chosen) >= 3);
        AppHost.tap(guoguan, "取消");
        String order = pay(confirm);
        assertTrue(order, order.contains("gid=\"70\"") && order.contains("money=\"40.00\""));
        assertEquals(before - 40, balance(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the odds, the total and the fields are measured
    public void basketballHandicapPicksAreCountedAsSingles() throws Exception {
        Activity list = open("71");
        // 混投's 大小分 odds read on one line, not a character a line beside 大于215.5.
        for (View odds : AppHost.views(list.getWindow().getDecorView(), R.id.dxf_ke_spf)) {
            assertEquals(((TextView) odds).getText().toString(), 1, ((TextView) odds).getLineCount());
        }
        Activity confirm = confirm(list, TouzhuBallActivity.class, R.id.rf_zhu, 0, 1);
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("让分:主胜", "共2注", total(confirm, 2))));
        // The bottom bar leaves the total its width and the award its lines; the multiple's digit fits its field.
        TextView price = confirm.findViewById(R.id.touzhu_total_price), award = confirm.findViewById(R.id.touzhu_ball_award);
        assertTrue(price.getPaint().measureText(price.getText().toString()) <= price.getWidth() - price.getCompoundPaddingLeft() - price.getCompoundPaddingRight());
        assertTrue(award.getHeight() > 0 && award.getLayout().getHeight() <= award.getHeight());
        TextView times = confirm.findViewById(R.id.touzhu_edit_bei);
        assertTrue(AppHost.fits(times));
    }

    @Test
    public void basketballMatchesOfADayTheListNamesTwiceAreAllShown() throws Exception {
        // A stand-in whose first basketball match, 快船-勇士, plays at the time of the next day's last one:
        // the list names that day before today's matches and again after them. Its match, at the top,
        // stays; the rows further down are off the screen at some hours of the day.
        AppHost.useBackendOnSeed(line -> line.startsWith("match|260612301|") ? line.replace("|湖人|勇士|+300|", "|快船|勇士|+1830|") : line);
        List<String> texts = AppHost.texts(open("71").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("快船"));
    }

    @Test
    public void singleMatchGamePicksAreCountedAndPaid() throws Exception {
        Activity confirm = confirm("85", TouzhuBeiDanActivity.class, R.id.match_zhu, 0, 1);
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共2注", total(confirm, 2))));
        String order = pay(confirm);
        assertTrue(order, order.contains("gid=\"85\"") && order.contains("money=\"" + 4 * multiple(confirm) + ".00\""));
    }

    @Test
    public void singleMatchGroupBuyWithTheMultipleClearedIsHeldBack() throws Exception {
        Activity confirm = confirm("85", TouzhuBeiDanActivity.class, R.id.match_zhu, 0, 1);
        ((TextView) confirm.findViewById(R.id.touzhu_edit_bei)).setText("");
        confirm.findViewById(R.id.touzhu_hemai_btn).performClick();
        AppHost.settle();
        // Held back as 确认投注 is, not started at multiple 0: the lowest multiple is put back.
        assertEquals("亲，最少输入1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, multiple(confirm));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void singleMatchBankerWithTwoPicksKeepsItsLowestOddsInTheLeastAward() throws Exception {
        // A confirm screen an earlier test left open keeps its pass in this static list until destroyed.
        TouzhuBeiDanActivity.mFreePositions.clear();
        Activity list = open("85");
        AppHost.views(list.getWindow().getDecorView(), R.id.match_ping).get(0).performClick();
        Activity confirm = confirm(list, TouzhuBeiDanActivity.class, R.id.match_zhu, 0, 1, 2);
        confirm.findViewById(R.id.touzhu_edit_qi).performClick();
        AppHost.settle();
        View guoguan = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.tap(guoguan, "2串1");
        AppHost.tap(guoguan, "单关");
        AppHost.tap(guoguan, "确定");
        AppHost.views(confirm.getWindow().getDecorView(), R.id.match_dan).get(0).performClick();
        AppHost.settle();
        // 2串1 with the first match (主胜 2.07 and 平 3.22) as banker: 2 x 2 bets. The least is the
        // banker's lower pick with the lower other match won (2.07 x 2.15 x 0.65 x 2), the most its
        // higher pick with both others won (3.22 x (2.15 + 3.13) x 0.65 x 2).
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共4注", "参考奖金范围：5.79~22.10元")));
    }

    @Test
    public void winLoseParlayNeedsThreeMatches() throws Exception {
        Activity list = open("84");
        List<View> picks = AppHost.views(list.getWindow().getDecorView(), R.id.tv_sfgg_item_zhu);
        picks.get(0).performClick();
        picks.get(1).performClick();
        list.findViewById(R.id.fb_touzhu).performClick();
        assertEquals("亲，最少选择3场比赛", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        picks.get(2).performClick();
        list.findViewById(R.id.fb_touzhu).performClick();
        Activity confirm = AppHost.runUntil(TouzhuShengfuGuoguanActivity.class, list);
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("3串1", "共1注", total(confirm, 1))));
    }

    /** On a pass-type list, picking a pass type of the single-choice grid unmarks the free ones it clears. */
    @Test
    public void multiPassTypeUnmarksTheFreeOnes() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ExpandableListView list = new ExpandableListView(app);
        String[] free = {"3串1", "4串1"}, multi = {"4串5"}, titles = {"自由过关", "多串过关"};
        BeiDanGuoguanAdapter.ChoiceClickBD bd = new BeiDanGuoguanAdapter.ChoiceClickBD() {
            public void ChoiceCallBack(int group, int style, String name) { }
            public void changeMuitliChuan(String name) { }
        };
        TouzhuShengfuGuoguanActivity.mFreePositions.add(0);
        assertFalse(freeMarkedAfterMultiPick(new ShengfuGuoguanGuoguanAdapter(app, free, multi, titles, list, bd), list));
        TouzhuBeiDanActivity.mFreePositions.add(0);
        assertFalse(freeMarkedAfterMultiPick(new BeiDanGuoguanAdapter(app, free, multi, titles, list, bd), list));
        TouzhuBallActivity.mFreePositions.add(0);
        assertFalse(freeMarkedAfterMultiPick(new FootBallGuoguanAdapter(app, free, multi, titles, list, new FootBallGuoguanAdapter.ChoiceClick() {
            public void choiceCallBack(int group, int pos, String name) { }
            public void changeMuitliChuan(String name) { }
        }), list));
        // The picks are the screens' shared state; their first pass type is the one they start on.
        TouzhuShengfuGuoguanActivity.mMultiPosition = TouzhuBeiDanActivity.mMultiPosition = TouzhuBallActivity.mMultiPosition = -1;
    }

    /** Whether the first free pass type, picked, still shows marked after the first multi one is picked. */
    private static boolean freeMarkedAfterMultiPick(BaseExpandableListAdapter passTypes, ExpandableListView list) {
        GridView free = (GridView) passTypes.getChildView(0, 0, true, null, list);
        GridView multi = (GridView) passTypes.getChildView(1, 0, true, null, list);
        multi.getAdapter().getView(0, null, multi).performClick();
        int marked = list.getResources().getColor(R.color.title_menu_text_act_color);
        return ((TextView) free.getAdapter().getView(0, null, free)).getCurrentTextColor() == marked;
    }

    @Test
    public void fourteenMatchGameNeedsEveryMatchAndCountsADoubleAsTwoBets() throws Exception {
        Activity list = open("80");
        View root = list.getWindow().getDecorView();
        List<View> wins = AppHost.views(root, R.id.match_zhu);
        for (int i = 0; i < 13; i++) {
            wins.get(i).performClick();
        }
        list.findViewById(R.id.fb_touzhu).performClick();
        assertEquals("胜负彩请选满14场比赛", ShadowToast.getTextOfLatestToast());
        wins.get(13).performClick();
        AppHost.views(root, R.id.match_ping).get(0).performClick();
        list.findViewById(R.id.fb_touzhu).performClick();
        Activity confirm = AppHost.runUntil(TouzhuZuCaiActivity.class, list);
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共2注", total(confirm, 2))));
    }

    @Test
    public void anyNineNeedsNineMatchesAndCountsEveryNineOfThePicks() throws Exception {
        Activity list = open("81");
        List<View> wins = AppHost.views(list.getWindow().getDecorView(), R.id.match_zhu);
        for (int i = 0; i < 8; i++) {
            wins.get(i).performClick();
        }
        list.findViewById(R.id.fb_touzhu).performClick();
        assertEquals("任选九场请至少选择9场比赛", ShadowToast.getTextOfLatestToast());
        wins.get(8).performClick();
        wins.get(9).performClick();
        list.findViewById(R.id.fb_touzhu).performClick();
        Activity confirm = AppHost.runUntil(TouzhuZuCaiActivity.class, list);
        // 10 matches picked: C(10, 9) = 10 bets.
        List<String> texts = AppHost.texts(confirm.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共10注", total(confirm, 10))));
    }

    @Test
    public void anyNineOverTheMoneyCapShowsItsBetCountUntilTheMultipleIsLowered() throws Exception {
        Activity list = open("81");
        List<View> wins = AppHost.views(list.getWindow().getDecorView(), R.id.match_zhu);
        List<View> draws = AppHost.views(list.getWindow().getDecorView(), R.id.match_ping);
        for (int i = 0; i < 11; i++) {
            wins.get(i).performClick();
            draws.get(i).performClick();
        }
        list.findViewById(R.id.fb_touzhu).performClick();
        Activity confirm = AppHost.runUntil(TouzhuZuCaiActivity.class, list);
        // C(11, 9) x 2^9 = 28160 bets at 20 times cost 1,126,400 yuan, over the 1,000,000 cap.
        multiple(confirm, 20);
        confirm.findViewById(R.id.touzhu_confirm).performClick();
        assertEquals("563200", AppHost.text(confirm, R.id.touzhu_total_zhu));
        // Lowered back under the cap, the amount is counted again, so the limit no longer holds the bet back.
        multiple(confirm, 1);
        assertEquals(total(confirm, 28160), AppHost.text(confirm, R.id.touzhu_total_price));
    }

    @Test
    public void bonusOptimizeSpreadsTheMultiplesOverTheBetsAndPaysTheirSum() throws Exception {
        Activity list = open("70");
        View root = list.getWindow().getDecorView();
        AppHost.views(root, R.id.match_ping_spf).get(0).performClick();
        Activity confirm = confirm(list, TouzhuBallActivity.class, R.id.match_zhu_spf, 0, 1);
        multiple(confirm, 10);
        confirm.findViewById(R.id.touzhu_jiangjinyouhua_btn).performClick();
        Activity optimize = AppHost.runUntil(BonusOptimizeActivity.class, confirm);
        assertTrue(AppHost.texts(optimize.getWindow().getDecorView()).contains("投注金额60元"));
        optimize.findViewById(R.id.youhua_confirm).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, optimize);
        // The 3 bets at 10 times (60 yuan) spread so that each pick pays about the same: the
        // lower the odds (2.07, 2.15, 3.22), the more multiples.
        Matcher bets = Pattern.compile("HH\\|260612001>SPF=3\\|1\\*1\\$(\\d+);HH\\|260612002>SPF=3\\|1\\*1\\$(\\d+);"
                + "HH\\|260612001>SPF=1\\|1\\*1\\$(\\d+)").matcher(pay.getIntent().getStringExtra("jingcai_touzhu_info"));
        assertTrue(bets.matches());
        int first = Integer.parseInt(bets.group(1)), second = Integer.parseInt(bets.group(2)), third = Integer.parseInt(bets.group(3));
        assertEquals(30, first + second + third);
        assertTrue(first >= second && second > third);
        String order = pay(pay);
        assertTrue(order, order.contains("money=\"60.00\""));
        // Its detail: the bets' own pass type, and both picks of the first match.
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DingDanFBDetailActivity.class)
                .putExtra("key_detail_gid", "70").putExtra("key_detail_hid", order.replaceAll(".*projid=\"(\\w+)\".*", "$1")));
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("过关方式:单关,奖金优化", "HH|SPF=3/1")));
    }

    @Test
    public void oneMatchSoldOnlyInParlaysAsksForItsPassType() throws Exception {
        // 北京国安 and 川崎前锋 (isale 31) are sold in parlays only; the confirm screen opened again with one of them.
        confirm("70", TouzhuBallActivity.class, R.id.match_zhu_spf, 11, 12).finish();
        FbBuycenterFragment.mSelectedMatches.removeIf(match -> match.getItemid().equals("260612013"));
        FbBuycenterFragment.mSeletcedMatchIds.remove("260612013");
        Activity confirm = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TouzhuBallActivity.class));
        confirm.findViewById(R.id.touzhu_jiangjinyouhua_btn).performClick();
        assertEquals("请选择过关方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmScreenOpenedWithoutMatchesCloses() throws Exception {
        FbBuycenterFragment.mSelectedMatches.clear();
        FbBuycenterFragment.mSeletcedMatchIds.clear();
        assertTrue(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TouzhuBallActivity.class)).isFinishing());
    }

    @Test
    public void totalGoalsMatchUnpickedGivesUpItsBanker() throws Exception {
        // Four matches, three sold in parlays only, each with 1球 picked in 总进球: 2串1 has room for one banker.
        confirm("70", TouzhuBallActivity.class, R.id.match_zhu_spf, 0, 11, 12, 13).finish();
        FbBuycenterFragment.mSeletcedMatchIds.replaceAll((id, pick) -> "1");
        FbBuycenterFragment.sDuochuanPos = 3;
        Activity confirm = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TouzhuBallActivity.class));
        FbBuycenterFragment.sDuochuanPos = 5;
        View root = confirm.getWindow().getDecorView();
        AppHost.views(root, R.id.match_dan).get(0).performClick();
        // The banker's 1球 unpicked, the slot is free for the next match: 2串1 over three with it fixed is 2 bets.
        ((View) AppHost.find(AppHost.views(root, R.id.touzhu).get(0), "1球").getParent()).performClick();
        AppHost.views(root, R.id.match_dan).get(1).performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(root).contains("共2注"));
    }

    /** The multiple the confirm screen shows (its lowest one comes from the limits the host loaded). */
    static int multiple(Activity confirm) {
        return Integer.parseInt(((android.widget.EditText) confirm.findViewById(R.id.touzhu_edit_bei)).getText().toString());
    }

    /** Types that multiple into the confirm screen and lets it count again. */
    static void multiple(Activity confirm, int times) throws Exception {
        ((android.widget.EditText) confirm.findViewById(R.id.touzhu_edit_bei)).setText(String.valueOf(times));
        AppHost.settle();
    }

    /** The total the confirm screen shows for that many 2-yuan bets at its multiple. */
    static String total(Activity confirm, int bets) {
        return "合计 " + 2 * bets * multiple(confirm) + " 元";
    }

    /** The game's screen, opened as a home-page link to it opens it, with its matches loaded. */
    static Activity open(String gid) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lormevio.lottery." + LotteryLookup.getActivityName(gid)).putExtra("key_type", gid);
        Activity activity = AppHost.launch(intent);
        AppHost.settle();
        return activity;
    }

    static Activity confirm(String gid, Class<? extends Activity> screen, int pick, int... rows) throws Exception {
        return confirm(open(gid), screen, pick, rows);
    }

    /** Picks that option in those match rows and goes on to the confirm screen. */
    static Activity confirm(Activity list, Class<? extends Activity> screen, int pick, int... rows) throws Exception {
        List<View> picks = AppHost.views(list.getWindow().getDecorView(), pick);
        for (int row : rows) {
            picks.get(row).performClick();
        }
        list.findViewById(R.id.fb_touzhu).performClick();
        return AppHost.runUntil(screen, list);
    }

    /** Confirms the bet, pays it in DingDanActivity and returns the user's newest order. */
    static String pay(Activity screen) throws Exception {
        Activity pay = screen instanceof DingDanActivity ? screen : tap(screen, R.id.touzhu_confirm);
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.settle();
        AppHost.runUntilStarted(PurchaseSuccessActivity.class, pay);
        return newestOrder();
    }

    private static Activity tap(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return AppHost.runUntil(DingDanActivity.class, screen);
    }

    static String newestOrder() throws Exception {
        Matcher row = Pattern.compile("<row [^>]*>").matcher(AppHost.post("/user/querytouzhu.go", "pn=1&ps=1"));
        return row.find() ? row.group() : "";
    }

    static double balance() throws Exception {
        Matcher money = Pattern.compile("usermoney=\"([\\d.]+)\"").matcher(AppHost.post("/user/mlotteryNew.go", ""));
        assertTrue(money.find());
        return Double.parseDouble(money.group(1));
    }
}
