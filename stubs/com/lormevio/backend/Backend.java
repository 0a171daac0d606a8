package com.lormevio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the app's own server (the "nomal_domain" and "data_domain" hosts of AppConfig),
 * which can't be had. It answers the paths the app's request classes call, in the elements and
 * attributes their parsers read, computed from the request and an in-memory {@link Store} seeded
 * from seed.txt beside this file. Every answer carries the Date and THE-TIME headers; a path it
 * doesn't know is logged and answered 404.
 *
 * Run: java -cp target/classes com.lormevio.backend.Backend [port] [seed file]
 * (port 8090 and stubs/com/lormevio/backend/seed.txt by default).
 */
public class Backend {

    /** One answer to one path. */
    interface Route {
        void answer(Call call) throws Exception;
    }

    /** A request whose token selects no user. */
    static class NotLoggedIn extends RuntimeException {
        NotLoggedIn() {
            super(null, null, false, false);
        }
    }

    final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
    private HttpServer server;

    public Backend(Store store) {
        this.store = store;
        StartupApi.register(this);
        AccountApi.register(this);
        ThirdPartyApi.register(this);
        LotteryApi.register(this);
        BetApi.register(this);
        HemaiApi.register(this);
        ResultApi.register(this);
        MoneyApi.register(this);
        UserApi.register(this);
        MatchApi.register(this);
        ShendanApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String seed = args.length > 1 ? args[1] : "stubs/com/lormevio/backend/seed.txt";
        Backend backend = new Backend(Store.load(seed));
        backend.start(port);
        System.out.println("backend on http://127.0.0.1:" + backend.port());
    }

