package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.map.WorldPt;
import hec.map.importer.ImportPoint;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates the point record of the shapefile. All of the
 * methods in the superclass are implemented here, and are therefore not
 * documented. 
 *                
 */
public class AiShapePoint
	extends AiShapeObject
	implements ImportPoint {
  
  private WorldPt _thisPt;
 
  public AiShapePoint(int type) {
  	super(type);
  }
  public AiShapePoint() {
  	this(1);
  }
  public AiShapePoint(int indx, WorldPt loc) {
  	super(1, indx);
  	setWorldPt(loc);
  }

  public AiShapePoint(int type, int indx, WorldPt loc) {
  	super(type, indx);
  	setWorldPt(loc);
  }
  /**
   * A trivial method that returns the size of the object on disk in bytes.
   *
   * @return    The size of the object on disk in bytes.
   */
  public int contentByteLength() {
    int headerSize = 4;
    // Content is the 4-byte type plus two 8-byte doubles, 20 bytes in all.
    int contentSize = 8 + 8;
    return headerSize + contentSize;
  }

  public void writeRecord(EndianDataOutput valoOut) throws IOException {
    try {
      super.writeRecordHeader(valoOut);
      double x, y;
      x = _thisPt.e;
      y = _thisPt.n;
      valoOut.writeDouble(200, x);
      valoOut.writeDouble(200, y);
    }
    catch(IOException ioe) {
    	Logger.getLogger(AiShapePoint.class.getName()).log(Level.SEVERE, null, ioe);
    	throw ioe;
    }
  }

  public int readRecord(EndianDataInput valiIn) {
    int indx;
    try {
      indx = readRecordHeader(valiIn);
      if(indx < 0) {
      	return indx;
      }
      double x = valiIn.readDouble(200);
      // Each double is 8 bytes, which is 4 words.
      _contentRead += 4;
      double y = valiIn.readDouble(200);
      _contentRead += 4;
      _thisPt = new WorldPt(x, y);
      // A point's extent collapses to the point itself so the base-class extent tests still work.
      _extents.n = y;
      _extents.e = x;
      _extents.s = y;
      _extents.w = x;
    }
    catch(Exception e) {
      System.out.println(e.toString());
      return -1;
    }
    return _index;
  }
  
  public WorldPt getReferencePt() {
  	return _thisPt;
  }

	/**
	 * pt must not be null; the extent is set to a zero-size box at the point.
	 */
	public void setWorldPt(WorldPt pt) {
		_thisPt = pt;
		_extents.n = pt.n;
		_extents.e = pt.e;
		_extents.s = pt.n;
		_extents.w = pt.e;
	}
	public WorldPt getWorldPt() {
		return _thisPt;
	}

  /**
   * This overrides the extent test with a distance test, so _thisPt must be set or it throws.
   */
  public boolean contains(double toler, WorldPt wpt) {
    double dst = _thisPt.distToPoint(wpt);
    if(dst <= toler) {
      return true;
    }
    else {
      return false;
    }
  }

}
