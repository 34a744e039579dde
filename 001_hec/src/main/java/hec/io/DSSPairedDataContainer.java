package hec.io;

/**
 * A paired data record as the DSS file manager reads it: the x data and the curves of
 * y data ([curve][ordinate]), with how many ordinates were read.
 */
public class DSSPairedDataContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public double[] xdata;
	/** [curve][ordinate] */
	public double[][] ydata;
	public int numberRead;
	public String xunits = "";
	public String yunits = "";
	public String xtype = "";
	public String ytype = "";
	public String[] labels;

	public DSSPairedDataContainer()
	{
	}
}
