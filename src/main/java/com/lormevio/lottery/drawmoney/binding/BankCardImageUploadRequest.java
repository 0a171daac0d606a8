/*
 * Request that uploads three bank card photos together with the card's bank, branch, region and
 * mobile fields as a UTF-8 multipart form. The content type produced by buildEntity is stored in
 * contentTypeHeader and set on the request in onBeforeRequest, so buildEntity must run first.
 * parseBody forwards desc and the integer code to the handler as message 176.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.net.ApiRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
*@描述 上传银行卡照片请求
*/
public class BankCardImageUploadRequest extends ApiRequest {
    /**
     * Needs at least three paths. Indexes 0 and 1 are sent as img0 and img1, and index 2 as
     * bankCardPosiUrl.
     */
    private String[] imagePaths;
    /**
     * Filled by buildEntity from the same entity that is sent. The multipart Content-Type carries
     * that entity's boundary, so a header taken from any other entity would not match the body.
     */
    private Header contentTypeHeader;
    private IDBankBindingInfo bankInfo;
    public BankCardImageUploadRequest(Context context, Handler handler, String url, String[] imagePaths, IDBankBindingInfo info) {
        super(context, handler, url);
        this.imagePaths = imagePaths;
        bankInfo = info;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity();
        Charset utf8=Charset.forName("UTF-8");
        // Each base parameter is copied over as a UTF-8 text part, because a multipart body cannot
        // reuse the URL-encoded list directly.
        for (NameValuePair nvp : getParams()) {
            entity.addPart(new FormBodyPart(nvp.getName(), new StringBody(nvp.getValue(),utf8)));
        }
        entity.addPart(new FormBodyPart("bankCode", new StringBody(bankInfo.getBCode(), utf8)));
        entity.addPart(new FormBodyPart("bankName",new StringBody(bankInfo.getBankName(), utf8)));
        entity.addPart(new FormBodyPart("bankCard",new StringBody(bankInfo.getBankCard(), utf8)));
        String branchName = bankInfo.getBranchName();
        // A null or empty branch name is sent as an empty string, so the subbankName part is
        // always present and never built from null.
        if(TextUtils.isEmpty(branchName)) {
            entity.addPart(new FormBodyPart("subbankName",new StringBody("", utf8)));
        }else{
            entity.addPart(new FormBodyPart("subbankName", new StringBody(branchName, utf8)));
        }
        entity.addPart(new FormBodyPart("provid", new StringBody(bankInfo.getProvince(), utf8)));
        entity.addPart(new FormBodyPart("cityid", new StringBody(bankInfo.getCity(), utf8)));
        // The mobile number follows the same rule: missing becomes "" and otherwise it is sent as
        // entered, without AccountMasker.
        if(TextUtils.isEmpty(bankInfo.getCardMobile())){
            entity.addPart(new FormBodyPart("mobileNo", new StringBody("", utf8)));
        }else{
            entity.addPart(new FormBodyPart("mobileNo", new StringBody(bankInfo.getCardMobile(), utf8)));
        }
        entity.addPart("img0", new FileBody(new File(imagePaths[0])));
        entity.addPart("img1", new FileBody(new File(imagePaths[1])));
        entity.addPart("bankCardPosiUrl", new FileBody(new File(imagePaths[2])));
        // flag is always "1" for this upload, which sits alongside the file parts.
        entity.addPart(new FormBodyPart("flag", new StringBody("1", utf8)));
        entity.addPart(new FormBodyPart("realBankCode", new StringBody(bankInfo.getBankCode(), utf8)));
        contentTypeHeader = entity.getContentType();
        return entity;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
        request.setHeader(contentTypeHeader);
    }

    @Override
    protected void parseBody(XmlPullParser parse, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parse, code, desc);
        Message message = Message.obtain();
        message.what = 176;
        message.obj = desc;
        // code is parsed without trimming, so it must be a bare integer string or parseInt throws.
        message.arg1 = Integer.parseInt(code);
        getHandler().sendMessage(message);
    }
}
