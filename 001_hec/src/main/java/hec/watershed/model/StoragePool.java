/*
 * Another Project subtype that carries no fields or methods of its own.
 */
package hec.watershed.model;

/**
 * A project of the watershed of this kind.
 */
public class StoragePool extends Project
{
	private static final long serialVersionUID = 1L;

	public StoragePool()
	{
	}
}
