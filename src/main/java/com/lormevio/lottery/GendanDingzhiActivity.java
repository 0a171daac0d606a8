/*
 * Shows, creates or edits one WodedingzhiData record for a given owner and game id, in one of
 * three modes read from the launching intent. handleIntent either takes a serialized record from
 * the intent or builds a skeleton from owner and game id. In the skeleton case the record is
 * fetched in onPostCreate, and the form is built only when mHandler receives the reply. Two text
 * watchers and the toggle methods keep the record in step with the form, and checkInput copies
 * validated values into it before OrderQueryRequest sends it. getDataType tells mHandler which
 * request a reply belongs to, and a login-success broadcast or an activity result resumes an
 * action that was blocked on login.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.OrderQueryRequest;
import com.lormevio.net.ZhuiHaoListParser;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GendanDingzhiActivity extends BaseActivity implements View.OnClickListener {
    public static final boolean DEBUG = false;
    public static final String TAG = "GendanDingzhiActivity";

    /**
     * Intent extra key for the mode; it must hold CREATE_GENDAN, SHOW_GENDAN or MODIFY_GENDAN, and
     * any other int makes handleIntent throw.
     */
    public static final String INTENT_TYPE = "showType";
    /**
     * 传入定制对象
     */
    public static final String INTENT_DATA = "WodedingzhiData";
    /**
     * 传入跟单发起人
     */
    public static final String INTENT_OWNER = "faqiren";
    /**
     * 彩种编号
     */
    public static final String INTENT_GID = "gid";

    /**
     * The three screen modes. SHOW_GENDAN is read-only; the other two make the form editable.
     * SHOW_GENDAN and MODIFY_GENDAN also match the getDataType values 1 and 2 that mHandler
     * compares against.
     */
    public static final int CREATE_GENDAN = 0;
    public static final int SHOW_GENDAN = 1;
    public static final int MODIFY_GENDAN = 2;

    /**
     * Changes at runtime: a save switches it to SHOW_GENDAN, and the save button in SHOW_GENDAN
     * switches it to MODIFY_GENDAN. Each switch is followed by initView.
     */
    private int mGenDanStatus = CREATE_GENDAN;// 跟单定制当前的状态

    /**
     * The record the form edits in place. The watchers, the toggles and checkInput write into it,
     * and the save and cancel requests send it.
     */
    private WodedingzhiData mGendanMsg;

    private ProgressBar pbLoading;
    private View vDetail;
    private EditText etTypeCount, etTaskCount;
    private TextView tvFix, tvPre, tvTypeHead, tvTypeTail, tvLowerMoney, tvTaskCountRange;
    private ImageView tvArrow;
    /**
     * Hidden whenever the daily limit is off, and always hidden in SHOW_GENDAN mode.
     */
    private View vTaskRangeDetail;// 每天购买方案个数下方的一行。
    /**
     * Created lazily and reused, so removing them in SHOW_GENDAN mode detaches the same instances
     * that were added earlier.
     */
    private TextWatcher mTypeCountWatcher, mTaskCountWatcher;
    private TwoButtonDialog mConfirmDialog;
    /**
     * A single Toast instance, so rapid validation errors replace its text instead of queuing more
     * toasts.
     */
    private Toast mErrToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gendandingzhi);
        // Must run first: every later step reads mGendanMsg or needGetGendanMsg, and both are set
        // here.
        handleIntent();
        mTaskLimited = false;
        // Any parse failure counts as "not limited". For example, an itimes of "0" or a
        // non-numeric one leaves mTaskLimited false, while "5" sets it true.
        try {
            int i = Integer.valueOf(mGendanMsg.getItimes());
            mTaskLimited = i > 0;
        } catch (Exception e) {
            mTaskLimited = false;
        }
        // Registered in every onCreate and unregistered in onDestroy, so the two calls stay
        // paired.
        this.registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.lormevio.lottery.loginsuccess"));
        // When the record still has to be fetched, only the title is set up now. initView runs
        // later from mHandler once the record has arrived.
        if (needGetGendanMsg) {
            initHeader();
        } else {
            initView();
        }
    }

    private void handleIntent() {
        mGenDanStatus = getIntent().getIntExtra(INTENT_TYPE, CREATE_GENDAN);
        // Rejects any mode other than the three constants before anything reads the record.
        if (mGenDanStatus != CREATE_GENDAN && mGenDanStatus != SHOW_GENDAN
                && mGenDanStatus != MODIFY_GENDAN) {
            throw new IllegalArgumentException("INTENT_TYPE类型传入错误！");
        }
        if (mGenDanStatus == SHOW_GENDAN || mGenDanStatus == MODIFY_GENDAN) {
            // 如果字数据实例为空，则去服务器请求。
            Serializable s = getIntent().getSerializableExtra(INTENT_DATA);
            // With no serialized record, only owner and game id are known, so the details are
            // loaded from the server after creation.
            if (s == null) {
                needGetGendanMsg = true;
                getNewGendanMsgFromIntent();
            } else
                mGendanMsg = (WodedingzhiData) s;
        } else
            getNewGendanMsgFromIntent();
    }

    /**
     * Builds a bare record holding only owner and game id. The other fields are left as
     * WodedingzhiData's defaults.
     */
    private void getNewGendanMsgFromIntent() {
        String faqiren = getIntent().getStringExtra(INTENT_OWNER);
        String gid = getIntent().getStringExtra(INTENT_GID);
        // Both extras are required; an empty or missing value throws instead of producing a record
        // that cannot be queried.
        if (TextUtils.isEmpty(faqiren) || TextUtils.isEmpty(gid))
            throw new NullPointerException("未传入跟单明细信息，且未传入具体发起人和彩种ID！");
        mGendanMsg = new WodedingzhiData();
        mGendanMsg.setOwner(faqiren);
        mGendanMsg.setGameId(gid);
    }

    /**
     * Set only when SHOW_GENDAN or MODIFY_GENDAN arrived without a record. It makes onCreate skip
     * initView and makes onPostCreate and the login receiver call getGendanMsg.
     */
    private boolean needGetGendanMsg = false;
    /**
     * Holds one copy of a handler message that arrived while the screen was stopped. A newer
     * message overwrites it, so only the last one is replayed.
     */
    private Message mPendingMsg;

    @Override
    protected void onResume() {
        super.onResume();
        if (mPendingMsg != null) {
            // The field is cleared before sending, so if the handler stores the message again it
            // is not lost or replayed twice.
            Message pending = mPendingMsg;
            mPendingMsg = null;
            mHandler.sendMessage(pending);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The fetch starts after onCreate has finished its setup, so the receiver is registered
        // and the title is in place by the time a reply or a login redirect comes back.
        if (needGetGendanMsg)
            getGendanMsg();
        super.onPostCreate(savedInstanceState);
    }

    private void showContent(boolean isShow) {
        // Looks up both views on first use, because showContent(false) can run from getGendanMsg
        // before initView has run.
        if (pbLoading == null || vDetail == null) {
            vDetail = findViewById(R.id.sv_gendandingzhi_detail);
            pbLoading = (ProgressBar) findViewById(R.id.pb_gendandingzhi_loading);
        }
        if (isShow) {
            pbLoading.setVisibility(View.GONE);
            vDetail.setVisibility(View.VISIBLE);
        } else {
            pbLoading.setVisibility(View.VISIBLE);
            vDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Gets every reply from ZhuiHaoListParser and OrderQueryRequest. msg.what picks the kind of
     * reply, and getDataType picks which request it answers.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen stops are held until it resumes. Every other
            // reply closes the loading dialog.
            if (isStop()) {
                // A copy is needed because the looper recycles the original message after
                // handleMessage returns. onResume sends this copy back through the handler.
                mPendingMsg = Message.obtain(msg);
            } else {
                super.handleMessage(msg);
                hideLoading();
                switch (msg.what) {
                    // Code 33 only closes the loading dialog.
                    case 33:
                        break;
                    // Code 63 sends the user to the login screen. The login-success broadcast then
                    // resumes the action that fits the current mode.
                    case 63:
                        showToast(R.string.wddz_login);
                        tryLogin(getDataType);
                        break;
                    // Code 176 is the result of the request recorded in getDataType: 0 for the
                    // fetch, 1 for a save, 2 for a cancel.
                    case 176:
                        if (getDataType == 0) {
                            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                                ArrayList<WodedingzhiData> l = (ArrayList<WodedingzhiData>) msg.obj;
                                // An empty list means there is nothing to show, so the screen
                                // closes.
                                if (l.size() == 0) {// 未定制或已取消定制
                                    showToast("未定制或已取消定制");
                                    finish();
                                } else {
                                    // Only the first entry of the list is used as the record for
                                    // the form.
                                    mGendanMsg = l.get(0);
                                    initView();
                                }
                            } else {
                                showToast("获取定制内容失败！");
                                Log.e(TAG, "handleMessage ->msg.obj is null or not ArrayList<WodedingzhiData>!");
                            }
                        } else {
                            if (msg.obj != null && msg.obj instanceof HashMap<?, ?>) {
                                HashMap<String, String> h = (HashMap<String, String>) msg.obj;
                                // A code of "0" means success. Any other code shows the server's
                                // desc text.
                                if (h.get("code").equals("0")) {
                                    // getDataType 2, the cancel request, equals MODIFY_GENDAN, so
                                    // a cancel shows "已取消！" and a save (1) shows "保存成功！".
                                    showToast(getDataType == MODIFY_GENDAN ? "已取消！" : "保存成功！");
                                    sendBroadcast(new Intent("com.lormevio.lottery.refreshhemai"));// 发送更新合买数据的广播
                                    setResult(RESULT_OK);
                                    // getDataType 1 equals SHOW_GENDAN. After a save, the screen
                                    // stays open and is rebuilt read-only; after a cancel, it
                                    // finishes.
                                    if (getDataType == SHOW_GENDAN) {
                                        mGenDanStatus = SHOW_GENDAN;
                                        initView();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    showToast(h.get("desc"));
                                }
                            } else {
                                Log.e(TAG, "handleMessage ->msg.obj is null or not HashMap!");
                            }
                        }
                        // Resets to the idle value -1 after any code-176 reply, whether it
                        // succeeded or not.
                        getDataType = -1;
                        break;
                    // Any other code shows msg.obj as a toast, if it has one.
                    default:
                        if (msg.obj != null) {
                            showToast(msg.obj.toString());
                        }
                        break;
                }
            }
        }

    };
    /**
     * -1 means no request is pending. The value is set just before each request is started.
     */
    private int getDataType = -1;
    /**
     * Each of these is replaced by a new instance per request, and only when the previous one is
     * not running.
     */
    private ZhuiHaoListParser mGetMyDingzhiThread;
    private OrderQueryRequest mGenDanThread;

    /**
     * Rebuilds the whole form from mGendanMsg for the current mode. It runs on first show and
     * again on every mode switch, so each branch has to set every view state rather than rely on
     * earlier calls.
     */
    private void initView() {
        initHeader();
        tvFix = (TextView) findViewById(R.id.tv_gendandingzhi_fixation);
        tvPre = (TextView) findViewById(R.id.tv_gendandingzhi_percent);
        tvArrow = (ImageView) findViewById(R.id.tv_gendandingzhi_line_arrow);
        tvTypeHead = (TextView) findViewById(R.id.tv_gendandingzhi_type_head);
        tvTypeTail = (TextView) findViewById(R.id.tv_gendandingzhi_type_tail);
        etTypeCount = (EditText) findViewById(R.id.et_gendandingzhi_type_count);
        TextView tvLowerMoneyDesc = (TextView) findViewById(R.id.tv_gendandingzhi_lower_money_desc);
        tvLowerMoney = (TextView) findViewById(R.id.tv_gendandingzhi_lower_money);
        tvTaskCountRange = (TextView) findViewById(R.id.tv_gendandingzhi_task_count);
        vTaskRangeDetail = findViewById(R.id.ll_gendandingzhi_task_count);
        etTaskCount = (EditText) findViewById(R.id.et_gendandingzhi_task_max);
        TextView tvTaskCountDesc = (TextView) findViewById(R.id.tv_gendandingzhi_task_count_desc);
        Button btnSaveChange = (Button) findViewById(R.id.btn_gendandingzhi_save_or_change);
        Button btnCancel = (Button) findViewById(R.id.btn_gendandingzhi_cancel);

        btnSaveChange.setOnClickListener(this);
        if (mGenDanStatus == SHOW_GENDAN) {
            btnSaveChange.setText("修改定制");
            btnSaveChange.setBackgroundResource(R.drawable.btn_wddz_modify_selector);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        } else if (mGenDanStatus == CREATE_GENDAN) {
            btnSaveChange.setText("立即定制");
            btnSaveChange.setBackgroundResource(R.drawable.btn_login_selector);
            btnCancel.setVisibility(View.GONE);
        } else if (mGenDanStatus == MODIFY_GENDAN) {
            btnSaveChange.setBackgroundResource(R.drawable.btn_login_selector);
            btnSaveChange.setText("保存修改");
            btnCancel.setVisibility(View.GONE);
        }
        // The watchers are attached before the fields are filled, so in editable modes the setText
        // calls below also run the watchers and write normalized values back into the record.
        setTextWatcher();
        // iType "0" means a fixed amount (bMoney); any other value means a percentage (rate).
        boolean isFix = mGendanMsg.getiType().equals("0");
        if (isFix)
            etTypeCount.setText("" + mGendanMsg.getbMoney());
        else
            etTypeCount.setText("" + mGendanMsg.getRate());

        // In editable modes this runs mTaskCountWatcher. An itimes of "0" gets the "最少1" error,
        // but its row is hidden because the limit is off.
        etTaskCount.setText("" + mGendanMsg.getItimes());
        // Recomputed from the record, because a save or a fetch may have replaced it since
        // onCreate.
        mTaskLimited = !mGendanMsg.getItimes().equals("0");

        // Editable modes get clickable type labels, the arrow, an enabled amount field and the two
        // toggles. SHOW_GENDAN shows only the chosen type and plain text values.
        if (mGenDanStatus != SHOW_GENDAN) {
            tvFix.setOnClickListener(this);
            tvPre.setOnClickListener(this);
            tvArrow.setVisibility(View.VISIBLE);
            tvFix.setGravity(Gravity.CENTER);
            tvPre.setGravity(Gravity.CENTER);
            etTypeCount.setEnabled(true);
            etTypeCount.setBackgroundResource(R.drawable.bg_wddz_input);
            tvPre.setVisibility(View.VISIBLE);
            tvFix.setVisibility(View.VISIBLE);

            tvLowerMoney.setText("");
            tvLowerMoney.setOnClickListener(this);
            // Writes buy back as "1" or "0" as well as styling the toggle.
            setLowerMoneyStatus(mGendanMsg.getBuy().equals("1"));

            tvTaskCountDesc.setText("是否限制每天购买方案个数");
            tvTaskCountRange.setText("");
            tvTaskCountRange.setOnClickListener(this);
            // mTaskLimited already equals the argument here, so the count field keeps its stored
            // value instead of being reset to 1.
            setTaskCountRangeStatus(mTaskLimited);
        } else {
            // In read-only mode only the label of the active type stays visible.
            if (mGendanMsg.getiType().equals("0"))
                tvPre.setVisibility(View.GONE);
            else
                tvFix.setVisibility(View.GONE);
            tvFix.setOnClickListener(null);
            tvPre.setOnClickListener(null);
            tvArrow.setVisibility(View.GONE);
            tvFix.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvPre.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Disabled with no background so it reads as plain text. The watchers were detached by
            // setTextWatcher.
            etTypeCount.setEnabled(false);
            etTypeCount.setBackgroundResource(0);

            tvLowerMoneyDesc.setText("方案金额不足是否认购");
            tvLowerMoney.setOnClickListener(null);
            tvLowerMoney.setBackgroundResource(0);
            tvLowerMoney.setText(mGendanMsg.getBuy().equals("1") ? "是" : "否");

            tvTaskCountRange.setOnClickListener(null);
            tvTaskCountRange.setBackgroundColor(Color.TRANSPARENT);
            vTaskRangeDetail.setVisibility(View.GONE);
            if (!mTaskLimited) {
                tvTaskCountDesc.setText("不限制每天购买方案个数");
                tvTaskCountRange.setText("");
            } else {
                tvTaskCountDesc.setText("限制每天购买方案个数");
                tvTaskCountRange.setText(mGendanMsg.getItimes() + "个");
            }
        }
        // Re-applies the type to fill the amount field from bMoney or rate, set the labels and
        // move the arrow. In SHOW_GENDAN mode the arrow is not animated.
        changeGendanType(isFix);
        showContent(true);
    }

    /**
     * SHOW_GENDAN detaches both watchers so the read-only fields never write to the record. Other
     * modes create the watchers once and attach them.
     */
    private void setTextWatcher() {
        if (mGenDanStatus == SHOW_GENDAN) {
            etTypeCount.removeTextChangedListener(mTypeCountWatcher);
            etTaskCount.removeTextChangedListener(mTaskCountWatcher);
        } else {
            if (mTypeCountWatcher == null) {
                mTypeCountWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The type is read on each change, so switching between amount and
                        // percentage changes the limit without a new watcher.
                        boolean isFix = mGendanMsg.getiType().equals("0");
                        int maxVal = 0;
                        if (isFix)
                            maxVal = 999999;
                        else
                            maxVal = 99;
                        // The cursor position is saved first, because the setText calls below move
                        // it to the start.
                        int index = etTypeCount.getSelectionEnd();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                int i = Integer.valueOf(s.toString());
                                // Example: "1234567" in fixed mode is over 999999, so it becomes
                                // "999999" with a toast. In percent mode "150" becomes "99".
                                if (i > maxVal) {// 大于最大值时
                                    showErrToastMsg("最大" + maxVal);
                                    etTypeCount.setText("" + maxVal);
                                } else if (!s.toString().equals("" + i))// 规范化输入，如去掉前导0
                                    etTypeCount.setText("" + i);
                                else if (i < 1)
                                    etTypeCount.setError(isFix ? "至少1元" : "至少1%");
                            } catch (NumberFormatException e) {
                                // Input that does not parse, such as a value beyond int range, is
                                // replaced by the maximum for the current type.
                                etTypeCount.setText("" + maxVal);
                            }
                            // Restores the cursor, capped at the new length. Example: cursor at 7
                            // in "1234567" ends at 6 in "999999".
                            etTypeCount.setSelection(index < etTypeCount.length() ? index
                                    : etTypeCount.length());
                        } else {
                            etTypeCount.setError("不可为空");
                        }
                        // Whatever the field now holds, including an empty or out-of-range value,
                        // is stored. checkInput validates it again before it is sent.
                        if (isFix)
                            mGendanMsg.setbMoney(etTypeCount.getText().toString());
                        else
                            mGendanMsg.setRate(etTypeCount.getText().toString());
                    }
                };
            }
            if (mTaskCountWatcher == null) {
                mTaskCountWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Works like the amount watcher, but with one limit, 999, that does not
                        // depend on the type.
                        int index = etTaskCount.getSelectionEnd();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                int i = Integer.valueOf(s.toString());
                                int maxCount = 999;
                                // Example: "1000" becomes "999" with a toast. "0" gets an error
                                // but is kept.
                                if (i > maxCount) {// 大于最大值时
                                    showErrToastMsg(new StringBuilder().append("最大").append(maxCount).toString());
                                    etTaskCount.setText(new StringBuilder().append("").append(maxCount).toString());
                                }
                                if (i < 1) {
                                    etTaskCount.setError("最少1");
                                } else if (!s.toString().equals("" + i))// 规范化输入，如去掉前导0
                                    etTaskCount.setText("" + i);
                            } catch (NumberFormatException e) {
                                // Unparseable input is replaced with the maximum, 999.
                                etTaskCount.setText(new StringBuilder().append("").append(999).toString());
                            }
                            etTaskCount.setSelection(index >= etTaskCount.length() ? etTaskCount.length()
                                    : index);
                        } else {
                            etTaskCount.setError("不可为空");
                        }
                        // The count is stored even while the limit is off. checkInput then
                        // overwrites it with "0".
                        mGendanMsg.setItimes(etTaskCount.getText().toString());
                    }
                };
            }
            etTypeCount.addTextChangedListener(mTypeCountWatcher);
            etTaskCount.addTextChangedListener(mTaskCountWatcher);
        }
    }

    /**
     * Reuses one Toast and only changes its text.
     */
    private void showErrToastMsg(String msg) {
        if (mErrToast == null)
            mErrToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else
            mErrToast.setText(msg);
        mErrToast.show();
    }

    /**
     * Mirrors the daily-limit toggle. It is derived from itimes in onCreate and initView, and
     * changed only through setTaskCountRangeStatus.
     */
    private boolean mTaskLimited;// 是否限制每天购买方案个数,true为限制

    /**
     * 检查User的输入，如果有误则提示
     * @return 是否验证通过
     */
    private boolean checkInput(boolean day) {
        // Checks the amount or percentage first, then the daily count, and stops at the first
        // failure with a toast and false.
        boolean inputIsCorrect = true;
        boolean isFix = mGendanMsg.getiType().equals("0");
        int i;
        try {
            i = Integer.valueOf(etTypeCount.getText().toString());
        } catch (NumberFormatException e) {
            showToast(isFix ? "每次购买金额输入错误(1-999999)" : "每次购买百分比输入错误(范围：1-99)");
            return false;
        }
        // Valid ranges are 1 to 999999 for a fixed amount and 1 to 99 for a percentage. Example:
        // percent 100 fails, fixed 100 passes.
        inputIsCorrect = !((isFix && (i < 1 || i > 999999)) || (!isFix && (i < 1 || i > 99)));
        if (!inputIsCorrect) {
            showToast(isFix ? "每次购买金额输入错误(1-999999)" : "每次购买百分比输入错误(范围：1-99)");
            return false;
        }
        if (isFix)
            mGendanMsg.setbMoney(etTypeCount.getText().toString());
        else
            mGendanMsg.setRate(etTypeCount.getText().toString());

        inputIsCorrect = true;
        try {
            // The count field is checked only while the limit is on. When it is off, any text
            // there is ignored.
            if (mTaskLimited) {
                int count = Integer.valueOf(etTaskCount.getText().toString());
                inputIsCorrect = !((count < 1 || count > 999));
            }
        } catch (NumberFormatException e) {
            showToast("限制每天购买方案个数输入错误");
            return false;
        }
        if (!inputIsCorrect) {
            showToast("限制每天购买方案个数输入错误");
            return false;
        }
        // itimes "0" stands for no limit; the same check drives mTaskLimited in initView.
        if (mTaskLimited)
            mGendanMsg.setItimes(etTaskCount.getText().toString());
        else
            mGendanMsg.setItimes("0");
        return true;
    }

    /**
     * 方案金额小于定制金额是否定制
     * @param b 是否定制
     */
    private void setLowerMoneyStatus(boolean b) {
        // Has no effect in SHOW_GENDAN mode, so the read-only form cannot change buy.
        if (mGenDanStatus != SHOW_GENDAN) {
            mGendanMsg.setBuy(b ? "1" : "0");
            changeToggleTextViewStyle(tvLowerMoney, b);
        }
    }

    /**
     * 是否限制每天购买方案个数
     * @param b 是否限制
     */
    private void setTaskCountRangeStatus(boolean b) {
        if (mGenDanStatus != SHOW_GENDAN) {
            // True only on an off-to-on change, so rebuilding the form with the limit already on
            // keeps the stored count.
            boolean turnedOn = b && !mTaskLimited;
            mTaskLimited = b;
            changeToggleTextViewStyle(tvTaskCountRange, b);
            vTaskRangeDetail.setVisibility(b ? View.VISIBLE : View.GONE);
            // Turning the limit on starts the count at 1, and the watcher then writes "1" into the
            // record. A rebuilt form keeps the stored count.
            if (turnedOn) {
                etTaskCount.setText("1");
                etTaskCount.setError(null);
            }
        }
    }

    /**
     * Shows the on or off background for a toggle view.
     */
    private void changeToggleTextViewStyle(View v, boolean b) {
        v.setBackgroundResource(b ? R.drawable.btn_push_open : R.drawable.btn_push_close);
    }

    /**
     * Sets iType and refills the amount field from the field that matches the new type. Each type
     * keeps its own value, so switching back shows the earlier entry.
     */
    private void changeGendanType(final boolean isFix) {
        mGendanMsg.setiType(isFix ? "0" : "1");
        if (isFix) {
            tvTypeHead.setText("每次购买金额");
            tvTypeTail.setText("元");

            tvFix.setTextColor(getResources().getColor(R.color.wddz_prime_text));
            tvPre.setTextColor(Color.BLACK);
            etTypeCount.setText(mGendanMsg.getbMoney());
            etTypeCount.setHint("至少1元");
        } else {
            tvTypeHead.setText("每次购买百分比");
            tvTypeTail.setText("%");

            tvPre.setTextColor(getResources().getColor(R.color.wddz_prime_text));
            tvFix.setTextColor(Color.BLACK);
            etTypeCount.setText(mGendanMsg.getRate());
            etTypeCount.setHint("至少1%");
        }
        // Puts the cursor at the end and clears any error left over from the other type.
        etTypeCount.setSelection(etTypeCount.length());
        etTypeCount.setError(null);
        // Delayed by 50 ms so the labels have been laid out and their positions and widths can be
        // read.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mGenDanStatus != SHOW_GENDAN) {
                    // Each position is the center of a label minus half the arrow's width.
                    // Example: tvFix at left 0, width 200, with a 20-wide arrow, gives 90.
                    float leftPos = tvFix.getLeft() + tvFix.getWidth() / 2.0f - tvArrow.getWidth()
                            / 2.0f;
                    float rightPos = tvPre.getLeft() + tvPre.getWidth() / 2.0f - tvArrow.getWidth()
                            / 2.0f;
                    if (isFix)
                        arrawAnimateTo(rightPos, leftPos);
                    else
                        arrawAnimateTo(leftPos, rightPos);
                }
            }
        }, 50);
    }

    /** 带动画的转换箭头 */
    private void arrawAnimateTo(float fromPos, float toPos) {
        // Skipped when both positions are equal, as happens when nothing has been laid out yet and
        // every width reads 0.
        if (fromPos != toPos && mGenDanStatus != SHOW_GENDAN) {
            TranslateAnimation ta = new TranslateAnimation(fromPos, toPos, 0, 0);
            ta.setDuration(400);
            // Fill-after keeps the arrow at the end position once the 400 ms animation is over.
            ta.setFillEnabled(true);
            ta.setFillAfter(true);
            tvArrow.startAnimation(ta);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click is handled.
        Utility.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.tv_gendandingzhi_fixation:
                // Only a real change of type calls changeGendanType, so tapping the active label
                // does not reset the field or replay the arrow.
                if (!mGendanMsg.getiType().equals("0"))
                    changeGendanType(true);
                break;
            case R.id.tv_gendandingzhi_percent:
                if (!mGendanMsg.getiType().equals("1"))
                    changeGendanType(false);
                break;
            case R.id.tv_gendandingzhi_lower_money:
                setLowerMoneyStatus(!mGendanMsg.getBuy().equals("1"));
                break;
            case R.id.tv_gendandingzhi_task_count:
                setTaskCountRangeStatus(!mTaskLimited);
                break;
            case R.id.btn_gendandingzhi_save_or_change:
                // MODIFY_GENDAN validates and then asks for confirmation. SHOW_GENDAN only
                // switches to editing. CREATE_GENDAN validates and saves without a dialog.
                if (mGenDanStatus == MODIFY_GENDAN) {
                    if (checkInput(true))
                        showConfirmSave();
                } else if (mGenDanStatus == SHOW_GENDAN) {
                    mGenDanStatus = MODIFY_GENDAN;
                    initView();
                } else if (mGenDanStatus == CREATE_GENDAN) {
                    if (checkInput(true))
                        saveDingzhi();
                }

                break;
            case R.id.btn_gendandingzhi_cancel:
                showConfirmCancel();
                break;
            default:
                break;
        }
    }

    /**
     * After a login, repeats the action the current mode was waiting for: saving in the two
     * editable modes, or fetching when a record is still missing.
     */
    private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mGenDanStatus == MODIFY_GENDAN) {
                if (checkInput(true))
                    showConfirmSave();
            } else if (mGenDanStatus == CREATE_GENDAN) {
                if (checkInput(true))
                    saveDingzhi();
            } else if (mGenDanStatus == SHOW_GENDAN && needGetGendanMsg) {
                getGendanMsg();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed first so their windows do not outlive the activity.
        if (mConfirmDialog != null && mConfirmDialog.isShowing())
            mConfirmDialog.dismiss();
        if (pdLoading != null && pdLoading.isShowing())
            pdLoading.dismiss();
        // Balances the registerReceiver call in onCreate.
        if (mLoginSuccessReceiver != null)
            this.unregisterReceiver(mLoginSuccessReceiver);
        super.onDestroy();
    }

    /**
     * Sets the title by mode and makes tapping it close the screen, which is handled in onClick.
     */
    private void initHeader() {
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText(mGenDanStatus == SHOW_GENDAN ? "定制详情" : "跟单定制");
        findViewById(R.id.label_center).setOnClickListener(this);
    }

    private void showConfirmSave() {
        // An empty app id from AppConfig is treated as not logged in. It shows a toast and opens
        // the login screen instead of the dialog.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            showToast("请先登录");
            tryLogin(1);
            return;
        }
        // The positive button runs saveDingzhi. The dialog is kept in mConfirmDialog so onDestroy
        // can dismiss it.
        mConfirmDialog = new TwoButtonDialog.Builder(this).setTitle("提示")
                .setMessage("确定保存修改后的定制设置？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDingzhi();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.show();
    }

    /**
     * Same login check as showConfirmSave. Confirming runs cancelDingzhi, which does not check
     * login again.
     */
    private void showConfirmCancel() {
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            showToast("请先登录");
            tryLogin(1);
            return;
        }
        mConfirmDialog = new TwoButtonDialog.Builder(this).setTitle("取消定制")
                .setMessage("确定取消定制？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDingzhi();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.show();
    }

    /**
     * The showType argument is not read; every caller gets the same login screen.
     */
    private void tryLogin(int showType) {
        Intent i = new Intent(GendanDingzhiActivity.this, NewLoginActivity.class);
        StartActvitiyWithAnim(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 fetches again on success and closes otherwise; 1 resumes the save path
        // for the current mode; 2 asks again to cancel.
        switch (requestCode) {
            case 0://获取定制信息
                if (resultCode == RESULT_OK)
                    getGendanMsg();
                else
                    finish();
                break;
            case 1://保存定制信息
                if (resultCode == RESULT_OK) {
                    if (mGenDanStatus == MODIFY_GENDAN) {
                        if (checkInput(true))
                            showConfirmSave();
                    } else if (mGenDanStatus == CREATE_GENDAN) {
                        if (checkInput(true))
                            saveDingzhi();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK)
                    showConfirmCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and reused. It is dismissed by hideLoading on every reply the handler
     * processes and by onDestroy.
     */
    private ProgressDialog pdLoading;

    private void showLoading() {
        if (pdLoading == null)
            pdLoading = Utility.createProgressDialog(this);
        // Not cancelable, so it stays up until a handler reply or onDestroy closes it.
        pdLoading.setCancelable(false);
        pdLoading.show();
    }

    private void hideLoading() {
        if (pdLoading != null && pdLoading.isShowing())
            pdLoading.dismiss();
    }

    /**
     * Starts the fetch for this owner and game id. It needs a login and does nothing while an
     * earlier fetch is still running.
     */
    private void getGendanMsg() {
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            showToast("登录后才可定制");
            tryLogin(CREATE_GENDAN);
            return;
        }
        if (mGetMyDingzhiThread == null || !mGetMyDingzhiThread.isRunning()) {
            // A finished request that reported needsAuth gets onComplete before it is dropped and
            // replaced.
            if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.needsAuth())
                mGetMyDingzhiThread.onComplete();
            mGetMyDingzhiThread = null;
            // The fetch shows the inline progress bar in place of the form instead of the modal
            // dialog.
            showContent(false);
            // Set before the request starts, so the handler reads the reply as a list of records.
            getDataType = 0;
            String strURL = AppConfig.getInstance(this).getQueryUrl();
            mGetMyDingzhiThread = new ZhuiHaoListParser(this, mHandler, strURL, mGendanMsg
                    .getGameId(), mGendanMsg.getOwner(), "1");
            mGetMyDingzhiThread.register2();
        }
    }

    /**
     * Sends mGendanMsg as it stands, so the caller must run checkInput first. The save-button and
     * login paths all do.
     */
    private void saveDingzhi() {
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            showToast("请先登录");
            tryLogin(1);
            return;
        }
        // A second tap while a request is running is ignored.
        if (mGenDanThread == null || !mGenDanThread.isRunning()) {
            if (mGenDanThread != null && mGenDanThread.needsAuth())
                mGenDanThread.onComplete();
            showLoading();
            getDataType = 1;
            // Operation 1 marks a save. getDataType 1 leads the handler to switch to SHOW_GENDAN
            // on success.
            mGenDanThread = new OrderQueryRequest(this, mHandler, null, mGendanMsg,
                    1, null);
            mGenDanThread.register2();
        }
    }

    /**
     * Uses the same request field as saveDingzhi, so a save and a cancel cannot run at the same
     * time.
     */
    private void cancelDingzhi() {
        if (mGenDanThread == null || !mGenDanThread.isRunning()) {
            if (mGenDanThread != null && mGenDanThread.needsAuth())
                mGenDanThread.onComplete();
            mGenDanThread = null;
            showLoading();
            // Operation 2 marks a cancel. On success the handler shows "已取消！" and closes the
            // screen.
            getDataType = 2;
            mGenDanThread = new OrderQueryRequest(this, mHandler, null, mGendanMsg,
                    2, null);
            mGenDanThread.register2();
        }
    }
}
