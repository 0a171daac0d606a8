/*
 * Fetches one football item from a URL on a background thread and hands it to the caller's
 * Handler. run gets an HTTP session from Utility and sends a GET with fixed headers. It unwraps a
 * gzip body when the helper can, then copies attributes from a row element into a LotteryFootBall.
 * The result reaches the handler as a Message: what 176 carries the LotteryFootBall, and what 1
 * carries an error text. The stream and session are closed in finally, and isRunning lets callers
 * poll whether run is still executing.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FootBallItemLoader extends Thread {
	private Handler handler;
	private String url;
	/**
	 * Volatile because run writes it on the loader thread while isRunning() reads it from other
	 * threads. It turns true only once run starts, so it can still read false just after start().
	 */
	private volatile boolean isRunning = false;
	private Context appContext;

	public FootBallItemLoader(Handler handler, Context context, String url) {
		this.handler = handler;
		// Keeps the application context rather than the one passed in, so a running loader holds
		// no reference to the caller's own context.
		this.appContext = context.getApplicationContext();
		this.url = url;
	}

	@Override
	public void run() {
		super.run();
		isRunning = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		InputStream inStream = null;
		HttpSession2 httpSession2=null;
		try {
           httpSession2 = Utility.createHttpSession(appContext);
			// The failure is reported and the method returns, but finally still runs and clears
			// isRunning.
			if (httpSession2 == null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "请求错误";
				handler.sendMessage(msg);
				return;
			}
			HttpGet httpGet = new HttpGet(url);
			// Asks for a gzip body, which is why the entity is passed through
			// Utility.getUngzippedStream below.
			httpGet.setHeader("Accept-Encoding", "gzip");
			httpGet.setHeader("Content-Language", "en-CA");
			httpGet.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpGet.setHeader("Connection", "Keep-Alive");
			httpGet.setHeader("Cookie", LotteryConstants.appChannel);
			HttpResponse httpResponse = httpSession2.execute(httpGet);
			int stausCode = httpResponse.getStatusLine().getStatusCode();
			
			// Any code but 200 is an error, including other 2xx codes; a 404, for example, sends
			// the fixed text followed by ":404".
			if (stausCode != 200) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "服务器错误:" + stausCode;
				handler.sendMessage(msg);
				return;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			inStream = Utility.getUngzippedStream(httpEntity);
			// When the helper returns null, the raw entity content is parsed instead.
			if (inStream == null) {
				inStream = httpEntity.getContent();
			}
			
			
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(inStream, "utf-8");

			int eventType = xmlPullParser.getEventType();
			// Created before the loop, so a response with no row element still sends what 176 with
			// a LotteryFootBall whose fields were never set.
			LotteryFootBall footBall = new LotteryFootBall();
			// only the first "row" element is read
			while (XmlPullParser.END_DOCUMENT != eventType) {
				// getName is null on non-tag events, and calling equals on the literal keeps that
				// from throwing.
				String tagName = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("row".equals(tagName)) {
						footBall.setName(xmlPullParser.getAttributeValue(null, "name"));
						footBall.setMname(xmlPullParser.getAttributeValue(null, "mname"));
						footBall.setItemid(xmlPullParser.getAttributeValue(null, "itemid"));
						footBall.setIsale(xmlPullParser.getAttributeValue(null, "isale"));
						footBall.setHn(xmlPullParser.getAttributeValue(null, "hn"));
						footBall.setGn(xmlPullParser.getAttributeValue(null, "gn"));
						footBall.setEt(xmlPullParser.getAttributeValue(null, "et"));
						footBall.setMt(xmlPullParser.getAttributeValue(null, "mt"));
						footBall.setCl(xmlPullParser.getAttributeValue(null, "cl"));
						footBall.setHm(xmlPullParser.getAttributeValue(null, "hm"));
						footBall.setGm(xmlPullParser.getAttributeValue(null, "gm"));
						footBall.setHtn(xmlPullParser.getAttributeValue(null, "htn"));
						footBall.setGtn(xmlPullParser.getAttributeValue(null, "gtn"));
						footBall.setSpf(xmlPullParser.getAttributeValue(null, "spf"));
						footBall.setSpfscale(xmlPullParser.getAttributeValue(null,
								"spfscale"));
						// The break leaves the while loop itself, so the rest of the document is
						// never read before finally closes the stream.
						break;
					}
				}
				eventType = xmlPullParser.next();
			}
			Message msg = Message.obtain();
			msg.obj = footBall;
			msg.what = 176;
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "ClientProtocolException";
			handler.sendMessage(msg);
		} catch (ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "连接超时";
			handler.sendMessage(msg);
		} catch (UnknownHostException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "未知的域名";
			handler.sendMessage(msg);
		} catch (IOException e) {
			String resultMessage = e.toString();
			// Matches on the exception text rather than its type. A socket timeout gets a fixed
			// text, and any other IOException passes its toString to the handler.
			if (e.toString().contains("java.net.SocketTimeoutException")) {
				resultMessage = "抱歉,请求数据超时";
			}
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = resultMessage;
			handler.sendMessage(msg);
		} catch (XmlPullParserException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，xml文件解析失败";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = "抱歉，读取数据失败";
			handler.sendMessage(msg);
		}finally{
			// Cleared on every exit, including the early returns, before the stream and session
			// are closed.
			isRunning=false;
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpSession2!=null){
				httpSession2.close();
			}
		}

	}

	public boolean isRunning() {
		return this.isRunning;
	}
}
