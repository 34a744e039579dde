/*
 * Reads the parts of a time series from a DataSetTx for the TimeSeriesAdapter interface: times,
 * values, quality codes, id, units, DSS type, interval and parameter. Every accessor first checks
 * that the Serializable it is given is a DataSetTx. If it is not, the accessor returns null, or -1
 * for the interval, so callers can pass any payload and test the result.
 */
package hec.dataexchange.broker;

import hec.data.ParameterType;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DataSetTx;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.dataexchange.services.io.TimeSeriesAdapter;

import java.io.Serializable;

public class DataSetTxAdapter implements TimeSeriesAdapter {

	public DataSetTxAdapter() {
	}

	/**
	 * @see hec.dataexchange.services.io.TimeSeriesAdapter#getLongTimes(java.io.Serializable)
	 */
	@Override
	public long[] getLongTimes(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx value = (DataSetTx) data;
		return value.getTimes();
	}

	/**
	 * @see hec.dataexchange.services.io.TimeSeriesAdapter#getQuality(java.io.Serializable)
	 */
	@Override
	public int[] getQuality(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx value = (DataSetTx) data;
		// Quality is optional on a data set, and with no QualityTx the result is null rather than
		// an empty array.
		QualityTx quality = value.getQualityTx();
		if (quality == null) {
			return null;
		}
		return quality.getIntQuality();
	}

	/**
	 * @see hec.dataexchange.services.io.TimeSeriesAdapter#getValues(java.io.Serializable)
	 */
	@Override
	public double[] getValues(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx value = (DataSetTx) data;
		return value.getValues();
	}

	@Override
	public String getId(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx tx = (DataSetTx) data;
		DescriptionTx descriptionTx = tx.getDescriptionTx();
		// The id is the string form of the description, so its format follows
		// DescriptionTx.toString.
		return descriptionTx.toString();
	}

	@Override
	public String getUnits(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx tx = (DataSetTx) data;
		return tx.getUnits().toString();
	}

	public String getDssType(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx tx = (DataSetTx) data;
		DescriptionTx descriptionTx = tx.getDescriptionTx();
		ParameterType type = descriptionTx.getParameterType();
		// The DSS type is derived from both the parameter and its parameter type rather than read
		// from the data set.
		return DSSTimeSeries.getDSSType(descriptionTx.getParameter(), type);
	}

	public int getIntervalMinutes(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			// An int cannot be null, so -1 is the result for a payload that is not a DataSetTx.
			return -1;
		}
		DataSetTx tx = (DataSetTx) data;
		return tx.getDescriptionTx().getInterval().getMinutes();
	}

	public String getParameter(Serializable data) {
		if (!(data instanceof DataSetTx)) {
			return null;
		}
		DataSetTx tx = (DataSetTx) data;
		return tx.getDescriptionTx().getParameterId();
	}
}
