/*
 * Holds an ordered Vector of Conditional branches and picks what applies at a compute step.
 * getEvaluatedItems walks the branches in order, takes the children of the first one whose
 * evaluate holds, and descends into nested blocks so only leaf objects reach the caller.
 * getUnEvaluatedItems collects every leaf without evaluating anything. Each branch points back at
 * the block through setParent, which addConditional, setParent, initializeCompute and clone all
 * renew. The block points at its owner through the transient _parent. Edits to the branch list
 * mark the block modified.
 */
package hec.model;

import hec.lang.NamedType;

import java.util.Vector;

/**
 * An IF block: its branches (an IF, ELSE IFs and an ELSE), of which the first whose
 * condition holds applies.
 */
public class ConditionalBlock extends NamedType
{
	private static final long serialVersionUID = 1L;

	/**
	 * The branches in order; the order decides which one applies, since evaluation stops at the
	 * first that holds.
	 */
	protected Vector _conditionals = new Vector();
	/** the object the block belongs to (an operation set or the branch it is nested in) */
	protected transient Object _parent;
	/**
	 * Whether the block's tree node is shown open; it is not transient, so it is kept with the
	 * block.
	 */
	private boolean _treeNodeExpanded = true;

	public ConditionalBlock()
	{
	}

	public ConditionalBlock(String name)
	{
		super(name);
	}

	public Vector getConditionals()
	{
		return _conditionals;
	}

	public void addConditional(Conditional conditional)
	{
		// Every branch added here points back at this block, so clones added through
		// duplicateConditionals end up pointing at the target block.
		conditional.setParent(this);
		_conditionals.add(conditional);
		setModified(true);
	}

	/**
	 * Removes a branch from the block.
	 * @return true when it was in the block
	 */
	public boolean remove(Conditional conditional)
	{
		boolean removed = _conditionals.remove(conditional);
		if (removed)
		{
			setModified(true);
		}
		return removed;
	}

	/**
	 * @return true when the block has an ELSE branch
	 */
	public boolean hasElse()
	{
		for (int i = 0; i < _conditionals.size(); i++)
		{
			// Only the type is checked, so an ELSE anywhere in the list counts, not just in last
			// place.
			if (((Conditional) _conditionals.get(i)).getConditionalType() == Conditional.ELSE)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds copies of the branches of this block to another block.
	 */
	public void duplicateConditionals(ConditionalBlock target)
	{
		for (int i = 0; i < _conditionals.size(); i++)
		{
			// addConditional points each clone at the target and marks the target modified once
			// per branch; an empty block leaves the target unmarked.
			target.addConditional(((Conditional) _conditionals.get(i)).clone());
		}
	}

	public Object getParent()
	{
		return _parent;
	}

	/**
	 * Also points the branches, read ones too, back at the block and what it now belongs to.
	 */
	public void setParent(Object parent)
	{
		// _parent is transient, so after a block is read this call links it, and each of its
		// branches, again.
		_parent = parent;
		for (int i = 0; i < _conditionals.size(); i++)
		{
			Conditional c = (Conditional) _conditionals.get(i);
			c.setParent(this);
			// Each branch refreshes what it takes from its owner only after it has been pointed at
			// this block.
			c.updateParentData();
		}
	}

	/**
	 * Removes the nested block with the index from the branches, at any depth.
	 * @return the block removed, null when there was none
	 */
	public ConditionalBlock deleteConditionalBlock(int index)
	{
		// Depth-first search: each nested block is checked against the index, then searched
		// itself, before the next child is looked at, so the first match in that order is removed.
		for (int i = 0; i < _conditionals.size(); i++)
		{
			Conditional c = (Conditional) _conditionals.get(i);
			Vector children = c.getConditionalChildren();
			for (int j = 0; j < children.size(); j++)
			{
				Object o = children.get(j);
				if (!(o instanceof ConditionalBlock))
				{
					continue;
				}
				ConditionalBlock b = (ConditionalBlock) o;
				if (b.getIndex() == index)
				{
					// The method returns right after the removal, so the loop never continues over
					// the shortened list.
					children.remove(j);
					setModified(true);
					return b;
				}
				// When the match is deeper, the nested block that held it marks itself modified;
				// this block is not marked.
				ConditionalBlock removed = b.deleteConditionalBlock(index);
				if (removed != null)
				{
					return removed;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the branches up for the compute window.
	 */
	public boolean initializeCompute(RunTimeWindow window)
	{
		// ok stays false once any branch fails, but every branch is still initialized, because &=
		// does not short-circuit.
		boolean ok = true;
		for (int i = 0; i < _conditionals.size(); i++)
		{
			Conditional c = (Conditional) _conditionals.get(i);
			// Each branch is pointed at this block before it is set up.
			c.setParent(this);
			ok &= c.initializeCompute(window);
		}
		return ok;
	}

	/**
	 * Adds what applies at the step: the objects of the first branch whose condition holds,
	 * with those that apply in its nested blocks in place of the blocks.
	 * @return the list
	 */
	public Vector getEvaluatedItems(RunTimeStep step, Vector items)
	{
		for (int i = 0; i < _conditionals.size(); i++)
		{
			Conditional c = (Conditional) _conditionals.get(i);
			// A branch whose condition does not hold is skipped; when none holds, nothing is added
			// and items comes back unchanged.
			if (!c.evaluate(step))
			{
				continue;
			}
			Vector children = c.getConditionalChildren();
			for (int j = 0; j < children.size(); j++)
			{
				Object o = children.get(j);
				// Nested blocks are evaluated at the same step and append to the same list, so
				// leaves keep their order: children A, a block whose holding branch has D, then C
				// give A, D, C.
				if (o instanceof ConditionalBlock)
				{
					((ConditionalBlock) o).getEvaluatedItems(step, items);
				}
				else
				{
					items.add(o);
				}
			}
			// Only the first holding branch contributes; later branches are ignored even when they
			// would hold.
			break;
		}
		return items;
	}

	/**
	 * Adds the objects of all the branches, and of the nested blocks.
	 * @return the list
	 */
	public Vector getUnEvaluatedItems(Vector items)
	{
		// Conditions are not evaluated, so the objects of every branch and every nested block come
		// in, in branch order; an object listed in two branches is added twice.
		for (int i = 0; i < _conditionals.size(); i++)
		{
			Vector children = ((Conditional) _conditionals.get(i)).getConditionalChildren();
			for (int j = 0; j < children.size(); j++)
			{
				Object o = children.get(j);
				if (o instanceof ConditionalBlock)
				{
					((ConditionalBlock) o).getUnEvaluatedItems(items);
				}
				else
				{
					items.add(o);
				}
			}
		}
		return items;
	}

	public boolean shouldTreeNodeExpand()
	{
		return _treeNodeExpanded;
	}

	public void setTreeNodeExpanded(boolean expanded)
	{
		_treeNodeExpanded = expanded;
	}

	public ConditionalBlock clone()
	{
		try
		{
			ConditionalBlock copy = (ConditionalBlock) super.clone();
			// The copy gets a Vector of its own, filled with cloned branches that point at the
			// copy, so editing one block's branch list leaves the other's alone.
			copy._conditionals = new Vector();
			for (int i = 0; i < _conditionals.size(); i++)
			{
				Conditional c = ((Conditional) _conditionals.get(i)).clone();
				c.setParent(copy);
				copy._conditionals.add(c);
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
