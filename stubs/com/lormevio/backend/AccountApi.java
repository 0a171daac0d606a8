package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login, registration and account security paths of the backend stand-in. Login and registration
 * issue tokens; SMS and captcha codes are made here and written to the log (nothing is sent), and
 * the steps that need one check it. Third-party sign-in (Alipay, WeChat) is ThirdPartyApi's (the
 * Alipay authorisation request itself is made and signed here).
 * Passwords are kept as the app digests them (see credential).
 */
class AccountApi {
    /** The suffix the app digests a password with before sending it (or keeping it for the next login). */
    static final String SALT = "http://www.lottery.example/";
    /** SMS codes by mobile number; captcha codes by session id. */
    static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private static final Random random = new Random();

    static void register(Backend b) {
        b.on("/user/mlogin.go", AccountApi::login);
        b.on("/user/mregister.go", AccountApi::register);
        b.on("/user/mobregister.go", AccountApi::register);
        b.on("/user/userRegister.go", c -> {
            if (smsOk(c, c.p("mobileNo"), c.p("yzm")))
                register(c);
        });
        b.on("/user/checkUserNick.go", c -> c.code(c.store.find(c.p("uid")) == null ? "0" : "1",
                c.store.find(c.p("uid")) == null ? "用户名可用" : "用户名已存在"));
        b.on("/user/checkexist.go", c -> c.code(c.store.find(c.p("uid")) == null ? "0" : "1", ""));
        b.on("/user/random_name.go", c -> c.xml(Xml.resp("0", "").el("row", "nickname", freeName(c))));
        b.on("/img.jo", AccountApi::captcha);
        b.on("/yzm.yzm", AccountApi::captcha);
        b.on("/user/sendSms.go", c -> {
            Store.User u = c.user();
            if (u != null && !c.p("mobileNo").equals(u.mobile))
                u.pendingMobile = c.p("mobileNo");
            if (!"1".equals(c.p("newValue")) || captchaOk(c))
                sendSms(c, c.p("mobileNo"));
        });
        b.on("/user/verifySms.go", c -> {
            if (smsOk(c, c.p("mobileNo"), c.p("yzm")))
                c.ok();
        });
        // Phone registration: the number gets a code and a temporary id; the code gives a nickname.
        b.on("/user/mobregisterchk.go", c -> {
            String mobile = c.p("imNo", c.p("mobileNo"));
            if (!captchaOk(c))
                return;
            if (c.store.find(mobile) != null) {
                c.code("1", "该手机号已注册");
                return;
            }
            send(mobile);
            c.xml(Xml.resp("0", "").el("row", "tempnickid", mobile));
        });
        b.on("/user/mobyzmchk.go", c -> {
            if (smsOk(c, c.p("cityid"), c.p("yzm")))
                c.xml(Xml.resp("0", "").el("row", "nickid", freeName(c)));
        });
        // Binding a mobile: the new number gets a code, the code binds it.
        b.on("/user/userbind.go", c -> {
            Store.User u = c.login();
            u.pendingMobile = c.p("newValue", c.p("mobileNo"));
            if (captchaOk(c))
                sendSms(c, u.pendingMobile);
        });
        b.on("/user/userbindyz.go", c -> {
            Store.User u = c.login();
            if (u.pendingMobile == null) {
                c.code("-1", "请先获取验证码");
            } else if (smsOk(c, u.pendingMobile, c.p("yzm"))) {
                u.mobile = u.pendingMobile;
                u.pendingMobile = null;
                c.ok();
            }
        });
        b.on("/user/changeMobileCheck.go", c -> {
            Store.User u = c.login();
            c.code(u.mobile.equals(c.p("mobileNo")) ? "0" : "-1", u.mobile.equals(c.p("mobileNo")) ? "" : "原手机号不正确");
        });
        b.on("/user/openmoblogin.go", c -> {
            c.login().mobileLogin = true;
            c.ok();
        });
        b.on("/user/closemoblogin.go", c -> {
            c.login().mobileLogin = false;
            c.ok();
        });
        b.on("/user/loginout.go", c -> {
            Store.User u = c.user();
            if (u != null)
                u.token = null;
            c.ok();
        });
        // Forgotten password: the account's bound mobile gets a code; the code sets a new one.
        b.on("/user/forgetpwd.go", c -> {
            Store.User u = c.store.find(c.p("uid"));
            if (u == null) {
                c.code("1010", "用户不存在");
                return;
            }
            c.xml(Xml.resp("0", "").el("row", "mobbind", u.mobile.isEmpty() ? "0" : "1", "mobile", mask(u.mobile)));
        });
        Backend.Route resetCode = c -> {
            Store.User u = c.store.find(c.p("uid"));
            if (u == null || u.mobile.isEmpty() || !c.p("mobileNo", u.mobile).equals(u.mobile))
                c.code("-1", "手机号与账户不符");
            else if (captchaOk(c))
                sendSms(c, u.mobile);
        };
        b.on("/user/forgetPwdNew.go", resetCode);
        b.on("/user/usergetpwd.go", resetCode);
        b.on("/user/usergetpwdyz.go", c -> {
            Store.User u = c.store.find(c.p("uid"));
            if (u == null) {
                c.code("1010", "用户不存在");
            } else if (smsOk(c, u.mobile, c.p("yzm"))) {
                String pass = String.valueOf(100000 + random.nextInt(900000));
                setPassword(u, pass);
                c.xml(Xml.resp("0", "").el("row", "pass", pass));
            }
        });
        b.on("/user/setNewPwd.go", c -> {
            Store.User u = c.user() != null ? c.user() : c.store.find(c.p("uid"));
            if (u == null) {
                c.code("1010", "用户不存在");
            } else if (!c.p("pwd").equals(c.p("confupwd", c.p("pwd")))) {
                c.code("-1", "两次密码不一致");
            } else {
                setPassword(u, c.p("pwd"));
                c.ok();
            }
        });
        b.on("/user/upatepwd.go", c -> {
            setPassword(c.login(), c.p("pwd"));
            c.ok();
        });
        // LoginRequest3 sends no token: only an account still on its third-party default password is set by name.
        b.on("/wechat/upatepwd.go", c -> {
            Store.User u = c.store.users.get(c.p("uid"));
            if (u == null || !u.defaultPwd || c.p("pwd").isEmpty()) {
                c.code("-1", "密码设置失败");
            } else {
                setPassword(u, c.p("pwd"));
                c.ok();
            }
        });
        b.on("/user/modify.go", AccountApi::modify);
        // 0: the account's password is still the default one a third-party sign-in gave it.
        b.on("/user/queryUserDefaultPwd.go", c -> c.xml(Xml.resp("0", "").el("pwdflag", "value", c.login().defaultPwd ? "0" : "1")));
        b.on("/trade/getyourgrade.go", c -> c.xml(Xml.resp("0", "").el("row", "grade",
                Math.min(5, c.store.ordersOf(c.login().uid).size() / 10))));
        b.on("/user/upload_user_photo.go", c -> {
            Store.User u = c.login();
            byte[] img = c.files.get("img0");
            if (img == null || img.length == 0) {
                c.code("-1", "没有图片");
                return;
            }
            // A new name for each upload: the app caches a picture by its address.
            String name = c.store.next("photo" + u.uid + "-");
            c.store.images.put(name + ".png", img);
            u.photo = StartupApi.image(c, name);
            c.ok();
        });
        // status 3 until he uploads a picture: HeaderIconAcitvity shows no audit mark for it ("0" would read 审核中).
        b.on("/user/personal_center_info.go", c -> {
            Store.User u = c.login();
            c.xml(Xml.resp("0", "").el("row", "status", u.photo.isEmpty() ? "3" : "1", "ipoint", u.points,
                    "newuserphoto", u.photo, "flag", "0", "desc", ""));
        });
        b.on("/user/reback_user_photo_status.go", c -> c.ok());
        // Alipay login: the authorisation request the Alipay app is asked to grant, signed by this server.
        b.on("/user/appzfbauthinfo.go", c -> {
            String info = "apiname=\"com.alipay.account.auth\"&biz_type=\"openservice\"&product_id=\"APP_FAST_LOGIN\""
                    + "&scope=\"kuaijie\"&target_id=\"" + c.store.next("AU") + "\"&auth_type=\"AUTHACCOUNT\"&sign_type=\"RSA\"";
            c.xml(Xml.resp("0", "").el("row", "authInfo", info, "sign", sign(info), "signType", "RSA"));
        });
    }

