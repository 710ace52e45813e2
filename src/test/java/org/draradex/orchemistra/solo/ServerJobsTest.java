/*
 * End-to-end tests of calculation runs on the stub compute server, driven through the main window
 * as a user drives them. start builds an SPrepare with the application and the direct setting, and
 * puts a new input file in the field. status reads the status window's text. The tests press
 * buttons, wait for messages or for buttons to become enabled, and read files copied down or left
 * on the server under /tmp/ plus the UUID. Direct mode streams output into the result window;
 * indirect mode runs the job under at and fetches the results afterwards.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calculation jobs against the compute server of stubs/server.sh (127.0.0.1:2222, user orche),
 * started through SUserMain as the user does
 */
public class ServerJobsTest {

	/**
	 * Gaussian input whose %Chk names a folder on another machine, so the runs show the chk
	 * reduced to its bare name.
	 */
	static final String WATER = "%Chk=/home/someone/water\n%Mem=100MB\n#p HF/STO-3G\n\nwater test\n\n0 1\n"
			+ "O  0.000  0.000  0.117\nH  0.000  0.757 -0.470\nH  0.000 -0.757 -0.470\n\n";
	static final String WATER_MOP = "PM7\nwater\n\nO  0.0 1  0.0 1  0.117 1\nH  0.0 1  0.757 1 -0.470 1\n"
			+ "H  0.0 1 -0.757 1 -0.470 1\n\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The program with these settings, and an input file in the field */
	SPrepare start(String application, String direct, String name, String content) throws Exception {
		// Each call makes its own SPrepare and windows, so two programs can run side by side, as
		// in the queued-job test.
		SPrepare p = new SPrepare();
		p.setProperty("gg.solo.application", application);
		p.setProperty("gg.solo.application.direct", direct);
		File input = new File(tmp.getRoot(), name);
		Files.write(input.toPath(), content.getBytes("UTF-8"));
		Gui.find(p.usermain.getContentPane(), JTextField.class).setText(input.getPath());
		return p;
	}

	static String status(SPrepare p) {
		return Gui.find(p.status.getContentPane(), JTextArea.class).getText();
	}

	static JButton button(SPrepare p, String text) {
		return Gui.button(p.usermain.getContentPane(), text);
	}

	static int count(String text, String part) {
		// split with limit -1 keeps trailing empty parts. For "xax" and "x" that gives 3 parts, so
		// the count is 2. part is a regular expression, and the messages used have no special
		// characters.
		return text.split(part, -1).length - 1;
	}

