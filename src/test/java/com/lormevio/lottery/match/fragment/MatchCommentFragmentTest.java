package com.lormevio.lottery.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.PBPEvent;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.SubmitMatchPredictActivity;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.lottery.match.activity.MatchCommentDetailActivity;
import com.lormevio.lottery.match.activity.MatchCommentPostActivity;
import com.lormevio.lottery.match.activity.MatchInformationActivity;
import com.lormevio.lottery.match.activity.MatchInformationCommentPostActivity;
import com.lormevio.lottery.match.activity.ReportCommentActivity;

import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Match comments: post one with a pick, the counts after it, open it, like it and report it; who may
 * post. The match page's 预测 and 聊天 tabs: a prediction counted, a played match's hit marked, a
 * message in a played match's chat room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class MatchCommentFragmentTest {

    /** The logged-in state lives in the app's settings singleton, which outlasts the test. */
    @After
    public void logOut() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
    }

    @Test
    public void postedCommentIsListedLikedAndReported() throws Exception {
        View comments = openComments("demo", "123456");
        comments.findViewById(R.id.fl_post_comment).performClick();
        MatchCommentPostActivity post = (MatchCommentPostActivity) AppHost.launch(next(MatchCommentPostActivity.class));
        View form = post.getWindow().getDecorView();
        // A pick with no words is posted.
        AppHost.tap(form, "主胜");
        AppHost.tap(form, "发布");
        AppHost.settle();
        assertEquals("发布评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        // The list reloads with the comment and its pick; the user has picked, so the counts show.
        Intent opened = AppHost.tap(comments, " 主胜  ");
        assertEquals("[1票, 100%]", drawn(comments.findViewById(R.id.cpv_home_win)).toString());
        assertEquals("[0票, 0%]", drawn(comments.findViewById(R.id.cpv_visiting_win)).toString());
        // 主胜, 平 and 客胜 each fill in a colour of their own, with text in another.
        List<Integer> win = colours(comments.findViewById(R.id.cpv_home_win)), flat = colours(comments.findViewById(R.id.cpv_flat)),
                lose = colours(comments.findViewById(R.id.cpv_visiting_win));
        assertEquals(3, new HashSet<Integer>(Arrays.asList(win.get(0), flat.get(0), lose.get(0))).size());
        assertTrue(!win.get(0).equals(win.get(1)) && !flat.get(0).equals(flat.get(1)) && !lose.get(0).equals(lose.get(1)));
        assertEquals(MatchCommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = AppHost.launch(opened);
        AppHost.settle();
        View page = detail.getWindow().getDecorView();
        assertNotNull(AppHost.find(page, "赞0"));
        detail.findViewById(R.id.ll_comment_detail_nice).performClick();
        AppHost.settle();
        assertNotNull(AppHost.find(page, "赞1"));

        // The share sheet's last choice reports the comment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        detail.findViewById(R.id.ll_comment_detail_share).performClick();
        AppHost.settle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("举报", sheet.getListView().getAdapter().getItem(6));
        sheet.getListView().performItemClick(null, 6, 6);
        Activity report = AppHost.launch(next(ReportCommentActivity.class));
        report.findViewById(R.id.fl_ad).performClick();
        report.findViewById(R.id.label_right).performClick();
        AppHost.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void userWithoutIdAndPhoneIsAskedToBindThemInsteadOfPosting() throws Exception {
        View comments = openComments("poor", "111111");
        comments.findViewById(R.id.fl_post_comment).performClick();
        AppHost.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.find(dialog, "您未绑定身份证和手机号，无法进行该操作"));
    }

    @Test
    public void matchIntelligenceOpensItsArticleAndTakesComments() throws Exception {
        View comments = openComments("demo", "123456");
        // The seeded football news is this match's intelligence.
        assertNotNull(AppHost.find(comments, "周四竞彩足球赛前分析"));
        comments.findViewById(R.id.ll_match_information).performClick();
        ActivityController<MatchInformationActivity> opened =
                Robolectric.buildActivity(MatchInformationActivity.class, next(MatchInformationActivity.class)).setup();
        Activity article = opened.get();
        AppHost.settle();
        String url = shadowOf((WebView) article.findViewById(R.id.webview_match_information)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/news/article/2.html"));
        article.findViewById(R.id.ll_match_post_comment).performClick();
        Activity post = AppHost.launch(next(MatchInformationCommentPostActivity.class));
        ((EditText) post.findViewById(R.id.et_post_content)).setText("分析到位");
        post.findViewById(R.id.label_right).performClick();
        AppHost.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Back on the article, its comments are read again.
        opened.pause().resume();
        AppHost.settle();
        assertNotNull(AppHost.find(article.getWindow().getDecorView(), "分析到位"));
    }

    @Test
    public void playedMatchOpensItsChatRoomAndTheCheckedMessageIsListed() throws Exception {
        Activity page = openMatchPage("260611001");
        AppHost.tap(page.getWindow().getDecorView(), "聊天");
        AppHost.settle();
        AppHost.type(page, R.id.custom_input_edit, "好球！");
        page.findViewById(R.id.custom_input_button).performClick();
        AppHost.settle();
        assertNotNull(AppHost.find(page.findViewById(R.id.chatlist), "好球！"));
    }

    @Test
    public void predictionPostedOnTheMatchPageIsCountedForItsPick() throws Exception {
        Activity page = openMatchPage("260612002");
        Activity post = AppHost.launch(AppHost.tap(page.getWindow().getDecorView(), "发表球评"));
        // A pick with no words is posted.
        post.findViewById(R.id.shengtext).performClick();
        post.findViewById(R.id.label_right).performClick();
        AppHost.settle();
        // The predictions are read again: this pick is the one 胜 vote.
        assertTrue(AppHost.texts(page.findViewById(R.id.shengoption)).containsAll(java.util.Arrays.asList("1票", "100%")));
    }

    @Test
    public void pickThePlayedMatchBoreOutIsMarkedAHit() throws Exception {
        Activity page = openMatchPage("260611001");
        // A home-win pick, made on the screen 发表球评 opened before kick-off; 阿森纳 won 2:1.
        Activity post = AppHost.launch(new Intent(page, SubmitMatchPredictActivity.class)
                .putExtra(FragmentMatchPredict.INTENT_KEY_RID, "260611001").putExtra(FragmentMatchPredict.INTENT_KEY_USERID, "demo")
                .putExtra(FragmentMatchPredict.INTENT_KEY_OPTION, FragmentMatchPredict.OPTION.SHENG.value()));
        ((EditText) post.findViewById(R.id.comment)).setText("阿森纳稳赢");
        post.findViewById(R.id.label_right).performClick();
        AppHost.settle();
        assertEquals("命中", AppHost.text(page, R.id.award));
        // The pick's text stands out from its 主胜 mark.
        TextView pick = (TextView) page.findViewById(R.id.option);
        assertEquals("主胜", pick.getText().toString());
        assertNotEquals(((GradientDrawable) pick.getBackground()).getColor().getDefaultColor(), pick.getCurrentTextColor());
    }

    @Test
    public void matchClockWithoutAHalfTimeMarkReadsItsMinutes() {
        // No half-time mark: minutes since kick-off, 30' in the first half and 45' at half time.
        PlayByPlayActivity page = Robolectric.buildActivity(PlayByPlayActivity.class).get();
        assertEquals("30'", page.getIngTime(RuntimeEnvironment.getApplication(), "2026-06-12 20:00:00", "", "2026-06-12 20:30:00", 1));
        assertEquals("45'", page.getIngTime(RuntimeEnvironment.getApplication(), "2026-06-12 20:00:00", "", "2026-06-12 20:50:00", 2));
    }

    @Test
    public void matchEventKeepsItsSideThroughAParcel() {
        // Filled as the play-by-play answer fills it: a substitution (6) by the home side.
        PBPEvent event = new PBPEvent();
        event.setText("63'");
        event.setSide("6");
        event.setPlayer("-1");
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PBPEvent copy = PBPEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("6", copy.getSide());
        assertEquals("", copy.getSubText());
    }

    @Test
    public void voteCircleDrawsOnACanvasOfItsOwn() {
        // A view drawn into its own display list gets a canvas with nothing saved.
        View circle = new com.lormevio.match.widget.CircleProgressView(RuntimeEnvironment.getApplication());
        circle.layout(0, 0, 120, 120);
        circle.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void articleThatDidNotLoadIsNotShared() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity article = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MatchInformationActivity.class)
                .putExtra("aid", "0").putExtra("rid", "0").putExtra("user_id", ""));
        AppHost.settle();
        article.findViewById(R.id.ll_match_share).performClick(); // no article yet: nothing to share
    }

    /** Logs in as demo and opens the match page as the match-start notice opens it, on its comment page. */
    private static Activity openMatchPage(String id) throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("demo", "123456");
        Activity page = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PlayByPlayActivity.class)
                .putExtra("KEY_MATCH_ID", id).putExtra("KEY_GID", "70").putExtra("KEY_SID", id));
        AppHost.settle();
        return page;
    }

    /** Logs in, lets the user centre load, opens the first football match and its comment page (the 评论 tab). */
    private static View openComments(String user, String password) throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        // Comments show once this version has passed review, as the start-up answer (sent once per
        // process) stores it.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setReviewControl(true);
        AppHost.login(user, password);
        MainActivity main = AppHost.runUntil(MainActivity.class,
                AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(3).performClick();
        AppHost.settle();
        tabs.getChildAt(1).performClick();
        AppHost.settle();
        FootballDetailActivity detail = (FootballDetailActivity) AppHost.launch(AppHost.tap(main.getWindow().getDecorView(), "切尔西"));
        AppHost.settle();
        AppHost.tap(detail.findViewById(R.id.switch_title), "评论");
        AppHost.settle();
        return detail.getWindow().getDecorView();
    }

    /** The texts a vote circle draws (its count and share once the user has voted). */
    private static List<String> drawn(View circle) {
        final List<String> texts = new ArrayList<String>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        circle.draw(canvas);
        return texts;
    }

    /** The colours a vote circle draws its share and its text in. */
    private static List<Integer> colours(View circle) {
        final List<Integer> colours = new ArrayList<Integer>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.add(paint.getColor());
            }
        };
        canvas.save();
        circle.draw(canvas);
        return colours;
    }

    private static Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
