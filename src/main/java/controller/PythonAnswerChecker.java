/*
 * Checks Python answers with the Java checker's test loop. Here compile only records the directory
 * and file name and reports success. runStudentProcess discards the Java command and builds an
 * interpreter command, then delegates to the base method for the timeout, stdin and output check.
 */
package controller;

import common.GlobalData;

import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class PythonAnswerChecker  extends JavaAnswerChecker
{
	/**
	 * Created again on each runStudentProcess call.
	 */
	private UserPathModel userPathModel; 
	@Override
	public int compile() 
	{
		try {
			//get first name 
			getDirectoryAndFileName();
		} catch (Exception e) {
			e.printStackTrace();
			return -100;
		}
		//no need to compile. 
		return 0;
	}
	@Override
	protected String runStudentProcess(String command, TestCase testCase) throws Exception 
	{
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		// By default the script is the first input; for coding_function questions a generated main
		// file takes its place.
		String filename = inputFiles.get(0).trim();
		//load hidden code 
		//load student code if have <FILE>
		if(GlobalData.currentCourseItem.questionType.equals("coding_function"))
		{
			// Runs once per test case, because run calls runStudentProcess for every case.
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem,directory);
			if(MainFile!=null && !MainFile.isEmpty())
			{
				
				filename = MainFile;
			}
		}
		userPathModel = new UserPathModel(0);
		// Uses the interpreter command UserPathModel selects; when that is null or empty, plain
		// "python" is used.
		String pycmd = userPathModel.select_pycmd();
		if(pycmd != null && !pycmd.isEmpty())
		{
			if(isWindows(os))
			{
				command= pycmd +" "+"\""+filename+"\"";
			}
			else
			{
				command = pycmd +" "+filename;
			}
			
		}
		else
		{
			if(isWindows(os))
			{
				command= "python "+"\""+filename+"\"";
			}
			else
			{
				System.out.println("System.getenv('PATH') : "+System.getenv("PATH"));
				command = "python "+filename;
			}
		}
		return super.runStudentProcess(command, testCase);
	}
	/**
	 * Manual run against one local script with test cases loaded through a course item.
	 */
	public static void main(String[] args) 
	 {
		LoginModel.CheckLogin("demo_user","PASSWORD");
		PythonAnswerChecker checker = new PythonAnswerChecker();
		checker.addInputFile("C:\\Users\\USER\\Desktop\\test.py");
		//set test case 
		CourseItem current = new CourseItem();
		current.testCaseInputURL = "https://elearn.example/online_test/get_input.php?iid=70";
		current.testCaseOutputURL = "https://elearn.example/online_test/get_output.php?oid=70";
		List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
		checker.setTestCase(testcases);
		String result = checker.check();
		System.out.println("MAIN RESULT --> "+ result);
	}

}
