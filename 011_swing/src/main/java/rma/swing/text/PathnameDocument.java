package rma.swing.text;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.StringContent;

/**
 * Pathname field that accepts letters, digits, ALLOWABLE_CHARS, any extra character-offset pairs
 * that were added, and '$' in Windows paths.
 */
public class PathnameDocument extends RmaDocument {
    public final static int[] INVALID_CHARS = { 
	'!', '\"', '#', '$',
  	'%', '&', '\'', '(', ')', 
	'*', ',', ';', '<', '=', '>', '?', '@',
        '[', '\\', ']', '^', '`', '{', '|', '}' ,
    };

  // these are the allowable characters besides letters and digits.
  public final static int[] ALLOWABLE_CHARS = { ' ', '(', ')', '-', '_', '.', '+', '~', '/', ':'  };
  /**
   * Stays null until addAllowableChar is first called, and allowableChar is created at the same
   * time.
   */
  private List _additionalChars;
  private transient AllowableCharacter allowableChar;

  private boolean _allowWindowsPaths = false;

  /**
   * Main Constructor. The subclasses should call this.
   */
  public PathnameDocument() {
    this(new StringContent());
  }

  public PathnameDocument(AbstractDocument.Content c) {
    super(c);
    _content = c;
    _toolkit = Toolkit.getDefaultToolkit();
  }

  /**
   * Create a document with a max _length.
   */
  public PathnameDocument(int length) {
    this();
    this._length = length;
  }
  
  
  public void setAllowWindowsPath(boolean allowWindowsPath) {
    // This writes into a static array, so the change is seen by every PathnameDocument.
    _allowWindowsPaths = allowWindowsPath;
    if (_allowWindowsPaths)
      INVALID_CHARS[3] = 0;
    else
      INVALID_CHARS[3] = 36;
  }


  @Override
  protected boolean isValidChar(char c, int offs) {
      // Make sure it's alphanumeric. letters and dgts
      if (Character.isLetterOrDigit(c)) {
        return true;
      }

      // If its one of the allowable chars but at the wrong
      // offset, don't allow
      for (int i = 0, cnt = ALLOWABLE_CHARS.length; i < cnt; i++) {
        // A ':' is accepted only at offset 1, as after a drive letter.
        if (c == ALLOWABLE_CHARS[i]) {
          // If wrong place for a ':'
          if (c == ':' && offs != 1)
            return false;

          return true;
        }

        // check if its an additional character
        if (_additionalChars != null) {
	  // One reused probe object avoids creating a new object for each character checked.
	  this.allowableChar.setChar(c);
	  this.allowableChar.setOffset(offs);
          // Both the character and the offset must match an added entry.
          if (_additionalChars.contains(allowableChar))
            return true;
        }
      }

      // Anything else is only allowed as a '$' in Windows paths
      if (c != '$' || !_allowWindowsPaths)
        return false;
      // Special case for '$', only allow after a drive letter.
      else {
        String text = null;
        int l = getLength();
        try {
          text = getText(0, l);
        } catch (javax.swing.text.BadLocationException ble) {
          System.out.println("BadLocationException " + ble);
          ble.printStackTrace();
          return false;
        }

        // if _length 0, use current String, for upcoming string.
        if (offs > 0 && l == 0) {
          // When the document is empty, the '$' is checked against the text being inserted.
          text = getCurrentInsertString();
        }

        // First, is it an NT Pathname?
        if (!text.startsWith("\\"))
          return false;

        // there must be room for two chars before the '$'
        if (offs < 2)
          return false;

        // Second, do the last two chars make "\Q"?
        String lastTwo = text.substring(offs-2, offs);
        // '$' is accepted only right after a backslash and a letter, as in "\\server\C$".
        if (lastTwo.charAt(0) == '\\' && Character.isLetter(lastTwo.charAt(1)))
          return true;
        else
          return false;
      }
  }

  /**
   * Add a character into the list of allowable characters.
   * The offset is for if there is a requirement for a specific
   * place to use the character.
   */
  public void addAllowableChar(char c, int offset) {
    if (_additionalChars == null) {
      _additionalChars = new ArrayList();
      this.allowableChar = new AllowableCharacter();
    }
    
    // Duplicate character-offset pairs are ignored.
    AllowableCharacter ac = new AllowableCharacter(c, offset);
    if (_additionalChars.contains(ac)) {
      return;
    } else {
      _additionalChars.add(ac);
    }
  }

  protected class AllowableCharacter {
    private int offset;
    private char character;

    {
      offset = -1; character = ' ';
    }

    AllowableCharacter() {}

    AllowableCharacter(char newCharacter, int newOffset) {
      offset = newOffset;
      character = newCharacter;
    }

    void setOffset(int newOffset) {
      
	this.offset = newOffset;
    }
    
    void setChar(char newCharacter) {
      
	this.character = newCharacter;
    }
    /**
     * This just checks the character, ignores offset since its a 
     * hash lookup for the char.
     */
    public int hashCode() {
      // The hash uses only the character, which stays consistent with equals because equal entries
      // always share a character.
      return (int) character;
    }

    
    public boolean equals(Object o) {
      if (!(o instanceof AllowableCharacter))
        return false;

      AllowableCharacter ac = (AllowableCharacter) o;
      if (this.character == ac.character && this.offset == ac.offset)
        return true;
      else
        return false;
    }
  }
}
