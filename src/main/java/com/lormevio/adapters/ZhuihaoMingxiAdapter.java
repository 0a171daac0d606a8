/*
 * Renders one row per chase issue. Each row shows the issue number and date, a running total
 * against that issue's amount, the draw result, and a status text. For packages it also shows the
 * bet code with matched numbers highlighted. Rows are recycled through a ViewHolder stored in the
 * view's tag, so each bind resets the fields that vary. The constructor keeps a non-null list as
 * given, and resetData and clearData change it in place, so the caller's list and this adapter
 * share contents. The lottery type code decides how draw numbers are split, coloured, or handed to
 * PK3ResultShow.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;

import java.util.ArrayList;

public class ZhuihaoMingxiAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ZhuihaoItemDetailInfo> mMingxiList;
	private String mLotteryType;
	private boolean mIsTaocan;
	/**
	 * When true, the money column shows "--" instead of the running total.
	 */
	private boolean mIsUnDone = false;
	private static final boolean DEBUG = false;
	private static final String TAG = "ZhuihaoMingxiAdapter";
	
	public ZhuihaoMingxiAdapter(Context context,
	        ArrayList<ZhuihaoItemDetailInfo> mingxiList, String lotteryType, boolean isTaocan) {
		mContext = context;
		// Starts with an empty list so getCount and the other methods work when null is passed.
		mMingxiList = new ArrayList<ZhuihaoItemDetailInfo>();
		if (null != mingxiList) {
			mMingxiList = mingxiList;
		}
		mLotteryType = lotteryType;
		mIsTaocan = isTaocan;
	}

	public int getCount() {
		return mMingxiList.size();
	}

	public void setmIsUnDone(boolean mIsUnDone) {
		this.mIsUnDone = mIsUnDone;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null argument is ignored. Otherwise the held list is emptied and refilled in place, which
	 * any caller sharing that list also sees.
	 */
	public void resetData(ArrayList<ZhuihaoItemDetailInfo> mingxiList) {
	    if (null != mingxiList) {
	        mMingxiList.clear();
	        mMingxiList.addAll(mingxiList);
	        notifyDataSetChanged();
	    }
	}

	public void clearData() {
		mMingxiList.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view brings its cached holder; a new view is inflated and its children looked
		// up once, then stored in the tag.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = ((LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.zhuihao_item_detail_mingxi_item, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.zhuihao_item_date);
			holder.dateStartView = (TextView) convertView.findViewById(R.id.zhuihao_item_date_start);
            holder.moneyView = (TextView) convertView.findViewById(R.id.zhuihao_item_money);
            holder.codeView = (TextView) convertView.findViewById(R.id.zhuihao_item_code);
            holder.codePk3View = (PK3ResultShow) convertView.findViewById(R.id.zhuihao_item_codepk3);
            holder.stateView = (TextView) convertView.findViewById(R.id.zhuihao_item_state);
            holder.codeTitleView = (TextView) convertView.findViewById(R.id.zhuihao_item_code_title);
            convertView.setTag(holder);
		}
		ZhuihaoItemDetailInfo info = mMingxiList.get(position);
		// Type "58" with a draw number uses the PK3ResultShow. Otherwise the TextView is shown,
		// and setKaijiangCode fills it with "--" when the number is empty.
		if (mLotteryType.equals("58") && !TextUtils.isEmpty(info.getKaijiangNum())) {
			holder.codeView.setVisibility(View.GONE);
			holder.codePk3View.setVisibility(View.VISIBLE);
			holder.codePk3View.setPokeBg(R.drawable.pk3_resultshow_stroke_bg);
		} else {
			holder.codeView.setVisibility(View.VISIBLE);
			holder.codePk3View.setVisibility(View.GONE);
		}
		// dateStartView is cleared explicitly so a recycled row does not keep another issue's
		// date.
		if (info.getCurrentDate().equals("")) {
			holder.dateView.setText("第" + info.getCurrentQi() + "期");
			holder.dateStartView.setText("");
		} else {
			holder.dateView.setText("第" + info.getCurrentQi() + "期");
			holder.dateStartView.setText(info.getCurrentDate());
		}
		if (mIsUnDone) {
			holder.moneyView.setText("--");
		} else {
			// With amounts 2, 2, 4 at positions 0, 1, 2, position 1 sums 4 + 2 and shows "6/2".
			long leijiJinE = getLeijiJinE(position);
			holder.moneyView.setText(leijiJinE + "/" + info.getCurrentMoney());
		}
		setKaijiangCode(holder.codeView, info.getKaijiangNum(), holder.codePk3View);

		String jiangjin = info.getJiangjin();
		
		if (info.getState().equals("2") || info.getState().equals("1")) {
		    if (info.getState().equals("2")) {
		        holder.stateView.setText("已投注");
		    } else  {
		        holder.stateView.setText("出票中");
		    }
		}
		// This chain always sets a text. It gives "未中奖" when isReturn is neither "0" nor "1" and
		// jiangjin is "0". Otherwise it gives "--" when the state isn't "2" and jiangjin is "0",
		// and "未结算" for state "2" with jiangjin "0". Any other case shows the prize amount.
		if (!info.getIsReturn().equals("0") && !info.getIsReturn().equals("1") && jiangjin.equals("0")) {
			holder.stateView.setText("未中奖");
		} else if (!info.getState().equals("2") && jiangjin.equals("0")) {
			holder.stateView.setText("--");
		} else if (jiangjin.equals("0")) {
			holder.stateView.setText("未结算");
		} else {
			holder.stateView.setText("中奖"+jiangjin+"元");
		}
		// States "0", "3"/"5" and "4" override whatever text was set above.
		if (info.getState().equals("0")) {
			holder.stateView.setText("未投注");
		} else if (info.getState().equals("3") || info.getState().equals("5")) {
			holder.stateView.setText("系统撤销");
		} else if (info.getState().equals("4")) {
			holder.stateView.setText("用户撤销");
		}
		// Only the prize text holds both "中奖" and "元"; "未中奖" has no "元" and gets the default
		// colour. Both branches set a colour so a recycled row never keeps the highlight.
		if (holder.stateView.getText().toString().contains("中奖") && holder.stateView.getText().toString().contains("元")) {
			holder.stateView.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
		} else {
			holder.stateView.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		}
		// codeTitleView is written only for packages.
		if (mIsTaocan) {
			setTaocanTouzhuCode(holder.codeTitleView, info.getCodes(), info.getKaijiangNum(), info);
		}
		return convertView;
	}

	/**
	 * Adds the amounts from the last entry down to position, inclusive. If an amount fails to
	 * parse, the exception ends the loop and the sum of the entries after it is returned.
	 */
	public long getLeijiJinE(int position) {
		long leijiJinE = 0;
		try {
	        for (int i = getCount()-1; i >= position; i--) {
	            leijiJinE += Integer.valueOf(mMingxiList.get(i).getCurrentMoney());
	        }
		} catch (Exception e) {
	        Logger2.error(TAG, e.toString());
		}
        Logger2.debug(TAG, position + " position; 累计金额 ："+leijiJinE);
		return leijiJinE;
	}

	private void setTaocanTouzhuCode(TextView temp,String string,String kaijiangNum,ZhuihaoItemDetailInfo info){
		// Only the first parsed record is used, so the codes must yield at least one record.
		ArrayList<LotteryRecord> datingList = PriceUtil.parseRecords(string,mLotteryType);
		LotteryRecord lotRecord = datingList.get(0);
		if (mLotteryType.equals("50") || mLotteryType.equals("01")) {
			String touzhuCodeTitle = "";
			// For example, dantuo gives "P (01) 05 | 07", and other play types give "P 01 05 |
			// 07".
			if (lotRecord.getPlayType().equalsIgnoreCase("dantuo")) {
				touzhuCodeTitle = lotRecord.getPlaydes() + " ("
						+ lotRecord.getRed1() + ") " + lotRecord.getRed2()
						+ " | " + lotRecord.getBlue1();
			} else {
				touzhuCodeTitle = lotRecord.getPlaydes() + " "
						+ lotRecord.getRed1() + " | " + lotRecord.getBlue1();
			}
			// With the title "P 01 05 | 07" and the draw "01,02,03,04,05,06|07", firstIndex is 8.
			// Reds "01" at 2 and "05" at 5 fall before it, and blue "07" is found at 10, so all
			// three turn red.
			if (!TextUtils.isEmpty(kaijiangNum)) {
				 int index = kaijiangNum.indexOf("|");
	             // When the draw has no "|" or starts with it, the text view is left as it was.
	             if (index > 0) {
	                 String red = kaijiangNum.substring(0, index);
	                 String blue = kaijiangNum.substring(index+1, kaijiangNum.length());
	                 String[] redCodes = red.split(",");
	                 String[] blueCodes = blue.split(",");
	                 SpannableStringBuilder ssb = new SpannableStringBuilder(touzhuCodeTitle);
	                 ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lottery_result_pid_color)), 0, touzhuCodeTitle.length(),
	                         Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	                 int firstIndex = touzhuCodeTitle.indexOf("|");
	                 for (int i = 0; i < redCodes.length; i++) {
	                     int temp1 = touzhuCodeTitle.indexOf(redCodes[i]);
	                     // A red code counts only if it occurs before the first "|". indexOf finds
	                     // only its first occurrence in the title.
	                     if (temp1 > -1 && temp1 < firstIndex) {
	                         setZhongjiangColor(ssb, temp1);
	                     }
	                 }
	                 for (int i = 0; i < blueCodes.length; i++) {
	                     int temp1 = touzhuCodeTitle.indexOf(blueCodes[i], firstIndex);
	                     if (temp1 > -1) {
	                         setZhongjiangColor(ssb, temp1);
	                     }
	                 }
	                 temp.setText(ssb);
	             } 
			} else {
				if (TextUtils.isEmpty(info.getCurrentDate())) {
					temp.setText("--");
				} else {
					temp.setText(touzhuCodeTitle);
				}
			}
		} else {
			String touzhuCodeTitle = lotRecord.getPlaydes() + " "
					+ lotRecord.getRed1();
			if (TextUtils.isEmpty(info.getCurrentDate())) {
				temp.setText("--");
			} else {
				temp.setText(touzhuCodeTitle);
			}
		}
	}

	/**
	 * Colours exactly two characters, so each matched code is taken as two digits.
	 */
	private void setZhongjiangColor(SpannableStringBuilder ssb, int position) {
	    ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red)),  position, position+2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void setKaijiangCode(TextView textView, String kaijiangCode, PK3ResultShow pk3ResultShow) {
		if (TextUtils.isEmpty(kaijiangCode)) {
		    textView.setText("--");
		} else {
            if (mLotteryType.equals("01")) {
                // Each "," and "|" becomes one space, so the length is unchanged and first still
                // marks the red/blue boundary. "01,02,03,04,05,06|07" becomes "01 02 03 04 05 06
                // 07" with first 17: red covers 0–17 and blue covers 17–20.
                int first = kaijiangCode.indexOf("|");
				// Without a "|", first is 0: the red span is empty and the whole number is blue.
				if (first < 0) {
					first = 0;
				}
				String newCode = kaijiangCode.replaceAll(",", " ").replaceAll("\\|", " ");
                SpannableStringBuilder style = new SpannableStringBuilder(newCode);
                style.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red)), 0, first,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(
                        new ForegroundColorSpan(Color.BLUE), first, newCode.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(style);
            } else if (mLotteryType.equals("50")) {
                int first = kaijiangCode.indexOf("|");
                if (first < 0) {
                    first = 0;
                }
                String newCode = kaijiangCode.replaceAll(",", " ").replaceAll("\\|", " ");
                SpannableStringBuilder style = new SpannableStringBuilder(newCode);
                style.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red)), 0, first,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(
                        new ForegroundColorSpan(Color.BLUE), first, newCode.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(style);
            } else if (mLotteryType.equals("54") || mLotteryType.equals("56") || mLotteryType.equals("57")
                    || mLotteryType.equals("55") || mLotteryType.equals("59")) {
                String newCode = kaijiangCode.replaceAll(",", " ");
                textView.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
                textView.setText(newCode);
            } else if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
                String newCode = kaijiangCode.replaceAll(",", " ");
                textView.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
                textView.setText(newCode);
            } else if (mLotteryType.equals("08") || mLotteryType.equals("06")
                    || mLotteryType.equals("09") || mLotteryType.equals("10")) {
                String newCode = kaijiangCode.replaceAll(",", " ");
                textView.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
                textView.setText(newCode);
            } else if (mLotteryType.equals("58")) {
                // Type "58" passes the raw draw string to PK3ResultShow, whose view getView made
                // visible for a non-empty draw.
                pk3ResultShow.setResult(kaijiangCode);
            } else {
                String newCode = kaijiangCode.replaceAll(",", " ");
                textView.setTextColor(mContext.getResources().getColor(R.color.number_color_red));
                textView.setText(newCode);
            }
		}
    }
	
	/**
	 * Caches the child views of one row so recycling avoids repeated findViewById calls.
	 */
	private class ViewHolder {
	    TextView dateView;
	    TextView dateStartView;
        TextView moneyView;
        TextView codeView;
        PK3ResultShow codePk3View;
        TextView stateView;
        TextView codeTitleView;
	}

}
