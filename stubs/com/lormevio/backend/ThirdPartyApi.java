package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alipay and WeChat quick login of the backend stand-in. The code a sign-in gives (Alipay's
 * auth_code, WeChat's SendAuth code) names its user there before its first '.': the services'
 * stand-ins make such codes, as their servers would tell this one whose code it is. Each sign-in
 * gets a token here (Alipay accesstoken, weChatToken) the later steps send back. A user linked to
 * an account is logged in; one not yet linked gives a phone and its SMS code (from
 * /user/sendSms.go), then links an account of that phone with the account's password, or registers
 * a new account under a free name. Such an account's password is one no one knows: it carries the
 * default-password mark (AccountApi.setPassword clears it).
 */
class ThirdPartyApi {
    /** The tokens a third-party sign-in's user got here (Alipay accesstoken, weChatToken), by token. */
    static final Map<String, String> thirdPartyTokens = new ConcurrentHashMap<String, String>();
    /** Phones whose SMS code a third-party user gave, until an account is linked or made for them. */
    static final Set<String> checkedMobiles = ConcurrentHashMap.newKeySet();

    static void register(Backend b) {
        // Alipay: the Alipay user linked to an account is logged in (or asked for a phone when the
        // account has none); one not linked yet is asked for a phone.
        b.on("/user/appzfbcheck.go", c -> {
            String alipayId = named(c.p("time_key"));
            if (alipayId == null) {
                c.code("-1", "支付宝授权失败");
                return;
            }
            String token = token(c, alipayId);
            Store.User u = linked(c, alipayId, null);
            if (u == null) {
                c.xml(Xml.resp("1", "").el("row", "isfirst", "0", "inputmobileno", "1", "alipayMobileno", "",
                        "alipayuserid", alipayId, "alipayaccesstoken", token));
            } else if (u.mobile.isEmpty()) {
                c.xml(Xml.resp("2", "").el("row", "isfirst", "1", "uid", u.uid));
            } else {
                c.store.issueToken(u);
                c.xml(Xml.resp("200", "登录成功").el("row", "isfirst", "1", "uid", u.uid, "userid", u.uid,
                        "appid", u.appid, "accesstoken", u.token, "isdefaultpwd", u.defaultPwd ? "0" : "1"));
            }
        });
        // The phone's code checked: the accounts of that phone, to link one or add a new one.
        b.on("/user/zfbgetcaiyiaccount.go", c -> accountsOf(c, c.p("mobileNo"), c.p("yzm")));
        b.on("/wechat/getmobilebindaccount.go", c -> accountsOf(c, c.p("mphone"), c.p("verycode")));
        Backend.Route alipayRegister = c -> {
            String alipayId = signedIn(c, c.p("accesstoken"), c.p("user_id"));
            Store.User u = alipayId == null ? null : newAccount(c, c.p("uid"), c.p("mobileNo"));
            if (u != null) {
                u.alipayId = alipayId;
                alipayLogin(c, u);
            }
        };
        b.on("/user/zfbfirstbindnew.go", alipayRegister);
        b.on("/user/appzfbfirstbind.go", alipayRegister);
        b.on("/user/zfbbind2caiyi.go", c -> {
            String alipayId = signedIn(c, c.p("accesstoken"), c.p("user_id"));
            Store.User u = alipayId == null ? null : checkedAccount(c, c.p("uid"), c.p("pwd"), c.p("mobileNo"));
            if (u != null) {
                u.alipayId = alipayId;
                alipayLogin(c, u);
            }
        });
        // An account linked to Alipay without a phone: the phone's code binds it and logs in.
        b.on("/user/bindmobileno2caiyi.go", c -> {
            Store.User u = c.store.users.get(c.p("uid"));
            if (u == null || u.alipayId.isEmpty()) {
                c.code("1010", "用户不存在");
            } else if (AccountApi.smsOk(c, c.p("mobileNo"), c.p("yzm"))) {
                u.mobile = c.p("mobileNo");
                c.store.issueToken(u);
                alipayLogin(c, u);
            }
        });

        // WeChat: 0 logged in, -2 linked to an account without a phone, 2000 not linked yet.
        b.on("/wechat/loginnew.go", c -> {
            String wxUser = named(c.p("code"));
            if (wxUser == null) {
                c.code("-1", "微信授权失败");
                return;
            }
            String token = token(c, wxUser);
            Store.User u = linked(c, null, unionid(wxUser));
            if (u != null && !u.mobile.isEmpty()) {
                c.store.issueToken(u);
                wechatLogin(c, u);
            } else {
                c.xml(Xml.resp(u == null ? "2000" : "-2", "").el("row", "bind", u == null ? "0" : "1", "nickname", wxUser,
                        "openid", openid(wxUser), "unionid", unionid(wxUser), "weChatToken", token, "headimgurl", "",
                        "uid", u == null ? "" : u.uid));
            }
        });
        Backend.Route wechatRegister = c -> {
            String wxUser = signedIn(c, c.p("weChatToken"), null);
            if (wxUser != null && !unionid(wxUser).equals(c.p("unionid"))) {
                c.code("-1", "微信授权已失效");
                return;
            }
            Store.User u = wxUser == null ? null : newAccount(c, c.p("uid"), c.p("mphone"));
            if (u != null) {
                u.wechatId = unionid(wxUser);
                wechatLogin(c, u);
            }
        };
        b.on("/wechat/registerUserNew.go", wechatRegister);
        b.on("/wechat/registerUsernew.go", wechatRegister);
        // ZfbSetNameActivity's register without a phone: the WeChat user that signed in here (its
        // unionid) gets an account; its token fields are on Resp itself.
        b.on("/wechat/registerUser.go", c -> {
            String wxUser = null;
            for (String user : thirdPartyTokens.values())
                if (unionid(user).equals(c.p("unionid")) && openid(user).equals(c.p("openid")))
                    wxUser = user;
            String uid = c.p("uid").trim();
            if (wxUser == null) {
                c.code("-1", "微信授权已失效");
            } else if (uid.isEmpty() || c.store.find(uid) != null) {
                c.code("1", uid.isEmpty() ? "用户名不能为空" : "用户名已存在");
            } else {
                Store.User u = c.store.register(uid, UUID.randomUUID().toString(), "");
                u.defaultPwd = true;
                u.wechatId = unionid(wxUser);
                c.xml(Xml.resp("0", "注册成功").attrs("appid", u.appid, "accesstoken", u.token, "uid", u.uid,
                        "userid", u.uid, "default", "1"));
            }
        });
        b.on("/wechat/bindWx2Lormevio.go", c -> {
            String wxUser = signedIn(c, c.p("weChatToken"), null);
            Store.User u = wxUser == null ? null : checkedAccount(c, c.p("uid"), c.p("pwd"), c.p("mphone"));
            if (u != null) {
                u.wechatId = unionid(wxUser);
                wechatLogin(c, u);
            }
        });
        b.on("/wechat/bindmobileno2caiyi.go", c -> {
            String wxUser = signedIn(c, c.p("weChatToken"), null);
            if (wxUser == null)
                return;
            Store.User u = linked(c, null, unionid(wxUser));
            if (u == null) {
                c.code("1010", "用户不存在");
            } else if (AccountApi.smsOk(c, c.p("mphone"), c.p("verycode"))) {
                u.mobile = c.p("mphone");
                c.store.issueToken(u);
                wechatLogin(c, u);
            }
        });
    }

    /** The account logged in, as the Alipay readers take it: isdefaultpwd 0 while its password is the default one. */
    private static void alipayLogin(Call c, Store.User u) throws Exception {
        c.xml(Xml.resp("0", "登录成功").el("row", "uid", u.uid, "userid", u.uid, "appid", u.appid,
                "accesstoken", u.token, "isdefaultpwd", u.defaultPwd ? "0" : "1"));
    }

    /** The account logged in, as the WeChat readers take it: default 1 while its password is the default one. */
    private static void wechatLogin(Call c, Store.User u) throws Exception {
        c.xml(Xml.resp("0", "登录成功").el("row", "uid", u.uid, "userid", u.uid, "appid", u.appid,
                "accesstoken", u.token, "default", u.defaultPwd ? "1" : "0"));
    }

    /** A WeChat user's ids for this app. */
    static String unionid(String wxUser) {
        return "un-" + wxUser;
    }

    static String openid(String wxUser) {
        return "op-" + wxUser;
    }

    /** The user a sign-in's code names, or null for a code that names none. */
    private static String named(String code) {
        int dot = code.indexOf('.');
        return dot > 0 ? code.substring(0, dot) : null;
    }

    /** A token for the sign-in's user, kept for the steps that send it back. */
    private static String token(Call c, String user) {
        String token = c.store.next("TP") + Long.toHexString(UUID.randomUUID().getMostSignificantBits());
        thirdPartyTokens.put(token, user);
        return token;
    }

    /** The sign-in's user this token was given to (and that user_id names, when sent); else answers -1 and null. */
    private static String signedIn(Call c, String token, String user) throws Exception {
        String owner = thirdPartyTokens.get(token);
        if (owner == null || (user != null && !user.equals(owner))) {
            c.code("-1", "授权已失效，请重新登录");
            return null;
        }
        return owner;
    }

    private static Store.User linked(Call c, String alipayId, String wechatId) {
        synchronized (c.store) {
            for (Store.User u : c.store.users.values())
                if (alipayId != null ? alipayId.equals(u.alipayId) : wechatId.equals(u.wechatId))
                    return u;
        }
        return null;
    }

    private static void accountsOf(Call c, String mobile, String code) throws Exception {
        if (!AccountApi.smsOk(c, mobile, code))
            return;
        checkedMobiles.add(mobile);
        Xml xml = Xml.resp("0", "");
        synchronized (c.store) {
            for (Store.User u : c.store.users.values())
                if (mobile.equals(u.mobile))
                    xml.el("row", "nickid", u.uid, "logo", u.photo);
        }
        c.xml(xml);
    }

    /** A new account under that name for the checked phone, logged in; else answers the refusal and null. */
    private static Store.User newAccount(Call c, String name, String mobile) throws Exception {
        String uid = name.trim();
        if (!checkedMobiles.contains(mobile)) {
            c.code("-1", "请先验证手机号");
        } else if (uid.isEmpty()) {
            c.code("-1", "用户名不能为空");
        } else if (c.store.find(uid) != null) {
            c.code("1", "用户名已存在");
        } else {
            checkedMobiles.remove(mobile);
            Store.User u = c.store.register(uid, UUID.randomUUID().toString(), mobile);
            u.defaultPwd = true;
            return u;
        }
        return null;
    }

    /** The checked phone's account, its password right, logged in; else answers the refusal and null. */
    private static Store.User checkedAccount(Call c, String uid, String pwd, String mobile) throws Exception {
        Store.User u = c.store.users.get(uid);
        if (!checkedMobiles.contains(mobile) || u == null || !mobile.equals(u.mobile)) {
            c.code("-1", "请先验证手机号");
        } else if (!AccountApi.passwordOk(u, pwd)) {
            c.code("1011", "密码错误");
        } else {
            checkedMobiles.remove(mobile);
            c.store.issueToken(u);
            return u;
        }
        return null;
    }
}
