/*
 * Models a group of reservoir outlets whose first child element is a tailwater element with a
 * Junction function. buildDefaultElements creates that tailwater child, and addNode and
 * addChildElement rely on it being at index 0. Adding a child that is not itself a group links it
 * to the reservoir's storage element through a new node, and every added child gets a node leading
 * to the tailwater element. Tailwater queries go through the Junction of child 0, and outputReport
 * writes an XML report of the selected parts, recursing into nested groups.
 */
package hec.rss.model;

import hec.model.PairedValuesExt;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;

import java.util.Vector;

public class OutletGroupElement extends Element implements TailElevContainer, AltInputReportInfc
{
	static final long serialVersionUID = 1761464732840671203L;
	
	
	/**
	 * Slot of the tailwater child in _elemVector; buildDefaultElements puts it first.
	 */
	public final static int TAILWATER_CHILD_ID = 0;

	/**
	 * Rebuilt on each getCompositeRelease call and cleared in clone, so it only caches the last
	 * result.
	 */
	transient PairedValuesExt compositeRelease;
	
	public OutletGroupElement()
	{
	}
	public OutletGroupElement( RssSystem system, int id )
	{
		super( system, id );

	}
	
	@Override
	public void setupForSerialization()
	{
		super.setupForSerialization();

	}
	
	/**
	 * Recomputes the composite release from the current children on every call.
	 */
	public PairedValuesExt getCompositeRelease()
	{
		compositeRelease = CompositeReleaseBuilder.getCompositeRelease( this );
		
		return compositeRelease;
	}
	
	/**
	 * Removing all children first is what puts the tailwater element at index 0. Its name is the
	 * system's key string for this group.
	 */
	public void buildDefaultElements()
	{
		removeAllChildElements();
		
		Element tailwater = _system.newElement( false );
		tailwater.setName( _system.getKeyStringForObject( this ) );
		tailwater.setFunction( FunctionFactory.newFunction( tailwater, "Junction" ) );
		// Calls the superclass version directly, so the tailwater gets none of the node wiring
		// this class's addChildElement adds.
		super.addChildElement( tailwater );		
	}
	
	/**
	 * A node already attached is ignored. Below nodes are also passed to the parent, and above
	 * nodes to the tailwater child once it exists.
	 */
	@Override
	public void addNode( RssNode node, int number )
	{
		if( _nodeVector.contains(node))
			return;

		super.addNode( node, number );
		
		// 1 = below
		if( _parentElement != null && number == 1 )
			_parentElement.addNode( node, number );
		
		if( _elemVector.size() < 1 )
			return;

		// 0 = above
		if( number == 0 )
		{
			// this will be below TailwaterElement
			Element tailwaterElement = (Element)_elemVector.elementAt( 0 );	
			tailwaterElement.addNode( node, number );

		}

	}
	
	/**
	 * Expects the tailwater child at index 0 and a ReservoirElement as top parent. For a non-group
	 * child a new node is made with the storage element at position 0 and this group and the child
	 * at position 1, named after the child's key plus "~IN"; then a second node is made with the
	 * child at position 0 and the tailwater at position 1.
	 */
	@Override
	public void addChildElement( Element child )
	{
		if( child == null )
			return;

		super.addChildElement( child );
		
		if( !( child instanceof OutletGroupElement ) )
		{			
			// add an internal node between the new child and the storage element
			RssNode rssNode = _system.newNode();
						
			ReservoirElement reservorElement = (ReservoirElement)getTopParent();			
			Element storageElement = reservorElement.getStorageElement();			
			storageElement.addNode( rssNode, 0 );
			
			this.addNode( rssNode, 1 );
			
			child.addNode( rssNode, 1 );
			rssNode.setName( _system.getKeyStringForObject( child ) + "~" + "IN" );
		}
		
		// add another node between the child and the tailwater element
		
		Element tailwaterElement = (Element)_elemVector.elementAt( TAILWATER_CHILD_ID );
		
		RssNode rssNode2 = _system.newNode();
				
		child.addNode( rssNode2, 0 );
		tailwaterElement.addNode( rssNode2, 1 );

		
	}
	
	/**
	 * Walks up the parent chain and returns the storage element of the first ReservoirElement
	 * found, or null if the chain ends without one.
	 */
	Element findStorageElement()
	{
		Element parent = this;
		Element top = null;
		while( parent.getParent() != null )
		{
			top = parent.getParent();
			if( top instanceof ReservoirElement )
			{
				return( ( ReservoirElement )top ).getStorageElement();
			}

			parent = top;
		}
		return null;
	}
	/**
	 * The cached composite release is dropped so the copy builds its own.
	 */
	@Override
	public synchronized Object clone()
	{
		OutletGroupElement copy = ( OutletGroupElement ) super.clone();
				
		copy.compositeRelease = null;
		
		return copy;
	}
	
	/**
	 * Null when there are no children or child 0's function is not a Junction.
	 */
	public Junction getTailwaterFunction()
	{
		if ( _elemVector.size() <= 0 )
			return null;
		
		Element tailwaterElevation =  ( Element )_elemVector.elementAt( TAILWATER_CHILD_ID );
		if ( tailwaterElevation != null )
		{
			if (tailwaterElevation.getFunction() instanceof Junction )
				return ( Junction )tailwaterElevation.getFunction();
		}
		
		return null;
	}

