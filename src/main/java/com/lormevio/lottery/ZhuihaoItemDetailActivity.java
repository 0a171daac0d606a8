/*
 * Screen for one plan, identified by the intent extras, that lists its per-period rows and offers
 * stop and delete actions through an options menu. onCreate reads the extras and starts the first
 * query. Every network reply comes back to mHandler as a numbered message. Message 56 runs
 * showDetailMsg, which builds detailAdapter and decides which entries the shared menus list holds.
 * The adapter's callback pages further through binding(true), driven by the mPageInfo stats from
 * message 58 and the rows appended by message 57. Stop and delete replies arrive as messages 26
 * and 102, and both of those paths use state that showDetailMsg sets up.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ZhuihaoItemDetailAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryStats;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.PidBidRequest;
import com.lormevio.net.ZidGidRequest;
import com.lormevio.net.ZhuiHaoDetailParser;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class ZhuihaoItemDetailActivity extends BaseActivity implements View.OnClickListener, ZhuihaoItemDetailAdapter.ZhuihaoMingxiChange, LormevioOptionMenu.OptionMenuSelectedCallbak {

	private static final String TAG = "ZhuihaoItemDetailActivity";
	private static final boolean DEBUG = false;

	private String mGid;
	private String mHid;
	private String mTotalQi;

	private String mState;
	private String mTotalMoney;
	private String mDid;

	private ListView mListView;

	private ProgressDialog mProgressDialog;
	private ZhuiHaoDetailParser mDoGetZhItemThread;

	private ZidGidRequest mDoCancelThread;
	private TextView mStopZhuihaoView;

	private ZhuihaoItemDetailAdapter detailAdapter;
	private boolean mIsTaocan = false; // 是否是套餐

	private TextView mTopMsg;
	
	public static final String ZHUIHAOITEM_GID = "key_gid";
	public static final String ZHUIHAOITEM_HID = "key_hid";
	public static final String ZHUIHAOITEM_TOTAL_QI = "key_total_qi";
	public static final String ZHUIHAOITEM_STATE = "key_state";
	public static final String ZHUIHAOITEM_TOTAL_MONEY = "key_total_money";
	public static final String ZHUIHAOITEM_DID = "key_did";
	public static final String ZHUIHAO_DETAIL_SOURCE = "key_detail_source";
	
	private PidBidRequest mDelThread;
	
	//订单数据全部
	private ArrayList<ZhuihaoItemDetailInfo> mInfoList;
	
	private LotteryStats mPageInfo;
	
	private LormevioOptionMenu mFilterMenu;
	private View mOptionView;
	
	/**
	 * Options-menu entries, each matched to its menu row by its display text.
	 */
	public static enum ZhuiHaoExtraMenu {
		TingzhiZhuihao("停止追号",0),ShanchuJilu("删除追号记录",1);
		private String mDesc; //描述信息
		private int mIdx; //索引
		private ZhuiHaoExtraMenu(String desc,int idx) {
			mDesc = desc;
			mIdx = idx;
		}
		public String getDesc() {
			return mDesc;
		}
		
		public int getIdx(){
			return mIdx;
		}
		
		/**
		 * Returns null when no entry has exactly this text.
		 */
		public static ZhuiHaoExtraMenu getMenuByDesc(String desc) {
			ZhuiHaoExtraMenu[] values = values();
			for (ZhuiHaoExtraMenu value : values) {
				if(value.mDesc.equals(desc)) return value;
			}
			return null;
		}
		
		/**
		 * Returns the texts of all entries in declaration order, whichever entry it is called on.
		 */
		public String[] getMenus() {
			ZhuiHaoExtraMenu[] values = values();
			String[] menus = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				menus[i] = values[i].mDesc;
			}
			return menus;
		}
	}
	
	private View mBuyagainfooter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_zhuihao_item_detail);

		mProgressDialog = Utility.createProgressDialog(this);
		// Cancelable, so the user can dismiss the spinner while a request is still running.
		mProgressDialog.setCancelable(true);

		// The launching intent must supply these keys; any key it leaves out makes the matching
		// field null.
		Bundle extras = getIntent().getExtras();

		mGid = extras.getString(ZHUIHAOITEM_GID);
		mHid = extras.getString(ZHUIHAOITEM_HID);
		mDid = extras.getString(ZHUIHAOITEM_DID);
		mTotalQi = extras.getString(ZHUIHAOITEM_TOTAL_QI);
		mState = extras.getString(ZHUIHAOITEM_STATE);
		mTotalMoney = extras.getString(ZHUIHAOITEM_TOTAL_MONEY);

		// label_center works as the back control, since clicking it finishes the activity.
		// showDetailMsg later replaces its text with the screen title.
		TextView leftBtn = (TextView) findViewById(R.id.label_center);
		leftBtn.setText("详情");
		findViewById(R.id.label_center).setOnClickListener(this);
		
		// Gets its text and this click listener in showDetailMsg only when the plan can still be
		// stopped. It is hidden after a successful stop.
		mStopZhuihaoView = (TextView) findViewById(R.id.label_right);

		mListView = (ListView) findViewById(R.id.zhuihao_detail_msg);
		mTopMsg = (TextView) findViewById(R.id.zhuihao_detail_topmsg);
		// Holds empty stats until message 58 replaces it. The adapter receives this object, and
		// binding(true) uses it to compute the next page index.
		mPageInfo = new LotteryStats();
		
		// The first query passes false, so it sends an empty index.
		binding(false);
		// The menu starts with no rows; refreshMenu fills it once the reply arrives.
		mFilterMenu = new LormevioOptionMenu(this, new String[]{},this);
		mOptionView = findViewById(R.id.header_option);
		mOptionView.setOnClickListener(this);
		mOptionView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.dingdan_detail_btn:
		{
			if(mInfoList != null && mInfoList.size() > 0){
				ZhuihaoItemDetailInfo zhuihaoItemDetailInfo = mInfoList.get(0);
				
			}
		}
			break;
		case R.id.label_right:
			mProgressDialog.show();
			bindingCancle();
			break;
		case R.id.header_option: 
			mFilterMenu.showMenu(v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog's window from outliving the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies that arrive after the activity reports it has stopped are dropped without
			// touching the UI.
			if (isStop())
				return;

			switch (msg.what) {
			case 24:// 查询无结果
				mProgressDialog.dismiss();
				showToast("未获取到追号详情订单信息");
				break;
			case 56:// 追号详情查询成功
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Only a non-empty list is shown; an empty list leaves the screen unchanged.
				@SuppressWarnings("unchecked")
				ArrayList<ZhuihaoItemDetailInfo> data = (ArrayList<ZhuihaoItemDetailInfo>) msg.obj;
				if(data.size() >= 1)
					showDetailMsg(data);
				break;
			// Shows the reply's text unless it is empty or the literal "null", in which case a
			// generic message is shown instead.
			case 1:
			case 2:
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					}else{
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			case 27:// 没有获取到网络信息
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			// Only updates mState, which showDetailMsg reads later; the spinner stays up.
			case 3:
				if (msg.obj != null) {
					mState = msg.obj.toString().trim();
				}
				break;
			case 26: {
				mProgressDialog.dismiss();
				// String.valueOf turns a null obj into "null", which matches none of the codes and
				// ends in the generic failure dialog.
				String resString = String.valueOf(msg.obj);
				if (TextUtils.isEmpty(resString)) {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
					return;
				}
				// On "0" the plan has stopped, so the stop entry gives way to the delete entry.
				// The adapter's status text is overwritten, and UserCenterFragment is flagged to
				// refresh.
				if (resString.equals("0")) {
					TwoButtonDialog.Builder mBuilder = new TwoButtonDialog.Builder(ZhuihaoItemDetailActivity.this);
					mBuilder.setTitle("操作成功");
					mBuilder.setMessage("此追号方案已停止");
					mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					mBuilder.create().show();
					mStopZhuihaoView.setVisibility(View.GONE);
					// For a running plan, showDetailMsg left [TingzhiZhuihao] in the list, so this
					// swap leaves [ShanchuJilu].
					menus.remove(ZhuiHaoExtraMenu.TingzhiZhuihao);
					menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
					refreshMenu(menus);
					detailAdapter.setZhuangtaiInfo("用户手动停止");
					UserCenterFragment.needRefresh = true;
				} else if (resString.equals("1")) {
					touzhuFailedDialog("取消追号失败", "账户已禁用");
				} else if (resString.equals("1010")) {
					touzhuFailedDialog("取消追号失败", "账户不存在");
				} else if (resString.equals("1011")) {
					touzhuFailedDialog("取消追号失败", "密码不正确");
				} else if (resString.equals("-1")) {
					touzhuFailedDialog("取消追号失败", "您好,没有可停止的期次");
				} else {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
				}
				break;
			}
			case 102:// 台账标示逻辑删除成功
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				// Tells any listening screen to reload its records before this one closes.
				sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
				finish();
				break;
			case 10000:// AR请求验证失败
				mProgressDialog.dismiss();
				// Calls clearAtl on the stored config before showing the server text, or the
				// re-login string when that text is empty or "null".
				AppConfig.getInstance(ZhuihaoItemDetailActivity.this).clearAtl();
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					}else{
						showToast(getString(R.string.login_again));
					}
				}
				break;
			// Message 58 only stores the stats; message 57 pushes them into the adapter and
			// appends the rows. For the adapter to see the new stats, 58 has to be handled before
			// 57.
			case 58:
				updatePageInfo((LotteryStats)msg.obj);
				break;
			case 57:// 历史台账信息
				detailAdapter.updatePageinfo(mPageInfo);
				detailAdapter.loadMingxiMore((ArrayList)msg.obj);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 单个追号详情
	 * 
	 * @param infos
	 */
	private void showDetailMsg(ArrayList<ZhuihaoItemDetailInfo> infos) {
		// Cleared before the copy, so each reply replaces the earlier rows rather than adding to
		// them.
		if(mInfoList == null){
			mInfoList = new ArrayList<ZhuihaoItemDetailInfo>();
		}
		mInfoList.clear();
		mInfoList.addAll(infos);

		findViewById(R.id.zhuihao_detail_bottomline).setVisibility(View.VISIBLE);

		// The first row supplies the header, plan type, selection type, codes and source for the
		// whole screen.
		ZhuihaoItemDetailInfo zhuihaoItemDetailInfo = infos.get(0);

		menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
		mTopMsg.setText(LotteryLookup.getPlayName(mGid) + " " + zhuihaoItemDetailInfo.getStartDate() + "发起");

		mStopZhuihaoView.setVisibility(View.GONE);
		// Type "1" is a package: stopping is never offered, and only the delete entry remains.
		if (!TextUtils.isEmpty(zhuihaoItemDetailInfo.getZhuihaoType()) && zhuihaoItemDetailInfo.getZhuihaoType().equals("1")) {
			mIsTaocan = true;

			menus.remove(ZhuiHaoExtraMenu.TingzhiZhuihao);
			if (!menus.contains(ZhuiHaoExtraMenu.ShanchuJilu))
				menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
			((TextView) findViewById(R.id.label_center)).setText("套餐详情");
		} else {
			// For other types, any state other than the three finished labels counts as running.
			// Running swaps delete for stop; for example, "已完成" keeps [ShanchuJilu].
			mIsTaocan = false;
			((TextView) findViewById(R.id.label_center)).setText("追号详情");
			// only a running plan can be stopped
			if (!mState.equals("已完成") && !mState.equals("用户手动停止") && !mState.equals("中奖停止")) {
				mStopZhuihaoView.setText("停止追号");
				mStopZhuihaoView.setOnClickListener(this);
				menus.remove(ZhuiHaoExtraMenu.ShanchuJilu);
				menus.add(ZhuiHaoExtraMenu.TingzhiZhuihao);
			}
		}
		refreshMenu(menus);
		// The header texts passed to the adapter are the plan id, the period count, the state and
		// the first row's getZhongjiangStop value. For example, a package with checkType "1" and
		// mTotalQi "10" gets "机选10期".
		String[] messages = new String[4];
		messages[0] = mHid;
		String checkType = zhuihaoItemDetailInfo.getSelectType();
		if (mIsTaocan) {
			if (!TextUtils.isEmpty(checkType) && checkType.equals("1"))
				messages[1] = "机选" + mTotalQi + "期";
			else
				messages[1] = "自选" + mTotalQi + "期";
		} else {
			messages[1] = mTotalQi + "期";
		}
		messages[2] = mState;
		messages[3] = zhuihaoItemDetailInfo.getZhongjiangStop();
		// The first row's codes are parsed against mGid into the records the adapter shows.
		ArrayList<LotteryRecord> duiplateCode = PriceUtil.parseRecords(zhuihaoItemDetailInfo.getCodes(), mGid);
		detailAdapter = new ZhuihaoItemDetailAdapter(this, messages, 5, duiplateCode, infos, mGid, mIsTaocan,mPageInfo,zhuihaoItemDetailInfo.getSource(),this);

		// The footer is hidden when the source is "9" and shown otherwise. It is skipped while the
		// footer is null.
		if(mBuyagainfooter != null){
			if("9".equals(zhuihaoItemDetailInfo.getSource())){
				mBuyagainfooter.setVisibility(View.GONE);
			}else{
				mBuyagainfooter.setVisibility(View.VISIBLE);
			}
		}
		
		mListView.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * 追号失败提醒对话框
	 * 
	 * @param error
	 * @param reason
	 */
	private void touzhuFailedDialog(String error, String reason) {
		TwoButtonDialog.Builder mBuilder = new TwoButtonDialog.Builder(this);
		mBuilder.setTitle(error);
		mBuilder.setMessage(reason);
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}

	/**
	 * 开始查询追号详情
	 */
	private void binding(boolean isSwitch) {
		// Keeps one query in flight. A previous query that needs auth is completed and dropped
		// before a new one is built.
		if (mDoGetZhItemThread != null && mDoGetZhItemThread.isRunning()) {
			return;
		} else if (mDoGetZhItemThread != null && mDoGetZhItemThread.needsAuth()) {
			mDoGetZhItemThread.onComplete();
			mDoGetZhItemThread = null;
		}
		// The first load sends an empty index. Paging sends getFailCount()+1; for example, 2 gives
		// "3".
		String index = "";
		if(isSwitch){
			index = ""+(mPageInfo.getFailCount()+1);
		}
		
		String url = AppConfig.getInstance(this).getQueryRecordUrl();
		mDoGetZhItemThread = new ZhuiHaoDetailParser(this, mHandler, url, mGid, mHid, index, isSwitch, "44", mTotalMoney);
		mDoGetZhItemThread.register2();
	}

	/**
	 * 开始取消追号
	 */
	private void bindingCancle() {
		// Keeps one cancel request in flight and completes any finished one before replacing it.
		// Its reply arrives as message 26.
		if (mDoCancelThread != null && mDoCancelThread.isRunning()) {
			return;
		} else if (mDoCancelThread != null) {
			mDoCancelThread.onComplete();
			mDoCancelThread = null;
		}
		String requestUrl = AppConfig.getInstance(this).getZcancelUrl();
		mDoCancelThread = new ZidGidRequest(this, mHandler, requestUrl, mGid, mHid);
		mDoCancelThread.register2();
	}
	
	/**
	 * 更新页面数据信息
	 * @param newInfo
	 */
	private void updatePageInfo(LotteryStats newInfo){
		// A null update is ignored. Otherwise mTotalQi becomes the okCount text, which the next
		// showDetailMsg uses for its period line.
		if(newInfo != null){
			mPageInfo = newInfo;
			if(mPageInfo != null){
				mTotalQi = ""+mPageInfo.getOkCount();
			}
		}
	}

	/**
	 * Same single-request rule as bindingCancle. Success arrives as message 102, which closes the
	 * screen.
	 */
	private void deleteDingdan() {
		if (mDelThread != null && mDelThread.isRunning()) {
			return;
		} else if (mDelThread != null) {
			mDelThread.onComplete();
			mDelThread = null;
		}
		String requestUrl = AppConfig.getInstance(this).getHideZhDetailUrl();
		mDelThread = new PidBidRequest(this, mHandler, requestUrl, mHid,mGid,mDid,true);
		mDelThread.register2();
	}
	
	/**
	 * 追号记录变更监听和查询历史台账信息
	 */
	@Override
	public void callBackMingxiChange() {
			// Called by the adapter when it wants more rows; loads the next page using the current
			// mPageInfo.
			binding(true);
	}
	
	/**
	 * Shared by showDetailMsg, the message 26 branch and refreshMenu; the order of its entries is
	 * the order the menu rows appear in.
	 */
	ArrayList<ZhuiHaoExtraMenu> menus = new ArrayList<ZhuiHaoExtraMenu>(2);
	/**
	 * 刷新下拉菜单数据
	 */
	private void refreshMenu(ArrayList<ZhuiHaoExtraMenu> menus){
		String[] menuValues = new String[menus.size()];
		for(int i=0;i<menuValues.length;i++){
			menuValues[i] = menus.get(i).getDesc();
		}
		mFilterMenu.resetData(menuValues);
		mOptionView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onOptionMenuSelected(int idx) {
		// The tapped index is mapped back to an entry through the row's text, so the rows must
		// hold the exact texts from ZhiFuData-independent enum descriptions.
		ZhuiHaoExtraMenu extraMenu = ZhuiHaoExtraMenu.getMenuByDesc(mFilterMenu.getCategories()[idx]);
		switch (extraMenu) {
		case TingzhiZhuihao:
			mProgressDialog.show();
			bindingCancle();
			break;
		case ShanchuJilu:
		{
			TwoButtonDialog.Builder mBuilder = new TwoButtonDialog.Builder(ZhuihaoItemDetailActivity.this);
			mBuilder.setTitle("温馨提示");
			mBuilder.setMessage("记录删除后无法恢复,您确认要删除吗?");
			mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Deletion starts only after the user confirms, and the spinner shows while the
			// request runs.
			mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteDingdan();
					mProgressDialog.show();
				}
			});
			mBuilder.create().show();
			break;
		}
		}
	}
}
