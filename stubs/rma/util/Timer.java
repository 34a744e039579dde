/*
 * Stand-in for rma.util.Timer of the outside rma utility library. The message system's action
 * callbacks hold one and hand it across RMI, so it is Serializable; no caller reads anything
 * from it.
 */
package rma.util;

import java.io.Serializable;

public class Timer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Timer()
	{
	}
}
