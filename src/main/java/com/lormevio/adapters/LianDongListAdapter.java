/*
 * Shows saved bank cards as rows with a logo, bank name, card type and card-number tail, and
 * reports taps and deletions to a LianDongCallBack. getView labels each card by its type code,
 * formats two size-spanned texts and wires listeners according to manageEnabled. In manage mode
 * the row is disabled, shakes and shows a delete icon. Otherwise a tap selects the card and a long
 * press asks to delete it. A confirmed delete only calls deleteBank on the callback; the row goes
 * away when the caller then calls removeBank.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

/**
 * 联动优势银行卡列表Adapter
 */
public class LianDongListAdapter extends BaseAdapter {
	private Context mContext;
	private static final String TAG = "LianDongListAdapter";
	private static final boolean DEBUG = false;
	/**
	 * Receives both plain selections and confirmed deletions.
	 */
	private LianDongCallBack mLc;
	/**
	 * Read on every getView call; setManageEnabled changes it and redraws all rows.
	 */
	private boolean manageEnabled = false;
	private Animation shakeAnim;
	private ArrayList<BankInfo> mList;
	private ImageOptions defaultOptions;

	public LianDongListAdapter(Context context, LianDongCallBack lc) {
		mContext = context;
		mList = new ArrayList<BankInfo>();
		mLc = lc;
		defaultOptions = ImageOptions.createDefault();
		// A single Animation instance is shared by every shaking row.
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LianDongHolder holder;
		if (convertView == null) {
			holder = new LianDongHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stub_banklist, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.bank_container);
			holder.logo = (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.title = (TextView) convertView.findViewById(R.id.bank_title);
			holder.card = (TextView) convertView.findViewById(R.id.bank_card);
			holder.delete = (ImageView) convertView.findViewById(R.id.bank_delete);
			convertView.setTag(holder);
		} else {
			holder = (LianDongHolder) convertView.getTag();
		}
		final BankInfo bank = mList.get(position);
		// An empty or "0" type is shown as 储蓄卡 and "1" as 信用卡. Any other code leaves the
		// background and type name unchanged. The name is written into the BankInfo here because
		// setBankInfo reads it on the next step.
		if (TextUtils.isEmpty(bank.getCardType()) || bank.getCardType().equals("0")) {
			holder.container.setBackgroundResource(R.drawable.xyk_bg);
			bank.setCardTypeName("储蓄卡");
		} else if (bank.getCardType().equals("1")) {
			holder.container.setBackgroundResource(R.drawable.yhk_bg);
			bank.setCardTypeName("信用卡");
		}
		setBankInfo(holder.title, bank);
		// The tail is captured for the delete dialog text. It is null when the masked number could
		// not be cut to four characters.
		final String tailNumber = setBankCode(holder.card, bank);
		ImageLoaderUtil.loadImage(holder.logo, bank.getLinkImg(), defaultOptions);
		// Both branches set the enabled state, delete visibility and animation explicitly, because
		// convertView may be recycled from a row bound in the other mode.
		if (manageEnabled) {
			convertView.setEnabled(false);
			holder.delete.setVisibility(View.VISIBLE);
			convertView.startAnimation(shakeAnim);
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteConfirm(bank, tailNumber);
				}
			});
		} else {
			convertView.setEnabled(true);
			holder.delete.setVisibility(View.GONE);
			convertView.clearAnimation();
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLc.callBack(bank);
				}
			});
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDeleteConfirm(bank, tailNumber);
					return true;
				}
			});
		}
		return convertView;
	}

	/**
	 * Draws the bank name at 14dp and, on the next line, the card type name at 12dp. The second
	 * span starts at bankName.length(), so it also covers the newline. For example, "AB\n储蓄卡" gets
	 * span 0–2 at 14dp and span 2–6 at 12dp.
	 */
	private void setBankInfo(TextView tv, BankInfo bank) {
		if (tv == null || bank == null) {
			return;
		}
		String bankName = bank.getBankName();
		String bankCardType = bank.getCardTypeName();
		SpannableStringBuilder span = new SpannableStringBuilder(bankName + "\n" + bankCardType);
		span.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 14)), 0, bankName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 12)), bankName.length(), span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	/**
	 * Takes the last four characters of the string returned by AccountMasker.mask and shows them
	 * as "尾号" plus the tail. The two-character label is drawn at 13dp and the tail at 17dp. If
	 * that string is null or shorter than four characters, the exception is logged, the text is
	 * left as it was and null is returned.
	 */
	private String setBankCode(TextView tv, BankInfo bank) {
		if (tv == null || bank == null) {
			return null;
		}
		String bankTailCode = null;
		String backCode = AccountMasker.mask(bank.getCardNo());
		try {
			bankTailCode = backCode.substring(backCode.length() - 4, backCode.length());
			SpannableStringBuilder span = new SpannableStringBuilder("尾号" + bankTailCode);
			span.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 13)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 17)), 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(span);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return bankTailCode;
	}

	private void showDeleteConfirm(final BankInfo bank, String tn) {
		// The first span ends at 14: 删除尾号" is 5 characters, the tail is 4 and "的银行卡 is 5.
		// Everything from the newline on is drawn at 12dp.
		SpannableStringBuilder sp = new SpannableStringBuilder("删除尾号\"" + tn + "\"的银行卡\n删除后，下次再使用该卡充值需要重新添加");
		sp.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 17)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(Utility.dip2px(mContext, 12)), 14, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		PopTextDialog dialog = new PopTextDialog.Builder(mContext).setTitle("温馨提示").setMessage(sp)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the callback is told here; the row stays until the caller calls
						// removeBank.
						mLc.deleteBank(bank);
						dialog.dismiss();
					}

				}).create();
		dialog.show();
	}

	/**
	 * 删除mList中的一个{@link BankInfo}对象
	 * 
	 * @return 删除成功返回true，否则返回false
	 */
	public boolean removeBank(BankInfo bank) {
		// List.remove matches by equals and drops only the first match. The view is notified even
		// when nothing was removed.
		boolean result = mList.remove(bank);
		notifyDataSetChanged();
		return result;
	}

	/**
	 * 设置是否可进入管理模式
	 */
	public void setManageEnabled(boolean enable) {
		this.manageEnabled = enable;
		notifyDataSetChanged();
	}

	/**
	 * 查询当前能否进入管理模式
	 */
	public boolean isManageEnabled() {
		return manageEnabled;
	}

	private class LianDongHolder {
		RelativeLayout container;
		ImageView logo;
		TextView title;
		TextView card;
		ImageView delete;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are copied into the
	 * adapter's own list and the view is redrawn.
	 */
	public void setListData(ArrayList<BankInfo> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

	}

	/**
	 * callBack handles a tap on a row outside manage mode. deleteBank handles a delete confirmed
	 * in the dialog.
	 */
	public interface LianDongCallBack {
		public void callBack(BankInfo bank);

		public void deleteBank(BankInfo bank);
	}
}
