/*
 * Holds the list of Controller objects for a reservoir network run, reads and writes them as a
 * text file of name=value lines, and gathers their time-series record proxies. initialize binds
 * the network, the input and output time-series sets and the release overrides, then calls
 * initialize on each controller. findElement, findAdjParam and findTSArray forward to the network,
 * so setSystem or initialize must come first. readFile puts each controller at the index given in
 * the file, so the vector can hold null slots, and the loops over it skip them.
 */
package hec.rss.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.Manager;
import hec.model.TSDataSet;
import hec.model.TSManager;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAIO;

public class Operations extends Manager implements TSManager
{
	static final long serialVersionUID = 654472778464702302L;
	
	/**
	 * Controllers by slot index. It is not transient, so it is kept when the object is serialized,
	 * while the network, data sets and overrides below are not.
	 */
	Vector		controllerVector = new Vector();

	/**
	 * Null until setSystem or initialize; the find methods dereference it directly.
	 */
	transient RssSystem		system = null;

	transient TSDataSet	inputTSDataSet = null;
	transient TSDataSet	outputTSDataSet = null;
	
	transient ReleaseOverrides	releaseOverrides = null;

	public void init()
	{
	}

	public RssSystem getSystem()
	{
		return system;
	}

	public void setReleaseOverrides( ReleaseOverrides sop )
	{
		releaseOverrides = sop;
	}
	
	public ReleaseOverrides getReleaseOverrides( )
	{
		return releaseOverrides;
	}
	
	public Element findElement( String elementName )
	{
		return system.findElement( elementName );
	}

	public AdjustableParameter findAdjParam( String elementName, String adjParamName, String elementType )
	{
		return system.findAdjParam( elementName, adjParamName, elementType );
	}

	public double[] findTSArray( String elementTypeAndName, String paramName, String modelPath )
	{
		return system.findTSArray( elementTypeAndName, paramName, modelPath );
	}

	public void setSystem( RssSystem sys )
	{
		system = sys;
	}
	
	public void setInputTSDataSet( TSDataSet rs )
	{
		inputTSDataSet = rs;
	}
	
	public TSDataSet getInputTSDataSet( )
	{
		return inputTSDataSet;
	}
	
	public void setOutputTSDataSet( TSDataSet rs )
	{
		outputTSDataSet = rs;
	}
	
	public TSDataSet getOutputTSDataSet( )
	{
		return outputTSDataSet;
	}
	
	/**
	 * The four fields are assigned before the loop so they are already in place when each
	 * controller's initialize runs. Always returns true.
	 */
	public boolean initialize( RssSystem sys, TSDataSet inputRS, TSDataSet outputRS, 
		ReleaseOverrides sop )
	{
		system = sys;
		inputTSDataSet = inputRS;
		outputTSDataSet = outputRS;
		releaseOverrides = sop;
		for( int i = 0; i < controllerVector.size(); i++ )
		{
			Controller controller = (Controller) controllerVector.elementAt( i );
			if( controller == null )
				continue;
			controller.initialize();
		}
		return true;
	}
	
	/**
	 * A null controller is ignored; unlike createController, the added controller's index is not
	 * set to its slot.
	 */
	public void addController( Controller c )
	{
		if( c == null )
			return;
		controllerVector.addElement( c );
	}
	
