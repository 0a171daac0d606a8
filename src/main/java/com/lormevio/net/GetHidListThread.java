/*
 * Fetches a paged list of records for an hid in one of two modes set by the constructor. The full
 * query sends page size 10 with state and gid; the hid-only query sends page size 15. The reply is
 * walked from the current parser event to the end. Row elements become InfoBundle items whose
 * fields come from different attributes in each mode. Any count or rows element fills a
 * LotteryStats and is sent at once with what 37. After the walk the item list is sent with what 38
 * when loading more, or 39 otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.InfoBundle;
import com.lormevio.data.LotteryStats;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetHidListThread extends ApiRequest {
	private String state;
	private String gid;
	private String hid;
	private String pn;
	private boolean isLoadMore = false;
	/**
	 * True only when the six-argument constructor is used; it changes both the request parameters
	 * and which row attributes are read.
	 */
	private boolean hidOnly = false;
	
	public GetHidListThread(Context cxt, Handler handler, String server, String uid, String pn, String gid, String state, boolean loadMore) {
		super(cxt, handler, server);
		// The uid argument is stored as hid and sent under that name.
		this.hid = uid;
		this.pn = pn;
		this.gid = gid;
		this.state = state;
		this.isLoadMore = loadMore;
	}
	
	public GetHidListThread(Context cxt, Handler handler, String server, String uid, String pn, boolean loadMore) {
		super(cxt, handler, server);
		hidOnly = true;
		this.hid = uid;
		this.pn = pn;
		this.isLoadMore = loadMore;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		if(!hidOnly){
			params.add(new BasicNameValuePair("ps", "10"));
			params.add(new BasicNameValuePair("pn", pn));
			params.add(new BasicNameValuePair("state", state));
			params.add(new BasicNameValuePair("gid", gid));			
			params.add(new BasicNameValuePair("hid", hid));			
		}else{
			params.add(new BasicNameValuePair("pn", pn));
			params.add(new BasicNameValuePair("hid", hid));	
			params.add(new BasicNameValuePair("ps", "15"));	
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);

		int eventType = xmlParser.getEventType();
		String name;
		LotteryStats stat = new LotteryStats();
		List<InfoBundle> datas = new ArrayList<InfoBundle>();
		while (XmlPullParser.END_DOCUMENT != eventType){
			name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("row".equals(name)) {
					InfoBundle item = new InfoBundle();
					// In full mode rpmoney fills the code field; hid-only mode reads three
					// attributes and leaves code unset.
					if(!hidOnly){
						item.setTitle(xmlParser.getAttributeValue(null, "nickid"));
						item.setSubtitle(xmlParser.getAttributeValue(null, "bmoney"));
						item.setContent(xmlParser.getAttributeValue(null, "buydate"));
						item.setCode(xmlParser.getAttributeValue(null, "rpmoney"));
					}else{
						item.setTitle(xmlParser.getAttributeValue(null, "hideNickid"));
						item.setSubtitle(xmlParser.getAttributeValue(null, "tmoney"));
						item.setContent(xmlParser.getAttributeValue(null, "reward"));
					}
					datas.add(item);
				}else if("count".equals(name)||"rows".equals(name)){
					stat.setTotalCount(xmlParser.getAttributeValue(null, "tp"));
					stat.setOkCount(xmlParser.getAttributeValue(null, "rc"));
					// rc is read first; when getOkCount() then reports 0, the tr attribute is
					// stored in its place.
					if(stat.getOkCount()==0)
						stat.setOkCount(xmlParser.getAttributeValue(null, "tr"));
					stat.setSkipCount(xmlParser.getAttributeValue(null, "ps"));
					stat.setFailCount(xmlParser.getAttributeValue(null, "pn"));
					Message msg_stat = Message.obtain();
					msg_stat.what = 37;
					msg_stat.obj = stat;
					getHandler().sendMessage(msg_stat);
				}
				break;
			default:
				break;
			}
			eventType = xmlParser.next();
		}
		// This list message follows every stats message, so paging data reaches the handler before
		// the items do.
		Message msg_total = Message.obtain();
		if(isLoadMore){
			msg_total.what = 38;
		}else{
			msg_total.what = 39;
		}
		msg_total.obj = datas;
		getHandler().sendMessage(msg_total);
	}
	
}
