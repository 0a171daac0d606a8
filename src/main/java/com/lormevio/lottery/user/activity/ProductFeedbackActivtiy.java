/*
 * Collects a product feedback text, a contact and up to three images, then posts them as one
 * request. Images are picked from the gallery or managed on a preview screen, and both results
 * land in mSeletedList. The grid adapter shares that list by reference, so each change is followed
 * by notifyDataSetChanged and a grid width recalculation. Submitting checks the text length, then,
 * when review control is on, builds the request on a background executor together with the current
 * location. Replies come back through mHandler; a success shows a dialog whose dismissal records
 * the submission with LimitCountUtils and closes the screen.
 */
package com.lormevio.lottery.user.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.request.ProductFeedbackRequest;
import com.lormevio.lottery.user.utils.CreateImageItemUtils;
import com.lormevio.lottery.user.utils.CreateImageItemUtils.ImageItem;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.net.ExecutorManager;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ProductFeedbackActivtiy extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {
    /**
     * Equals the literal 1 that openGalleryForPhoto passes, so gallery results are handled under
     * this case.
     */
    private final static int REQUEST_IMAGE_ALBUM = 1;
    private final static int REQUEST_IMAGE_PREVIEW = 2;

    private EditText edtContent;
    private EditText edtContact;
    private Button btnSubmit;
    /**
     * Filled from the inputs at submit time and read later by the background request, so both are
     * set before sendFeedbackInfo runs.
     */
    private String feedbackContent;
    private String userContact;
    private TextView tvCount;
    private AppConfig mConfig;
    /**
     * The same list object the adapter holds; it never grows past MAX_IMAGE_SIZE because the add
     * tile disappears once the list is full.
     */
    private List<ImageItem> mSeletedList = new ArrayList<>();

    private ImageGridAdapter mAdapter;
    private InnerGridView mGridView;
    private TextView tvImgHint;

    public final static int MAX_IMAGE_SIZE = 3;//最多允许上传图片数量
    /**
     * Passed to LimitCountUtils as the cap when a submission is recorded.
     */
    public final static int MAX_FEEDBACK_SUBMIT_COUNT = 10;//最多允许反馈提交数
    public final static String GET_FEEDBACK_SUBMIT_COUNT = "get_feedback_submit_count";// 反馈提交次数 key
    public final static String GET_FEEDBACK_SUBMIT_TIME = "get_feedback_submit_time"; // 上次反馈提交的时间 key

    /**
     * Runs on the main thread. After destroy or finishing it clears itself and ignores the
     * message; otherwise the loading spinner is hidden before any case.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int senderId, Message msg) {
            super.handleMessage(senderId, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case 1:
                case 2:
                    // A null obj shows nothing; empty text or the literal "null" falls back to the
                    // generic request error.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                case 176:
                    // arg1 of 0 leads to the success dialog; any other value shows the reply text,
                    // if there is any, as a toast.
                    if (msg.arg1 == 0) {
                        dealSuccess();
                    } else if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productfeedback);
        mConfig = AppConfig.getInstance(this.getApplicationContext());
        setPremissionBack(this);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText(R.string.product_proposal);
        tvTitle.setOnClickListener(this);

        edtContent = (EditText) findViewById(R.id.productfeedback_content);
        edtContact = (EditText) findViewById(R.id.productfeedback_contact);
        btnSubmit = (Button) findViewById(R.id.productfeedback_submit);
        tvCount = (TextView) findViewById(R.id.productfeedback_count);
        btnSubmit.setOnClickListener(this);
        
        // For a logged-in user with a mobile number, the masked number becomes the contact text
        // and the contact row is hidden, so the submit step reads the masked value.
        if (UserCenterFragment.userCenterInfo != null) {// 已经登录,填入打码后的手机号并隐藏联系方式输入
            String phone = UserCenterFragment.userCenterInfo.getMobile();
            if (!TextUtils.isEmpty(phone)) {
                String aftermaskphone = AccountMasker.maskMobile(phone);
                edtContact.setText(aftermaskphone);
                findViewById(R.id.productfeedback_contact_ll).setVisibility(View.GONE);
            }
        }
        // Must match the 200-character limit checked in onClick.
        tvCount.setText("0/200");
        edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces show in the counter but are removed before
                // the length check.
                tvCount.setText(s.length() + "/" + 200);
            }
        });
        //让反馈内容输入框 获取焦点,弹出 软件盘
        edtContent.requestFocus();

        mGridView = (InnerGridView) findViewById(R.id.productfeedback_gridview);
        tvImgHint = (TextView) findViewById(R.id.productfeedback_img_hint);
        mAdapter = new ImageGridAdapter(mSeletedList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at index equal to the image count; when three images are
                // chosen no cell has that index, so every tap opens the preview.
                if (position == getDataSize()) {//点击图片添加按钮
                    checkPermissions();
                } else {
                    gotoImagePreviewPage(position);
                }
            }
        });
        setGridViewWidth();//设置gridview的显示宽度
    }

    private void checkPermissions() {
        // Only WRITE_EXTERNAL_STORAGE is checked; when it is already granted, or runtime
        // permissions do not apply, the gallery opens at once.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            List<String> requestPermissions = findDeniedPermissions(permission);
            if (requestPermissions.size() > 0) {
                String[] permissions = new String[requestPermissions.size()];
			    requestPermissions.toArray(permissions);
                // After this request, opening the gallery is left to requestSuccess, the listener
                // callback registered in onCreate.
                ActivityCompat.requestPermissions(this, permissions, 1004);
            } else {
                openGalleryForPhoto();
            }
        } else {
            openGalleryForPhoto();
        }
    }

    /**
     * 根据已选图片数量设置gridview的宽度
     */
    private void setGridViewWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        Resources resources = getResources();
        int width;
        // With no images the grid shows only the add tile, so it is sized for one image plus two
        // gaps, and the hint is shown beside it.
        if (mSeletedList.size() == 0) {
            int troughsWidth = resources.getDimensionPixelOffset(R.dimen.feedback_img_space) * 2;// 缝隙2个
            int contentWidth = resources.getDimensionPixelOffset(R.dimen.feedback_img_width);// 一张图片宽
            width = contentWidth + troughsWidth + mGridView.getPaddingLeft() + mGridView.getPaddingRight();
            tvImgHint.setVisibility(View.VISIBLE);
        } else {
            int numColumns = mGridView.getNumColumns();
            // Width for all columns, e.g. 3 columns of 100 px with 8 px spacing: 300 + 8 × 2 × 2 =
            // 332 px plus padding.
            int troughsWidth = resources.getDimensionPixelOffset(R.dimen.feedback_img_space) * (numColumns - 1) * 2;// 列间缝隙
            int contentWidth = resources.getDimensionPixelOffset(R.dimen.feedback_img_width) * numColumns;// 所有列的图片宽度
            width = contentWidth + troughsWidth + mGridView.getPaddingLeft() + mGridView.getPaddingRight();
            tvImgHint.setVisibility(View.GONE);
        }
        params.width = width;// gridview的总宽度
        mGridView.setLayoutParams(params);
    }

    private void gotoImagePreviewPage(int position) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("IMAGE_POSITION", position);
        // The cast holds because mSeletedList is created as an ArrayList; onActivityResult reads
        // the list back under the same key.
        intent.putParcelableArrayListExtra("IMAGE_LIST", (ArrayList<? extends Parcelable>) mSeletedList);
        startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
    }

    /**
     * 数据大小
     */
    private int getDataSize() {
        return mSeletedList == null ? 0 : mSeletedList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                Utility.hideSoftInput(this);
                finish();
                break;
            case R.id.productfeedback_submit:
                feedbackContent = edtContent.getText().toString().trim();
                userContact = edtContact.getText().toString().trim();
                // Length counts the trimmed text: 10 characters are rejected and 11 to 200 are
                // accepted.
                if (TextUtils.isEmpty(feedbackContent)) {
                    showToast("请输入反馈和建议");
                } else if (feedbackContent.length() <= 10) {
                    showToast("反馈内容需大于10个字符");
                } else if (feedbackContent.length() > 200) {
                    showToast("反馈内容需小于200个字符");
                } else {
                    Utility.hideSoftInput(this);
                    sendFeedbackInfo();
                }
                break;
        }
    }

    /**
     * 发送反馈信息
     */
    private void sendFeedbackInfo() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showLoadingProgress();

            // Building the request off the main thread keeps the location lookup and image
            // handling in the request away from the UI; the spinner stays until mHandler gets a
            // reply.
            if (mConfig.isReviewControl()){
                ExecutorManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        String longitude = "";
                        String latitude = "";
                        // When no location is available, both coordinates are sent as empty
                        // strings.
                        String[] geo = Utility.getLocation();
                        if (geo != null){
                            longitude = geo[0];
                            latitude = geo[1];
                        }
                        String url = mConfig.getProductFeedbackUrl();
                        // register2 is called on the executor thread; the reply still reaches the
                        // activity through mHandler.
                        new ProductFeedbackRequest(ProductFeedbackActivtiy.this, mHandler,
                                url, UserCenterFragment.userCenterInfo, feedbackContent, userContact,
                                mSeletedList, longitude, latitude).register2();
                    }
                });
            }else {//!!!假数据请求
                Message msg = Message.obtain();
                msg.what = 176;
                msg.arg1 = 0;
                mHandler.sendMessageDelayed(msg,800);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or preview leaves the selection unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<ImageItem> seletedList = null;
            switch (requestCode) {
                case REQUEST_IMAGE_ALBUM:
                    CreateImageItemUtils createImageItemUtils = new CreateImageItemUtils(this);
                    ImageItem imageItem = createImageItemUtils.createFromIntent(data);
                    // When createFromIntent returns null, nothing is added and the grid stays as
                    // it was.
                    if (imageItem != null) {
                        mSeletedList.add(imageItem);
                        mAdapter.notifyDataSetChanged();
                        setGridViewWidth();//设置gridview的显示宽度
                    }
                    break;
                case REQUEST_IMAGE_PREVIEW:
                    if (data != null) {
                        seletedList = data.getParcelableArrayListExtra("IMAGE_LIST");
                        // Replaces the whole selection with the returned list, so items removed on
                        // the preview screen disappear here too.
                        mSeletedList.clear();
                        mSeletedList.addAll(seletedList);
                        mAdapter.notifyDataSetChanged();
                        setGridViewWidth();
                    }
                    break;
            }
        }
    }

    /**
     * Grid adapter over the activity's own selected list, with one extra add tile after the images
     * until the list is full.
     */
    public class ImageGridAdapter extends BaseAdapter {
        private List<ImageItem> mDataList = new ArrayList<>();

        public ImageGridAdapter(List<ImageItem> seletedList) {
            mDataList = seletedList;
        }

        public int getRealCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getCount() {

            int count = getRealCount();
            // E.g. 2 images give 3 cells with the add tile last; 3 images give 3 cells and no add
            // tile.
            if (count == MAX_IMAGE_SIZE) {
                return MAX_IMAGE_SIZE;
            } else {
                return count + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // When the list is full every position is a real image, so no bounds check is needed.
            if (mDataList != null && mDataList.size() == MAX_IMAGE_SIZE) {
                return mDataList.get(position);
            } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
                return mDataList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflates a new cell on every call and ignores the recycled view passed in.
            View convertView = inflater.inflate(R.layout.layout_item_image_grid, viewGroup, false);
            ImageView img = (ImageView) convertView.findViewById(R.id.item_grid_image);
            // The cell right after the last image is the add tile.
            if (i == getRealCount()) {//相册右下方"+"号
                img.setImageResource(R.drawable.add_pic_bg_selector);
            } else {
                CreateImageItemUtils.showImage(img, mDataList.get(i).thumbnailPath);
            }
            return convertView;
        }

    }

    /**
     * 保存反馈提交时间和次数
     */
    private void savaFeedbackSubmitCountAndTime() {
        // Passes the two preference keys and the cap of 10 to LimitCountUtils.
        LimitCountUtils.recordLimitedAction(this, GET_FEEDBACK_SUBMIT_COUNT, GET_FEEDBACK_SUBMIT_TIME, MAX_FEEDBACK_SUBMIT_COUNT);
    }

    protected void openGalleryForPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Without an app that handles the pick intent, startActivityForResult would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {          //确认有可选取图片的应用
            startActivityForResult(intent, 1);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    private void dealSuccess() {
        DialogUtils.showSuccessDialog(this, "反馈成功", new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The submission is recorded only when the success dialog is dismissed, just
                // before the screen closes.
                savaFeedbackSubmitCountAndTime();
                ProductFeedbackActivtiy.this.finish();
            }
        });
    }

    @Override
    public void requestSuccess(int requestCode) {
        // Reached through the permission callback once access is granted, and continues the
        // add-image tap.
        openGalleryForPhoto();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {
    }
}
