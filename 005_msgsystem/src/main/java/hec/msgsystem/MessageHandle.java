/*
 * Routes log text to a size-limited pair of alternating log files and to a separate appended
 * system log. setLogFile names the two files and opens the first through setOutputFile.
 * setOutputFile builds missing parent directories, points a shared HecOutputStream at the file and
 * redirects System.out to it. Before each writeMsg, needsSwapping checks whether the current file
 * has grown past _logFileSize; if it has, swapLogFile writes a notice and reopens the other name,
 * which deletes that file's old contents. Subclasses supply errMsg and errMsgBox.
 */
package hec.msgsystem;

import hec.io.HecOutputStream;
import hec.model.UserInterface;
import hec.server.PortableRmiObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RMISecurityException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.StringTokenizer;

public abstract class MessageHandle extends PortableRmiObject
{
	/**
	*  The message output print stream
	*/

  protected PrintStream _msgOutStream = null;

	/**
	*  The system output print stream
	*/

  protected PrintStream _sysOutStream = null;

	/**
	*  The names of the two alternating message log files
	*/

  protected String  _logFileName, _logFileName2;

	/**
	*  Message levels
	*/

  public static final int ERROR_MSG=1, WARNING_MSG=3, NORMAL_MSG=5, DEBUG_MSG=9, SYSTEM_MSG=99;

  /**
   * Byte limit that needsSwapping checks: 50 × 1024 = 51200. Zero turns swapping off.
   */
  protected long _logFileSize = 50L * 1024L; //--- 50k default

	/**
	*  The message level
	*/

  protected int    _msgLevel = WARNING_MSG;

	/**
	*  The message & system log files
	*/

  protected File _logFile = null, _sysLogFile = null;

	/**
	*  The current message & system log files
	*/

  protected String _currentLogFile = null, _currentSysLogFile = null;
  /**
   * The first setOutputFile call creates this stream, and later calls only retarget it by name, so
   * every PrintStream put in _msgOutStream wraps this same stream.
   */
  protected HecOutputStream out = null;

  /**
   * When set, writeMsgNow also echoes every logged line to it.
   */
  UserInterface _ui = null;

/**
* Default no-parameter constructor.
*/

  public MessageHandle() throws RemoteException
  {
    super();
  }

/**
* Sets the name of the message log file and redirects stdout to it.
* An existing file of that name is deleted first.
* If <code>fileName</code> is a directory, nothing is opened.
*
*@see #setLogFile
*/

  protected void setOutputFile(String fileName)
  {
		// Closes the previous print stream before a new one replaces it.
		if (_msgOutStream != null)
			_msgOutStream.close();
      _logFile    = new File(fileName);
      // An existing regular file is deleted, so each open, including each swap, starts with an
      // empty file; a directory is left alone.
      if (_logFile.exists()) {
          if (!_logFile.isDirectory())
            _logFile.delete();
      }
      // After a successful delete the file no longer exists, so canWrite is false and opening goes
      // on; a directory path returns here with nothing opened.
      if (_logFile.canWrite() || _logFile.isDirectory()) {
        return;
      }
    try {
      if (this.out == null) {
        // Makes each missing parent directory but not the file itself, e.g. for "logs/a/run.log"
        // it creates logs and logs/a.
        this.createDirectoriesFiles(false, fileName );
        this.out = new HecOutputStream(_logFile);
      }
      else {
        this.out.setFileName(fileName);
      }
		// Records which of the two names is active; swapLogFile compares it with _logFileName to
		// choose the other one.
		this._currentLogFile = fileName;
		this._msgOutStream = new PrintStream(this.out);
		// Anything else printed to standard output now also lands in the log.
		System.setOut(this._msgOutStream);
    }
    catch (IOException e)
    {
      System.err.println("Error opening output file "+fileName);
    }
    catch (RMISecurityException e)
    {
      System.err.println("Security error opening output file "+fileName+" "+e);
    }
  }

/**
* Sets the name of the system output file, opened for appending.
*/

  public void setSysOutputFile(String fileName)
  {
      _sysLogFile = new File(fileName);
      if (_sysLogFile.isDirectory()) {
        return;
      }
      FileOutputStream out;
      try
      {
        // true opens the file in append mode, so earlier system log content is kept.
        out = new FileOutputStream(_sysLogFile.getPath(), true);
			this._currentSysLogFile = fileName;
			this._sysOutStream = new PrintStream(out);
      }
      catch(IOException e)
      {
        System.err.println("Error opening system output file "+fileName);
      }
      return;
  }

/**
* Sets the level of messages that will be sent to the logfile.
*/

  public void setMsgLevel(int inLevel)
  {
    _msgLevel = inLevel;
  }

/**
* Sets the name of the log file.
* Opens the file and redirects stdout for the logfile.
*
*@see #setOutputFile
*/

