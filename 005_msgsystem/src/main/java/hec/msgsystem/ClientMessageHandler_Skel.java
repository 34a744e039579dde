/*
 * Server-side RMI skeleton for ClientMessageHandler. dispatch resolves the call to one of two
 * operations and reads the single Msg argument. It then invokes the handler and opens an empty
 * result stream to acknowledge the void return. Operation numbers index the operations array, so
 * that array's order must match both the cases here and the caller's stub.
 */
package hec.msgsystem;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ClientMessageHandler_Skel implements Skeleton {
  private static final Operation[] operations;
  
  private static final long interfaceHash = -1269370230847044453L;
  
  public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
    // A negative operation number means the method is identified by its hash
    if (opnum < 0) {
      if (hash == 1294193800086380624L) {
        opnum = 0;
      } else if (hash == 8888797046248162394L) {
        opnum = 1;
      } else {
        throw new UnmarshalException("invalid method hash");
      } 
    } else if (hash != -1269370230847044453L) {
      throw new SkeletonMismatchException("interface hash mismatch");
    } 
    ClientMessageHandler handler = (ClientMessageHandler)obj;
    Msg msg;
    switch (opnum) {
      case 0:
        try {
          ObjectInput in = call.getInputStream();
          msg = (Msg)in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          // The argument stream is released before the handler runs, whether or not reading
          // succeeded.
          call.releaseInputStream();
        } 
        handler.RmiErrMsg(msg);
        try {
          // The true argument signals a normal return. Nothing is written to the stream because
          // both operations are void.
          call.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      case 1:
        try {
          ObjectInput in = call.getInputStream();
          msg = (Msg)in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        handler.RmiErrMsgBox(msg);
        try {
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      default:
        throw new UnmarshalException("invalid method number");
    } 
  }
  
  public Operation[] getOperations() { 
    // Returns a copy so callers cannot alter the shared static table.
    return operations.clone();
  }

  static  {
    operations = new Operation[] { new Operation("void RmiErrMsg(hec.msgsystem.Msg)"), new Operation("void RmiErrMsgBox(hec.msgsystem.Msg)") };
  }
}
