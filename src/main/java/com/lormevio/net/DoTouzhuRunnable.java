/*
 * Posts a request whose form parameters are taken from the query string of url2 rather than from
 * separate fields. The constructor keeps the part of url2 before "?" as the request address.
 * buildEntity splits the part after it into pairs and rewrites the codes value. It then appends
 * version, page, signing and optional code fields before merging the base parameters from
 * getParams. The setters' values are read only when buildEntity runs. parseBody scans the reply
 * for ids and posts one message with what 9 carrying a four-slot string array.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 可以传Handler 返回结果
 */

public class DoTouzhuRunnable extends ApiRequest {

	/**
	 * These two values are added as zxcodes and ppcodes only when hasCodeParams is set.
	 */
	private String ppCodes;
	private String zxCodes;
	private boolean hasCodeParams = false;
	private boolean isFirstPage = false;
	/**
	 * Full address including the query string; it must contain "?", because indexOf returns -1
	 * otherwise and substring(0, -1) throws StringIndexOutOfBoundsException in the constructor.
	 */
	private String url2 ;
	
	// 是否是追号的标志
	private boolean isZhuihao ;
	// 是否是新码表的标志
	private boolean isNewCodes ;
	
	// 分隔符是否是^^的标志
	private boolean useCaretSeparator ;
	
	/**
	 * When true, adds signmsg=true; when false the parameter is left out of the body entirely.
	 */
	private boolean signMsg = false;
	
	public DoTouzhuRunnable(Context context, Handler handler, String url, String url2, boolean isZhuihao, boolean isNewCodes,boolean useCaretSeparator) {
		super(context, handler, url);
		this.url2 = url2;
		this.isZhuihao = isZhuihao;
		this.isNewCodes = isNewCodes;
		this.useCaretSeparator = useCaretSeparator ;
		// 只取问号之前的部分作为请求地址
		this.url = this.url2.substring(0,this.url2.indexOf("?"));
	}
	
	public void setPpCodes(String ppCodes) {
		this.ppCodes = ppCodes;
	}

	public void setZxCodes(String zxCodes) {
		this.zxCodes = zxCodes;
	}
	
	public void setHasCodeParams(boolean hasCodeParams) {
		this.hasCodeParams = hasCodeParams;
	}

