/*
 * Lists odds rows from ProfileData entries, reusing its fields as company name, three opening
 * odds, three current odds and an update time. updateData replaces the rows and rebuilds
 * comma-joined company name and id lists. A row's tap passes those lists to SpChangeActivity
 * together with that row's company, period, item id, odds type and isBd flag. Rows are recycled
 * through a KaiLiOddsViewHolder kept in the view tag.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ProfileData;
import com.lormevio.lottery.SpChangeActivity;
import com.lormevio.match.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 开利指数界面,有关亚盘的adapter
 */
public class KaiLiOddsAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	public static final String TAG = "OddsAdapter";
	private ArrayList<ProfileData> mELData = new ArrayList<ProfileData>();
	private Context mContext;
	private LayoutInflater inflater = null;
	private int type;
	private boolean isBd = true;
	private int mOddsType;
	/**
	 * mCompanyList and mCompIdList stay null until updateData runs, since the constructor does not
	 * build them; a tap before that passes null lists.
	 */
	private String mCompanyList, mCompIdList, mQiHaoId, mItemId, mOddsId;

	/**
	 * The starting list is copied only when non-empty. type is stored as both type and mOddsType,
	 * and mOddsType is what a tap sends as SP_TYPE.
	 */
	public KaiLiOddsAdapter(Context context, ArrayList<ProfileData> elData, int type, boolean isBd) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		if (elData != null && elData.size() > 0)
			mELData.addAll(elData);
		this.type = type;
		mOddsType = type;
		this.isBd = isBd;
	}

	/**
	 * A null or empty list is ignored: the old rows and company lists stay and no refresh happens.
	 */
	public void updateData(ArrayList<ProfileData> elData) {
		if (elData != null && elData.size() > 0) {
			mELData.clear();
			mELData.addAll(elData);
			updateCompanyList(elData);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Joins names from getEmail and ids from getCity in list order, with a comma between items and
	 * none after the last; e.g. names A and B with ids 1 and 2 give "A,B" and "1,2".
	 */
	private void updateCompanyList(ArrayList<ProfileData> elData) {
		int count = 0;
		StringBuilder companyBuilder = new StringBuilder();
		StringBuilder companyIdBuilder = new StringBuilder();
		for (ProfileData data : elData) {
			companyBuilder.append(data.getEmail());
			companyIdBuilder.append(data.getCity());
			// ++count reaches elData.size() only on the last item, which is why that item gets no
			// comma.
			if (++count < elData.size()) {
				companyBuilder.append(",");
				companyIdBuilder.append(",");

			}
		}
		mCompanyList = companyBuilder.toString();
		mCompIdList = companyIdBuilder.toString();
	}

	@Override
	public int getCount() {
		return mELData.size();
	}

	@Override
	public Object getItem(int position) {
		return mELData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	// 使用convertView,并使用ViewHolder避免多次findViewById
	public View getView(int position, View convertView, ViewGroup parent) {
		KaiLiOddsViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_asian_odds, null);
			viewHolder = new KaiLiOddsViewHolder();
			viewHolder.companyText = (TextView) convertView.findViewById(R.id.company);
			viewHolder.oldP1Text = (TextView) convertView.findViewById(R.id.old_p1);
			viewHolder.oldP2Text = (TextView) convertView.findViewById(R.id.old_p2);
			viewHolder.oldP3Text = (TextView) convertView.findViewById(R.id.old_p3);
			viewHolder.newP1Text = (TextView) convertView.findViewById(R.id.new_p1);
			viewHolder.newP2Text = (TextView) convertView.findViewById(R.id.new_p2);
			viewHolder.newP3Text = (TextView) convertView.findViewById(R.id.new_p3);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KaiLiOddsViewHolder) convertView.getTag();
		}

		final ProfileData profile = mELData.get(position);
		// Opening odds come from getCountry, getGender and getNationality, current odds from
		// getRank, getHeight and getWeight, and the time from getRealName.
		viewHolder.companyText.setText(profile.getEmail());
		viewHolder.oldP1Text.setText(profile.getCountry());
		viewHolder.newP1Text.setText(profile.getRank());
		viewHolder.oldP2Text.setText(profile.getGender());
		viewHolder.oldP3Text.setText(profile.getNationality());
		viewHolder.newP2Text.setText(profile.getHeight());
		viewHolder.newP3Text.setText(profile.getWeight());
		viewHolder.timeText.setText(profile.getRealName());
		// Times longer than 12 characters drop to 8sp; 12 or fewer use 10sp. Both branches set the
		// size, so a recycled row is always reset.
		if (profile.getRealName().length() > 12) {

			viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

		} else {

			viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		}
		// Each current-odds view is passed to Utility.markDiff with its column's opening and
		// current values.
		Utility.markDiff(viewHolder.newP1Text, profile.getCountry(), profile.getRank());
		Utility.markDiff(viewHolder.newP2Text, profile.getGender(), profile.getHeight());
		Utility.markDiff(viewHolder.newP3Text, profile.getNationality(), profile.getWeight());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, SpChangeActivity.class);
				intent.putExtra("COMPANY_NAME", profile.getEmail());
				intent.putExtra("COMPANY_LIST", mCompanyList);
				intent.putExtra("COMPANYID_LIST", mCompIdList);
				intent.putExtra("CURENT_QI", profile.getAge());
				intent.putExtra("SP_TYPE", mOddsType);
				intent.putExtra("ITEM_ID", profile.getClub());
				intent.putExtra("isbd", isBd);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	class KaiLiOddsViewHolder {

		// 公司名称
		TextView companyText;
		// 左边赔率
		TextView oldP1Text;
		// 中间赔率
		TextView oldP2Text;
		// 右边赔率
		TextView oldP3Text;
		// 左边赔率变化
		TextView newP1Text;
		// 中间赔率变化
		TextView newP2Text;
		// 右边赔率变化
		TextView newP3Text;
		// 更新时间
		TextView timeText;
	}

}
