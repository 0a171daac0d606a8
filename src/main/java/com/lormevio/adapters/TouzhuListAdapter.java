/*
 * Binds purchase records to list rows that are grouped under month/day headers, labelled by
 * purchase kind and prize state, and open a detail screen when tapped. getView builds or reuses a
 * row through TouzhuListViewHolder. It compares each record's converted buy date with the previous
 * record's to decide whether the row starts a new date group, then fills the amount, name, issue
 * and prize texts. The click handler picks the detail activity from the record's ty and gid and
 * passes the needed ids as extras. Any exception while binding is caught, so one bad record yields
 * a blanked row instead of breaking the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TouzhuListAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "TouzhuListAdapter";
    /**
     * Formatter for the time_fortmat_nyr pattern. It formats today's date once and parses each
     * row's converted buy date back into a Date for the header.
     */
    SimpleDateFormat sdfBefore;
    private ArrayList<TouzhuRecord> mData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Today's date in time_fortmat_nyr form, computed once in the constructor, so it keeps the
     * creation day for as long as this adapter lives.
     */
    private String currentTime;

    public TouzhuListAdapter(Context context, ArrayList<TouzhuRecord> mDatas) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear after
        // notifyDataSetChanged. A null list gives a count of 0.
        this.mData = mDatas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        sdfBefore = new SimpleDateFormat(
                mLayoutInflater.getContext().getString(
                        R.string.time_fortmat_nyr));
        String current = sdfBefore.format(new Date(System.currentTimeMillis()));

        currentTime = current;
    }

    public void resetData(ArrayList<TouzhuRecord> mDatas) {
        // Date grouping is recomputed on redraw because each row compares itself with its
        // neighbour on every bind.
        this.mData = mDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the record; callers that need the record read it from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TouzhuListViewHolder viewHolder = null;
        try {
            if (null != convertView) {
                view = convertView;
                viewHolder = (TouzhuListViewHolder) view.getTag();
            } else {
                // With a null parent, the layout_* attributes on the item layout's root are not
                // applied.
                view = mLayoutInflater.inflate(R.layout.mylottery_touzhu_item,null);

                viewHolder = new TouzhuListViewHolder();
                viewHolder.topLine = view.findViewById(R.id.top_line);
                viewHolder.dateTop = (TextView) view.findViewById(R.id.date_top);
                viewHolder.dateBottom = (TextView) view.findViewById(R.id.date_bottom);
                viewHolder.gameName = (TextView) view.findViewById(R.id.gid);
                viewHolder.playType = (TextView) view.findViewById(R.id.type);
                viewHolder.issueNumber = (TextView) view.findViewById(R.id.pid);
                viewHolder.amount = (TextView) view.findViewById(R.id.money);
                viewHolder.prize = (TextView) view.findViewById(R.id.award);
                viewHolder.rightArrow = (ImageView) view.findViewById(R.id.touzhu_right_arrow);
                view.setTag(viewHolder);
            }
            final TouzhuRecord record = mData.get(position);
            // Converts the raw buy date from time_fortmat to time_fortmat_nyr, so records from the
            // same day give equal strings. This string drives both the group comparison and the
            // header text.
            String time = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat),
                            mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr), record.getBuydate());

            // The first row always opens a date group: both header texts are shown and the divider
            // above it is hidden.
            if (position == 0) {
                if (viewHolder.dateBottom.getVisibility() != View.VISIBLE) {
                    viewHolder.dateBottom.setVisibility(View.VISIBLE);
                }
                if (viewHolder.dateTop.getVisibility() != View.VISIBLE) {
                    viewHolder.dateTop.setVisibility(View.VISIBLE);
                }
                viewHolder.topLine.setVisibility(View.GONE);
                // The today check is a contains on the raw buy date, so it holds wherever
                // currentTime appears in that string. It then shows the 今/天 label in the larger 19
                // dip size.
                if (record.getBuydate().contains(currentTime)) {
                    viewHolder.dateTop.setText("今");
                    viewHolder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    viewHolder.dateTop.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
                    viewHolder.dateBottom.setText("天");
                } else {
                    try {
                        Date date = sdfBefore.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        viewHolder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        // Calendar.MONTH is zero-based, hence the +1: a date in March gives MONTH
                        // 2 and shows 3月, with the day of month in dateBottom.
                        viewHolder.dateTop.setText((calendar.get(Calendar.MONTH) + 1) + "月");
                        viewHolder.dateBottom.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                // Each later row starts a new group only when its converted date differs from the
                // row directly above. Equal dates are therefore grouped only where they are
                // adjacent in mData.
                viewHolder.topLine.setVisibility(View.VISIBLE);
                String preTime = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat),
                        mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr), mData.get(position - 1).getBuydate());
                // New date group: long divider and a visible month/day header in the smaller 12
                // dip size and the description color.
                if (!time.equals(preTime)) {
                    viewHolder.topLine.setBackgroundResource(R.drawable.user_long_divider);
                    viewHolder.dateTop.setVisibility(View.VISIBLE);
                    viewHolder.dateBottom.setVisibility(View.VISIBLE);
                    try {
                        Date date = sdfBefore.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        viewHolder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        viewHolder.dateTop.setText((calendar.get(Calendar.MONTH) + 1) + "月");
                        viewHolder.dateTop.setTextColor(mContext.getResources().getColor(R.color.lottery_desc_color));
                        viewHolder.dateBottom.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.topLine.setBackgroundResource(R.drawable.user_short_divider);
                    // Same date as the row above: short divider, and the header is made INVISIBLE
                    // rather than GONE, so the row still takes up the header's space.
                    viewHolder.dateTop.setVisibility(View.INVISIBLE);
                    viewHolder.dateBottom.setVisibility(View.INVISIBLE);
                }
            }
            // 金额
            viewHolder.amount.setText(record.getMoney() + "元");

            // 游戏名称
            viewHolder.gameName.setText(LotteryLookup.getPlayName(record.getGid().trim()));
            // An istate of "-1" replaces the issue text with 未支付. Any other value, null included,
            // shows the pid issue text.
            if ("-1".equals(record.getIstate())) {
                viewHolder.issueNumber.setText("未支付");
            } else {
                viewHolder.issueNumber.setText("第" + record.getPid() + "期");
            }
            // With award 0, the prize column shows the status, or -- when the status is empty or
            // null, in the default color. Otherwise, an rmoney of "0" shows only the trimmed
            // status. Any other rmoney appends that amount with 元 and switches to
            // header_title_yellow.
            if (record.getAward() == 0) {
                if (!TextUtils.isEmpty(record.getStatus())) {
                    viewHolder.prize.setText(record.getStatus());
                    viewHolder.prize.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.ball_color_default));
                } else {
                    viewHolder.prize.setText("--");
                    viewHolder.prize.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.ball_color_default));
                }
            } else {
                if ("0".equals(record.getRmoney())) {
                    viewHolder.prize.setText(record.getStatus().trim());
                    viewHolder.prize.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.ball_color_default));
                } else {
                    viewHolder.prize.setText(record.getStatus().trim() + record.getRmoney().trim() + "元");
                    viewHolder.prize.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.header_title_yellow));
                }
            }

            // For ty "0", the row is tappable only when LotteryLookup.hasShortName accepts the
            // gid. Rows with ty "1" or "2" always get the arrow, the selector background and
            // clicks. A null ty skips this block, leaving the arrow, background and clickable
            // state as they were.
            if (record.getTy() != null) {
                if ("0".equals(record.getTy())) {
                    viewHolder.playType.setText("自购");
                    if (!LotteryLookup.hasShortName(record.getGid())) {
                        viewHolder.rightArrow.setVisibility(View.GONE);
                        view.setBackgroundResource(com.lormevio.match.R.color.white);
                        view.setClickable(false);
                    } else {
                        viewHolder.rightArrow.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.list_selector);
                        view.setClickable(true);
                    }
                } else if ("1".equals(record.getTy())) {
                    viewHolder.playType.setText("发起合买");
                    viewHolder.rightArrow.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.list_selector);
                    view.setClickable(true);

                } else if ("2".equals(record.getTy())) {
                    viewHolder.playType.setText("合买跟单");
                    viewHolder.rightArrow.setVisibility(View.VISIBLE);
                    view.setClickable(true);
                    view.setBackgroundResource(R.drawable.list_selector);
                }
            }
            // Runs after the ty labels, so a note of "1" or "2" overrides the playType text set
            // above.
            if ("1".equals(record.getNote())) {
                viewHolder.playType.setText("神单");
            } else if ("2".equals(record.getNote())) {
                viewHolder.playType.setText("跟买");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is recorded before the guard below, so taps on rows that open
                    // nothing are still counted.
                    ClickStatistics.record(mContext, "25", "16");
                    // Repeats the non-clickable condition set for ty "0" above, so such a row
                    // opens no screen even if it receives the click.
                    if ("0".equals(record.getTy()) && !LotteryLookup.hasShortName(record.getGid())) {
                        return;
                    }
                    Intent intent = new Intent();
                    // ty "1" or "2" opens HemaiDetailActivity. HEMAI_STATE "3" is added only when
                    // cancel is 2, and HEMAI_CANCEL_GENDAN is true for any nonzero cancel. Other
                    // records open DingDanFBDetailActivity when hasAltName accepts the gid, and
                    // DingdanDetailActivity otherwise.
                    if (!TextUtils.isEmpty(record.getTy()) && (record.getTy().equals("1") || record.getTy().equals("2"))) {
                        if (2 == record.getCancel()) {
                            intent.putExtra("HEMAI_STATE", "3");
                        }
                        intent.setClass(mContext, HemaiDetailActivity.class);
                        intent.putExtra("HEMAI_CANCEL_GENDAN", record.getCancel() != 0);
                    } else {
                        if (!LotteryLookup.hasAltName(record.getGid())) {
                            intent.setClass(mContext, DingdanDetailActivity.class);
                        } else {
                            intent.setClass(mContext, DingDanFBDetailActivity.class);
                        }
                    }
                    // These extras go to whichever activity was chosen; note that projid is sent
                    // under key_detail_hid.
                    intent.putExtra("HEMAI_BUYID", record.getBuyId());
                    intent.putExtra("key_detail_gid", record.getGid());
                    intent.putExtra("key_detail_hid", record.getProjid());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            });

        } catch (Exception e) {
            // Any exception while binding returns the row as far as it was filled, instead of
            // failing the whole list. Texts and the click handler that a recycled row may still
            // hold from another record are cleared.
            if (viewHolder != null) {
                viewHolder.gameName.setText("");
                viewHolder.playType.setText("");
                viewHolder.issueNumber.setText("");
                viewHolder.prize.setText("");
                viewHolder.rightArrow.setVisibility(View.GONE);
            }
            if (view != null) {
                view.setOnClickListener(null);
                view.setClickable(false);
            }
            return view;
        }
        return view;
    }

    /**
     * Caches a row's views so a recycled row is refilled without findViewById. One holder is
     * created per inflated row and stored as that view's tag.
     */
    private class TouzhuListViewHolder {
        /**
         * 月
         */
        TextView dateTop;
        /**
         * 日
         */
        TextView dateBottom;
        /**
         * 游戏名称
         */
        TextView gameName;
        TextView playType;
        TextView issueNumber;
        TextView amount;
        /**
         * 奖额
         */
        TextView prize;
        /**
         * 顶部的线
         */
        View topLine;
        /**
         * 右侧的小三角
         */
        ImageView rightArrow;
    }
}
