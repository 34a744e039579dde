/*
 * A Project subtype that adds no state or behavior; only its class tells it apart.
 */
package hec.watershed.model;

/**
 * A project of the watershed of this kind.
 */
public class Levee extends Project
{
	private static final long serialVersionUID = 1L;

	public Levee()
	{
	}
}
