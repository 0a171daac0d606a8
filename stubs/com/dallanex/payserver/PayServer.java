package com.dallanex.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the quick-pay server that the com.dallanex.quickpay SDK posts to
 * (/wirelessbusi/commenurl, form fields with a funCode, JSON answers). It answers from the request:
 * init (orders it was started with), card-bin (from the card number's first six digits), SMS code
 * (issues a trace and a code, which goes to the log instead of a phone), sign (trace, phone and the
 * code texted to that phone must match), protocol and notice texts.
 * Being billing, it takes no money: every pay request is answered unpaid. The merchant's server
 * places its orders at /merchant/order (form tradeNo, amount in fen), as the backend stand-in does
 * for its quick-pay recharges; its bank ids are the ones the backend's BIN table names.
 *
 * Run: PayServer [port] [tradeNo=amountInFen ...]   (port 18631 by default, the SDK's setting)
 */
public class PayServer {
	/** The key the SDK encrypts card numbers with (its string ump_card_key). */
	static final String CARD_KEY = "dallanexcardkey1";
	static final String MERCHANT = "彩票";
	/** BIN (first six digits), bank id, bank name, card type ("0" debit, "1" credit). */
	static final String[][] BINS = {
			{ "622202", "B001", "工商银行", "0" }, { "622848", "B003", "农业银行", "0" },
			{ "621700", "B004", "建设银行", "0" }, { "436742", "B004", "建设银行", "1" }, { "622588", "B007", "招商银行", "0" },
			{ "439188", "B007", "招商银行", "1" } };
	static final String PROTOCOL = "U付用户服务协议_n一、本协议是您与U付之间关于快捷支付服务的约定。"
			+ "_n二、您应使用本人名下的银行卡, 并保证所填信息真实。_n三、每笔支付以发卡行的扣款结果为准。";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final Map<String, String> traces = new ConcurrentHashMap<String, String>();
	/** mobile -> the SMS code last texted to it */
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private final AtomicInteger serial = new AtomicInteger();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		PayServer payServer = new PayServer();
		for (int i = 1; i < args.length; i++) {
			String[] order = args[i].split("=");
			payServer.addOrder(order[0], order[1]);
		}
		payServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 18631);
		System.out.println("pay server on 127.0.0.1:" + payServer.server.getAddress().getPort());
	}

	public void addOrder(String tradeNo, String amountInFen) {
		orders.put(tradeNo, amountInFen);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wirelessbusi/commenurl", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer = answer(form(exchange.getRequestBody())).getBytes(UTF8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.createContext("/merchant/order", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> order = form(exchange.getRequestBody());
				boolean ok = get(order, "tradeNo").length() > 0 && get(order, "amount").matches("[0-9]+");
				if (ok) {
					addOrder(order.get("tradeNo"), order.get("amount"));
				}
				byte[] answer = (ok ? json("retCode", "0000", "retMsg", "成功") : json("retCode", "1002", "retMsg", "订单信息不全")).getBytes(UTF8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The code last texted to that mobile, as its phone would show it (nothing is sent). */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	String answer(Map<String, String> req) {
		String funCode = get(req, "funCode");
		if (funCode.equals("100001")) {
			return init(req);
		} else if (funCode.equals("100009")) {
			String[] bin = bin(decrypt(req.get("secretCardId")));
			return bin == null ? json("retCode", "1003", "retMsg", "暂不支持该银行卡")
					: json("retCode", "0000", "retMsg", "成功", "binBankId", bin[1], "bankName", bin[2], "cardType", bin[3]);
		} else if (funCode.equals("104002") || funCode.equals("104007")) {
			String trace = "RT" + serial.incrementAndGet();
			traces.put(trace, get(req, "mediaId"));
			String code = String.format("%04d", random.nextInt(10000));
			smsCodes.put(get(req, "mediaId"), code);
			System.out.println("sms code for " + get(req, "mediaId") + ": " + code);
			return json("retCode", "0000", "retMsg", "短信已发送", "regTrace", trace);
		} else if (funCode.equals("104008")) {
			String mobile = traces.get(get(req, "regTrace"));
			if (mobile == null || !mobile.equals(req.get("mobileId")) || !get(req, "verifyCode").equals(smsCodes.get(mobile))) {
				return json("retCode", "1005", "retMsg", "短信验证码错误, 请重新获取");
			}
			return json("retCode", "0000", "retMsg", "签约成功", "bankId", bankOf(req));
		} else if (funCode.equals("104004")) {
			return orders.containsKey(get(req, "tradeNo")) ? pay(req)
					: json("retCode", "1002", "retMsg", "订单不存在");
		} else if (funCode.equals("900001")) {
			StringBuilder sb = new StringBuilder("{\"retCode\":\"0000\",\"retMsg\":\"成功\"");
			if (req.containsKey("P400001_protocol")) {
				sb.append(",\"P400001_protocol\":").append(quote(PROTOCOL));
			}
			if (req.containsKey("P400001_notify_default")) {
				sb.append(",\"P400001_notify_default\":").append(quote("本服务由U付与#merName#联合提供"));
			}
			return sb.append('}').toString();
		}
		return json("retCode", "9999", "retMsg", "不支持的交易");
	}

	/** Pays nothing: the order stays unpaid. */
	protected String pay(Map<String, String> req) {
		return json("retCode", "1001", "retMsg", "订单未支付: 支付服务暂不可用");
	}

	/** The bank of the card a sign or pay request carries. */
	protected String bankOf(Map<String, String> req) {
		String[] bin = bin(decrypt(req.get("cardId")));
		return bin == null ? "" : bin[1];
	}

	private String init(Map<String, String> req) {
		String tradeNo = get(req, "tradeNo");
		String amount = "";
		if (tradeNo.length() > 0) {
			amount = orders.get(tradeNo);
			if (amount == null) {
				return json("retCode", "1002", "retMsg", "订单不存在");
			}
		}
		String head = json("retCode", "0000", "retMsg", "成功", "amount", amount, "merchantName", MERCHANT,
				"orderNo", tradeNo, "orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
				"goodsDesc", "账户充值", "payType", "1", "merId", "M0001", "sessionId", "S" + serial.incrementAndGet());
		String bankId = req.get("bankId");
		for (String[] bin : BINS) {
			if (bin[1].equals(bankId)) {
				return head.substring(0, head.length() - 1) + ",\"bankCode\":" + quote(bankId)
						+ ",\"bankName\":" + quote(bin[2]) + "}";
			}
		}
		StringBuilder banks = new StringBuilder();
		for (String[] bin : BINS) {
			banks.append(banks.length() == 0 ? "[" : ",")
					.append(json("bankId", bin[1], "bankName", bin[2], "cardType", bin[3]));
		}
		return head.substring(0, head.length() - 1) + ",\"bankList\":" + banks + "]}";
	}

	private static String get(Map<String, String> req, String name) {
		return req.containsKey(name) ? req.get(name) : "";
	}

	private static String[] bin(String cardNo) {
		for (String[] bin : BINS) {
			if (cardNo != null && cardNo.startsWith(bin[0])) {
				return bin;
			}
		}
		return null;
	}

	private static String decrypt(String secret) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CARD_KEY.getBytes(UTF8), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : new String(buf.toByteArray(), UTF8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** A JSON object of the given name, value pairs. */
	protected static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
