/*
 * Robolectric tests for the recommendation cards, each run on a fresh LotteryRecommendActivity
 * that is launched against the backend AppHost supplies. A test finds a match card by its home
 * team's name, acts on the card's buttons and reads the Intent the app starts next. For a match
 * bet it checks the "match" and "selection" extras sent to LotteryYCZSActivity. For the jackpot
 * page it checks that one record is stored under type "01" and that TouzhuActivity is opened.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J3: the recommendation cards (opened by the finder's 高手推荐, a Common page 14 link). */
@RunWith(RobolectricTestRunner.class)
public class LotteryRecommendActivityTest {

    /**
     * Replaced before every test by openCards, so no state carries from one test to the next.
     */
    private Activity recommend;

    @Before
    public void openCards() throws Exception {
        // The backend is set before the launch so that the screen's first loads are answered by
        // it.
        AppHost.useBackend(AppHost.backendStandIn());
        recommend = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecommendActivity.class));
        // Lets those loads answer and the cards bind before any test reads the views.
        AppHost.settle();
    }

    @Test
    public void aBestTeamCardBetsItsFavouriteInTheOneMatchGame() {
        // Titled as the finder's link that opens it.
        assertEquals("高手推荐", AppHost.text(recommend, R.id.label_center));
        // The strongest home favourite comes first, as a 稳胆.
        View card = card("马竞");
        List<String> texts = AppHost.texts(card);
        // The whole text list goes in the failure message, so a missing label can be seen at once.
        assertTrue(texts.toString(), texts.contains("稳胆") && texts.contains("主胜 1.89"));
        card.findViewById(R.id.touZhu).performClick();
        Intent bet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LotteryYCZSActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("马竞", ((LotteryFootBall) bet.getSerializableExtra("match")).getHn());
        // Only index 0, the outcome shown as 主胜 1.89, comes preselected.
        assertArrayEquals(new boolean[]{true, false, false}, bet.getBooleanArrayExtra("selection"));
    }

    @Test
    public void aFavouriteTheUserDropsStaysDroppedWhenItsCardIsBoundAgain() {
        View card = card("马竞");
        // Tapping the preselected outcome clears it.
        card.findViewById(R.id.shengButton).performClick();
        // Binds the cards again, as scrolling a card away and back does.
        ((ListView) card.getParent()).invalidateViews();
        // Runs the queued rebind. The card is then looked up again, because the row view may have
        // been bound anew.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        card("马竞").findViewById(R.id.touZhu).performClick();
        Intent bet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // All three false: the cleared choice survived the rebind and was not reselected.
        assertArrayEquals(new boolean[]{false, false, false}, bet.getBooleanArrayExtra("selection"));
    }

    @Test
    public void theJackpotCardStoresItsNumbersAndOpensTheBetConfirmation() throws Exception {
        ((ViewPager) recommend.findViewById(R.id.pager)).setCurrentItem(2);
        // Lets the third pager page lay out, so touZhuSSQ can be found and clicked.
        AppHost.settle();
        recommend.findViewById(R.id.touZhuSSQ).performClick();
        Intent bet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TouzhuActivity.class.getName(), bet.getComponent().getClassName());
        assertEquals("01", bet.getStringExtra("key_type"));
        List<LotteryRecord> records = LotteryRecordControl.getInstance(recommend).getRecords("01");
        assertEquals(1, records.size());
        // Six two-digit numbers joined by single spaces, for example "01 05 12 19 23 33".
        assertTrue(records.get(0).getRed1(), records.get(0).getRed1().matches("(\\d\\d ){5}\\d\\d"));
    }

    /**
     * Searches the whole window for a shown ListView whose texts include home. The loop does not
     * break, so the last such list wins, and isShown leaves out lists on pager pages that are not
     * visible. It then returns the first laid-out row holding home. Rows scrolled out of view are
     * not children, so they are never found, and an AssertionError is thrown.
     */
    private View card(String home) {
        ListView list = null;
        for (View v : all(recommend.getWindow().getDecorView())) {
            if (v instanceof ListView && v.isShown() && AppHost.texts(v).contains(home)) {
                list = (ListView) v;
            }
        }
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(home)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + home);
    }

    /**
     * Walks the tree depth-first, adding each view before its descendants.
     */
    private static List<View> all(View view) {
        List<View> views = new java.util.ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
