package hec.rss.model;

import hec.data.HecDataException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.model.RunTimeStep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
This class holds the data members and methods for
the Muskingum Cunge 8pt routing function of a river system.
*/
public class MuskingumCunge8ptRouting extends Routing {
  /**
   * Each scalar setting is held in a one-element array so it can be handed out by reference and
   * converted in place, as convertToWatershedUnits does with _channelLength.
   */
  double[] _channelLength = new double[1];
  double[] _channelSlope = new double[1];
  /**
   * The cross section is fixed at eight distance/elevation points, which readData, writeData and
   * the setters all assume; an array of any other length breaks them.
   */
  double[] _xsDistance = new double[8];
  double[] _xsElevation = new double[8];
  /**
   * Three roughness values; readData, writeData and setxsManningsN only ever touch indices 0 to 2.
   */
  double[] _xsManningsN = new double[3];
  /**
   * MIN_VALUE marks "not set"; initialize raises anything below 2 to 2 before sizing the node
   * arrays.
   */
  int _numberNodes = Integer.MIN_VALUE;
  boolean _useNumberNodes = false;

  transient double[] nodeStages;
  transient double[] nodeFlows;

  transient double[] flowPair = new double[2];
  transient double[] stagePair = new double[2];
  transient double[] depthPair = new double[2];
  transient double[] scratchM = new double[1];
  transient double[] scratchN = new double[1];
  transient double[] scratchO = new double[1];
  transient double[] scratchP = new double[1];
  transient double[] scratchQ = new double[1];
  transient double[] scratchR = new double[1];
  transient double[] scratchS = new double[1];
  transient double[] scratchT = new double[1];
  transient double[] scratchU = new double[1];
  transient boolean initPending = false;
  transient boolean isSI = true;

  /**
   * With this factor cfs_to_m3s works out to about 0.0283168, i.e. 0.3048 cubed.
   */
  static double feet_to_m = .3048;
  static double cfs_to_m3s = Math.pow(feet_to_m, 3);

/**
 *  Default Constructor.
**/
  public MuskingumCunge8ptRouting() {
	super();
  }

/**
 *  Provides a Element in Constructor.
 *  @param parent : The Element parent to this class.
**/
  public MuskingumCunge8ptRouting(Element parent) {
	super(parent);
  }

  /**
   * Clones this Routing.
   */
  public synchronized Object clone() {
    // super.clone copies fields shallowly, so each parameter array is copied below; otherwise the
    // clone and the original would share them and edits to one would show in the other.
    MuskingumCunge8ptRouting thisClone = (MuskingumCunge8ptRouting) super.clone();
    if (_channelLength != null) {
		thisClone._channelLength = new double[_channelLength.length];
		System.arraycopy(_channelLength, 0, thisClone._channelLength, 0, _channelLength.length);
	}
    if (_channelSlope != null) {
		thisClone._channelSlope = new double[_channelSlope.length];
		System.arraycopy(_channelSlope, 0, thisClone._channelSlope, 0, _channelSlope.length);
	}
    if (_xsDistance != null) {
		thisClone._xsDistance = new double[_xsDistance.length];
		System.arraycopy(_xsDistance, 0, thisClone._xsDistance, 0, _xsDistance.length);
	}
    if (_xsElevation != null) {
		thisClone._xsElevation = new double[_xsElevation.length];
		System.arraycopy(_xsElevation, 0, thisClone._xsElevation, 0, _xsElevation.length);
	}
    if (_xsManningsN != null) {
		thisClone._xsManningsN = new double[_xsManningsN.length];
		System.arraycopy(_xsManningsN, 0, thisClone._xsManningsN, 0, _xsManningsN.length);
	}
    return thisClone;
  }

//-------------- OO methods ----------------
//

/**
 * Compute the Muskingum-Cunge routing for the time interval.
 * @param sim : The RunTimeStep time
 * @return an int the result flag.
**/
  public int computeRouting(RunTimeStep sim) {
	return checkForecastCalc(sim, true);
  }

/**
 * Initialize this object before running the simulation.
 * @return a boolean the result flag.
**/
  public boolean initialize() {
	if (!super.initialize()) return false;

	// Node arrays are rebuilt unless the property is set to "true"; when it
	// is absent they are rebuilt too.
	String skipInit = System.getProperty("SKIP_INITIALIZE");

	if ((skipInit==null) || (!skipInit.equals("true"))) {
          initPending = false;

          // Fewer than two nodes is raised to two, so the node arrays always have at least two
          // slots.
          if (_numberNodes < 2) _numberNodes = 2;

          nodeStages = new double[_numberNodes];
          nodeFlows = new double[_numberNodes];
        }

	return true;
  }

//------------ end OO methods ----------------
//---------- I/O methods -----------------

