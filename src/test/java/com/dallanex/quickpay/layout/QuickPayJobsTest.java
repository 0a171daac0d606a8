/*
 * Runs the quick-pay SDK end to end under Robolectric against a local PayServer bound to the SDK's
 * port. Each test opens DallanexActivity, either through QuickPay.startPay from a plain calling
 * screen or from hand-built extras, then types and clicks through its views. The SDK's answers
 * show up after the click that asks for them, so waitFor idles the main looper until a view or
 * dialog message appears. The static server is rebuilt before each test and stopped after, so the
 * port is free for the next one. QuickPayRulesTest reuses startOnSdkPort, startForm,
 * lastDialogMessage and waitForDialog.
 */
package com.dallanex.quickpay.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanex.payserver.PayServer;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.QuickPay;
import com.dallanex.quickpay.widget.BankListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The quick-pay SDK started as the app's screens start it, against the pay-server stand-in. (The
 * app's own Application class is not in the build yet, so a plain one hosts the SDK.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickPayJobsTest {

	/** The stand-in, paid only when a test here says so. */
	static class TestPayServer extends PayServer {
		/**
		 * False after each new server, so pay falls back to the base answer; the pay test sees a
		 * refusal first and only then sets this to true.
		 */
		boolean paid;

		@Override
		protected String pay(Map<String, String> req) {
			// When paid, answers with success code "0000" and echoes the request's bank through
			// bankOf; the same "0000" comes back to the calling screen as umpResultCode.
			return paid ? json("retCode", "0000", "retMsg", "支付成功", "bankId", bankOf(req)) : super.pay(req);
		}
	}

	/**
	 * Static so the static helpers and lambdas reach the current test's server, and the sign test
	 * can read its SMS code.
	 */
	static TestPayServer server;

	@Before
	public void startServer() throws Exception {
		server = new TestPayServer();
		// The amount is in cents: 10000 shows on the form and on the result view as "100.00".
		server.addOrder("T1", "10000");
		startOnSdkPort(server);
	}

	/** Binds the SDK's port (res ump_server_url), waiting while another run on this machine holds it. */
	public static void startOnSdkPort(PayServer payServer) throws Exception {
		// Tries up to 601 binds, 100 ms apart (about a minute), and then rethrows the last
		// BindException; any other exception ends the loop at once.
		for (int i = 0; ; i++) {
			try {
				payServer.start(18631);
				return;
			} catch (java.net.BindException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopServer() {
		// Frees the port so the next test's startOnSdkPort can bind without waiting.
		server.stop();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of running posted main-thread work and sleeping 10 ms (about 5 s),
		// ending early once the condition holds; the final call makes a timeout fail with "timed
		// out".
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	static View current(DallanexActivity sdk) {
		// Null before the activity has a view manager, so instanceof checks in waitFor read false
		// instead of throwing.
		return sdk.getViewManager() == null ? null : sdk.getViewManager().getCurrentView();
	}

	static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null only when no dialog has been shown yet; otherwise the message of the most recent
		// one.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForDialog(final String message) throws Exception {
		waitFor(() -> message.equals(lastDialogMessage()));
	}

	/** Starts the SDK through QuickPay.startPay as the recharge screens do, and waits for the form. */
	static UmpPayElementsInputView startForm(String tradeNo) throws Exception {
		// This plain activity plays the calling screen, and its shadow records the intent that
		// startPay starts.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		UmpPayInfoBean info = new UmpPayInfoBean();
		info.setCardHolder("张三");
		info.setEditFlag("0");
		info.setMobileId("13812345678");
		info.setIdentityCode("110101199001011234");
		QuickPay.startPay(screen, tradeNo, "C1", "0", "B001", info, 1002);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The SDK is started for a result with the caller's request code, which is how its result
		// returns to the recharge screen.
		assertEquals(1002, started.requestCode);
		// Robolectric does not launch the started activity, so the SDK activity is built by hand
		// from the recorded intent.
		final DallanexActivity sdk = Robolectric.buildActivity(DallanexActivity.class, started.intent).setup().get();
		waitFor(() -> current(sdk) instanceof UmpPayElementsInputView);
		return (UmpPayElementsInputView) current(sdk);
	}

	/** Types a card number and asks for the SMS code, which runs the card-bin check first. */
	static void requestSms(UmpPayElementsInputView form, String cardNo) {
		form.input_card_Medit.setText(cardNo);
		// Only the click runs the card-bin check; setting the text alone does not.
		form.findViewById(UmpPayElementsInputView.sms_confrim_btn_id).performClick();
	}

	/**
	 * Depth-first and pre-order: the root is tested first, then each child subtree in order; the
	 * first match wins and null means none. A non-ViewGroup skips the loop.
	 */
	static View find(View root, Predicate<View> wanted) {
		if (wanted.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(View root, int id) {
		// Throws if the id is missing or is not a TextView, so a test fails at the read rather
		// than on a wrong value.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void orderScreenStartsItWithExtrasAndShowsOrderAndForm() throws Exception {
		// No bank id is passed, which is why the bank list comes before the form.
		Intent intent = new Intent();
		intent.putExtra("tradeNo", "T1");
		intent.putExtra("iseditable", "0");
		intent.putExtra("holderName", "张三");
		intent.putExtra("identityCode", "110101199001011234");
		final DallanexActivity sdk = Robolectric.buildActivity(DallanexActivity.class, intent).setup().get();
		waitFor(() -> current(sdk) instanceof BankListView);
		// no bank given: the credit-card banks are offered first
		ListView banks = (ListView) find(current(sdk), v -> v instanceof ListView);
		// Position 1 of the list yields card type "1" and the credit-card bank label read below.
		banks.performItemClick(null, 1, 1);

		UmpPayElementsInputView form = (UmpPayElementsInputView) current(sdk);
		assertEquals("1", sdk.payInfo.getCardType());
		assertEquals("建设银行信用卡", text(form, 0X324));
		assertEquals("100.00", text(form, UmpOrderView.id_amount));
		// The holder keeps only the last character, and the identity keeps its first six and last
		// two characters with ten stars between. The name field is disabled, matching iseditable
		// "0".
		assertEquals("*三", form.input_name_edit.getText().toString());
		assertFalse(form.input_name_edit.isEnabled());
		assertEquals("110101**********34", form.input_identity_edit.getText().toString());
		assertNotNull(form.input_card_Medit);
		assertNotNull(form.sms_phone_edit);
		assertNotNull(form.sms_message_edit);
		assertNotNull(form.input_cvv2_edit);
		assertNotNull(form.mCreditCardYearBtn);
		assertNotNull(form.mCreditCardMonthBtn);
	}

	@Test
	public void cardBinCheckLetsTheCardOfTheChosenBankThroughAndStopsOthers() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		assertEquals("工商银行借记卡", text(form, 0X324));

		// Four digits fail the local length check, so the dialog is there at once, with no wait.
		requestSms(form, "1234");
		assertEquals("银行卡号输入有误", lastDialogMessage());

		// A well-formed number of another bank passes locally but not the bin check, so the test
		// waits for the reply, and the card tip is shown.
		requestSms(form, "6225880000000001");
		waitForDialog("您输入的卡号与所选银行不符，请重新输入");
		assertEquals(View.VISIBLE, form.cardTip.getVisibility());

		requestSms(form, "6222020200112233445");
		// The field regroups the 19 digits in fours: 4+4+4+4+3.
		assertEquals("6222 0202 0011 2233 445", form.input_card_Medit.getText().toString());
		waitForDialog("短信验证码已下发至13812345678，请注意查收");
		// Once the SMS is sent, its button stays disabled.
		assertFalse(form.findViewById(UmpPayElementsInputView.sms_confrim_btn_id).isEnabled());
	}

	@Test
	public void payGoesOutAndItsResultReturnsToTheCallingScreen() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		requestSms(form, "6222020200112233445");
		waitForDialog("短信验证码已下发至13812345678，请注意查收");
		form.sms_message_edit.setText("1234");

		// With paid still false, the pay is refused and the form stays current for a second try.
		form.his_confirm_btn.performClick();
		waitForDialog("订单未支付: 支付服务暂不可用");

		server.paid = true;
		// The code is typed again before the retry.
		form.sms_message_edit.setText("1234");
		form.his_confirm_btn.performClick();
		// form.context is the SDK activity, so the result can be read from its shadow.
		final DallanexActivity sdk = form.context;
		waitFor(() -> current(sdk) instanceof UmpResultView);
		View result = current(sdk);
		assertEquals("100.00", text(result, UmpResultView.id_amount));
		result.findViewById(UmpResultView.result_backapp_btn_id).performClick();
		assertTrue(sdk.isFinishing());
		// The back-to-app button finishes the SDK with RESULT_CODE, the trade number as orderId
		// and the server's "0000".
		assertEquals(DallanexActivity.RESULT_CODE, shadowOf(sdk).getResultCode());
		Intent data = shadowOf(sdk).getResultIntent();
		assertEquals("0000", data.getStringExtra("umpResultCode"));
		assertEquals("T1", data.getStringExtra("orderId"));
	}

	@Test
	public void signWithoutOrderBindsTheCardAndShowsIt() throws Exception {
		// An empty trade number puts the form in sign mode, which shows in the confirm button's
		// label.
		UmpPayElementsInputView form = startForm("");
		assertEquals("开    通", form.his_confirm_btn.getText().toString());
		requestSms(form, "6222020200112233445");
		waitForDialog("短信验证码已下发至13812345678，请注意查收");
		// only the code texted to the phone signs
		String code = server.smsCode("13812345678");
		// Picks whichever of two codes differs from the real one, so the wrong-code branch runs
		// whatever code the server made.
		form.sms_message_edit.setText(code.equals("1234") ? "4321" : "1234");
		form.his_confirm_btn.performClick();
		waitForDialog("短信验证码错误, 请重新获取");
		form.sms_message_edit.setText(code);
		form.his_confirm_btn.performClick();
		final DallanexActivity sdk = form.context;
		waitFor(() -> current(sdk) instanceof UmpSignResultView);
		View result = current(sdk);
		assertEquals("已开通工商银行借记卡", text(result, UmpSignResultView.id_amountUint));

		sdk.onBackPressed();
		// The first back press leaves the result view and the second ends the SDK, which still
		// returns "0000".
		sdk.onBackPressed();
		assertTrue(sdk.isFinishing());
		assertEquals("0000", shadowOf(sdk).getResultIntent().getStringExtra("umpResultCode"));
	}

	@Test
	public void moreViewsAndServiceAgreementOpen() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		final DallanexActivity sdk = form.context;
		// The control with id 5 in the SDK's layout opens the more view.
		sdk.findViewById(5).performClick();
		UmpMoreView more = (UmpMoreView) current(sdk);
		more.questionsLinearLayout.performClick();
		assertEquals(View.VISIBLE, more.questionsConLinearLayout.getVisibility());
		more.cooperationLinearLayout.performClick();
		// The sections behave as an accordion: opening one closes the one that was open.
		assertEquals(View.GONE, more.questionsConLinearLayout.getVisibility());
		assertEquals(View.VISIBLE, more.cooperationConLinearLayout.getVisibility());
		more.aboutLinearLayout.performClick();
		assertEquals(View.VISIBLE, more.aboutConLinearLayout.getVisibility());

		sdk.onBackPressed();
		// Back returns to the same form instance, not a rebuilt one.
		assertTrue(current(sdk) == form);
		TextView agreement = (TextView) find(form,
				v -> v instanceof TextView && "我同意U付用户服务协议".equals(((TextView) v).getText().toString()));
		Spanned link = (Spanned) agreement.getText();
		// Calls the first ClickSpan in the agreement text directly, as a tap on the link would.
		link.getSpans(0, link.length(), ClickSpan.class)[0].onClick(agreement);
		waitFor(() -> current(sdk) instanceof UmpHelpDetail);
		assertTrue(sdk.protocolContent.startsWith("U付用户服务协议\n一、"));
	}
}
