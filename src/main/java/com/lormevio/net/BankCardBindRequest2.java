/*
 * Sends a bank card binding request as a multipart form. The constructor stores the card fields
 * and replaces the password with its digest. buildEntity assembles text parts from app config,
 * user config and those fields, plus two image files, and onBeforeRequest copies the multipart
 * content type onto the request. The XML reply's first Resp element goes to the handler as message
 * 108 with its code and desc; exceptions send 2 and HTTP status errors send 1. buildEntity must
 * run before onBeforeRequest, because the header is only stored there.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 银行卡绑定2.或者 完善银行卡信息2
 */
public class BankCardBindRequest2 extends ApiRequest {

    /**
     * Content-Type of the multipart body, boundary included; written by buildEntity and read by
     * onBeforeRequest, so it stays null until the entity is built.
     */
    private Header contentTypeHeader;
    private String bankCode;
    private String bankName;
    private String bankCardNumber;
    private String bankBranch;
    private String bankProvince;
    private String bankCity;
    /**
     * Holds the digest, not the typed password, once the constructor finishes.
     */
    private String password;
    /**
     * Must hold at least two paths: indices 0 and 1 are read by the constructor's log call and
     * again as img0 and img1 in buildEntity.
     */
    private String[] imagePaths;

    public BankCardBindRequest2(Context context, Handler handler, String url, String code,
                                String bankName, String bankCardNumber, String bankBranch, String bankProvince,
                                String bankCity, String imgPaths[], String password) {
        super(context, handler, url);
        this.bankCode = code;
        this.bankName = bankName;
        this.bankCardNumber = bankCardNumber;
        this.bankBranch = bankBranch;
        this.bankProvince = bankProvince;
        this.bankCity = bankCity;
        this.imagePaths = imgPaths;
        // Trimming first means surrounding spaces do not change the digest; a null password throws
        // NullPointerException here.
        this.password = password.trim();

        // Only the derived value is kept: the trimmed password with this fixed suffix appended,
        // passed through Utility.digest. buildEntity sends it as upwd.
        this.password = Utility.digest(this.password + "http://www.lottery.example/", false);

        // log discards its message, but this string is still built, so a null or one-element
        // imgPaths array already fails here.
        log("bankcode=" + bankCode + ",mBankName=" + this.bankName
                + ",mBankCardNumber=" + this.bankCardNumber + ",mBankBranch="
                + this.bankBranch + ",mBankProvince=" + this.bankProvince
                + ",mBankCity=" + this.bankCity + ",file1=" + imagePaths[0]
                + ",file2=" + imagePaths[1]);
    }

    @Override
    protected void onException(String excMsg, Exception exc) {
        // Exceptions and HTTP errors use different what codes, 2 and 1, so the handler can tell
        // them apart; only 108 carries the server's code and text.
        getHandler().sendEmptyMessage(2);
        log(excMsg + ":" + exc.toString());
    }

