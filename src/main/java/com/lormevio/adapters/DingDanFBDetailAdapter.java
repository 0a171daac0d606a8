package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The match table of a football order: the rows of DingDanSFDetailAdapter, with the handicap after
 * the home team (not for 2选1, which has none) and the half-time score before the full-time one.
 */
public class DingDanFBDetailAdapter extends DingDanSFDetailAdapter {
    private final ArrayList<DingDanFBDetailInfo> mRows = new ArrayList<>();
    private boolean mIs2X1;
    private boolean mIsYczs;

    public DingDanFBDetailAdapter(Context context, String lotteryType, ArrayList<DingDanFBDetailInfo> codeList) {
        super(context, lotteryType, codeList);
        if (codeList != null) {
            mRows.addAll(codeList);
        }
    }

    public void setIs2X1(boolean is2X1) {
        mIs2X1 = is2X1;
    }

    /**
     * Prediction orders carry the current goal text while a match runs; it stands in for a missing
     * score.
     */
    public void setIsYczs(boolean isYczs) {
        mIsYczs = isYczs;
    }

    @Override
    public void resetData(ArrayList<DingDanFBDetailInfo> codeList) {
        mRows.clear();
        if (codeList != null) {
            mRows.addAll(codeList);
        }
        super.resetData(codeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == 0) {
            return view;
        }
        DingDanFBDetailInfo info = mRows.get(position);
        String close = info.getClose();
        if (!mIs2X1 && !TextUtils.isEmpty(close) && !"0".equals(close)) {
            ((TextView) view.findViewById(R.id.dingdan_item_name))
                    .setText(info.getMhn() + "(" + close + ")VS" + info.getMgn());
        }
        TextView score = (TextView) view.findViewById(R.id.dingdan_item_score);
        if (!TextUtils.isEmpty(info.getMhhs()) && !TextUtils.isEmpty(info.getMhgs())
                && !TextUtils.isEmpty(info.getMhs()) && !TextUtils.isEmpty(info.getMgs())) {
            score.setText(info.getMhhs() + ":" + info.getMhgs() + "/" + score.getText());
        } else if (mIsYczs && TextUtils.isEmpty(info.getMhs()) && !TextUtils.isEmpty(info.getCurrentGoal())) {
            score.setText(info.getCurrentGoal());
        }
        return view;
    }
}
