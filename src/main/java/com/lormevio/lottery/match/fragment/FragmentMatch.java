/*
 * Top-level match screen: a segmented control picks football (kind 1) or basketball (kind 3), and
 * a ViewPager shows three FragmentMatchList pages for that kind, titled instant, finished and
 * followed. The chosen kind and a match type of 1 to 3, derived from the page index, are pushed
 * into MatchDataDispatcher. Each kind's page list is built once and then reused, and most public
 * methods fan one call out to every page of one or both lists. A broadcast receiver, registered in
 * initOthers and unregistered in onDestroy, reacts to login, logout and follow-list actions by
 * moving the page and refreshing or clearing the pages.
 */
package com.lormevio.lottery.match.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.common.widget.LormevioBadgedSwitchTitle;
import com.lormevio.common.widget.SegmentedGroup;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.dispatch.MatchDataDispatcher;
import com.lormevio.lottery.match.dispatch.MatchNavigator;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMatch extends BaseLazyFragment implements View.OnClickListener, LormevioBadgedSwitchTitle.PageChangeListener, SegmentedGroup.OnSegmentedGroupClickListener, BottomTabOnclickListener {

    private static final String TAG = "FragmentMatch";
    private LormevioBadgedSwitchTitle mSwitchTitle;
    private ViewPager mViewPager;
    private ArrayList<Fragment> footballList;
    private ArrayList<Fragment> basketballList;
    /**
     * Order matches getFragmentList and setMatchType: index 0 is instant (type 1), 1 is complete
     * (type 2) and 2 is follow (type 3), which is also the badged, login-gated page.
     */
    private static final String[] TITLES = {"即时", "完赛", "关注"};

    private MatchFollowReceiver matchFollowReceiver;
    /**
     * Selected page index, shared by both kinds' lists; getCurrentFragment and the filter click
     * index the lists with it, so it has to stay within 0 to 2.
     */
    private int mCurrentPosition = 0;
    private ImageView ivFilter;
    private int matchType;
    private boolean isBJDC = false;
    /**
     * Set only by onTabClick and reported by isFragmentVisible.
     */
    private boolean isVisible;

    private SegmentedGroup mSegmentedGroup;
    /**
     * Starts at 0, so the first initMatchAgainstListTabs(1) call from initOthers passes the change
     * check and builds the football pages.
     */
    private int lotteryKind;

    public static FragmentMatch newInstance() {
        return new FragmentMatch();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_match_kind;
    }

    @Override
    protected void initViews(View contentView) {
        mSegmentedGroup = (SegmentedGroup) contentView.findViewById(R.id.match_kind_control);
        mSegmentedGroup.setOnSegmentedGroupClickListener(this);

        ivFilter = (ImageView) contentView.findViewById(R.id.match_filter);
        ivFilter.setOnClickListener(this);
        mSwitchTitle = (LormevioBadgedSwitchTitle) contentView.findViewById(R.id.match_switch);
        mViewPager = (ViewPager) contentView.findViewById(R.id.match_viewpager);
        mSwitchTitle.setParams(mViewPager, Arrays.asList(TITLES), this);
    }

    @Override
    protected void initOthers() {
        registerReceiver();
        // Pushes match type 1 for the initial page index 0 before the pager is filled.
        setMatchType();
        initMatchAgainstListTabs(1);
    }

    private void initMatchAgainstListTabs(int lotteryKind) {
        // Choosing the kind that is already active does nothing, so the adapter is rebuilt only on
        // a real switch.
        if (this.lotteryKind != lotteryKind) {
            this.lotteryKind = lotteryKind;
            MatchDataDispatcher.setLotteryKind(this.lotteryKind);
            ArrayList<Fragment> list = null;
            // Only kinds 1 and 3 get pages; any other kind still updates lotteryKind and the
            // dispatcher but leaves the old adapter in place.
            if (lotteryKind == 1) {
                ivFilter.setVisibility(View.VISIBLE);
                if (footballList == null) {
                    footballList = getFragmentList(lotteryKind);
                }
                list = footballList;
            } else if (lotteryKind == 3) {
                ivFilter.setVisibility(View.GONE);
                if (basketballList == null) {
                    basketballList = getFragmentList(lotteryKind);
                }
                list = basketballList;
            }
            if (list != null) {
                // A new adapter is made on each switch, but the cached lists are reused, so the
                // same page instances come back.
                FragmentKeepAdapter adapter = new FragmentKeepAdapter(getChildFragmentManager(), list);
                // Keeps all three pages alive offscreen instead of recreating them while swiping.
                mViewPager.setOffscreenPageLimit(list.size());
                mViewPager.setAdapter(adapter);
            }
            // The page index carries across kinds: switching from football on the complete page
            // lands on basketball's complete page.
            mViewPager.setCurrentItem(mCurrentPosition);
        }
    }

    @NonNull
    private ArrayList<Fragment> getFragmentList(int lotteryKind) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        FragmentMatchList instant = FragmentMatchList.newInstance(lotteryKind, 1);
        FragmentMatchList complete = FragmentMatchList.newInstance(lotteryKind, 2);
        FragmentMatchList follow = FragmentMatchList.newInstance(lotteryKind, 3);
        fragments.add(instant);
        fragments.add(complete);
        fragments.add(follow);
        return fragments;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_filter:
                // Only football has a filter, since the icon is hidden for basketball;
                // footballList is non-null here because selecting kind 1 builds it.
                if (lotteryKind == 1 && !footballList.isEmpty()) {
                    Fragment mFragment = footballList.get(mCurrentPosition);
                    if (mFragment instanceof FragmentMatchList) {
                        ((FragmentMatchList) mFragment).gotoMatchFilterPage();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 100 with non-null data is forwarded, and only to the currently
            // selected page.
            if (requestCode == 100) {
                if (data != null) {
                    Fragment mFragment = getCurrentFragment();
                    if (mFragment != null && mFragment instanceof FragmentMatchList) {
                        ((FragmentMatchList) mFragment).handleFilterResult(data);
                    }
                }
            }
        }
    }


    @Override
    public void pageChange(int position) {
        // The follow page needs both a stored app id and a token; without them login starts with
        // request code 33, and after 800 ms the pager is moved back to mCurrentPosition, which
        // still holds the previous page.
        if (position == 2) {
            String appId = AppConfig.getInstance(getActivity()).getAtlAppId();
            String token = AppConfig.getInstance(getActivity()).getAtlToken();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) {
                MatchNavigator.startLoginActivity((BaseActivity) getActivity(), 33);
                // Switch back to the previous page once login has been started
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(mCurrentPosition);
                    }
                }, 800L);
            } else {
                mCurrentPosition = position;
            }
        } else {
            mCurrentPosition = position;
        }
        // Reaching the follow page clears its badge.
        if (mCurrentPosition == 2) {
            updateFollowBadgeState(false);
        }
        // Also runs when login was required, sending the unchanged type again.
        setMatchType();

    }

    private void refreshFololowMatchList() {
        Fragment mFragment = getCurrentFragment();
        if (mFragment != null && mFragment instanceof FragmentMatchList) {
            ((FragmentMatchList) mFragment).refreshFololowMatchList();
        }
    }

    private void setMatchType() {
        // Maps page index to match type as 0 to 1, 1 to 2, 2 to 3; any other index keeps the
        // previous type but still sends it.
        if (mCurrentPosition == 0) {
            matchType = 1;
        } else if (mCurrentPosition == 1) {
            matchType = 2;
        } else if (mCurrentPosition == 2) {
            matchType = 3;
        }
        MatchDataDispatcher.setLotteryType(matchType);
    }

    @Override
    public boolean isFragmentVisible() {
        return this.isVisible;
    }

    public int getCurrentMatchType() {
        return matchType;
    }

    public void refreshMatchList() {
        // Marks only the active kind's pages for forced refresh, unlike the no-argument
        // setForceRefresh, which covers both kinds.
        if (lotteryKind == 1) {
            setForceRefresh(footballList);
        } else if (lotteryKind == 3) {
            setForceRefresh(basketballList);
        }
    }

    public void updateFollowBadgeState(boolean show) {
        // The badge is always on page 2, the follow page; true increments it and false hides it.
        if (show) {
            mSwitchTitle.increaseBadgeAtPosition(2);
        } else {
            mSwitchTitle.hideBadgeAtPosition(2);
        }
    }

    public void setBJDC(boolean isBJDCType) {
        // Only a change is passed on, and only to the football pages while football is active; a
        // change made while basketball is active updates the flag without reaching the football
        // pages.
        if (isBJDC != isBJDCType) {
            isBJDC = isBJDCType;
            if (lotteryKind == 1 && !footballList.isEmpty()) {
                for (Fragment mFragment : footballList) {
                    if (mFragment instanceof FragmentMatchList) {
                        ((FragmentMatchList) mFragment).
                                setBJDC(isBJDCType);
                    }
                }
            }
        }
    }

    public void cleanFollowMatch() {
        // Clears follow data in every page of both kinds, then stores null lists through
        // saveMatchList for the argument sets (1, 3, false), (1, 3, true) and (3, 3, false).
        cleanFollowMatch(footballList);
        cleanFollowMatch(basketballList);
        MatchDataDispatcher.saveMatchList(1, 3, false, (List) null);
        MatchDataDispatcher.saveMatchList(1, 3, true, (List) null);
        MatchDataDispatcher.saveMatchList(3, 3, false, (List) null);
    }


    public void setForceRefresh() {
        setForceRefresh(footballList);
        setForceRefresh(basketballList);
    }


    public void refreshFololowMatchList(boolean refresAll) {
        // Routes to the active kind's list; the two-argument overload decides which pages refresh.
        if (lotteryKind == 1) {
            refreshFololowMatchList(footballList, refresAll);
        } else if (lotteryKind == 3) {
            refreshFololowMatchList(basketballList, refresAll);
        }
    }

    public void refreshFololowMatchList(ArrayList<Fragment> fragmentList, boolean refresAll) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            // True refreshes pages 0 and 1, false refreshes only page 2; the list needs at least
            // three entries, which getFragmentList always supplies.
            if (refresAll) {
                Fragment mFragment = fragmentList.get(0);
                if (mFragment != null && mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).refreshFololowMatchList();
                }
                mFragment = fragmentList.get(1);
                if (mFragment != null && mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).refreshFololowMatchList();
                }
            } else {
                Fragment mFragment = fragmentList.get(2);
                if (mFragment != null && mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).refreshFololowMatchList();
                }
            }
        }
    }

    private void cleanFollowMatch(ArrayList<Fragment> fragmentList) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment mFragment : fragmentList) {
                if (mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).cleanFollowMatch();
                }
            }
        }
    }

    private void setForceRefresh(ArrayList<Fragment> fragmentList) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment mFragment : fragmentList) {
                if (mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).setForceRefresh();
                }
            }
        }
    }


    private void onNetChange(ArrayList<Fragment> fragmentList, boolean netState) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment mFragment : fragmentList) {
                if (mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).onNetChange(netState);
                }
            }
        }
    }

    private void clearMessage(ArrayList<Fragment> fragmentList) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment mFragment : fragmentList) {
                if (mFragment instanceof FragmentMatchList) {
                    ((FragmentMatchList) mFragment).clearMessage();
                }
            }
        }
    }


    private void registerReceiver() {
        matchFollowReceiver = new MatchFollowReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.action_login_success");
        intentFilter.addAction("com.lormevio.action_logout_success");
        intentFilter.addAction("action_match_follow_list");
        // Registered on the host activity, so onDestroy has to unregister it through the same
        // activity.
        getActivity().registerReceiver(matchFollowReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (matchFollowReceiver != null) {
            getActivity().unregisterReceiver(matchFollowReceiver);
        }
    }

    @Override
    public void onSegmentedGroupClick(int positionOld, int currentPositon) {
        if (positionOld != currentPositon) {
            if (currentPositon == 0) {
                initMatchAgainstListTabs(1);
            } else if (currentPositon == 1) {
                initMatchAgainstListTabs(3);
            }
        }
    }

    @Override
    public void onTabClick(boolean isVisible) {
        // Ignored unless this fragment is added and not detached.
        if (isAdded() && !isDetached()) {
            Logger2.log(TAG, "是否可见：" + isVisible);
            this.isVisible = isVisible;
            Fragment mFragment = getCurrentFragment();
            if (mFragment != null && mFragment instanceof FragmentMatchList) {
                // On becoming visible, the current page first refreshes its follow data and is
                // then told the new visibility; on hiding, it is only told.
                if (isVisible) {
                    ((FragmentMatchList) mFragment).refreshFololowMatchList();
                }
                ((FragmentMatchList) mFragment).handleFragmentVisibleChange(isVisible);
            }
        }
    }

    private Fragment getCurrentFragment() {
        // Returns null for any kind other than 1 or 3; for those two kinds the matching list has
        // to be built already.
        return lotteryKind == 1 ? footballList.get(mCurrentPosition) : lotteryKind == 3 ? basketballList.get(mCurrentPosition) : null;
    }

    @Override
    public void onNetChange(boolean netState) {
        // Forwards to both kinds, including the one not shown; the helper skips a list that is
        // still null.
        onNetChange(footballList, netState);
        onNetChange(basketballList, netState);
    }


    private static class MatchFollowReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep the fragment alive; onReceive
         * returns early once it has been collected.
         */
        private WeakReference<FragmentMatch> matchRef;

        public MatchFollowReceiver(FragmentMatch match) {
            matchRef = new WeakReference<>(match);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentMatch match = matchRef.get();
            if (match == null || intent == null) {
                return;
            }
            String actionName = intent.getAction();
            if ("action_match_follow_list".equals(actionName)) {
                // Sets page 2 directly and asks the title to show it, without the login check that
                // pageChange performs.
                match.mCurrentPosition = 2;
                match.mSwitchTitle.refreshPos(match.mCurrentPosition);
            } else if ("com.lormevio.action_logout_success".equals((actionName))) {
                // Logout returns to the first page, wipes follow data in both kinds and in the
                // dispatcher, and hides the follow badge.
                match.mCurrentPosition = 0;
                match.mSwitchTitle.refreshPos(match.mCurrentPosition);
                match.cleanFollowMatch();
                match.updateFollowBadgeState(false);
            } else if ("com.lormevio.action_login_success".equals(actionName)) {
                // Login marks every page of both kinds for forced refresh.
                match.setForceRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registration in initOthers; after it, clearMessage runs on the pages of both
        // kinds before the base teardown.
        unregisterReceiver();
        clearMessage(footballList);
        clearMessage(basketballList);
        super.onDestroy();
    }

}
