/*
 * Turns a picked image's content Uri into an ImageItem that holds the file path and a second path,
 * which may point to a smaller JPEG copy, and shows images from a file path in an ImageView.
 * createFromIntent resolves the Uri through FilePathUtil and passes the path to createThumbnail.
 * createThumbnail re-encodes images over 300 KB into the activity's external cache directory.
 * showImage recycles the Bitmap already shown before asking ImageLoaderUtil to load the new file.
 * ImageItem is Parcelable, so both paths can travel in Intents or Bundles.
 */
package com.lormevio.lottery.user.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lormevio.common.codec.Md5Digest;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.base.utils.FilePathUtil;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class CreateImageItemUtils
{
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss");
    /**
     * There is one instance per helper. Every successful createFromIntent call overwrites its
     * fields and returns this same object, so results from earlier calls change too.
     */
    private ImageItem currentItem = new ImageItem();
    /**
     * Supplies the toasts, the context passed to FilePathUtil and the external cache directory
     * used for thumbnails.
     */
    private BaseActivity activity;

    public CreateImageItemUtils(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a toast and returns null when the Intent carries no Uri or the Uri can't be mapped to
     * a file path. The data argument itself must not be null.
     */
    public ImageItem createFromIntent(Intent data) {
        ImageItem imageItem = null;

        Uri fullPhotoUri = data.getData();

        if (fullPhotoUri != null) {
            String path = FilePathUtil.getPath(activity, fullPhotoUri);
            if (path == null) {
                activity.showToast("获取图片失败");
            } else {
                currentItem.sourcePath = path;
                // createThumbnail may return the original path, a cached or newly written JPEG
                // path, or null when writing the JPEG threw. That result is stored as it is.
                String thumbnail = createThumbnail(currentItem.sourcePath);
                currentItem.thumbnailPath = thumbnail;
                Logger2.info("CreateImageItemUtils", "照片保存地址 = " + currentItem.toString());
                imageItem = currentItem;
            }
        } else {
            activity.showToast("获取照片失败");
        }
        return imageItem;
    }

    /**
     * @param sourcePath
     * @return 新图片的文件路径
     */
    public String createThumbnail(String sourcePath) {
        // Returns sourcePath unchanged for files of 300 KB or less, which includes missing files
        // because their length reads as 0. It also returns sourcePath when the image can't be
        // decoded. Otherwise it writes a downscaled, recompressed JPEG and returns that file's
        // absolute path.
        File file = new File(sourcePath);
        long fileSize = file.length();
        //图片尺寸超过300kb的进行压缩
        if (fileSize > 300 * 1024) {
            Logger2.info("CreateImageItemUtils", "原始文件 = " + sourcePath + ",尺寸 =" + fileSize / 1024 + " kb");
            String thumbnailPath = null;
            // Naming the file by the MD5 hex of the path maps the same source path to the same
            // cache file every time. This lets the exists check below reuse an earlier result
            // without decoding again.
            String thumbnailName = "thumbnai_" + Md5Digest.digestHex(sourcePath) + ".jpg";
            if (fileSize != 0) {
                File out = new File(activity.getExternalCacheDir(), thumbnailName);
                if (out.exists()) {
                    return out.getAbsolutePath();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int compSize = 100;

                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the full image is loaded.
                onlyBoundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, onlyBoundsOptions);
                int originalWidth = onlyBoundsOptions.outWidth;
                int originalHeight = onlyBoundsOptions.outHeight;

                //图片分辨率以512*512为标准
                float hh = 512f;
                float ww = 512f;
                // The sample size is the larger of the two per-axis ratios to 512, each rounded
                // up. For a 2000x1500 image this gives ceil(3.91)=4 and ceil(2.93)=3, so the
                // sample size is 4.
                int sampleSize = (int) Math.max(Math.ceil(1.0f * originalWidth / ww), Math.ceil(1.0f * originalHeight / hh));

                BitmapFactory.Options opts2 = new BitmapFactory.Options();
                opts2.inJustDecodeBounds = false;
                opts2.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, opts2);
                // Files that can't be decoded fall back to the original path instead of getting a
                // thumbnail.
                if (bitmap == null) {
                    return sourcePath;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, compSize, baos);
                int i = baos.toByteArray().length;
                // Quality starts at 100 and drops by 10 per pass, re-encoding the same decoded
                // bitmap each time, until the JPEG bytes fit in 300 KB. baos is reset first so
                // that each measured size covers only the latest encoding.
                while (i > 300 * 1024) {
                    baos.reset();
                    compSize -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, compSize, baos);
                    i = baos.toByteArray().length;
                }

                FileOutputStream fos = null;
                try {
                    // Failures to create the directory or the file are only logged. The
                    // FileOutputStream then either opens the file or throws an IOException, which
                    // is caught and leaves thumbnailPath null.
                    File parent = out.getParentFile();
                    if (!parent.exists()) {
                        boolean result = parent.mkdirs();
                        if (!result) {
                            Logger2.warn("CreateImageItemUtils", "目录" + parent.getAbsolutePath() + "创建失败！");
                        }
                    }
                    boolean result = out.createNewFile();
                    if (!result) {
                        Logger2.warn("CreateImageItemUtils", "文件" + out.getAbsolutePath() + "创建失败！");
                    }
                    fos = new FileOutputStream(out);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    bos.write(baos.toByteArray());
                    bos.flush();
                    bos.close();
                    fos.close();
                    // The bitmap is recycled only on the success path, once its encoded bytes are
                    // already in the file.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    thumbnailPath = out.getAbsolutePath();
                } catch (IOException e) {
                    Logger2.error("CreateImageItemUtils", e);
                } finally {
                    // The explicit closes above are skipped when write throws, so this close
                    // covers that case.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Logger2.error("CreateImageItemUtils", e);
                        }
                    }
                }
            }
            return thumbnailPath;
        }
        return sourcePath;
    }

    public static void showImage(ImageView imageView, String path) {
        // The previous drawable is recycled and cleared before loading. A null or empty path
        // leaves the view blank.
        recycleImage(imageView);
        if (!TextUtils.isEmpty(path)) {
            ImageLoaderUtil.loadImage(imageView, new File(path), ImageOptions.createDefault());
        }
    }

    /**
     * Recycles the backing Bitmap only for a BitmapDrawable; other drawable types are just
     * detached. That Bitmap must not be shown by any other view, because it is unusable after
     * recycle.
     */
    private static void recycleImage(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        imageView.setImageBitmap(null);
    }

    /**
     * Holds two paths: the source file, and either the thumbnail or the source again, as produced
     * by createFromIntent.
     */
    public static class ImageItem implements Parcelable {
        public String sourcePath;
        public String thumbnailPath;

        @Override
        public String toString() {
            return "ImageItem{" + "sourcePath='" + sourcePath + '\'' + ", thumbnailPath='" + thumbnailPath + '\'' + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor:
            // sourcePath, then thumbnailPath.
            dest.writeString(this.sourcePath);
            dest.writeString(this.thumbnailPath);
        }

        public ImageItem() {
        }

        protected ImageItem(Parcel in) {
            this.sourcePath = in.readString();
            this.thumbnailPath = in.readString();
        }

        public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel source) {
                return new ImageItem(source);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
