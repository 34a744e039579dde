/*
 * Server-side message handler. It logs each Msg to a file named after a given class and relays the
 * message to the client whose MessageHandler is registered under the Msg's recipient name. Clients
 * register through setClientMsgHandler, keyed by name. errMsg forwards only messages that pass the
 * level threshold (5 at construction), while errMsgBox forwards regardless of level. A
 * RemoteException from a client is logged and swallowed, so one unreachable client does not fail
 * the sender.
 */
package hec.msgsystem;

import hec.csinterface.MessageHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RmiMessageHandlerImpl extends MessageHandle {
  List _clients = new ArrayList();
  
  public RmiMessageHandlerImpl(String className) throws RemoteException {
    String fullName = className;
    // Keeps the part after the last dot. For example, "hec.server.Foo" gives "Foo", so the logs
    // become Foo.log and Foo.log2.
    className = fullName.substring(fullName.lastIndexOf('.') + 1, fullName.length());
    _logFileName = new String(className + ".log");
    _logFileName2 = new String(className + ".log2");
    setOutputFile(_logFileName);
    setMsgLevel(5);
    this.errMsg(new Msg("RmiMessageHandler started for " + className, 9));
  }
  
  public void setClientMsgHandler(String name, MessageHandler handler) {
    MessageHandler existing = this.findClientHandler(name);
    // A null handler never replaces an existing entry. Otherwise the old entry is removed first,
    // so each name appears only once in the list.
    if (existing != null) {
      if (handler == null) {
        return;
      }
      for (int i = 0; i < this._clients.size(); i++) {
        if (((ClientHandlerEntry)this._clients.get(i)).name.equals(name)) {
          this._clients.remove(i);
          break;
        }
      }
    }
    this._clients.add(new ClientHandlerEntry(this, name, handler));
    this.errMsg(new Msg("Added client handler for " + name, 9));
  }
  
  public void errMsg(Msg msg) {
    if (msg == null) {
      return;
    }
    this.writeMsg(msg.msgFmt());
    int level = this.msgLevel(msg);
    if (level > this._msgLevel || this._clients == null) {
      return;
    }
    MessageHandler handler = this.findClientHandler(msg.getTo());
    if (handler == null) {
      return;
    }
    try {
      handler.RmiErrMsg(msg);
    } catch (RemoteException e) {
      this.writeMsg(new Date() + "Caught RemoteException on sending client errMsg to " + msg.getTo() + " " + e);
    } 
  }
  
  public void errMsgBox(Msg msg) {
    if (msg == null) {
      return;
    }
    this.writeMsg(msg.msgFmt());
    if (this._clients != null) {
      MessageHandler handler = this.findClientHandler(msg.getTo());
      if (handler == null) {
        return;
      }
      try {
        handler.RmiErrMsgBox(msg);
      } catch (RemoteException e) {
        this.writeMsg(new Date() + "Caught RemoteException on sending client errMsgBox for user " + msg.getTo() + " " + e);
      } 
    } 
  }
  
  private MessageHandler findClientHandler(String name) {
    for (int i = 0; i < this._clients.size(); i++) {
      if (((ClientHandlerEntry)this._clients.get(i)).name.equals(name)) {
        return ((ClientHandlerEntry)this._clients.get(i)).handler;
      }
    } 
    return null;
  }
}
