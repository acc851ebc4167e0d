/*
 * Holds one colour constant as a shared static final value.
 */
package common;

import java.awt.Color;

public class ColorTheme {
	public static final Color DEFAULT_DOWN_CODE_ANSWER = new Color(255, 250, 205);
}
