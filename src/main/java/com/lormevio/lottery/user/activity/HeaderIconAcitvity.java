/*
 * Shows the signed-in user's avatar, name and points, fetches the avatar's review state from the
 * server, and lets the user replace the avatar with a camera shot or a gallery image. onCreate
 * fills the views from intent extras, then loadHeaderState starts a request; mHandler receives the
 * reply and passes it to dealUserIconInfo, which sets the review status and whether the avatar may
 * be changed. A tap on the avatar branches on that state. The replacement path runs
 * checkPermissions, the camera or gallery, startPhotoZoom for a square crop, createThumbnail to
 * shrink the crop, and then HeaderIconSubmitActivity. The temporary photo and crop file names are
 * kept in fields that are saved and restored with the instance state, because the activity can be
 * recreated while the external camera or crop screen is open.
 */
package com.lormevio.lottery.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.Md5Digest;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.JifenDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.center.UserCenterIconInfo;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.net.CodeDescRequest;
import com.lormevio.net.UserInfoRunnable;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UriPathResolver;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title, avatar and points views, and as the permission
 * callback that onCreate registers through setPremissionBack.
 */
public class HeaderIconAcitvity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {
    private static final String TAG = "HeaderIconAcitvity";
    /**
     * 上传拍照
     **/
    //拍照
    private final static int CAMERA_RESULT = 1001;
    //选择照片
    private final static int PHOTO_RESULT = 1002;
    //裁剪完毕
    private final static int CAOP_RESULT = 1003;


    private final static String DEFAULT_DIR = "/data/com.lormevio.lottery/";

    private ImageView headericon;
    private TextView username;
    private TextView icondetail;
    private TextView jifenPoint;

    /**
     * UPLOADICON is the request code for the submit screen. UPLOADICON_SUCCESS and UPLOADICON_FAIL
     * are compared against the resultCode that onActivityResult receives.
     */
    private final int UPLOADICON = 1004;
    private final int UPLOADICON_SUCCESS = 1005;
    private final int UPLOADICON_FAIL = 1006;
    /**
     * Name, relative to the external cache directory, of the file the crop screen writes to.
     * startPhotoZoom sets it, the CAOP_RESULT branch reads it, and the instance state keeps it
     * across recreation.
     */
    private String tempimageurl = null;


    /**
     * 拍照/相册选择弹窗
     **/
    private CustomBottomPopupWindow mCameraAndPhotoChouse;
    /**
     * 头像地址
     **/
    private String mIconUrl;

    /**
     * Kept so that loadHeaderState can skip starting a second request while the previous one is
     * still alive.
     */
    private UserInfoRunnable runnable;
    /**
     * 控制是否可以设置头像
     **/
    private boolean isCanNextStep;
    /**
     * Server-supplied explanation of the review state, shown in the avatar-tap dialogs.
     * dealUserIconInfo substitutes a fixed text when the reply has none.
     */
    private String rowDesc;

    //图片审核状态
    private int mAuditStatus = -1;
    private static final String GUIDE_USER_HEADER_ICON = "guide_user_header_icon";

    /**
     * User preference store obtained in initData. It holds both the first-tap flag and the
     * guide-overlay flag.
     */
    private SharedPreferences sp;
    /**
     * 是否被引导点击过.-首次点击头像提示
     **/
    private boolean isShowFirstMsg;

    private View mUserHeaderStub;
    private String mPoint;

    /**
     * Last failure text set by mHandler. It is shown when the avatar is tapped before any review
     * status has arrived.
     */
    private String errorMsg;
    private ImageOptions defaultOptions;

