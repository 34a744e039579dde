/*
 * Stand-in for the scripting library's tree builder: it fills a script builder panel's tree of
 * script entries from a tree description.
 */
package hec.script;

public interface ITreeBuilder
{
	/**
	 * Builds the tree and hands it to the panel.
	 *
	 * @return true if the description was read
	 */
	boolean buildTree();
}
