/*
 * Queued by StateVariableItemListener, it selects the stored variable in the dialog's selector
 * again and, if the dialog had been modified, marks it modified again.
 */
package hec.rss.client;

class StateVariableSelectRunnable implements Runnable
{
	final hec.rss.model.StateVariable variable;
	final boolean modified;
	final StateVariableItemListener outer;
	
	StateVariableSelectRunnable(StateVariableItemListener outer, hec.rss.model.StateVariable var, boolean modified)
	{
		this.outer = outer;
		this.variable = var;
		this.modified = modified;
	}
	
	public void run()
	{
		StateVariableDialog.getSelectorPanel(outer.dialog).setSelectedItem(variable);
		if (modified)
		{
			outer.dialog.setModified(true);
		}
	}	
}