  /**
   * Read from the Reader a Routing into this object.
   * @param rzrd : BufferedReader.
   * @return a boolean the result flag.
  **/
  public boolean readData(BufferedReader rzrd) {
	try {
        String line = rzrd.readLine();
        while (line != null) {
		    if (line.length() == 0) {line = rzrd.readLine();continue;}
			// The first non-empty line that does not belong to this element ends the read with
			// success; that line has already been consumed from the reader.
			if (line.indexOf("Element MuskingumCunge8ptRouting") < 0) return true;

			String str = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");

			if (str.compareTo("Element MuskingumCunge8ptRouting Name") == 0) {
				setName(param);
			} else if (str.compareTo("Element MuskingumCunge8ptRouting channelLength") == 0) {
                                // RMAIO.parseDouble gives NEGATIVE_INFINITY for an unparsable
                                // value; it is stored as 0.0 here.
                                _channelLength[0] = RMAIO.parseDouble(param);
                                if (_channelLength[0] == Double.NEGATIVE_INFINITY) {
                                  _channelLength[0] = 0.0;
                                }
			} else if (str.compareTo("Element MuskingumCunge8ptRouting channelSlope") == 0) {
                                _channelSlope[0] = RMAIO.parseDouble(param);
                                if (_channelSlope[0] == Double.NEGATIVE_INFINITY) {
                                  _channelSlope[0] = 0.0;
                                }
			} else if (str.compareTo("Element MuskingumCunge8ptRouting numberNodes") == 0) {
                                // An unparsable count comes back as MIN_VALUE and is stored as 1;
                                // initialize later raises it to 2.
                                _numberNodes = RMAIO.parseInt(param);
                                if (_numberNodes == Integer.MIN_VALUE) {
                                  _numberNodes = 1;
                                }
			} else if (str.compareTo("Element MuskingumCunge8ptRouting useNumberNodes") == 0) {
                                // Only the exact text "true" turns the flag on; any other value
                                // leaves it false.
                                if (param.compareTo("false") == 0) _useNumberNodes = false;
                                else if (param.compareTo("true") == 0) _useNumberNodes = true;
                                else _useNumberNodes = false;
			} else if (str.compareTo("Element MuskingumCunge8ptRouting xsDistance") == 0) {
				rmaTokenizer aToker = new rmaTokenizer(param, ",");
				try {
					// When the list has fewer than eight entries, the tokenizer's
					// NoSuchElementException ends the loop and the remaining points keep their
					// earlier values. Tokens past the eighth are ignored.
					for (int j=0; j<8; ++j) {
						String strValue = aToker.nextToken();
						_xsDistance[j] = RMAIO.parseDouble(strValue);
					}
                }
				catch(NoSuchElementException excpt) {}
			} else if (str.compareTo("Element MuskingumCunge8ptRouting xsElevation") == 0) {
				rmaTokenizer aToker = new rmaTokenizer(param, ",");
				try {
					for (int j=0; j<8; ++j) {
						String strValue = aToker.nextToken();
						_xsElevation[j] = RMAIO.parseDouble(strValue);
					}
                }
				catch(NoSuchElementException excpt) {}
			} else if (str.compareTo("Element MuskingumCunge8ptRouting xsManningsN") == 0) {
				rmaTokenizer aToker = new rmaTokenizer(param, ",");
				try {
					// Same short-list behaviour as above, with three roughness values.
					for (int j=0; j<3; ++j) {
						String strValue = aToker.nextToken();
						_xsManningsN[j] = RMAIO.parseDouble(strValue);
					}
                }
				catch(NoSuchElementException excpt) {}
			} else if (str.compareTo("Element MuskingumCunge8ptRouting End") == 0) {
				return true;
			}
			line = rzrd.readLine();
		}
	}
	catch (IOException io) {return false;}
	return true;
  }

