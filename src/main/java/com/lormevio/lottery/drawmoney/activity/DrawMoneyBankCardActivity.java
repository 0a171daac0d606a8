/*
 * Lets the user supply a photo of the front of a bank card, taken with the camera or picked from
 * the gallery. It then previews the photo and passes it to DrawMoneyBindingActivity, together with
 * the hosterName and the photo-path array from the launching intent. Tapping the card image opens
 * a source dialog, and checkPermissions either requests a missing runtime permission
 * (requestSuccess then resumes the same source) or launches the picker. onActivityResult routes
 * the result through dealCameraResult or dealAlbumResult, which shrink the picture with
 * createThumbnail, store the path in index 2 of mPhotoLocation and draw it with setupImage, after
 * which updateSubmitEnabled unlocks the submit button. FIRST_PHOTO_NAME links the camera launch to
 * its result and is kept across activity recreation through the saved instance state.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DrawMoneyBankCardActivity extends BaseActivity implements OnClickListener,PremissionCallbackListerner {

	/** 照相 */
	private static final int REQUEST_CAMERA_IMAGE = 0x01;

	/** 本地相册 */
	private static final int REQUEST_ALBUM_IMAGE = 0x03;

	/** 表示将照片转换为kb */
	private static final int BYTE_TO_KB_FACTOR = 1024;

	/** 上传的照片大小限制，单位bytes. */
	private static final long MAX_PHOTO_SIZE = 5242880;
	/** 图片最大边限制 */
	private static final int UPLOAD_FILE_RESOLUTION_LIMIT = 512;

	/** 上传照片0.2M */
	private static final int UPLOAD_FILE_SIZE_LIMIT = 200 * BYTE_TO_KB_FACTOR;

	private String hosterName;
	/**
	 * Replaced in dealIntent by the array from the launching intent; this screen only reads and
	 * writes index 2, the bank card photo path, and forwards the whole array, so the other entries
	 * from the intent travel along unchanged.
	 */
	private String[] mPhotoLocation = new String[3];

	/** 第一次拍照的文件名称 */
	private String FIRST_PHOTO_NAME;
	/** 保存第一次拍照的缩略图的头前缀 */
	private String FIRST_PHOTO_THUMBNAIL = "thumbnai_";

	private ImageView mBankCardPositive;
	private View bankCardPositiveHint;
	private Button mBankCardSubmit;

	/** 默认目录 */
	private static final String DEFAULT_DIR = "/data/com.lormevio.lottery/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_drawmoney_bankcard);
		mStackManager.pushActivity(this);
		dealIntent(getIntent());
		if (savedInstanceState != null) {
			// The camera writes into a file named before it was launched; if the activity was
			// recreated while the camera was open, this restored name is what lets
			// dealCameraResult find that file.
			FIRST_PHOTO_NAME = savedInstanceState.getString("firstPhotoName");
		}
		initViews();

		setPremissionBack(this);

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("firstPhotoName", FIRST_PHOTO_NAME);
	}

	private void dealIntent(Intent intent){
		hosterName = intent.getStringExtra("hosterName");
		mPhotoLocation = intent.getStringArrayExtra("photoLocation");
	}

	private void initViews() {
		TextView mGoBack = (TextView) findViewById(R.id.label_center);
		mGoBack.setOnClickListener(this);
		
		String txt = getString(R.string.drawmoney_bankcard_title);
		Spannable span = new SpannableString(txt);
		// The first four characters of the title get the main-title style and the rest get the
		// subtitle style, so the string resource needs at least four characters.
		span.setSpan(new TextAppearanceSpan(this, R.style.head_maintitle_text), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new TextAppearanceSpan(this, R.style.head_subtitle_text), 4, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mGoBack.setText(span);

		// 第一张照片
		mBankCardPositive = (ImageView) findViewById(R.id.tikuan_bankcard_positive_src);
		mBankCardPositive.setOnClickListener(this);
		bankCardPositiveHint = findViewById(R.id.tikuan_bankcard_positive_hint);

		mBankCardSubmit = (Button) findViewById(R.id.tikuan_bankcard_submit);
		mBankCardSubmit.setOnClickListener(this);
		// Starts disabled; updateSubmitEnabled turns it on only after an activity result has put a
		// path into index 2.
		mBankCardSubmit.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tikuan_bankcard_positive_src:
			showSelectPictureDialog();
			break;
		case R.id.tikuan_bankcard_submit:
			// Index 2 is the only slot this screen fills; without it the user gets a toast asking
			// for the front photo of the card instead of moving on.
			if(mPhotoLocation[2] == null){
				showToast("请添加银行卡正面照片");
			} else {
				gotoBankCardModifyPage();
			}
			break;
		case R.id.label_center:
			onBackClick();
			break;
		}
	}

	/**
	 * <br/>功能：进入银行卡信息修改页面<br/>
	 * 简述：<br/>
	 * 使用方法：<br/>
	 * 备注：
	 */
	private void gotoBankCardModifyPage(){
        Intent intent = new Intent();
		intent.setClass(this, DrawMoneyBindingActivity.class);
		// The whole path array goes along with type 1 and hosterName, including the newly set
		// index 2.
		intent.putExtra("type", 1);
		intent.putExtra("hosterName", hosterName);
		intent.putExtra("photoLocation", mPhotoLocation);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Shared by the header label and the system back key, so both leave through the same stack
	 * manager that onCreate pushed this activity onto.
	 */
	private void onBackClick() {
		mStackManager.popActivity(this);
	}

	/**
	 * <br/>
	 * 功能：弹出上传照片的提示Dialog<br/>
	 * 使用方法：showSelectPictureDialog()<br/>
	 * 备注：
	 */
	private void showSelectPictureDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setItems(new String[] { "拍照", "从手机相册里选取" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's position: 0 for taking a photo, 1 for choosing from
				// the album.
				checkPermissions(which);

			}
		});
		alertDialog.show();

	}

	/**
	 * which==0 照相  其余 图库
	 */
	private void checkPermissions(int which) {
		// Where runtime permissions apply, only the permissions still denied are requested, under
		// code 1002 for the camera or 1004 for storage; requestSuccess maps those same codes back
		// to the matching opener once they are granted. Otherwise the chosen source opens
		// directly.
		if (PermissionChecker.isRuntimePermissionRequired()) {
			if(which==0){
				List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.CAMERA);
				if(deniedPermissions.size()>0)
					ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1002);
				else
					openCameraForPhoto();
			} else {
				List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(deniedPermissions.size()>0)
					ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1004);
				else
					openAlbumForPhoto();
			}
		} else {
			if(which==0){
				openCameraForPhoto();
			} else {
				openAlbumForPhoto();
			}
		}
	}

	/**
	 * <br/>
	 * 功能：从相册中选取<br/>
	 * 使用方法：openAlbumForPhoto()<br/>
	 * 备注：
	 */
	protected void openAlbumForPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Starting an intent that no app can handle throws ActivityNotFoundException, so the
		// resolve check turns that case into a toast.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_ALBUM_IMAGE);
		} else {
			showToast("手机中未安装相册应用");
		}

	}

	/**
	 * <br/>
	 * 功能：打开相机拍照<br/>
	 * 使用方法：openCameraForPhoto()<br/>
	 * 备注：
	 */
	protected void openCameraForPhoto() {
		// The pattern begins with an underscore, giving names like temp__yyyy_MM_dd_HH_mm_ss.jpg
		// with a double underscore; two shots within the same second reuse the same file name.
		String timeStr = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss").format(new Date());
		FIRST_PHOTO_NAME = "temp_" + timeStr + ".jpg";
		String fileName = FIRST_PHOTO_NAME;
		File file = new File(getExternalCacheDir(), fileName);
		// The external cache directory is created if needed before the camera app is asked to
		// write there.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent();
		Uri uri;
		// A FileProvider content URI with a read grant is used where isFileProviderRequired says
		// so; elsewhere a plain file URI is handed to the camera app.
		if(PermissionChecker.isFileProviderRequired()){
			uri = FileProvider.getUriForFile(
					DrawMoneyBankCardActivity.this,
					"com.lormevio.lottery.kuaithree.fileprovider",
					file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 5242880 bytes is 5 × 1024 × 1024, a 5 MB cap offered to the camera app.
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_PHOTO_SIZE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
		} else {
			showToast("手机中未安装拍照应用.");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling, leaving any earlier photo and the button
		// state as they were.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CAMERA_IMAGE:
				dealCameraResult(data);
				break;
			case REQUEST_ALBUM_IMAGE:
				dealAlbumResult(data);
				break;
			}
			updateSubmitEnabled();

		}
	}

	private void updateSubmitEnabled() {
		if (mPhotoLocation[2] != null) {
			mBankCardSubmit.setEnabled(true);
		} else {
			mBankCardSubmit.setEnabled(false);
		}

	}

	/**
	 * <br/>
	 * 功能：处理相机返回的信息<br/>
	 * 使用方法：<br/>
	 * 备注：
	 * 
	 * @param data
	 */
	private void dealCameraResult(Intent data) {
		// With EXTRA_OUTPUT set the camera may return no intent at all; the photo is then read
		// from the file named by FIRST_PHOTO_NAME in the external cache directory.
		if (data == null) {
			File file = new File(getExternalCacheDir(), FIRST_PHOTO_NAME);
			if (!file.exists()) {
				showToast("获取照片失败");
			} else {
				String createThumbnail = createThumbnail(file.getAbsolutePath());
				mPhotoLocation[2] = createThumbnail;
				setupImage(createThumbnail, mBankCardPositive, bankCardPositiveHint);
				Logger2.log("照片保存地址 = " + createThumbnail);
			}
		} else {
			Uri photoUri = data.getData();

			// Some camera apps return a URI instead; it is resolved to a file path, and a null
			// path ends with a toast.
			if (photoUri != null) {
				String photoPath = FilePathUtil.getPath(this, photoUri);
				if(photoPath==null){
					showToast("获取图片失败");
				} else {
					String createThumbnail = createThumbnail(photoPath);
					mPhotoLocation[2] = createThumbnail;
					setupImage(createThumbnail, mBankCardPositive, bankCardPositiveHint);
					Logger2.log("照片保存地址 = " + createThumbnail);
				}
			} else {
				// An intent without a URI falls back to the same output file as the null-intent
				// case.
				File file = new File(getExternalCacheDir(), FIRST_PHOTO_NAME);
				if (!file.exists()) {
					showToast("获取照片失败");
				} else {
					String createThumbnail = createThumbnail(file.getAbsolutePath());
					mPhotoLocation[2] = createThumbnail;
					setupImage(createThumbnail, mBankCardPositive, bankCardPositiveHint);
					Logger2.log("照片保存地址 = " + createThumbnail);
				}
			}
		}

	}

	/**
	 * <br/>
	 * 功能：处理图库返回的信息<br/>
	 * 使用方法：<br/>
	 * 备注：
	 * 
	 * @param data
	 */
	private void dealAlbumResult(Intent data) {
		// The picked image's URI is turned into a file path because createThumbnail and setupImage
		// both work on paths.
		Uri uri = data.getData();
		// 所选的图片不为空则执行
		if (uri != null) {
			String photoPath = FilePathUtil.getPath(this, uri);
			if(photoPath==null){
				showToast("获取图片失败");
			} else {
				String createThumbnail = createThumbnail(photoPath);
				mPhotoLocation[2] = createThumbnail;
				setupImage(createThumbnail, mBankCardPositive, bankCardPositiveHint);
				Logger2.log("照片保存地址 = " + createThumbnail);
			}
		} else {
			showToast("获取照片失败");
		}
	}

	private void setupImage(String photoPath, View view, View hintView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the size. The sample factor is the smaller of the two
		// integer ratios against the preview size from resources, applied only when both sides
		// exceed it. For example, 4000×3000 against 400×250 gives ratios 10 and 12, so 10;
		// BitmapFactory rounds this down to a power of two, 8, yielding a 500×375 bitmap.
		opts.inJustDecodeBounds = true;
		// 只解码出outWidth, outHeight，不加载到内存当中。
		BitmapFactory.decodeFile(photoPath, opts);
		opts.inJustDecodeBounds = false;
		int mOriginalImageWidth = opts.outWidth;
		int mOriginalImageHeight = opts.outHeight;
		int ideaImageWidth = getResources().getDimensionPixelSize(R.dimen.identity_photo_width_new);
		int ideaImageHeight = getResources().getDimensionPixelSize(R.dimen.identity_photo_height_new);
		if (mOriginalImageWidth > ideaImageWidth && mOriginalImageHeight > ideaImageHeight) {
			int widthDiff = mOriginalImageWidth / ideaImageWidth;
			int heightDiff = mOriginalImageHeight / ideaImageHeight;
			opts.inSampleSize = Math.min(widthDiff, heightDiff);
		}else{
			opts.inSampleSize = 1;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opts);
		((ImageView) view).setImageBitmap(bitmap);
		// The hint overlay is hidden once a real image is shown.
		hintView.setVisibility(View.GONE);
	}

	/**
	 * <br/>
	 * 功能：自动处理图片的大小，将其控制在200K以内，长宽不能超过512<br/>
	 * 使用方法：createThumbnail()<br/>
	 * 备注：
	 * 
	 * @return 成功返回压缩照片在手机中的地址，失败返回null
	 */
	private String createThumbnail(String srcPath) {
		final long filelength = new File(srcPath).length();
		// Files of at most 204800 bytes (200 × 1024) are returned as given, without copying.
		// Larger ones are re-encoded into a cache file named from the MD5 hex of the source path,
		// so the same source always maps to, and overwrites, the same file.
		if(filelength > UPLOAD_FILE_SIZE_LIMIT){
			Logger2.log("原始文件 = " + srcPath + ",尺寸 =" + filelength / BYTE_TO_KB_FACTOR + " kb");
			String fileName = FIRST_PHOTO_THUMBNAIL + Md5Digest.digestHex(srcPath) + ".jpg";
			if (filelength != 0) {
				// Written under the internal cache directory, unlike the camera output, which
				// lives in the external cache.
				File file = new File(getCacheDir(), fileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	
				FileOutputStream fos = null;
				if (file != null) {
					try {
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					OutputStream os = fos;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(srcPath, opts);
					int outWidth = opts.outWidth;
					int outHeight = opts.outHeight;
	
					// The sample size is the larger rounded-up ratio of each side to 512: for
					// 4000×3000, ceil(7.81)=8 and ceil(5.86)=6 give 8, decoding to 500×375.
					int sampleSize = (int) Math.max(
							Math.ceil(outWidth * 1.0f / UPLOAD_FILE_RESOLUTION_LIMIT),
							Math.ceil(outHeight * 1.0f / UPLOAD_FILE_RESOLUTION_LIMIT));
	
					opts.inSampleSize = sampleSize;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
					// A source that can't be decoded yields null once the already opened stream is
					// closed.
					if (bitmap == null) {
						try {
							if (os != null) {
								os.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}
					// Quality starts at 100 and drops by 10 per pass, re-encoding into the cleared
					// buffer until the JPEG is no larger than 204800 bytes; e.g. 260 KB at 100 and
					// 190 KB at 90 stops at 90.
					int jpgQuality = 100;
					bitmap.compress(Bitmap.CompressFormat.JPEG, jpgQuality, baos);
					int length = baos.toByteArray().length;
					while (length > UPLOAD_FILE_SIZE_LIMIT) {
						jpgQuality -= 10;
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, jpgQuality, baos);
						length = baos.toByteArray().length;
					}
					try {
						os.write(baos.toByteArray());
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The bitmap is only needed to produce the encoded bytes, so its pixel memory
					// is released right after they are written.
					bitmap.recycle();
					return file.getAbsolutePath();
				}
	
			}
			return null;
		} else {
			return srcPath;
		}

	}

	@Override
	public void requestSuccess(int requestCode) {
		// Registered through setPremissionBack in onCreate; the codes are those checkPermissions
		// passed to requestPermissions, so granting reopens the source the user picked.
		switch (requestCode) {
		case 1002:
			openCameraForPhoto();
			break;
		case 1004:
			openAlbumForPhoto();
			break;
		}
	}

	/**
	 * Left empty, so this screen takes no action of its own when a permission is asked for again.
	 */
	@Override
	public void repeatRequestPremission(int requestCode) {

	}
}
