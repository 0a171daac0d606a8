/*
 * Full-screen, zoomable preview of an image passed as either a Bitmap or a path.
 * gotoPreviewImagePage builds the intent and, on API 21+, plays a shared-element transition when a
 * source view is given. onCreate reads the extras and sets up the view before loading the image. A
 * path is loaded through ImageLoaderUtil with a Glide target, and a bitmap is used directly; each
 * is cropped to a square as wide as the screen. A tap on the title resets the zoom and closes the
 * screen, and onDestroy releases the bitmap.
 */
package com.lormevio.lottery.shendan.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.widget.TouchImageView;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

/**
 * function: 预览图片页面
 */
public class PreviewImageActivity extends BaseActivity implements View.OnClickListener {

    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_BITMAP = "image_bitmap";
    /**
     * The same name goes on the source view and the preview view, so the transition pairs them.
     */
    private static final String TRANSITIONNAME = "previewImageView";

    private String imagePath;
    private Bitmap imageBitmap;
    private TouchImageView ivPreview;

    public static void gotoPreviewImagePage(BaseActivity activity, Bitmap imageBitmap,View transitionView) {
        gotoPreviewImagePage(activity,imageBitmap,null,transitionView);
    }

    public static void gotoPreviewImagePage(BaseActivity activity, String imagePath,View transitionView) {
        gotoPreviewImagePage(activity,null,imagePath,transitionView);
    }

    public static void gotoPreviewImagePage(BaseActivity activity, Bitmap imageBitmap, String imagePath,View transitionView) {
        // At least one source is required. If both are given, only the bitmap is put in the
        // intent.
        if (imageBitmap == null && TextUtils.isEmpty(imagePath)) {
            throw new IllegalArgumentException("The bitmap and path can not all be empty!");
        }

        Intent intent = new Intent(activity, PreviewImageActivity.class);
        if (imageBitmap == null) {
            intent.putExtra(IMAGE_PATH, imagePath);
        } else {
            intent.putExtra(IMAGE_BITMAP, imageBitmap);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without a source view or below API 21, the screen opens with no shared-element
        // animation.
        if (transitionView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionView.setTransitionName(TRANSITIONNAME);
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,transitionView,TRANSITIONNAME).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewimage);

        setTranslucentStatusBar();

        dealIntent(getIntent());

        initViews();

        setPreviewImage();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            imagePath = intent.getStringExtra(IMAGE_PATH);
            // The bitmap arrives as a Parcelable extra; it is null when only a path was sent.
            imageBitmap = intent.getParcelableExtra(IMAGE_BITMAP);
        }
    }

    private void initViews() {
        //标题
        TextView tvCenter = (TextView) this.findViewById(R.id.label_center);
        tvCenter.setText("");
        tvCenter.setOnClickListener(this);

        ivPreview = (TouchImageView) findViewById(R.id.preview_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivPreview.setTransitionName(TRANSITIONNAME);
        }
    }

    private void setPreviewImage() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen width sets both sides of the crop. Example: on a screen 1080 px wide,
        // ThumbnailUtils scales and centre-crops the image to 1080×1080.
        final int size = metric.widthPixels;
        // A path takes priority over a bitmap when both extras are present.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageOptions options = ImageOptions.newBuilder(ImageOptions.createDefault())
                    .target(new SimpleTarget<GlideBitmapDrawable>() {
                        @Override
                        public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                            if(resource != null){
                                // The cropped result is kept in imageBitmap, so onDestroy can
                                // recycle it.
                                imageBitmap = ThumbnailUtils.extractThumbnail(resource.getBitmap(),size,size);
                                if(ivPreview != null){
                                    ivPreview.setImageBitmap(imageBitmap);
                                }
                            }
                        }
                    }).build();
            ImageLoaderUtil.loadImage(ivPreview, imagePath, options);
        } else if (imageBitmap != null) {
            // The received bitmap is replaced in the field by its square crop, which is what is
            // shown and later recycled.
            imageBitmap = ThumbnailUtils.extractThumbnail(imageBitmap,size,size);
            ivPreview.setImageBitmap(imageBitmap);
        }
    }

    private void setTranslucentStatusBar() {
        // Applies only on API 19+, where a translucent status bar lets content draw underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取window:
            Window window = getWindow();
            // 设置window的状态栏透明:
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //flag:表示当前会根据你设置的系统UI的flag，设置系统UI颜色
            //需要注意:该flag只有在Android 5.0以上即API 21以上有效。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            //获取状态栏尺寸
            int statusHeight = Utility.getStatusBarHeight(this);

            // Pushes the title bar down by the status bar height so it is not hidden. The cast
            // requires the container's parent to be a LinearLayout.
            RelativeLayout statusLayout = (RelativeLayout) findViewById(R.id.previewimage_titlebar_container);
            if (statusLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
                params.topMargin = statusHeight;
                statusLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_center:
                // Zoom is reset before closing, so the view leaves at normal scale.
                if(ivPreview.isZoomed()){
                    ivPreview.resetZoom();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ivPreview != null){
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            ivPreview.setImageResource(0);
        }
        if(imageBitmap != null && !imageBitmap.isRecycled()){
            imageBitmap.recycle();
        }
    }
}
