/*
 * Shows the user's red packets in a four-page pager: three paged lists (available, awaiting
 * activation, unavailable) and a card-code redemption form. List pages are fetched by a
 * CouponPageRequest that reports back through mHandler. The handler switches on msg.what and uses
 * msg.arg1 as the list's pager position. It replaces or appends to the shared backing lists and
 * per-tab RecordCount paging state, and that state decides whether a load-more footer shows. A
 * message that arrives while the activity is stopped is kept and replayed from onResume.
 * Redemption needs phone and ID-card binding, whose state comes from a BindingInfoRequest and from
 * broadcasts registered in onCreate and unregistered in onDestroy.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.adapters.RedPacketAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.data.RedPacket2;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.CouponPageRequest;
import com.lormevio.net.CardRechargeRequest2;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RedActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private static final String TAG = "RedActivity";
	private static final boolean DEBUG = false;
	/**
	 * Preference keys under which each list's last refresh time is stored as text formatted with
	 * the time_fortmat string; the stored value is shown as that list's header refresh time.
	 */
	private static final String GUOQI_LAST_UPDATE_TIME_KEY = "GUOQI_LAST_UPDATE_TIME_KEY";
	private static final String KEYONG_LAST_UPDATE_TIME_KEY = "KEYONG_LAST_UPDATE_TIME_KEY";
	private static final String YIYONGWAN_LAST_UPDATE_TIME_KEY = "YIYONGWAN_LAST_UPDATE_TIME_KEY";
	private static final String PREFS_NAME = "Userinfo";
	private TextView mLabel;
	private ViewPager mViewPager;
	private ProgressDialog mProgressDialog;
	private RedPacketAdapter mKeyongAdapter;
	private RedPacketAdapter mYiyongwanAdapter;
	private RedPacketAdapter mGuoqiAdapter;
	/**
	 * Backing lists handed to the three adapters; updateData clears and refills them in place, so
	 * each adapter keeps the same list object across refreshes.
	 */
	private ArrayList<RedPacket2> mKeyongData = new ArrayList<RedPacket2>();
	private ArrayList<RedPacket2> mYiyongwan = new ArrayList<RedPacket2>();
	private ArrayList<RedPacket2> mGuoqi = new ArrayList<RedPacket2>();
	private EmptyView emptyView1,emptyView2,emptyView3;
	private XListView mKeyongList,mYiyongwanList,mGuoqiList;
	private TextView mFooterKeyongText,mFooterYiyongwanText,mFooterGuoqiText;
	private View mFooterKeyongView,mFooterYiyongwanView,mFooterGuoqiView;
	private View mFooterKeyongProgressBar,mFooterYiyongwanProgressBar,mFooterGuoqiProgressBar;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private TextView mTouzhuView;
	/**
	 * Paging state per list, created fresh with page size 10 at startup and on each pull refresh,
	 * and replaced by a server-sent one in updatePageInfo. pageNum is the page requested on
	 * refresh, pageNum+1 on load more.
	 */
	private RecordCount mRcKeyong;
	private RecordCount mRcYiyongwan;
	private RecordCount mRcGuoqi;
	private TextView mHelper;
	/**
	 * Set from the CPS_SHOW_KAMI intent extra; when true, onCreate starts an activation with
	 * MainActivity.mKaimiCode right away.
	 */
	private boolean mIsShowKami;
	private EditText mKamiCardIdView;
	
	public static final String BIND_PHONESUCCESS_ACTION = "com.lormevio.action.BIND_PHONESUCCESS_ACTION";
	public static final String BIND_IDSUCCESS_ACTION = "com.lormevio.action.BIND_IDSUCCESS_ACTION";
	
	/**
	 * Length of the card-number prefix: shorter input is rejected, the first 12 characters are
	 * sent as the card number and the rest as the password.
	 */
	final int mKahaoLen = 12;
	private TextView mBindPhoneView;
	private TextView mBindIdCardView;
	private View mKamiClear;
	/**
	 * Binding flags start false, are set from the binding query or the bind-success broadcasts,
	 * and gate redemption in onClick.
	 */
	private boolean mHasBindPhone = false;
	private boolean mHasBindIdCard = false;
	private BindingInfoRequest mBindingInfoThread;
	/**
	 * Set when a record-refresh broadcast arrives, so the next switch to the first page reloads it
	 * once and then clears the flag.
	 */
	private boolean isFromJihuo = false;
	
	private AppConfig mConfig;
	private CardRechargeRequest2  mDoKamiThread;
	private CouponPageRequest mGetRedPacketThread;
	/**
	 * Pager position the current mGetRedPacketThread was started for; loadData compares it so a
	 * request for another tab can start while one is running.
	 */
	private int mGetRedPacketTab;
	/**
	 * Only the latest message handled while stopped is kept here; each stopped delivery overwrites
	 * it with a copy from Message.obtain.
	 */
	private Message mPendingMsg;
	@Override
	protected void onResume() {
		super.onResume();
		// The field is cleared before resending so the same message is not replayed on a later
		// resume; if the activity counts as stopped again, the handler stores it anew.
		if (mPendingMsg != null) {
			Message pending = mPendingMsg;
			mPendingMsg = null;
			mHandler.sendMessage(pending);
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_red);
		initViews();
		initData();
		
		 //注册刷新接收器
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(BIND_IDSUCCESS_ACTION);
        intentFilter.addAction(BIND_PHONESUCCESS_ACTION);
        intentFilter.addAction("RECORD_REFRESH_ACTION");
        // Listens for phone and ID binding success and for a record refresh; unregistered in
        // onDestroy.
        registerReceiver(mRefreshReceiver, intentFilter);
        
        // The dialog is shown after initData has already started the first page load; whichever
        // message the handler processes next dismisses it, and it is cancelable so the user can
        // close it while waiting.
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.dismiss();
        mProgressDialog.show();
        
        if(getIntent()!=null){
        	mIsShowKami = getIntent().getBooleanExtra("CPS_SHOW_KAMI", false);
        	// doAcvateKami returns without a request when this code is "no" or shorter than 12
        	// characters, and reads the input field instead when it is null or empty.
        	if(mIsShowKami){
        		doAcvateKami(MainActivity.mKaimiCode);
        	}
        }
        // Binding state is queried on every creation; the reply arrives as message 29 and restyles
        // the binding buttons.
        getBindingInfo();
	}
	
	private void initViews(){
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		mLabel = (TextView)findViewById(R.id.label_center);
		mLabel.setText(getString(R.string.hb_title));
		mLabel.setOnClickListener(this);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		LormevioSwitchTitle topswitch = (LormevioSwitchTitle)findViewById(R.id.topswitch);
		// Titles are in pager order: positions 0-2 are the lists and 3 is the redemption form,
		// matching the views added in initTabViews.
		List<String> switch_list = Arrays.asList("可用","待激活","不可用","卡密兑换");
		topswitch.setParams(mViewPager, switch_list, new LormevioSwitchTitle.PageChangeListener() {
            @Override
            public void pageChange(int position) {
                // The first page reloads only after a record-refresh broadcast; the other two
                // lists load lazily the first time they are shown empty. loadData reads the
                // pager's current item, not this position argument.
                switch (position) {
                    case 0:
                        if(isFromJihuo)
                        {
                        	loadData(false);
                        	isFromJihuo = false;
                        }
                        break;
                    case 1:
                		if(mYiyongwan == null || mYiyongwan.size() == 0){
                			if(Utility.isNetworkAvailable(RedActivity.this)){
                				// Shows the pull-to-refresh header while the request runs; onLoad
                				// hides it when a reply arrives.
                				mYiyongwanList.setFirstShowHeader(true);
                				mYiyongwanList.HandleRefresh();
                				loadData(false);
                			}else{
                				showToast(getString(R.string.network_not_connected));
                				updateEmptyViewVisibility();
                			}
                		}
                        break;
                    case 2:
                		if(mGuoqi == null || mGuoqi.size() == 0){
                			if(Utility.isNetworkAvailable(RedActivity.this)){
                				mGuoqiList.setFirstShowHeader(true);
                				mGuoqiList.HandleRefresh();
                				loadData(false);
                			}else{
                				showToast(getString(R.string.network_not_connected));
                				updateEmptyViewVisibility();
                			}
                		}
                        break;
                    default:
                        break;
                }
            }
        });
		mHelper = (TextView)findViewById(R.id.label_right);
		mHelper.setText(getString(R.string.help));
		mHelper.setVisibility(View.VISIBLE);
		mHelper.setOnClickListener(this);
		initTabViews();
		
		// Created here so initData, which runs right after, can set page size 10 on them before
		// the first load.
		mRcKeyong = new RecordCount();
		mRcYiyongwan = new RecordCount();
		mRcGuoqi = new RecordCount();
	}
	private void initData(){
		mConfig = AppConfig.getInstance(this);
		mRcGuoqi.setPageSize(10);
		mRcKeyong.setPageSize(10);
		mRcYiyongwan.setPageSize(10);
		// Without a network the first list is not requested; the toast shows and the empty views
		// update from the adapters, which hold nothing yet.
		if(Utility.isNetworkAvailable(this)){
			mKeyongList.setFirstShowHeader(true);
			mKeyongList.HandleRefresh();
			loadData(false);
		}else{
			showToast(getString(R.string.network_not_connected));
			updateEmptyViewVisibility();
		}
	}
	private void initTabViews(){
		ArrayList<View> tabViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		
		//可用红包
		View keyong = inflater.inflate(R.layout.red_keyong_layout, null);
		mTouzhuView = (TextView) keyong.findViewById(R.id.hongbao_touzhu);
		mTouzhuView.setOnClickListener(this);
		emptyView1 = (EmptyView)keyong.findViewById(R.id.emptyview);
		mKeyongList = (XListView) keyong.findViewById(R.id.touzhu_list);
		emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mKeyongList.HandleRefresh();
			}
		});
		// Restores the refresh time from an earlier session; the default is used when nothing was
		// stored.
		mKeyongList.setRefreshTime(mSharedPreferences.getString(KEYONG_LAST_UPDATE_TIME_KEY, ""));
		mKeyongList.setDividerHeight(0);
		// The last constructor argument is the list's pager position; the boolean is true only for
		// the unavailable list.
		mKeyongAdapter = new RedPacketAdapter(RedActivity.this, mKeyongData, false, 0);
		mKeyongList.setAdapter(mKeyongAdapter);
		mKeyongList.setXListViewListener(this);
		
		//待激活红包
		View yiyongwan = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView2 = (EmptyView)yiyongwan.findViewById(R.id.emptyview);
		mYiyongwanList = (XListView) yiyongwan.findViewById(R.id.touzhu_list);
		emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mYiyongwanList.HandleRefresh();
			}
		});
		mYiyongwanList.setDividerHeight(0);
		mYiyongwanList.setRefreshTime(mSharedPreferences.getString(YIYONGWAN_LAST_UPDATE_TIME_KEY, ""));
		mYiyongwanAdapter = new RedPacketAdapter(RedActivity.this, mYiyongwan, false, 1);
		mYiyongwanList.setAdapter(mYiyongwanAdapter);
		mYiyongwanList.setXListViewListener(this);
		
		//过期红包
		View guoqi = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView3 = (EmptyView)guoqi.findViewById(R.id.emptyview);
		mGuoqiList = (XListView) guoqi.findViewById(R.id.touzhu_list);
		emptyView3.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mGuoqiList.HandleRefresh();
			}
		});
		mGuoqiList.setDividerHeight(0);
		mGuoqiList.setRefreshTime(mSharedPreferences.getString(GUOQI_LAST_UPDATE_TIME_KEY, ""));
		mGuoqiAdapter = new RedPacketAdapter(RedActivity.this, mGuoqi, true, 2);
		mGuoqiList.setAdapter(mGuoqiAdapter);
		mGuoqiList.setXListViewListener(this);
		
		//充值卡密
		View kamiC = inflater.inflate(R.layout.kami_recharge, null);
		mBindPhoneView = (TextView) kamiC.findViewById(R.id.phone_bind);
		mBindPhoneView.setOnClickListener(this);
		mBindIdCardView = (TextView) kamiC.findViewById(R.id.idcard_bind);
		mBindIdCardView.setOnClickListener(this);
		mKamiCardIdView = (EditText) kamiC.findViewById(R.id.kami_cardid);
		// The clear button shows only while the field has text. The watcher reads mKamiClear,
		// assigned further down, which works because the watcher runs only on later text changes.
		mKamiCardIdView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()==0){
					mKamiClear.setVisibility(View.GONE);
				}else{
					mKamiClear.setVisibility(View.VISIBLE);
				}
			}
		});
		TextView tips = (TextView) kamiC.findViewById(R.id.kami_suggest);
		// The tip resource holds HTML markup, rendered here as styled text.
		tips.setText(Html.fromHtml(getResources().getString(R.string.kami_suggest)));
		View kamiConfirm = kamiC.findViewById(R.id.kami_confirm);
		kamiConfirm.setOnClickListener(this);
		View kamiLog = kamiC.findViewById(R.id.kami_history);
		kamiLog.setOnClickListener(this);
		mKamiClear = kamiC.findViewById(R.id.kami_clear);
		mKamiClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKamiCardIdView.setText("");
			}
		});
		
		// This order fixes the pager positions used by every switch on getCurrentItem and on
		// msg.arg1: 0 available, 1 awaiting activation, 2 unavailable, 3 redemption.
		tabViews.add(keyong);
		tabViews.add(yiyongwan);
		tabViews.add(guoqi);
		tabViews.add(kamiC);
		
		ViewPagerWithviewsAdapter tab_pagerAdapter = new ViewPagerWithviewsAdapter(tabViews);
		mViewPager.setAdapter(tab_pagerAdapter);
	}
	/**
	 * Appends a load-more page to one list; type is the pager position 0-2, and any other value
	 * only ends the header via onLoad. The footer is re-evaluated against the stored RecordCount,
	 * and the current time is saved as the list's refresh time.
	 */
	private void updateMoreData(ArrayList<RedPacket2> packetList, int type) {
		onLoad(type);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		switch (type) {
		case 0:
				mKeyongAdapter.addMore(packetList);
				showFooterKeyongView();
				mEditor.putString(KEYONG_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
			break;
		case 1:
				mYiyongwanAdapter.addMore(packetList);
				showYiyongwanFooterView();
				mEditor.putString(YIYONGWAN_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
			break;
		case 2:			
				mGuoqiAdapter.addMore(packetList);
				showGuoqiFooterView();
				mEditor.putString(GUOQI_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
			break;
		default:
			break;
		}
	}
	/**
	 * Replaces one list's contents with a fresh first page. A null list returns without even
	 * stopping the header; otherwise the timestamp is saved first, then the list, footer and empty
	 * view are updated.
	 */
	private void updateData(ArrayList<RedPacket2> packetList,int type){
		if (packetList != null) {
			onLoad(type);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
			switch (type) {
			case 0:
				mEditor.putString(KEYONG_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
				// Because clear() runs before addAll, passing this same backing list as
				// packetList, as the handler's message 9 does, empties it and leaves the tab
				// empty.
				mKeyongData.clear();
				if (packetList != null) {
					mKeyongData.addAll(packetList);
				}
				mKeyongAdapter.resetData(mKeyongData);
				showFooterKeyongView();
				Utility.updateEmptyView(mKeyongAdapter, emptyView1);
				break;
			case 1:
				mEditor.putString(YIYONGWAN_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
				mYiyongwan.clear();
				if (packetList != null) {
					mYiyongwan.addAll(packetList);
				}
				mYiyongwanAdapter.resetData(mYiyongwan);
				showYiyongwanFooterView();
				Utility.updateEmptyView(mYiyongwanAdapter, emptyView2);
				break;
			case 2:
				mEditor.putString(GUOQI_LAST_UPDATE_TIME_KEY, simpleDateFormat.format(new Date()));
				mEditor.commit();
				mGuoqi.clear();
				if (packetList != null) {
					mGuoqi.addAll(packetList);
				}
				mGuoqiAdapter.resetData(mGuoqi);
				showGuoqiFooterView();
				Utility.updateEmptyView(mGuoqiAdapter, emptyView3);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Adopts the paging state a request sent for a tab; null or positions outside 0-2 are ignored.
	 * The tab's footer reads this object the next time a page is shown.
	 */
	private void updatePageInfo(RecordCount rc, int type) {
		if (rc != null) {
			switch (type) {
			case 0:
				mRcKeyong = rc;
				break;
			case 1:
				mRcYiyongwan = rc;
				break;
			case 2:
				mRcGuoqi = rc;
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The centre title doubles as a back control.
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.hbHelpUrl);
			intent.putExtra("WEBPAGE_TITLE", "帮助");
			startActivity(intent);
			break;
		case R.id.phone_bind:
			// Binding screens open only when not already bound; tapping a bound item does nothing.
			if(mHasBindPhone ==false){
				jumpToBindingMobilePage(false);
			}
			break;
		case R.id.idcard_bind:
			if(mHasBindIdCard == false){
				jumpToBindingPage(false);
			}
			break;
		case R.id.kami_history:
			Intent kamiHistoryIntent = new Intent(this, KamiHistoryActivity.class);
			kamiHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(kamiHistoryIntent);
			break;
		case R.id.kami_confirm:
			// Checks run in order: empty input, input shorter than 12 characters, phone binding,
			// then ID binding. Only when all pass does activation start, and with neither bound
			// the phone dialog is shown.
			if(TextUtils.isEmpty(mKamiCardIdView.getEditableText().toString())){
				showToast("卡密不能为空");
			}else{
				if(mKamiCardIdView.getText().length()<mKahaoLen){
					showToast("卡密输入错误");
				}else{
					if(mHasBindPhone == false){
						final Dialog dialog = new Dialog(this,R.style.dialog);
						dialog.setCancelable(true);
						dialog.setContentView(R.layout.kami_recharge_bind_dialog);
						View modifyView = dialog.findViewById(R.id.modify);
						modifyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								jumpToBindingMobilePage(false);
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						dialog.show();
					}else if(mHasBindIdCard == false){
						final Dialog dialog = new Dialog(this,R.style.dialog);
						dialog.setCancelable(true);
						dialog.setContentView(R.layout.kami_recharge_bind_dialog);
						View modifyView = dialog.findViewById(R.id.modify);
						modifyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								jumpToBindingPage(false);
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						dialog.show();
					}else{
						// Null makes doAcvateKami read the input field; the progress dialog is
						// dismissed by the next message the handler processes.
						doAcvateKami(null);
						mProgressDialog.show();
					}
				}
			}
			break;
		// Only the available list's footer routes its click here; the other two footers have their
		// own listeners. The spinner replaces the text until showFooterKeyongView resets it.
		case R.id.load_more:
			loadData(true);
			mFooterKeyongText.setVisibility(View.GONE);
			mFooterKeyongProgressBar.setVisibility(View.VISIBLE);
			break;
		case R.id.hongbao_touzhu:
			// Broadcasts a request to switch to another tab and closes this screen.
			Intent in = new Intent("com.lormevio.action.ACTION_CHANGE2TAB0");
			sendBroadcast(in);
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts the current list from a new RecordCount with page size 10, so
		// the request asks for that fresh object's page number. The redemption page does nothing.
		switch(mViewPager.getCurrentItem()){
		case 0:
			mRcKeyong = new RecordCount();
			mRcKeyong.setPageSize(10);
			loadData(false);
			break;
		case 1:
			mRcYiyongwan = new RecordCount();
			mRcYiyongwan.setPageSize(10);
			loadData(false);
			break;
		case 2:
			mRcGuoqi = new RecordCount();
			mRcGuoqi.setPageSize(10);
			loadData(false);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request is released here only when it reports needsAuth; the receiver is always
		// unregistered.
		if(mGetRedPacketThread!=null && mGetRedPacketThread.needsAuth()){
			mGetRedPacketThread.onComplete();
			mGetRedPacketThread = null;
		}
		if(mRefreshReceiver!=null){
			unregisterReceiver(mRefreshReceiver);
		}
	}
	
	/**
	 * A refresh or load-more asked for while the same tab's request is running is ignored, not
	 * queued; another tab's running request does not hold it back.
	 */
	private void loadData(boolean isLoadMore){
		if(mGetRedPacketThread==null || !mGetRedPacketThread.isRunning() || mGetRedPacketTab != mViewPager.getCurrentItem()){
			// A previous request that reports needsAuth is completed and dropped before a new one
			// replaces it.
			if(mGetRedPacketThread!=null && mGetRedPacketThread.needsAuth()){
				mGetRedPacketThread.onComplete();
				mGetRedPacketThread = null;
			}
			String url = AppConfig.getInstance(this).getRedPacketListBaseUrl();
			int type = 1;
			int tabIndex = 0;
			int pageNo = 0;
			// Position 0 uses the base list URL with type 1 and tabIndex 1, and position 1 the
			// unactivated URL with type 2 and tabIndex 2. Position 2 uses the expired URL with
			// type 1 and tabIndex 3, and any other position keeps the base URL with type 0,
			// tabIndex 0 and page 0. On position 0 with pageNum 2, a load-more asks for page 3.
			switch(mViewPager.getCurrentItem()){
			case 0:
				pageNo = isLoadMore ? mRcKeyong.getPageNum()+1: mRcKeyong.getPageNum();
				tabIndex = 1;
				break;
			case 1:
				pageNo = isLoadMore ? mRcYiyongwan.getPageNum()+1: mRcYiyongwan.getPageNum();
				url = AppConfig.getInstance(this).getUnactivatedRpUrl();
				type = 2;
				tabIndex = 2;
				break;
			case 2:
				pageNo = isLoadMore ? mRcGuoqi.getPageNum()+1: mRcGuoqi.getPageNum();
				url = AppConfig.getInstance(this).getExpireRedPacketUrl();
				tabIndex = 3;
				break;
			default:
				type = 0;
				break;
			}
			// Both the pager position and tabIndex go to the request; mGetRedPacketTab records the
			// position so the guard above can tell which tab is in flight.
			mGetRedPacketThread = new CouponPageRequest(this, mHandler, url, mViewPager.getCurrentItem(), tabIndex, type, pageNo,isLoadMore);
			mGetRedPacketTab = mViewPager.getCurrentItem();
			mGetRedPacketThread.register2();
		}
	}
	private String getUrl(boolean isLoadMore) {
		String url = "";
		int pageNo = 0;
		switch (mViewPager.getCurrentItem()) {
		case 0:// 可用红包
			pageNo = isLoadMore ? mRcKeyong.getPageNum()+1: mRcKeyong.getPageNum();
			url = mConfig.getRedPacketListUrl(1, 1, pageNo, mRcKeyong.getPageSize());
			break;
		case 1:// 待激活红包
			pageNo = isLoadMore ? mRcYiyongwan.getPageNum()+1: mRcYiyongwan.getPageNum();
			url = mConfig.getRedPacketListUrl(1, 2, mRcYiyongwan.getPageNum(), mRcYiyongwan.getPageSize());
			break;
		case 2: // 过期红包
			pageNo = isLoadMore ? mRcGuoqi.getPageNum()+1: mRcGuoqi.getPageNum();
			url = mConfig.getRedPacketListUrl(2, 1, mRcGuoqi.getPageNum(), mRcGuoqi.getPageSize());
			break;
		}
		return url;
	}
	
	/**
	 * Ends one list's refresh state and shows the refresh time stored for it; the null checks
	 * cover calls before initTabViews has set the lists.
	 */
	private void onLoad(int index) {
		switch (index) {
		case 0:
			if (mKeyongList != null) {
				mKeyongList.stopRefresh();
				mKeyongList.HideHeader();
				mKeyongList.setRefreshTime(mSharedPreferences.getString(KEYONG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 1:
			if (mYiyongwanList != null) {
				mYiyongwanList.stopRefresh();
				mYiyongwanList.HideHeader();
				mYiyongwanList.setRefreshTime(mSharedPreferences.getString(YIYONGWAN_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 2:
			if (mGuoqiList != null) {
				mGuoqiList.stopRefresh();
				mGuoqiList.HideHeader();
				mGuoqiList.setRefreshTime(mSharedPreferences.getString(GUOQI_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Adds the load-more footer lazily when the list has none, then keeps it only while more pages
	 * remain. With totalPages 3 and pageNum 1 it shows the text and hides the spinner; with 3 and
	 * 3 it is removed. After removal the count is zero again, so the next call inflates a new
	 * footer.
	 */
	private void showFooterKeyongView() {
		if(mKeyongList.getFooterViewsCount()==0){
			addFooterLoadMore();
		}
		if (mRcKeyong.getTotalPages()>mRcKeyong.getPageNum()) {
			mFooterKeyongView.setVisibility(View.VISIBLE);
			mFooterKeyongProgressBar.setVisibility(View.GONE);
			mFooterKeyongText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	/**
	 * The field still points to the removed footer until addFooterLoadMore inflates a replacement.
	 */
	private void hideFooterView(){
		mKeyongList.removeFooterView(mFooterKeyongView);
	}

	/**
	 * The footer's click lands in onClick under load_more, which swaps the text for the spinner
	 * and requests the next page.
	 */
	private void addFooterLoadMore() {
		mFooterKeyongView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterKeyongProgressBar = mFooterKeyongView.findViewById(R.id.footer_progressbar);
		mFooterKeyongText = (TextView) mFooterKeyongView.findViewById(R.id.load_more_txt);
		mFooterKeyongView.findViewById(R.id.load_more).setOnClickListener(this);
		mKeyongList.addFooterView(mFooterKeyongView);
	}
	
	private void hideYiyongwanFooterView(){
		mYiyongwanList.removeFooterView(mFooterYiyongwanView);
	}
	/**
	 * Same rules as showFooterKeyongView, applied to the awaiting-activation list.
	 */
	private void showYiyongwanFooterView() {
		if(mYiyongwanList.getFooterViewsCount()==0){
			addYiyongwanFooterLoadMore();
		}
		if (mRcYiyongwan.getTotalPages()>mRcYiyongwan.getPageNum()) {
			mFooterYiyongwanView.setVisibility(View.VISIBLE);
			mFooterYiyongwanProgressBar.setVisibility(View.GONE);
			mFooterYiyongwanText.setVisibility(View.VISIBLE);
		} else {
			hideYiyongwanFooterView();
		}
	}
	private void addYiyongwanFooterLoadMore() {
		mFooterYiyongwanView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterYiyongwanProgressBar = mFooterYiyongwanView.findViewById(R.id.footer_progressbar);
		mFooterYiyongwanText = (TextView) mFooterYiyongwanView.findViewById(R.id.load_more_txt);
		// This footer handles its own click instead of going through onClick.
		mFooterYiyongwanView.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooterYiyongwanText.setVisibility(View.GONE);
				mFooterYiyongwanProgressBar.setVisibility(View.VISIBLE);
				loadData(true);
			}
		});
		mYiyongwanList.addFooterView(mFooterYiyongwanView);
	}
	
	private void hideGuoqiFooterView(){
		mGuoqiList.removeFooterView(mFooterGuoqiView);
	}
	/**
	 * Same rules as showFooterKeyongView, applied to the unavailable list.
	 */
	private void showGuoqiFooterView() {
		if(mGuoqiList.getFooterViewsCount()==0){
			addGuoqiFooterLoadMore();
		}
		if (mRcGuoqi.getTotalPages()>mRcGuoqi.getPageNum()) {
			mFooterGuoqiView.setVisibility(View.VISIBLE);
			mFooterGuoqiProgressBar.setVisibility(View.GONE);
			mFooterGuoqiText.setVisibility(View.VISIBLE);
		} else {
			hideGuoqiFooterView();
		}
	}
	private void addGuoqiFooterLoadMore() {
		mFooterGuoqiView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterGuoqiProgressBar = mFooterGuoqiView.findViewById(R.id.footer_progressbar);
		mFooterGuoqiText = (TextView) mFooterGuoqiView.findViewById(R.id.load_more_txt);
		mFooterGuoqiView.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooterGuoqiText.setVisibility(View.GONE);
				mFooterGuoqiProgressBar.setVisibility(View.VISIBLE);
				loadData(true);
			}
		});
		mGuoqiList.addFooterView(mFooterGuoqiView);
	}

	/**
	 * Starts a card activation unless one is running. A null or empty argument reads the input
	 * field, the literal "no" returns without a request, and any other value is used as the code.
	 * Codes shorter than 12 characters return silently. For a 16-character code, characters 0-11
	 * form the card number and 12-15 the password.
	 */
	private void doAcvateKami(String ka_from_cps) {
		if(mDoKamiThread==null || !mDoKamiThread.isRunning()){
			if(mDoKamiThread!=null && mDoKamiThread.needsAuth()){
				mDoKamiThread.onComplete();
			}
			// The reference is cleared even when the old request was not completed, so the early
			// returns below leave no request recorded.
			mDoKamiThread = null;
			String cardIdString ="";
			if(TextUtils.isEmpty(ka_from_cps)){
				cardIdString = mKamiCardIdView.getText().toString();
			}else{
				if("no".equals(ka_from_cps)){
					return ;
				}else{
					cardIdString = ka_from_cps;
				}
			}
			
			if(cardIdString.length()<mKahaoLen){
				return ;
			}else{
				String kahao = cardIdString.substring(0, mKahaoLen);
				String mima = cardIdString.substring(mKahaoLen);
				String url = AppConfig.getInstance(this).getCardChongzhiUrl();
				mDoKamiThread = new CardRechargeRequest2(this, mHandler, url, kahao, mima);
				mDoKamiThread.register2();
			}
		}
	}
	/**
	 * Each message is first checked against the stopped state; otherwise the progress dialog is
	 * dismissed whatever the message is, then msg.what picks the handling.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While the inherited isStop reports true, the message is copied into mPendingMsg for
			// onResume to replay.
			if (isStop()) {
				mPendingMsg = Message.obtain(msg);
				return;
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			switch(msg.what){
			// A full first page for the list at position arg1; a null list toasts a load failure
			// and refreshes all empty views.
			case 176:
					if(msg.obj != null){
						ArrayList<RedPacket2> packetList = (ArrayList<RedPacket2>) msg.obj;
						updateData(packetList,msg.arg1);
					}else{
						showToast(getString(R.string.data_load_faild));
						updateEmptyViewVisibility();
					}
				break;
			case 85:
				// After a successful activation the input is cleared, the pager moves to the
				// available tab and its list reloads.
				mKamiCardIdView.setText("");
				showToast("激活成功!");
				mViewPager.setCurrentItem(0);
				mKeyongList.HandleRefresh();
				loadData(false);
				break;
			case 86://激活失败
				// Shows the failure reason carried in msg.obj in a dialog with one confirm button.
				TwoButtonDialog.Builder build = new TwoButtonDialog.Builder(RedActivity.this);
				build.setTitle("激活失败");
				build.setMessage("失败原因:" + msg.obj);
				build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				TwoButtonDialog dialog = build.create();
				dialog.show();
				break;
			// Paging state for list arg1; it only updates the stored RecordCount and does not
			// redraw the list.
			case 18:
				if(msg.obj != null){
					RecordCount rc = (RecordCount) msg.obj;
					updatePageInfo(rc,msg.arg1);
				}
				break;
			// A further page to append to list arg1; null toasts a load failure without touching
			// the empty views.
			case 19:
				if(msg.obj != null){
					ArrayList<RedPacket2> packetList = (ArrayList<RedPacket2>) msg.obj;
					updateMoreData(packetList,msg.arg1);
				}else{
					showToast(getString(R.string.data_load_faild));
				}
				break;
			// Stops the current list's refresh header and asks the user to log in.
			case 63:
				if(mViewPager!=null){
					int index = mViewPager.getCurrentItem();
					onLoad(index);
				}
				showToast("请先登录");
				break;
			// Re-runs updateData with the list's own backing list, which empties it (see
			// updateData) and stores a new refresh time, then refreshes all three empty views.
			case 9:
				if (mViewPager != null) {
					onLoad(msg.arg1);
				}
				switch(msg.arg1){
				case 0:
					updateData(mKeyongData,msg.arg1);
					break;
				case 1:
					updateData(mYiyongwan,msg.arg1);
					break;
				case 2:
					updateData(mGuoqi,msg.arg1);
					break;
				}
				updateEmptyViewVisibility();
				break;
			// Ends the header for list arg1 and toasts the message text, or a generic failure when
			// the text is empty; a null obj shows no toast.
			case 2:
				if (mViewPager != null) {
					onLoad(msg.arg1);
				}
				if(msg.obj !=null){
					if(TextUtils.isEmpty(msg.obj.toString())){
						showToast(getString(R.string.data_load_faild));
					}else{
						showToast(msg.obj.toString());
					}
				}
				updateEmptyViewVisibility();
				break;
			case 29:
				// Binding query result, read by dealBindingInfo.
				dealBindingInfo((BindingInfo) msg.obj);
				break;
			}
		}
		
	};
	@SuppressWarnings("unused")
	private String getKamiUrl(){
		String url = null;
		String cardId ="";
		String cardSerect = "";
		String cardIdStr = mKamiCardIdView.getText().toString();
		if(cardIdStr.length()<mKahaoLen){
			return url;
		}else{
			cardId = cardIdStr. substring(0, mKahaoLen);
			cardSerect = cardIdStr.substring(mKahaoLen);
			url = AppConfig.getInstance(this).getCardChongzhiUrl()+
					"?ccardid="+cardId+"&ccardpwd="+cardSerect;
			return url;
		}
	}
	
	
	/**
	 * Binding broadcasts set the matching flag and restyle the buttons without a new query. The
	 * record-refresh broadcast reloads whichever list is current and sets isFromJihuo so the first
	 * list reloads when next shown.
	 */
	private class RefreshBindReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getAction().equals(BIND_IDSUCCESS_ACTION))
			{
				mHasBindIdCard = true;
				refreshBindInfo();
			}else if(intent != null&&intent.getAction().equals(BIND_PHONESUCCESS_ACTION)){
				mHasBindPhone = true;
				refreshBindInfo();
			}else if(intent!=null&&intent.getAction().equals("RECORD_REFRESH_ACTION"))
			{
				onRefresh();
				isFromJihuo  =true;
				
			}
		}
	}
	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();
	
	/**
	 * Phone counts as bound only when the mobile is non-empty and mobbind is not "0"; the ID card
	 * counts as bound when idcard is non-empty and not "0". Flags are recomputed on each reply, so
	 * a later reply overrides a flag a broadcast set.
	 */
	private void dealBindingInfo(BindingInfo bindingInfo) {
		if(TextUtils.isEmpty(bindingInfo.getMobile())){
			mHasBindPhone = false;
		}else{
			if("0".equals(bindingInfo.getMobbind())){
				mHasBindPhone = false;
			}else{
				mHasBindPhone = true;
			}
		}
		if(TextUtils.isEmpty(bindingInfo.getIdcard())){
			mHasBindIdCard = false;
		}else{
			if("0".equals(bindingInfo.getIdcard())){
				mHasBindIdCard = false;
			}else{
				mHasBindIdCard = true;
			}
		}
		refreshBindInfo();
	}
	/**
	 * Bound items get the selected background and the already-bound text; unbound ones get the
	 * white background and the bind prompt.
	 */
	private void refreshBindInfo() {
		if(mHasBindPhone){
			mBindPhoneView.setBackgroundResource(R.drawable.score_menu_selected);
			mBindPhoneView.setText(getResources().getString(R.string.red_hasbind_phone));
		}else{
			mBindPhoneView.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mBindPhoneView.setText(getResources().getString(R.string.red_bind_phone));
		}
		if(mHasBindIdCard){
			mBindIdCardView.setBackgroundResource(R.drawable.score_menu_selected);
			mBindIdCardView.setText(getResources().getString(R.string.red_hasbind_idcard));
		}else{
			mBindIdCardView.setBackgroundResource(R.drawable.rect_white_bg_shape);
			mBindIdCardView.setText(getResources().getString(R.string.red_bind_idcard));
		}
		
	}
	
	
	private void jumpToBindingPage(boolean needBindBankCard){
		// Opens the ID-card binding screen in a new task.
		Intent intent = new Intent(this, IdentityCardBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void getBindingInfo(){
		// Same reuse guard as loadData but without a tab check: a running query blocks a new one,
		// and the reply arrives as message 29.
		if(mBindingInfoThread==null || !mBindingInfoThread.isRunning()){
			if(mBindingInfoThread!=null && mBindingInfoThread.needsAuth()){
				mBindingInfoThread.onComplete();
				mBindingInfoThread = null;
			}
			String url =getUrl();
			mBindingInfoThread = new BindingInfoRequest(this, mHandler, url);
			mBindingInfoThread.register2();
		}
	}
	
	private void jumpToBindingMobilePage(boolean needBindBankCard){
		Intent intent = new Intent(this, PhoneBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Passes needBindBankCard as the NEED_BINDING_BANKCARD extra; both callers here pass
		// false.
		intent.putExtra("NEED_BINDING_BANKCARD", needBindBankCard);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private String getUrl(){
		return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
	}
	private void updateEmptyViewVisibility(){
		// Updates the empty views of all three lists, not only the visible one.
		Utility.updateEmptyView(mKeyongAdapter, emptyView1);
		Utility.updateEmptyView(mYiyongwanAdapter, emptyView2);
		Utility.updateEmptyView(mGuoqiAdapter, emptyView3);
	}
}
