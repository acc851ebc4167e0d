// Stand-in for the online homework server's PHP pages, which cannot be had here: a small server
// on loopback that speaks the same protocol, with its users, courses and questions in
// homework.properties. It keeps sessions and result logs in memory and computes pass codes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeworkServer {
	private static final Pattern SESSION_COOKIE = Pattern.compile("SESSION=([\\w-]+)");
	private final Properties data = new Properties();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	// user + " " + item id -> the last logged result; and the items each user has passed
	private final Map<String, String> lastResults = new ConcurrentHashMap<String, String>();
	private final Set<String> passed = ConcurrentHashMap.newKeySet();
	private HttpServer http;

	/** Usage: HomeworkServer PORT [DATA_FILE] */
	public static void main(String[] args) throws IOException {
		HomeworkServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/homework.properties");
		System.out.println("Homework server on http://127.0.0.1:" + server.getPort() + "/online_test/");
	}

	public static HomeworkServer start(int port, String dataFile) throws IOException {
		HomeworkServer server = new HomeworkServer();
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			server.data.load(reader);
		}
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("POST")) {
			form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		Matcher cookie = SESSION_COOKIE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
		String user = cookie.find() ? sessions.get(cookie.group(1)) : null;
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
		String item = form.getOrDefault("id", "");
		String body;
		switch (page) {
		case "login.php":
			String password = findPassword(form.get("username"));
			if (password == null || !password.equals(form.get("password"))) {
				body = "FAIL";
				break;
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, form.get("username"));
			exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
			body = "OK";
			break;
		case "get_content.php":
			body = data.getProperty("item." + item + ".content", "");
			break;
		case "get_input.php":
			body = data.getProperty("item." + form.get("iid") + ".input", "");
			break;
		case "get_output.php":
			body = data.getProperty("item." + form.get("oid") + ".output", "");
			break;
		case "get_function_code.php":
			String code = data.getProperty("item." + item + ".code");
			body = code == null ? "" : "<FILE name=\"" + data.getProperty("item." + item + ".file") + "\"><![CDATA[" + code + "]]></FILE>";
			break;
		default:
			if (user == null) {
				send(exchange, page.endsWith(".php") ? 403 : 404, "Not logged in");
				return;
			}
			body = loggedInPage(page, form, user, item, base);
		}
		send(exchange, body == null ? 404 : 200, body == null ? "Not found" : body);
	}

	private String loggedInPage(String page, Map<String, String> form, String user, String item, String base) {
		String cid = form.get("cid");
		String xml = "";
		switch (page) {
		case "get_course_list.php":
			for (String course : data.getProperty("courses", "").split(",")) {
				xml += "<course id=\"" + course + "\" name=\"" + escape(data.getProperty("course." + course + ".name")) + "\"/>";
			}
			return "<courses>" + xml + "</courses>";
		case "get_list.php":
			for (String id : data.getProperty("course." + cid + ".items", "").split(",")) {
				xml += "<item id=\"" + id + "\" name=\"" + escape(data.getProperty("item." + id + ".name"))
						+ "\" type=\"" + data.getProperty("item." + id + ".type") + "\" content=\"" + base + "get_content.php?id=" + id
						+ "\" input=\"" + base + "get_input.php?iid=" + id + "\" output=\"" + base + "get_output.php?oid=" + id + "\"/>";
			}
			return "<course id=\"" + cid + "\" name=\"" + escape(data.getProperty("course." + cid + ".name", "")) + "\">" + xml + "</course>";
		case "get_result_list2.php":
			for (String id : data.getProperty("course." + cid + ".items", "").split(",")) {
				String result = lastResults.get(user + " " + id);
				if (result != null) {
					xml += "<result id=\"" + id + "\" result=\"" + result + "\" passcode=\""
							+ (passed.contains(user + " " + id) ? passcode(user, id) : "") + "\"/>";
				}
			}
			return "<results>" + xml + "</results>";
		case "gen_passcode.php":
			return passcode(user, item);
		case "add_result_log.php":
			String result = form.get("result");
			System.out.println("result log: " + user + " item " + item + " " + result + " [" + form.get("detail") + "] " + form.get("duration") + " ms");
			lastResults.put(user + " " + item, result);
			if ("pass".equals(result)) {
				passed.add(user + " " + item);
			}
			return "OK";
		default:
			return null;
		}
	}

	private String findPassword(String username) {
		for (String user : data.getProperty("users", "").split(",")) {
			String[] parts = user.split(":", 2);
			if (parts[0].equals(username)) {
				return parts[1];
			}
		}
		return null;
	}

	// the first 8 hex digits of SHA-256 over user, item and the server's secret
	private String passcode(String user, String item) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256")
					.digest((user + ":" + item + ":" + data.getProperty("secret")).getBytes(StandardCharsets.UTF_8));
			return String.format("%02x%02x%02x%02x", hash[0], hash[1], hash[2], hash[3]);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(bytes);
		}
	}
}
