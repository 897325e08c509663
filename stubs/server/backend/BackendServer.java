/*
 * Holds every record as a pipe-split string array in four lists, plus uploaded bytes keyed by
 * path, and rebuilds them all from the seed file whenever start() is called, so each test that
 * calls it begins from the same data. One lock covers both the handling of each request and the
 * reseed. Endpoints that need a caller look up its member record first and then read or change
 * only that member's addresses and orders.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the shop's backend server (ServiceHost.URL): HTTPS on 127.0.0.1:7777, data in
 * memory, seeded from stubs/seed.txt (its header tells the format). Its key is in the PKCS12
 * keystore that the system properties backend.keystore and backend.storepass name (the build
 * makes it, see pom.xml).
 *
 * A request is POST /endpoint with "<CommonBody json>\r\n\r\n<request json>\r\n\r\n" (for upload
 * the jpg bytes in place of the json); the caller is the CommonBody's loginname. A reply is
 * "{"result":0}\r\n\r\n<reply json>". Every endpoint but register, login, product and
 * productdetail needs a member as caller, else 403. Product images and uploads are served by GET.
 */
public class BackendServer {

	public static final int PORT = 7777;
	static final String BASE = "https://service.example:" + PORT;
	static final File SEED = new File("stubs/seed.txt");

	private static BackendServer running;

