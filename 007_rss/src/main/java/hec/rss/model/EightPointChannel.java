package hec.rss.model;

import hec.lang.InvalidStateException;

import java.lang.reflect.Field;

public class EightPointChannel extends Channel
{
	
	static final long serialVersionUID = 8838998696978430633L;

	private double[] _x = new double[8];
	private double[] _y = new double[8];
	private double[] _manningsN = new double[3];
	
/**
 * Constructor.  Initializes the x- and y-coordinates and the Manning's n values to
 * Double.NEGATIVE_INFINITY, which is used as a NULL value.
 */
	public EightPointChannel()
	{
		for (int i=0; i<8; i++) {
			_x[i] = Double.NEGATIVE_INFINITY;
			_y[i] = Double.NEGATIVE_INFINITY;
		}
		for (int i=0; i<3; i++) {
			_manningsN[i] = Double.NEGATIVE_INFINITY;
		}
	}

/**
 * getChannelType()
 *
 * Returns the channel type of this channel -- ChannelType.EIGHT_POINT
 */
	public ChannelType getChannelType()
	{
		return ChannelType.EIGHT_POINT;
	}

	/**
	 * Returns a copy, so callers cannot alter the internal array.
	 */
	public double[] getXCoordinates()
	{
		double[] xCoord = new double[_x.length];
		for (int i=0; i<_x.length; i++)
			xCoord[i] = _x[i];
		return xCoord;
	}

	public double[] getYCoordinates()
	{
		double[] yCoord = new double[_y.length];
		for (int i=0; i<_y.length; i++)
			yCoord[i] = _y[i];
		return yCoord;
	}

	public double[] getManningsN()
	{
		double[] manningsNOut = new double[_manningsN.length];
		for (int i=0; i<_manningsN.length; i++)
			manningsNOut[i] = _manningsN[i];
		return manningsNOut;
	}

	public void setXCoordinates(double[] xCoord)
	{
		// Extra values beyond 8 are ignored, and missing ones are reset to the NEGATIVE_INFINITY
		// null marker. A null array throws.
		int n = Math.min(xCoord.length, 8);
		for (int i=0; i<n; i++)
			_x[i] = xCoord[i];
		for (int i=n; i<8; i++)
			_x[i] = Double.NEGATIVE_INFINITY;
	}

	public void setYCoordinates(double[] yCoord)
	{
		int n = Math.min(yCoord.length, 8);
		for (int i=0; i<n; i++)
			_y[i] = yCoord[i];
		for (int i=n; i<8; i++)
			_y[i] = Double.NEGATIVE_INFINITY;
	}

	public void setManningsN(double[] manningsN)
	{
		int n = Math.min(manningsN.length, 3);
		for (int i=0; i<n; i++)
			_manningsN[i] = manningsN[i];
		for (int i=n; i<3; i++)
			_manningsN[i] = Double.NEGATIVE_INFINITY;
	}

/**
 * isValid()
 * Validates the eight-point channel parameters (Manning's n value and the x-coordinates).
 * Throws an InvalidStateException if invalid parameter.  Overrides the isValid() function in Channel.
 */
	public boolean isValid() throws InvalidStateException
	{
		int nInvalid = 0;
		if (super.isValid() == false)
			nInvalid++;

		// Distances from point 0 must never decrease along the section. Unset NEGATIVE_INFINITY
		// entries give NaN comparisons, which are false and so pass this check.
		for (int i=1; i<8; i++)
		{
			if (Math.abs(_x[i] - _x[0]) < Math.abs(_x[i-1] - _x[0]))
			{
				nInvalid++;
				System.out.println("ERROR: Distance coordinates for 8-point cross-section are not consistent");
				throw new InvalidStateException(this, "Distance coordinates for 8-point cross-section are not consistent");
			}


		}
		for (int i=0; i<3; i++)
		{
			// Every one of the three n values must be positive, including any left unset by a
			// short setter array.
			if (_manningsN[i] <= 0.0)
			{
				nInvalid++;
				System.out.println("ERROR: Invalid Manning's n for 8-point cross-section");
				throw new InvalidStateException(this, "Invalid Manning's n (" + _manningsN[i] + ") at position " + (i+1) +
							" for 8-point cross-section");
			}

		}

		if (nInvalid == 0)
			return true;
		else
			return false;
	}

