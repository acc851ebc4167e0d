/*
 * Runs against the server that TestServer starts and logs into. It checks that
 * LoginModel.CheckLogin accepts only the right password and fails when the server is unreachable.
 * It also checks that UserPathModel keeps a single remembered login and stores answer file paths
 * under a pair of ids.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.TestServer;

class LoginTest {
	@BeforeAll
	static void start() throws Exception {
		TestServer.startAndLogIn();
	}

	@Test
	void loginAsksTheServer() {
		assertTrue(LoginModel.CheckLogin("demo_user", "PASSWORD"));
		assertFalse(LoginModel.CheckLogin("demo_user", "wrong"));
		assertFalse(LoginModel.CheckLogin("", ""));
		String url = System.getProperty("server.url");
		// This points the client at a port where nothing listens. The finally block restores the
		// old URL so that later tests in the same JVM still reach the test server.
		System.setProperty("server.url", "http://127.0.0.1:1/online_test/");
		try {
			assertFalse(LoginModel.CheckLogin("demo_user", "PASSWORD"));
		} finally {
			System.setProperty("server.url", url);
		}
	}

	@Test
	void rememberedLoginIsReplacedAndForgotten() {
		UserPathModel model = new UserPathModel(0);
		model.Init_UserPathModel2();
		model.insert_username("student2", "secret2");
		model.insert_username("demo_user", "PASSWORD");
		// A new UserPathModel(0) reads back only the second login. So the stored login is shared
		// between instances, and insert_username replaced student2 instead of adding a second
		// entry.
		assertArrayEquals(new String[] { "demo_user", "PASSWORD" }, new UserPathModel(0).selectUserPass());
		model.delete_username("demo_user");
		assertEquals(0, model.selectUserPass().length);
	}

	@Test
	void savedAnswerFilesComeBackInOrderForTheirQuestionOnly() {
		UserPathModel model = new UserPathModel();
		model.Init_UserPathModel();
		model.setPathToUserDatabase(1, 37, new String[] { "/a/Old.java" });
		// A second save under the same ids replaces the earlier list instead of appending to it.
		// The order of the paths within the list is kept.
		model.setPathToUserDatabase(1, 37, new String[] { "/a/Main.java", "/a/B.java" });
		assertArrayEquals(new String[] { "/a/Main.java", "/a/B.java" }, model.getPathFromUserDatabase(1, 37));
		// The same question id under a different first id gives an empty array, not null and not
		// the other pair's files.
		assertEquals(0, model.getPathFromUserDatabase(2, 37).length);
	}
}
