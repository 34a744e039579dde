/*
 * Stand-in for the W2 water-quality model executable, a host program this machine lacks. The W2
 * plug-in's workspace runs the executable selected for a W2 model, with the folder of the
 * model's control file as its argument, through the workspace's process call; on this machine
 * that executable is w2.exe beside this file, a script that runs this program with the JDK's
 * source launcher. Point the W2 executable folder (Tools->Options, CE-QUAL-W2) at this folder
 * and select w2.exe for the model.
 *
 * The stand-in computes a single, fully mixed reservoir segment from the inputs in the model
 * folder and writes the output files the plug-in's readers take. It reads w2_con.npt, whose
 * cards are found by their name at the start of a line and hold their values, separated by
 * blanks, on the next line:
 *   TIME CON   start julian day, end julian day, year
 *   GEOMETRY   bottom elevation, initial water surface elevation (m), surface area (m2),
 *              layer height (m)
 *   INIT CND   initial temperature (deg C)
 *   OUT FREQ   days between outputs (one day when the card is absent)
 *   HABTATC    habitat volume is computed when columns 25 to 32 of the next line hold ON
 *   RESTART    write restart files ON/OFF, number of restart output dates, read restart ON/OFF
 *   RSO DATE   the julian days restart output starts at
 *   RSO FREQ   for each of them, the days between restart outputs until the next date
 *   RSI FILE   the restart file read, when read restart is ON (a name without a full path is
 *              in the model folder)
 * and the sections "qin file.", "tin file." and "qot file.", each a list of "element file"
 * lines ended by a blank line, naming the inflow, inflow temperature (in the order of the
 * inflows) and outflow files. Those files hold "julian day, value, value..." lines, the values
 * of a line (the flows of an outflow file's structures) added up (other lines are headers);
 * values are interpolated in time. Habitat volume takes its fish groups from w2_habitat.npt.
 * A restart file, read or written (rso, the whole julian day it is due, .opt), holds a line
 * with the julian day, water surface elevation and temperature; one read gives the initial water
 * surface and temperature.
 *
 * Each output step the volume changes by inflow less outflow and the inflow mixes with the
 * water that stays. It writes tsr_1_seg1.opt (time series), two_1.opt and qwo_1.opt (temperature
 * and flow withdrawn), spr_1.opt (spreadsheet profiles), prf_1.opt (profile plot file) and,
 * when asked, the habitat output file w2_habitat.npt names.
 */
