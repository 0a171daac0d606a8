package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bet paths of the backend stand-in: casting a bet (own, group buy or chase) checks the issue or
 * the matches and the balance, debits it and records the order; the order and chase lists and
 * details read back what was recorded; a chase cancel refunds the issues not yet cast.
 */
class BetApi {

    static void register(Backend b) {
        for (String path : new String[] { "/trade/pcast.go", "/trade/zcast.go", "/trade/zcastnew.go", "/trade/jcast.go",
                "/trade/jczq/project_dgp.go", "/trade/jclq/project_dgp.go", "/trade/jczq/project_yczs_cast.go" })
            b.on(path, BetApi::cast);
        b.on("/trade/fcast.go", c -> follow(c, false));
        b.on("/trade/fgpcast.go", c -> follow(c, true));
        // PaymentRequest: pays a saved (upay=1) order from the balance and a red packet.
        b.on("/trade/ppay.go", c -> {
            Store.User u = c.login();
            Store.Order o = c.store.order(c.p("hid"));
            if (o == null || !o.uid.equals(u.uid)) {
                c.code("-1", "方案不存在");
            } else if (!o.saved) {
                c.code("-1", "方案已支付");
            } else if (!payable(c.store, o)) {
                c.code("3", "方案中有比赛已截止");
            } else if (pay(c, u, o, o.money)) {
                o.saved = false;
                c.code("0", "支付成功");
            }
        });
        b.on("/user/zfparam.go", BetApi::payParams);
        // BettingListRequest: the order's matches and whether their odds moved (the seeded odds don't).
        b.on("/trade/spchangecheck.go", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Match m : matchesIn(c, c.p("codes")))
                x.open("row", "itemid", m.id, "name", m.league, "hn", m.home, "gn", m.guest)
                        .el("item", "wanfa", "胜平负", "betcode", m.a("spf"), "trend", "0").close();
            c.xml(x);
        });
        b.on("/trade/hmzhremind.go", c -> c.code("0", ""));
        b.on("/user/mlottery.go", BetApi::mlottery);
        b.on("/user/querytouzhu.go", BetApi::orderList);
        b.on("/user/queryLotteryDetail.go", c -> {
            if ("2".equals(c.p("flag")))
                c.xml(Backend.page(c, Xml.resp("0", ""), c.store.chasesOf(c.login().uid), z -> chaseRow(c.store, z)));
            else
                orderList(c);
        });
        b.on("/trade/pinfo.go", BetApi::detail);
        b.on("/trade/newpinfo.go", BetApi::detail);
        b.on("/trade/qview.go", BetApi::sportsDetail);
        b.on("/trade/queryZview.go", BetApi::sportsDetail);
        // GameDetailRequest: one ticket per bet code of the order.
        b.on("/trade/ai.go", c -> {
            Store.Order o = mine(c, c.p("hid"));
            if (o == null)
                return;
            Xml x = Xml.resp("0", "");
            for (String code : o.codes.split(";"))
                x.el("row", "code", code, "mul", o.muli, "num", 1, "bonus", "0", "tax", "0", "gg", "");
            c.xml(x);
        });
        Backend.Route hide = c -> {
            Store.User u = c.login();
            u.hidden.add(c.p("bid", c.p("pid", c.p("hid"))));
            c.ok();
        };
        b.on("/trade/hidebuyrecord.go", hide);
        b.on("/trade/hidezhdetail.go", hide);
        b.on("/user/queryrecord.go", BetApi::chaseRecords);
        b.on("/trade/zcancel.go", BetApi::cancelChase);
        // ZhuiHaoCodeParser (ZhongjiangInfoActivity, the buy screens' 中奖 button): the user's orders of the issue tid.
        b.on("/user/querycastdetail.go", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Order o : ofIssue(c.store, c.login(), c.p("gid"), c.p("tid")))
                x.el("row", "money", Backend.money(o.money), "bonus", amount(prize(c.store, o)), "codes", o.codes,
                        "istate", drawn(c.store, o) ? "2" : "1");
            c.xml(x);
        });
        b.on("/trade/jczq/jczq_winmatch.go", BetApi::winMatch);
    }

    /**
     * DoTouzhuRunnable (pcast/zcast/jcast, the sports project paths): own bet, group buy (tnum
     * shares, bnum bought, pnum guaranteed) or chase (several pids), paid from the balance and an
     * optional red packet.
     */
    private static void cast(Call c) throws Exception {
        Store.User u = c.user();
        if (u == null) {
            c.code("1", "请先登录");
            return;
        }
        // A one-match-wins plan (project_yczs_cast) is a football bet.
        String gid = c.p("gid", c.p("lotid", c.path.endsWith("yczs_cast.go") ? "70" : ""));
        // The 9-match game (81) sells the 14-match game's (80) issues.
        Store.Lottery l = c.store.lotteries.get("81".equals(gid) ? "80" : gid);
        String codes = c.p("codes", c.p("newcodes"));
        List<String> pids = new ArrayList<String>(Arrays.asList(c.p("pid", c.p("expect")).split(",")));
        boolean chase = pids.size() > 1 || "1".equals(c.p("ischase"));
        double money = c.d("money") > 0 ? c.d("money") : c.d("amoney") > 0 ? c.d("amoney") : c.d("totalmoney");
        if (codes.isEmpty() || money <= 0) {
            c.code("-1", "投注内容不完整");
            return;
        }
        if (l != null && !sports(gid)) {
            for (String pid : pids) {
                if (!l.onSale(pid)) {
                    String code = chase ? "111" : LotteryApi.FAST.contains(gid) ? "110" : "3";
                    c.xml(Xml.resp(code, pid + "期已截止，当前第" + l.currentPid() + "期").el("row", "pid", l.currentPid()));
                    return;
                }
            }
        } else {
            List<Store.Match> matches = matchesIn(c, codes);
            if (matches.isEmpty() && l == null) {
                c.code("-1", "没有可投注的比赛");
                return;
            }
            for (Store.Match m : matches) {
                if (!m.onSale()) {
                    c.code("3", m.home + "VS" + m.guest + "已截止");
                    return;
                }
            }
            if (l == null || pids.get(0).isEmpty())
                pids = Arrays.asList(l == null ? Backend.format("yyyyMMdd", "GMT+8", System.currentTimeMillis())
                        : String.valueOf(l.currentPid()));
        }
        Store.Order o = new Store.Order();
        o.hid = c.store.next("TZ");
        o.uid = u.uid;
        o.gid = gid;
        o.pid = pids.get(0);
        o.codes = codes;
        o.money = money;
        o.muli = c.i("muli", c.i("beishu", c.i("mulitys", 1)));
        o.time = Backend.now();
        o.optimised = c.params.containsKey("yhfs");
        o.hemai = "1".equals(c.p("type")) || "1".equals(c.p("ishm"));
        if (o.hemai) {
            o.hid = c.store.next("HM");
            o.tnum = Math.max(1, c.i("tnum", c.i("allnum", 1)));
            o.bnum = Math.max(1, c.i("bnum", c.i("buynum", 1)));
            o.pnum = c.i("pnum", c.i("baodinum", 0));
            o.wrate = c.i("wrate", c.i("tcbili", 0));
            o.name = c.twice("name").isEmpty() ? c.p("title") : c.twice("name");
            o.desc = c.twice("desc").isEmpty() ? c.p("content") : c.twice("desc");
            if (o.bnum + o.pnum > o.tnum) {
                c.code("-1", "认购与保底份数超过总份数");
                return;
            }
        }
        if (chase)
            o.hid = c.store.next("ZH");
        double due = o.hemai ? o.share() * (o.bnum + o.pnum) : money;
        // upay=1 saves the order unpaid (the sports confirm screens' "save"); ppay pays it later.
        o.saved = "1".equals(c.p("upay")) && !chase && !o.hemai;
        if (!o.saved && !pay(c, u, o, due))
            return;
        if (chase) {
            Store.Chase z = new Store.Chase();
            z.zhid = o.hid;
            z.uid = u.uid;
            z.gid = gid;
            z.codes = codes;
            z.pids = pids;
            z.perIssue = money / pids.size();
            z.muli = o.muli;
            z.stopOnWin = "1".equals(c.p("zflag"));
            z.time = o.time;
            c.store.chases.add(z);
            // mulitys: each issue's multiple, which shares out the money (one multiple each by default).
            String[] mulitys = c.p("mulitys").split(",");
            int[] mul = new int[pids.size()];
            double units = 0;
            for (int i = 0; i < mul.length; i++)
                units += mul[i] = i < mulitys.length && mulitys[i].matches("\\d+") ? Integer.parseInt(mulitys[i]) : 1;
            for (int i = 0; i < pids.size(); i++) {
                String pid = pids.get(i);
                Store.Order issue = new Store.Order();
                issue.hid = c.store.next("TZ");
                issue.uid = u.uid;
                issue.gid = gid;
                issue.pid = pid;
                issue.codes = codes;
                issue.money = money * mul[i] / units;
                issue.muli = mul[i];
                issue.time = o.time;
                issue.chase = z.zhid;
                c.store.orders.add(issue);
            }
            c.xml(Xml.resp("0", "追号成功").el("zhuihao", "id", z.zhid));
        } else {
            c.store.orders.add(o);
            if (o.hemai)
                HemaiApi.autoJoin(c.store, o);
            c.xml(Xml.resp("0", "投注成功").el("result", "projid", o.hid));
        }
    }

    /** Debits the due money less the red packet the request names; answers code 2 when short. */
    static boolean pay(Call c, Store.User u, Store.Order o, double due) throws Exception {
        Store.Packet p = c.store.packet(u, c.p("cupacketid"));
        double fromPacket = p == null ? 0 : Math.min(Math.min(c.d("redpacket_money"), p.left), due);
        int biz = o.hemai ? 101 : o.hid.startsWith("ZH") ? 102 : 100;
        if (!c.store.book(u, -(due - fromPacket), biz, "购彩 " + o.gid, o.hid)) {
            c.code("2", "余额不足");
            return false;
        }
        if (p != null && fromPacket > 0) {
            p.uses.add(0, new String[] { o.hid, o.gid, Backend.money(fromPacket), Backend.money(p.left),
                    Backend.money(p.left - fromPacket), Backend.now() });
            p.left -= fromPacket;
            o.packet = fromPacket;
        }
        return true;
    }

    static boolean sports(String gid) {
        return Arrays.asList("70", "71", "72", "73", "84", "85", "90", "91", "92", "93", "94", "95", "96", "97")
                .contains(gid);
    }

    /** The seeded matches whose ids the bet codes name. */
    static List<Store.Match> matchesIn(Call c, String codes) {
        return matchesIn(c.store, codes);
    }

    static List<Store.Match> matchesIn(Store s, String codes) {
        List<Store.Match> list = new ArrayList<Store.Match>();
        for (Store.Match m : s.matches.values())
            if (codes.contains(m.id))
                list.add(m);
        return list;
    }

    /** fcast (follow a recommended order) and fgpcast (copy a shared order): a new own order. */
    private static void follow(Call c, boolean copy) throws Exception {
        Store.User u = c.login();
        Store.Order src = c.store.order(c.p("hid"));
        if (src == null) {
            c.code("-1", "方案不存在");
            return;
        }
        Store.Order o = new Store.Order();
        o.hid = c.store.next("TZ");
        o.uid = u.uid;
        o.gid = src.gid;
        o.pid = src.pid;
        o.codes = copy && !c.p("codes").isEmpty() ? c.p("codes") : src.codes;
        o.money = c.d("money");
        o.muli = c.i("muli", 1);
        o.time = Backend.now();
        o.followOf = src.hid;
        if (o.money <= 0) {
            c.code("-1", "金额不正确");
            return;
        }
        for (Store.Match m : matchesIn(c, o.codes))
            if (!m.onSale()) {
                c.code("3", "方案中有比赛已截止");
                return;
            }
        if (!pay(c, u, o, o.money))
            return;
        c.store.orders.add(o);
        c.xml(Xml.resp("0", "").el("result", "projid", o.hid, "gid", o.gid));
    }

    /** RedPacketListParser: balance, red packets usable for this lottery and amount, bindings. */
    private static void payParams(Call c) throws Exception {
        Store.User u = c.login();
        Xml x = Xml.resp("0", "").el("usermoney", "usermoney", Backend.money(u.balance));
        for (Store.Packet p : u.packets) {
            boolean fits = p.usable() && (p.gids.isEmpty() || p.gids.contains(c.p("trade_gameid")));
            x.el(fits ? "row" : "unuse", "cptid", p.id, "crpname", p.name, "imoney", Backend.money(p.money),
                    "irmoney", Backend.money(p.left), "kymoney", (long) Math.min(p.left, c.d("trade_imoney")),
                    "scale", "1", "cddate", p.to, "cleftdays",
                    Math.max(0, (c.store.at(p.to) - System.currentTimeMillis()) / 86400000L));
        }
        Store.Lottery l = c.store.lotteries.get(c.p("trade_gameid"));
        if (l != null)
            x.el("szc", "pid", l.currentPid(), "t", Backend.time(l.closeOf(l.currentPid())));
        x.el("buycount", "mobbind", u.mobile.isEmpty() ? "0" : "1", "idcardbind", u.idcard.isEmpty() ? "0" : "1",
                "bankcardbind", u.bankcard.isEmpty() ? "0" : "1", "buycount", c.store.ordersOf(u.uid).size());
        c.xml(x);
    }

    /** flag 40: account summary on the root and the latest orders; flag 43: the latest chases. */
    private static void mlottery(Call c) throws Exception {
        Store.User u = c.login();
        if ("43".equals(c.p("flag"))) {
            Xml x = Xml.resp("0", "");
            List<Store.Chase> chases = c.store.chasesOf(u.uid);
            for (int i = 0; i < Math.min(chases.size(), Math.max(1, c.i("limit", 10))); i++)
                x.el("row", chaseRow(c.store, chases.get(i)));
            c.xml(x);
            return;
        }
        Xml x = Xml.resp("0", "").attrs("nickid", u.uid, "usermoeny", Backend.money(u.balance),
                "ipacketmoney", Backend.money(u.packetMoney()), "safe", "0", "isdl", "0", "vmoney", "0",
                "point", u.points, "notice", "0", "whitelist", "0");
        List<Store.Order> orders = visible(c, u);
        for (int i = 0; i < Math.min(5, orders.size()); i++)
            x.el("row", orderRow(c.store, orders.get(i), u.uid));
        c.xml(x);
    }

    static List<Store.Order> visible(Call c, Store.User u) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : c.store.ordersOf(u.uid))
            if (!u.hidden.contains(o.hid) && !u.hidden.contains(o.pid + o.gid))
                list.add(o);
        return list;
    }

    /**
     * BetRecordRequest / LotteryRecordRunnable: the user's orders, paged; gid narrows to one
     * lottery, rid=2 to those awaiting the draw (待开奖), tid=1 to drawn ones (已开奖), aid=0 to
     * won ones (中奖), newValue=HM to group buys.
     */
    private static void orderList(Call c) throws Exception {
        Store.User u = c.login();
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : visible(c, u)) {
            if (!c.p("gid").isEmpty() && !c.p("gid").equals(o.gid))
                continue;
            if ("2".equals(c.p("rid")) && (drawn(c.store, o) || o.cancelled || o.saved))
                continue;
            if ("0".equals(c.p("aid")) && !won(c.store, o))
                continue;
            if ("HM".equals(c.p("newValue")) && !o.hemai)
                continue;
            if ("1".equals(c.p("tid")) && !drawn(c.store, o))
                continue;
            list.add(o);
        }
        c.xml(Backend.page(c, Xml.resp("0", ""), list, o -> orderRow(c.store, o, u.uid)));
    }

    /** An order as the order lists read it, seen by the user uid (owner or joiner). */
    static Object[] orderRow(Store s, Store.Order o, String uid) {
        boolean drawn = drawn(s, o);
        String ty = !o.hemai ? "0" : o.uid.equals(uid) ? "1" : "2";
        double mine = !o.hemai ? o.money : o.uid.equals(uid) ? o.share() * (o.bnum + o.pnum) : joinedMoney(o, uid);
        return new Object[] { "gid", o.gid, "pid", o.pid, "projid", o.hid, "money", Backend.money(mine),
                "amoney", Backend.money(o.money), "buydate", o.time, "cancel", o.cancelled ? "1" : "0",
                "award", drawn ? "1" : "0", "return", "0", "rmoney", amount(prize(s, o)), "istate", o.cancelled ? "2" : "1",
                "ty", ty, "icast", o.chase == null ? "0" : "1", "state", status(s, o), "status", status(s, o),
                "buyid", uid, "shareGod", o.shared ? "1" : o.followOf != null ? "2" : "0", "iend", drawn ? "1" : "0" };
    }

    /** A money figure as the screens read it: "0" for none (their 未中奖, 暂无中奖), else to the fen. */
    static String amount(double m) {
        return m == 0 ? "0" : Backend.money(m);
    }

    static double joinedMoney(Store.Order o, String uid) {
        double sum = 0;
        for (String[] j : o.joins)
            if (j[0].equals(uid))
                sum += Integer.parseInt(j[1]) * o.share();
        return sum;
    }

    static String status(Store s, Store.Order o) {
        if (o.cancelled)
            return "已撤单";
        return won(s, o) ? "已中奖" : drawn(s, o) ? "已开奖" : "等待开奖";
    }

    /**
     * Whether a drawn order wins against the draw held here: 双色球, 大乐透 and 七乐彩 by the balls
     * hit in each group (their lowest prizes), other number games when a direct bet (play 1) holds
     * the drawn digit in every place, a sports order when its win/draw/lose picks all came true.
     */
    static boolean won(Store s, Store.Order o) {
        if (o.cancelled || o.saved || !drawn(s, o))
            return false;
        Store.Lottery l = s.lotteries.get(o.gid);
        Store.Draw d = l == null || sports(o.gid) || o.gid.equals("80") ? null : l.draw(o.pid);
        if (d == null) {
            for (Store.Match m : matchesIn(s, o.codes)) {
                String pick = pick(o.codes, m.id).replaceAll(".*=", "");
                String result = m.homeGoals() > m.guestGoals() ? "3" : m.homeGoals() == m.guestGoals() ? "1" : "0";
                if (!pick.matches("[310/]+") || !pick.contains(result))
                    return false;
            }
            return true;
        }
        for (int level : levels(s, o))
            if (level > 0)
                return true;
        return false;
    }

    /**
     * The prize level (1 the first, 0 none) of each bet of a drawn number-game order: 双色球, 大乐透 and
     * 七乐彩 by the balls hit in each group (七乐彩's second the special ball), other number games 1 for
     * a direct bet (play 1) that holds the drawn digit in every place. None for match games.
     */
    static int[] levels(Store s, Store.Order o) {
        Store.Lottery l = s.lotteries.get(o.gid);
        Store.Draw d = l == null || sports(o.gid) || o.gid.equals("80") ? null : l.draw(o.pid);
        String[] codes = d == null ? new String[0] : o.codes.split(";");
        // Per number of front hits, the level each number of back hits reaches.
        String table = "01".equals(o.gid) ? "06 06 06 05 54 43 21" : "50".equals(o.gid) ? "009 009 098 986 754 321"
                : "07".equals(o.gid) ? "00 00 00 00 76 54 32 10" : null;
        int[] levels = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            String[] part = codes[i].split(":");
            String[] groups = part[0].split("\\|");
            int front = hits(groups[0], d.front()), back = hits(groups[groups.length - 1], d.back());
            levels[i] = table != null ? table.split(" ")[front].charAt(back) - '0'
                    : (part.length < 2 || "1".equals(part[1])) && direct(groups[0], d.front()) ? 1 : 0;
        }
        return levels;
    }

    /**
     * What a won order pays: a number game's bets their level's fixed prize (0 for a floating one) at
     * the multiple; a sports order 2 yuan at its multiple for each bet of its pass types (m*1; all
     * its matches when it names none), times the odds of the results its picks hold.
     */
    static double prize(Store s, Store.Order o) {
        if (!won(s, o))
            return 0;
        if (!sports(o.gid)) {
            double sum = 0;
            String[] prizes = ResultApi.PRIZES.getOrDefault(o.gid, "0").split(",");
            for (int level : levels(s, o))
                sum += level > 0 ? Double.parseDouble(prizes[level - 1]) : 0;
            return sum * o.muli;
        }
        List<Store.Match> matches = matchesIn(s, o.codes);
        // sum[k]: over every k of the matches, the product of their odds.
        double[] sum = new double[matches.size() + 1];
        sum[0] = 1;
        for (Store.Match m : matches) {
            String[] odds = (m.a("spf").isEmpty() ? m.a("sf") : m.a("spf")).split(",");
            double sp = Double.parseDouble(odds[m.homeGoals() > m.guestGoals() ? 0 : m.homeGoals() == m.guestGoals() ? 1 : odds.length - 1]);
            for (int k = matches.size(); k > 0; k--)
                sum[k] += sum[k - 1] * sp;
        }
        double prize = 0;
        for (String pass : (passes(o).isEmpty() ? matches.size() + "*1" : passes(o)).split(","))
            prize += sum[Math.min(matches.size(), Integer.parseInt(pass.split("\\*")[0]))];
        return 2 * o.muli * prize;
    }

    private static int hits(String picked, String[] drawn) {
        int n = 0;
        for (String ball : picked.split(","))
            if (Arrays.asList(drawn).contains(ball.trim()))
                n++;
        return n;
    }

    /** Each place's picked digits hold the digit drawn there. */
    private static boolean direct(String picked, String[] drawn) {
        String[] places = picked.split(",");
        if (places.length != drawn.length)
            return false;
        for (int i = 0; i < places.length; i++)
            if (!places[i].contains(drawn[i].trim()))
                return false;
        return true;
    }

    /** A number lottery order is drawn when its issue's draw is seeded; a sports one when its matches ended. */
    static boolean drawn(Store s, Store.Order o) {
        return drawnAt(s, o) > 0;
    }

    /** When it was drawn (its issue's draw, or the kick-off of its last match), or 0 while it is not. */
    static long drawnAt(Store s, Store.Order o) {
        Store.Lottery l = s.lotteries.get(o.gid);
        if (l != null && !sports(o.gid) && !o.gid.equals("80")) {
            Store.Draw d = l.draw(o.pid);
            return d == null ? 0 : s.at(d.time);
        }
        long at = 0;
        for (Store.Match m : s.matches.values())
            if (o.codes.contains(m.id)) {
                if (!m.finished())
                    return 0;
                at = Math.max(at, m.start);
            }
        return at;
    }

    /** The user's paid orders (own or joined) of a lottery's issue. */
    static List<Store.Order> ofIssue(Store s, Store.User u, String gid, String pid) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : s.ordersOf(u.uid))
            if (o.gid.equals(gid) && o.pid.equals(pid) && !o.saved)
                list.add(o);
        return list;
    }

    /** The order, when it is the caller's (owner or joiner), a group buy or a shared one; else answers -1. */
    static Store.Order mine(Call c, String hid) throws Exception {
        Store.Order o = c.store.order(hid);
        // A group buy or a shared order is shown to anyone, logged in or not (u null); one's own needs the login.
        Store.User u = o != null && (o.hemai || o.shared) ? c.user() : c.login();
        if (o == null || (!o.hemai && !o.shared && !o.uid.equals(u.uid) && !Store.joined(o, u.uid))) {
            c.code("-1", "方案不存在");
            return null;
        }
        return o;
    }

    /** NumericOrderRequest and HemaiDetailRequest (pinfo): the order, its draw and its progress. */
    private static void detail(Call c) throws Exception {
        Store.Order o = mine(c, c.p("hid"));
        if (o == null)
            return;
        Store.User u = c.user();
        String uid = u == null ? "" : u.uid;
        Store.Lottery l = c.store.lotteries.get(o.gid);
        Store.Draw d = l == null ? null : l.draw(o.pid);
        Xml x = Xml.resp("0", "");
        x.el("row", detailAttrs(c.store, o, uid));
        for (String[] j : o.joins)
            if (j[0].equals(uid))
                x.el("myjoin", "nickid", j[0], "bmoney", Backend.money(Integer.parseInt(j[1]) * o.share()),
                        "buydate", j[2], "rmoney", "0", "rpmoney", "0");
        if (o.hemai && o.uid.equals(uid))
            x.el("myjoin", "nickid", uid, "bmoney", Backend.money(o.share() * o.bnum), "buydate", o.time,
                    "rmoney", "0", "rpmoney", Backend.money(o.packet));
        x.el("qcode", "acode", d == null ? "" : d.code);
        x.el("jindu", progress(c.store, o, l));
        c.xml(x);
    }

    /** The order head both detail parsers read (each reads its own subset of these names). */
    static Object[] detailAttrs(Store s, Store.Order o, String uid) {
        boolean drawn = drawn(s, o);
        Store.Lottery l = s.lotteries.get(o.gid);
        String end = l != null && !sports(o.gid) ? Backend.time(l.closeOf(Long.parseLong(o.pid))) : o.time;
        // A follow's block: its reward to the sharer (its prize × the followed order's wrate %), that rate, the sharer.
        Store.Order src = o.followOf == null ? null : s.order(o.followOf);
        // A group buy's total counts its 1-yuan shares: HemaiDetailActivity reads it as an int.
        return new Object[] { "pid", o.pid, "hid", o.hid, "tmoney", o.hemai ? String.valueOf((long) o.money) : Backend.money(o.money), "mulity", o.muli,
                "istate", o.cancelled ? "2" : o.saved ? "-1" : "1", "ctime", o.time, "btime", o.time, "etime", end,
                "ccodes", o.codes, "type", o.hemai ? "1" : "0", "cast", "1", "tax", "0", "rmoney", amount(prize(s, o)),
                "return", "0", "award", drawn ? "1" : "0", "rpmoney", Backend.money(o.packet), "rprgmoney", "0",
                "same", "0", "source", "0", "wrate", o.wrate, "pnum", o.pnum, "cdesc", o.desc, "cnickid", o.uid,
                "rnickid", o.uid, "aunum", HemaiApi.level(s, o.uid), "jindu", o.progress(), "views", o.joins.size(), "lnum",
                o.tnum - o.sold(), "iopen", "0", "owins", "0", "avg", "0", "wininfostr", won(s, o) ? "中奖" : drawn ? "未中奖" : "",
                "gg", passes(o).replace("*", "串").replace("1串1", "单关"), "showCode", "1", "visible", "1", "shareGod", o.shared ? "1" : o.followOf != null ? "2" : "0",
                "reward", src == null ? "0" : amount(prize(s, o) * src.wrate / 100), "minRatio", src == null ? null : src.wrate,
                "hideSharedNickid", src == null ? null : HemaiApi.hide(src.uid),
                "dueMoney", "0", "ipay", o.saved && payable(s, o) ? "1" : "0", "jjyh", o.optimised ? "1" : "0" };
    }

    /**
     * The pass types (m*n) the order's codes name, in order, e.g. "2*1,3*1"; "" for none. An
     * optimised order's bets carry their multiple after theirs ("3*1_4").
     */
    static String passes(Store.Order o) {
        List<String> passes = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b\\d+\\*\\d+").matcher(o.codes);
        while (m.find())
            if (!passes.contains(m.group()))
                passes.add(m.group());
        return String.join(",", passes);
    }

    /** jindu: 1 paid, 2 tickets out, 3 drawn. */
    static Object[] progress(Store s, Store.Order o, Store.Lottery l) {
        boolean drawn = drawn(s, o);
        String kj = l != null && !sports(o.gid) ? Backend.time(l.closeOf(Long.parseLong(o.pid)) + 5 * Store.MINUTE) : "";
        return new Object[] { "node", drawn ? "3" : "2", "percent", drawn ? "100" : "66",
                "paint", drawn ? "已开奖" : "已出票,等待开奖", "kjtime", kj, "at", kj };
    }

    /** DingDanFBDetailRequest / DingDanFBDetailSimpleRequest: the order head, then one row per match. */
    private static void sportsDetail(Call c) throws Exception {
        Store.Order o = mine(c, c.p("hid"));
        if (o == null)
            return;
        Store.User u = c.user();
        Xml x = Xml.resp("0", "");
        Object[] head = detailAttrs(c.store, o, u == null ? "" : u.uid);
        // A saved order's pay screen takes tmoney as whole yuan (sports bets always are).
        head[Arrays.asList(head).indexOf("tmoney") + 1] = String.valueOf(Math.round(o.money));
        x.open("rows", head);
        x.open("matchs", "type", "");
        for (Store.Match m : matchesIn(c, o.codes)) {
            String pick = pick(o.codes, m.id);
            x.el("row", "id", m.id, "mid", m.id, "hn", m.home, "gn", m.guest, "name", m.league, "ccodes", pick,
                    "hs", m.finished() ? m.homeGoals() : "", "gs", m.finished() ? m.guestGoals() : "",
                    "hhs", m.half.isEmpty() ? "" : m.half.split(":")[0], "hvs", m.half.isEmpty() ? "" : m.half.split(":")[1],
                    "hgs", m.half.isEmpty() ? "" : m.half.split(":")[1], "close", m.a("close"), "zclose", m.a("zclose"),
                    "lose", m.a("close"), "isdan", "0", "spvalue", m.a("spf"), "jsbf", m.score);
        }
        x.close().close();
        // The optimisation detail follows an optimised order only (its reader marks the order so).
        if (o.optimised)
            x.el("detail", "gg", passes(o), "missmatch", "0");
        x.el("jindu", progress(c.store, o, null));
        c.xml(x);
    }

    /**
     * The selection written after a match id in the codes, up to the next separator. Where the id
     * comes in several bets (an optimised order's), each play's picks of them all: SPF=3 and SPF=0
     * give SPF=3/0.
     */
    static String pick(String codes, String id) {
        java.util.Map<String, String> plays = new java.util.LinkedHashMap<String, String>();
        for (int i = codes.indexOf(id); i >= 0; i = codes.indexOf(id, i + id.length())) {
            int end = i + id.length();
            while (end < codes.length() && ",|;".indexOf(codes.charAt(end)) < 0)
                end++;
            for (String sel : codes.substring(i + id.length(), end).replaceFirst("^[>=_:]", "").split("\\+")) {
                String play = sel.substring(0, sel.indexOf('=') + 1), had = plays.getOrDefault(play, "");
                for (String p : sel.substring(play.length()).split("/"))
                    if (!Arrays.asList(had.split("/")).contains(p))
                        had += (had.isEmpty() ? "" : "/") + p;
                plays.put(play, had);
            }
        }
        List<String> out = new ArrayList<String>();
        for (java.util.Map.Entry<String, String> e : plays.entrySet())
            out.add(e.getKey() + e.getValue());
        return String.join("+", out);
    }

    static Object[] chaseRow(Store s, Store.Chase z) {
        Store.Lottery l = s.lotteries.get(z.gid);
        int cast = l == null ? 0 : z.cast(l);
        return new Object[] { "gid", z.gid, "zhid", z.zhid, "pnums", z.pids.size(), "finish", cast,
                "tmoney", Backend.money(z.perIssue * z.pids.size()), "adddate", z.time, "success", cast,
                "failure", "0", "bonus", "0", "casts", Backend.money(z.perIssue * cast),
                "reason", status(z, cast), "zhflag", status(z, cast),
                "zhtype", "0", "detailid", z.zhid };
    }

    /** A chase's state as the record lists read it: 0 running, 1 finished, 3 stopped by the user. */
    static String status(Store.Chase z, int cast) {
        return z.cancelled ? "3" : cast == z.pids.size() ? "1" : "0";
    }

    /** A saved order may still be paid while its issue or all its matches are on sale. */
    static boolean payable(Store s, Store.Order o) {
        Store.Lottery l = s.lotteries.get(o.gid);
        if (l != null && !sports(o.gid))
            return l.onSale(o.pid);
        for (Store.Match m : s.matches.values())
            if (o.codes.contains(m.id) && !m.onSale())
                return false;
        return true;
    }

    /** ZhuiHaoRecordParser (the user's chases) and ZhuiHaoDetailParser (tid: one chase's issues). */
    private static void chaseRecords(Call c) throws Exception {
        Store.User u = c.login();
        if (c.p("tid").isEmpty()) {
            c.xml(Backend.page(c, Xml.resp("0", ""), c.store.chasesOf(u.uid), z -> chaseRow(c.store, z)));
            return;
        }
        Store.Chase z = c.store.chase(c.p("tid"));
        if (z == null || !z.uid.equals(u.uid)) {
            c.code("-1", "追号不存在");
            return;
        }
        Store.Lottery l = c.store.lotteries.get(z.gid);
        int cast = z.cast(l);
        // flag 44: the issues cast so far; 45: those still to come.
        List<String> pids = new ArrayList<String>();
        for (String pid : z.pids)
            if (l.onSale(pid) == "45".equals(c.p("flag")))
                pids.add(pid);
        Xml x = Backend.page(c, Xml.resp("0", ""), pids, pid -> {
            Store.Draw d = l.draw(pid);
            boolean done = !l.onSale(pid);
            return new Object[] { "czhid", z.zhid, "ccodes", z.codes, "cperiodid", pid,
                    "ccastdate", done ? Backend.time(l.closeOf(Long.parseLong(pid))) : "", "cadddate", z.time,
                    "icmoney", Backend.money(z.perIssue), "awardcode", d == null ? "" : d.code, "cwininfo", "",
                    "itax", "0", "istate", z.cancelled && !done ? "2" : done ? "1" : "0", "ijiesuan", d == null ? "0" : "1",
                    "isreturn", z.cancelled && !done ? "1" : "0", "izhflag", z.stopOnWin ? "1" : "0", "zhtype", "0",
                    "seltype", "0", "source", "0" };
        }, "yzqc", cast, "total", z.pids.size(), "isnext", "0");
        // The head after the counts: the screen's header shows both.
        x.el("titlerow", "czhid", z.zhid, "ccodes", z.codes, "cperiodid", z.pids.get(0), "ccastdate", z.time,
                "cadddate", z.time, "icmoney", Backend.money(z.perIssue * z.pids.size()), "awardcode", "",
                "cwintitleinfo", "", "itax", "0", "istate", z.cancelled ? "2" : "1", "ijiesuan", "0", "isreturn", "0",
                "izhflag", z.stopOnWin ? "1" : "0", "zhtype", "0", "seltype", "0", "source", "0",
                "reason", status(z, cast));
        c.xml(x);
    }

    /** ZidGidRequest: cancels the chase; its issues not yet cast are refunded. */
    private static void cancelChase(Call c) throws Exception {
        Store.User u = c.login();
        Store.Chase z = c.store.chase(c.p("zid"));
        if (z == null || !z.uid.equals(u.uid) || z.cancelled) {
            c.code("-1", "追号不存在或已撤销");
            return;
        }
        Store.Lottery l = c.store.lotteries.get(z.gid);
        z.castAtCancel = z.cast(l);
        z.cancelled = true;
        double refund = 0;
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                if (z.zhid.equals(o.chase) && l.onSale(o.pid)) {
                    o.cancelled = true;
                    refund += o.money;
                }
        }
        c.store.book(u, refund, 212, "追号撤销返款", z.zhid);
        c.code("0", "撤销成功，返还" + Backend.money(refund) + "元");
    }

    /** BetSubmitThread: the prize table of a one-match plan: each match and each multiple's prize. */
    private static void winMatch(Call c) throws Exception {
        int muli = Math.max(1, c.i("beishu", 1));
        Xml x = Xml.resp("0", "");
        String codes = c.p("codes");
        // itemid|itemid|269[3,1,0]: the outcomes chosen, 3 win, 1 draw, 0 lose
        String chosen = codes.contains("[") ? codes.substring(codes.indexOf('[') + 1, codes.indexOf(']', codes.indexOf('['))) : "3,1,0";
        for (Store.Match m : matchesIn(c, codes)) {
            String[] odds = m.a("spf").split(",");
            x.el("row", "mname", m.league, "cl", m.a("cl"), "name", LotteryApi.week(m.start) + m.id.substring(m.id.length() - 3),
                    "hn", m.home, "gn", m.guest, "ccodes", chosen, "type", "spf");
            for (int i = 0; i < odds.length && !odds[i].isEmpty(); i++)
                if (chosen.contains("310".substring(i, i + 1)))
                    x.el("child", "desc", new String[] { "胜", "平", "负" }[i % 3], "bs", muli,
                            "jj", Backend.money(2 * muli * Double.parseDouble(odds[i])));
        }
        c.xml(x);
    }
}
