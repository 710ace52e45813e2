package org.draradex.orchemistra.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * SSH connection to the compute server: login, commands and file copies
 */
public class JSchAIO {

	private Session session = null;
	// 最後に実行したコマンドの標準出力
	private String result = "";

	/** Not connected */
	public JSchAIO() {
	}

	/** Logs in with the private key file (passphrase "" for a key without one) */
	public JSchAIO(String user, String host, int port, String passphrase, String keyfile) {
		// A failed login is only printed. The session stays null, so callers check isConnected()
		// and do not catch anything.
		try {
			JSch jsch = new JSch();
			jsch.addIdentity(keyfile, passphrase);
			connect(jsch.getSession(user, host, port));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Logs in with the password; no known_hosts file is read ("" is the only value passed) */
	public JSchAIO(String user, String password, String host, int port, String knownhosts) {
		// The knownhosts argument is not read here. A failure leaves the object unconnected, as
		// with the key login.
		try {
			Session session = new JSch().getSession(user, host, port);
			session.setPassword(password);
			connect(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is set only after connect() returns, so isConnected() stays false after a refused
	 * login.
	 */
	private void connect(Session session) throws Exception {
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect();
		this.session = session;
	}

	public boolean isConnected() {
		return session != null && session.isConnected();
	}

	/**
	 * The session stays set, and isConnected() then reports false through session.isConnected().
	 */
	public void close() {
		if (session != null) session.disconnect();
	}

	public Session getSession() {
		return session;
	}

	/** Runs the command and waits for its end; returns its exit status, its output goes to getResult() */
	public int execcmd(String command) {
		// Cleared first, so a failed run leaves "" instead of the previous command's output.
		result = "";
		try {
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			// There is no standard input. The true keeps System.err open when the channel closes.
			channel.setInputStream(null);
			channel.setErrStream(System.err, true);
			// The stream is taken before connect(), so no early output is missed.
			InputStream in = channel.getInputStream();
			channel.connect();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads until end of stream, which comes when the remote command closes its output.
			for (int n; (n = in.read(buf)) >= 0;) {
				out.write(buf, 0, n);
			}
			// The exit status is only known once the channel is closed, so wait for that before
			// reading it.
			while (!channel.isClosed()) {
				Thread.sleep(10);
			}
			channel.disconnect();
			// All bytes are decoded as UTF-8 in one piece, so a character split across two reads
			// stays whole.
			result = out.toString(StandardCharsets.UTF_8);
			return channel.getExitStatus();
		} catch (Exception e) {
			e.printStackTrace();
			// -1 on any exception, including a null session when the login failed.
			return -1;
		}
	}

	public String getResult() {
		return result;
	}

	/** Copies a local file up to the server; 0 on success */
	public int scpTo(String localPath, String remotePath) {
		return copy(localPath, remotePath, true);
	}

	/** Copies a file of the server down to localPath; 0 on success */
	public int scpFrom(String localPath, String remotePath) {
		return copy(localPath, remotePath, false);
	}

	/**
	 * A fresh SFTP channel for each copy, always disconnected. A missing remote file gives -1 and
	 * leaves no local file.
	 */
	private int copy(String localPath, String remotePath, boolean up) {
		try {
			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			try {
				if (up) channel.put(localPath, remotePath);
				else channel.get(remotePath, localPath);
			} finally {
				channel.disconnect();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
