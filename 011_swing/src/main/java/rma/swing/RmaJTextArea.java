/*
 * Marks its enclosing form modified whenever its text is edited while the area is editable. It
 * listens to its own document and re-registers when the document is replaced, so edits keep being
 * seen. A flag can suppress its tooltip.
 */
package rma.swing;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

/**
 * A text area that marks its form modified when its text is edited, can be made read only and
 * cleared along with its form, and whose tooltip can be turned off.
 */
@SuppressWarnings("serial")
public class RmaJTextArea extends JTextArea
	implements DocumentListener, Modifiable, EditableComponent, FormManagementListener
{
	private boolean _modified = false;
	private boolean _toolTipTextDisabled = false;

	public RmaJTextArea()
	{
		super();
		getDocument().addDocumentListener(this);
	}

	public RmaJTextArea(int rows, int columns)
	{
		super(rows, columns);
		getDocument().addDocumentListener(this);
	}

	public RmaJTextArea(String text)
	{
		super(text);
		getDocument().addDocumentListener(this);
	}

	@Override
	public void setDocument(Document doc)
	{
		// Moves the listener to the new document so the old document stops reporting edits and the
		// new one starts.
		Document old = getDocument();
		if (old != null)
		{
			old.removeDocumentListener(this);
		}
		super.setDocument(doc);
		if (doc != null)
		{
			doc.addDocumentListener(this);
		}
	}

	/**
	 * When on, the text area shows no tooltip.
	 */
	public void setToolTipTextDisabled(boolean disabled)
	{
		_toolTipTextDisabled = disabled;
	}

	public boolean getToolTipTextDisabled()
	{
		return _toolTipTextDisabled;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (_toolTipTextDisabled)
		{
			return null;
		}
		return super.getToolTipText(e);
	}

	public void insertUpdate(DocumentEvent e)
	{
		// Text changes made while the area is not editable leave the modified flag untouched.
		if (isEditable())
		{
			setModified(true);
		}
	}

	public void removeUpdate(DocumentEvent e)
	{
		insertUpdate(e);
	}

	/**
	 * Attribute-only changes do not count as edits.
	 */
	public void changedUpdate(DocumentEvent e)
	{
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		// Only a true value reaches the parent; clearing the flag resets this area alone.
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
	}

	public void setIsEditable(boolean editable)
	{
		setEditable(editable);
	}

	public void clearPerformed()
	{
		// Emptying the text fires removeUpdate, so an editable area is marked modified by a clear.
		setText("");
	}
}