	private final Gson gson = new Gson();
	private final List<String[]> members = new ArrayList<String[]>();
	private final List<String[]> products = new ArrayList<String[]>();
	private final List<String[]> addresses = new ArrayList<String[]>();
	private final List<String[]> orders = new ArrayList<String[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	// field positions of the seed records, the kind name being field 0
	static final int M_ID = 1, M_LOGIN = 2, M_PASS = 3, M_NAME = 4, M_PROVINCE = 5, M_CITY = 6, M_TEL = 7,
			M_CODE = 8, M_REFEREE = 9, M_DENGJI = 10, M_BENYUE = 11, M_ZONG = 12;
	static final int P_ID = 1, P_NAME = 2, P_DANJIA = 3, P_KUCUN = 4, P_PINGPAI = 5, P_XINGHAO = 6,
			P_YANSE = 7, P_CHANDI = 8, P_CAIZHI = 9, P_GUIGE = 10, P_DESP = 11, P_IMG = 12;
	static final int A_ID = 1, A_LOGIN = 2, A_PROVINCE = 3, A_CITY = 4, A_ADRS = 5, A_NAME = 6, A_TEL = 7,
			A_CODE = 8;
	static final int O_NUMBER = 1, O_LOGIN = 2, O_PRODUCT = 3, O_GESHU = 4, O_ZONGJIA = 5, O_YANSE = 6,
			O_STATUS = 7, O_MONTHS = 8, O_ADDRESS = 9, O_MEMO = 10;

	/** A refused request: its HTTP status and why. */
	static class Refused extends RuntimeException {
		final int status;

		Refused(int status, String why) {
			super(why);
			this.status = status;
		}
	}

	/** Starts the server unless it runs, and (re)loads all data from stubs/seed.txt. */
	public static synchronized BackendServer start() {
		try {
			if (running == null) {
				BackendServer s = new BackendServer();
				HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(tls()));
				server.createContext("/", s::handle);
				server.setExecutor(Executors.newCachedThreadPool());
				s.seed();
				server.start();
				running = s;
			} else {
				running.seed();
			}
			return running;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** TLS with the keystore's key. */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = System.getProperty("backend.storepass").toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(System.getProperty("backend.keystore")), pass), pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	public static void main(String[] args) {
		start();
		System.out.println("backend stand-in on https://127.0.0.1:" + PORT + "/ with " + SEED);
	}

	synchronized void seed() throws IOException {
		members.clear();
		products.clear();
		addresses.clear();
		orders.clear();
		files.clear();
		for (String line : Files.readAllLines(SEED.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "member": members.add(f); break;
			case "product": products.add(f); break;
			case "address": addresses.add(f); break;
			case "order":
				// months ago becomes the order's month
				f[O_MONTHS] = YearMonth.now().minusMonths(Integer.parseInt(f[O_MONTHS])).toString();
				orders.add(f);
				break;
			default: throw new IOException("unknown record: " + line);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			byte[] in = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath().substring(1);
			synchronized (this) {
				if ("GET".equals(ex.getRequestMethod())) {
					out = get(path);
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else {
					out = ("{\"result\":0}\r\n\r\n" + gson.toJson(post(path, in))).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Refused r) {
			status = r.status;
			out = r.getMessage().getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		} catch (RuntimeException e) {
			// a request that doesn't parse, else a fault here
			status = e instanceof JsonParseException || e instanceof NumberFormatException
					|| e instanceof IllegalStateException ? 400 : 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(out);
			gz.close();
			out = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Product images (a plain picture in a colour of its own) and uploaded pictures. */
	private byte[] get(String path) throws IOException {
		if (path.startsWith("file/") && files.containsKey(path)) {
			return files.get(path);
		}
		for (String[] p : products) {
			if (path.startsWith("img/") && Arrays.asList(p[P_IMG].split(",")).contains(BASE + "/" + path)) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++) {
						img.setRGB(x, y, path.hashCode() & 0xFFFFFF);
					}
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(img, "png", bos);
				return bos.toByteArray();
			}
		}
		throw new Refused(404, "no such file: " + path);
	}

	private JsonObject post(String endpoint, byte[] in) {
		int sep = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		if (sep < 0) {
			throw new Refused(400, "no header");
		}
		JsonObject head = new JsonParser().parse(new String(in, 0, sep, StandardCharsets.UTF_8)).getAsJsonObject();
		byte[] rest = Arrays.copyOfRange(in, sep + 4, in.length);
		if ("upload".equals(endpoint)) {
			return upload(member(str(head, "loginname")), str(head, "file"), rest);
		}
		JsonObject req = new JsonParser().parse(new String(rest, StandardCharsets.UTF_8).trim()).getAsJsonObject();
		JsonObject r = new JsonObject();
		switch (endpoint) {
		case "register": return register(req);
		case "login": return login(req);
		case "product": return page(req, products, this::productRow);
		case "productdetail": return productdetail(req);
		}
		// the caller: the member the request names, else the CommonBody's
		String[] m = member(req.has("loginname") ? str(req, "loginname") : str(head, "loginname"));
		switch (endpoint) {
		case "user":
			r.addProperty("result", 0);
			r.addProperty("id", Integer.parseInt(m[M_ID]));
			r.addProperty("dengji", Integer.parseInt(m[M_DENGJI]));
			r.addProperty("erweima", m[M_CODE]);
			double month = 0;
			for (String[] o : orders) {
				if (o[O_LOGIN].equals(m[M_LOGIN]) && o[O_MONTHS].equals(YearMonth.now().toString())) {
					month += Double.parseDouble(o[O_ZONGJIA]);
				}
			}
			r.addProperty("dangqianyue", num(month));
			r.addProperty("benyuejiangjin", num(Double.parseDouble(m[M_BENYUE])));
			r.addProperty("zongjiangjin", num(Double.parseDouble(m[M_ZONG])));
			return r;
		case "updatepassword":
			m[M_PASS] = str(req, "password");
			r.addProperty("result", 0);
			return r;
		case "updateuser":
			// a field left out keeps its value
			m[M_NAME] = req.has("name") ? str(req, "name") : m[M_NAME];
			m[M_TEL] = req.has("tel") ? str(req, "tel") : m[M_TEL];
			m[M_PROVINCE] = req.has("province") ? str(req, "province") : m[M_PROVINCE];
			m[M_CITY] = req.has("city") ? str(req, "city") : m[M_CITY];
			r.addProperty("result", 0);
			return r;
		case "updateaddress": return updateaddress(m, req);
		case "addresslist": return page(req, owned(addresses, A_LOGIN, m), this::addressRow);
		case "addorder": return addorder(m, req);
		case "order":
			int process = req.get("process").getAsInt();
			List<String[]> list = new ArrayList<String[]>();
			for (String[] o : owned(orders, O_LOGIN, m)) {
				if (process == 1 || Integer.parseInt(o[O_STATUS]) == process - 2) {
					list.add(0, o); // newest first
				}
			}
			return page(req, list, this::orderRow);
		case "yejilist": return yejilist(m, req);
		}
		throw new Refused(404, "no such endpoint: " + endpoint);
	}

	private JsonObject register(JsonObject req) {
		JsonObject r = new JsonObject();
		String login = str(req, "loginname");
		String[] referee = null;
		for (String[] m : members) {
			if (m[M_CODE].equals(str(req, "referee"))) {
				referee = m;
			}
			if (m[M_LOGIN].equals(login)) {
				return fail("该账号已注册");
			}
		}
		if (referee == null) {
			return fail("推荐人不存在");
		}
		int id = 1 + maxId(members, M_ID);
		members.add(new String[] { "member", "" + id, login, str(req, "password"), "", "", "", "",
				String.format("A%04d", id), referee[M_CODE], "1", "0", "0" });
		r.addProperty("result", 0);
		return r;
	}

	private JsonObject login(JsonObject req) {
		for (String[] m : members) {
			if (m[M_LOGIN].equals(str(req, "loginname"))) {
				if (!m[M_PASS].equals(str(req, "password"))) {
					return fail("密码错误");
				}
				JsonObject r = new JsonObject();
				r.addProperty("result", 0);
				r.addProperty("id", Integer.parseInt(m[M_ID]));
				return r;
			}
		}
		return fail("账号不存在");
	}

	private JsonObject productdetail(JsonObject req) {
		String[] p = find(products, P_ID, req.get("product_id").getAsString());
		JsonObject r = new JsonObject();
		r.addProperty("product_id", Integer.parseInt(p[P_ID]));
		r.addProperty("name", p[P_NAME]);
		r.addProperty("kucun", p[P_KUCUN]);
		r.addProperty("img", p[P_IMG]);
		r.addProperty("pingpai", p[P_PINGPAI]);
		r.addProperty("xinghao", p[P_XINGHAO]);
		r.addProperty("yanse", p[P_YANSE]);
		r.addProperty("chandi", p[P_CHANDI]);
		r.addProperty("caizhi", p[P_CAIZHI]);
		r.addProperty("guige", p[P_GUIGE]);
		r.addProperty("desp", p[P_DESP]);
		return r;
	}

	/** id 0 adds an address for the member, else changes the member's address of that id. */
	private JsonObject updateaddress(String[] m, JsonObject req) {
		String[] a;
		if (req.get("id").getAsInt() == 0) {
			a = new String[9];
			a[0] = "address";
			a[A_ID] = "" + (1 + maxId(addresses, A_ID));
			a[A_LOGIN] = m[M_LOGIN];
			addresses.add(a);
		} else {
			a = find(owned(addresses, A_LOGIN, m), A_ID, req.get("id").getAsString());
		}
		a[A_PROVINCE] = str(req, "province");
		a[A_CITY] = str(req, "city");
		a[A_ADRS] = str(req, "adrs");
		a[A_NAME] = str(req, "name");
		a[A_TEL] = str(req, "tel");
		a[A_CODE] = str(req, "code");
		JsonObject r = new JsonObject();
		r.addProperty("result", 0);
		return r;
	}

	/** Stores an unpaid order of this month for the member; answers its number. */
	private JsonObject addorder(String[] m, JsonObject req) {
		String[] p = find(products, P_ID, req.get("product_id").getAsString());
		long number = 0;
		for (String[] o : orders) {
			number = Math.max(number, Long.parseLong(o[O_NUMBER]));
		}
		orders.add(new String[] { "order", "" + (number + 1), m[M_LOGIN], p[P_ID], req.get("geshu").getAsString(),
				"" + Double.parseDouble(str(req, "zongjia")), str(req, "yanse"), "0", YearMonth.now().toString(),
				req.get("address_id").getAsString(), str(req, "memo") });
		JsonObject r = new JsonObject();
		r.addProperty("number", "" + (number + 1));
		return r;
	}

	/** The member's direct referees with their order totals (yeji) and the sum of those (zongyeji). */
	private JsonObject yejilist(String[] m, JsonObject req) {
		List<String[]> team = new ArrayList<String[]>();
		Map<String, Double> yeji = new HashMap<String, Double>();
		double all = 0;
		for (String[] t : members) {
			if (t[M_REFEREE].equals(m[M_CODE])) {
				double sum = 0;
				for (String[] o : owned(orders, O_LOGIN, t)) {
					sum += Double.parseDouble(o[O_ZONGJIA]);
				}
				team.add(t);
				yeji.put(t[M_LOGIN], sum);
				all += sum;
			}
		}
		final double zongyeji = all;
		return page(req, team, t -> {
			JsonObject r = new JsonObject();
			r.addProperty("id", Integer.parseInt(t[M_ID]));
			r.addProperty("name", t[M_NAME]);
			r.addProperty("loginname", t[M_LOGIN]);
			r.addProperty("tel", t[M_TEL]);
			r.addProperty("dengji", t[M_DENGJI]);
			r.addProperty("province", t[M_PROVINCE]);
			r.addProperty("city", t[M_CITY]);
			r.addProperty("yeji", Math.round(yeji.get(t[M_LOGIN])));
			r.addProperty("zongyeji", num(zongyeji));
			return r;
		});
	}

	private JsonObject upload(String[] m, String file, byte[] rest) {
		if (!"jpg".equals(file)) {
			throw new Refused(400, "not a jpg upload");
		}
		int end = rest.length;
		if (end >= 4 && new String(rest, end - 4, 4, StandardCharsets.ISO_8859_1).equals("\r\n\r\n")) {
			end -= 4;
		}
		String name = "file/" + m[M_ID] + "-" + (files.size() + 1) + ".jpg";
		files.put(name, Arrays.copyOf(rest, end));
		JsonObject r = new JsonObject();
		r.addProperty("file", BASE + "/" + name);
		return r;
	}

	private JsonObject productRow(String[] p) {
		JsonObject r = new JsonObject();
		r.addProperty("id", Integer.parseInt(p[P_ID]));
		r.addProperty("name", p[P_NAME]);
		r.addProperty("danjia", p[P_DANJIA]);
		r.addProperty("logo", p[P_IMG].split(",")[0]);
		return r;
	}

	private JsonObject addressRow(String[] a) {
		JsonObject r = new JsonObject();
		r.addProperty("id", Integer.parseInt(a[A_ID]));
		r.addProperty("province", a[A_PROVINCE]);
		r.addProperty("city", a[A_CITY]);
		r.addProperty("adrs", a[A_ADRS]);
		r.addProperty("name", a[A_NAME]);
		r.addProperty("tel", a[A_TEL]);
		r.addProperty("code", a[A_CODE]);
		return r;
	}

	/** An order row: id is the product's id, process the status index. */
	private JsonObject orderRow(String[] o) {
		String[] p = find(products, P_ID, o[O_PRODUCT]);
		JsonObject r = new JsonObject();
		r.addProperty("id", Integer.parseInt(p[P_ID]));
		r.addProperty("name", p[P_NAME]);
		r.addProperty("geshu", Integer.parseInt(o[O_GESHU]));
		r.addProperty("danjia", Integer.parseInt(p[P_DANJIA]));
		r.addProperty("zongjia", "" + num(Double.parseDouble(o[O_ZONGJIA])));
		r.addProperty("yufei", "");
		r.addProperty("logo", p[P_IMG].split(",")[0]);
		r.addProperty("process", Integer.parseInt(o[O_STATUS]));
		return r;
	}

	interface Row {
		JsonObject of(String[] record);
	}

	/** rows: the count of all; recordset: rows_begin up to (not with) rows_end. */
	private JsonObject page(JsonObject req, List<String[]> all, Row row) {
		int begin = Math.max(0, req.get("rows_begin").getAsInt());
		int end = Math.min(all.size(), req.get("rows_end").getAsInt());
		JsonArray set = new JsonArray();
		for (int i = begin; i < end; i++) {
			set.add(row.of(all.get(i)));
		}
		JsonObject r = new JsonObject();
		r.addProperty("rows", all.size());
		r.add("recordset", set);
		return r;
	}

	private String[] member(String login) {
		for (String[] m : members) {
			if (m[M_LOGIN].equals(login)) {
				return m;
			}
		}
		throw new Refused(403, "not a member: " + login);
	}

	private static List<String[]> owned(List<String[]> records, int field, String[] m) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[field].equals(m[M_LOGIN])) {
				list.add(r);
			}
		}
		return list;
	}

	private static String[] find(List<String[]> records, int field, String value) {
		for (String[] r : records) {
			if (r[field].equals(value)) {
				return r;
			}
		}
		throw new Refused(404, "not found: " + value);
	}

	private static int maxId(List<String[]> records, int field) {
		int max = 0;
		for (String[] r : records) {
			max = Math.max(max, Integer.parseInt(r[field]));
		}
		return max;
	}

	private static JsonObject fail(String mes) {
		JsonObject r = new JsonObject();
		r.addProperty("result", 1);
		r.addProperty("mes", mes);
		return r;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A whole amount as an integer, else as it is. */
	private static Number num(double d) {
		return d == Math.rint(d) ? (Number) (long) d : (Number) d;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8 * 1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static int indexOf(byte[] a, byte[] b) {
		for (int i = 0; i + b.length <= a.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(a, i, i + b.length), b)) {
				return i;
			}
		}
		return -1;
	}
}
