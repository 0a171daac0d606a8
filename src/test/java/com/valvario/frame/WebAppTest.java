/*
 * Integration tests that run a copy of src/main/webapp in the embedded Jetty container and
 * exercise it over HTTP: action mappings and their reload, the three signed service endpoints, the
 * proxy processors, session storage and page tags. start() first launches a TestMain and rewrites
 * the copy's group ports and memory names so they reach it. It then writes an RSA key file, starts
 * the server and adds a LocalConnector. All static state (the web directory, the server, the RSA
 * numbers) is shared by every test, so users, actions, processors and key files that one test adds
 * remain for later tests. The call helpers build each endpoint's message format and check the
 * reply's signature themselves before they return its fields.
 */
package com.valvario.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvario.frame.host.JettyMain;
import com.valvario.frame.http.jcex.CryptorHMAC;
import com.valvario.frame.http.jcex.CryptorXDES;
import com.valvario.frame.http.jcex.CryptorXRSA;
import com.valvario.frame.http.serv.Service;
import com.valvario.frame.http.system.EchoService;
import com.valvario.frame.util.PoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.TestMainTest;
import org.eclipse.jetty.ee8.nested.ContextHandler;
import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app of src/main/webapp (a copy whose groups point at a TestMain on a free port) in the
 * embedded container, on a free loopback port.
 */
public class WebAppTest {

	/**
	 * The key the tests sign with. Replies are checked against it as well, so it has to be the key
	 * the webapp signs with.
	 */
	private static final String KEY = "local-test-key";
	private static File web;
	private static Server server;
	private static LocalConnector local;
	private static String base;
	/**
	 * Modulus, public exponent and private exponent, generated once and reused, so every key file
	 * and every ServiceRsa call share one pair.
	 */
	private static BigInteger rsaN, rsaE, rsaD;

