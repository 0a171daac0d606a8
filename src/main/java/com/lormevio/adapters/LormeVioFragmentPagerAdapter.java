package com.lormevio.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the app's fragment pagers; subclasses supply the pages.
 */
public abstract class LormeVioFragmentPagerAdapter extends FragmentPagerAdapter {

    public LormeVioFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
