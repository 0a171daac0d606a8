/*
 * Hosts the login fragment and closes itself in response to broadcasts. onCreate reads the tab
 * flags from the launching intent, adds LoginFragment and registers CloseReceiver for three
 * actions, and onDestroy unregisters it. A close or login-success broadcast hands control to
 * LoginHelper.onLoginSuccess. A success broadcast also sets RESULT_OK and may upload login info.
 */
package com.lormevio.lottery.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.LoginFragment;
import com.lormevio.lottery.user.utils.LoginHelper;
import com.lormevio.lottery.user.utils.LoginSourceHandler;
import com.lormevio.net.UploadLoginInfoRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

public class NewLoginActivity extends BaseActivity
{

	public static final String LOGIN_SOURCE = "login_source";

	public static final String TAG = "NewLoginActivity";

	/**
	 * Broadcast actions handled by CloseReceiver; CLOSE_ACTION matches the action
	 * PasswordModifyActivity sends after a password change.
	 */
	public static final String LOGININ_SUCCESS = "com.lormevio.lottery.loginsuccess";

	public static final String CLOSE_ACTION = "com.lormevio.lottery.closeactivity";

	public static final String FROMLOTTERYTAB = "FromLotteryTab";

	/**
	 * Intent extras read in dealIntent; the NEEDSWITCHTOLOTTERYTAB value is passed on to
	 * LoginHelper.onLoginSuccess.
	 */
	public static final String NEEDSWITCHTOLOTTERYTAB = "NeedSwitchToLotteryTab";

	// 是否来自彩票栏
	private boolean isFromLotteryTab = false;

	// 是否需要在登录成功后切换至彩票栏
	private boolean isNeedSwitchToLotteryTab = false;

	private LoginFragment fragment;

	private CloseReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_activity);
		fragment = new LoginFragment();
		// The flags are read from the intent before the fragment transaction is committed.
		dealIntent();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_login, fragment).commit();

		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE_ACTION);
		filter.addAction(LOGININ_SUCCESS);
		filter.addAction("loginsuccess_refresh_loginactivity");
		receiver = new CloseReceiver();
		// Registered for the activity's whole life and paired with the unregister in onDestroy.
		registerReceiver(receiver, filter);
	}

	private void dealIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			isFromLotteryTab = intent.getBooleanExtra(FROMLOTTERYTAB, false);
			isNeedSwitchToLotteryTab = intent.getBooleanExtra(NEEDSWITCHTOLOTTERYTAB, false);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// The exit slides down, matching the slide-in from the bottom that PasswordModifyActivity
		// uses when opening this screen.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering is wrapped so that an exception there is only logged and super.onDestroy
		// still runs.
		try
		{
			if (receiver != null)
			{
				unregisterReceiver(receiver);
			}
		} catch (Exception e)
		{
			Logger2.error(TAG, e.toString());
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// super runs first, so the fragment's onBackClick is called after the default back
		// handling.
		super.onBackPressed();
		if (fragment != null)
		{
			fragment.onBackClick();
		}
	}

	public void onBackClick()
	{
		Logger2.info(TAG, "未登录，直接返回");
		finish();
	}

	private void dealLoginInfo(boolean succ)
	{
		if (succ)
		{
			// Login info is uploaded only when the caller reports network available and the config
			// holds a non-empty version-update value; otherwise nothing happens.
			AppConfig config = AppConfig.getInstance(NewLoginActivity.this);
			String versionUpdate = config.getVersionUpdate();
			if (!TextUtils.isEmpty(versionUpdate))
			{
				new UploadLoginInfoRequest(getApplicationContext(), null, config.getUploadLoginInfoUrl()).register2();
			}
		}
	}

	class CloseReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				// Checked separately from the close actions below, so an action matching none of
				// the three is ignored.
				if ("loginsuccess_refresh_loginactivity".equals(action))
				{
					// 登录成功刷新当前页面,需要判断是在那个栏目进行的登录
					LoginSourceHandler.handleLoginSource(NewLoginActivity.this,getIntent().getExtras());
				}
				if (CLOSE_ACTION.equals(action) || LOGININ_SUCCESS.equals(action))
				{
					Logger2.info(TAG, "登录成功，直接返回");
					if (LOGININ_SUCCESS.equals(action))
					{
						// The network state is read when the broadcast arrives and decides whether
						// the upload is attempted.
						dealLoginInfo(Utility.isNetworkAvailable(NewLoginActivity.this));
						NewLoginActivity.this.setResult(RESULT_OK);
					}
					// Runs for both close and success; only success sets RESULT_OK first.
					LoginHelper.onLoginSuccess(NewLoginActivity.this, isNeedSwitchToLotteryTab);
				}

			}
		}
	}
}
