/*
 * Loads score lists and delivers them to a Handler as a LinkedHashMap from group name to a list of
 * rows. The params map picks the mode through its basket, ftype and gameid entries. Together,
 * basket and ftype choose the success code in successWhat and the failure code in addCommonParams,
 * and basket with ftype "1" switches the request to GET. onResponse formats the Date header as
 * GMT+8 text, posts it under 137 and stores it in serverDate2, which each football row carries.
 * parseStream walks the XML once and files every row element under the most recent rows element,
 * with one branch building ScoreData and the other BasketData.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BasketData;
import com.lormevio.data.ScoreData;
import com.lormevio.lottery.base.utils.HashTagUtils;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：请求比分数据
 */
public class GetScoreDataRunnable extends ApiRequest{
    /**
     * True only when params has basket "1". It selects the BasketData branch of parseStream and
     * the 144 to 147 codes instead of 120 to 124.
     */
    private boolean basket = false;
    /**
     * Holds the raw ftype string. "0" selects one code of each pair, and any other value,
     * including null, selects the other. It is also sent as arg2 minus one.
     */
    private String fType;
    private String gameId;
    /**
     * Written only in onResponse. It stays null for rows parsed when onResponse has not run on
     * this instance.
     */
    private String serverDate2;
    public GetScoreDataRunnable(Context context, Handler handler, String url,HashMap<String,String> params) {
        super(context,handler,url,params);
        fType = params.get("ftype");
        gameId = params.get("gameid");
        // A missing key reads as null, which matches neither "1" check. Absent flags therefore
        // mean the non-basket branch and the base HTTP method.
        basket = "1".equals(params.get("basket"));
        if(this.basket && "1".equals(fType)){
            setHttpMethod("GET");
        }
    }

    @Override
    protected void onException(String url, Exception e) {
        // The base handling runs first, then a message with the mode's failure code and a retry
        // prompt is sent.
        super.onException(url, e);
        Message message = getHandler().obtainMessage();
        message.what = addCommonParams();
        message.obj = "请求出错啦，请重试";
        message.sendToTarget();
    }

    @Override
    protected void onStatusError(int responseCode) {
        // Same pattern as onException, with the base handling first, then the mode's failure code
        // with a failure text.
        super.onStatusError(responseCode);
        Message message = getHandler().obtainMessage();
        message.what = addCommonParams();
        message.obj = "请求失败";
        message.sendToTarget();
    }

    @Override
    protected void onResponse(HttpResponse response) {
        String date = response.getFirstHeader("Date").getValue();
        serverDate2 = formatServerDate(date);
        Message message = getHandler().obtainMessage();
        // 服务器时间
        message.what = 137;
        // The formatted time is sent to the Handler and also kept for the rows that parseStream
        // builds afterwards.
        message.obj = serverDate2;
        message.sendToTarget();
    }

