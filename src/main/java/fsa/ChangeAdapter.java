/*
 * Bridges Swing change events to a named public method on a target object via reflection,
 * resolving the method once and reusing it on every event.
 */
package fsa;

import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * See ActionAdapter for documentation
 */
public class ChangeAdapter implements ChangeListener {
	Object obj; Method method; Object[] args = new Object[1];
	static Class[] params = { ChangeEvent.class };
	
	public ChangeAdapter(Object target, String methodName) {
		Class cl = target.getClass();
		this.obj = target;
		// The lookup needs a public method taking exactly one ChangeEvent; a failure here prints
		// the trace and exits the process.
		try { method = cl.getMethod(methodName, params); }
		catch (Exception e) { e.printStackTrace(); System.exit(1); }
	}
	public void stateChanged(ChangeEvent ce) {
		// The same one-slot array is reused for every event.
		args[0] = ce;
		try {
			method.invoke(obj, args);
		}
		catch (Exception e) { e.printStackTrace(); System.exit(1); }
	}
}
