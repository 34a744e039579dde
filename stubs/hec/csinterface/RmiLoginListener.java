package hec.csinterface;

import java.rmi.Remote;

/**
 * Stand-in for the client/server framework's listener that a login server tells of users
 * logging in and out; the tree uses it only as a type the application server implements.
 */
public interface RmiLoginListener extends Remote
{
}
