/*
 * Fetches user entries with their comments as JSON and reports the result to the handler.
 * buildEntity posts only the non-empty query fields plus the banner version. parseStream reads the
 * whole body as a string and checks the code field. On success it first sends header and banner
 * values with what 99, then a map of parsed entry lists chosen by opType. The private getJson
 * helpers turn a missing or unconvertible field into null, so partial replies still parse, and the
 * list and banner parsers null-check what they receive. The hot flag is instance state that, once
 * set, carries into later parses by the same instance.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BetSelectionData;
import com.lormevio.data.MatchInfo;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HotDataRequest extends ApiRequest{
    /**
     * Each constructor sets only some of these fields; the unset ones stay null and buildEntity
     * leaves them out of the form.
     */
    private String itemId;
    private String bdStage;
    private String sort;
    private String cmtId;
    private String opType;
    private String bannerVersion;

    /**
     * Becomes true when a reply carries hot=true and is never cleared, so later parses by the same
     * instance still mark the user-data entry as hot.
     */
    private boolean hot = false;

    /**
     * Item-based form: sets itemId and leaves bdStage and sort null.
     */
    public HotDataRequest(Context context, Handler handler, String url, String itemId, String cmtId, String opType, String bannerVersion) {
        super(context, handler, url);
        this.itemId = itemId;
        this.cmtId = cmtId;
        this.opType = opType;
        this.bannerVersion = bannerVersion;
    }

    /**
     * Stage-based form: sets bdStage and sort and leaves itemId null.
     */
    public HotDataRequest(Context context, Handler handler, String url, String bdStage, String sort, String cmtId, String opType, String bannerVersion) {
        super(context, handler, url);
        this.bdStage = bdStage;
        this.sort = sort;
        this.cmtId = cmtId;
        this.opType = opType;
        this.bannerVersion = bannerVersion;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        // Each optional field is added only when TextUtils.isEmpty is false, so both null and ""
        // are omitted.
        if (!TextUtils.isEmpty(itemId))
            params.add(new BasicNameValuePair("itemid", itemId));
        if (!TextUtils.isEmpty(bdStage))
            params.add(new BasicNameValuePair("bdStage", bdStage));
        if (!TextUtils.isEmpty(sort))
            params.add(new BasicNameValuePair("sort", sort));
        if (!TextUtils.isEmpty(cmtId))
            params.add(new BasicNameValuePair("cmtId", cmtId));
        if (!TextUtils.isEmpty(opType))
            params.add(new BasicNameValuePair("opType", opType));
        // bannerVersion is added unconditionally, even when it is null.
        params.add(new BasicNameValuePair("bannerVersion", bannerVersion));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        try {
            // The whole stream is read into memory and parsed as one JSON object; a malformed body
            // falls into the JSONException branch below.
            String json = Utility.streamToString(stream);
            JSONObject jsonObject = new JSONObject(json);
            String result = getJsonString(jsonObject, "code");
            // Only code "005" counts as success. Any other value, including a missing code that
            // comes back as null, sends what 2 with the server's msg text.
            if (!"005".equals(result)) {
                String errorMsg = getJsonString(jsonObject, "msg");
                Message message = getHandler().obtainMessage();
                message.what = 2;
                message.obj = errorMsg;
                message.sendToTarget();
            } else {
                Boolean hotFlag = getJsonBoolean(jsonObject, "hot");
                // This is the only place hot is raised, so a false or absent flag leaves an
                // earlier true in place.
                if (Boolean.TRUE.equals(hotFlag))
                    hot = true;
                Boolean more = getJsonBoolean(jsonObject, "hasPage");
                final String betTitle = getJsonString(jsonObject, "username");
                final String option = getJsonString(jsonObject, "rid");
                final String winCount = getJsonString(jsonObject, "win");
                final String tieCount = getJsonString(jsonObject, "tie");
                final String loseCount = getJsonString(jsonObject, "lose");
                final String oddsOption = getJsonString(jsonObject, "lastoption");
                final String matchClosed = getJsonString(jsonObject, "close");
                final String userId = getJsonString(jsonObject, "userid");
                final String liveFlag = getJsonString(jsonObject, "liveflag");
                final String lastCommentId = getJsonString(jsonObject, "lastcmtid");
                // A missing or non-numeric bindflag yields null rather than an exception.
                final Integer bindFlag = getJsonInt(jsonObject, "bindflag");

                final Map<String, String> mobileBanner;
                final String mobileBannerVersion;
                // Without a banner object both banner values are null, and the map below still
                // carries those keys with null values.
                JSONObject bannerObj = getJsonObject(jsonObject, "banner");
                if (bannerObj != null) {
                    mobileBannerVersion = getJsonString(bannerObj, "ver");
                    mobileBanner = parseBanner(getJsonArray(bannerObj, "list"));
                } else {
                    mobileBannerVersion = null;
                    mobileBanner = null;
                }

                // Several keys are renamed on the way, for example the JSON fields win, tie and
                // lose become shengcount, pingcount and fucount.
                Map<String, Object> bannerData = new HashMap<String, Object>();
                bannerData.put("type", opType);
                bannerData.put("haspage", more);
                bannerData.put("username", betTitle);
                bannerData.put("rid", option);
                bannerData.put("shengcount", winCount);
                bannerData.put("pingcount", tieCount);
                bannerData.put("fucount", loseCount);
                bannerData.put("option", oddsOption);
                bannerData.put("closed", matchClosed);
                bannerData.put("userid", userId);
                bannerData.put("liveflag", liveFlag);
                bannerData.put("banner", mobileBanner);
                bannerData.put("bannerversion", mobileBannerVersion);
                bannerData.put("lastcmtid", lastCommentId);
                bannerData.put("bindflag", bindFlag);

                // This what 99 message is queued before the data message, so handlers receive the
                // header values first.
                Message bannerMsg = getHandler().obtainMessage();
                bannerMsg.what = 99;
                bannerMsg.obj = bannerData;
                bannerMsg.sendToTarget();

                Map<String, Object> dataMap = new HashMap<String, Object>();
                JSONArray dataArray = getJsonArray(jsonObject, "data");
                // The base list is null when the data array is absent or empty, because
                // parseUserData returns null in that case.
                List<MatchInfo> baseList = parseUserData(dataArray, false);
                dataMap.put("key_data", baseList);

                // Only opType "1" adds the hot list and the single user-data entry; every other
                // type gets only key_data.
                if ("1".equals(opType)) {
                    JSONArray hotArray = getJsonArray(jsonObject, "hotData");
                    List<MatchInfo> hotList = parseUserData(hotArray, true);//热门
                    dataMap.put("key_hot_data", hotList);

                    JSONArray userDataArray = getJsonArray(jsonObject, "userData");
                    if (userDataArray != null && userDataArray.length() > 0) {
                        // Builds one MatchInfo from the top-level pointbig, pointsmall, pointempty
                        // and username fields, with the userData array as its comments.
                        MatchInfo detailInfo = new MatchInfo();
                        String detailBet = getJsonString(jsonObject, "pointbig");
                        String detailOpt = getJsonString(jsonObject, "pointsmall");
                        String detailResult = getJsonString(jsonObject, "pointempty");
                        String detailName = getJsonString(jsonObject, "username");
                        detailInfo.setSubtitle(detailBet);
                        detailInfo.setStatus(detailOpt);
                        detailInfo.setRemark(detailResult);
                        detailInfo.setTitle(detailName);
                        List<BetSelectionData> dataSources = parseComments(userDataArray);
                        detailInfo.setEvents(dataSources);
                        // Uses the instance-wide hot flag, whereas entries from parseUserData take
                        // their head argument.
                        detailInfo.setFinished(hot);
                        detailInfo.setUsername(detailName);
                        detailInfo.setScoreNum(detailBet);
                        detailInfo.setAward(detailOpt);
                        detailInfo.setType(detailResult);
                        detailInfo.setHot(hot);
                        detailInfo.setComments(dataSources);

                        List<MatchInfo> dataList = new ArrayList<MatchInfo>();
                        dataList.add(detailInfo);

                        dataMap.put("key_user_data", dataList);
                    }
                }

                Message msg = getHandler().obtainMessage();
                // opType "1" gives what 100 and "2" gives what 101; any other value leaves what at
                // 0 as obtainMessage returned it.
                if ("1".equals(opType)) {
                    msg.what = 100;
                } else if ("2".equals(opType)) {
                    msg.what = 101;
                }
                msg.obj = dataMap;
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            // A parse failure reports what 2 with an empty string instead of server text.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = "";
            getHandler().sendMessage(message);
        }
    }

    /**
     * Returns null instead of throwing when the key is missing or its value cannot be converted;
     * the other getJson helpers follow the same rule for their types.
     */
    private String getJsonString(JSONObject obj, String name) {
        String result = null;
        try {
            result = obj.getString(name);
        } catch (JSONException e) {
        }
        return result;
    }

    private Long getJsonLong(JSONObject obj, String name) {
        Long result = null;
        try {
            result = obj.getLong(name);
        } catch (JSONException e) {
        }
        return result;
    }

    private Integer getJsonInt(JSONObject obj, String name) {
        Integer result = null;
        try {
            result = obj.getInt(name);
        } catch (JSONException e) {
        }
        return result;
    }

    private Boolean getJsonBoolean(JSONObject obj, String name) {
        Boolean result = null;
        try {
            result = obj.getBoolean(name);
        } catch (JSONException e) {
        }
        return result;
    }

    private JSONArray getJsonArray(JSONObject obj, String name) {
        JSONArray result = null;
        try {
            result = obj.getJSONArray(name);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns null for an out-of-range index or an element that is not an object; callers skip
     * such elements.
     */
    private JSONObject getJsonObjectAt(JSONArray array, int position) {
        JSONObject result = null;
        try {
            result = array.getJSONObject(position);
        } catch (JSONException e) {
        }
        return result;
    }

    private JSONObject getJsonObject(JSONObject obj, String name) {
        JSONObject result = null;
        try {
            result = obj.getJSONObject(name);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Non-object elements are skipped,
     * so the result can be shorter than the array.
     */
    private List<BetSelectionData> parseComments(JSONArray array) {
        List<BetSelectionData> dataList = null;
        if (array != null && array.length() != 0) {
            int length = array.length();
            dataList = new ArrayList<BetSelectionData>();
            for (int i = 0; i < length; i++) {
                JSONObject obj = getJsonObjectAt(array, i);
                if (obj == null)
                    continue;
                BetSelectionData data = parseComment(obj);
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * Builds one MatchInfo per element, and head marks every entry as hot and finished. An element
     * is kept only when its commentList is non-empty: for three users where one has no comments,
     * the result holds two. Returns null for a null or empty array.
     */
    private List<MatchInfo> parseUserData(JSONArray array, boolean head) {
        List<MatchInfo> infoList = null;
        if (array != null && array.length() != 0) {
            int count = array.length();
            infoList = new ArrayList<MatchInfo>();
            for (int i = 0; i < count; i++) {
                JSONObject object = getJsonObjectAt(array, i);
                if (object == null)
                    continue;
                MatchInfo matchInfo = new MatchInfo();
                String bet = getJsonString(object, "pointbig");
                String option = getJsonString(object, "pointsmall");
                String result = getJsonString(object, "pointempty");
                String cmtUser = getJsonString(object, "cmtUser");
                Boolean hided = getJsonBoolean(object, "hidden");
                // A missing hidden flag counts as not hidden; only true routes the name through
                // Utility.maskName.
                if (hided == null || hided.equals(Boolean.FALSE)) {
                    matchInfo.setTitle(cmtUser);
                } else {
                    matchInfo.setTitle(Utility.maskName(cmtUser));
                }
                matchInfo.setFinished(head);
                matchInfo.setSubtitle(bet);
                matchInfo.setStatus(option);
                matchInfo.setRemark(result);
                // Copies the title after masking, so username carries the masked form as well.
                matchInfo.setUsername(matchInfo.getTitle());
                matchInfo.setScoreNum(bet);
                matchInfo.setAward(option);
                matchInfo.setType(result);
                matchInfo.setHot(head);
                JSONArray jsonArray = getJsonArray(object, "commentList");
                if (jsonArray != null && jsonArray.length() != 0) {
                    List<BetSelectionData> dataList = new ArrayList<BetSelectionData>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = getJsonObjectAt(jsonArray, j);
                        if (obj == null)
                            continue;
                        dataList.add(parseComment(obj));
                    }
                    matchInfo.setEvents(dataList);
                    matchInfo.setComments(dataList);
                    infoList.add(matchInfo);
                }
            }
        }
        return infoList;
    }

    /**
     * Maps one comment object onto BetSelectionData; an absent boolean becomes false, and an
     * absent number leaves the key null or the label unset.
     */
    private BetSelectionData parseComment(JSONObject cmtObj) {
        String cmtId = getJsonString(cmtObj, "createTime");
        Boolean hided = getJsonBoolean(cmtObj, "append");
        Boolean checked = getJsonBoolean(cmtObj, "praised");
        String cmtUser = getJsonString(cmtObj, "cmtUserId");
        String title = getJsonString(cmtObj, "comment");
        String value = getJsonString(cmtObj, "option");
        Long cmtKey = getJsonLong(cmtObj, "cmtId");
        Long count = getJsonLong(cmtObj, "prais");
        BetSelectionData data = new BetSelectionData();
        // praised is compared by reference, which matches because boxing a primitive true always
        // yields the cached Boolean.TRUE instance.
        if (checked == null || checked != Boolean.TRUE) {
            data.setSelected(false);
        } else {
            data.setSelected(true);
        }
        data.setSelectionCode(cmtId);
        if (hided != null && hided == Boolean.TRUE) {
            data.setHidden(true);
        } else {
            data.setHidden(false);
        }
        data.setSelectionValue(cmtUser);
        data.setSelectionName(title);
        // An empty option or the value "-1" sets the tag to null; any other string is kept
        // unchanged.
        if (TextUtils.isEmpty(value) || "-1".equals(value)) {
            data.setSelectionTag(null);
        } else {
            data.setSelectionTag(value);
        }
        if (cmtKey != null) {
            data.setSelectionKey(String.valueOf(cmtKey));
        } else {
            data.setSelectionKey(null);
        }
        // When prais is absent, setSelectionLabel is not called at all.
        if (count != null) {
            data.setSelectionLabel(String.valueOf(count));
        }
        return data;
    }

    /**
     * Reads only the first element of the list and ignores the rest. Returns null when the list is
     * absent or empty, or when its first element is not an object.
     */
    private Map<String, String> parseBanner(JSONArray array) {
        Map<String, String> resultMap = null;
        if (array != null && array.length() != 0) {
            JSONObject obj = getJsonObjectAt(array, 0);
            if (obj != null) {
                resultMap = new HashMap<String, String>();
                String url = getJsonString(obj, "src");
                String destUrl = getJsonString(obj, "link");
                String title = getJsonString(obj, "title");
                resultMap.put("url", url);
                resultMap.put("desturl", destUrl);
                resultMap.put("title", title);
            }
        }
        return resultMap;
    }
}
