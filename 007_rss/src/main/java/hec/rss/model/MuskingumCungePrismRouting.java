/*
 * Holds the parameters of a Muskingum-Cunge routing through a prismatic channel: length, slope,
 * Manning's n, channel type, bottom width, side slope and node count. It gives the host model
 * setters, getters and reflective field access to them. Each scalar lives in a one-element array,
 * so it can go to array-based unit conversion and be read or written through reflection.
 * initialize and setnumberNodes size the two node-flow arrays from the node count, and
 * computeRouting hands each step to checkForecastCalc.
 */
package hec.rss.model;

import hec.data.HecDataException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;

/**
 *  Muskingum-Cunge routing for a prismatic channel.
 */
public class MuskingumCungePrismRouting extends Routing {

	/**
	 * Scalars are held as one-element arrays, and the setters and getters read and write index 0
	 * only.
	 */
	double[] _channelLength = new double[1];
	double[] _channelSlope = new double[1];
	//
	// Manning's Roughness Coefficient (unitless)
	double[] _manningsN = new double[1];
	// channelType
	char[] _channelType = new char[10];
	int lenChanType = 6;
	//
	// Channel Bottom Width
	double[] _bottomWidth = new double[1];
	//
	// Channel Side Slope (z)
	double[] _sideSlope = new double[1];
	//
	// Number of routing nodes
	int _numberNodes = Integer.MIN_VALUE;
	boolean _useNumberNodes = false;
	
	/**
	 * Transient, so left out of Java serialization; initialize and setnumberNodes each replace it
	 * with a zero-filled array of _numberNodes elements.
	 */
	transient double[] nodeFlowsPrev;

	transient double[] nodeFlowsCurr;
	
	transient double[] storagePrev		= new double[2];
	
	transient double[] storageCurr		= new double[2];
	
	transient double[] outflowScratch		= new double[2];

	transient double[] widthScratch			= new double[1];
	
	transient double[] depthScratch			= new double[1];
	
	transient double[] areaScratch	= new double[1];
	
	transient double[] velocityScratch	= new double[1];

	transient double[] celerityScratch	= new double[1];
	
	transient double[] diffusionScratch	= new double[1];
	
 	transient double[] courantScratch	= new double[1];
  
	transient double[] mixingScratch  = new double[1];
	
	transient double[] peakScratch = new double[1];

	transient boolean needsInit = false;

	transient boolean isSI = true;
	
	/**
	 * Exact feet-to-metres factor; cfs_to_m3s below is its cube, since one cubic foot is 0.3048^3,
	 * about 0.0283, cubic metres.
	 */
	static double feet_to_m = 0.3048;
	
	static double cfs_to_m3s = Math.pow(0.3048, 3.0);
	
  public MuskingumCungePrismRouting() { // Empty Constructor
  				      } // First Constructor

  /**
   * Binds this routing to its element through the Routing constructor.
   */
  public MuskingumCungePrismRouting( Element element ) { // Single Argument Constructor
  
				super( element );	
				} // Second Constructor

  /**
   * Parameter arrays are copied into new arrays of the same length, so setting a value on the
   * clone does not reach the original; node-flow and scratch arrays are left as super.clone
   * returns them.
   */
  @Override
  public synchronized Object clone() {
		MuskingumCungePrismRouting retval = null;
		retval = (MuskingumCungePrismRouting)super.clone();
     
		try {
	       if( _channelLength != null ) {
	       	   retval._channelLength = new double[ _channelLength.length ];
	       	   System.arraycopy( _channelLength, 0, retval._channelLength,
								 0, _channelLength.length );
	       }
   		} catch( IllegalArgumentException e ) {
   			throw e;
   		}
		try {
	       if( _channelSlope != null ) {
	       	   retval._channelSlope = new double[ _channelSlope.length ];
	       	   System.arraycopy( _channelSlope, 0, retval._channelSlope,
								 0, _channelSlope.length );
	       }

						} catch( IllegalArgumentException e ) {
							throw e;
				        }
		try {
	       if( _manningsN != null ) {
	       	   retval._manningsN = new double[ _manningsN.length ];
	       	   System.arraycopy( _manningsN, 0, retval._manningsN,
								 0, _manningsN.length );
	       }
		} catch( IllegalArgumentException e ) {
			throw e;
		}
		try {
	       if( _channelType != null ) {
	       	   retval._channelType = new char[ _channelType.length ];
	       	   System.arraycopy( _channelType, 0, retval._channelType,
								 0, _channelType.length );
	       }

						} catch( IllegalArgumentException e ) {
							throw e;
				        }
		try {
	       if( _bottomWidth != null ) {
	       	   retval._bottomWidth = new double[ _bottomWidth.length ];
	       	   System.arraycopy( _bottomWidth, 0, retval._bottomWidth,
								 0, _bottomWidth.length );
	       }

						} catch( IllegalArgumentException e ) {
							throw e;
				        }
		try {
	       if( _sideSlope != null ) {
	       	   retval._sideSlope = new double[ _sideSlope.length ];
	       	   System.arraycopy( _sideSlope, 0, retval._sideSlope,
								 0, _sideSlope.length );
	       }

						} catch( IllegalArgumentException e ) {
							throw e;
				        }

		return retval;
	} // End clone()

