/*
 * Stand-in for rma.lang.Modifiable of the outside rma library: an object or component that
 * keeps a "modified since last saved" flag.
 */
package rma.lang;

public interface Modifiable
{
	public boolean isModified();

	public void setModified(boolean modified);
}
