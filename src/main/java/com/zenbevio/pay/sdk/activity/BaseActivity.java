/*
 * Base class for the payment pages. Each page reads the caller's process id from the launching
 * intent and registers itself in ActivityStack under that id. It passes the id on to every page it
 * starts, so all pages in one flow reach the same PaySession through ModelCache. The back key and
 * the back button both go through confirmExit, which asks for confirmation only when this is the
 * last page stacked for that id.
 */
package com.zenbevio.pay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevio.pay.sdk.manager.ActivityStack;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.dialog.PayDialogFactory;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.w500.paysdk.R;

/**
 * 支付页面基类
 */
public class BaseActivity extends Activity {
	View backButton;//返回按钮
	
	/**
	 * Key into ActivityStack and ModelCache. It is 0 when the launching intent has no CallingPid
	 * extra.
	 */
	protected int callingPid = 0;
	
	/**
	 * 点击返回,或者按返回键,提示用户中途取消支付
	 */
	public void confirmExit() {
		PaySession callback = ModelCache.get(callingPid);
		// When other pages are still stacked, finishing just returns to the previous page. The
		// dialog's cancel choice reports the cancel result to the session.
		if(ActivityStack.isSingleActivity(callingPid)) {//如果只剩下一个页面,那么弹出确认对话框
			PayDialogFactory.showDialog(
					this,
					getString(R.string.ll_pay_exit),
					new EmptyClickListener(this),
					new CancelClickListener(this, callback));
		} else {
			finish();
		} 
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be read before a subclass uses callingPid, which is why every subclass calls
		// super.onCreate first.
		callingPid = getIntent().getIntExtra("CallingPid", 0);
		ActivityStack.add(callingPid, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.remove(callingPid, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 绑定返回按钮
		backButton = findViewById(R.id.ll_pay_back);
		// Layouts without this view leave backButton null, so only the hardware back key reaches
		// confirmExit.
		if (backButton != null) {
			backButton.setOnClickListener(new BackClickListener(this));
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Forwarding the id keeps the child page on the same stack and session;
		// startActivityForResult does the same.
		intent.putExtra("CallingPid", callingPid);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.putExtra("CallingPid", callingPid);
		super.startActivityForResult(intent, requestCode);
	}
}
