/*
 * Stand-in for the hec library's hec.util.ExportResults: what a workspace export hands back over
 * the remote interface.
 */
package hec.util;

import java.io.Serializable;

public class ExportResults implements Serializable
{
	static final long serialVersionUID = 1L;
}
