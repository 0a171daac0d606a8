/*
 * Lists the combinations of an optimized football bet, one row per OptionData. The name is split
 * on commas into match chips, the chip count gives the pass type, and the state is shown as the
 * multiplier. The constructor and updateData copy the given list into the adapter's own list,
 * treating null as empty. updateData also triggers a redraw.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.OptionData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class DingDanFBTouzhuDetailAdapter extends BaseAdapter {
    private static final String TAG = "DingDanFBTouzhuDetailAdapter";
    private static final boolean DEBUG = false;
    private ArrayList<OptionData> mcodeList = new ArrayList<OptionData>();
    private LayoutInflater mInflate;

    public DingDanFBTouzhuDetailAdapter(Context context, String zhuhe, ArrayList<OptionData> schemeList) {
        if (schemeList != null) {
            mcodeList.addAll(schemeList);
        }
        mInflate = LayoutInflater.from(context);
    }

    public void updateData(ArrayList<OptionData> schemeList) {
        mcodeList.clear();
        if (schemeList != null) {
            mcodeList.addAll(schemeList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mcodeList.size();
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
        // A fresh row is inflated every time instead of reusing convertView, so the chip container
        // never keeps chips added for an earlier item.
        View view = mInflate.inflate(R.layout.dingdan_youhua_zhuhe_item, null);
        String guoguan = "";
        OptionData optionData = mcodeList.get(position);
        String[] code = optionData.getName().split(",");
        // Example: "a,b,c" gives three chips and "3串1", while a single code gives "单关". Splitting
        // "" still yields one element, so only a name made solely of commas yields zero codes and
        // falls back to getDesc.
        if (code.length == 1) {
            guoguan = "单关";
        } else if (code.length > 1) {
            guoguan = code.length + "串1";
        }
        LinearLayout containerView = ((LinearLayout) view.findViewById(R.id.zhuhe_container));
        for (int i = 0; i < code.length; i++) {
            View v = mInflate.inflate(R.layout.detail_zuhe_item, null);
            TextView tv = (TextView) v;
            tv.setText(code[i]);
            containerView.addView(v);
        }

        if (TextUtils.isEmpty(guoguan)) {
            ((TextView) view.findViewById(R.id.guoguan)).setText(optionData.getDesc());
        } else {
            ((TextView) view.findViewById(R.id.guoguan)).setText(guoguan + ",奖金优化");
        }

        ((TextView) view.findViewById(R.id.beishu)).setText(optionData.getState() + "倍");
        return view;
    }
}
