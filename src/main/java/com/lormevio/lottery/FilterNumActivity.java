/*
 * Builds a number-filtering form: the user picks a window of 30, 50 or 100 periods, up to four
 * numeric criteria each paired with a less/equal/greater operator, a mode held in mUnion, and a
 * red or blue ball type. The filter view gathers the non-empty criteria into a parameter map,
 * posts it through a GenericPostRunnable and shows a progress dialog. Replies come back through
 * mHandler, which draws the returned numbers as ball views. The red and blue tabs each keep their
 * own copy of the criteria, swapped through mLastParam. The bet view hands the latest results to
 * DoubleChromosphereActivity and closes this screen.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.net.GenericPostRunnable;
import com.lormevio.ui.AutoLayoutView;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.LormevioSwitchTitle.OnClickCallback;
import android.widget.PopupWindow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Serves as the click listener for every tappable view in the form and as the callback for the
 * red/blue tab switch.
 */
public class FilterNumActivity extends BaseActivity implements OnClickListener, OnClickCallback{

    private TextView mQi30, mQi50, mQi100, mCishuCom, mAvgCom,
            mMaxCom, mMinCom, mJiaoji, mBingji, mFilter;
    /**
     * Containers for the returned red and blue numbers as ball views; each is cleared only when a
     * new result of its own colour arrives.
     */
    private AutoLayoutView mReds, mBlues;
    private EditText mCishu, mAvg, mMax, mMin;
    private int mQi; //0:30期选中 1：50期选中 2：100期选中
    /**
     * Compare-operator dropdown, built on first use and reused for all four operator views.
     */
    private PopupWindow mMenu;
    /**
     * Menu item views, indexed in parallel with mCompareMenu.
     */
    private TextView[] mMenuText;
    /**
     * "0" while mBingji is chosen and "1" for mJiaoji; it is sent as the play parameter and saved
     * with each tab's snapshot.
     */
    private String mUnion = "0";

    private ProgressDialog mLoading;
    /**
     * Latest filter request, replaced on each filter press.
     */
    private GenericPostRunnable mThread;
    /**
     * Parallel arrays: the label shown in an operator view at index i is sent as the code at the
     * same index, so both must keep the same length and order.
     */
    private String[] mCompareMenu = { "小于", "等于", "大于" };
    private String[] mCompareParam = { "lt", "eq", "gt" };

