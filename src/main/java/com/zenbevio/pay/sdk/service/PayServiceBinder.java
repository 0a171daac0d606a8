/*
 * Implements the remote payment interface. A pay call parses the request and stores it in a
 * PaySession keyed by the caller's pid. It then asks the client's registered callback to start the
 * Plugin activity and blocks the binder thread, polling the session until a result appears, the
 * session is replaced, or 30 minutes pass. The caller must have called registerCallback first,
 * because the callback is looked up by the same pid. clearSession removes a session only while it
 * is still the cached one, so a finished call never drops a newer session.
 */
package com.zenbevio.pay.sdk.service;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenbevio.pay.sdk.activity.Plugin;
import com.zenbevio.pay.sdk.manager.ActivityStack;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.secure.customize.w500.IPayService;
import com.zenbevio.secure.customize.w500.IRemoteServiceCallback;

// Binder实现
class PayServiceBinder extends IPayService.Stub {

	final PayService service;

	PayServiceBinder(PayService service) {
		this.service = service;
	}

	@Override
	public String prePay(String paramJson) {
		return null;
	}

	// ============================== 支付接口 =================================

	@Override
	public String pay(String paramJson) throws RemoteException {
		// 获取客户端环境
		Context context = service.getApplicationContext();
		// getCallingPid is only meaningful on this thread while it handles the incoming
		// transaction.
		int pid = getCallingPid();
		// 同一pid在1秒内重复提交则直接返回，否则清除旧的会话
		PaySession session = ModelCache.get(pid);
		if (session != null) {
			// Example: a second pay 400 ms after the first from the same pid returns 1003. At 1000
			// ms or later, the old session is dropped and its screens are closed.
			if ((session.getRequest() != null) && ((SystemClock.elapsedRealtime() - session.getRequest().pay_timestamp) < 1000)) {
				return new PayResult("{'ret_code':'1003','ret_msg':'正在支付中,请稍后'}").getResultJson();
			}
			ModelCache.remove(pid);
			ActivityStack.finishGroup(pid);
		}
		// 启动支付状态保持Session
		session = new PaySession();
		// 解析保存Model
		PayRequest request = null;
		try {
			// A parse failure returns before anything is cached, so no session remains for this
			// pid.
			request = PayService.parseRequest(paramJson);
		} catch (Exception e) {
			return PayResult.paramError("json").getResultJson();
		}
		session.setRequest(request);
		// The session is cached before the callback check, so every return below goes through
		// clearSession to remove it.
		ModelCache.put(pid, session);
		// 启动支付流程
		IRemoteServiceCallback callback = (IRemoteServiceCallback) PayService.callbacksByPid.get(getCallingPid());
		if (callback == null) {
			clearSession(pid, session);
			return PayResult.paramError("callback").getResultJson();
		}
		PayResult result = service.validateRequest(request);
		if (result == null) {
			// Nothing in this method sets the session's result; the loop waits for other code to
			// call setResult on the session cached under this pid.
			callback.startActivity(context.getPackageName(), Plugin.class.getName(), pid, null);
			while (true) {
				result = session.getResult();
				// If the cache now holds a different session or none at all, this call has been
				// superseded and reports 1003.
				if ((result == null) && (ModelCache.get(pid) != session)) {
					result = new PayResult("{'ret_code':'1003','ret_msg':'正在支付中,请稍后'}");
				}
				// 如果当前时间与创建订单时间隔大于30分钟，则直接返回支付超时错误
				if ((SystemClock.elapsedRealtime() - request.pay_timestamp) > 1800000) {
					// 1800000 ms is 30 minutes, counted from parse time, so the wait includes the
					// time before the Plugin screen opened.
					result = new PayResult("{'ret_code':'1002','ret_msg':'支付服务超时，请重新支付'}");
					clearSession(pid, session);
				}
				if (result != null) {
					break;
				}
				// Polls every 500 ms; an interrupt is printed and the loop simply continues.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Every exit path drops the session and closes the screens for this pid, unless a
			// newer call has already replaced the session.
			clearSession(pid, session);
			return result.getResultJson();
		} else {
			clearSession(pid, session);
			return result.getResultJson();
		}
	}

	/**
	 * Static synchronized, so checks and removals from concurrent binder threads do not
	 * interleave. The comparison is by object identity.
	 */
	private static synchronized void clearSession(int pid, PaySession session) {
		if (ModelCache.get(pid) == session) {
			ModelCache.remove(pid);
			ActivityStack.finishGroup(pid);
		}
	}

	// ============================== 支付接口（结束） =================================

	@Override
	public String test() {
		return null;
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback) {
		// Keyed by calling pid, so a later registration from the same process replaces the earlier
		// callback.
		PayService.callbacksByPid.put(getCallingPid(), callback);
	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback callback) {
		// Removes by pid alone; the callback argument is not compared.
		PayService.callbacksByPid.remove(getCallingPid());
	}

}
