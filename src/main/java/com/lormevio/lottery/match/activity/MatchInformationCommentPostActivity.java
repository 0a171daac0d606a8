/*
 * Screen for writing and posting either a comment on an item or a reply to an existing comment,
 * chosen by the commentType extra that the two static launchers set. onCreate reads the extras
 * into fields. initView then wires the header and a text watcher that keeps the count label and
 * the post label in step with the typed text, and initData fills in the titles. Tapping the right
 * label runs postComment, which builds a form map for the chosen URL and sends it through RxHttp.
 * Success closes the screen and failure toasts the error message, while tapping the title label
 * leaves, asking first if text has been typed.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.net.RxHttp;
import com.lormevio.lottery.match.net.RxTransformers;
import com.lormevio.match.data.ApiResponse;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * 发表评论页面
 */
public class MatchInformationCommentPostActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled from the type extra in initData with JING_CAI_ZU_QIU (0) as default; neither static
     * launcher here puts that extra, so screens opened through them keep 0.
     */
    public int jingcaiType = 0; //0竞彩足球 1北单  //2竞彩篮球
    protected TextView labelCenter; //标题
    protected ImageView headerRefresh; //刷新
    protected ImageView headerZhibo; //直播
    protected ImageView headerShare; //分享
    protected TextView labelRight; //右侧文字
    protected TextView labelClose; //返回

    protected ImageView headerOption; //选项
    protected EditText etPostContent;
    protected TextView tvMatchPostMore;
    protected TextView tvPostCount;
    protected ImageView playTone; //语音播放
    protected TextView labelManage; //管理
    /*传过来的参数*/
    private int commentType;//0资讯评论 1回复评论
    /**
     * Read and sent in both modes; rid is only read and sent when commentType is not 0.
     */
    private String aid;
    private String user_id;
    private String rid;
    public static final int JING_CAI_ZU_QIU = 0;
    public static final int BEI_DAN = 1;
    public static final int JING_CAI_LAN_QIU = 2;

    public static final String JINGCAI_TYPE = "type";//竞彩类型

    /**
     * Extra key under which MatchMorePredictActivity returns the chosen prediction labels as a
     * String array.
     */
    public static final String MATCH_PREDICT_MORE_CHOSE = "more_predict";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_match_information_comment_post);
        // A missing commentType defaults to 0, so an intent without it is treated as a plain
        // comment and rid stays null.
        this.commentType = getIntent().getIntExtra("commentType", 0);
        this.user_id = getIntent().getStringExtra("user_id");
        // Both branches read aid; only the reply branch also needs rid for the reply request.
        if (this.commentType == 0) {
            aid = getIntent().getStringExtra("aid");
        } else {
            rid = getIntent().getStringExtra("rid");
            aid = getIntent().getStringExtra("aid");
        }
        // initView must run before initData, because initData writes into labelCenter and
        // labelRight, which initView looks up.
        initView();
        initData();
    }

    /**
     * 跳转
     *
     * @param context
     * @param aid
     * @param user_id
     */
    public static void startActivityToInformationComment(Context context, String aid, String user_id) {
        Intent intent = new Intent();
        intent.putExtra("aid", aid);
        intent.putExtra("user_id", user_id);
        // commentType 0 makes onCreate skip rid and makes postComment use the comment URL.
        intent.putExtra("commentType", 0);
        intent.setClass(context, MatchInformationCommentPostActivity.class);
        context.startActivity(intent);
    }

    /**
     * 回复页面跳转
     *
     * @param context
     * @param rid
     * @param user_id
     */
    public static void startActivityToReplyComment(Context context, String rid, String user_id, String aid) {
        Intent intent = new Intent();
        intent.putExtra("rid", rid);
        intent.putExtra("user_id", user_id);
        intent.putExtra("aid", aid);
        // commentType 1 selects the reply branch, which reads rid and sends it along with aid.
        intent.putExtra("commentType", 1);
        intent.setClass(context, MatchInformationCommentPostActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化view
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
        etPostContent = (EditText) findViewById(R.id.et_post_content);
        tvPostCount = (TextView) findViewById(R.id.tv_post_count);
        tvMatchPostMore = (TextView) findViewById(R.id.tv_match_post_more);
        tvMatchPostMore.setOnClickListener(this);
        // These come after setOnClickListener, since registering a listener makes the view
        // clickable again; the post label starts grey #999999 and disabled until text is typed.
        labelRight.setTextColor(Color.parseColor("#999999"));
        labelRight.setClickable(false);
        etPostContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 接近字数上限时显示计数，超出上限时标红
                if (s.length() >= 250) {
                    // With 260 characters the label shows 260/300 after two line breaks; at 249
                    // only the two line breaks are left.
                    tvPostCount.setText("\n\n" + s.length() + "/300");
                } else {
                    tvPostCount.setText("\n\n");
                }
                // The test is strictly greater than 300, so exactly 300 stays grey. At 301 the
                // count turns red but the post label stays enabled, leaving postComment to reject
                // the text.
                if (s.length() > 300) {
                    tvPostCount.setTextColor(Color.parseColor("#fc5638"));
                } else {
                    tvPostCount.setTextColor(Color.parseColor("#999999"));
                }
                // Only an empty text disables posting; text made only of spaces still enables it.
                if (s.length() == 0) {
                    labelRight.setTextColor(Color.parseColor("#999999"));
                    labelRight.setClickable(false);
                } else {
                    labelRight.setTextColor(Color.parseColor("#ffffff"));
                    labelRight.setClickable(true);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        labelCenter.setText("发球评");
        labelRight.setText("发布");
        labelRight.setVisibility(View.VISIBLE);
        jingcaiType = getIntent().getIntExtra(JINGCAI_TYPE, JING_CAI_ZU_QIU);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.label_right) {
            postComment();
        } else if (v.getId() == R.id.label_center) {
            // Leaving with typed text goes through the confirm dialog, where only the exit
            // button's listener calls finish; an empty editor closes at once.
            if (!TextUtils.isEmpty(etPostContent.getText().toString())) {
                DialogUtils.showConfirmCancelDialog(getContext(), "提示",
                        "是否退出发球评页面，退出后已编辑内容将不被保存", "取消", "退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    /**
     * 发表评论
     */
    private void postComment() {
        // Same 300 limit as the watcher's red count: 300 characters pass, while 301 shows a toast
        // and sends nothing.
        if (etPostContent.getText().length() > 300) {
            showToast("每条内容最多可发布300个字符");
            return;
        }
        String charSequence = etPostContent.getText().toString();
        RxHttp<ApiResponse<Object>> api;
        Observable observable;
        // Mode 0 posts aid, user_id and desc to the comment URL; any other mode adds rid and posts
        // to the reply URL.
        if (commentType == 0) { //评论
            api = new RxHttp<ApiResponse<Object>>() {
            };
            HashMap<String, String> map = new HashMap<>();
            map.put("aid", aid);
            map.put("user_id", user_id);
            map.put("desc", charSequence);
            observable = api.fetchData(AppConfig.getInstance(getContext()).getCommentIntelligenceUrl(), map);
        } else {
            api = new RxHttp<ApiResponse<Object>>() {
            };
            HashMap<String, String> map = new HashMap<>();
            map.put("rid", rid);
            map.put("user_id", user_id);
            map.put("aid", aid);
            map.put("desc", charSequence);
            observable = api.fetchData(AppConfig.getInstance(getContext()).getReplyCommentUrl(), map);
        }
        // The loader shows on subscribe, and doFinally hides it after either an error or
        // completion, so it is cleared on both paths.
        observable.compose(RxTransformers.transformResult())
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
                    // Emitted items are ignored; only completion counts as success.
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        // Shows the throwable's own message, unlike the report screen's fixed
                        // failure text, and keeps the screen open with the typed text.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion closes the screen, so a successful post returns to the page
                        // that opened it.
                        Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
