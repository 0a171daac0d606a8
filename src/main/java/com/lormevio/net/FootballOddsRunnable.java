/*
 * Loads one kind of odds for an item, choosing the URL, the parser and the Handler codes from an
 * int type 1 to 5. Types 1 to 4 fetch XML from either the primary or the alternate odds host and
 * parse it into ProfileData lists. Each row's update time is turned into a relative label against
 * the server Date captured in onResponse. Type 5 fetches JSON and parses it into BifaData. Each
 * type has its own success, empty and exception codes: 1 uses 1001/1002/1003, 2 uses
 * 1004/1005/1006, 3 uses 1007/1008/1009, 4 uses 1010/1011/1012 and 5 uses 1013/1014/1015.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lormevio.data.ProfileData;
import com.lormevio.match.data.BifaData;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FootballOddsRunnable extends BaseErrorRunnable {	
	/**
	 * The requested item id. It is also the club value for rows whose enclosing rows element gives
	 * no itemId.
	 */
	private String itemId;
	/**
	 * Selects the url suffix, the parser and the Handler codes; 1 to 5 are the only values
	 * handled.
	 */
	private int type;
	/**
	 * rowsStage and rowItemId hold the attributes of the latest rows element and are shared by all
	 * four parsers. Because they are fields, they keep their values between parses on the same
	 * object.
	 */
	private String rowsStage;
	/**
	 * Server time in milliseconds taken from the Date header. onResponse sets it, and it is 0
	 * until then; the parsers measure row ages against it rather than the device clock.
	 */
	private long serverTime4;
	private String rowItemId;
	private String defaultStage;
	/**
	 * Fixed at construction; buildUrl reads it to choose the alternate or the normal odds url.
	 */
	private final boolean useSecondaryHost;

	public FootballOddsRunnable(Context context, Handler handler,
								String itemId, int type, boolean useSecondaryHost) {
		// The url is set only after the fields are assigned, because buildUrlForType reads itemId
		// and useSecondaryHost.
		super(context, handler, null);
		this.itemId = itemId;
		this.type = type;
		this.useSecondaryHost = useSecondaryHost;
		Logger2.error("FootBallOddsRunnable", "OP->load data mItemId = " + this.itemId);
		setUrl(buildUrlForType(type));
		setHttpMethod("GET");
	}

	/**
	 * Example: type 3 builds the dx xml url for itemId, and type 5 builds the bf json url.
	 */
	private String buildUrlForType(int type) {
		String result = "";
		switch (type) {
			case 1:
				result = buildUrl(itemId, "ou", "xml");
				break;
			case 2:
				result = buildUrl(itemId, "ya", "xml");
				break;
			case 3:
				result = buildUrl(itemId, "dx", "xml");
				break;
			case 4:
				result = buildUrl(itemId, "kl", "xml");
				break;
			case 5:
				result = buildUrl(itemId, "bf", "json");
				break;
			// An unknown type logs an error and returns an empty string, which then becomes the
			// request url.
			default:
				Logger2.error("FootBallOddsRunnable", "无效type， 无法获得url");
		}
		Logger2.debug("FootBallOddsRunnable", "url = " + result);
		return result;
	}

	private String buildUrl(String itemId, String type, String ext) {
		return useSecondaryHost ? SourceUtil.buildAlternateOddsUrl(type, itemId, ext)
				: SourceUtil.buildOddsUrl(type, itemId, ext);
	}

	/**
	 * Replaces the base handler without calling it, so no generic error message and no error
	 * report is sent. Only the empty message for this type goes out, and an unknown type sends
	 * nothing. The Handler must be non-null here and in every parser.
	 */
	@Override
	protected void onException(String errorMsg, Exception e) {
		Logger2.info("FootBallOddsRunnable", e);
		switch(type){
			case 1:
				getHandler().sendEmptyMessage(1003);
				break;
			case 2:
				getHandler().sendEmptyMessage(1006);
				break;
			case 3:
				getHandler().sendEmptyMessage(1009);
				break;
			case 4:
				getHandler().sendEmptyMessage(1012);
				break;
			case 5:
				getHandler().sendEmptyMessage(1015);
				break;
		}
	}

	@Override
	protected void onResponse(HttpResponse response) {
		// Assumes the response carries a Date header.
		serverTime4 = DateUtils.parseHttpDateToMillis(response.getFirstHeader("Date").getValue()); 		
	}

    @Override
    protected void parseBody(XmlPullParser xpp, String type, String name) throws XmlPullParserException, IOException {
     // The inherited body handling runs first, and the chosen parser then reads on from the
     // parser's current position. Type 5 does nothing here because parseStream routes its JSON to
     // parseBifa instead.
     super.parseBody(xpp,type,name);
	    switch (this.type) {
	    case 1:
	        parseOuOdds(xpp);
	        break;
	    case 2:
	        parseYaOdds(xpp);
	        break;
	    case 3:
	        parseDxOdds(xpp);
	        break;
	    case 4:
	        parseKlOdds(xpp);
	        break;
	
	    case 5:
	        break;
	    }
    }

    /**
     * Reads to the end of the document. Each rows start tag records its stage and itemId. Each row
     * start tag becomes a ProfileData with the latest non-empty stage and item id, falling back to
     * defaultStage and itemId. The list is sent with 1004, or 1005 if no row was read.
     */
    private void parseYaOdds(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        ArrayList<ProfileData> datas = new ArrayList<ProfileData>();
        String tempstage = null;
        String tempItemId = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            ProfileData data = new ProfileData();
            String xppname = xpp.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(xppname)) {
                    rowsStage = xpp.getAttributeValue(null, "stage");
                    rowItemId = xpp.getAttributeValue(null, "itemId");
                }
                // This check runs on every start tag, so a later rows element with an empty stage
                // leaves tempstage at the earlier value. Example: rows stage="A" followed by rows
                // stage="" keeps "A" for the rows after both.
                if (!TextUtils.isEmpty(rowsStage)) {
                    tempstage = rowsStage;
                }
                if (!TextUtils.isEmpty(rowItemId)) {
                    tempItemId = rowItemId;
                }
    
                if ("row".equals(xppname)) {
                    if (!TextUtils.isEmpty(tempstage)) {
                        data.setAge(tempstage);
                    } else {
                        data.setAge(defaultStage);
                    }
                    if (!TextUtils.isEmpty(tempItemId)) {
                        data.setClub(tempItemId);
                    } else {
                        data.setClub(itemId);
                    }
                    // Attributes land in ProfileData as follows: company in email, cpyid in city,
                    // old__p1 to old__p3 in country, gender and nationality, and new__p1 to
                    // new__p3 in rank, height and weight.
                    data.setEmail(xpp.getAttributeValue(null, "company"));
                    data.setCity(xpp.getAttributeValue(null, "cpyid"));
                    data.setCountry(xpp.getAttributeValue(null, "old__p1"));
                    data.setGender(xpp.getAttributeValue(null, "old__p2"));
                    data.setNationality(xpp.getAttributeValue(null, "old__p3"));
                    data.setRank(xpp.getAttributeValue(null, "new__p1"));
                    data.setHeight(xpp.getAttributeValue(null, "new__p2"));
                    data.setWeight(xpp.getAttributeValue(null, "new__p3"));
                    // timestr is kept raw in remark. formatTimeAgo measures it against serverTime4
                    // to give the relative label stored in realName, and an empty timestr gives
                    // "".
                    data.setRemark(xpp.getAttributeValue(null, "timestr"));
                    String timestr = xpp.getAttributeValue(null, "timestr");
                    if (TextUtils.isEmpty(timestr)) {
                        data.setRealName("");
                    } else {
                        data.setRealName(DateUtils.formatTimeAgo(timestr,
                            serverTime4));
                    }
                    datas.add(data);
                }
                break;
            }
            eventType = xpp.next();
        }
        // The empty-result message carries no payload.
        if (datas.size() > 0) {
            Message msg = getHandler().obtainMessage();
            msg.obj = datas;
            msg.what = 1004;
            getHandler().sendMessage(msg);
        } else {
            Logger2.error("FootBallOddsRunnable", "no ou pei data load.");
            getHandler().sendEmptyMessage(1005);
        }
    }

    /**
     * Follows the same walk as parseYaOdds; results go out with 1007, or 1008 if no row was read.
     */
    private void parseDxOdds(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        ArrayList<ProfileData> datas = new ArrayList<ProfileData>();
        String tempstage = null;
        String tempItemId = null;
        while (eventType != xpp.END_DOCUMENT) {
            ProfileData data = new ProfileData();
            String xppname = xpp.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(xppname)) {
                    rowsStage = xpp.getAttributeValue(null, "stage");
                    rowItemId = xpp.getAttributeValue(null, "itemId");
                }
                if (!TextUtils.isEmpty(rowsStage)) {
                    tempstage = rowsStage;
                }
                if (!TextUtils.isEmpty(rowItemId)) {
                    tempItemId = rowItemId;
                }
                if ("row".equals(xppname)) {
                    if (!TextUtils.isEmpty(tempstage)) {
                        data.setAge(tempstage);
                    } else {
                        data.setAge(defaultStage);
                    }
                    if (!TextUtils.isEmpty(tempItemId)) {
                        data.setClub(tempItemId);
                    } else {
                        data.setClub(itemId);
                    }

                    data.setEmail(xpp.getAttributeValue(null, "company"));
                    data.setCity(xpp.getAttributeValue(null, "cpyid"));
                    data.setCountry(xpp.getAttributeValue(null, "old__p1"));
                    data.setGender(xpp.getAttributeValue(null, "old__p2"));
                    data.setNationality(xpp.getAttributeValue(null, "old__p3"));
                    data.setRank(xpp.getAttributeValue(null, "new__p1"));
                    data.setHeight(xpp.getAttributeValue(null, "new__p2"));
                    data.setWeight(xpp.getAttributeValue(null, "new__p3"));
                    data.setRemark(xpp.getAttributeValue(null, "timestr"));
                    String timestr = xpp.getAttributeValue(null, "timestr");

                    if (TextUtils.isEmpty(timestr)) {
                        data.setRealName("");
                    } else {
                        data.setRealName(DateUtils.formatTimeAgo(timestr,
                            serverTime4));
                    }
                    datas.add(data);
                }
                break;
            }
            eventType = xpp.next();
        }
        if (datas.size() > 0) {
            Message msg = getHandler().obtainMessage();
            msg.obj = datas;
            msg.what = 1007;
            getHandler().sendMessage(msg);
        } else {
            Logger2.error("FootBallOddsRunnable", "no ou pei data load.");
            getHandler().sendEmptyMessage(1008);
        }
    }

    /**
     * Follows the same walk as parseYaOdds, but entries come from klzsrow elements and their
     * __klzs attributes. Results go out with 1010, or 1011 if none was read.
     */
    private void parseKlOdds(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();

        ArrayList<ProfileData> datas = new ArrayList<ProfileData>();
        String tempstage = null;
        String tempItemId = null;
        while (eventType != xpp.END_DOCUMENT) {
            ProfileData data = new ProfileData();
            String xppname = xpp.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(xppname)) {
                    rowsStage = xpp.getAttributeValue(null, "stage");
                    rowItemId = xpp.getAttributeValue(null, "itemId");
                }
                if (!TextUtils.isEmpty(rowsStage)) {
                    tempstage = rowsStage;
                }
                if (!TextUtils.isEmpty(rowItemId)) {
                    tempItemId = rowItemId;
                }

                if ("klzsrow".equals(xppname)) {
                    if (!TextUtils.isEmpty(tempstage)) {
                        data.setAge(tempstage);
                    } else {
                        data.setAge(defaultStage);
                    }
                    if (!TextUtils.isEmpty(tempItemId)) {
                        data.setClub(tempItemId);
                    } else {
                        data.setClub(itemId);
                    }

                    data.setEmail(xpp.getAttributeValue(null, "company"));
                    data.setCity(xpp.getAttributeValue(null, "cpyid"));
                    data.setCountry(xpp.getAttributeValue(null, "old__p1__klzs"));
                    data.setGender(xpp.getAttributeValue(null, "old__p2__klzs"));
                    data.setNationality(xpp.getAttributeValue(null, "old__p3__klzs"));
                    data.setRank(xpp.getAttributeValue(null, "new__p1__klzs"));
                    data.setHeight(xpp.getAttributeValue(null, "new__p2__klzs"));
                    data.setWeight(xpp.getAttributeValue(null, "new__p3__klzs"));
                    // Also keeps return__rate in status and old_return_rate in nick; the ya and dx
                    // parsers read neither attribute.
                    data.setStatus(xpp.getAttributeValue(null,"return__rate"));
                    data.setNick(xpp.getAttributeValue(null,"old_return_rate"));
                    data.setRemark(xpp.getAttributeValue(null, "timestr"));
                    String timestr = xpp.getAttributeValue(null, "timestr");

                    if (TextUtils.isEmpty(timestr)) {
                        data.setRealName("");
                    } else {
                        data.setRealName(DateUtils.formatTimeAgo(timestr,
                            serverTime4));
                    }
                    datas.add(data);
                }
                break;
            }
            eventType = xpp.next();
        }

        if (datas.size() > 0) {
            Message msg = getHandler().obtainMessage();
            msg.obj = datas;
            msg.what = 1010;
            getHandler().sendMessage(msg);
        } else {
            Logger2.error("FootBallOddsRunnable", "no ou pei data load.");
            getHandler().sendEmptyMessage(1011);
        }
    }

    /**
     * Follows the same walk as parseYaOdds, with the two return rates added as in parseKlOdds.
     * Results go out with 1001, or 1002 if no row was kept.
     */
    private void parseOuOdds(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        ArrayList<ProfileData> datas = new ArrayList<ProfileData>();
        String tempstage = null;
        String tempItemId = null;
        while (eventType != xpp.END_DOCUMENT) {
            ProfileData data = new ProfileData();
            String xppname = xpp.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("rows".equals(xppname)) {
                    rowsStage = xpp.getAttributeValue(null, "stage");
                    rowItemId = xpp.getAttributeValue(null, "itemId");
                }
                if (!TextUtils.isEmpty(rowsStage)) {
                    tempstage = rowsStage;
                }
                if (!TextUtils.isEmpty(rowItemId)) {
                    tempItemId = rowItemId;
                }

                if ("row".equals(xppname)) {
                    if (!TextUtils.isEmpty(tempstage)) {
                        data.setAge(tempstage);
                    } else {
                        data.setAge(defaultStage);
                    }
                    if (!TextUtils.isEmpty(tempItemId)) {
                        data.setClub(tempItemId);
                    } else {
                        data.setClub(itemId);
                    }
                    data.setEmail(xpp.getAttributeValue(null, "company"));
                    data.setCity(xpp.getAttributeValue(null, "cpyid"));
                    data.setCountry(xpp.getAttributeValue(null, "old__p1"));
                    data.setGender(xpp.getAttributeValue(null, "old__p2"));
                    data.setNationality(xpp.getAttributeValue(null, "old__p3"));
                    data.setRank(xpp.getAttributeValue(null, "new__p1"));
                    data.setHeight(xpp.getAttributeValue(null, "new__p2"));
                    data.setWeight(xpp.getAttributeValue(null, "new__p3"));
                    data.setStatus(xpp.getAttributeValue(null, "return__rate"));
                    data.setNick(xpp.getAttributeValue(null,"old_return_rate"));
                    data.setRemark(xpp.getAttributeValue(null, "timestr"));
                    String timestr = xpp.getAttributeValue(null, "timestr");
                    if (TextUtils.isEmpty(timestr)) {
                        data.setRealName("");
                    } else {
                        data.setRealName(DateUtils.formatTimeAgo(timestr,
                            serverTime4));
                    }
                    // rows without a return rate are skipped
                    if (TextUtils.isEmpty(xpp.getAttributeValue(null,
                        "return__rate"))) {
                        // This break leaves only the switch, so the loop moves to the next event
                        // and just this row is dropped. Example: if every row has an empty
                        // return__rate, 1002 is sent.
                        break;
                    }
                    datas.add(data);
                }
                break;
            }
            eventType = xpp.next();
        }

        if (datas.size() > 0) {
            Message msg = getHandler().obtainMessage();
            msg.obj = datas;
            msg.what = 1001;
            getHandler().sendMessage(msg);
        } else {
            Logger2.error("FootBallOddsRunnable", "no ou pei data load.");
            getHandler().sendEmptyMessage(1002);
        }
    }

    @Override
    protected void parseStream(InputStream is) throws XmlPullParserException, IOException {
        // Type 5 reads the whole body as text and parses it as JSON; every other type goes through
        // the inherited XML stream handling.
        if (type != 5) {
            super.parseStream(is);
        } else {
            String response = Utility.streamToString(is);
            parseBifa(response);
        }
    }

    private void parseBifa(String response) {
        // A null result sends 1014 with no payload; a parsed object goes out with 1013.
        BifaData result = JSON.parseObject(response, BifaData.class);
        Logger2.error("FootBallOddsRunnable", "parseBF: " + result);
        if (result != null) {
            Message msg = getHandler().obtainMessage();
            msg.obj = result;
            msg.what = 1013;
            getHandler().sendMessage(msg);
        } else {
            Logger2.error("FootBallOddsRunnable", "no ou pei data load.");
            getHandler().sendEmptyMessage(1014);
        }
    }
}
