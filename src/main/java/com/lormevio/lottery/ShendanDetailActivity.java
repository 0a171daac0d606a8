/*
 * Shows one shared betting plan, fetched by MatchDetailRequest, and lets the user follow-buy it at
 * a chosen multiple and percentage. loadData starts the request with mHandler, and its messages
 * arrive on the main thread. A MatchFullData message goes through showDetailMsg, which sets the
 * play flags, builds the percentage popup and, when getItem14 is "true", adds a FragmentJcResult
 * that later list messages fill. Editing the multiple recomputes the total and expected amount
 * from mInfo. The buy button packs mInfo, the multiple and mDashangPercent into a ZhiFuData
 * through getZhifuData.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.ZhiFuData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.MatchFullData;
import com.lormevio.lottery.HemaiDetailActivity.HemaiExtraMenu;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.MatchDetailRequest;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 神单跟单
 */
@Deprecated
public class ShendanDetailActivity extends BaseActivity implements View.OnClickListener,
        LormevioOptionMenu.OptionMenuSelectedCallbak {

    private static final String TAG = "ShendanDetailActivity";

    private static final boolean DEBUG = false;
    private String mExtendType;
    private String mHid;
    private String mGid;
    /**
     * The in-flight detail request; loadData checks it so a second request is not started while
     * this one is running.
     */
    private MatchDetailRequest mDetailThread;

    private LormevioOptionMenu mFilterMenu;

    TextView mHuibao;
    TextView mHuibaoDesc;

    TextView mName;
    TextView mUserCount;
    TextView mMoneyTime;
    TextView mDashangJine;
    private View mDashangArrow;

    EditText mBeishu;
    TextView mDashang;
    /**
     * Percentage chosen in the popup, sent by getZhifuData as setmWrate; it stays 0 if
     * initDashangPopup never ran because the range failed to parse.
     */
    private int mDashangPercent;
    TextView mTouzhuMoney;
    private View mDashangParent;
    private View mDetailDivider;
    private View mDetailInVisiable;
    private View mBeishuParent;
    private ImageView mOptionView;

    private String mNickId;
    private String mHideNickId;
    /**
     * The next four flags are set by showDetailMsg and the handler, and are passed on to the
     * result fragment.
     */
    private boolean mIsYczs;
    private boolean mIsJingcai2X1;
    private boolean mIsJjyh;
    private boolean mIsDanguan;

    /**
     * Duration in milliseconds shared by the popup show and hide animations.
     */
    private final int mAnimationDuration = 300;
    private ListView mPwDashangList;
    /**
     * Popup height from the adapter, clamped to the display height; onClick uses it as a negative
     * y offset so the popup opens above its anchor.
     */
    private int mPwHeight;
    private View mPwMask;

    private FragmentJcResult mResultListFragment;
    private TextView mTitleView;
    /**
     * Last detail received by message 61; the multiple watcher and getZhifuData read it, and it is
     * null until that message arrives.
     */
    private MatchFullData mInfo;

    private ProgressDialog mProgressDialog;

    /**
     * Full copy of the list from message 62, kept before any entry is dropped for single plays;
     * gotoScorePage builds its id string from it.
     */
    public ArrayList<DingDanFBDetailInfo> detail = new ArrayList();


    /**
     * Pairing data from message 106, passed whole to LotteryYCZSDetailActivity from the option
     * menu.
     */
    ArrayList<HashMap<String, String>> mYczsDuizhenMsg;

    View mGenmaiView;

    private PopupWindow pwDashang;

    /**
     * Entries backing the option menu; refreshMenu sorts this list in place before showing it.
     */
    private ArrayList<HemaiExtraMenu> menus = new ArrayList(2);
    /**
     * Created on the thread that builds the activity, so request results are handled on the UI
     * thread; every message first dismisses the progress dialog, whatever its type.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            switch (msg.what) {
                case 27:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    showToast("没有获取到网络信息");
                    break;
                case 61:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    mInfo = (MatchFullData) msg.obj;
                    showDetailMsg(mInfo);
                    break;
                case 62:
                    // Message 62 is used only once the fragment exists; detail takes a copy before
                    // arrayList is trimmed.
                    ArrayList arrayList = (ArrayList) msg.obj;
                    if (mResultListFragment != null && arrayList != null) {
                        detail.clear();
                        detail.addAll(arrayList);
                        if (mResultListFragment != null)
                            if (mIsDanguan && arrayList.size() > 1) {
                                arrayList.remove(0);
                                mResultListFragment.updateDanguanList(arrayList);
                            } else
                                mResultListFragment.updateDuizhenList(arrayList,
                                        mIsJingcai2X1, mIsYczs);
                    }
                    break;
                case 79:
                    // Message 79 marks the plan as jjyh and passes its list to updateJJYHList;
                    // message 78 only sets the flag.
                    mIsJjyh = true;
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    arrayList = (ArrayList) msg.obj;
                    if (mResultListFragment != null)
                        mResultListFragment.updateJJYHList(arrayList, false);
                    break;
                case 78:
                    mIsJjyh = true;
                    break;
                case 1:
                case 2:
                    // Messages 1 and 2 toast the object's text, or a generic request-error string
                    // when that text is empty or the literal "null".
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())
                                || "null".equals(msg.obj.toString()))
                            showToast(getString(R.string.exception_request_data));
                        else
                            showToast(msg.obj.toString());
                    }
                    break;
                case 106:
                    // The pairing menu is skipped only when a loaded detail says getItem14 is not
                    // "true"; while mInfo is still null the message is accepted.
                    if (mInfo != null && !"true".equals(mInfo.getItem14()))
                        break;
                    // Removing before adding keeps a single PeiduiXiangqing entry even if message
                    // 106 arrives more than once.
                    menus.remove(HemaiExtraMenu.PeiduiXiangqing);
                    mYczsDuizhenMsg = (ArrayList) msg.obj;
                    menus.add(HemaiExtraMenu.PeiduiXiangqing);
                    refreshMenu(menus);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shendan_detail);

        Intent intent = getIntent();
        // Extras are read before initView and loadData, since the request needs mGid, mHid and
        // mExtendType.
        mHid = intent.getStringExtra("key_detail_hid");
        mGid = intent.getStringExtra("key_detail_gid");
        mNickId = intent.getStringExtra("FLAG_NICK_NAME");
        mHideNickId = intent.getStringExtra("FLAG_HIDE_NICK_NAME");
        mExtendType = intent.getStringExtra("FLAG_HIDE_EXTEND_TYPE");

        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.header).setBackgroundResource(R.color.fb_color_top_bg);
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText("神单详情");
        mTitleView.setOnClickListener(this);

        mHuibaoDesc = (TextView) findViewById(R.id.shendan_huibao_desc);
        mHuibao = (TextView) findViewById(R.id.shendan_huibao);
        mMoneyTime = (TextView) findViewById(R.id.shendan_money_time);
        mName = (TextView) findViewById(R.id.shendan_user);
        mUserCount = (TextView) findViewById(R.id.shendan_user_count);
        mDashangJine = (TextView) findViewById(R.id.shendan_dashang_jine);

        findViewById(R.id.header_zhibo).setOnClickListener(this);
        findViewById(R.id.shendan_dashang_user).setOnClickListener(this);

        mGenmaiView = findViewById(R.id.shendan_touzhu);
        mBeishu = (EditText) findViewById(R.id.shendan_beishu);
        mDashang = (TextView) findViewById(R.id.shendan_dashang);

        mDashangParent = findViewById(R.id.shendan_dashang_parent);
        mDashangParent.setOnClickListener(this);
        mDashangArrow = findViewById(R.id.shendan_dashang_arrow);
        mTouzhuMoney = (TextView) findViewById(R.id.shendan_touzhu_jine);
        findViewById(R.id.shendan_touzhu_genmai).setOnClickListener(this);

        mPwMask = findViewById(R.id.shendan_popup_mask);
        mDetailDivider = findViewById(R.id.shendan_detail_invisiable_line);
        mDetailInVisiable = findViewById(R.id.shendan_detail_invisiable);
        mBeishuParent = findViewById(R.id.shendan_beishu_parent);

        // The hidden name is shown until showDetailMsg decides which name fits the current user.
        mName.setText(mHideNickId);

        // Recomputes the total and expected amount each time the multiple changes; showDetailMsg
        // sets the text to "1" so this runs once the detail is known.
        mBeishu.addTextChangedListener(new TextWatcher() {
            final int maxValue = 99999;
            DecimalFormat formatter = new DecimalFormat("0.00");

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only empty text or exactly "0" is rejected here ("at least 1x"), and the amount
                // text is left as it was.
                if (TextUtils.isEmpty(s) || s.toString().equals("0")) {
                    showToast("最少1倍");
                    return;
                }

                int multi;
                try {
                    // Values over 99999 or text that does not parse as an int, such as a ten-digit
                    // number, are replaced by 99999; that setText runs this watcher again with a
                    // valid value.
                    multi = Integer.valueOf(s.toString());
                    if (multi > maxValue) {
                        mBeishu.setText(maxValue + "");
                        return;
                    }
                } catch (Exception e1) {
                    mBeishu.setText(maxValue + "");
                    return;
                }
                try {
                    // 起投金额
                    int money = Integer.valueOf(mInfo.getItem3());
                    float dashang = Float.valueOf(mInfo.getItem8().replace("%", ""));

                    int totalMoney = money * multi;
                    float yujiDashand = dashang * totalMoney / 100F;

                    String award = formatter.format(yujiDashand);
                    mTouzhuMoney.setText(getAwardText(multi, totalMoney, award));


                } catch (Exception e1) {
                }
            }
        });

        // The menu starts with no entries; refreshMenu fills it and shows or hides the option
        // icon.
        mFilterMenu = new LormevioOptionMenu(this, new String[]{}, this);
        mOptionView = (ImageView) findViewById(R.id.header_option);
        mOptionView.setOnClickListener(this);
    }

    @Override
    public void onOptionMenuSelected(int flag) {
        // flag indexes the menu's current categories, and getMenuByDesc maps that label back to
        // its enum value.
        HemaiExtraMenu menu = HemaiExtraMenu.getMenuByDesc(mFilterMenu.getCategories()[flag]);
        switch (menu) {
            case PeiduiXiangqing:
                // Pairing data arrives only through message 106, so the menu entry can be tapped
                // before it exists.
                if (mYczsDuizhenMsg == null) {
                    showToast("没有获取到配对内容，请刷新重试");
                    return;
                }
                Intent intent = new Intent(this, LotteryYCZSDetailActivity.class);
                intent.putExtra("YCZS_PEIDUI_ALL_MSG", mYczsDuizhenMsg);
                startActivity(intent);
                break;
            case CopyHid:
                AnalyticsHelper.onEvent(this, "11001");
                Utility.copyToClipboard(this, mHid);
                break;
            case ChupiaoMingxi:
                intent = new Intent(this, ChupiaoMingxiActivity.class);
                intent.putExtra("key_detail_gid", mGid);
                intent.putExtra("key_detail_hid", mHid);
                startActivity(intent);
                break;
        }

    }

    private void refreshMenu(ArrayList<HemaiExtraMenu> menu) {
        // Sorting by getIdx gives the menu a fixed order whatever order entries were added in.
        Collections.sort(menu, new Comparator<HemaiExtraMenu>() {
            @Override
            public int compare(HemaiExtraMenu lhs, HemaiExtraMenu rhs) {
                return lhs.getIdx() - rhs.getIdx();
            }
        });
        String[] name = new String[menu.size()];
        for (int i = 0; i < name.length; i++) {
            name[i] = menu.get(i).getDesc();
        }
        mFilterMenu.resetData(name);

        // With no entries the option icon is hidden so an empty menu cannot be opened.
        if (name.length == 0) {
            mOptionView.setVisibility(View.GONE);
        } else {
            mOptionView.setVisibility(View.VISIBLE);
        }
    }

    private void showDetailMsg(MatchFullData data) {
        // Game "70" with getItem13 "7" takes the yczs title, "8" or "14" the 2x1 title, and any
        // other case the play name from LotteryLookup with both flags cleared.
        if (mGid.equals("70") && "7".equals(data.getItem13())) {
            mIsYczs = true;
            mTitleView.setText(R.string.yczs_name);
        } else if (mGid.equals("70") && ("8".equals(data.getItem13()) || "14".equals(data.getItem13()))) {
            mIsJingcai2X1 = true;
            mTitleView.setText(R.string.jc2x1_name);
        } else {
            mIsYczs = false;
            mIsJingcai2X1 = false;
            mTitleView.setText(LotteryLookup.getPlayName(mGid));
        }
        // getItem13 values "11", "12" and "13" mark a single play, which changes how message 62
        // feeds the fragment.
        mIsDanguan = "11".equals(data.getItem13()) || "12".equals(data.getItem13()) || "13".equals(data.getItem13());

        // The multiple input is shown only when getItem5 is "true".
        if ("true".equals(data.getItem5())) {
            mBeishuParent.setVisibility(View.VISIBLE);
        } else {
            mBeishuParent.setVisibility(View.GONE);
        }

        mNickId = data.getItem1();
        mHideNickId = data.getItem2();
        mUserCount.setText("(" + data.getItem6() + ")");

        // 解析打赏的纬度
        try {
            // getItem12 is the lowest percentage and getItem11 the highest; the default is their
            // integer midpoint, e.g. 2 and 9 give 5. If either fails to parse, no popup is built,
            // and tapping the percentage row does nothing.
            int min = Integer.valueOf(data.getItem12());
            int max = Integer.valueOf(data.getItem11());

            int defaultValue = (min + max) / 2;
            initDashangPopup(min, max, defaultValue);
        } catch (Exception e) {
        }
        mName.setText(data.getItem2());

        // When getItem14 is "true" the result fragment is added and given the pass data; otherwise
        // any added fragment is removed and the score header entry is hidden.
        if ("true".equals(data.getItem14())) {
            mDetailDivider.setVisibility(View.GONE);
            mDetailInVisiable.setVisibility(View.GONE);
            initDetailFragment();

            if (mResultListFragment != null)
                mResultListFragment.updateGuoguanMsg(data.getItem10(), data.getItem16(), mIsYczs, mIsJjyh);
        } else {
            mDetailDivider.setVisibility(View.VISIBLE);
            mDetailInVisiable.setVisibility(View.VISIBLE);
            findViewById(R.id.header_zhibo).setVisibility(View.GONE);

            if (mResultListFragment != null && mResultListFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mResultListFragment).commitAllowingStateLoss();
            }
            mResultListFragment = null;
        }

        // getItem15 "1" shows getItem9 as the winning return plus the accumulated amount, with the
        // red span running from the end of the fixed prefix up to, but not over, the final unit
        // character.
        if ("1".equals(data.getItem15())) {
            mHuibao.setText(data.getItem9());
            mHuibaoDesc.setText("中奖回报");

            if (TextUtils.isEmpty(data.getItem7())) {
                mDashangJine.setText("未获得打赏");
            } else {
                String dashang = "累积获得打赏" + data.getItem7() + "元";
                SpannableString spannble = new SpannableString(dashang);
                String color = "累积获得打赏";
                spannble.setSpan(new ForegroundColorSpan(0xffec2424), color.length(), spannble.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDashangJine.setText(spannble);
            }
        } else {
            mHuibaoDesc.setText("预期回报");
            mHuibao.setText(data.getItem8());

            mDashangJine.setText("");
        }

        // 是否跟买
        if ("0".equals(data.getItem15())) {
            mGenmaiView.setVisibility(View.VISIBLE);
        } else {
            mGenmaiView.setVisibility(View.GONE);
        }

        // A missing user name becomes "", so the owner check needs a non-empty mNickId equal to
        // it.
        String userName = AppConfig.getInstance(this).getUserName();
        if (TextUtils.isEmpty(userName))
            userName = "";
        if (!TextUtils.isEmpty(mNickId) && mNickId.equals(userName)) {
            mGenmaiView.setVisibility(View.GONE);
            mName.setText(mNickId);
        } else {
            mName.setText(mHideNickId);
        }

        // 截止日期
        String time = data.getItem4();
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("MM-dd HH:mm");
        try {
            time = destFormat.format(srcFormat.parse(time));
        } catch (Exception e1) {
        }

        mMoneyTime.setText(data.getItem3() + "元起投  " + time + "截止");

        // 倍数
        mBeishu.setText("1");
    }

    /**
     * Skips the fragment transaction while isFinishing or isStop report true, and reuses a
     * fragment that is already added.
     */
    private void initDetailFragment() {
        if (isFinishing() || isStop())
            return;
        if (mResultListFragment != null && mResultListFragment.isAdded())
            return;

        mResultListFragment = new FragmentJcResult();
        // iGid stays 0 when mGid is not a number, which leaves the 85 to 89 range check false.
        int iGid = 0;
        if (!TextUtils.isEmpty(mGid)) {
            try {
                iGid = Integer.valueOf(mGid);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.toString());
            }
        }
        // 这些彩种提供比分赛果入口
        boolean hasDataSource = mGid.equals("90") || mGid.equals("91") || mGid.equals("92")
                || mGid.equals("93") || mGid.equals("72") || mGid.equals("70")
                || (84 < iGid && iGid <= 89);

        if (hasDataSource) {
            findViewById(R.id.header_zhibo).setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = null;

        if (hasDataSource) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AnalyticsHelper.onEvent(ShendanDetailActivity.this, "11003");
                    gotoScorePage();
                }
            };
        }

        // The fragment is added with commitAllowingStateLoss, so a commit after state saving does
        // not throw, and initView then gives it the game, listener and plan id.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_jc_result, mResultListFragment)
                .commitAllowingStateLoss();
        mResultListFragment.initView(mGid, listener, mHid);
    }

    /**
     * Joins the getMid values of detail with commas, adding none after the last id or after an
     * empty one; mids "a", "" and "b" give "a,b". If all are empty, the string is empty and a
     * toast is shown.
     */
    private void gotoScorePage() {
        StringBuilder pids = new StringBuilder();
        if (mIsJjyh) {
        }
        for(int i=0;i<detail.size();i++){
            pids.append(detail.get(i).getMid());
            if(i==detail.size()-1 || TextUtils.isEmpty(detail.get(i).getMid())){

            }else{
                pids.append(",");
            }

        }

        if (detail == null || detail.size() == 0 || TextUtils.isEmpty(pids.toString())) {
            showToast(getString(R.string.score_nomatch_pids));
            return;
        }

        AnalyticsHelper.onEvent(this, "10016");
        Intent intent = new Intent(this, ScoreRecordActivity.class);
        // Started with FLAG_ACTIVITY_NEW_TASK and the record source flag, so the score page lists
        // only these match ids for this game.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SOURCE_FROM_RECORD", true);
        intent.putExtra("SOURCE_FROM_RECORD_PIDS",
                pids.toString());
        intent.putExtra("SOURCE_GID", mGid);
        startActivity(intent);
    }

    /**
     * Builds e.g. "共10倍20元\n预计奖金1.60元" for multiple 10, total 20 and award "1.60", colouring just
     * the award digits between the prefix and the trailing unit.
     */
    private CharSequence getAwardText(int multi, int totalMoney, String award) {
        String appendFirst = "共" + multi + "倍" + totalMoney + "元\n预计奖金";

        String text = appendFirst + award + "元";
        SpannableString string = new SpannableString(text);

        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), appendFirst.length(), (appendFirst + award).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Called each time a detail is shown, so it replaces the previous list, adapter and popup.
     */
    private void initDashangPopup(int min, int max, int def) {

        mPwDashangList = new ListView(this);
        mPwDashangList.setBackgroundResource(R.drawable.buycenter_card);
        final MPopAdapter mPopAdapter = new MPopAdapter(min, max, def);

        mPwHeight = mPopAdapter.getRequestHeight();
        // The adapter's row count times row height is clamped to between 0 and the display height.
        mPwHeight = Math.max(0, Math.min(mPwHeight, getWindowManager().getDefaultDisplay().getHeight()));
        mPwDashangList.setAdapter(mPopAdapter);
        mPwDashangList.setCacheColorHint(0);
        mPwDashangList.setSelector(R.drawable.list_selector);
        mPwDashangList.setDivider(getResources().getDrawable(R.drawable.listview_divider));
        mPwDashangList.setDividerHeight(1);

        // The starting percentage comes from the adapter's clamped default, so the label matches
        // the highlighted row.
        mDashangPercent = mPopAdapter.getSelectedPercent();
        mDashang.setText(mDashangPercent + "%");
        mPwDashangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows run from highest to lowest, so setSelectedPos turns a position back into a
                // percentage.
                mPopAdapter.setSelectedPos(position);
                mPopAdapter.notifyDataSetChanged();
                mDashangPercent = mPopAdapter.getSelectedPercent();
                // Dismissing also fires onDismiss, which plays the hide animation and sets the
                // label again.
                pwDashang.dismiss();
                mDashang.setText(mDashangPercent + "%");
            }
        });
        // A focusable popup with a fixed width from resources and the list's own height.
        pwDashang = new PopupWindow(mPwDashangList, getResources().getDimensionPixelSize(
                R.dimen.shendan_dashang_percent_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 不使用popupwindow默认动画
        pwDashang.setAnimationStyle(0);
        // With outside touch on and a transparent background set, a touch outside the popup
        // dismisses it.
        pwDashang.setOutsideTouchable(true);
        pwDashang.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pwDashang.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the percentage label that onClick replaced with the collapse text on
                // opening.
                showPopupHideAnim();
                mDashangPercent = mPopAdapter.getSelectedPercent();
                mDashang.setText(mDashangPercent + "%");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title acts as the back control and closes this screen.
            case R.id.label_center:
                finish();
                break;
            case R.id.header_zhibo:
                gotoScorePage();
                break;
            case R.id.shendan_dashang_user:
                Intent intent = new Intent(this, HMUsersActivity.class);
                intent.putExtra("FLAG_FROM_GENMAI", true);
                intent.putExtra("key_hid", mHid);
                startActivity(intent);
                break;
            case R.id.shendan_dashang_parent:
                if (pwDashang != null) {
                    // The label shows the collapse text while the popup is open; onDismiss puts
                    // the percentage back.
                    mDashang.setText("收起");
                    // Offsetting by the popup height plus the anchor height moves the drop-down up
                    // so its bottom meets the top of the percentage row.
                    pwDashang.showAsDropDown(mDashangParent, 0, -mPwHeight - mDashangParent.getHeight());
                    showPopupShowAnim();
                }
                break;
            case R.id.shendan_touzhu_genmai:
                // An empty app id is treated as not logged in and opens the login screen instead
                // of payment.
                String ids = AppConfig.getInstance(ShendanDetailActivity.this).getAtlAppId();
                if (TextUtils.isEmpty(ids)) {
                    showToast(getString(R.string.login_first));
                    intent = new Intent(ShendanDetailActivity.this, NewLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StartActvitiyWithAnim(intent);
                } else {
                    if (TextUtils.isEmpty(mGid) || TextUtils.isEmpty(mHid)) {
                        showToast("未取得方案详情,请稍后再试!");
                        return;
                    }

                    intent = new Intent(ShendanDetailActivity.this, DingDanActivity.class);
                    intent.putExtra("key_dingdan_title", "支付");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.lormevio.actin.ZHIFU_TYPE", "com.lormevio.actin.ZHIFU_TYPE_SHENDAN");
                    // getZhifuData reads mInfo and the multiple field at tap time.
                    intent.putExtra("com.lormevio.actin.ZHIFU_TYPE_SHENDAN", getZhifuData());
                    // 从跟单进入支付页面
                    intent.putExtra("key_dingdan_source", 20);
                    intent.putExtra("key_type", mGid);
                    intent.putExtra("key_is_jingcai", true);
                    startActivity(intent);
                }
                break;
            case R.id.header_option:
                AnalyticsHelper.onEvent(this, "10021");
                mFilterMenu.showMenu(v);
                break;
        }
    }

    /**
     * Fades the mask and list in from 0 to 1 while the arrow turns from 0 to 180 degrees, linearly
     * over 300 ms.
     */
    private void showPopupShowAnim() {

        if (mPwDashangList != null) {
            ViewHelper.setAlpha(mPwMask, 0.0f);
            ViewHelper.setAlpha(mPwDashangList, 0.0f);
            mPwMask.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(mPwMask, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(mPwDashangList,
                    "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(mDashangArrow, "rotation", 0.0f, 180.0f));
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(mAnimationDuration).start();
        }
    }

    /**
     * Fades both back out while the arrow turns from 180 to 360 degrees, ending at the same
     * orientation it started in.
     */
    private void showPopupHideAnim() {

        if (mPwDashangList != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(mPwMask, "alpha", 1.0f, 0.0f), ObjectAnimator.ofFloat(mPwDashangList,
                    "alpha", 1.0f, 0.0f), ObjectAnimator.ofFloat(mDashangArrow, "rotation", 180.0f, 360.0f));
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(mAnimationDuration).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed is dismissed here.
        if (pwDashang != null) {
            if (pwDashang.isShowing()) {
                pwDashang.dismiss();
                pwDashang = null;
            }
        }
    }

    private void loadData() {
        // Returns while a request is running; a finished request reporting needsAuth gets
        // onComplete before a new one is made.
        if (mDetailThread != null && mDetailThread.isRunning())
            return;

        if (mDetailThread != null && mDetailThread.needsAuth())
            mDetailThread.onComplete();

        // The progress dialog is built once, can be cancelled by the user, and is dismissed by the
        // handler on any message.
        if (mProgressDialog == null) {
            mProgressDialog = Utility.createProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }

        mProgressDialog.show();

        String url = AppConfig.getInstance(this).getSharedProjUrl();
        // The request gets mHandler, so its results arrive as the messages handled at the top of
        // this class.
        mDetailThread = new MatchDetailRequest(this, mHandler, url, mGid, mHid, mExtendType);
        mDetailThread.register2();
    }

    // 组装跟买的支付数据
    private ZhiFuData getZhifuData() {

        // Play, type and upay are fixed values; setmBnum is written here and then overwritten with
        // the money below.
        ZhiFuData data = new ZhiFuData();
        data.setmGid(mGid);
        data.setmHid(mHid);
        data.setmPlay("1");
        data.setmType("0");
        data.setmUpay("0");
        data.setmBnum("1");
        data.setExtendtype(mInfo.getItem13());
        int beishu = 1;
        String inputedBeishu = mBeishu.getText().toString();

        int money = 0;
        if (TextUtils.isEmpty(inputedBeishu)) {
            inputedBeishu = "1";
        }
        try {
            beishu = Integer.valueOf(inputedBeishu);
            // Multiples below 1 become 1; e.g. input "3" with getItem3 "2" gives money 6, which is
            // sent as money, bnum and tnum.
            if (beishu < 1) {
                beishu = 1;
                inputedBeishu = "1";
            }
            money = beishu * Integer.valueOf(mInfo.getItem3());
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
            showToast("抱歉处理数据出错!");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            showToast("抱歉处理数据出错!");
        }
        data.setmMoney(money + "");
        data.setmBnum(money + "");
        data.setmTnum(money + "");
        // The raw input text is sent as the multiple, or "1" when the field is empty or below 1.
        data.setmMulti(inputedBeishu);
        // Whatever percentage the popup last held, 0 if it was never built.
        data.setmWrate(mDashangPercent + "");

        return data;

    }

    /**
     * Lists whole percentages from mMaxPercent at the top down to mMinPercent and marks the
     * selected one.
     */
    class MPopAdapter extends BaseAdapter {

        int itemHeight;
        private int mMinPercent;
        private int mMaxPercent;
        private int mSelectedPercent;

        public int getSelectedPercent() {
            return mSelectedPercent;
        }

        public void setSelectedPos(int flag) {

            // Position 0 is the highest value; with range 2 to 9, position 0 gives 9 and position
            // 7 gives 2, clamped to the range.
            mSelectedPercent = Math.min(mMaxPercent, Math.max(mMinPercent, mMaxPercent - flag));
        }

        public MPopAdapter() {
            // Defaults to the range 1 to 6 with 5 selected.
            this(1, 6, 5);

        }

        public int getRequestHeight() {
            return getCount() * itemHeight;
        }

        private MPopAdapter(int min, int max, int def) {
            // min is clamped to 1 to 99, max to min to 99, and the default to min to max; e.g. 0,
            // 120, 60 become 1, 99, 60.
            mMinPercent = Math.max(1, Math.min(99, min));
            mMaxPercent = Math.max(mMinPercent, Math.min(99, max));
            mSelectedPercent = Math.min(mMaxPercent, Math.max(mMinPercent, def));

            // Each row is 27 dp high, and getRequestHeight relies on this value.
            itemHeight = Utility.dip2px(ShendanDetailActivity.this, 27.0F);
        }

        @Override
        public int getCount() {
            // Both ends are included, so the range 2 to 9 gives 8 rows.
            return mMaxPercent - mMinPercent + 1;
        }

        @Override
        public Object getItem(int position) {
            return mMinPercent + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view;
            // New rows get fixed height, centring and text size; recycled rows only get their text
            // and colours reset below.
            if (null == convertView) {
                view = new TextView(ShendanDetailActivity.this);
                view.setHeight(itemHeight);
                view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                view = (TextView) convertView;
            }

            int value = mMaxPercent - position;
            view.setText(value + "%");
            // Only the row equal to mSelectedPercent gets the orange background and white text;
            // the others are reset to transparent so recycled rows drop the highlight.
            if (value == mSelectedPercent) {
                view.setBackgroundColor(0xFFFD9226);
                view.setTextColor(0xFFFFFFFF);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(0xFF212121);
            }

            return view;
        }

    }

}
