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
	
	public ImportData(ReservoirElement element)
	{
		this.element = element;
	}
}
