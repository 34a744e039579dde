/*
 * Adds nothing to RenameDlg: both constructors pass the owner, title and modality straight up, one
 * taking a frame as owner and the other a dialog.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

import hec.gui.RenameDlg;

/**
 * Asks for the new name and description of a manager (a reservoir system, a time series data
 * set, an operation set ...). The row with the manager's file name is removed for managers that
 * are not kept in a file of their own.
 */
public class ManagerRenameDialog extends RenameDlg
{
	public ManagerRenameDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public ManagerRenameDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
}
