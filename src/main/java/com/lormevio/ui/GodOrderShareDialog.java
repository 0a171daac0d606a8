/*
 * A dialog showing a four-column grid of share targets: WeChat, Moments, QQ and QZone. Tapping an
 * item calls onClickItem with that platform and the ShareChannel given at construction.
 * onClickItem dismisses the dialog and fills in a default app-promotion channel if the given one
 * is null. share then builds a UMWeb link and a ShareAction shaped per platform and sends it.
 * Share results come back through mUMShareListener as log lines and toasts. The Context must be an
 * Activity that is also a BaseActivity, because share and showToast cast it.
 */
package com.lormevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.LormeVio;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.interfaces.ItemClickListener;
import com.lormevio.lottery.user.widget.ShareCustomPopupWindow;
import com.lormevio.lottery.user.widget.ShareCustomPopupWindow.ShareChannel;
import com.lormevio.lottery.user.widget.ShareCustomPopupWindow.SharePlatform;
import com.lormevio.utils.Logger2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 大神带单分享Dialog
 *
 */

public class GodOrderShareDialog extends Dialog implements View.OnClickListener, ItemClickListener {
    private ImageView cancel;
    public static final String TAG = "GodOrderShareDialog";
    private TextView title;
    private TextView content;
    private RecyclerView shareView;
    private Context context;
    /**
     * May be null; a null value makes onClickItem build the default channel on every click.
     */
    private ShareChannel shareModel;
    //默认分享平台
    public static final SharePlatform WEIXIN = new SharePlatform(ShareCustomPopupWindow.Platform.WEIXIN, "微信", R.drawable.icon_share_weichat);
    public static final SharePlatform WEIXIN_CIRCLE = new SharePlatform(ShareCustomPopupWindow.Platform.WEIXIN_CIRCLE, "朋友圈", R.drawable.icon_share_wxcircle);
    public static final SharePlatform QQ = new SharePlatform(ShareCustomPopupWindow.Platform.QQ, "QQ", R.drawable.icon_share_qq);
    public static final SharePlatform QZONE = new SharePlatform(ShareCustomPopupWindow.Platform.QZONE, "QQ空间", R.drawable.icon_share_qzone);
    /**
     * Holds the four static platform instances in grid order. It is filled once per two-argument
     * construction, so it has no duplicates.
     */
    private List<SharePlatform> mPlatformList = new ArrayList<>();


    /**
     * Leaves context and shareModel unset and inflates no layout; the share flow relies on the
     * two-argument constructor.
     */
    public GodOrderShareDialog(Context context) {
        super(context);
    }

    public GodOrderShareDialog(Context context, ShareChannel shareChannel) {
        super(context, R.style.TwoButtonDialog);
        this.context = context;
        this.shareModel = shareChannel;
        // The layout is inflated without a parent, so its size comes from the params passed to
        // setContentView.
        View v = LayoutInflater.from(context).inflate(
                R.layout.share_dialog_layout, null);
        setContentView(v, getLayoutParams());
        initContentView(v);
    }

