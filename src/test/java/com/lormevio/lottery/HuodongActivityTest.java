/*
 * Launches the activity centre and checks that tapping the 加奖活动 row yields a WebActivity Intent
 * carrying its page URL and title. It also checks that the ended marker is hidden on one row and
 * shown on a row reached only by scrolling to the end of the list.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the activity centre. */
@RunWith(RobolectricTestRunner.class)
public class HuodongActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void activitiesShowWhichHaveEndedAndOpenTheirPages() throws Exception {
        Activity huodong = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HuodongActivity.class));
        AppHost.settle();
        Intent page = AppHost.tap(huodong.getWindow().getDecorView(), "加奖活动");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("key_dingdan_chongzhi_wap_url").endsWith("/huodong/a2.html"));
        assertEquals("加奖活动", page.getStringExtra(WebActivity.WEBPAGE_TITLE));

        assertEquals(View.GONE, row(huodong, "充值送红包").findViewById(R.id.huodong_stop).getVisibility());
        ListView list = (ListView) huodong.findViewById(R.id.list);
        // row() only sees laid-out children, so the list is moved to its last item before looking
        // for a row near the end, and the settle lets it lay out.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        assertEquals(View.VISIBLE, row(huodong, "欧洲杯竞猜").findViewById(R.id.huodong_stop).getVisibility());
    }

    /**
     * Scans the ListView's current child views, not its adapter, and returns the first whose
     * huodong_title text equals theme. When none matches it fails with an AssertionError listing
     * the list's texts.
     */
    private static View row(Activity huodong, String theme) {
        ListView list = (ListView) huodong.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.huodong_title);
            // Children without a title view are skipped instead of failing.
            if (title != null && theme.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + theme + " in " + AppHost.texts(list));
    }
}
