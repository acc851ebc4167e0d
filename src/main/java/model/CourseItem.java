/*
 * One question with its server-given fields and URLs, plus result, pass code and visited state
 * that are set later; toString gives the name.
 */
package model;

public class CourseItem {
	public String id;
	public String name;
	public String questionType;
	public String contentURL;
	public String testCaseInputURL;
	public String testCaseOutputURL;
	public String passcode;
	public String result;
	public boolean isVisited;

	@Override
	public String toString() {
		return name;
	}
}
