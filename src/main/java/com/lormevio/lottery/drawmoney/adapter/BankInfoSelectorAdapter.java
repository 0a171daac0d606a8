/*
 * Backs one list that is reused for four successive choices (type 0 to 3 in the comments below),
 * each loaded through resetListData. Every row shows its string. Some rows also show a section
 * title and divider, chosen by the current type and position. A tap on a row's name reports only
 * the current type and the position to the listener, not the string itself.
 */
package com.lormevio.lottery.drawmoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class BankInfoSelectorAdapter extends BaseAdapter {

    public interface OnSelectedListener{
        void onSelectedItemCallBack(int type, int position);
    }

    /**
     * These are the positions where a type 0 list starts a new section. Rows 0–4 fall under the
     * first title, 5–11 under the second, and 12 onward under the third.
     */
    public static final int BANK_PART1 = 5;
    public static final int BANK_PART2 = 12;

    //type分类
    //0 银行
    //1 省份
    //2 市县
    //3 支行
    private int mType;
    /**
     * Owned by the adapter. resetListData copies the caller's elements into it rather than keeping
     * the caller's list.
     */
    private List<String> mList;
    private Context mContext;
    private OnSelectedListener mListener;

    public BankInfoSelectorAdapter(Context context, OnSelectedListener itemClickListener) {
        mContext = context;
        // Starts empty, so getCount is 0 until resetListData is called.
        mList = new ArrayList<>();
        mType = 0;
        mListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final BankItemViewHolder bankItemViewHolder;

        if (convertView==null){

            bankItemViewHolder = new BankItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_choose_item,null);
            bankItemViewHolder.title = (TextView) convertView.findViewById(R.id.bank_choose_item_title);
            bankItemViewHolder.name = (TextView) convertView.findViewById(R.id.bank_choose_item_name);
            bankItemViewHolder.titleLine = convertView.findViewById(R.id.bank_choose_item_title_line);
            convertView.setTag(bankItemViewHolder);
        }else{
            bankItemViewHolder = (BankItemViewHolder) convertView.getTag();
        }
        // Each branch sets the title visibility both ways, because a recycled row may still be
        // showing a title from its previous position. A type outside 0–3 matches no case, so the
        // row keeps whatever title state it had before.
        switch (mType){

            case 0:

                if (position == 0) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("最快2小时到账");
                } else if (BANK_PART1 == position) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("提款24小时内到账");
                } else if (BANK_PART2 == position) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("提款一个工作日到账");
                } else {
                    bankItemViewHolder.title.setVisibility(View.GONE);
                    bankItemViewHolder.titleLine.setVisibility(View.GONE);
                }

                break;

            case 1:

                if (position == 0) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("省份");
                } else {
                    bankItemViewHolder.title.setVisibility(View.GONE);
                    bankItemViewHolder.titleLine.setVisibility(View.GONE);
                }
                break;

            case 2:
                if (position == 0) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("市县");
                } else {
                    bankItemViewHolder.title.setVisibility(View.GONE);
                    bankItemViewHolder.titleLine.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (position == 0) {
                    bankItemViewHolder.title.setVisibility(View.VISIBLE);
                    bankItemViewHolder.titleLine.setVisibility(View.VISIBLE);
                    bankItemViewHolder.title.setText("支行");
                } else {
                    bankItemViewHolder.title.setVisibility(View.GONE);
                    bankItemViewHolder.titleLine.setVisibility(View.GONE);
                }
                break;
        }

        bankItemViewHolder.name.setText(mList.get(position));
        // A new listener is set on each bind, so a recycled row reports the position it is bound
        // to now, not its old one.
        bankItemViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    // mType is read when the tap happens, so the listener gets the type current at
                    // that moment.
                    mListener.onSelectedItemCallBack(mType,position);
                }
            }
        });

        return convertView;
    }

    static class BankItemViewHolder {

        TextView title;
        View titleLine;
        TextView name;
    }

    /**
     * 重新写入数据集合
     * @param type 集合的类型 type 分类
     *             0 银行
     *             1 省份
     *             2 市县
     *             3 支行
     * @param list adapter需要显示的集合
     */
    public void resetListData(int type,List<String> list){
        // The type is stored before notifyDataSetChanged, so the redraw uses the new title rules.
        mType = type;
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }
}
