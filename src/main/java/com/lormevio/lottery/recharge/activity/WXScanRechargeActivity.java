/*
 * Shows a QR code for a scan-to-pay recharge, then saves it to the gallery and opens the payment
 * app. The code comes either from an image URL in the intent, loaded through ImageLoaderUtil with
 * a custom target, or from a parameter string rendered on a background thread. Both paths store
 * the image in wxscanBitmap and show it in ivQRCode. Submit first checks storage write permission
 * under request code 1006. It then writes the bitmap as a JPEG under the public DCIM directory,
 * broadcasts a media scan, calls openWeChat, and sets gotoWXScanPage one second later. When the
 * activity later resumes from the background with that flag set, it opens the recharge result
 * screen, but only while online recharge is open.
 */
package com.lormevio.lottery.recharge.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.common.app.QrCodeUtils;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.lottery.wxapi.WeiXinPayHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微信扫描充值界面
 */
public class WXScanRechargeActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {

    /**
     * This is the intent extra key for the QR image URL. When both extras are present, the URL is
     * used and the parameter is ignored.
     */
    public static final String WXSCAN_URL = "wxscan_url";
    public static final String WXSCAN_PARAM = "wxscan_param";
    private static final String TAG = "WXScanRechargeActivity";
    private static final String IMAGE_FILE_PREFIX = "WXSCAN_";
    private static final String IMAGE_FILE_SUFFIX = ".jpg";

    private String wxscanUrl;
    private String wxscanParam;
    private Bitmap wxscanBitmap;
    private ImageView ivQRCode;
    private ImageOptions defaultOptions;
    private String fileName;
    /**
     * This flag is set one second after the payment app is opened and cleared in onResume, so it
     * triggers navigation at most once per submit.
     */
    private boolean gotoWXScanPage = false;  // 从微信返回APP后需跳转到充值结果界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_wxscan);

