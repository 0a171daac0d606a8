/*
 * Lets a user write a match comment with an optional outcome prediction and post it to the server.
 * goIntent packs the lottery type, user, match id, handicap, sale state, display type and a
 * preselected outcome into the intent, and onCreate reads them back. initView binds views,
 * initData sets the header and applies any more-predict extras, and setUpView replays the
 * preselection as a click and adapts the layout to the lottery type. The header's right label is
 * the post button; its clickable state is kept by the text watcher, setOpt and
 * changeLayoutByMorePredict, and goback also reads it to decide whether leaving needs
 * confirmation. More-predict options, once set, replace the win/draw/lose selection in the posted
 * request.
 */
package com.lormevio.lottery.match.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.match.event.Flag;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Acts as the click listener for every tappable view it binds, and onClick dispatches by view id.
 */
public class MatchCommentPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the string array of more-predict labels; only the first two entries are
     * ever shown.
     */
    public static final String MATCH_PREDICT_MORE_CHOSE = "more_predict";

    protected EditText etPostContent;
    protected TextView tvPostCount;
    protected TextView labelCenter;
    protected TextView labelClose;
    protected ImageView headerRefresh;
    protected ImageView headerZhibo;
    protected ImageView headerShare;
    protected ImageView playTone;
    protected TextView labelRight;
    protected TextView labelManage;
    protected ImageView headerOption;
    protected TextView tvMatchPostWin;
    protected LinearLayout llMatchPostWin;
    protected TextView tvMatchPostDraw;
    protected TextView tvMatchPostLose;
    protected LinearLayout llMatchPostLose;
    protected LinearLayout llChoseNormal;
    protected TextView tvMatchPostMore1;
    protected TextView tvMatchPostMore2;
    protected LinearLayout llChoseMore;
    protected TextView tvMatchPostMore;
    protected LinearLayout llMatchPostMore;
    //选择结果
    private String selectPosition;

    /**
     * Full-area container whose tap opens the soft keyboard on the comment box.
     */
    protected FrameLayout flPostComment;

    /**
     * Launch parameters copied from intent extras in onCreate; each is null when its extra was
     * absent, and lotterytype "0", "1" or "2" picks the layout in setUpView.
     */
    private String lotterytype;
    private String user_id;
    private String rid;
    private String rq;
    private String sale;
    private String showType;


    /**
     * Set from a result intent by changeLayoutByMorePredict; when this or option_rqspf is
     * non-empty, post sends both of them instead of the selected outcome views.
     */
    private String option_spf;

    private String option_rqspf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and setUpView both use the bound views;
        // setUpView runs last so its preselection clicks see the final visibility setup.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_match_comment_post);
        lotterytype = getIntent().getStringExtra("lotterytype");
        user_id = getIntent().getStringExtra("user_id");
        rid = getIntent().getStringExtra("rid");
        rq = getIntent().getStringExtra("rq");
        sale = getIntent().getStringExtra("sale");
        showType = getIntent().getStringExtra("showType");
        selectPosition = getIntent().getStringExtra("selectPosition");
        initView();
        initData();
        setUpView();
    }

    /**
     * All values travel as strings; selectPosition "1", "2" or "3" preselects win, draw or lose
     * when the screen opens.
     */
    public static void goIntent(Context context, String lotterytype, String user_id, String rid, String rq, String sale,String showType,String selectPosition) {
        Intent intent = new Intent();
        intent.putExtra("lotterytype", lotterytype);
        intent.putExtra("user_id", user_id);
        intent.putExtra("rid", rid);
        intent.putExtra("rq", rq);
        intent.putExtra("sale", sale);
        intent.putExtra("showType", showType);
        intent.putExtra("selectPosition", selectPosition);
        intent.setClass(context, MatchCommentPostActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        etPostContent = (EditText) findViewById(R.id.et_post_content);
        tvPostCount = (TextView) findViewById(R.id.tv_post_count);
        labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setOnClickListener(this);
        labelClose = (TextView) findViewById(R.id.label_close);
        headerRefresh = (ImageView) findViewById(R.id.header_refresh);
        headerZhibo = (ImageView) findViewById(R.id.header_zhibo);
        headerShare = (ImageView) findViewById(R.id.header_share);
        playTone = (ImageView) findViewById(R.id.play_tone);
        labelRight = (TextView) findViewById(R.id.label_right);
        labelManage = (TextView) findViewById(R.id.label_manage);
        headerOption = (ImageView) findViewById(R.id.header_option);
        tvMatchPostWin = (TextView) findViewById(R.id.tv_match_post_win);
        // Recomputes the character counter and the post button on every edit of the comment box.
        etPostContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count only appears from 950 characters, e.g. 960 shows two line breaks then
                // "960/1000"; below that only the two line breaks remain.
                if (editable.length() >= 950) {
                    tvPostCount.setText("\n" + "\n" + editable.length() + "/1000");

                } else {
                    tvPostCount.setText("\n" + "\n");
                }
                // Turns the counter red past 1000, e.g. at 1001, the same limit at which post
                // refuses to send.
                if (editable.length() > 1000) {
                    tvPostCount.setTextColor(Color.parseColor("#fc5638"));

                } else {
                    tvPostCount.setTextColor(Color.parseColor("#999999"));

                }
                // Same enable rule as changePostBtn, also kept enabled by a more-predict choice,
                // re-checked on every edit.
                if (editable.length() == 0 && getSelectViewCount() == 0
                        && TextUtils.isEmpty(option_spf) && TextUtils.isEmpty(option_rqspf)) {
                    labelRight.setTextColor(Color.parseColor("#999999"));
                    labelRight.setClickable(false);
                } else {
                    labelRight.setTextColor(Color.parseColor("#ffffff"));

                    labelRight.setClickable(true);

                }
            }
        });
        llMatchPostWin = (LinearLayout) findViewById(R.id.ll_match_post_win);
        llMatchPostWin.setOnClickListener(this);
        tvMatchPostDraw = (TextView) findViewById(R.id.tv_match_post_draw);
        tvMatchPostDraw.setOnClickListener(this);
        tvMatchPostLose = (TextView) findViewById(R.id.tv_match_post_lose);
        llMatchPostLose = (LinearLayout) findViewById(R.id.ll_match_post_lose);
        llMatchPostLose.setOnClickListener(this);
        // Posting itself happens in onClick through post().
        labelRight.setOnClickListener(this);
        llChoseNormal = (LinearLayout) findViewById(R.id.ll_chose_normal);
        tvMatchPostMore1 = (TextView) findViewById(R.id.tv_match_post_more_1);
        tvMatchPostMore1.setOnClickListener(this);
        tvMatchPostMore2 = (TextView) findViewById(R.id.tv_match_post_more_2);
        tvMatchPostMore2.setOnClickListener(this);
        llChoseMore = (LinearLayout) findViewById(R.id.ll_chose_more);
        tvMatchPostMore = (TextView) findViewById(R.id.tv_match_post_more);
        tvMatchPostMore.setOnClickListener(this);
        llMatchPostMore = (LinearLayout) findViewById(R.id.ll_match_post_more);

        flPostComment = (FrameLayout) findViewById(R.id.fl_post_comment);
        flPostComment.setOnClickListener(this);
    }


    /**
     * Starts with the post button disabled, then replays any preselection through performClick so
     * setOpt applies its selection limits and re-enables the button.
     */
    private void setUpView() {
        labelRight.setTextColor(Color.parseColor("#999999"));
        labelRight.setClickable(false);

        // Any value other than "1", "2" or "3" leaves every outcome unselected.
        switch (selectPosition) {
            case "1":
                llMatchPostWin.performClick();
                break;
            case "2":
                tvMatchPostDraw.performClick();
                break;
            case "3":
                llMatchPostLose.performClick();
                break;

        }

        // Type "0" hides the more-predict entry entirely.
        if ("0".equals(lotterytype)) {
            tvMatchPostMore.setVisibility(View.GONE);
            llMatchPostMore.setVisibility(View.GONE);
        } else if ("1".equals(lotterytype)) {
            // Together these two checks reduce to showType equal to "1", where the win label gets
            // the handicap prefix, e.g. rq "-1" gives "(-1)主胜".
            if (!"0".equals(showType)) {
                if ("1".equals(showType)) {
                    tvMatchPostWin.setText(String.format("(%s)主胜", rq));
                }
            }
            // The more-predict button is shown only when sale is "0"; otherwise its container is
            // hidden.
            if ("0".equals(sale)) {
                tvMatchPostMore.setVisibility(View.VISIBLE);
            } else {
                llMatchPostMore.setVisibility(View.GONE);
            }

        } else if ("2".equals(lotterytype)) {
            // Type "2" reverses the outcome row and hides draw and more-predict, leaving win and
            // lose only.
            reorder();
            tvMatchPostDraw.setVisibility(View.GONE);
            tvMatchPostMore.setVisibility(View.GONE);
            llMatchPostMore.setVisibility(View.GONE);
        }
    }

    /**
     * Sets header texts and draw visibility, then applies any more-predict extras already present
     * on the launching intent.
     */
    private void initData() {
        labelCenter.setText("发球评");
        labelRight.setText("发布");
        labelRight.setVisibility(View.VISIBLE);

        if ("2".equals(lotterytype)) {
            tvMatchPostDraw.setVisibility(View.GONE);
        } else {
            tvMatchPostDraw.setVisibility(View.VISIBLE);
        }


        changeLayoutByMorePredict(getIntent());

    }


    @Override
    public void onClick(View view) {
        // Win, draw and lose all go through setOpt, which toggles the tapped view.
        if (view.getId() == R.id.ll_match_post_win) {
            setOpt(view);
        } else if (view.getId() == R.id.tv_match_post_draw) {
            setOpt(view);
        } else if (view.getId() == R.id.ll_match_post_lose) {
            setOpt(view);
        } else if (view.getId() == R.id.label_right) {
            post();
        } else if (view.getId() == R.id.tv_match_post_more) {
            // Opens the more-predict screen with the handicap and sale state; its choices are read
            // in onActivityResult.
            MatchMorePredictActivity.goIntent(MatchCommentPostActivity.this, rq, sale);
        } else if (view.getId() == R.id.label_center) {
            goback();
        } else if (view.getId() == R.id.fl_post_comment) {
            KeyboardUtil.showKeyboard(etPostContent);
        }
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    /**
     * Hides the keyboard first; a clickable post button means text or a selection exists, so a
     * confirm dialog is shown whose listener finishes the activity, otherwise the screen closes at
     * once.
     */
    private void goback() {
        KeyboardUtil.hideKeyboard(etPostContent);
        if (labelRight.isClickable()) {
            DialogUtils.showConfirmCancelDialog(getContext(),
                    "提示",
                    "是否退出发球评页面，退出后已编辑内容将不被保存",
                    "取消", "退出",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }


    /**
     * Tapping a selected view always deselects it; a new selection is refused with a toast when
     * type "2" already has one, or when two are already selected, e.g. win and lose selected then
     * draw tapped leaves the state unchanged and skips changePostBtn.
     */
    private void setOpt(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else if (getSelectViewCount() > 0 && "2".equals(lotterytype)) {
            showToast("最多选择一个选项");
            return;
        } else if (getSelectViewCount() > 1) {
            showToast("同一场比赛最多预测两个选项");
            return;
        } else {
            view.setSelected(true);
        }
        changePostBtn();
    }

    /**
     * Enables posting when at least one outcome is selected or the comment box has text.
     */
    private void changePostBtn() {
        if (getSelectViewCount() == 0 && etPostContent.getText().length() == 0) {
            labelRight.setTextColor(Color.parseColor("#999999"));
            labelRight.setClickable(false);
        } else {
            labelRight.setTextColor(Color.parseColor("#ffffff"));
            labelRight.setClickable(true);

        }

    }

    /**
     * Encodes the selection as comma-separated codes in the fixed order win 3, lose 0, draw 1,
     * whatever the on-screen order; e.g. win plus draw gives "3,1", and nothing selected gives "".
     */
    private String getSelectView() {
        String result = "";
        if (llMatchPostWin.isSelected()) {
            result += 3 + ",";
        }
        if (llMatchPostLose.isSelected()) {
            result += 0 + ",";
        }
        if (tvMatchPostDraw.isSelected()) {
            result += 1 + ",";
        }

        // Drops the trailing comma left by the loop; an empty result is returned unchanged.
        return result.length() != 0 ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Number of selected outcome views, from 0 to 3, used for both selection limits and the post
     * button rule.
     */
    private int getSelectViewCount() {
        int count = 0;
        if (llMatchPostWin.isSelected()) {
            count++;
        }
        if (llMatchPostLose.isSelected()) {
            count++;
        }
        if (tvMatchPostDraw.isSelected()) {
            count++;
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result for every request and result code; a null intent changes nothing.
        changeLayoutByMorePredict(data);
    }

    /**
     * Whenever data is non-null both option fields are overwritten, even to null when their extras
     * are missing. A null label array leaves the layout untouched.
     */
    private void changeLayoutByMorePredict(Intent data) {
        if (data != null) {
            String[] more_predicts = data.getStringArrayExtra(MATCH_PREDICT_MORE_CHOSE);
            option_spf = data.getStringExtra("option_spf");

            option_rqspf = data.getStringExtra("option_rqspf");
            if (more_predicts != null) {
                // A non-empty array swaps the normal row for the more-predict row and enables
                // posting; an empty array restores the normal row and recomputes the button from
                // the current selection and text.
                if (more_predicts.length > 0) {
                    llChoseMore.setVisibility(View.VISIBLE);
                    llChoseNormal.setVisibility(View.GONE);
                    labelRight.setTextColor(Color.parseColor("#ffffff"));
                    labelRight.setClickable(true);
                } else {
                    llChoseMore.setVisibility(View.GONE);
                    llChoseNormal.setVisibility(View.VISIBLE);
                    changePostBtn();
                }
                if (more_predicts.length > 0) {
                    tvMatchPostMore1.setText(more_predicts[0]);
                }
                // One label hides the second slot, e.g. ["a"] fills only the first; two or more
                // fill both.
                if (more_predicts.length > 1) {
                    tvMatchPostMore2.setText(more_predicts[1]);
                    tvMatchPostMore2.setVisibility(View.VISIBLE);
                } else {
                    tvMatchPostMore2.setVisibility(View.GONE);
                }
            }

        }

    }


    private void post() {
        // Over 1000 characters only a toast is shown and no request is made.
        if (etPostContent.getText().length() > 1000) {
            showToast("每条内容最多可发布1000个字符");
        } else {
            RxHttp<ApiResponse<Object>> request = new RxHttp<ApiResponse<Object>>() {

            };
            HashMap<String, String> map = new HashMap<>();
            map.put("lotterytype", lotterytype);
            map.put("userid", user_id);
            map.put("rid", rid);
            map.put("content", etPostContent.getText().toString());
            // More-predict options take precedence, and both keys are sent even if one of them is
            // empty.
            if (!TextUtils.isEmpty(option_rqspf) || !TextUtils.isEmpty(option_spf)) {
                map.put("option_spf", option_spf);
                map.put("option_rqspf", option_rqspf);
            } else {
                // Otherwise the selection goes under option_rqspf when showType is "1" and under
                // option_spf for any other value, e.g. win plus draw sends "3,1".
                if ("1".equals(showType)) {
                    map.put("option_rqspf", getSelectView());
                } else {
                    map.put("option_spf", getSelectView());
                }
            }

            // Shows the loading indicator on subscribe and hides it in doFinally, which runs after
            // either error or completion.
            request.fetchData(AppConfig.getInstance(getContext()).getNewReplyUrl(), map)
                    .compose(RxTransformers.transformResult())
                    .compose(RxTransformers.applySchedulers())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            showLoadingProgress();
                        }
                    }).doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoadingProgress();
                        }
                    }).subscribe(new Consumer<Object>() {
                        // Emitted items are ignored; only errors and completion are acted on.
                        @Override
                        public void accept(@NonNull Object o) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // On failure the error message is shown and the screen stays open,
                            // keeping the typed text.
                            throwable.printStackTrace();
                            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // On completion the screen closes and a Flag(true) event is posted
                            // through EventBusHelper.
                            Toast.makeText(getContext(), "发布评论成功", Toast.LENGTH_SHORT).show();
                            finish();
                            EventBusHelper.post(new Flag(true));
                        }
                    });
        }
    }


    /**
     * Rebuilds the outcome row as its third, second and first child, which reverses a three-child
     * row; it needs at least three children.
     */
    private void reorder() {
        int childCount = llChoseNormal.getChildCount();
        View[] childs = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            childs[i] = llChoseNormal.getChildAt(i);
        }
        llChoseNormal.removeAllViews();
        llChoseNormal.addView(childs[2]);
        llChoseNormal.addView(childs[1]);
        llChoseNormal.addView(childs[0]);
    }
}
