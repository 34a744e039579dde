/*
 * Adds to MoverDialog only the move up and move down controls, turned on in both constructors
 * whether the owner is a frame or a dialog.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

import hec.gui.MoverDialog;

/**
 * Chooses the reservoirs of a reservoir system out of all the reservoirs of the network. The
 * description area above the lists names the system being edited.
 */
public class ReservoirSelectionDialog extends MoverDialog
{
	public ReservoirSelectionDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title);
		setMoveUpDownVisible(true);
	}

	public ReservoirSelectionDialog(Dialog parent, boolean modal, String title)
	{
		super(parent, modal, title);
		setMoveUpDownVisible(true);
	}
}
