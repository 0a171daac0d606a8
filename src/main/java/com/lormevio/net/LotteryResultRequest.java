/*
 * Fetches draw results by GET, parses each row into a LotteryResultData, saves the list through
 * LotteryResultControl and sends it to the handler as message 176. Any status error or exception
 * sends empty message 1 instead. When a row with gid "80" is present, a copy relabelled "81" is
 * placed straight after it before saving.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryResultData;
import com.lormevio.database.LotteryResultControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryResultRequest extends ApiRequest {
	
	public LotteryResultRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void onStatusError(int errorCode) {
		getHandler().sendEmptyMessage(1);		
	}

	@Override
	protected void onException(String exception, Exception e) {
		getHandler().sendEmptyMessage(1);
	}

	@Override
	protected void parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
		String lotteryId = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		// Holds the index of the last gid "80" row seen, since each later one overwrites it.
		int BJDC_index = -1;// gid为80的数据在列表中的位置，-1表示没有
		ArrayList<LotteryResultData> results = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				// The list exists only once a rows tag is seen; with none, null is saved and sent.
				if ("rows".equals(tag)) {
					results = new ArrayList<LotteryResultData>();
				} else if ("row".equals(tag)) {
					LotteryResultData item = new LotteryResultData();
					lotteryId = parser.getAttributeValue(null, "gid");
					item.setPid(parser.getAttributeValue(null, "pid"));
					item.setGid(lotteryId);
					item.setGname(parser.getAttributeValue(null, "gname"));
					item.setCode(parser.getAttributeValue(null, "code"));
					item.setAwardTime(parser.getAttributeValue(null, "awardtime"));
					item.setTryCode(parser.getAttributeValue(null, "trycode"));
					results.add(item);
					if(item.getGid().equals("80")) {
						BJDC_index = results.size() - 1;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			event = parser.next();
		}
		// 返回了gid为80的数据时，复制一份作为81插入列表
		if(null != results && BJDC_index != -1) {
			int length = results.size();
			LotteryResultData data2 = results.get(BJDC_index).copy();
			data2.setGid("81");
			// Each branch puts the copy straight after the gid 80 row. For rows 01, 80, 50 the
			// index is 1 and the copy goes to position 2, giving 01, 80, 81, 50; when 80 is last,
			// the insert at the list size appends it.
			if(BJDC_index >= length - 1 && (BJDC_index - 1) >= 0) {
				BJDC_index++;
				results.add(BJDC_index, data2);
			} else if (BJDC_index < length - 1 && (BJDC_index + 1) <= length) {
				BJDC_index++;
				results.add(BJDC_index, data2);				
			} else {
				results.add(data2);
			}
		}
		LotteryResultControl.getInstance(getContext2()).replaceResults(results);
		Message msg = getHandler().obtainMessage();
		msg.what = 176;
		msg.obj = results;
		msg.sendToTarget();
	}
}
