/*
 * Builds the card-details form for a payment or a signing request, checks what the user entered,
 * and sends it to the server. bodyContent adds an order header, then a list of input rows chosen
 * by card type (debit, credit, or credit with bank code "B007"), a protocol checkbox and a confirm
 * button, and then pre-fills rows with masked values from the pay info bean. changePayButtonStatus
 * enables the button once checkNoneEmpty finds every row filled. checkData then validates formats,
 * cardBinNet checks the card number against the chosen bank and type using a per-number cache, and
 * confirmPayDo sends the pay or sign request. Every server reply returns through onRequestSuccess
 * or onRequestFailure and is routed by request id: 3 for the card-bin check, 513 for the SMS code,
 * 4 for payment and 14 for signing.
 */
package com.dallanex.quickpay.layout;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.R;
import com.dallanex.quickpay.RequestType;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.UmpSdkParamBean;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.net.HttpController;
import com.dallanex.quickpay.net.HttpResponseListener;
import com.dallanex.quickpay.net.http.HttpClient2;
import com.dallanex.quickpay.net.http.NetCallback;
import com.dallanex.quickpay.net.http.NetRequest;
import com.dallanex.quickpay.layout.style.ButtonDrawables;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.model.BankIconResolver;
import com.dallanex.quickpay.model.CardBinInfo;
import com.dallanex.quickpay.model.HistoryBankBean;
import com.dallanex.quickpay.model.PaySendBean;
import com.dallanex.quickpay.model.result.ResultBean;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.CardNoEncryptor;
import com.dallanex.quickpay.util.CardNoFormatWatcher;
import com.dallanex.quickpay.util.CountDownHelper;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.FormatUtil;
import com.dallanex.quickpay.util.KeyboardHelper;
import com.dallanex.quickpay.util.LogUtil;
import com.dallanex.quickpay.util.ResourceUtil;
import com.dallanex.quickpay.util.ResponseParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付信息输入页面
 */
public class UmpPayElementsInputView extends UmpBaseView implements HttpResponseListener {
    /**
     * Row codes that inputDataView builds, in this order, for a debit card: 04 name, 06 identity
     * number, 01 card number, 08 phone plus SMS code.
     */
    private static final String PAYINPUTEIDTS_DEBIT = "04,06,01,08";
    /**
     * Credit card list. It adds 03 (validity year and month pickers) and 02 (security code) after
     * the card number, in front of the SMS rows.
     */
    private static final String PAYINPUTEIDTS_CREDITE = "04,06,01,03,02,08";
    /**
     * Credit list used when isCMBCrediteCard is true. It has no name (04) or identity (06) row,
     * and checkName and checkIdentity skip their checks for the same card.
     */
    private static final String PAYINPUTEIDTS_CREDITE_CMB = "01,03,02,08";
    private String TAG = "UmpPayElementsInputView";
    /**
     * Function code sent with the payment request (request id 4). Analytics labels and
     * onRequestFailure also quote it.
     */
    private static final String payFonCode = "104004";
    /**
     * Request id that onRequestSuccess and onRequestFailure treat as the reply to the SMS code
     * request.
     */
    public static final int REQUESTID_SENDSMS = 513;
    /**
     * Card-bin results keyed by card number without spaces. isCardNumHasChecked reads this map so
     * a repeated number skips the network. Entries are only added in cardBinNetOp and are never
     * removed.
     */
    private Map cardBinMap = new HashMap();// CardBin数据缓存
    /**
     * Card type as a string: "0" builds debit rows and titles, and "1" builds credit ones. The
     * constructor overwrites this default from the parameter bean, and checkCardBinIsRight
     * compares the server's card type with it.
     */
    String CARDTYPE = 1 + "";
    /**
     * Message given to onCardBinNetWrongDo when a successful card-bin reply names a different card
     * type or bank than the one selected.
     */
    private static final String CARDBINTEXT = "您输入的卡号与所选银行不符，请重新输入";
    /**
     * Registration trace saved from a successful SMS reply in SIGN mode. confirmPayDo sends it in
     * the sign request, so it stays empty until that SMS step has succeeded.
     */
    private String regTrace = "";

    final UmpSdkParamBean payInfoBean;
    private BankIconResolver bankBean;
    EditText focusTempEdit;
    private static final boolean isHasSmsCheck = true;
    int input_password_edit_id = 0X030007;
    private int input_confrim_btn_id = 0X030009;
    int input_cvv2_edit_id = 0X030011;
    private int input_name_edit_id = 0X030003;
    private int input_identity_edit_id = 0X030004;
    /**
     * Id given to the SMS button in smsInputIcon. The code field, its tip and its clear icon are
     * laid out LEFT_OF this id, so the button must carry exactly this id.
     */
    public static final int sms_confrim_btn_id = 0X020002;
    public int sms_phone_edit_id = 0X020001;
    public int bank_logo_id = 0X020003;
    /**
     * Phone number quoted in the "code sent" dialog in onRequestSuccess. It stays an empty string
     * unless something assigns it before the SMS reply arrives.
     */
    String current_MobileID = "";

    /**
     * Picker index of the chosen year and month, passed to setSingleChoiceItems as the preselected
     * row. The value -1 means no row is preselected.
     */
    int mDateOfYearTask = -1;
    int mDateOfMonthTask = -1;
    Button mCreditCardYearBtn;
    Button mCreditCardMonthBtn;
    /**
     * Month and year strings from the pickers. checkValidity joins them month first, while
     * makeSendBean joins them year first.
     */
    String mCreditDateOfMonth;
    String mCreditDateOfYear;
    /**
     * Bank id from the last successful card-bin reply. checkCardBinIsRight compares it with
     * bankBean's bank code.
     */
    private String binBankId;
    /**
     * 用户有效期是否已经选定
     */
    Boolean isPaySelectMonth = false;
    Boolean isPaySelectYear = false;
    /**
     * Set to true only by inputDataView when the row list contains 03. It switches on the validity
     * checks in checkNoneEmpty and checkData, and the valid date in makeSendBean.
     */
    private boolean isHasValidity = false;
    /**
     * checkData refuses to submit, with its own dialog, while this is still false, even when every
     * field passes.
     */
    public boolean isGetSmsClicked = false;// 用户有获取过验证码
    private int input_card_edit_id = 0X301230;
    private int input_indate_edit_id = 0X030012;

    final DallanexActivity dallanexActivity;
    private HistoryBankBean historyBankBean;// 历史支付银行
    private Handler myHandler = new Handler();
    ImageView smsTip;
    ImageView phoneTip;
    ImageView identityTip;
    ImageView cvv2Tip;
    ImageView cardTip;
    ImageView nameTip;
    ImageView passwordTip;
    ImageView cardClear;
    ImageView nameClear;
    ImageView identityClear;
    ImageView phoneClear;
    ImageView smsClear;
    /**
     * Width in pixels of the error prompt popup: 480/3, that is 160 dp, converted by DensityUtil.
     */
    int mErrorHihtPopWidth;
    /**
     * Single popup built in the constructor by initPromptWindow and reused for every tip message.
     */
    PopupWindow promptWindow;
    TextView promptText;
    /**
     * One touch listener instance shared by the security code field and the password field.
     */
    private View.OnTouchListener touchListener = new CvvKeyboardTouchListener(this);
    /**
     * Card number (without spaces) that last matched on a networked card-bin check. Only
     * cardBinNetOp sets it; cache hits in cardBinNet leave it unchanged.
     */
    public String lastCardBinRightCardNo = null;
    /**
     * Card number sent with the last card-bin request. cardBinNetOp files the reply under this
     * key, so the cache matches the number that was checked even if the field changed while
     * waiting.
     */
    private String inputCardId = "";
    CheckBox checkBox;
    Button his_confirm_btn;
    HttpController httpController;
    EditText input_card_Medit, input_name_edit, input_identity_edit, sms_phone_edit,
            sms_message_edit, input_password_edit, input_cvv2_edit;
    /**
     * makeSendBean sends the last element of passwordInfo as the password and the last element of
     * cvv2Info as the security code, not the field text. An empty list sends an empty string.
     */
    List passwordInfo;
    List cvv2Info;
    private String mCardId;
    private Button sms_confrim_btn;
    private ImageView cardBinProgressBar;
    private RelativeLayout cardInputLinearLayout; // 卡号输入外层布局
    private TextView cardText;
    private RotateAnimation animation_rotate;
    /**
     * Listener from the most recent cardBinNet call. cardBinNetOp reports to whichever listener is
     * stored when the reply arrives, so a newer call replaces the target of an older pending one.
     */
    private CardBinNetListener currentCardBinNetListener;
    KeyboardHelper Keyborad;
    private AlertDialog aAlert_year;
    private AlertDialog aAlert_mounth;
    private static final int id_input_cardText = 275779;
    private static final int id_input_unionLogo = 275780;
    /**
     * Order header created in bodyContent. Both success paths read its prompt text for the result
     * view, so bodyContent must have run before a pay or sign reply arrives.
     */
    private UmpOrderView orderView; // 订单试图


