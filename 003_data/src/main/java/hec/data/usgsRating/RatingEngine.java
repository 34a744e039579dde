/*
 * Holds one rating, turns measured values into rated values and back, and reads and writes itself
 * as XML. A composite rating rates each value through every component and sums the results. A
 * table rating uses the time to pick a table through its period; that table's shift moves the
 * first measured value, and one curve, or the two curves around a second measured value, gives the
 * result. Unit conversions rewrite the stored curves, shifts and components in place and then
 * rename the units. XML is written with a version placeholder that toXMLString() fills in, and
 * createRatingEngineFromDOMNode reads it back through the checking constructor.
 */
package hec.data.usgsRating;

import hec.data.HecDataException;
import hec.data.Parameter;
import hec.data.Units;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A rating: rates the values of one measured parameter (such as stage), or of two, to the values
 * of a rated parameter (such as flow), and back. It takes effect at its effective time.
 * <ul>
 * <li>Its curves (RatingValues) are held in tables: one table, or for a periodic rating one table
 * for each equal part of its RatingPeriod. A table holds one curve, or for a two-parameter
 * (compound) rating one curve for each value of the second measured parameter, in increasing
 * order; between two such curves the rated values are interpolated linearly.</li>
 * <li>A shift curve of a table gives an amount added to the first measured value before it is
 * rated.</li>
 * <li>A composite rating has components instead of tables: its rated value is the sum of theirs.</li>
 * <li>The option "LINEAR" interpolates along the curves linearly, "LOGARITHMIC" on logarithms.</li>
 * </ul>
 * In XML a rating is a ratingEngine element whose version attribute reads NULLVERSION; the
 * version is put in by the caller of toXMLString(int, String, int).
 */
public class RatingEngine implements RatingOperations
{
	/** The version of rating objects this code writes. */
	public static final String CURRENT_RATING_ENGINE_VERSION = "1.0.0";
	/** The placeholder of the version in the XML and the text of a rating. */
	static final String VERSION_PLACEHOLDER = "NULLVERSION";
	public static final String OPTION_LINEAR = "LINEAR";
	public static final String OPTION_LOGARITHMIC = "LOGARITHMIC";
	/** The format of the times in text and XML, in UTC. */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	protected String _pathname;
	/**
	 * Long.MIN_VALUE marks no time set; getRatedValue then rates at any time, and the XML leaves
	 * the element out.
	 */
	protected long _effectiveTime = Long.MIN_VALUE;
	protected long _activatedTime = Long.MIN_VALUE;
	/**
	 * Null while unset; getSerialNumber then reports Integer.MIN_VALUE.
	 */
	protected Integer _serialNumber;
	protected String _location;
	protected String _comment;
	protected String _measured1ParameterName;
	protected String _measured1UnitsName;
	protected String _measured2ParameterName;
	protected String _measured2UnitsName;
	protected String _ratedParameterName;
	protected String _ratedUnitsName;
	/**
	 * Indexed [table][curve]: there is more than one table only for a periodic rating, and more
	 * than one curve per table only for a two-parameter rating.
	 */
	protected RatingValues[][] _tableValues;
	/**
	 * Either one curve per table or a single curve used for every table; see shift.
	 */
	protected RatingValues[] _shifts;
	protected RatingPeriod _period;
	protected RatingComponent[] _components;
	protected String _optionName = OPTION_LINEAR;
	/**
	 * Replaced by the version attribute when the rating is read from XML.
	 */
	protected String _version = CURRENT_RATING_ENGINE_VERSION;

	/**
	 * Builds an empty rating without the checks the other constructors run.
	 */
	public RatingEngine()
	{
	}

	/**
	 * @param activatedTime the time the rating was put in use, or Long.MIN_VALUE for none
	 * @param serialNumber the serial number, or null
	 * @param units the units of the first measured parameter
	 * @param tableValues the tables of curves, or null for a composite rating
	 * @param shifts one shift curve for each table (or one for all), or null
	 * @param period the period of a periodic rating, or null
	 * @param components the components of a composite rating, or null
	 * @throws RatingException if the rating has neither tables nor components, its tables differ
	 * in their number of curves, a compound rating's curves lack or do not increase in their second
	 * measured value, or a periodic rating has no period
	 */
	public RatingEngine(String pathname, long effectiveTime, long activatedTime, Integer serialNumber,
		String location, String comment, String units, RatingValues[][] tableValues, String measured1ParameterName,
		String measured2ParameterName, RatingValues[] shifts, String measured2UnitsName, String ratedParameterName,
		String ratedUnitsName, RatingPeriod period, RatingComponent[] components) throws RatingException
	{
		_pathname = pathname;
		_effectiveTime = effectiveTime;
		_activatedTime = activatedTime;
		_serialNumber = serialNumber;
		_location = location;
		_comment = comment;
		_measured1UnitsName = units;
		_tableValues = tableValues;
		_measured1ParameterName = measured1ParameterName;
		_measured2ParameterName = measured2ParameterName;
		_shifts = shifts;
		_measured2UnitsName = measured2UnitsName;
		_ratedParameterName = ratedParameterName;
		_ratedUnitsName = ratedUnitsName;
		_period = period;
		_components = components;
		// Runs after every field is set, because the checks read the tables, components, period
		// and second parameter name.
		validateTables();
	}

