package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Match-centre paths of the backend stand-in: score lists, live state and follows computed from
 * the seeded matches (state from the kick-off time, scores from the seed once played), the match
 * header, odds and past meetings, and the match comments (kept in memory). Analysis the seed holds
 * nothing for (player and technical statistics, odds history, live streams) is answered with what
 * there is: the match head and empty lists. The match chat's room is answered; its IM service, whose
 * calls the app leaves empty, is not rebuilt.
 */
class MatchApi {
    /** A match comment: id, match, author, text, picks, time, praisers, replies (author, text, time). */
    static class Comment {
        int id;
        String rid, uid, text, spf = "", rqspf = "";
        long time;
        final Set<String> praise = new LinkedHashSet<String>(), reports = new LinkedHashSet<String>();
        final List<Comment> replies = new ArrayList<Comment>();
    }

    static final List<Comment> comments = new ArrayList<Comment>();
    /** The analysis folders the app reads (under /qtjsbf/{jc,bd}/, /zlk/jsbf/{jc,bd}/, /lqzlk/data/mobile/). */
    static final List<String> ANALYSIS = java.util.Arrays.asList("zjdata", "teamtech", "newroundplayerdata",
            "roundPlayerdata", "onerounddata", "oneroundeventdata", "oneroundjstjdata", "oddsdetail", "oudata", "yadata", "dxdata",
            "kldata", "sp", "pbp",
            "livematch", "ou", "ya", "dx", "detail", "zj", "score");
    private static int nextId = 1;

