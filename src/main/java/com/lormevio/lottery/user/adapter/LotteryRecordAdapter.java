/*
 * Binds a user's betting records to list rows in an Android list view. The caller gives a record
 * type and a backing list. resetData, addAll and cleanData change that same list and refresh the
 * view, and getView reads it row by row. Type 4 rows show add date, total amount, a flag-based
 * status and a period count. Every other type shows purchase date, amount, a win or state text and
 * a purchase-type label with the issue number. Every row's date goes through the static
 * formatDateTime, which turns a timestamp into today, yesterday or month-day plus hour:minute.
 */
package com.lormevio.lottery.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.center.LotteryRecordData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户中心——投注记录
 */
public class LotteryRecordAdapter extends BaseAdapter {

    /**
     * Taken by reference from the constructor, so resetData and cleanData clear the caller's own
     * list object. It may be null until resetData or addAll creates an ArrayList.
     */
    private List<LotteryRecordData> mList;
    /**
     * getView treats 4 as the chase-number layout and every other value as the ordinary purchase
     * layout.
     */
    private int type;

    /**
     * Shared by formatDateTime for every parse, so input dates must follow this pattern, e.g.
     * "...-05 09:05:00".
     */
    private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LotteryRecordAdapter(int type, List<LotteryRecordData> mList) {
        this.mList = mList;
        this.type = type;
    }

