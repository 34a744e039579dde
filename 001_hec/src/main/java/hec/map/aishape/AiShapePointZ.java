package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.map.WorldPt;

import java.io.IOException;

/**
 * This class encapsulates the point Z record of the shapefile. All of the
 * methods in the superclass are implemented here, and are therefore not
 * documented. 
 *                
 */
public class AiShapePointZ
	extends AiShapePoint {
	private double _z;
	private double _m;

  public AiShapePointZ() {
  	super(11);
  }
  public AiShapePointZ(int indx, WorldPt loc) {
  	super(11, indx, loc);
  }


  /**
   * A trivial method that returns the size of the object on disk in bytes.
   *
   * @return    The size of the object on disk in bytes.
   */
  public int contentByteLength() {
    int headerSize = super.contentByteLength();
    // Adds 8 bytes for Z and 8 bytes for M, which are always written.
    int contentSize = 8 + 8;
    return headerSize + contentSize;
  }

  /**
   * This method reads the point Z record from disk.
   *
   * @param     valiIn         The read stream.
   * @return                  The index of the object.
   */
  public int readRecord(EndianDataInput valiIn) {
	  int indx = super.readRecord(valiIn);
	  if(indx < 0) {
		  return indx;
	  }
	  try {
		  _z = valiIn.readDouble(200);
		  _contentRead += 4;
		  // Both counters are in words. Example: content length 18 with 14 read leaves room for
		  // the 4-word M value.
		  if(_contentRead < _contentLength) { // the m value is optional; read it only if the record has content left
			  _m = valiIn.readDouble(200);
			  _contentRead += 4;
		  }
	  } catch (IOException e) {
		  System.out.println("AiShapePointZ.readRecord:Exception " + e);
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
    super.writeRecord(valoOut);
    try {
		valoOut.writeDouble(200, _z);
		// M is always written, even when the record read had none, so the size matches
		// contentByteLength.
		valoOut.writeDouble(200, _m);
	} catch (IOException e) {
		System.out.println("AiShapePointZ.writeRecord:Exception " + e);
		e.printStackTrace();
		throw e;
	}
  }
}
