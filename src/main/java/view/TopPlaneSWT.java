/*
 * Builds a header panel with a 0–100 progress bar along the top. Below it is a row holding a
 * clickable logo that opens a web page, a message label, a read-only pass-code field, a button
 * copying that field to the system clipboard, and a button opening a settings dialog. The row's
 * horizontal positions start as fixed percentages and are recomputed on every resize, so the logo
 * and both square buttons keep roughly constant pixel widths. Public methods set progress, show or
 * clear a pass code, and flash the pass-code field from a background thread that hands each color
 * change to the UI thread.
 */
package view;

import common.GlobalData;

import ept_lab_swt.SettingDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swing2swt.layout.BorderLayout;

public class TopPlaneSWT extends Composite {
	private ProgressBar progressBar;
	private Label lbmsg;
	private Text passCodeText;

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public TopPlaneSWT(Composite parent, int style) {
		super(parent, style);
		setLayout(new BorderLayout(0, 0));

		progressBar = new ProgressBar(this, SWT.SMOOTH);
		progressBar.setLayoutData(BorderLayout.NORTH);
		// A 0 to 100 range lets setProgressBarValue take a percentage directly.
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);

		final Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new FormLayout());
		composite.setLayoutData(BorderLayout.CENTER);
		
		// add sub components here
		Label lblLogo = new Label(composite, SWT.NONE);
		// try-with-resources closes the stream once the image is decoded. On an IOException the
		// label gets no image and the stack trace is printed.
		try (InputStream stream = GlobalData.getResourceStream("logo-text.jpg")) {
			lblLogo.setImage(UIUtils.scaleImage(
					new Image(Display.getDefault(), stream), 100, 44));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		lblLogo.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
		lblLogo.setToolTipText("CLICK HERE !!! for mor information");
		
		lblLogo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				super.mouseUp(event);
				Object source = event.getSource();
				if (source instanceof Label) {
					// open web browser from URL
					UIUtils.openWebBrowserFromURL("http://www.company.example");
				}
			}
		});
		
		lbmsg = new Label(composite, SWT.LEFT | SWT.WRAP);
		lbmsg.setText("ACME ONLINE HOMEWORK SYSTEM");
		
		passCodeText = new Text(composite, SWT.BORDER | SWT.H_SCROLL);
		passCodeText.setSize(100, 45);
		passCodeText.setText("");
		passCodeText.setBackground(new Color(Display.getDefault(), 0, 220, 220));
		// The field is read-only, so its text changes only through showPasscode and clearPasscode.
		passCodeText.setEditable(false);
		
		final Button passCodeCopyBtn = new Button(composite, SWT.BORDER);
		passCodeCopyBtn.setSize(44, 44);
		try (InputStream stream = GlobalData.getResourceStream("copy.jpg")) {
			passCodeCopyBtn.setImage(UIUtils.scaleImage(
					new Image(Display.getDefault(), stream), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		passCodeCopyBtn.setToolTipText("Copy Pass Code To Clipboard");
		passCodeCopyBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// copy passcode to clipboard
				StringSelection stringSelection = new StringSelection(passCodeText.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
			
		});
		
		
		// button for opening the settings dialog
		final Button settingBtn = new Button(composite, SWT.BORDER);
		settingBtn.setSize(44, 44);
		try (InputStream stream = GlobalData.getResourceStream("setting.png")) {
			settingBtn.setImage(UIUtils.scaleImage(
					new Image(Display.getDefault(), stream), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		settingBtn.setToolTipText("Setting");
		settingBtn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
    	    			// asyncExec defers the dialog until the selection event has returned. The
    	    			// dialog gets its own new Shell, which is disposed after open() returns.
    	    			Display.getDefault().asyncExec(new Runnable() {
    	            	@Override
    	            	public void run() {
	            	    	SettingDialog settingDialog = new SettingDialog(new Shell(), SWT.CENTER);
	            	    	settingDialog.open();
	            	    	settingDialog.getParent().dispose();
    	            	}
				});
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		// FormAttachment(p, o) places an edge at p percent of the width plus o pixels. Attaching
		// to a control binds to that control's facing edge, so the message label spans whatever
		// lies between the logo and the pass-code field.
		FormData data1 = new FormData();
		data1.left = new FormAttachment(0, 1);
		data1.right = new FormAttachment(18, 0);
		lblLogo.setLayoutData(data1);
		
		FormData data5 = new FormData();
		data5.left = new FormAttachment(92, 1);
		data5.right = new FormAttachment(100, -1);
		settingBtn.setLayoutData(data5);
		
		FormData data4 = new FormData();
		data4.left = new FormAttachment(92, 1);
		data4.right = new FormAttachment(settingBtn, 0);
		passCodeCopyBtn.setLayoutData(data4);
		
		FormData data3 = new FormData();
		data3.left = new FormAttachment(55, 1);
		data3.right = new FormAttachment(passCodeCopyBtn, 0);
		passCodeText.setLayoutData(data3);
		
		FormData data2 = new FormData();
		data2.left = new FormAttachment(lblLogo, 1);
		data2.right = new FormAttachment(passCodeText, -1);
		lbmsg.setLayoutData(data2);
		
		layout();
        // recompute sub component sizes whenever this panel is resized
        addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event e) {
            	Rectangle rect = getClientArea();
				
				// refine button panel
            	int btnWidth3 = (int)((44.0 / rect.width) *100);
				FormData data5 = new FormData();
		     	data5.left = new FormAttachment(100 - btnWidth3 - 2, 1); // real_layout_length=100
		     	data5.right = new FormAttachment(100, -1);
		     	settingBtn.setLayoutData(data5);
		        		        
		        int btnWidth = (int)((44.0 / rect.width) *100);
				FormData data4 = new FormData();
		     	// In the same 800-pixel example, the copy button runs from 86% to 93%, replacing
		     	// its earlier attachment to the settings button with percentages. The pass-code
		     	// field stays attached to the copy button and follows it.
		     	data4.left = new FormAttachment(100 - (btnWidth * 2) - 4, 1); // real_layout_length=100
		     	data4.right = new FormAttachment(100 - btnWidth - 2, 0);
		     	passCodeCopyBtn.setLayoutData(data4);
				
				// A 125-pixel logo at width 800 gives 15, so its right edge sits at 13%.
				int logoWidth = (int)((125.0 / rect.width) *100);
				FormData data1 = new FormData();
				data1.left = new FormAttachment(0, 1);
				data1.right = new FormAttachment((logoWidth - 2), 0);
				lblLogo.setLayoutData(data1);
				// New layout data takes effect only after layout() recomputes positions.
				layout();
            }
        });
	}

	public void setProgressBarValue(int percent) {
		// Touches the widget directly, so callers must be on the UI thread.
		progressBar.setSelection(percent);
		progressBar.redraw();
	}

	/**
	 * One color is shared by all instances and is created with the default display when the class
	 * is initialized.
	 */
	private static final Color COLOR_WHITE = new Color(Display.getDefault(), 255, 255, 255);
	
	public void blinkPassCodeText() {
		// Running on a separate thread keeps the 50 ms sleeps off the UI thread. Each color change
		// goes through syncExec because SWT widgets may be touched only on that thread. Twenty
		// cycles of a random color followed by white take about two seconds.
		Thread t = new Thread(()->{
			UIUtils.playsoundHappy(2);
			for(int i=0; i< 20; i++) {// blink time
				int r = (int)(Math.random() * 256);
				int g = (int)(Math.random() * 256);
				int b = (int)(Math.random() * 256);
				Display.getDefault().syncExec(()->{
					passCodeText.setBackground(new Color(Display.getDefault(), r, g, b));
					passCodeText.redraw();
				});

				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Display.getDefault().syncExec(()->{
					passCodeText.setBackground(COLOR_WHITE);
					passCodeText.redraw();
				});
				
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	public void showPasscode(String code, boolean isBlink) {
		// Clearing first means a null code leaves the field empty. Unlike clearPasscode, this
		// method sets the text directly, so it must run on the UI thread.
		passCodeText.setText("");
		if(code == null) {
			return;
		}
		passCodeText.setText(code);
		if(isBlink) {
			blinkPassCodeText();
		}
	}
	
	public void clearPasscode() {
		// syncExec lets this be called from any thread, blocking a non-UI caller until the field
		// is cleared.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				passCodeText.setText("");
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