    /**
     * Criteria snapshot of the tab not currently shown; it stays null until the first tab switch,
     * so the other tab first opens with default operators and empty fields.
     */
    private HashMap<String, String> mLastParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_num);
        initView();
    }

    private void initView() {

        TextView mTitle = findViewById(R.id.label_center);
        mTitle.setText("精滤选号");

        mTitle.setOnClickListener(this);
        mQi30 = findViewById(R.id.filter_qi_30);
        mQi50 = findViewById(R.id.filter_qi_50);
        mQi100 = findViewById(R.id.filter_qi_100);
        mCishuCom = findViewById(R.id.filter_cishu_compare);
        mCishu = findViewById(R.id.filter_cishu);
        mAvgCom = findViewById(R.id.filter_avg_compare);
        mAvg = findViewById(R.id.filter_avg);
        mMaxCom = findViewById(R.id.filter_max_compare);
        mMax = findViewById(R.id.filter_max);
        mMinCom = findViewById(R.id.filter_min_compare);
        mMin = findViewById(R.id.filter_min);
        mJiaoji = findViewById(R.id.filter_jiaoji);
        mBingji = findViewById(R.id.filter_bingji);
        mReds = findViewById(R.id.filter_red);
        mBlues = findViewById(R.id.filter_blue);

        mQi30.setOnClickListener(this);
        mQi50.setOnClickListener(this);
        mQi100.setOnClickListener(this);
        mCishuCom.setOnClickListener(this);
        mAvgCom.setOnClickListener(this);
        mMaxCom.setOnClickListener(this);
        mMinCom.setOnClickListener(this);
        mJiaoji.setOnClickListener(this);
        mBingji.setOnClickListener(this);

        mFilter = findViewById(R.id.filter_filter);
        mFilter.setOnClickListener(this);
        findViewById(R.id.filter_touzhu).setOnClickListener(this);

        // Sets the default window and mode; this runs before the watchers are attached, so no
        // clamping fires here.
        setSelectedQi(mQi30);
        setSelectedUnion(mBingji);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps a criterion value to the count of the selected period window.
                int maxQiCi = getSelectedQici();

                boolean isOverflow = false;

                if (!TextUtils.isEmpty(s)) {
                    try {
                        // Non-numeric text, or text too long for an int, lands in the catch and is
                        // treated as too large.
                        if (Integer.valueOf(s.toString()) > maxQiCi) {
                            isOverflow = true;
                        }
                    } catch (Exception e) {
                        isOverflow = true;
                    }
                }

                if (isOverflow) {
                    // Replacing the text re-enters this watcher with the max value, which is not
                    // over the limit, so the second pass reaches checkHasInput. Example: with 50
                    // periods, typing 72 turns the field into 50.
                    s.replace(0, s.length(), String.valueOf(maxQiCi));
                } else {
                    checkHasInput();
                }
            }
        };

        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and shown again when focus leaves.
                v.setBackgroundResource(hasFocus ? R.drawable.edit_bottom_line_focus : R.drawable.edit_bottom_line_normal);
                ((EditText) v).setHint(hasFocus ? "" : "请输入小于期数的值");
            }
        };

        // All four value fields share one watcher, so the same limit applies to each.
        mCishu.addTextChangedListener(textWatcher);
        mMax.addTextChangedListener(textWatcher);
        mAvg.addTextChangedListener(textWatcher);
        mMin.addTextChangedListener(textWatcher);

        mCishu.setOnFocusChangeListener(onFocusChangeListener);
        mMax.setOnFocusChangeListener(onFocusChangeListener);
        mAvg.setOnFocusChangeListener(onFocusChangeListener);
        mMin.setOnFocusChangeListener(onFocusChangeListener);

        LormevioSwitchTitle radioGroup = findViewById(R.id.filter_ballType);
        radioGroup.setParams(Arrays.asList("红球", "蓝球"), this);
    }

    @Override
    public void onTitleClick(int type) {
        // Acts only on a real switch; tapping the tab already selected keeps the fields as they
        // are.
        if (mBallType != type) {
            saveAndRestoreParam();
            mBallType = type;
        }
    }

    /**
     * Swaps form contents between tabs by taking a snapshot of the current one, loading the other
     * tab's snapshot (or defaults), then keeping the current one for the next switch. Saving has
     * to come first because restoreParam overwrites the same views.
     */
    private void saveAndRestoreParam() {
        HashMap<String, String> param = saveParam();
        restoreParam(mLastParam);
        mLastParam = param;
    }

    private HashMap<String, String> saveParam() {
        HashMap<String, String> param = new HashMap<>();
        // Stores the displayed operator labels, not the lt/eq/gt codes, so restoreParam can put
        // them straight back into the views.
        param.put("hid", mCishuCom.getText().toString());
        param.put("tnum", mCishu.getText().toString());
        param.put("bid", mAvgCom.getText().toString());
        param.put("bnum", mAvg.getText().toString());
        param.put("zid", mMaxCom.getText().toString());
        param.put("pnum", mMax.getText().toString());
        param.put("did", mMinCom.getText().toString());
        param.put("muli", mMin.getText().toString());
        param.put("union", String.valueOf(mUnion));
        return param;
    }

    private void restoreParam(HashMap<String, String> param) {
        // Null means no snapshot exists yet; only operators and values are reset, while mUnion and
        // its icons are left unchanged.
        if (param == null) {
            mCishuCom.setText("小于");
            mCishu.setText("");

            mAvgCom.setText("大于");
            mAvg.setText("");

            mMaxCom.setText("大于");
            mMax.setText("");

            mMinCom.setText("小于");
            mMin.setText("");
        } else {
            mCishuCom.setText(param.get("hid"));
            // Setting a value field runs the watcher, so restored values are clamped again to the
            // current period window.
            mCishu.setText(param.get("tnum"));

            mAvgCom.setText(param.get("bid"));
            mAvg.setText(param.get("bnum"));

            mMaxCom.setText(param.get("zid"));
            mMax.setText(param.get("pnum"));

            mMinCom.setText(param.get("did"));
            mMin.setText(param.get("muli"));

            mUnion = param.get("union");

            // Icon state is rebuilt from the restored mode in the same way as setSelectedUnion.
            if ("0".equals(mUnion)) {
                mBingji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_sel, 0, 0, 0);
                mJiaoji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_nor, 0, 0, 0);
            } else {
                mBingji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_nor, 0, 0, 0);
                mJiaoji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_sel, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                // Tapping the title closes the screen.
                finish();
                break;
            case R.id.filter_qi_30:
            case R.id.filter_qi_50:
            case R.id.filter_qi_100:
                setSelectedQi(v);
                break;
            case R.id.filter_cishu_compare:
            case R.id.filter_avg_compare:
            case R.id.filter_max_compare:
            case R.id.filter_min_compare:
                showCompareMenu(v);
                break;
            case R.id.filter_bingji:
            case R.id.filter_jiaoji:
                setSelectedUnion(v);
                break;
            case R.id.filter_filter:
                filterBall();
                break;
            case R.id.filter_touzhu:
                gotoTouzhu();
                break;
        }
    }

    /**
     * Opens the betting screen with the latest results, turning commas into spaces, e.g.
     * "03,11,27" becomes "03 11 27". Extras are added only for colours that have produced a
     * result, and this screen finishes afterwards.
     */
    private void gotoTouzhu() {
        Intent intent = new Intent(this, DoubleChromosphereActivity.class);
        // Forwarded unchanged from the intent that opened this screen.
        intent.putExtra("from_touzhu_play", getIntent().getStringExtra("from_touzhu_play"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(mResReds)) {
            intent.putExtra("key_redball", mResReds.replace(',', ' '));
        }
        if (!TextUtils.isEmpty(mResBlues)) {
            intent.putExtra("key_blueball", mResBlues.replace(',', ' '));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Highlights the tapped period view and sets mQi to its index in the array (0, 1 or 2), which
     * getSelectedQici turns into 30, 50 or 100.
     */
    private void setSelectedQi(View v) {
        int oldQi = mQi;
        TextView[] views = new TextView[] { mQi30, mQi50, mQi100 };
        for (int i = 0; i < views.length; i++) {
            if (v == views[i]) {
                mQi = i;
                views[i].setBackgroundResource(R.drawable.menu_selected_new);
                views[i].setTextColor(this.getResources().getColor(R.color.match_hot_red));
            } else {
                views[i].setBackgroundResource(R.drawable.buycenter_card);
                views[i].setTextColor(this.getResources().getColor(R.color.buycenter_gname));
            }
        }
        // Setting each field to its own text fires the watcher again, so values above a smaller
        // new window get clamped, e.g. 80 becomes 30 after switching from 100 to 30.
        if (mQi != oldQi) {
            mCishu.setText(mCishu.getText());
            mMax.setText(mMax.getText());
            mMin.setText(mMin.getText());
            mAvg.setText(mAvg.getText());
        }
    }

    private int getSelectedQici() {
        // Any value other than 0 or 1 maps to 100.
        return mQi == 0 ? 30 : mQi == 1 ? 50 : 100;
    }

    /**
     * Any view other than mJiaoji selects mode "0".
     */
    private void setSelectedUnion(View v) {
        if (v == mJiaoji) {
            mUnion = "1";
            mBingji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_nor, 0, 0, 0);
            mJiaoji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_sel, 0, 0, 0);
        } else {
            mUnion = "0";
            mBingji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_sel, 0, 0, 0);
            mJiaoji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_sel_nor, 0, 0, 0);
        }
    }

    private void showCompareMenu(final View v) {
        // Item views are built on the first tap, when getMenuText can size them from the already
        // laid-out mCishuCom and mCishu.
        if (mMenu == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            mMenuText = new TextView[mCompareMenu.length];
            for (int i = 0; i < mCompareMenu.length; i++) {
                mMenuText[i] = getMenuText(i);
                layout.addView(mMenuText[i]);
            }

            mMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            // The transparent background together with outside-touchable lets a tap outside the
            // popup dismiss it.
            mMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMenu.setOutsideTouchable(true);
        }
        // Highlighting and listeners are redone on every show because the target operator view v
        // changes between taps; the item whose label matches v's current text is painted orange.
        for (int i = 0; i < mCompareMenu.length; i++) {
            if (((TextView) v).getText().equals(mMenuText[i].getText())) {
                mMenuText[i].setBackgroundColor(0xfffd9226);
            } else {
                mMenuText[i].setBackgroundResource(R.drawable.buycenter_card_selector);
            }
            mMenuText[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v2) {
                    ((TextView) v).setText(((TextView) v2).getText());
                    // The chosen label now sits in v, and getComParamTxt later turns it into the
                    // request code.
                    mMenu.dismiss();
                }
            });
        }
        mMenu.showAsDropDown(v);
    }

    private TextView getMenuText(int i) {
        TextView text = new TextView(this);
        text.setTextColor(this.getResources().getColor(R.color.buycenter_gname));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setWidth(mCishuCom.getWidth());
        text.setHeight(mCishu.getHeight());
        text.setBackgroundResource(R.drawable.buycenter_card_selector);
        text.setText(mCompareMenu[i]);
        return text;
    }

    /**
     * Sends the filter request; nothing happens when all four value fields are empty.
     */
    private void filterBall() {

        if (!checkHasInput()) {
            return;
        }

        // A still-running earlier request receives onComplete before the field is pointed at the
        // new one.
        if (mThread != null && mThread.isRunning()) {
            mThread.onComplete();
        }

        // The dialog is created once and reused; a touch outside can close it, but the reply is
        // still handled when it arrives.
        if (mLoading == null) {
            mLoading = Utility.createProgressDialog(this);
            mLoading.setCanceledOnTouchOutside(true);
        }
        mLoading.show();

        // Replies for this request are delivered to mHandler.
        mThread = new GenericPostRunnable(this, mHandler,
                AppConfig.getInstance(this).getFilterCodeUrl(), getFilterParam());
        mThread.register2();
        // Hides the soft keyboard so the result area is visible.
        Utility.hideSoftInput(this, mQi30);
    }

    /**
     * Enables the filter view when at least one value field has text and returns that flag; the
     * watcher calls it after each accepted edit and filterBall uses it as a guard.
     */
    private boolean checkHasInput() {
        boolean hasInput = !TextUtils.isEmpty(mCishu.getText());
        hasInput |= !TextUtils.isEmpty(mAvg.getText());
        hasInput |= !TextUtils.isEmpty(mMax.getText());
        hasInput |= !TextUtils.isEmpty(mMin.getText());
        mFilter.setEnabled(hasInput);
        return hasInput;
    }

    /**
     * Latest red and blue results as comma-separated strings for gotoTouzhu; each changes only
     * when a result of its own colour arrives.
     */
    private String mResReds,mResBlues;
    /**
     * Currently shown tab; the snapshot in mLastParam belongs to the other one.
     */
    private int mBallType = 0;

    /**
     * Each criterion is sent only when its value field is non-empty, as an operator code plus
     * value, while the fixed fields are always added. Example: 50 periods with only mCishu set to
     * 5 under the first label gives hid=lt, tnum=5, type, gid=01, pid=50 and play=mUnion.
     */
    private HashMap<String, String> getFilterParam() {
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(mCishu.getText())) {
            param.put("hid", getComParamTxt(mCishuCom.getText().toString()));
            param.put("tnum", mCishu.getText().toString());
        }
        if (!TextUtils.isEmpty(mAvg.getText())) {
            param.put("bid", getComParamTxt(mAvgCom.getText().toString()));
            param.put("bnum", mAvg.getText().toString());
        }
        if (!TextUtils.isEmpty(mMax.getText())) {
            param.put("zid", getComParamTxt(mMaxCom.getText().toString()));
            param.put("pnum", mMax.getText().toString());
        }
        if (!TextUtils.isEmpty(mMin.getText())) {
            param.put("did", getComParamTxt(mMinCom.getText().toString()));
            param.put("muli", mMin.getText().toString());
        }
        param.put("type", String.valueOf(mBallType));
        param.put("gid", "01");
        param.put("pid", String.valueOf(getSelectedQici()));
        param.put("play", mUnion);
        return param;
    }

    /**
     * Finds the label's position in mCompareMenu and returns the code at that position; an unknown
     * label yields an empty string.
     */
    private String getComParamTxt(String compare) {
        for (int i = 0; i < mCompareMenu.length; i++) {
            if (mCompareMenu[i].equals(compare)) {
                return mCompareParam[i];
            }
        }
        return "";
    }

    private void showFilterResult(int type, String result) {
        // A null or empty result shows the toast only, and balls already on screen stay.
        if (TextUtils.isEmpty(result)) {
            showToast("没有符合条件的值！");
        } else {
            // The result is split on '|'. With one piece it is read as red numbers, otherwise the
            // second piece is read as blue. Java's split drops trailing empty pieces, so "02,09|"
            // gives one piece (red) while "|04,07" gives two (blue).
            String[] balls = result.split("\\|");
            if (balls.length == 1) {
                mReds.removeAllViews();
                mResReds = balls[0];
                String[] reds = balls[0].split(",");
                // Empty tokens, such as the middle of "01,,05", are skipped by addBallView.
                for (String ball : reds) {
                    addBallView(mReds, true, ball);
                }
            } else {
                mBlues.removeAllViews();
                mResBlues = balls[1];
                String[] blues = balls[1].split(",");
                for (String ball : blues) {
                    addBallView(mBlues, false, ball);
                }
            }
        }
    }

    /**
     * Adds one ball sized 29x34 dp with 8 dp left and 5 dp top margins; isRed picks the text
     * colour.
     */
    private void addBallView(AutoLayoutView parent, boolean isRed, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(text);
            textView.setTextColor(isRed ? getResources().getColor(R.color.ball_red) : getResources().getColor(R.color.ball_blue));
            textView.setBackgroundResource(R.drawable.ball_default);
            textView.setPadding(0, 0, 0, Utility.dip2px(this, 5));
            AutoLayoutView.LayoutParams param = new AutoLayoutView.LayoutParams(
                    Utility.dip2px(this, 29), Utility.dip2px(this, 34));
            param.setMargins(Utility.dip2px(this, 8), Utility.dip2px(this, 5), 0, 0);
            parent.addView(textView, param);
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the progress dialog first, including messages this switch
            // ignores.
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }

            switch (msg.what) {
                // request failed
                case 2:
                    // A missing or empty message, or the literal text "null", falls back to the
                    // generic error string; any other message text is shown as is.
                    if (msg.obj == null
                            || TextUtils.isEmpty(msg.obj.toString())
                            || "null".equals(msg.obj.toString())) {
                        showToast(getString(R.string.exception_request_data));
                    } else {
                        showToast(msg.obj.toString());
                    }
                    break;
                // filter result received
                case 176:
                    // obj is cast to String here, so this message must carry a String or null.
                    showFilterResult(msg.arg1, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