    /** Sets the account's password (plain or digested, see credential); it is then no longer the default one. */
    static void setPassword(Store.User u, String sent) {
        u.pwd = credential(sent);
        u.defaultPwd = false;
    }

    /** LoginTask: uid and pwd arrive percent-encoded once more; the account may be a bound mobile. */
    private static void login(Call c) throws Exception {
        Store.User u = c.store.find(c.twice("uid"));
        if (u == null || (!u.uid.equals(c.twice("uid")) && !u.mobileLogin)) {
            c.code("1010", "用户不存在");
        } else if (!passwordOk(u, c.twice("pwd")) && !passwordOk(u, c.twice("newpwd"))) {
            c.code("1011", "密码错误");
        } else {
            c.store.issueToken(u);
            c.xml(Xml.resp("0", "登录成功").attrs("accesstoken", u.token, "appid", u.appid, "isdl", "0",
                    "vmoney", "0", "notice", "0"));
        }
    }

    private static void register(Call c) throws Exception {
        String uid = c.p("uid").trim();
        if (uid.isEmpty() || c.p("pwd").isEmpty()) {
            c.code("-1", "用户名和密码不能为空");
        } else if (c.store.find(uid) != null) {
            c.code("1", "用户名已存在");
        } else {
            Store.User u = c.store.register(uid, c.p("pwd"), c.p("mobileNo"));
            c.xml(Xml.resp("0", "注册成功").attrs("accesstoken", u.token, "appid", u.appid));
        }
    }

