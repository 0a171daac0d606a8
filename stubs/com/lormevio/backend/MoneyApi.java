package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;
import com.lormevio.common.codec.AccountMasker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recharge, withdrawal and bank card paths of the backend stand-in. A recharge is recorded as an
 * order that stays unpaid: paying it is billing, which the stand-ins answer unpaid, so no recharge
 * credits money. A withdrawal needs a bound card and debits the balance; the ledger reads back every
 * move. Card numbers travel in the AccountMasker encoding where the app's requests use it.
 */
class MoneyApi {
    /** The key the stand-in signs LianLian orders with (the merchant's own). */
    private static final String MERCHANT_KEY = "standin-merchant-key";
    /** The merchant's LianLian partner id. */
    private static final String OID_PARTNER = "201600000000000001";

    static void register(Backend b) {
        for (String path : new String[] { "/user/addmoney.go", "/user/zfbwapAndroid_index.go" })
            b.on(path, MoneyApi::addMoney);
        b.under("/pay/", c -> {
            synchronized (c.store.recharges) {
                for (Store.Recharge r : c.store.recharges)
                    if (r.applyid.equals(c.rest)) {
                        c.send(200, "text/html; charset=utf-8", payPage(r));
                        return;
                    }
            }
            c.send(404, "text/plain", "no such order");
        });
        b.on("/user/queryOrderStatus.go", c -> {
            Store.Recharge r = recharge(c, c.p("applyid"));
            if (r != null)
                c.xml(Xml.resp("0", "").el("row", "value", "1".equals(r.state) ? "1" : "0"));
        });
        b.on("/user/recode_recharge_error_info.go", c -> {
            System.out.println("recharge error " + c.p("applyid") + " " + c.p("rechargeCode") + " " + c.p("rechargeDesc"));
            c.ok();
        });
        // The payment confirmations are billing: the SMS code sent for the card order is checked,
        // and the order stays unpaid (queryOrderStatus answers 0).
        for (String path : new String[] { "/user/sft_app_pay_agreePayment.go", "/user/jnew_app_pay_agreePayment.go",
                "/user/addmoney_ldys_add_agreePayment.go", "/user/jdpay_fast_agreeConsume.go",
                "/user/appumpay_send_deduct_money.go" })
            b.on(path, c -> {
                Store.Recharge r = recharge(c, c.p("applyid"));
                if (r != null && AccountApi.smsOk(c, r.mobile, c.p("verifycode")))
                    c.xml(Xml.resp("0", "支付处理中").el("row", "applyid", r.applyid));
            });
        // The LianLian card lookups the app's server passes on (JSON): the signed agreements are the
        // pay SDK's server's (asked at -Dzenbevio.pay.url, where the SDK is pointed; none without it);
        // a card number's type comes from the BIN table.
        b.on("/user/getuseragreebanklist.go", c -> c.json(payServer("userBankCard.htm", "{\"oid_partner\":\"" + OID_PARTNER
                + "\",\"user_id\":\"" + c.login().uid + "\"}", "{\"ret_code\":\"3007\",\"ret_msg\":\"无签约银行卡\"}")));
        b.on("/user/getbankinfo.go", c -> {
            c.login();
            String[] bin = bin(c, c.p("coupon"));
            if (!luhn(c.p("coupon")))
                c.json("{\"ret_code\":\"0\",\"ret_msg\":\"卡号无效\"}");
            else if (bin == null)
                c.json("{\"ret_code\":\"-1\",\"ret_msg\":\"暂不支持该卡\"}");
            else
                c.json("{\"ret_code\":\"0000\",\"bank_name\":\"" + bin[3] + "\",\"card_type\":\""
                        + ("0".equals(bin[4]) ? "2" : "3") + "\"}");
        });
        // Deleting a signed card cancels its agreement (dealid) with the pay SDK's server, which refuses an unknown one.
        b.on("/user/unagreebank.go", c -> c.json(payServer("bankcardUnbind.htm", "{\"oid_partner\":\"" + OID_PARTNER
                + "\",\"user_id\":\"" + c.login().uid + "\",\"no_agree\":\"" + c.p("dealid").replace("\"", "\\\"") + "\"}",
                "{\"ret_code\":\"700302\",\"ret_msg\":\"签约协议不存在\"}")));
        // RechargeRunnable: the route of the card (its bank by its number, else the bank and type chosen) as the
        // screens split it: the channel that serves the bank (seed), the bank code, way 1, the bank's pay-server id.
        b.on("/user/recharge_routing.go", c -> {
            Store.User u = c.login();
            String[] bin = bin(c, AccountMasker.mask(c.p("cardno")));
            if (bin == null)
                bin = chosenBank(c);
            if (bin == null) {
                c.code("-1", "不支持该银行卡");
                return;
            }
            c.xml(Xml.resp("0", "").el("row", "redirectHtmlFlag", bin[7] + "_" + bin[2] + "_1_" + bin[6],
                    "cardAuthFlag", u.realname.isEmpty() ? "0" : "1", "hasMobile", u.mobile.isEmpty() ? "0" : "1",
                    "money", (int) c.d("addmoney")));
        });
        b.on("/user/rechargeRouteNew.go", c -> {
            Store.User u = c.login();
            Xml x = Xml.resp("0", "").el("userinfo", "realname", u.realname, "idcard", AccountApi.mask(u.idcard));
            // Each channel the app dispatches; the user's cards follow the channel that adds cards (id 4).
            for (String[] w : c.store.extras("payway")) {
                x.el("rechargeWay", payway(c, w));
                if ("4".equals(w[1]))
                    for (String card : cards(u))
                        x.el("item", cardItem(c, u, card));
            }
            c.xml(x);
        });
        // RechargeWayListRequest: the quick-pay route for the card being added (its bank and type).
        b.on("/user/rechargeRouteSingleCard.go", c -> {
            c.login();
            String[] bin = chosenBank(c);
            if (bin == null) {
                c.code("-1", "不支持该银行卡");
                return;
            }
            c.xml(Xml.resp("0", "").el("rechargeWay", "id", "2", "name", "银行卡", "rectype", "2", "banStatus", "N",
                    "banContent", "").el("item", "rectype", "23", "name", bin[3], "bankName", bin[3], "andriod_dbankid", bin[6],
                    "andriod_cbankid", bin[6], "authOk", "1", "minlimit", "10", "maxlimit", "50000", "banStatus", "N",
                    "banContent", "", "rate", "0"));
        });
        // ChargeConfigRunnable (the order screen): the bound cards, then the channels by group.
        b.on("/user/get_recharge_list.go", c -> {
            Store.User u = c.login();
            Xml x = Xml.resp("0", "").el("userinfo", "realname", u.realname, "idcard", AccountApi.mask(u.idcard))
                    .open("banklist");
            for (String card : cards(u))
                x.el("item", cardItem(c, u, card));
            x.close();
            List<String> groups = new ArrayList<String>();
            for (String[] w : c.store.extras("payway"))
                if (!groups.contains(w[6]) && groups.add(w[6])) {
                    x.open("bank", "name", w[6]);
                    for (String[] v : c.store.extras("payway"))
                        if (v[6].equals(w[6]) && !"4".equals(v[1]))
                            x.el("row", payway(c, v));
                    x.close();
                }
            c.xml(x);
        });
        b.on("/user/get_dallanex_card_list.go", c -> {
            Store.User u = c.login();
            Xml x = Xml.resp("0", "").el("alert", "handrate", "0", "money", Backend.money(c.d("addmoney")))
                    .el("userinfo", "realname", u.realname, "idcard", AccountApi.mask(u.idcard));
            for (String card : cards(u))
                x.el("row", cardItem(c, u, card));
            c.xml(x);
        });
        b.on("/user/calucate_recharge_rate.go", c -> {
            Store.User u = c.login();
            c.xml(Xml.resp("0", "").el("row", "handrate", "0", "money", Backend.money(c.d("addmoney")),
                    "realmoney", Backend.money(c.d("addmoney")), "desc", "充值免手续费", "minrecharge", "10",
                    "maxrecharge", "50000").el("userinfo", "rname", u.realname, "idcard", AccountApi.mask(u.idcard),
                    "mobile", AccountApi.mask(u.mobile), "card", tail(u.bankcard), "bankname", u.bankname));
        });
        // Card checks: the number's check digit, and its bank from its first digits (the seeded BIN table).
        // CardNoVerifyRequest sends the number AccountMasker-encoded.
        b.on("/user/checkCardNo.go", c -> {
            boolean ok = luhn(AccountMasker.mask(c.p("cardno")));
            c.code(ok ? "0" : "-1", ok ? "" : "卡号不正确");
        });
        b.on("/user/check_bankcard_bin.go", c -> {
            String[] bin = bin(c, AccountMasker.mask(c.p("bankCard")));
            if (bin == null)
                c.code("-1", "不支持该银行卡");
            else
                c.xml(Xml.resp("0", "").el("bankcard", "bankName", bin[3], "bankCode", bin[6], "cardTypeCode", bin[4],
                        "cardType", "0".equals(bin[4]) ? "储蓄卡" : "信用卡", "authOk", "1"));
        });
        b.on("/user/check_bank_card_info.go", c -> {
            String card = AccountMasker.mask(c.p("bankCard"));
            c.code(bin(c, card) != null && luhn(card) ? "0" : "-1", bin(c, card) != null && luhn(card) ? "" : "不支持该银行卡");
        });
        b.on("/user/bankCardLimitInfo.go", c -> c.xml(Xml.resp("0", "").el("info", "maxlimit", "50000", "daylimit", "100000")));
        Backend.Route unbind = c -> {
            Store.User u = c.login();
            // A credit card recharged with leaves the lists; any other card sent unbinds the bound one.
            if (!u.creditCards.remove(AccountMasker.mask(c.p("cardno"))))
                u.bankcard = u.bankcode = u.bankname = "";
            c.code("0", "解绑成功");
        };
        b.on("/user/delete_recharge_card_info.go", unbind);
        b.on("/user/delete_sign_card.go", unbind);
        // BankSelectionActivity: the banks cards may be added from.
        Backend.Route banks = c -> {
            Xml x = Xml.resp("0", "");
            for (String[] bin : c.store.extras("bin"))
                x.el("row", "bankCode", bin[2], "bankname", bin[3], "cardtype", bin[4], "bankid", bin[6], "authOk", "1");
            c.xml(x);
        };
        b.on("/user/select_support_card_list.go", banks);
        b.on("/user/recharge_bankcard_list.go", banks);
        b.on("/user/show_alipay_account_info.go", c -> {
            Store.User u = c.login();
            c.xml(Xml.resp("0", "").el("baseinfo", "desc", "转账后请填写支付宝账号").el("userinfo", "alipayAccount", u.alipay,
                    "alipayAccountFlag", u.alipay.contains("@") ? "1" : "0", "accountBinging", u.alipay,
                    "accountBingingFlag", u.alipay.contains("@") ? "1" : "0", "modifyFlag", "1",
                    "accountName", u.alipay, "holderName", u.alipay.isEmpty() ? "" : u.realname));
        });
        b.on("/user/bing_update_alipay_account.go", c -> {
            Store.User u = c.login();
            String account = c.p("mobile", c.p("email"));
            if (account.isEmpty()) {
                c.code("-1", "请填写支付宝账号");
                return;
            }
            u.alipay = account;
            c.ok();
        });
        // A prepaid card (seeded) is exchanged for a red packet of its value, once.
        b.on("/user/cardChongzhi.go", c -> {
            Store.User u = c.login();
            for (String[] card : c.store.extras("card"))
                if (card[1].equals(c.p("ccardid")) && card[2].equals(c.p("ccardpwd")) && card[4].isEmpty()) {
                    card[4] = u.uid;
                    Store.Packet p = new Store.Packet();
                    p.id = c.store.next("RP");
                    p.name = "充值卡红包";
                    p.money = p.left = Double.parseDouble(card[3]);
                    p.from = Backend.now();
                    p.to = Backend.time(System.currentTimeMillis() + 30L * 86400000L);
                    u.packets.add(p);
                    c.code("0", "兑换成功");
                    return;
                }
            c.code("-1", "卡号或密码错误");
        });
        b.on("/user/queryIdBankBinding.go", c -> {
            Store.User u = c.login();
            c.xml(Xml.resp("0", "").el("row", "idcard", AccountApi.mask(u.idcard), "mobile", AccountApi.mask(u.mobile),
                    "card", tail(u.bankcard), "bcode", bcode(c, u.bankcode), "dmoney", Backend.money(u.balance), "rname", u.realname,
                    "mobbind", u.mobile.isEmpty() ? "0" : "1", "name", u.bankname, "prov", u.prov, "city", u.city,
                    "moblogin", u.mobileLogin ? "1" : "0", "takingMoneyNums", "3", "tkMoneyDesc", "每日可提款3次",
                    "switchFlag", "0", "authSwitch", "0"));
        });
        Backend.Route withdraw = MoneyApi::withdraw;
        b.on("/user/drawmoney.go", withdraw);
        b.on("/user/newdrawmoney.go", withdraw);
        b.on("/user/checkDrawMoneyValidity.go", c -> {
            Store.User u = c.login();
            double m = c.d("tkMoney");
            if (!AccountApi.passwordOk(u, c.p("contents"))) {
                c.code("1011", "登录密码错误");
                return;
            }
            c.xml(Xml.resp(m > 0 && m <= u.balance ? "0" : "-1", m > 0 && m <= u.balance ? "" : "提款金额超过可提金额")
                    .el("row", "accmoney", Backend.money(m), "deductmoney", "0.00", "rate", "0", "tkdesc", "提款免手续费"));
        });
        // 1000 while a request to change the card waits for review (withdrawals wait too).
        Backend.Route card = c -> {
            Store.User u = c.login();
            if (u.bankcard.isEmpty()) {
                c.code("-1", "未绑定银行卡");
                return;
            }
            c.xml(Xml.resp(u.cardChanges.isEmpty() ? "0" : "1000", u.cardChanges.isEmpty() ? "" : "银行卡变更审核中")
                    .el("row", "prov", u.prov, "city", u.city, "bankname", u.bankname, "subbankname", u.subbank,
                            "bankcard", tail(u.bankcard), "bcode", bcode(c, u.bankcode), "card", tail(u.bankcard),
                            "linkimg", StartupApi.image(c, "bank" + u.bankcode), "mobile", AccountApi.mask(u.mobile),
                            "mobbind", u.mobile.isEmpty() ? "0" : "1", "rname", u.realname, "idcard", AccountApi.mask(u.idcard),
                            "dmoney", Backend.money(u.balance), "moblogin", u.mobileLogin ? "1" : "0", "bankbranch", u.subbank,
                            "tkMoneyDesc", "每日可提款3次", "takingMoneyNums", "3", "dailyTakeMoneyNum", "3",
                            "drawNum", 3 - withdrawalsToday(c, u),
                            "safeIndex", "0", "cardmobile", AccountApi.mask(u.mobile), "cardbinflag", "1"));
        };
        b.on("/user/newQueryIdBankBinding.go", card);
        b.on("/user/queryChangeBindBankCard.go", card);
        // BankCardRunnable: the card number (masked as the app sends it) must be the bound one.
        b.on("/user/check_bank_card.go", c -> {
            Store.User u = c.login();
            boolean same = !u.bankcard.isEmpty() && u.bankcard.equals(AccountMasker.mask(c.p("cardno")));
            c.code(same ? "0" : "-1", same ? "" : "银行卡号不一致");
        });
        b.on("/user/checkApplyEligible.go", c -> {
            Store.User u = c.login();
            c.code(u.bankcard.isEmpty() ? "-1" : "0", u.bankcard.isEmpty() ? "未绑定银行卡" : "");
        });
        b.on("/user/new_id_bank_bind.go", MoneyApi::bindCard);
        b.on("/user/checkDrawCardBin.go", c -> {
            String number = AccountMasker.mask(c.p("bankCard"));
            String[] bin = bin(c, number);
            if (!luhn(number))
                c.code("-1", "卡号不正确");
            else if (bin == null)
                c.code("102", "不支持该银行");
            else
                c.xml(Xml.resp("0", "").el("bankcard", "bankCode", bin[2]));
        });
        // BankBranchRequest: bcode is the app's number for the bank (bCode of the bank list).
        b.on("/user/querySubBank.go", c -> {
            String bank = c.p("bcode");
            for (String[] bin : c.store.extras("bin"))
                if (bin[5].equals(c.p("bcode")))
                    bank = bin[3];
            if (c.p("city").isEmpty()) {
                c.code("-3", "请选择城市");
                return;
            }
            c.xml(Xml.resp("0", "").el("bankbranch", "value", bank + c.p("city") + "分行营业部")
                    .el("bankbranch", "value", bank + c.p("city") + "支行"));
        });
        // drawmoney/binding/BankListRequest: the banks withdrawals go to, one group.
        b.on("/news/ad/drow_money_bank.xml", c -> {
            Xml x = Xml.root("rows", "desc", "支持的银行", "recommend", "1");
            List<String> seen = new ArrayList<String>();
            for (String[] bin : c.store.extras("bin"))
                if (!seen.contains(bin[2]) && seen.add(bin[2]))
                    x.el("row", "name", bin[3], "code", bin[2], "bCode", bin[5], "logoUrl", StartupApi.image(c, "bank" + bin[2]),
                            "needbranch", "0");
            c.xml(x);
        });
        // A request to change the bound card (sent with its photos, the number in plain) waits for
        // review (审核中, as the history screen shows it); it is never reviewed here.
        Backend.Route change = c -> {
            Store.User u = c.login();
            if (c.p("bankCard").isEmpty()) {
                c.code("-1", "请填写新卡号");
                return;
            }
            u.cardChanges.add(0, new String[] { tail(c.p("bankCard")), tail(u.bankcard), Backend.now(), "审核中" });
            c.code("0", "申请已提交，等待审核");
        };
        b.on("/user/newApplyModifyBankCard.go", change);
        b.on("/user/applyModifyBankCard.go", change);
        b.on("/user/querybcardhis.go", c -> {
            Store.User u = c.login();
            c.xml(Backend.page(c, Xml.resp("0", ""), u.cardChanges, h -> new Object[] { "cbankcard", h[0],
                    "coldbankcard", h[1], "applystate", h[3], "reviewerdate", h[2], "remark", "" }));
        });
        b.on("/user/queryAccount.go", MoneyApi::ledger);
    }

