/*
 * Requests draw results for a game, optionally for one draw id, and turns the XML reply into
 * result items for a handler. parseBody reports the latest draw id found on a rows or Resp element
 * with code 61. After the whole document is read, it sends all parsed rows together with code 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BasketballResult;
import com.lormevio.data.LotteryResultBalls;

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

public class RecordListTask extends BaseErrorRunnable {
	private String gameId;
	private String drawId;

	public RecordListTask(Context context, Handler handler, String accesstoken,
			String gid, String did) {
		super(context, handler, accesstoken);
		this.gameId = gid;
		drawId = did;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gameId));
		// did is left out when empty or null, so the request then carries only the game id plus
		// the base parameters.
		if (!TextUtils.isEmpty(drawId)) {
			params.add(new BasicNameValuePair("did", drawId));
		}
		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String respCode, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, respCode, desc);
		int eventType = parser.getEventType();
		List<LotteryResultBalls> list = new ArrayList<LotteryResultBalls>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Either element can carry did, and each one that does sends its own code 61
				// message, so the handler may receive it twice.
				if ("rows".equals(tag) || "Resp".equals(tag)) {
					String latest = parser.getAttributeValue(null, "did");
					if (!TextUtils.isEmpty(latest)) {
						Message message = Message.obtain();
						message.obj = latest;
						message.what = 61;
						getHandler().sendMessage(message);
					}
				} else if ("row".equals(tag)) {
					// Rows for game "71" are built as BasketballResult and stored in the same
					// LotteryResultBalls list; all other games use the base type.
					LotteryResultBalls info = "71".equals(gameId) ? new BasketballResult() : new LotteryResultBalls();
					info.setTicketId(parser.getAttributeValue(null, "tid"));
					info.setMatchId(parser.getAttributeValue(null, "mid"));
					info.setChannelId(parser.getAttributeValue(null, "cid"));
					info.setMatchName(parser.getAttributeValue(null, "mn"));
					info.setShortName(parser.getAttributeValue(null, "sn"));
					info.setSpreadSide(parser.getAttributeValue(null, "ss"));
					info.setMatchSpread(parser.getAttributeValue(null, "ms"));
					info.setHalfMatchSpread(parser.getAttributeValue(null,
							"hms"));
					info.setHalfSpreadSide(parser.getAttributeValue(null, "hss"));
					info.setLoseFlag(parser.getAttributeValue(null, "lose"));
					info.setMatchDisplayName(parser.getAttributeValue(null,
							"mname"));
					info.setMatchType(parser.getAttributeValue(null, "mt"));
					info.setExtraText(parser.getAttributeValue(null, "zclose"));
					list.add(info);
				}
				break;
			}
			eventType = parser.next();
		}
		// Sent even when no row was found, in which case the list is empty.
		Message message = Message.obtain();
		message.what = 176;
		message.obj = list;
		getHandler().sendMessage(message);
	}
}
