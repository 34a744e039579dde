/*
 * Models the pumps on an adjustable flow: the number of identical units, a per-unit
 * operating-limits table (minimum tailwater against maximum head), and a unit capacity that is
 * either a constant or interpolated from head. computeMaximumCapacity finds the tailwater through
 * getAssociatedTailwater, takes head as headwater minus tailwater, counts the units that pass
 * canOperatePumpUnit and multiplies that count by the unit capacity. initialize must succeed
 * before setPumpVolAndFlow, because it fetches the volume and flow time-series containers that
 * method writes into. updateTSProxyList registers those two series, setupForSerialization gives
 * the capacity function a DSS identifier, and outputReport writes the settings as XML.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

public class Pump extends NamedType implements RssModelVariableConstants, AltInputReportInfc {
	
	static final long serialVersionUID = -7860503371654017308L;

	/**
	 * Capacity type codes: computeMaximumCapacity treats any value other than 0 as the head
	 * function, while outputReport writes capacity data only for 0 or 1.
	 */
	public static final int PUMP_CAPACITY_CONSTANT = 0;
	public static final int PUMP_CAPACITY_FUNCTION_OF_HEAD = 1;
	
	/**
	 * Owning flow, which supplies the unit system, the element and system, and the time-series
	 * containers; most methods dereference it without a check.
	 */
	AdjustableFlow _adjustableFlow;
	
	/**
	 * One row per pump unit, indexed by unit number: X holds the minimum tailwater elevation and Y
	 * holds the maximum head.
	 */
	PairedValues m_operatingLimits = new PairedValues();
	
	/**
	 * Cached result of the tailwater search; it is not serialized, so it is resolved again after
	 * loading.
	 */
	transient TailwaterElevation tailwater = null;

	/**
	 * computeMaximumCapacity tests units 0 to this count minus one against the operating-limits
	 * rows.
	 */
	int m_numberPumps = 1;
	int m_pumpCapacityType = PUMP_CAPACITY_CONSTANT;
	double m_pumpCapacityConstant = 0.0;
	
	// pump capacity as a function of head
	PairedValues m_pumpCapacityFunction = new PairedValues();

	/**
	 * Filled by initialize and written by setPumpVolAndFlow at the run step index.
	 */
	transient doubleArrayContainer pumpVolume;
	transient doubleArrayContainer pumpFlow;
	
	public Pump() {}
	
	public Pump(AdjustableFlow aFlow){
		_adjustableFlow = aFlow;
	}
	
	
	public void setNumberOfPumps( int n ){
		m_numberPumps = n;
	}
	public int getNumberOfPumps( ){
		return m_numberPumps;
	}
	
	/**
	 * Each call resets both parameter ids to -1 and copies the flow's unit system before returning
	 * the shared table.
	 */
	public PairedValues getOperatingLimitFunction(){
		// dependent = maximum head vs independent = minimum tailwater elevation
		// used to determine if a pump unit can operate given tailwater & headwater
		
		m_operatingLimits.setParamYId( -1 );
		m_operatingLimits.setParamXId( -1 );
		m_operatingLimits.setUnitSystem( _adjustableFlow.getUnitSystem() );
		return m_operatingLimits;
	}
	/**
	 * Labels the curve as flow against elevation and syncs its unit system on every call.
	 */
	public PairedValues getPumpCapacityFunction(){
		m_pumpCapacityFunction.setParamYId( Parameter.PARAMID_FLOW );
		m_pumpCapacityFunction.setParamXId( Parameter.PARAMID_ELEV );
		m_pumpCapacityFunction.setUnitSystem( _adjustableFlow.getUnitSystem() );
		return m_pumpCapacityFunction;
	}
	public double getPumpCapacityConstant( ){
		return m_pumpCapacityConstant;
	}
	public void setPumpCapacityConstant( double capacity ){
		m_pumpCapacityConstant = capacity;
	}
	/**
	 * Only the capacity function is set here; the operating-limits table takes its unit system
	 * when getOperatingLimitFunction is called.
	 */
	public void setUnitSystem( int unitSystem ){
		 m_pumpCapacityFunction.setUnitSystem( unitSystem );
	}
	public AdjustableFlow getAdjustableFlow( ){
		return _adjustableFlow;
	}
	public void setAdjustableFlow( AdjustableFlow flow ){
		_adjustableFlow = flow;
	}
	public int getPumpCapacityType( ){
		return m_pumpCapacityType;
	}
	public void setPumpCapacityType( int iType ){
		m_pumpCapacityType = iType;
	}
	
	/**
	 * Proxies are added only when simState is 0, and only those the flow already holds.
	 */
	public void getActiveTSRecordProxies( Vector paramTSRecordProxyVector, int simState ) {
		if( simState != 0 ) return;
		
		AdjustableFlow adjustableFlow = getAdjustableFlow( );
		if( adjustableFlow == null) return;
		
		TSRecordProxy tsRecordProxy = adjustableFlow.getTSRecordProxy( VID_PUMP_VOL );
		if( tsRecordProxy != null) paramTSRecordProxyVector.addElement( tsRecordProxy );
	
		tsRecordProxy = adjustableFlow.getTSRecordProxy( VID_PUMP_FLOWAVG );
		if( tsRecordProxy != null) paramTSRecordProxyVector.addElement( tsRecordProxy );
	}

	/**
	 * A proxy is added only when it is missing, so repeated calls create no duplicates.
	 */
	public void updateTSProxyList( ) {
		AdjustableFlow adjustableFlow = getAdjustableFlow( );
		if( adjustableFlow == null ) return;
		
		if( adjustableFlow.getTSRecordProxy( VID_PUMP_VOL ) == null ) adjustableFlow.addTSRecordProxy( VID_PUMP_VOL );
		if( adjustableFlow.getTSRecordProxy( VID_PUMP_FLOWAVG ) == null ) adjustableFlow.addTSRecordProxy(  VID_PUMP_FLOWAVG );
	}
	
	/**
	 * Prints an error and returns false when no tailwater is found or either pump series container
	 * is missing.
	 */
	public boolean initialize( ) {
		if( getAssociatedTailwater() == null ) {
			_adjustableFlow.getElement().getSystem().printErrorMessage( "Pump Error : Missing Tailwater");
			return false;
		}
		
	    AdjustableFlow adjustableFlow = getAdjustableFlow( );
        if( adjustableFlow == null ) return false;
        
        pumpVolume = adjustableFlow.getTSContainer( VID_PUMP_VOL );
        pumpFlow = adjustableFlow.getTSContainer( VID_PUMP_FLOWAVG );
        
		if( ( pumpVolume == null) || ( pumpFlow == null ) ) {
			_adjustableFlow.getElement().getSystem().printErrorMessage( "Pump Error : failed to initialize pump time series" );
			return false;
		}
		return true;
	}
	
	/**
	 * Requires a successful initialize and a step within both arrays.
	 */
	public void setPumpVolAndFlow( RunTimeStep aRunTimeStep, double aVolume, double aFlow ){
		pumpVolume.array[ aRunTimeStep.step ] = aVolume;
        pumpFlow.array[ aRunTimeStep.step ] = aFlow;
	}
	
	/**
	 * A unit index outside the table fails, so units beyond the table's row count never operate.
	 * Example: a row with X 10 and Y 25 passes for tailwater 12 and head 20 but fails for head 30.
	 * Because the comparisons are negated, a NaN input also fails.
	 */
	public boolean canOperatePumpUnit( int unitNumber, double tailwaterElevation, double maximumHead ) {
		// test unit number is within the operating limits table
		if( unitNumber < 0 ) return false;
		if( unitNumber >= m_operatingLimits.size() ) return false;
		
		double xMax = m_operatingLimits.getXArray()[ unitNumber ];
		double xMin = m_operatingLimits.getYArray()[ unitNumber ];

		// First test minimum tailwater elevation
		if( !( tailwaterElevation >= xMax ) ) return false;
		
		// Test maximum head
		if( !( maximumHead <= xMin ) ) return false;

		return true;
	}
	
	/**
	 * Uses the same capacity choice as computeMaximumCapacity, per unit.
	 */
	public double computePumpUnitCapacity( double maximumHead ) {
		if( m_pumpCapacityType == PUMP_CAPACITY_CONSTANT ) return m_pumpCapacityConstant;
		else return m_pumpCapacityFunction.interpolate( maximumHead );
	}

	/**
	 * Searches the flow's own tailwater first, then each ancestor that is a TailElevContainer with
	 * a tailwater. A hit is cached; when nothing is found the result is null and the search runs
	 * again on the next call.
	 */
	public TailwaterElevation getAssociatedTailwater( ) {
		if( tailwater == null ) {
			// Use the flow's own tailwater if it has one
			if( _adjustableFlow.hasTailElev() ) tailwater = _adjustableFlow.getTailwaterElevation();
			
		    else {
		    	// Check the parents for a tailwater
		    	Element searchElement = _adjustableFlow.getElement().getParent();
		    	while( searchElement != null ){
		    		if( ( searchElement instanceof TailElevContainer ) &&
		    			( ( ( TailElevContainer ) searchElement ).hasTailElev() )	) {
		    			tailwater = ( ( TailElevContainer ) searchElement).getTailwaterElevation();
		    			break;
		    		}
		    		searchElement = searchElement.getParent();
		    	}
		    }
		}
		
		return tailwater;
	}

	/**
	 * NEGATIVE_INFINITY marks a missing tailwater for callers.
	 */
	public double getTailwaterElevation( RunTimeStep aRunTimeStep ) {
		if( tailwater == null ) tailwater = getAssociatedTailwater();
		if( tailwater == null ) return Double.NEGATIVE_INFINITY;
		
		return tailwater.getElevation( aRunTimeStep );
	}
	
	/**
	 * Returns 0.0 for a null step, an invalid headwater or a missing tailwater. Example: headwater
	 * 110 and tailwater 100 give head 10; if 2 of 3 units pass and the constant capacity is 50,
	 * the result is 100.
	 */
	public double computeMaximumCapacity( RunTimeStep aRunTimeStep, double headwaterElevation ) {
		if( aRunTimeStep == null ) return 0.0;
		if( RMAConst.isValidValue( headwaterElevation ) == false ) return 0.0;
		
		double tailwaterElevation = getTailwaterElevation( aRunTimeStep );
		if( tailwaterElevation == Double.NEGATIVE_INFINITY ) return 0.0;
		
		int activePumpCount = 0;
		// max head is headwater - tailwater
		double maximumHead = headwaterElevation - tailwaterElevation; 
		for( int i = 0; i < getNumberOfPumps(); i++ ) {
			if( canOperatePumpUnit( i, tailwaterElevation, maximumHead ) ) activePumpCount++;
		}
		
		double pumpCapacity = 0.0;
		if( m_pumpCapacityType == PUMP_CAPACITY_CONSTANT ) pumpCapacity = m_pumpCapacityConstant;
		else pumpCapacity = m_pumpCapacityFunction.interpolate( maximumHead );
		return pumpCapacity * activePumpCount;
	}
	
	/**
	 * The A part comes from the top element's name, the B part from the flow name plus "Op Head"
	 * joined by "-" (made unique by the system when one exists), and the C part from the elevation
	 * and flow parameter names. The DSS file is the system's paired-data file path.
	 */
	public void setupForSerialization() {
		DSSPathname pathName = new DSSPathname();
		
		DSSPathPartGenerator pathGenerator = new ShortPathPartGenerator();
		String aPart = _adjustableFlow.getElement().getTopParent().getName();
		List list = new ArrayList();
		list.add( aPart );
		aPart = pathGenerator.generatePathnamePart( list, "" );
		pathName.setAPart( aPart );
		
		RssSystem rssSystem = _adjustableFlow.getSystem();
		String fileName = _adjustableFlow.getElement().getSystem().getDssPairedDataFilePath();
		
		// build B Part
		String bPart = null;
		PairedValues pumpCapacityFunction = getPumpCapacityFunction();
		if( pumpCapacityFunction == null ) return;

		// Reuse the list for the B part
		list.clear(); 
		list.add( _adjustableFlow.getName() );
		list.add( "Op Head" );

		if( rssSystem != null ) bPart = rssSystem.generateUniquePathPart( list, "-" );
		else bPart = pathGenerator.generatePathnamePart( list, "-" );
		pathName.setBPart( bPart );
		
		// build C Part
		String cPart = Parameter.getParamString( Parameter.PARAMID_ELEV ) + "-" +
			       Parameter.getParamString( Parameter.PARAMID_FLOW );
		pathName.setCPart( cPart );

		String pathString = pathName.getPathname();
		DSSIdentifier dssIdentifer = new DSSIdentifier( fileName, pathString );
	    pumpCapacityFunction.setDssIdentifer( dssIdentifer );
	}

	/**
	 * Copies both PairedValues tables so that edits on the copy leave the original alone. The
	 * remaining fields come from super.clone. Returns null if cloning is refused.
	 */
	public synchronized Object clone() { 
		Pump copy = null;
		
		try {
			copy = ( Pump ) super.clone();
			if( m_pumpCapacityFunction != null ) copy.m_pumpCapacityFunction = ( PairedValues ) m_pumpCapacityFunction.clone();
			if( m_operatingLimits != null ) copy.m_operatingLimits = ( PairedValues ) m_operatingLimits.clone();
		}
		catch( java.lang.CloneNotSupportedException e ) { 
			return null; 
		}

		return copy;
	}
	
	/**
	 * Reads the field reflectively and defers to the parent class when access is denied.
	 */
	public Object getFieldObject( java.lang.reflect.Field field ) {
		Object resultObject;
	    try {
			resultObject =  field.get( this );
		}
		catch( java.lang.IllegalAccessException e ) {
			resultObject =  super.getFieldObject( field );
		}
	    return resultObject;
	}
	
	/**
	 * Returns true when the field is set here; on an access or argument error the parent class
	 * decides.
	 */
	public boolean setFieldObject( java.lang.reflect.Field field, Object value ) {
		try {
			field.set( this, value );
		}
		catch( java.lang.IllegalAccessException e ) {
			return super.setFieldObject( field, value );
		}
		catch( java.lang.IllegalArgumentException e ) {
			return super.setFieldObject( field, value );
		}
		return true;
	}

	/**
	 * The minimum-tailwater element is written from the X array and the maximum-head element from
	 * the Y array.
	 */
	public void outputReport( AltInputReportPreferences aReportPreferences, org.jdom.Element rsElement ){
		rsElement.setAttribute( "Number_Of_Pumps", Integer.toString( m_numberPumps ) );
		
		org.jdom.Element pumpElement = new org.jdom.Element( "Pump_Operating_Limits_MinTailElev" );
		rsElement.addContent( pumpElement );
		XMLUtilities.createArrayElements( pumpElement, m_operatingLimits.getXArray() );

		pumpElement = new org.jdom.Element( "Pump_Operating_Limits_MaxHead" );
		rsElement.addContent( pumpElement );
		XMLUtilities.createArrayElements( pumpElement, m_operatingLimits.getYArray() );
		
		// The constant type writes one attribute, the head-function type writes head and capacity
		// arrays, and any other type writes no capacity data.
		if( m_pumpCapacityType == PUMP_CAPACITY_CONSTANT ){
			rsElement.setAttribute( "Constant_Pump_Capacity", Double.toString( m_pumpCapacityConstant ) );
		}
		else if( m_pumpCapacityType == PUMP_CAPACITY_FUNCTION_OF_HEAD ){
			pumpElement = new org.jdom.Element( "Pump_Capicity_Head" );
			rsElement.addContent( pumpElement );
			XMLUtilities.createArrayElements( pumpElement, m_pumpCapacityFunction.getXArray() );
			
			pumpElement = new org.jdom.Element( "Capacity" );
			rsElement.addContent( pumpElement );
			XMLUtilities.createArrayElements( pumpElement, m_pumpCapacityFunction.getYArray() );
		}
	}
	
}
