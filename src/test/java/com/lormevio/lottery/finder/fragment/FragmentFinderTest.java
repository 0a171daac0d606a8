/*
 * Checks, under Robolectric, the main screen's third tab: the latest draw's numbers and where each
 * entry leads. It also checks that a FragmentFinder list still has entries after its view is
 * destroyed and built again. Before each test, openFinderTab selects the backend, launches
 * MainActivity and clicks the tab. The tests then read the window's texts or tap entries through
 * AppHost, comparing the class in the returned Intent with the expected screen.
 */
package com.lormevio.lottery.finder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.ForecastActivity;
import com.lormevio.lottery.HuodongActivity;
import com.lormevio.lottery.LotteryRecommendActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.NewsMsgActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J17: the finder tab and what its entries open. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFinderTest {

    /**
     * Set by openFinderTab before each test; the last test also uses it as host through its
     * support fragment manager.
     */
    private MainActivity main;
    private View finder;

    @Before
    public void openFinderTab() throws Exception {
        // Set before the launch, so MainActivity starts with this backend already in place.
        AppHost.useBackend(AppHost.backendStandIn());
        main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        AppHost.settle();
        // The whole window is searched by texts and tap, not only the tab's own views.
        finder = main.getWindow().getDecorView();
    }

    @Test
    public void latestDrawShowsItsBallsAndOpensTheDrawHall() {
        List<String> texts = AppHost.texts(finder);
        // The draw is found by its name; the seven texts after it, from row + 1 up to but not
        // including row + 8, are its numbers in view order.
        int row = texts.indexOf("双色球");
        // All texts serve as the failure message, so a missing name shows what was on screen
        // instead.
        assertTrue(texts.toString(), row >= 0);
        assertEquals("[07, 12, 19, 21, 31, 32, 12]", texts.subList(row + 1, row + 8).toString());
        assertEquals(LotteryResultActivity.class.getName(), AppHost.tap(finder, "双色球").getComponent().getClassName());
    }

    @Test
    public void serviceEntriesOpenTheirScreens() throws Exception {
        assertEquals(NewsMsgActivity.class.getName(), AppHost.tap(finder, "消息中心").getComponent().getClassName());
        assertEquals(HuodongActivity.class.getName(), AppHost.tap(finder, "活动中心").getComponent().getClassName());
        assertEquals(ForecastActivity.class.getName(), AppHost.tap(finder, "预测与技巧").getComponent().getClassName());
        assertEquals(LotteryRecommendActivity.class.getName(), AppHost.tap(finder, "高手推荐").getComponent().getClassName());
        // A web entry without a page opens customer service.
        ListView list = (ListView) finder.findViewById(R.id.expand_lv_finder);
        // Scrolling to the last position first brings 在线客服, the final entry, into the list's views
        // so tap can find it.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        Intent kefu = AppHost.tap(finder, "在线客服");
        assertEquals(WebActivity.class.getName(), kefu.getComponent().getClassName());
        // The entry has no page of its own, so the URL it passes must equal AppConfig's
        // customer-service URL.
        assertEquals(AppConfig.getInstance(RuntimeEnvironment.getApplication()).getKefuUrl(),
                kefu.getStringExtra("key_dingdan_chongzhi_wap_url"));
    }

    /** The plain finder list, its view made again (as on return from the back stack), still shows its entries. */
    @Test
    public void plainFinderListShowsItsEntriesAgainWhenItsViewIsMadeAgain() {
        com.lormevio.lottery.FragmentFinder list = new com.lormevio.lottery.FragmentFinder();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Add, detach and attach each run at once through commitNow; detaching destroys the
        // fragment's view and attaching builds it again, as a return from the back stack does.
        fragments.beginTransaction().add(android.R.id.content, list).commitNow();
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        ListView view = (ListView) list.getView().findViewById(R.id.list);
        // Only a non-empty adapter is required, not any particular entries.
        assertTrue(view.getAdapter() != null && view.getAdapter().getCount() > 0);
    }
}
