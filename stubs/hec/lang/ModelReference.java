/*
 * Stand-in for the hec library's hec.lang.ModelReference: which model manager an alternative uses,
 * by workspace name, manager class name and manager id. id names the source manager, newId the
 * alternative's own copy; a new reference gives both the same id.
 */
package hec.lang;

import java.io.Serializable;

public class ModelReference implements Serializable
{
	static final long serialVersionUID = 1L;

	public int id = -1;
	public int newId = -1;
	public String className;
	public String wkspName;

	public ModelReference()
	{
	}

	public ModelReference(int id, String className, String wkspName)
	{
		this.id = id;
		this.newId = id;
		this.className = className;
		this.wkspName = wkspName;
	}

	public ModelReference(ModelReference ref)
	{
		if (ref != null)
		{
			id = ref.id;
			newId = ref.newId;
			className = ref.className;
			wkspName = ref.wkspName;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ModelReference))
		{
			return false;
		}
		ModelReference other = (ModelReference) obj;
		return id == other.id && newId == other.newId && same(className, other.className)
			&& (wkspName == null ? other.wkspName == null : other.wkspName != null && wkspName.equalsIgnoreCase(other.wkspName));
	}

	public int hashCode()
	{
		return id * 31 + newId + (className == null ? 0 : className.hashCode());
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public String toString()
	{
		return wkspName + ":" + className + " id=" + id + " newId=" + newId;
	}
}
