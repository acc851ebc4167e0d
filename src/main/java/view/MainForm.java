/*
 * Holds the single main window: the Swing course tree on the left and the SWT top and answer
 * panes. getInstance creates the instance lazily and queues initialize on the event dispatch
 * thread. initialize creates the shared user path model and the tree's scroll pane, then queues
 * loading of the tree from WebConnector, with past results overlaid by NTTreeTraveler. The SWT
 * host must call initTopPane and initDownPane before any tree selection or progress call, because
 * those dereference topPane and downPane. Selecting a tree node sets GlobalData.currentCourseItem,
 * loads its content on a new thread and restores any saved answer into the SWT panes.
 */
package view;

import common.GlobalData;

import controller.Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;
import model.UserPathModel;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

import view.answer.swt.CodingAnswerPaneSWT;
import view.tree.NTJTree;
import view.tree.NTJTreeNodeRenderer;
import view.tree.NTTreeTraveler;

public class MainForm {

	private JTree tree;
	private JScrollPane leftPane;
	private TopPlaneSWT topPane;
	private CodingAnswerPaneSWT downPane;
	CodingAnswerPaneSWT xCodingAnswerPane;
	/**
	 * Null until the first getInstance call, after which the same object is always returned.
	 */
	private static MainForm instance;
	
	
	static {
		UIUtils.setLookAndFeel();
	}
	/**
	 * The instance is assigned at once, but initialize runs later on the event dispatch thread.
	 * Until then, getLeftPane returns null for a caller that just received the instance.
	 */
	private static void runMainForm(){
		UIUtils.setLookAndFeel();
		instance=new MainForm();
		System.out.println("SWING THREAD "+instance);
		SwingUtilities.invokeLater(()->{
				try {
					System.out.println("MainForm initialize...");
					instance.initialize();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		});
	}
	public static MainForm getInstance() {
		
		if(instance==null){
			runMainForm();
		}
		return instance;
	}
	
	private void initialize() {
		GlobalData.xMainFrame=this;
		
		GlobalData.xUserPathModel=new UserPathModel();
		GlobalData.xUserPathModel.Init_UserPathModel();
		
		System.out.println("Init left pane...");	
		initLeftPane();
		// initTree is queued again so it runs after initLeftPane has created the tree it fills.
		SwingUtilities.invokeLater(()-> {
								initTree();
		});
	}

	public void initTopPane(Composite parent){		
		topPane=new TopPlaneSWT(parent,SWT.NONE);
		
	}
	public void initDownPane(Composite parent){
		xCodingAnswerPane = new CodingAnswerPaneSWT(parent, SWT.NONE);
		downPane=xCodingAnswerPane;
		
	}
	private void initLeftPane(){
		JScrollPane scrollPane=new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(100, 300));
		tree=new NTJTree();	
		scrollPane.setViewportView(tree);	
		leftPane=scrollPane;		
	}
	private void initTree() {
		try {
			System.out.println("init tree : " + SwingUtilities.isEventDispatchThread());
			// The node hierarchy comes from XML returned by WebConnector.getList. The result XML
			// is then parsed into a string-keyed map, which the traveler applies to the tree's
			// nodes.
			DefaultTreeModel treeModel=new DefaultTreeModel(UIUtils.parseXMLToTreeNode(WebConnector.getList()));
			tree.setModel(treeModel);
			String resultList=WebConnector.getResultList2();
			System.out.println("resultList in string>>>>"+resultList);
			HashMap<String, DatabaseResult> studentResult=UIUtils.parseXMLToDataBaseResultHashMap(resultList);
			NTTreeTraveler traveler=new NTTreeTraveler((NTJTree)tree);
			traveler.setTestResult(studentResult);
			traveler.setTestResultToTree();					
			UIDefaults paneDefaults = new UIDefaults();
			tree.setOpaque(true);	
			tree.setBackground(Color.white);
			paneDefaults.put("Tree.selectionBackground", NTJTree.selectedColor);
			// Overrides only the Nimbus selection background for this tree. Turning off
			// InheritDefaults means the tree uses just this override table instead of merging it
			// with the look-and-feel defaults.
			tree.putClientProperty("Nimbus.Overrides", paneDefaults);
			tree.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
			tree.setCellRenderer(new NTJTreeNodeRenderer());

		} catch (SAXException | IOException | ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// Attached outside the try block, so selection handling is installed even when loading or
		// parsing failed.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath tp = tree.getSelectionPath();
				System.out.println(tp);
				// The path is null when the selection is cleared, and that case is ignored.
				if (tp != null) {
					treeSelectedChange(tp);
				}

			}
		});
	}
	private void setAfterLoad() {
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		});
		t.start();
		
	}
	public JScrollPane getLeftPane(){
		return this.leftPane;
	}
	public CodingAnswerPaneSWT getDownPane(){
		return this.downPane;
	}
	

	
	/**
	 * syncExec blocks the caller until the SWT thread has updated the progress bar.
	 */
	public void setProgressBarValue(int i) {
		Display.getDefault().syncExec(()-> {
			topPane.setProgressBarValue(i);
		});
	}
	public void showPasscode(String code) {
		Display.getDefault().syncExec(()-> {
				topPane.showPasscode(code, true);
		});
	}
	/**
	 * Expects the node's user object to be a CourseItem. Content loading starts on its own thread
	 * and runs in parallel with clearing the panes and restoring the saved answer on the SWT
	 * thread, so those steps are not ordered against it.
	 */
	public void treeSelectedChange(TreePath tp) {
		DefaultMutableTreeNode clickedItem = (DefaultMutableTreeNode) tp.getLastPathComponent();
		CourseItem courseItem = (CourseItem) clickedItem.getUserObject();
		System.out.println(courseItem.name + " " + courseItem.contentURL);
		courseItem.isVisited=true;
		GlobalData.currentCourseItem=courseItem;

	
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Controller.loadQuestionContent(courseItem);
				}
			});
			t.start();
			topPane.clearPasscode();
			downPane.clearAnswer();	
			
			Display.getDefault().syncExec(new Runnable() {
				
				@Override
				public void run() {
					
					xCodingAnswerPane.hideSomeTab(GlobalData.currentCourseItem.questionType);
					
				}
			});

			Display.getDefault().syncExec(()->topPane.showPasscode(GlobalData.currentCourseItem.passcode, false));
			

			if(GlobalData.currentCourseItem.questionType.equals("coding")){
				
				// The item id must parse as an int, or Integer.parseInt throws. For coding items
				// the lookup runs on the calling thread, and every returned path goes to the
				// answer pane.
				String[] oldPath=GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id));

				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						xCodingAnswerPane.setMultipleSourceFile(oldPath);
						
					}
				});
				
			}else{
				
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						String[] oldAnses=GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id));
						String oldAns="";
						// An empty result from the store becomes an empty previous answer, and
						// only the first entry is used otherwise.
						if(oldAnses.length>0)oldAns=oldAnses[0];
						xCodingAnswerPane.setOldFilledAnswer(oldAns);
					}
				});
				
			}
			

			// The start time is taken after the panes have been prepared for this item.
			GlobalData.starttime = System.currentTimeMillis();
			leftPane.revalidate();
			tree.revalidate();
			tree.repaint();
			
	}
	/**
	 * The tree is toggled on the calling thread, while the SWT answer pane is toggled and both SWT
	 * panes are redrawn through blocking syncExec calls.
	 */
	public void setEnableAll(boolean enable) {
		System.out.println("setEnableAll("+enable+")");
		tree.setEnabled(enable);
		Display.getDefault().syncExec(new Runnable(){
			@Override
			public void run(){
				xCodingAnswerPane.setEnabled(enable);
			}	
		});
		leftPane.revalidate();
		Display.getDefault().syncExec(new Runnable(){
			@Override
			public void run(){
				topPane.redraw();
				downPane.redraw();
			}	
		});
	}
}
