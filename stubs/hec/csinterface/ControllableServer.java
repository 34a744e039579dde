/*
 * Stand-in for the client/server framework's remote view of a server that an administrator
 * controls (pausing, shutting down); the tree uses it only as a type the application server
 * implements.
 */
package hec.csinterface;

public interface ControllableServer extends ServerCheck
{
}
