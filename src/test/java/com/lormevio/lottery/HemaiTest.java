package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.FixedGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J11: the group-buy centre (finder's 合买), its lists, a group buy's detail and joining it. */
@RunWith(RobolectricTestRunner.class)
public class HemaiTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @Test
    public void groupBuyFoundBySearchIsJoinedFromTheBalance() throws Exception {
        AppHost.login("demo", "123456");
        double before = funds();
        Activity center = center();
        // The 双色球 tile opens that lottery's 合买 tab: its search and filter icons stand whole in the window, clear of the title.
        Activity ssq = AppHost.launch(AppHost.tap(center.getWindow().getDecorView(), "双色球"));
        AppHost.settle();
        Rect back = new Rect(), icon = new Rect();
        ssq.findViewById(R.id.commen_header_back).getGlobalVisibleRect(back);
        for (int id : new int[]{R.id.commen_header_search, R.id.commen_header_filter}) {
            View view = ssq.findViewById(id);
            assertTrue(view.getGlobalVisibleRect(icon) && icon.width() == view.getWidth() && !Rect.intersects(icon, back));
        }
        center.findViewById(R.id.top_search).performClick();
        HemaiSearchActivity search = AppHost.runUntil(HemaiSearchActivity.class, center);
        ((EditText) search.findViewById(R.id.hmsearch_editname)).setText("expert");
        search.findViewById(R.id.hmsearch_btn).performClick();
        AppHost.settle();
        ListView found = search.findViewById(R.id.together_buy_money);
        assertTrue(found.getAdapter().getCount() > found.getHeaderViewsCount());
        // expert's level (Lv) reads the same on his initiator row and on his group buy's detail.
        View users = search.findViewById(R.id.hmsearch_namelist);
        AppHost.waitFor("expert's row", () -> AppHost.find(users, "expert") != null);
        String level = ((TextView) AppHost.views(users, R.id.search_user_item_lv).get(0)).getText().toString();
        found.getChildAt(found.getHeaderViewsCount()).performClick();
        HemaiDetailActivity detail = AppHost.runUntil(HemaiDetailActivity.class, search);
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("expert") && texts.contains("双色球"));
        assertEquals(level, AppHost.text(detail, R.id.hemai_detail_fadanlev));
        detail.findViewById(R.id.hemai_detail_confirm).performClick();
        SportsBuyTest.pay(AppHost.runUntil(DingDanActivity.class, detail));
        // ty 2: a group buy the user joined; 1 yuan of its 20.
        String hid = detail.getIntent().getStringExtra("key_detail_hid");
        Matcher order = Pattern.compile("<row [^>]*projid=\"" + hid + "\"[^>]*>").matcher(AppHost.post("/user/querytouzhu.go", "pn=1&ps=50"));
        assertTrue(order.find());
        assertTrue(order.group(), order.group().contains("ty=\"2\"") && order.group().contains("money=\"1.00\""));
        assertEquals(before - 1, funds(), 0.001);
    }

    @Test
    public void joinLargerThanTheBalanceAsksForARechargeAndJoinsNothing() throws Exception {
        AppHost.login("poor", "111111");
        String hid = AppHost.post("/trade/hlist.go", "find=expert&pn=1").replaceAll("(?s).*hid=\"(\\w+)\".*", "$1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HemaiDetailActivity.class)
                .putExtra("key_detail_gid", "01").putExtra("key_detail_hid", hid);
        Activity detail = AppHost.launch(intent);
        AppHost.settle();
        ((EditText) detail.findViewById(R.id.create_hemai_rengou_value)).setText("2");
        detail.findViewById(R.id.hemai_detail_confirm).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, detail);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("余额不足，还需（元）"));
        assertFalse(pay.findViewById(R.id.dingdan_confirm).isShown());
        assertEquals("去充值1元", ((TextView) pay.findViewById(R.id.dingdan_goto_chongzhi)).getText().toString());
        assertFalse(AppHost.post("/trade/jlist.go", "hid=" + hid + "&gid=01&pn=1&ps=10").contains("poor"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 全部合买's tiles are checked by measuring text
    public void labelListShowsTheOpenGroupBuys() throws Exception {
        // 我的定制 counts the user's own active 定制: poor stopped the one he saved, and the others' are not his.
        AppHost.login("poor", "111111");
        assertTrue(AppHost.post("/user/aauto.go", "owner=rich&gid=50&money=10&flag=0&limit=5").contains("定制成功"));
        assertTrue(AppHost.post("/user/modify.go", "flag=8&owner=rich&gid=50").contains("code=\"0\""));
        Activity center = center();
        AppHost.waitFor("我的定制's count", () -> !AppHost.text(center, R.id.hm_dingzhi_count).isEmpty());
        assertEquals("0人", AppHost.text(center, R.id.hm_dingzhi_count));
        center.findViewById(R.id.hm_renqiwang).performClick();
        Activity label = AppHost.runUntil(HemaiListLabelActivity.class, center);
        List<String> texts = AppHost.texts(label.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("expert") && texts.contains("rich"));
        // Once the rows are in, the closed pull-to-refresh header takes no room.
        assertEquals(0, ((com.lormevio.ui.XListView) label.findViewById(R.id.together_buy_money)).getHeaderView().getHeight());
        // 全部合买: each tile's lottery name and its "N个合买" read on one line.
        center.findViewById(R.id.hm_all).performClick();
        View all = AppHost.runUntil(HemaiActivity.class, center).getWindow().getDecorView();
        for (View tile : AppHost.views(all, R.id.ll_hm_content)) {
            for (int id : new int[] {R.id.tv_hm_name, R.id.tv_hm_count}) {
                TextView shown = tile.findViewById(id);
                assertEquals(shown.getText().toString(), 1, shown.getLineCount());
            }
        }
    }

    @Test
    public void hallRowOpenedLoggedOutShowsItsInitiatorAndTotal() throws Exception {
        // A group buy is read logged out: its detail names the initiator and total, and 确定 asks for the login.
        AppHost.logOut();
        Activity center = center();
        center.findViewById(R.id.hm_renqiwang).performClick();
        Activity label = AppHost.runUntil(HemaiListLabelActivity.class, center);
        AppHost.waitFor("expert's row", () -> AppHost.find(label.getWindow().getDecorView(), "expert") != null);
        Activity detail = AppHost.launch(AppHost.tap(label.getWindow().getDecorView(), "expert"));
        AppHost.waitFor("the detail", () -> !AppHost.text(detail, R.id.hemai_detail_fadanren).isEmpty());
        assertEquals("expert", AppHost.text(detail, R.id.hemai_detail_fadanren));
        assertTrue(AppHost.text(detail, R.id.hemai_detail_msg), AppHost.text(detail, R.id.hemai_detail_msg).startsWith("总额  20元"));
        detail.findViewById(R.id.hemai_detail_confirm).performClick();
        AppHost.runUntil(NewLoginActivity.class, detail);
    }

    @Test
    public void twoGroupBuyDetailsOpenAtOnceKeepTheirOwnPlans() throws Exception {
        // rich's 大乐透 group buy and expert's 双色球 one, each on a detail screen, the second opened over the first.
        AppHost.login("demo", "123456");
        Matcher plan = Pattern.compile("gid=\"(\\d+)\" hid=\"(\\w+)\"").matcher(AppHost.post("/trade/hlist.go", "pn=1"));
        List<String> hids = new ArrayList<String>();
        List<Activity> details = new ArrayList<Activity>();
        while (plan.find()) {
            hids.add(plan.group(2));
            details.add(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HemaiDetailViewActivity.class)
                    .putExtra("key_detail_gid", plan.group(1)).putExtra("key_detail_hid", plan.group(2))));
        }
        AppHost.settle();
        assertEquals(2, hids.size());
        // Back on the first, its 参与用户 are those of its own group buy.
        details.get(0).findViewById(R.id.hemai_detail_canyumain).performClick();
        assertEquals(hids.get(0), shadowOf(details.get(0)).getNextStartedActivity().getStringExtra("key_hid"));
    }

    @Test
    public void initiatorFoundBySearchShowsHisPrizesFollowersAndLatestWinFirst() throws Exception {
        AppHost.login("demo", "123456");
        assertTrue(AppHost.post("/user/aauto.go", "owner=lucky&gid=01&money=10&flag=0&limit=5").contains("定制成功"));
        Activity center = center();
        // 热门定制 opens on 竞彩足球, where no one has a group buy: lucky's are 双色球, where he is listed.
        center.findViewById(R.id.hm_order_hot).performClick();
        Activity hot = AppHost.runUntil(HemaiHotUserActivity.class, center);
        View empty = hot.findViewById(R.id.emptyview);
        assertEquals("竞彩足球", AppHost.text(hot, R.id.commen_header_label));
        AppHost.waitFor("the 竞彩足球 list", () -> empty.isShown() || hotRow(hot, "lucky", R.id.hemai_hot_user_item_name) != null);
        assertEquals(null, hotRow(hot, "lucky", R.id.hemai_hot_user_item_name));
        // 热门定制 under 双色球: a row counts his group buys on sale there (lucky's four are drawn, expert's one is open).
        hot.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "双色球");
        AppHost.waitFor("lucky's hot row", () -> hotRow(hot, "lucky", R.id.hemai_hot_user_hm_count) != null);
        assertEquals("0个合买正在进行", hotRow(hot, "lucky", R.id.hemai_hot_user_hm_count));
        assertEquals("1个合买正在进行", hotRow(hot, "expert", R.id.hemai_hot_user_hm_count));
        // 近3个月返奖率: lucky's four group buys, drawn days ago, won 3000 + 200 on 4 × 2 元: 3200 / 8 = 40000%.
        assertEquals("近3个月返奖率高达40000%", hotRow(hot, "lucky", R.id.hemai_hot_user_3month));
        // His 发起人 page, opened from that row (scrolled to), reads the row's 近3月返奖率.
        ListView hotList = hot.findViewById(R.id.hemai_hotuser_list);
        hotList.setSelection(hotList.getCount() - 1);
        AppHost.settle();
        Activity page = AppHost.launch(AppHost.tap(hotList, "lucky"));
        AppHost.waitFor("his page", () -> AppHost.text(page, R.id.tv_fqr_win_sum).equals("3200.00元"));
        assertEquals("近3月返奖率40000%", AppHost.text(page, R.id.tv_fqr_fanjiang));
        String level = hotRow(hot, "lucky", R.id.hemai_hot_user_item_lv);
        center.findViewById(R.id.top_search).performClick();
        HemaiSearchActivity search = AppHost.runUntil(HemaiSearchActivity.class, center);
        ((EditText) search.findViewById(R.id.hmsearch_editname)).setText("lucky");
        search.findViewById(R.id.hmsearch_btn).performClick();
        AppHost.waitFor("lucky's row", () -> AppHost.find(search.findViewById(R.id.hmsearch_namelist), "定制:1人") != null);
        // His prizes: 2026057's 三等奖 3000 and 2026058's 四等奖 200; demo follows him.
        assertTrue(AppHost.texts(search.findViewById(R.id.hmsearch_namelist)).contains("中奖:3200.0元"));
        Activity faqiren = AppHost.launch(AppHost.tap(search.findViewById(R.id.hmsearch_namelist), "定制:1人"));
        AppHost.waitFor("his record", () -> AppHost.text(faqiren, R.id.tv_fqr_win_sum).equals("3200.00元"));
        // Opened with no lottery asked, his page names that of his newest group buy, as his 双色球 hot row's does.
        assertEquals("双色球", AppHost.text(faqiren, R.id.tv_fqr_gameName));
        assertEquals("定制人气：1人", AppHost.text(faqiren, R.id.tv_fqr_dingzhi_count));
        // His level reads the same on the hot row, his search row and his 发起人 page.
        assertEquals(level, ((TextView) AppHost.views(search.findViewById(R.id.hmsearch_namelist), R.id.search_user_item_lv).get(0)).getText().toString());
        assertEquals(level, AppHost.text(faqiren, R.id.tv_fqr_level));
        assertEquals("3000.00元", AppHost.text(faqiren, R.id.tv_fqr_win_max));
        assertEquals("200.00元", AppHost.text(faqiren, R.id.tv_fqr_win_latest));
        // His 中奖纪录, newest first: each row's stake, prize and day stand under their heads.
        ViewGroup head = faqiren.findViewById(R.id.ll_fqr_3month_win_title);
        ListView rows = faqiren.findViewById(R.id.lv_fqr_3month_win_history);
        List<String> row = AppHost.texts(rows.getAdapter().getView(0, null, rows));
        assertEquals(Arrays.asList("方案金额", "奖金", "时间"), AppHost.texts(head));
        assertEquals(row.toString(), head.getChildCount(), row.size());
        assertTrue(row.toString(), row.get(0).equals("2.00元") && row.get(1).equals("200.00元"));
        // The graph: 2 wins, 3 of his 4 group buys filled.
        final List<String> drawn = new ArrayList<String>();
        View graph = faqiren.findViewById(R.id.v_fqr_graph);
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("2次", "3次", "4次"), drawn);
        // Its lottery menu lists each lottery he started a group buy in; 大乐透 reloads the page with his one there.
        faqiren.findViewById(R.id.tv_fqr_gameName).performClick();
        AppHost.settle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("双色球", "大乐透"), AppHost.texts(menu));
        AppHost.tap(menu, "大乐透");
        AppHost.waitFor("his 大乐透 page", () -> AppHost.text(faqiren, R.id.tv_fqr_gameName).equals("大乐透")
                && AppHost.text(faqiren, R.id.tv_fqr_win_sum).equals("0元"));
    }

    /** The search's recommended names in a grid set off its parent's left edge wrap within the grid's width. */
    @Test
    public void recommendedNamesWrapWithinTheGridAwayFromTheLeftEdge() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FixedGridView grid = new FixedGridView(RuntimeEnvironment.getApplication());
        FrameLayout.LayoutParams margin = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.leftMargin = 100;
        parent.addView(grid, margin);
        for (int i = 0; i < 3; i++)
            grid.addView(new View(RuntimeEnvironment.getApplication()), new RelativeLayout.LayoutParams(100, 20));
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        assertEquals(0, grid.getChildAt(2).getLeft());
    }

    /** A grid of wrap_content height is as tall as the rows its recommended names wrap onto. */
    @Test
    public void recommendedNamesOnTwoRowsMakeTheGridTwoRowsTall() {
        FixedGridView grid = new FixedGridView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++)
            grid.addView(new View(RuntimeEnvironment.getApplication()), new RelativeLayout.LayoutParams(100, 20));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(20 + 15 + 20, grid.getMeasuredHeight()); // two rows 15 px apart
    }

    /** The text of that id in the hot list's row of that initiator (scrolled to or not); null when he is not listed. */
    private static String hotRow(Activity hot, String name, int id) {
        ListView list = hot.findViewById(R.id.hemai_hotuser_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.hemai_hot_user_item_name);
            if (shown != null && shown.getText().toString().equals(name))
                return ((TextView) row.findViewById(id)).getText().toString();
        }
        return null;
    }

    /** The balance and the red packets' money, which DingDanActivity spends first. */
    private static double funds() throws Exception {
        Matcher m = Pattern.compile("usermoney=\"([\\d.]+)\" redpacketmoney=\"([\\d.]+)\"")
                .matcher(AppHost.post("/user/mlotteryNew.go", ""));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1)) + Double.parseDouble(m.group(2));
    }

    /** The finder's 合买 entry: HemaiCenterActivity showing FragmentHemai with the lotteries' counts. */
    private static Activity center() throws Exception {
        Activity center = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HemaiCenterActivity.class));
        AppHost.settle();
        assertTrue(AppHost.texts(center.getWindow().getDecorView()).contains("合买大厅"));
        return center;
    }
}
