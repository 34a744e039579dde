/*
 * Stand-in for the client/server framework's remote scheduler of server jobs; the tree only
 * hands it on from the server suite.
 */
package hec.csinterface;

import java.rmi.Remote;

public interface RMIScheduler extends Remote
{
}