	public double getTopWidth(double depth)
	{
		if (depth <= 0)
			return 0.0;

		SectionProperties sectionProp = new SectionProperties();
		computeSectionProperties(depth, sectionProp);
		return sectionProp.topWidth;
	}

/**
 * getCelerity(depth)
 *
 * Returns the wave celerity (ft/sec or m/sec). The wave celerity is returned as 0 if (depth <= 0).
 * Overrides Channel.getCelerity(depth).
 */
	public double getCelerity(double depth)
	{
		if (depth <= 0)
			return 0.0;

		double smallerDepth;
		double Y;
		double A1, A2, dA, Q1, Q2, dQ;

		double yMin = minDepth();
		smallerDepth = depth + yMin;
		
		SectionProperties sectionProp = new SectionProperties();
		computeSectionProperties(depth, sectionProp);
		Q1 = sectionProp.conveyance * Math.sqrt(_slope);
		A1 = sectionProp.area;

		// step up by 0.01, or down if a breakpoint elevation lies in between
		Y = depth + 0.01;
		for (int i=1; i<8; i++)
		{
			if ((smallerDepth <= _y[i]) && (Y + yMin >= _y[i]))
			{
				Y = depth - 0.01;
			}
		}
		computeSectionProperties(Y, sectionProp);
		Q2 = sectionProp.conveyance * Math.sqrt(_slope);
		A2 = sectionProp.area;

		dQ = Q2 - Q1;
		dA = A2 - A1;
		// Celerity is the finite-difference dQ/dA. If both depths give the same area, this divides
		// by zero.
		return dQ/dA;
	}

