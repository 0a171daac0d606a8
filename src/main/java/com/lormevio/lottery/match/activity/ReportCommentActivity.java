/*
 * Screen for reporting a comment: the user picks one reason from up to four frame options and
 * submits it along with the aid, user_id and code extras given to goIntent. getIntentData fills
 * the fields before initView, because initView shows the fourth, shielding option only when
 * isAdmin is set. Tapping a reason stores its number in rid and marks that frame as the single
 * selection, which also enables the submit label. Submitting sends the four values as strings
 * through RxHttp; success closes the screen, and failure toasts a fixed message.
 */
package com.lormevio.lottery.match.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.utils.AppConfig;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * 举报评论的页面
 */
public class ReportCommentActivity extends BaseActivity implements View.OnClickListener {


    protected TextView labelCenter; //标题
    protected ImageView headerRefresh; //刷新
    protected ImageView headerZhibo; //直播
    protected ImageView headerShare; //分享
    protected TextView labelRight; //右侧文字
    protected TextView labelClose; //返回

    protected ImageView headerOption; //选项
    protected ImageView playTone; //语音播放
    protected TextView labelManage; //管理
    protected FrameLayout flAd;
    protected FrameLayout flPorn;
    protected FrameLayout flIllegal;
    protected FrameLayout flShielding;

    /**
     * Read with default 0, and onClick only submits when aid is not 0, so a missing aid makes
     * submit do nothing.
     */
    private int aid;
    private String user_id;
    /**
     * Passed from goIntent to the request unchanged.
     */
    private int code;
    private boolean isAdmin;//是否管理员

    /**
     * Stays 0 until a reason is tapped, and the submit label is not clickable before then.
     */
    private int rid;//举报原因 1广告 2色情 3违法 4屏蔽

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_report_comment);
        // Must come before initView, which reads isAdmin to show or hide the shielding option.
        getIntentData();
        initView();
    }


    private void initView() {
        labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setOnClickListener(this);
        labelClose = (TextView) findViewById(R.id.label_close);
        headerRefresh = (ImageView) findViewById(R.id.header_refresh);
        headerZhibo = (ImageView) findViewById(R.id.header_zhibo);
        headerShare = (ImageView) findViewById(R.id.header_share);
        playTone = (ImageView) findViewById(R.id.play_tone);
        labelRight = (TextView) findViewById(R.id.label_right);
        labelRight.setOnClickListener(this);
        labelManage = (TextView) findViewById(R.id.label_manage);
        headerOption = (ImageView) findViewById(R.id.header_option);
        flAd = (FrameLayout) findViewById(R.id.fl_ad);
        flAd.setOnClickListener(this);
        flPorn = (FrameLayout) findViewById(R.id.fl_porn);
        flPorn.setOnClickListener(this);
        flIllegal = (FrameLayout) findViewById(R.id.fl_illegal);
        flIllegal.setOnClickListener(this);
        flShielding = (FrameLayout) findViewById(R.id.fl_shielding);
        flShielding.setOnClickListener(this);
        labelRight.setTextColor(Color.parseColor("#999999"));
        // Disabled after setOnClickListener, since registering a listener makes the view
        // clickable; setAllNormal enables it again once a reason is chosen.
        labelRight.setClickable(false);
        labelCenter.setText("举报");
        labelRight.setVisibility(View.VISIBLE);
        labelRight.setText("提交");
        // For non-admins the shielding frame is GONE, taking no space and getting no taps, so rid
        // can only be 1 to 3.
        if (isAdmin) {
            flShielding.setVisibility(View.VISIBLE);
        } else {
            flShielding.setVisibility(View.GONE);
        }
    }

    /**
     * 获取intent数据
     */
    private void getIntentData() {
        aid = getIntent().getIntExtra("aid", 0);
        user_id = getIntent().getStringExtra("user_id");
        code = getIntent().getIntExtra("code", 0);
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
    }

    /**
     * 打开举报页面
     *
     * @param context
     * @param user_id
     * @param code
     * @param aid
     * @param isAdmin
     */
    public static void goIntent(Context context, String user_id, int code, int aid, boolean isAdmin) {
        Intent intent = new Intent();
        intent.setClass(context, ReportCommentActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("code", code);
        intent.putExtra("aid", aid);
        intent.putExtra("isAdmin", isAdmin);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each reason sets rid before setAllNormal; a later tap overwrites rid, so only the last
        // reason chosen is sent.
        if (v.getId() == R.id.fl_ad) {
            rid = 1;
            setAllNormal(v);
        } else if (v.getId() == R.id.fl_porn) {
            rid = 2;
            setAllNormal(v);
        } else if (v.getId() == R.id.fl_illegal) {
            rid = 3;
            setAllNormal(v);
        } else if (v.getId() == R.id.fl_shielding) {
            rid = 4;
            setAllNormal(v);
        } else if (v.getId() == R.id.label_center) {
            finish();
        } else if (v.getId() == R.id.label_right) {
            if (aid != 0) {
                report();
            }
        }
    }

    /**
     * 取消所有选中状态
     *
     * @param v
     */
    private void setAllNormal(View v) {
        // All four frames are cleared before the tapped one is selected, so exactly one reason
        // shows as chosen. Nothing disables the submit label again after this.
        flAd.setSelected(false);
        flPorn.setSelected(false);
        flIllegal.setSelected(false);
        flShielding.setSelected(false);
        v.setSelected(true);
        labelRight.setClickable(true);
        labelRight.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 举报
     */
    private void report() {
        RxHttp<ApiResponse<Object>> api = new RxHttp<ApiResponse<Object>>() {
        };
        HashMap<String, String> map = new HashMap<>();
        // Every value goes as a string: aid and rid are ints converted here, and user_id also
        // passes through String.valueOf.
        map.put("aid", String.valueOf(aid));
        map.put("user_id", String.valueOf(user_id));
        map.put("code", String.valueOf(code));
        map.put("rid", String.valueOf(rid));
        api.fetchData(AppConfig.getInstance(getContext()).getReportCommentUrl(), map)
                .compose(RxTransformers.transformResult())
                .compose(RxTransformers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoadingProgress();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingProgress();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        // Shows a fixed failure text rather than the error message, and the screen
                        // stays open for another try.
                        Toast.makeText(getContext(), "举报失败", Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Success closes the screen.
                        Toast.makeText(getContext(), "举报成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
