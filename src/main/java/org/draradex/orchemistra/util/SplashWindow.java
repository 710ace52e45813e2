package org.draradex.orchemistra.util;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Splash screen: shows an image in a borderless window until the main frame is ready
 */
public class SplashWindow extends JWindow {
	private static final long serialVersionUID = 1L;

	private long start = 0;
	private int millis = 0;

	public SplashWindow(String imagePath) {
		getContentPane().add(new JLabel(new ImageIcon(imagePath)));
		pack();
		// null centres the window on the screen. pack() must come first so the size is known.
		setLocationRelativeTo(null);
	}

	/** Shows the splash; it stays for at least millis */
	public void doSplash(int millis) {
		this.millis = millis;
		this.start = System.currentTimeMillis();
		setVisible(true);
	}

	/** Closes the splash (after the rest of its time) and shows the frame */
	public void exSplash(JFrame frame) {
		// Remaining minimum time. E.g. millis 2000 with 1500 ms gone gives rest 500. Without
		// doSplash, rest is negative and there is no wait.
		long rest = millis - (System.currentTimeMillis() - start);
		if (rest > 0) {
			try {
				Thread.sleep(rest);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Disposed before the frame shows, so the two never appear together.
		dispose();
		frame.setVisible(true);
	}
}
