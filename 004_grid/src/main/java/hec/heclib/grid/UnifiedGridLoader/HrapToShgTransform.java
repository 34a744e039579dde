/*
 * Resamples an HRAP grid onto a grid of 2000 m Albers cells. transform first projects the corner
 * points of the HRAP grid's outline through fromHrap and toAlbers to find the Albers extent,
 * widened outward to whole cells. It then takes each new cell's center back through fromAlbers and
 * Util.LatLongToHrap and copies the value of the HRAP cell that point falls in. Longitudes change
 * sign between the two projections' conventions. setInputGrid must be called before transform. The
 * forward and inverse formulas share the constants set up once in the static block.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;

/**
 * Projects an HRAP grid onto the Standard Hydrologic Grid: 2000 m cells of the Albers equal-area
 * conic projection with standard parallels 29.5 and 45.5 degrees north, latitude of origin 23
 * degrees north and central meridian 96 degrees west on the GRS 80 ellipsoid. The SHG grid covers
 * the HRAP grid; each SHG cell takes the value of the HRAP cell its center lies in, and cells
 * outside the HRAP grid are missing.
 */
public class HrapToShgTransform implements GridTransform {

	/** The size of an SHG cell in meters. */
	public static final float SHG_CELL_SIZE = 2000.0f;
	/** The value of a missing cell. */
	public static final float UNDEFINED = -Float.MAX_VALUE;

	// HRAP polar stereographic sphere, as in Util.LatLongToHrap
	private static final double HRAP_EARTH_RADIUS = 6371.2;
	/**
	 * Used only in fromHrap. There, the radius times (1 + sine of the true latitude) over the mesh
	 * gives the scale of the stereographic radius in grid units.
	 */
	private static final double HRAP_TRUE_LATITUDE = 60.0;
	private static final double HRAP_MESH = 4.7625;
	private static final double HRAP_ORIENTATION = 105.0;

	// Albers equal-area conic of the SHG
	private static final double A = 6378137.0;
	/**
	 * E2 is the squared eccentricity used by m and q; E is its root, which the log term of q
	 * needs.
	 */
	private static final double E2 = 0.00669438002290;
	private static final double E = Math.sqrt(E2);
	private static final double LAT_1 = Math.toRadians(29.5);
	private static final double LAT_2 = Math.toRadians(45.5);
	private static final double LAT_0 = Math.toRadians(23.0);
	private static final double LON_0 = Math.toRadians(-96.0);
	/**
	 * The cone constant, its companion constant and the radius at the origin latitude. They are
	 * final, so they are set only in the static block below, which relies on the constants
	 * declared above it.
	 */
	private static final double N;
	private static final double C;
	private static final double RHO_0;

	static {
		// The two standard parallels fix the cone: N from the difference of m squared over the
		// difference of q, and C from the first parallel. RHO_0 comes from LAT_0, so toAlbers
		// gives x 0 and y 0 at the origin latitude on the central meridian.
		double m1 = m(LAT_1);
		double m2 = m(LAT_2);
		double q1 = q(LAT_1);
		double q2 = q(LAT_2);
		N = (m1 * m1 - m2 * m2) / (q2 - q1);
		C = m1 * m1 + N * q1;
		RHO_0 = A * Math.sqrt(C - N * q(LAT_0)) / N;
	}

	/**
	 * Set by setInputGrid and read by transform; transform throws while it is still null.
	 */
	private GridData _inputGrid;

	@Override
	public void setInputGrid(GridData grid) {
		_inputGrid = grid;
	}

	/**
	 * m of a latitude in radians: the cosine over the ellipsoid's radius-of-curvature factor. It
	 * is used only in the static block.
	 */
	private static double m(double lat) {
		double s = Math.sin(lat);
		return Math.cos(lat) / Math.sqrt(1.0 - E2 * s * s);
	}

