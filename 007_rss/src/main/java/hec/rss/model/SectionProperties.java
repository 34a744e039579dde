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

	/** Depth of water at the section. */
	double depth;
	/** Width of the water surface at the depth. */
	double topWidth;
	/** Flow area at the depth. */
	double area;
	/** Conveyance at the depth (flow for a unit friction slope). */
	double conveyance;
}
