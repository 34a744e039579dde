/*
 * Client-side proxy for the remote MessageHandler: each call sends one Msg to the server object
 * over Java RMI. When the class loads, a static block checks whether RemoteRef offers the invoke
 * form that takes a Method and a per-method hash. If it does, calls go through that form using the
 * Method objects looked up here. Otherwise they fall back to a protocol that names the operation
 * by its index in operations together with interfaceHash. Both methods return nothing, so only the
 * argument is marshalled.
 */
package hec.msgsystem;

public final class MessageHandlerImpl_Stub extends java.rmi.server.RemoteStub
    implements hec.csinterface.MessageHandler, java.rmi.Remote {
    /**
     * Order matters: the fallback path passes index 0 for RmiErrMsg and 1 for RmiErrMsgBox.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void RmiErrMsg(hec.msgsystem.Msg)"),
	new java.rmi.server.Operation("void RmiErrMsgBox(hec.msgsystem.Msg)")
    };

    private static final long interfaceHash = -1269370230847044453L;

/**
 * These cache the Class objects so the second lookup in the static block reuses the first.
 */
static java.lang.Class messageHandlerClass;
static java.lang.Class msgClass;

    static {
	try {
	    // Only probes for the method; a NoSuchMethodException here means the older RemoteRef, and
	    // the catch sets useNewInvoke false.
	    java.rmi.server.RemoteRef.class.getMethod("invoke",
						      new java.lang.Class[] { java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, long.class } );
	    useNewInvoke = true;
	    Class messageHandler_ = (messageHandlerClass != null) ? messageHandlerClass : (messageHandlerClass = classForName("hec.csinterface.MessageHandler"));
	    Class msg_ = (msgClass != null) ? msgClass : (msgClass = classForName("hec.msgsystem.Msg"));
	    rmiErrMsgMethod = messageHandler_.getMethod("RmiErrMsg", new java.lang.Class[] { msg_ });
	    messageHandler_ = (messageHandlerClass != null) ? messageHandlerClass : (messageHandlerClass = classForName("hec.csinterface.MessageHandler"));
	    msg_ = (msgClass != null) ? msgClass : (msgClass = classForName("hec.msgsystem.Msg"));
	    rmiErrMsgBoxMethod = messageHandler_.getMethod("RmiErrMsgBox", new java.lang.Class[] { msg_ });
	} catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }

    private static boolean useNewInvoke;
    private static java.lang.reflect.Method rmiErrMsgMethod;
    private static java.lang.reflect.Method rmiErrMsgBoxMethod;

    private static final long serialVersionUID = 2;

    public MessageHandlerImpl_Stub() {
	super();
    }

    public MessageHandlerImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }

    public void RmiErrMsg(hec.msgsystem.Msg $param_Msg_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The result is ignored because the remote method is void; the long is this method's own
		// hash, which the receiving side uses to identify the method.
		Object $result = ref.invoke(this, rmiErrMsgMethod, new java.lang.Object[] {$param_Msg_1}, 1294193800086380624L);
		return;
	    }
	    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_Msg_1);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    // done releases the call once the remote side has answered.
	    ref.done(call);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    public void RmiErrMsgBox(hec.msgsystem.Msg $param_Msg_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, rmiErrMsgBoxMethod, new java.lang.Object[] {$param_Msg_1}, 8888797046248162394L);
		return;
	    }
	    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_Msg_1);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

/**
 * A missing class becomes NoClassDefFoundError, so a bad name surfaces as an Error while the class
 * initialises.
 */
static java.lang.Class classForName(java.lang.String name) {
	try {
	    return java.lang.Class.forName(name);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }

}