	public void setFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}
	
	public void setSignMsg(boolean signMsg) {
		this.signMsg = signMsg;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		org.apache.http.client.entity.UrlEncodedFormEntity entity = null;
		try {
			int index = url2.indexOf("?");
			// Everything after the first "?"; for example, "a?x=1&codes=1_2" yields
			// "x=1&codes=1_2".
			String params = url2.substring(index+1,url2.length());
			List<org.apache.http.NameValuePair> parmas = new ArrayList<org.apache.http.NameValuePair>();
			String[] p = params.split("&");
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < p.length; i++) {
				// newcodes 的值原样传递
				if (isNewCodes && p[i].startsWith("newcodes")) { 
					parmas.add(new BasicNameValuePair("newcodes", p[i].substring(p[i].indexOf("=") + 1)));
				} else {
					// Pairs that do not split into exactly two parts are sent with the first part
					// as name and an empty value. For example, "a=" and "a=b=c" both become a with
					// "".
					String[] tmp = p[i].split("=");
					if (tmp.length == 2) {
						if (tmp[0].equals("codes")) {
							// 把^^还原为=
							if (useCaretSeparator) {
								// Restores "=" from the transport form: with carets "1^^2" becomes
								// "1=2", otherwise "1_2" becomes "1=2".
								tmp[1] = tmp[1].replaceAll("\\^\\^", "=");
							} else {
								// 把_还原为=
								tmp[1] = tmp[1].replaceAll("_", "=");
							}
							// This runs after the "=" restoration, so "1_2$3" becomes "1=2_3"; the
							// underscore produced here is not turned into "=".
							if (isNewCodes) {
								// 把$替换为_
								tmp[1] = tmp[1].replaceAll("\\$", "_");
							}
						}
						// 需要url编码
						if(tmp[0].equals("desc")){
							// desc is percent-encoded here and the form entity encodes it again,
							// so it reaches the body encoded twice.
							parmas.add(new BasicNameValuePair(tmp[0], URLEncoder.encode(tmp[1], "utf-8")));
						}else{
							parmas.add(new BasicNameValuePair(tmp[0], tmp[1]));
						}
					} else {
						parmas.add(new BasicNameValuePair(tmp[0], ""));
					}
				}
			}
			parmas.add(new BasicNameValuePair("appversion", Utility.getVersionCode(getContext2())+""));
				
			if (isFirstPage) {
				// pn is 1 when isFirstPage is set and 0 otherwise.
				parmas.add(new BasicNameValuePair("pn", "1"));
			} else {
				parmas.add(new BasicNameValuePair("pn", "0"));
			}
			
			if (signMsg) {
				parmas.add(new BasicNameValuePair("signmsg", signMsg+""));
			}
			//signtype=true
			parmas.add(new BasicNameValuePair("signtype", "true"));
			
			if (hasCodeParams) {
				parmas.add(new BasicNameValuePair("zxcodes", zxCodes));
				parmas.add(new BasicNameValuePair("ppcodes", ppCodes));
			}
			
			ArrayList<NameValuePair> basics = getParams();
			for (NameValuePair bs : basics) {
				// BasicNameValuePair equality compares name and value. A base pair is skipped only
				// when an identical pair is already present; the same name with a different value
				// is added as a second entry.
				if (!parmas.contains(bs)) { // 采用contains()方法来比较是否相同, 而不是用==
					parmas.add(bs);
				}
			}
			
			entity = new org.apache.http.client.entity.UrlEncodedFormEntity(parmas, "utf-8");
			entity.setContentType("application/x-www-form-urlencoded");
		} catch (UnsupportedEncodingException e) {
			// On this path the stack trace is printed and null is returned instead of an entity.
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Logger2.log("DoTouzhuRunnable", "code:" + code + "，desc：" + desc);

		// Slots: [0] code, [1] project or follow id, [2] desc, [3] row pid. Any slot not filled
		// stays null.
		String[] results = new String[4];
		int eventType;
		String tagName;
		if(TextUtils.isEmpty(code)==false){
			results[0] = code;
		}
		if(TextUtils.isEmpty(desc)==false){
			results[2] = desc;
		}
		eventType = parser.getEventType();
		// Parsing continues from wherever super.parseBody left the parser, not from the start of
		// the document.
		while (1 != eventType) { // END_DOCUMENT
			tagName = parser.getName();
			if(TextUtils.isEmpty(tagName)){
				Logger2.log("DoTouzhuRunnable", "typeName："+tagName);
			}
			switch (eventType) {
			case XmlPullParser.START_TAG: 
				// pid is read only from row tags when code is 110, 111 or 130. A later non-empty
				// pid overwrites an earlier one.
				if ("row".equals(tagName) && ("110".equals(code) || "111".equals(code) || "130".equals(code))) {
					String serverId = parser.getAttributeValue(null, "pid");
					if (!TextUtils.isEmpty(serverId)) {
							results[3] = serverId ;
					}
				}
				// isZhuihao chooses the source of results[1]: the id of zhuihao tags or the projid
				// of result tags. The last matching tag wins, and a missing attribute stores null.
				if(isZhuihao){
					if ("zhuihao".equals(tagName)) {
						Log.i("DoTouzhuRunnable","id:"
								+ parser.getAttributeValue(null, "id"));

							results[1] = parser.getAttributeValue(null, "id");
					}
				}else{
					if ("result".equals(tagName)) {
						Logger2.log("DoTouzhuRunnable","projid:"
								+ parser.getAttributeValue(null, "projid"));

							results[1] = parser.getAttributeValue(null, "projid");
					}
				}
				
				break;
		
			}
			eventType = parser.next();
		}
		
		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = results;
		// Posted even when code and desc are empty, in which case those slots are null.
		getHandler().sendMessage(msg);
		
	}

}
