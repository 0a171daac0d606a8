/*
 * Uploads one local image file as a multipart request. Each pair from getParams becomes a UTF-8
 * text part, and the file becomes the part "img0". buildEntity stores the entity's Content-Type
 * header, which carries the multipart boundary, in contentType, and onBeforeRequest copies that
 * header onto the request. Setting the header therefore depends on buildEntity having run first.
 * The reply code then becomes message 170 for "0" or 24 otherwise, both carrying the description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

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
 * 
 * 图片上传
 *
 */
public class ImageUploadRequest extends BaseErrorRunnable {
    /**文件本地路径*/
    private String filePath;
    /**
     * Holds the multipart Content-Type with its boundary. It stays null until buildEntity runs,
     * and it must match the entity actually sent or the server cannot split the parts.
     */
    private Header contentType;

    public ImageUploadRequest(Context context, Handler handler, String url,String filePath) {
        super(context, handler, url);
        this.filePath=filePath;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        MultipartEntity reqEntity = new MultipartEntity();
        Charset charset=Charset.forName("UTF-8");

        List<NameValuePair> nameValuePairs=getParams();

        // Text parts are added in the order getParams returns them, before the file part.
        for (NameValuePair nameValuePair:nameValuePairs) {
            FormBodyPart formPart=new FormBodyPart(nameValuePair.getName(),new StringBody(nameValuePair.getValue(),charset));
            reqEntity.addPart(formPart);
        }
        // The path is wrapped as given. The file's existence is not checked here, and the part
        // name "img0" is what the server receives.
        FormBodyPart formPart=new FormBodyPart("img0",new FileBody(new File(filePath)));
        reqEntity.addPart(formPart);
        contentType=reqEntity.getContentType();
        return reqEntity;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
        request.setHeader(contentType);
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, desc);
        // 获取返回码，是否成功
        Message msg = Message.obtain();
        if ("0".equals(code)) {
            msg.what = 170;
        } else {
            msg.what = 24;
        }
        msg.obj = desc;
        getHandler().sendMessage(msg);
    }
}
