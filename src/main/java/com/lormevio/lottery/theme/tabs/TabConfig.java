/*
 * Builds the four bottom tabs of a screen: titles, icon drawables, a text colour selector, badge
 * entries and fragment instances. A caller gets an instance from create, calls loadTabs, then
 * reads the getters; before loadTabs the lists are empty, titles is null and textColorRes is 0.
 * loadTabs picks a layout from the isMainTabs flag, or else tests the lottery id against
 * LotteryIdGroups groups B to P in order and takes the first match, falling back to the main
 * layout. The getters hand out the same list objects the config fills, so each later loadTabs
 * clears and refills them.
 */
package com.lormevio.lottery.theme.tabs;

import android.support.v4.app.Fragment;

import com.lormevio.lottery.R;
import com.lormevio.lottery.finder.fragment.FragmentFinder;
import com.lormevio.lottery.home.fragment.FragmentBuyCenter;
import com.lormevio.lottery.match.fragment.FragmentMatch;
import com.lormevio.lottery.theme.fragment.FragmentMore;
import com.lormevio.lottery.theme.fragment.FragmentTreadElevenFive;
import com.lormevio.lottery.theme.fragment.FragmentTreadKuaiThree;
import com.lormevio.lottery.theme.fragment.FragmentTreadLottery;
import com.lormevio.lottery.theme.fragment.FragmentWebView;
import com.lormevio.lottery.user.fragment.UserCenterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Final with a private constructor, so instances come only from create.
 */
public final class TabConfig {
    /**
     * Lottery id string matched against LotteryIdGroups; it has no effect when isMainTabs is true.
     */
    private String lotteryType;
    private boolean isMainTabs;
    /**
     * Replaced on each loadTabs by a fixed-size list from Arrays.asList; adding to or removing
     * from the list returned by getTitles throws UnsupportedOperationException.
     */
    private List<String> titles;
    /**
     * Colour resource id of a text selector; it stays 0 until loadTabs runs.
     */
    private int textColorRes;
    private List<Integer> iconResIds;
    /**
     * Gets a single 1 in the layouts whose second title is empty and stays empty in the others, so
     * its size does not equal the tab count.
     */
    private List<Integer> badges;
    /**
     * Filled in tab order by loadTabs; index 0 is a FragmentBuyCenter in every layout.
     */
    private List<Fragment> fragments;

    /**
     * The only way to get an instance; nothing is loaded until loadTabs is called on the result.
     */
    public static TabConfig create(String lotteryType, boolean isMainTabs) {
        return new TabConfig(lotteryType, isMainTabs);
    }

