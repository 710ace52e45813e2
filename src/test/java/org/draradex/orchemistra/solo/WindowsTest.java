/*
 * Tests two windows of a fresh SPrepare through their buttons and text. The first test drives the
 * result window's save, copy and close buttons, using Gui.Answers to pick the file and reply to
 * dialogs, then checks the written file, the stored path, the failure message and the clipboard.
 * The second test checks the status window's line layout.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result window and the status window
 */
public class WindowsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theResultWindowSavesCopiesAndCloses() throws Exception {
		SPrepare p = new SPrepare();
		p.calcwindow.setVisible(true);
		p.calcwindow.append(" Normal termination\n");
		File file = tmp.newFile("water.log");
		Gui.Answers answers = new Gui.Answers(file, JOptionPane.YES_OPTION);
		Gui.click(p.calcwindow, "名前を付けて保存");
		assertTrue(answers.done().get(0).startsWith("test.log|"));
		// tmp.newFile has already created water.log, so saving must ask to overwrite; YES_OPTION
		// lets the save go ahead.
		assertEquals("water.logが存在します。上書きしますか？", answers.seen.get(1));
		assertEquals(" Normal termination\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals(file.getAbsolutePath(), p.getProperty("gg.solo.last.savefilepath"));
		// The subdirectory no is never created, so this save must fail and report an error.
		File nowhere = new File(tmp.getRoot(), "no/water.log");
		answers = new Gui.Answers(nowhere, JOptionPane.OK_OPTION);
		Gui.click(p.calcwindow, "名前を付けて保存");
		assertEquals("ファイル " + nowhere.getAbsolutePath() + " を保存できませんでした。", answers.done().get(1));

		Gui.click(p.calcwindow, "コピー");
		// Reading the system clipboard needs a display; in a headless JVM this call throws.
		assertEquals(" Normal termination\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		Gui.click(p.calcwindow, "閉じる");
		assertFalse(p.calcwindow.isVisible());
	}

	@Test
	public void statusMessagesFollowTheStartLineEachOnItsOwnLine() throws Exception {
		SPrepare p = new SPrepare();
		p.status.setStatus("first");
		p.status.setStatus("second");
		String[] lines = Gui.find(p.status.getContentPane(), JTextArea.class).getText().split("\n");
		// One start line plus one line per setStatus call gives three lines.
		assertEquals(3, lines.length);
		assertTrue(lines[0].matches("Orche\\[mi\\]stra Solo starts at \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d @ .*"));
		assertEquals("first", lines[1]);
		assertEquals("second", lines[2]);
	}
}
