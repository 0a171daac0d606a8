/*
 * Requests one page of ranking rows, 15 per page, and parses the XML reply into MatchDetailData
 * objects for the Handler. buildEntity adds the flag, page number, page size and type fields to
 * the base parameters. parseBody first reports a non-zero result code, then walks the reply,
 * sending the paging counts from the rows element as what 89 and, at the end, the collected list
 * as what 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.MatchDetailData;
import com.lormevio.data.RecordCount;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RankingListRequest extends ApiRequest {
	/**
	 * Held as a string and sent unchanged as pn, so the caller supplies the page number already
	 * formatted.
	 */
	private String pageNo;
	private int zhFlag;
	private boolean typeFlag;

	public RankingListRequest(Context context, Handler handler, String url,
			int zhFlag, String pageNo, boolean typeFlag) {
		super(context, handler, url);
		this.zhFlag = zhFlag;
		this.pageNo = pageNo;
		this.typeFlag = typeFlag;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("izhflag", String.valueOf(zhFlag)));
		params.add(new BasicNameValuePair("pn", pageNo));
		params.add(new BasicNameValuePair("ps", "15"));
		// The boolean is sent as "1" for true and "0" for false.
		params.add(new BasicNameValuePair("type", typeFlag ? "1" : "0"));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pull, String resultCode,
			String resultMsg) throws XmlPullParserException, IOException {
		super.parseBody(pull, resultCode, resultMsg);
		// An empty or "0" code counts as success; any other code sends resultMsg as what 2, and
		// parsing still continues, so the list message below is sent as well.
		if (!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode)) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = resultMsg;
			getHandler().sendMessage(msg);
		}
		
		int eventType = pull.getEventType();
		ArrayList<MatchDetailData> details = new ArrayList<MatchDetailData>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = pull.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					// One object per row element, in document order; attributes absent from the
					// row leave their items null.
					MatchDetailData d = new MatchDetailData();
					// 显示用户昵称
					String item1 = pull.getAttributeValue(null, "nickid");
					// 隐藏的昵称
					String item2 = pull.getAttributeValue(null, "hideNickid");
					String item6 = pull.getAttributeValue(null, "progress");
					// 排名
					String item3 = pull.getAttributeValue(null, "rank");
					// 投资回报率
					String item5 = pull.getAttributeValue(null, "roi");
					String item4 = pull.getAttributeValue(null, "sharedNum");
					// 标签
					String item7 = pull.getAttributeValue(null, "label");
					d.setItem1(item1);
					d.setItem2(item2);
					d.setItem6(item6);
					d.setItem3(item3);
					d.setItem5(item5);
					d.setItem4(item4);
					d.setItem7(item7);
					details.add(d);
				} else if ("rows".equals(name)) {
					// A missing or non-numeric paging value makes Integer.valueOf throw, and the
					// exception is swallowed, so no what 89 message is sent; arg1 is never set
					// here.
					try {
						String tr = pull.getAttributeValue(null, "tr");
						String tp = pull.getAttributeValue(null, "tp");
						String ps = pull.getAttributeValue(null, "ps");
						String pn = pull.getAttributeValue(null, "pn");
						RecordCount r = new RecordCount();
						r.setTotalRecords(Integer.valueOf(tr));
						r.setPageSize(Integer.valueOf(ps));
						r.setTotalPages(Integer.valueOf(tp));
						r.setPageNum(Integer.valueOf(pn));
						
						Message msg = Message.obtain();
						msg.obj = r;
						msg.what = 89;
						getHandler().sendMessage(msg);
					} catch (Exception e) {
						
					}
				}
				break;
			}
			eventType = pull.next();
		}
		// Sent after every parse, with an empty list when the reply has no row elements.
		Message msg = Message.obtain();
		msg.obj = details;
		msg.what = 176;
		getHandler().sendMessage(msg);
	}

}
