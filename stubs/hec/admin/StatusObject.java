/*
 * Stand-in for the server administration library's status report of a server. The tree only
 * passes it through the server's remote interface.
 */
package hec.admin;

import java.io.Serializable;

public class StatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;
}
