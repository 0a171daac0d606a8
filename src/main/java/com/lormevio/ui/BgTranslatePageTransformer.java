package com.lormevio.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves each page's background at half the speed of the swipe, so it lags behind the content.
 */
public class BgTranslatePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (page.getBackground() == null || position <= -1 || position >= 1) {
            return;
        }
        int shift = (int) (page.getWidth() * position / 2);
        page.getBackground().setBounds(-shift, 0, page.getWidth() - shift, page.getHeight());
    }
}
