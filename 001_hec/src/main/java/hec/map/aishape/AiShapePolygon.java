package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.importer.ImportPolygon;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * This class encapsulates the polygon record of the shapefile. All of the
 * methods in the superclass are implemented here, and are therefore not
 * documented. 
 *                
 */
public class AiShapePolygon
	extends AiShapeObject
	implements ImportPolygon {
  /** The number of vertices of the polygon. */
  int _numPoints;
  /** The number of parts of the polygon. */
  int _numParts;

  Vector<WorldRegion> _regions = new Vector<WorldRegion>();


  WorldPt _referencePt = null;
  
  public AiShapePolygon() {
  	this(5);
  }
  protected AiShapePolygon(int type) {
  	super(type);
  }
  
  public double getArea() {
  	double area = 0.0;
  	for(int ii=0; ii<_regions.size(); ii++) {
  		WorldRegion region = _regions.get(ii);
  		double reg_area = region.getArea();
  		// Counter-clockwise regions count as negative, so holes subtract from the total.
  		if(region.isClockwise() == false) {
  			reg_area *= -1.0;
  		}
  		area += reg_area;
  	}
  	return area;
  }

  /**
   * This constructor takes a list of regions and makes a new polygon with them. Each region
   * is made clockwise, checked for self-intersection (in which case an exception is thrown)
   * and closed by repeating its first point if needed.
   * @param   indx            The index of the polygon.
   * @param   regions         The regions making up the parts of the polygon.
   */
  public AiShapePolygon(int indx, Vector regions) throws SelfIntersectingPolygonException {
  	super(5, indx);
    _regions = regions;
    _numParts = 0;
    _numPoints = 0;
    for(int ii=0; ii<_regions.size(); ii++) {
    	WorldRegion region = _regions.get(ii);
    	// Each region is mutated in place: reversed if needed and closed before its points are
    	// counted.
    	normalizeRegion(region);
      _numParts += 1;
      _numPoints += region.pts.size();
      // The extent is built from normalized regions, so it includes any closing point that was
      // added.
      _extents.grow(region.getWorldRectBounds());
    }
  }

  private void normalizeRegion(WorldRegion region) throws SelfIntersectingPolygonException {
	  if(region.isClockwise() == false) {
		  region.reversePts();
	  }
	  // Checked after any reversal; a self-intersecting region stops construction with an
	  // exception.
	  if(region.isSelfIntersecting()) {
		  throw new SelfIntersectingPolygonException(region);
	  }
	  if(region.pts.size() < 1) {
		  return;
	  }
	  WorldPt firstPt = (WorldPt)region.pts.get(0);
	  WorldPt lastPt = (WorldPt)region.pts.get(region.pts.size()-1);
	  if(firstPt.equals(lastPt) == false) {
		  // Appending the first point closes the ring; invalidate lets the region drop cached
		  // state after the change.
		  region.pts.add(firstPt);
		  region.invalidate();
	  }
  }


  public int contentByteLength() {
    // 44 bytes cover the type, bounding box, and part and point counts; each part adds a 4-byte
    // start index and each point 16 bytes.
    int lineSize = 44;
    for(int ii=0; ii<_regions.size(); ii++) {
    	WorldRegion lpath = _regions.get(ii);
    	lineSize += 4;
    	lineSize += lpath.pts.size() * 16;
    }
    return lineSize;
  }

  public void writeRecord(EndianDataOutput valoOut) throws IOException {
    try {
      writeRecordHeader(valoOut);
      writeBoundingBox(valoOut);
      valoOut.writeInt(200, _numParts);
      valoOut.writeInt(200, _numPoints);
      // Part starts are running point offsets. Example: regions of 5 and 4 points give 0 and 5.
      int start = 0;
      for(int irgn=0; irgn<_regions.size(); irgn++) {
     		valoOut.writeInt(200, start);
    		WorldRegion rgn = _regions.get(irgn);
    		start += rgn.pts.size();
      }
      for(int irgn=0; irgn<_regions.size(); irgn++) {
    		WorldRegion rgn = _regions.get(irgn);
    		for(int ipt=0; ipt<rgn.pts.size(); ipt++) {
    			double x,y;
          WorldPt wptPoint = (WorldPt)rgn.pts.get(ipt);
          x = wptPoint.e;
          y = wptPoint.n;
          valoOut.writeDouble(200, x);
          valoOut.writeDouble(200, y);
    		}
      }
    }
    catch(Exception e) {
      System.out.println(e.toString());
      if(e instanceof IOException) {
        throw (IOException)e;
      }
    }
  }

  public int readRecord(EndianDataInput valiIn) {
    try {
      int indx = readRecordHeader(valiIn);
      if(indx < 0) {
      	return indx;
      }
      readBoundingBox(valiIn);
      _numParts = valiIn.readInt(200);
      _contentRead += 2;
      _numPoints = valiIn.readInt(200);
      _contentRead += 2;
      // Rejects negative counts and counts the record length cannot hold before arrays are
      // allocated; long arithmetic avoids int overflow.
      if(_numParts < 0 || _numPoints < 0
          || 44L + 4L * _numParts + 16L * _numPoints > 2L * _contentLength) {
        return -1;
      }
      int[] parts = new int[_numParts+1];
      try {
        for(int ii = 0; ii < _numParts; ii++) {
         parts[ii] = valiIn.readInt(200);
         _contentRead += 2;
        }
      }
      catch(Exception e) {
      	throw e;
      }
      // The sentinel end index lets part ii span parts[ii] up to parts[ii+1].
      parts[_numParts] = _numPoints;
      if(_numPoints < 0) {
        return -1;
      }
      for(int ii = 0; ii < _numParts; ii++) {
        // Part starts must not decrease and must lie in 0.._numPoints, so every slice stays inside
        // points.
        if(parts[ii] < 0 || parts[ii] > parts[ii+1]) {
          return -1;
        }
      }
      WorldPt[] points = new WorldPt[_numPoints];
      for(int ii = 0; ii < _numPoints; ii++) {
        double x = valiIn.readDouble(200);
        _contentRead += 4;
        double y = valiIn.readDouble(200);
        _contentRead += 4;
        points[ii] = new WorldPt(x, y);
      }
      Vector outerRegions = new Vector(_numParts);
      Vector innerRegions = new Vector(_numParts);
      for(int ipart=0; ipart<_numParts; ipart++) {
      	WorldRegion part = new WorldRegion();
        int size = parts[ipart+1] - parts[ipart];
        part.pts.setSize(size);
        int ptIdx = 0;
        try {
          for(int iidx=parts[ipart]; iidx<parts[ipart+1]; iidx++) {
          	part.pts.setElementAt(points[iidx], ptIdx);
          	ptIdx++;
          }
        }
        catch(Exception e) {
          throw e;
         }
        try {
        	if(part.isClockwise()) {
        		outerRegions.add(part);
        	}
        	else {
        		innerRegions.add(part);
        	}
        }
        catch(Exception e) {
         	throw e;
        }
      }
      // Clockwise outer rings are placed before counter-clockwise holes, whatever their file
      // order.
      _regions.addAll(outerRegions);
      _regions.addAll(innerRegions);
    }
    catch(Exception e) {
      System.out.println(e.toString());
      return -1;
    }
    return _index;
  }

  /**
   * Reads the record from a stream of the shapefile; the Z and M polygons read their extra
   * values in their overrides of this method.
   */
  public int readRecord(EndianInputStream fileStream) {
    return readRecord((EndianDataInput)fileStream);
  }

  public void writeRecord(EndianOutputStream fileStream) throws IOException {
    writeRecord((EndianDataOutput)fileStream);
  }

  public WorldPt getReferencePt() {
  	// Computed lazily from the extent centre and cached; the cache is not cleared if the extent
  	// later changes.
  	if(_referencePt == null) {
  		double x = (_extents.e + _extents.w) / 2.0;
  		double y = (_extents.n + _extents.s) / 2.0;
  		_referencePt = new WorldPt(x,y);
  	}
  	return _referencePt;
  }

	public Vector<WorldRegion> getRegions() {
	  return _regions;
	}
 
  public boolean contains(double toler, WorldPt wpt) {
  	// The extent check is a quick reject before ring-by-ring testing.
  	if(super.contains(toler, wpt) == false) {
  		return false;
  	}
  	boolean isMatch = false;
  	int iln;
  	// first go through to see if any of the regions clockwise contain this location
  	for(iln=0; iln<_regions.size(); iln++) {
  		WorldRegion lp = _regions.get(iln);
  		if(lp != null) {
  			if(lp.isClockwise()) {
  				if(lp.contains(wpt)) {
  					isMatch = true;
  					break;
  				}
  			}
  		}
  	}
  	if(isMatch == false) {
  		return false;
  	}
  	// go through again and look for counterclockwise regions that also might match
  	for(iln=0; iln<_regions.size(); iln++) {
  		WorldRegion lp = _regions.get(iln);
  		if(lp != null) {
  			if(lp.isClockwise() == false) { 
  				if(lp.contains(wpt)) {
  					// A point inside a counter-clockwise ring is treated as lying in a hole.
  					return false; // if there is a counter-clockwise part that also contains, then assume that it is an interior hole.
  				}
  			}
  		}
  	}
  	return isMatch;
  }

  
  public boolean insertPt(WorldPt newPt, double maxdst) {
  	List regions = getRegions();
  	for(int irgn=0; irgn<regions.size(); irgn++) {
  		WorldRegion rgn = (WorldRegion)regions.get(irgn);
  		if(rgn == null) {
  			continue;
  		}
  		if(rgn.insertPt(newPt, maxdst)) {
  			return true;
  		}
  	}
  	return false;
  }
  
  
  
  public boolean removePt(WorldPt newPt, double maxdst) {
  	List regions = getRegions();
  	for(int irgn=0; irgn<regions.size(); irgn++) {
  		WorldRegion rgn = (WorldRegion)regions.get(irgn);
  		if(rgn == null) {
  			continue;
  		}
  		if(rgn.removePt(newPt, maxdst)) {
  			return true;
  		}
  	}
  	return false;
  }
  
  
  
  public Object clone() throws CloneNotSupportedException {
  	return null;
  }
  public boolean equals(Object obj) {
  	return false;
  }
  
  
  
}
