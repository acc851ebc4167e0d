/*
 * Tests three client behaviours: TestCase compares printed output with the expected text while
 * ignoring some whitespace; it closes the program's input stream even when writing to it fails;
 * and LoadAndSplitAnswer returns an empty list, not an error, when a question's input and output
 * URLs cannot be fetched.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import model.CourseItem;
import model.connector.LoadAndSplitAnswer;

import org.junit.jupiter.api.Test;

class TestCaseTest {
	private static boolean matches(String expected, String printed) throws IOException {
		return new TestCase("", expected).checkOutputFromStream(new ByteArrayInputStream(printed.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void outputIsComparedApartFromLineEndsTrailingSpacesAndEmptyLines() throws IOException {
		// This output differs from the expected text only by a trailing space, CRLF line ends and
		// an extra empty line, and it still matches. The next three lines show that joining two
		// lines, dropping a line or adding a leading space each makes the check fail.
		assertTrue(matches("3\n4\n", "3 \r\n4\r\n\r\n"));
		assertFalse(matches("3\n4\n", "3 4\n"));
		assertFalse(matches("3\n4\n", "3\n"));
		assertFalse(matches("Hello", " Hello"));
	}

	@Test
	void inputIsClosedAfterWritingEvenWhenTheProgramDoesNotRead() {
		boolean[] closed = { false };
		new TestCase("1 2\n", "3").printInputToStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				// Every write fails, as it would on a pipe to a program that has already exited,
				// so the flag is set only if close is still called after the failure.
				throw new IOException("Broken pipe");
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		});
		assertTrue(closed[0]);
	}

	@Test
	void unreadableQuestionHasNoTestCases() {
		CourseItem item = new CourseItem();
		// Nothing is expected to listen on loopback port 1, so both downloads fail and the item
		// must yield zero test cases rather than throw.
		item.testCaseInputURL = "http://127.0.0.1:1/get_input.php?iid=37";
		item.testCaseOutputURL = "http://127.0.0.1:1/get_output.php?oid=37";
		assertEquals(0, LoadAndSplitAnswer.LoadContentAnswer(item).size());
	}
}
