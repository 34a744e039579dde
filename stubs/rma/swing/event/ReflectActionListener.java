/*
 * Stand-in for rma.swing.event.ReflectActionListener of the outside rma swing library: an
 * action listener that calls the named method of a target object by reflection.
 */
package rma.swing.event;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectActionListener implements ActionListener
{
	private final Object _target;
	private final String _methodName;

	public ReflectActionListener(Object target, String methodName)
	{
		_target = target;
		_methodName = methodName;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		invoke(_target, _methodName, e);
	}

	/**
	 * Calls the named method of the target: a method without parameters, or else one taking the
	 * event. The method is looked up through the target's class and its superclasses, whatever
	 * its access. An exception thrown by the method is rethrown unwrapped when unchecked.
	 */
	static void invoke(Object target, String methodName, AWTEvent event)
	{
		Method m = null;
		boolean withEvent = false;
		for (Class<?> c = target.getClass(); c != null && m == null; c = c.getSuperclass())
		{
			for (Method cand : c.getDeclaredMethods())
			{
				if (!cand.getName().equals(methodName))
				{
					continue;
				}
				Class<?>[] p = cand.getParameterTypes();
				if (p.length == 0)
				{
					m = cand;
					withEvent = false;
					break;
				}
				if (p.length == 1 && event != null && p[0].isInstance(event) && m == null)
				{
					m = cand;
					withEvent = true;
				}
			}
		}
		if (m == null)
		{
			throw new IllegalArgumentException("No method " + methodName + " in " + target.getClass().getName());
		}
		try
		{
			m.setAccessible(true);
			if (withEvent)
			{
				m.invoke(target, event);
			}
			else
			{
				m.invoke(target);
			}
		}
		catch (InvocationTargetException ite)
		{
			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
		catch (IllegalAccessException iae)
		{
			throw new RuntimeException(iae);
		}
	}
}
