/*
 * A value object naming one model alternative in a run: its program, alternative name and index, 1
 * based position, and input position. Only the model position can change after construction.
 */
package hec.model;

import java.io.Serializable;

/**
 * One model alternative of a simulation run: the program it belongs to, the alternative's
 * name and index, its place in the run and the place of the model it takes its input from.
 */
public class AltItem implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String _program;
	private String _altName;
	/** 1 based place of the model in the run */
	private int _modelPosition;
	/**
	 * -1 when made with the no-argument constructor.
	 */
	private int _altIndex = -1;
	/** place of the model this one takes its input from, -1 for none */
	private int _inputPosition = -1;

	public AltItem()
	{
	}

	public AltItem(String program, String altName, int modelPosition, int altIndex)
	{
		_program = program;
		_altName = altName;
		_modelPosition = modelPosition;
		_altIndex = altIndex;
	}

	public String getProgram()
	{
		return _program;
	}

	public String getAltName()
	{
		return _altName;
	}

	public int getAltIndex()
	{
		return _altIndex;
	}

	public int getModelPosition()
	{
		return _modelPosition;
	}

	public void setModelPosition(int position)
	{
		_modelPosition = position;
	}

	public int getInputPosition()
	{
		return _inputPosition;
	}

	public String toString()
	{
		// Shows the alternative name, which is null for an item built with the no-argument
		// constructor.
		return _altName;
	}
}
