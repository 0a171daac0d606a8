/*
 * Shows the details of one shared lottery purchase and lets the viewer buy shares of it or run
 * owner and follower actions on it. onCreate reads the gid, hid, state and buy-id extras, wires
 * the views and calls bindDetail. Each request object is given mHandler, and handleMessage turns
 * result codes into UI: code 23 feeds showDetailMsg, refreshExtraMenu and setDetialRemain, which
 * fill mInfo, mHemaiState, the share bounds and the overflow-menu list. Click and menu handlers
 * read that state, so most actions assume a detail result has arrived. A successful change either
 * shows a dialog whose OK button reloads through bindDetail, or broadcasts RECORD_REFRESH_ACTION
 * and finishes the screen.
 */
package com.lormevio.lottery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.HemaiDetailInfo;
import com.lormevio.data.InfoBundle;
import com.lormevio.data.LotteryLookup;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.AccountBindRequest;
import com.lormevio.net.BetNumRequest;
import com.lormevio.net.BetSubmitRequest;
import com.lormevio.net.GidHidRequest;
import com.lormevio.net.HemaiDetailRequest;
import com.lormevio.net.PidBidRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.InputDialog;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the permission callback (requestSuccess) and as the overflow-menu callback
 * (onOptionMenuSelected), so the menu built by refreshExtraMenu is dispatched back into this
 * class.
 */
public class HemaiDetailActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner, LormevioOptionMenu.OptionMenuSelectedCallbak {


    /**
     * Intent extra keys. HEMAI_JOIN_GID, HEMAI_JOIN_HID and HEMAI_JOIN_RENGOU are written by the
     * subscribe buttons for the next screen. The rest are read in onCreate or onClick to decide
     * how this screen starts and behaves.
     */
    public static final String HEMAI_DETAIL_SOURCE = "key_detail_source";
    public static final String HEMAI_JOIN_GID = "key_hemai_join_gid";
    public static final String HEMAI_JOIN_HID = "key_hemai_join_hid";
    public static final String HEMAI_JOIN_RENGOU = "key_hemai_join_rengou";
    public static final String HEMAI_STATE = "HEMAI_STATE";
    public static final String HEMAI_BUYID = "HEMAI_BUYID";
    public static final String HEMAI_CANCEL_GENDAN = "HEMAI_CANCEL_GENDAN";
    public static final String HEMAI_SEARCH_FANGAN = "HEMAI_SEARCH_FANGAN";
    public static final String HEMAI_FROM_FAQIREN_HISTORY = "HEMAI_FROM_FAQIREN_HISTORY";
    private static final String TAG = "HemaiDetailActivity";
    private static final boolean DEBUG = false;
    private TextView mLotteryView, mQiView, mUsernameView, mHemaiJinduView, mDetailMsg, mKaijiangHaomaView, mOpenMsgView, mGenDanNumView;
    private TextView mXuanyanView, mDanhaoView, mBuyDateView;
    /**
     * Buy record id from the HEMAI_BUYID extra. When it is null, the cancel-follow and
     * delete-record menu items are never offered, and their handlers do nothing.
     */
    String mBuyId;
    /**
     * True when the launching screen marks the follow as already cancelled. It hides the
     * cancel-follow item and makes the delete-record item available.
     */
    boolean mIscanceled;
    private TextView mDetailBaodi, mBaodiQuestion, mJiangjinMsg, mUserLevelView, mRengouPercentView;
    private View mUserView, mKaijiangContent, mMainContent, mOptionView;
    private Button mConfirm, mQuanBao, mSearchFangAn;
    private EditText mRengoujine;
    /**
     * Raw state string of the loaded scheme, set as a side effect of getStateByStateId. Both
     * subscribe buttons only proceed when it equals "1". It stays null until the first detail
     * result arrives.
     */
    private String mHemaiState;
    /**
     * Share amount currently typed into mRengoujine. The text watcher keeps it updated, and the
     * subscribe buttons send it on. An empty field counts as 1.
     */
    private int rengouvalue = 1;
    private String mShareUrl;
    private ProgressDialog mProgressDialog;
    private boolean mbHasZhongjiang = false;
    private String mState;
    private String mLotteryType, mHid;
    /**
     * Bounds for the amount field: mShengyuFenshu comes from the remain value and caps what can be
     * typed, and mTotalFenshu comes from the total money and is the divisor for the percentage
     * label. Both are zero until showDetailMsg runs.
     */
    private int mShengyuFenshu, mTotalFenshu;
    private HemaiDetailInfo mInfo;
    private XScrollView mScrollView;
    private String mFaQiRenName;
    /**
     * Filled from the code 23 payload. The my-subscription click serializes it, and the content
     * click uses its size to tell followers apart from others.
     */
    private ArrayList<InfoBundle> mMyRengouInfo;
    /**
     * One request object per server action. Each bind method reuses the field, so a second tap
     * while a request is still running is ignored.
     */
    private HemaiDetailRequest mDetailThread;
    private BetSubmitRequest mDoBaodiThread;
    private BetNumRequest mDoBaodi2RengouThread;
    private GidHidRequest mDoCancelHmThread;
    private AccountBindRequest mDoCancelGendanThread;
    private PidBidRequest mDelThread;
    private StateProgressView stateProgress;
    private String mDetialRemain; //剩余分数
    private String mBianhao;
    private LormevioOptionMenu mFilterMenu;
    /**
     * From the HEMAI_SEARCH_FANGAN extra. When true, the search button stays hidden even for
     * finished schemes.
     */
    private boolean isSearchSame;