    /** The code last texted to that mobile, as its phone would show it (nothing is sent). */
    public static String smsCode(String mobile) {
        return AccountApi.smsCodes.get(mobile);
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A family of files under one directory, e.g. /qtjsbf/jc/zjdata/{id}.xml. */
    void under(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Route route = routes.get(path);
        String rest = "";
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    route = e.getValue();
                    rest = path.substring(e.getKey().length());
                    break;
                }
            }
        }
        Call call = new Call(this, ex, path, rest);
        try {
            if (route == null) {
                System.out.println("404 " + ex.getRequestMethod() + " " + ex.getRequestURI());
                call.send(404, "text/plain", "no such path: " + path);
                return;
            }
            call.readParams();
            route.answer(call);
        } catch (NotLoggedIn e) {
            call.xml(Xml.resp("9001", "用户未登录"));
        } catch (IllegalArgumentException e) {
            call.xml(Xml.resp("-1", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            call.send(500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Server time as the app reads THE-TIME and the times in its answers: China time. */
    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", "GMT+8", millis);
    }

    static String format(String pattern, String zone, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(millis));
    }

    /** One request: its merged query, form and multipart fields, and the user its token selects. */
    static class Call {
        final Backend backend;
        final Store store;
        final HttpExchange ex;
        final String path;
        /** The part of the path after a directory route's prefix. */
        final String rest;
        final Map<String, String> params = new HashMap<String, String>();
        /** The multipart file parts' bytes, by field name. */
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        Call(Backend backend, HttpExchange ex, String path, String rest) {
            this.backend = backend;
            this.store = backend.store;
            this.ex = ex;
            this.path = path;
            this.rest = rest;
        }

        void readParams() throws IOException {
            addForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                addMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
                addForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void addForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty())
                return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Text parts become fields; a file part is recorded by its size, its bytes kept in files. */
        private void addMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary.replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0)
                    continue;
                String headers = part.substring(0, head);
                String name = between(headers, "name=\"", "\"");
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                if (name == null)
                    continue;
                if (headers.contains("filename=")) {
                    params.put(name, value.length() + " bytes");
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String from, String to) {
            int i = s.indexOf(from);
            if (i < 0)
                return null;
            int j = s.indexOf(to, i + from.length());
            return j < 0 ? null : s.substring(i + from.length(), j);
        }

        /** The field's value, "" when absent. Values the app percent-encodes once more are decoded. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String p(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int i(String name, int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double d(String name) {
            try {
                return Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A field the app URL-encodes before the form encoding (uid, pwd, desc): decoded again. */
        String twice(String name) {
            try {
                return URLDecoder.decode(p(name), "UTF-8");
            } catch (Exception e) {
                return p(name);
            }
        }

        /** The user the accesstoken and appid select, or null. */
        Store.User user() {
            return store.userByToken(p("accesstoken"), p("appid"));
        }

        /** The user, or the 9001 "not logged in" answer. */
        Store.User login() {
            Store.User u = user();
            if (u == null)
                throw new NotLoggedIn();
            return u;
        }

        void xml(Xml xml) throws IOException {
            send(200, "text/xml; charset=utf-8", xml.toString());
        }

        /** A bare answer with its code and description. */
        void code(String code, String desc) throws IOException {
            xml(Xml.resp(code, desc));
        }

        void ok() throws IOException {
            code("0", "成功");
        }

        void json(String json) throws IOException {
            send(200, "application/json; charset=utf-8", json);
        }

        void send(int status, String type, String body) throws IOException {
            long now = System.currentTimeMillis();
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Date", format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", "GMT", now));
            ex.getResponseHeaders().set("THE-TIME", time(now));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        }

        void bytes(String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Date", format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", "GMT", System.currentTimeMillis()));
            ex.getResponseHeaders().set("THE-TIME", now());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.getResponseBody().close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * An XML answer: a root with attributes, then elements with attributes only. Attribute lists are
     * name, value, name, value, ...; a null value leaves its attribute out.
     */
    static class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        private final List<String> open = new ArrayList<String>();

        /** {@code <Resp code desc>}, the root every ApiRequest parser starts on. */
        static Xml resp(String code, String desc) {
            return new Xml().open("Resp", "code", code, "desc", desc);
        }

        /** Any other root. */
        static Xml root(String root, Object... attrs) {
            return new Xml().open(root, attrs);
        }

        /** Adds attributes to the root (before any child is written). */
        Xml attrs(Object... attrs) {
            sb.setLength(sb.length() - 1);
            attributes(attrs);
            sb.append('>');
            return this;
        }

        Xml open(String name, Object... attrs) {
            sb.append('<').append(name);
            attributes(attrs);
            sb.append('>');
            open.add(name);
            return this;
        }

        Xml el(String name, Object... attrs) {
            sb.append('<').append(name);
            attributes(attrs);
            sb.append("/>");
            return this;
        }

        /** An element holding text. */
        Xml text(String name, String text) {
            sb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
            return this;
        }

        Xml close() {
            sb.append("</").append(open.remove(open.size() - 1)).append('>');
            return this;
        }

        /** A name given twice keeps its first value (an element may not repeat an attribute). */
        private void attributes(Object[] attrs) {
            java.util.Set<Object> seen = new java.util.HashSet<Object>();
            for (int i = 0; i + 1 < attrs.length; i += 2) {
                if (attrs[i + 1] != null && seen.add(attrs[i]))
                    sb.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
            }
        }

        static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        @Override
        public String toString() {
            StringBuilder all = new StringBuilder(sb);
            for (int i = open.size() - 1; i >= 0; i--)
                all.append("</").append(open.get(i)).append('>');
            return all.toString();
        }
    }

    /** Row attributes of one record. */
    interface Rower<T> {
        Object[] row(T item);
    }

    /**
     * The generic paged list: {@code <rows tr tp pn ps [extra]>} holding one {@code <row>} per item of
     * the page that pn (1-based) and ps (10 by default) select.
     */
    static <T> Xml page(Call c, Xml xml, List<T> all, Rower<T> rower, Object... extra) {
        int ps = Math.max(1, c.i("ps", 10));
        int pn = Math.max(1, c.i("pn", 1));
        int tp = Math.max(1, (all.size() + ps - 1) / ps);
        Object[] attrs = new Object[8 + extra.length];
        Object[] head = { "tr", all.size(), "tp", tp, "pn", pn, "ps", ps };
        System.arraycopy(head, 0, attrs, 0, 8);
        System.arraycopy(extra, 0, attrs, 8, extra.length);
        xml.open("rows", attrs);
        for (int k = (pn - 1) * ps; k < Math.min(all.size(), pn * ps); k++)
            xml.el("row", rower.row(all.get(k)));
        return xml.close();
    }

    /** A 120x48 PNG of one colour, with the text drawn on it when given (the captcha). */
    static byte[] png(int rgb, String text) throws IOException {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb | 0x808080));
        g.fillRect(0, 0, 120, 48);
        if (text != null) {
            g.setColor(java.awt.Color.BLACK);
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 30));
            g.drawString(text, 18, 36);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** JSON text of maps, lists, strings, numbers and booleans (null as null). */
    static String json(Object v) {
        if (v == null)
            return "null";
        if (v instanceof Number || v instanceof Boolean)
            return String.valueOf(v);
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v)
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(v).toCharArray())
            sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return sb.append('"').toString();
    }

    /** A map of the given name, value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return m;
    }

    /** Money as the app shows it: two decimals. */
    static String money(double m) {
        return String.format(Locale.US, "%.2f", m);
    }
}
