/*
 * Recommendation screen with four tabs, each a fragment in a ViewPager driven by a
 * LormevioSwitchTitle tab strip. onCreate builds the fragment list before the views because the
 * pager adapter reads that list. Tapping the centre label closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.ui.LormevioSwitchTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐Activity，包含多个推荐Tab
 */
public class LotteryRecommendActivity extends BaseActivity implements LormevioSwitchTitle.PageChangeListener {
    private static final String TAG = "LotteryRecommendActivity";
    private static final boolean DEBUG = false;

    /**
     * Index i labels fragment i in initFragmentList, so both orders must stay in step.
     */
    private static final String[] TITLES = new String[]{
            "最球队","机率高","千万奖","中奖快"
    };

    ViewPager mPager;
    LormevioSwitchTitle mSwitchTitle;
    List<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle s){
        super.onCreate(s);
        setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,R.anim.hold,R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lottery_recommend);
        // Must run before initViews, since the adapter's getItem and getCount read mFragmentList.
        initFragmentList();
        initViews();
    }

    private void initFragmentList(){
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FragmentBestTeam());
        mFragmentList.add(new FragmentHighRewardRate());
        mFragmentList.add(new FragmentHighReward());
        mFragmentList.add(new FragmentHighFrequency());
    }

    private void initViews(){
        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(getTitle());
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPager = (ViewPager)this.findViewById(R.id.pager);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 3 keeps every fragment alive from any selected page.
        mPager.setOffscreenPageLimit(3);

        mSwitchTitle = (LormevioSwitchTitle)this.findViewById(R.id.switchTitle);
        mSwitchTitle.setParams(mPager,Arrays.asList(TITLES),this);

        // Selects the first tab when the screen opens.
        mSwitchTitle.refreshPos(0);
    }

    @Override
    public void pageChange(int position){}

    class MyPagerAdapter extends FragmentPagerAdapter{
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i){
            // Returns the prebuilt instances, so each position always maps to the same fragment
            // object.
            return mFragmentList.get(i);
        }

        @Override
        public int getCount(){
            return mFragmentList.size();
        }
    }

}
