/*
 * Shows the confirmation screen for a single-match-win football bet ("一场制胜"), built from the
 * matches held in FbBuycenterFragment's static selection lists. A YCZStouzhuDetailAdapter renders
 * one row per match and reports back through onContentChange, matchCountChange and itemDelete.
 * Those callbacks keep the batch-multiple field, the total price and the top-prize label in step.
 * The multiple limits are static fields on that adapter, and this screen overwrites them from the
 * database, so both sides share the same values. The confirm and joint-purchase buttons first
 * record which flow was chosen, then send a status request whose message-139 reply on mHandler
 * routes to gotoTouzhu or gotoHemai.
 */
package com.lormevio.lottery.yczs.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.CreateHemaiActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuXieyiActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.yczs.adapter.YCZStouzhuDetailAdapter;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TouzhuFbYCZSActivity extends BaseActivity implements View.OnClickListener,
        FootBallTouzhuAdapter.TouzhuBallCallBack,
        YCZStouzhuDetailAdapter.IDeleteItemCallBack {

    /**
     * Remembers which button started the pending status check, so the message-139 reply knows
     * whether to open the own-purchase flow or the joint-purchase flow.
     */
    private enum StatusCheckType {
        Hemai, TouZhu
    }

    private static final String TAG = "TouzhuFbYCZSActivity";
    /**
     * Lottery type ids read from LotteryOffsaleControl; when this list contains getTouzhuType()
     * ("70"), purchase is refused with the off-sale hint.
     */
    private ArrayList<String> mOffsaleData;
    /**
     * Screen Y of the bottom bar at the first global layout; 0.0 means it has not been captured
     * yet. Later layouts compare against this value to tell whether the soft keyboard has pushed
     * the bar up.
     */
    private double mPriceInfoY;
    private TextView mAwardMoney;
    /**
     * Intent extra key set to true by gotoTouzhu so the order screen can tell this play apart;
     * YCZS_ZIXUAN_CODE and YCZS_PIPEI_CODE carry entries [1] and [2] of the adapter's
     * getTouzhuCode array.
     */
    public static String YCZS_KEY = "yczs_key";
    public static String YCZS_ZIXUAN_CODE = "zixuancode";
    public static String YCZS_PIPEI_CODE = "pipeicode";
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private CloseReceiver mCloseReceiver = new CloseReceiver();
    /**
     * Created once by showError and then reused with setText, so quick repeated errors replace the
     * visible text instead of queueing new toasts.
     */
    Toast mToast;
    /**
     * Dismissed and cleared by the handling of messages 9 and 2.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Assigned in onClick just before OrderUtil.sendActivityRequest and read when the message-139
     * reply arrives.
     */
    private StatusCheckType mStatusCheckType;
    private YCZStouzhuDetailAdapter mTouzhuAdapter;
    /**
     * The first database limit row matching this lottery, its play code and type "BS"; it stays
     * null when nothing matches, and the adapter's static limits then keep their previous values.
     */
    private BeiShuLimit mLotteryBeiShu;


    TextView mTitleView;
    private RecyclerView mList;
    private TextView mPrice;
    private Button mTouzhuBtn;
    private Button mMatchAdd;
    private EditText mPiliangEdit;

    private View mPiliangView;

    /**
     * Runs on the main thread. Message 9 carries a save-order result as a String[] of {code, order
     * id, message}, message 2 means the save failed, and message 139 carries the CallResult of the
     * status check.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    String[] items = (String[]) msg.obj;
                    // Arrays that are null or shorter than three entries are ignored, but only
                    // after the dialog has already been dismissed.
                    if(items != null && items.length >= 3){
                        String error = items[2];
                        // Code "0" means success: items[1] is the order id, which is passed with
                        // the lottery id "70" to the order detail screen, and the user center is
                        // flagged to refresh.
                        if ("0".equals(items[0])) {
                            String hid = items[1];
                            String gid = getTouzhuType();
                            error = "保存成功";
                            showToast(error);
                            Intent intent = new Intent();
                            intent.setClass(TouzhuFbYCZSActivity.this, DingDanFBDetailActivity.class);
                            intent.putExtra("key_detail_gid", gid);
                            intent.putExtra("key_detail_hid", hid);
                            startActivity(intent);
                            // This broadcast also reaches this activity's own CloseReceiver, which
                            // marks the matches as changed and finishes this screen.
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                            UserCenterFragment.needRefresh = true;
                        } else {
                            // Uses the server's message when it has one, otherwise falls back to
                            // the generic failure text.
                            error = TextUtils.isEmpty(error) ?"保存订单失败" :error;
                            showToast(error);
                        }
                    }
                    break;
                case 2://保存订单失败

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    showToast("保存订单失败");
                    break;
                case 139://状态检查结果
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult callResult = (CallResult) msg.obj;
                        // Only code 0 together with resultType 0 continues into a purchase flow;
                        // any other combination just shows callResult.message. A reply whose obj
                        // is not a CallResult is dropped after the loading view is hidden.
                        if (callResult.code == 0) {
                            if (callResult.resultType == 0) {
                                switch (mStatusCheckType) {
                                    case Hemai:
                                        gotoHemai();
                                        break;
                                    case TouZhu:
                                        gotoTouzhu();
                                        break;
                                }
                            } else {
                                showToast(callResult.message);
                            }
                        } else {
                            showToast(callResult.message);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Set while the layout listener sees the keyboard open; it is cleared after the first layout
     * with the keyboard closed, so itemUpdateTouzhu runs once per keyboard close.
     */
    private boolean isShowKeyboard;
    /**
     * Formats prizes to two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00");


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Quick-amount bar (10/20/50/100); the layout listener shows it only while the keyboard
     * appears open.
     */
    private View kj_jinE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touzhu_fb_yczs);
        mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("LOTTERY_TYPE");
        }
        // initView must run first because initBeiShu writes into mPiliangEdit. At that point the
        // adapter does not exist yet, so the text watcher's null check skips piliangUpdateTouzhu.
        initView();

        initQiShuBeiShu();

        /** 第一次创建的时候把对阵信息传到对应的Adapter中去 **/
        mTouzhuAdapter = new YCZStouzhuDetailAdapter(mList, getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
                FbBuycenterFragment.mSeletcedMatchIds, FbBuycenterFragment.mMatchDatas, this);
        // Row deletions come back through itemDelete.
        mTouzhuAdapter.setmDeleteCallBack(this);
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mTouzhuAdapter);
        // These three calls need the adapter, so they follow its creation: hidePiLiangEdit reads
        // its item count, and onContentChange fills the price and prize labels from its initial
        // totals.
        hidePiLiangEdit();
        initJinE();
        onContentChange();
        // Listens for the close broadcast (sent, for example, after an order is saved) and for
        // user-level changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.closeactivity");
        intentFilter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        registerReceiver(mCloseReceiver, intentFilter);
    }

    /**
     * Hides the batch row and the prize label when the adapter has two items or fewer; with more
     * than two it changes nothing. It never shows them again, so once hidden they stay hidden.
     */
    private void hidePiLiangEdit() {
        Logger2.debug(TAG,"count :"+mTouzhuAdapter.getItemCount());
        if(mTouzhuAdapter == null || mTouzhuAdapter.getItemCount() > 2){
        }else{
            mPiliangView.setVisibility(View.GONE);
            mAwardMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the four quick-amount buttons and detects the soft keyboard by watching how far the
     * bottom bar moves from its first recorded position.
     */
    private void initJinE() {
        final View bottomView = findViewById(R.id.touzhu_bottom);
        kj_jinE = findViewById(R.id.touzhu_kj_jine);
        findViewById(R.id.touzhu_beishu_10).setOnClickListener(new QuickAmountClickListener());
        findViewById(R.id.touzhu_beishu_20).setOnClickListener(new QuickAmountClickListener());
        findViewById(R.id.touzhu_beishu_50).setOnClickListener(new QuickAmountClickListener());
        findViewById(R.id.touzhu_beishu_100).setOnClickListener(new QuickAmountClickListener());

        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                int[] out = new int[2];
                bottomView.getLocationOnScreen(out);
                int y = out[1];
                // The first layout only records the baseline. For example, with a baseline of
                // 1800, a later Y of 1000 gives a difference of 800, which is treated as keyboard
                // open; any difference under 200 is treated as keyboard closed.
                if (0.0 == mPriceInfoY) {
                    mPriceInfoY = y;
                } else {
                    Logger2.debug(TAG,mPriceInfoY - y + "");
                    if (mPriceInfoY - y < 200) {
                        kj_jinE.setVisibility(View.GONE);
                        Logger2.debug(TAG, "快捷金额不显示！");
                        // On keyboard close the batch field is repaired: empty or below the
                        // minimum becomes the default, and text that Integer.valueOf cannot parse,
                        // such as digits too large for an int, becomes the maximum.
                        try {
                            if (TextUtils.isEmpty(mPiliangEdit.getText().toString()) ||
                                    Integer.valueOf(mPiliangEdit.getText().toString()) < YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY) {
                                mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY));
                                mPiliangEdit.setSelection(mPiliangEdit.length());
                            }
                        } catch (NumberFormatException e) {
                            mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY));
                            mPiliangEdit.setSelection(mPiliangEdit.length());
                        }
                        // Pushes any per-row edits made while the keyboard was open into the
                        // adapter's totals, once per close.
                        if (isShowKeyboard) {
                            mTouzhuAdapter.itemUpdateTouzhu();
                            isShowKeyboard = false;
                        }
                    } else {
                        kj_jinE.setVisibility(View.VISIBLE);
                        isShowKeyboard = true;
                        // With the keyboard open, scrolls to the end of the list when the batch
                        // field has focus (the position equals the item count); otherwise it
                        // scrolls to the adapter's last focused row, or to row 0 when that is -1.
                        if(mPiliangEdit.isFocused()){
                            mList.scrollToPosition(mTouzhuAdapter.getItemCount());
                        }else{
                            mList.scrollToPosition(mTouzhuAdapter.mLastFocusPosition != -1?
                                    mTouzhuAdapter.mLastFocusPosition : 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Finishes this screen on the close broadcast and refreshes the button and title labels on a
     * user-level broadcast.
     */
    class CloseReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.lormevio.lottery.closeactivity".equals(action)){
                // Set before finishing so the buy center knows its match data changed.
                FbBuycenterFragment.isMatchChaned = true;
                finish();
            }else if("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
                // A missing extra yields 0, which updateUIByUserLevel treats like any level below
                // 1.
                int level = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(level);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(mCloseReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // logged and onDestroy continues.
            try{
                unregisterReceiver(mCloseReceiver);
            }catch(Exception e){
                Logger2.error(TAG,"unregisterReceiver failed"+e.toString());
            }
        }
        super.onDestroy();
    }

    /**
     * Looks up the multiple limits for the fixed lottery id "70". The lookups run only when
     * buildDebunkSql succeeds, and the first row whose lottery code, type "BS" and play code all
     * match is applied through initBeiShu before returning.
     */
    private void initQiShuBeiShu() {
        LotteryQiShuBeiShuControl beishuControl =
                LotteryQiShuBeiShuControl.getInstance(this);
        String gid;
        gid = "70";
        // 1.先找数据库构建对应彩种的筛选query语句
        if (beishuControl.buildDebunkSql()) {
            String lotteryCode = beishuControl.getLotteryAbbr(gid);
            String wanfa = dealWanFa(beishuControl, gid);
            // 2.找到彩种数据
            ArrayList<BeiShuLimit> limits = beishuControl
                    .queryItems(gid, wanfa, "BS");
            // 3.更新倍数
            if (limits != null && limits.size() > 0) {
                for (BeiShuLimit limit : limits) {
                    if (lotteryCode.equals(limit.getLotteryCode())
                            && "BS".equals(limit.getLimitType())
                            && wanfa.equals(limit.getPlayCode())) {
                        mLotteryBeiShu = limit;
                        Logger2.debug(TAG, lotteryCode + "："
                                + "的倍数限制为："
                                + limit.toString());
                        initBeiShu();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the play code for this lottery id under the "yczs" key; both the database query and
     * the row match in initQiShuBeiShu use it.
     */
    private String dealWanFa(LotteryQiShuBeiShuControl beishuControl, String gid) {
        return beishuControl.getPlayCode(gid, "yczs");
    }

    /**
     * Copies the min, default and max values into the adapter's shared static limits, where VIP
     * users get a minimum of 2. It then resets the batch field to the default, which fires its
     * text watcher. If one value fails to parse, the fields assigned before it keep their new
     * values and the field is not reset.
     */
    private void initBeiShu() {
        if(mLotteryBeiShu != null){
            try{
                YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY = Integer.parseInt(mLotteryBeiShu.getMinValue());
                YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY = Integer.parseInt(mLotteryBeiShu.getDefaultValue());
                YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY = Integer.parseInt(mLotteryBeiShu.getMaxValue());
                if(AppConfig.getInstance(getApplicationContext()).isVipLevel()){
                    YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY = 2;
                }
                mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY));
                mPiliangEdit.setSelection(mPiliangEdit.length());
            }catch(NumberFormatException e){
                Logger2.error(TAG," 彩种的限制倍数 错误！");
            }

        }
    }

    private void initView(){

        mTouzhuBtn = (Button)findViewById(R.id.touzhu_confirm);
        mTouzhuBtn.setOnClickListener(this);
        findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);

        mMatchAdd = (Button)findViewById(R.id.match_add);
        mMatchAdd.setOnClickListener(this);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

        mAwardMoney = (TextView)findViewById(R.id.touzhu_ball_award);
        mPrice = (TextView)findViewById(R.id.touzhu_total_price);

        mTitleView =(TextView) findViewById(R.id.commen_header_back);
        mTitleView.setOnClickListener(this);


        // Label counts the buy center's shared selection as it was when this screen opened;
        // matchCountChange updates it later.
        mMatchAdd.setText("+ 添加赛事(已选"+FbBuycenterFragment.mSelectedMatches.size()+"场)");
        mTitleView.setText(getString(R.string.touzhu_football_title));
        mList = (RecyclerView)findViewById(R.id.match_list);

        mPiliangView = findViewById(R.id.piliang_layout);
        findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
        findViewById(R.id.peidui_yczs).setOnClickListener(this);
        View decButton = findViewById(R.id.tv_fbdanguan_piliang_dec);
        View incButton = findViewById(R.id.tv_fbdanguan_piliang_inc);

        mPiliangEdit = (EditText) mPiliangView.findViewById(R.id.et_fbdanguan_piliang_num);
        // Starts the field with whatever default the adapter's static holds; initBeiShu may
        // replace it with the database default right after.
        mPiliangEdit.setText(""+YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY);
        decButton.setOnClickListener(new AmountStepClickListener(mPiliangEdit,false));
        incButton.setOnClickListener(new AmountStepClickListener(mPiliangEdit,true));

        // On finger-up, focus moves from the list rows to the batch field. setFocusPos(-1, false)
        // clears the adapter's row focus, and returning false still lets the EditText handle the
        // touch itself.
        mPiliangEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override public boolean onTouch(View v, MotionEvent event) {
                //当手指抬起的时候，把焦点交给批量输入框
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mList.clearFocus();
                    mTouzhuAdapter.setFocusPos(-1,false);
                    mPiliangEdit.requestFocus();
                }
                return false;
            }
        });

        mPiliangEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger2.debug(TAG, "hasFocus");
                } else {
                    Logger2.debug(TAG, "lost Focus");
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one leading zero when the text is longer than one character, for example
                // "05" becomes "5". Because setText re-enters the watcher, "007" becomes "07" and
                // then "7".
                if(!TextUtils.isEmpty(s) && s.toString().startsWith("0")
                        && s.length() > 1){
                    CharSequence temp = s.toString().subSequence(1,s.toString().length());
                    mPiliangEdit.setText(temp);
                    mPiliangEdit.setSelection(mPiliangEdit.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Validation: "0" is replaced by the default, and a nonzero value below the
                // minimum only shows a toast and keeps the text. A value above the maximum is
                // clamped and returns early; the clamping setText re-enters the watcher, which
                // then pushes the clamped value. Text that cannot be parsed shows the maximum
                // toast and returns without updating the adapter.
                if(!TextUtils.isEmpty(mPiliangEdit.getText())){
                    try {
                        int number = Integer.valueOf(mPiliangEdit.getText().toString());
                        if("0".equals(mPiliangEdit.getText().toString().trim())) {
                            mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY));
                            mPiliangEdit.setSelection(mPiliangEdit.length());
                        }else if (number != 0 && number < (YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY) ){
                            showError("每项最少"+YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY+"倍");
                        }else if(number > YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY){
                            mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY));
                            mPiliangEdit.setSelection(mPiliangEdit.length());
                            showError("每项最多"+YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY+"倍");
                            return;
                        }
                    }catch(Exception e){
                        showError("每项最多"+YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY+"倍");
                        return;
                    }
                }

                // The adapter never receives a value below the minimum, even when the field shows
                // one. For example, with a minimum of 10, typing 5 shows a toast while every row
                // is set to 10; an empty field sends the default.
                int fixNumber = 0;
                if(!TextUtils.isEmpty(mPiliangEdit.getText())){
                    fixNumber = Integer.valueOf(mPiliangEdit.getText().toString());
                    if(fixNumber < YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY){
                        fixNumber = YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY;
                    }
                }else {
                    fixNumber = YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY;
                }

                if (mTouzhuAdapter != null) {
                    mTouzhuAdapter.piliangUpdateTouzhu(fixNumber, false);
                }
            }
        };
        // The watcher is also kept in the tag so onContentChange can detach it while it writes
        // into the field.
        mPiliangEdit.addTextChangedListener(watcher);
        mPiliangEdit.setTag(watcher);

        updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
    }

    /**
     * Level 1 or higher switches the confirm button to the appointment text and changes the bet
     * label in the title; lower levels only reset the button text.
     */
    private void updateUIByUserLevel(int level){
        if(level >= 1){
            mTouzhuBtn.setText(R.string.makeappointment);
            OrderUtil.replaceBetLabel(mTitleView);
        }else{
            mTouzhuBtn.setText(R.string.touzhu_confirm);
        }
    }

    /**
     * A null error cancels the current toast. The first non-null error creates the toast with the
     * application context, and later calls reuse it through setText. It is shown only when the
     * text is not empty, and a null error with no toast does nothing.
     */
    private void showError(CharSequence error) {
        if (error != null || mToast != null) {
            if (mToast != null && error == null) {
                mToast.cancel();
            }
            if (mToast == null) {
                mToast = Toast.makeText(getApplicationContext(), error,
                        Toast.LENGTH_SHORT);
            } else {
                mToast.setText(error);
            }
            mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            if (!TextUtils.isEmpty(error)) {
                mToast.show();
            }
        }
    }


    //删除列表中的内容，如果全部删除了，就关闭Activiy
    @Override
    public void matchCountChange(int count, int position) {
        // With one match left, hidePiLiangEdit runs, which hides the batch row; with none left,
        // the shared selection is emptied and flagged as changed before the screen closes.
        if(count > 0){
            mMatchAdd.setText("+ 添加赛事(已选"+count+"场)");
            if(count == 1){
                hidePiLiangEdit();
            }
        }else{
            showToast("请选择比赛！");
            FbBuycenterFragment.mSelectedMatches.clear();
            FbBuycenterFragment.mSeletcedMatchIds.clear();
            FbBuycenterFragment.isMatchChanedByUser = true;
            finish();
        }
    }

    @Override
    public void onDanSet() {

    }

    /**
     * Refreshes the labels from the adapter's totals. Index 0 is the total multiple, priced at 2
     * per unit. Index 1 is -1 when the bet can go ahead, otherwise the row to focus. Indexes 2 and
     * 3 are the minimum and maximum prize.
     */
    @Override
    public void onContentChange() {
        float[] money = mTouzhuAdapter.getAllTouzhuMsg();
        float priceFloat = money[0] * 2;
        // For example, money[0] = 15 gives "共30元"; the span from 1 to length-1 colors only the
        // digits "30".
        SpannableString ss = new SpannableString("共"+(int)(priceFloat)+"元");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)),1,ss.length()-1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mPrice.setText(ss);
        if (money[1] == -1){
            // These strings are cached here because gotoTouzhu passes them on as the prize range;
            // they stay null until a total with index 1 equal to -1 has been seen.
            mMaxMoney = mFormat.format(money[3]);
            mMinMoney = mFormat.format(money[2]);
            String message = "理论最高奖金："+mFormat.format(money[3])+"元";
            int start = message.indexOf("理论最高奖金：");
            int length = "理论最高奖金：".length();
            SpannableString pString = new SpannableString(message);
            // Colors the amount between the label and the trailing "元".
            pString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)),
                    start+length, message.length()-1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mAwardMoney.setText(pString);
        }else{
            mAwardMoney.setText(R.string.touzhu_jiangjin);
        }

        // With exactly one selected match, the batch field mirrors the total multiple. The watcher
        // is detached during the write so the write does not call piliangUpdateTouzhu and re-enter
        // this callback.
        if(mTouzhuAdapter.getSelectedMatches() == 1){
            TextWatcher watcher = (TextWatcher) mPiliangEdit.getTag();
            mPiliangEdit.removeTextChangedListener(watcher);
            mPiliangEdit.setText(String.valueOf((int)(money[0])));
            mPiliangEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * Same fixed lottery id "70" that initQiShuBeiShu uses for its limit lookup.
     */
    private String getTouzhuType() {
        return "70";
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.touzhu_confirm:
                ClickStatistics.record( getApplicationContext(), "40", "1");
                // Own-purchase checks run in order: at least one match, a valid batch value, a
                // network connection, then not off-sale. Only after all of them is the status
                // request "3" sent.
                if (mTouzhuAdapter.getSelectedMatches() < 1) {
                    showToast(getString(R.string.touzhu_atleasetone));
                    return;
                }
                // True means the batch field was just corrected, so the user must tap confirm
                // again.
                boolean needExecute = dealBeforConfirmEdit();
                if (needExecute) {
                    return;
                }
                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    return;
                }
                if (mOffsaleData != null && !TextUtils.isEmpty(getTouzhuType())
                        && mOffsaleData.contains(getTouzhuType())) {
                    showToast(getString(R.string.lottery_offsale_hint));
                    return;
                }

                mStatusCheckType = StatusCheckType.TouZhu;
                OrderUtil.sendActivityRequest(this, mHandler, getTouzhuType(), "3");
                showLoadingProgress();
                break;
            case R.id.touzhu_hemai_btn:
                ClickStatistics.record( getApplicationContext(), "40", "0");
                // Joint purchase checks only the selection and the network here; the off-sale
                // check happens later in gotoHemai, after the status reply.
                if (mTouzhuAdapter.getSelectedMatches() < 1) {
                    showToast(getString(R.string.touzhu_atleasetone));
                    return;
                }
                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    return;
                }

                mStatusCheckType = StatusCheckType.Hemai;
                OrderUtil.sendActivityRequest(this, mHandler, getTouzhuType(), "1");
                showLoadingProgress();
                break;
            case R.id.match_add:
                ClickStatistics.record( getApplicationContext(), "40", "2");
                // Copies the adapter's current selection, including any deletions, back into the
                // buy center's shared lists before closing, so that screen shows what is left.
                FbBuycenterFragment.mSelectedMatches.clear();
                FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
                FbBuycenterFragment.mSeletcedMatchIds.clear();
                FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
                FbBuycenterFragment.isMatchChanedByUser = true;
                finish();
                break;
            case R.id.peidui_yczs:
                // Hands the selection, the match data and the per-row bets to
                // YCZSPeiduiDetailActivity through its static collections instead of intent
                // extras; each collection is cleared first.
                YCZSPeiduiDetailActivity.mSelectedMatches.clear();
                YCZSPeiduiDetailActivity.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
                YCZSPeiduiDetailActivity.mSeletcedMatchIds.clear();
                YCZSPeiduiDetailActivity.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
                YCZSPeiduiDetailActivity.mMatchDatas.clear();
                YCZSPeiduiDetailActivity.mMatchDatas.addAll(FbBuycenterFragment.mMatchDatas);
                YCZSPeiduiDetailActivity.mTouzhuItem.clear();
                YCZSPeiduiDetailActivity.mTouzhuItem.putAll(mTouzhuAdapter.getMtouzhuItem());
                startActivity(new Intent(this, YCZSPeiduiDetailActivity.class));
                break;
            case R.id.touzhu_xieyi_title:
                ClickStatistics.record( getApplicationContext(), "40", "3");
                Intent tIntent = new Intent(this,TouzhuXieyiActivity.class);
                tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tIntent.putExtra("url",AppConfig.getInstance(this).getRechargeChannelUrl());
                startActivity(tIntent);
                break;
            case R.id.commen_header_back:
                ClickStatistics.record( getApplicationContext(), "40", "5");
                // Same hand-back of the selection as the add-match button, so back navigation
                // keeps deletions made on this screen.
                FbBuycenterFragment.mSelectedMatches.clear();
                FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
                FbBuycenterFragment.mSeletcedMatchIds.clear();
                FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
                FbBuycenterFragment.isMatchChanedByUser = true;
                finish();
                break;
        }
    }

    /**
     * Returns true when the batch field needed correcting. An empty value, 0, or a value below the
     * minimum is set to the minimum; text Integer.valueOf cannot parse is set to the maximum.
     * Because && binds tighter than ||, empty text short-circuits before any parse. For example,
     * with a minimum of 10, "5" shows the toast, becomes "10" and returns true.
     */
    private boolean dealBeforConfirmEdit() {
        boolean needExecute = false;
        String piliangNumEdit = mPiliangEdit.getText().toString();
        try {
            if (mPiliangEdit.getText() != null
                    && TextUtils.isEmpty(mPiliangEdit.getText())
                    || (Integer.valueOf(piliangNumEdit) == 0
                    || (YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY) > Integer.valueOf(piliangNumEdit))) {
                showToast("亲，最少输入" + (YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY));
                mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY));
                mPiliangEdit.setSelection(mPiliangEdit.length());
                needExecute = true;
            }
        } catch (NumberFormatException e) {
            showToast("每项最多" + YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY + "倍");
            mPiliangEdit.setText(String.valueOf(YCZStouzhuDetailAdapter.DG_TOUZHU_MAX_MONEY));
            mPiliangEdit.setSelection(mPiliangEdit.length());
            needExecute = true;
        }
        return needExecute;
    }

    private String mMaxMoney;
    private String mMinMoney;
    //跳到传统投注
    private void gotoTouzhu() {
        float[] z = mTouzhuAdapter.getAllTouzhuMsg();
        if(z[1] != -1){
            int p = (int)z[1];
            mTouzhuAdapter.setFocusPos(p,true);
        }else{
            String[] messages = mTouzhuAdapter.getTouzhuCode();
            Logger2.info(TAG,"touzhuCode="+messages[0]);
            Logger2.info(TAG,"zxcode="+messages[1]);
            Logger2.info(TAG,"ppcode="+messages[2]);
            Logger2.info(TAG,"matchid="+messages[3]);
            Logger2.info(TAG,"newcodes="+messages[4]);

            Intent fbSureIntent = new Intent();
            fbSureIntent.putExtra(TouzhuFbYCZSActivity.YCZS_KEY, true);
            fbSureIntent.putExtra("JINGCAI_TYPE_FB_DANGUAN", false);
            fbSureIntent.putExtra("JINGCAI_TYPE_IS2X1", false);
            fbSureIntent.putExtra("key_is_jingcai",true);
            fbSureIntent.putExtra("jingcai_play_info", "2串1，一场制胜");
            fbSureIntent.putExtra("jingcai_touzhu_info", messages[0]);
            fbSureIntent.putExtra("touzhucode",messages[4]);
            fbSureIntent.putExtra("matchids",messages[3]);
            fbSureIntent.putExtra(TouzhuFbYCZSActivity.YCZS_ZIXUAN_CODE, messages[1]);
            fbSureIntent.putExtra(TouzhuFbYCZSActivity.YCZS_PIPEI_CODE, messages[2]);
            fbSureIntent.putExtra("key_type",getTouzhuType());
            // The multiple, the bet count and the price all come from the total in index 0; for
            // example, a total of 25 gives a price of 50.
            fbSureIntent.putExtra("touzhu_total_bei", (int) z[0]);
            fbSureIntent.putExtra("touzhu_total_price",  ((int)z[0])*2);
            fbSureIntent.putExtra("touzhu_total_zhu", (int) z[0]);
            fbSureIntent.putExtra("key_dingdan_title", "自购-支付");
            fbSureIntent.putExtra("touzhu_zhuijia",false);
            fbSureIntent.putExtra("touzhu_total_qi", 0);
            fbSureIntent.putExtra("key_dingdan_source", 20);
            fbSureIntent.putExtra("dingdan_min_range",mMinMoney);
            fbSureIntent.putExtra("TOUZHU_MONEY_RANGE",mMaxMoney);
            Logger2.debug(TAG,"min money: "+mMinMoney+", max money: "+mMaxMoney);
            // Without a stored app id, the same extras go to the login screen with login_source
            // 20; otherwise they go straight to the order screen.
            if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                fbSureIntent.putExtra("login_source", 20);
                fbSureIntent.setClass(this, NewLoginActivity.class);
                StartActvitiyWithAnim(fbSureIntent);
            } else {
                fbSureIntent.setClass(this, DingDanActivity.class);
                startActivity(fbSureIntent);
            }
        }
    }

    //跳合买
    private void gotoHemai(){
        // Same problem-row check as gotoTouzhu; then the off-sale list is checked before the
        // joint-purchase screen opens.
        float[] z = mTouzhuAdapter.getAllTouzhuMsg();
        if(z[1] != -1){
            int p = (int)z[1];
            mTouzhuAdapter.setFocusPos(p, true);
        }else {
            if (mOffsaleData != null && !TextUtils.isEmpty(getTouzhuType())
                    && mOffsaleData.contains(getTouzhuType())) {
                showToast(getString(R.string.lottery_offsale_hint));
            }else{
                String[] messages = mTouzhuAdapter.getTouzhuCode();
                Logger2.info(TAG,"touzhuCode="+messages[0]);
                Logger2.info(TAG,"touzhuNewCode="+messages[1]);
                Logger2.info(TAG,"touzhuItems="+messages[2]);

                Intent fbSureIntent = new Intent(this, CreateHemaiActivity.class);
                fbSureIntent.putExtra("JINGCAI_TYPE_FB_DANGUAN", false);
                fbSureIntent.putExtra("JINGCAI_TYPE_IS2X1", false);
                fbSureIntent.putExtra("key_is_jingcai",true);
                fbSureIntent.putExtra("jingcai_play_info", "2*1");
                fbSureIntent.putExtra("jingcai_touzhu_info", messages[0]);
                fbSureIntent.putExtra("touzhucode",messages[4]);
                fbSureIntent.putExtra("matchids",messages[3]);
                fbSureIntent.putExtra("key_type",getTouzhuType());
                // Joint purchase fixes the multiple at "1" as a string and one issue, and uses the
                // number of selected matches as the bet count.
                fbSureIntent.putExtra("touzhu_total_bei", String.valueOf(1));
                fbSureIntent.putExtra("touzhu_total_price", ((int)z[0])*2);
                fbSureIntent.putExtra("touzhu_total_zhu", mTouzhuAdapter.getSelectedMatches());
                fbSureIntent.putExtra("key_dingdan_title", "合买-支付");
                fbSureIntent.putExtra("touzhu_zhuijia",false);
                fbSureIntent.putExtra("touzhu_total_qi", 1);
                fbSureIntent.putExtra("key_dingdan_source", 22);
                startActivity(fbSureIntent);
            }
        }
    }

    /**
     * Builds a fresh dialog on every call; its login button opens NewLoginActivity in a new task.
     */
    private void gotoLogin() {
        PopTextDialog.Builder builder = null;
        if (builder == null) {
            builder = new PopTextDialog.Builder(this);
            builder.setTitle("温馨提示").setShowClose(true);
            builder.setMessage(getString(R.string.saveorder_gotologin));
            builder.setPositiveButton(getString(R.string.login),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(TouzhuFbYCZSActivity.this,
                                    NewLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StartActvitiyWithAnim(intent);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.create().show();
    }

    @Override
    public void itemDelete() {
        // A deletion can leave two or fewer rows, so the batch row visibility is checked again.
        hidePiLiangEdit();
    }

    //处理快捷金额输入
    private void dealKuaiJieJinEShuRu(int kjMoney){
        // With the batch row hidden, the quick amount goes to the adapter row that has focus. With
        // the batch field visible and focused, it fills the field and applies the amount to every
        // row. Otherwise it goes to the focused row.
        if(mPiliangView.getVisibility() != View.VISIBLE){
            mTouzhuAdapter.SetCurrentFocusEdit(kjMoney);
        }else {
            if (mPiliangEdit.isFocused()) {
                // This setText also fires the text watcher, so piliangUpdateTouzhu receives the
                // same value once from the watcher and once from the next line.
                mPiliangEdit.setText(String.valueOf(kjMoney));
                mPiliangEdit.setSelection(mPiliangEdit.length());
                mTouzhuAdapter.piliangUpdateTouzhu(kjMoney, false);
            } else {
                mTouzhuAdapter.SetCurrentFocusEdit(kjMoney);
            }
        }
    }

    /**
     * Maps the four quick-amount buttons to 10, 20, 50 and 100.
     */
    class QuickAmountClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.touzhu_beishu_10:
                    dealKuaiJieJinEShuRu(10);
                    break;
                case R.id.touzhu_beishu_20:
                    dealKuaiJieJinEShuRu(20);
                    break;
                case R.id.touzhu_beishu_50:
                    dealKuaiJieJinEShuRu(50);
                    break;
                case R.id.touzhu_beishu_100:
                    dealKuaiJieJinEShuRu(100);
                    break;

            }
        }
    }

    /**
     * Step buttons for the batch field. An empty field becomes the default. Increase adds 1 and
     * leaves any maximum clamping to the field's text watcher. Decrease at or below the minimum
     * sets the minimum and shows a toast; otherwise it subtracts DG_TOUZHU_BTN_STEP.
     */
    public class AmountStepClickListener implements View.OnClickListener {
        private EditText editText;
        private boolean increase;

        public AmountStepClickListener(EditText editText, boolean increase) {
            this.editText = editText;
            this.increase = increase;
        }

        @Override
        public void onClick(View v) {
            String amountStr = editText.getText().toString();
            if (TextUtils.isEmpty(amountStr)) {
                editText.setText(String.valueOf((YCZStouzhuDetailAdapter.DG_TOUZHU_DEF_MONEY)));
            } else {
                int amount = Integer.valueOf(amountStr);
                if (increase) {
                    amount++;
                } else {
                    if (amount <= (YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY)) {
                        amount = YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY;
                        showError("每项最少" + (YCZStouzhuDetailAdapter.DG_TOUZHU_MIN_MONEY) + "倍");
                    } else {
                        amount -= (YCZStouzhuDetailAdapter.DG_TOUZHU_BTN_STEP);
                    }
                }
                // Writing the text fires the field's watcher, which validates the value and pushes
                // it to the adapter.
                editText.setText(String.valueOf(amount));
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
