/*
 * A text field that stores a chosen file path. The mode, the file-type filters and a fallback
 * start directory are set before the dialog opens. showFileDialog builds a modal RmiFileDialog on
 * the field's window and passes those settings in. After the dialog closes, it writes the picked
 * path back, tells each FileSelectedListener, and fires the field's action event.
 */
package hec.io;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.AbstractFileChooserField;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A text field holding the path of a file, whose ellipses button shows an RmiFileDialog to
 * pick the file: one to open, one to save to, or a directory.
 */
public class RmiFileChooserField extends AbstractFileChooserField
{
	/**
	 * One of the RmiFileDialog constants OPEN, SAVE or DIRECTORY; it stays OPEN until a setter
	 * changes it.
	 */
	private int _mode = RmiFileDialog.OPEN;
	private Vector _filters;
	private String _defaultPath;
	private Vector _fileSelectedListeners = new Vector();

	public RmiFileChooserField()
	{
		super();
	}

	public void setOpenFile()
	{
		_mode = RmiFileDialog.OPEN;
	}

	public void setSaving()
	{
		_mode = RmiFileDialog.SAVE;
	}

	public void setOpenDirectory()
	{
		_mode = RmiFileDialog.DIRECTORY;
	}

	/**
	 * Sets the file types (RMAFilenameFilter) the dialog offers.
	 */
	public void setFilters(Vector filters)
	{
		_filters = filters;
	}

	/**
	 * Sets the directory the dialog starts in while the field is empty.
	 */
	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	/**
	 * Adds a listener told when a file is picked in the dialog.
	 */
	public void addFileSelectedListener(FileSelectedListener listener)
	{
		_fileSelectedListeners.add(listener);
	}

	/**
	 * @return the path in the field
	 */
	public String getPath()
	{
		return getText();
	}

	/**
	 * @return the title of the dialog; null for the default of its mode
	 */
	public String getChooserTitle()
	{
		// Subclasses may override this to give a title; returning null keeps the title that
		// setMode picks.
		return null;
	}

	/**
	 * Shows the file dialog and puts the path picked into the field.
	 */
	public void showFileDialog()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		// The dialog is owned by the enclosing Dialog or Frame; when there is neither, it gets a
		// null owner.
		RmiFileDialog dialog = w instanceof Dialog ? new RmiFileDialog((Dialog) w, true)
				: new RmiFileDialog(w instanceof Frame ? (Frame) w : null, true);
		dialog.setMode(_mode);
		String title = getChooserTitle();
		if (title != null)
		{
			dialog.setTitle(title);
		}
		dialog.setFilters(_filters);
		String path = getPath();
		// The current text wins over the default path. RmiFileDialog.setDirectory also accepts a
		// file path and then starts in that file's parent.
		dialog.setDirectory(path != null && path.length() > 0 ? path : _defaultPath);
		dialog.setVisible(true);
		Identifier id = dialog.getIdentifier();
		// id is null when the dialog was canceled, so in that case the field text stays as it was
		// and no event is fired.
		if (id != null)
		{
			setText(id.getPath());
			FileSelectedEvent event = new FileSelectedEvent(this, getPath());
			for (int i = 0; i < _fileSelectedListeners.size(); i++)
			{
				((FileSelectedListener) _fileSelectedListeners.get(i)).fileSelected(event);
			}
			// Action listeners run after the file-selected listeners and already see the new text.
			postActionEvent();
		}
	}
}
