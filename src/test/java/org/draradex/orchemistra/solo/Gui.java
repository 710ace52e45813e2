package org.draradex.orchemistra.solo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: presses a button as the user does, answers the modal dialogs the code opens, waits
 */
class Gui {

	/** Sends the action command to the listener on the event thread, as a click does */
	static void click(ActionListener listener, String command) throws Exception {
		// invokeAndWait blocks until the listener returns. A modal dialog blocks it too, so start
		// Answers before the click.
		SwingUtilities.invokeAndWait(() -> listener.actionPerformed(new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, command)));
	}

	static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		// Polls every 100 ms and fails with an AssertionError after millis.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return (T) c;
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
			if (c instanceof Container) {
				JButton b = button((Container) c, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Answers the next dialogs in turn: a File picks that file in a file chooser (null cancels),
	 * an Integer is the option chosen in a JOptionPane. seen holds each dialog's message, or a
	 * chooser's selected file name and filter descriptions.
	 */
	static class Answers extends Thread {
		final Object[] choices;
		final List<String> seen = new ArrayList<String>();

		/**
		 * Starts at once, so it must exist before the click that opens the dialog. Daemon, so a
		 * stuck answerer cannot keep the JVM alive.
		 */
		Answers(Object... choices) {
			this.choices = choices;
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				for (Object choice : choices) {
					JDialog dialog = null;
					// Polls for any showing JDialog. If two show, the last one listed is taken.
					while (dialog == null) {
						Thread.sleep(100);
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
						}
					}
					final JDialog d = dialog;
					// Answered on the event thread, where Swing components must be touched.
					SwingUtilities.invokeAndWait(() -> answer(d, choice));
					while (d.isShowing()) Thread.sleep(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void answer(JDialog dialog, Object choice) {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
			if (chooser != null) {
				// Records the preselected file before it is changed.
				String text = String.valueOf(chooser.getSelectedFile());
				for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters()) text += "|" + f.getDescription();
				seen.add(text);
				if (choice == null) chooser.cancelSelection();
				else {
					chooser.setSelectedFile((File) choice);
					chooser.approveSelection();
				}
			} else {
				JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
				seen.add(String.valueOf(pane.getMessage()));
				// Setting the value closes the option pane's dialog with that option.
				pane.setValue(choice);
			}
		}

		List<String> done() throws Exception {
			// Waits up to 60 s for all the choices to be used.
			join(60000);
			if (isAlive()) throw new AssertionError("dialogs not answered; seen " + seen);
			return seen;
		}
	}
}
