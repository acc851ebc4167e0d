/*
 * One logged result: the question id, the result text and the pass code.
 */
package model;

public class DatabaseResult {
	public String id;
	public String result;
	public String passcode;
}
