/*
 * Feeds a fixed set of fragments to a FragmentPagerAdapter. The constructor copies the given list
 * once, and getItem and getCount both read that copy, so the page count is the list size.
 */
package com.lormevio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PlayByPlayAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private int type = -1;

    /**
     * Copies result into the adapter's own list, so later changes to the caller's list do not
     * change the pages. A null result throws from addAll.
     */
    public PlayByPlayAdapter(FragmentManager fm, List<Fragment> result) {
        super(fm);
        fragments.clear();
        fragments.addAll(result);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void setType(int type) {
        this.type = type;
    }

}
