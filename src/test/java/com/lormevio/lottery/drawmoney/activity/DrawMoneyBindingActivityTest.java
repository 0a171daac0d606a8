/*
 * These Robolectric tests cover binding a withdrawal card. Each test logs in as a different
 * account and fills the binding or modify screen. The bank and city selectors are started for a
 * result, so chooseBank and chooseCity use next to take the queued intent, launch the selector,
 * tap a row, and hand the selector's result code and intent back to the caller with receiveResult.
 * Results that arrive later, such as the bound card on the withdrawal screen or a toast, are
 * polled with AppHost.waitFor. The @After logOut makes each test's login start with no session.
 */
package com.lormevio.lottery.drawmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.ModifyBankCardHistoryActivity;
import com.lormevio.lottery.R;
import com.lormevio.data.IDBankBindingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J23 withdrawal card binding: card number, bank, city, submit; the card then pays withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class DrawMoneyBindingActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @After
    public void logOut() {
        AppHost.logOut();
    }

    @Test
    public void cardOfTheChosenBankAndCityIsBoundAndWithdrawalsGoToIt() throws Exception {
        AppHost.login("binder", "123456");
        DrawMoneyBindingActivity binding = open("吴一");
        // The hint masks the holder's name and shows only its last character after a '*'.
        assertTrue(AppHost.text(binding, R.id.tikuan_hoster_hint).contains("*一"));
        ((EditText) binding.findViewById(R.id.tikuan_number)).setText("6225881234567000001");
        // Place 3 of the backend's bank list is 招商银行, as the next check confirms.
        chooseBank(binding, 3);
        assertEquals("招商银行", AppHost.text(binding, R.id.tikuan_bankname));
        chooseCity(binding);
        assertEquals("广东 广州", AppHost.text(binding, R.id.tikuan_bankcity));
        binding.findViewById(R.id.tikuan_binding_confirm).performClick();

        // Binding successfully starts DrawMoneyInfoActivity, which gets the new binding as an
        // extra.
        Intent info = AppHost.runUntilStarted(DrawMoneyInfoActivity.class, binding);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        IDBankBindingInfo bound = info.getParcelableExtra("bindingBankCardInfo");
        // The extra carries the full card number that was typed, not a masked one.
        assertEquals("6225881234567000001", bound.getBankCard());
        final DrawMoneyTiKuanActivity draw = (DrawMoneyTiKuanActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), DrawMoneyTiKuanActivity.class));
        // The withdrawal screen loads the card asynchronously, so the tail 0001 of the bound
        // number is polled for.
        AppHost.waitFor("the bound card", () -> "(尾号0001)".equals(AppHost.text(draw, R.id.tikuan_bank_weihao)));
        assertEquals("招商银行", AppHost.text(draw, R.id.tikuan_bank_name));
    }

    @Test
    public void cardOfAnotherBankThanTheChosenOneIsFlaggedAndRefused() throws Exception {
        AppHost.login("nocard", "123456");
        final DrawMoneyBindingActivity binding = open("李九");
        // Place 0 is a different bank from place 3, which the same card number was bound to in the
        // first test.
        chooseBank(binding, 0);
        final EditText number = (EditText) binding.findViewById(R.id.tikuan_number);
        number.setText("6225881234567000001");
        // The mismatch is set as the field's error while the number is typed. String.valueOf turns
        // a null error into "null", so the condition stays false until the error appears.
        AppHost.waitFor("the card's bank", () -> "您的卡号与所选银行不一致".equals(String.valueOf(number.getError())));
        chooseCity(binding);
        binding.findViewById(R.id.tikuan_binding_confirm).performClick();
        AppHost.waitFor("the refusal", () -> {
            // No dialog may exist yet when polling starts, so the null case is kept as false
            // instead of failing.
            TextView message = ShadowDialog.getLatestDialog() == null ? null
                    : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_content);
            return message != null && "卡号与所选银行不一致".equals(message.getText().toString());
        });
    }

    @Test
    public void cardChangeAppliedForWithPhotosWaitsForReviewAndHoldsWithdrawals() throws Exception {
        AppHost.login("cardchanger", "123456");
        // The photos of the ID card's two sides and of the new card, as the camera pages leave them.
        String[] photos = new String[3];
        for (int i = 0; i < photos.length; i++) {
            File photo = File.createTempFile("photo", ".jpg");
            photo.deleteOnExit();
            // Each file is given a few bytes so that every path names a non-empty file.
            Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
            photos[i] = photo.getPath();
        }
        // As DrawMoneyBankCardActivity starts it.
        DrawMoneyBindingActivity apply = (DrawMoneyBindingActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                DrawMoneyBindingActivity.class).putExtra("type", 1).putExtra("hosterName", "陈三").putExtra("photoLocation", photos));
        ((EditText) apply.findViewById(R.id.tikuan_number)).setText("6225881234567000001");
        chooseBank(apply, 3);
        chooseCity(apply);
        apply.findViewById(R.id.tikuan_binding_confirm).performClick();
        // The change is submitted and leads to the submit-state screen instead of binding at once.
        AppHost.runUntilStarted(DrawMoneySubmitStateActivity.class, apply);

        final DrawMoneyTiKuanActivity draw = (DrawMoneyTiKuanActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), DrawMoneyTiKuanActivity.class));
        // The withdrawal screen still shows the card ending 0003, not the 0001 that was applied
        // for, while the change waits.
        AppHost.waitFor("the bound card", () -> "(尾号0003)".equals(AppHost.text(draw, R.id.tikuan_bank_weihao)));
        ((EditText) draw.findViewById(R.id.tikuan_money)).setText("50");
        draw.findViewById(R.id.tikuan_confirm).performClick();
        // The withdrawal is refused with a toast while the change is under review.
        assertEquals("银行卡变更信息审核中，暂不能进行提款", ShadowToast.getTextOfLatestToast());
        // 银行卡修改记录 shows the request's state in words.
        Activity history = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyBankCardHistoryActivity.class));
        AppHost.settle();
        assertEquals("银行卡修改记录", AppHost.text(history, R.id.label_center));
        assertTrue(AppHost.texts(history.getWindow().getDecorView()).contains("审核中"));
    }

    @Test
    public void boundCardsCityIsChangedWithoutItsNumber() throws Exception {
        AppHost.login("modifier", "123456");
        // The binding as the card screen read it, handed on as DrawMoneyInfoActivity hands it.
        IDBankBindingInfo card = new IDBankBindingInfo();
        // The number is masked, so the modify screen has only the bank, code and place to work
        // with.
        card.setBankCard("**** 0001");
        card.setBankName("招商银行");
        card.setBankCode("CMB");
        card.setBCode("1");
        card.setProvince("上海");
        card.setCity("上海");
        card.setRealName("郑四");
        DrawMoneyModifyActivity modify = (DrawMoneyModifyActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                DrawMoneyModifyActivity.class).putExtra("type", 0).putExtra("bindingBankCardInfo", card));
        modify.findViewById(R.id.tikuan_bankcity).performClick();
        IntentForResult started = next(modify);
        Activity cities = AppHost.launch(started.intent);
        ListView list = (ListView) cities.findViewById(R.id.bankcard_selector_list);
        pick(list, "广东");
        pick(list, "广州");
        // The city result is handed back by hand, as in chooseCity, before the branches that
        // depend on it are asked for.
        shadowOf(modify).receiveResult(started.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The branches offered are the bound bank's, in the new city.
        modify.findViewById(R.id.tikuan_bankbranch).performClick();
        // The first branch offered belongs to the bound bank (招商银行) in the new city.
        assertEquals("招商银行广州分行营业部", next(modify).intent.getStringArrayExtra("branchArray")[0]);
        modify.findViewById(R.id.tikuan_modify_submit).performClick();
        // The save reply arrives later, so the toast is polled for.
        AppHost.waitFor("the change saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** As UserCenterFragment starts it for a user with a real name and no card. */
    private static DrawMoneyBindingActivity open(String holder) throws Exception {
        return (DrawMoneyBindingActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                DrawMoneyBindingActivity.class).putExtra("hosterName", holder));
    }

    /** Taps 开户银行 and picks the bank at that place of the backend's list. */
    private static void chooseBank(DrawMoneyBindingActivity binding, int place) throws Exception {
        binding.findViewById(R.id.tikuan_bankname).performClick();
        IntentForResult started = next(binding);
        Activity banks = AppHost.launch(started.intent);
        ((ExpandableListView) banks.findViewById(R.id.bankcard_list)).performItemClick(null, 1 + place, 0);
        shadowOf(binding).receiveResult(started.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
    }

    /** Taps 开户城市 and picks 广东, then 广州. */
    private static void chooseCity(DrawMoneyBindingActivity binding) throws Exception {
        binding.findViewById(R.id.tikuan_bankcity).performClick();
        IntentForResult started = next(binding);
        Activity cities = AppHost.launch(started.intent);
        ListView list = (ListView) cities.findViewById(R.id.bankcard_selector_list);
        pick(list, "广东");
        pick(list, "广州");
        shadowOf(binding).receiveResult(started.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /**
     * next polls until the activity queues a start for a result and returns that intent with its
     * request. The one-element array lets the lambda store the value, because a lambda can only
     * capture effectively final locals.
     */
    private static IntentForResult next(Activity activity) throws Exception {
        final IntentForResult[] started = new IntentForResult[1];
        AppHost.waitFor("a selector", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Taps the row showing that name (the rows' names take the taps). */
    private static void pick(ListView list, String name) {
        // The ListView creates its row views only when it is laid out. The 100000-pixel height
        // lets every row become a child that can be searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // getTouchables returns the row's clickable views, and only a TextView whose text is
            // exactly the name is clicked.
            for (android.view.View v : list.getChildAt(i).getTouchables()) {
                if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                    v.performClick();
                    return;
                }
            }
        }
        // If no row matches, the helper fails with the missing name.
        throw new AssertionError(name + " not listed");
    }
}
