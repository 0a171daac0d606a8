/*
 * Fetches odds XML for a game item with a GET request and turns it into ProfileData lists posted
 * to a Handler. The int type set at construction picks both the URL pattern in buildUrl and the
 * branch of parseBody that reads the reply, so the URL is fixed in the constructor. Types 0 and 1
 * yield three lists of company rows, types 2 and 3 one list of change rows, and types 4 and 5 a
 * series read from comma-separated values. Results arrive as what 101, or 102 when nothing usable
 * was parsed. Request errors go to onException instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ProfileData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OddsFetchTask extends ApiRequest {

	/**
	 * Selects both the URL pattern and the parse branch. Values 0 to 5 are handled; any other
	 * value gives an empty URL and matches no parse branch.
	 */
	private int type; 
	private String gameId;
	private String stage;
	/**
	 * stage and xmlItemId are written from a rows tag during parsing. Because they are fields,
	 * they keep their last value for the rest of the parse.
	 */
	private String xmlItemId;
	private String itemId;

	/**
	 * Set only by the second constructor, as itemId + "_" + oddsIndex. Types 2 and 3 read it to
	 * build the file path.
	 */
	private String oddsId;
	private String subDir;
	/**
	 * Read by types 4 and 5. A value of 0 keeps the sfp series, 1 keeps the rqsfp series and 2
	 * keeps both.
	 */
	private int filter;
	
	/**
	 * Used for the types that need no subDir or oddsId. The fields must be assigned before
	 * buildUrl runs, because the URL is computed from them here; the base class receives null
	 * until setUrl replaces it.
	 */
	public OddsFetchTask(Context context, Handler handler, String itemId, int type, int filter, String gameId) {
		super(context, handler, null);
		this.itemId = itemId;
		this.type = type;
		this.filter = filter;
		this.gameId = gameId;
		Logger2.debug("OddsRunnable", "touzhu type:" +  type);
		Logger2.debug("OddsRunnable", "touzhu gid:" +  gameId);
		setUrl(buildUrl(type));
		setHttpMethod("GET");
	}
	
	/**
	 * Used for types 2 and 3, which need subDir and the combined oddsId. Example: itemId "99" and
	 * oddsIndex "2" give oddsId "99_2".
	 */
	public OddsFetchTask(Context context, Handler handler, String itemId, String subDir, String oddsIndex, int type, String gameId) {
		super(context, handler, null);
		this.itemId = itemId;
		this.subDir = subDir;
		this.type = type;
		this.gameId = gameId;
		oddsId = new StringBuffer().append(itemId).append("_").append(oddsIndex).toString();
		
		Logger2.debug("OddsRunnable", "pbp type:" +  type);
		Logger2.debug("OddsRunnable", "pbp gid:" +  gameId);
		setUrl(buildUrl(type));
		setHttpMethod("GET");
	}
	
	/**
	 * Joins a per-game base URL from userConfig with the item id. Types 0 and 1 add a ".xml"
	 * suffix, while types 4 and 5 append the id as is.
	 */
	private String buildUrl(int type){
		String url = "";
		switch (type) {
		case 0:
			url = userConfig.getSpfUrl(gameId) + itemId + ".xml";
			break;
		case 1:
			url = userConfig.getRqUrl(gameId) + itemId + ".xml";
			break;
		case 2:
			Logger2.debug("OddsRunnable", "mItemId:" + itemId);
			Logger2.debug("OddsRunnable", "mOddsId:" + oddsId);
			// When itemId is empty or already contains an underscore, the folder and file names
			// are cut from oddsId. Example: itemId "12_34" with oddsIndex "5" gives oddsId
			// "12_34_5". The first underscore is at 2 and the last at 5, so matchid is "34", name
			// is "34_5", and the URL ends in "/OP/34/34_5.xml".
			if (TextUtils.isEmpty(itemId) || itemId.contains("_")) {
				String oddsBaseUrl = userConfig.getOddsBaseUrl(gameId);
				String urlPath = oddsBaseUrl + this.subDir + "/OP/";
				// Math.max keeps the end index from falling below the start. For oddsId "_5" both
				// underscore positions are 0, so the range becomes 1 to 1 and matchid is empty
				// instead of the call throwing.
				String matchid = oddsId.substring(oddsId.indexOf("_") + 1, Math.max(oddsId.indexOf("_") + 1, oddsId.lastIndexOf("_")));
				String path = urlPath + matchid + "/";
				String name = oddsId.substring(oddsId.indexOf("_") + 1,
						oddsId.length());
				url = path + name + ".xml";
			} else {
				String oddsBaseUrl = userConfig.getOddsBaseUrl(gameId);
				String urlPath = oddsBaseUrl + this.subDir + "/OP/";
				url = urlPath + itemId + "/" + oddsId + ".xml";
			}
			break;

		// Uses the same path rules as type 2, with the "/YZ/" folder in place of "/OP/".
		case 3:
			if (TextUtils.isEmpty(itemId) || itemId.contains("_")) {
				String oddsBaseUrl = userConfig.getOddsBaseUrl(gameId);
				String urlPath = oddsBaseUrl + this.subDir + "/YZ/";
				String matchid = oddsId.substring(oddsId.indexOf("_") + 1, Math.max(oddsId.indexOf("_") + 1, oddsId.lastIndexOf("_")));
				String path = urlPath + matchid + "/";
				String name = oddsId.substring(oddsId.indexOf("_") + 1,
						oddsId.length());
				url = path + name + ".xml";

			} else {
				String oddsBaseUrl = userConfig.getOddsBaseUrl(gameId);
				String urlPath = oddsBaseUrl + this.subDir + "/YZ/";
				url = urlPath + itemId + "/" + oddsId + ".xml";
			}
			break;
		case 4:
			url = userConfig.getPbpUrl(gameId) + itemId;
			break;
		case 5:
			url = userConfig.getOuDataUrl(gameId) + itemId;
			break;
		// An unknown type leaves url empty, and this warning is the only sign of it.
		default:
			Logger2.warn("OddsRunnable", "无效type， 无法获得url");
			break;
		}
		Logger2.info("OddsRunnable", "url = " + url);
		return url;
	}
	
	/**
	 * Every exception posts two empty messages, 2 and then 103. The exception itself goes only to
	 * the log.
	 */
	@Override
	protected void onException(String type, Exception e) {
		Logger2.error("OddsRunnable", e);
		getHandler().sendEmptyMessage(2);
		getHandler().sendEmptyMessage(103);
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, final String resultCode, final String resultDesc) throws XmlPullParserException, IOException{
		super.parseBody(parser, resultCode, resultDesc);
		// Collects sfp and rqsfp tags into two lists. A value must split into exactly three comma
		// parts or the tag is dropped. The two lists differ only in the active flag: false for
		// sfp, true for rqsfp.
		if(type == 4){
			//胜平负，让球胜平负
			int eventType = parser.getEventType();
			String tagType = "";
			List<ProfileData> datachg = new ArrayList<ProfileData>();
			List<ProfileData> datachgrq = new ArrayList<ProfileData>();
			while(eventType != XmlPullParser.END_DOCUMENT){
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("sfp".equals(tagType)) {
						String sfpValue = parser.getAttributeValue(null, "value");
						String[] temps = sfpValue.split(",");
						ProfileData profiledata = new ProfileData();
						if(temps.length == 3) {
							profiledata.setPosition(temps[0]);
							profiledata.setSchool(temps[1]);
							profiledata.setTeam(temps[2]);
							String time = parser.getAttributeValue(null, "time");
							profiledata.setNumber(time);
							profiledata.setActive(false);
							datachg.add(profiledata);
						}
					} 
					if("rqsfp".equals(tagType)) {
						String sfpValue = parser.getAttributeValue(null, "value");
						String[] temps = sfpValue.split(",");
						ProfileData profiledata = new ProfileData();
						if(temps.length == 3) {
							profiledata.setPosition(temps[0]);
							profiledata.setSchool(temps[1]);
							profiledata.setTeam(temps[2]);
							String time = parser.getAttributeValue(null, "time");
							profiledata.setNumber(time);
							profiledata.setActive(true);
							datachgrq.add(profiledata);
						}
					} 
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			
			List<ProfileData> dataAll = new ArrayList<ProfileData>();
			Message msg = getHandler().obtainMessage();
			msg.what = 101;
			// Each list is copied back to front, so the last tag in the file comes first. Example
			// with filter 2, sfp tags s1 and s2, and rqsfp tag r1: dataAll is s2, s1, r1. s1 and
			// r1, the first tag of each kind, get the fixed label in place of their time.
			if (filter == 0 && datachg.size() > 0) {
				for (int i = datachg.size() - 1; i >= 0; i--) {
					dataAll.add(datachg.get(i));
				}
			} else if (filter == 1 && datachgrq.size() > 0) {
				for (int i = datachgrq.size() - 1; i >= 0; i--) {
					dataAll.add(datachgrq.get(i));
				}
			} else if (filter == 2 && (datachg.size() > 0 || datachgrq.size() > 0)) {
				for (int i = datachg.size() - 1; i >= 0; i--) {
					if (i == 0) {
						datachg.get(i).setNumber("初始赔率");
					}
					dataAll.add(datachg.get(i));
				}
				for (int i = datachgrq.size() - 1; i >= 0; i--) {
					if (i == 0) {
						datachgrq.get(i).setNumber("初始赔率");
					}
					dataAll.add(datachgrq.get(i));
				}
			} else {
				Logger2.warn("OddsRunnable", "no spf data load.");
				getHandler().sendEmptyMessage(102);
				return;
			}
			msg.obj = dataAll;
			// arg1 holds the sfp count. With filter 2, this is the index in dataAll where the
			// rqsfp entries begin.
			msg.arg1 = datachg.size();
			getHandler().sendMessage(msg);
		}else if(type == 0 || type == 1){
			int eventType = parser.getEventType();
			String tagType = "";
			String stagevalue=null;
			String itemvalue=null;
			List<ProfileData> opOdds = new ArrayList<ProfileData>();
			List<ProfileData> yzpOdds = new ArrayList<ProfileData>();
			List<ProfileData> oupbOdds = new ArrayList<ProfileData>();
			List<List<ProfileData>> oddsList = new ArrayList<List<ProfileData>>();
			while(eventType != XmlPullParser.END_DOCUMENT){
				ProfileData op = new ProfileData();
				ProfileData yzp = new ProfileData();
				ProfileData oupb = new ProfileData();
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// stage and itemId come from a rows tag. Once non-empty, they are copied to
					// stagevalue and itemvalue and applied to every later row; while empty, subDir
					// and the constructor itemId are used instead.
					if("rows".equals(tagType)){
						stage = parser.getAttributeValue(null, "stage");
						xmlItemId = parser.getAttributeValue(null, "itemId");
					}
					if(!TextUtils.isEmpty(stage)){
						stagevalue = stage;
					}
					if(!TextUtils.isEmpty(xmlItemId)){
						itemvalue = xmlItemId;
					}
					if("row".equals(tagType)){
						if(!TextUtils.isEmpty(stagevalue)){
							op.setAge(stagevalue);
						}else{
							op.setAge(subDir);
						}
						if(!TextUtils.isEmpty(itemvalue)){
							op.setClub(itemvalue);
						}else{
							op.setClub(itemId);
						}
						op.setEmail(parser.getAttributeValue(null, "company"));
						op.setCity(parser.getAttributeValue(null, "cpyid"));
						// The three row kinds fill the same ProfileData setters from differently
						// named attributes: plain names for row, a "__klzs" suffix for klzsrow and
						// a "__sl" suffix for slrow.
						op.setCountry(parser.getAttributeValue(null, "old__p1"));
						op.setGender(parser.getAttributeValue(null, "old__p2"));
						op.setNationality(parser.getAttributeValue(null, "old__p3"));
						op.setRank(parser.getAttributeValue(null, "new__p1"));
						op.setHeight(parser.getAttributeValue(null, "new__p2"));
						op.setWeight(parser.getAttributeValue(null, "new__p3"));
						op.setStatus(parser.getAttributeValue(null, "return__rate"));
						if(!TextUtils.isEmpty(parser.getAttributeValue(null, "return__rate"))){
							opOdds.add(op);
						}
					}else if("klzsrow".equals(tagType)){
						if(!TextUtils.isEmpty(stagevalue)){
							yzp.setAge(stagevalue);
						}else{
							yzp.setAge(subDir);
						}
						if(!TextUtils.isEmpty(itemvalue)){
							yzp.setClub(itemvalue);
						}else{
							yzp.setClub(itemId);
						}
						yzp.setEmail(parser.getAttributeValue(null, "company"));
						yzp.setCity(parser.getAttributeValue(null, "cpyid"));
						yzp.setStatus(parser.getAttributeValue(null, "return__rate"));
						yzp.setCountry(parser.getAttributeValue(null, "old__p1__klzs"));
						yzp.setGender(parser.getAttributeValue(null, "old__p2__klzs"));
						yzp.setNationality(parser.getAttributeValue(null, "old__p3__klzs"));
						yzp.setRank(parser.getAttributeValue(null, "new__p1__klzs"));
						yzp.setHeight(parser.getAttributeValue(null, "new__p2__klzs"));
						yzp.setWeight(parser.getAttributeValue(null, "new__p3__klzs"));
						if(!TextUtils.isEmpty(parser.getAttributeValue(null, "return__rate"))){
							yzpOdds.add(yzp);
						}
					}else if("slrow".equals(tagType)){
						if(!TextUtils.isEmpty(stagevalue)){
							oupb.setAge(stagevalue);
						}else{
							oupb.setAge(subDir);
						}
						if(!TextUtils.isEmpty(itemvalue)){
							oupb.setClub(itemvalue);
						}else{
							oupb.setClub(itemId);
						}
						oupb.setEmail(parser.getAttributeValue(null, "company"));
						oupb.setCity(parser.getAttributeValue(null, "cpyid"));
						oupb.setStatus(parser.getAttributeValue(null, "return__rate"));
						oupb.setCountry(parser.getAttributeValue(null, "old__p1__sl"));
						oupb.setGender(parser.getAttributeValue(null, "old__p2__sl"));
						oupb.setNationality(parser.getAttributeValue(null, "old__p3__sl"));
						oupb.setRank(parser.getAttributeValue(null, "new__p1__sl"));
						oupb.setHeight(parser.getAttributeValue(null, "new__p2__sl"));
						oupb.setWeight(parser.getAttributeValue(null, "new__p3__sl"));
						if(!TextUtils.isEmpty(parser.getAttributeValue(null, "return__rate"))){
							oupbOdds.add(oupb);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// The three lists are sent together only when the row list is non-empty, always in the
			// order row, klzsrow, slrow. The other two lists may be empty.
			if(opOdds.size()>0){
				Message op_msg = getHandler().obtainMessage();
				oddsList.add(opOdds);
				oddsList.add(yzpOdds);
				oddsList.add(oupbOdds);
				op_msg.obj = oddsList;
				op_msg.what =  101;
				getHandler().sendMessage(op_msg);
			}else{
				Logger2.warn("OddsRunnable", "no ou pei data load.");
				getHandler().sendEmptyMessage(102);
			}
		}else if(type == 5){
			int eventType = parser.getEventType();
			String tagType = "";
			List<ProfileData> oddsList = new ArrayList<ProfileData>();
			// last "lose" value seen on a <rows> tag
			String lose = "0";
			while(eventType != XmlPullParser.END_DOCUMENT){
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("sp".equals(tagType)){
						String spValue = parser.getAttributeValue(null, "value");
						// The value needs at least two comma parts, and extra parts are ignored.
						// Example: value "1.85,2.10" with lose "0.5" stores 1.85 via setPosition,
						// 2.10 via setTeam and 0.5 via setSchool.
						String[] temps = spValue.split(",");
						ProfileData profileData = new ProfileData();
						if(temps.length > 1) {
							profileData.setPosition(temps[0]);
							profileData.setSchool(lose);
							profileData.setTeam(temps[1]);
							String time = parser.getAttributeValue(null, "time");
							profileData.setNumber(time);
							profileData.setActive(false);
							oddsList.add(profileData);
						}
					}else if("rows".equals(tagType)){
						lose = parser.getAttributeValue(null, "lose");
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			List<ProfileData> zhilian = new ArrayList<ProfileData>();
			Message msg = getHandler().obtainMessage();
			msg.what = 101;
			
			// Only filter 0 with at least one entry fills the list, reversed as in type 4.
			if(filter ==0 && oddsList.size()>0){
				for(int i=oddsList.size()-1;i>=0;i--){
					zhilian.add(oddsList.get(i));
				}
			}else {
				Logger2.warn("OddsRunnable", "no spf data load.");
				getHandler().sendEmptyMessage(102);
			}
			msg.obj = zhilian;
			// arg1 holds the number of sp entries parsed.
			msg.arg1 = oddsList.size();
			getHandler().sendMessage(msg);
		}else if(type == 2 || type == 3){
			int eventType = parser.getEventType();
			String tagType = "";
			List<ProfileData> changeList = new ArrayList<ProfileData>();
			while(eventType != XmlPullParser.END_DOCUMENT){
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("row".equals(tagType)){
						ProfileData change = new ProfileData();
						change.setPosition(parser.getAttributeValue(null, "p1"));
						change.setSchool(parser.getAttributeValue(null, "p2"));
						change.setTeam(parser.getAttributeValue(null, "p3"));
						change.setNumber(parser.getAttributeValue(null, "change__time"));
						change.setStatus(parser.getAttributeValue(null, "return__rate"));
						changeList.add(change);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			if(changeList.size()>0){
				Message change_msg = getHandler().obtainMessage();
				change_msg.obj = changeList;
				change_msg.what = 101;
				getHandler().sendMessage(change_msg);
			}else{
				Logger2.warn("OddsRunnable", "no ou pei data load.");
				getHandler().sendEmptyMessage(102);
			}
		}
		
	}
}
