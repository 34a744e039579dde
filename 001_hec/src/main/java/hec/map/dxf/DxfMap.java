/*
 * Parses a DXF text file into map entities. load gets a reader for the map's file and readSections
 * scans it for SECTION headers; only the ENTITIES section is parsed, where LINE, ARC, POLYLINE,
 * LWPOLYLINE and TEXT entities become WorldLine, WorldArc and WorldText objects appended to
 * _entityVector. Every reader shares the single group _gc, filled two lines at a time by
 * readGroupCode. Each entity reader returns with _gc holding the code-0 group that ended it, so
 * the dispatcher can act on it without reading again. LINE and polyline points also widen the
 * inherited _extent.
 */
package hec.map.dxf;

import hec.io.HecFile;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldArc;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldText;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import rma.util.RMAIO;

public class DxfMap extends MapObject implements MapObjectInterface
{

  /**
   * The current group for the whole parse; every read method overwrites it, so its contents after
   * a call are what the next method starts from.
   */
  DxfGroup              _gc= new DxfGroup(this);
  Vector                _entityVector= new Vector();
  /**
   * False until the first point seeds _extent through initToPoint; later points go through
   * growToPoint.
   */
  boolean               _extentInit=false;

  public DxfMap(String filename)
  {
    super(filename);
  }

  public DxfMap(MapIdentifier mapIdentifier)
  {
    super(mapIdentifier);
  }

  public DxfMap()
  {
  }

  public Vector getEntityVector()
  {
    return _entityVector;
  }

  /**
   * An IOException while reading is swallowed and leaves _loaded false, so a later call tries the
   * whole read again.
   */
  public void load() throws IOException
  {
    if (_loaded)
      return;
    double startTime = new java.util.Date().getTime();

    HecFile file=_mapId.getFile();
    try   {
      BufferedReader reader = file.getBufferedReader();
      readSections(reader);
      reader.close();
    }
    catch(IOException e)    {
      return;
    }
    _loaded= true;
  }

  /**
   * Replaces the shared group, so a later load starts from a fresh code and value.
   */
  public void unload()
  {
    _gc = new DxfGroup(this);
    _entityVector.clear();
    _loaded= false;
  }

  void readSections(BufferedReader reader) throws IOException  {
    String sectionName= readSectionName(reader);
    while (sectionName.length() > 0)  {
      if (sectionName.equals("ENTITIES"))
        readEntities(reader);

      sectionName= readSectionName(reader);
    }
  }

