package ept_lab_swt;

import common.GlobalData;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;
import view.MainForm;

/**
 * The main window: MainForm's top pane, its tree of questions and its answer pane.
 */
public class MainShell extends Shell {

	public MainShell(Display display) {
		super(display, SWT.SHELL_TRIM);
		// Course.toString gives the course name.
		setText("ACME ONLINE HOMEWORK SYSTEM - " + GlobalData.currentCourse);
		setSize(1100, 750);
		setLayout(new BorderLayout(0, 0));
		MainForm mainForm = MainForm.getInstance();

		Composite topComposite = new Composite(this, SWT.NONE);
		topComposite.setLayout(new FillLayout());
		topComposite.setLayoutData(BorderLayout.NORTH);
		mainForm.initTopPane(topComposite);

		// Fixes the west region at 260 pixels wide. The height follows the hint but never goes
		// below 0, since SWT.DEFAULT is -1.
		Composite treeComposite = new Composite(this, SWT.EMBEDDED) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return new Point(260, Math.max(hHint, 0));
			}
		};
		treeComposite.setLayoutData(BorderLayout.WEST);
		Frame treeFrame = SWT_AWT.new_Frame(treeComposite);
		// queued after MainForm's own initialisation on the Swing thread, which makes the tree
		SwingUtilities.invokeLater(() -> {
			treeFrame.add(mainForm.getLeftPane());
			treeFrame.validate();
		});

		// The down pane is created by initDownPane as a child of this shell, so its layout data
		// can only be set after that call.
		mainForm.initDownPane(this);
		mainForm.getDownPane().setLayoutData(BorderLayout.CENTER);
		// Closing the main window ends the program, AWT threads included.
		addListener(SWT.Dispose, event -> System.exit(0));
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
