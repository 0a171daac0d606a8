/*
 * Runs a lottery buying screen whose pager holds four pages in a fixed order: buy center, draw
 * results, chart and a rules web page. onCreate reads the lottery type and play type from the
 * launch intent, builds the header, menu and fragments, registers a connectivity receiver and then
 * applies the intent extras through handleIntent. Choices in the play-type menu go through
 * onMenuSelected into the buy-center fragment, and pager page changes through pageChange update
 * the header. The pager, the selected play type and several selection values are static, so they
 * are shared by every instance and read without one. Two preference flags decide whether the guide
 * overlays still show.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElevenFiveActivity extends LotteryBuyBaseActivity implements OnClickListener,
		LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = ElevenFiveActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	private DoubleChromosphereAdapter mDCAdapter;

	/**
	 * Static so getCurrentPosition can read it; onResume finds it again and onDestroy clears it
	 * only when it still belongs to the finishing instance.
	 */
	private static ViewPager mViewPager;
	private LormevioSwitchTitle mSwitchTitle;
	private TextView mLabel;
	private ImageView labelRight;
	private TextView mBackView;

	private PlayFragment mALLPlay;
	private EfBuyCenterFragment mEFBuyCenter;
	private KuaiPinChartsFragment mEFLotteryChart;
	private LotteryResultFragment mResultFragment;
	private View mViewStub;
	private View mZoushitu;

	/**
	 * Shared selected play type; set from intent extras or the menu, and falls back to renxuan8
	 * when no play type is passed.
	 */
	private static PlayType mPlayType;
	/**
	 * handleIntent overwrites these on every intent, so extras the new intent lacks become null
	 * here, and mOldId becomes -1.
	 */
	public static String mPlay = "";
	public static String mRed;
	public static String mRed2;
	public static String mBlue;
	public static int mOldId = -1;
	public static boolean isFromTozhu = false;
	public static String mCurrentPid;
	public static String mCurrentPool;
	public static String mCurrentPEndTime;
	public static String mYilou;

	private String mLotteryType;
	private String mLotteryName;

	private LormevioGridMenu mPopMenu;

	private SharedPreferences mSharedPreferences;
	/**
	 * Both flags default to true, so each overlay shows until its dismiss click stores false.
	 */
	private static final String GUIDE_FOR_DANTUO = "GUIDE_FOR_DANTUO";
	private static final String GUIDE_ZST = "GUIDE_ZST";
	private Editor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Activity-private preferences holding only the two guide flags.
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_eleven_five);

		final Bundle bundle = getIntent().getExtras();
		mLotteryType = bundle.getString("key_type");
		getNetLotteryQishuBeishuControl(mLotteryType);
		String temp = bundle.getString("key_play_type");
		if (TextUtils.isEmpty(temp)) {
			mPlayType = PlayType.renxuan8;
		} else {
			// valueOf throws IllegalArgumentException for a name that is not a PlayType constant.
			mPlayType = PlayType.valueOf(temp);
		}
		mLotteryName = LotteryLookup.getPlayName(mLotteryType);
		initView();
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mNetChangedListener, intent);

		// Must run after initView, because handleIntent uses the menu, switch title, pager and
		// buy-center fragment that initView creates.
		handleIntent(getIntent());
		dealDanGuide(false);
	}

	/**
	 * Shows the first-run guide only while the buy page (index 0) is current and its flag is still
	 * true.
	 */
	private void dealDanGuide(boolean isPageChange) {
		final boolean needFocusToKj = getIntent().getBooleanExtra("FOCUS_KAIJIANG", false);

		if (mViewPager.getCurrentItem() == 0 && mSharedPreferences.getBoolean(GUIDE_FOR_DANTUO, true)) {

			ViewStub stub = (ViewStub) findViewById(R.id.dan_guide);
			// After inflating, the stub leaves the view tree, so a later call finds null and does
			// not inflate a second overlay.
			if (null != stub) {
				final View introView = stub.inflate();
				View guideImage = introView
						.findViewById(R.id.intro_known_btn);
				guideImage.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						mEditor.putBoolean(GUIDE_FOR_DANTUO, false);
						mEditor.commit();
						introView.setVisibility(View.GONE);
						// Chains to the chart hint so the two overlays appear one after the other
						// rather than together.
						checkEfHint();
					}
				});
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			mRed = intent.getStringExtra("key_redball");
			mRed2 = intent.getStringExtra("key_redballtuo");
			mBlue = intent.getStringExtra("key_blueball");
			final boolean needFocusToKj = intent.getBooleanExtra("FOCUS_KAIJIANG", false);

			String temp = intent.getStringExtra("key_play_type");

			String playPos = intent.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
			String tab = intent.getStringExtra("PAGEJUMP_TAB_POS");

			// Play type comes from key_play_type first; PAGEJUMP_LOTTERY_PLAY_POS is used only
			// when it names a real constant, e.g. "qian2" becomes the play type, while "foo"
			// throws, is swallowed, and leaves temp empty.
			if (!TextUtils.isEmpty(playPos) && TextUtils.isEmpty(temp)) {
				try {
					PlayType.valueOf(playPos);
					temp = playPos;
				} catch (Exception e) {
				}
			}

			if (!TextUtils.isEmpty(temp)) {
				mPlayType = PlayType.valueOf(temp);
				// Passing ordinal works because each constant's ordinal equals its pos (0 to 11 in
				// declaration order).
				mPopMenu.setSelectedPos(mPlayType.ordinal());
				onMenuSelected(mPlayType.getPos(), mViewPager);
			}

			if (!TextUtils.isEmpty(tab)) {
				try {
					// An unknown tab name throws from valueOf and is ignored, leaving the current
					// tab.
					int pos = Utility.LOTTERYTAB02.valueOf(tab).ordinal();
					mSwitchTitle.refreshPos(pos);
				} catch (Exception e) {
				}
			}

			// Jumping to results (page 1) skips the buy-center update; removing the extra keeps
			// the same Intent from forcing the jump again.
			if (needFocusToKj) {
				mSwitchTitle.refreshPos(1);
				mViewPager.setCurrentItem(1);
				mLabel.setText("开奖");
				intent.removeExtra("FOCUS_KAIJIANG");
			} else {
				if (!mSharedPreferences.getBoolean(GUIDE_FOR_DANTUO, true)) {
					checkEfHint();
				}

				// Clearing these extras keeps a repeated read of the same Intent from reloading
				// the passed selection.
				intent.removeExtra("from_touzhu");
				intent.removeExtra("from_touzhu_play");
				intent.removeExtra("from_touzhu_ids");
				intent.removeExtra("key_redball");
				intent.removeExtra("key_blueball");
				mEFBuyCenter.handleIntent(mViewPager);
			}
		}
	}

	private void checkEfHint() {
		if (mSharedPreferences.getBoolean(GUIDE_ZST, true)) {
			// The null check limits inflation to once per activity instance even when this is
			// called from several paths.
			if (null == mViewStub) {
				mViewStub = ((ViewStub) findViewById(R.id.viewstub_ssq)).inflate();
				View vs = mViewStub.findViewById(R.id.vs_ssq);
				vs.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						mViewStub.setVisibility(View.GONE);

						mEditor.putBoolean(GUIDE_ZST, false);
						mEditor.commit();
					}
				});
			}
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		// The switch title needs the pager before initFragments sets its adapter.
		List<String> mTitles = Arrays.asList(getResources().getStringArray(R.array.LotteryTitles));
		mSwitchTitle.setParams(mViewPager, mTitles, this);
		initFragments();

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		labelRight = (ImageView) findViewById(R.id.top_label_triangle);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		// Menu entries come from getNames in declaration order, so a menu index equals the
		// constant's ordinal and pos.
		mPopMenu = new LormevioGridMenu(this, PlayType.getNames(), this, labelRight);
		mPopMenu.setLotteryGidAndBonus(mLotteryType, PlayType.BONUS);
		mPopMenu.setSelectedPos(mPlayType.ordinal());
		mLabel.setOnClickListener(this);
		labelRight.setOnClickListener(this);
		mZoushitu = findViewById(R.id.commen_header_zoushitu);
		mZoushitu.setOnClickListener(this);

		mLabel.setClickable(true);
		labelRight.setVisibility(View.VISIBLE);
		mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
		mBackView.setText(mLotteryName);
		mZoushitu.setVisibility(View.VISIBLE);
		mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
		mBackView.setText(mLotteryName);
	}

	/**
	 * List order fixes the page indices: 0 buy center, 1 results, 2 chart, 3 rules; pageChange and
	 * the FOCUS_KAIJIANG jump rely on this order.
	 */
	private void initFragments() {

		mEFBuyCenter = new EfBuyCenterFragment();

		mEFLotteryChart = new KuaiPinChartsFragment();
		mEFLotteryChart.setGid(mLotteryType);

		mResultFragment = new LotteryResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", mLotteryType);
		bundle.putBoolean("canExpand", false);
		mResultFragment.setArguments(bundle);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mEFBuyCenter);
		fragments.add(mResultFragment);
		fragments.add(mEFLotteryChart);
		mALLPlay = new PlayFragment();
		// The rules URL is picked by type code; a code not listed leaves the PlayFragment without
		// a URL.
		if ("57".equals(mLotteryType)) {
			mALLPlay.setUrl(UrlConfig.sh11x5RulesUrl);
		} else if ("56".equals(mLotteryType)) {
			mALLPlay.setUrl(UrlConfig.rules11ydjUrl);
		} else if ("54".equals(mLotteryType)) {
			mALLPlay.setUrl(UrlConfig.rules11x5Url);
		} else if ("55".equals(mLotteryType)) {
			mALLPlay.setUrl(UrlConfig.gd11x5RulesUrl);
		} else if ("59".equals(mLotteryType)) {
			mALLPlay.setUrl(UrlConfig.xin11x5RulesUrl);
		}
		fragments.add(mALLPlay);
		mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mDCAdapter);

		// With four pages, a limit of 4 keeps every fragment alive while switching tabs.
		mViewPager.setOffscreenPageLimit(4);
	}

	@Override
	public void onClick(View v) {
		// Back finishes, the label or triangle opens the play menu, and the trend icon opens
		// LottoTrend115Activity with the lottery type and play position.
		switch (v.getId()) {
		case R.id.commen_header_back:
			ClickStatistics.record(getApplicationContext(), "80", "0");
			finish();
			break;
		case R.id.top_label_triangle:
		case R.id.commen_header_label:
			ClickStatistics.record(getApplicationContext(), "80", "1");
			mPopMenu.showMenu(v);
			break;
		case R.id.commen_header_zoushitu:
			AnalyticsHelper.onEvent(this, "10008");

			Intent zoushituIntent = new Intent(this, LottoTrend115Activity.class);
			zoushituIntent.putExtra("TREND_LOTTERY_PID", mLotteryType);
			zoushituIntent.putExtra("TREND_PLAY_TYPE", mPlayType.getPos());
			startActivity(zoushituIntent);
			break;
		default:
			break;
		}
	}

	public void updateAwards(String[] nameArray) {
		// Ignores calls made before initView has built the menu.
		if (mPopMenu != null) {
			mPopMenu.setLotteryAwards(nameArray);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Found again because another instance may have replaced or cleared the shared static
		// pager.
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetChangedListener);
		// Identity check so an instance finishing later does not clear the pager of a newer
		// instance.
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;

	}

	/**
	 * pos matches each constant's ordinal; it indexes BONUS, is the menu position and is sent as
	 * TREND_PLAY_TYPE.
	 */
	public static enum PlayType {
		renxuan2("任选二", 0),
		renxuan3("任选三", 1),
		renxuan4("任选四", 2),
		renxuan5("任选五", 3),
		renxuan6("任选六", 4),
		renxuan7("任选七", 5),
		renxuan8("任选八", 6),
		qian1("前一直选", 7),
		qian2("前二直选", 8),
		qian3("前三直选", 9),
		qian2zuxuan("前二组选", 10),
		qian3zuxuan("前三组选", 11);

		private String name;
		private int pos;

		private PlayType(String name, int pos) {
			this.name = name;
			this.pos = pos;
		}

		public String getName() {
			return name;
		}

		public int getPos() {
			return pos;
		}
		/**
		 * Indexed by pos, one entry per constant (twelve), and also handed whole to the menu.
		 */
		private static final String[] BONUS = { "6", "19", "78", "540", "90",
				"26", "9", "13", "130", "1170", "65", "195" };

		@SuppressWarnings("all")
		public String getBonus() {
			return BONUS[pos];
		}

		@SuppressWarnings("all")
		public static String[] getNames() {
			PlayType[] types = values();
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				names[i] = (types[i].getName());
			}
			return names;
		}

		@SuppressWarnings("all")
		public static PlayType getTypeByPos(int pos) {
			PlayType[] types = values();
			for (final PlayType ty : types) {
				if (ty.getPos() == pos) {
					return ty;
				}
			}
			return null;
		}
	}

	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Ignores broadcasts before the buy-center fragment exists and passes whether the IP
			// needs checking to it.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && mEFBuyCenter != null) {
				final boolean needCheckIp = Utility.needCheckIp(getApplicationContext());
				mEFBuyCenter.netChangedCallBack(needCheckIp);
			}
		}
	};

	/**
	 * Reads the shared static pager, so it reports the page of whichever instance last set that
	 * field.
	 */
	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public void onMenuSelected(int position, View v) {
		// The fragment update is posted and guarded by isAdded because this can run from
		// handleIntent during onCreate, before the fragment is attached.
		PlayType ty = PlayType.getTypeByPos(position);
		if (null != ty) {
			mPlayType = ty;
			mLabel.setText(mPlayType.getName());
			v.post(new Runnable() {

				public void run() {
					if (mEFBuyCenter.isAdded()) {
						mEFBuyCenter.setPlayType(mPlayType);
					}
				}
			});
		}
	}

	@Override
	public void pageChange(int pos) {
		ClickStatistics.record(this, "81", pos + "");
		switch (pos) {
		case 0:
			mLabel.setClickable(true);
			labelRight.setVisibility(View.VISIBLE);
			mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
			mBackView.setText(mLotteryName);
			mZoushitu.setVisibility(View.VISIBLE);
			dealDanGuide(true);

			if (!mSharedPreferences.getBoolean(GUIDE_FOR_DANTUO, true)) {
				checkEfHint();
			}

			// Re-applies the shared play type, which the menu may have changed while another page
			// was showing.
			if (mEFBuyCenter.isAdded()) {
				mEFBuyCenter.setPlayType(mPlayType);
			}
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText(mLotteryName);
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		default:
			mLabel.setClickable(false);
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressWarnings("all")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up is reported as handled by returning true; only Back has an action, closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return true;
	}
}
