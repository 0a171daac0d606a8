package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User-centre paths of the backend stand-in: the account summary, points (bought with the balance),
 * red packets and their uses, the coupon activities, and the feedback board (posts, likes and
 * replies kept in memory).
 */
class UserApi {
    /** A feedback post: id, author, category, content, time, likers, replies (author, content, time). */
    static class Post {
        String fbid, uid, qtype, content, time, model;
        final List<String> likes = new ArrayList<String>();
        final List<String[]> replies = new ArrayList<String[]>();
    }

    static final List<Post> posts = new ArrayList<Post>();
    /** Points are bought at this many per yuan. */
    static final int POINTS_PER_YUAN = 100;
    /** 天天分钱: the house account whose orders are the daily pools, and each pool's joiners by its hid. */
    static final String POOL_OWNER = "ttfq";
    static final Map<String, Set<String>> joiners = new ConcurrentHashMap<String, Set<String>>();
    /** The ledger's business type (活动派送) of a share taken. */
    static final int POOL_BONUS = 255;

    static void register(Backend b) {
        b.on("/user/mlotteryNew.go", c -> {
            Store.User u = c.login();
            int undrawn = 0;
            for (Store.Order o : c.store.ordersOf(u.uid))
                if (!BetApi.drawn(c.store, o) && !o.cancelled)
                    undrawn++;
            c.xml(Xml.resp("0", "").el("user", "uid", u.uid, "newuserphoto", u.photo, "usermoney", Backend.money(u.balance),
                    "redpacketmoney", Backend.money(u.packetMoney()), "isdl", "0", "mydiscount", "0", "point", u.points,
                    "whitelistgrade", "0", "idcard", AccountApi.mask(u.idcard), "mobile", AccountApi.mask(u.mobile),
                    "bankcard", MoneyApi.tail(u.bankcard), "authSwitch", "0", "realname", u.realname,
                    "mobbind", u.mobile.isEmpty() ? "0" : "1", "unawardnum", undrawn));
        });
        // Rebates (vmoney): the stand-in's users earn none, so there is nothing to transfer.
        b.on("/user/myDiscount.go", c -> {
            c.login();
            c.xml(Xml.resp("0", "").el("row", "vmoney", "0.00"));
        });
        b.on("/user/transfer.go", c -> {
            c.login();
            c.code("-1", "没有可转入的返利");
        });
        b.on("/user/querypointsrule.go", c -> {
            Store.User u = c.login();
            Xml x = Xml.resp("0", "");
            for (int yuan : new int[] { 1, 10, 50, 100 })
                x.el("map", "money", yuan, "points", yuan * POINTS_PER_YUAN);
            c.xml(x.el("row", "ibalance", Backend.money(u.balance), "ipoint", u.points, "price", POINTS_PER_YUAN));
        });
        b.on("/user/querymypoints.go", c -> c.xml(Backend.page(c, Xml.resp("0", ""), c.login().pointLog,
                p -> new Object[] { "cadddate", p[0], "inPoints", p[1], "outPoints", p[2], "ibalance", p[3], "ibiztype", p[4] })));
        // PurchaseRequest: purchase yuan of the balance buy the package of purchval points.
        b.on("/user/buypoints.go", c -> {
            Store.User u = c.login();
            int yuan = c.i("purchase", 0);
            if (yuan <= 0 || c.i("purchval", 0) != yuan * POINTS_PER_YUAN) {
                c.code("-1", "金额不正确");
            } else if (!c.store.book(u, -yuan, 89, "购买积分", "")) {
                c.code("2", "余额不足");
            } else {
                u.points += yuan * POINTS_PER_YUAN;
                u.pointLog.add(0, new String[] { Backend.now(), String.valueOf(yuan * POINTS_PER_YUAN), "0",
                        String.valueOf(u.points), "购买积分" });
                c.ok();
            }
        });
        // redpacket.request.RedPacketListRequest: the user's packets (flag 1 usable, 2 used up or expired).
        // state 1 usable, 2 used up or expired, 3 waiting to be handed out (none are, here); the
        // list carries the usable and waiting counts (unum, wnum).
        b.on("/user/queryMyRedPacket.go", c -> {
            Store.User u = c.login();
            String state = c.p("state", c.p("flag"));
            List<Store.Packet> list = "3".equals(state) ? new ArrayList<Store.Packet>() : packets(u, state);
            c.xml(Backend.page(c, Xml.resp("0", ""), list, p -> new Object[] { "rpid", p.id, "rpname", p.name,
                    "money", Backend.money(p.money), "rmoney", Backend.money(p.left), "scale", "", "deaddate", p.to,
                    "residuetime", Math.max(0, (c.store.at(p.to) - System.currentTimeMillis()) / 86400000L),
                    "dispatch", p.from, "delivery", "系统", "state", p.usable() ? "1" : "2",
                    "memo", p.gids.isEmpty() ? "全部彩种可用" : "限" + p.gids + "使用", "nickid", u.uid },
                    "unum", packets(u, "1").size(), "wnum", "0"));
        });
        // net.RedPacketListRequest / RedPacketDetailRequest: one packet's uses.
        b.on("/user/queryRedPacketDetail.go", c -> {
            Store.User u = c.login();
            List<String[]> uses = new ArrayList<String[]>();
            for (Store.Packet p : u.packets)
                if (p.id.equals(c.p("cupacketid")) || c.p("cupacketid").isEmpty())
                    uses.addAll(p.uses);
            c.xml(Backend.page(c, Xml.resp("0", ""), uses, s -> new Object[] { "hid", s[0], "gid", s[1], "imoney", s[2],
                    "ioldmoney", s[3], "ibalance", s[4], "ibmoney", s[4], "cadddate", s[5], "itype", "1", "ibiztype", "100" }));
        });
        // CouponPageRequest: flag 0 usable, 1 used, 2 expired; activation answers code only.
        Backend.Route coupons = c -> {
            Store.User u = c.login();
            String flag = c.path.endsWith("queryExpireRedPacket.go") ? "2" : c.path.endsWith("queryUnactivatedRp.go") ? "3" : c.p("flag", "0");
            List<Store.Packet> list = "3".equals(flag) ? new ArrayList<Store.Packet>() : packets(u, "0".equals(flag) ? "1" : "2");
            Xml x = Xml.resp("0", "").el("condition", "mobbind", u.mobile.isEmpty() ? "0" : "1",
                    "idcardbind", u.idcard.isEmpty() ? "0" : "1", "ischarge", "0", "isconsume", "0", "memo", "");
            c.xml(Backend.page(c, x, list, p -> new Object[] { "rec", p.id, "rid", p.id, "rpid", p.id, "cupacketid", p.id,
                    "crpname", p.name, "rpname", p.name, "imoney", Backend.money(p.money), "money", Backend.money(p.money),
                    "irmoney", Backend.money(p.left), "cadddate", p.from, "cdeaddate", p.to, "rcmemo",
                    p.gids.isEmpty() ? "全部彩种可用" : "限" + p.gids + "使用", "isavailable", p.usable() ? "1" : "0",
                    "expiretype", "0" }));
        };
        for (String path : new String[] { "/user/queryRedPacketList.go", "/user/queryUnactivatedRp.go",
                "/user/queryExpireRedPacket.go" })
            b.on(path, coupons);
        b.on("/user/activateRp.go", c -> {
            c.login();
            c.code("-1", "没有待激活的红包");
        });
        b.on("/user/queryRedPacket.go", c -> {
            Store.User u = c.login();
            c.xml(HemaiApi.totalPage(c, Xml.resp("0", ""), u.packets, p -> new Object[] { "crpname", p.name,
                    "imoney", Backend.money(p.money), "cadddate", p.from, "cdeaddate", p.to }));
        });
        // The sign-up coupon: one packet per user; the recharge coupon needs a paid recharge (none are).
        b.on("/activity/getRegisterCoupon.go", c -> {
            Store.User u = c.login();
            for (Store.Packet p : u.packets)
                if ("注册红包".equals(p.name)) {
                    c.code("-1", "已领取");
                    return;
                }
            Store.Packet p = new Store.Packet();
            p.id = c.store.next("RP");
            p.name = "注册红包";
            p.money = p.left = 5;
            p.from = Backend.now();
            p.to = Backend.time(System.currentTimeMillis() + 30L * 86400000L);
            u.packets.add(p);
            c.ok();
        });
        // CodeDispatchRequest: -5 asks for a recharge first (no recharge completes: billing is unpaid).
        b.on("/activity/getRechargeCoupon.go", c -> {
            c.login();
            c.code("-5", "参加活动需要先充值");
        });
        // 天天分钱 (AllotMoneyActivity): the pools, newest first, with all their prizes (tbouns) and the
        // user's shares taken (tmybouns); a user joins a pool on sale free and shares its prize.
        b.on("/activity/ttfq.go", c -> {
            Store.User u = c.user();
            double all = 0;
            for (Store.Order o : c.store.ordersOf(POOL_OWNER))
                all += BetApi.prize(c.store, o);
            c.xml(Backend.page(c, Xml.resp("0", ""), c.store.ordersOf(POOL_OWNER), o -> poolRow(c.store, o, u),
                    "tbouns", Backend.money(all), "tmybouns", Backend.money(taken(c.store, u)), "islogin", u == null ? "0" : "1"));
        });
        b.on("/activity/ttfqjoin.go", c -> {
            Store.User u = c.login();
            Store.Order o = pool(c.store, c.p("hid"));
            if (o == null || !c.store.lotteries.get(o.gid).onSale(o.pid)) {
                c.code("-1", "本期分钱已截止");
            } else {
                joiners(o).add(u.uid);
                c.ok();
            }
        });
        // AwardStatusRequest (领取, the pool's hid as projid): pays a joiner's share of a drawn pool that won
        // into his balance once (a 活动派送 line naming the pool), with his shares taken so far (totalbouns).
        b.on("/activity/getBonus.go", c -> {
            Store.User u = c.login();
            Store.Order o = pool(c.store, c.p("projid"));
            double share = o == null ? 0 : share(BetApi.prize(c.store, o), o, u);
            String refused;
            synchronized (c.store) {
                refused = o == null || !joiners(o).contains(u.uid) ? "您未参与本期分钱" : !BetApi.drawn(c.store, o) ? "本期尚未开奖"
                        : share == 0 ? "本期未中奖" : taken(u, o) > 0 ? "本期奖金已领取" : null;
                if (refused == null)
                    c.store.book(u, share, POOL_BONUS, "天天分钱", o.hid);
            }
            if (refused != null)
                c.code("-1", refused);
            else
                c.xml(Xml.resp("0", "").el("row", "status", "5000", "bouns", Backend.money(share),
                        "totalbouns", Backend.money(taken(c.store, u)), "balance", Backend.money(u.balance)));
        });
        // TicketDetailRequest: the pool's order, its draw (or when it is drawn), winning bets per level and joiners.
        b.on("/activity/ttfqdetail.go", c -> {
            Store.Order o = pool(c.store, c.p("hid"));
            if (o == null) {
                c.code("-1", "方案不存在");
                return;
            }
            Store.Draw d = c.store.lotteries.get(o.gid).draw(o.pid);
            c.xml(Xml.resp("0", "").el("row", "pid", o.pid, "tmoney", Backend.money(o.money), "ccodes", o.codes,
                    "rmoney", BetApi.amount(BetApi.prize(c.store, o)), "wininfo", ResultApi.winners(c.store, o.gid, java.util.Collections.singletonList(o)),
                    "acode", d == null ? "" : d.code, "awardtime", awardTime(c.store, o), "views", joiners(o).size()));
        });
        // FunctionIntroductionRunnable (about us, 功能介绍): the page every channel's introduction is at.
        b.under("/app/updateContent/pathConfig/", c -> c.xml(Xml.root("config", "defaultPath",
                StartupApi.base(c) + "/app/doc/function_introduction.html")));
        b.on("/user/feedbackindex.go", c -> c.xml(postList(c, posts, c.user())));
        b.on("/user/queryfeedbacklist.go", c -> {
            List<Post> list = new ArrayList<Post>();
            for (Post p : posts)
                if (c.p("qtype").isEmpty() || c.p("qtype").equals(p.qtype))
                    list.add(p);
            c.xml(postList(c, list, c.user()));
        });
        b.on("/user/queryfeedbackcommentlist.go", c -> {
            Post post = post(c.p("aid"));
            List<String[]> replies = post == null ? new ArrayList<String[]>() : post.replies;
            c.xml(Backend.page(c, Xml.resp("0", ""), replies, r -> new Object[] {
                    "rec", r[0], "cnickid", r[1], "content", r[2], "commentdate", r[3], "phonemodel", "",
                    "issystem", "0", "isaudit", "1", "cause", "" }));
        });
        b.on("/user/feedback.go", UserApi::feedback);
        b.on("/user/product_feedback_info.go", c -> {
            System.out.println("product feedback: " + c.p("feedContent") + " (" + c.p("img0") + ")");
            c.code(c.p("feedContent").isEmpty() ? "-1" : "0", c.p("feedContent").isEmpty() ? "请填写反馈内容" : "提交成功");
        });
        // query.go is shared by flag: 12 auto-follow settings, 23 withdrawable money, 53/55 my posts.
        b.on("/user/query.go", c -> {
            switch (c.p("flag")) {
            case "12":
                HemaiApi.autoFollowList(c);
                break;
            case "23":
                c.xml(Xml.resp("0", "").el("row", "dmoney", Backend.money(c.login().balance)));
                break;
            default: {
                Store.User u = c.login();
                List<Post> list = new ArrayList<Post>();
                for (Post p : posts)
                    if ("55".equals(c.p("flag")) ? replied(p, u.uid) : p.uid.equals(u.uid))
                        list.add(p);
                c.xml(postList(c, list, u));
            }
            }
        });
    }

