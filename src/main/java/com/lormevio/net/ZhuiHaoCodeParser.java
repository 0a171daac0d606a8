/*
 * Fetches the bet codes of one ticket and delivers them as a list of LotteryCodeInfo. The request
 * sends only the game id and ticket id on top of the base parameters. The order id stays local and
 * is stamped onto every parsed row instead. After the base parseBody, each row tag becomes one
 * entry, and the whole list is posted as message 55 once the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryCodeInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取彩票投注号码
 * 
 */
public class ZhuiHaoCodeParser extends ApiRequest {
	private String gameId; // 彩种
	private String ticketId; // 彩票订单ID
	/**
	 * Never sent to the server; parseBody copies it into each entry's KaijiangNum.
	 */
	private String orderId ;//订单编号
	public ZhuiHaoCodeParser(Context context, Handler handler,
			String runnableName,String orderId, String gameId, String ticketId) {
		super(context, handler, runnableName);
		this.orderId = orderId;
		this.gameId = gameId;
		this.ticketId = ticketId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> list = getParams();
		BasicNameValuePair param_temp = new BasicNameValuePair("gid", gameId);
		list.add(param_temp);
		param_temp = new BasicNameValuePair("tid", ticketId);
		list.add(param_temp);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		int eventType = pullParser.getEventType();
		// Stays empty, and is still posted, when the reply has no row tags.
		ArrayList<LotteryCodeInfo> listinfo = new ArrayList<LotteryCodeInfo>();

		while (XmlPullParser.END_DOCUMENT != eventType) {
			String elementName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(elementName)) {
					LotteryCodeInfo lotteryCodeInfo = new LotteryCodeInfo();
					// money, bonus and codes map to Msg1, Msg2 and CodeList, and istate goes into
					// extra; absent attributes become null.
					String money = pullParser.getAttributeValue(null, "money");
					String bonus = pullParser.getAttributeValue(null, "bonus");
					String codes = pullParser.getAttributeValue(null, "codes");
					lotteryCodeInfo.setMsg1(money);
					lotteryCodeInfo.setMsg2(bonus);
					lotteryCodeInfo.setCodeList(codes);
					lotteryCodeInfo.setKaijiangNum(orderId);
					String extra = pullParser.getAttributeValue(null,"istate");
					lotteryCodeInfo.setExtra(extra);
					listinfo.add(lotteryCodeInfo);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = pullParser.next();
		}
		Message message = Message.obtain();
		// One message carries all rows; nothing is posted per row.
		message.what = 55;
		message.obj = listinfo;
		getHandler().sendMessage(message);
	}
}
