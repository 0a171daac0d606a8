package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.JingcaiChartAdapter;
import com.lormevio.data.ActivityBanner;
import com.lormevio.data.LotteryResultData;
import com.lormevio.database.LotteryResultControl;
import com.lormevio.ui.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J14: the draw hall, and from it a lottery's own results. */
@RunWith(RobolectricTestRunner.class)
public class LotteryResultActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void drawHallShowsTheLatestDrawsAndOpensTheFootballResultsOfTheLatestDay() throws Exception {
        Activity hall = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryResultActivity.class));
        AppHost.settle();
        List<String> texts = AppHost.texts(hall.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("第2026060期"));
        int football = row(hall, "70");
        XListView list = (XListView) hall.findViewById(R.id.lottery_list);
        assertTrue(AppHost.texts(list.getAdapter().getView(football, null, list)).contains("阿森纳 2:1 热刺"));

        // Row 0 of the list is its pull-to-refresh header.
        list.performItemClick(null, football, football);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LotteryFootballActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(LotteryResultActivity.FOCUS_KAIJIANG, false));
        Activity results = AppHost.launch(intent);
        AppHost.settle();
        texts = AppHost.texts(results.getWindow().getDecorView());
        // The result tab: the day, then per match its league, 竞彩 number and kick-off, teams, score and outcome.
        int row = texts.indexOf("阿森纳");
        assertTrue(texts.toString(), row > 0);
        assertTrue(texts.get(row - 1), texts.get(row - 1).matches("001 \\d\\d:\\d\\d"));
        assertEquals("英超", texts.get(row - 2));
        assertEquals("2:1", texts.get(row + 1));
        assertEquals("热刺", texts.get(row + 2));
        assertEquals("胜", texts.get(row + 3));
    }

    @Test
    public void footballResultsApplyTheHandicapOfTheChosenPlayAndAskForTheChosenDay() throws Exception {
        LotteryFootballActivity results = (LotteryFootballActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                LotteryFootballActivity.class).putExtra(LotteryResultActivity.FOCUS_KAIJIANG, true));
        AppHost.settle();
        // 让球胜平负: 2:1 with the home side giving one goal is a draw.
        results.onMenuSelected(1, null);
        AppHost.settle();
        List<String> texts = AppHost.texts(results.getWindow().getDecorView());
        int row = texts.indexOf("阿森纳");
        assertEquals(texts.subList(row, row + 4).toString(), "(-1)", texts.get(row + 2));
        assertEquals("平", texts.get(row + 4));
        // A day without finished matches shows none.
        results.onDateSelected("2020-01-01");
        AppHost.settle();
        texts = AppHost.texts(results.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("2020-01-01   周三"));
        assertTrue(texts.toString(), !texts.contains("阿森纳"));
    }

    @Test
    public void drawHallOpensTheBasketballResultsOfTheLatestDayWithTheirScoreAndTheSpreadOfTheChosenPlay() throws Exception {
        Activity hall = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryResultActivity.class));
        AppHost.settle();
        int basketball = row(hall, "71");
        XListView list = (XListView) hall.findViewById(R.id.lottery_list);
        List<String> shown = AppHost.texts(list.getAdapter().getView(basketball, null, list));
        assertTrue(shown.toString(), shown.contains("竞彩篮球") && shown.contains("勇士 108:112 湖人"));
        list.performItemClick(null, basketball, basketball);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BasketBallActivity.class.getName(), intent.getComponent().getClassName());
        BasketBallActivity results = (BasketBallActivity) AppHost.launch(intent);
        AppHost.settle();
        // 让分胜负: the home side's 108 and its 2.5 points lose to the guest's 112.
        results.onMenuSelected(1, null);
        AppHost.settle();
        List<String> texts = AppHost.texts(results.findViewById(R.id.lv_lottery_result_ball));
        // Per match its league, 竞彩 number and start, then guest, score (guest first), spread, home and outcome.
        int row = texts.indexOf("湖人");
        assertTrue(texts.toString(), row > 1);
        assertEquals("NBA", texts.get(row - 2));
        assertTrue(texts.get(row - 1), texts.get(row - 1).matches("001 \\d\\d:\\d\\d"));
        assertEquals("[湖人, 112:108, (2.5), 勇士, 负]", texts.subList(row, row + 5).toString());
    }

    @Test
    public void aNumberLotterysResultsListItsDrawsNewestFirstWithTheLatestOpened() throws Exception {
        Activity ssq = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DoubleChromosphereActivity.class)
                .putExtra(LotteryResultActivity.FOCUS_KAIJIANG, true));
        AppHost.settle();
        List<String> texts = AppHost.texts(ssq.getWindow().getDecorView());
        // The latest draw comes first, opened on its pool and prize levels (level, bets, money per bet).
        int draw = texts.indexOf("第2026060期");
        assertEquals("07 12 19 21 31 32 12", texts.get(draw + 2));
        assertEquals("856,000,000", texts.get(draw + 4));
        int third = texts.indexOf("三等奖");
        assertEquals("[三等奖, 0, 3,000]", texts.subList(third, third + 3).toString());
        // The issue before (the next page, opened alone): bettor's 2 red balls and the blue one are its one sixth-level bet.
        ExpandableListView list = (ExpandableListView) ssq.findViewById(R.id.expand_lv_lottery_result);
        list.collapseGroup(0);
        AppHost.settle();
        AppHost.tap(list, "点击加载更多");
        AppHost.settle();
        list.expandGroup(1);
        AppHost.settle();
        texts = AppHost.texts(list);
        int sixth = texts.indexOf("六等奖");
        assertTrue(texts.toString(), texts.contains("第2026059期"));
        assertEquals("[六等奖, 1, 5]", texts.subList(sixth, sixth + 3).toString());
    }

    /** A ranking row shows its own bet count, a whole one as it is, also in a row another one showed before. */
    @Test
    public void rankingRowsShowTheirOwnBetCount() {
        JingcaiChartAdapter chart = new JingcaiChartAdapter(RuntimeEnvironment.getApplication(),
                LayoutInflater.from(RuntimeEnvironment.getApplication()), "71");
        ActivityBanner first = new ActivityBanner(), second = new ActivityBanner();
        first.setStartTime("12.00");
        second.setStartTime("8");
        chart.resetData(new ArrayList<>(Arrays.asList(first, second)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = chart.getView(0, null, list);
        assertEquals("12", ((TextView) row.findViewById(R.id.jingcai_chart_item_zhushu)).getText().toString());
        row = chart.getView(1, row, list);
        assertEquals("8", ((TextView) row.findViewById(R.id.jingcai_chart_item_zhushu)).getText().toString());
    }

    /** The list position of the lottery's row (after the list's header). */
    private static int row(Activity hall, String gid) {
        List<LotteryResultData> rows = LotteryResultControl.getInstance(hall).buildLotteryDescSql();
        for (int i = 0; i < rows.size(); i++) {
            if (gid.equals(rows.get(i).getGid())) {
                return i + 1;
            }
        }
        throw new AssertionError("no row for " + gid);
    }
}
