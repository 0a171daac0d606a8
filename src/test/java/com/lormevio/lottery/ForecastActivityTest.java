/*
 * Checks under Robolectric that the forecast screen's news open as web articles and its lottery
 * entries open that lottery with the forecast flag, and that a lottery screen opened with the flag
 * lists only its own news. Each test launches an activity and waits with AppHost.settle. It then
 * reads texts from the window's decor view, or taps a text and inspects the Intent that
 * AppHost.tap returns.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J16: forecasts and news: the forecast screen, and a lottery's forecast tab (FragmentForecast). */
@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

    /**
     * Runs before each test, so every test starts against the backend from AppHost.backendStandIn.
     */
    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void newsOpenTheArticleAndALotterysForecastOpensItsForecastTab() throws Exception {
        Activity forecast = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class));
        AppHost.settle();
        View root = forecast.getWindow().getDecorView();
        Intent article = AppHost.tap(root, "英超强强对话，主队近期状态出色。");
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        // Only the end of the path is checked, so the host part of the URL is left free.
        assertTrue(article.getStringExtra("key_dingdan_chongzhi_wap_url").endsWith("/news/article/2.html"));

        ((ViewPager) forecast.findViewById(R.id.forecast_pager)).setCurrentItem(1);
        // Page index 1 is the second tab; the settle lets its content load before its texts are
        // read.
        AppHost.settle();
        assertTrue(AppHost.texts(root).contains("周四竞彩足球赛前分析"));
        Intent lottery = AppHost.tap(root, "双色球");
        assertEquals(DoubleChromosphereActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals("01", lottery.getStringExtra("key_type"));
        // The default of false makes a missing flag fail the check.
        assertTrue(lottery.getBooleanExtra(ForecastActivity.FORECAST_TOUZHU, false));
    }

    @Test
    public void aLotterysForecastTabShowsOnlyItsNews() throws Exception {
        Activity football = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryFootballActivity.class)
                .putExtra(ForecastActivity.FORECAST_TOUZHU, true));
        AppHost.settle();
        List<String> texts = AppHost.texts(football.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("周四竞彩足球赛前分析"));
        assertFalse(texts.contains("大乐透奖池突破9亿"));
    }
}
