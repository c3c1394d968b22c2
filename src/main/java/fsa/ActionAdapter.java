package fsa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is an class designed to make the use of callbacks easier in Java.
 * In other languages any function can be given parameters of functions.
 * In Java a callback has to be implemented using anonymous inner classes.
 * At best though hat requires a lot of typing. This version is much simpler
 * to use.
 * <pre>
 * JButton b = new JButton();
 * b.addActionListener(new ActionAdapter(this, "aMethod")); // "this" refers to the class implementing aMethod.
 * ...
 * private void aMethod(ActionEvent ae) {
 * ...
 * }
 * </pre>
 */

public class ActionAdapter implements ActionListener {
	Object obj;
	Method method;
	Object[] args = new Object[1];
	static Class[] params = { ActionEvent.class };

	/**
	 * @param target - Where the methods reside
	 * @param methodName
	 */
	public ActionAdapter(Object target, String methodName) {
		Class cl = target.getClass();
		this.obj = target;

		try {
			// getMethod finds only a public method taking exactly one ActionEvent; if the lookup
			// fails for any reason, the whole process exits with status 1.
			method = cl.getMethod(methodName, params);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Receives the actionEvent and calls the methodName with the parameters
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae) {
		// The same one-element array is reused for every event, so after the call it still holds
		// the last event.
		args[0] = ae;
		try {
			method.invoke(obj, args);
		}
		catch (InvocationTargetException ite) {
			// Print the callback's own exception rather than the reflection wrapper, so the trace
			// points into the target method.
			ite.getTargetException().printStackTrace();
			System.exit(1);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
