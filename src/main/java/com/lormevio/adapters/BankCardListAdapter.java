/*
 * Shows a list of bank cards, each with logo, bank name, card type and the last four characters of
 * the masked card number, and forwards row actions to a LianDongCallBack. In normal mode tapping a
 * row calls callBack with its BankInfo. After setManageEnabled(true), rows are disabled, shake and
 * show a delete icon whose tap opens a confirmation dialog that calls deleteBank. A card leaves
 * the list only when removeBank is called, so the callback owner decides when the row disappears.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class BankCardListAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "LianDongListAdapter";
	private Context mContext;
	private LianDongCallBack mLc;
	/**
	 * Own copy of the cards; setListData replaces its contents rather than keeping the caller's
	 * list.
	 */
	private ArrayList<BankInfo> mList;
	/**
	 * One Animation instance shared by all rows in manage mode.
	 */
	private Animation shakeAnim;
	private boolean manageEnabled = false;

	private ImageOptions defaultOptions;

	public BankCardListAdapter(Context context, LianDongCallBack lc) {
		mContext = context;
		mList = new ArrayList<BankInfo>();
		mLc = lc;
		defaultOptions = ImageOptions.createDefault();

		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.bank_shake);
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCardHolder holder = null;
		if (convertView == null) {
			holder = new BankCardHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.stub_banklist, null);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.bank_container);
			holder.logo = (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.title = (TextView) convertView
					.findViewById(R.id.bank_title);
			holder.card = (TextView) convertView.findViewById(R.id.bank_card);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.bank_delete);

			convertView.setTag(holder);
		} else {
			holder = (BankCardHolder) convertView.getTag();
		}

		final BankInfo bank = mList.get(position);
		// Card type "0" or empty gets one background and the "储蓄卡" label, "1" the other background
		// and "信用卡"; any other value leaves background and label untouched. The label is written
		// into the BankInfo here because setBankInfo reads it next.
		if ("0".equals(bank.getCardType())
				|| TextUtils.isEmpty(bank.getCardType())) {
			holder.container.setBackgroundResource(R.drawable.xyk_bg);
			bank.setCardTypeName("储蓄卡");
		} else if (bank.getCardType().equals("1")) {
			holder.container.setBackgroundResource(R.drawable.yhk_bg);
			bank.setCardTypeName("信用卡");
		}

		setBankInfo(holder.title, bank);
		// tailNo is kept for the delete dialog; it is null when the masked number has fewer than
		// four characters.
		final String tailNo = setBankCode(holder.card, bank);

		ImageLoaderUtil.loadImage(holder.logo, bank.getLinkImg(), defaultOptions);

		// Manage mode disables the row so an earlier click listener doesn't fire; normal mode
		// clears the shake, hides the delete icon and rebinds listeners for this position's card.
		if (manageEnabled) {
			convertView.setEnabled(false);
			holder.delete.setVisibility(View.VISIBLE);
			convertView.startAnimation(shakeAnim);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteConfirm(bank, tailNo);
				}
			});
		} else {
			convertView.setEnabled(true);
			holder.delete.setVisibility(View.GONE);
			convertView.clearAnimation();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLc.callBack(bank);
				}
			});
			// Returning true consumes the long press so it triggers nothing else.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		}

		return convertView;
	}

	/**
	 * Builds two lines, bank name then card type name; the larger span covers 0 to the name
	 * length, the smaller one runs from there to the end, newline included. Name "ABC" and type
	 * "XY" give 6 characters with spans 0-3 and 3-6.
	 */
	private void setBankInfo(TextView view, BankInfo bank) {
		if (view == null || bank == null)
			return;

		String bankName = bank.getBankName();
		SpannableStringBuilder style = new SpannableStringBuilder(bankName + "\n"
                + bank.getCardTypeName());
		style.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 14)), 0,
                bankName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 12)),
                bankName.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(style);
	}

	private String setBankCode(TextView view, BankInfo bank) {
		if (view == null || bank == null)
			return null;

		String tailNo = null;
		// The last four characters of the masked number become the tail: "****1234" gives "1234".
		// A string shorter than four makes substring throw; the exception is logged, tailNo stays
		// null and the view's text is not set.
		String bankCode = AccountMasker.mask(bank.getCardNo());
		try {
			tailNo = bankCode.substring(bankCode.length() - 4, bankCode.length());
			// The two-character prefix gets span 0-2 and the tail digits span 2 to the end.
			SpannableStringBuilder style = new SpannableStringBuilder("尾号" + tailNo);
			style.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 13)), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 17)), 2, style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(style);
		} catch (Exception e) {
            Log.e(TAG, e.toString());
		}

		return tailNo;
	}

	private void showDeleteConfirm(final BankInfo bank, String tailNo) {
		// With a four-character tail the first line is 5 + 4 + 5 = 14 characters, which is why the
		// larger span ends at 14 and the smaller one covers the newline and the second sentence.
		SpannableStringBuilder message = new SpannableStringBuilder(
				"删除尾号\"" + tailNo + "\"的银行卡"
						+ "\n删除后，下次再使用该卡充值需要重新添加");
		message.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 17)), 0,
                14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.setSpan(new AbsoluteSizeSpan(Utility.toPixelSize(mContext, 12)), 14,
                message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		PopTextDialog.Builder builder = new PopTextDialog.Builder(mContext);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the positive button reaches deleteBank; the list itself isn't changed here.
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mLc.deleteBank(bank);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Removes by BankInfo.equals and notifies even when nothing was removed; the return says
	 * whether a match was found.
	 */
	public boolean removeBank(BankInfo bank) {
		boolean res = mList.remove(bank);
		notifyDataSetChanged();
		return res;
	}

	/**
	 * Redraws all rows so each picks up the new mode in getView.
	 */
	public void setManageEnabled(boolean enabled) {
		manageEnabled = enabled;
		notifyDataSetChanged();
	}

	public boolean isManageEnabled() {
		return manageEnabled;
	}

	/**
	 * Null leaves the current list unchanged; otherwise the contents are copied in.
	 */
	public void setListData(ArrayList<BankInfo> mList) {
		if(mList != null) {
			this.mList.clear();
			this.mList.addAll(mList);
			notifyDataSetChanged();
		}
	}

	/**
	 * callBack receives the tapped card in normal mode, deleteBank the card confirmed for deletion
	 * in manage mode.
	 */
	public interface LianDongCallBack {
		void callBack(BankInfo bi);

		void deleteBank(BankInfo bank);
	}

	private class BankCardHolder {
		RelativeLayout container;
		ImageView logo;
		TextView title;
		TextView card;
		ImageView delete;
	}
}
