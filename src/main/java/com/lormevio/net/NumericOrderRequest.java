/*
 * Requests the detail of one numeric-lottery order and reports it to the handler in up to two
 * messages. The constructor stores the game id, hall id and fast-bet choice, which buildEntity
 * adds to the base parameters. parseBody walks the XML reply once: row, qcode and jindu elements
 * fill a single OrderDetail. Each result element sets a game name and result that later item
 * elements copy into GameMatchData entries. The order goes out first, as message 23 if a row was
 * seen or 27 if not, and the match list follows as message 11 only when non-empty.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.GameMatchData;
import com.lormevio.data.MatchData;
import com.lormevio.data.OrderDetail;
import com.lormevio.utils.Logger2;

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

// 数字彩订单详情
public class NumericOrderRequest extends ApiRequest {

	/**
	 * Set once in the constructor and read only by buildEntity, where they are sent as gid and
	 * hid.
	 */
	private String gameId;
	private String hallId;
	/**
	 * When true, buildEntity adds fflag=1; when false, the field is left out entirely.
	 */
	private boolean isFastBet;

	public NumericOrderRequest(Context context, Handler handler, String url,
			String gid, String hid, boolean isFastBet) {
		super(context, handler, url);
		this.gameId = gid;
		this.hallId = hid;
		this.isFastBet = isFastBet;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = this.getParams();
		list.add(new BasicNameValuePair("state", "1"));
		list.add(new BasicNameValuePair("gid", gameId));
		list.add(new BasicNameValuePair("hid", hallId));
		if (this.isFastBet) {
			list.add(new BasicNameValuePair("fflag", "1"));
		}
		// Logs the full parameter list under a fixed tag before it is encoded.
		Logger2.log("GetNumbericDingdanThread", list.toString());
		return new UrlEncodedFormEntity(list, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultDesc) throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultDesc);
		int eventType = parser.getEventType();
		boolean success = false;
		// One OrderDetail collects attributes from several element types, so a repeated row or
		// jindu element overwrites values set by an earlier one.
		OrderDetail order = new OrderDetail();
		String gameName = null;
		String result = null;
		ArrayList<GameMatchData> mList = new ArrayList<GameMatchData>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			// The name is read on every event but used only under START_TAG, where it holds the
			// element name.
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// A row marks success and fills most of the order, each setter taking the
				// attribute named in its own call.
				if ("row".equals(tagName)) {
					order.setOrderNo(parser.getAttributeValue(null, "tmoney"));
					order.setOrderTime(parser
							.getAttributeValue(null, "mulity"));
					order.setGameName(parser.getAttributeValue(null, "istate"));
					order.setStartTime(parser.getAttributeValue(null, "ctime"));
					order.setBetAmount(parser.getAttributeValue(null, "pid"));
					order.setWinMoney(parser.getAttributeValue(null, "hid"));
					order.setIssue(parser.getAttributeValue(null, "ccodes"));
					order.setPrize(parser.getAttributeValue(null, "type"));
					order.setStatus(parser.getAttributeValue(null, "cast"));
					order.setTeamName(parser.getAttributeValue(null, "tax"));
					order.setBettingType(parser
							.getAttributeValue(null, "rmoney"));
					order.setBonus(parser.getAttributeValue(null, "return"));
					order.setRemark(parser.getAttributeValue(null, "award"));
					order.setRedPacketText(parser.getAttributeValue(null,
							"rpmoney"));
					order.setMatchTime(parser
							.getAttributeValue(null, "btime"));
					order.setCreateTime(parser
							.getAttributeValue(null, "same"));
					order.setTicketCount(parser.getAttributeValue(null, "source"));
					success = true;
				} else if ("qcode".equals(tagName)) {
					order.setScale(parser.getAttributeValue(null, "acode"));
				} else if ("jindu".equals(tagName)) {
					order.setPayType(parser.getAttributeValue(null, "node"));
					order.setPlayId(parser.getAttributeValue(null, "percent"));
					order.setPlayName(parser.getAttributeValue(null, "paint"));
					order.setMatchId(parser.getAttributeValue(null, "kjtime"));
					order.setMatchName(parser.getAttributeValue(null, "at"));
					// End time comes from getServerTime, not from any attribute of this element.
					order.setEndTime(getServerTime());
				} else if ("result".equals(tagName)) {
					// gameName and result persist across elements, so every following item is
					// attached to the most recent result element until another result replaces
					// them.
					gameName = parser.getAttributeValue(null, "gameName");
					result = parser.getAttributeValue(null, "result");
				} else if ("item".equals(tagName)) {
					if (mList == null) {
						mList = new ArrayList<GameMatchData>();
					}
					String matchId = parser.getAttributeValue(null, "id");
					String countryName = parser.getAttributeValue(null, "name");
					String countrySp = parser.getAttributeValue(null, "spvalue");
					// Items seen before any result with a non-empty gameName are dropped. Example:
					// a result with gameName=A followed by items x and y gives two entries, both
					// with gameName A.
					if (!TextUtils.isEmpty(gameName)) {
						GameMatchData gameMatchData = new GameMatchData();
						gameMatchData.setGameName(gameName);
						gameMatchData.setResult(result);
						MatchData data = new MatchData();
						data.setCountrySp(countrySp);
						data.setCountryName(countryName);
						data.setCountryId(matchId);
						gameMatchData.setData(data);
						mList.add(gameMatchData);
					}
					Logger2.log("GetNumbericDingdanThread", mList.toString());
				}
				break;
			}
			eventType = parser.next();
		}

		// The order message is always sent before the match list, and both come from the same
		// parse.
		Message msg = Message.obtain();
		if (success) {
			msg.what = 23;
			msg.obj = order;
		} else {
			msg.what = 27;
		}
		this.getHandler().sendMessage(msg);
		
		// The match list is sent only when at least one item was kept.
		if (mList != null && mList.size() > 0) {
			msg = Message.obtain();
			msg.what = 11;
			msg.obj = mList;
			this.getHandler().sendMessage(msg);
		}
	}

}
