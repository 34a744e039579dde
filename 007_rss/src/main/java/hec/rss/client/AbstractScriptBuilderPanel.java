/*
 * Builds the script-builder tree for a network system, so that state variables and element time
 * series appear as ScriptTreeNode leaves whose insert text is a script call such as
 * getStateVariable(...) or getTimeSeries(...). addStateVariables and addElements fill a root
 * supplied by the caller. setNetwork must be called before addElements runs with pIO of 1 on an
 * element that has observed data, because that path reads _network. findNode, nodeChanged and
 * nodeRemoved search the JTree model and notify it of changes, and main shows the panel on its own
 * for the tree named in the first argument.
 */
package hec.rss.client;

import hec.client.LookAndFeelUtil;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.script.FolderNode;
import hec.script.ITreeBuilder;
import hec.script.ScriptTreeNode;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import rma.util.RMASort;

public class AbstractScriptBuilderPanel extends hec.script.AbstractScriptBuilderPanel {
	public static final String GET_TIME_SERIES_METHOD = "getTimeSeries";
	public static final String GET_STATE_VARIABLE_METHOD="getStateVariable";
	protected static final String GET_JUNCTION_METHOD="findJunction";
	protected static final String GET_LOCALFLOW_METHOD="getLocalFlowTimeSeries";
	public static final String TIME_SERIES_OPT   = "TimeSeries";
	public static final String MODEL_VARIABLE_OPT= "ModelVariable";
	public static final String STATE_VARIABLE_OPT = "StateVariable";
	public static final String EXTERNAL_OPT      = "ExternalTS";
	public static final String FUNCTION_OPT      = "Function";
	public static final String RULE_OPT            = "Rule";
	public static final String TABLE_LOOKUP_OPT  = "Table Lookup";
	public static final String GET_SCRIPTABLE_METHOD_NAMES_METHOD ="getScriptableMethodNames";
	protected RssSystem _network;

	public String getScriptText(){
		return _scriptText.getText();
	}

	/**
	 * Adds one leaf per state variable, in list order, with no model events, which suits a tree
	 * still being built; a null system adds nothing.
	 */
	public void addStateVariables(RssSystem system, DefaultMutableTreeNode root){
		if(system == null)
			return;
		List stateVariableList = system.getStateVariableList();
		int size = stateVariableList.size();
		for(int i=0;i<size;i++){
			addStateVariableNode((StateVariable) stateVariableList.get(i),root,false);
		}

	}

	/**
	 * The leaf is labelled with the variable name and inserts getStateVariable("name"), so a
	 * variable Pool yields getStateVariable("Pool"). With pNotify true the model is told of the
	 * insertion at the node's index, so a tree already on screen refreshes.
	 */
	void addStateVariableNode(StateVariable item,DefaultMutableTreeNode root, boolean pNotify) {
		String nodeValue = item.getName();
		ScriptTreeNode newChild = new ScriptTreeNode
			(nodeValue, GET_STATE_VARIABLE_METHOD+"(\""+nodeValue+"\")",
			 "Gets the State Variable "+nodeValue,"","network"
			 );
		root.add(newChild);
		if(pNotify) {
			int newIndex = root.getIndex(newChild);
			if(newIndex > -1) {
				int[] tmp = {newIndex};
				((DefaultTreeModel) getTree().getModel()).nodesWereInserted
					(root, tmp);
			}
		}
	}

