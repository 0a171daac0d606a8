/*
 * Redeems an exchange code for a red packet. The code field accepts only letters and digits, up to
 * 25 characters, and submit is enabled only from 20 characters on. On submit the code is checked,
 * then the cached UserCenterFragment.userCenterInfo must hold a mobile number, a real name and an
 * ID card; otherwise a dialog offers the matching binding screen. A valid code is split into a
 * 12-character number and the remaining password for ExchangeCardRequest, and mHandler turns the
 * reply into a result or an error dialog. An EXCHANGE_CONTINUE broadcast presses submit again,
 * repeating the checks with the current text.
 */
package com.lormevio.lottery.redpacket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.redpacket.filter.AlphanumericInputFilter;
import com.lormevio.lottery.redpacket.request.ExchangeCardRequest;
import com.lormevio.lottery.user.center.UserCenterInfo;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.ui.CleanableEditText;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class RedPacketExchangeActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Minimum length accepted in onClick; exchangeRedPacket also splits the code at 12 characters.
   */
  private static final int EXCHANGE_CODE_LENTH = 12;
  private View headerContainer;
  private CleanableEditText edtCode;
  private Button btnSubmit;
  private String exchangeCode;
  /**
   * Action listened for by ContinueReceiver while this activity exists.
   */
  public static final String EXCHANGE_CONTINUE = "exchange_continue";

  /**
   * The loading progress is hidden for every message before the code is examined, since each code
   * ends the request.
   */
  private WeakHandler mHandler = new WeakHandler(this) {
    @Override public void handleMessage(int what, Message msg) {
      super.handleMessage(what, msg);
      if (isDestroy() || isFinishing()) {
        clear();
        return;
      }
      hideLoadingProgress();
      switch (msg.what) {
        // Success clears the field, returns RESULT_OK to the caller and closes the screen.
        case 85:
          showToast("兑换成功");
          edtCode.setText("");
          setResult(RESULT_OK);
          finish();
          break;
        case 86:
          // A non-empty server message becomes the dialog body. Otherwise a generic failure text
          // is shown.
          if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
            DialogUtils.showDialog(getContext(), "兑换失败", msg.obj.toString(), "确定");
          } else {
            DialogUtils.showDialog(getContext(), "温馨提示", "兑换失败", "确定");
          }
          break;
        case 1:
          DialogUtils.showBadNetworkDialog(getContext());
          break;
        case 2:
          DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, null);
          break;
        default:
          break;
      }
    }
  };
  private ContinueReceiver receiver;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_redpacket_exchange);
    initViews();
    registerReceiver();
  }

  /**
   * 初始化视图
   */
  private void initViews() {
    TextView tvTitle = (TextView) findViewById(R.id.label_center);
    tvTitle.setText("兑换红包");
    tvTitle.setOnClickListener(this);

    headerContainer = findViewById(R.id.header_container);
    edtCode = (CleanableEditText) findViewById(R.id.redpacket_code);
    // Non-alphanumeric input is filtered first, and the result is then capped at 25 characters.
    edtCode.setFilters(
        new InputFilter[] { new AlphanumericInputFilter(), new InputFilter.LengthFilter(25) });
    btnSubmit = (Button) findViewById(R.id.redpacket_submit);
    btnSubmit.setOnClickListener(this);
    btnSubmit.setEnabled(false);
    edtCode.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable editable) {
        // The button is enabled only at 12 + 8 = 20 characters or more, so 19 characters keep it
        // disabled.
        if (TextUtils.isEmpty(editable) || editable.length() < (12 + 8)) {
          btnSubmit.setEnabled(false);
        } else {
          btnSubmit.setEnabled(true);
        }
      }
    });
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(EXCHANGE_CONTINUE);
    receiver = new ContinueReceiver();
    // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
    // whole lifetime of the activity.
    registerReceiver(receiver, filter);
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.label_center:
        finish();
        break;
      case R.id.redpacket_submit:    // 兑换
        exchangeCode = edtCode.getText().toString().trim();
        UserCenterInfo tmpInfo = null;
        if (UserCenterFragment.userCenterInfo != null) {
          tmpInfo = UserCenterFragment.userCenterInfo;
        }
        // Requires UserCenterFragment.userCenterInfo to be loaded. When it is null, the user is
        // asked to bind a phone first.
        final UserCenterInfo userCenterInfo = tmpInfo;
        // Checks run in a fixed order: empty code, short code, missing mobile, then missing real
        // name or ID card. Only when all pass is the request sent.
        if (TextUtils.isEmpty(exchangeCode)) {
          showToast(getString(R.string.redpacket_exchange_input_hint));
        } else if (exchangeCode.length() < (EXCHANGE_CODE_LENTH)) {
          showToast("兑换码不正确");
        } else if (userCenterInfo == null || TextUtils.isEmpty(userCenterInfo.getMobile())) {
          DialogUtils.showTwoButtonDialog(this, null, "兑换前，需先绑定手机号", "取消", null, "去绑定",
              new View.OnClickListener() {
                @Override public void onClick(View v) {
                  gotoBindingMobilePage();
                }
              });
        } else if (TextUtils.isEmpty(userCenterInfo.getRealName()) || TextUtils.isEmpty(
            userCenterInfo.getIdCard())) {
          DialogUtils.showTwoButtonDialog(this, null, "兑换前，需先绑定身份证", "取消", null,
              "去绑定",
              new View.OnClickListener() {
                @Override public void onClick(View v) {
                  gotoBindingIdentityCardPage();
                }
              });
        } else {
          exchangeRedPacket();
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
  }

  /**
   * A touch-down is consumed and the keyboard hidden only when it falls outside the header and
   * outside the focused view, and either the button is disabled or the touch is outside it. With
   * no focused view, isOutsideEditText returns false, so the touch passes through normally.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean consume;
    if (ev.getAction() == MotionEvent.ACTION_DOWN && isOutsideEditText(headerContainer,
        ev) && (!btnSubmit.isEnabled() || isOutsideEditText(btnSubmit,
        ev) && btnSubmit.isEnabled()) && isOutsideEditText(getCurrentFocus(), ev)) {
      handleOutsideEditText();
      consume = true;
    } else {
      consume = super.dispatchTouchEvent(ev);
    }
    return consume;
  }

  /**
   * Compares raw event coordinates with the view's window position using strict inequalities, so a
   * touch exactly on an edge counts as outside.
   */
  private boolean isOutsideEditText(View editText, MotionEvent ev) {
    if (editText != null) {
      int[] l = { 0, 0 };
      editText.getLocationInWindow(l);
      int left = l[0], top = l[1], bottom = top + editText.getHeight(), right = left + editText.getWidth();
      if ((ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
        //当前你所触摸的位置在edittext内
        return false;
      } else {
        //你当前触摸的为外部区域
        return true;
      }
    }
    // A null view counts as not outside, which blocks the keyboard-hiding branch.
    return false;
  }

  private void handleOutsideEditText() {
    if (edtCode != null) {
      KeyboardUtil.hideKeyboard(edtCode);
    }
  }

  private class ContinueReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null && EXCHANGE_CONTINUE.equals(intent.getAction())) {
        // performClick runs onClick with whatever text is in the field now.
        btnSubmit.performClick();
      }
    }
  }

  /**
   * 兑换红包
   */
  private void exchangeRedPacket() {
    if (!Utility.isNetworkAvailable(this)) {
      DialogUtils.showNoNetworkDialog(this);
      return;
    }
    // A 20-character code "ABCDEFGHIJKL12345678" becomes num "ABCDEFGHIJKL" and pwd "12345678".
    String num = exchangeCode.substring(0, 12);
    String pwd = exchangeCode.substring(12);
    String url = AppConfig.getInstance(this).getCardChongzhiUrl();
    // The progress is shown only after the network check passes. mHandler hides it again on any
    // reply.
    showLoadingProgress();
    new ExchangeCardRequest(this, mHandler, url, num, pwd).register2();
  }

  private void gotoBindingMobilePage() {
    Intent intent = new Intent(this, PhoneBindingActivity.class);
    intent.putExtra("FROM_EXCHANGE", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void gotoBindingIdentityCardPage() {
    Intent intent = new Intent(this, IdentityCardBindingActivity.class);
    intent.putExtra("BIND_TYPE", 15);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
