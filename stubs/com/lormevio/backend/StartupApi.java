package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.util.List;

/**
 * Start-up and configuration paths of the backend stand-in: start-up switches, version checks,
 * the home page and lottery list, issue/multiple limits, the finder, activities, announcements and
 * the device/error reports (recorded in the log only).
 */
class StartupApi {

    static void register(Backend b) {
        // AppIntroRequest: start-up switches; version state "0": this version has passed review
        // (isReviewControl), so the features held back during a review show (e.g. picking from a trend chart).
        b.on("/user/startup.go", c -> c.xml(Xml.resp("0", "")
                .el("godItemControl", "switch", "1").el("readMode", "switch", "0")
                .el("adBanActivity", "switch", "0").el("whiteGrade", "value", "0")
                .el("hotline", "desc", "客服热线", "phoneNo", "400-000-0000", "url", "")
                .el("banWord", "value", "")
                .el("rechargeMessage", "topMessage", "充值最低10元", "maxMoney", "50000", "maxMessage", "单笔充值不能超过50000元")
                .el("version", "code", c.p("appversion"), "state", "0")));
        Backend.Route report = c -> {
            System.out.println("report " + c.path + " " + c.params.keySet());
            c.ok();
        };
        for (String path : new String[] { "/user/saveActiveData.go", "/user/uploadLoginInfo.go",
                "/user/calculate_net_error.go", "/user/calculate_breakdown_error.go" })
            b.on(path, report);
        // The version the stand-in offers is the client's own, so no upgrade is pushed.
        Backend.Route version = c -> c.xml(Xml.resp("0", "").el("app", "isup", "0", "type", "0",
                "content", "已是最新版本", "url", "", "aversion", c.p("aversion", c.p("appversion", "0"))));
        b.on("/trade/ckversionAD.go", version);
        b.on("/trade/ckversion.go", version);
        b.on("/trade/start.go", StartupApi::start);
        b.on("/user/lottery_homepage.go", StartupApi::homepage);
        b.on("/data/app/index_desc.xml", c -> c.xml(pools(c, Xml.root("rows", "wc", c.store.orders.size()))));
        b.on("/data/app/desc.xml", c -> c.xml(pools(c, Xml.root("rows"))));
        b.on("/trade/get_qs_bs_diffent.go", StartupApi::limits);
        b.on("/user/new_discover.go", StartupApi::discover);
        b.on("/user/discover.go", c -> {
            Xml x = Xml.resp("0", "");
            Store.Draw d = c.store.lotteries.get("01").last();
            x.el("row", "id", "1", "desc", "开奖公告:" + (d == null ? "" : d.pid + "期"));
            c.xml(x);
        });
        // ServerTimeRunnable and the network check read only the Date header.
        b.on("/qtjsbf/null.xml", c -> c.xml(Xml.root("null")));
        b.on("/user/afterPay.go", c -> {
            Store.User u = c.login();
            Xml x = Xml.resp("0", "").el("bindinfo", "mobbind", u.mobile.isEmpty() ? "0" : "1",
                    "idcardbind", u.idcard.isEmpty() ? "0" : "1", "bankcardbind", u.bankcard.isEmpty() ? "0" : "1");
            // The activities still running.
            for (String[] a : c.store.extras("activity"))
                if (c.store.at(a[4]) >= System.currentTimeMillis())
                    x.el("activity", "title", a[2], "link", link(c, a[3]), "src", image(c, a[1]));
            c.xml(x);
        });
        b.on("/trade/activitylist.go", c -> {
            Xml x = Xml.resp("0", "");
            // GetHuodongListThread: expire "1" marks an activity that has ended.
            for (String[] a : c.store.extras("activity"))
                x.el("row", "id", a[1], "theme", a[2], "link", link(c, a[3]), "src", image(c, a[1]),
                        "expire", c.store.at(a[4]) < System.currentTimeMillis() ? "1" : "0",
                        "time", "截止" + Backend.time(c.store.at(a[4])).substring(0, 10));
            c.xml(x);
        });
        // The activities' own pages.
        b.under("/huodong/", c -> {
            for (String[] a : c.store.extras("activity"))
                if (c.path.equals(a[3])) {
                    c.send(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                            + Xml.escape(a[2]) + "</title></head><body><h3>" + Xml.escape(a[2]) + "</h3></body></html>");
                    return;
                }
            c.send(404, "text/plain", "no such activity");
        });
        // AnnouncementRunnable reads ndate as epoch seconds.
        b.on("/news/appgonggao/appgonggaolist.xml", c -> {
            Xml x = Xml.root("rows");
            for (String[] n : c.store.extras("news"))
                x.el("row", "ntitle", n[3], "ndate", c.store.at(n[4]) / 1000, "arcurl", article(c, n));
            c.xml(x);
        });
        b.under("/news/article/", c -> {
            for (String[] n : c.store.extras("news"))
                if (c.rest.equals(n[1] + ".html")) {
                    c.send(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                            + Xml.escape(n[3]) + "</title></head><body><h3>" + Xml.escape(n[3]) + "</h3><p>"
                            + Xml.escape(n[5]) + "</p></body></html>");
                    return;
                }
            c.send(404, "text/plain", "no such article");
        });
        // A picture a user uploaded, as sent; else placeholder art the seeded banners and activities
        // point at: one solid colour per name.
        b.under("/images/", c -> {
            byte[] img = c.store.images.get(c.rest);
            if (img == null) {
                c.bytes("image/png", Backend.png(c.rest.hashCode(), null));
            } else {
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(img));
                c.bytes(type == null ? "application/octet-stream" : type, img);
            }
        });
    }

    /** The host the app reached this server at. */
    static String base(Call c) {
        return "http://" + c.ex.getRequestHeaders().getFirst("Host");
    }

    /** A link Utility.openLink opens in the app: the lottery's screen, or a Common page by number. */
    static String page(String type, String id) {
        return "http://m.app.example/app?pagetype=" + type + "&pageid=" + id + "&pagetab=0&pageextend=";
    }

    /** A seeded link: a path on this server, made absolute. */
    static String link(Call c, String path) {
        return path.startsWith("/") ? base(c) + path : path;
    }

    static String image(Call c, String name) {
        return base(c) + "/images/" + name + ".png";
    }

    static String article(Call c, String[] news) {
        return base(c) + "/news/article/" + news[1] + ".html";
    }

    /**
     * AppStartInfoRequest: sale state per lottery, the daily 精选 matches, banners, notices,
     * lottery order and SSQ history.
     */
    private static void start(Call c) throws Exception {
        Xml x = Xml.resp("0", "");
        for (Store.Lottery l : c.store.lotteries.values())
            x.el("row", "gid", l.gid, "isale", "1");
        // The daily 精选: the next two football matches on sale (a match row starts with name).
        x.el("jingxuan", "title", "今日精选");
        int picked = 0;
        for (Store.Match m : c.store.matches("70"))
            if (m.onSale() && picked++ < 2)
                x.el("row", "name", LotteryApi.week(m.start) + String.format("%03d", picked), "itemid", m.id, "hn", m.home,
                        "gn", m.guest, "mname", m.league, "cl", m.a("cl"), "close", m.a("close"), "spf", m.a("spf"),
                        "htid", m.a("htid"), "gtid", m.a("gtid"), "et", Backend.time(m.start - 10 * Store.MINUTE),
                        "mt", Backend.time(m.start));
        x.el("banner", "ver", c.store.extras("banner").size() + 189);
        for (String[] b : c.store.extras("banner"))
            x.el("ban", "title", b[1], "src", image(c, b[2]), "link", b[3], "evid", b[2]);
        for (String[] n : c.store.extras("news"))
            x.el("gg", "ntitle", n[3], "ndate", Backend.time(c.store.at(n[4])).substring(0, 10));
        x.el("lots", "ver", c.p("oflag", "497"));
        int index = 1;
        for (Store.Lottery l : c.store.lotteries.values())
            x.el("lot", "index", index++, "gid", l.gid, "desc", l.name, "ishow", "1", "idisplay", "1",
                    "jiajiang", "0", "level", "0");
        Store.Lottery ssq = c.store.lotteries.get("01");
        for (Store.Draw d : ssq.draws)
            if (d.pid.compareTo(c.p("pid")) > 0)
                x.el("his", "pid", d.pid, "code", d.code);
        c.xml(x);
    }

    /** HomePageParser: banners, notices and the lotteries with their pools and last test numbers. */
    private static void homepage(Call c) throws Exception {
        Xml x = Xml.resp("0", "").open("bannerlist");
        for (String[] b : c.store.extras("banner"))
            x.el("banner", "title", b[1], "newadsrc", image(c, b[2]), "newadlink", b[3], "evid", b[2]);
        x.close().open("noticelist");
        for (String[] n : c.store.extras("news"))
            x.el("notice", "desc", n[3], "evid", n[1], "adlink", article(c, n));
        x.close();
        List<Store.Lottery> all = new java.util.ArrayList<Store.Lottery>(c.store.lotteries.values());
        x.open("recommend", "showNum", 4);
        for (int i = 0; i < all.size(); i++) {
            if (i == 4)
                x.close().open("normal", "showNum", all.size() - 4);
            Store.Lottery l = all.get(i);
            Store.Draw d = l.last();
            x.el("lottery", "gid", l.gid, "lotteryName", l.name, "newimgUrl", image(c, "lot" + l.gid),
                    "newadlink", page("Lottery", l.gid),
                    "desc", "第" + l.currentPid() + "期", "pools", l.pool, "trycode", d == null ? "" : d.trycode,
                    "day", Backend.time(l.closeOf(l.currentPid())), "showSale", "1", "addAward", "0", "style", "1",
                    "evid", l.gid);
        }
        c.xml(x);
    }

    /** HomeInfoRequest / PoolCountRequest: pool, last test number and sales per lottery. */
    private static Xml pools(Call c, Xml x) {
        for (Store.Lottery l : c.store.lotteries.values()) {
            Store.Draw d = l.last();
            int count = 0;
            for (Store.Order o : c.store.orders)
                if (o.gid.equals(l.gid))
                    count++;
            x.el("row", "gid", l.gid, "pools", l.pool, "cycount", count, "jj", "0",
                    "trycode", d == null ? "" : d.trycode, "wins", "0",
                    "day", Backend.time(l.closeOf(l.currentPid())));
        }
        return x;
    }

    /** QiShuBeiShuRequest: issue (QS) and multiple (BS) limits, one item per play type. */
    private static void limits(Call c) throws Exception {
        String[] games = { "nomal", "SSQ", "DLT", "FC3D", "PL3", "PL5", "QXC", "QLC", "_11X5", "_11YDJ", "H11X5",
                "HB11X5", "GD11X5", "SSC", "K3", "XK3", "FCK3", "JSK3", "KLPK3", "JCZQ", "JCZQDG", "JCLQ", "JCLQDG",
                "ZQDC", "RX9", "SFC", "SFGG" };
        Xml x = Xml.resp("0", "");
        x.open("BS");
        for (String g : games)
            x.open(g, "ver", c.p("bsver", "1")).el("item", "type", "0", "min", "1", "max", "99", "default", "1").close();
        x.close().open("QS");
        for (String g : games)
            x.open(g, "ver", c.p("qsver", "1")).el("item", "type", "0", "min", "1", "max", "50", "default", "1").close();
        c.xml(x.close());
    }

    /**
     * FinderDataRequest: groups of entries by row id (FragmentFinder's types): 1 the latest
     * double-colour draw (a tap opens the draw hall), 4 the message centre, 5 a web page (none
     * given: customer service); the others open their Common page (LotteryLookup's news types)
     * or the article.
     */
    private static void discover(Call c) throws Exception {
        Xml x = Xml.resp("0", "").open("rows", "group", "开奖");
        Store.Draw d = c.store.lotteries.get("01").last();
        if (d != null)
            x.el("row", "id", "1", "title", "双色球", "subtitle", "第" + d.pid + "期 " + d.time.substring(0, 10),
                    "content", d.code, "newlink", page("Common", "50"), "newlogoUrl", image(c, "lot01"), "evid", "finder_kj",
                    "flag", "0", "time", Backend.now());
        x.close().open("rows", "group", "服务");
        String[][] entries = { { "4", "消息中心", "10" }, { "2", "活动中心", "17" }, { "2", "预测与技巧", "11" },
                { "2", "高手推荐", "14" }, { "5", "在线客服", null } };
        for (String[] e : entries)
            x.el("row", "id", e[0], "title", e[1], "subtitle", "", "newlink", e[2] == null ? "" : page("Common", e[2]),
                    "newlogoUrl", image(c, "finder" + e[2]), "evid", "finder_" + e[2], "flag", "0", "time", Backend.now());
        x.close().open("rows", "group", "资讯");
        for (String[] n : c.store.extras("news"))
            x.el("row", "id", "2", "title", n[3], "subtitle", n[5], "content", n[5], "newlink", article(c, n),
                    "newlogoUrl", image(c, "news" + n[1]), "evid", n[1], "flag", "0", "time", Backend.now());
        c.xml(x.close());
    }
}
