/*
 * Fills the rows of a 合买 detail list from OptionItem label/value pairs and picks extra behavior by
 * the row label. The 保底金额 row gets a button that either starts a BetNumRequest through
 * bindChangeToRengou or opens an InputDialog whose value is stored in mShihouBaodiValue before
 * bindShihoubaodi sends a BetSubmitRequest. Both paths show the shared ProgressDialog first and
 * hand the shared Handler to the request. The 开奖号码 row is recolored by setKaijiangCode from
 * mInfo's draw numbers, and the 投注内容 row shows getQuanxian's text plus a button that opens one of
 * two code detail activities.
 */
package com.lormevio.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.data.HemaiDetailInfo;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.OptionItem;
import com.lormevio.lottery.HemaiCodeDetailActivity;
import com.lormevio.lottery.HemaiCodeFBDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.BetNumRequest;
import com.lormevio.net.BetSubmitRequest;
import com.lormevio.ui.InputDialog;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class HemaiDetailInfoAdapter extends BaseAdapter {
	private static final String TAG = "HemaiDetailInfoAdapter";
	private static final boolean DEBUG = false;

	private Context mContext;
	private ArrayList<OptionItem> mList;
	LayoutInflater inflate;
	
	private int mItemCount;
	private String mLotteryType;
	private boolean mAllow;
	/**
	 * mAllow is checked before this flag, so when both are true only the 转为认购 button appears.
	 */
	private boolean mAllowBaodi;
	/**
	 * Each request field keeps the latest request, so a tap while it is still running starts
	 * nothing new.
	 */
	private BetNumRequest mDoBaodi2RengouThread;
	private BetSubmitRequest mDoBaodiThread;
	/**
	 * Shown on each button tap before the request starts; this class never dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private Handler mHandler;

	private HemaiDetailInfo mInfo;

	public HemaiDetailInfoAdapter(Context context, HemaiDetailInfo info,
			String lotteryType,
			ArrayList<OptionItem> list,
			boolean allow,
			boolean allowBaodi,
			ProgressDialog dialog, Handler handler
			) {
		mContext = context;
		mInfo = info;
		mList = list;
		inflate = LayoutInflater.from(mContext);
		mLotteryType = lotteryType;
		mAllow = allow;
		mAllowBaodi = allowBaodi;
		mProgressDialog = dialog;
		mHandler = handler;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		Log.e(TAG, position+"");
		return position;
	}

	/**
	 * Caches the three child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class DetailViewHolder {
		TextView leftText;
		TextView rightText;
		Button button;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = inflate.inflate(R.layout.hemai_detail_xiangqing_item,
					null);
			holder.leftText = (TextView) convertView
					.findViewById(R.id.hemai_detail_item_left);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.hemai_detail_item_right);
			holder.button = (Button) convertView
					.findViewById(R.id.hemai_detial_item_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		// The 方案宣言 row uses a different frame drawable; every other label falls back to
		// frame_line.
		if (mList.get(position).getLabel().equals("方案宣言")) {
			convertView.setBackgroundResource(R.drawable.frame_line_all);
		} else {
			convertView.setBackgroundResource(R.drawable.frame_line);
		}
		// Color, button visibility and listeners are reset on every call because a recycled row
		// may still carry the red color set by setKaijiangCode or a button from another label.
		holder.rightText.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		holder.button.setVisibility(View.GONE);
		holder.leftText.setText(mList.get(position).getLabel());
		holder.rightText.setText(mList.get(position).getValue());
		if (mList.get(position).getLabel().equals("保底金额")) {
			// With neither flag set, the 保底金额 row shows only its value and keeps the button
			// hidden.
			if (mAllow) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("转为认购");
				holder.button.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mProgressDialog.show();
						bindChangeToRengou();
					}
				});
			} else if (mAllowBaodi) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("方案保底");
				holder.button.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						final InputDialog.Builder builder = new InputDialog.Builder(mContext);

						builder.setTitle("我要保底:");
						builder.setDefaultValue(1);
						// getRemain must hold a decimal integer string; Integer.valueOf throws
						// otherwise and the dialog never opens.
						builder.setMaxValue(Integer.valueOf(mInfo.getRemain()));
						builder.setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				
						builder.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The input must be stored here before bindShihoubaodi
										// runs, because that method reads the field rather than
										// taking a parameter.
										mShihouBaodiValue = String.valueOf(builder.getInputValue());
										mProgressDialog.show();
										bindShihoubaodi();
									}
								});
		
							builder.create().show();

					}
				});
				}
			}
		if (mList.get(position).getLabel().equals("开奖号码")) {
			// This runs after the label's value was set, so for lottery types setKaijiangCode does
			// not match, the row keeps the OptionItem value.
			setKaijiangCode(holder.rightText,mInfo.getDrawCount());
		}

		if (mList.get(position).getLabel().equals("投注内容")) {
			String hemaiContent = mInfo.getCodes();
			holder.leftText.setText("投注内容");
			 
			// Codes holding "txt" are treated as an uploaded file and get no 查看 button; empty
			// codes get the 未上传 suffix.
			if (!TextUtils.isEmpty(hemaiContent) && !hemaiContent.contains("txt")) {
				holder.rightText.setText(getQuanxian(mInfo.getOpen()));
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("查  看");
				holder.button.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						// The first activity receives issue, codes and draw count; the second
						// receives only the type and the 合买 id.
						if(!LotteryLookup.hasAltName(mLotteryType)){
							intent = new Intent(mContext, HemaiCodeDetailActivity.class);
							intent.putExtra("key_hemai_code_gid", mLotteryType);// 彩种ID
							intent.putExtra("key_hemai_code_qi", mInfo.getIssue());
							intent.putExtra("key_hemai_code_content", mInfo.getCodes());
							intent.putExtra("key_hemai_code_kaijiang", mInfo.getDrawCount());
						}else{
							intent = new Intent(mContext, HemaiCodeFBDetailActivity.class);
							intent.putExtra("key_detail_gid", mLotteryType);// 彩种ID
							intent.putExtra("key_detail_hid", mInfo.getHemaiId());
						}
						// NEW_TASK lets startActivity work when mContext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			} else if (!TextUtils.isEmpty(hemaiContent) && hemaiContent.contains("txt")){
				holder.rightText.setText(getQuanxian(mInfo.getOpen())+"  单式上传");
			} else if (TextUtils.isEmpty(hemaiContent)){
				holder.rightText.setText(getQuanxian(mInfo.getOpen())+"  未上传");
			} else {
				holder.rightText.setText(getQuanxian(mInfo.getOpen()));
			}
		}

		return convertView;
	}
	
	/**
	 * Empty text shows 未开奖. Otherwise the text is reformatted by lottery type, and a type found in
	 * none of the checks leaves the view unchanged.
	 */
	private void setKaijiangCode(TextView tv,String text){
		if (TextUtils.isEmpty(text)) {
			tv.setText("未开奖");
		} else {
			if (mLotteryType.equals("01")) {
				// Commas and the bar become spaces one for one, so the string keeps its length and
				// pos stays valid. For "01,02,03|04,05", pos is 8: "01 02 03" is red and " 04 05"
				// is blue. Without a bar, pos is 0 and all the text is blue.
				int pos = text.indexOf("|");
				if(pos < 0) pos = 0;
				text = text.replaceAll(",", " ").replaceAll("\\|", " ");
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				
				style.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.number_color_red)), 0, pos,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.BLUE),
						pos, text.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(style);
			}
			// Same split as type "01"; only the span flags differ, and these matter only if text
			// is later inserted at a span edge.
			if (mLotteryType.equals("50")) {
				int pos = text.indexOf("|");
				if(pos < 0) pos = 0;
				text = text.replaceAll(",", " ").replaceAll("\\|", " ");
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.number_color_red)), 0, pos,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.BLUE),
						pos, text.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(style);
			}
			// These types, like the three blocks after them, only swap commas for spaces and color
			// the whole text red.
			if (mLotteryType.equals("54")||mLotteryType.equals("56")||mLotteryType.equals("57")||mLotteryType.equals("55")||mLotteryType.equals("59")) {
				text = text.replaceAll(",", " ");
				tv.setTextColor(mContext.getResources()
						.getColor(R.color.number_color_red));
				tv.setText(text);
			}
			if (mLotteryType.equals("20")||mLotteryType.equals("04")) {
				text = text.replaceAll(",", " ");
				tv.setTextColor(mContext.getResources()
						.getColor(R.color.number_color_red));
				tv.setText(text);
			}
			if (mLotteryType.equals("08")||mLotteryType.equals("06")||mLotteryType.equals("09")||mLotteryType.equals("10")) {
				text = text.replaceAll(",", " ");
				tv.setTextColor(mContext.getResources()
						.getColor(R.color.number_color_red));
				tv.setText(text);
			}
			if (mLotteryType.equals("52")||mLotteryType.equals("51")||mLotteryType.equals("07")||mLotteryType.equals("03")||mLotteryType.equals("53")) {
				text = text.replaceAll(",", " ");
				tv.setTextColor(mContext.getResources()
						.getColor(R.color.number_color_red));
				tv.setText(text);
			}


		}

	}

	private void bindChangeToRengou() {
		// A new request starts only when none exists or the last one has finished. A finished one
		// that reports needsAuth gets onComplete before it is replaced.
		if (mDoBaodi2RengouThread == null || mDoBaodi2RengouThread.isRunning() == false) {
			if(mDoBaodi2RengouThread != null)
			{
				if(mDoBaodi2RengouThread.needsAuth())
				{
					mDoBaodi2RengouThread.onComplete();
					mDoBaodi2RengouThread = null;
				}
			}
			String url = AppConfig.getInstance(mContext).getPb2gUrl();
			mDoBaodi2RengouThread = new BetNumRequest(mContext, mHandler, url, mLotteryType, mInfo.getHemaiId(),
					mInfo.getGuarantee());
			// The request is built from the 合买 id and getGuarantee, then started with register2.
			mDoBaodi2RengouThread.register2();
		}
	}
	
   /**
    * Written by the 确定 handler in getView and read by bindShihoubaodi.
    */
   private String mShihouBaodiValue;
	private void bindShihoubaodi() {
		if (mDoBaodiThread == null || mDoBaodiThread.isRunning() == false) {
			if(mDoBaodiThread != null)
			{
				if(mDoBaodiThread.needsAuth())
				{
					mDoBaodiThread.onComplete();
					mDoBaodiThread = null;
				}
			}
			// Same start rule as bindChangeToRengou, but it posts the amount typed in the dialog
			// to the getPshbdUrl endpoint.
			String url = AppConfig.getInstance(mContext).getPshbdUrl();
			mDoBaodiThread = new BetSubmitRequest(mContext, mHandler, url, mInfo.getHemaiId(),
					mLotteryType, mShihouBaodiValue);
			mDoBaodiThread.register2();
		}
	}

	/**
	 * Maps open flags "0" to "3" to their display text; any other value gives an empty string.
	 */
	private String getQuanxian(String input) {
		if (input.equals("0")) {
			return "公开";
		}else if (input.equals("1")) {
			return "截止后公开" ;
		}else if (input.equals("2")) {
			return "对跟单用户公开" ;
		}else if (input.equals("3")) {
			return "截止后对跟单用户公开" ;
		}
		return "" ;
	}
}
