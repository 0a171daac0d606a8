/*
 * Robolectric tests of the football match screens and of the views they draw. Every test first
 * selects AppHost's backend. The first test walks from the launcher through the match tab to one
 * match and its odds history; the others launch FootballDetailActivity straight from
 * getStartIntent, or build a single view alone. Drawn views are checked by drawing onto a Canvas
 * subclass that records each path's bounds or each text instead of painting, so the checks read
 * what was drawn and in what order.
 */
package com.lormevio.lottery.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.LiveBroadcastActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.SpChangeActivity;
import com.lormevio.match.data.BifaData;
import com.lormevio.match.interfaces.IFormData;
import com.lormevio.match.utils.ChartUtils;
import com.lormevio.match.widget.FormPieView;
import com.lormevio.match.widget.LineChartView;
import com.lormevio.ui.ScoreBattleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A football match opened from the match list: its header, analysis and odds, and the text live. */
@RunWith(RobolectricTestRunner.class)
public class FootballDetailActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        // Runs before every test, so each launch and each view below reads from this backend.
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void matchTappedInTheListShowsItsTeamsMeetingsAndOddsHistory() throws Exception {
        // runUntil yields the MainActivity that is reached from the launcher intent.
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        AppHost.settle();
        // Tapping the guest team's name returns the detail screen's Intent, which is then
        // launched.
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(AppHost.tap(main.getWindow().getDecorView(), "切尔西"));
        AppHost.settle();
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // Header: league, state, the home team left of the guest team.
        assertEquals("英超", texts.get(0));
        assertEquals("未开赛", texts.get(1));
        // Only the order is checked: home team before guest team.
        assertTrue(texts.indexOf("阿森纳") < texts.indexOf("切尔西"));
        // Analysis: the teams' earlier meeting, score as played.
        int meeting = texts.indexOf("1-2");
        assertEquals("切尔西", texts.get(meeting - 1));
        assertEquals("阿森纳", texts.get(meeting + 1));

        // Odds, the exchange volume trend: its three points span the chart, the last on its right edge.
        LineChartView trend = (LineChartView) detail.findViewById(R.id.form_line_view);
        // Three identical points, each with keys '3', '1' and '0', are parsed into BifaData and
        // handed to the chart.
        trend.updateData(JSON.parseObject("{date:{list:[" + String.join(",", Collections.nCopies(3,
                "{'3':{time:1,volumetotal:30},'1':{time:1,volumetotal:20},'0':{time:1,volumetotal:10}}")) + "]}}",
                BifaData.class).getDate().getList());
        // Without a layout the view has no size; 400 by 200 matches the bitmap drawn into.
        trend.layout(0, 0, 400, 200);
        final List<RectF> lines = new ArrayList<RectF>();
        // The override keeps only each path's bounds and paints nothing, so the test can count the
        // paths and read their extents.
        trend.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                lines.add(bounds);
            }
        });
        // Exactly three drawPath calls are expected for this data.
        assertEquals(3, lines.size());
        // The first path must end 17 dp in from the 400 px width, within half a pixel; at a
        // density of 1 that is 400 − 17 = 383.
        assertEquals(400 - ChartUtils.dpToPx(detail, 17), lines.get(0).right, 0.5f);

        // Odds: the company row opens its odds history.
        Intent history = AppHost.tap(detail.getWindow().getDecorView(), "竞彩官方");
        assertEquals(SpChangeActivity.class.getName(), history.getComponent().getClassName());
        Activity odds = AppHost.launch(history);
        AppHost.settle();
        texts = AppHost.texts(odds.getWindow().getDecorView());
        // The row is found by its first odds value; the three texts after it must follow in this
        // order.
        int row = texts.indexOf("2.07");
        assertEquals(texts.subList(row, row + 4).toString(), "[2.07, 3.22, 3.76, 94.37%]");
    }

    @Test
    public void volumePieAskedWithoutVolumesDrawsOnlyPercentages() {
        FormPieView pie = new FormPieView(RuntimeEnvironment.getApplication());
        List<IFormData> volumes = new ArrayList<IFormData>();
        for (final int volume : new int[]{10, 30, 60})
            volumes.add(new IFormData() {
                // The three entries give volumes of 10, 30 and 60, all in red.
                public int getTradeVolume() { return volume; }
                public int getColorInt() { return Color.RED; }
            });
        // false as the second argument is the case under test, in which only percentages are
        // expected to be drawn.
        pie.updateData(volumes, false);
        pie.layout(0, 0, 400, 400);
        final List<String> drawn = new ArrayList<String>();
        pie.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Out of a total of 100 the shares are 10, 30 and 60, drawn with two decimals, and they
        // come out in the order 10, 60, 30 rather than the order given.
        assertEquals("[10.00%, 60.00%, 30.00%]", drawn.toString());
    }

    @Test
    public void lineupGivenNoStartersAfterSomeHoldsOnlyItsSubstitutes() {
        ScoreBattleView lineup = new ScoreBattleView(RuntimeEnvironment.getApplication());
        String[] one = {"7-李雷"}, none = {};
        // The first call puts one player in each of the first two arrays; the second call empties
        // those and fills the next two.
        lineup.updateData(one, one, none, none, none, none);
        lineup.updateData(none, none, one, one, none, none);
        // One row is a player row plus a divider, so two rows (one per filled array) mean nothing
        // from the first call remains.
        int row = lineup.getResources().getDimensionPixelSize(R.dimen.score_player_height_size)
                + lineup.getResources().getDimensionPixelSize(R.dimen.score_credit_divier_size);
        // getMeasuredHeight is read without calling measure, so updateData itself must leave the
        // measured size set.
        assertEquals(2 * row, lineup.getMeasuredHeight());
    }

    @Test
    public void lineupOfInjuredOnlyListsThem() {
        ScoreBattleView lineup = new ScoreBattleView(RuntimeEnvironment.getApplication());
        String[] none = {};
        // Only the last two arrays get a player each.
        lineup.updateData(none, none, none, none, new String[]{"7-李雷"}, new String[]{"9-韩梅梅"});
        // Laid out at its measured height, so the draw covers the whole view.
        lineup.layout(0, 0, 400, lineup.getMeasuredHeight());
        final List<String> drawn = new ArrayList<String>();
        lineup.draw(new Canvas(Bitmap.createBitmap(400, lineup.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Each side gets a heading, then each player: 7-李雷 becomes 07 李雷, with the number padded
        // to two digits and the dash replaced by a space.
        assertEquals("[伤停阵容, 伤停阵容, 07 李雷, 09 韩梅梅]", drawn.toString());
    }

    @Test
    public void analysisListsEachTeamsComingGames() throws Exception {
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(FootballDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "260613001", "61213", "001", "260613001", "70", "260613001",
                false, 17));
        AppHost.settle();
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // 滨江队's 未来三场: its return match at 东湖队 (league, home, guest; kick-off before, days until it after).
        int coming = texts.indexOf("滨江队未来三场");
        assertEquals("[中甲, 东湖队, VS, 滨江队]", texts.subList(coming + 2, coming + 6).toString());
    }

    @Test
    public void matchUnderAnotherOneListsItsOwnLiveSources() throws Exception {
        FootballDetailActivity first = (FootballDetailActivity) AppHost.launch(FootballDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "260612001", "61212", "001", "260612001", "70", "260612001",
                false, 17));
        // A second match opens on top of the first; the first one's live button is then clicked,
        // and its sources must still be its own.
        AppHost.launch(FootballDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "260613001", "61213",
                "001", "260613001", "70", "260613001", false, 17));
        AppHost.settle();
        first.findViewById(R.id.zhibo).performClick();
        AppHost.settle();
        // The sources show in a popup window, taken from the application's shadow.
        View sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.texts(sources).toString(), AppHost.texts(sources).contains("体育频道"));
    }

    @Test
    public void matchImageShareReportsTheShareServiceFailureAndCanBeTriedAgain() throws Exception {
        // Granting storage up front lets the share button go straight to its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(FootballDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "260612001", "61212", "001", "260612001", "70", "260612001",
                false, 17));
        AppHost.settle();
        // Two rounds, so a failed share must leave the button able to open the sheet and report
        // the same failure again.
        for (int attempt = 0; attempt < 2; attempt++) {
            detail.findViewById(R.id.fenxiang).performClick();
            AppHost.settle();
            AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Clicks the first item of the share sheet.
            sheet.getListView().performItemClick(null, 0, 0);
            sheet.dismiss();
            AppHost.settle();
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            // Cleared so the next round's check sees only its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void shareRefusedTheStoragePermissionWorksOnceItIsGiven() throws Exception {
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(FootballDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "260612001", "61212", "001", "260612001", "70", "260612001",
                false, 17));
        AppHost.settle();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        detail.findViewById(R.id.fenxiang).performClick();
        // A denied result is delivered by hand for the same storage permission.
        detail.onRequestPermissionsResult(1007, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // Granted only now, so the next click must open the share sheet even though the first
        // request was refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        detail.findViewById(R.id.fenxiang).performClick();
        AppHost.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AlertDialog && sheet.isShowing());
    }

    @Test
    public void textLiveShowsTheTeamsAndFinalScore() throws Exception {
        // As LiveAdapter's text items start it.
        Activity live = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LiveBroadcastActivity.class)
                .putExtra("date", "20260611").putExtra("id", "260611001").putExtra("gid", "70")
                .putExtra("itemid", "260611001"));
        AppHost.settle();
        View root = live.getWindow().getDecorView();
        // Texts 2 to 5 are home team, score, guest team and match state.
        assertEquals("[阿森纳, 2 - 1, 热刺, 比赛已结束]", AppHost.texts(root).subList(2, 6).toString());
    }

    @Test
    public void textLiveAtHalfTimeWithoutASecondHalfStartShowsFortyFiveMinutes() throws Exception {
        // Status 2 is half time: 47 minutes since kick-off, the second half not started yet.
        assertEquals("45'", new LiveBroadcastActivity().getIngTime(RuntimeEnvironment.getApplication(),
                "2026-06-11 20:00:00", "", "2026-06-11 20:47:00", 2));
    }
}
