/*
 * ListView adapter that shows one row per DingDanFBDetailInfo entry. Each row puts the match name
 * over two lines and joins getMhn() and getMgn() with " VS ". updata replaces the internal copy of
 * the entries and redraws. getView reuses row views through a DetailItemHolder stored as the
 * view's tag.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class GodOrderDetialBeforeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned list that starts empty, so getCount and getView never see null.
     */
    private List<DingDanFBDetailInfo> datas = new ArrayList<>();

    public GodOrderDetialBeforeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the entries are copied in
     * place of the old ones.
     */
    public void updata(List<DingDanFBDetailInfo> detaInfos) {
        if(detaInfos != null){
            datas.clear();
            datas.addAll(detaInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailItemHolder holder = null;
        DingDanFBDetailInfo dingDanFBDetailInfo = datas.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the layout root's layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shendandetial_before_item, null);
            holder = new DetailItemHolder();
            holder.matchNoText = (TextView) convertView.findViewById(R.id.changci);
            holder.teamsText = (TextView) convertView.findViewById(R.id.duizhen_team);
            convertView.setTag(holder);
        } else {
            holder = (DetailItemHolder) convertView.getTag();
        }
        // Names longer than two characters break after the second one, so "AB123" shows "AB" with
        // "123" on the next line. Shorter, empty or null names are set unchanged.
        if(!TextUtils.isEmpty(dingDanFBDetailInfo.getMname())&&dingDanFBDetailInfo.getMname().length()>2){
            holder.matchNoText.setText(dingDanFBDetailInfo.getMname().substring(0,2)+"\n"+dingDanFBDetailInfo.getMname().substring(2));
        } else {
            holder.matchNoText.setText(dingDanFBDetailInfo.getMname());
        }
        holder.teamsText.setText(dingDanFBDetailInfo.getMhn()+" VS "+dingDanFBDetailInfo.getMgn());

        return convertView;
    }


    /**
     * Holds the two text views looked up once per inflated row; getView overwrites both on every
     * call.
     */
    public class DetailItemHolder {
        TextView matchNoText,teamsText;


    }
}
