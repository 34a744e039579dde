/*
 * Opens the DSS file named by the first argument, walks its catalog and, for each pathname whose E
 * part is 1HOUR, reads that series twice: once in full and once limited to a fixed time window.
 * For each read it prints the container's start time, the first stored time when there is one, and
 * the value count, so the full and windowed reads can be compared. A read failure on one pathname
 * prints its stack trace and the loop goes on to the next.
 */
package hec.examples;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

public class DssTimeSeriesDump 
{
	public static void main(String[] args) throws HecMathException
	{
		// With no arguments it prints usage and exits with status 1 before any file is opened.
		if ( args.length == 0 )
		{
			System.out.println("main:USAGE: " + DssTimeSeriesDump.class.getName() + " dssfile");
			System.exit(1);
		}
		
		DSSFile dssFile = DSS.open(args[0]);
		
		Vector v = dssFile.getCatalogedPathnames();
		
		// One parser and one HecTime are reused for every pathname; setPathname and set overwrite
		// them on each pass.
		DSSPathname pn = new DSSPathname();
		HecTime t = new HecTime();
		for ( int i = 0; i < v.size(); i++ )
		{
			pn.setPathname( (String) v.get(i) );
			if ( !"1HOUR".equalsIgnoreCase( pn.getEPart() ) )
			{
				continue;
			}
			System.out.println("pathname=" + v.get(i) );
			try
			{
				TimeSeriesMath tsm = (TimeSeriesMath) dssFile.read( (String)v.get(i) );
				// Same pathname limited to the window from 20Apr2008 0000 to 30Apr2008 0000.
				TimeSeriesMath tsm2 = (TimeSeriesMath) dssFile.read( (String)v.get(i)
						, "20Apr2008 0000", "30Apr2008 0000" );
				TimeSeriesContainer tsc = tsm.getContainer();
				t.set( tsc.startTime );
				System.out.println("main:start time 1=" + t );
				// times[0] is read only when numberValues is above zero, so an empty series prints
				// no first time.
				if ( tsc.numberValues > 0 )
				{
					t.set(tsc.times[0]);
					System.out.println("main:first time 1=" + t);
				}
				System.out.println("main:numbervalues 1=" +tsc.numberValues);
				
				TimeSeriesContainer tsc2 = tsm2.getContainer();
				t.set( tsc2.startTime );
				System.out.println("main:start time 2=" + t );
				if ( tsc2.numberValues > 0 )
				{
					t.set(tsc2.times[0]);
					System.out.println("main:first time 2=" + t);
				}
				System.out.println("main:numbervalues 2=" +tsc2.numberValues);
				
			}
			catch ( HecMathException mathE )
			{
				mathE.printStackTrace();
			}
			
		}

	}

}
