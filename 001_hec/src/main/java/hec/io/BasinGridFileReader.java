/*
 * Reads a keyword-driven text file of sub-basins and their grid cells into a list of BasinEntry
 * objects. Each line is upper-cased and trimmed, then handled by its leading keyword: SUBBASIN
 * starts or resumes a basin, GRIDCELL adds a cell to the current basin, and END closes it. A
 * PARAMETER ORDER line switches later GRIDCELL lines from the fixed four-column layout to the
 * listed column order. The format flag, the column list and the basin list are fields, so they
 * carry over across basins and across calls to readFile.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 *  Basin grid cell file reader:
 * 
 *  reads an ascii file of selected grid cell information
 * 
 *  File format
 *  SUBBASIN <basin name>
 *  GRIDCELL <x index> <y index> <travel length> <area>
 *  GRIDCELL <x index> <y index> <travel length> <area>
 *  GRIDCELL <x index> <y index> <travel length> <area>
 *  .....
 *  END
 **/

public class BasinGridFileReader
{
    /**
     * Lines are upper-cased before matching, so the file may use these keywords in any case.
     */
    public static final String SUBBASIN = "SUBBASIN";
    public static final String GRIDCELL = "GRIDCELL";
	public static final String END = "END";
    public static final String PARAMETER_ORDER = "PARAMETER ORDER";

    /**
     * Canonical column names. They are compared ignoring case, so the upper-cased tokens from the
     * file still match them.
     */
    public static final String XCOORD = "xcoord";
    public static final String YCOORD = "ycoord";
    public static final String TRAVEL_LENGTH = "travellength";
    public static final String AREA = "area";
    public static final String SCSCN = "scscn";
    public static final String SMAUNIT = "smaunit";

    /** number of default tokens in the grid cell definition */
    public static final int DEFAULT_TOKENS = 4;

    // data members
    private Vector<BasinEntry> basins;
    private String pendingName;
    /**
     * Stays true until the first PARAMETER ORDER line and is never set back, even by a later
     * readFile call.
     */
    private boolean defaultFormat;
    /**
     * Null until a PARAMETER ORDER line is read. It holds only recognised names, so its size is
     * the token count every later GRIDCELL line must have.
     */
    private Vector<String> columnNames;

    // constructors
    public BasinGridFileReader()
    {
        basins = new Vector<>();
        defaultFormat = true;
    }

    /** file reader */
    public boolean readFile( Identifier fid)
    {
        // Returns false for a null identifier, a null file or an IOException. Otherwise it returns
        // what the reader overload returns. The reader is closed here in every case, and errors
        // from closing are ignored.
        if( fid == null)
        {
            System.out.println( "readFile: null Identifier received");
            return false;
        }
        if( fid.getFile() == null)
        {
            System.out.println( "readFile: null File in Identifier");
            return false;
        }
        BufferedReader reader = null;
        try
        {
            reader = fid.getFile().getBufferedReader();
            System.out.println( "reading " + fid.getFile().getPath());
            return readFile( reader);
        }
        catch ( IOException e)
        {
            System.out.println( "readFile: IOError reading " + fid.getFile().getPath() + " Error " + e);
            return false;
        }
        finally
        {
            try
            {
                if( reader != null) reader.close();
            }
            catch( IOException e2)
            {
            }
        }
    }

