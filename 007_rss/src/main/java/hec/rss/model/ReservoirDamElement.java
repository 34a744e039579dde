/*
 * Models a reservoir dam as a composite element whose child at index 0 carries a Junction function
 * for the tailwater and whose child at index 1 carries a Dam function. Tailwater and leakage
 * accessors delegate to those children and return null or false when the child is missing.
 * buildDefaultElements creates both children and wires nodes from the parent reservoir's storage
 * element to the dam and from the dam to the tailwater. addChildElement wires each later structure
 * the same way. outputReport writes dam, tailwater, head loss, leakage and per-structure data into
 * an XML report. The parent must be a ReservoirElement, since both wiring methods cast it.
 */
package hec.rss.model;

import hec.model.PairedValuesExt;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Vector;

/**
  * <FONT color="#FF0000">
  * <B>Reservoir Dam Element</B></FONT><BR> 
 */
public class ReservoirDamElement extends ReservoirOutletElement implements TailElevContainer, AltInputReportInfc{
	// regular outlets flow out thru the Tailwater
	public static final int TAILWATER_CHILD_ID = 0;
	
	// index of the Dam child element
	public static final int DAM_CHILD_ID = 1;

	/**
	 * Marked transient, so it is left out of Java serialization; it only holds the result of the
	 * most recent getCompositeRelease call.
	 */
	transient PairedValuesExt compositeRelease;
	
	public ReservoirDamElement(){
		super();
	}
	
	/**
	 * ReservoirDamElement constructor comment.
	 * @param system RssSystem.<BR>
	 * @param elemID int.<BR>
	 */
	public ReservoirDamElement(RssSystem system, int elemID){
		super(system, elemID);
	}

	/**
	 * get tailwater elevation
	 */
	public TailwaterElevation getTailwaterElevation(){
		// Null when there is no child at index 0 or its function is not a Junction.
		Junction juncFunc = getTailwaterFunction();
		if (juncFunc == null){
			return null;
		}

		return juncFunc.getTailwaterElevation();
	}

	public void setHasTailElev(boolean hasTailElevFlag) {
		Junction juncFunc = getTailwaterFunction();
		if (juncFunc == null){
			return;
		}

		juncFunc.setHasTailElev(hasTailElevFlag);
	}

	public boolean hasTailElev() {
		Junction juncFunc = getTailwaterFunction();
		if (juncFunc == null){
			return false;
		}

		return juncFunc.hasTailElev();
	}
	
	public boolean getComputesLeakage(){
		Dam dam = getDamFunction();
		if (dam != null){
			return dam.getComputesLeakage();
		}
		return false;
	}
	
	public void setComputesLeakage(boolean b){
		Dam dam = getDamFunction();
		if (dam != null){
			dam.setComputesLeakage(b);
		}		
	}	

	public PairedValuesExt getCompositeRelease(){
		// Rebuilt from this element on every call, overwriting the previous value.
		compositeRelease = CompositeReleaseBuilder.getCompositeRelease(this);
		return compositeRelease;
	}	
	
	/**
	 * build the default child elements (Tailwater and Dam) of this element.<BR>
	 */
	public void buildDefaultElements(){
		// Clearing the children first puts the Tailwater at index 0 and the Dam at index 1, which
		// TAILWATER_CHILD_ID, DAM_CHILD_ID and every accessor rely on.
		removeAllChildElements();

		// Create a child element for Tailwater:
		Element childElem = _system.newElement(false); 
		childElem.setName(_system.getKeyStringForObject(this) + "~" + "Tailwater");
		childElem.setFunction(functionFactory.newFunction(childElem, "Junction"));
		// Calls the superclass directly, bypassing this class's override, which would add storage
		// and tailwater nodes for the child.
		super.addChildElement(childElem);

		// Create a child element for Dam:
		Element damElem = _system.newElement(false); 
		damElem.setName(_system.getKeyStringForObject(this) + "~" + "L&O");
		damElem.setFunction(functionFactory.newFunction(damElem, "Dam"));
		super.addChildElement(damElem);
		
		// Create and connect a node from the storage pseudo to the Dam:
		RssNode nodeObj = _system.newNode();
		((ReservoirElement)_parentElement).getStorageElement().addNode(nodeObj, 0);
		// Index 1 is not TAILWATER_CHILD_ID, so the override keeps this node on this element and
		// does not pass it to the Tailwater.
		addNode(nodeObj, 1);
		damElem.addNode(nodeObj, 1);
		nodeObj.setName(_system.getKeyStringForObject(damElem) + "~" + "IN");

		// Create and connect a node from Dam to Tailwater:
		nodeObj = _system.newNode();
		// As with the storage node, the upstream element takes the node at index 0 and the
		// downstream element takes it at index 1.
		damElem.addNode(nodeObj, 0);
		childElem.addNode(nodeObj, 1);
	}

