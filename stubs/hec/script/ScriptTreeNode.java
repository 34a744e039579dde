/*
 * Stand-in for the scripting library's leaf of a script builder tree: a named entry that stands
 * for a piece of script (a function call) which is put into the script when it is chosen.
 */
package hec.script;

import javax.swing.tree.DefaultMutableTreeNode;

public class ScriptTreeNode extends DefaultMutableTreeNode
{
	private String _functionString;
	private String _description;
	private String _returnType;

	/**
	 * @param name text shown in the tree
	 * @param functionString the script text the entry stands for
	 * @param description text shown when the mouse rests on the entry
	 * @param returnType what the function returns, may be empty
	 * @param source the object the function is called on; the function string already names it
	 */
	public ScriptTreeNode(String name, String functionString, String description,
		String returnType, String source)
	{
		super(name, false);
		_functionString = functionString;
		_description = description;
		_returnType = returnType;
	}

	public String getFunctionString()
	{
		return _functionString;
	}

	/**
	 * The text the builder's tree shows when the mouse rests on this entry; the return type is
	 * added when one is known.
	 */
	public String getToolTipText()
	{
		if (_returnType == null || _returnType.isEmpty())
		{
			return _description;
		}
		return _description + " (returns " + _returnType + ")";
	}
}
