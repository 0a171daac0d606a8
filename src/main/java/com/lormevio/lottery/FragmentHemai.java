/*
 * Fragment for the buy-center home page, with up to three game cards, a row of label shortcuts and
 * a subscriber count. onCreateView seeds a built-in gid list, draws the cards from it, and starts
 * a HemaiCenterRequest whose replies arrive as messages on mHandler. Message 81 replaces the list
 * and redraws the cards, and message 83 fills the count view. setInfoData stores "gid#day#jackpot"
 * entries that setKaijiang matches against the gid tags written by refreshCenterInfo to show the
 * draw badge. A broadcast with ACTION, or onPageShowing while only defaults are shown, triggers
 * another fetch.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.HomeInfoData;
import com.lormevio.data.LotteryGameData;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.HemaiCenterRequest;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * @Description: 合买中心
 */
public class FragmentHemai extends BaseFragment implements
        OnClickListener {

    private static final String TAG = "FragmentHemai";
    private static final boolean DEBUG = false;

    /**
     * Number of cards; mHmItems and the loop in refreshCenterInfo are bounded by it, while init
     * looks up exactly three ids, so changing it needs matching layout ids.
     */
    public static final int HM_HOME_ITEM_COUNT = 3;
    /**
     * Broadcast action; whenever RefreshReceiver gets it, the data is reloaded without a progress
     * dialog.
     */
    public static final String ACTION = "com.lormevio.lottery.refreshhemai";
    /**
     * The current request; dataThread checks isRunning so that a second request never starts while
     * one is active.
     */
    private HemaiCenterRequest mThread;
    private ProgressDialog mProgressDialog;
    /**
     * Comma-terminated "gid#day#jackpot," entries built by setInfoData; while null or empty,
     * setKaijiang changes nothing. It is also handed to HemaiActivity.
     */
    private String mDayInfo = null;
    private ArrayList<HemaiCenterData> mHemaiData;
    /**
     * True while mHemaiData holds only the built-in gids; cleared by message 81. onCreateView and
     * onPageShowing read it to decide whether to fetch.
     */
    private boolean mIsDefHemaiData = true;
    /**
     * Created once per fragment, registered in each onCreateView and unregistered in
     * onDestroyView, so every view lifetime has one registration.
     */
    private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
    final int itemNameSize = 14;// 项目名称字体大小
    final int itemCountSize = 11;// 项目个数说明
    /**
     * Card roots filled by init; refreshCenterInfo and setKaijiang index them, so init must have
     * run first.
     */
    private View[] mHmItems  = new  View[HM_HOME_ITEM_COUNT];

    public FragmentHemai() {
        super();
        this.mTag = TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hemai, null);
        init(view);
        // Fields outlive the view, so only the first view creation seeds the defaults; later views
        // redraw whatever list was last received.
        if(mHemaiData == null) {
            mHemaiData = getDefHemaiCenterData();
            mIsDefHemaiData = true;
        }
        // Draws at once so cards appear before any network reply; only gids found in the local
        // game table produce a card.
        refreshCenterInfo(mHemaiData);

        // Silent fetch, only while defaults are shown; a recreated view that already has server
        // data does not fetch again.
        if(mIsDefHemaiData) {
            dataThread(false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        getActivity().registerReceiver(mRefreshReceiver, filter);

        return view;
    }

    /**
     * Fetches with a progress dialog when the list is null, empty or still the defaults; otherwise
     * nothing happens.
     */
    public void onPageShowing() {
        if(mHemaiData == null || mHemaiData.size() == 0 || mIsDefHemaiData) {
            dataThread(true);
        }
    }

    private void init(View view) {
        view.findViewById(R.id.top_search).setOnClickListener(this);
        view.findViewById(R.id.hm_order_hot).setOnClickListener(this);
        view.findViewById(R.id.hm_my_dingzhi).setOnClickListener(this);
        view.findViewById(R.id.label_right).setOnClickListener(this);

        view.findViewById(R.id.hm_random).setOnClickListener(this);
        view.findViewById(R.id.hm_renqiwang).setOnClickListener(this);
        view.findViewById(R.id.hm_zhongdajiang).setOnClickListener(this);
        view.findViewById(R.id.hm_fanjianggao).setOnClickListener(this);
        view.findViewById(R.id.hm_shouqihao).setOnClickListener(this);
        view.findViewById(R.id.hm_shuzicai).setOnClickListener(this);
        view.findViewById(R.id.hm_jingjicai).setOnClickListener(this);
        view.findViewById(R.id.hm_dadanwang).setOnClickListener(this);
        view.findViewById(R.id.hm_gaohuoyue).setOnClickListener(this);
        view.findViewById(R.id.commen_header_back).setOnClickListener(this);

        mHmItems[0] = view.findViewById(R.id.v_hmitem_1);
        mHmItems[1] = view.findViewById(R.id.v_hmitem_2);
        mHmItems[2] = view.findViewById(R.id.v_hmitem_3);
        // For each card, applies the selector and density-scaled margins: at density 2.0 the logo
        // gets an 8px left margin, the badge a -10px left margin (pulling it left), and the count
        // a 10px top margin, with the count text sized in dp.
        for(int i = 0; i <=2; i++) {
            mHmItems[i].setBackgroundResource(R.drawable.buycenter_card_selector);
            ImageView iglogo = ViewCache
                    .findCachedView(mHmItems[i], R.id.iv_hm_logo);
            TextView tvKaijiang = ViewCache.findCachedView(mHmItems[i],
                    R.id.tv_hm_kaijiang);
            TextView tvCount = ViewCache.findCachedView(mHmItems[i],
                    R.id.tv_hm_count);
            View tvName = ViewCache.findCachedView(mHmItems[i], R.id.iv_hm_logo);
            View tvt = ViewCache.findCachedView(mHmItems[i], R.id.tv_hm_kaijiang);
            // 调整图标、开奖标签和个数的位置与字号
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvName
                    .getLayoutParams();
            params1.leftMargin = (int) (4 * getResources().getDisplayMetrics().density);
            tvName.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvt
                    .getLayoutParams();
            params2.leftMargin = -(int) (5 * getResources().getDisplayMetrics().density);
            tvt.setLayoutParams(params2);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCount.getLayoutParams();
            params.topMargin = (int) (5 * getResources().getDisplayMetrics().density);
            tvCount.setLayoutParams(params);
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, itemCountSize);
        }


        view.findViewById(R.id.hm_all).setOnClickListener(this);

        // Filled only by message 83 in mHandler.
        mDingzhiCountView = (TextView) view.findViewById(R.id.hm_dingzhi_count);
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused, and every case that launches something also adds
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.commen_header_back:
                getActivity().finish();
                break;
            case R.id.top_search:
                AnalyticsHelper.onEvent(getActivity(), "10025");
                intent.setClass(getActivity(), HemaiSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.label_right:
                intent.setClass(getActivity(), HemaiPlayActivity.class);
                intent.putExtra("url", UrlConfig.hmgzRulesUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_fanjianggao:
                // The label shortcuts differ only in the label_key string and the display name
                // passed to HemaiListLabelActivity.
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "3");
                intent.putExtra("label_key_name", getString(R.string.hm_fanjianggao));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_renqiwang:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "1");
                intent.putExtra("label_key_name", getString(R.string.hm_renqiwang));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_random:
                intent.setClass(getActivity(), HemaiRandomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_shouqihao:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "4");
                intent.putExtra("label_key_name", getString(R.string.hm_shouqihao));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_zhongdajiang:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "2");
                intent.putExtra("label_key_name", getString(R.string.hm_zhongdajiang));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_shuzicai:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "5");
                intent.putExtra("label_key_name", getString(R.string.hm_shuzicai));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_gaohuoyue:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "8");
                intent.putExtra("label_key_name", getString(R.string.hm_gaohuoyue));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_jingjicai:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "6");
                intent.putExtra("label_key_name", getString(R.string.hm_jingjicai));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_dadanwang:
                intent.setClass(getActivity(), HemaiListLabelActivity.class);
                intent.putExtra("label_key", "7");
                intent.putExtra("label_key_name", getString(R.string.hm_dadanwang));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_all:
                intent.setClass(getActivity(), HemaiActivity.class);
                // mDayInfo may still be null if setInfoData was never called. The list goes
                // through the Serializable overload of putExtra, because ArrayList is
                // Serializable, so its elements must serialize at launch.
                intent.putExtra("hemai_day_info", mDayInfo);
                intent.putExtra("hemai_count_info", mHemaiData);
                intent.putExtra("HEMAI_DEF_DATA", mIsDefHemaiData);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_order_hot:
                intent.setClass(getActivity(), HemaiHotUserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hm_my_dingzhi:
                intent.setClass(getActivity(), WodeDingzhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void dataThread(boolean isShowProgress) {
        // Runs only when the network is available and no request is running; offline, nothing is
        // started and no message is posted from here.
        if (Utility.isNetworkAvailable(getActivity()) && (mThread == null || !mThread.isRunning())) {
            // A previous request that has finished is cancelled and dropped before a new one
            // replaces it.
            if (mThread != null) {
                mThread.cancel();
                mThread = null;
            }
            if(isShowProgress) {
                // The dialog is created once and reused; setCancelable lets the back key close it.
                if(mProgressDialog == null) {
                    mProgressDialog = Utility.createProgressDialog(getActivity());
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.show();
            }

            // The request receives mHandler, so its results come back as messages handled below;
            // register2 is invoked right after construction.
            mThread = new HemaiCenterRequest(
                    getActivity(),
                    mHandler,
                    AppConfig.getInstance(getActivity()).getToHmCenterUrl());
            mThread.register2();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 关闭数据加载条
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Later cases use resources, toasts and views, so messages that arrive after detaching
            // are dropped.
            if(!isAdded())
                return;

            switch (msg.what) {
                case 81:
                    // The cast is unchecked; the server list replaces the defaults, and the flag
                    // stops further automatic fetches.
                    mHemaiData = (ArrayList<HemaiCenterData>) msg.obj;
                    mIsDefHemaiData = false;
                    refreshCenterInfo(mHemaiData);
                    break;
                case 1:
                case 2:
                    // For codes 1 and 2, the server text is shown unless it is empty or the
                    // literal "null", in which case a generic error is shown; a null obj shows
                    // nothing.
                    if(msg.obj != null) {
                        if(!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                case 4:
                    showToast(R.string.network_not_connected);
                    break;
                case 83:
                    // The count string gets the 人 suffix appended.
                    mDingzhiCountView.setText((String) msg.obj + "人");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private TextView mDingzhiCountView;

    /**
     * Each item becomes "gid#day#jackpot,". For example, two items give "01#1#500,70#0#0,", and an
     * empty list gives "", which setKaijiang skips.
     */
    public void setInfoData(ArrayList<HomeInfoData> list) {
        StringBuilder sb = new StringBuilder();
        for (HomeInfoData item : list) {
            sb.append(item.getGid()).append("#").append(item.getDay())
                    .append("#").append(item.getJackpot());
            sb.append(",");
        }

        mDayInfo = sb.toString();
        setKaijiang();
    }

    private void setKaijiang() {
        if (!TextUtils.isEmpty(mDayInfo)) {
            // split drops the trailing empty piece left by the final comma.
            String[] items = mDayInfo.split(",");
            for (int i = 0; i < items.length; i++) {
                String value = items[i];
                if (!TextUtils.isEmpty(value)) {
                    // tmp[0] is the gid and tmp[1] the day flag. With "01#1#500", the card tagged
                    // "01" shows 今日开奖; with "70#0#0", the card tagged "70" hides the badge.
                    String[] tmp = value.split("#");
                    for (int j = 0; j < mHmItems.length; j++) {
                        // Tags are set only by refreshCenterInfo; before that getTag returns null,
                        // so no card matches. Entries whose gid has no card are ignored, and the
                        // break stops at the first match.
                        if (tmp[0].equals(mHmItems[j].getTag(R.id.hemai_lottery_qlc))) {
                            TextView tvt = ViewCache
                                    .findCachedView(mHmItems[j], R.id.tv_hm_kaijiang);
                            if (tmp.length > 1 && "1".equals(tmp[1])) {
                                tvt.setVisibility(View.VISIBLE);
                                tvt.setText("今日开奖");
                            } else {
                                tvt.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Always true because the field is initialised at construction; this undoes the
        // registration made in onCreateView.
        if(mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshCenterInfo(ArrayList<HemaiCenterData> list) {
        // A null or empty list leaves the cards, tags and badges as they were.
        if (list != null && list.size() != 0) {
            int allIndex = 0;
            TextView tvName;
            ImageView iglogo;
            TextView tvCount;
            TextView tvKaiJiang;
            // The local game table is read again on every refresh.
            ArrayList<LotteryGameData> lotteryList = LotteryDescControl
                    .getInstance(getActivity()).buildPushMsgRecordSql();
            int listIndex = 0;
            // listIndex walks every entry, while allIndex advances only when a card is filled, and
            // the loop stops at three cards or at the end of the list. For example, with 01, 70,
            // 85, 71 and no table row for 70, the cards show 01, 85 and 71. If fewer than three
            // entries match, the remaining cards keep their earlier content.
            while (allIndex <= (HM_HOME_ITEM_COUNT-1) && listIndex <= list.size() - 1) {
                HemaiCenterData data = list.get(listIndex);
                final LotteryGameData gameData = findLotteryDataByGid(lotteryList, data.getGid());
                listIndex++;
                if (gameData == null) {
                    continue;
                }
                // 显示文字样式
                tvName = ViewCache.findCachedView(mHmItems[allIndex], R.id.tv_hm_name);
                iglogo = ViewCache.findCachedView(mHmItems[allIndex], R.id.iv_hm_logo);
                tvCount = ViewCache.findCachedView(mHmItems[allIndex], R.id.tv_hm_count);
                tvKaiJiang = ViewCache.findCachedView(mHmItems[allIndex], R.id.tv_hm_kaijiang);
                // The badge is hidden first and set again by the setKaijiang call after the loop.
                tvKaiJiang.setVisibility(View.GONE);

                tvName.setText(gameData.getGameName());
                iglogo.setImageResource(gameData.getLogoId());
                tvCount.setText(data.getCount() + "个合买");
                // 记录彩种 gid，供开奖标记匹配
                mHmItems[allIndex].setTag(R.id.hemai_lottery_qlc, data.getGid());
                // gameData is captured per card; the click target is the class named by the
                // package prefix plus getClassName.
                mHmItems[allIndex].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "data:" + gameData.toString());
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(getActivity(),
                                    "com.lormevio.lottery." + gameData.getClassName());
                            intent.putExtra("focus_hemai", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("key_type",gameData.getGameId());
                            // The static pot on LotteryZCActivity is set before launch only for
                            // game ids 81 and 80; other ids leave it unchanged.
                            if(gameData.getGameId().equals("81")){
                                LotteryZCActivity.pot = 1;
                            }else if(gameData.getGameId().equals("80")){
                                LotteryZCActivity.pot = 0;
                            }
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Log.i(TAG, ex.toString());
                            showToast(getString(R.string.friendly_error_toast));
                        }
                    }
                });
                allIndex++;
            }

            // Badges are applied again because the redraw may have moved gids to different cards
            // and hidden every badge.
            setKaijiang();
        }

    }

    // 获取显示彩种的信息
    private LotteryGameData findLotteryDataByGid(ArrayList<LotteryGameData> lotteryList,
                                                 String gid) {
        // A linear search that returns the first entry with an equal game id; null means the gid
        // is not in the local table, and the caller skips it.
        for (LotteryGameData item : lotteryList) {
            if(item.getGameId().equals(gid)) {
                return item;
            }
        }
        return null;
    }

    
    /**
     * Twelve built-in gids in display order, used until the server list arrives. The constructor
     * argument 11 is only an initial capacity, and the list grows to hold the twelfth entry.
     */
    public static ArrayList<HemaiCenterData> getDefHemaiCenterData() {
        ArrayList<HemaiCenterData> mHemaiData = new ArrayList<HemaiCenterData>(11);
        mHemaiData.add(new HemaiCenterData("01"));
        mHemaiData.add(new HemaiCenterData("70"));
        mHemaiData.add(new HemaiCenterData("85"));
        mHemaiData.add(new HemaiCenterData("71"));
        mHemaiData.add(new HemaiCenterData("50"));
        mHemaiData.add(new HemaiCenterData("81"));
        mHemaiData.add(new HemaiCenterData("80"));
        mHemaiData.add(new HemaiCenterData("51"));
        mHemaiData.add(new HemaiCenterData("03"));
        mHemaiData.add(new HemaiCenterData("07"));
        mHemaiData.add(new HemaiCenterData("53"));
        mHemaiData.add(new HemaiCenterData("52"));
        return mHemaiData;
    }

    private final int mKeyTag = R.id.hemai_lottery_qlc;
    
    /**
     * Declared as an inner class so onReceive can call the enclosing fragment's dataThread.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION triggers a reload, which runs without a progress dialog and only when
            // dataThread's network and running checks pass.
            if(intent != null && intent.getAction().equals(FragmentHemai.ACTION)) {
                dataThread(false);
            }
        }
    }
}
