/*
 * Shows the detail page of one betting order. It reads the lottery type, order id and optional buy
 * id from the launching intent, then starts a request: getData for types "80" and "81", loadData
 * for every other type. The request posts its results to mHandler, which fills the header, the
 * progress view, the result fragment and the option menu as each message arrives. Cases 70 and 106
 * dereference mDingdanInfo, so they rely on the header message (what 61) having arrived first; the
 * list messages go to whichever fragment showDetailMsg left in place. The bottom buttons pay an
 * unpaid order after an odds-change check, open a new betting page, or share the order, and the
 * shared menus list is rebuilt by several handler cases before refreshMenu displays it.
 */
package com.lormevio.lottery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.adapters.OrderSpChangeAdapter;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.OptionData;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.StateProgressData;
import com.lormevio.data.CodeItem;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.shendan.activity.GodPersonDetailActivity;
import com.lormevio.lottery.shendan.activity.NewShendanDetailActivity;
import com.lormevio.lottery.shendan.activity.SportsLotteryGodActivity;
import com.lormevio.lottery.shendan.fragment.GodOrderDetialBeforeFragment;
import com.lormevio.lottery.shendan.widget.ShareShenDanPopupWindow;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.lottery.yczs.data.YczsDetailData;
import com.lormevio.net.BettingListRequest;
import com.lormevio.net.CodeDescRequest;
import com.lormevio.net.DingDanFBDetailRequest;
import com.lormevio.net.DingDanFBDetailSimpleRequest;
import com.lormevio.net.PidBidRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.ui.OrderSpChangeDialog;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the header and the bottom buttons, the permission callback that resumes the
 * screenshot share, and the option menu callback that runs the chosen HemaiExtraMenu entry.
 */
public class DingDanFBDetailActivity extends BaseActivity implements OnClickListener, PremissionCallbackListerner, LormevioOptionMenu.OptionMenuSelectedCallbak {
    /**
     * Intent extra keys. GID carries the lottery type string and HID the order id, both read in
     * dealIntent; SOURCE is read once in onCreate, where the value 20 triggers push-tag
     * registration.
     */
    public static final String DINGDAN_DETAIL_GID = "key_detail_gid";
    public static final String DINGDAN_DETAIL_HID = "key_detail_hid";
    public static final String DINGDAN_DETAIL_RESULT = "key_detail_result";
    public static final String DINGDAN_DETAIL_YOUHUA = "key_detail_youhua";
    public static final String DINGDAN_DETAIL_SOURCE = "key_detail_source";
    private static final boolean DEBUG = false;
    private static final String TAG = "DingDanFBDetailActivity";
    /**
     * Static, so it holds the arg1 of the latest what-62 message across every instance of this
     * activity.
     */
    public static int mListSize = 0;

    /**
     * Match rows from the latest what-62 message; gotoScorePage builds its id list from getMid of
     * these rows.
     */
    public ArrayList<DingDanFBDetailInfo> detail = new ArrayList<>();

    /**
     * Rows from the latest what-9 message, replaced as a whole each time.
     */
    ArrayList<YczsDetailData> detailDatas = new ArrayList<>();
    /**
     * Combination rows from the latest what-79 message, replaced as a whole each time.
     */
    public ArrayList<OptionData> zuheDetail = new ArrayList<>();
    private String mLotteryType;
    private String mCtime;
    private XScrollView mScrollView;
    private FragmentJcResult mResultListFragment;
    private GodOrderDetialBeforeFragment beforeFragment;// 未购买前详单界面;
    private boolean isShenDanOpen;//神单是否开放
    private ProgressDialog mProgressDialog;
    private DingDanFBDetailRequest mDingdanThread;
    private BettingListRequest mCheckSpChangeThread;
    private OrderSpChangeAdapter mSpChangeAdapter;
    /**
     * Header of the order, set by what 61 and null until then; showDetailMsg, the click handlers
     * and several handler cases read it.
     */
    private OrderTitleInfo mDingdanInfo;
    private String mZhuijia = "";
    private String mLotteryHid;
    private View mDingdanContentView;
    private TextView mTitleView;
    private StateProgressView mStateProgress;
    private TextView mTotalJineView;
    private View buttonContainer;
    private View mDetailDivider;
    private View mDetailTouzhuContent;
    private View shendangenmacontainer;
    private TextView shendan_fadanren;
    private RoundImageView shendan_fadanren_img;
    private TextView shendan_genma_jinge_detail;
    private TextView genma_dashang_detail;
    private TextView shendanzhongjiangdeatil;
    private LormevioOptionMenu mFilterMenu;
    private View mOptionView;
    private String mShareUrl;
    /**
     * one and shareBitmapRight are decoded from assets and two is rendered from the content view
     * in getandSaveCurrentImage; doMerge returns early unless one and two are both set.
     */
    private Bitmap one;// 分享图左上角图片
    private Bitmap two;// 订单内容截图
    private Bitmap shareBitmapRight;
    private Bitmap shareover;// 合成后的分享图片
    private TextView shendanBtnContinue;
    private TextView shendanBtnShare;
    /**
     * Starts at "0"; the prize text logic treats "0" the same as empty and shows no amount.
     */
    private String mJiangjinValue = "0";// 奖金
    private View shendanzhongjiangcontainer;
    private TextView mJiangjinView;
    private TextView mJineMingxiView;
    private String mTotalPrice;
    private TextView mBianhaoView;

    private PidBidRequest mDelThread;
    private String mBuyId;
    private OrderSpChangeDialog mSpChangeDialog;
    private SharedPreferences mSp;//SharedPreferences 文件
    private SharedPreferences.Editor mEditor;// 获取编辑器
    /**
     * Prefix of a per-lottery-type preference key; a missing key reads as true, meaning tags have
     * not yet been sent for that type.
     */
    private static final String PUSH_TAG_HASADDED = "PUSH_TAG_HASADDED_";
    private String mJiangjingShuiE;
    ArrayList<HashMap<String, String>> mYczsDuizhenMsg;
    private boolean mIsJingcai2X1;
    private boolean mIsDanguan;
    private boolean mIsYczs;
    private boolean mIsJjyh;
    private AppConfig mConfig;
    /**
     * Entries shown in mFilterMenu. refreshMenu sorts this list in place and checkForSavedOrder
     * may clear it, so each handler case adds or removes its own entry rather than relying on what
     * an earlier case left.
     */
    private ArrayList<HemaiDetailActivity.HemaiExtraMenu> menus = new ArrayList<>(2);
    /**
     * True when the header's same flag is "1"; case 70 uses it to decide the print-detail entry
     * for orders opened from the chart.
     */
    private boolean isSame = false;
    /**
     * Set from the header state "-1"; it switches the bottom button to payment and narrows the
     * menu in checkForSavedOrder.
     */
    private boolean isSavedOrder = false;
    private static final String PAY_SAVED_ORDER_URL = "/trade/ppay.go";
    ArrayList<String> mOffsaleData;
    /**
     * Whether a saved order can be paid now; header values other than "1" and "0" leave it
     * unchanged.
     */
    private boolean canPay = false;
    /**
     * Once a header sets this true it stays true for the activity's life; it is passed to
     * updateJJYHList.
     */
    private boolean mHasZeroCombination = false;
    private static final String SP_CHANGE_URL = "/trade/spchangecheck.go";
    /**
     * 标示发起详情页面的入口
     */
    private boolean isFromChart;
    private static final String GUIDE_ZHIBO = "GUIDE_ZHIBO";
    public static final int MSG_GET_SP_CHANGE_SUCCESS = 99;
    public static final int MSG_GET_SP_CHANGE_FAILED = 100;
    /**
     * SHARE_RESULT1 is sent when merging starts and when it runs out of memory; SHARE_RESULT2 is
     * sent when the merged bitmap is ready and triggers the share call on this thread.
     */
    private static final int SHARE_RESULT1 = 4097;
    private static final int SHARE_RESULT2 = 4098;
    public static final int SHARE_SHENDAN = 4099;
    private static final String GUIDE_SHENDAN = "GUIDE_SHENDAN";
    /**
     * Set by what 78 when the payload's text is "yczs"; showDetailMsg passes it to the result
     * fragment.
     */
    private boolean isNewYczs;//是否是新版配对
    private ShareShenDanPopupWindow shareShenDanPop;

