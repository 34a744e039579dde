/*
 * Holds one DXF group code and its value line, with a float reading of that value.
 */
package hec.map.dxf;

import rma.util.RMAIO;

class DxfGroup  {
  int               code;
  String            value;
  final DxfMap        map;

  DxfGroup(DxfMap dxfMap)
  {
    map = dxfMap;
    code= -1;
    value= new String();
  }

  float getFloat()
  {
    return RMAIO.parseFloat(value);
  }
}
