package hec.gfx2d;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.PairedValuesExt;
import hec.server.DSSManagerImpl;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;
import rma.util.RMAConst;

/**
 * A time series handed from the record store to a plot by its DSSIdentifier, and
 * the plot's rules for placing data sets on viewports and fitting the axes to them.
 */
class PlotDataSetsTest
{
	@TempDir
	Path dir;

	static final int T0 = new HecTime("01Jan2020", "0100").value();

	static TimeSeriesContainer series(String param, String units, String type, int start, double... values)
	{
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "/B/LOC/" + param + "//1HOUR/OBS/";
		t.location = "LOC";
		t.parameter = param;
		t.units = units;
		t.type = type;
		t.times = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			t.times[i] = start + 60 * i;
		}
		t.values = values;
		t.numberValues = values.length;
		t.startTime = start;
		t.endTime = t.times[values.length - 1];
		return t;
	}

	@Test
	void storeHandsTheRecordWithinTheIdentifiersWindowToThePlot() throws Exception
	{
		TimeSeriesContainer tsc = series("FLOW", "CFS", "INST-VAL", T0, 1, 2, 3, 4, 5);
		tsc.fileName = dir.resolve("obs.dss").toString();
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		SimpleDSSDataFactory factory = new SimpleDSSDataFactory(new DSSManagerImpl(dir.toString()));
		SimpleDSSTimeSeries data = (SimpleDSSTimeSeries) factory.newSimpleDSSData("obs.dss", tsc.fullName,
				"01Jan2020 0200 01Jan2020 0400");
		TimeSeriesContainer got = data.getTimeSeriesContainer();
		assertArrayEquals(new double[] { 2, 3, 4 }, got.values);
		assertEquals(T0 + 60, got.startTime);
		assertEquals("CFS", got.units);
		assertNull(factory.newSimpleDSSData("obs.dss", "/B/LOC/STAGE//1HOUR/OBS/", ""));
	}

	@Test
	void storeHandsPairedDataToThePlotOneContainerACurve() throws Exception
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = "/B/LOC/STAGE-FLOW///RATING/";
		pdc.fileName = dir.resolve("rating.dss").toString();
		pdc.xOrdinates = new double[] { 1, 2, 3 };
		pdc.yOrdinates = new double[][] { { 10, 20, 30 }, { 11, 21, 31 } };
		pdc.numberOrdinates = 3;
		pdc.numberCurves = 2;
		pdc.yunits = "CFS";
		assertEquals(0, new HecPairedData(pdc.fileName).write(pdc));
		SimpleDSSPairedData data = (SimpleDSSPairedData) new SimpleDSSDataFactory(new DSSManagerImpl(dir.toString()))
				.newSimpleDSSData("rating.dss", pdc.fullName, "");
		data.load();
		assertEquals(2, data.getCurveCount());
		assertArrayEquals(new double[] { 1, 2, 3 }, data.getXValues());
		assertArrayEquals(new double[] { 11, 21, 31 }, data.getYValues(1));
		assertEquals("CFS", data.yunits);
	}

	@Test
	void plotStacksOneViewportForEachYAxisAndFitsTheAxes()
	{
		G2dPanel plot = new G2dPanel();
		Vector v = new Vector();
		v.add(series("FLOW", "CFS", "INST-VAL", T0, 10, 30, 20));
		v.add(series("FLOW", "CFS", "INST-VAL", T0, 5, 50));
		v.add(series("STAGE", "FEET", "INST-VAL", T0 + 60, 1, 2));
		plot.buildComponents(v, null, false, false);
		Viewport[] vps = plot.getViewports();
		assertEquals(2, vps.length);
		assertEquals(2, vps[0].getGlyphVector().size());
		Axis x = vps[0].getMasterAxis(0);
		assertSame(x, vps[1].getMasterAxis(0));
		assertArrayEquals(new double[] { T0 + 60, T0 + 120 }, vps[1].getDataRange(x)); // the stage only
		Axis y = vps[0].getMasterAxis(1);
		assertArrayEquals(new double[] { 5, 50 }, vps[0].getDataRange(y));
		assertTrue(y.getMin() <= 5 && y.getMax() >= 50, y.getMin() + " " + y.getMax());
		assertTrue(x.getMin() <= T0 && x.getMax() >= T0 + 120);
		assertEquals("Flow (cfs)", vps[0].getAxisLabel("Y1").getText().trim());
		// the values are drawn in feet as read, whatever unit system is chosen for display
		plot.setDisplayUnitsSystem(2);
		assertEquals("Stage (ft)", vps[1].getAxisLabel("Y1").getText().trim());
	}

	/** A legend wider than the plot wraps into rows; the axes keep their room beside and below the viewport. */
	@Test
	void wideLegendWrapsAndTheAxesKeepTheirRoom()
	{
		G2dPanel plot = new G2dPanel();
		Vector v = new Vector();
		for (int i = 0; i < 8; i++)
		{
			v.add(series("FLOW", "CFS", "INST-VAL", T0, i, 10 + i));
		}
		plot.buildComponents(v, null, false, true);
		plot.setSize(700, 500);
		plot.doLayout();
		Viewport vp = plot.getViewports()[0];
		assertTrue(vp.getAxisTics("Y1").getWidth() > 20, "y tics " + vp.getAxisTics("Y1").getBounds());
		assertTrue(vp.getAxisTics("X1").getHeight() > 10, "x tics " + vp.getAxisTics("X1").getBounds());
		LegendPanel legend = plot.getLegendPanel();
		assertTrue(legend.getX() + legend.getWidth() <= 700 && legend.getHeight() > 30, "legend " + legend.getBounds());
	}

	@Test
	void periodDataGetsALeadingPointAndBoundsSkipMissingValues()
	{
		TimeSeriesDataSet per = new TimeSeriesDataSet(series("FLOW", "CFS", "PER-AVER", T0, RMAConst.UNDEF_DOUBLE, 10, 30));
		double[] x = per.getXValues();
		assertEquals(4, x.length);
		assertEquals(T0 - 60, x[0]); // one interval before the first value
		WorldRect b = per.getBounds();
		assertEquals(T0 - 60, b.w);
		assertEquals(T0 + 120, b.e);
		assertEquals(10, b.s);
		assertEquals(30, b.n);
		assertEquals(3, new TimeSeriesDataSet(series("FLOW", "CFS", "INST-VAL", T0, 1, 2, 3)).getXValues().length);
		WorldRect empty = new TimeSeriesDataSet(series("FLOW", "CFS", "INST-VAL", T0, RMAConst.UNDEF_DOUBLE)).getBounds();
		assertEquals(0, empty.s);
		assertEquals(10, empty.n);
	}

	/** A period value after a missing one is drawn over its own period; the missing period is a gap. */
	@Test
	void periodValueAfterAMissingOneHoldsOverItsPeriod()
	{
		G2dPanel plot = new G2dPanel();
		Vector v = new Vector();
		v.add(series("FLOW", "CFS", "PER-AVER", T0, 100, 200, -901, 500, 400));
		plot.buildComponents(v, null, false, false);
		plot.setSize(700, 500);
		plot.doLayout();
		plot.paint(new java.awt.image.BufferedImage(700, 500, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
		Viewport vp = plot.getViewports()[0];
		Axis x = vp.getMasterAxis(0);
		Axis y = vp.getMasterAxis(1);
		G2dLine line = ((G2dGlyph) vp.getGlyphVector().get(0)).getLine();
		assertTrue(line.contains(x.w2l(T0 + 150), y.w2l(500))); // 500 over 0300-0400
		assertTrue(line.contains(x.w2l(T0 + 30), y.w2l(200))); // 200 over 0100-0200
		assertFalse(line.contains(x.w2l(T0 + 90), y.w2l(200))); // the missing 0200-0300
	}

	/** A blank cell in the middle of a table column leaves a gap; the later rows keep their own x. */
	@Test
	void tableCurveKeepsItsRowsPaired()
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { "1", "10" }, { "2", "" }, { "3", "30" } },
				new String[] { "X", "Y" });
		SimpleJTableData data = new SimpleJTableData();
		data.setData(table, 0, 1);
		assertArrayEquals(new double[] { 1, 2, 3 }, data.getXValues());
		assertEquals(30, data.getYValues(0)[2]); // the point (3, 30)
	}

	/** Curves plotted x against y each lie along the horizontal axis by their own y values. */
	@Test
	void severalCurvesPlottedXAgainstYSwapTheAxes()
	{
		PairedValuesExt pve = new PairedValuesExt();
		pve.setArrays(new double[] { 100, 110 }, new double[][] { { 0, 10 }, { 5, 20 } });
		pve.setParamXId(Parameter.PARAMID_ELEV);
		pve.setParamYId(Parameter.PARAMID_FLOW);
		PairedValuesExtData data = new PairedValuesExtData();
		data.setPlotXvsY(true);
		data.setData(pve);
		WorldRect b = data.getBounds();
		assertArrayEquals(new double[] { 0, 20, 100, 110 }, new double[] { b.w, b.e, b.s, b.n });
		assertEquals(new WorldPt(20, 110).toString(), data.getNearestDataPt(new WorldPt(19, 109)).toString());
		assertEquals(Parameter.PARAMID_FLOW, data.getXParameterId());
	}

	/** A seasonal line starting 01Apr is drawn from the year's start, at the last value of the year before. */
	@Test
	void seasonalLineStartsAtTheStartOfTheYear()
	{
		SimpleSeasonalData data = new SimpleSeasonalData();
		data.setInterpolationType("step");
		data.setData(new int[] { 91 * 1440, 274 * 1440 }, new double[] { 112, 116 });
		assertEquals(0, data.tdata[0]);
		assertEquals(116, data.ydata[0]);
	}

	/** A seasonal table line's tool tip shows the value in the plot's unit system, by the line's y parameter. */
	@Test
	void seasonalTableToolTipConvertsTheValue()
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { "01Jan2020", "100" }, { "01Jul2020", "100" } },
				new String[] { "Date", "Flow" });
		SimpleJTableSeasonalData data = new SimpleJTableSeasonalData();
		data.setData(table, 0, 1);
		data.setYParameterId(0); // flow, read in cfs
		data.setUnitSystem(1);
		G2dPanel plot = new G2dPanel();
		Vector v = new Vector();
		v.add(data);
		plot.buildComponents(v, null, false, false);
		plot.setDisplayUnitsSystem(2);
		plot.setSize(700, 500);
		plot.doLayout();
		plot.paint(new java.awt.image.BufferedImage(700, 500, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
		Viewport vp = plot.getViewports()[0];
		G2dGlyph glyph = (G2dGlyph) vp.getGlyphVector().get(0);
		int x = vp.getMasterAxis(0).w2l(data.xdata[1]);
		int y = vp.getMasterAxis(1).w2l(100);
		String tip = glyph.getToolTipText(new java.awt.event.MouseEvent(plot, 0, 0L, 0, x, y, 0, false));
		assertTrue(tip.endsWith(" ,2.83]"), tip); // 100 cfs in cms
	}
}
