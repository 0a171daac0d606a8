/*
 * Downloads an XML list on a background thread and always parses it from ConfigCache rather than
 * straight from the network. A 200 reply is first saved to the cache under the url. When the
 * device is offline, the status is not 200, or an exception occurs, a previously cached copy is
 * parsed instead. Parsing turns a Resp header and its row elements into NoticeInfo objects and
 * reports to the handler: 1 for errors, 2 when no cached data exists, 89 for paging info, and 87
 * or 88 for the list. The running flag lets other threads poll progress through isRunning.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.NoticeInfo;
import com.lormevio.utils.ConfigCache;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlFetchThread extends Thread {

    private Handler handler;
    private Context context;
    private String url;
    private boolean hasMore;

    /**
     * The flag is volatile so that isRunning, called from another thread, sees it set at the start
     * of run and cleared in finally.
     */
    private volatile boolean running = false;

    public XmlFetchThread(Handler handler, Context context, final String url,
                          final boolean hasMore) {
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        super.run();
        running = false;
        running = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        HttpSession2 httpSession = null;
        InputStream inputStream = null;

        try {

            httpSession = Utility.createHttpSession(context);
            // Without a session the thread reports what 1, the same code used when an exception
            // leaves no cached data.
            if (httpSession == null) {
                handler.sendEmptyMessage(1);
                return;
            }

            HttpGet method = new HttpGet(url);
            method.setHeader("encode", "utf-8");
            method.setHeader("Content-Language", "en-CA");
            method.setHeader("Content-Type", "application/x-www-form-urlencoded");
            method.setHeader("Connection", "Keep-Alive");

            // When offline, the request is skipped entirely and the thread falls through to the
            // cached copy, if there is one.
            if (Utility.isNetworkAvailable(context)) {
                HttpResponse response = httpSession.execute(method);
                int status = response.getStatusLine().getStatusCode();
                // Only a 200 body is cached. A non-200 reply with an existing cache also falls
                // through, so the older cached response is reused.
                if (status == HttpStatus.SC_OK) {
                    inputStream = response.getEntity().getContent();
                    ConfigCache.saveCache(context, inputStream, url);
                } else if (!hasCache()) {
                    handler.sendEmptyMessage(2);
                    return;
                }
            }

            // the response is always read back from the cache
            if (!hasCache()) {
                handler.sendEmptyMessage(2);
                return;
            }

            inputStream = ConfigCache.openCacheInput(context, url);
            parseResponse(inputStream);


        } catch (IOException e) {
            if (!hasCache()) {
                handler.sendEmptyMessage(1);
                return;
            }

            inputStream = ConfigCache.openCacheInput(context, url);
            parseResponse(inputStream);

        } catch (Exception e) {
            if (!hasCache()) {
                handler.sendEmptyMessage(1);
                return;
            }

            inputStream = ConfigCache.openCacheInput(context, url);
            parseResponse(inputStream);
        } finally {
            // The flag is cleared before the streams and session are closed, so isRunning turns
            // false even if closing fails.
            running = false;
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != httpSession) {
                httpSession.close();
            }
        }

    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Opens and immediately closes a cache stream just to test that a cached copy exists; a
     * failing close still counts as present.
     */
    private boolean hasCache() {
        InputStream in = ConfigCache.openCacheInput(context, url);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * May send 89 with paging info first, then either an error message or the collected list. Any
     * exception, including a non-numeric tp, is caught here and sent as what 1.
     */
    private void parseResponse(InputStream inputStream) {

        try {

            XmlPullParser pullParser = null;
            ArrayList<NoticeInfo> messages = null;

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                    .newInstance();
            pullParser = pullParserFactory.newPullParser();
            pullParser.setInput(inputStream, "utf-8");

            int eventType = pullParser.getEventType();

            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Resp".equals(nodeName)) {

                            // The list is created only when a Resp tag is seen, so a row that
                            // appears before Resp has no list to join.
                            messages = new ArrayList<NoticeInfo>();
                            String code = pullParser.getAttributeValue(null,
                                    "code");
                            String desc = pullParser.getAttributeValue(null,
                                    "desc");

                            // Code "-1" sends what 87 with a null obj, the same what as a list
                            // without hasMore, while other non-zero codes send 1 with desc. Both
                            // paths stop parsing, so no list message follows.
                            if (!code.equals("0")) {
                                if (code.equals("-1")) {
                                    Message message = Message.obtain();
                                    message.what = 87;
                                    message.obj = null;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.obj = desc;
                                    handler.sendMessage(message);
                                }

                                return;
                            }

                            String pages = pullParser.getAttributeValue(null,
                                    "tp");
                            String page = pullParser.getAttributeValue(null,
                                    "pn");
                            String total = pullParser.getAttributeValue(null,
                                    "records");

                            // For example, tp="5", pn="2", records="48" gives arg1 5 and obj
                            // "5,2,48". Without tp, no paging message is sent.
                            if (!TextUtils.isEmpty(pages)) {

                                Message messages2 = Message.obtain();
                                messages2.arg1 = Integer.parseInt(pages);
                                messages2.obj = pages + "," + page + ","
                                        + total;
                                messages2.what = 89;
                                handler.sendMessage(messages2);
                            }

                        } else if ("row".equals(nodeName)) {
                            // Attributes map onto setters with different names: desc to amount,
                            // link to status, icon to content, name to title, size to date.
                            NoticeInfo info = new NoticeInfo();
                            info.setAmount(pullParser.getAttributeValue(null,
                                    "desc"));
                            info.setStatus(pullParser.getAttributeValue(null,
                                    "link"));
                            info.setContent(pullParser.getAttributeValue(null,
                                    "icon"));
                            info.setTitle(pullParser.getAttributeValue(null,
                                    "name"));
                            info.setDate(pullParser.getAttributeValue(null,
                                    "size"));
                            messages.add(info);
                        }
                        break;

                }
                eventType = pullParser.next();
            }

            Message message = Message.obtain();
            message.obj = messages;
            // The hasMore value given at construction selects 88, otherwise 87; obj is the
            // collected list, or null if no Resp tag was found.
            if (hasMore) {
                message.what = 88;
            } else {
                message.what = 87;
            }
            handler.sendMessage(message);

        } catch (Exception e) {
            handler.sendEmptyMessage(1);

        }

    }
}
