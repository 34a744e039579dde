package hec.datastatus.ui.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Title: XYPlot class Description: XYPlot extends canvas and plots a variety of
 * X-Y plots.
 */
public class XYPlot extends Canvas implements Serializable {
	StatusClient statusClient = null;

	private static final boolean XYPlotDebug = false;

	static final int MAX_XTICKS = 16, MAX_YTICKS = 16, MAX_SMALL_XTICKS = 8, MAX_SMALL_YTICKS = 8;
	static final int TICK_LEN = 4, SMALL_TICK_LEN = 2;
	static final long MSECS_PER_HOUR = 3600000L;

	// for composing the X-axis time labels
	private static final SimpleDateFormat xTimeLabel = new SimpleDateFormat("HH");
	private static final SimpleDateFormat xDateLabel = new SimpleDateFormat("ddMMM");
	private Date xDate = new Date(); // for composing time labels

	private int width, height;
	private double xScaleFac = 1.0;
	private double yScaleFac = 1.0;
	private double xMagFac = 1.0;
	private double yMagFac = 1.0;
	private transient Image offScrImage; // Buffer for smooth update
	private transient Graphics offScrGc; // Graphics context for offScrImage
	private transient Image spareImage; // spare image, unused
	private int curWid, curHt;
	private Point orig; // pixel coordinates of origin

	private double xScale = 1.0, yScale = 1.0; // conversion factors to
	// take from real to
	// pixel coordinates
	private boolean yMinimumAwaysZero = false;
	private boolean yAxisOnRight = false;

	private boolean forcePlotWidth = false;

	private double xRange = 1.0, yRange = 1.0; // ranges in variable values.

	private Object x, y; // x and y array from last drawPlot()
	private boolean enableDraw = false;
	private double tickGap; // pixel distance between ticks
	private int[] xTickPt; // pixel coordinate of ticks on x-axis

	private Color graphColor = Color.blue;
	private int[] xMinmax = null;
	private int[] yMinmax = null;
	Object xMinmaxObj = null;
	Object yMinmaxObj = null;

	private FontMetrics pFont; // needed to find string width
	private int fontSize = 6;
	private Font font = new Font("Helevetica", Font.BOLD, fontSize);

	private double xSizeRatio = 1.0;
	private double ySizeRatio = 1.0;

	private int graphWid; // width of the line graph part of plot
	private int graphHt; // height of the line graph part of plot
	private boolean isTimeScale = false; // Is X-axis a time scale?
	private double mSecsPerPixel = 1.0; // milliseconds per pixel in X
	private long beginHour = 0L; // the beginning of day or earliest time,
	// TimeZone adjusted
	private long timeZoneOffset = 0L; // compensate for TimeZone
	private boolean plotGapsGray = false; // Plot gaps in time series with gray
	private int numXTicks = 6; // Number of ticks on X axis
	private int numYTicks = 4; // Number of ticks on Y axis
	private int hoursPerSmallXTick = 3;
	private int numSmallXTicks = 3; // small ticks per major tick on X axis
	private int numSmallYTicks = 2;

	private int tickLen;

	// Constructor. Initial width and height.
	public XYPlot(StatusClient statusClient, int xWidth, int ht) {
		this.statusClient = statusClient;
		width = xWidth;
		height = ht;
		long[] defx = { 0, 0 };
		int[] defy = { 0, 0 };
		x = defx;
		y = defy; // define dummy x and y arrays for
		// default plot
	}

	public void addNotify() {
		super.addNotify();
		setWidHt(width, height);
		createPlotTemplate();
		drawPlot(x, y);
	}

