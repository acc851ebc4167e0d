/*
 * Builds the answer pane's widgets and runs a check when Check is pressed. Only one of the two
 * file panes shows at a time; hideSomeTab switches them by question type, and onCheckButtonClick
 * reads whichever pane is visible. The chosen paths are saved to the local database, then the
 * check runs on a background thread, and widget changes from other threads go through syncExec.
 */
package view.answer.swt;

import common.GlobalData;

import controller.Controller;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Answer pane: the question's text, the answer's source files (a list for a coding question, one
 * file for the other types), the Check button and the result of the check.
 */
public class CodingAnswerPaneSWT extends Composite {
	private Text questionText;
	private Composite multipleFilePane;
	private List sourceFileList;
	private Composite singleFilePane;
	private Text answerFileText;
	private Label resultLabel;

	public CodingAnswerPaneSWT(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));

		questionText = new Text(this, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		questionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		multipleFilePane = new Composite(this, SWT.NONE);
		multipleFilePane.setLayout(new GridLayout(3, false));
		multipleFilePane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		sourceFileList = new List(multipleFilePane, SWT.BORDER | SWT.V_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, false);
		listData.heightHint = 80;
		sourceFileList.setLayoutData(listData);
		Button addButton = new Button(multipleFilePane, SWT.PUSH);
		addButton.setText("Add");
		addButton.addListener(SWT.Selection, event -> {
			FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
			if (fileDialog.open() != null) {
				for (String name : fileDialog.getFileNames()) {
					// getFileNames holds bare names, so each one is joined to the folder the
					// dialog ended in.
					sourceFileList.add(new File(fileDialog.getFilterPath(), name).getPath());
				}
			}
		});
		Button clearButton = new Button(multipleFilePane, SWT.PUSH);
		clearButton.setText("Clear");
		clearButton.addListener(SWT.Selection, event -> sourceFileList.removeAll());

		singleFilePane = new Composite(this, SWT.NONE);
		singleFilePane.setLayout(new GridLayout(2, false));
		singleFilePane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		answerFileText = new Text(singleFilePane, SWT.BORDER);
		answerFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browseButton = new Button(singleFilePane, SWT.PUSH);
		browseButton.setText("Browse");
		browseButton.addListener(SWT.Selection, event -> {
			String path = new FileDialog(getShell(), SWT.OPEN).open();
			if (path != null) {
				answerFileText.setText(path);
			}
		});

		Composite checkPane = new Composite(this, SWT.NONE);
		checkPane.setLayout(new GridLayout(2, false));
		checkPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Button checkButton = new Button(checkPane, SWT.PUSH);
		checkButton.setText("Check");
		checkButton.addListener(SWT.Selection, event -> onCheckButtonClick());
		resultLabel = new Label(checkPane, SWT.NONE);
		resultLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Starts in coding mode, with the list shown and the single-file row hidden.
		hideSomeTab("coding");
	}

	public void hideSomeTab(String type) {
		boolean coding = "coding".equals(type);
		multipleFilePane.setVisible(coding);
		((GridData) multipleFilePane.getLayoutData()).exclude = !coding;
		singleFilePane.setVisible(!coding);
		((GridData) singleFilePane.getLayoutData()).exclude = coding;
		layout();
	}

	public void setMultipleSourceFile(String[] paths) {
		sourceFileList.setItems(paths);
	}

	public void setOldFilledAnswer(String path) {
		answerFileText.setText(path);
	}

	public void setQuestionContent(String content) {
		// syncExec lets non-UI threads call this, and it blocks them until the text is set.
		Display.getDefault().syncExec(() -> questionText.setText(content));
	}

	public void clearAnswer() {
		Display.getDefault().syncExec(() -> {
			sourceFileList.removeAll();
			answerFileText.setText("");
			resultLabel.setText("");
		});
	}

	private void onCheckButtonClick() {
		String answer = answerFileText.getText().trim();
		// The visible pane decides the source: the list's items, or the trimmed single path, where
		// a blank path gives no files.
		String[] files = multipleFilePane.getVisible() ? sourceFileList.getItems()
				: answer.isEmpty() ? new String[0] : new String[] { answer };
		if (files.length == 0 || GlobalData.currentCourseItem == null) {
			resultLabel.setText("Choose a question and the source files of its answer first.");
			return;
		}
		// Saved before checking, keyed by the course id and the question id parsed as an integer,
		// so a non-numeric id throws here.
		GlobalData.xUserPathModel.setPathToUserDatabase(GlobalData.currentCourse.getid(),
				Integer.parseInt(GlobalData.currentCourseItem.id), files);
		resultLabel.setText("Checking...");
		// The check can take long, so it runs off the UI thread, and the main window's controls
		// are turned off through setEnableAll until it returns.
		new Thread(() -> {
			GlobalData.xMainFrame.setEnableAll(false);
			String result = Controller.checkAnswer(files);
			// SWT widgets may only be changed on the UI thread, so the result, e.g. Result: PPP,
			// is set through syncExec.
			Display.getDefault().syncExec(() -> resultLabel.setText("Result: " + result));
			GlobalData.xMainFrame.setEnableAll(true);
		}).start();
	}
}