	/**
	 * For each element of elementClass, in sorted order, builds a FolderNode of time series leaves
	 * for direction pIO, drawn from the element, its downstream nodes and, for junctions, its
	 * local flows. The folder is added to root only if it has at least one leaf.
	 */
	public void addElements(RssSystem system, DefaultMutableTreeNode root,Class elementClass, String optName, int pIO){
		if(system == null)
			return;
		Vector elemList = system.getElementVectorByClass(elementClass);
		RMASort.quickSort(elemList); //sort the items
		if(elemList.size()>0){
			for(int i=0;i<elemList.size();i++){
				Element elem = (Element) elemList.get(i);
				String elemName = elem.getName()+"-";
				DefaultMutableTreeNode reachNode = new FolderNode(elem);
				Vector tsProxies = elem.getActiveTSProxies(null,pIO);
				// With pIO of 1, network proxies fetched with direction 0 are merged in, keeping
				// only those whose "name:variableId" appears in the element's observed data
				// vector. Removals act on the clone.
				if(pIO == 1){// add interconnected flows
					Vector networkFlows = new Vector();
					if(elem.getObsDataVector()!= null &&
					   elem.getObsDataVector().size()>0){
						networkFlows = new Vector();
						Vector OD = elem.getObsDataVector();
						networkFlows = (Vector) _network.getActiveTSProxies(null,0).clone();
						if(OD == null || networkFlows == null){
							return;
						}
						//get rid of the output ones that are unnecessary because they do not have OD record
						for(int j=networkFlows.size()-1;j>=0;j--){
							TSRecordProxy outProxy = (TSRecordProxy) networkFlows.elementAt(j);
							if(outProxy == null){
								continue;
							}
							String compareStr = outProxy.getName()+":"+outProxy.getVariableId();
							if(!OD.contains(compareStr)){
								networkFlows.remove(j);
							}
						}

					}
					tsProxies.addAll(networkFlows);
				}
				List childrenNodes = elem.getDownstreamNodes(null);
				for(int k=0;k<childrenNodes.size();k++){
					RssNode childNode = (RssNode) childrenNodes.get(k);
					// The same tsProxies vector is passed to each downstream node with the same
					// pIO.
					childNode.getActiveTSProxies(tsProxies,pIO);
				}
				for(int j=0;j<tsProxies.size();j++){
					TSRecordProxy proxy = (TSRecordProxy) tsProxies.get(j);
					proxy.getParent();
                    String elementName = system.getNameForKeyString(proxy.getName());

					// The element's "name-" prefix is removed for display, so for element Dam and
					// key name Dam-Outlet with parameter Flow the label is "Outlet Flow". If the
					// resolved name equals the element name, the location argument becomes empty,
					// but the label built above keeps the name.
					if(elementName.startsWith(elemName)){
						elementName = elementName.substring(elemName.length());
					}
					String nodeVal = elementName+" "+proxy.getParamName();
					if(elementName.equals(elem.getName())){
						elementName = "";
					}
					ScriptTreeNode childTreeNode=null;
					// Input proxies pass a fifth argument of 1 to getTimeSeries, and outputs use
					// the four-argument form.
					if(proxy.isInput()){
						childTreeNode = new ScriptTreeNode
							(nodeVal,GET_TIME_SERIES_METHOD+"(\""+optName+"\",\""+elem.getName()+"\", \""+elementName+"\", \""+proxy.getParamName()+"\","+1+")",
							 "Gets the Time Series record for this location","","network"
							 );
					} else {
						childTreeNode = new ScriptTreeNode
							(nodeVal,GET_TIME_SERIES_METHOD+"(\""+optName+"\",\""+elem.getName()+"\", \""+elementName+"\", \""+proxy.getParamName()+"\")",
							 "Gets the Time Series record for this location","","network"
							 );
					}

					reachNode.add(childTreeNode);
				}
				if(elem instanceof JunctionElement){
					JunctionElement junction= (JunctionElement) elem;
					List localFlowVector = junction.getLocalFlowVector();
					for(int j=0;j<localFlowVector.size();j++){
						// The first string of each local flow entry is used both as the label and
						// as the name passed to getLocalFlowTimeSeries on findJunction(junction
						// name).
						String[] lfInfo = (String[]) localFlowVector.get(j);
						ScriptTreeNode childTreeNode = new ScriptTreeNode
							(lfInfo[0],GET_JUNCTION_METHOD+"(\""+junction.getName()+"\").getLocalFlowTimeSeries(\""+lfInfo[0]+"\")",
							 "Gets the Local Flow Time Series record fot the local flow","","network"
							 );
						reachNode.add(childTreeNode);
					}
				}
				if(reachNode.getChildCount()>0){
					root.add(reachNode);
				}

			}
		}

	}

	public void setNetwork(RssSystem pNetwork){
		_network = pNetwork;
	}

	public ITreeBuilder createTreeBuilder(String pTreeName){
		return new NetworkXmlTreeBuilder(this,pTreeName);
	}

	@Override
	public void cut(){
		super.cut();
	}

	@Override
	public void copy(){
		super.copy();
	}

	@Override
	public void paste(){
		super.paste();
	}

	/**
	 * Searches depth first from the model root for the first node whose user object equals name; a
	 * null name returns null.
	 */
	public DefaultMutableTreeNode findNode(String name){
		if(name == null){
			return null;
		}
		return findNode((DefaultMutableTreeNode) getTree().getModel().getRoot(),name);
	}

	protected DefaultMutableTreeNode findNode
		(DefaultMutableTreeNode root, String name) {
		Enumeration children = root.children();
		while(children.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.
				nextElement();
			Object userObj = node.getUserObject();
			// A node is tested before its children, so the first match in pre-order is returned.
			if(name.equals(userObj))
				return node;
			else if(node.getChildCount() > 0) {
				DefaultMutableTreeNode foundNode = findNode(node, name);
				if(foundNode != null)
					return foundNode;
			}
		}
		return null;
	}


	public void nodeChanged(DefaultMutableTreeNode node){
		((DefaultTreeModel) getTree().getModel()).nodeChanged(node);
	}

	/**
	 * The index comes from parent.getIndex, so the child must still be under parent when this
	 * runs; otherwise the index is -1 and no event is fired.
	 */
	public void nodeRemoved(DefaultMutableTreeNode parent,DefaultMutableTreeNode child){

		JTree tree = this.getTree();
		int index = parent.getIndex(child);
		if(index > -1){
			int[] tmp =new int[]{index};
			Object[] tmpObj = new Object[]{child};
			((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parent,tmp,tmpObj);
		}
	}

	/**
	 * args[0] names the tree to load.
	 */
	public static void main(String[] args) {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		LookAndFeelUtil.setLookAndFeel();
		AbstractScriptBuilderPanel pan = new AbstractScriptBuilderPanel();
		pan.loadTree(args[0]);
		frame.getContentPane().add(pan);
		frame.pack();
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Static entry point that forwards to the panel's addPublicMethods.
	 */
	static void addPublicMethodsFor
		(AbstractScriptBuilderPanel sbPanel, DefaultMutableTreeNode node,
		 Class parser, String parserMethodName)
	{
		sbPanel.addPublicMethods(node,parser, parserMethodName);
	}

}