	/**
	 * The same with the times as text (TIME_FORMAT, UTC); a null or empty activated time is none.
	 */
	public RatingEngine(String pathname, String effectiveTime, String activatedTime, Integer serialNumber,
		String location, String comment, String units, RatingValues[][] tableValues, String measured1ParameterName,
		String measured2ParameterName, RatingValues[] shifts, String measured2UnitsName, String ratedParameterName,
		String ratedUnitsName, RatingPeriod period, RatingComponent[] components) throws RatingException
	{
		// An effective time is required here; a null or malformed one fails in parseTime.
		this(pathname, parseTime(effectiveTime),
			activatedTime == null || activatedTime.trim().isEmpty() ? Long.MIN_VALUE : parseTime(activatedTime),
			serialNumber, location, comment, units, tableValues, measured1ParameterName, measured2ParameterName,
			shifts, measured2UnitsName, ratedParameterName, ratedUnitsName, period, components);
	}

	/**
	 * A copy that shares no curve or component with the other rating.
	 */
	public RatingEngine(RatingEngine other) throws RatingException
	{
		_pathname = other._pathname;
		_effectiveTime = other._effectiveTime;
		_activatedTime = other._activatedTime;
		_serialNumber = other._serialNumber;
		_location = other._location;
		_comment = other._comment;
		_measured1ParameterName = other._measured1ParameterName;
		_measured1UnitsName = other._measured1UnitsName;
		_measured2ParameterName = other._measured2ParameterName;
		_measured2UnitsName = other._measured2UnitsName;
		_ratedParameterName = other._ratedParameterName;
		_ratedUnitsName = other._ratedUnitsName;
		// The period object is shared with the other rating, unlike the curves, shifts and
		// components.
		_period = other._period;
		_optionName = other._optionName;
		_version = other._version;
		// Each table, curve, shift and component is copied one by one; the copy is not checked
		// again.
		if (other._tableValues != null)
		{
			_tableValues = new RatingValues[other._tableValues.length][];
			for (int i = 0; i < _tableValues.length; i++)
			{
				_tableValues[i] = new RatingValues[other._tableValues[i].length];
				for (int j = 0; j < _tableValues[i].length; j++)
				{
					_tableValues[i][j] = new RatingValues(other._tableValues[i][j]);
				}
			}
		}
		if (other._shifts != null)
		{
			_shifts = new RatingValues[other._shifts.length];
			for (int i = 0; i < _shifts.length; i++)
			{
				_shifts[i] = new RatingValues(other._shifts[i]);
			}
		}
		if (other._components != null)
		{
			_components = new RatingComponent[other._components.length];
			for (int i = 0; i < _components.length; i++)
			{
				_components[i] = new RatingComponent(other._components[i]);
			}
		}
	}

	private void validateTables() throws RatingException
	{
		// A composite rating with no tables skips the table checks. For example, two tables of 3
		// and 2 curves fail on the count, and one table with second values 1, 2, 2 fails because 2
		// is not greater than 2.
		boolean hasTables = _tableValues != null && _tableValues.length > 0;
		if (!hasTables && !isComposite())
		{
			throw new RatingException("A rating needs rating tables or components.");
		}
		if (!hasTables)
		{
			return;
		}
		// The first table sets the curve count that every table must match; a null first table
		// fails in the loop.
		int curves = _tableValues[0] == null ? 0 : _tableValues[0].length;
		for (RatingValues[] table : _tableValues)
		{
			if (table == null || table.length == 0 || table.length != curves)
			{
				throw new RatingException("All rating tables need the same number of curves.");
			}
			for (int j = 1; j < table.length; j++)
			{
				Double prev = table[j - 1].getMeasured2Value();
				Double next = table[j].getMeasured2Value();
				// Written as !(next > prev), so a NaN second value also fails.
				if (prev == null || next == null || !(next > prev))
				{
					throw new RatingException("The curves of a two-parameter rating need increasing values of "
						+ _measured2ParameterName + ".");
				}
			}
		}
		// A single table with a period passes, but isPeriodic still reports false for it.
		if (_tableValues.length > 1 && _period == null)
		{
			throw new RatingException("A rating with more than one table needs a period.");
		}
	}

	public String getVersion()
	{
		return _version;
	}

	public boolean isComposite()
	{
		return _components != null && _components.length > 0;
	}

	public boolean isPeriodic()
	{
		// A period alone is not enough: only more than one table makes the rating periodic.
		return _period != null && _tableValues != null && _tableValues.length > 1;
	}

	public boolean isCompound()
	{
		// A second parameter name with only one curve per table is still rated as a one-parameter
		// rating.
		return _measured2ParameterName != null && _tableValues != null && _tableValues.length > 0
			&& _tableValues[0].length > 1;
	}

	public boolean isSerialNumberSet()
	{
		return _serialNumber != null;
	}

	public String getLocation()
	{
		return _location;
	}

	/**
	 * @throws RatingException if the location is null or blank
	 */
	public void setLocation(String newLocation) throws RatingException
	{
		_location = requireName(newLocation, "location");
	}

	/**
	 * Returns the trimmed name, so setters store it without surrounding blanks.
	 */
	private static String requireName(String name, String what) throws RatingException
	{
		if (name == null || name.trim().isEmpty())
		{
			throw new RatingException("The rating " + what + " must not be empty.");
		}
		return name.trim();
	}

