package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormevio.adapters.ChupiaoMingxiAdapter;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.ChupiaoMingxiActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** J33: 我的彩票 lists the user's bets; a bet opens its order detail and its tickets. */
@RunWith(RobolectricTestRunner.class)
public class LotteryRecordActivityTest {

    @Test
    public void myBetsOpenTheOrderDetailAndItsTickets() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("bettor", "abc123");
        Activity records = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class).putExtra("type", 0));
        AppHost.settle();
        // 全部彩种 and its triangle stand clear of the 投注记录 back title.
        Rect back = new Rect(), head = new Rect();
        records.findViewById(R.id.commen_header_back).getGlobalVisibleRect(back);
        for (int id : new int[]{R.id.commen_header_label, R.id.top_label_triangle}) {
            assertTrue(records.findViewById(id).getGlobalVisibleRect(head) && !Rect.intersects(head, back));
        }
        List<String> rows = AppHost.texts(records.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("双色球", "自购 第2026060期", "4.00元", "已开奖")));
        ListView list = (ListView) records.findViewById(R.id.touzhu_list);
        // A single-match football bet is sold by the match, not by the issue: its row (the last, below the screen) shows no period.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(AppHost.texts(last).toString(), AppHost.texts(last).containsAll(Arrays.asList("自购", "2.00元")));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = AppHost.next(records, DingdanDetailActivity.class);
        assertEquals("01", open.getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_GID));
        Intent ticketsOfIt = new Intent(RuntimeEnvironment.getApplication(), ChupiaoMingxiActivity.class).putExtras(open);
        Activity detail = AppHost.launch(open);
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第2026060期", "2倍", "未中奖")));
        ListView codes = (ListView) detail.findViewById(R.id.dingdan_detail_touzhuhaoma);
        // The bet's numbers, not its issue, fill the numbers list.
        assertEquals("[[普   通], 01  02  03  04  05  06 - 07]", AppHost.texts(codes.getAdapter().getView(0, null, codes)).toString());

        Activity tickets = AppHost.launch(ticketsOfIt);
        AppHost.settle();
        assertEquals(1, ((ListView) tickets.findViewById(R.id.lv_cpmx_content)).getAdapter().getCount());
    }

    /** A ticket without a pass type, shown in the row a ticket with one had, shows none. */
    @Test
    public void ticketWithoutAPassTypeShowsNoneInAReusedRow() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        ChupiaoMingxiAdapter tickets = new ChupiaoMingxiAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        HashMap<String, String> parlay = new HashMap<>(), single = new HashMap<>();
        parlay.put("code", "周一001>SPF=3");
        parlay.put("gg", "2串1");
        single.put("code", "周一002>SPF=1");
        tickets.setData(new ArrayList<>(Arrays.asList(parlay, single)));
        View row = tickets.getView(1, tickets.getView(0, null, list), list);
        assertEquals("[周一002>SPF=1, ￥0.0]", AppHost.texts(row).toString());
    }

    /**
     * 待开奖 lists the order whose issue is still to draw, 已开奖 the drawn ones, 中奖 the one the draw made a
     * winner, with its prize in its row and detail.
     */
    @Test
    public void eachTabListsTheOrdersItNames() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("bettor", "abc123");
        assertEquals(Arrays.asList("第2026061期"), periods(1));
        assertEquals(Arrays.asList("第2026060期", "第2026059期"), periods(2));
        assertEquals(Arrays.asList("第2026059期"), periods(3));
        Activity won = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class).putExtra("type", 3));
        AppHost.settle();
        List<String> row = AppHost.texts(won.getWindow().getDecorView());
        // 2 red balls and the blue one: the sixth level's 5 yuan.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("自购 第2026059期", "中奖5.00元")));
        ListView list = (ListView) won.findViewById(R.id.touzhu_list);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Activity detail = AppHost.launch(AppHost.next(won, DingdanDetailActivity.class));
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertEquals(shown.toString(), "5.00元", shown.get(shown.indexOf("奖金") + 1));
    }

    /** 继续购买 of a 双色球 order keeps its detail open until the current issue is in and its bet list opens. */
    @Test
    public void buyAgainOfASsqOrderOpensItsBetList() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("bettor", "abc123");
        Activity detail = firstOrderDetail();
        detail.findViewById(R.id.dingdan_detail_btn).performClick();
        // A finishing screen is stopped, and a stopped one drops the issue's answer.
        assertFalse(detail.isFinishing());
        AppHost.runUntilStarted(TouzhuActivity.class, detail);
        assertTrue(detail.isFinishing());
    }

    /** 保存彩票 without storage permission asks for it, and saves the ticket once it is granted. */
    @Test
    public void savingATicketAsksForStorageAndSavesOnceGranted() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("bettor", "abc123");
        Activity detail = firstOrderDetail();
        detail.findViewById(R.id.dingdan_detail_save_caipiao).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        assertEquals("图片已保存到相册!", ShadowToast.getTextOfLatestToast());
    }

    /** 继续购买 of a 双色球 胆拖 order counts its bets: one 胆 and six 拖 make C(6,5) = 6 bets, 12 yuan. */
    @Test
    public void buyAgainOfASsqDantuoOrderCountsItsBets() throws Exception {
        List<String> shown = betListOfMySsqOrderAs("|01|2026060|", "01$02,03,04,05,06,07|08:135:5");
        assertTrue(shown.toString(), shown.contains("共6注 12元"));
    }

    /** 继续购买 of a 双色球 order of 13 red balls and one blue counts its C(13,6) = 1716 bets. */
    @Test
    public void buyAgainOfASsqOrderOfThirteenRedsCountsItsBets() throws Exception {
        List<String> shown = betListOfMySsqOrderAs("|01|2026060|", "01,02,03,04,05,06,07,08,09,10,11,12,13|14:1:1");
        assertTrue(shown.toString(), shown.contains("共1716注 3432元"));
    }

    /** 继续购买 of a 大乐透 胆拖 order with no back-zone 胆: 2 胆 and 4 拖 in front, 2 拖 behind make 4 bets. */
    @Test
    public void buyAgainOfADltDantuoOrderWithNoBackDanCountsItsBets() throws Exception {
        List<String> shown = betListOfMySsqOrderAs("|50|2026060|", "01,02$03,04,05,06|07,08:1:5");
        assertTrue(shown.toString(), shown.contains("共4注 8元"));
    }

    /** 继续购买 of a 快三 二不同号胆拖 order counts its bets: one 胆 and two 拖 make 2 bets. */
    @Test
    public void buyAgainOfAKuaiSanDantuoOrderCountsItsBets() throws Exception {
        List<String> shown = betListOfMySsqOrderAs("|06|2026061238|", "1$2,3:8:5");
        assertTrue(shown.toString(), shown.contains("共2注 4元"));
    }

    /**
     * The texts of the bet list that 继续购买 opens for the bettor's 我的双色球 order, on a stand-in
     * where that order has this lottery and issue and these codes.
     */
    private static List<String> betListOfMySsqOrderAs(String lotteryAndIssue, String codes) throws Exception {
        AppHost.useBackendOnSeed(line -> line.contains("|我的双色球|") ? line.replace("|01|2026060|", lotteryAndIssue)
                .replace("01,02,03,04,05,06|07:1:1", codes) : line);
        AppHost.login("bettor", "abc123");
        Activity detail = firstOrderDetail();
        detail.findViewById(R.id.dingdan_detail_btn).performClick();
        Activity betList = AppHost.runUntil(TouzhuActivity.class, detail);
        return AppHost.texts(betList.getWindow().getDecorView());
    }

    /** The detail screen of the first order in the logged-in user's bet records (type 0). */
    private static Activity firstOrderDetail() throws Exception {
        Activity records = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class).putExtra("type", 0));
        AppHost.settle();
        ListView list = (ListView) records.findViewById(R.id.touzhu_list);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity detail = AppHost.launch(AppHost.next(records, DingdanDetailActivity.class));
        AppHost.settle();
        return detail;
    }

    /** The issues the tab of that type lists, in its order. */
    private static List<String> periods(int type) throws Exception {
        Activity records = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class).putExtra("type", type));
        AppHost.settle();
        List<String> periods = new java.util.ArrayList<>();
        for (String text : AppHost.texts(records.getWindow().getDecorView()))
            if (text.startsWith("自购 "))
                periods.add(text.substring(3));
        return periods;
    }
}
