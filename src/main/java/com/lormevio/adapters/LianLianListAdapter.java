/*
 * Lists bank-card agreements as rows with bank name plus card type, a masked card number, an index
 * character and a delete icon, and reports taps and deletions to a LianlianCallBack. The manage
 * flag switches getView between two modes. In manage mode rows are disabled, shake and delete
 * through the icon. Otherwise a tap selects the agreement and a long press asks to delete it. A
 * confirmed delete passes the agreement's getNoAgree key to the callback, and removeBankByNoAgree
 * later drops the matching row.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

import com.lormevio.lottery.R;
import com.lormevio.net.DoGetLianLianRunnable;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 使用连连支付的银行卡列表Adapter
 */
public class LianLianListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DoGetLianLianRunnable.AgreementInfo> mList;
	private static final String TAG = "LianLianListAdapter";
	private boolean manageEnabled = false;
	private Animation shakeAnim;
	private LianlianCallBack mLc;
	private static final boolean DEBUG = false;

	public LianLianListAdapter(Context context, LianlianCallBack lc) {
		mContext = context;
		mList = new ArrayList<DoGetLianLianRunnable.AgreementInfo>();
		mLc = lc;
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
		LianLianHolder holder;
		if (null == convertView) {
			holder = new LianLianHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lianlian_list_item, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.bank_container);
			holder.title = (TextView) convertView.findViewById(R.id.lianlian_bank_title);
			holder.cardNum = (TextView) convertView.findViewById(R.id.lianlian_bank_cardnum);
			holder.index = (TextView) convertView.findViewById(R.id.lianlian_bank_index);
			holder.delete = (ImageView) convertView.findViewById(R.id.lianlian_bank_delete);
			convertView.setTag(holder);
		} else {
			holder = (LianLianHolder) convertView.getTag();
		}
		final DoGetLianLianRunnable.AgreementInfo info = mList.get(position);
		String cardType = "";
		// Type code "3" is shown as 信用卡; every other value, null included, is shown as 储蓄卡.
		if ("3".equals(info.getCardType())) {
			cardType = "信用卡";
		} else {
			cardType = "储蓄卡";
		}
		holder.title.setText(info.getBankName() + cardType);
		// getCardNo is placed after three masked groups, so a stored "1234" displays as "**** ****
		// **** 1234".
		holder.cardNum.setText("**** **** **** " + info.getCardNo());
		String index;
		// The index is the first character of the bank name. A null or empty name makes substring
		// throw, and the index falls back to "".
		try {
			index = info.getBankName().substring(0, 1);
		} catch (Exception e) {
			index = "";
		}
		holder.index.setText(index);
		holder.container.setBackgroundResource(R.drawable.list_white_selector);
		// Both branches reset the enabled state, icon visibility and animation, because
		// convertView may be recycled from the other mode.
		if (manageEnabled) {
			convertView.setEnabled(false);
			holder.delete.setVisibility(View.VISIBLE);
			convertView.startAnimation(shakeAnim);
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteConfirm(info);
				}
			});
		} else {
			convertView.setEnabled(true);
			holder.delete.setVisibility(View.GONE);
			convertView.clearAnimation();
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLc.callBack(info);
				}
			});
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDeleteConfirm(info);
					return true;
				}
			});
		}
		return convertView;
	}

	private class LianLianHolder {
		RelativeLayout container;
		TextView title;
		TextView cardNum;
		TextView index;
		ImageView delete;
	}

	/**
	 * The tail is the last four characters of getCardNo, so "62221234" gives "1234". The first
	 * span's end of 14 counts 删除尾号" (5), four tail characters and "的银行卡 (5).
	 */
	private void showDeleteConfirm(final DoGetLianLianRunnable.AgreementInfo info) {
		String tn = info.getCardNo();
		String bankTailCode = null;
		if (!TextUtils.isEmpty(tn)) {
			bankTailCode = tn.substring(tn.length() - 4, tn.length());
		}
		SpannableStringBuilder sp = new SpannableStringBuilder("删除尾号\"" + bankTailCode + "\"的银行卡\n删除后，下次再使用该卡充值需要重新添加");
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
						// The callback gets only the agreement key; the row is removed later
						// through removeBankByNoAgree.
						mLc.deleteBank(info.getNoAgree());
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 删除mList中与n_agree对应的对象
	 * 
	 * @param n_agree
	 *            解约时用的标志位对应的字符串
	 * @return 删除成功返回true，否则返回false
	 */
	public boolean removeBankByNoAgree(String n_agree) {
		// Returns false at once for an empty list or an empty key.
		if (mList == null || mList.size() == 0) {
			return false;
		}
		if (TextUtils.isEmpty(n_agree)) {
			return false;
		}
		Iterator<DoGetLianLianRunnable.AgreementInfo> iter = mList.iterator();
		while (iter.hasNext()) {
			DoGetLianLianRunnable.AgreementInfo element = iter.next();
			if (n_agree.equals(element.getNoAgree())) {
				// Returning right after mList.remove keeps the loop valid: calling iter.next()
				// again after a direct list removal would throw ConcurrentModificationException.
				// Only the first matching agreement is removed.
				mList.remove(element);
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	public void setManageEnabled(boolean enable) {
		this.manageEnabled = enable;
		notifyDataSetChanged();
	}

	public boolean isManageEnabled() {
		return manageEnabled;
	}

	/**
	 * Copies the entries in and redraws; later changes to the passed list do not affect the
	 * adapter.
	 */
	public void setListData(ArrayList<DoGetLianLianRunnable.AgreementInfo> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public interface LianlianCallBack {
		public void callBack(DoGetLianLianRunnable.AgreementInfo info);

		public void deleteBank(String n_agree);
	}
}
