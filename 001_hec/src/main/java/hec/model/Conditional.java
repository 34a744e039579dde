/*
 * A branch holds two lists: _conditionalList, the ConditionalItem lines of its test, and
 * _rulesList, its rules and nested ConditionalBlocks, whose order is their priority. evaluate
 * walks the lines once with a shared cursor, recursing at an open parenthesis and returning at a
 * close one. Nested blocks point back through setParent, and updateParentData restores those links
 * because the parent field is transient; getReservoirOp climbs them. clone deep-copies the lines
 * and the nested blocks but shares the other rule objects.
 */
package hec.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One branch of a conditional block: an IF (type 0), ELSE IF (1) or ELSE (2) with the lines
 * of its condition and what applies when it holds (rules, nested blocks). The condition's
 * lines are joined left to right by their logical operators; lines that are parentheses
 * group the lines between them.
 */
public class Conditional extends NamedType
{
	private static final long serialVersionUID = 1L;

	public static final int IF = 0;
	public static final int ELSE_IF = 1;
	public static final int ELSE = 2;
	/**
	 * Indexed by the type constants; getConditionalTypeString gives "" for a type out of range.
	 */
	private static final String[] TYPE_NAMES = { "IF", "ELSE IF", "ELSE" };

	protected Vector _conditionalList = new Vector();
	protected Vector _rulesList = new Vector();
	protected int _conditionalType;
	/**
	 * Transient, so it is lost on serialization until setParent or the parent's updateParentData
	 * sets it again.
	 */
	protected transient ConditionalBlock _conditionalBlock;
	private boolean _treeNodeExpanded = true;

	public Conditional()
	{
	}

	public Conditional(int type)
	{
		_conditionalType = type;
	}

	public int getConditionalType()
	{
		return _conditionalType;
	}

	public String getConditionalTypeString()
	{
		return _conditionalType >= 0 && _conditionalType < TYPE_NAMES.length ? TYPE_NAMES[_conditionalType] : "";
	}

	public void addConditionalItem(ConditionalItem item)
	{
		_conditionalList.add(item);
		setModified(true);
	}

	public void clearConditionalItems()
	{
		_conditionalList.clear();
		setModified(true);
	}

	public Vector getConditionalItems()
	{
		return _conditionalList;
	}

	/**
	 * @return what applies when the condition holds: rules and nested blocks
	 */
	public Vector getConditionalChildren()
	{
		return _rulesList;
	}

	/**
	 * @return the objects of the branch, with those of nested blocks when recursive
	 */
	public List getConditionalObjects(boolean recursive)
	{
		return getConditionalObjects(null, false, null, recursive);
	}

	/**
	 * Collects the objects of the branch.
	 * @param type only objects of the class; all when null
	 * @param leavesOnly leaves out the nested blocks themselves
	 * @param list the list to add to; a new one when null
	 * @param recursive adds the objects of the branches of nested blocks too
	 * @return the list
	 */
	public List getConditionalObjects(Class type, boolean leavesOnly, List list, boolean recursive)
	{
		if (list == null)
		{
			list = new ArrayList();
		}
		for (int i = 0; i < _rulesList.size(); i++)
		{
			Object o = _rulesList.get(i);
			boolean block = o instanceof ConditionalBlock;
			// The type filter applies to blocks too. With leavesOnly, a block is not added itself,
			// but when recursive its branches' objects still are.
			if ((!block || !leavesOnly) && (type == null || type.isInstance(o)))
			{
				list.add(o);
			}
			if (block && recursive)
			{
				List conditionals = ((ConditionalBlock) o).getConditionals();
				for (int j = 0; j < conditionals.size(); j++)
				{
					((Conditional) conditionals.get(j)).getConditionalObjects(type, leavesOnly, list, true);
				}
			}
		}
		return list;
	}