	/** Pauses (-STOP) or resumes (-CONT) the server's atd, which runs the at jobs */
	static void atd(String signal) throws Exception {
		// pkill runs on this machine and reaches the server's atd because the stub server is at
		// 127.0.0.1. -x matches the process name exactly.
		new ProcessBuilder("pkill", signal, "-x", "atd").inheritIO().start().waitFor();
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void gaussianDirectStreamsTheOutputIntoTheResultWindow() throws Exception {
		PrintStream err = System.err;
		// Standard error is caught in a buffer during the run. The final println and checkError
		// show the run left System.err open.
		System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
		SPrepare p = start("g09", "1", "water.gjf", WATER);
		Gui.click(p.usermain, "計算開始");
		assertTrue(p.calcwindow.isVisible());
		// The echo of route, title and charge shows the input reached Gaussian as written. The
		// status notes that the chk definition is removed in direct mode.
		Gui.waitFor(() -> p.calcwindow.textArea.getText().contains("Normal termination"), 30000);
		assertTrue(p.calcwindow.textArea.getText().contains(" #p HF/STO-3G\n water test\n Charge = 0 Multiplicity = 1"));
		assertTrue(status(p).contains("チェックファイルの定義を削除します"));
		// When the run ends, 計算開始 is enabled again and 計算停止 is disabled.
		Gui.waitFor(() -> button(p, "計算開始").isEnabled(), 5000);
		assertFalse(button(p, "計算停止").isEnabled());
		System.err.println("standard error is still open");
		assertFalse(System.err.checkError());
		System.setErr(err);
	}

	@Test
	public void gaussianIndirectRunsUnderAtAndItsLogAndChkAreFetched() throws Exception {
		SPrepare p = start("g09", "0", "water.gjf", WATER);
		Gui.click(p.usermain, "計算開始");
		assertTrue(p.status.isVisible());
		// Indirect mode shows the status window. While the job runs, only 計算停止 is enabled.
		Gui.waitFor(() -> status(p).contains("計算は実行中です"), 20000);
		assertTrue(button(p, "計算停止").isEnabled());
		assertFalse(button(p, "計算開始").isEnabled());
		p.jschaio.execcmd("cat /tmp/" + p.getUUID() + "/water.gjf");
		// The copy on the server begins with %Mem, then %Chk=water.chk with the folder stripped.
		assertTrue(p.jschaio.getResult().startsWith("%Mem=100MB\n%Chk=water.chk\n#p HF/STO-3G\n"));
		Gui.waitFor(() -> status(p).contains("計算が終了しました"), 60000);
		Gui.waitFor(() -> button(p, "結果取得").isEnabled(), 5000);

		File log = new File(tmp.getRoot(), "got.log"), chk = new File(tmp.getRoot(), "got.chk");
		// Two save dialogs come in order: the log, offered as water.log, and then the chk, offered
		// as water.chk.
		Gui.Answers answers = new Gui.Answers(log, chk);
		Gui.click(p.usermain, "結果取得");
		assertTrue(answers.done().get(0).startsWith("water.log|"));
		assertTrue(answers.seen.get(1).startsWith("water.chk|"));
		assertTrue(read(log).contains(" water test\n") && read(log).contains("Normal termination"));
		assertTrue(chk.isFile());
		assertTrue(status(p).contains("チェックファイルを " + chk.getAbsolutePath() + " へ取得しました。"));
		// Fetching the results closes the connection.
		assertFalse(p.jschaio.isConnected());
	}

	@Test
	public void mopacIndirectCopiesTheInputUpAndFetchesTheOutAndItsCompanions() throws Exception {
		SPrepare p = start("mopac2009", "0", "water.mop", WATER_MOP);
		Gui.click(p.usermain, "計算開始");
		Gui.waitFor(() -> status(p).contains("計算が終了しました"), 60000);
		Gui.waitFor(() -> button(p, "結果取得").isEnabled(), 5000);

		File out = new File(tmp.getRoot(), "result.out");
		Gui.Answers answers = new Gui.Answers(out);
		Gui.click(p.usermain, "結果取得");
		// The save dialog offers water.out. The .arc companion is saved under the chosen base
		// name, result, and .temp is not copied.
		assertTrue(answers.done().get(0).startsWith("water.out|"));
		assertTrue(read(out).contains("FINAL HEAT OF FORMATION"));
		assertTrue(new File(tmp.getRoot(), "result.arc").isFile());
		assertFalse(new File(tmp.getRoot(), "result.temp").exists());
		assertTrue(status(p).contains("計算結果ファイルを " + out.getAbsolutePath() + " へ取得しました。"));
	}

	@Test
	public void aQueuedJobThatHasNotStartedYetIsNotTakenAsEnded() throws Exception {
		// Two programs each queue one job while atd is paused, so neither at job can start.
		SPrepare g = start("g09", "0", "water.gjf", WATER), m = start("mopac2009", "0", "water.mop", WATER_MOP);
		atd("-STOP");
		try {
			Gui.click(g.usermain, "計算開始");
			Gui.click(m.usermain, "計算開始");
			// Both programs reach the waiting-for-check message. A job that has not started is
			// neither reported as ended nor given an enabled 結果取得.
			Gui.waitFor(() -> status(g).contains("計算状態確認待ちです") && status(m).contains("計算状態確認待ちです"), 20000);
			assertFalse(status(g).contains("計算が終了しました") || status(m).contains("計算が終了しました"));
			assertFalse(button(g, "結果取得").isEnabled() || button(m, "結果取得").isEnabled());
		} finally {
			// atd resumes even when an assertion fails, so the server's at queue is not left
			// paused for the other tests.
			atd("-CONT");
		}
		Gui.waitFor(() -> status(g).contains("計算が終了しました") && status(m).contains("計算が終了しました"), 60000);
	}

	@Test
	public void mopacDirectIsRefusedAndOpensTheSettings() throws Exception {
		// MOPAC runs only in indirect mode. After OK, the settings dialog is open and no
		// connection was made.
		SPrepare p = start("mopac2009", "1", "water.mop", WATER_MOP);
		Gui.Answers answers = new Gui.Answers(JOptionPane.OK_OPTION);
		Gui.click(p.usermain, "計算開始");
		assertTrue(answers.done().get(0).startsWith("MOPACでの計算はインダイレクト方式のみサポートしています。"));
		assertTrue(Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f instanceof SSetting && f.isShowing()));
		assertFalse(p.jschaio.isConnected());
	}

