/*
 * Stand-in for rma.util.JarInfo of the outside rma utility library: the name, version and date
 * of one jar file, as compared between a client and its server.
 */
package rma.util;

import java.io.Serializable;

public class JarInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The jar's file name, without directory. */
	public String jarName;
	/** The manifest's Implementation-Version, or null. */
	public String jarVersion;
	/** The jar file's last-modified time, as yyyy-MM-dd HH:mm:ss text. */
	public String jarDate;

	public JarInfo(String jarName, String jarVersion, String jarDate)
	{
		this.jarName = jarName;
		this.jarVersion = jarVersion;
		this.jarDate = jarDate;
	}
}
