/*
 * Holds project ids and turns them into objects on demand through the container that owns this
 * condition's data list. The stream alignment comes from the global DataListLoader, not from the
 * condition itself.
 */
package hec.watershed.model;

import hec.model.AbstractDataObject;
import hec.model.DataList;
import hec.model.DataListContainer;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.model.StreamAlignment;

import java.util.Vector;

import rma.util.LongVector;

/**
 * A condition of the watershed: the projects in place (by id) and the stream alignment they
 * lie on.
 */
public class Condition extends AbstractDataObject
{
	private static final long serialVersionUID = 1L;

	private LongVector _projectIds = new LongVector();
	/** true for the condition of the study itself rather than one of its alternatives */
	private boolean _studyCondition;

	public Condition()
	{
	}

	public boolean isStudyCondition()
	{
		return _studyCondition;
	}

	/**
	 * @return the stream alignment of the open watershed, null when there is none
	 */
	public StreamAlignment getStreamAlignment()
	{
		Object alignment = DataListLoader.getDataListLoader().getStreamAlignment();
		// A loader object of any other kind yields null, as does no object.
		return alignment instanceof StreamAlignment ? (StreamAlignment) alignment : null;
	}

	/**
	 * @return the projects of the class in the condition
	 */
	public Vector getProjects(String className)
	{
		Vector projects = new Vector();
		DataList list = getDataList();
		DataListContainer container = list == null ? null : list.getContainer();
		DataList projectList = container == null ? null : container.getDataList(className);
		// Without a data list, a container or a list for the class, the result is an empty vector,
		// never null.
		if (projectList == null)
		{
			return projects;
		}
		// init runs on every call, before the ids are looked up.
		projectList.init();
		for (int i = 0; i < _projectIds.size(); i++)
		{
			DataObject o = projectList.getObject(_projectIds.get(i));
			// Ids with no object in the list are skipped, so the result can be shorter than the id
			// list; it keeps the order of the ids.
			if (o != null)
			{
				projects.add(o);
			}
		}
		return projects;
	}
}
