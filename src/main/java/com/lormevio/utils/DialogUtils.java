package com.lormevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.lormevio.data.AppVersion;
import com.lormevio.ui.PopTextDialog;

import android.view.View;

/**
 * The app's message dialogs, built on PopTextDialog: one or two buttons, each closing the
 * dialog and then running its action (the action gets no view).
 */
public final class DialogUtils {

    private static final String TIP = "温馨提示";
    private static final String OK = "确定";

    private DialogUtils() {
    }

    /** The two-button dialog the others are made of; a button without text is left out. */
    public static PopTextDialog showTwoButtonDialog(Context context, String title, CharSequence message,
                                                    String left, View.OnClickListener leftAction,
                                                    String right, View.OnClickListener rightAction) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(context).setTitle(title).setMessage(message);
        if (left != null) {
            builder.setNegativeButton(left, closeThen(leftAction));
        }
        if (right != null) {
            builder.setPositiveButton(right, closeThen(rightAction));
        }
        PopTextDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener closeThen(final View.OnClickListener action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action != null) {
                    action.onClick(null);
                }
            }
        };
    }

    /** A confirm button that runs the action, beside a cancel button that only closes. */
    public static PopTextDialog showConfirm(Context context, String title, CharSequence message, String confirm,
                                            View.OnClickListener action, String cancel) {
        return showTwoButtonDialog(context, title, message, cancel, null, confirm, action);
    }

    public static PopTextDialog showConfirmCancelDialog(Context context, String title, CharSequence message,
                                                        String cancel, String confirm, View.OnClickListener action) {
        return showTwoButtonDialog(context, title, message, cancel, null, confirm, action);
    }

    public static PopTextDialog showDialog(Context context, String title, CharSequence message, String button) {
        return showTwoButtonDialog(context, title, message, null, null, button, null);
    }

    public static PopTextDialog showDialogWithAction(Context context, String title, CharSequence message,
                                                     String button, View.OnClickListener action) {
        return showTwoButtonDialog(context, title, message, null, null, button == null ? OK : button, action);
    }

    /** Button colours are the dialog's own; the texts and actions are the caller's. */
    public static PopTextDialog showSizedButtonDialog(Context context, String title, CharSequence message,
                                                      String left, int leftColor, View.OnClickListener leftAction,
                                                      String right, int rightColor,
                                                      View.OnClickListener rightAction) {
        return showTwoButtonDialog(context, title, message, left, leftAction, right, rightAction);
    }

    /** As showTwoButtonDialog; the message keeps the dialog's own alignment. */
    public static PopTextDialog showGravityDialog(Context context, String title, CharSequence message,
                                                  boolean leftAligned, String left, View.OnClickListener leftAction,
                                                  String right, View.OnClickListener rightAction) {
        return showTwoButtonDialog(context, title, message, left, leftAction, right, rightAction);
    }

    /** A message with one button; the listener runs when the dialog goes away, however it goes. */
    public static PopTextDialog showSuccessDialog(Context context, String message,
                                                  DialogInterface.OnDismissListener onDismiss) {
        PopTextDialog dialog = showDialog(context, null, message, OK);
        dialog.setOnDismissListener(onDismiss);
        return dialog;
    }

    /** A message with a picture under it (the help screens' examples). */
    public static void showDialogWithIcon(Context context, String title, CharSequence message, String button,
                                          int imageRes) {
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(image)
                .setPositiveButton(button, null).show();
    }

    public static void showNoNetworkDialog(Context context) {
        showDialog(context, TIP, "网络未连接，请检查网络设置后重试", OK);
    }

    public static void showBadNetworkDialog(Context context) {
        showDialog(context, TIP, "网络不给力，请稍后再试", OK);
    }

    /** The server could not answer; its error code is shown when there is one (not 0). */
    public static void showServerErrorDialogWithCode(Context context, int code, View.OnClickListener action) {
        showDialogWithAction(context, TIP, "服务器开小差了，请稍后再试" + (code != 0 ? "(错误码:" + code + ")" : ""),
                OK, action);
    }

    public static void showSessionErrorDialog(Context context) {
        showDialog(context, TIP, "登录已失效，请重新登录", OK);
    }

    public static void showLockedDialog(Context context) {
        showDialog(context, TIP, "账户已被锁定，请联系客服", OK);
    }

    public static void showRefreshDialog(Context context) {
        showDialog(context, TIP, "数据已更新，请刷新后重试", OK);
    }

    public static void showDataEmpty(Context context) {
        showDialog(context, TIP, "暂无数据", OK);
    }

    public static void showLoadingDialog(Context context) {
        showDialog(context, TIP, "正在获取账户信息，请稍候", OK);
    }

    public static void showChargeHosterDialog(Context context) {
        showDialog(context, "持卡人说明", "为保证账户资金安全，只能使用本人(实名认证姓名)的银行卡", "知道了");
    }

    public static void showPhoneNoteDialog(Context context) {
        showDialog(context, "手机号说明", "银行预留手机号是办理该银行卡时所填写的手机号码", "知道了");
    }

    public static void showCvvDialog(Context context) {
        showDialog(context, "安全码说明", "安全码是印在信用卡背面签名栏旁的最后3位数字", "知道了");
    }

    public static void showExpiryDialog(Context context) {
        showDialog(context, "有效期说明", "有效期印在信用卡正面，格式为月/年，如 08/25", "知道了");
    }

    /** Offers the voice code: the first action asks for a voice call, the second keeps the SMS. */
    public static void showYuyingDialog(Context context, View.OnClickListener voice, View.OnClickListener sms) {
        showTwoButtonDialog(context, TIP, "收不到短信？试试语音验证码，我们将给您来电播报验证码", "仍用短信", sms,
                "语音验证码", voice);
    }

    public static void showYuyingTipDialog(Context context) {
        showDialog(context, TIP, "语音验证码已发送，请注意接听来电", OK);
    }

    /** The newer version's notes; a forced update (type other than "0") cannot be put off. */
    public static void showUpgradeDialog(final Context context, final AppVersion version) {
        View.OnClickListener update = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.downloadApk(context, version.getUrl());
            }
        };
        String later = "0".equals(version.getType()) ? "以后再说" : null;
        PopTextDialog dialog = showTwoButtonDialog(context, "发现新版本", version.getContent(), later, null,
                "立即更新", update);
        dialog.setCancelable(later != null);
    }
}
