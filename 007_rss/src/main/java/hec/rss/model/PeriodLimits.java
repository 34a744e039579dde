package hec.rss.model;

/**
 * Data structure to support period-based limits.
 */
public class PeriodLimits
{
	/** Position a of element in each period */
	public double[][] valuesA;
	/** Position b of element in each period */
	public double[][] valuesB;
	/** Position c of element in each period */
	public double[][] valuesC;
	/** Position d of element in each period */
	public double[][] valuesD;
	/** Position a value of element in each period */
	public double[] vectorA;
	/** Position b value of element in each period */
	public double[] vectorB;
	/** Position c value of element in each period */
	public double[] vectorC;
	/** Position d value of element in each period */
	public double[] vectorD;
	/** Time at A value of element in each period */
	public double timeA;
	/** Time at B value of element in each period */
	public double timeB;

	/**
	 * Allocate the arrays when they are missing or too small
	 */
	public void setSize(int periodCount, int elementCount)
	{
		// Non-positive sizes leave the arrays unchanged.
		if (periodCount < 1 || elementCount < 1) return;
		// Reallocation happens only when the arrays are too small, discards all old values, and
		// sizes all arrays together, so valuesA stands for the rest.
		if (valuesA == null || valuesA.length < periodCount || valuesA[0].length < elementCount)
		{
			valuesA = new double[periodCount][elementCount];
			valuesB = new double[periodCount][elementCount];
			valuesC = new double[periodCount][elementCount];
			valuesD = new double[periodCount][elementCount];
			vectorA = new double[elementCount];
			vectorB = new double[elementCount];
			vectorC = new double[elementCount];
			vectorD = new double[elementCount];
		}
	}

	/**
	 * Set all values to zero.
	 */
	public void init()
	{
		// Relies on setSize having allocated every array together with valuesA.
		if (valuesA == null || valuesA.length < 1) return;
		int nPeriod = valuesA.length;
		for (int i = 0; i < nPeriod; i++)
		{
			java.util.Arrays.fill(valuesA[i], 0.);
			java.util.Arrays.fill(valuesB[i], 0.);
			java.util.Arrays.fill(valuesC[i], 0.);
			java.util.Arrays.fill(valuesD[i], 0.);
		}
		java.util.Arrays.fill(vectorA, 0.);
		java.util.Arrays.fill(vectorB, 0.);
		java.util.Arrays.fill(vectorC, 0.);
		java.util.Arrays.fill(vectorD, 0.);
		timeA = 0.;
		timeB = 0.;
	}
}