	public int getPlotWidth() {
		return graphWid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidHt(int wid, int ht) {
		width = wid;
		height = ht;
		// When no image can be made, addNotify is called again to create the peer, but the image
		// is not made a second time here.
		if ((offScrImage = createImage(width, height)) == null) {
			super.addNotify();
		}
		setOffScrGc();
	}

	private void computeScaleFactors() {
		if (width < 200)
			fontSize = 4;
		if (width <= 256 && width > 200)
			fontSize = 6;
		// This if/else runs after the two checks above, so every width outside 257 to 511 ends up
		// at font size 9.
		if (width > 256 && width < 512)
			fontSize = 8;
		else
			fontSize = 9;

		xSizeRatio = (double) width / 256;
		ySizeRatio = (double) height / 256;

		// Ticks scale with width against a base of 256 pixels: width 512 gives tick length 8.
		tickLen = (int) ((double) TICK_LEN * xSizeRatio);
	}

	// Create template needed to draw the line graph. Template includes labels,
	// axes, and ticks.
	public void createPlotTemplate() {
		computeScaleFactors();
		if (offScrGc == null) {
			System.out.println("Component is not visible or Gc not created");
			if ((offScrImage = createImage(width, height)) == null)
				return;
			setOffScrGc();
		}

		offScrGc.setColor(getBackground());
		offScrGc.fillRect(0, 0, width, height); // fill the background with the
		// background color

		offScrGc.setColor(getForeground());
		if (font == null)
			font = new Font("Helevetia", Font.BOLD, fontSize);
		else
			font = new Font(font.getName(), Font.BOLD, fontSize);
		offScrGc.setFont(font);

		// create default font for graph-striking.
		offScrGc.setFont(new Font("Helevetica", Font.PLAIN, fontSize + 1));
		pFont = offScrGc.getFontMetrics(); // font metrics from offScrGc
	}

	public void setFont(Font ref) {
		super.setFont(ref);
		font = ref;
	}

	// sets the number of Y ticks. 16 is reasonable maximum.
	public void setNumYTicks(int ticks) {
		// illegal values
		if (ticks == 0 || ticks > MAX_YTICKS)
			return;
		numYTicks = ticks;
	}

	public int getNumYTicks() {
		return numYTicks;
	}

	public void setYMinimumToZero(boolean ref) {
		yMinimumAwaysZero = ref;
	}

	public void forcePlotWidth(int wid) {
		if (wid <= 0)
			forcePlotWidth = false;
		else {
			graphWid = wid;
			forcePlotWidth = true;
		}
	}

	public void setYAxisOnRight(boolean ref) {
		yAxisOnRight = ref;
	}

	public void setGrayColorForGaps(boolean ref) {
		plotGapsGray = ref;
	}

	// override setBackground(). Repaints graph
	public void setBackground(Color c) {
		super.setBackground(c);
		draw();
	}

	// override setForeground(). Repaints graph
	public void setForeground(Color c) {
		super.setForeground(c);
		draw();
	}

	public void setGraphColor(Color gc) {
		graphColor = gc;
	}

	public Color getGraphColor() {
		return graphColor;
	}

	// Called to draw a new plot. Will setup axes and ticks, then
	// plot the line graph.
	public void drawPlot(Object inx, Object iny) {
		x = inx;
		y = iny;

		// The min and max are kept while they are non-null, so later calls plot against the first
		// range. newPlot clears both to force a new range.
		if (x != null && y != null) {
			if (xMinmaxObj == null)
				xMinmaxObj = getMinMax(x);
			if (yMinmaxObj == null) {
				yMinmaxObj = getMinMax(y);
				// This changes the min and max array in place, raising the top to a whole number
				// of ticks, so the y range used in draw() differs from the raw data range.
				normalizeYRange(yMinmaxObj);
			}

			enableDraw = true;
			draw();
		} else {
			writeLogLine("Unable to draw plot because value arrays are empty", true);
		}
	}

	// draw just the axes.
	private void drawAxes(String lab1, String lab2) {
		// Compute pixel location of origin from the extent of the labels
		int extentX = pFont.stringWidth(lab2) + TICK_LEN + 1 + tickLen;
		int extentY = tickLen + 2 * (fontSize + 1);
		orig = new Point(extentX, height - extentY);

		offScrGc.setColor(Color.black);

		// Compute plot width and height. graphWid=width-origx borders on the
		// right
		if (!forcePlotWidth)
			graphWid = width - orig.x;
		// Leaves room above the graph for one line of text.
		graphHt = orig.y - (fontSize + 5);

		// With the axis on the right, the graph starts at x = 0 and the Y labels go past graphWid,
		// which uses the margin kept on the left.
		if (yAxisOnRight)
			orig.x = 0;

		// draw from the origin to right for the X axis
		offScrGc.drawLine(orig.x, orig.y, orig.x + graphWid + 5, orig.y);

		if (yAxisOnRight)
			offScrGc.drawLine(orig.x + graphWid, orig.y, orig.x + graphWid, orig.y - graphHt - 5);
		else {
			// draw from origin up for the Y axis
			offScrGc.drawLine(orig.x, orig.y, orig.x, orig.y - graphHt - 5);
		}
	}

	private void drawXTicks(Object inxval) {
		int maxx = 0;
		int totalTicks = numXTicks * numSmallXTicks;

		double xTickInc = xRange / (double) totalTicks;
		double xTickPix = (double) graphWid / (double) totalTicks;
		tickGap = xTickPix;

		xTickPt = new int[numXTicks + 1];
		int numTicks = 0;

		offScrGc.setColor(Color.black);

		for (int i = 0; i <= totalTicks; i++) {
			int x = orig.x + (int) (xTickPix * i);

			if (i % numSmallXTicks == 0) {
				xTickPt[numTicks++] = x;
				offScrGc.drawLine(x, orig.y, x, orig.y + tickLen);
				// only draw string if it is to the right of the last string
				// drawn.
				if (x > maxx) {
					String inbetString = getInBetString(inxval, xTickInc * (double) i);

					if (pFont != null) {
						maxx += pFont.stringWidth(inbetString) + 10;
					}
					if (inbetString != null)
						offScrGc.drawString(inbetString, x + 1, orig.y + tickLen + fontSize + 1);
				}
			} else { // draw the small short ticks and skip string drawing.
				offScrGc.drawLine(x, orig.y, x, orig.y + tickLen / 2);
			}

		}
	}

	private void drawYTicks(Object inyval) {
		int maxy = orig.y + 1;
		offScrGc.setColor(Color.black);

		String yticklab = null;

		int totalTicks = numYTicks * numSmallYTicks;

		double yTickInc = yRange / totalTicks;
		double yTickPix = (double) graphHt / (double) totalTicks;

		int xOrig = orig.x;
		int plus = -1;

		if (yAxisOnRight) {
			xOrig += graphWid;
			plus = 1;
		}

		for (int i = 0; i <= totalTicks; i++) {
			int y = orig.y - (int) (yTickPix * (double) i);

			if ((i % numSmallYTicks) == 0) {
				offScrGc.drawLine(xOrig, y, xOrig + plus * tickLen, y);
				// only draw string if it is above the last string drawn.
				if (y < maxy) {
					yticklab = getInBetString(inyval, yTickInc * (double) i);
					if (yticklab != null) {
						if (yAxisOnRight)
							offScrGc.drawString(yticklab, xOrig + tickLen + 3, y + pFont.getHeight() / 2 - 3);
						else
							offScrGc.drawString(yticklab, xOrig - (pFont.stringWidth(yticklab) + tickLen + 3), y + pFont.getHeight()
									/ 2 - 3);
						// Moves the next allowed label up by one and a half line heights so Y
						// labels do not overlap.
						maxy -= 3 * pFont.getHeight() / 2;
					}
				}
			} else { // draw the small short ticks and skip string drawing.
				offScrGc.drawLine(xOrig, y, xOrig + plus * tickLen / 2, y);
			}

		}
	}

	// setup the off screen image and graphics context. update() and paint()
	// copies from this
	// image to the canvas surface
	public void createOffScrImage() {
		Rectangle r = getBounds();
		if (r.width == 0 || r.height == 0)
			return;
		setWidHt(r.width, r.height);
		if ((offScrImage = createImage(width, height)) == null)
			return;
		setOffScrGc();
	}

	public void setOffScrGc() {
		if (offScrImage != null)
			offScrGc = offScrImage.getGraphics();
		else
			System.out.println("setOffScrGc() failed because offScrImage == null");
	}

	public void paint(Graphics g) {
		Rectangle r = getBounds();
		int newWid = r.width;
		int newHt = r.height;

		// Check if user has changed the size of the canvas
		if (width != newWid || height != newHt) {
			createOffScrImage();
			draw();
		}

		// Repaint the off screen image to the canvas. offScrImage should be
		// valid
		// after the above code. Undefined if we can't create an image.
		if (offScrImage != null) {
			g.drawImage(offScrImage, 0, 0, newWid, newHt, this);
		}

	} // end paint() method

	// called by repaint() for updating graph
	public void update(Graphics g) {
		Rectangle r = getBounds();
		int newWid = r.width;
		int newHt = r.height;

		// Repaint the off screen image to the canvas. Undefined if we can't
		// create an image.
		if (offScrImage != null) {
			g.drawImage(offScrImage, 0, 0, newWid, newHt, this);
		}
	} // end update() method

	public static Object getMinMax(Object obj, int rfactor) {
		Object retObj;

		if (obj instanceof int[]) {
			retObj = getMinMax((int[]) obj);
			((int[]) retObj)[0] = ((int[]) retObj)[0] - (int) ((((int[]) retObj)[1] - ((int[]) retObj)[0]) * (rfactor / 100.0));

			return retObj;
		}

		if (obj instanceof double[]) {
			retObj = getMinMax((double[]) obj);
			((double[]) retObj)[0] = ((double[]) retObj)[0] - (((double[]) retObj)[1] - ((double[]) retObj)[0]) * (rfactor / 100.0);

			return retObj;
		}

		if (obj instanceof short[]) {
			retObj = getMinMax((short[]) obj);
			((short[]) retObj)[0] = (short) (((short[]) retObj)[0] - (short) ((((short[]) retObj)[1] - ((short[]) retObj)[0]) * (rfactor / 100.0)));

			return retObj;
		}

		if (obj instanceof long[]) {
			retObj = getMinMax((long[]) obj);
			((long[]) retObj)[0] = ((long[]) retObj)[0] - (long) ((((long[]) retObj)[1] - ((long[]) retObj)[0]) * (rfactor / 100.0));

			return retObj;
		}

		return null;
	}

	// Define a function to search min and max of array.
	public static Object getMinMax(Object obj) {
		if (obj instanceof int[]) {
			return getMinMax((int[]) obj);
		}

		if (obj instanceof double[]) {
			return getMinMax((double[]) obj);
		}

		if (obj instanceof short[]) {
			return getMinMax((short[]) obj);
		}

		if (obj instanceof long[]) {
			return getMinMax((long[]) obj);
		}

		return null;
	}

	// min and max for array of type int
	public static int[] getMinMax(int[] inum) {
		int[] minmax = new int[2];

		// An empty array leaves min at MAX_VALUE and max at MIN_VALUE, so the range comes out
		// negative.
		minmax[0] = Integer.MAX_VALUE;
		minmax[1] = Integer.MIN_VALUE;

		int i;
		for (i = 0; i < inum.length; i++) {
			if (inum[i] > minmax[1])
				minmax[1] = inum[i];
			if (inum[i] < minmax[0])
				minmax[0] = inum[i];
		}
		return minmax;
	}

	public static double[] getMinMax(double[] inum) {
		double[] minmax = new double[2];
		minmax[0] = Double.MAX_VALUE;
		minmax[1] = -Double.MAX_VALUE;

		int i;
		for (i = 0; i < inum.length; i++) {
			if (inum[i] > minmax[1])
				minmax[1] = inum[i];
			if (inum[i] < minmax[0])
				minmax[0] = inum[i];
		}
		return minmax;
	}

	public static short[] getMinMax(short[] inum) {
		short[] minmax = new short[2];

		minmax[0] = Short.MAX_VALUE;
		minmax[1] = Short.MIN_VALUE;

		int i;
		for (i = 0; i < inum.length; i++) {
			if (inum[i] > minmax[1])
				minmax[1] = inum[i];
			if (inum[i] < minmax[0])
				minmax[0] = inum[i];
		}
		return minmax;
	}

	public static long[] getMinMax(long[] inum) {
		long[] minmax = new long[2];

		minmax[0] = Long.MAX_VALUE;
		minmax[1] = Long.MIN_VALUE;

		int i;
		for (i = 0; i < inum.length; i++) {
			if (inum[i] > minmax[1])
				minmax[1] = inum[i];
			if (inum[i] < minmax[0])
				minmax[0] = inum[i];
		}
		return minmax;
	}

	public static int getDiff(Object obj1, Object obj2, int ref, double xs) {
		if (obj1 == null || obj2 == null || ref < 0 || xs <= 0)
			return 0;

		// Returns the scaled offset of element ref from the minimum in obj2. Both arrays must be
		// the same primitive type, or the cast fails.
		if (obj1 instanceof int[])
			return (int) ((((int[]) obj1)[ref] - ((int[]) obj2)[0]) * xs);

		if (obj1 instanceof double[])
			return (int) ((((double[]) obj1)[ref] - ((double[]) obj2)[0]) * xs);

		if (obj1 instanceof short[])
			return (int) ((((short[]) obj1)[ref] - ((short[]) obj2)[0]) * xs);

		if (obj1 instanceof long[])
			return (int) ((((long[]) obj1)[ref] - ((long[]) obj2)[0]) * xs);

		return 0;
	}

	public static int getLength(Object obj) {
		if (obj == null)
			return 0;
		if (obj instanceof int[])
			return ((int[]) obj).length;

		if (obj instanceof double[])
			return ((double[]) obj).length;

		// float[] is counted here but has no branch in getDiff, so its points all plot at offset
		// 0.
		if (obj instanceof float[])
			return ((float[]) obj).length;

		if (obj instanceof short[])
			return ((short[]) obj).length;

		if (obj instanceof long[])
			return ((long[]) obj).length;

		return 0;
	}

	public static String getInBetString(Object obj, double n) {
		if (obj == null)
			return null;
		// For whole number axes the step is cut toward zero before adding, so labels can run below
		// the exact tick value.
		if (obj instanceof int[])
			return Integer.toString(((int[]) obj)[0] + (int) n);

		if (obj instanceof double[])
			return Double.toString(trunc(((double[]) obj)[0] + n));

		if (obj instanceof long[])
			return Long.toString(((long[]) obj)[0] + (long) n);

		return null;
	}

	public static double getRange(Object obj) {
		if (obj == null)
			return 1;

		if (obj instanceof int[])
			return ((int[]) obj)[1] - ((int[]) obj)[0];

		if (obj instanceof double[])
			return ((double[]) obj)[1] - ((double[]) obj)[0];

		if (obj instanceof short[])
			return ((short[]) obj)[1] - ((short[]) obj)[0];

		if (obj instanceof long[])
			return ((long[]) obj)[1] - ((long[]) obj)[0];

		return 1;
	}

	// Normalize Y axis and set the numYTicks accordingly. Tick size is 10^n,
	// but
	// order is set to the largest Y value. For example, a minimum Y value of 0
	// and
	// maximum Y value of 31 would normalize to a range from 0-40 with 4 Y
	// ticks.
	private void normalizeYRange(Object obj) {
		if (obj == null)
			return;

		long y2 = 0;
		long y1;

		if (obj instanceof int[]) {
			y2 = ((int[]) obj)[1];
			if (yMinimumAwaysZero)
				((int[]) obj)[0] = 0;
		}

		if (obj instanceof double[]) {
			// A double maximum is cut to a long, so a fractional maximum below 1 becomes 0 and is
			// handled as if the data were all zero.
			y2 = (long) ((double[]) obj)[1];
			if (yMinimumAwaysZero)
				((double[]) obj)[0] = 0.0;
		}

		if (obj instanceof short[]) {
			y2 = ((short[]) obj)[1];
			if (yMinimumAwaysZero)
				((short[]) obj)[0] = 0;
		}

		if (obj instanceof long[]) {
			y2 = ((long[]) obj)[1];
			if (yMinimumAwaysZero)
				((long[]) obj)[0] = 0;
		}

		// The maximum here is read after any raise of the minimum to zero; a negative maximum
		// leaves the range as found and is only logged.
		if (y2 < 0) {
			writeLogLine("Unable to draw plot because maximum value is negative: " + y2, true);
			return;
		}

		double order = 1;
		order = 10;

		// largest power of ten not above y2
		y1 = Math.round(Math.pow(order, Math.floor(Math.log(y2) / Math.log(order))));

		if (y1 == 0)
			y1 = 1;

		// Asks for one tick more than the whole multiples of y1 in y2, so 31 with y1 = 10 gives 4
		// ticks and the top becomes 40. When the count would pass MAX_YTICKS, setNumYTicks keeps
		// the old count.
		setNumYTicks((int) ((y2 / y1) + (long) 1));

		// Rounds the maximum up to a whole number of y1 steps using the tick count actually kept,
		// which may differ from the one asked for.
		y2 = y1 * getNumYTicks();
		if (obj instanceof int[])
			((int[]) obj)[1] = (int) y2;

		if (obj instanceof double[])
			((double[]) obj)[1] = y2;

		if (obj instanceof short[])
			((short[]) obj)[1] = (short) y2;

		if (obj instanceof long[])
			((long[]) obj)[1] = y2;

		if (obj instanceof int[])
			((int[]) obj)[1] = (int) y2;
	}

	// round the value to two decimals and return as a double
	public static double trunc(double x) {
		x *= 100;
		x = Math.round(x);
		return x / 100;
	}

	public static String maxString(Object obj) {
		if (obj == null)
			return null;
		if (obj instanceof int[])
			return Integer.toString(((int[]) obj)[1]);

		if (obj instanceof double[])
			return Double.toString(((double[]) obj)[1]);

		if (obj instanceof short[])
			return Short.toString(((short[]) obj)[1]);

		if (obj instanceof long[])
			return Long.toString(((long[]) obj)[1]);

		return null;
	}

	public void writeLogLine(String msg, boolean errorFlag) {
		statusClient.writeLogLine(msg, errorFlag);
	}

	public void writeLogLine(String logline) {
		statusClient.writeLogLine(logline);
	}

	// add a new x, y data to plot
	public void newPlot(Object xin, Object yin) {
		// Hidden while the ranges are reset and redrawn, so the canvas is not shown part way
		// through the change.
		setVisible(false);
		xMinmaxObj = null;
		yMinmaxObj = null;

		drawPlot(xin, yin);
		setVisible(true);
	}

	// method to initiate the draw of the points
	public void draw() {
		if (!enableDraw) {
			return;
		}

		setOffScrGc();
		if (offScrImage == null) {
			return;
		}

		createPlotTemplate();

		yRange = getRange(yMinmaxObj);
		String yval = maxString(yMinmaxObj);

		xRange = getRange(xMinmaxObj);
		String valx = maxString(xMinmaxObj);

		drawAxes(valx, yval);
		xScale = graphWid / xRange;
		yScale = graphHt / yRange;

		drawYTicks(yMinmaxObj);
		isTimeScale = false;
		// the x-axis is a time axis if it ends no later than 2 hours from now
		// and starts within the last 100 days
		if (xMinmaxObj instanceof long[]
				&& ((long[]) xMinmaxObj)[1] < (System.currentTimeMillis() + MSECS_PER_HOUR * 2)
				&& ((long[]) xMinmaxObj)[0] > (System.currentTimeMillis() - MSECS_PER_HOUR * 24 * 100))
			drawTimeXAxis(xMinmaxObj);
		else
			drawXTicks(xMinmaxObj);

		// Limits the bars to the graph area so values outside the scaled range cannot draw over
		// the axes or labels.
		offScrGc.clipRect(orig.x, orig.y - graphHt, graphWid, graphHt);

		addGraph(x, y);
	}

	public void addGraph(Object inx, Object iny) {

		Object xMinmaxObj = this.xMinmaxObj;
		Object yMinmaxObj = this.yMinmaxObj;

		// The day or earliest time minus time zone offset
		long firstTime = beginHour - timeZoneOffset;

		int origx = 0, origy = 0;

		// The time scale mapping relies on the fields from the last drawTimeXAxis. isTimeScale is
		// cleared in draw() and set again only when the current X axis is drawn as time.
		if (isTimeScale)
			origx = orig.x + (int) ((((long[]) inx)[0] - firstTime) / mSecsPerPixel);
		else
			origx = orig.x + getDiff(inx, xMinmaxObj, 0, xScale);

		origy = orig.y - getDiff(iny, yMinmaxObj, 0, yScale);

		int xbar = origx, ybar = origy, barWidth;

		offScrGc.setColor(graphColor);

		// Draw the graphs
		int ntime = getLength(inx);

		int y, x;

		for (int i = 0; i < ntime; i++) {
			if (isTimeScale)
				x = orig.x + (int) ((((long[]) inx)[i] - firstTime) / mSecsPerPixel);
			else
				x = orig.x + getDiff(inx, xMinmaxObj, i, xScale);

			y = orig.y - getDiff(iny, yMinmaxObj, i, yScale);

			// constrain y to fall within plot area.
			// Note that 'y' in java is down larger.
			if (y >= orig.y)
				y = orig.y - 1;

			// Each bar spans from the previous point's x to this one's, so the first bar starts at
			// the first point's own x and gets the 1 pixel minimum.
			barWidth = x - xbar;
			if (barWidth <= 0)
				barWidth = 1; // force single pixel wide

			// a time step more than 1.7 times the previous one marks a gap
			if (isTimeScale && plotGapsGray && i > 1
					&& ((float) (((long[]) inx)[i] - ((long[]) inx)[i - 1])
							/ (float) (((long[]) inx)[i - 1] - ((long[]) inx)[i - 2])) > 1.7) {
				offScrGc.setColor(Color.gray);
				offScrGc.fillRect(xbar, y, barWidth, orig.y - y);
				offScrGc.setColor(graphColor);

				writeLogLine("Missing data at interval " + i + "!  Last intervals: " + (((long[]) inx)[i] - ((long[]) inx)[i - 1])
						+ " " + (((long[]) inx)[i - 1] - ((long[]) inx)[i - 2]));
			} else {
				offScrGc.fillRect(xbar, y, barWidth, orig.y - y);
			}

			xbar = x;
			ybar = y;
		}

		repaint();

	}

	private void drawTimeXAxis(Object inxval) {
		isTimeScale = true; // flag that time is on the X axis.
		int numTicks = 1;

		// Only lay the plot axis on hours. So round down to the nearest hour.
		beginHour = ((long[]) inxval)[0] - (((long[]) inxval)[0] % MSECS_PER_HOUR);
		xDate.setTime(beginHour);
		if (statusClient.outputLevel > 5)
			writeLogLine("beginHour initially set to nearest hour " + beginHour + " (" + xDate + ")");

		// round up so the grid fills the plot area
		long endHour = ((long[]) inxval)[1] - (((long[]) inxval)[1] % MSECS_PER_HOUR) + MSECS_PER_HOUR;

		// If plot is in local time, adjust for daylight savings time and
		// timezone
		if (statusClient.plotInLocalTime) {
			xDate.setTime(beginHour);
			statusClient.localCalendar.setTime(xDate);
			timeZoneOffset = statusClient.localCalendar.get(Calendar.DST_OFFSET)
					+ statusClient.localCalendar.get(Calendar.ZONE_OFFSET);
			if (statusClient.outputLevel > 5)
				writeLogLine("Plotting in local time, DST_OFFSET=" + statusClient.localCalendar.get(Calendar.DST_OFFSET)
						+ ", ZONE_OFFSET=" + statusClient.localCalendar.get(Calendar.ZONE_OFFSET));

			beginHour += timeZoneOffset;
			xDate.setTime(beginHour);
			if (statusClient.outputLevel > 5)
				writeLogLine("after OFFSETs applied beginHour=" + beginHour + " (" + xDate + ")");

			endHour += timeZoneOffset;
		} else {
			timeZoneOffset = 0L;
		}

		// set TimeZone accordingly for converting time into string to display
		xTimeLabel.setTimeZone(statusClient.localCalendar.getTimeZone());
		xDateLabel.setTimeZone(statusClient.localCalendar.getTimeZone());
		if (statusClient.outputLevel > 5)
			writeLogLine("Plotting TimeZone=" + xDateLabel.getTimeZone());

		// The span is in whole hours. endHour is the maximum rounded up one hour past its hour, so
		// any data at all gives at least 1 hour unless the times are reversed.
		int totalHours = (int) ((endHour - beginHour) / MSECS_PER_HOUR);

		// Set X-axis scale based on amount of data
		if (totalHours > 32 * 24) {
			writeLogLine("Data for more than a month?  Hours: " + totalHours, true);
			return;
		}

		if (totalHours >= 14 * 24) {
			hoursPerSmallXTick = 24;
			numTicks = 7;
		} else if (totalHours >= 7 * 24) {
			hoursPerSmallXTick = 12;
			numTicks = 4;
		} else if (totalHours >= 4 * 24) {
			hoursPerSmallXTick = 6;
			numTicks = 4;
		} else if (totalHours >= 2 * 24) { // ~50 ticks
			hoursPerSmallXTick = 3;
			numTicks = 4;
		} else if (totalHours > 0) { // ~100 ticks, for example
			hoursPerSmallXTick = 1;
			numTicks = 6;
		} else {
			writeLogLine("Invalid times for X-axis.", true);
			return;
		}

		// Adjust beginHour to account for the change of hours per small tick
		// so that the hour displayed on the x-axis is nearest the hours per
		// tick interval.
		beginHour -= ((beginHour / MSECS_PER_HOUR) % hoursPerSmallXTick) * MSECS_PER_HOUR;
		xDate.setTime(beginHour);
		if (statusClient.outputLevel > 5)
			writeLogLine("after tick adjustment beginHour=" + beginHour + " (" + xDate + ")");

		// Uses the adjusted begin, so the earlier start widens the span that is spread over
		// graphWid pixels.
		mSecsPerPixel = (double) (endHour - beginHour) / graphWid;

		xScale = 1.0 / mSecsPerPixel;

		offScrGc.setColor(Color.black);

		int tickCount = 0, numDayLabelsDrawn = 0;
		String xLabel = null;

		// Starts the count so that the ticks with labels fall on hours that are multiples of
		// hoursPerSmallXTick * numTicks from the epoch. The -1 is there because the loop raises
		// the count before testing it.
		tickCount = (int) ((((beginHour / MSECS_PER_HOUR) % (hoursPerSmallXTick * numTicks)) / hoursPerSmallXTick) - 1);
		for (long i = beginHour; i <= endHour; i += (MSECS_PER_HOUR * hoursPerSmallXTick)) {
			int x = orig.x + (int) ((i - beginHour) / mSecsPerPixel);

			if (++tickCount == numTicks) {
				tickCount = 0;
				// Takes the offset back off, since the formatters already carry the local zone;
				// otherwise the offset would be applied twice.
				xDate.setTime(i - timeZoneOffset);
				xLabel = xTimeLabel.format(xDate);
				offScrGc.drawLine(x, orig.y, x, orig.y + tickLen);
				offScrGc.drawString(xLabel, x + 1, orig.y + tickLen + fontSize + 1);
				// A date label goes only under ticks at an exact multiple of 24 hours in the
				// shifted time, which is local midnight when the zone offset has been applied.
				if ((i % (MSECS_PER_HOUR * 24)) == 0) {
					offScrGc.drawString(xDateLabel.format(xDate), x + 1, orig.y + tickLen + fontSize + fontSize + 2);
					numDayLabelsDrawn++;
				}
			} else { // draw the small short ticks and skip string drawing.
				offScrGc.drawLine(x, orig.y, x, orig.y + tickLen / 2);
			}
		}

		// If no days found in beginning time, need to show it
		if (numDayLabelsDrawn == 0) {
			xDate.setTime(beginHour - timeZoneOffset);
			offScrGc.drawString(xTimeLabel.format(xDate), orig.x + 1, orig.y + tickLen + fontSize + 1);
			offScrGc.drawString(xDateLabel.format(xDate), orig.x + 1, orig.y + tickLen + fontSize + fontSize + 2);
		}
	}
}
