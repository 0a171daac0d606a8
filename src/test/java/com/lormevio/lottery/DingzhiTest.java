/*
 * Tests 定制跟单 settings: they are made from the hot-initiator list in the 合买 centre or posted
 * straight to /user/aauto.go, then checked on GendanDingzhiActivity and WodeDingzhiActivity. Each
 * case starts logged in as rich, and some log in as oldhand or fan. doubleColourHotList opens the
 * hot list and switches it to 双色球 through the header's popup, and dingzhi finds one initiator's 定制
 * button in that list. Settings stay on the backend between cases, so each case depends on which
 * account and lottery it uses.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.NewLoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J12: 定制跟单, set from the hot-initiator list and shown under 我的定制 in the group-buy centre. */
@RunWith(RobolectricTestRunner.class)
public class DingzhiTest {

    @Before
    public void signIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("rich", "654321");
    }

    @Test
    public void autoFollowSetFromTheHotListShowsUnderMySettings() throws Exception {
        // The centre is kept because its hm_my_dingzhi entry is tapped after the setting is saved.
        Activity center = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HemaiCenterActivity.class));
        AppHost.settle();
        Activity hot = doubleColourHotList(center);
        // rich follows no one yet: expert's row offers 跟单定制.
        AppHost.views(hot.getWindow().getDecorView(), R.id.hemai_hot_user_item_dingzhi).get(0).performClick();
        Activity setting = AppHost.runUntil(GendanDingzhiActivity.class, hot);
        ((EditText) setting.findViewById(R.id.et_gendandingzhi_type_count)).setText("10");
        setting.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        AppHost.settle();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        center.findViewById(R.id.hm_my_dingzhi).performClick();
        Activity mine = AppHost.runUntil(WodeDingzhiActivity.class, center);
        List<String> texts = AppHost.texts(mine.getWindow().getDecorView());
        // The row must show both the initiator's name and the fixed amount formatted to two
        // decimals.
        assertTrue(texts.toString(), texts.contains("expert") && texts.contains("固定金额跟单\n10.00元/次"));
    }

    @Test
    public void theSecondOfTwoSettingsShowsItsAmountAndItsCancelLeavesTheFirst() throws Exception {
        // oldhand's 定制 on two 双色球 initiators: expert's (12 元) set first, rich's (8 元) second.
        AppHost.login("oldhand", "123456");
        // Order matters: expert's setting is made first and rich's second, so the case checks the
        // later of the two settings.
        assertTrue(AppHost.post("/user/aauto.go", "owner=expert&gid=01&money=12&flag=0&limit=5").contains("定制成功"));
        assertTrue(AppHost.post("/user/aauto.go", "owner=rich&gid=01&money=8&flag=0&limit=5").contains("定制成功"));
        Activity hot = doubleColourHotList(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                HemaiCenterActivity.class)));
        dingzhi(hot, "rich").performClick();
        Activity setting = AppHost.runUntil(GendanDingzhiActivity.class, hot);
        // The saved 8 comes back formatted as 8.00.
        assertEquals("8.00", AppHost.text(setting, R.id.et_gendandingzhi_type_count));
        setting.findViewById(R.id.btn_gendandingzhi_cancel).performClick();
        // Cancel asks for confirmation first, and only its confirm_btn sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // The hot list reloads: rich's row offers 跟单定制 again, expert's is still 已定制.
        AppHost.waitFor("rich's row offering 跟单定制", () -> {
            TextView rich = dingzhi(hot, "rich");
            return rich != null && rich.getText().toString().equals("跟单定制");
        });
        // Expert's setting must still be in place after rich's is cancelled.
        assertEquals("已定制", dingzhi(hot, "expert").getText().toString());
    }

    /** The 定制 button of that initiator's row in the hot list, or null when he is not listed. */
    private static TextView dingzhi(Activity hot, String name) {
        // Rows are built through the adapter rather than read from child views, so initiators
        // scrolled off screen are found too.
        ListView list = hot.findViewById(R.id.hemai_hotuser_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.find(row, name) != null)
                return row.findViewById(R.id.hemai_hot_user_item_dingzhi);
        }
        // No row contains the name, so null is returned and the caller must check for it.
        return null;
    }

    /** 热门定制 from the 合买 hall, turned from 竞彩足球 (where no one has a group buy) to 双色球. */
    private static Activity doubleColourHotList(Activity center) throws Exception {
        // The hot list opens on 竞彩足球; the header label opens a popup of lotteries, and picking 双色球
        // reloads the list until expert's row appears.
        center.findViewById(R.id.hm_order_hot).performClick();
        Activity hot = AppHost.runUntil(HemaiHotUserActivity.class, center);
        hot.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "双色球");
        AppHost.waitFor("expert's row", () -> AppHost.find(hot.findViewById(R.id.hemai_hotuser_list), "expert") != null);
        return hot;
    }

    @Test
    public void amountOutOfRangeIsNotSaved() throws Exception {
        // rich gets no setting here for gid 50, so the query at the end can tell whether the
        // refused save reached the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "rich").putExtra(GendanDingzhiActivity.INTENT_GID, "50");
        Activity setting = AppHost.launch(intent);
        ((EditText) setting.findViewById(R.id.et_gendandingzhi_type_count)).setText("0");
        setting.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        // 0 lies below the range 1 to 999999, so the save is refused with a toast.
        assertEquals("每次购买金额输入错误(1-999999)", ShadowToast.getTextOfLatestToast());
        // Settling first lets anything the tap started finish before the backend is queried.
        AppHost.settle();
        // The query must answer with code 2000 and not with a saved setting.
        assertTrue(AppHost.post("/user/query.go", "flag=12&gid=50&pn=1&ps=10").contains("code=\"2000\""));
    }

    /** 修改定制 of a setting limited to 5 plans a day keeps the 5. */
    @Test
    public void settingOpenedForChangeKeepsItsDailyLimit() throws Exception {
        // oldhand's own 03 setting, which the case below saves too.
        AppHost.login("oldhand", "123456");
        // Seeds oldhand's own 03 setting with a limit of 5 plans a day.
        assertTrue(AppHost.post("/user/aauto.go", "owner=oldhand&gid=03&money=10&flag=0&pn=5").contains("定制成功"));
        Activity setting = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.SHOW_GENDAN)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "oldhand").putExtra(GendanDingzhiActivity.INTENT_GID, "03"));
        // SHOW_GENDAN opens the screen on an existing setting, so the test waits until its amount
        // field is shown.
        AppHost.waitFor("the setting", () -> setting.findViewById(R.id.et_gendandingzhi_type_count).isShown());
        // The tap switches the screen to editing, and the daily-limit field must still read 5.
        setting.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        assertEquals("5", AppHost.text(setting, R.id.et_gendandingzhi_task_max));
    }

    @Test
    public void settingSavedWhileTheScreenIsInTheBackgroundIsShownOnReturn() throws Exception {
        // oldhand: the stand-in keeps its 定制 across test classes, and no other test counts his.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "oldhand").putExtra(GendanDingzhiActivity.INTENT_GID, "03");
        // A controller is used so the screen can be paused and stopped right after save, and the
        // answer arrives while it is in the background.
        ActivityController<GendanDingzhiActivity> screen = Robolectric.buildActivity(GendanDingzhiActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.et_gendandingzhi_type_count)).setText("10");
        screen.get().findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        screen.pause().stop();
        AppHost.settle();
        screen.start().resume();
        AppHost.settle();
        // Both the success toast and the 定制详情 title must be there once the screen returns to the
        // foreground.
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("定制详情", AppHost.text(screen.get(), R.id.label_center));
    }

    /** A setting opened by owner and lottery while logged out is fetched and shown once the user logs in. */
    @Test
    public void settingOpenedLoggedOutIsShownAfterLogin() throws Exception {
        // fan's setting on expert is made while logged in, and the session is then dropped, so the
        // screen opens logged out.
        AppHost.login("fan", "123456");
        assertTrue(AppHost.post("/user/aauto.go", "owner=expert&gid=01&money=7&flag=0&limit=5").contains("定制成功"));
        AppHost.logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_TYPE, GendanDingzhiActivity.SHOW_GENDAN)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "expert").putExtra(GendanDingzhiActivity.INTENT_GID, "01");
        Activity setting = AppHost.launch(intent);
        // The screen starts NewLoginActivity itself; the test launches that intent and submits
        // fan's login.
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(AppHost.runUntilStarted(NewLoginActivity.class, setting));
        NewLoginActivityTest.submit(login, "fan", "123456");
        // The dialog raised after login is confirmed before the setting screen is checked.
        AppHost.confirmDialog();
        // Once logged in, the screen must fetch the setting and show 7.00, the amount posted
        // above.
        AppHost.waitFor("the setting", () -> setting.findViewById(R.id.et_gendandingzhi_type_count).isShown()
                && "7.00".equals(AppHost.text(setting, R.id.et_gendandingzhi_type_count)));
    }
}
