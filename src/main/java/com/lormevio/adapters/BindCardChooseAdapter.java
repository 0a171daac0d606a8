/*
 * One list adapter serves bank, province and city choices: resetListData sets the mode and
 * replaces the names, and getView draws each name with a section header above chosen positions. In
 * bank mode, headers sit above rows 0, BANK_PART1 and BANK_PART2, marking arrival-time groups. In
 * province and city modes only row 0 gets a header. Tapping a name passes the mode and the row
 * index to the SelectedListener given at construction.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**********************************************************
 * （银行卡选择的公共适配器，可以通过实现类中的传参来确定要使用的功能）
 ***********************************************************/
public class BindCardChooseAdapter extends BaseAdapter {

    public static final int TYPE_BANK = 0; // 银行
    public static final int TYPE_SHENG = 1; // 省份
    public static final int TYPE_CITY = 2; // 城市
    /**
     * Example: with 15 banks, headers appear above rows 0, 5 and 12, so the groups are rows 0–4,
     * 5–11 and 12–14.
     */
    public static final int BANK_PART1 = 5;// 银行分段显示的位置
    public static final int BANK_PART2 = 12;// 银行卡分段显示的位置
    private Context mContext;
    private List<String> mList;
    private int mType = 0; // 银行
    private SelectedListener mCb;

    public BindCardChooseAdapter(Context context, SelectedListener cb) {
        super();
        mContext = context;
        mList = new ArrayList<String>();
        mType = TYPE_BANK;
        mCb = cb;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name. Callers that want the name must look it up in
        // the list they passed to resetListData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_choose_item, null);
            holder.titleText = ((TextView) convertView.findViewById(R.id.bank_choose_item_title));
            holder.nameText = ((TextView) convertView.findViewById(R.id.bank_choose_item_name));
            holder.titleLine = convertView.findViewById(R.id.bank_choose_item_title_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each case sets both header visibilities, so a recycled row that once carried a header
        // loses it. For a type outside the three constants, the recycled state stays.
        switch (mType) {
        case TYPE_BANK:
            if (position == 0) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.VISIBLE);
                holder.titleText.setText("最快2小时到账");
            } else if (BANK_PART1 == position) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.VISIBLE);
                holder.titleText.setText("提款24小时内到账");
            } else if (BANK_PART2 == position) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.VISIBLE);
                holder.titleText.setText("提款一个工作日到账");
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.titleLine.setVisibility(View.GONE);
            }
            break;
        case TYPE_SHENG:
            if (position == 0) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.VISIBLE);
                holder.titleText.setText("省份");
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.titleLine.setVisibility(View.GONE);
            }
            break;
        case TYPE_CITY:
            if (position == 0) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleLine.setVisibility(View.VISIBLE);
                holder.titleText.setText("市县");
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.titleLine.setVisibility(View.GONE);
            }
            break;
        }

        holder.nameText.setText(mList.get(position));
        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // mType is read when the tap happens, not when the row was drawn, so after a
                // resetListData the callback reports the new type.
                mCb.selectedItemCallBack(mType, position);
            }

        });
        return convertView;
    }

    /**
     * 初始化列表数据
     */
    public void resetListData(int type, List<String> list) {
        // Copies the given entries into the adapter's own list. It throws on a null list and does
        // not call notifyDataSetChanged, so the caller must do that to redraw.
        mType = type;
        mList.clear();
        mList.addAll(list);
    }


    private class ViewHolder {
        TextView titleText;
        TextView nameText;
        View titleLine;
    }

    public static interface SelectedListener {
        public void selectedItemCallBack(int type, int position);
    }
}