    /** file reader */
    public boolean readFile( BufferedReader reader)
        throws IOException
    {
        // Does not close the reader; the caller owns it. Malformed cell lines are printed and
        // skipped, so the result is true whenever the reader is non-null. IOException from
        // readLine propagates.
        if( reader == null)
        {
            System.out.println( "readFile: null reader received");
            return false;
        }
        // Null outside a SUBBASIN block, so GRIDCELL lines there fall through and are ignored.
        BasinEntry basin = null;
        int lineNumber = 0;
        String inLine;
        while( (inLine = reader.readLine()) != null)
        {
            lineNumber++;
            // Upper-casing also changes the data, so basin names are stored in upper case.
            inLine = inLine.toUpperCase().trim();
            if( inLine.startsWith( PARAMETER_ORDER))
            {
                parseParameterOrder( inLine);
                continue;
            }
            else if( inLine.startsWith( SUBBASIN))
            {
                // Adding the previous basin here lets a file go straight to the next SUBBASIN
                // without an END.
                if( basin != null)
                {
                    if( !hasBasin( basin))
                    {
                        basins.add( basin);
                    }
                }
                // findBasin sees only basins already added, which is why the previous block is
                // added first. A repeated SUBBASIN name then continues the earlier entry instead
                // of creating a duplicate.
                basin = findBasin( RMAIO.getParam( inLine, " "));
                if( basin == null)
                {
                    // didn't find old entry, create a new one
                    basin = new BasinEntry( RMAIO.getParam( inLine, " "));
                }
                continue;
            }
            else if( inLine.startsWith( END))
            {
                // The hasBasin check stops a resumed entry, which is already in the list, from
                // being added twice.
                if( basin != null)
                {
                    if( !hasBasin( basin))
                    {
                        basins.add( basin);
                    }
                }
                basin = null;
                continue;
            }
            else if( inLine.startsWith( GRIDCELL) && basin != null)
            {
                String params = RMAIO.getParam( inLine, " ");
                StringTokenizer st = new StringTokenizer( params, " ");
                if( defaultFormat)
                {
                    // A line with the wrong count is reported with its line number and skipped.
                    // Example: tokens 12 7 3.5 1.0 give x=12, y=7, travel length 3.5, area 1.0.
                    if( st.countTokens() != DEFAULT_TOKENS)
                    {
                        System.out.println( "readFile: invalid number of parameters on line "
                            + lineNumber + " parameter Count = " + st.countTokens() + " Expected " + DEFAULT_TOKENS);
                    }
                    else
                    {
                        int x = RMAIO.parseInt( st.nextToken(), -1);
                        int y = RMAIO.parseInt( st.nextToken(), -1);
                        double length = RMAIO.parseDouble( st.nextToken(), -1.0);
                        double area = RMAIO.parseDouble( st.nextToken(), -1.0);
                        basin.add( x, y, length, area);
                    }
                    continue;
                }
                // columns follow the order given on the PARAMETER ORDER line
                GridCell cell = basin.newGridCell();
                if( st.countTokens() != columnNames.size())
                {
                    System.out.println( "readFile: invalid number of parameters on line "
                        + lineNumber + " parameter Count = " + st.countTokens() + " Expected " + columnNames.size());
                }
                else
                {
                    // Each token goes to the column at the same position, and the equal counts
                    // keep the index in range. Example: for order AREA XCOORD YCOORD TRAVELLENGTH,
                    // tokens 2.0 5 9 1.2 give area 2.0, x 5, y 9, travel 1.2. Fields not listed
                    // keep 0 or 0.0.
                    int paramOrder = 0;
                    while( st.hasMoreTokens())
                    {
                        String token = st.nextToken();
                        String column = columnNames.get( paramOrder++);
                        if( column.equalsIgnoreCase( XCOORD))
                        {
                            cell.xCoord = RMAIO.parseInt( token, -1);
                        }
                        else if( column.equalsIgnoreCase( YCOORD))
                        {
                            cell.yCoord = RMAIO.parseInt( token, -1);
                        }
                        else if( column.equalsIgnoreCase( TRAVEL_LENGTH))
                        {
                            cell.travelLength = RMAIO.parseDouble( token, -1.0);
                        }
                        else if( column.equalsIgnoreCase( AREA))
                        {
                            cell.area = RMAIO.parseDouble( token, -1.0);
                        }
                        else if( column.equalsIgnoreCase( SCSCN))
                        {
                            // value not stored
                        }
                        else if( column.equalsIgnoreCase( SMAUNIT))
                        {
                            // value not stored
                        }
                    }
                    basin.add( cell);
                }
            }
        }
        // A block still open at end of input is kept even without an END line.
        if( basin != null)
        {
            if( !hasBasin( basin))
            {
                basins.add( basin);
            }
        }
        // The count includes basins from earlier calls, since the list is never cleared.
        System.out.println( "readFile: read " + basins.size() + " basins");
        return true;
    }