	@BeforeClass
	public static void start() throws Exception {
		// TestMain's port goes into the copied config so that the webapp's groups call it.
		final int rbcPort = TestMainTest.startTestMain();
		web = Files.createTempDirectory("webapp").toFile();
		final Path src = Paths.get("src/main/webapp");
		// Files.walk yields a directory before its children, so each directory exists before any
		// file inside it is written.
		for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
			Path to = web.toPath().resolve(src.relativize(p).toString());
			// Every other file is read as UTF-8 text, has port 80 replaced by TestMain's port and
			// mem:rbc by mem:web, and is written back as UTF-8.
			if (Files.isDirectory(p))
				Files.createDirectories(to);
			else
				Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("port=\"80\"", "port=\"" + rbcPort + "\"")
						.replace("mem:rbc", "mem:web").getBytes("UTF-8"));
		}
		// The key file under the loopback address's folder. The LAN test relies on ServiceRsa
		// falling back to it for a peer that has no folder of its own.
		writeRsaKey(new File(web, "WEB-INF/config/127.0.0.1/private.bin"), "sign-key");
		int port = TestMainTest.freePort();
		server = JettyMain.start("127.0.0.1", port, web);
		base = "http://127.0.0.1:" + port;
		// a peer that reaches the container itself, not through a proxy on this host (its address is 0.0.0.0)
		local = new LocalConnector(server);
		server.addConnector(local);
		// A connector added to a running server is not started with it, so it is started by hand
		// before any request.
		local.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** ServiceRsa's key file: private exponent, modulus, and the sign key raised to e. */
	private static void writeRsaKey(File file, String signKey) throws Exception {
		// The pair is generated on the first call only. Later key files reuse it, so they match
		// the rsaN the call helpers encrypt with.
		if (rsaN == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(1024);
			RSAPrivateKey key = (RSAPrivateKey) kpg.generateKeyPair().getPrivate();
			rsaN = key.getModulus();
			rsaD = key.getPrivateExponent();
			// e is set to 65537, the default public exponent of the JDK's RSA generator, rather
			// than read from the public key.
			rsaE = BigInteger.valueOf(65537);
		}
		file.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// Each number is written as a 4-byte big-endian length followed by its two's-complement
		// bytes, in the order d, n, signKey^e mod n.
		for (byte[] b : new byte[][] { rsaD.toByteArray(), rsaN.toByteArray(),
				new BigInteger(signKey.getBytes()).modPow(rsaE, rsaN).toByteArray() }) {
			out.writeInt(b.length);
			out.write(b);
		}
		out.close();
	}

	private static HttpURLConnection open(String path, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		return c;
	}

	private static String read(HttpURLConnection c, String charset) throws Exception {
		// A response with code 400 or above has no input stream, so the error body is read
		// instead. This lets tests assert on 404 and refusal bodies.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), charset);
	}

	private static String get(String path) throws Exception {
		return read(open(path, null), "UTF-8");
	}

	/** GET naming the client in X-Real-IP, from the loopback peer or, direct, from a peer of its own. */
	private static String getFrom(String path, String realIp, boolean direct) throws Exception {
		// The LocalConnector takes raw HTTP/1.0 text and returns the whole response with its
		// headers. Callers only search it for attributes.
		if (direct)
			return local.getResponse("GET " + path + " HTTP/1.0\r\nX-Real-IP: " + realIp + "\r\n\r\n");
		HttpURLConnection c = open(path, null);
		c.setRequestProperty("X-Real-IP", realIp);
		// Over the real port the reply is decoded as GBK, like the other proxy and service reads.
		return read(c, "GBK");
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String attr(String xml, String name) {
		// Returns the value of the first match anywhere in the text, or null when the attribute is
		// absent.
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String md5(String s) throws Exception {
		// Upper-case hex padded to 32 digits. Signum 1 keeps a digest with a high first bit
		// positive. The string's bytes use the platform charset.
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}

	/** Service: zlib + Base64 message checked by MD5(message + key); the reply's inner XML (GBK). */
	private static String[] callService(String xml, boolean goodCheck) throws Exception {
		// The message is Base64 of the compressed XML. The checkor is the MD5 of that Base64 text
		// plus KEY, or "0" to force a failed check.
		String message = Base64.getEncoder().encodeToString(Service.compressBytes(xml.getBytes()));
		String reply = get("/service?message=" + enc(message) + "&checkor=" + (goodCheck ? md5(message + KEY) : "0"));
		// Keeps the text between the MSG start tag and the closing tag. (?s) lets .* cross
		// newlines. An empty MSG skips decoding and expects an empty checkor.
		String body = reply.replaceAll("(?s).*<MSG[^>]*>(.*)</MSG>", "$1");
		String inner = body.isEmpty() ? "" : new String(Service.decompressBytes(Base64.getDecoder().decode(body)), "GBK");
		// The reply is signed the same way: its checkor must be the MD5 of the Base64 body plus
		// KEY.
		assertEquals(attr(reply, "checkor"), body.isEmpty() ? "" : md5(body + KEY));
		return new String[] { attr(reply, "errcode"), attr(reply, "errdesc"), inner };
	}

	/** ServiceOld: the session key is what the tree's RSA numbers give for passwds, DES, HMAC. */
	private static String callServiceOld(String xml, boolean goodCheck) throws Exception {
		byte[] passwds = "0123456789abcdefghij".getBytes();
		// The client derives the session key from the fixed passwds bytes through decryptD and
		// keeps 8 characters, the length of a DES key.
		String sessionKey = new String(new CryptorXRSA().decryptD(passwds)).substring(0, 8);
		CryptorXDES des = new CryptorXDES();
		des.setkey(sessionKey);
		String message = Base64.getEncoder().encodeToString(des.encrypt(Service.compressBytes(xml.getBytes())));
		// Leaving the session key out of the HMAC input makes the bad-check case.
		String checkor = Base64.getEncoder().encodeToString(new CryptorHMAC().digestXMAC(KEY, message + (goodCheck ? sessionKey : "")));
		return read(open("/serviceOld?passwds=" + enc(Base64.getEncoder().encodeToString(passwds)) + "&message=" + enc(message)
				+ "&checkor=" + enc(checkor), null), "GBK");
	}

	/** ServiceRsa: passwds = (key + time)^e, DES with the key, HMAC with the key file's sign key. */
	private static String[] callServiceRsa(String xml, Date time, boolean goodCheck) throws Exception {
		return callServiceRsa(xml, time, goodCheck, "sign-key", null, false);
	}

	/** The same with a key file's sign key, naming the client in X-Real-IP (see getFrom). */
	private static String[] callServiceRsa(String xml, Date time, boolean goodCheck, String signKey, String realIp, boolean direct)
			throws Exception {
		// The plaintext is the 8-character DES key followed by the 14-digit timestamp in the JVM's
		// default zone. The timestamp is what the server's time-window check reads.
		String passwd = "abcdefgh" + new SimpleDateFormat("yyyyMMddHHmmss").format(time);
		CryptorXDES des = new CryptorXDES();
		des.setkey("abcdefgh");
		String message = Base64.getEncoder().encodeToString(des.encrypt(Service.compressBytes(xml.getBytes())));
		String checkor = Base64.getEncoder().encodeToString(new CryptorHMAC().digestXMAC(signKey, message + (goodCheck ? "abcdefgh" : "")));
		// Plain RSA with the public exponent: the passwd bytes, read as a positive integer, are
		// raised to e mod n.
		String passwds = Base64.getEncoder().encodeToString(new BigInteger(passwd.getBytes()).modPow(rsaE, rsaN).toByteArray());
		String query = "/serviceRsa?passwds=" + enc(passwds) + "&message=" + enc(message) + "&checkor=" + enc(checkor);
		// Without realIp the call goes straight to the HTTP port with no forwarding header.
		String reply = realIp == null ? get(query) : getFrom(query, realIp, direct);
		String body = reply.replaceAll("(?s).*<MSG[^>]*>(.*)</MSG>", "$1");
		String inner = "";
		if (!body.isEmpty()) {
			// Raising the reply's passwds to e mod n recovers the server's key text, and its first
			// 8 characters are the DES key for the body.
			String key = new String(new BigInteger(Base64.getDecoder().decode(attr(reply, "passwds"))).modPow(rsaE, rsaN).toByteArray()).substring(0, 8);
			// The reply's checkor is the HMAC of the body plus that recovered key, under the same
			// sign key the request used.
			assertEquals(attr(reply, "checkor"), Base64.getEncoder().encodeToString(new CryptorHMAC().digestXMAC(signKey, body + key)));
			des.setkey(key);
			// Decrypts, decompresses, then decodes as GBK, the reverse of how the request was
			// built.
			inner = new String(Service.decompressBytes(des.decrypt(Base64.getDecoder().decode(body))), "GBK");
		}
		return new String[] { attr(reply, "errcode"), attr(reply, "errdesc"), inner };
	}

	@Test
	public void listenerLoadsTheModulesAndReloadsAChangedOne() throws Exception {
		// count exists in the shipped user module. hello exists only once addCountAction writes
		// it.
		assertEquals(200, open("/user/count.do", null).getResponseCode());
		assertEquals(404, open("/user/hello.do", null).getResponseCode());
		addCountAction("hello");
		// the monitor looks every 30 seconds
		long end = System.currentTimeMillis() + 45000;
		// Polls every half second for up to 45 s, which covers one full 30 s monitor cycle with a
		// margin.
		while (open("/user/hello.do", null).getResponseCode() != 200 && System.currentTimeMillis() < end)
			Thread.sleep(500);
		// The request has no cookie, so hello runs count in a new session and reads 1.
		assertEquals("1", attr(get("/user/hello.do"), "count"));
	}

	@Test
	public void actionsAnswerWhileTheMonitorReloadsTheModules() throws Exception {
		addCountAction("reloaded");
		// the monitor looks every 30 seconds; an action asked for while it has emptied the maps still answers
		Object listener = ((ContextHandler.CoreContextHandler) server.getHandler()).getContextHandler().getServletContext().getAttribute("com.valvario.frame.ServiceContext");
		// The listener comes from the servlet context, and its private actionMappings field is
		// read by reflection. Null marks the moment a reload has emptied the maps.
		Field mappings = listener.getClass().getDeclaredField("actionMappings");
		mappings.setAccessible(true);
		long end = System.currentTimeMillis() + 45000;
		// Polls every 5 ms so that the short window with the maps emptied is caught.
		while (mappings.get(listener) != null && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue("no reload seen", mappings.get(listener) == null);
		// Requests made in that window must still get 200, for the old action and for the new one
		// alike.
		assertEquals(200, open("/user/count.do", null).getResponseCode());
		assertEquals(200, open("/user/reloaded.do", null).getResponseCode());
	}

	/** Adds to the user module an action of that name that runs count, dated ahead so that the monitor sees the file changed. */
	private static void addCountAction(String name) throws Exception {
		// Changes the shared webapp copy, so an added action stays for the tests that follow.
		File module = new File(web, "WEB-INF/config/module/user.xml");
		String xml = new String(Files.readAllBytes(module.toPath()), "UTF-8");
		// Inserts the new action just before the existing count action. The replace only takes
		// effect if that exact opening text is in the file.
		Files.write(module.toPath(), xml.replace("<action name=\"count\"",
				"<action name=\"" + name + "\" bean=\"com.valvario.app.UserBean\"><execute method=\"count\"/></action><action name=\"count\"")
				.getBytes("UTF-8"));
		module.setLastModified(System.currentTimeMillis() + 5000);
	}

	@Test
	public void actionFillsItsBeanRunsTheChainAndWritesItAsXml() throws Exception {
		// add: save then list; the keyword <script> is blanked out of the parameter
		assertEquals("<User name=\"a b\" status=\"1\" count=\"0\" desc=\"共1条\" ><row value=\"11_a b_1\" /></User>",
				get("/user/add.do?id=11&status=1&name=" + enc("a<script>b")));
	}

	@Test
	public void actionForwardsByTheBeanPropertyRunsRemoteMethodsAndAnswers404() throws Exception {
		get("/user/add.do?id=12&status=1&name=fwd");
		// forward=html picks the mapping's html forward, a page whose form posts back to list.do.
		assertTrue(get("/user/list.do?name=fwd&forward=html").contains("<form action=\"list.do\">"));
		// a forward name that the mapping doesn't hold writes the bean
		assertTrue(get("/user/list.do?name=fwd&forward=none").startsWith("<User name=\"fwd\""));
		// execute@group runs on the group's server and fills the same bean
		assertEquals("你好, abc", attr(get("/user/greet.do?name=abc"), "desc"));
		// An unmapped action name gets 404.
		assertEquals(404, open("/user/nothing.do", null).getResponseCode());
	}

	@Test
	public void servicesAnswerThroughEchoAndTimeService() throws Exception {
		// sid 0001 echoes echodata with a timestamp attribute added, and sid 0002 returns the
		// current time.
		String[] echo = callService("<Req sid=\"0001\"><echodata>hello</echodata></Req>", true);
		assertEquals("0000", echo[0]);
		assertTrue(echo[2], echo[2].matches("(?s).*<echodata timestamp=\"\\d+\">hello</echodata>.*"));
		assertTrue(callService("<Req sid=\"0002\"/>", true)[2].contains("<time current="));

		// The old endpoint names its service by funcid rather than sid.
		assertEquals("0000", attr(callServiceOld("<Req funcid=\"0002\"/>", true), "errcode"));

		String[] rsa = callServiceRsa("<Req sid=\"0001\"><echodata>rsa</echodata></Req>", new Date(), true);
		assertEquals("0000", rsa[0]);
		assertTrue(rsa[2], rsa[2].contains(">rsa</echodata>"));
	}

	@Test
	public void servicesRefuseBadChecksOrUnknownServices() throws Exception {
		String[] bad = callService("<Req sid=\"0001\"/>", false);
		// CW01 marks a failed check. The next line shows CW03 for an unknown sid.
		assertEquals("CW01", bad[0]);
		assertEquals("数据验证失败", bad[1]);
		assertEquals("CW03", callService("<Req sid=\"9999\"/>", true)[0]);
		assertEquals("CW01", attr(callServiceOld("<Req funcid=\"0002\"/>", false), "errcode"));
		assertEquals("CW01", callServiceRsa("<Req sid=\"0001\"/>", new Date(), false)[0]);
		// ServiceRsa takes calls stamped within 15 minutes: ten minutes ago passes, 17 don't
		assertEquals("CW05", callServiceRsa("<Req sid=\"0001\"/>", new Date(System.currentTimeMillis() - 1000000), true)[0]);
		// 1,000,000 ms before now is 16 min 40 s, outside the 15-minute window, hence CW05.
		// 600,000 ms is exactly 10 minutes, inside it.
		assertEquals("0000", callServiceRsa("<Req sid=\"0001\"/>", new Date(System.currentTimeMillis() - 600000), true)[0]);
	}

	@Test(timeout = 10000)
	public void servicePoolCreatesAgainOnceItsIdleInstancesAreCleared() throws Exception {
		// A pool of EchoService built with the arguments 1, 1, 1. After clearPool has dropped the
		// idle instances, getService has to build a new one. The 10 s timeout fails the test if it
		// waits instead.
		PoolUtil pool = new PoolUtil(EchoService.class.getName(), 1, 1, 1);
		assertTrue(pool.initPool());
		pool.clearPool();
		assertTrue(pool.getService() instanceof EchoService);
	}

	@Test
	public void proxyBuildsTheProcessorsBeanAndCallsItsGroup() throws Exception {
		// The .rbc path names a processor. The processor's bean is filled from the query
		// parameters and returned inside a GBK Resp envelope with code 0.
		assertEquals("<?xml version=\"1.0\" encoding=\"gbk\"?><Resp code=\"0\" desc=\"你好, abc\" >"
				+ "<User name=\"abc\" status=\"2\" count=\"0\" desc=\"你好, abc\" ></User></Resp>",
				read(open("/greet.rbc?status=2&name=abc", null), "GBK"));
		// SQL words are blanked out, quotes doubled; an unknown processor is refused
		assertEquals("你好, a   '' x", attr(read(open("/greet.rbc?name=" + enc("a drop ' x"), null), "GBK"), "desc"));
		// In the check above, drop becomes one space between the two spaces around it and the
		// single quote is doubled. Here, -100 is the code for a processor id that the config
		// lacks.
		assertEquals("-100", attr(read(open("/nothing.rbc", null), "GBK"), "code"));
	}

	@Test
	public void proxyTakesTheClientNamedByAProxyOnThisHostOnly() throws Exception {
		File conf = new File(web, "WEB-INF/config/proxy.xml");
		String xml = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
		// Copies the last Processor element (the greedy leading .* finds the last start tag),
		// renames it greetLan, replaces its empty ips with a list naming the LAN client, and
		// appends it before the closing tag.
		Files.write(conf.toPath(), xml.replace("</Processors>", xml.replaceAll("(?s).*(<Processor .*</Processor>).*", "$1")
				.replace("id=\"greet\"", "id=\"greetLan\"").replace("ips=\"\"", "ips=\",192.168.0.5,\"") + "</Processors>").getBytes("UTF-8"));
		// reload.rbc makes the proxy reread proxy.xml, so the new processor works without a
		// restart.
		assertEquals("0", attr(get("/reload.rbc"), "code"));
		// Over the real port the peer is loopback and counts as a proxy, so X-Real-IP decides. The
		// listed address gets 0, and any other gets -200.
		assertEquals("0", attr(getFrom("/greetLan.rbc?name=a", "192.168.0.5", false), "code"));
		assertEquals("-200", attr(getFrom("/greetLan.rbc?name=a", "192.168.0.6", false), "code"));
		// a peer that is no proxy is its own address, whatever the header says
		assertEquals("-200", attr(getFrom("/greetLan.rbc?name=a", "192.168.0.5", true), "code"));
	}

	@Test
	public void serviceRsaTakesTheKeyOfTheClientNamedByAProxyOnThisHostOnly() throws Exception {
		// A second key file under the LAN address's folder. It has its own sign key but the same
		// RSA pair.
		writeRsaKey(new File(web, "WEB-INF/config/192.168.0.5/private.bin"), "lan-key");
		String xml = "<Req sid=\"0001\"><echodata>lan</echodata></Req>";
		// Through the loopback proxy the header selects the LAN folder, so a request signed with
		// lan-key passes.
		assertEquals("0000", callServiceRsa(xml, new Date(), true, "lan-key", "192.168.0.5", false)[0]);
		// a peer that is no proxy has its own address's key (here the fallback 127.0.0.1), whatever the header says
		assertEquals("CW01", callServiceRsa(xml, new Date(), true, "lan-key", "192.168.0.5", true)[0]);
		// From the LocalConnector the header is ignored, and the loopback folder's file with
		// sign-key applies.
		assertEquals("0000", callServiceRsa(xml, new Date(), true, "sign-key", "192.168.0.5", true)[0]);
	}

	@Test
	public void sessionAttributesOutliveTheContainersSessionThroughTheRemoteStore() throws Exception {
		HttpURLConnection first = open("/user/count.do", null);
		// The first request sends no cookie, so it starts a new count at 1.
		assertEquals("1", attr(read(first, "UTF-8"), "count"));
		String cookie = null;
		// Only the cluster cookie is kept. The container's own session cookie is dropped.
		for (String c : first.getHeaderFields().get("Set-Cookie"))
			if (c.startsWith("JSESSIONID-CLUSTER-RBC="))
				cookie = c.split(";")[0];
		// only the cluster cookie: the container makes a new session, the bean comes from the store
		assertEquals("2", attr(read(open("/user/count.do", cookie), "UTF-8"), "count"));
		// With no cookie at all the count starts again at 1, so it is held per session.
		assertEquals("1", attr(get("/user/count.do"), "count"));
	}

	@Test
	public void tagsRenderTheListedUsers() throws Exception {
		get("/user/add.do?id=31&status=1&name=tagA");
		get("/user/add.do?id=32&status=0&name=tagB");
		// forward=sql renders the list through the page tags: id 31 in Chinese capital numerals,
		// status as text, pager counts and select options.
		String sql = get("/user/list.do?forward=sql&status=1");
		assertTrue(sql, sql.contains("<tr><td>叁拾壹</td><td>tagA</td><td>启用</td></tr>"));
		// The total is matched with \d+ because users that other tests added with status 1 are
		// listed too.
		assertTrue(sql, sql.matches("(?s).*（第<font color=red>1</font>/<font color=blue>1</font>页&nbsp;共<font color=red>\\d+</font>条）.*"));
		assertTrue(sql, sql.contains("<option value=\"32\">tagB</option>"));
		assertTrue(sql, sql.contains("<option value=\"1\" selected=\"selected\">启用</option>"));

		String ext = get("/user/list.do?forward=ext&name=tagA");
		assertTrue(ext, ext.matches("(?s).*<table>\\s*<tr><td>tagA</td><td>叁拾壹</td></tr>\\s*</table>.*"));

		String html = get("/user/list.do?forward=html&name=tagB&status=0");
		assertTrue(html, html.contains("alert('共1条');"));
		// The amount written in words, one yuan exactly.
		assertTrue(html, html.contains("壹元整"));
		assertTrue(html, html.contains("<select name=\"status\"><option value=\"0\" selected=\"selected\">tagB</option>"));
		assertTrue(html, html.contains("<input type=\"reset\" value=\"重置\">"));
	}
}
