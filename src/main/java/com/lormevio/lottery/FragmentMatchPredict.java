/*
 * Shows a match's comment list under a banner and a header of three prediction views with their
 * counts and percentages, plus a button that opens the comment submission screen. doGetComment
 * starts a HotDataRequest that reports back through mHandler. MSG_HEADER_INFO refreshes the shared
 * state: bind flag, paging footer, rid, banner, counts, closed flag, chosen option, user id and
 * paging cursor. The load messages replace or extend the list. A broadcast receiver applies option
 * changes locally before reloading and sends likes. onClick reads isClosed, mBindFlag and mUserid,
 * all set by header info, so it only lets the user through after a header has arrived.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.MatchPredictAdapter;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BetSelectionData;
import com.lormevio.data.MatchInfo;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.HotDataRequest;
import com.lormevio.net.JsonResultRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.MatchPredictView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves both the new-comment button and the three prediction views, telling them
 * apart by view id.
 */
public class FragmentMatchPredict extends BaseFragment implements View.OnClickListener{
	
	private static final String TAG = "FragmentMatchPredict";
	
	private static final boolean DEBUG = false;

	private static final String URL_COMMENT_LIKE = "/trade/praise.go"; 
	private static final String URL_GET_COMMENT = "/trade/queryComments.go";
	
	/**
	 * Each constant carries the wire code used by the server and intents; getOptionFromString and
	 * updatePredictViewByOption compare against the same strings "3", "1" and "0".
	 */
	public enum OPTION {
		
		SHENG(3),PING(1),FU(0);
		
		private int value = -1;
		
		private OPTION(int value){
			this.value = value;
		}
		
		public int value() {
			return value;
		}
	}
	
	/**
	 * Passed to HotDataRequest as the load type and compared against the "type" entry of header
	 * info to decide whether paging state applies.
	 */
	private static final String LOAD_TYPE_CURRENT = "1";
	private static final String LOAD_TYPE_MORE = "2";
	
	/**
	 * Message codes dispatched by mHandler; the handler also treats a literal 2 as a failure
	 * carrying an error string.
	 */
	public static final int MSG_LOAD_CURRENT_SUCCESS = 100;
	public static final int MSG_LOAD_CURRENT_FAIL = 103;
	public static final int MSG_LOAD_MORE_SUCCESS = 101;
	public static final int MSG_LOAD_MORE_FAIL = 104;
	public static final int MSG_HEADER_INFO = 99;
	
	public static final int MSG_LIKE_SUCCESS = 110;
	public static final int MSG_LIKE_FAIL = 111;
	
	/**
	 * Keys of the map carried by the load-success messages: regular, hot and the user's own
	 * comments.
	 */
	public static final String MAP_KEY_DATA = "key_data";
	public static final String MAP_KEY_HOT_DATA = "key_hot_data";
	public static final String MAP_KEY_USER_DATA = "key_user_data";
	
	/**
	 * Actions accepted by mReceiver; the extras below travel with them.
	 */
	public static final String ACTION_CHANGE_OPTION = "com.lormevio.lottery.action.change_option";
	public static final String ACTION_LIKE = "com.lormevio.lottery.action.like";
	public static final String INTENT_KEY_NEW_OPTION = "key_new_option";
	public static final String INTENT_KEY_OLD_OPTION = "key_old_option";
	public static final String INTENT_KEY_COMMENT_ID = "key_comment_id";
	public static final String INTENT_KEY_OPTION = "key_option";
	public static final String INTENT_KEY_RID = "key_rid";
	public static final String INTENT_KEY_USERID = "key_userid";
	
	/**
	 * Only the version key is read and written here: it is saved from header info and sent with
	 * each comment request.
	 */
	private static final String PREFERENCE_VERSION_KEY = "bannerversion";
	private static final String PREFERENCE_TITLE_KEY = "bannertitle";
	private static final String PREFERENCE_URL_KEY = "bannerurl";
	private static final String PREFERENCE_DESTURL_KEY = "bannerdesturl";
	
