/*
 * Compiles answers with vbc into a .exe named after the first input and runs that executable for
 * each test case, using the base check and run flow. The output option, the source paths and the
 * exe command are all added only when os.name contains "win"; on other systems the command is just
 * useCommand. For coding_function questions the generated main file is compiled too and the exe is
 * named Main.
 */
package controller;

import common.GlobalData;

import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.connector.LoadAndSplitAnswer;

public class VBAnswerChecker  extends JavaAnswerChecker
{
	/**
	 * Compiler command that starts the build line.
	 */
	protected String useCommand = "vbc";
	@Override
	protected int compile() throws Exception 
	{
		if(inputFiles.isEmpty())
		{
			return -100;
		}
		String command=useCommand;
 
		System.out.println(System.getProperty("os.name"));
		String os = System.getProperty("os.name");
		//get first name 
		getDirectoryAndFileName();
		//load student code if have <FILE>
		if(GlobalData.currentCourseItem.questionType.equals("coding_function"))
		{
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem,directory);
			if(MainFile!=null && !MainFile.isEmpty())
			{
				// Renames the output to Main.exe and adds the generated file ahead of the student
				// files.
				filename = "Main";
				
				if(isWindows(os))
				{
					command+=" /out:"+"\""+directory+"/"+filename+".exe"+"\"";
					command+=" \""+MainFile.trim()+"\"";
				}
				
			}
		}
		else
		{
			//out put out name.exe
			if(isWindows(os))
			{
				command+=" /out:"+"\""+directory+"/"+filename+".exe"+"\"";
			}
		}
			
		
				
		
		// Inputs are added only on Windows, each quoted; null or empty entries are skipped.
		for(String file : inputFiles)
		{
			if(file==null || file.isEmpty())
			{
				continue;
			}
			if(isWindows(os))
			{
				command+=" \""+file.trim()+"\"";
			}
		}
		int compile_result = -1;
		try 
		{
			compile_result = runProcess(command);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return compile_result;
	}
	@Override
	protected String runStudentProcess(String command, TestCase testCase) throws Exception 
	{
		String os = System.getProperty("os.name");
		System.out.println("OS : "+os);
		if(isWindows(os))
		{
			command = "\""+directory+"/"+filename+".exe"+"\"";
		}
		return super.runStudentProcess(command, testCase);
	}
	
	/**
	 * Manual run that builds a CSAnswerChecker and checks two local source files against test
	 * cases loaded through a course item.
	 */
	public static void main(String[] args) 
	 {
		LoginModel.CheckLogin("demo_user","PASSWORD");
		CSAnswerChecker checker = new CSAnswerChecker();
		checker.addInputFile("C:\\Users\\demo_user\\Documents\\elearning\\code_example\\cs\\Program.cs");
		checker.addInputFile("C:\\Users\\demo_user\\Documents\\elearning\\code_example\\cs\\isfat.cs");
		//set test case 
		CourseItem current = new CourseItem();
		current.testCaseInputURL = "http://elearn.example/online_test/get_input.php?iid=1";
		current.testCaseOutputURL = "http://elearn.example/online_test/get_output.php?oid=1";
		List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
		checker.setTestCase(testcases);
		String result = checker.check();
		System.out.println("MAIN RESULT --> "+ result);
	}
	 
 
	 
	 

}
