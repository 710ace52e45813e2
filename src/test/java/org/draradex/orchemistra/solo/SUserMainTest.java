/*
 * Tests the main window's actions that do not reach the server: the file chooser and its filters
 * for each application, dropping a file, the checks made before a run, and the menu items that
 * open other windows. Each test builds a new SPrepare with its windows. field() finds the text
 * field that holds the input path.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's jobs that need no server
 */
public class SUserMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the first JTextField in the content pane, searched depth first; the tests take it as
	 * the input path field.
	 */
	static JTextField field(SPrepare p) {
		return Gui.find(p.usermain.getContentPane(), JTextField.class);
	}

	static boolean showing(Class<?> type) {
		return Arrays.stream(Frame.getFrames()).anyMatch(f -> type.isInstance(f) && f.isShowing());
	}

	@Test
	public void theChooserOffersTheApplicationsFiltersAndFillsTheField() throws Exception {
		SPrepare p = new SPrepare();
		File input = tmp.newFile("water.gjf");
		// The Answers thread picks the file. seen records the chooser's selected file followed by
		// its filter descriptions, joined by |.
		Gui.Answers answers = new Gui.Answers(input);
		Gui.click(p.usermain, "参照");
		// With the default application, the Gaussian filter comes before the text one. The chosen
		// path fills the field and is kept as gg.solo.last.filepath.
		assertTrue(answers.done().get(0).endsWith("|Gaussian入力ファイル(*.com, *.gjc, *.gjf, *.inp)|テキストファイル(*.txt)"));
		assertEquals(input.getAbsolutePath(), field(p).getText());
		assertEquals(input.getAbsolutePath(), p.getProperty("gg.solo.last.filepath"));

		// After the switch to mopac2009, the chooser lists the MOPAC filter instead. Cancelling
		// with null leaves the field unchanged.
		p.setProperty("gg.solo.application", "mopac2009");
		answers = new Gui.Answers((File) null);
		Gui.click(p.usermain, "ファイル選択");
		assertTrue(answers.done().get(0).endsWith("|MOPAC入力ファイル(*.dat, *.mop)|テキストファイル(*.txt)"));
		assertEquals(input.getAbsolutePath(), field(p).getText());
	}

	@Test
	public void aFileDroppedOnTheWindowGoesIntoTheField() throws Exception {
		SPrepare p = new SPrepare();
		final List<File> files = Arrays.asList(new File("/data/water.gjf"));
		Transferable transferable = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return files;
			}
		};
		// The drop target sits on the first component of the content pane. Overriding
		// getTransferable hands the drop the given file list without a real drag.
		JComponent panel = (JComponent) p.usermain.getContentPane().getComponent(0);
		panel.getDropTarget().drop(new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return transferable;
			}
		});
		// The path is taken as given; the file need not exist.
		assertEquals("/data/water.gjf", field(p).getText());
	}

	@Test
	public void anEmptyFieldAMissingFileAndAFileThatIsNotGaussianInputAreRefused() throws Exception {
		SPrepare p = new SPrepare();
		// Three OK answers for three refusals, in this order: an empty field, a missing file, and
		// a file that is not Gaussian input.
		Gui.Answers answers = new Gui.Answers(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		Gui.click(p.usermain, "計算開始");
		field(p).setText("/no/such.gjf");
		Gui.click(p.usermain, "計算開始");
		File text = tmp.newFile("note.gjf");
		java.nio.file.Files.write(text.toPath(), "just a note\n".getBytes());
		field(p).setText(text.getPath());
		Gui.click(p.usermain, "計算開始");
		assertEquals(Arrays.asList("入力ファイルが選択されていません。", "ファイル /no/such.gjf が存在しません。",
				"ファイル " + text.getPath() + " は、Gaussianの入力形式ではありません。"), answers.done());
		// None of the refusals opens a server connection.
		assertTrue(!p.jschaio.isConnected());
	}

	@Test
	public void theResultAndStatusItemsShowTheirWindows() throws Exception {
		SPrepare p = new SPrepare();
		// Each menu command only has to make its window show.
		Gui.click(p.usermain, "計算結果");
		assertTrue(p.calcwindow.isShowing());
		Gui.click(p.usermain, "ステータス");
		assertTrue(p.status.isShowing());
	}

	@Test
	public void theHelpItemsOpenTheVersionAndAboutWindows() throws Exception {
		SPrepare p = new SPrepare();
		Gui.click(p.usermain, "バージョン情報");
		assertTrue(showing(SAboutMe.class));
		Gui.click(p.usermain, "Orche[mi]straについて");
		SAboutOrchemistra about = (SAboutOrchemistra) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SAboutOrchemistra && f.isShowing()).findFirst().get();
		// no browser here: the code prints its own exception
		Gui.button(about.getContentPane(), "Orche[mi]stra紹介サイトへ").doClick();
	}
}
