/*
 * Robolectric tests of XListView's pull-to-refresh header and load-more footer, driven through its
 * public calls with a listener that only counts callbacks. setUp builds a new list for each test,
 * with a two-item adapter, inside a live activity, so heights and footer counts come from real
 * layout. The tests idle the main looper before they read layout or callback effects.
 */
package com.lormevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    private XListView mList;
    /**
     * Bumped by the listener below. JUnit makes a new instance per test, so both counters start at
     * zero.
     */
    private int mRefreshes;
    private int mLoads;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the list is attached and laid out once
        // setContentView runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new XListView(activity);
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mRefreshes++;
            }

            @Override
            public void onLoadMore() {
                mLoads++;
            }
        });
        // The footer test reads the last adapter position as the footer. The two string items come
        // first, and footer views follow the items.
        mList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(mList);
    }

    @Test
    public void handleRefreshOpensHeaderAndCallsOnRefresh() {
        mList.HandleRefresh();
        // Runs whatever HandleRefresh posted to the main thread before the callback count and
        // header height are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mRefreshes);
        assertTrue(headerHeight() > 0);
        // HideHeader has to collapse the header straight away. headerHeight idles again so the new
        // layout is measured.
        mList.HideHeader();
        assertEquals(0, headerHeight());
    }

    /** The header's height as the list lays it out. */
    private int headerHeight() {
        // getHeight reflects only a finished layout pass, so pending layout is run first.
        shadowOf(Looper.getMainLooper()).idle();
        return mList.getHeaderView().getHeight();
    }

    /** Screens add their own footer when getFooterViewsCount() is 0, so the list's own counts only while on. */
    @Test
    public void loadMoreFooterCountsOnlyWhileEnabledAndLoadsOncePerStop() {
        assertEquals(0, mList.getFooterViewsCount());
        mList.setPullLoadEnable(true);
        assertEquals(1, mList.getFooterViewsCount());

        View footer = mList.getAdapter().getView(mList.getAdapter().getCount() - 1, null, mList);
        // The second click comes before stopLoadMore and must not call onLoadMore again, so mLoads
        // stays 1. stopLoadMore rearms it.
        footer.performClick();
        footer.performClick();
        assertEquals(1, mLoads);
        mList.stopLoadMore();
        footer.performClick();
        assertEquals(2, mLoads);

        // Once the footer's load-more is off, enabling pull-load adds no footer, so the count
        // stays 0.
        mList.setFooterLoadMoreEnabled(false);
        mList.setPullLoadEnable(true);
        assertEquals(0, mList.getFooterViewsCount());
    }
}