	/**
	 * q of a latitude in radians. toAlbers evaluates it forward, and fromAlbers solves it backward
	 * for latitude.
	 */
	private static double q(double lat) {
		double s = Math.sin(lat);
		return (1.0 - E2) * (s / (1.0 - E2 * s * s) - Math.log((1.0 - E * s) / (1.0 + E * s)) / (2.0 * E));
	}

	/**
	 * @return the Albers x and y in meters of a latitude and longitude (positive east) in degrees
	 */
	static double[] toAlbers(double latitude, double longitude) {
		// Longitude is measured from LON_0 and scaled by N to get the polar angle. For example,
		// the central meridian gives theta 0, so x is 0 and y is RHO_0 minus rho.
		double rho = A * Math.sqrt(C - N * q(Math.toRadians(latitude))) / N;
		double theta = N * (Math.toRadians(longitude) - LON_0);
		return new double[] { rho * Math.sin(theta), RHO_0 - rho * Math.cos(theta) };
	}

	/**
	 * @return the latitude and longitude (positive east) in degrees of an Albers x and y in meters
	 */
	static double[] fromAlbers(double x, double y) {
		// Recovers rho and theta from the point's offset from the cone apex at (0, RHO_0), then
		// solves rho for q.
		double dy = RHO_0 - y;
		double rho = Math.sqrt(x * x + dy * dy);
		double theta = Math.atan2(x, dy);
		double qv = (C - rho * rho * N * N / (A * A)) / N;
		// asin(q/2) is the starting guess. Each step corrects the latitude by the slope of q. The
		// loop stops once the change is below 1e-12 radians or after ten steps; if it has not
		// settled by then, the last estimate is returned.
		double lat = Math.asin(qv / 2.0);
		for (int i = 0; i < 10; i++) {
			double s = Math.sin(lat);
			double t = 1.0 - E2 * s * s;
			double delta = t * t / (2.0 * Math.cos(lat))
				* (qv / (1.0 - E2) - s / t + Math.log((1.0 - E * s) / (1.0 + E * s)) / (2.0 * E));
			lat += delta;
			if (Math.abs(delta) < 1.0e-12) {
				break;
			}
		}
		// Theta over N undoes the scaling in toAlbers, giving the longitude positive east.
		return new double[] { Math.toDegrees(lat), Math.toDegrees(LON_0 + theta / N) };
	}

	/**
	 * @return the latitude and longitude (positive west, as Util.LatLongToHrap takes it) in
	 * degrees of an HRAP coordinate; the inverse of Util.LatLongToHrap
	 */
	static double[] fromHrap(double hrapX, double hrapY) {
		// Shifts so that (401, 1601) is the origin. At that point rr is 0, the asin argument is 1
		// and the latitude is 90, so that point is the pole.
		double x = hrapX - 401.0;
		double y = hrapY - 1601.0;
		double xmesh = HRAP_EARTH_RADIUS * (1.0 + Math.sin(Math.toRadians(HRAP_TRUE_LATITUDE))) / HRAP_MESH;
		double rr = x * x + y * y;
		// Latitude from the stereographic radius: the larger rr, the farther the point lies from
		// the pole.
		double lat = Math.toDegrees(Math.asin((xmesh * xmesh - rr) / (xmesh * xmesh + rr)));
		// The angle around the pole is turned into a longitude, positive west, by the orientation.
		// Values below -180 are wrapped by 360.
		double lon = Math.toDegrees(Math.atan2(x, y)) - 180.0 + HRAP_ORIENTATION;
		if (lon < -180.0) {
			lon += 360.0;
		}
		return new double[] { lat, lon };
	}

