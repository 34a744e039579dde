package hec.map.aidem;

import hec.io.EndianDataInputStream;
import hec.io.EndianDataOutputStream;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * A map layer representing raster elevation data stored in an FLT file. The
 * header file must be in the same folder as the FLT file and it must have the
 * same root name as the FLT file. The header elements read are the following
 * (* indicates optional elements):
 *
 * ncols
 * nrows
 * xllcorner
 * yllcorner
 * cellsize
 * NODATA_value
 * *byteorder
 *
 */
public class AiDemFltMap extends AiDemBaseMap
        implements Serializable, MapObjectInterface, ElevationMap, GridMap {

  /**
   * The extension for files that are in flt format.
   */
  public static final String EXTENSION = ".flt";

  /**
   * Holds the byteorder value from the header.
   */
  private String _byteOrder;

  public AiDemFltMap(String fileName) {
    super(fileName);
    init();
  }

  public AiDemFltMap(MapIdentifier mapId) {
    super(mapId);
    init();
  }

  public AiDemFltMap() {
    super();
    init();
  }

  @Override
  public List getFilenames() {
    List l = new ArrayList();
    l.add(_mapId.getPath());
    String pathName = _mapId.getPath();
    l.add(RMAIO.getPathNoExtension(pathName) + ".hdr");
    return l;
  }

  @Override
  public void unload() {
    init();
  }

  /**
   * Loads the flt file into memory.
   * <p>
   *
   * @throws IOException in case of I/O errors.
   */
  @Override
  public void load() throws IOException {
    // Returns early on a repeat call. If the file cannot be opened, _loaded stays false, so a
    // later call tries again.
    if (_loaded) {
      return;
    }

    HecFile file = _mapId.getFile();
    if (file == null) {
      Identifier id = openFile(_mapId);
      if (id == null) {
        return;
      }

      file = id.getFile();
      _mapId.setFile(file);
    }

    // Cuts the path at the first ".flt" and appends ".prj", so "dem.flt" becomes "dem.prj". The
    // match is case-sensitive, and a path without ".flt" just gets ".prj" appended.
    String prjFileName = _mapId.getFile().getPath();
    int index = prjFileName.indexOf(EXTENSION);
    if (index >= 0) {
      prjFileName = prjFileName.substring(0, index);
    }
    prjFileName += ".prj";

    super.readProjection(openFile(new Identifier(prjFileName)));
    loadBin(file);
    _loaded = true;
  }

  /**
   * This is reimplemented here because the flt format consists of a layer file
   * and the header file whose names (except for the extension) must be the same.
   */
  @Override
  public void loadHeader() throws IOException {
    HecFile file = _mapId.getFile();
    if (file == null) {
      // The header is a sibling of the data file with the same root, so "dem.flt" pairs with
      // "dem.hdr".
      file = openFile(_mapId).getFile();
    }
    String pathName = file.getPath();

    String hdrFilename = RMAIO.getPathNoExtension(pathName) + ".hdr";
    File hdrFile = new File(hdrFilename);

// the header file is required.
    if (!hdrFile.exists()) {
      String msg =
              "The required header file" + "\n" + hdrFilename + "\n was not found.";
      throw new FileNotFoundException(msg);
    }

    FileReader fr = new FileReader(hdrFile);
    BufferedReader br = new BufferedReader(fr);

    parseHeader(br);
    br.close();
  }

  private void parseHeader(BufferedReader br) throws IOException {
    String line;
    // The corner is replaced on every parse. Other fields keep their old values when a key is
    // missing from the header.
    _lowerLeftCorner = new WorldPt();

    while ((line = br.readLine()) != null) {
      if (line.isEmpty()) {
        continue;
      }

      StringTokenizer nt = new StringTokenizer(line);
      if (!nt.hasMoreElements()) {
        continue;
      }

      String hdrElement = nt.nextToken();
      // Keys are matched ignoring case, except "byteorder" below, which must be lowercase. Unknown
      // keys are skipped.
      if (hdrElement.equalsIgnoreCase("ncols")) {
        _numcol = RMAIO.parseInt(nt.nextToken());
        continue;
      }

      if (hdrElement.equalsIgnoreCase("nrows")) {
        _numrow = RMAIO.parseInt(nt.nextToken());
        continue;
      }

      if (hdrElement.equalsIgnoreCase("cellsize")) {
        _cellsize = RMAIO.parseDouble(nt.nextToken());
        continue;
      }

      if (hdrElement.equalsIgnoreCase("xllcorner")) {
        _lowerLeftCorner.e = RMAIO.parseDouble(nt.nextToken());
        continue;
      }

      if (hdrElement.equalsIgnoreCase("yllcorner")) {
        _lowerLeftCorner.n = RMAIO.parseDouble(nt.nextToken());
        continue;
      }

      if (hdrElement.equalsIgnoreCase("NODATA_value")) {
        _nodata = RMAIO.parseFloat(nt.nextToken());
        continue;
      }

      if (hdrElement.equals("byteorder")) {
        _byteOrder = nt.nextToken();
      }
    }

    // Runs after all lines are read, so the extent uses the final header values whatever order the
    // keys appear in.
    computeExtent();
  }

  /**
   * Calculates the extent of the map given the lower left corner, number of
   * rows, number of columns, and cell size. Once calculated it will assigned
   * to the _extent data member.
   */
  private void computeExtent() {
    // Columns run along easting and rows along northing. Example: corner (1000, 2000), 10 columns,
    // 5 rows, cell size 30 gives (1000, 2000) to (1300, 2150).
    _extent = new WorldRect(_lowerLeftCorner.e, _lowerLeftCorner.n,
                            _lowerLeftCorner.e + ((double) _numcol * _cellsize),
                            _lowerLeftCorner.n + ((double) _numrow * _cellsize));
  }

  /**
   * Fills a previously created float buffer with data, either from memory or
   * read from the file. The data written starts from offset into buffer. If no
   * data is loaded and no file is available, false will be returned.
   *
   * @param buffer      an array to hold the data read from the file.
   * @param bufOffset   offset into the buffer to start copying data.
   * @param fileOffset  an index into the contents of the file that specifies
   *                    where to begin reading data.
   * @param length      the amount of data items to read.
   * @throws IOException in case of I/O errors.
   * @return true of the buffer is filled.
   */
  @Override
  public boolean fillArray(float[] buffer, long bufOffset, long fileOffset, int length)
          throws IOException {
    // Loaded data takes precedence over the file. Here both offsets are value indexes into _data.
    if (_data != null) {
      System.arraycopy(_data, (int) fileOffset, buffer, (int) bufOffset, length);
      return true;
    }
    HecFile file = getMapIdentifier().getFile();
    if (file == null) {
      return false;
    }

    // Offsets and length count float values, and each value is 4 bytes. Example: fileOffset 10 and
    // length 3 read bytes 40 to 51.
    byte[] temp = file.getByteArray(fileOffset * 4, length * 4);
    ByteArrayInputStream bais = new ByteArrayInputStream(temp);
    EndianDataInputStream dis =
            new EndianDataInputStream(bais);

    // byte order codes passed to readFloat
    int orderType = 100;
    // Any value other than LSBFIRST, including a missing byteorder, uses code 100.
    if ("LSBFIRST".equalsIgnoreCase(_byteOrder)) {
      orderType = 200;
    }

    for (int i = 0; i < length; i++) {
      buffer[(int) bufOffset + i] = dis.readFloat(orderType);
    }

    return true;
  }

  /**
   * Reads the FLT file.
   */
  public void loadBin(HecFile file) throws IOException {
    DataInputStream fileInput = null;
    try {
      fileInput = file.getDataInputStream();
      BufferedInputStream binInput = new BufferedInputStream(fileInput);
      EndianDataInputStream indata =
              new EndianDataInputStream(binInput);

      // The header must be parsed before allocation, because it supplies _numcol, _numrow and the
      // byte order.
      loadHeader();

      // byte order codes passed to readFloat
      int orderType = 100;
      if ("LSBFIRST".equalsIgnoreCase(_byteOrder)) {
        orderType = 200;
      }
      _data = new float[_numcol * _numrow];

      try {
        for (int i = 0; i < (_numcol * _numrow); i++) {
          _data[i] = indata.readFloat(orderType);
        }
      } catch (Exception e) {
        throw e;
      }
      indata.close();
    } catch (Exception e) {
      // Errors are printed here and then passed on to the caller.
      System.out.println(e);
      if (e instanceof IOException) {
        throw (IOException) e;
      }
      throw new IOException(e);
    }

  }

  /**
   * Writes flt and hdr file contents to <code>file</code> when valid contents from the file exist.
   *
   * @param mapId      a handle for a hec file that can be used for writing the contents
   * @return true if successful
   */
  public boolean writeFile(Identifier mapId){
    
    if(mapId == null){
        return false;
    }
    if (mapId.getFile() == null) {
      // Creates the file when the identifier has no open file.
      mapId = newThenOpenFile(mapId);
      if (mapId == null) {
        return false;
      }
    }
    HecFile file = mapId.getFile();
    if(file == null){
        System.out.println("writeFile:failed to create/open file " + mapId.getPath());
        return false;
    }

    String pathName = mapId.getPath();
    // Drops only the last extension, and only when the dot is not the first character. Example:
    // "dem.flt" gives "dem.hdr".
    if(pathName.lastIndexOf(".")>0){
        pathName = pathName.substring(0, pathName.lastIndexOf("."));
    }
    String hdrFileName = pathName + ".hdr";
    Identifier hdrId = new Identifier(hdrFileName);
    hdrId = newThenOpenFile(hdrId);
    if(hdrId == null){
        return false;
    }
        
    // The header is written first. If it fails, no data is written.
    if(!writeHeader(hdrId)){
        return false;
    }

        
    EndianDataOutputStream eos = file.getEndianOutputStream();
    if(eos == null)
        return false;
    int maxValues = this._numrow * this._numcol;
    try {
      for (int i = 0; i < maxValues; i++) {
        try {
          // Always writes code 200, the same code the readers choose for LSBFIRST, which matches
          // the byteorder line in writeHeader.
          eos.writeFloat(200,this._data[i]);
        } catch (IOException e) {
          System.out.println("writeFile:error writing file " + mapId.getPath() + " Error:" + e);
          e.printStackTrace();
          return false;
        }
      }
    } finally {
      try {
        eos.close();
      } catch (IOException ioe) {
      }

    }
    return true;
  }
  
  /**
   * Writes header portion of flt file
   * @param hdrId the header file
   * @return true on success
   */
  protected boolean writeHeader(Identifier hdrId){
      HecFile file = hdrId.getFile();
      if(file == null)
          return false;
      java.io.BufferedWriter writer = file.getBufferedWriter();
      if(writer == null)
          return false;
      try{
            // The key names match those parseHeader reads, so a written pair can be loaded back.
            writer.write("ncols         "+this._numcol);
            writer.newLine();
            writer.write("nrows         "+this._numrow);
            writer.newLine();
            writer.write("xllcorner     "+this._lowerLeftCorner.e);
            writer.newLine();
            writer.write("yllcorner     "+this._lowerLeftCorner.n);	      
            writer.newLine();
            writer.write("cellsize      "+this._cellsize);
            writer.newLine();
            writer.write("NODATA_value  "+this._nodata);
            writer.newLine();
            writer.write("byteorder     LSBFIRST");
            writer.newLine();	      
            // The finally block still flushes and closes the writer after this return.
            return true;
      }catch (IOException ioe){
          System.out.println("writeHeader:Error writing header to " + hdrId.getPath() + " Error:" + ioe);
      }finally{
            try {
                  writer.flush();
                  writer.close();
            } catch (IOException ze) {
              }
      }
      return false;
  }
  
  /**
   * Sets the elevation at pt to newValue.
   *
   * @param pt Point that has elevation to be changed
   * @param newValue New elevation value
   * @return true if setting was successful
   */
  public boolean setElevation(WorldPt pt, float newValue) {
    boolean ok = false;
    // Returns false without logging when there is no data, no corner or no point.
    if (_data != null && _lowerLeftCorner != null && pt != null) {
      ok = setElevation(pt.e, pt.n, newValue);
    }
    return ok;
  }

  /**
   * Sets the elevation at (x,y) to newValue.
   *
   * @param x the easting value of the location where the elevation will be
   *          changed.
   * @param y the northing value of the location where the elevation will
   *          be changed.
   * @param newValue the new elevation value to assign at (x,y)
   * @return true if setting was successful
   */
  public boolean setElevation(double x, double y, float newValue) {
    boolean bSet = false;
    // A point outside the extent, or no extent at all, is logged and leaves the data unchanged.
    if (_extent != null && _extent.contains(x, y)) {
      int indx = worldPtToCell(x, y);
      // Guards against an index past the array when _data and the extent disagree in size.
      if (_data != null && indx >= 0 && indx < _data.length) {
        _data[indx] = newValue;
        bSet = true;
      }
    } else {
      System.out.println("setElevation:point " + x + ", " + y + " outside of bound " + _extent);
    }
    return bSet;
  }

  /**
   * Sets the height of this map. Setting this value to something different
   * than the current value will result in the allocation of a completely new
   * _data buffer. The contents of the new buffer will be set to the nodata
   * value.
   *
   * @param h new height in number of array elements.
   */
  public void setAreaHeight(int h) {
    int current = _numrow;
    _numrow = h;

    // we don't interpolate between one set of data and another
    // so the easiest thing to do is create a whole new array
    // and initialize it to the nodata value.
    if (current != _numrow) {
      // The extent is not recomputed here; only setLowerLeftCorner and setCellSize do that.
      _data = null;
      _data = new float[_numcol * _numrow];
      Arrays.fill(_data, (float) getNoDataValue());
    }
  }

  /**
   * Sets the width of this map. Setting this value to something different
   * than the current value will result in the allocation of a completely new
   * _data buffer. The contents of the new buffer will be set to the nodata
   * value.
   *
   * @param w new width in number of array elements.
   */
  public void setAreaWidth(int w) {
    int current = _numcol;
    _numcol = w;

    // we don't interpolate between one set of data and another
    // so the easiest thing to do is create a whole new array
    // and initialize it to the nodata value.
    if (current != _numcol) {
      _data = null;
      _data = new float[_numcol * _numrow];
      Arrays.fill(_data, (float) getNoDataValue());
    }
  }

  /**
   * Sets the area's extent. Setting this value to something different
   * than the current value will result in the allocation of a completely new
   * _data buffer. The contents of the new buffer will be set to the nodata
   * value.
   *
   * @param h new height in number of array elements.
   * @param w new width in number of array elements.
   */
  public void setAreaSize(int h, int w) {
    boolean reset = false;
    // Both sizes are compared before either is assigned, so a change to both allocates only once.
    if (_numrow != h) {
      reset = true;
    }

    if (_numcol != w) {
      reset = true;
    }

    _numrow = h;
    _numcol = w;

    if (reset) {
      _data = null;
      _data = new float[_numcol * _numrow];
      Arrays.fill(_data, (float) getNoDataValue());
    }
  }

  /**
   * Sets the lower left corner world point for this map.
   *
   * @param ll WorldPt that will be the new lower left corner of this map.
   */
  public void setLowerLeftCorner(WorldPt ll) {
    // Reuses the existing corner object when there is one, then recomputes the extent every time.
    if (_lowerLeftCorner == null) {
      _lowerLeftCorner = new WorldPt(ll);
    } else {
      _lowerLeftCorner.init(ll);
    }
    computeExtent();
  }

  /**
   * Sets the cell size for this map.
   *
   * @param cs new cell size that this map will have.
   */
  public void setCellSize(double cs) {
    double current = _cellsize;
    _cellsize = cs;

    // The extent is recomputed only when the size actually changes.
    if (current != cs) {
      computeExtent();
    }
  }

  /**
   * Determines if this objects MapIdentifier and the other objects
   * MapIdentifier are the same.
   *
   * @param mapId MapIdentifier to compare with.
   * @return true If this object's MapIdentifier is the same as the other
   * objects MapIdentifier, otherwise false is returned.
   */
  @Override
  public boolean mapIdentifierEquals(MapIdentifier mapId) {
    boolean ret = false;
    MapIdentifier mapId1 = getMapIdentifier();
    // getMapIdentifier() must not return null here.
    if (mapId1.equals(mapId)) {
      ret = true;
    } else if (mapId == null) {
      ret = false;
    }

    return ret;
  }
}
