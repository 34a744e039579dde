/*
 * A rule that computes a release from the flow at one network node, passed through a flow-to-flow
 * paired table. initialize finds the node by index and caches either one flow series or, when the
 * node sits below a junction, one series per constituent upstream node. getValue reads those
 * cached arrays, sums them when there are several, interpolates, and applies demand scaling.
 * initialize must run first; until then getValue returns the previous outflow unchanged. writeData
 * and readData store the rule as "Controller <type> key=value" lines ending with an End line.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

///////////////////////////////////////
// FLOW FUNCTION
///////////////////////////////////////
public class FlowFunction extends Rule
{
	
	static final long serialVersionUID = 2292540818472394471L;
	
	// ***********************************
	// members
	// ***********************************

	PairedValues	_flowValues = new PairedValues();
	
	/**
	 * Only stored, written and read; the node lookup in initialize uses the index below, not this
	 * name.
	 */
	String	_flowLocation = "";
	/**
	 * Stays -1 until set or read from file; initialize passes it straight to getNode, and a null
	 * node makes initialize fail.
	 */
	int		_flowLocationIndex = -1;

	// ***********************************
	// constants
	// ***********************************

	public static final String FLOW = "Flow";
	
	// ***********************************
	// temp data
	// ***********************************

	transient doubleArrayContainer	flowSeries;
	/**
	 * Holds one doubleArrayContainer per constituent upstream node, and is non-null only when the
	 * node's upstream element is a junction; being transient, it is rebuilt by initialize.
	 */
	transient Vector				sourceSeries;

	// ***********************************
	// constructor
	// ***********************************

	public FlowFunction()
	{
		// The rule type becomes the key prefix in writeData and readData, so a file written under
		// one type is read back only under the same type.
		setRuleType( "Function of Flow" );
	}

	public FlowFunction( Controller controller )
	{
		super( controller );
		setRuleType( "Function of Flow" );
	}

    // *******************************
    // set some stuff
    // *******************************

	/**
	 * Set Flow Values
	 *
	 * @param table flow to flow paired values
	 *
	 */
	public void setFlowValues( PairedValues table )
	{
    	// The table is kept as passed, so a null here fails at the next getFlowValues or getValue
    	// call.
    	_flowValues = table;
	}

	public PairedValues getFlowValues()
	{
		// Each call stamps the current unit system and marks both axes as flow before returning
		// the shared table.
		_flowValues.setUnitSystem( getUnitSystem() );
		_flowValues.setParamXId( Parameter.PARAMID_FLOW );
		_flowValues.setParamYId( Parameter.PARAMID_FLOW );
 		return _flowValues;
	}

	public void setFlowLocation( String flowLocation )
	{
		_flowLocation = flowLocation;
	}

	public String getFlowLocation()
	{
		return _flowLocation;
	}

	public void setFlowLocationIndex( int flowLocationIndex )
	{
		_flowLocationIndex = flowLocationIndex;
	}

	public int getFlowLocationIndex()
	{
		return _flowLocationIndex;
	}

	// *******************************
	// getValue
	// *******************************

	public double getValue( AdjustableParameter parameter, RunTimeStep runTime, double
				previousOutflow )
	{
		// Reads the previous step's value, clamped at 0; for example, step 5 reads index 4, while
		// steps 1 and 0 both read index 0.
		int step = runTime.step - 1;
		if ( runTime.step <= 0 )
			step = 0;

		// Used as the result only when initialize cached no series, in which case no table lookup
		// is done.
		double flow = previousOutflow;
		
		if ( sourceSeries != null )
		{
			// The sources are summed first and interpolated once; for example, sources of 30 and
			// 70 give a single lookup at 100.
			flow = 0;
			// sum the constituent flows from the junction's upstream nodes
			for ( int i = 0; i < sourceSeries.size(); i++ )
			{
				doubleArrayContainer dac = (doubleArrayContainer) sourceSeries.elementAt( i );
				// The summed source series are indexed by the same clamped step used for the
				// single flow series.
				flow += dac.array[ step ];
			}
			flow = _flowValues.interpolateValue( flow );
		}
		else if ( flowSeries != null )
       	{
			flow = _flowValues.interpolateValue( flowSeries.array[ step ] );
		}

		// An invalid result is logged with the controller name and time, but it is still scaled
		// and returned.
		if ( !RMAConst.isValidValue( flow ) )
		{
			controller.getDiversionFunction().printErrorMessage(
							"FlowFunction.getValue: invalid release calculation" );
			controller.getDiversionFunction().printErrorMessage(
							"Controller: " + controller.getName() );
			controller.getDiversionFunction().printErrorMessage(
							"Date and Time: " + runTime.dateTimeString() );
		}

		// scale for demand change

		if ( useDemandScale() )
			flow *= getDemandScale();

		return flow;
	}

	// *******************************
	// initialize
	// *******************************

	public boolean initialize()
	{
		// get the time series
		
		flowSeries = null;
		// Clearing both first means a failed call leaves no series from an earlier run for
		// getValue to use.
		sourceSeries = null;
		
		RssNode node = controller.getDiversionFunction().getSystem().getNode( _flowLocationIndex );
		
		if ( node == null )
		{
			controller.getDiversionFunction().printErrorMessage(
							"FlowFunction.initialize: Failed to find flow location" );
			controller.getDiversionFunction().printErrorMessage(
							"Controller: " + controller.getName() );
			return false;
		}

		Element element = node.getUpstreamElement();
		if ( element != null && element instanceof JunctionElement )
		{
			sourceSeries = new Vector();
			Vector v = element.getNodeVector();
			for ( int i = 0; i < v.size(); i++ )
			{
				RssNode sourceNode = (RssNode) v.elementAt( i );
				if ( sourceNode == null )
					continue;
					
				// A direction of 0 marks a node that is not a constituent flow, so its series is
				// left out of the sum.
				int dir = element.getNodeDir( i );
				if ( dir == 0 )
					continue;					// not a consituent flow
					
				Element sourceElement = sourceNode.getUpstreamElement();
					
				// don't include nodes from upstream diversions

				if ( sourceElement != null && sourceElement.getFunction() instanceof
						AdjustableDiversion )
				{
					// Nodes fed by an adjustable diversion are skipped so diverted water is not
					// counted in the source flow.
					continue;
				}

				// fall back to the second time series slot when the first is missing
				doubleArrayContainer dac = sourceNode.getTSContainer( VID_NODE_FLOW );
				// Uses the known-flow series when the node has no computed flow series; a node
				// with neither is skipped silently.
				if ( dac == null )
					dac = sourceNode.getTSContainer( VID_NODE_KNOWNFLOW );
				if ( dac != null )
					sourceSeries.addElement( dac );
			}
			// Fails when every node was skipped, because getValue would otherwise sum nothing and
			// look up zero.
			if ( sourceSeries.size() < 1 )
			{
				controller.getDiversionFunction().printErrorMessage(
								"FlowFunction.intialize: failed to get source time series" );
				controller.getDiversionFunction().printErrorMessage(
								"Controller: " + controller.getName() );
				return false;
			}
		}
		else
		{
			// The node has no junction upstream, so its own flow series is read directly.
			flowSeries = node.getTSContainer( VID_NODE_FLOW );
			if ( flowSeries == null )
			{
				controller.getDiversionFunction().printErrorMessage(
								"FlowFunction.intialize: failed to get flow time series" );
				controller.getDiversionFunction().printErrorMessage(
								"Controller: " + controller.getName() );
				return false;
			}
		}
		return true;
	}

	// ************************************
	// getFieldObject
	// ************************************
	
	public Object getFieldObject( Field field )
	{
		Object fieldObject = null;
		
		try 
		{
			// Fields this class cannot access are delegated to the parent rule.
			fieldObject = field.get( this );
		}
		catch ( IllegalAccessException e ) 
		{
			fieldObject = super.getFieldObject( field );
		}

		return fieldObject;
	}

	// ************************************
	// setFieldObject
	// ************************************
	
	public boolean setFieldObject( Field field, Object fieldObject )
	{
		boolean isSet = true;
		
		try 
		{
			// Both an access failure and a value of the wrong type are delegated to the parent,
			// whose result is returned.
			field.set( this, fieldObject );
		}
		catch ( IllegalAccessException e )
		{
			isSet = super.setFieldObject( field, fieldObject );
		}
		catch ( IllegalArgumentException e )
		{
			isSet = super.setFieldObject( field, fieldObject );
		}
		
		return isSet;
	}
		
	// *******************************
	// writeData
	// *******************************

	public boolean writeData( BufferedWriter fp )
	{
		String type = getRuleType();
		RMAIO.fout( fp, "Controller Rule=" + type );
		RMAIO.fout( fp, "Controller " + type + " Name=" + getName() );

		RMAIO.fout( fp, "Controller " + type + " flowLocation=" + _flowLocation );
		RMAIO.fout( fp, "Controller " + type + " flowLocationIndex=" + _flowLocationIndex );
		// Serializes the raw table field without the unit or parameter stamping done by
		// getFlowValues.
		RMAIO.fout( fp, "Controller " + type + " values=" + _flowValues.getData() );
		RMAIO.fout( fp, "Controller " + type + " End" );
		// A blank separator line; readData skips blank lines.
		RMAIO.fout( fp, "" );
		return true;
	}

    // *******************************
    // readData
    // *******************************

	public boolean readData( BufferedReader fp )
    {
		String type = getRuleType();
		try
		{
			String line = fp.readLine();
			while ( line != null )
			{
				if ( line.length() == 0 )
				{
					line = fp.readLine();
					continue;
				}

				// Reading stops, returning true, at the End key or at the first nonblank line
				// without this prefix; prefixed lines with unknown keys are ignored.
				if ( line.indexOf( "Controller " + type ) >= 0 )
				{
					String sKey = RMAIO.getType( line, "=" );
					String sValue = RMAIO.getParam( line, "=" );

					if ( sKey.equals( "Controller " + type + " Name" ) )
						setName( sValue );

					else if ( sKey.equals( "Controller " + type + " flowLocation" ) )
						_flowLocation = sValue;

					else if ( sKey.equals( "Controller " + type + " flowLocationIndex" ) )
						_flowLocationIndex = Integer.parseInt( sValue );

					else if ( sKey.equals( "Controller " + type + " values" ) )
						_flowValues.setData( sValue );

					else if ( sKey.equals( "Controller " + type + " End" ) )
						return true;
				}
				else
					return true;

				line = fp.readLine();
			}
		}
		catch ( IOException e )
		{
			// Only read errors return false; a non-integer location index throws
			// NumberFormatException out of this method.
			return false;
		}

		return true;
    }
}
