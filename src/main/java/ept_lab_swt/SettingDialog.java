/*
 * Opens a modal settings window whose content SettingFrame builds, and blocks in a nested event
 * loop until that window is disposed.
 */
package ept_lab_swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import view.SettingFrame;

/**
 * The settings window; SettingFrame closes it once the python command is saved.
 */
public class SettingDialog extends Dialog {

	public SettingDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Setting");
		shell.setLayout(new FillLayout());
		new SettingFrame(shell, shell);
		shell.open();
		Display display = getParent().getDisplay();
		// Dispatches events for the whole display, so the other windows keep painting while open
		// waits.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
