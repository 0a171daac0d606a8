package com.lormevio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of a number-lottery screen (buy, trend, draw results ...), one fragment each.
 */
public class DoubleChromosphereAdapter extends FragmentKeepAdapter {

    public DoubleChromosphereAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
