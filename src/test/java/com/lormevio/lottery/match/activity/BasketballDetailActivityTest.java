package com.lormevio.lottery.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.PbpBBcountAdapter;
import com.lormevio.data.PbpPkData;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.PbpBBPkFragment;
import com.lormevio.lottery.PbpBBOddsDetailActivity;
import com.lormevio.lottery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A basketball game opened from the match list: header, the teams' records, meetings and coming games, tabs, odds. */
@RunWith(RobolectricTestRunner.class)
public class BasketballDetailActivityTest {

    @Test
    public void gameTappedInTheListShowsTeamsRecordsMeetingsAndOdds() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        AppHost.settle();
        AppHost.tap(main.getWindow().getDecorView(), "篮球");
        AppHost.settle();
        BasketballDetailActivity detail = (BasketballDetailActivity) AppHost.launch(AppHost.tap(main.getWindow().getDecorView(), "勇士"));
        AppHost.settle();
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // Header: guest left, home right.
        assertEquals("[NBA, 未开赛, 勇士(客), 客队]", texts.subList(0, 4).toString());
        assertEquals("湖人(主)", texts.get(5));
        // The standings, titled after their columns: from the played games the guest lost its one game, the home
        // side won it; ranked by wins in their league, 湖人 first, 勇士 behind it.
        assertShows(texts, "联赛排名", "球队", "胜", "负", "主场胜", "主场负", "状态", "排名",
                "客队", "勇士", "0", "1", "0", "1", "负", "2", "主队", "湖人", "1", "0", "0", "0", "胜", "1", "历史交锋");
        // Their meeting: guest 湖人 won 112:108, the home side lost against the handicap, under the line; then the
        // latest games.
        assertShows(texts, "湖人", "112:108", "勇士", "输", "小", "近期战绩", "勇士近期战绩");
        // Each side's coming games (league, kick-off, home, guest), both listed: 勇士 at home to 凯尔特人, 湖人 away at
        // 热火, then their next meeting.
        String coming = String.join(",", texts.subList(texts.indexOf("未来赛事") + 1, texts.indexOf("比赛尚未开始")));
        assertTrue(coming, coming.matches("勇士,NBA,[-\\d :]+,勇士,凯尔特人,NBA,[-\\d :]+,湖人,勇士,"
                + "湖人,NBA,[-\\d :]+,热火,湖人,NBA,[-\\d :]+,湖人,勇士"));
        // The tabs name the pages in their order; odds, loaded when their page shows: the handicap line and its odds.
        assertEquals("[统计, 分析, 赔率, 评论]", AppHost.texts(detail.findViewById(R.id.switch_title)).toString());
        AppHost.tap(detail.findViewById(R.id.switch_title), "赔率");
        AppHost.settle();
        texts = AppHost.texts(detail.getWindow().getDecorView());
        assertShows(texts, "竞彩官方", "1.80", "-3.5", "1.85");
        // Its chosen kind, 让分 by default, reads on its block.
        TextView chosen = (TextView) detail.findViewById(R.id.odd_title_rf);
        assertTrue(chosen.getText() + ": " + AppHost.contrast(chosen), AppHost.contrast(chosen) >= 3);
        // The company's odds history opens on its row.
        Intent history = AppHost.tap(detail.getWindow().getDecorView(), "竞彩官方");
        assertEquals(PbpBBOddsDetailActivity.class.getName(), history.getComponent().getClassName());
        Activity odds = AppHost.launch(history);
        AppHost.settle();
        // Its one row: the time it was set, then the odds and line.
        List<String> rows = AppHost.texts(odds.getWindow().getDecorView());
        int first = rows.indexOf("下拉刷新") + 2;
        assertEquals("[1.80, -3.5, 1.85]", rows.subList(first, first + 3).toString());

        // 广东 and 辽宁 played twice: both games (score guest first) in their meetings and in each side's recent games.
        Activity cba = AppHost.launch(BasketballDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                "260612304", "", "", "260612304", false, 0));
        AppHost.settle();
        texts = AppHost.texts(cba.getWindow().getDecorView());
        assertEquals(texts.toString(), Arrays.asList(3, 3),
                Arrays.asList(Collections.frequency(texts, "102:96"), Collections.frequency(texts, "99:110")));
        // 广东's recent games newest first: the 102:96 of three days ago, then the 99:110 of four (seeded oldest first).
        List<String> recent = texts.subList(texts.indexOf("广东近期战绩"), texts.size());
        assertTrue(recent.toString(), recent.indexOf("102:96") >= 0 && recent.indexOf("102:96") < recent.indexOf("99:110"));
    }

    /** On the statistics page a player whose last statistics are empty gets his row, those cells blank. */
    @Test
    public void playerWithEmptyLastStatisticsIsListed() {
        PbpBBcountAdapter players = new PbpBBcountAdapter(RuntimeEnvironment.getApplication());
        players.updateData(Arrays.asList("位置,时间,得分,篮板,助攻,投篮,三分,罚球,抢断,失误,盖帽,犯规,首发,在场", "C,30,12,,,,,,,,,,,"));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        assertEquals("[C, 30, 12]", AppHost.texts(players.getView(1, null, list)).toString());
    }

    /** The strength page given player statistics of one team only shows that team's players. */
    @Test
    public void playerStatisticsOfOneTeamAreShown() throws Exception {
        PbpPkData.PlayerInfo.PlayerGroup team = new PbpPkData.PlayerInfo.PlayerGroup();
        team.setDesc("广东");
        team.setPlayerDatas(Arrays.asList(new PbpPkData.PlayerInfo.PlayerGroup.PlayerStats()));
        View page = strengthPage(Arrays.asList(team));
        assertEquals("广东", ((TextView) page.findViewById(R.id.pbp_bb_pk_playerg)).getText().toString());
        assertEquals(1, ((ListView) page.findViewById(R.id.pbp_bb_pk_playerlistk)).getAdapter().getCount());
    }

    /** The strength page given no player statistics says it has none. */
    @Test
    public void noPlayerStatisticsShowTheHint() throws Exception {
        assertEquals(View.VISIBLE, strengthPage(null).findViewById(R.id.pbp_bb_playerpk_hint).getVisibility());
    }

    /** A PbpBBPkFragment shown with the answer of its request: these player groups, no team or injury rows. */
    private static View strengthPage(List<PbpPkData.PlayerInfo.PlayerGroup> groups) throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PbpBBPkFragment pk = new PbpBBPkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pk).commitNow();
        AppHost.settle();
        PbpPkData data = new PbpPkData();
        data.setTeam(new PbpPkData.TechInfo());
        data.setInjury(new PbpPkData.Absence());
        data.setPlayer(new PbpPkData.PlayerInfo());
        data.getPlayer().setHead("球员,时间,得分,篮板,助攻,抢断");
        data.getPlayer().setPinfoDatas(groups);
        ((Handler) ReflectionHelpers.getField(pk, "mHandler")).obtainMessage(176, data).sendToTarget();
        AppHost.settle();
        return pk.getView();
    }

    private static void assertShows(List<String> texts, String... run) {
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList(run)) >= 0);
    }
}
