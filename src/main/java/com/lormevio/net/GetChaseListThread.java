/*
 * Requests the chase list with flag 43, optionally narrowed by limit=1, and turns each row element
 * of the XML reply into a ZhuihaoRecord. The parser is walked from its current event to the end of
 * the document, and each row's attributes are copied into the record one for one. After the walk
 * the whole list goes to the handler in a single message with what 13. That message is sent even
 * when no rows were found, so an empty list stands for an empty result.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ZhuihaoRecord;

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
 * 
 * 获取追号列表接口
 *
 */

public class GetChaseListThread extends ApiRequest {
	/**
	 * Set once in the constructor; when true the request also sends limit=1.
	 */
	private boolean isLimited;

	public GetChaseListThread(Context context, Handler handler,
			String serverUrl, boolean isLimited) {
		super(context, handler, serverUrl);
		this.isLimited = isLimited;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		// flag 43 is always sent, and limit=1 is appended after it only when isLimited is true.
		params.add(new BasicNameValuePair("flag", "43"));
		if (isLimited)
			params.add(new BasicNameValuePair("limit", "1"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
				"utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg)
			throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);
		
		int eventType = xmlParser.getEventType();
		String name;
		List<ZhuihaoRecord> datas = new ArrayList<ZhuihaoRecord>();
		ZhuihaoRecord data = null;
		String gid, zhid, pnums, finish, tmoney, adddate,success,reason,failure,
			zhflag,zhtype,casts,extra,bonus;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					gid = xmlParser.getAttributeValue(null, "gid");
					zhid = xmlParser.getAttributeValue(null, "zhid");
					pnums = xmlParser.getAttributeValue(null, "pnums");
					finish = xmlParser.getAttributeValue(null, "finish");
					tmoney = xmlParser.getAttributeValue(null, "tmoney");
					adddate = xmlParser.getAttributeValue(null, "adddate");
					success = xmlParser.getAttributeValue(null, "success");
					bonus = xmlParser.getAttributeValue(null, "bonus");		
					casts = xmlParser.getAttributeValue(null, "casts");
					reason = xmlParser.getAttributeValue(null, "reason");
					failure = xmlParser.getAttributeValue(null, "failure");
					zhflag = xmlParser.getAttributeValue(null, "zhflag");
					zhtype = xmlParser.getAttributeValue(null, "zhtype");
					// detailid is stored as extra; it is the one attribute whose name differs from
					// the setter it feeds.
					extra = xmlParser.getAttributeValue(null, "detailid");
					data = new ZhuihaoRecord();
					data.setGid(gid);
					data.setZhid(zhid);
					data.setPnums(pnums);
					data.setFinish(finish);
					data.setTmoney(tmoney);
					data.setAdddate(adddate);
					data.setBonus(bonus);
					data.setSuccess(success);//已追期
					data.setCasts(casts);//总期数
					data.setReason(reason);//终止方式
					data.setFailure(failure);//停止原因
					data.setZhflag(zhflag);//是否中奖后终止后
					data.setZhtype(zhtype);//操作状态
					data.setExtra(extra);
					datas.add(data);
				}
				break;
			default:
				break;
			}
			eventType = xmlParser.next();
		}
		// The list is sent only after END_DOCUMENT, so the handler receives it once, with every
		// row already included.
		Message message = Message.obtain();
		message.obj = datas;
		message.what = 13;
		getHandler().sendMessage(message);
	}
}
