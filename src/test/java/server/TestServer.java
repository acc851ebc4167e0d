package server;

import java.io.IOException;
import java.nio.file.Files;

import model.LoginModel;

/**
 * Starts the stand-in server once for all tests, points the client at it and the local database
 * at a new folder, and logs in as demo_user.
 */
public class TestServer {
	private static HomeworkServer server;

	public static synchronized void startAndLogIn() throws IOException {
		// The server starts only once per JVM. Later calls go straight to logging in, so each test
		// class begins with a session.
		if (server == null) {
			server = HomeworkServer.start(0, "stubs/server/homework.properties");
			System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/online_test/");
			System.setProperty("user.home", Files.createTempDirectory("home").toString());
		}
		LoginModel.CheckLogin("demo_user", "PASSWORD");
	}
}
