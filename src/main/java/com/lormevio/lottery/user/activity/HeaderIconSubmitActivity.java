/*
 * Shows a locally picked avatar image and uploads it when the submit view is tapped, then reports
 * the outcome to the calling screen as a result code. The image path comes from the "imageurl"
 * extra. UploadHeaderIcon starts an ImageUploadRequest that posts its outcome to mHandler, which
 * hides the loading progress and shows a dialog chosen by message code. dealOut is the single
 * exit: it passes result_code to setResult and finishes, and the back label, the back key,
 * onBackClick and the success dialog's dismissal all go through it.
 */
package com.lormevio.lottery.user.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.ImageUploadRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.File;

public class HeaderIconSubmitActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "HeaderIconSubmitActivity";
	private ImageView roundImageView;
	/**
	 * Stays 1006 unless message 170 arrives, which sets 1005; message 24 puts it back to 1006, so
	 * the caller sees 1005 only after an upload reported through code 170.
	 */
	private int result_code = 1006;
	private String imageurl;
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// A reply can arrive after the screen is gone; then clear is called and no dialog is
			// put on a closing window.
			if (isDestroy() || isFinishing()) {
				clear();
			} else {
				hideLoadingProgress();
				switch (msg.what) {
					case 24: // 未成功
						result_code = 1006;
						if (null != msg.obj) {
							DialogUtils.showDialog(HeaderIconSubmitActivity.this, "温馨提示", msg.obj.toString(), "确定");
						}
						break;
					case 170:
						// 上传头像成功
						result_code = 1005;
						// Leaving waits for the dialog's dismissal, so the confirmation is shown
						// before setResult and finish run.
						DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dealOut();
							}
						};
						DialogUtils.showSuccessDialog(HeaderIconSubmitActivity.this, "头像上传成功", listener);
						break;
					case 2:
						DialogUtils.showServerErrorDialogWithCode(HeaderIconSubmitActivity.this, msg.arg1, null);
						break;
					case 1:
						DialogUtils.showBadNetworkDialog(HeaderIconSubmitActivity.this);
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_icon_modify);
		init();
	}

	private void init() {
		roundImageView = (ImageView) findViewById(R.id.user_icon_round_iv);
		findViewById(R.id.user_icon_submit).setOnClickListener(this);

		TextView click_back = (TextView) findViewById(R.id.label_center);
		click_back.setOnClickListener(this);
		click_back.setText("头像修改");

		imageurl = getIntent().getStringExtra("imageurl");
		Logger2.debug(TAG, "url: " + imageurl);
		
		// The extra is used as a local file path: it is wrapped in a File for the preview and the
		// same string goes to ImageUploadRequest. When it is missing, the preview stays empty.
		if (!TextUtils.isEmpty(imageurl)) {
			ImageLoaderUtil.loadImage(roundImageView, new File(imageurl), ImageOptions.createDefault());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_center: // 返回页面
				dealOut();
				break;
			case R.id.user_icon_submit: // 提交修改
				UploadHeaderIcon();
				break;
		}
	}

	private void UploadHeaderIcon() {
		// Offline, no request is made and the loading progress is never shown, so mHandler has
		// nothing to hide.
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
		} else {
			showLoadingProgress();

			AppConfig mConfig = AppConfig.getInstance(this);
			String uploadUrl = mConfig.getUploadPhotoUrl();
			
			ImageUploadRequest request = new ImageUploadRequest(this, mHandler, uploadUrl, imageurl);
			request.register2();
		}
	}

	private void dealOut() {
		setResult(result_code);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dealOut();
	}

	public void onBackClick() {
		dealOut();
	}
}
