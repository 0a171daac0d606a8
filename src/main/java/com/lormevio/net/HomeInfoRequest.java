/*
 * Reads a GET reply listing rows of HomeInfoData and passes it to a Handler. parseBody does not
 * look at code; it always walks the document. It sends a 93 message with the rows tag's wc
 * attribute when that tag is read, and at the end a 176 message with every row collected.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.HomeInfoData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 过时的
 */
@Deprecated
public class HomeInfoRequest extends ApiRequest {

	public HomeInfoRequest(Context handler, Handler cHandler, String api) {
		super(handler, cHandler, api);
		setHttpMethod("GET");
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		request.setHeader("encode", "utf-8");
		request.setHeader("Content-Language", "en-CA");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("Connection", "Keep-Alive");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String result)
			throws IOException, XmlPullParserException {
		// Unlike the sibling requests, no code check follows, so even an error reply is parsed,
		// and a 176 message is sent whenever parsing completes.
		super.parseBody(parser, code, result);

		// 解析XML
		int type = parser.getEventType();

		HomeInfoData homeInfoData;
		List<HomeInfoData> list = new ArrayList<HomeInfoData>();
		while (XmlPullParser.END_DOCUMENT != type) {
			String typeName = parser.getName();

			switch (type) {
			case XmlPullParser.START_TAG:
				if ("row".equals(typeName)) {

					homeInfoData = new HomeInfoData();

					String gid = parser.getAttributeValue(null, "gid");
					String day = parser.getAttributeValue(null, "day");
					String pools = parser.getAttributeValue(null, "pools");
					String cycount = parser.getAttributeValue(null, "cycount");
					String jackpot = parser.getAttributeValue(null, "jj");
					String trycode = parser.getAttributeValue(null, "trycode");

					homeInfoData.setCycount(cycount);
					homeInfoData.setDay(day);
					homeInfoData.setPools(pools);
					homeInfoData.setGid(gid);
					homeInfoData.setJackpot(jackpot);
					// Only a non-empty trycode is stored, so an absent or empty one leaves the
					// HomeInfoData default in place.
					if (!TextUtils.isEmpty(trycode)) {
						homeInfoData.setTrycode(trycode);
					}

					String wins = parser.getAttributeValue(null, "wins");
					homeInfoData.setWins(wins);

					Logger2.verbose("HomeInfoRunnable", homeInfoData.toString());

					list.add(homeInfoData);
				} else if ("rows".equals(typeName)) {
					// wc is null when the attribute is absent and is forwarded as is.
					String wc = parser.getAttributeValue(null, "wc");

					Message msg = Message.obtain();
					// Goes out as soon as rows is read, ahead of the final list message.
					msg.what = 93;
					msg.obj = wc;
					getHandler().sendMessage(msg);
				}
				break;

			default:
				break;
			}

			type = parser.next();
		}

		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = list;
		getHandler().sendMessage(msg);
	}

}
