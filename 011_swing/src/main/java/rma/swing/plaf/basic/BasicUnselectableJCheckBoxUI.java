package rma.swing.plaf.basic;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/** A UI for an JUnselectableCheckBox. */
public class BasicUnselectableJCheckBoxUI extends BasicCheckBoxUI{
	
	/**
	 * One shared instance is returned for every checkbox, so this UI must hold no per-component
	 * state.
	 */
	private final static BasicUnselectableJCheckBoxUI checkBoxUI = new BasicUnselectableJCheckBoxUI();
	
	/** Installs no listeners, so the button cannot be selected by the user.
	*
	* @param b Button that would receive the listeners.
	*/
	protected void installListeners(AbstractButton b){}
	
	/** 
	return the UI described by this class. 
	**/
	public static ComponentUI createUI(JComponent b) { return checkBoxUI; }

}
