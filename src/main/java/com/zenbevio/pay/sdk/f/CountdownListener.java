/*
 * EventLog calls this with each one-second tick of the SMS code countdown, then once when it
 * finishes.
 */
package com.zenbevio.pay.sdk.f;

/**
 * 短信验证码倒计时的回调
 */
public interface CountdownListener {

	void onTick(long millisUntilFinished);

	void onFinish();
}
