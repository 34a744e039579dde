/*
 * Turns a seasonal paired-values record into time and value arrays that a 2D graph can plot, and
 * answers bounds, interpolation and nearest-point queries on those arrays.
 * setData(SeasonalPairedValues) copies the record's times into tdataOrg and its values, transposed
 * by curve, into ydataOrg, and adds one closing point a year later. It then calls calcPlotArrays,
 * which expands the originals into tdata/ydata according to the time interpolation type. The other
 * queries read only tdata, ydata and numberCurves. A new interpolation type therefore takes effect
 * only when calcPlotArrays next runs. Changes to the data clear the cached bounds and notify
 * observers with "reset data".
 */
package hec.rss.client;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;
import hec.model.Interpolate;
import hec.model.SeasonalPairedValues;
import hec.rss.model.ModelRunTime;

import rma.util.RMAConst;

/**
 * Times are integer minutes, and a year is always taken as 365*1440 minutes.
 */
public class SeasonalPairedValuesData extends G2dData implements G2dObject {

    /** An Array consisting of the date times */
    public int tdata[];
    /** A Array consisting of the curves. */
    public double ydata[][]; // [numberCurves][tdata.length]
    //Original Time Array
    public int tdataOrg[];
    //Origincal y Data
    public double ydataOrg[][];
    
    /** The number of curves. */
    public int numberCurves = 0;
    public String xtype;
    public String ytype;
    protected SeasonalPairedValues _sr;
    protected String _interpolationType = "linear";
    protected String _timeInterpolationType = "linear";
    protected int _nyears = 1;
    boolean _loaded = false;
    /* Caching the last interverl change */
    transient int lastIndex = -2;
    /**
     * Outcome of the last calcPlotArrays run, returned by calculationsSuccessful.
     */
    boolean _successfullCalculation = true;

    /** 
     * Constructs a SeasonalPairedValuesData object with a default data set. 
     * 1 curve, 100 points.
     */
    public SeasonalPairedValuesData () {
        this(true);
    }

    /** Constructs a SeasonalPairedValuesData object. */
    public SeasonalPairedValuesData (boolean default_data) {
        name = "Seasonal Data";
        xunits = "Minutes";
        yunits = "yunits";
        if (default_data) {
            createDefaultData();
        }
    }

    /**
     * Example: point 3 has time 3 and value 5*sin(3), about 0.71, with the time used as radians.
     */
    protected void createDefaultData () {
        name = "Simple Table Seasonal Data";
        xunits = "xunits";
        yunits = "yunits";
        tdata = new int [100];
        ydata = new double [1][100];
        numberCurves = 1;
        for(int i=0; i < 100; ++i) {
            tdata[i] = i;
            ydata[0][i] =  5.0 *java.lang.Math.sin(tdata[i]);
        }
    }

    public String getXAxisName () {
        return "Minutes";
    }

    @Override
    public String getYAxisName () {
        return yunits;
    }

    public int getXAxisType () {
        return 2; 
    }

    public int getYAxisType () {
        return 0; 
    }

    /**
     * Null arguments are ignored; otherwise the arrays are used as given, and bounds is cleared so
     * getBounds recomputes it.
     */
    public void setData(int[] tdata, double[][] ydata) {
        if(tdata == null || ydata == null) return;
        this.tdata = tdata;
        this.ydata = ydata;

        bounds = null;

        setChanged();
        notifyObservers("reset data");
        clearChanged();
    }

    public void setData(SeasonalPairedValues sr) {
        _sr = sr;
        // On any of these early returns the plot arrays keep their old contents, but _sr has
        // already been replaced.
        if (_sr == null || _sr.getTimeArray() == null ||
                _sr.getTimeArray().length < 2) {
            return;
        }
        if (_sr.getXArray() == null || _sr.getXArray().length < 1) {
            return;
        }
        //Create new time array with event for the next year
        //so looks nice on plot.
        int orgsize = _sr.getTimeArray().length;
        // Example: times {0, 100000, 300000} become {0, 100000, 300000, 525600}, the added time
        // being the first plus one year of minutes.
        tdataOrg = new int[orgsize+1];
        System.arraycopy(_sr.getTimeArray(), 0, tdataOrg, 0, orgsize);
        tdataOrg[orgsize]= tdataOrg[0]+1*365*1440;
        numberCurves = _sr.getXArray().length;
        // The record's values are indexed [time][curve]; the loop below swaps them into
        // [curve][time] so each curve row lines up with tdataOrg.
        double[][] xydata= _sr.getYData();
        ydataOrg = new double[numberCurves][orgsize+1];
        for(int i =0; i < numberCurves; i++) {
            for(int j=0; j< orgsize; j++) {
                ydataOrg[i][j] = xydata[j][i];
            }
            //Add in extra event to make next year look good.
            ydataOrg[i][orgsize]= ydataOrg[i][0];
        }
        setUnitSystem(_sr.getUnitSystem());
        setGmtOffset(_sr.getGmtOffset());
        setYParameterId(_sr.getParamYId());

        // Must run after tdataOrg and ydataOrg are filled, because it reads only those arrays.
        calcPlotArrays();
        bounds = null;
        setChanged();
        notifyObservers("reset data");
    }

