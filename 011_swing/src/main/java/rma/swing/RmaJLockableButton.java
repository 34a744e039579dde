/*
 * Provides a button that shows and toggles a lock, held through an RmiFileManager, on the file
 * named by an Identifier, and uses its own text as the lock state. A click dispatches on the
 * current text: the unlocked text tries to lock, the locked text unlocks, and the locked-by text
 * rechecks the server. checkLock reads the current holder, and applyLockState sets the matching
 * text and notifies LockButtonListeners. Remote lock callbacks arrive through notify, are parsed
 * by handleCallbackMessage and are applied on the event dispatch thread. setIdentifier, which the
 * constructor also calls, chooses the file, resets the cached lock-file identifier and registers
 * the callback.
 */
package rma.swing;

import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.server.RmiFileCallBackImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import rma.swing.event.LockButtonListener;
import rma.util.RMAIO;

public class RmaJLockableButton
  extends JButton
  implements CallBackInterface
{
  /**
   * States returned by getLockedState and passed to applyLockState. getLockedState returns -1 when
   * the text matches none of the three.
   */
  public final static int
    LOCKED_BY_OTHER = 0,
    LOCKED_BY_USER = 1,
    UNLOCKED = 2;
  String _userId;
  Identifier _id;
  /**
   * Lock-file identifier from the file manager. It is opened or created on first use and reset to
   * null by setIdentifier.
   */
  Identifier _lockFileId = null;
  RmiFileManager _fm;
  /**
   * The button text doubles as the lock state; the locked-by text is a prefix followed by the
   * holder's name.
   */
  String _unlockedText, _lockedText, _lockedByText;
  RmiFileCallBackImpl _callBack;
  /**
   * File-name part of the identifier's path, which notify uses to pick out callback messages about
   * this file.
   */
  String _fileName;
  Thread _lockThread;

  public RmaJLockableButton(String unlocked, String locked, String lockedBy,
                            Identifier id, String userId, RmiFileManager fm)
  {
    super(unlocked);
    _unlockedText = unlocked;
    _lockedText = locked;
    _lockedByText = lockedBy;
    _userId = userId;
    _fm = fm;   

    setIdentifier(id);

    addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          if(getText().equals(_unlockedText))        
          {
            // An existing lock file is opened first; only if that returns null is a new one
            // created.
            if(_lockFileId == null)
            {
              _lockFileId = _fm.openFile(_userId, _id);
              if(_lockFileId == null)
                _lockFileId = _fm.newFile(_userId, _id);
            }

            // On success the button shows the locked text. On refusal, checkLock reads who holds
            // the lock and shows that instead.
            if(_fm.lockFile(_lockFileId, new FileLock(_userId, 4)))
            {
              applyLockState(RmaJLockableButton.LOCKED_BY_USER, _userId, true); 
              fireLockStateChanged(true);
            }
            else
              checkLock(false);
          }
          else if(getText().equals(_lockedText))
          {
            unlock();
          }
          else if(getText().startsWith(_lockedByText))
          {
            checkLock(false);
          }
        }
        catch(RemoteException rexc)
        {
          System.out.println("Caught RemoteException locking/unlocking mode " + rexc);
        }
      }//actionPerformed
    });

  }//RmaJLockableButton

  /**
   * Before switching files, releases a lock this user holds on the previous file and drops its
   * callback. It then clears the cached lock-file identifier so checkLock reopens it for the new
   * file and registers a callback. A null id disables the button.
   */
  public void setIdentifier(Identifier id)
  {
    if(_lockFileId != null && getText().equals(_lockedText))
    {
      unlock(); //TBD: make sure unlock successful
      unregisterCallBack(_lockFileId);
    }
    _lockFileId = null;
    _id = id;
    if(_id != null)
    {
      _fileName = RMAIO.getFileFromPath(id.getPath());
      checkLock(true);
    }
    if(_id == null)
      setEnabled(false);
    else
      setEnabled(true);
  }

  /**
   * Asks the manager to release the lock on _id; if the release is refused, checkLock brings the
   * text back in line with the server. Does nothing without an identifier.
   */
  public void unlock()
  {
    try
    {
      if(_id == null)
        return;
      if(_fm.unlockFile(_id, new FileLock(_userId, 2)))
      {
        applyLockState(RmaJLockableButton.UNLOCKED, "", false);
        fireLockStateChanged(false);
      }
      else
        checkLock(false);
    }//try
    catch(RemoteException rexc)
    {
      System.out.println("unlock: rmi error unlocking file " + _id.getPath() + " Error " + rexc);
    }
  }//unlock()

  /**
   * Reads the holder from the manager. An empty result or "Unknown" shows unlocked, this user's id
   * shows locked, and any other id shows the locked-by text with the name from toUserName. A
   * RemoteException leaves the text unchanged. The flag lets setIdentifier register the callback
   * once rather than on every click.
   */
  public void checkLock(boolean registerCallback)
  {
    try
    {
      String lockedBy = null;
      if(_id == null)
        return;
      if(_lockFileId == null)
      {
        _lockFileId = _fm.openFile(_userId, _id);
        if(_lockFileId == null)
          _lockFileId = _fm.newFile(_userId, _id);
      }
      if(_lockFileId != null)
        lockedBy = _fm.getLockedBy(_lockFileId);
      if(lockedBy != null && !lockedBy.equals(""))
      {
        if(lockedBy.equals("Unknown"))
          applyLockState(UNLOCKED, null, true);  
        else if(lockedBy.equals(_userId))
          applyLockState(LOCKED_BY_USER, _userId, true);
        else
          applyLockState(LOCKED_BY_OTHER, toUserName(lockedBy), true);
      }
      else
      {
        applyLockState(UNLOCKED, null, true);
      }
      if(registerCallback && _lockFileId != null)
        registerCallBack(_lockFileId);
    }//try
    catch(RemoteException rexc)
    {
      // server not reachable: leave the lock state as it is
    }
  }//checkLock()

  /**
   * Maps the button text back to a state. The locked-by text is checked with indexOf first, so any
   * text containing it counts as locked by another user.
   */
  public int getLockedState()
  {
    String text = getText();
    if(text.indexOf(_lockedByText) > -1)
      return RmaJLockableButton.LOCKED_BY_OTHER;
    else if(text.equals(_lockedText))
      return RmaJLockableButton.LOCKED_BY_USER;
    else if(text.equals(_unlockedText))
      return RmaJLockableButton.UNLOCKED;
    else
      return -1; 
  }//getLockedState()

  /**
   * Sets the text for result and, when fireEvent is set, notifies listeners with true only for
   * LOCKED_BY_USER. It returns early only when the shown state already equals result and userId is
   * this button's own user. LOCKED_BY_USER with a null user prints a stack trace and leaves the
   * text unchanged.
   */
  private void applyLockState(int result, String userId, boolean fireEvent)
  {
    if(getLockedState() == result && _userId.equals(userId))
      return;
    switch(result)
    {
      case RmaJLockableButton.UNLOCKED:
        setText(_unlockedText);
        if(fireEvent)
          fireLockStateChanged(false);
        break;
      case RmaJLockableButton.LOCKED_BY_USER:        
        if(userId == null)
        {
          (new Throwable()).printStackTrace();
          break;
        }
        setText(_lockedText);
        if(fireEvent)
          fireLockStateChanged(true);
        break;
      case RmaJLockableButton.LOCKED_BY_OTHER:
        setText(_lockedByText + userId);
        if(fireEvent)
          fireLockStateChanged(false);
        break;
    }//switch
  }//applyLockState()

  /**
   * EventListenerList stores class/listener pairs in one array, so the loop steps back two slots
   * at a time and checks each class slot.
   */
  protected void fireLockStateChanged(boolean doNotify)
  {
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) 
    {
      if (listeners[i]==LockButtonListener.class) 
      {
        ((LockButtonListener)listeners[i+1]).lockStateChanged(doNotify);
      }
    }         
  }//fireLockStateChanged()

  public void addLockListener(LockButtonListener listener)
  { 
    listenerList.add(LockButtonListener.class, listener);
  }

  public void removeLockListener(LockButtonListener listener)
  { 
    listenerList.remove(LockButtonListener.class, listener);
  }

  /**
   * Drops any existing callback, then creates a callback aimed at this button and attaches its
   * remote reference, but only when the identifier's file is an HecFileImpl. A RemoteException
   * while reaching the file leaves no callback registered.
   */
  private void registerCallBack(Identifier id)
  {
    try
    {
      if (_callBack != null)
          unregisterCallBack(id);

      //Check if we have rmi file
      HecFile file = id.getFile();
      if (file instanceof HecFileImpl)
      {
        try
        {
          _callBack = new RmiFileCallBackImpl( this);
        }
        catch(RemoteException e)
        {
          System.out.println("Error creating callback exception: " + e);
          e.printStackTrace();
          return;
        }
        ( (HecFileImpl) file).setCallBack(_callBack.getRemoteReference());
      }
    }//try
    catch(RemoteException rexc)
    {
      // file not reachable: no callback registered
    }
  }//registerCallBack()

  /**
   * Detaches the current callback's remote reference from an HecFileImpl file and forgets the
   * callback. Returns at once when there is no callback, identifier or file.
   */
  private void unregisterCallBack(Identifier id)
  {
    {
      if(_callBack == null || id == null || id.getFile() == null)
        return;
      if (_callBack == null)
      {
        try
        {
          _callBack = new RmiFileCallBackImpl( this);
        }
        catch(RemoteException e)
        {
          System.out.println("Error creating callback exception: " + e);
          e.printStackTrace();
          return;
        }
      }
      HecFile file = id.getFile();
      if (file instanceof HecFileImpl)
      {
        ( (HecFileImpl) file).removeCallBack(_callBack.getRemoteReference());
      }
      _callBack = null;
    }
  }//unregisterCallBack()

  private String toUserName(String userId)
  {
    return RMAIO.userNameFromUserId(userId);
  }//toUserName()
  
  /**
   * Empty messages are ignored and all others are logged. Only messages that name this button's
   * file and contain "Locked" or "Unlocked" go on to be handled.
   */
  public void notify(String message)
  {    
    if(message == null || message.equals(""))
      return;
    else
    {
      System.out.println("Callback " + message);
    }
    if((message.indexOf(_fileName)>-1) && (message.indexOf("Unlocked")>-1 || message.indexOf("Locked")>-1))
      handleCallbackMessage(message);
  }
  
  /**
   * Messages are pipe-separated: the lock-file path, then the status, then the user when the
   * status is "Locked by". For "path|Locked by|u1", the path must equal the lock file's path once
   * backslashes become slashes. Then u1 equal to this user gives LOCKED_BY_USER, another id gives
   * LOCKED_BY_OTHER, and any other status gives UNLOCKED.
   */
  private void handleCallbackMessage(String info)
  {    
    String user = null;
    int result = -1;
    String field1 = "";
    StringTokenizer fields = new StringTokenizer(info, "|");
    if(!fields.hasMoreTokens())
      return;
    field1 = fields.nextToken();
    // ignore messages about other files
    if(!field1.replace('\\', '/').equals(_lockFileId.getPath().replace('\\', '/')))
    {
      return;
    }
    field1 = fields.nextToken();
    if(field1.equals("Locked by"))
    {
      user = fields.nextToken();
      if(user.equals(_userId))
        result = LOCKED_BY_USER;
      else
        result = LOCKED_BY_OTHER;
    }
    else
      result = UNLOCKED;
    final int lockState = result;
    user = toUserName(user);
    final String userName = user;
    Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        applyLockState(lockState, userName, true);
      }
    };
    // Callbacks may arrive off the Swing thread, so the text change runs on the event dispatch
    // thread, directly when already there.
    if(SwingUtilities.isEventDispatchThread())
      r.run(); 
    else
      SwingUtilities.invokeLater(r);
  }//handleCallbackMessage()

}//RmaJLockableButton
