package com.lormevio.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's memory: users with their balance, tokens, ledger, red packets and follows;
 * lotteries with their issues and seeded draws; matches with their odds; and the orders, chases,
 * recharges and withdrawals the app records through it. Seeded at start from one data file (see
 * seed.txt for its lines); times in the file given as +N / -N are minutes from start.
 */
class Store {
    static final long MINUTE = 60000L;

    static class User {
        String uid, pwd, mobile, realname, idcard, photo = "", alipay = "";
        String bankcard = "", bankcode = "", bankname = "", subbank = "", prov = "", city = "";
        double balance;
        int points;
        String token, appid, pendingMobile;
        boolean mobileLogin;
        /** The Alipay user id and WeChat unionid of the sign-ins linked to the account, "" for none. */
        String alipayId = "", wechatId = "";
        /** The password is the one a third-party sign-in gave the account, never set since. */
        boolean defaultPwd;
        final List<Entry> ledger = new ArrayList<Entry>();
        final List<Packet> packets = new ArrayList<Packet>();
        final Set<String> follows = new LinkedHashSet<String>();
        final Set<String> hidden = new LinkedHashSet<String>();
        /** Points moves: time, in, out, balance after, memo. */
        final List<String[]> pointLog = new ArrayList<String[]>();
        /** The credit cards the user recharged with (numbers), listed beside the bound card. */
        final List<String> creditCards = new ArrayList<String>();
        /** Requests to change the bound card: new card, old card, time. */
        final List<String[]> cardChanges = new ArrayList<String[]>();

        double packetMoney() {
            double sum = 0;
            for (Packet p : packets)
                if (p.usable())
                    sum += p.left;
            return sum;
        }
    }

    /** One line of a user's account: + credit, - debit. */
    static class Entry {
        String id, time, memo, ref;
        double money, after;
        /** The business type the ledger screen groups by (ibiztype). */
        int biz;
    }

    static class Packet {
        String id, name, from, to;
        double money, left;
        /** Lottery ids it may pay for, "" for any. */
        String gids = "";
        /** Each payment from it: order, lottery, money, left before, left after, time. */
        final List<String[]> uses = new ArrayList<String[]>();

        boolean usable() {
            return left > 0 && to.compareTo(Backend.now()) > 0;
        }
    }

    static class Lottery {
        String gid, name;
        long firstPid, firstClose, interval;
        String pool;
        final List<Draw> draws = new ArrayList<Draw>();

        /** The issue on sale now: the first whose close time has not passed. */
        long currentPid() {
            long now = System.currentTimeMillis();
            long k = now <= firstClose ? 0 : (now - firstClose + interval - 1) / interval;
            return firstPid + k;
        }

        long closeOf(long pid) {
            return firstClose + (pid - firstPid) * interval;
        }