    /** flag 1 the usable packets, else the used-up or expired ones. */
    static List<Store.Packet> packets(Store.User u, String flag) {
        List<Store.Packet> list = new ArrayList<Store.Packet>();
        for (Store.Packet p : u.packets)
            if (p.usable() == !"2".equals(flag))
                list.add(p);
        return list;
    }

    static Store.Order pool(Store s, String hid) {
        Store.Order o = s.order(hid);
        return o != null && o.uid.equals(POOL_OWNER) ? o : null;
    }

    static Set<String> joiners(Store.Order pool) {
        return joiners.computeIfAbsent(pool.hid, k -> ConcurrentHashMap.newKeySet());
    }

    /** The user's share of a pool's prize: split evenly among its joiners. */
    static double share(double prize, Store.Order pool, Store.User u) {
        return u != null && joiners(pool).contains(u.uid) ? prize / joiners(pool).size() : 0;
    }

    /** What the user took of the pool: his 活动派送 line naming it, 0 for none. */
    static double taken(Store.User u, Store.Order pool) {
        if (u != null)
            for (Store.Entry e : u.ledger)
                if (e.biz == POOL_BONUS && pool.hid.equals(e.ref))
                    return e.money;
        return 0;
    }

    /** The user's shares taken so far. */
    static double taken(Store s, Store.User u) {
        double sum = 0;
        for (Store.Order o : s.ordersOf(POOL_OWNER))
            sum += taken(u, o);
        return sum;
    }

