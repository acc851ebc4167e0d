/*
 * Shows a panel for viewing and saving a Python command. Construction sizes the panel to its
 * parent composite and reads any stored command from a UserPathModel. It then stacks a label, a
 * text field and an OK button vertically, packs the parent shell and fixes it at 620 by 110
 * pixels. Pressing OK stores the trimmed text through the same model, shows an information box,
 * and closes the parent shell once that box is dismissed.
 */
package view;

import javax.swing.JPanel;

import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swing2swt.layout.BorderLayout;

public class SettingFrame extends Composite {
	private JPanel frame;
	private Text pycmd_textField;
	private UserPathModel userPathModel;
	private Composite contentPane;
	 private Composite XparentComposite;
	 private Shell XparentShell;

	public SettingFrame(Composite parentComposite, Shell parentShell) {
		super(parentComposite, SWT.NONE);
		this.setLayoutData(new BorderLayout(0, 0));

		// Both references are stored before initialize() runs, because it reads the composite's
		// size and resizes the shell.
		this.XparentComposite = parentComposite;
		this.XparentShell = parentShell;
		initialize();
	}

	private void initialize() {
		// load the saved python command
		userPathModel = new UserPathModel(0);
		String pycmd_db = userPathModel.select_pycmd();
		
		this.setBounds(0, 0, XparentComposite.getSize().x, XparentComposite.getSize().y);
		
		contentPane = this;
		contentPane.redraw();
		
		RowLayout layout = new RowLayout();
	    layout.wrap = false;
	    layout.type = SWT.VERTICAL;
	    contentPane.setLayout(layout);
	    
	    Label label = new Label(contentPane, SWT.NONE);
	    label.setText("Command:");
	    GridData gridData = new GridData();
	    gridData.horizontalAlignment = GridData.FILL;
	    gridData.grabExcessHorizontalSpace = true;
	    pycmd_textField = new Text(contentPane, SWT.BORDER);
	    if(pycmd_db != null) {
	    	pycmd_textField.setText(pycmd_db);
	    }
	    
	    Button okButton = new Button(contentPane, SWT.BORDER);
	    okButton.setText("OK");

	    // pack() computes a preferred size, which the following setSize replaces with a fixed one.
	    XparentShell.pack();
	    XparentShell.setSize(620, 110);
	    
	    pycmd_textField.setSize(600, 24);
		     
	    okButton.addSelectionListener(new SelectionListener() {
	    	@Override
	    	public void widgetSelected(SelectionEvent event) {
	    		onOKbuttonClick();
	        }
	    	
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
	    });

		setVisible(true);		
	}
	
	public void onOKbuttonClick() { // save python command
    	// syncExec runs the body on the UI thread and blocks the caller until it finishes. When
    	// called from the OK listener, which is already on that thread, it runs at once.
    	Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {				    	
        		// Surrounding whitespace is dropped, and an empty field stores an empty string.
        		userPathModel.insert_pycmd(pycmd_textField.getText().trim());
        		
        		if(XparentShell != null) {
        			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
    				messageBox.setText("Python command was saved.");
				    messageBox.setMessage("Success");
				    // open() blocks until the user dismisses the box, so the shell closes only
				    // afterwards.
				    messageBox.open();
				    
		            Display.getDefault().syncExec(new Runnable() {
		                @Override
		                public void run() {
		                	XparentShell.close();
		                }
		            });
			    }
            }
        });
	}

	public JPanel getJFrame() {
		return frame;
	}
}
