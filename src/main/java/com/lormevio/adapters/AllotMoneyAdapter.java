/*
 * Shows a list of AllotMoneyData rows, each with a date, game name, total, bonus and a
 * status-driven action area. The owner fills the rows through updateData. Tapping the join or get
 * button hands the current row to the IJoinOrGetCallBack; once that succeeds, the owner calls
 * onJoinOrGetSuccess, which writes the new status and redraws. setStop switches the first row
 * between its highlighted and plain date style, and tapping a row opens its detail screen.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.AllotMoneyData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.listener.IJoinOrGetCallBack;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ShareMoneyTouzhuDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllotMoneyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<AllotMoneyData> mData;
    private IJoinOrGetCallBack mCallBack;
    /**
     * Starts false, so the first row keeps the highlighted style until setStop(true).
     */
    private boolean isStoped;

    public AllotMoneyAdapter(final LayoutInflater mInflater, final IJoinOrGetCallBack mCallBack) {
        this.mData = new ArrayList<AllotMoneyData>(0);
        this.mInflater = mInflater;
        this.mCallBack = mCallBack;
    }

    public void setStop(final boolean isStoped) {
        // Redraws at once so the first row picks up the changed style.
        this.isStoped = isStoped;
        this.notifyDataSetChanged();
    }

    /**
     * With append true the rows are appended; with append false they replace the current rows. A null list
     * changes nothing and does not redraw.
     */
    public void updateData(final List<AllotMoneyData> list, final boolean append) {
        if (list != null) {
            if (!append) {
                this.mData.clear();
            }
            this.mData.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * isJoin true marks a join (status "3000") and isJoin false marks a get (status "5000"). The row with
     * the same hid is replaced by the argument. Returns -1 on null input, on a join, or when no
     * hid matches.
     */
    public int onJoinOrGetSuccess(final AllotMoneyData allotMoneyData, final boolean isJoin) {
        int index = -1;
        if (allotMoneyData != null) {
            if (isJoin) {
                // The status is written into the caller's object before that object replaces the
                // list row, so the caller sees the change too.
                allotMoneyData.setStatus("3000");
            } else {
                allotMoneyData.setStatus("5000");
            }
            int i = 0;
            // Linear scan that stops at the first row with an equal hid and leaves later
            // duplicates alone. For rows with hids a, b and c and a get for b, row 1 is replaced
            // and 1 is returned.
            while (i < this.mData.size()) {
                if (this.mData.get(i).getHid().equals(allotMoneyData.getHid())) {
                    this.mData.set(i, allotMoneyData);
                    index = i;
                    break;
                }
                ++i;
            }
            // Redraws even when no row matched.
            this.notifyDataSetChanged();
            // Only a "get" reports the position back to the caller
            if (isJoin) {
                index = -1;
            }
        }
        return index;
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(final int position) {
        return this.mData.get(position);
    }

    public long getItemId(final int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates only when no recycled row is offered; the styling branches below set each
        // property in both arms because a recycled row keeps the previous row's look.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_allot_money, parent, false);
        }
        final TextView dateText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_date);
        final TextView gameNameText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_gname);
        final TextView totalMoneyText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_tmoney);
        final ImageView dividerImage = (ImageView) ViewCache.findCachedView(convertView, R.id.iv_allot_money_div);
        final TextView allWinText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_allwin);
        final TextView kaijiangText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_kaijiang);
        final TextView myWinText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_mywin);
        final TextView joinText = (TextView) ViewCache.findCachedView(convertView, R.id.tv_allot_money_join);
        final AllotMoneyData allotMoneyData = this.mData.get(position);
        // Alternates backgrounds: even positions such as 0 and 2 get the white selector, odd ones
        // the other selector.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_white_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.allot_money_list_selector);
        }
        // An empty or null gid skips the lookup, so the view keeps its previous text.
        if (!TextUtils.isEmpty(allotMoneyData.getGid())) {
            gameNameText.setText(LotteryLookup.getPlayName(allotMoneyData.getGid()));
        }
        dateRow:
        {
            // Only the first row, while not stopped, gets the highlighted divider and a date
            // styled like the total: the same colour, bold and the same pixel size.
            if (position == 0 && !this.isStoped) {
                dividerImage.setBackgroundResource(R.drawable.iv_allot_money_first);
                dateText.setTextColor(totalMoneyText.getCurrentTextColor());
                dateText.getPaint().setFakeBoldText(true);
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalMoneyText.getTextSize());
                final String date = allotMoneyData.getDate();
                // Compares today's date, formatted with the MM-dd pattern, against the row's date
                // string. On a match, a fixed label replaces the date and the labelled break skips
                // the plain setText below.
                if (new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date()).equals(date)) {
                    dateText.setText("\u4eca\u5929");
                    break dateRow;
                }
                dateText.setText(date);
            } else {
                // Every other row, and the first row once stopped, returns to the plain divider,
                // normal weight, date colour and the game name's text size, undoing any highlight
                // a recycled first row still carries.
                dividerImage.setBackgroundResource(R.drawable.iv_allot_money_other);
                dateText.getPaint().setFakeBoldText(false);
                dateText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_txt_date));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameNameText.getTextSize());
                dateText.setText(allotMoneyData.getDate());
            }
        }
        totalMoneyText.setText(allotMoneyData.getTMoney() + "\u5143");
        // A bonus of exactly "0" shows the award time and the kaijiang label; any other bonus
        // text, including null, is shown with the suffix and the label hidden.
        if ("0".equals(allotMoneyData.getBonus())) {
            allWinText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_time));
            allWinText.setText(allotMoneyData.getAwardTime());
            kaijiangText.setVisibility(View.VISIBLE);
        } else {
            allWinText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_txt_def));
            allWinText.setText(allotMoneyData.getBonus() + "\u5143");
            kaijiangText.setVisibility(View.GONE);
        }
        final String status = allotMoneyData.getStatus();
        // 1000 and 4000 show the join and get buttons; 2000, 3000 and 6000 show fixed texts; 5000
        // shows "+" followed by getMyBonus(). onJoinOrGetSuccess moves a row to 3000 after a join
        // and to 5000 after a get.
        if ("1000".equals(status)) {
            myWinText.setVisibility(View.GONE);
            joinText.setVisibility(View.VISIBLE);
            joinText.setText("\u7acb\u5373\u53c2\u4e0e");
            joinText.setBackgroundResource(R.drawable.btn_allot_money_join);
            joinText.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Reads the row at click time rather than the one bound here, so a row
                    // replaced since binding is what the callback receives; true marks a join and
                    // false, below, a get.
                    AllotMoneyAdapter.this.mCallBack.onJoinOrGet(AllotMoneyAdapter.this.mData.get(position), true);
                }
            });
        } else if ("2000".equals(status)) {
            joinText.setVisibility(View.GONE);
            myWinText.setVisibility(View.VISIBLE);
            myWinText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_txt_def));
            myWinText.setText("\u2014 \u2014");
        } else if ("3000".equals(status)) {
            joinText.setVisibility(View.GONE);
            myWinText.setVisibility(View.VISIBLE);
            myWinText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_txt_def));
            myWinText.setText("\u7b49\u5f85\u5206\u94b1...");
        } else if ("4000".equals(status)) {
            myWinText.setVisibility(View.GONE);
            joinText.setVisibility(View.VISIBLE);
            joinText.setText("\u9886\u53d6");
            joinText.setBackgroundResource(R.drawable.btn_allot_money_getmoney);
            joinText.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    AllotMoneyAdapter.this.mCallBack.onJoinOrGet(AllotMoneyAdapter.this.mData.get(position), false);
                }
            });
        } else if ("5000".equals(status)) {
            joinText.setVisibility(View.GONE);
            myWinText.setVisibility(View.VISIBLE);
            myWinText.setTextColor(this.mInflater.getContext().getResources().getColor(R.color.allot_money_txt_win));
            myWinText.setText("+" + allotMoneyData.getMyBonus());
        } else if ("6000".equals(status)) {
            joinText.setVisibility(View.GONE);
            myWinText.setVisibility(View.VISIBLE);
            // Takes its colour from the game name view rather than from a colour resource.
            myWinText.setTextColor(gameNameText.getCurrentTextColor());
            myWinText.setText("\u672a\u53c2\u4e0e");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Opens the detail screen with the row's gid and hid as extras, again read at
                // click time.
                final Intent intent = new Intent(AllotMoneyAdapter.this.mInflater.getContext(), ShareMoneyTouzhuDetailActivity.class);
                intent.putExtra("SHAREMONEY_TOUZHUDETAIL_GID", AllotMoneyAdapter.this.mData.get(position).getGid());
                intent.putExtra("SHAREMONEY_TOUZHUDETAIL_HID", AllotMoneyAdapter.this.mData.get(position).getHid());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the inflater's context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AllotMoneyAdapter.this.mInflater.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
