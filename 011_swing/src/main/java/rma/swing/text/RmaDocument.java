package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

/**
 * The document of the program's text fields. It can limit the number of characters, turn
 * typed text to upper or lower case, and lets subclasses refuse characters (isValidChar).
 * Inserted text is taken in one character at a time, so that a check by offset sees the
 * characters before it.
 */
@SuppressWarnings("serial")
public class RmaDocument extends PlainDocument
{
	/**
	 * The most characters the document holds; no limit when 0 or less.
	 */
	protected int _length = 0;
	protected AbstractDocument.Content _content;
	protected Toolkit _toolkit;
	private boolean _uppercase = false;
	private boolean _lowercase = false;
	private String _currentInsertString = null;
	private int _lastChangeOffset = -1;
	private int _lastChangeLength = 0;
	private DocumentEvent.EventType _lastChangeType = null;

	public RmaDocument()
	{
		this(new StringContent());
	}

	public RmaDocument(AbstractDocument.Content c)
	{
		super(c);
		_content = c;
		_toolkit = Toolkit.getDefaultToolkit();
	}

	/**
	 * Sets the most characters the document holds; 0 or less for no limit.
	 */
	public void setLength(int length)
	{
		_length = length;
	}

	/**
	 * @return the most characters the document holds; 0 or less for no limit
	 */
	public int getMaxLength()
	{
		return _length;
	}

	/**
	 * Turns typed text to upper case from now on.
	 */
	public void setUppercase()
	{
		_uppercase = true;
		_lowercase = false;
	}

	/**
	 * Turns typed text to lower case from now on.
	 */
	public void setLowercase()
	{
		_lowercase = true;
		_uppercase = false;
	}

	/**
	 * @return the text being inserted, while an insert is under way
	 */
	public String getCurrentInsertString()
	{
		return _currentInsertString;
	}

	/**
	 * Records a change of the document (its kind, offset and length), so that the last removal
	 * or insertion can be asked for.
	 */
	public void setRemoveStringListener(DocumentEvent e)
	{
		_lastChangeType = e.getType();
		_lastChangeOffset = e.getOffset();
		_lastChangeLength = e.getLength();
	}

	/**
	 * @return whether the character may stand at the offset; every character may here
	 */
	protected boolean isValidChar(char c, int offs)
	{
		return true;
	}

	/**
	 * Inserts the characters that are valid where they land, up to the length limit. A refused
	 * character, or text cut at the limit, beeps.
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.length() == 0)
		{
			return;
		}
		if (_uppercase)
		{
			str = str.toUpperCase();
		}
		else if (_lowercase)
		{
			str = str.toLowerCase();
		}
		_currentInsertString = str;
		try
		{
			int at = offs;
			boolean refused = false;
			for (int i = 0; i < str.length(); i++)
			{
				if (_length > 0 && getLength() >= _length)
				{
					refused = true;
					break;
				}
				char c = str.charAt(i);
				if (!isValidChar(c, at))
				{
					refused = true;
					continue;
				}
				super.insertString(at, String.valueOf(c), a);
				at++;
			}
			if (refused)
			{
				_toolkit.beep();
			}
		}
		finally
		{
			_currentInsertString = null;
		}
	}
}
