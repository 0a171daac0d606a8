/*
 * Requests one page of records for a gid and pid, and parses the XML reply into a list of
 * ActivityBanner objects plus one ScoreItem of paging values. parseBody scans start tags to the
 * end of the document. Each row becomes an ActivityBanner, and a rows element fills the ScoreItem
 * and sends it at once with what 71. After the scan the list is sent with what 73 or 72, chosen by
 * the hasMore flag given at construction.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ActivityBanner;
import com.lormevio.data.ScoreItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderListRequest extends ApiRequest {

	private String pageNum;
	private boolean hasMore;
	private String gid;
	private String pid;

	public OrderListRequest(Context context, Handler handler, String url, String pageNum, boolean hasMore, String gid, String pid) {
		super(context, handler, url);
		this.pageNum = pageNum;
		this.hasMore = hasMore;
		this.gid = gid;
		this.pid = pid;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		// mtype is always 1 for this request; gid, pid and pn come from the constructor and are
		// added even when null.
		params.add(new BasicNameValuePair("mtype", "1"));
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("pn", pageNum));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String namespace, String name) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, namespace, name);
		int event = xmlPullParser.getEventType();
		String tag;
		// A single ScoreItem is shared across the scan, so each rows element overwrites it and
		// sends the same object again.
		ScoreItem scoreItem = new ScoreItem();
		List<ActivityBanner> bannerList = new ArrayList<ActivityBanner>();
		while (1 != event) {
			tag = xmlPullParser.getName();
			switch (event) {
				case 2:
					if ("row".equals(tag)) {
						ActivityBanner banner = new ActivityBanner();
						// Setters are reused as slots for record attributes, for example hid lands
						// in setLinkUrl and buyid in setEndTime; receivers must read them back
						// through those accessors.
						banner.setTitle(xmlPullParser.getAttributeValue(null, "xid"));
						banner.setSubtitle(xmlPullParser.getAttributeValue(null, "uid"));
						banner.setContent(xmlPullParser.getAttributeValue(null, "gg"));
						banner.setFooter(xmlPullParser.getAttributeValue(null, "zs"));
						banner.setButtonText(xmlPullParser.getAttributeValue(null, "money"));
						banner.setLinkUrl(xmlPullParser.getAttributeValue(null, "hid"));
						banner.setStartTime(xmlPullParser.getAttributeValue(null, "betmoney"));
						banner.setEndTime(xmlPullParser.getAttributeValue(null, "buyid"));
						bannerList.add(banner);
					} else if ("rows".equals(tag)) {
						scoreItem.setCode(xmlPullParser.getAttributeValue(null, "pid"));
						scoreItem.setTotal(xmlPullParser.getAttributeValue(null, "tp"));
						scoreItem.setCount(xmlPullParser.getAttributeValue(null, "pn"));
						Message message = Message.obtain();
						message.what = 71;
						message.obj = scoreItem;
						getHandler().sendMessage(message);
					}
					break;
				default:
					break;
			}
			event = xmlPullParser.next();
		}
		Message msg = Message.obtain();
		// hasMore comes from the caller, not from the reply, and the list is sent even when it is
		// empty.
		if (hasMore) {
			msg.what = 73;
		} else {
			msg.what = 72;
		}
		msg.obj = bannerList;
		getHandler().sendMessage(msg);
	}
}
