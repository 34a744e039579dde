/*
 * Stand-in for the dialog library's file chooser field: a text field holding a file path, drawn
 * by {@link FileChooserFieldUI} with an ellipsis button beside the text. What the button does
 * is left to the concrete field.
 */
package hec.gui;

import javax.swing.JTextField;

import hec.io.FileChooserFieldUI;

public abstract class AbstractFileChooserField extends JTextField
{
	public AbstractFileChooserField()
	{
		super();
	}

	@Override
	public void updateUI()
	{
		setUI(new FileChooserFieldUI());
	}
}
