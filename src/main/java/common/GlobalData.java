/*
 * Static state shared by the whole program: the chosen course and question, the open windows, the
 * local database model and a common font, plus a classpath resource loader that throws instead of
 * returning null.
 */
package common;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import model.Course;
import model.CourseItem;
import model.UserPathModel;
import view.LogInFrame;
import view.MainForm;

public class GlobalData {
	public static CourseItem currentCourseItem;
	public static Course currentCourse;
	/**
	 * Set when this class is first initialised, which is not necessarily when the program starts.
	 */
	public static long starttime = System.currentTimeMillis();
	public static MainForm xMainFrame;
	public static LogInFrame xLoginFrame;
	public static UserPathModel xUserPathModel;
	public static final Font NORMAL_FONT = new Font("Arial", Font.PLAIN, 16);

	public static InputStream getResourceStream(String name) throws IOException {
		InputStream stream = GlobalData.class.getResourceAsStream("/" + name);
		if (stream == null) {
			throw new IOException("Resource not found: " + name);
		}
		return stream;
	}
}
