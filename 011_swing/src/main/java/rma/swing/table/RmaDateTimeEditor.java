/*
 * Edits one part of the first time in a HecTimeArray cell and keeps the other part, with the
 * constructor choosing a delegate for a calendar field or a 24-hour time field. setValue splits
 * that time into date and time strings with the editor's two formats and shows only the part being
 * edited. getCellEditorValue joins the field text with the kept part, parses the pair in one zone,
 * and writes the result into element 0 of the array. The formats use the display zone, or the
 * data's zone while adjustments are ignored, so setValue must run before getCellEditorValue for
 * the same cell. A field of any other kind keeps the plain text-field delegate.
 */
package rma.swing.table;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Edits the date or the time of a date/time cell, whose value is a HecTimeArray (its first
 * time). With an RmaJCalendarField the date is edited and the time of the cell is kept; with an
 * RmaJ24HourTimeField the time is edited and the date is kept. Times are shown in the display
 * time zone, or in the data's own zone when time zone adjustments are ignored.
 */
@SuppressWarnings("serial")
public class RmaDateTimeEditor extends RmaCellEditor
{
	private final SimpleDateFormat _dateFormat;
	/**
	 * Four-digit 24-hour time, such as 1330; it always shares its zone with the date format
	 * through setTimeZone.
	 */
	private final SimpleDateFormat _timeFormat = new SimpleDateFormat("HHmm");
	private boolean _ignoreTimeZoneAdjustments = false;
	private TimeZone _displayTimeZone;

