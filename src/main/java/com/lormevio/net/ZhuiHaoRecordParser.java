/*
 * Loads one page of chase records within a time range and posts them as ZhuihaoRecord objects.
 * buildEntity combines the optional query type with the page number, flag, a fixed page size of
 * 10, and start and end times from Utility.getQueryTimeRange. For a non-"0" code, parseBody posts
 * an error message but still parses the body. Each rows tag then posts paging counts, and the
 * collected record list is posted at the end, tagged with requestType in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.RecordCount;
import com.lormevio.data.ZhuihaoRecord;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 追号记录 */
public class ZhuiHaoRecordParser extends ApiRequest {

	private String queryType;
	private String flag;
	private String pageNum; // 页码
	/**
	 * Picks the final message code: 19 when true, 11 otherwise.
	 */
	private boolean isLast = false;
	/**
	 * Not sent to the server; it is echoed back in arg1 of both the paging message and the list
	 * message.
	 */
	private int requestType;

	public ZhuiHaoRecordParser(Context context, Handler handler,
			String runnableName, boolean isLast, int requestType,
			String pageNum, String flag, String queryType) {
		super(context, handler, runnableName);
		this.isLast = isLast;
		this.requestType = requestType;
		this.pageNum = pageNum;
		this.flag = flag;
		this.queryType = queryType;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The first element becomes stime and the second etime.
		String time[] = Utility.getQueryTimeRange();
		List<BasicNameValuePair> list = getParams();
		// qtype is left out when queryType is null or empty.
		if (!TextUtils.isEmpty(queryType)) {
			BasicNameValuePair param_temp = new BasicNameValuePair("qtype",
					queryType + "");
			list.add(param_temp);
		}
		BasicNameValuePair param_temp = new BasicNameValuePair("pn", pageNum
				+ "");
		list.add(param_temp);
		param_temp = new BasicNameValuePair("flag", flag + "");
		list.add(param_temp);
		// Page size is fixed at 10.
		param_temp = new BasicNameValuePair("ps", "10");
		list.add(param_temp);
		param_temp = new BasicNameValuePair("stime", time[0]);
		list.add(param_temp);
		param_temp = new BasicNameValuePair("etime", time[1]);
		list.add(param_temp);
		UrlEncodedFormEntity entity = null;
		entity = new UrlEncodedFormEntity(list, "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// No return follows, so after message 2 the parser keeps going and the list message is
		// still posted.
		if (!TextUtils.isEmpty(code) && !code.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 2;
			// For example, code "3" with desc "busy" gives "3,busy".
			msg.obj = code + "," + desc;
			getHandler().sendMessage(msg);
		}
		ArrayList<ZhuihaoRecord> listRecord = new ArrayList<ZhuihaoRecord>();
		int eventType = pullParser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String elementName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("rows".equals(elementName)) {

					String tr = pullParser.getAttributeValue(null, "tr");
					String tp = pullParser.getAttributeValue(null, "tp");
					String pn = pullParser.getAttributeValue(null, "pn");
					RecordCount recordCount = new RecordCount();
					// All three attributes must be integers; a missing or non-numeric value throws
					// NumberFormatException out of parseBody before message 18 is sent.
					recordCount.setPageNum(Integer.valueOf(pn));
					recordCount.setTotalPages(Integer.valueOf(tp));
					recordCount.setTotalRecords(Integer.valueOf(tr));
					Message msg = Message.obtain();
					msg.what = 18;
					msg.obj = recordCount;
					msg.arg1 = requestType;
					getHandler().sendMessage(msg);

				} else if ("row".equals(elementName)) {
					String gid = pullParser.getAttributeValue(null, "gid");
					String zhid = pullParser.getAttributeValue(null, "zhid");
					String pnums = pullParser.getAttributeValue(null, "pnums");
					String finish = pullParser.getAttributeValue(null,
							"finish");
					String tmoney = pullParser
							.getAttributeValue(null, "tmoney");
					String adddate = pullParser.getAttributeValue(null,
							"adddate");
					String success = pullParser.getAttributeValue(null,
							"success");
					String bonus = pullParser.getAttributeValue(null, "bonus");
					String casts = pullParser.getAttributeValue(null, "casts");
					String reason = pullParser
							.getAttributeValue(null, "reason");
					String failure = pullParser.getAttributeValue(null,
							"failure");
					String zhflag = pullParser
							.getAttributeValue(null, "zhflag");
					String zhtype = pullParser
							.getAttributeValue(null, "zhtype");
					// detailid is stored through setExtra; every other attribute has its own
					// setter, and absent ones become null.
					String detailId = pullParser.getAttributeValue(null,
							"detailid");
					
					ZhuihaoRecord record = new ZhuihaoRecord();
					record.setGid(gid);
					record.setZhid(zhid);
					record.setPnums(pnums);
					record.setFinish(finish);
					record.setTmoney(tmoney);
					record.setAdddate(adddate);
					record.setBonus(bonus);
					record.setSuccess(success);
					record.setCasts(casts);
					record.setReason(reason);
					record.setFailure(failure);
					record.setZhflag(zhflag);
					record.setZhtype(zhtype);
					record.setExtra(detailId);
					listRecord.add(record);
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		// With isLast false and no row tags, this posts message 11 carrying an empty list.
		Message msg = Message.obtain();
		msg.obj = listRecord;
		msg.arg1 = requestType;
		if (isLast) {
			msg.what = 19;
		} else {
			msg.what = 11;
		}
		getHandler().sendMessage(msg);
	}

}