   /**
    * Delegates the whole step to checkForecastCalc with true as its second argument and returns
    * its result.
    */
   @Override
   public int computeRouting(RunTimeStep rts) {
     return checkForecastCalc(rts, true);
   }
   
   @Override
   public boolean initialize() {

		// The parent's initialization runs first, and a failure there stops this one with false.
		if( !super.initialize() ) {
			return false;
		}

		// Initialization goes on unless SKIP_INITIALIZE is "true", which returns early with
		// success and keeps the node arrays as they are.
		String initFlag = System.getProperty( "SKIP_INITIALIZE" );
		if( initFlag != null && initFlag.equals( "true" ) ) {
			return true;
		}

		needsInit = false;

		// The default Integer.MIN_VALUE and a count of 1 from setnumberNodes are both raised to 2,
		// so initialize always allocates at least two nodes.
		if (_numberNodes < 2) {
		  _numberNodes = 2;
		}
		
		// Fresh zero-filled arrays, so node flows from an earlier run are discarded.
		nodeFlowsPrev = new double[_numberNodes];

		nodeFlowsCurr = new double[_numberNodes];

		
		return true;
	}

	//
	// channelLength
	//
	public void setchannelLength( double[] val ) {
		// Only val[0] is read, so val must be non-null with at least one element;
		// NEGATIVE_INFINITY marks a missing value and is stored as 0.0.
		if( val[0] == Double.NEGATIVE_INFINITY ) {
			_channelLength[0] = 0.0;
		} else {
			_channelLength[0] = val[0];
			double fac = 1.0;
			_channelLength[0] *= fac;
		}
	}

	/**
	 * Same rule as setchannelLength(double[]): NEGATIVE_INFINITY becomes 0.0, and any other value
	 * is copied as given.
	 */
	public void setchannelSlope(double[] val) {
		if( val[0] == Double.NEGATIVE_INFINITY ) {
			_channelSlope[0] = 0.0;
		} else {
			_channelSlope[0] = val[0];
		}

	}

