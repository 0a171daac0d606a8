/*
 * Posts bid, pid and gid, a fixed mtype and the app version as form data. buildEntity starts from
 * a new list instead of getParams, so no base parameters are added. The parseStream, onException
 * and onStatusError overrides are empty, so this class posts nothing to the handler.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class GameInfoRunnable extends ApiRequest {
	/**
	 * The three ids are stored as given and sent unchanged under bid, pid and gid.
	 */
	private String bidCode;
	private String pidCode;
	private String gidCode;

	public GameInfoRunnable(Context context, Handler handler, String url,
			String bidNum, String pidNum, String gidNum) {
		super(context, handler, url);
		bidCode = bidNum;
		pidCode = pidNum;
		gidCode = gidNum;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bid", bidCode));
		params.add(new BasicNameValuePair("pid", pidCode));
		params.add(new BasicNameValuePair("gid", gidCode));
		// mtype is always "1" for this request.
		params.add(new BasicNameValuePair("mtype", "1"));
		params.add(new BasicNameValuePair("appversion", Utility.getVersionCode(getContext2())+""));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException,
			IOException {

	}

	@Override
	protected void onException(String msg, Exception e) {

	}

	@Override
	protected void onStatusError(int statusCode) {

	}

}
