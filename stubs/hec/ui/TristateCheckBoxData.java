/*
 * Stand-in for the user interface library's value of a three state check box cell: the label
 * shown beside the box and its state.
 */
package hec.ui;

public class TristateCheckBoxData
{
	private String _label;
	private TristateCheckBox.State _state;

	public TristateCheckBoxData(String label, TristateCheckBox.State state)
	{
		_label = label;
		_state = state;
	}

	public String getLabel()
	{
		return _label;
	}

	public TristateCheckBox.State getState()
	{
		return _state;
	}

	public void setState(TristateCheckBox.State state)
	{
		_state = state;
	}
}
