/*
 * Pages through a list of ready-made views, adding and removing each page by view identity. Every
 * data change makes the pager rebuild all pages.
 */
package com.lormevio.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWithviewsAdapter extends PagerAdapter {
	private int count;

	List<View> mViews = new ArrayList<View>();
	public ViewPagerWithviewsAdapter(List<View> views) {
		resetViews(views);
	}

	public void resetViews(List<View> views) {
		// 先把view从parent中移除
		for (View view : mViews) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

		mViews.clear();
		mViews.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
		// The bounds check covers a page that is destroyed after resetViews has shrunk the list.
		if(position < mViews.size()){
			collection.removeView(mViews.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);

		// A view can have only one parent, so it is detached from any earlier container before
		// being added.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);

		return view;
	}
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on a change. count is
        // updated after super.notifyDataSetChanged, so during that refresh this method sees the
        // count from the previous change.
        return (count > 0) ? POSITION_NONE : 0;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        count = getCount();
    }
    @Override
    public Parcelable saveState(){
        return super.saveState();
    }
    @Override
    public void restoreState(Parcelable parcel,ClassLoader loader){
        super.restoreState(parcel,loader);
    }
    @Override
    public void startUpdate(ViewGroup container){
        super.startUpdate(container);
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

}
