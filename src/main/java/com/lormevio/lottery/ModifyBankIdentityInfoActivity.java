/*
 * Lets the user attach two identity-document photos, each taken with the camera or picked from the
 * gallery, and then passes their paths on to BindingBankCardActivity. A tap on either image slot
 * opens a two-item choice dialog, which starts a camera or gallery activity with a request code
 * naming both the source and the slot. onActivityResult turns the result into a file path, rejects
 * originals over 5 MB, shrinks files above 200 KB into a JPEG in the cache directory via
 * createThumbnail, stores the path in mPhotoLocation and previews it with setupImage. The
 * next-step button proceeds only once both entries of mPhotoLocation are set.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 身份证件信息补全页面
 */
@Deprecated
public class ModifyBankIdentityInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private final static boolean DEBUG = false;
	private final static String TAG = "ModifyBankIdentityInfoActivity";

	/**
	 * Used only below Froyo; on later versions getCacheDirectory returns the public DCIM directory
	 * instead.
	 */
	private static final String DEFAULT_DIR = "/data/com.lormevio.lottery/";
	private final static int BYTE_TO_KB_FACTOR = 1024;
	// 双按钮Dialog的宽度系数
	private final static double DIALOG_WIDTH_FACTOR = 0.66;
	// 拍照上传的图片信息信息
	private static final String FIRST_PHOTO_NAME = "identity_1.jpg";
	private static final String SECOND_PHOTO_NAME = "identity_2.jpg";
	private static final String FIRST_PHOTO_THUMBNAIL = "identity_1_thumbnail.jpg";
	private static final String SECOND_PHOTO_THUMBNAIL = "identity_2_thumbnail.jpg";

	// 规定上传的压缩后最大分辨率和最大文件大小
	private final static int UPLOAD_FILE_RESOLUTION_LIMIT = 512;
	/**
	 * 200 * 1024 = 204800 bytes. Files at or under this size are uploaded as they are, and larger
	 * ones are re-encoded until their JPEG bytes fit.
	 */
	private final static int UPLOAD_FILE_SIZE_LIMIT = 200 * BYTE_TO_KB_FACTOR;
	// 规定上传的原文件的最大尺寸
	private final static long MAX_PHOTO_SIZE = 5 * 1024 * 1024;

	// 标识所要设置的图片位置
	private static final int FROM_IMAGE_1 = 1;
	/**
	 * Slot identifiers pass from onClick through showChoiceDialog to the open methods. Any value
	 * other than FROM_IMAGE_1 is treated as the second slot.
	 */
	private static final int FROM_IMAGE_2 = 2;

	// 标识是否拍照
	private static final int REQUEST_CAMERA_IMAGE_1 = 1;

	/**
	 * Request codes 1 to 4 are distinct, so onActivityResult can tell both source and slot from
	 * requestCode alone.
	 */
	private static final int REQUEST_CAMERA_IMAGE_2 = 2;

	// 标识是否使用相册图片
	private static final int REQUEST_ALBUM_IMAGE_1 = 3;

	private static final int REQUEST_ALBUM_IMAGE_2 = 4;

	TextView mNameText;

	TextView mNumberText;

	ImageView firstImage;

	ImageView secondImage;

	Button mNextStep;

	Dialog mSelectDialog;

	// 存储两张相片的地址（内部路径）
	private String[] mPhotoLocation = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		setContentView(R.layout.activity_modify_bank_identity_info);

		// initViews must run before the extras are applied because it assigns mNameText and
		// mNumberText.
		initViews();
		Intent intent = getIntent();
		String identityName = intent.getStringExtra("name");
		String identityNumber = intent.getStringExtra("id");
		mNameText.setText(identityName);
		mNumberText.setText(identityNumber);
	}

	private void initViews() {

		setupHeader();
		// Content
		mNameText = (TextView) findViewById(R.id.identityName);
		mNumberText = (TextView) findViewById(R.id.identityNumber);
		firstImage = (ImageView) findViewById(R.id.addIdentityImage1);
		secondImage = (ImageView) findViewById(R.id.addIdentityImage2);
		mNextStep = (Button) findViewById(R.id.nextStep);

		firstImage.setOnClickListener(this);
		secondImage.setOnClickListener(this);
		mNextStep.setOnClickListener(this);

	}

	private void setupHeader() {
		TextView headerTitle = (TextView) findViewById(R.id.label_center);
		headerTitle.setText(getTitle().toString());
		headerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyBankIdentityInfoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addIdentityImage1:
			showChoiceDialog(FROM_IMAGE_1);
			break;
		case R.id.addIdentityImage2:
			showChoiceDialog(FROM_IMAGE_2);
			break;
		case R.id.nextStep:
			// Both slots must hold a path: index 0 is the first photo and index 1 the second, and
			// each is set only in onActivityResult.
			if (mPhotoLocation[0] == null || mPhotoLocation[1] == null) {
				showToast("请先完成添加身份证照片");
				break;
			}

			Intent intent = new Intent();
			intent.setClass(ModifyBankIdentityInfoActivity.this,
					BindingBankCardActivity.class);
			intent.putExtra("from", 1);
			// The array carries whatever createThumbnail returned: the compressed cache file, or
			// the original path when the source was small enough.
			intent.putExtra("photoLocation", mPhotoLocation);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showChoiceDialog(final int code) {
		String takePic = getResources().getString(R.string.bankcard_take_photo);
		String pickPic = getResources().getString(R.string.bankcard_pick_photo);
		final String[] pickArray = { takePic, pickPic };
		// For example, a 1080 px wide screen gives (int)(1080 * 0.66) = 712 px for both the
		// container and the list.
		int width = getResources().getDisplayMetrics().widthPixels;
		int dialogWidth = (int) (width * DIALOG_WIDTH_FACTOR);

		LinearLayout outer = new LinearLayout(this);
		outer.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 设置白色背景
		outer.setBackgroundResource(R.color.white);

		ListView lv = new ListView(this);
		lv.setSelector(R.drawable.list_white_selector);
		lv.setCacheColorHint(getResources().getColor(R.color.transparent));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_select_photo_list, pickArray);
		lv.setAdapter(adapter);
		outer.addView(lv, new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

		mSelectDialog = new Dialog(this, R.style.TwoButtonDialog);
		mSelectDialog.setContentView(outer);
		mSelectDialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the take-photo entry and 1 the pick-photo entry, matching the
				// order of pickArray. The slot code is captured from the enclosing call.
				switch (position) {
					case 0:
						openCameraForPhoto(code);
						mSelectDialog.dismiss();
						break;
					case 1:
						openAlbumForPhoto(code);
						mSelectDialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 打开相册找图页面
	 *
	 * @param imageIndex
	 *            所要设置图片位置
	 */
	protected void openAlbumForPhoto(int imageIndex) {
		// Slot 1 maps to request code 3, and anything else maps to 4.
		int request_action = imageIndex == FROM_IMAGE_1 ? REQUEST_ALBUM_IMAGE_1
				: REQUEST_ALBUM_IMAGE_2;

		Intent albumIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		albumIntent.setType("image/*");
		// resolveActivity returns null when no installed app handles the pick intent; in that case
		// a toast is shown instead of starting the activity.
		if (albumIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(albumIntent, request_action);
		} else {
			showToast("手机中未安装相册应用");
		}
	}

	/**
	 * 打开拍照页面
	 *
	 * @param imageIndex
	 *            所要设置图片位置
	 */
	@SuppressLint("InlinedApi")
	protected void openCameraForPhoto(int imageIndex) {
		int request_action = imageIndex == FROM_IMAGE_1 ? REQUEST_CAMERA_IMAGE_1
				: REQUEST_CAMERA_IMAGE_2;
		// The camera writes to a fixed name per slot, so retaking a photo overwrites the previous
		// file. onActivityResult later looks for the same name in the same directory.
		String photoName = imageIndex == FROM_IMAGE_1 ? FIRST_PHOTO_NAME
				: SECOND_PHOTO_NAME;
		String sdcardState = Environment.getExternalStorageState();
		log("sd card status=" + sdcardState);
		// Capture needs mounted external storage because the output file lives there.
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			Uri imageUri = Uri.fromFile(new File(getCacheDirectory(),
					photoName));
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// 5 * 1024 * 1024 = 5242880 bytes, passed as a size limit extra to the camera app.
			openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
					MAX_PHOTO_SIZE);

			if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(openCameraIntent, request_action);
			} else {
				showToast("手机中未安装拍照应用.");
			}
		} else {
			showToast("无法访问SD卡");
		}

	}

	@SuppressLint("NewApi")
	private File getCacheDirectory() {
		File dir;
		int version = Build.VERSION.SDK_INT;
		log("version=" + version);
		// Froyo is API level 8, where getExternalStoragePublicDirectory was added. Older devices
		// fall back to a directory under the external storage root, created on demand.
		if (version >= Build.VERSION_CODES.FROYO) {
			dir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		} else {
			dir = new File(Environment.getExternalStorageDirectory()
					+ DEFAULT_DIR);
			// check whether the dir exists and create it if it does not
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		log("dir=" + dir);
		return dir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		// Cancelled or failed results leave mPhotoLocation and the previews unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CAMERA_IMAGE_1:
			// When the camera returns no Uri, the photo is expected at the EXTRA_OUTPUT file set
			// in openCameraForPhoto, so the same directory and file name are rebuilt here.
			if (data == null || data.getData() == null) {
				File firstPhoto = new File(getCacheDirectory(),
						FIRST_PHOTO_NAME);
				if (firstPhoto.exists()) {
					String firstPhotoLocation = createThumbnail(
							firstPhoto.getAbsolutePath(),
							FIRST_PHOTO_THUMBNAIL);

					mPhotoLocation[0] = firstPhotoLocation;
					// 刷新图片
					setupImage(firstPhotoLocation, firstImage);
				} else {
					showToast("获取照片失败");
				}

			} else {
				// When the camera returns a Uri instead, it goes through the same path lookup and
				// 5 MB check as a gallery pick.
				Uri uri = data.getData();
				if (uri != null) {
					String filePath = getFilePathFromUri(uri);
					if (filePath == null) {
						showToast("获取图片失败");
						break;
					}
					File sourceFile = new File(filePath);
					// File.length() is 0 for a missing file, so this check rejects only existing
					// files over 5242880 bytes.
					if (sourceFile.length() > MAX_PHOTO_SIZE) {
						showToast("图片尺寸不能超过5M");
						break;
					}
					// 写缓存文件
					String firstPhotoLocation = createThumbnail(filePath,
							FIRST_PHOTO_THUMBNAIL);
					mPhotoLocation[0] = firstPhotoLocation;
					// 刷新图片
					setupImage(firstPhotoLocation, firstImage);
				} else {
					showToast("获取照片失败");
				}
			}
			break;
		// Gallery pick for the first slot: it resolves the returned Uri to a path, enforces the 5
		// MB cap and compresses as in the camera branch.
		case REQUEST_ALBUM_IMAGE_1: {
			Uri uri = data.getData();
			if (uri != null) {
				String filePath = getFilePathFromUri(uri);
				if (filePath == null) {
					showToast("获取图片失败");
					break;
				}
				File sourceFile = new File(filePath);
				if (sourceFile.length() > MAX_PHOTO_SIZE) {
					showToast("图片尺寸不能超过5M");
					break;
				}
				// 写缓存文件
				String firstPhotoLocation = createThumbnail(filePath,
						FIRST_PHOTO_THUMBNAIL);
				mPhotoLocation[0] = firstPhotoLocation;
				// 刷新图片
				setupImage(firstPhotoLocation, firstImage);
			}
			break;
		}

		case REQUEST_CAMERA_IMAGE_2:
			// Mirrors the first-slot camera branch with SECOND_PHOTO_NAME, writing into index 1
			// and the second preview.
			if (data == null || data.getData() == null) {
				File secondPhoto = new File(getCacheDirectory(),
						SECOND_PHOTO_NAME);
				if (secondPhoto.exists()) {
					String secondPhotoLocation = createThumbnail(
							secondPhoto.getAbsolutePath(),
							SECOND_PHOTO_THUMBNAIL);
					mPhotoLocation[1] = secondPhotoLocation;
					// 刷新图片
					setupImage(secondPhotoLocation, secondImage);
				} else {
					showToast("获取照片失败");
				}

			} else {
				Uri uri = data.getData();
				if (uri != null) {
					String filePath = getFilePathFromUri(uri);
					if (filePath == null) {
						showToast("获取图片失败");
						break;
					}
					File sourceFile = new File(filePath);
					if (sourceFile.length() > MAX_PHOTO_SIZE) {
						showToast("图片尺寸不能超过5M");
						break;
					}
					String secondPhotoLocation = createThumbnail(filePath,
							SECOND_PHOTO_THUMBNAIL);
					mPhotoLocation[1] = secondPhotoLocation;
					// 刷新图片
					setupImage(secondPhotoLocation, secondImage);
				}

			}
			break;
		// Gallery pick for the second slot, with the same steps as for the first slot but storing
		// into index 1.
		case REQUEST_ALBUM_IMAGE_2: {
			Uri uri = data.getData();
			if (uri != null) {
				String filePath = getFilePathFromUri(uri);
				if (filePath == null) {
					showToast("获取图片失败");
					break;
				}
				File sourceFile = new File(filePath);
				if (sourceFile.length() > MAX_PHOTO_SIZE) {
					showToast("图片尺寸不能超过5M");
					break;
				}
				// 写缓存文件
				String secondPhotoLocation = createThumbnail(filePath,
						SECOND_PHOTO_THUMBNAIL);
				mPhotoLocation[1] = secondPhotoLocation;
				// 刷新图片
				setupImage(secondPhotoLocation, secondImage);
			} else {
				showToast("获取照片失败");
			}

			break;
		}
		default:
			break;
		}// End of switch

	}

	private void setupImage(String path, ImageView theImage) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image bounds into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int oriWidth = options.outWidth;
		int oriHeight = options.outHeight;
		int width = getResources().getDimensionPixelSize(R.dimen.identity_photo_width);
		int height = getResources().getDimensionPixelSize(R.dimen.identity_photo_height);

		// Subsampling applies only when the image exceeds the preview slot in both directions. The
		// smaller integer ratio is used, so the decoded image is no smaller than the slot. For
		// example, 2000x1500 into 400x300 gives min(5, 5) = 5.
		if (oriWidth > width && oriHeight > height) {
			int widthRatio = oriWidth / width;
			int heightRatio = oriHeight / height;
			options.inSampleSize = Math.min(widthRatio, heightRatio);
		} else {
			options.inSampleSize = 1;
		}
		bm = BitmapFactory.decodeFile(path, options);

		theImage.setImageBitmap(bm);
	}

	private String getFilePathFromUri(Uri uri) {
		String filePath = null;
		// check whether have the permission to read file
		String uriStr = uri.toString();
		// Plain file Uris are checked with checkCallingUriPermission before their path is used. A
		// denial shows a toast and returns null, which the callers turn into a second failure
		// toast.
		if (uriStr.startsWith("file:///")) {
			int checkPermission = getApplicationContext()
					.checkCallingUriPermission(uri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (checkPermission == PackageManager.PERMISSION_GRANTED) {
				filePath = uri.getPath();
			} else {
				filePath = null;
				showToast("无法读取该文件夹图片，请选择其他图片");
			}
		} else {
			// Other Uris are looked up in the MediaStore DATA column. A null or empty cursor
			// leaves filePath null.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, filePathColumn,
					null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {

					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				}
			} finally {
				// The cursor is closed in finally, so it is released even if getColumnIndexOrThrow
				// throws for a missing column.
				if (cursor != null) {
					cursor.close();
				}
			}
			log("filePath=" + filePath);
		}

		return filePath;
	}

	private void log(String msg) {
		// DEBUG is a compile-time false, so every log call in this class does nothing.
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	private String createThumbnail(String src, String res) {
		String dest = null;
		long srcLength = new File(src).length();
		// Sources at or below 204800 bytes skip re-encoding, and their own path is returned.
		if (srcLength > UPLOAD_FILE_SIZE_LIMIT) {
			log("original file " + src + " size =" + (srcLength / BYTE_TO_KB_FACTOR)
					+ " kb");
			if (srcLength != 0) {
				// Output goes to the cache directory under the slot's thumbnail name, and opening
				// the stream overwrites any earlier thumbnail of that slot.
				File resZip = new File(getCacheDirectory(), res);
				if (!resZip.exists()) {
					try {
						resZip.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (resZip != null) {
					OutputStream stream = null;
					try {
						stream = new FileOutputStream(resZip);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// This is a bounds-only decode: it returns no bitmap but fills outWidth and
					// outHeight.
					Bitmap bitmap = BitmapFactory.decodeFile(src, options);

					// 获取文件大小，进行分辨率的压缩
					int oriWidth = options.outWidth;
					int oriHeight = options.outHeight;

					int target = UPLOAD_FILE_RESOLUTION_LIMIT;

					// 通过压缩比例采样来进行分辨率压缩
					int widthRatio = (int) Math.ceil(oriWidth * 1.0f / target);
					int heightRatio = (int) Math.ceil(oriHeight * 1.0f / target);

					int sampleSize = Math.max(widthRatio, heightRatio);
					log("sampleSize=" + sampleSize);

					options.inSampleSize = sampleSize;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(src, options);
					// A null bitmap means the file could not be decoded; the already opened output
					// stream is closed and null is returned.
					if (bitmap == null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					int scale = 100;
					// 先以最高质量压缩一次
					bitmap.compress(Bitmap.CompressFormat.JPEG, scale, baos);
					int outSize = baos.toByteArray().length;

					// 大于上传大小限制的逐步降低质量
					while (outSize > UPLOAD_FILE_SIZE_LIMIT) {
						scale -= 10;
						log("quality=" + scale);
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, scale, baos);
						outSize = baos.toByteArray().length;
					}

					try {
						stream.write(baos.toByteArray());
						stream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// 显式执行bitmap内存回收
					bitmap.recycle();

					// The returned path is the compressed file, which callers store in
					// mPhotoLocation and preview.
					dest = resZip.getAbsolutePath();
				}
			}
		} else {
			dest = src;
		}

		return dest;
	}

}
