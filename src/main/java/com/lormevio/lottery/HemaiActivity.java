/*
 * Shows up to nine joint-purchase game entries, each with its name, logo, purchase count and an
 * optional draw-today label, and opens that game's screen when an entry is tapped. onCreate reads
 * the day info and an optional list from the Intent. If it must use default data, it shows
 * FragmentHemai's default list at once and starts a network request whose reply comes back through
 * mHandler. Lists from either source go through refreshCenterInfo, which filters them against the
 * local game table, binds them with showData and then applies setDayInfo through infoMap.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.LotteryGameData;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.net.HemaiCenterRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HemaiActivity extends BaseActivity implements OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "HemaiActivity";
	private HemaiCenterRequest mThread;
	private ProgressDialog mLoading;
	private String mDayinfo;
	/**
	 * Maps each shown game id to its draw-today label; showData rebuilds it, so setDayInfo must
	 * run after showData to find any labels.
	 */
	private HashMap<String, TextView> infoMap = new HashMap<String, TextView>();
	private boolean mIsDefHemaiData = true;
	public static final String HEMAI_DEF_DATA = "HEMAI_DEF_DATA";
	public static final String HEMAI_COUNT_INFO = "hemai_count_info";
	public static final String HEMAI_DAY_INFO = "hemai_day_info";
	public static final String FOCUS_HEMAI = "focus_hemai";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
			switch (msg.what) {
			case 81:
				if (msg.obj != null) {
					// Message 81 carries the fetched list; a null payload only shows a toast and
					// keeps the entries already on screen.
					ArrayList<HemaiCenterData> list = (ArrayList<HemaiCenterData>) msg.obj;
					refreshCenterInfo(list);
				} else {
					showToast(getString(R.string.error_loaddatafailed));
				}
				break;
			case 1:
			case 2:
				if (msg.obj != null) {
					// For codes 1 and 2 the payload text is the toast itself; empty or literal
					// "null" text falls back to a generic request error.
					if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
						showToast(HemaiActivity.this.getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			case 4:
				showToast(R.string.network_not_connected);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemai);
		mDayinfo = getIntent().getStringExtra(HEMAI_DAY_INFO);
		mIsDefHemaiData = getIntent().getBooleanExtra(HEMAI_DEF_DATA, true);
		initViews();
		Serializable list = getIntent().getSerializableExtra(HEMAI_COUNT_INFO);
		// The default list is bound right away, so entries appear before the request started by
		// loadData returns.
		if (mIsDefHemaiData || list == null || !(list instanceof ArrayList<?>)) {
			list = FragmentHemai.getDefHemaiCenterData();
			mIsDefHemaiData = true;
			loadData();
		}
		refreshCenterInfo((ArrayList<HemaiCenterData>) list);
	}

	@Override
	protected void onDestroy() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}

	private void loadData() {
		// Without a network, no dialog is shown and no request starts.
		if (Utility.isNetworkAvailable(this) == false) {
			showToast(getString(R.string.network_not_connected));
			return;
		}
		if (mLoading == null) {
			mLoading = Utility.createProgressDialog(HemaiActivity.this);
			mLoading.setCancelable(true);
		}
		mLoading.show();
		getHemaiData();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText(getString(R.string.hm_all));
		title.setOnClickListener(this);
		for (int i = 0; i < mItemIds.length; i++) {
			mHmViews[i] = findViewById(mItemIds[i]);
			ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_name);
			ViewCache.findCachedView(mHmViews[i], R.id.iv_hm_logo);
			ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_count);
			ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_kaijiang);
			View v = ViewCache.findCachedView(mHmViews[i], R.id.ll_hm_content);
			// Indents each item's content by 15 dp, e.g. 30 px at density 2.0; the cast expects
			// the content's parent to be a RelativeLayout.
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			lp.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
			v.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;

		default:
			break;
		}

	}

	private void refreshCenterInfo(ArrayList<HemaiCenterData> list) {
		// Only entries whose gid matches a game in the local table are kept, which is why showData
		// can read name and logo without a null check.
		ArrayList<LotteryGameData> gameList = LotteryDescControl.getInstance(HemaiActivity.this)
				.buildPushMsgRecordSql();
		ArrayList<HemaiCenterData> realList = new ArrayList<HemaiCenterData>(list.size());
		HashMap<String, LotteryGameData> gameMaps = new HashMap<String, LotteryGameData>(list.size());
		for (HemaiCenterData data : list) {
			LotteryGameData ld = findLotteryDataByGid(gameList, data.getGid());
			if (null != ld) {
				realList.add(data);
				gameMaps.put(data.getGid(), ld);
			}
		}
		// Drops the first three matched entries; with five matches only the last two are bound,
		// and with three or fewer no item is bound.
		for (int i = 0; realList.size() > 0 && i < 3; i++) {
			realList.remove(0);
		}
		showData(realList, gameMaps);
		setDayInfo(mDayinfo);

	}

	private void showData(ArrayList<HemaiCenterData> hmDataList, HashMap<String, LotteryGameData> gameMaps) {
		infoMap.clear();
		// Binds at most nine entries, one per item view; item views past the list keep their
		// earlier content and click handler.
		for (int i = 0; i < hmDataList.size() && i < mHmViews.length; i++) {

			TextView name = (TextView) ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_name);
			ImageView logo = (ImageView) ViewCache.findCachedView(mHmViews[i], R.id.iv_hm_logo);
			TextView count = (TextView) ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_count);

			HemaiCenterData hmData = hmDataList.get(i);
			final LotteryGameData gameData = gameMaps.get(hmData.getGid());

			name.setText(gameData.getGameName());
			logo.setImageResource(gameData.getLogoId());
			count.setText(hmData.getCount() + "个合买");

			TextView kj = (TextView) ViewCache.findCachedView(mHmViews[i], R.id.tv_hm_kaijiang);
			infoMap.put(hmData.getGid(), kj);
			mHmViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						// The target class name comes from the game data; if startActivity throws,
						// for example for an unknown class, the catch shows a toast instead.
						String className = "com.lormevio.lottery." + gameData.getClassName();
						intent.setClassName(HemaiActivity.this, className);
						intent.putExtra(FOCUS_HEMAI, true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("key_type", gameData.getGameId());
						// Game ids 81 and 80 set a static field on LotteryZCActivity before
						// launch; other ids leave it unchanged.
						if (gameData.getGameId().equals("81")) {
							LotteryZCActivity.pot = 1;
						} else if (gameData.getGameId().equals("80")) {
							LotteryZCActivity.pot = 0;
						}

						startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						showToast(getString(R.string.friendly_error_toast));
					}
				}
			});
		}

	}

	private void getHemaiData() {
		// A running request is left alone so loads don't stack; a finished one gets onComplete
		// before it is replaced.
		if (mThread != null && mThread.isRunning() == true) {
			return;
		} else if (mThread != null)
			mThread.onComplete();

		mThread = new HemaiCenterRequest(this, mHandler,
				AppConfig.getInstance(HemaiActivity.this).getToHmCenterUrl());
		mThread.register2();
	}


	final int[] mItemIds = { R.id.v_hm_item_1, R.id.v_hm_item_2, R.id.v_hm_item_3, R.id.v_hm_item_4, R.id.v_hm_item_5, R.id.v_hm_item_6,
			R.id.v_hm_item_7, R.id.v_hm_item_8, R.id.v_hm_item_9 };
	private View[] mHmViews = new View[mItemIds.length];

	private void setDayInfo(String dayInfo) {
		if (!TextUtils.isEmpty(dayInfo)) {
			// Day info is comma-separated gid#flag pairs: "81#1,80#0" shows "今日开奖" for game 81 and
			// hides game 80's label; a missing or other flag hides it, and gids not on screen are
			// skipped.
			String[] temp = dayInfo.split(",");
			String[] temp1 = null;
			for (int i = 0; i < temp.length; i++) {
				if (!TextUtils.isEmpty(temp[i])) {
					temp1 = temp[i].split("#");
					if (infoMap.containsKey(temp1[0])) {
						TextView txt = infoMap.get(temp1[0]);
						if (temp1.length > 1 && "1".equals(temp1[1])) {
							txt.setVisibility(View.VISIBLE);
							txt.setText("今日开奖");
						} else {
							txt.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	private LotteryGameData findLotteryDataByGid(ArrayList<LotteryGameData> gameList, String gid) {
		for (LotteryGameData data : gameList) {
			if (data.getGameId().equals(gid)) {
				return data;
			}
		}
		return null;
	}
}
