/*
 * Requests a user's red packets for a game and order amount, then turns the XML reply into handler
 * messages. buildEntity adds the game id, source and amount to the base parameters from getParams
 * and form-encodes them as UTF-8. parseBody runs the base class's parseBody first, then walks
 * every later event. Balance, pid and binding elements each post their own message at once, while
 * row and unuse elements are gathered into two lists. Only when the document ends are both lists
 * wrapped in a RedPacketSelect and posted, so handlers see the earlier messages first.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BindingInfo;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;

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
 * 获取红包列表用户余额
 * 
 */
public class RedPacketListParser extends ApiRequest {
	/**
	 * Sent unchanged as trade_imoney; no parsing or range check happens here.
	 */
	private String amount; // 金额
	private String gameId;

	public RedPacketListParser(Context context, Handler handler,
			String runnableName, String amount, String gameId) {
		super(context, handler, runnableName);
		this.amount = amount;
		this.gameId = gameId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The list from getParams is extended in place, so the three fields come after whatever it
		// already holds.
		List<BasicNameValuePair> list = getParams();

		BasicNameValuePair param_temp = new BasicNameValuePair("trade_gameid",
				gameId);
		list.add(param_temp);
		param_temp = new BasicNameValuePair("trade_isource",
				AppUrls.getSource());
		list.add(param_temp);
		param_temp = new BasicNameValuePair("trade_imoney", amount);
		list.add(param_temp);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// getName is read on every event and is null for non-tag events; the constant-first equals
		// calls below keep that from throwing.
		int eventType = pullParser.getEventType();
		ArrayList<RedPacketInfo> redList = new ArrayList<RedPacketInfo>();
		ArrayList<RedPacketInfo> unusableList = new ArrayList<RedPacketInfo>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String elementName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				
				if ("usermoney".equals(elementName)) { // 用户余额
					// The balance is read from an attribute of the same name as the tag; when it
					// is absent, no message 7 is posted.
					String userMoney = pullParser.getAttributeValue(null, "usermoney");
					if (userMoney != null) {
						Message msg = Message.obtain();
						msg.what = 7;
						msg.obj = userMoney;
						getHandler().sendMessage(msg);
					}
				} else if ("row".equals(elementName)) {// 可用红包
					// Each available packet copies the same eight attributes as the unusable
					// branch below; a missing attribute is stored as null.
					RedPacketInfo info = new RedPacketInfo();
					info.setId(pullParser.getAttributeValue(null, "cptid"));
					info.setName(pullParser.getAttributeValue(null, "crpname"));
					info.setMoney(pullParser.getAttributeValue(null, "imoney"));
					info.setRemainMoney(pullParser.getAttributeValue(null, "irmoney"));
					info.setUsableMoney(pullParser.getAttributeValue(null, "kymoney"));
					info.setScale(pullParser.getAttributeValue(null, "scale"));
					info.setDeadline(pullParser.getAttributeValue(null, "cddate"));
					info.setLeftDays(pullParser.getAttributeValue(null, "cleftdays"));
					redList.add(info);
				} else if ("unuse".equals(elementName)) { // 不可用红包
					RedPacketInfo info = new RedPacketInfo();
					info.setId(pullParser.getAttributeValue(null, "cptid"));
					info.setName(pullParser.getAttributeValue(null, "crpname"));
					info.setMoney(pullParser.getAttributeValue(null, "imoney"));
					info.setRemainMoney(pullParser.getAttributeValue(null, "irmoney"));
					info.setUsableMoney(pullParser.getAttributeValue(null, "kymoney"));
					info.setScale(pullParser.getAttributeValue(null, "scale"));
					info.setDeadline(pullParser.getAttributeValue(null, "cddate"));
					info.setLeftDays(pullParser.getAttributeValue(null, "cleftdays"));
					unusableList.add(info);
				} else if ("szc".equals(elementName)) {
					// Only pid is forwarded; an empty or missing pid posts nothing.
					String pidReturn = pullParser.getAttributeValue(null, "pid");
					String szcReturn = pullParser.getAttributeValue(null, "t");
					if (!TextUtils.isEmpty(pidReturn)) {
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = pidReturn;
						getHandler().sendMessage(msg);
					}
				}else if ("buycount".equals(elementName)) {
					// A BindingInfo is posted as message 23 whenever this tag appears, even if all
					// four attributes are missing; the buycount value is stored through
					// setBankcity.
					String mobbind = pullParser.getAttributeValue(null, "mobbind");
					String idcardbind = pullParser.getAttributeValue(null, "idcardbind");
					String bankcardbind = pullParser.getAttributeValue(null, "bankcardbind");
					String buyCount = pullParser.getAttributeValue(null, "buycount");
					BindingInfo bindingInfo = new BindingInfo();
					bindingInfo.setMobbind(mobbind);
					bindingInfo.setCard(bankcardbind);
					bindingInfo.setIdcard(idcardbind);
					bindingInfo.setBankcity(buyCount);
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = bindingInfo;
					getHandler().sendMessage(msg);
				}
				break;
			default:
				break;
			}
			
			eventType = pullParser.next();
		}
		// Posted even when no row or unuse tag was seen, in which case both lists are empty.
		RedPacketSelect query = new RedPacketSelect();
		query.setAvailableList(redList);
		query.setUnavailableList(unusableList);
		Message msg = Message.obtain();
		msg.what = 64;
		msg.obj = query;
		getHandler().sendMessage(msg);
	}

}
