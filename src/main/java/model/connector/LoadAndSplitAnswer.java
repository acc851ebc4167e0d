/*
 * Builds a question's test cases from two server files split at marker lines, and copies a
 * server-given source file into the answer's folder.
 */
package model.connector;

import controller.TestCase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.CourseItem;

public class LoadAndSplitAnswer {
	private static final String SPLIT_LINE = "(?m)^<SPLIT>\\r?(\\n|$)";
	private static final Pattern FILE_TAG = Pattern.compile("<FILE name=\"([^\"]+)\">\\s*<!\\[CDATA\\[(.*?)\\]\\]>\\s*</FILE>", Pattern.DOTALL);

	public static List<TestCase> LoadContentAnswer(CourseItem courseItem) {
		List<TestCase> testCases = new ArrayList<TestCase>();
		try {
			String[] inputs = WebConnector.readURL(courseItem.testCaseInputURL).split(SPLIT_LINE, -1);
			String[] outputs = WebConnector.readURL(courseItem.testCaseOutputURL).split(SPLIT_LINE, -1);
			// Inputs and outputs pair by position up to the shorter count, and the limit of -1
			// keeps trailing empty parts.
			for (int i = 0; i < inputs.length && i < outputs.length; i++) {
				testCases.add(new TestCase(inputs[i], outputs[i]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return testCases;
	}

	public static String LoadFunctionCodeToStudentDirectory(CourseItem courseItem, String directory) {
		try {
			Matcher matcher = FILE_TAG.matcher(WebConnector.getFunctionCode(courseItem.id));
			// Only the first FILE element is used; if there is none, or on an I/O failure, the
			// method returns an empty path.
			if (!matcher.find()) {
				return "";
			}
			File file = new File(directory, matcher.group(1));
			Files.write(file.toPath(), matcher.group(2).getBytes(StandardCharsets.UTF_8));
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
