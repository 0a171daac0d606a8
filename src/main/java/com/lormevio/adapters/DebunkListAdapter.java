/*
 * Shows a list of DebunkData posts. Each row has a title marked with its audit state, an author
 * and time line, the device, and reply and like counts. The adapter keeps its own copy of the
 * entries, which resetData, cleanData and updateItem change before notifying the list. Tapping a
 * row or its reply count opens DebunkReplyActivity with the item. Tapping the like count hands the
 * item to DebunkCallBack with 3 when isZaned is true and 2 otherwise, leaving the change to the
 * caller, who can report the result back through updateItem. Both count views are hidden for the
 * whole adapter when needHideZans is set.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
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

import com.lormevio.data.DebunkData;
import com.lormevio.lottery.DebunkReplyActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class DebunkListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DebunkData> mData;
    private DebunkCallBack mCb;
    private boolean mNeedHideZans;
    /**
     * Name of the system account; rows from it or from "客服小九" skip the audit suffix.
     */
    private static final String KEFU_NAME="系统";

    /**
     * Entries are copied into a new ArrayList, so later changes to the caller's list do not reach
     * this adapter; a null list gives an empty adapter.
     */
    public DebunkListAdapter(Context context, List<DebunkData> list,DebunkCallBack cb,boolean needHideZans) {
        mContext = context;

        // mData is always null at this point, so a new list is always created.
        if (mData == null) {
            mData = new ArrayList<DebunkData>();
        }

        if (list != null) {
            mData.addAll(list);
        }

        this.mCb=cb;
        this.mNeedHideZans=needHideZans;
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise all rows are replaced and the
     * view is refreshed.
     */
    public void resetData(ArrayList<DebunkData> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }

    }

    public void cleanData() {
        mData.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Finds the first row with an equal id and copies only the zaned flag and the message count
     * from the given item; all other fields stay as they were. The view is refreshed even when no
     * id matches.
     */
    public void updateItem(DebunkData item) {
        if(item!=null&&mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                DebunkData data = mData.get(i);
                if (data.getId().equals(item.getId())) {
                    data.setZaned(item.isZaned());
                    data.setCountOfMsg(item.getCountOfMsg());
                    break;
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Receives like taps: type 3 when the item is already zaned, 2 when it is not.
     */
    public interface DebunkCallBack{
        void onMsgBack(int type,DebunkData item);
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
        final DebunkListViewHolder finderViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.debunk_msg_item, null);

            finderViewHolder = new DebunkListViewHolder();
            finderViewHolder.device = (TextView) convertView
                    .findViewById(R.id.debunk_device);
            finderViewHolder.title = (TextView) convertView
                    .findViewById(R.id.debunk_msg_title);
            finderViewHolder.msgCount = (TextView) convertView.
                    findViewById(R.id.debunk_msgcount);
            finderViewHolder.subMsg = (TextView) convertView
                    .findViewById(R.id.debunk_sub_msg);
            finderViewHolder.zanCount = (TextView) convertView.
                    findViewById(R.id.debunk_zancount);

            convertView.setTag(finderViewHolder);
        } else {
            finderViewHolder = (DebunkListViewHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture it.
        final DebunkData item = mData.get(position);

        if (!TextUtils.isEmpty(item.getTitle())) {
            if(!TextUtils.isEmpty(item.getIsaudit())&&item.getIsaudit().equals("1")){//审核通过
                finderViewHolder.title.setText(item.getTitle());
            }else if(KEFU_NAME.equals(item.getUsername()) || "客服小九".equals(item.getUsername())){//系统账号
                finderViewHolder.title.setText(item.getTitle());
                item.setUsername("客服小九");
                finderViewHolder.subMsg.setText(item.getUsername());
            }else{
                // Audit "0" gives a pending suffix and "2" gives a rejected suffix, which includes
                // the cause when there is one. Any other value leaves the suffix null, so the
                // title stays plain.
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

                if(TextUtils.isEmpty(hasChecked)){
                    finderViewHolder.title.setText(item.getTitle());
                }else{
                    // The title part keeps the title color and the suffix is red, with span ends
                    // counted in chars. Example: title "abc" with "(审核中)" gives spans 0..3 and
                    // 3..8.
                    SpannableStringBuilder style=new SpannableStringBuilder(item.getTitle()+hasChecked);
                    ForegroundColorSpan  titleColor=new ForegroundColorSpan(mContext.getResources().getColor(R.color.lottery_title_color));
                    style.setSpan(titleColor, 0, item.getTitle().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan  redColor=new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
                    style.setSpan(redColor, item.getTitle().length(), item.getTitle().length()+hasChecked.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    finderViewHolder.title.setText(style);
                }
            }
        } else {
            finderViewHolder.title.setText("");
        }

        if (!TextUtils.isEmpty(item.getUsername())) {
            finderViewHolder.subMsg.setText(item.getUsername());
            try {
                if (!TextUtils.isEmpty(item.getPublishTime())) {
                    // The text is the username, four spaces and the publish time; the +4 matches
                    // those spaces so the second span covers the spaces and the time. Example:
                    // "bob" and "10:00" give 0..3 in the name color and 3..12 in the device color
                    // at 12dp.
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            item.getUsername() + "    " + item.getPublishTime());
                    ForegroundColorSpan blackColor = new ForegroundColorSpan(
                            mContext.getResources().getColor(
                                    R.color.finder_debunk_submsg));
                    builder.setSpan(blackColor, 0, item.getUsername().length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan redColor = new ForegroundColorSpan(
                            mContext.getResources().getColor(
                                    R.color.finder_debunk_devices));
                    builder.setSpan(
                            redColor,
                            item.getUsername().length(),
                            item.getUsername().length() + 4
                                    + item.getPublishTime().length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(12, true),
                            item.getUsername().length(), item.getUsername().length() + 4
                                    + item.getPublishTime().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finderViewHolder.subMsg.setText(builder);
                } else {
                    finderViewHolder.subMsg.setText(item.getUsername());
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                finderViewHolder.subMsg.setText(item.getUsername());
            }

        } else {
            finderViewHolder.subMsg.setText("");
        }

        if (!TextUtils.isEmpty(item.getCountOfMsg())) {
            finderViewHolder.msgCount.setText(item.getCountOfMsg());
        } else {
            finderViewHolder.msgCount.setText("");
        }

        if (!TextUtils.isEmpty(item.getCountOfZan())) {
            finderViewHolder.zanCount.setText(item.getCountOfZan());
        } else {
            finderViewHolder.zanCount.setText("");
        }

        if (!TextUtils.isEmpty(item.getPublishDevice())) {
            finderViewHolder.device.setText("来自于:" + item.getPublishDevice());
        } else {
            finderViewHolder.device.setText("");
        }

        // Replaces any earlier row listener and opens the reply screen for this item, which is
        // passed under "FID".
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext,DebunkReplyActivity.class);
                intent.putExtra("FID", item);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // The flag is fixed for the adapter, so counts hidden here are never shown again.
        if (mNeedHideZans) {
            finderViewHolder.msgCount.setVisibility(View.GONE);
            finderViewHolder.zanCount.setVisibility(View.GONE);
        }else{
            finderViewHolder.msgCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent=new Intent(mContext,DebunkReplyActivity.class);
                    intent.putExtra("FID", item);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            
            // The icon is set on every bind from the zaned state, since the view may have shown
            // another row.
            if (item.isZaned()) {
                finderViewHolder.zanCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan_click, 0, 0, 0);
            }else{
                finderViewHolder.zanCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan, 0, 0, 0);
            }

            finderViewHolder.zanCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Does not change any state itself; the callback owner decides what to do and
                    // can report back through updateItem.
                    if(mCb!=null){
                        if (item.isZaned()) {
                            mCb.onMsgBack(3,item);//已赞
                        } else {
                            mCb.onMsgBack(2,item);//未赞
                        }
                    }
                }
            });
        }
        
        


        return convertView;
    }

    /**
     * Holder filled once per inflated view and stored as its tag.
     */
    private class DebunkListViewHolder {
        TextView title;
        TextView msgCount;
        TextView zanCount;
        TextView subMsg;
        TextView device;
    }
}
