/*
 * Shows a rebate balance passed in the launching Intent and, after a confirm dialog, moves the
 * whole balance to the lottery purchase account through a PlainFormRequest. The request is created
 * with mHandler, whose cases dismiss the progress dialog, show a toast and, on success, close the
 * screen. Messages that arrive while the activity is stopped are copied into mPendingMsg and
 * replayed from onResume, so the handler and onResume share that one slot.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.PlainFormRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class RebateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RebateActivity";
    private static final boolean DEBUG =  false;
    /**
     * Extra key under which the caller puts the balance text shown in mFlNumber.
     */
    public static final String FANLIMONEY_NUM="fanli_money_num";

    private Bundle mbundle;

    private TextView mFlNumber;

    private ProgressDialog mProgressDialog;

    private PlainFormRequest mDoFanliThread;

    /**
     * Holds at most one deferred handler message; a later message arriving while stopped replaces
     * an earlier one.
     */
    private Message mPendingMsg;

    @Override
    protected void onResume() {
        super.onResume();
        if (mPendingMsg != null) {
            // The slot is emptied before sending so the same message is not replayed on a later
            // resume; if the activity is stopped again when it is handled, the handler stores it
            // afresh.
            Message pending = mPendingMsg;
            mPendingMsg = null;
            mHandler.sendMessage(pending);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_rebate);


        if(getIntent()!=null){
            mbundle=getIntent().getExtras();
        }
        init();
    }

    private void init() {
        findViewById(R.id.confirm).setOnClickListener(this);
        TextView title=(TextView) findViewById(R.id.label_center);
        title.setText("我的返利");
        title.setOnClickListener(this);

        mFlNumber=(TextView) findViewById(R.id.rebate_money);

        // mbundle comes from getExtras in onCreate; an empty or absent balance leaves the layout's
        // default text in place.
        String number=mbundle.getString(FANLIMONEY_NUM);
        if(!TextUtils.isEmpty(number)) {
            mFlNumber.setText(number);
        }

        mProgressDialog = Utility.createProgressDialog(this);
        // Makes sure the dialog starts hidden whatever state createProgressDialog leaves it in; it
        // is shown only once the transfer is confirmed.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        mProgressDialog = null;
    }

    private void confirmzhuanzhang(){
        TwoButtonDialog.Builder builder=new TwoButtonDialog.Builder(this);
        builder.setTitle("余额全部转入购彩账户中，确定转款吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog goes up before the request starts and stays until a handler
                // case dismisses it.
                showProgressDialog();
                getZhuanzhang();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void getZhuanzhang(){
        // A tap while a transfer is still running starts no second request.
        if ((mDoFanliThread != null && mDoFanliThread.isRunning())) {
            return;
        }

        // A finished request that reports needsAuth is completed and dropped before a new one
        // replaces it.
        if (mDoFanliThread != null && mDoFanliThread.needsAuth()) {
            mDoFanliThread.onComplete();
            mDoFanliThread = null;
        }

        String fanliUrl = AppConfig.getInstance(this).getTransferUrl();
        mDoFanliThread = new PlainFormRequest(this, mHandler, fanliUrl);

        mDoFanliThread.register2();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.confirm:
                // Only the exact text "0" or an empty field blocks the transfer; a value such as
                // "0.00" goes on to the confirmation dialog.
                if(mFlNumber.getText().toString().equals("0")||TextUtils.isEmpty(mFlNumber.getText().toString())){
                    showToast("余额不足，无法转账");
                }else {
                    confirmzhuanzhang();
                }
                break;
        }
    }


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity has stopped are held until it resumes, so no
            // toast or finish happens on a hidden screen.
            if(isStop()){
                // Message.obtain(msg) makes a copy because the Looper recycles the original once
                // handleMessage returns.
                mPendingMsg = Message.obtain(msg);
                return;
            }
            switch (msg.what){
                // transfer succeeded
                case 75:
                    dismissProgressDialog();
                    showToast("转账成功");
                    finish();
                    // The static flag is set for UserCenterFragment to read; finish() only
                    // schedules closing, so this line still runs.
                    UserCenterFragment.needRefresh = true;
                    break;
                // transfer failed
                case 76:
                    dismissProgressDialog();
                    // With a null obj no toast is shown; empty text or the literal "null" falls
                    // back to the generic failure text.
                    if (msg.obj != null) {
                        if(TextUtils.isEmpty(msg.obj.toString())||"null".equals(msg.obj.toString())) {
                            showToast("转账失败");
                        }else{
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // no network
                case 4:
                    dismissProgressDialog();
                    showToast(R.string.network_not_connected);
                    break;
                case 1:
                case 2:
                    dismissProgressDialog();
                    // Same text rule as the failure case, with the request-exception string as
                    // fallback; both codes then fall through to the default branch, which does
                    // nothing.
                    if(msg.obj!=null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }

                default:
                    break;
            }
        }
    };

}
