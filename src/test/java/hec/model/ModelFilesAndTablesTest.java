/*
 * Saves a ModelAlt to its file and reads it back, and checks that the workspace gives its
 * configurations in run order. It tests the ascii serializer on a shared object, on old or cut-off
 * text, and PairedValues in linear, step and cubic interpolation. SeasonalRecord values are read
 * both at the steps of a RunTimeWindow and across the turn of the year. RunTimeWindow step counts,
 * lookback and step-name formats are checked last. Each test builds its own objects; only the file
 * round trip uses the temporary directory.
 */
package hec.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.watershed.model.Condition;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The model's text files (hec.io's ascii serializer), paired value and seasonal tables,
 * and the compute's time window and steps.
 */
class ModelFilesAndTablesTest
{
	@TempDir
	Path dir;

	/**
	 * Builds a Condition that carries only an id, which is all the configuration list stores.
	 */
	private static Condition condition(long id)
	{
		Condition c = new Condition();
		c.setId(id);
		return c;
	}

	@Test
	void modelAltIsSavedToItsFileAndReadBack()
	{
		ModelAlt alt = new ModelAlt();
		// The backslash and the newline check that the file escapes them and gives back the same
		// name.
		alt.setName("Base \\ run\nline 2");
		alt.setAltId("A1");
		alt.setModelRef(new ModelReference(7, "hec.rss.model.RssAlt", "rss"));
		alt.addConfiguration(condition(5));
		// insertConfiguration puts 9 ahead of the 5 added before it, which is why 9 is read back
		// first.
		alt.insertConfiguration(condition(9));
		// A null program index is written so that it reads back as -1.
		alt.setProgramIndex(null);
		String path = dir.resolve("base.malt").toString();
		Identifier id = new Identifier(path);
		id.setFile(new HecFileImpl(path));
		assertTrue(alt.writeFile(id));
		// A successful write clears the modified flag.
		assertFalse(alt.isModified());

		ModelAlt back = new ModelAlt();
		assertTrue(back.readFile(id));
		assertEquals("Base \\ run\nline 2", back.getName());
		assertEquals("A1", back.getAltId());
		assertEquals(new ModelReference(7, "hec.rss.model.RssAlt", "rss"), back.getModelRef());
		assertEquals(-1, back.getProgramIndex());
		assertEquals(2, back.getConfigurationIds().size());
		assertEquals(9, back.getConfigurationIds().get(0));
		assertEquals(5, back.getConfigurationIds().get(1));
	}

	/** an alternative's configurations come back in the order they are run, a stale id left out */
	@Test
	void modelAltGivesItsConfigurationsInRunOrder()
	{
		ManagerProxyListManager workspace = new ManagerProxyListManager();
		ModelAlt alt = (ModelAlt) workspace.getManagerProxyList("rss").newManager(ModelAlt.class.getName());
		CommonDataList conditions = workspace.getCommonDataList(Condition.class.getName(), "");
		List<Condition> added = new ArrayList<>();
		for (String name : new String[] { "Wet", "Normal", "Dry" })
		{
			Condition c = new Condition();
			c.setName(name);
			conditions.addNewObject(c);
			alt.addConfiguration(c);
			added.add(c);
		}
		// Condition 99 was never added to the workspace's condition list, so getConfigurations
		// leaves it out and returns only the three added ones.
		alt.addConfiguration(condition(99));
		assertEquals(added, alt.getConfigurations());
	}

	@Test
	void serializerKeepsSharedObjectsAndReaderToleratesOldFiles()
	{
		PairedValues pv = new PairedValues();
		pv.addPair(1, 10);
		List<Object> list = new ArrayList<>();
		list.add(pv);
		// The same object is added twice; assertSame below shows that the reader links the second
		// entry to the first instead of building a copy.
		list.add(pv);
		StringWriter sw = new StringWriter();
		assertTrue(new AsciiSerializer(sw).serializeObject(list));
		List back = (List) new AsciiDeserializer(new BufferedReader(new StringReader(sw.toString()))).readObject();
		assertSame(back.get(0), back.get(1));
		assertEquals(10.0, ((PairedValues) back.get(0)).getYValue(1.0));

		// a field the class no longer has is skipped, an int goes into a double field, and a value
		// of an unknown class leaves the field as it was
		String old = "L=hec.model.PairedValues\n{\nID=1\nFLD=_gone\nI=3\nFLD=_datum\nI=12\n"
				+ "FLD=_dssIdentifier\nL=no.such.Type\n{\nID=2\nFLD=x\nI=1\n}\nFLD=_unitSystem\nI=2\n}\n";
		PairedValues read = (PairedValues) new AsciiDeserializer(new BufferedReader(new StringReader(old))).readObject();
		// The int 12 was read into the double field, and _unitSystem, which follows the skipped
		// block of the unknown class, was still read; so the reader picks up again after that
		// block.
		assertEquals(12.0, read.getDatum());
		assertEquals(2, read.getUnitSystem());

		// text that ends inside the object is not read
		String cut = "L=hec.model.PairedValues\n{\nID=1\nFLD=_datum\nD=3.0\n";
		// The text has no closing brace, so deserializeObject reports failure.
		assertFalse(new AsciiDeserializer(new BufferedReader(new StringReader(cut))).deserializeObject(new PairedValues()));
	}

