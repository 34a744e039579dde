package hec.rss.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked","rawtypes"})
public class ImportData
{
	public ReservoirElement element;
	// Raw lists, so element types are not checked.
	public List upstreamList = new ArrayList();
	public List downstreamList = new ArrayList();
	
	/** The entries of the reservoir and its parts to import. */
	public List entries = new ArrayList();
	/** The names of the state variables the import brought along. */
	public List stateVariables = new ArrayList();
	/** The same list as stateVariables. */
	public List stateVariableNames = stateVariables;
	/** The reservoir imported into: the same as element. */
	public ReservoirElement reservoir;
	/** The same as element. */
	public ReservoirElement target;

	public ImportData(ReservoirElement element)
	{
		this.element = element;
		this.reservoir = element;
		this.target = element;
	}
}
