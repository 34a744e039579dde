/*
 * Passes the owner, title and modality straight to RenameDlg, adding no behavior of its own, only
 * a distinct type for trial runs.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

import hec.gui.RenameDlg;

/**
 * Asks for the new name and description of a simulation trial run. A trial run has no file of
 * its own, so callers hide the file name row.
 */
public class TrialRenameDialog extends RenameDlg
{
	public TrialRenameDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public TrialRenameDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
}
