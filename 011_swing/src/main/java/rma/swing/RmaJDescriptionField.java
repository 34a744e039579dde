/*
 * Adds an "Edit..." popup action that opens showChooserDialog, a modal RmaJDialog with a 10 by 40
 * text area holding the field's text. The wrap settings kept here are applied to that area each
 * time the dialog opens. Closing with OK copies the area's text back and marks the field modified,
 * but only when the field is both editable and enabled and the text has changed.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A one line field for a description. Longer text is edited in a dialog opened from the
 * field's popup menu ("Edit..."), whose text area wraps as set with setLineWrap and
 * setWrapStyleWord.
 */
@SuppressWarnings("serial")
public class RmaJDescriptionField extends RmaJTextField
{
	private String _chooserDialogTitle = "Edit Description";
	private boolean _lineWrap = false;
	private boolean _wrapStyleWord = false;

	public RmaJDescriptionField()
	{
		super();
		addPopupAction(new AbstractAction("Edit...")
		{
			public void actionPerformed(ActionEvent e)
			{
				showChooserDialog();
			}
		});
	}

	/**
	 * Sets the title of the dialog the text is edited in.
	 */
	public void setChooserDialogTitle(String title)
	{
		_chooserDialogTitle = title;
	}

	/**
	 * Sets whether the text wraps at the edge of the editing dialog's text area.
	 */
	public void setLineWrap(boolean wrap)
	{
		_lineWrap = wrap;
	}

	/**
	 * Sets whether wrapped lines break at word boundaries in the editing dialog.
	 */
	public void setWrapStyleWord(boolean word)
	{
		_wrapStyleWord = word;
	}

	/**
	 * Edits the text in a modal dialog; the edited text replaces the field's text when the
	 * dialog is closed with OK and the field can be edited.
	 */
	public void showChooserDialog()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		final RmaJDialog dlg;
		if (w instanceof Dialog)
		{
			dlg = new RmaJDialog((Dialog)w, _chooserDialogTitle, true);
		}
		else
		{
			// A field that is not inside a Dialog or Frame gets a dialog with no owner.
			dlg = new RmaJDialog((Frame)(w instanceof Frame ? w : null), _chooserDialogTitle, true);
		}
		// A field that is read only or disabled opens a read only area with only a Close button,
		// so its text cannot be changed through the dialog.
		final boolean editable = isEditable() && isEnabled();
		final RmaJTextArea area = new RmaJTextArea(10, 40);
		area.setLineWrap(_lineWrap);
		area.setWrapStyleWord(_wrapStyleWord);
		area.setText(getText());
		// Starts at the top, since setText leaves the caret at the end of a long text.
		area.setCaretPosition(0);
		area.setEditable(editable);
		// A one-element array lets the listener below report which button closed the dialog.
		final boolean[] ok = { false };
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(editable ? ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON
				: ButtonCmdPanel.CLOSE_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Only OK counts; Cancel, Close and the Escape key, which presses Cancel or Close,
				// all leave ok[0] false.
				ok[0] = e.getID() == ButtonCmdPanel.OK_BUTTON;
				dlg.setVisible(false);
			}
		});
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		cmdPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		dlg.getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		dlg.registerEscapeKey(true);
		dlg.pack();
		dlg.setLocation();
		// The dialog is modal, so this call returns only after a button hides the dialog, and the
		// result is read after that.
		dlg.setVisible(true);
		dlg.dispose();
		if (editable && ok[0])
		{
			String text = area.getText();
			// Unchanged text is not written back, so opening and confirming the dialog leaves the
			// field unmodified.
			if (!text.equals(getText()))
			{
				setText(text);
				setModified(true);
			}
		}
	}
}
