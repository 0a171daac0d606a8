/*
 * Screen where the user picks up to two match outcome predictions from a normal group and a
 * handicap group, with the handicap value rq passed in by goIntent. All six option views send
 * their clicks to setOpt, which toggles the view's selected state. It also enforces the two-option
 * cap and the win-versus-handicap conflicts that depend on the sign of rq. Selection lives only in
 * the views' selected flags, which getSelectViewCount, getSelectedText and the two code builders
 * all read. Confirming packs labels and codes into a result intent for the caller that started the
 * screen with startActivityForResult.
 */
package com.lormevio.lottery.match.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多预测
 */

public class MatchMorePredictActivity extends BaseActivity implements View.OnClickListener {

    protected TextView labelCenter; //标题
    protected ImageView headerRefresh; //刷新
    protected ImageView headerZhibo; //直播
    protected ImageView headerShare; //分享
    protected TextView labelRight; //右侧文字
    protected TextView labelClose; //返回

    protected ImageView headerOption; //选项
    protected ImageView playTone; //语音播放
    protected TextView labelManage; //管理
    //普通玩法
    protected TextView tvMatchPostWin;//胜
    protected LinearLayout llMatchPostWin;
    protected TextView tvMatchPostDraw;//平
    protected TextView tvMatchPostLose;//负
    protected LinearLayout llMatchPostLose;
    protected LinearLayout llChoseNormal;
    protected TextView tvNoSale;