    /**
     * Receives request results on the main thread, because it is created while the activity is
     * constructed there. Each message first ends any pull-to-refresh state; the what code then
     * picks the update. Most cases also dismiss the progress dialog that a refresh or button
     * action showed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including share and menu ones, so the refresh spinner stops
            // after any response.
            mScrollView.onRefreshComplete();
            switch (msg.what) {
                // Header message: it stores mDingdanInfo, derives the payment and saved-order
                // flags, fills the page through showDetailMsg, and then decides whether the delete
                // entry belongs in the menu.
                case 61:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.debug(TAG, "receive MSG_JCFOOTBALL_INFO");
                    mDingdanInfo = (OrderTitleInfo) msg.obj;
                    String isCanPay = mDingdanInfo.getIpay();
                    String state = mDingdanInfo.getState();
                    if ("1".equals(isCanPay)) {
                        canPay = true;
                    } else if ("0".equals(isCanPay)) {
                        canPay = false;
                    }
                    // State "-1" marks a saved, unpaid order. Any other state clears the flag, so
                    // a reload after payment restores the normal buttons.
                    if ("-1".equals(state)) {
                        isSavedOrder = true;
                    } else {
                        isSavedOrder = false;
                    }
                    if ("1".equals(mDingdanInfo.getZeroCombination())) {
                        mHasZeroCombination = true;
                    }
                    mTotalPrice = mDingdanInfo.getTotalMoney();
                    buttonContainer.setVisibility(View.VISIBLE);
                    showDetailMsg(mDingdanInfo);
                    // Delete is offered for a record with a buy id whose state is 3, 4 or 5, or
                    // whose award flag is "2". For example, state "4" with buy id "b1" adds
                    // ShanchuJilu, while the same state with no buy id removes it.
                    boolean finished = state.equals("3") || state.equals("4") || state.equals("5");
                    if (mBuyId != null && (finished || mDingdanInfo.getAward().equals("2"))) {
                        if (!menus.contains(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu))
                            menus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                    } else {
                        menus.remove(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                    }
                    // When the same flag is present it overrides the decision above: "1" adds
                    // delete even without a buy id, and any other non-empty value removes it.
                    if (!TextUtils.isEmpty(mDingdanInfo.getSame())) {
                        isSame = mDingdanInfo.getSame().equals("1");
                        if (mDingdanInfo.getSame().equals("1")) {
                            if (!menus.contains(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu))
                                menus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                        } else {
                            menus.remove(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                        }
                    }
                    refreshMenu(menus);
                    break;
                // Match list for one-match orders. When only the before-purchase fragment exists,
                // the rows are stored and passed to it only for jjyh "1" with source "15".
                case 9:
                    // Hides the live-score button on every such message, even if
                    // initDetailFragment has just shown it.
                    findViewById(R.id.header_zhibo).setVisibility(View.GONE);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.debug(TAG, "receive MSG_JCFOOTBALL_DETAIL 加载完所有数据");
                    ArrayList<YczsDetailData> yczsTemp = (ArrayList<YczsDetailData>) msg.obj;
                    Logger2.debug(TAG, "temp.size()=" + yczsTemp.size());
                    // mResultListFragment is null when the header had showCode "false" or has not
                    // yet built the fragment, so the list goes only to beforeFragment.
                    if (mResultListFragment == null && beforeFragment != null) {
                        Logger2.error(TAG, "仍然有内容！！！ 只显示投注的对阵内容");
                        detailDatas.clear();
                        detailDatas.addAll(yczsTemp);
                        Logger2.error(TAG, yczsTemp.toString());
                        if (mDingdanInfo != null && "1".equals(mDingdanInfo.getJjyh())
                                && "15".equals(mDingdanInfo.getSource())) {
                            beforeFragment.updataDetail(yczsTemp, "一场制胜，2串1");
                        }
                        break;
                    }
                    detailDatas.clear();
                    detailDatas.addAll(yczsTemp);
                    if (mResultListFragment != null) {
                        mResultListFragment.updateYczs(yczsTemp);
                    }
                    break;
                case 62:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.debug(TAG, "receive MSG_JCFOOTBALL_DETAIL 加载完所有数据");
                    // arg1 is copied to the static mListSize before the list itself is handled.
                    mListSize = msg.arg1;
                    ArrayList<DingDanFBDetailInfo> temp = (ArrayList<DingDanFBDetailInfo>) msg.obj;
                    Logger2.debug(TAG, "temp.size()=" + temp.size());
                    if (mResultListFragment == null && beforeFragment != null) {

                        Logger2.error(TAG, "仍然有内容！！！ 只显示投注的对阵内容");
                        detail.clear();
                        detail.addAll(temp);

                        Logger2.error(TAG, temp.toString());
                        // When the header has not arrived yet, the rows are stored but
                        // beforeFragment is not updated. The label is a space plus gg, with a
                        // suffix when jjyh is "1"; for example, gg "3x1" with jjyh "1" gives "
                        // 3x1，奖金优化".
                        if (mDingdanInfo != null) {
                            if ("1".equals(mDingdanInfo.getJjyh())) {
                                beforeFragment.updataDetail(temp, " " + mDingdanInfo.getGg() + "，奖金优化");
                            } else {
                                beforeFragment.updataDetail(temp, " " + mDingdanInfo.getGg());
                            }
                        }
                        break;
                    }
                    detail.clear();
                    detail.addAll(temp);
                    if (mResultListFragment != null) {
                        // detail.addAll has already copied every row, so detail keeps the first
                        // row. The single-match view gets the list without its first row; for
                        // example, 4 rows go to updateDanguanList as 3, while a 1-row list takes
                        // the normal path.
                        if (mIsDanguan && temp.size() > 1) {
                            temp.remove(0);
                            mResultListFragment.updateDanguanList(temp);
                        } else {
                            mResultListFragment.updateDuizhenList(temp, mIsJingcai2X1, mIsYczs);
                        }
                    }
                    break;
                case 79:
                    // Combination detail marks the order as jjyh, which gotoScorePage and
                    // updateGuoguanMsg read later.
                    mIsJjyh = true;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.debug(TAG, "receive MSG_JCFOOTBALL_ZUHE_DETAIL");
                    ArrayList<OptionData> zuhe_temp = (ArrayList<OptionData>) msg.obj;
                    zuheDetail.clear();
                    zuheDetail.addAll(zuhe_temp);
                    if (mResultListFragment != null) {
                        mResultListFragment.updateJJYHList(zuhe_temp, mHasZeroCombination);
                    }
                    break;
                case 70:
                    Logger2.info(TAG, " MSG_JCFOOTBALL_PROGRESS_INFO 获取到进度 状态");
                    mStateProgress.setVisibility(View.VISIBLE);
                    StateProgressData progressData = (StateProgressData) msg.obj;
                    Logger2.info(TAG, "进度详情 ：" + progressData.toString());
                    mStateProgress.setStateProgressInfo(progressData.getState(), progressData.getProgress(), progressData.getStateInfo());
                    // The opening time is shown only when it is present and the state is not "3";
                    // otherwise it is hidden.
                    if (!TextUtils.isEmpty(progressData.getKaijiangTime()) && !"3".equals(progressData.getState())) {
                        mStateProgress.setKaijiangTime(progressData.getKaijiangTime());
                        mStateProgress.displayKaijiangTime();
                    } else {
                        mStateProgress.hidKaijiangTime();
                    }
                    mStateProgress.setChupiaoTime(progressData.getState(), progressData.getProgress(), progressData.getStateInfo(), mDingdanInfo.getUpayRate());
                    // State "3" with progress "100" shows the prize. For example, "120" with tax
                    // "100" gives "120元(税后奖金100元)"; equal values, or tax "0", give "120元"; a prize
                    // of "0" or an empty one gives 未中奖.
                    if (progressData.getState().equals("3") && progressData.getProgress().equals("100")) {// 中奖
                        if (!TextUtils.isEmpty(mJiangjinValue) && !mJiangjinValue.equals("0")) {
                            mJiangjinView.setText(String.format("%s元", mJiangjinValue));
                            if (!TextUtils.isEmpty(mJiangjingShuiE) && !"0".equals(mJiangjingShuiE)) {
                                if (!mJiangjinValue.equals(mJiangjingShuiE)) {
                                    mJiangjinView.append(String.format("(税后奖金%s元)", mJiangjingShuiE));
                                }
                            }
                        } else {
                            mJiangjinView.setText("未中奖");
                        }
                    }

                    // State and progress must be integer strings, because Integer.valueOf throws
                    // on anything else.
                    int gZhuangtai = Integer.valueOf(progressData.getState());
                    int chupiaoZhuangtai = Integer.valueOf(progressData.getProgress());
                    // Print detail is listed when state is 1 with progress 100, or when state is
                    // above 1, and also the ball type is nonzero and showCode is not "false". For
                    // example, state "2" with progress "0" qualifies, while state "1" with
                    // progress "50" does not.
                    if (((gZhuangtai == 1 && chupiaoZhuangtai == 100) || gZhuangtai > 1) && LotteryLookup.getBallType(mLotteryType) != 0 && mDingdanInfo != null && !"false".equals(mDingdanInfo.getShowCode())) {
                        if (!menus.contains(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi))
                            menus.add(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                    } else {
                        menus.remove(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                    }
                    // For orders opened from the chart, the same flag alone decides, replacing the
                    // result of the check above.
                    if (isFromChart) {
                        if (isSame) {
                            if (!menus.contains(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi))
                                menus.add(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                        } else {
                            menus.remove(HemaiDetailActivity.HemaiExtraMenu.ChupiaoMingxi);
                        }
                    }
                    refreshMenu(menus);
                    break;
                case 2:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showToast("网络异常，请稍后重试");
                    } catch (Exception e) {
                        Logger2.error(TAG, e.toString());
                    }
                    break;
                case 27:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    showToast("没有获取到网络信息");
                    break;
                // A null or empty list means no odds moved, so payment starts directly; otherwise
                // the user confirms the changed odds in the dialog first.
                case MSG_GET_SP_CHANGE_SUCCESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.info(TAG, "获取sp变化值 结果");
                    ArrayList<CodeItem> list = (ArrayList<CodeItem>) msg.obj;
                    if (list == null || list.size() == 0) {
                        doPaySavedOrder();
                    } else {
                        showSpChangeDialog(list);
                    }
                    break;
                case MSG_GET_SP_CHANGE_FAILED:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Logger2.info(TAG, "获取sp变化值 结果失败");
                    showToast("检测失败，请重试");
                    break;
                case 78:  // 投注详情 是奖金优化 的
                    Logger2.info(TAG, "MSG_JCFOOTBALL_SHOW_ZUHELIST 是奖金优化。");
                    // This case dismisses no dialog and sets no view; it only sets the flags that
                    // later header and list handling reads.
                    if (msg.obj != null && ("yczs".equals(msg.obj.toString()))) {
                        isNewYczs = true;
                    }
                    mIsJjyh = true;
                    break;
                // Shows the text sent with the message, marks the user center for refresh,
                // broadcasts RECORD_REFRESH_ACTION so record lists reload, then closes this page.
                case 102:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    String failedMsg = (String) msg.obj;
                    showToast(failedMsg);
                    // 发送刷新广播给方案通知客户端刷新列表
                    UserCenterFragment.needRefresh = true;
                    sendBroadcast(new Intent("RECORD_REFRESH_ACTION"));

                    AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "10012");

                    finish();
                    break;
                case 106:// 获取配对的 msg
                    // The entry is removed first so it is never listed twice. It is re-added only
                    // when shareGod is not "2", missMatch is not "false" and the payload is an
                    // ArrayList; refreshMenu then re-sorts it by getIdx.
                    boolean hasOpenPeiduiDetail = menus.remove(HemaiDetailActivity.HemaiExtraMenu.PeiduiXiangqing);  // 如果有 就先删除掉
                    if (!"2".equals(mDingdanInfo.getShareGod()) && !"false".equals(mDingdanInfo.getMissMatch())) {
                        if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                            mYczsDuizhenMsg = (ArrayList<HashMap<String, String>>) msg.obj;
                            menus.add(0, HemaiDetailActivity.HemaiExtraMenu.PeiduiXiangqing);
                            refreshMenu(menus);
                        } else if (hasOpenPeiduiDetail) {
                            refreshMenu(menus);
                        }
                        break;
                    }
                    // The menu is refreshed only when the removal above actually changed it.
                    if (hasOpenPeiduiDetail) {
                        refreshMenu(menus);
                    }

                    break;
                case 103:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utility.showDialog(DingDanFBDetailActivity.this, "删除失败", (String) msg.obj, "确认");
                    break;
                case 172:
                    hideLoadingProgress();
                    Logger2.i("分享神单成功");
                    // The button switches only after the success dialog is dismissed; setting
                    // shareGod to "1" makes the next tap open the share detail instead of the
                    // share picker.
                    DialogUtils.showSuccessDialog(DingDanFBDetailActivity.this, "分享成功", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            shendanBtnShare.setVisibility(View.VISIBLE);
                            shendanBtnShare.setText("查看分享详情");
                            mDingdanInfo.setShareGod("1");
                        }
                    });
                    break;
                case 173:
                    hideLoadingProgress();
                    // Expects a String array of at least two entries, where index 1 holds the
                    // message; an empty message falls back to a generic error text.
                    if (msg.obj != null && msg.obj instanceof String[]) {
                        String mgs[] = (String[]) msg.obj;
                        DialogUtils.showDialog(DingDanFBDetailActivity.this, "温馨提示", TextUtils.isEmpty(mgs[1]) ? "出错了，请稍候再试" : mgs[1], "确定");
                    }
                    break;
                case SHARE_RESULT2:
                    // Passes the merged bitmap to the share call here, after doMerge's worker
                    // thread has finished drawing it.
                    shareUsingUmeng(DingDanFBDetailActivity.this, "");
                    break;
                case DingDanFBDetailActivity.SHARE_SHENDAN:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // arg1 0 reports success and switches the button to the view-share text; any
                    // other value shows obj in the failure toast.
                    if (msg.arg1 == 0) {
                        showToast("分享成功！");
                        mDingdanInfo.setShareGod("1");
                        shendanBtnShare.setVisibility(View.VISIBLE);
                        shendanBtnShare.setText("查看分享方案");
                    } else {
                        showToast("分享失败！\n " + msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Runs setup in a set order: views first, then dealIntent, optional push tags, the first load,
     * the option menu and the before-purchase fragment. The load is asynchronous, so its header
     * later decides whether the full result fragment replaces that fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_dingdan_jcdetail);
        setPremissionBack(this);
        findViewById(R.id.dingdan_detail_header).setBackgroundResource(R.color.fb_color_top_bg);
        // Preferences private to this activity; they hold the push-tag flags and the two guide
        // flags.
        mSp = getPreferences(MODE_PRIVATE);
        mEditor = mSp.edit();//获取编辑器

        mScrollView = (XScrollView) findViewById(R.id.dingdan_detail_scroll);
        buttonContainer = findViewById(R.id.dingdan_detail_button_container);
        mProgressDialog = Utility.createProgressDialog(DingDanFBDetailActivity.this);
        mProgressDialog.setCancelable(true);

        mOffsaleData = LotteryOffsaleControl.getInstance(this)
                .buildLotteryDescSql();


        mTitleView = (TextView) (findViewById(R.id.label_center));
        // 判断是否是等级预约
        mConfig = AppConfig.getInstance(this);

        mConfig = AppConfig.getInstance(this);
        isShenDanOpen = mConfig.isShendanControl();
        int userLevel = mConfig.getUserLevel();
        if (userLevel >= 1) {
            mTitleView.setText("预约详情");
        } else {
            mTitleView.setText("自购详情");
        }

        mTitleView.setOnClickListener(this);

        // dealIntent fills mLotteryType, mLotteryHid, mBuyId and isFromChart; everything below
        // that reads mLotteryType depends on it, and the getInt call needs the intent to carry
        // extras.
        Bundle bd = dealIntent(null);
        int gotoSource = bd.getInt(DINGDAN_DETAIL_SOURCE,
                0);

        // Source 20 registers push tags once per lottery type, tracked by a preference key made of
        // the prefix and the type.
        if (gotoSource == 20) {
            if (!TextUtils.isEmpty(mLotteryType)) {
                // 获取首次启动
                boolean firstRun = mSp.getBoolean(PUSH_TAG_HASADDED + mLotteryType, true);
                if (firstRun) {
                    try {

                        Logger2.info(TAG, "mLotteryType:" + mLotteryType);
                        // Runs 5 seconds later and deletes the type's tags before setting them
                        // again: the type itself and the tag Utility derives from it.
                        mTitleView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.verbose(TAG, "ADD PUSH TAG");

                                List<String> tags = new ArrayList<String>();
                                tags.add(mLotteryType);
                                tags.add(Utility.getLotteryTag(mLotteryType));

                                PushManager.delTags(
                                        getApplicationContext(),
                                        tags
                                );

                                PushManager.setTags(
                                        getApplicationContext(),
                                        tags
                                );
                            }
                        }, 5000);


                    } catch (Exception e) {
                        Logger2.error(TAG, e.toString());
                    }
                    // 写入新的首次启动值
                    mEditor.putBoolean(PUSH_TAG_HASADDED + mLotteryType, false);
                    mEditor.commit();
                }
            } else {
                Logger2.info(TAG, "未取到彩种类型");
            }


        }
        mStateProgress = (StateProgressView) findViewById(R.id.state_progress);
        mTotalJineView = (TextView) findViewById(R.id.dingdan_detail_totaljine);
        mJineMingxiView = (TextView) findViewById(R.id.dingdan_detail_jinemingxi);

        mJiangjinView = (TextView) findViewById(R.id.dingdan_detail_jiangjin);
        mBianhaoView = (TextView) findViewById(R.id.dingdan_detail_bianhao);
        mDingdanContentView = findViewById(R.id.dingdan_detail_content);
        findViewById(R.id.header_refresh).setOnClickListener(this);
        findViewById(R.id.header_zhibo).setOnClickListener(this);
        shendanBtnContinue = (TextView) findViewById(R.id.dingdan_continue);
        shendanBtnContinue.setOnClickListener(this);
        shendanBtnShare = (TextView) findViewById(R.id.dingdan_share);
        shendanBtnShare.setOnClickListener(this);
        mDetailDivider = findViewById(R.id.dingdan_detail_invisiable_line);
        mDetailTouzhuContent = findViewById(R.id.dingdan_touzhu_content);

        shendangenmacontainer = findViewById(R.id.share_shendan_genma_container);

        shendan_genma_jinge_detail = (TextView) findViewById(R.id.share_shendan_genma_jinge_detail);
        shendan_fadanren = (TextView) findViewById(R.id.shendan_genmai_fadanren);
        shendan_fadanren.setOnClickListener(this);
        shendan_fadanren_img = (RoundImageView) findViewById(R.id.shendan_genmai_fadanren_head_img);
        genma_dashang_detail = (TextView) findViewById(R.id.share_shendan_genma_dashang_detail);
        findViewById(R.id.share_shendan_genma_dashang_detail_explain).setOnClickListener(this);
        findViewById(R.id.share_shendan_genma_dashang_detail).setOnClickListener(this);

        shendanzhongjiangcontainer = findViewById(R.id.share_shendan_genma_zhongjiang_container);
        shendanzhongjiangdeatil = (TextView) findViewById(R.id.share_shendan_genma_zhongjiang_detail);
        TextView tishi = (TextView) findViewById(R.id.dingdan_detail_tishi);
        if (Utility.shouldHideDetailTip(DingDanFBDetailActivity.this.mLotteryType)) {
            tishi.setVisibility(View.GONE);
        }
        // Types "80" and "81" use the simple request through getData and every other type uses
        // loadData; the refresh, header refresh and onNewIntent paths repeat this split.
        if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
            getData();
        } else {
            loadData();
        }

        // Starts with no labels; refreshMenu fills it once handler messages have built the menus
        // list.
        mFilterMenu = new LormevioOptionMenu(this, new String[0], this);
        mOptionView = findViewById(R.id.header_option);
        mOptionView.setOnClickListener(this);

        mScrollView.setonRefreshListener(new XScrollView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mProgressDialog.show();
                if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
                    getData();
                } else {
                    loadData();
                }
            }
        });

        // Runs before any header arrives; showDetailMsg sets the continue button text again later.
        updateUIByUserLevel(mConfig.getUserLevel());
        initNoTouZhuDetailFragment();
    }

    @Nullable
    private Bundle dealIntent(Intent intent) {
        Bundle bd = null;
        if (intent == null) {
            Intent intentSource = getIntent();
            bd = intentSource.getExtras();
        } else {
            bd = intent.getExtras();
        }
        if (bd != null) {
            mLotteryType = bd.getString(DINGDAN_DETAIL_GID);
            mLotteryHid = bd.getString(DINGDAN_DETAIL_HID);

            mBuyId = bd.getString("HEMAI_BUYID");
            isFromChart = bd.getBoolean("IS_FROM_CHART");

            if (!menus.contains(HemaiDetailActivity.HemaiExtraMenu.CopyHid))
                menus.add(HemaiDetailActivity.HemaiExtraMenu.CopyHid);
        }
        Logger2.debug(TAG, "buyId=" + mBuyId + ", lotterytype = " + mLotteryType + ", lotteryhid = " + mLotteryHid);
        return bd;
    }

    /**
     * 初始化详单的fragment
     */
    private void initDetailFragment() {
        if (isFinishing() || isStop()) return;
        if (mResultListFragment == null || !mResultListFragment.isAdded()) {
            mResultListFragment = new FragmentJcResult();
            boolean needShowZhibo = false;
            // A non-numeric type leaves gtypeNumber at 0, so only the string comparisons can turn
            // on the live button.
            int gtypeNumber = 0;
            if (!TextUtils.isEmpty(mLotteryType)) {
                try {
                    gtypeNumber = Integer.valueOf(mLotteryType);
                } catch (NumberFormatException e) {
                    Logger2.error(TAG, e.toString());
                }
            }
//            判断是否是零售-足彩类型，竞彩类型显示直播（判断type）
            if (!TextUtils.isEmpty(mLotteryType) && (mLotteryType.equals("90") || mLotteryType.equals("91")) || mLotteryType.equals("92") || mLotteryType.equals("93") || mLotteryType.equals("72") || mLotteryType.equals("70") || 84 < gtypeNumber && gtypeNumber <= 89) {
                needShowZhibo = true;
                findViewById(R.id.header_zhibo).setVisibility(View.VISIBLE);
            }
            OnClickListener listener = needShowZhibo ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "11003");
                    gotoScorePage();
                }
            } : null;
            // replace removes whatever sits in fragment_jc_result, including beforeFragment.
            // commitAllowingStateLoss lets this run from a handler message even after the activity
            // state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_jc_result, mResultListFragment).commitAllowingStateLoss();
            mResultListFragment.initView(mLotteryType, listener, mLotteryHid);
        }

    }

    /**
     * 初始化未购买前详单 fragment
     */
    private void initNoTouZhuDetailFragment() {
        if (isFinishing() || isStop())
            return;
        if (beforeFragment == null || !beforeFragment.isAdded()) {
            // 如果未详单内容，需要加载未投注前详单信息
            beforeFragment = new GodOrderDetialBeforeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_jc_result, beforeFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 刷新下拉菜单
     */
    private void refreshMenu(ArrayList<HemaiDetailActivity.HemaiExtraMenu> menus) {
        Collections.sort(menus, new Comparator<HemaiDetailActivity.HemaiExtraMenu>() {
            @Override
            public int compare(HemaiDetailActivity.HemaiExtraMenu lhs, HemaiDetailActivity.HemaiExtraMenu rhs) {
                return lhs.getIdx() - rhs.getIdx();
            }

        });
        // 如果是预约或者未成单订单，则只显示删除记录和复制编号
        checkForSavedOrder(menus);
        String[] menuNames = new String[menus.size()];
        for (int i = 0; i < menuNames.length; i++) {
            menuNames[i] = menus.get(i).getDesc();
        }
        this.mFilterMenu.resetData(menuNames);
        if (menuNames.length == 0) {
            mOptionView.setVisibility(View.GONE);
        } else {
            mOptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检验是否是预约订单或未成单订单，是则只保留删除记录和复制编号
     */
    private void checkForSavedOrder(ArrayList<HemaiDetailActivity.HemaiExtraMenu> menus) {
        if (isSavedOrder) {
            if (mBuyId != null) {
                menus.clear();
                menus.add(HemaiDetailActivity.HemaiExtraMenu.ShanchuJilu);
                menus.add(HemaiDetailActivity.HemaiExtraMenu.CopyHid);
            } else {
                menus.clear();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealIntent(intent);
        if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
            getData();
        } else {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
            case R.id.shendan_genmai_fadanren:
                //点击进入个人详情
                if (!TextUtils.isEmpty(mDingdanInfo.getSharedNickId())) {
                    startActivity(GodPersonDetailActivity.getStartIntent(this, mDingdanInfo.getSharedNickId()));
                }
                break;
            case R.id.share_shendan_genma_dashang_detail:
            case R.id.share_shendan_genma_dashang_detail_explain:
                // The ratio may end in %, which is removed before it is formatted into the string
                // resource. The red span runs from the character after the first "的" through the
                // last "%"; when "的" is absent, indexOf returns -1 and the span starts at 0.
                String iWriteRate = mDingdanInfo.getMinRatio();
                if (!TextUtils.isEmpty(iWriteRate) && iWriteRate.endsWith("%")) {
                    iWriteRate = iWriteRate.replace("%", "");
                }
                String content = getString(R.string.dingdan_fb_detail_reward_ratio_des, iWriteRate);
                SpannableString ss = new SpannableString(content);
                ss.setSpan(new ForegroundColorSpan(0xffff0000), content.indexOf("的") + 1, content.lastIndexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置文字颜色
                DialogUtils.showDialog(DingDanFBDetailActivity.this, "温馨提示", ss, "确定");
                break;
            case R.id.dingdan_continue:
                Intent intent = new Intent();

                // One-match orders open LotteryYCZSActivity. Otherwise the numeric type picks the
                // page: 70, 72 and 90–93 football; 71 and 94–97 basketball; 85–89
                // LotteryBeiDanActivity; 84 LotteryShengfuGuoguanActivity; 80 and 81
                // LotteryZCActivity. A non-numeric type falls back to 70, and any other type
                // starts nothing.
                if (mIsYczs) {
                    intent.setClass(DingDanFBDetailActivity.this, LotteryYCZSActivity.class);
                } else {
                    int type = 0;
                    try {
                        type = Integer.valueOf(mLotteryType);
                    } catch (Exception e) {
                        Logger2.error(TAG, "dingdan_continue parse gid failed!");
                        type = 70;
                    }
                    if (type == 70 || type == 72 || (90 <= type && type <= 93)) {
                        intent.setClass(DingDanFBDetailActivity.this, LotteryFootballActivity.class);
                    } else if (type == 71 || (94 <= type && type <= 97)) {
                        intent.setClass(DingDanFBDetailActivity.this, BasketBallActivity.class);
                    } else if (85 <= type && type <= 89) {
                        intent.setClass(DingDanFBDetailActivity.this, LotteryBeiDanActivity.class);
                    } else if (84 == type) {
                        intent.setClass(DingDanFBDetailActivity.this, LotteryShengfuGuoguanActivity.class);
                    } else if (type == 80 || type == 81) {
                        intent.setClass(this, LotteryZCActivity.class);
                        // The static pot is set before the start call, so the new page reads 0 for
                        // type 80 and 1 for type 81.
                        LotteryZCActivity.pot = type == 80 ? 0 : 1;
                    } else {
                        break;
                    }
                }
                startActivity(intent);

                break;
            case R.id.dingdan_share:
                // A saved order pays when allowed, after the off-sale check and the odds-change
                // check; when payment is not allowed, this button opens the betting page for the
                // type instead.
                if (isSavedOrder && mDingdanInfo != null) {
                    if (canPay) {

                        if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)) {
                            if (mOffsaleData.contains(mLotteryType)) {
                                showToast(getString(R.string.lottery_offsale_hint));
                                return;
                            }
                        }
                        // 检查赔率变化值
                        if (mSpChangeDialog != null) {
                            mSpChangeDialog = null;
                        }
                        doGetSpChange();
                    } else {
                        Utility.startBettingPage(DingDanFBDetailActivity.this, mLotteryType);
                    }
                } else {

                    // An empty or "0" share state opens the ratio picker, "2" opens the god list,
                    // and "1" opens the share detail for this hid.
                    String shareGod = mDingdanInfo.getShareGod();
                    if (TextUtils.isEmpty(shareGod) || "0".equals(shareGod)) {
                        showShareShenDan();
                    } else {
                        if ("2".equals(shareGod)) {
                            startActivity(SportsLotteryGodActivity.getStartIntent(DingDanFBDetailActivity.this));
                        } else if ("1".equals(shareGod)) {
                            //新的神单详情
                            startActivity(NewShendanDetailActivity.getStartIntent(this, mLotteryHid));
                        }
                    }
                }

                break;
            case R.id.header_refresh:
                mProgressDialog.show();
                if (mLotteryType.equals("80") || mLotteryType.equals("81")) {
                    getData();
                } else {
                    loadData();
                }
                break;
            case R.id.header_zhibo:
                AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "10016");
                gotoScorePage();
                break;
            case R.id.header_share:
                showToast("正在进入分享");
                // The screenshot needs storage permission on newer systems; the image is made
                // either directly or after the grant arrives through requestSuccess.
                checkPermission();
                break;

            case R.id.header_option:
                AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "10021");
                mFilterMenu.showMenu(v);
                break;
            default:
                break;
        }

    }

    /**
     * 转到比分页显示
     */
    private void gotoScorePage() {

        StringBuilder pids = new StringBuilder();

        if (mIsJjyh) {// 奖金优化类型
            Logger2.verbose(TAG, "奖金优化方案");
        }

        int gtypeNumber = 0;
        if (!TextUtils.isEmpty(mLotteryType)) {
            try {
                gtypeNumber = Integer.valueOf(mLotteryType);
            } catch (NumberFormatException e) {
                Logger2.error(TAG, e.toString());
            }
        }
        if (84 <= gtypeNumber && gtypeNumber <= 89 && mDingdanInfo != null) {
            pids.append(mDingdanInfo.getPid()).append(",");
        }
        for (int i = 0; i < detail.size(); i++) {
            pids.append(detail.get(i).getMid());
            // A comma is added only after a non-empty mid that is not the last row, so an empty
            // mid adds no separator.
            if (i != detail.size() - 1 && !TextUtils.isEmpty(detail.get(i).getMid())) {
                pids.append(",");
            }
        }
        if (84 <= gtypeNumber && gtypeNumber <= 89 && mDingdanInfo != null) {
            pids.append("&flag=1");
        }
        Logger2.verbose(TAG, "pids :" + pids.toString());

        // With an empty detail list the toast shows even for types 84–89, where pids already holds
        // the pid.
        if (detail == null || detail.size() == 0 || TextUtils.isEmpty(pids.toString())) {
            showToast(getString(R.string.score_nomatch_pids));
        } else {
            AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "10016");
            Intent i = new Intent(DingDanFBDetailActivity.this, ScoreRecordActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("SOURCE_FROM_RECORD", true);
            i.putExtra("SOURCE_FROM_RECORD_PIDS", pids.toString());
            i.putExtra("SOURCE_GID", mLotteryType);
            startActivity(i);
        }
    }

    /**
     * 显示订单详情
     */
    private void showDetailMsg(OrderTitleInfo info) {
        mDingdanContentView.setVisibility(View.VISIBLE);
        // For type "70", source "7" sets mIsYczs and source "8" or "14" sets mIsJingcai2X1. Source
        // "15" changes only the title and leaves both flags as they were; every other case clears
        // both.
        if (mLotteryType.equals("70") && "7".equals(info.getSource())) {
            mIsYczs = true;
            mTitleView.setText(R.string.yczs_name);
        } else if (mLotteryType.equals("70") && ("8".equals(info.getSource()) || "14".equals(info.getSource()))) {
            mIsJingcai2X1 = true;
            mTitleView.setText(R.string.jc2x1_name);
        } else if ("15".equals(info.getSource())) {
            //竞彩足球-一场制胜
            mTitleView.setText("竞彩足球-一场制胜");
        } else {
            mIsYczs = false;
            mIsJingcai2X1 = false;
            mTitleView.setText(LotteryLookup.getPlayName(mLotteryType));
        }
        // Sources 11, 12 and 13 mark a single-match order, which makes what 62 drop the first row
        // before display.
        if ("11".equals(info.getSource()) || "12".equals(info.getSource()) || "13".equals(info.getSource())) {
            mIsDanguan = true;
        } else {
            mIsDanguan = false;
        }
        if (!TextUtils.isEmpty(info.getPid())) {
            SpannableString ss = new SpannableString("  " + info.getPid() + "期");
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Total money plus multiple, except for source "6". For example, money "20" with multiple
        // "5" gives "20元(5倍) ", with a trailing space.
        String totalText = info.getTotalMoney() + "元";
        if (!TextUtils.isEmpty(info.getTotalBei()) && !"6".equals(info.getSource())) {
            totalText = totalText + "(" + info.getTotalBei() + "倍) ";
        }
        mTotalJineView.setText(totalText);
        if (!TextUtils.isEmpty(info.getHongbaoMoney())) {
            mJineMingxiView.setText("(" + info.getHongbaoMoney() + ")");
        } else {
            mJineMingxiView.setText("");
        }
        // Stored so that what 70 can redraw the prize text once progress reaches state 3.
        mJiangjinValue = info.getRMoney();
        mJiangjingShuiE = info.getTax();

        mBianhaoView.setText("编号：" + mLotteryHid);
        String time = info.getBuyDate();
        // Keeps the text between the first '-' and the last ':'; for example, "Y-M-D h:m:s"
        // becomes "M-D h:m". If either character is missing, no start time is set.
        if (!TextUtils.isEmpty(time)) {
            try {
                int idx = time.indexOf("-");
                int idxLast = time.lastIndexOf(":");
                if (idx != -1 && idxLast != -1) {
                    mStateProgress.setStartTime(time.substring(idx + 1, idxLast));
                }
            } catch (Exception e) {
                mStateProgress.setStartTime(time);
            }

        }
        String shareGod = info.getShareGod();

        // A saved order hides continue and turns share into a pay or rebuy button. Prize text is
        // shown only when it is non-zero, or as 未中奖 when award is "2".
        if (isSavedOrder) {// 如果是未支付的预约、追号订单
            shendanBtnShare.setVisibility(View.VISIBLE);
            if (canPay) {
                shendanBtnShare.setText("立即支付");
            } else {
                shendanBtnShare.setText("重新买一单");
            }
            shendanBtnContinue.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mJiangjinValue) && !mJiangjinValue.equals("0")) {
                if (!TextUtils.isEmpty(mJiangjingShuiE) && !"0".equals(mJiangjingShuiE)) {
                    if (mJiangjinValue.equals(mJiangjingShuiE)) {
                        mJiangjinView.setText(mJiangjinValue + "元");
                    } else {
                        mJiangjinView.setText(mJiangjinValue + "元(税后奖金" + mJiangjingShuiE + "元)");
                    }
                } else {
                    mJiangjinView.setText(mJiangjinValue + "元");
                }
            } else if ("2".equals(info.getAward())) {
                mJiangjinView.setText("未中奖");
            }
        } else {
            shendanBtnContinue.setVisibility(View.VISIBLE);
            shendanBtnContinue.setText("继续购买");
            if ("1".equals(shareGod)) {
                // 设置分享神单可见
                shendanBtnShare.setVisibility(View.VISIBLE);
                shendanBtnShare.setText("查看分享详情");
            } else if ("2".equals(shareGod)) {
                // 设置中奖情况不可见
                findViewById(R.id.dingdan_detail_zhongqian_qinkuang_container).setVisibility(View.GONE);
                shendanBtnShare.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.getHideSharedNickId())) {
                    shendan_fadanren.setText(info.getHideSharedNickId());
                } else {
                    // Without a nick id, the name view is disabled, so its click listener does not
                    // fire.
                    shendan_fadanren.setEnabled(false);
                }
                ImageOptions options = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
                ImageLoaderUtil.loadImage(shendan_fadanren_img, info.getSharedHeadImg(), options);
                shendanBtnContinue.setText("发神单，赢打赏");
                shendangenmacontainer.setVisibility(View.VISIBLE);
                String shenewuceng = info.getMinRatio();
                // Appends % only when it is missing, so "10" becomes "10%"; the dialog in onClick
                // removes it again.
                if (!TextUtils.isEmpty(shenewuceng) && !shenewuceng.endsWith("%")) {
                    shenewuceng = shenewuceng + "%";
                }
                genma_dashang_detail.setText(shenewuceng);

                String jine = info.getTotalMoney() + "元";
                if (!TextUtils.isEmpty(info.getTotalBei()) && !"6".equals(info.getSource())) {
                    jine = jine + "(" + info.getTotalBei() + "倍)";
                }
                if (!TextUtils.isEmpty(info.getHongbaoMoney())) {
                    jine = jine + "   (" + info.getHongbaoMoney() + ")";
                }
                shendan_genma_jinge_detail.setText(jine);

                // The prize line shows pre-tax and after-tax amounts when they differ and a single
                // amount otherwise, each followed by the reward, which defaults to "0" when empty.
                if (!TextUtils.isEmpty(mJiangjinValue) && !mJiangjinValue.equals("0")) {
                    shendanzhongjiangcontainer.setVisibility(View.VISIBLE);
                    String receive = "0";
                    if (!TextUtils.isEmpty(info.getReward())) {
                        receive = info.getReward();
                    }

                    if (!TextUtils.isEmpty(mJiangjingShuiE) && !"0".equals(mJiangjingShuiE)) {
                        if (!mJiangjinValue.equals(mJiangjingShuiE)) {
                            String zhongjiang = "方案奖金税前" + mJiangjinValue + "元，税后" + mJiangjingShuiE + "元，打赏发单人" + receive + "元";
                            shendanzhongjiangdeatil.setText(zhongjiang);
                        } else {
                            String zhongjiang = "方案奖金" + mJiangjinValue + "元，打赏发单人" + receive + "元";
                            shendanzhongjiangdeatil.setText(zhongjiang);
                        }
                    } else {
                        String zhongjiang = "方案奖金" + mJiangjinValue + "元，打赏发单人" + receive + "元";
                        shendanzhongjiangdeatil.setText(zhongjiang);
                    }
                } else if ("2".equals(info.getAward())) {
                    shendanzhongjiangcontainer.setVisibility(View.VISIBLE);
                    shendanzhongjiangdeatil.setText("未中奖");
                } else {
                    shendanzhongjiangcontainer.setVisibility(View.GONE);
                }
            } else if (LotteryLookup.isFootballPlay(mLotteryType) && "0".equals(info.getAward()) && "0".equals(shareGod)) {
                // 符合条件且尚未分享的方案可进行分享神单操作
                if (isShenDanOpen) {
                    // 神单开放了
                    shendanBtnShare.setVisibility(View.VISIBLE);
                    shendanBtnShare.setText("分享神单，赢打赏");
                } else {
                    shendanBtnShare.setVisibility(View.GONE);
                }
            } else {
                shendanBtnShare.setVisibility(View.GONE);
            }
        }

        // Only the exact text "false" hides the bets; null or any other value builds the result
        // fragment.
        boolean hasTouZhu = !"false".equals(info.getShowCode());
        if (hasTouZhu) {
            mDetailDivider.setVisibility(View.GONE);
            mDetailTouzhuContent.setBackgroundResource(0);
            initDetailFragment();
            if (mResultListFragment != null) {
                mResultListFragment.updateGuoguanMsg(info.getGg(), info.getTotalBei(), isNewYczs, mIsJjyh);
            }
        } else {
            mDetailDivider.setVisibility(View.GONE);
            findViewById(R.id.header_zhibo).setVisibility(View.GONE);
            mDetailTouzhuContent.setBackgroundResource(R.drawable.buycenter_card);
            // Clearing the reference sends later list messages to beforeFragment instead of the
            // result fragment.
            mResultListFragment = null;
            initNoTouZhuDetailFragment();
        }
    }

    /**
     * 根据用户等级显示不同的按钮
     */
    private void updateUIByUserLevel(int userLevel) {
        if (userLevel >= 1) {
            shendanBtnContinue.setText(R.string.continueappointment);
        }
    }


    /**
     * 获取详单数据
     */
    private void loadData() {
        if (mDingdanThread == null || !mDingdanThread.isRunning()) {
            if (mDingdanThread != null) {
                mDingdanThread.onComplete();
                mDingdanThread = null;
            }
            Logger2.debug(TAG, "mLotteryType = " + mLotteryType + ", mLotteryHid = " + mLotteryHid + ", isFromChart = " + isFromChart);
            String urlHead = mConfig.getQviewUrl();
            mDingdanThread = new DingDanFBDetailRequest(
                    this, mHandler, urlHead, mLotteryType, mLotteryHid, isFromChart);
            mDingdanThread.register2();
        }
    }

    private DingDanFBDetailSimpleRequest mDoGetSfcDataThread;

    /**
     * Same guard as loadData, but it uses the simple request, the other query URL and no chart
     * flag; this path serves types "80" and "81".
     */
    private void getData() {
        if (mDoGetSfcDataThread == null || !mDoGetSfcDataThread.isRunning()) {
            if (mDoGetSfcDataThread != null) {
                mDoGetSfcDataThread.onComplete();
                mDoGetSfcDataThread = null;
            }
            String urlHead = mConfig.getQueryZviewUrl();
            mDoGetSfcDataThread = new DingDanFBDetailSimpleRequest(
                    this, mHandler, urlHead, mLotteryType, mLotteryHid);
            mDoGetSfcDataThread.register2();
        }
    }

    /**
     * 进行预约单的支付
     */
    private void doPaySavedOrder() {
        Intent intent = new Intent(DingDanFBDetailActivity.this, DingDanActivity.class);
        Bundle bd = new Bundle();
        bd.putInt("key_dingdan_source", 25);// 底单来源
        bd.putString("key_dingdan_title", "自购-支付");
        bd.putBoolean("key_is_jingcai", true);
        bd.putString("key_type", mLotteryType);
        bd.putString("lottery_hid", mLotteryHid);
        int cqPrice = 0;
        try {
            cqPrice = Integer.parseInt(mTotalPrice);
        } catch (NumberFormatException e) {
            Logger2.info(TAG, "订单详情页支付金额格式错误");
        }
        bd.putInt("touzhu_total_price", cqPrice);
        intent.putExtras(bd);
        startActivity(intent);
    }

    /**
     * 获取sp变化值,弹出对话框
     */
    private void doGetSpChange() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast("无网络连接");
            return;
        }
        if (mCheckSpChangeThread == null || !mCheckSpChangeThread.isRunning()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gid", mLotteryType);
            params.put("hid", mLotteryHid);
            mCheckSpChangeThread = new BettingListRequest(this, mHandler,
                    mConfig.getNormalDomain() + SP_CHANGE_URL, params);
            mCheckSpChangeThread.register2();
            mProgressDialog.show();
        }
    }

    /**
     * 打开分享神单的选择界面
     */
    private void showShareShenDan() {
        if (shareShenDanPop == null) {
            shareShenDanPop = new ShareShenDanPopupWindow(DingDanFBDetailActivity.this, new ShareShenDanPopupWindow.GoShareListener() {
                @Override
                public void goToShare(String shareRatio) {
                    if (!TextUtils.isEmpty(shareRatio)) {
                        Logger2.info(TAG, "shareRatio：" + shareRatio);
                        doShareShenDan(shareRatio);
                    }
                }
            });
        }
        shareShenDanPop.show();
    }

    /**
     * 分享神单请求
     */
    private void doShareShenDan(String shareRatio) {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String api = AppConfig.getInstance(this).getShareGodProjBuyUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gid", mLotteryType);
            params.put("hid", mLotteryHid);
            params.put("iwrate", shareRatio);
            new CodeDescRequest(this, mHandler, api, params).register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * 生成分享图片
     */
    private void getandSaveCurrentImage() {

        try {
            Bitmap bitmap = Bitmap.createBitmap(mDingdanContentView.getWidth(), mDingdanContentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mDingdanContentView.draw(canvas);
            two = bitmap;

            InputStream is = getAssets().open("shareimg1.png");
            InputStream is2 = null;
            Bitmap bitmapTwo;
            Bitmap right;
            try {
                is2 = getAssets().open("shareimg2.png");
                bitmapTwo = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
                right = BitmapFactory.decodeStream(is2).copy(Bitmap.Config.ARGB_8888, true);
            } finally {
                // Both streams close in finally even when decoding throws; the second is checked
                // because its open call may have failed.
                is.close();
                if (is2 != null) {
                    is2.close();
                }
            }
            one = bitmapTwo;
            shareBitmapRight = right;


            // 合并图片
            doMerge();
        } catch (Exception e) {
            showToast("亲,分享出了一点小问题哟");
            e.printStackTrace();
        }
    }


    /**
     * Stacks the header row above the screenshot on a white canvas as wide as the screenshot. one
     * is drawn 15 px from the left, shareBitmapRight 15 px from the right edge, and a line at the
     * seam. For example, a 720x1000 screenshot with a 200x120 one gives 720x1120, with the
     * screenshot at y 120.
     */
    public void doMerge() {
        if (one == null || two == null) {
            return;
        }
        // 开始合并图片
        mHandler.sendEmptyMessage(SHARE_RESULT1);
        new Thread() {
            public void run() {
                try {
                    int width = two.getWidth();
                    int height = one.getHeight() + two.getHeight();
                    Bitmap newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas cacnvas = new Canvas();
                    cacnvas.setBitmap(newbitmap);
                    cacnvas.drawColor(getResources().getColor(R.color.white));

                    cacnvas.drawBitmap(one, 15, 0, null);
                    cacnvas.drawBitmap(shareBitmapRight, two.getWidth() - shareBitmapRight.getWidth() - 15, 0, null); //画右上角
                    cacnvas.drawBitmap(two, 0, one.getHeight(), null);
                    Paint mPaint;
                    mPaint = new Paint();
                    mPaint.setColor(getResources().getColor(R.color.ent_time_color));
                    cacnvas.drawLine(0, one.getHeight(), two.getWidth(), one.getHeight(), mPaint);
                    cacnvas.save(Canvas.ALL_SAVE_FLAG);
                    shareover = newbitmap;

                    // Drawing happens on the worker thread, and the message hands the finished
                    // bitmap back to the main thread for sharing.
                    mHandler.sendEmptyMessage(SHARE_RESULT2);
                } catch (OutOfMemoryError e) {
                    mHandler.sendEmptyMessage(SHARE_RESULT1);
                }
            }
        }.start();
    }

    // 缩放的方法
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /*****************************************************************
     * 用友盟方式进行分享
     *****************************************************************/

    public void shareUsingUmeng(final Activity act, String msg) {
        UMImage image = new UMImage(act, shareover);
        Utility.share(this, "", msg, image, mShareUrl, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI so share flows started from this page can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onOptionMenuSelected(int index) {
        // Maps the chosen label back to its menu entry by description, so every entry needs a
        // unique description.
        String typeMenu = mFilterMenu.getCategories()[index];
        HemaiDetailActivity.HemaiExtraMenu hem = HemaiDetailActivity.HemaiExtraMenu.getMenuByDesc(typeMenu);
        Intent intent;
        switch (hem) {
            case ChupiaoMingxi:
                intent = new Intent(this, ChupiaoMingxiActivity.class);
                intent.putExtra(DINGDAN_DETAIL_GID, mLotteryType);
                intent.putExtra(DINGDAN_DETAIL_HID, mLotteryHid);
                startActivity(intent);
                break;
            case ShanchuJilu:
                TwoButtonDialog.Builder customBuilder = new TwoButtonDialog.Builder(
                        DingDanFBDetailActivity.this);
                customBuilder.setTitle("温馨提示");
                customBuilder.setMessage("记录删除后无法恢复,您确认要删除吗?");
                customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDingdan();
                        // The progress dialog shown here is dismissed by a later handler message,
                        // such as 102 or 103.
                        mProgressDialog.show();
                    }
                });

                customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                customBuilder.create().show();
                break;
            case CopyHid:
                AnalyticsHelper.onEvent(DingDanFBDetailActivity.this, "11001");
                Utility.copyToClipboard(this, mLotteryHid);
                break;
            case PeiduiXiangqing:// 配对详情
                if (mYczsDuizhenMsg == null) {
                    showToast("没有获取到配对内容，请刷新重试");
                    return;
                }
                intent = new Intent(DingDanFBDetailActivity.this,
                        LotteryYCZSDetailActivity.class);
                intent.putExtra("YCZS_PEIDUI_ALL_MSG", mYczsDuizhenMsg);
                startActivity(intent);
                break;
            default:
                Logger2.error(TAG, "unhandler menu item->" + hem);

        }
    }

    /**
     * Sends the buy id and type to hide this record, and starts only when no delete is running.
     */
    private void deleteDingdan() {
        if (mDelThread == null || !mDelThread.isRunning()) {
            if (mDelThread != null) {
                mDelThread.onComplete();
                mDelThread = null;
            }
            String url = mConfig.getHideBuyRecordUrl();
            mDelThread = new PidBidRequest(this, mHandler, url, mBuyId, mLotteryType);
            mDelThread.register2();
        }

    }


    /**
     * Shows the live-score guide; tapping it hides the guide and stores false under GUIDE_ZHIBO.
     */
    private void checkZhiboGuide() {
        View guideView = findViewById(R.id.viewstub_ssq);
        if (guideView != null) {
            guideView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.vs_ssq).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        mEditor.putBoolean(GUIDE_ZHIBO, false);
                        mEditor.commit();
                    }
                });
    }


    /**
     * show 引导或者查看统计详情
     */
    private void showShendanGuide() {

        if (isStop() || isFinishing()) {
            return;
        }
        if (mResultListFragment == null) {
            return;
        }
        if (!mResultListFragment.isVisible()) {
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showShendanGuide();
                        }
                    }, 300);
                }
            });
            return;
        }
        mScrollView.fullScroll(View.FOCUS_DOWN);
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStop() || isFinishing()) {
                    return;
                }
                // 添加提示用户点击
                View stub = findViewById(R.id.viewstub_shendan_share);
                if (stub != null) {
                    stub.setVisibility(View.VISIBLE);
                }
                View share = findViewById(R.id.guide_shendan_share);
                // For example, a scroll height of 1000, a parent bottom of 1800, scrollY 900 and a
                // button height of 100 give h = 200; with a parent height and scroll bottom of
                // 1100 each, the bottom margin is 200.
                int h = mScrollView.getHeight()
                        - ((View) shendanBtnShare
                        .getParent()).getBottom() + mScrollView.getScrollY()
                        + shendanBtnShare.getHeight();
                int bottom = ((View) mScrollView.getParent()).getHeight()
                        + h - mScrollView.getBottom();
                FrameLayout.LayoutParams params1 = (android.widget.FrameLayout.LayoutParams) share
                        .getLayoutParams();
                params1.bottomMargin = bottom;

                share.setLayoutParams(params1);

                findViewById(R.id.v_guide_shendan).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                                mEditor.putBoolean(GUIDE_SHENDAN, false);
                                mEditor.commit();
                            }
                        });
            }
        }, 100);
    }

    /**
     * 展现赔率变化对话框
     *
     * @param teams 赔率发生变化的对阵
     */
    private void showSpChangeDialog(ArrayList<CodeItem> teams) {
        if (mSpChangeDialog == null) {
            mSpChangeAdapter = new OrderSpChangeAdapter(DingDanFBDetailActivity.this, teams);
            mSpChangeDialog = new OrderSpChangeDialog(DingDanFBDetailActivity.this, R.style.TwoButtonDialog, mSpChangeAdapter);
            mSpChangeDialog.createView();
            mSpChangeDialog.setOnConfirmClickListener("立即支付", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPaySavedOrder();
                }
            });
            mSpChangeDialog.setOnCancelClickListener("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mSpChangeDialog.show();
    }

    /**
     * On systems without runtime permissions it goes straight to the screenshot. Otherwise it
     * requests storage write access with code 1007, and setPremissionBack in onCreate routes the
     * grant to requestSuccess.
     */
    private void checkPermission() {
        if (!PermissionChecker.isRuntimePermissionRequired()) {
            getandSaveCurrentImage();
            return;
        }
        List<String> denied = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (denied.size() > 0)
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), 1007);
        else {
            getandSaveCurrentImage();
        }
    }


    @Override
    public void requestSuccess(int requestCode) {
        getandSaveCurrentImage();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }
}
