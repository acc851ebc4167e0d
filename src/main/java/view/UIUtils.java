/*
 * Helpers for the interface: setting the Swing look and feel, turning the server's XML into a
 * question tree and a map of results, scaling an SWT image, opening a link in the system browser
 * and playing a sound. The XML helpers share parseXML, which parses the whole text into a DOM and
 * collects every element of one tag name, at any depth, in document order.
 */
package view;

import common.GlobalData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UIUtils {
	public static void setLookAndFeel() {
		try {
			// Sets Nimbus if it is installed; otherwise the current look and feel stays.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static NodeList parseXML(String xml, String tag) throws SAXException, IOException, ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName(tag);
	}

	public static TreeNode parseXMLToTreeNode(String xml) throws SAXException, IOException, ParserConfigurationException {
		// Needs at least one course element, else item(0) is null and this line throws; only the
		// first course is read.
		Element course = (Element) parseXML(xml, "course").item(0);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(course.getAttribute("name"));
		// Items at any depth under the course become direct children of the root, in a flat list,
		// and missing attributes give empty strings. Result and pass code are left for
		// NTTreeTraveler to fill in.
		NodeList items = course.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element element = (Element) items.item(i);
			CourseItem courseItem = new CourseItem();
			courseItem.id = element.getAttribute("id");
			courseItem.name = element.getAttribute("name");
			courseItem.questionType = element.getAttribute("type");
			courseItem.contentURL = element.getAttribute("content");
			courseItem.testCaseInputURL = element.getAttribute("input");
			courseItem.testCaseOutputURL = element.getAttribute("output");
			root.add(new DefaultMutableTreeNode(courseItem));
		}
		return root;
	}

	public static HashMap<String, DatabaseResult> parseXMLToDataBaseResultHashMap(String xml) throws SAXException, IOException, ParserConfigurationException {
		HashMap<String, DatabaseResult> results = new HashMap<String, DatabaseResult>();
		NodeList nodes = parseXML(xml, "result");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			DatabaseResult result = new DatabaseResult();
			result.id = element.getAttribute("id");
			result.result = element.getAttribute("result");
			result.passcode = element.getAttribute("passcode");
			// A repeated id overwrites the earlier entry.
			results.put(result.id, result);
		}
		return results;
	}

	public static Image scaleImage(Image image, int width, int height) {
		Image scaled = new Image(image.getDevice(), image.getImageData().scaledTo(width, height));
		// The source image is disposed here, so callers must use and later dispose only the
		// returned image.
		image.dispose();
		return scaled;
	}

	public static void openWebBrowserFromURL(String url) {
		if (!Program.launch(url)) {
			System.out.println("No web browser to open " + url);
		}
	}

	public static void playsoundHappy(int times) {
		try {
			for (int i = 0; i < times; i++) {
				Clip clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(GlobalData.getResourceStream("happy.wav"))));
				clip.start();
				// Waits for the clip to finish so plays happen one after another; e.g. 2,500,000
				// microseconds sleeps 2500 milliseconds. Any failure stops the remaining plays.
				Thread.sleep(clip.getMicrosecondLength() / 1000);
				clip.close();
			}
		} catch (Exception e) {
			System.out.println("Cannot play the sound: " + e);
		}
	}
}
