package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EnabledJPanel extends JPanel
{
	public EnabledJPanel()
	{
		super();
		// An empty tooltip registers the panel with the tooltip manager so
		// getToolTipText(MouseEvent) is called; the override turns "" back into null so no empty
		// tip is shown.
		setToolTipText("");
	}

	/** Create a new JPanel with the specified layout manager.
	*   @param layout  the LayoutManger to use
	*/
	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
		setToolTipText("");
	 }

	/**
	* Create a new JPanel with the specified buffering strategy
	* @param isDoubleBuffered  a boolean, true for double-buffering, which
	*      uses additional memory space to achieve fast, flicker-free
	*      updates
	*/
	public EnabledJPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
		setToolTipText("");
	 }

	/** Create a new JPanel with the specified layout manager and buffering
	*  strategy.
	*   @param layout  the LayoutManger to use
	*   @param isDoubleBuffered  a boolean, true for double-buffering, which
	*      uses additional memory space to achieve fast, flicker-free
	*      updates
	*/
	public EnabledJPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
		setToolTipText("");
	 }


	/**
	* Override setEnabled so that this panel enables and disables all of its
	* contained components. To accomplish this,
	* set all of the top-level components enabled. Then check each component and if
	* it is a container (but not a drop down/combo box) set its enabled state too.
	*
	* This method handles ScrollPanes. When it finds a ScrollPane, it sets the ScrollPane enabled
	* state and the enabled state of the ScrollPane's view (containing object).
	*
	* If any subclasses have problems with this, they can override the method.
	* @param enabled If true, enable the objects in the panel.
	* @return void
	*/
	@Override
	public void setEnabled(boolean enabled)
	{
		// set this object's enabled
		super.setEnabled(enabled);
		setChildrenEnabled(getComponents(), enabled);
	 }

	private void setChildrenEnabled(Component [] components, boolean isEnabled)
	{
		// set the subcomponents's state
		for (int i=0; i<components.length; i++)
			{
			setComponentEnabled( components[i], isEnabled);
			if (components[i] instanceof JScrollPane)
				{
				JScrollPane jsp =  (JScrollPane) components[i];
				// Only the viewport's view is set here and not searched further, and the
				// JScrollPane itself is not searched by the branch below.
				setComponentEnabled(jsp.getViewport().getView(), isEnabled);
				}
			else if (components[i] instanceof Container && !(components[i] instanceof JComboBox))
				{
				Container c = (Container)components[i];
				setChildrenEnabled(c.getComponents(), isEnabled);
				}
			}
	 }

	/**
	* Overridable function to set the enabled property of a component. This enables
	* subclasses to override the setEnabled call and substitute other methods such
	* as setText, etc.
	*/
	protected void setComponentEnabled(Component comp, boolean enabled)
	{
		// Subclasses can override this to change how each child is enabled or disabled.
		comp.setEnabled(enabled);
	 }


	/**
	Override getToolTipText so that Alt+Ctrl+Shift+hover gives you the classname.
	@param e the MouseEvent that initiated the ToolTip
	@return text depending on whether the alt+ctrl+shift was activated.
	*/
	@Override
	public String getToolTipText(MouseEvent e)
	{
		// If alt, ctrl and shift are down, give the fully qualified ClassName
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return getClass().getName();
		// otherwise, pass this along to superclass
		String tip = super.getToolTipText(e);	
		// An empty tip becomes null so no empty tooltip box shows.
		if (tip != null && tip.length()==0)
			tip = null;
		return tip;
	}
}