	private static SimpleDateFormat timeFormat()
	{
		// A new format is made on each call, because SimpleDateFormat keeps parsing state and is
		// not meant to be shared between threads.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static long parseTime(String text) throws RatingException
	{
		try
		{
			// The text is trimmed first; a null text ends in the NullPointerException branch and
			// is reported the same way as a bad format.
			return timeFormat().parse(text.trim()).getTime();
		}
		catch (ParseException | NullPointerException e)
		{
			throw new RatingException("Invalid rating time \"" + text + "\"; expected " + TIME_FORMAT + ".", e);
		}
	}

	private static String formatTime(long time)
	{
		// Long.MIN_VALUE, the unset mark, formats as an empty string.
		return time == Long.MIN_VALUE ? "" : timeFormat().format(new java.util.Date(time));
	}

	public long getEffectiveTimeLong()
	{
		return _effectiveTime;
	}

	public String getEffectiveTimeString()
	{
		return formatTime(_effectiveTime);
	}

	public void setEffectiveTime(long effectiveTime)
	{
		_effectiveTime = effectiveTime;
	}

	public void setEffectiveTime(GregorianCalendar effectiveGC)
	{
		_effectiveTime = effectiveGC.getTimeInMillis();
	}

	/**
	 * @throws RatingException if the text is not a time of TIME_FORMAT
	 */
	public void setEffectiveTime(String newDateTime) throws RatingException
	{
		// A failed parse throws before the assignment, so the old effective time stays.
		_effectiveTime = parseTime(newDateTime);
	}

	public boolean hasActivatedTime()
	{
		return _activatedTime != Long.MIN_VALUE;
	}

	public long getActivatedTimeLong()
	{
		return _activatedTime;
	}

	/**
	 * @return the activated time, or "" when the rating has none
	 */
	public String getActivatedTimeString()
	{
		return formatTime(_activatedTime);
	}

	public void setActivatedTime(long activatedTime)
	{
		_activatedTime = activatedTime;
	}

	public void setActivatedTime(GregorianCalendar activatedGC)
	{
		_activatedTime = activatedGC.getTimeInMillis();
	}

	public void setActivatedTime(String newDateTime) throws RatingException
	{
		_activatedTime = parseTime(newDateTime);
	}

	public void unsetActivatedTime()
	{
		_activatedTime = Long.MIN_VALUE;
	}

	/**
	 * @return the serial number, or Integer.MIN_VALUE when it is not set
	 */
	public int getSerialNumber()
	{
		return _serialNumber == null ? Integer.MIN_VALUE : _serialNumber.intValue();
	}

	public void setSerialNumber(int newSerialNumber)
	{
		_serialNumber = Integer.valueOf(newSerialNumber);
	}

	public String getComment()
	{
		return _comment;
	}

	public void setComment(String newComment)
	{
		_comment = newComment;
	}

	/**
	 * @return the units of the measured parameters, "units1" or "units1;units2"
	 */
	public String getUnits()
	{
		// With a second parameter named, units "ft" and "cm" give "ft;cm"; without one, only the
		// first units are returned.
		return _measured2ParameterName == null ? _measured1UnitsName : _measured1UnitsName + ";" + _measured2UnitsName;
	}

	public String getMeasured1ParameterName()
	{
		return _measured1ParameterName;
	}

	public void setMeasured1ParameterName(String newMeasuredName) throws RatingException
	{
		_measured1ParameterName = requireName(newMeasuredName, "measured parameter");
	}

	public String getMeasured1UnitsName()
	{
		return _measured1UnitsName;
	}

	/**
	 * Names the units of the values as they are; convertMeasured1Units converts them.
	 * @throws RatingException if the units are not known
	 */
	public void setMeasured1UnitsName(String newMeasured1UnitsName) throws RatingException
	{
		_measured1UnitsName = requireUnits(newMeasured1UnitsName);
	}

	private static String requireUnits(String units) throws RatingException
	{
		// Units.getUnitsForAlias is asked first; a name it does not know is rejected and leaves
		// the stored name unchanged. A known name is stored trimmed.
		if (Units.getUnitsForAlias(units) == null)
		{
			throw new RatingException("Unknown units: " + units);
		}
		return units.trim();
	}

	public String getMeasured2ParameterName()
	{
		return _measured2ParameterName;
	}

	public void setMeasured2ParameterName(String newMeasuredName) throws RatingException
	{
		_measured2ParameterName = requireName(newMeasuredName, "second measured parameter");
	}

	public String getMeasured2UnitsName()
	{
		return _measured2UnitsName;
	}

	public void setMeasured2UnitsName(String newMeasured2UnitsName) throws RatingException
	{
		_measured2UnitsName = requireUnits(newMeasured2UnitsName);
	}

	public String getRatedParameterName()
	{
		return _ratedParameterName;
	}

	public void setRatedParameterName(String newRatedName) throws RatingException
	{
		_ratedParameterName = requireName(newRatedName, "rated parameter");
	}

	public String getRatedUnitsName()
	{
		return _ratedUnitsName;
	}

	public void setRatedUnitsName(String newRatedUnitsName) throws RatingException
	{
		_ratedUnitsName = requireUnits(newRatedUnitsName);
	}

	/**
	 * Lets the three unit conversions share one walk over every curve of every table.
	 */
	private interface CurveConversion
	{
		void convert(RatingValues curve) throws RatingException;
	}

	/**
	 * Shifts and components are not visited here; each caller handles them itself.
	 */
	private void convertCurves(CurveConversion conversion) throws RatingException
	{
		if (_tableValues != null)
		{
			for (RatingValues[] table : _tableValues)
			{
				for (RatingValues curve : table)
				{
					conversion.convert(curve);
				}
			}
		}
	}

	/**
	 * Converts the first measured values, the offsets and the shifts to the units.
	 * @throws RatingException if the units do not convert
	 */
	public void convertMeasured1Units(final String toWhich) throws RatingException
	{
		final String from = _measured1UnitsName;
		// Checked before anything is converted, so a pair of units that does not convert is
		// rejected before any curve is touched.
		checkConversion(from, toWhich);
		convertCurves(curve -> curve.convertMeasured(from, toWhich));
		if (_shifts != null)
		{
			for (RatingValues shift : _shifts)
			{
				// A shift is an amount added to the first measured value, so both its measured and
				// its rated values are in first measured units.
				shift.convertMeasured(from, toWhich);
				shift.convertRated(from, toWhich);
			}
		}
		// Each component converts from its own units to the same target.
		for (RatingComponent component : getComponents())
		{
			component.getRating().convertMeasured1Units(toWhich);
		}
		// Renamed last, after all values are converted.
		_measured1UnitsName = toWhich;
	}

	public void convertMeasured2Units(final String toWhich) throws RatingException
	{
		final String from = _measured2UnitsName;
		checkConversion(from, toWhich);
		// Shifts stay as they are, since they are in first measured units.
		convertCurves(curve -> curve.convertMeasured2(from, toWhich));
		for (RatingComponent component : getComponents())
		{
			// A component without a second measured parameter has nothing to convert.
			if (component.getRating().getMeasured2ParameterName() != null)
			{
				component.getRating().convertMeasured2Units(toWhich);
			}
		}
		_measured2UnitsName = toWhich;
	}

	public void convertRatedUnits(final String toWhich) throws RatingException
	{
		final String from = _ratedUnitsName;
		checkConversion(from, toWhich);
		convertCurves(curve -> curve.convertRated(from, toWhich));
		for (RatingComponent component : getComponents())
		{
			component.getRating().convertRatedUnits(toWhich);
		}
		_ratedUnitsName = toWhich;
	}

	private static void checkConversion(String from, String to) throws RatingException
	{
		try
		{
			Units.getScalarFactor(from, to);
		}
		catch (HecDataException e)
		{
			throw new RatingException(e.getMessage(), e);
		}
	}

	/**
	 * @param units "SI" or "English"
	 */
	public void convertUnits(String units) throws RatingException
	{
		// Names are compared ignoring case; "EN" is accepted for English as well.
		if ("SI".equalsIgnoreCase(units))
		{
			convertToSIUnits();
		}
		else if ("English".equalsIgnoreCase(units) || "EN".equalsIgnoreCase(units))
		{
			convertToEnglishUnits();
		}
		else
		{
			throw new RatingException("Unknown unit system: " + units);
		}
	}

	public void convertToSIUnits() throws RatingException
	{
		convertToUnitSystem(Units.SI_ID);
	}

	public void convertToEnglishUnits() throws RatingException
	{
		convertToUnitSystem(Units.ENGLISH_ID);
	}

	/**
	 * Converts each parameter to its units in the unit system (see hec.data.Parameter).
	 */
	private void convertToUnitSystem(int unitSystem) throws RatingException
	{
		// Converts the first measured, then the second measured, then the rated parameter; if a
		// later step fails, the earlier ones stay converted.
		convertMeasured1Units(unitsOf(_measured1ParameterName, unitSystem));
		if (_measured2ParameterName != null)
		{
			convertMeasured2Units(unitsOf(_measured2ParameterName, unitSystem));
		}
		convertRatedUnits(unitsOf(_ratedParameterName, unitSystem));
	}

	private static String unitsOf(String parameter, int unitSystem) throws RatingException
	{
		String units = Parameter.getUnitsStringForSystem(parameter, unitSystem);
		// An empty string from Parameter means there are no units for that parameter in the
		// system.
		if (units.isEmpty())
		{
			throw new RatingException("No units are known for parameter " + parameter + ".");
		}
		return units;
	}

	public String getOptionName()
	{
		return _optionName;
	}

	/**
	 * @param string "LINEAR" or "LOGARITHMIC", in any case
	 */
	public void setOptionName(String string) throws RatingException
	{
		// Stores the constant itself, so isLogarithmic can compare with equals.
		if (OPTION_LINEAR.equalsIgnoreCase(string))
		{
			_optionName = OPTION_LINEAR;
		}
		else if (OPTION_LOGARITHMIC.equalsIgnoreCase(string))
		{
			_optionName = OPTION_LOGARITHMIC;
		}
		else
		{
			throw new RatingException("Unknown rating option: " + string);
		}
	}

	private boolean isLogarithmic()
	{
		return OPTION_LOGARITHMIC.equals(_optionName);
	}

	public int getComponentCount()
	{
		return _components == null ? 0 : _components.length;
	}

	/**
	 * The index runs from 0 to getComponentCount() - 1; a rating that is not composite has no
	 * valid index.
	 */
	public String getComponentLabel(int i) throws RatingException
	{
		if (i < 0 || i >= getComponentCount())
		{
			throw new RatingException("No rating component " + i + ".");
		}
		return _components[i].getLabel();
	}

	/**
	 * @return the components, none for a rating that is not composite
	 */
	public RatingComponent[] getComponents()
	{
		// The array is cloned but the components are not, so changes made through a returned
		// component reach this rating.
		return _components == null ? new RatingComponent[0] : _components.clone();
	}

	/**
	 * @return the component of the label or alias, ignoring case
	 * @throws RatingException if there is none
	 */
	public RatingComponent getComponent(String string) throws RatingException
	{
		// Components are searched in order, and the first whose label or alias matches wins.
		for (RatingComponent component : getComponents())
		{
			if (component.isNamed(string))
			{
				return component;
			}
		}
		throw new RatingException("No rating component " + string + ".");
	}

	public String getComponentLabelAlias(String string) throws RatingException
	{
		return getComponent(string).getAlias();
	}

	/**
	 * @return a label and alias pair for each component
	 */
	public String[][] getComponentLabelAliases() throws RatingException
	{
		RatingComponent[] components = getComponents();
		String[][] pairs = new String[components.length][];
		for (int i = 0; i < components.length; i++)
		{
			// The alias in a pair may be null.
			pairs[i] = new String[] { components[i].getLabel(), components[i].getAlias() };
		}
		return pairs;
	}

	public void setComponentLabelAlias(String label, String alias) throws RatingException
	{
		// Fails when no component has that label or alias; the alias may be set to null.
		getComponent(label).setAlias(alias);
	}

	/**
	 * @return "//location/measured-rated///RATING/", with ",measured2" after measured for a
	 * two-parameter rating
	 */
	public String getDefaultPathname()
	{
		// For example, location "A", measured "Stage" and rated "Flow" give
		// "//A/Stage-Flow///RATING/"; a missing location leaves that part empty.
		String c = _measured1ParameterName + (_measured2ParameterName == null ? "" : "," + _measured2ParameterName)
			+ "-" + _ratedParameterName;
		return "//" + (_location == null ? "" : _location) + "/" + c + "///RATING/";
	}

	private int tableIndex(long time)
	{
		// A rating that is not periodic always uses table 0; otherwise _period.getPart chooses
		// among the tables by time.
		return isPeriodic() ? _period.getPart(time, _tableValues.length) : 0;
	}

	private double shift(int table, double measured) throws RatingException
	{
		if (_shifts == null || _shifts.length == 0)
		{
			return 0.0;
		}
		// A single shift curve serves every table: with one shift, table 2 uses index 0.
		RatingValues shift = _shifts[Math.min(table, _shifts.length - 1)];
		double[] x = shift.getMeasuredValues();
		// the shift at the ends holds beyond them
		double m = Math.max(x[0], Math.min(x[x.length - 1], measured));
		// For example, with a shift curve over measured values 2 to 8, a measured value of 10
		// takes the shift at 8.
		return shift.getRatedValue(m, false);
	}

	@Override
	public double getRatedValue(double measParamValue1, double measParamValue2, long time) throws RatingException
	{
		// Times before the effective time are refused; an unset effective time allows any time.
		if (_effectiveTime != Long.MIN_VALUE && time < _effectiveTime)
		{
			throw new RatingException("Rating " + _location + " takes effect at " + getEffectiveTimeString()
				+ ", after the time to rate.");
		}
		if (isComposite())
		{
			// Each component gets the same values and time and checks its own effective time; this
			// rating's tables and shifts are not used.
			double sum = 0.0;
			for (RatingComponent component : _components)
			{
				sum += component.getRating().getRatedValue(measParamValue1, measParamValue2, time);
			}
			return sum;
		}
		int table = tableIndex(time);
		RatingValues[] curves = _tableValues[table];
		// The shift is looked up at the unshifted value and then added before rating.
		double x = measParamValue1 + shift(table, measParamValue1);
		if (curves.length == 1)
		{
			return curves[0].getRatedValue(x, isLogarithmic());
		}
		// two-parameter rating: interpolate between the curves around the second value
		int j = 0;
		// Stops at the pair whose upper curve reaches the second value, at most the last pair:
		// with curves at 10, 20 and 30 and a value of 25, j becomes 1, bracketing 20 and 30.
		while (j < curves.length - 2 && curves[j + 1].getMeasured2Value() < measParamValue2)
		{
			j++;
		}
		double m2lo = curves[j].getMeasured2Value();
		double m2hi = curves[j + 1].getMeasured2Value();
		InterpolationInfo info = new InterpolationInfo(false, measParamValue2, j, m2lo, m2hi, this);
		// Second values beyond the first or last curve are refused rather than extrapolated.
		if (info.isUnderflow() || info.isOverflow())
		{
			throw new RatingException(_measured2ParameterName + " " + measParamValue2 + " is outside the rating ("
				+ curves[0].getMeasured2Value() + " to " + curves[curves.length - 1].getMeasured2Value() + ").");
		}
		double f = info.getInterpolationFraction();
		double lo = curves[j].getRatedValue(x, isLogarithmic());
		double hi = curves[j + 1].getRatedValue(x, isLogarithmic());
		// Both bracketing curves rate the same shifted value; for example, a fraction of 0.5
		// between 100 and 140 gives 120.
		return lo + f * (hi - lo);
	}

	@Override
	public double getRatedValue(double measParamValue1, double measParamValue2, GregorianCalendar date)
		throws RatingException
	{
		return getRatedValue(measParamValue1, measParamValue2, date.getTimeInMillis());
	}

	/**
	 * @return the rated value in the units
	 */
	@Override
	public double getRatedValue(double measParamValue1, double measParamValue2, long date, String units)
		throws RatingException
	{
		// Rates in the rating's own units, then converts; a failed conversion is rethrown as a
		// RatingException.
		return convert(getRatedValue(measParamValue1, measParamValue2, date), _ratedUnitsName, units);
	}

	@Override
	public double getRatedValue(double measParamValue1, double measParamValue2, GregorianCalendar date, String units)
		throws RatingException
	{
		return getRatedValue(measParamValue1, measParamValue2, date.getTimeInMillis(), units);
	}

	private static double convert(double value, String fromUnits, String toUnits) throws RatingException
	{
		try
		{
			return Units.convertUnits(value, fromUnits, toUnits);
		}
		catch (HecDataException e)
		{
			throw new RatingException(e.getMessage(), e);
		}
	}

	/**
	 * @param seconds the time of each value, or a single time for all
	 */
	@Override
	public Object[] getRatedValues(double[] valueArray, double measParamValue2, long[] seconds) throws RatingException
	{
		// The rated values keep the rating's own units.
		return getRatedValues(valueArray, measParamValue2, seconds, _ratedUnitsName);
	}

	@Override
	public Object[] getRatedValues(double[] valueArray, double measParamValue2, long[] dates, String units)
		throws RatingException
	{
		// Three values with one time are all rated at that time; three values with two times fail.
		if (dates.length != 1 && dates.length != valueArray.length)
		{
			throw new RatingException("Rating needs one time for all values or one for each.");
		}
		Object[] rated = new Object[valueArray.length];
		for (int i = 0; i < valueArray.length; i++)
		{
			long time = dates[dates.length == 1 ? 0 : i];
			// Each value is rated on its own and boxed, and the first failure ends the whole call.
			rated[i] = Double.valueOf(getRatedValue(valueArray[i], measParamValue2, time, units));
		}
		return rated;
	}

	/**
	 * @return the first measured value of a rated value, by the first table; for one-parameter
	 * ratings that are not composite
	 */
	@Override
	public double getMeasured1Value(double ratedValue) throws RatingException
	{
		if (isComposite() || isCompound())
		{
			throw new RatingException("A measured value can only be found from a one-parameter table rating.");
		}
		// Only the first curve of the first table is inverted, whatever the time.
		double x = _tableValues[0][0].getMeasuredValue(ratedValue, isLogarithmic());
		// the measured value plus its shift is x
		double measured = x - shift(0, x);
		// Repeats measured = x - shift(measured) up to 50 times, stopping once a step moves less
		// than 1e-9. With a constant shift of 0.5 and x = 10, the first guess of 9.5 is already
		// final. If the steps never settle, the last value is returned.
		for (int i = 0; i < 50; i++)
		{
			double next = x - shift(0, measured);
			if (Math.abs(next - measured) < 1.0e-9)
			{
				break;
			}
			measured = next;
		}
		return measured;
	}

	/**
	 * @return the first measured value in the units
	 */
	@Override
	public double getMeasured1Value(double measParamValue, String units) throws RatingException
	{
		// Converts from the first measured units.
		return convert(getMeasured1Value(measParamValue), _measured1UnitsName, units);
	}

	@Override
	public Object[] getMeasured1Values(double[] ratedValues) throws RatingException
	{
		return getMeasured1Values(ratedValues, _measured1UnitsName);
	}

	@Override
	public Object[] getMeasured1Values(double[] ratedValues, String units) throws RatingException
	{
		Object[] measured = new Object[ratedValues.length];
		for (int i = 0; i < ratedValues.length; i++)
		{
			// Each rated value is inverted on its own, and the first one that fails ends the call.
			measured[i] = Double.valueOf(getMeasured1Value(ratedValues[i], units));
		}
		return measured;
	}

	@Override
	public String toString()
	{
		return toString(0);
	}

	/**
	 * @param withDetail 0 for one line, 1 for the rating's parts, 2 also for its points
	 */
	public String toString(int withDetail)
	{
		// Uses the same name form as getDefaultPathname, for example "Stage,Temp-Flow".
		String name = _measured1ParameterName + (_measured2ParameterName == null ? "" : "," + _measured2ParameterName)
			+ "-" + _ratedParameterName;
		if (withDetail < 1)
		{
			return "RatingEngine " + _location + " " + name + " effective " + getEffectiveTimeString();
		}
		StringBuilder sb = new StringBuilder();
		// The version shows as the placeholder here; toString does not fill it in.
		sb.append("RatingEngine version ").append(VERSION_PLACEHOLDER).append('\n');
		sb.append("\tPathname        = ").append(_pathname).append('\n');
		sb.append("\tLocation        = ").append(_location).append('\n');
		sb.append("\tRating          = ").append(name).append('\n');
		sb.append("\tUnits           = ").append(getUnits()).append(" -> ").append(_ratedUnitsName).append('\n');
		sb.append("\tEffective time  = ").append(getEffectiveTimeString()).append('\n');
		sb.append("\tActivated time  = ").append(getActivatedTimeString()).append('\n');
		sb.append("\tSerial number   = ").append(isSerialNumberSet() ? String.valueOf(_serialNumber) : "").append('\n');
		sb.append("\tOption          = ").append(_optionName).append('\n');
		sb.append("\tComment         = ").append(_comment).append('\n');
		sb.append("\tTables          = ").append(_tableValues == null ? 0 : _tableValues.length).append('\n');
		sb.append("\tComponents      = ").append(getComponentCount()).append('\n');
		// Points are listed only at detail 2 and above, one line per curve.
		if (withDetail > 1 && _tableValues != null)
		{
			for (int i = 0; i < _tableValues.length; i++)
			{
				for (RatingValues curve : _tableValues[i])
				{
					sb.append("\tTable ").append(i + 1);
					if (curve.getMeasured2Value() != null)
					{
						sb.append(", ").append(_measured2ParameterName).append(" = ").append(curve.getMeasured2Value());
					}
					sb.append(": ").append(Arrays.toString(curve.getMeasuredValues())).append(" -> ")
						.append(Arrays.toString(curve.getRatedValues())).append('\n');
				}
			}
		}
		return sb.toString();
	}

	@Override
	public String toXMLString() throws RatingException
	{
		// Every occurrence of the placeholder is replaced, including those written by nested
		// component ratings.
		return toXMLString(0, "\t", 1).replaceAll(VERSION_PLACEHOLDER, getVersion());
	}

	/**
	 * @param startingFrom the indent level of the root element
	 * @param indentBy the text of one indent
	 * @param indentSize how many indentBy make one level
	 * @return the rating as XML, its version attribute reading NULLVERSION
	 */
	public String toXMLString(int startingFrom, String indentBy, int indentSize) throws RatingException
	{
		// For example, indentBy "  " with indentSize 2 makes a level of four spaces, and
		// startingFrom 1 then indents the root by four spaces; a size below 1 counts as 1.
		String level = repeat(indentBy, Math.max(1, indentSize));
		StringBuilder sb = new StringBuilder();
		appendXML(sb, repeat(level, startingFrom), level, indentSize);
		return sb.toString();
	}

	private static String repeat(String s, int n)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
		{
			sb.append(s);
		}
		return sb.toString();
	}

