/*
 * Displays one betting scheme whose shares other users can buy, identified by the lottery type and
 * scheme id in the launching intent's extras, and lets the user refresh it, share it, open its
 * content, list its participants or buy a share. onCreate wires the views and calls bindDetail,
 * which starts a HemaiDetailRequest that reports back through mHandler on the main thread. Message
 * 23 carries the payload that showDetailMsg renders into the views and into mInfo, mHemaiState,
 * mShengyuFenshu and mMyRengouInfo, and the click handlers and amount watcher later read these
 * fields. Success dialogs and the header refresh show the progress dialog and call bindDetail
 * again for the same scheme.
 */
package com.lormevio.lottery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.HemaiDetailInfo;
import com.lormevio.data.InfoBundle;
import com.lormevio.data.LotteryLookup;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.BetNumRequest;
import com.lormevio.net.BetSubmitRequest;
import com.lormevio.net.GidHidRequest;
import com.lormevio.net.HemaiDetailRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.StateProgressView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class HemaiDetailViewActivity extends BaseActivity implements View.OnClickListener , PremissionCallbackListerner{
    private static final String TAG = "HemaiDetailViewActivity";
    private static final boolean DEBUG = false;

    /**
     * Int extra read in onCreate: 21 and 22 each show a success banner plus a toast, while any
     * other value, including the 0 that getInt returns when the extra is absent, hides the banner.
     */
    public static final String HEMAI_DETAIL_SOURCE = "key_detail_source";
    /**
     * Key in the PREFS_NAME preferences whose value showDetailMsg compares with the scheme's name
     * field; an absent key reads as the empty string, which matches only an empty name.
     */
    private static final String USERID = "userid";
    private static final String PREFS_NAME = "Userinfo";
    /**
     * Per instance. onCreate sets them from its own extras, and every request and intent below
     * reads them.
     */
    private String mLotteryType = null;
    private String mHid = null;
    /**
     * Created in onCreate before the first load and set to null in onDestroy; each handler case
     * dismisses it if it is showing, and every reload path after the first shows it before calling
     * bindDetail.
     */
    private ProgressDialog mProgressDialog;
    private SharedPreferences mSharedPreferences;

    /**
     * Extra read in onCreate only for emptiness: missing or empty selects state "1", anything else
     * "3", and that value goes with every detail request and the participant-list intent.
     */
    public static final String HEMAI_STATE = "HEMAI_STATE";
    /**
     * Keys under which the confirm click hands the lottery type, scheme id and chosen amount to
     * the login or order screen.
     */
    public static final String HEMAI_JOIN_GID = "key_hemai_join_gid";
    public static final String HEMAI_JOIN_HID = "key_hemai_join_hid";
    public static final String HEMAI_JOIN_RENGOU = "key_hemai_join_rengou";

    private TextView mDetailMsg;
    private TextView mQiView;
    private TextView mLotteryView;
    private TextView mHemaiJinduView;
    private TextView mHemaiBaodiView;
    private TextView mKaijiangHaomaView;
    private TextView mUsernameView;
    private TextView mUserLevelView;
    private TextView mOpenMsgView;
    private TextView mGenDanNumView;
    private TextView mXuanyanView;
    private TextView mDanhaoView;
    private TextView mJiangjinMsg;
    private TextView mBuyDateView;    
    private View mUserView;
    /**
     * Raw state string of the last loaded scheme, written only by getStateByStateId; it is null
     * before the first load, which the confirm click treats like any state other than "1".
     */
    private String mHemaiState;
    /**
     * Either "1" or "3", fixed once in onCreate and reused unchanged for every detail request and
     * the participant-list intent.
     */
    private String mState;
    private HemaiDetailInfo mInfo;
    
    /**
     * Set by getStateByStateId and read by showDetailMsg later in the same call, so it reflects
     * the scheme currently on screen.
     */
    private boolean mbHasZhongjiang = false;
    /**
     * The list from slot 0 of the message 23 payload; null until that message arrives, and the
     * my-subscription and content clicks iterate it or read its size.
     */
    private ArrayList<InfoBundle> mMyRengouInfo;
    
    private View  mKaijiangContent;
    
    /**
     * Remaining amount from the last load; 0 before any load or when the field is empty. The
     * amount watcher caps input to it.
     */
    private int mShengyuFenshu = 0;
    private View  mMainContent;
    private TextView mDetailBaodi;
    private TextView mBaodiQuestion;
    private EditText mRengoujine;
    
    /**
     * Assigned from UrlConfig.getViewPathUrl(mHid) right before every shareUsingUmeng call, which
     * reads it.
     */
    private String SHARE_URL;
    /**
     * Subscription amount parsed from mRengoujine; 1 when the box is empty, and left at its
     * previous value when parsing fails.
     */
    private int rengouvalue = 1;
    
    /**
     * Held so bindDetail can skip starting a new detail request while the previous one still
     * reports isRunning().
     */
    private HemaiDetailRequest mDetailThread;
    private BetNumRequest mDoBaodi2RengouThread;
    private BetSubmitRequest mDoBaodiThread;
    private GidHidRequest mDoCancelHmThread;
    
    StateProgressView stateProgress = null;

    /**
     * Created as a field while the activity is constructed on the main thread, so it runs on the
     * main looper; the requests receive it and post the what codes switched on below.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings({ "deprecation", "unused" })
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive once isStop() reports true are dropped, so no dialog or view is
            // touched on a stopped screen.
            if (isStop()) {
                return;
            }
            switch (msg.what) {
            case 22:	//	撤销方案成功
            {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                
                // Sets the static UserCenterFragment.needRefresh flag so that screen can reload
                // its data; the OK button of the dialog below then reloads this scheme.
                ClickStatistics.record(HemaiDetailViewActivity.this, "017", mLotteryType);
                UserCenterFragment.needRefresh = true;
            	final TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(HemaiDetailViewActivity.this);
            	builder.setTitle("操作成功");
            	builder.setMessage("此方案已撤销");
            	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            			// The progress dialog is shown again before bindDetail so the reload is
            			// visible; the dismiss at the top of the next handled message closes it.
            			mProgressDialog.show();
            			bindDetail();
            		}
            	});
            	
            	builder.create().show();
            }
                break;
            case 23:	//	合买详情获取成功
            {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The payload is a two-slot Object array: slot 0 is the user's own subscription
                // list, slot 1 the HemaiDetailInfo; the casts throw ClassCastException if a
                // request posts any other shape.
                Object[] infos = (Object[]) (msg.obj);
                mMyRengouInfo = (ArrayList<InfoBundle>) infos[0];
                // showDetailMsg must run first: it stores mInfo and the state fields that the
                // later click handlers read.
                showDetailMsg((HemaiDetailInfo) infos[1]);
                checkShowChupiao((HemaiDetailInfo) infos[1]);
            }
                break;
            case 2:	//	网络异常
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Network failures are recorded and shown as a toast; the views keep whatever the
                // last successful load displayed.
                ClickStatistics.record(HemaiDetailViewActivity.this, "011", "异常");
                showToast("网络异常，请稍后重试");
                break;
            case 42:	//	保底转认购成功
            {
            	if (mProgressDialog != null && mProgressDialog.isShowing()) {
            		mProgressDialog.dismiss();
            	}
            	ClickStatistics.record(HemaiDetailViewActivity.this, "015", mLotteryType);
            	// Same flow as the revoke success: flag the user center for refresh, then reload
            	// this scheme once the dialog is confirmed.
            	UserCenterFragment.needRefresh = true;
            	
            	TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(HemaiDetailViewActivity.this);
            	builder.setTitle("转认购成功");
            	builder.setMessage("您的保底金额已经转为认购金额");
            	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            			mProgressDialog.show();
            			bindDetail();
            		}
            	});
            	
            	builder.create().show();
            }	break;
            	
            case 45:	//	保底转认购失败
            {
            	if (mProgressDialog != null && mProgressDialog.isShowing()) {
            		mProgressDialog.dismiss();
            	}
            	// A null obj gives a generic toast; otherwise obj.toString() is both recorded and
            	// shown as the failure reason in a dialog.
            	if(msg.obj ==null){
            		showToast("抱歉，保底转认购失败,请稍后重试");
            		ClickStatistics.record(HemaiDetailViewActivity.this,"016","未获取到失败原因");
            	}else{
            		ClickStatistics.record(HemaiDetailViewActivity.this,"016",msg.obj.toString());
            		Utility.showDialog(HemaiDetailViewActivity.this, "保底转认购失败", "失败原因:"+msg.obj, "确定");
            	}
            }	break;
            case 66:  //	保底成功
            {
            	ClickStatistics.record(HemaiDetailViewActivity.this, "09", mLotteryType);
            	if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            		mProgressDialog.dismiss();
            	}
            	
                UserCenterFragment.needRefresh = true;
            	final TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(HemaiDetailViewActivity.this);
            	builder.setTitle("保底成功");
            	builder.setMessage("您的方案已经进行保底");
            	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            			mProgressDialog.show();
            			bindDetail();
            		}
            	});
            	
            	builder.create().show();
            }
            break;
            case 67:	//	保底失败
            {
            	if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            		mProgressDialog.dismiss();
            	}
            	// Same split as case 45: a null obj gives a toast, any other obj is recorded and
            	// shown as the reason.
            	if(msg.obj ==null){
            		showToast("抱歉，保底转认购失败,请稍后重试");
            		ClickStatistics.record(HemaiDetailViewActivity.this,"09","未获取到失败原因");
            	}else{
            		ClickStatistics.record(HemaiDetailViewActivity.this,"010",msg.obj.toString());
            		Utility.showDialog(HemaiDetailViewActivity.this, "保底转认购失败", "失败原因:"+msg.obj, "确定");
            	}
            	
            }
            	break;
            case 65:	//	撤销方案失败
            {
            	ClickStatistics.record(HemaiDetailViewActivity.this, "018", mLotteryType);
            	if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            		mProgressDialog.dismiss();
            	}
                
            	// A null obj or an empty string reaches the generic "请稍后再试" message.
            	String errorMsg = msg.obj == null ? "" : String.valueOf(msg.obj);
            	if (TextUtils.isEmpty(errorMsg)){
            		touzhuFailedDialog("撤销方案失败", "请稍后再试");
            	}else{
            		touzhuFailedDialog("撤销方案失败", errorMsg);
            	}
            }
            break;
            case 27:	//	没有获取到数据
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showToast("没有获取到网络信息");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reads the extras, sets up every view and listener, then starts the first load; getExtras()
     * must be non-null, since calling getString on a null bundle throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemai_detail);
        // Registers this activity with the base class as its PremissionCallbackListerner, the
        // interface whose requestSuccess starts a share.
        setPremissionBack(this);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        final Bundle bundle = getIntent().getExtras();
        mLotteryType = bundle.getString("key_detail_gid");
        mHid = bundle.getString("key_detail_hid");
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mState = bundle.getString(HEMAI_STATE);

        // Only emptiness of the extra matters: null or "" gives "1", and any other value, for
        // example "0", gives "3".
        if (TextUtils.isEmpty(mState)) {
            mState = "1";
        } else {
            mState = "3";
        }

        final TextView successMsg = (TextView) findViewById(R.id.hemai_detail_success_msg);
        final int source = bundle.getInt(HEMAI_DETAIL_SOURCE);
        if (source == 21) {
            successMsg.setVisibility(View.VISIBLE);
            successMsg.setText("亲,您已认购成功,祝您中大奖!");
            showToast("亲,您已认购成功,祝您中大奖!");
        } else if (source == 22) {
            successMsg.setVisibility(View.VISIBLE);
            successMsg.setText("亲,您的合买已发起成功,祝您中大奖!");
            showToast("亲,您的合买已发起成功,祝您中大奖!");
        } else {
            successMsg.setVisibility(View.GONE);
        }

        final View title = findViewById(R.id.hemai_detail_header);
        // The header background depends only on whether Utility.isFootballLottery accepts the
        // lottery type.
        if (Utility.isFootballLottery(mLotteryType)) {
            title.setBackgroundResource(R.color.fb_color_top_bg);
        } else {
            title.setBackgroundResource(R.color.sz_color_top_bg);
        }

        mLotteryView = (TextView) findViewById(R.id.hemai_detail_lotterymsg);
        mQiView = (TextView) findViewById(R.id.hemai_detail_qimsg);
        mUserLevelView = (TextView) findViewById(R.id.hemai_detail_fadanlev);
        mUsernameView = (TextView) findViewById(R.id.hemai_detail_fadanren);
        mHemaiJinduView = (TextView) findViewById(R.id.hemai_detail_jindu);
        mHemaiBaodiView = (TextView) findViewById(R.id.hemai_detail_bao);
        mDetailMsg = (TextView) findViewById(R.id.hemai_detail_msg);
        mKaijiangHaomaView = (TextView) findViewById(R.id.hemai_detail_kaijianghaoma);
        mOpenMsgView = (TextView) findViewById(R.id.hemai_detail_open);
        mGenDanNumView = (TextView) findViewById(R.id.hemai_detail_canyunum);
        mXuanyanView = (TextView) findViewById(R.id.hemai_detail_xuanyan);
        mDanhaoView = (TextView) findViewById(R.id.hemai_detail_bianhao);
        mJiangjinMsg = (TextView) findViewById(R.id.hemai_detail_jiangjin_msg);
        mBuyDateView = (TextView)findViewById(R.id.hemai_detail_buydate);
        
        mUserView = findViewById(R.id.hemai_detail_fadanren_maim);
        mUserView.setOnClickListener(this);
        stateProgress = (StateProgressView) findViewById(R.id.state_progress);
        mKaijiangContent = findViewById(R.id.hemai_detail_kaijiangcontent);
        mMainContent = findViewById(R.id.hemai_detail_maincontent);
        findViewById(R.id.hemai_detail_neirongmain).setOnClickListener(this);
        findViewById(R.id.hemai_detail_canyumain).setOnClickListener(this);
        findViewById(R.id.hemai_detail_myrengou).setOnClickListener(this);
        findViewById(R.id.header_share).setOnClickListener(this);
        findViewById(R.id.header_refresh).setOnClickListener(this);
        ((TextView) findViewById(R.id.label_center)).setText("合买详情");
        ((TextView) findViewById(R.id.label_center)).setOnClickListener(this);
        
        mDetailBaodi = (TextView) findViewById(R.id.hemai_detail_baodi);
        mBaodiQuestion = (TextView) findViewById(R.id.hemai_detail_question);
        mBaodiQuestion.setOnClickListener(this);
        findViewById(R.id.hemai_detail_confirm).setOnClickListener(this);
        mRengoujine = (EditText) findViewById(R.id.create_hemai_rengou_value);
        // The watcher clamps the typed amount; setText inside afterTextChanged re-enters this
        // watcher with the clamped text, which then passes the check and ends the loop.
        mRengoujine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
					try {
						// An emptied box counts as 1, so confirm still submits one unit instead of
						// being rejected as below the minimum.
						if(TextUtils.isEmpty(edt.toString())){
							rengouvalue = 1;
						}else{
							// Integer.valueOf throws on non-numeric text or on values beyond int
							// range, such as "99999999999"; the empty catch then leaves
							// rengouvalue at its previous value while the box keeps the typed
							// text.
							rengouvalue = Integer.valueOf(mRengoujine.getText().toString());
							// && binds tighter than ||: with nothing remaining, any nonzero amount
							// is reset to "0"; otherwise only amounts above the remainder are cut.
							// Example: remainder 50, typing 80 sets "50", and the re-entry parses
							// 50, which passes. Remainder 0, typing 5 sets "0", the re-entry
							// parses 0, and confirm later rejects it as below 1.
							if(mShengyuFenshu == 0 && rengouvalue != 0||rengouvalue>mShengyuFenshu){
								mRengoujine.setText(String.valueOf(mShengyuFenshu));
								showToast("最大认购金额为:"+mShengyuFenshu+"元");
							}
						}
					} catch (Exception e) {
					}
			}
		});
        
        // Created before bindDetail because every handler case dereferences or dismisses it;
        // cancelable, so Back hides it while the request keeps running.
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        // The first load runs without showing the progress dialog; refreshes and the success
        // dialogs show it before reloading.
        bindDetail();
    }
    
    private void checkShowChupiao(HemaiDetailInfo info){
        // 条件满足时暂不做处理
        if (info.getCast().equals("3") && LotteryLookup.getBallType(mLotteryType) > 0 && !TextUtils.isEmpty(info.getCodes())) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference keeps a showing dialog from staying attached to
        // the destroyed window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both the title label and the initiator row simply close this screen.
        case R.id.label_center:
            finish();
            break;
        case R.id.hemai_detail_fadanren_maim:
            finish();
            break;
        case R.id.hemai_detail_question:{
            	Intent intent = new Intent(this, HemaiQuestionActivity.class);
        		intent.putExtra("question_content", "baodi");
        		startActivity(intent);
            }
            break;
        case R.id.hemai_detail_myrengou:
            // Flattens every entry as remark,subtitle,code,content followed by ';'. For example,
            // two entries give "a,b,c,d;e,f,g,h;" and an empty list gives "". The receiving screen
            // gets the string under key_myrengou_info.
            StringBuilder contentBuilder = new StringBuilder();
            for (InfoBundle infoBundle : mMyRengouInfo) {
                contentBuilder.append(infoBundle.getRemark()).append(",").append(infoBundle.getSubtitle());
                contentBuilder.append(",").append(infoBundle.getCode()).append(",").append(infoBundle.getContent());
                contentBuilder.append(";");
            }

            Intent intent = new Intent(this, HMMyrengouActivity.class);
            intent.putExtra("key_myrengou_info", contentBuilder.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            break;
        // Reads mInfo and mMyRengouInfo, so it relies on message 23 having been handled at least
        // once.
        case R.id.hemai_detail_neirongmain:
        	//		方案内容为空时，按公开权限提示原因
            if (TextUtils.isEmpty(mInfo.getCodes())) {
            	if (mInfo.getOpen().equals("0"))
                    showToast("方案未上传,无法查看");
            	else if (mInfo.getOpen().equals("1"))
                    showToast("方案未截止,无法查看");
            	else if (mInfo.getOpen().equals("2")){
                    // For "2" and "3" the user's own subscriptions decide the message: with at
                    // least one, the user is a participant and gets the plain reason; with none,
                    // they are told they are not a participant. Open values outside "0" to "3"
                    // show no toast but still stop here.
                    if(mMyRengouInfo.size()>0){
                        showToast("方案未上传,无法查看");
                    }else{
                        showToast("您不是跟单用户,无法查看此方案");
                    }
            	}else if(mInfo.getOpen().equals("3")){
                    if(mMyRengouInfo.size()>0){
                        showToast("方案未截止,无法查看");
                    }else{
                        showToast("您不是跟单用户,无法查看此方案");
                    }
            	}
                break;
            }

			// 单式上传详情，跳到wap显示
            if (mInfo.getCodes().contains("txt")&& !"6".equals(mInfo.getSource())) {
                // The URL is upload base / lottery type / issue / codes; for example, type "50",
                // issue "123" and codes "x.txt" give base + "/50/123/x.txt". Source "6" skips this
                // branch even when the codes contain "txt".
                Intent i = new Intent(this, WebActivity.class);
                i.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(HemaiDetailViewActivity.this).getPuploadUrl() + "/" + mLotteryType + "/" + mInfo.getIssue()
                        + "/" + mInfo.getCodes()
                        );
                i.putExtra("WEBPAGE_TITLE", "单式上传详情");
                i.putExtra("FLAG_FROM_NOT_PAYPAGE", false);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
			}

            // Non-football types pass the code string, issue, draw numbers and title to the code
            // screen; football types pass only the type and scheme id, plus key_detail_jjyh when
            // the source is "6".
            if (!LotteryLookup.isFootballPlay(mLotteryType)) {
                intent = new Intent(this, HemaiCodeDetailActivity.class);
                intent.putExtra("key_hemai_code_gid", mLotteryType);
                intent.putExtra("key_hemai_code_qi", mInfo.getIssue());
                intent.putExtra("key_hemai_code_content", mInfo.getCodes());
                intent.putExtra("key_hemai_code_kaijiang", mInfo.getDrawCount());
                intent.putExtra("key_hemai_code_multiple", mInfo.getTitle());
            } else {
                intent = new Intent(this, HemaiCodeFBDetailActivity.class);
                intent.putExtra("key_detail_gid", mLotteryType);
                intent.putExtra("key_detail_hid", mInfo.getHemaiId());
                if("6".equals(mInfo.getSource())){
                	intent.putExtra("key_detail_jjyh", true);
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.hemai_detail_canyumain:
            // The participant list receives the same scheme id, state and type that the detail
            // request uses.
            final Intent intentcanyu = new Intent(this, HMUsersActivity.class);
            intentcanyu.putExtra("key_hid", mHid);
            intentcanyu.putExtra("key_state", mState);
            intentcanyu.putExtra("key_gid", mLotteryType);
            intentcanyu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentcanyu);
            break;
        case R.id.hemai_detail_confirm:
        	// Checks run in order: an amount of at least 1, then scheme state "1", then login. The
        	// first failing check shows a dialog and stops the click.
        	if(rengouvalue<1){
        		Utility.showDialog( HemaiDetailViewActivity.this,  "提示",  "至少认购1元",  "确认");
        		break;
        	}
            if (TextUtils.isEmpty(mHemaiState) || !mHemaiState.equals("1")) {
            	Utility.showDialog( HemaiDetailViewActivity.this,  "无法认购",  "此方案不处于认购状态!",  "确认");
                break;
            }

            // An empty app id from AppConfig counts as not logged in, so the intent targets the
            // login screen, otherwise the order screen; both receive source 23 under both source
            // keys.
            boolean tologin = TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId());
            final Intent jionIntent = new Intent();
            if (tologin) {
                jionIntent.setClass(HemaiDetailViewActivity.this, NewLoginActivity.class);
            }else{
                jionIntent.setClass(HemaiDetailViewActivity.this, DingDanActivity.class);
            }
            jionIntent.putExtra("login_source", 23);
            jionIntent.putExtra("key_dingdan_source", 23);
            jionIntent.putExtra(HEMAI_JOIN_GID, mLotteryType);
            jionIntent.putExtra(HEMAI_JOIN_HID, mHid);
            jionIntent.putExtra(HEMAI_JOIN_RENGOU, rengouvalue);
			jionIntent.putExtra("key_dingdan_title","认购支付");
            // The login screen opens through StartActvitiyWithAnim, and the order screen through a
            // plain startActivity.
            if(tologin)
            	StartActvitiyWithAnim(jionIntent);
            else
            	startActivity(jionIntent);
            // This screen finishes right after launching, so returning from login or payment does
            // not come back to it.
            finish();
            break;
        case R.id.header_refresh:
            mProgressDialog.show();
            bindDetail();
            break;
        case R.id.header_share:
            showToast("正在进入分享");
            checkPermission();
            break;
        }
    }

    private void bindingCancle() {
        if (mDoCancelHmThread == null || !mDoCancelHmThread.isRunning()) {
			if (mDoCancelHmThread != null && mDoCancelHmThread.needsAuth()) {
				mDoCancelHmThread.onComplete();
			}

			mDoCancelHmThread = null;

            AppConfig appConfig = AppConfig.getInstance(this);
            final String url = appConfig.getPcancelUrl();
            mDoCancelHmThread = new GidHidRequest(HemaiDetailViewActivity.this, mHandler, url, mLotteryType, mHid);
            mDoCancelHmThread.register2();
        }
    }

    /**
     * Renders a loaded scheme into every view and stores the state later clicks need.
     * getStateByStateId runs first because it sets mHemaiState and mbHasZhongjiang, which the rest
     * of this method reads.
     */
    private void showDetailMsg(HemaiDetailInfo info) {
        // 投注详情
        mInfo = info;
        mMainContent.setVisibility(View.VISIBLE);
        final String hemaiMsg = getStateByStateId(info);
        if(mHemaiState.equals("1")){
            findViewById(R.id.hemai_detail_bottom).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getIssue())) {
            final String qishu = "第" + info.getIssue() + "期";
            mQiView.setVisibility(View.VISIBLE);
            mQiView.setText(qishu);
         } else {
           mQiView.setVisibility(View.GONE);
         }

        // Type "70" with source "7" gets its own name resource; every other combination uses the
        // name from LotteryLookup.
        if (mLotteryType.equals("70") && "7".equals(mInfo.getSource())) {
            mLotteryView.setText(R.string.yczs_name);
        } else {
            mLotteryView.setText(LotteryLookup.getLotteryName(mLotteryType));
        }

        int pro = 0;
        try {
            final Integer baodi = Integer.valueOf(info.getGuarantee().trim());
            final Integer totalMoney = Integer.valueOf(info.getTotalMoney().trim());
            final Integer progress = Integer.valueOf(info.getProgress().trim());
            pro = (baodi * 100) / totalMoney + progress;
        } catch (Exception e) {}
        mHemaiJinduView.setText(info.getProgress());

        Boolean baodimeiman = false;
        Boolean hemaixiajia = false;
        int baodi = 0;
        int totalMoney = 0;
        String baodiStr = "保0";
        // Guarantee percent of the total, using integer division: a guarantee of 30 on a total of
        // 200 gives 30*100/200 = 15, shown as "保15%", and 25 of 300 gives 8. These parses sit
        // outside any try, so non-numeric values throw. A total of 0 leaves "保0".
        if (!TextUtils.isEmpty(info.getGuarantee()) && !TextUtils.isEmpty(info.getTotalMoney())) {

            baodi = Integer.valueOf(info.getGuarantee());
            totalMoney = Integer.valueOf(info.getTotalMoney());
            // 计算保底百分比
            if (totalMoney != 0) {

                int baodipercent = (baodi * 100 / totalMoney);
                // Baodi和总金额比值
                baodiStr = "保" + String.valueOf(baodipercent);
            }

        }
        SpannableString baodiSpan = new SpannableString(baodiStr + "%");
        // The 8dip size covers only the trailing "%", because the span starts at baodiStr's
        // length.
        baodiSpan.setSpan(new AbsoluteSizeSpan(8,true), baodiStr.length(), baodiSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHemaiBaodiView.setText(baodiSpan);

        String username = mSharedPreferences.getString(USERID,"");
        
        if (baodi > 0 && mHemaiState.equals("1") && username.equals(info.getName())) {
            baodimeiman = true;
        }
        
        if (baodi < 1 && mHemaiState.equals("1") && username.equals(info.getName())) {
            hemaixiajia = true;
        }

        // An empty remain field leaves 0, which makes the amount watcher reset any nonzero input
        // to 0.
        if(TextUtils.isEmpty(info.getRemain())){
            mShengyuFenshu = 0;
        }else{
            mShengyuFenshu = Integer.valueOf(info.getRemain());
        }
        
        // 发起人
        mUsernameView.setText(info.getName());
        mUserLevelView.setText("Lv" + info.getLevel());

        // 进度
        String schedule = info.getProgress();
        // Progress text such as "45" becomes "45%", with only the "%" sized at 14dip.
        SpannableString spannableString = new SpannableString(schedule
                + "%");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                schedule.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHemaiJinduView.setText(spannableString);

        String totalLabel = "总额" + "  ";
        String totalAmount = info.getTotalMoney() + "元";
        String remainLabel = "剩余" + "  ";
        String remainAmount = info.getRemain() + "元";

        String guaranteeText = "  (保底" + info.getGuarantee() + "元,提成"+info.getCommission()+"%)";
        // Two lines, the total and then the remainder. With a total of "200", the yellow span runs
        // from index 4, the end of "总额  ", to 8, covering "200元".
        SpannableString string = new SpannableString(totalLabel + totalAmount + "\n" + remainLabel
                + remainAmount);
        string.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.header_title_yellow)), totalLabel.length(),
                totalLabel.length() + totalAmount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(
                new ForegroundColorSpan( 0xff606060),
                totalLabel.length() + totalAmount.length(),
                totalLabel.length() + totalAmount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(12, true), totalLabel.length()
                + totalAmount.length(), totalLabel.length() + totalAmount.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        string.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.header_title_yellow)), totalLabel.length()
                        + totalAmount.length() + remainLabel.length(), string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDetailMsg.setText(string);

        // Recomputes the guarantee percent for the second panel with the same formula; a parse
        // failure is logged and keeps the values from the first computation.
        String baodiPercent = "0";
        if (!TextUtils.isEmpty(info.getGuarantee()) && !TextUtils.isEmpty(info.getTotalMoney())) {
            try {
                baodi = Integer.valueOf(info.getGuarantee());
                totalMoney = Integer.valueOf(info.getTotalMoney());
            } catch (Exception e) {
                Log.e(TAG, "baodi and total msg error", e);
            }
            if (totalMoney != 0) {
                baodiPercent = String.valueOf(baodi * 100 / totalMoney);
            }
        }
        String pdr1 = "保底" + "  ";
        String pdr2 = baodiPercent + "%";
        String pdr3 = "提成" + "  ";
        String pdr4 =  info.getCommission() + "%";

        // Same two-line layout as the total panel: guarantee percent, then commission percent,
        // with the value after each label coloured yellow.
        SpannableString detail_main_baodi = new SpannableString(pdr1 + pdr2 + "\n" + pdr3
                + pdr4);
        detail_main_baodi.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.header_title_yellow)), pdr1.length(),
                pdr1.length() + pdr2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detail_main_baodi.setSpan(
                new ForegroundColorSpan( 0xff606060),
                pdr1.length() + pdr2.length(),
                pdr1.length() + pdr2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detail_main_baodi.setSpan(new AbsoluteSizeSpan(12, true), pdr1.length()
                + pdr2.length(), pdr1.length() + pdr2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        detail_main_baodi.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.header_title_yellow)), pdr1.length()
                        + pdr2.length() + pdr3.length(), detail_main_baodi.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDetailBaodi.setText(detail_main_baodi);
        String jiangjinstr = "发起人提成:"+info.getCommissionMoney() + "元";
        //如果已中奖
        if(mbHasZhongjiang){
            SpannableStringBuilder builder = new SpannableStringBuilder(hemaiMsg);
            String wanfa = info.getRefundMoney() + "元";
            String qitamsg = info.getTicket() + "元";
            // Span offsets are summed from the fixed pieces. "\n(税前" is 4 chars, so with a pre-tax
            // value "100元" the orange highlight spans 4 to 8; ",税后" adds 3, so the after-tax value
            // starts at 11.
            SpannableString hemaimsg = new SpannableString("\n(税前" + wanfa + ",税后" + qitamsg + ")");
            hemaimsg.setSpan(new AbsoluteSizeSpan(14, true), 0, hemaimsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new ForegroundColorSpan(0xff606060), 0, "\n(税前".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new BackgroundColorSpan(0xfff3f3f3), "\n(税前".length(), "\n(税前".length() + wanfa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new ForegroundColorSpan(0xfff6851f), "\n(税前".length(), "\n(税前".length() + wanfa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new ForegroundColorSpan(0xff606060), "\n(税前".length() + wanfa.length(), "\n(税前".length() + wanfa.length() + ",税后".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new ForegroundColorSpan(0xfff6851f), "\n(税前".length() + wanfa.length() + ",税后".length(), "\n(税前".length() + wanfa.length() + ",税后".length() + qitamsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new BackgroundColorSpan(0xfff3f3f3), "\n(税前".length() + wanfa.length() + ",税后".length(), "\n(税前".length() + wanfa.length() + ",税后".length() + qitamsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hemaimsg.setSpan(new ForegroundColorSpan(0xff606060), hemaimsg.length() - ")".length(), hemaimsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(hemaimsg);
            //增加彩种特殊信息
            if(!TextUtils.isEmpty(info.getPrize())) {
            	SpannableString prizemsg = new SpannableString("\n" + info.getPrize());
            	prizemsg.setSpan(new ForegroundColorSpan(0xff606060), 0, prizemsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	prizemsg.setSpan(new AbsoluteSizeSpan(14, true), 0, prizemsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	builder.append(prizemsg);
            }
            
            
            SpannableString tichengmsg = new SpannableString("\n" + jiangjinstr+",每元中"+info.getBonus()+"元");
            tichengmsg.setSpan(new ForegroundColorSpan(0xff606060), 0, tichengmsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tichengmsg.setSpan(new AbsoluteSizeSpan(14, true), 0, tichengmsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(tichengmsg);
            mJiangjinMsg.setText(builder);
        }else{         
            mJiangjinMsg.setText(hemaiMsg);
        }
        // 开奖号码
        setKaijiangCode(mKaijiangHaomaView, info.getDrawCount());
        // 开奖方案的权限
        mOpenMsgView.setText(getQuanxian(mInfo.getOpen()));
        // 跟单人数
        mGenDanNumView.setText(info.getFollowCount()+"人");
        // 宣言
        String xuanyan = !TextUtils.isEmpty(info.getSlogan()) ? info.getSlogan() : "随缘！买彩票讲的是运气、缘分和坚持。";
        // An empty slogan falls back to the fixed default text.
        mXuanyanView.setText("方案宣言:"+xuanyan);
        // 单号
        mDanhaoView.setText("编号:"+info.getHemaiId());
        //购买日期
        mBuyDateView.setText("时间:"+info.getMatchCount());
        
        // The state progress bar receives the status, mode and extra info fields unchanged.
        stateProgress.setStateProgressInfo(mInfo.getStatus(), mInfo.getMode(), mInfo.getExtraInfo());
        // For the types listed in bIsNotShuzicai, the whole draw-number block is hidden, even
        // though setKaijiangCode has already filled it.
        if (bIsNotShuzicai()) {
            mKaijiangContent.setVisibility(View.GONE);
        }

    }
    
    private boolean bDisTouzhuInfo(){
        return mLotteryType.equals("01")||mLotteryType.equals("50")||mLotteryType.equals("54")||
                mLotteryType.equals("55")||mLotteryType.equals("59")||mLotteryType.equals("57")||mLotteryType.equals("56")||mLotteryType.equals("20")
                ||mLotteryType.equals("04")||mLotteryType.equals("08")||mLotteryType.equals("06")||mLotteryType.equals("10")||mLotteryType.equals("09")
                ||mLotteryType.equals("52")||mLotteryType.equals("07")||mLotteryType.equals("51")||mLotteryType.equals("03")||mLotteryType.equals("53")
                ||mLotteryType.equals("70")||mLotteryType.equals("72") ||mLotteryType.equals("90") || mLotteryType.equals("91")||
                mLotteryType.equals("92") || mLotteryType.equals("93") || mLotteryType.equals("71")
                ||mLotteryType.equals("94") || mLotteryType.equals("95") || mLotteryType.equals("97")
                ||mLotteryType.equals("96")|| mLotteryType.equals("85")|| mLotteryType.equals("86")|| mLotteryType.equals("87")
                || mLotteryType.equals("88")|| mLotteryType.equals("89")|| mLotteryType.equals("85")|| mLotteryType.equals("86")
                || mLotteryType.equals("87")|| mLotteryType.equals("88")|| mLotteryType.equals("89")
        		|| mLotteryType.equals("81")|| mLotteryType.equals("80");
}
    
    /**
     * True for a fixed set of type codes; showDetailMsg uses it to hide the draw-number section.
     * Each test calls mLotteryType.equals, so a null type throws.
     */
    private boolean bIsNotShuzicai() {
    	 return mLotteryType.equals("70") || 
    			 mLotteryType.equals("72") ||
    			 mLotteryType.equals("90") ||
    			 mLotteryType.equals("91") ||
    			 mLotteryType.equals("92") ||
    			 mLotteryType.equals("93") ||
    			 mLotteryType.equals("94") ||
    			 mLotteryType.equals("95") ||
    			 mLotteryType.equals("96") ||
    			 mLotteryType.equals("97") || 
    			 mLotteryType.equals("71") ||
    			 mLotteryType.equals("85") || 
    			 mLotteryType.equals("86") ||
    			 mLotteryType.equals("87") ||
    			 mLotteryType.equals("88") ||
    			 mLotteryType.equals("89")||
    			 mLotteryType.equals("81")|| 
				 mLotteryType.equals("80");
	}

	/**
	 * Starts a detail request unless one is still running; a finished request gets onComplete()
	 * before being replaced. While a request runs, calls here do nothing, so a refresh tap during
	 * loading only shows the progress dialog until the running request's message dismisses it.
	 */
	private void bindDetail() {
        if (mDetailThread == null || !mDetailThread.isRunning()) {

            if (mDetailThread != null) {
                mDetailThread.onComplete();
                mDetailThread = null;
            }
            AppConfig appConfig = AppConfig.getInstance(this);

            final String url = appConfig.getPinfoUrl();
            mDetailThread = new HemaiDetailRequest(HemaiDetailViewActivity.this, mHandler, url, mLotteryType, mHid, mState);
            mDetailThread.register2();
        }
    }

    /**
     * Maps the state field to the status text and, as side effects, stores it in mHemaiState and
     * sets mbHasZhongjiang. An empty state counts as 0; codes 0 to 5 have labels, and any other
     * number, such as 6, reads "未支付". Non-numeric text throws NumberFormatException.
     */
    private String getStateByStateId(HemaiDetailInfo info) {
        mHemaiState = info.getState();
        StringBuilder builder = new StringBuilder();
        int state = !TextUtils.isEmpty(mHemaiState) ?  Integer.valueOf(mHemaiState) : 0;

        switch (state) {
        case 1:
            builder.append("认购中");
            break;
        case 0:
            builder.append("该方案自动跟单中，请等待");
            break;
        case 2:
            builder.append("已满员");
            break;
        case 3:
            builder.append("系统已撤单");
            break;
        case 4:
            builder.append("发起人已撤单");
            break;
        case 5:
            builder.append("系统已撤单");
            break;
        default:
            builder.append("未支付");
            break;
        }
        // The label is replaced by the draw result only when the return flag is "2" and the state
        // is "2" or "6". Refund money that is empty or "0" gives "未中奖", while "500" gives
        // "此方案共中奖500元" and marks the scheme as won.
        if (!TextUtils.isEmpty(info.getReturnMoney() ) && info.getReturnMoney().equals("2") && (mHemaiState.equals("2") || mHemaiState.equals("6"))) {
            if(TextUtils.isEmpty(info.getRefundMoney()) || info.getRefundMoney().equals("0")){
                mbHasZhongjiang = false;
                builder.setLength(0);
                builder.append("未中奖");
            }else{
                mbHasZhongjiang = true;
                builder.setLength(0);
                builder.append("此方案共中奖").append(info.getRefundMoney()).append("元");
            }        	
        }else{
        	mbHasZhongjiang = false;
        }

        return builder.toString();
    }

    private String getUrl(int pn) {
        AppConfig appConfig = AppConfig.getInstance(this);
        return appConfig.getJlistUrl() + mHid + "&state=" + mState + "&gid="
                + mLotteryType + "&pn=" + pn + "&ps=15";
    }

    /**
     * Writes the draw numbers into view: empty text reads "未开奖", listed types are spaced and
     * coloured, and any other type shows the string unchanged.
     */
    private void setKaijiangCode(TextView view, String codes) {
        if (TextUtils.isEmpty(codes)) {
            view.setText("未开奖");
        } else {
            if (mLotteryType.equals("01")
                    || mLotteryType.equals("50")
                    || mLotteryType.equals("54")
                    || mLotteryType.equals("57")
                    || mLotteryType.equals("55")
                    || mLotteryType.equals("59")
                    || mLotteryType.equals("56")
                    || mLotteryType.equals("20")
                    || mLotteryType.equals("04")
                    || mLotteryType.equals("08")
                    || mLotteryType.equals("06")
                    || mLotteryType.equals("10")
                    || mLotteryType.equals("09")
                    || mLotteryType.equals("52")
                    || mLotteryType.equals("51")
                    || mLotteryType.equals("07")
                    || mLotteryType.equals("03")
                    || mLotteryType.equals("53")) {
				// 识别特殊彩种，这些彩种开奖号码显示格式特殊
                if (mLotteryType.equals("01")) {
                    // The "|" splits front and back zones, and replacing "," and "|" with single
                    // spaces keeps every index. So "01,02,03|04,05" gives idx 8, red over "01 02
                    // 03" and blue from 8 on. Without a "|", idx is 0 and the whole string turns
                    // blue.
                    int idx = codes.indexOf("|");
                    if (idx < 0) {
                        idx = 0;
                    }
                    codes = codes.replaceAll(",", " ").replaceAll("\\|", " ");
                    SpannableStringBuilder codesStyle = new SpannableStringBuilder(codes);
					// 高亮显示前区
                    codesStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.number_color_red)), 0, idx, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// 高亮显示后区
                    codesStyle.setSpan(new ForegroundColorSpan(Color.BLUE), idx, codes.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    view.setText(codesStyle);
                }

                // Same split as type "01"; only the span flags differ, and those matter only for
                // text inserted at a span edge.
                if (mLotteryType.equals("50")) {
                    int idx = codes.indexOf("|");
                    if (idx < 0) {
                        idx = 0;
                    }
                    codes = codes.replaceAll(",", " ").replaceAll("\\|", " ");

                    SpannableStringBuilder codesStyle = new SpannableStringBuilder(codes);
					// 高亮显示前区
                    codesStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.number_color_red)), 0, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// 高亮显示后区
                    codesStyle.setSpan(new ForegroundColorSpan(Color.BLUE), idx, codes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    view.setText(codesStyle);
                }

                // These groups replace commas with spaces and colour the whole view red through
                // setTextColor, which stays on the view for any later text.
                if(mLotteryType.equals("54") || mLotteryType.equals("56") || mLotteryType.equals("57") ||mLotteryType.equals("55") || mLotteryType.equals("59") ){
                    codes = codes.replaceAll(",", " ");
                    view.setTextColor(getResources().getColor(R.color.number_color_red));
                    view.setText(codes);
                }

                if(mLotteryType.equals("20") ||mLotteryType.equals("04") ){
                    codes = codes.replaceAll(",", " ");
                    view.setTextColor(getResources().getColor(R.color.number_color_red));
                    view.setText(codes);
                }

                if(mLotteryType.equals("08") ||mLotteryType.equals("06") || mLotteryType.equals("09") || mLotteryType.equals("10")){
                    codes = codes.replaceAll(",", " ");
                    view.setTextColor(getResources().getColor(R.color.number_color_red));
                    view.setText(codes);
                }

                if(mLotteryType.equals("52") || mLotteryType.equals("51") || mLotteryType.equals("07") ||mLotteryType.equals("03") || mLotteryType.equals("53") ){
                    codes = codes.replaceAll(",", " ");
                    view.setTextColor(getResources().getColor(R.color.number_color_red));
                    view.setText(codes);
                }

            } else {
				// 非特例彩种
                view.setText(codes);
            }
        }
    }

    /**
     * Single-button dialog whose OK only dismisses it; the revoke-failure case uses it to show the
     * reason.
     */
    private void touzhuFailedDialog(String title, String msg) {
        final TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
    
    /**
     * Maps the open values "0" to "3" to their visibility labels and anything else to ""; a null
     * value throws NullPointerException.
     */
    private String getQuanxian(String quanxian) {
        if (quanxian.equals("0"))
        	return "公开";
        else if (quanxian.equals("1"))
        	return "截止后公开";
        else if(quanxian.equals("2"))
            return "对跟单用户公开";
        else if(quanxian.equals("3"))
            return "截止后对跟单用户公开";
        else
        	return "";
    }

	/*核对用户权限*/
	private void checkPermission() {
		// On versions that need runtime permissions, a still-denied WRITE_EXTERNAL_STORAGE is
		// requested with code 1007, and the share waits for requestSuccess. Otherwise, or when the
		// permission is already granted, sharing starts at once.
		if (PermissionChecker.isRuntimePermissionRequired()){
			List<String> needCheckList = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if ( needCheckList.size() > 0 ){
				ActivityCompat.requestPermissions(HemaiDetailViewActivity.this,needCheckList.toArray(new String[needCheckList.size()]), 1007);
			}else{
				SHARE_URL = UrlConfig.getViewPathUrl(mHid);
				shareUsingUmeng(HemaiDetailViewActivity.this,"低调中大奖，高调去炫富，大家来跟单吧~");
			}
		}else{
			SHARE_URL = UrlConfig.getViewPathUrl(mHid);
			shareUsingUmeng(HemaiDetailViewActivity.this,"低调中大奖，高调去炫富，大家来跟单吧~");
		}
	}

	/**
	 * Starts the share after a permission request succeeds; the request code is not checked, so
	 * any success reported here starts a share.
	 */
	@Override
	public void requestSuccess(int requestCode) {
		SHARE_URL = UrlConfig.getViewPathUrl(mHid);
		shareUsingUmeng(HemaiDetailViewActivity.this,"低调中大奖，高调去炫富，大家来跟单吧~");
	}

	@Override
	public void repeatRequestPremission(int requestCode) {

	}

	/*分享事件*/
    public  void shareUsingUmeng(Activity activity, String shareMsg) {
		// Reads SHARE_URL, which each caller sets just before; the image is built from the
		// activity argument, while the share itself is started with this activity.
		Utility.share(this,"",shareMsg
				,new UMImage(activity,R.drawable.share_logo)
				,SHARE_URL
				,0);
    }

	/**
	 * Forwards every result to UMShareAPI so the share library can finish flows that returned
	 * through another app's activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
	}

    private void dealCancle(){
    	final TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
    	builder.setTitle("撤单提示");
    	builder.setMessage("您确定要撤销此方案吗?");
    	builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			mProgressDialog.show();
    			bindingCancle();
    		}
    	});
    	builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	
    	builder.create().show();
    }
}
