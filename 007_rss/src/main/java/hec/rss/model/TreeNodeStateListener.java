package hec.rss.model;

/**
 * Lets a model node keep its expanded or collapsed state in a tree view.
 */
public interface TreeNodeStateListener {
	/**
	 * @return true if this node should be expanded when it's possible
	 * to know.
	 */
	public boolean shouldTreeNodeExpand();
	/**
	 * @param b true if the node has been expanded.
	 */
	public void setTreeNodeExpanded(boolean b);
}
