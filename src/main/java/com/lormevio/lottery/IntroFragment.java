/*
 * Shows a paged onboarding guide in a ViewPager. IntroAdapter supplies the pages, and a row of dot
 * images marks the current page; on the last page, the start button replaces the dots, together
 * with the hongbao button when its listener is set. The IS_FROM_START argument picks launch mode,
 * where the buttons call listeners given through the setters, or revisit mode, where a close
 * button pops the back stack. Each page selection starts that page's animation, and
 * BgColorTransform blends the pager background between per-page colours during a swipe.
 */
package com.lormevio.lottery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevio.adapters.IntroAdapter;
import com.lormevio.intro.BaseIntroPage;
import com.lormevio.utils.Utility;
import com.nineoldandroids.view.ViewHelper;

public class IntroFragment extends Fragment {

    /**
     * 引导界面有两种显示方式,首次启动APP的显示方式,是从别的页面返回的显示方式
     * <br/> 这个变量用来判断是否是从APP启动时显示
     */
    public static final String IS_FROM_START = "IntroFragment_IS_FROM_START";

    /**
     * Background colour for each page index, read by BgColorTransform, which uses the page index
     * directly as the array index.
     */
    private int[] mBgolors = new int[]{0xffff5e43, 0xffff5e43, 0xffff5e43, 0xffff5e43, 0xffff5e43};

    private IntroAdapter mPagerAdapter;

    /**
     * 是否是APP启动时的页面？
     */
    private boolean mIsFromStart;
    /**
     * mHongbaoListener is read when the view is built, both for the click listener and for
     * visibility, so it must be set before onCreateView.
     */
    private View.OnClickListener mStartListener;
    private View.OnClickListener mHongbaoListener;

    public void setStartBtnCallBack(View.OnClickListener listener) {
        this.mStartListener = listener;
    }

    public void setHongbaoBtnCallBack(View.OnClickListener listener) {
        this.mHongbaoListener = listener;
    }

    private ViewPager mViewPager;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.intro_view, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.gallery);
        final LinearLayout dotlayout = (LinearLayout) root.findViewById(R.id.bottom_dot);
        final Button beginBtn = (Button) root.findViewById(R.id.intro_begin);
        final Button hongbaoBtn = (Button) root.findViewById(R.id.intro_hongbao);
        ImageView closeBtn = (ImageView) root.findViewById(R.id.intro_close);

        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a missing key defaults to launch mode.
        mIsFromStart = bundle.getBoolean(IS_FROM_START, true);
        if (mIsFromStart) {
            // The start listener is read at click time, so it may be set after the view is built,
            // unlike the hongbao listener.
            beginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStartListener != null) {
                        mStartListener.onClick(v);
                    }
                }
            });
            closeBtn.setVisibility(View.GONE);
            hongbaoBtn.setOnClickListener(mHongbaoListener);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        mPagerAdapter = new IntroAdapter(getChildFragmentManager(), null);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true , new BgColorTransform());
        mViewPager.setBackgroundColor(mBgolors[0]);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot that matches the selected page; dots exist only when there is
                // more than one page.
                int card = dotlayout.getChildCount();
                for (int i = 0; i < card; i++) {
                    ImageView iv = (ImageView) dotlayout.getChildAt(i);
                    if (i == position) {
                        iv.setImageResource(R.drawable.intro_guide_selected);
                    } else {
                        iv.setImageResource(R.drawable.intro_guide_normal);
                    }
                }
                // Example with 4 dots: in launch mode, selecting position 3 shows the buttons and
                // hides the dots, while positions 0 to 2 show only the dots.
                if (mIsFromStart && position == card - 1) {
                    beginBtn.setVisibility(View.VISIBLE);
                    hongbaoBtn.setVisibility(mHongbaoListener == null ? View.GONE : View.VISIBLE);
                    dotlayout.setVisibility(View.GONE);
                } else {
                    beginBtn.setVisibility(View.GONE);
                    hongbaoBtn.setVisibility(View.GONE);
                    dotlayout.setVisibility(View.VISIBLE);
                }
                // The cast requires every adapter item to be a BaseIntroPage.
                BaseIntroPage page = (BaseIntroPage) mPagerAdapter.getItem(position);
                page.startAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int iconWidth = Utility.dip2px(getActivity(), 20);
        // A single page adds no dots and shows the buttons at once, because ViewPager does not
        // call onPageSelected for the initial page. Each dot is a 20 dp square.
        if (mPagerAdapter.getCount() > 1) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER);
                if (i == 0) {
                    image.setImageResource(R.drawable.intro_guide_selected);
                } else {
                    image.setImageResource(R.drawable.intro_guide_normal);
                }
                dotlayout.addView(image, iconWidth, iconWidth);
            }
        } else {
            beginBtn.setVisibility(View.VISIBLE);
            hongbaoBtn.setVisibility(mHongbaoListener == null ? View.GONE : View.VISIBLE);
            dotlayout.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * Called for every visible page on each scroll step; only the page whose view id equals the
     * current item index changes the background.
     */
    private class BgColorTransform implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int index = mViewPager.getCurrentItem();
            if (view.getId() == index) {
                int color1 = mBgolors[index];
                // Position 0 means the page has settled, so its own colour is used.
                if (position == 0) {
                    mViewPager.setBackgroundColor(color1);
                } else {
                    // A positive position brings in the lower-index neighbour, and a negative one
                    // the higher; clamping keeps the first and last pages in range.
                    if (position > 0) {
                        index--;
                    } else {
                        index++;
                    }
                    index = Math.max(0, Math.min(index, mPagerAdapter.getCount() - 1));
                    int color2 = mBgolors[index];
                    int r = blendChannel(Color.red(color1), Color.red(color2), position);
                    int g = blendChannel(Color.green(color1), Color.green(color2), position);
                    int b = blendChannel(Color.blue(color1), Color.blue(color2), position);
                    mViewPager.setBackgroundColor(Color.argb(255, r, g, b));
                }
            }
        }

        /**
         * Linear blend by the absolute offset: c1 255, c2 0 and offset -0.25 give 255 - 63.75 =
         * 191.25, truncated to 191.
         */
        private int blendChannel(int c1, int c2, float offset) {
            int diff = c2 - c1;
            return (int) (c1 + diff * Math.abs(offset));
        }
    }

    /**
     * 沿底部边缘翻转的翻页效果
     */
    public class BottomRoateTransform implements ViewPager.PageTransformer {

        final float degress = 90;

        @Override
        public void transformPage(View view, float position) {
            float w = view.getMeasuredWidth();
            float h = view.getMeasuredHeight();
            // Pivot Y is the measured height scaled by 1555/1280, so 1280 px gives 1555 px, a
            // point below the page's own bottom edge.
            h = 1555 * h / 1280;

            ViewHelper.setPivotX(view, w / 2);
            ViewHelper.setPivotY(view, h);
            // Rotation is 90 degrees times position, so a page one width away stands at ±90;
            // shifting by -w*position cancels ViewPager's horizontal offset, so pages swing around
            // the pivot instead of sliding.
            ViewHelper.setRotation(view, degress * position);
            ViewHelper.setTranslationX(view, -w * position);
        }
    }
}
