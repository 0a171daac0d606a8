/*
 * Checks the app's manifest receivers. A paid order schedules an AlarmManager alarm, whose
 * broadcast posts a draw notice; tapping the notice goes through MainActivity to the order. A
 * match-start broadcast posts notice 909, which opens the match screen. KuaipinAlarmReceiver keeps
 * one notice per alarm_id. BaiduPushReceiver routes clicks by mtype and records each push. Across
 * tests the app shares the AppConfig login, which is cleared after each test, and the
 * started-activity queue that each check reads in order.
 */
package com.lormevio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lormevio.data.LotteryInfo;
import com.lormevio.database.PushMsgRecordControl;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.DoubleChromosphereActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Local alarms (draw notice, match start) reaching their manifest receivers, and push clicks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class AlarmAndPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The logged-in state lives in the app's settings singleton, which outlasts the test. */
    @After
    public void logOut() {
        // Logging out after each test stops the next test from starting already logged in through
        // the singleton.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
    }

    @Test
    public void paidOrderSetsADrawAlarmWhoseNoticeOpensTheOrder() throws Exception {
        // The phone keeps China time, as the order screen reads the draw time in the phone's zone.
        TimeZone zone = TimeZone.getDefault();
        // The finally block restores the JVM's default zone even when an assertion fails, so later
        // tests keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            drawAlarm();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void drawAlarm() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("expert", "888888");
        String hid = firstOrder("01");
        // As PurchaseSuccessActivity opens the order after paying.
        AppHost.launch(new Intent(app, DingdanDetailActivity.class).putExtra("key_detail_source", 20)
                .putExtra("key_detail_gid", "01").putExtra("key_detail_hid", hid));
        AppHost.settle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first alarm AlarmManager holds. The test expects the order screen to have scheduled
        // exactly this one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The broadcast intent wrapped inside the alarm's PendingIntent, read without firing it.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.lormevio.receiver.KUAIPINALARM", broadcast.getAction());
        // The draw is 5 minutes after the issue closes, about 2000 minutes from the seed's start.
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue(String.valueOf(minutes), minutes > 1900 && minutes <= 2005);

        // The alarm goes off: the manifest receiver posts the draw notice.
        alarm.operation.send();
        // Sending only queues the broadcast. Idling the main looper runs the receiver before the
        // notice is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The notice is posted under the alarm's own alarm_id. The default of -1 would find no
        // notice if the extra were missing.
        Notification notice = shadowOf(notifications()).getNotification(broadcast.getIntExtra("alarm_id", -1));
        assertEquals("双色球开奖通知", shadowOf(notice).getContentTitle());
        assertEquals("您购买的第2026061期已开奖", shadowOf(notice).getContentText());

        // Tapping it opens MainActivity, which opens the order.
        notice.contentIntent.send();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity forwards to the order screen by itself. The forwarded intent must carry the
        // same hid as the paid order.
        Intent order = AppHost.runUntilStarted(DingdanDetailActivity.class, AppHost.launch(main));
        assertEquals(hid, order.getStringExtra("key_detail_hid"));
    }

    @Test
    public void matchStartBroadcastPostsANoticeThatOpensTheMatch() throws Exception {
        // The broadcast the score lists' follow alarm sends (MatchFollowAdapter, ScoreExpandAdapter).
        Intent start = new Intent("com.lormevio.lottery.notification_match_start").setPackage(app.getPackageName())
                .putExtra("KEY_MATCH_ID", "260612001").putExtra("KEY_GID", "70").putExtra("team", "阿森纳-切尔西");
        // Request code 1 and FLAG_ONE_SHOT make this a single send of the match-start broadcast.
        PendingIntent.getBroadcast(app, 1, start, PendingIntent.FLAG_ONE_SHOT).send();
        shadowOf(Looper.getMainLooper()).idle();
        // 909 is the id under which the match-start notice is posted.
        Notification notice = shadowOf(notifications()).getNotification(909);
        assertEquals("比赛即将开始", shadowOf(notice).getContentTitle());
        assertEquals("阿森纳-切尔西", shadowOf(notice).getContentText());
        notice.contentIntent.send();
        Intent match = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayByPlayActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("260612001", match.getStringExtra("KEY_MATCH_ID"));
        // The match screen it opens shows the teams, and its comment tab the predictions page its arguments are for.
        AppHost.useBackend(AppHost.backendStandIn());
        View screen = AppHost.launch(match).getWindow().getDecorView();
        AppHost.settle();
        List<String> texts = AppHost.texts(screen);
        // indexOf returns -1 for a missing text. So the first check requires 阿森纳 to be shown, and
        // the second requires it to appear before 切尔西, matching the order of the team string
        // "阿森纳-切尔西".
        assertTrue(texts.toString(), texts.indexOf("阿森纳") >= 0 && texts.indexOf("阿森纳") < texts.indexOf("切尔西"));
        assertTrue(texts.contains("发表球评"));
    }

    @Test
    public void twoDrawNoticesEachOpenTheirOwnOrder() throws Exception {
        // The receiver is called directly, with no broadcast or looper. Two alarms are given
        // distinct ids, lotteries and orders.
        KuaipinAlarmReceiver receiver = new KuaipinAlarmReceiver();
        receiver.onReceive(app, new Intent("com.lormevio.receiver.KUAIPINALARM").putExtra("alarm_id", 11)
                .putExtra("alarm_gid", "01").putExtra("alarm_hid", "HA").putExtra("alarm_title", "双色球开奖通知"));
        receiver.onReceive(app, new Intent("com.lormevio.receiver.KUAIPINALARM").putExtra("alarm_id", 12)
                .putExtra("alarm_gid", "03").putExtra("alarm_hid", "HB").putExtra("alarm_title", "福彩3D开奖通知"));
        // Only notice 12 is tapped. Its MainActivity intent must carry the second alarm's "03" and
        // "HB", not the first alarm's values.
        shadowOf(notifications()).getNotification(12).contentIntent.send();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("03", main.getStringExtra("alarm_gid"));
        assertEquals("HB", main.getStringExtra("alarm_hid"));
    }

    @Test
    public void clickedPushIsSavedAndOpensThePageOfItsType() throws Exception {
        // Counting first makes the later check relative, so records already in the table don't
        // affect it.
        int before = PushMsgRecordControl.getInstance(app).buildLotteryDescSql().size();
        BaiduPushReceiver receiver = new BaiduPushReceiver();
        // As the push SDK reports a click on its notification.
        receiver.onNotificationClicked(app, "开奖公告", "双色球第2026060期已开奖", "{\"mtype\":\"1\",\"mdata\":\"\"}");
        assertEquals(LotteryResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        receiver.onNotificationClicked(app, "活动", "充值送红包", "{\"mtype\":\"2\",\"mdata\":\"http://127.0.0.1/a.html\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // For mtype "2", mdata becomes the page address with "?from=android&" appended, and the
        // push title becomes the page title.
        assertTrue(web.getStringExtra("key_dingdan_chongzhi_wap_url").startsWith("http://127.0.0.1/a.html?from=android&"));
        assertEquals("活动", web.getStringExtra("WEBPAGE_TITLE"));
        receiver.onNotificationClicked(app, "公告", "系统维护", "{\"mtype\":\"3\",\"mdata\":\"http://127.0.0.1/n.html?id=1\"}");
        web = shadowOf(app).getNextStartedActivity();
        // The mdata address already has a query, so "&from=android&" is joined instead of "?".
        // mtype "3" also turns on sharing.
        assertTrue(web.getStringExtra("key_dingdan_chongzhi_wap_url").startsWith("http://127.0.0.1/n.html?id=1&from=android&"));
        assertTrue(web.getBooleanExtra("FLAG_SHOW_SHARE", false));
        receiver.onNotificationClicked(app, "双色球", "今晚开奖", "{\"mtype\":\"7\",\"mdata\":\"01\"}");
        Intent lottery = shadowOf(app).getNextStartedActivity();
        // mtype "7" opens the lottery screen, passing mdata "01" through as key_type.
        assertEquals(DoubleChromosphereActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals("01", lottery.getStringExtra("key_type"));

        // The records are written on the database's own thread.
        List<LotteryInfo> saved = PushMsgRecordControl.getInstance(app).buildLotteryDescSql();
        // Polls at most 50 times, 20 ms apart (about one second), until the four clicks above have
        // all been recorded.
        for (int i = 0; i < 50 && saved.size() < before + 4; i++) {
            Thread.sleep(20);
            saved = PushMsgRecordControl.getInstance(app).buildLotteryDescSql();
        }
        // Exactly four new records are expected, one per click, with none lost and none written
        // twice.
        assertEquals(before + 4, saved.size());
        // Finds the results push by its content and returns on the first match. Falling out of the
        // loop means that push was never saved.
        for (LotteryInfo each : saved) {
            if ("双色球第2026060期已开奖".equals(each.getContent())) {
                assertEquals("开奖公告", each.getTitle());
                // The receiver keeps the push type in the url field.
                assertEquals("1", each.getUrl());
                return;
            }
        }
        throw new AssertionError("the results push was not saved");
    }

    @Test
    public void clickedPushOfAnUnknownTypeOpensNothing() {
        // mtype "5" is not among the types routed above.
        new BaiduPushReceiver().onNotificationClicked(app, "活动", "新玩法上线", "{\"mtype\":\"5\",\"mdata\":\"01\"}");
        // An unknown type must start nothing at all, so the started-activity queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The id of the logged-in user's first order of that lottery, from the backend's order list. */
    private String firstOrder(String gid) throws Exception {
        // firstOrder posts straight to the backend with the login's token and app id, each
        // URL-encoded, so the test learns the order id without going through any screen.
        AppConfig config = AppConfig.getInstance(app);
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.backendStandIn() + "/user/queryLotteryDetail.go").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("gid=" + gid + "&accesstoken=" + URLEncoder.encode(config.getAtlToken(), "UTF-8") + "&appid="
                    + URLEncoder.encode(config.getAtlAppId(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            // The \A delimiter makes Scanner read the whole reply as one token. find() then takes
            // the first projid attribute in the reply.
            Matcher m = Pattern.compile("projid=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Fails the test when the user has no order of that lottery.
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