    private TabConfig(String lotteryType, boolean isMainTabs) {
        this.lotteryType = lotteryType;
        this.isMainTabs = isMainTabs;
        // Capacity 4 matches the four entries that every layout adds to fragments and most layouts
        // add to iconResIds.
        badges = new ArrayList<>(4);
        fragments = new ArrayList<>(4);
        iconResIds = new ArrayList<>(4);
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Like the other list getters, this returns the live list rather than a copy, so caller
     * changes show up here and are wiped by the next loadTabs.
     */
    public List<Integer> getIconResIds() {
        return iconResIds;
    }

    public List<Integer> getBadges() {
        return badges;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Rebuilds all tab data from lotteryType and isMainTabs; it may be called more than once, and
     * each call replaces the tabs built by the previous one.
     */
    public void loadTabs() {
        // Clearing badges, fragments and icons first keeps a second call from appending another
        // set of tabs after the existing ones.
        if (!badges.isEmpty()) {
            badges.clear();
        }
        // clear on an empty list does nothing, so this call needs no emptiness check around it.
        iconResIds.clear();
        if (!fragments.isEmpty()) {
            fragments.clear();
        }

        // The main layout skips every group lookup, so lotteryType makes no difference on this
        // path.
        if (isMainTabs) {
            //默认首页，比赛，发现，我的
            titles = Arrays.asList("首页", "比赛", "发现", "我的");
            textColorRes = R.color.tab_main_text_selector;
            // Fragments and icons are appended in the same order as the titles, so index i of each
            // list describes tab i.
            fragments.add(FragmentBuyCenter.newInstance());
            fragments.add(FragmentMatch.newInstance());
            fragments.add(FragmentFinder.newInstance());
            fragments.add(UserCenterFragment.newInstance());
            iconResIds.add(R.drawable.tab_home_selector);
            iconResIds.add(R.drawable.tab_balllive_selector);
            iconResIds.add(R.drawable.tab_finder_selector);
            iconResIds.add(R.drawable.tab_user_selector);
        } else {
            // Left unassigned here; every branch below, including the final else, assigns it
            // before it is wrapped into titles.
            String[] tabTitles;
            // The chain tests groups B, C, D and on through P in that order, and the first true
            // check wins. For "1295" every check fails through group J and group K matches, which
            // gives the K layout. A null, empty or non-numeric lotteryType fails every check and
            // reaches the final else.
            if (LotteryIdGroups.isInGroupB(lotteryType)) {
                //首页，开奖走势，资讯，更多
                tabTitles = new String[]{"首页", "开奖走势", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                // Groups B and C share titles, colour and icons; they differ only in the argument
                // given to FragmentTreadLottery and in the info page address.
                fragments.add(FragmentTreadLottery.newInstance("01"));
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/ssq/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
            } else if (LotteryIdGroups.isInGroupC(lotteryType)) {
                //首页，开奖走势，资讯，更多
                tabTitles = new String[]{"首页", "开奖走势", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                // For "1031", which is listed in group C and not in group B, this branch runs and
                // the trend fragment gets "50".
                fragments.add(FragmentTreadLottery.newInstance("50"));
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/dlt/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
            } else if (LotteryIdGroups.isInGroupD(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
                textColorRes = R.color.tab_main_text_selector_manpin;
            } else if (LotteryIdGroups.isInGroupE(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
            } else if (LotteryIdGroups.isInGroupF(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                // Groups F and G keep a blank second title and add one badge entry while still
                // placing FragmentMatch in that slot; they differ only in the info page address.
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/3d/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
            } else if (LotteryIdGroups.isInGroupG(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/pl3/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_manpin);
                iconResIds.add(R.drawable.tab_trend_selector_manpin);
                iconResIds.add(R.drawable.tab_infor_selector_manpin);
                iconResIds.add(R.drawable.tab_more_selector_manpin);
            } else if (LotteryIdGroups.isInGroupH(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_manpin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
            } else if (LotteryIdGroups.isInGroupI(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "比赛", "资讯", "更多"};
                // Groups I, J and K share titles, the jigncai colour selector, the jingcai icons
                // and a FragmentMatch second tab; only the info page address changes between them.
                textColorRes = R.color.tab_main_text_selector_jigncai;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/jczq/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_jingcai);
                iconResIds.add(R.drawable.tab_match_selector_jingcai);
                iconResIds.add(R.drawable.tab_infor_selector_jingcai);
                iconResIds.add(R.drawable.tab_more_selector_jingcai);
            } else if (LotteryIdGroups.isInGroupJ(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "比赛", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_jigncai;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/jclq/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_jingcai);
                iconResIds.add(R.drawable.tab_match_selector_jingcai);
                iconResIds.add(R.drawable.tab_infor_selector_jingcai);
                iconResIds.add(R.drawable.tab_more_selector_jingcai);
            } else if (LotteryIdGroups.isInGroupK(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "比赛", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_jigncai;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/bjdc/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_jingcai);
                iconResIds.add(R.drawable.tab_match_selector_jingcai);
                iconResIds.add(R.drawable.tab_infor_selector_jingcai);
                iconResIds.add(R.drawable.tab_more_selector_jingcai);
            } else if (LotteryIdGroups.isInGroupL(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "比赛", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_jigncai;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/zc/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_jingcai);
                iconResIds.add(R.drawable.tab_match_selector_jingcai);
                iconResIds.add(R.drawable.tab_infor_selector_jingcai);
                iconResIds.add(R.drawable.tab_more_selector_jingcai);
            } else if (LotteryIdGroups.isInGroupM(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "比赛", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_jigncai;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_jingcai);
                iconResIds.add(R.drawable.tab_match_selector_jingcai);
                iconResIds.add(R.drawable.tab_infor_selector_jingcai);
                iconResIds.add(R.drawable.tab_more_selector_jingcai);
            } else if (LotteryIdGroups.isInGroupN(lotteryType)) {
                //首页，开奖走势，资讯，更多
                tabTitles = new String[]{"首页", "开奖走势", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_kuaipin;
                fragments.add(FragmentBuyCenter.newInstance());
                // Group N puts FragmentTreadElevenFive in the trend slot and group O puts
                // FragmentTreadKuaiThree there. Both use the kuaipin colour and icons and the same
                // general info page.
                fragments.add(FragmentTreadElevenFive.newInstance("59"));
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_kuaipin);
                iconResIds.add(R.drawable.tab_trend_selector_kuaipin);
                iconResIds.add(R.drawable.tab_infor_selector_kuaipin);
                iconResIds.add(R.drawable.tab_more_selector_kuaipin);
            } else if (LotteryIdGroups.isInGroupO(lotteryType)) {
                //首页，开奖走势，资讯，更多
                tabTitles = new String[]{"首页", "开奖走势", "资讯", "更多"};
                textColorRes = R.color.tab_main_text_selector_kuaipin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentTreadKuaiThree.newInstance("10"));
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_kuaipin);
                iconResIds.add(R.drawable.tab_trend_selector_kuaipin);
                iconResIds.add(R.drawable.tab_infor_selector_kuaipin);
                iconResIds.add(R.drawable.tab_more_selector_kuaipin);
            } else if (LotteryIdGroups.isInGroupP(lotteryType)) {
                //首页,比赛,资讯,更多
                tabTitles = new String[]{"首页", "", "资讯", "更多"};
                // Group P pairs a blank second title, one badge entry and FragmentMatch with the
                // kuaipin colour selector and icons.
                badges.add(1);
                textColorRes = R.color.tab_main_text_selector_kuaipin;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/"));
                fragments.add(FragmentMore.newInstance());
                iconResIds.add(R.drawable.tab_home_selector_kuaipin);
                iconResIds.add(R.drawable.tab_trend_selector_kuaipin);
                iconResIds.add(R.drawable.tab_infor_selector_kuaipin);
                iconResIds.add(R.drawable.tab_more_selector_kuaipin);
            } else {
                //首页,比赛,发现,我的
                tabTitles = new String[]{"首页", "比赛", "发现", "我的"};
                textColorRes = R.color.tab_main_text_selector;
                fragments.add(FragmentBuyCenter.newInstance());
                fragments.add(FragmentMatch.newInstance());
                fragments.add(FragmentFinder.newInstance());
                fragments.add(UserCenterFragment.newInstance());
                iconResIds.add(R.drawable.tab_home_selector);
                iconResIds.add(R.drawable.tab_balllive_selector);
                iconResIds.add(R.drawable.tab_finder_selector);
                iconResIds.add(R.drawable.tab_user_selector);
            }

            // Arrays.asList wraps tabTitles without copying and gives a fixed-size list; each
            // branch creates a new array, so two loads never share one.
            titles = Arrays.asList(tabTitles);
        }
    }

}
