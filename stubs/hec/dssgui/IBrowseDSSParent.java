/*
 * Stand-in for the DSS browser library's parent of a {@link BrowseDSS} window: the window the
 * records chosen in the browser are handed to, as {@link DataReference}s.
 */
package hec.dssgui;

import java.util.Vector;

public interface IBrowseDSSParent
{
	/**
	 * Adds the chosen records to those the parent has.
	 */
	void addPathnames(Vector references);

	/**
	 * Puts the chosen records in place of those the parent has.
	 */
	void replacePathnames(Vector references);
}