	/**
	 * @return the blocks nested in the branch
	 */
	public List getContitionalBlocks()
	{
		List blocks = new ArrayList();
		for (int i = 0; i < _rulesList.size(); i++)
		{
			if (_rulesList.get(i) instanceof ConditionalBlock)
			{
				blocks.add(_rulesList.get(i));
			}
		}
		return blocks;
	}

	/**
	 * Removes a rule or nested block from the branch.
	 * @return true when it was there
	 */
	public boolean removeCondtionalObject(Object obj)
	{
		boolean removed = _rulesList.remove(obj);
		if (removed)
		{
			setModified(true);
		}
		return removed;
	}

	/**
	 * Nests a block in the branch, after its other rules and blocks.
	 */
	public void addConditionalBlock(ConditionalBlock block)
	{
		if (block == null)
		{
			return;
		}
		block.setParent(this);
		_rulesList.add(block);
		setModified(true);
	}

	/**
	 * Moves a rule or nested block of the branch one place up (earlier in the list, higher
	 * priority).
	 */
	public void increaseConditionalObjectPriority(Object obj)
	{
		moveConditionalObject(obj, _rulesList.indexOf(obj) - 1);
	}

	/**
	 * Moves a rule or nested block of the branch one place down (lower priority).
	 */
	public void decreaseConditionalObjectPriority(Object obj)
	{
		moveConditionalObject(obj, _rulesList.indexOf(obj) + 1);
	}

	/**
	 * Makes a rule or nested block the first of the branch.
	 */
	public void moveToTopPriority(Object obj)
	{
		moveConditionalObject(obj, 0);
	}

	/**
	 * Makes a rule or nested block the last of the branch.
	 */
	public void moveToBottomPriority(Object obj)
	{
		moveConditionalObject(obj, _rulesList.size() - 1);
	}

	private void moveConditionalObject(Object obj, int newIndex)
	{
		int index = _rulesList.indexOf(obj);
		// Out-of-range targets do nothing: moving the first item up asks for -1, and moving the
		// last down asks for size; both are ignored.
		if (index < 0 || newIndex < 0 || newIndex >= _rulesList.size() || newIndex == index)
		{
			return;
		}
		// The object is removed, then inserted at the target: for [a,b,c], moving a to 2 gives
		// [b,c] and then [b,c,a].
		_rulesList.remove(index);
		_rulesList.add(newIndex, obj);
		setModified(true);
	}

	public ConditionalBlock getParent()
	{
		return _conditionalBlock;
	}

	public void setParent(ConditionalBlock parent)
	{
		_conditionalBlock = parent;
	}

	/**
	 * @return the object the conditional blocks above this branch belong to
	 */
	public Object getReservoirOp()
	{
		ConditionalBlock block = _conditionalBlock;
		while (block != null)
		{
			Object above = block.getParent();
			// A block's parent is either a Conditional, for a nested block, or its top owner; the
			// first parent that is not a Conditional is returned, and a null parent gives null.
			if (!(above instanceof Conditional))
			{
				return above;
			}
			block = ((Conditional) above).getParent();
		}
		return null;
	}

	/**
	 * Points the values of the condition and the nested blocks back at this branch.
	 */
	public void updateParentData()
	{
		for (int i = 0; i < _conditionalList.size(); i++)
		{
			Object o = _conditionalList.get(i);
			// Each line holds two values, at index 0 and 1.
			for (int v = 0; o instanceof ConditionalItem && v < 2; v++)
			{
				ConditionalValue value = ((ConditionalItem) o).getConditionalValue(v);
				if (value != null)
				{
					value.updateParentData(this);
				}
			}
		}
		for (int i = 0; i < _rulesList.size(); i++)
		{
			Object o = _rulesList.get(i);
			if (o instanceof ConditionalBlock)
			{
				((ConditionalBlock) o).setParent(this);
			}
		}
	}

