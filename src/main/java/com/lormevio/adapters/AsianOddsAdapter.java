/*
 * Binds a list of ProfileData rows to an odds row layout, each showing a company label, three old
 * and three new values and a time string, and opening SpChangeActivity when tapped. The
 * constructor or updateData fills mELData and rebuilds two comma-joined strings from the same
 * rows. Every row's click handler puts those strings in the launch Intent along with the tapped
 * row's own fields. getView reuses recycled rows through AsianOddsHolder and passes each old/new
 * pair to Utility.markDiff.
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

public class AsianOddsAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	public static final String TAG = "OddsAdapter";

	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Rows in display order; replaced wholesale by updateData and never null.
	 */
	private ArrayList<ProfileData> mELData = new ArrayList<ProfileData>();

	/**
	 * Comma-joined getEmail values of mELData, matched by mCompIdList's getCity values in the same
	 * order, so the n-th entries of both strings belong to the same row; null until a non-empty
	 * list arrives.
	 */
	private String mCompanyList;
	private String mCompIdList;
	/**
	 * Sent as SP_TYPE in the launch Intent; the constructor sets it and type to the same value.
	 */
	private int mOddsType;
	private int type;
	private boolean isBd;

	/**
	 * Only a non-empty list is copied in, and the company name and id lists are built from it.
	 * Otherwise they stay null until updateData runs.
	 */
	public AsianOddsAdapter(Context context, ArrayList<ProfileData> list,
			int type, boolean isBd) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		if (list != null && list.size() > 0) {
			mELData.addAll(list);
			updateCompanyList(list);
		}
		this.type = type;
		this.mOddsType = type;
		this.isBd = isBd;
	}

	/**
	 * Null or empty input is ignored, leaving the current rows and company strings in place and
	 * firing no notification.
	 */
	public void updateData(ArrayList<ProfileData> data) {
		if (data == null || data.size() <= 0) {
			return;
		}

		// reset
		mELData.clear();

		// add the data
		mELData.addAll(data);

		// update company name list
		updateCompanyList(data);

		// notify
		notifyDataSetChanged();
	}

	/**
	 * Appends a comma after each entry except the last, counted by i against size: three rows
	 * named A, B, C give "A,B,C". An empty list yields empty strings.
	 */
	private void updateCompanyList(ArrayList<ProfileData> data) {
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		int size = data.size();
		int i = 0;
		for (ProfileData item : data) {
			names.append(item.getEmail());
			ids.append(item.getCity());
			i++;
			if (i < size) {
				names.append(",");
				ids.append(",");
			}
		}
		mCompanyList = names.toString();
		mCompIdList = ids.toString();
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
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsianOddsHolder holder = null;
		// A null convertView means no recycled row: inflate one and cache its eight TextViews in a
		// holder on the view's tag, so later binds skip findViewById.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_asian_odds, null);
			holder = new AsianOddsHolder();
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.oldP1 = (TextView) convertView.findViewById(R.id.old_p1);
			holder.oldP2 = (TextView) convertView.findViewById(R.id.old_p2);
			holder.oldP3 = (TextView) convertView.findViewById(R.id.old_p3);
			holder.newP1 = (TextView) convertView.findViewById(R.id.new_p1);
			holder.newP2 = (TextView) convertView.findViewById(R.id.new_p2);
			holder.newP3 = (TextView) convertView.findViewById(R.id.new_p3);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (AsianOddsHolder) convertView.getTag();
		}

		final ProfileData profile = mELData.get(position);
		holder.company.setText(profile.getEmail());

		holder.oldP1.setText(profile.getCountry());
		holder.newP1.setText(profile.getRank());
		holder.time.setText(profile.getRealName());
		// Time strings over 12 characters drop to 8sp and others use 10sp; both branches set the
		// size because a recycled row keeps whatever size its last bind gave.
		if (profile.getRealName().length() > 12) {
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		} else {
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}

		holder.oldP2.setText(profile.getNationality());
		holder.oldP3.setText(profile.getGender());
		holder.newP2.setText(profile.getWeight());
		holder.newP3.setText(profile.getHeight());

		// Each new-value view is passed with its old/new pair: country vs rank, nationality vs
		// weight, gender vs height, matching the oldP/newP columns set above.
		Utility.markDiff(holder.newP1, profile.getCountry(), profile.getRank());
		Utility.markDiff(holder.newP2, profile.getNationality(),
				profile.getWeight());
		Utility.markDiff(holder.newP3, profile.getGender(), profile.getHeight());

		// A fresh listener is set on every bind so the captured profile is this position's row;
		// the company strings are read at click time, so they reflect the latest updateData.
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
				// Needed because mContext may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class AsianOddsHolder {
		TextView company;
		TextView oldP1;
		TextView oldP2;
		TextView oldP3;
		TextView newP1;
		TextView newP2;
		TextView newP3;
		TextView time;
	}
}
