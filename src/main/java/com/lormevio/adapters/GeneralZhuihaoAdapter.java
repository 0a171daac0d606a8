/*
 * Backs a list whose rows each hold one integer from mBeiList and show a period label built from
 * mCurPid, the row cost and running cost (value times mperPrice), and a profit amount and
 * percentage computed from mMinJiangjin and mMaxJiangjin. The constructor fills every row with the
 * starting value and then calls refreshBeiList, which, while misGeneral is false, replaces each
 * value with one from PriceUtil based on the cost of the earlier rows and may cut the list short.
 * The input dialog and the minus and add buttons edit mBeiList in place, notify the CallBack and
 * redraw. getView also writes each row's profit into mYingliList, which mayBeLost reads, so that
 * check reflects only rows already drawn.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.R;
import com.lormevio.ui.InputDialog;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 智能追号适配器
 */
public class GeneralZhuihaoAdapter extends BaseAdapter {
	private static final String TAG = "GeneralZhuihaoAdapter";
	private static final boolean DEBUG = false;
	
	private Context mContext;
	private int mTotalQi;
	private int mperPrice;
	private int mMinBei;
	private int mMaxBei;
	private int mMaxQi;
	private boolean mDislilv;//显示收益率
	private String mCurPid;
	/**
	 * One entry per row; its size, not mTotalQi, is the row count, because refreshBeiList can
	 * remove rows.
	 */
	private ArrayList<Integer> mBeiList;
	/**
	 * Profit per row, seeded with 1 so rows not yet drawn never count as a loss; it is not
	 * shortened when mBeiList is, so it can be longer.
	 */
	private ArrayList<Integer> mYingliList;
	/**
	 * Rows with index below mDevideQi use mPart1Li in refreshBeiList and the rest use mPart2Li.
	 */
	private int mDevideQi;
	private int mPart1Li;
	private int mPart2Li;
	/**
	 * While false, refreshBeiList recomputes every row; the minus and add buttons set it true, and
	 * clearAndSetAll sets it back to false.
	 */
	private boolean misGeneral;
	private int mMinJiangjin;
	private int mMaxJiangjin;
	private boolean mIsLiLv;
	private boolean mNotCalcYingli;
	/**
	 * Invoked after each edit and at the end of every getView call.
	 */
	CallBack cb;
	public interface CallBack {
		public void callBack();
	}
	/**
	 * istrace becomes misGeneral, and initBei is both the starting value of every row and the
	 * value passed to PriceUtil as its lower input.
	 */
	public GeneralZhuihaoAdapter(Context mContext, String curPid, int totalQi, int initBei, int dangjiPrice, boolean dislilv,boolean istrace,
			int devideQi,int part1Li,int part2Li,int minJiangjin,int maxJiangjin,boolean isLilv, boolean notCalcYingli, int maxBei, int maxQi,CallBack cb) {
		this.mContext = mContext;
		this.mTotalQi = totalQi;
		this.mperPrice = dangjiPrice;
		this.mMinBei = initBei;
		this.mDislilv = dislilv;
		this.mCurPid = curPid;
		this.mDevideQi = devideQi;
		this.mPart1Li = part1Li;
		this.mPart2Li = part2Li;
		this.misGeneral = istrace;
		this.mMinJiangjin = minJiangjin;
		this.mMaxJiangjin = maxJiangjin;
		this.mIsLiLv = isLilv;
		this.mNotCalcYingli = notCalcYingli;
		this.mMaxBei = maxBei;
		this.mMaxQi = maxQi;
		this.cb = cb;
		mBeiList = new ArrayList<Integer>();
		mYingliList = new ArrayList<Integer>();
		// Both lists must be filled before refreshBeiList, which reads the earlier entries to sum
		// their cost.
		for(int i=0;i < mTotalQi;i++){
			mBeiList.add(mMinBei);
			mYingliList.add(1);
		}
		refreshBeiList();
	}