    /** The pool's draw time: its draw's, or its issue's close and five minutes. */
    static String awardTime(Store s, Store.Order pool) {
        Store.Lottery l = s.lotteries.get(pool.gid);
        Store.Draw d = l.draw(pool.pid);
        return d != null ? d.time : Backend.time(l.closeOf(Long.parseLong(pool.pid)) + 5 * Store.MINUTE);
    }

    /**
     * A pool as AllotMoneyAdapter reads it for the user u (null logged out): status 1000 open to join,
     * 6000 closed unjoined, 3000 joined and waiting, 4000 joined with a share to take, 5000 its share taken,
     * 2000 joined and nothing won.
     */
    static Object[] poolRow(Store s, Store.Order o, Store.User u) {
        boolean in = u != null && joiners(o).contains(u.uid);
        double prize = BetApi.prize(s, o);
        String status = !in ? (s.lotteries.get(o.gid).onSale(o.pid) ? "1000" : "6000")
                : !BetApi.drawn(s, o) ? "3000" : prize == 0 ? "2000" : taken(u, o) > 0 ? "5000" : "4000";
        return new Object[] { "date", o.time.replaceAll("\\D", ""), "gid", o.gid, "hid", o.hid, "tmoney", Backend.money(o.money),
                "awardtime", awardTime(s, o), "bouns", BetApi.amount(prize), "mybouns", Backend.money(share(prize, o, u)), "status", status };
    }