	/**
	 * @param field an RmaJCalendarField to edit the date, or an RmaJ24HourTimeField to edit the
	 * time
	 */
	public RmaDateTimeEditor(RmaJTextField field)
	{
		super(field);
		if (field instanceof RmaJCalendarField)
		{
			// The calendar field's own pattern is copied, so the date text matches what that field
			// shows and reads.
			_dateFormat = new SimpleDateFormat(((RmaJCalendarField)field).getDateFormat().toPattern());
		}
		else
		{
			// A time field still needs a date pattern, because the kept date is joined with the
			// typed time when the value is read back.
			_dateFormat = new SimpleDateFormat("ddMMMyyyy");
		}
		// The display zone comes from RmaJDialog, or else the JVM default, and is only set here.
		_displayTimeZone = RmaJDialog.getTimeZone();
		if (_displayTimeZone == null)
		{
			_displayTimeZone = TimeZone.getDefault();
		}
		setTimeZone(_displayTimeZone);
		if (field instanceof RmaJCalendarField)
		{
			m_delegate = new EditorDelegate()
			{
				// The last shown date and time strings, kept from setValue to getCellEditorValue;
				// here strTime is the part the field does not show.
				String strDate = "";
				String strTime = "";
				TimeZone dataTimeZone = null;
				// Each cell hands over a time array; an undefined one (a row with no date yet) is
				// edited and handed back as text.
				boolean text;
				final RmaDateTimeEditor editor = RmaDateTimeEditor.this;

				@Override
				public void setValue(Object value) {
					this.value = value;
					// A row with no date yet is edited as an empty text cell.
					if (value instanceof HecTimeArray && ((HecTimeArray) value).numberElements() > 0
							&& !((HecTimeArray) value).element(0).isDateDefined()) {
						value = null;
					}
					text = !(value instanceof HecTimeArray);
					if (value instanceof HecTimeArray) {
						HecTimeArray pt = (HecTimeArray) value;
						// The cell's own zone; its raw offset gives the minutes HecTime uses to
						// build the Java date.
						dataTimeZone = pt.getTimeZone();
						// An empty array clears the field and nulls the value, so a later edit builds a new
						// one-element array.
						if (pt.numberElements() == 0) {
							strTime = "";
							((RmaJCalendarField) editor.m_editComponent).setText("");
							this.value = null;
							return;
						}
						// The raw offset in minutes, e.g. -18000000 ms / 60000 = -300 for UTC-5; daylight
						// saving is not included.
						Date jDate = pt.element(0).getJavaDate(dataTimeZone.getRawOffset() / 60000);
						// When the data zone is followed, the shared formats switch to it before
						// formatting and stay on it for later cells until adjustments are turned
						// back on.
						if (RmaDateTimeEditor.usesDataTimeZone(editor)) {
							editor.setTimeZone(dataTimeZone);
						}
						strDate = RmaDateTimeEditor.getDateFormat(editor).format(jDate);
						strTime = RmaDateTimeEditor.getTimeFormat(editor).format(jDate);
						((RmaJCalendarField) editor.m_editComponent).setText(strDate);
					} else {
						((RmaJCalendarField) editor.m_editComponent).setText("");
						this.value = null;
					}
				}

				@Override
				public Object getCellEditorValue() {
					// The field text is the typed date; a text cell returns it unparsed.
					String str = ((RmaJCalendarField) editor.m_editComponent).getText();
					if (text) {
						return str;
					}
					// A new parser on each call joins the date and time patterns with a space,
					// matching the date, space and time text parsed below.
					SimpleDateFormat simpleDateFormat
							= new SimpleDateFormat(RmaDateTimeEditor.getDateFormat(editor).toPattern() + " "
									+ RmaDateTimeEditor.getTimeFormat(editor).toPattern());
					Date date = null;
					try {
						// With no stored time, midnight is used so the combined pattern still parses.
						if (strTime.equals("")) {
							strTime = "0000";
						}
						try {
							// When the data zone is followed, the text is read in the cell's own
							// zone; otherwise it is read in the display zone it was shown in.
							TimeZone zone = RmaDateTimeEditor.usesDataTimeZone(editor)
									? dataTimeZone
									: RmaDateTimeEditor.getDefaultTimeZone(editor);
							// With no zone, dataTimeZone is filled from the workspace and the parser reads
							// in that zone.
							if (zone == null) {
								dataTimeZone = ClientApp.Workspace().getTimeZone();
								simpleDateFormat.setTimeZone(dataTimeZone);
							} else {
								simpleDateFormat.setTimeZone(zone);
								// A cell that held no time array yet takes the zone it is read in
								if (dataTimeZone == null) {
									dataTimeZone = zone;
								}
							}
							date = simpleDateFormat.parse(str + " " + strTime);
						} catch (Exception e) {
							// A parse failure leaves date null and is reported below.
							System.out.println(e.getMessage());
						}

						if (date == null) {
							System.out.println("ERROR with Date/Time Parse");
							return null;
						}
						// The parsed instant becomes a HecTime at the data zone's raw offset in
						// minutes, the same conversion setValue used.
						HecTime hecTime = new HecTime(date,
								dataTimeZone.getRawOffset() / 60000);
						HecTimeArray hecTimeArray = null;
						if (value == null) {
							hecTimeArray = new HecTimeArray(1);
						} else {
							hecTimeArray = (HecTimeArray) value;
						}
						// The held array is changed in place, so the caller's original value gets the new
						// first element.
						hecTimeArray.setElementAt(hecTime, 0);
						// The array is tagged with the zone its time was built in.
						hecTimeArray.setTimeZone(dataTimeZone);
						return hecTimeArray;
					} catch (Exception e) {
						throw e;
					}
				}
			};
		}
		else if (field instanceof RmaJ24HourTimeField)
		{
			m_delegate = new EditorDelegate()
			{
				// Here strDate is the part that is kept, and the field shows strTime.
				String strDate = "";
				String strTime = "";
				TimeZone dataTimeZone;
				// Each cell hands over a time array; an undefined one (a row with no time yet) is
				// edited and handed back as text.
				boolean text;
				final RmaDateTimeEditor editor = RmaDateTimeEditor.this;

				@Override
				public void setValue(Object value) {
					// A row with no time yet is edited as an empty text cell.
					if (value instanceof HecTimeArray && ((HecTimeArray) value).numberElements() > 0
							&& !((HecTimeArray) value).element(0).isDefined()) {
						value = null;
					}
					text = !(value instanceof HecTimeArray);
					// Unlike the date editor, value is only stored when it is a HecTimeArray.
					if (value instanceof HecTimeArray) {
						this.value = value;
						HecTimeArray pt = (HecTimeArray) value;
						dataTimeZone = pt.getTimeZone();
						if (pt.numberElements() == 0) {
							strDate = "";
							((RmaJ24HourTimeField) editor.m_editComponent).setText("");
							this.value = null;
							return;
						}
						// The split works as in the date editor: the raw offset is taken in
						// minutes, and the formats switch to the data zone when it is followed.
						Date jDate = pt.element(0).getJavaDate(dataTimeZone.getRawOffset() / 60000);
						if (RmaDateTimeEditor.usesDataTimeZone(editor)) {
							editor.setTimeZone(dataTimeZone);
						}
						strDate = RmaDateTimeEditor.getDateFormat(editor).format(jDate);
						strTime = RmaDateTimeEditor.getTimeFormat(editor).format(jDate);
						((RmaJ24HourTimeField) editor.m_editComponent).setText(strTime);
					} else {
						((RmaJ24HourTimeField) editor.m_editComponent).setText("");
						this.value = null;
					}
				}

				@Override
				public Object getCellEditorValue() {
					// The field text is the typed time in HHmm; a text cell returns it unparsed.
					String str = ((RmaJ24HourTimeField) editor.m_editComponent).getText();
					if (text) {
						return str;
					}
					SimpleDateFormat simpleDateFormat
							= new SimpleDateFormat(RmaDateTimeEditor.getDateFormat(editor).toPattern() + " "
									+ RmaDateTimeEditor.getTimeFormat(editor).toPattern());
					Date date = null;
					try {
						// With no stored date, "01Jan1970" is used so the combined pattern has a full date
						// part.
						if (strDate.equals("")) {
							strDate = "01Jan1970";
						}

						try {
							// The time is read in the zone its date was shown in, the data zone when
							// the editor follows it.
							if (dataTimeZone == null) {
								// A cell with no zone takes the workspace zone when data zones are
								// followed, else the display zone, and that zone also tags the
								// built array.
								dataTimeZone = RmaDateTimeEditor.usesDataTimeZone(editor)
										? ClientApp.Workspace().getTimeZone()
										: RmaDateTimeEditor.getDefaultTimeZone(editor);
							}
							simpleDateFormat.setTimeZone(RmaDateTimeEditor.usesDataTimeZone(editor)
									? dataTimeZone : RmaDateTimeEditor.getDefaultTimeZone(editor));
							// An unparsable time leaves date null, so null is returned as the cell
							// value.
							date = simpleDateFormat.parse(strDate + " " + str);
						} catch (Exception e) {
						}

						if (date == null) {
							System.out.println("ERROR with Date/Time Parse");
							return null;
						}
						// The date comes unchanged from setValue's strDate; only the hour and
						// minute come from the field.
						HecTime hecTime = new HecTime(date,
								dataTimeZone.getRawOffset() / 60000);
						HecTimeArray hecTimeArray = null;
						if (value == null) {
							hecTimeArray = new HecTimeArray(1);
						} else {
							hecTimeArray = (HecTimeArray) value;
						}
						// The held array is changed in place; a null value gets a new one-element array.
						hecTimeArray.setElementAt(hecTime, 0);
						hecTimeArray.setTimeZone(dataTimeZone);
						return hecTimeArray;
					} catch (Exception e) {
						throw e;
					}
				}
			};
		}
	}

