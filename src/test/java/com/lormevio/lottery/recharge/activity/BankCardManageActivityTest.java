package com.lormevio.lottery.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J21 recharge cards: the bound cards from the add-card screen's 卡管理, a card's limits, its number check and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class BankCardManageActivityTest {

    @Before
    public void useBackend() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
    }

    @After
    public void logOut() {
        // Ends the session so the next test's login starts from no logged-in user.
        AppHost.logOut();
    }

    @Test
    public void addCardScreensCardManagementShowsTheCardItsLimitsAndUnbindsIt() throws Exception {
        AppHost.login("cardholder", "123456");
        RechargeMoneyActivity recharge = (RechargeMoneyActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), RechargeMoneyActivity.class));
        // channels is the helper from RechargeMoneyActivityTest, given the amount "100"; child 3
        // is the channel that leads to the add-card screen, as runUntil then checks.
        RechargeMoneyActivityTest.channels(recharge, "100").getChildAt(3).performClick();
        RechargeAddCardActivity add = AppHost.runUntil(RechargeAddCardActivity.class, recharge);
        // On the add-card screen, label_right is the 卡管理 entry.
        add.findViewById(R.id.label_right).performClick();
        final BankCardManageActivity manage = AppHost.runUntil(BankCardManageActivity.class, add);
        BankCardLimitInfoActivity card = openFirstCard(manage);
        assertEquals("农业银行", AppHost.text(card, R.id.bankcard_name));
        // Only the last four digits of the bound number are shown.
        assertEquals("**** **** **** 0009", AppHost.text(card, R.id.bankcard_num));
        // Limits are shown with ¥ and no decimals.
        assertEquals("¥50000", AppHost.text(card, R.id.bankcard_max_limit));
        assertEquals("¥100000", AppHost.text(card, R.id.bankcard_day_limit));

        card.findViewById(R.id.label_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView actions = (ListView) menu.getContentView().findViewById(R.id.bottom_pop_list);
        // Item 0 of the card's bottom menu unbinds it.
        actions.performItemClick(null, 0, 0);
        // The unbind answer arrives later, so the test polls until the latest dialog reads 解绑成功.
        AppHost.waitFor("the unbinding", () -> "解绑成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        // Confirming the success dialog returns to the list, which then shows its empty view.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
        AppHost.waitFor("the list without the card", () -> manage.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        // The backend no longer lists it either.
        final BankCardManageActivity again = (BankCardManageActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), BankCardManageActivity.class));
        AppHost.waitFor("the list reloaded", () -> again.findViewById(R.id.bankcard_manage_list).getVisibility() == View.GONE);
    }

    @Test
    public void addCardScreenKnowsTheBankFromTheFirstDigitsAndGoesOnToTheCardsTypedPhone() throws Exception {
        AppHost.login("nocard", "123456");
        RechargeMoneyActivity recharge = (RechargeMoneyActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), RechargeMoneyActivity.class));
        RechargeMoneyActivityTest.channels(recharge, "100").getChildAt(3).performClick();
        RechargeAddCardActivity add = AppHost.runUntil(RechargeAddCardActivity.class, recharge);
        // Typed digit by digit: the bank is looked up once the first digits are in.
        EditText number = ((com.lormevio.lottery.recharge.widget.HintAndEditTextView) add.findViewById(R.id.text_edit)).getEditText();
        // Appending one digit at a time and settling after each lets the bank lookup run as it
        // would while the user types.
        for (char digit : "6228481234567000009".toCharArray()) {
            number.append(String.valueOf(digit));
            AppHost.settle();
        }
        // charge_next moves on to the phone-binding screen.
        add.findViewById(R.id.charge_next).performClick();
        RechargeBindMobileActivity phone = AppHost.runUntil(RechargeBindMobileActivity.class, add);
        // The code texted to the phone typed for the card (not the account's 13500004444) confirms the
        // recharge (it stays unpaid); another code is refused.
        ((com.lormevio.lottery.recharge.widget.HintAndEditTextView) phone.findViewById(R.id.text_edit)).getEditText().setText("13900004444");
        phone.findViewById(R.id.charge_next).performClick();
        RechargeConfirmActivity confirm = AppHost.runUntil(RechargeConfirmActivity.class, phone);
        String code = Backend.smsCode("13900004444");
        ((EditText) confirm.findViewById(R.id.et_getyzm)).setText(code.equals("111111") ? "222222" : "111111");
        confirm.findViewById(R.id.submit).performClick();
        AppHost.waitFor("the refusal", () -> "验证码错误".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        ((EditText) confirm.findViewById(R.id.et_getyzm)).setText(code);
        // The right code reaches the result screen.
        confirm.findViewById(R.id.submit).performClick();
        AppHost.runUntil(RechargeResultActivity.class, confirm);
    }

    @Test
    public void typedCardNumberIsCheckedAgainstTheBoundOne() throws Exception {
        AppHost.login("payer", "123456");
        // As RechargeNavigator.openBankCardManage starts it.
        BankCardManageActivity manage = (BankCardManageActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), BankCardManageActivity.class));
        BankCardLimitInfoActivity card = openFirstCard(manage);
        card.findViewById(R.id.bankcard_check).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_bankcard)).setText("6222021234567000017");
        // This number's digits differ from the bound card's, so the mismatch message shows.
        check.findViewById(R.id.tv_confirm).performClick();
        assertEquals("绑定银行卡与输入银行卡号不一致", AppHost.message(ShadowDialog.getLatestDialog()));
        // The test writes into check again, so this tap must bring back the same dialog object.
        card.findViewById(R.id.bankcard_check).performClick();
        ((EditText) check.findViewById(R.id.et_bankcard)).setText("6222 0212 3456 7000 009");
        // The spaced number is reported as matching, so spaces are ignored in the comparison.
        check.findViewById(R.id.tv_confirm).performClick();
        assertEquals("绑定银行卡与输入银行卡号一致", AppHost.message(ShadowDialog.getLatestDialog()));
    }

    /** Waits for the list and taps its first card. */
    private static BankCardLimitInfoActivity openFirstCard(BankCardManageActivity manage) throws Exception {
        final RecyclerView cards = (RecyclerView) manage.findViewById(R.id.bankcard_manage_list);
        // Cards come from the backend, so the test waits until the list has laid out a row.
        AppHost.waitFor("the cards", () -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        final BankCardLimitInfoActivity card = AppHost.runUntil(BankCardLimitInfoActivity.class, manage);
        // The limits load after the screen opens; a text starting with ¥ marks them as filled in.
        AppHost.waitFor("the limits", () -> AppHost.text(card, R.id.bankcard_day_limit).startsWith("¥"));
        return card;
    }
}
