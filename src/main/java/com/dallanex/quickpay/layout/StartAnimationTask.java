/*
 * Runnable that starts the frame animation set as the image's background. The background must be
 * an AnimationDrawable, or the cast throws ClassCastException.
 */
package com.dallanex.quickpay.layout;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

class StartAnimationTask implements Runnable
{
	final UmpLoadingView view;
	final ImageView image;

	StartAnimationTask(UmpLoadingView view, ImageView imageView){
		this.view = view;
		image = imageView;
	}
	
	public void run() {
		AnimationDrawable run = (AnimationDrawable) image.getBackground();
		run.start();
	}
}
