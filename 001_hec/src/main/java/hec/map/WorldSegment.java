package hec.map;

public class WorldSegment {
    public WorldPt start = new WorldPt();
    public WorldPt end = new WorldPt();

    public WorldSegment() { }
    public WorldSegment(WorldPt s, WorldPt e) {
        start.init(s);
        end.init(e);
    }

    public WorldSegment(WorldSegment s) {
        start.init(s.start);
        end.init(s.end);
    }

    public void init(WorldPt s, WorldPt e) {
        start.init(s);
        end.init(e);
    }

    public double delx() { return end.e - start.e; }
    public double dely() { return end.n - start.n; }
    public double length() {
        return Math.sqrt(delx()*delx() + dely()*dely());
    }

    /**
     * Parametric form, where t=0 gives start, t=1 gives end and t=0.5 gives the midpoint.
     */
    public double xoft(double t) { return start.e + t*delx(); }
    public double yoft(double t) { return start.n + t*dely(); }

    public WorldPt poft(double t) {
        WorldPt p = new WorldPt();
        p.e = xoft(t);
        p.n = yoft(t);
        return p;
     }


    /**
     * intersect two segments. Point p gets coordinates of the intersection
     * point if any. Point t gets the intersection parameters of this segment
     * and a, i.e., p = start + t.e*(end-start) and
     * p = a.start + t.n*(a.end-a.start).
     * @return true if segments intersect, false if they do not intersect
     * or are parallel or collinear.
     */
    public boolean intersect(WorldSegment a, WorldPt p, WorldPt t) {
        double delx = delx();
        double dely = dely();
        double adelx = a.delx();
        double adely = a.dely();
        if (delx == adelx && dely == adely) return false;
        // Cross product of the two direction vectors. Zero means the segments are parallel or
        // collinear.
        double dem = delx*adely - adelx*dely;
        if (dem == 0) return false;
        double tx = ((a.start.e-start.e)*adely - (a.start.n-start.n)*adelx)/dem;
        double ty = 0;
        // ty is computed from whichever component of a is not negligible, to avoid dividing by
        // near zero.
        if (Math.abs(adely) > 1.e-9) ty = (start.n-a.start.n + tx*dely)/adely;
        else ty = (start.e-a.start.e + tx*delx)/adelx;
        // t is set even when the method returns false. p is set only on a hit.
        t.e = tx;
        t.n = ty;
        // The bounds are inclusive, so touching endpoints count. For example, (0,0)-(2,0) against
        // (1,-1)-(1,1) gives dem 4, tx 0.5, ty 0.5 and p (1,0).
        if (tx >= 0 && tx <= 1 && ty >= 0 && ty <= 1) {
            p.e = start.e + delx*tx;
            p.n = start.n + dely*tx;
            return true;
        }
        return false;
    }
}
