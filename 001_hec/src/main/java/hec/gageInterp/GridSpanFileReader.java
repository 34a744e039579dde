/*
 * Scans a text grid file line by line and returns the smallest and largest integer x and y
 * coordinates found on its GRIDCELL lines. A Parameter Order line can change which columns hold
 * those coordinates.
 */
package hec.gageInterp;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class GridSpanFileReader
{
	private GridSpanFileReader()
	{
	}

	/**
	 * Reads the GRIDCELL lines and returns {xmin, ymin, xmax, ymax} of their
	 * coordinates, or null if reading fails.
	 */
	public static int[] importFile(BufferedReader fileReader)
	{
		// Coordinates default to the first two columns; a Parameter Order line changes this only
		// for GRIDCELL lines read after it.
		int xDefaultIndex = 0;
		int yDefaultIndex = 1;
		int indexOfXCoord = xDefaultIndex;
		int indexOfYCoord = yDefaultIndex;

		// Start values for the running extents; if no valid coordinate is read they are returned
		// unchanged, so xmin exceeds xmax.
		int xmin = Integer.MAX_VALUE;
		int xmax = Integer.MIN_VALUE;
		int ymin = Integer.MAX_VALUE;
		int ymax = Integer.MIN_VALUE;
		String line = null;
		String type = null;
		String param = null;
		try
		{
			while ((line = fileReader.readLine()) != null)
			{
				if (line.length() == 0)
				{
					continue;
				}
				type = RMAIO.getType(line, ":");
				param = RMAIO.getParam(line, ":");
				if ("Parameter Order".equalsIgnoreCase(type))
				{
					// Example: a parameter value of "id yCoord xCoord" gives x index 2 and y index
					// 1, since tokens are counted from zero.
					StringTokenizer tokenizer = new StringTokenizer(param, " ");
					String str = null;
					int count = 0;
					while (tokenizer.hasMoreTokens())
					{
						str = tokenizer.nextToken();
						if ("xCoord".equalsIgnoreCase(str))
						{
							indexOfXCoord = count;
						}
						else if ("yCoord".equalsIgnoreCase(str))
						{
							indexOfYCoord = count;
						}
						count++;
					}
				}
				else if ("GRIDCELL".equalsIgnoreCase(type))
				{
					StringTokenizer tokenizer = new StringTokenizer(param, " ");
					String tokens[] = new String[tokenizer.countTokens()];
					int count = 0;
					while (tokenizer.hasMoreTokens())
					{
						tokens[count++] = tokenizer.nextToken();
					}
					if (tokens == null || tokens.length == 0)
					{
						continue;
					}
					// Each GRIDCELL line needs more tokens than the larger of the two coordinate
					// indexes.
					String xCoordStr = tokens[indexOfXCoord];
					String yCoordStr = tokens[indexOfYCoord];
					int xCoord = RMAIO.parseInt(xCoordStr);
					int yCoord = RMAIO.parseInt(yCoordStr);
					// x and y are checked separately, so a cell with an invalid y still widens the
					// x range.
					if (RMAConst.isValidValue(xCoord))
					{
						xmin = Math.min(xmin, xCoord);
						xmax = Math.max(xmax, xCoord);
					}
					if (RMAConst.isValidValue(yCoord))
					{
						ymin = Math.min(ymin, yCoord);
						ymax = Math.max(ymax, yCoord);
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("IOException " + e);
			e.printStackTrace();
			// Any read error discards the extents gathered so far.
			return null;
		}
		
		int[] retval = new int[4];
		retval[0] = xmin;
		retval[1] = ymin;
		retval[2] = xmax;
		retval[3] = ymax;
		return retval;
	}
}
