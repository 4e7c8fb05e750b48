// Stand-in shop server for the app (written from the app's callers; see README): HTTP, accounts, SMS codes (printed to the log), login tokens, profile, check-in, feedback, notices, uploads, images; state in memory, seeded from seed.json (catalogue in Catalogue.java, carts and orders in Orders.java).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	/** One endpoint: the form in, the reply envelope out. */
	interface Api {
		JsonObject call(Form f);
	}

	/** One /customer/ endpoint: called only with the customer the cusId/loginToken pair names. */
	interface CustomerApi {
		JsonObject call(Customer c, Form f);
	}

	static class Customer {
		String cusId, account, password, loginToken, userCode, nickName = "", pic = "", gender = "";
		String level = "1", levelName = "普通会员", deliveryAmount = "100.00";
		String recName = "", recTel = "", recAddress = "", fullAddress = "", provinceName = "", cityName = "";
		int points;
		boolean allowBelowMin;
		String lastCheckDate;
		List<Orders.CartLine> cart = new ArrayList<Orders.CartLine>();
		List<Orders.Coupon> coupons = new ArrayList<Orders.Coupon>();
		List<Orders.Order> orders = new ArrayList<Orders.Order>();
		List<Catalogue.CollectItem> collections = new ArrayList<Catalogue.CollectItem>();
	}

	static class Notice {
		String title, subject, createTime, pic;
	}

	static class Feedback {
		String cusId, tel, content, createTime;
	}

	static class Seed {
		String serviceTel;
		List<Customer> customers;
		List<Orders.CouponTemplate> coupons;
		List<Orders.Activity> activities;
		List<Catalogue.Category> categories;
		List<Catalogue.Brand> brands;
		List<Catalogue.Goods> goods;
		List<Catalogue.Banner> banners;
		List<Notice> notices;
	}

	/** A form body (urlencoded or multipart); missing, empty and "null" values all read as null. */
	static class Form {
		final Map<String, List<String>> values = new HashMap<String, List<String>>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** Every value of a repeated name. */
		List<String> all(String name) {
			List<String> l = values.get(name);
			return l == null ? Collections.<String>emptyList() : l;
		}

		String get(String name) {
			List<String> l = values.get(name);
			String v = l == null ? null : l.get(0);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}
	}

	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	static final Random random = new Random();
	static final Map<String, Api> apis = new HashMap<String, Api>();
	static final Map<String, Customer> customersById = new HashMap<String, Customer>();
	static final Map<String, Customer> customersByAccount = new HashMap<String, Customer>();
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	static final List<Notice> notices = new ArrayList<Notice>();
	static final List<Feedback> feedbacks = new ArrayList<Feedback>();
	static final int PAGE_SIZE = 10, CHECK_POINTS = 5;
	static String serviceTel;
	static String base;
	static int nextCusId = 10001, nextUpload = 1;
	static HttpServer server;

	static {
		common("customerLoginCheck", ShopServer::customerLoginCheck);
		common("sendRegCustomerVaildCode", ShopServer::sendRegCustomerVaildCode);
		common("regCustomerCheck", ShopServer::regCustomerCheck);
		common("findPasswordVaildCode", ShopServer::findPasswordVaildCode);
		common("serviceTel", ShopServer::serviceTel);
		common("uploadImg", ShopServer::uploadImg);
		shop("advertisement", Catalogue::advertisement);
		shop("goodsList", Catalogue::goodsList);
		shop("brandList", Catalogue::brandList);
		shop("categoryList", Catalogue::categoryList);
		shop("goodsDetails", Catalogue::goodsDetails);
		customer("customerInfo", ShopServer::customerInfo);
		customer("dailyCheck", ShopServer::dailyCheck);
		customer("feedBackCheck", ShopServer::feedBackCheck);
		customer("editCustomerInfoCheck", ShopServer::editCustomerInfoCheck);
		customer("editCustomerPasswordCheck", ShopServer::editCustomerPasswordCheck);
		customer("notifyList", ShopServer::notifyList);
		customer("collection", Catalogue::collection);
		customer("addCollectionCheck", Catalogue::addCollectionCheck);
		customer("delCollectionCheck", Catalogue::delCollectionCheck);
		customer("cart", Orders::cart);
		customer("addIntoCart", Orders::addIntoCart);
		customer("delCartItem", Orders::delCartItem);
		customer("changeCartItem", Orders::changeCartItem);
		customer("confirmOrders", Orders::confirmOrders);
		customer("createOrders", Orders::createOrders);
		customer("ordersPayInfo", Orders::ordersPayInfo);
		customer("myorders", Orders::myorders);
		customer("ordersDetails", Orders::ordersDetails);
		customer("addIntoCartFromSampleOrder", Orders::addIntoCartFromSampleOrder);
		customer("mycoupon", Orders::mycoupon);
		customer("ordersCommentCheck", Orders::ordersCommentCheck);
		customer("nearBuy", Orders::nearBuy);
	}

	static void common(String name, Api api) {
		apis.put("/api/v1/common/" + name, api);
	}

	static void shop(String name, Api api) {
		apis.put("/api/v1/shop/" + name, api);
	}

	static void customer(String name, CustomerApi api) {
		apis.put("/api/v1/customer/" + name, f -> {
			Customer c = customersById.get(f.get("cusId"));
			String token = f.get("loginToken");
			if (c == null || token == null || !token.equals(c.loginToken)) {
				return reply(0, "token非法");
			}
			return api.call(c, f);
		});
	}

	// ---- endpoints ----

	static JsonObject customerLoginCheck(Form f) {
		Customer c = customersByAccount.get(f.get("account"));
		if (c == null || f.get("password") == null || !f.get("password").equals(c.password)) {
			return reply(0, "账号或密码错误");
		}
		c.loginToken = UUID.randomUUID().toString().replace("-", "");
		return reply(1, "登录成功", row("cusId", c.cusId, "account", c.account, "loginToken", c.loginToken,
				"userCode", c.userCode, "deliveryAmount", c.deliveryAmount));
	}

	static JsonObject sendRegCustomerVaildCode(Form f) {
		String tel = f.get("tel");
		if (tel == null) {
			return reply(0, "手机号码不能为空");
		}
		if (customersByAccount.containsKey(tel)) {
			return reply(0, "该手机号已注册");
		}
		sendCode(tel);
		return reply(1, "发送成功");
	}

	static JsonObject regCustomerCheck(Form f) {
		String account = f.get("account");
		String code = f.get("vaildCode");
		if (code == null || !code.equals(codes.get(account))) {
			return reply(0, "验证码错误");
		}
		if (customersByAccount.containsKey(account)) {
			return reply(0, "该手机号已注册");
		}
		Customer c = new Customer();
		c.account = account;
		c.password = f.get("password");
		c.nickName = f.get("nickName");
		c.recName = f.get("recName");
		c.recTel = f.get("recTel");
		c.recAddress = f.get("recAddress");
		c.fullAddress = f.get("fullAddress");
		addCustomer(c);
		return reply(1, "注册成功");
	}

	static JsonObject findPasswordVaildCode(Form f) {
		if (f.get("vaildCode") != null || f.get("password") != null) {
			String account = f.get("account");
			String code = f.get("vaildCode");
			if (code == null || !code.equals(codes.get(account))) {
				return reply(0, "验证码错误");
			}
			Customer c = customersByAccount.get(account);
			if (c == null) {
				return reply(0, "账号不存在");
			}
			c.password = f.get("password");
			return reply(1, "修改成功");
		}
		String tel = f.get("tel");
		if (tel == null) {
			return reply(0, "手机号码不能为空");
		}
		if (!customersByAccount.containsKey(tel)) {
			return reply(0, "账号不存在");
		}
		sendCode(tel);
		return reply(1, "发送成功");
	}

	static JsonObject serviceTel(Form f) {
		return reply(1, "成功", row("serviceTel", serviceTel));
	}

	/** The avatar arrives as the single file part "pic"; it is kept in memory and served at /upload/<name>. */
	static JsonObject uploadImg(Form f) {
		byte[] pic = f.files.get("pic");
		if (pic == null) {
			return reply(0, "请选择图片");
		}
		String name = "pic" + nextUpload++ + ".jpg";
		uploads.put(name, pic);
		return reply(1, "上传成功", row("url", base + "/upload/" + name));
	}

	/** couponCount = unused coupons, cartCount = sum of the cart quantities. */
	static JsonObject customerInfo(Customer c, Form f) {
		int coupons = 0, cartCount = 0;
		for (Orders.Coupon x : c.coupons) {
			coupons += x.status() == 1 ? 1 : 0;
		}
		for (Orders.CartLine l : c.cart) {
			cartCount += l.quantity;
		}
		return reply(1, "成功", row("cusId", c.cusId, "account", c.account, "tel", c.account, "nickName", c.nickName,
				"pic", c.pic, "level", c.level, "levelName", c.levelName, "gender", c.gender,
				"points", String.valueOf(c.points), "couponCount", String.valueOf(coupons),
				"collectionCount", String.valueOf(c.collections.size()), "cartCount", cartCount,
				"recFullAddress", c.fullAddress, "provinceName", c.provinceName, "cityName", c.cityName));
	}

	/** Once a day, CHECK_POINTS points. */
	static JsonObject dailyCheck(Customer c, Form f) {
		if (today().equals(c.lastCheckDate)) {
			return reply(0, "今日已签到");
		}
		c.lastCheckDate = today();
		c.points += CHECK_POINTS;
		return reply(1, "签到成功，积分+" + CHECK_POINTS);
	}

	static JsonObject feedBackCheck(Customer c, Form f) {
		if (f.get("content") == null) {
			return reply(0, "请填写反馈内容");
		}
		Feedback fb = new Feedback();
		fb.cusId = c.cusId;
		fb.tel = f.get("tel");
		fb.content = f.get("content");
		fb.createTime = LocalDate.now().toString();
		feedbacks.add(fb);
		return reply(1, "提交成功");
	}

	/** Sets the fields given (the app sends only pic). */
	static JsonObject editCustomerInfoCheck(Customer c, Form f) {
		if (f.get("pic") != null) {
			c.pic = f.get("pic");
		}
		if (f.get("nickName") != null) {
			c.nickName = f.get("nickName");
		}
		if (f.get("gender") != null) {
			c.gender = f.get("gender");
		}
		return reply(1, "修改成功");
	}

	static JsonObject editCustomerPasswordCheck(Customer c, Form f) {
		if (!c.password.equals(f.get("oldPassword"))) {
			return reply(0, "原密码错误");
		}
		c.password = f.get("newPassword");
		return reply(1, "修改成功");
	}

	/** The shop's notices, newest first. */
	static JsonObject notifyList(Customer c, Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			rows.add(row("notifyId", "" + (i + 1), "title", n.title, "subject", n.subject, "isRead", 0,
					"logo", n.pic.isEmpty() ? "" : img(n.pic), "hasDetails", 0, "createTime", n.createTime));
		}
		return page(rows, f);
	}

	// ---- state ----

	static void addCustomer(Customer c) {
		c.cusId = String.valueOf(nextCusId++);
		c.userCode = "U" + c.cusId;
		Matcher m = Pattern.compile("(.*?(?:省|自治区|市))?(.*?(?:市|州|盟|地区))?").matcher(c.recAddress == null ? "" : c.recAddress);
		m.lookingAt();
		c.provinceName = m.group(1) == null ? "" : m.group(1);
		c.cityName = m.group(2) == null ? "" : m.group(2);
		customersById.put(c.cusId, c);
		customersByAccount.put(c.account, c);
		Orders.grantCoupons(c);
	}

	static void sendCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, code);
		System.out.println("[shop] SMS code for " + tel + " : " + code);
	}

	static void loadSeed() throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
			Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
			serviceTel = seed.serviceTel;
			Orders.couponTemplates.addAll(seed.coupons);
			Orders.activities.addAll(seed.activities);
			notices.addAll(seed.notices);
			Catalogue.load(seed);
			for (Customer c : seed.customers) {
				addCustomer(c);
			}
		}
	}

	// ---- replies ----

	static JsonObject reply(int code, String msg, JsonObject... rows) {
		return reply(code, msg, Arrays.asList(rows));
	}

	static JsonObject reply(int code, String msg, List<JsonObject> rows) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		JsonArray data = new JsonArray();
		for (JsonObject r : rows) {
			data.add(r);
		}
		o.add("data", data);
		return o;
	}

	/** A page of PAGE_SIZE rows (curPage from 1), with curPage and totalPage; past the end the page is empty. */
	static JsonObject page(List<JsonObject> rows, Form f) {
		int cur = intParam(f, "curPage", 1);
		int from = Math.min(Math.max(cur - 1, 0) * PAGE_SIZE, rows.size());
		JsonObject o = reply(1, "成功", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
		o.addProperty("curPage", cur);
		o.addProperty("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return o;
	}

	/** A data element from name/value pairs: numbers and JSON stay as they are, everything else becomes a string ("" for null). */
	static JsonObject row(Object... nameValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < nameValues.length; i += 2) {
			Object v = nameValues[i + 1];
			if (v instanceof Number) {
				o.addProperty((String) nameValues[i], (Number) v);
			} else if (v instanceof JsonElement) {
				o.add((String) nameValues[i], (JsonElement) v);
			} else {
				o.addProperty((String) nameValues[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	static int intParam(Form f, String name, int def) {
		return f.get(name) == null ? def : Integer.parseInt(f.get(name));
	}

	/** The URL of a placeholder image (img/<name>.png). */
	static String img(String name) {
		return base + "/img/" + name + ".png";
	}

	static String today() {
		return LocalDate.now().toString();
	}

	// ---- HTTP ----

	/** POSTs to /api/v1/... get the JSON envelope; /img/, /upload/, /page/ and /goods/ serve images and HTML pages. */
	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = readAll(ex.getRequestBody());
			byte[] body = null;
			String type = "text/html;charset=utf-8";
			synchronized (ShopServer.class) {
				Api api = apis.get(path);
				if (api != null) {
					body = gson.toJson(api.call(parseForm(in, ex.getRequestHeaders().getFirst("Content-Type")))).getBytes(StandardCharsets.UTF_8);
					type = "application/json;charset=utf-8";
				} else if (path.startsWith("/img/")) {
					try (InputStream r = ShopServer.class.getResourceAsStream("/shopserver" + path)) {
						body = r == null ? null : readAll(r);
					}
					type = "image/png";
				} else if (path.startsWith("/upload/")) {
					body = uploads.get(path.substring("/upload/".length()));
					type = "image/jpeg";
				} else if (path.startsWith("/page/") || path.startsWith("/goods/")) {
					String name = path.substring(path.indexOf('/', 1) + 1);
					String html = path.startsWith("/page/") ? Catalogue.bannerPage(name) : Catalogue.goodsPage(name);
					body = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	static Form parseForm(byte[] body, String contentType) throws IOException {
		Form f = new Form();
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			// parts split on the boundary; bytes kept 1:1 through ISO-8859-1
			String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find() || part.length() < h + 6) {
					continue;
				}
				byte[] content = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) {
					f.files.put(m.group(1), content);
				} else {
					add(f, m.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			return f;
		}
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			add(f, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	static void add(Form f, String name, String value) {
		List<String> l = f.values.get(name);
		if (l == null) {
			l = new ArrayList<String>();
			f.values.put(name, l);
		}
		l.add(value);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	// ---- API for tests and the launcher ----

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			base = "http://127.0.0.1:" + port;
			loadSeed();
			s.createContext("/", ShopServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			// a server is already serving on this port
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized String lastCode(String tel) {
		return codes.get(tel);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		start(port);
		System.out.println("[shop] serving on http://127.0.0.1:" + port);
	}
}