    /**
     * Called back with the permission result. It re-enters checkPermission, so once the storage
     * permission is granted the second pass finds nothing denied and goes on to share.
     */
    @Override
    public void requestSuccess(int requestCode) {
        checkPermission();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {
    }

    /**
     * Share entry point. On platforms without runtime permissions, or when write-storage is
     * already granted, it builds mShareUrl from mHid before sharing, because shareUsingUmeng reads
     * that field. Otherwise it asks for the missing permission under request code 1007 and shares
     * nothing on this pass.
     */
    private void checkPermission() {
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (deniedPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1007);
            } else {
                mShareUrl = UrlConfig.getViewPathUrl(mHid);
                shareUsingUmeng(this, "低调中大奖，高调去炫富，大家来跟单吧~");
            }
        } else {
            mShareUrl = UrlConfig.getViewPathUrl(mHid);
            shareUsingUmeng(this, "低调中大奖，高调去炫富，大家来跟单吧~");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemai_detail);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_right);
        setPremissionBack(this);
        // Assumes the launching intent carries extras. A missing bundle would fail on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        mLotteryType = bundle.getString("key_detail_gid");
        mHid = bundle.getString("key_detail_hid");
        mState = bundle.getString(HEMAI_STATE);
        mBuyId = bundle.getString(HEMAI_BUYID);
        mIscanceled = bundle.getBoolean(HEMAI_CANCEL_GENDAN, false);
        // Only the presence of the HEMAI_STATE extra matters: any non-empty value becomes "3", no
        // value becomes "1". The result is sent with the detail request and to the participant
        // list.
        if (TextUtils.isEmpty(mState)) {
            mState = "1";
        } else {
            mState = "3";
        }
        isSearchSame = bundle.getBoolean(HEMAI_SEARCH_FANGAN, false);
        TextView msgView = (TextView) findViewById(R.id.hemai_detail_success_msg);
        // Source 22 is the only value that shows the success banner. 21 and every other value hide
        // it.
        if (bundle.getInt(HEMAI_DETAIL_SOURCE) == 21) {
            msgView.setVisibility(View.GONE);
        } else if (bundle.getInt(HEMAI_DETAIL_SOURCE) == 22) {
            msgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }
        mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);

        View hemaiDetailHeader = findViewById(R.id.hemai_detail_header);
        // Football gids get the football header colour; every other gid gets the other top colour.
        if (Utility.isFootballLottery(mLotteryType)) {
            hemaiDetailHeader.setBackgroundResource(R.color.fb_color_top_bg);
        } else {
            hemaiDetailHeader.setBackgroundResource(R.color.sz_color_top_bg);
        }
        mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);
        mLotteryView = ((TextView) findViewById(R.id.hemai_detail_lotterymsg));
        mQiView = ((TextView) findViewById(R.id.hemai_detail_qimsg));
        mUserLevelView = (TextView) findViewById(R.id.hemai_detail_fadanlev);
        mUsernameView = (TextView) findViewById(R.id.hemai_detail_fadanren);
        mHemaiJinduView = (TextView) findViewById(R.id.hemai_detail_jindu);
        mDetailMsg = ((TextView) findViewById(R.id.hemai_detail_msg));
        mDetailBaodi = (TextView) findViewById(R.id.hemai_detail_baodi);
        mBaodiQuestion = (TextView) findViewById(R.id.hemai_detail_question);
        mBaodiQuestion.setOnClickListener(this);
        mKaijiangHaomaView = (TextView) findViewById(R.id.hemai_detail_kaijianghaoma);
        mOpenMsgView = (TextView) findViewById(R.id.hemai_detail_open);
        mGenDanNumView = (TextView) findViewById(R.id.hemai_detail_canyunum);
        mXuanyanView = (TextView) findViewById(R.id.hemai_detail_xuanyan);
        mDanhaoView = (TextView) findViewById(R.id.hemai_detail_bianhao);
        mJiangjinMsg = (TextView) findViewById(R.id.hemai_detail_jiangjin_msg);
        mBuyDateView = (TextView) findViewById(R.id.hemai_detail_buydate);
        mRengouPercentView = (TextView) findViewById(R.id.create_hemai_percent);
        mUserView = findViewById(R.id.hemai_detail_fadanren_maim);
        mUserView.setOnClickListener(this);
        mSearchFangAn = (Button) findViewById(R.id.hemai_search_bottom);
        mSearchFangAn.setOnClickListener(this);
        stateProgress = (StateProgressView) findViewById(R.id.state_progress);

        mKaijiangContent = findViewById(R.id.hemai_detail_kaijiangcontent);
        mMainContent = findViewById(R.id.hemai_detail_maincontent);
        findViewById(R.id.hemai_detail_neirongmain).setOnClickListener(this);
        findViewById(R.id.hemai_detail_canyumain).setOnClickListener(this);
        findViewById(R.id.hemai_detail_myrengou).setOnClickListener(this);
        findViewById(R.id.header_share).setOnClickListener(this);
        // The share button is shown, and the refresh button gets its click listener, only when the
        // app type is 0.
        if (Utility.getAppType() == 0) {
            findViewById(R.id.header_share).setVisibility(View.VISIBLE);
            findViewById(R.id.header_refresh).setOnClickListener(this);
        }
        TextView mTextTitle = (TextView) findViewById(R.id.label_center);
        mTextTitle.setText("合买详情");
        mTextTitle.setOnClickListener(this);
        mConfirm = (Button) findViewById(R.id.hemai_detail_confirm);
        mConfirm.setOnClickListener(this);
        // The selected flag of mQuanBao works as the state of the buy-all toggle in onClick, so it
        // starts unselected.
        mConfirm.setSelected(true);
        mQuanBao = (Button) findViewById(R.id.hemai_detail_all);
        mQuanBao.setOnClickListener(this);
        mQuanBao.setSelected(false);
        mRengoujine = (EditText) findViewById(R.id.create_hemai_rengou_value);

        // Keeps rengouvalue and the percentage label in line with what is typed, and clamps the
        // entry to the remaining amount.
        mRengoujine.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty field is treated as one unit, so the label shows the percentage for
                    // 1.
                    if (TextUtils.isEmpty(s.toString())) {
                        rengouvalue = 1;
                        mRengouPercentView.setText((getRengouPercent(1, mTotalFenshu)) + "%");
                    } else {
                        // A value that does not parse is caught below, and rengouvalue keeps its
                        // previous value.
                        rengouvalue = Integer.valueOf(mRengoujine.getText().toString());
                        // With remain 50, typing 80 resets the text to "50" and shows a toast.
                        // setText re-enters this watcher, and on that pass 50 is not above 50, so
                        // the percentage is updated. With remain 0, any non-zero entry is reset to
                        // "0".
                        if (mShengyuFenshu == 0 && rengouvalue != 0 || rengouvalue > mShengyuFenshu) {
                            mRengoujine.setText(String.valueOf(mShengyuFenshu));
                            showToast("最大认购金额为:" + mShengyuFenshu + "元");
                        } else {
                            mRengouPercentView.setText((getRengouPercent(rengouvalue, mTotalFenshu)) + "%");
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        // Shared progress dialog. Actions show it before starting a request, and each handler
        // branch dismisses it. It is cancelable, so the user can close it while a request is
        // running.
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        // First load. It runs without the progress dialog; later reloads show the dialog first.
        bindDetail();
        // Starts with no entries. refreshExtraMenu fills it once the detail arrives.
        mFilterMenu = new LormevioOptionMenu(this, new String[]{}, this);
        mOptionView = findViewById(R.id.header_option);
        mOptionView.setOnClickListener(this);
        // Pull-to-refresh reloads the detail. handleMessage calls onRefreshComplete for every
        // result code, which ends the pull state.
        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mProgressDialog.show();
                bindDetail();
            }
        });
    }

    /**
     * Rebuilds the overflow menu from the loaded detail. total is the guarantee as a whole percent
     * of the total plus the progress. For example, guarantee 20, total 200 and progress 50 give
     * 20*100/200 + 50 = 60. A parse failure, or a total of zero (ArithmeticException), leaves
     * total at 100, which hides cancel and cancel-follow. Ownership means the scheme's remark
     * equals the stored user name.
     */
    private void refreshExtraMenu(HemaiDetailInfo info) {
        menus.clear();
        int baodi = 0;
        int total = 100;
        try {
            baodi = Integer.valueOf(info.getGuarantee().trim());
            int totalmoney = Integer.valueOf(info.getTotalMoney().trim());
            int progress = Integer.valueOf(info.getProgress().trim());
            total = baodi * 100 / totalmoney + progress;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        String remark = AppConfig.getInstance(this).getUserName();
        remark = TextUtils.isEmpty(remark) ? "" : remark;
        boolean isMyHemai = !TextUtils.isEmpty(info.getRemark()) && info.getRemark().equals(remark);
        // Guarantee-to-subscription and add-guarantee are exclusive: the first needs an existing
        // guarantee (baodi > 0) and state 1, the second needs none and state 0 or 1.
        if (info.getState().equals("1") && baodi > 0 && isMyHemai) {
            menus.add(HemaiExtraMenu.Baodi2Rengou);
        }
        if ((info.getState().equals("0") || info.getState().equals("1")) && baodi == 0 && isMyHemai) {
            menus.add(HemaiExtraMenu.Baodi);
        }

        if (isMyHemai && (info.getState().equals("0") || info.getState().equals("1")) && total < 80) {
            menus.add(HemaiExtraMenu.Chedan);
        }
        // Cancelling a follow needs a buy id, a viewer who is not the owner, the config flag,
        // state 1 and total under 80.
        if (!mIscanceled && !isMyHemai && mBuyId != null && AppConfig.getInstance(this).isCancelGendanEnabled() && info.getState().equals("1") && total < 80) {
            menus.add(HemaiExtraMenu.CheGendan);
        }
        // Delete-record needs a buy id, plus either a cancelled follow, state 3, 4 or 5, or
        // subtitle "2".
        if (mBuyId != null) {
            String hemaistate = info.getState();
            boolean isDelete = false;
            if (mIscanceled || "3".equals(hemaistate) || "4".equals(hemaistate) || "5".equals(hemaistate)) {
                isDelete = true;
            }
            if (isDelete || "2".equals(info.getSubtitle())) {
                menus.add(HemaiExtraMenu.ShanchuJilu);
            }
        }
        // Ticket details are offered only for cast "3", a gid with a ball type above zero, and
        // non-empty codes.
        if (info.getCast().equals("3")) {
            if (LotteryLookup.getBallType(mLotteryType) > 0 && !TextUtils.isEmpty(info.getCodes())) {
                menus.add(HemaiExtraMenu.ChupiaoMingxi);
            }
        }
        // Copy-id is appended last on every path, so the list passed on is never empty from here.
        menus.add(HemaiExtraMenu.CopyHid);
        refreshMenu(menus);
    }

    /**
     * Pushes the enum descriptions, in list order, into the option menu. onOptionMenuSelected maps
     * a picked position back to the enum by that text, so the order here defines the indexes. The
     * option button is hidden only when the list is empty.
     */
    private void refreshMenu(ArrayList<HemaiExtraMenu> menus) {
        String[] menuNames = new String[menus.size()];
        for (int i = 0; i < menuNames.length; i++) {
            menuNames[i] = menus.get(i).getDesc();
        }
        mFilterMenu.resetData(menuNames);
        if (menuNames.length == 0) {
            mOptionView.setVisibility(View.GONE);
        } else {
            mOptionView.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a visible dialog so it does not outlive the window, then drops the reference.
        // Handler branches null-check the field before dismissing it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            // Opening the initiator from the initiator's own history just goes back, which avoids
            // stacking the same screens again.
            case R.id.hemai_detail_fadanren_maim://发单人

                if (getIntent().getBooleanExtra(HEMAI_FROM_FAQIREN_HISTORY, false)) {
                    finish();
                    return;
                }
                Intent intent = new Intent(HemaiDetailActivity.this, FaqirenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Needs mInfo, so this only works after a detail result has been shown.
                intent.putExtra("intent_user", mInfo.getRemark());
                intent.putExtra("intent_gid", mLotteryType);
                startActivity(intent);
                break;
            case R.id.hemai_detail_question:// 什么是保底?
                Intent questionIntent = new Intent(HemaiDetailActivity.this,
                        HemaiQuestionActivity.class);
                questionIntent.putExtra("question_content", "baodi");
                startActivity(questionIntent);
                break;
            case R.id.hemai_detail_myrengou:// 我参与的认购
                // Each subscription becomes four comma-separated fields ending in ';'. Two bundles
                // give "a,b,c,d;e,f,g,h;". HMMyrengouActivity receives this single string.
                StringBuilder sb = new StringBuilder();
                for (InfoBundle bundle : mMyRengouInfo) {
                    sb.append(bundle.getRemark()).append(",").append(bundle.getSubtitle()).append(",").append(bundle.getCode()).append(",").append(bundle.getContent()).append(";");
                }
                Intent rengouIntent = new Intent(HemaiDetailActivity.this,
                        HMMyrengouActivity.class);
                rengouIntent.putExtra("key_myrengou_info", sb.toString());
                rengouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rengouIntent);
                break;

            case R.id.hemai_detail_neirongmain://方案内容
                // With no codes, the toast depends on the open flag: 0 and 1 give fixed messages.
                // For 2 and 3, the message depends on whether the viewer has subscriptions. Any
                // other flag shows nothing.
                if (TextUtils.isEmpty(mInfo.getCodes())) {
                    if (mInfo.getOpen().equals("0")) {
                        showToast("方案未上传,无法查看");
                    } else if (mInfo.getOpen().equals("1")) {
                        showToast("方案未截止,无法查看");
                    } else if (mInfo.getOpen().equals("2")) {
                        if (mMyRengouInfo.size() > 0) {
                            showToast("方案未上传,无法查看");
                        } else {
                            showToast("您不是跟单用户,无法查看此方案");
                        }
                    } else if (mInfo.getOpen().equals("3")) {
                        if (mMyRengouInfo.size() > 0) {
                            showToast("方案未截止,无法查看");
                        } else {
                            showToast("您不是跟单用户,无法查看此方案");
                        }
                    }
                } else {
                    // Codes containing "txt" from a source outside 6, 7 and 11 to 14 open a web
                    // page whose URL is the upload prefix followed by gid, issue and codes,
                    // separated by '/'.
                    if (mInfo.getCodes().contains("txt") && !"6".equals(mInfo.getSource())
                            && !"7".equals(mInfo.getSource()) && !"11".equals(mInfo.getSource())
                            && !"12".equals(mInfo.getSource()) && !"13".equals(mInfo.getSource())
                            && !"14".equals(mInfo.getSource())) {
                        Intent intentce = new Intent(this, WebActivity.class);
                        intentce.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(this).getPuploadUrl() + "/" + mLotteryType + "/" + mInfo.getIssue() + "/" + mInfo.getCodes());
                        intentce.putExtra("WEBPAGE_TITLE", "单式上传详情");
                        intentce.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                        intentce.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentce);
                    } else {
                        Intent intent4;
                        // Non-football gids get the code screen with issue, codes, draw result,
                        // multiple and source. Football gids get the football screen, with an
                        // extra flag for sources 6 and 14.
                        if (!LotteryLookup.isFootballPlay(mLotteryType)) {
                            intent4 = new Intent(HemaiDetailActivity.this,
                                    HemaiCodeDetailActivity.class);
                            intent4.putExtra("key_hemai_code_gid", mLotteryType);
                            intent4.putExtra("key_hemai_code_qi", mInfo.getIssue());
                            intent4.putExtra("key_hemai_code_content",
                                    mInfo.getCodes());
                            intent4.putExtra("key_hemai_code_kaijiang",
                                    mInfo.getDrawCount());
                            intent4.putExtra("key_hemai_code_multiple", mInfo.getTitle());
                            intent4.putExtra("DINGDAN_DETAIL_SOURCE",
                                    mInfo.getSource());
                        } else {
                            intent4 = new Intent(this, HemaiCodeFBDetailActivity.class);
                            intent4.putExtra("key_detail_gid", mLotteryType);
                            intent4.putExtra("key_detail_hid", mInfo.getHemaiId());
                            intent4.putExtra("key_detail_source", mInfo.getSource());
                            if ("6".equals(mInfo.getSource()) || "14".equals(mInfo.getSource())) {
                                intent4.putExtra("key_detail_jjyh", true);
                            }
                        }
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent4);
                    }
                }
                break;
            case R.id.hemai_detail_canyumain:// 参与用户列表
                Intent intent5 = new Intent(HemaiDetailActivity.this,
                        HMUsersActivity.class);
                intent5.putExtra("key_hid", mHid);
                intent5.putExtra("key_state", mState);
                intent5.putExtra("key_gid", mLotteryType);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent5);
                break;
            case R.id.hemai_search_bottom://搜索该玩家
                Intent intent7 = new Intent(HemaiDetailActivity.this,
                        HemaiSearchActivity.class);
                intent7.putExtra("search_word", mFaQiRenName);
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent7);
                break;

            case R.id.hemai_detail_confirm:// 确定
                // rengouvalue can be 0 when the remaining amount is 0 and the watcher clamped the
                // field.
                if (rengouvalue < 1) {
                    Utility.showDialog(HemaiDetailActivity.this, "提示", "至少认购1元", "确认");
                } else {
                    // mHemaiState is only set by a detail result, so before the first load this
                    // falls through to the cannot-subscribe dialog.
                    if (!TextUtils.isEmpty(mHemaiState)
                            && mHemaiState.equals("1")) {
                        Intent intent6 = new Intent();
                        boolean isLogin = false;
                        // No stored token sends the user to login with the same extras, and
                        // login_source 23 tells that screen where the purchase came from. With a
                        // token, the order screen opens directly. This screen finishes in both
                        // cases.
                        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
                            intent6.setClass(this, NewLoginActivity.class);
                        } else {
                            intent6.setClass(this, DingDanActivity.class);
                            isLogin = true;
                        }
                        intent6.putExtra("login_source", 23);
                        intent6.putExtra("key_dingdan_source", 23);
                        intent6.putExtra(HEMAI_JOIN_GID, mLotteryType);
                        intent6.putExtra(HEMAI_JOIN_HID, mHid);
                        intent6.putExtra(HEMAI_JOIN_RENGOU, rengouvalue);
                        intent6.putExtra("key_dingdan_title", "认购支付");
                        if (isLogin) {
                            startActivity(intent6);
                        } else {
                            StartActvitiyWithAnim(intent6);
                        }
                        finish();
                    } else {
                        Utility.showDialog(HemaiDetailActivity.this, "无法认购",
                                "此方案不处于认购状态!", "确认");
                    }
                }
                break;
            case R.id.hemai_detail_all:// 全包

                // setText runs the text watcher at once, so rengouvalue already reflects the
                // remaining amount (or 1) when it is checked below. The buy-all button then
                // submits straight away, like confirm.
                if (!mQuanBao.isSelected()) {
                    mQuanBao.setSelected(true);
                    // Uses the remain value saved by setDetialRemain from the last detail result.
                    mRengoujine.setText(getDetialRemain());
                } else {
                    mQuanBao.setSelected(false);
                    mRengoujine.setText(1 + "");
                }

                if (rengouvalue < 1) {
                    Utility.showDialog(this, "提示", "至少认购1元", "确认");
                } else {
                    if (!TextUtils.isEmpty(mHemaiState)
                            && mHemaiState.equals("1")) {
                        boolean isLogin = false;
                        Intent intent6 = new Intent();
                        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
                            intent6.setClass(this, NewLoginActivity.class);
                        } else {
                            intent6.setClass(this, DingDanActivity.class);
                            isLogin = true;
                        }
                        intent6.putExtra("login_source", 23);
                        intent6.putExtra("key_dingdan_source", 23);
                        intent6.putExtra(HEMAI_JOIN_GID, mLotteryType);
                        intent6.putExtra(HEMAI_JOIN_HID, mHid);
                        intent6.putExtra(HEMAI_JOIN_RENGOU, rengouvalue);
                        intent6.putExtra("key_dingdan_title", "认购支付");
                        if (isLogin) {
                            startActivity(intent6);
                        } else {
                            StartActvitiyWithAnim(intent6);
                        }
                        finish();
                    } else {
                        Utility.showDialog(HemaiDetailActivity.this, "无法认购",
                                "此方案不处于认购状态!", "确认");
                    }
                }
                break;

            case R.id.header_refresh: {
                // Manual refresh, reachable only when app type 0 wired this button in onCreate.
                mProgressDialog.show();
                bindDetail();
            }
            break;

            case R.id.header_share://分享
                showToast("正在进入分享");
                checkPermission();
                break;

            case R.id.header_option:
                // Logs an analytics event, then shows the menu last filled by refreshExtraMenu,
                // anchored to the tapped view.
                AnalyticsHelper.onEvent(this, "10021");
                mFilterMenu.showMenu(v);
                break;
            default:
                break;
        }
    }

    /*
     * 保底转认购
     */
    private void bindChangeToRengou() {
        // Starts a new request only when none exists or the previous one has finished. An old
        // request is completed and cleared only when it needs auth. The new one carries gid,
        // scheme id and the current guarantee, and its result arrives in mHandler.
        if (mDoBaodi2RengouThread == null
                || !mDoBaodi2RengouThread.isRunning()) {
            if ((mDoBaodi2RengouThread != null)
                    && mDoBaodi2RengouThread.needsAuth()) {
                mDoBaodi2RengouThread.onComplete();
                mDoBaodi2RengouThread = null;
            }
            String url = AppConfig.getInstance(this).getPb2gUrl();
            mDoBaodi2RengouThread = new BetNumRequest(this, mHandler, url, mLotteryType, mInfo.getHemaiId(), mInfo.getGuarantee());
            mDoBaodi2RengouThread.register2();
        }
    }



    /**
     * Builds a query URL: the guarantee follows the configured prefix directly, then come gid and
     * hid parameters.
     */
    private String getRengouUrl() {
        return AppConfig.getInstance(this).getPb2gQueryUrl() + mInfo.getGuarantee() + "&gid="
                + mLotteryType + "&hid=" + mInfo.getHemaiId();
    }

    /*
     * 事后保底
     */
    private void bindShihoubaodi(String guarantee) {
        // Same reuse rule as bindChangeToRengou, but sends the guarantee typed into the input
        // dialog along with scheme id and gid.
        if (mDoBaodiThread == null || !mDoBaodiThread.isRunning()) {
            if ((mDoBaodiThread != null) && mDoBaodiThread.needsAuth()) {
                mDoBaodiThread.onComplete();
                mDoBaodiThread = null;
            }
            String url = AppConfig.getInstance(this).getPshbdUrl();
            mDoBaodiThread = new BetSubmitRequest(this, mHandler, url, mInfo.getHemaiId(), mLotteryType, guarantee);
            mDoBaodiThread.register2();
        }
    }

    /**
     * Query URL with the given guarantee after the configured prefix, followed by gid and hid
     * parameters.
     */
    private String getBaodiUrl(String guarantee) {
        return AppConfig.getInstance(this).getPshbdQueryUrl() + guarantee
                + "&gid=" + mLotteryType + "&hid=" + mInfo.getHemaiId();
    }

    /**
     * Unlike the other bind methods, any finished previous request is completed regardless of auth
     * before the new one starts. While a load is running, repeated calls (refresh, pull, dialog
     * OK) are ignored.
     */
    private void bindDetail() {
        if (mDetailThread == null || !mDetailThread.isRunning()) {
            if (mDetailThread != null) {
                mDetailThread.onComplete();
                mDetailThread = null;
            }
            mDetailThread = new HemaiDetailRequest(this, mHandler, AppConfig.getInstance(this).getPinfoUrl(), mLotteryType, mHid, mState);
            mDetailThread.register2();
        }
    }

    /**
     * Turns the state id into display text and, as side effects, sets mHemaiState and
     * mbHasZhongjiang, which showDetailMsg reads right after. An empty state counts as 0. State 6
     * and unknown ids show the default text unless the settled rule below applies.
     */
    private String getStateByStateId(HemaiDetailInfo info) {
        mHemaiState = info.getState();
        int state = 0;
        if (!TextUtils.isEmpty(mHemaiState)) {
            state = Integer.valueOf(mHemaiState);
        }
        StringBuilder sb = new StringBuilder();
        switch (state) {
            case 0:// 处理中
                sb.append("处理中");
                break;

            case 5:
                sb.append("系统已撤单");
                break;

            case 1:
                sb.append("认购中");
                break;

            case 2:
                sb.append("已满员");
                break;

            case 3:
                sb.append("系统已撤单");
                break;

            case 4:
                sb.append("发起人已撤单");
                break;

            default:
                sb.append("未支付");
                break;
        }
        String statestr = "";
        // Subtitle "2" with state 2 or 6 reports the outcome instead: refund "1500" gives the won
        // text with 1500, while an empty or "0" refund gives the not-won text.
        if (!TextUtils.isEmpty(info.getSubtitle())
                && info.getSubtitle().equals("2")
                && (mHemaiState.equals("2") || mHemaiState.equals("6"))) {
            if (!TextUtils.isEmpty(info.getRefundMoney()) && !info.getRefundMoney().equals("0")) {
                mbHasZhongjiang = true;
                statestr = "此方案共中奖" + info.getRefundMoney() + "元";
            } else {
                mbHasZhongjiang = false;
                statestr = "未中奖";
            }
        } else {
            mbHasZhongjiang = false;
            statestr = sb.toString();
        }
        return statestr;
    }

    /**
     * Fills every detail view from one result. mInfo is stored first because click handlers read
     * it. getStateByStateId must run before the win check further down, since it sets
     * mbHasZhongjiang.
     */
    private void showDetailMsg(HemaiDetailInfo info) {

        mInfo = info;
        mMainContent.setVisibility(View.VISIBLE);

        String state = getStateByStateId(info);

        // The search button appears only for schemes whose extra info is one of these two
        // statuses, and only when this screen was not opened from a search.
        if ("已撤单".equals(info.getExtraInfo()) || "已派奖".equals(info.getExtraInfo())) {
            if (isSearchSame) {
                mSearchFangAn.setVisibility(View.GONE);
            } else {
                mSearchFangAn.setVisibility(View.VISIBLE);
            }
        } else {
            mSearchFangAn.setVisibility(View.GONE);
        }

        // The subscribe bar is only ever made visible here; a reload with another state does not
        // hide it again.
        if (mHemaiState.equals("1")) {
            findViewById(R.id.hemai_detail_bottom).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getIssue())) {
            CharSequence qiCsq = "第" + info.getIssue() + "期   截止时间:"
                    + info.getEndTime();
            mQiView.setVisibility(View.VISIBLE);
            mQiView.setText(qiCsq);
        } else {
            mQiView.setVisibility(View.GONE);
        }

        // Gid "70" gets one of two special names for sources 7 and 8/14; every other case uses the
        // normal name lookup.
        if (mLotteryType.equals("70") && "7".equals(info.getSource())) {
            mLotteryView.setText(R.string.yczs_name);
        } else if (mLotteryType.equals("70") && ("8".equals(info.getSource())
                || "14".equals(info.getSource()))) {
            mLotteryView.setText(R.string.jc2x1_name);
        } else {
            mLotteryView.setText(LotteryLookup.getLotteryName(mLotteryType));
        }

        int bao = 0;
        int zong = 0;
        String baoMsg = "保0";
        // Guarantee 30 of total 200 gives 3000/200 = 15, so the text is that prefix plus 15. A
        // zero total keeps the zero default.
        if (!TextUtils.isEmpty(info.getGuarantee())
                && !TextUtils.isEmpty(info.getTotalMoney())) {
            try {
                bao = Integer.valueOf(info.getGuarantee());
                zong = Integer.valueOf(info.getTotalMoney());
            } catch (Exception e) {
                Log.e(TAG, "baodi and total msg error", e);
            }

            if (zong != 0) {
                baoMsg = "保" + String.valueOf((bao * 100) / zong);
            }
        }

        SpannableString baoMsgSpan = new SpannableString(baoMsg + "%");
        baoMsgSpan.setSpan(new AbsoluteSizeSpan(8, true), baoMsg.length(),
                baoMsgSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Resets the percentage label for one unit against the new total, and sets the upper bound
        // the text watcher enforces. An empty remain counts as 0.
        mTotalFenshu = zong;
        mRengouPercentView.setText((getRengouPercent(1, mTotalFenshu)) + "%");

        if (TextUtils.isEmpty(info.getRemain())) {
            mShengyuFenshu = 0;
        } else {
            mShengyuFenshu = Integer.valueOf(info.getRemain());
        }
        mUsernameView.setText(info.getName());
        mUserLevelView.setText("Lv" + info.getLevel());
        String jinduJinzhi = info.getProgress();
        // Shrinks only the trailing '%': the span runs from the length of the progress text to the
        // end.
        SpannableString jinduSpan = new SpannableString(jinduJinzhi + "%");
        jinduSpan.setSpan(new AbsoluteSizeSpan(14, true),
                jinduJinzhi.length(), jinduSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHemaiJinduView.setText(jinduSpan);

        String zongeTitle = "总额" + "  ";
        String zongeNum = info.getTotalMoney() + "元";
        String shengyuTitle = "剩余" + "  ";
        String shengyuNum = info.getRemain() + "元";
        String baodiNum = "  (保底" + info.getGuarantee() + "元,提成"
                + info.getCommission() + "%)";

        // Two lines: total and remaining. The first yellow span covers exactly the total amount,
        // and the last one runs to the end of the text, covering the remaining amount.
        SpannableString totalMsg = new SpannableString(zongeTitle + zongeNum
                + "\n" + shengyuTitle + shengyuNum);

        totalMsg.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.header_title_yellow)), zongeTitle.length(),
                zongeTitle.length() + zongeNum.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalMsg.setSpan(
                new ForegroundColorSpan(0xff606060),
                zongeTitle.length() + zongeNum.length(),
                zongeTitle.length() + zongeNum.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMsg.setSpan(new AbsoluteSizeSpan(12, true),
                zongeTitle.length() + zongeNum.length(),
                zongeTitle.length() + zongeNum.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMsg.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.header_title_yellow)), zongeTitle.length()
                        + zongeNum.length() + shengyuTitle.length(),
                totalMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDetailMsg.setText(totalMsg);

        // Recomputes the same guarantee percentage as above for the two-line guarantee and
        // commission label. Guarantee 30 of 200 gives "15%".
        String baodiStr = "0";
        if (!TextUtils.isEmpty(info.getGuarantee())
                && !TextUtils.isEmpty(info.getTotalMoney())) {
            try {
                bao = Integer.valueOf(info.getGuarantee());
                zong = Integer.valueOf(info.getTotalMoney());
            } catch (Exception e) {
                Log.e(TAG, "baodi and total msg error", e);
            }

            if (zong != 0) {
                baodiStr = String.valueOf((bao * 100) / zong);
            }
        }

        String baodiJinzhi = "保底" + "  ";
        String baodiNum2 = baodiStr + "%";
        String titiche = "提成" + "  ";

        String titicheNum = info.getCommission() + "%";

        SpannableString baodiMsg = new SpannableString(baodiJinzhi + baodiNum2
                + "\n" + titiche + titicheNum);
        baodiMsg.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.header_title_yellow)), baodiJinzhi.length(),
                baodiJinzhi.length() + baodiNum2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        baodiMsg.setSpan(
                new ForegroundColorSpan(0xff606060),
                baodiJinzhi.length() + baodiNum2.length(),
                baodiJinzhi.length() + baodiNum2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        baodiMsg.setSpan(new AbsoluteSizeSpan(12, true),
                baodiJinzhi.length() + baodiNum2.length(), baodiJinzhi.length()
                        + baodiNum2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        baodiMsg.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.header_title_yellow)), baodiJinzhi.length()
                + baodiNum2.length() + titiche.length(), baodiMsg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDetailBaodi.setText(baodiMsg);

        CharSequence jiangjinMsg = "发起人提成:" + info.getCommissionMoney() + "元";

        // For a winning scheme, the label stacks the state text, the pre- and post-tax amounts,
        // optional prize text, and a commission line. With refund "1500元" and ticket "1200元", the
        // amounts span 4..9 and 12..17, each on a light background, after the 4-character "\n(税前"
        // and the 3-character ",税后".
        if (mbHasZhongjiang) {
            SpannableStringBuilder jiangjin = new SpannableStringBuilder(state);
            String qianshui = info.getRefundMoney() + "元";
            String houshui = info.getTicket() + "元";
            SpannableString zhongjiangMsg = new SpannableString("\n" + "(税前"
                    + qianshui + ",税后" + houshui + ")");

            zhongjiangMsg.setSpan(new AbsoluteSizeSpan(14, true), 0,
                    zhongjiangMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new ForegroundColorSpan(0xff606060), 0,
                    "\n(税前".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new BackgroundColorSpan(0xfff3f3f3),
                    "\n(税前".length(), "\n(税前".length() + qianshui.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new ForegroundColorSpan(0xfff6851f),
                    "\n(税前".length(), "\n(税前".length() + qianshui.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new ForegroundColorSpan(0xff606060),
                    "\n(税前".length() + qianshui.length(), "\n(税前".length()
                            + qianshui.length() + ",税后".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new ForegroundColorSpan(0xfff6851f),
                    "\n(税前".length() + qianshui.length() + ",税后".length(),
                    "\n(税前".length() + qianshui.length() + ",税后".length()
                            + houshui.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new BackgroundColorSpan(0xfff3f3f3),
                    "\n(税前".length() + qianshui.length() + ",税后".length(),
                    "\n(税前".length() + qianshui.length() + ",税后".length()
                            + houshui.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zhongjiangMsg.setSpan(new ForegroundColorSpan(0xff606060),
                    zhongjiangMsg.length() - ")".length(),
                    zhongjiangMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            jiangjin.append(zhongjiangMsg);
            if (!TextUtils.isEmpty(info.getPrize())) {
                SpannableString jiangjinhoushui = new SpannableString("\n"
                        + info.getPrize());
                jiangjinhoushui.setSpan(new ForegroundColorSpan(0xff606060),
                        0, jiangjinhoushui.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                jiangjinhoushui.setSpan(new AbsoluteSizeSpan(14, true), 0,
                        jiangjinhoushui.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                jiangjin.append(jiangjinhoushui);
            }

            SpannableString tichengMsg = new SpannableString("\n" + jiangjinMsg
                    + ",每元中" + info.getBonus() + "元");
            tichengMsg.setSpan(new ForegroundColorSpan(0xff606060), 0,
                    tichengMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tichengMsg.setSpan(new AbsoluteSizeSpan(14, true), 0,
                    tichengMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            jiangjin.append(tichengMsg);

            mJiangjinMsg.setText(jiangjin);
        } else {
            mJiangjinMsg.setText(state);
        }

        // An empty draw result shows the not-drawn text. Sharing, follower count, slogan (with a
        // default when empty), id and time follow.
        setKaijiangCode(mKaijiangHaomaView, info.getDrawCount());
        mOpenMsgView.setText(getQuanxian(info.getOpen()));
        mGenDanNumView.setText(info.getFollowCount() + "人");
        String xuanyanMsg = info.getSlogan();
        if (TextUtils.isEmpty(info.getSlogan())) {
            xuanyanMsg = "随缘！买彩票讲的是运气、缘分和坚持。";
        }

        mXuanyanView.setText("方案宣言:" + xuanyanMsg);
        mDanhaoView.setText("编号:" + info.getHemaiId());
        // Saved for the copy-id menu action.
        mBianhao = info.getHemaiId();
        mBuyDateView.setText("时间:" + info.getMatchCount());
        stateProgress.setStateProgressInfo(info.getStatus(), info.getMode(),
                info.getExtraInfo());
        // The draw time is shown only when the play-type text is present and the status is not
        // "3".
        if (!TextUtils.isEmpty(info.getPlayType())
                && !"3".equals(info.getStatus())) {
            stateProgress.setKaijiangTime(info.getPlayType());
            stateProgress.displayKaijiangTime();
        } else {
            stateProgress.hidKaijiangTime();
        }

        // For the listed gids, the draw-number section is hidden, overriding what setKaijiangCode
        // wrote.
        if (bIsNotShuzicai()) {
            mKaijiangContent.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for a fixed set of gids, which showDetailMsg uses to hide the draw area.
     */
    private boolean bIsNotShuzicai() {
        return mLotteryType.equals("70") || mLotteryType.equals("72")
                || mLotteryType.equals("90") || mLotteryType.equals("91")
                || mLotteryType.equals("92") || mLotteryType.equals("93")
                || mLotteryType.equals("94") || mLotteryType.equals("95")
                || mLotteryType.equals("96") || mLotteryType.equals("97")
                || mLotteryType.equals("71") || mLotteryType.equals("85")
                || mLotteryType.equals("86") || mLotteryType.equals("87")
                || mLotteryType.equals("88") || mLotteryType.equals("89")
                || mLotteryType.equals("81") || mLotteryType.equals("80")
                || mLotteryType.equals("84");
    }

    /**
     * For gids "01" and "50", the part before '|' is red and the rest blue. Every other listed gid
     * shows the whole text in red with commas turned into spaces. Unlisted gids show the text as
     * given.
     */
    private void setKaijiangCode(TextView textView, String kaijiangCodeSrc) {
        if (TextUtils.isEmpty(kaijiangCodeSrc)) {
            textView.setText("未开奖");
        } else {
            if (mLotteryType.equals("01") || mLotteryType.equals("50")
                    || mLotteryType.equals("54") || mLotteryType.equals("57")
                    || mLotteryType.equals("55") || mLotteryType.equals("59")
                    || mLotteryType.equals("56") || mLotteryType.equals("20")
                    || mLotteryType.equals("04") || mLotteryType.equals("08")
                    || mLotteryType.equals("06") || mLotteryType.equals("10")
                    || mLotteryType.equals("09") || mLotteryType.equals("52")
                    || mLotteryType.equals("51") || mLotteryType.equals("07")
                    || mLotteryType.equals("03") || mLotteryType.equals("53")) {
                if (mLotteryType.equals("01")) {
                    // Each replacement swaps one character for one, so the index of '|' still
                    // marks the split after the text is rewritten. "01,05,12,20,25,30|07" splits
                    // at 17. With no '|', the index is 0 and the whole text is blue.
                    int index = kaijiangCodeSrc.indexOf("|");
                    if ((index < 0)) {
                        index = 0;
                    }

                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ")
                            .replaceAll("\\|", " ");
                    SpannableStringBuilder sb = new SpannableStringBuilder(
                            kaijiangCodeSrc);
                    sb.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.number_color_red)), 0, index,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    sb.setSpan(new ForegroundColorSpan(0xff0000ff), index,
                            kaijiangCodeSrc.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(sb);
                }

                if (mLotteryType.equals("50")) {
                    int index = kaijiangCodeSrc.indexOf("|");
                    if ((index < 0)) {
                        index = 0;
                    }

                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ")
                            .replaceAll("\\|", " ");
                    SpannableStringBuilder sb = new SpannableStringBuilder(
                            kaijiangCodeSrc);
                    sb.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.number_color_red)), 0, index,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new ForegroundColorSpan(0xff0000ff), index,
                            kaijiangCodeSrc.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    textView.setText(sb);
                }

                if (mLotteryType.equals("54") || mLotteryType.equals("56")
                        || mLotteryType.equals("57")
                        || mLotteryType.equals("55")
                        || mLotteryType.equals("59")) {
                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ");
                    textView.setTextColor(getResources().getColor(
                            R.color.number_color_red));
                    textView.setText(kaijiangCodeSrc);
                }

                if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ");
                    textView.setTextColor(getResources().getColor(
                            R.color.number_color_red));
                    textView.setText(kaijiangCodeSrc);
                }

                if (mLotteryType.equals("08") || mLotteryType.equals("06")
                        || mLotteryType.equals("09")
                        || mLotteryType.equals("10")) {
                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ");
                    textView.setTextColor(getResources().getColor(
                            R.color.number_color_red));
                    textView.setText(kaijiangCodeSrc);
                }
                if (mLotteryType.equals("52") || mLotteryType.equals("51")
                        || mLotteryType.equals("07")
                        || mLotteryType.equals("03")
                        || mLotteryType.equals("53")) {
                    kaijiangCodeSrc = kaijiangCodeSrc.replaceAll(",", " ");
                    textView.setTextColor(getResources().getColor(
                            R.color.number_color_red));
                    textView.setText(kaijiangCodeSrc);
                }

            } else {
                textView.setText(kaijiangCodeSrc);
            }
        }

    }

    /**
     * Single-button error dialog with the given title and message.
     */
    private void touzhuFailedDialog(String ts, String failedMsg) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle(ts);
        builder.setMessage(failedMsg);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        builder.create().show();
    }

    /**
     * Maps open flags "0" to "3" to their visibility text; any other value gives an empty string.
     */
    private String getQuanxian(String open) {
        return open.equals("0") ? "公开" : open.equals("1") ? "截止后公开"
                : open.equals("2") ? "对跟单用户公开"
                : open.equals("3") ? "截止后对跟单用户公开" : "";
    }

    /**
     * Shares with the bundled logo and mShareUrl, so checkPermission must set the URL before
     * calling this.
     */
    public void shareUsingUmeng(Activity activity, String title) {
        Utility.share(this, "", title, new UMImage(activity, R.drawable.share_logo), mShareUrl, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library so it can finish a share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation first; only the positive button shows progress and starts the cancel
     * request.
     */
    private void dealCancle() {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle("撤单提示");
        builder.setMessage("您确定要撤销此方案吗?");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mProgressDialog.show();
                        doCancel();
                    }

                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void doCancel() {
        // Reuses a running request. A finished one is completed only if it needs auth, but the
        // field is cleared in every case before the new request is made with gid and hid.
        if ((mDoCancelHmThread == null) || !mDoCancelHmThread.isRunning()) {
            if ((mDoCancelHmThread != null) && mDoCancelHmThread.needsAuth()) {
                mDoCancelHmThread.onComplete();
            }
            mDoCancelHmThread = null;
            String url = AppConfig.getInstance(this).getPcancelUrl();
            mDoCancelHmThread = new GidHidRequest(this,mHandler, url, mLotteryType, mHid);
            mDoCancelHmThread.register2();

        }
    }

    /**
     * Receives every request result on the main thread. It returns early once the screen has
     * stopped, so late results do not touch views. Otherwise it ends the pull-to-refresh state and
     * dispatches on the result code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStop()) {
                return;
            }
            mScrollView.onRefreshComplete();
            switch (msg.what) {
                case 2:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    ClickStatistics.record(HemaiDetailActivity.this, "011", "异常");
                    showToast("网络异常，请稍后重试");
                    break;
                case 23:

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Payload is a two-element array: the user's subscription list, then the
                    // detail. The calls that follow depend on this order: showDetailMsg sets mInfo
                    // and mHemaiState, then the menu is rebuilt and the remain value is saved for
                    // the buy-all button.
                    Object[] objs = (Object[]) msg.obj;
                    mMyRengouInfo = (ArrayList<InfoBundle>) objs[0];
                    mFaQiRenName = ((HemaiDetailInfo) objs[1]).getName();
                    showDetailMsg((HemaiDetailInfo) objs[1]);
                    refreshExtraMenu((HemaiDetailInfo) objs[1]);
                    setDetialRemain(((HemaiDetailInfo) objs[1]).getRemain());
                    break;
                case 27:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showToast("没有获取到网络信息");
                    break;

                case 66: {// 事后保底成功
                    ClickStatistics.record(HemaiDetailActivity.this, "09", mLotteryType);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Marks the user centre for reload. The dialog's OK button reloads this
                    // detail.
                    UserCenterFragment.needRefresh = true;
                    TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
                            HemaiDetailActivity.this);
                    builder.setTitle("保底成功");
                    builder.setMessage("您的方案已经进行保底");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    mProgressDialog.show();
                                    bindDetail();
                                }

                            });
                    builder.create().show();

                }
                break;

                case 67:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (msg.obj != null) {
                        // A server-supplied reason is logged and shown. Without one, a generic
                        // toast appears.
                        ClickStatistics.record(HemaiDetailActivity.this, "010", msg.obj.toString());

                        Utility.showDialog(HemaiDetailActivity.this, "保底失败",
                                "失败原因:" + msg.obj, "确定");
                    } else {
                        showToast("抱歉，保底失败,请稍后重试");
                        ClickStatistics.record(HemaiDetailActivity.this, "010", "未获取到失败原因");
                    }
                    break;

                case 42: {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    ClickStatistics.record(HemaiDetailActivity.this, "015", mLotteryType);
                    UserCenterFragment.needRefresh = true;
                    TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
                            HemaiDetailActivity.this);
                    builder.setTitle("转认购成功");
                    builder.setMessage("您的保底金额已经转为认购金额");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    mProgressDialog.show();
                                    bindDetail();

                                }

                            });
                    builder.create().show();

                }
                break;

                case 65: {
                    ClickStatistics.record(HemaiDetailActivity.this,"018", mLotteryType);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // An empty or missing reason is replaced by a generic retry message in the
                    // dialog.
                    String failedMsg = msg.obj == null ? "" : String.valueOf(msg.obj);

                    if (TextUtils.isEmpty(failedMsg)) {
                        touzhuFailedDialog("撤销方案失败", "请稍后再试");
                    } else {
                        touzhuFailedDialog("撤销方案失败", failedMsg);
                    }
                }
                break;
                case 105: {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    String failedMsg = msg.obj == null ? "" : String.valueOf(msg.obj);

                    if (TextUtils.isEmpty(failedMsg)) {
                        touzhuFailedDialog("取消跟单失败", "请稍后再试");
                    } else {
                        touzhuFailedDialog("取消跟单失败", failedMsg);
                    }
                }
                break;
                case 45: // 保底转认购失败
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (msg.obj != null) {
                        ClickStatistics.record(HemaiDetailActivity.this, "016", msg.obj.toString());
                        Utility.showDialog(HemaiDetailActivity.this, "保底转认购失败",
                                "失败原因:" + msg.obj, "确定");
                    } else {
                        showToast("抱歉，保底转认购失败,请稍后重试");
                        ClickStatistics.record(HemaiDetailActivity.this, "016", "未获取到失败原因");
                    }
                    break;
                case 22: {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    ClickStatistics.record(HemaiDetailActivity.this,"017", mLotteryType);
                    UserCenterFragment.needRefresh = true;
                    TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
                            HemaiDetailActivity.this);
                    builder.setTitle("操作成功");
                    builder.setMessage("此方案已撤销");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    mProgressDialog.show();
                                    bindDetail();
                                }

                            });
                    // Tells listening screens to reload their records. Cancel is removed from the
                    // menu now, rather than waiting for the reload the OK button triggers.
                    sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));//刷新上一层的数据

                    builder.create().show();
                    menus.remove(HemaiExtraMenu.Chedan);
                    refreshMenu(menus);
                }
                break;

                case 104:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showToast("已取消跟单");
                    sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
                    UserCenterFragment.needRefresh = true;
                    // After a cancelled follow or a deleted record, this screen closes once the
                    // other screens have been told to refresh.
                    finish();
                    break;

                case 102:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showToast("记录删除成功!");
                    UserCenterFragment.needRefresh = true;
                    sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));
                    AnalyticsHelper.onEvent(HemaiDetailActivity.this, "10012");
                    finish();
                    break;

                case 103:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Shows the payload as the failure message; the payload is expected to be a
                    // String.
                    Utility.showDialog(HemaiDetailActivity.this, "删除失败", (String) msg.obj, "确认");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Any finished request is completed and replaced. The buy id and gid identify the record to
     * hide.
     */
    private void deleteDingdan() {
        if ((mDelThread == null) || !mDelThread.isRunning()) {
            if (mDelThread != null) {
                mDelThread.onComplete();
                mDelThread = null;
            }
            String url = AppConfig.getInstance(this).getHideBuyRecordUrl();
            mDelThread = new PidBidRequest(this, mHandler, url, mBuyId, mLotteryType);
            mDelThread.register2();
        }
    }


    /**
     * Same reuse rule as doCancel. It sends gid, hid and buy id, so it needs a buy id, which the
     * menu guarantees.
     */
    private void cancelGendan() {
        if ((mDoCancelGendanThread == null) || !mDoCancelGendanThread.isRunning()) {
            if ((mDoCancelGendanThread != null) && mDoCancelGendanThread.needsAuth()) {
                mDoCancelGendanThread.onComplete();
            }
            mDoCancelGendanThread = null;
            String url = AppConfig.getInstance(this).getJcancelUrl();
            mDoCancelGendanThread = new AccountBindRequest(this, mHandler, url, mLotteryType, mHid, mBuyId);
            mDoCancelGendanThread.register2();
        }
    }

    /**
     * Current overflow entries, in display order. It is rebuilt by refreshExtraMenu and pruned
     * after a successful cancel.
     */
    ArrayList<HemaiExtraMenu> menus = new ArrayList<>(4);

    /**
     * Overflow actions. Menus are built from the descriptions and looked up by them again, so each
     * description must be unique.
     */
    public enum HemaiExtraMenu {
        PeiduiXiangqing("配对详情", 0),
        Baodi2Rengou("保底转认购", 1),
        Baodi("对方案保底", 2),
        Chedan("对方案撤单", 3),
        CheGendan("撤销跟单", 4),
        ShanchuJilu("删除记录", 5),
        ChupiaoMingxi("出票明细", 6),
        CopyHid("复制编号", 7);


        private String mDesc;
        private int mIdx;

        HemaiExtraMenu(String desc, int idx) {
            mDesc = desc;
            mIdx = idx;
        }

        public String getDesc() {
            return mDesc;
        }

        public int getIdx() {
            return mIdx;
        }

        /**
         * Linear match on the display text; returns null when no entry matches.
         */
        public static HemaiExtraMenu getMenuByDesc(String desc) {
            for (HemaiExtraMenu extramenu : HemaiExtraMenu.values()) {
                if (extramenu.mDesc.equals(desc)) {
                    return extramenu;
                }
            }
            return null;
        }

        /**
         * Descriptions of every entry in declaration order, regardless of which are currently
         * offered.
         */
        public String[] getMenus() {
            HemaiExtraMenu[] menus = HemaiExtraMenu.values();
            String[] menuNames = new String[menus.length];
            for (int i = 0; i < menus.length; i++) {
                menuNames[i] = menus[i].mDesc;
            }

            return menuNames;
        }
    }

    @Override
    public void onOptionMenuSelected(int idx) {

        // Maps the picked position to its text, then to the enum. This works because refreshMenu
        // filled the categories from the same list in the same order.
        HemaiExtraMenu menu = HemaiExtraMenu.getMenuByDesc(mFilterMenu.getCategories()[idx]);
        switch (menu) {
            case Baodi2Rengou:
                mProgressDialog.show();
                bindChangeToRengou();
                break;
            case Baodi:
                final InputDialog.Builder inputBuilder = new InputDialog.Builder(this);
                inputBuilder.setTitle("我要保底:");
                inputBuilder.setDefaultValue(1);
                // An empty remain counts as 0, otherwise it must be numeric; it caps the guarantee
                // amount that can be entered.
                inputBuilder.setMaxValue(TextUtils.isEmpty(mInfo.getRemain()) ? 0 : Integer.valueOf(mInfo.getRemain()));
                inputBuilder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                inputBuilder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The guarantee comes from the dialog, whose default is 1 and
                                // whose maximum is the remaining amount. The request carries it as
                                // a string.
                                String guarantee = String.valueOf(inputBuilder.getInputValue());
                                mProgressDialog.show();
                                bindShihoubaodi(guarantee);
                            }

                        });
                inputBuilder.create().show();
                break;
            case Chedan:
                dealCancle();
                break;
            case CheGendan:
                if (mBuyId != null) {
                    TwoButtonDialog.Builder builder111 = new TwoButtonDialog.Builder(
                            this);
                    builder111.setTitle("温馨提示");
                    builder111.setMessage("确定要取消跟单?");
                    builder111.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }

                            });

                    builder111.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    cancelGendan();
                                    mProgressDialog.show();
                                }

                            });
                    builder111.create().show();
                }
                break;
            case ShanchuJilu:
                if (mBuyId != null) {
                    TwoButtonDialog.Builder builder11 = new TwoButtonDialog.Builder(
                            this);
                    builder11.setTitle("温馨提示");
                    builder11.setMessage("记录删除后无法恢复,您确认要删除吗?");
                    builder11.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }

                            });

                    builder11.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    deleteDingdan();
                                    mProgressDialog.show();
                                }

                            });
                    builder11.create().show();
                }
                break;
            case ChupiaoMingxi:
                Intent intent3 = new Intent(HemaiDetailActivity.this,
                        ChupiaoMingxiActivity.class);
                intent3.putExtra("key_detail_gid", mLotteryType);
                intent3.putExtra("key_detail_hid", mHid);
                startActivity(intent3);
                break;
            case CopyHid:
                Utility.copyToClipboard(this, mBianhao);
                break;
            default:
                break;
        }
    }

    public String getDetialRemain() {
        return mDetialRemain;
    }

    public void setDetialRemain(String mDetialRemain) {
        this.mDetialRemain = mDetialRemain;
    }

    /**
     * Percentage to one decimal, truncated: 3 of 700 gives 3000/700 = 4, then 4/10.0f = 0.4, shown
     * as "0.4". A zero total gives "0".
     */
    private String getRengouPercent(int rengouvalue, int mTotalFenshu2) {
        if (mTotalFenshu2 == 0) {
            return "0";
        }
        return String.valueOf(rengouvalue * 1000 / mTotalFenshu2 / 10.0f);
    }
}
