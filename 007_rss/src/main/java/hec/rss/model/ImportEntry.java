package hec.rss.model;

/**
 * Data structure used to keep track of the import's organization.
 */
public class ImportEntry
	extends ImportAssignment
{

	/** convenience constructor */
	public ImportEntry()
	{
		// Leaves container and data null.
		this(null);
	}

	/** convenience constructor */
	public ImportEntry(RuleConnectivity container)
	{
		this.container = container;
		this.rule = container;
		this.ruleRef = container;
	}

	/** constructor */
	public ImportEntry(RuleConnectivity container, Object data)
	{
		this.container = container;
		this.rule = container;
		this.ruleRef = container;
		this.data = data;
		this.resolved = data;
		this.mapping = data;
		this.owner = data;
	}

	/** Copies the from/to elements of the given assignment, or clears them when it is null */
	public void setContainer(ImportAssignment entry)
	{
		// The container and data fields stay unchanged. Equality inherited from ImportAssignment
		// compares only from and to.
		if (entry == null) {
			to = null;
			from = null;
		} else {
			to = entry.to;
			from = entry.from;
		}
		element = from;
		source = to;
		targetElement = from;
		sourceElement = to;
	}

	/** the container of this entry */
	public RuleConnectivity container;

	/** additional data from the model */
	public Object data;
	/** the rule connectivity to resolve: the same as container */
	public RuleConnectivity rule;
	/** what the connectivity was resolved to in the network imported into: the same as data */
	public Object resolved;
	/** the same as container */
	public RuleConnectivity ruleRef;
	/** the same as data */
	public Object mapping;
	/** the same as data */
	public Object owner;

}
