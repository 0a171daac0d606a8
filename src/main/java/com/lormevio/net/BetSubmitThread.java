/*
 * Posts a bet to the URL read from AppConfig as a UTF-8 form on a background thread, then parses
 * the XML reply. run builds the request through buildEntity, sends it on a session from
 * Utility.createHttpSession, and walks the reply with a pull parser, collecting row and child tags
 * into one list. Results reach the caller only as Handler messages: what 176 carries the list on
 * success, and what 1 carries a text for each failure. The volatile running flag lets another
 * thread poll isRunning while run is active.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BetSubmitThread extends Thread {
	private Handler handler;
	private Context context;
	private String url;
	private int multiple;
	private int totalMoney;
	private String codes;
	/**
	 * Only run writes this flag: true on entry and false in finally. isRunning reads it, and
	 * volatile makes the change visible to a polling thread. It is false before start.
	 */
	private volatile boolean running = false;

	public BetSubmitThread(Handler handler, Context context, int multiple,
			int totalMoney, String codes) {
		this.handler = handler;
		// Keeps the application context instead of the caller's, so a long request holds no
		// reference to the context that was passed in.
		this.context = context.getApplicationContext();
		this.multiple = multiple;
		this.totalMoney = totalMoney;
		this.codes = codes;
		// The URL is read once, at construction, so later config changes do not affect this
		// thread.
		url = AppConfig.getInstance(context).getJczqWinMatchUrl();
	}

	/**
	 * Builds the body from beishu, totalmoney and codes, in that order. For example, multiple 2,
	 * totalMoney 4 and codes "1,2" encode as beishu=2&totalmoney=4&codes=1%2C2. If the UTF-8
	 * charset is unavailable this returns null, and run sets that null entity on the post.
	 */
	public HttpEntity buildEntity() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("beishu", String.valueOf(multiple)));
		params.add(new BasicNameValuePair("totalmoney", String
				.valueOf(totalMoney)));
		params.add(new BasicNameValuePair("codes", codes));
				
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "utf-8");
			entity.setContentType("application/x-www-form-urlencoded");
		} catch (UnsupportedEncodingException e) {
			// unsupported charset: no entity is sent
		}
		return entity;
	}	

	@Override
	public void run() {
		super.run();
		running = true;
		// Background priority keeps the network and parsing work from competing with foreground
		// threads.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession2 session = null;
		InputStream is = null;
		try {
			session = Utility.createHttpSession(context);
			// A null session goes to the else branch below, which sends "请求错误" without any network
			// call.
			if (session != null) {
				HttpPost post = new HttpPost(url);
				post.setHeader("Accept-Encoding", "gzip");
				post.setHeader("Content-Language", "en-CA");
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				post.setHeader("Connection", "Keep-Alive");
				post.setHeader("Cookie", LotteryConstants.appChannel);
				HttpEntity postEntity = buildEntity();
				post.setEntity(postEntity);
				HttpResponse response = session.execute(post);
				int code = response.getStatusLine().getStatusCode();
				
				// Only status 200 is parsed. Any other status ends with what 1 and a text that
				// includes the number, for example "服务器错误:500".
				if (code == HttpStatus.SC_OK) {
					HttpEntity he = response.getEntity();
					is = Utility.getUngzippedStream(he);
					if (is == null) {
						is = he.getContent();
					}
					// A flat list in document order. Each map carries "_type" set to "row" or
					// "child", so the receiver can tell the entries apart and see which child
					// entries follow which row.
					List result = new ArrayList();
					XmlPullParser xml = XmlPullParserFactory.newInstance()
							.newPullParser();
					xml.setInput(is, "utf-8");
					int resultType = xml.getEventType();
					while (resultType != XmlPullParser.END_DOCUMENT) {
						String nodeName = xml.getName();
						switch (resultType) {
						case XmlPullParser.START_TAG:
							// A Resp tag whose code is anything but "0", including a missing code,
							// sends its desc as what 1 and returns at once; finally still closes
							// the stream and the session. A reply with no Resp tag is treated as
							// success.
							if ("Resp".equals(nodeName)) {
								String resultCode = xml
										.getAttributeValue(null, "code");
								if (!"0".equals(resultCode)) {
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = xml.getAttributeValue(null,
											"desc");
									handler.sendMessage(msg);
									return;
								}
							} else if ("row".equals(nodeName)) {
								Map map = new HashMap(8);
								map.put("_type", "row");
								map.put("mname",
										xml.getAttributeValue(null, "mname"));
								map.put("cl",
										xml.getAttributeValue(null, "cl"));
								map.put("name",
										xml.getAttributeValue(null, "name"));
								map.put("hn", xml.getAttributeValue(null, "hn"));
								map.put("gn", xml.getAttributeValue(null, "gn"));
								map.put("ccodes",
										xml.getAttributeValue(null, "ccodes"));
								map.put("type",
										xml.getAttributeValue(null, "type"));
								result.add(map);
							} else if ("child".equals(nodeName)) {
								Map map = new HashMap(4);
								map.put("_type", "child");
								map.put("desc",
										xml.getAttributeValue(null, "desc"));
								map.put("bs", xml.getAttributeValue(null, "bs"));
								map.put("jj", xml.getAttributeValue(null, "jj"));
								result.add(map);
							}
							break;
						}
						// next also steps over end tags and text, but only START_TAG events are
						// handled.
						resultType = xml.next();
					}
					Message message = Message.obtain();
					message.obj = result;
					message.what = 176;
					handler.sendMessage(message);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = "服务器错误:" + code;
					handler.sendMessage(msg);
					return;
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "请求错误";
				handler.sendMessage(msg);
				return;
			}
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
			Message msg = Message.obtain();
			String errMsg = e.toString();
			// Socket timeouts are recognised by the class name inside toString and get a
			// friendlier text. Any other IOException sends its toString unchanged.
			if (e.toString().contains("java.net.SocketTimeoutException")) {
				errMsg = "抱歉,请求数据超时";
			}
			msg.what = 1;
			msg.obj = errMsg;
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
		} finally {
			// Cleared first in finally, so isRunning turns false on every exit, including the
			// early returns.
			running = false;
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (null != session)
				session.close();
		}
	}

	public boolean isRunning() {
		return running;
	}
}
