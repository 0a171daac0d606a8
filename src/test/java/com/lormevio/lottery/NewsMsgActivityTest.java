/*
 * Checks the message centre: an announcement from the backend opens its article in WebActivity,
 * and a push notice that was opened from its notification is kept on the phone and shown on the
 * second page, where tapping it opens its own link.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormevio.receiver.BaiduPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: the message centre: the backend's announcements and the push messages kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class NewsMsgActivityTest {

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void announcementsAndKeptPushMessagesShowAndOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A pushed notice the user opened from the notification is kept.
        new BaiduPushReceiver().onNotificationClicked(app, "系统维护", "今晚维护两小时",
                "{\"mtype\":\"3\",\"mdata\":\"http://m.app.example/notice/1.html\"}");
        // The activity that the notification click started is taken off the queue, so it is not
        // mistaken for the one the later taps start.
        shadowOf(app).getNextStartedActivity();

        Activity messages = AppHost.launch(new Intent(app, NewsMsgActivity.class));
        AppHost.settle();
        View root = messages.getWindow().getDecorView();
        // AppHost.tap returns the intent that tapping this announcement starts; the two asserts
        // below check its target screen and its URL.
        Intent announcement = AppHost.tap(root, "双色球第2026060期开奖公告");
        assertEquals(WebActivity.class.getName(), announcement.getComponent().getClassName());
        assertTrue(announcement.getStringExtra("key_dingdan_chongzhi_wap_url").endsWith("/news/article/1.html"));

        ((ViewPager) messages.findViewById(R.id.newspush_pager)).setCurrentItem(1);
        // Settling after the page change lets the second page, with the kept push messages, fill
        // in before its texts are read.
        AppHost.settle();
        assertTrue(AppHost.texts(root).contains("今晚维护两小时"));
        Intent push = AppHost.tap(root, "系统维护");
        assertEquals(WebActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("http://m.app.example/notice/1.html", push.getStringExtra("key_dingdan_chongzhi_wap_url"));
    }
}
