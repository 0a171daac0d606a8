/*
 * Requests one page of replies for an article, with a fixed page size of 10 and an optional flag,
 * and reports the XML reply to the handler. Result "1" posts only what 63; every other code goes
 * through the same document walk. A category element posts what 72 at once, a rows element posts
 * page counts as what 89, and each row becomes a DebunkReplyData. The gathered list is then posted
 * as 71 or 88 with tag in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.DebunkReplyData;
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

public class DebunkReplyListRequest extends ApiRequest {
	/**
	 * true makes the final list message 88, false makes it 71.
	 */
	private boolean isRefresh;
	/**
	 * Returned in arg1 of the 89 and list messages.
	 */
	private int tag;
	private String pageNum,flag,articleId;
	
	public DebunkReplyListRequest(Context context, Handler handler, String apiAdd,boolean isRefresh,int tag,String pageNum,String flag,String articleId) {
		super(context, handler, apiAdd);
		
		this.isRefresh = isRefresh;
		this.tag = tag;
		this.pageNum = pageNum;
		this.flag = flag;
		this.articleId = articleId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("pn", pageNum));
		// Page size is always "10"; callers cannot change it.
		params.add(new BasicNameValuePair("ps", "10"));
		params.add(new BasicNameValuePair("aid", articleId));
		
		// flag is omitted when null or empty.
		if(!TextUtils.isEmpty(flag)){
			params.add(new BasicNameValuePair("flag", flag));
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser xml,String resultCode,String message)
			throws XmlPullParserException, IOException {
		
		super.parseBody(xml,resultCode,message);
		
		if(!TextUtils.isEmpty(resultCode) && resultCode.equals("1")){
			Message msg = Message.obtain();
			msg.what = 63;
			getHandler().sendMessage(msg);
		} else {
			String val;
			int type = xml.getEventType();
			// Sent once after the walk, so a reply with no rows still posts an empty list.
			List<DebunkReplyData> replyDatas = new ArrayList<DebunkReplyData>();
			while (XmlPullParser.END_DOCUMENT != type) {
				String name = xml.getName();
				switch (type) {
					case XmlPullParser.START_TAG:
						if("category".equals(name)){
							val = xml.getAttributeValue(null, "category");
							Message msg = Message.obtain();
							msg.obj = val;
							msg.what = 72;
							getHandler().sendMessage(msg);
						} else if("row".equals(name)){
			                
							String rec = xml.getAttributeValue(null, "rec");
			                String cnickid = xml.getAttributeValue(null, "cnickid");
			                String phonemodel = xml.getAttributeValue(null, "phonemodel");
			                String content = xml.getAttributeValue(null, "content");
			                String commentdate = xml.getAttributeValue(null, "commentdate");
			                String issystem = xml.getAttributeValue(null, "issystem");
			                String isaudit = xml.getAttributeValue(null, "isaudit");
			                String cause = xml.getAttributeValue(null, "cause");
			                
			                DebunkReplyData data = new DebunkReplyData();
			                
			                data.setRec(rec);
			                data.setCnickid(cnickid);
			                data.setPhonemodel(phonemodel);
			                // The content attribute is stored through setContext.
			                data.setContext(content);
			                data.setCommentdate(commentdate);
			                data.setIssystem(issystem);
			                data.setIsaudit(isaudit);
			                data.setCause(cause);
			                
			                replyDatas.add(data);
			                
						} 
						// A separate if rather than else-if; a name cannot be both "row" and
						// "rows", so only one branch runs.
						if ("rows".equals(name)){
							// A missing or non-numeric count makes Integer.valueOf throw; the
							// catch drops only the 89 message.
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
			// Unlike the post list, no arg2 is set here.
			Message msg2 = Message.obtain();
			msg2.obj = replyDatas;
			if(! isRefresh)
				msg2.what = 71;//加载跟多成功
			else 
				msg2.what = 88;//刷新成功
			
			msg2.arg1 = tag;
			getHandler().sendMessage(msg2);
		}
	}
}
