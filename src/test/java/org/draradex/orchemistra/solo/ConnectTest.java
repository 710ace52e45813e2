/*
 * Tests SPrepare.Connect against the local SSH server started by stubs/server.sh. Settings are
 * changed through setProperty, and Connect builds p.jschaio from them. The tests then check the
 * login, command runs and SFTP downloads over that connection.
 */
package org.draradex.orchemistra.solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.draradex.orchemistra.util.AES128;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SPrepare.Connect and the connection it builds, against the server of stubs/server.sh
 */
public class ConnectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theKeyLogsInAndAMissingKeyFallsBackToThePassword() throws Exception {
		SPrepare p = new SPrepare();
		// Auth method 1 uses the key file, so the wrong password must not stop the login while the
		// key is found.
		p.setProperty("gg.solo.ssh.authmethod", "1");
		p.setProperty("gg.solo.ssh.password", AES128.encryptString("wrong"));
		p.Connect();
		assertTrue("key connection/key/id_dsa of stubs/server.sh", p.jschaio.isConnected());
		p.jschaio.close();
		assertFalse(p.jschaio.isConnected());

		// With the key missing and the password still wrong, nothing connects. Once the stored
		// password is right, Connect logs in, which shows it falls back to the password. The
		// password is stored encrypted, as the settings keep it.
		p.setProperty("gg.solo.ssh.authkey", "connection/key/missing");
		p.Connect();
		assertFalse(p.jschaio.isConnected());
		p.setProperty("gg.solo.ssh.password", AES128.encryptString("orche"));
		p.Connect();
		assertTrue(p.jschaio.isConnected());
	}

	@Test
	public void theHostSettingNamesThePortAfterAColon() throws Exception {
		SPrepare p = new SPrepare();
		// No server listens on port 2223, so this failure shows the text after the colon is used
		// as the port. localhost:2222 reaches the stub.
		p.setProperty("gg.solo.ssh.host", "127.0.0.1:2223");
		p.Connect();
		assertFalse(p.jschaio.isConnected());
		p.setProperty("gg.solo.ssh.host", "localhost:2222");
		p.Connect();
		assertTrue(p.jschaio.isConnected());
	}

	@Test
	public void execcmdGivesTheExitStatusAndTheOutput() throws Exception {
		SPrepare p = new SPrepare();
		p.Connect();
		PrintStream err = System.err;
		// execcmd sends the command's standard error to System.err, so that stream is swapped for
		// a buffer. The later println and checkError show that closing the channel left System.err
		// open.
		System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
		// Only standard output goes to getResult, so the "c" written to stderr is not in it. Exit
		// 3 comes back as the status.
		assertEquals(3, p.jschaio.execcmd("echo 'a b'; echo c >&2; exit 3"));
		assertEquals("a b\n", p.jschaio.getResult());
		System.err.println("standard error is still open");
		assertFalse(System.err.checkError());
		System.setErr(err);
		// grep with no match exits 1 and prints nothing, and the output of the earlier command is
		// cleared.
		assertEquals(1, p.jschaio.execcmd("echo x | grep y"));
		assertEquals("", p.jschaio.getResult());
	}

	@Test
	public void scpFromFailsForAMissingFileAndCopiesAnExistingOne() throws Exception {
		SPrepare p = new SPrepare();
		p.Connect();
		File local = new File(tmp.getRoot(), "got");
		// A missing remote file gives a nonzero code and leaves no local file behind.
		assertTrue(p.jschaio.scpFrom(local.getPath(), "/tmp/no-such-file") != 0);
		assertFalse(local.exists());
		// The test's file on the server is named after p.getUUID().
		p.jschaio.execcmd("echo hello > /tmp/" + p.getUUID());
		assertEquals(0, p.jschaio.scpFrom(local.getPath(), "/tmp/" + p.getUUID()));
		assertEquals("hello\n", ServerJobsTest.read(local));
	}
}
