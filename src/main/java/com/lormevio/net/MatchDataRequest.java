/*
 * Fetches match statistics with a GET and builds one PbpCountData from the XML body. The body has
 * three sections: score (two team rows), jcount (rows of values c1 to c10) and pcount (rows groups
 * of text rows). One loop walks the parser events, and currentEventType records which section is
 * open, so a generic "row" tag is read according to the section around it. Before each request,
 * run replaces the value after the URL's last "=" with the current time in milliseconds. After the
 * document ends, the result is sent as message 176; any section absent from the body stays null.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.PbpCountData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 赛事数据网络请求
 */
public class MatchDataRequest extends ApiRequest {

    /**
     * Static initializers run in textual order, so typeScore is 1, typeJCount is 2 and typeList is
     * 3. In parseBody, -1 means no section is open.
     */
    private static int typeCounter=0;
    private static final int typeScore = ++typeCounter;
    private static final int typeJCount = ++typeCounter;
    private static final int typeList = ++typeCounter;

    public MatchDataRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        // GET is set in the constructor so that every run of this request uses it.
        setHttpMethod("GET");
    }
    @Override
    public void run() {
        //========给路径添加一个毫秒值.防止缓存
        int start = getUrl2().lastIndexOf("=");
        String newUrl = getUrl2().substring(0, start + 1);
        newUrl += System.currentTimeMillis();
        setUrl(newUrl);
        super.run();
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, desc);
        // The loop starts from whatever event the parser is on after super.parseBody returns.
        int  pX = pullParser.getEventType();
        int currentEventType=-1;
        //赛况对象
        PbpCountData pbpCountData=new PbpCountData();
        PbpCountData.ScoreInfo scoreInfo=null;
        //净胜分
        PbpCountData.Jcount jcount=null;
        List<PbpCountData.Jcount.CountEntry> jCountEntryList=null;
        //得分详情
        List<String> pdataList=null;
        PbpCountData.Pcount pcount=null;
        PbpCountData.Pcount.EventPcount eventPcount=null;
        List<PbpCountData.Pcount.EventPcount> eventPcounts=null;

        while ( XmlPullParser.END_DOCUMENT != pX) {
            // getName is read before the switch. For TEXT and other non-tag events it is null,
            // which matches none of the tag names below.
            String strName = pullParser.getName();
            switch (pX) {
                case XmlPullParser.START_TAG:
                    if ("score".equals(strName)) {
                        currentEventType=typeScore;
                        // Each "score" start tag replaces scoreInfo. Attributes missing from the
                        // tag are stored as null.
                        scoreInfo=new PbpCountData.ScoreInfo();

                        String scoreDesc=pullParser.getAttributeValue(null,"desc");
                        String head= pullParser.getAttributeValue(null, "head");
                        String status=pullParser.getAttributeValue(null, "status");
                        String st= pullParser.getAttributeValue(null, "st");

                        String head1= pullParser.getAttributeValue(null, "head1");
                        String status1= pullParser.getAttributeValue(null, "status1");

                        scoreInfo.setDesc(scoreDesc);
                        scoreInfo.setHead(head);
                        scoreInfo.setStatus(status);
                        scoreInfo.setSt(st);
                        scoreInfo.setHead1(head1);
                        scoreInfo.setStatus1(status1);
                    }else if ("jcount".equals(strName)){
                        currentEventType=typeJCount;
                        jcount=new PbpCountData.Jcount();
                        // The list is created together with jcount, so rows in this section always
                        // have a list to append to.
                        jCountEntryList=new ArrayList<>();

                        jcount.setDesc(pullParser.getAttributeValue(null,"desc"));
                        jcount.setHead(pullParser.getAttributeValue(null,"head"));
                    }else if("pcount".equals(strName)){
                        currentEventType=typeList;
                        pcount=new PbpCountData.Pcount();
                        // eventPcounts is created at the pcount start tag. Each "rows" group that
                        // closes afterwards is appended to it.
                        eventPcounts=new ArrayList<>();
                        pcount.setHead(pullParser.getAttributeValue(null,"head"));
                        pcount.setDesc(pullParser.getAttributeValue(null,"desc"));
                    }else if("rows".equals(strName)){
                        currentEventType=typeList;
                        eventPcount=new PbpCountData.Pcount.EventPcount();
                        pdataList=new ArrayList<>();
                        eventPcount.setDesc(pullParser.getAttributeValue(null,"desc"));
                    }else if("row".equals(strName)){
                        // The section recorded by currentEventType decides what a "row" holds. A
                        // row seen while it is -1, outside any section, is ignored.
                        if(currentEventType==typeScore){
                            //现在是在解析比分
                            String gn=pullParser.getAttributeValue(null,"gn");
                            // A row with gn is read as the away team using the g-prefixed
                            // attributes. Otherwise a row with hn is read as the home team using
                            // the h-prefixed attributes. A row with neither is skipped, and a row
                            // with both is read only as away.
                            if(gn!=null){
                                //客队
                                PbpCountData.ScoreInfo.TeamData teamData=new PbpCountData.ScoreInfo.TeamData();
                                teamData.setTeamName(pullParser.getAttributeValue(null,"gn"));
                                teamData.setFirst(pullParser.getAttributeValue(null,"g1"));
                                teamData.setSecond(pullParser.getAttributeValue(null,"g2"));
                                teamData.setThird(pullParser.getAttributeValue(null,"g3"));
                                teamData.setFour(pullParser.getAttributeValue(null, "g4"));
                                teamData.setAssistant1(pullParser.getAttributeValue(null,"gjs1"));
                                teamData.setAssistant2(pullParser.getAttributeValue(null,"gjs2"));
                                teamData.setAssistant3(pullParser.getAttributeValue(null,"gjs3"));
                                teamData.setDown(pullParser.getAttributeValue(null,"gdown"));
                                teamData.setUp(pullParser.getAttributeValue(null,"gup"));
                                scoreInfo.setGTeam(teamData);
                            }else if((gn=pullParser.getAttributeValue(null,"hn"))!=null){
                                //主队
                                PbpCountData.ScoreInfo.TeamData teamData=new PbpCountData.ScoreInfo.TeamData();
                                teamData.setTeamName(gn);
                                teamData.setFirst(pullParser.getAttributeValue(null,"h1"));
                                teamData.setSecond(pullParser.getAttributeValue(null,"h2"));
                                teamData.setThird(pullParser.getAttributeValue(null,"h3"));
                                teamData.setFour(pullParser.getAttributeValue(null, "h4"));
                                teamData.setAssistant1(pullParser.getAttributeValue(null,"hjs1"));
                                teamData.setAssistant2(pullParser.getAttributeValue(null,"hjs2"));
                                teamData.setAssistant3(pullParser.getAttributeValue(null,"hjs3"));
                                teamData.setDown(pullParser.getAttributeValue(null,"hdown"));
                                teamData.setUp(pullParser.getAttributeValue(null,"hup"));
                                scoreInfo.setHTeam(teamData);
                            }
                        }else if(currentEventType==typeJCount){
                            //净胜分
                            PbpCountData.Jcount.CountEntry countEntry=new PbpCountData.Jcount.CountEntry();
                            countEntry.setItem1(pullParser.getAttributeValue(null,"c1"));
                            countEntry.setItem2(pullParser.getAttributeValue(null,"c2"));
                            countEntry.setItem3(pullParser.getAttributeValue(null,"c3"));
                            countEntry.setItem4(pullParser.getAttributeValue(null,"c4"));
                            countEntry.setItem5(pullParser.getAttributeValue(null,"c5"));
                            countEntry.setItem6(pullParser.getAttributeValue(null,"c6"));
                            countEntry.setItem7(pullParser.getAttributeValue(null,"c7"));
                            countEntry.setItem8(pullParser.getAttributeValue(null,"c8"));
                            countEntry.setItem9(pullParser.getAttributeValue(null,"c9"));
                            countEntry.setItem10(pullParser.getAttributeValue(null,"c10"));
                            jCountEntryList.add(countEntry);
                        }else if(currentEventType==typeList){
                            //得分详情
                            pX=pullParser.next();
                            if(pX==XmlPullParser.TEXT){
                                String value=pullParser.getText();
                                pdataList.add(value);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Every section end resets currentEventType to -1. The jcount, rows and pcount
                    // ends also attach their collected lists, so a list is stored on its object
                    // only once the closing tag is seen.
                    if ("score".equals(strName)) {
                        currentEventType=-1;
                    }else if ("jcount".equals(strName)) {
                        jcount.setCounts(jCountEntryList);
                        currentEventType=-1;
                    }else if("rows".equals(strName)){
                        eventPcount.setPdata(pdataList);
                        // Each closed rows group is appended in document order, so the order of
                        // pcounts follows the body.
                        eventPcounts.add(eventPcount);
                        currentEventType=-1;
                    }else if("pcount".equals(strName)){
                        pcount.setPcounts(eventPcounts);
                        currentEventType=-1;
                    }
                    break;
            }
            pX = pullParser.next();
        }
        // Sections never opened in the body leave these values null. Receivers of message 176 must
        // allow for that.
        pbpCountData.setJcount(jcount);
        pbpCountData.setPcount(pcount);
        pbpCountData.setScore(scoreInfo);
        getHandler().obtainMessage(176,pbpCountData).sendToTarget();
    }
}
