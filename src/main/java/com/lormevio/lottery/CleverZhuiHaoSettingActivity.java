/*
 * Lets the user set up an automatic follow-up betting plan and hands it back to the caller as a
 * CleverFangAnData. initdata fills the main panel's qishu and beishu inputs, their bounds and the
 * committed plan from the launching intent; text watchers clamp those inputs and enable or disable
 * their plus and minus buttons. A second popup offers three plan modes, "1", "2" and "3". Edits
 * there go into temp fields and userTempChouseFangAn, and only that popup's submit button copies
 * them into the committed fields. The create-plan button checks the committed plan with
 * checkFangAnHeFa and finishes with result 101, while the empty-area and cancel taps finish with
 * 102.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.data.CleverFangAnData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;

public class CleverZhuiHaoSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CleverZhuiHaoSettingActivity";
    private TextView qianqilinglilv_hou_baifeihao;
    private TextView qianqilinglilv_qian_baifeihao;
    private TextView qianqilinglilv_houqiyinglilv;
    private TextView qianqilinglilv_qianyinglilv;
    private TextView qianqilinglilv_qian;
    private TextView quanchengyinglilv_baifenhao;

    /**
     * Registered in init and unregistered in onDestroy; its only job is to show the shared dialog
     * when a SHOWDIALOG_JIEZHI broadcast arrives.
     */
    private ShowDialogBroadcastReceiver myReceiver;
    private static final String SHOWDIALOG_JIEZHI = "com.lormevio.lottery.showdialog.jiezhi";//不要随便改变
    /**
     * Static, so every instance of this activity shares one Dialog. showSingleButtonDialog builds
     * it once, later calls only replace its message, and onDestroy drops the reference.
     */
    private static Dialog jiezhitishi;
    private View chouseView;
    private PopupWindow chousepopup;
    private TextView popupchouseResult;
    private String userChouseFangAn = "1";//1为全程盈利率，2为前期盈利率和0盈利率，3为全程盈利额
    /**
     * userChouseFangAn is the committed mode that is summarised and returned. userTempChouseFangAn
     * follows the mode being edited in the popup and is copied into userChouseFangAn only by the
     * popup's submit button.
     */
    private String userTempChouseFangAn = "1";//1为全程盈利率，2为前期盈利率和0盈利率，3为全程盈利额
    private int qianqishu = 0;// 用户选择的前期数
    private int qianyinglilv = 0;//用户选择的前期盈利率
    private int houyinglilv = 0;//用户选择的后期盈利率
    private int quanchengyinglilv = 0;//用户选择的全程盈利率
    /**
     * The temp values fill the mode popup's inputs. These defaults appear for any mode that was
     * never committed, and the popup watchers overwrite them as the user types.
     */
    private int tempquanchengyinglilv = 50;//用户临时全程盈利率
    private int temphouyinglilv = 20;//用户临时后期盈利率
    private int tempqiangyinglilv = 50;//用户临时前期盈利率
    private int tempqianqishu = 5;// 用户选择的临时前期数
    private int tempquanchengyingli = 50;//用户选择的临时全程盈利额
    /**
     * Submit for modes "1" and "2" resets this to 0. setChouseResultText relies on a positive
     * value here to show an amount instead of a rate.
     */
    private int quanchengyingyi = 0;//用户选择的全程盈利额
    private EditText qishu_et;
    private EditText beishu_et;

    /**
     * These defaults last only until initdata writes the incoming plan into the inputs.
     */
    private int defaultqishu = 10;
    private int defaultbeishu = 1;
    private int userChousebeishu = defaultbeishu;
    private int userChouseqishu = defaultqishu;
    /**
     * initdata replaces these bounds with the MINBEISHU, MAXBEISHU, MINQISHU and MAXQISHU extras,
     * using the same numbers as fallbacks. The beishu and qishu watchers clamp against them.
     */
    private int minbeishu = 1;
    private int maxbeishu = 2000;
    private int maxqishu = 165;
    private int minqishu = 2;
    /**
     * Static and set from intent extras in initdata, so checkFangAnHeFa reads the values from
     * whichever instance ran initdata last.
     */
    private static double minBonus;
    private static double maxBonus;
    private static double danbeiprice;
    ImageView qishujia;
    ImageView qishujian;
    ImageView beishujian;
    ImageView beishujia;
    ImageView qcyll_button;
    ImageView qqyll_button;
    ImageView qcyingli_button;
    TextView quanchengyililv;
    TextView quanchengyili;
    TextView quanchengyili_baifenhao;
    EditText qcyll_lilv_et;
    EditText qqyll_qishu_et;
    EditText qqyll_qianlilv_et;
    EditText qqyll_houlilv_et;
    EditText qcyl_yingli_et;
    /**
     * Toggled by the zhongjiang_stop view, whose selected state mirrors it, and copied into the
     * returned plan.
     */
    private boolean iszhongjiangstop = true;
    /**
     * Intent extra keys that initdata reads for the input bounds.
     */
    public static final String MAXBEISHU = "MAXBEISHU";
    public static final String MAXQISHU = "MAXQISHU";
    public static final String MINBEISHU = "MINBEISHU";
    public static final String MINQISHU = "MINQISHU";
    /**
     * Records which of seven EditTexts last gained focus: 1 is qishu_et, 2 is beishu_et, and 3 to
     * 7 are the mode-popup inputs. dealJianPian uses it to hide the keyboard from that view's
     * window. It stays -1 until the first focus change.
     */
    private int focusPostion = -1;
    private ImageView zhongjiang_stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status and navigation bars are made translucent before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        AnalyticsHelper.onEvent(this, "ZNZH_SZ_TC_FWL");
        // Slide-in animation for opening; the overridden finish applies the matching slide-out.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_clever_zhuihao_setting);

        init();
    }

    /**
     * Order matters here. initSettingPopup binds qishu_et, beishu_et, zhongjiang_stop and
     * popupchouseResult, and initdata writes to all of them, so it must run first. The mode
     * popup's views are only inflated here; showChousePopup fills them later.
     */
    private void init() {

        //注册广播接受者
        myReceiver = new ShowDialogBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHOWDIALOG_JIEZHI);
        // From Android 13 a runtime receiver must say whether other apps may reach it.
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }

        //添加追号设置popup
        initSettingPopup();
        initdata();
        //添加盈利方案popup
        initChousePopup();
    }

    /**
     * Copies the incoming plan and bounds into fields, then shows them. The "message" extra must
     * hold a CleverFangAnData, because it is dereferenced without a null check. quanchengyinglilv
     * is seeded from the last rate, so opening mode "1" shows the saved rate.
     */
    private void initdata() {
        Intent intent = getIntent();
        CleverFangAnData fangan = intent.getParcelableExtra("message");
        // The bounds are read before the inputs are filled below, because setting their text runs
        // the watchers that clamp against these bounds.
        maxbeishu = intent.getIntExtra(MAXBEISHU,2000);
        maxqishu =intent.getIntExtra(MAXQISHU,165);
        minbeishu = intent.getIntExtra(MINBEISHU,1);
        minqishu = intent.getIntExtra(MINQISHU,2);
        minBonus = intent.getDoubleExtra("minBonus",9);
        maxBonus = intent.getDoubleExtra("maxBonus",9);
        danbeiprice = intent.getDoubleExtra("danbeiprice",2);


        // qianqishu is set before qishu_et gets its text, so the qishu watcher can pull it down
        // when the incoming zhuiqi is smaller. For example, zhuiqi 5 with devideQishu 8 leaves
        // qianqishu at 5.
        userChouseqishu = fangan.getZhuiqi();
        userChouseFangAn = fangan.getFangan();
        userTempChouseFangAn = userChouseFangAn;
        userChousebeishu = fangan.getStartBeishu();
        qianyinglilv = fangan.getFirstYinglilv();
        houyinglilv = fangan.getLastYinglilv();
        qianqishu = fangan.getDevideQishu();
        quanchengyinglilv = houyinglilv;
        quanchengyingyi = fangan.getMinjiangjin();
        iszhongjiangstop = fangan.isZhongjiangStop();

        setChouseResultText(userChouseFangAn);

        beishu_et.setText(String.valueOf(userChousebeishu));
        qishu_et.setText(String.valueOf(userChouseqishu));
        // Moves the cursor to the end so that typing appends to the number shown.
        beishu_et.setSelection(beishu_et.length());
        qishu_et.setSelection(qishu_et.length());

        zhongjiang_stop.setSelected(iszhongjiangstop);
    }

    /**
     * Binds the main panel: the qishu and beishu inputs with their minus and plus buttons, plus
     * the cancel, empty-area, plan-summary, create-plan and stop-toggle views, all routed to
     * onClick. Minus starts disabled and plus enabled; the watchers reset both as soon as the
     * input text is set.
     */
    private void initSettingPopup() {

        findViewById(R.id.clever_popup_set_cancle).setOnClickListener(this);
        qishujian = (ImageView) findViewById(R.id.zhuihao_item_dec_qishu);
        qishujia = (ImageView) findViewById(R.id.zhuihao_item_add_qishu);
        qishujian.setOnClickListener(this);
        qishujia.setOnClickListener(this);
        qishujian.setEnabled(false);
        qishujia.setEnabled(true);
        qishu_et = (EditText) findViewById(R.id.zhuihao_item_input_qishu);
        qishu_et.setText(String.valueOf(defaultqishu));
        qishu_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one leading zero once the text is longer than one character, so "07"
                // becomes "7". The setText call re-enters this watcher with the shorter text, so
                // "007" takes two passes. A lone "0" is left for afterTextChanged.
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
                    s = s.toString().subSequence(1, s.toString().length());
                    qishu_et.setText(s);
                    qishu_et.setSelection(qishu_et.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // -1 marks empty or unparsable text. A number too large for an int also throws
                // NumberFormatException and ends up as -1, which disables both buttons.
                int qishuNum = -1;
                try {
                    qishuNum = Integer.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    Logger2.log(TAG, e.toString());
                }
                // Branch order decides the outcome. Unparsable text disables both buttons, "0" is
                // replaced by 2, values up to 2 disable minus, and values at or above maxqishu are
                // clamped. For example, 200 with maxqishu 165 rewrites the text to 165 and
                // disables plus.
                if (qishuNum == -1) {
                    //如果用户输入了非正确的数字，提出增减按钮
                    qishujian.setEnabled(false);
                    qishujia.setEnabled(false);
                } else if ("0".equals(s.toString().trim())) {
                    qishu_et.setText(String.valueOf(2));
                    qishu_et.setSelection(qishu_et.length());
                    qishuNum = minqishu;
                } else if (qishuNum <= 2) {
                    //用户已输入改数，禁止减号使用
                    qishujian.setEnabled(false);
                    qishujia.setEnabled(true);
                } else if (qishuNum >= maxqishu) {
                    if (qishuNum != maxqishu) {
                        qishu_et.setText(String.valueOf(maxqishu));
                        qishu_et.setSelection(qishu_et.length());
                    }
                    qishuNum = maxqishu;
                    //用户已输入改数大于最大投注数，禁止加号使用
                    qishujian.setEnabled(true);
                    qishujia.setEnabled(false);
                } else {
                    qishujian.setEnabled(true);
                    qishujia.setEnabled(true);
                }
                //用户输入当前期数似乎前期追加期数后，减少前期期数
                if (qishuNum != -1 && qishuNum < qianqishu) {
                    qianqishu = qishuNum;
                    setChouseResultText(userChouseFangAn);
                }


            }
        });
        qishu_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // dealJianPian reads this focus position to choose which view's window token hides
                // the keyboard.
                if (hasFocus) {
                    focusPostion = 1;

                }
            }
        });

        beishujian = (ImageView) findViewById(R.id.zhuihao_item_dec_beishu);
        beishujia = (ImageView) findViewById(R.id.zhuihao_item_add_beishu);
        beishujian.setOnClickListener(this);
        beishujia.setOnClickListener(this);
        beishujian.setEnabled(false);
        beishujia.setEnabled(true);
        beishu_et = (EditText) findViewById(R.id.zhuihao_item_input_beishu);
        beishu_et.setText(String.valueOf(defaultbeishu));
        beishu_et.setSelection(beishu_et.length());
        beishu_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
                    s = s.toString().subSequence(1, s.toString().length());
                    beishu_et.setText(s);
                    beishu_et.setSelection(beishu_et.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int qishuNum = -1;
                try {
                    qishuNum = Integer.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    Logger2.log(TAG, e.toString());
                }
                // Unlike the qishu watcher, "0" is tested before the -1 check and replaced by
                // minbeishu. qishuNum is set to minbeishu so the clamping below sees the bound.
                if ("0".equals(s.toString().trim())) {
                    beishu_et.setText(String.valueOf(minbeishu));
                    beishu_et.setSelection(beishu_et.length());
                    qishuNum = minbeishu;
                }
                if (qishuNum == -1) {
                    //如果用户输入了非正确的数字，提出增减按钮
                    beishujian.setEnabled(false);
                    beishujia.setEnabled(false);
                } else {
                    // Values at or below minbeishu are raised to it, so 3 with minbeishu 5 becomes
                    // 5. Values at or above maxbeishu are lowered, so 2500 with maxbeishu 2000
                    // becomes 2000. The rewrite re-enters this watcher, which then takes the equal
                    // case and only sets the buttons.
                    if (qishuNum <= minbeishu) {
                        if (qishuNum != minbeishu) {
                            beishu_et.setText(String.valueOf(minbeishu));
                            beishu_et.setSelection(beishu_et.length());
                        }
                        //用户已输入改数，禁止减号使用
                        beishujian.setEnabled(false);
                        beishujia.setEnabled(true);
                    } else if (qishuNum >= maxbeishu) {
                        if (qishuNum != maxbeishu) {
                            beishu_et.setText(String.valueOf(maxbeishu));
                            beishu_et.setSelection(beishu_et.length());
                        }
                        //用户已输入改数大于最大投注数，禁止加号使用
                        beishujian.setEnabled(true);
                        beishujia.setEnabled(false);
                    } else {
                        beishujia.setEnabled(true);
                        beishujian.setEnabled(true);
                    }
                }


            }
        });
        beishu_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusPostion = 2;
                }
            }
        });
        // Tapping the plan summary opens the mode popup. The empty area around the panel cancels
        // the screen the same way the cancel button does.
        findViewById(R.id.clever_popup_setting_yuqiyingli_result).setOnClickListener(this);
        findViewById(R.id.clever_popup_setting_create_plan).setOnClickListener(this);
        findViewById(R.id.clever_setting_empty_view).setOnClickListener(this);
        popupchouseResult = (TextView) findViewById(R.id.clever_popup_setting_yuqiyingli_result_text);
        zhongjiang_stop = (ImageView) findViewById(R.id.clever_popup_setting_zhongjiang_stop);
        zhongjiang_stop.setOnClickListener(this);


    }


    /**
     * Inflates the mode popup's view without showing it; showChousePopup wraps it in a PopupWindow
     * later. Each of the three modes has a container, a selectable ImageView and one or three
     * inputs. Tapping or focusing any of them makes that mode the pending userTempChouseFangAn.
     */
    private void initChousePopup() {
        chouseView = View.inflate(this, R.layout.clever_popup_chouse_yingli, null);
        //返回
        chouseView.findViewById(R.id.clever_popup_chouse_cancle).setOnClickListener(this);
        qcyll_button = (ImageView) chouseView.findViewById(R.id.clever_pop_button_quanchengyinglilv);
        qqyll_button = (ImageView) chouseView.findViewById(R.id.clever_pop_button_qianqiyinglilv);
        qcyingli_button = (ImageView) chouseView.findViewById(R.id.clever_pop_button_quanchengyingli);
        qcyll_button.setOnClickListener(this);
        qqyll_button.setOnClickListener(this);
        qcyingli_button.setOnClickListener(this);
        quanchengyililv = (TextView) chouseView.findViewById(R.id.clever_popup_quanchengyililv);
        quanchengyinglilv_baifenhao = (TextView) chouseView.findViewById(R.id.clever_popup_quanchengyinglilv_baifenhao);
        qianqilinglilv_qian = (TextView) chouseView.findViewById(R.id.clever_popup_qianqilinglilv_qian);
        qianqilinglilv_qianyinglilv = (TextView) chouseView.findViewById(R.id.clever_popup_qianqilinglilv_qianyinglilv);
        qianqilinglilv_qian_baifeihao = (TextView) chouseView.findViewById(R.id.clever_popup_qianqilinglilv_qian_baifeihao);
        qianqilinglilv_houqiyinglilv = (TextView) chouseView.findViewById(R.id.clever_popup_qianqilinglilv_houqiyinglilv);
        qianqilinglilv_hou_baifeihao = (TextView) chouseView.findViewById(R.id.clever_popup_qianqilinglilv_hou_baifeihao);
        quanchengyili = (TextView) chouseView.findViewById(R.id.clever_popup_quanchengyili);
        quanchengyili_baifenhao = (TextView) chouseView.findViewById(R.id.clever_popup_quanchengyili_baifenhao);
        qcyll_lilv_et = (EditText) chouseView.findViewById(R.id.clever_popup_input_quanchengyinglilv);
        qqyll_qishu_et = (EditText) chouseView.findViewById(R.id.clever_popup_input_qianqiyinglilv_qianqi);
        qqyll_qianlilv_et = (EditText) chouseView.findViewById(R.id.clever_popup_input_qianqiyinglilv_qianyinglilv);
        qqyll_houlilv_et = (EditText) chouseView.findViewById(R.id.clever_popup_input_qianqiyinglilv_houyinglilv);
        qcyl_yingli_et = (EditText) chouseView.findViewById(R.id.clever_popup_input_quanchengyingli);
        View chouseEmpty = chouseView.findViewById(R.id.clever_popup_chouse_empty);
        chouseEmpty.setOnClickListener(this);
        chouseView.findViewById(R.id.clever_popup_quanchengyililv_container).setOnClickListener(this);
        chouseView.findViewById(R.id.clever_popup_qianqilinglilv_container).setOnClickListener(this);
        chouseView.findViewById(R.id.clever_popup_qianqilingli_container).setOnClickListener(this);

        // fieldType tells ValueTextWatcher which temp field to write: 1 is tempquanchengyinglilv,
        // 2 is tempqiangyinglilv, 3 is temphouyinglilv and 4 is tempquanchengyingli.
        qcyll_lilv_et.addTextChangedListener(new ValueTextWatcher(qcyll_lilv_et, 1));
        qqyll_qishu_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. "0" becomes "1". A split longer than userChouseqishu, the
                // total last committed from qishu_et, is cut back to that total with a toast, so
                // total 10 with input 12 shows 10. userChouseqishu is refreshed when the summary
                // is tapped, just before the popup opens.
                if (!TextUtils.isEmpty(s.toString())) {
                    int value = -1;
                    try {
                        value = Integer.valueOf(s.toString().trim());
                    } catch (Exception e) {
                        Logger2.log(TAG, e.toString());
                    }
                    if ("0".equals(s.toString())) {
                        qqyll_qishu_et.setText("1");
                        qqyll_qishu_et.setSelection(qqyll_qishu_et.length());
                    } else if (value > userChouseqishu) {
                        showToast("不能超过选择期追期");
                        qqyll_qishu_et.setText(String.valueOf(userChouseqishu));
                        qqyll_qishu_et.setSelection(qqyll_qishu_et.length());
                    }
                    if (value != -1) tempqianqishu = value;
                }
            }
        });
        qqyll_qianlilv_et.addTextChangedListener(new ValueTextWatcher(qqyll_qianlilv_et, 2));
        qqyll_houlilv_et.addTextChangedListener(new ValueTextWatcher(qqyll_houlilv_et, 3));
        qcyl_yingli_et.addTextChangedListener(new ValueTextWatcher(qcyl_yingli_et, 4));

        // Focusing an input selects its mode and restyles the popup. The second argument to
        // dealChouseTextColor names which input of that mode should hold focus, and focusPostion
        // records the input for dealJianPian.
        qcyll_lilv_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userTempChouseFangAn = "1";
                    dealChouseTextColor("1", "1", false);
                    focusPostion = 3;
                }
            }
        });
        qqyll_qishu_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userTempChouseFangAn = "2";
                    dealChouseTextColor("2", "1", false);
                    focusPostion = 4;
                }

            }
        });
        qqyll_qianlilv_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userTempChouseFangAn = "2";
                    dealChouseTextColor("2", "2", false);
                    focusPostion = 5;

                }

            }
        });
        qqyll_houlilv_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userTempChouseFangAn = "2";
                    dealChouseTextColor("2", "3", false);
                    focusPostion = 6;
                }

            }
        });
        qcyl_yingli_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userTempChouseFangAn = "3";
                    dealChouseTextColor("3", "3", false);
                    focusPostion = 7;

                }

            }
        });



        View submit = chouseView.findViewById(R.id.clever_popup_submit);
        submit.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles clicks for both the main panel and the mode popup. dealJianPian runs before each
     * finish or dismiss so the keyboard does not stay up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //追号设置
            case R.id.clever_setting_empty_view:
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_KBQY_DJL");
                this.setResult(102);
                dealJianPian();
                finish();
                break;
            case R.id.clever_popup_chouse_empty:
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_KBQY_DJL");
                this.setResult(102);
                dealJianPian();
                finish();
                break;
            //选择盈利retun
            case R.id.clever_popup_chouse_cancle:
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_SZYL_QX_AN_DJL");
                dealJianPian();
                chousepopup.dismiss();
                break;

            //选择盈利
            case R.id.clever_popup_quanchengyililv_container:
                userTempChouseFangAn = "1";
                dealChouseTextColor("1", "1", false);
                break;
            case R.id.clever_popup_input_quanchengyinglilv:
                userTempChouseFangAn = "1";
                dealChouseTextColor("1", "1", false);
                break;
            // The mode buttons restyle only when switching to a different mode.
            // dealChouseTextColor itself sets userTempChouseFangAn to the chosen mode.
            case R.id.clever_pop_button_quanchengyinglilv:
                if (!"1".equals(userTempChouseFangAn)) {
                    dealChouseTextColor("1", "1", false);
                }
                break;
            case R.id.clever_popup_qianqilinglilv_container:
                userTempChouseFangAn = "2";
                dealChouseTextColor("2", "1", false);
                break;
            case R.id.clever_popup_input_qianqiyinglilv_qianqi:
                userTempChouseFangAn = "2";
                dealChouseTextColor("2", "1", false);
                break;
            case R.id.clever_popup_input_qianqiyinglilv_qianyinglilv:
                userTempChouseFangAn = "2";
                dealChouseTextColor("2", "2", false);
                break;
            case R.id.clever_popup_input_qianqiyinglilv_houyinglilv:
                userTempChouseFangAn = "2";
                dealChouseTextColor("2", "3", false);
                break;
            case R.id.clever_pop_button_qianqiyinglilv:
                if (!"2".equals(userTempChouseFangAn)) {
                    dealChouseTextColor("2", "1", false);
                }
                break;
            case R.id.clever_popup_qianqilingli_container:
                userTempChouseFangAn = "3";
                dealChouseTextColor("3", "1", false);
                break;
            case R.id.clever_popup_input_quanchengyingli:
                userTempChouseFangAn = "3";
                dealChouseTextColor("3", "1", false);
                break;
            case R.id.clever_pop_button_quanchengyingli:
                if (!"3".equals(userTempChouseFangAn)) {
                    dealChouseTextColor("3", "1", false);
                }
                break;

            // Commits the pending mode. Each mode zeroes the values it does not use, and every
            // mode except "2" sets qianqishu to -1, so setChouseResultText and checkFangAnHeFa can
            // tell the modes apart by their values. An empty input shows a toast and keeps the
            // popup open.
            case R.id.clever_popup_submit:
                dealJianPian();
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_SZYL_QD_AN_DJL");
                if (!TextUtils.isEmpty(userTempChouseFangAn)) {
                    if ("1".equals(userTempChouseFangAn)) {
                        if (!TextUtils.isEmpty(qcyll_lilv_et.getText().toString())) {
                            qianqishu = -1;
                            qianyinglilv = 0;
                            quanchengyingyi = 0;
                            // Mode "1" stores its whole-course rate in houyinglilv, the same field
                            // that mode "2" uses for its later rate.
                            houyinglilv = Integer.valueOf(qcyll_lilv_et.getText().toString().trim());
                            userChouseFangAn = userTempChouseFangAn;
                            setChouseResultText(userChouseFangAn);
                            chousepopup.dismiss();
                        } else {
                            showToast("不能为空哦");
                        }


                    } else if ("2".equals(userTempChouseFangAn)) {
                        // Mode "2" needs all three inputs filled. Its values are read from the
                        // input text, not from the temp fields.
                        if (TextUtils.isEmpty(qqyll_qishu_et.getText().toString()) || TextUtils.isEmpty(qqyll_qianlilv_et.getText().toString()) || TextUtils.isEmpty(qqyll_houlilv_et.getText().toString())) {
                            showToast("不能为空哦");
                        } else {
                            qianqishu = Integer.valueOf(qqyll_qishu_et.getText().toString().trim());
                            qianyinglilv = Integer.valueOf(qqyll_qianlilv_et.getText().toString().trim());
                            houyinglilv = Integer.valueOf(qqyll_houlilv_et.getText().toString().trim());
                            quanchengyingyi = 0;
                            userChouseFangAn = userTempChouseFangAn;
                            setChouseResultText(userChouseFangAn);
                            chousepopup.dismiss();
                        }

                    } else if ("3".equals(userTempChouseFangAn)) {
                        if (!TextUtils.isEmpty(qcyl_yingli_et.getText().toString())) {
                            // Mode "3" clears both rates, so setChouseResultText shows the amount
                            // instead.
                            qianqishu = -1;
                            qianyinglilv = 0;
                            houyinglilv = 0;
                            quanchengyingyi = Integer.valueOf(qcyl_yingli_et.getText().toString().trim());
                            userChouseFangAn = userTempChouseFangAn;
                            setChouseResultText(userChouseFangAn);
                            chousepopup.dismiss();
                        } else {
                            showToast("不能为空哦");
                        }


                    }
                }
                break;
            //取消设置
            case R.id.clever_popup_set_cancle:
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_QX_AN_DJL");
                this.setResult(102);
                dealJianPian();
                finish();
                break;

            // Plus and minus only step the text by one. The watchers then clamp the new text and
            // disable a button once its limit is reached, and a disabled button sends no click.
            case R.id.zhuihao_item_dec_qishu:
                if (!TextUtils.isEmpty(qishu_et.getText().toString().trim())) {
                    Integer qishu = Integer.valueOf(qishu_et.getText().toString().trim());
                    qishu_et.setText(String.valueOf(qishu - 1));
                    qishu_et.setSelection(qishu_et.length());
                }
                break;
            case R.id.zhuihao_item_add_qishu:
                if (!TextUtils.isEmpty(qishu_et.getText().toString().trim())) {
                    Integer qishu = Integer.valueOf(qishu_et.getText().toString().trim());
                    qishu_et.setText(String.valueOf(qishu + 1));
                    qishu_et.setSelection(qishu_et.length());
                }

                break;
            case R.id.zhuihao_item_dec_beishu:
                if (!TextUtils.isEmpty(beishu_et.getText().toString().trim())) {
                    Integer beishu = Integer.valueOf(beishu_et.getText().toString().trim());
                    beishu_et.setText(String.valueOf(beishu - 1));
                    beishu_et.setSelection(beishu_et.length());
                }
                break;
            case R.id.zhuihao_item_add_beishu:
                if (!TextUtils.isEmpty(beishu_et.getText().toString().trim())) {
                    Integer beishu = Integer.valueOf(beishu_et.getText().toString().trim());
                    beishu_et.setText(String.valueOf(beishu + 1));
                    beishu_et.setSelection(beishu_et.length());
                }
                break;
            // Commits the current qishu and beishu text before opening the popup, so the mode "2"
            // split is checked against the latest total. If either input is empty, the previously
            // committed numbers stay.
            case R.id.clever_popup_setting_yuqiyingli_result:
                dealJianPian();
                AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_SZ_YQYL_DJL");
                if (!TextUtils.isEmpty(qishu_et.getText().toString()) && !TextUtils.isEmpty(beishu_et.getText().toString())) {
                    userChouseqishu = Integer.valueOf(qishu_et.getText().toString());
                    userChousebeishu = Integer.valueOf(beishu_et.getText().toString().trim());
                }


                showChousePopup();
                break;
            case R.id.clever_popup_setting_zhongjiang_stop:
                if (iszhongjiangstop) {
                    iszhongjiangstop = false;
                    zhongjiang_stop.setSelected(false);

                } else {
                    iszhongjiangstop = true;
                    zhongjiang_stop.setSelected(true);
                }
                break;
            // Builds a result only when both inputs are filled and at least their minimums.
            // Otherwise the tap only hides the keyboard, and an empty input skips even that.
            case R.id.clever_popup_setting_create_plan:
                if (TextUtils.isEmpty(qishu_et.getText().toString()) || TextUtils.isEmpty(beishu_et.getText().toString())) {
                    Logger2.log(TAG, "没有选择倍数期数！");
                } else {
                    dealJianPian();
                    AnalyticsHelper.onEvent(CleverZhuiHaoSettingActivity.this, "ZNZH_SCZHJH_AN_DJL");
                    if (Integer.valueOf(qishu_et.getText().toString().trim()) >= minqishu && Integer.valueOf(beishu_et.getText().toString().trim()) >= minbeishu) {

                        try {

                            // The three booleans say which committed mode is active: mode "3"
                            // first, then mode "2", then mode "1". On failure, a notice dialog
                            // with the clever_commom_zhihao_buneng_yingli text appears and the
                            // screen stays open.
                            if (checkFangAnHeFa("3".equals(userChouseFangAn), "2".equals(userChouseFangAn), "1".equals(userChouseFangAn), houyinglilv, qianyinglilv, quanchengyingyi)) {

                                // The inputs are read again here, so the returned plan carries
                                // what is on screen even if the summary was never tapped.
                                userChouseqishu = Integer.valueOf(qishu_et.getText().toString());
                                userChousebeishu = Integer.valueOf(beishu_et.getText().toString().trim());
                                userTempChouseFangAn = userChouseFangAn;
                                CleverFangAnData cleverFangAndata = new CleverFangAnData();
                                cleverFangAndata.setZhuiqi(userChouseqishu);
                                cleverFangAndata.setFangan(userChouseFangAn);
                                cleverFangAndata.setStartBeishu(userChousebeishu);
                                cleverFangAndata.setFirstYinglilv(qianyinglilv);
                                cleverFangAndata.setLastYinglilv(houyinglilv);
                                cleverFangAndata.setDevideQishu(qianqishu);
                                cleverFangAndata.setMinjiangjin(quanchengyingyi);
                                cleverFangAndata.setZhongjiangStop(iszhongjiangstop);
                                Intent intent = new Intent();
                                intent.putExtra("result", cleverFangAndata);
                                // Result 101 with the plan under "result" marks success; the
                                // cancel paths use 102 with no data.
                                this.setResult(101, intent);
                                finish();
                            } else {
                                //如果检验出不符合盈利
                                DialogUtils.showDialog(CleverZhuiHaoSettingActivity.this, "温馨提示", getString(R.string.clever_commom_zhihao_buneng_yingli), "确定");
                            }
                        } catch (Exception e) {
                            // Parse failures and any other exception while building the result are
                            // logged, and the screen stays open.
                            e.printStackTrace();
                            Logger2.log(TAG, e.toString());
                        }
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Writes the plan summary into popupchouseResult. Modes "1" and "3" share one format string: a
     * positive quanchengyingyi shows as an amount with 元, otherwise houyinglilv shows as a
     * percentage. So mode "3" with 50 gives "50元" and mode "1" with 30 gives "30%". Mode "2" fills
     * in qianqishu and both rates. The parameter shadows the field of the same name, and empty
     * input leaves the text unchanged.
     */
    public void setChouseResultText(String userChouseFangAn) {
        {
            if (!TextUtils.isEmpty(userChouseFangAn)) {
                if ("1".equals(userChouseFangAn) || "3".equals(userChouseFangAn)) {
                    String lilv;
                    if (quanchengyingyi > 0) {
                        lilv = quanchengyingyi + "元";
                    } else lilv = houyinglilv + "%";
                    popupchouseResult.setText(String.format(getString(R.string.clever_commom_pop_text_yuqilingli_deault), lilv));
                } else if ("2".equals(userChouseFangAn)) popupchouseResult.setText(String.format(getString(R.string.clever_commom_pop_text_yuqilingli_other), qianqishu, qianyinglilv + "%", houyinglilv + "%"));
            }
        }
    }

    /**
     * Restyles the mode popup around one mode. That mode's button is selected and its labels and
     * inputs get the clever_zhuihao_commen_title_text colour; the other modes get the hint colour.
     * It also sets userTempChouseFangAn and refills the mode's inputs from the temp fields. When
     * open is true and choose matches the committed mode, the committed values are first copied
     * into the temps, so the first opening shows the saved plan.
     */
    private void dealChouseTextColor(String choose, String focus, boolean open) {
        if (!TextUtils.isEmpty(choose)) {
            int defaultColor = getResources().getColor(R.color.clever_zhuihao_commen_title_text);
            int selectColor = getResources().getColor(R.color.clever_zhuihao_commen_text_hint);
            switch (choose) {
                case "1":
                    qcyll_button.setSelected(true);
                    qqyll_button.setSelected(false);
                    qcyingli_button.setSelected(false);
                    quanchengyililv.setTextColor(defaultColor);
                    quanchengyinglilv_baifenhao.setTextColor(defaultColor);
                    qianqilinglilv_qian.setTextColor(selectColor);
                    qianqilinglilv_qianyinglilv.setTextColor(selectColor);
                    qianqilinglilv_qian_baifeihao.setTextColor(selectColor);
                    qianqilinglilv_houqiyinglilv.setTextColor(selectColor);
                    qianqilinglilv_hou_baifeihao.setTextColor(selectColor);
                    quanchengyili.setTextColor(selectColor);
                    quanchengyili_baifenhao.setTextColor(selectColor);
                    userTempChouseFangAn = "1";
                    if ("1".equals(userChouseFangAn) && open)
                        tempquanchengyinglilv = quanchengyinglilv;
                    qcyll_lilv_et.setTextColor(defaultColor);
                    // setText runs ValueTextWatcher, which writes the same value back into the
                    // temp field.
                    qcyll_lilv_et.setText(String.valueOf(tempquanchengyinglilv));
                    // requestFocus can fire this input's focus listener, which calls back into
                    // this method with open false and the same mode.
                    if ("1".equals(focus)) qcyll_lilv_et.requestFocus();
                    qcyll_lilv_et.setSelection(qcyll_lilv_et.length());
                    qqyll_qishu_et.setTextColor(selectColor);
                    qqyll_qianlilv_et.setTextColor(selectColor);
                    qqyll_houlilv_et.setTextColor(selectColor);
                    qcyl_yingli_et.setTextColor(selectColor);
                    break;
                case "2":
                    qcyll_button.setSelected(false);
                    qqyll_button.setSelected(true);
                    qcyingli_button.setSelected(false);
                    quanchengyililv.setTextColor(selectColor);
                    quanchengyinglilv_baifenhao.setTextColor(selectColor);
                    qianqilinglilv_qian.setTextColor(defaultColor);
                    qianqilinglilv_qianyinglilv.setTextColor(defaultColor);
                    qianqilinglilv_qian_baifeihao.setTextColor(defaultColor);
                    qianqilinglilv_houqiyinglilv.setTextColor(defaultColor);
                    qianqilinglilv_hou_baifeihao.setTextColor(defaultColor);
                    quanchengyili.setTextColor(selectColor);
                    quanchengyili_baifenhao.setTextColor(selectColor);

                    qcyll_lilv_et.setTextColor(selectColor);
                    qqyll_qishu_et.setTextColor(defaultColor);
                    qqyll_qianlilv_et.setTextColor(defaultColor);
                    qqyll_houlilv_et.setTextColor(defaultColor);
                    qcyl_yingli_et.setTextColor(selectColor);

                    if ("2".equals(userChouseFangAn) && open) {
                        tempqianqishu = qianqishu;
                        tempqiangyinglilv = qianyinglilv;
                        temphouyinglilv = houyinglilv;
                    }
                    userTempChouseFangAn = "2";
                    // The text is set before focus is requested, so the cursor placement below
                    // lands at the end of the new text.
                    qqyll_qishu_et.setText(String.valueOf(tempqianqishu));
                    qqyll_qianlilv_et.setText(String.valueOf(tempqiangyinglilv));
                    qqyll_houlilv_et.setText(String.valueOf(temphouyinglilv));
                    if ("1".equals(focus)) {
                        qqyll_qishu_et.requestFocus();
                        qqyll_qishu_et.setSelection(qqyll_qishu_et.length());
                    }
                    else if ("2".equals(focus)){
                        qqyll_qianlilv_et.requestFocus();
                        qqyll_qianlilv_et.setSelection(qqyll_qianlilv_et.length());
                    }
                    else  if("3".equals(focus)){
                        qqyll_houlilv_et.requestFocus();
                        qqyll_houlilv_et.setSelection(qqyll_houlilv_et.length());
                    }
                    break;
                case "3":
                    qcyll_button.setSelected(false);
                    qqyll_button.setSelected(false);
                    qcyingli_button.setSelected(true);
                    quanchengyililv.setTextColor(selectColor);
                    quanchengyinglilv_baifenhao.setTextColor(selectColor);
                    qianqilinglilv_qian.setTextColor(selectColor);
                    qianqilinglilv_qianyinglilv.setTextColor(selectColor);
                    qianqilinglilv_qian_baifeihao.setTextColor(selectColor);
                    qianqilinglilv_houqiyinglilv.setTextColor(selectColor);
                    qianqilinglilv_hou_baifeihao.setTextColor(selectColor);
                    quanchengyili.setTextColor(defaultColor);
                    quanchengyili_baifenhao.setTextColor(defaultColor);
                    qcyll_lilv_et.setTextColor(selectColor);
                    qqyll_qishu_et.setTextColor(selectColor);
                    qqyll_qianlilv_et.setTextColor(selectColor);
                    qqyll_houlilv_et.setTextColor(selectColor);
                    qcyl_yingli_et.setTextColor(defaultColor);
                    userTempChouseFangAn = "3";
                    // Mode "3" has a single input, which takes focus only when focus is "1". Its
                    // own focus listener passes "3" and so does not request focus again.
                    if ("3".equals(userChouseFangAn) && open) tempquanchengyingli = quanchengyingyi;
                    qcyl_yingli_et.setText(String.valueOf(tempquanchengyingli));
                    if ("1".equals(focus)) {
                        qcyl_yingli_et.requestFocus();
                        qcyl_yingli_et.setSelection(qcyl_yingli_et.length());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shared watcher for the four single-number popup inputs. It strips a leading zero, turns "0"
     * into "1", and saves any positive number into the temp field chosen by fieldType. Empty,
     * negative or unparsable text leaves the temp field unchanged.
     */
    class ValueTextWatcher implements TextWatcher {
        public EditText editText;
        public int fieldType;

        public ValueTextWatcher(EditText editText, int fieldType) {
            this.editText = editText;
            this.fieldType = fieldType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
                s = s.toString().subSequence(1, s.toString().length());
                editText.setText(s);
                editText.setSelection(editText.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int value = -1;
            try {
                value = Integer.valueOf(s.toString().trim());
            } catch (NumberFormatException e) {
                Logger2.log(TAG, e.toString());
            }
            // The "0" rewrite re-enters this watcher with "1", which then takes the positive
            // branch and stores 1.
            if ("0".equals(s.toString().trim())) {
                editText.setText(String.valueOf(1));
                editText.setSelection(editText.length());
            } else if (value > 0) {
                if (fieldType == 1)
                    tempquanchengyinglilv = value;
                else if (fieldType == 2)
                    tempqiangyinglilv = value;
                else if (fieldType == 3)
                    temphouyinglilv = value;
                else if (fieldType == 4)
                    tempquanchengyingli = value;
            }
        }
    }


    /**
     * Shows the shared static dialog. Only the first call builds it, using that call's context,
     * title and button text, and wires the button to dismiss it. Later calls keep those settings
     * and replace only the message. onDestroy clears the reference, so the next instance builds a
     * fresh dialog.
     */
    public void showSingleButtonDialog(Context context, CharSequence dialogTitle, CharSequence message, CharSequence confirmBtnText) {
        if (null == jiezhitishi) {
            jiezhitishi = new Dialog(context, R.style.dialog);
            jiezhitishi.setContentView(R.layout.layout_dialog_single_button);
            if (!TextUtils.isEmpty(dialogTitle)) {
                TextView title = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_title);
                title.setVisibility(View.VISIBLE);
                title.setText(dialogTitle);
            }
            TextView content = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_message);
            content.setText(message);

            TextView button = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_confirm);
            if (TextUtils.isEmpty(confirmBtnText)) {
                button.setText("确定");

            } else {
                button.setText(confirmBtnText);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jiezhitishi.dismiss();
                }
            });
            jiezhitishi.show();
        }
        // 不为空则只设置content
        else {
            TextView content = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_message);
            content.setText(message);
            jiezhitishi.show();
        }
    }


    /**
     * Toggles the mode popup. The first call wraps chouseView in a focusable, full-width
     * PopupWindow at the bottom of the decor view and restyles with open true, loading the saved
     * values into the temps. Later calls either dismiss the popup while it is showing or restyle
     * the pending mode without reloading, so unsaved edits survive closing it.
     */
    public void showChousePopup() {

        if (chousepopup == null) {
            chousepopup = new PopupWindow(chouseView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            chousepopup.setFocusable(true);
            chousepopup.setBackgroundDrawable(new BitmapDrawable());
            // ADJUST_RESIZE, set just after this, is the mode in effect when the popup is shown,
            // so the keyboard resizes the popup.
            chousepopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            chousepopup.setAnimationStyle(R.style.RightInStyle);
            dealChouseTextColor(userTempChouseFangAn, "1", true);
            chousepopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            chousepopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (chousepopup.isShowing()) chousepopup.dismiss();
        else {
            dealChouseTextColor(userTempChouseFangAn, "1", false);
            chousepopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Decides whether the committed plan can reach its target with the bonus range from the
     * intent. For the rate modes the target is houqiyinglilv, or qianqiyinglilv in mode "2". The
     * rate one unit bet earns is (bonus - danbeiprice) * 100 / danbeiprice. Only the maxBonus
     * comparison can return false; the minBonus one only logs.
     */
    public boolean checkFangAnHeFa(boolean isQuanchengYingli, boolean hasQianqi, boolean isQuanchengYingIInlv, int houqiyinglilv, int qianqiyinglilv, int quanchenyingli) {
        if (!isQuanchengYingli) {
            int lilvtemp = houqiyinglilv;
            if (hasQianqi && !isQuanchengYingIInlv) {
                //如果是前期选择盈利率
                lilvtemp = qianqiyinglilv;
            }
            //判断最高盈利和最低盈利是否符合设置的要求
            double minbonusk = minBonus;
            // With the defaults minBonus 9 and danbeiprice 2, this gives (9 - 2) * 100 / 2 = 350,
            // so a target of 50 passes and one of 400 fails at the maxBonus check when maxBonus is
            // also 9.
            double minFalyilv = (minbonusk - danbeiprice) * 100 / danbeiprice;
            if (minFalyilv < lilvtemp) {
                Logger2.log(TAG, "最低盈利率不满足");
            }
            double maxbonusk = maxBonus;
            double maxFalyilv = (maxbonusk - danbeiprice) * 100 / danbeiprice;
            if (maxFalyilv < lilvtemp) {
                Logger2.log(TAG,"最高盈利率不满足，最大盈利为"+(maxbonusk - danbeiprice) * 100 / danbeiprice);
                return false;
            }
        } else {
            //如果是全程盈利，判断是否满足倍数限制与顶级
            double temp = quanchenyingli / (maxBonus - danbeiprice);
            if (temp > maxbeishu || temp * danbeiprice > 200000.0) {

                return false;
            } else {
                return true;
            }

        }
        return true;

    }

    /**
     * Every finish path, whether result or cancel, gets the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Hides the keyboard using the window token of the input that focusPostion names, falling back
     * to qishu_et. The mode-popup inputs sit in the PopupWindow's window, not the activity's, so
     * the token must come from the matching view. Exceptions are printed and swallowed.
     */
    private void dealJianPian() {
        //隐藏键盘
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            EditText editText = null;
            switch (focusPostion) {
                case 1:
                    editText = qishu_et;
                    break;
                case 2:
                    editText = beishu_et;
                    break;
                case 3:
                    editText = qcyll_lilv_et;
                    break;
                case 4:
                    editText = qqyll_qishu_et;
                    break;
                case 5:
                    editText = qqyll_qianlilv_et;
                    break;
                case 6:
                    editText = qqyll_houlilv_et;
                    break;
                case 7:
                    editText = qcyl_yingli_et;
                    break;
                default:
                    editText = qishu_et;
                    break;
            }
            // isActive() skips the call when no view is currently served by the input method.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the popup and the shared dialog before dropping the dialog reference, then
     * unregisters the receiver. The try block keeps a failure here from escaping onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != chousepopup && chousepopup.isShowing()) {
                chousepopup.dismiss();
            }
            if (null != jiezhitishi && jiezhitishi.isShowing()) {
                jiezhitishi.dismiss();
            }
            // the dialog is bound to this activity's window, so it must not outlive it
            jiezhitishi = null;
            if (null != myReceiver) unregisterReceiver(myReceiver);
        } catch (Exception e) {
            Logger2.log(TAG, "cleverZhuiHaoSettingActivity onDestroy：" + e.toString());
        }
    }

    /**
     * Shows the shared dialog for SHOWDIALOG_JIEZHI broadcasts. The message comes from the extra
     * whose key is the literal text "SHOWDIALOG_JIEZHI", not from the action string held in the
     * constant.
     */
    class ShowDialogBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(SHOWDIALOG_JIEZHI)) {
                String content = intent.getStringExtra("SHOWDIALOG_JIEZHI");
                showSingleButtonDialog(CleverZhuiHaoSettingActivity.this, "温馨提示", content, null);
            }
        }

    }


}
