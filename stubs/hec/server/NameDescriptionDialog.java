/*
 * Stand-in for the client/server framework's name and description dialog: the name dialog of
 * the dialog library, asking for a name and a description.
 */
package hec.server;

import hec.gui.NameDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class NameDescriptionDialog extends NameDialog
{
	public NameDescriptionDialog(Frame parent, boolean modal)
	{
		super(parent, "Name and Description", modal);
	}

	public NameDescriptionDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}
}