    /**
     * Records the recharge order; its answer carries what each pay screen reads, all unpaid. The
     * card holder's name and id number (rname, idcard) travel AccountMasker-encoded, as the quick-pay
     * screens decode them.
     */
    private static void addMoney(Call c) throws Exception {
        Store.User u = c.login();
        double amount = c.d("addmoney");
        if (amount < 1) {
            c.code("-1", "充值金额不正确");
            return;
        }
        Store.Recharge r = new Store.Recharge();
        r.applyid = c.store.next("CZ");
        r.uid = u.uid;
        r.bankid = c.p("bankid", c.p("bankCode"));
        r.money = amount;
        r.time = Backend.now();
        // The phone typed on the card screen (sent AccountMasker-encoded), else the account's own.
        r.mobile = c.p("mobile").isEmpty() ? u.mobile : AccountMasker.mask(c.p("mobile"));
        c.store.recharges.add(r);
        placeQuickPay(c, r);
        String payurl = StartupApi.base(c) + "/pay/" + r.applyid;
        // A card order is paid in the app: the bank texts a code to the card's phone, no pay page.
        boolean card = !c.p("cardno").isEmpty();
        if (card)
            AccountApi.send(r.mobile);
        // A credit card recharged with (a valid number) is kept as one of the user's cards.
        String number = AccountMasker.mask(c.p("cardno"));
        String[] bin = bin(c, number);
        if (card && bin != null && "1".equals(bin[4]) && luhn(number) && !cards(u).contains(number))
            u.creditCards.add(number);
        // The channels the app loads as a page (types 15, 17, 18, 20) and the scan channels, whose QR
        // code shows it (24, 25), get that page's address as payParam.
        boolean page = false;
        for (String[] w : c.store.extras("payway"))
            page |= w[4].equals(r.bankid) && w[3].matches("15|17|18|20|24|25");
        Xml resp = Xml.resp("0", "订单已创建");
        if (!c.p("coupon").isEmpty() || !c.p("dealid").isEmpty())
            resp.attrs("info", URLEncoder.encode(lianLianOrder(c, u, r), "UTF-8"));
        c.xml(resp.el("applyid", "value", r.applyid)
                .el("row", "applyid", r.applyid, "tradeno", r.applyid, "trade_no", r.applyid, "amount", Backend.money(amount),
                        "sessionToken", r.applyid, "payurl", payurl, "h5payUrl", card ? null : payurl, "prepay_url", payurl,
                        "callBackUrl", payurl, "webcallbackurl", payurl, "prepay_id", r.applyid, "prepayid", r.applyid,
                        "tokenid", r.applyid, "payParam", page ? payurl : "applyid=" + r.applyid, "realname", u.realname,
                        "rname", AccountMasker.mask(u.realname), "idcard", AccountMasker.mask(u.idcard),
                        "cardid", AccountMasker.mask(u.idcard), "mercustid", u.uid, "customerno", u.uid, "requestid", r.applyid,
                        "externalid", r.applyid, "alipayMsg", "applyid=" + r.applyid, "info", "")
                .text("URL", payurl));
    }

