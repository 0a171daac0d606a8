/*
 * Shows the user's saved, not-yet-submitted lottery bets as a list, newest record first, and lets
 * each row be deleted or reopened in its bet-entry screen. getView maps each list position to a
 * data index counted from the end of mData, formats the numbers, play name and cost by the
 * record's game code, and wires the delete and row listeners. Deleting removes the record from the
 * LotteryRecordControl store and from mData, then fires the LotteryDelete callback so the owner
 * can react. Row clicks go through gotoGouCaiPage, which picks the target activity from the
 * adapter's lottery type rather than from the record's own gid.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.Arrange5Activity;
import com.lormevio.lottery.BigLotteryActivity;
import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.DcBuyFragment;
import com.lormevio.lottery.DoubleChromosphereActivity;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.HappyPoker3Activity;
import com.lormevio.lottery.KuaiThreeActivity;
import com.lormevio.lottery.QiLeCaiLotteryActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.SevenStarActivity;
import com.lormevio.lottery.ThreeDActivity;
import com.lormevio.ui.TouzhuItemView;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.PriceUtil;

import java.util.ArrayList;

public class LotteryTouzhuAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryTouzhuAdapter";
	private Context mContext;
	/**
	 * Stored oldest first and read back to front: display position p maps to data index size - p -
	 * 1.
	 */
	private ArrayList<LotteryRecord> mData = new ArrayList<LotteryRecord>();
	private LotteryDelete mCallBack;
	
	/**
	 * Game code kept as text, compared as a string in updateHistory and parsed as an integer in
	 * gotoGouCaiPage.
	 */
	private String mlotteryType;
	/**
	 * Past draw results indexed by display position, not data index; null unless updateHistory
	 * accepted a list.
	 */
	private ArrayList<CharSequence> mHistory;

	/**
	 * 投注条目删除后的回调
	 */
	public interface LotteryDelete {
		public void deleteCallBack();
	}

	public LotteryTouzhuAdapter(Context context, LotteryDelete callBack,
			String lotteryType) {
		mContext = context;
		mCallBack = callBack;
		mlotteryType = lotteryType;
	}
	
	/**
	 * 更新各条目显示的历史开奖信息
	 */
	public void updateHistory(ArrayList<CharSequence> extraInfo) {
		
		// Accepted only when there is one entry per record and the type is "01"; anything else
		// clears the history, e.g. 3 records with 2 entries hides history on every row.
		if (mData != null && extraInfo != null 
				&& mData.size() == extraInfo.size()  
				&& "01".equals(mlotteryType)) {
			mHistory = extraInfo;
		}else{
			mHistory = null;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so no record object is exposed through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reverses the order: with 4 records, position 0 shows mData.get(3), the most recently
		// added.
		final LotteryRecord record = mData.get(getCount() - position - 1);

		View ret = null;
		if (!TextUtils.isEmpty(record.getGid())) {
			// Integer.valueOf throws NumberFormatException if gid is not numeric; the switch below
			// depends on the parsed code.
			int gid = Integer.valueOf(record.getGid());
			TouzhuItemView view = null;
			if (convertView == null) {
				view = new TouzhuItemView(mContext);
			} else {
				view = (TouzhuItemView) convertView;
			}
			final TouzhuItemView temp = view;
			TextView desc = temp.getHistory();
			// Hidden first because a recycled view may still show another row's history; only the
			// gid 1 and 50 branch makes it visible again.
			desc.setVisibility(View.GONE);
			
			switch (gid) {
			case 1:// 双色球
			case 50:// 大乐透
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				//显示历史中奖号
				if (mHistory  != null && mHistory.size() > position && mHistory.get(position) != null) {
					desc.setVisibility(View.VISIBLE);
					desc.setText(mHistory.get(position));
				}
				if (record.getPlayType().equalsIgnoreCase("dantuo")) {
					// The +3 counts the two parentheses and the space around red1, so size is the
					// length of the red part of info: red1 "01 02" (5) and red2 "03 04" (5) give
					// 13, matching "(01 02) 03 04".
					int size = record.getRed1().length() + record.getRed2().length();
					size += 3; // 括号和空格的长度
					String info = null;
					// Game 50 may carry a second group in blue1, shown in parentheses before
					// blue2; without it only blue2 follows the reds. Game 1 appends blue1 alone.
					if (gid == 50) {
						if (TextUtils.isEmpty(record.getBlue1())) {
							info = "(" + record.getRed1() + ") "
									+ record.getRed2() + " " + record.getBlue2();
						} else {
							info = "(" + record.getRed1() + ") "
									+ record.getRed2() + " (" + record.getBlue1()
									+ ") " + record.getBlue2();
						}
					} else {
						info = "(" + record.getRed1() + ") "
								+ record.getRed2() + " " + record.getBlue1();
					}

					int zhushu = record.getZhushu();

					// Cost is two per bet: 5 bets format price_msg with 5 and 10.
					String price = String
							.format(mContext.getResources().getString(
									R.string.price_msg), zhushu, zhushu * 2);

					view.setBallNumber(info, size);
					view.setTotalInfo(price);

				} else if (record.getRed1() != null) {
					// Only the red part's length is passed: red1 "01 02" and blue1 "07" give "01
					// 02 07" with length 5.
					int length = record.getRed1().length();
					String result = record.getRed1() + " " + record.getBlue1();

					int zhushu = record.getZhushu();

					String price = String
							.format(mContext.getResources().getString(
									R.string.price_msg), zhushu, zhushu * 2);
					view.setBallNumber(result, length);
					view.setTotalInfo(price);
					// For rotation-matrix bets red2 holds a guarantee code rather than numbers;
					// S6E5 and S6E4 pick their labels and any other value falls back to the
					// 5-guarantee-5 label.
					if (DcBuyFragment.DCPLAYTYPE.spinmatrix.name().equals(
							record.getPlayType())) {
						if (("S6E5").equals(record.getRed2()))
							view.setPlayType("[旋转矩阵(中6保5)]");
						else if (("S6E4").equals(record.getRed2()))
							view.setPlayType("[旋转矩阵(中6保4)]");
						else
							view.setPlayType("[旋转矩阵(中5保5)]");
					} else {
						// Other bets are labelled by count: more than one bet is a multiple bet,
						// otherwise a single bet.
						if (zhushu > 1) {
							view.setPlayType("复式投注");
						} else {
							view.setPlayType("单式投注");
						}
					}
				}
				break;
			case 4:
			case 20:
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				{
					int zhushu = record.getZhushu();

					String price = String
							.format(mContext.getResources().getString(
									R.string.price_msg), zhushu, zhushu * 2);
					view.setBallNumber(record.getRed1(), record.getRed1()
							.length());
					view.setTotalInfo(price);
				}
				break;

			case 10:
			case 9:
			case 8:
			case 6:
				// Play types already containing these characters are shown as they are; others are
				// treated as lookup keys.
				if(record.getPlayType().contains("号") || record.getPlayType().contains("值")){
					view.setPlayType(record.getPlayType());
				}else{
					view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				}
				// zhushu and price declared here stay in scope for the rest of the switch block,
				// so the later cases assign them without redeclaring.
				int zhushu = record.getZhushu();
				String price = String
						.format(mContext.getResources().getString(R.string.price_msg),
								zhushu, zhushu * 2);
				view.setBallNumber(record.getRed1(), record.getRed1().length());
				view.setTotalInfo(price);
				break;
			case 3://3D
			case 53:
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				zhushu = record.getZhushu();
				price = String
						.format(mContext.getResources().getString(
								R.string.price_msg), zhushu, zhushu * 2);
				view.setBallNumber(record.getRed1(), record.getRed1().length());
				view.setTotalInfo(price);
				break;
			case 7:
			case 51://七星彩
			case 52://排列五
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				zhushu = record.getZhushu();
				price = String
						.format(mContext.getResources().getString(
								R.string.price_msg), zhushu, zhushu * 2);
				view.setBallNumber(record.getRed1(), record.getRed1().length());
				view.setTotalInfo(price);
				
				// Replaces the looked-up play name set above with the multiple or single label.
				if (zhushu > 1) {
					view.setPlayType("复式投注");
				}
				else{
					view.setPlayType("单式投注");
				}
				
				break;
			case 54:
			case 55:
			case 56:
			case 57:
			case 59:
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				zhushu = record.getZhushu();
				price = String
						.format(mContext.getResources().getString(
								R.string.price_msg), zhushu, zhushu * 2);
				view.setBallNumber(record.getRed1(), record.getRed1().length());
				view.setTotalInfo(price);
				break;
			case 58:
				view.setPlayType(LotteryLookup.getPlayKeyName(record.getPlayType()));
				zhushu = record.getZhushu();
				price = String
						.format(mContext.getResources().getString(R.string.price_msg),
								zhushu, zhushu * 2);
				Logger2.info(TAG, record.getRed1() + ", " + record.getPlayType());
				view.setBallNumber(record.getRed1(), record.getRed1().length());
                view.setTotalInfo(price);
				break;
			default:
				break;
			}
			// Listeners capture the display position, not the data index, and convert it when
			// clicked.
			final int id = position;
			view.getDelButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recomputed at click time from the current count; the index >= 0 check skips
					// the click when the list has shrunk below this position.
					int index = getCount() - id - 1;
					if (index >= 0) {
						// The store is updated before mData.remove, while the record's id can
						// still be read from mData.
						LotteryRecordControl.getInstance(mContext)
								.deleteRecordById(mData.get(index).getId());
						mData.remove(index);
						notifyDataSetChanged();
						// Runs after notifyDataSetChanged, so the owner sees the list already
						// without the deleted record.
						mCallBack.deleteCallBack();
					}
				}
			});
			
			//设置条目监听事件
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Passes the data index; the record captured at bind time supplies the play
					// type.
					gotoGouCaiPage(getCount() - id - 1, record);
				}
			});
			ret = view;
		}
		return ret;
	}

	/**
	 * Copies the entries into mData without calling notifyDataSetChanged, so the caller must
	 * refresh the list.
	 */
	public void setTouzhuList(ArrayList<LotteryRecord> list) {
		mData.clear();
		mData.addAll(list);
	}

	/**
	 * Returns mData itself, so changes made through it change what the adapter shows.
	 */
	public ArrayList<LotteryRecord> getTouzhuList() {
		return mData;
	}
	
	

	/**
	 * Appends at the end, which getView shows at position 0; no refresh is triggered here.
	 */
	public void addTouzhuItem(LotteryRecord record) {
		mData.add(record);
	}

	/**
	 * Fires the delete callback but does not call notifyDataSetChanged.
	 */
	public void clearTouzhuAll() {
		mData.clear();
		mCallBack.deleteCallBack();
	}

	/**
	 * Sums the bet counts of all records; 0 when the list is empty.
	 */
	public int getTotalZhushu() {
		int result = 0;
		for (LotteryRecord r : mData) {
			result += r.getZhushu();
		}
		return result;
	}
	
	
	/**
	 * description: 根据点击的投注记录，去指定投注页 
	 * @param position 
	 * @param record 
	 */
	private void gotoGouCaiPage(int position, LotteryRecord record){
		Intent intent = new Intent();
		// When mlotteryType is empty the method does nothing and no activity is started.
		if (!TextUtils.isEmpty(mlotteryType)) {

			intent.putExtra("key_redball", mData.get(position).getRed1());
			intent.putExtra("key_redballtuo", mData.get(position).getRed2());
			intent.putExtra("key_blueball", mData.get(position).getBlue1());
			intent.putExtra("key_blueball2", mData.get(position).getBlue2());

			intent.putExtra("from_touzhu", true);

			intent.putExtra("from_touzhu_play", mData.get(position).getPlayType());
			intent.putExtra("from_touzhu_ids", Integer.valueOf(mData.get(position).getId()));



			// The destination comes from the adapter-wide type, so "01" parses to 1 and opens the
			// double-colour-ball screen.
			switch (Integer.valueOf(mlotteryType)) {
			case 1: //双色球
				intent.setClass(mContext, DoubleChromosphereActivity.class);
				break;
			case 7:
				intent.setClass(mContext, QiLeCaiLotteryActivity.class);
				intent.putExtra("key_type", mlotteryType);
				break;
			case 51://七星彩
				intent.setClass(mContext, SevenStarActivity.class);
				intent.putExtra("key_type", mlotteryType);
				break;
			case 6:
			case 8:
			case 9:
			case 10:
				intent.setClass(mContext, KuaiThreeActivity.class);
				intent.putExtra("key_type", mlotteryType);
				intent.putExtra("key_play_type", record.getPlayType());
				break;
			case 58:
				intent.setClass(mContext, HappyPoker3Activity.class);
				intent.putExtra("key_type", mlotteryType);
				intent.putExtra("key_play_type", record.getPlayType());
				break;
			case 3:// 3D
			case 53:				
				intent.setClass(mContext, ThreeDActivity.class);
				intent.putExtra("key_type", mlotteryType);	
				intent.putExtra("key_play_type", record.getPlayType());	
				break;
			case 54:
			case 55:
			case 56:
			case 57:
			case 59:
				intent.setClass(mContext, ElevenFiveActivity.class);
				intent.putExtra("key_type", mlotteryType);
				intent.putExtra("key_play_type", record.getPlayType());	
                // PlayType.valueOf throws IllegalArgumentException when the stored play type is
                // not a constant name; the returned odds are only logged.
                float[] fs = PriceUtil.oddsRange(ElevenFiveActivity.PlayType.valueOf(record.getPlayType()), record.getRed1());
                if(null != fs){
                	Logger2.info(TAG, "十一选五 注数和奖金：" + fs[0] + " ," + fs[1] + " ," + fs[2]);
                }
				break;
			case 4:
			case 20:
				intent.setClass(mContext, ConstantlyActivity.class);
				intent.putExtra("key_type", mlotteryType);
				intent.putExtra("key_play_type", record.getPlayType());
				break;
			case 50://大乐透
				intent.setClass(mContext, BigLotteryActivity.class);
				break;
			case 52://排列五
				intent.setClass(mContext, Arrange5Activity.class);
				intent.putExtra("key_type", mlotteryType);
				break;
			default:			
				break;
			}//end switch
			
			Logger2.debug(TAG, mData.get(position).toString());
			Logger2.info(TAG, "id:" + mData.get(position).getId());
			
			mContext.startActivity(intent);

		}

	}

}
