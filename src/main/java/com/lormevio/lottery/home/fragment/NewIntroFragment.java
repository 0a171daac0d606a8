/*
 * Runs an intro pager with a skip button and a row of page dots, and blends the pager background
 * colour while paging. IntroAdapter receives this fragment as its click callback. Both page clicks
 * and the skip button end in the IntroClickCallBack given to setDeleteback. When the last page is
 * reached, the skip button and dots are hidden.
 */
package com.lormevio.lottery.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.IntroAdapter;
import com.lormevio.interfaces.IntroClickCallBack;
import com.lormevio.interfaces.IntroImagClickCallback;
import com.lormevio.intro.BaseIntroPage;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class NewIntroFragment extends Fragment implements
		IntroImagClickCallback {

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	private IntroAdapter mPagerAdapter;

	private static final String TAG = "NewIntroFragment";
	private IntroClickCallBack callBack;

	/**
	 * Background colour per page index. BgColorTransform reads it by the current item and by a
	 * clamped neighbour index.
	 */
	private int[] mBgolors = { 0xFFFF5E43, 0xFFFF5E43, 0xFFFF5E43, 0xFFFF5E43, 0xFFFF5E43 };

	private TextView ivClose;// 关闭按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_intro, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.gallery);
		ivClose = (TextView) v.findViewById(R.id.intro_close);
		ivClose.setVisibility(View.VISIBLE);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击了跳过，直接将设置的回调返回
				if (callBack != null) {
					callBack.clickCallBack();
				}
			}
		});

		mDotLayout = (LinearLayout) v.findViewById(R.id.bottom_dot);
		mPagerAdapter = new IntroAdapter(getChildFragmentManager(), this);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setPageTransformer(true, new BgColorTransform());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				int dotsize = mDotLayout.getChildCount();
				for (int i = 0; i < dotsize; i++) {
					ImageView imageView = (ImageView) mDotLayout.getChildAt(i);
					if (i == position) {
						imageView
								.setImageResource(R.drawable.intro_guide_selected);
					} else {
						imageView
								.setImageResource(R.drawable.intro_guide_normal);
					}
				}

				// Starts the selected page's animation on the fragment the adapter returns for
				// that position.
				BaseIntroPage item = (BaseIntroPage) mPagerAdapter
						.getItem(position);
				item.startAnimation();

				// The dot count equals the page count when dots exist, so this matches the last
				// page. With one page there are no dots, and this branch is never taken.
				if (position == dotsize - 1) {
					ivClose.setVisibility(View.GONE);
					mDotLayout.setVisibility(View.GONE);
				} else {
					ivClose.setVisibility(View.VISIBLE);
					mDotLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Dots are built once here from the adapter's page count.
		updateDot(mPagerAdapter.getCount());

	}

	private void updateDot(int dotCounts) {

		int size = 20;
		// Each dot is a 20 dp square, converted to pixels.
		size = Utility.dip2px(getActivity(), size);
		if (dotCounts > 1) {
			for (int i = 0; i < dotCounts; i++) {
				ImageView dotView = new ImageView(getActivity());
				dotView.setScaleType(ImageView.ScaleType.CENTER);
				// The first page starts selected, matching the pager's initial item 0.
				if (i == 0) {
					dotView.setImageResource(R.drawable.intro_guide_selected);
				} else {
					dotView.setImageResource(R.drawable.intro_guide_normal);
				}

				mDotLayout.addView(dotView, size, size);
			}

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void clickCallBack() {
		if (callBack != null) {
			callBack.clickCallBack();
		}

	}

	private class BgColorTransform implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {

			int item = mViewPager.getCurrentItem();
			// Runs only for the page whose view id equals the current item index, so only one page
			// drives the background.
			if (page.getId() != item) {
				return;
			}
			int currentColor = mBgolors[item];
			if (position == 0) {
				mViewPager.setBackgroundColor(currentColor);
			} else {
				// A positive offset blends toward the previous index and a negative one toward the
				// next. The index is clamped to the valid page range.
				if (position > 0) {
					item -= 1;
				} else {
					item += 1;
				}
				item = Math.max(0, Math.min(item, mPagerAdapter.getCount() - 1));
				int inrightColor = mBgolors[item];

				// The distance from the centre is the blend weight. For red 255 to 0 at 0.25, getC
				// gives 255 + (0 − 255) × 0.25 = 191.25, which truncates to 191.
				float absPosition = Math.abs(position);
				int changeRed = getC(Color.red(currentColor),
						Color.red(inrightColor), absPosition);
				int changeGreen = getC(Color.green(currentColor),
						Color.green(inrightColor), absPosition);
				int changeBlue = getC(Color.blue(currentColor),
						Color.blue(inrightColor), absPosition);

				mViewPager.setBackgroundColor(Color.argb(255, changeRed,
						changeGreen, changeBlue));
			}
		}
	}

	private int getC(int current, int other, float sig) {
		// Moves linearly from current toward other by the absolute weight; the cast truncates
		// toward zero.
		return (int) (current + (other - current) * Math.abs(sig));
	}

	// 设置监听
	public void setDeleteback(
			IntroClickCallBack deleteback) {
		// Replaces any earlier callback; both the skip button and clickCallBack use it.
		this.callBack = deleteback;
	}

}
