/*
 * Imposes a fixed, wrapping keyboard focus order on four login controls: username field, password
 * field, OK button, cancel button. The constructor stores them in a list and adds the plain Right
 * and Left arrow keys to each control's forward and backward traversal keys, so arrows move focus
 * as Tab and Shift+Tab do. Every traversal query ignores the container, answers from the list by
 * index, and prints a trace word to standard output.
 */
package view;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

class NTFocusTraversalPolicy extends FocusTraversalPolicy{
	
	public JTextField usernameTextField;
	public JTextField passwordTextField;
	public JButton OKButton;
	public JButton cancelButton;
	/**
	 * The order of this list is the traversal order: index 0 is both the first and the default
	 * component, and the last index is the last component.
	 */
	ArrayList<JComponent> list;
	
	public NTFocusTraversalPolicy(JTextField usernameTextField, JTextField passwordTextField,
			JButton OKButton, JButton cancelButton) {
		super();
		
		this.usernameTextField = usernameTextField;
		this.passwordTextField = passwordTextField;
		this.OKButton = OKButton;
		this.cancelButton = cancelButton;
		
		list = new ArrayList<JComponent>();
		
		list.add(this.usernameTextField);
		list.add(this.passwordTextField);
		list.add(this.OKButton);
		list.add(this.cancelButton);
		
		for (JComponent c: list){
			Set<AWTKeyStroke> forwardKeys = c.getFocusTraversalKeys (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			// Copying the current set keeps the existing traversal keys, such as Tab, alongside
			// the added arrow key. A key stroke with modifier 0 matches only the bare arrow.
			Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		    c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			Set<AWTKeyStroke> backwardKeys = c.getFocusTraversalKeys (KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<AWTKeyStroke> newBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		    c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		System.out.println("after");
		int index = list.indexOf(aComponent);
		// After cancel (3), the index wraps to (3+1)%4 = 0, which is username. A component not in
		// the list gives indexOf -1, so it also yields username.
		index = (index + 1) % list.size();
		return list.get(index);
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		System.out.println("before");
		int index = list.indexOf(aComponent);
		// Adding the list size keeps the sum non-negative: before username (0) gives
		// (0+3)%4 = 3, cancel; a component not in the list gives 2, OK.
		index = (index + list.size() - 1) % list.size();
		return list.get(index);
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		System.out.println("first");
		return list.get(0);
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		System.out.println("last");
		return list.get(list.size()-1);

	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		System.out.println("default");
		return list.get(0);
	}
	
	
}