    /** flag 2 password, 7 real name; 8 is the auto-follow setting (HemaiApi). */
    private static void modify(Call c) throws Exception {
        Store.User u = c.login();
        switch (c.p("flag")) {
        case "2":
            if (!passwordOk(u, c.p("upwd"))) {
                c.code("1011", "原密码错误");
            } else {
                setPassword(u, c.p("newValue"));
                c.ok();
            }
            break;
        case "7":
            if (!passwordOk(u, c.p("upwd"))) {
                c.code("1011", "密码错误");
            } else if (!u.idcard.isEmpty()) {
                c.code("7", "已实名认证");
            } else if (!c.p("idCardNo").matches("\\d{17}[\\dXx]")) {
                c.code("-1", "身份证号码不正确");
            } else {
                u.realname = c.p("realName");
                u.idcard = c.p("idCardNo");
                c.ok();
            }
            break;
        case "8":
            HemaiApi.saveAutoFollow(c, u);
            break;
        default:
            c.code("-1", "不支持的修改");
        }
    }

    /**
     * The password as the server keeps it: the app's digest of it. Some screens send the password
     * plain (it is digested here), the others send that digest (32 hex digits; a password has 20
     * characters at most).
     */
    static String credential(String sent) {
        return sent.matches("[0-9a-fA-F]{32}") ? sent.toLowerCase() : md5(sent + SALT);
    }

    static boolean passwordOk(Store.User u, String sent) {
        return !sent.isEmpty() && credential(sent).equals(u.pwd);
    }

    private static KeyPair signKey;

    /** SHA1withRSA under a key made when first needed, Base64. */
    private static synchronized String sign(String text) throws Exception {
        if (signKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            signKey = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signKey.getPrivate());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendSms(Call c, String mobile) throws Exception {
        if (!mobile.matches("1\\d{10}")) {
            c.code("-1", "手机号码不正确");
            return;
        }
        send(mobile);
        c.code("0", "验证码已发送");
    }

    static void send(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("sms code for " + mobile + ": " + code);
    }

    /** Answers -1 itself when the code is wrong; the code is used up when right. */
    static boolean smsOk(Call c, String mobile, String code) throws Exception {
        if (!code.isEmpty() && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        c.code("-1", "验证码错误");
        return false;
    }

    /** BitmapTask: a four-digit image code, kept under the session cookie it sets. */
    private static void captcha(Call c) throws Exception {
        String code = String.valueOf(1000 + random.nextInt(9000));
        String session = Long.toHexString(random.nextLong());
        captchas.put(session, code);
        System.out.println("captcha " + session + ": " + code);
        c.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        c.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID-CLUSTER-RBC=" + session + "; Path=/");
        c.bytes("image/png", Backend.png(0xeeeeee, code));
    }

    /**
     * The image code (yzm) against the one drawn for the request's session cookie; a request
     * without that cookie was sent without the image, and passes. Answers -1 itself when wrong.
     */
    private static boolean captchaOk(Call c) throws Exception {
        String cookie = c.ex.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
        String code = session == null ? null : captchas.get(session);
        if (code == null || code.equalsIgnoreCase(c.p("yzm")))
            return true;
        c.code("-1", "图形验证码错误");
        return false;
    }

    private static String freeName(Call c) {
        String name;
        do {
            name = "彩民" + (10000 + random.nextInt(90000));
        } while (c.store.find(name) != null);
        return name;
    }

    /** The first three and last four characters shown: 138****1111. */
    static String mask(String value) {
        return value.length() < 8 ? value : value.substring(0, 3) + "****" + value.substring(value.length() - 4);
    }
}
