/*
 * Generic request that reads the whole response body as JSON with fastjson and converts it to the
 * caller's Type. It reports through a NetWorkCallback: success receives the parsed object. A
 * status error passes its status to fail, and an exception passes -1 to fail. The base runnable is
 * built with the application context from LormeVio and a Handler on the main looper, so callers
 * supply only the URL, parameters, target type and callback.
 */
package com.lormevio.lottery.match.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lormevio.lottery.LormeVio;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class CommonJsonRunnable<T> extends BaseErrorRunnable {
    private static final ThreadLocal<byte[]>
            bufferHolder = new ThreadLocal<byte[]>();

    private Type type;
    private NetWorkCallback callback;

    public CommonJsonRunnable(String url, HashMap<String, String> params, Type type, NetWorkCallback callback) {
        super(LormeVio.getInstance().getApplicationContext(), new Handler(Looper.getMainLooper()), url, params);
        this.callback = callback;
        this.type = type;
        Log.i("type", "type: " + type);
    }


    /**
     * 请求成功后解析返回的 json 流
     *
     * @param is 传入协议中返回的is流
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    protected void parseStream(InputStream is) throws XmlPullParserException, IOException {
        // The full body is buffered once, and the same bytes are both logged as text and parsed.
        byte[] bufferBytes = Utility.readBytes(is);
        Log.i("CommonJsonRunnable", "onRequestSuccess: " + new String(bufferBytes));
        // The declared Type drives the conversion, so it must describe the JSON's shape, for
        // example a parameterized list type.
        T parseObject = JSON.parseObject(bufferBytes, type);
        if (callback != null) {
            callback.success(parseObject);
        }
    }

    @Override
    protected void onStatusError(int status) {
        super.onStatusError(status);
        if (callback != null) {
            callback.fail(status);
        }
    }

    @Override
    protected void onException(String url, Exception e) {
        super.onException(url, e);
        if (callback != null) {
            // Exceptions carry no HTTP status, so -1 marks them apart from real status codes.
            callback.fail(-1);
        }
    }

    interface NetWorkCallback<T> {
        void success(T t);

        void fail(int status);
    }

}
