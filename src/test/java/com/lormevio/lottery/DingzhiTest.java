package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Activity center = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HemaiCenterActivity.class));
        AppHost.settle();
        center.findViewById(R.id.hm_order_hot).performClick();
        Activity hot = AppHost.runUntil(HemaiHotUserActivity.class, center);
        // It opens on 竞彩足球, where no one has a group buy: rich picks 双色球.
        hot.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "双色球");
        AppHost.waitFor("expert's row", () -> AppHost.find(hot.findViewById(R.id.hemai_hotuser_list), "expert") != null);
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
        assertTrue(texts.toString(), texts.contains("expert") && texts.contains("固定金额跟单\n10.00元/次"));
    }

    @Test
    public void amountOutOfRangeIsNotSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GendanDingzhiActivity.class)
                .putExtra(GendanDingzhiActivity.INTENT_OWNER, "rich").putExtra(GendanDingzhiActivity.INTENT_GID, "50");
        Activity setting = AppHost.launch(intent);
        ((EditText) setting.findViewById(R.id.et_gendandingzhi_type_count)).setText("0");
        setting.findViewById(R.id.btn_gendandingzhi_save_or_change).performClick();
        assertEquals("每次购买金额输入错误(1-999999)", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertTrue(AppHost.post("/user/query.go", "flag=12&gid=50&pn=1&ps=10").contains("code=\"2000\""));
    }
}
