/*
 * Models one reach element of the system: its seepage setting (a constant, a return ratio, or a
 * flow table), its map line and reference point, and its upstream and downstream nodes. Hindcast
 * and forecast runs go to the attached Routing function when there is one. The element is saved
 * and loaded as keyed text lines, with the function writing and reading its own block inside. It
 * also provides flow time-series proxies from its nodes, imports settings from another reach, and
 * fills report XML elements.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAIO;
import rma.util.rmaTokenizer;

public class ReachElement extends Element 
	implements SeepageConstants, AltInputReportInfc {
		
    int 				_seepageType = 0; // const []0 or table[]1 or percent return[]2
    /**
     * Negative infinity marks the constant as unset. calcSeepageFlow turns that into 0, but the
     * report writes it out as "-Infinity".
     */
    double 				_constSeepage = Double.NEGATIVE_INFINITY;
    int 				_constSeepagePrecision = 2;
    double 				_returnRatio = 1.0; // 0 is all seepage, 1 is all return
    /**
     * Seepage table that calcSeepageFlow interpolates on the inflow when the table type is chosen.
     */
    PairedValues 		_seepageValues = new PairedValues();
	/**
	 * Transient, so left out of Java serialization, but it is still written to and parsed from the
	 * text form by writeData and readData.
	 */
	transient WorldPt referencePoint = new WorldPt();
	transient WorldLine line = new WorldLine();

	public ReachElement() {
		super();
	}
	
	public void setupForSerialization() {
		super.setupForSerialization();

		// With no table there is nothing to tag, so no DSS identifier is built.
		if (_seepageValues == null){
			return;
		}	
		DSSPathname path = new DSSPathname();
		DSSPathPartGenerator dssPartGen = new ShortPathPartGenerator();
		// The C part is the flow parameter name written twice and joined by "-".
		String cPart = Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + 
		               Parameter.getParamString(Parameter.PARAMID_FLOW);
		Element element = getTopParent();
		// Set A Part	
		String aPart = element.getName();
		List<String> list = new ArrayList<String>();
		list.add(aPart);
		path.setAPart(dssPartGen.generatePathnamePart(list,""));
	
		//first lets make B part out and set B, C Parts
		list.clear();
		list.add("Seepage");
		
		RssSystem sys = getSystem();
		
		String bPart = null;
		// When a system is present, it makes the B part unique across its pathnames. Otherwise the
		// plain generator is used, and two reaches could then share the same B part.
		if(sys != null){
			bPart = sys.generateUniquePathPart(list,"-");
		} else {
			bPart = dssPartGen.generatePathnamePart(list,"-");
		}
		path.setBPart(bPart);
		path.setCPart(cPart);
		
		// With no system the identifier has a null file name, and only the pathname is set.
		String filename = sys != null ? sys.getDssPairedDataFilePath() : null;
		String pathname = path.getPathname();
		_seepageValues.setDssIdentifer(new DSSIdentifier(filename,pathname));
		_seepageValues.setParamXId(Parameter.PARAMID_ELEV);
		_seepageValues.setParamYId(Parameter.PARAMID_FLOW);
		_seepageValues.setUnitSystem(getUnitSystem());
	}
	
    /**
     * New reaches made through this constructor start with NullRouting, so the compute methods
     * reach the Routing branch rather than the null check.
     */
    public ReachElement(RssSystem system, int index) {
		super(system, index);
		_function = new NullRouting(this);
    }    

	public String toString(){
		return getName();	
	}
	
    /**
     * Cloning the seepage table lets the copy be edited without changing this reach's table.
     */
    public synchronized Object clone() {
		ReachElement newObj = (ReachElement) super.clone();
		if(_seepageValues != null){
			newObj._seepageValues = (PairedValues)_seepageValues.clone();
		}
		return newObj;
	}
		
    public int computeHindcast(RunTimeWindow runTime, int irun) {
    	// A missing function returns 1 without computing. A function that is not a Routing falls
    	// back to Element's compute.
    	if (_function == null) return 1;
    	if (!(_function instanceof Routing)) {
    	    return super.computeHindcast(runTime, irun);
    	}
    	return ((Routing) _function).computeHindcast(runTime, irun);
    }

    public int computeForecast(RunTimeWindow runTime, int irun) {
    	if (_function == null) return 1;
    	if (!(_function instanceof Routing)) {
    	    return super.computeForecast(runTime, irun);
    	}
    	return ((Routing) _function).computeForecast(runTime, irun);
    }

	/**
	 * Picks the seepage by type. For example, with the return-ratio type, flowIn 100 and ratio
	 * 0.25, the result is 100 * (1 - 0.25) = 75. A type that matches no branch gives 0.
	 */
	public double calcSeepageFlow(double flowIn){
		double seepage = 0;
		if(_seepageType == SEEPAGE_CONST){
			seepage = _constSeepage;	
		}
		else if (_seepageType == SEEPAGE_RETURN_RATIO){
			seepage = flowIn * (1 - _returnRatio);
		}
		else if (_seepageType == SEEPAGE_FUNC){
			seepage = _seepageValues.interpolateValue(flowIn);
		}
		// an unset constant seepage counts as no seepage
		if(seepage == Double.NEGATIVE_INFINITY){
			return 0.0;
		}
		return seepage;
	}
    
    public double getConstSeepage(){
    	return _constSeepage;	
    }
    
    /**
     * Output-parameter form: fills the given ParamDouble with the value, the flow parameter id and
     * this element's unit system.
     */
    public void getConstSeepage(ParamDouble param){
    	param.setValue(_constSeepage);
		param.setParameterId(Parameter.PARAMID_FLOW);
		param.setUnitSystem(getUnitSystem());
    }

    /**
     * Only the numeric value is taken; the parameter's unit system and id are ignored.
     */
    public void setConstSeepage(ParamDouble param){
    	_constSeepage = param.getValue();
    }

    public void setConstSeepage(double seepage){
    	_constSeepage = seepage;
    }
    
    public double getReturnRatio(){
    	return _returnRatio;
    }
    
    public void setReturnRatio(double inReturnRatio){
    	_returnRatio = inReturnRatio;
    }
    
    /**
     * Stamps the stored table itself with the current unit system and flow ids on both axes before
     * returning it. The table must not be null here.
     */
    public PairedValues getSeepageValues(){
    	_seepageValues.setUnitSystem(getUnitSystem());
   		_seepageValues.setParamXId(Parameter.PARAMID_FLOW);
   		_seepageValues.setParamYId(Parameter.PARAMID_FLOW);
    	return _seepageValues;
    }
    
    /**
     * Stores the caller's table as given, so later edits to it affect this reach.
     */
    public void setSeepageValues(PairedValues seepageValues){
    	_seepageValues = seepageValues;
    }
    
    public int getSeepageType(){
    	return _seepageType;
    }
    
    /**
     * Only 0, 1 and 2 are accepted; any other value leaves the type unchanged and returns false.
     */
    public boolean setSeepageType(int seepageType){
    	if(seepageType < 0 || seepageType > 2){
			return false;	
		}
		_seepageType = seepageType;
		return true;
    }
    
	/**
	 * Method getLine.
	 * @return WorldLine
	 */
	public WorldLine getLine() {
		return line;
	}


	/**
	 * Method getReferencePt.
	 * @return WorldPt
	 */
	public WorldPt getReferencePt() {
		return referencePoint;
	}

	/**
	 * Method setReferencePt.
	 * @param referencePt WorldPt
	 */
	public void setReferencePt(WorldPt referencePt) {
		this.referencePoint = referencePt;
	}


	/**
	 * Method setLine.
	 * @param l WorldLine
	 */
	public void setLine(WorldLine l) {
		// A null line is ignored. Otherwise the reference point becomes the line's first point, so
		// the line must have at least one point.
		if (l == null) {
			return;
		}
		this.line = l;
		this.referencePoint = (WorldPt) line.pts.elementAt(0);
	}

	/**
	 * Method getUpstreamNode.
	 * @return RssNode
	 */
	public RssNode getUpstreamNode() {
		// Slot 0 holds the upstream node and slot 1 the downstream node, as filled by position in
		// readData. A slot can be null when its index was invalid or not found.
		if (_nodeVector.size() < 1) return null;
		return (RssNode) _nodeVector.elementAt(0);
	}

	/**
	 * Method getDownstreamNode.
	 * @return RssNode
	 */
	public RssNode getDownstreamNode() {
		if (_nodeVector.size() < 2) return null;
		return (RssNode) _nodeVector.elementAt(1);
	}


	/**
	 * Reads key=value lines until "ReachElement End" or end of input. Blank lines and unmatched
	 * keys are skipped. It returns false only on an I/O error.
	 */
	public boolean readData(BufferedReader d) {
	    	String line;
    	    try {
    			line = d.readLine();
				while (true) {
					if (line == null) {
						return true;
					}
					if (line.length() == 0) {
						line = d.readLine();
						continue;
					}
					String type = RMAIO.getType(line, "=");
					String param = RMAIO.getParam(line, "=");
					if (type.compareTo("ReachElement Name") == 0) {
						setName(param);
					} else if (type.compareTo("ReachElement Description") == 0) {
						setDescription(param);
					} else if (type.compareTo("ReachElement ReferencePt") == 0) {
						referencePoint.parseString(param);
					} else if (type.compareTo("ReachElement Region") == 0) {
						this.line.parseString(param);
					} else if (type.compareTo("Element Nodes") == 0) {
						// Each comma token fills the slot at its position, and the vector grows
						// with null padding. For example, "3, -1, 7" gives [node 3, null, node 7].
						// Negative or MIN_VALUE indexes leave their slot empty.
						rmaTokenizer tok = new rmaTokenizer(param, ",");
						int i = 0;
						while (true) {
				    		String token;
							try {
								token = tok.nextToken();
							} catch (NoSuchElementException e) {
								break;
							}
							if (_nodeVector.size() < i + 1) {
								_nodeVector.setSize(i + 1);
							}
							int nIndex = RMAIO.parseInt(token);
							if (nIndex >= 0 && nIndex != Integer.MIN_VALUE) {
								RssNode node = (RssNode) _system.getNode(nIndex);
								_nodeVector.setElementAt(node, i);
								if (node == null) {
									_system.printMessage("Warning! RssNode " + nIndex + " not found");
								}
							}
							i++;
						}
					} else if (type.compareTo("Element NodeDir") == 0) {
						// Must follow the Element Nodes line, because each direction looks up the
						// node already stored at the same position. A null slot there (a node not
						// found) is skipped. Direction 0 registers this reach as the node's
						// upstream element; any other non-negative value registers it as the
						// downstream element.
						rmaTokenizer tok = new rmaTokenizer(param, ",");
						int i = 0;
						int[] nDir = new int[1];
						while (true) {
				    		String token;
				    			try {
				    			token = tok.nextToken();
				    			} catch (NoSuchElementException e) {
				    			break;
				    			}
				    		if (_nodeDirVector.size() < i + 1) {
				    			_nodeDirVector.setSize(i + 1);
				    		}
				    		nDir[0] = RMAIO.parseInt(token);
				    		if (nDir[0] >= 0 && nDir[0] != Integer.MIN_VALUE) {
				    			_nodeDirVector.setElementAt(new Integer(nDir[0]), i);
				    			RssNode node = (RssNode) _nodeVector.elementAt(i);
				    			if (node != null) {
				    				if (nDir[0] == 0) {
										node.setUpstreamElement(this);
				    				} else {
					    				node.setDownstreamElement(this);
				    				}
				    			}
				    		}
							i++;
						}
					} else if (type.compareTo("Element Function") == 0) {
						// The function reads its own lines from the same reader, so its block is
						// consumed before this loop goes on. It replaces the current function only
						// if that read succeeds. If creation fails, the following function lines
						// fall to this loop.
						Function function = FunctionFactory.newFunction(this, param);
						if (function == null) {
							_system.printMessage("Could not create Function " + param);
						} else {
							if (function.readData(d)) {
								_function = function;
							}
					    }
					} else if (type.compareTo("ReachElement End") == 0) {
						break;
					}
					line = d.readLine();
				}
			} catch (IOException ex) {
				return false;
			}
			return true;
		}
	
		/**
		 * The line order matters to readData: the function block comes before Element Nodes so
		 * that NodeDir can find the nodes. Seepage settings do not appear in this text form.
		 */
		public boolean writeData(BufferedWriter d) {
			String line = new String();
			line = "ReachElement=" + getIndex();
			RMAIO.fout(d, line);
			line = "ReachElement Name= " + getName();
			RMAIO.fout(d, line);
			line = "ReachElement Description= " + getDescription();
			RMAIO.fout(d, line);
			line = "ReachElement ReferencePt= " + referencePoint.toString();
			RMAIO.fout(d, line);
			line = "";
			RMAIO.fout(d, line);
			line = "ReachElement Region= " + this.line.toString();
			RMAIO.fout(d, line);
			line = "";
			RMAIO.fout(d, line);
			if (_function != null) {
				_function.writeData(d);
			}
			line = "Element Nodes= ";
			int i;
			// Every node slot must hold a node here, since each one's index is written.
			for (i = 0; i < _nodeVector.size(); i++) {
				RssNode node = (RssNode) _nodeVector.elementAt(i);
				line += node.getIndex() + ", ";
			}
			line.trim();
			if (_nodeVector.size() > 0) {
				// Removes the final ", ". For example, nodes 3 and 7 give "Element Nodes= 3, 7".
				line = line.substring(0, line.length() - 2);
			}
			RMAIO.fout(d, line);
			line = "Element NodeDir= ";
			for (i = 0; i < _nodeDirVector.size(); i++) {
				Integer nDir = (Integer) _nodeDirVector.elementAt(i);
				line += nDir.toString() + ", ";
			}
			line.trim();
			if (_nodeDirVector.size() > 0) {
				line = line.substring(0, line.length() - 2);
			}
			RMAIO.fout(d, line);
			line = "";
			RMAIO.fout(d, line);
			line = "ReachElement End";
			RMAIO.fout(d, line);
			line = "";
			RMAIO.fout(d, line);
			return true;
		}
	
	    /**
	     * Appends the four reach flow variables to the given vector, or to a new one when null.
	     */
	    public Vector getModelVariables(Vector vec) {
	    	if (vec == null) {
	    		vec = new Vector();
	    	}
			vec.add(RssModelVariableSet.getModelVariable(VID_REACH_FLOW_REG));
			vec.add(RssModelVariableSet.getModelVariable(VID_REACH_FLOW_IN));
			vec.add(RssModelVariableSet.getModelVariable(VID_REACH_FLOW_UNREG));
			vec.add(RssModelVariableSet.getModelVariable(VID_REACH_FLOW_CUMLOC));
	    	return vec;
	    }
 
	    /**
	     * Holds only the first of the four variables from getModelVariables.
	     */
	    public Vector getDefaultModelVariables() {
	    	Vector vec = new Vector();
			vec.add(RssModelVariableSet.getModelVariable(VID_REACH_FLOW_REG));
	    	return vec;
	    }
	    
	    /**
	     * Reaches offer no plot types, so the result is always empty.
	     */
	    public Vector getPlotTypes() {
	    	Vector plotTypes = new Vector();
	    	return plotTypes;
	    }    

	    /**
	     * Type codes 100 to 102 all map to the downstream node's flow record, and 103 maps to the
	     * upstream node's. Any other type, a null variable, or a missing node or proxy leaves the
	     * vector unchanged.
	     */
	    public Vector getTSRecords(ModelVariable modelVariable, Vector tsRecords) {
	    	if (tsRecords == null) {
	    		tsRecords = new Vector();
	    	}
	    	if (modelVariable == null) {
	    		return tsRecords;
	    	}
	    	TSRecordProxy proxy;
	    	RssNode node;
	    	switch(modelVariable.getType()) {
	    		
	    	case 100:
	    		node = getDownstreamNode();
	    		if (node == null) break;
	    		proxy = node.getTSRecordProxy(VID_NODE_FLOW);
	    		if (proxy != null) {
					tsRecords.addElement(proxy);
	    		}
				break;
			case 101:
	    		node = getDownstreamNode();
	    		if (node == null) break;
	    		proxy = node.getTSRecordProxy(VID_NODE_FLOW);
	    		if (proxy != null) {
					tsRecords.addElement(proxy);
	    		}
				break;
	    	case 102:
	    		node = getDownstreamNode();
	    		if (node == null) break;
	    		proxy = node.getTSRecordProxy(VID_NODE_FLOW);
	    		if (proxy != null) {
					tsRecords.addElement(proxy);
	    		}
				break;
			case 103:
	    		node = getUpstreamNode();
	    		if (node == null) break;
	    		proxy = node.getTSRecordProxy(VID_NODE_FLOW);
	    		if (proxy != null) {
					tsRecords.addElement(proxy);
	    		}
				break;
	    	}
	    	return tsRecords;
	    }

		/**
		 * Copies description, a cloned function, the seepage type, a cloned table, the constant,
		 * the ratio and the observed data. Name, nodes and geometry stay as they are. The source's
		 * function must not be null. Both this reach and its system are marked modified.
		 */
		public boolean importFrom(ImportEntry impFrom) {
			if (!(impFrom.source instanceof ReachElement)) {
				System.out.println("importFrom: can't import a ReachElement from a " + impFrom.source);
				return false;
			}
			ReachElement from = (ReachElement) impFrom.source;
			setDescription(from.getDescription());
			setFunction((Function) from.getFunction().clone());
			setSeepageType(from.getSeepageType());
			setSeepageValues((PairedValues)from.getSeepageValues().clone());
			setConstSeepage(from.getConstSeepage());
			setReturnRatio(from.getReturnRatio());
			importObservedData(from,null);
			setModified(true);
			getSystem().setModified(true);
			return true;
		}

	/**
	 * Reflective read of a field; when access is denied it defers to Element.
	 */
	public Object getFieldObject(Field f) {
		try {
			return f.get(this); 
		}catch (IllegalAccessException ex){
			return super.getFieldObject(f);
		}
	}
	
	
	
	
	/**
	 * Reflective write; a denied access or a value of the wrong type falls back to Element's
	 * handling.
	 */
	public boolean setFieldObject(Field f, Object value){
		
		try {
			f.set(this,value);
			return true;
		}catch(IllegalAccessException ex){
			return super.setFieldObject(f,value);
		}catch(IllegalArgumentException ex){
			return super.setFieldObject(f,value);
		}
	}
	
	public void outputReport(AltInputReportPreferences options, org.jdom.Element reachElement) {
		reachElement.setAttribute("Name",this.getDisplayName());
		reachElement.setAttribute("Description",this.getDescription());
		// Adds a Routing child typed by the function's class, and each known routing type fills in
		// its own details. A function of an unlisted type leaves the child empty.
		if (options.getNodeMap().get(AltInputReportEnums.REACH_ROUTING).isSelected()) {
			org.jdom.Element routingElement = new org.jdom.Element("Routing");
			reachElement.addContent(routingElement);
			if (this._function instanceof NullRouting) {
				routingElement.setAttribute("Type","NullRouting");
			} else if (this._function instanceof CoefRouting) {
				routingElement.setAttribute("Type","Coef");
				((CoefRouting)_function).outputReport(options, routingElement);
			} else if (this._function instanceof MuskingumRouting) {
				routingElement.setAttribute("Type","MuskingumRouting");
				((MuskingumRouting)_function).outputReport(options, routingElement);
			} else if (this._function instanceof MuskingumCungeRouting) {
				((MuskingumCungeRouting)_function).outputReport(options, routingElement);
			} else if (this._function instanceof PulsChannelRoutingWithLosses) {
				routingElement.setAttribute("Type","ModifiedPulse");
				((PulsChannelRoutingWithLosses)_function).outputReport(options, routingElement);
			} else if(this._function instanceof SsarrRouting) {
				routingElement.setAttribute("Type","SsarrRouting");
				((SsarrRouting)_function).outputReport(options, routingElement);
			} else if(this._function instanceof WorkingRDRouting) {
				routingElement.setAttribute("Type","WorkingRDRouting");
				((WorkingRDRouting)_function).outputReport(options, routingElement);
			} else if (this._function instanceof LagAndKRouting){
				routingElement.setAttribute("Type","VariableLagKRouting");
				((LagAndKRouting)_function).outputReport(options,routingElement);
			}
		}
		if (options.getNodeMap().get(AltInputReportEnums.REACH_LOSSES).isSelected()) {
			org.jdom.Element lossesElement = new org.jdom.Element("Losses");
			reachElement.addContent(lossesElement);
			// Only the constant type writes a single value. The ratio and table types both write
			// the table's flow and seepage arrays.
			if (_seepageType == ReachElement.SEEPAGE_CONST){
				lossesElement.setAttribute("ConstantSeepage",Double.toString(_constSeepage));
			}
			else {
				org.jdom.Element flowsElement = new org.jdom.Element("Flows");
				lossesElement.addContent(flowsElement);
				XMLUtilities.createArrayElements(flowsElement,this._seepageValues.getXArray());
				org.jdom.Element seepageList = new org.jdom.Element("Seepages");
				lossesElement.addContent(seepageList);
				XMLUtilities.createArrayElements(seepageList,this._seepageValues.getYArray());
			}

		}
		if(options.getNodeMap().get(AltInputReportEnums.REACH_OBSERVED).isSelected()) {
			// This early return ends the method, which is safe only because the observed section
			// comes last. Each stored entry is cast to a String for its attribute.
			if (_obsDataVector == null || _obsDataVector.isEmpty()) return;
			for (int i = 0; i < _obsDataVector.size(); i++){
				org.jdom.Element observedElement = new org.jdom.Element("ObservedData");
				reachElement.addContent(observedElement);
				observedElement.setAttribute("NameParamID",(String)_obsDataVector.get(i));
			}
		}
	}
}
