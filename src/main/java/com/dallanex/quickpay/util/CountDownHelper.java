/*
 * A single shared instance: setButton must come before startCountDown, which disables the button
 * for 60 seconds, shows the whole seconds left, then restores the saved text.
 */
package com.dallanex.quickpay.util;

import android.os.CountDownTimer;
import android.widget.Button;

/** 短信验证码下发后, 获取按钮倒计时60秒才能再次点击 */
public class CountDownHelper {
	private static final CountDownHelper instance = new CountDownHelper();
	private Button button;
	private CharSequence buttonText;

	public static CountDownHelper getInstance() {
		return instance;
	}

	public void setButton(Button button) {
		this.button = button;
		this.buttonText = button.getText();
	}

	public void startCountDown() {
		final Button target = button;
		target.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 5400 ms left shows "5秒".
				target.setText(millisUntilFinished / 1000 + "秒");
			}

			public void onFinish() {
				target.setText(buttonText);
				target.setEnabled(true);
			}
		}.start();
	}
}
