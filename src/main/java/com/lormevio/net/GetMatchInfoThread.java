/*
 * Fetches live match information with a GET request and no body, and reads the reply as JSON
 * rather than through an XML pull parser. parseStream replaces the inherited parsing. Team names,
 * score and status code go into a TicketListData, and each phrase with non-empty Text becomes a
 * TicketItem of time, type and text. A complete result is sent with what 100. An empty team name
 * or score, or any JSONException, sends an empty message with what 101.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TicketListData;
import com.lormevio.data.TicketListData.TicketItem;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取比赛信息
 * 
 *
 */
public class GetMatchInfoThread extends ApiRequest {
	
	public GetMatchInfoThread(Context cxt, Handler handler, String server) {
		super(cxt, handler, server);
		// The request goes out as GET, which matches the null entity that buildEntity returns.
		setHttpMethod("GET");
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		return null;
	}
	
	
	@Override
	protected void parseStream(InputStream response) throws XmlPullParserException, IOException {
		String result=Utility.streamToString(response);
		JSONTokener jp=new JSONTokener(result);
		JSONObject object;
		try {
			object = (JSONObject) jp.nextValue();
			// getString throws JSONException when a key is absent, so any of these four missing
			// ends in the 101 message.
			String teamA=object.getString("team1Name");
			String teamB=object.getString("team2Name");
			String score=object.getString("score");
			String update=object.getString("statusCode");
			// statusCode may be empty; only the team names and score decide between 100 and 101.
			if(!TextUtils.isEmpty(teamA)&&!TextUtils.isEmpty(teamB)&&!TextUtils.isEmpty(score)){
				TicketListData ticketData=new TicketListData();
				ticketData.setGameCode(teamA);
				ticketData.setGameName(teamB);
				ticketData.setIssueNo(score);
				ticketData.setLastUpdate(update);
				JSONArray jsonTicks=object.getJSONArray("phrases");
				if(jsonTicks!=null){
					List<TicketItem> items=new ArrayList<TicketListData.TicketItem>();
					int length=jsonTicks.length();
					// Phrases with empty Text are skipped, so three phrases with one blank Text
					// give two items.
					for (int i = 0; i < length; i++) {
						JSONObject objItem=jsonTicks.getJSONObject(i);
						String content=objItem.getString("Text");
						if(!TextUtils.isEmpty(content)){
							String time=objItem.getString("Time");
							String color=objItem.getString("type");
							items.add(new TicketItem(time, color, content));
						}
					}
					ticketData.setItems(items);
				}
				Message msg=Message.obtain();
				msg.what=100;
				msg.obj=ticketData;
				getHandler().sendMessage(msg);
			}else{
				getHandler().sendEmptyMessage(101);
			}
		} catch (JSONException e) {
			getHandler().sendEmptyMessage(101);
		}
	}
}
