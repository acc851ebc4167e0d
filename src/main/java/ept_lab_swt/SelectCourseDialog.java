/*
 * Shows the user's courses in a modal dialog and opens the main window for the chosen one. The
 * course XML from the server is parsed into two parallel lists, Course objects and their names in
 * the list widget, so a selection index maps straight to a Course. open runs its own event loop
 * and returns only after Cancel, OK or closing the window disposes the dialog.
 */
package ept_lab_swt;

import common.GlobalData;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import model.Course;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lists the user's courses; OK on a course opens the main window for it.
 */
public class SelectCourseDialog extends Dialog {

	public SelectCourseDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Select course");
		shell.setSize(400, 300);
		shell.setLayout(new GridLayout(2, true));
		List courseList = new List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		courseList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Label messageLabel = new Label(shell, SWT.NONE);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Kept in the same order as courseList's items, because OK relies on index i of one being
		// index i of the other.
		ArrayList<Course> courses = new ArrayList<Course>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(WebConnector.getCourseList()))).getElementsByTagName("course");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				// The id is parsed before either list is added to, so a bad id stops the loop
				// without leaving the two lists out of step.
				courses.add(new Course(Integer.parseInt(element.getAttribute("id")), element.getAttribute("name")));
				courseList.add(element.getAttribute("name"));
			}
		} catch (Exception e) {
			// Any fetch or parse failure keeps the courses read so far and shows a message instead
			// of closing the dialog.
			e.printStackTrace();
			messageLabel.setText("Cannot load the course list.");
		}

		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelButton.addListener(SWT.Selection, event -> shell.close());
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		okButton.addListener(SWT.Selection, event -> {
			if (courseList.getSelectionIndex() < 0) {
				messageLabel.setText("Please select a course.");
				return;
			}
			// The course must be set before MainShell is built, because MainShell's title and
			// WebConnector.getList both read GlobalData.currentCourse.
			GlobalData.currentCourse = courses.get(courseList.getSelectionIndex());
			new MainShell(shell.getDisplay()).open();
			shell.close();
		});

		Rectangle parentBounds = getParent().getBounds();
		// Centres the dialog on its parent; e.g. a parent at x 100 that is 650 wide puts the
		// dialog at 100 + (650 - 400) / 2 = 225.
		shell.setLocation(parentBounds.x + (parentBounds.width - 400) / 2, parentBounds.y + (parentBounds.height - 300) / 2);
		shell.open();
		courseList.deselectAll();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
