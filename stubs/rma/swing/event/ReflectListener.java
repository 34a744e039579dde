/*
 * Stand-in for rma.swing.event.ReflectListener of the outside rma swing library: an action and
 * item listener that calls the named method of a target object by reflection. For item events
 * the method is called when an item becomes selected.
 */
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ReflectListener implements ActionListener, ItemListener
{
	private final Object _target;
	private final String _methodName;

	public ReflectListener(Object target, String methodName)
	{
		_target = target;
		_methodName = methodName;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ReflectActionListener.invoke(_target, _methodName, e);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			ReflectActionListener.invoke(_target, _methodName, e);
		}
	}
}
