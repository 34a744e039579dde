package hec.db;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the database access library's security data access object, which a plug-in
 * supplies: the privilege groups a user is assigned to.
 */
public interface SecurityDao
{
	/**
	 * The privilege groups of the user in an office (null for every office).
	 */
	public UserPrivilegeGroups getAssignedUserPrivilegeGroups(String user, String officeId) throws DbIoException;

	/**
	 * The privilege groups of a user, a group a line of office and group name.
	 */
	public static class UserPrivilegeGroups implements Serializable
	{
		private final Map<String, Set<String>> _groups = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);

		public void addGroup(String officeId, String groupId)
		{
			Set<String> groups = _groups.get(officeId);
			if (groups == null)
			{
				groups = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
				_groups.put(officeId, groups);
			}
			groups.add(groupId);
		}

		/**
		 * The groups of the user in an office; empty when there are none.
		 */
		public Set<String> getGroups(String officeId)
		{
			Set<String> groups = _groups.get(officeId);
			return groups == null ? new TreeSet<String>() : groups;
		}

		/**
		 * The offices in which the user has a group.
		 */
		public Set<String> getGroupOfficeIdSet()
		{
			return _groups.keySet();
		}
	}
}
