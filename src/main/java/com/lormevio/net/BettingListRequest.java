/*
 * Parses a betting queue reply into a list of CodeItem objects and posts the list with message 99.
 * Each row element starts or refills a CodeItem. Each nested item element adds a Group of labels,
 * built from matching comma lists. The end of a row commits the item only when it gathered at
 * least one group. A non-zero Resp code, an exception or a bad HTTP status all send message 100
 * instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CodeItem;
import com.lormevio.data.CodeItem.Group;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>投注队列请求</p>
 */
public class BettingListRequest extends ApiRequest {
	
	public BettingListRequest(Context context, Handler handler, String url,
			HashMap<String, String> param) {
		super(context, handler, url, param);
	}

	/**
	 * Failures share message 100 with a non-zero Resp code, so the receiver cannot tell the three
	 * causes apart.
	 */
	@Override
	protected void onException(String tag, Exception ex) {
		getHandler().sendEmptyMessage(100);
	}

	@Override
	protected void onStatusError(int errorCode) {
		getHandler().sendEmptyMessage(100);
	}

	@Override
	protected void parseStream(InputStream is)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		List<CodeItem> teamList = new ArrayList<CodeItem>();
		List<Group> groupList = new ArrayList<Group>();
		CodeItem item = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// A Resp code other than "0", including a missing one, sends 100 and stops without
				// posting any list.
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					if (!"0".equals(code)) {
						getHandler().sendEmptyMessage(100);
						return;
					}
				} else if ("row".equals(name)) {
					// The item is reused when the previous row added no groups, so its fields are
					// simply overwritten by this row.
					if (item == null) {
						item = new CodeItem();
					}
					String itemid = parser.getAttributeValue(null, "itemid");
					String league = parser.getAttributeValue(null, "name");
					String code = parser.getAttributeValue(null, "hn");
					String region = parser.getAttributeValue(null, "gn");
					item.setName(itemid);
					item.setLeague(league);
					item.setCode(code);
					item.setRegion(region);
				} else if ("item".equals(name)) {
					Group group = new Group();
					String title = parser.getAttributeValue(null, "wanfa");
					String betcode = parser.getAttributeValue(null, "betcode");
					String trend = parser.getAttributeValue(null, "trend");
					// This break leaves the switch, not the loop. An item with either list missing
					// is skipped and the parser moves on.
					if (betcode == null || trend == null) {
						break;
					}
					// Codes and trends pair up by position. For example, betcode "3,1,0" with
					// trend "1,0,-1" gives labels ("3", true) and ("0", false). The "1" is dropped
					// because its trend is neither "1" nor "-1".
					String codeList[] = betcode.split(",");
					String trendList[] = trend.split(",");
					if (codeList.length != trendList.length) {
						break;
					}
					List<CodeItem.Label> labels = new ArrayList<CodeItem.Label>();
					for (int i = 0; i < codeList.length; i++) {
						String oneCode = codeList[i];
						String oneTrend = trendList[i];
						if ("1".equals(oneTrend)) {
							labels.add(new CodeItem.Label(oneCode, true));
						} else if ("-1".equals(oneTrend)) {
							labels.add(new CodeItem.Label(oneCode, false));
						}
					}
					// A group whose trends are all neutral is left out, so it cannot make its row
					// count as non-empty.
					if (labels.size() > 0) {
						group.setTitle(title);
						group.setItems(labels);
						groupList.add(group);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				// The copy is stored, then the item and group list are reset, so the next row
				// starts fresh. A row that gained no groups is not added.
				if ("row".equals(name)) {
					if (groupList.size() > 0) {
						item.setGroups(groupList);
						teamList.add(item.copy());
						item = null;
						groupList.clear();
					}
				}
				break;
			}
			eventType = parser.next();
		}
		// Reaching the end of the document always posts the list, which may be empty.
		Message msg = Message.obtain();
		msg.what = 99;
		msg.obj = teamList;
		getHandler().sendMessage(msg);
	}

}