    private View imageviewcontainer;

    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_header_icon);
        appName = getString(R.string.app_name);
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
        // The saved file names are restored before any onActivityResult delivery, so a recreated
        // activity can still find the camera or crop output. initData runs before guideUserHeader
        // because initData assigns sp.
        setPremissionBack(this);
        if (savedInstanceState != null) {
            photo_name_temp = savedInstanceState.getString("photoNameTemp");
            tempimageurl = savedInstanceState.getString("tempImageUrl");
        }
        init();
        initData();
        // Passing true shows the progress indicator on the first load. The reload that follows
        // rejection feedback passes false.
        loadHeaderState(true);
        guideUserHeader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both names must survive recreation, because the external camera or crop app may run
        // while this activity is destroyed.
        outState.putString("photoNameTemp", photo_name_temp);
        outState.putString("tempImageUrl", tempimageurl);
    }

    private void init() {
        TextView labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setText(R.string.new_user_center);
        labelCenter.setOnClickListener(this);
        headericon = (ImageView) findViewById(R.id.header_icon_imageview);
        imageviewcontainer = findViewById(R.id.header_icon_imageview_container);
        imageviewcontainer.setOnClickListener(this);

        username = (TextView) findViewById(R.id.header_icon_username);
        icondetail = (TextView) findViewById(R.id.header_icon_iv_detail);
        jifenPoint = (TextView) findViewById(R.id.header_icon_jifen);
        String userName = AppConfig.getInstance(this).getUserName();
        // The name is set only when it is non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(userName)) {
            username.setText(userName);
        }
        //积分
        View jifen = findViewById(R.id.header_icon_jifen_container);
        jifen.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //加载本地又先
            mIconUrl = intent.getStringExtra("header_icon_url");
            // Shows the URL passed by the caller so the screen has an avatar before the server
            // reply, which dealUserIconInfo may replace.
            ImageLoaderUtil.loadImage(headericon, mIconUrl, defaultOptions);
            //点击头像标志位
            sp = AppConfig.getInstance(this).getUserPrefs();
            // False until this user's first avatar tap, when onClick shows a one-time hint and
            // stores true.
            isShowFirstMsg = sp.getBoolean("USER_HEADER_ICON_FIRST_CLICK", false);
            //积分
            String jifen = intent.getStringExtra("jifen");
            // A missing or empty points extra is displayed as "0".
            if (TextUtils.isEmpty(jifen)) {
                mPoint = "0";
            } else {
                mPoint = jifen;
            }
            jifenPoint.setText(mPoint);
        }

    }


    /**
     * Applies a successful server reply. Flag "0" allows changing the avatar and "-1" blocks it;
     * any other flag leaves isCanNextStep unchanged. Status "0" (pending) and "2" (rejected) show
     * the detail label in grey or orange. "1" and "3" only store the status. An unknown status
     * hides the label and keeps the previous mAuditStatus.
     */
    private void dealUserIconInfo(UserCenterIconInfo infoBean) {
        if (null != infoBean) {
            if ("0".equals(infoBean.getFlag())) {
                isCanNextStep = true;
            } else if ("-1".equals(infoBean.getFlag())) {
                isCanNextStep = false;
            }

            // "0 -- 待审核，1 -- 审核通过，2--审核未通过",
            if ("0".equals(infoBean.getStatus())) {
                icondetail.setTextColor(Color.parseColor("#999999"));
                mAuditStatus = 0;
                icondetail.setVisibility(View.VISIBLE);
                icondetail.setText("审核中");
            } else if ("1".equals(infoBean.getStatus())) {
                mAuditStatus = 1;
            } else if ("2".equals(infoBean.getStatus())) {
                icondetail.setTextColor(Color.parseColor("#fe8060"));
                icondetail.setText("未通过审核");
                icondetail.setVisibility(View.VISIBLE);

                mAuditStatus = 2;
            } else if ("3".equals(infoBean.getStatus())) {
                mAuditStatus = 3;
                icondetail.setVisibility(View.GONE);
            } else {
                icondetail.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(infoBean.getIpoint())) {
                jifenPoint.setText(infoBean.getIpoint());
            }

            rowDesc = TextUtils.isEmpty(infoBean.getRowDesc()) ? "未获取描述数据" : infoBean.getRowDesc();

            // mIconUrl keeps its previous value when the reply's photo is empty or the literal
            // text "null", so ReferHeaderStatus still has a path to send.
            if (!TextUtils.isEmpty(infoBean.getUserphoto()) && !"null".equals(infoBean.getUserphoto())) {
                mIconUrl = infoBean.getUserphoto();
            }
            //是否允许点击更改头像
            imageviewcontainer.setEnabled(true);
            ImageLoaderUtil.loadImage(headericon, infoBean.getUserphoto(), defaultOptions);
        }
    }

    /**
     * 获取用户头像信息
     */
    private void loadHeaderState(boolean isShow) {
        // Without a network connection, the avatar tap is disabled and only a dialog is shown. The
        // progress indicator is made non-cancelable, so it stays until mHandler hides it when a
        // message arrives.
        if (Utility.isNetworkAvailable(this)) {
            if (isShow) {
                showLoadingProgress();
            }
            setProgressCancelable(false);
            String url = AppConfig.getInstance(this).getPersonalCenterUrl();
            // A new UserInfoRunnable is created only when there is none or the previous one has
            // stopped, so repeated calls do not start parallel requests. mHandler's case 176
            // expects its UserCenterIconInfo reply.
            if (runnable == null || !runnable.isRunning() || !runnable.isAlive()) {
                runnable = new UserInfoRunnable(this, this.mHandler, url);
                runnable.register2();
            }
        } else {
            imageviewcontainer.setEnabled(false);
            DialogUtils.showNoNetworkDialog(this);
        }
    }


    /**
     * 刷新上传头像状态
     */
    private void ReferHeaderStatus() {
        // Tells the server the user acknowledged the rejection, sending the current avatar path or
        // an empty string. On message 172, mHandler reloads the state without a progress
        // indicator.
        if (Utility.isNetworkAvailable(this)) {
            String url = AppConfig.getInstance(this).getRebackPhotoStatusUrl();
            HashMap<String, String> params = new HashMap<>();
            //清空文本
            icondetail.setText("");
            params.put("userImgPath", TextUtils.isEmpty(mIconUrl)?"":mIconUrl);
            //请求网络
            new CodeDescRequest(this, this.mHandler, url, params).register2();
        } else {
            DialogUtils.showNoNetworkDialog(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_RESULT) {
            try {
                // The camera writes to the file named by photo_name_temp in the cache directory.
                // Whether a photo was taken is therefore decided by the file existing, not by the
                // returned intent.
                File file = new File(getExternalCacheDir(), photo_name_temp);
                if (file.exists()) {
                    startPhotoZoom(Uri.fromFile(file));
                } else {
                    showToast("获取照片失败");
                    return;
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
                Logger2.error(TAG,"获取照片失败");
            }
        } else if (requestCode == PHOTO_RESULT) {
            // The gallery returns the chosen image as the intent's data URI, which goes straight
            // to cropping.
            if (data != null && data.getData() != null) {
                startPhotoZoom(data.getData());
            } else {
                showToast("获取图片失败");
                return;
            }
        } else if (requestCode == CAOP_RESULT) {
            if (data == null) {
                showToast("获取图片失败");
                return;
            }
            // createThumbnail returns either an absolute path inside the cache directory or, for a
            // small file, the bare name it was given; the contains check turns a bare name into a
            // full path. For example, a crop under 20 KB becomes the cache path plus its own name,
            // while a larger one becomes the cache path plus thumbnai_, an MD5 hex and .jpg.
            String imageurl = createThumbnail(tempimageurl);
            if (!TextUtils.isEmpty(imageurl)) {
                Intent intent = new Intent(this, HeaderIconSubmitActivity.class);

                //sd卡路径
                String storageRootPath = getExternalCacheDir() + File.separator;

                if (!imageurl.contains(storageRootPath)) {
                    imageurl = storageRootPath + imageurl;
                    intent.putExtra("imageurl", imageurl);
                } else {
                    //包含/storage/emulated/0/Android/data/com.lormevio.lottery/cache/
                    intent.putExtra("imageurl", imageurl);
                }
                startActivityForResult(intent, UPLOADICON);
            } else {
                showToast("获取图片失败");
            }

        }

        // Checked regardless of requestCode. Result code 1005 triggers a full reload with
        // progress, while 1006 is only logged.
        if (resultCode == UPLOADICON_SUCCESS) {
            //刷新状态
            loadHeaderState(true);
            Logger2.debug(TAG, "上传图片成功。要刷新数据。。");
        } else if (resultCode == UPLOADICON_FAIL) {
            Logger2.debug(TAG, "上传图片失败。。");
        }
    }

    /**
     * Shrinks the image at path, relative to the external cache directory, to at most
     * UPLOAD_FILE_SIZE_LIMIT bytes. A missing file gives null, and a file already within the limit
     * comes back as the same relative name. Otherwise a JPEG named from the MD5 of the path is
     * written and its absolute path returned; if that file already exists, it is reused without
     * recompressing.
     */
    public String createThumbnail(String path) {
        int maxLength = UPLOAD_FILE_SIZE_LIMIT;
        File compressedFile = new File(getExternalCacheDir(), path);
        if (!compressedFile.exists()) {
            return null;
        }
        ByteArrayOutputStream out = null;
        long length = compressedFile.length();
        if (length > maxLength) {

            Logger2.debug(TAG, "原始文件 = " + path + ",尺寸 =" + length / 1024 + " kb");
            String thumbnailName = PHOTO_THUMBNAIL + Md5Digest.digestHex(path) + ".jpg";
            if (length == 0) {
                return null;
            } else {
                File thumbnailFile = new File(getExternalCacheDir(), thumbnailName);
                if (thumbnailFile.exists()) {
                    return thumbnailFile.getAbsolutePath();
                }

                out = new ByteArrayOutputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions. The sample size is the larger
                // rounded-up ratio to 512: for a 1600x1200 image, ceil(3.125)=4 and ceil(2.34)=3,
                // so 4 is used and the bitmap decodes at about 400x300.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getExternalCacheDir() + File.separator + path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                float ratioX = width * 1f / UPLOAD_FILE_RESOLUTION_LIMIT;
                float ratioY = height * 1f / UPLOAD_FILE_RESOLUTION_LIMIT;
                int inSampleSize = (int) Math.max(Math.ceil(ratioX), Math.ceil(ratioY));
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(getExternalCacheDir() + File.separator + path, options);
                //调用这个方法压缩质量
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                int size = out.toByteArray().length;
                while (size > maxLength) {
                    out.reset();
                    quality -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    size = out.toByteArray().length;
                }
                OutputStream os = null;
                try {
                    // Failures to create the directory or the file are only logged. If the file
                    // still cannot be opened, the FileOutputStream raises an IOException, and the
                    // method then returns null.
                    File parentFile = thumbnailFile.getParentFile();
                    if (!parentFile.exists()) {
                        boolean dirsMakeResult = parentFile.mkdirs();
                        if (!dirsMakeResult) {
                            Logger2.error(TAG, "目录" + parentFile.getAbsolutePath() + "创建失败！");
                        }
                    }
                    boolean createResult = thumbnailFile.createNewFile();
                    if (!createResult) {
                        Logger2.error(TAG, "文件" + thumbnailFile.getAbsolutePath() + "创建失败！");
                    }
                    os = new FileOutputStream(thumbnailFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
                    bufferedOutputStream.write(out.toByteArray());
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    os.close();

                    // The bitmap is recycled on both the success path and the IOException path
                    // once its bytes are encoded.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    Logger2.error(TAG, e);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return null;
                } finally {
                    // Closes os again if an exception happened before the explicit close calls.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            Logger2.error(TAG, e);
                        }
                    }
                }
                return thumbnailFile.getAbsolutePath();
            }
        }

        return path;
    }

    /**
     * If a message arrives after the activity is destroyed or finishing, the handler is only
     * cleared, so no view or dialog is touched. Every other message first hides the loading
     * progress.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            // 隐藏进度
            hideLoadingProgress();
            // 处理消息
            switch (msg.what) {
                // Case 1 shows a dialog and case 2 shows a server error dialog with msg.arg1. Both
                // store a text in errorMsg for a later avatar tap.
                case 1:
                    DialogUtils.showChargeHosterDialog(HeaderIconAcitvity.this);
                    errorMsg = getString(R.string.dialog_content_retry);
                    break;
                case 2://服务器错误
                    errorMsg = getString(R.string.dialog_content_servererror);
                    DialogUtils.showServerErrorDialogWithCode(HeaderIconAcitvity.this, msg.arg1, null);
                    break;
                case 176:
                    Logger2.debug(TAG, "获取信息成功！");
                    if (msg.obj != null && msg.obj instanceof UserCenterIconInfo) {
                        UserCenterIconInfo infoBean = (UserCenterIconInfo) msg.obj;
                        // Code "0" means the reply is applied. Otherwise the server's desc, or a
                        // fixed fallback, is shown and kept in errorMsg.
                        if ("0".equals(infoBean.getCode())) {
                            dealUserIconInfo(infoBean);
                        } else {
                            String failText = infoBean.getDesc();
                            if (!TextUtils.isEmpty(failText)) {
                                errorMsg =failText;
                                showToast(failText);
                            } else {
                                showToast("获取用户头像信息出错");
                                errorMsg = "获取用户头像信息出错";
                            }

                        }
                    }
                    break;
                case 172:
                    Logger2.debug(TAG, "头像审核未通过用户点击 反馈成功");
                    //刷新节点信息
                    loadHeaderState(false);
                    break;
                case 173:
                    Logger2.debug(TAG, "头像审核未通过用户点击 反馈失败");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.header_icon_imageview_container:
                // A rejected avatar (status 2) shows the reason, and confirming sends feedback. If
                // changes are allowed, the first tap only shows a hint whose confirm opens the
                // picker, and later taps open the picker directly. Otherwise the review reason is
                // shown when a status is known, or the last error when mAuditStatus is still -1.
                if (mAuditStatus == 2) {
                    showTishiMessage(rowDesc, 2);
                } else if (isCanNextStep) {
                    if (!isShowFirstMsg) {
                        isShowFirstMsg = true;
                        // The in-memory flag is set before the asynchronous apply, so the next tap
                        // goes straight to the picker.
                        sp.edit().putBoolean("USER_HEADER_ICON_FIRST_CLICK", true).apply();
                        showTishiMessage(getString(R.string.new_first_click_header_icon_msg), 0);
                    } else {
                        //相机
                        showCameraAndPhoto();
                    }
                } else {

                    if (mAuditStatus != -1) {
                        //待审核
                        showTishiMessage(rowDesc, 3);
                    }else if(!TextUtils.isEmpty(errorMsg)){
                        //没获取到头像状态弹框提示
                        showTishiMessage(errorMsg, 3);
                    }
                    Logger2.debug(TAG, "审核状态。" + mAuditStatus);
                }
                break;
            case R.id.header_icon_iv_detail:
                if (mAuditStatus == 2) {
                    showTishiMessage(getString(R.string.new_header_cion_notpass_detail), 3);
                }
                break;
            case R.id.header_icon_jifen_container:
                gotoPointsPage();
                break;

        }
    }

    /**
     * Opens the points detail screen when the points row is tapped.
     */
    private void gotoPointsPage() {
        Intent intent = new Intent(this, JifenDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 消息弹窗
     *
     * @param message 消息内容
     */
    private void showTishiMessage(String message, final int type) {
        // type selects what the confirm button does: 2 sends rejection feedback and 0 opens the
        // picker. Any other value, such as the 3 used by onClick, triggers nothing more.
        DialogUtils.showDialogWithAction(this, "温馨提示", message, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type == 2 头像审核未通过
                if (type == 2) {
                    //头像反馈审核状态
                    ReferHeaderStatus();
                } else if (type == 0) {
                    showCameraAndPhoto();
                }
            }
        });
    }


    private void showCameraAndPhoto() {
        // The popup is built once and then reused. Item 0 is the camera and item 1 the gallery,
        // matching the position test in checkPermissions.
        if (mCameraAndPhotoChouse == null) {
            mCameraAndPhotoChouse = new CustomBottomPopupWindow(this).setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
                @Override
                public void onActionItemClickListener(CharSequence charSequence, int pos) {
                    checkPermissions(pos);
                }
            }, "拍照", "从相册里选取");
        }
        mCameraAndPhotoChouse.show();
    }


    private void checkPermissions(int cameraOrPhotoWhichView) {
        // On systems with runtime permissions, the camera needs CAMERA and is requested with code
        // PHOTO_RESULT, while the gallery needs WRITE_EXTERNAL_STORAGE and uses 1004.
        // requestSuccess maps those codes back to the same openers once the permission is granted.
        // Without runtime permissions, the opener runs directly.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            if (cameraOrPhotoWhichView == 0) {
                List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.CAMERA);
                if (deniedPermissions.size() > 0) {
                    String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                    ActivityCompat.requestPermissions(this, deniedPermissionArray, PHOTO_RESULT);
                } else {
                    openCameraForPhoto();
                }
            } else {
                List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (deniedPermissions.size() > 0) {
                    String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                    ActivityCompat.requestPermissions(this, deniedPermissionArray, 1004);
                } else {
                    openAlbumForPhoto();
                }
            }
        } else {
            if (cameraOrPhotoWhichView == 0) {
                openCameraForPhoto();
            } else {
                openAlbumForPhoto();
            }
        }
    }

    @Override
    public void repeatRequestPremission(int i) {

    }

    @Override
    public void requestSuccess(int i) {
        if (i == PHOTO_RESULT) {
            openCameraForPhoto();
        } else if (i == 1004) {
            openAlbumForPhoto();
        }
    }

    /**
     * Name of the camera output file in the external cache directory, timestamped to the second.
     * onSaveInstanceState saves it and onActivityResult reads it back.
     */
    private String photo_name_temp;

    /**
     * 相机 返回照片
     */
    protected void openCameraForPhoto() {
        photo_name_temp = "temp_" + new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg";
        File file = new File(getExternalCacheDir(), photo_name_temp);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent();
        Uri outUri;
        // Where a FileProvider is required, the camera app gets a content URI with a read grant;
        // otherwise it gets a plain file URI.
        if (!PermissionChecker.isFileProviderRequired()) {
            outUri = Uri.fromFile(file);
        } else {
            outUri = FileProvider.getUriForFile(this, "com.lormevio.lottery.kuaithree.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // The camera app receives a size limit of MAX_PHOTO_SIZE, which is 5 MB.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_PHOTO_SIZE);
        // resolveActivity checks that some app can handle the intent. Without this check,
        // startActivityForResult would throw on a device with no camera app.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_RESULT);
        } else {
            showToast("手机中未安装拍照应用.");
        }
    }

    /**
     * 相册 返回照片
     */
    protected void openAlbumForPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Same check as for the camera, covering a device with no gallery app.
        if (intent.resolveActivity(getPackageManager()) != null) {
            this.startActivityForResult(intent, PHOTO_RESULT);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    /**
     * 照片 跳转至裁剪页面
     */
    public void startPhotoZoom(Uri uri) {

        // The source is first turned into a file path so it can be wrapped again as a file or
        // FileProvider URI. Without a FileProvider, versions from KitKat up to before N get a file
        // URI, and other versions keep the original URI.
        String path = UriPathResolver.getPathFromUri(this, uri);
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (!PermissionChecker.isFileProviderRequired()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        } else {
            Uri outUri = FileProvider.getUriForFile(this, "com.lormevio.lottery.kuaithree.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outUri, "image/*");
        }
        // The crop goes to a new timestamped file in the cache directory instead of being returned
        // in the intent (return-data is false). onActivityResult finds that file through
        // tempimageurl. Aspect 1:1 and output 300x300 make a square image.
        tempimageurl = "temp__" + new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg";
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.parse("file://" + getExternalCacheDir() + File.separator + tempimageurl));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CAOP_RESULT);
    }

    /**
     * 从 Uri 获取图片文件路径
     */
    private String getFilePathFromUri(Uri uri) {
        String pat = null;

        Logger2.log("uri =" + uri.toString());
        String uriPath = uri.toString();
        if (uriPath.startsWith("file:///")) {
            int permission = getApplicationContext().checkCallingUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Logger2.log("permission = " + permission);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                pat = uriPath;
            } else {
                showToast("无法读取该文件夹图片，请选择其他图片");
            }

        } else {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                pat = cursor.getString(columnIndex);
                cursor.close();
            }
        }
        return pat;
    }

    private static final String PHOTO_THUMBNAIL = "thumbnai_";
    /**
     * createThumbnail caps upload files at 20480 bytes and divides each side by the rounded-up
     * ratio to 512 pixels.
     */
    private static final int UPLOAD_FILE_SIZE_LIMIT = 20 * 1024;// 20kb
    private static final int UPLOAD_FILE_RESOLUTION_LIMIT = 512;
    private static final int BYTE_TO_KB_FACTOR = 1024;
    private static final long MAX_PHOTO_SIZE = 5 * 1024 * 1024;

    private void guideUserHeader() {
        // The guide overlay is inflated only while the stored flag is true, which is the default
        // for a user who has never dismissed it. Tapping the overlay hides it and stores false, so
        // it is not shown on later visits. Because a ViewStub can be inflated only once,
        // mUserHeaderStub is checked first.
        boolean guideUserHeader = sp.getBoolean(GUIDE_USER_HEADER_ICON, true);
        if (guideUserHeader) {
            Logger2.debug(TAG, "初始化进入，用户头像设置需要显示引导页...");
            if (mUserHeaderStub == null) {
                mUserHeaderStub = (((ViewStub) findViewById(R.id.viewstub_userheader_icon)).inflate());
                if (mUserHeaderStub != null) {
                    mUserHeaderStub.findViewById(R.id.viewstub_userheader_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUserHeaderStub.setVisibility(View.GONE);
                            sp.edit().putBoolean(GUIDE_USER_HEADER_ICON, false).apply();
                            Logger2.debug(TAG, "用户操作，用户头像设置引导标记置为false...");
                        }
                    });
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed so its window does not outlive the activity,
        // and the reference is then dropped.
        if (mCameraAndPhotoChouse != null && mCameraAndPhotoChouse.isShowing()) {
            mCameraAndPhotoChouse.dismiss();
        }
        mCameraAndPhotoChouse = null;
    }
}