	@Override
	public int getCount() {
		return mBeiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ItemViewHolder itemViewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		if(convertView != null) {
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}else {
			itemViewHolder = new ItemViewHolder();
			convertView = layoutInflater.inflate(R.layout.general_zhuihao_item, null);
			itemViewHolder.qiView = (TextView)convertView.findViewById(R.id.zhuihao_item_qi);
			itemViewHolder.inputView = (EditText)convertView.findViewById(R.id.zhuihao_item_input);
			// Not focusable, so no keyboard opens; the value changes only through the dialog or
			// the buttons.
			itemViewHolder.inputView.setFocusable(false);
			itemViewHolder.touruView = (TextView)convertView.findViewById(R.id.zhuihao_item_touru);
			itemViewHolder.yingliView = (TextView)convertView.findViewById(R.id.zhuihao_item_yingli);
			itemViewHolder.lilvView = (TextView)convertView.findViewById(R.id.zhuihao_item_lilv);
			itemViewHolder.minusButton = (ImageView)convertView.findViewById(R.id.zhuihao_item_minus);
			itemViewHolder.addButton = (ImageView)convertView.findViewById(R.id.zhuihao_item_add);
			
			convertView.setTag(itemViewHolder);
		}
		
		if(mDislilv){
			itemViewHolder.yingliView.setVisibility(View.GONE);
			itemViewHolder.lilvView.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.yingliView.setVisibility(View.VISIBLE);
			itemViewHolder.lilvView.setVisibility(View.GONE);
		}
		
		//设置期号
		if(TextUtils.isEmpty(mCurPid))
			itemViewHolder.qiView.setText("-");
		else {
			long tempqi = 0;
			// Adds the row index to the last three digits of mCurPid when mMaxQi is above 100,
			// else to the last two; for example "…098" with mMaxQi 120 at position 3 gives 101. A
			// shorter or non-numeric pid makes substring or Long.valueOf throw.
			if(mMaxQi > 100){
				tempqi = Long.valueOf(mCurPid.substring(mCurPid.length()-3, mCurPid.length())) + position;
			}else{
				tempqi = Long.valueOf(mCurPid.substring(mCurPid.length()-2, mCurPid.length())) + position;
			}
			itemViewHolder.qiView.setText(Utility.formatQiNumber(String.valueOf(tempqi),mMaxQi));
		}
		
		itemViewHolder.inputView.setText(String.valueOf(mBeiList.get(position)));
		// 本期投入与累计投入
		int qiTouru = mBeiList.get(position) * mperPrice;
		int touru = qiTouru;
		for(int i=0;i<position;i++){
			touru += mBeiList.get(i) * mperPrice;
		}
		final EditText input = itemViewHolder.inputView;
		//点击对话框改变
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final InputDialog.Builder builder = new InputDialog.Builder(mContext);
				builder.setTitle("请输入倍数");
				builder.setDefaultValue(mBeiList.get(position));
				builder.setMaxValue(mMaxBei);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				// Redrawing after the store updates the running totals of every later row.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						mBeiList.set(position, builder.getInputValue());
						input.setText(String.valueOf(builder.getInputValue()));
						cb.callBack();
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		// Clamps the result to 1..mMaxBei, so a value of 1 stays 1; setting misGeneral stops later
		// refreshes from overwriting manual edits.
		itemViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				misGeneral = true;
				int temp = mBeiList.get(position)-1;
				if(temp < 1){
					temp = 1;
				}else if(temp > mMaxBei){
					temp = mMaxBei;
				}
				mBeiList.set(position, temp);
				input.setText(String.valueOf(temp));
				cb.callBack();
				notifyDataSetChanged();
			}
		});
		// Same clamp as minus; with mMaxBei 99, a value of 99 stays 99.
		itemViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				misGeneral = true;
				int temp = mBeiList.get(position)+1;
				if(temp < 1){
					temp = 1;
				}else if(temp > mMaxBei){
					temp = mMaxBei;
				}
				mBeiList.set(position, temp);
				input.setText(String.valueOf(temp));
				cb.callBack();
				notifyDataSetChanged();
			}
		});
		
		itemViewHolder.touruView.setText(qiTouru+"|"+touru+"元");
		
		if(mNotCalcYingli){
			itemViewHolder.yingliView.setText("-");
			itemViewHolder.lilvView.setText("-");
		}else if(mMinJiangjin == mMaxJiangjin){
			itemViewHolder.yingliView.setText(mBeiList.get(position)*mMinJiangjin-touru+"元");
			// touru is 0 only if the price or all values up to here are 0; the row then shows 0
			// and skips storing the profit and setting the color.
			if(touru == 0){
				itemViewHolder.lilvView.setText("0");
			}else{
				int temp = (mBeiList.get(position)*mMinJiangjin-touru)*100/(touru);
				itemViewHolder.lilvView.setText(temp+"%");
				mYingliList.set(position, mBeiList.get(position)*mMinJiangjin-touru);
				// A profit below 1 is shown green, otherwise red.
				if(mBeiList.get(position)*mMinJiangjin-touru < 1){
					itemViewHolder.yingliView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_green));
					itemViewHolder.lilvView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_green));
				}else{
					itemViewHolder.yingliView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_red));
					itemViewHolder.lilvView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_red));
				}
			}
		}else{
			// Range case: shows min~max profit and percentage, but stores the max-end profit, so
			// mayBeLost sees a loss only when even the max end is negative; the color follows the
			// min end being below 0.
			itemViewHolder.yingliView.setText(mBeiList.get(position)*mMinJiangjin-touru+"~"+(mBeiList.get(position)*mMaxJiangjin-touru)+"元");
			if(touru == 0){
				itemViewHolder.lilvView.setText("0");
			}else{
				int minTemp = (mBeiList.get(position)*mMinJiangjin-touru)*100/(touru);
				int maxTemp =  (mBeiList.get(position)*mMaxJiangjin-touru)*100/(touru);
				
				mYingliList.set(position, mBeiList.get(position)*mMaxJiangjin-touru);
				
				itemViewHolder.lilvView.setText(minTemp+"~"+maxTemp+"%");
				if(mBeiList.get(position)*mMinJiangjin-touru < 0){
					itemViewHolder.yingliView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_green));
					itemViewHolder.lilvView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_green));
				}else{
					itemViewHolder.yingliView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_red));
					itemViewHolder.lilvView.setTextColor(mContext.getResources().getColor(R.color.zhuihao_item_red));
				}
			}
		}
		// Fires on every bind, scrolling included, not only after edits.
		cb.callBack();
	
		return convertView;
	}
	
	class ItemViewHolder {
		TextView qiView;
		EditText inputView;
		TextView touruView;
		TextView yingliView;
		TextView lilvView;
		ImageView minusButton;
		ImageView addButton;
	}

	/**
	 * 设置期号
	 * @param pid
	 */
	public void setPid(String pid) {
		// Does not redraw; labels change on the next bind.
		mCurPid = pid;
	}
	
	/**
	 * 清除序列并重新设置列表
	 * @param totalQi
	 * @param initBei
	 */
	public void clearAndSetAll(int totalQi,int initBei) {
		// Clearing misGeneral lets refreshBeiList recompute every row from the new starting value.
		mTotalQi = totalQi;
		mMinBei = initBei;
		mBeiList.clear();
		mYingliList.clear();
		misGeneral = false;
		for(int i=0;i < mTotalQi;i++){
			mBeiList.add(mMinBei);
			mYingliList.add(1);
		}
		refreshBeiList();
		notifyDataSetChanged();
	}
	
	/**
	 * 获取序列
	 */
	public String getBeiList() {
		// Turns "[1, 2, 4]" into "1,2,4"; an empty list gives "".
		String s = mBeiList.toString();
		return s.substring(1, s.length()-1).toString().replaceAll(" ", "");
	}

	
	/**
	 * 获取期数
	 */
	public int getTotalQi(){
		return mBeiList.size();
	}

	/**
	 * 获取总金额
	 */
	public int getTotalPrice(){
		// Example: values [1,2,4] at price 2 return 14.
		int totalBeishu = 0;
		for(Integer j:mBeiList){
			totalBeishu += j;
		}
		return mperPrice * totalBeishu;
	}
	
	/**
	 * 显示收益率
	 */
	public void setDisplayLilv(boolean dislilv){
		// Only flips which column getView shows, then redraws.
		mDislilv = dislilv;
		notifyDataSetChanged();
	}
	
	/**
	 * 根据智能分期计算每期投入倍数
	 */
	public void refreshBeiList() {
		// Runs front to back because each row's cost base sums the already-updated earlier rows;
		// the choice between the two PriceUtil methods follows mIsLiLv.
		for(int i=0; i < mBeiList.size();i++){
			// Checked per row; when true the loop changes nothing.
			if(!misGeneral){
				int bili = 0;
				if(i < mDevideQi){
					bili = mPart1Li;
				}else{
					bili = mPart2Li;
				}
				int touru = 0;
				for(int j=0;j<i;j++){
					touru += mBeiList.get(j) * mperPrice;
				}
				int temp = 0;
				if(mIsLiLv){
					temp = PriceUtil.calcMultipleWithRate(bili, touru, mMinJiangjin, mMinBei, mperPrice, mMaxBei);
				}else{
					temp = PriceUtil.calcMultiple(bili, touru, mMinJiangjin, mMinBei, mperPrice, mMaxBei);
				}
				
				// A result of 0 removes row i and every later row, reports how many remain and
				// stops; for example, 10 rows failing at i = 6 leave 6.
				if(temp == 0){
					for(int j=mBeiList.size()-1;j > i-1;j--){
						mBeiList.remove(j);
					}

					Toast.makeText(mContext, "您的倍投计划经过计算有" + mBeiList.size() + "期满足条件!", Toast.LENGTH_SHORT).show();
					return;
				}else{
					mBeiList.set(i, temp);
				}
			}
		}
	}

	/**
	 * True if any of the first mBeiList.size() stored profits is negative.
	 */
	public boolean mayBeLost() {
		boolean mayBeLost = false;
		for(int i=0; i < mBeiList.size();i++){
			if(mYingliList.get(i) < 0) {
				mayBeLost =  true;
				break;
			}
		}
		
		return mayBeLost;
	}
}
