package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;

import java.io.IOException;
import java.util.Vector;

/**
 * This class encapsulates the polygon M record of the shapefile. All of the
 * methods in the superclass are implemented here, and are therefore not
 * documented. 
 *                
 */
public class AiShapePolygonM
	extends AiShapePolygon {
  /** The range and values of the measures of the polygon. */
  double _mmin;
  double _mmax;
  double[] _marray = null;
  
  public AiShapePolygonM() {
  	super(25);
  }

  public AiShapePolygonM(int indx, Vector regions) throws SelfIntersectingPolygonException {
  	super(indx, regions);
  }


/**
   * This method reads the polygon M record from disk.
   *
   * @param     valiIn         The read stream.
   * @return                  The index of the object.
   */
  public int readRecord(EndianDataInput valiIn) {
  	// A failed polygon read is passed back to the caller; the length check guards the M read.
  	int polyResult = super.readRecord(valiIn);
  	if(polyResult < 0) {
  		return polyResult;
  	}
  	try {
  		// Expected bytes, assuming 16 bytes per point plus 16 for the M range, then compared with
  		// the record size.
  		long contLenExp = 44L + 4L * _numParts + 4L*4L*_numPoints + 16L;
  		if(_contentLength > contLenExp/2 && _numParts >= 0 && _numPoints >= 0
  				&& 2L * _contentLength >= contLenExp + 8L * _numPoints) { // the m values are optional; read them only if the record is longer than the polygon part
		    _marray = new double[_numPoints];
			_mmin = valiIn.readDouble(200);
			_contentRead += 4;
			_mmax = valiIn.readDouble(200);
			_contentRead += 4;
			try {
				for(int ii=0; ii<_numPoints; ii++) {
					_marray[ii] = valiIn.readDouble(200);
					_contentRead += 4;
				}
			}
			catch(Exception e) {
				throw e;
			}
  		}
	} catch (Exception e) {
		System.out.println("AiShapePolygonM.readRecord:Exception " + e);
		return -1;
	}
	return _index;
	}


  /**
   * This method writes the polygon M object to disk.
   *
   * @param     valoOut        The write stream.
   */
  public void writeRecord(EndianDataOutput valoOut) throws IOException {
    super.writeRecord(valoOut);
    // M data is written only when it was read, so the output matches the input layout.
    if(_marray != null) {
	    valoOut.writeDouble(200, _mmin);
	    valoOut.writeDouble(200, _mmax);
	    for(int ii=0; ii<_marray.length; ii++) {
	    	valoOut.writeDouble(200, _marray[ii]);
	    }
    }
  }

}