  public void setLogFile(String fileName)
  {
    _logFileName = new String(fileName);
    // The alternate name is the first name with "2" appended, e.g. "run.log" gives "run.log2".
    _logFileName2 = new String(fileName+"2");
    setOutputFile(_logFileName);
  }

/**
*Sets the size at which the default log file will be swapped.
*If <code>inLogFileSize</code> is 0, the log file is never swapped.
*If <code>inLogFileSize</code> is negative, it is treated as 0.
*@return Previous log file size.
*/

  public long setLogFileSize(long inLogFileSize)
  {
    long tempSize = _logFileSize;
    // Negative sizes are clamped, e.g. on the first call setLogFileSize(-5) stores 0, which
    // disables swapping, and returns 51200.
    if (inLogFileSize < 0)
    {
      _logFileSize = 0;
    }
    else
    {
      _logFileSize = inLogFileSize;
    }
    return tempSize;
  }

  public abstract void errMsg(Msg msg);
  public abstract void errMsgBox(Msg msg);

	protected int msgLevel(Msg msg)
	{
		// The level is the one stored on the message itself.
		return(msg.getLevel());
	}

  protected void writeMsg(String msg)
  {
	  // The size check runs before writing, so after a swap this message becomes the first line of
	  // the other file rather than the last line of the full one.
	  if(needsSwapping())
	  	swapLogFile();
	  if (_msgOutStream != null)
	  {
      writeMsgNow(msg);
	  }
  }

  protected void writeMsgNow(String msg)
  {
    _msgOutStream.println(msg);
    // Flushing each line pushes it on to the HecOutputStream at once instead of leaving it
    // buffered in the PrintStream.
    _msgOutStream.flush();
    if (_ui != null) _ui.printMessage(msg);
  }

  protected void writeSysMsg(String msg)
  {
    if (_sysOutStream == null)
    {
      // Opens a fixed default path on the first system message when setSysOutputFile has not been
      // called.
      setSysOutputFile("j:/apps/syslog.out");
    }
    _sysOutStream.println(msg);
    _sysOutStream.flush();
  }

  protected boolean needsSwapping()
  {
	  // A swap happens only when the file is strictly larger than the limit, e.g. with 51200 a
	  // 51201-byte file swaps and a 51200-byte file does not.
	  if(_logFileSize == 0)
	  	return(false);
	  else if(_logFile != null && _logFile.length() > _logFileSize)
	  	return(true);
	 else
	  return(false);
  }

  protected void swapLogFile()
  {
	  	// Nothing is open until setLogFile has run; _currentLogFile is set in the same step that
	  	// opens _msgOutStream.
	  	if(_currentLogFile == null) return;

			if(_currentLogFile.equals(_logFileName))
			{
      	// The notice goes into the file being left, before setOutputFile closes it.
      	writeMsgNow((new Date())+":"+"Swapping to other logfile "+_logFileName2);
      	setOutputFile(_logFileName2);
      }
      else
      {
      	writeMsgNow((new Date())+":"+"Swapping to other logfile "+_logFileName);
      	setOutputFile(_logFileName);
      }
 }

/**
 * Closes the open streams
 *@see java.io.PrintStream#close()
 */

  protected void finalize()
  {
		// Closes whichever of the two streams were opened when the object is collected.
		if(_msgOutStream != null)_msgOutStream.close();
		if(_sysOutStream != null)_sysOutStream.close();
  }

	/**
	 * Walks fileName one '/'-separated component at a time and builds up the path prefix. With
	 * createDirectory false the last component is treated as a file and left alone; with true it
	 * is also made as a directory. Stops as soon as a prefix is an existing regular file. fileName
	 * must be non-empty, because its first character is read.
	 */
	public void createDirectoriesFiles(boolean createDirectory, String fileName) {
		StringTokenizer st = new StringTokenizer(fileName);  //--- parse
		String file = "";
		char ch = '/';
		// Keeps the leading slash of an absolute path, e.g. "/var/log/x" gives "/var" as the first
		// prefix.
		if (fileName.charAt(0) == ch) file = "/";
		String nextDirectory;
		while (st.hasMoreTokens()) {
			nextDirectory = file +  st.nextToken("/");
			File f = new File(nextDirectory);
			if (f.isFile()) {
				return;
			}
			// The full path is also handled when it already exists, so with createDirectory true
			// mkdir is tried on it; on an existing directory mkdir simply returns false.
			if (!f.exists() || nextDirectory.equals(fileName)) {
				if (!createDirectory && nextDirectory.equals(fileName)) {  //--- it's a file
					;
				}
				else {
					f.mkdir();  //--- if the name is a directory, then no changes are made, i.e. C:/ returns false
				}
			}
			// The next component is appended after a separator.
			file = nextDirectory + "/";
		}
	}
}
