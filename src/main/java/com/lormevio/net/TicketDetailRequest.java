/*
 * Fetches the details of a single record, identified by the gid and hid form fields, and reports
 * them to the Handler. parseBody first sends resultMsg as what 2 for a non-zero result code. It
 * then copies the attributes of each row element into one shared OrderDetail. Finally it sends
 * what 23 with that detail if any row was seen, or what 27 with no object otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.OrderDetail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TicketDetailRequest extends ApiRequest {
	private String groupId;
	private String hostId;
	
	public TicketDetailRequest(Context context, Handler handler, String url, String groupId, String hostId) {
		super(context, handler, url);
		this.groupId = groupId;
		this.hostId = hostId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// Both ids are added as given on top of the base parameters from getParams.
		params.add(new BasicNameValuePair("gid", groupId));
		params.add(new BasicNameValuePair("hid", hostId));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pull, String resultCode, String resultMsg)
			throws XmlPullParserException, IOException {
		super.parseBody(pull, resultCode, resultMsg);
		// An empty or "0" code counts as success; otherwise the error text is sent first and the
		// reply is still parsed, so a what 23 or 27 message follows.
		if (!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode)) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = resultMsg;
			getHandler().sendMessage(msg);
		}
		
		int eventType = pull.getEventType();
		// Becomes true on the first row element and is the only signal used to choose between the
		// success and failure messages.
		boolean isSuccess = false;
		// A single object is reused for every row, so if the reply holds several rows, later
		// attribute values overwrite earlier ones and the last row wins.
		OrderDetail detail = new OrderDetail();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = pull.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Each attribute value is passed as a raw string to the setter in the same
				// position below; a missing attribute stores null.
				if ("row".equals(name)) {
					// 购彩金额
					String item1 = pull.getAttributeValue(null, "tmoney");
					String item2 = pull.getAttributeValue(null, "mulity");
					// 方案编号
					String item3 = pull.getAttributeValue(null, "pid");
					String item4 = pull.getAttributeValue(null, "hid");
					String item5 = pull.getAttributeValue(null, "ccodes");
					// 方案
					String item6 = pull.getAttributeValue(null, "cast");
					String item7 = pull.getAttributeValue(null, "rmoney");
					// 返点金额
					String item8 = pull.getAttributeValue(null, "return");
					// 中奖信息
					String item9 = pull.getAttributeValue(null, "wininfo");
					// 红包
					String item10 = pull.getAttributeValue(null, "rpmoney");
					String item11 = pull.getAttributeValue(null, "btime");
					String item12 = pull.getAttributeValue(null, "acode");
					String item13 = pull.getAttributeValue(null, "awardtime");
					String item14 = pull.getAttributeValue(null, "views");
					detail.setOrderNo(item1);
					detail.setOrderTime(item2);
					detail.setBetAmount(item3);
					detail.setWinMoney(item4);
					detail.setIssue(item5);
					detail.setStatus(item6);
					detail.setBettingType(item7);
					detail.setBonus(item8);
					detail.setRemark(item9);
					detail.setRedPacketText(item10);
					detail.setMatchTime(item11);
					detail.setScale(item12);
					detail.setMatchId(item13);
					detail.setDeadline(item14);
					isSuccess = true;
				}
				break;
			}
			eventType = pull.next();
		}
		
		Message msg = Message.obtain();
		// what 23 carries the filled detail; what 27 carries no object and is sent when no row
		// element appeared.
		if (isSuccess) {
			msg.what = 23;
			msg.obj = detail;
		} else {
			msg.what = 27;
		}
		getHandler().sendMessage(msg);
	}
	
}
