/*
 * Tests MainActivity's home tab under Robolectric. A lottery from the backend's list opens its buy
 * screen with its type, quick entries and the notice row open their screens, and the bottom tab
 * bar shows a title sent without colours. openHomeTab launches the activity and then waits until
 * the backend's list has replaced the built-in one, because the first test taps an entry that only
 * that list holds.
 */
package com.lormevio.lottery.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;

import com.lormevio.lottery.AllotMoneyActivity;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.home.a.LotteryDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J2: the home tab (lottery hall) and where its entries lead. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBuyCenterTest {

    /**
     * The window's decor view, searched by every test for texts and taps.
     */
    private View home;

    @Before
    public void openHomeTab() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        Activity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        home = main.getWindow().getDecorView();
        // The built-in list shows at once; the backend's list (with 11选5) replaces it.
        for (int i = 0; i < 20 && !AppHost.texts(home).contains("11选5"); i++) {
            AppHost.settle();
        }
    }

    @Test
    public void aLotteryOfTheBackendsListOpensItsBuyScreen() {
        Intent intent = AppHost.tap(home, "11选5");
        assertEquals(ElevenFiveActivity.class.getName(), intent.getComponent().getClassName());
        // The extra key_type carries the lottery's type code, here "54".
        assertEquals("54", intent.getStringExtra("key_type"));
    }

    @Test
    public void quickEntriesAndNoticesOpenTheirPages() {
        assertEquals(LotteryResultActivity.class.getName(), AppHost.tap(home, "开奖结果").getComponent().getClassName());
        assertEquals(AllotMoneyActivity.class.getName(), AppHost.tap(home, "天天分钱").getComponent().getClassName());
        // The notice row shows one notice at a time.
        ((TextSwitcher) home.findViewById(R.id.home_notice_textSwitcher)).getCurrentView().performClick();
        // The click starts an activity instead of returning an Intent, so the test takes it from
        // the application's record of started activities.
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        // Only the link's shape is checked: http, any host, then /news/article/, one digit and
        // .html.
        assertTrue(notice.getStringExtra("key_dingdan_chongzhi_wap_url").matches("http://.*/news/article/\\d\\.html"));
    }

    @Test
    public void aBottomTabSentWithoutColoursShowsItsTitle() throws Exception {
        // The home page's icon-bottom entries set the tab bar; this one names no text colours.
        LotteryDetail tab = new LotteryDetail();
        tab.setTitle("大厅");
        MainActivity main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The single tab has only its title set and its colour fields left unset, which is the
        // case under test.
        main.updateMainBottomTab(Collections.singletonList(tab));
        assertEquals("大厅", AppHost.text(main, R.id.main_tab_text));
    }
}