    /**
     * The card type, bank bean and HTTP controller come from the parameter bean. Only the prompt
     * popup is built here; the form views are built later, in bodyContent.
     */
    public UmpPayElementsInputView(final DallanexActivity dallanexActivity, final UmpSdkParamBean payInfoBean) {
        super(dallanexActivity, "", true, true);
        // Replaces the default "1", so the layout, the titles and the card-bin comparison follow
        // the caller's card type.
        this.CARDTYPE = payInfoBean.getCardType();
        this.dallanexActivity = dallanexActivity;
        this.payInfoBean = payInfoBean;
        bankBean = payInfoBean.getBankBean();
        httpController = new HttpController(dallanexActivity);
        passwordInfo = new ArrayList();
        cvv2Info = new ArrayList();
        initPromptWindow();


    }

    /**
     * Builds and shows a two-button dialog. The 是 button is set as the negative button and runs
     * the first listener (bai); the 否 button is the positive button and runs the second (caiji).
     * The key listener is attached as well.
     */
    private void alertDia(DallanexActivity context, String title, String message, DialogInterface.OnClickListener bai, DialogInterface.OnClickListener caiji, DialogInterface.OnKeyListener keyListener) {
        Builder alert = new Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("否", caiji);
        alert.setNegativeButton("是", bai);
        alert.setOnKeyListener(keyListener);
        alert.create();
        alert.show();
    }

    //卡bin建网络出错做处理
    final void cardBinFailedDo(String msg) {
        // Reports a card-bin failure in four ways: a dialog, an analytics event, the progress
        // dialog is closed with the confirm button clickable again, and the message is placed on
        // the card row's tip icon through upDateTips.
        AmountFormatter.showDialog(context, "提示", msg);
        Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", msg, true);
        httpController.dismissProgress();
        his_confirm_btn.setClickable(true);
        upDateTips(msg);
    }

    /**
     * 卡bin联网验证卡bin是否正确
     */
    final void cardBinNet(final CardBinNetListener currentCardBinNetListener) {
        // Stored before the cache check, so that cardBinNetOp, which runs later on the network
        // reply, reports back to this caller.
        this.currentCardBinNetListener = currentCardBinNetListener;
        // A non-null cache entry means this exact number was looked up before. The listener is
        // then called at once, and no request is sent.
        final CardBinInfo checkedCardBinInfo = isCardNumHasChecked();
        if (checkedCardBinInfo != null)// 之前联网做过校验
        {
            LogUtil.debug("用户输入的卡号之前做过CardBin，不用联网做卡bin");
            // The cached type and bank are compared again against the current CARDTYPE and bank.
            // For example, a cached type "1" with a bank id equal to bankBean's code, while
            // CARDTYPE is "1", goes straight to onCardBinNetRightDo.
            if (checkCardBinIsRight(checkedCardBinInfo.getCardType(), checkedCardBinInfo.getBinBankId())) {
                LogUtil.debug("用户输入的卡号，已经正确通过校验了，直接调用支付");
                currentCardBinNetListener.onCardBinNetRightDo();
            } else {
                currentCardBinNetListener.onCardBinNetWrongDo(CARDBINTEXT);
            }
            return;
        }
        LogUtil.debug("发起网络校验卡BI");
        // Saved as the cache key that cardBinNetOp uses when the reply comes back.
        inputCardId = getInputCardNoWhitOutSpace();

        // The card number is encrypted with the key AmountFormatter returns for index 1 before it
        // is sent. makeSendBean encrypts the payment card number with the same key.
        String param = CardNoEncryptor.encrypt(inputCardId, AmountFormatter.getEncryptKey(context, 1));
        // Request id 3 routes the reply to cardBinNetOp through onRequestSuccess, or to the id 3
        // analytics branch of onRequestFailure.
        HttpClient2.getInstance(context).sendRequest(context, context.getString(R.string.ump_server_url), new NetRequest("100009", 3, new String[][]{{"secretCardId", param}}, context), new NetCallback(this));
    }

    /**
     * 解析cardbin 网络请求结果数据
     */
    private void cardBinNetOp(String result) {
        // Any retCode other than "0000" skips caching and passes the server's retMsg straight to
        // onCardBinNetWrongDo.
        Map map = ResponseParser.parse(result);
        String retCode = (String) map.get("retCode");
        String retMsg = (String) map.get("retMsg");
        if ("0000".equals(retCode)) {
            binBankId = (String) map.get("binBankId");
            String cardtype = (String) map.get("cardType");
            String bankId = (String) map.get("bankName");
            Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200008", AmountFormatter.formatResult(retCode, retMsg), false);
            // A server card type "2" is folded into "1", so such cards compare equal to the credit
            // type and are cached as "1".
            if (!TextUtils.isEmpty(cardtype) && "2".equals(cardtype)) {
                cardtype = "1";
            }
            // Caches the normalised type, so a later cardBinNet call with the same number gets the
            // same verdict without a request.
            cardBinMap.put(inputCardId, new CardBinInfo(binBankId, cardtype, bankId));
            // A match needs both values. For example, with CARDTYPE "1", a reply of type "1" and a
            // binBankId equal to bankBean's code passes; a wrong type or a wrong bank on its own
            // gives CARDBINTEXT.
            if (checkCardBinIsRight(cardtype, binBankId)) {
                LogUtil.debug("卡号与选择银行相同，则发起支付");
                // Recorded only when the network check matches.
                lastCardBinRightCardNo = getInputCardNoWhitOutSpace();
                currentCardBinNetListener.onCardBinNetRightDo();
                return;
            }
            currentCardBinNetListener.onCardBinNetWrongDo(CARDBINTEXT);
            return;
        }
        currentCardBinNetListener.onCardBinNetWrongDo(retMsg);
    }