    public void setInterpolationType(String type) {
        if (type.equalsIgnoreCase("linear") ||
                type.equalsIgnoreCase("step") ||
                type.equalsIgnoreCase("cubic")) {
            this._interpolationType = type;
        }
    }

    public void setTimeInterpolationType(String type) {
        if (type.equalsIgnoreCase("linear") ||
                type.equalsIgnoreCase("step") ||
                type.equalsIgnoreCase("cubic")) {
            this._timeInterpolationType = type;
        }
    }

    public void setTimeInterpolationType(int type) {
        _timeInterpolationType = "linear";
        if (type == 1) {
            _timeInterpolationType = "cubic";
        }
        if (type == 2) {
            _timeInterpolationType = "step";
        }
    }

    public void setPlotYears(int nyears) {
        _nyears = nyears;
    }

    /**
     * Fills tdata/ydata from the original arrays and returns false, leaving them unchanged, when
     * the originals, the record's year count or the interpolation type is unusable.
     */
    public boolean calcPlotArrays() {
        if(_sr == null) return false;

        int tarr[] = tdataOrg;
        double yarr[][] = ydataOrg;
        if(tarr == null || tarr.length < 2 ||yarr == null) {
            _successfullCalculation = false;
            return false;
        }
        int xsize = tarr.length;

        int nyp = _sr.getYears();
        if(nyp < 1) {
            _successfullCalculation = false;
            return false;
        }

        if(_nyears < 1) _nyears = 1;
        if(_nyears < nyp) {
            _nyears = nyp;
        }
        _nyears = 1;

        int[] itmp = null;
        double[][] ydtmp = null;
        int start = 0;
        // End of the plotted period: one year after the first event, since _nyears is 1 at this
        // point.
        int max1 = tarr[0]+_nyears*365*1440;
        // Counts output slots: for each offset of nyp years below max1, it counts the first
        // xsize-1 points whose shifted time stays within max1. With times {0, 100000, 300000,
        // 525600} and nyp 1, only offset 0 runs and the count is 3.
        for(int i = start; i < max1; i+=nyp*1440*365) {
            for(int j=0; j< xsize-1; j++) {
                if((tarr[j]+i) > max1) break; //make not go over extra year.
                ++start;
            }
        }
        if(_timeInterpolationType.equalsIgnoreCase("linear")) {
            // With the example above, itmp becomes {0, 100000, 300000}. The copy stops once the
            // counted slots are full, so the closing point is not copied.
            itmp = new int[start];
            ydtmp = new double [numberCurves][start];

            start = 0;
            for(int i = start; i < max1; i+=nyp*1440*365) {
                for(int j=0; j< xsize; j++) {
                    if((start+j) > (itmp.length-1)) break;
                    itmp[start+j] = tarr[j]+i;
                    for (int icurve = 0; icurve < numberCurves; icurve++) {
                        ydtmp[icurve][start+j] = yarr[icurve][j];
                    }
                }
                start+= (xsize-1);
            }
        }
        else if (_timeInterpolationType.equalsIgnoreCase("step")) {
            // Each interval takes two slots that share the value at its start, so the plot draws
            // flat steps. With the example, the times are {0, 100000, 100000, 300000, 300000,
            // 525600}.
            int size = 2*start;
            itmp = new int[size];
            ydtmp = new double [numberCurves][size];

            start = 0;
            for(int i = start; i < max1; i+=nyp*1440*365) {
                for(int j=0; j< xsize-1; j++) {
                    if( (start+2*j) > (itmp.length-2)) break; //make not go over extra year.
                    itmp[start+2*j] = tarr[j]+i;
                    itmp[start+2*j+1] = tarr[j+1]+i;
                    for (int icurve = 0; icurve < numberCurves; icurve++) {
                        ydtmp[icurve][start+2*j] = yarr[icurve][j];
                        ydtmp[icurve][start+2*j+1] = yarr[icurve][j];
                    }
                }
                start+= 2*(xsize-1);
            }
        }
        else if (_timeInterpolationType.equalsIgnoreCase("cubic")) {
            // The times are spread evenly across 100 steps: with tarr[0] 0 and max1 525600, the
            // step is 5256 minutes.
            int npts = 101;
            itmp = new int[npts];
            ydtmp = new double [numberCurves][npts];
            ModelRunTime rundate = new ModelRunTime();
            //spread the points evenly from the first event to the end of the plotted period
            for (int j=0; j< npts; j++) {
                itmp[j] = tarr[0]+j*(max1-tarr[0])/(npts-1);
                rundate.hecMin = itmp[j];
            }
        } else {
            // A type other than linear, step or cubic is rejected here, although the setters only
            // accept those three.
            _successfullCalculation = false;
            return false;
        }
        tdata = itmp;
        ydata = ydtmp;
        _successfullCalculation = true;
        return true;
    }

    public boolean calculationsSuccessful() {
        return _successfullCalculation;
    }

    public void load() {}

