/*
 * Checks the daily 精选 popup. Each test runs AppStartInfoRequest.register2 and settles, then
 * launches MainActivity and waits until it starts JingxuanActivity. The first test launches that
 * Intent, picks outcomes, and checks the bet summary and that 立即投注 leads to the login screen. The
 * second test first stores an earlier day under JX_TIME in the AppStartInfo preferences and checks
 * only that the popup still starts.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.AppStartInfoRequest;
import com.lormevio.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J18: the daily 精选 popup. Only the start request of the legacy hall (AppStartInfoRequest) sends
 * its matches; from there MainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class JingxuanActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void dailyMatchesOpenOverMainActivityAndCountTheChosenBets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start request runs and settles before MainActivity is launched, an order both tests
        // keep.
        new AppStartInfoRequest(app, new Handler(Looper.getMainLooper()), AppConfig.getInstance(app).getStartTradeUrl()).register2();
        AppHost.settle();
        Intent popup = AppHost.runUntilStarted(JingxuanActivity.class, AppHost.launch(new Intent(app, MainActivity.class)));
        // runUntilStarted only hands back the Intent; launching it creates the popup whose views
        // are used below.
        JingxuanActivity jingxuan = (JingxuanActivity) AppHost.launch(popup);
        View root = jingxuan.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).contains("今日精选"));

        // Home win or away win in the first match, home win in the second: 2 bets at 2 yuan.
        jingxuan.findViewById(R.id.tv_jingxuan_sheng1).performClick();
        // A second outcome in the first match gives it two choices: 2 × 1 with the second match
        // makes 2 bets, and at 2 yuan each that is 4元.
        jingxuan.findViewById(R.id.tv_jingxuan_fu1).performClick();
        jingxuan.findViewById(R.id.tv_jingxuan_sheng2).performClick();
        assertEquals("共2注4元  理论奖金8.9~16.17元", ((TextView) jingxuan.findViewById(R.id.tv_jingxuan_zhushu)).getText().toString());
        // Not signed in: betting asks for the login first.
        assertEquals(NewLoginActivity.class.getName(), AppHost.tap(root, "立即投注").getComponent().getClassName());
    }

    @Test
    public void anEarlierDaysPopupDoesNotHoldBackTodays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the earlier day is stored before the request below runs.
        app.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE).edit().putString("JX_TIME", "2000-01-01").commit();
        new AppStartInfoRequest(app, new Handler(Looper.getMainLooper()), AppConfig.getInstance(app).getStartTradeUrl()).register2();
        AppHost.settle();
        AppHost.runUntilStarted(JingxuanActivity.class, AppHost.launch(new Intent(app, MainActivity.class)));
    }
}
