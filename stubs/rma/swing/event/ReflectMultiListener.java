/*
 * Stand-in for rma.swing.event.ReflectMultiListener of the outside rma swing library: one
 * action and item listener shared by many buttons, menu items and combo boxes, each wired to a
 * method of a target object by the method's name; the method is called by reflection when its
 * source fires (for item events, when an item becomes selected).
 */
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.IdentityHashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener, ItemListener
{
	private final Map<Object, ReflectListener> _targets = new IdentityHashMap<Object, ReflectListener>();

	public ReflectMultiListener()
	{
	}

	/**
	 * Wires the source to the named method of the target and returns this listener, ready to be
	 * added to the source.
	 */
	public ReflectMultiListener add(Object target, Object source, String methodName)
	{
		_targets.put(source, new ReflectListener(target, methodName));
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ReflectListener l = _targets.get(e.getSource());
		if (l != null)
		{
			l.actionPerformed(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		ReflectListener l = _targets.get(e.getSource());
		if (l != null)
		{
			l.itemStateChanged(e);
		}
	}
}
