package com.lormevio.lottery.user.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lormevio.lottery.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Bottom sheet listing the share targets (WeChat, Moments, QQ, QZone) and "copy link". A tap
 * closes it and reports the target with the channel (what is shared) to the listener.
 */
public class ShareCustomPopupWindow extends PopupWindow implements View.OnClickListener {

    /** A share target of the sheet; media is the share service's platform, null for a link copy. */
    public enum Platform {
        WEIXIN(SHARE_MEDIA.WEIXIN), WEIXIN_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE), QQ(SHARE_MEDIA.QQ),
        QZONE(SHARE_MEDIA.QZONE), COPYLINK(null);

        public final SHARE_MEDIA media;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }
    }

    public static final Platform COPYLINK = Platform.COPYLINK;

    /** A target as a share grid shows it: platform, label and icon. */
    public static class SharePlatform {
        public final SHARE_MEDIA media;
        public final String name;
        public final int iconRes;

        public SharePlatform(Platform platform, String name, int iconRes) {
            this.media = platform.media;
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    /** What is shared. */
    public static class ShareChannel {
        public String appName;
        public String title;
        public String content;
        public UMImage image;
        public String url;
        public String downloadLabel;
        public String link;
    }

    public interface OnPlatformClickListener {
        void onPlatformClick(Platform platform, ShareChannel channel);
    }

    private static final int[] BUTTON_IDS = {R.id.share_popup_weixin, R.id.share_popup_weixin_circle,
            R.id.share_popup_qq, R.id.share_popup_qzone, R.id.share_popup_copylink};

    private final Activity mActivity;
    private final ShareChannel mChannel = new ShareChannel();
    private OnPlatformClickListener mListener;

    public ShareCustomPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.share_custom_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        setBackgroundDrawable(new ColorDrawable(0));
        mChannel.link = activity.getString(R.string.share_popup_link);
        for (int id : BUTTON_IDS) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
        getContentView().findViewById(R.id.share_popup_cancel).setOnClickListener(this);
    }

    public void setOnPlatformClickListener(OnPlatformClickListener listener) {
        mListener = listener;
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (v.getId() == BUTTON_IDS[i] && mListener != null) {
                mListener.onPlatformClick(Platform.values()[i], mChannel);
            }
        }
    }
}
