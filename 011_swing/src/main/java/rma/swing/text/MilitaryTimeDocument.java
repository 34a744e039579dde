package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.StringContent;

/**
 * Four-digit HHMM field checked one character at a time by the offset it lands at.
 */
public class MilitaryTimeDocument extends RmaDocument {
    private boolean _allowsMinutes = true;
    private boolean _allows2400 = true;


  /**
   * Main Constructor. The subclasses should call this.
   */
  public MilitaryTimeDocument() {
    this(new StringContent());
  }

  public MilitaryTimeDocument(AbstractDocument.Content c) {
    super(c);
    _content = c;
    _toolkit = Toolkit.getDefaultToolkit();
    // The limit of four matches the HHMM offsets 0 to 3 checked in isValidChar.
    setLength(4);
  }
  
  /**
   * If set to false, this document will not allow 2400.
   */
  public void setAllowsHour2400(boolean allows) {
    _allows2400 = allows;
  }

  public boolean getAllowsHour2400() {
    return _allows2400;
  }
  
  /**
   * If set to false, this document will not allow minutes to be specified.
   */
  public void setAllowsMinutes(boolean allows) {
    _allowsMinutes = allows;
  }

  public boolean getAllowsMinutes() {
    return _allowsMinutes;
  }

  /**
   * Offsets past 3 are rejected, and each digit is checked only against the characters typed
   * before it.
   */
  @Override
  protected boolean isValidChar(char c, int offs) {
      // make sure char is a digit
      if (!Character.isDigit(c)) {
	return false;
      }

      // first hour digit
      if (offs == 0) {
	if (c > '2')
	  return false;
	return true;
      }

      // second minute digit
      if (offs == 3) {
	// When minutes are off, only "00" can be typed.
	if (_allowsMinutes || c == '0') {
	  if (c > '9')
	    return false;
	  // After "24" the last digit must be '0'.
	  return checkHour24(c);
	} else {
	  return false;
	}
      }

      // second hour digit
      if (offs == 1) {
	String s = "";
	try {
	  // A read failure leaves s empty, so any second hour digit is accepted.
	  s = _content.getString(0, 1);
	} catch (BadLocationException ble) {
	  // not error
	}

	// With a first digit of 2, the hour is capped at 24, or at 23 when 2400 is not allowed.
	if (s.equals("2") && c > '4')
	  return false;

	if (_allows2400 || !s.equals("2") || c < '4')
	  return true;

	return false;
      }

      // first minute digit
      if (offs == 2) {
	if (_allowsMinutes || c == '0') {
	  if (c > '5')
	    return false;
	  // After "24" the first minute digit must also be '0'.
	  return checkHour24(c);
	} else {
	  return false;
	}
      }

      return false;
  }

  // After hour 24 only zero minutes are allowed.
  private boolean checkHour24(char c) {
    try {
      String cc = _content.getString(0, 2);
      if (cc.equals("24") && c != '0')
	return false;
    } catch (BadLocationException b) {
      // If fewer than two hour digits are stored, the digit is accepted.
      return true;
    }
    return true;
  }
}
