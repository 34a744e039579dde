/*
 * Opens or creates a per-thread text log file on the remote file manager once, then keeps it in
 * logFile. The name comes from the progress dialog's log file name with the thread number inserted
 * before the last period.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TextLogFile;
import hec.lang.UserId;

import java.rmi.RemoteException;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class EnsembleRmiLogFileOpener
{
	public EnsembleRmiLogFileOpener(EnsembleRmiProgressDialog dialog,int n )
	{
		super();
		this.dialog = dialog;
		styledDoc = new DefaultStyledDocument();
		plainDoc = new PlainDocument();
		threadNumber = n;
	}
	Document styledDoc;
	Document plainDoc;
	int count;
	TextLogFile logFile;
	private int threadNumber;

	final EnsembleRmiProgressDialog dialog;
	public void setLogFile( )
	{
		if(null != logFile) return;

		// With no period in the name, nothing is opened and logFile stays null, so a later call
		// tries again.
		int lastPeriod = EnsembleRmiProgressDialog.getLogFileName(dialog).lastIndexOf('.');

		if( lastPeriod > -1)
		{
			// For example, log file name run.log with thread number 2 gives run2.log.
			String newLogName =
				EnsembleRmiProgressDialog.getLogFileName(dialog).substring(0,lastPeriod).
				concat(String.valueOf(threadNumber)).
				concat(EnsembleRmiProgressDialog.getLogFileName(dialog).substring(lastPeriod));

			RmiFileManager manager=(RmiFileManager)ClientApp.app().getFileManager().getRemote();

			System.out.println("setLogFile:opening log file " + newLogName + " for thread " + threadNumber);
			Identifier logId = new Identifier(newLogName);
			try
			{
				Identifier i = manager.openFile(UserId.getUserId(),logId);
				// Didn't already exist, so create a new log file
				if(i == null)
				{
					i = manager.newFile(UserId.getUserId(),logId);
				}

				if(i != null)
				{
					HecFile f = i.getFile();
					// The new TextLogFile wraps the remote file using the dialog's current log
					// file setting.
					logFile = new TextLogFile(f,EnsembleRmiProgressDialog.getLogFileSetting(dialog));
				}
				// In case of error, print a warning and move on.
				else
				{
					dialog.printWarningMessage("Failed to get log file");
				}
			}
			catch(RemoteException e)
			{
				System.out.println("ProgressInfo.<init>failed to open log file:" + newLogName + " Error:" + e );
			}
		}
	}
}