    /**
     * Builds the card number row: an edit field with a spacing formatter and an InputTextWatcher
     * given 23, with a tip icon, a clear icon and the card-bin spinner all placed at its right
     * edge.
     */
    private View cardInput(String titlestr, String hintstr, int id,
                           int inputType) {
        // Kept in a field because showCardBinPg sizes the spinner from this row's height.
        cardInputLinearLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 20f / 3f), 0, 0);
        cardInputLinearLayout.setLayoutParams(linearLayoutParam);
        cardInputLinearLayout.setGravity(Gravity.CENTER);
        input_card_Medit = input(hintstr, id, inputType);
        // The formatter displays the number with spaces, which is why every reader in this class
        // strips spaces before checking, caching or sending the number.
        input_card_Medit.addTextChangedListener(new CardNoFormatWatcher(input_card_Medit).getTextWatcher());
        input_card_Medit.addTextChangedListener(new InputTextWatcher(this, input_card_Medit, 23));
        // The phone input class gives a numeric keypad and replaces the input type that input()
        // was given.
        input_card_Medit.setInputType(InputType.TYPE_CLASS_PHONE);
        input_card_Medit.setFocusable(true);
        input_card_Medit.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        input_card_Medit.setOnFocusChangeListener(new CardNoFocusListener(this));
        LinearLayout.LayoutParams params = linParamsFW();
        params.weight = 1;
        // Row height of 128/3 dp, about 42.7 dp. Every input row in this form uses this height.
        params.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3f);
        cardInputLinearLayout.addView(input_card_Medit, params);

        cardTip = getTipImage("请正确输入银行卡号");
        cardInputLinearLayout.addView(cardTip);
        cardClear = getClearIcon(input_card_Medit);
        cardInputLinearLayout.addView(cardClear);
        cardBinProgressBar = getCardBinProgressBar();
        RelativeLayout.LayoutParams progressParams = relaParamsWW();
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.setMargins(0, 0, DensityUtil.dpToPx(context, 3), 0);
        cardInputLinearLayout.addView(cardBinProgressBar, progressParams);
        return cardInputLinearLayout;
    }

    /**
     * When checkNoneEmpty passes, enables the confirm button and gives it the forward-button
     * drawable; otherwise disables it with the unable background. It does nothing until
     * getInputView has created the button.
     */
    final void changePayButtonStatus() {
        LogUtil.debug("检查确认支付按钮是否可以被点击");
        boolean checkEmpty = checkNoneEmpty();
        if (his_confirm_btn != null) {
            if (!checkEmpty) {
                his_confirm_btn.setEnabled(false);
                his_confirm_btn.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_edit_bg_unable"));

            } else {
                his_confirm_btn.setEnabled(true);
                ButtonDrawables buttonDrawables = new ButtonDrawables(context);
                his_confirm_btn.setBackgroundDrawable(buttonDrawables.getForwardButton());

            }
        }
    }

    /**
     * 文字变化 改变输入框icon
     */
    final void changeVisibilityByStatusOnTextChange(boolean isEmpty, boolean wasEmpty, ImageView hintImg,
                                                    ImageView clearImg, boolean isFousce) {
        // The icon state depends on the two flags as this code reads them. isEmpty true with
        // wasEmpty false shows the clear icon and hides the tip. isEmpty false with wasEmpty true
        // hides both icons.
        if (isEmpty && !wasEmpty) {
            clearImg.setVisibility(View.VISIBLE);
            hintImg.setVisibility(View.GONE);
        } else if (!isEmpty && wasEmpty) {
            clearImg.setVisibility(View.GONE);
            hintImg.setVisibility(View.GONE);
        } else if (!isEmpty && !wasEmpty && !isFousce && hintImg.getVisibility() == View.VISIBLE) {
            hintImg.setVisibility(View.GONE);
            clearImg.setVisibility(View.VISIBLE);
        }
    }

    final boolean checkBankCard() {
        // Also stores the number in mCardId. Valid lengths are 15 to 25 characters without spaces:
        // for example, "6222 0000 1111 2222" becomes 16 characters and passes, while 14 digits
        // fail.
        mCardId = getInputCardNoWhitOutSpace();
        mCardId = mCardId.replaceAll(" ", "");
        if (mCardId.length() >= 15 && mCardId.length() <= 25)
            return true;
        else
            return false;
    }

    private boolean checkCardBinIsRight(String cardType, String binBankId) {
        // Calls equals on cardType and binBankId, so callers must pass non-null values. On the
        // cached path, isCardNumHasChecked guarantees this by rejecting empty entries.
        return cardType.equals(CARDTYPE) && binBankId.equals(bankBean.getBankCode());
    }

    final boolean checkCode() {
        // Accepts exactly 4 characters, such as "1234". This method does not check that they are
        // digits; the field's input type is numeric.
        String code = sms_message_edit.getText().toString();
        return code != null && code.length() == 4 ? true : false;
    }

    /**
     * 检查安全码是否填写正确
     */
    final boolean checkCvv2() {
        // Requires exactly 3 characters of field text. An empty field fails before the length
        // test.
        String cvv2 = input_cvv2_edit.getEditableText().toString();
        if (TextUtils.isEmpty(cvv2)) {
            return false;
        }
        if (cvv2.length() != 3)
            return false;
        return true;
    }

    /**
     * 依次校验各输入项，出错时提示用户
     */
    final boolean checkData() {
        // Each check runs only when its row was built for this card type. Checks follow the layout
        // order and stop at the first failure, which shows one dialog.
        if (input_card_Medit != null) {
            if (!checkBankCard()) {
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "卡号输入错误", true);
                return false;
            }
        }
        if (input_name_edit != null) {
            if (!checkName()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007"
                        , "姓名输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        if (input_identity_edit != null) {
            if (!checkIdentity()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "证件号输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        // Validity is checked only for layouts that include row code 03.
        if (isHasValidity) {
            if (!checkValidity()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "有效期输入错误", true);
                AmountFormatter.showDialog(context, "错误", "请选择正确的有效期");
                return false;
            }
        }
        if (input_cvv2_edit != null) {
            if (!checkCvv2()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "安全码输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        if (input_password_edit != null) {
            if (!checkPassword()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "密码输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        if (sms_phone_edit != null) {
            if (!checkMobile()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "手机号输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        if (sms_message_edit != null) {
            if (!checkCode()) {
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "短信验证码号输入错误", true);
                AmountFormatter.showDialog(context, "错误", "输入错误，请重新输入");
                return false;
            }
        }
        // Runs after all field checks, so a fully valid form still fails until isGetSmsClicked has
        // been set.
        if (!isGetSmsClicked) {//未获取验证码不让提交
            AmountFormatter.showDialog(context, "错误", "请获取短信验证码");
            return false;
        }
        // Only SIGN requests require the protocol checkbox. checkProtocol shows its own dialog, so
        // no second dialog is shown here.
        if (payInfoBean.getRequestType() == RequestType.SIGN) {
            if (!checkProtocol()) {
                return false;
            }
        }
        return true;
    }

    final boolean checkIdentity() {
        if (!isCMBCrediteCard()) {
            // When the bean already holds an identity code, getInputVaule returns that stored
            // value rather than the masked text on screen, so the stored value is what gets
            // validated.
            String editText = getInputVaule(input_identity_edit, payInfoBean.getPayInfoBean().getIdentityCode());
            if (TextUtils.isEmpty(editText))
                return false;
            else {
                // The pattern is 17 digits followed by one character from the class [0-9,x,X]; the
                // comma inside the class is a literal. Uppercasing first makes 17 digits followed
                // by "x" match as "X".
                String regex = "[0-9]{17}[0-9,x,X]";
                Pattern pattern = Pattern.compile(regex);
                editText = editText.toString().toUpperCase();
                Matcher macher = pattern.matcher(editText);
                if (!macher.matches()) {
                    return false;
                }
            }

        }
        return true;
    }

    final boolean checkMobile() {
        // Uses the stored mobile id when one exists, otherwise the typed text, and leaves the
        // format decision to AmountFormatter.isMobile.
        String editText = getInputVaule(sms_phone_edit, payInfoBean.getPayInfoBean().getMobileId());
        return AmountFormatter.isMobile(editText);
    }

    final boolean checkName() {
        if (!isCMBCrediteCard()) {
            // The name must be non-empty and 2 to 8 characters long. For example, a 3-character
            // name passes and a 1-character name fails.
            String editText = getInputVaule(input_name_edit, payInfoBean.getPayInfoBean().getCardHolder());
            if (TextUtils.isEmpty(editText) || !isCardHolder(editText)) {
                return false;
            }
        }
        return true;
    }

    final boolean checkNoEmpty(EditText credit_card_edit) {
        String eText = credit_card_edit.getText().toString();
        if (TextUtils.isEmpty(eText))
            return false;
        else
            return true;
    }

    /**
     * 输入控件 都不为空检查
     */
    private boolean checkNoneEmpty() {
        // Tests only for emptiness, not format. Name and identity go through getInputVaule, so a
        // stored pre-filled value counts as filled even if the field shows masked text.
        if (input_card_Medit != null) {
            if (!checkNoEmpty(input_card_Medit)) {
                return false;
            }
        }
        if (input_name_edit != null) {
            if (TextUtils.isEmpty(getInputVaule(input_name_edit, payInfoBean.getPayInfoBean().getCardHolder())))
                return false;
        }
        if (input_identity_edit != null) {
            if (TextUtils.isEmpty(getInputVaule(input_identity_edit, payInfoBean.getPayInfoBean().getIdentityCode()))) {
                return false;
            }
        }
        if (isHasValidity) {//信用卡时需要判断有效期
            // Both pickers must have been used; either flag on its own keeps the button disabled.
            if (!(isPaySelectYear && isPaySelectMonth)) {
                return false;
            }
        }
        if (input_cvv2_edit != null) {
            if (!checkNoEmpty(input_cvv2_edit)) {
                return false;
            }
        }
        if (input_password_edit != null) {
            if (!checkNoEmpty(input_password_edit)) {
                return false;
            }
        }
        if (sms_phone_edit != null) {
            if (!checkNoEmpty(sms_phone_edit)){
                return false;
            }
        }
        if (sms_message_edit != null) {
            if (!checkNoEmpty(sms_message_edit)){
                return false;
            }
        }
        return true;
    }

    final boolean checkPassword() {
        // Requires exactly 6 characters of field text, while makeSendBean sends the last entry of
        // passwordInfo rather than this text.
        String editText = input_password_edit.getText().toString();
        if (TextUtils.isEmpty(editText)) {
            return false;
        }
        if (editText.length() != 6)
            return false;
        return true;
    }

    private boolean checkProtocol() {
        // An unticked box opens a yes/no dialog whose listeners decide what happens next. This
        // call returns false at once, without waiting for the answer.
        if (!checkBox.isChecked()) {
            alertDia(context, "错误", "您是否同意并已阅读U付用户服务协议？", new SignConfirmDialogListener(this),
                    new CancelDialogListener(this), new DialogKeyListener(this));
            return false;
        }
        return true;
    }

    /**
     * 校验用户选择输入的信用卡有效期
     */
    final boolean checkValidity() {
        // The date string is month then year, MM followed by YYYY, and AmountFormatter.isValidDate
        // decides whether it is valid. If either picker has not been used, the result is false.
        if (isPaySelectYear && isPaySelectMonth) {
            String date = mCreditDateOfMonth + mCreditDateOfYear;
            if (AmountFormatter.isValidDate(context, date))
                return true;

        }
        return false;
    }

    private void closeAllDialog() {
        closeDialog(aAlert_year);
        closeDialog(aAlert_mounth);
    }

    private void closeDialog(AlertDialog aAlert) {
        if (aAlert != null && aAlert.isShowing())
            aAlert.dismiss();
    }

    /**
     * 发起支付 请求
     */
    final void confirmPayDo() {
        AmountFormatter.hideKeyboard(dallanexActivity);
        // SIGN sends function 104008 with request id 14, using the sign bean and regTrace. Every
        // other request type logs and sends payFonCode with request id 4.
        if (payInfoBean.getRequestType() == RequestType.SIGN) {//签约
            // regTrace holds whatever the last successful SMS reply in SIGN mode stored; before
            // that it is empty.
            PaySendBean sendBean = makeSignSendBean(regTrace);
            LogUtil.debug("签约参数");
            HttpClient2.getInstance(context).sendRequest(context, context.getString(R.string.ump_server_url), new NetRequest("104008", 14, sendBean, context), new NetCallback(this));
        } else {
            Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200009", "(" + payFonCode + ")", false);
            PaySendBean sendBean = makeSendBean();
            LogUtil.debug("支付参数");
            HttpClient2.getInstance(context).sendRequest(context, context.getString(R.string.ump_server_url), new NetRequest(payFonCode, 4, sendBean, context), new NetCallback(this));
        }
    }

    /**
     * Builds the security code row: the edit field with an InputTextWatcher given 3 and a tip icon
     * in a weighted box, followed by the cvv2 tip image.
     */
    private View cvv2Input(String title, String hint, int id, int inputType) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        // 6.6666665f is 20/3 dp, the same top gap that the other rows use.
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout relLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams parmas = linParamsFW();
        parmas.weight = 1;
        parmas.setMargins(0, 0, DensityUtil.dpToPx(context, 52f / 3), 0);
        relLayout.setLayoutParams(parmas);
        input_cvv2_edit = input(hint, id, inputType);
        // Shares touchListener with the password field.
        input_cvv2_edit.setOnTouchListener(touchListener);
        input_cvv2_edit.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        input_cvv2_edit.setOnFocusChangeListener(new Cvv2FocusListener(this));
        input_cvv2_edit.addTextChangedListener(new InputTextWatcher(this, input_cvv2_edit, 3));
        RelativeLayout.LayoutParams editParams = relaParamsFW();
        editParams.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);

        relLayout.addView(input_cvv2_edit, editParams);
        cvv2Tip = getTipImage("请正确输入CVN2");
        relLayout.addView(cvv2Tip);
        linearLayout.addView(relLayout);
        ImageView cvcImage = new ImageView(context);
        cvcImage.setImageResource(ResourceUtil.getDrawableId(context, "ump_cvv2_tip"));
        linearLayout.addView(cvcImage, linParamsWW());
        return linearLayout;
    }

    private String formatIdentity(String input) {
        return input.substring(0, 6) + "******" + input.substring(
                input.length() - 2, input.length());
    }

    private ImageView getCardBinProgressBar() {
        // A rotation of 7200 degrees over 20000 ms is 20 turns in 20 seconds, so one turn per
        // second. It runs at constant speed around the view's centre and repeats without end.
        animation_rotate = new RotateAnimation(0, 7200,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation_rotate.setStartOffset(0);
        animation_rotate.setDuration(20000);
        animation_rotate.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        animation_rotate.setInterpolator(lir);
        animation_rotate.setRepeatMode(Animation.RESTART);
        Drawable mainProgressDrawable = context.getResources().getDrawable(
                ResourceUtil.getDrawableId(dallanexActivity, "ump_main_progressbar"));
        ImageView cardBinProgressBar = new ImageView(context);
        cardBinProgressBar.setImageDrawable(mainProgressDrawable);
        // Starts hidden. showCardBinPg shows it and restarts the rotation; hideCardBinPg clears
        // the animation and hides it again.
        cardBinProgressBar.setVisibility(View.GONE);
        cardBinProgressBar.setAnimation(animation_rotate);
        return cardBinProgressBar;
    }

    private void getCardNoInputView(LinearLayout linearLayout) {
        // Only "0" gets the debit labels; any other value, including "1", takes the credit branch.
        // Both branches pass input type 0.
        if (CARDTYPE.equals(0 + "")) {// 借记卡
            linearLayout.addView(cardInput("储蓄卡卡号", "储蓄卡卡号",
                    input_card_edit_id, 0));
        } else {// 信用卡
            linearLayout.addView(cardInput("信用卡卡号", "信用卡卡号",
                    input_card_edit_id, 0));
        }
    }

    /**
     * Clear icon placed at the right edge and hidden at first. Its click listener is bound to the
     * field passed in.
     */
    private ImageView getClearIcon(final EditText targetEditText) {
        ImageView img = new ImageView(context);
        img.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_iocn_delete"));
        img.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams params = relaParamsWW();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, DensityUtil.dpToPx(context, 3), 0);
        img.setLayoutParams(params);
        img.setVisibility(View.GONE);
        img.setOnClickListener(new ClearTextClickListener(this, targetEditText));
        return img;
    }

    /**
     * i == 1 builds the year button and its label, and i == 2 builds the month button and its
     * label. Any other value returns an empty layout. The buttons are stored in fields and open
     * the year and month listeners on click.
     */
    private LinearLayout getDateInputItem(int i) {
        LinearLayout mCreditDateLayout = new LinearLayout(context);
        LayoutParams l = linParamsWF();
        l.weight = 1;
        mCreditDateLayout.setLayoutParams(l);
        mCreditDateLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (i == 1) {
            mCreditCardYearBtn = new Button(context);
            mCreditCardYearBtn.setGravity(Gravity.CENTER);
            mCreditCardYearBtn.setTextColor(Color.BLACK);
            mCreditCardYearBtn.setTextSize(15);
            LayoutParams params = linParamsFW();
            params.weight = 1;
            params.leftMargin = DensityUtil.dpToPx(dallanexActivity, 40f / 3);
            params.rightMargin = DensityUtil.dpToPx(dallanexActivity, 20f / 3);
            mCreditCardYearBtn.setLayoutParams(params);
            mCreditCardYearBtn.setBackgroundDrawable(new DefaultStateStyle(
                    context, "ump_selectdate_btn_normal",
                    "ump_selectdate_btn_down").getBackground());
            mCreditCardYearBtn.setOnClickListener(new YearClickListener(this));
            mCreditDateLayout.addView(mCreditCardYearBtn);
            mCreditDateLayout.addView(getInditeText("年"));
        } else if (i == 2) {
            mCreditCardMonthBtn = new Button(context);
            mCreditCardMonthBtn.setTextColor(Color.BLACK);
            mCreditCardMonthBtn.setTextSize(15);
            mCreditCardMonthBtn.setGravity(Gravity.CENTER);
            LayoutParams params = linParamsFW();
            params.weight = 1;
            params.leftMargin = DensityUtil.dpToPx(dallanexActivity, 40f / 3);
            params.rightMargin = DensityUtil.dpToPx(dallanexActivity, 20f / 3);
            mCreditCardMonthBtn.setLayoutParams(params);
            mCreditCardMonthBtn.setBackgroundDrawable(new DefaultStateStyle(
                    context, "ump_selectdate_btn_normal",
                    "ump_selectdate_btn_down").getBackground());
            mCreditCardMonthBtn.setOnClickListener(new MonthClickListener(this));
            mCreditDateLayout.addView(mCreditCardMonthBtn);
            mCreditDateLayout.addView(getInditeText("月"));
        }

        return mCreditDateLayout;
    }

    private TextView getInditeText(String titleString) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = linParamsWW();
        // A weight of 0 keeps the label at its own width while the weighted button next to it
        // takes the remaining space.
        params.weight = 0;
        textView.setLayoutParams(params);
        textView.setTextSize(50f / 3f);
        textView.setTextColor(Color.rgb(76, 89, 110));
        textView.setText(titleString);
        return textView;
    }

    private LinearLayout getInputArea() {
        // Side margins of 94/3 dp. The children are the bank title, the warning text and then the
        // input rows.
        LinearLayout mOrderLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = linParamsFW();
        int emptyWidth = DensityUtil.dpToPx(dallanexActivity, 94f / 3);
        params.setMargins(emptyWidth, 0, emptyWidth, 0);
        mOrderLayout.setLayoutParams(params);
        mOrderLayout.setOrientation(LinearLayout.VERTICAL);
        mOrderLayout.addView(getTopLayout());
        mOrderLayout.addView(getWarnView());
        mOrderLayout.addView(inputDataView());
        return mOrderLayout;
    }

    private String getInputCardNo() {
        return getInputVaule(input_card_Medit, payInfoBean.getPayInfoBean().getCardNo());
    }

    final String getInputCardNoWhitOutSpace() {
        // Removes the spaces the formatter inserts; for example, "6222 0000 1111 2222" gives
        // "6222000011112222".
        return getInputCardNo().replace(" ", "");
    }

    final String getInputVaule(EditText inputText, String chooseStr) {
        // A non-empty stored value wins over the field text, and the field text is used only when
        // the stored value is empty. For example, with nothing stored and "abc" typed, the result
        // is "abc".
        String result = chooseStr;
        // A null field means the row is not in this layout, and the result is then "" even when
        // the bean holds a value.
        if (inputText == null)
            result = "";
        else if (TextUtils.isEmpty(chooseStr))
            result = inputText.getText().toString();
        return result;
    }

    private ImageView getTipImage(final String errorHint) {
        ImageView tipImg;
        tipImg = new ImageView(context);
        // The hint is also stored as the view's tag. upDateTips later replaces that tag with a new
        // message.
        tipImg.setTag(errorHint);
        tipImg.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_allpage_tip_icon"));
        tipImg.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams params = relaParamsWW();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, DensityUtil.dpToPx(context, 3), 0);
        tipImg.setLayoutParams(params);
        tipImg.setVisibility(View.GONE);
        tipImg.setOnClickListener(new ErrorTipClickListener(this, errorHint, tipImg));
        return tipImg;
    }

    private RelativeLayout getTopLayout() {
        RelativeLayout bankInfoLayout = new RelativeLayout(context);
        LayoutParams rparams = linParamsFW();
        bankInfoLayout.setLayoutParams(rparams);
        TextView bank_namestr = new TextView(context);
        // The title is the bank name followed by a card-type word for "1" or "0". Any other
        // CARDTYPE leaves the title text unset.
        if (this.CARDTYPE.equals(1 + "")) {
            bank_namestr.setText(bankBean.getBankName() + "信用卡");
        } else if (CARDTYPE.equals(0 + "")) {
            bank_namestr.setText(bankBean.getBankName() + "借记卡");
        }
        bank_namestr.setId(0X324);
        bank_namestr.setIncludeFontPadding(false);
        bank_namestr.setTextSize(50f / 3);
        RelativeLayout.LayoutParams params = relaParamsWW();
        params.topMargin = DensityUtil.dpToPx(dallanexActivity, 40f / 3);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        bank_namestr.setLayoutParams(params);
        bank_namestr.setTextColor(ThemeColors.TITLE_TEXT_COLOR);
        bankInfoLayout.addView(bank_namestr);
        return bankInfoLayout;
    }

    private RelativeLayout getWarnView() {
        RelativeLayout warnLayout = new RelativeLayout(dallanexActivity);
        warnLayout.setLayoutParams(linParamsFW());
        TextView warnText = new TextView(dallanexActivity);
        warnText.setTextSize(50f / 3);
        warnText.setText("请确认使用本人银行卡");
        warnText.setLayoutParams(relaParamsWW());
        warnLayout.addView(warnText);
        return warnLayout;
    }

    private void hideCardBinPg() {
        // Acts only while the spinner is shown: it clears the animation first and then hides the
        // spinner.
        if (cardBinProgressBar != null && cardBinProgressBar.isShown()) {
            cardBinProgressBar.clearAnimation();
            cardBinProgressBar.setVisibility(View.GONE);
        }
    }

    private View identityInput(String titleStr, String hintStr, int id,
                               int inputType) {
        RelativeLayout linearLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        input_identity_edit = input(hintStr, id, inputType);
        // A right padding of 40 dp on the side where the tip and clear icons sit. The watcher
        // below is given 18.
        input_identity_edit.setPadding(DensityUtil.dpToPx(context, 10), 0,
                DensityUtil.dpToPx(context, 40), 0);
        input_identity_edit.setOnFocusChangeListener(new IdentityFocusListener(this));
        input_identity_edit.setCursorVisible(true);
        input_identity_edit.addTextChangedListener(new InputTextWatcher(this, input_identity_edit, 18));
        input_identity_edit.setClickable(true);
        input_identity_edit.setFocusable(true);
        RelativeLayout.LayoutParams editParams = relaParamsFW();
        editParams.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        linearLayout.addView(input_identity_edit, editParams);
        identityTip = getTipImage("请正确输入身份证号码");
        linearLayout.addView(identityTip);
        identityClear = getClearIcon(input_identity_edit);
        linearLayout.addView(identityClear);
        return linearLayout;
    }

    private View indateInput(String titleStr, String hintStr, int id,
                             int inputType) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView indateTextView = new TextView(context);
        indateTextView.setText("有效期");
        indateTextView.setTextSize(50f / 3);
        indateTextView.setTextColor(Color.rgb(111, 111, 111));
        linearLayout.addView(indateTextView, linParamsWW());
        // The month item is added before the year item, so the row reads: label, month, year.
        LinearLayout inputDay = getDateInputItem(2);
        linearLayout.addView(inputDay);
        LinearLayout inputYear = getDateInputItem(1);
        linearLayout.addView(inputYear);
        return linearLayout;
    }

    private void initPromptWindow() {
        mErrorHihtPopWidth = DensityUtil.dpToPx(context, 480f / 3);
        LinearLayout l = new LinearLayout(context);
        l.setLayoutParams(linParamsWW());
        l.setBackgroundResource(ResourceUtil.getDrawableId(context,"ump_allpage_prompt_bg"));
        promptText = new TextView(context);
        promptText.setTextColor(ThemeColors.PROMPT_TEXT_COLOR);
        l.addView(promptText);
        // Fixed width of mErrorHihtPopWidth, with a height that wraps the message text.
        promptWindow = new PopupWindow(l, mErrorHihtPopWidth, LayoutParams.WRAP_CONTENT);
        promptWindow.setTouchable(true);
        promptWindow.setFocusable(true);
        promptWindow.setOutsideTouchable(true);
        // An empty bitmap drawable is set as the background together with outside-touchable; on
        // older Android versions, a PopupWindow needs a background to dismiss when touched
        // outside.
        promptWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private View inputDataView() {
        LinearLayout edit_text = new LinearLayout(context);
        edit_text.setLayoutParams(linParamsFW());
        edit_text.setOrientation(LinearLayout.VERTICAL);
        //弹出键盘 焦点不在输入框
        focusTempEdit = input("just for Focus", -1, 0);
        focusTempEdit.setClickable(true);
        focusTempEdit.setFocusable(true);
        focusTempEdit.requestFocus();
        focusTempEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // At 0 by 0 pixels, this focus-holder field takes no visible space while it holds the
        // first focus.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0, 0);
        lay.setMargins(0, DensityUtil.dpToPx(context, 0), 0, 0);
        focusTempEdit.setLayoutParams(lay);
        edit_text.addView(focusTempEdit);
        String[] showInputMethod = null;
        // Chooses the row list. CARDTYPE "1" with isCMBCrediteCard uses the short credit list,
        // other "1" cards use the full credit list, and any other type uses the debit list.
        if ("1".equals(CARDTYPE)) {
            if (isCMBCrediteCard()) {
                showInputMethod = PAYINPUTEIDTS_CREDITE_CMB.split(",");
            } else {
                showInputMethod = PAYINPUTEIDTS_CREDITE.split(",");
            }
        } else {
            showInputMethod = PAYINPUTEIDTS_DEBIT.split(",");
        }

        // Each code adds one row, in list order. A code starting with "[", the code 05, and any
        // unknown code add nothing. For example, "04,06,01,08" gives name, identity, card number,
        // then the phone and SMS rows.
        for (String msg : showInputMethod) {
            if (msg.startsWith("[")) continue;
            if (msg.equals("01")) {//卡号
                getCardNoInputView(edit_text);
            } else if (msg.equals("04")) {//持卡人姓名
                edit_text.addView(nameInput("", "持卡人姓名", this.input_name_edit_id,
                        -1));
            } else if (msg.equals("05")) {//不添加输入项

            } else if (msg.equals("06")) {//持卡人身份证号
                edit_text.addView(identityInput("", "持卡人身份证号码",
                        this.input_identity_edit_id, 0));
            } else if (msg.equals("03")) {//银行卡有效期
                // Set as the validity row is added, which turns on all later validity checks.
                isHasValidity = true;
                edit_text.addView(indateInput("卡正面有效期，如：06/15", "有效期",
                        this.input_indate_edit_id, -1));
            } else if (msg.equals("02")) {//安全码
                edit_text.addView(cvv2Input("卡背面签名栏末尾3位数字", "安全码",
                        this.input_cvv2_edit_id, -1));
            } else if (msg.equals("07")) {//密码
                edit_text.addView(pwdInput("", "密码", this.input_password_edit_id,
                        -1));
            } else if (msg.equals("08"))//短信
            {
                edit_text.addView(smsCheckView());
            }
        }
        return edit_text;
    }


    final boolean isCMBCrediteCard() {// 是否是招商信用卡
        if ("1".equals(CARDTYPE)) {// 信用卡
            // True only for a credit card whose bank code is "B007". The bank bean is read from
            // payInfoBean on every call.
            return "B007".equals(payInfoBean.getBankBean().getBankCode());
        }
        return false;
    }

    /**
     * 持卡人姓名长度是否合法
     */
    private boolean isCardHolder(String cardHolder) {
        // Length is counted in Java chars, so names of 2 to 8 characters pass.
        return cardHolder.length() >= 2 && cardHolder.length() <= 8;
    }

    private CardBinInfo isCardNumHasChecked() {
        String cardID = getInputCardNoWhitOutSpace();
        // Returns null, which forces a network check, when the field is empty, when the number was
        // never looked up, or when the cached entry lacks a bank id or card type.
        CardBinInfo info = (CardBinInfo) cardBinMap.get(cardID);
        if (TextUtils.isEmpty(cardID) || info == null || TextUtils.isEmpty(info.getBinBankId()) || TextUtils.isEmpty(info.getCardType()))
            return null;
        return info;
    }

    private boolean isIdentity(String input) {
        String regex2 = "[0-9X]{18}";
        Pattern p = Pattern.compile(regex2);
        input = input.toUpperCase();
        Matcher mc = p.matcher(input);
        if (!mc.matches())
            return false;
        else
            return true;
    }

    private String makeBandInfo() {
        // Called only on a successful pay or sign reply that needs the full result view. It
        // returns the card number without spaces.
        String cardNo = getInputCardNoWhitOutSpace();
        UmpPayInfoBean payInfoBean = this.payInfoBean.getPayInfoBean();
        // Each setter receives getInputVaule's result. A non-empty stored value is kept when its
        // row exists, an empty one is filled from the field, and a value becomes "" when its row
        // is not in the layout.
        payInfoBean.setIdentityCode(getInputVaule(input_identity_edit, this.payInfoBean.getPayInfoBean().getIdentityCode()));
        payInfoBean.setCardHolder(getInputVaule(input_name_edit, this.payInfoBean.getPayInfoBean().getCardHolder()));
        payInfoBean.setMobileId(getInputVaule(sms_phone_edit, this.payInfoBean.getPayInfoBean().getMobileId()));
        return cardNo;
    }

    private View nameInput(String titleStr, String hintStr, int id,
                           int inputType) {
        RelativeLayout linearLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        input_name_edit = input(hintStr, id, inputType);
        input_name_edit.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 40), 0);
        // The name watcher is given Integer.MAX_VALUE, the largest int.
        input_name_edit.addTextChangedListener(new InputTextWatcher(this, input_name_edit, 0x7FFFFFFF));
        input_name_edit.setOnFocusChangeListener(new NameFocusListener(this));
        RelativeLayout.LayoutParams parmas = relaParamsFW();
        parmas.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        linearLayout.addView(input_name_edit, parmas);
        nameTip = getTipImage("请正确输入姓名");
        linearLayout.addView(nameTip);
        nameClear = getClearIcon(input_name_edit);
        linearLayout.addView(nameClear);
        return linearLayout;
    }

    /**
     * 不使用新的银行卡做
     */
    private void notUseNewBankdo(DialogInterface which) {
        which.dismiss();
        if (input_card_Medit != null) {
            input_card_Medit.setText("");
        }
    }

    @Override
    public void onRequestFailure(int requestId, Throwable e, Object arg2) {
        // Does nothing once the activity is finishing. Otherwise, for every request id, it makes
        // the confirm button clickable again and closes the progress dialog before logging.
        if (!context.isFinishing()) {
            his_confirm_btn.setClickable(true);
            httpController.dismissProgress();
            // Only ids 3, 4 and 513 get their own analytics event; id 14 goes straight to the
            // shared network dialog.
            switch (requestId) {
                case 3:
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200008", AmountFormatter.formatResult("100009", "网络异常"), false);
                    break;
                case 4:
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200010", AmountFormatter.formatResult(payFonCode, "网络异常"), false);
                    break;
                case REQUESTID_SENDSMS:
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200004", AmountFormatter.formatResult("101002", "网络异常"), false);
                    break;
            }

            // The dialog text depends on whether AmountFormatter sees a network connection, not on
            // which request failed.
            if (!AmountFormatter.isNetworkConnected(context)) {
                AmountFormatter.showDialog(context, "注意", "网络未连接，请设置网络！");
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "网络未连接，请设置网络！", true);
            } else {
                AmountFormatter.showDialog(context, "注意", "网络异常,请稍后重试！");
                Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", "网络异常,请稍后重试！", true);
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestId, Object arg2) {
        // Skipped while the activity is finishing, so no dialog or view change is shown on a
        // closing screen.
        if (!context.isFinishing()) {
            his_confirm_btn.setClickable(true);
            Map map;
            String retCode;
            String retMsg;
            // The reply body is cast to String. The log line replaces newlines with spaces.
            String result = (String) arg2;
            LogUtil.debug(TAG, "request.requestId:" + arg2 + "----" + result.replaceAll("\n", "   "));
            switch (requestId) {
                // 卡bin的http请求
                case 3:
                    // The progress dialog is not closed here; cardBinNetOp hands the verdict to
                    // the stored listener, which decides what comes next.
                    cardBinNetOp(result);
                    break;
                // 获取短信验证码
                case REQUESTID_SENDSMS:
                    httpController.dismissProgress();
                    map = ResponseParser.parse(result);
                    retCode = (String) map.get("retCode");
                    retMsg = (String) map.get("retMsg");
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200004", AmountFormatter.formatResult(retCode, retMsg), false);
                    // On "0000", starts the shared SMS button countdown and, in SIGN mode, saves
                    // regTrace for the later sign request. Any other code shows the server's
                    // message.
                    if ("0000".equals(retCode)) {
                        CountDownHelper.getInstance().startCountDown();
                        String message = "短信验证码已下发至" + current_MobileID + "，请注意查收";
                        if (payInfoBean.getRequestType() == RequestType.SIGN) {
                            regTrace = (String) map.get("regTrace");
                        }
                        AmountFormatter.showDialog(context, "提示", message);
                        Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", message, true);

                    } else {
                        AmountFormatter.showDialog(context, "提示", retMsg);
                        Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", retMsg, true);
                    }
                    break;
                case 4:// 支付订单
                    httpController.dismissProgress();
                    LogUtil.debug(TAG, "确认支付-->" + result);
                    // ResponseParser turns the reply into a map and then into a ResultBean; a
                    // retCode of "0000" means success.
                    ResultBean resultBean = ResponseParser.toResultBean(ResponseParser.parse(result));
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200010", AmountFormatter.formatResult(resultBean.getRetCode(), resultBean.getRetMsg()), false);
                    // A failure shows the server's message in a dialog with a
                    // ClearInputDialogListener attached.
                    if (resultBean == null || !"0000".equals(resultBean.getRetCode())) {//失败
                        Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000007", resultBean.getRetMsg(), false);
                        AmountFormatter.showDialog(context, "支付失败", resultBean.getRetMsg(),
                                new ClearInputDialogListener(this));
                    } else {//成功
                        UmpBaseView view = null;
                        // An empty bank id gets the short result view. Otherwise, makeBandInfo
                        // first updates the pay info bean, and the full view also receives the
                        // order prompt, the card number, and whether the bank is not "B007"
                        // credit.
                        if (TextUtils.isEmpty(resultBean.getBankId())) { // 银联时无BankId
                            view = new UmpResultView(context,
                                    resultBean.getRetCode()).getView();
                        } else {
                            String bankinfo = makeBandInfo();
                            view = new UmpResultView(context,
                                    resultBean.getRetCode(),
                                    orderView.getPromptText(),
                                    payInfoBean, bankinfo, !isCMBCrediteCard())
                                    .getView();
                        }
                        // Any exception from showing the result view is printed and not rethrown.
                        try {
                            context.getViewManager().showView(view, new ViewFocusLogger(this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 14:// 快捷签约 确认签约请求的结果
                    onSignResult(result);
                    break;
            }
        }
    }

    private void onSignResult(String result) {
        // Follows the same steps as the payment branch: close the progress dialog, parse, and log.
        // A failure then shows a dialog with ResetSmsCvv2Listener; a success builds the sign
        // result view after makeBandInfo.
        httpController.dismissProgress();
        LogUtil.debug(TAG, "确认支付-->" + result);
        ResultBean resultBean = ResponseParser.toResultBean(ResponseParser
                .parse(result));
        Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200010", AmountFormatter.formatResult(resultBean.getRetCode(), resultBean
                .getRetMsg()), false);
        if (resultBean == null || !"0000".equals(resultBean.getRetCode())) {//失败
            AmountFormatter.showDialog(context, "签约失败", resultBean.getRetMsg(), new ResetSmsCvv2Listener(this));
        } else {//成功
            String bankinfo = makeBandInfo();
            UmpBaseView view = new UmpSignResultView(context,
                    resultBean.getRetCode(), orderView.getPromptText(), payInfoBean,
                    bankinfo, !isCMBCrediteCard()).getView();
            try {
                context.getViewManager().showView(view,
                        new ViewChangeLogger(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private View protocol() {
        // “我同意U付用户服务协议”
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        int emptyWidth = DensityUtil.dpToPx(dallanexActivity, 94f / 3);
        linearLayoutParam.setMargins(emptyWidth,
                DensityUtil.dpToPx(dallanexActivity, 50f / 3), emptyWidth, 0);
        linearLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkBox = new CheckBox(context);
        LinearLayout.LayoutParams paran = linParamsWW();
        paran.gravity = Gravity.CENTER_VERTICAL;
        // The box starts ticked, so makeSendBean sends agreement "1" unless the user unticks it.
        checkBox.setChecked(true);
        checkBox.setText(null);
        final int checkbox_focus = ResourceUtil.getDrawableId(context, "ump_checkbox_focus");
        Drawable checkbox_drawable = getResources().getDrawable(checkbox_focus);
        // The width comes from the ticked drawable's intrinsic width. With null text and no
        // background, the box is just its drawable.
        checkBox.setWidth(checkbox_drawable.getIntrinsicWidth());
        checkBox.setButtonDrawable(checkbox_focus);
        checkBox.setBackgroundDrawable(null);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Swaps the drawable to match the new state and logs agree or disagree under the
                // same event code.
                if (arg1) {
                    checkBox.setButtonDrawable(checkbox_focus);
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100018", "同意", false);
                } else {
                    checkBox.setButtonDrawable(ResourceUtil.getDrawableId(context, "ump_checkbox_normal"));
                    Analytics.onEventWithLabel(context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100018", "不同意", false);
                }
            }
        });

        linearLayout.addView(checkBox, paran);
        LinearLayout.LayoutParams pa = linParamsWW();
        pa.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(protocolText(), pa);
        return linearLayout;
    }

    private View protocolText() {
        //我同意U付用户服务协议
        String fooString = "我同意U付用户服务协议";
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linParamsWW());
        linearLayout.setClickable(false);
        // Passes 3 and 3 plus the title's length, that is 11, which bound the protocol title
        // inside the 11-character text after its 3-character prefix; 15 is passed as well.
        linearLayout.addView(lable(fooString, 15, 3, "U付用户服务协议".length() + 3, new ProtocolClickListener(this)));
        return linearLayout;
    }

    private View pwdInput(String titleStr, String hintStr, int id,
                          int inputType) {
        RelativeLayout linearLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        input_password_edit = input(hintStr, id, inputType);
        input_password_edit.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        input_password_edit.setOnTouchListener(touchListener);
        input_password_edit.setOnFocusChangeListener(new PasswordFocusListener(this));
        // The password watcher is given 6, the same length that checkPassword requires.
        input_password_edit.addTextChangedListener(new InputTextWatcher(this,
                input_password_edit, 6));
        RelativeLayout.LayoutParams editParams = relaParamsFW();
        editParams.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        linearLayout.addView(input_password_edit, editParams);
        passwordTip = getTipImage("密码填写错误");
        linearLayout.addView(passwordTip);
        return linearLayout;
    }

    /**
     * 选择支付月
     */
    final void selectPayDateMonth() {
        // Fixed two-digit months. mDateOfMonthTask preselects the earlier choice, or none when it
        // is -1.
        String[] date = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        Builder builder = new Builder(context);
        builder.setTitle("有效期-月");
        builder.setSingleChoiceItems(date, mDateOfMonthTask,
                new MonthPickListener(this, date));
        // Kept in a field so closeDialog can dismiss it if it is still showing.
        aAlert_mounth = builder.create();
        aAlert_mounth.show();
    }

    /**
     * 选择支付年
     */
    final void selectPayDateYear() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 年份
        // Twenty years starting from the current one: for a current year Y, the list runs from Y
        // to Y+19, as strings.
        String[] date = new String[20];
        for (int i = 0; i < date.length; i++) {
            date[i] = year + i + "";
        }
        Builder builder = new Builder(context);
        builder.setTitle("有效期-年");
        builder.setSingleChoiceItems(date, mDateOfYearTask,
                new YearPickListener(this, date));
        aAlert_year = builder.create();
        aAlert_year.show();
    }

    private void setChooseInputEditText(EditText targetEt, String inputContent,
                                        String targetContent) {
        // Runs only when the stored value is non-empty and the row exists. The masked text is
        // shown, with lower-case x turned into X.
        if (!TextUtils.isEmpty(inputContent) && targetEt != null) {
            targetContent = targetContent.replaceAll("x", "X");
            // An edit flag of "0" locks the field: grey text, not focusable. Any other flag leaves
            // it enabled, still showing the masked text, and getEditFlag must not return null.
            if (!payInfoBean.getPayInfoBean().getEditFlag().equals("0")) {// 编辑
                targetEt.setText(targetContent);
                targetEt.setEnabled(true);
            } else {
                targetEt.setText(targetContent);
                targetEt.setEnabled(false);
                targetEt.setFocusable(false);
                targetEt.setTextColor(Color.GRAY);
            }

        }

    }

    private void showCardBinPg() {
        // Acts only while the spinner is hidden. It hides the tip and clear icons that share the
        // right edge, sizes the spinner from the row height minus 4, shows it and restarts the
        // rotation.
        if (cardBinProgressBar != null && !cardBinProgressBar.isShown()) {
            LogUtil.debug("播放动画");
            cardTip.setVisibility(View.GONE);
            cardClear.setVisibility(View.GONE);
            int height = cardInputLinearLayout.getHeight();
            cardBinProgressBar.setLayoutParams(linParamsWZ(height - 4));
            cardBinProgressBar.setVisibility(View.VISIBLE);
            cardBinProgressBar.setAnimation(animation_rotate);
            animation_rotate.startNow();
        }
    }

    final void showTipOut(ImageView imgView) {
        AmountFormatter.hideKeyboard(dallanexActivity);
        imgView.setVisibility(View.VISIBLE);
        imgView.invalidate();
        // The icon is made visible first; ErrorTipShowRunnable is posted, so it runs after the
        // visibility change is queued.
        imgView.post(new ErrorTipShowRunnable(this, imgView));
    }

    private View smsCheckView() {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        // 1.预留手机号
        RelativeLayout phoneInput = new RelativeLayout(context);
        phoneInput.setLayoutParams(linParamsFW());
        // Phone row first, with the SMS code row added below it in the same vertical container.
        sms_phone_edit = input("银行预留手机号码", sms_phone_edit_id);
        sms_phone_edit.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        sms_phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        sms_phone_edit.setOnFocusChangeListener(new PhoneFocusListener(this));
        // The phone watcher is given 11.
        sms_phone_edit.addTextChangedListener(new InputTextWatcher(this,
                sms_phone_edit, 11));
        LinearLayout.LayoutParams editParams = linParamsFW();
        editParams.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        sms_phone_edit.setLayoutParams(editParams);
        phoneInput.addView(sms_phone_edit);
        phoneTip = getTipImage("请正确输入银行预留手机号码");
        phoneInput.addView(phoneTip);
        phoneClear = getClearIcon(sms_phone_edit);
        phoneInput.addView(phoneClear);
        linearLayout.addView(phoneInput);
        // 2.短信验证码
        linearLayout.addView(smsInputIcon());

        return linearLayout;
    }


    private View smsInputIcon() {
        RelativeLayout linearLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = linParamsFW();
        linearLayoutParam.setMargins(0, DensityUtil.dpToPx(context, 6.6666665f), 0, 0);
        linearLayout.setLayoutParams(linearLayoutParam);

        sms_message_edit = input(0);
        sms_message_edit.setHint("短信验证码");
        sms_message_edit.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        RelativeLayout.LayoutParams editParams = UmpBaseView
                .relaParamsFW();
        // The code field is placed LEFT_OF the SMS button, with a further 110/3 dp right margin
        // and the shared row height.
        editParams.addRule(RelativeLayout.LEFT_OF, sms_confrim_btn_id);
        editParams.rightMargin = DensityUtil.dpToPx(dallanexActivity, 110f / 3);
        editParams.height = DensityUtil.dpToPx(dallanexActivity, 128f / 3);
        sms_message_edit.setLayoutParams(editParams);
        sms_message_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        sms_message_edit.setOnFocusChangeListener(new SmsFocusListener(this));
        sms_message_edit.setId(0X325432);
        sms_message_edit.addTextChangedListener(new InputTextWatcher(this,
                sms_message_edit, 4));
        linearLayout.addView(sms_message_edit);
        RelativeLayout.LayoutParams iconImageviewParam = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(dallanexActivity, 330f / 3), LayoutParams.WRAP_CONTENT);
        iconImageviewParam.setMargins(0, 0, DensityUtil.dpToPx(context, 1), 0);
        iconImageviewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconImageviewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        sms_confrim_btn = (Button) smsButton(sms_confrim_btn_id, "获  取", 0);
        sms_confrim_btn.setLayoutParams(iconImageviewParam);
        sms_confrim_btn.setHeight(DensityUtil.dpToPx(dallanexActivity, 128f / 3));
        sms_confrim_btn.setText(" 获   取 ");
        sms_confrim_btn.setTextColor(new DefaultStateStyle(dallanexActivity,
                ThemeColors.BUTTON_TEXT_NORMAL, ThemeColors.BUTTON_TEXT_PRESSED,
                ThemeColors.BUTTON_TEXT_DISABLED).getTextColors());
        // CountDownHelper is a shared instance that is handed this button; onRequestSuccess starts
        // its countdown after a successful SMS reply.
        CountDownHelper.getInstance().setButton(sms_confrim_btn);
        sms_confrim_btn.setOnClickListener(new SmsButtonClickListener(this));
        linearLayout.addView(sms_confrim_btn);
        smsTip = getTipImage("请正确输入短信验证码");
        RelativeLayout.LayoutParams errorImageviewParam = relaParamsWW();
        errorImageviewParam.addRule(RelativeLayout.LEFT_OF, sms_confrim_btn_id);
        // The tip icon and the clear icon both sit left of the button, offset by 3 dp plus the
        // same 110/3 dp as the code field.
        errorImageviewParam.setMargins(0, 0, DensityUtil.dpToPx(context, 3)
                + DensityUtil.dpToPx(dallanexActivity, 110f / 3), 0);
        errorImageviewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        smsTip.setLayoutParams(errorImageviewParam);
        linearLayout.addView(smsTip);

        smsClear = getClearIcon(sms_message_edit);
        RelativeLayout.LayoutParams clearImageParam = relaParamsWW();
        clearImageParam.addRule(RelativeLayout.LEFT_OF, sms_confrim_btn_id);
        clearImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        clearImageParam.setMargins(0, 0, DensityUtil.dpToPx(context, 3)
                + DensityUtil.dpToPx(dallanexActivity, 110f / 3), 0);
        smsClear.setLayoutParams(clearImageParam);
        linearLayout.addView(smsClear);
        return linearLayout;
    }

    /**
     * 提示用户信息问题
     */
    private void upDateTips(String hintString) {
        // Replaces the card tip's tag with the new message before showTipOut, and hides the clear
        // icon that shares its position.
        cardTip.setVisibility(View.VISIBLE);
        cardTip.setTag(hintString);
        showTipOut(cardTip);
        cardClear.setVisibility(View.GONE);
    }

    @Override
    protected void bodyContent(LinearLayout layout) {
        orderView = new UmpOrderView(dallanexActivity, bankBean.getBankCode(), false);
        // In SIGN mode, the order header is given an empty string through setMontyText.
        if (context.payInfo.getRequestType() == RequestType.SIGN) {
            orderView.setMontyText("");
        }
        layout.addView(orderView);
        new ProtocolLoader(dallanexActivity).sendNotify(orderView, CARDTYPE, bankBean.getBankName());
        // The input views must exist before the pre-fill calls below, which use the field
        // references set while the rows are built.
        layout.addView(getInputView());
        // 预填已有的用户信息
        setChooseInputEditText(input_name_edit, payInfoBean.getPayInfoBean().getCardHolder(), FormatUtil.maskName(payInfoBean.getPayInfoBean().getCardHolder()));
        setChooseInputEditText(sms_phone_edit, payInfoBean.getPayInfoBean().getMobileId(), FormatUtil.maskMobile(payInfoBean.getPayInfoBean().getMobileId()));
        setChooseInputEditText(input_identity_edit, payInfoBean.getPayInfoBean().getIdentityCode(), FormatUtil.maskIdentity(payInfoBean.getPayInfoBean().getIdentityCode()));
        setChooseInputEditText(input_card_Medit, payInfoBean.getPayInfoBean().getCardNo(), FormatUtil.maskCardNo(payInfoBean.getPayInfoBean().getCardNo()));
        // Hiding the clear icons is posted, so it runs after the pre-fill text changes.
        if (input_identity_edit != null) {
            input_identity_edit.post(new HideIdentityClearTask(this));
        }
        if (input_name_edit != null) {
            input_name_edit.post(new HideNameClearTask(this));
        }
        if (input_card_Medit != null) {
            input_card_Medit.post(new HideCardClearTask(this));
        }
        // Posted without a null check; every row list here contains 08, so the phone field always
        // exists.
        sms_phone_edit.post(new HidePhoneClearTask(this));

    }

    protected LinearLayout getInputView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linParamsFF());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(getInputArea());
        linearLayout.addView(protocol());
        // 支付按钮
        if (payInfoBean.getRequestType() == RequestType.PAY) {
            his_confirm_btn = (Button) button(input_confrim_btn_id, "支    付", 0);
        } else {
            his_confirm_btn = (Button) button(input_confrim_btn_id, "开    通", 0);
        }
        // Casts the button's existing layout params, so button() must have given it LinearLayout
        // params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) his_confirm_btn
                .getLayoutParams();
        int buttonMargin = DensityUtil.dpToPx(dallanexActivity, 18);
        int toSelfMargin = DensityUtil.dpToPx(dallanexActivity, 160f / 6f);
        params.leftMargin = buttonMargin;
        params.topMargin = toSelfMargin;
        params.rightMargin = buttonMargin;
        // The button starts disabled with the unable background until changePayButtonStatus
        // enables it.
        his_confirm_btn.setEnabled(false);
        his_confirm_btn
                .setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_edit_bg_unable"));
        his_confirm_btn.setOnClickListener(new PayConfirmClickListener(this));
        linearLayout.addView(his_confirm_btn);
        return linearLayout;
    }

    protected PaySendBean makeSendBean() {
        PaySendBean sendBean = new PaySendBean();
        // Pay type is fixed to "1". Merchant id, trade number and session id come from the
        // activity.
        sendBean.setPayType("1");
        sendBean.setCardType(payInfoBean.getCardType());
        sendBean.setMerId(context.payInfo.getMerId());
        sendBean.setTradeNo(context.tradeNo);
        sendBean.setSessionId(context.model.getSessionId());
        mCardId = getInputCardNoWhitOutSpace();
        // The card number is encrypted with the same index-1 key as the card-bin request.
        sendBean.setCardId(CardNoEncryptor.encrypt(mCardId, AmountFormatter.getEncryptKey(context, 1)));
        if (isHasValidity)
            sendBean.setValidDate(mCreditDateOfYear + mCreditDateOfMonth);
        if (input_cvv2_edit != null) {
            // The last recorded security code entry, or "" when none was recorded.
            String cvv2 = cvv2Info.size() > 0 ? (String) cvv2Info.get(cvv2Info.size() - 1) : "";
            sendBean.setCvv2(cvv2);
        }
        if (input_name_edit != null)
            sendBean.setCardHolder(getInputVaule(input_name_edit, payInfoBean.getPayInfoBean().getCardHolder()));
        if (input_identity_edit != null) {
            // Uppercased, so a final x is sent as X. The identity type is fixed to "1".
            sendBean.setIdentityCode(getInputVaule(input_identity_edit, payInfoBean.getPayInfoBean().getIdentityCode()).toUpperCase());
            sendBean.setIdentityType("1");
        }
        if (sms_phone_edit != null)
            sendBean.setMobileId(getInputVaule(sms_phone_edit, payInfoBean.getPayInfoBean().getMobileId()));
        // The SMS code is sent as typed, with no stored fallback.
        if (sms_message_edit != null)
            sendBean.setVerifyCode(sms_message_edit.getText().toString());
        if (input_password_edit != null) {
            // The last recorded password entry, or "" when none was recorded.
            String password = passwordInfo.size() > 0 ? (String) passwordInfo.get(passwordInfo.size() - 1) : "";
            sendBean.setPassword(password);
        }
        // Sends agreement "1" or "0" from the checkbox. getInputView always builds the checkbox
        // through protocol() before this runs.
        if (checkBox.isChecked()) {
            sendBean.setAgreeProtocol("1");
        } else {
            sendBean.setAgreeProtocol("0");
        }
        return sendBean;
    }

    protected PaySendBean makeSignSendBean(String regTrace2) {
        // Reuses the full payment bean, then changes only two values for signing.
        PaySendBean sendBean = makeSendBean();
        // The trade number is blanked and the SMS registration trace is added.
        sendBean.setTradeNo("");
        sendBean.setRegTrace(regTrace2);
        return sendBean;
    }

}
