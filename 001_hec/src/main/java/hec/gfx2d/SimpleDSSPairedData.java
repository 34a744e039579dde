package hec.gfx2d;

import hec.csinterface.BaseDSSManager;
import hec.data.Parameter;
import hec.data.ParameterException;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.Unit;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.PairedDataContainer;
import hec.lang.DSSPathString;

import java.rmi.RemoteException;
import java.util.Vector;

import rma.util.RMAConst;

/** paired data record read through a DSS manager, together with
 * the descriptive information about the source record. */
public class SimpleDSSPairedData extends SimpleDSSData implements G2dObject {

	final static String DEFAULT_YUNITS = "yunits";

	final static String DEFAULT_XUNITS = "xunits";

	/** x-axis data pairs. */
	public doubleArrayContainer xdata = null;

	/** vector of y-coordinates. */
	public Vector ydata = null;

	boolean _loaded = false;

	/** labels for each data curve */
	public Vector labels;

	/** type of data along the x axis. */
	public String xtype;

	/** type of data along the y axis. */
	public String ytype;

	/** constructor
	 * @param manager DSS manager used to read the data set
	 * @param dssId identifier of the data set
	 */
	public SimpleDSSPairedData( BaseDSSManager manager, DSSIdentifier dssId ) {
		super( manager, dssId );
		name = "Simple Data";
		xunits = DEFAULT_XUNITS;
		yunits = DEFAULT_YUNITS;
		xtype = "x";
		ytype = "y";
		// This triggers load(), so the record is read during construction; a later load() call
		// returns at once.
		PairedDataContainer pdc = getPairedDataContainer();
		if (pdc == null)
			return;
		try {
			Parameter temp = new Parameter(pdc.xparameter);
			setXParameterId(temp.getParameterId());
			temp = new Parameter(pdc.yparameter);
			setYParameterId(temp.getParameterId());
		} catch (ParameterException pe) {
			System.out.println("ERROR <SimpleDSSPairedData.init()> : Error Finding paramaeter");
			System.out.println(pe.getMessage());
			pe.printStackTrace();
		}
		String xUnitsMinimumDSS = pdc.xunits;
		String newXUnits = Units.getUnitsForAlias(xUnitsMinimumDSS);
		// Units with no known alias leave the unit system unchanged.
		if (newXUnits == null)
			return;
		boolean found = false;

		// pick the unit system whose unit list contains the x units
		String[] englishAliases = Unit.getUnitsForSystem("English");
		// English is checked first, so units listed in both systems select system 1; units in
		// neither list leave the system unchanged.
		for (int i = 0; englishAliases != null && i < englishAliases.length; i++) {
			if (englishAliases[i].equalsIgnoreCase(newXUnits)) {
				setUnitSystem(1);
				found = true;
				break;
			}
		}
		if(!found){
			String[] metricAliases = Unit.getUnitsForSystem("SI");
			for (int i = 0; metricAliases != null && i < metricAliases.length; i++) {
				if (metricAliases[i].equalsIgnoreCase(newXUnits)) {
					setUnitSystem(2);
					break;
				}
			}
		}
	}

	/** does nothing. */
	@Override
	public void unload() {
	}

	/** get geographic bounds for object.
	 * @return WorldRect bounding rectangle
	 */
	@Override
	public WorldRect getBounds() {
		// Seeded from the first x and the first curve's first y, then widened by valid values
		// only. The result is cached until bounds is cleared.
		if (bounds == null) {
			doubleArrayContainer dac = (doubleArrayContainer) ydata
					.elementAt(0);
			bounds = new WorldRect(xdata.array[0], dac.array[0],
					xdata.array[0], dac.array[0]);
			int i;
			for (i = 1; i < xdata.array.length; i++)
				if (RMAConst.isValidValue(xdata.array[i])) {
					if (bounds.w > xdata.array[i])
						bounds.w = xdata.array[i];
					else if (bounds.e < xdata.array[i])
						bounds.e = xdata.array[i];
				}
			for (i = 0; i < ydata.size(); i++)
				if (ydata.elementAt(i) instanceof doubleArrayContainer) {
					dac = (doubleArrayContainer) ydata.elementAt(i);
					for (int j = 0; j < dac.array.length; j++)
						if (RMAConst.isValidValue(dac.array[j])) {
							if (bounds.s > dac.array[j])
								bounds.s = dac.array[j];
							else if (bounds.n < dac.array[j])
								bounds.n = dac.array[j];
						}
				}
		}
		return (bounds);
	}

	/** number of ordinates.
	 * @return number of ordinates
	 */
	@Override
	public int size() {
		// Zero until a successful load assigns xdata.
		if (xdata == null)
			return 0;
		return (xdata.array.length);
	}

	/** the curves of the record, one per y-coordinate set
	 * @return the number of curves, at least 1
	 */
	@Override
	public int getCurveCount() {
		return Math.max(1, numYCoord());
	}

	/** the x ordinates, or null until a successful load
	 * @return the x ordinates
	 */
	@Override
	public double[] getXValues() {
		return xdata == null ? null : xdata.array;
	}