	/**
	 * add a node to this element.<BR>
	 * A node added at index 0 is also added to the Tailwater child element.<BR>
	 * @param nodeObj RssNode.  The node to add.<BR>
	 * @param oprIndex int.  The index position for the new node.<BR>
	 */
	public void addNode(RssNode nodeObj, int oprIndex){
		// A node already held is ignored, so repeat calls neither add it twice nor forward it
		// again.
		if (_nodeVector.contains(nodeObj)) {
			return;
		}
		
		super.addNode(nodeObj, oprIndex);
		// Until both the Tailwater and Dam children exist (size 2), the node is stored only on
		// this element.
		if (_elemVector.size() < DAM_CHILD_ID+1){
			return;
		}

		// Add the node to the Tailwater.
		if (oprIndex == TAILWATER_CHILD_ID){
			// TAILWATER_CHILD_ID is also used as a node index here: a node added at index 0 goes
			// to the Tailwater child at its index 0 as well.
			Element childElement = (Element)_elemVector.elementAt(TAILWATER_CHILD_ID);
			childElement.addNode(nodeObj, oprIndex);
		}
	}
	
	public void addChildElement(Element childElem){
		// A null child is ignored and no nodes are created.
		if (childElem == null) {
			return;
		}
		
		// add the element
		super.addChildElement(childElem);
		
		// If the added element is not an outlet group, then add the node from the Reservoir's Pseudo-node
		// to the dam, and the node from the structure to the tailwater:
		if (!(childElem instanceof OutletGroupElement)) {
			// Outlet groups skip this step; other structures get their own inflow node, at index 0
			// on the storage element and index 1 on this element and on the child.
			RssNode nodeObj = _system.newNode();
			((ReservoirElement)_parentElement).getStorageElement().addNode(nodeObj, 0);
			addNode(nodeObj, 1);
			childElem.addNode(nodeObj, 1);
			nodeObj.setName(_system.getKeyStringForObject(childElem) + "~" + "IN");
		}
		
		// always add a node from the structure to the tailwater:
		Element twElement = (Element)_elemVector.elementAt(TAILWATER_CHILD_ID);
		// Assumes the Tailwater already sits at index 0. Every added child, outlet groups
		// included, gets an outflow node: index 0 on the child, index 1 on the Tailwater.
		RssNode tmpNode = _system.newNode();
		childElem.addNode(tmpNode, 0);
		twElement.addNode(tmpNode, 1);
	}

	public Dam getDamFunction(){
		// Null when there are fewer than two children or when the child at index 1 has a function
		// other than Dam.
		if (_elemVector.size() <= DAM_CHILD_ID){
			return null;
		}
		Element damElement = (Element)_elemVector.elementAt(DAM_CHILD_ID);
		if (damElement != null && damElement.getFunction() instanceof Dam){
			return (Dam)damElement.getFunction(); 
		}
		return null;
	}

	public Element getDamElement(){
		if (_elemVector.size() <= DAM_CHILD_ID){
			return null;
		}
		// Same checks as getDamFunction, but returns the element rather than its function.
		Element damElement = (Element)_elemVector.get(DAM_CHILD_ID);
		if (damElement != null && damElement.getFunction() instanceof Dam){
			return damElement; 
		}
		return null;
	}

	public Element getTailwaterElement(){
		if (_elemVector.size() <= TAILWATER_CHILD_ID){
			return null;
		}
		return (Element)_elemVector.elementAt(TAILWATER_CHILD_ID);
	}

	public Junction getTailwaterFunction(){
		if (_elemVector.size() <= TAILWATER_CHILD_ID){
			return null;
		}

		// The literal 0 here is the same index as TAILWATER_CHILD_ID.
		Element twElement = (Element)_elemVector.elementAt(0);
		if (twElement == null || !(twElement.getFunction() instanceof  Junction) ){
			return null;
		}
		
		return (Junction)twElement.getFunction();
	}

	/**
	 * Reads the field reflectively on this object. If access is denied, the superclass version
	 * handles the field.
	 */
	public Object getFieldObject(Field field){
		try{
			return field.get(this);
		}catch (IllegalAccessException e){
			return super.getFieldObject(field);
		}
	}

