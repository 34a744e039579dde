package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

/**
 * Plain document that admits an edit only if the whole resulting text still parses as a long
 * within min and max, with an optional limit on the number of characters.
 */
public class LongDocument extends PlainDocument {
  protected int _length = 0;   // max length, no limit if 0 or less
  AbstractDocument.Content _content;
  private Toolkit _toolkit;
  StringBuffer _workBuff = new StringBuffer();

  // Allows min and max fields
  long _min = Long.MIN_VALUE;
  long _max = Long.MAX_VALUE;

  // Whether to allow negative numbers.
  private boolean _allowsNegativeNumbers = true;

  /**
   * Main Constructor. The subclasses should call this.
   */
  public LongDocument() {
    this(new StringContent());
  }

  /**
   * Main Constructor. The subclasses should call this.
   */
  public LongDocument(AbstractDocument.Content c) {
    super(c);
    _content = c;
    _toolkit = Toolkit.getDefaultToolkit();
  }

  /**
   * Sets the minimum allowed value
   */
  public void setMin(long min) {
    this._min = min;
  }

  /**
   * Gets the minimum allowed value
   */
  public long getMin() {
    return _min;
  }

  /**
   * Sets the maximum allowed value
   */
  public void setMax(long max) {
    this._max = max;
  }

  /**
   * Gets the maximum allowed value
   */
  public long getMax() {
    return _max;
  }

  /**
   * Set the _length.
   */
  public void setLength(int length) {
    this._length = length;
  }

  /**
   * Get the _length.
   */
  public int getLength(int length) {
    return this._length;
  }

  /**
   * Set whether to allow negative numbers.
   */
  public void setAllowsNegativeNumbers(boolean trueFalse) {
    _allowsNegativeNumbers = trueFalse;
  }

  public boolean allowsNegativeNumber() {
    return _allowsNegativeNumbers;
  }

  /**
   * Reads in a numeric document, checks the min and max values,
   * checks the length.
   */
  @Override
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    long iVal = 0;
    String newStr = str;

    try {
      // A null or empty insert is treated as "0", so the length check below never sees an empty
      // string.
      if (str == null || str.equals("")) str = "0";
      if (str.length() < 1) return;

      // If we don't allow negative numbers, and the user enters
      // a minus sign, don't allow it.
      if (!_allowsNegativeNumbers)
        if ("-".equals(str)) return;

      // Get work buffer
      _workBuff.setLength(0);
      // The edit is tried on a copy of the current text, so a rejected insert leaves the document
      // unchanged.
      _workBuff.append(_content.getString(0, _content.length()));
      _workBuff.insert(offs, str);

      // PlainDocument content always ends in '\n', which would make the parse fail, so it is
      // dropped from the copy.
      if (_workBuff.length() > 0)
        if (_workBuff.charAt(_workBuff.length()-1) == '\n')
          _workBuff.setLength(_workBuff.length()-1);

      String s = _workBuff.substring(0);

      // The content length includes the trailing newline, so this branch is always taken and iVal
      // is the value of the new text.
      if (_content.length() > 0) {
        // get long value
        try {
          iVal = Long.parseLong(s);
        } catch (NumberFormatException e) {
          // a lone minus sign is accepted
          boolean concede = false;
          // A lone "-" is kept so a negative number can be typed one key at a time.
          if (s.length() == 1 && s.equals("-"))
            concede = true;
          if (!concede) return;
        }
      }

      // Check for Valid Range
      if (iVal > _max) return;
      // Any text that fails to parse returns above, so only a parsed value or 0 for a lone "-"
      // reaches this check.
      if (iVal < _min) return;

      // check for max string _length
      int curLength = _content.length();
      // The limit is compared against _length+1 because curLength counts the trailing newline.
      // Example: _length 3 with "12" stored gives curLength 3, so "45" is cut to "4".
      if (_length > 0 && str.length() + curLength > (_length+1)) {
        int maxLen = (_length+1) - curLength;

        // This is to beep if they press a key, but the string is
        // already the max length. Otherwise, no beep.
        if (maxLen <= 0){
          // maxLen is zero or less when the field is already full, so the beep marks a key press
          // that added nothing.
          _toolkit.beep();
        }

        // Put in as much as will fit
        super.insertString(offs, (new String(str.substring(0, maxLen))), a);
        return;
      }

      super.insertString(offs, str, a);
      return;
    }
    catch (NumberFormatException e) {
      throw e;
    }
  }
}
