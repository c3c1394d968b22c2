package fsa;

import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * See ActionAdapter for documentation
 */
public class ChangeAdapter implements ChangeListener {
	Object obj; Method method; Object[] args = new Object[1];
	/**
	 * This runs before changeEventClass is declared; that field has no initializer, so the class
	 * stored here stays.
	 */
	static Class[] params = { (ChangeAdapter.changeEventClass == null ? ChangeAdapter.changeEventClass = classForName("javax.swing.event.ChangeEvent") : ChangeAdapter.changeEventClass) };
	static Class changeEventClass;
	
	public ChangeAdapter(Object target, String methodName) {
		Class cl = target.getClass();
		this.obj = target;
		// The target must have a public method with one ChangeEvent parameter, or the process
		// exits.
		try { method = cl.getMethod(methodName, params); }
		catch (Exception e) { e.printStackTrace(); System.exit(1); }
	}
	public void stateChanged(ChangeEvent ce) {
		args[0] = ce;
		try {
			method.invoke(obj, args);
		}
		catch (Exception e) { e.printStackTrace(); System.exit(1); }
	}

	static Class classForName(String className) {
		try { return Class.forName(className); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