	@Test
	void pairedValuesInterpolateByTheirType()
	{
		PairedValues pv = new PairedValues();
		pv.addPair(0, 0);
		pv.addPair(10, 100);
		pv.addPair(20, 150);
		// 5 lies halfway between (0, 0) and (10, 100), which gives 50.
		assertEquals(50.0, pv.interpolate(5));
		assertEquals(0.0, pv.interpolate(-5)); // held at the ends
		assertEquals(150.0, pv.interpolate(25));
		assertEquals(15.0, pv.getXValue(125.0)); // 10 + 25 * 10 / 50
		// An x below the first point gives -1; an x equal to the last point gives that point's
		// index, 2.
		assertEquals(-1, pv.findInterval(-1));
		assertEquals(2, pv.findInterval(20));
		pv.setInterpolationType(PairedValues.INTERP_STEP);
		// Step interpolation holds the value at the start of the interval: 15 lies in [10, 20),
		// which gives 100.
		assertEquals(100.0, pv.interpolate(15));
		assertEquals(0.0, pv.interpolate(-1));
		// natural spline: M1 = 6 * (0 - 200 + 150) / 100 / 4 = -0.75;
		// S(5) = 50 + 2 * (0.125 - 0.5) * -0.75 * 100 / 6 / 2 = 54.6875
		pv.setInterpolationType(PairedValues.INTERP_CUBIC);
		assertEquals(54.6875, pv.interpolate(5), 1e-9);
		// A table with no pairs gives negative infinity.
		assertEquals(Double.NEGATIVE_INFINITY, new PairedValues().interpolate(1));
	}

	@Test
	void seasonalValuesFollowTheStepsOfTheWindow()
	{
		RunTimeWindow w = new RunTimeWindow(new HecTime("03Jan2021", "0000"), new HecTime("05Jan2021", "0000"),
				new HecTime("01Jan2021", "0000"));
		// One-day steps from the 01Jan lookback to the 05Jan end give five steps, 01Jan to 05Jan.
		w.setTimeStep(1, HecTime.DAY_INCREMENT);
		SeasonalRecord sr = new SeasonalRecord();
		// 01Jan 0.0 and 11Jan 10.0: one a day in between
		sr.setArrays(new int[] { 1440, 11 * 1440 }, new double[] { 0, 10 });
		RunTimeStep rts = new RunTimeStep(w);
		assertEquals(5, rts.nstep);
		double[] got = new double[rts.nstep];
		for (rts.step = 0; rts.step < rts.nstep; rts.step++)
		{
			got[rts.step] = sr.interpolate(rts);
		}
		// Each step's day, counted from the 01Jan value of 0, gives the interpolated values 0 to
		// 4.
		assertArrayEquals(new double[] { 0, 1, 2, 3, 4 }, got, 1e-9);
		assertEquals("05Jan2021", rts.getRunTimeWindow().getTimeAtStep(4).date(4));
	}

	@Test
	void seasonalValuesWrapAroundTheYear()
	{
		SeasonalRecord sr = new SeasonalRecord();
		sr.setArrays(new int[] { 11 * 1440, 21 * 1440 }, new double[] { 10, 20 });
		// 01Jan lies between 21Jan of the year before (20) and 11Jan (10): 345 of 355 days on
		HecTime jan1 = new HecTime("01Jan2021", "0000");
		assertEquals(10 + 100.0 / 355, sr.interpolate(jan1), 1e-9);
		sr.setInterpolationType(PairedValues.INTERP_STEP);
		// With step interpolation, a time before 11Jan holds the 21Jan value of the year before.
		assertEquals(20.0, sr.interpolate(jan1));
		// 15Jan falls between 11Jan and 21Jan, so the step holds 10.
		assertEquals(10.0, sr.interpolate(new HecTime("15Jan2021", "0000")));
		assertEquals(Double.NEGATIVE_INFINITY, new SeasonalRecord().interpolate(jan1));
	}

	@Test
	void windowCountsStepsFromTheLookback()
	{
		RunTimeWindow w = new RunTimeWindow(new HecTime("01Jan2020", "0600"), new HecTime("02Jan2020", "0000"),
				new HecTime("01Jan2020", "0000"));
		w.setTimeStep(6, HecTime.HOUR_INCREMENT);
		assertEquals(4, w.getNumSteps()); // 0000 to 0000 the next day: the last of 5 steps
		// The lookback runs from 0000 to the 0600 start, which is one 6-hour step; the forecast
		// has the other three.
		assertEquals(1, w.getNumLookbackSteps());
		assertEquals(3, w.getForecastSteps());
		assertEquals(1, w.getStepAtTime(new HecTime("01Jan2020", "0900"))); // at or before
		// A time before the lookback has no step.
		assertEquals(-1, w.getStepAtTime(new HecTime("31Dec2019", "2300")));
		// Step 2 is 0000 plus two 6-hour steps, which is 1200.
		assertEquals(new HecTime("01Jan2020", "1200").value(), w.getTimeAtStep(2).value());
		// Argument 0 gives the compact interval name, and 1 gives the readable one.
		assertEquals("6HOUR", w.getTimeStepString(0));
		assertEquals("6 Hours", w.getTimeStepString(1));
		w.setTimeStep(15, HecTime.MINUTE_INCREMENT);
		assertEquals("15MIN", w.getTimeStepString(0));
		assertEquals("15 Minute", w.getTimeStepString(1));
		assertEquals(96, w.getNumSteps()); // 24 * 4

		// With a null lookback, steps are counted from the start time alone.
		RunTimeWindow noLookback = new RunTimeWindow(new HecTime("01Jan2020", "0600"), new HecTime("01Jan2020", "1200"), null);
		assertEquals(0, noLookback.getNumLookbackSteps());
		// Without a call to setTimeStep, the six hours from 0600 to 1200 count as 6 steps.
		assertEquals(6, noLookback.getNumSteps());
	}
}
