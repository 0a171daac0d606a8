package com.lormevio.backend;

import com.lormevio.backend.Backend.Call;
import com.lormevio.backend.Backend.Xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw results, trend files and rankings of the backend stand-in, all computed from the seeded
 * draws and matches and from the recorded orders.
 */
class ResultApi {
    /** Fixed prizes per level where the game's rules fix them ("0" for the floating levels). */
    static final Map<String, String> PRIZES = new HashMap<String, String>();
    static {
        PRIZES.put("01", "0,0,3000,200,10,5");
        PRIZES.put("50", "0,0,10000,3000,300,200,100,15,5");
        PRIZES.put("03", "1040,346,173");
        PRIZES.put("53", "1040,346,173");
        PRIZES.put("52", "100000");
        PRIZES.put("51", "0,0,3000,500,30,5");
        PRIZES.put("07", "0,0,0,200,50,10,5");
        PRIZES.put("80", "0,0");
    }

    static void register(Backend b) {
        // LotteryResultRequest: the latest draw of each lottery; football and basketball the latest finished match.
        b.on("/data/app/lottery_results2.xml", c -> {
            Xml x = Xml.root("rows");
            for (Store.Lottery l : c.store.lotteries.values()) {
                Store.Draw d = l.last();
                if (d != null)
                    x.el("row", "gid", l.gid, "pid", d.pid, "gname", l.name, "code", d.code, "awardtime", d.time,
                            "trycode", d.trycode);
            }
            for (String[] g : new String[][] { { "70", "竞彩足球" }, { "71", "竞彩篮球" } }) {
                Store.Match last = null;
                for (Store.Match m : c.store.matches(g[0]))
                    if (m.finished() && (last == null || m.start > last.start))
                        last = m;
                if (last != null)
                    x.el("row", "gid", g[0], "pid", last.id, "gname", g[1], "code",
                            last.home + " VS " + last.guest + "|" + last.score, "awardtime", Backend.time(last.start), "trycode", "");
            }
            c.xml(x);
        });
        b.on("/trade/list.go", c -> {
            if (BetApi.sports(c.p("gid")) || !c.p("did").isEmpty())
                matchResults(c);
            else
                c.xml(Backend.page(c, Xml.resp("0", ""), newestFirst(LotteryApi.lottery(c)), d -> new Object[] {
                        "pid", d.pid, "atime", d.time, "acode", d.code, "trycode", d.trycode }));
        });
        b.on("/trade/detail.go", ResultApi::detail);
        b.under("/data/app/zst/", ResultApi::trend);
        // OrderListRequest / PrizeListRequest / LotteryBonusRequest: an issue's orders by money.
        b.on("/trade/qguoguan.go", c -> {
            Store.Lottery l = LotteryApi.lottery(c);
            String pid = c.p("pid", l.last() == null ? "" : l.last().pid);
            Store.Draw d = l.draw(pid);
            List<Store.Order> list = new ArrayList<Store.Order>();
            double sale = 0;
            synchronized (c.store.orders) {
                for (Store.Order o : c.store.orders)
                    if (o.gid.equals(l.gid) && o.pid.equals(pid) && !o.cancelled) {
                        list.add(o);
                        sale += o.money;
                    }
            }
            list.sort((p, q) -> Double.compare(q.money, p.money));
            int ps = Math.max(1, c.i("ps", 20)), pn = Math.max(1, c.i("pn", 1));
            Xml x = Xml.resp("0", "").open("rows", "pid", pid, "code", d == null ? "" : d.code, "gsale", Backend.money(sale),
                    "ginfo", PRIZES.getOrDefault(l.gid, "0"), "ninfo", winners(c.store, l.gid, pid),
                    "tp", Math.max(1, (list.size() + ps - 1) / ps), "pn", pn, "ps", ps);
            for (int k = (pn - 1) * ps; k < Math.min(list.size(), pn * ps); k++) {
                Store.Order o = list.get(k);
                x.el("row", "xid", k + 1, "uid", o.uid, "buyid", o.uid, "hid", o.hid, "money", Backend.money(o.money),
                        "betmoney", Backend.money(o.money), "prize", BetApi.amount(BetApi.prize(c.store, o)), "jj", "0", "all", "0",
                        "one", "0", "right", winning(c.store, o, new int[9]), // 9: the most levels a game has
                        "gg", "", "zs", o.muli, "pid", o.pid, "code", o.codes);
            }
            c.xml(x.close());
        });
        b.on("/trade/filtercode.go", ResultApi::filter);
        // KuaipinChartTask: users by money bet (on the lottery named, if any).
        b.on("/trade/ranking.go", c -> {
            Map<String, Double> sums = new HashMap<String, Double>();
            synchronized (c.store.orders) {
                for (Store.Order o : c.store.orders)
                    if (c.p("name").isEmpty() || !c.store.lotteries.containsKey(c.p("name")) || o.gid.equals(c.p("name")))
                        sums.merge(o.uid, o.money, Double::sum);
            }
            List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(sums.entrySet());
            list.sort((p, q) -> Double.compare(q.getValue(), p.getValue()));
            Xml x = Xml.resp("0", "");
            for (Map.Entry<String, Double> e : list)
                x.el("row", "cnickid", e.getKey(), "imoney", Backend.money(e.getValue()));
            c.xml(x);
        });
    }

