/*
 * Shows the withdrawal form: the bound bank card, the withdrawable balance and fields for the real
 * name and amount, then drives the withdrawal over the network. On start, loadData requests the
 * binding info, and its reply (message 29) triggers the balance request (message 49), so the two
 * loads always run in that order. Pressing confirm validates the inputs and runs a precheck whose
 * CallResult (message 141) either withdraws at once, asks for confirmation in a bottom dialog, or
 * shows a notice. Every network reply comes back through mHandler on the main thread, and the
 * final withdrawal reply (message 176) opens the progress screen and closes this one.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.TikuanJingduData;
import com.lormevio.data.MessageBundle;
import com.lormevio.data.CallResult;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.WithdrawableBalanceRequest;
import com.lormevio.net.WithdrawRequest;
import com.lormevio.net.WithdrawRunnable;
import com.lormevio.net.ExecutorManager;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;

import java.util.HashMap;

public class TikuanActivity extends BaseActivity implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "TikuanActivity";

    /**
     * Used only to pick which hint the amount field gets once the balance arrives; the submitted
     * amount is never compared against it here.
     */
    private static final int MIN_TIKUAN_MONEY = 10;  //最小提款金额

    public static final String YUE = "YUE";

    /**
     * Parallel to OPENACCOUNTBANK: both arrays hold 48 entries, and the code at index i pairs with
     * the bank name at the same index, so an entry added to one needs a matching entry at the same
     * position in the other.
     */
    private static final String BANKCODE[] = new String[] {
            "1", "2", "13", "3", "4", "6", "8", "9", "10", "11", "12", "25", "1000", "1001", "4000", "15", "16", "17",
            "18", "19", "23", "4001", "2000", "22", "24", "1002", "1003", "3000","5000","5001","5002","5003","5004",
            "6000","6001","7000","7001","7002","7003","8000","8001","9000","10000","11000","12000","13000","14000","15000"
    };

    private static final String OPENACCOUNTBANK[] = new String[]{
            "招商银行", "工商银行", "农业银行", "建设银行", "中国银行", "交通银行", "中信银行", "兴业银行",
            "光大银行", "华夏银行", "中国民生银行", "中国储蓄银行", "广东发展银行", "深圳发展银行", "上海浦东发展银行",
            "农村信用合作社", "农村商业银行", "农村合作银行", "城市商业银行", "城市信用合作社", "平安银行", "上海银行", "北京银行",
            "恒丰银行", "渤海银行", "广州银行", "珠海南通银行", "天津银行", "浙商银行","浙江商业银行","宁波国际银行","宁波银行","温州银行","南京银行",
             "常熟农村商业银行","福建亚洲银行","福建兴业银行","徽商银行","厦门国际银行","青岛市商业银行","济南市商业银行","重庆银行","成都市商业银行",
            "哈尔滨银行","包头市商业银行","南昌市商业银行","贵阳商业银行","兰州市商业银行"
    };
    private TextView mTikuanBank;
    TextView mTikuanBankLogo;
    private TextView mTikuanWeihao;
    private EditText mTikuanName;
    private EditText mTikuanMoney;
    private ImageView nameClear;//姓名清除按钮
    private ImageView moneyClear;//提款金额清除按钮
    private Button mBtnConfirm;
    private TextView mTvTkDesc;

    /**
     * Set from the message 29 reply and read back by updateBindingInfo.
     */
    private BindingInfo mBindingInfo;
    /**
     * Parsed from the message 49 reply, clamped to at least 0, and set to 0 if parsing fails.
     */
    private float mYue;  //可提余额
    private BindingInfoRequest mBindingInfoThread;
    private WithdrawableBalanceRequest mCanTiThread;
    private WithdrawRequest mTikuanThread;

    TextView tvLabelBadge;
    private TextView tikuanmingxiT;
    /**
     * Optional text passed in by the starting screen under the "tkMoneyDesc" extra; if it is
     * empty, the layout's own text stays.
     */
    private String mTkMoneyDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the enter and exit animations before the layout is set, so the screen slides
        // up from the bottom and back down when it closes.
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);

        setContentView(R.layout.activity_tikuan);
        // Must be read before init(), which copies it into the description view.
        mTkMoneyDesc=getIntent().getStringExtra("tkMoneyDesc");
        init();
        loadData();
    }

    private void init(){
        findViewById(R.id.confirm).setOnClickListener(this);
        TextView center = (TextView) findViewById(R.id.label_center);
        center.setText("提款");
        center.setOnClickListener(this);
        tvLabelBadge = (TextView) findViewById(R.id.label_badge);
        tikuanmingxiT = (TextView) findViewById(R.id.label_right);
        tikuanmingxiT.setText("提款明细");
        tikuanmingxiT.setVisibility(View.VISIBLE);
        tikuanmingxiT.setOnClickListener(this);
        mTikuanBank = (TextView) findViewById(R.id.tikuan_bank);
        mTikuanBankLogo= (TextView) findViewById(R.id.tikuan_bank_logo);
        mTikuanWeihao = (TextView) findViewById(R.id.tikuan_weihao);
        mTikuanName = (EditText) findViewById(R.id.tikuan_name);
        mTikuanMoney = (EditText) findViewById(R.id.tikuan_money);
        nameClear = (ImageView) findViewById(R.id.name_clear);
        nameClear.setOnClickListener(this);
        moneyClear = (ImageView) findViewById(R.id.money_clear);
        moneyClear.setOnClickListener(this);
        findViewById(R.id.reach_money_chart).setOnClickListener(this);
        findViewById(R.id.tv_chart_kefu).setOnClickListener(this);
        mBtnConfirm  = (Button) findViewById(R.id.confirm);

        mTikuanName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String name = arg0.toString().trim();
                String money = mTikuanMoney.getText().toString();
                if (name.length() > 0) {
                    nameClear.setVisibility(View.VISIBLE);

                } else {
                    nameClear.setVisibility(View.GONE);

                }
                // The name is trimmed here, but the money text is checked as typed; the money
                // watcher below does the reverse.
                if(TextUtils.isEmpty(money)||name.length()<=0){
                    mBtnConfirm.setBackgroundResource(R.drawable.login_submit_disable);
                }else{
                    mBtnConfirm.setBackgroundResource(R.drawable.btn_login_selector);
                }
            }
        });

        mTikuanMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String money = arg0.toString().trim();
                String name = mTikuanName.getText().toString();
                if (money.length() > 0) {
                    moneyClear.setVisibility(View.VISIBLE);
                } else {
                    moneyClear.setVisibility(View.GONE);
                }
                // Mirrors the name watcher, so the button looks enabled only when both fields hold
                // text.
                if(money.length()<=0||TextUtils.isEmpty(name)){
                    mBtnConfirm.setBackgroundResource(R.drawable.login_submit_disable);
                }else{
                    mBtnConfirm.setBackgroundResource(R.drawable.btn_login_selector);
                }
            }
        });

        mTvTkDesc= (TextView) findViewById(R.id.tikuan_desc);
        if(!TextUtils.isEmpty(mTkMoneyDesc)){
            mTvTkDesc.setText(mTkMoneyDesc);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.confirm:
                // A blank name or blank amount makes confirm do nothing at all, with no toast;
                // only a non-Chinese name gets a message.
                String name = mTikuanName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    //验证提款姓名是否中文
                    if (!Utility.isChinese(name)) {
                        showToast("姓名只能是中文");
                        return;
                    }
                    String money = mTikuanMoney.getText().toString().trim();
                    // The keyboard is hidden before the precheck starts, so the loading progress
                    // is not covered by it.
                    if(!TextUtils.isEmpty(money)){
                        Utility.hideSoftInput(this,mTikuanMoney);
                        withdrawPrecheck();
                    }
                }
                break;
            case R.id.tv_chart_kefu:
                Utility.openKefu(this);
                break;
            case R.id.label_right://提款明细
                Intent acDetailIntent = new Intent(TikuanActivity.this, AccountDetailActivity.class);
                // The target screen's flag, sort and position are set through static setters
                // before startActivity, not through the intent; only the default type travels as
                // an extra.
                AccountDetailActivity.setmFlag(15);
                AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.tikuanxq);
                AccountDetailActivity.setmPos(2);
                acDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                acDetailIntent.putExtra("default_type","提款");
                startActivity(acDetailIntent);
                break;
            case R.id.name_clear:
                mTikuanName.setText("");
                break;
            case R.id.money_clear:
                mTikuanMoney.setText("");
                break;
            case R.id.reach_money_chart:
                Intent webIntent=new Intent(this, WebActivity.class);
                webIntent.putExtra("WEBPAGE_TITLE", "提款规则");
                webIntent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.tkRuleUrl);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(webIntent);
                break;
            default:
                break;

        }
    }

    /**
     * Each request class gets this handler and posts its result here with a numeric what and a
     * payload in obj; the type of obj differs per case.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Hides the loading progress before any case runs, so a reply of any kind, even an
            // unknown what, clears it.
            hideLoadingProgress();
            switch (msg.what) {
                case 1:
                case 2:
                    // A null obj shows nothing, while an empty text or the literal text "null"
                    // falls back to the generic request error string.
                    if(msg.obj!=null){
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                case 10000://token过期
                    // Clears the stored login value through AppConfig first, then shows the server
                    // text or the fallback login-again string.
                    AppConfig.getInstance(TikuanActivity.this).clearAtl();
                    if(msg.obj!=null){
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.login_again));
                        }
                    }
                    break;
                case 29:
                    // Stores the binding info and only then starts the balance request, which
                    // chains the two loads.
                    mBindingInfo = (BindingInfo) msg.obj;
                    updateBindingInfo(mBindingInfo);
                    getCantiMoney();
                    break;
                case 49:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        try {
                            // Example: "5.5" gives mYue 5.5, below 10, so the hint reads
                            // "最少提款10元，可提款金额为5.5元"; "-3" is clamped to 0 and gives "…0.0元"; a
                            // non-numeric text lands in the catch, resets mYue to 0 and shows the
                            // error toast.
                            mYue = Float.parseFloat(msg.obj.toString());
                            if (mYue < 0) {
                                mYue = 0;
                            }
                            if (mYue < MIN_TIKUAN_MONEY) {
                                mTikuanMoney.setHint("最少提款10元，可提款金额为" + mYue + "元");
                            } else {
                                mTikuanMoney.setHint(String.format(getString(R.string.tikuan_money_total),mYue));
                            }
                        } catch (Exception e) {
                            mYue = 0;
                            showToast("抱歉，获取可提余额错误");
                        }
                    } else {
                        showToast("抱歉，获取可提余额错误");
                    }
                    break;
                case 141:
                    hideLoadingProgress();
                    if (msg.obj != null && msg.obj instanceof CallResult) {
                        CallResult result = (CallResult) msg.obj;
                        if (result.code == 0) {
                            // With code 0, resultType 0 withdraws without asking, 101 with data
                            // opens the confirmation dialog, 110 shows a plain notice dialog, and
                            // any other type only shows a toast.
                            if(result.resultType==0) {
                                tikuan();
                            }else if(result.resultType==101&&result.data!=null){
                                // The dialog is shown only while the window is attached, so a
                                // reply that arrives after the screen has left is dropped.
                                if(isWindowAttached()){
                                    MessageBundle messageBundle= (MessageBundle) result.data;
                                    showConfirmDialog(messageBundle);
                                }
                            }
                            else if(result.resultType==110){
                                Utility.showDialog(TikuanActivity.this, "提示", result.message, "确定");
                            }
                            else{
                                showToast(""+result.message);
                            }
                        } else {
                            showToast(result.message);
                        }
                    }
                    break;
                case 46://提款预校验失败
                    if(msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())){
                        showToast(String.valueOf(msg.obj));
                    }
                    break;
                case 176:
                    UserCenterFragment.needRefresh=true;
                    // needRefresh is set before the progress screen opens, and finish() then
                    // removes this form, so Back does not return to a form already submitted.
                    TikuanJingduData data= (TikuanJingduData) msg.obj;
                    startActivity(TikuanJingduActivity.getStartIntent(TikuanActivity.this,data,true));
                    finish();
                    break;
            }
        }
    };

    /**
     * Guarded on info, but the bank fields are read from mBindingInfo, which case 29 sets to the
     * same object just before this call.
     */
    private void updateBindingInfo(BindingInfo info) {
        if(info!=null){
            if (!TextUtils.isEmpty(mBindingInfo.getBcode())) {
                String code = mBindingInfo.getCard();
                int index = getBankName(mBindingInfo.getBcode().trim());
                // An unknown bank code gives index 0 from getBankName, so the first bank name is
                // shown instead of failing.
                String getBankName = OPENACCOUNTBANK[index];
                String getWeihao = null;
                // Only cards longer than 4 characters get a tail, e.g. "123456789" gives "尾号6789";
                // shorter or empty cards leave the tail text null.
                if (!TextUtils.isEmpty(code) && code.length() > 4)
                    getWeihao = "尾号" + code.substring(code.length() - 4, code.length());
                if(!TextUtils.isEmpty(getBankName)){
                    // The logo is the first character of the bank name, e.g. "招商银行" gives "招".
                    mTikuanBankLogo.setText(""+getBankName.charAt(0));
                }else{
                    mTikuanBankLogo.setText("  ");
                }

                mTikuanBank.setText(getBankName);
                mTikuanWeihao.setText(getWeihao);
            }
            // The count badge is shown for any non-empty value except "0"; otherwise it is hidden.
            String extraInfo=info.getTakingMoneyNums();
            if(!TextUtils.isEmpty(extraInfo)&&!"0".equals(extraInfo)){
                tvLabelBadge.setVisibility(View.VISIBLE);
                tvLabelBadge.setText(extraInfo);
            }else{
                tvLabelBadge.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fills the dialog's withdraw, fee and left views from the bundle's content, url and title
     * fields, each followed by 元; close only dismisses, while confirm dismisses and then
     * withdraws.
     */
    private void showConfirmDialog(MessageBundle bundle){
        final Dialog dialog=new Dialog(this,R.style.bottomDialog);
        // Gravity and the full-width layout are applied to the dialog's window, which makes it
        // span the screen width along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        View contentView= LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_precheck,null);
        dialog.setContentView(contentView);
        Window dialogWindow=dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvWithdraw=(TextView) contentView.findViewById(R.id.withdraw);
        tvWithdraw.setText(bundle.content+"元");
        TextView tvFee=(TextView) contentView.findViewById(R.id.fee);
        tvFee.setText(bundle.url+"元");
        TextView tvLeft=(TextView) contentView.findViewById(R.id.left);
        tvLeft.setText(bundle.title+"元");
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tikuan();
            }
        });
        dialog.show();
    }
    /**
     * Without a connection nothing happens and no message is shown; otherwise the runnable runs on
     * the shared executor and reports back to mHandler as message 141 or 46.
     */
    private void  withdrawPrecheck(){
        if(isNetConneted()){
            String url= AppConfig.getInstance(this).getCkDrawMoneyPoundageUrl();
            HashMap<String,String> params=new HashMap<>();
            String name=mTikuanName.getText().toString().trim();
            // The amount and the name are sent trimmed under "tkMoney" and "realName", the same
            // values tikuan() later submits.
            params.put("tkMoney",mTikuanMoney.getText().toString().trim());
            params.put("realName",name);
            WithdrawRunnable withdrawRunnable=new WithdrawRunnable(this,mHandler,url,params);
            ExecutorManager.getInstance().submit(withdrawRunnable);
            showLoadingProgress();
        }
    }

    //提款
    private void tikuan() {
        String realName = mTikuanName.getText().toString().trim();
        String drawMoney = mTikuanMoney.getText().toString().trim();
        mTikuanThread = new WithdrawRequest(this, mHandler, AppConfig.getInstance(this).getDrawMoneyUrl(), realName, drawMoney);
        mTikuanThread.register2();
        showLoadingProgress();

    }

    //获取绑定银行卡信息
    private void getBindingInfo() {
        // Holds the request in a field and starts it with register2(); its reply is message 29,
        // which in turn starts the balance load.
        mBindingInfoThread = new BindingInfoRequest(this, mHandler, getUrl());
        mBindingInfoThread.register2();
        showLoadingProgress();
    }

    //获取可提余额
    private void getCantiMoney(){
        // Its reply is message 49, handled in mHandler where the balance is parsed into mYue and
        // shown as the amount hint.
        mCanTiThread = new WithdrawableBalanceRequest(this, mHandler, AppConfig.getInstance(this).getUserQueryRandomUrl());
        mCanTiThread.register2();
        showLoadingProgress();
    }


    private String getUrl() {
        String url = AppConfig.getInstance(this).getQueryIdBankBindingUrl();
        return url;
    }

    /**
     * Offline, only a toast is shown, and nothing retries the load later, so the card and balance
     * stay empty until the screen is opened again.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(this)) {
            getBindingInfo();
        } else {
            showToast(getString(R.string.network_not_connected));
        }
    }

    /**
     * Linear search for an exact, case-sensitive match; the caller trims the code first, and any
     * miss returns 0, not -1, so the array lookup that follows never goes out of bounds.
     */
    private int getBankName(String bcode) {
        int i = 0;
        for (i = 0; i < BANKCODE.length; i++) {
            if (BANKCODE[i].equals(bcode))
                return i;
        }
        return 0;
    }
}
