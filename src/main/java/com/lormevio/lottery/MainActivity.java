/*
 * Builds the bottom tab bar from the channel's TabConfig and switches tab fragments by hiding and
 * showing them in one transaction. It also sends launch intents on to the screens they name and
 * passes network changes to the tab fragments. Tab position is the shared key: tab view i carries
 * tag i, opens fragment i, and takes its server title, colours and icons from entry i of
 * updateMainBottomTab's list. The tabs must exist before handleIntent runs, since it picks a tab
 * by index.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.base.utils.MainTaskHelper;
import com.lormevio.lottery.home.a.LotteryDetail;
import com.lormevio.lottery.theme.tabs.LotteryIdChecker;
import com.lormevio.lottery.theme.tabs.TabConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部四个Tab（TabConfig按渠道给出），以及MainTaskHelper的启动任务。
 * IntroActivity opens it with CPS_SHOW_KAMI, pageid/extend (lotterystartapp links) and
 * pushtoresult; login comes back with LOGIN_SUCCESS (the tab to show), the alarm notification with
 * alarm_gid/alarm_hid, and the buying and recharge screens return to it with CLEAR_TOP.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** 卡密：RedActivity opened with CPS_SHOW_KAMI activates this code. */
    public static String mKaimiCode;

    /**
     * Filled once in onCreate; selectTab checks each index against its size.
     */
    private List<Fragment> mFragments;
    private List<View> mTabViews = new ArrayList<>();
    private List<Integer> mIconResIds;
    /**
     * Null until updateMainBottomTab gets a non-empty list; after that, icons come from its image
     * strings instead of mIconResIds.
     */
    private List<LotteryDetail> mServerTabs;
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) hides nothing and is not taken as a
     * repeat.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are made anew by TabConfig, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        String channel = Utility.getChannel(this, true);
        TabConfig config = TabConfig.create(channel, LotteryIdChecker.isInHomeGroup(channel));
        config.loadTabs();
        mFragments = config.getFragments();
        mIconResIds = config.getIconResIds();
        ColorStateList textColors = ContextCompat.getColorStateList(this, config.getTextColorRes());
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.main_tab_bar);
        // One tab view per fragment; config.getTitles() needs an entry for each, or get(i) throws.
        for (int i = 0; i < mFragments.size(); i++) {
            View tab = getLayoutInflater().inflate(R.layout.main_tab_item, tabBar, false);
            TextView text = (TextView) tab.findViewById(R.id.main_tab_text);
            text.setText(config.getTitles().get(i));
            text.setTextColor(textColors);
            // onClick reads this Integer back as the index for selectTab.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
            mTabViews.add(tab);
        }
        // Tab 0 is shown before handleIntent. An intent without LOGIN_SUCCESS then defaults to the
        // current tab, and selectTab returns early.
        selectTab(0);

        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mJingxuanReceiver, new IntentFilter("ACTION_JINGXUAN"));
        MainTaskHelper.checkAppUpdate(this);
        MainTaskHelper.initPushTags(this);
        // A recreated screen has handled its intent already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The checks are independent: an intent carrying both flags starts RedActivity and then
        // LotteryResultActivity.
        if (intent.getBooleanExtra("CPS_SHOW_KAMI", false)) {
            startActivity(new Intent(this, RedActivity.class).putExtra("CPS_SHOW_KAMI", true));
        }
        if (intent.getBooleanExtra("pushtoresult", false)) {
            startActivity(new Intent(this, LotteryResultActivity.class));
        }
        // E.g. LOGIN_SUCCESS 2 shows the third tab. A missing extra falls back to mCurrentTab and
        // changes nothing, and a negative or too large value is ignored by selectTab.
        selectTab(intent.getIntExtra("LOGIN_SUCCESS", mCurrentTab));
        // Short-circuit order: the alarm intent is handled only when handleGodPageIntent and
        // handleLotteryRecordIntent both return false.
        if (!MainTaskHelper.handleGodPageIntent(this, intent)
                && !MainTaskHelper.handleLotteryRecordIntent(this, intent)) {
            MainTaskHelper.handleAlarmIntent(this, intent);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * Shows the tab's fragment and hides the one shown before. Each is told so by onTabClick, the
     * shown one once it is in place (a new one loads what it shows then, as the finder does).
     */
    private void selectTab(int index) {
        // A repeated or out-of-range index makes no transaction and no onTabClick call.
        if (index == mCurrentTab || index < 0 || index >= mFragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            Fragment current = mFragments.get(mCurrentTab);
            // hide keeps the fragment added, with its views and state, so returning to it takes
            // the show branch below instead of a new add.
            transaction.hide(current);
            if (current instanceof BottomTabOnclickListener) {
                ((BottomTabOnclickListener) current).onTabClick(false);
            }
        }
        final Fragment next = mFragments.get(index);
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(R.id.main_content, next);
        }
        if (next instanceof BottomTabOnclickListener) {
            transaction.runOnCommit(new Runnable() {
                @Override
                public void run() {
                    ((BottomTabOnclickListener) next).onTabClick(true);
                }
            });
        }
        // commitAllowingStateLoss lets this run after the state has been saved. The lost state
        // does not matter, because onCreate passes null to super and rebuilds the tabs.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
        // Runs after mCurrentTab is updated, since the icons and selected state are drawn from it.
        updateTabIcons();
    }

    private void updateTabIcons() {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tab = mTabViews.get(i);
            // The selected state picks the selected colour from the tab text's ColorStateList.
            tab.setSelected(i == mCurrentTab);
            ImageView icon = (ImageView) tab.findViewById(R.id.main_tab_icon);
            if (mServerTabs != null && i < mServerTabs.size()) {
                LotteryDetail detail = mServerTabs.get(i);
                // The current tab takes its image string from getType and the others from
                // getSummary. Tabs beyond the server list fall back to the resource ids.
                ImageLoaderUtil.loadImage(icon, i == mCurrentTab ? detail.getType() : detail.getSummary(),
                        ImageOptions.createDefault());
            } else if (i < mIconResIds.size()) {
                icon.setImageResource(mIconResIds.get(i));
            }
        }
    }

    /**
     * 更新主页底部Tab: the home page's icon-bottom list, in tab order. Each entry gives the label,
     * the text colours (normal, selected) and the icons (normal, selected).
     */
    public void updateMainBottomTab(List<LotteryDetail> bottomTabs) {
        // A null or empty list keeps the titles, colours and icons already shown.
        if (bottomTabs == null || bottomTabs.isEmpty()) {
            return;
        }
        mServerTabs = bottomTabs;
        // Stops at the shorter of the tab views and the list; extra entries are ignored.
        for (int i = 0; i < mTabViews.size() && i < bottomTabs.size(); i++) {
            LotteryDetail detail = bottomTabs.get(i);
            TextView text = (TextView) mTabViews.get(i).findViewById(R.id.main_tab_text);
            if (!TextUtils.isEmpty(detail.getTitle())) {
                text.setText(detail.getTitle());
            }
            if (!TextUtils.isEmpty(detail.getImage()) && !TextUtils.isEmpty(detail.getDate())) {
                // The selected state is listed first because a ColorStateList uses the first
                // matching state set, and {} matches every state. E.g. getImage "#FF0000" and
                // getDate "#333333" give red when selected and grey otherwise. Color.parseColor
                // throws IllegalArgumentException on a malformed value.
                text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                        new int[]{Color.parseColor(detail.getImage()), Color.parseColor(detail.getDate())}));
            }
        }
        updateTabIcons();
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky state delivered on registering is not a change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // The global flag is set before the fragments are told, so a fragment that reads it
            // during onNetChange sees the new value.
            LormeVio.isNetworkConnected = Utility.isNetworkAvailable(context);
            for (Fragment fragment : mFragments) {
                if (fragment instanceof BottomTabOnclickListener) {
                    ((BottomTabOnclickListener) fragment).onNetChange(LormeVio.isNetworkConnected);
                }
            }
        }
    };

    /** The daily 精选 popup, sent (sticky) by the start-up request. */
    private BroadcastReceiver mJingxuanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The popup shows only when shouldShowJingxuan allows it; otherwise the broadcast is
            // dropped.
            if (MainTaskHelper.shouldShowJingxuan(MainActivity.this)) {
                MainTaskHelper.handleJingxuanIntent(MainActivity.this, intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters both receivers from onCreate; unregistering a receiver that is not
        // registered would throw IllegalArgumentException.
        unregisterReceiver(mNetReceiver);
        unregisterReceiver(mJingxuanReceiver);
        super.onDestroy();
    }
}
