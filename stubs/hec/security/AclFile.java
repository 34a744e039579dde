/*
 * Stand-in for the security library's access control list of a server, which an application
 * server hands out and takes back whole. The tree only passes it through the server's remote
 * interface.
 */
package hec.security;

import java.io.Serializable;

public class AclFile implements Serializable
{
	private static final long serialVersionUID = 1L;
}
