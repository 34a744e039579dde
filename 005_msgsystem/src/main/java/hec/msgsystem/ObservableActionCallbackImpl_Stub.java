/*
 * Client-side RMI stub for ActionCallback. Each method forwards the call through the inherited
 * RemoteRef and returns the unmarshalled result. The static initializer checks once whether
 * RemoteRef offers the four-argument invoke. If it does, calls use that reflective form with a
 * per-method hash; otherwise they use newCall, invoke and done with an operation number plus the
 * interface hash. Every method narrows failures the same way: runtime and remote exceptions pass
 * through unchanged, and any other checked exception is wrapped in UnexpectedException, because
 * the interface declares only RemoteException.
 */
package hec.msgsystem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import rma.util.Timer;

public final class ObservableActionCallbackImpl_Stub extends RemoteStub implements ActionCallback {
  /**
   * Method handles used only on the reflective path. They remain null when the probe in the static
   * initializer fails.
   */
  private static Method $method_fireEvent_0;
  private static final long serialVersionUID = 2L;
  /**
   * Set once during class initialization. It is true only if RemoteRef has invoke(Remote, Method,
   * Object[], long).
   */
  private static boolean useNewInvoke;
  /**
   * This field and the other class$ and array$ fields cache Class objects. Each is resolved by
   * class$ on first need and reused after that.
   */
  static Class class$java$rmi$Remote;
  private static Method $method_getTimer_3;
  /**
   * Index in this table is the operation number passed to newCall. Its order must match the
   * skeleton's dispatch cases.
   */
  private static final Operation[] operations;
  /**
   * Sent with every operation-number call so the receiving skeleton can reject a stub built
   * against a different interface.
   */
  private static final long interfaceHash = 9196553736161015879L;
  static Class class$java$rmi$server$RemoteRef;
  static Class class$java$lang$reflect$Method;
  static Class array$Ljava$lang$Object;
  static Class class$hec$msgsystem$ActionCallback;
  static Class class$java$lang$Object;
  private static Method $method_getAction_1;
  private static Method $method_getTransactionType_4;
  private static Method $method_getSource_2;
  
  public ObservableActionCallbackImpl_Stub() {}
  
