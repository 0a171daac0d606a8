/*
 * Binds team comparison rows, each a TechData with a title and two values. Each row shows both
 * values, the title, and a PbpBBPlyaerPKView given the same two values. getView creates a
 * TeamViewHolder once per inflated row and keeps it as the view's tag. The holder looks each child
 * view up only the first time it is used.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.PbpPkData;
import com.lormevio.lottery.R;
import com.lormevio.ui.PbpBBPlyaerPKView;

import java.util.ArrayList;
import java.util.List;

public class PbpBBPkTeamAdapter extends BaseAdapter {
    private static final String TAG = "PbpBBPkTeamAdapter";
    private static final boolean DEBUG = false;

    /**
     * Replaced wholesale by updateData. A null argument leaves it empty.
     */
    private List<PbpPkData.TechInfo.TechData> mTeanData = new ArrayList<PbpPkData.TechInfo.TechData>();

    private LayoutInflater mInflater;

    public PbpBBPkTeamAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void updateData(List<PbpPkData.TechInfo.TechData> newData) {
        mTeanData.clear();
        if (newData != null) {
            mTeanData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTeanData.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeanData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeamViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the layout's root are not
            // resolved against the list. A recycled row brings its holder back through getTag.
            convertView = mInflater.inflate(R.layout.list_bbjsbf_pk, null);
            holder = new TeamViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TeamViewHolder) convertView.getTag();
        }
        // getExtra goes to the Z text and getHeading to the Y text.
        holder.getDataZ().setText(mTeanData.get(position).getExtra());
        holder.getDataY().setText(mTeanData.get(position).getHeading());
        holder.getContent().setText(mTeanData.get(position).getTitle());
        // The compare view receives the two values in the same order as the two text views, extra
        // first and heading second.
        holder.getCompareView().setCompareNum(mTeanData.get(position).getExtra(),
                mTeanData.get(position).getHeading());

        return convertView;
    }

    /**
     * Holds the row view and caches each child the first time its getter runs, so later binds of a
     * recycled row skip findViewById. The cached views stay valid because the holder never
     * outlives the row it was built for.
     */
    class TeamViewHolder {
        private View itemView;
        private TextView dataZView, dataYView, contentView;
        private PbpBBPlyaerPKView compareView;


        public TeamViewHolder(View view) {
            itemView = view;
        }

        public TextView getDataZ() {
            if (dataZView == null) {
                dataZView = (TextView) itemView.findViewById(com.lormevio.match.R.id.pbp_bb_playerpk_shujuz);
            }
            return dataZView;
        }

        public PbpBBPlyaerPKView getCompareView() {
            if (compareView == null) {
                compareView = (PbpBBPlyaerPKView) itemView.findViewById(com.lormevio.match.R.id.pbp_bb_playerpk);
            }
            return compareView;
        }

        public TextView getDataY() {
            if (dataYView == null) {
                dataYView = (TextView) itemView.findViewById(com.lormevio.match.R.id.pbp_bb_playerpk_shujuy);
            }
            return dataYView;
        }

        public TextView getContent() {
            if (contentView == null) {
                contentView = (TextView) itemView.findViewById(com.lormevio.match.R.id.pbp_bb_playerpk_neirong);
            }
            return contentView;
        }
    }
}
