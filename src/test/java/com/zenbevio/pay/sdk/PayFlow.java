package com.zenbevio.pay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.zenbevio.pay.sdk.manager.ActivityStack;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.service.PayService;
import com.zenbevio.pay.sdk.util.Builder;
import com.zenbevio.pay.server.PayServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's side of a payment in a test: a host activity, PayService bound as the app binds it,
 * the pay server stand-in on loopback (its log stands in for the phone's SMS inbox), and the
 * launcher's results as the app's handler receives them.
 */
public class PayFlow {

	public static final String CARD = "6222020200000000006";

	private static PayServer server;

	final Activity host = Robolectric.setupActivity(Activity.class);

	final List<String> results = new CopyOnWriteArrayList<String>();

	final List<String> serverLog = new CopyOnWriteArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add((String) msg.obj);
		}
	};

	public PayFlow() throws Exception {
		if (server == null) {
			server = new PayServer(0);
			server.start();
		}
		Builder.releaseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		Logger.getLogger(PayServer.class.getName()).addHandler(new java.util.logging.Handler() {
			@Override
			public void publish(LogRecord record) {
				serverLog.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// sessions and pages an earlier test left open
		ModelCache.clear();
		ActivityStack.finishAll();
		PayService service = Robolectric.setupService(PayService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(host, PayService.class), service.onBind(null));
	}

	public static JSONObject request() throws Exception {
		return new JSONObject().put("sign_type", "MD5").put("sign", "0123456789abcdef")
				.put("oid_partner", "123456789012345678").put("busi_partner", "101001")
				.put("no_order", "R" + System.nanoTime()).put("dt_order", "20240101120000")
				.put("money_order", "10.00").put("notify_url", "http://127.0.0.1/notify")
				.put("user_id", "u1001").put("acct_name", "张三").put("id_no", "11010519491231002X");
	}

	void pay(String json) {
		new LianLianPayLauncher(handler, host).pay(json, false);
	}

	/** Runs the main looper (and lets the pages' background tasks answer) until cond holds. */
	public static void until(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The intent of the next activity {@code from} starts. */
	static Intent started(final Activity from) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		until("an activity from " + from, () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	JSONObject result() throws Exception {
		until("the pay result", () -> !results.isEmpty());
		return new JSONObject(results.remove(0));
	}

	/** The oldest value not yet read that the stand-in logged after {@code prefix} (an SMS code, an agreement number). */
	String logged(String prefix) throws InterruptedException {
		final Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "(\\w+)");
		final String[] found = new String[1];
		until("server log " + prefix, () -> {
			for (String line : serverLog) {
				Matcher m = pattern.matcher(line);
				if (m.find()) {
					found[0] = m.group(1);
					serverLog.remove(line);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
