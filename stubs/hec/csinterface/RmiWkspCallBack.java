/*
 * Stand-in for the client/server framework's callback that a workspace server tells of changes
 * to its workspace; the tree uses it only as a type in the workspace's remote interface.
 */
package hec.csinterface;

import java.rmi.Remote;

public interface RmiWkspCallBack extends Remote
{
}