	/**
	 * Returns true when the reflective write succeeds. An access error or a value of the wrong
	 * type is passed to the superclass version, whose result is returned.
	 */
	public boolean setFieldObject(Field field, Object obj){
		try{					
			field.set(this, obj);
			return true;
		}catch (IllegalAccessException ex){
			return super.setFieldObject(field, obj);
		}catch (IllegalArgumentException e){
			return super.setFieldObject(field, obj);
		}
	}

	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element rootEl){
		org.jdom.Element elem = null;
		org.jdom.Element tmpElem = null;
		
		// header attributes
		rootEl.setAttribute("Name", getDisplayName());
		rootEl.setAttribute("Description", getDescription());
		// The pulse routing attribute is written only when a custom pulse flow replaces the
		// default.
		if (!getUseDefaultPulseFlow()){
			rootEl.setAttribute("PulseRouting", Double.toString(getPulseFlow()));
		}

		// The dam function writes its own content to the root before any of the sections
		// controlled by preferences.
		getDamFunction().outputReport(prefs, rootEl);
		
		// Needs both the tailwater preference and an existing tailwater elevation.
		if (prefs.getNodeMap().get(AltInputReportEnums.RES_TAILWATER).isSelected()){
			TailwaterElevation tFunction = getTailwaterElevation();
			if (tFunction!= null) {
				tmpElem = new org.jdom.Element("Tailwater");
				rootEl.addContent(tmpElem);
				tFunction.outputReport(prefs, tmpElem);
			}
		}
		
		// Needs both the preference and hasForebayHeadLoss() to be true, plus a non-null head loss
		// object.
		if (prefs.getNodeMap().get(AltInputReportEnums.RES_FOREBAY_HEADLOSS).isSelected() && hasForebayHeadLoss()){
			ForebayHeadLoss fhl = getForebayHeadLoss();
			if (fhl != null){
				elem = new org.jdom.Element("ForebayHeadLoss");
				rootEl.addContent(elem);
				fhl.outputReport(prefs, elem);
			}
		}		

		if (prefs.getNodeMap().get(AltInputReportEnums.RES_LEAKAGE).isSelected()){
			Dam damFunc = getDamFunction();
			// Written only when leakage computation is on and a curve exists. The curve's y values
			// (elevations) go to Leakages_Elev first, then its x values go to Leakage_Leakage.
			if (damFunc != null && damFunc.getComputesLeakage() && damFunc._leakageValues != null){
				tmpElem = new org.jdom.Element("Leakages_Elev");
				rootEl.addContent(tmpElem);
				// the leakage curve holds the elevations as y values.
				XMLUtilities.createArrayElements(tmpElem, damFunc._leakageValues.getYArray()); 
				tmpElem = new org.jdom.Element("Leakage_Leakage");
				rootEl.addContent(tmpElem);
				XMLUtilities.createArrayElements(tmpElem, damFunc._leakageValues.getXArray());
			}
		}
		
		Vector children = getElementVector();
		// Children are visited in order, so the Tailwater and Dam come first, then any added
		// structures.
		for(int i=0; i< children.size(); i++){
			Element child = (Element)children.get(i);
			if (child instanceof OutletGroupElement){
				tmpElem = new org.jdom.Element("OutletGroup");
				rootEl.addContent(tmpElem);
				((OutletGroupElement)child).outputReport(prefs, tmpElem);
			}
			
			Function func = child.getFunction();
			// The branches are tested in order. A power plant or pump whose preference is off
			// writes nothing, because the last branch excludes both types.
			if (func instanceof PowerPlantFlow 
					&& prefs.getNodeMap().get(AltInputReportEnums.RES_POWER_PLANT).isSelected()){
				tmpElem = new org.jdom.Element("Power_Plant");
				rootEl.addContent(tmpElem);
				((AdjustableFlow)child.getFunction()).outputReport(prefs, tmpElem);
			}else if (func instanceof PumpFlow 
					&& prefs.getNodeMap().get(AltInputReportEnums.RES_PUMP).isSelected()){
				tmpElem = new org.jdom.Element("Pump");
				rootEl.addContent(tmpElem);
				((AdjustableFlow)child.getFunction()).outputReport(prefs, tmpElem);
			}else if (func instanceof Spillway 
					&& prefs.getNodeMap().get(AltInputReportEnums.RES_UNCONTROLLED_OUTLET).isSelected()){
				tmpElem = new org.jdom.Element("Spillway");
				rootEl.addContent(tmpElem);
				((Spillway)child.getFunction()).outputReport(prefs, tmpElem);
			}else if (func instanceof AdjustableFlow
					&& !(func instanceof PowerPlantFlow) && !(func instanceof PumpFlow)
					&& prefs.getNodeMap().get(AltInputReportEnums.RES_CONTROLLED_OUTLET).isSelected()){
				tmpElem = new org.jdom.Element("Controlled_Outlet");
				rootEl.addContent(tmpElem);
				((AdjustableFlow)child.getFunction()).outputReport(prefs, tmpElem);			
			}
			
			// Each child's own forebay head loss is written regardless of report preferences.
			if (child._forebayHeadLoss != null){
				tmpElem = new org.jdom.Element("Forebay");
				rootEl.addContent(tmpElem);
				child._forebayHeadLoss.outputReport(prefs, tmpElem);
			}
		}
	}
}
