/*
 * Loads a page of hot messages for a gid, stores each successful reply in a local cache and parses
 * it from that cached copy. onRawResponse keys the cache by url, gid and page. A non-200 status or
 * any exception falls back to a cached copy of the same page, and only when none exists does it
 * send 2 or 1 with no payload. parseBody reads pagelist paging data and row entries into
 * UserProfile objects, sending 89 with the page count, then 88 for load-more or 87 otherwise. Code
 * "-1" sends 87 with a null list, and other codes send 1 with the result text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.UserProfile;
import com.lormevio.utils.ConfigCache;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotMsgListRequest extends ApiRequest {

	private String pageNumber;
	private String gid;

	private boolean loadmore;

	public HotMsgListRequest(Context handler, Handler cHandler,
			String api, String mGid, String mPage, boolean loadmore) {
		super(handler, cHandler, api);
		this.pageNumber = mPage;
		this.gid = mGid;
		this.loadmore = loadmore;
		// Turns off the base cache and switches to manual response handling; onRawResponse below
		// keeps its own cache instead.
		disableCache();
		setManualResponse(true);
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		request.setHeader("encode", "utf-8");
		request.setHeader("Content-Language", "en-CA");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("Connection", "Keep-Alive");
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// A new list, not getParams(), so only gid and pn are posted.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// gid is left out when empty or equal to "worldcup"; for example, gid "worldcup" posts pn
		// alone.
		if (!TextUtils.isEmpty(gid) && !gid.equals("worldcup")) {
			params.add(new BasicNameValuePair("gid", gid));
		}
		params.add(new BasicNameValuePair("pn", pageNumber));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		entity.setContentType("application/x-www-form-urlencoded");

		return entity;
	}

	@Override
	protected void onRawResponse(HttpResponse response) throws IOException,
			XmlPullParserException {
		try {
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Logger2.verbose("HotMsgListRunnable", "statusCode is not OK:"
						+ statusCode);
				// The cache key is url + gid + "page" + pageNumber. For gid "x" and page "3" it
				// ends in "xpage3", and a null gid gives "nullpage3".
				responseStream = ConfigCache.openCacheInput(getContext2(),
						url + gid + "page" + pageNumber);
				if (responseStream == null) {
					getHandler().sendEmptyMessage(2);
					return;
				}
				// This only checks that a cached copy exists; the stream is closed here, and the
				// copy is opened again below for parsing.
				responseStream.close();
			} else {
				Logger2.verbose("HotMsgListRunnable", "before get inputStream");
				HttpEntity entity = response.getEntity();

				responseStream = Utility.getContentStream(entity);

				// The fresh body goes into the cache first and is parsed from there, so a good
				// reply also becomes the fallback for later failures.
				ConfigCache.saveCache(getContext2(), responseStream, url
						+ gid + "page" + pageNumber);
			}
			responseStream = ConfigCache.openCacheInput(getContext2(), url
					+ gid + "page" + pageNumber);
			if (responseStream != null) {
				parseStream(responseStream);
			} else {
				getHandler().sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// Any failure above, including one during parsing, falls back to the cached page; with
			// no cache the handler gets 1 rather than the 2 used for a bad status.
			Logger2.error("HotMsgListRunnable", e);
			responseStream = ConfigCache.openCacheInput(getContext2(), url
					+ gid + "page" + pageNumber);
			if (responseStream != null) {
				parseStream(responseStream);
			} else {
				getHandler().sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String result)
			throws IOException, XmlPullParserException {
		super.parseBody(parser, code, result);
		if ("0".equals(code)) {
			// 解析XML
			int type = parser.getEventType();

			UserProfile userProfile;
			List<UserProfile> list = new ArrayList<UserProfile>();
			while (XmlPullParser.END_DOCUMENT != type) {
				String typeName = parser.getName();

				switch (type) {
				case XmlPullParser.START_TAG:
					// pagelist uses totalpage, pageno and totalsize, which are joined like
					// "3,1,25" for totalpage "3", pageno "1" and totalsize "25".
					if ("pagelist".equals(typeName)) {
						Logger2.debug("HotMsgListRunnable", "INFO");
						String tp = parser.getAttributeValue(null, "totalpage");
						String pn = parser.getAttributeValue(null, "pageno");
						String total = parser.getAttributeValue(null,
								"totalsize");
						if (!TextUtils.isEmpty(tp)) {
							Logger2.debug("HotMsgListRunnable", "总页数:" + tp);

							Message msg = Message.obtain();
							// A non-numeric totalpage makes parseInt throw NumberFormatException.
							msg.arg1 = Integer.parseInt(tp);
							msg.obj = tp + "," + pn + "," + total;
							msg.what = 89;
							getHandler().sendMessage(msg);
						}
					} else if ("row".equals(typeName)) {
						userProfile = new UserProfile();

						String ntitle = parser.getAttributeValue(null, "ntitle");
						// Row attributes are stored through UserProfile setters with unrelated
						// names: ntitle as nickname, description as avatar, ndate as birthday, zan
						// as gender, gid as signature and arcurl as hometown.
						userProfile.setNickname(ntitle);

						String avatar = parser.getAttributeValue(null, "description");
						userProfile.setAvatar(avatar);

						String ndate = parser.getAttributeValue(null, "ndate");
						userProfile.setBirthday(ndate);

						String gender = parser.getAttributeValue(null, "zan");
						userProfile.setGender(gender);

						String signature = parser.getAttributeValue(null, "gid");
						userProfile.setSignature(signature);

						String hometown = parser.getAttributeValue(null, "arcurl");
						userProfile.setHometown(hometown);

						list.add(userProfile);
					}
					break;

				default:
					break;
				}

				type = parser.next();
			}

			Message msg = Message.obtain();
			msg.obj = list;
			if (loadmore) {
				msg.what = 88;
			} else {
				msg.what = 87;
			}
			getHandler().sendMessage(msg);
		} else if ("-1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 87;
			msg.obj = null;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			getHandler().sendMessage(msg);
		}

	}

}