    /**
     * The width is 80 percent of the display width, e.g. 1080 gives 864; the height wraps the
     * content.
     */
    private ViewGroup.LayoutParams getLayoutParams() {
        WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (display.getWidth() * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    private void initContentView(View v) {

        cancel = (ImageView) v.findViewById(R.id.share_cancle);
        cancel.setOnClickListener(this);
        shareView = (RecyclerView) v.findViewById(R.id.share_recyclerview);
        //加载默认分享平台
        initPlatform();
        PlatformAdapter adapter = new PlatformAdapter(this);
        // Four columns put all four platforms in one row.
        shareView.setLayoutManager(new GridLayoutManager(context, 4));
        shareView.setAdapter(adapter);

    }

    private void initPlatform() {
        mPlatformList.add(WEIXIN);
        mPlatformList.add(WEIXIN_CIRCLE);
        mPlatformList.add(QQ);
        mPlatformList.add(QZONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancle:
                dismiss();
                break;
        }
    }

    /**
     * Logs the platform and outcome, then shows a toast for success, error and cancel; onStart
     * does nothing.
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger2.log(TAG, platform + "分享成功！");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger2.log(TAG, platform + "分享失败！");
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger2.log(TAG, platform + "分享取消！");
            showToast("分享取消");
        }
    };

    /**
     * shareChannel must be non-null, since its fields are read directly. A missing image falls
     * back to the app logo as the link thumbnail.
     */
    public void share(SharePlatform platform, ShareChannel shareChannel) {
        if (platform == null) {
            Logger2.log(TAG, "SHARE_MEDIA不能为空！");
            return;
        }
        UMImage image;
        if (shareChannel.image == null) {
            image = new UMImage(context,  R.drawable.logo);
        }else {
            image = shareChannel.image;
        }
        UMWeb web = new UMWeb(shareChannel.url);
        web.setThumb(image);
        ShareAction action = new ShareAction((Activity) context).setPlatform(platform.media).setCallback(mUMShareListener);
        // WeChat, QQ and QZone all get the title on the link, with the content as text.
        if (platform.media == SHARE_MEDIA.WEIXIN || platform.media == SHARE_MEDIA.QQ) {
            web.setTitle(shareChannel.title);
            action.withText(shareChannel.content).withMedia(web);
        }else if(platform.media == SHARE_MEDIA.QZONE ){
            web.setTitle(shareChannel.title);
            action.withText(shareChannel.content).withMedia(web);
        }else if (platform.media == SHARE_MEDIA.WEIXIN_CIRCLE){
            web.setTitle(shareChannel.title +shareChannel.content);
            action.withText(shareChannel.url).withMedia(web);
        }else if (platform.media == SHARE_MEDIA.SINA){
            action.withText(shareChannel.title + shareChannel.content+shareChannel.url).withMedia(web);
        }else if (platform.media == SHARE_MEDIA.SMS){
            action.withText(shareChannel.title+shareChannel.content+shareChannel.downloadLabel+shareChannel.url);
        }
        action.share();
    }

    private void showToast(String text) {
        ((BaseActivity) context).showToast(text);
    }

    @Override
    public void onClickItem(SharePlatform platform, ShareChannel shareChannel) {
        // The dialog is dismissed before sharing, so callbacks arrive after it has closed.
        dismiss();
        if (shareChannel == null) {
            String url = null;
            // APP_TYPE values other than 0 and 2 leave url null.
            if (LormeVio.APP_TYPE == 2) {
                url = "http://share.example";
            } else if (LormeVio.APP_TYPE == 0) {
                url = "http://share.example";
            }
            // The app name is read from the com.lormevio.match resources.
            String appName = context.getString(com.lormevio.match.R.string.app_name);
            String title = "最近在用" + appName + "，好用到没朋友！";
            UMImage imgurl = new UMImage(context, R.drawable.share_logo);

            shareChannel = new ShareChannel();
            shareChannel.appName = appName;
            shareChannel.title = title;
            shareChannel.content = "不仅彩种多、提款快，还可以看比赛分析、天天推球、比分直播、走势图。";
            shareChannel.image = imgurl;
            shareChannel.url = url;
            shareChannel.downloadLabel = "下载地址：";
        }
        share(platform, shareChannel);
    }

    /**
     * The listener passed in is the dialog itself, so item taps lead to onClickItem.
     */
    class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.ViewHolder> {

        ItemClickListener listener;

        public PlatformAdapter(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.share_item_layout, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // mPlatformList does not change after construction, so the bound position still
            // indexes the same platform when the item is clicked.
            holder.logo.setImageResource(mPlatformList.get(position).iconRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickItem(mPlatformList.get(position), shareModel);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPlatformList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView logo;

            public ViewHolder(View itemView) {
                super(itemView);
                logo = (ImageView) itemView.findViewById(R.id.share_item_logo);
            }
        }
    }
}