	public void setmanningsN(double[] val) {
		if( val[0] == Double.NEGATIVE_INFINITY ) {
			_manningsN[0] = 0.0;
		} else {
			_manningsN[0] = val[0];
		}
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to it alter this
	 * routing's channel type.
	 */
	public void setchannelType(char[] val) {
			_channelType = val;
	}

	//
	// bottomWidth
	//
	public void setbottomWidth(double[] val ) {

		if( val[0] == Double.NEGATIVE_INFINITY ) {
			_bottomWidth[0] = 0.0;
		} else {
			_bottomWidth[0] = val[0];
			double fac = 1.0;

			_bottomWidth[0] *= fac;
		}

	}

	public void setsideSlope(double[] val ) {
		if( val[0] == Double.NEGATIVE_INFINITY ) {
			_sideSlope[0] = 0.0;
		} else {
			_sideSlope[0] = val[0];
		}

	}

	/**
	 * Unlike initialize, this takes the count as given: Integer.MIN_VALUE gives 1, zero gives
	 * empty arrays, and any other negative count makes the allocation throw
	 * NegativeArraySizeException. Both node arrays are reallocated at once, zero-filled.
	 */
	public void setnumberNodes(int val ) {
		if( val == Integer.MIN_VALUE ) {
			_numberNodes = 1;
		} else {
			_numberNodes = val;
		}

		nodeFlowsPrev = new double[_numberNodes];

		nodeFlowsCurr = new double[_numberNodes];

		needsInit = false;
	}

	public void setuseNumberNodes(boolean val) {
		  _useNumberNodes = val;
	  	}

	/**
	 * A null parameter leaves the length unchanged; when the unit systems differ, the value
	 * returned by convertToUnitSystem for this routing's system is stored.
	 */
	public void setchannelLength( ParamDouble val ) {
		if( val == null ) {
			return;
		}

		int system = this.getUnitSystem();
		if( system == val.getUnitSystem() ) {
			_channelLength[0] = val.getValue();
		} else {
			_channelLength[0] = val.convertToUnitSystem( system );
		}
	}

	/**
	 * Fills the caller's ParamDouble with the stored length, tagged with this routing's unit
	 * system, a precision of 2 and the length parameter id; val must not be null, unlike in
	 * getbottomWidth(ParamDouble).
	 */
	public void getchannelLength( ParamDouble val ) {
		val.setValue(_channelLength[0]);
		val.setUnitSystem(this.getUnitSystem());
		val.setPrecision(2);
		val.setParameterId(Parameter.PARAMID_LENGTH);
	}

	/**
	 * Returns a new one-element array, so callers cannot change the stored length through it;
	 * NEGATIVE_INFINITY is passed through and other values are divided by a factor of 1.0.
	 */
	public double[] getchannelLength() {
		double[] val = new double[1];
		if( _channelLength[0] == Double.NEGATIVE_INFINITY ) {
			val[0] = _channelLength[0];
		} else {
			double fac = 1.0;
			val[0] = _channelLength[0] / fac;
		}
		return val;
	}
	
	public void setIsSI(boolean val) {
		isSI = val;
	}

	/**
	 * Returns the stored array itself, so writing to it changes this routing's slope;
	 * getmanningsN, getchannelType and getsideSlope do the same.
	 */
	public double[] getchannelSlope() {
		return _channelSlope;
	}

	public double[] getmanningsN() {
		return _manningsN;
	}

	public char[] getchannelType() {
		return _channelType;
	}

	//
	// bottomWidth
	//
	public void setbottomWidth(ParamDouble val) {
		if( val == null ) {
			return;
		}

		int system = this.getUnitSystem();
		if( system == val.getUnitSystem() ) {
			_bottomWidth[0] = val.getValue();
		} else {
			_bottomWidth[0] = val.convertToUnitSystem( system );
		}
	}

	public void getbottomWidth(ParamDouble val) {
		if( val == null ) {
			return;
		}

		val.setValue(_bottomWidth[0]);
		val.setUnitSystem(this.getUnitSystem());
		val.setPrecision(2);
		val.setParameterId(Parameter.PARAMID_WIDTH);
	}

	public double[] getbottomWidth() {
		double[] val = new double[1];

		val[0] = _bottomWidth[0];

		return val;
	}

	public double[] getsideSlope() {
		return _sideSlope;
	}

	public int getnumberNodes() {
		return _numberNodes;
	}

	public boolean getuseNumberNodes() {
		  return _useNumberNodes;
		}

    /**
     * Returns without change when the unit system is 2. Otherwise it converts length and bottom
     * width in place from system 2's unit strings to system 1's, leaving slope, Manning's n and
     * side slope untouched.
     */
    public void convertToWatershedUnits() {

		try {
			if (this.getUnitSystem()==2) {
				return;
			}
			
			String originalUnits;
			String convertedUnits;

			
			//
			// Channel Length
			//
			originalUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, 2);
			convertedUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, 1);
						
			Units.convertUnits(_channelLength, originalUnits, convertedUnits);

			//
			// Bottom Width
			//
			originalUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_WIDTH, 2);
			convertedUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_WIDTH, 1);
						
			Units.convertUnits(_bottomWidth, originalUnits, convertedUnits);
						
			} catch (HecDataException e) {
            	// If the width conversion fails, the length has already been converted, so the two
            	// values can end up in different systems; the error is printed and not rethrown.
            	element.getSystem().printErrorMessage("ERROR <" +
               		"MuskingumCungePrismRouting.convertToWatershedUnits()> : " +
               		"A DataSet Exception occured when converting data. Data is now in wrong Unit System");
               		
				element.getSystem().printErrorMessage(e.getMessage());
       			e.printStackTrace();
			}
		}

	/**
	 * Reads the field reflectively from this object and falls back to the parent's lookup when
	 * access is refused.
	 */
	@Override
	public Object getFieldObject( Field aField ) {
		try {
			return aField.get( this );
		} catch( IllegalAccessException iae ) {
			return super.getFieldObject( aField );
		}
	}

	/**
	 * A value of the wrong type raises IllegalArgumentException, which, like a refused access,
	 * hands the field to the parent's setFieldObject.
	 */
	@Override
	public boolean setFieldObject( Field aField, Object v ) {
		try {
			aField.set( this, v );
			return true;
		} catch( IllegalAccessException iae ) {
			return super.setFieldObject( aField, v );
		} catch( IllegalArgumentException iae ) {
			return super.setFieldObject( aField, v );
		}
	}
}
