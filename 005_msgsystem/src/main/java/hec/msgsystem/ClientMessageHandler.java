/*
 * Client-side message sink. It logs every Msg to a per-user file under the log directory and shows
 * a Swing dialog for messages at or below the configured level. RmiErrMsg and RmiErrMsgBox are the
 * entry points the RMI skeleton calls, and both delegate to errMsg, so remote and local messages
 * take the same path. errMsgBox always shows the dialog, whatever the message level.
 */
package hec.msgsystem;

import hec.client.ClientApp;
import hec.csinterface.MessageHandler;
import hec.model.UserInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ClientMessageHandler extends MessageHandle implements MessageHandler, Serializable {
  public ClientMessageHandler(int level) throws RemoteException {
    String appName = ClientApp.app().toString();
    // Takes the simple class name from the default "package.Class@hash" toString form. For
    // example, "hec.client.Foo@1a2b" gives "Foo", so the log becomes <user>Foo.log. This depends
    // on an '@' being present.
    appName = appName.substring(appName.lastIndexOf('.') + 1, appName.lastIndexOf('@'));
    String logBase = RMAIO.parsePathName(System.getProperty("logfile.directory", "dated/logs"));
    logBase = logBase + "/" + ClientApp.app().getUser() + appName;
    _logFileName = logBase + ".log";
    _logFileName2 = logBase + ".log2";
    setOutputFile(_logFileName);
    setMsgLevel(level);
    this.errMsg(new Msg("MessageHandler started for " + appName, 9));
  }
  
  public ClientMessageHandler(int level, UserInterface ui) throws RemoteException {
    this(level);
    this._ui = ui;
  }
  
  public void RmiErrMsg(Msg msg) throws RemoteException { this.errMsg(msg); }
  
  public void RmiErrMsgBox(Msg msg) throws RemoteException { this.errMsg(msg); }
  
  public void setUI(UserInterface ui) { this._ui = ui; }
  
  public void errMsg(Msg msg) {
    if (msg == null) {
      return;
    }
    this.writeMsg(msg.msgFmt());
    this.recordMessage(msg);
    int level = this.msgLevel(msg);
    // Lower numbers are more severe, so only levels at or below _msgLevel reach the user as a
    // dialog. A level-99 message above the threshold goes to writeSysMsg instead, and any other
    // level is only logged.
    if (level <= this._msgLevel) {
      this.showDialog(msg, level);
    } else if (level == 99) {
      this.writeSysMsg(msg.msgFmt());
    } 
  }
  
  public void errMsgBox(Msg msg) {
    if (msg == null) {
      return;
    }
    this.writeMsg(msg.msgFmt());
    this.recordMessage(msg);
    int level = this.msgLevel(msg);
    this.showDialog(msg, level);
  }
  
  private void showDialog(Msg msg, int level) {
    int messageType = -1;
    String title = new String("");
    // Only levels 1 and 3 get a title and icon, using JOptionPane ERROR_MESSAGE (0) and
    // WARNING_MESSAGE (2). Every other level shows an untitled dialog with PLAIN_MESSAGE (-1).
    switch (level) {
      case 1:
        messageType = 0;
        title = "Error";
        break;
      case 3:
        messageType = 2;
        title = "Warning";
        break;
    } 
    ClientApp.app();
    JOptionPane.showMessageDialog(ClientApp.frame(), msg.getBody(), title, messageType);
  }
  
  private void recordMessage(Msg msg) {}
}
