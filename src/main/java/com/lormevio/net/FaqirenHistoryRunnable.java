/*
 * Requests one page of award history for a user and game and parses the XML reply itself.
 * buildEntity appends func, gid, uid, pn and a fixed page size to the base parameters. parseStream
 * makes its own pull parser. A Resp tag with a code other than "0" posts the desc with what 1 and
 * stops. A rows tag posts paging info with what 33, and each row becomes one data object. At the
 * end the list goes out with what 32 or 31, depending on isHemai.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FaqirenHistoryRunnable extends ApiRequest {
	private String userId;
	private String gameId;
	private boolean isHemai;
	/**
	 * Page number, kept as the string the caller passed and sent unchanged as pn.
	 */
	private String pageNo;
	private static String TAG = "FaqirenHistoryRunnable";

	public FaqirenHistoryRunnable(Context context, Handler handler,
			String url, String userId, String gameID, String pageNo, boolean ishemai) {
		super(context, handler, url);
		this.isHemai = ishemai;
		this.userId = userId;
		this.pageNo = pageNo;
		this.gameId = gameID;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("func", "appaward"));
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("uid", userId));
		params.add(new BasicNameValuePair("pn", pageNo));
		// Page size is always 15 rows.
		params.add(new BasicNameValuePair("ps", "15"));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullparser.setInput(in, "utf-8");
		Handler handler = getHandler();
		// 服务器返回数据---decode
		int eventType = pullparser.getEventType();
		String name;
		List<FaqirenWinHistoryData> result_data = new ArrayList<FaqirenWinHistoryData>();
		while (1 != eventType) {
			name = pullparser.getName();
			Log.i(TAG, "typeName=" + name);

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Resp".equals(name)) {
					String code = pullparser.getAttributeValue(null, "code");
					String desc = pullparser.getAttributeValue(null, "desc");
					Logger2.debug(TAG,"code:" + code);
					Logger2.debug(TAG,"desc" + desc);
					// Resp must carry a code attribute. Code "0" lets parsing continue; any other
					// code posts the desc and returns at once, so neither the list message nor any
					// later paging message is sent.
					if (!code.equals("0")) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = desc;
						handler.sendMessage(msg);
						return;
					}
				} else if ("row".equals(name)) {
					// Each row attribute is copied as a string into its setter; a missing
					// attribute leaves that field null.
					FaqirenWinHistoryData data = new FaqirenWinHistoryData();
					String nickId = pullparser.getAttributeValue(null,"cnickid");
					data.setcNickId(nickId);
					String gameId = pullparser.getAttributeValue(null,
							"cgameid");
					data.setcGameId(gameId);
					String periodId = pullparser.getAttributeValue(null,
							"cperiodid");
					data.setcPeriodId(periodId);
					String prjId = pullparser.getAttributeValue(null,
							"cprojid");
					data.setcProjId(prjId);
					String totalMoney = pullparser.getAttributeValue(null,
							"ipmoney");
					data.setIpMoney(totalMoney);
					String getMoney = pullparser.getAttributeValue(null,
							"iwmoney");
					data.setIwMoney(getMoney);
					String joinNum = pullparser.getAttributeValue(null,
							"iaunum");
					data.setIauNum(joinNum);
					String getNum = pullparser.getAttributeValue(null,
							"iagnum");
					data.setIagNum(getNum);
					String desc = pullparser.getAttributeValue(null,
							"cadddate");
					// The local named desc here holds the cadddate attribute, not a description.
					data.setcAddDate(desc);
					String success = pullparser.getAttributeValue(null,
							"isuccess");
					data.setiSuccess(success);
					result_data.add(data);
					Logger2.log(TAG, "hemai record:" + data.toString());
				} else if ("rows".equals(name)) {
					Logger2.debug(TAG,"INFO");
					String totalpage = pullparser.getAttributeValue(null, "tp");
					String pageno = pullparser.getAttributeValue(null, "pn");
					String total = pullparser.getAttributeValue(null, "total");
					// Posted as soon as the rows tag is reached, and only when tp is non-empty.
					// For example, tp "3", pn "1" and total "42" give arg1 3 and obj "3,1,42".
					// parseInt throws on a non-numeric tp.
					if (!TextUtils.isEmpty(totalpage)) {
						Logger2.debug(TAG,"总页数:" + totalpage);
						Message msg = Message.obtain();
						msg.arg1 = Integer.parseInt(totalpage);
						msg.obj = (totalpage + "," + pageno + "," + total);
						msg.what = 33;
						handler.sendMessage(msg);
					}
				}
			}
			eventType = pullparser.next();
		}
		// Sent after END_DOCUMENT even when no row was found, carrying an empty list.
		Message msg1 = Message.obtain();
		msg1.obj = result_data;
		if (isHemai) {
			msg1.what = 32;
		} else {
			msg1.what = 31;
		}
		handler.sendMessage(msg1);
	}

}
