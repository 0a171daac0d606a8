/*
 * Downloads a grouped list of football items on a background thread and delivers them to the
 * caller's Handler. The URL is read from AppConfig once, in the constructor. run then takes the
 * same request, status check, gzip fallback, error reporting and cleanup steps as
 * FootBallItemLoader. The XML is read as a flat stream of events: each rows tag sets the current
 * group key from its addesc attribute, and each later row tag becomes a LotteryFootBall added to
 * that group's list. Success sends what 176 with a map from addesc to lists, and a failure sends
 * what 1 with a text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FootBallListLoader extends Thread {
	private Handler handler;
	/**
	 * Volatile for the same cross-thread polling as in FootBallItemLoader; it is true only from
	 * the start of run until finally.
	 */
	private volatile boolean isRunning = false;
	private Context appContext;
	private String url;

	public FootBallListLoader(Handler handler, Context context) {
		super();
		this.handler = handler;
		this.appContext = context.getApplicationContext();
		AppConfig config = AppConfig.getInstance(context);
		// The URL is fixed here, so AppConfig changes made after construction do not reach this
		// instance.
		url = config.getOneWinUrl();
	}

	@Override
	public void run() {
		super.run();
		isRunning = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		InputStream inStream = null;
		HttpSession2 httpSession2 =null;
		try {
            httpSession2 = Utility.createHttpSession(appContext);
			if (httpSession2 == null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "请求错误";
				handler.sendMessage(msg);
				return;
			}
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept-Encoding", "gzip");
			httpGet.setHeader("Content-Language", "en-CA");
			httpGet.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpGet.setHeader("Connection", "Keep-Alive");
			httpGet.setHeader("Cookie", LotteryConstants.appChannel);
			HttpResponse httpResponse = httpSession2.execute(httpGet);
			int stausCode = httpResponse.getStatusLine().getStatusCode();
			// Any code but 200 ends the run with what 1 and the code added to the text, for
			// example ":500".
			if (stausCode != 200) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = "服务器错误:" + stausCode;
				handler.sendMessage(msg);
				return;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			inStream = Utility.getUngzippedStream(httpEntity);
			if (inStream == null) {
				inStream = httpEntity.getContent();
			}
			// Null until the first rows tag, so row elements before any rows tag are skipped.
			String theCurrentItemid =null;
			// A LinkedHashMap keeps the groups in the order their addesc first appears. If there
			// is no rows tag, the handler still gets what 176 with an empty map.
			Map<String, ArrayList<LotteryFootBall>> balls = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(inStream, "utf-8");

			int eventType = xmlPullParser.getEventType();
			// The group key is not cleared at a closing rows tag, so rows that follow it join the
			// last group. Example: rows addesc="A" with two rows, then addesc="" with one row,
			// then addesc="B" with one row gives {A: 2 items, B: 1 item}, and the middle row is
			// dropped.
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tagName = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if("rows".equals(tagName)){
						// A "rows" tag with a missing or empty addesc resets the current group.
						// The rows after it are then skipped instead of joining the previous
						// group. A repeated addesc keeps its earlier list and adds to it.
						theCurrentItemid = xmlPullParser.getAttributeValue(null, "addesc");
						if(!TextUtils.isEmpty(theCurrentItemid) && !balls.containsKey(theCurrentItemid)){
							balls.put(theCurrentItemid, new ArrayList<LotteryFootBall>());
						}
					}else if ("row".equals(tagName)) {
						if (TextUtils.isEmpty(theCurrentItemid)) {
							// skip rows that belong to no group
							eventType = xmlPullParser.next();
							continue;
						}
						
						// Each row gets a new object, and any missing attribute is stored as null.
						LotteryFootBall footBall = new LotteryFootBall();
						String itemid = xmlPullParser.getAttributeValue(null,
								"itemid");
						String hn = xmlPullParser.getAttributeValue(null, "hn");
						String gn = xmlPullParser.getAttributeValue(null, "gn");
						String et = xmlPullParser.getAttributeValue(null, "et");
						String mname = xmlPullParser.getAttributeValue(null,
								"mname");
						// The cl attribute goes through the local mid into setCl.
						String mid = xmlPullParser
								.getAttributeValue(null, "cl");
						String close = xmlPullParser.getAttributeValue(null,
								"close");
						String name = xmlPullParser
								.getAttributeValue(null, "name");
						
						String spf = xmlPullParser.getAttributeValue(null, "spf");
						String rqspf = xmlPullParser.getAttributeValue(null, "rqspf");
						String hm = xmlPullParser.getAttributeValue(null, "hm");
						String gm  = xmlPullParser.getAttributeValue(null, "gm");
						String htn = xmlPullParser.getAttributeValue(null, "htn");
						String gtn = xmlPullParser.getAttributeValue(null, "gtn");
						String oh = xmlPullParser.getAttributeValue(null, "oh");
						String od  = xmlPullParser.getAttributeValue(null, "od");
						String oa = xmlPullParser.getAttributeValue(null, "oa");
						String htid = xmlPullParser.getAttributeValue(null, "htid");
						
						String gtid  = xmlPullParser.getAttributeValue(null, "gtid");
						
						String isale = xmlPullParser.getAttributeValue(null, "isale");
						String mt = xmlPullParser.getAttributeValue(null, "mt");
						String cbf = xmlPullParser.getAttributeValue(null, "cbf");
						String spfscale  = xmlPullParser.getAttributeValue(null, "spfscale");
						String rqspfscale = xmlPullParser.getAttributeValue(null, "rqspfscale");
						String jqs = xmlPullParser.getAttributeValue(null, "jqs");
						String bqc  = xmlPullParser.getAttributeValue(null, "bqc");
						
						// Besides the fields FootBallItemLoader copies, this also copies close,
						// rqspf, oh, od, oa, htid, gtid, cbf, rqspfscale, jqs and bqc.
						footBall.setItemid(itemid);
						footBall.setHn(hn);
						footBall.setGn(gn);
						footBall.setEt(et);
						footBall.setMname(mname);
						footBall.setCl(mid);
						footBall.setClose(close);
						footBall.setName(name);
						footBall.setSpf(spf);
						footBall.setRqspf(rqspf);
						footBall.setHm(hm);
						footBall.setGm(gm);
						footBall.setHtn(htn);
						footBall.setGtn(gtn);
						footBall.setOh(oh);
						footBall.setOd(od);
						footBall.setOa(oa);
						footBall.setHtid(htid);
						footBall.setGtid(gtid);
						footBall.setIsale(isale);
						footBall.setMt(mt);
						footBall.setCbf(cbf);
						footBall.setSpfscale(spfscale);
						footBall.setRqspfscale(rqspfscale);
						footBall.setJqs(jqs);
						footBall.setBqc(bqc);
						
						// Never null here: theCurrentItemid is non-empty, and every non-empty key
						// met at a rows tag was put into the map there.
						ArrayList<LotteryFootBall> fl = balls.get(theCurrentItemid);
						fl.add(footBall);
					}
				}
				eventType = xmlPullParser.next();
			}

			Message msg = Message.obtain();
			// The map filled by the loop is sent as is, and the loader does not touch it after
			// this.
			msg.obj = balls;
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
			// The text check turns a socket timeout into a fixed text, and other IOExceptions send
			// their toString.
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
		} finally {
			// Runs on every exit, the early returns included. It clears the flag first, then
			// closes the stream, then the session.
			isRunning = false;
			if (inStream != null) {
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
		return isRunning;
	}
}