	static String escape(String text)
	{
		// '&' is replaced first, so the entities added for the other characters are not escaped
		// again: "a<b" gives "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void element(StringBuilder sb, String indent, String name, String text)
	{
		// A null text writes no element, which is how unset fields are left out of the XML.
		if (text != null)
		{
			sb.append(indent).append('<').append(name).append('>').append(escape(text)).append("</").append(name)
				.append(">\n");
		}
	}

	private static void parameter(StringBuilder sb, String indent, String name, String parameter, String units)
	{
		// Parameters are written as attributes; a null parameter writes nothing, and null units
		// only drop that attribute.
		if (parameter != null)
		{
			sb.append(indent).append('<').append(name).append(" parameter=\"").append(escape(parameter)).append('"');
			if (units != null)
			{
				sb.append(" units=\"").append(escape(units)).append('"');
			}
			sb.append("/>\n");
		}
	}

	void appendXML(StringBuilder sb, String indent, String level, int indentSize) throws RatingException
	{
		// The indent of this rating's own child elements.
		String in = indent + level;
		sb.append(indent).append("<ratingEngine version=\"").append(VERSION_PLACEHOLDER).append("\">\n");
		element(sb, in, "pathname", _pathname);
		element(sb, in, "location", _location);
		element(sb, in, "comment", _comment);
		// Unset times and an unset serial number are left out, and createRatingEngineFromDOMNode
		// reads a missing element back as unset.
		element(sb, in, "effectiveTime", _effectiveTime == Long.MIN_VALUE ? null : getEffectiveTimeString());
		element(sb, in, "activatedTime", hasActivatedTime() ? getActivatedTimeString() : null);
		element(sb, in, "serialNumber", isSerialNumberSet() ? String.valueOf(_serialNumber) : null);
		element(sb, in, "option", _optionName);
		parameter(sb, in, "measured1", _measured1ParameterName, _measured1UnitsName);
		parameter(sb, in, "measured2", _measured2ParameterName, _measured2UnitsName);
		parameter(sb, in, "rated", _ratedParameterName, _ratedUnitsName);
		if (_period != null)
		{
			_period.toXML(sb, in);
		}
		if (_tableValues != null)
		{
			for (RatingValues[] table : _tableValues)
			{
				sb.append(in).append("<table>\n");
				for (RatingValues curve : table)
				{
					// Curves sit one level deeper than their table, while shifts sit beside the
					// tables.
					curve.toXML(sb, "curve", in + level, level);
				}
				sb.append(in).append("</table>\n");
			}
		}
		if (_shifts != null)
		{
			for (RatingValues shift : _shifts)
			{
				shift.toXML(sb, "shift", in, level);
			}
		}
		for (RatingComponent component : getComponents())
		{
			// Components take level as their indent step, so nested ratings keep the same step.
			component.toXML(sb, in, level, indentSize);
		}
		sb.append(indent).append("</ratingEngine>\n");
	}

	/**
	 * Reads a rating from an XML file, or from XML text when the string starts with '&lt;'.
	 */
	public static RatingEngine createRatingEngineFromXML(String ratFile) throws RatingException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities, external DTDs and XInclude are switched off, so parsing reads
			// only the given file or text.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			Document doc;
			// Text that starts with '<' after trimming is parsed as XML; anything else is taken as
			// a file path.
			if (ratFile.trim().startsWith("<"))
			{
				doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(ratFile)));
			}
			else
			{
				doc = factory.newDocumentBuilder().parse(new File(ratFile));
			}
			return createRatingEngineFromDOMNode(doc);
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			throw new RatingException("Cannot read rating " + ratFile + ": " + e.getMessage(), e);
		}
	}

	private static boolean isEngineElement(Node node)
	{
		// Both element names are read as a rating.
		return node instanceof Element
			&& ("ratingEngine".equals(node.getNodeName()) || "generalizedRating".equals(node.getNodeName()));
	}

	static Element firstEngineChild(Element elem)
	{
		// Looks at direct children only; ratings nested deeper are not searched.
		NodeList nodes = elem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (isEngineElement(nodes.item(i)))
			{
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static List<Element> children(Element elem, String name)
	{
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = elem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// Collects direct children only, in document order.
			if (node instanceof Element && name.equals(node.getNodeName()))
			{
				list.add((Element) node);
			}
		}
		return list;
	}

	private static String childText(Element elem, String name)
	{
		List<Element> list = children(elem, name);
		// The first match wins and its text is trimmed; a missing element gives null.
		return list.isEmpty() ? null : list.get(0).getTextContent().trim();
	}

	private static String childAttribute(Element elem, String name, String attribute)
	{
		List<Element> list = children(elem, name);
		// Gives null for a missing element or attribute, so that case stays apart from an empty
		// value, which getAttribute also returns for a missing attribute.
		if (list.isEmpty() || !list.get(0).hasAttribute(attribute))
		{
			return null;
		}
		return list.get(0).getAttribute(attribute);
	}

	/**
	 * Reads a rating from a ratingEngine (or generalizedRating) element, or from a document or
	 * element that holds one.
	 */
	public static RatingEngine createRatingEngineFromDOMNode(Node asNode) throws RatingException
	{
		// A document is read from its root; an element that is not itself a rating must hold one
		// as a direct child.
		Element elem = asNode instanceof Document ? ((Document) asNode).getDocumentElement() : (Element) asNode;
		if (!isEngineElement(elem))
		{
			Element child = firstEngineChild(elem);
			if (child == null)
			{
				throw new RatingException("No rating in element " + elem.getNodeName() + ".");
			}
			elem = child;
		}
		List<RatingValues[]> tables = new ArrayList<RatingValues[]>();
		for (Element table : children(elem, "table"))
		{
			List<RatingValues> curves = new ArrayList<RatingValues>();
			for (Element curve : children(table, "curve"))
			{
				curves.add(RatingValues.fromXML(curve));
			}
			// Each table keeps its curves in document order, and the constructor then checks the
			// curve counts and the increasing second values.
			tables.add(curves.toArray(new RatingValues[curves.size()]));
		}
		List<RatingValues> shifts = new ArrayList<RatingValues>();
		for (Element shift : children(elem, "shift"))
		{
			shifts.add(RatingValues.fromXML(shift));
		}
		List<RatingComponent> components = new ArrayList<RatingComponent>();
		for (Element component : children(elem, "component"))
		{
			components.add(RatingComponent.fromXML(component));
		}
		// Only the first period element is used.
		List<Element> periods = children(elem, "period");
		String serial = childText(elem, "serialNumber");
		String effective = childText(elem, "effectiveTime");
		String activated = childText(elem, "activatedTime");
		RatingEngine engine;
		try
		{
			// Missing times become Long.MIN_VALUE and empty lists become null, so absent parts
			// read the same as in the Java constructor.
			engine = new RatingEngine(childText(elem, "pathname"),
				effective == null ? Long.MIN_VALUE : parseTime(effective),
				activated == null ? Long.MIN_VALUE : parseTime(activated),
				serial == null ? null : Integer.valueOf(serial), childText(elem, "location"),
				childText(elem, "comment"), childAttribute(elem, "measured1", "units"),
				tables.isEmpty() ? null : tables.toArray(new RatingValues[tables.size()][]),
				childAttribute(elem, "measured1", "parameter"), childAttribute(elem, "measured2", "parameter"),
				shifts.isEmpty() ? null : shifts.toArray(new RatingValues[shifts.size()]),
				childAttribute(elem, "measured2", "units"), childAttribute(elem, "rated", "parameter"),
				childAttribute(elem, "rated", "units"), periods.isEmpty() ? null : RatingPeriod.fromXML(periods.get(0)),
				components.isEmpty() ? null : components.toArray(new RatingComponent[components.size()]));
		}
		catch (NumberFormatException e)
		{
			// A serial number that is not an integer is reported as a RatingException.
			throw new RatingException("Invalid rating serial number: " + serial, e);
		}
		// The option is set after construction through setOptionName, so an unknown option fails
		// the read.
		String option = childText(elem, "option");
		if (option != null)
		{
			engine.setOptionName(option);
		}
		String version = elem.getAttribute("version");
		// A missing or placeholder version keeps CURRENT_RATING_ENGINE_VERSION.
		if (!version.isEmpty() && !VERSION_PLACEHOLDER.equals(version))
		{
			engine._version = version;
		}
		return engine;
	}
}
