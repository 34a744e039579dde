/*
 * Stand-in for the client/server framework's new map layer dialog: asks for the name and
 * description of a new layer.
 */
package hec.server;

import hec.gui.NameDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class NewLayerDialog extends NameDialog
{
	public NewLayerDialog(Frame parent, boolean modal)
	{
		super(parent, "New Layer", modal);
	}

	public NewLayerDialog(Dialog parent, boolean modal)
	{
		super(parent, "New Layer", modal);
	}
}
