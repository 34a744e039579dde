/*
 * Server-side RMI skeleton that turns incoming remote calls into calls on an
 * EnsembleRmiProgressImpl. The RMI runtime hands dispatch a RemoteCall together with an operation
 * number or a per-method hash. dispatch settles the operation number and casts the target. It then
 * reads the arguments from the call's input stream in declared order and releases that stream.
 * Next it calls the matching server method and opens a result stream to acknowledge completion.
 * All seventeen operations return void, so nothing is written back, and getOperations exposes the
 * list whose order the numbers index.
 */
package hec.rss.client;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

import java.io.DataInput;
import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class EnsembleRmiProgressImpl_Skel
        implements Skeleton
{
    /**
     * Operation descriptors in the order dispatch numbers them: entry n here is case n of the
     * switch and the target of the nth hash test. Adding or reordering entries therefore means
     * renumbering both the hash mapping and the switch cases together.
     */
    private static final Operation[] operations = new Operation[] {
            new Operation("void printErrorMessage(java.lang.String)"),
            new Operation("void printLogMessage(java.lang.String)"),
            new Operation("void printMessage(java.lang.String)"),
            new Operation("void printSeparator()"),
            new Operation("void printStatus(java.lang.String)"),
            new Operation("void printTableRow(boolean, java.lang.String)"),
            new Operation("void printWarningMessage(java.lang.String)"),
            new Operation("void runComplete(java.lang.Object)"),
            new Operation(
                    "void setCanceledComputeFinished(boolean)"),
            new Operation(
                    "void setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback)"),
            new Operation(
                    "void setLineAttributes(hec.lang.HtmlAttributes)"),
            new Operation("void setNumberTasks(int)"),
            new Operation("void setProgress(int)"),
            new Operation("void setProgressFactor(int)"),
            new Operation("void setTaskNumber(int)"),
            new Operation("void setThreadCount(int)"),
            new Operation("void startNextEnsemble(int, int)")
    };

    /**
     * Same value as the interface hash that dispatch requires alongside an explicit operation
     * number.
     */
    private static final long interfaceHash = -7810367029041558387L;

    /**
     * Throws UnmarshalException for an unknown hash, an unknown operation number or unreadable
     * arguments. Throws SkeletonMismatchException for a wrong interface hash and MarshalException
     * when the result stream cannot be opened. Any exception thrown by the server method itself
     * leaves dispatch unchanged.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception
    {
        // A negative opnum means the caller named the method by its per-method hash, which is
        // mapped to an operation index here. A non-negative opnum is used as given, and then the
        // hash argument must be the interface hash instead.
        if(opnum < 0)
        {
            // Each constant selects exactly one index; for example, a hash equal to the second
            // constant tested yields opnum 1, which the switch runs as printLogMessage.
            if(hash == -3224873395588737762L)
            {
                opnum = 0;
            }
            else if(hash == 6168104661721264732L)
            {
                opnum = 1;
            }
            else if(hash == -7122884251896326914L)
            {
                opnum = 2;
            }
            else if(hash == -3136440477799649557L)
            {
                opnum = 3;
            }
            else if(hash == -8987788401124239540L)
            {
                opnum = 4;
            }
            else if(hash == -8398116802390562911L)
            {
                opnum = 5;
            }
            else if(hash == -2749635349134357213L)
            {
                opnum = 6;
            }
            else if(hash == 1622363836321807978L)
            {
                opnum = 7;
            }
            else if(hash == 1089078546854291874L)
            {
                opnum = 8;
            }
            else if(hash == 384851650979005411L)
            {
                opnum = 9;
            }
            else if(hash == 2857955163854038495L)
            {
                opnum = 10;
            }
            else if(hash == 1061856629037610978L)
            {
                opnum = 11;
            }
            else if(hash == -3401093548081758347L)
            {
                opnum = 12;
            }
            else if(hash == -8306953321110673579L)
            {
                opnum = 13;
            }
            else if(hash == -1202417908156504839L)
            {
                opnum = 14;
            }
            else if(hash == 1182815412108980850L)
            {
                opnum = 15;
            }
            else if(hash == 1826018073678438944L)
            {
                opnum = 16;
            }
            else
            {
                // An unrecognised method hash is rejected before the target is cast or any
                // argument is read.
                throw new UnmarshalException("invalid method hash");
            }
        }
        else
        {
            // With an explicit operation number only the interface hash is checked, so a caller
            // whose hash differs is refused rather than dispatched by a number that could mean
            // another method.
            if(hash != -7810367029041558387L)
            {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }

        // Throws ClassCastException if the remote object passed in is not an
        // EnsembleRmiProgressImpl; this happens after the operation number is settled but before
        // any argument is read.
        EnsembleRmiProgressImpl server = (EnsembleRmiProgressImpl) obj;
        // Every case keeps the same order: read the arguments, release the input stream, invoke
        // the server, then request the result stream. The read order must match the order in which
        // the caller wrote the parameters.
        switch(opnum)
        {
            case 0://printErrorMessage(java.lang.String)
            {
                String $param_String_1;
                try
                {
                    // Reading may fail with IOException or ClassNotFoundException; both are
                    // wrapped in UnmarshalException so the caller sees an argument failure rather
                    // than a raw stream error.
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    // Released in finally so the input stream is given back even when
                    // unmarshalling fails, and always before the server method runs.
                    call.releaseInputStream();
                }
                // The server method runs only after all arguments are read and the stream is
                // released; if it throws, the switch is left before any result stream is
                // requested.
                server.printErrorMessage($param_String_1);
                try
                {
                    // Passing true reports a normal return; because the method is void, no value
                    // follows on the stream.
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 1://printLogMessage(java.lang.String)
            {
                String $param_String_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // A null String written by the caller reads back as null and is passed to
                    // printLogMessage unchanged.
                    $param_String_1 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.printLogMessage($param_String_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 2://printMessage(java.lang.String)
            {
                String $param_String_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // Same shape as the other single-String operations: one readObject, a cast to
                // String, then the call.
                server.printMessage($param_String_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 3://printSeparator()
            {
                // There are no arguments to read, yet the input stream is still released before
                // the call, keeping the release-then-invoke order of every other case.
                call.releaseInputStream();
                server.printSeparator();
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 4://printStatus(java.lang.String)
            {
                String $param_String_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // Each status update is a separate synchronous remote call; the caller waits until
                // printStatus returns and the result stream is opened.
                server.printStatus($param_String_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 5://printTableRow(boolean, java.lang.String)
            {
                boolean $param_boolean_1;
                String $param_String_2;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // The boolean is read as a primitive, then the String as an object, in the
                    // parameter order of printTableRow; swapping the reads would misinterpret the
                    // stream.
                    $param_boolean_1 = in.readBoolean();
                    $param_String_2 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.printTableRow($param_boolean_1, $param_String_2);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 6://printWarningMessage(java.lang.String)
            {
                String $param_String_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // Warnings follow the same path as error and log messages; only the target method
                // differs.
                server.printWarningMessage($param_String_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 7://runComplete(java.lang.Object)
            {
                Object $param_Object_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // Any deserializable object is accepted without a cast; if its class cannot be
                    // resolved, the ClassNotFoundException is reported as UnmarshalException.
                    $param_Object_1 = in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.runComplete($param_Object_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 8://setCanceledComputeFinished(boolean)
            {
                boolean $param_boolean_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // Only a primitive is read, so ClassNotFoundException cannot arise and only
                    // IOException needs catching; the same holds for the int-only cases below.
                    $param_boolean_1 = in.readBoolean();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.setCanceledComputeFinished($param_boolean_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 9://setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback)
            {
                RMIComputeCanceledCallback $param_RMIComputeCanceledCallback_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // The cast is outside the caught exceptions, so an object that does not
                    // implement RMIComputeCanceledCallback fails with an unwrapped
                    // ClassCastException after the stream is released.
                    $param_RMIComputeCanceledCallback_1 = (RMIComputeCanceledCallback) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.setComputeCanceledCallback($param_RMIComputeCanceledCallback_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 10://setLineAttributes(hec.lang.HtmlAttributes)
            {
                HtmlAttributes $param_HtmlAttributes_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // The HtmlAttributes class must be resolvable on the receiving side, or the
                    // read fails with ClassNotFoundException, reported as UnmarshalException.
                    $param_HtmlAttributes_1 = (HtmlAttributes) in.readObject();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch(ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.setLineAttributes($param_HtmlAttributes_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 11://setNumberTasks(int)
            {
                int $param_int_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    // readInt takes four bytes with no object framing; the value reaches
                    // setNumberTasks with no range check in this class.
                    $param_int_1 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.setNumberTasks($param_int_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 12://setProgress(int)
            {
                int $param_int_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // Progress values are passed through as read; any limits on them are up to
                // setProgress.
                server.setProgress($param_int_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 13://setProgressFactor(int)
            {
                int $param_int_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // The factor is forwarded as is; a zero or negative value is not rejected here.
                server.setProgressFactor($param_int_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 14://setTaskNumber(int)
            {
                int $param_int_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // Same single-int pattern as setNumberTasks and setProgress.
                server.setTaskNumber($param_int_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 15://setThreadCount(int)
            {
                int $param_int_1;
                try
                {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                // The thread count is forwarded without validation, like the other int setters.
                server.setThreadCount($param_int_1);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 16://startNextEnsemble(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try
                {
                    // Typed as DataInput because only primitives are read; the two ints are taken
                    // in parameter order, so the first one written becomes the first argument.
                    DataInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                }
                catch(IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                server.startNextEnsemble($param_int_1, $param_int_2);
                try
                {
                    call.getResultStream(true);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            default:
                // Reached only for an explicitly supplied opnum above 16 or any other unlisted
                // value, since the hash mapping yields only 0 to 16.
                throw new UnmarshalException("invalid method number");
        }

    }

    public Operation[] getOperations()
    {
        // Returns a copy of the array so callers cannot replace entries in the shared static list;
        // the Operation objects inside are the same instances.
        return operations.clone();
    }

}
