/*
 * Talks to the homework server over HTTP: GET reads a whole page as UTF-8 text and POST sends form
 * fields. The base address comes from the server.url system property when it is set. Requests that
 * name a course read GlobalData.currentCourse, so a course must be chosen first.
 */
package model.connector;

import common.GlobalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The homework server's pages. One cookie manager keeps the session of the login for every later
 * request.
 */
public class WebConnector {
	static {
		// Runs when this class is first used, which is before any of its requests is made.
		CookieHandler.setDefault(new CookieManager());
	}

	private static String page(String name) {
		return System.getProperty("server.url", "http://elearn.example/online_test/") + name;
	}

	public static String readURL(String url) throws IOException {
		try (InputStream stream = new URL(url).openStream()) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Fields come in name and value pairs, so their count must be even; only values are
	 * URL-encoded, e.g. username a b and password x&y give username=a+b&password=x%26y.
	 */
	private static String post(String url, String... fields) throws IOException {
		String form = "";
		for (int i = 0; i < fields.length; i += 2) {
			form += (i == 0 ? "" : "&") + fields[i] + "=" + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		// Needed so the connection sends a request body.
		connection.setDoOutput(true);
		try (OutputStream stream = connection.getOutputStream()) {
			stream.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// On an HTTP error status getInputStream throws an IOException, which reaches the caller.
		try (InputStream stream = connection.getInputStream()) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static boolean login(String user, String password) throws IOException {
		// Succeeds only when the trimmed reply is exactly OK.
		return post(page("login.php"), "username", user, "password", password).trim().equals("OK");
	}

	public static String getCourseList() throws IOException {
		return readURL(page("get_course_list.php"));
	}

	public static String getList() throws IOException {
		return readURL(page("get_list.php?cid=" + GlobalData.currentCourse.getid()));
	}

	public static String getResultList2() throws IOException {
		return readURL(page("get_result_list2.php?cid=" + GlobalData.currentCourse.getid()));
	}

	public static String getFunctionCode(String id) throws IOException {
		return readURL(page("get_function_code.php?id=" + id));
	}

	public static String genPasscodeFromContentID(String id) throws IOException {
		return readURL(page("gen_passcode.php?id=" + id)).trim();
	}

	public static void addResultLog(String id, String result, String detail, String duration) throws IOException {
		post(page("add_result_log.php"), "id", id, "result", result, "detail", detail, "duration", duration);
	}
}