  /**
   * Write out this Routing to the Writer.
   * @param rtpw : BufferedWriter.
   * @return a boolean the result flag.
  **/
  public boolean writeData(BufferedWriter rtpw) {
        // The key order here matches what readData expects, and "End" must come last so a later
        // read stops at the right line.
        RMAIO.fout(rtpw, "Element Function=MuskingumCunge8ptRouting");
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting Name=" + getName());
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting channelLength=" + _channelLength[0]);
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting channelSlope=" + _channelSlope[0]);
        String line = "Element MuskingumCunge8ptRouting xsDistance=" + _xsDistance[0];
        for (int j=1; j<8; ++j) line = line + "," + _xsDistance[j];
        RMAIO.fout(rtpw, line);
        line = "Element MuskingumCunge8ptRouting xsElevation=" + _xsElevation[0];
        for (int j=1; j<8; ++j) line = line + "," + _xsElevation[j];
        RMAIO.fout(rtpw, line);
        line = "Element MuskingumCunge8ptRouting xsManningsN=" + _xsManningsN[0];
        for (int j=1; j<3; ++j) line = line + "," + _xsManningsN[j];
        RMAIO.fout(rtpw, line);
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting numberNodes=" + _numberNodes);
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting useNumberNodes=" + _useNumberNodes);
        RMAIO.fout(rtpw, "Element MuskingumCunge8ptRouting End");

	return true;
  }

//----------- end I/O methods ------------------------------------

//--------------- Input/Output -------------------------

/**
 * Copy the channelLength from the ParamDouble.
 * @param aParamDouble : ParamDouble.
**/
  public void setchannelLength(ParamDouble aParamDouble) {
	if (aParamDouble==null) {
	  return;
	}

	// A value in a different unit system is converted to this object's system before it is stored.
	if (aParamDouble.getUnitSystem()==getUnitSystem()) _channelLength[0] = aParamDouble.getValue();
	else _channelLength[0] = aParamDouble.convertToUnitSystem(getUnitSystem());
  }

/**
 * Set the channelLength with the array.
 * @param channelLength : double[].
**/
  public void setchannelLength(double[] channelLength) {_channelLength = channelLength;}

/**
 * Set the channelSlope.
 * @param channelSlope : double[].
**/
  public void setchannelSlope(double[] channelSlope) {
        // Only element 0 is used; NEGATIVE_INFINITY is treated as "missing" and stored as 0.0.
        if (channelSlope[0] == Double.NEGATIVE_INFINITY ) _channelSlope[0] = 0.0;
	else _channelSlope[0] = channelSlope[0];
  }

/**
 * Set the xsDistance.
 * @param xsDistance : double[].
**/
  public void setxsDistance(double[] xsDistance) {
	double multFactor = 1.;
	// The argument must have at least eight entries. A missing value (NEGATIVE_INFINITY) becomes
	// 0.0.
	for (int j=0; j<8; ++j) {
	  if (xsDistance[j] == Double.NEGATIVE_INFINITY ) _xsDistance[j] = 0.0;
	  else _xsDistance[j] = multFactor*xsDistance[j];
	}
  }

/**
 * Set the xsElevation.
 * @param xsElevation : double[].
**/
  public void setxsElevation(double[] xsElevation) {
	double multFactor = 1.;
	for (int j=0; j<8; ++j) {
	  if (xsElevation[j] == Double.NEGATIVE_INFINITY ) _xsElevation[j] = 0.0;
	  else _xsElevation[j] = multFactor*xsElevation[j];
	}
  }

/**
 * Set the xsManningsN.
 * @param xsManningsN : double[].
**/
  public void setxsManningsN(double[] xsManningsN) {
	for (int j=0; j<3; ++j) {
	  if (xsManningsN[j] == Double.NEGATIVE_INFINITY ) _xsManningsN[j] = 0.0;
	  else _xsManningsN[j] = xsManningsN[j];
	}
  }

	/**
	 * Set the numberNodes.
		 * @param numberNodes : integer.
		**/
  public void setnumberNodes(int numberNodes) {
        // MIN_VALUE is treated as unset and becomes 1, the same rule readData applies.
        if (numberNodes == Integer.MIN_VALUE ) _numberNodes = 1;
	else _numberNodes = numberNodes;
  }

	/**
	 * Set the useNumberNodes.
		 * @param useNumberNodes : boolean.
		**/
  public void setuseNumberNodes(boolean useNumberNodes) { _useNumberNodes = useNumberNodes; }

