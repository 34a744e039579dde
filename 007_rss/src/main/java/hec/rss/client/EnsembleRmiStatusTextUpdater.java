/*
 * Runnable that copies its fixed text into the progress dialog's status label when run, so the
 * update can be queued as a task.
 */
package hec.rss.client;

class 	EnsembleRmiStatusTextUpdater implements java.lang.Runnable
{
	final String text;
	EnsembleRmiStatusTextUpdater(EnsembleRmiProgressDialog dialog, String text)
	{
		this.dialog = dialog;
		this.text = text;
	}
	final EnsembleRmiProgressDialog dialog;
	public void run()
	{
		EnsembleRmiProgressDialog.getStatusLabel(dialog).setText(text);
	}
}
