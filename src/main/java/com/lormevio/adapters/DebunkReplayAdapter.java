/*
 * Shows the replies to a post as DebunkReplyData rows. It reuses the post row layout, with its
 * count views hidden and a light gray background. Each row shows the reply text, marked with its
 * audit state, and a line with the nickname and comment date. The adapter keeps its own copy of
 * the entries, which only resetData replaces, and rows have no click handling. A nickname gets the
 * highlight color when it equals the user name stored in AppConfig or the service account name.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.DebunkReplyData;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DebunkReplayAdapter extends BaseAdapter {

    private Context mContext;
    private List<DebunkReplyData> mData;
    /**
     * Name of the system account; rows from it or from "客服小九" skip the audit suffix and are
     * renamed.
     */
    private static final String KEFU_NAME="系统";
    
    /**
     * Copies the given list into a new one; a null list gives an empty adapter.
     */
    public DebunkReplayAdapter(Context context, List<DebunkReplyData> list) {
        mContext = context;
        if (mData == null) {
            mData = new ArrayList<DebunkReplyData>();
        }
        if (list != null) {
            mData.addAll(list);
        }
    }
    
    /**
     * A null list is ignored; otherwise all rows are replaced and the view is refreshed.
     */
    public void resetData(ArrayList<DebunkReplyData> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }
    

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DebunkReplayViewHolder finderViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.debunk_reply_item, null);

            finderViewHolder = new DebunkReplayViewHolder();
            finderViewHolder.title = (TextView) convertView
                    .findViewById(R.id.debunk_msg_title);
            finderViewHolder.subMsg = (TextView) convertView
                    .findViewById(R.id.debunk_sub_msg);
            // Set only at inflation: the background and hidden counts never change per row, so
            // recycled views keep them.
            convertView.setBackgroundResource(R.color.lighter_gray);
            convertView.findViewById(R.id.debunk_msgcount)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.debunk_zancount)
                    .setVisibility(View.GONE);
            convertView.setTag(finderViewHolder);
        } else {
            finderViewHolder = (DebunkReplayViewHolder) convertView.getTag();
        }

        DebunkReplyData item = mData.get(position);

        if (!TextUtils.isEmpty(item.getContext())) {
            if(!TextUtils.isEmpty(item.getIsaudit())&&item.getIsaudit().equals("1")){//审核通过
                finderViewHolder.title.setText(item.getContext());
            }else if (KEFU_NAME.equals(item.getCnickid()) || "客服小九".equals(item.getCnickid())) {//系统账号
                finderViewHolder.title.setText(item.getContext());
                item.setCnickid("客服小九");
                finderViewHolder.subMsg.setText(item.getCnickid());
            }else{
                String hasChecked = null;
                if(!TextUtils.isEmpty(item.getIsaudit())&&item.getIsaudit().equals("0")){//审核中
                    hasChecked="(审核中)";
                }else if(!TextUtils.isEmpty(item.getIsaudit())&&item.getIsaudit().equals("2")){//审核不合格
                    if(!TextUtils.isEmpty(item.getCause())){//有驳回理由
                        hasChecked="(已驳回:"+item.getCause()+")";
                    }else{//没有驳回理由
                        hasChecked="(已驳回)";
                    }
                }

                // In any audit state, a cause equal to the literal string "null" drops the suffix
                // so the plain text shows; an empty cause keeps the suffix.
                if(!TextUtils.isEmpty(hasChecked)&&(TextUtils.isEmpty(item.getCause())||!item.getCause().equals("null"))){
                    SpannableStringBuilder style=new SpannableStringBuilder(item.getContext()+hasChecked);
                    ForegroundColorSpan  titleColor=new ForegroundColorSpan(mContext.getResources().getColor(R.color.lottery_title_color));
                    style.setSpan(titleColor, 0, item.getContext().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan  redColor=new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
                    style.setSpan(redColor, item.getContext().length(), item.getContext().length()+hasChecked.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    finderViewHolder.title.setText(style);
                }else{
                    finderViewHolder.title.setText(item.getContext());
                }
            }

        } else {
            finderViewHolder.title.setText("");
        }

        if (!TextUtils.isEmpty(item.getCnickid())) {
            try {
                if (!TextUtils.isEmpty(item.getCommentdate())) {
                    // Same layout as the post list: nickname, four spaces, date. The second span
                    // runs from the end of the nickname across the spaces and date at 12dp.
                    // Example: "ann" and "09:30" give 0..3 and 3..12.
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            item.getCnickid() + "    " + item.getCommentdate());
                    int cnickColor;
                    // The user's own replies and service replies use ent_time_color for the name;
                    // all others use lottery_desc_color.
                    String name=AppConfig.getInstance(mContext).getUserName();
                    if(!TextUtils.isEmpty(name)&&name.equals(item.getCnickid())){
                        cnickColor=R.color.ent_time_color;
                    }else if(item.getCnickid().equals("客服小九")){
                        cnickColor=R.color.ent_time_color;
                    }else{
                        cnickColor=R.color.lottery_desc_color;
                    }

                    ForegroundColorSpan blackColor = new ForegroundColorSpan(
                            mContext.getResources().getColor(cnickColor));
                    builder.setSpan(blackColor, 0, item.getCnickid().length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan redColor = new ForegroundColorSpan(
                            mContext.getResources().getColor(
                                    R.color.finder_debunk_devices));
                    builder.setSpan(
                            redColor,
                            item.getCnickid().length(),
                            item.getCnickid().length() + 4
                                    + item.getCommentdate().length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(12, true),
                            item.getCnickid().length(), item.getCnickid().length() + 4
                                    + item.getCommentdate().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finderViewHolder.subMsg.setText(builder);
                } else {
                    finderViewHolder.subMsg.setText(item.getCnickid());
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                finderViewHolder.subMsg.setText(item.getCnickid());
            }

        } else {
            finderViewHolder.subMsg.setText("");
        }

        return convertView;
    }

    /**
     * Holder for the only two views bound per row.
     */
    private class DebunkReplayViewHolder {
        TextView title;
        TextView subMsg;
    }
}
