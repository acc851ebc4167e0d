/*
 * Links the interface to the checkers: it loads a question's text into the answer pane, and it
 * runs a check of answer files against the current question's test cases.
 */
package controller;

import common.GlobalData;

import java.io.IOException;
import java.util.Arrays;

import model.CourseItem;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

public class Controller
{
	public static void loadQuestionContent(CourseItem courseItem)
	{
		try
		{
			GlobalData.xMainFrame.getDownPane().setQuestionContent(WebConnector.readURL(courseItem.contentURL));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	// checks the answer files of the current question with the checker of the first file's language
	public static String checkAnswer(String[] files)
	{
		// Only the first file's extension decides the checker; e.g. Main.PY lowercases to main.py
		// and gets the Python checker, and any unknown extension falls back to Java. At least one
		// file is required.
		String first = files[0].toLowerCase();
		JavaAnswerChecker checker = first.endsWith(".py") ? new PythonAnswerChecker()
				: first.endsWith(".vb") ? new VBAnswerChecker()
				: first.endsWith(".cs") ? new CSAnswerChecker() : new JavaAnswerChecker();
		checker.setInputFiles(Arrays.asList(files));
		// The test cases come from GlobalData.currentCourseItem, so a question must be chosen
		// before this call.
		checker.setTestCase(LoadAndSplitAnswer.LoadContentAnswer(GlobalData.currentCourseItem));
		return checker.check();
	}
}
