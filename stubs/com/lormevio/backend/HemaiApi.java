package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Group-buy (hemai) paths of the backend stand-in: the open group buys and their initiators, read
 * from the recorded orders; joining buys shares from the balance; the initiator may turn guaranteed
 * shares into bought ones, add guarantee or cancel (every buyer refunded); auto-follow settings
 * join new group buys of the followed initiator.
 */
class HemaiApi {
    /** An auto-follow setting: follower, initiator, lottery, money per buy, times left. */
    static class AutoFollow {
        String rec, uid, owner, gid, time;
        /** As the setting screen sends them: 0 fixed money / 1 percent, the percent, buy when short, a day's limit. */
        String type = "0", rate = "0", buy = "0", daily = "0";
        double money;
        int times;
        boolean active = true;
        final List<String[]> history = new ArrayList<String[]>();
    }

    static final List<AutoFollow> follows = new ArrayList<AutoFollow>();

    static void register(Backend b) {
        b.on("/trade/tohmcenter.go", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Lottery l : c.store.lotteries.values()) {
                int count = 0, people = 0;
                for (Store.Order o : open(c, l.gid)) {
                    count++;
                    people += o.joins.size() + 1;
                }
                x.el("row", "gid", l.gid, "hmcount", count, "cycount", people);
            }
            for (String n : initiators(c)) {
                double[] r = record(c, history(c, n));
                x.el("user", "cnickid", n, "aunum", level(c.store, n), "twmoney", Backend.money(r[0]),
                        "allc", followers(c, n), "gid", "", "wintimes", (int) r[2]);
            }
            // 我的定制: the initiators the caller follows (none when logged out).
            Set<String> mine = new HashSet<String>();
            for (AutoFollow f : follows)
                if (following(c, f.owner))
                    mine.add(f.owner);
            c.xml(x.el("dz", "allc", mine.size()));
        });
        // MatchListRequest: info{tp pn ps} then the page's rows.
        b.on("/trade/hemai_list.go", c -> {
            List<Store.Order> list = open(c, c.p("gid"));
            int ps = Math.max(1, c.i("ps", 10)), pn = Math.max(1, c.i("pn", 1));
            Xml x = Xml.resp("0", "").el("info", "tp", Math.max(1, (list.size() + ps - 1) / ps), "pn", pn, "ps", ps);
            Store.User u = c.user();
            for (int k = (pn - 1) * ps; k < Math.min(list.size(), pn * ps); k++)
                x.el("row", row(c.store, list.get(k), u));
            c.xml(x);
        });
        // Searches by initiator (find) and lottery: hlist rows{tp pn total}; fate a flat list.
        Backend.Route search = c -> c.xml(totalPage(c, Xml.resp("0", ""), found(c), o -> row(c.store, o, c.user())));
        b.on("/trade/hlist.go", search);
        // HemaiListLabelRequest: find names a label (人气王, 中大奖, ...), each listing the open group buys.
        b.on("/trade/qlabel.go", c -> c.xml(totalPage(c, Xml.resp("0", ""), open(c, ""), o -> row(c.store, o, c.user()))));
        b.on("/trade/fate.go", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Order o : open(c, ""))
                x.el("row", row(c.store, o, c.user()));
            c.xml(x);
        });
        Backend.Route users = c -> {
            List<String> list = new ArrayList<String>(initiators(c));
            list.removeIf(n -> !n.contains(c.p("find")) || history(c, n).isEmpty());
            List<Store.Order> open = open(c, c.p("gid"));
            c.xml(totalPage(c, Xml.resp("0", ""), list, n -> {
                List<Store.Order> history = history(c, n);
                double[] r = record(c, history);
                return new Object[] { "nickid", n, "cnickid", n, "rnickid", n,
                        "aunum", level(c.store, n), "allc", followers(c, n), "twmoney", Backend.money(r[0]),
                        "gid", c.p("gid").isEmpty() ? history.get(0).gid : c.p("gid"),
                        "isdz", following(c, n) ? "1" : "0", "wintimes", (int) r[2], "desc", "",
                        "rate", rate(c, history), "hmcount", onSale(open, n) };
            }));
        };
        b.on("/trade/huser.go", users);
        b.on("/trade/qhotuser.go", users);
        b.on("/trade/qtuser.go", c -> {
            StringBuilder names = new StringBuilder();
            for (String n : initiators(c))
                names.append(names.length() == 0 ? "" : ",").append(n);
            c.xml(Xml.resp("0", "").el("row", "users", names));
        });
        b.on("/trade/qhmuser.go", HemaiApi::initiator);
        // FaqirenHistoryRunnable (中奖纪录): the initiator's won group buys.
        b.on("/trade/tquery.go", c -> c.xml(totalPage(c, Xml.resp("0", ""), won(c, history(c, c.p("uid", c.p("find")))),
                o -> historyRow(c, o))));
        b.on("/trade/jlist.go", HemaiApi::buyers);
        b.on("/trade/followeduser.go", HemaiApi::buyers);
        b.on("/trade/pjoin.go", HemaiApi::join);
        // The initiator turns guaranteed shares into bought ones (pb2g) or adds guarantee (pshbd).
        b.on("/trade/pb2g.go", c -> {
            Store.Order o = owned(c);
            if (o == null)
                return;
            int n = Math.min(c.i("bnum", 0), o.pnum);
            if (n <= 0 || n > o.tnum - o.sold()) {
                c.code("-1", "份数不正确");
                return;
            }
            o.pnum -= n;
            o.bnum += n;
            c.ok();
        });
        b.on("/trade/pshbd.go", c -> {
            Store.Order o = owned(c);
            if (o == null)
                return;
            int n = c.i("bnum", 0);
            if (n <= 0 || o.sold() + o.pnum + n > o.tnum) {
                c.code("-1", "保底份数超过剩余份数");
            } else if (c.store.book(c.login(), -n * o.share(), 103, "合买保底", o.hid)) {
                o.pnum += n;
                c.ok();
            } else {
                c.code("2", "余额不足");
            }
        });
        Backend.Route cancel = c -> {
            Store.Order o = owned(c);
            if (o != null)
                cancel(c, o);
        };
        b.on("/trade/pcancel.go", cancel);
        // jcancel: a buyer takes back his shares.
        b.on("/trade/jcancel.go", c -> {
            Store.User u = c.login();
            Store.Order o = c.store.order(c.p("hid"));
            double back = o == null ? 0 : BetApi.joinedMoney(o, u.uid);
            if (back <= 0 || o.cancelled || BetApi.drawn(c.store, o)) {
                c.code("-1", "无法撤销");
                return;
            }
            o.joins.removeIf(j -> j[0].equals(u.uid));
            c.store.book(u, back, 211, "合买撤单返款", o.hid);
            c.ok();
        });
        b.on("/user/qautou.go", c -> {
            Store.User u = c.login();
            List<String[]> rows = new ArrayList<String[]>();
            for (AutoFollow f : follows)
                if (f.uid.equals(u.uid) && f.owner.equals(c.p("qtype", f.owner)))
                    rows.addAll(f.history);
            c.xml(Backend.page(c, Xml.resp("0", ""), rows, h -> new Object[] { "hid", h[0], "gid", h[1],
                    "ibnum", h[2], "amoney", h[3], "cadddate", h[4], "status", "成功" }));
        });
        b.on("/user/aauto.go", c -> {
            Store.User u = c.login();
            if (c.store.find(c.p("owner")) == null) {
                c.code("-1", "发起人不存在");
                return;
            }
            AutoFollow f = find(u.uid, c.p("owner"), c.p("gid"));
            if (f == null)
                follows.add(f = new AutoFollow());
            f.rec = c.store.next("DZ");
            f.uid = u.uid;
            f.owner = c.p("owner");
            f.gid = c.p("gid");
            f.money = c.d("money");
            f.type = c.p("flag", "0");
            f.rate = "1".equals(f.type) ? c.p("gender", "0") : "0";
            f.buy = c.p("source", "0");
            f.daily = c.p("pn", "0");
            f.times = c.i("limit", 10);
            f.time = Backend.now();
            f.active = true;
            c.code("0", "定制成功");
        });
    }

    /** modify.go flag 8: the auto-follow of owner on gid is stopped. */
    static void saveAutoFollow(Call c, Store.User u) throws Exception {
        AutoFollow f = find(u.uid, c.p("owner"), c.p("gid"));
        if (f == null) {
            c.code("-1", "没有该定制");
            return;
        }
        f.active = false;
        c.ok();
    }

    /** query.go flag 12: the user's auto-follow settings (of the initiator sent as newValue, when one is). */
    static void autoFollowList(Call c) throws Exception {
        Store.User u = c.login();
        List<AutoFollow> mine = new ArrayList<AutoFollow>();
        for (AutoFollow f : follows)
            if (f.uid.equals(u.uid) && (c.p("gid").isEmpty() || c.p("gid").equals(f.gid))
                    && (c.p("newValue").isEmpty() || c.p("newValue").equals(f.owner)))
                mine.add(f);
        if (mine.isEmpty()) {
            c.code("2000", "没有定制");
            return;
        }
        c.xml(Backend.page(c, Xml.resp("0", ""), mine, f -> new Object[] { "rec", f.rec, "nickid", f.uid,
                "gameid", f.gid, "owner", f.owner, "state", f.active ? "1" : "0", "limit", f.times,
                "minmoney", "0", "maxmoney", "0", "adddate", f.time, "bmoney", Backend.money(f.money),
                "nums", f.history.size(), "tmoney", Backend.money(f.history.size() * f.money), "itype", f.type,
                "rate", f.rate, "buy", f.buy, "itimes", f.daily, "optime", f.time }));
    }

    /** When a group buy is started: each active follower of its initiator buys his amount of shares. */
    static void autoJoin(Store s, Store.Order o) {
        for (AutoFollow f : follows) {
            if (!f.active || f.times <= 0 || !f.owner.equals(o.uid) || !(f.gid.isEmpty() || f.gid.equals(o.gid)))
                continue;
            double money = "1".equals(f.type) ? o.money * Integer.parseInt(f.rate) / 100 : f.money;
            int n = Math.min((int) (money / o.share()), o.tnum - o.sold() - o.pnum);
            Store.User u = s.users.get(f.uid);
            if (n <= 0 || u == null || !s.book(u, -n * o.share(), 101, "自动跟单", o.hid))
                continue;
            o.joins.add(new String[] { u.uid, String.valueOf(n), Backend.now() });
            f.times--;
            f.history.add(0, new String[] { o.hid, o.gid, String.valueOf(n), Backend.money(n * o.share()), Backend.now() });
        }
    }

    /** Whether the caller auto-follows this initiator. */
    static boolean following(Call c, String owner) {
        Store.User u = c.user();
        for (AutoFollow f : follows)
            if (u != null && f.active && f.uid.equals(u.uid) && f.owner.equals(owner))
                return true;
        return false;
    }

    /** The users who follow (定制) this initiator: their active settings on the gid asked (any when none). */
    static int followers(Call c, String owner) {
        Set<String> users = new HashSet<String>();
        for (AutoFollow f : follows)
            if (f.active && f.owner.equals(owner) && (c.p("gid").isEmpty() || c.p("gid").equals(f.gid)))
                users.add(f.uid);
        return users.size();
    }

    private static AutoFollow find(String uid, String owner, String gid) {
        for (AutoFollow f : follows)
            if (f.uid.equals(uid) && f.owner.equals(owner) && f.gid.equals(gid))
                return f;
        return null;
    }

    /** Group buys still open to join (not full, not cancelled, issue not closed), newest first. */
    static List<Store.Order> open(Call c, String gid) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                if (o.hemai && !o.cancelled && o.sold() < o.tnum && (gid.isEmpty() || gid.equals(o.gid))
                        && !BetApi.drawn(c.store, o))
                    list.add(0, o);
        }
        return list;
    }

    private static List<Store.Order> found(Call c) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : open(c, c.p("gid")))
            if (o.uid.contains(c.p("find")) || o.name.contains(c.p("find")))
                list.add(o);
        return list;
    }

    /** Initiators of the recorded group buys. */
    static Set<String> initiators(Call c) {
        Set<String> set = new LinkedHashSet<String>();
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                if (o.hemai)
                    set.add(o.uid);
        }
        return set;
    }

    /** His level (Lv, aunum), the same in every answer: the count of group buys he started. */
    static int level(Store s, String uid) {
        int n = 0;
        for (Store.Order o : s.ordersOf(uid))
            n += o.hemai && o.uid.equals(uid) ? 1 : 0;
        return n;
    }

    /** His group buys among those on sale (as the hall lists them). */
    private static int onSale(List<Store.Order> open, String uid) {
        int n = 0;
        for (Store.Order o : open)
            n += o.uid.equals(uid) ? 1 : 0;
        return n;
    }

    static Object[] row(Store s, Store.Order o, Store.User viewer) {
        return new Object[] { "gid", o.gid, "hid", o.hid, "nickid", o.uid, "money", (long) o.money,
                "lnum", o.tnum - o.sold(), "pnum", o.pnum, "aunum", level(s, o.uid), "iorder", "0", "jindu", o.progress(),
                "views", o.joins.size(), "isjoin", viewer != null && Store.joined(o, viewer.uid) ? "1" : "0",
                "rate", o.wrate };
    }

    /** The rows{tp pn total} paging the search lists read. */
    static <T> Xml totalPage(Call c, Xml x, List<T> all, Backend.Rower<T> rower) {
        int ps = Math.max(1, c.i("ps", 10)), pn = Math.max(1, c.i("pn", 1));
        x.open("rows", "tp", Math.max(1, (all.size() + ps - 1) / ps), "pn", pn, "total", all.size(), "tr", all.size());
        for (int k = (pn - 1) * ps; k < Math.min(all.size(), pn * ps); k++)
            x.el("row", rower.row(all.get(k)));
        return x.close();
    }

    private static List<Store.Order> history(Call c, String uid) {
        return history(c, uid, c.p("gid"));
    }

    /** His group buys of that lottery (all when ""), newest first. */
    private static List<Store.Order> history(Call c, String uid, String gid) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : c.store.ordersOf(uid))
            if (o.hemai && o.uid.equals(uid) && (gid.isEmpty() || gid.equals(o.gid)))
                list.add(o);
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    /** The lotteries he started group buys in, each once, that of his newest first. */
    private static Set<String> lotteries(Call c, String uid) {
        Set<String> set = new LinkedHashSet<String>();
        for (Store.Order o : history(c, uid, ""))
            set.add(o.gid);
        return set;
    }

    /** His record over these group buys: prize total, highest prize, wins, and those filled (all shares taken). */
    private static double[] record(Call c, List<Store.Order> history) {
        double[] r = new double[4];
        for (Store.Order o : history) {
            double prize = BetApi.prize(c.store, o);
            r[0] += prize;
            r[1] = Math.max(r[1], prize);
            r[2] += BetApi.won(c.store, o) ? 1 : 0;
            r[3] += !o.cancelled && o.sold() + o.pnum >= o.tnum ? 1 : 0;
        }
        return r;
    }

    /** 近3个月返奖率: those drawn in the last 90 days, their prizes against their totals in whole percent ("45"). */
    private static String rate(Call c, List<Store.Order> history) {
        List<Store.Order> list = new ArrayList<Store.Order>(history);
        list.removeIf(o -> o.cancelled
                || BetApi.drawnAt(c.store, o) < System.currentTimeMillis() - 90 * 24 * 60 * Store.MINUTE);
        return list.isEmpty() ? "0" : String.valueOf(Math.round(ShendanApi.prizes(c, list) * 100 / ShendanApi.total(list)));
    }

    /** His group buys that won, with the prize each pays. */
    private static List<Store.Order> won(Call c, List<Store.Order> history) {
        List<Store.Order> list = new ArrayList<Store.Order>(history);
        list.removeIf(o -> !BetApi.won(c.store, o));
        return list;
    }

    private static Object[] historyRow(Call c, Store.Order o) {
        return new Object[] { "cnickid", o.uid, "cgameid", o.gid, "cperiodid", o.pid, "cprojid", o.hid,
                "ipmoney", Backend.money(o.money), "iwmoney", Backend.money(BetApi.prize(c.store, o)), "iaunum", "0",
                "iagnum", "0", "cadddate", o.time, "isuccess", o.sold() + o.pnum >= o.tnum ? "1" : "0" };
    }

    /** FaqirenDetailRequest: the initiator's record, his won group buys and his open ones. */
    private static void initiator(Call c) throws Exception {
        String uid = c.p("find");
        List<Store.Order> history = history(c, uid);
        double total = 0;
        for (Store.Order o : history)
            total += o.money;
        double[] r = record(c, history);
        // perrank: the share of initiators whose prizes he passes.
        Set<String> all = initiators(c);
        int beaten = 0;
        for (String n : all)
            beaten += record(c, history(c, n))[0] < r[0] ? 1 : 0;
        // cgameids: the lotteries of his menu (FaqirenActivity splits them at ","), the one asked among them.
        Set<String> games = lotteries(c, uid);
        if (!c.p("gid").isEmpty())
            games.add(c.p("gid"));
        Xml x = Xml.resp("0", "").el("info", "nickid", uid, "rnickid", uid, "gid", c.p("gid"), "allc", followers(c, uid),
                "isdz", following(c, uid) ? "1" : "0", "aunum", level(c.store, uid), "tmoney", Backend.money(total),
                "twmoney", r[0] == 0 ? "0" : Backend.money(r[0]), "maxmoney", Backend.money(r[1]), "ptimes", history.size(),
                "psuccess", (int) r[3], "wintimes", (int) r[2], "cgameids", String.join(",", games),
                "perrank", beaten * 100 / Math.max(1, all.size()) + "%", "rate", rate(c, history));
        List<Store.Order> won = won(c, history);
        x.open("rows", "tr", won.size());
        for (Store.Order o : won)
            x.el("row", historyRow(c, o));
        x.close();
        List<Store.Order> open = new ArrayList<Store.Order>();
        for (Store.Order o : open(c, c.p("gid")))
            if (o.uid.equals(uid))
                open.add(o);
        x.open("projs", "total", open.size());
        for (Store.Order o : open)
            x.el("proj", row(c.store, o, c.user()));
        c.xml(x.close());
    }

    /** GetHidListThread: the buyers of a group buy (jlist), or the followers of a shared order. */
    private static void buyers(Call c) throws Exception {
        Store.Order o = c.store.order(c.p("hid"));
        List<String[]> list = new ArrayList<String[]>();
        if (o != null) {
            list.add(new String[] { o.uid, String.valueOf(o.bnum), o.time });
            list.addAll(o.joins);
            if (c.path.endsWith("followeduser.go")) {
                list.clear();
                synchronized (c.store.orders) {
                    for (Store.Order f : c.store.orders)
                        if (o.hid.equals(f.followOf))
                            list.add(new String[] { f.uid, String.valueOf(f.money), f.time });
                }
            }
        }
        boolean follow = c.path.endsWith("followeduser.go");
        Xml x = Xml.resp("0", "").el("count", "rc", list.size(), "tp", Math.max(1, (list.size() + 9) / 10));
        c.xml(Backend.page(c, x, list, j -> new Object[] { "nickid", j[0], "hideNickid", hide(j[0]),
                "bmoney", follow ? j[1] : Backend.money(Integer.parseInt(j[1]) * o.share()), "tmoney", j[1],
                "buydate", j[2], "rpmoney", "0", "reward", "0" }));
    }

    static String hide(String nick) {
        return nick.length() <= 1 ? nick + "***" : nick.charAt(0) + "***";
    }

    /** LotteryBetRequest: buys bnum shares of an open group buy. */
    private static void join(Call c) throws Exception {
        Store.User u = c.login();
        Store.Order o = c.store.order(c.p("hid"));
        int n = c.i("bnum", 0);
        if (o == null || !o.hemai || o.cancelled || BetApi.drawn(c.store, o)) {
            c.code("-1", "方案不可认购");
        } else if (n <= 0 || n > o.tnum - o.sold()) {
            c.code("-1", "剩余" + (o.tnum - o.sold()) + "份");
        } else if (BetApi.pay(c, u, o, n * o.share())) {
            o.joins.add(new String[] { u.uid, String.valueOf(n), Backend.now() });
            int over = o.sold() + o.pnum - o.tnum;
            if (over > 0)
                o.pnum -= over;
            c.code("0", "认购成功");
        }
    }

    private static Store.Order owned(Call c) throws Exception {
        Store.User u = c.login();
        Store.Order o = c.store.order(c.p("hid"));
        if (o == null || !o.hemai || !o.uid.equals(u.uid) || o.cancelled) {
            c.code("-1", "不是您发起的方案");
            return null;
        }
        return o;
    }

    /** Cancels the group buy: the initiator and every buyer get their money back. */
    static void cancel(Call c, Store.Order o) throws Exception {
        if (BetApi.drawn(c.store, o)) {
            c.code("-1", "已开奖的方案不能撤单");
            return;
        }
        o.cancelled = true;
        c.store.book(c.store.users.get(o.uid), o.share() * (o.bnum + o.pnum), 211, "合买撤单返款", o.hid);
        for (String[] j : o.joins)
            c.store.book(c.store.users.get(j[0]), Integer.parseInt(j[1]) * o.share(), 211, "合买撤单返款", o.hid);
        c.code("0", "撤单成功");
    }
}
