package ept_lab_swt;

import common.GlobalData;

import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import view.LogInFrame;

/**
 * The program's start: the login window, holding the Swing login panel.
 */
public class LoginShell extends Shell {

	public static void main(String[] args) {
		Display display = Display.getDefault();
		LoginShell shell = new LoginShell(display);
		shell.open();
		// once a course is chosen the main window is open, and closing it ends the program
		while (!shell.isDisposed() || GlobalData.currentCourse != null) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Ends the JVM, including the AWT threads the embedded Swing panel started.
		System.exit(0);
	}

	public LoginShell(Display display) {
		// The login window is also the shell the main loop watches.
		super(display, SWT.SHELL_TRIM);
		setText("Log in");
		setSize(650, 330);
		setLayout(new FillLayout());
		Composite composite = new Composite(this, SWT.EMBEDDED);
		// SWT_AWT gives an AWT Frame inside the embedded composite, so the Swing login panel can
		// be shown in SWT.
		Frame frame = SWT_AWT.new_Frame(composite);
		frame.add(new LogInFrame(this).getJFrame());
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
