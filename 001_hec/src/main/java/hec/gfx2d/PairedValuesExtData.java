package hec.gfx2d;

import hec.model.PairedValues;
import hec.model.PairedValuesExt;

/**
 * A family of paired-value curves (a PairedValuesExt) plotted as one data set, one curve per
 * curve of the family, named by its curve labels.
 */
public class PairedValuesExtData extends SimplePairedValuesData
{
	protected String[] _curveLabels = null;

	public PairedValuesExtData()
	{
		super();
	}

	public PairedValuesExtData(boolean defaultData)
	{
		super(defaultData);
	}

	public void setData(PairedValuesExt pve)
	{
		if (pve == null)
		{
			return;
		}
		setXParameterId(_plotXvsY ? pve.getParamYId() : pve.getParamXId());
		setYParameterId(_plotXvsY ? pve.getParamXId() : pve.getParamYId());
		setUnitSystem(pve.getUnitSystem());
		_curveLabels = pve.getCurveLabels();
		int n = pve.getNumberCurves();
		double[] x = null;
		double[][] y = new double[n][];
		for (int i = 0; i < n; i++)
		{
			PairedValues curve = pve.getCurve(i);
			if (x == null)
			{
				x = curve.getXArray();
			}
			y[i] = curve.getYArray();
		}
		setArrays(x, y);
	}
}