    static void register(Backend b) {
        // GetScoreDataRunnable: football (basket=2) or basketball (basket=1) by day; ftype 1 finished.
        b.on("/zlk/footMatch.go", c -> c.xml(scoreList(c, "2".equals(c.p("basket", "2")) ? football(c) : basketball(c))));
        b.on("/zlk/basketMatch.go", c -> c.xml(scoreList(c, basketball(c))));
        b.on("/lqzlk/data/mobile/score/finish.xml", c -> c.xml(scoreList(c, finished(c.store.matches("71"), true))));
        // Follows: ftype 1 follows the match id (code 2), else unfollows it (code 3), as
        // ResultCodeRequest and ScoreListRequest read them; code 1 when no user is logged in.
        Backend.Route follow = c -> {
            Store.User u = c.user();
            String id = c.p("id", c.p("rid"));
            if (u == null) {
                c.code("1", "请先登录");
            } else if (!c.store.matches.containsKey(id)) {
                c.code("-1", "比赛不存在");
            } else if ("1".equals(c.p("ftype"))) {
                u.follows.add(id);
                c.code("2", "关注成功");
            } else {
                u.follows.remove(id);
                c.code("3", "取消关注成功");
            }
        };
        b.on("/zlk/matchFollow.go", follow);
        b.on("/zlk/queryMatchFollow.go", c -> {
            Store.User u = c.login();
            List<Store.Match> foot = new ArrayList<Store.Match>(), basket = new ArrayList<Store.Match>();
            for (String id : u.follows) {
                Store.Match m = c.store.matches.get(id);
                (m.kinds.contains("71") ? basket : foot).add(m);
            }
            if (foot.isEmpty() && basket.isEmpty()) {
                c.code("1", "暂无关注");
                return;
            }
            Xml x = Xml.resp("0", "").open("rows", "title", "足球", "newpoint", "");
            for (Store.Match m : foot)
                x.el("row", score(c, m));
            x.close().open("rows", "title", "篮球", "newpoint", "");
            for (Store.Match m : basket)
                x.el("row", score(c, m));
            c.xml(x.close());
        });
        // The followed matches of one kind: gameid 1 basketball, else football of gtype (70, 85).
        b.on("/zlk/queryNewMatchFollow.go", c -> {
            Store.User u = c.login();
            List<Store.Match> list = new ArrayList<Store.Match>();
            for (String id : u.follows)
                if (c.store.matches.get(id).kinds.contains("1".equals(c.p("gameid")) ? "71" : c.p("gtype", "70")))
                    list.add(c.store.matches.get(id));
            c.xml(grouped(c, list));
        });
        // ScoreFocusRequest: the matches whose ids are listed.
        b.on("/trade/roundInfo.go", c -> {
            Xml x = Xml.resp("0", "").el("logo", "newurl", "");
            for (String id : c.p("ids").split(","))
                if (c.store.matches.containsKey(id.trim()))
                    x.el("row", score(c, c.store.matches.get(id.trim())));
            c.xml(x);
        });
        // Live state of the matches on today: changeRound (football) and change.xml (basketball).
        b.on("/trade/changeRound.go", c -> c.xml(changes(c, Xml.resp("0", ""), "row", c.store.matches("70"))));
        b.on("/lqjsbf/change/change.xml", c -> c.xml(changes(c, Xml.resp("0", "").open("Rows"), "row", c.store.matches("71")).close()));
        // MatchListRunnable: the open-round files (jc 70, bd 85, basketball), unfinished or finished.
        for (String kind : new String[] { "jc", "bd" })
            for (String state : new String[] { "unfinish", "finish" }) {
                String gid = kind.equals("jc") ? "70" : "85";
                boolean done = state.equals("finish");
                b.on("/qtjsbf/" + kind + "/openrounddata/" + state + ".xml",
                        c -> c.xml(grouped(c, finished(c.store.matches(gid), done))));
            }
        b.on("/lqzlk/data/mobile/score/newdata/unfinish.xml", c -> c.xml(grouped(c, finished(c.store.matches("71"), false))));
        b.on("/lqzlk/data/mobile/score/newdata/finish.xml", c -> c.xml(grouped(c, finished(c.store.matches("71"), true))));
        b.on("/qtjsbf/jc/openrounddata/jcodds.xml", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Match m : c.store.matches("70"))
                x.el("row", "rid", m.id, "tvlive", "", "spf", m.a("spf"));
            c.xml(x);
        });
        b.on("/zlk/footballTitleData.go", c -> {
            Store.Match m = c.store.matches.get(c.p("rid", c.p("roundItemId")));
            c.xml(m == null ? Xml.resp("-1", "比赛不存在") : Xml.resp("0", "").el("row", score(c, m)));
        });
        // MatchListParser reads the basketball title's follow as "true"/"false".
        b.on("/zlk/basketScore.go", c -> {
            Store.Match m = c.store.matches.get(c.p("id"));
            Store.User u = c.user();
            c.xml(m == null ? Xml.resp("-1", "比赛不存在") : Xml.resp("0", "").el("row", concat(new Object[] { "follow",
                    String.valueOf(u != null && u.follows.contains(m.id)) }, score(c, m))));
        });
        // OddsDetailRequest: the match's sporting-lottery odds; no odds history is seeded.
        b.on("/newzqzlk/odds.do", c -> {
            Store.Match m = c.store.matches.get(c.p("matchid"));
            c.xml(m == null ? Xml.resp("-1", "比赛不存在") : Xml.resp("0", "").el("row", "homeTeamName", m.home,
                    "guestTeamName", m.guest, "score", m.score, "halfscore", m.half, "jcsg", result(m), "jcodds", m.a("spf"),
                    "ocOldOdds", m.a("spf"), "ocNewOdds", m.a("spf"), "avgOld", m.a("spf"), "avgNew", m.a("spf"),
                    "profit", "", "volume", ""));
        });
        // Live streams: the sources a match's "live" attribute names (name,name...), each a page here.
        b.on("/newzqzlk/footlive.do", MatchApi::lives);
        b.on("/lqzlk/mobile.do", MatchApi::lives);
        b.under("/live/", c -> c.send(200, "text/html; charset=utf-8", "<html><body><video src=\"" + c.rest
                + ".mp4\" controls></video></body></html>"));
        b.on("/trade/increaseviewercount.go", c -> c.code("0", ""));
        // Match analysis files: /qtjsbf/{jc,bd}/{kind}/{id}.xml and the basketball /lqzlk/data/mobile/** ones.
        b.under("/qtjsbf/", MatchApi::analysis);
        b.under("/zlk/jsbf/", MatchApi::analysis);
        b.under("/lqzlk/data/mobile/", MatchApi::analysis);
        // TribeLoginRequest: the chat room of the match sid names (tribe id the match id) once it has
        // kicked off, with the logged-in user's IM account; before kick-off the not-started answer
        // (any code but 0). The word filter passes what has no banned word.
        b.on("/trade/tribeinfo.go", c -> {
            Store.Match m = c.store.matches.get(c.p("sid"));
            Store.User u = c.user();
            if (m == null || m.start > System.currentTimeMillis()) {
                c.code("1", m == null ? "比赛不存在" : "比赛未开始");
                return;
            }
            Xml x = Xml.resp("0", "").el("tribe", "tribeid", m.id, "tribename", m.home + "VS" + m.guest);
            c.xml(u == null ? x : x.el("imuser", "uid", u.uid, "pwd", AccountApi.md5(u.uid + u.token)));
        });
        b.on("/trade/chatfilter.go", c -> c.code("0", ""));
        registerComments(b);
    }

    /** LiveListRequest (rid) and ZhiboSourceRequest (id): the match's live sources. */
    private static void lives(Call c) throws Exception {
        Store.Match m = c.store.matches.get(c.p("rid", c.p("id")));
        Xml x = Xml.resp("0", "");
        String[] names = m == null || m.a("live").isEmpty() ? new String[0] : m.a("live").split(",");
        for (int i = 0; i < names.length; i++) {
            String url = StartupApi.base(c) + "/live/" + m.id + "-" + i;
            x.el("row", "liveFrom", names[i], "liveUrl", url, "name", names[i], "url", url);
        }
        c.xml(x);
    }

    /** Football status: 17 not started, 1 first half, 2 half time, 3 second half, 4 finished. */
    static int footballState(Store.Match m) {
        if (m.finished())
            return 4;
        long min = (System.currentTimeMillis() - m.start) / Store.MINUTE;
        return min < 0 ? 17 : min < 45 ? 1 : min < 60 ? 2 : 3;
    }

    /** Basketball status: 0 not started, 13..16 the quarters, 100 finished. */
    static int basketballState(Store.Match m) {
        if (m.finished())
            return 100;
        long min = (System.currentTimeMillis() - m.start) / Store.MINUTE;
        return min < 0 ? 0 : (int) Math.min(16, 13 + min / 30);
    }

    static String result(Store.Match m) {
        return !m.finished() ? "" : m.homeGoals() > m.guestGoals() ? "3" : m.homeGoals() == m.guestGoals() ? "1" : "0";
    }

    private static final String[] SCORES = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1",
            "5:2", "胜其他", "0:0", "1:1", "2:2", "3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4",
            "0:5", "1:5", "2:5", "负其他" };

    /**
     * A played football match's five results (win/draw/lose, with the handicap, score, goals,
     * half/full time) and the odds each paid, comma-separated, as the finished list shows them.
     */
    static String[] footballResults(Store.Match m) {
        int h = m.homeGoals(), g = m.guestGoals(), rq = (int) Double.parseDouble(m.a("close").isEmpty() ? "0" : m.a("close"));
        String[] half = m.half.isEmpty() ? new String[] { "0", "0" } : m.half.split(":");
        int full = Integer.signum(h - g), handicap = Integer.signum(h + rq - g);
        int first = Integer.signum(Integer.parseInt(half[0]) - Integer.parseInt(half[1]));
        String score = SCORES[java.util.Arrays.asList(SCORES).indexOf(h + ":" + g) >= 0 ? java.util.Arrays.asList(SCORES).indexOf(h + ":" + g)
                : full > 0 ? 12 : full == 0 ? 17 : 30];
        String[] names = { "负", "平", "胜" };
        String[] results = { names[full + 1], names[handicap + 1], score, String.valueOf(h + g), names[first + 1] + names[full + 1] };
        String[] odds = { pick(m.a("spf"), 1 - full), pick(m.a("rqspf"), 1 - handicap),
                pick(m.a("cbf"), java.util.Arrays.asList(SCORES).indexOf(score)), pick(m.a("jqs"), Math.min(h + g, 7)),
                pick(m.a("bqc"), (1 - first) * 3 + 1 - full) };
        return new String[] { String.join(",", results), String.join(",", odds) };
    }

    private static String pick(String list, int index) {
        String[] values = list.split(",");
        return index < values.length ? values[index] : "";
    }

    /** A match as the score lists read it: football and basketball names both. */
    static Object[] score(Call c, Store.Match m) {
        Store.User u = c.user();
        boolean basket = m.kinds.contains("71");
        int state = basket ? basketballState(m) : footballState(m);
        String follow = u != null && u.follows.contains(m.id) ? "1" : "0";
        String hs = m.finished() ? String.valueOf(m.homeGoals()) : state == 17 || state == 0 ? "" : "0";
        String gs = m.finished() ? String.valueOf(m.guestGoals()) : state == 17 || state == 0 ? "" : "0";
        String number = LotteryApi.week(m.start) + m.id.substring(m.id.length() - 3);
        Store.Lottery l = c.store.lotteries.get(basket ? "71" : "85");
        return new Object[] { "rid", m.id, "sid", m.id, "itemId", m.id, "mid", m.id, "zid", m.id, "roundItemId", m.id,
                "lid", m.league, "ln", m.league, "leaguename", m.league, "roundnum", "", "color", m.a("cl"), "desc", m.league,
                "hn", m.home, "gn", m.guest, "hfn", m.home, "gfn", m.guest, "hid", m.a("htid"), "gid", m.a("gtid"),
                "homeRank", m.a("hm"), "guestRank", m.a("gm"), "time", Backend.time(m.start), "mtime", Backend.time(m.start),
                "htime", Backend.time(m.start + 60 * Store.MINUTE), "hsc", hs, "asc", gs, "gsc", gs, "hg", hs, "ag", gs,
                "halfsc", m.half, "score", m.score, "type", state, "status", state, "st", state, "jn", number, "jcn", number,
                "mn", number, "sort", m.id.substring(m.id.length() - 3), "qc", l == null ? "" : l.currentPid(),
                "expect", l == null ? "" : l.currentPid(), "tvlive", "", "zb", "0", "viewer", "0", "visits", "0", "tab", "0",
                "live", m.a("live").isEmpty() ? "0" : m.a("live").split(",").length, "follow", follow, "odds", basket || !m.finished() ? m.a("spf") : footballResults(m)[1],
                "isfriendly", "0", "isfiveleague", "1", "iaudit", basket || !m.finished() ? "0" : "1",
                "rq", m.a("close"), "rf", m.a("close"), "dx", m.a("zclose"),
                "cg", basket || !m.finished() ? result(m) : footballResults(m)[0], "sg", result(m),
                "down", "0", "logourl", "", "serverTime", Backend.now(), "hlogo", "", "glogo", "" };
    }

    static List<Store.Match> football(Call c) {
        List<Store.Match> list = new ArrayList<Store.Match>();
        for (Store.Match m : c.store.matches.values())
            if (!m.kinds.contains("71") && (c.p("gameid").isEmpty() || !c.store.lotteries.containsKey(c.p("gameid"))
                    || m.kinds.contains(c.p("gameid"))))
                list.add(m);
        return finishedBy(c, list);
    }

    static List<Store.Match> basketball(Call c) {
        return finishedBy(c, c.store.matches("71"));
    }

    /** ftype 1: the finished matches; 0: the others; absent: all. */
    static List<Store.Match> finishedBy(Call c, List<Store.Match> list) {
        return c.p("ftype").isEmpty() ? list : finished(list, "1".equals(c.p("ftype")));
    }

    static List<Store.Match> finished(List<Store.Match> list, boolean done) {
        List<Store.Match> out = new ArrayList<Store.Match>();
        for (Store.Match m : list)
            if (m.finished() == done)
                out.add(m);
        return out;
    }

    /** GetScoreDataRunnable: statge{time}, then one rows{desc} per day. */
    static Xml scoreList(Call c, List<Store.Match> list) {
        Xml x = Xml.resp("0", "").attrs("newpoint", "").el("statge", "time", Backend.now().substring(0, 10), "newlogourl", "");
        return byDay(c, x, list);
    }

    /** MatchListRunnable: Resp{md5} statge{logourl} and the rows per day. */
    static Xml grouped(Call c, List<Store.Match> list) {
        Xml x = Xml.resp("0", "").attrs("md5", Integer.toHexString(list.hashCode() + list.size()))
                .el("statge", "logourl", "");
        return byDay(c, x, list);
    }

    private static Xml byDay(Call c, Xml x, List<Store.Match> list) {
        String day = null;
        for (Store.Match m : list) {
            String d = Backend.format("yyyy-MM-dd", "GMT+8", m.start);
            if (!d.equals(day)) {
                if (day != null)
                    x.close();
                x.open("rows", "desc", d + " " + LotteryApi.week(m.start), "name", d, "title", d);
                day = d;
            }
            x.el("row", score(c, m));
        }
        if (day != null)
            x.close();
        return x;
    }

    /** The live state rows of the matches under way or played today. */
    private static Xml changes(Call c, Xml x, String element, List<Store.Match> list) {
        long now = System.currentTimeMillis();
        for (Store.Match m : list)
            if (m.start <= now && now - m.start < 36 * 60 * Store.MINUTE || m.finished() && now - m.start < 48 * 60 * Store.MINUTE) {
                Object[] s = score(c, m);
                List<Object> a = new ArrayList<Object>(java.util.Arrays.asList(s));
                a.addAll(java.util.Arrays.<Object>asList("id", m.id, "code", m.id, "hs", m.finished() ? m.homeGoals() : 0,
                        "gs", m.finished() ? m.guestGoals() : 0, "text", "", "viewer", "0"));
                x.el(element, a.toArray());
            }
        return x;
    }

    /**
     * The per-match analysis files, the id being the file name: the match head, its teams' played
     * matches and their meetings (zjdata), and empty lists where the seed has no data.
     */
    private static void analysis(Call c) throws Exception {
        String dir = c.rest.contains("/") ? c.rest.split("/")[c.rest.startsWith("jc/") || c.rest.startsWith("bd/") ? 1 : 0] : "";
        Store.Match m = null;
        for (Store.Match each : c.store.matches.values())
            if (c.rest.contains(each.id))
                m = each;
        if (m == null || !ANALYSIS.contains(dir)) {
            c.send(404, "text/plain", "no such match file");
            return;
        }
        if (c.rest.endsWith(".json")) {
            c.json(Backend.json(Backend.map("team1Name", m.home, "team2Name", m.guest, "score",
                    m.finished() ? m.score : "0:0", "statusCode", footballState(m), "phrases", new ArrayList<Object>())));
            return;
        }
        Xml x = Xml.resp("0", "");
        if (c.rest.contains("zjdata")) {
            x.open("rows", "hidAndName", m.a("htid") + "-" + m.home, "gidAndName", m.a("gtid") + "-" + m.guest,
                    "ln", m.league, "h5_lid", m.league);
            for (Store.Match p : c.store.matches.values()) {
                if (p == m)
                    continue;
                boolean home = p.a("htid").equals(m.a("htid")) || p.a("gtid").equals(m.a("htid"));
                boolean guest = p.a("htid").equals(m.a("gtid")) || p.a("gtid").equals(m.a("gtid"));
                // A coming game (Comming) under each of the two teams it is of, with the days until it (later).
                if (!p.finished()) {
                    for (int t = 0; t < 2; t++)
                        if (t == 0 ? home : guest)
                            x.el("Comming", "teamId", m.a(t == 0 ? "htid" : "gtid"), "match", p.league, "time", Backend.time(p.start),
                                    "host", p.home, "guest", p.guest, "later", (p.start - System.currentTimeMillis()) / (1440 * Store.MINUTE) + "天后",
                                    "teamHId", p.a("htid"), "teamAId", p.a("gtid"));
                    continue;
                }
                Object[] a = { "ln", p.league, "time", Backend.time(p.start), "hn", p.home, "gn", p.guest,
                        "hsc", p.homeGoals(), "asc", p.guestGoals(), "matchId", p.id, "m7Hid", p.a("htid"), "m7Aid", p.a("gtid") };
                if (home && guest)
                    x.el("vsrow", a);
                else if (home || guest)
                    x.el("row", concat(a, "teamId", home ? m.a("htid") : m.a("gtid")));
            }
            c.xml(x.close());
            return;
        }
        // PlayerListParser's basketball odds (ou win/lose, ya handicap, dx total) and their detail
        // files: the sporting lottery's own odds, unmoved since the store started.
        String kind = c.rest.startsWith("detail/") ? c.rest.split("/")[1] : c.rest.split("/")[0];
        if (m.kinds.contains("71") && java.util.Arrays.asList("ou", "ya", "yz", "dx").contains(kind)) {
            String[] o = m.a(kind.equals("ou") ? "sf" : kind.equals("dx") ? "dxf" : "rfsf").split(",");
            String line = kind.equals("ou") ? "" : m.a(kind.equals("dx") ? "zclose" : "close");
            String home = kind.equals("dx") ? o[0] : o[1], away = kind.equals("dx") ? o[1] : o[0];
            c.xml(x.el("row", "pid", "jc", "pName", "竞彩官方", "o3", home, "o1", line, "o0", away, "n3", home, "n1", line,
                    "n0", away, "ntime", Backend.time(c.store.started), "timeStr", Backend.time(c.store.started)));
            return;
        }
        if (c.rest.startsWith("zj/")) {
            c.xml(basketballAnalysis(c, m));
            return;
        }
        if (c.rest.contains("onerounddata") || c.rest.contains("score/count") || c.rest.contains("score/pk"))
            x.el("row", score(c, m));
        // OddsFetchTask's sp/spf and sp/rqspf files and the odds history of the European odds
        // (oddsdetail/{issue}/OP/...): the odds as seeded, since kick-off was set.
        String[] odds = m.a(c.rest.contains("sp/rqspf") ? "rqspf" : "spf").split(",");
        if ((c.rest.contains("sp/") || c.rest.contains("/OP/")) && odds.length == 3)
            x.el("row", "p1", odds[0], "p2", odds[1], "p3", odds[2], "change__time", Backend.time(c.store.started),
                    "time", Backend.time(c.store.started), "return__rate", returnRate(odds));
        // FootballOddsRunnable's European odds (oudata): the one company the seed has odds of, the
        // sporting lottery itself, whose odds have not moved.
        if (c.rest.contains("oudata/") && odds.length == 3) {
            Store.Lottery l = c.store.lotteries.get(c.rest.startsWith("bd/") ? "85" : "70");
            x.open("rows", "stage", l == null ? "" : l.currentPid(), "itemId", m.id).el("row", "company", "竞彩官方",
                    "cpyid", "jc", "old__p1", odds[0], "old__p2", odds[1], "old__p3", odds[2], "new__p1", odds[0],
                    "new__p2", odds[1], "new__p3", odds[2], "return__rate", returnRate(odds),
                    "old_return_rate", returnRate(odds), "timestr", Backend.time(c.store.started)).close();
            c.xml(x);
            return;
        }
        c.xml(x.el("rows"));
    }

    /**
     * MatchRankParser's basketball analysis (/lqzlk/data/mobile/zj/{id}.xml): each team's record
     * (rank), their meetings (jf), each team's recent (jq) and coming (next) games, from the store.
     */
    private static Xml basketballAnalysis(Call c, Store.Match m) {
        String[] teams = { m.a("htid"), m.a("gtid") }, names = { m.home, m.guest };
        Xml x = Xml.resp("0", "").attrs("hid", teams[0], "gid", teams[1]).open("rank");
        // Each team's wins in the played games, and the teams of this game's league: a team's rank is
        // its place by wins among them.
        Map<String, Integer> wins = new java.util.HashMap<>();
        Set<String> league = new java.util.HashSet<>();
        for (Store.Match p : c.store.matches("71")) {
            if (p.league.equals(m.league))
                league.addAll(java.util.Arrays.asList(p.a("htid"), p.a("gtid")));
            if (p.finished())
                wins.merge(p.homeGoals() > p.guestGoals() ? p.a("htid") : p.a("gtid"), 1, Integer::sum);
        }
        for (int t = 0; t < 2; t++) {
            int won = 0, lost = 0, homeWon = 0, homeLost = 0;
            for (Store.Match p : c.store.matches("71"))
                if (p.finished() && (p.a("htid").equals(teams[t]) || p.a("gtid").equals(teams[t]))) {
                    boolean home = p.a("htid").equals(teams[t]), win = home == p.homeGoals() > p.guestGoals();
                    won += win ? 1 : 0;
                    lost += win ? 0 : 1;
                    homeWon += home && win ? 1 : 0;
                    homeLost += home && !win ? 1 : 0;
                }
            int rank = 1;
            for (String team : league)
                rank += wins.getOrDefault(team, 0) > won ? 1 : 0;
            x.el("row", "tid", teams[t], "tname", names[t], "s3", won, "s0", lost, "j3", homeWon, "j0", homeLost,
                    "status", won >= lost ? "胜" : "负", "rank", rank);
        }
        x.close().open("jf", "desc", "历史交锋", "c0", "", "c3", "");
        for (Store.Match p : c.store.matches("71"))
            if (p != m && p.finished() && java.util.Arrays.asList(teams).containsAll(java.util.Arrays.asList(p.a("htid"), p.a("gtid"))))
                x.el("row", basketballRow(p, teams[0]));
        x.close().open("jq");
        // Each team's played games, newest first whatever the seed's order.
        List<Store.Match> newest = c.store.matches("71");
        newest.sort((p, q) -> Long.compare(q.start, p.start));
        for (int t = 0; t < 2; t++) {
            x.open("rows", "tid", teams[t], "tname", names[t], "desc", names[t] + "近期战绩", "c0", "", "c3", "");
            for (Store.Match p : newest)
                if (p != m && p.finished() && (p.a("htid").equals(teams[t]) || p.a("gtid").equals(teams[t])))
                    x.el("row", basketballRow(p, teams[t]));
            x.close();
        }
        x.close().open("next");
        for (int t = 0; t < 2; t++) {
            x.open("rows", "tid", teams[t]);
            for (Store.Match p : c.store.matches("71"))
                if (p != m && !p.finished() && (p.a("htid").equals(teams[t]) || p.a("gtid").equals(teams[t])))
                    x.el("row", "ss", Backend.time(p.start).substring(5, 16), "hname", p.home, "c", p.league, "gname", p.guest);
            x.close();
        }
        return x.close();
    }

    /**
     * A played basketball game as the analysis lists it: score guest first, the home side against
     * the handicap (赢/输) and the total against the line (大/小), the result for that team.
     */
    private static Object[] basketballRow(Store.Match p, String team) {
        boolean win = p.a("htid").equals(team) == p.homeGoals() > p.guestGoals();
        double handicap = p.homeGoals() + Double.parseDouble(p.a("close")) - p.guestGoals();
        double total = p.homeGoals() + p.guestGoals() - Double.parseDouble(p.a("zclose"));
        return new Object[] { "mname", p.league, "mtime", Backend.time(p.start).substring(0, 10), "hname", p.home,
                "gname", p.guest, "score", p.guestGoals() + ":" + p.homeGoals(), "rf", handicap > 0 ? "赢" : "输",
                "dx", total > 0 ? "大" : "小", "hid", p.a("htid"), "gid", p.a("gtid"), "result", win ? "胜" : "负" };
    }

    /** The share of the stakes the odds pay back, in percent. */
    static String returnRate(String[] odds) {
        double sum = 0;
        for (String o : odds)
            sum += 1 / Double.parseDouble(o);
        return String.format(java.util.Locale.ENGLISH, "%.2f", 100 / sum);
    }

    static Object[] concat(Object[] a, Object... more) {
        Object[] out = java.util.Arrays.copyOf(a, a.length + more.length);
        System.arraycopy(more, 0, out, a.length, more.length);
        return out;
    }

    // ---- comments

    private static void registerComments(Backend b) {
        // HotDataRequest: {"code":"005",...,"data":[{cmtUser, commentList:[...]}]}, one thread per author;
        // win/tie/lose count each author's last pick, a pick the played match bore out is marked
        // hit (pointempty 13), and posting closes when the match's sale does.
        b.on("/trade/queryComments.go", c -> {
            String rid = c.p("itemid", c.p("rid"));
            Store.User u = c.user();
            Store.Match m = c.store.matches.get(rid);
            Map<String, String> picks = new java.util.HashMap<String, String>();
            List<Object> data = new ArrayList<Object>();
            for (Comment t : thread(rid)) {
                List<Object> list = new ArrayList<Object>();
                list.add(Backend.map("cmtId", t.id, "comment", t.text, "createTime", Backend.time(t.time), "option", t.spf,
                        "cmtUserId", t.uid, "prais", t.praise.size(), "praised", u != null && t.praise.contains(u.uid),
                        "append", false));
                data.add(Backend.map("cmtUser", t.uid, "hidden", false, "pointbig", 0, "pointsmall", 0,
                        "pointempty", m != null && m.finished() && t.spf.equals(result(m)) ? 13 : 0, "commentList", list));
                if (!t.spf.isEmpty())
                    picks.put(t.uid, t.spf);
            }
            c.json(Backend.json(Backend.map("code", "005", "msg", "", "hot", false, "hasPage", false, "rid", rid,
                    "username", u == null ? "" : u.uid, "userid", u == null ? "" : u.uid,
                    "close", m != null && m.onSale() ? "0" : "1", "win", count(picks, "3"), "tie", count(picks, "1"),
                    "lose", count(picks, "0"), "lastoption", u == null || !picks.containsKey(u.uid) ? "" : picks.get(u.uid),
                    "data", data, "hotData", new ArrayList<Object>(), "userData", new ArrayList<Object>())));
        });
        b.on("/trade/reply.go", c -> c.json(Backend.json(post(c, c.p("rid"), c.p("content"), c.p("option"), "") == null
                ? Backend.map("code", "001", "msg", "内容不能为空") : Backend.map("code", "005", "msg", "发表成功"))));
        b.on("/trade/praise.go", c -> {
            Comment t = comment(c.i("cmtId", -1));
            if (t != null)
                t.praise.add(c.login().uid);
            c.json(Backend.json(Backend.map("code", t == null ? "001" : "005", "msg", t == null ? "评论不存在" : "")));
        });
        // RxHttp: {"code":"0","msg":..,"result":{..}} in the entity names the screens map it to.
        // The logged-in user's own threads are userData, the others' data; spf_* and rqspf_*
        // count each author's last pick of either kind.
        b.on("/trade/newQueryComments.go", c -> {
            Store.User u = c.user();
            Store.Match m = c.store.matches.get(c.p("rid"));
            Map<String, String> spf = new java.util.HashMap<String, String>(), rqspf = new java.util.HashMap<String, String>();
            List<Object> data = new ArrayList<Object>(), mine = new ArrayList<Object>();
            String last = "";
            for (Comment t : thread(c.p("rid"))) {
                boolean own = u != null && t.uid.equals(u.uid);
                (own ? mine : data).add(Backend.map("cmtUser", t.uid, "cmtUserId", t.uid, "photoUrl", "", "sort", String.valueOf(t.id),
                        "hasMoreComment", false, "hidden", false, "newPairs", t.praise.size(),
                        "newPaired", u != null && t.praise.contains(u.uid), "newReplyComment", t.replies.size(),
                        "commentList", replies(t)));
                last = own ? last : t.uid;
                if (!t.spf.isEmpty())
                    spf.put(t.uid, t.spf);
                if (!t.rqspf.isEmpty())
                    rqspf.put(t.uid, t.rqspf);
            }
            // The intelligence of the match: the seeded news of a lottery the match is sold in.
            List<Object> news = new ArrayList<Object>();
            for (String[] n : c.store.extras("news"))
                if (m != null && m.kinds.contains(n[2]))
                    news.add(article(c, n, c.p("rid")));
            c.json(result(Backend.map("rid", m == null ? 0 : Integer.parseInt(c.p("rid")),
                    "rq", m == null || m.a("close").isEmpty() ? 0 : Float.parseFloat(m.a("close")), "close", m != null && m.onSale() ? "0" : "1",
                    "isAdmin", false, "username", u == null ? "" : u.uid, "userid", u == null ? "" : u.uid,
                    "lastCmtUserId", last, "spf_win", count(spf, "3"), "spf_draw", count(spf, "1"), "spf_lost", count(spf, "0"),
                    "rqspf_win", count(rqspf, "3"), "rqspf_draw", count(rqspf, "1"), "rqspf_lost", count(rqspf, "0"),
                    "spf", m != null && m.onSale() ? m.a("spf") : "", "rqspf", m != null && m.onSale() ? m.a("rqspf") : "",
                    "hasPage", false, "data", data, "hotData", new ArrayList<Object>(), "userData", mine,
                    "intelligenceData", news)));
        });
        b.on("/trade/newReply.go", c -> {
            Comment t = post(c, c.p("rid"), c.p("content"), c.p("option_spf"), c.p("option_rqspf"));
            c.json(t == null ? Backend.json(Backend.map("code", "-1", "msg", "内容不能为空")) : result(Backend.map("cmtId", t.id)));
        });
        b.on("/user/praiseToComment.go", c -> {
            Comment t = comment(c.i("code", c.i("aid", -1)));
            if (t == null) {
                c.json(Backend.json(Backend.map("code", "-1", "msg", "评论不存在")));
                return;
            }
            t.praise.add(c.login().uid);
            c.json(result(Backend.map()));
        });
        b.on("/user/replyToComment.go", c -> {
            Comment t = comment(c.i("aid", -1));
            Comment r = t == null ? null : post(c, t.rid, c.p("desc"), "", "");
            if (r == null) {
                c.json(Backend.json(Backend.map("code", "-1", "msg", "无法回复")));
                return;
            }
            comments.remove(r);
            t.replies.add(r);
            c.json(result(Backend.map("cmtId", r.id)));
        });
        b.on("/user/commentToIntelligence.go", c -> {
            Comment r = post(c, "news" + c.p("aid"), c.p("desc"), "", "");
            c.json(r == null ? Backend.json(Backend.map("code", "-1", "msg", "内容不能为空")) : result(Backend.map("cmtId", r.id)));
        });
        // ReportCommentActivity: code is the reported comment, rid the reason (1-4).
        b.on("/user/reportComment.go", c -> {
            Comment t = comment(c.i("code", -1));
            if (t == null || c.i("rid", 0) < 1 || c.i("rid", 0) > 4) {
                c.json(Backend.json(Backend.map("code", "-1", "msg", "举报失败")));
                return;
            }
            t.reports.add(c.login().uid + ":" + c.p("rid"));
            c.json(result(Backend.map()));
        });
        b.on("/user/queryCommentDetails.go", c -> {
            Store.User u = c.user();
            List<Object> details = new ArrayList<Object>(), replies = new ArrayList<Object>();
            int praise = 0, first = 0;
            boolean praised = false;
            for (Comment t : thread(c.p("rid")))
                if (t.uid.equals(c.p("cuserId"))) {
                    first = first == 0 ? t.id : first;
                    details.add(Backend.map("comment", t.text, "beforeTime", Backend.time(t.time), "commentId", t.id,
                            "option", t.spf, "option_rq", t.rqspf));
                    praise += t.praise.size();
                    praised |= u != null && t.praise.contains(u.uid);
                    for (Comment r : t.replies)
                        replies.add(matchComment(r, u));
                }
            c.json(result(Backend.map("commentNum", replies.size(), "praise", praise, "ispraise", praised ? "1" : "0",
                    "details", details, "comment", replies, "user_profile_id", first, "userImg", "", "username", c.p("cuserId"))));
        });
        b.on("/user/queryUserPraise.go", c -> {
            List<Object> users = new ArrayList<Object>();
            for (Comment t : thread(c.p("rid")))
                if (t.uid.equals(c.p("cuserId")))
                    for (String p : t.praise)
                        users.add(Backend.map("userImg", "", "username", p));
            c.json(result(users));
        });
        // The intelligence article of a match: the seeded news item aid and its comments.
        b.on("/user/queryIntelligenceDetails.go", c -> {
            String[] news = null;
            for (String[] n : c.store.extras("news"))
                if (n[1].equals(c.p("aid")))
                    news = n;
            if (news == null) {
                c.json(Backend.json(Backend.map("code", "-1", "msg", "情报不存在")));
                return;
            }
            List<Object> list = new ArrayList<Object>();
            for (Comment t : thread("news" + news[1]))
                list.add(matchComment(t, c.user()));
            c.json(result(Backend.map("detail", article(c, news, c.p("rid")), "other", new ArrayList<Object>(), "comment", list)));
        });
    }

    /** How many of the authors' picks (one option, or two as "3,1") hold that one, as text. */
    private static String count(Map<String, String> picks, String pick) {
        int n = 0;
        for (String p : picks.values())
            n += java.util.Arrays.asList(p.split(",")).contains(pick) ? 1 : 0;
        return String.valueOf(n);
    }

    static Map<String, Object> article(Call c, String[] n, String rid) {
        return Backend.map("id", Integer.parseInt(n[1]), "title", n[3], "commentUserNum", thread("news" + n[1]).size(),
                "thumbnailUrl", StartupApi.image(c, "news" + n[1]), "detail_url", StartupApi.article(c, n),
                "publishTime", Backend.time(c.store.at(n[4])), "match_id", rid.matches("\\d+") ? Integer.parseInt(rid) : 0,
                "beforeTime", Backend.time(c.store.at(n[4])));
    }

    static Map<String, Object> matchComment(Comment t, Store.User viewer) {
        return Backend.map("comment", t.text, "commentTime", Backend.time(t.time), "id", String.valueOf(t.id),
                "ispraise", viewer != null && t.praise.contains(viewer.uid) ? "1" : "0", "praise", t.praise.size(),
                "userImg", "", "username", t.uid);
    }

    private static List<Object> replies(Comment t) {
        List<Object> list = new ArrayList<Object>();
        for (Comment r : java.util.Arrays.asList(t))
            list.add(Backend.map("time", r.time, "cmtId", r.id, "cmtUser", r.uid, "cmtUserId", r.uid, "comment", r.text,
                    "option_spf", r.spf, "option_rqspf", r.rqspf, "rq", "", "hidden", false, "append", false,
                    "createTime", Backend.time(r.time)));
        return list;
    }

    private static String result(Object result) {
        return Backend.json(Backend.map("code", "0", "msg", "", "result", result));
    }

    /** The comments on a match. */
    static List<Comment> thread(String rid) {
        List<Comment> list = new ArrayList<Comment>();
        synchronized (comments) {
            for (Comment t : comments)
                if (t.rid.equals(rid))
                    list.add(t);
        }
        return list;
    }

    static Comment comment(int id) {
        synchronized (comments) {
            for (Comment t : comments) {
                if (t.id == id)
                    return t;
                for (Comment r : t.replies)
                    if (r.id == id)
                        return r;
            }
        }
        return null;
    }

    /** Records a comment by the logged-in user; null when it has neither text nor pick. */
    static Comment post(Call c, String rid, String text, String spf, String rqspf) {
        Store.User u = c.login();
        if (text.trim().isEmpty() && spf.isEmpty() && rqspf.isEmpty())
            return null;
        Comment t = new Comment();
        synchronized (comments) {
            t.id = nextId++;
            t.rid = rid;
            t.uid = u.uid;
            t.text = text;
            t.spf = spf;
            t.rqspf = rqspf;
            t.time = System.currentTimeMillis();
            comments.add(t);
        }
        return t;
    }
}
