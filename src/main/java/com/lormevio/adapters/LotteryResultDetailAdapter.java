/*
 * Backs an expandable list of lottery draw results, one group per issue, showing its issue number,
 * date and drawn codes. When expansion is enabled, each group has a single child row holding that
 * issue's sales detail. Data arrives through updateData or addMore. The detail is fetched lazily:
 * when a child row binds with no detail yet, a load runs on a single background thread through
 * ResultDetailTask, and the reply reaches mHandler, which stores it on the item and calls
 * notifyDataSetChanged so the row rebinds. The game id mGid selects the award name table, the code
 * layout and the extra blocks throughout.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.IssueResultData;
import com.lormevio.data.SaleInfoData;
import com.lormevio.data.SafeTextBean;
import com.lormevio.lottery.R;
import com.lormevio.net.ResultDetailTask;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.WeakHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Group ids are positions and each group has at most one child, so the child row renders the
 * group's whole detail: an optional sale and pool block, an award table and, for game ids "80" and
 * "81", a match row.
 */
public class LotteryResultDetailAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "LotteryResultDetailAdapter";
    private static final boolean DEBUG = false;

    /**
     * Award names looked up by tier index j in the game info list. With isShowLess set, tiers 6, 7
     * and 13 to 15 are skipped.
     */
    private static final String[] AWARD_NAMES = {"一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖",
            "七等奖", "八等奖", "追加一等奖", "追加二等奖", "追加三等奖", "追加四等奖", "追加五等奖", "追加六等奖", "追加七等奖",
            "追加八等奖"};

    /**
     * Replaces AWARD_NAMES for game ids "03" and "53". Only three names exist, so at most three
     * award rows are filled there.
     */
    private static final String[] AWARD_NAMES_3D = {"直选", "组三", "组六"};

    /**
     * One entry per group. Writes in updateData, addMore and loadDetailData synchronize on this
     * list.
     */
    private ArrayList<IssueResultData> mHeader = new ArrayList<IssueResultData>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mGid;
    /**
     * Single thread, so queued detail loads run one at a time, in the order their child rows were
     * bound.
     */
    protected final Executor mExecutor;
    /**
     * Fixed at construction. When false, getChildrenCount reports zero children and the expander
     * icon is hidden.
     */
    private boolean isNeedExpanded = false;
    final int groupwordsize = 16;
    private float density;
    /**
     * Groups thousands and keeps up to two decimals, so 1234567.891 prints as "1,234,567.89". Used
     * for the sale and pool totals and for award counts and amounts.
     */
    private DecimalFormat mNumFormat = new DecimalFormat("#,###.##");
    LinearLayout.LayoutParams lpDI = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Shared by every match cell in addSFView: zero width with weight 1, so the cells split the
     * row width equally.
     */
    LinearLayout.LayoutParams lpSF = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    /**
     * Shared by the 1px-wide, full-height dividers placed between match cells.
     */
    LinearLayout.LayoutParams lpDiv = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);

    public LotteryResultDetailAdapter(Context context, String gid, boolean isNeedExpanded) {

        mContext = context;

        mLayoutInflater = LayoutInflater.from(context);
        mGid = gid;
        mExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
        this.isNeedExpanded = isNeedExpanded;
        // Density converts dp to pixels for the 6dp block gap and the 25dp code padding.
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Object getChild(int position, int id) {
        // May return null until the background load has stored a detail on the item.
        return mHeader.get(position).getSaleDetail();
    }

    @Override
    public long getChildId(int position, int id) {
        return id;
    }

    @Override
    public View getChildView(final int position, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // getChildrenCount returns 0 in this mode, so this path only hands the recycled view back
        // untouched.
        if (!isNeedExpanded) {
            return view;
        }
        ChildViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ChildViewHolder();
            view = mLayoutInflater.inflate(R.layout.lottery_result_detail_child_item, null);
            viewHolder.childList = (LinearLayout) view.findViewById(R.id.child_list);
            viewHolder.loadingLayout = (LinearLayout) view.findViewById(R.id.child_loading);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.child_progressbar);
            viewHolder.loadingText = (TextView) view.findViewById(R.id.child_txt);
            // Captures the layout's own loading text so it can be restored after a failure message
            // replaced it on a recycled view.
            viewHolder.loadingDefaultText = viewHolder.loadingText.getText();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }

        final SaleInfoData saleData = mHeader.get(position).getSaleDetail();
        // No detail yet: show the spinner and queue a load. Every bind while the detail is still
        // null queues another load on the executor.
        if (saleData == null) {
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
            viewHolder.childList.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.loadingText.setText(viewHolder.loadingDefaultText);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Lowers the worker thread's priority so the network work competes less with
                    // the UI thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    loadDetailData(position);
                }
            });
        } else {
            if (saleData.isOnSale()) {
                // The child list is rebuilt from scratch on every bind, so old blocks from a
                // recycled view must be removed first.
                viewHolder.childList.removeAllViews();
                viewHolder.loadingLayout.setVisibility(View.GONE);
                viewHolder.childList.setVisibility(View.VISIBLE);

                // The totals block is shown only when both values are present. Its presence
                // decides whether later blocks get a top gap.
                if (!TextUtils.isEmpty(saleData.getPoolInfo()) && !TextUtils.isEmpty(saleData.getSaleInfo())) {
                    View totalSale = mLayoutInflater.inflate(R.layout.lottery_result_award_pool_view, null);
                    TextView tvSale = (TextView) totalSale.findViewById(R.id.tv_lotery_result_gsale);
                    TextView tvPool = (TextView) totalSale.findViewById(R.id.tv_lotery_result_gpool);
                    try {
                        // Parsed as double so values like "1234567.5" print as "1,234,567.5". If
                        // either value fails to parse, both are shown as raw text.
                        double sale = Double.valueOf(saleData.getSaleInfo());
                        double pool = Double.valueOf(saleData.getPoolInfo());
                        tvSale.setText(mNumFormat.format(sale));
                        tvPool.setText(mNumFormat.format(pool));
                    } catch (NumberFormatException ne) {
                        tvSale.setText(saleData.getSaleInfo());
                        tvPool.setText(saleData.getPoolInfo());
                    }
                    viewHolder.childList.addView(totalSale);
                }
                addAwardLevelView(viewHolder.childList, mHeader.get(position));
                if (mGid.equals("80") || mGid.equals("81")) {
                    addSFView(viewHolder.childList, mHeader.get(position));
                }
            } else {
                // A loaded detail that is not on sale shows the failure text without a spinner, so
                // no further load is queued.
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                viewHolder.childList.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.loadingText.setText(mContext.getString(R.string.data_load_faild));
            }
        }
        return view;
    }

    /**
     * Builds the award table as a flat array of triples (name, count, amount), three header cells
     * first. It then wraps the array in MAwardAdapter inside an InnerListView and appends it to
     * parent. It returns without adding anything if either source string is empty or the two lists
     * differ in length.
     */
    private void addAwardLevelView(LinearLayout parent, IssueResultData data) {

        try {
            SaleInfoData saleData = data.getSaleDetail();
            if (TextUtils.isEmpty(saleData.getGameInfo()) || TextUtils.isEmpty(saleData.getNodeInfo())) {
                return;
            }
            // Both strings are comma lists read by tier index. Per row, the count column takes
            // node info and the amount column takes game info.
            String[] s_bet_data = saleData.getGameInfo().split(",");
            String[] s_bet_value = saleData.getNodeInfo().split(",");
            // Game id "80" is forced to exactly two tiers: "100" becomes ["100", "--"], and extra
            // entries are dropped.
            if (mGid.equals("80")) {
                String[] s_b_data = new String[2];
                for (int k = 0; k < 2; k++) {
                    if (s_bet_data.length > k)
                        s_b_data[k] = s_bet_data[k];
                    else
                        s_b_data[k] = "--";
                }
                s_bet_data = s_b_data;
                String[] s_b_v = new String[2];
                for (int k = 0; k < 2; k++) {
                    if (s_bet_value.length > k)
                        s_b_v[k] = s_bet_value[k];
                    else
                        s_b_v[k] = "--";
                }
                s_bet_value = s_b_v;
            } else if (mGid.equals("81")) {
                // Game id "81" keeps only the first tier. A string made only of commas splits to
                // an empty array and becomes ["--"].
                if (s_bet_data.length != 0)
                    s_bet_data = new String[]{s_bet_data[0]};
                else
                    s_bet_data = new String[]{"--"};

                if (s_bet_value.length != 0)
                    s_bet_value = new String[]{s_bet_value[0]};
                else
                    s_bet_value = new String[]{"--"};
            }
            boolean isShowLess = false;
            if (mGid.equals("50")) {
                try {
                    if (Integer.valueOf(data.getPid()) >= 2014052)//从2014052期开始，不显示七、八等奖及追加六至八等奖
                        isShowLess = true;
                } catch (Exception e) {

                }
            }
            // Normal mode holds the header plus one row per tier: six tiers give 21 cells. In
            // show-less mode, sixteen tiers give 45, capped at 36, which is the header plus eleven
            // rows.
            int listSize;
            if (isShowLess) {
                listSize = s_bet_data.length * 3 - 3;
                listSize = listSize > 36 ? 36 : listSize;
            } else {
                listSize = (s_bet_data.length * 3) + 3;
            }

            String[] m_list = new String[listSize];
            m_list[0] = "奖项";
            m_list[1] = "注数(注)";
            m_list[2] = "每注金额(元)";
            // Mismatched lengths would pair counts with the wrong amounts, so the table is dropped
            // entirely.
            if (s_bet_data.length == s_bet_value.length) {
                String[] awardnames = AWARD_NAMES;
                if (mGid.equals("03") || mGid.equals("53")) {
                    awardnames = AWARD_NAMES_3D;
                }
                // Limits the tier count to the chosen name table, so with the three-entry name
                // table only three rows are filled.
                final int size = s_bet_data.length > awardnames.length ? awardnames.length : s_bet_data.length;
                for (int j = 0; j < size; j++) {
                    int index;
                    // Show-less mapping: tiers 0 to 5 go to rows 1 to 6, tiers 6 and 7 are skipped
                    // by jumping j to 8, tiers 8 to 12 go to rows 7 to 11, and tiers above 12 end
                    // the loop.
                    if (isShowLess) {
                        if (j == 6) {
                            j = 8;
                        }
                        if (j > 12) {
                            break;
                        }
                        if (j > 6) {
                            index = j - 1;
                        } else {
                            index = j + 1;
                        }
                    } else {
                        index = j + 1;
                    }
                    // Row r occupies cells 3r to 3r+2, matching the triple layout that
                    // MAwardAdapter reads.
                    m_list[index * 3] = awardnames[j];
                    m_list[index * 3 + 1] = s_bet_value[j];
                    m_list[index * 3 + 2] = s_bet_data[j];
                }
            } else {
                return;
            }

            InnerListView mListView = new InnerListView(mContext);
            mListView.setBackgroundResource(R.drawable.bg_lottery_result_content);
            // A transparent selector, so tapping a row draws no highlight.
            mListView.setSelector(new ColorDrawable(0));
            mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.lottery_result_div)));
            mListView.setDividerHeight(1);
            mListView.setAdapter(new MAwardAdapter(m_list));

            // The first block in the child list gets no top gap. Later blocks get a 6dp gap
            // rounded to pixels, for example density 2.0 gives (int)(12.5) = 12px. Each block gets
            // its own layout params with margins set right before addView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (parent.getChildCount() == 0)
                lp.setMargins(0, 0, 0, 0);
            else
                lp.setMargins(0, (int) (density * 6 + 0.5), 0, 0);
            parent.addView(mListView, lp);
        } catch (Exception e) {
            // Any exception while building the table is logged, and that block is left out of the
            // child list.
            Logger2.error(TAG, e.toString());
        }
    }


    /**
     * Lays out one cell per match item side by side inside a horizontal LinearLayout, with
     * dividers between the cells. It then appends that row to parent with the same top-gap rule as
     * the award table.
     */
    private void addSFView(LinearLayout parent, IssueResultData data) {

        LinearLayout contentVisit = new LinearLayout(mContext);
        contentVisit.setBackgroundResource(R.drawable.bg_lottery_result_content);
        ArrayList<SafeTextBean> array = data.getDetailItems();
        for (int i = 0; i < array.size(); i++) {
            SafeTextBean bean = array.get(i);
            View view = mLayoutInflater.inflate(R.layout.lottery_result_shengfu_child_item_text, null);
            TextView resultCode = (TextView) view.findViewById(R.id.resultcode);
            TextView bifenCode = (TextView) view.findViewById(R.id.bifencode);
            TextView hostname = (TextView) view.findViewById(R.id.hostname);
            TextView tv_gustName = (TextView) view.findViewById(R.id.gustname);

            resultCode.setText(bean.getExtra());


            // Shows the item's date and try code joined by a colon in the score slot.
            bifenCode.setText(bean.getDate() + ":" + bean.getTryCode());

            // 队名逐字竖排
            StringBuilder buffer_host = new StringBuilder();
            StringBuilder buffer_gust = new StringBuilder();
            for (int j = 0; j < bean.getCode().length(); j++) {
                buffer_host.append("\n").append(bean.getCode().charAt(j));
            }
            for (int j = 0; j < bean.getName().length(); j++) {
                buffer_gust.append("\n").append(bean.getName().charAt(j));
            }

            // Each character was preceded by a newline, so trim only removes the leading one: "AB"
            // becomes "A\nB".
            hostname.setText(buffer_host.toString().trim());
            tv_gustName.setText(buffer_gust.toString().trim());

            contentVisit.addView(view, lpSF);
            // A divider goes between cells but not after the last, so n items produce n-1
            // dividers.
            if (i < array.size() - 1) {
                View divider = new View(mContext);
                divider.setBackgroundColor(0xffd9d9d9);
                contentVisit.addView(divider, lpDiv);
            }

        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (parent.getChildCount() == 0)
            lp.setMargins(0, 0, 0, 0);
        else
            lp.setMargins(0, (int) (density * 6 + 0.5), 0, 0);
        parent.addView(contentVisit, lp);


    }

    /**
     * Runs on the executor thread. It looks up the item and starts a ResultDetailTask for its
     * issue. The position is passed along so that the reply, handled in mHandler, can find its row
     * again.
     */
    private void loadDetailData(int position) {
        IssueResultData item = null;
        // The position was captured when the child bound. The list may have been cleared or
        // replaced since, so the size check guards the lookup.
        synchronized (mHeader) {
            if (mHeader.size() > position) {
                item = mHeader.get(position);
            }
        }
        if (item != null) {
            AppConfig config = AppConfig.getInstance(mContext);
            String url = config.getTradeDetailUrl();
            String pid = item.getPid();
            new ResultDetailTask(mContext, mHandler, url, mGid, pid, position).register2();
        }
    }

    /**
     * Receives the detail load results. Codes 1 and 2 show a failure toast, and 0x0B0 delivers an
     * UpdateMessage with the loaded data.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int id, Message msg) {
            super.handleMessage(id, msg);
            switch (msg.what) {
                case 1:
                case 2:
                    Toast.makeText(mContext, mContext.getString(R.string.data_load_faild), Toast.LENGTH_SHORT).show();
                    break;
                case 0x0B0:
                    UpdateMessage message = (UpdateMessage) msg.obj;
                    // Stores the detail and match list on the item at the reported position, if
                    // the list still reaches that far. notifyDataSetChanged then rebinds the child
                    // with non-null data.
                    if (mHeader.size() > message.position) {
                        IssueResultData se = mHeader.get(message.position);
                        se.setSaleDetail(message.detail);
                        se.setDetailItems(message.matchList);
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Payload of message 0x0B0: the group position, the sales detail and the match items for
     * addSFView.
     */
    public static class UpdateMessage {
        public int position;
        public SaleInfoData detail;
        public ArrayList<SafeTextBean> matchList;
        public boolean loaded = false;
    }

    @Override
    public int getChildrenCount(int position) {
        // One child per valid group, and only when expansion is enabled.
        return isGroupPositionValid(position) && isNeedExpanded ? 1 : 0;
    }

    @Override
    public Object getGroup(int position) {
        return isGroupPositionValid(position) ? mHeader.get(position) : null;
    }

    @Override
    public int getGroupCount() {
        return mHeader.size();
    }

    @Override
    public long getGroupId(int position) {
        // Ids are plain positions. hasStableIds returns true under that scheme.
        return position;
    }

    /**
     * Reuses the recycled group row and refreshes the expander icon, issue number, date and code
     * area. The code area is emptied first, so a code with zero or more than two '|' parts leaves
     * it blank.
     */
    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        RelativeLayout ll;
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(mContext);
            ll = (RelativeLayout) infalInflater.inflate(R.layout.lottery_result_detail_group_item, parent, false);
        } else {
            ll = (RelativeLayout) convertView;
        }
        ImageView expandableImage = (ImageView) ll.findViewById(R.id.expandable_image);
        if (isNeedExpanded) {
            expandableImage.setVisibility(View.VISIBLE);
            // The icon reflects the current expansion state on every bind, since rows are
            // recycled.
            if (isExpanded) {
                expandableImage.setImageResource(R.drawable.expand_open);
            } else {
                expandableImage.setImageResource(R.drawable.expand_normal);
            }
        } else {
            expandableImage.setVisibility(View.GONE);
        }

        TextView pid = (TextView) ViewCache.findCachedView(ll, R.id.lottery_pid);
        pid.setText(
                String.format(mContext.getResources().getString(R.string.lottery_result_pid),
                        mHeader.get(position).getPid()));
        TextView date = (TextView) ViewCache.findCachedView(ll, R.id.lottery_date);
        date.setText(mHeader.get(position).getDate());

        LinearLayout codeLayout = (LinearLayout) ViewCache.findCachedView(ll, R.id.lottery_result_num_layout);
        codeLayout.removeAllViews();
        String codeStr = mHeader.get(position).getCode();
        if (codeStr != null) {
            // The '|' separates two colored code sets. With a single part, the codes are shown in
            // red or, for game id "58", through PK3ResultShow.
            String[] codes = codeStr.split("\\|");
            switch (codes.length) {
                case 2: {
                    // "01,02|03" becomes "01 02 03". Red spans 0 to 5 ("01 02"), and blue spans 5
                    // to 8, covering the joining space and "03".
                    String redCodes = codes[0].replace(",", " ");
                    String blueCodes = codes[1].replace(",", " ");
                    TextView result = new TextView(codeLayout.getContext());
                    String fulltext = redCodes + " " + blueCodes;
                    result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    result.setGravity(Gravity.CENTER);
                    SpannableStringBuilder style = new SpannableStringBuilder(fulltext);
                    style.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.ball_red)), 0,
                            redCodes.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.ball_blue)),
                            redCodes.length(), fulltext.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    result.setText(style);
                    codeLayout.addView(result);
                    break;
                }
                case 1: {
                    String spacedCodes = codes[0].replace(",", " ");
                    /**
                     * pk3
                     */
                    if ("58".equals(mGid)) {
                        // These colors are set only in the "58" branch.
                        pid.setTextColor(mContext.getResources().getColor(R.color.pk3_pid_color));
                        date.setTextColor(mContext.getResources().getColor(R.color.pk3_pid_color));

                        PK3ResultShow pk3ResultShow = new PK3ResultShow(mContext);
                        // The pk3 view receives the raw code with its commas still in place, not
                        // spacedCodes.
                        pk3ResultShow.setResult(codes[0]);
                        codeLayout.addView(pk3ResultShow);
                    } else {
                        TextView result = new TextView(mContext);
                        result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        result.setGravity(Gravity.CENTER);
                        result.setText(spacedCodes);
                        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        result.setTextColor(mContext.getResources().getColor(R.color.ball_red));

                        codeLayout.addView(result);
                    }
                    String trycode = mHeader.get(position).getTryCode();
                    // Game id "03" adds the try code in small grey text after the drawn numbers,
                    // padded 25dp.
                    if (mGid.equals("03") && trycode != null && !TextUtils.isEmpty(trycode)) {
                        TextView trcode = new TextView(mContext);
                        trcode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        trcode.setPadding((int) (25 * density), 0, 0, 0);
                        trcode.setGravity(Gravity.CENTER);
                        trcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        trcode.setTextColor(0xffbababa);
                        trcode.setText(mContext.getString(R.string.lottery_trycode) + trycode);

                        codeLayout.addView(trcode);
                    }
                    if ((mGid.equals("06") || mGid.equals("09") || mGid.equals("08") || mGid.equals("10"))) {
                        // spacedCodes already has commas turned into spaces, so "1,2,3" splits into three
                        // parts and shows "和值：6". Any part that is not an integer suppresses the
                        // sum.
                        String[] b3 = spacedCodes.split(" ");
                        // The sum is shown only when there are exactly three parts.
                        if (b3.length == 3) {
                            boolean isNumber = true;
                            int count = 0;
                            try {
                                for (String temp : b3) {
                                    count += Integer.parseInt(temp);
                                }
                            } catch (NumberFormatException ne) {
                                isNumber = false;
                            }
                            if (isNumber) {
                                TextView trcode = new TextView(mContext);
                                trcode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                trcode.setPadding((int) (25 * density), 0, 0, 0);
                                trcode.setGravity(Gravity.CENTER);
                                trcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                trcode.setTextColor(0xffbababa);
                                trcode.setText("和值：" + count);
                                codeLayout.addView(trcode);
                            }
                        }
                    }
                    break;
                }
            }
        }
        return ll;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int position, int id) {
        return false;
    }

    private boolean isGroupPositionValid(int position) {
        return (mHeader != null && position >= 0 && position < mHeader.size());
    }

    private boolean isChildPositionValid(int position, int id) {
        return isGroupPositionValid(position) && id >= 0;
    }

    /**
     * With isMore false, the list is replaced, and a null array simply clears it. With isMore
     * true, the items are appended. Either way the list view is told to refresh.
     */
    public void updateData(ArrayList<IssueResultData> arrays, boolean isMore) {

        synchronized (mHeader) {
            if (!isMore)
                mHeader.clear();
            if (arrays != null) {
                mHeader.addAll(arrays);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Always appends. arrays must not be null, since ArrayList.addAll throws on null.
     */
    public void addMore(ArrayList<IssueResultData> arrays) {
        synchronized (mHeader) {
            mHeader.addAll(arrays);
        }
        notifyDataSetChanged();
    }

    /**
     * Renders the flat triple array built by addAwardLevelView, three cells per row. Row 0 is the
     * header, and every later row is an award tier.
     */
    private class MAwardAdapter extends BaseAdapter {
        String[] items;
        final int mSize = 3;

        class AwardViewHolder {
            TextView nameText;
            TextView countText;
            TextView moneyText;
        }

        MAwardAdapter(String[] items) {
            if (items != null && items.length >= 3 && items.length % 3 != 0) {
            }
            this.items = items;
        }

        @Override
        public int getCount() {
            // Integer division, so leftover cells beyond a multiple of three are never shown.
            return items.length / 3;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            AwardViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lottery_result_award_item, null);
                holder = new AwardViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_lottery_result_name);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_lottery_result_zhushu);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_lottery_result_zhuMoney);
                convertView.setTag(holder);
            } else {
                holder = (AwardViewHolder) convertView.getTag();
            }

            holder.nameText.setText(items[position * mSize]);
            // Recycled views can move between header and data rows, so each branch sets every size
            // and color it depends on.
            if (position > 0) {
                holder.moneyText.setTextColor(0xfff03d3d);
                holder.countText.setTextColor(0xff4d4c4c);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                try {
                    // Integer parsing adds grouping, so "1234567" shows "1,234,567". "--", null or
                    // decimal values fall back to the raw text.
                    int zhu = Integer.valueOf(items[position * mSize + 1]);
                    int mon = Integer.valueOf(items[position * mSize + 2]);

                    holder.countText.setText(mNumFormat.format(zhu));
                    holder.moneyText.setText(mNumFormat.format(mon));
                } catch (Exception ne) {
                    holder.countText.setText(items[position * mSize + 1]);
                    holder.moneyText.setText(items[position * mSize + 2]);
                }
            } else {
                // Header count and amount cells take the name cell's color, which is never
                // changed, so they match the layout's color.
                holder.moneyText.setTextColor(holder.nameText.getCurrentTextColor());
                holder.countText.setTextColor(holder.nameText.getCurrentTextColor());
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.countText.setText(items[position * mSize + 1]);
                holder.moneyText.setText(items[position * mSize + 2]);
            }
            return convertView;
        }
    }

    /**
     * Caches the child row's views. loadingDefaultText is the text captured at inflation, used to
     * reset the loading message.
     */
    private class ChildViewHolder {
        LinearLayout loadingLayout;
        ProgressBar progressBar;
        TextView loadingText;
        CharSequence loadingDefaultText;
        LinearLayout childList;
    }
}
