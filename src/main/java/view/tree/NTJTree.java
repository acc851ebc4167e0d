package view.tree;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of a course's questions; its root is hidden, so every node a user can click holds a
 * CourseItem.
 */
public class NTJTree extends JTree {
	public static Color selectedColor = new Color(135, 206, 250);

	public NTJTree() {
		// Holds an empty root until a course's questions are loaded.
		super(new DefaultMutableTreeNode());
		setRootVisible(false);
		setShowsRootHandles(true);
	}
}
