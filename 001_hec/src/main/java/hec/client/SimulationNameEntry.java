/*
 * Pairs a run's manager name with the name shown to the user, for listing runs in a dialog's
 * table.
 */
package hec.client;

/**
 * A run in the table of a simulation dialog: shown by its user name, known by its manager name.
 */
public class SimulationNameEntry
{
	private final String _name;
	private final String _userName;

	/**
	 * @param dialog the dialog whose table lists the run
	 */
	public SimulationNameEntry(CreateSimulationDialog dialog, String name, String userName)
	{
		_name = name;
		_userName = userName;
	}

	/**
	 * @return the run's manager name
	 */
	public String getName()
	{
		return _name;
	}

	public String getUserName()
	{
		return _userName;
	}

	@Override
	public String toString()
	{
		// Falls back to the manager name when the user name is null or empty, so an unnamed run
		// still shows its manager name.
		return _userName == null || _userName.length() == 0 ? _name : _userName;
	}
}
