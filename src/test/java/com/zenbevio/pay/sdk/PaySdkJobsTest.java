/*
 * Robolectric tests of whole payment flows. Each test builds a PayFlow, starts a payment and
 * follows the intents Robolectric records, from the host to Plugin and on to the page Plugin
 * picks. It builds each activity by hand from its intent, drives that page's views, and reads the
 * result that reaches the app's handler. Server-side values such as SMS codes and agreement
 * numbers are read from the pay server's log.
 */
package com.zenbevio.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.pay.sdk.activity.PayAbout;
import com.zenbevio.pay.sdk.activity.PayAgreement;
import com.zenbevio.pay.sdk.activity.PayFail;
import com.zenbevio.pay.sdk.activity.PayMain;
import com.zenbevio.pay.sdk.activity.PaySms;
import com.zenbevio.pay.sdk.activity.Plugin;
import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.w500.paysdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay SDK's jobs as the app runs them: LianLianPayLauncher binds PayService and pays, the
 * plugin pages run against the pay server stand-in, the result comes back to the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySdkJobsTest {

	/** Starts the payment and opens the page Plugin routes it to. */
	private static <T extends Activity> T routed(PayFlow flow, JSONObject request, Class<T> page) throws Exception {
		// The launcher binds the service and pays. The first activity started from the host must
		// be Plugin.
		flow.pay(request.toString());
		Intent plugin = PayFlow.started(flow.host);
		assertEquals(Plugin.class.getName(), plugin.getComponent().getClassName());
		// Plugin is set up from that intent so it can read the request and start the next page.
		ActivityController<Plugin> controller = Robolectric.buildActivity(Plugin.class, plugin).setup();
		Intent next = PayFlow.started(controller.get());
		assertEquals(page.getName(), next.getComponent().getClassName());
		// Plugin is destroyed once it has routed, before the routed page is built.
		controller.destroy();
		return Robolectric.buildActivity(page, next).setup().get();
	}

	/** Leaves the last page and confirms the exit dialog. */
	private static void cancel(Activity page) {
		// Back opens a confirmation dialog rather than leaving at once.
		page.findViewById(R.id.ll_pay_back).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// footer: spacer, cancel, spacer, ok, spacer
		((ViewGroup) dialog.findViewById(R.id.ll_pay_dialog_foot)).getChildAt(3).performClick();
	}

	@Test
	public void cardPayOpensPluginWhichRoutesToPayMain() throws Exception {
		PayFlow flow = new PayFlow();
		PayMain main = routed(flow, PayFlow.request().put("card_no", PayFlow.CARD), PayMain.class);
		assertEquals("0", ((BankItem) main.getIntent().getParcelableExtra("EXTRA_KEY_BANK_ITEM")).cardType);
		// the bank its first digits name
		assertEquals("工商银行 储蓄卡，尾号 0006", ((TextView) main.findViewById(R.id.ll_pay_info_4)).getText().toString());
		cancel(main);
		// Cancelling from PayMain returns ret_code 1006 to the app.
		assertEquals("1006", flow.result().getString("ret_code"));
	}

	@Test
	public void cardIsSignedWithSmsCodeThenItsAgreementPaysOnPaySmsAndStaysUnpaid() throws Exception {
		PayFlow flow = new PayFlow();
		PayMain main = routed(flow, PayFlow.request().put("card_no", PayFlow.CARD), PayMain.class);
		EditText phone = (EditText) main.findViewById(R.id.ll_pay_phone_edit);
		phone.setText("123");
		main.findViewById(R.id.ll_pay_sms_send).performClick();
		// A three-digit phone number is refused with the phone toast before any request goes out.
		assertEquals(main.getString(R.string.ll_pay_phone_msg), ShadowToast.getTextOfLatestToast());
		phone.setText("13812345678");
		// The field groups the number 3-4-4 as it is entered.
		assertEquals("138 1234 5678", phone.getText().toString());
		main.findViewById(R.id.ll_pay_sms_send).performClick();
		// The code is taken from the line the server logs for the SMS it sends.
		String code = flow.logged("SMS to 13812345678: ");
		// Send stays disabled after a successful request.
		assertFalse(main.findViewById(R.id.ll_pay_sms_send).isEnabled());
		((EditText) main.findViewById(R.id.ll_pay_sms_edit)).setText(code);
		main.findViewById(R.id.ll_pay_next).performClick();
		// Submitting signs the card. The server logs the agreement number it issues, and the
		// second payment uses it.
		String agreement = flow.logged("agreement ");
		PayFlow.until("the unpaid toast", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		cancel(main);
		assertEquals("1006", flow.result().getString("ret_code"));

		// A request with no_agree is routed to PaySms instead of PayMain.
		PaySms sms = routed(flow, PayFlow.request().put("no_agree", agreement), PaySms.class);
		flow.logged("SMS to 13812345678: "); // sent when the agreement pay asked for a code
		code = flow.logged("SMS to 13812345678: "); // PaySms asks again on entry
		((EditText) sms.findViewById(R.id.ll_pay_enter_authcode)).setText(code);
		sms.findViewById(R.id.ll_pay_next).performClick();
		// Submitting the code on PaySms leads to PayFail for this unpaid order.
		Intent failIntent = PayFlow.started(sms);
		PayFail fail = Robolectric.buildActivity(PayFail.class, failIntent).setup().get();
		assertEquals("订单未支付", ((TextView) fail.findViewById(R.id.ll_pay_fail_msg)).getText().toString());
		fail.findViewById(R.id.ll_pay_fail_back).performClick();
		JSONObject result = flow.result();
		// From PayFail the result is 1005, carrying the failure message and action back, not the
		// 1006 of a cancel.
		assertEquals("1005", result.getString("ret_code"));
		assertEquals("订单未支付", result.getString("ret_msg"));
		assertEquals("back", result.getString("action"));
	}

	@Test
	public void aboutAndAgreementPagesLoadTheirPagesAndMalformedRequestIsRefused() throws Exception {
		WebView about = (WebView) Robolectric.setupActivity(PayAbout.class).findViewById(R.id.ll_pay_webview);
		// Each info page loads its own fixed page into its WebView when it is created.
		assertEquals("https://m.payment.example/about.html", shadowOf(about).getLastLoadedUrl());
		WebView agreement = (WebView) Robolectric.setupActivity(PayAgreement.class).findViewById(R.id.ll_pay_webview);
		assertEquals("https://m.payment.example/agreement.html", shadowOf(agreement).getLastLoadedUrl());

		PayFlow flow = new PayFlow();
		// Malformed JSON is refused with 1004 through the same handler.
		flow.pay("{not json");
		assertEquals("1004", flow.result().getString("ret_code"));
	}
}
