/*
 * Checked exception raised for a malformed filter string or for matching with an element that was
 * never initialized.
 */
package hec.data.textFilter;

public class TextFilterException extends Exception {
	private static final long serialVersionUID = -117567872594513194L;

	public TextFilterException(String message) {
		super(message);
	}

	public TextFilterException(Throwable cause) {
		super(cause);
	}
}
