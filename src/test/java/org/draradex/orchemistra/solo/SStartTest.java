/*
 * Tests the program's start and close. The first test runs SStart.main on a plain thread and
 * watches the splash hand over to the main window. The second test starts a separate JVM in a
 * temporary working folder running this class's main, which starts the program, moves two hidden
 * windows and clicks 閉じる. It then reads the properties file and log folder that run leaves behind.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.UIManager;

import org.draradex.orchemistra.util.SplashWindow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start (SStart.main) and close (ファイル → 閉じる)
 */
public class SStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the first showing SUserMain frame, or null while none is showing.
	 */
	static SUserMain shownMain() {
		return (SUserMain) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SUserMain && f.isShowing()).findFirst().orElse(null);
	}

	@Test
	public void theSplashHandsOverToTheMainWindowWithItsMenus() throws Exception {
		Thread main = new Thread(() -> SStart.main(new String[0]));
		main.start();
		// The splash shows within 5 seconds, and at that point the main window is not yet showing.
		Gui.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SplashWindow && w.isShowing()), 5000);
		assertEquals(null, shownMain());
		// join waits for SStart.main to return. By then the splash is gone and the main window
		// shows.
		main.join(20000);
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SplashWindow && w.isShowing()));
		SUserMain usermain = shownMain();
		JMenuBar menus = usermain.getJMenuBar();
		assertEquals("ファイル 表示 設定 ヘルプ", menus.getMenu(0).getText() + " " + menus.getMenu(1).getText() + " "
				+ menus.getMenu(2).getText() + " " + menus.getMenu(3).getText());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		assertEquals(420, usermain.getWidth());
	}

	/** Run in its own JVM by the test below: starts the program, moves its hidden windows and closes it */
	public static void main(String[] args) throws Exception {
		// The process runs in the working folder chosen by the test, so the properties and log
		// files it uses are the ones made there.
		SStart.main(args);
		// SStatus and SCalcWindow exist without showing. The bounds set here are the ones the
		// close must record.
		Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SStatus).findFirst().get().setBounds(41, 42, 543, 144);
		Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SCalcWindow).findFirst().get().setBounds(51, 52, 653, 154);
		// The close ends this JVM, and the bounds it records are written out when the properties
		// are saved on exit.
		Gui.click(shownMain(), "閉じる");
	}

	@Test
	public void closeRecordsTheWindowsBoundsAndTheHookSavesThem() throws Exception {
		// The properties file is relative to the working folder and starts as a single comment
		// line. The log folder must exist for the log files.
		Files.createDirectories(tmp.getRoot().toPath().resolve("properties"));
		Files.write(tmp.getRoot().toPath().resolve("properties/orchemistra.solo.properties"), "#\n".getBytes());
		tmp.newFolder("log");
		// The temporary folder comes first on the class path, so its properties file is found
		// before the one in the build.
		String cp = tmp.getRoot() + File.pathSeparator + System.getProperty("java.class.path");
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, SStartTest.class.getName())
				.directory(tmp.getRoot()).inheritIO().start();
		assertTrue(java.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, java.exitValue());

		Properties saved = new Properties();
		saved.load(Files.newInputStream(tmp.getRoot().toPath().resolve("properties/orchemistra.solo.properties")));
		// The main window was not moved and records 0 0 380 200. The two moved windows record
		// exactly the bounds set in main.
		assertEquals("0 0 380 200", saved.getProperty("gg.solo.usermain.locx") + " " + saved.getProperty("gg.solo.usermain.locy")
				+ " " + saved.getProperty("gg.solo.usermain.width") + " " + saved.getProperty("gg.solo.usermain.height"));
		assertEquals("41 42 543 144", saved.getProperty("gg.solo.status.locx") + " " + saved.getProperty("gg.solo.status.locy")
				+ " " + saved.getProperty("gg.solo.status.width") + " " + saved.getProperty("gg.solo.status.height"));
		assertEquals("51 52 653 154", saved.getProperty("gg.solo.calcwindow.locx") + " " + saved.getProperty("gg.solo.calcwindow.locy")
				+ " " + saved.getProperty("gg.solo.calcwindow.width") + " " + saved.getProperty("gg.solo.calcwindow.height"));
		// standard output and error went to the default log files
		String[] logs = new File(tmp.getRoot(), "log").list();
		Arrays.sort(logs);
		assertEquals(2, logs.length);
		// After sorting, err comes before out. Each name carries a 14-digit stamp, the width of a
		// yyyyMMddHHmmss serial.
		assertTrue(logs[0].matches("orchemistra_solo-err-\\d{14}\\.log") && logs[1].matches("orchemistra_solo-out-\\d{14}\\.log"));
	}
}
