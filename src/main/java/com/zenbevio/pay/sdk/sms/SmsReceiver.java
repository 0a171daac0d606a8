/*
 * Listens for incoming SMS broadcasts while registered, rebuilds multipart messages from their
 * PDUs and hands each body to the SmsCallback given at registration, passing only the first
 * matched result to onResult. Nothing is parsed until register has stored a callback, and
 * unregister detaches the receiver and drops the callback.
 */
package com.zenbevio.pay.sdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {

	private final Context context;
	private SmsCallback callback;

	public SmsReceiver(Context context) {
		this.context = context;
	}

	public void unregister() {
		try {
			// If the receiver is not registered this call throws, the exception is ignored and the
			// callback stays in place.
			context.unregisterReceiver(this);
			callback = null;
		} catch (Exception e) {
		}
	}

	public void register(SmsCallback callback) {
		context.registerReceiver(this, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			return;
		}
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		if (bundle != null && callback != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}

			// parts with the same timestamp belong to one message
			List<String> messages = new ArrayList<String>();
			long prevTime = 0;
			for (SmsMessage msg : msgs) {
				String msgBody = msg.getMessageBody();
				long timestamp = msg.getTimestampMillis();

				if (messages.isEmpty()) {
					messages.add(msgBody);
				} else {
					// Only consecutive parts are joined: timestamps 100, 100, 200 give two
					// messages, the first two bodies concatenated and the third on its own.
					if (timestamp == prevTime) {
						String prevText = messages.get(messages.size() - 1);
						messages.set(messages.size() - 1, prevText + msgBody);
					} else {
						messages.add(msgBody);
					}
				}
				prevTime = timestamp;
			}

			Iterator<String> iter = messages.iterator();
			while (iter.hasNext()) {
				String msgBody = iter.next();

				// parse must return a non-null result; the loop stops at the first match, so later
				// messages in the same broadcast are not delivered.
				SmsResult result = callback.parse(msgBody);
				if (result.matched) {
					if (callback != null) {
						callback.onResult(result);
					}
					break;
				}
			}
		}
	}
}
