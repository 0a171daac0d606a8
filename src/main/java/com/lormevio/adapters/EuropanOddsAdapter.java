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

public class EuropanOddsAdapter extends BaseAdapter {

	public static final String TAG = "OddsAdapter";

	private Context mContext;

	/**
	 * The constructor and updateData copy the elements in, so later changes to the caller's list
	 * are not seen.
	 */
	private ArrayList<ProfileData> mELData = new ArrayList<ProfileData>();
	private LayoutInflater inflater = null;
	private int type;

	/**
	 * Comma-joined getEmail values of all rows, index-aligned with mCompIdList (getCity values);
	 * built only by updateCompanyList.
	 */
	private String mCompanyList;
	private String mCompIdList;
	/**
	 * Sent to SpChangeActivity as SP_TYPE.
	 */
	private int mOddsType;


	/**
	 * Forwarded unchanged as the "isbd" extra.
	 */
	private boolean isBd;
	private static final boolean DEBUG = false;

	public EuropanOddsAdapter(Context context,
			ArrayList<ProfileData> oddsList, int type ,boolean isbd) {
		this.mContext = context;			
		inflater = LayoutInflater.from(context);
		
		// A null or empty list leaves the adapter empty.
		if (oddsList != null && oddsList.size() > 0)
			mELData.addAll(oddsList);

		this.type = type;
		mOddsType = type;
		isBd = isbd;
	}

	public void updateData(ArrayList<ProfileData> oddsList) {
		// A null or empty list is ignored, so the previous rows and company lists stay; this
		// method cannot clear the adapter.
		if (oddsList == null || oddsList.size() <= 0)
			return;

		mELData.clear();
		mELData.addAll(oddsList);

		// 更新公司列表
		updateCompanyList(oddsList);

		notifyDataSetChanged();
	}

	/**
	 * Separators go only between entries, never after the last: for three entries names A, B, C
	 * with ids 1, 2, 3 this gives "A,B,C" and "1,2,3".
	 */
	private void updateCompanyList(ArrayList<ProfileData> oddsList) {

		StringBuilder companyList = new StringBuilder();
		StringBuilder companyIdList = new StringBuilder();
		int contador = 0;
		for (ProfileData od : oddsList) {
			companyList.append(od.getEmail());
			companyIdList.append(od.getCity());
			contador++;
			if (contador < oddsList.size()) {
				companyList.append(",");
				companyIdList.append(",");
			}
		}

		mCompanyList = companyList.toString();
		mCompIdList = companyIdList.toString();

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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EuropanOddsViewHolder holder;
		// Views are found once on inflation and cached in the tag for recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_odds, null);

			holder = new EuropanOddsViewHolder();

			// 公司
			holder.companyText = (TextView) convertView
					.findViewById(R.id.company);

			// 以前几个数字
			holder.oldP1Text = (TextView) convertView
					.findViewById(R.id.old_p1);
			holder.oldP2Text = (TextView) convertView
					.findViewById(R.id.old_p2);
			holder.oldP3Text = (TextView) convertView
					.findViewById(R.id.old_p3);

			// 后来的几个动态染色数字
			holder.newP1Text = (TextView) convertView
					.findViewById(R.id.new_p1);
			holder.newP2Text = (TextView) convertView
					.findViewById(R.id.new_p2);
			holder.newP3Text = (TextView) convertView
					.findViewById(R.id.new_p3);

			holder.newReturnText = (TextView) convertView
					.findViewById(R.id.new_return_value);
			holder.oldReturnText = (TextView) convertView
					.findViewById(R.id.old_return_value);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time);


			convertView.setTag(holder);

		} else {
			holder = (EuropanOddsViewHolder) convertView.getTag();
		}

		// getCountry, getGender and getNationality fill the old values; getRank, getHeight and
		// getWeight fill the new ones; getNick and getStatus are the return rates shown with "%".
		final ProfileData profile = mELData.get(position);
		holder.companyText.setText(profile.getEmail());
		holder.oldP1Text.setText(profile.getCountry());
		holder.newP1Text.setText(profile.getRank());
		holder.oldReturnText.setText(profile.getNick() + "%");
		holder.oldP2Text.setText(profile.getGender());
		holder.oldP3Text.setText(profile.getNationality());
		holder.newP2Text.setText(profile.getHeight());
		holder.newP3Text.setText(profile.getWeight());
		holder.newReturnText.setText(profile.getStatus() + "%");
		holder.timeText.setText(profile.getRealName());
		// Times longer than 12 characters drop to 8sp; the else branch restores 10sp so a recycled
		// row does not keep the smaller size; a null getRealName throws.
		if(profile.getRealName().length() > 12)
		{
			holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
		}else{
			holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
		}
		// Each new value is passed to Utility.markDiff together with its old counterpart.
		Utility.markDiff(holder.newP1Text, profile.getCountry(), profile.getRank());
		Utility.markDiff(holder.newP2Text, profile.getGender(), profile.getHeight());
		Utility.markDiff(holder.newP3Text, profile.getNationality(), profile.getWeight());

		// 点击
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Carries the full company name and id lists so the next screen has every company
				// in this list, not just the tapped one.
				Intent intent = new Intent(mContext, SpChangeActivity.class);

				intent.putExtra("COMPANY_NAME", profile.getEmail());
				intent.putExtra("COMPANY_LIST", mCompanyList);
				intent.putExtra("COMPANYID_LIST", mCompIdList);
				intent.putExtra("CURENT_QI", profile.getAge());
				intent.putExtra("SP_TYPE", mOddsType);
				intent.putExtra("ITEM_ID", profile.getClub());
				intent.putExtra("isbd", isBd);
				// NEW_TASK allows starting the activity from a Context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's ten TextViews between binds.
	 */
	class EuropanOddsViewHolder {

			TextView companyText; //公司
			TextView oldP1Text;
			TextView oldP2Text;
			TextView oldP3Text;
			TextView newP1Text;
			TextView newP2Text;
			TextView newP3Text;
			TextView timeText;
			TextView oldReturnText;
			TextView newReturnText;
	}

}
