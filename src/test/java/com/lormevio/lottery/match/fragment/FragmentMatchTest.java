package com.lormevio.lottery.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lormevio.adapters.BasketDoneAdapter;
import com.lormevio.adapters.BasketScoreExpandAdapter;
import com.lormevio.data.BasketData;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.activity.MatchFilterActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;

import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/** The match tab: football and basketball lists from the backend, and following a match. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class FragmentMatchTest {

    /**
     * Set before each test; every test and helper reads views and fragments through this main
     * screen.
     */
    private MainActivity main;

    @Before
    public void openMatchTab() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        // Child 1 of the tab bar is the match tab, so each test starts on the football list.
        AppHost.settle();
    }

    /** The logged-in state lives in the app's settings singleton, which outlasts the test. */
    @After
    public void logOut() {
        // Without this, a login made in one test would carry into the next, and the first follow
        // tap would no longer open the login screen.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
    }

    @Test
    public void followedMatchShowsOnTheFollowPageAndBasketballListsItsGames() throws Exception {
        View root = main.getWindow().getDecorView();
        assertNotNull(AppHost.find(root, "切尔西"));
        // Not logged in: the follow star opens the login screen.
        follow("切尔西");
        // Reads the application-wide queue of started activities, so the login intent is seen even
        // though it is not launched.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // A missing extra reads as 0, so this also proves the star passes the extra.
        assertEquals(34, login.getIntExtra("login_source", 0));

        AppHost.login("demo", "123456");
        // The same star, now logged in, follows instead of redirecting.
        follow("切尔西");
        AppHost.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follow page lists the match the backend now holds as followed, and only that one.
        ((ViewPager) main.findViewById(R.id.match_viewpager)).setCurrentItem(2);
        AppHost.settle();
        View followPage = page(3).getView();
        assertNotNull(AppHost.find(followPage, "切尔西"));
        assertNull(AppHost.find(followPage, "曼城"));

        // Switching to basketball replaces the football rows across the window, so 切尔西 no longer
        // appears.
        AppHost.tap(root, "篮球");
        AppHost.settle();
        assertNotNull(AppHost.find(root, "湖人"));
        assertNull(AppHost.find(root, "切尔西"));
    }

    @Test
    public void leaguesPickedOnTheFilterScreenAreTheOnesListed() throws Exception {
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.match_filter).performClick();
        // The filter is started for a result, and the request intent is kept because receiveResult
        // needs it below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MatchFilterActivity.class.getName(), request.getComponent().getClassName());
        // The captured intent is not started by itself, so the test launches the filter screen
        // from it.
        MatchFilterActivity filter = (MatchFilterActivity) AppHost.launch(request);
        AppHost.settle();
        View screen = filter.getWindow().getDecorView();
        AppHost.tap(screen, "反选");
        // After 反选 no league is left selected, so 确定 is refused with the toast and the screen
        // stays open.
        AppHost.tap(screen, "确定");
        assertEquals("请至少选择一种赛事", ShadowToast.getTextOfLatestToast());
        AppHost.tap(screen, "西甲");
        AppHost.tap(screen, "确定");
        // With 西甲 alone picked, 确定 is accepted and the screen finishes.
        assertTrue(filter.isFinishing());
        // Hands the filter's result code and intent back to the main screen, which then reloads
        // its list.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.settle();
        assertNotNull(AppHost.find(root, "皇马"));
        assertNull(AppHost.find(root, "切尔西"));
    }

    /** A basketball game whose status came empty still gets its row, in the finished and the unfinished list. */
    @Test
    public void basketballGameWithAnEmptyStatusIsListed() {
        BasketData game = new BasketData();
        game.setStatus("");
        game.setHomeName("湖人");
        // LinkedHashMap keeps insertion order, so group 0 in both adapters is this day and child 0
        // is the game.
        LinkedHashMap<String, ArrayList<BasketData>> day = new LinkedHashMap<>();
        day.put("周六", new ArrayList<>(Collections.singletonList(game)));
        ExpandableListView list = new ExpandableListView(main);
        BasketDoneAdapter done = new BasketDoneAdapter(main, null);
        done.resetData(day);
        // Group 0, child 0, as the last child, with no view to reuse and the list as parent.
        assertNotNull(AppHost.find(done.getChildView(0, 0, true, null, list), "湖人"));
        BasketScoreExpandAdapter unfinished = new BasketScoreExpandAdapter(main, null);
        unfinished.resetData(day);
        assertNotNull(AppHost.find(unfinished.getChildView(0, 0, true, null, list), "湖人"));
    }

    /** The list page of that type (1 instant, 2 finished, 3 followed) of the kind shown. */
    private FragmentMatchList page(int type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FragmentMatch) {
                for (Fragment list : tab.getChildFragmentManager().getFragments()) {
                    // Only fragments still added count, and the first one with the type is
                    // returned.
                    if (list.isAdded() && list.getArguments().getInt("type") == type) {
                        return (FragmentMatchList) list;
                    }
                }
            }
        }
        // Fails here with the type named rather than returning null to the caller.
        throw new IllegalStateException("no match list of type " + type);
    }

    private void follow(String team) {
        View row = AppHost.find(main.getWindow().getDecorView(), team);
        // Climbs from the team's text to the first ancestor that holds a follow star, which is
        // that match's row.
        while (row.findViewById(R.id.match_league_follow) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.match_league_follow).performClick();
        // Idles the main looper so the work posted by the click runs before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