    private static Post post(String fbid) {
        synchronized (posts) {
            for (Post p : posts)
                if (p.fbid.equals(fbid))
                    return p;
        }
        return null;
    }

    private static boolean replied(Post p, String uid) {
        for (String[] r : p.replies)
            if (r[1].equals(uid))
                return true;
        return false;
    }

    /** DebunkListRequest: the categories, then the posts, newest first (none an empty list; "1" is not logged in). */
    private static Xml postList(Call c, List<Post> list, Store.User viewer) {
        Xml x = Xml.resp("0", "").el("category", "category", "1,2,3,4");
        List<Post> newest = new ArrayList<Post>(list);
        java.util.Collections.reverse(newest);
        return Backend.page(c, x, newest, p -> new Object[] { "fbid", p.fbid, "cnickid", p.uid, "phonemodel", p.model,
                "content", p.content, "cadddate", p.time, "ilike", p.likes.size(), "comments", p.replies.size(),
                "commentdate", p.replies.isEmpty() ? "" : p.replies.get(p.replies.size() - 1)[3],
                "islike", viewer != null && p.likes.contains(viewer.uid) ? "1" : "0", "sysversion", "", "isaudit", "1",
                "cause", "" });
    }

    /** QuestionSubmitRequest: qtype 1 posts desc, 2 likes post aid, 3 takes the like back, 4 replies desc to aid. */
    private static void feedback(Call c) throws Exception {
        Store.User u = c.login();
        String qtype = c.p("qtype");
        if ("1".equals(qtype)) {
            if (c.p("desc").trim().isEmpty()) {
                c.code("-1", "内容不能为空");
                return;
            }
            Post p = new Post();
            p.fbid = c.store.next("FB");
            p.uid = u.uid;
            p.qtype = "1";
            p.content = c.p("desc");
            p.model = c.p("rid");
            p.time = Backend.now();
            posts.add(p);
            c.ok();
            return;
        }
        Post p = post(c.p("aid"));
        if (p == null) {
            c.code("-1", "吐槽不存在");
        } else if ("2".equals(qtype)) {
            if (!p.likes.contains(u.uid))
                p.likes.add(u.uid);
            c.ok();
        } else if ("3".equals(qtype)) {
            p.likes.remove(u.uid);
            c.ok();
        } else if (c.p("desc").trim().isEmpty()) {
            c.code("-1", "内容不能为空");
        } else {
            p.replies.add(new String[] { c.store.next("RE"), u.uid, c.p("desc"), Backend.now() });
            c.ok();
        }
    }
}
