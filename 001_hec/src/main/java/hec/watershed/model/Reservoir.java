package hec.watershed.model;

/**
 * A reservoir project of the watershed.
 */
public class Reservoir extends Project
{
	private static final long serialVersionUID = 1L;

	/** where the reservoir's label is drawn around its symbol */
	private int _labelPosition;

	public Reservoir()
	{
	}

	public int getLabelPosition()
	{
		return _labelPosition;
	}
}