    /**
     * The order the LianLian pay SDK takes (JSON): the merchant's fields, the card (coupon) or its
     * agreement (dealid), the holder, signed with the merchant key.
     */
    static String lianLianOrder(Call c, Store.User u, Store.Recharge r) {
        java.util.TreeMap<String, String> o = new java.util.TreeMap<String, String>();
        o.put("oid_partner", OID_PARTNER);
        o.put("busi_partner", "101001");
        o.put("no_order", r.applyid);
        o.put("dt_order", Backend.format("yyyyMMddHHmmss", "GMT+8", System.currentTimeMillis()));
        o.put("money_order", Backend.money(r.money));
        o.put("notify_url", StartupApi.base(c) + "/pay/" + r.applyid);
        o.put("name_goods", "账户充值");
        o.put("user_id", u.uid);
        o.put("acct_name", u.realname);
        o.put("id_no", u.idcard);
        o.put(c.p("dealid").isEmpty() ? "card_no" : "no_agree", c.p("dealid").isEmpty() ? c.p("coupon") : c.p("dealid"));
        StringBuilder signed = new StringBuilder();
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : o.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            json.append('"').append(e.getKey()).append("\":\"").append(e.getValue().replace("\"", "\\\"")).append("\",");
        }
        return json.append("\"sign_type\":\"MD5\",\"sign\":\"").append(AccountApi.md5(signed + "key=" + MERCHANT_KEY))
                .append("\"}").toString();
    }

    /** The pay page a recharge's payurl opens: the order, unpaid. */
    static String payPage(Store.Recharge r) {
        return "<html><head><meta charset=\"utf-8\"></head><body><p>充值订单 " + r.applyid + "：" + Backend.money(r.money)
                + " 元，未支付</p></body></html>";
    }

    private static Store.Recharge recharge(Call c, String applyid) throws Exception {
        Store.User u = c.login();
        synchronized (c.store.recharges) {
            for (Store.Recharge r : c.store.recharges)
                if (r.applyid.equals(applyid) && r.uid.equals(u.uid))
                    return r;
        }
        c.code("-1", "订单不存在");
        return null;
    }

    /** A channel as RechargeWayRequest and PayConfigData read it. */
    static Object[] payway(Call c, String[] w) {
        return new Object[] { "id", w[1], "name", w[2], "rectype", w[3], "andriod_bankid", w[4], "isWeb", "N",
                "sdk", w[5], "runway", "0", "openInApp", "1", "minlimit", "10", "maxlimit", "50000", "banStatus", "0",
                "banContent", "", "rate", "0", "desc", w[2],
                "linkimg", StartupApi.image(c, "pay" + w[1]) };
    }

    /** The user's cards the recharge screens list: the bound one, then the credit cards he recharged with. */
    static List<String> cards(Store.User u) {
        List<String> cards = new ArrayList<String>(u.creditCards);
        if (!u.bankcard.isEmpty())
            cards.add(0, u.bankcard);
        return cards;
    }

    /**
     * A card of the user's as the card lists read it: its bank (the bound card's as bound), its type
     * from its BIN line, and as bankid the quick-pay server's id of its bank, which the app hands to the SDK.
     */
    static Object[] cardItem(Call c, Store.User u, String card) {
        String[] bin = bin(c, card);
        String code = card.equals(u.bankcard) ? u.bankcode : bin[2], name = card.equals(u.bankcard) ? u.bankname : bin[3];
        String type = bin == null ? "0" : bin[4];
        return new Object[] { "rectype", "23", "name", name, "bankcode", code, "bankid", quickPayBank(c, code),
                "bankName", name, "bankname", name, "cardno", AccountMasker.mask(card), "cardtype", type,
                "cardtypename", "0".equals(type) ? "储蓄卡" : "信用卡", "andriod_dbankid", quickPayBank(c, code),
                "andriod_cbankid", quickPayBank(c, code),
                "linkimg", StartupApi.image(c, "bank" + code), "mobile", AccountMasker.mask(u.mobile),
                "authOk", "1", "minlimit", "10", "maxlimit", "50000", "banStatus", "0", "banContent", "",
                "userpayid", code, "hasProtocol", "1", "rate", "0" };
    }

    /** The quick-pay server's id of a bank (seeded beside its BIN). */
    static String quickPayBank(Call c, String bankcode) {
        for (String[] bin : c.store.extras("bin"))
            if (bin[2].equals(bankcode))
                return bin[6];
        return bankcode;
    }

    /**
     * A quick-pay recharge (a card order, or one of the type 2 payways' bank id) is placed with the
     * quick-pay server, whose SDK then pays it: the address is the SDK's (ump_server_url), or
     * -Dquickpay.server.
     */
    static void placeQuickPay(Call c, Store.Recharge r) {
        boolean quick = !c.p("cardno").isEmpty();
        for (String[] w : c.store.extras("payway"))
            quick |= "2".equals(w[3]) && w[4].equals(r.bankid);
        if (!quick)
            return;
        try {
            post(System.getProperty("quickpay.server", "http://127.0.0.1:18631") + "/merchant/order",
                    "tradeNo=" + r.applyid + "&amount=" + Math.round(r.money * 100));
        } catch (java.io.IOException e) {
            System.out.println("quick-pay server not reached for " + r.applyid + ": " + e);
        }
    }

    /** What the pay SDK's server (-Dzenbevio.pay.url) answers this transaction; otherwise when unset or not reached. */
    private static String payServer(String transaction, String body, String otherwise) {
        String server = System.getProperty("zenbevio.pay.url", "");
        if (!server.isEmpty()) {
            try {
                return post(server + transaction, body);
            } catch (java.io.IOException e) {
                System.out.println("pay SDK server not reached: " + e);
            }
        }
        return otherwise;
    }

    /** What another server (the pay servers the real backend shares orders with) answers this body; 2 s to connect and to read. */
    private static String post(String url, String body) throws java.io.IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        http.setConnectTimeout(2000);
        http.setReadTimeout(2000);
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(Backend.readAll(http.getInputStream()), "UTF-8");
    }

    static String tail(String card) {
        return card.length() <= 4 ? card : "**** " + card.substring(card.length() - 4);
    }

    /** The BIN line (bin|prefix|code|name|type) whose prefix starts the card number. */
    static String[] bin(Call c, String card) {
        for (String[] bin : c.store.extras("bin"))
            if (card.startsWith(bin[1]))
                return bin;
        return null;
    }

    /** The BIN line of the bank (bankCode: its code or pay-server id) and card type (cardtype) chosen. */
    static String[] chosenBank(Call c) {
        String[] bin = null;
        for (String[] line : c.store.extras("bin"))
            if ((line[2].equals(c.p("bankCode")) || line[6].equals(c.p("bankCode"))) && line[4].equals(c.p("cardtype", "0")))
                bin = line;
        return bin;
    }

    /** The card number's check digit (Luhn). */
    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /**
     * BankCardBindRequest: binds the real name (first time) and the card (encoded as the app sends
     * it). The legacy form sends the login password, name and ID; the withdrawal screens send the
     * bank they chose (realBankCode) and its branch (bankName) for a user whose name is bound.
     */
    private static void bindCard(Call c) throws Exception {
        Store.User u = c.login();
        // flag 2 (修改银行卡信息) sends no number: the bound card stays, its bank, city and branch change.
        if ("2".equals(c.p("flag"))) {
            String[] bank = null;
            for (String[] line : c.store.extras("bin"))
                if (line[2].equals(c.p("realBankCode")) || bank == null && line[5].equals(c.p("bankCode")))
                    bank = line;
            if (u.bankcard.isEmpty()) {
                c.code("-1", "未绑定银行卡");
            } else if (bank == null) {
                c.code("-1", "不支持该银行");
            } else {
                u.bankcode = bank[2];
                u.bankname = bank[3];
                u.subbank = c.p("bankName");
                u.prov = c.p("provid");
                u.city = c.p("cityid");
                c.code("0", "修改成功");
            }
            return;
        }
        // The legacy form (login password, upwd) sends the number as typed, the withdrawal screens encoded.
        String number = c.params.containsKey("upwd") ? c.p("bankCard") : AccountMasker.mask(c.p("bankCard"));
        String[] bin = bin(c, number);
        if (c.params.containsKey("upwd") && !AccountApi.passwordOk(u, c.p("upwd"))) {
            c.code("1011", "密码错误");
        } else if (!luhn(number) || bin == null) {
            c.code("-1", "不支持该银行卡");
        } else if (!c.p("realBankCode", bin[2]).equals(bin[2])) {
            c.code("-1", "卡号与所选银行不一致");
        } else if (u.idcard.isEmpty() && !c.p("idCardNo").matches("\\d{17}[\\dXx]")) {
            c.code("-1", u.idcard.isEmpty() && c.p("idCardNo").isEmpty() ? "请先实名认证" : "身份证号码不正确");
        } else {
            if (u.idcard.isEmpty()) {
                u.realname = c.p("realName");
                u.idcard = c.p("idCardNo");
            }
            u.bankcard = number;
            u.bankcode = bin[2];
            u.bankname = bin[3];
            u.subbank = c.p("bankName");
            u.prov = c.p("provid");
            u.city = c.p("cityid");
            c.code("0", "绑定成功");
        }
    }

    /** The app's number for a bank (seeded beside its BIN), "" when unknown. */
    static String bcode(Call c, String bankcode) {
        for (String[] bin : c.store.extras("bin"))
            if (bin[2].equals(bankcode))
                return bin[5];
        return "";
    }

    static int withdrawalsToday(Call c, Store.User u) {
        int n = 0;
        synchronized (c.store.withdrawals) {
            for (Store.Withdrawal w : c.store.withdrawals)
                if (w.uid.equals(u.uid) && w.time.startsWith(Backend.now().substring(0, 10)))
                    n++;
        }
        return n;
    }

    /** WithdrawRequest / WithdrawProgressRequest: debits the balance to the bound card. */
    private static void withdraw(Call c) throws Exception {
        Store.User u = c.login();
        double m = c.d("tkMoney");
        if (u.bankcard.isEmpty()) {
            c.code("-1", "请先绑定银行卡");
            return;
        }
        if (c.params.containsKey("contents") && !AccountApi.passwordOk(u, c.p("contents"))) {
            c.code("1011", "登录密码错误");
            return;
        }
        if (withdrawalsToday(c, u) >= 3) {
            c.code("-1", "今日提款次数已用完");
            return;
        }
        if (m < 1) {
            c.code("-1", "提款金额不正确");
            return;
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.cashid = c.store.next("TK");
        w.uid = u.uid;
        w.money = m;
        w.time = Backend.now();
        if (!c.store.book(u, -m, 104, "提现到" + tail(u.bankcard), w.cashid)) {
            c.code("-1", "提款金额超过可提金额");
            return;
        }
        c.store.withdrawals.add(w);
        c.xml(Xml.resp("0", "提款申请已提交").el("row", "cashid", w.cashid, "money", Backend.money(m), "rate", "0",
                "cashdate", w.time, "memo", "提现到" + u.bankname + tail(u.bankcard), "cconfdate", "",
                "cpredicttime", Backend.time(System.currentTimeMillis() + 86400000L), "state", "0", "success", "0"));
    }

    /**
     * BillListRequest: the account's moves, paged. flag 14 the user's recharge orders (newest first,
     * success 0 while unpaid: none are paid), 15 withdrawals, 16 bets, 17 prizes, 38 refunds, others all.
     */
    private static void ledger(Call c) throws Exception {
        Store.User u = c.login();
        int flag = c.i("flag", 13);
        if (flag == 14) {
            List<Store.Recharge> mine = new ArrayList<Store.Recharge>();
            synchronized (c.store.recharges) {
                for (Store.Recharge r : c.store.recharges)
                    if (r.uid.equals(u.uid))
                        mine.add(0, r);
            }
            c.xml(Backend.page(c, Xml.resp("0", ""), mine, r -> new Object[] { "applyid", r.applyid, "money",
                    Backend.money(r.money), "imoney", Backend.money(r.money), "cadddate", r.time, "confdate", r.time,
                    "success", "1".equals(r.state) ? "1" : "0" }));
            return;
        }
        List<Store.Entry> list = new ArrayList<Store.Entry>();
        for (Store.Entry e : u.ledger) {
            boolean in = flag == 15 ? e.biz == 104 : flag == 16 ? e.biz >= 100 && e.biz <= 103 || e.biz == 89
                    : flag == 38 ? e.biz >= 210 && e.biz <= 214 : flag == 17 || flag == 37 ? false : true;
            if (in)
                list.add(e);
        }
        c.xml(Backend.page(c, Xml.resp("0", ""), list, e -> {
            // A bet, prize or refund row names its order (or chase): wf (gid on the 购彩 and 中奖 tabs)
            // its lottery, bh its number.
            Store.Order o = c.store.order(e.ref);
            Store.Chase z = c.store.chase(e.ref);
            String gid = o != null ? o.gid : z != null ? z.gid : null;
            return new Object[] { "cadddate", e.time, "imoney",
                Backend.money(Math.abs(e.money)), "money", Backend.money(e.after), "itype", e.money < 0 ? "1" : "0",
                "ibiztype", e.biz, "memo", e.memo, "hid", e.biz == 104 ? null : e.ref, "bh", gid == null ? e.id : e.ref,
                "wf", gid == null ? "0" : gid, "gid", gid,
                "cashid", e.biz == 104 ? e.ref : null, "cashdate", e.biz == 104 ? e.time : null, "state", "0",
                "type", e.biz, "success", "0", "applyid", "", "confdate", e.time };
        }));
    }
}
