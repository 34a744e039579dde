/*
 * Stand-in for the hec library's hec.lang.WorkspaceExistsException: a workspace that already exists under the name asked for.
 */
package hec.lang;

public class WorkspaceExistsException extends Exception
{
	static final long serialVersionUID = 1L;

	public WorkspaceExistsException()
	{
		super();
	}

	public WorkspaceExistsException(String message)
	{
		super(message);
	}
}
