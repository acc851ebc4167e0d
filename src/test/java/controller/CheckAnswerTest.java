/*
 * Runs whole answer checks against a local test server. Each test picks a question as the tree
 * would, writes source files into a temporary folder and asserts the string Controller.checkAnswer
 * returns; some tests also assert what reaches the server. The server is started and logged in
 * once for the class. Tests share GlobalData's static course and question, so each test sets them
 * itself through choose.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import model.Course;
import model.CourseItem;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.TestServer;
import view.UIUtils;

/** Checks answers as the answer pane's Check button does, through Controller.checkAnswer. */
class CheckAnswerTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		TestServer.startAndLogIn();
	}

	// the question as the tree gives it, made the current one as a click on it does
	private static CourseItem choose(int courseId, int index) throws Exception {
		GlobalData.currentCourse = new Course(courseId, "");
		TreeNode root = UIUtils.parseXMLToTreeNode(WebConnector.getList());
		// The index counts the flat children of the tree's root, in the order of the server's
		// list.
		GlobalData.currentCourseItem = (CourseItem) ((DefaultMutableTreeNode) root.getChildAt(index)).getUserObject();
		return GlobalData.currentCourseItem;
	}

	private String answer(String name, String code) throws IOException {
		File file = folder.resolve(name).toFile();
		// The file name matters, because Java requires a public class to sit in a file of its own
		// name, e.g. Sum in Sum.java.
		Files.writeString(file.toPath(), code);
		return file.getPath();
	}

	private static String javaMain(String className, String body) {
		return "import java.util.Scanner;\npublic class " + className + " {\n\tpublic static void main(String[] args) {\n"
				+ "\t\tScanner in = new Scanner(System.in);\n\t\t" + body + "\n\t}\n}\n";
	}

	@Test
	void rightJavaAnswerPassesAndGetsThePassCode() throws Exception {
		CourseItem item = choose(1, 0);
		String file = answer("Sum.java", javaMain("Sum", "System.out.println(in.nextInt() + in.nextInt());"));
		assertEquals("PPP", Controller.checkAnswer(new String[] { file }));
		// A passing check also stores the server's pass code for question 37 on the chosen item,
		// and the server logs pass.
		assertEquals(WebConnector.genPasscodeFromContentID("37"), item.passcode);
		assertEquals("pass", UIUtils.parseXMLToDataBaseResultHashMap(WebConnector.getResultList2()).get("37").result);
	}

	@Test
	void wrongJavaAnswerIsMarkedAndGetsNoPassCode() throws Exception {
		CourseItem item = choose(1, 0);
		String file = answer("Sum.java", javaMain("Sum", "int a = in.nextInt(); System.out.println(a == 1 ? 3 : a);"));
		assertEquals("PXX", Controller.checkAnswer(new String[] { file }));
		// A failed check leaves the pass code unset and logs fail on the server.
		assertNull(item.passcode);
		assertEquals("fail", UIUtils.parseXMLToDataBaseResultHashMap(WebConnector.getResultList2()).get("37").result);
	}

	@Test
	void answerThatDoesNotCompileCrashesOrHangsIsMarked() throws Exception {
		choose(1, 0);
		assertEquals("---", Controller.checkAnswer(new String[] { answer("Sum.java", "public class Sum {") }));
		// a hundred compile errors on long lines, and a run that writes much to its error stream
		String errors = answer("Sum.java", javaMain("Sum", ("int v = \"" + "x".repeat(1000) + "\";\n\t\t").repeat(150)));
		// assertTimeoutPreemptively aborts the check after one minute, so a stall fails the test
		// instead of hanging the run.
		assertEquals("---", assertTimeoutPreemptively(Duration.ofMinutes(1), () -> Controller.checkAnswer(new String[] { errors })));
		// About 2000 error-stream lines of roughly 70 characters each must not disturb a correct
		// answer, which is still expected to pass.
		String logging = javaMain("Sum", "for (int i = 0; i < 2000; i++) System.err.println(\"step \" + i + \" \" + \"x\".repeat(60));\n\t\t"
				+ "System.out.println(in.nextInt() + in.nextInt());");
		assertEquals("PPP", Controller.checkAnswer(new String[] { answer("Sum.java", logging) }));
		// Ending through System.exit with a status taken from the input is expected to give EEE.
		assertEquals("EEE", Controller.checkAnswer(new String[] { answer("Sum.java", javaMain("Sum", "System.exit(in.nextInt() + 1);")) }));
		long limit = JavaAnswerChecker.MAX_TIME_LIMIT_MILLISECOND;
		// The limit is a static field shared by every check, so it is lowered for this run only
		// and restored in finally, even if the assertion fails.
		JavaAnswerChecker.MAX_TIME_LIMIT_MILLISECOND = 1000;
		try {
			String file = answer("Sum.java", javaMain("Sum", "if (in.nextInt() == 1) while (true) { }\n\t\tSystem.out.println(in.nextInt() + 10);"));
			assertEquals("TPX", Controller.checkAnswer(new String[] { file }));
		} finally {
			JavaAnswerChecker.MAX_TIME_LIMIT_MILLISECOND = limit;
		}
	}

	@Test
	void functionAnswerIsCompiledWithTheServersMainProgram() throws Exception {
		choose(1, 1);
		String file = answer("Answer.java", "public class Answer {\n\tpublic static int max(int a, int b) {\n\t\treturn Math.max(a, b);\n\t}\n}\n");
		assertEquals("PP", Controller.checkAnswer(new String[] { file }));
		// The server's main program is written beside the answer file, in the same temporary
		// folder.
		assertTrue(new File(folder.toFile(), "Main.java").exists());
	}

	@Test
	void pythonAnswerRunsWithTheSavedPythonCommand() throws Exception {
		choose(2, 0);
		String file = answer("hello.py", "print('Hello ' + input())\n");
		UserPathModel model = new UserPathModel(0);
		model.Init_UserPathModel2();
		// The saved python command is what the check runs, so saving an unknown command makes the
		// same file give EE.
		model.insert_pycmd("python3");
		assertEquals("PP", Controller.checkAnswer(new String[] { file }));
		model.insert_pycmd("no-such-python");
		assertEquals("EE", Controller.checkAnswer(new String[] { file }));
	}
}