    @Override
    protected void onStatusError(int httpCode) {
        Message msg = Message.obtain();
        msg.what = 1;
        getHandler().sendMessage(msg);
        log("request failed." + "http status code="
                + httpCode);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        MultipartEntity multipartEntity = new MultipartEntity();

        // Credentials are read from the stored app config when the entity is built, not when the
        // request is constructed.
        String appid = AppConfig.getInstance(getContext2()).getAtlAppId();

        String accesstoken = AppConfig.getInstance(getContext2()).getAtlToken();

        log("appid" + appid);

        // Each text part is a StringBody encoded as UTF-8; every Charset lookup in this method
        // names the same charset.
        Charset chars = Charset.forName("UTF-8");
        StringBody accesstokenBody = new StringBody(accesstoken, chars);
        FormBodyPart formBodyPart = new FormBodyPart("accesstoken",
                accesstokenBody);
        multipartEntity.addPart(formBodyPart);

        Charset chars1 = Charset.forName("UTF-8");
        StringBody appidBody = new StringBody(appid, chars1);
        FormBodyPart appid_Body = new FormBodyPart("appid", appidBody);
        multipartEntity.addPart(appid_Body);

        Charset chars2 = Charset.forName("UTF-8");
        // logintype and mtype are sent as the fixed value 1 whatever the card fields hold.
        StringBody logintypeBody = new StringBody("1", chars2);
        FormBodyPart logintype_Body = new FormBodyPart("logintype", logintypeBody);
        multipartEntity.addPart(logintype_Body);

        Charset chars3 = Charset.forName("UTF-8");
        StringBody mtypeBody = new StringBody("1", chars3);
        FormBodyPart mtype_Body = new FormBodyPart("mtype", mtypeBody);
        multipartEntity.addPart(mtype_Body);

        // 版本号rversion
        String rversion = Utility.getVersionName(getContext2());
        Charset chars4 = Charset.forName("UTF-8");
        StringBody rversionBody = new StringBody(rversion, chars4);
        FormBodyPart rversion_Body = new FormBodyPart("rversion", rversionBody);
        multipartEntity.addPart(rversion_Body);

        // 系统 os
        String model = userConfig.getOsVersion();
        Charset chars5 = Charset.forName("UTF-8");
        StringBody modeltBody = new StringBody(model, chars5);
        FormBodyPart osBody = new FormBodyPart("osversion", modeltBody);
        multipartEntity.addPart(osBody);

        String source = userConfig.getChannelSource();
        Charset charsSource = Charset.forName("UTF-8");
        StringBody sourceBody = new StringBody(source, charsSource);
        FormBodyPart bodyPart_source = new FormBodyPart("source", sourceBody);
        multipartEntity.addPart(bodyPart_source);

        // Card fields go out under server field names that differ from the names here: bankBranch
        // as subbankName, bankProvince as provid and bankCity as cityid.
        String bankcode = bankCode;
        Charset bankcode_chars = Charset.forName("UTF-8");
        StringBody bankcode_body = new StringBody(bankcode, bankcode_chars);
        FormBodyPart formBodyPart_bankcode = new FormBodyPart("bankCode",
                bankcode_body);
        multipartEntity.addPart(formBodyPart_bankcode);

        String bankName = this.bankName;
        Charset bankName_chars = Charset.forName("UTF-8");
        StringBody bankName_body = new StringBody(bankName, bankName_chars);
        FormBodyPart formBodyPart_bankName = new FormBodyPart("bankName",
                bankName_body);
        multipartEntity.addPart(formBodyPart_bankName);

        String bankcard = bankCardNumber;
        Charset bankcard_chars = Charset.forName("UTF-8");
        StringBody bankcard_body = new StringBody(bankcard, bankcard_chars);
        FormBodyPart formBodyPart_bankcard = new FormBodyPart("bankCard",
                bankcard_body);
        multipartEntity.addPart(formBodyPart_bankcard);

        String bankbranch = bankBranch;
        Charset bankbranch_chars = Charset.forName("UTF-8");
        StringBody bankbranch_body = new StringBody(bankbranch, bankbranch_chars);
        FormBodyPart formBodyPart_bankbranch = new FormBodyPart("subbankName",
                bankbranch_body);
        multipartEntity.addPart(formBodyPart_bankbranch);

        String bankprovince = bankProvince;
        Charset bankprovince_chars = Charset.forName("UTF-8");
        StringBody bankprovince_body = new StringBody(bankprovince,
                bankprovince_chars);
        FormBodyPart formBodyPart_bankprovince = new FormBodyPart("provid",
                bankprovince_body);
        multipartEntity.addPart(formBodyPart_bankprovince);

        String bankCity = this.bankCity;
        Charset bankCity_chars = Charset.forName("UTF-8");
        StringBody bankCity_body = new StringBody(bankCity,
                bankCity_chars);
        FormBodyPart formBodyPart_bankCity = new FormBodyPart("cityid",
                bankCity_body);
        multipartEntity.addPart(formBodyPart_bankCity);

        // flag is always 1 for this request.
        String flag = String.valueOf(1);

        Charset flag_chars = Charset.forName("UTF-8");
        StringBody flag_body = new StringBody(flag, flag_chars);
        FormBodyPart formBodyPart_flag = new FormBodyPart("flag", flag_body);
        multipartEntity.addPart(formBodyPart_flag);

        String password = this.password;
        Charset mPassword_chars = Charset.forName("UTF-8");
        StringBody mPassword_body = new StringBody(password, mPassword_chars);
        FormBodyPart formBodyPart_mPassword = new FormBodyPart("upwd",
                mPassword_body);
        multipartEntity.addPart(formBodyPart_mPassword);

        Charset pic_chars = Charset.forName("UTF-8");
        // bankCardPosiUrl carries a fixed text rather than a URL, while the images themselves
        // travel as the file parts img0 and img1 below.
        StringBody pic_body = new StringBody("android-no-pic", pic_chars);
        FormBodyPart formBodyPart_pic = new FormBodyPart("bankCardPosiUrl",
                pic_body);
        multipartEntity.addPart(formBodyPart_pic);

        String imgPath1 = imagePaths[0];
        // FileBody only wraps the File; the file's content is read when the entity is written out.
        File file1 = new File(imgPath1);
        multipartEntity.addPart("img0", new FileBody(file1));

        String imgPath2 = imagePaths[1];
        File file2 = new File(imgPath2);
        multipartEntity.addPart("img1", new FileBody(file2));

        // MultipartEntity generates the boundary, so the header must come from this same instance;
        // a header from another entity would not match the body.
        contentTypeHeader = multipartEntity.getContentType();
        log("content-type====" + multipartEntity.getContentType());
        return multipartEntity;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {

        // Relies on buildEntity having run first; until then contentTypeHeader is null.
        request.setHeader(contentTypeHeader);
    }

    @Override
    protected void parseStream(InputStream is) throws XmlPullParserException,
            IOException {
        // A new parser is made per call; reading stops at the first Resp start tag, so later
        // elements are never parsed.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        parser.setInput(is, "utf-8");
        int event = parser.getEventType(); // parser.getEventType(); 首先获取当前解析器所在事件类型，

        while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
            // 结束XML文档的解析。
            switch (event) {
                case XmlPullParser.START_TAG:// 事件类型为“标签开始”

                    // name 获取解析器当前指向元素的名称
                    String tag = parser.getName();
                    if ("Resp".equals(tag)) {
                        // 获取标签属性

                        // 操作状态
                        String code = parser.getAttributeValue(null, "code");
                        String desc = parser.getAttributeValue(null, "desc");

                        log("code=" + code + ", desc=" + desc);

                        // code must be a decimal integer string: a missing or non-numeric code
                        // throws NumberFormatException before any message is sent.
                        int codeInt = Integer.parseInt(code);
                        Message msg = Message.obtain();
                        msg.what = 108;
                        msg.arg1 = codeInt;
                        msg.obj = desc;
                        getHandler().sendMessage(msg);
                        // Returning here gives at most one 108 message per reply; if no Resp
                        // element appears, the loop reaches END_DOCUMENT and the handler hears
                        // nothing.
                        return;
                    }
                    break;

                case XmlPullParser.END_TAG:// 事件类型为“标签结束”
                    break;
            }

            event = parser.next();// 进入下一个元素并触发相应事件
            // next 向下移动分析器，并返回新事件解析器类型
        }

    }

    // Logging is disabled.
    private void log(String msg) {
    }

}
