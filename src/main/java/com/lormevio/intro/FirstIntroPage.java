/*
 * Builds a stretched image from the "id" argument. When both a click view id and a callback were
 * set beforehand, it forwards taps to the callback, and startAnimation fades that image in.
 */
package com.lormevio.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lormevio.interfaces.IntroImagClickCallback;

/**
 * One intro page: the drawable given as the "id" argument, full page. The page given a click view
 * reports a tap on it to its callback.
 */
public class FirstIntroPage extends BaseIntroPage {

    private int clickViewId;
    private IntroImagClickCallback callback;
    private ImageView imageView;

    /**
     * Only whether the value is non-zero matters. It must be set before onCreateView, the only
     * place the click listener is attached.
     */
    public void setClickView(int drawableId) {
        clickViewId = drawableId;
    }

    public void setDeleteback(IntroImagClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // getArguments() must hold a Bundle; without one this line throws a NullPointerException.
        imageView.setImageResource(getArguments().getInt("id"));
        if (clickViewId != 0 && callback != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.clickCallBack();
                }
            });
        }
        return imageView;
    }

    /** Fades the page in. */
    @Override
    public void startAnimation() {
        // Before onCreateView has run, imageView is null and the call does nothing.
        if (imageView != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(500);
            imageView.startAnimation(fade);
        }
    }
}
