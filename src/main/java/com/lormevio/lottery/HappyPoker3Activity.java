/*
 * Runs the betting screen for the lottery type given by the key_type extra, as a four-page
 * ViewPager holding the buy center, draw results, charts and rules pages. The current play type,
 * taken from intent extras or picked in the grid menu, drives the header label and is pushed into
 * PK3BuyCenterFragment when it changes or when page 0 is shown again. handleIntent runs both at
 * creation and for each new intent; it copies extras into public static fields and then removes
 * them. A connectivity receiver registered in onCreate and unregistered in onDestroy forwards
 * network availability to the buy center. The nested PK3PlayType enum supplies the menu names and
 * maps menu positions back to play types.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import android.support.v4.content.ContextCompat;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HappyPoker3Activity extends LotteryBuyBaseActivity implements
        View.OnClickListener, LormevioGridMenu.MenuSelectedCallbak,
        LormevioSwitchTitle.PageChangeListener {

    /**
     * This class only reads this key, defaulting to true, so the guide check in handleIntent and
     * pageChange runs only after something else has stored false.
     */
    private static final String GUIDE_FOR_DANTUO = "GUIDE_FOR_DANTUO";//选号蒙层

    private View mViewStub;//屏蔽蒙层
    /**
     * Stored false once the user taps the guide overlay, after which checkEfHint never inflates it
     * again.
     */
    private static final String GUIDE_ZST = "GUIDE_ZST";
    /**
     * These static fields are overwritten by every handleIntent call. Missing extras give -1,
     * false or null, so the initial "" of mPlay holds only until the first intent.
     */
    public static int mOldId = -1;// 传递去追的id
    public static String mPlay = "";//从追号历史跳入时的 传递playname to 追号
    public static boolean isFromTozhu = false;
    public static String mRed;
    public static String mBlue;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private DoubleChromosphereAdapter mDCAdapter;
    /**
     * Static and shared by all instances: getCurrentPosition reads it, onResume points it at the
     * visible instance's pager, and onDestroy clears it only if it still belongs to the instance
     * being destroyed.
     */
    private static ViewPager mViewPager;

    private TextView mBackView;
    private ImageView labelRight;
    private TextView mLabel;
    private View mZoushitu;

    private View mHeaderView;
    private LormevioSwitchTitle mSwitchTitle;
    private PK3BuyCenterFragment mPK3BuyCenter;
    private PlayFragment mALLPlay;
    private KuaiPinChartsFragment mPK3LotteryChart;
    private LotteryResultFragment mResultFragment;

    private PK3PlayType mPlayType;
    private String mLotteryType;
    private String mLotteryName;

    private LormevioGridMenu mPopMenu;

    private static final boolean DEBUG = false;
    private static final String TAG = "HappyPoker3Activity";

    /**
     * 监听网络变化
     */
    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mPK3BuyCenter != null) {
                    mPK3BuyCenter.netChangedCallBack(Utility
                            .isNetworkAvailable(getApplicationContext()));
                }
            }
        }
    };

    /**
     * Needs a created instance, because a null mViewPager makes this call throw a
     * NullPointerException.
     */
    public static int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPreferences gives a preferences file private to this activity class, so the guide
        // flags are not shared with other screens.
        mSharedPreferences = this.getPreferences(Context.MODE_PRIVATE);

        mEditor = mSharedPreferences.edit();
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);

        setContentView(R.layout.activity_pk3);

        Bundle bundle = getIntent().getExtras();
        mLotteryType = bundle.getString("key_type");
        getNetLotteryQishuBeishuControl(mLotteryType);

        String playType = bundle.getString("key_play_type");
        //获取跳转页面传递进来的玩法和子面板的位置
        String pType = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        String tabPosStr = getIntent().getStringExtra("PAGEJUMP_TAB_POS");

        //如果玩法不为空则转换为对应的字符串
        try {
            if (!TextUtils.isEmpty(pType)) {
                PK3PlayType.valueOf(pType);
                playType = pType;
            }
        } catch (Exception e) {

        }

        // With neither extra set, the screen starts on renxuan1.
        if (TextUtils.isEmpty(playType)) {
            mPlayType = PK3PlayType.renxuan1;
        } else {
            mPlayType = PK3PlayType.valueOf(playType);
        }
        mLotteryName = LotteryLookup.getPlayName(mLotteryType);
        initView();
        //强制指定子面板位置
        try {
            // The tab extra must name a Utility.LOTTERYTAB02 constant, whose ordinal selects the
            // page. Unknown names are ignored and the default page stays.
            if (!TextUtils.isEmpty(tabPosStr)) {
                Utility.LOTTERYTAB02 tabPos = Utility.LOTTERYTAB02.valueOf(tabPosStr);
                //默认已经选中了投注面板，直接切换到对应的面板
                mSwitchTitle.refreshPos(tabPos.ordinal());
            }
        } catch (Exception ex) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangedListener, filter);

        // handleIntent must come after initView, because it uses mPopMenu, mSwitchTitle, mLabel
        // and mPK3BuyCenter.
        handleIntent(getIntent());
        // The fragment may not be attached yet during onCreate. In that case the play type still
        // reaches it later, through onMenuSelected's posted runnable or through pageChange.
        if (mPK3BuyCenter.isAdded()) {
            mPK3BuyCenter.setPlayType(mPlayType);
        }
    }

    /**
     * 处理新传入的intent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理各种情况
     */
    private void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        isFromTozhu = intent.getBooleanExtra("from_touzhu", false);

        mPlay = intent.getStringExtra("from_touzhu_play");

        mOldId = intent.getIntExtra("from_touzhu_ids", -1);
        mRed = intent.getStringExtra("key_redball");
        mBlue = intent.getStringExtra("key_blueball");

        boolean jump_open = intent.getBooleanExtra(
                "FOCUS_KAIJIANG", false);

        // The menu highlight uses ordinal() while onMenuSelected maps getPos() back to a type.
        // Both agree because every constant's pos equals its ordinal.
        String tempPlayType = intent.getStringExtra("key_play_type");
        if (!TextUtils.isEmpty(tempPlayType)) {
            mPlayType = PK3PlayType.valueOf(tempPlayType);
            this.mPopMenu.setSelectedPos(this.mPlayType.ordinal());
            this.onMenuSelected(this.mPlayType.getPos(), mViewPager);
        }
        // Coming from the draw notice switches to page 1 and skips the guide check and extra
        // clearing of the else branch.
        if (jump_open) {// 是否从开奖跳入
            mSwitchTitle.refreshPos(1);
            mLabel.setText("开奖");
        } else {
            if (!mSharedPreferences.getBoolean(GUIDE_FOR_DANTUO, true))
                checkEfHint();
            // 清除Extra
            intent.removeExtra("from_touzhu");
            intent.removeExtra("from_touzhu_play");
            intent.removeExtra("from_touzhu_ids");
            intent.removeExtra("key_redball");
            intent.removeExtra("key_blueball");
            mPK3BuyCenter.handleIntent(mViewPager);
        }
    }

    private void checkEfHint() {
        // A ViewStub can be inflated only once, so the mViewStub null check keeps the overlay to a
        // single inflation per activity.
        if (mSharedPreferences.getBoolean(GUIDE_ZST, true) && mViewStub == null) {
            mViewStub = ((ViewStub) findViewById(R.id.viewstub_ssq)).inflate();
            mViewStub.findViewById(R.id.vs_ssq).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mViewStub.setVisibility(View.GONE);
                            mEditor.putBoolean(GUIDE_ZST, false);
                            mEditor.commit();
                        }
                    });

        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mHeaderView = findViewById(R.id.toptop);
        mHeaderView.setBackgroundDrawable(ContextCompat.getDrawable(
                this, R.drawable.pk3_header_bg));
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        findViewById(R.id.commen_header_bottomline).setVisibility(View.GONE);
        // Page titles come from a resource array. mSwitchTitle binds them to the pager and reports
        // page switches back through pageChange.
        List<String> tabTitles = Arrays.asList(getResources().getStringArray(R.array.LotteryTitles));
        mSwitchTitle.setParams(mViewPager,
                tabTitles, this);

        initFragments();
        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);

        labelRight = (ImageView) findViewById(R.id.top_label_triangle);
        mLabel = (TextView) findViewById(R.id.commen_header_label);
        // Menu entries follow enum declaration order, so menu position n is the constant whose pos
        // is n.
        mPopMenu = new LormevioGridMenu(this,
                PK3PlayType.getNames(), this, labelRight);
        mPopMenu.setSelectedPos(mPlayType.ordinal());
        mLabel.setOnClickListener(this);
        labelRight.setOnClickListener(this);

        mZoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
        mZoushitu.setOnClickListener(this);

        mLabel.setClickable(true);
        labelRight.setVisibility(View.VISIBLE);
        mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
        mBackView.setText(mLotteryName);
        mZoushitu.setVisibility(View.GONE);
        mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
        mBackView.setText(mLotteryName);
    }

    private void initFragments() {
        mPK3BuyCenter = new PK3BuyCenterFragment();
        mPK3LotteryChart = new KuaiPinChartsFragment();
        mPK3LotteryChart.setGid(mLotteryType);
        mResultFragment = new LotteryResultFragment();
        Bundle b = new Bundle();
        b.putString("gid", mLotteryType);
        b.putBoolean("canExpand", false);
        mResultFragment.setArguments(b);
        // The list order fixes the page indexes that pageChange switches on: 0 buy center, 1
        // results, 2 charts, 3 rules.
        ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
        mFragmentsList.add(mPK3BuyCenter);
        mFragmentsList.add(mResultFragment);
        mFragmentsList.add(mPK3LotteryChart);
        mALLPlay = new PlayFragment();
        mALLPlay.setUrl(UrlConfig.pk3RulesUrl);
        mFragmentsList.add(mALLPlay);

        mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(),
                mFragmentsList);
        mViewPager.setAdapter(mDCAdapter);
        // A limit of 4 with four pages keeps every fragment alive, so each page keeps its state
        // while the user switches between them.
        mViewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commen_header_back:
                // Each header action is recorded with ClickStatistics before it acts.
                ClickStatistics.record(getApplicationContext(),
                        "80", "0");
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                ClickStatistics.record(getApplicationContext(),
                        "80", "1");
                mPopMenu.showMenu(view);
                break;
            case R.id.commen_header_zoushitu:
                AnalyticsHelper.onEvent(HappyPoker3Activity.this, "10008");
                // The trend screen receives the lottery id and the play type's menu position.
                Intent intent = new Intent(HappyPoker3Activity.this,
                        LottoTrend115Activity.class);
                intent.putExtra("TREND_LOTTERY_PID", mLotteryType);
                intent.putExtra("TREND_PLAY_TYPE", mPlayType.getPos());
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-points the shared static pager at this instance, since another instance may have
        // replaced or cleared it.
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetChangedListener);
        // The pager is cleared only when it is still this activity's own, so a newer instance's
        // pager survives this one's destruction.
        if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back finishes the screen. Every key-up, Back or not, returns true and is consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return true;
    }

    @Override
    public void onMenuSelected(int position, View v) {
        // Example: position 7 gives baozi, so the label reads "豹子".
        mPlayType = PK3PlayType.getTypeByPos(position);
        mLabel.setText(mPlayType.getName());
        mBackView.setText(mLotteryName);
        // The fragment update is posted to run after the current UI event and only if the fragment
        // is attached.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (mPK3BuyCenter.isAdded()) {
                    mPK3BuyCenter.setPlayType(mPlayType);
                }
            }
        });

    }

    @Override
    public void pageChange(int pos) {
        ClickStatistics.record(this,
                "81", pos + "");
        switch (pos) {
            case 0:
                mLabel.setClickable(true);
                labelRight.setVisibility(View.VISIBLE);
                mLabel.setText(mPlayType.getName());
                mBackView.setText(mLotteryName);
                mZoushitu.setVisibility(View.GONE);
                // Returning to page 0 checks the guide again and pushes mPlayType, which picks up
                // a play type set by a new intent while another page was shown.
                if (!mSharedPreferences.getBoolean(GUIDE_FOR_DANTUO, true))
                    checkEfHint();
                mPK3BuyCenter.setPlayType(mPlayType);
                break;
            case 1:
                mLabel.setClickable(false);
                mLabel.setText("开奖");
                mBackView.setText(LotteryLookup
                        .getPlayName(mLotteryType));
                labelRight.setVisibility(View.GONE);
                mZoushitu.setVisibility(View.GONE);
                break;
            case 2:
                mLabel.setClickable(false);
                mLabel.setText("排行榜");
                mBackView.setText(LotteryLookup
                        .getPlayName(mLotteryType));
                labelRight.setVisibility(View.GONE);
                mZoushitu.setVisibility(View.GONE);
                break;
            case 3:
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText(mLotteryName);
                labelRight.setVisibility(View.GONE);
                mZoushitu.setVisibility(View.GONE);
                break;
            default:
                mLabel.setClickable(false);
                labelRight.setVisibility(View.GONE);
                mZoushitu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each constant pairs a menu label with a menu position; positions run 0 to 10 in declaration
     * order.
     */
    public enum PK3PlayType {

        renxuan1("任选一", 0),
        renxuan2("任选二", 1),
        renxuan3("任选三", 2),
        renxuan4("任选四", 3),
        renxuan5("任选五", 4),
        renxuan6("任选六", 5),
        duizi("对子", 6),
        baozi("豹子", 7),
        shunzi("顺子", 8),
        tonghua("同花", 9),
        tonghuashun("同花顺", 10);

        private String name;
        private int pos;

        private PK3PlayType(String name, int pos) {
            this.name = name;
            this.pos = pos;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the pos
         */
        public int getPos() {
            return pos;
        }

        /**
         * Returns the labels in declaration order, one for each of the 11 constants, for the grid
         * menu.
         */
        public static String[] getNames() {
            PK3PlayType[] values = values();
            String[] rs = new String[values.length];
            int i = 0;
            for (PK3PlayType type : values) {
                rs[i++] = type.getName();
            }
            return rs;
        }

        /**
         * A linear scan by pos that returns null when nothing matches, e.g. position 11.
         */
        public static PK3PlayType getTypeByPos(int pos) {
            PK3PlayType rs = null;
            PK3PlayType[] values = values();
            for (PK3PlayType type : values) {
                if (type.pos == pos) {
                    rs = type;
                    break;
                }
            }
            return rs;
        }
    }
}
