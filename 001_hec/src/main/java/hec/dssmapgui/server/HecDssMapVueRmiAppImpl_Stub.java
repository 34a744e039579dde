/*
 * Forwards every call on the server interfaces it implements to a remote object over Java RMI,
 * through the RemoteRef field ref inherited from RemoteStub. The static initializer picks one of
 * two call paths, once for the whole class. If RemoteRef has the four-argument invoke and every
 * interface Method can be resolved, useNewInvoke is true. Each method then passes its cached
 * Method, its boxed arguments and its own hash in one call. Otherwise each method opens a
 * RemoteCall by its index in operations, writes its arguments to the call's stream, invokes, reads
 * any result and calls done; all shared state is static, and an instance holds only its ref.
 */
package hec.dssmapgui.server;

import hec.admin.StatusObject;
import hec.csinterface.ControllableServer;
import hec.csinterface.ControllableServerListener;
import hec.csinterface.MessageHandler;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLoginListener;
import hec.csinterface.RmiWorkspace;
import hec.dssmapgui.HecDssMapVueRmiApp;
import hec.io.Identifier;
import hec.lang.UserIdKey;
import hec.lang.WorkspaceExistsException;
import hec.security.AclFile;
import hec.server.RemoteWrapper;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Forwards the methods of all the interfaces it lists. Adding or changing a remote method needs
 * four things kept in step: an operations entry at the right index, a Method field, the matching
 * lookup in the static initializer, and the forwarding method that uses both the index and the
 * hash.
 */
public final class HecDssMapVueRmiAppImpl_Stub extends RemoteStub implements HecDssMapVueRmiApp, RmiApp, ControllableServer, RmiLoginListener, Remote {
   /**
    * Position in this array is the operation number passed to newCall, so getClass, written as
    * index 5 in its method, must sit at position 5 here. Entries are in alphabetical order by
    * method name, with overloads next to each other. Each string gives the return type, the name
    * and the parameter types, and array returns put the brackets after the parameter list.
    * Inserting an entry shifts every later position, and each later newCall literal would then
    * have to move with it.
    */
   private static final Operation[] operations = new Operation[]{new Operation("void addControllableServerListener(hec.csinterface.ControllableServerListener)"), new Operation("java.lang.String checkServerWarnings()"), new Operation("java.io.Serializable createProgressHandle()"), new Operation("hec.security.AclFile getAclFile()"), new Operation("java.lang.String getBindingSites()[]"), new Operation("java.lang.Class getClass(java.lang.String)"), new Operation("int getDebugLevel()"), new Operation("int getDebugLevel(java.lang.String)"), new Operation("java.lang.String getError()"), new Operation("hec.csinterface.RmiFileManager getFileManager()"), new Operation("java.util.Hashtable getJarVersions()"), new Operation("java.util.List getKnownLoggedInUsers()"), new Operation("java.util.List getLoginServerUrlsRegisteredWith()"), new Operation("long getMemoryUsage()[]"), new Operation("java.security.PublicKey getPublicKey()"), new Operation("hec.csinterface.RmiWorkspace getRmiWkspByPath(java.lang.String)"), new Operation("hec.csinterface.RMIScheduler getScheduler()"), new Operation("hec.csinterface.RmiApp getServer(java.lang.String)"), new Operation("java.util.Properties getServerProperties()"), new Operation("java.lang.String getServerProperty(java.lang.String)"), new Operation("java.lang.String getServerUrl()"), new Operation("hec.admin.StatusObject getStatusObject(int)"), new Operation("java.lang.String getStatusString(int)"), new Operation("java.util.TimeZone getTimeZone()"), new Operation("java.util.Vector getWatershedLocations(boolean)"), new Operation("java.util.Vector getWorkspaceList()"), new Operation("java.util.Vector getWorkspaces(java.lang.String, java.lang.String)"), new Operation("boolean hasChildWorkspaceType(java.lang.String)"), new Operation("boolean isAclServer()"), new Operation("boolean isAlive()"), new Operation("boolean isPaused()"), new Operation("hec.csinterface.RmiWorkspace newWorkspace(java.lang.String, hec.io.Identifier, java.lang.String, int, int)"), new Operation("hec.server.RemoteWrapper newWorkspace(java.lang.String, hec.io.Identifier, java.lang.String, hec.server.RemoteWrapper, int, int)"), new Operation("hec.csinterface.RmiWorkspace openWorkspace(java.lang.String, hec.io.Identifier, java.lang.String, hec.server.RemoteWrapper)"), new Operation("hec.csinterface.RmiWorkspace openWorkspace(java.lang.String, java.io.Serializable, hec.io.Identifier, java.lang.String)"), new Operation("java.lang.String parsePathName(java.lang.String)"), new Operation("boolean reloadAclFile()"), new Operation("void removeControllableServerListener(hec.csinterface.ControllableServerListener)"), new Operation("void removeWorkspace(java.lang.String)"), new Operation("void reregisterLoginListeners()"), new Operation("boolean setAclFile(hec.security.AclFile)"), new Operation("void setClientMsghandler(java.lang.String, hec.csinterface.MessageHandler)"), new Operation("boolean setDebugLevel(int)"), new Operation("boolean setDebugLevel(java.lang.String, int)"), new Operation("void setError(java.lang.String)"), new Operation("boolean setPaused(boolean)"), new Operation("void setServer(java.lang.String, java.lang.String)"), new Operation("boolean setWatershedLocations(java.util.Vector)"), new Operation("boolean shutdown(int, int)"), new Operation("java.lang.String threadStatus()[]"), new Operation("void userLoggedIn(hec.lang.UserIdKey)"), new Operation("void userLoggedOut(hec.lang.UserIdKey)"), new Operation("void userLoggedOut(java.lang.String)"), new Operation("boolean workspaceExists(hec.io.Identifier, java.lang.String)")};
   /**
    * The stream path sends an interface hash with every call so that the remote side can check
    * that stub and server agree on the interface. Each newCall below passes this same value as a
    * literal, so the field and all those literals must stay equal.
    */
   private static final long interfaceHash = 7163866754348096221L;
   /**
    * The stub is itself serialized when it is passed or returned across RMI. A stub written with
    * one serialVersionUID cannot be read back by a class declaring another.
    */
   private static final long serialVersionUID = 2L;
   /**
    * Written only by the static initializer and read by every forwarding method. Because it is
    * static, all stubs of this class in one JVM take the same path. True guarantees that every
    * Method field below is non-null.
    */
   private static boolean useNewInvoke;
   /**
    * One cached Method per remote operation; the number at the end of each name equals that
    * operation's index in operations. These fields are assigned only in the static initializer and
    * read only when useNewInvoke is true.
    */
   private static Method $method_addControllableServerListener_0;
   private static Method $method_checkServerWarnings_1;
   private static Method $method_createProgressHandle_2;
   private static Method $method_getAclFile_3;
   private static Method $method_getBindingSites_4;
   private static Method $method_getClass_5;
   private static Method $method_getDebugLevel_6;
   private static Method $method_getDebugLevel_7;
   private static Method $method_getError_8;
   private static Method $method_getFileManager_9;
   private static Method $method_getJarVersions_10;
   private static Method $method_getKnownLoggedInUsers_11;
   private static Method $method_getLoginServerUrlsRegisteredWith_12;
   private static Method $method_getMemoryUsage_13;
   private static Method $method_getPublicKey_14;
   private static Method $method_getRmiWkspByPath_15;
   private static Method $method_getScheduler_16;
   private static Method $method_getServer_17;
   private static Method $method_getServerProperties_18;
   private static Method $method_getServerProperty_19;
   private static Method $method_getServerUrl_20;
   private static Method $method_getStatusObject_21;
   private static Method $method_getStatusString_22;
   private static Method $method_getTimeZone_23;
   private static Method $method_getWatershedLocations_24;
   private static Method $method_getWorkspaceList_25;
   private static Method $method_getWorkspaces_26;
   private static Method $method_hasChildWorkspaceType_27;
   private static Method $method_isAclServer_28;
   private static Method $method_isAlive_29;
   private static Method $method_isPaused_30;
   private static Method $method_newWorkspace_31;
   private static Method $method_newWorkspace_32;
   private static Method $method_openWorkspace_33;
   private static Method $method_openWorkspace_34;
   private static Method $method_parsePathName_35;
   private static Method $method_reloadAclFile_36;
   private static Method $method_removeControllableServerListener_37;
   private static Method $method_removeWorkspace_38;
   private static Method $method_reregisterLoginListeners_39;
   private static Method $method_setAclFile_40;
   private static Method $method_setClientMsghandler_41;
   private static Method $method_setDebugLevel_42;
   private static Method $method_setDebugLevel_43;
   private static Method $method_setError_44;
   private static Method $method_setPaused_45;
   private static Method $method_setServer_46;
   private static Method $method_setWatershedLocations_47;
   private static Method $method_shutdown_48;
   private static Method $method_threadStatus_49;
   private static Method $method_userLoggedIn_50;
   private static Method $method_userLoggedOut_51;
   private static Method $method_userLoggedOut_52;
   private static Method $method_workspaceExists_53;
   /**
    * Lazily filled Class cache used by the static initializer. A null field means the class has
    * not been loaded yet; once set, later lookups of the same type reuse it instead of calling
    * class$ again. ServerCheck is needed only to resolve isAlive.
    */
   static Class class$java$rmi$server$RemoteRef;
   static Class class$java$rmi$Remote;
   static Class class$java$lang$reflect$Method;
   static Class array$Ljava$lang$Object;
   static Class class$hec$csinterface$ControllableServer;
   static Class class$hec$csinterface$ControllableServerListener;
   static Class class$hec$csinterface$RmiApp;
   static Class class$java$lang$String;
   static Class class$hec$csinterface$RmiLoginListener;
   static Class class$hec$csinterface$ServerCheck;
   static Class class$hec$io$Identifier;
   static Class class$hec$server$RemoteWrapper;
   static Class class$java$io$Serializable;
   static Class class$hec$security$AclFile;
   static Class class$hec$csinterface$MessageHandler;
   static Class class$java$util$Vector;
   static Class class$hec$lang$UserIdKey;