	@Override
	public GridData transform() throws GridException {
		// Both checks run before the grid is touched; only an HrapInfo input is accepted.
		if (_inputGrid == null) {
			throw new GridException("Input grid is not initialized");
		}
		GridInfo hrap = _inputGrid.getGridInfo();
		if (!(hrap instanceof HrapInfo)) {
			throw new GridException("Input grid is not an HRAP grid");
		}
		int hrapX0 = hrap.getLowerLeftCellX();
		int hrapY0 = hrap.getLowerLeftCellY();
		int hrapNx = hrap.getNumberOfCellsX();
		int hrapNy = hrap.getNumberOfCellsY();
		float[] hrapData = _inputGrid.getData();
		// With no cells, the extent would stay at its ±Double.MAX_VALUE starting values.
		if (hrapNx <= 0 || hrapNy <= 0) {
			throw new GridException("Input grid has no cells");
		}

		// the SHG extent of the HRAP grid's outline
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		// Walks only the outline's cell corners. On the first and last columns, j takes every
		// value from 0 to hrapNy; on the others, j steps by hrapNy, covering only the bottom and
		// top edges. With hrapNx 3 and hrapNy 2, column 1 visits j 0 and 2.
		for (int i = 0; i <= hrapNx; i++) {
			for (int j = 0; j <= hrapNy; j += (i == 0 || i == hrapNx) ? 1 : hrapNy) {
				double[] ll = fromHrap(hrapX0 + i, hrapY0 + j);
				// fromHrap gives the longitude positive west and toAlbers takes it positive east,
				// hence the sign change.
				double[] xy = toAlbers(ll[0], -ll[1]);
				minX = Math.min(minX, xy[0]);
				minY = Math.min(minY, xy[1]);
				maxX = Math.max(maxX, xy[0]);
				maxY = Math.max(maxY, xy[1]);
			}
		}
		// Widens the extent outward to whole cells, counted in cell units. For example, minX
		// -123456 m gives floor(-61.7) = -62 and maxX 5000 m gives ceil(2.5) = 3, so shgNx is 65.
		int shgX0 = (int) Math.floor(minX / SHG_CELL_SIZE);
		int shgY0 = (int) Math.floor(minY / SHG_CELL_SIZE);
		int shgNx = (int) Math.ceil(maxX / SHG_CELL_SIZE) - shgX0;
		int shgNy = (int) Math.ceil(maxY / SHG_CELL_SIZE) - shgY0;

		float[] data = new float[shgNx * shgNy];
		for (int row = 0; row < shgNy; row++) {
			for (int col = 0; col < shgNx; col++) {
				// Each SHG cell is sampled at its center, half a cell in from its lower left
				// corner.
				double[] ll = fromAlbers((shgX0 + col + 0.5) * SHG_CELL_SIZE, (shgY0 + row + 0.5) * SHG_CELL_SIZE);
				// LatLongToHrap takes the longitude positive west, so the east longitude from
				// fromAlbers is negated again.
				GridPoint p = Util.LatLongToHrap((float) ll[0], (float) -ll[1]);
				// floor, not a cast, is used, so a point left of or below the origin gets a
				// negative index and counts as outside. For example, an HRAP x of 12.7 with hrapX0
				// 10 gives column 2.
				int i = (int) Math.floor(p.getX()) - hrapX0;
				int j = (int) Math.floor(p.getY()) - hrapY0;
				float value = UNDEFINED;
				// Centers outside the HRAP grid stay UNDEFINED. Inside it, values are read row by
				// row, hrapNx values to a row.
				if (i >= 0 && i < hrapNx && j >= 0 && j < hrapNy) {
					value = hrapData[j * hrapNx + i];
				}
				data[row * shgNx + col] = value;
			}
		}

		// The new grid is typed SHG, with the computed cell origin and counts at 2000 m. It takes
		// its times, units and data type from the input grid.
		GridData shgGrid = new GridData();
		GridInfo shg = new AlbersInfo();
		shg.setGridType(GridType.SHG.getGridTypeCode());
		shgGrid.initGridInfo(shg);
		shg = shgGrid.getGridInfo();
		shg.setCellInfo(shgX0, shgY0, shgNx, shgNy, SHG_CELL_SIZE);
		shg.setGridTimes(new HecTime(hrap.getStartTime()), new HecTime(hrap.getEndTime()));
		shg.setParameterInfo(hrap.getDataUnits(), hrap.getDataType());
		Util.setDefaultGridInfoRange(shg);
		shgGrid.setData(data);
		return shgGrid;
	}
}
