package org.draradex.orchemistra.thread;

import org.draradex.orchemistra.solo.SPrepare;

/**
 * Shutdown hook of Orche[mi]stra Solo: saves the settings when the JVM ends
 */
public class ShutdownHookSolo extends Thread {

	private SPrepare parent = null;

	public ShutdownHookSolo(SPrepare parent) {
		this.parent = parent;
	}

	/**
	 * Runs once when the JVM ends. A null parent makes it throw.
	 */
	public void run() {
		parent.saveProperties();
	}
}
