/*
 * Fetches trend data by GET and parses the XML reply into TrendData objects, posting one combined
 * list to the Handler as message 176. Elements named row carry the per-draw fields, while dis,
 * avg, mmv and mlv elements carry a smaller set of summary fields. Rows are gathered in one list
 * and summary elements in a second that is appended afterwards, so the receiver sees every row
 * before any summary whatever their order in the document. When a play type is given, pids are
 * shortened and its position travels in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrendDataTask extends ApiRequest {
	
	/**
	 * Stays null with the three-argument constructor, which turns off pid trimming and leaves arg1
	 * at 0.
	 */
	private ElevenFiveActivity.PlayType playType;

	public TrendDataTask(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}
	
	public TrendDataTask(Context context, Handler handler, String url,
			ElevenFiveActivity.PlayType playType) {
		super(context, handler, url);
		setHttpMethod("GET");
		this.playType = playType;
	}

	@Override
	protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
		ArrayList<TrendData> result = new ArrayList<TrendData>();
		// Kept apart from result so the summary entries end up after every row, in document order
		// among themselves.
		ArrayList<TrendData> disAvg = new ArrayList<TrendData>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(stream, "utf-8");
		int eventType = pullParser.getEventType();
		// Only START_TAG does work; the other events just advance the parser.
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String typeName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:break;
			case XmlPullParser.START_TAG:
				if ("row".equals(typeName)) {
					TrendData trendData = new TrendData();
					trendData.setType("row");
					String pid = pullParser.getAttributeValue(null, "pid");
					// Drops the first four characters only when a play type is set and the pid is
					// longer than four, so "ABCD1234" becomes "1234" while a four-character pid is
					// kept whole.
					if(playType != null && !TextUtils.isEmpty(pid) && pid.length() > 4){
						pid = pid.substring(4);
					}
					trendData.setPid(pid);
					trendData.setRed(pullParser.getAttributeValue(null, "red"));
					trendData.setBlue(pullParser.getAttributeValue(null, "blue"));
					trendData.setBalls(pullParser.getAttributeValue(null, "balls"));
					// Row elements also read oe, bs, codes, sum, space, times and form, which the
					// summary elements never set.
					trendData.setOes(pullParser.getAttributeValue(null, "oe"));
					trendData.setBss(pullParser.getAttributeValue(null, "bs"));
					trendData.setOne(pullParser.getAttributeValue(null, "one"));
					trendData.setTwo(pullParser.getAttributeValue(null, "two"));
					trendData.setThree(pullParser.getAttributeValue(null, "three"));
					trendData.setCodes(pullParser.getAttributeValue(null, "codes"));
					trendData.setSum(pullParser.getAttributeValue(null, "sum"));
					trendData.setSpace(pullParser.getAttributeValue(null, "space"));
					trendData.setNum(pullParser.getAttributeValue(null, "num"));
					trendData.setTimes(pullParser.getAttributeValue(null, "times"));
					trendData.setForm(pullParser.getAttributeValue(null, "form"));
					result.add(trendData);
				}else if("dis".equals(typeName)){
					// The four summary branches differ only in the type string; each reads red,
					// blue, balls, one, two, three and num.
					TrendData trendData = new TrendData();
					trendData.setType("dis");
					trendData.setRed(pullParser.getAttributeValue(null, "red"));
					trendData.setBlue(pullParser.getAttributeValue(null, "blue"));
					trendData.setBalls(pullParser.getAttributeValue(null, "balls"));
					trendData.setOne(pullParser.getAttributeValue(null, "one"));
					trendData.setTwo(pullParser.getAttributeValue(null, "two"));
					trendData.setThree(pullParser.getAttributeValue(null, "three"));
					trendData.setNum(pullParser.getAttributeValue(null, "num"));
					disAvg.add(trendData);
				}else if("avg".equals(typeName)){
					TrendData trendData = new TrendData();
					trendData.setType("avg");
					trendData.setRed(pullParser.getAttributeValue(null, "red"));
					trendData.setBlue(pullParser.getAttributeValue(null, "blue"));
					trendData.setBalls(pullParser.getAttributeValue(null, "balls"));
					trendData.setOne(pullParser.getAttributeValue(null, "one"));
					trendData.setTwo(pullParser.getAttributeValue(null, "two"));
					trendData.setThree(pullParser.getAttributeValue(null, "three"));
					trendData.setNum(pullParser.getAttributeValue(null, "num"));
					disAvg.add(trendData);
				}else if("mmv".equals(typeName)){
					TrendData trendData = new TrendData();
					trendData.setType("mmv");
					trendData.setRed(pullParser.getAttributeValue(null, "red"));
					trendData.setBlue(pullParser.getAttributeValue(null, "blue"));
					trendData.setBalls(pullParser.getAttributeValue(null, "balls"));
					trendData.setOne(pullParser.getAttributeValue(null, "one"));
					trendData.setTwo(pullParser.getAttributeValue(null, "two"));
					trendData.setThree(pullParser.getAttributeValue(null, "three"));
					trendData.setNum(pullParser.getAttributeValue(null, "num"));
					disAvg.add(trendData);
				}else if("mlv".equals(typeName)){
					TrendData trendData = new TrendData();
					trendData.setType("mlv");
					trendData.setRed(pullParser.getAttributeValue(null, "red"));
					trendData.setBlue(pullParser.getAttributeValue(null, "blue"));
					trendData.setBalls(pullParser.getAttributeValue(null, "balls"));
					trendData.setOne(pullParser.getAttributeValue(null, "one"));
					trendData.setTwo(pullParser.getAttributeValue(null, "two"));
					trendData.setThree(pullParser.getAttributeValue(null, "three"));
					trendData.setNum(pullParser.getAttributeValue(null, "num"));
					disAvg.add(trendData);
				}
				break;
			case XmlPullParser.END_TAG:break;
			}
			eventType = pullParser.next();
		}
		result.addAll(disAvg);
		// The logged size counts row and summary entries together.
		Logger2.info("GetTrendDataRunnable", "resultsresults = " + result.size());
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = 176;
		// Message.obtain returns a cleared message, so without a play type arg1 stays 0.
		if(playType != null)
			msg.arg1 = playType.getPos();
		getHandler().sendMessage(msg);
	}

}
