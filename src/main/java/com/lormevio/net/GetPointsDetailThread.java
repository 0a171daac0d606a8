/*
 * Fetches one page of points history, ten records per page, for the page number given at
 * construction. A missing or non-zero code sends what 2 with no payload and skips parsing.
 * Otherwise the XML is walked to its end. Each row becomes a DictItem, and the rows element
 * becomes a RecordCount that is sent at once with what 18. The item list follows only when at
 * least one row was read, under 19 for a further page or 176 for a first load.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.DictItem;
import com.lormevio.data.RecordCount;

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
 * 客户端获取积分明细记录接口
 *
 */
public class GetPointsDetailThread extends ApiRequest {
	/**
	 * Sent as pn and turned into text when the body is built; for example, 3 becomes "3".
	 */
	private int pageNo;
	private boolean isLoadMore;
	
	public GetPointsDetailThread(Context context, Handler handler, String serverUrl, int pageNo, boolean loadMore) {
		super(context, handler, serverUrl);
		this.pageNo = pageNo;
		this.isLoadMore = loadMore;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		params.add(new BasicNameValuePair("pn", pageNo+""));
		params.add(new BasicNameValuePair("ps", 10+""));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);
		// Any code other than exactly "0", including an empty or null one, counts as failure.
		if(TextUtils.isEmpty(code)||!"0".equals(code)){
			Message message = Message.obtain();
			message.what = 2;
			getHandler().sendMessage(message);
		}else{
			String addTime,inPoints,outPoints,balancePoints,memo;
			DictItem item = null;
			List<DictItem> items = new ArrayList<DictItem>();
			int eventType = xmlParser.getEventType();
			String name;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				name = xmlParser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						if ("row".equals(name)) {
							addTime = xmlParser.getAttributeValue(null, "cadddate");
							inPoints = xmlParser.getAttributeValue(null, "inPoints");
							outPoints = xmlParser.getAttributeValue(null, "outPoints");
							balancePoints = xmlParser.getAttributeValue(null, "ibalance");
							memo = xmlParser.getAttributeValue(null, "ibiztype");
							item = new DictItem();
							item.setCode(addTime);//添加日期
							item.setTitle(inPoints);//获得积分
							item.setValue(outPoints);//消费积分
							item.setUnit(balancePoints);//积分余额
							item.setRemark(memo);//业务类型
							items.add(item);
						} else if ("rows".equals(name)) {
							String totalRecordCount = xmlParser.getAttributeValue(null,"tr");
							String totalPageCount = xmlParser.getAttributeValue(null, "tp");
							String currentPageNo = xmlParser.getAttributeValue(null, "pn");
							String pageSize = xmlParser.getAttributeValue(null, "ps");
							// All four paging attributes go through Integer.valueOf, so a missing
							// or non-numeric one throws NumberFormatException out of parseBody and
							// ends the walk.
							RecordCount rc = new RecordCount();
							rc.setPageNum(Integer.valueOf(currentPageNo));
							rc.setTotalPages(Integer.valueOf(totalPageCount));
							rc.setTotalRecords(Integer.valueOf(totalRecordCount));
							rc.setPageSize(Integer.valueOf(pageSize));
							Message message = Message.obtain();
							message.what = 18;
							message.obj = rc;
							getHandler().sendMessage(message);
						}
					}
						break;
					default:
						break;
				}
				eventType = xmlParser.next();
			}
			// A page without rows sends no list message, which leaves the 18 paging message, if
			// any, as the only report for that page.
			if (items != null && items.size() > 0) {
				Message message = Message.obtain();
				message.obj = items;
				if(isLoadMore){
					message.what = 19;
				}else{
					message.what = 176;
				}
				getHandler().sendMessage(message);
			}
		}
	}
}
