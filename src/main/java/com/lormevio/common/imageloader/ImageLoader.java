/*
 * Loads images through Glide into an ImageView or an ImageOptions target, and downloads full-size
 * bitmaps. Each view load starts from Glide.with on the view's context and goes through show,
 * which applies the options. downloadImage and the cache calls use the application context from
 * BaseApplication, and that context is only set once the application's onCreate has run.
 */
package com.lormevio.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * The app's image loader, over Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private Context appContext() {
        return BaseApplication.getInstance();
    }

    public void loadFromUrl(ImageView view, String url, ImageOptions options) {
        show(Glide.with(view.getContext()).load(url), view, options);
    }

    public void loadFromResource(ImageView view, int resourceId, ImageOptions options) {
        show(Glide.with(view.getContext()).load(resourceId), view, options);
    }

    public void loadFromFile(ImageView view, File file, ImageOptions options) {
        show(Glide.with(view.getContext()).load(file), view, options);
    }

    @SuppressWarnings("unchecked")
    private void show(DrawableRequestBuilder<?> request, ImageView view, ImageOptions options) {
        // A resource id of 0 means no placeholder, and errorId below follows the same rule.
        if (options.placeholderId != 0)
            request.placeholder(options.placeholderId);
        if (options.errorId != 0)
            request.error(options.errorId);
        request.skipMemoryCache(options.skipMemoryCache).diskCacheStrategy(options.diskCacheStrategy);
        // Without crossFade, dontAnimate shows the loaded image at once with no transition.
        if (options.crossFade)
            request.crossFade();
        else
            request.dontAnimate();
        // When a target is set it receives the result, and the view passed in is not loaded into.
        if (options.target != null)
            request.into(options.target);
        else
            request.into(view);
    }

    /**
     * Loads the image at its full size and waits for it; call it off the main thread. Returns
     * null when the load fails.
     */
    public Bitmap downloadImage(String url, ImageOptions options) {
        // get() blocks the calling thread until the load ends; any exception, interruption
        // included, gives null.
        try {
            return Glide.with(appContext()).load(url).asBitmap()
                    .skipMemoryCache(options.skipMemoryCache).diskCacheStrategy(options.diskCacheStrategy)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Cancels the load running for the given view. */
    public void cancleRequests(Object object) {
        // Any argument that is not a View is ignored.
        if (object instanceof View)
            Glide.clear((View) object);
    }

    /** Main thread only. */
    public void clearMemoryCache() {
        Glide.get(appContext()).clearMemory();
    }

    /** Off the main thread only. */
    public void clearDiskCache() {
        Glide.get(appContext()).clearDiskCache();
    }
}
