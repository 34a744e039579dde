package rma.swing;

/**
 * A dialog that can be asked to close, for instance before its parent closes. The dialog
 * may refuse, for instance when the user cancels saving its changes.
 */
public interface ClosableDialog
{
	/**
	 * @return true if the dialog closed
	 */
	public boolean closeDialog();
}
