package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J10: a group buy set up from the bet list: the starter's share and guarantee are paid, the rest is offered. */
@RunWith(RobolectricTestRunner.class)
public class CreateHemaiActivityTest {

    @Before
    public void logIn() throws Exception {
        NumberLotteryBuyTest.buyer();
    }

    @Test
    public void starterPaysHisSharesAndGuaranteeOnly() throws Exception {
        TouzhuActivity touzhu = NumberLotteryBuyTest.betList("01", R.id.dc_confirm_btn, 7, 1);
        touzhu.findViewById(R.id.touzhu_hemai_btn).performClick();
        CreateHemaiActivity create = AppHost.runUntil(CreateHemaiActivity.class, touzhu);
        // Of the 14 yuan plan: 4 bought, 2 guaranteed.
        ((EditText) create.findViewById(R.id.create_hemai_rengou_value)).setText("4");
        ((EditText) create.findViewById(R.id.create_hemai_baodi_value)).setText("2");
        ((EditText) create.findViewById(R.id.create_hemai_xuanyan_value)).setText("一起中");
        assertTrue(AppHost.texts(create.getWindow().getDecorView()).contains("认购4元 保底2元 共6元"));
        create.findViewById(R.id.create_hemai_confirm).performClick();
        DingDanActivity pay = AppHost.runUntil(DingDanActivity.class, create);
        List<String> shown = AppHost.texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("方案总额14元,认购4元,保底2元(7注1倍)") && shown.contains("6"));
        Intent success = NumberLotteryBuyTest.pay(pay);
        assertEquals(22, success.getIntExtra("key_dingdan_source", 0));
        String hid = success.getStringExtra("key_detail_hid");
        assertTrue(hid.startsWith("HM"));
        // The starter takes the plan back: the group-buy hall stays as the other tests find it.
        assertTrue(AppHost.post("/trade/pcancel.go", "gid=01&hid=" + hid).contains("code=\"0\""));
    }
}
