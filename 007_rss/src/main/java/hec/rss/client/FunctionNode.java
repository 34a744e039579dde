/*
 * Tree node for an element's function: it keeps the function taken from the element when built,
 * refuses every rename, and shows the function's name as its label.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;

public class FunctionNode extends AbstractElementTreeNode
{
	Function function;

	public FunctionNode()
	{

	}

	public FunctionNode(javax.swing.tree.TreeNode node, Element e)
	{
		super(node, e);
		function = e.getFunction();
	}

	public boolean rename(String s)
	{
		return false;
	}

	public String getCardPanelName()
	{
		return "";
	}

	public String toString()
	{
		return function.getName();
	}
}
