package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.jalvatia.plugin.model.BetOrder;
import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TouzhuBeiDanActivity extends BaseActivity implements View.OnClickListener,
		BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
		GuoguanStylePopuWindow.GuoguanStyleChange {

	private ArrayList<String> mOffsaleData;
	private String mLotteryType;
	private Button mMatchAdd;
	private TextView mGuoguan;
	private EditText mBeishuView;
	private ProgressBar mProgressbar;
	private TextView mMuitliHint;

	private int mPrice;
	private int mBeishu = 1;
	private int mMinBeishu = 1;
	private String touzhuCode;

	private Thread computeThread;

	private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter;
	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	private String mSelectedGuoguan  = "1串1";

	private GuoguanStylePopuWindow stylePopuWindow;
	public static String  mPid;
	public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();
	public static int mMultiPosition = -1;

	private boolean mGuoguanSet = false;
	private boolean mGuoguanShowing = false;
	private StatusCheckType mStatusCheckType;

	private static String[][] BJDC_DUOCHUAN;
	private static String[][] BJDC_GUOGUAN;


	private void forcastMoney(String playType, String code, BetOrder order) {
		if (TextUtils.isEmpty(playType)) {
		}
	}

	/**
	 * Dan picks are in every combination, so the max is the dan SP product times the summed
	 * products of the other SPs taken (passCount - dan count) at a time. Example: dan 2.0 and
	 * others 1.5, 3.0 with passCount 2 gives 2.0 × (1.5 + 3.0) = 9.0. Any exception sends no
	 * message.
	 */
	private void calSingleAwardMoney(ArrayList<Float> maxSps, int passCount, int betCount) {
		if (maxSps != null) {
			try {
				ArrayList<Float> danMaxSps = mTouzhuAdapter.getDanMaxSps();
				// This is a copy, so the removals below leave maxSps untouched.
				ArrayList<Float> maxSpsWithoutDan = new ArrayList<Float>();
				for (int i = 0; i < maxSps.size(); i++) {
					maxSpsWithoutDan.add(maxSps.get(i));
				}
				float danProduct = 1.0F;
				for (int i = 0; i < danMaxSps.size(); i++) {
					danProduct *= danMaxSps.get(i);
					// This removes by Float value, not index, so with equal SPs only the first
					// equal entry goes.
					maxSpsWithoutDan.remove(danMaxSps.get(i));
				}
				double maxMoney = 0.0 + (float) (danProduct
						* Utility.sumOfCombinationProducts((List) maxSpsWithoutDan, passCount - danMaxSps.size()));

				ArrayList<Float> danMinSps = mTouzhuAdapter.getDanMinSps();
				double minMoney = 1.0;
				// With fewer passes than dan picks, only the first passCount dan minimums count.
				// Otherwise all dan minimums are used, plus the first remaining non-dan minimums.
				if (passCount < danMinSps.size()) {
					for (int i = 0; i < passCount && i < danMinSps.size(); i++) {
						minMoney *= danMinSps.get(i);
					}
				} else {
					for (int i = 0; i < danMinSps.size(); i++) {
						minMoney *= danMinSps.get(i);
					}
					ArrayList<Float> minSpsWithOutDan = mTouzhuAdapter.getMinSpsWithOutDan();
					for (int i = 0; i < passCount - danMinSps.size() && i < minSpsWithOutDan.size(); i++) {
						minMoney *= minSpsWithOutDan.get(i);
					}
				}
				DecimalFormat format = new DecimalFormat("#.00");
				Message message = Message.obtain();
				message.what = 0;
				// The award is the SP product × 0.65 × 2 × multiple. Example: min product 3.0 at
				// multiple 1 gives 3.0 × 0.65 × 2 = 3.90.
				double minAward = minMoney * 0.65;
				double maxAward = maxMoney * 0.65;
				// shows a range only when the minimum award is above 1
				if (minAward > 1.0) {
					message.obj = format.format(minAward * 2.0 * mBeishu) + "~"
							+ format.format(maxAward * 2.0 * mBeishu) + "元";
				} else {
					message.obj = format.format(maxAward * 2.0 * mBeishu) + "元";
				}
				mHandler.sendMessage(message);
			} catch (Exception e) {
			}
		}
	}

	private void calSingleChoiceAwardMoney(ArrayList<Float> maxSps, int passCount) {
		if (maxSps != null) {
			ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
			double minMoney = 1.0;
			for (int i = 0; i < minSps.size(); i++) {
				minMoney *= minSps.get(i);
			}
			// maxMoney already includes × 2 × mBeishu here, so only 0.65 is applied to it below.
			// The min side takes the product of every min SP.
			double maxMoney = Utility.sumOfCombinationProducts((List) maxSps, maxSps.size()) * 2.0 * mBeishu;
			DecimalFormat format = new DecimalFormat("#.00");
			Message message = Message.obtain();
			message.what = 0;
			message.obj = format.format(minMoney * 0.65 * 2.0 * mBeishu) + "~"
					+ format.format(maxMoney * 0.65) + "元";
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Uses the first matchCount values of minSps when it has at least that many. Otherwise it uses
	 * all of minSps and fills up from the front of allSps. Example: minSps {1.2}, allSps {1.5,
	 * 2.0}, matchCount 2 gives 1.2 × 1.5 = 1.8.
	 */
	private double getMinMonye(ArrayList<Float> minSps, ArrayList<Float> allSps, int matchCount){
		double result=1;
		if(minSps.size()>matchCount-1){
			for(int i=0;i<matchCount;i++){
				result *= minSps.get(i);
			}
		}else{
			for(int i=0;i<minSps.size();i++){
				result*=minSps.get(i);
			}
			for(int i=0;i<matchCount-minSps.size()&&i<allSps.size();i++){
				result*=allSps.get(i);
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while the pass-type popup is marked as showing.
		if(mGuoguanShowing){
			return ;
		}
		super.onBackPressed(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These fields are static and outlive this instance, so the next screen would otherwise
		// start with stale popup selections.
		mFreePositions.clear();
		mMultiPosition = -1;
		if (mCloaseReceiver != null)
			unregisterReceiver(mCloaseReceiver);
		if (computeThread != null && computeThread.isAlive()) {
			computeThread.interrupt();
			computeThread = null;
		}

		if (mHandler != null)
			mHandler.clear();

	}
	
	
	/**
	 * 当比赛的场次发生变化时
	 * 
	 * @param currentMatchCount
	 * @param dragedMatchCount
	 */
	@Override
	public void matchCountChange(int currentMatchCount, int dragedMatchCount) {
		mMatchAdd.setText("添加赛事(已选" + currentMatchCount + "场)");
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		boolean tipWrongGuoguan = false;
		String oldGuoguan = mSelectedGuoguan;
		// This may already set mSelectedGuoguan to "单关" or "1串1" for one or zero matches before
		// the checks below.
		this.resetGuoguanData();
		// When matches were added, or the selection is "1串1", the current pass types stay valid
		// and only the display is refreshed.
		if(currentMatchCount>=dragedMatchCount||"1串1".equals(mSelectedGuoguan)){
			this.setGuoguanText();
			this.setGuoGuan();
			return ;
		}
		String []sps = mSelectedGuoguan.split(",");
		ArrayList<String> mPassTypeList = new ArrayList<String>();
		// Keeps only the pass types whose leading count fits the current matches. Example:
		// "2串1,4串1" with 3 matches becomes "2串1".
		for(final String sp : sps){
			if(sp.equals("单关") && currentMatchCount >= 1){
				mPassTypeList.add(sp);
				continue;
			}
			int index = sp.indexOf("串");
			if(index == -1){
				// An entry without "串" stops here, and the text and bet count are not refreshed.
				return ;
			}
			String number = sp.substring(0, index);
			try{
				int currentCount = Integer.parseInt(number);
				if(currentCount <= currentMatchCount){
					mPassTypeList.add(sp);
				}
			}catch (NumberFormatException e) {}
		}

		StringBuilder builder = new StringBuilder();
		for(int i = 0 ; i < mPassTypeList.size(); i++){
			String temp = mPassTypeList.get(i);
			if(i == 0){
				builder.append(temp);
				continue;
			}
			builder.append("," + temp);
		}
		String result = builder.toString();
		if(result.length() > 0){
			mSelectedGuoguan = result;
		}else{

			// When nothing survives the filter, the selection falls back to "1串1".
			mSelectedGuoguan = "1串1";
		}
		if(!oldGuoguan.equals(mSelectedGuoguan)){
			tipWrongGuoguan = true;
		}
		if(tipWrongGuoguan)
			showToast("过关方式已发生变化");
		this.setGuoguanText();
		this.setGuoGuan();
	}

	private void resetGuoguanData(){
		if(mTouzhuAdapter != null && stylePopuWindow != null){
			int currentCount = mTouzhuAdapter.getSelectedMatches();
			if(currentCount == 1){
				mFreePositions.clear();
				mMultiPosition = -1;
				mFreePositions.add(0);
				mSelectedGuoguan = "单关";
				stylePopuWindow.resetData(new String[]{"单关"}, new String[]{}, mFreePositions, mMultiPosition);
			}else{
				int count = mTouzhuAdapter.getSelectedMatches();
				if(count < 1){
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "1串1";

					stylePopuWindow.resetData(new String[]{}, new String[]{}, mFreePositions, mMultiPosition);
					showToast(this.getString(R.string.bd_touzhu_atleaset));
					return ;
				}

				// count is at least 2 here, so count - 2 is a valid start index. Each play caps
				// the count at its own limit: case 0 caps only the multi-pass table at 6, and case
				// 1 caps both at 3. Other pos values leave the popup unchanged.
				switch(BdBuycenterFragment.pos){
					case 0: {
						int duoChuanCount = count;
						if(duoChuanCount > 6){
							duoChuanCount = 6;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[duoChuanCount -2], mFreePositions, mMultiPosition);
						break;
					}
					case 1:
						if(count > 3){
							count = 3;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
					case 2:
						if(count > 6){
							count = 6;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
					case 3:
					case 4:
						if(count > 6){
							count = 6;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
				}

			}
		}
	}

	
	
	/**
	 * 胆中的球有的进行过添加和删除
	 */
	@Override
	public void onDanSet() {
		this.setGuoGuan();
	}

	@Override
	public void onContentChange() {
		this.setGuoGuan();
	}

	@Override
	public void ChoiceCallBack(int position, int type, String desc) {

	}

	private void refreshMuitliGuoguanHint(TextView guoguanText, String guoguanHint) {
		// Only the null check applies to guoguanText; the hint itself goes to mMuitliHint.
		if (guoguanText == null || TextUtils.isEmpty(guoguanHint))
			return;

		if (TextUtils.isEmpty(guoguanHint))
			return;
		
		mMuitliHint.setText(guoguanHint);
	}

	// 胆拖过关方式发生变化
	@Override
	public void changeMuitliChuan(String mGuoguanCount) {
		if (!TextUtils.isEmpty(mGuoguanCount)) {
			mSelectedGuoguan = mGuoguanCount;
			setGuoguanText();
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.touzhu_edit_qi:
		case R.id.iv_touzhu_edit_qi:
			switchGuoguan();
			break;
		case R.id.beishu1:
			mBeishuView.setText(String.valueOf(5));
			break;
		case R.id.beishu2:
			mBeishuView.setText(String.valueOf(10));
			break;
		case R.id.beishu3:
			mBeishuView.setText(String.valueOf(20));
			break;
		case R.id.beishu4:
			mBeishuView.setText(String.valueOf(50));
			break;
		case R.id.touzhu_confirm:
			// The checks run in order: pass type chosen, at least one match, valid multiple,
			// network, no count in progress, lottery still on sale.
			if (!mGuoguanSet) {
				showToast(getString(R.string.guoguan_tip));
				showGuoguan();
				return;
			}

			if(mTouzhuAdapter.getSelectedMatches() < 1){
				showToast(this.getString(R.string.bd_touzhu_atleaset));
				return ;
			}

			if (dealBeforConfirm())
				return;
			if (!Utility.isNetworkAvailable(this)) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			// A visible progress bar means the bet count is still being computed, so an order now
			// would use stale numbers.
			if (mProgressbar.isShown()) {
				showToast("请稍等，正在计算注数");
				break;
			}
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					&& mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				break;
			}
			// Records which button started the request, so the response can continue the matching
			// flow.
			mStatusCheckType = StatusCheckType.TouZhu;
			OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "3");
			showLoadingProgress();
			break;
		case R.id.touzhu_hemai_btn:
			if (!mGuoguanSet) {
				showToast(getString(R.string.guoguan_tip));
				showGuoguan();
				return;
			}
			if(mTouzhuAdapter.getSelectedMatches() < 1){
				showToast(this.getString(R.string.bd_touzhu_atleaset));
				return ;
			}

			if (!Utility.isNetworkAvailable(this)) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			if (mProgressbar.isShown()) {
				showToast("请稍等，正在计算注数");
				break;
			}
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					&& mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				break;
			}
			mStatusCheckType = StatusCheckType.Hemai;
			OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "1");
			showLoadingProgress();
			break;
		case R.id.match_add:
			// Writes the current selection back into the buy-center statics before closing, so the
			// match list reopens with it.
			BdBuycenterFragment.mSelectedMatches.clear();
			BdBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
			BdBuycenterFragment.mSelectedMatchesID.clear();
			BdBuycenterFragment.mSelectedMatchesID.putAll(mTouzhuAdapter.getSelectedIds());
			BdBuycenterFragment.isMatchChanedByUser = true;
			finish();
			break;
		case R.id.touzhu_xieyi_title:
			Intent intent = new Intent(this, TouzhuXieyiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", AppConfig.getInstance(this)
					.getRechargeChannelUrl());
			startActivity(intent);
			break;
		case R.id.commen_header_back:
			finish();
			break;
		}

	}
	
	/**
	 * Returns true, and resets the field to mMinBeishu, when the multiple is empty, "0" or below
	 * the minimum. The caller then aborts the confirm.
	 */
	private boolean dealBeforConfirm(){
		if (!TextUtils.isEmpty(mBeishuView.getText())
				&& !"0".equals(mBeishuView.getText().toString())) {
			if (Integer.valueOf(mBeishuView.getText().toString()) < mMinBeishu) {
				showToast("亲，最少输入" + mMinBeishu);
				mBeishuView.setText(String.valueOf(mMinBeishu));
				mBeishuView.setSelection(mBeishuView.length());
				return true;
			}
		} else {
			showToast("亲，最少输入" + mMinBeishu);
			mBeishuView.setText(String.valueOf(mMinBeishu));
			mBeishuView.setSelection(mBeishuView.length());
			return true;
		}
		return false;
	}

	private void gotoTouzhu(){
		boolean toLogin = false;
		Intent intent = new Intent();
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
		intent.putExtra("jingcai_touzhu_info", touzhuCode);
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		// mPrice is per single multiple at 2 per bet. Example: mPrice 12 is 6 bets, and multiple 5
		// makes a total of 60.
		intent.putExtra("touzhu_total_price", mBeishu * mPrice);
		intent.putExtra("touzhu_total_zhu", mPrice/2);
		intent.putExtra("key_dingdan_title", "自购-支付");
		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		intent.putExtra("key_dingdan_source", 20);
		intent.putExtra("key_current_pid", mPid);
		// An empty AtlAppId sends the user to login instead of payment.
		if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
			intent.setClass(this, DingDanActivity.class);
		} else {
			toLogin = true;
			intent.putExtra("login_source", 20);
			intent.setClass(this, NewLoginActivity.class);
		}
		if (toLogin) {
			StartActvitiyWithAnim(intent);
		} else {
			startActivity(intent);
		}
	}
	
	private void gotoHemai(){
		Intent hemai = new Intent(this, CreateHemaiActivity.class);
		hemai.putExtra("key_is_jingcai", true);
		hemai.putExtra("jingcai_play_info", mGuoguan.getText()
				.toString());
		hemai.putExtra("jingcai_touzhu_info", touzhuCode);
		hemai.putExtra("key_type", mLotteryType);
		hemai.putExtra("touzhu_total_bei", String
				.valueOf(mBeishu));
		hemai.putExtra("touzhu_total_price", mBeishu * mPrice);
		hemai.putExtra("touzhu_total_zhu", mPrice / 2);
		hemai.putExtra("key_dingdan_title", "合买-支付");
		hemai.putExtra("touzhu_zhuijia", false);
		hemai.putExtra("touzhu_total_qi", 1);
		hemai.putExtra("key_dingdan_source", 22);
		hemai.putExtra("key_current_pid", mPid);
		startActivity(hemai);
	}

	public void switchGuoguan() {
		showGuoguan();
	}

	private void showGuoguan(){
		Utility.hideSoftInput(this, mBeishuView);
		stylePopuWindow.show(mFreePositions, mMultiPosition);
		mGuoguanShowing = true;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// This is the same write-back as the add-match button, so leaving by the back key
				// keeps the selection too.
				BdBuycenterFragment.mSelectedMatches.clear();
				BdBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				BdBuycenterFragment.mSelectedMatchesID.clear();
				BdBuycenterFragment.mSelectedMatchesID.putAll(mTouzhuAdapter.getSelectedIds());
				BdBuycenterFragment.isMatchChanedByUser = true;
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void doCancel() {
		// Pushes this screen's last confirmed positions back into the popup's static state, so a
		// cancel shows them again.
		GuoguanStylePopuWindow.mMultiPosition = mMultiPosition;
		GuoguanStylePopuWindow.mFreePositions.addAll(mFreePositions);
		stylePopuWindow.notifyDataSetChanged();
	}

	@Override
	public void doConfirm(int multiPosition, int freePositionSize, String value) {
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+multiPosition);
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+freePositionSize);
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+value);
		// The popup keeps its choice in statics, and these are copied into this screen's own
		// copies before the pass type is applied.
		mMultiPosition = GuoguanStylePopuWindow.mMultiPosition;
		mFreePositions.clear();
		mFreePositions.addAll(GuoguanStylePopuWindow.mFreePositions);
		mSelectedGuoguan = value;
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		this.setGuoguanText();
		setGuoGuan();
	}

	private enum StatusCheckType{
		Hemai,
		TouZhu
	}

	class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.lormevio.lottery.closeactivity".equals(action)) {
				BdBuycenterFragment.isMatchChaned = true;
				finish();
			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int level = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(level);
			}
		}
	}
}