  /**
   * Copy the channelLength into the ParamDouble.
   * @param aParamDouble : ParamDouble.
  **/
  public void getchannelLength(ParamDouble aParamDouble) {
	aParamDouble.setValue(_channelLength[0]);

	aParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
	aParamDouble.setUnitSystem(getUnitSystem());
   }

/**
 * Get the channelLength.
 * @return a double[].
**/
  public double[] getchannelLength() { return _channelLength; }

/**
 * Get the channelSlope.
 * @return a double[].
**/
  public double[] getchannelSlope() { return _channelSlope; }

	/**
	 * Get the xsDistance.
		 * @return a double[].
		**/
  public double[] getxsDistance() {
	double multFactor = 1.;
	double[] xsDistance = new double[_xsDistance.length];
	for (int j=0; j<8; ++j) {
	  // A NEGATIVE_INFINITY point is passed through as is; the returned array is a copy, so
	  // changing it leaves this object unchanged.
	  if (_xsDistance[j] == Double.NEGATIVE_INFINITY ) xsDistance[j] = _xsDistance[j];
	  else xsDistance[j] = _xsDistance[j]/multFactor;
	}
	return xsDistance;
  }

/**
 * Get the xsElevation.
 * @return a double[].
**/
  public double[] getxsElevation() {
	double multFactor = 1.;
	double[] xsElevation = new double[_xsElevation.length];
	for (int j=0; j<8; ++j) {
	  if (_xsElevation[j] == Double.NEGATIVE_INFINITY ) xsElevation[j] = _xsElevation[j];
	  else xsElevation[j] = _xsElevation[j]/multFactor;
	}
	return xsElevation;
  }

/**
 * Get the xsManningsN.
 * @return a double[].
**/
  public double[] getxsManningsN() { return _xsManningsN; }

/**
 * Get the NumberNodes.
 * @return a int.
 *  */
 public int getnumberNodes() { return _numberNodes; }

    /**
    		 * Get the useNumberNodes.
    		 * @return a boolean.
    		 *  */
       public boolean getuseNumberNodes() { return _useNumberNodes; }

/**
 * Set the isSI flag, which indicates we are in SI units.
 *  */
 public void setIsSI(boolean f) { isSI=f; }

 /**
 * Convert the length data between the unit systems.
 *  */
 public void convertToWatershedUnits() {
  // Unit system 2 is left unconverted; any other system has its lengths converted from system-2
  // units to system-1 units.
  if (getUnitSystem()==2) {
     return;
  }

  try {
    String srcUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, 2);
    String destUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, 1);

    // The one-element array is converted in place; distances and elevations are converted one
    // value at a time.
    Units.convertUnits(_channelLength, srcUnits, destUnits);

    for (int i=0; i<_xsDistance.length; i++) {
      _xsDistance[i] = Units.convertUnits(_xsDistance[i], srcUnits, destUnits);
    }

    for (int i=0; i<_xsElevation.length; i++) {
      _xsElevation[i] = Units.convertUnits(_xsElevation[i], srcUnits, destUnits);
    }
  } catch (HecDataException e) {
    // A failure can leave some arrays converted and others not, which is why the message warns
    // that the data is in the wrong unit system.
    element.getSystem().printErrorMessage("ERROR <MuskingumCunge8ptRouting.convertToWatershedUnits()> : A DataSet Exception occured when converting data. Data is now in wrong Unit System");
    element.getSystem().printErrorMessage(e.getMessage());
    e.printStackTrace();
  }
}

  public Object getFieldObject(Field field) {
	try {
	  // Reflective access to this class's fields; when access is refused, the lookup is passed to
	  // the superclass.
	  return field.get(this);
	} catch (IllegalAccessException e1) {
	  return super.getFieldObject(field);
	}
   }

  public boolean setFieldObject(Field aField, Object fldValueO) {
	try{
	  // A value of the wrong type raises IllegalArgumentException, which also falls back to the
	  // superclass.
	  aField.set(this, fldValueO);
	  return true;
	} catch (IllegalAccessException e1) {
	  return super.setFieldObject(aField, fldValueO);
	} catch (IllegalArgumentException e2) {
	  return super.setFieldObject(aField, fldValueO);
	}
  }

}
