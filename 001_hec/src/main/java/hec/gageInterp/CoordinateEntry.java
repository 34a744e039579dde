package hec.gageInterp;

/** Parses a single coordinate given as text and checks it against a range. */
public class CoordinateEntry {
    private static final CoordinateValidator.FieldType defaultType = null;

    private String text;
    private double minimum;
    private double maximum;
    private double offset;
    private double precision;
    private double step;
    /**
     * Sentinel kept when the text fits no format; isValid sets it again for INVALID input so the
     * range check sees it.
     */
    private double value = -9999.0;//Default value
    public CoordinateValidator.FieldType type;
    private boolean valid = false;

    public static final boolean VERBOSE = false;//Debugging

    /** Constructor
     * 
     * @param inputText
     */
    public CoordinateEntry(String inputText, double min, double max) {
        text = inputText;
        minimum = min;
        maximum = max;
    }
    
    /** Constructor
    *
    * @param inputText
    * @param removeCommas Whether or not to remove commas from inputText
    * @param changeToZero  Whether or not to change inputText to zero
    */
   public CoordinateEntry(String inputText, double min, double max, boolean removeCommas, boolean changeToZero) {
       text = inputText;
       minimum = min;
       maximum = max;
       
       if (removeCommas) {
           text = text.replaceAll(",", "");
       }
       // Applied after comma removal, so when both flags are set the text always ends up as "0".
       if (changeToZero) {
           text = "0";
       }
   }
    
    /** Resolves the name of the current type; the name is not used.
     * 
     */
    
    public void printType() {
    	String s;
	    switch (type) {
			case INVALID:
				s = "INVALID";
				break;
			case DECIMAL:
				s = "DECIMAL";
				break;
			case DMS:
				s = "DMS";
				break;
			case DEC_DEGREES:
				s = "DEC_DEGREES";
				break;
			case INT_DMS:
				s = "INT_DMS";
				break;
			default:
				s = "UNDEFINED";
		}
    }
    
    public boolean checkRange(double value, double min, double max)
    {
    	if(value < minimum || value > maximum)
    		return false;
    	else
    		return true;
    }
    
    /** Check if the fields are valid
     * 
     * @return whether the parsed value lies within the range
     */
    public boolean isValid() {
		
    	//Check empty
    	if(text.length() == 0)
    		type = CoordinateValidator.FieldType.INVALID;
    	//Check DMS type coordinates
    	else if(text.matches("-?\\d+[dD]\\d+[mM]\\d+\\.\\d+[sS]+"))
    		type = CoordinateValidator.FieldType.DMS;
    	//Check Decimal degree coordinates
    	else if(text.matches("-?\\d+\\.?\\d*[dD]+"))
    		type =CoordinateValidator.FieldType.DEC_DEGREES;
    	//Check Integral DMS coordinates, before decimal places
    	else if(text.matches("-?\\d{6,7}"))
    		type = CoordinateValidator.FieldType.INT_DMS;
    	//Check Decimal Floating point coordinates
    	else if(text.matches("-?\\d{1,15}\\.?\\d*") ||
    			text.matches("-?\\.\\d+"))
    		type = CoordinateValidator.FieldType.DECIMAL;
    	else
    		type = CoordinateValidator.FieldType.INVALID;
    	
    	// The type is settled before this call. INT_DMS is tested ahead of DECIMAL because a 6 or
    	// 7 digit integer matches both patterns and must be read as DDDMMSS.
    	printType();
    	
    	//Convert to a value, then check range
    	if(type == CoordinateValidator.FieldType.DECIMAL)
    		value = Double.parseDouble(text);
    	else if(type == CoordinateValidator.FieldType.DMS || type == CoordinateValidator.FieldType.DEC_DEGREES) {
    		// For example, "120d10m10.2s" splits to "120" and "10m10.2s", then to "10" and
    		// "10.2s", giving 120 + 10/60 + 10.2/3600, about 120.1695.
    		String[] splits = text.split("[dD]");//Before degrees, after degrees should return a String[2]
    		//The sign applies to the whole coordinate, not only to the degrees
    		double sign = splits[0].startsWith("-") ? -1.0 : 1.0;
    		// Minutes and seconds are added to the magnitude. The sign is applied afterwards, so
    		// "-39d30m" gives -39.5, not -38.5.
    		value = Math.abs(Double.parseDouble(splits[0]));
    		
    		// A DEC_DEGREES entry such as "-39.0d" has nothing after the d, so only the degrees
    		// are used.
    		if(splits.length > 1) {
    			//After degrees
    			splits = splits[1].split("[mM]");
    			value += (Double.parseDouble(splits[0])/60.0);
    			
    			if(splits.length > 1) {
    				//After minutes
    				splits = splits[1].split("[sS]");//Before seconds
    				value += (Double.parseDouble(splits[0])/3600.0);
    			}
    		}
    		value *= sign;
    	} else if(type == CoordinateValidator.FieldType.INT_DMS) {
    		// For example, 1201030 loses its last two digits as seconds (30). 12010 then splits
    		// into 120 degrees and 10 minutes, giving 120 + 10/60 + 30/3600, about 120.175.
    		double cVal = Double.parseDouble(text);
    		// The sign is kept apart so the digit arithmetic below works on the magnitude.
    		double sign = Math.signum(cVal);
    		
    		cVal = Math.abs(cVal);
    		
    		//Digits laid out as DDDMMSS
    		double degrees = (int)(cVal/100.0)*100;
    		cVal -= degrees;
    		degrees /= 10000.0;
    		
    		value = (int)degrees;
    		degrees -= (int)degrees;
    		value += degrees * 100.0/60.0;
    		value += (cVal / 3600.0);
    		
    		value *= sign;
    	} else {
    		value = -9999.0;
    	}
    	
    	// The result is stored as well as returned, so the entry remembers its last check.
    	valid = checkRange(value, minimum, maximum);
    	
    	return valid;
    }
    
    public static void printTest(boolean print) {
    	if(print) {
    		System.out.println("True");
    	} else {
    		System.out.println("False");
    	}
    }
    
    /**
     * Runs each sample against a symmetric range of plus or minus its limit and prints the result.
     */
    public static void main(String[] args) {
    	String[] test_coors = {"+120d10m10.2s", "-39.0d", ".1", "-.1", "0.1", "-0.1", "0.101010", "-0.101010", ".", "55.22.33", "-1201030", "1201030",
    			               "-801030", "801030",  
    			               "190d10m10.2s", "-99.0d", ".1", "-.1", "0.1", "-0.1", "0.101010", "-0.101010", ".", "55.22.33", "-1901030", "+1901030",
                               "-901030", "+901030"};
    	double[] test_limits = {180,  90,  90,   90,  90,  90,  90,  90,  90,  90,  180, 180,  90,  90,
    			                180,  90,  90,   90,  90,  90,  90,  90,  90,  90,  180, 180,  90,  90};
    	
    	for(int i = 0; i < test_coors.length; i++) {
	    	CoordinateEntry test = new CoordinateEntry(test_coors[i],  -test_limits[i], test_limits[i]);
	    	boolean is_valid = test.isValid();
	     	System.out.println("\tValid: " + is_valid + "\tMin: " + (-test_limits[i]) + "\tMax: " + test_limits[i]);
    	}
    }
}
