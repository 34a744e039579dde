/*
 * Produces the value an adjustable parameter takes at each run time step from an ordered list of
 * rules. It answers the rules' lookups for elements, time series and data sets by routing them to
 * its owner, which is either an Operations set or an AdjustableDiversion. getValue calls
 * getRuleValue, which uses a release override when one exists for the step and otherwise lets each
 * rule in list order replace the running value; getValue then clamps the result to the parameter's
 * bounds and limits its hourly rate of change. readData and writeData keep the rules in a
 * line-based text block that ends with "Controller End". Release overrides are loaded only by
 * initialize_old, which also binds the adjustable parameter and then initializes the rules.
 */
package hec.rss.model;

import hec.lang.NamedType;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

public class Controller extends NamedType implements hec.model.TSLocation
{
	static final long serialVersionUID = 3749324500916541862L;

	Operations 			_operations;
	AdjustableDiversion	_diversion;
	/**
	 * Element, function and parameter names that identify the adjustable parameter; they come from
	 * the "Controller AdjustableParam" line, and initialize_old and getTSRecordProxies use them to
	 * find it.
	 */
	String				_adjparamElement = "";
	String				_adjparamFunction = "";
	String				_adjparamName = "";
	/**
	 * Set by initialize_old, which also registers this controller with it; not serialized.
	 */
	transient AdjustableParameter 	adjustableParameter;
	/**
	 * Maps a step's minute value, boxed as Integer, to an override Double; null means no
	 * overrides, and initialize_old resets it on every call.
	 */
	transient Hashtable releaseValues = null;
	/**
	 * Order matters: getRuleValue lets later rules replace earlier results, and writeData saves
	 * rules in this order.
	 */
	Vector  			ruleVector = new Vector();		

	public Controller( ) {}
	
	public Controller( AdjustableDiversion diversion )
	{
		_diversion = diversion;
	}
	
	public Controller( Operations o, int index )
	{
		_operations = o;
		_index		= index;
	}
	
	public Controller( Operations o )
	{
		_operations = o;
	}
	
	/**
	 * Returns a list of the RuleConnectivity objects linking the Rules to the locations they reference.
	 * @return list of RuleConnectivity objects
	 */
	public List getRuleConnectivityRefs(boolean showAll)
	{
		// Only FlowFunction and PoolElevation rules produce entries; other rule types, and
		// references that resolve to no node or reservoir, are skipped, so the list may be shorter
		// than the rule list.
		ArrayList nodeList = new ArrayList();		
		for(int i = 0; i < ruleVector.size(); i++)
		{						
			Rule r = (Rule)ruleVector.elementAt(i);
			if(r instanceof FlowFunction)
			{
				FlowFunction ff = (FlowFunction)r;
				int flowIndex = ff.getFlowLocationIndex();				
				// A negative flow index means the rule names no node.
				if(flowIndex >= 0 && this.getSystem() != null)
				{
					RssNode cn = this.getSystem().getNode(flowIndex);
					if(cn != null)
					{
						RuleConnectivity rc = new RuleConnectivity();
						rc.setRule(ff);
						rc.setLocation(cn);
						// Flow nodes are tagged with code 3 here, and reservoirs with code 4
						// below.
						rc.setLocationType(3);
						nodeList.add(rc);
					}	
				}
				
			}
			else if(r instanceof PoolElevation)
			{
				PoolElevation pe = (PoolElevation)r;
				ReservoirElement re = this.getSystem() == null ? null : this.getSystem().findReservoir(pe.getReservoirName());
				if(re != null)
				{
					RuleConnectivity rc = new RuleConnectivity();
					rc.setRule(pe);
					rc.setLocation(re);
					rc.setLocationType(4);
					nodeList.add(rc);
				}

			}
		}		
		return nodeList;		
	}
	
	/**
	 * Returns null when the controller belongs to an Operations set rather than a diversion, so
	 * getRuleConnectivityRefs then leaves out FlowFunction and PoolElevation rules.
	 */
	public RssSystem getSystem()
	{
		if(_diversion == null)
			return null;
		else
			return _diversion.getElement().getSystem();
	}

	public void setOperatations( Operations o, int index )
	{
		_operations = o;
		_index      = index;
	}

	public void setAdjustableDiversion( AdjustableDiversion d )
	{
		_diversion = d;
	}

