/*
 * Walks every node of the tree's model breadth first and, for each question whose id has a logged
 * result, overwrites its result and pass code in place.
 */
package view.tree;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import model.CourseItem;
import model.DatabaseResult;

/**
 * Copies the user's logged results into the questions of the tree.
 */
public class NTTreeTraveler {
	private NTJTree tree;
	/**
	 * Starts empty, so walking the tree before setTestResult changes nothing.
	 */
	private HashMap<String, DatabaseResult> testResult = new HashMap<String, DatabaseResult>();

	public NTTreeTraveler(NTJTree tree) {
		this.tree = tree;
	}

	public void setTestResult(HashMap<String, DatabaseResult> testResult) {
		this.testResult = testResult;
	}

	public void setTestResultToTree() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		Enumeration<TreeNode> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object item = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			// Questions without an entry keep their current values, and the root, which holds a
			// plain name, fails the type test.
			if (item instanceof CourseItem && testResult.containsKey(((CourseItem) item).id)) {
				DatabaseResult result = testResult.get(((CourseItem) item).id);
				((CourseItem) item).result = result.result;
				((CourseItem) item).passcode = result.passcode;
			}
		}
	}
}