        boolean onSale(String pid) {
            try {
                long p = Long.parseLong(pid.trim());
                return p >= currentPid() && p < currentPid() + 200;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        Draw last() {
            return draws.isEmpty() ? null : draws.get(draws.size() - 1);
        }

        Draw draw(String pid) {
            for (Draw d : draws)
                if (d.pid.equals(pid))
                    return d;
            return null;
        }
    }

    static class Draw {
        String gid, pid, time, code, trycode;

        /** The first group's numbers (red, or all). */
        String[] front() {
            return code.split("\\|")[0].split(",");
        }

        String[] back() {
            String[] g = code.split("\\|");
            return g.length > 1 ? g[1].split(",") : new String[0];
        }
    }

    static class Match {
        String id, league, home, guest, score = "", half = "";
        long start;
        /** Lottery ids it is sold in: 70 football, 71 basketball, 85 single match, 80 14-match. */
        final Set<String> kinds = new LinkedHashSet<String>();
        /** The odds and other attributes, under the names the app's parsers read them. */
        final Map<String, String> attrs = new LinkedHashMap<String, String>();

        boolean finished() {
            return !score.isEmpty();
        }

        /** Sale closes ten minutes before kick-off. */
        boolean onSale() {
            return !finished() && System.currentTimeMillis() < start - 10 * MINUTE;
        }

        String a(String name) {
            String v = attrs.get(name);
            return v == null ? "" : v;
        }

        int homeGoals() {
            return finished() ? Integer.parseInt(score.split(":")[0]) : 0;
        }

        int guestGoals() {
            return finished() ? Integer.parseInt(score.split(":")[1]) : 0;
        }
    }

    /** A bet order (project): the user's own, or a group buy others may join. */
    static class Order {
        String hid, gid, pid, codes, uid, time, name = "", desc = "", chase, followOf;
        double money, packet;
        int muli = 1, tnum = 1, bnum = 1, pnum, wrate;
        boolean hemai, cancelled, shared;
        /** Saved by the user unpaid, to pay later (ppay). */
        boolean saved;
        /** A sports order sent bonus-optimised (yhfs): its bets carry their own multiples. */
        boolean optimised;
        /** nickid, shares, time of each buyer after the owner. */
        final List<String[]> joins = new ArrayList<String[]>();

        int sold() {
            int n = bnum;
            for (String[] j : joins)
                n += Integer.parseInt(j[1]);
            return n;
        }

        double share() {
            return money / tnum;
        }

        /** Percent sold, as the lists show it. */
        int progress() {
            return (int) (sold() * 100L / tnum);
        }
    }

    /** A chase: the same codes over consecutive issues, paid up front. */
    static class Chase {
        String zhid, gid, uid, codes, time;
        List<String> pids = new ArrayList<String>();
        double perIssue;
        int muli;
        boolean stopOnWin, cancelled;

        /** Issues already cast: those no longer on sale. */
        int cast(Lottery lottery) {
            int n = 0;
            for (String pid : pids)
                if (!lottery.onSale(pid))
                    n++;
            return cancelled ? Math.min(n, castAtCancel) : n;
        }

        int castAtCancel;
    }

    /** A recharge order; its payment is billing's and stays unpaid. */
    static class Recharge {
        String applyid, uid, bankid, time;
        /** The phone a card order's SMS code goes to. */
        String mobile;
        double money;
        /** "0" unpaid: nothing here marks one paid. */
        String state = "0";
    }

    static class Withdrawal {
        String cashid, uid, time;
        double money;
        String state = "0";
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Lottery> lotteries = new LinkedHashMap<String, Lottery>();
    final Map<String, Match> matches = new LinkedHashMap<String, Match>();
    final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    final List<Chase> chases = Collections.synchronizedList(new ArrayList<Chase>());
    final List<Recharge> recharges = Collections.synchronizedList(new ArrayList<Recharge>());
    final List<Withdrawal> withdrawals = Collections.synchronizedList(new ArrayList<Withdrawal>());
    /** Lines of the seed's other kinds (news, banner, ...), by kind. */
    final Map<String, List<String[]>> extras = new HashMap<String, List<String[]>>();
    /** The pictures users uploaded, by their name under /images/. */
    final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis() / 1000 % 100000 * 100);
    final long started = System.currentTimeMillis();

    static Store load(String file) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            s.seed(line.split("\\|", -1));
        }
        return s;
    }

