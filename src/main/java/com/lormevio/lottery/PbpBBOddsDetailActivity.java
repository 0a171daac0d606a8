/*
 * Shows the entries for one game and one odds type, for whichever company is selected in a side
 * list. Each load goes through PlayerListParser, and the reply comes back on mHandler.
 * getStartIntent packs the company list, game id, show type and start position. onCreate reads
 * them, labels the columns for the type and selects the start company, and that selection triggers
 * loadData. loadData clears the detail adapter, builds a type-specific URL from AppConfig and the
 * selected company's id, and starts a parser unless one is running. The handler fills the adapter,
 * updateEmptyViewState switches between content and the empty pane, and time on screen is reported
 * through AnalyticsHelper.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.PbpBBOddsCompanyAdapter;
import com.lormevio.adapters.PbpBBOddsDetailAdapter;
import com.lormevio.data.PbpBBOddsCompany;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.PlayerListParser;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PbpBBOddsDetailActivity extends BaseActivity implements View
        .OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Extra keys shared by getStartIntent and onCreate; renaming one side alone makes onCreate
     * read defaults, or a null company list, which throws.
     */
    private static final String PARAM_COMPANY = "PARAM_COMPANY";
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    private static final String PARAM_SHOW_TYPE = "PARAM_SHOW_TYPE";
    private static final String PARAM_SELECTED_POS = "PARAM_SELECTED_POS";

    private FrameLayout mHint;
    private LinearLayout mTitleMain;
    private TextView mCompanyName;
    private TextView mUpdate;
    private ListView mNameList;
    private XListView mSpList;

    private PbpBBOddsCompanyAdapter mCompanyAdapter;
    private PbpBBOddsDetailAdapter mSpAdapter;

    /**
     * The request in flight, if any; loadData replaces it only when it is not running, and
     * onDestroy cancels it.
     */
    private PlayerListParser mOddsRunnable;
    private ProgressDialog mLoading;
    private String mItemId;
    /**
     * Holds PbpBBOddsFragment.TYPE_RF, TYPE_DXF or TYPE_SF; it picks the column labels in
     * onCreate, the URL in loadData and the detail adapter's display mode.
     */
    private int mShowType;

    private EmptyView mEmptyView;

    /**
     * create new start intent
     *
     * @param context  {@link Context} to start
     * @param allOdds  the allOdds companies
     * @param itemId   the id of game
     * @param showType {@link #mShowType}
     * @param selected selected pos
     * @return build the intent
     */
    public static Intent getStartIntent(Context context, ArrayList<PbpBBOddsCompany> allOdds,
                                        String itemId, int showType, int selected) {
        // The companies are read back with getParcelableArrayListExtra, so each element must be
        // Parcelable; a null list makes onCreate throw.
        Intent intent = new Intent(context, PbpBBOddsDetailActivity.class);
        intent.putExtra(PARAM_COMPANY, allOdds);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_SHOW_TYPE, showType);
        intent.putExtra(PARAM_SELECTED_POS, selected);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbp_bb_odds_detail);
        findViewById(R.id.spchange_header).setBackgroundResource(R.color.fb_color_top_bg);
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText("赔率变化");
        title.setOnClickListener(this);

        mHint = (FrameLayout) findViewById(R.id.spchange_hint);
        mTitleMain = (LinearLayout) findViewById(R.id.odd_item_title_main);
        mCompanyName = (TextView) findViewById(R.id.company_name);
        mNameList = (ListView) findViewById(R.id.company_list);
        mUpdate = (TextView) findViewById(R.id.update_time);
        mSpList = (XListView) findViewById(R.id.sp_list);

        mSpList.setDivider(null);
        mSpList.setDividerHeight(0);

        // Automatic duration tracking is switched off; time on this screen is measured in onResume
        // and onPause instead.
        AnalyticsHelper.setDurationTrackEnabled(false);

        ArrayList<PbpBBOddsCompany> allOdds = getIntent().getParcelableArrayListExtra
                (PARAM_COMPANY);
        mItemId = getIntent().getStringExtra(PARAM_ITEM_ID);
        // Missing extras fall back to TYPE_RF and position 0.
        mShowType = getIntent().getIntExtra(PARAM_SHOW_TYPE,
                PbpBBOddsFragment.TYPE_RF);
        int selected = getIntent().getIntExtra(PARAM_SELECTED_POS, 0);

        // Every later step reads the company list, so the screen fails at once instead of on a
        // later null.
        if (allOdds == null) {
            throw new IllegalArgumentException("未传入赔率公司信息");
        }

        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
            }
        });

        mCompanyAdapter = new PbpBBOddsCompanyAdapter(getLayoutInflater());
        mCompanyAdapter.updateData(allOdds);
        mNameList.setAdapter(mCompanyAdapter);
        mNameList.setOnItemClickListener(this);
        // An empty list leaves the name blank instead of reading index 0.
        mCompanyName.setText(allOdds.size() > 0 ? allOdds.get(0).getCompanyName() : "");

        mSpAdapter = new PbpBBOddsDetailAdapter(getLayoutInflater());
        mSpAdapter.setShowType(mShowType);
        mSpList.setAdapter(mSpAdapter);
        // Pull-to-refresh reloads the selected company; onLoadMore is empty, so there is no
        // paging.
        mSpList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        TextView type1 = (TextView) findViewById(R.id.sp_type_1);
        TextView type2 = (TextView) findViewById(R.id.sp_type_2);
        TextView type3 = (TextView) findViewById(R.id.sp_type_3);

        // For TYPE_SF only two columns are labelled and the third is hidden. An unknown type shows
        // a toast and returns, so no company is selected, nothing loads and the update-time click
        // is not wired.
        switch (mShowType) {
            case PbpBBOddsFragment.TYPE_RF:
                type1.setText("客胜");
                type2.setText("主让分");
                type3.setText("主胜");
                break;
            case PbpBBOddsFragment.TYPE_DXF:
                type1.setText("大分");
                type2.setText("总分");
                type3.setText("小分");
                break;
            case PbpBBOddsFragment.TYPE_SF:
                type1.setText("客胜");
                type2.setText("主胜");
                type3.setVisibility(View.GONE);
                break;
            default:
                showToast("未知类型");
                return;
        }

        // Goes through onItemClick so the header name and first load follow the same path as a
        // tap; it loads only if the adapter's current selection differs from selected.
        mNameList.setSelection(selected);
        onItemClick(mNameList, null, selected, selected);
        // Tapping the update time calls reverseData on the shown entries without a new request.
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSpAdapter.reverseData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the title label is registered with this listener; tapping it closes the screen.
        switch (view.getId()) {
            case R.id.label_center:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the already selected company does nothing, so repeated taps start no request;
        // otherwise the name and the request follow the new selection, and notifyDataSetChanged
        // redraws the highlight.
        if (mCompanyAdapter.getSelectedPos() != i) {
            mCompanyAdapter.setSelectedPos(i);
            PbpBBOddsCompany company = mCompanyAdapter.getSelectedData();
            mCompanyName.setText(company.getCompanyName());
            loadData();

            mCompanyAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Cleared before either branch, so offline the old entries vanish and updateEmptyViewState
        // shows the empty pane.
        mSpAdapter.clearData();
        if (!Utility.isNetworkAvailable(this)) {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            showToast(R.string.network_not_connected);
            mSpList.stopRefresh();
            updateEmptyViewState();
        } else {
            String companyId = mCompanyAdapter.getSelectedData().getCompanyId();
            AppConfig config = AppConfig.getInstance(this);
            String url;
            // Each type maps to its own AppConfig detail URL built from the game id and the
            // selected company's id.
            switch (mShowType) {
                case PbpBBOddsFragment.TYPE_RF:
                    url = config.getYzDetailUrl(mItemId, companyId);
                    break;
                case PbpBBOddsFragment.TYPE_DXF:
                    url = config.getDxDetailUrl(mItemId, companyId);
                    break;
                case PbpBBOddsFragment.TYPE_SF:
                    url = config.getOuDetailUrl(mItemId, companyId);
                    break;
                default:
                    showToast("未知类型");
                    return;
            }

            // While a request is still running this call starts nothing, and that request's reply
            // is what the handler shows; a parser that was started but no longer runs is cancelled
            // before a fresh one is made.
            if (mOddsRunnable == null || !mOddsRunnable.isRunning()) {
                if (mOddsRunnable != null && mOddsRunnable.isStarted()) {
                    mOddsRunnable.cancel();
                }
                showLoading();
                mOddsRunnable = new PlayerListParser(PbpBBOddsDetailActivity.this, mHandler, url,
                        mShowType);
                mOddsRunnable.register2();
            }
        }
    }

    private void showLoading() {
        // One dialog is created on first use and reused afterwards.
        if (mLoading == null) mLoading = Utility.showProgressDialog(this);
        else if (!mLoading.isShowing()) mLoading.show();
    }

    private void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every reply, whatever its code, ends the refresh animation and the dialog first;
            // codes other than 2 and 176 do nothing else.
            mSpList.stopRefresh();
            hideLoading();
            switch (msg.what) {
                case 2:// 提示错误
                    showToast(getString(R.string.error_loaddatafailed));
                    updateEmptyViewState();
                    break;
                case 176:
                    // For code 176, obj holds the entry list handed to the detail adapter, and the
                    // empty pane is then recomputed from its contents.
                    mSpAdapter.updateData((List) msg.obj, false);
                    updateEmptyViewState();
                    break;
            }
        }
    };
    /**
     * Start of the current visit in epoch milliseconds; 0 means no visit is open.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        AnalyticsHelper.onPageStart("peilvbianhua_fangwenshijian");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (startTime != 0) {
            endTime = System.currentTimeMillis();
            // Resumed at 10,000 ms and paused at 13,500 ms gives 3,500; the int cast only wraps
            // after about 24 days.
            int duration = (int) (endTime - startTime);
            // Reset so a second onPause without an onResume reports nothing.
            startTime = 0;
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("peilvbianhua", "赔率变化时长");
            AnalyticsHelper.onEventValue(this, "peilvbianhua_fangwenshijian", event, duration);
            AnalyticsHelper.onPageEnd("peilvbianhua_fangwenshijian");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the request and clearing queued messages keeps handleMessage from touching
        // views after the activity is gone.
        if (mOddsRunnable != null && mOddsRunnable.isStarted()) {
            mOddsRunnable.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        hideLoading();
        super.onDestroy();
    }

    /**
     * update empty view visibility
     */
    private void updateEmptyViewState() {
        // With no entries the empty pane shows; online the header row and company list stay so
        // another company can be chosen, offline they are hidden and only the pane with its retry
        // action remains.
        if (mSpAdapter == null || mSpAdapter.isEmpty()) {
            // when data is empty or new data is null, show no result pane
            if (Utility.isNetworkAvailable(this)) {
                mTitleMain.setVisibility(View.VISIBLE);
                mNameList.setVisibility(View.VISIBLE);
            } else {
                mTitleMain.setVisibility(View.GONE);
                mNameList.setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mTitleMain.setVisibility(View.VISIBLE);
            mNameList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
