/*
 * Uploads an error report, either a crash (type 0) or a network error (type 1), to an endpoint
 * chosen from AppConfig when the request is built. buildEntity adds the user's text, plus the
 * normal domain for network errors, to the base parameters. parseBody calls the optional listener
 * with success on code "0" and failure otherwise.
 */
package com.lormevio.net;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

/**
 * 数据上报（崩溃错误和网络错误）
 */
public class CalculateErrorRunnable
        extends ApiRequest
{
    public interface OnUploadCompleteListener
    {
        void onUploadSuccess();

        void onUploadFail();
    }

    /**
     * 0 and 1 select the crash and network endpoints; any other value leaves both the URL and
     * reportTitle null.
     */
    private int errorType;
    private String userInput;
    public String reportTitle;

    public OnUploadCompleteListener uploadListener; // 上报结果

    public CalculateErrorRunnable(Context context, int errorType, String userInput)
    {
        super(context, null, null);
        this.errorType = errorType;
        this.userInput = userInput;

        // Besides returning the URL, loadErrorReport sets reportTitle, which parseBody later uses
        // in its log lines.
        String url = loadErrorReport(context, errorType);
        Logger2.debug("CalculateErrorRunnable", url);
        setUrl(url);
    }

    private String loadErrorReport(Context mContext, int errorType)
    {
        String reportUrl = null;
        if (errorType == 0)
        {
            reportUrl = AppConfig.getInstance(mContext).getBreakdownErrorUrl();
            reportTitle = "崩溃错误";
        } else if (errorType == 1)
        {
            reportUrl = AppConfig.getInstance(mContext).getNetErrorUrl();
            reportTitle = "网络错误";
        }
        return reportUrl;
    }

    public void setUploadListener(OnUploadCompleteListener listener)
    {
        this.uploadListener = listener;
    }


    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException
    {
        // Adds to the list that getParams returns, after whatever the base request has put there.
        ArrayList<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("userInputs", userInput));

        // Only network-error reports carry the newValue domain.
        if (errorType == 1) // 网络错误日志
        {
            String normalDomain = AppConfig.getInstance(getContext2()).getNormalDomain();
            params.add(new BasicNameValuePair("newValue", normalDomain));
        }

        Logger2.debug("CalculateErrorRunnable", params.toString());
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String msg) throws XmlPullParserException, IOException
    {
        // Base parsing runs first; the listener is told only after it.
        super.parseBody(parser, code, msg);
        // Compared as a string, so any other code, null included, counts as a failure.
        if ("0".equals(code))
        {
            if (uploadListener != null)
            {
                uploadListener.onUploadSuccess();
            }
            Logger2.debug("CalculateErrorRunnable", reportTitle + "上传成功");
        } else
        {
            if (uploadListener != null)
            {
                uploadListener.onUploadFail();
            }
            Logger2.error("CalculateErrorRunnable", reportTitle + "上传失败");
        }
    }
}
