/*
 * Robolectric tests of PayService's request checks, its session timing per process, the card
 * form's validation and the card and ID helper rules. Tests call validateRequest directly, or call
 * the service's binder from background threads while advancing the main looper's clock, or build
 * PayMain and PaySms over a session placed in ModelCache by hand. ModelCache is static and keyed
 * by pid, so a test that reads a session under this process's pid first clears or replaces what
 * others left there.
 */
package com.zenbevio.pay.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.pay.sdk.PayFlow;
import com.zenbevio.pay.sdk.activity.PayMain;
import com.zenbevio.pay.sdk.activity.PaySms;
import com.zenbevio.pay.sdk.f.BankCardRules;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.f.IdCardChecker;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.secure.customize.w500.IPayService;
import com.zenbevio.secure.customize.w500.IRemoteServiceCallback;
import com.zenbevio.w500.paysdk.R;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the pay jobs rest on: the request checks and their ret_codes, the card form's and
 * the ID number's rules, and the SMS resend countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRequestChecksTest {

	private static String refusal(JSONObject request) throws Exception {
		// validateRequest returns null when the request passes. Otherwise this returns the
		// refusal's JSON.
		PayResult result = Robolectric.setupService(PayService.class).validateRequest(PayService.parseRequest(request.toString()));
		return result == null ? null : result.getResultJson();
	}

	/** A session as Plugin leaves it after init, stored under the pid 0 a page reads without CallingPid. */
	private static PaySession session(JSONObject request, BankList banks) throws Exception {
		PaySession session = new PaySession();
		session.setRequest(PayService.parseRequest(request.toString()));
		session.setBankList(banks);
		ModelCache.put(0, session);
		return session;
	}

	@Test
	public void validateRequestRefusesTheFirstBadFieldWith1004() throws Exception {
		assertNull(refusal(PayFlow.request().put("card_no", PayFlow.CARD)));
		// with an agreement number, name and ID are not checked
		assertNull(refusal(PayFlow.request().put("no_agree", "1").put("acct_name", "").put("id_no", "")));
		// Each entry breaks one field of a good card request: an empty sign_type, a 17-digit
		// oid_partner, a 5-digit busi_partner, a 13-digit dt_order, a name in Latin letters, and
		// an ID with a wrong check digit.
		String[][] bad = { { "sign_type", "" }, { "oid_partner", "12345678901234567" }, { "busi_partner", "10100" },
				{ "dt_order", "2024010112000" }, { "acct_name", "Zhang San" }, { "id_no", "110105194912310021" } };
		for (String[] field : bad) {
			JSONObject refused = new JSONObject(refusal(PayFlow.request().put("card_no", PayFlow.CARD).put(field[0], field[1])));
			assertEquals("1004", refused.getString("ret_code"));
			// The message names the refused field, which tells the cases apart.
			assertTrue(refused.getString("ret_msg"), refused.getString("ret_msg").contains(field[0]));
		}
		// A request with neither card_no nor no_agree is refused with a message that names
		// bank_no.
		assertTrue(refusal(PayFlow.request()).contains("bank_no"));
	}

	@Test
	public void secondPayWithinASecondGets1003AndThirtyMinutesWithoutResultGet1002() throws Exception {
		// Goes through the binder an app would get, so pay runs as it would in a bound call.
		final IPayService binder = IPayService.Stub.asInterface(Robolectric.setupService(PayService.class).onBind(null));
		binder.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
			}
		});
		final String request = PayFlow.request().put("card_no", PayFlow.CARD).toString();
		final String[] first = new String[1];
		// pay blocks until a result or a timeout, so it runs on its own thread while the test
		// drives the main looper.
		Thread payer = new Thread(() -> {
			try {
				first[0] = binder.pay(request);
			} catch (Exception e) {
				first[0] = e.toString();
			}
		});
		payer.start();
		// Waits until the first call has registered its callback and stored a session under this
		// process's pid.
		PayFlow.until("the session", () -> PayService.callbacksByPid.size() > 0 && ModelCache.get(android.os.Process.myPid()) != null);
		// A second pay while the first is still open is answered at once with 1003.
		assertEquals("1003", new JSONObject(binder.pay(request)).getString("ret_code"));
		// Moving the main looper's clock 31 minutes passes the 30-minute limit, and the blocked
		// first call returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		payer.join(5000);
		// 1002 is the result of a call that timed out without a result.
		assertEquals("1002", new JSONObject(first[0]).getString("ret_code"));
	}

	@Test
	public void aLaterPayKeepsItsSessionWhenTheReplacedCallsTimeComesUp() throws Exception {
		final IPayService binder = IPayService.Stub.asInterface(Robolectric.setupService(PayService.class).onBind(null));
		binder.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
			}
		});
		final String request = PayFlow.request().put("card_no", PayFlow.CARD).toString();
		final int pid = android.os.Process.myPid();
		ModelCache.clear(); // sessions other cases left under the same pid
		Thread[] payers = new Thread[2];
		for (int i = 0; i < 2; i++) {
			// Two identical calls. The second replaces the first one's session under the same pid.
			payers[i] = new Thread(() -> {
				try {
					binder.pay(request);
				} catch (Exception e) {
				}
			});
		}
		payers[0].start();
		PayFlow.until("the first session", () -> ModelCache.get(pid) != null);
		final PaySession first = ModelCache.get(pid);
		// ten minutes later the user pays again, which replaces the first session
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		payers[1].start();
		// Waits for a stored session that is a different object from the first.
		PayFlow.until("the second session", () -> ModelCache.get(pid) != null && ModelCache.get(pid) != first);
		PaySession second = ModelCache.get(pid);
		// the first call's thirty minutes run out while the second payment is still open
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
		payers[0].join(5000);
		// At 31 minutes the first call has timed out, yet the stored session must still be the
		// second one, which has been open only 21 minutes.
		assertSame(second, ModelCache.get(pid));
		// Ten more minutes take the second call past its own 30 minutes, so its thread can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		payers[1].join(5000);
	}

	@Test
	public void creditCardFormChecksPhoneExpiryAndCvv2() throws Exception {
		BankItem bank = new BankItem();
		bank.bankCode = "03080000";
		bank.cardType = "1";
		bank.bankName = "信用卡银行";
		bank.bankPara = "110"; // cvv2 and expiry required, no SMS code
		BankList banks = new BankList();
		banks.creditBanks = Collections.singletonList(bank);
		// Stores a session whose bank list holds only this credit bank, so PayMain can find the
		// bank for the card.
		session(PayFlow.request().put("card_no", "4111111111111111"), banks);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMain.class).putExtra("EXTRA_KEY_BANK_ITEM", bank);
		PayMain page = Robolectric.buildActivity(PayMain.class, intent).setup().get();
		// With the SMS flag off in bank_para, the SMS row is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ll_pay_sms_layout).getVisibility());

		((EditText) page.findViewById(R.id.ll_pay_phone_edit)).setText("13812345678");
		// Expiry is read as MMYY: 0101 is a month long past and 1399 has month 13. 1299 is valid,
		// so the third case fails only on its two-digit cvv2.
		String[][] cases = { { "0101", "123", "ll_pay_vdate_msg" }, { "1399", "123", "ll_pay_vdate_msg" },
				{ "1299", "12", "ll_pay_cvv2_msg" } };
		for (String[] c : cases) {
			((EditText) page.findViewById(R.id.ll_pay_vdate)).setText(c[0]);
			((EditText) page.findViewById(R.id.ll_pay_cvv2_edit)).setText(c[1]);
			assertFalse(page.validateInput());
			// The expected message is looked up by resource name, which lets the table hold names
			// rather than ids.
			int message = page.getResources().getIdentifier(c[2], "string", page.getPackageName());
			assertEquals(page.getString(message), ShadowToast.getTextOfLatestToast());
		}
		((EditText) page.findViewById(R.id.ll_pay_cvv2_edit)).setText("123");
		// Once every field is valid, validateInput passes.
		assertTrue(page.validateInput());
	}

	@Test
	public void cardRulesAndIdNumbers() {
		// bank_para flags in order cvv2, expiry, SMS; a missing flag takes the page's default
		assertTrue(BankCardRules.cvv2Required("101", false));
		assertFalse(BankCardRules.vdateRequired("101", true));
		assertTrue(BankCardRules.smsRequired("", true));
		// Masking keeps the first three and the last four digits.
		assertEquals("138****5678", BankCardRules.maskNumber("13812345678"));

		IdCardChecker ids = IdCardChecker.getInstance();
		// A lowercase x check digit is accepted.
		assertTrue(ids.isValid("11010519491231002x"));
		assertFalse(ids.isValid("110105194912310021")); // wrong check digit
		assertTrue(ids.isValid("110105491231002")); // 15 digits, born 1949-12-31
		assertFalse(ids.isValid("110105491331002")); // no 13th month
	}

	@Test
	public void smsResendIsDisabledForSixtySeconds() throws Exception {
		// Building a PayFlow points the SDK at the loopback server and clears earlier sessions
		// before this test stores its own.
		new PayFlow(); // the resend request goes to the stand-in
		BankList banks = new BankList();
		banks.payType = "4";
		session(PayFlow.request(), banks);
		BankCard card = new BankCard();
		card.bindMob = "13812345678";
		card.cardType = "0";
		EventLog.init();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySms.class).putExtra("EXTRA_KEY_BANKCARD", card);
		PaySms page = Robolectric.buildActivity(PaySms.class, intent).setup().get();
		View resend = page.findViewById(R.id.ll_pay_resend_button);
		TextView countdown = (TextView) page.findViewById(R.id.ll_pay_resend_text);
		assertTrue(resend.isEnabled());

		resend.performClick();
		// After 30 of the 60 seconds the button is still off, and the text shows 30 left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(resend.isEnabled());
		assertEquals(page.getString(R.string.ll_pay_resend_text, "30"), countdown.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// At 60 seconds the button is enabled again and the countdown text is made INVISIBLE, so
		// it keeps its space in the layout.
		assertTrue(resend.isEnabled());
		assertEquals(View.INVISIBLE, countdown.getVisibility());
	}
}