    public void unload() {}

    /**
     * Results are cached in bounds until a setData or resetData call clears it.
     */
    public WorldRect getBounds() {
	if(tdata == null || ydata == null) return null; 
	if(tdata.length == 0 || ydata.length == 0) return null; 

        // The first pass seeds the rectangle with the first point whose time and value are both
        // valid. If no such point exists, bounds stays null, and the second pass, which tests the
        // same condition, never reads it.
        if(bounds == null) {
            boolean found = false;
            for(int i=0; i < tdata.length; ++i) {
                if(!RMAConst.isValidValue(tdata[i])) continue;
                int j;
                for(j=0; j < numberCurves; ++j) {
                    if(!RMAConst.isValidValue(ydata[j][i])) continue;
                    found = true;
                    break;
                }
                if(found) { 
                    bounds = new WorldRect(tdata[i], ydata[j][i],
                                           tdata[i], ydata[j][i]);
                    break;
                }
            }

            // Widens the rectangle over every valid time/value pair across all curves.
            for(int i=0; i < tdata.length; ++i) {
                double x = tdata[i];
                if(!RMAConst.isValidValue(x)) continue;

                for(int j=0; j < numberCurves; ++j) {
                    double y = ydata[j][i];
                    if(!RMAConst.isValidValue(y)) continue;

                    if(bounds.w > x) {
                        bounds.w = x;
                    } else if(bounds.e < x) {
                        bounds.e = x;
                    }
                    if(bounds.s > y) {
                        bounds.s = y;
                    } else if(bounds.n < y) {
                        bounds.n = y;
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * Linear interpolation on the plotted arrays. It returns negative infinity when there are
     * fewer than two points or no interval is found, and the last value for an interval at or past
     * the end.
     */
    public double interpolateValue(int rundate, int curve) {
        double retval = Double.NEGATIVE_INFINITY;
        if(tdata == null || tdata.length < 2) return retval;

        int interpInterval = findInterval(rundate);
        if(interpInterval < 0) {
           return retval ;
        }
        if(interpInterval >= (tdata.length-1)) return ydata[curve][tdata.length-1];

        // Example: times {0, 100} with values {10, 20} and rundate 25 give 10 + 25/100*(20-10) =
        // 12.5.
        return ydata[curve][interpInterval] + (double)(rundate -
                tdata[interpInterval])/(double)(tdata[interpInterval+1] -
                        tdata[interpInterval])*(ydata[curve][interpInterval + 1] -
                            ydata[curve][interpInterval]);
    }

    public void resetData () {
        tdata = null;
        ydata = null;
        bounds = null;

        setChanged();
        notifyObservers("reset data");
        clearChanged();
    }

    /**
     * Reuses lastIndex when rundate still falls inside that interval, so that consecutive close
     * lookups skip the Interpolate.bisearch search.
     */
    private int findInterval(int rundate) {
        if(tdata.length < 2) return -1;

        int ibegin = tdata.length - 1;
        // A date past the final time, after the last lookup already landed there, returns the last
        // index without searching.
        if(lastIndex == ibegin && rundate > tdata[ibegin]) {
           return ibegin;
        }

        // Searches again when the cached index is unset, is at or past the last point, or rundate
        // lies outside [tdata[lastIndex], tdata[lastIndex+1]].
        if((lastIndex < 0) || (lastIndex >= ibegin) ||
           rundate < tdata[lastIndex] || rundate > tdata[lastIndex + 1]) {
           lastIndex = Interpolate.bisearch(tdata, rundate, tdata.length);
        }

        if(lastIndex < 0 && lastIndex > ibegin) {
           System.out.println(" SeasonalRecord linear interpolation outside interval " );
           System.out.println(" rundate = " + rundate + "  interpInterval = " +  lastIndex);
           return -1;
        }
        return lastIndex;
    }
              
    /** Return the data point which is closest to the world point passed in.
     * @param pnt A point to compare data to.
     */
    public WorldPt getNearestDataPt (WorldPt pnt) {
        // Compares squared distances in world units over every point of every curve, without
        // regard to axis scaling.
        if (tdata == null || tdata.length == 0) {
            return null;
        }

        double x, y;
        double dx = -1.0, dy = -1.0;
        double key, dmin = -1.0, diffmin = java.lang.Double.POSITIVE_INFINITY;

        WorldPt ptFound = null;
        int j;
        for (int i=0; i < tdata.length; ++i) {
            for(j=0; j < numberCurves; ++j) {
                if (ptFound == null) {
                    ptFound = new WorldPt(tdata[0], ydata[j][0]);
                }
                x = tdata[i];
                y = ydata[j][i];
                dx = pnt.e - x;
                dy = pnt.n - y;
                // An exact hit returns the query point object itself, not a new point.
                if (dx == 0 && dy == 0) return pnt;
                key = dx*dx + dy*dy;
                // The strict comparison means that among equally near points, the first one found
                // by time and then by curve is kept.
                if (key < diffmin) {
                    diffmin = key;
                    ptFound.init(x, y);
                }
            }
        }
        return ptFound;
    }

}
