/*
 * Fetches the hot-user ranking on its own thread and hands it to a handler as a numbered list. run
 * performs a GET on the configured URL, accepts a gzip reply, parses each row element into a rank,
 * nickname and amount, and sends the list with code 77. A non-200 status or any of the caught
 * network or parse exceptions sends code 2 instead. The running flag is set for the length of run
 * and reset in finally, where the stream and session are also closed.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.OptionalText;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RankingThread extends Thread {

	private Handler handler;
	/**
	 * Volatile, so isRunning called from another thread sees the writes made by run.
	 */
	private volatile Boolean running;
	private Context appContext;

	public RankingThread(Context context, Handler handler1) {
		// Keeps the application context rather than the caller's, for the config lookup and the
		// session.
		appContext = context.getApplicationContext();
		handler = handler1;
		running = Boolean.valueOf(false);
	}

	public boolean isRunning() {
		return running.booleanValue();
	}

	public void run() {
		super.run();
		running = Boolean.valueOf(true);
		HttpSession2 session = null;
		InputStream inputStream = null;
		try {
			session = new HttpSession2(appContext);
			HttpGet httpGet = new HttpGet(AppConfig.getInstance(appContext)
					.getHotUserRankUrl());
			httpGet.setHeader("Accept-Encoding", "gzip");
			HttpResponse response = session
					.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				handler.sendEmptyMessage(2);
				// The return still passes through finally, so running is reset and the session
				// closed.
				return;
			}
			inputStream = Utility.getUngzippedStream(response.getEntity());
			// A null from the unzip helper means the body is read as is.
			if (inputStream == null) {
				inputStream = response.getEntity().getContent();
			}
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			pullParser.setInput(inputStream, "utf-8");
			int eventType = pullParser.getEventType();
			ArrayList<OptionalText> arrayList = new ArrayList<OptionalText>();
			// Ranks count from 1 in the document order of row tags; for example, the third row
			// gets "3".
			int rank = 1;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tag = pullParser.getName();
				if (eventType == XmlPullParser.START_TAG && "row".equals(tag)) {
					OptionalText optionalText = new OptionalText();
					optionalText.setPrimary(String.valueOf(rank));
					rank++;
					optionalText.setSecondary(pullParser.getAttributeValue(
							null, "cnickid"));
					optionalText.setTertiary(pullParser.getAttributeValue(
							null, "imoney"));
					arrayList.add(optionalText);
				}
				eventType = pullParser.next();
			}
			Message message = Message.obtain();
			message.what = 77;
			message.obj = arrayList;
			handler.sendMessage(message);

		} catch (ClientProtocolException e) {
			handler.sendEmptyMessage(2);
		} catch (ConnectTimeoutException e) {
			handler.sendEmptyMessage(2);
		} catch (UnknownHostException e) {
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
		} catch (XmlPullParserException e) {
			handler.sendEmptyMessage(2);
		} finally {
			running = Boolean.valueOf(false);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}
}