	@Test
	public void stopInDirectModeClosesTheConnectionAndTheRunEnds() throws Exception {
		// The input without its %Chk line, run as g03 in direct mode.
		SPrepare p = start("g03", "1", "water.gjf", WATER.substring(WATER.indexOf('\n') + 1));
		Gui.click(p.usermain, "計算開始");
		Gui.waitFor(() -> p.calcwindow.textArea.getText().contains("Entering Gaussian"), 20000);
		assertTrue(button(p, "計算停止").isEnabled());
		// Stop in direct mode closes the connection at once. The run ends before Normal
		// termination and before the chk-removal message.
		Gui.click(p.usermain, "計算停止");
		assertFalse(p.jschaio.isConnected());
		assertFalse(button(p, "計算停止").isEnabled());
		Gui.waitFor(() -> button(p, "計算開始").isEnabled(), 5000);
		assertFalse(p.calcwindow.textArea.getText().contains("Normal termination"));
		assertFalse(status(p).contains("チェックファイルの定義を削除します"));
	}

	@Test
	public void stopInIndirectModeKillsTheJob() throws Exception {
		SPrepare p = start("g09", "0", "water.gjf", WATER);
		Gui.click(p.usermain, "計算開始");
		Gui.waitFor(() -> status(p).contains("計算は実行中です"), 20000);
		// Stop in indirect mode kills the job. The log on the server shows Gaussian entered but
		// never terminated normally.
		Gui.click(p.usermain, "計算停止");
		assertFalse(button(p, "計算停止").isEnabled());
		Gui.waitFor(() -> status(p).contains("計算が終了しました"), 15000);
		p.jschaio.execcmd("cat /tmp/" + p.getUUID() + "/water.log");
		assertTrue(p.jschaio.getResult().contains("Entering Gaussian"));
		assertFalse(p.jschaio.getResult().contains("Normal termination"));
	}

	@Test
	public void aStopThatLeavesAProcessOfTheJobCutsOnlyOneWaitShort() throws Exception {
		SPrepare p = start("g09", "0", "water.gjf", WATER);
		Gui.click(p.usermain, "計算開始");
		Gui.waitFor(() -> status(p).contains("計算は実行中です"), 20000);
		// a second process of the job, listed after the one that the stop kills
		p.jschaio.execcmd("cd /tmp/" + p.getUUID() + " && cp /bin/sleep g09 && (./g09 40 </dev/null >/dev/null 2>&1 &)");
		try {
			Gui.click(p.usermain, "計算停止");
			// The running message appears a second time after the stop. The further 2 seconds with
			// the count still at 2 show that only one wait was cut short.
			Gui.waitFor(() -> count(status(p), "計算は実行中です") == 2, 15000);
			Thread.sleep(2000);
			assertEquals(2, count(status(p), "計算は実行中です"));
		} finally {
			// Kills the remaining g09 process so it does not outlive the test.
			p.jschaio.execcmd("pkill -x g09");
		}
	}

	@Test
	public void aMissingBinaryAndAWorkingFolderThatCannotBeMadeAreReported() throws Exception {
		SPrepare p = start("g03", "0", "water.gjf", WATER);
		// Connects first so the binary can be moved on the server before the run's own check.
		p.Connect();
		// Moving g03 away makes the run report the missing binary. finally puts it back for the
		// other tests.
		assertEquals(0, p.jschaio.execcmd("mv bin/g03 bin/g03.off"));
		try {
			Gui.Answers answers = new Gui.Answers(JOptionPane.OK_OPTION);
			Gui.click(p.usermain, "計算開始");
			assertEquals("Gaussian(g03)が見つかりませんでした。", answers.done().get(0));
		} finally {
			p.jschaio.execcmd("mv bin/g03.off bin/g03");
		}
		// No folder can be made under /proc, so the working folder fails. The error appears both
		// in a dialog and in the status.
		p.setProperty("gg.solo.application.wdir", "/proc/orchemistra");
		Gui.Answers answers = new Gui.Answers(JOptionPane.OK_OPTION);
		Gui.click(p.usermain, "計算開始");
		assertEquals("ワークディレクトリ(/proc/orchemistra)を操作できません。", answers.done().get(0));
		assertTrue(status(p).contains("ワークディレクトリ(/proc/orchemistra)を操作できません。"));
	}
}