    private void seed(String[] f) {
        switch (f[0]) {
        case "user": {
            User u = new User();
            u.uid = f[1];
            u.pwd = AccountApi.credential(f[2]);
            u.balance = Double.parseDouble(f[3]);
            u.mobile = f[4];
            u.realname = f[5];
            u.idcard = f[6];
            u.points = Integer.parseInt(f[7]);
            users.put(u.uid, u);
            break;
        }
        case "packet": {
            Packet p = new Packet();
            p.id = next("RP");
            p.name = f[2];
            p.money = p.left = Double.parseDouble(f[3]);
            p.from = Backend.time(started);
            p.to = Backend.time(at(f[4]));
            p.gids = f[5];
            users.get(f[1]).packets.add(p);
            break;
        }
        case "lottery": {
            Lottery l = new Lottery();
            l.gid = f[1];
            l.name = f[2];
            l.interval = Long.parseLong(f[3]) * MINUTE;
            l.firstPid = Long.parseLong(f[4]);
            l.firstClose = at(f[5]);
            l.pool = f[6];
            lotteries.put(l.gid, l);
            break;
        }
        case "draw": {
            Draw d = new Draw();
            d.gid = f[1];
            d.pid = f[2];
            d.time = Backend.time(at(f[3]));
            d.trycode = f[4];
            d.code = rest(f, 5);
            lotteries.get(d.gid).draws.add(d);
            break;
        }
        case "match": {
            Match m = new Match();
            m.id = f[1];
            Collections.addAll(m.kinds, f[2].split(","));
            m.league = f[3];
            m.home = f[4];
            m.guest = f[5];
            m.start = at(f[6]);
            m.score = f[7];
            m.half = f[8];
            List<String[]> defaults = extras.get("odds");
            if (defaults != null)
                for (String[] d : defaults)
                    if (m.kinds.contains(d[1]))
                        putAll(m.attrs, d[2]);
            putAll(m.attrs, f[9]);
            matches.put(m.id, m);
            break;
        }
        case "order": {
            Order o = new Order();
            o.hid = next(f[8].isEmpty() ? "TZ" : "HM");
            o.uid = f[1];
            o.gid = f[2];
            o.pid = f[3];
            o.money = Double.parseDouble(f[4]);
            o.muli = Integer.parseInt(f[5]);
            o.time = Backend.time(at(f[6]));
            o.shared = "1".equals(f[7].split(",")[0]);
            o.wrate = f[7].startsWith("1,") ? Integer.parseInt(f[7].substring(2)) : 0;
            for (Order shared : orders)
                if (shared.shared && shared.name.equals(f[7]))
                    o.followOf = shared.hid;
            o.codes = rest(f, 10);
            if (!f[8].isEmpty()) {
                String[] n = f[8].split(",");
                o.hemai = true;
                o.tnum = Integer.parseInt(n[0]);
                o.bnum = Integer.parseInt(n[1]);
                o.pnum = Integer.parseInt(n[2]);
            }
            o.name = f[9];
            orders.add(o);
            // Its payment in the owner's account (the seeded balance is what it left).
            User u = users.get(o.uid);
            double paid = o.hemai ? o.share() * (o.bnum + o.pnum) : o.money;
            u.balance += paid;
            book(u, -paid, o.hemai ? 101 : 100, "购彩 " + o.gid, o.hid);
            u.ledger.get(0).time = o.time;
            break;
        }
        case "pooljoin":
            for (Order o : orders)
                if (o.uid.equals(UserApi.POOL_OWNER) && o.gid.equals(f[2]) && o.pid.equals(f[3]))
                    UserApi.joiners(o).add(f[1]);
            break;
        case "thirdparty": {
            User u = users.get(f[1]);
            if ("alipay".equals(f[2]))
                u.alipayId = f[3];
            else
                u.wechatId = ThirdPartyApi.unionid(f[3]);
            u.pwd = AccountApi.credential(UUID.randomUUID().toString());
            u.defaultPwd = true;
            break;
        }
        case "bankcard": {
            User u = users.get(f[1]);
            u.bankcard = f[2];
            for (String[] bin : extras("bin"))
                if (f[2].startsWith(bin[1])) {
                    u.bankcode = bin[2];
                    u.bankname = bin[3];
                }
            u.prov = f[3];
            u.city = f[4];
            u.subbank = f[5];
            break;
        }
        default: {
            List<String[]> list = extras.get(f[0]);
            if (list == null)
                extras.put(f[0], list = new ArrayList<String[]>());
            list.add(f);
        }
        }
    }

