/*
 * A MoverDialog whose two constructors, one for a Frame owner and one for a Dialog owner, pass
 * their arguments on and then call setDescVisible(false); everything else comes from MoverDialog.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

import hec.gui.MoverDialog;

/**
 * Lets the user pick items out of a list: the available items on one side, the chosen ones on
 * the other. After a cancel getSelectedObjects returns the selection passed in.
 */
public class ItemSelectionDialog extends MoverDialog
{
	public ItemSelectionDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title);
		setDescVisible(false);
	}

	public ItemSelectionDialog(Dialog parent, boolean modal, String title)
	{
		super(parent, modal, title);
		setDescVisible(false);
	}
}
