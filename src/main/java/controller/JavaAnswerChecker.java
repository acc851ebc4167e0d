/*
 * Compiles student Java sources with javac into the folder of the first input file. It then runs
 * the compiled class once per test case, feeding the case's input on stdin and grading its stdout,
 * and returns one result letter per case. check calls compile before run, because compile sets the
 * shared directory and filename fields that run uses. run sends a pass or fail log with the
 * elapsed time to WebConnector, and when every case passes it fetches a passcode and shows it.
 * Subclasses reuse this flow by overriding compile and runStudentProcess.
 */
package controller;

import common.GlobalData;
import common.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

public class JavaAnswerChecker 
{
	/**
	 * Milliseconds one test-case run may last before the watchdog thread in runStudentProcess
	 * destroys the process and the case becomes "T".
	 */
	public static long MAX_TIME_LIMIT_MILLISECOND = 5000;
	public static long MAX_MEMORY_LIMIT_BYTE = 1000;
	/**
	 * Source paths; the first entry decides the output directory and the class name that run
	 * starts.
	 */
	protected List<String> inputFiles;
	/**
	 * Test cases, in the same order as the letters in the result string.
	 */
	protected List<TestCase> testCases;
	/**
	 * Set by getDirectoryAndFileName during compile, then read by run; for coding_function
	 * questions compile resets filename to "Main".
	 */
	String directory;
	String filename;
	public JavaAnswerChecker()
	{
		inputFiles= new ArrayList<String>();
		testCases= new ArrayList<TestCase>();
		
	}
	/**
	 * Appends to the current list, so two calls keep the entries from both.
	 */
	public void setInputFiles(List<String> inputFile)
	{
		inputFiles.addAll(inputFile);
		
	}
	public void addInputFile(String filepath)
	{
		inputFiles.add(filepath);
	}
	/**
	 * Also appends, like setInputFiles.
	 */
	public void setTestCase(List<TestCase> testCase)
	{
		testCases.addAll(testCase);
	}
	public void addTestCase(TestCase testCase)
	{
		testCases.add(testCase);
	}
	/**
	 * Starts with one "-" per test case, so three cases with a compile failure or an exception
	 * still return "---". Only a compile exit code of 0 replaces it with run's letters, such as
	 * "PPX".
	 */
	public String check()
	{
		setMainProgressBar(0);
		
		String Result="";
		for(int i=0;i<testCases.size();i++)
		{
			Result+="-";
		}
		setMainProgressBar(10);
		try 
		{
			// compile returns -100 when there are no inputs, -1 when starting javac throws, and
			// javac's exit code otherwise.
			int compile_result = compile();
			if(compile_result==0)
			{
				
				String[] runresult =  run(directory, filename);
				Result = TextUtils.join("", runresult);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return Result;
	}
	/**
	 * Returns a message instead of a code when no course item is selected, and an empty string if
	 * the passcode request throws IOException.
	 */
	public String getPassCode() 
	{
		String code = "";
		if(GlobalData.currentCourseItem==null)
		{
			return "ERROR! NO COURSE ID";
		}
		try 
		{
			code = WebConnector.genPasscodeFromContentID(GlobalData.currentCourseItem.id);
		} catch (IOException ee) 
		{
			ee.printStackTrace();
		}
		return code;
	}
	public boolean canGetPassCode() {
		return false;
	}
	/**
	 * Splits the absolute path of the first input at its last backslash, or at its last slash if
	 * there is none. For example, "/home/u/src/Foo.java" gives directory "/home/u/src" and
	 * filename "Foo". The file name must contain a dot.
	 */
	protected void getDirectoryAndFileName() throws Exception
	{
		//get first name 
		File f= new File(inputFiles.get(0).trim());
		int file_start = f.getAbsolutePath().lastIndexOf("\\");
		if(file_start == -1)
		{
			file_start = f.getAbsolutePath().lastIndexOf("/");
			if(file_start == -1)
			{
				throw new Exception("File not have path ERROR!!!");
			}
		}
		directory = f.getAbsolutePath().substring(0,file_start);
		filename=  f.getName().substring(0,f.getName().lastIndexOf("."));
	}
	/**
	 * Builds one javac command line from the optional generated main file and all inputs, and
	 * returns the process exit code.
	 */
	protected int compile() throws Exception {
		if(inputFiles.isEmpty())
		{
			return -100;
		}
		// The encoding flag makes javac read the sources as UTF-8.
		String command="javac -encoding utf8";
 
		System.out.println(System.getProperty("os.name"));
		String os = System.getProperty("os.name");
		//get first name 
		getDirectoryAndFileName();
		//load student code if have <FILE>
		if(GlobalData.currentCourseItem.questionType.equals("coding_function"))
		{
			// LoadAndSplitAnswer writes a main file into the student directory. When it returns a
			// path, that file is compiled along with the student files, and run later starts class
			// "Main".
			String MainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem,directory);
			if(MainFile!=null && !MainFile.isEmpty())
			{
				if(isWindows(os))
				{
					command+=" \""+MainFile.trim()+"\"";
				}
				else
				{
					command+=" "+MainFile.trim()+" ";
				}
				filename = "Main";
			}
		}
		//read all files to compile
		for(String file : inputFiles)
		{
			if(file==null || file.isEmpty())
			{
				continue;
			}
			// Paths are quoted on Windows and appended bare on other systems; null or empty
			// entries are skipped.
			if(isWindows(os))
			{
				command+=" \""+file.trim()+"\"";
			}
			else
			{
				command+=" "+file.trim()+" ";
			}
				
		}
		setMainProgressBar(20);
		if(isWindows(os))
		{
			// -d writes the class files into the first source's folder, which run then uses as the
			// classpath.
			command+= " -d \""+directory+"\"";
		}
		else
		{
			command+= " -d "+directory;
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
	/**
	 * Runs the class once for each test case. Any exception from runStudentProcess is recorded as
	 * "E", so the array always has one letter per case.
	 */
	protected String[] run(String directory , String filename) throws Exception
	{
		String[] result_val = new String[testCases.size()];
		Arrays.fill(result_val, "-");
		System.out.println("Run Student Code...");
		System.out.println("testcase size : "+testCases.size());
		int P_count = 0;
		for(int j=0;j<testCases.size();j++)
		{
			// Moves the bar from 50 toward 90; with 4 cases, j=0 gives 50+40*1/4=60 and j=3 gives
			// 90.
			setMainProgressBar(50+(40*(j+1)/(testCases.size())));
			System.out.println("j="+j);
			
			String os = System.getProperty("os.name");
			String out_tmp = "-";
			if(isWindows(os))
			{
				try 
				{
					out_tmp = runStudentProcess("java -cp \""+directory+"\" "+filename+" ",testCases.get(j));
				} catch (Exception e) 
				{
					e.printStackTrace();
					out_tmp = "E";
				}
			}
			else
			{
				try 
				{
					out_tmp = runStudentProcess("java -cp "+directory+" "+filename+" ", testCases.get(j));
				} catch (Exception e) {
					e.printStackTrace();
					out_tmp = "E";
				}
			}
			if(out_tmp.equals("P")) P_count++;
			result_val[j] =out_tmp;
		}
		System.out.println(Arrays.toString(result_val));
		// Every case must be "P". With zero test cases, 0 equals 0, so the pass branch runs.
		if(P_count == testCases.size())
		{
			String code = getPassCode();
			//log result
			try 
			{
				// Time since GlobalData.starttime is logged, then starttime is reset so the next
				// attempt is timed from now.
				long duration = System.currentTimeMillis() -  GlobalData.starttime;
				// Letters are sent comma-separated, for example "P,X,T".
				WebConnector.addResultLog(GlobalData.currentCourseItem.id,"pass",String.join(",", result_val), Long.toString(duration));
				GlobalData.starttime = System.currentTimeMillis();
			} catch (IOException ee) 
			{
				ee.printStackTrace();
			}
			if(GlobalData.xMainFrame != null)
			{
			    GlobalData.xMainFrame.showPasscode(code);
			}
			if(GlobalData.currentCourseItem != null)
			{
				// Keeps the passcode on the current course item.
				GlobalData.currentCourseItem.passcode = code;
			}
		}
		else
		{
			//log result
			try 
			{
				long duration = System.currentTimeMillis() -  GlobalData.starttime;
				WebConnector.addResultLog(GlobalData.currentCourseItem.id,"fail",String.join(",", result_val), Long.toString(duration));
				GlobalData.starttime = System.currentTimeMillis();
			} catch (IOException ee) 
			{
				ee.printStackTrace();
			}
		}
		setMainProgressBar(100);
		return result_val;
	}
	/**
	 * Echoes stdout on this thread and stderr on a background thread. It joins the stderr thread
	 * before waiting for exit, so every line is printed before the exit code is returned.
	 */
	protected int runProcess(String command) throws Exception 
	{
		 Process pro = Runtime.getRuntime().exec(command);
		 System.out.println(command);
		 Thread stderr = printLinesInBackground(" stderr:", pro.getErrorStream());
		 printLines(" stdout:", pro.getInputStream());
		 stderr.join();
		 pro.waitFor();
		 return pro.exitValue();
	}
	/**
	 * Written by the watchdog thread and read after waitFor; runStudentProcess clears it at the
	 * start of each call.
	 */
	boolean isTimeUp = false;
	// returns "T" on timeout, "P" on correct output, "X" on wrong output, "E" on non-zero exit
	protected String runStudentProcess(String command, TestCase testCase) throws Exception 
	{
		isTimeUp = false;
		System.out.println("command :"+command);
		 Process pro = Runtime.getRuntime().exec(command);
		 // The watchdog sleeps the full limit and destroys the process only if it is still alive
		 // then, marking the run as timed out.
		 Thread t2 = new Thread(()->
		 {
        	 try {
					Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
					if(pro.isAlive())
	        	 	{
						isTimeUp = true;
						pro.destroy();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
        	 
         });
         t2.start();
		 System.out.println(command);
		 Thread stderr = printLinesInBackground("RUN  stderr:", pro.getErrorStream());
		 // Writes the test input before the process's stdout is read and checked against the
		 // expected output.
		 testCase.printInputToStream(pro.getOutputStream());
		
		 boolean result = testCase.checkOutputFromStream(pro.getInputStream());
		 try
		 {
			 stderr.join();
		 }
		 catch(Exception exception)
		 {
			 exception.printStackTrace();
		 }
		 //also have time out 
		 pro.waitFor();
		 
		 // A timeout wins over everything else. Otherwise a non-zero exit gives "E", and a zero
		 // exit gives "P" or "X" from the output check.
		 if(isTimeUp)
		 {
			 return "T";
		 }
		 else
		 {
			 if(pro.exitValue() == 0)
			 {
				 if(result) return "P";
				 else return "X";
			 }
			 else return "E";
		 }
	}
	/**
	 * Reads until the stream ends, using the platform default charset, and prefixes each line with
	 * name.
	 */
	private void printLines(String name, InputStream ins) throws Exception 
	{
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		while ((line = in.readLine()) != null) 
		{
		 System.out.println(name + " " + line);
		}
	}
	// The error stream is read on its own thread, so a process that fills it is not blocked
	// while its output is read.
	private Thread printLinesInBackground(String name, InputStream ins)
	{
		Thread thread = new Thread(()->
		{
			try
			{
				printLines(name, ins);
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		});
		thread.start();
		return thread;
	}

	 
	 /**
	  * Case-insensitive substring test on os.name; "Windows 11" gives true.
	  */
	 protected boolean isWindows(String os)
	 {
		 if(os.trim().toLowerCase().indexOf("win")>=0)
		 {
			 return true;
		 }
		 return false;
	 }
	 
	 protected boolean isMac(String os)
	 {
		 if(os.trim().toLowerCase().indexOf("mac")>=0)
		 {
			 return true;
		 }
		 return false;
	 }
	 
	 protected boolean isUnix(String os)
	 {
		 // Matches "nix", "nux" or "aix", so "Linux" gives true.
		 if(os.trim().toLowerCase().indexOf("nix") >= 0 || os.trim().toLowerCase().indexOf("nux") >= 0 
		        || os.trim().toLowerCase().indexOf("aix") >= 0 )
		 {
			 return true;
		 }
		 return false;
	 }
	 
	 protected boolean isSolaris(String os)
	 {
		 if( os.trim().toLowerCase().indexOf( "sunos" ) >= 0 )
		 {
			 return true;
		 }
		 return false;
	 }
	 /**
	  * Does nothing without a main frame, so the checker also runs from main with no window.
	  */
	 private void setMainProgressBar(int percent)
	 {
		 if(GlobalData.xMainFrame!=null)
		 {
			 GlobalData.xMainFrame.setProgressBarValue(percent);
		 }
	 }
	 /**
	  * Manual run: logs in, loads test cases through a course item's input and output URLs, and
	  * checks one local source file.
	  */
	 public static void main(String[] args) 
	 {
		LoginModel.CheckLogin("demo_user","PASSWORD");
		JavaAnswerChecker checker = new JavaAnswerChecker();
		checker.addInputFile("C:\\Users\\USER\\eclipse-workspace\\MyProject\\src\\extra2_0.java");
		//set test case 
		CourseItem current = new CourseItem();
		current.testCaseInputURL = "http://elearn.example/online_test/get_input.php?iid=37";
		current.testCaseOutputURL = "http://elearn.example/online_test/get_output.php?oid=37";
		List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
		checker.setTestCase(testcases);
		String result = checker.check();
		System.out.println("MAIN RESULT --> "+ result);
	}
}
