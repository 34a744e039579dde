package hec.io;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.lang.UserId;
import hec.model.Manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

/** Examines each line of a particular file and
 * forwards lines that start with a rule's word
 * to the Manager as an error, warning or plain
 * message, depending on the rule's type.
 */

public class FileMessageScanner
{
	private Identifier fileId;
	private Identifier openedFileId;
	private String currentWord;
	private String pendingText;
	private RmiFileManager fileManager;
	private List rules;
	private MessageRule currentRule;
	private int currentType;

	private static int ERROR_TYPE = 0;
	private static int WARNING_TYPE = 1;
	private static int MESSAGE_TYPE = 2;

	/**
	 * Constructor
	 * @param name - name of file to open and forward messages
	 * @param manager - the Manager object to use for sending messages
	 * @param ruleList - List of MessageRule objects to use for matching messages
	 */
	public FileMessageScanner(String name, Manager manager, List ruleList)
	{
		// All scanning happens in this constructor; each failure below prints a message and
		// returns, leaving later fields null.
		try
		{
			RmiWorkspace rmiWorkspace = (RmiWorkspace)manager.getWorkspace().getRemote();
			fileManager = rmiWorkspace.getFileManager();
		}
		catch (RemoteException e)
		{
			System.out.println("RMI Error getting file manager " + name
				+ " Error:" + e);
			return;
		}

		fileId = new Identifier(name);

		/**
		 * Open or create the file
		 */
		try
		{
			// An existing file is opened; when openFile returns null the file is created instead,
			// so the scan goes ahead on the new file.
			openedFileId = fileManager.openFile(UserId.getUserId(), fileId);
			if (openedFileId == null)
			{
				openedFileId = fileManager.newFile(UserId.getUserId(), fileId);
			}
		}
		catch (RemoteException e)
		{
			System.out.println("RMI Error opening file " + fileId.getPath()
				+ " Error:" + e);
			return;
		}

		/**
		 * Get an input stream and read the file
		 */
		BufferedReader reader = null;
		String currentLine;
		HecFile file;
		try
		{
			file = openedFileId.getFile();
			if (file == null)
			{
				System.out.println(file);
				System.out.println("Failed to get file for " + fileId.getPath());
				return;
			}
			reader = file.getBufferedReader();
			while ((currentLine = reader.readLine()) != null)
			{
				// Every rule is tried on every line, so a line that starts with the words of two
				// rules is forwarded twice; an empty word matches every line.
				for (int i=0; i<ruleList.size(); i++)
				{
					currentWord = ((MessageRule)ruleList.get(i)).getWord();
					currentType = ((MessageRule)ruleList.get(i)).getType();
					if (currentLine.startsWith(currentWord))
					{
						// A rule type other than 0, 1 or 2 forwards nothing.
						if (currentType == ERROR_TYPE)
						{
							manager.printErrorMessage(currentLine);
						}
						if (currentType == WARNING_TYPE)
						{
							manager.printWarningMessage(currentLine);
						}
						if (currentType == MESSAGE_TYPE)
						{
							manager.printMessage(currentLine);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("IOError reading file " + fileId.getPath()
				+ " Error:" + e);
		}
		finally
		{
			// Close failures are ignored; the scan has already ended by then.
			try
			{
				if (reader != null) reader.close();
			}
			catch (IOException e2)
			{
			}
		}
	}
}
