/*
 * Shows one odds row per company, with opening and current values and a return percentage, and
 * colors each current value by how it moved from the opening one. The constructor sets the column
 * mapping from type (10 or 11) and the detail flag. updateData swaps in new rows and rebuilds
 * comma-joined company name and id strings. With detail enabled, tapping any row except the
 * average row opens SpChangeActivity with that company, the joined lists and the odds type.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ProfileData;
import com.lormevio.lottery.PBPLostFragment;
import com.lormevio.lottery.SpChangeActivity;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.Iterator;

public class OddsAdapter extends BaseAdapter {
	public static final String TAG = "OddsAdapter";
	private static final boolean DEBUG = false;

	/**
	 * Rows owned by the adapter. ProfileData fields are reused as odds columns: getEmail is the
	 * company name and getCity supplies the value joined into the id list.
	 */
	private ArrayList<ProfileData> mELData = new ArrayList<ProfileData>();
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Odds type passed to SpChangeActivity: 2 for type 10, 3 for type 11, and left at 0 for any
	 * other type.
	 */
	private int mOddsType;
	private int type;
	private boolean mHasDetail = true;
	/**
	 * Comma-joined names and ids, filled only by updateData.
	 */
	private String mCompanyList;
	private String mCompIdList;
	private String mOddsId;
	private String mItemId;
	private String mQiHaoId;

	private PBPLostFragment.DATATYPE mDataType;

    public OddsAdapter(Context context, ArrayList<ProfileData> data, int type,
            boolean hasDetail, PBPLostFragment.DATATYPE mDataType) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
        // Null or empty data leaves the adapter empty.
        if (null != data && data.size() > 0) {
            this.mELData.addAll(data);
		}
		this.type = type;
        if (10 == this.type) { // 亚盘
			this.mOddsType = 2;
        } else if (11 == this.type) { // 大小
			this.mOddsType = 3;
		}
		this.mHasDetail = hasDetail;

        this.mDataType = mDataType;
	}

    public void updateData(ArrayList<ProfileData> data) {
        // Null or empty data is ignored, so the current rows stay on screen.
        if (null != data && data.size() > 0) {
		    this.mELData.clear();
            this.mELData.addAll(data);
            updateCompanyList(data);
		    notifyDataSetChanged();
	    }
    }

    /**
     * Skips the average row, then joins names and ids in the same order so the two strings line up
     * by index. Example: companies A, B, C with ids 1, 2, 3 give "A,B,C" and "1,2,3". j counts the
     * separators so no trailing comma is added, and with no rows left both strings are empty.
     */
    private void updateCompanyList(ArrayList<ProfileData> data) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        int j = 0;

        ArrayList<ProfileData> listTemp = new ArrayList<ProfileData>();
        Iterator<ProfileData> it = data.iterator();
        while (it.hasNext()) {
            ProfileData single = it.next();
            if (!"99家平均".equals(single.getEmail()))
                listTemp.add(single);

        }
        it = listTemp.iterator();
        while (it.hasNext()) {
            ProfileData single = it.next();
            if ((j < listTemp.size() - 1)) {
                sb.append(single.getEmail()).append(",");
                sb2.append(single.getCity()).append(",");
                j++;
            } else {
                sb.append(single.getEmail());
                sb2.append(single.getCity());
            }
        }
        mCompanyList = sb.toString();
        mCompIdList = sb2.toString();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OddsViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_odds, null);
			holder = new OddsViewHolder();
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.oldP1 = (TextView) convertView.findViewById(R.id.old_p1);
			holder.oldP2 = (TextView) convertView.findViewById(R.id.old_p2);
			holder.oldP3 = (TextView) convertView.findViewById(R.id.old_p3);
			holder.newP1 = (TextView) convertView.findViewById(R.id.new_p1);
			holder.newP2 = (TextView) convertView.findViewById(R.id.new_p2);
			holder.newP3 = (TextView) convertView.findViewById(R.id.new_p3);
			holder.returnValue = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.return_value);
			convertView.setTag(holder);
		} else {
			holder = (OddsViewHolder) convertView.getTag();
		}
		final ProfileData profile = mELData.get(position);
		// Company, first opening value, first current value and return percentage are set for
		// every type; the other columns depend on type.
		holder.company.setText(profile.getEmail());
		holder.oldP1.setText(profile.getCountry());
		holder.newP1.setText(profile.getRank());
		holder.returnValue.setText(profile.getStatus() + "%");
        // For type 10, the second and third pairs are height against gender and weight against
        // nationality, and all three current values get trend colors.
        if (10 == type) {
			holder.oldP2.setText(profile.getGender());
			holder.oldP3.setText(profile.getNationality());
			holder.newP2.setText(profile.getHeight());
			holder.newP3.setText(profile.getWeight());
			processTrendView(holder.newP1, profile.getCountry(),
					profile.getRank());
			processTrendView(holder.newP2, profile.getGender(),
					profile.getHeight());
			processTrendView(holder.newP3, profile.getNationality(),
					profile.getWeight());
        } else if (11 == type) {
			holder.oldP2.setText(profile.getNationality());
			holder.oldP3.setText(profile.getGender());
			holder.newP2.setText(profile.getWeight());
			holder.newP3.setText(profile.getHeight());
			processTrendView(holder.newP1, profile.getCountry(),
					profile.getRank());
			processTrendView(holder.newP3, profile.getGender(),
					profile.getHeight());
			holder.newP2.setTextColor(mContext.getResources().getColor(
                    com.lormevio.lottery.R.color.score_peilv_content_color));
        }

		// Reset first, because a recycled row may still carry a listener from a company row.
		convertView.setOnClickListener(null);

		if (mHasDetail) {
			// The average row never opens details.
			if (!"99家平均".equals(profile.getEmail())) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SpChangeActivity.class);
						intent.putExtra("COMPANY_NAME", profile.getEmail());
						intent.putExtra("COMPANY_LIST", mCompanyList);
						intent.putExtra("COMPANYID_LIST", mCompIdList);
						intent.putExtra("CURENT_QI", profile.getAge());
						intent.putExtra("SP_TYPE", mOddsType);
						intent.putExtra("ITEM_ID", profile.getClub());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

    /**
     * Compares the current value against the opening one after removing percent signs: a rise is
     * red, a fall is green, and no change is neutral. In kaili mode with a current value of at
     * least 1.0, the color fills the background with white text (neutral uses its own background);
     * otherwise only the text is colored. Example: 1.85 to 1.90 rises, so in kaili mode the cell
     * gets a red background, while 50% to 48% falls and shows green text.
     */
    private void processTrendView(TextView textView, String old_odds,
            String now_odds) {
        if (!TextUtils.isEmpty(now_odds) && !TextUtils.isEmpty(old_odds)) {
			float old_num = 0;
			float now_num = 0;

			// Unparseable values get the plain original text color with no background, the same as
			// missing values.
			try {
				old_num = Float.valueOf(old_odds.replaceAll("%", ""));
				now_num = Float.valueOf(now_odds.replaceAll("%", ""));
			} catch (Exception e) {
				Log.e(TAG, "processTrendView e = " + e);
				textView.setTextColor(mContext.getResources().getColor(com.lormevio.lottery.R.color.opps_item_origin_textcolor));
				textView.setBackgroundResource(com.lormevio.lottery.R.color.transparent);
				return;
			}
			// 红升绿降
			if (now_num - old_num > 0) {
                if (PBPLostFragment.DATATYPE.kaili == mDataType && now_num >= 1.0) {
                    textView.setBackgroundResource(com.lormevio.lottery.R.color.odds_red);
					textView.setTextColor(mContext.getResources().getColor(
                            R.color.white));
				} else {
					textView.setBackgroundResource(com.lormevio.lottery.R.color.transparent);
                    textView.setTextColor(mContext.getResources().getColor(
                            com.lormevio.lottery.R.color.odds_red));
				}
			} else if (now_num - old_num < 0) {
                if (PBPLostFragment.DATATYPE.kaili == mDataType && now_num >= 1.0) {
                    textView.setBackgroundResource(com.lormevio.lottery.R.color.odds_green);
					textView.setTextColor(mContext.getResources().getColor(
                            R.color.white));
				} else {
					textView.setBackgroundResource(com.lormevio.lottery.R.color.transparent);
                    textView.setTextColor(mContext.getResources().getColor(
                            com.lormevio.lottery.R.color.odds_green));
				}
			} else {
                if (PBPLostFragment.DATATYPE.kaili == mDataType && now_num >= 1.0) {
                    textView.setBackgroundResource(com.lormevio.lottery.R.color.score_peilv_content_color);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.opps_item_textcolor));
				} else {
					textView.setBackgroundResource(com.lormevio.lottery.R.color.transparent);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.opps_item_textcolor));
				}
			}
        } else { // 没有赔率
            textView.setTextColor(mContext.getResources().getColor(com.lormevio.lottery.R.color.opps_item_origin_textcolor));
            textView.setBackgroundResource(com.lormevio.lottery.R.color.transparent);
		}
	}

	public void setItemId(String id) {
		mItemId = id;
	}

	public void setQiHaoId(String id) {
		mQiHaoId = id;
	}

	/**
	 * Holds the eight text views of a row: company, three opening values, three current values and
	 * the return percentage.
	 */
	class OddsViewHolder {
		public TextView company, oldP1, oldP2, oldP3, newP1, newP2, newP3,
				returnValue;
	}

}
