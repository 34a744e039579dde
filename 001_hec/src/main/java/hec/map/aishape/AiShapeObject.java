package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base class of the shapefile record objects.
 * 
 * The class holds the record definition common among all of the other shape objects.
 * It also provides utility functions for reading and writing the record header and
 * bounding box to and from disk.
 *              
 */
public abstract class AiShapeObject implements Serializable, AiShapeConst {
  /** The length of this object on disk. */
  protected int _contentLength;
  /** The type of this object. */
  protected int _type;
  /** The index of this object. */
  protected int _index;

	Attribute _attribute;
	WorldRect _extents = new WorldRect();

  /** Keeps track of how much has been previously read from file */
  protected int _contentRead;

  /**
   * Construct a new shape object
   * @param     type      The type of the new object.
   * @param     indx      The index of the new object.
   */
  public AiShapeObject(int type, int indx) {
  	_type = type;
  	_index = indx;
  }
  public AiShapeObject(int type) {
  	_type = type;
  }


  public int readRecord(EndianDataInput valoIn) {
  	return -1;
  }

  /**
   * A method to write the object to disk.
   * @param     valoOut        The write stream.
   */
  public abstract void writeRecord(EndianDataOutput valoOut) throws IOException;

  public boolean contains(double distance, WorldPt loc) {
  	// An unset or invalid extent never matches, whatever the distance.
  	if(_extents != null && _extents.isValid() && _extents.contains(distance, loc)) {
  		return true;
  	}
  	return false;
  }

  public WorldRect getExtent() {
  	return _extents;
  }

  public void setAttribute(Attribute attribute) {
  	_attribute = attribute;
  }

  public Attribute getAttribute() {
  	return _attribute;
  }

  /**
   * This is a trivial method that returns the size of the object on disk
   * in bytes.
   *
   * @return    The size of the object on disk in bytes.
   */
 	public int recordByteLength() {
		// The 8 bytes are the index and content-length ints that precede the content.
		return 8 + contentByteLength();
	}
	public abstract int contentByteLength();

	/**
   * This method writes the record header of the object to disk.
   *
   * @param     valoOut        The write stream.
   */
  public void writeRecordHeader(EndianDataOutput valoOut) throws IOException {
    valoOut.writeInt(100, _index);
    // The length field counts 16-bit words, so the byte count is halved; contentByteLength
    // excludes this 8-byte header.
    valoOut.writeInt(100, contentByteLength() / 2);
    valoOut.writeInt(200, _type);
  }

  /**
   * This method reads the record header of the object from disk.
   *
   * @param     valiIn         The read stream.
   * @return                  The index of the shapefile on disk. If there
   * is an error reading the shapefile, then a -1 is returned; a blank
   * record returns -99.
   */
  public int readRecordHeader(EndianDataInput valiIn) {
  	int stype;
  	try {
      // Header fields are read in order: index and content length in the first byte order (100),
      // shape type in the second (200); both length and the _contentRead counter are in 16-bit
      // words.
      _index = valiIn.readInt(100);
      _contentLength = valiIn.readInt(100);
      stype = valiIn.readInt(200);
      try {
      	// The shape type (4 bytes) counts as 2 words of content; the index and length fields are
      	// not part of the content.
      	_contentRead += 2;
      	if(stype == 0) { // blank record: skip whatever content remains
            // A blank record whose content is just the type needs no skip.
            if(_contentRead >= _contentLength) {
              return -99;
            }
      	    // Both counters are in words, so doubling gives bytes. Example: content length 10
      	    // words with 2 read skips 16 bytes.
      	    int numRemaining = 2*_contentLength - 2*_contentRead;
          valiIn.skipBytes(numRemaining);
          _contentRead += numRemaining;
          return -99;
      	}
      	else if(stype != _type) {
           System.out.println("Shapefile record type does not match Object type. index=" + _index);
           System.out.println("_type =" + new Integer(_type).toString());
           System.out.println("stype =" + new Integer(stype).toString());
           return -1;
      	}
      }
      catch(Exception e) {
      	throw e;
      }
    }
    catch(Exception e) {
        System.out.println(e.toString());
        return -1;
    }
    return _index;
  }

 /**
  * This method writes the bounding box of the shape to disk.
  *  
  * @param     valoOut        The write stream.
  */
  public void writeBoundingBox(EndianDataOutput valoOut) throws IOException  {
    valoOut.writeDouble(200, _extents.w);
    valoOut.writeDouble(200, _extents.s);
    valoOut.writeDouble(200, _extents.e);
    valoOut.writeDouble(200, _extents.n);
  }

  /**
   * This method reads the bounding box of the shape from disk.
   *
   * @param     valiIn         The read stream.
   * @return                  The index of the shapefile. If -1 is returned,
   * there was an error reading the object from disk.
   */
  public int readBoundingBox(EndianDataInput valiIn) {
    try {
      _extents.w = valiIn.readDouble(200);
      _extents.s = valiIn.readDouble(200);
      _extents.e = valiIn.readDouble(200);
      _extents.n = valiIn.readDouble(200);
      // Four doubles are 32 bytes, which is 16 words.
      _contentRead += 16;
    }
    catch(Exception e) {
      System.out.println(e.toString());
      return -1;
    }
    return _index;
  }

  /**
   * A utility method to get the index of the object on disk.
   * @return        The integer index of the object on disk.
   */
  public int getIndex() {
    return _index;
  }

 
  public Field[] getFields() {
    if(_attribute == null) 
      return null;
    return _attribute.getFields();
  }

  

  public void printFields() {
    if(_attribute == null) 
     return;
    Field[] fields = _attribute.getFields();
    if(fields == null) 
      return;
 
    // Assumes at least one field; an empty array throws here.
    System.out.print(fields[0]);
    for(int ifld=1; ifld<fields.length; ifld++) {
         System.out.print(", " + fields[ifld]);
    }
    System.out.print("\n");
  }

  public int getBytesRead() {
    // _contentRead is in words, so doubling gives bytes.
    return 2 * _contentRead;
  }

}