    /** does a case-insensitive lookup for the basin with the particular name,
     * returns null if it doesn't find it
     */
    private BasinEntry findBasin( String basinName)
    {
        // Linear, case-insensitive scan of the basins added so far.
        Iterator i = basins.iterator();
        while( i.hasNext())
        {
            BasinEntry record = ( BasinEntry)i.next();
            if( basinName.equalsIgnoreCase( record.getBasinName()))
            {
                return record;
            }
        }
        return null;
    }

    /** returns whether or not the record already exists */
    private boolean hasBasin( BasinEntry basin)
    {
        // Matches by name, not identity, so a different entry with the same name counts as
        // present.
        Iterator i = basins.iterator();
        while( i.hasNext())
        {
            BasinEntry record = ( BasinEntry)i.next();
            if( record.getBasinName().equalsIgnoreCase( basin.getBasinName()))
            {
                return true;
            }
        }
        return false;
    }

    /** handles the gridcell column specification, modifies the list of column names */
    private void parseParameterOrder( String inLine)
    {
        // Affects every later GRIDCELL line, including lines in other basins.
        defaultFormat = false;
        // Column names are split on spaces from what RMAIO.getParam returns for the ':' separator.
        String order = RMAIO.getParam( inLine, ":");
        StringTokenizer st = new StringTokenizer( order, " ");
        // A new list replaces the old one, so the latest PARAMETER ORDER line wins. Unknown names
        // are dropped without notice.
        columnNames = new Vector<>( st.countTokens());
        while( st.hasMoreTokens())
        {
            String name = st.nextToken();
            if( name.equalsIgnoreCase( XCOORD))
            {
                columnNames.add( XCOORD);
            }
            else if( name.equalsIgnoreCase( YCOORD))
            {
                columnNames.add( YCOORD);
            }
            else if( name.equalsIgnoreCase( TRAVEL_LENGTH))
            {
                columnNames.add( TRAVEL_LENGTH);
            }
            else if( name.equalsIgnoreCase( AREA))
            {
                columnNames.add( AREA);
            }
            else if( name.equalsIgnoreCase( SCSCN))
            {
                columnNames.add( SCSCN);
            }
            else if( name.equalsIgnoreCase( SMAUNIT))
            {
                columnNames.add( SMAUNIT);
            }
        }
    }

	/**
	 * retrieves the entry from the file by the particular basin name
	 */
    public BasinEntry getEntry( String forBasin)
    {
        // Unlike findBasin, the match is exact and case-sensitive. Names read from a file are
        // upper-cased, so callers must pass upper case. Null gives null.
        if( forBasin == null)
        {
            return null;
        }
        for ( int i = 0; i < basins.size(); i++)
        {
            BasinEntry pair = basins.get( i);
            if( pair != null)
            {
                if( forBasin.equals( pair.getBasinName()))
                {
                    return pair;
                }
            }
        }
        return null;
    }

	/**
	 * return the number of records read from the collection
	 */
    public int size()
    {
        return basins.size();
    }

    public Vector<BasinEntry> getEntries()
    {
        // Vector.clone is shallow. Callers can change the list freely, but the BasinEntry objects
        // are shared with this reader.
        return ( Vector)basins.clone();
    }

    public static void main( String [] args)
    {
        BasinGridFileReader reader = new BasinGridFileReader();
        // Expects the grid cell file path as the first argument.
        if( args.length == 0 || args[0] == null)
        {
            System.out.println( "USAGE: " + reader.getClass().getName() + " gridcell file");
            return;
        }
        File file = new File( args[0]);
        if( !file.exists())
        {
            System.out.println( "ERROR grid cell file " + args[0] + " doesn't exist");
            return;
        }
        try
        {
            // The reader overload does not close the reader, so main closes the one it opens.
            BufferedReader breader = new BufferedReader( new FileReader( file));
            System.out.println( "reading " + file.getPath());
            reader.readFile( breader);
            breader.close();
            // Prints each basin with its cells.
            Vector basins = reader.getEntries();
            for ( int i=0; i< basins.size(); i++)
            {
                BasinEntry basin = ( BasinEntry)basins.get( i);
                System.out.println( basin.toString());
            }

        }
        catch ( IOException e)
        {
            System.out.println( "Error Reader " + args[0] + " Error " + e);
        }
    }
}
