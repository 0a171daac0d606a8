/*
 * Fetches a list of matches with a GET request and turns the XML reply into FootballMatch objects.
 * The constructor switches the HTTP method to GET. parseStream creates its own pull parser, builds
 * one match from each row tag's attributes, and posts the whole list with what 59 once the
 * document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.FootballMatch;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FootBallFightRunnable extends ApiRequest {
	private static String TAG = "FootBallFightRunnable";

	public FootBallFightRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		this.setHttpMethod("GET");
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullparser.setInput(in, "utf-8");
		List<FootballMatch> results = new ArrayList<FootballMatch>();
		// 服务器返回数据---decode
		int eventType = pullparser.getEventType();
		String name;
		// The loop stops at END_DOCUMENT; only START_TAG events named "row" do anything, and every
		// other tag is skipped.
		while (1 != eventType) {
			name = pullparser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					// Mapping: mname to competition, mt to date, hn and gn to host and guest
					// names, hs and gs to scores, htid and gtid to team ids. A missing attribute
					// leaves that field null.
					String mname = pullparser.getAttributeValue(null, "mname");
					String mt = pullparser.getAttributeValue(null, "mt");
					String hn = pullparser.getAttributeValue(null, "hn");
					String gn = pullparser.getAttributeValue(null, "gn");
					String hs = pullparser.getAttributeValue(null, "hs");
					String gs = pullparser.getAttributeValue(null, "gs");
					String htid = pullparser.getAttributeValue(null, "htid");
					String gtid = pullparser.getAttributeValue(null, "gtid");
					FootballMatch datum = new FootballMatch();

					datum.setCompetition(mname);
					datum.setDate(mt);
					datum.setHostTeam(hn);
					datum.setGuestTeam(gn);
					datum.setHostScore(hs);
					datum.setGuestScore(gs);
					datum.setHostId(htid);
					datum.setGuestId(gtid);
					results.add(datum);
					Logger2.debug(TAG,"saishi: " + datum.toString());
				}
				break;

			}
			eventType = pullparser.next();
		}
		Logger2.debug(TAG,"results的长度为: " + results.size());
		Message msg1 = Message.obtain();
		msg1.obj = results;
		// Posted even when no row was found, carrying an empty list.
		msg1.what = 59;
		getHandler().sendMessage(msg1);
	}

}