	/**
	 * Matches on the controller's adjustable-parameter element name, not its own name, and removes
	 * only the first match. A null or empty name returns false at once.
	 */
	public boolean removeController( String elementName )
	{
		if( elementName == null || elementName.length() == 0 )
			return false;
		for( int i = 0; i < controllerVector.size(); i++ )
		{
			Controller controller = (Controller) controllerVector.elementAt( i );
			if( controller == null )
				continue;
			if( elementName.equals( controller.getAdjParamElementName() ) )
			{
				controllerVector.removeElement( controller );
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same lookup as removeController: first controller whose adjustable-parameter element name
	 * matches, or null.
	 */
	public Controller getController( String elementName )
	{
		if( elementName == null || elementName.length() == 0 )
			return null;
		for( int i = 0; i < controllerVector.size(); i++ )
		{
			Controller controller = (Controller) controllerVector.elementAt( i );
			if( controller == null )
				continue;
			if( elementName.equals( controller.getAdjParamElementName() ) )
			{
				return controller;
			}
		}
		return null;
	}
	
	/**
	 * The index is the current size, which is the slot the controller is appended to. The element
	 * name joins scenario and element with ';', so scenario "Base" and element "Dam" give
	 * "Base;Dam", used both as the controller name and as the adjustable-parameter element; the
	 * parameter is the control structure's name with type "Flow".
	 */
	public Controller createController( ControlStructure controlStructure, NamedType parentScenario )
	{
		Controller controller = new Controller( this );
		controller.setIndex( controllerVector.size() );
		controller.setName( parentScenario.getName() + ";" + 
			controlStructure.getElement().getName() );
		controller.setAdjParamData( parentScenario.getName() + ";" + 
			controlStructure.getElement().getName(), 
			controlStructure.getName(), "Flow" );
		controllerVector.addElement( controller );
		return controller;
	}
	
	/**
	 * Returns the live vector, so changes to it change this object's controllers.
	 */
	public Vector getControllerVector( )
	{
		return controllerVector;
	}
	
	public Vector getTSRecordProxies()
	{
	    return getTSRecordProxies( true );
	}
	/**
	 * Flattens the proxies of every non-null controller into one new vector, skipping controllers
	 * that return null and null entries; execute is passed through unchanged.
	 */
	public Vector getTSRecordProxies( boolean execute )
	{
		Vector proxies = new Vector();
		for( int i = 0; i < controllerVector.size(); i++ )
		{
			Controller controller = (Controller) controllerVector.elementAt( i );
			if( controller == null )
				continue;
			Vector v = controller.getTSRecordProxies( execute );
			if( v == null )
				continue;
			for( int j = 0; j < v.size(); j++ )
			{
				TSRecordProxy proxy = (TSRecordProxy) v.elementAt( j );
				if( proxy == null )
					continue;
				proxies.addElement( v.elementAt( j ) );
			}
		}
		return proxies;
	}
		
	@Override
	public boolean readFile( Identifier id )
	{
		// Highest index whose controller was read successfully; staying at -1 makes the final size
		// 0.
		int lastControllerIndex = -1;
		
		HecFile hecFile = id.getFile();
		System.out.println( "opening " + hecFile.getPath() );
		
		try
		{
			BufferedReader bfin = hecFile.getBufferedReader();
			String line;
			
			line = bfin.readLine();
			while( line != null )
			{
				// skip blank lines
				if( line.length() == 0 )
				{
					line = bfin.readLine();
					continue;
				}
				// Each line is split at '=' into a name and a value; names not matched below are
				// ignored.
				String name = RMAIO.getType( line, "=" );
				String value = RMAIO.getParam( line, "=" );
				
				if( name.compareTo( "Operations Name" ) == 0 )
					setName( value );
				else if( name.compareTo( "Description" ) == 0 )
					setDescription( value.replace( '|', '\n' ) );
				else if( name.compareTo( "ModifiedTime" ) == 0 )
				{
					try
					{
						// A value that is not a number leaves the last modified time as it was.
						long lastModifiedTime = Long.parseLong( value );
						setLastModifiedTime( lastModifiedTime );
					}
					catch( NumberFormatException e ) {	}
				}
				else if( name.compareTo( "Controller" ) == 0 )
				{
					// Integer.MIN_VALUE is treated as an unreadable number, and the line is
					// skipped.
					int number = RMAIO.parseInt( value );
					if( number != Integer.MIN_VALUE )
					{
						// Grows with 50 spare slots so elementAt(number) is in range: number 3 on
						// an empty vector gives size 53. Spare slots are cut off after the loop.
						if( number+1 > controllerVector.size() )
							controllerVector.setSize( number+50 );
						if( controllerVector.elementAt( number ) != null )
						{
							printMessage( "Warning! Duplicate Controller " + number +
								" ignored." );
						}
						else
						{
							// readData consumes further lines from the same reader, so the outer
							// loop resumes at whatever line follows the controller's block.
							Controller controller = new Controller( this, number );
							if( controller.readData( bfin ) )
							{
								controllerVector.setElementAt( controller, number );
								if( number > lastControllerIndex )
									lastControllerIndex = number;
							}
							else
							{
								// A controller that fails to read leaves its slot null.
								printMessage( "Error reading data for Controller " + number );
							}
						}
					}
				}
				line = bfin.readLine();
			}
			bfin.close();
		}
		catch( IOException e )
		{

			// Returns before the vector is trimmed, so spare slots from growth stay in place.
			printMessage( "Failed to open file " + hecFile.getPath() );
                       
			return false;
		}
		
		// Cuts the vector to the highest index read plus one: reading controllers 0 and 2 gives
		// size 3 with a null at slot 1.
		controllerVector.setSize( lastControllerIndex+1 );
		controllerVector.trimToSize();

		printMessage( "Operations Dimensions:\n" +
			(lastControllerIndex+1) + " Controllers" );

		return true;
	}
	
	/**
	 * Writes the "ModifiedTime=" line that readFile reads back into the last modified time.
	 */
	void writeLastModTime( BufferedWriter bfout )
	{
		RMAIO.fout( bfout, "ModifiedTime=" + getLastModifiedTime() );
	}

	/**
	 * The unit system of the network the operations belong to; 0 before the network is set.
	 */
	public int getUnitSystem()
	{
		if( system == null )
			return 0;
		return system.getUnitSystem();
	}

	@Override
	public boolean writeFile( Identifier id )
	{
		super.writeFile( id );

		HecFile hecFile = id.getFile();
		System.out.println( "writing " + hecFile.getPath() );

		// Reload is blocked while writing and set back to true on both the failure path and the
		// success path.
		setReloadOk( false );
		try
		{
			BufferedWriter bfout = hecFile.getBufferedWriter();
			
			RMAIO.fout( bfout, "Operations Name=" + getName() );
			String description = getDescription();
			// Line breaks become '|' so the description fits on one line; readFile turns them
			// back.
			description = description.replace( '\n', '|' );
			RMAIO.fout( bfout, "Description=" + description );
			writeLastModTime( bfout );
			// Blank line between the header and the controllers; readFile skips blank lines.
			RMAIO.fout( bfout, "" );

			for( int i = 0; i < controllerVector.size(); i++ )
			{
				Controller controller = (Controller) controllerVector.elementAt( i );
				if( controller == null )
					continue;
				controller.writeData( bfout );
			}
			
			bfout.flush();
			bfout.close();
			hecFile.save();
		}
		catch( IOException e )
		{
			setReloadOk( true );
			printMessage( "Failed to open file " + id.getPath() );
			return false;
		}

		// The modified flag is cleared only after a successful write.
		setModified( false );
		setReloadOk( true );
		return true;
	}
	
    /**
     * Reads the field reflectively on this object and hands the field to the superclass when
     * access is refused.
     */
    @Override
    public Object getFieldObject( Field field )
    {
        try
        {
            return field.get( this );
        }
        catch( IllegalAccessException e )
        {
            return super.getFieldObject( field );
        }
    }
    /**
     * Sets the field reflectively; access refusal and a value of the wrong type both fall back to
     * the superclass.
     */
    @Override
    public boolean setFieldObject( Field field, Object o )
    {
        try
        {
            field.set( this, o );
            return true;
        }
        catch( IllegalAccessException e )
        {
            return super.setFieldObject( field, o );
        }
        catch( IllegalArgumentException e2 )
        {
            return super.setFieldObject( field, o );
        }
    }
}
