/*
 * Launches the LianLian pay plugin and passes its result to a Handler. pay binds PayService; once
 * it is connected, a worker thread registers the callback, makes the blocking pay call,
 * unregisters, unbinds and posts the result string as msg.obj with what set to MSG_PAY_RESULT.
 * During payment the plugin uses the callback to open its screens through the held activity.
 */
package com.lormevio.zenbevio.pay.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenbevio.pay.sdk.service.PayService;
import com.zenbevio.secure.customize.w500.IPayService;
import com.zenbevio.secure.customize.w500.IRemoteServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起连连支付插件：绑定 PayService，注册回调（插件通过它打开支付页面），提交订单 JSON。
 * pay 会一直等到支付页面给出结果，所以在子线程调用；结果 JSON 作为 msg.obj 发给 handler。
 */
public class LianLianPayLauncher {

	public static final int MSG_PAY_RESULT = 1;

	private final Handler handler;

	private final Activity activity;

	/**
	 * Called by the plugin. It starts the named class with the caller's pid as CallingPid plus any
	 * extras, and launches from the Activity rather than an application context.
	 */
	private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
		@Override
		public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.putExtra("CallingPid", callingPid);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	};

	public LianLianPayLauncher(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	// testMode 为 true 时插件使用测试环境
	public void pay(String json, boolean testMode) {
		final String request = testMode ? withTestMode(json) : json;
		final Context context = activity.getApplicationContext();
		context.bindService(new Intent(context, PayService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				final IPayService service = IPayService.Stub.asInterface(binder);
				// Kept so the worker thread can unbind this same connection after the single
				// payment.
				final ServiceConnection connection = this;
				// onServiceConnected runs on the main thread and service.pay blocks until a result
				// arrives, so the call runs on its own thread.
				new Thread() {
					@Override
					public void run() {
						String result;
						try {
							service.registerCallback(callback);
							result = service.pay(request);
							service.unregisterCallback(callback);
						} catch (RemoteException e) {
							// A binder failure becomes a fixed error JSON with ret_code 9999, so
							// the handler still gets a string.
							result = "{\"ret_code\":\"9999\",\"ret_msg\":\"支付服务异常\"}";
						}
						context.unbindService(connection);
						handler.obtainMessage(MSG_PAY_RESULT, result).sendToTarget();
					}
				}.start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Example: {"amt":"1"} comes back also holding "test_mode":"1". Text that is not a JSON object
	 * is returned unchanged.
	 */
	private static String withTestMode(String json) {
		try {
			return new JSONObject(json).put("test_mode", "1").toString();
		} catch (JSONException e) {
			return json;
		}
	}
}
