/*
 * Checks the pay form's local validators and error tips, and the result the SDK returns when its
 * server cannot be reached. A plain PayServer holding order T1 runs on the SDK's port, and the
 * form is opened with QuickPayJobsTest's helpers. Validators are called directly once the values
 * they read are set: the card number on its edit text, and identity, mobile and name on the bean
 * behind payInfoBean.
 */
package com.dallanex.quickpay.layout;

import static com.dallanex.quickpay.layout.QuickPayJobsTest.lastDialogMessage;
import static com.dallanex.quickpay.layout.QuickPayJobsTest.startForm;
import static com.dallanex.quickpay.layout.QuickPayJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallanex.payserver.PayServer;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.UmpPayInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The pay form's checks and error tips, and what the SDK returns when its server is away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickPayRulesTest {
	/**
	 * An instance field, unlike QuickPayJobsTest's static one; the server-away test sets it to
	 * null after stopping it.
	 */
	PayServer server;

	@Before
	public void startServer() throws Exception {
		server = new PayServer();
		server.addOrder("T1", "10000");
		QuickPayJobsTest.startOnSdkPort(server);
	}

	@After
	public void stopServer() {
		// Skips the stop when the test has already stopped the server and cleared the field.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void cardNumberIdMobileAndNameChecks() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		UmpPayInfoBean typed = form.payInfoBean.getPayInfoBean();
		form.input_card_Medit.setText("62220202001122");
		// 14 digits are rejected and 15 accepted, so 15 is the shortest card number the check lets
		// through.
		assertFalse(form.checkBankCard());
		form.input_card_Medit.setText("622202020011223");
		assertTrue(form.checkBankCard());

		typed.setIdentityCode("11010119900101123x");
		// 18 characters ending in a lower-case x pass; 17 fail.
		assertTrue(form.checkIdentity());
		typed.setIdentityCode("11010119900101123");
		assertFalse(form.checkIdentity());

		// A 10-digit mobile fails, as does a one-character name below.
		typed.setMobileId("1381234567");
		assertFalse(form.checkMobile());
		typed.setCardHolder("张");
		assertFalse(form.checkName());
	}

	@Test
	public void expiryMustNotHavePassed() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		// Both flags say a month and a year were picked, so checkValidity compares the two
		// strings.
		form.isPaySelectMonth = true;
		form.isPaySelectYear = true;
		Calendar now = Calendar.getInstance();
		// Month and year as two digits each, e.g. month index 2 gives "03", and a year ending in
		// 07 gives "07"; the current month still counts as valid.
		form.mCreditDateOfMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
		form.mCreditDateOfYear = String.format("%02d", now.get(Calendar.YEAR) % 100);
		assertTrue(form.checkValidity());
		// Going back one month from January also moves the year, so both strings are rebuilt.
		now.add(Calendar.MONTH, -1);
		form.mCreditDateOfMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
		form.mCreditDateOfYear = String.format("%02d", now.get(Calendar.YEAR) % 100);
		assertFalse(form.checkValidity());
		form.isPaySelectYear = false;
		// With the year unpicked, the check fails.
		assertFalse(form.checkValidity());
	}

	@Test
	public void badFieldsShowTheirTipsAndStopThePayment() throws Exception {
		UmpPayElementsInputView form = startForm("T1");
		// The bean's holder is blanked and a one-character name is typed. Firing the focus-lost
		// listener by hand is what runs the name check and shows its tip.
		form.payInfoBean.getPayInfoBean().setCardHolder("");
		form.input_name_edit.setText("张");
		form.input_name_edit.getOnFocusChangeListener().onFocusChange(form.input_name_edit, false);
		assertEquals(View.VISIBLE, form.nameTip.getVisibility());
		form.nameTip.performClick();
		// The tip's click posts the prompt window, so the looper runs before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.promptWindow.isShowing());
		assertEquals("请正确输入姓名", form.promptText.getText().toString());

		form.input_card_Medit.setText("6222020200112233445");
		form.sms_message_edit.setText("1234");
		// The bad name stops the pay locally with a general input-error dialog, so no wait is
		// needed.
		form.his_confirm_btn.performClick();
		assertEquals("输入错误，请重新输入", lastDialogMessage());
	}

	@Test
	public void serverAwayEndsTheSdkWithACancelResult() throws Exception {
		server.stop();
		// Cleared so stopServer does not stop it a second time.
		server = null;
		Intent intent = new Intent().putExtra("tradeNo", "T1").putExtra("iseditable", "0");
		DallanexActivity sdk = Robolectric.buildActivity(DallanexActivity.class, intent).setup().get();
		waitForDialog("网络异常，请重试");
		// Pressing OK on the network-error dialog finishes the SDK, with "1001" as the result
		// code.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sdk.isFinishing());
		assertEquals("1001", shadowOf(sdk).getResultIntent().getStringExtra("umpResultCode"));
	}
}
