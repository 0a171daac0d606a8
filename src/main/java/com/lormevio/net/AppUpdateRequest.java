/*
 * Sends the client version, start-image version and channel, and when the reply's message is "0",
 * stores each app tag's upgrade type, URL, content and version in the app-start preferences.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用更新请求。
 */
public class AppUpdateRequest extends ApiRequest {
    public AppUpdateRequest(Context context, Handler callback, String hashKey) {
        super(context, callback, hashKey);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Reads the app-start preferences through the user config, not through a field.
        SharedPreferences preferences = getUserConfig().getAppStartPrefs();
        List<NameValuePair> postParams = getParams();
        // Falls back to the installed version code when no user-modified version is stored.
        int userModifyVersion = preferences.getInt("APP_USER_MODIFY_VERSION", Utility.getVersionCode(getContext2()));
        postParams.add(new BasicNameValuePair("aversion", String.valueOf(userModifyVersion)));//客户端的版本号
        postParams.add(new BasicNameValuePair("pversion", String.valueOf(preferences.getInt("image_version", 22))));//启动页的版本
        postParams.add(new BasicNameValuePair("come", AppConfig.getInstance(getContext2()).getChannelSource()));
        return new UrlEncodedFormEntity(postParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String message, String reason) throws XmlPullParserException, IOException {
        super.parseBody(parser, message, reason);
        // The body is scanned only when the message is exactly "0"; any other reply stores
        // nothing.
        if ("0".equals(message)) {
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String xmlNode = parser.getName();
                if (XmlPullParser.START_TAG == eventType) {
                    if ("app".equals(xmlNode)) {
                        String type = parser.getAttributeValue(null, "type");
                        String content = parser.getAttributeValue(null, "content");
                        String version = parser.getAttributeValue(null, "aversion");
                        String url = parser.getAttributeValue(null, "url");
                        saveUpgradeInfo(type, url, content, version);
                    }
                }
                eventType = parser.next();
            }
        }
    }

    /**
     * Requires all four values to be non-empty. A non-numeric version throws in Integer.valueOf
     * before apply, so nothing is stored; apply writes asynchronously, so a read made at once may
     * not yet see the change.
     */
    private void saveUpgradeInfo(String type, String url, String content, String version) {
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(version)) {
            getUserConfig().getAppStartPrefs().edit().putString("APP_UPGRADE_TYPE", type)
                    .putString("APP_UPGRADE_URL", url)
                    .putString("APP_UPGRADE_CONTENT", content)
                    .putInt("APP_UPGRADE_VERSION", Integer.valueOf(version))
                    .apply();
            Logger2.debug("DoAppUpdateRunnable", "版本更新信息：type = " + type
                    + "\nversion = " + version + "\ncontent = " + content + "\nurl = " + url);
        }

    }
}
