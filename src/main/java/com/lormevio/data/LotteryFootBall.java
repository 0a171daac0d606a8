/*
 * Flat Serializable bean for one football fixture row: team names and IDs, sale and finish state
 * codes, several odds and scale values, handicap and ranking figures, and free-text extras. Every
 * instance field is a String with no initializer, so each getter returns null until its setter
 * runs. Any value the field notes treat as a number has to be parsed by the caller. Accessors
 * store and return values unchanged with no checks. Two pairs do not follow their field's name:
 * get2x1scale and set2x1scale for scale2x1, and getTopNews and setHotNews for mTopNews.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * 足球赛程信息类
 *
 */
public class LotteryFootBall implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable when compatible
     * field changes are made. Changing this number makes Java deserialization reject old streams
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -681149927801300246L;

    /**
     * mid has no note and no default. Nothing in this class checks that it is non-empty or unique
     * among rows.
     */
    private String mid;

    private String itemid;//编号(截止时间)

    private String isale;//是否可以买(0不可以 1可以 2未开售) (小于0则为不可购)

    private String mt;//	比赛时间

    private String hn;//主队名称（简写小队名）

    private String gn;//客队名称（简写小队名）

    private String et;//预计完成时间(完成时间) (小于0则为不可购)

    private String mname;//	比赛名称（简写赛事名）

    private String cl;//比赛主客色

    /**
     * The coded state fields hold text, so checks must use equals, for example
     * "1".equals(getClose()). Written that way, the check also returns false instead of throwing
     * when close is still null.
     */
    private String close;//比赛是否已经结束（0进行中，1已结束，2退水，3腰斩）

    private String name;//赛程状态描述（0:进行中 1:已结束）

    /**
     * The below-zero test in these notes is numeric, but the value is held as text, so callers
     * must parse it first. If setSpf was never called the value is null, and
     * Double.parseDouble(null) throws NullPointerException.
     */
    private String spf;//胜平负赔率 (小于0则为不可购)

    private String rqspf;//让球赔率 (小于0则为不可购)

    private String hm;//盘面（未赛状态为空）

    private String gm;//客队盘面分

    private String htn;//主队全名

    private String gtn;//客队全名

    //胜平负赔率
    private String oh;//主胜赔率

    private String od;//平局赔率

    private String oa;//客胜赔率

    private String htid;//主队编号ID

    private String gtid;//客队编号ID

    private String pid;//积分榜id (默认unknown无积分 1积分，2分组积分 3排名)

    private String fet;//开赛时间(预计截止时分) (小于0则为不可购)

    private String cbf;//比分赔率 (小于0则为不可购)

    private String jqs;//总进球数赔率 (小于0则为不可购)

    private String bqc;//半场/全场赔率 (小于0则为不可购)

    private String sp2x1;//小于0则为不可购
    private String spfscale;
    private String rqspfscale;
    /**
     * scale2x1 is reached only through get2x1scale and set2x1scale, which put the digits first. A
     * search for getScale2x1 or setScale2x1 will find nothing.
     */
    private String scale2x1;
    private String history;
    private String hot;
    private String mTopNews;

    private String sid;// 返回sid 表示球队情况（0：无 1：有 2：主队 3：广队）

    /**
     * These four values are stored apart from hjk and gjk. Setting one of the six never changes
     * another.
     */
    private String hjk0;
    private String hjk3;
    private String gjk0;
    private String gjk3;

    //主队(赢盘)指数
    private String hjk;
    //广队(输盘)指数
    private String gjk;

    private String jf3;//分析量化分值3
    private String jf0;//分析量化分值0
    private String jf1;//分析量化分值1


    //保胜特权说明
    private String reminder;

    //主队排名
    private String hrank;

    //客队排名
    private String grank;

    //是否可以参与智能过关
    private String zid;

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getGjk0() {
        return gjk0;
    }

    public void setGjk0(String gjk0) {
        this.gjk0 = gjk0;
    }

    public String getGjk3() {
        return gjk3;
    }

    public void setGjk3(String gjk3) {
        this.gjk3 = gjk3;
    }

    public String getHjk0() {
        return hjk0;
    }

    public void setHjk0(String hjk0) {
        this.hjk0 = hjk0;
    }

    public String getHjk3() {
        return hjk3;
    }

    public void setHjk3(String hjk3) {
        this.hjk3 = hjk3;
    }

    public String getJf1() {
        return jf1;
    }

    public void setJf1(String jf1) {
        this.jf1 = jf1;
    }

    public String getZid() {
        return zid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getHjk() {
        return hjk;
    }

    public void setHjk(String hjk) {
        this.hjk = hjk;
    }

    public String getGjk() {
        return gjk;
    }

    public void setGjk(String gjk) {
        this.gjk = gjk;
    }

    public String getJf3() {
        return jf3;
    }

    public void setJf3(String jf3) {
        this.jf3 = jf3;
    }

    public String getJf0() {
        return jf0;
    }

    public void setJf0(String jf0) {
        this.jf0 = jf0;
    }

    public String getHrank() {
        return hrank;
    }

    public void setHrank(String hrank) {
        this.hrank = hrank;
    }

    public String getGrank() {
        return grank;
    }

    public void setGrank(String grank) {
        this.grank = grank;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * rid is declared after its accessors. Java allows a field to be used anywhere in its class
     * body, so the position has no effect on behavior.
     */
    private String rid;//返回rid 表示意外情况（0：无 1：有）

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFet() {
        return fet;
    }

    public void setFet(String fet) {
        this.fet = fet;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getCl() {
        return cl;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpf() {
        return spf;
    }

    public void setSpf(String spf) {
        this.spf = spf;
    }

    public String getRqspf() {
        return rqspf;
    }

    public void setRqspf(String rqspf) {
        this.rqspf = rqspf;
    }

    public String getHm() {
        return hm;
    }

    public void setHm(String hm) {
        this.hm = hm;
    }

    public String getGm() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public String getHtn() {
        return htn;
    }

    public void setHtn(String htn) {
        this.htn = htn;
    }

    public String getGtn() {
        return gtn;
    }

    public void setGtn(String gtn) {
        this.gtn = gtn;
    }

    public String getOh() {
        return oh;
    }

    public void setOh(String oh) {
        this.oh = oh;
    }

    public String getOd() {
        return od;
    }

    public void setOd(String od) {
        this.od = od;
    }

    public String getOa() {
        return oa;
    }

    public void setOa(String oa) {
        this.oa = oa;
    }

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getGtid() {
        return gtid;
    }

    public void setGtid(String gtid) {
        this.gtid = gtid;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public String getIsale() {
        return isale;
    }

    public void setIsale(String isale) {
        this.isale = isale;
    }

    public String getCbf() {
        return cbf;
    }

    public void setCbf(String cbf) {
        this.cbf = cbf;
    }

    public String getJqs() {
        return jqs;
    }

    public void setJqs(String jqs) {
        this.jqs = jqs;
    }

    public String getBqc() {
        return bqc;
    }

    public void setBqc(String bqc) {
        this.bqc = bqc;
    }

    public String getSp2x1() {
        return sp2x1;
    }

    public void setSp2x1(String sp2x1) {
        this.sp2x1 = sp2x1;
    }

    public String getSpfscale() {
        return spfscale;
    }

    public void setSpfscale(String spfscale) {
        this.spfscale = spfscale;
    }

    public String getRqspfscale() {
        return rqspfscale;
    }

    public void setRqspfscale(String rqspfscale) {
        this.rqspfscale = rqspfscale;
    }

    public String get2x1scale() {
        return scale2x1;
    }

    public void set2x1scale(String scale2x1) {
        this.scale2x1 = scale2x1;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getTopNews() {
        return mTopNews;
    }

    /**
     * The parameter is named hot, but the value goes into mTopNews, the field getTopNews returns.
     * The hot field, read by getHot and set by setHot, is not touched.
     */
    public void setHotNews(String hot) {
        this.mTopNews = hot;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    /**
     * Builds a debug string of name='value' pairs, field by field. A null field prints as 'null',
     * so an object with only mid set to "1001" begins LotteryFootBall{mid='1001', itemid='null',
     * isale='null'. Nothing is parsed or checked here.
     */
    @Override
    public String toString() {
        return "LotteryFootBall{" +
                "mid='" + mid + '\'' +
                ", itemid='" + itemid + '\'' +
                ", isale='" + isale + '\'' +
                ", mt='" + mt + '\'' +
                ", hn='" + hn + '\'' +
                ", gn='" + gn + '\'' +
                ", et='" + et + '\'' +
                ", mname='" + mname + '\'' +
                ", cl='" + cl + '\'' +
                ", close='" + close + '\'' +
                ", name='" + name + '\'' +
                ", spf='" + spf + '\'' +
                ", rqspf='" + rqspf + '\'' +
                ", hm='" + hm + '\'' +
                ", gm='" + gm + '\'' +
                ", htn='" + htn + '\'' +
                ", gtn='" + gtn + '\'' +
                ", oh='" + oh + '\'' +
                ", od='" + od + '\'' +
                ", oa='" + oa + '\'' +
                ", htid='" + htid + '\'' +
                ", gtid='" + gtid + '\'' +
                ", pid='" + pid + '\'' +
                ", fet='" + fet + '\'' +
                ", cbf='" + cbf + '\'' +
                ", jqs='" + jqs + '\'' +
                ", bqc='" + bqc + '\'' +
                ", sp2x1='" + sp2x1 + '\'' +
                ", spfscale='" + spfscale + '\'' +
                ", rqspfscale='" + rqspfscale + '\'' +
                ", scale2x1='" + scale2x1 + '\'' +
                ", history='" + history + '\'' +
                ", hot='" + hot + '\'' +
                ", mTopNews='" + mTopNews + '\'' +
                ", sid='" + sid + '\'' +
                ", hjk0='" + hjk0 + '\'' +
                ", hjk3='" + hjk3 + '\'' +
                ", gjk0='" + gjk0 + '\'' +
                ", gjk3='" + gjk3 + '\'' +
                ", hjk='" + hjk + '\'' +
                ", gjk='" + gjk + '\'' +
                ", jf3='" + jf3 + '\'' +
                ", jf0='" + jf0 + '\'' +
                ", jf1='" + jf1 + '\'' +
                ", reminder='" + reminder + '\'' +
                ", hrank='" + hrank + '\'' +
                ", grank='" + grank + '\'' +
                ", zid='" + zid + '\'' +
                '}';
    }
}
