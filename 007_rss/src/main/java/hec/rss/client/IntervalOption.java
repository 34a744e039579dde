/*
 * Holds an immutable step count, increment and label; toString returns the label, so a combo box
 * can list these objects directly.
 */
package hec.rss.client;

/**
 * One preset of the hotstart save interval combo: a time step count, its time increment unit and
 * the label the combo shows. For example (6, 2, "6 Hours") is a step of 6 in increment 2.
 */
class IntervalOption
{
	final int timeStep;
	final int timeIncrement;
	final String label;

	IntervalOption(int timeStep, int timeIncrement, String label)
	{
		this.timeStep = timeStep;
		this.timeIncrement = timeIncrement;
		this.label = label;
	}

	/**
	 * The combo shows the label.
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
