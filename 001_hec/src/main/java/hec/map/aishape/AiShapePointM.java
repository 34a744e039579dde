package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.map.WorldPt;

import java.io.IOException;

/**
 * This class encapsulates the point M record of the shapefile. All of the
 * methods in the superclass are implemented here, and are therefore not
 * documented. 
 *                
 */
public class AiShapePointM
	extends AiShapePoint {
	private double _m;

  public AiShapePointM() {
  	super(21);
  }
  public AiShapePointM(int indx, WorldPt loc) {
  	super(21, indx, loc);
  }


  /**
   * A trivial method that returns the size of the object on disk in bytes.
   *
   * @return    The size of the object on disk in bytes.
   */
  public int contentByteLength() {
    int headerSize = super.contentByteLength();
    // Adds one 8-byte measure to the 20-byte point content.
    int contentSize = 8;
    return headerSize + contentSize;
  }

  /**
   * This method reads the point M record from disk.
   *
   * @param     valiIn         The read stream.
   * @return                  The index of the object.
   */
  public int readRecord(EndianDataInput valiIn) {
    int indx = super.readRecord(valiIn);
    // On a blank or mismatched record _m is not read and keeps its earlier value.
    if(indx < 0) {
    	return indx;
    }
	try {
		_m = valiIn.readDouble(200);
	    _contentRead += 4;
	} catch(IOException e) {
		System.out.println("AiShapePointM.readRecord:Exception " + e);
		e.printStackTrace();
		return -1;
	}
    return _index;
  }

  /**
   * This method writes the Point object to disk.
   *
   * @param     valoOut        The write stream.
   */
  public void writeRecord(EndianDataOutput valoOut) throws IOException {
    // The measure is appended after the point data, matching the extra 8 bytes in
    // contentByteLength.
    super.writeRecord(valoOut);
    try {
		valoOut.writeDouble(200, _m);
	} catch (IOException e) {
		System.out.println("AiShapePointM.writeRecord:Exception " + e);
		e.printStackTrace();
		throw e;
	}
  }
}
