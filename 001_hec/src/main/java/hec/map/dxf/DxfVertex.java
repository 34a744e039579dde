/*
 * Adds a bulge to a 3-D point and, through computeArc, derives the arc that runs from this vertex
 * to the next point.
 */
package hec.map.dxf;

import hec.map.WorldArc;
import hec.map.WorldPt;
import hec.map.WorldPt3d;

public class DxfVertex extends WorldPt3d  {

  float      bulge=0;

  WorldArc          arc=null;

  public void computeArc(WorldPt endPt)
  {

    if(bulge == 0) return;
    arc = new WorldArc();
    double d = distToPoint(endPt);

    if(d == 0) return;
    double b_abs = Math.abs(bulge);
    int s = 1;
    if(bulge < 0.0) s = -1;
    double alpha = Math.atan(b_abs);
    double mid_d = d / 2.0;

    // The radius is half the chord over sin(2·atan|bulge|). For example, with bulge 1 and chord 2,
    // alpha = π/4, so the radius is 1 and bsq_1 = 0. The centre is then the chord's midpoint,
    // giving a half circle. The sign s picks which side the centre lies on, and both angles are
    // normalised to degrees in [0, 360).
    arc.radius = mid_d / Math.sin(2.0*alpha);

    double bsq_1 = arc.radius - mid_d * b_abs;
    arc.origin.e = e + (endPt.e-e)/2.0 - s*(endPt.n-n)/d*bsq_1;
    arc.origin.n = n + (endPt.n-n)/2.0 + s*(endPt.e-e)/d*bsq_1;

    arc.startAngle = Math.atan2(n-arc.origin.n,e-arc.origin.e)*180.0/Math.PI;
    if(arc.startAngle < 0.0) arc.startAngle += 360.0;
    arc.endAngle = Math.atan2(endPt.n-arc.origin.n,endPt.e-arc.origin.e)*180.0/Math.PI;
    if(arc.endAngle < 0.0) arc.endAngle += 360.0;
  }

}
