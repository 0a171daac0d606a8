/*
 * Renders a list of account ledger records as rows and opens a detail screen when a row is tapped.
 * The caller constructs the adapter with records, can append or replace them with addMore and
 * resetData, and picks a view mode with setSortWay. getView then uses that single mode for every
 * row. Each mode reads different AccountRecord fields and decides whether the row is clickable.
 * The static code tables map business-type codes and payment-channel codes to labels, and mark
 * which business types get no detail link. These tables are filled at class load and shared by all
 * instances.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.AccountRecord;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TikuanJingduData;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.NewZhuiHaoItemDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TikuanJingduActivity;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AccountAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "AccountAdapter";

	/**
	 * Owned copy of the records; the constructor, addMore and resetData copy references in, so
	 * later changes to the caller's list are not seen here.
	 */
	private ArrayList<AccountRecord> mDatas = new ArrayList<AccountRecord>();
	/**
	 * Business-type codes whose rows show no arrow and no detail link, unless the record's
	 * waitFlag is a lottery game; getView only checks containsKey, never the values.
	 */
	private static HashMap<String, String> mapCanntClick = new HashMap<String, String>();
	/**
	 * Label for each business-type code, shown as the bottom-left text in account mode; a code
	 * missing here yields null, which the TextView shows as empty.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();

	/** The name of an account or red packet business type (ibiztype), or null when unknown. */
	public static String getBizTypeName(String bizType) {
		return map.get(bizType);
	}
	/**
	 * Holds the four prize business-type codes with the same labels they have in map.
	 */
	private static HashMap<String, String> mapZhongjiang = new HashMap<String, String>();
	/**
	 * Payment-channel labels keyed by the value found in a record's waitFlag, used when waitFlag
	 * is not a lottery id.
	 */
	private static HashMap<String, String> addmoneytype = new HashMap<String, String>();
	/**
	 * Per-instance two-decimal formatter for amounts, e.g. "12.5" becomes "12.50" and "3" becomes
	 * "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	static {
		// Codes "302" and "303" share one label, so both show the same bottom-left text.
		map.put("89", "购买积分");
		map.put("90", "送红包");
		map.put("95", "购买红包");
		map.put("96", "微信活动扣款");
		map.put("97", "多期机选");
		map.put("98", "套餐追号");
		map.put("99", "转账");
		map.put("100", "自购");
		map.put("101", "认购");
		map.put("102", "追号");
		map.put("103", "保底认购");
		map.put("104", "提现");
		map.put("105", "保底冻结");
		map.put("109", "退款");
		map.put("110", "扣除多派奖金");
		map.put("111", "其余扣款");
		map.put("112", "活动扣款");
		map.put("113", "打赏发单人");
		map.put("200", "用户充值");
		map.put("201", "自购中奖");
		map.put("202", "跟单中奖");
		map.put("203", "中奖提成");
		map.put("204", "追号中奖");
		map.put("205", "微信活动派奖");
		map.put("206", "微信活动提成");
		map.put("210", "自购撤单返款");
        map.put("211", "认购撤单返款");
        map.put("212", "追号撤销返款");
        map.put("213", "提现撤销返款");
        map.put("214", "提款失败转款");
        map.put("215", "保底返款");
        map.put("216", "红包派送");
        map.put("219", "多期机选撤销返款");
        map.put("220", "微信活动退款");
        map.put("250", "红包过期返款");
		map.put("251", "后台红包退款");
        map.put("252", "代购撤单红包过期返款");
        map.put("253", "认购撤单红包过期返款");
        map.put("254", "追号撤单红包过期返款");
        map.put("255", "活动派送");
        map.put("256", "跟买中奖");
        map.put("257", "收到打赏");
        map.put("300", "转款");
        map.put("302", "补派奖金");
        map.put("303", "补派奖金");
        map.put("304", "网站赔偿");
	}
	static {
		//不能点击查看详情的类型
        mapCanntClick.put("89", "购买积分");
        // Besides business-type codes, this set also holds the five-digit keys entered at the end,
        // so containsKey matches those as well.
        mapCanntClick.put("95", "购买红包");
        mapCanntClick.put("96", "微信活动扣款");
        mapCanntClick.put("99", "转账");
        mapCanntClick.put("98", "套餐追号");
        mapCanntClick.put("111", "其余扣款");
        mapCanntClick.put("112", "活动扣款");
        mapCanntClick.put("200", "用户充值");
        mapCanntClick.put("104", "提现");
        mapCanntClick.put("109", "退款");
        mapCanntClick.put("210", "自购撤单返款");
        mapCanntClick.put("211", "认购撤单返款");
        mapCanntClick.put("212", "追号撤销返款");
        mapCanntClick.put("213", "提现撤销返款");
        mapCanntClick.put("214", "提款失败转款");
        mapCanntClick.put("215", "保底返款");
        mapCanntClick.put("216", "红包派送");
        mapCanntClick.put("205", "微信活动派奖");
        mapCanntClick.put("206", "微信活动提成派送");
        mapCanntClick.put("220", "微信活动退款");
        mapCanntClick.put("251", "后台红包退款");
        mapCanntClick.put("255", "活动派送");
        mapCanntClick.put("300", "转款");
        mapCanntClick.put("303", "[后台其他加款]安卓测试");
        mapCanntClick.put("304", "网站赔偿");
        mapCanntClick.put("80001", "活动");
        mapCanntClick.put("81001", "活动");
        mapCanntClick.put("54001", "活动");
        mapCanntClick.put("56001", "活动");
        mapCanntClick.put("04001", "活动");
        mapCanntClick.put("20001", "活动");
        mapCanntClick.put("06001", "活动");
	}
	static {
		// The four codes also appear in map with the same labels.
		mapZhongjiang.put("201", "自购中奖");
		mapZhongjiang.put("203", "中奖提成");
		mapZhongjiang.put("202", "跟单中奖");
		mapZhongjiang.put("204", "追号中奖");
	}
	static {
		// Channel codes "5" and "9" share one label.
		addmoneytype.put("1", "快钱");
		addmoneytype.put("2", "财付通");
		addmoneytype.put("3", "支付宝");
		addmoneytype.put("4", "百付宝");
		addmoneytype.put("5", "手机充值卡");
		addmoneytype.put("6", "银联手机支付");
		addmoneytype.put("9", "手机充值卡");
		addmoneytype.put("10", "快捷支付");
		addmoneytype.put("11", "盛付通");
		addmoneytype.put("12", "联动优势");
		addmoneytype.put("9000", "支付宝(安卓)");
		addmoneytype.put("9001", "支付宝(苹果)");
		addmoneytype.put("9002", "支付宝wap(苹果)");
		addmoneytype.put("9005", "支付宝wap(安卓)");
		addmoneytype.put("9003", "联动优势(苹果)");
		addmoneytype.put("9004", "联动优势(安卓)");
		// for lianlian pay
		addmoneytype.put("2050", "连连储蓄卡充值");
		addmoneytype.put("2051", "连连信用卡充值");
		addmoneytype.put("2052", "连连储蓄卡充值(安卓)");
		addmoneytype.put("2053", "连连信用卡充值(安卓)");
		addmoneytype.put("2054", "连连储蓄卡充值(苹果)");
		addmoneytype.put("2055", "连连信用卡充值(苹果)");
	}

	/**
	 * Each constant selects one branch of the switch in getView; fankuan and zhanghuxq share a
	 * branch and differ only where mSort is tested inside it.
	 */
	public static enum SORT_WAY_CZ {
		zhanghuxq, chongzhixq, tikuanxq, goucaixq, zhongjiangxq, dashangxq, fankuan
	}

	/**
	 * The default mode is zhanghuxq, so rows render as account entries until setSortWay is called.
	 */
	private SORT_WAY_CZ mSort = SORT_WAY_CZ.zhanghuxq;

	private LayoutInflater mLayoutInflater;
	/**
	 * Date pattern comes from the string resource time_fortmat_nyr, the same output pattern
	 * getView uses to reformat addDate.
	 */
	SimpleDateFormat sdfBefore;
	/**
	 * Today's date, formatted once when the adapter is built and not refreshed afterwards.
	 */
	private String currentTime;
	private Context mContext;

	/**
	 * A null data list leaves the adapter empty. The context is kept for resources and for
	 * starting detail activities.
	 */
	public AccountAdapter(Context context, ArrayList<AccountRecord> data) {
		if (data != null) {
			mDatas.addAll(data);
		}
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr));
		currentTime = sdfBefore.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Changes how all existing rows are drawn without reloading data; notifyDataSetChanged makes
	 * the list rebind every visible row under the new mode.
	 */
	public void setSortWay(SORT_WAY_CZ way) {
		mSort = way;
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of records; a null page is ignored and no refresh is triggered.
	 */
	public void addMore(ArrayList<AccountRecord> data) {
		if (data != null) {
			mDatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all records; null is ignored and the old records stay, so the only way to empty the
	 * adapter is to pass an empty list.
	 */
	public void resetData(ArrayList<AccountRecord> data) {
		if (data != null) {
			mDatas.clear();
			mDatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count is the size of mDatas, which the field initializer always creates.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the AccountRecord, so callers must look the
		// record up themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// rootView is declared outside the try so the catch path can still return whatever row was
		// inflated or recycled.
		View rootView = null;
		try {
			ViewHolder viewHolder = null;
			// A recycled row carries its ViewHolder as its tag, so lookups by id happen only when
			// a row is first inflated. Every branch below sets the arrow visibility and background
			// again, because a recycled row may come from a row of another kind.
			if (convertView != null) {
				rootView = convertView;
				viewHolder = (ViewHolder) rootView.getTag();
			} else {
				rootView = mLayoutInflater.inflate(R.layout.account_detail_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.topLeftText = (TextView) rootView.findViewById(R.id.top_left);
				viewHolder.topRightText = (TextView) rootView.findViewById(R.id.top_right);
				viewHolder.topWfText = (TextView) rootView.findViewById(R.id.top_wf);
				viewHolder.bottomLeftText = (TextView) rootView.findViewById(R.id.bottom_left);
				viewHolder.bottomRightText = (TextView) rootView.findViewById(R.id.bottom_right);
				viewHolder.rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);

				rootView.setTag(viewHolder);
			}

			// The record is captured final so the click listeners created below read the record
			// bound at this time.
			final AccountRecord record = mDatas.get(position);

			String queryTime = "";
			String qs = "";

			Resources res = mContext.getResources();
			// In the account branch, a zero or empty amount shows as blank. Non-numeric amounts
			// make Double.valueOf throw, which ends binding for the row through the outer catch.
			switch (mSort) {
			case fankuan:
			case zhanghuxq: {// 账户详情、返款详情
				// First pass over the amount: blank when intMoney is null or empty, a minus sign
				// when itemType is "1", otherwise a plus sign.
				if (record.getIntMoney() == null || TextUtils.isEmpty(record.getIntMoney())) {
					viewHolder.topLeftText.setText("");
				} else if ("1".equals(record.getItemType())) {
					viewHolder.topLeftText.setText("-" + df.format(Double.valueOf(record.getIntMoney())));
				} else {
					viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getIntMoney())));
				}
				// Second pass that decides the final amount text. itemType "1" keeps the minus
				// form. In fankuan mode the text comes from money instead of intMoney, e.g. money
				// "8" shows "+8.00". Otherwise intMoney is shown with a plus sign.
				if (!TextUtils.isEmpty(record.getItemType()) && record.getItemType().equals("1")) {
					viewHolder.topLeftText.setText("-" + df.format(Double.valueOf(record.getIntMoney())));
				}else if (mSort == SORT_WAY_CZ.fankuan) {
					// Writes gid into the record's waitFlag when waitFlag is empty. The record is
					// changed in place, so later lookups by waitFlag, and any later binding of the
					// same record, see the gid.
					if (TextUtils.isEmpty(record.getWaitFlag()) && !TextUtils.isEmpty(record.getGid())) {
						record.setWaitFlag(record.getGid());
					}

					if (TextUtils.isEmpty(record.getMoney())) {
						viewHolder.topLeftText.setText("");
					} else {
						viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getMoney())));
					}

				} else {
					if (TextUtils.isEmpty(record.getIntMoney())) {
						viewHolder.topLeftText.setText("");

					} else {
						viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getIntMoney())));
					}
				}

				// Colour follows the sign chosen above: a leading "+" uses the yellow header
				// colour and a leading "-" uses the default ball colour. Blank text leaves the
				// colour the row already had.
				CharSequence symbo = viewHolder.topLeftText.getText();
				if (!TextUtils.isEmpty(symbo)) {
					String temps = symbo.toString().trim();
					if (temps.startsWith("+")) {
						viewHolder.topLeftText.setTextColor(res.getColor(R.color.header_title_yellow));
					} else if (temps.startsWith("-")) {
						viewHolder.topLeftText.setTextColor(res.getColor(R.color.ball_color_default));
					}
				}

				// Converts addDate from the time_fortmat pattern to the shorter time_fortmat_nyr
				// pattern for the top-right text.
				queryTime = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat),
						mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr), record.getAddDate());
				viewHolder.topRightText.setText(queryTime);

				// The middle text is the lottery name for waitFlag, or, if there is none, the
				// payment-channel label for the same code, so top-up rows show their channel.
				String mwf = LotteryLookup.getLotteryName(record.getWaitFlag());
				if(TextUtils.isEmpty(mwf)){
					String from = addmoneytype.get(record.getWaitFlag());
					mwf = from;
				}
				// Only plain account mode shows the lottery or channel name; fankuan mode shows
				// the memo instead.
				if (mSort == SORT_WAY_CZ.zhanghuxq) {
					viewHolder.topWfText.setText(mwf);
				} else {
					viewHolder.topWfText.setText(record.getMemo());
				}
				if (!TextUtils.isEmpty(record.getBillNo())) {

					viewHolder.bottomRightText.setText("编号" + record.getBillNo());
				} else {
					viewHolder.bottomRightText.setText("");
				}
				// bizType selects the label and, below, whether the row links to a detail screen.
				String bizType = record.getBizType();
				qs = map.get(bizType);
				viewHolder.bottomLeftText.setText(qs);
				// For codes "216" and "89", the bottom-right text shows waitFlag instead of the
				// bill number. When waitFlag itself is "216" it shows the bill number with no
				// prefix, and an empty waitFlag keeps the prefixed bill number set above.
				if (!TextUtils.isEmpty(bizType) && (bizType.equals("216") || bizType.equals("89"))) {
					if (!TextUtils.isEmpty(record.getWaitFlag())) {
						if (!record.getWaitFlag().equals("216")) {
							viewHolder.bottomRightText.setText(record.getWaitFlag());
						} else {
							viewHolder.bottomRightText.setText(record.getBillNo());
						}
					}
				}
				// 判断是否可以跳转详情
				if (mapCanntClick.containsKey(bizType) && (record.getWaitFlag() == null || !LotteryLookup.isLotteryGame(record.getWaitFlag().trim()))) {
					// Checks run in order: a listed non-clickable type without a lottery waitFlag,
					// then a bill number containing "ZH", then types "100" and "201", and finally
					// every other type, which is clickable.
					viewHolder.rightArrow.setVisibility(View.GONE);
					rootView.setBackgroundResource(com.lormevio.match.R.color.white);
					rootView.setClickable(false);

				} else if (record.getBillNo().contains("ZH")) {
					// Bill numbers containing "ZH" never link here, whatever their type.
					viewHolder.rightArrow.setVisibility(View.GONE);
					rootView.setBackgroundResource(com.lormevio.match.R.color.white);
					rootView.setClickable(false);

				} else if (bizType.equals("100")) {
					// Types "100" and "201" link only when waitFlag is a lottery game id; the
					// check trims waitFlag first.
					if (!LotteryLookup.isLotteryGame(record.getWaitFlag().trim())) {
						viewHolder.rightArrow.setVisibility(View.GONE);
						rootView.setBackgroundResource(com.lormevio.match.R.color.white);
						rootView.setClickable(false);
					} else {
						viewHolder.rightArrow.setVisibility(View.VISIBLE);
						rootView.setClickable(true);
						rootView.setBackgroundResource(R.drawable.list_selector);
						// Target screen: a bill number containing "HM" opens HemaiDetailActivity.
						// Otherwise a non-sports game opens DingdanDetailActivity and a sports
						// game opens DingDanFBDetailActivity.
						rootView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intentDetail = new Intent();
								if (record.getBillNo().contains("HM")) {
									intentDetail.setClass(mContext, HemaiDetailActivity.class);
								} else if (!LotteryLookup.isSportsGame(record.getWaitFlag().trim())) {
									intentDetail.setClass(mContext, DingdanDetailActivity.class);
								} else {
									intentDetail.setClass(mContext, DingDanFBDetailActivity.class);
								}
								// The detail screens receive the game id from waitFlag and the
								// trimmed bill number as the order id.
								intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
								intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
								intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
								intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
								// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
								// not an Activity context.
								intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentDetail);
							}
						});
					}
				} else if (bizType.equals("201")) {
					// Same rule and routing as type "100".
					if (!LotteryLookup.isLotteryGame(record.getWaitFlag().trim())) {
						viewHolder.rightArrow.setVisibility(View.GONE);
						rootView.setBackgroundResource(com.lormevio.match.R.color.white);
						rootView.setClickable(false);
					} else {
						viewHolder.rightArrow.setVisibility(View.VISIBLE);
						rootView.setClickable(true);
						rootView.setBackgroundResource(R.drawable.list_selector);
						rootView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intentDetail = new Intent();
								if (record.getBillNo().contains("HM")) {
									intentDetail.setClass(mContext, HemaiDetailActivity.class);
								} else if (!LotteryLookup.isSportsGame(record.getWaitFlag().trim())) {
									intentDetail.setClass(mContext, DingdanDetailActivity.class);
								} else {
									intentDetail.setClass(mContext, DingDanFBDetailActivity.class);
								}
								intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
								intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
								intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
								intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
								intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentDetail);
							}
						});
					}
				} else {
					// Any remaining type links to the same detail screens, with no lottery check
					// on waitFlag.
					viewHolder.rightArrow.setVisibility(View.VISIBLE);
					rootView.setClickable(true);
					rootView.setBackgroundResource(R.drawable.list_selector);
					rootView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intentDetail = new Intent();
							if (record.getBillNo().contains("HM")) {
								intentDetail.setClass(mContext, HemaiDetailActivity.class);
							} else if (!LotteryLookup.isSportsGame(record.getWaitFlag().trim())) {
								intentDetail.setClass(mContext, DingdanDetailActivity.class);
							} else {
								intentDetail.setClass(mContext, DingDanFBDetailActivity.class);
							}
							intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
							intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
							intentDetail.putExtra("key_detail_gid", record.getWaitFlag());
							intentDetail.putExtra("key_detail_hid", record.getBillNo().trim());
							intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intentDetail);
						}
					});
				}

				break;
			}

			// Top-up mode always shows a plus amount from money, shows the category and confirm
			// date, and prefixes the apply id with an order-number label; these rows never link
			// anywhere.
			case chongzhixq: {// 充值详情
				if (!TextUtils.isEmpty(record.getMoney())) {
					viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getMoney())));
				} else {
					viewHolder.topLeftText.setText("");
				}
				// The colour is set even when the amount is blank, so top-up rows are always
				// yellow.
				viewHolder.topLeftText.setTextColor(res.getColor(R.color.header_title_yellow));

				if (!TextUtils.isEmpty(record.getCategory())) {
					viewHolder.topRightText.setText(record.getCategory());
				}
				if (!TextUtils.isEmpty(record.getConfirmDate())) {
					viewHolder.bottomRightText.setText(record.getConfirmDate());
				}
				if (!TextUtils.isEmpty(record.getApplyId())) {
					viewHolder.bottomLeftText.setText("订单号:" + record.getApplyId());
				}
				viewHolder.topWfText.setText("");
				viewHolder.rightArrow.setVisibility(View.GONE);
				rootView.setBackgroundResource(com.lormevio.match.R.color.white);
				rootView.setClickable(false);
				break;
			}
			case tikuanxq:
				// Withdrawal mode shows money as a minus amount, the state text at top right and
				// the cash id as the order number.
				if (!TextUtils.isEmpty(record.getMoney())) {
					viewHolder.topLeftText.setText("-" + df.format(Double.valueOf(record.getMoney())));
				} else {
					viewHolder.topLeftText.setText("");
				}
				viewHolder.topLeftText.setTextColor(res.getColor(R.color.ball_color_default));
				if (!TextUtils.isEmpty(record.getState())) {
					viewHolder.topRightText.setText(record.getState());
				}
				if (!TextUtils.isEmpty(record.getCashid())) {
					viewHolder.bottomLeftText.setText("订单号:" + record.getCashid());
				}

				// status falls back to 0 when success is null or non-numeric, which sends the
				// record to the default branch below.
				int status = 0;
				boolean istuokuanFlag = false;
				try {
					status = Integer.parseInt(record.getSuccess());
				} catch (Exception e) {
					// 无法解析的状态按未知状态处理
				}
				// 按提款状态码归类
				switch (status) {
				// Raw codes group into three results: 2, 6 and 13 become 1; 3 stays 3; 1, 5, 8 and
				// 12 become 4.
				case 2:
				case 6:
				case 13:
					status = 1;
					break;
				case 3:
					status = 3;
					break;
				case 1:
				case 5:
				case 8:
				case 12:
					status = 4;
					break;
				// Any other code, including an unparsable one, is judged by chisconfdate: empty
				// gives 1 and present gives 3. Only this path sets istuokuanFlag.
				default:
					if (TextUtils.isEmpty(record.getChisconfdate())) {
						status = 1;
					} else {
						status = 3;
					}
					istuokuanFlag = true;
					break;
				}
				// Bottom-right text: codes from the default branch show the predicted arrival
				// time, status 4 shows the confirmed arrival time, and the grouped codes 1 and 3
				// show the memo. For example, success "7" with empty chisconfdate gives status 1
				// with the flag set, so the row shows the predicted arrival time.
				if (status < 4 && istuokuanFlag) {
					if (!TextUtils.isEmpty(record.getCpredicttime())) {
						viewHolder.bottomRightText.setText("预计到账:" + record.getCpredicttime());
					} else {
						viewHolder.bottomRightText.setText("");
					}
				} else if (status == 4) {
					if (!TextUtils.isEmpty(record.getChisconfdate())) {
						viewHolder.bottomRightText.setText("到账时间:" + record.getChisconfdate());
					} else {
						viewHolder.bottomRightText.setText("");
					}
				} else {
					viewHolder.bottomRightText.setText(record.getMemo());
				}

				viewHolder.topWfText.setText("");
				viewHolder.rightArrow.setVisibility(View.VISIBLE);
				rootView.setBackgroundResource(R.drawable.list_selector);
				// setOnClickListener also makes the row clickable, so withdrawal rows always open
				// the progress screen even without a setClickable call.
				rootView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress screen is built from a TikuanJingduData made from the whole
						// record, with false as the third argument.
						Intent intent = TikuanJingduActivity.getStartIntent(mContext,
								TikuanJingduData.from(record), false);
						mContext.startActivity(intent);
					}
				});
				break;
			// Purchase mode shows money as a minus amount, memo, category and the raw addDate
			// string. Links depend on gid rather than waitFlag.
			case goucaixq: {// 购彩详情
				if (!TextUtils.isEmpty(record.getMoney())) {
					viewHolder.topLeftText.setText("-" + df.format(Double.valueOf(record.getMoney())));
				} else {
					viewHolder.topLeftText.setText("");
				}
				viewHolder.topLeftText.setTextColor(res.getColor(R.color.ball_color_default));
				if (!TextUtils.isEmpty(record.getMemo())) {
					viewHolder.topRightText.setText(record.getMemo());
				}
				if (!TextUtils.isEmpty(record.getCategory())) {
					viewHolder.bottomLeftText.setText(record.getCategory());
				}
				if (!TextUtils.isEmpty(record.getAddDate())) {
					viewHolder.bottomRightText.setText(record.getAddDate());
				}
				viewHolder.topWfText.setText("");
				// gid is trimmed before the lookup; a non-lottery gid leaves the row without a
				// link.
				if (!LotteryLookup.isLotteryGame(record.getGid().trim())) {
					viewHolder.rightArrow.setVisibility(View.GONE);
					rootView.setBackgroundResource(com.lormevio.match.R.color.white);
					rootView.setClickable(false);
				} else {
					viewHolder.rightArrow.setVisibility(View.VISIBLE);
					rootView.setClickable(true);
					rootView.setBackgroundResource(R.drawable.list_selector);
					rootView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							// A serial containing "ZH" opens NewZhuiHaoItemDetailActivity with its
							// own key_ extras and returns early, so the order-detail extras are
							// not added. The "ZH" test runs before the "HM" test in this mode.
							if (record.getSerialNo().contains("ZH")) {
								intent.setClass(mContext, NewZhuiHaoItemDetailActivity.class);
								intent.putExtra("key_gid", record.getGid());
								intent.putExtra("key_hid", record.getSerialNo());
								intent.putExtra("key_state", record.getState());
								intent.putExtra("key_total_money", record.getMoney());
								intent.putExtra("key_total_qi","--");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
								return;
							} else if (record.getSerialNo().contains("HM")) {
								// Serials containing "HM" open HemaiDetailActivity; type "211"
								// also passes HEMAI_STATE "3".
								intent.setClass(mContext, HemaiDetailActivity.class);
								if ("211".equals(record.getBizType())) {
									intent.putExtra("HEMAI_STATE", "3");
								}
							} else if (!LotteryLookup.isSportsGame(record.getGid().trim())) {
								intent.setClass(mContext, DingdanDetailActivity.class);
							} else {
								intent.setClass(mContext, DingDanFBDetailActivity.class);
							}
							// Extras for the order-detail screens use gid and the trimmed serial
							// number.
							intent.putExtra("key_detail_gid", record.getGid());
							intent.putExtra("key_detail_hid", record.getSerialNo().trim());
							intent.putExtra("key_detail_gid", record.getGid());
							intent.putExtra("key_detail_hid", record.getSerialNo().trim());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				}
				break;
			}
			// Prize mode shows money as a plus amount in yellow, with memo, category and addDate,
			// and uses the same gid check for the link.
			case zhongjiangxq: {// 中奖详情
				if (!TextUtils.isEmpty(record.getMoney())) {
					viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getMoney())));
				} else {
					viewHolder.topLeftText.setText("");
				}
				viewHolder.topLeftText.setTextColor(res.getColor(R.color.header_title_yellow));

				if (!TextUtils.isEmpty(record.getMemo())) {
					viewHolder.topRightText.setText(record.getMemo());
				}
				if (!TextUtils.isEmpty(record.getCategory())) {
					viewHolder.bottomLeftText.setText(record.getCategory());
				}
				if (!TextUtils.isEmpty(record.getAddDate())) {
					viewHolder.bottomRightText.setText(record.getAddDate());
				}
				viewHolder.topWfText.setText("");
				if (!LotteryLookup.isLotteryGame(record.getGid().trim())) {
					viewHolder.rightArrow.setVisibility(View.GONE);
					rootView.setBackgroundResource(com.lormevio.match.R.color.white);
					rootView.setClickable(false);
				} else {
					viewHolder.rightArrow.setVisibility(View.VISIBLE);
					rootView.setClickable(true);
					rootView.setBackgroundResource(R.drawable.list_selector);
					rootView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							// Here the "HM" test comes before "ZH", so a serial containing both
							// opens HemaiDetailActivity, whereas purchase mode would pick the
							// chase screen.
							if (record.getSerialNo().contains("HM")) {
								intent.setClass(mContext, HemaiDetailActivity.class);
								if ("211".equals(record.getBizType())) {
									intent.putExtra("HEMAI_STATE", "3");
								}
							} else if (record.getSerialNo().contains("ZH")) {
								// This branch does not return, so execution continues below: the
								// order-detail extras are added too and the activity is started
								// there.
								intent.setClass(mContext, NewZhuiHaoItemDetailActivity.class);
								intent.putExtra("key_gid", record.getGid());
								intent.putExtra("key_hid", record.getSerialNo());
								intent.putExtra("key_state", record.getState());
								intent.putExtra("key_total_money", record.getMoney());
								intent.putExtra("key_total_qi", "--");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else if (!LotteryLookup.isSportsGame(record.getGid().trim())) {
								intent.setClass(mContext, DingdanDetailActivity.class);
							} else {
								intent.setClass(mContext, DingDanFBDetailActivity.class);
							}
							intent.putExtra("key_detail_gid", record.getGid());
							intent.putExtra("key_detail_hid", record.getSerialNo().trim());
							intent.putExtra("key_detail_gid", record.getGid());
							intent.putExtra("key_detail_hid", record.getSerialNo().trim());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				}
				break;
			}
			case dashangxq: {// 打赏详情
				// Reward mode signs the amount by type: "113" shows a minus amount with the
				// given-reward label, "257" shows a plus amount with the received-reward label,
				// and any other type shows "--". An empty money leaves the amount blank.
				if (!TextUtils.isEmpty(record.getMoney())) {
					if ("113".equals(record.getBizType())) {
						viewHolder.bottomLeftText.setText("打赏给分享人");
						viewHolder.topLeftText.setText("-" + df.format(Double.valueOf(record.getMoney())));
						viewHolder.topLeftText.setTextColor(res.getColor(R.color.ball_color_default));
					} else if ("257".equals(record.getBizType())) {
						viewHolder.bottomLeftText.setText("获得打赏");
						viewHolder.topLeftText.setText("+" + df.format(Double.valueOf(record.getMoney())));
						viewHolder.topLeftText.setTextColor(res.getColor(R.color.header_title_yellow));
					} else {
						viewHolder.topLeftText.setText("--");
						viewHolder.topLeftText.setTextColor(res.getColor(R.color.ball_color_default));
					}
				} else {
					viewHolder.topLeftText.setText("");
				}

				viewHolder.bottomRightText.setText(record.getAddDate());
				viewHolder.topRightText.setText(record.getMemo());
				viewHolder.topWfText.setText("");
				viewHolder.rightArrow.setVisibility(View.VISIBLE);
				rootView.setClickable(true);
				rootView.setBackgroundResource(R.drawable.list_selector);
				// Reward rows are always clickable and use the same routing as prize mode,
				// including the "HM"-before-"ZH" order and the fall-through after "ZH".
				rootView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						if (record.getSerialNo().contains("HM")) {
							intent.setClass(mContext, HemaiDetailActivity.class);
							if ("211".equals(record.getBizType())) {
								intent.putExtra("HEMAI_STATE", "3");
							}
						} else if (record.getSerialNo().contains("ZH")) {
							intent.setClass(mContext, NewZhuiHaoItemDetailActivity.class);
							intent.putExtra("key_gid", record.getGid());
							intent.putExtra("key_hid", record.getSerialNo());
							intent.putExtra("key_state", record.getState());
							intent.putExtra("key_total_money", record.getMoney());
							intent.putExtra("key_total_qi", "--");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else if (!LotteryLookup.isSportsGame(record.getGid().trim())) {
							intent.setClass(mContext, DingdanDetailActivity.class);
						} else {
							intent.setClass(mContext, DingDanFBDetailActivity.class);
						}
						intent.putExtra("key_detail_gid", record.getGid());
						intent.putExtra("key_detail_hid", record.getSerialNo().trim());
						intent.putExtra("key_detail_gid", record.getGid());
						intent.putExtra("key_detail_hid", record.getSerialNo().trim());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
				break;
			}
			}
			// Any exception while binding, for example a non-numeric amount, is caught, and the
			// row is returned as bound up to that point; it can be null if inflation itself
			// failed.
			return rootView;
		} catch (Exception e) {
		}
		return rootView;
	}

	/**
	 * Cached child views of one row layout, attached as the row's tag when it is inflated so
	 * recycled rows can be rebound without calling findViewById again.
	 */
	private class ViewHolder {
		TextView topLeftText;
		TextView topWfText;
		TextView topRightText;
		TextView bottomLeftText;
		TextView bottomRightText;
		ImageView rightArrow;
	}

}
