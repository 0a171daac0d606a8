/*
 * Keeps the SMS code countdown state for each page id in one shared static SparseArray, so the
 * wait outlives the page. record stamps elapsedRealtime and isCounting measures against that
 * stamp. reset starts a 60-second CountDownTimer that feeds the listener and clears the stamp when
 * it finishes. init cancels every timer and empties the array, and create gives a page the entry
 * with its old timer stopped.
 */
package com.zenbevio.pay.sdk.f;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 短信验证码的发送记录与 60 秒倒计时，按编号保存（1 绑卡页，2 短信页），页面关闭后仍保留。
 * record() 记下该编号发送验证码的时刻，之后 60 秒内 isCounting() 为真；reset() 重新记录并开始倒计时，
 * 每秒通知 listener。
 */
public class EventLog {

	private static final long INTERVAL = 60000;

	private static final SparseArray<EventLog> logs = new SparseArray<EventLog>();

	private long recordTime = 0;

	private CountdownListener listener;

	private CountDownTimer timer;

	// 新的支付流程开始时清除所有记录
	public static synchronized void init() {
		for (int i = 0; i < logs.size(); i++) {
			logs.valueAt(i).cancel();
		}
		logs.clear();
	}

	public static synchronized EventLog getInstance(int id) {
		EventLog log = logs.get(id);
		if (log == null) {
			log = new EventLog();
			logs.put(id, log);
		}
		return log;
	}

	// 新页面接管该编号的倒计时，旧页面的倒计时停止
	public static synchronized EventLog create(int id) {
		EventLog log = getInstance(id);
		log.cancel();
		return log;
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	public void record() {
		recordTime = SystemClock.elapsedRealtime();
	}

	public boolean isCounting() {
		// A recordTime of 0 means never recorded or already finished. Recorded at 100000 ms, the
		// countdown is still running at 159999 ms and ends at 160000 ms.
		return recordTime != 0 && SystemClock.elapsedRealtime() - recordTime < INTERVAL;
	}

	public void reset() {
		cancel();
		record();
		timer = new CountDownTimer(INTERVAL, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The timer calls the listener without a null check, so setListener must come
				// before reset.
				listener.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				recordTime = 0;
				listener.onFinish();
			}
		}.start();
	}

	private void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
