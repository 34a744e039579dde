/*
 * Abstract dialog whose subclasses must supply the workspace of the alternative being edited, so
 * that panels inside the dialog can reach it through their window.
 */
package hec.client;

import java.awt.Frame;

import hec.model.ManagerProxyListContainer;
import rma.swing.RmaJDialog;

/**
 * Base of the windows that edit a model alternative. The panels of the editor reach the
 * workspace of the alternative through the window they are in.
 */
public abstract class AbstractAlternativeEditor extends RmaJDialog
{
	public AbstractAlternativeEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	/**
	 * @return the workspace the edited alternative is in
	 */
	public abstract ManagerProxyListContainer getWorkspace();
}
