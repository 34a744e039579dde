package hec.db;

import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.io.TimeSeriesContainer;

import java.sql.Connection;
import java.util.Vector;

/**
 * Stands in for the database access library's display retrieval: reads the data sets of a list of
 * templates from the database on a background thread, hands each one over as a time series
 * container, then reports the read-only ones and the warnings, and any errors. Subclasses show
 * what they are handed.
 */
public class DatabaseDisplay
{
	protected final DataAccessFactory _factory;
	protected final Vector<DataSetTxTemplate> _dataSets;
	protected final Vector _containers;
	protected final int _decimalMask;
	protected volatile boolean _canceled = false;

	/**
	 * @param factory the factory of the database to read
	 * @param dataSets the templates of the data sets to read
	 * @param containers the vector the containers read are added to
	 * @param decimalMask the number of decimals to show
	 */
	public DatabaseDisplay(DataAccessFactory factory, Vector<DataSetTxTemplate> dataSets, Vector containers,
		int decimalMask)
	{
		_factory = factory;
		_dataSets = dataSets;
		_containers = containers;
		_decimalMask = decimalMask;
	}

	/**
	 * Starts reading on a background thread.
	 */
	public Thread retrieve()
	{
		Thread thread = new Thread(this::retrieveAll, "DatabaseDisplay");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	public void cancel()
	{
		_canceled = true;
	}

	/**
	 * Reads every data set in turn; a data set that cannot be read adds a line to the errors shown
	 * at the end.
	 */
	protected void retrieveAll()
	{
		Vector writeProtected = new Vector();
		Vector warnings = new Vector();
		StringBuilder errors = new StringBuilder();
		Connection connection = null;
		try
		{
			connection = _factory.getPooledConnection();
			TimeSeriesDao dao = _factory.getDao(TimeSeriesDao.class, connection);
			for (DataSetTxTemplate template : _dataSets)
			{
				if (_canceled)
				{
					return;
				}
				try
				{
					DataSetTx dataSet = dao.retrieveDataSetTx(template);
					if (dataSet == null)
					{
						warnings.add("Data not found for " + template);
						continue;
					}
					TimeSeriesContainer tsc = dataSet.getTimeSeriesContainer();
					addContainerToVector(tsc);
					int privilege = template.getDescriptionTx().getUserPrivilege();
					if ((privilege & 4) != 0 && (privilege & 2) == 0)
					{
						writeProtected.add(tsc);
					}
				}
				catch (DbNoDataFoundException e)
				{
					warnings.add("Data not found for " + template);
				}
				catch (DbIoException e)
				{
					errors.append(template).append(": ").append(e.getMessage()).append('\n');
				}
			}
		}
		catch (DbConnectionException e)
		{
			errors.append(e.getMessage()).append('\n');
		}
		finally
		{
			if (connection != null)
			{
				_factory.closeConnection(connection, false);
			}
		}
		displayData(writeProtected, warnings);
		if (errors.length() > 0)
		{
			showErrors(errors.toString());
		}
	}

	protected void addContainerToVector(TimeSeriesContainer tsc)
	{
		_containers.add(tsc);
	}

	/**
	 * Told the containers of read-only data sets and the warnings once all are read.
	 */
	public void displayData(Vector writeProtectedData, Vector warningMsg)
	{
		for (Object warning : warningMsg)
		{
			System.out.println(warning);
		}
	}

	public void showErrors(String messages)
	{
		System.out.println(messages);
	}
}