    /** The fields from i on, joined back: the last field of a line may hold | itself. */
    private static String rest(String[] f, int i) {
        StringBuilder sb = new StringBuilder(f[i]);
        for (int k = i + 1; k < f.length; k++)
            sb.append('|').append(f[k]);
        return sb.toString();
    }

    private static void putAll(Map<String, String> map, String pairs) {
        for (String pair : pairs.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    /** "+90" / "-30": minutes from start; else a yyyy-MM-dd HH:mm:ss time. */
    long at(String when) {
        if (when.startsWith("+") || when.startsWith("-"))
            return started + Long.parseLong(when.substring(when.startsWith("+") ? 1 : 0)) * MINUTE;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
            return f.parse(when).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(when);
        }
    }

    List<String[]> extras(String kind) {
        List<String[]> list = extras.get(kind);
        return list == null ? Collections.<String[]>emptyList() : list;
    }

    String next(String prefix) {
        return prefix + serial.incrementAndGet();
    }

    // ---- users and tokens

    synchronized User userByToken(String token, String appid) {
        if (token.isEmpty())
            return null;
        for (User u : users.values())
            if (token.equals(u.token) && appid.equals(u.appid))
                return u;
        return null;
    }

    synchronized void issueToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.appid = "lv" + Long.toString(u.uid.hashCode() & 0xffffffL, 36);
    }

    synchronized User register(String uid, String pwd, String mobile) {
        User u = new User();
        u.uid = uid;
        u.pwd = AccountApi.credential(pwd);
        u.mobile = mobile;
        u.realname = "";
        u.idcard = "";
        users.put(uid, u);
        issueToken(u);
        return u;
    }

    /** The user whose account, or bound mobile, this is. */
    synchronized User find(String account) {
        User u = users.get(account);
        if (u != null)
            return u;
        for (User v : users.values())
            if (!account.isEmpty() && account.equals(v.mobile))
                return v;
        return null;
    }

    /** Moves money on the user's account and records it; false when a debit exceeds the balance. */
    synchronized boolean book(User u, double money, int biz, String memo, String ref) {
        if (money < 0 && u.balance + money < -0.001)
            return false;
        u.balance += money;
        Entry e = new Entry();
        e.id = next("AC");
        e.time = Backend.now();
        e.money = money;
        e.after = u.balance;
        e.biz = biz;
        e.memo = memo;
        e.ref = ref;
        u.ledger.add(0, e);
        return true;
    }

    /** The named red packet of the user, if it may still pay. */
    Packet packet(User u, String id) {
        for (Packet p : u.packets)
            if (p.id.equals(id) && p.usable())
                return p;
        return null;
    }

    // ---- lists, newest first

    List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<Order>();
        synchronized (orders) {
            for (Order o : orders)
                if ((o.uid.equals(uid) || joined(o, uid)))
                    list.add(0, o);
        }
        return list;
    }

    static boolean joined(Order o, String uid) {
        for (String[] j : o.joins)
            if (j[0].equals(uid))
                return true;
        return false;
    }

    Order order(String hid) {
        synchronized (orders) {
            for (Order o : orders)
                if (o.hid.equals(hid))
                    return o;
        }
        return null;
    }

    List<Chase> chasesOf(String uid) {
        List<Chase> list = new ArrayList<Chase>();
        synchronized (chases) {
            for (Chase c : chases)
                if (c.uid.equals(uid))
                    list.add(0, c);
        }
        return list;
    }

    Chase chase(String zhid) {
        synchronized (chases) {
            for (Chase c : chases)
                if (c.zhid.equals(zhid))
                    return c;
        }
        return null;
    }

    List<Match> matches(String kind) {
        List<Match> list = new ArrayList<Match>();
        for (Match m : matches.values())
            if (kind == null || m.kinds.contains(kind))
                list.add(m);
        return list;
    }
}