	@Override
	public synchronized Object clone() 
	{
		try {
			// Returns null rather than throwing when the superclass refuses to clone.
			return (Controller)super.clone();
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int getUnitSystem() 
	{
		// The Operations owner wins when both are set; 0 is returned when neither is.
		if( _operations != null )
			return _operations.getUnitSystem();
		if( _diversion != null ) 
			return _diversion.getUnitSystem();
		return 0;
	}

	public void setDiversionFunction( AdjustableDiversion d )
	{
		_diversion = d;
		return;
	}

	public AdjustableDiversion getDiversionFunction()
	{
		return _diversion;
	}
	
	public Operations getOperations()
	{
		return _operations;
	}

	public String getAdjParamElementName()
	{
		return _adjparamElement;
	}

	public void setAdjParamData(String elementName, String functionName, String paramName)
	{
		_adjparamElement = elementName;
		_adjparamFunction = functionName;
		_adjparamName = paramName;
	}

	//find element by name...
	public Element findElement( String name ) 
	{
		if (_diversion != null) {
			// A diversion controller ignores the name and answers with the diversion's own
			// element.
			return _diversion.getElement();
		}
		if (_operations != null) {
			return _operations.findElement(name);
		}
		return null;
	}

	//return a cloned vector of the rules for this operation
	public Vector getRuleVector()
	{
		// Vector.clone is shallow: callers may reorder or drop entries in the copy without
		// touching this controller, but the Rule objects are shared.
		return( (Vector) ruleVector.clone() );
	}
	
	//add rule
	public void addRule( Rule rule )
	{
		ruleVector.addElement( rule );
	}

	public void removeAllRules( )
	{
		ruleVector.removeAllElements();
	}
	
	public Rule findRule( String ruleName )
	{
		// Null or empty names never match; otherwise the first rule whose name equals ruleName is
		// returned, and null entries are skipped.
		if(ruleName == null || ruleName.length() <= 0)
			return null;
		for(int i=0; i<ruleVector.size(); i++) 
		{
			Rule r = (Rule) ruleVector.elementAt(i);
			if(r==null)
				continue;
			if (ruleName.equals(r.getName())) {
				return r;
			}
		}
		return null;
	}
	
	public void removeRule( String ruleName)
	{
		// Only the first matching rule is removed, and the break avoids the index shift that
		// removeElementAt causes.
		for(int i=0; i<ruleVector.size(); i++) 
		{
			Rule r = (Rule) ruleVector.elementAt(i);
			if(r==null)
				continue;
			if (ruleName.equals(r.getName())) 
			{
				ruleVector.removeElementAt(i);
				break;
			}
		}
	}
	
	//call initialize for all the rules
	public boolean initialize()
	{
		Enumeration rulesEnum = ruleVector.elements();
		while ( rulesEnum.hasMoreElements() ) 
		{
			Rule rule = (Rule) rulesEnum.nextElement();
			// Stops at the first rule that fails, leaving later rules uninitialized.
			if( !rule.initialize() )
				return false;
		}		
		return true;
	}

	
	
	//initialize controller
	public boolean initialize_old()
	{
		// When the named element cannot be found, the controller counts as unused: it succeeds
		// without binding a parameter or initializing its rules.
		Element element = findElement(_adjparamElement);
		if( element == null) 
		{
			return true;
		}

		if( _diversion != null ) {
			// A diversion supplies its parameter directly; an Operations owner looks it up by the
			// three stored names.
			adjustableParameter = _diversion.getAdjustableParameter();
		} else if( _operations != null ) {
			adjustableParameter = _operations.findAdjParam( _adjparamElement,
							_adjparamFunction, _adjparamName );
		} else {
			adjustableParameter = null;
		}
		if( adjustableParameter == null ) 
		{
			_operations.printErrorMessage( "Controller.initialize: Failed to find adjustable parameter");
			_operations.printErrorMessage( "Controller: " + getName() );
			return false;
		}
		// Links the parameter back so it can ask this controller for its values.
		adjustableParameter.setController( this );

		//release overrides
		releaseValues = null;
		if (_operations != null) 
		{
			ReleaseOverrides releaseOverrides = _operations.getReleaseOverrides();
			if (releaseOverrides == null) {
			}
			else 
			{						
				// Overrides are found by the name of the flow record proxy at the node downstream
				// of the parameter's function element.
				Function function = adjustableParameter.getFunction();
				RssNode rl = function.getElement().getDownstreamNode();
				if (rl != null && rl.getTSRecordProxy(RssModelVariableConstants.VID_NODE_FLOW) != null) {
					TSRecordProxy tsc = rl.getTSRecordProxy(RssModelVariableConstants.VID_NODE_FLOW);
					if (tsc != null) {
						releaseValues = releaseOverrides.getReleaseValues(tsc.getName());						
					}
				}
			}
		}

		if(!initialize())		//calls initialize for each rule
			return false;	//return if false
		return true;
	}

	//defined in TSLocation interface
	public double[] findTSArray( String element, String function, String data )
	{
		// The diversion owner is checked first here, the reverse of getUnitSystem; the result is
		// null when there is no owner.
		if (_diversion != null) 
		{
			return _diversion.getElement().getSystem().findTSArray(element,function,data);
		}
		if (_operations != null) {
			return _operations.findTSArray(element,function,data);
		}
		return null;
	}

	//defined in TSLocation interface
	public TSDataSet getTSDataSet( boolean input )
	{
		if (_diversion != null) 
		{
			if (input)
				return _diversion.getElement().getSystem().getInputTSDataSet();
			else
				return _diversion.getElement().getSystem().getOutputTSDataSet();
		}
		if (_operations != null) 
		{
			if (input)
				return _operations.getInputTSDataSet();
			else
				return _operations.getOutputTSDataSet();
		}
		return null;
	}

	public double getRuleValue(AdjustableParameter param, RunTimeStep runTimeStep)
	{
		// Negative infinity means "no value yet", both for overrides and for rule results.
		double value = Double.NEGATIVE_INFINITY;

		//release overrides
		if (releaseValues != null) {
			// Overrides are keyed by the step's time in minutes boxed as Integer, so the map needs
			// Integer keys for a hit.
			Double doubleValue = (Double)releaseValues.get( new Integer(runTimeStep.valueMinutes()) );
			if (doubleValue != null && doubleValue.doubleValue() != Double.NEGATIVE_INFINITY)
				value = doubleValue.doubleValue();
		}

		//load each rule
		if (value == Double.NEGATIVE_INFINITY) {
			double ruleValue;
			for( int i=0; i<ruleVector.size(); i++ ) {
				Rule rule = (Rule)ruleVector.elementAt(i);
				if( rule == null ) continue;
				ruleValue = rule.getValue( param, runTimeStep, value );
				if (ruleValue != Double.NEGATIVE_INFINITY)
					value = ruleValue;
			}
		}
		return value;
	}

	public double getValue(AdjustableParameter param, RunTimeStep runTimeStep)
	{
		double max, min, curr, rate;

		//get result from rules
		double value = getRuleValue(param, runTimeStep);
		
		// A negative-infinity result from the rules ends at min unless min is itself negative
		// infinity.
		max = param.getMaxValue();
		min = param.getMinValue();
		if( value > max ) value = max;
		if( value < min ) value = min;
		
		curr    = param.getCurrentValue();
		double timeStepSeconds = runTimeStep.getTimeStepSeconds();
		// Change per hour, with timeStepSeconds / 3600 giving hours. Example: a value of 600 is
		// clamped to max 500; with curr 400 and a 3600 s step the rate is 100, and a max increase
		// of 50 gives 400 + 50 × 1 = 450.
		rate    = (value - curr) / ( timeStepSeconds / 3600.0 );

		if( value > curr ) {
			max = param.getMaxRateOfIncrease();
			// A negative-infinity limit means no rate limit, so the clamped value is returned as
			// is.
			if( max == Double.NEGATIVE_INFINITY ) return value;
			if( rate > max ) value = curr + max*( timeStepSeconds / 3600.0 );
		}
		else
			if( value < curr ) {
				max = param.getMaxRateOfDecrease();
				if( max == Double.NEGATIVE_INFINITY ) return value;
				// The decrease limit is a positive magnitude compared against -rate; when value
				// equals curr neither branch runs and the value is returned unchanged.
				if( -rate > max ) value = curr - max*( timeStepSeconds / 3600.0 );
			}
		return value;
	}

	public boolean writeData( BufferedWriter fp )
	{
		// This block is what readData parses: header lines, a blank line, each non-null rule's own
		// data, a blank line and the end marker.
		rma.util.RMAIO.fout( fp, "Controller="        + getIndex() );
		rma.util.RMAIO.fout( fp, "Controller Name="   + getName() );
		rma.util.RMAIO.fout( fp, "Controller Desc="   + getDescription() );
		rma.util.RMAIO.fout( fp, "Controller AdjustableParam= " +
				_adjparamElement + ", " +
				_adjparamFunction + ", " +
				_adjparamName 
				);
		rma.util.RMAIO.fout( fp, "" );
		//write rules
		for( int i=0; i<ruleVector.size(); i++ ) {
			Rule rule = (Rule)ruleVector.elementAt(i);
			if( rule == null ) continue;
			rule.writeData(fp);
		}
		rma.util.RMAIO.fout( fp, "" );
		rma.util.RMAIO.fout( fp, "Controller End" );
		return true;
	}
	
	public boolean readData( BufferedReader fp )
	{
		try {
			int index = 0;
			// Each non-blank line is split at "=" into a key and a value; blank lines are skipped.
			String tLine = fp.readLine();
			while( tLine != null ) {
				if( tLine.length() == 0 ) {	//check for blank line
					tLine = fp.readLine();
					continue;
				}
				// Any non-blank line without "Controller" ends the block with success, and that
				// line has already been read from fp.
				if( tLine.indexOf( "Controller" ) < 0 ) return true; //check for abort from top level
				String tType   = RMAIO.getType(tLine,"=");
				String tString = RMAIO.getParam(tLine,"=");;
				// The "Controller=" index line matches none of these keys and is passed over.
				if( tType.compareTo( "Controller Name") == 0 ) {
					setName(tString);
				}
				else if( tType.compareTo( "Controller Desc") == 0 ) {
					setDescription(tString);
				}
				else if( tType.compareTo( "Controller AdjustableParam") == 0 ) {
					// Get Adjustable parameter data
					rmaTokenizer tokens = new rmaTokenizer( tString, "," );
					// A missing token stops assignment; names already read are kept, and the rest
					// keep their former values.
					try {
						_adjparamElement = tokens.nextToken().trim();
						_adjparamFunction = tokens.nextToken().trim();
						_adjparamName = tokens.nextToken().trim();
					} catch (NoSuchElementException nse) {}
				}
				else if( tType.compareTo( "Controller Rule") == 0 ) {
					// RuleFactory builds the rule from the type text, and the rule then reads its
					// own lines from the same reader, so reading here resumes after the rule's
					// data.
					Rule rule = RuleFactory.newRule( this, tString );
					if( rule == null ) {
						_operations.printMessage( "Could not create Rule " + tString );
					} else if( rule.readData(fp) ) {
						ruleVector.addElement( rule );
					} else {
						_operations.printMessage( "Error reading data for Rule " + tString );
					}
				}
				else if( tType.compareTo( "Controller End") == 0 ) {
					return true;
				}
				tLine = fp.readLine();
			}
		} catch( java.io.IOException ex ) {
			return false;
		}
		return true;
	}
	
	//update the list of TSRecordProxies
	public void updateTSProxyList()
	{
		Enumeration v = ruleVector.elements();
		while ( v.hasMoreElements() ) 
		{
			Rule r = (Rule)v.nextElement();
			if(r != null)
				r.updateTSProxyList();
		}
	}
	 
	public Vector getActiveTSRecordProxies(Vector proxies, int runType)
	{
		// A null vector starts a new one; otherwise proxies are appended to the caller's vector,
		// which is also returned.
		if(proxies == null)
			proxies = new Vector();
		
		//collect the active proxies of each rule
		Enumeration rulesEnum = ruleVector.elements();
		while ( rulesEnum.hasMoreElements() ) 
		{
			 Rule r = (Rule)rulesEnum.nextElement();
			 r.getActiveTSRecordProxies( proxies, runType);
		}		
		return proxies;
	}
	
	/**
	 * Return all of the TS Record Proxies associated with this controller.
	 * @return the rules' proxies whose input flag matches isInput
	 */
	public Vector getTSRecordProxies(boolean isInput)
	{
		Vector proxies = new Vector();
		// No proxies are returned when the adjustable-parameter element cannot be found.
		Element element = findElement(_adjparamElement);
		if( element == null) 
		{
			return proxies;
		}
		
		for( int i=0; i<ruleVector.size(); i++ ) 
		{
			Rule rule = (Rule)ruleVector.elementAt(i);
			if( rule == null ) continue;
			Vector ruleProxies = rule.getTSRecordProxies();
			if( ruleProxies == null ) continue;
			for(int j = 0; j < ruleProxies.size(); j++)
			{
				TSRecordProxy cprox = (TSRecordProxy)ruleProxies.elementAt(j);
				// Null proxies are dropped, and only those whose input flag equals isInput are
				// kept.
				if(cprox != null && cprox.isInput() == isInput)
				{
					proxies.addElement(ruleProxies.elementAt(j));
				}
			}
		}
		return proxies;
	}
	
	
	@Override
	public Object getFieldObject( Field field )
	{
		// Reflective access to this class's fields; on IllegalAccessException the superclass
		// handles the field.
		try {
			return field.get( this );
		} catch ( IllegalAccessException e ) {
			return super.getFieldObject( field );
		}
	}
	
	@Override
	public boolean setFieldObject( Field field, Object value )
	{
		try {
			// An inaccessible field and a value of the wrong type both fall back to the
			// superclass, whose result is returned; true means the field was set here.
			field.set( this, value );
		} catch ( IllegalAccessException ex ) {
			return super.setFieldObject( field, value );
		}
		catch(IllegalArgumentException ae)
		{
			return super.setFieldObject( field, value );
		}
		return true;
	}
}
