package hec.data.tx;

import java.io.Serializable;

/**
 * Stands in for the water data library's quality codes of a data set: one integer code a value,
 * 0 where the quality is unscreened.
 */
public class QualityTx implements Serializable
{
	private int[] _quality;

	public QualityTx(int[] quality)
	{
		_quality = quality;
	}

	/**
	 * Codes of count unscreened values.
	 */
	public QualityTx(int count)
	{
		this(new int[count]);
	}

	public int[] getIntQuality()
	{
		return _quality;
	}

	public int size()
	{
		return _quality.length;
	}
}
