/*
 * Checks that MainForm builds its left-hand JTree from the test server's item list for the current
 * course and the results logged through WebConnector. The test covers item names and order, the
 * question type, the pass code of the passed item and the failed result. It also checks the
 * foreground colour the tree's renderer gives to passed, failed and visited items. The static
 * MainForm reference in GlobalData is cleared once all tests have run.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import common.GlobalData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import model.Course;
import model.CourseItem;
import model.connector.WebConnector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import server.TestServer;
import view.tree.NTJTreeNodeRenderer;

class MainFormTreeTest {
	@AfterAll
	static void forgetMainForm() {
		GlobalData.xMainFrame = null;
	}

	@Test
	void courseListAndLoggedResultsBecomeTheTreeWithItsStates() throws Exception {
		TestServer.startAndLogIn();
		// Results are logged for demo_user before the form is created, so the tree's first load
		// already sees item 37 as passed and item 38 as failed.
		WebConnector.addResultLog("37", "pass", "P,P,P", "10");
		WebConnector.addResultLog("38", "fail", "X,P", "10");
		GlobalData.currentCourse = new Course(1, "Java Programming");
		MainForm mainForm = MainForm.getInstance();
		// MainForm initialises on the Swing thread and then queues the tree's loading there
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		JTree tree = (JTree) mainForm.getLeftPane().getViewport().getView();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<CourseItem> items = new ArrayList<CourseItem>();
		for (int i = 0; i < root.getChildCount(); i++) {
			items.add((CourseItem) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject());
		}
		assertEquals("[Sum of two numbers, Maximum function]", items.toString());
		assertEquals("coding_function", items.get(1).questionType);
		// The pass code the tree stores for the passed item must equal the one WebConnector
		// generates for the same content id.
		assertEquals(WebConnector.genPasscodeFromContentID("37"), items.get(0).passcode);
		assertEquals("fail", items.get(1).result);
		assertEquals(NTJTreeNodeRenderer.PASSED_COLOR, colour(tree, root.getChildAt(0)));
		assertEquals(NTJTreeNodeRenderer.FAILED_COLOR, colour(tree, root.getChildAt(1)));
		// Once the result is cleared, the visited flag alone decides the colour, so the failed
		// colour gives way to the visited one.
		items.get(1).result = null;
		items.get(1).isVisited = true;
		assertEquals(NTJTreeNodeRenderer.VISITED_COLOR, colour(tree, root.getChildAt(1)));
	}

	private static Color colour(JTree tree, Object node) {
		// Asks the renderer to draw the node as an unselected, collapsed leaf in row 0 without
		// focus, then reads the foreground colour it set on the component it returns.
		return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false).getForeground();
	}
}
