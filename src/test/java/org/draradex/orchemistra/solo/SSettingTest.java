/*
 * Tests the SSetting dialog against the properties file on the class path. Saving from the dialog
 * rewrites that file, so each test reads its bytes first and writes them back afterwards. Buttons
 * are pressed through Gui.click with their Japanese command text, and Gui.Answers answers the
 * modal dialog that follows.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.draradex.orchemistra.util.AES128;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 全体設定
 */
public class SSettingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File file;
	byte[] saved;
	SPrepare p;
	SSetting setting;

	@Before
	public void open() throws Exception {
		// The file is found through the same class loader as SPrepare, so it is the copy the
		// program reads. Restoring it after each test keeps one test's save from reaching the
		// next.
		file = new File(SPrepare.class.getClassLoader().getResource("properties/orchemistra.solo.properties").toURI());
		saved = Files.readAllBytes(file.toPath());
		p = new SPrepare();
		setting = new SSetting(p);
	}

	@After
	public void restore() throws Exception {
		Files.write(file.toPath(), saved);
	}

	@Test
	public void saveStoresANewPasswordEncryptedWritesTheFileAndAsksToQuit() throws Exception {
		setting.jPasswordField.setText("secret");
		setting.combo_method.setSelectedIndex(0);
		setting.combo_application.setSelectedIndex(2);
		// Answers must start before the click, because the click waits on the event thread until
		// the modal dialog it opens is answered.
		Gui.Answers answers = new Gui.Answers(JOptionPane.NO_OPTION);
		Gui.click(setting, "保存");
		// The message asks the user to quit the program so the settings take effect. NO_OPTION
		// keeps the program running.
		assertTrue(answers.done().get(0).startsWith("設定内容を反映するには、Orche[mi]stra Soloを一度終了して下さい。"));
		assertFalse(setting.isVisible());
		String stored = p.getProperty("gg.solo.ssh.password");
		// The password field's text is stored only in encrypted form, and it decrypts back to what
		// was typed.
		assertEquals("secret", AES128.decryptString(stored));
		assertFalse(stored.contains("secret"));
		// combo_method index 0 stores direct as "0", and combo_application index 2 stores
		// mopac2009.
		assertEquals("0", p.getProperty("gg.solo.application.direct"));
		assertEquals("mopac2009", p.getProperty("gg.solo.application"));
		Properties written = new Properties();
		written.load(new FileInputStream(file));
		// The save reaches the file as well as the in-memory properties, with the same encrypted
		// text.
		assertEquals(stored, written.getProperty("gg.solo.ssh.password"));
		assertEquals("mopac2009", written.getProperty("gg.solo.application"));

		// an unchanged password is kept as it is stored
		setting = new SSetting(p);
		// A new dialog shows the stored password, and saving it untouched keeps the stored text
		// unchanged, so it is not encrypted a second time.
		answers = new Gui.Answers(JOptionPane.NO_OPTION);
		Gui.click(setting, "保存");
		answers.done();
		assertEquals(stored, p.getProperty("gg.solo.ssh.password"));
	}

	@Test
	public void factoryDefaultsFillTheFieldsOnlyAndCancelDropsTheEdits() throws Exception {
		setting.jTextField[1].setText("someone");
		// Factory defaults fill only the dialog's fields. The host property keeps its earlier
		// value until a save.
		Gui.click(setting, "出荷時初期値");
		assertEquals("127.0.0.1", setting.jTextField[0].getText());
		assertEquals("root", setting.jTextField[1].getText());
		assertEquals(1, setting.combo_method.getSelectedIndex());
		assertEquals(1, setting.combo_stdout.getSelectedIndex());
		assertEquals("127.0.0.1:2222", p.getProperty("gg.solo.ssh.host"));
		// Cancel closes the dialog, and the username property stays orche rather than taking the
		// "someone" typed into field 1.
		Gui.click(setting, "キャンセル");
		assertFalse(setting.isVisible());
		assertEquals("orche", p.getProperty("gg.solo.ssh.username"));
	}

	@Test
	public void theCombosEnableAndDisableTheirFieldsAndBrowseFillsTheKey() throws Exception {
		// Method index 0 enables field 15 and index 1 disables it. Stdout index 0 disables field
		// 8, stderr index 1 enables field 9, and auth method 1 enables key field 17 and its browse
		// button while it disables the password.
		setting.combo_method.setSelectedIndex(0);
		assertTrue(setting.jTextField[15].isEnabled());
		setting.combo_method.setSelectedIndex(1);
		assertFalse(setting.jTextField[15].isEnabled());
		setting.combo_stdout.setSelectedIndex(0);
		assertFalse(setting.jTextField[8].isEnabled());
		setting.combo_stderr.setSelectedIndex(1);
		assertTrue(setting.jTextField[9].isEnabled());
		assertFalse(setting.btn_browse.isEnabled());
		setting.combo_authmethod.setSelectedIndex(1);
		assertTrue(setting.jTextField[17].isEnabled() && setting.btn_browse.isEnabled());
		assertFalse(setting.jPasswordField.isEnabled());

		// The file must really exist so the chooser can approve it. Its absolute path then fills
		// field 17.
		File key = tmp.newFile("id_rsa");
		Gui.Answers answers = new Gui.Answers(key);
		Gui.click(setting, "参照");
		answers.done();
		assertEquals(key.getAbsolutePath(), setting.jTextField[17].getText());
	}
}