	/**
	 * Sets the time zone the date and time are shown and read in.
	 */
	public void setTimeZone(TimeZone zone)
	{
		// Both formats always share one zone, so the date and time strings split and rejoin
		// consistently.
		_dateFormat.setTimeZone(zone);
		_timeFormat.setTimeZone(zone);
	}

	/**
	 * When on, times are shown in the data's own time zone instead of the display time zone.
	 */
	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreTimeZoneAdjustments = ignore;
		// Turning adjustments on only sets the flag, and the data zone is applied per cell in
		// setValue; turning them off restores the display zone at once.
		if (!ignore)
		{
			setTimeZone(_displayTimeZone);
		}
	}

	/**
	 * The delegates read the editor's private state through these static accessors.
	 */
	private static boolean usesDataTimeZone(RmaDateTimeEditor editor)
	{
		return editor._ignoreTimeZoneAdjustments;
	}

	private static SimpleDateFormat getDateFormat(RmaDateTimeEditor editor)
	{
		return editor._dateFormat;
	}

	private static SimpleDateFormat getTimeFormat(RmaDateTimeEditor editor)
	{
		return editor._timeFormat;
	}

	private static TimeZone getDefaultTimeZone(RmaDateTimeEditor editor)
	{
		return editor._displayTimeZone;
	}
}
