/*
 * Shows a full-screen, swipeable preview of images passed in through the launching intent. It lets
 * the user delete the current image after confirming in a bottom popup, and returns the remaining
 * list and position as the activity result. mSeletedList holds the image items and mViewList holds
 * one TouchImageView per item at the same index. Both lists are edited together so their indexes
 * stay aligned, and the pager adapter reads mViewList by reference.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.utils.CreateImageItemUtils;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.lottery.user.widget.TouchImageView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys used both for the caller's input and for the result built in onBackClick.
	 */
	public static final String IMAGE_LIST = "IMAGE_LIST";
	public static final String IMAGE_POSITION = "IMAGE_POSITION";

	private ViewPager viewPager;
	/**
	 * Index of the shown page: read from the intent, updated on each page change, and returned in
	 * the result.
	 */
	private int currentPosition;
	private List<CreateImageItemUtils.ImageItem> mSeletedList;
	private TextView tvPosition;
	private ImagePageAdapter adapter;

	/**
	 * Filled once in initViews, one view per item, and shared by reference with the adapter, so
	 * removing from this list changes the pager's page count.
	 */
	private ArrayList<TouchImageView> mViewList = new ArrayList<TouchImageView>();
	private CustomBottomPopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepreview);
		dealIntent(getIntent());
		// dealIntent has already called finish in this case; returning here skips initViews, which
		// would read the empty list.
		if (mSeletedList == null || mSeletedList.size() == 0) {
			return;
		}
		initViews();
	}

	private void dealIntent(Intent intent) {
		currentPosition = intent.getIntExtra(IMAGE_POSITION, 0);
		mSeletedList = intent.getParcelableArrayListExtra(IMAGE_LIST);
		if (mSeletedList == null || mSeletedList.size() == 0) {
			showToast(R.string.try_again_later_hint);
			finish();
		}
	}

	private void initViews() {
		TextView tvRight = (TextView) findViewById(R.id.label_center);
		tvRight.setPadding(Utility.dip2px(this, 10.0F), 0, Utility.dip2px(this, 15.0F), 0);

		tvRight.setOnClickListener(this);
		tvPosition = (TextView) findViewById(R.id.preview_position);
		findViewById(R.id.preview_delete).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.preview_viewpager);

		// 布局完成后按viewpager的尺寸创建图片视图
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				int width = viewPager.getWidth();
				int height = viewPager.getHeight();
				int size = mSeletedList.size();
				for (int i = 0; i < size; i++) {
					TouchImageView imageView = new TouchImageView(getContext());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
					imageView.setLayoutParams(params);
					CreateImageItemUtils.showImage(imageView, mSeletedList.get(i).sourcePath);
					mViewList.add(imageView);
				}
				viewPager.setOnPageChangeListener(pageChangeListener);
				adapter = new ImagePageAdapter(mViewList);
				viewPager.setAdapter(adapter);
				// Jumps to the requested page; updatePosition then shows, for example, "3/5" for
				// position 2 of five items.
				viewPager.setCurrentItem(currentPosition);
				updatePosition();
			}
		});
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// currentPosition still holds the page being left, so that page's zoom is reset; the
			// bound check covers an index that no longer exists after a deletion.
			if (currentPosition < mViewList.size()) {
				TouchImageView imageView = mViewList.get(currentPosition);
				imageView.resetZoom();
			}
			currentPosition = arg0;
			updatePosition();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	private void updatePosition() {
		// One-based counter: currentPosition 0 with 4 items shows "1/4".
		tvPosition.setText((currentPosition + 1) + "/" + mSeletedList.size());
	}

	private void deletePicture() {
		// Deleting the only remaining image empties both lists and leaves with an empty result
		// list instead of showing an empty pager.
		if (mSeletedList.size() == 1) {
			removeImgs();
			onBackClick();
		} else {
			removeImg(currentPosition);
			// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
			// re-create every page from the shortened view list.
			adapter.notifyDataSetChanged();
			updatePosition();
		}
	}

	private void removeImgs() {
		mSeletedList.clear();
		mViewList.clear();
		adapter.notifyDataSetChanged();
	}

	private void removeImg(int position) {
		// Both lists lose the same index, so item i stays matched with view i.
		if (position < mSeletedList.size()) {
			mSeletedList.remove(position);
			mViewList.remove(position);
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Sets RESULT_OK with the current position and the remaining items so the caller sees
	 * deletions; reached from back press, the header label and deleting the last image.
	 */
	private void onBackClick() {
		Intent data = new Intent();
		data.putExtra(IMAGE_POSITION, currentPosition);
		// The cast holds because the list came from getParcelableArrayListExtra, which yields an
		// ArrayList.
		data.putParcelableArrayListExtra(IMAGE_LIST, (ArrayList<? extends Parcelable>) mSeletedList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.preview_delete:
			showDeleteMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * Each page object is the prebuilt image view itself, which is why isViewFromObject compares
	 * by identity.
	 */
	class ImagePageAdapter extends PagerAdapter {
		private ArrayList<TouchImageView> viewList = new ArrayList<TouchImageView>();

		public ImagePageAdapter(ArrayList<TouchImageView> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			TouchImageView imageView = viewList.get(position);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// After a removal the list may no longer hold this page's view at this position, so
			// the view passed in is the one removed.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a popup still showing so its window is not left attached after the activity is
		// destroyed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
		super.onDestroy();
	}

	private void showDeleteMenu() {
		// The popup is built on first use and then reused; its single action sits at index 0 and
		// runs deletePicture.
		if (mPopupWindow == null) {
	        mPopupWindow = new CustomBottomPopupWindow(this).setTitle("要删除这张照片吗？").setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
	            @Override
	            public void onActionItemClickListener(CharSequence title, int position) {
	                if (position==0) {
	                	deletePicture();
	                }
	            }
                    
				}, "删除");
		}
		mPopupWindow.show();
	}
}
