/*
 * Drives the 我的 tab under Robolectric against the backend AppHost points the app at. The first
 * test logs a user in, opens the tab and checks its account figures, then clicks each row,
 * launches the activity that row asks for and checks what that screen shows. The second test has a
 * generated PNG uploaded through the upload screen, then fetches the address the tab hands to the
 * head picture screen and compares the bytes. Both tests call AppHost.useBackend, then
 * AppHost.login, and only then open any screen.
 */
package com.lormevio.lottery.user.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.AccountDetailActivity;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.HeaderIconAcitvity;
import com.lormevio.lottery.user.activity.HeaderIconSubmitActivity;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** J32: the 我的 tab with the account the backend answers, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the balance is fitted to its width by measuring text
public class UserCenterFragmentTest {

    @Test
    public void userTabShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("bettor", "abc123");
        MainActivity main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        // Lets the work the click started run to completion before the account fields are read.
        AppHost.settle();

        assertEquals("bettor", AppHost.text(main, R.id.usercenter_header_username));
        assertEquals("50", AppHost.text(main, R.id.header_points));
        TextView money = (TextView) main.findViewById(R.id.usercenter_money);
        // The balance can be shown or masked. When it does not read "100.00", one click on the
        // state toggle is expected to reveal it. The assertion below then checks the revealed
        // value.
        if (!"100.00".equals(money.getText().toString())) {
            main.findViewById(R.id.usercenter_money_state).performClick();
        }
        assertEquals("100.00", money.getText().toString());
        assertEquals("8.00", AppHost.text(main, R.id.usercenter_redpacket_money));
        // 中奖's line fits below its icon.
        TextView won = main.findViewById(R.id.usercenter_zhongjiang);
        assertTrue(AppHost.fits(won));

        main.findViewById(R.id.usercenter_money_rl).performClick();
        // AppHost.next gives the intent that main started for AccountDetailActivity.
        // AppHost.launch builds that activity from it, so the ledger is a real screen.
        Activity ledger = AppHost.launch(AppHost.next(main, AccountDetailActivity.class));
        AppHost.settle();
        // 账户明细: the newest row pays bettor's newest order, named by its lottery and number; it opens that order.
        String hid = AppHost.post("/user/querytouzhu.go", "pn=1&ps=1").replaceAll("(?s).*projid=\"(\\w+)\".*", "$1");
        List<String> rows = AppHost.texts(ledger.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("双色球", "自购", "编号" + hid)));
        Intent order = AppHost.tap(ledger.getWindow().getDecorView(), "编号" + hid);
        assertEquals(DingdanDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(hid, order.getStringExtra("key_detail_hid"));
        // Its 充值 tab lists bettor's recharge order.
        String applyid = AppHost.post("/user/addmoney.go", "addmoney=50").replaceAll("(?s).*<applyid value=\"(\\w+)\".*", "$1");
        // The header label opens a popup window. The 充值 entry is then tapped inside the most
        // recent popup's content view.
        ledger.findViewById(R.id.commen_header_label).performClick();
        AppHost.settle();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "充值");
        AppHost.settle();
        rows = AppHost.texts(ledger.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("+50.00", "订单号:" + applyid)));

        main.findViewById(R.id.usercenter_account_rl).performClick();
        Activity security = AppHost.launch(AppHost.next(main, AccountSecurityActivity.class));
        // Phone and ID card states are compared with the app's own string resources, so the check
        // still holds when that wording changes.
        assertEquals(security.getString(R.string.state_bound_replaceable), AppHost.text(security, R.id.accountsecurity_phone_state));
        assertEquals(security.getString(R.string.state_bound), AppHost.text(security, R.id.accountsecurity_idcard_state));

        main.findViewById(R.id.usercenter_header_icon).performClick();
        Activity header = AppHost.launch(AppHost.next(main, HeaderIconAcitvity.class));
        AppHost.settle();
        assertEquals("bettor", AppHost.text(header, R.id.header_icon_username));
        assertEquals("50", AppHost.text(header, R.id.header_icon_jifen));

        // 在线客服 opens the service chat in the phone's browser.
        main.findViewById(R.id.usercenter_service_rl).performClick();
        // The service row starts no app activity. The intent is read from the application's
        // started-activity queue and is expected to be a plain ACTION_VIEW.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        // The intent's data must be exactly the service address that AppConfig holds, with nothing
        // added.
        assertEquals(AppConfig.getInstance(main).getKefuUrl(), service.getDataString());
    }

    @Test
    public void anUploadedHeadPictureIsTheOneTheTabShows() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("portrait", "123456");
        // Before he uploads one, the head picture screen shows no audit mark (审核中).
        MainActivity first = AppHost.userCentre();
        first.findViewById(R.id.usercenter_header_icon).performClick();
        HeaderIconAcitvity none = AppHost.runUntil(HeaderIconAcitvity.class, first);
        List<String> shown = AppHost.texts(none.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("审核中"));
        // The picture as the head picture screen hands it, cropped, to the upload screen.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File file = File.createTempFile("header", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload screen takes the cropped picture's file path under "imageurl", as the head
        // picture screen passes it.
        Activity upload = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HeaderIconSubmitActivity.class)
                .putExtra("imageurl", file.getPath()));
        upload.findViewById(R.id.user_icon_submit).performClick();
        // Polls until the latest dialog reports a successful upload. Reading the tab before that
        // could pick up the old account answer.
        AppHost.waitFor("the upload", () -> "头像上传成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));

        // 我的 loads the address its account answer gives, and hands it on to the head picture screen.
        MainActivity main = AppHost.userCentre();
        main.findViewById(R.id.usercenter_header_icon).performClick();
        String address = AppHost.next(main, HeaderIconAcitvity.class).getStringExtra("header_icon_url");
        File fetched = File.createTempFile("fetched", ".png");
        fetched.deleteOnExit();
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, fetched.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The file written and the file fetched must match byte for byte. The address is used as
        // the failure message.
        assertArrayEquals(address, Files.readAllBytes(file.toPath()), Files.readAllBytes(fetched.toPath()));
    }
}
