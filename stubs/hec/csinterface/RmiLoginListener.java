/*
 * Stand-in for the client/server framework's listener that a login server tells of users
 * logging in and out; the tree uses it only as a type the application server implements.
 */
package hec.csinterface;

import java.rmi.Remote;

public interface RmiLoginListener extends Remote
{
}