package w2model;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class W2ModelExe
{
	private static final String CONTROL_FILE = "w2_con.npt";
	private static final String HABITAT_FILE = "w2_habitat.npt";
	private static final double SECONDS_PER_DAY = 86400.;

	private final File _dir;
	private final List<String> _control;

	/** julian day, water surface elevation, temperature, inflow, outflow at each output */
	private final List<double[]> _results = new ArrayList<>();
	private int _year;
	private double _elBottom;
	private double _area;
	private double _layerHeight;

	private W2ModelExe(File dir, List<String> control)
	{
		_dir = dir;
		_control = control;
	}

	public static void main(String[] args)
	{
		String folder = args.length > 0 ? args[0] : ".";
		if (folder.length() > 1 && folder.startsWith("\"") && folder.endsWith("\""))
		{
			folder = folder.substring(1, folder.length() - 1);
		}
		File dir = new File(folder);
		try
		{
			W2ModelExe model = new W2ModelExe(dir, readLines(new File(dir, CONTROL_FILE)));
			if (!model.compute())
			{
				System.exit(1);
			}
			model.writeOutput();
		}
		catch (IOException e)
		{
			System.out.println("W2: " + e);
			System.exit(1);
		}
		System.out.println("W2: normal termination");
	}

	private static List<String> readLines(File file) throws IOException
	{
		return Files.readAllLines(file.toPath());
	}

	/**
	 * @return the values on the line after the card's line, null when there is no such card
	 */
	private String[] card(String name)
	{
		// A card is found by its name wherever it stands, and its values are split at blanks or
		// commas, whereas W2 reads the control file's cards in their fixed order.
		for (int i = 0; i < _control.size() - 1; i++)
		{
			if (_control.get(i).trim().toUpperCase(Locale.ROOT).startsWith(name))
			{
				return _control.get(i + 1).trim().split("[\\s,]+");
			}
		}
		return null;
	}

	/**
	 * @return the files of the section's "element file" lines, read as series
	 */
	private List<double[][]> section(String name) throws IOException
	{
		List<double[][]> series = new ArrayList<>();
		for (int i = 0; i < _control.size(); i++)
		{
			if (!_control.get(i).trim().toLowerCase(Locale.ROOT).startsWith(name))
			{
				continue;
			}
			for (int j = i + 1; j < _control.size() && _control.get(j).trim().length() > 0; j++)
			{
				String[] parts = _control.get(j).trim().split("\\s+", 2);
				if (parts.length == 2)
				{
					series.add(readSeries(new File(_dir, parts[1].trim())));
				}
			}
			break;
		}
		return series;
	}

	/**
	 * @return the file's lines that start with two numbers, as julian day and value
	 */
	private static double[][] readSeries(File file) throws IOException
	{
		List<double[]> points = new ArrayList<>();
		for (String line : readLines(file))
		{
			String[] parts = line.trim().split("[\\s,]+");
			if (parts.length < 2)
			{
				continue;
			}
			try
			{
				double value = 0.;
				for (int i = 1; i < parts.length; i++)
				{
					value += Double.parseDouble(parts[i]);
				}
				points.add(new double[] {Double.parseDouble(parts[0]), value});
			}
			catch (NumberFormatException e)
			{
				// a header line
			}
		}
		if (points.isEmpty())
		{
			throw new IOException("no data in " + file);
		}
		return points.toArray(new double[0][]);
	}

	/**
	 * @return the series' value at the day, interpolated, held before its first and after its
	 * last point
	 */
	private static double valueAt(double[][] series, double day)
	{
		if (day <= series[0][0])
		{
			return series[0][1];
		}
		for (int i = 1; i < series.length; i++)
		{
			if (day <= series[i][0])
			{
				double f = (day - series[i - 1][0]) / (series[i][0] - series[i - 1][0]);
				return series[i - 1][1] + f * (series[i][1] - series[i - 1][1]);
			}
		}
		return series[series.length - 1][1];
	}

	private static double number(String[] values, int index, String card) throws IOException
	{
		if (values == null || values.length <= index)
		{
			throw new IOException(CONTROL_FILE + " lacks the values of " + card);
		}
		return Double.parseDouble(values[index]);
	}

	/**
	 * Steps the reservoir from the start to the end day.
	 *
	 * @return false when the control file lacks what the compute needs
	 */
	private boolean compute() throws IOException
	{
		String[] time = card("TIME CON");
		String[] geometry = card("GEOMETRY");
		String[] init = card("INIT CND");
		String[] freq = card("OUT FREQ");
		double start = number(time, 0, "TIME CON");
		double end = number(time, 1, "TIME CON");
		_year = (int) number(time, 2, "TIME CON");
		_elBottom = number(geometry, 0, "GEOMETRY");
		double elws = number(geometry, 1, "GEOMETRY");
		_area = number(geometry, 2, "GEOMETRY");
		_layerHeight = number(geometry, 3, "GEOMETRY");
		double temp = number(init, 0, "INIT CND");
		String[] restart = card("RESTART");
		if (restart != null && restart.length > 2 && restart[2].equalsIgnoreCase("ON"))
		{
			String[] file = card("RSI FILE");
			if (file == null)
			{
				throw new IOException(CONTROL_FILE + " lacks the values of RSI FILE");
			}
			File rsi = new File(file[0]);
			List<String> lines = readLines(rsi.isAbsolute() ? rsi : new File(_dir, file[0]));
			String[] state = lines.get(lines.size() - 1).trim().split("\\s+");
			elws = Double.parseDouble(state[1]);
			temp = Double.parseDouble(state[2]);
		}
		double step = freq == null ? 1. : number(freq, 0, "OUT FREQ");
		if (end <= start || step <= 0. || _area <= 0. || _layerHeight <= 0.)
		{
			System.out.println("W2: invalid time, output frequency or geometry in " + CONTROL_FILE);
			return false;
		}
		List<double[][]> inflows = section("qin file.");
		List<double[][]> inflowTemps = section("tin file.");
		List<double[][]> outflows = section("qot file.");
		// the days restart output is due: from each date, at its frequency until the next date
		List<Double> restartDays = new ArrayList<>();
		if (restart != null && restart[0].equalsIgnoreCase("ON"))
		{
			int count = (int) number(restart, 1, "RESTART");
			for (int i = 0; i < count; i++)
			{
				double until = i + 1 < count ? number(card("RSO DATE"), i + 1, "RSO DATE") : end + 1e-9;
				for (double d = number(card("RSO DATE"), i, "RSO DATE"); d < until; d += number(card("RSO FREQ"), i, "RSO FREQ"))
				{
					restartDays.add(d);
				}
			}
		}

		// The whole reservoir is one fully mixed volume stepped once for each output, whereas W2
		// solves a grid of segments and layers at its own much shorter time steps; here
		// temperature changes only by inflow mixing, with none of W2's surface heat exchange.
		double volume = (elws - _elBottom) * _area;
		for (double day = start; day <= end + 1e-9; day += step)
		{
			double qin = 0.;
			double heat = 0.;
			for (int i = 0; i < inflows.size(); i++)
			{
				double q = valueAt(inflows.get(i), day);
				qin += q;
				// an inflow without a temperature file comes in at the reservoir's temperature
				heat += q * (i < inflowTemps.size() ? valueAt(inflowTemps.get(i), day) : temp);
			}
			double qout = 0.;
			for (double[][] outflow : outflows)
			{
				qout += valueAt(outflow, day);
			}
			_results.add(new double[] {day, _elBottom + volume / _area, temp, qin, qout});
			// a restart file, at the first output at or after the day it is due
			while (!restartDays.isEmpty() && restartDays.get(0) <= day + 1e-9)
			{
				// A restart file here is a text line that the RESTART read in this method takes
				// back, whereas W2 writes and reads its restart files as binary.
				try (PrintWriter out = writer(f("rso%d.opt", (int) Math.floor(restartDays.remove(0)))))
				{
					out.println("JDAY ELWS T");
					out.println(f("%.3f %.3f %.3f", day, _elBottom + volume / _area, temp));
				}
			}

			double seconds = step * SECONDS_PER_DAY;
			double stays = Math.max(0., volume - qout * seconds);
			double added = qin * seconds;
			if (stays + added > 0.)
			{
				temp = (temp * stays + (qin > 0. ? heat / qin : temp) * added) / (stays + added);
			}
			volume = stays + added;
		}
		return true;
	}

	private void writeOutput() throws IOException
	{
		// These files are written on every run, whereas W2 writes only the outputs its control
		// file switches on; here only the habitat output follows a control flag.
		writeTsr();
		writeWithdrawal("two_1.opt", "T(C)", 2);
		writeWithdrawal("qwo_1.opt", "QWD(m3/s)", 4);
		writeSpreadsheet();
		writeProfiles();
		String flagLine = "";
		for (int i = 0; i < _control.size() - 1; i++)
		{
			if (_control.get(i).contains("HABTATC"))
			{
				flagLine = _control.get(i + 1).toUpperCase(Locale.ROOT);
				break;
			}
		}
		if (flagLine.length() >= 32 && flagLine.substring(24, 32).contains("ON"))
		{
			writeHabitat();
		}
	}

	private PrintWriter writer(String name) throws IOException
	{
		return new PrintWriter(Files.newBufferedWriter(new File(_dir, name).toPath()));
	}

	private static String f(String format, Object... args)
	{
		return String.format(Locale.ROOT, format, args);
	}

	/**
	 * Eleven title lines, the column line, then a line an output.
	 */
	private void writeTsr() throws IOException
	{
		try (PrintWriter out = writer("tsr_1_seg1.opt"))
		{
			out.println("W2 time series output, segment 1");
			out.println("Model folder " + _dir.getAbsolutePath());
			out.println("Year " + _year);
			for (int i = 3; i < 11; i++)
			{
				out.println();
			}
			out.println("JDAY DLT ELWS T2 Q DEPTH");
			// DLT here is the output interval in seconds, not a model time step as in W2's own
			// time series output.
			double dlt = _results.size() > 1 ? (_results.get(1)[0] - _results.get(0)[0]) * SECONDS_PER_DAY : 0.;
			for (double[] r : _results)
			{
				out.println(f("%10.3f %10.1f %10.3f %10.3f %10.3f %10.3f", r[0], dlt, r[1], r[2], r[4], r[1] - _elBottom));
			}
		}
	}

	private void writeWithdrawal(String name, String column, int index) throws IOException
	{
		try (PrintWriter out = writer(name))
		{
			out.println("W2 withdrawal output, segment 1");
			out.println();
			out.println("     JDAY  " + column);
			for (double[] r : _results)
			{
				out.println(f("%10.3f %10.3f", r[0], r[index]));
			}
		}
	}

	/**
	 * @return the number of layers of the grid from the bottom up to the highest water surface
	 */
	private int layerCount()
	{
		double top = _elBottom;
		for (double[] r : _results)
		{
			top = Math.max(top, r[1]);
		}
		return Math.max(1, (int) Math.ceil((top - _elBottom) / _layerHeight - 1e-9));
	}

	/**
	 * A row a layer, surface down: the label, then julian day, depth of the layer's middle, its
	 * elevation and its temperature, in fields of ten.
	 */
	private void writeSpreadsheet() throws IOException
	{
		try (PrintWriter out = writer("spr_1.opt"))
		{
			out.println(f("%-38s%s", "Constituent", "Julian_day Depth Elevation Seg_1 Temperature"));
			for (double[] r : _results)
			{
				double depth = r[1] - _elBottom;
				int layers = Math.max(1, (int) Math.ceil(depth / _layerHeight - 1e-9));
				for (int k = 0; k < layers; k++)
				{
					double z = Math.min(depth, (k + 0.5) * _layerHeight);
					out.println(f("%-38s%10.3f%10.3f%10.3f%10.3f", "Temperature, deg C", r[0], z, r[1] - z, r[2]));
				}
			}
		}
	}

	/**
	 * The header (titles, sizes, segment, active constituent, names, flags, layer heights), the
	 * initial profile, then a date line and a profile for each output.
	 */
	private void writeProfiles() throws IOException
	{
		int layers = layerCount();
		double gridTop = _elBottom + layers * _layerHeight;
		try (PrintWriter out = writer("prf_1.opt"))
		{
			out.println("W2 profile output, segment 1");
			out.println("Model run at " + _dir.getAbsolutePath());
			out.println(f("%d %d %d %d %d %d %d %d %s", layers, 1, _results.size(), 0, 0, 0, 0, 1, "F"));
			out.println("1");
			out.println("  ON");
			out.println();
			out.println();
			out.println(f("%-43s", "Temperature, deg C"));
			out.println("0");
			out.println("0.0");
			out.println("0");
			double[] heights = new double[layers];
			Arrays.fill(heights, _layerHeight);
			writeValues(out, heights, 10);
			writeProfile(out, _results.get(0), gridTop, layers);
			for (double[] r : _results)
			{
				int top = Math.min(layers - 1, (int) Math.floor((gridTop - r[1]) / _layerHeight + 1e-9));
				double zdev = gridTop - top * _layerHeight - r[1];
				int minutes = (int) Math.round((r[0] - 1.) * 1440.);
				LocalDateTime date = LocalDateTime.of(_year, 1, 1, 0, 0).plusMinutes(minutes);
				String gdate = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
				out.println(f("%8.3f  %-11s%4d%8.3f%4d", r[0], gdate, top, zdev, 1));
				writeProfile(out, r, gridTop, layers);
			}
		}
	}

	private void writeProfile(PrintWriter out, double[] r, double gridTop, int layers)
	{
		int top = Math.min(layers - 1, (int) Math.floor((gridTop - r[1]) / _layerHeight + 1e-9));
		double[] values = new double[layers - top];
		// Every layer gets the same temperature, so the profile is flat, unlike W2's computed
		// vertical profiles.
		Arrays.fill(values, r[2]);
		out.println(f("%-8s%8d", "Temp", values.length));
		writeValues(out, values, 8);
	}

	private static void writeValues(PrintWriter out, double[] values, int perLine)
	{
		for (int i = 0; i < values.length; i += perLine)
		{
			StringBuilder line = new StringBuilder();
			for (int j = i; j < Math.min(values.length, i + perLine); j++)
			{
				line.append(f(" %9.3f", values[j]));
			}
			out.println(line);
		}
	}

	/**
	 * Dissolved oxygen at saturation, mg/l, at the temperature in deg C.
	 */
	private static double oxygenSaturation(double t)
	{
		// Oxygen is taken as saturation at the temperature, whereas W2 computes dissolved oxygen
		// as one of its constituents.
		return 14.652 - 0.41022 * t + 0.007991 * t * t - 0.000077774 * t * t * t;
	}

	/**
	 * For each fish group of w2_habitat.npt, the percent of the reservoir's volume, and the
	 * volume, whose temperature is within the group's range and whose oxygen (at saturation) is
	 * at least the group's least.
	 */
	private void writeHabitat() throws IOException
	{
		List<String> lines = readLines(new File(_dir, HABITAT_FILE));
		int fishLine = -1;
		int namesLine = -1;
		for (int i = 0; i < lines.size(); i++)
		{
			String upper = lines.get(i).toUpperCase(Locale.ROOT);
			if (fishLine < 0 && upper.contains("#FISH"))
			{
				fishLine = i + 1;
			}
			if (fishLine >= 0 && namesLine < 0 && upper.contains("NAMES OF FISH"))
			{
				namesLine = i + 1;
			}
		}
		if (fishLine < 0 || namesLine < 0)
		{
			throw new IOException(HABITAT_FILE + " lacks #FISH or NAMES OF FISH");
		}
		String[] counts = lines.get(fishLine).split(",");
		int nfish = Integer.parseInt(counts[0].trim());
		String optFile = counts[1].replace("'", "").trim();
		String[] names = new String[nfish];
		double[][] limits = new double[nfish][3];
		for (int i = 0; i < nfish; i++)
		{
			String[] parts = lines.get(namesLine + i).split(",");
			names[i] = parts[0].replace("'", "").trim();
			for (int j = 0; j < 3; j++)
			{
				limits[i][j] = Double.parseDouble(parts[j + 1].trim());
			}
		}
		try (PrintWriter out = writer(optFile))
		{
			out.println("Fish habitat volume");
			out.println();
			out.println("Species, minimum temperature, maximum temperature, minimum DO");
			for (int i = 0; i < nfish; i++)
			{
				out.println(f("%s,%.2f,%.2f,%.2f", names[i], limits[i][0], limits[i][1], limits[i][2]));
			}
			StringBuilder header = new StringBuilder("JDAY");
			for (String name : names)
			{
				header.append(',').append(name).append(" %VOL,").append(name).append(" VOL");
			}
			out.println(header);
			for (double[] r : _results)
			{
				double volume = (r[1] - _elBottom) * _area;
				double oxygen = oxygenSaturation(r[2]);
				StringBuilder line = new StringBuilder(f("%.3f", r[0]));
				for (int i = 0; i < nfish; i++)
				{
					boolean fits = oxygen >= limits[i][2] && r[2] >= limits[i][0] && r[2] <= limits[i][1];
					line.append(f(",%.2f,%.1f", fits ? 100. : 0., fits ? volume : 0.));
				}
				out.println(line);
			}
		}
	}
}
