package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lormevio.data.AllotMoneyData;
import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 天天分钱, opened as the links to page 13 open it: a logged-in user joins the day's pool, a joiner takes his share. */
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
        // This lets the join request answer before the page is opened a second time.
        AppHost.settle();
        // Opened again, the list brings the pool back joined.
        AllotMoneyActivity page = open();
        View root = page.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("等待分钱..."));
        // Tapping the row's amount text starts the detail screen. tap returns that intent, and
        // launch turns it into a running activity.
        ShareMoneyTouzhuDetailActivity detail = (ShareMoneyTouzhuDetailActivity) AppHost.launch(AppHost.tap(root, "2.00元"));
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("第2026150期") && shown.contains("2.00元") && shown.contains("1人参与"));
    }

    @Test
    public void wonPoolsShareIsTakenOnce() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        // fenqian joined yesterday's pool with banfen: its 1040 won is 520 each.
        AppHost.login("fenqian", "123456");
        // The balance is read first, so the claim is checked as a gain of exactly 520 whatever the
        // seeded starting balance is.
        double before = SportsBuyTest.balance();
        View root = yesterday(open()).getWindow().getDecorView();
        AppHost.tap(root, "领取");
        // This waits on the row's text, because the claim answers asynchronously and the row
        // changes only then.
        AppHost.waitFor("the share taken", () -> AppHost.texts(root).contains("+520.00"));
        assertEquals(before + 520, SportsBuyTest.balance(), 0.001);
        // Opened again, the row is taken, the header counts it, and taking it again is refused.
        AllotMoneyActivity page = yesterday(open());
        View again = page.getWindow().getDecorView();
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).contains("+520.00") && !AppHost.texts(again).contains("领取"));
        AppHost.waitFor("the header's total", () -> "520.00".equals(AppHost.text(page, R.id.tv_allot_money_summoney)));
        ListView list = (ListView) page.findViewById(R.id.lv_allot_money_list);
        // The page's handler is called directly with yesterday's row, at the same position
        // yesterday() scrolls to, because the claim text is no longer shown to tap.
        page.onJoinOrGet((AllotMoneyData) list.getItemAtPosition(list.getHeaderViewsCount() + 1), false);
        AppHost.waitFor("the refusal", () -> "本期奖金已领取".equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged balance shows the refused claim paid nothing.
        assertEquals(before + 520, SportsBuyTest.balance(), 0.001);
    }

    /** Scrolls the list to yesterday's pool, below today's. */
    private static AllotMoneyActivity yesterday(AllotMoneyActivity page) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.lv_allot_money_list);
        // The first row after the headers is today's pool, so header count plus one is
        // yesterday's.
        list.setSelection(list.getHeaderViewsCount() + 1);
        AppHost.settle();
        return page;
    }

    private static AllotMoneyActivity open() throws Exception {
        Utility.openLink(RuntimeEnvironment.getApplication(), "http://m.app.example/app?pagetype=Common&pageid=13", "");
        // Opening the link only records a started intent. It is taken from the shadow application
        // and launched here, as the system would launch it.
        AllotMoneyActivity page = (AllotMoneyActivity) AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        return page;
    }
}
