/*
 * Shows one football match for betting on its three outcomes. The user toggles outcomes and sets a
 * multiplier, and the screen derives the stake, the award range and the popularity bars from the
 * match's comma-separated odds string. A match arrives from intent extras (from the list screen or
 * a "recommend" flag) or from a FootBallItemLoader, whose messages reach mHandler and then
 * showData. Selection lives in mSelectedVal and the multiplier in mBeishu. Each toggle and each
 * multiplier edit calls calcTouzhuMoney, which refreshes the award label and the bet button.
 * Betting passes the string from getTouzhuCode to the order or group-buy screens.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.FootBallItemLoader;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单场比赛胜平负投注界面
 */
public class LotteryYCZSActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only gates the height log in getViewHeightSpace.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "LotteryYCZSActivity";

    private View vLoading;
    private Button btnShowAllMatch;
    private Button btnTouzhu;

    private TextView tvShengTeam;
    private TextView tvShengTxt;
    private LinearLayout vSheng;

    private TextView tvPingTeam;
    private TextView tvPingTxt;
    private LinearLayout vPing;

    private TextView tvFuTeam;
    private TextView tvFuTxt;
    private LinearLayout vFu;

    /**
     * Holds at most one loader at a time, because loadDefaultData starts a new one only when this
     * is null or no longer running.
     */
    private FootBallItemLoader mDefaultMatchThread;
    /**
     * Null unless the screen was opened through showDataFromAllList; it is handed back unchanged
     * to the list screen by showAllMatch.
     */
    private HashMap<String, ArrayList<LotteryFootBall>> mAllDatas;

    /**
     * Current match; null until an intent or the loader supplies one, and methods that need it
     * start loadDefaultData instead when it is null.
     */
    private LotteryFootBall mMatch;
    /**
     * Set to -1 when nothing is selected, otherwise 2 × selected outcomes × mBeishu, e.g. two
     * outcomes at multiplier 10 give 40.
     */
    private int mTouzhuMoney;
    
    private RelativeLayout rlTouzhu;
    
    private View vRenqiSheng, vRengqiPing, vRengqiFu;
    private TextView tvRenqiSheng, tvRenqiPing, tvRenqiFu;
    private TextView tvPeilvSheng, tvPeilvPing, tvPeilvFu;
    
    private View vAwardAndDetail;
    private EditText etBeishu;
    
    /**
     * Number of outcomes, the length of mSelectedVal and the number of odds parts the code
     * requires.
     */
    final int chooseSize = 3;
    final int animationDuration = 1000;
    final int minDpHeight = 5;

    /**
     * The text watcher keeps the multiplier within mMinBei..mMaxBei; mMinBei is also the starting
     * and empty-field value.
     */
    final int mMinBei = 5;
    final int mMaxBei = 100000;
    /**
     * Extra factor in the award estimate in calcTouzhuMoney.
     */
    final float mDefPeilv = 1.8f;
    /**
     * Index 0 is sheng, 1 is ping and 2 is fu, the same order as the odds parts and as the codes
     * 3, 1, 0 in getTouzhuCode.
     */
    private boolean[] mSelectedVal = new boolean[chooseSize];
    private int mBeishu = mMinBei;
    /**
     * Up to two decimals with trailing zeros dropped: 90.0 becomes "90" and 27.456 becomes
     * "27.46".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    final float toNext = 0.5f;
    final int sumPercent = 100;
    final int minTouzhuMoney = 10;
    /**
     * Position keys for setBtnState; their values match the outcome codes that getTouzhuCode
     * writes.
     */
    final int shengNum = 3;
    final int pingNum = 1;
    final int fuNum = 0;
    
    /**
     * The bet buttons refuse to proceed when this list contains "10000".
     */
    private ArrayList<String> mOffsaleData;
    
    /**
     * Intent extra keys shared with the list screen, which sends the chosen match, the full match
     * map and the flag.
     */
    public static final String YCZS_MATCH_DATA = "YCZS_MATCH_DATA";
    public static final String YCZS_ALL_MATCH_DATA = "YCZS_ALL_MATCH_DATA";
    public static final String FLAG_FROM_ALL_MATCH = "FLAG_FROM_ALL_MATCH";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yczs);
        // Read once here and checked only in onClick.
        mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
        // Keeps the keyboard hidden on entry; the touch listener on etBeishu opens it only for
        // taps in the middle of the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before any showData or calcTouzhuMoney call, because those use the views it
        // assigns.
        initView();
        
        Intent intent = getIntent();
        // With no list flag and no "recommend" flag, the match is fetched by loadDefaultData and
        // arrives later through mHandler.
        if(intent.getBooleanExtra(FLAG_FROM_ALL_MATCH, false)){
            showDataFromAllList(intent);
        }else if("recommend".equals(intent.getStringExtra("flag"))){
            mMatch = (LotteryFootBall) intent.getSerializableExtra("match");
            showData(mMatch);
            // Applied after showData because showData replaces mSelectedVal with a cleared array;
            // the incoming array needs at least three entries.
            mSelectedVal = intent.getBooleanArrayExtra("selection");
            setBtnState(shengNum, mSelectedVal[0]);
            setBtnState(pingNum, mSelectedVal[1]);
            setBtnState(fuNum, mSelectedVal[2]);
            // Reprices with the restored selection, since showData priced the cleared one.
            calcTouzhuMoney();
        }else {
            loadDefaultData();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Always treats the new intent as coming from the list screen, replacing the current match
        // and the match map.
        showDataFromAllList(intent);
    }

    /**
     * A missing match extra sets mMatch to null, and showData then returns without changing the
     * screen.
     */
    private void showDataFromAllList(Intent intent) {
        LotteryFootBall match = (LotteryFootBall) intent.getSerializableExtra(YCZS_MATCH_DATA);
        HashMap<String, ArrayList<LotteryFootBall>> allDatas = (HashMap<String, ArrayList<LotteryFootBall>>) intent.getSerializableExtra(YCZS_ALL_MATCH_DATA);
        mMatch = match;
        mAllDatas = allDatas;
        showData(mMatch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // 显示人气动画(有数据后)
        tvJiangjin.post(new Runnable() {
            
            @Override
            public void run() {
                showRenqi();
            }
        });
    }
    
    /**
     * An empty odds string, or one with fewer than three parts, opens the list screen and closes
     * this one. Otherwise the odds, the team names and cleared buttons are shown.
     */
    private void showData(LotteryFootBall match) {
        if(match == null) {
            return;
        }
        
        if(TextUtils.isEmpty(match.getSpf())) {
            showAllMatch();
            finish();
            return;
        }else {
            // E.g. "1.50,3.20,5.00" shows 赔率1.50, 赔率3.20 and 赔率5.00 on the three columns.
            String[] str = match.getSpf().split(",");
            if(str == null || str.length < chooseSize) {
                showAllMatch();
                finish();
                return;
            }else {
                tvPeilvSheng.setText("赔率"+str[0]);
                tvPeilvPing.setText("赔率"+str[1]);
                tvPeilvFu.setText("赔率"+str[2]);
            }
        }

        // A new array drops any earlier selection, including one left from a previous match
        // delivered by onNewIntent.
        mSelectedVal = new boolean[chooseSize];
        tvShengTeam.setText(match.getHn());
        tvShengTxt.setText("胜");
        tvPingTeam.setText("VS");
        tvPingTxt.setText("平");
        tvFuTeam.setText(match.getGn());
        tvFuTxt.setText("胜");

        setBtnState(shengNum, false);
        setBtnState(pingNum, false);
        setBtnState(fuNum, false);
        
        calcTouzhuMoney();
        
        
        // 显示人气动画(未加载数据时)
        if(rlTouzhu.getHeight() > 0) {
            showRenqi();
        }
    }
    
    /**
     * Passes mAllDatas as it is, which can be null.
     */
    private void showAllMatch() {
        Intent intentx=new Intent(this, LotteryYCZSListActivity.class);
        intentx.putExtra(YCZS_ALL_MATCH_DATA, mAllDatas);
        startActivity(intentx);
    }
    /**
     * Formatted top award, empty when nothing is selected; sent with the order as
     * TOUZHU_MONEY_RANGE.
     */
    private String mMaxAward = "";
    /**
     * Derives the stake and the award range from the selected odds. Example: odds
     * "1.50,3.20,5.00", sheng and fu selected, mBeishu 10 gives count 2, stake 2×2×10=40, max
     * 5.00×10×1.8=90, min 1.50×10×1.8=27, so the label reads "参考奖金:27~90元" and the button reads
     * "立即投注 40元".
     */
    private void calcTouzhuMoney() {
        // Without usable odds it starts a load and leaves the labels as they are.
        if (mMatch == null || TextUtils.isEmpty(mMatch.getSpf())) {
            loadDefaultData();
            return;
        }
        
        int countSelect = 0;
        float maxPeilv = Float.MIN_VALUE;
        float minPeilv = Float.MAX_VALUE;

        String[] str = mMatch.getSpf().split(",");
        // Needs exactly three parts here, while showData accepts three or more; with any other
        // count no outcome is counted and the stake becomes -1.
        if(str != null && str.length == chooseSize) {
            for(int i=0; i< chooseSize ; i++) {
                if(mSelectedVal[i]) {
                    ++countSelect;
                    
                    // A part that is not a number throws NumberFormatException from here, and this
                    // method does not catch it.
                    float peilv = Float.valueOf(str[i]);
                    if(peilv > maxPeilv) {
                        maxPeilv = peilv;
                    }
                    if(peilv < minPeilv) {
                        minPeilv = peilv;
                    }
                }
            }
        }

        if (countSelect == 0) {
            mTouzhuMoney = -1;
            vAwardAndDetail.setVisibility(View.GONE);
        } else if(mBeishu < mMinBei){
            mTouzhuMoney = 2 * countSelect * mBeishu;
            vAwardAndDetail.setVisibility(View.GONE);
        } else {
            mTouzhuMoney = 2 * countSelect * mBeishu;
            vAwardAndDetail.setVisibility(View.VISIBLE);
        }
        
        // 计算奖金范围
        String mForever="";
        if(countSelect==0){
            mForever="参考奖金:"+"--";
            mMaxAward="";
        }else{
            float maxMoney = maxPeilv * mBeishu * mDefPeilv;
            float minMoney = minPeilv * mBeishu * mDefPeilv;
            mMaxAward= df.format(maxMoney);
            // One outcome, or equal odds, gives max equal to min, so a single value is shown
            // instead of a range.
            mForever =(maxMoney==minMoney)?"参考奖金:"+mMaxAward:"参考奖金:"+df.format(minMoney)+"~"+mMaxAward;
        }
        tvJiangjin.setText(mForever+"元");
        
        // Button text priority: no selection first, then the minimum multiplier, then the stake.
        if (mTouzhuMoney <= 0) {
            btnTouzhu.setText("请选择比赛结果");
        } else if(mBeishu < mMinBei){
            btnTouzhu.setText("最少"+mMinBei+"倍");
        }else {
            String buttonText = "立即投注 " + mTouzhuMoney + "元";
            btnTouzhu.setText(buttonText);
        }
    }
    
    /**
     * Award label; onStart also uses it as the view whose queue the popularity post goes to.
     */
    private TextView tvJiangjin;
    
    /**
     * Finds the views, routes clicks to onClick and sets up the multiplier field. Taps at either
     * end of the field step the value down or up; typed values pass through the text watcher,
     * which clamps them and reprices.
     */
    private void initView() {
        tvJiangjin = (TextView) findViewById(R.id.tv_yczs_jiangjin);
        
        TextView tvTitle = (TextView) findViewById(R.id.commen_header_back);
        tvTitle.setText(R.string.yczs_touzhu_name);
        tvTitle.setOnClickListener(this);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
        
        vSheng = (LinearLayout) findViewById(R.id.ll_yczs_sheng);
        tvShengTeam = (TextView) findViewById(R.id.tv_yczs_sheng_team);
        tvShengTxt = (TextView) findViewById(R.id.tv_yczs_sheng_txt);
        vSheng.setOnClickListener(this);
        
        vPing = (LinearLayout) findViewById(R.id.ll_yczs_ping);
        tvPingTeam = (TextView) findViewById(R.id.tv_yczs_ping_team);
        tvPingTxt = (TextView) findViewById(R.id.tv_yczs_ping_txt);
        vPing.setOnClickListener(this);
        
        vFu = (LinearLayout) findViewById(R.id.ll_yczs_fu);
        tvFuTeam = (TextView) findViewById(R.id.tv_yczs_fu_team);
        tvFuTxt = (TextView) findViewById(R.id.tv_yczs_fu_txt);
        vFu.setOnClickListener(this);
        
        btnShowAllMatch = (Button) findViewById(R.id.btn_yczs_showAll);
        btnShowAllMatch.setOnClickListener(this);
        btnTouzhu = (Button) findViewById(R.id.btn_yczs_touzhu);
        btnTouzhu.setOnClickListener(this);
        
        TextView tvRule = (TextView) findViewById(R.id.label_right);
        tvRule.setVisibility(View.VISIBLE);
        tvRule.setText("规则");
        tvRule.setOnClickListener(this);
        
        vLoading = findViewById(R.id.fl_yczs_loading);
        rlTouzhu = (RelativeLayout) findViewById(R.id.rl_yczs_touzhu);
        
        vRenqiSheng = findViewById(R.id.v_yczs_renqi_sheng);
        tvRenqiSheng = (TextView) findViewById(R.id.tv_yczs_renqi_sheng);
        tvPeilvSheng = (TextView) findViewById(R.id.tv_yczs_peilv_sheng);
        vRengqiPing = findViewById(R.id.v_yczs_renqi_ping);
        tvRenqiPing = (TextView) findViewById(R.id.tv_yczs_renqi_ping);
        tvPeilvPing = (TextView) findViewById(R.id.tv_yczs_peilv_ping);
        
        vRengqiFu = findViewById(R.id.v_yczs_renqi_fu);
        tvRenqiFu = (TextView) findViewById(R.id.tv_yczs_renqi_fu);
        tvPeilvFu = (TextView) findViewById(R.id.tv_yczs_peilv_fu);
        
        findViewById(R.id.btn_yczs_hemai).setOnClickListener(this);
        findViewById(R.id.tv_yczs_show_peidui).setOnClickListener(this);
        findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
        
        vAwardAndDetail = findViewById(R.id.ll_yczs_award_detail);
        etBeishu = (EditText) findViewById(R.id.et_yczs_beishu);
        etBeishu.setOnTouchListener(new View.OnTouchListener() {
            // Each end zone is 1.2 × the field height wide; a 40 px tall field has 48 px zones at
            // the left and the right.
            final float hotAreaScale = 1.2f;//按钮点击热区，相对于控件高度
            int pressState = 0;//0:默认无颜色; 1:按下增加数字; 2:按下减小数字;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = true;
                int hotAreaIndex = (int) (etBeishu.getHeight() * hotAreaScale);
                boolean hotAreaOnAdd  = event.getX() <= hotAreaIndex;//按钮点击热区
                boolean hotAreaOnSub  = event.getX() >= (etBeishu.getWidth() - hotAreaIndex);//按钮点击热区
                // Touches between the zones clear any highlight, open the keyboard and return
                // false, so the EditText handles them as normal typing.
                if(!hotAreaOnAdd && !hotAreaOnSub ){//非点击热区
                    if(pressState != 0){
                        pressState = 0;
                        etBeishu.setBackgroundResource(R.drawable.et_jingxuan_nor);
                    }
                    Utility.showSoftInput(LotteryYCZSActivity.this, etBeishu);
                    return !consume;
                }
                
                // DOWN only records the zone and highlights it; the value changes on UP, so a
                // press that slides to the other zone or the middle changes nothing.
                if(event.getAction() == MotionEvent.ACTION_DOWN){//按下动作，需要在UP中执行业务代码，只改变背景色
                    if(hotAreaOnAdd){
                        etBeishu.setBackgroundResource(R.drawable.et_jingxuan_dec);
                        // The left zone records 2, which decreases on UP; the right zone records
                        // 1, which increases on UP.
                        pressState = 2;
                    }else if(hotAreaOnSub){
                        etBeishu.setBackgroundResource(R.drawable.et_jingxuan_inc);
                        pressState = 1;
                    }else{
                        return !consume;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){//抬起动作，必须与按下动作区域一致；并恢复背景色
                    // Increase: an empty field becomes mMinBei, otherwise +1; going above mMaxBei
                    // is corrected by the text watcher.
                    if(pressState == 1 && hotAreaOnSub){//点中加号，数字+1
                        if(!TextUtils.isEmpty(etBeishu.getText())){
                            int num = Integer.valueOf(etBeishu.getText().toString());
                            etBeishu.setText(String.valueOf(num + 1));
                        }else{
                            etBeishu.setText(String.valueOf(mMinBei));
                        }
                        // Each setText moves the cursor to the start, so it is moved back to the
                        // end.
                        etBeishu.setSelection(etBeishu.getText().length());
                    }else if(pressState == 2 && hotAreaOnAdd){//点中减号，数字-1
                        if(!TextUtils.isEmpty(etBeishu.getText())){
                            int num = Integer.valueOf(etBeishu.getText().toString());
                            // Decrease never goes below mMinBei: 8 becomes 7, while 5 stays 5 and
                            // shows the minimum toast.
                            if(num - 1 < mMinBei){
                                etBeishu.setText(String.valueOf(mMinBei));
                                showCenterToast("最小" + mMinBei + "倍");
                            }else{
                                etBeishu.setText(String.valueOf(num - 1));
                            }
                        }else{
                            etBeishu.setText(String.valueOf(mMinBei));
                        }
                        etBeishu.setSelection(etBeishu.getText().length());
                    }
                    if(pressState != 0){//恢复无颜色背景
                        pressState = 0;
                        etBeishu.setBackgroundResource(R.drawable.et_jingxuan_nor);
                    }
                }
                
                // Touches in the zones return true, so the EditText's own touch handling does not
                // run for them.
                return consume;
            }
        });
        etBeishu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                 // 0 is replaced by mMinBei with a toast; 1–4 are kept with only a toast, so the
                 // buttons stay blocked. Values above mMaxBei are clamped, and text that fails to
                 // parse, such as "9999999999", becomes mMaxBei. Each setText here re-enters this
                 // watcher, which then sees the corrected value.
                 if(!TextUtils.isEmpty(etBeishu.getText())){
                     try {
                         int num = Integer.valueOf(etBeishu.getText().toString());
                         if(num==0){
                             etBeishu.setText(""+mMinBei);
                             etBeishu.setSelection(etBeishu.getText().toString().length());
                             showCenterToast("最小"+mMinBei+"倍");
                         }else if(num < mMinBei){
                             showCenterToast("最小"+mMinBei+"倍");
                         }else if(num > mMaxBei){
                             etBeishu.setText(""+mMaxBei);
                             etBeishu.setSelection(etBeishu.getText().toString().length());
                         }   
                     } catch (Exception e) {
                         etBeishu.setText(""+mMaxBei);
                         etBeishu.setSelection(etBeishu.getText().toString().length());
                     }
                     
                 }else {
                    showCenterToast("最小" + mMinBei + "倍");
                }
                 // An empty field prices as mMinBei; after a correction the outer call reads the
                 // already corrected text.
                 mBeishu=TextUtils.isEmpty(etBeishu.getText())?mMinBei:Integer.valueOf(etBeishu.getText().toString());
                 calcTouzhuMoney();
            }
        });
        etBeishu.setSelection(etBeishu.getText().toString().length());
    }
    /**
     * One toast is reused, so repeated messages update it through setText instead of creating new
     * ones.
     */
    Toast mToast;
    protected void showCenterToast(String txt) {
        if(mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            mToast.setText(txt);
        }
        mToast.show();
    }

    /**
     * Starts the match loader unless one is running, drops a finished loader first and shows the
     * loading view. The loader reports through mHandler.
     */
    private void loadDefaultData() {
        if (mDefaultMatchThread == null || !mDefaultMatchThread.isRunning()) {
            if (mDefaultMatchThread != null) {
                mDefaultMatchThread.interrupt();
                mDefaultMatchThread = null;
            }
            // show loading
            if(vLoading != null) {
                vLoading.setVisibility(View.VISIBLE);
                showLoadingProgress();
            }
            
            mDefaultMatchThread = new FootBallItemLoader(mHandler, 
                    this,
                    AppConfig.getInstance(this)
                            .getJczqWinMatchXmlUrl());
            mDefaultMatchThread.start();
        }
    }

    /**
     * Shares from the odds: each outcome's share is 1/odds divided by the sum of reciprocals,
     * truncated to an int, with the third taking the remainder so the total is 100. Example
     * "2.00,4.00,4.00": reciprocals .5, .25 and .25 sum to 1, giving 50, 25, 25. On a parse
     * failure, whatever was assigned before it is returned and the rest stay 0.
     */
    private int[] getPercentBySpf() {
        int[] percent = new int[3];
        if(TextUtils.isEmpty(mMatch.getSpf())) {
            return new int[]{0,0,0};
            
        }else {
            try {
                String[] str = mMatch.getSpf().split(",");
                if(str == null || str.length < chooseSize) {
                    return new int[]{0,0,0};
                }
                
                // 计算百分比：按各赔率倒数所占比例
                double spfSum = 1/Double.valueOf(str[0]) + 1/Double.valueOf(str[1]) + 1/Double.valueOf(str[2]);
                double r_sp = 1/spfSum;
                percent[0] = (int) (1/Double.parseDouble(str[0]) * r_sp * 100);
                percent[1] = (int) (1/Double.parseDouble(str[1]) * r_sp * 100);
                percent[2] = 100 - percent[0] - percent[1];
            }catch (Exception e) {
            }
            
            return percent;
        }
    }

    /**
     * Prefers the percentages from getSpfscale and falls back to getPercentBySpf when they are
     * empty or fail to parse. It then sizes the three bars relative to the largest share and
     * animates them.
     */
    private void showRenqi() {
        if(mMatch == null){
            loadDefaultData();
            return;
        }
        
        int[] percent = new int[3];
        if(!TextUtils.isEmpty(mMatch.getSpfscale())) {
            try {
                String[] str = mMatch.getSpfscale().replace("%", "").split(",");
                
                // Rounds by adding 0.5 and truncating: "45.5%,30.2%" gives 46 and 30, and the
                // third is 100-46-30=24.
                percent[0] = (int) ((Float.parseFloat(str[0])) + 0.5f);
                percent[1] = (int) ((Float.parseFloat(str[1])) + 0.5f);
                percent[2] = 100 - percent[0] - percent[1];
            } catch (Exception e) {
                percent = getPercentBySpf();
            }
        }else {
            percent = getPercentBySpf();
        }
        tvRenqiSheng.setText(percent[0]+"%人气");
        tvRenqiPing.setText(percent[1]+"%人气");
        tvRenqiFu.setText(percent[2]+"%人气");
        
        // Before layout the height is 0; the labels are already set, but the bars are skipped.
        int heightSum = rlTouzhu.getHeight();
        if(heightSum <= 0){
            Log.e(TAG, "获取总高度0！");
            return;
        }
        
        // 计算总高度：减去人气以外所有高度：1.查看全部；2.胜人气;3 胜按钮;4.胜赔率
        heightSum = heightSum
                - getViewHeightSpace(btnShowAllMatch)//查看全部
                - getViewHeightSpace(tvRenqiSheng)//胜人气
                - getViewHeightSpace(vSheng)//胜按钮
                - getViewHeightSpace(tvPeilvSheng);//胜赔率
        
        // 每个百分比增加5dp高度
        int spaceLen = (int) (5*this.getResources().getDisplayMetrics().density + 0.5f);
        
        int maxPercent = percent[0] > percent[1] ? percent[0] : percent[1];
        maxPercent = maxPercent > percent[2] ? maxPercent : percent[2];
        float coefficient = 0;
        
        // All shares 0 leaves coefficient at 0 and avoids dividing by zero; every bar is then 0
        // high.
        if(maxPercent != 0) {
            coefficient = (float) (heightSum-spaceLen)/maxPercent;
        }

        int height0, height1, height2;
        height0 = getHeight(heightSum, spaceLen, percent[0], maxPercent, coefficient);
        height1 = getHeight(heightSum, spaceLen, percent[1], maxPercent, coefficient);
        height2 = getHeight(heightSum, spaceLen, percent[2], maxPercent, coefficient);
        
        setRenqiPercent(height0, height1, height2);
    }

    /**
     * A 0 share gives no bar, the largest share gets the full height, and the others get spaceLen
     * plus a proportional part. Example: heightSum 300, spaceLen 10, max 50 gives coefficient 5.8,
     * so a share of 25 gives 10+145=155. Tied largest shares all get the full height.
     */
    private int getHeight(int heightSum, int spaceLen, int percent,
            int maxPercent, float coefficient) {
        int height;
        if(percent == 0) {
            height = 0;
        }else if(percent == maxPercent){
            height = heightSum;
        }else {
            height = (int) (spaceLen + percent*coefficient);
        }
        return height;
    }

    /**
     * Runs three nineoldandroids animators from 0 to each target over animationDuration, started
     * together; each frame writes the value into its bar's layout height.
     */
    @SuppressLint("NewApi")
    private void setRenqiPercent(int hightS, int height1, int heightF) {
        ValueAnimator animatorS = ValueAnimator.ofInt(new int[]{0, hightS});
        ValueAnimator animator1 = ValueAnimator.ofInt(new int[]{0, height1});
        ValueAnimator animatorF = ValueAnimator.ofInt(new int[]{0, heightF});
        animatorS.setDuration(animationDuration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams lp = vRenqiSheng.getLayoutParams();
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                lp.height = animatedValue;
                vRenqiSheng.setLayoutParams(lp);
            }
        });
        animator1.setDuration(animationDuration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams lp = vRengqiPing.getLayoutParams();
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                lp.height = animatedValue;
                vRengqiPing.setLayoutParams(lp);
            }
        });
        animatorF.setDuration(animationDuration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams lp = vRengqiFu.getLayoutParams();
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                lp.height = animatedValue;
                vRengqiFu.setLayoutParams(lp);
            }
        });
        
        animatorS.start();
        animator1.start();
        animatorF.start();
    }
    
    /**
     * View自身高度加上间离高度
     */
    private int getViewHeightSpace(View view) {
        int result = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) lp;
            result = view.getHeight() + view.getPaddingTop() + view.getPaddingBottom() + ll.topMargin + ll.bottomMargin;
        }else if(lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) lp;
            result = view.getHeight() + view.getPaddingTop() + view.getPaddingBottom() + rl.topMargin + rl.bottomMargin;
        }else {
            result = view.getHeight();
        }
        if(DEBUG) Log.d(TAG, view.toString() + "的高度：" + result);
        return result;
    }
    
    @Override
    public void onClick(View v) {
        // The two bet paths check in different orders: 合买 checks the multiplier, then the offsale
        // list, then login, while 投注 checks stake and multiplier, then login, then the offsale
        // list.
        int id = v.getId();
        switch (id) {
        case R.id.label_right:
            Intent rule_intent = new Intent(this, TouzhuXieyiActivity.class);
            rule_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rule_intent.putExtra("title", getString(R.string.yczs_guize_name));
            rule_intent.putExtra("url", UrlConfig.yczsRulesUrl);
            startActivity(rule_intent);
            break;
        case R.id.touzhu_xieyi_title:
            Intent intent = new Intent(this, TouzhuXieyiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", AppConfig.getInstance(this)
                    .getRechargeChannelUrl());
            startActivity(intent);
            break;
        case R.id.btn_yczs_showAll:
            // Analytics event id as given, logged before opening the list.
            AnalyticsHelper.onEvent(this, "10023");
            showAllMatch();
            break;
        case R.id.ll_yczs_sheng:
            // Each toggle flips its flag, repaints the button and reprices.
            mSelectedVal[0] = !mSelectedVal[0];
            setBtnState(shengNum, mSelectedVal[0]);
            calcTouzhuMoney();
            break;
        case R.id.ll_yczs_ping:
            mSelectedVal[1] = !mSelectedVal[1];
            setBtnState(pingNum, mSelectedVal[1]);
            calcTouzhuMoney();
            break;
        case R.id.ll_yczs_fu:
            mSelectedVal[2] = !mSelectedVal[2];
            setBtnState(fuNum, mSelectedVal[2]);
            calcTouzhuMoney();
            break;
        case R.id.tv_yczs_show_peidui:
            loadPeiduiData();
            break;
        case R.id.btn_yczs_hemai:
            // A non-empty getAtlAppId is treated as logged in; otherwise the login screen opens.
            // touzhu_total_zhu is stake / multiplier, i.e. 2 × selected outcomes: two outcomes at
            // 10× give price 40 and zhu 4.
            if(mSelectedVal[0] || mSelectedVal[1] || mSelectedVal[2]){
                if(mBeishu < mMinBei){
                    showToast("最少" + mMinBei + "倍");
                    return;
                }
                if(mOffsaleData != null && mOffsaleData.contains("10000")){
                    showToast(getString(R.string.lottery_offsale_hint));
                    return;
                }
                
                final String info = AppConfig.getInstance(this).getAtlAppId();
                if (TextUtils.isEmpty(info)) {
                    StartActvitiyWithAnim(new Intent(this, NewLoginActivity.class));
                    return;
                }
                
                Intent intentHemai = new Intent(this, CreateHemaiActivity.class);
                intentHemai.putExtra("jingcai_touzhu_info", getTouzhuCode());
                intentHemai.putExtra("key_dingdan_source", 22);
                intentHemai.putExtra("key_type", "70");
                intentHemai.putExtra("key_is_jingcai", true);
                intentHemai.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
                intentHemai.putExtra("touzhu_total_zhu", mTouzhuMoney/mBeishu);
                intentHemai.putExtra("touzhu_total_price", mTouzhuMoney);
                intentHemai.putExtra("touzhu_zhuijia", false);
                intentHemai.putExtra("touzhu_total_qi", 1);
                intentHemai.putExtra("LOTTERY_YCZS_FLAG", true);
                startActivity(intentHemai);
            }else{
                showToast("请选择比赛结果！");
            }
            break;
        case R.id.btn_yczs_touzhu:
            // Both failures return without a message; mTouzhuMoney is -1 when nothing is selected.
            if(!mSelectedVal[0] && !mSelectedVal[1] && !mSelectedVal[2]) return;
            // With mMinBei at 5, any selection at a valid multiplier costs at least 2×1×5=10.
            if(mTouzhuMoney < 10 || mBeishu < mMinBei) {
                return;
            }
            
            final String info = AppConfig.getInstance(this).getAtlAppId();
            if (TextUtils.isEmpty(info)) {
                StartActvitiyWithAnim(new Intent(this, NewLoginActivity.class));
                return;
            }
            
            if(mOffsaleData != null && mOffsaleData.contains("10000")){
                showToast(getString(R.string.lottery_offsale_hint));
                return;
            }
            Intent intentx = new Intent(this, DingDanActivity.class);
            intentx.putExtra("jingcai_touzhu_info", getTouzhuCode());
            intentx.putExtra("key_dingdan_source", 20);
            intentx.putExtra("key_type", "70");
            intentx.putExtra("key_is_jingcai", true);
            intentx.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
            intentx.putExtra("touzhu_total_zhu", mTouzhuMoney/mBeishu);
            intentx.putExtra("touzhu_total_price", mTouzhuMoney);
            // Only this path sends the formatted top award to the order screen.
            intentx.putExtra("TOUZHU_MONEY_RANGE", mMaxAward);
            intentx.putExtra("key_dingdan_title", "自购-支付");
            intentx.putExtra("touzhu_zhuijia", false);
            intentx.putExtra("touzhu_total_qi", 1);
            intentx.putExtra("LOTTERY_YCZS_FLAG", true);
            startActivity(intentx);
            break;
        case R.id.commen_header_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds "itemid|itemid|269[codes]", with codes 3, 1, 0 for the selected outcomes in that
     * order. An id X with sheng and fu selected gives "X|X|269[3,0]". With nothing selected the
     * last character is '[', so "…269[]" is returned. Without a match it starts a load and returns
     * "".
     */
    private String getTouzhuCode() {
        if(mMatch == null) {
            loadDefaultData();
            return "";
            
        }else {
            StringBuilder sb = new StringBuilder();
            sb.append(mMatch.getItemid()).append("|").append(mMatch.getItemid()).append("|").append("269[");
            if(mSelectedVal[0]) {
                sb.append("3,");
            }
            if(mSelectedVal[1]) {
                sb.append("1,");
            }
            if(mSelectedVal[2]) {
                sb.append("0,");
            }
            if(sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            
            return sb.toString();
        }
    }
    
    /**
     * Does nothing without a selection; the detail screen receives the stake, the multiplier and
     * the bet string.
     */
    private void loadPeiduiData() {
        if(mSelectedVal[0] || mSelectedVal[1] || mSelectedVal[2]) {
            Intent intent = new Intent(this, LotteryYCZSDetailActivity.class);
            intent.putExtra("YCZS_PEIDUI_DETAIL_MONEY", mTouzhuMoney);
            intent.putExtra("YCZS_PEIDUI_DETAIL_BEISHU", mBeishu);
            intent.putExtra("YCZS_PEIDUI_DETAIL_CODES", getTouzhuCode());
            startActivity(intent);
        }
    }

    /**
     * position is matched against shengNum and pingNum, and any other value, fuNum included,
     * selects the fu column. Selected columns get the selected background and white text.
     */
    private void setBtnState(int position, boolean bChoosed) {
        View view;
        TextView tvTeam, tvTxt;
        switch (position) {
        case shengNum:
            view = vSheng;
            tvTeam = tvShengTeam;
            tvTxt = tvShengTxt;
            break;
        case pingNum:
            view = vPing;
            tvTeam = tvPingTeam;
            tvTxt = tvPingTxt;
            break;
        default:
            view = vFu;
            tvTeam = tvFuTeam;
            tvTxt = tvFuTxt;
            break;
        }
        if(bChoosed) {
            view.setBackgroundResource(R.drawable.btn_yczs_sel);
            tvTeam.setTextColor(Color.WHITE);
            tvTxt.setTextColor(Color.WHITE);
        }else {
            view.setBackgroundResource(R.drawable.btn_yczs_nor);
            tvTeam.setTextColor(getResources().getColor(R.color.yczs_btn_text_nor));
            tvTxt.setTextColor(getResources().getColor(R.color.yczs_btn_text_nor));
        }
    }
    
    /**
     * Created as a field of the activity, so loader messages are handled on the main thread. Every
     * message hides the loading view, even when isStop() then drops it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(vLoading != null) {
                vLoading.setVisibility(View.GONE);
                hideLoadingProgress();
            }
            if (isStop())
                return;

            switch (msg.what) {
            // 0x01 shows the message text as a toast when it is not empty, opens the list screen
            // and closes this one.
            case 0x01:
                if(!TextUtils.isEmpty(msg.obj.toString())) {
                    showToast(msg.obj.toString());
                }
                showAllMatch();
                LotteryYCZSActivity.this.finish();
                break;
            // 176 carries the loaded match; any other object type is ignored.
            case 176:
                if (msg.obj == null || msg.obj instanceof LotteryFootBall == false)
                    break;
                
                mMatch = (LotteryFootBall) msg.obj;
                showData(mMatch);
                
                break;
            default:
                break;
            }
        }
    };
}
