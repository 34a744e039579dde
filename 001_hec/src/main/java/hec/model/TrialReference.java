/*
 * Plain serializable holder with public fields; both indexes start at -1 and the key at null until
 * a caller sets them.
 */
package hec.model;

import java.io.Serializable;

/**
 * Names a trial of a simulation run: the index of its manager, the place of the model it
 * tries a change of, and its key.
 */
public class TrialReference implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int mgrIndex = -1;
	public int modelPosition = -1;
	public String trialKey;

	public TrialReference()
	{
	}
}