	private static final int DEFAULT_BG_RESOURCE = R.drawable.choice_progress_bg;
	
	/**
	 * Static, so the last value from header info is shared by every instance; onClick blocks
	 * commenting when it is 2, 3 or 5.
	 */
	public static int mBindFlag;
	
	/**
	 * Set when the user leaves for the binding screen, so that onResume reloads and picks up a new
	 * bind flag.
	 */
	public static boolean needRefresh = false;
	
	private XListView mCommentList;
	private EmptyView mEmptyView;
	
	private View mHeaderView;
	
	private View mBannerHeader;
	private ImageView mBannerView;
	private Button mNewCommentBtn;
	
	private MatchPredictView mShengPredictView;
	private MatchPredictView mPingPredictView;
	private MatchPredictView mFuPredictView;
	
	private TextView mFooterView;
	
	/**
	 * Added once as the list footer; the "load more" view is swapped in and out inside it, so the
	 * list's own footer never changes.
	 */
	private FrameLayout mRootFooterView;
	
	private MatchPredictAdapter mAdapter;
	
	private List<MatchInfo> mData = new ArrayList<MatchInfo>();
	
	/**
	 * Latest comment request; doGetComment starts no new one while it is still running.
	 */
	private HotDataRequest mGetCommentThread;
	
	/**
	 * Set only from the "closed" entry of header info; while true, clicks on the button and the
	 * prediction views do nothing.
	 */
	private boolean isClosed;
	
	/**
	 * Paging cursor from "lastcmtid", sent with load-more requests so the server returns comments
	 * after it.
	 */
	private String mCommentId;
	
	/**
	 * Comes only from header info; the submission screen is not opened until it is known.
	 */
	private String mUserid;
	
	private BannerInfo mBannerInfo;
	
	private String mRid;
	
	private String mItemid;
	
	private String mStage;
	
	private String mSort;
	
	/**
	 * Current choice as its wire code string, set from header info or from an option-change
	 * broadcast.
	 */
	private String mOption;
	
	private PopTextDialog mBindDialog;
	
	private String mUsername;
	
	private SharedPreferences mSharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must be present, since getString is called on them directly; either itemid or
		// the stage/sort pair selects the request form.
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		mRid = arguments.getString("rid");
		mItemid = arguments.getString("itemid");
		mStage = arguments.getString("stage");
		mSort = arguments.getString("sort");
		// Mode 0 is private, activity-scoped preferences, which hold the banner version between
		// loads.
		mSharedPreferences = getActivity().getPreferences(0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The two headers and the footer are added before setAdapter, since older ListView
		// versions reject headers added after an adapter is set.
		View v = inflater.inflate(R.layout.fragment_matchpredict,container,false);
		mCommentList = (XListView) v.findViewById(R.id.commentlist);
		// Pull-to-refresh reloads from the start; reaching the end loads the next page from the
		// mCommentId cursor.
		mCommentList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				doGetComment(LOAD_TYPE_CURRENT);
			}
			
