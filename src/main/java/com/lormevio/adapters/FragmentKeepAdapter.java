package com.lormevio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order. The fragments are kept by the fragment
 * manager when their pages leave the screen, so their state survives paging. Each fragment is its
 * own item, so a pager given a new adapter over other fragments (FragmentMatch's football and
 * basketball lists) shows those and not the ones kept at the same positions.
 */
public class FragmentKeepAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentKeepAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
