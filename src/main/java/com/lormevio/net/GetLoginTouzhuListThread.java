/*
 * Requests the bet record list with flag 40 and reads two things from the XML reply in one pass.
 * Each row becomes a TouzhuRecord. The Resp element's attributes are packed into a RequestParams
 * and sent at once with what 143. After the walk the handler gets two more messages in a fixed
 * order: first the value of getServerDate() with what 108, then the record list with what 11.
 * Numeric row fields are converted only when present, and the status falls back between two
 * attribute names.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.RequestParams;
import com.lormevio.data.TouzhuRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取投注记录列表，并解析返回的用户信息
 *
 */

public class GetLoginTouzhuListThread extends ApiRequest {

	public GetLoginTouzhuListThread(Context cxt, Handler handler, String server) {
		super(cxt, handler, server);
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		params.add(new BasicNameValuePair("flag", "40"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	/**
	 * Only calls the parent, so stream handling is the inherited behaviour.
	 */
	@Override
	protected void parseStream(InputStream response) throws XmlPullParserException, IOException {
		super.parseStream(response);
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);
		List<TouzhuRecord> datas = new ArrayList<TouzhuRecord>();
		int eventType = xmlParser.getEventType();
		String name;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					String pid = xmlParser.getAttributeValue(null, "pid");
					String gid = xmlParser.getAttributeValue(null, "gid");
					String projid = xmlParser.getAttributeValue(null, "projid");
					String money = xmlParser.getAttributeValue(null, "money");
					String time = xmlParser.getAttributeValue(null, "buydate");
					String cancel = xmlParser.getAttributeValue(null, "cancel");
					String award = xmlParser.getAttributeValue(null, "award");
					String returns = xmlParser.getAttributeValue(null, "return");
					String rmoney = xmlParser.getAttributeValue(null, "rmoney");
					String ty = xmlParser.getAttributeValue(null, "ty");
					String istate = xmlParser.getAttributeValue(null, "istate");
					String cast = xmlParser.getAttributeValue(null, "icast");
					String state1 = xmlParser.getAttributeValue(null, "status");
					String state2 = xmlParser.getAttributeValue(null, "state");
					String buyId = xmlParser.getAttributeValue(null, "buyid");
					// state is preferred; when it is empty, the status attribute is used, so
					// either attribute name fills the record's status.
					if(TextUtils.isEmpty(state2))
						state2 = state1;
					String note = xmlParser.getAttributeValue(null, "shareGod");
					TouzhuRecord data = new TouzhuRecord();
					data.setGid(gid);
					data.setPid(pid);
					data.setProjid(projid);
					data.setBuydate(time);
					data.setMoney(money);
					data.setTy(ty);
					data.setIstate(istate);
					data.setCast(cast);
					data.setStatus(state2);
					data.setBuyId(buyId);
					data.setNote(note);
					// cancel, award and return are converted to Integer only when non-empty and
					// are left unset otherwise. A non-numeric value throws NumberFormatException
					// out of parseBody.
					if (!TextUtils.isEmpty(cancel))
						data.setCancel(Integer.valueOf(cancel));
					if (!TextUtils.isEmpty(award))
						data.setAward(Integer.valueOf(award));
					if (!TextUtils.isEmpty(returns))
						data.setReturnValue(Integer.valueOf(returns));
					data.setRmoney(rmoney);
					datas.add(data);
				}
				// A row tag stops here, but for a Resp start tag there is no break, so control
				// falls through into the default branch below.
				if (!"Resp".equals(name))
					break;
			default:
				// Both checks are needed because default is also reached by end tags, text and
				// other events, where name can be Resp or null.
				if ("Resp".equals(name) && XmlPullParser.START_TAG == eventType) {
					RequestParams params = new RequestParams();
					// Resp attributes go into the RequestParams setters as they stand: for
					// example, nickid goes to the order number and vmoney to the notify URL.
					params.setOrderNo(xmlParser.getAttributeValue(null, "nickid"));
					params.setPayType(xmlParser.getAttributeValue(null, "ipacketmoney"));
					params.setChannel(xmlParser.getAttributeValue(null, "safe"));
					params.setReturnUrl(xmlParser.getAttributeValue(null, "isdl"));
					params.setNotifyUrl(xmlParser.getAttributeValue(null, "vmoney"));
					String signed = xmlParser.getAttributeValue(null, "whitelist");
					// A whitelist value above 0 sets signed to true, and 0 or below sets false. A
					// missing or non-numeric value throws NumberFormatException, which is logged,
					// and the message is still sent with signed unchanged.
					try {
						int value = Integer.valueOf(signed);
						params.setSigned(value > 0 ? true : false);
					} catch (NumberFormatException e) {
						Log.e("GetLoginTouzhuListThread", e.toString());
					}
					Message message = Message.obtain();
					message.obj = params;
					message.what = 143;
					getHandler().sendMessage(message);
				}
				break;
			}
			eventType = xmlParser.next();
		}
		// The date and list messages are sent only after the walk, so any 143 message has already
		// been queued before them.
		Message msg_date = Message.obtain();
		msg_date.obj = getServerDate();
		msg_date.what = 108;
		getHandler().sendMessage(msg_date);
		
		Message msg_total = Message.obtain();
		msg_total.obj = datas;
		msg_total.what = 11;
		getHandler().sendMessage(msg_total);

	}
}
