package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Lottery information paths of the backend stand-in: the issue on sale and its close time, the
 * draw history and missed-number counts computed from the seeded draws, the coming issues, and the
 * match lists the sports lotteries sell from (with each match's seeded odds).
 */
class LotteryApi {
    /** Lotteries whose history and current issue come as row / rowc (several draws a day). */
    static final List<String> FAST = Arrays.asList("56", "54", "57", "55", "59", "06", "08", "09", "10", "04", "20", "58");

    static void register(Backend b) {
        b.on("/trade/lotteryInfo.go", LotteryApi::info);
        b.on("/trade/querys.go", c -> c.xml(Xml.resp("0", "").el("row", "pid", lottery(c).currentPid())));
        b.on("/trade/qsale5.go", c -> {
            Store.Lottery l = lottery(c);
            Xml x = Xml.resp("0", "");
            for (long pid = l.currentPid(); pid < l.currentPid() + 5; pid++)
                x.el("row", "pid", pid, "et", Backend.time(l.closeOf(pid)));
            c.xml(x);
        });
        // SaleTimeRequest: /data/phot/{gid}/s.xml, the coming issues with their close and draw times.
        b.under("/data/phot/", c -> {
            Store.Lottery l = c.store.lotteries.get(c.rest.split("/")[0]);
            if (l == null) {
                c.send(404, "text/plain", "no such lottery");
                return;
            }
            Xml x = Xml.resp("0", "");
            for (long pid = l.currentPid(); pid < l.currentPid() + 10; pid++)
                x.el("row", "pid", pid, "et", Backend.time(l.closeOf(pid)), "fet", Backend.time(l.closeOf(pid)),
                        "at", Backend.time(l.closeOf(pid) + 5 * Store.MINUTE), "sale", "1");
            c.xml(x);
        });
        b.on("/trade/queryZucai.go", LotteryApi::zucai);
        b.on("/data/app/jczq/new_jczq_hh.xml", c -> c.xml(byDay(c, Xml.resp("0", ""), "70")));
        b.on("/data/app/jczq/onewin.xml", c -> c.xml(byDay(c, Xml.resp("0", ""), "70")));
        b.on("/data/app/jczq/winmatch.xml", c -> c.xml(byDay(c, Xml.resp("0", ""), "70")));
        // YczsMatchdateRequest: each chosen match (codes, ids split by ,) paired with the open football
        // match whose lowest win/draw/lose odds are lowest.
        b.on("/trade/jczq/select_match_dz.go", c -> {
            Xml x = Xml.resp("0", "");
            for (String id : c.p("codes").split(",")) {
                Store.Match pair = null;
                for (Store.Match m : c.store.matches("70"))
                    if (m.onSale() && !m.id.equals(id) && !m.a("spf").isEmpty() && (pair == null || lowest(m) < lowest(pair)))
                        pair = m;
                x.open("row", "zxitemid", id);
                if (pair != null)
                    x.el("match", matchAttrs(pair, week(pair.start) + pair.id.substring(pair.id.length() - 3)));
                x.close();
            }
            c.xml(x);
        });
        b.on("/data/app/jclq/full_jclq_hh.xml", c -> c.xml(byDay(c, Xml.resp("0", ""), "71")));
        b.on("/data/app/bd/new_bd.xml", c -> c.xml(byDay(c, Xml.resp("0", "").attrs("pid", issue(c, "85")), "85")));
        b.on("/data/app/bd/sfgg.xml", c -> c.xml(byDay(c, Xml.resp("0", "").attrs("pid", issue(c, "84")), "84")));
        // FootBallFightRunnable: the team's finished matches.
        b.on("/trade/queryteam.go", c -> {
            Xml x = Xml.resp("0", "");
            for (Store.Match m : c.store.matches("70"))
                if (m.finished() && (c.p("tid").equals(m.a("htid")) || c.p("tid").equals(m.a("gtid"))))
                    x.el("row", "mname", m.league, "mt", Backend.time(m.start), "hn", m.home, "gn", m.guest,
                            "hs", m.homeGoals(), "gs", m.guestGoals(), "htid", m.a("htid"), "gtid", m.a("gtid"));
            c.xml(x);
        });
        // GetBestTeamRunnable: the open football matches' favourites (lowest win/draw/lose odds) as
        // bet (3/1/0) under a card type (BestTeam.LABELS): a home favourite under 2.0 稳胆 (1), else
        // 博胆 (4); a draw 防冷 (2); an away win 冷门 (3).
        b.on("/trade/zuiqiudui.go", c -> {
            Xml x = Xml.resp("0", "");
            int n = 0;
            for (Store.Match m : c.store.matches("70")) {
                if (!m.onSale() || m.a("spf").isEmpty())
                    continue;
                String[] odds = m.a("spf").split(",");
                int best = 0;
                for (int i = 1; i < 3; i++)
                    if (Double.parseDouble(odds[i]) < Double.parseDouble(odds[best]))
                        best = i;
                int type = best == 1 ? 2 : best == 2 ? 3 : Double.parseDouble(odds[0]) < 2.0 ? 1 : 4;
                x.el("row", "itemid", m.id, "reason", m.league + "赔率最低", "hn", m.home, "gn", m.guest,
                        "spf", m.a("spf"), "spfscale", m.a("spfscale"), "type", type, "bet", new int[] { 3, 1, 0 }[best]);
                n++;
            }
            c.xml(n == 0 ? Xml.resp("2000", "暂无推荐") : x);
        });
    }

    static double lowest(Store.Match m) {
        double min = Double.MAX_VALUE;
        for (String odd : m.a("spf").split(","))
            min = Math.min(min, Double.parseDouble(odd));
        return min;
    }

    static Store.Lottery lottery(Call c) {
        Store.Lottery l = c.store.lotteries.get("81".equals(c.p("gid")) ? "80" : c.p("gid"));
        if (l == null)
            throw new IllegalArgumentException("彩种" + c.p("gid") + "暂不销售");
        return l;
    }

    private static String issue(Call c, String gid) {
        Store.Lottery l = c.store.lotteries.get(gid);
        return l == null ? "" : String.valueOf(l.currentPid());
    }

    /**
     * The logged-in user's state in an issue, as the buy screens' 中奖 button reads tn: 0 no order of
     * it, 6 his orders wait for its draw, 9 drawn and none won, 10 one won.
     */
    private static String tn(Call c, String gid, Object pid) {
        Store.User u = c.user();
        List<Store.Order> mine = u == null ? new ArrayList<Store.Order>() : BetApi.ofIssue(c.store, u, gid, String.valueOf(pid));
        if (mine.isEmpty())
            return "0";
        if (!BetApi.drawn(c.store, mine.get(0)))
            return "6";
        for (Store.Order o : mine)
            if (BetApi.won(c.store, o))
                return "10";
        return "9";
    }

    /**
     * DoGetLotteryHistoryTask: the issue on sale (rows; rowc for the fast lotteries), the history
     * (rowp, or row for the fast ones) and the missed-number counts the gid's screen reads.
     */
    private static void info(Call c) throws Exception {
        Store.Lottery l = lottery(c);
        String gid = l.gid;
        long pid = l.currentPid();
        String close = Backend.time(l.closeOf(pid));
        Xml x = Xml.resp("0", "");
        if (!FAST.contains(gid))
            x.el("rows", "pid", pid, "atime", close, "gpool", l.pool, "tn", tn(c, gid, pid), "periods", 50);
        else
            x.el("rowc", "p", pid, "t", close, "a", Backend.time(l.closeOf(pid) + 5 * Store.MINUTE), "tn", tn(c, gid, pid), "periods", 50);
        List<Store.Draw> draws = new ArrayList<Store.Draw>(l.draws);
        java.util.Collections.reverse(draws);
        for (Store.Draw d : draws) {
            if (FAST.contains(gid))
                x.el("row", "p", d.pid, "c", d.code, "t", d.time, "tn", tn(c, gid, d.pid), "flag", "1");
            else
                x.el("rowp", "pid", d.pid, "acode", d.code, "atime", d.time, "tn", tn(c, gid, d.pid), "flag", "0");
        }
        switch (gid) {
        case "01":
        case "50": {
            int[] range = gid.equals("01") ? new int[] { 33, 16 } : new int[] { 35, 12 };
            x.el("row", "color", "red", "curyl", join(missed(l.draws, range[0], d -> ResultApi.balls(d.front()))));
            x.el("row", "color", "blue", "curyl", join(missed(l.draws, range[1], d -> ResultApi.balls(d.back()))));
            break;
        }
        case "07":
            x.el("row", "m0", join(missed(l.draws, 30, d -> ResultApi.balls(d.front()))));
            break;
        case "51":
        case "52": {
            int n = gid.equals("51") ? 7 : 5;
            Object[] attrs = new Object[2 * n];
            for (int i = 0; i < n; i++) {
                attrs[2 * i] = "m" + i;
                attrs[2 * i + 1] = join(digitMissed(l.draws, i));
            }
            x.el("row", attrs);
            break;
        }
        case "53":
        case "03":
            x.el("row", "m0", join(digitMissed(l.draws, 0)), "m1", join(digitMissed(l.draws, 1)),
                    "m2", join(digitMissed(l.draws, 2)), "m3", join(missed(l.draws, 28, d -> new int[] { ResultApi.sum(d) + 1 })),
                    "m4", join(missed(l.draws, 10, d -> new int[] { span(d) + 1 })));
            break;
        default:
        }
        c.xml(x);
    }

    /** For each number 1..range: the draws since it last came, as of the latest draw. */
    static int[] missed(List<Store.Draw> draws, int range, ResultApi.Numbers numbers) {
        int[][] m = ResultApi.misses(draws, range, numbers);
        return m.length == 0 ? new int[range] : m[m.length - 1];
    }

    /** The same for the digits 0..9 at one position of the number. */
    static int[] digitMissed(List<Store.Draw> draws, int position) {
        return missed(draws, 10, d -> new int[] { Integer.parseInt(d.front()[position].trim()) + 1 });
    }

    /** Largest minus smallest digit. */
    static int span(Store.Draw d) {
        int[] v = ResultApi.balls(d.front());
        int min = 9, max = 0;
        for (int x : v) {
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        return max - min;
    }

    static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values)
            sb.append(sb.length() == 0 ? "" : ",").append(v);
        return sb.toString();
    }

    /** ZuCaiMatchTask: the 14-match issue on sale, its coming issues and its matches. */
    private static void zucai(Call c) throws Exception {
        Store.Lottery l = c.store.lotteries.get("80");
        long pid = c.p("pid").isEmpty() ? l.currentPid() : Long.parseLong(c.p("pid"));
        String close = Backend.time(l.closeOf(pid));
        Xml x = Xml.resp("0", "").el("rows", "pid", pid, "et", close, "fet", close, "sale", l.onSale("" + pid) ? "1" : "0");
        x.el("rowp", "pids", pid + "," + (pid + 1));
        int xid = 1;
        for (Store.Match m : c.store.matches("80"))
            x.el("row", "xid", xid++, "sid", m.id, "hn", m.home, "gn", m.guest, "mtime", Backend.time(m.start),
                    "mname", m.league, "cl", m.a("cl"), "hm", m.a("hm"), "gm", m.a("gm"), "htn", m.a("htn"),
                    "gtn", m.a("gtn"), "oh", m.a("oh"), "od", m.a("od"), "oa", m.a("oa"), "htid", m.a("htid"),
                    "gtid", m.a("gtid"));
        c.xml(x);
    }

    /** The sports lists: one rows element per match day (desc), its open matches with their odds. */
    static Xml byDay(Call c, Xml x, String kind) {
        String day = null;
        int n = 0;
        for (Store.Match m : c.store.matches(kind)) {
            if (m.finished())
                continue;
            String d = Backend.format("yyyy-MM-dd", "GMT+8", m.start);
            if (!d.equals(day)) {
                if (day != null)
                    x.close();
                day = d;
                n = 0;
                x.open("rows", "desc", d + " " + week(m.start),
                        "addesc", d + " " + week(m.start), "reminder", "", "pid", issue(c, kind));
            }
            Object[] row = matchAttrs(m, week(m.start) + String.format("%03d", ++n));
            if ("84".equals(kind)) // the win/lose list marks a match on sale with isale 0
                row[java.util.Arrays.asList(row).indexOf("isale") + 1] = m.onSale() ? "0" : "1";
            int spf = java.util.Arrays.asList(row).indexOf("spf");
            if ("85".equals(kind) && spf >= 0) { // the single-match list orders the odds away, draw, home
                List<String> odds = Arrays.asList(String.valueOf(row[spf + 1]).split(","));
                java.util.Collections.reverse(odds);
                row[spf + 1] = String.join(",", odds);
            }
            x.el("row", row);
        }
        if (day != null)
            x.close();
        return x;
    }

    static String week(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(millis);
        return "周" + "日一二三四五六".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** A match row: its identity, times, sale flags, then every seeded attribute (odds, ids, ...). */
    static Object[] matchAttrs(Store.Match m, String number) {
        List<Object> a = new ArrayList<Object>(Arrays.<Object>asList("itemid", m.id, "mid", m.id, "rid", m.id,
                "sid", m.id, "ic", m.id, "zid", m.id, "name", number, "hn", m.home, "gn", m.guest, "mname", m.league,
                "mt", Backend.time(m.start), "bt", Backend.time(m.start), "et", Backend.time(m.start - 10 * Store.MINUTE),
                "isale", m.onSale() ? m.a("isale").isEmpty() ? "1023" : m.a("isale") : "0",
                "icancel", "0", "iaudit", "0", "istatus", "0"));
        for (java.util.Map.Entry<String, String> e : m.attrs.entrySet())
            if (!a.contains(e.getKey()) && !e.getKey().equals("isale")) {
                a.add(e.getKey());
                a.add(e.getValue());
            }
        return a.toArray();
    }
}
