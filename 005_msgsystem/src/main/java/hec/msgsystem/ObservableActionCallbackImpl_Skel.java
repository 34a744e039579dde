/*
 * Server-side dispatcher for ObservableActionCallbackImpl over Java RMI. It reads an incoming
 * call, works out which of five methods it targets, unmarshals any argument, invokes the method on
 * the target object and writes the return value back. A caller using the newer protocol sends a
 * negative opnum with a method hash, which is mapped to an index into operations. An older caller
 * sends that index directly with interfaceHash, which must match.
 */
package hec.msgsystem;

public final class ObservableActionCallbackImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void fireEvent(java.lang.Object)"),
	new java.rmi.server.Operation("java.lang.Object getAction()"),
	new java.rmi.server.Operation("java.lang.String getSource()"),
	new java.rmi.server.Operation("rma.util.Timer getTimer()"),
	new java.rmi.server.Operation("int getTransactionType()")
    };
    
    private static final long interfaceHash = 9196553736161015879L;
    
    /**
     * Returns a copy so callers cannot change the shared static table.
     */
    public java.rmi.server.Operation[] getOperations() {
	return operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative number means the caller named the method by hash instead of by index; an unknown
	// hash is rejected.
	if (opnum < 0) {
	    if (hash == 5939963038491853371L) {
		opnum = 0;
	    } else if (hash == -3198832530478989480L) {
		opnum = 1;
	    } else if (hash == 8088192067402288532L) {
		opnum = 2;
	    } else if (hash == 3328595452484243386L) {
		opnum = 3;
	    } else if (hash == -4239951975537949286L) {
		opnum = 4;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // An index-based call must carry the same interface hash, or the two sides disagree about
	    // the operation list.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if the registered object is of another type.
	hec.msgsystem.ObservableActionCallbackImpl server = (hec.msgsystem.ObservableActionCallbackImpl) obj;
	switch (opnum) {
	case 0: {
		java.lang.Object $param_Object_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_Object_1 = in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // The input stream is released in finally, before the method runs, even when
		    // unmarshalling fails.
		    call.releaseInputStream();
		}
		server.fireEvent($param_Object_1);
		try {
		    // fireEvent is void, so the result stream is opened only to signal normal completion
		    // and nothing is written to it.
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 1: {
		// This method takes no arguments, so the input stream is released at once.
		call.releaseInputStream();
		java.lang.Object $result = server.getAction();
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 2: {
		call.releaseInputStream();
		java.lang.String $result = server.getSource();
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 3: {
		call.releaseInputStream();
		rma.util.Timer $result = server.getTimer();
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 4: {
		call.releaseInputStream();
		int $result = server.getTransactionType();
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    // The primitive int is written with writeInt rather than as an object.
		    out.writeInt($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	default:
	    // Any index outside 0 to 4 matches no entry in operations.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
