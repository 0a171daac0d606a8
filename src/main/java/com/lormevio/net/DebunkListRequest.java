/*
 * Requests one page of a post list (page number, page size, optional qtype and flag) and reports
 * the XML reply to the handler. Result "1" posts only what 63; any other non-empty code except "0"
 * posts what 2 with the server message. Otherwise, including a null or empty code, the whole
 * document is walked. A category element posts what 72 right away, a rows element posts page
 * counts as what 89, and each row becomes a DebunkData. After the walk the gathered list is posted
 * as 71 or 88, carrying tag and qtype.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.DebunkData;
import com.lormevio.data.RecordCount;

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

public class DebunkListRequest extends ApiRequest {
	/**
	 * Picks the code of the final list message: true gives 88, false gives 71.
	 */
	private boolean isRefresh;
	/**
	 * Echoed in arg1 of the 89 and list messages so the receiver can tell which list asked.
	 */
	private int tag = -1;
	private String pageNum,pageSize,flag;
	/**
	 * -1 means no qtype parameter is sent; the value is also returned in arg2 of the list message.
	 */
	private int qtype = -1;
	
	public DebunkListRequest(Context context, Handler handler, String apiAdd,boolean isRefresh,int tag,int qtype,String pageNum,String pageSize,String flag) {
		super(context, handler, apiAdd);
		
		this.isRefresh = isRefresh;
		this.tag = tag;
		this.qtype = qtype;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.flag = flag;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("pn", pageNum));
		params.add(new BasicNameValuePair("ps", pageSize));
		if(-1 != qtype){
			params.add(new BasicNameValuePair("qtype", qtype + ""));
		}
		// flag is left out when null or empty.
		if(!TextUtils.isEmpty(flag)){
			params.add(new BasicNameValuePair("flag", flag));
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser xml,String resultCode,String message)
			throws XmlPullParserException, IOException {
		
		super.parseBody(xml,resultCode,message);
		
		// "1" is tested first so it is reported as 63 and never as the general error 2.
		if(!TextUtils.isEmpty(resultCode) && resultCode.equals("1")){
			Message msg = Message.obtain();
			msg.what = 63;
			getHandler().sendMessage(msg);
		} else if(!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode)){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = message;
			getHandler().sendMessage(msg);
		} else {
			String val;
			int type = xml.getEventType();
			// Filled across the whole document and sent once after the walk, so a reply with no
			// rows still posts an empty list.
			List<DebunkData> debunkDatas = new ArrayList<DebunkData>();
			while (XmlPullParser.END_DOCUMENT != type) {
				String name = xml.getName();
				switch (type) {
					case XmlPullParser.START_TAG:
						if("category".equals(name)){
							val = xml.getAttributeValue(null, "category");
							Message msg = Message.obtain();
							msg.obj = val;
							msg.what = 72;
							// Posted at once, so it reaches the handler before the list message.
							getHandler().sendMessage(msg);
						} else if("row".equals(name)){
			                
			                String fbid = xml.getAttributeValue(null, "fbid");
			                String cnickid = xml.getAttributeValue(null, "cnickid");
			                String phonemodel = xml.getAttributeValue(null, "phonemodel");
			                String content = xml.getAttributeValue(null, "content");
			                String cadddate = xml.getAttributeValue(null, "cadddate");
			                String ilike = xml.getAttributeValue(null, "ilike");
			                String comments = xml.getAttributeValue(null, "comments");
			                String commentdate = xml.getAttributeValue(null, "commentdate");
			                String islike = xml.getAttributeValue(null, "islike");
			                String sysversion = xml.getAttributeValue(null, "sysversion");
			                String isaudit = xml.getAttributeValue(null, "isaudit");
			                String cause = xml.getAttributeValue(null, "cause");
			                
			                DebunkData data = new DebunkData();
			                data.setFbid(fbid);
			                data.setUsername(cnickid);
			                data.setTitle(content);
			                data.setPublishTime(cadddate);
			                // Only the exact string "1" marks the post as liked; null, empty or
			                // any other value gives false.
			                if(!TextUtils.isEmpty(islike) && islike.equals("1")){
			                	data.setZaned(true);
			                }else {
			                	data.setZaned(false);
							}
			                data.setCountOfMsg(comments);
			                data.setCountOfZan(ilike);
			                // For example, phonemodel "X1" and sysversion "9" give "X1  9" with
			                // two spaces; without sysversion phonemodel is used alone.
			                if(!TextUtils.isEmpty(sysversion)){
			                	data.setPublishDevice(phonemodel + "  " + sysversion);
			                }else {
			                	data.setPublishDevice(phonemodel);//发帖来自
							}
			                data.setCommentDate(commentdate);
			                data.setIsaudit(isaudit);
			                data.setCause(cause);
			                
			                debunkDatas.add(data);
						} else if ("rows".equals(name)){
							// If any of the four counts is missing or not a number,
							// Integer.valueOf throws, the catch drops the 89 message, and the walk
							// carries on.
							try {
								String tr = xml.getAttributeValue(null, "tr");//总共有几条数据
								String tp = xml.getAttributeValue(null, "tp");//共几页
								String ps = xml.getAttributeValue(null, "ps");//每一页的大小
								String pn = xml.getAttributeValue(null, "pn");//当前页
								
								RecordCount loadContent = new RecordCount();
								loadContent.setTotalRecords(Integer.valueOf(tr));
								loadContent.setPageSize(Integer.valueOf(ps));
								loadContent.setTotalPages(Integer.valueOf(tp));
								loadContent.setPageNum(Integer.valueOf(pn));
								
								Message m = Message.obtain();
								m.obj = loadContent;
								m.arg1 = tag;
								m.what = 89;
								getHandler().sendMessage(m);
								
							} catch (Exception e) {
							}
						}
						break;
				}
				type = xml.next();
			}
			// Sent after END_DOCUMENT, so any 72 and 89 messages from this reply arrive first.
			Message msg2 = Message.obtain();
			msg2.obj = debunkDatas;
			if(! isRefresh)
				msg2.what = 71;//加载跟多成功
			else 
				msg2.what = 88;//刷新成功
			
			msg2.arg1 = tag;
			msg2.arg2 = qtype;
			getHandler().sendMessage(msg2);
		}
	}
}