    protected TextView tvMatchPostWinMore;//让球胜
    protected LinearLayout llMatchPostWinMore;
    protected TextView tvMatchPostDrawMore;//让球平
    protected TextView tvMatchPostLoseMore;//让球负
    protected LinearLayout llMatchPostLoseMore;
    protected LinearLayout llChoseMore;
    /**
     * Handicap value as text; it is shown in labels and parsed with Integer.valueOf inside setOpt,
     * so it must be integer text when those checks run.
     */
    private String rq;
    private String sale;
    private String option_spf;
    private String option_rqspf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_match_more_predict);
        rq = getIntent().getStringExtra("rq");
        sale = getIntent().getStringExtra("sale");
        initView();
        initData();
    }

    /**
     * 跳转
     *
     * @param activity
     * @param rq
     * @param sale
     */
    public static void goIntent(Activity activity, String rq, String sale) {
        Intent intent = new Intent();
        intent.putExtra("rq", rq);
        intent.putExtra("sale", sale);
        intent.setClass(activity, MatchMorePredictActivity.class);
        // Request code 0: the caller's onActivityResult receives the extras set in callbackResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 初始化View
     */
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
        labelCenter.setText("更多预测");
        labelRight.setText("确定");
        labelRight.setVisibility(View.VISIBLE);
        tvMatchPostWin = (TextView) findViewById(R.id.tv_match_post_win);
        llMatchPostWin = (LinearLayout) findViewById(R.id.ll_match_post_win);
        // Win and lose are clicked through their LinearLayout wrappers and draw through its
        // TextView, so onClick and every selection check test those exact views.
        llMatchPostWin.setOnClickListener(this);
        tvMatchPostDraw = (TextView) findViewById(R.id.tv_match_post_draw);
        tvMatchPostDraw.setOnClickListener(this);
        tvMatchPostLose = (TextView) findViewById(R.id.tv_match_post_lose);
        llMatchPostLose = (LinearLayout) findViewById(R.id.ll_match_post_lose);
        llMatchPostLose.setOnClickListener(this);
        llChoseNormal = (LinearLayout) findViewById(R.id.ll_chose_normal);
        tvMatchPostWinMore = (TextView) findViewById(R.id.tv_match_post_win_more);
        llMatchPostWinMore = (LinearLayout) findViewById(R.id.ll_match_post_win_more);
        llMatchPostWinMore.setOnClickListener(this);
        tvMatchPostDrawMore = (TextView) findViewById(R.id.tv_match_post_draw_more);
        tvMatchPostDrawMore.setOnClickListener(this);
        tvMatchPostLoseMore = (TextView) findViewById(R.id.tv_match_post_lose_more);
        llMatchPostLoseMore = (LinearLayout) findViewById(R.id.ll_match_post_lose_more);
        llMatchPostLoseMore.setOnClickListener(this);
        llChoseMore = (LinearLayout) findViewById(R.id.ll_chose_more);
        tvNoSale = (TextView) findViewById(R.id.tv_no_sale);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Only the handicap-win label gets rq put in front here; for rq "-1" it begins with (-1).
        tvMatchPostWinMore.setText(String.format("(%s)主胜", rq));
    }

    @Override
    public void onClick(View v) {
        // The title label closes without setting a result, so the caller gets RESULT_CANCELED.
        if (v.getId() == R.id.label_center) {
            finish();
        } else if (v.getId() == R.id.label_right) {
            callbackResult();
        } else if (v.getId() == R.id.ll_match_post_win) {
            setOpt(v);
        } else if (v.getId() == R.id.tv_match_post_draw) {
            setOpt(v);
        } else if (v.getId() == R.id.ll_match_post_lose) {
            setOpt(v);
        } else if (v.getId() == R.id.ll_match_post_win_more) {
            setOpt(v);
        } else if (v.getId() == R.id.tv_match_post_draw_more) {
            setOpt(v);
        } else if (v.getId() == R.id.ll_match_post_lose_more) {
            setOpt(v);
        }
    }

    /**
     * 回调结果
     */
    private void callbackResult() {
        Intent intent = new Intent();
        // Three extras are set: the selected labels as a String array, then comma-joined codes for
        // the normal and handicap groups. A code string is empty when its group has nothing
        // selected.
        intent.putExtra(MatchInformationCommentPostActivity.MATCH_PREDICT_MORE_CHOSE,
                getSelectedText().toArray(new String[0]));
        intent.putExtra("option_spf",getOptionSpf());
        intent.putExtra("option_rqspf",getOptionRqspf());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 切换选项的选中状态
     *
     * @param v
     */
    private void setOpt(View v) {
        // Deselecting is always allowed and skips every check.
        if (v.isSelected()) {//之前是选中的.取消选中
            v.setSelected(false);
        } else {
            // A count above 1 means two options are already selected, so a third is refused; with
            // one selected the tap goes on to the conflict checks.
            if (getSelectViewCount() > 1) {
                showToast("最多选择两个选项");
            } else {
                //主胜与让球客胜、客胜与让球主胜在特定让球数下不能同时选
                if (llMatchPostWin.isSelected() && Integer.valueOf(rq) < 0
                        && v == llMatchPostLoseMore) {
                    // With rq below 0, normal win and handicap lose are refused in either order;
                    // for rq "-1" with win selected, tapping handicap lose only shows this toast.
                    // rq is parsed only when the first flag in the condition is set.
                    showToast("主胜 让球客胜不能同时预测");
                } else if (llMatchPostLoseMore.isSelected() && Integer.valueOf(rq) < 0
                        && v == llMatchPostWin) {
                    showToast("主胜 让球客胜不能同时预测");
                } else if (llMatchPostLose.isSelected() && Integer.valueOf(rq) > 0
                        && v == llMatchPostWinMore) {
                    // With rq above 0 the mirror pair, normal lose and handicap win, is refused;
                    // with rq 0 none of the four checks applies.
                    showToast("客胜 让球主胜不能同时预测");
                } else if (llMatchPostWinMore.isSelected() && Integer.valueOf(rq) > 0
                        && v == llMatchPostLose) {
                    showToast("客胜 让球主胜不能同时预测");
                } else {
                    v.setSelected(true);
                }
            }
        }
    }

    /**
     * 获取选择的个数
     *
     * @return
     */
    private int getSelectViewCount() {
        // Counts the same six views that setOpt can select, so the cap of two covers both groups
        // together.
        int selectCount = 0;
        if (llMatchPostWin.isSelected()) {
            selectCount++;
        }
        if (llMatchPostLose.isSelected()) {
            selectCount++;
        }
        if (tvMatchPostDraw.isSelected()) {
            selectCount++;
        }
        if (llMatchPostWinMore.isSelected()) {
            selectCount++;
        }
        if (llMatchPostLoseMore.isSelected()) {
            selectCount++;
        }
        if (tvMatchPostDrawMore.isSelected()) {
            selectCount++;
        }
        return selectCount;
    }

    private List<String> getSelectedText() {

        // Labels follow the fixed order win, lose, draw, then handicap win, lose, draw, not the
        // order of taps. Normal labels come from the views, while handicap labels are built from
        // rq.
        List<String> stringList = new ArrayList<>();
        if (llMatchPostWin.isSelected()) {
            stringList.add(tvMatchPostWin.getText().toString());
        }
        if (llMatchPostLose.isSelected()) {
            stringList.add(tvMatchPostLose.getText().toString());
        }
        if (tvMatchPostDraw.isSelected()) {
            stringList.add(tvMatchPostDraw.getText().toString());
        }
        if (llMatchPostWinMore.isSelected()) {
            stringList.add(String.format("(%s)让球主胜", rq));
        }
        if (llMatchPostLoseMore.isSelected()) {
            stringList.add(String.format("(%s)让球客胜", rq));
        }
        if (tvMatchPostDrawMore.isSelected()) {
            stringList.add(String.format("(%s)让球平", rq));
        }
        return stringList;
    }

    private String getOptionSpf() {
        // Codes are appended in win, lose, draw order, each with a trailing comma that is then
        // cut. Win plus draw gives 3,1, win plus lose gives 3,0, and no selection returns the
        // empty string.
        String spf = "";
        if (llMatchPostWin.isSelected()) {
            spf += "3,";
        }
        if (llMatchPostLose.isSelected()) {
            spf += "0,";
        }
        if (tvMatchPostDraw.isSelected()) {
            spf += "1,";
        }
        // The length check avoids substring(0, -1) on an empty string, which would throw
        // StringIndexOutOfBoundsException.
        return spf.length() == 0 ? spf : spf.substring(0, spf.length() -1);
    }

    private String getOptionRqspf() {
        // Same scheme for the handicap group; handicap lose alone returns 0.
        String rqspf = "";
        if (llMatchPostWinMore.isSelected()) {
            rqspf += "3,";
        }
        if (llMatchPostLoseMore.isSelected()) {
            rqspf += "0,";
        }
        if (tvMatchPostDrawMore.isSelected()) {
            rqspf += "1,";
        }
        return rqspf.length() == 0 ? rqspf : rqspf.substring(0, rqspf.length() -1);
    }
}