  /**
   * Skips groups until a code-0 SECTION marker, then reads one more group whose value is the
   * section name, e.g. ENTITIES. Returns "" at end of input, which stops the loop in readSections.
   */
  String readSectionName(BufferedReader reader) throws IOException  {
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==0 && _gc.value.equals("SECTION"))
        break;
    }
    if (readGroupCode(reader, _gc))
      return _gc.value;
    else
      return "";
  }

  /**
   * Each group spans two lines, a code line then a value line. If either line is missing, false is
   * returned and gc keeps its previous contents. The value is stored as read, so the equals tests
   * elsewhere need exact text.
   */
  boolean readGroupCode(BufferedReader reader, DxfGroup gc) throws IOException {
    String l1, l2;
    int code;

    l1= reader.readLine();
    if (l1==null)
      return false;
    code= RMAIO.parseInt(l1);

    l2= reader.readLine();
    if (l2==null)
      return false;

    gc.code= code;
    gc.value= l2;

    return true;
  }

  /**
   * Dispatches on _gc as left by the previous step: known entity names go to their reader, which
   * consumes groups up to the next code 0. Unknown entities and non-zero groups are stepped past
   * one group at a time. Returns true at ENDSEC and false when input runs out.
   */
  boolean readEntities(BufferedReader reader) throws IOException
  {
    for (;;)  {
      if (_gc.code==0)  {
        if (_gc.value.equals("ENDSEC"))
          return true;

        if (_gc.value.equals("LINE"))  {
          if (!readLine(reader))
            return false;
        }
        else if (_gc.value.equals("ARC"))  {
          if (!readArc(reader))
            return false;
        }
        else if (_gc.value.equals("POLYLINE"))  {
          if (!readPolyline(reader))
            return false;
        }
        else if (_gc.value.equals("LWPOLYLINE"))  {
          if (!readLwPolyline(reader))
            return false;
        }
        else if (_gc.value.equals("TEXT"))  {
          if (!readText(reader))
            return false;
        }
        else if (!readGroupCode(reader, _gc))
          return false;

      }
      else if (!readGroupCode(reader, _gc))
        return false;
    }
  }

  boolean readLine(BufferedReader reader) throws IOException  {
    WorldLine line = new WorldLine();

    DxfVertex pt1 = new DxfVertex();
    DxfVertex pt2 = new DxfVertex();
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==10)
        pt1.e= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==20)
        pt1.n= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==11)
        pt2.e= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==21)
        pt2.n= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==0)  {
        // Points are read from codes 10/20 and 11/21; the line is only stored once the next
        // entity's code-0 group arrives, which then stays in _gc for readEntities.
        if (!_extentInit)  {
          _extent.initToPoint(pt1);
          _extentInit = true;
        }
        else
          _extent.growToPoint(pt1);
        _extent.growToPoint(pt2);
        line.pts.addElement(pt1);
        line.pts.addElement(pt2);
        _entityVector.addElement(line);
        return true;
      }
    }

    return false;
  }

  boolean readArc(BufferedReader reader) throws IOException  {
    WorldArc arc = new WorldArc();

    WorldPt arcOrigin= new WorldPt();
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==10)
        arcOrigin.e= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==20)
        arcOrigin.n= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==40)
        arc.radius= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==50)
        arc.startAngle= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==51)
        arc.endAngle= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==0)  {
        // When the origin does not report itself valid, the arc is dropped but true is still
        // returned, so parsing goes on with the next entity.
        if (arcOrigin.isValid()==false)
          return true;

        arc.origin= arcOrigin;
        _entityVector.addElement(arc);

        return true;
      }
    }

    return false;
  }

  boolean readPolyline(BufferedReader reader) throws IOException  {
    WorldLine polyline= new WorldLine();
    DxfVertex pt= null;
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==0)  {
        // A code-0 group closes the vertex being built, so that vertex is added to the extent and
        // the line before VERTEX or SEQEND is handled.
        if (pt!=null)  {
          if (!_extentInit)  {
            _extent.initToPoint(pt);
            _extentInit = true;
          }
          else
            _extent.growToPoint(pt);

          polyline.pts.addElement(pt);
          pt=null;
        }
        if (_gc.value.equals("VERTEX"))
          pt= new DxfVertex();
        else if (_gc.value.equals("SEQEND"))  {
          _entityVector.addElement(polyline);
          // Moves past the SEQEND pair; readEntities then keeps reading until it reaches a code-0
          // group.
          readGroupCode(reader, _gc);
          return true;
        }
      }
      else if (pt!=null)  {
        if (_gc.code==10)
          pt.e= RMAIO.parseDouble(_gc.value);
        else if (_gc.code==20)
          pt.n= RMAIO.parseDouble(_gc.value);
        else if (_gc.code==30)
          pt.z= RMAIO.parseFloat(_gc.value);
        else if (_gc.code==42)
          pt.bulge= RMAIO.parseFloat(_gc.value);
      }
    }

    return false;
  }

  /**
   * Each code 10 starts a new vertex, and codes 20 and 42 fill in the latest one. Code 70 holds
   * the flags and code 38 the elevation, while code 43 is ignored. The entity ends at the next
   * code 0.
   */
  boolean readLwPolyline(BufferedReader reader) throws IOException  {
    WorldLine polyline= new WorldLine();
    DxfVertex pt= null;
    int flags=0;
    boolean containsBulge=false;
    int pointCount=0;
    float h=0;
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==0)  {
        // a closed polyline repeats its first point at the end
        if (flags==1 && pointCount>0)  {
          DxfVertex firstPt= (DxfVertex)polyline.pts.get(0);
          DxfVertex closingPt = new DxfVertex();
          closingPt.e= firstPt.e;
          closingPt.n= firstPt.n;
          closingPt.z= firstPt.z;
          polyline.pts.add(closingPt);
        }
        // The extent is grown only after the point list is complete, so the closing point is
        // included.
        int ptsCount=polyline.pts.size();
        for (int i=0; i<ptsCount; i++)  {
          pt= (DxfVertex)polyline.pts.get(i);

          if (!_extentInit)  {
            _extent.initToPoint(pt);
            _extentInit = true;
          }
          else
            _extent.growToPoint(pt);
        }

        _entityVector.addElement(polyline);
        return true;
      }
      else if (_gc.code==90)  {
        containsBulge=true;
      }
      else if (_gc.code==10)  {
        pt= new DxfVertex();
        pt.e= RMAIO.parseDouble(_gc.value);
        // The elevation applies only to vertices created after the code 38 group; earlier ones
        // keep z = 0.
        pt.z=h;
        polyline.pts.add(pt);
        pointCount++;
      }
      else if (pt!=null && _gc.code==20)
        pt.n= RMAIO.parseDouble(_gc.value);
      else if (pt!=null && _gc.code==42)
        pt.bulge= RMAIO.parseFloat(_gc.value);
      else if (_gc.code==38)
        h= RMAIO.parseFloat(_gc.value);
      else if (_gc.code==43)
        ;
      else if (_gc.code==70)
        flags= RMAIO.parseInt(_gc.value);
    }

    return false;
  }

  boolean readText(BufferedReader reader) throws IOException
  {
    WorldText text= new WorldText();
    while (readGroupCode(reader, _gc))  {
      if (_gc.code==10)
        text.e= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==20)
        text.n= RMAIO.parseDouble(_gc.value);
      else if (_gc.code==30)
        text.z= RMAIO.parseFloat(_gc.value);
      else if (_gc.code==1)
        text.text= _gc.value;
      else if (_gc.code==0)  {
        // Text that does not report itself valid is dropped, yet true keeps the entity loop going.
        if (text.isValid()==false)
          return true;

        _entityVector.addElement(text);
        return true;
      }
    }

    return false;
  }

}