	 public Element getTailwaterElement()
	 {
			 if ( _elemVector.size() <= 0 )
					return null;
			 
				return ( Element )_elemVector.elementAt( TAILWATER_CHILD_ID );
	 }
	
	/**
	 * Null when there is no tailwater Junction.
	 */
	@Override
	public TailwaterElevation getTailwaterElevation()
	{
		Junction tailwaterFunction = getTailwaterFunction();
		
		if ( tailwaterFunction == null )
			return null;
		else
			return tailwaterFunction.getTailwaterElevation();
	}

	/**
	 * Does nothing when there is no tailwater Junction.
	 */
	@Override
	public void setHasTailElev( boolean hasTailElev )
	{
		Junction tailwaterFunction = getTailwaterFunction();

		if ( tailwaterFunction == null )
			return;
		
		tailwaterFunction.setHasTailElev( hasTailElev );
	}
	
	/**
	 * False when there is no tailwater Junction.
	 */
	@Override
	public boolean hasTailElev()
	{
		Junction tailwaterFunction = getTailwaterFunction();

		if ( tailwaterFunction == null )
			return false;
		else
			return tailwaterFunction.hasTailElev();

	}
	
	/**
	 * Tailwater and forebay sections are written only when their report preference is selected;
	 * then each child is reported in order.
	 */
	@Override
	public void outputReport( AltInputReportPreferences prefs, org.jdom.Element parent )
	{
		org.jdom.Element element1 = null;		

		parent.setAttribute( "Name", getDisplayName() );
		parent.setAttribute( "Description", getDescription() );


		
		AltInputReportNode outletNode = prefs.getNodeMap().get( AltInputReportEnums.RES_TAILWATER );

		if ( outletNode.isSelected() )
		{
			TailwaterElevation tailwaterElevation = getTailwaterElevation();

			if ( tailwaterElevation != null )
			{
				element1 = new org.jdom.Element( "Tailwater" );
				parent.addContent( element1 );

				tailwaterElevation.outputReport( prefs, element1 );				
			}

		}

		outletNode = prefs.getNodeMap().get( AltInputReportEnums.RES_FOREBAY_HEADLOSS );
		
		// Needs both the preference and a head loss on this group.
		if ( outletNode.isSelected() && hasForebayHeadLoss() )
		{
			ForebayHeadLoss forebayHeadLoss = getForebayHeadLoss();

			if ( forebayHeadLoss != null )
			{
				element1 = new org.jdom.Element( "ForebayHeadLoss" );
				parent.addContent( element1 );

				forebayHeadLoss.outputReport( prefs, element1 );				
			}

		}

		
		Element child;
		
		Vector children = getElementVector();
		
		for (int index = 0; index< children.size(); index ++ )
		{
			
			child = ( Element )children.get( index );
			
			// Add OutletGroupElement's here
			if ( child instanceof OutletGroupElement )
			{
				element1 = new org.jdom.Element( "OutletGroup" );
				parent.addContent( element1 );
				
				OutletGroupElement outletGroupElement = ( OutletGroupElement )child;
				outletGroupElement.outputReport( prefs, element1 );
			}
			
			// At most one function section per child. Power plants are tested first, and the
			// controlled-outlet branch excludes power plants and pumps, so an unselected power
			// plant or pump is not written as a controlled outlet.
			Function function = child.getFunction();
			if ( function instanceof PowerPlantFlow
				&& prefs.getNodeMap().get( AltInputReportEnums.RES_POWER_PLANT ).isSelected() )
			{
				element1 = new org.jdom.Element( "Power_Plant");
				parent.addContent( element1 );
				
				AdjustableFlow adjustableFlow = ( AdjustableFlow )function;
				adjustableFlow.outputReport( prefs, element1 );
			}
			else if ( function instanceof PumpFlow
				&& prefs.getNodeMap().get( AltInputReportEnums.RES_PUMP ).isSelected() )
			{
				element1 = new org.jdom.Element( "Pump");
				parent.addContent( element1 );
				
				AdjustableFlow adjustableFlow = ( AdjustableFlow )function;
				adjustableFlow.outputReport( prefs, element1 );
			}
			else if ( function instanceof Spillway
				&& prefs.getNodeMap().get( AltInputReportEnums.RES_UNCONTROLLED_OUTLET ).isSelected() )
			{
				element1 = new org.jdom.Element( "Spillway");
				parent.addContent( element1 );
				
				Spillway spillway = ( Spillway )function;
				spillway.outputReport( prefs, element1 );
			}
			else if ( function instanceof AdjustableFlow
				&& !( function instanceof PowerPlantFlow ) && !( function instanceof PumpFlow )
				&& prefs.getNodeMap().get( AltInputReportEnums.RES_CONTROLLED_OUTLET ).isSelected() )
			{
				element1 = new org.jdom.Element( "Controlled_Outlet");
				parent.addContent( element1 );
				
				AdjustableFlow adjustableFlow = ( AdjustableFlow )function;
				adjustableFlow.outputReport( prefs, element1 );
			}
			
			// A child's forebay head loss is written whenever it is set, whatever the preferences.
			if ( child._forebayHeadLoss != null )
			{

				element1 = new org.jdom.Element( "Forebay");
				parent.addContent( element1 );

				child._forebayHeadLoss.outputReport( prefs, element1 );							
			}

		}
		
	}

}
