package com.lormevio.lottery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 天天分钱, opened as the links to page 13 open it: a logged-in user joins the day's pool. */
@RunWith(RobolectricTestRunner.class)
public class AllotMoneyActivityTest {

    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void joinedPoolIsListedAndShownInDetail() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("demo", "123456");
        AppHost.tap(open().getWindow().getDecorView(), "立即参与");
        AppHost.settle();
        // Opened again, the list brings the pool back joined.
        AllotMoneyActivity page = open();
        View root = page.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("等待分钱..."));
        ShareMoneyTouzhuDetailActivity detail = (ShareMoneyTouzhuDetailActivity) AppHost.launch(AppHost.tap(root, "2.00元"));
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("第2026150期") && shown.contains("2.00元") && shown.contains("1人参与"));
    }

    private static AllotMoneyActivity open() throws Exception {
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Common&pageid=13", "");
        AllotMoneyActivity page = (AllotMoneyActivity) AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        return page;
    }
}
