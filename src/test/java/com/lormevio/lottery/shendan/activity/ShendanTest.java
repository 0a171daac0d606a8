package com.lormevio.lottery.shendan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.PurchaseSuccessActivity;
import com.lormevio.lottery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J13: the experts' page, a shared order followed through DingDanActivity (/trade/fgpcast.go), an expert's page. */
@RunWith(RobolectricTestRunner.class)
public class ShendanTest {

    @Before
    public void signIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("demo", "123456");
    }

    @Test
    public void sharedOrderIsFollowedAtItsSingleMultipleAndPaid() throws Exception {
        Activity god = AppHost.launch(SportsLotteryGodActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle();
        List<String> texts = AppHost.texts(god.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("expert", "方案金额20元", "起投：2元", "2串1")));
        ((RecyclerView) god.findViewById(R.id.slg_godorder_recyclerview)).getChildAt(0).performClick();
        Activity detail = AppHost.runUntil(NewShendanDetailActivity.class, god);
        detail.findViewById(R.id.btn_shendan_touzhu).performClick();
        Activity pay = AppHost.runUntil(DingDanActivity.class, detail);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("神单跟买"));
        pay.findViewById(R.id.dingdan_confirm).performClick();
        AppHost.settle();
        AppHost.runUntilStarted(PurchaseSuccessActivity.class, pay);
        // shareGod 2: a follow of a shared order, at 2 yuan (the 20-yuan order at 1 of its 10 times).
        String order = AppHost.post("/user/querytouzhu.go", "pn=1&ps=1");
        assertTrue(order, order.contains("shareGod=\"2\"") && order.contains("money=\"2.00\""));
    }

    @Test
    public void expertPageListsHisOrdersStillOpen() throws Exception {
        Activity person = AppHost.launch(GodPersonDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "expert"));
        AppHost.settle();
        List<String> texts = AppHost.texts(person.getWindow().getDecorView());
        assertEquals("expert", texts.get(1));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("进行中", "方案金额20元", "2场")));
    }

    @Test
    public void expertListShowsHisRecordAsRightAndLost() throws Exception {
        Activity list = AppHost.launch(GodPersonListActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle();
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        // expert's one shared order is still open: none right, none lost (not 1 shared, 0 hit).
        assertTrue(texts.toString(), texts.contains("expert") && texts.contains("近期0中0"));
    }
}
