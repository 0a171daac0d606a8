package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.lormevio.lottery.match.activity.FootballDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Live video: a match's live sources open in VideoActivity; a stream URL plays in BaiduVideoViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void liveSourcePickedOnAMatchOpensItsPageInVideoActivity() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        // AppHost.runUntil is given the launcher activity and returns the MainActivity reached
        // from it.
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        AppHost.settle();
        // AppHost.tap returns the intent that the tapped row starts, and launch turns it into the
        // detail screen; settle lets backend answers arrive before the next click.
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(AppHost.tap(main.getWindow().getDecorView(), "切尔西"));
        AppHost.settle();
        detail.findViewById(R.id.zhibo).performClick();
        AppHost.settle();
        // The source list is a PopupWindow rather than a dialog, so it is read from the
        // application shadow's latest popup.
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The full list of texts also fixes the order: a title row, two sources and a cancel row.
        assertEquals("[选择直播源, 体育频道, 高清直播, 取消]", AppHost.texts(sources.getContentView()).toString());
        VideoActivity video = (VideoActivity) AppHost.launch(AppHost.tap(sources.getContentView(), "高清直播"));
        String url = video.getIntent().getStringExtra(VideoActivity.TARGET_URL);
        // The port is not fixed, so the host, path and match id are matched exactly and the port
        // by any digits; the URL is passed as the failure message.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/live/260612001-1"));
        assertEquals(url, shadowOf((WebView) video.findViewById(R.id.video_webView)).getLastLoadedUrl());
    }

    @Test
    public void streamUrlIsPlayedByTheVideoView() throws Exception {
        // As LiveAdapter starts it for a Baidu video item.
        BaiduVideoViewActivity player = (BaiduVideoViewActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), BaiduVideoViewActivity.class)
                        .setData(Uri.parse("http://127.0.0.1/live/260612001-0.m3u8")));
        // The VideoView is the first child of the video_view container, not the container itself.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0));
        // The path is not yet set when launch returns, so the test polls up to 50 times with 20 ms
        // sleeps, about one second, before asserting.
        for (int i = 0; i < 50 && video.getVideoPath() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("http://127.0.0.1/live/260612001-0.m3u8", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
