// Stand-in shop server for the app (written from the app's callers; see README): accounts, SMS codes (printed to the log), login tokens, profile, service phone; state in memory, seeded from seed.json.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import java.util.ArrayList;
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
	}

	static class Seed {
		String serviceTel;
		List<Customer> customers;
	}

	/** A form body; missing, empty and "null" values all read as null. */
	static class Form {
		final Map<String, List<String>> values = new HashMap<String, List<String>>();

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
	static String serviceTel;
	static int nextCusId = 10001;
	static HttpServer server;

	static {
		common("customerLoginCheck", ShopServer::customerLoginCheck);
		common("sendRegCustomerVaildCode", ShopServer::sendRegCustomerVaildCode);
		common("regCustomerCheck", ShopServer::regCustomerCheck);
		common("findPasswordVaildCode", ShopServer::findPasswordVaildCode);
		common("serviceTel", ShopServer::serviceTel);
		customer("customerInfo", ShopServer::customerInfo);
	}

	static void common(String name, Api api) {
		apis.put("/api/v1/common/" + name, api);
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

	static JsonObject customerInfo(Customer c, Form f) {
		return reply(1, "成功", row("cusId", c.cusId, "account", c.account, "tel", c.account, "nickName", c.nickName,
				"pic", c.pic, "level", c.level, "levelName", c.levelName, "gender", c.gender,
				"points", String.valueOf(c.points), "couponCount", "0", "collectionCount", "0", "cartCount", 0,
				"recFullAddress", c.fullAddress, "provinceName", c.provinceName, "cityName", c.cityName));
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
			for (Customer c : seed.customers) {
				addCustomer(c);
			}
		}
	}

	// ---- replies ----

	static JsonObject reply(int code, String msg, JsonObject... rows) {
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

	/** A data element from name/value pairs: numbers stay numbers, everything else becomes a string ("" for null). */
	static JsonObject row(Object... nameValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < nameValues.length; i += 2) {
			Object v = nameValues[i + 1];
			if (v instanceof Number) {
				o.addProperty((String) nameValues[i], (Number) v);
			} else {
				o.addProperty((String) nameValues[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			Api api = apis.get(ex.getRequestURI().getPath());
			if (api == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Form f = parseForm(readAll(ex.getRequestBody()));
			String json;
			synchronized (ShopServer.class) {
				json = gson.toJson(api.call(f));
			}
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	static Form parseForm(String body) throws IOException {
		Form f = new Form();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> l = f.values.get(name);
			if (l == null) {
				l = new ArrayList<String>();
				f.values.put(name, l);
			}
			l.add(value);
		}
		return f;
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- API for tests and the launcher ----

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
