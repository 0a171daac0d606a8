package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.finder.fragment.FragmentFinder;
import com.lormevio.lottery.home.fragment.FragmentBuyCenter;
import com.lormevio.lottery.match.fragment.FragmentMatch;
import com.lormevio.lottery.shendan.activity.GodPersonListActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start from its launcher, a bet handed over by another app, and a lotterystartapp link. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void launcherOpensMainActivityWhoseFourTabsEachShowTheirScreen() throws Exception {
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        // The home tab lists the lotteries with the current issues the backend stand-in gives.
        for (int i = 0; i < 20 && !showsIssue(main); i++) {
            AppHost.settle();
        }
        assertTrue(showsIssue(main));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // The array order must match the order of the tab bar's children, and the next line checks
        // there are exactly four.
        Class<?>[] screens = {FragmentBuyCenter.class, FragmentMatch.class, FragmentFinder.class, UserCenterFragment.class};
        assertEquals(screens.length, tabs.getChildCount());
        // The tabs are clicked from last to first, so each click moves away from the tab shown
        // before it, and the home tab is clicked last.
        for (int i = screens.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    // At most one fragment may be visible after a click; a second visible one
                    // fails here.
                    assertEquals(null, shown);
                    shown = fragment;
                }
            }
            assertEquals(screens[i], shown.getClass());
            assertTrue(tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void betHandedOverByAnotherAppIsStoredAndOpensTheBetScreen() throws Exception {
        // The database outlives each test (its helper is kept statically): start with no 快三 bets.
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteRecordsByGid("06");
        // A launcher start carrying the bet in extras: game "06", play "hezhi" and numbers
        // "4,5,6".
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(IntroActivity.LORMEVIO_GID, "06").putExtra(IntroActivity.LORMEVIO_GID_PLAY, "hezhi")
                .putExtra(IntroActivity.LORMEVIO_CONTENT, "4,5,6");
        // Only the intent for TouzhuActivity is awaited, not launched, because the checks are on
        // its extras and on what was stored before it.
        Intent touzhu = AppHost.runUntilStarted(TouzhuActivity.class, AppHost.launch(intent));
        assertEquals("06", touzhu.getStringExtra("key_type"));
        assertEquals("hezhi", touzhu.getStringExtra("key_play_type"));
        List<LotteryRecord> records = LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).getRecords("06");
        assertEquals(1, records.size());
        // The record holds the play's display name rather than "hezhi", the numbers
        // space-separated, and three bets for three picked values.
        assertEquals("和值", records.get(0).getPlayType());
        assertEquals("4 5 6", records.get(0).getRed1());
        assertEquals(3, records.get(0).getZhushu());
    }

    @Test
    public void lotterystartappLinkOpensThePageItNamesFromMainActivity() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lotterystartapp://open?pageid=31&extend=2"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // runUntilStarted launches each screen the app starts on the way until one targets
        // GodPersonListActivity.
        Intent page = AppHost.runUntilStarted(GodPersonListActivity.class, AppHost.launch(link));
        // The link's extend=2 must arrive as an int extra; -1 would mean it is missing.
        assertEquals(2, page.getIntExtra(GodPersonListActivity.TAG_INDRX, -1));
    }

    private static boolean showsIssue(MainActivity main) {
        for (String text : AppHost.texts(main.getWindow().getDecorView())) {
            // The whole text must be one issue label: the characters around one or more digits,
            // nothing else.
            if (text.matches("第\\d+期")) {
                return true;
            }
        }
        return false;
    }
}