	double minDepth()
	{
		double minY = _y[0];
		for (int i=1; i<8; i++)
			minY = Math.min(minY, _y[i]);


		return minY;
	}

/**
 * getDepth(flow)
 *
 * Returns the water depth (ft or m) associated with a given discharge (ft^3/sec or m^3/sec)
 * by solving Manning's equation via the secant method.  Overrides getDepth() in the Channel class.
 */
	public double getDepth(double Q)
	{
		int i;
		int maxCounter = 20;
		double Tol = 0.001;

		double depth1, depth2, newDepth, depth3;
		double Q1, Q2, Aux2;
		
		// The starting guess assumes about 1.5 units of flow per unit width over the span from
		// point 2 to point 5. That width is floored at 1 so a narrow or zero span cannot blow the
		// guess up. For example, Q=300 and a width of 100 give depth1=2.
		if (Q == 0.0)
			return 0.0;
		depth1 = Q/1.5/ Math.max(_x[5] - _x[2], 1.0);
		SectionProperties sectionProp = new SectionProperties();
		computeSectionProperties(depth1, sectionProp);
		Q1 = Q - sectionProp.conveyance * Math.sqrt(_slope);

		depth2 = 1.1 * depth1;
		computeSectionProperties(depth2, sectionProp);
		Q2 = Q - sectionProp.conveyance * Math.sqrt(_slope);
		newDepth = 0;

		for (i=0; i<maxCounter; i++)
		{
			// When the root is bracketed but one estimate is more than twice the other, bisect
			// instead. This stops the secant step from overshooting across a lopsided bracket.
			if ( (Q1*Q2 < 0) && ((depth1 > 2*depth2) || (depth2 > 2*depth1)) )
				depth3 = 0.5*(depth1 + depth2);
			else
				depth3 = depth2 - Q2*(depth2 - depth1)/(Q2 - Q1);
			newDepth = depth3;
			if (Math.abs(depth3 - depth1) < Tol)
			{
				break;
			}
			if (Math.abs(depth3 - depth2) < Tol)
			{
				break;
			}
			computeSectionProperties(depth3, sectionProp);
			Aux2 = Q - sectionProp.conveyance * Math.sqrt(_slope);
			if (Q1*Q2<0)
			{
				// keep the root bracketed
				if (Q2*Aux2<0)
				{
					Q1 = Aux2;
					depth1 = depth3;
				}
				else
				{
					Q2 = Aux2;
					depth2 = depth3;
				}
			}
			else
			{
				if (Math.abs(Q1)>Math.abs(Q2))
				{
					Q1 = Q2;
					depth1 = depth2;
				}
				Q2 = Aux2;
				depth2 = depth3;
			}
		}
		// After at most 20 iterations without convergence, the last estimate is returned. Only
		// negative results are clipped.
		if (newDepth < 0)
			newDepth = 0.0;

		return newDepth;
	}

/**
 * computeSectionProperties(double depth, SectionProperties sectionProp)
 *
 *	Objective:  	Compute the area, wetted perimeter, top width, and
 *					energy transport quantity for an irregular section
 *					Outputs these data in the sectionProp object.
 */
	void computeSectionProperties(double depth, SectionProperties sectionProp)
	{
		int i, ipoint, iManningsN;
		double R;
		double dh1, dh2, db, wp, y0;
		double tmp;
		double yWS, x1, y1, x2, y2;

		// Manning's equation unit factor (1.486 for unit system 1)
		double unitFactor = 1.0;
		if (getUnitSystem() == 1)
			unitFactor = 1.486;

		double[] Area2;
		Area2 = new double[3];
		double[] conveyance2;
		conveyance2 = new double[3];
		
		for (i=0; i<3; i++)
		{
			Area2[i] = 0.0;
			conveyance2[i] = 0.0;
		}
		iManningsN = 0;
		sectionProp.depth = depth;
		sectionProp.topWidth = 0.0;
		sectionProp.area = 0.0;
		sectionProp.conveyance = 0.0;
		wp = 0.0;
		x1 = _x[0];
		y1 = _y[0];
		x2 = _x[0];
		y2 = _y[0];
		y0 = minDepth();
		// Depth is measured from the lowest point, so the water surface elevation is depth plus
		// that minimum. For example, a minimum y of 100 and a depth of 2 give yWS=102.
		yWS = depth + y0;

/*
 *		calculate total area and wetted perimeter for this section
 */
		for (ipoint=1; ipoint<8; ipoint++)
		{
			dh1 = 0.0;
			dh2 = 0.0;
			db = 0.0;

			if (yWS > _y[ipoint-1])
			{
				x1 = _x[ipoint-1];
				y1 = _y[ipoint-1];
				dh1 = yWS - y1;
				if (yWS > _y[ipoint])
				{
					x2 = _x[ipoint];
					y2 = _y[ipoint];
					dh2 = yWS - y2;
				}
				else
				{
					y2 = yWS;
					// Linear interpolation of the station where the water surface crosses a rising
					// segment. If both points share the same elevation, this divides by zero; the
					// branch is reached only when yWS lies between them.
					x2 = _x[ipoint-1] + (_x[ipoint] - _x[ipoint-1]) * (y2 - _y[ipoint-1]) / (_y[ipoint] - _y[ipoint-1]);
				}
				db = Math.abs(x2 - x1);
			}
			else if (yWS > _y[ipoint])
			{
				y1 = yWS;
				// Mirror of the case above, for a segment that falls into the water: x1 is where
				// the surface meets it from the dry side.
				x1 = _x[ipoint] - (_x[ipoint] - _x[ipoint-1]) * (_y[ipoint] - y1) /
						(_y[ipoint] - _y[ipoint-1]);
				x2 = _x[ipoint];
				y2 = _y[ipoint];
				dh2 = yWS - y2;
				db = Math.abs(x2 - x1);
			}

/*
 *			if any wet area in this panel, find portion of total area and wetted
 *			perimeter for this sub-section and add to the variables represeting
 *			totals for the entire cross section
 */

			if (dh1 + dh2 > 0.0)
			{
				tmp = 0.5 * (dh1 + dh2) * db;
				Area2[iManningsN] =	Area2[iManningsN] + tmp;
				tmp = Math.pow( (x1 - x2), 2) + Math.pow( (y1 - y2), 2);
				wp = wp + Math.sqrt(tmp);
				sectionProp.topWidth = sectionProp.topWidth + db;
			}

/*
 *			at the end of a sub-section, save its conveyance and proceed to the next manning's n
 */

			if (ipoint==2 || ipoint==5 || ipoint==7)
			{
				// A dry sub-section keeps zero conveyance, avoiding 0/0 for the hydraulic radius.
				if (wp > 0)
				{
					R = Area2[iManningsN] / wp;
					// Manning conveyance K = (k/n)·A·R^(2/3). For example, A=10, wp=5 gives R=2
					// and K≈1.587·k/n.
					conveyance2[iManningsN] = (unitFactor/_manningsN[iManningsN])* Area2[iManningsN] * Math.pow(R, 2.0/3.0);
				}
				iManningsN++;
				wp = 0.0;
			}
		}

		sectionProp.conveyance = 0;
		for (i=0; i<iManningsN; i++)
		{
			sectionProp.conveyance = sectionProp.conveyance + conveyance2[i];
			sectionProp.area = sectionProp.area + Area2[i];
		}
	}

   public Object getFieldObject(Field fld){
      // need to use reflection on private variables
      // these calls will raise the ex that we eat and let super try to access it
      try{
         // Private fields of this class are readable here. On IllegalAccessException the
         // superclass tries the field instead.
         return fld.get(this);
      }catch(IllegalAccessException ex){
    	  return super.getFieldObject(fld);
      }
   }
   
   public boolean setFieldObject(Field fld, Object value){
      try{
         // IllegalArgumentException comes from a field of another class or a mismatched value
         // type. Both are passed on to the superclass.
         fld.set(this,value);
         return true;
      }catch(IllegalAccessException ex){
         return super.setFieldObject(fld,value);
      }catch(IllegalArgumentException ex){
         return super.setFieldObject(fld,value);
      }
   } 		
}
