/*
 * Computes a tailwater elevation for each time step by taking the highest of up to three enabled
 * sources. The first is a rating lookup, through either the rating object's independent variable
 * or the stage-flow curve applied to downstream node flow. The second is the previous step's
 * elevation at a downstream junction or reservoir, and the third is a constant. initialize() must
 * run before computeElevation or getElevation, because it resolves the transient flow, output and
 * downstream containers from the element's downstream node and its system. setupForSerialization
 * builds the DSS pathname of the rating curve, and the reflection accessors and report output
 * expose the same flags and values.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

public class TailwaterElevation
    extends RssTSLocationObject
    implements Serializable, AsciiSerializable, Cloneable,
			   RssModelVariableConstants, AltInputReportInfc
{
	static final long serialVersionUID = -3834080944664053651L;
	/*
	 * The following booleans specify which methods of specifying tail
	 * water elevation are in effect. If multiple methods are in effect,
	 * then the computed tailwater elevation is taken to be the highest
	 * elevation defined.
	 */
	Element _element;

	/*
	 * These always come in pairs, one to indicate that a value is in effect,
	 * followed by the actual value. The flag of each pair has "uses" as its prefix.
	 */
	boolean _usesConstElev = false;
	/**
	 * Negative infinity means no constant is set, and getElevation skips the constant when it
	 * holds this value.
	 */
	double _constElev = Double.NEGATIVE_INFINITY;
	boolean _usesDnstrmElev = false;
	/**
	 * MIN_VALUE means no downstream element is chosen, and getElementDependencies and initialize
	 * skip the lookup in that case.
	 */
	int    _dnstrmJuncId = Integer.MIN_VALUE;
	boolean _usesRatingCurveElev = false;
	/**
	 * Stage-flow table; getXValue maps a flow to a stage.
	 */
	PairedValues _ratingCurve =  new PairedValues();
	double _stageDatum = 0.0;  //if not a valid value number, ignore.
    /**
     * When this object uses an independent variable, getElevation takes its elevation in place of
     * _ratingCurve.
     */
    RssRatingObject _ratingObject;



	/**
	 * Flow at the element's downstream node (node 1), read at the current step by the curve path;
	 * initialize rebuilds it.
	 */
	transient doubleArrayContainer flowSeries;
	/**
	 * Output series that computeElevation fills; it stays null when the element has no function.
	 */
	transient doubleArrayContainer elevationSeries;
	// this container is a reference to the tailwater container of a downstream
	// junction that has a rating curve, or to the elevation container of a
	// downstream reservoir
	transient doubleArrayContainer downstreamElevSeries;

    /**
     * Leaves _element and _ratingObject null; getRatingObject creates the rating object lazily
     * later.
     */
    public TailwaterElevation( )
    {
        super();
    }

	/**
	 * Binds the element and builds a rating object for that same element.
	 */
	public TailwaterElevation( Element element )
	{
		_element = element;
        _ratingObject = new RssRatingObject( element );

	}
	/**
	 * Adds to the list the elements this tailwater reads from, skipping the element itself and any
	 * duplicate; a null list or element adds nothing.
	 */
	public void getElementDependencies( List<Element> dependencies, Element element )
	{
		if ( dependencies == null || element == null )
		{
			return;
		}
		RssSystem system = element.getSystem( );
		int id = getDnstrmJuncId();
		// The downstream element counts only when an id is set and the flag is on, and its
		// top-level parent is what gets recorded.
		if ( id != Integer.MIN_VALUE && usesDnstrmElev() )
		{
			Element checkElement = system.getElement( id );
			Element topParent = checkElement.getTopParent();
			if ( topParent != element && !dependencies.contains( topParent ) )
				dependencies.add( topParent );
		}
		// The rating object's independent variable can add further elements, such as the parent of
		// the node whose flow it reads.
		if ( _ratingObject != null && _ratingObject.usesIndependentVariable() )
		{
				_ratingObject.getIndependentVariable().getElementDependencies(dependencies,element );
		}

	}

    /**
     * Appends "TAILWATER" to the element's path-part objects and lets the system turn them into a
     * unique dash-joined B part, using a new list when the element gives none.
     */
    protected String getOutputBPart()
    {
        List objects = getElement().getPathPartObjects();
        if ( objects == null )
        {
            objects = new ArrayList();
        }
        objects.add( "TAILWATER" );

        String part = getElement().getSystem( ).generateUniquePathPart( objects, "-" );
        return part;
    }


    /**
     * Gives the rating curve its DSS identifier in the system's paired-data file, with stage and
     * flow parameters and the element's unit system, before saving.
     */
    public void setupForSerialization( )
    {
        if ( _ratingCurve != null )
        {
            DSSPathname pathName = new DSSPathname( );
            pathName.setAPart( getElement().getSystem().getName() );
            DSSPathPartGenerator generator = new DSSPathPartGenerator();
			String name = getElement().getTopParent().getName();
			List objects = new ArrayList();
			objects.add( name );
            String part = generator.generatePathnamePart( objects, "" );
            // The A part that is kept is generated from the top parent's name.
            pathName.setAPart( part );
			objects.clear( );
            objects.add( getElement().getParent().getName() );
			objects.add( "Tail Rating Curve");
            // The B part joins the parent's name with "Tail Rating Curve" using a dash.
            part = generator.generatePathnamePart( objects, "-" );
			pathName.setBPart( part );
            String cPart = Parameter.getParamString( Parameter.PARAMID_STAGE )
                           + "-" + Parameter.getParamString( Parameter.PARAMID_FLOW );
            pathName.setCPart( cPart );
            String fileName = getElement().getSystem( ).getDssPairedDataFilePath();
            String pn = pathName.getPathname();
            DSSIdentifier id = new DSSIdentifier( fileName, pn );
            _ratingCurve.setDssIdentifer( id );
            _ratingCurve.setParamXId( Parameter.PARAMID_STAGE );
            _ratingCurve.setParamYId( Parameter.PARAMID_FLOW );
            _ratingCurve.setUnitSystem( getElement().getUnitSystem() );

        }
        if ( _ratingObject != null )
        {
            // Gives the rating object the same name used in the B part above, before it runs its
            // own serialization setup.
            _ratingObject.setRatingName( "Tail Rating Curve" );
            _ratingObject.setupForSerialization( );
        }
    }

	/**
	 * Clones the stage-flow curve and the rating object, then rebinds the cloned rating object to
	 * the clone's _element.
	 */
	@Override
	public synchronized Object clone()
	{
		TailwaterElevation clone = ( TailwaterElevation )super.clone();
		clone._ratingCurve = ( PairedValues )_ratingCurve.clone();
        if ( _ratingObject != null )
        {
            clone._ratingObject = ( RssRatingObject ) _ratingObject.clone();
            clone._ratingObject.setElement( clone._element );
        }

		return clone;
	}
	/**
	 * Clears the cached containers first, so a missing element or downstream node leaves them
	 * null; computeElevation then does nothing and getElevation skips the curve path.
	 */
	public void initialize()
	{
		flowSeries = null;
		elevationSeries = null;

		if ( _element == null )
		{
			return;
		}
		// node 1 is the downstream node
		if ( _element.getNode( 1 ) == null )
		{
			return;
		}

		RssNode node = _element.getNode( 1 );
		// Flow comes from the downstream node, which the curve path looks up in _ratingCurve.
		flowSeries = node.getTSContainer( VID_NODE_FLOW );
		if ( _element.getFunction() != null )
			elevationSeries = _element.getFunction().
							  getTSContainer( VID_TAIL_ELEV );
		// Reset on every call, so a link that is no longer valid leaves no old container behind.
		this.downstreamElevSeries = null;
		if ( _usesDnstrmElev && _dnstrmJuncId != Integer.MIN_VALUE )
		{
			Element dnstrmElement = getElement().getSystem().getElement( _dnstrmJuncId );
			// A junction contributes only when it has a rating curve, using its elevation series;
			// a reservoir contributes its pool elevation, and any other element type leaves the
			// series null.
			if ( dnstrmElement instanceof JunctionElement )
			{
				JunctionElement juncElement = ( JunctionElement )dnstrmElement;
				if ( juncElement.hasRatingCurve() )
				{
					this.downstreamElevSeries = ( ( Junction )juncElement.getFunction() ).
												getTSContainer( VID_JUNC_ELEV );
				}
			}
			else if( dnstrmElement instanceof ReservoirElement )
			{
				this.downstreamElevSeries = ((ReservoirElement)dnstrmElement).getStorageFunction().
											getTSContainer( VID_POOL_ELEV );
			}

		}
        // The rating object resolves its own containers in the same pass.
        if ( _ratingObject != null )
        {
            _ratingObject.initialize();
        }

	}
	/**
	 * Stores this step's computed elevation at index step.step; it does nothing until initialize
	 * has found an output series.
	 */
	public void computeElevation( RunTimeStep step )
	{
		if ( elevationSeries == null )
		{
			return;
		}
		elevationSeries.array[ step.step ] = this.getElevation( step );
	}

	public void setElement( Element element )
	{
		_element = element;
        if ( _ratingObject != null )
        {
            _ratingObject.setElement( element );
        }
	}

	public Element getElement()
	{
		return _element;
	}

	public boolean usesConstElev()
	{
		return _usesConstElev;
	}
	public void setUsesConstElev( boolean flag )
	{
		_usesConstElev = flag;
	}
	/**
	 * Fills the caller's holder with the constant, the element's unit system and the elevation
	 * parameter id, so it needs _element to be set.
	 */
	public void getConstElev( ParamDouble elev )
	{
		elev.setValue( _constElev );
		elev.setUnitSystem( _element.getUnitSystem() );
		elev.setParameterId( Parameter.PARAMID_ELEV );
	}
	/**
	 * Starts at negative infinity so that any enabled source wins; if none applies, negative
	 * infinity is returned.
	 */
	public double getElevation( RunTimeStep step )
	{
		double elev = Double.NEGATIVE_INFINITY;

		// Entered if either flag holds; a rating object with an independent variable wins even
		// when _usesRatingCurveElev is false.
		if ( _usesRatingCurveElev || _ratingObject != null &&
			 _ratingObject.usesIndependentVariable() )
		{
			if ( _ratingObject != null && _ratingObject.usesIndependentVariable() )
			{
				elev = _ratingObject.getElevation( step, 0.0 );
			}
			else if ( _usesRatingCurveElev && _ratingCurve != null &&
					  flowSeries != null )
			{
				// Example: a flow of 1000 that maps to a stage of 12.0, with a valid datum of
				// 100.0, gives 112.0; with an invalid datum it gives 12.0.
				double flow = flowSeries.array[ step.step ];
				elev = _ratingCurve.getXValue( flow );
				double stageDatum = 0.0;
				if ( RMAConst.isValidValue( _stageDatum ) )
				{
					stageDatum = _stageDatum;
				}
				elev += stageDatum;
			}
		}
		if ( _usesDnstrmElev && this.downstreamElevSeries != null )
		{
			// Reads the downstream value of the previous step; step 5 reads index 4, and step 0 is
			// clamped to index 0.
			int ts = step.step - 1;
			ts = ts < 0 ? 0 : ts;
			// Only a valid downstream value that is higher than the current result replaces it.
			if ( RMAConst.isValidValue( downstreamElevSeries.array[ ts ] ) &&
				 downstreamElevSeries.array[ ts ] > elev )
			{
				elev = downstreamElevSeries.array[ ts ];

			}

		}
		// The constant works as a floor. Example: a rating of 95.0, a downstream value of 97.2 and
		// a constant of 96.0 return 97.2; with a constant of 98.0 the result is 98.0.
		if ( usesConstElev() && _constElev != Double.NEGATIVE_INFINITY &&
			 _constElev > elev )
		{
				return _constElev;
			}
		return elev;
	}

	/**
	 * Wraps the numeric result with the element's unit system and the elevation parameter id.
	 */
	public void getElevation( RunTimeStep step, ParamDouble elev )
	{
		double val = getElevation( step );
		elev.setValue( val );
		elev.setUnitSystem( _element.getUnitSystem() );
		elev.setParameterId( Parameter.PARAMID_ELEV );
	}

	/**
	 * Checks the sources in a fixed order and returns the first check that applies, not a combined
	 * result; the rating object is not consulted, and the downstream check reads the current step
	 * index.
	 */
	public boolean isDefined( RunTimeStep step )
	{
		if ( _usesRatingCurveElev && _ratingCurve != null &&
			 flowSeries != null )
		{
			return RMAConst.isValidValue( flowSeries.array[ step.step ] );
		}
		if ( this._usesConstElev )
		{
			return RMAConst.isValidValue( this._constElev );
		}
		if ( _usesDnstrmElev && downstreamElevSeries != null )
		{
		    return RMAConst.isValidValue( downstreamElevSeries.array[ step.step ] );
		}
		return false;
	}

	/**
	 * Stores only the numeric value; the unit and parameter of the argument are ignored.
	 */
	public void setConstElev( ParamDouble elev )
	{
		_constElev = elev.getValue();
	}

	public boolean usesDnstrmElev()
	{
		return _usesDnstrmElev;
	}

	public void setUsesDnstrmElev( boolean flag )
	{
		_usesDnstrmElev = flag;
	}
	public void setDnstrmJuncId( int id )
	{
		_dnstrmJuncId = id;
	}
	public int getDnstrmJuncId()
	{
		return _dnstrmJuncId;
	}
	public boolean usesRatingCurveElev()
	{
		return _usesRatingCurveElev;
	}
	public void setUsesRatingCurveElev( boolean flag )
	{
		_usesRatingCurveElev = flag;
	}
	/**
	 * Stamps the unit system and stage/flow ids on the stored curve and hands back a clone of it.
	 */
	public PairedValues getRatingCurve( )
	{
		_ratingCurve.setUnitSystem( _element.getUnitSystem() );
		_ratingCurve.setParamXId( Parameter.PARAMID_STAGE );
		_ratingCurve.setParamYId( Parameter.PARAMID_FLOW );
		return ( PairedValues ) _ratingCurve.clone();
	}
	/**
	 * A null curve is ignored and the current one kept; otherwise the given object itself is
	 * stored and stamped.
	 */
	public void setRatingCurve( PairedValues ratingCurve  )
	{
		if ( ratingCurve == null )
			return;
		_ratingCurve = ratingCurve;
		_ratingCurve.setUnitSystem( _element.getUnitSystem() );
		_ratingCurve.setParamXId( Parameter.PARAMID_STAGE );
		_ratingCurve.setParamYId( Parameter.PARAMID_FLOW );
	 }

	 /* Used to specify what the rating curve goes to when the flow
		goes to zero. If this value is valid, the stage is added to this value.
		If invalid, it is default to zero and not used.
		*/
	public void getStageDatum( ParamDouble elev )
	{
		// Reports the raw datum even when it is invalid; getElevation substitutes zero in that
		// case.
		elev.setValue( _stageDatum );
		elev.setUnitSystem( _element.getUnitSystem() );
		elev.setParameterId( Parameter.PARAMID_ELEV );
	}
	public void setStageDatum( ParamDouble _stageDatum )
	{
		// The parameter has the same name as the field, so this. is needed to reach the field.
		this._stageDatum = _stageDatum.getValue();
	}
    /**
     * Creates the rating object on first use, with the default independent variable (downstream
     * node flow) and the name "Tail Rating Curve".
     */
    public RssRatingObject getRatingObject ( )
    {
        if ( _ratingObject == null )
        {
            _ratingObject = new RssRatingObject( _element );
            IndependentVariable iv = getDefaultIndependentVariable();
            _ratingObject.setIndependentVariable( iv );
            _ratingObject.setRatingName( "Tail Rating Curve" );
        }
        return _ratingObject;
    }
    public void setRatingObject( RssRatingObject ratingObject )
    {
        _ratingObject = ratingObject;
    }
	/**
	 * Returns MIN_VALUE unless the rating object uses an independent variable.
	 */
	public int getDownstreamModelVariableElementId( )
	{
		int id = Integer.MIN_VALUE;
		if ( _ratingObject != null &&
			 _ratingObject.usesIndependentVariable() )
		{
			id = _ratingObject.getDownstreamModelVariableElementId( _element );
		}
		return id;
	}

	/**
	 * Builds an independent variable that reads flow at the element's downstream node under its
	 * top-level parent; the proxy is null when there is no downstream node.
	 */
	public IndependentVariable getDefaultIndependentVariable( )
	{
		IndependentVariable ind = new IndependentVariable( 2 );
		Element element = this.getElement();
		Element parent = element.getTopParent();
		RssNode dnstrmNode = element.getNode( 1 );
		TSRecordProxy proxy = null;
		if ( dnstrmNode != null )
			proxy = dnstrmNode.getTSRecordProxy( VID_NODE_FLOW );
		ModelVariable var = new ModelVariable( "Node", "Flow", 0, Parameter.PARAMID_FLOW );
		ind.setModalVariableInfo( proxy, parent, var );
		return ind;
	}

	/**
	 * Type 0 adds the function's tailwater elevation proxy if it exists; the rating object then
	 * adds its own proxies for any type. The same vector is returned.
	 */
	@Override
	 public Vector getActiveTSRecordProxies( Vector v, int tsType )
	{
		if ( tsType == 0 )
		{
			if ( _element == null )
			{
				return v;
			}
			TSRecordProxy proxy = _element.getFunction().getTSRecordProxy( VID_TAIL_ELEV );
			if ( proxy != null )
			{
				v.addElement( proxy );
			}

		}
        if ( _ratingObject != null )
        {
            _ratingObject.getActiveTSRecordProxies( v, tsType );
        }

		return v;
    }

    /**
     * Type 1 selects input proxies, and any other type selects non-input ones; a null vector is
     * replaced by a new one.
     */
    public Vector getActiveTSProxies( Vector activeProxies, int tsType )
    {
        if ( activeProxies == null )
        {
            activeProxies = new Vector();
        }
        boolean input = false;
        if ( tsType == 1 )
        {
            input = true;
        }
        int size = this.tsProxies.size();
        for ( int i = 0; i < size; i++ )
        {
            TSRecordProxy proxy = ( TSRecordProxy ) tsProxies.elementAt( i );
            if ( proxy.isInput() == input )
            {
                activeProxies.add( proxy );
            }
        }
        if ( _ratingObject != null )
        {
            _ratingObject.getActiveTSProxies( activeProxies, tsType );
        }
        return activeProxies;
    }

	/**
	 * Makes sure the element's function has a tailwater elevation proxy, creating one if it is
	 * absent, so that getActiveTSRecordProxies can find it; the rating object updates its own
	 * proxies afterwards.
	 */
	@Override
	public void updateTSProxyList()
	{
		if ( this._element == null )
		{
			return;
		}
		if ( _element.getFunction() != null )
		{
			TSRecordProxy proxy = _element.getFunction()

								  .getTSRecordProxy( VID_TAIL_ELEV );
			if ( proxy == null )
			{
				_element.getFunction().addTSRecordProxy( VID_TAIL_ELEV );

			}
		}
        if ( _ratingObject != null )
        {
            _ratingObject.updateTSProxyList();
        }
    }

	/**
	 * Only the rating object contributes state variables.
	 */
	public void getReferencedStateVariables( List modelVariables )
	{
        if ( _ratingObject != null )
        {
           _ratingObject.getReferencedStateVariables( modelVariables );
        }
	}

	@Override
	public RssSystem getSystem()
	{
		return _element.getSystem();
	}

	/**
	 * Reflective read used by field-based serialization; an access error gives null instead of an
	 * exception.
	 */
	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException ex)
		{
			return null;
		}
	}
	/**
	 * @param field Field
	 * @param object Object
	 * @return true if OK
	 */
	@Override
	public boolean setFieldObject(Field field, Object object)
	{
		// An access or type error gives false, and the field keeps its value.
		try
		{
			field.set(this, object);
			return true;
		}
		catch (IllegalAccessException ex)
		{
			return false;
		}
		catch (IllegalArgumentException ex)
		{
			return false;
		}
	}
	/**
	 * Writes each flag as an attribute and adds its value only when that flag is set.
	 */
	@Override
	public void outputReport( AltInputReportPreferences preferences, org.jdom.Element holderElement )
	{
		holderElement.setAttribute( "Use_Constant_Elev", Boolean.toString( this._usesConstElev ) );
		if ( _usesConstElev )
		{
			holderElement.setAttribute( "Constant_Elev", Double.toString( this._constElev ) );
		}
		holderElement.setAttribute( "Use_Downstream_Control", Boolean.toString( this._usesDnstrmElev ) );
		if ( _usesDnstrmElev )
		{
			// Double.toString on the int id prints, for example, 12 as "12.0".
			holderElement.setAttribute( "Downstream_Controll", Double.toString( this._dnstrmJuncId ) );
		}
		holderElement.setAttribute( "Use_Rating_Curve", Boolean.toString( this._usesRatingCurveElev ) );
		if ( _usesRatingCurveElev )
		{
			org.jdom.Element ratingElement = new org.jdom.Element( "Rating_Curve" );
			holderElement.addContent( ratingElement );
			// getRatingObject creates a default rating object if none exists, so the report always
			// has rating content to write.
			RssRatingObject rating = getRatingObject();
			rating.outputReport( preferences, ratingElement );
		}
		if ( _usesRatingCurveElev )
		{
			holderElement.setAttribute( "Downstream_Controll", Double.toString( this._dnstrmJuncId ) );
		}
	}

}