    /**
     * Clears the current list only when it has items, then copies list in and refreshes. list must
     * not be null, because addAll rejects a null collection.
     */
    public void resetData(List<LotteryRecordData> list) {
        if (mList == null) {
            mList = new ArrayList<LotteryRecordData>();
        }
        if (mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the existing rows, creating the list first if the constructor
     * got null.
     */
    public void addAll(List<LotteryRecordData> list) {
        if (mList == null) {
            mList = new ArrayList<LotteryRecordData>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void cleanData() {
        // Only notifies when there was something to remove, so clearing an empty or null list
        // causes no redraw.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public LotteryRecordData getItem(int position) {
        // Returns null when no list exists. An out-of-range position throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    // 防止重复调用findViewById，导致效率低下
    static class ViewHolder {
        TextView dateView;
        TextView timeView;
        ImageView logoView;
        TextView moneyView;
        TextView stateView;
        TextView nameView;
        TextView dividerView;
        TextView periodsView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_lotteryrecord, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.lotteryrecord_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.lotteryrecord_time);
            holder.logoView = (ImageView) convertView.findViewById(R.id.lotteryrecord_logo);
            holder.moneyView = (TextView) convertView.findViewById(R.id.lotteryrecord_money);
            holder.stateView = (TextView) convertView.findViewById(R.id.lotteryrecord_state);
            holder.nameView = (TextView) convertView.findViewById(R.id.lotteryrecord_name);
            holder.dividerView = (TextView) convertView.findViewById(R.id.lotteryrecord_divider);
            holder.periodsView = (TextView) convertView.findViewById(R.id.lotteryrecord_periods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads mList directly. This is only reached for positions below getCount, which is zero
        // when mList is null.
        final LotteryRecordData data = mList.get(position);
        String buyDate = "";
        String money = "";
        String gid = data.getGid();
        if (type == 4) { // 追号
            // Flags 0, 1 and 3 map to fixed labels with the state view disabled. Only flag 2
            // enables it, showing the bonus when it is non-empty and not "0", e.g. bonus 50 gives
            // "中奖50元", and "中奖停止" otherwise.
            buyDate = data.getAddDate();
            money = data.getTotalMoney();
            String status = data.getZhuiFlag();
            if (!TextUtils.isEmpty(status)) {
                if ("0".equals(status)) {
                    holder.stateView.setText("进行中");
                    holder.stateView.setEnabled(false);
                } else if ("1".equals(status)) {
                    holder.stateView.setText("已完成");
                    holder.stateView.setEnabled(false);
                } else if ("2".equals(status)) {
                    // 中奖停止，判断是否有奖金
                    String rmoney = data.getBonus();
                    if (!TextUtils.isEmpty(rmoney) && !"0".equals(rmoney)) {
                        holder.stateView.setText("中奖" + rmoney + "元");
                        holder.stateView.setEnabled(true);
                    } else {
                        holder.stateView.setText("中奖停止");
                        holder.stateView.setEnabled(true);
                    }
                } else if ("3".equals(status)) {
                    holder.stateView.setText("已停止");
                    holder.stateView.setEnabled(false);
                }
            }
            String pnums = data.getTotalNums(); // 期数
            String success = data.getSuccess();
            // The hint string is a format with two slots, filled with the total period count and
            // then the success count.
            String periodsStr = parent.getContext().getResources().getString(R.string.zhuihao_qishu_hint);
            holder.periodsView.setText(String.format(periodsStr, pnums, success));
            // INVISIBLE hides the divider but keeps its space, so type 4 rows keep the same layout
            // height as other rows.
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            // If award is "0", the state text shows disabled, with "--" when empty. If not, a
            // non-empty real money other than "0" shows as an enabled win amount, and anything
            // else shows the raw state text disabled.
            buyDate = data.getBuyDate();
            money = data.getMoney();
            String award = data.getAward();
            if ("0".equals(award)) {
                setItemText(holder.stateView, data.getState());
                holder.stateView.setEnabled(false);
            } else {
                String rmoney = data.getRealMoney();
                if (!TextUtils.isEmpty(rmoney) && !"0".equals(rmoney)) {
                    holder.stateView.setText("中奖" + data.getRealMoney() + "元");
                    holder.stateView.setEnabled(true);
                } else {
                    holder.stateView.setText(data.getState());
                    holder.stateView.setEnabled(false);
                }
            }

            // 显示购彩类型和期号
            String ty = data.getBuyType();
            // An empty or "0" buy type counts as self-purchase, and values 1 to 4 map to their own
            // labels.
            String typeText = null;
            if (TextUtils.isEmpty(ty) || "0".equals(ty)) {
                typeText = "自购";
            } else if ("1".equals(ty)) {
                typeText = "发起合买";
            } else if ("2".equals(ty)) {
                typeText = "合买跟单";
            } else if ("3".equals(ty)) {
                typeText = "神单";
            } else if ("4".equals(ty)) {
                typeText = "跟买";
            }
            // "-1" in isTate marks an unpaid record and appends " 未支付" instead of a period.
            // Lotteries without issues get the bare label. All others get the issue, e.g. buy type
            // "1" with pid 123 gives "发起合买 第123期".
            if ("-1".equals(data.getIsTate())) {
                typeText += " 未支付";
                holder.periodsView.setText(typeText);
            } else if (LotteryLookup.isNoPeriodLottery(gid)) {
                holder.periodsView.setText(typeText);
            } else {
                typeText += " 第" + data.getPid() + "期";
                holder.periodsView.setText(typeText);
            }
            // Ordinary rows show the divider that type 4 rows hide.
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        setDateTime(holder, buyDate);
        setLotteryLogoAndName(holder, gid);
        // The "元" suffix is appended before the empty check, so the amount view never falls back
        // to "--".
        setItemText(holder.moneyView, money + "元");
        return convertView;
    }

    /**
     * Leaves the date and time views unchanged when formatDateTime returns null for an empty or
     * unparsable date.
     */
    private void setDateTime(ViewHolder holder, String buyDate) {
        String[] dateInfo = formatDateTime(buyDate);
        if (dateInfo != null) {
            setItemText(holder.dateView, dateInfo[0]);
            setItemText(holder.timeView, dateInfo[1]);
        }
    }

    /**
     * An empty gid leaves name and logo as they were. An icon id of 0 clears the image, so a
     * recycled row shows no previous logo.
     */
    private void setLotteryLogoAndName(ViewHolder holder, String gid) {
        if (!TextUtils.isEmpty(gid)) {
            String name = LotteryLookup.getLotteryName(gid);
            setItemText(holder.nameView, name);

            //设置彩种logo
            int rid = LotteryLookup.getIconResId(gid);
            if (rid != 0) {
                holder.logoView.setImageResource(rid);
            } else {
                holder.logoView.setImageDrawable(null);
            }
        }
    }

    /**
     * Null or empty text shows as "--" rather than a blank view.
     */
    private void setItemText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("--");
        }
    }

    /**
     * 将日期时间转换成[今天/昨天/月-日, 时:分]格式，解析失败返回null
     */
    public static String[] formatDateTime(String dateTime) {
        // Null or empty input returns null before any calendar work.
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        // currentCal first holds the current time and supplies today's fields. Only after both
        // boundaries are built is it overwritten with the parsed time, so this order must stay.
        Calendar currentCal = Calendar.getInstance();

        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        todayCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
        todayCal.set(Calendar.DAY_OF_MONTH, currentCal.get(Calendar.DAY_OF_MONTH));
        // Hour, minute and second are zeroed to reach midnight; milliseconds keep their current
        // value.
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);

        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        yesterdayCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
        // Subtracting one day relies on Calendar's default lenient normalisation: on the 1st, day
        // 0 becomes the last day of the previous month.
        yesterdayCal.set(Calendar.DAY_OF_MONTH, currentCal.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCal.set(Calendar.MINUTE, 0);
        yesterdayCal.set(Calendar.SECOND, 0);

        String[] formatedDate = null;
        try {
            currentCal.setTime(format.parse(dateTime));
            formatedDate = new String[2];
            // A time after today's midnight is labelled today. One between yesterday's midnight
            // and today's is yesterday, and anything else shows month-day.
            if (currentCal.after(todayCal)) {
                formatedDate[0] = "今天";
            } else if (currentCal.before(todayCal) && currentCal.after(yesterdayCal)) {
                formatedDate[0] = "昨天";
            } else {
                // Calendar months start at 0, so 1 is added. Neither part is padded, e.g. month
                // index 2 and day 5 give "3-5".
                int month = currentCal.get(Calendar.MONTH) + 1;
                int day = currentCal.get(Calendar.DAY_OF_MONTH);
                formatedDate[0] = String.valueOf(month) + "-" + String.valueOf(day);
            }

            String hour = String.valueOf(currentCal.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(currentCal.get(Calendar.MINUTE));

            // Single-digit hour and minute get a leading zero, e.g. 9 and 5 become "09:05".
            if (!TextUtils.isEmpty(hour) && hour.length() == 1) {
                hour = "0" + hour;
            }
            if (!TextUtils.isEmpty(minute) && minute.length() == 1) {
                minute = "0" + minute;
            }

            formatedDate[1] = hour + ":" + minute;
        } catch (ParseException e) {
            // A parse failure drops the half-built array, so the caller gets null.
            formatedDate = null;
        }

        return formatedDate;
    }
}
