/*
 * Submits a form whose fields depend on questionType, together with device name, app version and
 * OS version. userConfig is inherited from ApiRequest. On reply code "0" the same questionType
 * decides which message is sent. Code "1" and all other codes are handled separately.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuestionSubmitRequest extends ApiRequest {

    private String targetId;
    private int questionType;

    private String secondaryId;

    public QuestionSubmitRequest(Context context, Handler handler, String baseUrl, String targetId, int questionType, String secondaryId) {
        super(context, handler, baseUrl);
        this.targetId = targetId;
        this.questionType = questionType;
        this.secondaryId = secondaryId;

    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        List params = getParams();
        params.add(new BasicNameValuePair("rid", userConfig.getDeviceName()));
        params.add(new BasicNameValuePair("appversion", userConfig.getVersionName()));

        params.add(new BasicNameValuePair("tid", AppConfig.getOsVersion()));
        params.add(new BasicNameValuePair("qtype", questionType + ""));
        // Types 2 and 3 send targetId as aid. Every other type sends targetId as desc, and type 4
        // also sends secondaryId as aid when it is non-empty. For example, type 4 with secondaryId
        // "9" and targetId "text" posts aid=9 and desc=text.
        if (questionType == 2 || questionType == 3) {
            params.add(new BasicNameValuePair("aid", targetId));
        } else{
            if (questionType == 4 && !TextUtils.isEmpty(secondaryId)) {
                params.add(new BasicNameValuePair("aid", secondaryId));
            }
            params.add(new BasicNameValuePair("desc", targetId));
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        if (!TextUtils.isEmpty(code) && "0".equals(code)){
            Message msg = Message.obtain();
            // On success, type 1 gives 176, type 2 gives 11, type 3 gives 21 and type 4 gives 19.
            // Any other type sends nothing.
            switch (questionType) {
                case 1: {
                    msg.what = 176;
                    getHandler().sendMessage(msg);
                    break;
                }
                case 2: {
                    msg.what = 11;
                    getHandler().sendMessage(msg);
                    break;
                }
                case 3: {
                    msg.what = 21;
                    getHandler().sendMessage(msg);
                    break;
                }
                case 4: {
                    msg.what = 19;
                    getHandler().sendMessage(msg);
                    break;
                }
                default:
                    break;
            }
        } else if (!TextUtils.isEmpty(code) && "1".equals(code)) {
            getHandler().sendEmptyMessage(63);
        }
        else {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }

}