        // The extras must be read before loadWXQRCode, which chooses its loading path from these
        // fields.
        dealIntent(getIntent());
        // Registers this activity so that requestSuccess receives the outcome of the storage
        // permission request.
        setPremissionBack(this);
        initViews();
        loadWXQRCode();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            wxscanUrl = intent.getStringExtra(WXSCAN_URL);
            wxscanParam = intent.getStringExtra(WXSCAN_PARAM);
            Logger2.log(TAG, "二维码Url = " + wxscanUrl + "\n二维码参数 = " + wxscanParam);
        }
    }

    private void initViews() {
        TextView labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setText("充值");
        labelCenter.setOnClickListener(this);

        TextView labelRight = (TextView) findViewById(R.id.label_right);
        labelRight.setText("帮助");
        labelRight.setVisibility(View.VISIBLE);
        labelRight.setOnClickListener(this);

        TextView wxTime = (TextView) findViewById(R.id.wxscan_time);
        TextView wxMoney = (TextView) findViewById(R.id.wxscan_money);
        ivQRCode = (ImageView) findViewById(R.id.wxscan_qrcode);
        findViewById(R.id.wxscan_submit).setOnClickListener(this);

        // The time comes from RechargeConfig's recharge time, or from the current time when that
        // value is not a number.
        wxTime.setText(String.format("发起时间：%1$s", getFormatTime("yyyy-MM-dd HH:mm")));
        wxMoney.setText(String.format("%1$s元", RechargeConfig.getRechargeMoney()));
    }

    private void loadWXQRCode() {
        // When both extras are empty, no image is loaded and wxscanBitmap stays null, so a later
        // save returns false and the payment app is not opened.
        if (!TextUtils.isEmpty(wxscanUrl)) { // 使用URL加载二维码
            initImageLoaderOptions();
            ImageLoaderUtil.loadImage(ivQRCode, wxscanUrl, defaultOptions);
        } else if (!TextUtils.isEmpty(wxscanParam)) { // 使用参数加载二维码
            // The QR bitmap is built off the main thread and then handed back through
            // runOnUiThread before it touches the view.
            ExecutorService executorService = Executors.newCachedThreadPool();
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    wxscanBitmap = QrCodeUtils.createQrCodeBitmap(wxscanParam);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ivQRCode != null) {
                                ivQRCode.setBackgroundColor(Color.TRANSPARENT);
                                ivQRCode.setImageBitmap(wxscanBitmap);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化图片下载请求
     */
    private void initImageLoaderOptions() {
        // The same drawable is passed for both arguments.
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
        // A custom target replaces plain view binding so that the downloaded bitmap is also kept
        // in wxscanBitmap for saving.
        defaultOptions = ImageOptions.newBuilder(defaultOptions).target(new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                // This requires the loaded resource to be a GlideBitmapDrawable; any other type
                // fails the cast.
                applyResource((GlideBitmapDrawable) resource, glideAnimation);
            }

            public void applyResource(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                wxscanBitmap = resource.getBitmap();
                if (ivQRCode != null) {
                    ivQRCode.setBackgroundColor(Color.TRANSPARENT);
                    ivQRCode.setImageBitmap(wxscanBitmap);
                }
            }
        }).build();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before navigating, so a later resume does not open the result screen
        // a second time.
        if (isComeFromBackground && gotoWXScanPage) {
            gotoWXScanPage = false;
            if (RechargeConfig.isOnlineRechargeOpen()) {
                RechargeNavigator.openRechargeResult(this);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center: // 返回处理
                finish();
                break;
            case R.id.label_right: // 帮助界面
                Utility.openWebPage(this, UrlConfig.weixinQrcodeUrl, "帮助");
                break;
            case R.id.wxscan_submit: // 保存二维码并进入微信
                checkPermissions();
                break;
            default:
                break;
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // On platform versions without runtime permissions, the save-and-open step runs directly.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> denyPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (denyPermissions.size() > 0) {
                // Request code 1006 is the value that requestSuccess checks before continuing.
                ActivityCompat.requestPermissions(this, denyPermissions.toArray(new String[denyPermissions.size()]), 1006);
            } else {
                gotoWeChatForRecharge();
            }
        } else {
            gotoWeChatForRecharge();
        }
    }

    /**
     * 存储成功后微信充值
     */
    private void gotoWeChatForRecharge() {
        // The result is false when the QR code has not loaded yet or writing fails. In that case
        // the payment app is not opened and nothing is shown to the user.
        boolean isSuccessful = saveBitmapToSDCard();
        if (isSuccessful) {
            Logger2.log(TAG, "二维码保存成功，打开微信APP！");
            WeiXinPayHelper weiXinPayHelper = new WeiXinPayHelper(this);
            weiXinPayHelper.openWeChat();  // 打开微信APP
            WeakHandler handler = new WeakHandler(this);
            // Because the flag is set only after 1000 ms, a resume within that first second does
            // not trigger navigation to the result screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoWXScanPage = true;
                }
            }, 1000);
        }
    }


    private boolean saveBitmapToSDCard() {
        // 二维码尚未加载完成
        if (wxscanBitmap == null) {
            return false;
        }
        File filesDir = getFileDir();
        // If mkdirs fails, execution continues and createNewFile throws an IOException, which the
        // catch below turns into false.
        if (!filesDir.exists()) {
            if (filesDir.mkdirs()) {
                Logger2.log(TAG, "文件目录" + filesDir.getAbsolutePath() + "已创建成功！");
            }
        }
        // The name is generated once per activity instance. Repeated saves therefore delete and
        // rewrite the same file, named "WXSCAN_" plus 14 time digits plus ".jpg".
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileName();
        }
        File imageFile = new File(filesDir, fileName);
        Logger2.log(TAG, "文件路径：" + imageFile.getAbsolutePath());
        BufferedOutputStream getOut = null;
        try {
            // Any existing file with this name is removed first, so the new image fully replaces
            // it.
            if (imageFile.exists()) {
                boolean isDelete = imageFile.delete();
                Logger2.log(TAG, "文件删除结果：" + (isDelete ? "成功" : "失败"));
            }
            boolean isCreate = imageFile.createNewFile();
            Logger2.log(TAG, "文件创建结果：" + (isCreate ? "成功" : "失败"));
            getOut = new BufferedOutputStream(new FileOutputStream(imageFile));
            // The bitmap is encoded as JPEG at quality 80.
            wxscanBitmap.compress(Bitmap.CompressFormat.JPEG, 80, getOut);
            getOut.flush();
            // The media scan is requested only after the stream has been flushed, so the scanner
            // sees the complete file.
            updateMediaStore(imageFile,fileName);
            return true;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            // The stream is closed in every path, including early returns and caught exceptions;
            // errors while closing are only printed.
            try {
                if (getOut != null) {
                    getOut.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    @NonNull
    private File getFileDir() {
        // The image goes to a fixed subfolder of the public DCIM directory, so it is visible to
        // other apps through the gallery.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LormeVio");
    }

    @NonNull
    private String getFileName() {
        return IMAGE_FILE_PREFIX + getFormatTime("yyyyMMddHHmmss") + IMAGE_FILE_SUFFIX;
    }

    /**
     * The stored recharge time is parsed as epoch milliseconds. A null or non-numeric value raises
     * NumberFormatException and falls back to the current time.
     */
    private String getFormatTime(String format) {
        String timeStr = RechargeConfig.getRechargeTime();
        long time;
        try {
            time = Long.parseLong(timeStr);
        } catch (NumberFormatException nfe) {
            time = System.currentTimeMillis();
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 更新相册
     */
    private void updateMediaStore(File file, String fileName) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.parse("file://" + file.getAbsolutePath()));
        sendBroadcast(scanIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only bitmaps generated locally from the parameter string are recycled; a bitmap obtained
        // through the URL load is left untouched.
        if (TextUtils.isEmpty(wxscanUrl) && wxscanBitmap != null && !wxscanBitmap.isRecycled()) {
            wxscanBitmap.recycle();
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        if (requestCode == 1006) {
            // Once the permission is granted, the save-and-open step that submit started
            // continues.
            gotoWeChatForRecharge();
        }
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }
}