	/**
	 * Sets the nested blocks up for the compute window.
	 * @return true when they were
	 */
	public boolean initializeCompute(RunTimeWindow window)
	{
		boolean ok = true;
		for (int i = 0; i < _rulesList.size(); i++)
		{
			Object o = _rulesList.get(i);
			if (o instanceof ConditionalBlock)
			{
				ok &= ((ConditionalBlock) o).initializeCompute(window);
			}
		}
		return ok;
	}

	/**
	 * @return whether the branch's condition holds at the step; an ELSE always holds
	 */
	public boolean evaluate(RunTimeStep step)
	{
		if (_conditionalType == ELSE)
		{
			return true;
		}
		// A one-element array serves as a cursor shared by the recursive evaluateGroup calls.
		int[] position = { 0 };
		try
		{
			return evaluateGroup(step, position);
		}
		catch (RuntimeException e)
		{
			// Any runtime error, such as a line that is not a ConditionalItem, makes the branch
			// false instead of being thrown.
			printErrorMessage("Unable to evaluate " + getName() + " at " + step.dateTimeString() + ": " + e);
			return false;
		}
	}

	/**
	 * Evaluates the lines from the position up to the end or the closing parenthesis of the
	 * group, left to right.
	 */
	private boolean evaluateGroup(RunTimeStep step, int[] position)
	{
		// A group with no lines is true.
		boolean result = true;
		boolean first = true;
		while (position[0] < _conditionalList.size())
		{
			// The cursor moves on before recursing, so a nested group starts after its
			// open-parenthesis line and consumes through its close line; the outer loop then
			// resumes after that.
			ConditionalItem item = (ConditionalItem) _conditionalList.get(position[0]++);
			int paren = item.getParenthesis();
			if (paren == ConditionalValue.CLOSE_PARENTHESIS)
			{
				// A closing parenthesis at the top level ends evaluation and ignores the lines
				// after it.
				break;
			}
			// An open-parenthesis line takes the value of its group and is not evaluated itself.
			boolean value = paren == ConditionalValue.OPEN_PARENTHESIS ? evaluateGroup(step, position) : item.evaluate(step);
			LogicalOperator op = item.getLogicalOperator();
			// The first line's operator is ignored, and a later line with no operator acts as AND.
			// Lines A, OR B, AND C give (A or B) and C: strictly left to right, with no
			// precedence.
			if (first || op == null)
			{
				result = first ? value : result && value;
			}
			else
			{
				result = op.apply(result, value);
			}
			first = false;
		}
		return result;
	}

	protected void printErrorMessage(String message)
	{
		System.out.println("ERROR: " + message);
	}

	/**
	 * @return the branch as text: its type and the lines of its condition
	 */
	public String conditionalTreeToString()
	{
		StringBuilder sb = new StringBuilder(getConditionalTypeString());
		for (int i = 0; i < _conditionalList.size(); i++)
		{
			sb.append(' ').append(_conditionalList.get(i));
		}
		return sb.toString();
	}

	public boolean shouldTreeNodeExpand()
	{
		return _treeNodeExpanded;
	}

	public void setTreeNodeExpanded(boolean expanded)
	{
		_treeNodeExpanded = expanded;
	}

	public Conditional clone()
	{
		try
		{
			Conditional copy = (Conditional) super.clone();
			copy._conditionalList = new Vector();
			for (int i = 0; i < _conditionalList.size(); i++)
			{
				// Lines and nested blocks are cloned, and the cloned blocks are reparented to the
				// copy; other rule objects are shared with the original.
				copy._conditionalList.add(((ConditionalItem) _conditionalList.get(i)).clone());
			}
			copy._rulesList = new Vector();
			for (int i = 0; i < _rulesList.size(); i++)
			{
				Object o = _rulesList.get(i);
				if (o instanceof ConditionalBlock)
				{
					ConditionalBlock b = ((ConditionalBlock) o).clone();
					b.setParent(copy);
					o = b;
				}
				copy._rulesList.add(o);
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		String name = getName();
		// With a null or empty name, the type string is shown.
		return name == null || name.length() == 0 ? getConditionalTypeString() : name;
	}
}
