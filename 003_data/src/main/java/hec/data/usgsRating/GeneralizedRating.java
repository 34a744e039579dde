package hec.data.usgsRating;

import java.util.GregorianCalendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A <code>GeneralizedRating</code> is a <code>RatingEngine</code> that carries its own object version
 *	and is written to XML as a <code>generalizedRating</code> element.
 *
 *	@see		RatingEngine
 */

public class GeneralizedRating
	extends RatingEngine
	implements Cloneable, RatingOperations {
	/** Serial version UID. */
	 static final long serialVersionUID = 8920305841883497771L;

	/** Version. */
	public static final String CURRENT_GENERALIZED_RATING_VERSION	= "1.0.0";
	
	/**
	 * Starts at the current version; only the RatingEngine copy constructor replaces it, with the
	 * source engine's version.
	 */
	protected String VERSION = CURRENT_GENERALIZED_RATING_VERSION;

	/**
	 * Parses the file as a plain RatingEngine and then wraps it, so the version check in the
	 * RatingEngine constructor applies to every rating loaded this way.
	 */
	static public GeneralizedRating createGeneralizedRatingFromXML(String ratFile)throws RatingException {
		return new GeneralizedRating(createRatingEngineFromXML(ratFile));
	}

	static public GeneralizedRating createGeneralizedRatingFromDOMNode(Node asNode) throws RatingException {
		return new GeneralizedRating(createRatingEngineFromDOMNode(asNode));
	}

	public GeneralizedRating() {
		super();
	}

	/**
	 * 
	 * @param pathname
	 * @param effectiveTime
	 * @param activatedTime
	 * @param serialNumber
	 * @param location
	 * @param comment
	 * @param units
	 * @param tableValues
	 * @param measured1ParameterName
	 * @param measured2ParameterName
	 * @param measured1UnitsName
	 * @param measured2UnitsName
	 * @param ratedParameterName
	 * @param ratedUnitsName
	 * @param period
	 * @param components
	 */
	public GeneralizedRating(
		String pathname,			long effectiveTime,		long activatedTime,
		Integer serialNumber,		String location,			String comment,
		String units,				RatingValues[][] tableValues,
		String measured1ParameterName, String measured2ParameterName,
		RatingValues[] measured1UnitsName,
		String measured2UnitsName,	String ratedParameterName,
		String ratedUnitsName,		RatingPeriod period,
		RatingComponent [] components ) throws RatingException {

		super(	pathname,			effectiveTime,	activatedTime,
				serialNumber,		location,		comment,
				units,				tableValues,	measured1ParameterName,
				measured2ParameterName, measured1UnitsName,	measured2UnitsName,
				ratedParameterName,	ratedUnitsName,	period, components	);
	}

	/**
	 * 
	 * @param pathname
	 * @param effectiveTime
	 * @param activatedTime
	 * @param serialNumber
	 * @param location
	 * @param comment
	 * @param units
	 * @param tableValues
	 * @param measured1ParameterName
	 * @param measured2ParameterName
	 * @param measured1UnitsName
	 * @param measured2UnitsName
	 * @param ratedParameterName
	 * @param ratedUnitsName
	 * @param period
	 * @param components
	 */
	public GeneralizedRating(
		String			pathname,			String effectiveTime,			String activatedTime,
		Integer serialNumber,			String location,
		String	comment,
		String	units,				RatingValues[][] tableValues,
		String	measured1ParameterName,		String	measured2ParameterName,
		RatingValues[] measured1UnitsName,String	measured2UnitsName,
		String	ratedParameterName,			String	ratedUnitsName,				RatingPeriod period,		RatingComponent[] components ) throws RatingException {

		super(	pathname,			effectiveTime,		activatedTime,
				serialNumber,		location,		comment,		units,				tableValues,
				measured1ParameterName,	measured2ParameterName, measured1UnitsName,
				measured2UnitsName,			ratedParameterName,	ratedUnitsName,
				period,	components);
		}
	
		/**
		 * 
		 * @param otherGeneralizedRating		<code>GeneralizedRating</code>
		 */
		public GeneralizedRating(GeneralizedRating otherGeneralizedRating) throws RatingException {
			super(otherGeneralizedRating);
		}
	
		/**
		 * 
		 * @param otherRatingEngine				<code>RatingEngine</code>
		 */
		public GeneralizedRating(RatingEngine otherRatingEngine)throws RatingException {
			super(otherRatingEngine);
			// The version is taken from the engine being wrapped, replacing the current-version
			// default, so a rating read from XML keeps the version it was saved with and is
			// checked against it.
			VERSION	= otherRatingEngine.getVersion();
			// Validation runs after the version is copied, so an unknown or obsolete version stops
			// construction with a RatingException.
			validateVersion();
		}
	
		/**
		 * @param rating_engine
		 */
		public GeneralizedRating(Element rating_engine) throws RatingException {
			// Delegates to the RatingEngine constructor so that the version is copied and
			// validated exactly as for any other engine.
			this(GeneralizedRating.createRatingEngineFromDOMNode(rating_engine));
		}
	
		/**
		 * @param ratFile
		 */
		public GeneralizedRating(String ratFile) throws RatingException {
			this(GeneralizedRating.createRatingEngineFromXML(ratFile));
			}

		public String getVersion() {
			return VERSION;
		}

		/**
		 * Returns null, not an exception, when the copy constructor fails; callers must check the
		 * result for null.
		 */
		public Object clone() {
			try {
				return new GeneralizedRating(this);
			}
			catch (RatingException ex) {
				System.err.println(ex);
				ex.printStackTrace();
			}
			return null;
		}

		/** Returns <code>true</code> if this rating is based directly or indirectly on other ratings.
		 *
		 *	@return					<code>boolean</code> value to indicate questioned characteristic.
		 */
		public boolean isComposite() {
			return super.isComposite();
		}

		/** Returns <code>true</code> if this rating is periodic.
		 *
		 *	@return					<code>boolean</code> value to indicate questioned characteristic.
		 */
		public boolean isPeriodic() {
			return super.isPeriodic();
		}

		/** Returns <code>true</code> if this rating is compound.
		 *
		 *	@return					<code>boolean</code> value to indicate questioned characteristic.
		 */
		public boolean isCompound() {
			return super.isCompound();
		}

		/** Returns <code>true</code> if this rating's serial number is set.
		 *
		 *	@return					<code>boolean</code> value to indicate questioned characteristic.
		 */
		public boolean isSerialNumberSet() {
			return super.isSerialNumberSet();
		}

		/** Returns the location for which this rating was created.
		 *
		 *	@return					<code>String</code> specification of location.
		 */
		public String getLocation() {
			return super.getLocation();
		}
		
		/** Sets the location for which this rating was created.
		 *
		 *	@param newLocation		The new rating location value.
		 */
		public void setLocation(String newLocation) throws RatingException {
			super.setLocation(newLocation);
		}

		/** Returns the effective time for which this rating was created.
		 *
		 *	@return					<code>long</code> representation of the <code>java.util.Date</code>.
		 */
		public long getEffectiveTimeLong() {
			return super.getEffectiveTimeLong();
		}

		/** Returns the effective time for which this rating was created.
		 *
		 *	@return					<code>String</code> textual representation of the date.
		 */
		public String getEffectiveTimeString() {
			return super.getEffectiveTimeString();
		}
		
		/** Sets the rating effective time.
		 *
		 *	@param effectiveTime	<code>long</code> representation of the <code>java.util.Date</code>.
		 */
		public void setEffectiveTime(long effectiveTime) {
			super.setEffectiveTime(effectiveTime);
		}
		/** Sets the rating effective time.
		 *
		 *	@param effectiveGC		<code>GregorianCalendar</code> representation of the <code>java.util.Date</code>.
		 */
		public void setEffectiveTime(GregorianCalendar effectiveGC) {
			super.setEffectiveTime(effectiveGC);
		}

		public void setEffectiveTime(String newDateTime)throws RatingException
		{
			super.setEffectiveTime(newDateTime);
		}

		/**
		 *
		 *	@return					<code>boolean</code> indicator of existence.
		 */
		public boolean hasActivatedTime() {
			return super.hasActivatedTime();
		}
		
		/** Returns the activated time for which this rating was created.
		 *
		 *	@return					<code>long</code> representation of the <code>java.util.Date</code>.
		 */
		public long getActivatedTimeLong() {
			return super.getActivatedTimeLong();
		}

		/** Returns the activated time for which this rating was created.
		 *
		 *	@return					<code>String</code> textual representation of the date.
		 */
		public String getActivatedTimeString() {
			return super.getActivatedTimeString();
		}

		/** Sets the rating activated time.
		 *
		 *	@param activatedTime	<code>long</code> representation of the <code>java.util.Date</code>.
		 */
		public void setActivatedTime(long activatedTime) {
			super.setActivatedTime(activatedTime);
		}
	
		/** Sets the rating activated time.
		 *
		 *	@param activatedGC		<code>GregorianCalendar</code> representation of the <code>java.util.Date</code>.
		 */
		public void setActivatedTime(GregorianCalendar activatedGC) {
			super.setActivatedTime(activatedGC);
		}
	
		public void setActivatedTime(String newDateTime)throws RatingException
		{
			super.setActivatedTime(newDateTime);
		}

		public void unsetActivatedTime() {
			super.unsetActivatedTime();
		}
				
		
		/** Returns the serial number for this rating.
		 *
		 *	@return					<code>int</code> value representing the serial number.
		 */
		public int getSerialNumber() {
			return super.getSerialNumber();
		}
		
		/** Sets the serial number for this rating.
		 *
		 *	@param newSerialNumber	New serial number.
		 */
		public void setSerialNumber(int newSerialNumber) {
			super.setSerialNumber(newSerialNumber);
		}
		
		/** Returns the comment text for this rating.
		 *
		 *	@return					Rating comment <code>String</code>.
		 */
		public String getComment() {
			return super.getComment();
		}
		
		/** Sets the comment for this rating.
		 *	@param newComment		<code>String</code> containing the comment.
		 */
		public void setComment(String newComment) {
			super.setComment(newComment);
		}
		
		/** Returns the measured parameter units for this rating.
		 *
		 *	@return					The measured parameters' units.
		 */
		public String getUnits() {
			return super.getUnits();
		}
		
		/** Returns the measured 1 parameter name for this rating.
		 *
		 *	@return					<code>String</code> name of the measured parameter.
		 */
		public String getMeasured1ParameterName() {
			return super.getMeasured1ParameterName();
		}
		
		/** Sets the measured 1 parameter name for this rating.
		 *
		 *	@param newMeasuredName	New measured parameter name.
		 */
		public void setMeasured1ParameterName(String newMeasuredName)throws RatingException {
			super.setMeasured1ParameterName(newMeasuredName);
		}
		
		/** Returns the measured 1 parameter's units for this rating.
		 *
		 *	@return					<code>String</code> name of the measured parameter's units.
		 */
		public String getMeasured1UnitsName() {
			return super.getMeasured1UnitsName();
		}
		
		/** Sets the measured 1 parameter units for this rating.
		 *
		 *	@param newMeasured1UnitsName	New measured parameter units.
		 */
		public void setMeasured1UnitsName(String newMeasured1UnitsName)throws RatingException {
			super.setMeasured1UnitsName(newMeasured1UnitsName);
		}
		
		/** Converts measured 1 parameter units for this rating.
		 *
		 *	@param	toWhich			The units to which to convert.
		 */
		public void convertMeasured1Units(String toWhich) throws RatingException {
			super.convertMeasured1Units(toWhich);
		}
		
		/** Returns the measured 2 parameter name for this rating.
		 *
		 *	@return					<code>String</code> name of the measured parameter.
		 */
		public String getMeasured2ParameterName() {
			return super.getMeasured2ParameterName();
		}
		
		/** Sets the measured 2 parameter name for this rating.
		 *
		 *	@param newMeasuredName	New measured parameter name.
		 */
		public void setMeasured2ParameterName(String newMeasuredName)throws RatingException {
			super.setMeasured2ParameterName(newMeasuredName);
		}
		
		/** Returns the measured 2 parameter's units for this rating.
		 *
		 *	@return					<code>String</code> name of the measured parameter's units.
		 */
		public String getMeasured2UnitsName() {
			return super.getMeasured2UnitsName();
		}
		
		/** Sets the measured 2 parameter units for this rating.
		 *
		 *	@param newMeasured2UnitsName	New measured parameter units.
		 */
		public void setMeasured2UnitsName(String newMeasured2UnitsName)throws RatingException {
			super.setMeasured2UnitsName(newMeasured2UnitsName);
		}
		
		/** Converts measured 2 parameter units for this rating.
		 *
		 *	@param	toWhich			The units to which to convert.
		 */
		public void convertMeasured2Units(String toWhich) throws RatingException {
			super.convertMeasured2Units(toWhich);
		}
		
		/** Returns the rated parameter name for this rating.
		 *
		 *	@return					<code>String</code> name of the rated parameter.
		 */
		public String getRatedParameterName() {
			return super.getRatedParameterName();
		}
		
		/** Sets the rated parameter name for this rating.
		 *
		 *	@param newRatedName		New rated parameter name.
		 */
		public void setRatedParameterName(String newRatedName)throws RatingException {
			super.setRatedParameterName(newRatedName);
		}
		
		/** Returns the rated parameter's units for this rating.
		 *
		 *	@return					<code>String</code> name of the rated parameter's units.
		 */
		public String getRatedUnitsName() {
			return super.getRatedUnitsName();
		}
		
		/** Sets the rated parameter units for this rating.
		 *
		 *	@param newRatedUnitsName	New rated parameter units.
		 */
		public void setRatedUnitsName(String newRatedUnitsName)throws RatingException {
			super.setRatedUnitsName(newRatedUnitsName);
		}
		
		/** Converts rated parameter units for this rating.
		 *
		 *	@param	toWhich			The units to which to convert.
		 */
		public void convertRatedUnits(String toWhich) throws RatingException {
			super.convertRatedUnits(toWhich);
		}
		
		/** Converts all rating units to the specified units.
		 *
		 *	@param	units			The units to which to convert.
		 */
		public void convertUnits(String units) throws RatingException {
			super.convertUnits(units);
		}
		
		/** Converts all rating units to SI units. */
		public void convertToSIUnits() throws RatingException {
			super.convertToSIUnits();
		}

		/** Converts all rating units to English units. */
		public void convertToEnglishUnits() throws RatingException {
			super.convertToEnglishUnits();
		}

		public String getOptionName() {
			return super.getOptionName();
		}

		public void setOptionName(String string) throws RatingException {
			super.setOptionName(string);
		}
	
		public int getComponentCount() {
			return super.getComponentCount();
		}
	
		public String getComponentLabel(int i) throws RatingException {
			return super.getComponentLabel(i);
		}
	
		public RatingComponent[] getComponents() {
			return super.getComponents();
		}
	
		public String getComponentLabelAlias(String string) throws RatingException {
			return super.getComponentLabelAlias(string);
		}
	
		public String[][] getComponentLabelAliases() throws RatingException {
			return super.getComponentLabelAliases();
		}
	
		public RatingComponent getComponent(String string) throws RatingException {
			return super.getComponent(string);
		}

		public double getRatedValue(double measParamValue1, double measParamValue2, long seconds)
			throws RatingException {
			return super.getRatedValue(measParamValue1, measParamValue2, seconds);
		}

		public double getRatedValue(
			double measParamValue1,
			double measParamValue2,
			GregorianCalendar date)
			throws RatingException {
			return super.getRatedValue(measParamValue1, measParamValue2, date);
		}

		/**
		 * @param measParamValue1
		 * @param measParamValue2
		 * @param date
		 * @param units
		 * @return
		 */
		public double getRatedValue(double measParamValue1, double measParamValue2, long date, String units)
			throws RatingException {
			return super.getRatedValue(measParamValue1, measParamValue2, date, units);
		}

		/**
		 * @param measParamValue1
		 * @param measParamValue2
		 * @param date
		 * @param units
		 * @return
		 */
		public double getRatedValue(
			double measParamValue1,
			double measParamValue2,
			GregorianCalendar date,
			String units)
			throws RatingException {
			return super.getRatedValue(measParamValue1, measParamValue2, date, units);
		}

		public Object[] getRatedValues(
			double[] valueArray,
			double measParamValue2,
			long[] seconds)
			throws RatingException {
			return super.getRatedValues(valueArray, measParamValue2, seconds);
		}

		public Object[] getRatedValues(
			double[] valueArray,
			double measParamValue2,
			long[] dates,
			String units)
			throws RatingException {
			return super.getRatedValues(valueArray, measParamValue2, dates, units);
		}

		public double getMeasured1Value(double ratedValue) throws RatingException {
			return super.getMeasured1Value(ratedValue);
		}

		public double getMeasured1Value(double measParamValue, String units) throws RatingException {
			return super.getMeasured1Value(measParamValue, units);
		}

		public Object[] getMeasured1Values(double[] ratedValues) throws RatingException {
			return super.getMeasured1Values(ratedValues);
		}

		public Object[] getMeasured1Values(double[] ratedValues, String units) throws RatingException {
			return super.getMeasured1Values(ratedValues, units);
		}

		public void setComponentLabelAlias(String label, String alias) throws RatingException {
			super.setComponentLabelAlias(label, alias);
		}
		
		public String getDefaultPathname() {
			return super.getDefaultPathname();
		}

		/** Returns a <code>String</code> representation of this <code>GeneralizedRating</code>.
		 *
		 *	@return					<code>String</code> representation of this <code>GeneralizedRating</code>.
		 */
		public String toString() {
			return toString(0);
		}
	
		/** Returns a <code>String</code> representation of this <code>GeneralizedRating</code>.
		 *
		 *	@param withDetail		Level of detail to print.
		 *	@return					<code>String</code> representation of this <code>GeneralizedRating</code>.
		 */
		public String toString(int withDetail) {
			// At detail below 1 only the first occurrence of the class name is renamed; at higher
			// detail every occurrence is renamed and the NULLVERSION placeholder is filled with
			// this object's version.
			if (withDetail < 1)
				return super.toString(withDetail).replaceFirst("RatingEngine", "RatingGeneral");
			else
				return super.toString(withDetail)
					.replaceAll("RatingEngine", "GeneralizedRating")
					.replaceAll("NULLVERSION", VERSION);
				}
	
		/** Returns an XML <code>String</code> representation of this <code>GeneralizedRating</code>.
		 *
		 *	@return					XML representation of this <code>GeneralizedRating</code>.
		 *	@see RatingException
		 */
		public String toXMLString() throws RatingException {
			// Starts at indent level 0, indents by tab characters and uses an indent size of 4.
			return toXMLString(0, "\t", 4);
			}
	
		/** Returns an XML <code>String</code> representation of this <code>GeneralizedRating</code>.
		 *
		 *	@param indent			Indent size.
		 *	@return					XML representation of this <code>GeneralizedRating</code>.
		 *	@see RatingException
		 */
		public String toXMLString(int indent) throws RatingException {
			return toXMLString(0, "\t", indent);
		}
	
		/**
		 * The superclass writes ratingEngine elements and a NULLVERSION placeholder; both are
		 * rewritten here so the output carries the generalizedRating element name and this
		 * object's version.
		 */
		public String toXMLString(int startingFrom, String indentBy, int indentSize) throws RatingException {
			return
				super
					.toXMLString(startingFrom, indentBy, indentSize)
					.replaceAll("ratingEngine", "generalizedRating")
					.replaceAll("NULLVERSION", VERSION);
		}
	
		/** Accepts the current version, warns on older 0.9.x versions and rejects any other version. */
		public void validateVersion() throws RatingException {
			// Versions are compared as plain strings, character by character, so a two-digit part
			// such as "1.10.0" sorts below "1.9.0"; any new version string must keep single-digit
			// parts for this ordering to hold.
			int		compareVersions	= VERSION.compareTo(CURRENT_GENERALIZED_RATING_VERSION);
			boolean	deprecatedVersion = false;
			
			// Only versions from "0.9.0" to "0.9.9" in string order count as deprecated; they are
			// accepted with a warning, while every other version below the current one is
			// rejected.
			deprecatedVersion
				= VERSION.compareTo("0.9.0") >= 0 && VERSION.compareTo("0.9.9") <= 0;
			
			// A version newer than this code's version is always rejected, because its content may
			// not be readable here.
			if (compareVersions > 0)
			{
				throw new RatingException(	this.getClass().getName()
											+ " code version "
											+ CURRENT_GENERALIZED_RATING_VERSION
											+ " cannot use unknown object version "
											+ VERSION
											+ ".");
			}
			else if (compareVersions < 0)
			{
				if (deprecatedVersion)
					System.out.println(	"WARNING : " + this.getClass().getName() + " code version " + CURRENT_GENERALIZED_RATING_VERSION + " is using older object version "  + VERSION + ".");
				else
					throw new RatingException(	this.getClass().getName() + " code version " + CURRENT_GENERALIZED_RATING_VERSION + " cannot use obsolete or unknown object version "  + VERSION + ".");
			}
		}
}
