/*
 * Edits the quality color bar settings in a dialog. The constructor appends the given parameter
 * string to the default quality colors, fills the color table, and moves any "No Report Time" or
 * "Absent Time" hours into a checkbox and text field. On apply, apply_action rebuilds a settings
 * string holding only the quality names whose color differs from its default, prefixed by the
 * no-report hours when they are enabled. It hands that string to the parent only when it differs
 * from what the dialog was opened with. The parent also owns the warning shown for bad hour text.
 */
package hec.dssmapgui.client;

import hec.client.ClientMode;
import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QualityColorBarEditor extends ColorEditorBase
{
	/**
	 * The checkbox has no text of its own; the "Show no report after" label built in
	 * buildDisplayNoReport stands for it.
	 */
	JCheckBox _showNoReportCheckBox = new JCheckBox( "" );
	JTextField _noReportHoursText = new JTextField ();
	/**
	 * Serves both as the owner of the warning dialog in apply_action and as the receiver of the
	 * new settings, which it gets only if it is an IQualityColorBar or a ClientMode.
	 */
	Object _parent;
	/**
	 * Compared with the rebuilt settings in apply_action so that an unchanged apply is not sent to
	 * the parent.
	 */
	String _originalParameters = "";

	public QualityColorBarEditor(Object parent, JFrame frame, String parameters)
	{
		super(frame, "Quality Color Bar Editor","Quality", false);
		_parent = parent;
		_originalParameters = parameters;
		String colorSettings;
		if (parameters == null || parameters.length() == 0)
			colorSettings = QualityColorBar.defaultColorSettings;
		else
		{
			// The parameters are placed after the defaults in one string, so they are added to the
			// default list rather than replacing it.
			colorSettings = QualityColorBar.defaultColorSettings + "," + parameters;
			StringTokenizer tokens = new StringTokenizer( colorSettings, "," );
			while (tokens.hasMoreTokens())
			{
				String word = tokens.nextToken();
				// Only the first keyword followed by a number is used. A non-numeric next token
				// moves the search on, and a numeric one ends it: "No Report Time,6" checks the
				// box with "6", while "No Report Time,0" leaves it unchecked and stops.
				if ( word.equalsIgnoreCase("Absent Time")  ||
						word.equalsIgnoreCase("No Report Time"))
				{
					String hoursText = tokens.nextToken();
					Double hours;
					try
					{
						hours = Double.valueOf( hoursText );
					}
					catch (Exception e)
					{
						continue;
					}
					if ( hours > 0. )
						setNoReportTime( hoursText );
					break;
				}
			}
		}
		Vector <String> names = new Vector <String> ();
		Vector <Color> colors = new Vector <Color> ();
		// Names and colors come back in matching order and become the rows of the color table.
		ColorBase.parseSettingsString (colorSettings, names, colors, false);
		setParameters (names, colors);
	}

	@Override
	protected void initialize()
	{
		getContentPane().setLayout( new GridBagLayout() );
		
		buildSize();
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx   = 1.0;
		gridBagConstraints.weighty   = 1.0;
		gridBagConstraints.insets = new Insets( 15, 20, 12, 20 );
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill      = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints( _colorTablePanel, gridBagConstraints );
		getContentPane().add( _colorTablePanel );

		buildDisplayNoReport ();
		
		buildOKPanel();
		
		setListeners();

		Dimension size = getSize();
		// The margin is added after every part has been built, on top of whatever size the earlier
		// build steps set.
		size.width += 30;
		size.height += 40;
		setSize(size);
	}

	/**
	 * Adds one row below the color table with the checkbox, the label, the hours field and the
	 * "hours" label; the two inputs are enabled only while the editor is editable.
	 */
	protected void buildDisplayNoReport ()
	{
		JPanel noReportPanel = new JPanel ();
		noReportPanel.setLayout( new GridBagLayout() );
		noReportPanel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		noReportPanel.setForeground( new Color( 0 ) );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx   = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets( 4, 32, 4, 32 );
		((GridBagLayout)getContentPane().getLayout()).setConstraints( noReportPanel, gridBagConstraints );
		getContentPane().add( noReportPanel );
		
		_showNoReportCheckBox.setMnemonic('S');
		_showNoReportCheckBox.setEnabled( _editable );
		GridBagConstraints c = new GridBagConstraints ();
		c.weightx = 0.;
		c.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)noReportPanel.getLayout()).setConstraints( _showNoReportCheckBox, c );
		noReportPanel.add( _showNoReportCheckBox );

		JLabel label = new JLabel( "Show no report after");
		label.setLabelFor(_showNoReportCheckBox);
		label.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		label.setForeground( new Color( 0 ) );
		c = new GridBagConstraints();
		// The label takes half the spare width and the hours field the rest, so the checkbox and
		// the trailing label stay at their natural size.
		c.weightx = .5;
		c.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)noReportPanel.getLayout()).setConstraints(label, c);
		noReportPanel.add( label );
		
		_noReportHoursText.setFont( new Font("Dialog", Font.PLAIN, 12) );
		_noReportHoursText.setForeground( new Color(0) );
		_noReportHoursText.setColumns(2);
		_noReportHoursText.setHorizontalAlignment(JTextField.RIGHT);
		_noReportHoursText.setEnabled( _editable );
		c = new GridBagConstraints();
		c.weightx = 1.;
		c.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)noReportPanel.getLayout()).setConstraints(_noReportHoursText, c );
		noReportPanel.add(_noReportHoursText);

		JLabel hoursLabel = new JLabel("  hours");
		hoursLabel.setDisplayedMnemonic('h');
		hoursLabel.setLabelFor(_noReportHoursText);
		hoursLabel.setFont( new Font("Dialog", Font.PLAIN, 12) );
		hoursLabel.setForeground( new Color(0) );
		c = new GridBagConstraints();
		c.weightx = 0.;
		c.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)noReportPanel.getLayout()).setConstraints(hoursLabel, c );
		noReportPanel.add(hoursLabel);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// The fields can still be null if this override runs before this class's field
		// initializers, as it would when called from a superclass constructor.
		if (_showNoReportCheckBox != null) _showNoReportCheckBox.setEnabled(_editable);
		if (_noReportHoursText != null) _noReportHoursText.setEnabled(_editable);
	}

	public String getParameterString ()
	{
		return getSelections ();
	}

	/**
	 * Walks the table rows in order and emits "name,color" pairs only for rows whose selected
	 * combo color differs from that name's default, e.g. "Missing,Blue" if only Missing was
	 * changed. Blank names, names absent from the defaults and rows with no selection are left
	 * out, and the result is an empty string when nothing differs.
	 */
	public String getChangedSelections ()
	{
		Vector <String> defaultNames = new Vector <String> ();
		Vector <Color> defaultColors = new Vector <Color> ();
		ColorBase.parseSettingsString (QualityColorBar.defaultColorSettings, defaultNames, defaultColors, false);
		StringBuffer selections = new StringBuffer ();
		for (int i=0; i<_names.size(); ++i)
		{
			String item = _names.elementAt(i).trim();
			if ( item.length() <= 0)
				continue;
	        // The combos are held in the same order as _names, so index i is this row's combo.
	        JComboBox colorBox = _colorTablePanel._colorCombos.elementAt(i);
	        int selectedIndex = colorBox.getSelectedIndex();
	        int defaultIndex = defaultNames.indexOf( item );
	        if (selectedIndex >= 0 && defaultIndex >= 0)
	        {
	        	String selectedColor = ColorBase.getNameFromIndex (selectedIndex);
	        	String defaultColor = ColorBase.getNameFromColor( defaultColors.elementAt(defaultIndex) );
	            if ( !selectedColor.equals( defaultColor ) )
	            {
	            	selections.append( item );
	            	selections.append( "," );
	            	selections.append( selectedColor );
	            	selections.append( "," );
	            }
	        }
        }
		// Drops the trailing comma left by the last pair; the else branch leaves an empty buffer
		// empty.
		if ( selections.length() > 1)
			selections.deleteCharAt( selections.length()-1 );
		else
			selections.append( "" );
		return selections.toString ();
	}

	/**
	 * A null argument only clears the checkbox and keeps whatever text the field already holds.
	 */
	public void setNoReportTime( String hours )
	{
		if ( hours != null)
		{
			_showNoReportCheckBox.setSelected( true );
			_noReportHoursText.setText( hours );
		}
		else
			_showNoReportCheckBox.setSelected( false );
	}

	@Override
	protected int apply_action()
	{
		super.apply_action();
		if (!_editable) return 0;
		
		Object colorBar = null;
		String noReportTime = null;
		if (_showNoReportCheckBox.isSelected() )
		{
			try
			{
				Double time = Double.valueOf(_noReportHoursText.getText() );
				// Zero or negative hours are not an error: noReportTime stays null and the setting
				// is simply dropped.
				if ( time > 0. )
					noReportTime = _noReportHoursText.getText().trim();
			}
			catch (Exception e)
			{
				String message = "Invalid number: " + _noReportHoursText.getText() ;
				System.out.println( message );
				JOptionPane.showMessageDialog( (Component)_parent, message, "", JOptionPane.WARNING_MESSAGE );
				return -1;
			}
		}	
		String settings;
		// For example, hours "6" with only Missing changed gives "No Report Time,6,Missing,Blue";
		// with no color changes the string ends in "No Report Time,6,".
		if (noReportTime != null)
			settings = "No Report Time," + noReportTime + "," + getChangedSelections ();
		else
			settings = getChangedSelections ();

		// The comparison is textual, so the same settings in a different order count as a change.
		if (settings != null && _originalParameters != null && settings.equals( _originalParameters ))
		{
			// Nothing changed
			return 0;
		}
		
		// A parent of any other type is never notified, though 0 is still returned.
		if (_parent instanceof IQualityColorBar)
		{
			colorBar = (IQualityColorBar)_parent;
			((IQualityColorBar)colorBar).setIconQualityInformation( settings );
		}
		else if (_parent instanceof ClientMode)
		{
			colorBar = (ClientMode)_parent;
			((ClientMode)colorBar).setIconQualityInformation( settings );
		}
		return 0;
	}
}
