/*
 * Shows the detail of one chase plan named by Intent extras: a header with plan number, period
 * count, state and bet codes, plus two pages of per-period entries. `loadData` starts a
 * `ZhuiHaoDetailParser` whose results come back as `Message`s to `mHandler`. The handler fills the
 * header through `showTitleMessage`, feeds lists and stats to the two
 * `NewZhuiHaoItemDetailFragment`s, and shows errors. An option menu offers either stopping the
 * plan or deleting its record; the choice depends on the plan type and state, and the request's
 * result also comes back through `mHandler`. A "buy again" button stores the plan's parsed codes
 * and opens `TouzhuActivity`.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.PlayByPlayAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryStats;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.shendan.widget.NestedViewPager;
import com.lormevio.lottery.shendan.widget.PtrLormeVioFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.lormevio.lottery.shendan.widget.StickyNavLayout;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ZidGidRequest;
import com.lormevio.net.PidBidRequest;
import com.lormevio.net.ZhuiHaoDetailParser;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.PriceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own click, load-more, option-menu and page-switch listener, so all UI callbacks
 * end up in the methods below.
 */
public class NewZhuiHaoItemDetailActivity extends BaseActivity implements View.OnClickListener,
        NewZhuiHaoItemDetailFragment.OnLoadMoreListener,
        LormevioOptionMenu.OptionMenuSelectedCallbak,
        LormevioSwitchTitle.PageChangeListener {
    /**
     * Extra keys read by `dealIntent`; each value is read with `getString`, so callers must put
     * them as strings.
     */
    public static final String ZHUIHAOITEM_GID = "key_gid";
    public static final String ZHUIHAOITEM_HID = "key_hid";
    public static final String ZHUIHAOITEM_DID = "key_did";
    public static final String ZHUIHAOITEM_STATE = "key_state";
    public static final String ZHUIHAOITEM_TOTAL_QI = "key_total_qi";
    public static final String ZHUIHAOITEM_TOTAL_MONEY = "key_total_money";

    private static final String TAG = "NewZhuiHaoItemDetailActivity";
    private TextView title;
    private View mOptionView;
    private PtrLormeVioFrameLayout mPtrFrame;
    private StickyNavLayout mStickyNavLayout;
    private LormevioOptionMenu mFilterMenu;
    /**
     * At most one instance of each request kind is live at a time; the delete, stop and load
     * methods start a new one only when the current one is null or no longer running.
     */
    private PidBidRequest mDelThread;
    private ZidGidRequest mDoCancelThread;
    private ZhuiHaoDetailParser mDoGetZhItemThread;
    private View mbuyAgainbt;
    private String mGid;
    private String mHid;
    private String mDid;
    private String mTotalQi;
    private String mTotalMoney;
    private String mState;
    private TextView mMingxi;
    /**
     * Stays false until the header arrives; the fragments built in `initView` therefore always
     * receive false.
     */
    private boolean mIsTaocan = false;
    private ListView mNrList;
    private TextView fangAnBianHao;
    private TextView zhuiqi;
    private TextView fanganZhuanTai;
    private TextView lotteryAndTime;
    /**
     * A separately parsed copy of the header codes, used only by the buy-again button; it stays
     * null until message 3 has been handled, so the button does nothing before that.
     */
    private ArrayList<LotteryRecord> touzhuCodeList;
    private LormevioSwitchTitle switchTitle;
    private NestedViewPager viewPager;
    /**
     * `doneFragment` is page 0 (built with flag false, loaded with query status "44");
     * `unDoneFragment` is page 1 (flag true, status "45").
     */
    private NewZhuiHaoItemDetailFragment doneFragment, unDoneFragment;
    private EmptyView emptyView;
    /**
     * Option-menu entries; `getMenuByDesc` maps the text shown in `mFilterMenu` back to an entry,
     * so each description must stay unique.
     */
    public enum ZhuiHaoExtraMenu {

        TingzhiZhuihao("停止追号", 0), ShanchuJilu("删除追号记录", 1);

        private String mDesc;
        private int mIdx;
        ZhuiHaoExtraMenu(String desc, int idx) {
            this.mDesc = desc;
            this.mIdx = idx;
        }

        public String getDesc() {
            return mDesc;
        }

        public int getIdx() {
            return mIdx;
        }

        /**
         * Linear search by exact description; returns null when no entry matches.
         */
        public static ZhuiHaoExtraMenu getMenuByDesc(String desc) {
            for (ZhuiHaoExtraMenu menu : ZhuiHaoExtraMenu.values()) {
                if (menu.mDesc.equals(desc)) {
                    return menu;
                }
            }

            return null;
        }

        /**
         * Ignores the receiver and returns the descriptions of every entry, in declaration order.
         */
        public String[] getMenus() {
            ZhuiHaoExtraMenu[] menus = values();
            String[] strArray = new String[menus.length];
            for (int i = 0, n = menus.length; i < n; i++) {
                strArray[i] = menus[i].mDesc;
            }

            return strArray;

        }

    }

    /**
     * Current menu entries; `showTitleMessage` and the successful-stop branch rebuild it before
     * calling `refreshMenu`.
     */
    ArrayList<ZhuiHaoExtraMenu> menus = new ArrayList<>(2);
    // 追号详情信息
    private ZhuihaoItemDetailInfo titleZhuihaoInfo;
    /**
     * `mUnInfoList` holds the page-1 list; `pageChange` uses its emptiness to decide whether page
     * 1 still needs its first load.
     */
    private ArrayList<ZhuihaoItemDetailInfo> mInfoList = new ArrayList<>();
    private ArrayList<ZhuihaoItemDetailInfo> mUnInfoList = new ArrayList<>();
    /**
     * Paging stats per page; `loadData` derives the next page number from `getFailCount()` of
     * these.
     */
    private LotteryStats mPageInfo;
    private LotteryStats mPageInfoun;
    /**
     * Index of the visible page (0 or 1), kept by `pageChange`.
     */
    private int currentPos = 0;


    /**
     * Receives every request result on the main thread. It first ends the pull-to-refresh and the
     * loading dialog, so any message, including an ignored one, stops the spinner.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int which, Message m) {
            super.handleMessage(which, m);
            // Results arriving after the activity is finishing or destroyed are dropped, and
            // pending messages are cleared.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            mPtrFrame.refreshComplete();
            hideLoadingProgress();
            switch (m.what) {
                case 1: { // 显示network错误界面
                    DialogUtils.showNoNetworkDialog(NewZhuiHaoItemDetailActivity.this);
                    dealShowNotDataView(1);
                    break;
                }
                case 2: { // 显示服务器错误界面
                    DialogUtils.showServerErrorDialogWithCode(NewZhuiHaoItemDetailActivity.this, m.arg1, null);
                    dealShowNotDataView(0);
                    break;
                }
                case 24: {// 错误信息
                    String errorMessage = null;
                    // The error text is only logged; the user always sees the same fixed toast.
                    if (m.obj != null && m.obj instanceof String) {
                        errorMessage = (String) m.obj;
                        Logger2.error(TAG, "错误信息！ str = " + errorMessage);
                    }

                    showToast("未获取到追号详情订单信息");
                    break;
                }
                case 26: {// 取消追号
                    // `String.valueOf` turns a null object into the text "null", which falls
                    // through to the generic failure branch rather than the empty-string branch.
                    String resultCode = String.valueOf(m.obj);
                    if (TextUtils.isEmpty(resultCode)) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "温馨提示", "取消追号失败", "请稍后再试");
                    } else if (resultCode.equals("0")) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "操作成功",
                                "此追号方案已停止", "确定");
                        // After a successful stop only deletion makes sense, so the menu is
                        // rebuilt with just `ShanchuJilu`, and `mState` is set to one of the
                        // finished states that `showTitleMessage` checks.
                        menus.clear();
                        menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
                        refreshMenu(menus);
                        fanganZhuanTai.setText("用户手动停止");
                        mState = "用户手动停止";
                        // Raises a static flag on `UserCenterFragment` so that the list held there
                        // is refreshed after the stop.
                        UserCenterFragment.needRefresh = true;
                    } else if (resultCode.equals("1")) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "取消追号失败", "账户已禁用", "确定");
                    } else if (resultCode.equals("1010")) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "取消追号失败", "账户不存在", "确定");

                    } else if (resultCode.equals("1011")) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "取消追号失败", "密码不正确", "确定");

                    } else if (resultCode.equals("-1")) {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "取消追号失败", "您好,没有可停止的期次", "确定");

                    } else {
                        DialogUtils.showDialog(NewZhuiHaoItemDetailActivity.this, "温馨提示", "取消追号失败，请稍后再试",
                                "确定");
                    }
                    break;
                }
                case 3: {
                    if (m.obj != null) {
                        // The state from the server replaces the one passed in the Intent before
                        // the header and menu are built from it.
                        titleZhuihaoInfo = (ZhuihaoItemDetailInfo) m.obj;

                        // 把接口返回的状态赋值给变量
                        mState = titleZhuihaoInfo.getZhuihaoState();

                        showTitleMessage(titleZhuihaoInfo);
                    }
                    break;
                }
                case 56: {
                    @SuppressWarnings("unchecked")
                    ArrayList<ZhuihaoItemDetailInfo> value5 = (ArrayList<ZhuihaoItemDetailInfo>) m.obj;
                    showDetailMsg(value5);
                    break;
                }
                case 80://未完成 列表
                    // Page-1 list: the cache is replaced rather than appended, and the fragment
                    // receives the same items.
                    if (mUnInfoList == null) {
                        mUnInfoList = new ArrayList<>();
                    }
                    ArrayList<ZhuihaoItemDetailInfo> unObj = (ArrayList<ZhuihaoItemDetailInfo>) m.obj;
                    mUnInfoList.clear();
                    mUnInfoList.addAll(unObj);
                    unDoneFragment.updateEmptyState(0);
                    unDoneFragment.setAdapterData(unObj);
                    break;
                // Stats messages replace the stored `LotteryStats` only when non-null, then hand
                // the current object to the matching fragment.
                case 81: //未完成 统计
                    updatePageInfoUN((LotteryStats) m.obj);
                    unDoneFragment.setmPageInfo(mPageInfoun);
                    break;

                case 58: { //已完成 统计
                    updatePageInfo((LotteryStats) m.obj);
                    doneFragment.setmPageInfo(mPageInfo);
                    break;
                }
                case 57: {//已完成 列表
                    // Page-0 list: the contents are copied into `mInfoList`, so the fragment
                    // always holds the activity's own list instance.
                    if (m.obj != null) {
                        mInfoList.clear();
                        mInfoList.addAll((ArrayList<ZhuihaoItemDetailInfo>) m.obj);
                        doneFragment.updateEmptyState(0);
                        doneFragment.setAdapterData(mInfoList);
                    }
                    break;
                }

                default:
                    break;
            }
            // Retries the first page-1 load after each successful message while the user sits on
            // page 1. If `pageChange` found a parser still running, `isfirstToUnDone` stayed true,
            // so this re-check loads page 1 once the earlier request reports.
            if (m.what != 1 && m.what != 2 && currentPos == 1 && isfirstToUnDone) {
                pageChange(1);
            }
        }
    };

    /**
     * Before the header has loaded, the full-screen `emptyView` shows the given state (handler
     * uses 1 for no network and 0 for server error, `loadData` uses 2). Once the header is
     * present, only the visible page's fragment refreshes its own empty view.
     */
    private void dealShowNotDataView(int state) {
        if (titleZhuihaoInfo == null) {
            emptyView.setEmptyState(state);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (currentPos == 0) {
                doneFragment.updateEmptyViewVisibility();
            } else if (currentPos == 1) {
                unDoneFragment.updateEmptyViewVisibility();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_zhuihao_taocan_detail);
        dealIntent();
        initView();

    }

    @Override
    protected void onNewIntent(Intent sourceIntent) {
        super.onNewIntent(sourceIntent);
        // `setIntent` must come first, because `dealIntent` reads `getIntent()`; without it the
        // old extras would be reloaded.
        setIntent(sourceIntent);
        dealIntent();
        showLoadingProgress();
        loadData(false, "44");

    }

    /**
     * Assumes the Intent has extras; any missing key leaves its field null.
     */
    private void dealIntent() {
        Bundle bundle = getIntent().getExtras();
        mGid = bundle.getString(ZHUIHAOITEM_GID);
        mHid = bundle.getString(ZHUIHAOITEM_HID);
        mDid = bundle.getString(ZHUIHAOITEM_DID);
        mTotalQi = bundle.getString(ZHUIHAOITEM_TOTAL_QI);
        mState = bundle.getString(ZHUIHAOITEM_STATE);
        mTotalMoney = bundle.getString(ZHUIHAOITEM_TOTAL_MONEY);
    }



    private void initView() {
        title = (TextView) this.findViewById(R.id.label_center);
        mPtrFrame = (PtrLormeVioFrameLayout) findViewById(R.id.zhuihao_taocan_framelayout);
        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.zhuihao_taocan_stickynavlayout);
        // The frame only refreshes when the sticky layout is scrolled to its top, so a pull while
        // the pages are scrolled scrolls content instead.
        mStickyNavLayout.setNeedWrapContent(false);
        mbuyAgainbt = findViewById(R.id.buy_again);
        mPtrFrame.setResistance(1.9f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mStickyNavLayout.getScrollY() == 0 ? true : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads page 0 from page "1" (`isDown` false), not page 1.
                loadData(false, "44");
            }
        });
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        // Retry hides the empty view, resets its state and reloads page 0.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                emptyView.setVisibility(View.GONE);
                emptyView.setEmptyState(0);
                loadData(false, "44");
            }
        });
        title.setText("详情");
        title.setOnClickListener(this);
        // Created with no entries and the option button hidden; entries are filled by
        // `refreshMenu` once the header or a stop result arrives.
        mFilterMenu = new LormevioOptionMenu(this, new String[]{}, this);
        mOptionView = findViewById(R.id.header_option);
        mOptionView.setVisibility(View.INVISIBLE);
        mOptionView.setOnClickListener(this);
        mMingxi = (TextView) findViewById(R.id.mingxi);
        lotteryAndTime = (TextView) findViewById(R.id.new_zhuihao_detail_lottery_name_time);
        mNrList = (ListView) findViewById(R.id.dingdan_num_list);
        fangAnBianHao = (TextView) findViewById(R.id.new_zhuihao_detail_fangan_bianhao);
        zhuiqi = (TextView) findViewById(R.id.new_zhuihao_detail_fangan_qishu);
        fanganZhuanTai = (TextView) findViewById(R.id.new_zhuihao_detail_fangan_zhuangtai);
        findViewById(R.id.buy_again).setOnClickListener(this);

        viewPager = (NestedViewPager) findViewById(R.id.zhuihao_viewpager);
        viewPager.setNestedParent(mPtrFrame);
        switchTitle = (LormevioSwitchTitle) findViewById(R.id.zhuihao_switch_title);
        // Page titles come from the `ZhuiHaoDetail` string array and must match the two fragments
        // added below in order.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.ZhuiHaoDetail));
        switchTitle.setParams(viewPager, titles, this);
        doneFragment = NewZhuiHaoItemDetailFragment.newInstance(mGid, mIsTaocan, false);
        doneFragment.SetOnLoadMoreListener(this);
        unDoneFragment = NewZhuiHaoItemDetailFragment.newInstance(mGid, mIsTaocan, true);
        unDoneFragment.SetOnLoadMoreListener(this);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(doneFragment);
        fragmentList.add(unDoneFragment);

        PlayByPlayAdapter adapter = new PlayByPlayAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Fresh stats objects keep `loadData` and `showTitleMessage` free of null checks before
        // any stats message arrives.
        mPageInfo = new LotteryStats();
        mPageInfoun = new LotteryStats();
        showLoadingProgress();
        loadData(false, "44");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.buy_again:
                if (touzhuCodeList != null) {
                    doBuyAgain(touzhuCodeList);
                }
                break;
            case R.id.header_option:
                mFilterMenu.showMenu(v);
                break;
        }
    }

    /**
     * The bundle carries only the lottery type and flags; the bet codes reach the next screen
     * because each record is inserted through `LotteryRecordControl` before the activity starts.
     */
    private void doBuyAgain(ArrayList<LotteryRecord> recordList) {
        if (TextUtils.isEmpty(mGid)) {
            showToast("未获取到彩种");
            return;
        }
        if (recordList == null) {
            showToast("未获取投注号码！");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putString("key_type", mGid);
        bundle.putInt("key_getall", 0);
        Intent intent = new Intent();
        for (LotteryRecord lotteryRecord : recordList) {
            LotteryRecordControl.getInstance(this).insertRecord(lotteryRecord);
            Logger2.debug(TAG, "LotteryRecord item:" + lotteryRecord.toString());
        }
        intent.setClass(this, TouzhuActivity.class);
        // `FLAG_ACTIVITY_NEW_TASK` is set on the launch Intent, together with the bundle extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Starts one detail request for the given query status ("44" page 0, "45" page 1). `isDown`
     * true asks for the next page: for example, a `getFailCount()` of 2 yields page "3". Otherwise
     * page "1" is requested.
     */
    public void loadData(boolean isDown, String queryStatus) {
        if (Utility.isNetworkAvailable(this)) {
            // A call made while a request is running is ignored, so a second pull or load-more
            // during loading sends nothing. `pageChange` detects this by comparing the parser
            // reference.
            if (mDoGetZhItemThread == null || !mDoGetZhItemThread.isRunning()) {
                // A finished parser is cancelled and dropped only when it reports
                // `shouldCancel()`; otherwise the reference is simply replaced.
                if (mDoGetZhItemThread != null && mDoGetZhItemThread.shouldCancel()) {
                    mDoGetZhItemThread.cancel();
                    mDoGetZhItemThread = null;
                }
                // "44" 已完成, "45" 未完成
                String pageNo = "1" ;
                if(isDown&&"44".equals(queryStatus)){
                    pageNo = mPageInfo.getFailCount()+1+"";
                }else if(isDown&&"45".equals(queryStatus)){
                    pageNo = mPageInfoun.getFailCount()+1+"";
                }
                String url = AppConfig.getInstance(this).getQueryRecordUrl();
                mDoGetZhItemThread = new ZhuiHaoDetailParser(this, mHandler, url, mGid, mHid, pageNo, isDown, queryStatus, mTotalMoney);
                mDoGetZhItemThread.register2();
            }
        } else {
            // Without network, the same clean-up as a failed response runs here directly, since no
            // message will reach the handler.
            mPtrFrame.refreshComplete();
            hideLoadingProgress();
            DialogUtils.showNoNetworkDialog(this);
            dealShowNotDataView(2);
        }
    }

    /**
     * Besides storing the page-0 stats, this overwrites `mTotalQi` with the stats label, which the
     * header text later uses.
     */
    private void updatePageInfo(LotteryStats pageInfo) {
        if (pageInfo != null) {
            this.mPageInfo = pageInfo;
            if (pageInfo != null) {
                mTotalQi = pageInfo.getLabel();
            }
        }

    }

    private void updatePageInfoUN(LotteryStats pageInfo) {
        if (pageInfo != null) {
            this.mPageInfoun = pageInfo;
        }

    }

    /**
     * The first switch to page 1 with an empty cache triggers its load. The flag is cleared and
     * the loading state (3) shown only if `loadData` actually created a new parser; otherwise the
     * handler retries later.
     */
    @Override
    public void pageChange(int newPage) {
        if (currentPos != newPage) {
            currentPos = newPage;
        }
        if (newPage == 1 && mUnInfoList.size() < 1&&isfirstToUnDone) {
            ZhuiHaoDetailParser previous = mDoGetZhItemThread;
            loadData(true, "45");
            if (mDoGetZhItemThread != previous) {
                unDoneFragment.updateEmptyState(3);
                isfirstToUnDone = false;
            }
        }

    }

    @Override
    public void onOptionMenuSelected(int pos) {
        // Maps the tapped position to its text, then to an enum entry, so menu texts must equal
        // the enum descriptions.
        ZhuiHaoExtraMenu extraMenu = ZhuiHaoExtraMenu.getMenuByDesc(mFilterMenu.getCategories()[pos]);
        switch (extraMenu) {
            case TingzhiZhuihao:// 停止追号
                showLoadingProgress();
                bindingCancle();
                break;
            case ShanchuJilu:// 删除追号记录
                // Deletion runs only from the confirm button of this dialog; the loading dialog is
                // shown just before the request starts.
                DialogUtils.showConfirmCancelDialog(this, "温馨提示", "记录删除后无法恢复,您确认要删除吗?", "取消", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoadingProgress();
                        deleteDingdan();
                    }
                });
                break;
            default:
                break;
        }

    }
    /**
     * True until page 1's first load has actually started; read by `pageChange` and the handler.
     */
    boolean isfirstToUnDone =true;
    @Override
    public void onLoadMore(String type) {
        loadData(true, type);
    }

    /**
     * The delete request is sent with this plan's `mHid`, `mGid` and `mDid`; its result goes to
     * `mHandler`.
     */
    private void deleteDingdan() {
        if (mDelThread == null || !mDelThread.isRunning()) {
            if (mDelThread != null) {
                mDelThread.cancel();
                mDelThread = null;
            }
            String url = AppConfig.getInstance(this).getHideZhDetailUrl();
            mDelThread = new PidBidRequest(this, mHandler, url, mHid, mGid, mDid, true);
            mDelThread.register2();
        }
    }

    /**
     * The stop request uses `mGid` and `mHid`; its result arrives as message 26.
     */
    private void bindingCancle() {
        if (mDoCancelThread == null || !mDoCancelThread.isRunning()) {
            if (mDoCancelThread != null) {
                mDoCancelThread.cancel();
                mDoCancelThread = null;
            }
            String type = AppConfig.getInstance(this).getZcancelUrl();
            mDoCancelThread = new ZidGidRequest(this, mHandler, type, mGid, mHid);
            mDoCancelThread.register2();
        }
    }

    /**
     * Replaces the page-0 cache and adapter data without touching the fragment's empty state,
     * unlike message 57.
     */
    private void showDetailMsg(ArrayList<ZhuihaoItemDetailInfo> infolist) {

        if (mInfoList == null) {
            mInfoList = new ArrayList<>();
        }
        mInfoList.clear();
        mInfoList.addAll(infolist);
        doneFragment.setAdapterData(mInfoList);

    }

    private void showTitleMessage(ZhuihaoItemDetailInfo info) {
        if (info == null) {
            Logger2.info(TAG, "接受到空数据！");
        } else {
            Logger2.info(TAG, "title message:" + info.toString());
            emptyView.setVisibility(View.GONE);
            mStickyNavLayout.setVisibility(View.VISIBLE);
            mbuyAgainbt.setVisibility(View.VISIBLE);

            // Header text is the play name looked up from `mGid` plus the start date.
            lotteryAndTime.setText(LotteryLookup.getPlayName(mGid) + " " + info.getStartDate() + "发起");
            // 根据用户购买的记录判断，用户存在追号类型来判断是普通追号还是套餐追号
            if (!TextUtils.isEmpty(info.getZhuihaoType()) && info.getZhuihaoType().equals("1")) {
                mIsTaocan = true;
            } else {
                mIsTaocan = false;
            }

            // Package plans get only delete and a hidden option button. Ordinary plans get delete
            // when `mState` is one of the three finished states and stop otherwise; `mState` must
            // be non-null here.
            menus.clear();
            String[] dingdanMsg = null;
            if (mIsTaocan) {// 套餐
                menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
                title.setText("套餐详情");
                mOptionView.setVisibility(View.GONE);
            } else {// 追号
                mOptionView.setVisibility(View.VISIBLE);
                title.setText("追号详情");
                if (mState.equals("已完成") || mState.equals("用户手动停止") ||
                        mState.equals("中奖停止")) {
                    menus.add(ZhuiHaoExtraMenu.ShanchuJilu);
                } else {
                    menus.add(ZhuiHaoExtraMenu.TingzhiZhuihao);
                }
            }
            refreshMenu(menus);
            // Slots: 0 plan id, 1 period text, 2 state, 3 stop-on-win code, 4 source. The period
            // text uses `mPageInfo` and `mTotalQi` as they are when message 3 is handled, so
            // page-0 stats arriving later do not update it.
            dingdanMsg = new String[]{mHid,"共" + mPageInfo.getTag() + "期/ 已追" + mTotalQi + "期", info.getZhuihaoState(),info.getZhongjiangStop(), info.getSource()};
            if (dingdanMsg[3].equals("0")) {// 0：中奖后不停止 1：中奖后停止 2：盈利停止
                dingdanMsg[1] += "(中奖后不停止)";
            } else if(dingdanMsg[3].equals("1")){
                dingdanMsg[1] += "(中奖后停止)";
            }else if(dingdanMsg[3].equals("2")){
                dingdanMsg[1] += "(盈利停止)";
            }

            // Parsed twice so the list adapter and the buy-again button each hold their own list.
            ArrayList<LotteryRecord> record = PriceUtil.parseRecords(info.getCodes(), mGid);
            touzhuCodeList = PriceUtil.parseRecords(info.getCodes(), mGid);
            initDetialView(dingdanMsg, record, mIsTaocan);
        }
    }

    private void initDetialView(String[] dingdanMsg, ArrayList<LotteryRecord> record, boolean isTaoCan) {
        if (isTaoCan) {
            mMingxi.setText("套餐明细");
        } else {
            mMingxi.setText("追号明细");
        }

        DingdanCodeAdapter adapter = new DingdanCodeAdapter(this, record, null);
        // A source value of "9" switches the code list to vertical layout.
        if ("9".equals(dingdanMsg[4])) {
            adapter.setNeedVertical(true);
        }
        mNrList.setAdapter(adapter);
        // Called after the list adapter changes, so the sticky layout re-measures the header area
        // above the pages.
        mStickyNavLayout.updateTopViews();
        fangAnBianHao.setText(dingdanMsg[0]);
        zhuiqi.setText(dingdanMsg[1]);
        fanganZhuanTai.setText(dingdanMsg[2]);

    }

    /**
     * Menu titles follow the order of `menus`. For a package plan the entries are not reset and
     * the option button is hidden instead.
     */
    private void refreshMenu(ArrayList<ZhuiHaoExtraMenu> menus) {
        if (!mIsTaocan) {
            String[] menuTitles = new String[menus.size()];
            for (int i = 0; i < menuTitles.length; i++) {
                menuTitles[i] = menus.get(i).getDesc();
            }

            mFilterMenu.resetData(menuTitles);
            mOptionView.setVisibility(View.VISIBLE);
        } else {
            mOptionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler before `super.onDestroy` drops results still queued from running
        // requests.
        if (mHandler != null) {
            mHandler.clear();
        }

        super.onDestroy();

    }

}
