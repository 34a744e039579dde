package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * A one line field for a description. Longer text is edited in a text dialog opened from the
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

	public String getChooserDialogTitle()
	{
		return _chooserDialogTitle;
	}

	/**
	 * Sets whether the text wraps at the edge of the editing dialog's text area.
	 */
	public void setLineWrap(boolean wrap)
	{
		_lineWrap = wrap;
	}

	public boolean getLineWrap()
	{
		return _lineWrap;
	}

	/**
	 * Sets whether wrapped lines break at word boundaries in the editing dialog.
	 */
	public void setWrapStyleWord(boolean word)
	{
		_wrapStyleWord = word;
	}

	public boolean getWrapStyleWord()
	{
		return _wrapStyleWord;
	}

	/**
	 * Edits the text in a modal text dialog; the edited text replaces the field's text unless
	 * the dialog was canceled or the field is read only.
	 */
	public void showChooserDialog()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		TextEditDlg dlg;
		if (w instanceof Dialog)
		{
			dlg = new TextEditDlg((Dialog)w, _chooserDialogTitle, true);
		}
		else
		{
			dlg = new TextEditDlg((Frame)(w instanceof Frame ? w : null), _chooserDialogTitle, true);
		}
		dlg.getTextArea().setLineWrap(_lineWrap);
		dlg.getTextArea().setWrapStyleWord(_wrapStyleWord);
		dlg.setText(getText());
		boolean editable = isEditable() && isEnabled();
		dlg.setEditable(editable);
		dlg.setVisible(true);
		if (editable && !dlg.isCanceled())
		{
			String text = dlg.getText();
			if (!text.equals(getText()))
			{
				setText(text);
				setModified(true);
			}
		}
	}
}
