/*
 * Collects photos of the front and back of an ID card. Each image view opens a choice between the
 * camera and the album, and runtime permissions are checked first. imgIndex carries the chosen
 * side through the dialog and the permission callback. onActivityResult routes each result by
 * request code, shrinks the image with createThumbnail, stores its path in slot 0 or 1 of
 * mPhotoLocation and previews it with setupImage. Submit is enabled only when both slots hold a
 * path; it forwards the holder name and paths to DrawMoneyBankCardActivity.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.Md5Digest;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.FilePathUtil;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DrawMoneyIDCardActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {

    /**
     * These side selectors double as camera request codes: openCameraForPhoto passes the side
     * value straight to startActivityForResult, so they must stay equal to REQUEST_CAMERA_IMAGE_1
     * and REQUEST_CAMERA_IMAGE_2.
     */
    private static final int FROM_IMAGE_1 = 1;
    private static final int FROM_IMAGE_2 = 2;

    private ImageView mIDCardPositive;
    private ImageView mIDCardReverse;
    private Button mIDCardSubmit;

    private static final String DEFAULT_DIR = "/data/com.lormevio.lottery/";
    /**
     * Longest edge, in pixels, that createThumbnail samples down toward before it re-encodes as
     * JPEG.
     */
    private static final int UPLOAD_FILE_RESOLUTION_LIMIT = 512;
    /**
     * 204800 bytes. createThumbnail returns files at or below this size unchanged, and re-encodes
     * larger ones until the JPEG fits.
     */
    private static final int UPLOAD_FILE_SIZE_LIMIT = 200 * 1024;

    /**
     * Passed to the camera app as MediaStore.EXTRA_SIZE_LIMIT (5 MiB).
     */
    private static final long MAX_PHOTO_SIZE = 5 * 1024 * 1024;

    private static final int BYTE_TO_KB_FACTOR = 1024;

    /**
     * Slot 0 holds the front image path and slot 1 the back; only these two indices are written
     * here. The whole array is sent on as the "photoLocation" extra.
     */
    private String[] mPhotoLocation = new String[3];

    /**
     * Side chosen by the last image tap. It is read after the picker dialog and again in
     * requestSuccess, once permission is granted.
     */
    private int imgIndex;

    private String hosterName;

    private static final int REQUEST_CAMERA_IMAGE_1 = 1;
    private static final int REQUEST_CAMERA_IMAGE_2 = 2;

    private static final int REQUEST_ALBUM_IMAGE_1 = 3;
    private static final int REQUEST_ALBUM_IMAGE_2 = 4;

    private View idCardPositiveHint;
    private View idCardReverseHint;



    /**
     * Thumbnail file names, rebuilt on each result; the camera path derives them from an MD5 of
     * the photo name, the album path from a timestamp.
     */
    private String FIRST_PHOTO_THUMBNAIL;
    private String SECOND_PHOTO_THUMBNAIL;

    /**
     * Camera capture file names in the external cache dir. They are created fresh per capture and
     * kept in saved state.
     */
    private String FIRST_PHOTO_NAME;

    private String SECOND_PHOTO_NAME;

    /**
     * Produces the timestamp suffix appended to capture and album thumbnail names.
     */
    SimpleDateFormat format;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,R.anim.hold,R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_drawmoney_idcard);
        mStackManager.pushActivity(this);
        format = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss");
        // Restoring the capture names lets a camera result delivered after this activity is
        // recreated still find its file in dealCameraResult.
        if (savedInstanceState != null) {
            FIRST_PHOTO_NAME = savedInstanceState.getString("firstPhotoName");
            SECOND_PHOTO_NAME = savedInstanceState.getString("secondPhotoName");
        }
        dealIntent(getIntent());
        initViews();
        setPremissionBack(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("firstPhotoName", FIRST_PHOTO_NAME);
        outState.putString("secondPhotoName", SECOND_PHOTO_NAME);
    }

    private void dealIntent(Intent intent) {
        hosterName = intent.getStringExtra("hosterName");
    }

    private void initViews() {

        TextView centerLabel = (TextView) findViewById(R.id.label_center);
        centerLabel.setOnClickListener(this);
        String title = getString(R.string.drawmoney_idcard_title);
        Spannable textSpan = new SpannableString(title);
        // The first four characters get the main title style and the rest the subtitle style, so
        // the title string must have at least four characters or setSpan throws.
        textSpan.setSpan(new TextAppearanceSpan(this, R.style.head_maintitle_text), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new TextAppearanceSpan(this, R.style.head_subtitle_text), 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabel.setText(textSpan);


        TextView hintView = (TextView) findViewById(R.id.tikuan_idcard_hint);
        if(!TextUtils.isEmpty(hosterName)) {
            // Masks the first character of the holder name, e.g. "ABC" becomes "*BC", before it is
            // inserted into the hint text.
            String hosterName2 = "*"+ hosterName.substring(1);
            hintView.setText(String.format(getString(R.string.drawmoney_idcard_hint), hosterName2));
        }

        mIDCardPositive = (ImageView) findViewById(R.id.tikuan_idcard_positive_src);
        mIDCardPositive.setOnClickListener(this);

        mIDCardReverse = (ImageView) findViewById(R.id.tikuan_idcard_reverse_src);
        mIDCardReverse.setOnClickListener(this);
        idCardPositiveHint = findViewById(R.id.tikuan_idcard_positive_hint);
        idCardReverseHint =  findViewById(R.id.tikuan_idcard_reverse_hint);

        mIDCardSubmit = (Button) findViewById(R.id.tikuan_idcard_submit);
        mIDCardSubmit.setOnClickListener(this);
        // Starts disabled; updateSubmitEnabled turns it on once both slots are filled.
        mIDCardSubmit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.tikuan_idcard_submit:
                // Submit is also gated here, naming whichever side is still missing.
                if (mPhotoLocation[0] == null) {
                    showToast("请添加身份证正面照片");
                } else if (mPhotoLocation[1] == null) {
                    showToast("请添加身份证反面面照片");
                } else {
                    gotoSubmitBankCardPage();
                }
                break;
            case R.id.tikuan_idcard_positive_src:
                imgIndex = FROM_IMAGE_1;
                showSelectPictureDialog();
                break;
            case R.id.tikuan_idcard_reverse_src:
                imgIndex = FROM_IMAGE_2;
                showSelectPictureDialog();
                break;
        }
    }

    private void gotoSubmitBankCardPage() {
        Intent intent = new Intent();
        intent.setClass(this, DrawMoneyBankCardActivity.class);
        intent.putExtra("hosterName", hosterName);
        intent.putExtra("photoLocation", mPhotoLocation);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick(){
        mStackManager.popActivity(this);
    }

    private void showSelectPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍照", "从手机相册里选取"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item index: 0 is take photo, 1 is pick from album.
                checkPermissions(which);
            }
        });
        builder.show();
    }

    /**
     * On devices needing runtime permissions, a non-empty denied list triggers a request with code
     * 1002 (camera) or 1004 (storage); requestSuccess maps those codes back to the same action.
     * Otherwise the chosen action runs at once.
     */
    private void checkPermissions(int which){
        if(PermissionChecker.isRuntimePermissionRequired()) {
            if (which == 0) {
                List<String> permissions = findDeniedPermissions(Manifest.permission.CAMERA);
                if(permissions.size()>0){
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1002);
                }else {
                    openCameraForPhoto(imgIndex);
                }
            } else {
                List<String> permissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissions.size()>0){
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1004);
                }else {
                    openAlbumForPhoto(imgIndex);
                }
            }
        }else {
            if (which == 0) {
                openCameraForPhoto(imgIndex);
            } else {
                openAlbumForPhoto(imgIndex);
            }
        }
    }

    protected void openAlbumForPhoto(int imageNo) {
        // Album codes 3 and 4 differ from camera codes 1 and 2, so onActivityResult can tell the
        // source and side apart.
        int album_request_code = imageNo == FROM_IMAGE_1 ? REQUEST_ALBUM_IMAGE_1 : REQUEST_ALBUM_IMAGE_2;

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");
        // Checking that some activity handles the intent avoids ActivityNotFoundException when no
        // gallery app is installed.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, album_request_code);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    protected void openCameraForPhoto(int imageNo) {
        int camera_request_code = 0;

        // Any value other than FROM_IMAGE_1 is treated as side 2.
        imageNo = imageNo == FROM_IMAGE_1 ? 1 : 2;

        camera_request_code = imageNo;
       // A new timestamped name per capture means each retake writes a new file and, through the
       // MD5, gets a new thumbnail name.
       if (imageNo == FROM_IMAGE_1){
           FIRST_PHOTO_NAME = "first_" + format.format(new Date()) + ".jpg";
       }else if (imageNo == FROM_IMAGE_2){
           SECOND_PHOTO_NAME = "second_" + format.format(new Date()) + ".jpg";
       }
        String FILE_NAME = imageNo == FROM_IMAGE_1 ? FIRST_PHOTO_NAME : SECOND_PHOTO_NAME;
        String sdStatus = Environment.getExternalStorageState();
        Logger2.log("sd card status=" + sdStatus);

        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            showToast("无法访问SD卡");
        } else {
            // The photo goes to the external cache dir; dealCameraResult builds the same path from
            // the stored name.
            File file = new File(getExternalCacheDir(),FILE_NAME);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent();
            Uri uri = null;
            // When required, a content URI from FileProvider with a read grant is used instead of
            // a file URI; the authority must match a provider declared for the app.
            if (PermissionChecker.isFileProviderRequired()) {
                uri = FileProvider.getUriForFile(this, "com.lormevio.lottery.kuaithree.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, MAX_PHOTO_SIZE);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, camera_request_code);
            } else {
                showToast("手机中未安装拍照应用.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored, so a slot keeps any photo it already had.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_IMAGE_1://相机拍照：1
                    dealCameraResult(intent, requestCode);
                    break;
                case REQUEST_CAMERA_IMAGE_2://相机拍照：2
                    dealCameraResult(intent, requestCode);
                    break;
                case REQUEST_ALBUM_IMAGE_1://相册图片：1
                    dealAlbumResult(intent, requestCode);
                    break;
                case REQUEST_ALBUM_IMAGE_2://相册图片：2
                    dealAlbumResult(intent, requestCode);
                    break;
                default:
                    break;

            }
            updateSubmitEnabled();
        }
    }

    private void updateSubmitEnabled() {
        if (mPhotoLocation[0] != null &&  mPhotoLocation[1] != null) {
            mIDCardSubmit.setEnabled(true);
        } else {
            mIDCardSubmit.setEnabled(false);
        }
    }

    /**
     * Picks the slot, preview view and hint from the request code. With no returned intent, or an
     * intent without data, it reads the capture file by its saved name. Otherwise it resolves the
     * returned URI to a path through FilePathUtil. In both branches the image goes through
     * createThumbnail, is stored in the slot and is previewed.
     */
    private void dealCameraResult(Intent intent, int requestCode) {
        //1.返回的data为空,拼接图片存储路径,压缩图片,显示压缩后的图片
        //2.返回的data不为空,根据返回值data,定位到文件存储位置,压缩图片,显示压缩后的图片
        String path = null;
        int imgNo = 0;
        ImageView mImageView = null;
        View tipsHint = null;
        String thumbName = null;
        switch (requestCode) {
            case REQUEST_CAMERA_IMAGE_1:
                path = FIRST_PHOTO_NAME;
                FIRST_PHOTO_THUMBNAIL = "identity" + "_1_"+ Md5Digest.digestHex(FIRST_PHOTO_NAME)
                        + ".jpg";
                thumbName = FIRST_PHOTO_THUMBNAIL;
                imgNo = 0;
                mImageView = mIDCardPositive;
                tipsHint = idCardPositiveHint;
                break;
            case REQUEST_CAMERA_IMAGE_2:
                path = SECOND_PHOTO_NAME;
                SECOND_PHOTO_THUMBNAIL = "identity" +"_2_"+Md5Digest.digestHex(SECOND_PHOTO_NAME)
                        + ".jpg";
                thumbName = SECOND_PHOTO_THUMBNAIL;
                imgNo = 1;
                mImageView = mIDCardReverse;
                tipsHint = idCardReverseHint;
                break;
        }
        // Missing capture files show a toast and return before the slot is touched.
        if (intent == null) {

            String filePath = null;
            File file = new File(getExternalCacheDir(),path);
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                showToast("获取照片失败");
                return;
            }
            String path2 = createThumbnail(filePath,thumbName);
            // createThumbnail may return null, which empties this slot and keeps submit disabled.
            mPhotoLocation[imgNo] = path2;
            setupImage(path2, mImageView,tipsHint);
            Logger2.log("照片保存地址 = " + path2);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String photoLocation = FilePathUtil.getPath(this, uri);
                if (photoLocation == null) {
                    showToast("获取图片失败");
                } else {
                    switch (requestCode) {
                        case REQUEST_CAMERA_IMAGE_1:
                            FIRST_PHOTO_THUMBNAIL = "identity" + "_1_"+ Md5Digest.digestHex(FIRST_PHOTO_NAME)
                                    + ".jpg";
                            thumbName = FIRST_PHOTO_THUMBNAIL;
                            imgNo = 0;
                            mImageView = mIDCardPositive;
                            tipsHint = idCardPositiveHint;
                            break;
                        case REQUEST_CAMERA_IMAGE_2:
                            SECOND_PHOTO_THUMBNAIL = "identity" + "_2_" + Md5Digest.digestHex(SECOND_PHOTO_NAME)
                                    + ".jpg";
                            thumbName = SECOND_PHOTO_THUMBNAIL;
                            imgNo = 1;
                            mImageView = mIDCardReverse;
                            tipsHint = idCardReverseHint;
                            break;
                    }
                    String path2 = createThumbnail(photoLocation,thumbName);
                    mPhotoLocation[imgNo] = path2;
                    setupImage(path2, mImageView,tipsHint);
                    Logger2.log("照片保存地址 = " + path2);
                }
            } else {

                String filePath = null;
                File file = new File(getExternalCacheDir(),path);
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                } else {
                    showToast("获取照片失败");
                    return;
                }
                String path2 = createThumbnail(filePath,thumbName);
                mPhotoLocation[imgNo] = path2;
                setupImage(path2, mImageView,tipsHint);
                Logger2.log("照片保存地址 = " + path2);
            }


        }
    }

    /**
     * Resolves the picked URI to a file path, names the thumbnail by side and current time, then
     * shrinks, stores and previews it like the camera path.
     */
    private void dealAlbumResult(Intent intent, int requestCode) {
        //1.根据返回值data,定位图片位置
        //2.根据图片位置,压缩图片
        //3.显示压缩后的图片
        Uri uri = intent.getData();
        if (uri != null) {
            String photoLocation = FilePathUtil.getPath(this, uri);
            if (photoLocation == null) {
                showToast("获取图片失败");
            } else {
                int imgNo = 0;
                ImageView mImageView = null;
                String thumbName = null;
                View tipsHint = null;
                switch (requestCode) {
                    case REQUEST_ALBUM_IMAGE_1:
                        FIRST_PHOTO_THUMBNAIL = "identity" + "_1_" + format.format(new Date())
                                        + ".jpg";
                        thumbName = FIRST_PHOTO_THUMBNAIL;
                        imgNo = 0;
                        tipsHint = idCardPositiveHint;
                        mImageView = mIDCardPositive;
                        break;
                    case REQUEST_ALBUM_IMAGE_2:
                        SECOND_PHOTO_THUMBNAIL = "identity"+"_2_" + format.format(new Date())
                                        + ".jpg";
                        thumbName = SECOND_PHOTO_THUMBNAIL;
                        imgNo = 1;
                        tipsHint = idCardReverseHint;
                        mImageView = mIDCardReverse;
                        break;
                }
                // A small picked file is returned as-is, so the slot can point at the original
                // gallery file, not a copy.
                String path = createThumbnail(photoLocation,thumbName);
                mPhotoLocation[imgNo] = path;
                setupImage(path, mImageView,tipsHint);
                Logger2.log("照片保存地址 = " + path);
            }

        } else {
            showToast("获取照片失败");
        }
    }

    /**
     * Decodes bounds first, then decodes with an integer sample size. Sampling happens only when
     * both edges exceed the target, and min keeps both edges at least the target size. E.g.
     * 2048x1536 against a 300x200 target gives 6 and 7, so inSampleSize is 6. The hint view is
     * hidden whatever the decode result.
     */
    private void setupImage(String path, ImageView imageView,View view) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        int sourceW = newOpts.outWidth;
        int sourceH = newOpts.outHeight;
        int targeW = getResources().getDimensionPixelSize(R.dimen.identity_photo_width_new);
        int targeH = getResources().getDimensionPixelSize(R.dimen.identity_photo_height_new);
        if (sourceW > targeW && sourceH > targeH) {
            int wRatio = sourceW / targeW;
            int hRatio = sourceH / targeH;
            newOpts.inSampleSize = Math.min(wRatio, hRatio);
        }else{
            newOpts.inSampleSize = 1;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path,newOpts);
        imageView.setImageBitmap(bmp);
        view.setVisibility(View.GONE);
    }


    /**
     * Writes a reduced JPEG of a large image into the internal cache dir under fileName and
     * returns its absolute path. Files at or below the size limit come back unchanged. It returns
     * null when the bitmap cannot be decoded.
     */
    private String createThumbnail(String fileLocation, String fileName) {
        File originFile = new File(fileLocation);
        long fileSize = originFile.length();
        if (fileSize <= UPLOAD_FILE_SIZE_LIMIT) {
            return fileLocation;
        }
        Logger2.log("原始文件 = " + fileLocation + ",尺寸 =" + fileSize / BYTE_TO_KB_FACTOR + " kb");
        if (fileSize == 0) {
            return null;
        }

        // An existing file of the same name is reused, and the FileOutputStream below truncates
        // it, so a retake overwrites the previous thumbnail.
        File newFile = new File(getCacheDir(), fileName);
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (newFile == null) {
            return null;
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileLocation, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        // Sample size is the larger of the two ceil ratios. E.g. 3000x4000 gives ceil(5.86)=6 and
        // ceil(7.81)=8, so 8, and height 4000 decodes to 500. The decoder may round this down to a
        // power of two.
        options.inSampleSize = (int) Math.max(Math.ceil(1f * imgWidth / UPLOAD_FILE_RESOLUTION_LIMIT),
                Math.ceil(1f * imgHeight / UPLOAD_FILE_RESOLUTION_LIMIT));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(fileLocation, options);
        // On decode failure the opened stream is closed and null is returned, leaving the slot
        // empty.
        if (bitmap == null) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        int compressFactor = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressFactor, byteArrayOutputStream);//将压缩后的图片保存在ByteArrayOutputStream中
        byte[] compressedData = byteArrayOutputStream.toByteArray();
        int compressedSize = compressedData.length;
        // Quality steps down by 10 from 100. E.g. 350 KB at 100 and 230 KB at 90 stops at 80 if
        // that gives 180 KB, the first quality at or under the limit.
        while (compressedSize > UPLOAD_FILE_SIZE_LIMIT) {//当文件大小大于SIZE_LIMIT时循环压缩
            compressFactor -= 10;
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressFactor, byteArrayOutputStream);
            compressedData = byteArrayOutputStream.toByteArray();
            compressedSize = compressedData.length;
        }

        try {
            outputStream.write(compressedData);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bitmap is recycled only after its bytes are written, since compress needs live pixel
        // data.
        bitmap.recycle();

        return newFile.getAbsolutePath();
    }

    @Override
    public void requestSuccess(int requestCose) {
        if (requestCose == 1002) {
            openCameraForPhoto(imgIndex);
        } else if (requestCose == 1004) {
            openAlbumForPhoto(imgIndex);
        }
    }

    @Override
    public void repeatRequestPremission(int requestCose) {

    }
}