			@Override
			public void onLoadMore() {
				doGetComment(LOAD_TYPE_MORE);
			}
		});
		mEmptyView = (EmptyView) v.findViewById(R.id.emptyview);
		mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				mCommentList.HandleRefresh();
			}
		});
		mAdapter = new MatchPredictAdapter(getActivity());
		
		mNewCommentBtn = (Button) v.findViewById(R.id.newcomment);
		mNewCommentBtn.setOnClickListener(this);
		
		registerReceiver();
		
		addBannerHeaderView();
		
		addHeaderView();
		
		mRootFooterView = new FrameLayout(getActivity());
		mCommentList.addFooterView(mRootFooterView);
		
		mCommentList.setAdapter(mAdapter);
		
		// First load; header info and the comment list both arrive later through mHandler.
		doGetComment(LOAD_TYPE_CURRENT);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each return from the binding screen triggers
		// exactly one reload.
		if (needRefresh) {
			needRefresh = false;
			doGetComment(LOAD_TYPE_CURRENT);
		}
	}
	
	@Override
	public void onDestroy() {
		unRegisterReceiver();
		super.onDestroy();
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The vote count is moved locally at once, then a full reload replaces it with server
			// counts.
			if(ACTION_CHANGE_OPTION.equals(action)){
				String newOption = intent.getStringExtra(INTENT_KEY_NEW_OPTION);
				OPTION oldOption = getOptionFromString(mOption);
				OPTION newOPTION = getOptionFromString(newOption);
				dealOptionChange(oldOption,newOPTION);
				doGetComment(LOAD_TYPE_CURRENT);
			}else if(ACTION_LIKE.equals(action)){
				String commentId = intent.getStringExtra(INTENT_KEY_COMMENT_ID);
				doCommentLike(commentId);
			}
		}

	};
	
	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHANGE_OPTION);
		intentFilter.addAction(ACTION_LIKE);
		// On API 33 and above the receiver is registered as not exported, so only this app's
		// broadcasts can reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, intentFilter);
		}
	}
	
	private void unRegisterReceiver(){
		getActivity().unregisterReceiver(mReceiver);
	}
	
	/**
	 * Needs a network connection and a logged-in account, otherwise it shows a toast or the login
	 * dialog. It posts the comment id, user id, rid, mtype "1" and app version code; a failure
	 * comes back to mHandler as MSG_LIKE_FAIL and is shown as a toast.
	 */
	private void doCommentLike(String commentId){
		if(!Utility.isNetworkAvailable(getActivity())){
			showToast(R.string.network_not_connected);
			return;
		}
		// 未登录就自动跳转到登录界面
		boolean isLogin = AppConfig.getInstance(getActivity()).isAtlBound();
		if(!isLogin){
			gotoLogin();
			return;
		}
		String url = AppConfig.getInstance(getActivity()).getNormalDomain()+URL_COMMENT_LIKE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", commentId);
		params.put("userid", mUserid);
		params.put("rid", mRid);
		params.put("mtype", "1");
		params.put("appversion", Utility.getVersionCode(getActivity())+"");
		JsonResultRequest thread = new JsonResultRequest(getActivity(), mHandler, url, params);
		thread.register2();
	}
	
	private void doGetComment(String loadtype){
		// Responses and broadcasts can arrive after the fragment is detached, when getActivity
		// would be null.
		if(!isAdded())
			return;
		if (!Utility.isNetworkAvailable(getActivity()))
		{
			showToast(R.string.network_not_connected);
			// Offline, the refresh indicator is stopped here, because no response will come to
			// stop it.
			mCommentList.stopRefresh();
			updateEmptyState();
			return;
		} else
		{
			// Refresh and load-more share one slot, so a second request is dropped instead of
			// running alongside and racing to write mData.
			if(mGetCommentThread != null && mGetCommentThread.isRunning())
				return;
		}
		String domainUrl = AppConfig.getInstance(getActivity())
				.getNormalDomain();
		String Url = domainUrl + URL_GET_COMMENT;
		// "0" is sent until a banner version has been saved from an earlier response.
		String version = mSharedPreferences.getString(PREFERENCE_VERSION_KEY, "0");
		// With an item id the request is keyed by it; otherwise by stage and sort. A current load
		// sends a null cursor, and load-more sends the saved mCommentId.
		if(!TextUtils.isEmpty(mItemid)){
			// item
			if(LOAD_TYPE_CURRENT.equals(loadtype)){
				mGetCommentThread = new HotDataRequest(getActivity(), mHandler, Url, mItemid, null, loadtype, version);
			}else if(LOAD_TYPE_MORE.equals(loadtype)){
				mGetCommentThread = new HotDataRequest(getActivity(), mHandler, Url, mItemid, mCommentId, loadtype, version);
			}
		}else{
			// fixture
			if(LOAD_TYPE_CURRENT.equals(loadtype)){
				mGetCommentThread = new HotDataRequest(getActivity(), mHandler, Url, mStage, mSort, null, loadtype, version);
			}else if(LOAD_TYPE_MORE.equals(loadtype)){
				mGetCommentThread = new HotDataRequest(getActivity(), mHandler, Url, mStage, mSort, mCommentId, loadtype, version);
			}
		}
		
		mGetCommentThread.register2();
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: closed match, login, bind flag, then user id; the first that fails
		// stops the click.
		if(isClosed){
			// 已经截止了
			// 不允许进行评论
			return;
		}else{
			// 未登录就自动跳转到登录界面
			boolean isLogin = AppConfig.getInstance(getActivity()).isAtlBound();
			if(!isLogin){
				gotoLogin();
				return;
			}
			if(mBindFlag == 2){
				showBindDialog("您未绑定身份证，无法发表评论");
				return;
			}
			if(mBindFlag == 3){
				showBindDialog("您未绑定手机号，无法发表评论");
				return;
			}
			if(mBindFlag == 5){
				showBindDialog("您未绑定身份证和手机号，无法发表评论");
				return;
			}
			
			// An empty user id means no header info has been received yet, so a reload is started
			// instead of opening the screen without it.
			if(TextUtils.isEmpty(mUserid)){
				// 评论获取失败，userid拿不到
				showToast("获取评论中，请稍候");
				doGetComment(LOAD_TYPE_CURRENT);
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), SubmitMatchPredictActivity.class);
			intent.putExtra(INTENT_KEY_RID, mRid);
			intent.putExtra(INTENT_KEY_USERID, mUserid);
			OPTION option = null;
			// The button passes the current option if there is one, so the submission screen
			// starts on it; each prediction view passes its own fixed code, for example 1 for
			// PING.
			switch (v.getId()){
				case R.id.newcomment:
					option = getOptionFromString(mOption);
					if(option != null)
						intent.putExtra(INTENT_KEY_OPTION, option.value());
					getActivity().startActivity(intent);
					break;
				case R.id.shengoption:
					intent.putExtra(INTENT_KEY_OPTION, OPTION.SHENG.value());
					getActivity().startActivity(intent);
					break;
				case R.id.pingoption:
					intent.putExtra(INTENT_KEY_OPTION, OPTION.PING.value());
					getActivity().startActivity(intent);
					break;
				case R.id.fuoption:
					intent.putExtra(INTENT_KEY_OPTION, OPTION.FU.value());
					getActivity().startActivity(intent);
					break;
			}
			
		}
	}
	
	private PopTextDialog.Builder mClosedDialog;
	
	/**
	 * The builder is kept, but a new dialog is created on every call. The positive button
	 * broadcasts a tab switch to position 2, limited to this app's package by setPackage.
	 */
	private void showTipDialog(){
		if(mClosedDialog == null){
			mClosedDialog = new PopTextDialog.Builder(getActivity());
			mClosedDialog.setTitle("温馨提示").setShowClose(true);
			mClosedDialog.setMessage("都开赛了，不能发表球评了，去和大家聊聊球吧");
			mClosedDialog.setPositiveButton("去聊球", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent("com.lormevio.lottery.switchtab");
					intent.putExtra("key_tab_position", 2);
					intent.setPackage(getActivity().getPackageName());
					getActivity().sendBroadcast(intent);
				}
			});
			mClosedDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		mClosedDialog.create().show();
	}

	private PopTextDialog.Builder mLoginDialog;
	
	/**
	 * Built once and reused, as in showTipDialog; the positive button opens the login screen with
	 * NEW_TASK through startActvitiyWithAnim.
	 */
	private void gotoLogin(){
		if(mLoginDialog == null){
			mLoginDialog = new PopTextDialog.Builder(getActivity());
			mLoginDialog.setTitle("温馨提示").setShowClose(true);
			mLoginDialog.setMessage(getString(R.string.debunk_gotologin));
			mLoginDialog.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActvitiyWithAnim(intent);
				}
			});
			mLoginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		mLoginDialog.create().show();
	}
	
	/**
	 * Percentages come from the counts. The FU share is the remainder, so the three shares add up
	 * to 100 before formatting. Example with 2, 1, 1: total 4, SHENG 50, PING 25, FU
	 * (1-0.5-0.25)*100 = 25. A zero FU count is set to "0" directly, because the float remainder
	 * of 1-shengPercent-pingPercent may not be exactly zero.
	 */
	private void updatePredictCount(int sheng,int ping,int fu){
		int total = sheng+ping+fu;
		mShengPredictView.setCount(sheng);
		mPingPredictView.setCount(ping);
		mFuPredictView.setCount(fu);
		if(total == 0){
			// 如果总和为0,则比例都不显示
			mShengPredictView.setPercent("0");
			mPingPredictView.setPercent("0");
			mFuPredictView.setPercent("0");
		}else{
			float shengPercent = sheng*1.0f/total;
			mShengPredictView.setPercent(Utility.formatFloat(shengPercent*100));
			float pingPercent = ping*1.0f/total;
			mPingPredictView.setPercent(Utility.formatFloat(pingPercent*100));
			if(fu == 0){
				mFuPredictView.setPercent("0");
			}else{
				mFuPredictView.setPercent(Utility.formatFloat((1-shengPercent-pingPercent)*100));
			}
		}
	}
	
	/**
	 * A null or unknown code passes null, which clears the selection on all three views.
	 */
	private void updatePredictViewByOption(String option){
		if("3".equals(option)){
			updatePredictViewOption(OPTION.SHENG);
		}else if("1".equals(option)){
			updatePredictViewOption(OPTION.PING);
		}else if("0".equals(option)){
			updatePredictViewOption(OPTION.FU);
		}else{
			updatePredictViewOption(null);
		}
	}
	
	/**
	 * The closed flag is passed along so the views can show their closed state together with the
	 * selection.
	 */
	private void updatePredictViewOption(OPTION option){
		mShengPredictView.updateViewByOption(option,isClosed);
		mPingPredictView.updateViewByOption(option,isClosed);
		mFuPredictView.updateViewByOption(option,isClosed);
	}
	
	/**
	 * Moves one vote from the old option to the new one. Example: old PING, new SHENG, counts 5,
	 * 3, 2 become 6, 2, 2. With no old option it only adds one. An unchanged or null new option
	 * leaves everything as is.
	 */
	private void dealOptionChange(OPTION oldOption,OPTION newOption){
		if(oldOption == newOption){
			return;
		}else{
			if(newOption == null){
				return;
			}
			mOption = newOption.value()+"";
			updatePredictViewByOption(mOption);
			int sheng = mShengPredictView.getCount();
			int ping = mPingPredictView.getCount();
			int fu = mFuPredictView.getCount();
			if(oldOption == null){
				// 首次预测
			}else{
				switch(oldOption){
					case SHENG:
						sheng--;
						break;
					case PING:
						ping--;
						break;
					case FU:
						fu--;
						break;
				}
			}
			switch(newOption){
			case SHENG:
				sheng++;
				break;
			case PING:
				ping++;
				break;
			case FU:
				fu++;
				break;
			}
			updatePredictCount(sheng, ping, fu);
		}
	}
	
	/**
	 * Returns null for null or any code other than "3", "1" or "0".
	 */
	private OPTION getOptionFromString(String option){
		OPTION result = null;
		if(option != null){
			if("3".equals(option)){
				result = OPTION.SHENG;
			}else if("1".equals(option)){
				result = OPTION.PING;
			}else if("0".equals(option)){
				result = OPTION.FU;
			}
		}
		return result;
	}
	
	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * main thread's Looper and can touch views directly.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded())
				return;
			switch(msg.what){
			case MSG_HEADER_INFO:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				
				// The do-while(false) blocks only scope each entry's locals.
				do{
					Integer flag = (Integer) map.get("bindflag");
					if (flag != null)
					{
						try
						{
							mBindFlag = Integer.valueOf(flag.intValue());
						} catch (NumberFormatException e)
						{
							
						}
						
					}
				}while(false);
				
				String type = (String) map.get("type");
				// Paging state is updated only for the two known load types: the footer is removed
				// when "haspage" is missing or false, and shown otherwise.
				if(LOAD_TYPE_CURRENT.equals(type) || LOAD_TYPE_MORE.equals(type)){
					Boolean haspage = (Boolean) map.get("haspage");
					if(haspage == null || haspage == false){
						// 没有更多了
						mRootFooterView.removeView(mFooterView);
					}else{
						addFooterView(false);
					}
				}
				String rid = (String) map.get("rid");
				if(!TextUtils.isEmpty(rid)){
					// Kept only when non-empty; the like request and the submission screen read
					// it.
					mRid = rid;
				}
				
				String bannerVersion = (String) map.get("bannerversion");
				// Saved with commit, so the next request sends the new version.
				if(!TextUtils.isEmpty(bannerVersion)){
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString(PREFERENCE_VERSION_KEY, bannerVersion);
					editor.commit();
				}
				
				// refresh banner
				Map<String, String> banner = (Map<String,String>) map.get("banner");
				if(banner != null){
					String bannerUrl = banner.get("url");
					String destUrl = banner.get("desturl");
					String title = banner.get("title");
					mBannerInfo = new BannerInfo();
					mBannerInfo.title = title;
					mBannerInfo.imageUrl = bannerUrl;
					mBannerInfo.destUrl = destUrl;
					mBannerInfo.destUrl = destUrl;
					updateBannerView(mBannerInfo,mBannerView);
				}
				
				// refresh rate
				String sheng = (String) map.get("shengcount");
				String ping = (String) map.get("pingcount");
				String fu = (String) map.get("fucount");
				int shengCount = 0;
				int pingCount = 0;
				int fuCount = 0;
				// If a count does not parse, it and the counts after it stay 0. Example: "5",
				// null, "2" gives 5, 0, 0, because parseInt(null) throws NumberFormatException
				// before fu is parsed.
				try{
					shengCount = Integer.parseInt(sheng);
					pingCount = Integer.parseInt(ping);
					fuCount = Integer.parseInt(fu);
				}catch(NumberFormatException e){
					Log.i(TAG, e.toString());
				}
				updatePredictCount(shengCount, pingCount, fuCount);
				
				do{
					// 截止时间
					String closed = (String) map.get("closed");
					// Any value other than "0" or "1" leaves the previous closed state unchanged.
					if("0".equals(closed)){
						isClosed = false;
					}else if("1".equals(closed)){
						isClosed = true;
					}
				}while(false);
				
				do{
					// option
					String option = (String) map.get("option");
					// An empty option does not clear a choice already shown.
					if(!TextUtils.isEmpty(option)){
						mOption = option;
						updatePredictViewByOption(mOption);
					}
				}while(false);
				
				do{
					// userid
					String userId = (String) map.get("userid");
					if(!TextUtils.isEmpty(userId)){
						mUserid = userId;
					}
				}while(false);
				
				do{
					// commentid
					String commentId = (String) map.get("lastcmtid");
					if(!TextUtils.isEmpty(commentId)){
						mCommentId = commentId;
					}
				}while(false);
				
				do{
					// Passed even when null, so the adapter's username always follows the latest
					// header.
					String username = (String) map.get("username");
					mAdapter.setUsername(username);
				}while(false);
				
				break;
			case MSG_LOAD_CURRENT_SUCCESS:
				// The user's own comments come first, then hot, then regular. mergeList never
				// returns null, so the list is always replaced, even with an empty one.
				mCommentList.stopRefresh();
				Map<String, List<MatchInfo>> data = (Map<String, List<MatchInfo>>) msg.obj;
				
				List<MatchInfo> regularList = data.get(MAP_KEY_DATA);
				List<MatchInfo> hotList = data.get(MAP_KEY_HOT_DATA);
				List<MatchInfo> userList = data.get(MAP_KEY_USER_DATA);
				// Reads isClosed as last set by header info.
				updateButtonText(userList);
				List<MatchInfo> listData = mergeList(userList, hotList, regularList);
				if(listData != null){
					mData.clear();
					mData.addAll(listData);
					mAdapter.resetData(mData);
				}
				updateEmptyState();
				break;
			case MSG_LOAD_MORE_SUCCESS:
				// Only non-empty pages are appended; the cursor for the next page comes from the
				// "lastcmtid" header entry, not from this list.
				data = (Map<String, List<MatchInfo>>) msg.obj;
				List<MatchInfo> list = data.get("key_data");
				if(list != null && list.size()>0){
					mData.addAll(list);
					mAdapter.resetData(mData);
				}
				updateEmptyState();
				break;
			case 2:
				// Failure message with a string payload; the footer is reset from its loading text
				// so the user can retry.
				mCommentList.stopRefresh();
				String errorMsg = (String) msg.obj;
				showToast(errorMsg);
				if(mFooterView != null){
					mFooterView.setText("加载更多");
				}
				updateEmptyState();
				break;
			case MSG_LIKE_FAIL:
				String error = (String) msg.obj;
				showToast(error);
				break;
			}
		}
	};
	
	/**
	 * Returns a new list in argument order; null or empty lists are skipped, so the result is
	 * never null.
	 */
	private List<MatchInfo> mergeList(List<MatchInfo> list1,List<MatchInfo> list2,List<MatchInfo> list3){
		List<MatchInfo> list = new ArrayList<MatchInfo>();
		if(list1 != null && list1.size()>0)
			list.addAll(list1);
		if(list2 != null && list2.size() > 0)
			list.addAll(list2);
		if(list3 != null && list3.size() > 0)
			list.addAll(list3);
		return list;
	}
	
	private void addHeaderView(){
		// The header is inflated without a parent, as ListView headers are added later through
		// addHeaderView.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_matchpredict_header_view, null);
		
		mShengPredictView = (MatchPredictView) mHeaderView.findViewById(R.id.shengoption);
		mPingPredictView = (MatchPredictView) mHeaderView.findViewById(R.id.pingoption);
		mFuPredictView = (MatchPredictView) mHeaderView.findViewById(R.id.fuoption);
		
		mShengPredictView.setOption(OPTION.SHENG);
		mPingPredictView.setOption(OPTION.PING);
		mFuPredictView.setOption(OPTION.FU);
		
		// One decoded bitmap is shared by all three views instead of being decoded three times.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_BG_RESOURCE);
		
		mShengPredictView.setProgressViewBgBitmap(bitmap);
		mPingPredictView.setProgressViewBgBitmap(bitmap);
		mFuPredictView.setProgressViewBgBitmap(bitmap);
		
		mShengPredictView.updateViewByOption(null,false);
		mPingPredictView.updateViewByOption(null,false);
		mFuPredictView.updateViewByOption(null,false);
		
		// Clicks on each view reach onClick with that view's id, which selects the option passed
		// to the submission screen.
		mShengPredictView.setOnClickListener(this);
		mPingPredictView.setOnClickListener(this);
		mFuPredictView.setOnClickListener(this);
		mCommentList.addHeaderView(mHeaderView);
	}
	
	private void addBannerHeaderView(){
		mBannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_matchpredict_banner_header, null);
		mCommentList.addHeaderView(mBannerHeader);
		mBannerView = (ImageView) mBannerHeader.findViewById(R.id.bannerimage);
	}
	
	/**
	 * Holds the banner fields read from header info; updateBannerView's click listener reads title
	 * and destUrl.
	 */
	private class BannerInfo{
		String destUrl;
		String title;
		String imageUrl;
	}
	
	private void updateBannerView(final BannerInfo banner,ImageView imageView){
		// Without an image URL the banner is hidden. Otherwise it loads the image, and a click
		// opens WebActivity with the banner title and destination URL.
		if(banner != null && banner.imageUrl != null){
			imageView.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadImage(imageView, banner.imageUrl, ImageOptions.createDefault());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebActivity.class);
					intent.putExtra("WEBPAGE_TITLE",banner.title);
					intent.putExtra("key_dingdan_chongzhi_wap_url", banner.destUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}else{
			imageView.setVisibility(View.GONE);
		}
	}
	
	private void addFooterView(boolean isLoading){
		// Inflated once and reused. A click starts a load-more request and shows the loading text
		// until the next header or failure message resets it.
		if(mFooterView == null){
			mFooterView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_matchpredict_footer_view, null);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doGetComment(LOAD_TYPE_MORE);
					mFooterView.setText("加载中...");
				}
			});
		}
		if(isLoading)
			mFooterView.setText("加载中...");
		else
			mFooterView.setText("加载更多");
		
		// Clearing the container first keeps exactly one footer view in it, however often this
		// runs.
		mRootFooterView.removeAllViews();
		mRootFooterView.addView(mFooterView);
	}
	
	private void updateEmptyState(){
		// Offline, the list is hidden. The empty view is shown whenever the adapter is missing or
		// has no rows.
		if(Utility.isNetworkAvailable(getActivity())){
			mCommentList.setVisibility(View.VISIBLE);
		}else{
			mCommentList.setVisibility(View.GONE);
		}
		if (mAdapter != null && !mAdapter.isEmpty()) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateButtonText(List<MatchInfo> data){
		// A closed match always gets the disabled, greyed button, whatever the list holds.
		// Otherwise the text depends on whether the first user item has any events.
		if(data == null || data.size() == 0 || isClosed){
			if(isClosed){
				mNewCommentBtn.setText("都开赛了,不能球评啦~");
				mNewCommentBtn.setTextColor(0xFFA4A4A4);
				mNewCommentBtn.setClickable(false);
				mNewCommentBtn.setBackgroundResource(R.drawable.bg_btn_newcomment_shape);
				mNewCommentBtn.setVisibility(View.VISIBLE);
			}else{
				mNewCommentBtn.setText("发表球评");
				mNewCommentBtn.setVisibility(View.VISIBLE);
			}
		}else{
			// When the user's first entry has events, the user has commented already, so the
			// button offers to add another comment.
			MatchInfo matchInfo = data.get(0);// 第一场比赛中只有自己的球评（成功登录了）
			List<BetSelectionData> subList = matchInfo.getEvents();
			if(subList != null && subList.size()>0){
				// 已经发表过球评了
				mNewCommentBtn.setText("追加球评");
				mNewCommentBtn.setVisibility(View.VISIBLE);
			}else{
				mNewCommentBtn.setText("发表球评");
				mNewCommentBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showBindDialog(String message){
		// The cached dialog is dropped on every call, so each one is rebuilt with the current
		// message.
		mBindDialog = null;
		if(mBindDialog == null){
			PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
			builder.setTitle("温馨提示").setShowClose(false);
			builder.setMessage(message);
			builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(getActivity(), AccountSecurityActivity.class);
					getActivity().startActivity(intent);
					// The reload on return picks up the new bind flag from the next header info.
					needRefresh = true;
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mBindDialog = builder.create();
		}
		mBindDialog.show();
	}
}
