package controller;

/**
 * The C# checker: the VB checker with the compiler csc.
 */
public class CSAnswerChecker extends VBAnswerChecker
{
	public CSAnswerChecker()
	{
		// Only the compile command differs from VBAnswerChecker.
		useCommand = "csc";
	}
}
