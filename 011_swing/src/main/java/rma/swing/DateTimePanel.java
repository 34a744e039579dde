package rma.swing;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.lang.Modifiable;
import rma.services.tz.TimeZoneComponent;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 *
 * The DateTimePanel is used to facilitate entry of a Date and a Time 
 * associated with a Date.  In addition the Date and Time can have a TimeZone
 * associated with it.  The display of a date and time can also be converted 
 * to a new TimeZone.
 *
 */

public class DateTimePanel 
	extends JPanel 
	implements RmaValidComponent, TimeZoneComponent, FocusListener, Modifiable, Cloneable
{
	public static final int VERTICAL_LAYOUT = 0;
	public static final int HORIZONTAL_LAYOUT = 1;

	/**
	 * Both start at the JVM default zone, so a typed value is taken as it is shown; setDateTime
	 * replaces them with the data zone and the dialog zone or the data zone.
	 */
	protected TimeZone _displayTimeZone = TimeZone.getDefault();
	protected TimeZone _dataTimeZone = TimeZone.getDefault();
	protected HecTime _hTime = null;
	protected SimpleDateFormat _dateFormat = null;
	protected SimpleDateFormat _timeFormat = null;
	JLabel jDateLabel = null;
	JLabel jTimeLabel = null;
	RmaJCalendarField jDateField = null;
	RmaJ24HourTimeField jTimeField = null;
	private boolean _showTimeAsBeginningOfDay;

	private static final int MILLISEC2MIN = 60000;	// milliseconds to minutes 
	
	private boolean _modified;
	private boolean _ignoreModifiedEvents;
	
	private int _layout;
	
	public DateTimePanel()
	{
		// setup the constructor
		this(VERTICAL_LAYOUT, null, null, null);
	}

	/**
	 * @param layout One of the following values: VERTICAL_LAYOUT or HORIZONTAL_LAYOUT
	 * @param dateLabel Text for the date label
	 * @param timeLabel Text for the time label
	 * @param shownDateFormat Format to display the date. ex. YYYY/MMDD or NULL for default format.
	 */
	public DateTimePanel(int layout, String dateLabel, String timeLabel, String shownDateFormat) 
	{
		// Put the objects at default coordinates and sizes
		super();
		this.setLayout(new GridBagLayout());

				// setup the date/time edit components
		jDateLabel = new JLabel(dateLabel);
		jTimeLabel = new JLabel(timeLabel);
		// Without a format the field and the converter both use their defaults, and these must
		// agree for parsing in savePanel and setTimeZone to work.
		if (shownDateFormat == null)
		{
			jDateField = new RmaJCalendarField();
			
			// Use the date field's default format, with SimpleDateFormat day and year letters
			_dateFormat = new SimpleDateFormat(jDateField.getFormat().replace('D','d').replace('Y','y'));
		}
		else
		{
			jDateField = new RmaJCalendarField(shownDateFormat, "");
			
			// Convert the day (D) and year (Y) letters to the SimpleDateFormat ones
			shownDateFormat = shownDateFormat.replace('D','d');
			shownDateFormat = shownDateFormat.replace('Y','y');
			_dateFormat = new SimpleDateFormat(shownDateFormat);
		}

		jTimeField = new RmaJ24HourTimeField();
		jTimeField.setColumns(6);

		// Add components to the panel
		this.add(jDateLabel, 
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0,0,0,0)
				, 0, 0));

		this.add(jDateField, 
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(0,5,0,0)
				, 0, 0));
		jDateLabel.setLabelFor(jDateField);
		
		// setup the coordinates
		int col = 0,row = 0, topInset = 0, leftInset = 0;
		_layout = layout;
		// Horizontal puts the time label and field in columns 2 and 3 of row 0; any other value
		// stacks them under the date in row 1.
		if (layout == HORIZONTAL_LAYOUT)
		{
			col = 2;
			row = 0;
			leftInset = 5;
			topInset = 0;
		}
		else
		{
			col = 0;
			row = 1;
			leftInset = 0;
			topInset = 5;
		}
		
		this.add(jTimeLabel, 
			new GridBagConstraints(col+0, row, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(topInset,leftInset,0,0)
				, 0, 0));

		this.add(jTimeField, 
			new GridBagConstraints(col+1, row, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(topInset,5,0,0)
				, 0, 0));
		jTimeLabel.setLabelFor(jTimeField);

		_timeFormat = new SimpleDateFormat("HHmm");
	}
	
	
	/**
	 * Set the date and time values to the specified value which includes the timezone.
	 * The dataTimeZone will be set to the value of the HecTimeArray and the 
	 * displayTimeZone will be set to the dialog timezone if there is one,
	 * otherwise to the dataTimeZone.
	 * @return void
	 * @param ht HecTimeArray containing the data in the correct timezone
	 */
	public void setDateTime(HecTimeArray ht)
	{
		if(ht == null || ht.numberElements() < 1)
				return;
		_hTime = new HecTime(ht.element(0));
		_dataTimeZone = ht.getTimeZone();
		// A dialog-wide zone, when set, takes priority as the display zone over the data's own
		// zone.
		if (RmaJDialog.getTimeZone() != null)
			_displayTimeZone = RmaJDialog.getTimeZone();
		else
			_displayTimeZone = _dataTimeZone;
		_dateFormat.setTimeZone(_displayTimeZone);
		_timeFormat.setTimeZone(_displayTimeZone);
		fillPanel();
	}
	
	/**
	 * Sets the date and time values to the specified value which includes the timezone.
	 * The dataTimeZone will be set to timezone and the displayTimeZone to the
	 * dialog timezone if there is one, otherwise to timezone.
	 * @param hecTime The date/time need in the HecTime format
	 * @param timeZone The timezone to be associated with the panel and the displayTimeZone
	 */
	public void setDateTime(HecTime hecTime, TimeZone timeZone)
	{
		// Unlike the HecTimeArray overload, null input here fails loudly instead of being ignored.
		if (hecTime == null)
			throw new IllegalArgumentException("NULL HecTime being set in DateTimePanel.setDateTime(HecTime, TimeZone)");
		if (timeZone == null)
			throw new IllegalArgumentException("NULL TimeZone being set in DateTimePanel.setDateTime(HecTime, TimeZone)");
		_hTime = new HecTime(hecTime);
		_dataTimeZone = timeZone;
		if (RmaJDialog.getTimeZone() != null)
			_displayTimeZone = RmaJDialog.getTimeZone();
		else
			_displayTimeZone = timeZone;
		_dateFormat.setTimeZone(_displayTimeZone);
		_timeFormat.setTimeZone(_displayTimeZone);
		fillPanel();
	}

	/**
	 * Set the data time zone.
	 * @param dataTimeZone TimeZone of the data
	 */
	public void setDataTimeZone(TimeZone dataTimeZone)
	{
		_dataTimeZone = dataTimeZone;
	}

	/**
	 * Set the time zone to be displayed.
	 * @param displayTimeZone TimeZone to display
	 */
	public void setDisplayTimeZone(TimeZone displayTimeZone)
	{
		_displayTimeZone = displayTimeZone;
	}

	/**
	 * Changes the displayed date and time using timeZone timezone.
	 */
	@Override
	public void setTimeZone(TimeZone timeZone)
	{
		// check for null
		if (timeZone == null)
			return;
		// check for the same value
		if (timeZone.equals(_displayTimeZone))
			return;
		// check for editing
		if (jDateField.isModified() || jTimeField.isModified())
		{
			// Update the value in the unconverted form first
			String date = jDateField.getText();
			String time = jTimeField.getText();
			// Get the value of the date in the specified format
			SimpleDateFormat converter = 
			new SimpleDateFormat(_dateFormat.toPattern()+ " " + _timeFormat.toPattern());
			Date dataDate = null;
			try
			{
				converter.setTimeZone(_displayTimeZone);
				// The edited text is read in the old display zone, before _displayTimeZone is
				// replaced below.
				dataDate = converter.parse(date + " " + time);
			}
			catch(Exception e){}
			if(dataDate == null)
				{
				System.out.println("ERROR with Date/Time Parse");
				return;
				}
			// Needs a non-null data zone; _dataTimeZone is dereferenced here without a check.
			HecTime newHecTime = new HecTime(dataDate, _dataTimeZone.getRawOffset()/MILLISEC2MIN);
			_displayTimeZone = (TimeZone) timeZone.clone();
			
			// Display it
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
			// fillPanel redraws from _hTime, which now holds the edited value.
			_hTime = newHecTime;
			_hTime.showTimeAsBeginningOfDay(_showTimeAsBeginningOfDay);
			fillPanel();
		}
		else
		{
			// Unlike the edited branch, the caller's object is stored without cloning.
			_displayTimeZone = timeZone;
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
			// now update the hec time to the current parts
			if(_hTime != null)
			{
				updateFields(_hTime);
			}
		}
	}
	
	/**
	 * @param editable If true, make the date and time field editable
	 */
	 public void setEditable(boolean editable)
	 {
		jDateField.setEditable(editable);
		jTimeField.setEditable(editable);
	 }
	
	/**
	 * Overrides the <code>JComponent.setEnabled</code> method to set sub-components to this state.
	 * @param enabled If true, enable the date and time fields and labels
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		jDateField.setEnabled(enabled);
		jTimeField.setEnabled(enabled);
		jDateLabel.setEnabled(enabled);
		jTimeLabel.setEnabled(enabled);
	}
		
	/**
	 * Set the change color of the date and time fields
	 * @param color Color to change to
	 */
	public void setChangeColor(Color color)
	{
		jDateField.setChangeColor(color);
		jTimeField.setChangeColor(color);
	 }
	
	/**
	 * Sets the allowMinutes property for the DateTimePanel
	 * @param allow If true, minutes are allowed in the time field.
	 */
	public void setAllowsMinutes(boolean allow)
	{
		jTimeField.setAllowMinutes(allow);
	}
	
	/**
	 * Returns the text of the time field.
	 * @return String time that is displayed
	 */
	public String getTimeUnconverted()
	{
		return jTimeField.getText();
	 }
	
	/**
	 * Returns the date from the date field in the format specified in 
	 * the constructor.
	 * @return String date that is displayed
	 */
	 public String getDateUnconverted()
	{
		return jDateField.getText();
	 }
	
	/**
	 * Sets the visibility of the time field
	 * @param visible If true, the time field will be displayed.
	 * @return void
	 */
	public void setTimeFieldVisible(boolean visible)
	{
		jTimeField.setVisible(visible);
		jTimeLabel.setVisible(visible);
	}
	
	
	/**
	 * Returns the time in HHmm format.
	 * @return Time in HHmm format or an empty string if no value.
	 */
	public String getTime()
	{
		if(_hTime == null)
			return "";
		// Re-reads the fields first so the result reflects any unsaved edits, converted into the
		// data zone.
		savePanel();
		String time = RMAIO.removeChar(_hTime.time(),':');
		return time;
	}
	
	/**
	 * Returns the date in the specified format.
	 * @param format One of the HecTime formats.
	 * @return Date in the specified format or an empty string if no value.
	 */
	public String getDate(int format)
	{
		if(_hTime == null)
			return "";
		savePanel();
		String date = _hTime.date(format);
		return date;
	}
	
	/**
	 * Gets the current date and time value and associates with the dataTimeZone
	 * @return HecTimeArray containing the data in the correct timezone.
	 */
	public HecTimeArray getDateTime()
	{
		// save the panel data to the HecTime object.
		savePanel();
		// create the HecTimeArray and return to user.
		HecTimeArray data = new HecTimeArray(1);
		data.setElementAt(_hTime, 0);
		data.setTimeZone(_dataTimeZone);
		return data;
	}
	
	/**
	 * Return true or false depending if the date and time are a valid combination.
	 * @return Boolean: True-Valid, False-Invalid
	 * @param showErrors Whether to show a dialog for the errors or not.
	 */
	@Override
	public boolean isValid(boolean showErrors)
	{
		// the time field is checked before the date field
		if (!jTimeField.isValid(showErrors))
			return false;
		// The time field is checked first, so only its error is shown when both fields are
		// invalid.
		if (!jDateField.isValid(showErrors))
			return false;
		return true;
	}
	
	/**
	 * Returns The time zone property.
	 * @return TimeZone property
	 */
	@Override
	public TimeZone getTimeZone()
	{
		return _displayTimeZone;
	}
	
	/**
	* @return True if date field is editable
	 */
	public boolean isEditable()
	{
		return jDateField.isEditable();
	}
	
	/**
	 * @return True if the date field is enabled
	 */
	@Override
	public boolean isEnabled()
	{
		return jDateField.isEnabled();
	}
	
	/**
	 * Returns the allowMinutes property for the DateTimePanel
	 * @return If true, minutes are allowed in the time field.
	 */
	public boolean getAllowsMinutes()
	{
		return jTimeField.getAllowsMinutes();
	}

	// ################## Helper functions ##################

	/**
	 * Sets the panel date and time field from the HecTime and the
	 * dataTimeZone and displayTimeZone fields.
	 */
	public void fillPanel()
	{
		// return if no _hTime set.
		if (_hTime == null)
			{
			return;
			}
		updateFields(_hTime);
	}

	
	/**
	 * Saves the panel date and time field to the HecTime and timeZone fields.
	 */
	public void savePanel()
		{
		String date = jDateField.getText();
		String time = jTimeField.getText();
		// an empty time field is treated as the beginning of the day
		if (time.length() == 0)
			{
			// An empty time field means midnight; "0000" keeps the parse pattern HHmm satisfied.
			time = "0000";
			}

		// if the dataTimeZone and display _TimeZone are the same, no need to convert timezones
		if (_dataTimeZone.equals(_displayTimeZone))
			{
			_hTime = new HecTime(date, time);
			_hTime.showTimeAsBeginningOfDay(_showTimeAsBeginningOfDay);
			return;
			}

		// create the date format to convert from the dateField
		SimpleDateFormat converter = new SimpleDateFormat(_dateFormat.toPattern() + " " 
		       + _timeFormat.toPattern());
		// create the Date from the date and time components
		Date dataDate = null;
		try
		{
			converter.setTimeZone(_displayTimeZone);
			dataDate = converter.parse(date + " " + time);
		}
		catch(Exception e){}
		if (dataDate == null)
			{
			System.out.println("ERROR with Date/Time Parse");
			// On a parse failure _hTime keeps its previous value, so callers get the old time
			// back.
			return;
			}

		// apply the _dataTimeZone time zone by creating a HecTime from the parsed
		// date with the data timezone offset in minutes.
		_hTime = new HecTime(dataDate, _dataTimeZone.getRawOffset()/MILLISEC2MIN);
		// The conversion path sets the flag as the equal-zone path above does.
		_hTime.showTimeAsBeginningOfDay(_showTimeAsBeginningOfDay);
	}


	public void showTimeAsBeginningOfDay(boolean enable)
		{
		_showTimeAsBeginningOfDay = enable;
		}
	
	/**
	* Clears the date and time fields.
	 */
	public void clear()
	{
		jDateField.setText("");
		jTimeField.setText("");
	}
	
	/**
	 * Removes a FocusListener.
	 * @param fl FocusListener to remove
	 */
	public void removeDateTimeFocusListener(FocusListener fl)
	{
		listenerList.remove(FocusListener.class, fl);
		EventListener[] eventListeners = getListeners(FocusListener.class);
		// The panel unhooks itself from the fields only once the last listener is gone.
		if (eventListeners.length == 0)
			{
			jDateField.removeFocusListener(this);
			jTimeField.removeFocusListener(this);
			}
	}

	/**
	 * Adds a FocusListener.
	 * @param fl FocusListener to add
	 */
	public void addDateTimeFocusListener(FocusListener fl)
	{
		listenerList.add(FocusListener.class, fl);
		EventListener[] eventListeners = getListeners(FocusListener.class);
		// Only the first listener hooks the fields, so focus events from this panel are never
		// forwarded twice.
		if (eventListeners.length == 1)
			{
			jDateField.addFocusListener(this);
			jTimeField.addFocusListener(this);
			}
	}

	/**
	* Adds the KeyListener to the date and time fields
	 */
	@Override
	public void addKeyListener(KeyListener kl)
	{
		jDateField.addKeyListener(kl);
		jTimeField.addKeyListener(kl);
	}

	/**
	 * Add ActionListener to provide combo for date and time
	 * @param al ActionListener to add
	 */
	public void addActionListener(ActionListener al)
	{
		jDateField.addActionListener(al);
		jTimeField.addActionListener(al);
	}
	// ########## Focus Listener interface functions ##########

	/**
	 * Invoked when a component gains the keyboard focus.
	 * @param fe the focus event
	 */
	@Override
	public void focusGained(FocusEvent fe) 
	{
		EventListener[] eventListeners = getListeners(FocusListener.class);

		for(int i=0; i<eventListeners.length; i++)
			{
			((FocusListener)eventListeners[i]).focusGained(fe);
			}
	}

	/**
	 Invoked when a component loses the keyboard focus.
	 * @param fe the focus event
	 */
	@Override
	public void focusLost(FocusEvent fe) 
	{
		EventListener[] eventListeners = getListeners(FocusListener.class);

		for(int i=0; i<eventListeners.length; i++)
			{
			((FocusListener)eventListeners[i]).focusLost(fe);
			}
	}
	public void timeFieldRequestFocus()
	{
		jTimeField.requestFocus();
	 }
	public void dateFieldRequestFocus()
	{
		jDateField.requestFocus();
	 }

	// Formats and displays the current value of the HecTime object with the associated time zone
	private void updateFields(HecTime hecTime)
	{
		String time, date;
		// An undefined HecTime clears both fields and is not shown as "2400".
		if (!hecTime.isDefined())		// if HecTime is not defined, set both fields to EMPTY
		{
			time = "";
			date = "";
		}
		else if (_dataTimeZone.equals(_displayTimeZone))
		{
			time = RMAIO.removeChar(hecTime.time(),':');
			// HecTime date style 4 is used directly because no zone conversion is needed when both
			// zones match.
			date = hecTime.date(4);
		}
		else 
		{
			// update date field.
			Date date2 = hecTime.getJavaDate(_dataTimeZone.getRawOffset()/MILLISEC2MIN);
			time = _timeFormat.format(date2);
			date = _dateFormat.format(date2);
		}
		
		// if timeField is "0000" and _showTimeAsBeginningOfDay is not set, this represents the end-of-day being accessed
		if ( (!hecTime.getShowsTimeAsBeginningOfDay() && time.equals("0000")) )
		{
			// If the time is "0000" and it is not supposed to be the beginning of the day, 
			// show it as 2400 of the previous day and adjust the jDateField as appropriate.
			time = "2400";
			// decrease the date by one day
			HecTime hecTime2 = new HecTime(hecTime);
			// Subtracts 24*60 = 1440 minutes, one day, so only the date changes.
			hecTime2.subtract(24*60);
			if (_dataTimeZone.equals(_displayTimeZone))
				date = hecTime2.date(4);
			else
			{
				Date date2 = hecTime2.getJavaDate(_dataTimeZone.getRawOffset()/MILLISEC2MIN);
				date = _dateFormat.format(date2);
			}
		}
		jDateField.setText(date);
		jTimeField.setText(time);
	}
	
	/////////////////// Modifiable interface ////////////////
	/**
	 * Returns whether the object has been modified or not.
	 * @return boolean true if object has been modified
	 */
	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Sets whether the object is modified.
	 * @param modified Sets whether the object is modified.
	 */
	@Override
	public void setModified(boolean modified)
	{
		if(_ignoreModifiedEvents) return;
		_modified = modified;
		if (_modified)
			{
			// Walk up the container hierarchy, setting each container
			// to modified.
			RMAUtil.setParentModified(this);
			}
		else
			{
			// Set all children to unmodifed
			RMAUtil.setChildrenUnmodified(this);
			}
	}

	/**
	 * Sets whether the object is ignoring modified events.
	 * @param ignoreModifiedEvents Sets whether the object is ignoring modified events.
	 */
	public void setIgnoreModifiedEvents( boolean ignoreModifiedEvents)
	{
		_ignoreModifiedEvents = ignoreModifiedEvents;
	}
	
	/**
	 * Returns whether the object is ignoring modified events or not.
	 * @return boolean true if object is ignoring modified events
	 */
	public boolean getIgnoreModifiedEvents()
	{
		return _ignoreModifiedEvents;
	}
	
	/**
	Cloneable interface; clone method.
	Not equivalent to constructor because the HecTime is copied, not just recreated.
	*/
	@Override
	public DateTimePanel clone()
	{
		DateTimePanel dtp = new DateTimePanel(_layout, jDateLabel.getText(), jTimeLabel.getText(),
			jDateField.getFormat());
		// Sharing the documents means the clone and this panel edit the same text.
		dtp.jDateField.setDocument(jDateField.getDocument());
		dtp.jTimeField.setDocument(jTimeField.getDocument());
		dtp._showTimeAsBeginningOfDay = _showTimeAsBeginningOfDay;
		dtp._modified = _modified;
		dtp._ignoreModifiedEvents = _ignoreModifiedEvents;
		// Throws when _hTime is null, since the copy constructor gets nothing to copy.
		dtp._hTime = new HecTime(_hTime);
		return  dtp;
	}
}
