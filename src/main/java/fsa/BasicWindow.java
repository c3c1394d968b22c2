/*
 * A JFrame whose window-closing, iconify and deiconify events are routed to three swappable Action
 * fields, each called with a null event. By default closing the window ends the whole process and
 * the iconify actions only print a line; code in the same package can reassign the fields to
 * change this.
 */
package fsa;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class BasicWindow extends JFrame {
	/**
	 * Package-private so other classes in the package can swap them; the window listener reads
	 * them at event time, so a replacement takes effect for the next event.
	 */
	Action _closeAction, _iconifyAction, _deiconifyAction;
	public BasicWindow(String title) {
		super(title);
		// Field initializers run before this constructor body, so the default actions already
		// exist here.
		_closeAction = _defaultCloseAction;
		_iconifyAction = _defaultIconifyAction;
		_deiconifyAction = _defaultDeiconifyAction;
		setJMenuBar(new JMenuBar());
		addWindowListener(_defaultWindowListener);
	}
	
	private Action _defaultCloseAction = new AbstractAction("Close") {
		public void actionPerformed(ActionEvent e) {
			// Ends the whole JVM, not just this window.
			System.exit(0); // Default CLOSE
		}
	};
	private Action _defaultIconifyAction = new AbstractAction("Iconify") {
		public void actionPerformed(ActionEvent e) {
			System.out.println("Iconifying...");
		}
	};
	private Action _defaultDeiconifyAction = new AbstractAction("Deiconify") {
		public void actionPerformed(ActionEvent e) {
			System.out.println("Deiconifying...");
		}
	};
	
	/**
	 * Passes null as the event, so a replacement action must not read its ActionEvent argument.
	 */
	WindowListener _defaultWindowListener = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			_closeAction.actionPerformed(null);
		}
		public void windowIconified(WindowEvent e) {
			_iconifyAction.actionPerformed(null);
		}
		public void windowDeiconified(WindowEvent e) {
			_deiconifyAction.actionPerformed(null);
		}
	};
}
