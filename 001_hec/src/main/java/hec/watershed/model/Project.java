/*
 * Common base of the watershed project types; it adds nothing to AbstractDataObject but a fixed
 * serialVersionUID.
 */
package hec.watershed.model;

import hec.model.AbstractDataObject;

/**
 * A project of the watershed (a reservoir, a diversion, a levee, ...) at a computation point.
 */
public class Project extends AbstractDataObject
{
	private static final long serialVersionUID = 1L;

	public Project()
	{
	}
}
