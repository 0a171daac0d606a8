/*
 * Backs a ListView of odds rows, one per ProfileData, each showing a company label, three old
 * values, three new values and a time text. getView reuses rows through OddsViewHolder, fills them
 * from the item's getters and lets Utility.markDiff mark each new value against its paired old
 * value. updateData replaces the items and rebuilds two comma-joined strings covering all items. A
 * click on a row passes those strings, together with the row's own fields, to SpChangeActivity.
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

public class DaXiaoOddsAdapter extends BaseAdapter {

    public static final String TAG = "OddsAdapter";
    private static final boolean DEBUG = false;

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Holds the adapter's own list; the constructor and updateData copy elements into it.
     */
    private ArrayList<ProfileData> mELData = new ArrayList<ProfileData>();

    /**
     * Comma-joined getEmail values of all items, in list order; only updateCompanyList sets it, so
     * it stays null until the first updateData.
     */
    private String mCompanyList;
    /**
     * Comma-joined getCity values in the same order as mCompanyList, and likewise set only by
     * updateData.
     */
    private String mCompIdList;
    /**
     * Sent to SpChangeActivity as SP_TYPE.
     */
    private int mOddsType;
    private int type;
    private boolean isBd = true;

    public DaXiaoOddsAdapter(Context context, ArrayList<ProfileData> elData, int type,boolean isbd) {
        inflater = null;
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        if (elData != null && elData.size() > 0) {
            mELData.addAll(elData);
        }
        this.type = type;
        this.mOddsType = type;
        this.isBd = isbd;
    }

    /**
     * Null or empty input is ignored, and the current rows stay.
     */
    public void updateData(ArrayList<ProfileData> elData) {
        if (elData != null && elData.size() > 0) {
            mELData.clear();
            mELData.addAll(elData);
            updateCompanyList(elData);
            notifyDataSetChanged();
        }
    }

    private void updateCompanyList(ArrayList<ProfileData> elData) {
        StringBuilder nameStr = new StringBuilder();
        StringBuilder idStr = new StringBuilder();
        int size = 0;
        // A separator follows every item except the last, so three items A, B, C give "A,B,C" and
        // a single item gives no comma.
        for (ProfileData elri : elData) {
            nameStr.append(elri.getEmail());
            idStr.append(elri.getCity());
            size++;
            if (size < elData.size()) {
                nameStr.append(",");
                idStr.append(",");
            }
        }
        mCompanyList = nameStr.toString();
        mCompIdList = idStr.toString();
    }

    @Override
    public int getCount() {
        return mELData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mELData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        OddsViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_asian_odds, null);
            viewHolder = new OddsViewHolder();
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
            viewHolder = (OddsViewHolder) convertView.getTag();
        }
        final ProfileData elri = mELData.get(position);
        viewHolder.companyText.setText(elri.getEmail());
        // The pairs compared below are country with rank, nationality with weight, and gender with
        // height.
        viewHolder.oldP1Text.setText(elri.getCountry());
        viewHolder.newP1Text.setText(elri.getRank());
        viewHolder.oldP2Text.setText(elri.getNationality());
        viewHolder.oldP3Text.setText(elri.getGender());
        viewHolder.newP2Text.setText(elri.getWeight());
        viewHolder.newP3Text.setText(elri.getHeight());
        viewHolder.timeText.setText(elri.getRealName());

        // Both branches set the size because rows are recycled; a time text longer than 12
        // characters shrinks from 10sp to 8sp.
        if (elri.getRealName().length() > 12) {
            viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
        } else {
            viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        }

        Utility.markDiff(viewHolder.newP1Text, elri.getCountry(), elri.getRank());
        Utility.markDiff(viewHolder.newP2Text, elri.getNationality(), elri.getWeight());
        Utility.markDiff(viewHolder.newP3Text, elri.getGender(), elri.getHeight());

        // A new listener is set on each bind so that it captures this row's item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SpChangeActivity.class);
                intent.putExtra("COMPANY_NAME", elri.getEmail());
                intent.putExtra("COMPANY_LIST", mCompanyList);
                intent.putExtra("COMPANYID_LIST", mCompIdList);
                intent.putExtra("CURENT_QI", elri.getAge());
                intent.putExtra("SP_TYPE", mOddsType);
                intent.putExtra("ITEM_ID", elri.getClub());
                intent.putExtra("isbd",isBd);
                // NEW_TASK is set because mContext may be a non-Activity context, and starting an
                // activity from one requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;

    }

    class OddsViewHolder {
        TextView companyText;
        TextView oldP1Text;
        TextView oldP2Text;
        TextView oldP3Text;
        TextView newP1Text;
        TextView newP2Text;
        TextView newP3Text;
        TextView timeText;
    }
}
