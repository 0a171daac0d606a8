/*
 * These Robolectric tests cover 追号 from the bet list. Each test builds a TouzhuActivity with
 * NumberLotteryBuyTest.betList for a gid and its confirm button, then opens the general, advanced
 * or clever chase screen and follows it to DingDanActivity. NumberLotteryBuyTest.pay completes the
 * payment and returns the success intent, whose hid and issue count are checked. The helper
 * confirmPlan is shared by the general and advanced paths: it confirms the plan, taps 继续 in the
 * warning dialog and returns the settled order screen. The remaining tests check input caps and
 * the refusal of a clever plan directly on the chase and setting screens.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.CleverFangAnData;
import com.lormevio.database.LotteryRecordControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J9: chases set up from the bet list (general, advanced, clever), paid as one zcast/jcast, and stopped from their detail. */
@RunWith(RobolectricTestRunner.class)
public class ZhuihaoTest {

    @Before
    public void logIn() throws Exception {
        // NumberLotteryBuyTest.buyer does the sign-in before every test.
        NumberLotteryBuyTest.buyer();
    }

    @Test
    public void generalChaseIsPaidForTenIssuesAndStoppedFromItsDetail() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 6, 1);
        touzhu.findViewById(R.id.general_zhuihao_btn).performClick();
        GeneralZhuihaoActivity chase = AppHost.runUntil(GeneralZhuihaoActivity.class, touzhu);
        // 20元 is 10 issues × 1 bet × 1 multiple × 2 yuan.
        assertTrue(AppHost.texts(chase.getWindow().getDecorView()).contains("共10期 20元"));
        DingDanActivity pay = confirmPlan(chase);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("1注10期1倍 (中奖后追号停止)"));
        pay.findViewById(R.id.dingdan_confirm).performClick();
        PurchaseSuccessActivity done = AppHost.runUntil(PurchaseSuccessActivity.class, pay);

        done.findViewById(R.id.gotoDetail).performClick();
        // runUntilStarted returns the intent without launching it. The intent is kept so that the
        // same detail can be launched a second time at the end of the test.
        Intent open = AppHost.runUntilStarted(NewZhuiHaoItemDetailActivity.class, done);
        NewZhuiHaoItemDetailActivity detail = (NewZhuiHaoItemDetailActivity) AppHost.launch(open);
        AppHost.settle();
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("共10期/ 已追0期(中奖后停止)") && shown.contains("进行中"));
        // Its menu offers 停止追号.
        detail.findViewById(R.id.header_option).performClick();
        // The menu is the content view of the latest popup. Position 0, tapped with no row view,
        // is 停止追号.
        AbsListView menu = (AbsListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        AppHost.settle();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此追号方案已停止"));
        // The backend keeps it stopped: the detail opened again reads that state.
        NewZhuiHaoItemDetailActivity again = (NewZhuiHaoItemDetailActivity) AppHost.launch(open);
        AppHost.settle();
        // 用户手动停止 is the state word for a chase stopped from this menu.
        assertEquals("用户手动停止", ((TextView) again.findViewById(R.id.new_zhuihao_detail_fangan_zhuangtai)).getText().toString());
    }

    @Test
    public void generalChaseOfHappyPokerCapsATypedMultiple() throws Exception {
        // This bet list is built for gid 58 with the pk3 confirm button.
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("58", R.id.pk3_confirm_btn);
        touzhu.findViewById(R.id.general_zhuihao_btn).performClick();
        GeneralZhuihaoActivity chase = AppHost.runUntil(GeneralZhuihaoActivity.class, touzhu);
        EditText bei = chase.findViewById(R.id.general_zhuihao_edit_bei);
        bei.setText("500");
        // 快乐扑克3's plays allow 99 multiples, as its bet list does.
        assertEquals("99 最大投注99倍", bei.getText() + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalChaseIssueMultipleTypedPastTheIntRangeIsCapped() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 6, 1);
        touzhu.findViewById(R.id.general_zhuihao_btn).performClick();
        GeneralZhuihaoActivity chase = AppHost.runUntil(GeneralZhuihaoActivity.class, touzhu);
        chase.findViewById(R.id.zhuihao_item_input).performClick();
        EditText typed = ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_input);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647), so the typed value cannot be
        // parsed as an int.
        typed.setText("12345678901");
        // The dialog caps it at the most multiples the chase allows.
        assertEquals("99", typed.getText().toString());
    }

    @Test
    public void advancedChaseOfOneBetGoesThroughItsPlan() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 6, 1);
        touzhu.findViewById(R.id.highlev_zhuihao_btn).performClick();
        HighLevZhuihaoActivity chase = AppHost.runUntil(HighLevZhuihaoActivity.class, touzhu);
        // Confirming the advanced screen leads to the general plan screen, which confirmPlan then
        // takes to payment.
        chase.findViewById(R.id.highlev_zhuihao_confirm).performClick();
        GeneralZhuihaoActivity plan = AppHost.runUntil(GeneralZhuihaoActivity.class, chase);
        Intent success = NumberLotteryBuyTest.pay(confirmPlan(plan));
        // A chase order's hid starts with ZH, and its issue count is 10, the same as the general
        // chase.
        assertTrue(success.getStringExtra("key_detail_hid").startsWith("ZH"));
        assertEquals(10, success.getIntExtra("qicount", 0));
    }

    @Test
    public void advancedChaseResetStartsAtTheFirstIssueAgain() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 6, 1);
        touzhu.findViewById(R.id.highlev_zhuihao_btn).performClick();
        HighLevZhuihaoActivity chase = AppHost.runUntil(HighLevZhuihaoActivity.class, touzhu);
        // A field of a plan type emptied, another type chosen, then that type again.
        chase.findViewById(R.id.zhuihao_type2_checkbox_btn).performClick();
        ((EditText) chase.findViewById(R.id.zhuihao_type2_input1)).setText("");
        chase.findViewById(R.id.zhuihao_type3_checkbox_btn).performClick();
        chase.findViewById(R.id.zhuihao_type2_checkbox_btn).performClick();
        // The start issue moved on, then 重置: the plan starts at the issue shown, the first.
        String first = AppHost.text(chase, R.id.zhuihao_startqi_input);
        chase.findViewById(R.id.zhuihao_startqi_add).performClick();
        chase.findViewById(R.id.highlev_zhuihao_reset_btn).performClick();
        assertEquals(first, AppHost.text(chase, R.id.zhuihao_startqi_input));
        chase.findViewById(R.id.highlev_zhuihao_confirm).performClick();
        // The intent is read without launching, because only the start issue it carries
        // (HIGHLEV_PID) is checked.
        assertEquals(first, AppHost.runUntilStarted(GeneralZhuihaoActivity.class, chase).getStringExtra(HighLevZhuihaoActivity.HIGHLEV_PID));
    }

    @Test
    public void cleverChaseOfAFastLotteryGoesByJcast() throws Exception {
        // This is gid 54 with the ef confirm button and eight numbers, which give the one bet
        // checked below.
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("54", R.id.ef_confirm_btn, 8);
        touzhu.findViewById(R.id.highlev_zhuihao_btn).performClick();
        CleverZhuihaoActivity chase = AppHost.runUntil(CleverZhuihaoActivity.class, touzhu);
        chase.findViewById(R.id.clever_confirm).performClick();
        DingDanActivity pay = AppHost.runUntil(DingDanActivity.class, chase);
        // Ten issues whose multiples rise so that each win keeps a 50% profit: 62 multiples, 124 yuan,
        // for the one bet of the eight numbers.
        List<String> shown = AppHost.texts(pay.getWindow().getDecorView());
        assertTrue(shown.contains("124"));
        // Only 1倍 is shown because the line gives the starting multiple, while the rising
        // multiples are reflected in the total of 124.
        assertTrue(shown.toString(), shown.contains("1注10期1倍 (中奖后追号停止)"));
        Intent success = NumberLotteryBuyTest.pay(pay);
        assertTrue(success.getStringExtra("key_detail_hid").startsWith("ZH"));
    }

    @Test
    public void cleverChaseOfTwoStarGroupSumsPlansFromThePairPrize() throws Exception {
        // The stored records of gid 04 are deleted before the screen opens, so the screen starts
        // without earlier records of that gid.
        LotteryRecordControl.getInstance(RuntimeEnvironment.getApplication()).deleteRecordsByGid("04");
        Activity host = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ConstantlyActivity.class)
                .putExtra("key_type", "04").putExtra("key_play_type", "star2zuxuanhezhi"));
        AppHost.settle();
        // Sums 6 to 9: 4 + 4 + 5 + 5 = 18 bets, 36 yuan. A pair (3-3, 4-4) of an even sum wins 100,
        // which keeps 50% after the stake; the 50 of the other numbers would not.
        AbsListView sums = (AbsListView) AppHost.views(host.getWindow().getDecorView(), R.id.cs_redball_area1).get(0);
        for (int sum = 6; sum <= 9; sum++) {
            // getView builds a fresh view for the position and clicks it. The positions count sums
            // from 0, so positions 6 to 9 are the sums 6 to 9.
            sums.getAdapter().getView(sum, null, sums).performClick();
        }
        host.findViewById(R.id.cs_confirm_btn).performClick();
        TouzhuActivity touzhu = AppHost.runUntil(TouzhuActivity.class, host);
        touzhu.findViewById(R.id.highlev_zhuihao_btn).performClick();
        CleverZhuihaoActivity chase = AppHost.runUntil(CleverZhuihaoActivity.class, touzhu);
        chase.findViewById(R.id.clever_confirm).performClick();
        DingDanActivity pay = AppHost.runUntil(DingDanActivity.class, chase);
        // Multiples 1, 2, 4, 9, 19, 42, 91 (the next would pass the limit): 168 multiples, 6048 yuan.
        List<String> shown = AppHost.texts(pay.getWindow().getDecorView());
        // 6048 is 168 multiples × 36 yuan, where 168 = 1 + 2 + 4 + 9 + 19 + 42 + 91. Seven issues
        // are planned instead of the ten shown for the fast lottery.
        assertTrue(shown.toString(), shown.contains("18注7期1倍 (中奖后追号停止)") && shown.contains("6048"));
    }

    @Test
    public void cleverPlanForAWholeRunProfitPastTheMultipleLimitIsRefused() throws Exception {
        // 15000 yuan from a 9-yuan prize on a 2-yuan bet takes 15000 / (9 - 2) = 2143 multiples, past the 2000 allowed.
        CleverFangAnData plan = new CleverFangAnData();
        plan.setFangan("3");
        plan.setZhuiqi(10);
        plan.setStartBeishu(1);
        plan.setMinjiangjin(15000);
        Activity setting = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CleverZhuiHaoSettingActivity.class)
                .putExtra("message", plan).putExtra("minBonus", 9.0).putExtra("maxBonus", 9.0).putExtra("danbeiprice", 2.0));
        setting.findViewById(R.id.clever_popup_setting_create_plan).performClick();
        // A screen that is not finishing shows the plan was not created; the setting screen stays
        // open with its message.
        assertFalse(setting.isFinishing());
        assertEquals(setting.getString(R.string.clever_commom_zhihao_buneng_yingli), AppHost.dialogMessage());
    }

    /** Confirms the chase plan, going on past the warning that it may lose. */
    private static DingDanActivity confirmPlan(GeneralZhuihaoActivity plan) throws Exception {
        plan.findViewById(R.id.general_zhuihao_confirm).performClick();
        // AppHost.tap presses the 继续 button of the latest dialog and returns the intent that the
        // press starts.
        Intent order = AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        // The target class is checked before the cast on the next line, so a wrong screen fails
        // here instead of with a ClassCastException.
        assertEquals(DingDanActivity.class.getName(), order.getComponent().getClassName());
        DingDanActivity pay = (DingDanActivity) AppHost.launch(order);
        // settle lets the order screen fill its texts before the callers read them.
        AppHost.settle();
        return pay;
    }
}
