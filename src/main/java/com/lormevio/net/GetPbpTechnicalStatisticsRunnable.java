/*
 * Fetches one set of paired technical statistics over GET, with the include-auth flag off, and
 * parses the XML reply into a PBPTechnicalStatistics. On each row element, the attributes ending
 * in __A fill odd-numbered stats and the matching __B attributes fill the next even stat. Side A
 * and side B of each figure therefore sit in adjacent slots. The result goes to the Handler under
 * 131, and status errors and exceptions both send an empty message under 132.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPTechnicalStatistics;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetPbpTechnicalStatisticsRunnable extends ApiRequest {

	public GetPbpTechnicalStatisticsRunnable(Context context,
			Handler handler, String url) {
		super(context, handler, url);
		// Both settings are made in the constructor, so the base request holds them from the
		// moment the object exists.
		setIncludeAuth(false);
		setHttpMethod("GET");
	}
	
	@Override
    protected void onStatusError(int responseCode) {
		getHandler().sendEmptyMessage(132);
    }
	@Override
	protected void onException(String url,Exception e) {
		getHandler().sendEmptyMessage(132);
	}
	
	@Override
	protected void parseStream(InputStream is)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        // Stays null when the reply has no row element, so the 131 message can carry a null obj.
        PBPTechnicalStatistics ts = null;
        String tag_name;
        while (eventType != XmlPullParser.END_DOCUMENT){
		    // getName is called on every event. For non-tag events it returns null, which fails
		    // the row comparison.
		    tag_name = parser.getName();
		    if (eventType == XmlPullParser.START_TAG && "row".equals(tag_name)) {
		    	// Each row creates a new object that replaces the previous one, so with several
		    	// rows only the last is delivered.
		    	ts = new PBPTechnicalStatistics();
		    	// Each odd setter takes an __A attribute and the following even setter takes the
		    	// matching __B one. For example, stat1/stat2 come from shootNum and stat17/stat18
		    	// from possessionTime. Absent attributes are stored as null.
		    	ts.setStat1(parser.getAttributeValue(null, "shootNum__A"));
		    	ts.setStat2(parser.getAttributeValue(null, "shootNum__B"));
		    	ts.setStat3(parser.getAttributeValue(null, "shotsonGoal__A"));
		    	ts.setStat4(parser.getAttributeValue(null, "shotsonGoal__B"));
		    	ts.setStat5(parser.getAttributeValue(null, "foulNum__A"));
		    	ts.setStat6(parser.getAttributeValue(null, "foulNum__B"));
		    	ts.setStat7(parser.getAttributeValue(null, "cornerkickNum__A"));
		    	ts.setStat8(parser.getAttributeValue(null, "cornerkickNum__B"));
		    	ts.setStat9(parser.getAttributeValue(null, "offsideNum__A"));
		    	ts.setStat10(parser.getAttributeValue(null, "offsideNum__B"));
		    	ts.setStat11(parser.getAttributeValue(null, "yellowCardNum__A"));
		    	ts.setStat12(parser.getAttributeValue(null, "yellowCardNum__B"));
		    	ts.setStat13(parser.getAttributeValue(null, "redCardNum__A"));
		    	ts.setStat14(parser.getAttributeValue(null, "redCardNum__B"));
		    	ts.setStat15(parser.getAttributeValue(null, "saves__A"));
		    	ts.setStat16(parser.getAttributeValue(null, "saves__B"));
		    	ts.setStat17(parser.getAttributeValue(null, "possessionTime__A"));
		    	ts.setStat18(parser.getAttributeValue(null, "possessionTime__B"));
		    }
		    eventType = parser.next();
        }
        Message message = getHandler().obtainMessage();
        message.what = 131;
        message.obj = ts;
        message.sendToTarget();
		
	}

}
