/*
 * Joins string parts with a delimiter by delegating to String.join.
 */
package common;

public class TextUtils {
	public static String join(String delimiter, String[] parts) {
		return String.join(delimiter, parts);
	}
}
