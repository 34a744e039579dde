package hec.rss.model;

public class SectionProperties {
	public SectionProperties () {
		 // NEGATIVE_INFINITY marks each limit as unset.
		 minFlow = Double.NEGATIVE_INFINITY;
		 maxFlow = Double.NEGATIVE_INFINITY;
		 minStorage = Double.NEGATIVE_INFINITY;
		 maxStorage = Double.NEGATIVE_INFINITY;

	}
	double minFlow;
	double maxFlow;
	double minStorage;
	double maxStorage;
}
