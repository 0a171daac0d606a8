package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;
import com.lormevio.common.codec.AccountMasker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared-order ("shendan") and news paths of the backend stand-in. A shared order is a recorded
 * sports order its owner shared as a recommendation (seeded, or by share_god_proj_buy.go); its
 * followers are the orders placed by fcast.go; each sharer's record is computed from his shared
 * orders. The forecast and news lists read the seeded news.
 */
class ShendanApi {

    static void register(Backend b) {
        b.on("/trade/godShareItem.go", c -> {
            Xml x = Xml.resp("0", "");
            for (String[] ban : c.store.extras("banner"))
                x.el("banner", "newimgurlad", StartupApi.image(c, ban[2]), "newforwardUrl", ban[3], "desc", ban[1]);
            int rank = 0;
            for (Map.Entry<String, List<Store.Order>> e : sharers(c).entrySet())
                x.el("goddata", "realUid", e.getKey(), "godUid", e.getKey(), "nickid", e.getKey(), "newimgUrl", photo(c, e.getKey()),
                        "rank", ++rank, "remainNum", open(c, e.getValue()).size());
            for (Store.Order o : shared(c))
                x.el("shareItem", item(c, o));
            c.xml(x);
        });
        b.on("/trade/queryOtherItem.go", c -> {
            Store.Order src = c.store.order(c.p("hid"));
            Xml x = Xml.resp("0", "").open("shareItems");
            if (src != null)
                for (Store.Order o : open(c, sharers(c).get(src.uid)))
                    if (o != src)
                        x.el("shareItem", item(c, o));
            c.xml(x.close());
        });
        b.on("/trade/godShareDetail.go", ShendanApi::detail);
        b.on("/trade/sharedproj.go", ShendanApi::detail);
        b.on("/trade/god_proj_list.go", c -> c.xml(Backend.page(c, Xml.resp("0", ""), open(c, shared(c)), o -> item(c, o))));
        // RankingListRequest: sharers by shared money and figured over izhflag's days (0 周榜 the last 7,
        // 1 月榜 30, else 推荐榜 all); type 1 only those with an order open to follow (label "0": 进行中).
        b.on("/trade/godranklist.go", c -> {
            Map<String, List<Store.Order>> all = sharers(c);
            List<Map.Entry<String, List<Store.Order>>> list = ranked(sharers(c, "0".equals(c.p("izhflag")) ? 7
                    : "1".equals(c.p("izhflag")) ? 30 : 0)), shown = new ArrayList<Map.Entry<String, List<Store.Order>>>(list);
            if ("1".equals(c.p("type")))
                shown.removeIf(e -> open(c, all.get(e.getKey())).isEmpty());
            c.xml(Backend.page(c, Xml.resp("0", ""), shown, e -> new Object[] { "nickid", e.getKey(),
                    "hideNickid", HemaiApi.hide(e.getKey()), "progress", trend(c, e.getValue()), "rank", list.indexOf(e) + 1,
                    "roi", returnRate(c, e.getValue()),
                    "sharedNum", e.getValue().size(), "label", open(c, all.get(e.getKey())).isEmpty() ? "" : "0" }));
        });
        // UserRankRequest: one sharer's record and shared orders (ztzs 0 those open, else the others).
        b.on("/trade/shareduser.go", c -> {
            List<Store.Order> mine = sharers(c).getOrDefault(c.p("uid"), new ArrayList<Store.Order>());
            List<Store.Order> week = days(c, mine, 7), month = month(c, mine), open = open(c, mine), listed = open;
            Xml x = Xml.resp("0", "").el("user", "nickid", c.p("uid"), "hideNickid", HemaiApi.hide(c.p("uid")),
                    "weekSharedNum", week.size(), "weekAwardNum", won(c, week), "weekRoi", returnRate(c, week),
                    "weekRankNum", place(c, c.p("uid"), 7), "monthSharedNum", month.size(), "monthAwardNum", won(c, month),
                    "monthRoi", returnRate(c, month), "monthRankNum", place(c, c.p("uid"), 30));
            if (!"0".equals(c.p("ztzs"))) {
                listed = new ArrayList<Store.Order>(mine);
                listed.removeAll(open);
            }
            c.xml(Backend.page(c, x, listed, o -> new Object[] { "projid", o.hid, "tmoney", Backend.money(o.money),
                    "tbonus", BetApi.amount(BetApi.prize(c.store, o)), "expectRoi", expectRoi(c, o), "num", followers(c, o),
                    "progress", state(c, o), "gameid", o.gid, "extendtype", "0" }));
        });
        // share_god_proj_buy.go: the owner shares his sports order as a recommendation.
        b.on("/trade/share_god_proj_buy.go", c -> {
            Store.User u = c.login();
            Store.Order o = c.store.order(c.p("hid"));
            if (o == null || !o.uid.equals(u.uid)) {
                c.code("-1", "方案不存在");
            } else if (!BetApi.sports(o.gid)) {
                c.code("-1", "只能分享竞彩方案");
            } else {
                o.shared = true;
                o.wrate = c.i("iwrate", o.wrate);
                c.code("0", "分享成功");
            }
        });
        Backend.Route people = c -> {
            Store.User viewer = c.user();
            List<Map.Entry<String, List<Store.Order>>> list = new ArrayList<Map.Entry<String, List<Store.Order>>>(sharers(c).entrySet());
            Xml x = Xml.resp("0", "");
            if (viewer != null && sharers(c).containsKey(viewer.uid))
                x.el("userinfo", person(c, viewer.uid, sharers(c).get(viewer.uid), 0));
            c.xml(Backend.page(c, x, list, e -> person(c, e.getKey(), e.getValue(), list.indexOf(e) + 1)));
        };
        b.on("/user/share_god_user_list.go", people);
        b.on("/user/share_user_data_list.go", people);
        b.on("/user/share_user_details_new.go", c -> {
            // GodPersonDetailsTask names the sharer in newValue; qtype 0 his open orders, 1 the others.
            String uid = c.p("uid", c.p("newValue"));
            List<Store.Order> mine = sharers(c).getOrDefault(uid, new ArrayList<Store.Order>());
            List<Store.Order> open = open(c, mine);
            List<Store.Order> listed = new ArrayList<Store.Order>(mine);
            if ("0".equals(c.p("qtype")))
                listed = open;
            else if ("1".equals(c.p("qtype")))
                listed.removeAll(open);
            Store.User viewer = c.user();
            // userinfo heads the page (name, photo, rewardall: all he won); godlist his record.
            Object[] record = person(c, uid, mine, 0);
            Xml x = Xml.resp("0", "").el("userinfo", concat(record, "rewardall", BetApi.amount(prizes(c, mine))));
            x.el("godlist", concat(record, "isowner", viewer != null && viewer.uid.equals(uid) ? "1" : "0"));
            // followrate: how full the following is; a shared order takes any number of followers.
            c.xml(Backend.page(c, x, listed, o -> concat(item(c, o), "followrate", "0")));
        });
        // GodOrderFollowListRequest: who followed the shared order.
        b.on("/user/queryGodFollowList.go", c -> {
            Store.Order src = c.store.order(c.p("newValue", c.p("hid")));
            List<Store.Order> followers = follows(c, src == null ? new ArrayList<Store.Order>() : java.util.Collections.singletonList(src));
            // One page of them all: GodOrderFollowListRequest reads the page numbers on baseInfo.
            Xml x = Xml.resp("0", "").el("baseInfo", "tmoney", Backend.money(total(followers)), "followNum", followers.size(),
                    "finish", src != null && settled(c, java.util.Collections.singletonList(src)) == 1 ? "1" : "0", "tp", 1, "pn", 1)
                    .open("followlist");
            for (Store.Order o : followers)
                x.el("followUser", "uid", o.uid, "addtime", o.time, "buymoney", Backend.money(o.money),
                        "newimgUrl", photo(c, o.uid), "bonus", Backend.money(BetApi.prize(c.store, o)));
            c.xml(x.close());
        });
        // HotMsgListRequest (pagelist + rows; ndate in epoch seconds) and GroupListParser
        // (forecast.go?name=yuce: per lottery with news its name and latest title): the seeded news.
        Backend.Route news = c -> {
            List<String[]> list = news(c);
            int pn = Math.max(1, c.i("pn", 1));
            Xml x = Xml.resp("0", "");
            if ("yuce".equals(c.p("name"))) {
                java.util.Map<String, String[]> latest = new java.util.LinkedHashMap<String, String[]>();
                for (String[] n : list)
                    if (!latest.containsKey(n[2]) || c.store.at(n[4]) > c.store.at(latest.get(n[2])[4]))
                        latest.put(n[2], n);
                for (String[] n : latest.values())
                    x.el("row", "gid", n[2], "name", c.store.lotteries.get(n[2]).name, "title", n[3]);
                c.xml(x);
                return;
            }
            x.el("pagelist", "totalpage", Math.max(1, (list.size() + 9) / 10), "pageno", pn, "totalsize", list.size());
            for (int k = (pn - 1) * 10; k < Math.min(list.size(), pn * 10); k++) {
                String[] n = list.get(k);
                x.el("row", "ntitle", n[3], "description", n[5], "ndate", c.store.at(n[4]) / 1000, "zan", "0",
                        "gid", n[2], "arcurl", StartupApi.article(c, n));
            }
            c.xml(x);
        };
        b.on("/trade/apphotnews.go", news);
        b.on("/trade/forecast.go", news);
        b.on("/trade/worldcupnews.go", news);
    }

