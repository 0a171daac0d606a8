/*
 * Requests brief score data for matches and reports every outcome to a Handler as a Message. The
 * form body comes from the base class parameters, with a gid pair appended for two game ids.
 * onResponse turns the response Date header into a GMT+8 timestamp, posts it under code 137 and
 * keeps it in serverDate3. parseStream then stamps that timestamp onto each ScoreMiniData it
 * builds from a row element. Parsed rows go out under 126, while a non-zero Resp code, a failed
 * status or an exception each go out under 127 with a text message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ScoreMiniData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：请求比分简要数据
 */
public class GetMatchMiniDataRunnable extends ApiRequest {
	private String gameId;
    /**
     * Written only in onResponse. Rows parsed when onResponse has not run on this instance get a
     * null server time.
     */
    private String serverDate3;
	public GetMatchMiniDataRunnable(Context context, Handler handler,
                                    String url, String gameId) {
		super(context, handler, url);
		this.gameId = gameId;
	}
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// Only gameId "70" or "85" adds a gid pair. BasicNameValuePair equality compares both name
		// and value, so an identical pair already in the list is not added a second time.
		if("70".equals(gameId) || "85".equals(gameId)){
			 NameValuePair param = new BasicNameValuePair("gid",gameId);
			 if(!params.contains(param)){
				 params.add(param);
			 }
		}
        Logger2.log("GetMatchMiniDataRunnable", "请求参数：" + params.toString());
		// The list, including any added gid pair, is form-encoded as UTF-8 after being logged.
		return new UrlEncodedFormEntity(params, "utf-8");
	}
    @Override
    protected void onStatusError(int responseCode) {
    	Message message = getHandler().obtainMessage();
		message.what = 127;
		message.obj = "请求失败";
		message.sendToTarget();
    }
    @Override
    protected void onException(String url, Exception e) {
    	Message message = getHandler().obtainMessage();
		message.what = 127;
		message.obj = "请求出错，请重试";
		message.sendToTarget();
    }
	 @Override
	 protected void parseStream(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        // This one Message goes out either as the 127 error on a bad Resp code or as the 126 list
        // at the end, never both, because the error path returns.
        Message message = getHandler().obtainMessage();
        ArrayList<ScoreMiniData> list = new ArrayList<ScoreMiniData>();
	    String tagName;
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	if (eventType == XmlPullParser.START_TAG) {
	    		tagName = parser.getName();
                // 返回码非0即出错
	    		 if ("Resp".equals(tagName)) {
	    			 String code = parser.getAttributeValue(null,"code");
	    			 String desc = parser.getAttributeValue(null, "desc");
                     // A missing code attribute reads as null and so also counts as an error. Rows
                     // collected before this point are discarded.
                     if (!"0".equals(code)) {
	    				 message.what = 127;
	    				 message.obj = desc;
		    			 message.sendToTarget();
		    			 return;
	    			}
	    		 } else if ("row".equals(tagName)) {
		    		 String sid = parser.getAttributeValue(null, "sid");
		    		 String type = parser.getAttributeValue(null, "type");
		    		 String hg = parser.getAttributeValue(null, "hg");
		    		 String ag = parser.getAttributeValue(null, "ag");
		    		 String time = parser.getAttributeValue(null, "time");
		    		 String viewer = parser.getAttributeValue(null, "viewer");
		    		
		    		 ScoreMiniData scoreData =new ScoreMiniData();
		    		 scoreData.setAg(ag);
		    		 scoreData.setSid(sid);
		    		 scoreData.setType(type);
		    		 scoreData.setTime(time);
		    		 scoreData.setHg(hg);
		    		 // Every row gets the same serverDate3 value, taken from the last onResponse
		    		 // call.
		    		 scoreData.setServerTime(serverDate3);
		    		 // An empty or absent viewer leaves extra2 unset rather than storing an empty
		    		 // string.
		    		 if(!TextUtils.isEmpty(viewer)){
		    			 scoreData.setExtra2(viewer);
		    		 }
		    		 list.add(scoreData);
		    	 }
	    	 }
	        eventType = parser.next();
	    } 
	    // Reached only when END_DOCUMENT arrives without an error code. The list is empty when the
	    // reply has no row elements.
	    message.what = 126;
	    message.obj = list;
	    message.sendToTarget();
}
	@Override
	protected void onResponse(HttpResponse response) {
        String date = response.getFirstHeader("Date").getValue();
        serverDate3 = formatServerDate(date);
        Message message = getHandler().obtainMessage();
        // 服务器时间
        message.what = 137;
        message.obj = serverDate3;
        message.sendToTarget();
    }

  //格式化服务器时间
    private String formatServerDate(String date){
    	//RFC httime解析
    	SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.ENGLISH);
    	// The header is read as GMT and printed by the GMT+8 formatter, so 20:30:00 GMT becomes
    	// 04:30:00 on the following day.
    	parser.setTimeZone(TimeZone.getTimeZone("GMT"));
    	//转为东八区时间格式
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
    	formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	try {
			return formatter.format(parser.parse(date));
		} catch (Exception e) {
			// Any parse failure, including a null header value, falls back to the device's current
			// time in the same format.
			return formatter.format(new Date());
		}
    }
}
