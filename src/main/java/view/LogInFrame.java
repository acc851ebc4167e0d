/*
 * Builds the login panel that a LoginShell embeds, with fields pre-filled from credentials held by
 * UserPathModel. OK or Enter in the password field starts a background thread that calls
 * LoginModel.CheckLogin with the trimmed username and password. On success it saves or deletes the
 * stored credentials according to the checkbox, then, on the SWT display thread, opens
 * SelectCourseDialog and closes the parent shell. On failure it bumps a counter, shows an error
 * and shakes the panel, and exits the JVM after more than five failures. Escape or Cancel also
 * exits the JVM.
 */
package view;

import common.ColorTheme;
import common.GlobalData;

import ept_lab_swt.LoginShell;
import ept_lab_swt.SelectCourseDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.LoginModel;
import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class LogInFrame {

	/**
	 * Despite its name this is a JPanel, not a window; getJFrame hands it to the host for
	 * embedding.
	 */
	private JPanel frame;
	private JTextField username_textField;
	private JTextField password_textField;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel errorLabel;
	private JLabel statusLabel;
	private JCheckBox save_passwordCheckbox;
	/**
	 * Tracks the checkbox. It starts true when stored credentials are found and decides, after a
	 * successful login, whether the credentials are inserted or deleted.
	 */
	private boolean is_save_database = false;
	/**
	 * Read once at construction for saved credentials and written again only after a successful
	 * login.
	 */
	private UserPathModel userPathModel;
	LoginShell parentLoginShell;
	
	public LogInFrame(LoginShell xLoginShell) {
		this.parentLoginShell=xLoginShell;
		initialize();
	}

	private void initialize() {
		// Publishes this instance globally before any widget is built.
		GlobalData.xLoginFrame=this;
		
		frame = new JPanel();
		frame.setBounds(100, 100, 650, 300);
		frame.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		frame.setLayout(new BoxLayout(frame,BoxLayout.PAGE_AXIS));
		

		final JPanel panelTop=new JPanel();
		// A maximum height of 30 keeps BoxLayout from stretching the error row vertically, while
		// the huge width lets it span the panel.
		panelTop.setMaximumSize(new Dimension(10000,30));
		errorLabel=new JLabel();
		errorLabel.setForeground(Color.red);
		errorLabel.setFont(new Font("ARIAL",Font.BOLD,18));
		panelTop.add(errorLabel);
		
		final JPanel headerPane =new JPanel();
		headerPane.setLayout(new BoxLayout(headerPane,BoxLayout.PAGE_AXIS));

		headerPane.setPreferredSize(new Dimension(400,100));
		JLabel descriptionlabel=new JLabel("http://lab-portal.example");
		descriptionlabel.setFont(GlobalData.NORMAL_FONT);
		headerPane.add(descriptionlabel);
		
		statusLabel=new JLabel("");
		headerPane.add(statusLabel);
		
		
		final JPanel userPane =new JPanel();
		userPane.setLayout(new BoxLayout(userPane,BoxLayout.LINE_AXIS));
		userPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		userPane.add(Box.createRigidArea(new Dimension(10,0)));
		
		JLabel lblUsername = new JLabel("username");
		lblUsername.setFont(GlobalData.NORMAL_FONT);
		userPane.add(lblUsername);
		
		username_textField = new JTextField();
		username_textField.setFont(GlobalData.NORMAL_FONT);
		username_textField.setMaximumSize(new Dimension(500,50));
		userPane.add(Box.createRigidArea(new Dimension(10,0)));
		userPane.add(username_textField);
		username_textField.setColumns(10);
		
		
		final JPanel passPane =new JPanel();
		passPane.setLayout(new BoxLayout(passPane,BoxLayout.LINE_AXIS));
		passPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		passPane.add(Box.createRigidArea(new Dimension(10,0)));
		
		JLabel lblPassword = new JLabel("password");
		lblPassword.setFont(GlobalData.NORMAL_FONT);
		passPane.add(lblPassword);
		
		password_textField = new JPasswordField();
		password_textField.setFont(GlobalData.NORMAL_FONT);
		password_textField.setMaximumSize(new Dimension(500,50));
		passPane.add(Box.createRigidArea(new Dimension(10,0)));
		passPane.add(password_textField);
		password_textField.setColumns(10);
		
		is_save_database=false;
		userPathModel = new UserPathModel(0);
		userPathModel.Init_UserPathModel2();
		// Only an array of two or more entries counts as saved credentials, with index 0 as the
		// username and index 1 as the password. Null or a shorter array leaves both fields empty
		// and the checkbox unchecked.
		String[] user_pass= userPathModel.selectUserPass();
		if(user_pass!=null && user_pass.length >1){
			is_save_database=true;
			username_textField.setText(user_pass[0]);
			password_textField.setText(user_pass[1]);
			}		
				
			// The checkbox starts checked exactly when saved credentials were loaded, so an
			// untouched checkbox keeps them saved on the next login.
			if(is_save_database){
				save_passwordCheckbox=new JCheckBox("Remember username and password",true);
			}else
				save_passwordCheckbox=new JCheckBox("Remember username and password");
			
		save_passwordCheckbox.setFont(new Font("Arial", Font.BOLD, 14));
		save_passwordCheckbox.setBackground(Color.YELLOW);
		
		final JPanel checkboxPane =new JPanel();
		checkboxPane.setLayout(new BoxLayout(checkboxPane,BoxLayout.LINE_AXIS));
		checkboxPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		checkboxPane.add(Box.createRigidArea(new Dimension(0,0)));
		checkboxPane.add(save_passwordCheckbox);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setSize(new Dimension(100,55));
		cancelButton.setFont(GlobalData.NORMAL_FONT);
		
		
		okButton = new JButton("OK");
		okButton.setSize(new Dimension(100,55));
		okButton.setFont(GlobalData.NORMAL_FONT);
		
		final JPanel buttonPane =new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10,0)));

		buttonPane.add(okButton);
		
		frame.add(panelTop);
		frame.add(headerPane);
		frame.add(userPane);
		frame.add(passPane);
		frame.add(checkboxPane);
		frame.add(buttonPane);
		
		panelTop.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		headerPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		userPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		passPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		checkboxPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		buttonPane.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		frame.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the 650x300 size from setBounds. For example, a 1920x1080 screen gives
		// (960-325, 540-150) = (635, 390), which replaces the earlier (100, 100) position.
		frame.setLocation(dim.width/2-frame.getSize().width/2, dim.height/2-frame.getSize().height/2);
		
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancelbuttonClick();
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onOKbuttonClick();
			}
		});
		
		// Keeps is_save_database in step with the checkbox, so the choice made at the moment OK is
		// pressed is the one applied.
		save_passwordCheckbox.addActionListener(new ActionListener() {          
            @Override
            public void actionPerformed(ActionEvent event) {        
                JCheckBox cb = (JCheckBox) event.getSource();
                if(cb.isSelected()){
                	is_save_database=true;
                }else{
                	is_save_database=false;
                }
            }
        });
		
		// With Alt held, Right moves focus along username, password, OK, Cancel and back to
		// username, and Left moves the opposite way. Enter moves from username to password, and
		// Escape exits.
		username_textField.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				System.out.println(e.getKeyCode()+" "+KeyEvent.VK_TAB);
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					password_textField.requestFocus();	
				}else if(e.getKeyCode()==KeyEvent.VK_ESCAPE){//ESC key
					System.exit(0);
				}else if(e.getKeyCode()==KeyEvent.VK_RIGHT){//->
					if(e.isAltDown())password_textField.requestFocus();
				}else if(e.getKeyCode()==KeyEvent.VK_LEFT){//<-
					if(e.isAltDown())cancelButton.requestFocus();
				}
				
			}
		});
		
		password_textField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter here submits exactly as the OK button does.
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					onOKbuttonClick();	
				}else if(e.getKeyCode()==KeyEvent.VK_ESCAPE){//ESC key
					System.exit(0);
				}else if(e.getKeyCode()==KeyEvent.VK_RIGHT){//->
					if(e.isAltDown())okButton.requestFocus();
				}else if(e.getKeyCode()==KeyEvent.VK_LEFT){//<-
					if(e.isAltDown())username_textField.requestFocus();
				}
				
			}
		});
		
		okButton.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE){//ESC key
					System.exit(0);
				}else if(e.getKeyCode()==KeyEvent.VK_RIGHT){//->
					if(e.isAltDown())cancelButton.requestFocus();
				}else if(e.getKeyCode()==KeyEvent.VK_LEFT){//<-
					if(e.isAltDown())password_textField.requestFocus();
				}
				
			}
		});
		
		cancelButton.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE){//ESC key
					System.exit(0);
				}else if(e.getKeyCode()==KeyEvent.VK_RIGHT){//->
					if(e.isAltDown())username_textField.requestFocus();
				}else if(e.getKeyCode()==KeyEvent.VK_LEFT){//<-
					if(e.isAltDown())okButton.requestFocus();
				}
				
			}
		});
		
		// Turning off focus traversal keys on all four components means Tab and Shift+Tab are no
		// longer consumed for focus moves and reach the key listeners as ordinary key events.
		frame.setFocusCycleRoot(true);
		frame.setFocusTraversalPolicy(new NTFocusTraversalPolicy(username_textField, password_textField, okButton, cancelButton));
		username_textField.setFocusTraversalKeysEnabled(false);
		password_textField.setFocusTraversalKeysEnabled(false);
		okButton.setFocusTraversalKeysEnabled(false);
		cancelButton.setFocusTraversalKeysEnabled(false);

		username_textField.requestFocus();

		frame.invalidate();
		frame.repaint();
	}
	/**
	 * Counts failed logins for the lifetime of this panel; nothing shown resets it.
	 */
	int count_error=0;
	/**
	 * The credential check runs off the event dispatch thread so the panel stays responsive while
	 * waiting for the server. Button disabling and re-enabling are each queued with invokeLater,
	 * and the re-enable is queued after either outcome.
	 */
	public void onOKbuttonClick() {
		Thread t=new Thread(()-> {
				SwingUtilities.invokeLater(()-> {
					statusLabel.setText("Connecting to server .... ");
					okButton.setEnabled(false);
					cancelButton.setEnabled(false);
				});

				if(LoginModel.CheckLogin(username_textField.getText().trim(),password_textField.getText().trim())){
					// The same trimmed values that passed the check are the ones stored or whose
					// saved entry is removed.
					if(is_save_database) userPathModel.insert_username(username_textField.getText().trim(),password_textField.getText().trim());
						else userPathModel.delete_username(username_textField.getText().trim());
					
	
					// The course dialog belongs to SWT, so it must be created on the SWT display
					// thread. asyncExec queues it there without blocking this worker thread, and
					// the login shell is closed only after open() returns.
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							SelectCourseDialog courseDialog=new  SelectCourseDialog(parentLoginShell, SWT.CENTER);
							courseDialog.open();
							System.out.println("send command close Login Shell");
							parentLoginShell.close();
						}
					});
				}else{		
					 // Failure handling touches Swing widgets, so it is queued onto the event
					 // dispatch thread.
					 SwingUtilities.invokeLater(()->onPasswordIncorrect());
				}
			
				SwingUtilities.invokeLater(()-> {
					okButton.setEnabled(true);
					cancelButton.setEnabled(true);
				
					statusLabel .setText("");
				});
			}
		);
		t.start();
	}
	
	public void onCancelbuttonClick() {
		System.exit(0);
	}
	public JPanel getJFrame(){
		return frame;
	}
	
	
	/**
	 * Runs on the event dispatch thread. It locks both fields and tints them blue, then a separate
	 * thread animates and restores them.
	 */
	private void onPasswordIncorrect() {
		count_error+=1;
		// The check is "greater than 5", so the sixth failure shows the dialog and ends the
		// program before any shake.
		if(count_error>5){
			 JOptionPane.showMessageDialog(frame,"\u0e47\ufffd\u0e07\u0e45\u0e03\ufffd\u0e4f\u0e1d\u0e18\u0e4f\u0e1d\u0e18\u0e47\ufffd\u0e19\u0e49\ufffd\u2018\u0e4f\u0e1d\u0e18\u0e4f\u0e1d\u0e02\u0e47\ufffd\u0e19\u0e4f\u0e1f\u0e1d","InfoBox: \u0e47\ufffd\u0e19\u0e4f\u0e1f\u0e1d\u0e47\ufffd\u0e07\u0e4f\u0e1d\u0e0a\u0e47\ufffd\u0e19\u0e4f\u0e1f\u0e1dpassword \u0e47\ufffd\u0e07\u0e46\ufffd\u0e0b\u0e4f\u0e1d\u0e18\u0e4f\u0e1d\u0e14\u0e47\ufffd\u0e07\u0e4f\u0e1f\u0e1d",JOptionPane.INFORMATION_MESSAGE);
			 System.exit(0);
		}
		errorLabel.setText("Username and password is invalid!!");
		username_textField.setEditable(false);
		password_textField.setEditable(false);
		// The background is captured before recolouring so the animation thread can restore it at
		// the end.
		final Color defaultColor=username_textField.getBackground();
		username_textField.setBackground(Color.blue);
		password_textField.setBackground(Color.blue);
		frame.repaint();
		// Shake the panel and blink the fields, longer with each failed attempt
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				int x,y;
				try {
					x=frame.getLocation().x;
					y=frame.getLocation().y;
					int dx=0;
					// Runs count_error squared times 20 steps of about 10 ms each. The first
					// failure gives 20 steps (about 0.2 s), the third 180 steps (about 1.8 s) and
					// the fifth 500 steps (about 5 s).
					for(int i=0;i<count_error*count_error*20;i++){
						Thread.sleep(10);
						// The colour changes every 10 steps, which is about 100 ms. It is blue
						// when i is a multiple of 20 and red on the other multiples of 10.
						if(i%(10)==0){
							if(i%20==0){
								username_textField.setBackground(Color.blue);
								password_textField.setBackground(Color.blue);
							}else{
								username_textField.setBackground(Color.red);
								password_textField.setBackground(Color.red);
							}
						}
						// A sine wave with a period of 10 steps and an amplitude of 5 pixels. For
						// example, i=2 gives x+5*sin(0.4π) ≈ x+4.76, which the int cast truncates
						// to x+4 for a positive x.
						dx=(int) (x+5*Math.sin(i*Math.PI*2/10));
						frame.setLocation(dx, y);
					}
					
					// Returns the panel to its captured position so the shake leaves no offset.
					frame.setLocation(x, y);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				
				// Reached even after an interrupt, because the catch only prints, so the fields
				// always become editable again and get their original colour back.
				frame.repaint();
				username_textField.setEditable(true);
				password_textField.setEditable(true);
				username_textField.setBackground(defaultColor);
				password_textField.setBackground(defaultColor);
			}
		});
		t.start();
	}

}
