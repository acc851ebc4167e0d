/*
 * Draws each tree cell with the default renderer, then replaces only its text colour based on the
 * node's CourseItem.
 */
package view.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import model.CourseItem;

/**
 * Shows a question's name, coloured by its state: passed, failed, or seen.
 */
public class NTJTreeNodeRenderer extends DefaultTreeCellRenderer {
	public static final Color PASSED_COLOR = new Color(0, 150, 0);
	public static final Color FAILED_COLOR = Color.RED;
	public static final Color VISITED_COLOR = Color.BLUE;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets the text and resets the colour for this cell, so a colour from
		// a row drawn earlier does not carry over.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object item = ((DefaultMutableTreeNode) value).getUserObject();
		if (item instanceof CourseItem) {
			CourseItem courseItem = (CourseItem) item;
			// The first match wins: a non-empty pass code beats a fail result, which beats a
			// visit, and a node with none of these keeps the default colour.
			if (courseItem.passcode != null && !courseItem.passcode.isEmpty()) {
				setForeground(PASSED_COLOR);
			} else if ("fail".equals(courseItem.result)) {
				setForeground(FAILED_COLOR);
			} else if (courseItem.isVisited) {
				setForeground(VISITED_COLOR);
			}
		}
		return this;
	}
}
