package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormevio.net.AppIntroRequest;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J15: a trend chart opened from the buy screen, and a number picked on it sent back to be bet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the charts record pictures as a device does, 0x0 ones too
public class LottoTrendActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void aNumberPickedOnTheChartGoesBackToTheBuyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up switches: a released version shows the pick strip under the chart.
        new AppIntroRequest(app, null, AppConfig.getInstance(app).getStartupUrl()).register2();
        AppHost.settle();
        DoubleChromosphereActivity ssq = (DoubleChromosphereActivity) AppHost.launch(new Intent(app, DoubleChromosphereActivity.class));
        ssq.findViewById(R.id.commen_header_zoushitu).performClick();
        Intent trendIntent = shadowOf(app).getNextStartedActivity();
        LottoTrendActivity trend = (LottoTrendActivity) AppHost.launch(trendIntent);
        AppHost.settle();

        // The strip takes taps once the chart holds the backend's draws: the first column is red 01.
        LottoTrendView chart = (LottoTrendView) trend.findViewById(R.id.ltv_trendView);
        TextView picked = (TextView) trend.findViewById(R.id.trend_content);
        for (int x = 0; x < chart.getWidth() && picked.getText().length() == 0; x += 2) {
            tap(chart, x, chart.getHeight() - 2);
        }
        assertEquals("01", picked.getText().toString().trim());

        trend.findViewById(R.id.dc_confirm_btn).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(DoubleChromosphereActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("01", back.getStringExtra("key_redball"));
    }

    @Test
    public void anElevenFiveNumberPickedOnTheChartGoesBackToTheOpenBuyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppIntroRequest(app, null, AppConfig.getInstance(app).getStartupUrl()).register2();
        AppHost.settle();
        Activity host = NumberLotteryBuyTest.open("54");
        host.findViewById(R.id.commen_header_zoushitu).performClick();
        LottoTrend115Activity trend = (LottoTrend115Activity) AppHost.launch(shadowOf(app).getNextStartedActivity());
        AppHost.settle();

        // A tap on the strip's row label picks no ball.
        LottoTrendView chart = (LottoTrendView) trend.findViewById(R.id.ltv_trendView);
        tap(chart, 1, chart.getHeight() - 2);

        // The numbers go to the buy screen already open (its onNewIntent takes them), not to a new one.
        trend.findViewById(R.id.dc_confirm_btn).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(null, back.getStringExtra("key_redball"));
        // It names its lottery, so a buy screen that is not open yet can start from it.
        assertEquals("54", back.getStringExtra("key_type"));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
        assertEquals(host.getClass().getName(), back.getComponent().getClassName());
    }

    @Test
    public void anElevenFiveChartOpensWithMissCountsTurnedOffInItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setup menu stored 不显示 for the miss counts when the chart was last open.
        app.getSharedPreferences("AppStartInfo", 0).edit().putInt("SP_YILOU", 1).commit();
        Activity host = NumberLotteryBuyTest.open("54");
        host.findViewById(R.id.commen_header_zoushitu).performClick();
        LottoTrend115Activity trend = (LottoTrend115Activity) AppHost.launch(shadowOf(app).getNextStartedActivity());
        AppHost.settle();
        assertFalse(trend.isFinishing());
    }

    @Test
    public void kuaiThreeSumsPickedOnTheChartGoBackToTheBuyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppIntroRequest(app, null, AppConfig.getInstance(app).getStartupUrl()).register2();
        AppHost.settle();
        Activity host = NumberLotteryBuyTest.open("06");
        host.findViewById(R.id.commen_header_zoushitu).performClick();
        KuaiThreeTrendActivity trend = (KuaiThreeTrendActivity) AppHost.launch(shadowOf(app).getNextStartedActivity());
        AppHost.settle();

        // The 和值 tab draws its chart again after the 基本走势 one, which has no strip.
        trend.findViewById(R.id.tv_trend_title2).performClick();
        AppHost.settle();
        LottoTrendView chart = (LottoTrendView) trend.findViewById(R.id.ltv_trendView);
        // The strip's first two cells, right of the issue column: the sums 3 and 4.
        float left = app.getResources().getDimensionPixelSize(R.dimen.trend_y_item_width_k3_hezhi) * chart.getScale();
        float cell = app.getResources().getDimensionPixelSize(R.dimen.trend_x_item_width) * chart.getScale();
        tap(chart, left + cell / 2, chart.getHeight() - 2);
        tap(chart, left + cell * 3 / 2, chart.getHeight() - 2);

        trend.findViewById(R.id.dc_confirm_btn).performClick();
        Activity back = AppHost.launch(shadowOf(app).getNextStartedActivity());
        AppHost.settle();
        assertEquals(host.getClass(), back.getClass());
        assertEquals("共2注 4元", AppHost.text(back, R.id.ef_total_price));
    }

    @Test
    public void anElevenFiveFirstPlaceAlonePickedOnTheChartGoesBackToTheBuyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppIntroRequest(app, null, AppConfig.getInstance(app).getStartupUrl()).register2();
        AppHost.settle();
        Activity host = NumberLotteryBuyTest.open("54");
        host.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(app).getLatestPopupWindow().getContentView(), "前二直选");
        host.findViewById(R.id.commen_header_zoushitu).performClick();
        LottoTrend115Activity trend = (LottoTrend115Activity) AppHost.launch(shadowOf(app).getNextStartedActivity());
        AppHost.settle();

        // Ball 02 on the strip's upper row, the first place; the second place is left empty.
        LottoTrendView chart = (LottoTrendView) trend.findViewById(R.id.ltv_trendView);
        float left = app.getResources().getDimensionPixelSize(R.dimen.trend_y_item_width) * chart.getScale();
        float cell = app.getResources().getDimensionPixelSize(R.dimen.trend_x_item_width) * chart.getScale();
        float row = app.getResources().getDimensionPixelSize(R.dimen.trend_y_item_height) * chart.getScale();
        tap(chart, left + cell * 3 / 2, chart.getHeight() - row * 3 / 2);
        trend.findViewById(R.id.dc_confirm_btn).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("2 |", back.getStringExtra("key_redball"));

        // The buy screen holds 02 as the first place: 01 as the second makes one bet.
        Activity buy = AppHost.launch(back);
        AppHost.settle();
        NumberLotteryBuyTest.pick(buy, 0, 1);
        assertEquals("共1注 2元", AppHost.text(buy, R.id.ef_total_price));
    }

    /**
     * A trend screen handed a new intent shows that intent's lottery and play type, and its chart
     * loads for them: it looks as the chart of a screen opened with that intent.
     */
    @Test
    public void aTrendScreenShowsAndLoadsTheTypesOfANewIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent hezhi = LotteryTrendThreeDActivity.getStartIntent(app, "03", 1);
        Activity threeD = newIntent(LotteryTrendThreeDActivity.getStartIntent(app, "03", 0), hezhi);
        assertEquals("直选和值", AppHost.text(threeD, R.id.commen_header_label));
        assertEquals("和值", AppHost.text(threeD, R.id.tv_trend_title1));
        assertTrue(chart(threeD).sameAs(chart(open(hezhi).get())));
        Intent qian1 = LottoTrend115Activity.getStartIntent(app, "54", 7);
        Activity elevenFive = newIntent(LottoTrend115Activity.getStartIntent(app, "54", 6), qian1);
        assertEquals("前一直选", AppHost.text(elevenFive, R.id.commen_header_label));
        assertEquals("第一位", AppHost.text(elevenFive, R.id.tv_trend_title1));
        assertTrue(chart(elevenFive).sameAs(chart(open(qian1).get())));
        Intent dlt = LottoTrendActivity.getStartIntent(app, "50");
        Activity lotto = newIntent(LottoTrendActivity.getStartIntent(app, "01"), dlt);
        assertEquals("大乐透走势图", AppHost.text(lotto, R.id.commen_header_back));
        assertTrue(chart(lotto).sameAs(chart(open(dlt).get())));
        // The 时时彩 screen's load fetches nothing: it only shows the new play type.
        Intent constantly = new Intent(app, LotteryTrendConstantlyActivity.class).putExtra("TREND_LOTTERY_PID", "20");
        Activity star = newIntent(new Intent(constantly).putExtra("TREND_PLAY_TYPE", 0), constantly.putExtra("TREND_PLAY_TYPE", 3));
        assertEquals("一星直选", AppHost.text(star, R.id.commen_header_label));
    }

    /** A trend chart, once loaded, has no loading dialog nor its balls left over it. */
    @Test
    public void aLoadedTrendChartLeavesNoLoadingDialogOverIt() throws Exception {
        open(LottoTrendActivity.getStartIntent(RuntimeEnvironment.getApplication(), "50"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, loading.findViewById(R.id.progressbar).getVisibility());
    }

    /** A play type shown before a new 11选5 issue shows its chart again after it, loaded anew. */
    @Test
    public void anElevenFivePlayTypeShownBeforeANewIssueShowsItsChartAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent qian1 = LottoTrend115Activity.getStartIntent(app, "54", 7);
        LottoTrend115Activity trend = (LottoTrend115Activity) open(qian1).get();
        playType(trend, "任选八");
        // The issue on sale closes: the countdown's next tick fetches the new one.
        trend.update115EndTime("Fri, 12 Jun 2026 10:00:00 GMT", "2026-06-11 10:00:00", "2026-06-11 10:05:00");
        AppHost.settle();
        playType(trend, "前一直选");
        assertTrue(chart(trend).sameAs(chart(open(qian1).get())));
    }

    /** A new 11选5 issue, minutes after the chart loaded, loads the chart again with the draw just made. */
    @Test
    public void anElevenFiveChartTakesTheDrawOfANewIssue() throws Exception {
        Intent intent = LottoTrend115Activity.getStartIntent(RuntimeEnvironment.getApplication(), "54", 6);
        LottoTrend115Activity trend = (LottoTrend115Activity) open(intent).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.useBackendOnSeed(line -> line.startsWith("draw|54|2026061239|") ? line + "\ndraw|54|2026061240|+5||02,04,06,08,10" : line);
        trend.update115EndTime("Fri, 12 Jun 2026 10:00:00 GMT", "2026-06-11 10:00:00", "2026-06-11 10:05:00");
        AppHost.settle();
        assertTrue(chart(trend).sameAs(chart(open(intent).get())));
    }

    /** The 时时彩 trend screen stays open through a new issue, whose reload it starts. */
    @Test
    public void aConstantlyTrendScreenGoesOnThroughANewIssue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryTrendConstantlyActivity.class).putExtra("TREND_LOTTERY_PID", "20");
        LotteryTrendConstantlyActivity trend = (LotteryTrendConstantlyActivity) open(intent).get();
        trend.updateEndTime("2026-06-12 10:00:00", "2026-06-11 10:00:00", "2026-06-11 10:05:00");
        AppHost.settle();
        assertFalse(trend.isFinishing());
    }

    /** The 时时彩 trend screen's top menu lists its own play types, and the one picked is shown. */
    @Test
    public void aConstantlyTrendPlayTypePickedInTheMenuIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryTrendConstantlyActivity.class).putExtra("TREND_LOTTERY_PID", "20");
        LotteryTrendConstantlyActivity trend = (LotteryTrendConstantlyActivity) open(intent).get();
        playType(trend, "三星直选");
        assertEquals("三星直选", AppHost.text(trend, R.id.commen_header_label));
        assertEquals("百位号码", AppHost.text(trend, R.id.tv_trend_title1));
    }

    /** Picks the play type in the screen's top menu and waits for its chart. */
    private static void playType(Activity trend, String name) throws Exception {
        trend.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name);
        chart(trend);
        AppHost.settle();
    }

    /** Opens the screen, as the app starts it, once its load has answered. */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        AppHost.settle();
        return screen;
    }

    /** Opens the screen, hands it the next intent and returns it once its load has answered. */
    private static Activity newIntent(Intent first, Intent next) throws Exception {
        ActivityController<? extends Activity> trend = open(first);
        // A device draws frames between the chart's redraws (drawing a chart picture ends its recording).
        chart(trend.get());
        trend.newIntent(next);
        chart(trend.get());
        AppHost.settle();
        return trend.get();
    }

    /** The chart as the screen draws it, above the bottom rows (where 11选5 counts down). */
    private static Bitmap chart(Activity screen) {
        View chart = screen.findViewById(R.id.ltv_trendView);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, 0, 0, chart.getWidth(), chart.getHeight() * 3 / 4);
    }

    private static void tap(LottoTrendView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