  public ObservableActionCallbackImpl_Stub(RemoteRef ref) { super(ref); }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the initializer can
   * look up classes without its own handler for that case.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public void fireEvent(Object event) throws RemoteException {
    try {
      try {
        if (useNewInvoke) {
          // The long value is the per-method hash the server uses to find the method without an
          // operation number.
          this.ref.invoke(this, $method_fireEvent_0, new Object[] { event }, 5939963038491853371L);
          return;
        }
      } catch (IOException e) {
        // RemoteException extends IOException, so this catch also sees remote failures. Rethrowing
        // one sends it to the RemoteException handler below unchanged. A plain IOException falls
        // through to the generic handler and becomes an UnexpectedException.
        throw asException(e);
      } 
      // Operation 0 in the table is fireEvent.
      RemoteCall call = this.ref.newCall(this, operations, 0, 9196553736161015879L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(event);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      } 
      // No result is read because fireEvent is void. done then lets the reference finish with the
      // call.
      this.ref.invoke(call);
      this.ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public Object getAction() throws RemoteException {
    try {
      try {
        if (useNewInvoke) {
          return this.ref.invoke(this, $method_getAction_1, null, -3198832530478989480L);
        }
      } catch (IOException e) {
        throw asException(e);
      } 
      // Operation 1 is getAction. Unlike fireEvent, this call sends no arguments, so invoke
      // follows newCall directly.
      RemoteCall call = this.ref.newCall(this, operations, 1, 9196553736161015879L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        // done sits in finally, so the call is finished even when reading the returned object
        // fails.
        this.ref.done(call);
      } 
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public String getSource() throws RemoteException {
    try {
      try {
        if (useNewInvoke) {
          return (String)this.ref.invoke(this, $method_getSource_2, null, 8088192067402288532L);
        }
      } catch (IOException e) {
        throw asException(e);
      } 
      // Operation 2 is getSource. The returned object is cast to String, and a wrong type surfaces
      // as a ClassCastException that passes through as a runtime exception.
      RemoteCall call = this.ref.newCall(this, operations, 2, 9196553736161015879L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      } 
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public Timer getTimer() throws RemoteException {
    try {
      try {
        if (useNewInvoke) {
          return (Timer)this.ref.invoke(this, $method_getTimer_3, null, 3328595452484243386L);
        }
      } catch (IOException e) {
        throw asException(e);
      } 
      // Operation 3 is getTimer. As with getSource, a returned object of another type fails the
      // cast at runtime.
      RemoteCall call = this.ref.newCall(this, operations, 3, 9196553736161015879L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return (Timer)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      } 
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public int getTransactionType() throws RemoteException {
    try {
      try {
        if (useNewInvoke) {
          // The reflective path returns the int boxed as an Integer, which is unwrapped here.
          return ((Integer)this.ref.invoke(this, $method_getTransactionType_4, null, -4239951975537949286L)).intValue();
        }
      } catch (IOException e) {
        throw asException(e);
      } 
      RemoteCall call = this.ref.newCall(this, operations, 4, 9196553736161015879L);
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // The operation-number path reads a raw int, so only IOException can occur while reading,
        // not ClassNotFoundException.
        return in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      } 
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  static  {
    // The array order fixes operation numbers 0 through 4 as used by the methods above.
    operations = new Operation[] { new Operation("void fireEvent(java.lang.Object)"), new Operation("java.lang.Object getAction()"), new Operation("java.lang.String getSource()"), new Operation("rma.util.Timer getTimer()"), new Operation("int getTransactionType()") };
    // Use the reflective invoke when RemoteRef offers it, else fall back to the operation-number protocol
    try {
      Class remoteRefClass;
      Class remoteClass;
      Class callbackClass;
      Class methodClass;
      Class objectArrayClass;
      Class objectClass;
      if (class$java$rmi$server$RemoteRef == null) {
        remoteRefClass = class$("java.rmi.server.RemoteRef");
        class$java$rmi$server$RemoteRef = remoteRefClass;
      } else {
        remoteRefClass = class$java$rmi$server$RemoteRef;
      } 
      Class[] invokeParams = new Class[4];
      if (class$java$rmi$Remote == null) {
        remoteClass = class$("java.rmi.Remote");
        class$java$rmi$Remote = remoteClass;
      } else {
        remoteClass = class$java$rmi$Remote;
      } 
      invokeParams[0] = remoteClass;
      if (class$java$lang$reflect$Method == null) {
        methodClass = class$("java.lang.reflect.Method");
        class$java$lang$reflect$Method = methodClass;
      } else {
        methodClass = class$java$lang$reflect$Method;
      } 
      invokeParams[1] = methodClass;
      if (array$Ljava$lang$Object == null) {
        objectArrayClass = class$("[Ljava.lang.Object;");
        array$Ljava$lang$Object = objectArrayClass;
      } else {
        objectArrayClass = array$Ljava$lang$Object;
      } 
      invokeParams[2] = objectArrayClass;
      invokeParams[3] = Long.TYPE;
      // Only the existence of this method matters. If it is missing, NoSuchMethodException skips
      // everything below, leaving useNewInvoke false and all Method fields null.
      remoteRefClass.getMethod("invoke", invokeParams);
      useNewInvoke = true;
      if (class$hec$msgsystem$ActionCallback == null) {
        callbackClass = class$("hec.msgsystem.ActionCallback");
        class$hec$msgsystem$ActionCallback = callbackClass;
      } else {
        callbackClass = class$hec$msgsystem$ActionCallback;
      } 
      if (class$java$lang$Object == null) {
        objectClass = class$("java.lang.Object");
        class$java$lang$Object = objectClass;
      } else {
        objectClass = class$java$lang$Object;
      } 
      Class[] fireEventParams = new Class[1];
      fireEventParams[0] = objectClass;
      $method_fireEvent_0 = callbackClass.getMethod("fireEvent", fireEventParams);
      // The cached-class check repeats before each lookup. After the first assignment it simply
      // reuses the cached ActionCallback class.
      if (class$hec$msgsystem$ActionCallback == null) {
        callbackClass = class$("hec.msgsystem.ActionCallback");
        class$hec$msgsystem$ActionCallback = callbackClass;
      } else {
        callbackClass = class$hec$msgsystem$ActionCallback;
      } 
      $method_getAction_1 = callbackClass.getMethod("getAction");
      if (class$hec$msgsystem$ActionCallback == null) {
        callbackClass = class$("hec.msgsystem.ActionCallback");
        class$hec$msgsystem$ActionCallback = callbackClass;
      } else {
        callbackClass = class$hec$msgsystem$ActionCallback;
      } 
      $method_getSource_2 = callbackClass.getMethod("getSource");
      if (class$hec$msgsystem$ActionCallback == null) {
        callbackClass = class$("hec.msgsystem.ActionCallback");
        class$hec$msgsystem$ActionCallback = callbackClass;
      } else {
        callbackClass = class$hec$msgsystem$ActionCallback;
      } 
      $method_getTimer_3 = callbackClass.getMethod("getTimer");
      if (class$hec$msgsystem$ActionCallback == null) {
        callbackClass = class$("hec.msgsystem.ActionCallback");
        class$hec$msgsystem$ActionCallback = callbackClass;
      } else {
        callbackClass = class$hec$msgsystem$ActionCallback;
      } 
      $method_getTransactionType_4 = callbackClass.getMethod("getTransactionType");
    } catch (NoSuchMethodException e) {
      useNewInvoke = false;
    } 
  }
  
  /**
   * Identity helper that lets the rethrow in each method compile with the broad Exception type, so
   * the outer handlers decide how to pass the exception on.
   */
  private static Exception asException(Exception e) { return e; }
}