    static List<Store.Draw> newestFirst(Store.Lottery l) {
        List<Store.Draw> list = new ArrayList<Store.Draw>(l.draws);
        java.util.Collections.reverse(list);
        return list;
    }

    /** The winning bets of each prize level among the orders of that issue. */
    private static String winners(Store s, String gid, String pid) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        synchronized (s.orders) {
            for (Store.Order o : s.orders)
                if (o.gid.equals(gid) && o.pid.equals(pid))
                    list.add(o);
        }
        return winners(s, gid, list);
    }

    /** The winning bets of each prize level among the given orders of the lottery gid. */
    static String winners(Store s, String gid, List<Store.Order> orders) {
        int[] n = new int[PRIZES.getOrDefault(gid, "0").split(",").length];
        for (Store.Order o : orders)
            winning(s, o, n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n.length; i++)
            sb.append(i == 0 ? "" : ",").append(n[i]);
        return sb.toString();
    }

    /** Adds an order's winning bets to their levels in n (a multiple counts as as many bets); answers how many. */
    private static int winning(Store s, Store.Order o, int[] n) {
        int all = 0;
        for (int level : BetApi.won(s, o) ? BetApi.levels(s, o) : new int[0])
            if (level > 0) {
                n[level - 1] += o.muli;
                all += o.muli;
            }
        return all;
    }

    /**
     * RecordListTask: the finished matches of one day (did as yyMMdd, else the latest day with
     * results), answered with that day as yyyy-MM-dd. Per row the result adapters read mid (the
     * league), cid (the 竞彩 number 周五001, of which they show what follows the weekday; a plain
     * number in 北单), mn/sn the teams, ms/ss and hms/hss the home and guest goals (full, half),
     * lose the handicap and zclose the basketball points line.
     */
    private static void matchResults(Call c) throws Exception {
        String gid = c.p("gid", "70");
        List<Store.Match> done = new ArrayList<Store.Match>();
        String day = c.p("did").isEmpty() ? "" : "20" + c.p("did");
        for (Store.Match m : c.store.matches(gid))
            if (m.finished() && day(m).compareTo(day) > 0 && c.p("did").isEmpty())
                day = day(m);
        for (Store.Match m : c.store.matches(gid))
            if (m.finished() && day(m).equals(day))
                done.add(m);
        String did = day.length() == 8 ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) : "";
        Xml x = Xml.resp("0", "").attrs("did", did);
        boolean jingcai = gid.equals("70") || gid.equals("71");
        for (int n = 1; n <= done.size(); n++) {
            Store.Match m = done.get(n - 1);
            String[] half = m.half.isEmpty() ? new String[] { "", "" } : m.half.split(":");
            x.el("row", "tid", m.id, "mid", m.league, "cid", jingcai ? LotteryApi.week(m.start) + String.format("%03d", n) : n,
                    "mn", m.home, "sn", m.guest, "mname", m.league, "ms", m.homeGoals(), "ss", m.guestGoals(),
                    "hms", half[0], "hss", half[1], "lose", m.a("close"), "zclose", m.a("zclose"), "mt", Backend.time(m.start));
        }
        c.xml(x);
    }

    private static String day(Store.Match m) {
        return Backend.format("yyyyMMdd", "GMT+8", m.start);
    }

    /**
     * ResultDetailTask (gid and pid): the pool, sales and prize levels, and for the 14-match
     * game its matches. Without pid (the live trend screens): the issue on sale as rowc.
     */
    private static void detail(Call c) throws Exception {
        Store.Lottery l = LotteryApi.lottery(c);
        if (c.p("pid").isEmpty()) {
            long pid = l.currentPid();
            c.xml(Xml.resp("0", "").el("rowc", "p", pid, "t", Backend.time(l.closeOf(pid)),
                    "a", Backend.time(l.closeOf(pid) + 5 * Store.MINUTE)));
            return;
        }
        double sale = 0;
        synchronized (c.store.orders) {
            for (Store.Order o : c.store.orders)
                if (o.gid.equals(l.gid) && o.pid.equals(c.p("pid")) && !o.cancelled)
                    sale += o.money;
        }
        // ResultDetailTask takes a Resp root for a failure: the detail comes as rows, with
        // the money per winning bet of each level (ginfo) and the winning bets (ninfo).
        Xml x = Xml.root("rows", "gpool", l.pool, "gsale", Backend.money(sale), "ginfo", PRIZES.getOrDefault(l.gid, "0"),
                "ninfo", winners(c.store, l.gid, c.p("pid")));
        if (l.gid.equals("80") || l.gid.equals("81"))
            for (Store.Match m : c.store.matches("80"))
                x.el("row", "hn", m.home, "vn", m.guest, "hs", m.finished() ? m.homeGoals() : "",
                        "vs", m.finished() ? m.guestGoals() : "", "result", !m.finished() ? ""
                                : m.homeGoals() > m.guestGoals() ? "3" : m.homeGoals() == m.guestGoals() ? "1" : "0");
        c.xml(x);
    }

    /**
     * /data/app/zst/{gid}/{play}{n}.xml (TrendDataTask, TrendRequest): for the last n draws, oldest
     * first, each number's misses at that draw (0 = drawn), then the statistics rows: times drawn
     * (dis), average miss (avg), longest miss (mmv) and longest run (mlv).
     */
    private static void trend(Call c) throws Exception {
        String[] parts = c.rest.split("/");
        Store.Lottery l = c.store.lotteries.get(parts[0]);
        if (l == null || parts.length < 2) {
            c.send(404, "text/plain", "no such trend");
            return;
        }
        String digits = parts[1].replaceAll("\\D", "");
        int n = digits.isEmpty() ? 30 : Integer.parseInt(digits);
        List<Store.Draw> draws = l.draws.subList(Math.max(0, l.draws.size() - n), l.draws.size());
        Map<String, int[][]> series = new HashMap<String, int[][]>();
        String gid = l.gid;
        boolean digit = Arrays.asList("03", "53", "52", "51", "04", "20").contains(gid);
        if (gid.equals("01") || gid.equals("50") || gid.equals("07")) {
            int[] range = gid.equals("01") ? new int[] { 33, 16 } : gid.equals("50") ? new int[] { 35, 12 } : new int[] { 30, 30 };
            series.put("red", misses(draws, range[0], d -> balls(d.front())));
            series.put("blue", misses(draws, range[1], d -> balls(d.back())));
        } else if (digit) {
            String[] names = { "bai", "shi", "ge" };
            for (int p = 0; p < 3; p++) {
                final int pos = p;
                series.put(names[p], misses(draws, 10, d -> new int[] { Integer.parseInt(d.front()[pos].trim()) + 1 }));
            }
            series.put("ball", misses(draws, 10, d -> plus1(balls(d.front()))));
            series.put("miss", series.get("ball"));
            series.put("tail", misses(draws, 10, d -> new int[] { sum(d) % 10 + 1 }));
        } else {
            int range = LotteryApi.FAST.contains(gid) && Arrays.asList("06", "08", "09", "10").contains(gid) ? 6 : 11;
            series.put("balls", misses(draws, range, d -> balls(d.front())));
            String[] names = { "one", "two", "three" };
            for (int p = 0; p < 3; p++) {
                final int pos = p;
                series.put(names[p], misses(draws, range, d -> new int[] { Integer.parseInt(d.front()[pos].trim()) }));
            }
            if (range == 6) {
                // KuaiThreeTrendChart: num the faces' misses; form those of the file's analysis:
                // HZZS the sums 3-18, STH the kinds (三同号 三不同 二同号 二不同), EBTHZS the
                // pairs 12..56, ETHZS the doubles 11..66.
                series.put("num", series.get("balls"));
                String kind = parts[1];
                if (kind.startsWith("HZZS"))
                    series.put("form", misses(draws, 16, d -> new int[] { sum(d) - 2 }));
                else if (kind.startsWith("STH"))
                    series.put("form", misses(draws, 4, d -> kinds(faces(d))));
                else if (kind.startsWith("EBTHZS"))
                    series.put("form", misses(draws, 15, d -> pairs(faces(d))));
                else if (kind.startsWith("ETHZS"))
                    series.put("form", misses(draws, 6, d -> doubles(faces(d))));
            }
        }
        Xml x = Xml.resp("0", "");
        for (int k = 0; k < draws.size(); k++) {
            Store.Draw d = draws.get(k);
            List<Object> a = new ArrayList<Object>(Arrays.<Object>asList("pid", d.pid, "codes", d.code, "sum", sum(d)));
            if (series.containsKey("num")) {
                // How often each face came, and the spread of the three.
                int[] f = faces(d);
                a.addAll(Arrays.<Object>asList("times", LotteryApi.join(f), "space", max(balls(d.front())) - min(balls(d.front()))));
            }
            for (Map.Entry<String, int[][]> e : series.entrySet()) {
                a.add(e.getKey());
                a.add(LotteryApi.join(e.getValue()[k]));
            }
            x.el("row", a.toArray());
        }
        String[] stats = { "dis", "avg", "mmv", "mlv" };
        for (int s = 0; s < 4; s++) {
            List<Object> a = new ArrayList<Object>();
            for (Map.Entry<String, int[][]> e : series.entrySet()) {
                a.add(e.getKey());
                a.add(LotteryApi.join(stat(e.getValue(), s)));
            }
            x.el(stats[s], a.toArray());
        }
        c.xml(x);
    }

    /**
     * GenericPostRunnable (FilterNumActivity): the double-colour balls (type 0 red, 1 blue) whose
     * statistics over the last pid draws meet the conditions: times drawn (hid lt/eq/gt tnum),
     * average miss (bid, bnum), longest miss (zid, pnum), current miss (did, muli); play 1 all of
     * them, else any. Answered as code 1 with row{type ccodes}.
     */
    private static void filter(Call c) throws Exception {
        Store.Lottery l = c.store.lotteries.get(c.p("gid", "01"));
        List<Store.Draw> all = l.draws;
        List<Store.Draw> draws = all.subList(Math.max(0, all.size() - c.i("pid", 30)), all.size());
        boolean blue = "1".equals(c.p("type"));
        int[][] m = misses(draws, blue ? 16 : 33, d -> balls(blue ? d.back() : d.front()));
        int[][] values = { stat(m, 0), stat(m, 1), stat(m, 2), m.length == 0 ? new int[blue ? 16 : 33] : m[m.length - 1] };
        String[][] tests = { { "hid", "tnum" }, { "bid", "bnum" }, { "zid", "pnum" }, { "did", "muli" } };
        StringBuilder out = new StringBuilder();
        for (int ball = 0; ball < values[0].length; ball++) {
            int asked = 0, met = 0;
            for (int t = 0; t < 4; t++) {
                if (c.p(tests[t][1]).isEmpty())
                    continue;
                asked++;
                int v = values[t][ball], want = c.i(tests[t][1], 0);
                String op = c.p(tests[t][0]);
                if (op.equals("lt") ? v < want : op.equals("gt") ? v > want : v == want)
                    met++;
            }
            if (asked > 0 && ("1".equals(c.p("play")) ? met == asked : met > 0))
                out.append(out.length() == 0 ? "" : ",").append(String.format("%02d", ball + 1));
        }
        c.xml(Xml.resp("1", "").el("row", "type", blue ? "1" : "0", "ccodes", (blue ? "|" : "") + out));
    }

    interface Numbers {
        int[] of(Store.Draw d);
    }

    /** misses[k][i]: draws since number i+1 last came, as of draw k (0 when drawn at k). */
    static int[][] misses(List<Store.Draw> draws, int range, Numbers numbers) {
        int[][] out = new int[draws.size()][range];
        int[] run = new int[range];
        for (int k = 0; k < draws.size(); k++) {
            for (int i = 0; i < range; i++)
                run[i]++;
            for (int ball : numbers.of(draws.get(k)))
                if (ball >= 1 && ball <= range)
                    run[ball - 1] = 0;
            out[k] = run.clone();
        }
        return out;
    }

    /** 0 times drawn, 1 average miss, 2 longest miss, 3 longest run of draws. */
    static int[] stat(int[][] m, int which) {
        int range = m.length == 0 ? 0 : m[0].length;
        int[] out = new int[range];
        for (int i = 0; i < range; i++) {
            int hits = 0, longest = 0, run = 0, bestRun = 0;
            for (int[] row : m) {
                if (row[i] == 0) {
                    hits++;
                    bestRun = Math.max(bestRun, ++run);
                } else {
                    run = 0;
                }
                longest = Math.max(longest, row[i]);
            }
            out[i] = which == 0 ? hits : which == 1 ? m.length / (hits + 1) : which == 2 ? longest : bestRun;
        }
        return out;
    }

    /** Times each of the faces 1-6 came in a draw of three dice. */
    static int[] faces(Store.Draw d) {
        int[] f = new int[6];
        for (int v : balls(d.front()))
            f[v - 1]++;
        return f;
    }

    /** 1 三同号, 2 三不同, 3 二同号, 4 二不同 (any two faces differ). */
    static int[] kinds(int[] f) {
        int most = max(f);
        return most == 3 ? new int[] { 1 } : most == 1 ? new int[] { 2, 4 } : new int[] { 3, 4 };
    }

    /** The pairs of different faces drawn, numbered 1-15 in the order 12, 13, .., 56. */
    static int[] pairs(int[] f) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0, n = 0; i < 6; i++)
            for (int j = i + 1; j < 6; j++, n++)
                if (f[i] > 0 && f[j] > 0)
                    out.add(n + 1);
        int[] a = new int[out.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = out.get(i);
        return a;
    }

    /** The face drawn at least twice (1-6), if any. */
    static int[] doubles(int[] f) {
        for (int i = 0; i < 6; i++)
            if (f[i] >= 2)
                return new int[] { i + 1 };
        return new int[0];
    }

    static int max(int[] v) {
        int m = Integer.MIN_VALUE;
        for (int x : v)
            m = Math.max(m, x);
        return m;
    }

    static int min(int[] v) {
        int m = Integer.MAX_VALUE;
        for (int x : v)
            m = Math.min(m, x);
        return m;
    }

    static int[] balls(String[] s) {
        int[] out = new int[s.length];
        for (int i = 0; i < s.length; i++)
            out[i] = s[i].trim().isEmpty() ? 0 : Integer.parseInt(s[i].trim());
        return out;
    }

    static int[] plus1(int[] v) {
        for (int i = 0; i < v.length; i++)
            v[i]++;
        return v;
    }

    static int sum(Store.Draw d) {
        int s = 0;
        for (int v : balls(d.front()))
            s += v;
        return s;
    }
}
