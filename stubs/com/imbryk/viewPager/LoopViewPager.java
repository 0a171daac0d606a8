// Stand-in for LoopingViewPager's LoopViewPager (com.imbryk.viewPager, not served): a ViewPager
// that wraps its adapter with one extra page at each end (a copy of the last page before the
// first, and of the first after the last) and, when a scroll settles on an extra page, jumps to the
// page it copies, so paging runs round without end. Callers see real positions; the adapter itself
// is handed the pager's own positions and maps them with toRealPosition. Only the members the app
// calls.
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

    private PagerAdapter mRealAdapter;
    private OnPageChangeListener mListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Maps a pager position (0 .. count + 1) to the page it shows (0 .. count - 1). */
    public static int toRealPosition(int position, int count) {
        if (count <= 0) {
            return 0;
        }
        return ((position - 1) % count + count) % count;
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null && mRealAdapter != null) {
                    mListener.onPageScrolled(toRealPosition(position, mRealAdapter.getCount()),
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null && mRealAdapter != null) {
                    mListener.onPageSelected(toRealPosition(position, mRealAdapter.getCount()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && mRealAdapter != null) {
                    int count = mRealAdapter.getCount();
                    int inner = LoopViewPager.super.getCurrentItem();
                    if (count > 0 && (inner == 0 || inner == count + 1)) {
                        LoopViewPager.super.setCurrentItem(toRealPosition(inner, count) + 1, false);
                    }
                }
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (super.getAdapter() instanceof LoopAdapter) {
            ((LoopAdapter) super.getAdapter()).release();
        }
        mRealAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        super.setCurrentItem(1, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    @Override
    public int getCurrentItem() {
        return mRealAdapter == null ? 0 : toRealPosition(super.getCurrentItem(), mRealAdapter.getCount());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item + 1);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** The real adapter with one extra page at each end; it is asked with the pager's positions. */
    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return count == 0 ? 0 : count + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
