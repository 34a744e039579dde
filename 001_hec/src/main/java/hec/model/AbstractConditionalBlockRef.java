/*
 * Stands for a ConditionalBlock by its index and copies the block's name and description. The
 * constructor and update both take index, name and description from the held block, so the copy
 * stays current while this is registered as an observer. With no block held, update changes
 * nothing.
 */
package hec.model;

import hec.lang.NamedType;

import java.util.Observable;
import java.util.Observer;

/**
 * A reference to a conditional block by its index, so that the block can be used in more
 * than one place; the block itself is found again after a read.
 */
public class AbstractConditionalBlockRef extends NamedType implements Observer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 when built without a block or with a null one.
	 */
	protected int m_conditionalBlockId = -1;
	protected transient ConditionalBlock _conditionalBlock;

	public AbstractConditionalBlockRef()
	{
	}

	public AbstractConditionalBlockRef(ConditionalBlock block)
	{
		_conditionalBlock = block;
		if (block != null)
		{
			m_conditionalBlockId = block.getIndex();
			setName(block.getName());
			setDescription(block.getDescription());
		}
	}

	/**
	 * Takes over the name and description of the block when it changes.
	 */
	public void update(Observable o, Object arg)
	{
		if (_conditionalBlock != null)
		{
			m_conditionalBlockId = _conditionalBlock.getIndex();
			setName(_conditionalBlock.getName());
			setDescription(_conditionalBlock.getDescription());
		}
	}
}
