/*
 * Stand-in for the client/server framework's listener that a controlled server tells of its
 * changes; the tree uses it only as a type in the application server's remote interface.
 */
package hec.csinterface;

import java.rmi.Remote;

public interface ControllableServerListener extends Remote
{
}