    private static List<String[]> news(Call c) {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] n : c.store.extras("news"))
            if (c.p("gid").isEmpty() || c.p("gid").equals(n[2]))
                list.add(n);
        return list;
    }

    /** The shared orders, newest first. */
    static List<Store.Order> shared(Call c) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                if (o.shared && !o.cancelled)
                    list.add(0, o);
        }
        return list;
    }

    static Map<String, List<Store.Order>> sharers(Call c) {
        Map<String, List<Store.Order>> map = new LinkedHashMap<String, List<Store.Order>>();
        for (Store.Order o : shared(c))
            map.computeIfAbsent(o.uid, k -> new ArrayList<Store.Order>()).add(o);
        return map;
    }

    /** Those who shared in the last given days, with the orders shared then; all of them for 0 days. */
    static Map<String, List<Store.Order>> sharers(Call c, int days) {
        Map<String, List<Store.Order>> window = new LinkedHashMap<String, List<Store.Order>>();
        for (Map.Entry<String, List<Store.Order>> e : sharers(c).entrySet()) {
            List<Store.Order> list = days == 0 ? e.getValue() : days(c, e.getValue(), days);
            if (!list.isEmpty())
                window.put(e.getKey(), list);
        }
        return window;
    }

    /** Those still open to follow: no match started. */
    static List<Store.Order> open(Call c, List<Store.Order> list) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        if (list != null)
            for (Store.Order o : list)
                if (!started(c, o))
                    out.add(o);
        return out;
    }

    /** Shared orders whose matches have all finished: hit when won (BetApi.won), else lost. */
    static int settled(Call c, List<Store.Order> list) {
        return done(c, list).size();
    }

    /** Those settled, in the list's order. */
    static List<Store.Order> done(Call c, List<Store.Order> list) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : list) {
            boolean done = true;
            for (Store.Match m : BetApi.matchesIn(c, o.codes))
                done &= m.finished();
            if (done)
                out.add(o);
        }
        return out;
    }

    /** The percent won of those settled (shootrate). */
    static long hitRate(Call c, List<Store.Order> list) {
        List<Store.Order> done = done(c, list);
        return done.isEmpty() ? 0 : Math.round(won(c, done) * 100.0 / done.size());
    }

    /** What the settled ones won against what they cost, in whole percent ("160%"); "0" for none. */
    static String returnRate(Call c, List<Store.Order> list) {
        List<Store.Order> done = done(c, list);
        return done.isEmpty() ? "0" : Math.round(prizes(c, done) * 100 / total(done)) + "%";
    }

    /** The trend of his newest settled order (the list newest first): "1" won, "0" lost, "" none settled. */
    static String trend(Call c, List<Store.Order> list) {
        List<Store.Order> done = done(c, list);
        return done.isEmpty() ? "" : BetApi.won(c.store, done.get(0)) ? "1" : "0";
    }

    /**
     * His place among the sharers by the money they shared in the last given days (as godranklist's
     * 周榜 and 月榜 order them); "" when he shared none then.
     */
    static String place(Call c, String uid, int days) {
        List<Map.Entry<String, List<Store.Order>>> list = ranked(sharers(c, days));
        for (Map.Entry<String, List<Store.Order>> e : list)
            if (e.getKey().equals(uid))
                return String.valueOf(list.indexOf(e) + 1);
        return "";
    }

    /** The sharers, the one who shared the most money first. */
    static List<Map.Entry<String, List<Store.Order>>> ranked(Map<String, List<Store.Order>> sharers) {
        List<Map.Entry<String, List<Store.Order>>> list = new ArrayList<Map.Entry<String, List<Store.Order>>>(sharers.entrySet());
        list.sort((p, q) -> Double.compare(total(q.getValue()), total(p.getValue())));
        return list;
    }

    /** One multiple's cost: a follow's 起投. */
    static long perMultiple(Store.Order o) {
        return (long) (o.money / Math.max(1, o.muli));
    }

    /** A shared order's state: "0" open to follow, "2" waiting for its matches, "1" settled. */
    static String state(Call c, Store.Order o) {
        return !started(c, o) ? "0" : done(c, java.util.Collections.singletonList(o)).isEmpty() ? "2" : "1";
    }

    /**
     * What the order pays should its picks come true at their best odds (as BetApi.prize counts it)
     * against what it cost, in whole percent ("525%").
     */
    static String expectRoi(Call c, Store.Order o) {
        List<Store.Match> matches = BetApi.matchesIn(c, o.codes);
        double[] sum = new double[matches.size() + 1];
        sum[0] = 1;
        for (Store.Match m : matches) {
            String[] odds = (m.a("spf").isEmpty() ? m.a("sf") : m.a("spf")).split(",");
            double sp = 0;
            for (String p : BetApi.pick(o.codes, m.id).replaceAll(".*=", "").split("/"))
                sp = Math.max(sp, Double.parseDouble(odds["3".equals(p) ? 0 : "1".equals(p) ? 1 : odds.length - 1]));
            for (int k = matches.size(); k > 0; k--)
                sum[k] += sum[k - 1] * sp;
        }
        double prize = 0;
        for (String pass : (BetApi.passes(o).isEmpty() ? matches.size() + "*1" : BetApi.passes(o)).split(","))
            prize += sum[Math.min(matches.size(), Integer.parseInt(pass.split("\\*")[0]))];
        return Math.round(2 * o.muli * prize * 100 / o.money) + "%";
    }

    /** The run of won orders ending at the newest settled one (the list newest first). */
    static int combo(Call c, List<Store.Order> list) {
        int n = 0;
        for (Store.Order o : done(c, list)) {
            if (!BetApi.won(c.store, o))
                break;
            n++;
        }
        return n;
    }

    /** Of those, the ones won (BetApi.won). */
    static int won(Call c, List<Store.Order> list) {
        int n = 0;
        for (Store.Order o : list)
            if (BetApi.won(c.store, o))
                n++;
        return n;
    }

    static boolean started(Call c, Store.Order o) {
        for (Store.Match m : BetApi.matchesIn(c, o.codes))
            if (!m.onSale())
                return true;
        return false;
    }

    /** What they won (BetApi.prize). */
    static double prizes(Call c, List<Store.Order> list) {
        double sum = 0;
        for (Store.Order o : list)
            sum += BetApi.prize(c.store, o);
        return sum;
    }

    /** Those placed in the last 30 days. */
    static List<Store.Order> month(Call c, List<Store.Order> list) {
        return days(c, list, 30);
    }

    /** Those placed in the last given days. */
    static List<Store.Order> days(Call c, List<Store.Order> list, int days) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : list)
            if (c.store.at(o.time) >= System.currentTimeMillis() - days * 24 * 60 * Store.MINUTE)
                out.add(o);
        return out;
    }

    /** The orders placed following any of these shared orders. */
    static List<Store.Order> follows(Call c, List<Store.Order> shared) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                for (Store.Order src : shared)
                    if (src.hid.equals(o.followOf))
                        out.add(o);
        }
        return out;
    }

    static double total(List<Store.Order> list) {
        double sum = 0;
        for (Store.Order o : list)
            sum += o.money;
        return sum;
    }

    static int followers(Call c, Store.Order src) {
        return follows(c, java.util.Collections.singletonList(src)).size();
    }

    static String photo(Call c, String uid) {
        Store.User u = c.store.users.get(uid);
        return u == null || u.photo.isEmpty() ? StartupApi.image(c, "nophoto") : u.photo;
    }

    /** A shared order as the lists read it (shareItem, row). */
    static Object[] item(Call c, Store.Order o) {
        List<Store.Match> matches = BetApi.matchesIn(c, o.codes);
        long first = Long.MAX_VALUE;
        for (Store.Match m : matches)
            first = Math.min(first, m.start - 10 * Store.MINUTE);
        List<Store.Order> all = sharers(c).get(o.uid);
        // rednum, projrednum: of the sharer's allnum shared orders, those won.
        int won = all == null ? 0 : won(c, all);
        return new Object[] { "realUid", o.uid, "nickid", o.uid, "newuserphoto", photo(c, o.uid), "projid", o.hid,
                "endtime", first == Long.MAX_VALUE ? o.time : Backend.time(first), "tmoney", (long) o.money,
                "yhMoney", perMultiple(o), "wrate", o.wrate, "matchNum", matches.size(),
                "matchnum", matches.size(), "guoguan", matches.size() + "串1", "usernum", followers(c, o),
                "follownums", followers(c, o), "allnum", all == null ? 0 : all.size(), "projallnum", all == null ? 0 : all.size(),
                "rednum", won, "projrednum", won, "yczs", "0", "gameid", o.gid };
    }

    /**
     * A sharer's record; a ranked one (rank above 0) is ranked over the last 30 days (uptype).
     * Of his shared orders: projrednum those won, shootrate the percent won of those settled,
     * winmoney what they won; followusers who followed them, followmoney what the follows paid;
     * the ...30 figures the same over the last 30 days (shared orders, follows placed then);
     * shootrate7/15/30 and returnrate(7/15/30) the hit and return rates (all or placed in those
     * days), combo and continurednum the run of won orders ending at the newest settled one.
     */
    static Object[] person(Call c, String uid, List<Store.Order> orders, int rank) {
        int won = won(c, orders);
        int settled = settled(c, orders);
        List<Store.Order> follows = follows(c, orders);
        List<Store.Order> follows30 = month(c, follows);
        List<Store.Order> orders7 = days(c, orders, 7), orders15 = days(c, orders, 15), orders30 = month(c, orders);
        int run = combo(c, orders);
        java.util.Set<String> followers = new java.util.HashSet<String>();
        for (Store.Order f : follows)
            followers.add(f.uid);
        return new Object[] { "realuid", uid, "nickid", uid, "newuserphoto", photo(c, uid), "ranking", rank, "uptype", rank > 0 ? "30" : "0",
                "projallnum", orders.size(), "projrednum", won, "rightnum", won, "lostnum", settled - won,
                "shootrate", hitRate(c, orders), "buymonry", Backend.money(total(orders)),
                "winmoney", BetApi.amount(prizes(c, orders)), "returnrate", returnRate(c, orders), "unfinishnum", open(c, orders).size(),
                "followusers", followers.size(), "followmoney", BetApi.amount(total(follows)), "continurednum", run,
                "winmoney30", BetApi.amount(prizes(c, orders30)), "follownum30", follows30.size(),
                "followmoney30", BetApi.amount(total(follows30)),
                "combo", run, "shootrate7", hitRate(c, orders7), "shootrate15", hitRate(c, orders15),
                "shootrate30", hitRate(c, orders30), "returnrate7", returnRate(c, orders7),
                "returnrate15", returnRate(c, orders15), "returnrate30", returnRate(c, orders30), "showData", "1" };
    }

    /**
     * OrderDetailRunnable / net.MatchDetailRequest: the shared order, its sharer, and its matches.
     * In godShareDetail's answer (its reader decodes them) the picks travel AccountMasker-encoded
     * (isEncrypt 1) until the viewer owns the order or its matches have started.
     */
    private static void detail(Call c) throws Exception {
        Store.Order o = c.store.order(c.p("hid"));
        if (o == null || !o.shared) {
            c.code("-1", "方案不存在");
            return;
        }
        Store.User viewer = c.user();
        boolean mine = viewer != null && viewer.uid.equals(o.uid);
        Map<String, List<Store.Order>> sharers = sharers(c);
        List<Store.Order> all = sharers.get(o.uid);
        // winrate: the percent of the other sharers who won less than he did.
        double his = prizes(c, all);
        int beaten = 0;
        for (List<Store.Order> other : sharers.values())
            if (prizes(c, other) < his)
                beaten++;
        Xml x = Xml.resp("0", "");
        x.el("itemdetail", concat(item(c, o), "averageMoney", perMultiple(o), "userNum", followers(c, o),
                "projState", started(c, o) ? "1" : "0", "limitMoney", perMultiple(o), "progress", "0", "finish", "0"));
        x.el("godDetail", concat(person(c, o.uid, all, 1), "newimgUrl", photo(c, o.uid), "realUid", o.uid, "rank", 1,
                "allnum", all.size(), "rednum", won(c, all), "isGod", "1", "isOwner", mine ? "1" : "0",
                "winrate", sharers.size() < 2 ? 0 : beaten * 100 / (sharers.size() - 1),
                "buymoney", Backend.money(total(all))));
        // reward: the followers' share (wrate percent) of what they won.
        double followBonus = prizes(c, follows(c, java.util.Collections.singletonList(o))), reward = followBonus * o.wrate / 100;
        x.el("result", "flag", BetApi.won(c.store, o) ? "1" : "0", "bonus", Backend.money(BetApi.prize(c.store, o)),
                "followBonus", Backend.money(followBonus), "reward", Backend.money(reward));
        boolean hide = !mine && !started(c, o) && c.path.endsWith("godShareDetail.go");
        Object[] head = BetApi.detailAttrs(c.store, o, viewer == null ? "" : viewer.uid);
        if (hide)
            head = concat(new Object[] { "ccodes", "" }, head);
        // ShendanDetailActivity: minMoney its 起投, min/maxRatio the 打赏 range (its rate), multiple and
        // visible "true" when one may follow at a multiple and see its matches, progress as state().
        head = concat(new Object[] { "visible", hide ? "false" : "true" }, head);
        x.open("rows", concat(head, "nickid", o.uid,
                "hideNickid", HemaiApi.hide(o.uid), "endtime", item(c, o)[9], "expectRoi", expectRoi(c, o), "followNum", followers(c, o),
                "followReward", Backend.money(reward), "maxRatio", o.wrate,
                "minMoney", perMultiple(o), "minRatio", o.wrate,
                "roi", returnRate(c, java.util.Collections.singletonList(o)), "multiple", "true",
                "extendtype", "0", "progress", state(c, o))).open("matchs", "type", "");
        for (Store.Match m : BetApi.matchesIn(c, o.codes)) {
            String pick = BetApi.pick(o.codes, m.id).replaceFirst("=", "_");
            x.el("row", "id", m.id, "mid", m.id, "hn", m.home, "gn", m.guest, "name", m.league,
                    "ccodes", hide ? AccountMasker.mask("HH|" + pick.replaceFirst("_", "=")) : pick,
                    "isEncrypt", hide ? "1" : "0", "hs", m.finished() ? m.homeGoals() : "", "gs", m.finished() ? m.guestGoals() : "",
                    "hhs", "", "hvs", "", "hgs", "", "close", m.a("close"), "zclose", m.a("zclose"), "lose", m.a("close"),
                    "isdan", "0", "spvalue", m.a("spf"), "jsbf", m.score);
        }
        x.close().close();
        if (o.optimised)
            x.el("detail", "gg", BetApi.passes(o), "missmatch", "0");
        c.xml(x.el("jindu", BetApi.progress(c.store, o, null)));
    }

    static Object[] concat(Object[] a, Object... more) {
        return MatchApi.concat(a, more);
    }
}
