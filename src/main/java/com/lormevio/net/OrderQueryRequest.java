/*
 * Sends one of three order operations, chosen by mode, and reports the outcome through the
 * handler. The constructor swaps the url for a config address in modes 0, 1 and 2. buildEntity
 * adds that mode's fields from the WodedingzhiData plus any extra pairs, and parseBody hands the
 * XML to parseList. Mode 0 gathers row maps into a list and announces paging totals as what 33
 * when rows appears; other modes keep only the code and desc of Resp. Either result is posted as
 * what 176, and any exception during parsing is replaced by an empty what-2 message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WodedingzhiData;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 根据 mode 选择接口地址和请求参数；mode 0 解析行列表，其余解析 Resp 的 code/desc
 */
public class OrderQueryRequest extends ApiRequest {

    private WodedingzhiData data;
    private int mode;
    private List<NameValuePair> extraParams2;

    public OrderQueryRequest(Context context, Handler handler, String url, WodedingzhiData data, int mode, List<NameValuePair> params) {
        super(context, handler, url);
        this.data = data;
        this.mode = mode;
        this.extraParams2 = params;

        // For any mode other than 0, 1 or 2 the switch matches nothing, and the url argument
        // passed in is kept.
        AppConfig config = AppConfig.getInstance(context);
        switch (mode) {
            case 0:
                url = config.getQautouUrl();
                break;
            case 1:
                url = config.getAautoUrl();
                break;
            case 2:
                url = config.getModifyInfoUrl();
                break;
        }
        // Writes the chosen address into the inherited url field after the super call, replacing
        // the value given to the constructor.
        this.url = url;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        HttpEntity entity = null;
        switch (this.mode) {
            case 0:
                params.add(new BasicNameValuePair("flag", "51"));
                // In mode 0 the owner value is sent under the name qtype, with flag fixed at 51.
                params.add(new BasicNameValuePair("qtype", data.getOwner()));
                break;
            case 1:
                params.add(new BasicNameValuePair("flag", data.getiType()));
                // When iType is "0", gender is sent as "1"; for any other iType the rate is sent
                // instead.
                params.add(new BasicNameValuePair("gender", data.getiType().equals("0") ? "1" : data.getRate()));
                params.add(new BasicNameValuePair("gid", data.getGameId()));
                params.add(new BasicNameValuePair("limit", data.getLimit()));
                params.add(new BasicNameValuePair("max", data.getMaxMoney()));
                params.add(new BasicNameValuePair("min", data.getMinMoney()));
                params.add(new BasicNameValuePair("money", data.getbMoney()));
                params.add(new BasicNameValuePair("owner", data.getOwner()));
                params.add(new BasicNameValuePair("pn", data.getItimes()));
                params.add(new BasicNameValuePair("source", data.getBuy()));
                break;
            case 2:
                params.add(new BasicNameValuePair("flag", "8"));
                params.add(new BasicNameValuePair("gid", data.getGameId()));
                params.add(new BasicNameValuePair("owner", data.getOwner()));
                break;
        }

        // Extra pairs are appended after the mode fields, so a name already present appears twice
        // in the form body instead of replacing the earlier pair.
        if (null != extraParams2 && extraParams2.size() > 0) {
            params.addAll(extraParams2);
        }

        try {
            // The content type is set explicitly on the entity; if encoding setup throws, the
            // method returns null instead of an entity.
            entity = new UrlEncodedFormEntity(params, "utf-8");
            ((UrlEncodedFormEntity) entity).setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            entity = null;
        }

        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, header, msg);

        // Any exception, including parser errors and NumberFormatException from the paging totals,
        // becomes a bare what-2 message; messages already sent, such as what 33, are not
        // withdrawn.
        try {
            parseList(parser);
        } catch (Exception e) {
            getHandler().sendEmptyMessage(2);
        }
    }

    private void parseList(XmlPullParser parser) throws Exception {
        int eventType = parser.getEventType();

        // mode 0：行数据列表
        ArrayList<HashMap<String,String>> result = null;
        // 其余 mode：Resp 节点的 code/desc
        HashMap<String, String> respMap = null;
        // Only one of result and respMap is created, matching the helper the loop calls, so the
        // other stays null and is never used.
        if(this.mode == 0) {
            result = new ArrayList<HashMap<String,String>>();
        } else {
            respMap = new HashMap<String, String>(2);
        }


        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                {
                    if(this.mode == 0) {
                        parseRowsList(parser, result, node);
                    } else {
                        parseRespMap(parser, respMap, node);
                    }
                }
                    break;
            }

            eventType = parser.next();
        }

        // Mode 0 posts the list, empty if there were no rows; other modes post the map, which is
        // empty when no Resp element appeared.
        Message msg = Message.obtain();
        if(this.mode == 0) {
            msg.obj = result;
        } else {
            msg.obj = respMap;
        }
        msg.what = 176;
        getHandler().sendMessage(msg);
    }

    private void parseRespMap(XmlPullParser parser, HashMap<String, String> result, String node) {
        if("Resp".equals(node)) {
            String code = parser.getAttributeValue(null, "code");
            String desc = parser.getAttributeValue(null, "desc");
            result.put("code", code);
            result.put("desc", desc);
        }
    }

    private void parseRowsList(XmlPullParser parser,
                               ArrayList<HashMap<String, String>> result, String node) {
        if ("row".equals(node)) {
            // The map is sized from the attribute count, but only the six named attributes are
            // copied into it.
            int count = parser.getAttributeCount();
            HashMap<String, String> rowData = new HashMap<String, String>(count);
            String hid = parser.getAttributeValue(null, "hid");
            String ibnum = parser.getAttributeValue(null, "ibnum");
            String cadddate = parser.getAttributeValue(null, "cadddate");
            String gid = parser.getAttributeValue(null, "gid");
            String amoney = parser.getAttributeValue(null, "amoney");
            String status = parser.getAttributeValue(null, "status");
            rowData.put("hid", hid);
            rowData.put("ibnum", ibnum);
            rowData.put("cadddate", cadddate);
            rowData.put("gid", gid);
            rowData.put("amoney", amoney);
            rowData.put("status", status);
            result.add(rowData);
        } else if ("rows".equals(node)) {
            String totalString = parser.getAttributeValue(null, "tp");
            String pageNoString = parser.getAttributeValue(null, "pn");
            String totalRecords = parser.getAttributeValue(null, "tr");
            // An empty tp sends nothing; otherwise tp "5", pn "2" and tr "48" give arg1 5 and obj
            // "5,2,48", and a missing pn or tr shows as "null" in the string.
            if (!TextUtils.isEmpty(totalString)) {
                Message msg = Message.obtain();
                msg.arg1 = Integer.parseInt(totalString);
                msg.obj = totalString + "," + pageNoString + "," + totalRecords;
                msg.what = 33;
                getHandler().sendMessage(msg);
            }
        }
    }

}
