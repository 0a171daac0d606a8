/*
 * Parses a score list response into a LinkedHashMap from each rows element's title to a list of
 * items and sends it with what 151. Football rows become ScoreData and basketball rows become
 * BasketData. A Resp element with a non-zero code stops the parse and sends its desc under a what
 * that depends on the code. Exceptions and bad statuses send what 150 with a text. The title and
 * newpoint of the latest rows element are kept while parsing, so each following row is typed and
 * given image paths from its enclosing group.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BasketData;
import com.lormevio.data.ScoreData;
import com.lormevio.lottery.base.utils.HashTagUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScoreListRequest extends ApiRequest {

    /**
     * This constructor also calls onResult with a fixed string; the constructor without params
     * does not.
     */
    public ScoreListRequest(Context context, Handler handler, String url, HashMap<String, String> params) {
        super(context, handler, url, params);
        onResult("GetMathFocusDataRunnable");
    }

    public ScoreListRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected void onException(String res, Exception e) {
        // Both failure paths use what 150 and differ only in the text placed in obj.
        Message msg = getHandler().obtainMessage();
        msg.what = 150;
        msg.obj = "请求出错啦，请重试";
        msg.sendToTarget();
    }

    @Override
    protected void onStatusError(int status) {
        Message msg = getHandler().obtainMessage();
        msg.what = 150;
        msg.obj = "请求失败";
        msg.sendToTarget();

    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        XmlPullParser parser = factory.newPullParser();

        parser.setInput(in, "utf-8");

        int parserEventType;

        // List of the current group; each rows element creates it and the following row elements
        // add to it.
        List<Object> list = null;

        // Obtained before parsing and sent at most once: each error branch returns right after
        // sending, and the final send happens only after the loop.
        Message msg = getHandler().obtainMessage();
        parserEventType = parser.getEventType();

        // LinkedHashMap keeps the groups in document order; a repeated title replaces the earlier
        // list but keeps the first position.
        Map<String, List<Object>> data = new LinkedHashMap<String, List<Object>>();
        String title = null;
        String newpoint = null;
        while (parserEventType != XmlPullParser.END_DOCUMENT) {
            switch (parserEventType) {
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    // Code mapping: "1" gives 155, "2" gives 153, "3" gives 152, "0" continues,
                    // and anything else, including a missing code, gives 154. Each error sends
                    // desc and returns without sending the map.
                    if ("Resp".equals(nodeName)) {
                        String code = parser.getAttributeValue(null, "code");
                        String desc = parser.getAttributeValue(null, "desc");
                        if ("1".equals(code)) {
                            msg.what = 155;
                            msg.obj = desc;
                            msg.sendToTarget();
                            return;
                        } else if ("2".equals(code)) {
                            msg.what = 153;
                            msg.obj = desc;
                            msg.sendToTarget();
                            return;
                        } else if ("3".equals(code)) {
                            msg.what = 152;
                            msg.obj = desc;
                            msg.sendToTarget();
                            return;
                        } else if (!"0".equals(code)) {
                            msg.what = 154;
                            msg.obj = desc;
                            msg.sendToTarget();
                            return;
                        }

                    } else if ("rows".equals(nodeName)) {
                        // A rows element starts a new group; title and newpoint persist until the
                        // next rows element, so a row always uses the values of the nearest
                        // preceding group.
                        title = parser.getAttributeValue(null, "title");
                        newpoint = parser.getAttributeValue(null, "newpoint");
                        list = new ArrayList<Object>();
                        // Groups with any other title still get an entry, which stays empty
                        // because their rows match neither branch below.
                        data.put(title, list);
                    } else if ("row".equals(nodeName)) {
                        // A row before any rows element has a null title and matches neither
                        // branch, so it is skipped and the still-null list is never touched.
                        if ("足球".equals(title)) {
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
                            String halfsc = parser.getAttributeValue(null, "halfsc");
                            String type = parser.getAttributeValue(null, "type");
                            String jn = parser.getAttributeValue(null, "jn");
                            String sort = parser.getAttributeValue(null, "sort");
                            String roundItemId = parser.getAttributeValue(null, "roundItemId");
                            String tvlive = parser.getAttributeValue(null, "tvlive");
                            String zb = parser.getAttributeValue(null, "zb");
                            String viewer = parser.getAttributeValue(null, "viewer");
                            String tab = parser.getAttributeValue(null, "tab");
                            String qc = parser.getAttributeValue(null, "qc");
                            String follow = parser.getAttributeValue(null, "follow");
                            ScoreData item = new ScoreData();
                            item.setRid(rid);
                            item.setSid(sid);
                            // Color passes through HashTagUtils.addHashPrefix before it is stored.
                            item.setColor(HashTagUtils.addHashPrefix(color));
                            item.setLn(ln);
                            item.setHn(hn);
                            item.setGn(gn);
                            item.setHid(hid);
                            item.setGid(gid);
                            item.setTime(time);
                            item.setHtime(htime);
                            item.setHsc(hsc);
                            item.setAsc(asc);
                            item.setHalfsc(halfsc);
                            item.setType(type);
                            item.setJn(jn);
                            item.setSort(sort);
                            item.setZb(zb);
                            // viewer is stored only when present; otherwise ScoreData keeps
                            // whatever value it already has.
                            if(!TextUtils.isEmpty(viewer))
                                item.setViewcount(viewer);
                            // Logo paths join newpoint and the team id, e.g. newpoint "img/" and
                            // hid "12" give "img/team_12.jpg"; without newpoint no logo is set.
                            if (!TextUtils.isEmpty(newpoint)) {
                                String hostLogo = newpoint + "team_" + hid + ".jpg";
                                String guestLogo = newpoint + "team_" + gid + ".jpg";
                                item.setHostLogo(hostLogo);
                                item.setGuestLogo(guestLogo);
                            }
                            item.setFollow(follow);
                            item.setRoundItemId(roundItemId);
                            // qc, tvlive and tab go into setters with different names: Qihao,
                            // Livelist and Defaulttab.
                            item.setQihao(qc);
                            item.setLivelist(tvlive);
                            item.setDefaulttab(tab);
                            list.add(item);
                        } else if ("篮球".equals(title)) {
                            // Basketball rows use their own attribute set: gsc instead of asc,
                            // jcn, mn, hfn/gfn, mtime, zid, mid and st.
                            String hsc = parser.getAttributeValue(null, "hsc");
                            String gsc = parser.getAttributeValue(null, "gsc");
                            String jcNumber = parser.getAttributeValue(null, "jcn");
                            String down = parser.getAttributeValue(null, "down");
                            String matchNo = parser.getAttributeValue(null, "mn");
                            String homeId = parser.getAttributeValue(null, "hid");
                            String guestId = parser.getAttributeValue(null, "gid");
                            String homeFullName = parser.getAttributeValue(null, "hfn");
                            String guestFullName = parser.getAttributeValue(null, "gfn");
                            String homeName = parser.getAttributeValue(null, "hn");
                            String guestName = parser.getAttributeValue(null, "gn");
                            String status = parser.getAttributeValue(null, "status");
                            String matchTime = parser.getAttributeValue(null, "mtime");
                            String live = parser.getAttributeValue(null, "live");
                            String visits = parser.getAttributeValue(null, "visits");
                            String zoneId = parser.getAttributeValue(null, "zid");
                            String matchId = parser.getAttributeValue(null, "mid");
                            String follow = parser.getAttributeValue(null, "follow");

                            String expect = parser.getAttributeValue(null, "expect");
                            String sort = parser.getAttributeValue(null, "sort");
                            String matchState = parser.getAttributeValue(null, "st");
                            BasketData basketItem = new BasketData();
                            // Scores and down are set only when non-empty, so a missing value
                            // leaves BasketData unchanged.
                            if (!TextUtils.isEmpty(hsc)) {
                                basketItem.setHomeScore(hsc);
                            }
                            if (!TextUtils.isEmpty(gsc)) {
                                basketItem.setGuestScore(gsc);
                            }
                            basketItem.setJcNumber(jcNumber);
                            if (!TextUtils.isEmpty(down)) {
                                basketItem.setDown(down);
                            }
                            basketItem.setMatchNo(matchNo);
                            basketItem.setHomeId(homeId);
                            basketItem.setGuestId(guestId);
                            // Full names are stored with newpoint in front, e.g. newpoint "img/"
                            // and hfn "a.png" give "img/a.png".
                            basketItem.setHomeFullName(newpoint + homeFullName);
                            basketItem.setGuestFullName(newpoint + guestFullName);
                            basketItem.setHomeName(homeName);
                            basketItem.setGuestName(guestName);
                            basketItem.setStatus(status);
                            basketItem.setMatchTime(matchTime);
                            // A missing or empty live value is stored as "" rather than null.
                            if (!TextUtils.isEmpty(live)) {
                                basketItem.setLive(live);
                            } else {
                                basketItem.setLive("");
                            }
                            basketItem.setVisits(visits);
                            basketItem.setZoneId(zoneId);
                            basketItem.setMatchId(matchId);
                            basketItem.setFollow(follow);
                            basketItem.setExpect(expect);
                            basketItem.setSort(sort);
                            basketItem.setMatchState(matchState);
                            list.add(basketItem);
                        }
                    }
                    break;
            }
            parserEventType = parser.next();
        }
        // Reached only when every Resp element had code "0" or no Resp appeared; the whole map,
        // possibly empty, is sent with what 151.
        msg.what = 151;
        msg.obj = data;
        msg.sendToTarget();
    }

}