    @Override
	 protected void parseStream(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "utf-8");
        Message message = getHandler().obtainMessage();
        int eventType = parser.getEventType();
        // Both values live across loop iterations, so each row uses whatever the latest statge tag
        // (or, in the basket branch, Resp tag) supplied.
        String data_date = null;
        String logoPrefix = null;
        if(!basket){
	        // The LinkedHashMap keeps groups in document order. A repeated rows desc replaces the
	        // earlier list but keeps that key's first position.
	        LinkedHashMap<String,ArrayList<ScoreData>> map = new LinkedHashMap<String,ArrayList<ScoreData>>();
	        // Row elements met before any rows tag go into this initial list, which is never put
	        // in the map, so they are not delivered.
	        ArrayList<ScoreData> list = new ArrayList<ScoreData>();
	        String tagName;
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	if (eventType == XmlPullParser.START_TAG) {
	        		tagName = parser.getName();
	        		if ("Resp".equals(tagName)) {
	        			String code = parser.getAttributeValue(null, "code");
	        			String desc = parser.getAttributeValue(null, "desc");
						// 返回码非0即出错
                        if (!"0".equals(code)) {
	        				message.what =  addCommonParams();
	        				message.obj = desc;
	        				message.sendToTarget();
	        				return;
	        			}
	        		}
	        		else if ("statge".equals(tagName)) {
	        			data_date = parser.getAttributeValue(null, "time");
	        			logoPrefix =  parser.getAttributeValue(null, "newlogourl");
	        			Logger2.debug("AbstractRunnable", logoPrefix);
		                // A separate Message from the global pool is used because message is held
		                // back for the final result. It carries the statge time, and arg1 holds
		                // the numeric gameId, or 0 when gameId is empty.
		                Message msg1 = Message.obtain();
		                msg1.what = 128;
		                if(!TextUtils.isEmpty(gameId)){
		            		msg1.arg1 = Integer.valueOf(gameId); 
		            	}
		                msg1.obj = data_date;
		                this.getHandler().sendMessage(msg1);
	        		}

	        		else if ("rows".equals(tagName)) {
	        			String lname = parser.getAttributeValue(null, "desc");
	        			list = new ArrayList<ScoreData>();

	        			// The list is registered in the map now, and the row elements that follow
	        			// fill it in place.
	        			map.put(lname, list);
	        		} else if ("row".equals(tagName)) {
	        			String rid = parser.getAttributeValue(null, "rid");
	        			String sid = parser.getAttributeValue(null, "sid");
	        			String color = parser.getAttributeValue(null, "color");
	        			String ln = parser.getAttributeValue(null, "ln");
	        			String hn = parser.getAttributeValue(null, "hn");
	        			String gn = parser.getAttributeValue(null, "gn");
	        			String hid = parser.getAttributeValue(null, "hid");
	        			String gid = parser.getAttributeValue(null, "gid");
	        			String time = parser.getAttributeValue(null, "time");
	        			String htime = parser.getAttributeValue(null, "htime");
	                    String hsc = parser.getAttributeValue(null, "hsc");
	                    String asc = parser.getAttributeValue(null, "asc");
	                    String halfsc =  parser.getAttributeValue(null, "halfsc");
	                    String type = parser.getAttributeValue(null, "type");
	                    String jn = parser.getAttributeValue(null, "jn");
	                    String sort = parser.getAttributeValue(null, "sort");
	                    String roundItemId= parser.getAttributeValue(null, "roundItemId");
	                    String tvlive = parser.getAttributeValue(null, "tvlive");
	                    String zb = parser.getAttributeValue(null, "zb");
	                    String viewer = parser.getAttributeValue(null, "viewer");
	                    String defaultTab = parser.getAttributeValue(null, "tab");
	                    
	                    String qihao = parser.getAttributeValue(null, "qc");
	                    String follow = parser.getAttributeValue(null, "follow");
	    
	                    ScoreData scoreData = new ScoreData();
	                    scoreData.setRid(rid);
	                    scoreData.setSid(sid);
	                    // The color attribute goes through HashTagUtils.addHashPrefix before being
	                    // stored.
	                    scoreData.setColor(HashTagUtils.addHashPrefix(color));
	                    scoreData.setLn(ln);
	                    scoreData.setHn(hn);
	                    scoreData.setGn(gn);
	                    scoreData.setHid(hid);
	                    scoreData.setGid(gid);
	                    scoreData.setTime(time);
	                    scoreData.setHtime(htime);
	                    scoreData.setHsc(hsc);
	                    scoreData.setAsc(asc);
	                    scoreData.setHalfsc(halfsc);
	                    scoreData.setType(type);
	                    scoreData.setJn(jn);
	                    scoreData.setSort(sort);             
	                    scoreData.setZb(zb); 
	                    if(!TextUtils.isEmpty(viewer)){
	                    	scoreData.setViewcount(viewer);
	                    }
	                    //logo前缀
	        			if(!TextUtils.isEmpty(logoPrefix)){
	        				String  hostlogo =logoPrefix + "team_"+ hid + ".jpg";
	        				String  guestlogo =logoPrefix + "team_"+ gid + ".jpg";
	        				scoreData.setHostLogo(hostlogo);
	        				scoreData.setGuestLogo(guestlogo);
	        			}
	        			//关注
	        			scoreData.setFollow(follow);
	        			//服务器时间
	        			scoreData.setServerTime(serverDate2);
	        			scoreData.setRoundItemId(roundItemId);
	        	        scoreData.setQihao(qihao);
	        	        scoreData.setLivelist(tvlive);
	        	        //默认tab
	        			scoreData.setDefaulttab(defaultTab);
	        			list.add(scoreData);

	        		}
	        	}	
	            eventType = parser.next();
	        }
	        // Both arg fields stay 0 unless set here. arg1 is gameId as an int, and arg2 is ftype
	        // minus one, so ftype "1" gives 0 and ftype "0" gives -1.
	        message.what = successWhat();
	        message.obj = map;
	        if(!TextUtils.isEmpty(gameId)){
	        	message.arg1 = Integer.valueOf(gameId);
	        }
	        if(!TextUtils.isEmpty(fType)){
	        	message.arg2 = Integer.valueOf(this.fType) - 1;
	        }
	        message.sendToTarget();
        }else{
	        LinkedHashMap<String,ArrayList<BasketData>> map = new LinkedHashMap<String,ArrayList<BasketData>>();
	        ArrayList<BasketData> list = null;
	        String tagName;
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	if (eventType == XmlPullParser.START_TAG) {
	        		tagName = parser.getName();
	        		if ("Resp".equals(tagName)) {
	        			// In this branch the Resp code is not checked. Only its newpoint attribute
	        			// is read, for use as the name prefix.
	        			logoPrefix = parser.getAttributeValue(null, "newpoint");
	        		} else if ("rows".equals(tagName)) {
	        			// Groups in this branch are keyed by the name attribute rather than by
	        			// desc.
	        			String name = parser.getAttributeValue(null, "name");
	        			list = new ArrayList<BasketData>();
	        			map.put(name, list);
	        		} else if ("row".equals(tagName)) {
	        			String hsc = parser.getAttributeValue(null, "hsc");//主队比分
	            		String gsc = parser.getAttributeValue(null, "gsc");//客队比分
	            		String jcn = parser.getAttributeValue(null, "jcn");//竞彩编号
	            		String down = parser.getAttributeValue(null, "down");
	            		String mn = parser.getAttributeValue(null, "mn");// 比赛编号
	            		String hid = parser.getAttributeValue(null, "hid");// 主队ID
	            		String gid = parser.getAttributeValue(null, "gid");
	            		String hfn = parser.getAttributeValue(null, "hfn");
	            		String gfn = parser.getAttributeValue(null, "gfn");
	            		String hn = parser.getAttributeValue(null, "hn");
	            		String gn = parser.getAttributeValue(null, "gn");
	            		String status = parser.getAttributeValue(null, "status");// 比赛状态
	            		String mtime = parser.getAttributeValue(null, "mtime");// 比赛时间
	            		String live = parser.getAttributeValue(null, "live");
	            		String visits = parser.getAttributeValue(null, "visits");// 访客数
	            		String zid = parser.getAttributeValue(null, "zid");// 赛区ID
	            		String mid = parser.getAttributeValue(null, "mid");// 赛事ID
	            		String follow = parser.getAttributeValue(null, "follow");
	            		String expect = parser.getAttributeValue(null, "expect");// 比赛期号
	            		String sort = parser.getAttributeValue(null, "sort");
	            		String st = parser.getAttributeValue(null, "st");
	            		BasketData basketData = new BasketData();
	            		// hsc, gsc and down are set only when non-empty, leaving BasketData's own
	            		// values otherwise. live, by contrast, is always set and becomes "" when
	            		// empty.
	            		if(!TextUtils.isEmpty(hsc)){
	            			basketData.setHomeScore(hsc);
	            		}
	            		if(!TextUtils.isEmpty(gsc)){
	            			basketData.setGuestScore(gsc);
	            		}
	            		basketData.setJcNumber(jcn);
	            		if(!TextUtils.isEmpty(down)){
	            			basketData.setDown(down);
	            		}
	            		basketData.setMatchNo(mn);
	            		basketData.setHomeId(hid);
	            		basketData.setGuestId(gid);
	            		// The newpoint value is joined in front of hfn and gfn by plain string
	            		// concatenation, so prefix P and hfn X store PX.
	            		basketData.setHomeFullName(logoPrefix + hfn);
	            		basketData.setGuestFullName(logoPrefix +gfn);
	                    basketData.setHomeName(hn);
	                    basketData.setGuestName(gn);
	                    basketData.setStatus(status);
	                    basketData.setMatchTime(mtime);
	                    if(!TextUtils.isEmpty(live)){
	                    	basketData.setLive(live);
	                    }else{
	                    	basketData.setLive("");
	                    }
	                    basketData.setVisits(visits);
	                    basketData.setZoneId(zid);
	                    basketData.setMatchId(mid);
	                    basketData.setFollow(follow);
	                    basketData.setExpect(expect);
	                    basketData.setSort(sort);
	                    basketData.setMatchState(st);
	                    list.add(basketData);
	        		}
	        	}	
	            eventType = parser.next();
	        }
	        // The basket result uses the same arg1/arg2 rules as the other branch, with what taken
	        // from successWhat's basket codes.
	        message.what = successWhat();
	        message.obj = map;
	        if(!TextUtils.isEmpty(gameId)){
	        	message.arg1 = Integer.valueOf(gameId);
	        }
	        if(!TextUtils.isEmpty(fType)){
	        	message.arg2 = Integer.valueOf(this.fType) - 1;
	        }
	        message.sendToTarget();
        }
}
    // 失败消息的what值
    private int addCommonParams(){
    	if(!basket){
	    	if("0".equals(fType)){
	    		return 123;
	    	}else{
	    		return 124;
	    	}
    	}else{
	    	if("0".equals(fType)){
	    		return 146;
	    	}else{
	    		return 147;
	    	}
    		
    	}
    }
    /**
     * Picks the success code in the same way: 120 or 121 without basket and 144 or 145 with it,
     * keyed on whether ftype is "0".
     */
    private int successWhat(){
    	if(!basket){
	    	if("0".equals(fType)){
	    		return 120;
	    	}else{
	    		return 121;
	    	}
    	}else{
	    	if("0".equals(fType)){
	    		return 144;
	    	}else{
	    		return 145;
	    	}
    		
    	}
    }
  //格式化服务器时间
    private String formatServerDate(String date){
    	//RFC httime解析
    	SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.ENGLISH);
    	// The Date header text is read as GMT, for example 20:30:00 GMT.
    	parser.setTimeZone(TimeZone.getTimeZone("GMT"));
    	//转为东八区时间格式
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
    	// The GMT+8 formatter turns that example into 04:30:00 of the next day.
    	formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    	try {
			return formatter.format(parser.parse(date));
		} catch (Exception e) {
			// Any parse failure, including a null header value, falls back to the device's current
			// time in the same layout.
			return formatter.format(new Date());
		}
    }
}
