package com.lormevio.lottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.net.BankRechargeRequest;
import com.lormevio.net.ChargeApplyTask;
import com.lormevio.net.ChargeOrderTask;
import com.lormevio.net.ChargeQueryTask;
import com.lormevio.net.RechargeTask;
import com.lormevio.utils.Logger2;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import org.json.JSONObject;

/**
 * Order screen that reads the "_"-separated routing string of the chosen card, picks a pay channel
 * from it, and either opens a charge page or starts a request. Both paths carry the amount, the
 * card and the auth flag.
 */
public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
    private String CHARGE_URL;
    private LianDongListAdapter mBankCardListAdapter;
    private String mBankId;
    private String mCardAuthFlag;
    /**
     * Set when a route is chosen ("7", "2", "11", "10" or "1"). It decides how a later what == 3
     * message is read, so it must be set before that reply arrives.
     */
    private String mChargeType;
    /**
     * Copied from the third routing field, but only for the "shengpay", "dallanex" and "chinagpay"
     * routes. The other routes keep whatever value was there before.
     */
    private String mChargeWay;
    private BankInfo mCheckBankInfo;
    private int mChongZhiMoney;
    private BankInfo mDeleteBankInfo;
    private String mLDDingdan;
    private String mLLDingdanhao;
    private LDBankData mLdBankData;

    /**
     * All results of this screen arrive here, keyed by msg.what. The same instance is handed to
     * every task started below.
     */
    private Handler otherHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish() has begun are dropped, so no toast, dialog or
            // page is opened from a closing screen.
            if (!isFinishing()) {
                // The spinner is cleared for every message, whatever its code, before it is
                // dispatched.
                hideLoadingProgress();
                switch (msg.what) {
                    case 2:
                        String successText = (String) msg.obj;
                        if (!TextUtils.isEmpty(successText)) {
                            showToast(successText);
                            Logger2.debug("DingDanActivity", "otherHandler.....");
                        }
                        break;
                    // Only charge types "2", "7", "10" and "11" are handled here. Any other type,
                    // or an obj of the wrong class, is ignored without a message.
                    case 3:
                        if (!TextUtils.isEmpty(mChargeType)) {
                            if ("2".equals(mChargeType)) {//联动优势
                                if (msg.obj != null && msg.obj instanceof XYKChongzhiUserinfo) {
                                    // Only way "1" records the apply id in mLDDingdan before
                                    // paying. Way "2" goes to gotoDallaNexT without storing it.
                                    if ("1".equals(mChargeWay)) {
                                        XYKChongzhiUserinfo chongzhiUserinfo = (XYKChongzhiUserinfo) msg.obj;
                                        mLDDingdan = chongzhiUserinfo.getAplyid();
                                        gotoDallaNex((XYKChongzhiUserinfo) msg.obj);
                                    } else if ("2".equals(mChargeWay)) {
                                        gotoDallaNexT((XYKChongzhiUserinfo) msg.obj);
                                    }
                                }
                            } else if ("7".equals(mChargeType)) {//盛付通
                                if (msg.obj != null && msg.obj instanceof SFTChongzhiInfo) {
                                    // Both ways lead to the same confirm page.
                                    if ("1".equals(mChargeWay)) {
                                        gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                                    } else if ("2".equals(mChargeWay)) {
                                        gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                                    }

                                }
                            } else if ("10".equals(mChargeType)) {//易宝
                                if (msg.obj != null && msg.obj instanceof YiBaoRechargeInfo) {
                                    gotoYiBaoRecharge((YiBaoRechargeInfo) msg.obj);
                                }
                            } else if ("11".equals(mChargeType)) {//爱农
                                if (msg.obj != null && msg.obj instanceof AiNongRechargeInfo) {
                                    gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
                                }
                            }
                        }
                        break;
                    case 17:
                        // Unlike what == 2, the text is shown without an empty check.
                        String failText = (String) msg.obj;
                        showToast(failText);
                        break;
                    case 99:
                        hideLoadingProgress();
                        // The whole string is both the input to the JSON parse and the payload
                        // passed to the pay launcher.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            Logger2.debug("DingDanActivity", (String) msg.obj);
                            JSONObject object = LianLianResponseParser.toJson((String) msg.obj);
                            // The order number is kept before the launcher starts. optString gives
                            // "" when "no_order" is absent.
                            mLLDingdanhao = object.optString("no_order");
                            LianLianPayLauncher launcher = new LianLianPayLauncher(mLLHandler, DingDanActivity.this);
                            launcher.pay((String) msg.obj, false);
                        }
                        break;
                    // obj is the routing string, arg1 the auth flag and arg2 the card type.
                    case 102://支付方式
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            showToast("数据为空");
                        } else {
                            final String routingNO = (String) msg.obj;
                            final int authFlag = msg.arg1;
                            // Example: "dallanex_a_1_b_0" gives parts[0] = "dallanex" (channel),
                            // parts[2] = "1" (way), parts[3] = "b" (bank id) and parts[4] = "0"
                            // (page or request).
                            final String parts[] = routingNO.split("_");
                            // This runs before the length test, so the string needs at least four
                            // fields even when it goes down the five-field-free path below.
                            mBankId = parts[3];
                            mCardAuthFlag = "" + authFlag;
                            final int cardType = msg.arg2;
                            // Only a five-field route goes through the value check and the channel
                            // switch. Any other length opens NewChargeFSActivity, which needs
                            // mLdBankData.
                            if (parts.length == 5) {
                                // mCheckBankInfo must already be set here. Its name and the card
                                // type from arg2 go to the check, and routing continues only from
                                // onNext.
                                checkRechageValue(mCheckBankInfo.getBankName(), "" + cardType, new OnNextListener() {
                                    @Override
                                    public void onNext() {
                                        // "lianlianpay" relies on this starting value of 0,
                                        // because its case leaves index unchanged. Changing the
                                        // initial value re-routes it.
                                        int index = 0;
                                        String tmp = parts[0];
                                        switch (tmp) {
                                            case "shengpay":
                                                index = 2;
                                                break;
                                            case "dallanex":
                                                index = 3;
                                                break;
                                            case "lianlianpay":
                                                break;
                                            case "yeepay":
                                                index = 1;
                                                break;
                                            case "chinagpay":
                                                index = 4;
                                                break;
                                            // Unknown channels get -1, which matches no case
                                            // below, so nothing happens.
                                            default:
                                                index = -1;
                                                break;
                                        }
                                        switch (index) {
                                            case 2://盛付通
                                                mChargeType = "7";
                                                mChargeWay = parts[2];
                                                // Only card types "0" and "1" are routed. Any other
                                                // type does nothing for this channel.
                                                if ("0".equals(mCheckBankInfo.getCardType())) {
                                                    // Way "1" with parts[4] "0" opens the three-step
                                                    // page. Way "1" with parts[4] "1", or way "2", sends
                                                    // a ChargeQueryTask instead.
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            // With no network the request is skipped without a
                                                            // message, and the spinner is never shown.
                                                            if (isNetConneted()) {
                                                                showLoadingProgress();
                                                                new ChargeQueryTask(DingDanActivity.this, otherHandler, mCheckBankInfo, "" + authFlag, parts[3], CHARGE_URL, mChongZhiMoney).register2();
                                                            }
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new ChargeQueryTask(DingDanActivity.this, otherHandler, mCheckBankInfo, "" + authFlag, parts[3], CHARGE_URL, mChongZhiMoney).register2();
                                                        }
                                                    }
                                                } else if ("1".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeFiveStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    }
                                                }
                                                break;
                                            case 3://联动优势
                                                mChargeType = "2";
                                                mChargeWay = parts[2];
                                                // The dallanex route ignores the card type. Only way
                                                // "1" with parts[4] "0" opens a page. Otherwise
                                                // RechargeTask is sent with the way ("1" or "2") as
                                                // its last argument.
                                                if ("1".equals(parts[2])) {
                                                    if ("0".equals(parts[4])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    } else if ("1".equals(parts[4])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new RechargeTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], CHARGE_URL, mChongZhiMoney, "" + authFlag, "1").register2();
                                                        }
                                                    }
                                                } else if ("2".equals(parts[2])) {
                                                    if (isNetConneted()) {
                                                        showLoadingProgress();
                                                        new RechargeTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], CHARGE_URL, mChongZhiMoney, "" + authFlag, "2").register2();
                                                    }
                                                }
                                                break;
                                            case 4://爱农
                                                mChargeType = "11";
                                                mChargeWay = parts[2];
                                                // This has the same page and request layout as the
                                                // shengpay case, but uses BankRechargeRequest for
                                                // the requests.
                                                if ("0".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            if (isNetConneted()) {
                                                                showLoadingProgress();
                                                                new BankRechargeRequest(DingDanActivity.this, otherHandler, mCheckBankInfo, CHARGE_URL, "" + authFlag, parts[3], mChongZhiMoney).register2();
                                                            }
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new BankRechargeRequest(DingDanActivity.this, otherHandler, mCheckBankInfo, CHARGE_URL, "" + authFlag, parts[3], mChongZhiMoney).register2();
                                                        }
                                                    }
                                                } else if ("1".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeFiveStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            Logger2.debug("DingDanActivity", mCheckBankInfo.toString());
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    }
                                                }
                                                break;
                                            // yeepay and lianlianpay set mChargeType only when the
                                            // network is up, and they never update mChargeWay.
                                            case 1://易宝
                                                if (isNetConneted()) {
                                                    showLoadingProgress();
                                                    mChargeType = "10";
                                                    new ChargeOrderTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], "" + authFlag, mChongZhiMoney, CHARGE_URL).register2();
                                                }
                                                break;
                                            case 0://连连支付
                                                if (isNetConneted()) {
                                                    showLoadingProgress();
                                                    mChargeType = "1";
                                                    new ChargeApplyTask(DingDanActivity.this, otherHandler, mCheckBankInfo, mChongZhiMoney, parts[3], "" + authFlag, CHARGE_URL).register2();
                                                }
                                                break;
                                        }
                                    }
                                });
                            } else {
                                Intent intent = new Intent(DingDanActivity.this, NewChargeFSActivity.class);
                                intent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                intent.putExtra("hoster_name", mLdBankData.getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 103:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            showMsg("提示", msg.obj.toString(), false);
                        }
                        break;
                    case 104:
                        hideLoadingProgress();
                        // The card is removed from the list, and the success text shown, only when
                        // both the card to delete and the adapter exist. Otherwise the message has
                        // no visible effect.
                        if (mDeleteBankInfo != null && mBankCardListAdapter != null) {

                            mBankCardListAdapter.removeBank(mDeleteBankInfo);

                            String deleteSucText = (String) msg.obj;
                            showToast(deleteSucText);
                        }
                        break;
                    case 105:
                        hideLoadingProgress();
                        String failedText = (String) msg.obj;
                        showToast(failedText);
                        break;

                }
            }
        }
    };

    /**
     * Continuation passed to checkRechageValue. The channel routing for a five-field route runs
     * only from its onNext.
     */
    public interface OnNextListener {

        void onNext();
    }
}