	/** the y ordinates of one curve, or null when there is no such curve
	 * @param idx the curve
	 * @return the y ordinates
	 */
	@Override
	public double[] getYValues(int idx) {
		if (ydata == null || idx < 0 || idx >= ydata.size() || !(ydata.elementAt(idx) instanceof doubleArrayContainer))
			return null;
		return ((doubleArrayContainer) ydata.elementAt(idx)).array;
	}

	/** number of y-coordinates
	 * @return number of y-ordinates
	 */
	public int numYCoord() {
		if (ydata == null)
			return 0;
		return (ydata.size());
	}

	/** name of the x axis parameter. */
	@Override
	public String getXAxisName() {
		if (!xunits.equals("") && !xunits.equals(DEFAULT_XUNITS))
			return ("%S");
		return (xunits);
	}

	/** get y axis name.
	 * @return Y axis name or units
	 */
	@Override
	public String getYAxisName() {
		if (!yunits.equals("") && !yunits.equals(DEFAULT_XUNITS))
			return ("%S");
		return (yunits);
	}

	/** get type of x axis. 
	 * @return code for the x axis type
	 */
	@Override
	public int getXAxisType() {
		return 0;
	}

	/** get the type of y axis. 
	 * @return value for y axis type
	 */
	@Override
	public int getYAxisType() {
		return 0;
	}

	/** load data to the object. */
	@Override
	public void load() {
		// _loaded becomes true only at the end, so any early return lets a later call read again.
		// xdata and ydata may already hold the partial read.
		if (_loaded)
			return;
		if (_dssManager == null || _dssId == null)
			return;

		String pathname = _dssId.getFileName() + "::" + _dssId.getDSSPath();
		DSSPairedDataContainer pdc = null;
		try {
		    pdc = _dssManager.readPDContainer(_dssId);
		} catch (RemoteException ex) {
		    System.out.println( "Error in SimpleDSSPairedData with DSSManager  " + ex );
		    return;
		}
		if (pdc == null) {
			System.out.println("Error in Paired Data Record. Empty record.");
			return;
		}

		xdata = pdc.xdata;
		ydata = pdc.ydata;
		if (ydata == null || ydata.size() == 0) {
			System.out.println("Error in Y-Data from Paired Data Read. Empty.");
			return;
		}

		// Blank or null fields in the record keep the defaults set in the constructor.
		if (pdc.yunits != null && !pdc.yunits.equals(""))
			yunits = pdc.yunits;
		if (pdc.ytype != null && !pdc.ytype.equals(""))
			ytype = pdc.ytype;
		if (pdc.xunits != null && !pdc.xunits.equals(""))
			xunits = pdc.xunits;
		if (pdc.xtype != null && !pdc.xtype.equals(""))
			xtype = pdc.xtype;
		labels = pdc.labels;
		String[] str = DSSPathString.parsePathname(_dssId.getDSSPath());
		// If the path does not parse, the name stays "Simple Data".
		if (str != null)
			name = str[1] + "." + str[5] + "." + str[2] + "." + str[4];

		// An empty record still fills the fields above but is not marked loaded.
		if (pdc.numberRead <= 0) {
			System.out.println("Data Set " + pathname + " is empty?");
			return;
		}
		_loaded = true;

	}

	/** get paired data container holding all the data.
	 * @return PairedDataContainer
	 */
	public PairedDataContainer getPairedDataContainer() {
		if (!_loaded)
			load();
		if (!_loaded) {
			System.out.println("Unable to retrieve data set: "
					+ _dssId.getFileName() + "::" + _dssId.getDSSPath());
			return (null);
		}

		// The arrays below are shared, not copied, so changes made through the container change
		// this object's data.
		PairedDataContainer pdc = new PairedDataContainer();

		/* Now copy the data into our PairedDataContainer */
		pdc.fileName = _dssId.getFileName();
		pdc.fullName = _dssId.getDSSPath();
		pdc.numberOrdinates = xdata.array.length;
		pdc.numberCurves = ydata.size();
		pdc.xOrdinates = xdata.array;
		// Each row is replaced below by that curve's own array; the zero-length rows only size the
		// outer array.
		pdc.yOrdinates = new double[pdc.numberCurves][0];
		for (int i = 0; i < pdc.numberCurves; i++) {
			doubleArrayContainer dac = (doubleArrayContainer) ydata
					.elementAt(i);
			pdc.yOrdinates[i] = dac.array;
		}

		// Add labels

		if (labels.size() > 0) {
			pdc.labels = new String[labels.size()];
			for (int i = 0; i < labels.size(); i++)
				pdc.labels[i] = (String) labels.elementAt(i);
			pdc.labelsUsed = true;
		} else
			pdc.labelsUsed = false;

		pdc.xunits = xunits;
		pdc.yunits = yunits;
		pdc.xtype = xtype;
		pdc.ytype = ytype;
		pdc.xprecision = -1;
		pdc.yprecision = -1;

		DSSPathname pathName = new DSSPathname(pdc.fullName);
		pdc.watershed = pathName.aPart();
		pdc.location = pathName.bPart();
		pdc.other = pathName.dPart();
		pdc.date = pathName.ePart();
		pdc.version = pathName.fPart();
		pdc.subVersion = "";
		pdc.xparameter = pathName.getPairedDataX();
		pdc.yparameter = pathName.getPairedDataY();
		return (pdc);
	}

}
