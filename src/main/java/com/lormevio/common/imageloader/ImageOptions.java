package com.lormevio.common.imageloader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * How an image is loaded: placeholder and error drawables, caching, the fade-in, and an optional
 * target that receives the loaded drawable instead of the view.
 */
public class ImageOptions {

    final int placeholderId;
    final int errorId;
    final boolean skipMemoryCache;
    final DiskCacheStrategy diskCacheStrategy;
    final boolean crossFade;
    final Target target;

    private ImageOptions(Builder builder) {
        placeholderId = builder.placeholderId;
        errorId = builder.errorId;
        skipMemoryCache = builder.skipMemoryCache;
        diskCacheStrategy = builder.diskCacheStrategy;
        crossFade = builder.crossFade;
        target = builder.target;
    }

    /** No placeholder and no error drawable. */
    public static ImageOptions createDefault() {
        return new Builder().build();
    }

    public static ImageOptions create(int placeholderId, int errorId) {
        Builder builder = new Builder();
        builder.placeholderId = placeholderId;
        builder.errorId = errorId;
        return builder.build();
    }

    /** A builder that starts from the given options. */
    public static Builder newBuilder(ImageOptions options) {
        Builder builder = new Builder();
        builder.placeholderId = options.placeholderId;
        builder.errorId = options.errorId;
        builder.skipMemoryCache = options.skipMemoryCache;
        builder.diskCacheStrategy = options.diskCacheStrategy;
        builder.crossFade = options.crossFade;
        builder.target = options.target;
        return builder;
    }

    public static class Builder {
        private int placeholderId;
        private int errorId;
        private boolean skipMemoryCache;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
        private boolean crossFade = true;
        private Target target;

        public Builder skipMemoryCache(boolean skip) {
            skipMemoryCache = skip;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy strategy) {
            diskCacheStrategy = strategy;
            return this;
        }

        public Builder crossFade(boolean fade) {
            crossFade = fade;
            return this;
        }

        /** The loaded drawable goes to this target; the view passed to the loader is left alone. */
        public Builder target(Target target) {
            this.target = target;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