   /**
    * Leaves ref unset. A stub built this way can forward calls only after a ref has been supplied,
    * as RemoteObject does when it reads a serialized stub; until then the first this.ref access
    * throws NullPointerException.
    */
   public HecDssMapVueRmiAppImpl_Stub() {
   }

   /**
    * Every forwarding method sends its call through the ref given here, on both call paths.
    */
   public HecDssMapVueRmiAppImpl_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Registers a listener with the remote server; this is operation index 0, with one object
    * argument and no result. Whether the server gets a remote reference or a serialized copy
    * depends on the listener's own class, not on this stub.
    */
   public void addControllableServerListener(ControllableServerListener listener) throws RemoteException {
      try {
         // Set once in the static initializer; true here means the Method field used next has been
         // resolved and is not null.
         if (useNewInvoke) {
            // Arguments go into an Object array in declaration order. The long is this method's
            // own operation hash, which identifies the method to the remote side instead of an
            // index. The returned Object is ignored because the method is void.
            this.ref.invoke(this, $method_addControllableServerListener_0, new Object[]{listener}, -2746086668550389971L);
         } else {
            // Older protocol: index 0 picks this method's entry in operations, and the second long
            // is the interface hash that every call sends. Passing another index would run a
            // different remote method with these arguments.
            RemoteCall call = this.ref.newCall(this, operations, 0, 7163866754348096221L);

            try {
               // Arguments must be written after newCall and before invoke, in parameter order,
               // because invoke sends whatever has been written to the stream by then.
               ObjectOutput out = call.getOutputStream();
               out.writeObject(listener);
            } catch (IOException e) {
               // A failure while serializing the argument becomes MarshalException. That type
               // extends RemoteException, so the outer catch passes it on unchanged and does not
               // wrap it.
               throw new MarshalException("error marshalling arguments", e);
            }

            // Sends the call and waits for the remote method to finish; an exception thrown by the
            // remote method is thrown again from here.
            this.ref.invoke(call);
            // Releases the call once invoke has returned; a void method has no reply to read
            // first.
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         // Unchecked exceptions, including those rethrown from the remote side, reach the caller
         // as they are.
         throw e;
      } catch (RemoteException e) {
         // Declared remote failures pass through, among them the Marshal and Unmarshal exceptions
         // raised inside the try.
         throw e;
      } catch (Exception e) {
         // Any remaining exception is checked and not declared by this method, so it is wrapped in
         // UnexpectedException, which is itself a RemoteException, and the throws clause still
         // holds.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's warning text; operation index 1, no arguments. The reflective path casts
    * the Object from invoke, and the stream path reads one object after invoke. A null sent by the
    * server arrives as null.
    */
   public String checkServerWarnings() throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            // With no arguments the parameter array is null, not empty. If the reply is not a
            // String, the cast throws ClassCastException, which is passed on as a
            // RuntimeException.
            result = (String)this.ref.invoke(this, $method_checkServerWarnings_1, (Object[])null, 337434979612476054L);
            return result;
         }

         // Call number 1 takes no arguments, so the output stream is never fetched before invoke.
         RemoteCall call = this.ref.newCall(this, operations, 1, 7163866754348096221L);
         // The reply can be read only after invoke, which runs the remote method and leaves the
         // input stream at the return value.
         this.ref.invoke(call);

         try {
            // The return value is the one object in the reply stream.
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            // An I/O failure while reading the reply becomes UnmarshalException, so the caller
            // still sees a RemoteException.
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            // Raised when the reply names a class this JVM cannot load; it is reported the same
            // way as an I/O failure.
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            // done sits in finally so that the call is released whether the read succeeds or
            // throws.
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /** Loads a class by name, turning a missing class into a linkage error. */
   static Class class$(String className) {
      try {
         // Class.forName with one argument loads through the class loader of this stub class, so
         // the named class must be visible to that loader.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Turning the checked exception into an Error lets the static initializer call this
         // without a ClassNotFoundException clause. The initializer catches only
         // NoSuchMethodException, so a missing class fails class initialization instead of falling
         // back to the stream path.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Asks the server for a handle typed only as Serializable; operation index 2, no arguments. The
    * handle comes back by serialization, so its concrete class must be loadable here, or the
    * stream read ends in UnmarshalException.
    */
   public Serializable createProgressHandle() throws RemoteException {
      try {
         Serializable result;
         if (useNewInvoke) {
            result = (Serializable)this.ref.invoke(this, $method_createProgressHandle_2, (Object[])null, 6447528232155962083L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 2, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Serializable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Fetches the server's AclFile; operation index 3, no arguments. AclFile must be loadable on
    * this side, because a ClassNotFoundException during the read is reported as
    * UnmarshalException. setAclFile, index 40, sends an AclFile the other way.
    */
   public AclFile getAclFile() throws RemoteException {
      try {
         AclFile result;
         if (useNewInvoke) {
            result = (AclFile)this.ref.invoke(this, $method_getAclFile_3, (Object[])null, -5492884393481386347L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 3, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (AclFile)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a String array; operation index 4. Its operations entry puts the brackets after the
    * parameter list. The whole array travels as one object, so a single readObject and cast
    * recover it.
    */
   public String[] getBindingSites() throws RemoteException {
      try {
         String[] result;
         if (useNewInvoke) {
            result = (String[])this.ref.invoke(this, $method_getBindingSites_4, (Object[])null, 8437995028342921920L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 4, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String[])in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a class name and receives a Class object; operation index 5. It overloads
    * Object.getClass with a String parameter, so the no-argument getClass inherited from Object
    * stays untouched. The class in the reply must exist in this JVM before it can be read.
    */
   public Class getClass(String className) throws RemoteException {
      try {
         Class result;
         if (useNewInvoke) {
            result = (Class)this.ref.invoke(this, $method_getClass_5, new Object[]{className}, 1963562861537691458L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 5, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            // The name is written as an object, and a null name is sent as null; the remote side
            // reads it back in the same position.
            out.writeObject(className);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Class)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's debug level as an int; operation index 6, no arguments. The two paths
    * decode it differently: the reflective invoke returns a boxed Integer, while the stream path
    * reads a raw int.
    */
   public int getDebugLevel() throws RemoteException {
      try {
         int result;
         if (useNewInvoke) {
            Integer value = (Integer)this.ref.invoke(this, $method_getDebugLevel_6, (Object[])null, 8250172403747277032L);
            // Unboxing would throw NullPointerException if invoke returned null; that would reach
            // the caller as a RuntimeException.
            result = value;
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 6, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            // Primitive results travel as raw values, so readInt is used. A ClassNotFoundException
            // cannot occur here, which is why this read has only an IOException clause.
            result = in.readInt();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload that takes a name; operation index 7, with its own Method resolved for a String
    * parameter. The name is written as an object and the level is read back as a raw int. On the
    * reflective path an Integer is unboxed instead.
    */
   public int getDebugLevel(String name) throws RemoteException {
      try {
         int result;
         if (useNewInvoke) {
            Integer value = (Integer)this.ref.invoke(this, $method_getDebugLevel_7, new Object[]{name}, 7173669320384365130L);
            result = value;
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 7, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readInt();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's error text as a String; operation index 8, no arguments. setError, index
    * 44, carries a String in the opposite direction through the same two-path pattern.
    */
   public String getError() throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            result = (String)this.ref.invoke(this, $method_getError_8, (Object[])null, 336202968948245286L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 8, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns an RmiFileManager; operation index 9. The reply is read with readObject and cast. If
    * the server returns an exported remote object, RMI hands back a stub for it instead of a copy,
    * and the cast holds as long as that stub implements RmiFileManager.
    */
   public RmiFileManager getFileManager() throws RemoteException {
      try {
         RmiFileManager result;
         if (useNewInvoke) {
            result = (RmiFileManager)this.ref.invoke(this, $method_getFileManager_9, (Object[])null, -4550150962096284958L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 9, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiFileManager)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a raw Hashtable; operation index 10. Keys and values are deserialized along with the
    * table, so every class they use must be loadable here, or the read becomes UnmarshalException.
    */
   public Hashtable getJarVersions() throws RemoteException {
      try {
         Hashtable result;
         if (useNewInvoke) {
            result = (Hashtable)this.ref.invoke(this, $method_getJarVersions_10, (Object[])null, -7921678003107299776L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 10, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Hashtable)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a raw List; operation index 11. The cast checks only that the reply is a List;
    * element types are not checked, so a wrong element type shows up later as ClassCastException
    * wherever an element is cast.
    */
   public List getKnownLoggedInUsers() throws RemoteException {
      try {
         List result;
         if (useNewInvoke) {
            result = (List)this.ref.invoke(this, $method_getKnownLoggedInUsers_11, (Object[])null, -3075300869723418277L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 11, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (List)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a raw List of whatever the server sends; operation index 12, no arguments. Its Method
    * is resolved from ControllableServer.
    */
   public List getLoginServerUrlsRegisteredWith() throws RemoteException {
      try {
         List result;
         if (useNewInvoke) {
            result = (List)this.ref.invoke(this, $method_getLoginServerUrlsRegisteredWith_12, (Object[])null, 9004423816230699697L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 12, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (List)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a long array; operation index 13. Unlike int and boolean results, an array is an
    * object, so it is read with readObject, and both the IOException and ClassNotFoundException
    * clauses apply.
    */
   public long[] getMemoryUsage() throws RemoteException {
      try {
         long[] result;
         if (useNewInvoke) {
            result = (long[])this.ref.invoke(this, $method_getMemoryUsage_13, (Object[])null, -4044437875052657314L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 13, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (long[])in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's PublicKey; operation index 14. The key arrives by serialization, so the
    * key's concrete class must be available in this JVM for the read to succeed.
    */
   public PublicKey getPublicKey() throws RemoteException {
      try {
         PublicKey result;
         if (useNewInvoke) {
            result = (PublicKey)this.ref.invoke(this, $method_getPublicKey_14, (Object[])null, 8742538979109225578L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 14, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (PublicKey)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looks up a workspace by a path string; operation index 15. The path is the only argument,
    * written as an object, and the reply is cast to RmiWorkspace.
    */
   public RmiWorkspace getRmiWkspByPath(String path) throws RemoteException {
      try {
         RmiWorkspace result;
         if (useNewInvoke) {
            result = (RmiWorkspace)this.ref.invoke(this, $method_getRmiWkspByPath_15, new Object[]{path}, -8754098998680846043L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 15, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(path);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiWorkspace)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns an RMIScheduler; operation index 16, no arguments. As with any object reply, a class
    * that cannot be loaded here turns into UnmarshalException.
    */
   public RMIScheduler getScheduler() throws RemoteException {
      try {
         RMIScheduler result;
         if (useNewInvoke) {
            result = (RMIScheduler)this.ref.invoke(this, $method_getScheduler_16, (Object[])null, -5502174533323737490L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 16, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RMIScheduler)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looks up another server by name and returns it as an RmiApp; operation index 17. The name is
    * the only argument. setServer, index 46, sends a name and a URL the other way.
    */
   public RmiApp getServer(String name) throws RemoteException {
      try {
         RmiApp result;
         if (useNewInvoke) {
            result = (RmiApp)this.ref.invoke(this, $method_getServer_17, new Object[]{name}, 4380706819118524142L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 17, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiApp)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's Properties as one object; operation index 18. getServerProperty, index
    * 19, fetches a single value by name instead of the whole set.
    */
   public Properties getServerProperties() throws RemoteException {
      try {
         Properties result;
         if (useNewInvoke) {
            result = (Properties)this.ref.invoke(this, $method_getServerProperties_18, (Object[])null, -6969536935705590899L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 18, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Properties)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns one property value by name; operation index 19. The name goes out as an object and
    * the value comes back as a String, or as null if the server returns null.
    */
   public String getServerProperty(String name) throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            result = (String)this.ref.invoke(this, $method_getServerProperty_19, new Object[]{name}, 3501803846070328126L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 19, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server URL as a String; operation index 20. The static initializer resolves this
    * Method from RmiLoginListener, not from RmiApp or ControllableServer.
    */
   public String getServerUrl() throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            result = (String)this.ref.invoke(this, $method_getServerUrl_20, (Object[])null, 1158322634334558953L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 20, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Fetches a StatusObject by an int index; operation index 21. The reflective path boxes the int
    * into an Integer, while the stream path writes it with writeInt. The Method lookup uses
    * Integer.TYPE so that it matches the primitive parameter.
    */
   public StatusObject getStatusObject(int index) throws RemoteException {
      try {
         StatusObject result;
         if (useNewInvoke) {
            result = (StatusObject)this.ref.invoke(this, $method_getStatusObject_21, new Object[]{new Integer(index)}, 6961844675339724129L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 21, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            // writeInt sends the argument as a raw primitive, so the remote side must read it as
            // an int in this position. Changing the parameter type means changing both sides
            // together.
            out.writeInt(index);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (StatusObject)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a status string for an int index; operation index 22. It is encoded like
    * getStatusObject: a boxed Integer on the reflective path, writeInt on the stream path, then
    * one String read back.
    */
   public String getStatusString(int index) throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            result = (String)this.ref.invoke(this, $method_getStatusString_22, new Object[]{new Integer(index)}, 5205878414213663533L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 22, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeInt(index);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's TimeZone; operation index 23, no arguments. The zone arrives as a
    * deserialized object.
    */
   public TimeZone getTimeZone() throws RemoteException {
      try {
         TimeZone result;
         if (useNewInvoke) {
            result = (TimeZone)this.ref.invoke(this, $method_getTimeZone_23, (Object[])null, 7274813919905420205L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 23, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (TimeZone)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a boolean flag and receives a Vector; operation index 24. The flag becomes Boolean.TRUE
    * or Boolean.FALSE on the reflective path and is written with writeBoolean on the stream path.
    */
   public Vector getWatershedLocations(boolean flag) throws RemoteException {
      try {
         Vector result;
         if (useNewInvoke) {
            // Uses one of the two shared Boolean constants instead of a new object; either one
            // unboxes to the same primitive on the remote side.
            result = (Vector)this.ref.invoke(this, $method_getWatershedLocations_24, new Object[]{flag ? Boolean.TRUE : Boolean.FALSE}, -6664871928842528718L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 24, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeBoolean(flag);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Vector)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a raw Vector listing workspaces; operation index 25, no arguments. getWorkspaces,
    * index 26, takes a type and a name.
    */
   public Vector getWorkspaceList() throws RemoteException {
      try {
         Vector result;
         if (useNewInvoke) {
            result = (Vector)this.ref.invoke(this, $method_getWorkspaceList_25, (Object[])null, 5014884476775242417L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 25, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Vector)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends two Strings, type then name, and receives a Vector; operation index 26. If the two
    * writes were swapped, both values would still deserialize without error, but the server would
    * receive them in the wrong roles.
    */
   public Vector getWorkspaces(String type, String name) throws RemoteException {
      try {
         Vector result;
         if (useNewInvoke) {
            result = (Vector)this.ref.invoke(this, $method_getWorkspaces_26, new Object[]{type, name}, 109318346568116430L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 26, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            // Example: getWorkspaces("a", "b") writes "a" and then "b"; the Object array on the
            // reflective path keeps the same order.
            out.writeObject(type);
            out.writeObject(name);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (Vector)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a boolean for a String type; operation index 27. The reflective path casts to Boolean
    * and unboxes, and the stream path reads a raw boolean.
    */
   public boolean hasChildWorkspaceType(String type) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_hasChildWorkspaceType_27, new Object[]{type}, -9065058340729462692L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 27, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(type);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            // A raw boolean read can fail only with IOException, so there is no
            // ClassNotFoundException clause.
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a boolean; operation index 28, no arguments. The stream path reads it with
    * readBoolean after invoke and releases the call in finally.
    */
   public boolean isAclServer() throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_isAclServer_28, (Object[])null, -4615861297890971362L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 28, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a boolean; operation index 29. Its Method is the only one resolved from ServerCheck.
    * A network failure reaches the caller as a RemoteException, not as false, so callers checking
    * liveness must handle the exception.
    */
   public boolean isAlive() throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_isAlive_29, (Object[])null, -7806089699036536482L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 29, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the paused state as a boolean; operation index 30, no arguments. setPaused, index 45,
    * sends a boolean and also gets a boolean back.
    */
   public boolean isPaused() throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_isPaused_30, (Object[])null, 12451020149590437L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 30, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Creates a workspace and returns an RmiWorkspace; operation index 31. Three objects and then
    * two ints are sent in parameter order. This is the only method here that declares
    * WorkspaceExistsException, and the only one with a separate catch clause for it.
    */
   public RmiWorkspace newWorkspace(String name, Identifier identifier, String type, int mode, int options) throws WorkspaceExistsException, RemoteException {
      try {
         RmiWorkspace result;
         if (useNewInvoke) {
            // Each call boxes mode and options with new Integer. The array order must follow the
            // Method's parameters exactly: String, Identifier, String, int, int.
            result = (RmiWorkspace)this.ref.invoke(this, $method_newWorkspace_31, new Object[]{name, identifier, type, new Integer(mode), new Integer(options)}, -1406917308138274129L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 31, 7163866754348096221L);

         try {
            // Example order on the stream: name, identifier and type as objects, then mode and
            // options as two raw ints; the remote side reads them back in exactly this order.
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
            out.writeObject(identifier);
            out.writeObject(type);
            out.writeInt(mode);
            out.writeInt(options);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiWorkspace)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (WorkspaceExistsException e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload that also sends a RemoteWrapper and returns a RemoteWrapper instead of an
    * RmiWorkspace; operation index 32. The wrapper goes out as the fourth object, before the two
    * raw ints. Its Method is resolved with a six-entry parameter list, which tells it apart from
    * index 31.
    */
   public RemoteWrapper newWorkspace(String name, Identifier identifier, String type, RemoteWrapper wrapper, int mode, int options) throws RemoteException {
      try {
         RemoteWrapper result;
         if (useNewInvoke) {
            result = (RemoteWrapper)this.ref.invoke(this, $method_newWorkspace_32, new Object[]{name, identifier, type, wrapper, new Integer(mode), new Integer(options)}, 4065187666277849496L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 32, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
            out.writeObject(identifier);
            out.writeObject(type);
            // The wrapper sits between type and mode here, matching its position in the parameter
            // list and in the operations entry at index 32.
            out.writeObject(wrapper);
            out.writeInt(mode);
            out.writeInt(options);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RemoteWrapper)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Opens a workspace with a name, Identifier, type and RemoteWrapper; operation index 33. All
    * four arguments are objects, written in this order, and the reply is cast to RmiWorkspace.
    */
   public RmiWorkspace openWorkspace(String name, Identifier identifier, String type, RemoteWrapper wrapper) throws RemoteException {
      try {
         RmiWorkspace result;
         if (useNewInvoke) {
            result = (RmiWorkspace)this.ref.invoke(this, $method_openWorkspace_33, new Object[]{name, identifier, type, wrapper}, -7376100774898213644L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 33, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
            out.writeObject(identifier);
            out.writeObject(type);
            out.writeObject(wrapper);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiWorkspace)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload with a Serializable second argument and no wrapper; operation index 34. The writes
    * follow name, handle, identifier, type, which is a different order from index 33. Both
    * overloads have four parameters, so only their types tell the two Method lookups apart.
    */
   public RmiWorkspace openWorkspace(String name, Serializable handle, Identifier identifier, String type) throws RemoteException {
      try {
         RmiWorkspace result;
         if (useNewInvoke) {
            result = (RmiWorkspace)this.ref.invoke(this, $method_openWorkspace_34, new Object[]{name, handle, identifier, type}, 818131239721108268L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 34, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
            out.writeObject(handle);
            out.writeObject(identifier);
            out.writeObject(type);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (RmiWorkspace)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a path string and returns the server's String result; operation index 35. Both
    * directions are single objects, so both the marshalling and unmarshalling clauses are present.
    */
   public String parsePathName(String pathName) throws RemoteException {
      try {
         String result;
         if (useNewInvoke) {
            result = (String)this.ref.invoke(this, $method_parsePathName_35, new Object[]{pathName}, 4355903755388786143L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 35, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(pathName);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a boolean; operation index 36, no arguments. The stream path reads a raw boolean, and
    * the reflective path unboxes a Boolean.
    */
   public boolean reloadAclFile() throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_reloadAclFile_36, (Object[])null, -7524683405665539593L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 36, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a listener object with nothing read back; operation index 37. It has the same shape as
    * addControllableServerListener at index 0, only with its own index and hash.
    */
   public void removeControllableServerListener(ControllableServerListener listener) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_removeControllableServerListener_37, new Object[]{listener}, 8327014607429312886L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 37, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends a workspace name and reads nothing back; operation index 38. The name is written as the
    * single object argument.
    */
   public void removeWorkspace(String name) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_removeWorkspace_38, new Object[]{name}, -7850099366365093089L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 38, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(name);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * No arguments and no result; operation index 39. On the stream path newCall, invoke and done
    * follow one another with no stream access at all; on the reflective path the parameter array
    * is null.
    */
   public void reregisterLoginListeners() throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_reregisterLoginListeners_39, (Object[])null, -4822061192761004034L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 39, 7163866754348096221L);
            this.ref.invoke(call);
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

   /**
    * Sends an AclFile and returns a boolean; operation index 40. The AclFile is serialized as an
    * argument, so it must be serializable, or the call stops with MarshalException before invoke.
    */
   public boolean setAclFile(AclFile aclFile) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_setAclFile_40, new Object[]{aclFile}, -6072259021048065860L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 40, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(aclFile);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a client id and a MessageHandler, in that order, and reads nothing back; operation
    * index 41. Whether the handler travels as a copy or as a remote reference depends on the
    * handler's class.
    */
   public void setClientMsghandler(String clientId, MessageHandler handler) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_setClientMsghandler_41, new Object[]{clientId, handler}, -903714772026660681L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 41, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(clientId);
               out.writeObject(handler);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends an int level and returns a boolean; operation index 42. The int is boxed on the
    * reflective path and written with writeInt on the stream path.
    */
   public boolean setDebugLevel(int level) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_setDebugLevel_42, new Object[]{new Integer(level)}, 7668487797275555866L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 42, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeInt(level);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a name and a level and returns a boolean; operation index 43. The stream mixes
    * encodings, with the name as an object followed by the level as a raw int.
    */
   public boolean setDebugLevel(String name, int level) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_setDebugLevel_43, new Object[]{name, new Integer(level)}, 5283976113722830751L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 43, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(name);
            // The int follows the String here; the remote side must read an object and then an
            // int, in the same order.
            out.writeInt(level);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends an error String and reads nothing back; operation index 44.
    */
   public void setError(String error) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_setError_44, new Object[]{error}, 66505327152838572L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 44, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(error);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends a boolean and returns a boolean; operation index 45. Both the argument and the result
    * use primitive encodings on the stream path: writeBoolean going out, readBoolean coming back.
    */
   public boolean setPaused(boolean paused) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_setPaused_45, new Object[]{paused ? Boolean.TRUE : Boolean.FALSE}, -8801639754562251130L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 45, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeBoolean(paused);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a name and a URL as two Strings, in that order, and reads nothing back; operation index
    * 46.
    */
   public void setServer(String name, String url) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_setServer_46, new Object[]{name, url}, -8436422867113861603L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 46, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(name);
               out.writeObject(url);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends a Vector and returns a boolean; operation index 47. The Vector's elements are
    * serialized with it, so each must be serializable; otherwise writeObject throws, the call ends
    * in MarshalException, and invoke is never reached.
    */
   public boolean setWatershedLocations(Vector locations) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_setWatershedLocations_47, new Object[]{locations}, 5754879380532155194L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 47, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(locations);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends two ints, mode then delay, and returns a boolean; operation index 48. The Method lookup
    * matches them with Integer.TYPE twice.
    */
   public boolean shutdown(int mode, int delay) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_shutdown_48, new Object[]{new Integer(mode), new Integer(delay)}, -3356363105831041926L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 48, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeInt(mode);
            out.writeInt(delay);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a String array; operation index 49, no arguments. The array is read as one object and
    * cast.
    */
   public String[] threadStatus() throws RemoteException {
      try {
         String[] result;
         if (useNewInvoke) {
            result = (String[])this.ref.invoke(this, $method_threadStatus_49, (Object[])null, 4688199014606177446L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 49, 7163866754348096221L);
         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = (String[])in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a UserIdKey and reads nothing back; operation index 50. Its Method is resolved from
    * RmiLoginListener.
    */
   public void userLoggedIn(UserIdKey key) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_userLoggedIn_50, new Object[]{key}, 7677911128908295858L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 50, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(key);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends a UserIdKey and reads nothing back; operation index 51, also resolved from
    * RmiLoginListener. The overload taking a String is a different operation.
    */
   public void userLoggedOut(UserIdKey key) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_userLoggedOut_51, new Object[]{key}, 4178263427813774332L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 51, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(key);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Overload taking a user name String; operation index 52. Its Method is resolved from RmiApp,
    * not from RmiLoginListener as the UserIdKey overload is.
    */
   public void userLoggedOut(String userName) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, $method_userLoggedOut_52, new Object[]{userName}, 8874254568362011659L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 52, 7163866754348096221L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(userName);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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

   /**
    * Sends an Identifier and a type String and returns a boolean; operation index 53, the last
    * position in the fifty-four-entry operations table.
    */
   public boolean workspaceExists(Identifier identifier, String type) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            result = (Boolean)this.ref.invoke(this, $method_workspaceExists_53, new Object[]{identifier, type}, 7379915276834619650L);
            return result;
         }

         RemoteCall call = this.ref.newCall(this, operations, 53, 7163866754348096221L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(identifier);
            out.writeObject(type);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         try {
            ObjectInput in = call.getInputStream();
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   // Looks up the reflective RemoteRef.invoke variant and the remote interface methods;
   // if any is missing, the stub falls back to the older newCall/invoke/done protocol.
   static {
      // Runs once during class initialization, before any forwarding method can run, so every call
      // sees the final value of useNewInvoke and of the Method fields.
      try {
         Class refClass;
         // Each Class lookup checks its cache field first and calls class$ only while the field is
         // still null. Later lookups of the same type, such as the many for String, reuse the
         // cached Class.
         if (class$java$rmi$server$RemoteRef != null) {
            refClass = class$java$rmi$server$RemoteRef;
         } else {
            refClass = class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef");
         }

         Class iface;
         Class arg0;
         Class arg1;
         Class arg2;
         Class arg3;
         if (class$java$rmi$Remote != null) {
            arg0 = class$java$rmi$Remote;
         } else {
            arg0 = class$java$rmi$Remote = class$("java.rmi.Remote");
         }

         if (class$java$lang$reflect$Method != null) {
            arg1 = class$java$lang$reflect$Method;
         } else {
            arg1 = class$java$lang$reflect$Method = class$("java.lang.reflect.Method");
         }

         if (array$Ljava$lang$Object != null) {
            arg2 = array$Ljava$lang$Object;
         } else {
            arg2 = array$Ljava$lang$Object = class$("[Ljava.lang.Object;");
         }

         // Probes RemoteRef for invoke(Remote, Method, Object[], long). If the runtime lacks it,
         // getMethod throws NoSuchMethodException and control jumps to the catch, which leaves
         // every Method field null and useNewInvoke false.
         refClass.getMethod("invoke", new Class[]{arg0, arg1, arg2, Long.TYPE});
         // Set before the interface lookups. If any later lookup fails, the catch resets it to
         // false, so true remains only when all fifty-four Method fields have been assigned.
         useNewInvoke = true;
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$hec$csinterface$ControllableServerListener != null) {
            arg0 = class$hec$csinterface$ControllableServerListener;
         } else {
            arg0 = class$hec$csinterface$ControllableServerListener = class$("hec.csinterface.ControllableServerListener");
         }

         // Each lookup names the declaring interface and the exact parameter types. One wrong type
         // list throws NoSuchMethodException and sends the whole class down the stream path.
         $method_addControllableServerListener_0 = iface.getMethod("addControllableServerListener", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_checkServerWarnings_1 = iface.getMethod("checkServerWarnings");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_createProgressHandle_2 = iface.getMethod("createProgressHandle");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getAclFile_3 = iface.getMethod("getAclFile");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getBindingSites_4 = iface.getMethod("getBindingSites");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getClass_5 = iface.getMethod("getClass", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getDebugLevel_6 = iface.getMethod("getDebugLevel");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getDebugLevel_7 = iface.getMethod("getDebugLevel", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getError_8 = iface.getMethod("getError");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getFileManager_9 = iface.getMethod("getFileManager");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getJarVersions_10 = iface.getMethod("getJarVersions");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getKnownLoggedInUsers_11 = iface.getMethod("getKnownLoggedInUsers");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getLoginServerUrlsRegisteredWith_12 = iface.getMethod("getLoginServerUrlsRegisteredWith");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getMemoryUsage_13 = iface.getMethod("getMemoryUsage");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getPublicKey_14 = iface.getMethod("getPublicKey");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getRmiWkspByPath_15 = iface.getMethod("getRmiWkspByPath", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getScheduler_16 = iface.getMethod("getScheduler");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getServer_17 = iface.getMethod("getServer", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getServerProperties_18 = iface.getMethod("getServerProperties");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getServerProperty_19 = iface.getMethod("getServerProperty", new Class[]{arg0});
         if (class$hec$csinterface$RmiLoginListener != null) {
            iface = class$hec$csinterface$RmiLoginListener;
         } else {
            iface = class$hec$csinterface$RmiLoginListener = class$("hec.csinterface.RmiLoginListener");
         }

         // getServerUrl is looked up on RmiLoginListener; this is one of three places where that
         // interface supplies the Method.
         $method_getServerUrl_20 = iface.getMethod("getServerUrl");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         // Primitive parameters are matched with Integer.TYPE, not Integer.class; a lookup using
         // Integer.class would not find a method whose parameter is int.
         $method_getStatusObject_21 = iface.getMethod("getStatusObject", new Class[]{Integer.TYPE});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_getStatusString_22 = iface.getMethod("getStatusString", new Class[]{Integer.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getTimeZone_23 = iface.getMethod("getTimeZone");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         // Boolean.TYPE likewise matches the primitive boolean parameter of getWatershedLocations.
         $method_getWatershedLocations_24 = iface.getMethod("getWatershedLocations", new Class[]{Boolean.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         $method_getWorkspaceList_25 = iface.getMethod("getWorkspaceList");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$java$lang$String != null) {
            arg1 = class$java$lang$String;
         } else {
            arg1 = class$java$lang$String = class$("java.lang.String");
         }

         $method_getWorkspaces_26 = iface.getMethod("getWorkspaces", new Class[]{arg0, arg1});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_hasChildWorkspaceType_27 = iface.getMethod("hasChildWorkspaceType", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_isAclServer_28 = iface.getMethod("isAclServer");
         // ServerCheck is loaded only here, for isAlive; no other lookup uses this cache field.
         if (class$hec$csinterface$ServerCheck != null) {
            iface = class$hec$csinterface$ServerCheck;
         } else {
            iface = class$hec$csinterface$ServerCheck = class$("hec.csinterface.ServerCheck");
         }

         $method_isAlive_29 = iface.getMethod("isAlive");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_isPaused_30 = iface.getMethod("isPaused");
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$io$Identifier != null) {
            arg1 = class$hec$io$Identifier;
         } else {
            arg1 = class$hec$io$Identifier = class$("hec.io.Identifier");
         }

         if (class$java$lang$String != null) {
            arg2 = class$java$lang$String;
         } else {
            arg2 = class$java$lang$String = class$("java.lang.String");
         }

         // The five-entry list picks the newWorkspace overload without a RemoteWrapper; index 32
         // below adds RemoteWrapper as its fourth parameter.
         $method_newWorkspace_31 = iface.getMethod("newWorkspace", new Class[]{arg0, arg1, arg2, Integer.TYPE, Integer.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$io$Identifier != null) {
            arg1 = class$hec$io$Identifier;
         } else {
            arg1 = class$hec$io$Identifier = class$("hec.io.Identifier");
         }

         if (class$java$lang$String != null) {
            arg2 = class$java$lang$String;
         } else {
            arg2 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$server$RemoteWrapper != null) {
            arg3 = class$hec$server$RemoteWrapper;
         } else {
            arg3 = class$hec$server$RemoteWrapper = class$("hec.server.RemoteWrapper");
         }

         // Six parameters, with RemoteWrapper fourth, pick the other newWorkspace overload; the
         // array passed in that method's invoke call must follow the same order.
         $method_newWorkspace_32 = iface.getMethod("newWorkspace", new Class[]{arg0, arg1, arg2, arg3, Integer.TYPE, Integer.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$io$Identifier != null) {
            arg1 = class$hec$io$Identifier;
         } else {
            arg1 = class$hec$io$Identifier = class$("hec.io.Identifier");
         }

         if (class$java$lang$String != null) {
            arg2 = class$java$lang$String;
         } else {
            arg2 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$server$RemoteWrapper != null) {
            arg3 = class$hec$server$RemoteWrapper;
         } else {
            arg3 = class$hec$server$RemoteWrapper = class$("hec.server.RemoteWrapper");
         }

         $method_openWorkspace_33 = iface.getMethod("openWorkspace", new Class[]{arg0, arg1, arg2, arg3});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$java$io$Serializable != null) {
            arg1 = class$java$io$Serializable;
         } else {
            arg1 = class$java$io$Serializable = class$("java.io.Serializable");
         }

         if (class$hec$io$Identifier != null) {
            arg2 = class$hec$io$Identifier;
         } else {
            arg2 = class$hec$io$Identifier = class$("hec.io.Identifier");
         }

         if (class$java$lang$String != null) {
            arg3 = class$java$lang$String;
         } else {
            arg3 = class$java$lang$String = class$("java.lang.String");
         }

         // The order here is String, Serializable, Identifier, String, which tells this
         // openWorkspace apart from index 33 with its String, Identifier, String, RemoteWrapper.
         $method_openWorkspace_34 = iface.getMethod("openWorkspace", new Class[]{arg0, arg1, arg2, arg3});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_parsePathName_35 = iface.getMethod("parsePathName", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_reloadAclFile_36 = iface.getMethod("reloadAclFile");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$hec$csinterface$ControllableServerListener != null) {
            arg0 = class$hec$csinterface$ControllableServerListener;
         } else {
            arg0 = class$hec$csinterface$ControllableServerListener = class$("hec.csinterface.ControllableServerListener");
         }

         $method_removeControllableServerListener_37 = iface.getMethod("removeControllableServerListener", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_removeWorkspace_38 = iface.getMethod("removeWorkspace", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_reregisterLoginListeners_39 = iface.getMethod("reregisterLoginListeners");
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$hec$security$AclFile != null) {
            arg0 = class$hec$security$AclFile;
         } else {
            arg0 = class$hec$security$AclFile = class$("hec.security.AclFile");
         }

         $method_setAclFile_40 = iface.getMethod("setAclFile", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$hec$csinterface$MessageHandler != null) {
            arg1 = class$hec$csinterface$MessageHandler;
         } else {
            arg1 = class$hec$csinterface$MessageHandler = class$("hec.csinterface.MessageHandler");
         }

         $method_setClientMsghandler_41 = iface.getMethod("setClientMsghandler", new Class[]{arg0, arg1});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_setDebugLevel_42 = iface.getMethod("setDebugLevel", new Class[]{Integer.TYPE});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_setDebugLevel_43 = iface.getMethod("setDebugLevel", new Class[]{arg0, Integer.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_setError_44 = iface.getMethod("setError", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_setPaused_45 = iface.getMethod("setPaused", new Class[]{Boolean.TYPE});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         if (class$java$lang$String != null) {
            arg1 = class$java$lang$String;
         } else {
            arg1 = class$java$lang$String = class$("java.lang.String");
         }

         $method_setServer_46 = iface.getMethod("setServer", new Class[]{arg0, arg1});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$util$Vector != null) {
            arg0 = class$java$util$Vector;
         } else {
            arg0 = class$java$util$Vector = class$("java.util.Vector");
         }

         $method_setWatershedLocations_47 = iface.getMethod("setWatershedLocations", new Class[]{arg0});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_shutdown_48 = iface.getMethod("shutdown", new Class[]{Integer.TYPE, Integer.TYPE});
         if (class$hec$csinterface$ControllableServer != null) {
            iface = class$hec$csinterface$ControllableServer;
         } else {
            iface = class$hec$csinterface$ControllableServer = class$("hec.csinterface.ControllableServer");
         }

         $method_threadStatus_49 = iface.getMethod("threadStatus");
         if (class$hec$csinterface$RmiLoginListener != null) {
            iface = class$hec$csinterface$RmiLoginListener;
         } else {
            iface = class$hec$csinterface$RmiLoginListener = class$("hec.csinterface.RmiLoginListener");
         }

         if (class$hec$lang$UserIdKey != null) {
            arg0 = class$hec$lang$UserIdKey;
         } else {
            arg0 = class$hec$lang$UserIdKey = class$("hec.lang.UserIdKey");
         }

         $method_userLoggedIn_50 = iface.getMethod("userLoggedIn", new Class[]{arg0});
         if (class$hec$csinterface$RmiLoginListener != null) {
            iface = class$hec$csinterface$RmiLoginListener;
         } else {
            iface = class$hec$csinterface$RmiLoginListener = class$("hec.csinterface.RmiLoginListener");
         }

         if (class$hec$lang$UserIdKey != null) {
            arg0 = class$hec$lang$UserIdKey;
         } else {
            arg0 = class$hec$lang$UserIdKey = class$("hec.lang.UserIdKey");
         }

         $method_userLoggedOut_51 = iface.getMethod("userLoggedOut", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$java$lang$String != null) {
            arg0 = class$java$lang$String;
         } else {
            arg0 = class$java$lang$String = class$("java.lang.String");
         }

         $method_userLoggedOut_52 = iface.getMethod("userLoggedOut", new Class[]{arg0});
         if (class$hec$csinterface$RmiApp != null) {
            iface = class$hec$csinterface$RmiApp;
         } else {
            iface = class$hec$csinterface$RmiApp = class$("hec.csinterface.RmiApp");
         }

         if (class$hec$io$Identifier != null) {
            arg0 = class$hec$io$Identifier;
         } else {
            arg0 = class$hec$io$Identifier = class$("hec.io.Identifier");
         }

         if (class$java$lang$String != null) {
            arg1 = class$java$lang$String;
         } else {
            arg1 = class$java$lang$String = class$("java.lang.String");
         }

         // The last lookup. Reaching the end without an exception leaves useNewInvoke true, and
         // all fifty-four Method fields are then set.
         $method_workspaceExists_53 = iface.getMethod("workspaceExists", new Class[]{arg0, arg1});
      } catch (NoSuchMethodException e) {
         // A missing method sends every call through newCall and operations. Other failures, such
         // as a class that cannot be loaded, are not caught here and make class initialization
         // fail instead.
         useNewInvoke = false;
      }

   }
}
