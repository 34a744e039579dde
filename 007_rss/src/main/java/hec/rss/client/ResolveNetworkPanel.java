/*
 * Wizard panel that lists every rule connectivity reference carried by the imported elements, so
 * the user can tie each one to a node, reservoir or model-variable entry of the element's system.
 * setImportFromElements adds one model row per reference (or a placeholder row without one) and
 * calls fillSelectionCombo, which builds that row's choice list, installs it as the row's combo
 * editor, records it in _elementListMap and may preselect a match. The user changes choices in the
 * combo or through selectElementAction, and getRuleResolutionList turns each model row into an
 * ImportEntry. The inner model hides placeholder rows from the table, so visible row numbers and
 * list positions are translated.
 */
package hec.rss.client;

import hec.client.ClientWorkspace;
import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.rss.model.Dam;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.ImportAssignment;
import hec.rss.model.ImportEntry;
import hec.rss.model.IndependentVariable;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Routing;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.RuleConnectivity;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;
import hec.rss.model.VariableBinding;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;
import rma.util.RMASort;

/** Panel for resolving alternate network connectivity. */
public class ResolveNetworkPanel extends WizardPanel {

    private JLabel _panelTitle;
    private RmaJTextField _watershedNameTxt;
    private RmaJTable _networkTable;
    private ResolveNetworkTableModel _networkTableModel;
    private JButton _selectElementButton;
    private JLabel _noResolvingLabel;
    private JPanel _cardPanel;
    private RssSystem _importFromNetwork;

    /**
     * Created on the first selectElementAction call and reused after that, so its parent window is
     * fixed at that moment.
     */
    private SelectElementDialog _selectElementDialog;

    public static final String PANEL_NAME = "ResolveElements";

    /**
     * Column indexes into ResolveNetworkTableModel; only IMPORT_INTO_OBJECT_COL is editable and it
     * holds the chosen target of each row.
     */
    private static final int IMPORT_INTO_ELEMENT_COL = 0;
    private static final int IMPORT_FROM_ELEMENT_COL = 1;
    private static final int IMPORT_FROM_RULE_COL = 2;
    private static final int IMPORT_FROM_REF_ELEMENT_COL = 3;
    private static final int IMPORT_INTO_OBJECT_COL = 4;

    /** Map of lists for each combo box editor */
    private Map<Integer, List> _elementListMap = new HashMap<Integer, List>();

    /**
     * Builds the whole component tree at construction; rows are added later through
     * setImportFromElements.
     */
    public ResolveNetworkPanel() {
        super(new GridBagLayout());
        buildControls();
    }


    /** Initialize controls */
    protected void buildControls(){

        // Title label uses the default label font with only the style switched to bold.
        _panelTitle = new JLabel("Resolve Network Connectivity");
        Font font = _panelTitle.getFont();
        _panelTitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        add(_panelTitle, gbc);

        JLabel watershedLabel = new JLabel("Watershed:");

        // RELATIVE here and REMAINDER for the text field keep the caption and the read-only
        // watershed name on one row.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        add(watershedLabel, gbc);

        _watershedNameTxt = new RmaJTextField();
        _watershedNameTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        add(_watershedNameTxt, gbc);

        //Have a card layout for choosing between a label
        //and the table depending on whether there
        //are any rows to be added
        _cardPanel = new JPanel(new CardLayout());
        // Only this component gets a vertical weight, so the card panel takes all extra height in
        // the panel.
        gbc = new GridBagConstraints();
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        add(_cardPanel, gbc);

        JPanel tablePanel = new JPanel(new GridBagLayout());
        _cardPanel.add("table", tablePanel);

        // Header strings use a newline to split each title over two lines, drawn by the multi-line
        // header renderer set below.
        _networkTable = new RmaJTable(this,
                            new String []
                            {"Import from\nNetwork Element",
                             " \nRule",
                             " \nReferences Element",
                             "Select\nNetwork Element"}){
            //fixed preferred viewport height with some extra width
            @Override
            public Dimension getPreferredScrollableViewportSize(){
                // Height is pinned to 100 pixels whatever the row count, and 100 pixels are added
                // to the computed width.
                Dimension pref = super.getPreferredScrollableViewportSize();
                pref.height = 100;
                pref.width += 100;
                return pref;
            }

            @Override
            public String getToolTipText(MouseEvent me){
                // Cells holding a NamedType show its description as HTML; other cells fall back to
                // the default tooltip, and points outside any row give none.
                int row = rowAtPoint(me.getPoint());
                if(row != -1 && row < getRowCount()){
                    Object value = getValueAt(row, columnAtPoint(me.getPoint()));
                    if (value instanceof NamedType) {
                        return RMAIO.toHtmlString(((NamedType) value).getDescription());
                    } else {
                        return super.getToolTipText(me);
                    }
                }
                else
                    return null;
            }
        };
        // The model replaces whatever model the table created from its header array, so column
        // names come from the model.
        _networkTableModel = new ResolveNetworkTableModel();
        _networkTable.setModel(_networkTableModel);
        _networkTable.setCellSelectionEnabled(false);
        _networkTable.setRowSelectionAllowed(true);
        _networkTable.setMlHeaderRenderer();
        _networkTable.setAddRemoveEnabled(false);
        // Rows are made 5 pixels taller than the default height.
        int height = _networkTable.getRowHeight();
        _networkTable.setRowHeight(height+5);

        // Reuses the constraints object from the card panel, resetting grid position, weights,
        // anchor, fill and insets for the table's scroll pane.
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        tablePanel.add(_networkTable.getScrollPane(), gbc);

        _selectElementButton = new JButton("Select Network Element");
        // Button starts disabled; the selection listener added at the end of this method receives
        // this panel.
        _selectElementButton.setEnabled(false);
        gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 0.0; gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        tablePanel.add(_selectElementButton, gbc);

        // Second card, shown by setImportFromElements when no rule reference row was added.
        _noResolvingLabel =
            new JLabel("<html><b>No Unresolved Network Connectivity</b></html>");
        _noResolvingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        _cardPanel.add("label", _noResolvingLabel);

        // Listeners are attached after every component exists, since both receive this panel.
        _selectElementButton.addActionListener(new ResolveNetworkSelectListener(this));
        _networkTable.getSelectionModel().
                        addListSelectionListener(new ResolveNetworkSelectionListener(this));
    }


    /** Show dialog to select an element. and set result into table */
    public void selectElementAction(){
        // getSelectedRow gives the first selected visible row, whose choice list is offered in the
        // dialog.
        int importRow = _networkTable.getSelectedRow();

        if(importRow == -1)//return if no row is selected
          return;

        // _elementListMap is keyed by visible row number as set in fillSelectionCombo; a row with
        // no list yields null here.
        Integer importRowObj = new Integer(importRow);

        //get the list
        List listOfElementsForRow = _elementListMap.get(importRowObj);

        //create and show the dialog
        if  (_selectElementDialog == null){
            // The window holding this panel is cast to ImportNetworkDialog, so the cast fails if
            // the panel sits in another kind of window.
            ImportNetworkDialog importNetworkDialog =
              (ImportNetworkDialog) SwingUtilities.windowForComponent(this);
            _selectElementDialog = new SelectElementDialog(importNetworkDialog);
        }

        // The dialog is reused, so its element list is replaced on each call before it is shown.
        _selectElementDialog.setElements(listOfElementsForRow);
        _selectElementDialog.setVisible(true);
        // A canceled dialog leaves every row unchanged.
        if (_selectElementDialog.isCanceled()){
            return;
        }

        //get the selected object
        Object obj = _selectElementDialog.getSelectedElement();

        //get selected rows to set object
        int [] selectedRows = _networkTable.getSelectedRows();
        // Set when at least one selected row has a list that lacks the chosen object; rows without
        // a list are skipped without setting it.
        boolean invalid = false;

        // Runs before any value is written, so the assignments below are the last writes to the
        // rows.
        _networkTable.commitEdit(true);
        // The one choice is applied to every selected row, not just the row whose list filled the
        // dialog; for example, with rows 2 and 5 selected and the object only in row 2's list, row
        // 2 is set and row 5 raises the message below.
        for(int i=0; i<selectedRows.length; i++){
            Integer thisRowInt = new Integer(selectedRows[i]);
            List valid = _elementListMap.get(thisRowInt);
            if(valid != null){
                if(valid.contains(obj)){
                    _networkTable.setValueAt(obj, selectedRows[i], IMPORT_INTO_OBJECT_COL);
                }
                else
                    invalid = true;
            }
        }
        _networkTable.repaint();

        if(invalid){
            JOptionPane.showMessageDialog(this,
                "The selected Element was invalid for one or more rows.");
        }

    }


    public String getPanelName() {
        return PANEL_NAME;
    }

    public void setWorkspace(ClientWorkspace ws) {
        // A null workspace blanks the watershed field instead of keeping the previous name.
        if (ws != null) {
            _watershedNameTxt.setText(ws.getTitleName());
        }
        else{
            _watershedNameTxt.setText("");
        }
    }


    public void setImportFromNetwork(RssSystem importFromNetwork){
        // Every visible row's choice is reset to null, so no row keeps a choice made before the
        // network changed; the choice lists themselves are left as they were.
        _importFromNetwork = importFromNetwork;

        //Clear everything from the "select element" column
        for(int i=0; i<_networkTable.getRowCount(); i++){
            _networkTable.setValueAt(null, i, IMPORT_INTO_OBJECT_COL);
        }
    }

    /** Accepts the "import to" network; the table rows are left unchanged. */
    public void setImportToNetwork(RssSystem importToNetwork){
        for(int i=0; i<_networkTable.getRowCount(); i++){
        }
    }

    /** Checks that the selected items are Elements; nothing is stored */
    public void setSelectedElements(NamedType [] selectedElements){
        Element thisElement = null;
        for(int i=0; i<selectedElements.length; i++){
            thisElement = (Element) selectedElements[i];
        }
    }


    /** Set elements from the "import from" network. */
    public void setImportFromElements(List importAssignments){

        // Previous choice lists and combo editors are discarded first, since both are keyed by
        // visible row number and the rows are rebuilt below.
        _elementListMap.clear();
        _networkTable.clearAllComboBoxRowEditorValues(IMPORT_INTO_OBJECT_COL);
        _networkTable.commitEdit(false);

        _networkTable.deleteCells();
        ImportAssignment thisAssignment;
        RuleConnectivity thisRuleRef;
        boolean anyAdded = false;
        // Entries that are not ImportAssignment objects are ignored.
        for(int i=0; i<importAssignments.size(); i++){
            if ( importAssignments.get(i) instanceof ImportAssignment){
                thisAssignment = (ImportAssignment)importAssignments.get(i);

                List ruleRefs = thisAssignment.to.getRuleConnectivityRefs();
                // Each reference of the assignment's to element gives one visible row; an
                // assignment with none (null or empty list) gives one placeholder row that the
                // table hides.
                if(ruleRefs != null && ruleRefs.size() != 0){
                    for(int ruleRefIndex=0; ruleRefIndex<ruleRefs.size(); ruleRefIndex++){
                        thisRuleRef = (RuleConnectivity)ruleRefs.get(ruleRefIndex);
                        // The row must be added before fillSelectionCombo, which addresses the
                        // newly added row as the last visible row.
                        _networkTableModel.addRuleRef(thisRuleRef, thisAssignment);
                        fillSelectionCombo(thisAssignment.from, thisRuleRef);
                        anyAdded = true;
                    }
                }
                else{
                    _networkTableModel.addRuleRef(null, thisAssignment);
                }
            }
        }
        _networkTable.repaint();
        // The table card is shown only if a reference row was added and the model reports visible
        // rows; otherwise the "No Unresolved Network Connectivity" label is shown.
        if(anyAdded && _networkTableModel.getRowCount() > 0)
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, "table");
        else
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, "label");
    }


    /** Fill the combo cell selection combo box */
    protected void fillSelectionCombo(Element fromElement, RuleConnectivity ruleRef){

        // Nothing is installed for a row without a reference or from element, so such a row has no
        // entry in _elementListMap.
        if(ruleRef == null || fromElement == null)
            return;

        Vector elems = null;
        RssSystem fromElementSys = fromElement.getSystem();

        // The choice list depends on the reference's location type; each branch works in the
        // system that owns the from element.
        switch(ruleRef.getLocationType() ){
            case 0:
            {
                // Nodes downstream of the from element, gathered into a list and copied into a
                // Vector for the sorting and combo code below.
                elems = new Vector();
                ArrayList list = new ArrayList();
                //get the nodes downstream from this element
                fromElementSys.getDownstreamNodeList(fromElement, list);
                elems.addAll(list);
                break;
            }
            // Every node of the from element's system is offered.
            case 1:
            {
                //list every node of the network
                elems = fromElementSys.getNodeVector();
                break;
            }
            // Choices are the three-item entries from getModelVariableNodes for the independent
            // variable and the from element.
            case 2:
            {
                //model variable location
                elems = getModelVariableNodes((IndependentVariable)ruleRef.getLocation(), fromElement);

                //try to set the same value for this cell as was in the "import from" element

                if(elems != null){
                    String indepVarString = null;

                    ReleaseFuncOpRule relFuncRule;
                    // A ReleaseFuncOpRule rule uses that overload; any other rule is cast to
                    // StorageZone, so another rule type fails with a ClassCastException.
                    if (ruleRef.getRule() instanceof ReleaseFuncOpRule) {
                        relFuncRule = (ReleaseFuncOpRule)ruleRef.getRule();
                        indepVarString = ((IndependentVariable)ruleRef.getLocation()).buildFunctionOfString(relFuncRule);
                    }
                    else{
                        indepVarString = ((IndependentVariable)ruleRef.getLocation()).buildFunctionOfString((StorageZone)ruleRef.getRule());
                    }

                    if (indepVarString != null){


                        // The first entry whose first and third parts both occur in the
                        // function-of string is preselected in the newly added row.
                        for(int j=0; j<elems.size(); j++){
                            String entry = elems.get(j).toString();

                            //first trim off the brackets
                            if(entry.startsWith("[") && entry.endsWith("]")){
                                // The entry string is the Vector's bracketed, comma-separated form
                                // of proxy, element type and model variable; the brackets are cut
                                // off so split yields those parts in order.
                                entry = entry.substring(1);
                                entry = entry.substring(0, entry.length()-1);
                                String [] parts = entry.split(",");

                                if(parts != null && parts.length >= 3 ){

                                    if(indepVarString.indexOf(parts[0]) > -1
                                       &&
                                       indepVarString.indexOf(parts[2]) > -1){
                                            // Preselection happens before the combo editor is
                                            // installed below, so this branch writes the value
                                            // straight into the row.
                                            _networkTable.setValueAt(elems.get(j), _networkTable.getRowCount()-1, IMPORT_INTO_OBJECT_COL);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 3:
            {
                // The list starts sized to the junction count but grows with every downstream node
                // added.
                Vector jctElems = fromElementSys.getElementVectorByClass(JunctionElement.class);
                elems = new Vector(jctElems.size());

                //find all nodes downstream from the junction element
                //and add these to the list
                for(int jctIndex=0; jctIndex<jctElems.size(); jctIndex++){
                    //add all downstream nodes
                    elems.addAll(
                        ((JunctionElement)jctElems.get(jctIndex)).getDownstreamNodes(null));
                }
                break;
            }
            case 4:
            {
                // Reservoirs get their own combo editor and map entry here, and elems stays null
                // so the shared block after the switch is skipped.
                Vector reservoirs = fromElementSys.getElementVectorByClass(ReservoirElement.class);
                RMASort.quickSort(reservoirs);
                // A blank choice at index 0 lets the user clear the cell; the match loops below
                // start at index 1 to skip it.
                reservoirs.add(0,"");
                // The newly added row is the last visible row, as set up by setImportFromElements.
                int row = _networkTable.getRowCount()-1;
                _networkTable.setComboBoxRowEditor(row, IMPORT_INTO_OBJECT_COL, reservoirs);
                _elementListMap.put(new Integer(row), reservoirs);

                // Preselection by reservoir name, used only when the reference location is itself
                // a reservoir; if neither pass matches the cell stays empty.
                if(ruleRef.getLocation() instanceof ReservoirElement){
                    ReservoirElement res = (ReservoirElement)ruleRef.getLocation();
                    boolean found = false;
                    for(int disIndex = 1; disIndex<reservoirs.size(); disIndex++){
                        ReservoirElement partRes = (ReservoirElement)reservoirs.get(disIndex);
                        if(res.getName().equals(partRes.getName())){
                            //try case sensitive comparison first
                            _networkTable.setValueAt(partRes, _networkTable.getRowCount()-1, IMPORT_INTO_OBJECT_COL);
                            found = true;
                            break;
                        }
                    }

                    //if not found through sensitive comparison, try insensitive
                    if(!found){
                        // A case-insensitive pass runs only when no exact match was found, so an
                        // exact name always wins, e.g. "Lake" beats "LAKE" when both exist.
                        for(int disIndex = 1; disIndex<reservoirs.size(); disIndex++){
                            ReservoirElement partRes = (ReservoirElement)reservoirs.get(disIndex);
                            if(res.getName().equalsIgnoreCase(partRes.getName())){
                                _networkTable.setValueAt(partRes, _networkTable.getRowCount()-1, IMPORT_INTO_OBJECT_COL);
                                found = true;
                                break;
                            }
                        }
                    }
                }

                break;
            }
            case 5:
            {
                // An empty list still gets the blank entry and combo editor below, so the row
                // offers only the blank choice.
                elems = new Vector();
                break;
            }

        }
        // Shared step for every branch that filled elems: sort, add the blank entry, install the
        // combo editor and record the list for selectElementAction.
        if(elems != null){
            RMASort.quickSort(elems);
            elems.add(0,"");
            int row = _networkTable.getRowCount()-1;
            _networkTable.setComboBoxRowEditor(row, IMPORT_INTO_OBJECT_COL, elems);
            _elementListMap.put(new Integer(row), elems);

            // Preselection compares node display strings; an exact match returns at once, and only
            // if none exists is a case-insensitive match tried.
            if(ruleRef.getLocation() instanceof RssNode){
                RssNode rssNode = (RssNode)ruleRef.getLocation();
                for(int disIndex = 1; disIndex<elems.size(); disIndex++){
                    RssNode node = (RssNode)elems.get(disIndex);
                    if(rssNode.toString().equals(node.toString())){
                        //try case sensitive comparison first
                        _networkTable.setValueAt(node, _networkTable.getRowCount()-1, IMPORT_INTO_OBJECT_COL);
                        return;
                    }
                }

                //if not found through sensitive comparison, try insensitive
                for(int disIndex = 1; disIndex<elems.size(); disIndex++){
                    RssNode node = (RssNode)elems.get(disIndex);
                    if(rssNode.toString().equalsIgnoreCase(node.toString())){
                        _networkTable.setValueAt(node, _networkTable.getRowCount()-1, IMPORT_INTO_OBJECT_COL);
                        return;
                    }
                }
            }
        }
    }

    /** Get the proxies, element types and model variables that match
     * the independent variable and the element's type. */
    public Vector getModelVariableNodes(IndependentVariable indepVar, Element selectedElement){
        // The system is taken from the element passed in, before that element may be replaced by
        // its parent.
        RssSystem system = selectedElement.getSystem();

        // Reservoir dam and diverted outlet elements are matched through their parent element's
        // type.
        if (selectedElement instanceof ReservoirDamElement || selectedElement instanceof DivertedOutletElement) {
            selectedElement = selectedElement.getParent();
        }

        String modelVarString = indepVar.getModelVariable().toString();
        String elementTypeStr = selectedElement.getElementType();

        //compare in lower case
        if(elementTypeStr != null){
            // Both filters are lowercased because matchesPrefix lowercases only the string being
            // tested; a null filter becomes empty, which matchesPrefix accepts for any string.
            elementTypeStr = elementTypeStr.toLowerCase();
        }
        else{
            elementTypeStr = "";
        }

        //compare in lower case
        if(modelVarString != null){
            modelVarString = modelVarString.toLowerCase();
        }
        else{
            modelVarString = "";
        }

        // The vector returned by the first call is passed into the second call, and only the
        // second result is used.
        Vector proxies = system.getActiveTSProxies(null, 1);
        proxies = system.getActiveTSProxies(proxies, 0);
        TSRecordProxy tsRecord = null;

        //for element type 1 keep only the proxies computed at the elements accepted by filterProxies
        Vector modelVarProxyVec = null;
        // For element type id 1 the proxies are narrowed by filterProxies; any other type uses
        // every proxy.
        if(selectedElement.getElementTypeId() == 1){
            modelVarProxyVec = filterProxies(proxies, system);
        }
        else{
            modelVarProxyVec = proxies;
        }
        int size = modelVarProxyVec.size();

        Vector result = new Vector(size);
        Vector v = null;
        Element modelVarParent;
        ModelVariable modelVar = null;
        boolean flag;
        // Proxies that are null or have no computing element are skipped before any filter test.
        for(int i=0; i<size; i++){
            tsRecord = (TSRecordProxy) modelVarProxyVec.elementAt(i);
            if(tsRecord == null){
                continue;
            }

            flag = true;

            //find the element on which this proxy is computed
            modelVarParent = findComputedElement(system, tsRecord);

            if (modelVarParent == null){
                continue;
            }
            // Filtering uses the element type of the topmost parent of the computing element, not
            // the element itself.
            String parentTypeStr = modelVarParent.getTopParent().getElementType();

            // The proxy's full name is set from the system's key-string lookup on each proxy that
            // gets this far, before the filters below decide whether it is kept.
            tsRecord.setFullName(system.getNameForKeyString(tsRecord.getName()));

            //get the modelVar
            modelVar = RssModelVariableSet.getModelVariable(tsRecord.getVariableId());

            // A proxy is kept only if both lowercased prefixes match, e.g. element type
            // "reservoir" accepts a top parent of type "Reservoir Dam", and an empty
            // model-variable string accepts any variable.
            if (!matchesPrefix(parentTypeStr, elementTypeStr)
                || flag != true
                || !matchesPrefix(modelVar.toString(), modelVarString)){

                continue;

            }


            // Each result is a three-item Vector: proxy, top parent type, model variable;
            // getRuleResolutionList reads items 0 and 2.
            v = new Vector(3);//initialize a new vector
            v.add(tsRecord);
            v.add(parentTypeStr);
            v.add(modelVar);
            result.add(v);
        }
        return result;
    }

    /**
     * Finds the element that computes a proxy from the proxy's location; locations of any other
     * kind give null.
     */
    private Element findComputedElement(RssSystem sys, TSRecordProxy recordProxy) {
        if (recordProxy == null) {
            return null;
        }
        TSLocation loc = recordProxy.getParent();
        if (loc == null) {
            return null;
        }
        Element modelVarParent = null;
        if (loc instanceof RssNode) {
           //get the element on which the node is computed
            Element downElem = ((RssNode)loc).getDownstreamElement();
            Element upElem = ((RssNode)loc).getUpstreamElement();

            // For a node, the upstream element is tried first and is used only if it computes that
            // node; a node computed by neither neighbor gives null.
            if(upElem != null && upElem.isNodeComputed((RssNode)loc)){
                modelVarParent = upElem;
            }
            else if(downElem != null && downElem.isNodeComputed((RssNode)loc)){
                modelVarParent = downElem;
            }
            else{
                return null;
            }
        }
        else if (loc instanceof Element) {
            // An element location is its own computing element, and a function location maps to
            // the element owning it.
            modelVarParent = (Element) loc;
        } else if (loc instanceof Function) {
            modelVarParent = ((Function) loc).getElement();
        }
        return modelVarParent;
    }

    /** Keep only the proxies computed at reservoir dam, diverted outlet,
     * storage, junction, dam or routing elements */
    private Vector filterProxies(List proxies, RssSystem system){

        // Keeps the order of the input; proxies with no computing element are dropped.
        Vector vortexProxyVec = new Vector(proxies.size());

        TSRecordProxy currentProxy;
        for(int proxyIndex=0; proxyIndex<proxies.size(); proxyIndex++){

            currentProxy = (TSRecordProxy)proxies.get(proxyIndex);

            Element parent = findComputedElement(system, currentProxy);
            if (parent == null)
                continue;

            if (!(parent instanceof ReservoirDamElement ||
                  parent instanceof DivertedOutletElement ||
                  parent.getFunction() instanceof Storage ||
                  parent.getFunction() instanceof Junction ||
                  parent.getFunction() instanceof Dam ||
                  parent.getFunction() instanceof Routing)){
                continue;
            }

            String selectedVarStr = system.getNameForKeyString(currentProxy.getName());

            if (selectedVarStr.indexOf("Gate") > -1){
                System.out.println("filterProxyVec:proxy=" + currentProxy.getName() + " " + currentProxy.toString());
            }

            vortexProxyVec.add(currentProxy);
        }
        return vortexProxyVec;
    }

    /**
     * Prefix test used by getModelVariableNodes; the prefix must already be lowercase, because
     * only toMatch is lowercased here.
     */
    private boolean matchesPrefix(String toMatch, String prefix){
        if(prefix == null || prefix.length() == 0){
            return true; //a null or empty prefix matches everything
        }
        if(toMatch == null){
            return false;
        }
        //all strings are compared as lower case so make the string to match
        //lower case
        toMatch = toMatch.toLowerCase();
        // For example, toMatch "Pool Elevation" with prefix "pool" gives true, while prefix "Pool"
        // gives false.
        if(toMatch.startsWith(prefix)){
            return true;
        }
        return false;
    }



    /** The panel is always valid. */
    @Override
    public boolean isValidPanel() {
        return true;
    }

    /** Get a list of Import entries specifying
     * between which rule (ID) and which model variable the
     * connectivity is resolved. */
    public List getRuleResolutionList(){

        // Pending edits are committed first so the last choice in the combo column is included.
        _networkTable.commitEdit(true);

        // Iterates over every model row, placeholder rows included, so each import assignment
        // gives at least one entry.
        int ruleCount = _networkTableModel.getItemCount();

        List ruleResolutionTargets = new ArrayList(ruleCount);

        Object result = null;

        for(int i=0; i<ruleCount; i++){

            RuleConnectivity ruleRef = _networkTableModel.getRuleRef(i);

            ImportAssignment elements = _networkTableModel.getElements(i);

            //determine whether the object is a model variable of an element
            //or of a node
            result = _networkTableModel.getCell(i,IMPORT_INTO_OBJECT_COL);


            //get the result from this row and add to rule resolution targets
            ImportEntry entry = null;
            // The cell is read by model position through getCell, not by visible row; a node or
            // reservoir choice is stored directly in the entry.
            if(result instanceof RssNode || result instanceof ReservoirElement ){
                entry = new ImportEntry(ruleRef, result);

            }
            else if(result instanceof List){
                // A list choice is a model-variable entry from getModelVariableNodes: item 0 is
                // the proxy and item 2 the model variable.
                List selectedList = (List)result;
                Object tsProxy = selectedList.get(0);
                Object mv = selectedList.get(2);

                VariableBinding varBinding = new VariableBinding();
                varBinding.tsRecord = (TSRecordProxy)tsProxy;
                varBinding.variable = (ModelVariable)mv;
                varBinding.element = getProxyElement((TSRecordProxy)tsProxy);

                entry = new ImportEntry(ruleRef, varBinding);
            }
            else{
                // An empty choice, the blank string or a placeholder row gives an entry with only
                // the rule reference, which is null for placeholders.
                entry = new ImportEntry(ruleRef);
            }

            // Every entry carries its row's import assignment as container.
            entry.setContainer(elements);
            ruleResolutionTargets.add(entry);
        }

        return ruleResolutionTargets;

    }

    /**
     * Unlike findComputedElement, a node maps to its upstream element whether or not that element
     * computes it, falling back to the downstream element only when there is none.
     */
    private Element getProxyElement(TSRecordProxy proxy) {
        if (proxy == null) {
            return null;
        }
        TSLocation loc = proxy.getParent();
        if (loc == null) {
            return null;
        }
        Element modelVarParent = null;
        if (loc instanceof Element) {
            modelVarParent = (Element) loc;
        } else if (loc instanceof Function) {
            modelVarParent = ((Function) loc).getElement();
        } else if (loc instanceof RssNode) {
           //use the upstream element, else the downstream element
            modelVarParent = ((RssNode)loc).getUpstreamElement();
            if (modelVarParent == null) {
                modelVarParent = ((RssNode)loc).getDownstreamElement();
            }
        }
        return modelVarParent;
    }

    /** Model for the _networkTable */
    public class ResolveNetworkTableModel extends AbstractRmaTableModel{

        /**
         * Holds ResolveNetworkRow objects in insertion order, including placeholder rows whose
         * source is null.
         */
        List _ruleRefs;

        ResolveNetworkTableModel(){
            super();
            _ruleRefs = new ArrayList();

            // Five column names, matching the five column index constants of the panel.
            m_columnNames = new String [] {"Import into\nNetwork Element",
                                           "Import from\nNetwork Element",
                                           " \nRule/Zone",
                                           "References\nElement",
                                           "Select\nNetwork Element"};
        }

        /**
         * Counts only rows with a rule reference, e.g. sources [A, null, B] give 2 visible rows.
         */
        public int getRowCount(){
            if(_ruleRefs == null)
                return 0;

            int rowCount = 0;
            for(int i=0; i<_ruleRefs.size(); i++){
                if(((ResolveNetworkRow)_ruleRefs.get(i)).source != null)
                    rowCount++;
            }

            return rowCount;
        }

        /**
         * Total entries, placeholders included; used by getRuleResolutionList with model
         * positions.
         */
        public int getItemCount(){
            if(_ruleRefs == null)
                return 0;

            return _ruleRefs.size();
        }

        public void addRuleRef(RuleConnectivity ruleRef, ImportAssignment assignment){
            _ruleRefs.add(new ResolveNetworkRow(this, ruleRef, assignment));
            int row = _ruleRefs.size()-1;

            // The insert event is fired only for a reference whose location type is not 5, though
            // getRowCount still counts such a row.
            if(ruleRef != null && ruleRef.getLocationType() != 5)
                fireTableRowsInserted(row, row);
        }

        public RuleConnectivity getRuleRef(int row){
            if(row < 0 || row >= _ruleRefs.size())
                return null;

            // These two getters take a model position, not a visible row; an out-of-range position
            // gives null.
            return ((ResolveNetworkRow)_ruleRefs.get(row)).source;
        }

        public ImportAssignment getElements(int row){
            if(row < 0 || row >= _ruleRefs.size())
                return null;

            return ((ResolveNetworkRow)_ruleRefs.get(row)).element;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the select-element column can be edited.
            return (columnIndex == 4);
        }


        public Object getValueAt(int row, int column){
            // The table passes visible row numbers, so they are translated to model positions.
            return getCellValue(row, column, true);
        }

        /** Get cell value; with adjustRow the row index counts only
         * the rows that have a rule ref */
        private Object getCellValue(int row, int column, boolean adjustRow){
            // The range check runs against the full list size before any translation.
            if(row >= _ruleRefs.size() || row<0){
                return null;
            }
            // Without adjustment the row is taken as a model position, as getCell does.
            int toModelRow = row;
            if(adjustRow)
                toModelRow = toRuleRefIndex(row);

            if(toModelRow == -1)
                return "";

            ResolveNetworkRow rowRef = (ResolveNetworkRow)_ruleRefs.get(toModelRow);

            if(rowRef == null)
                return "";


            if(rowRef.source == null)
                return "";

            // Placeholder rows never reach here; they show blank strings in every column.
            switch(column){
                case IMPORT_INTO_ELEMENT_COL:{
                    // The into column shows the assignment's from element and the next column its
                    // to element.
                    return rowRef.element.from;
                }
                case IMPORT_FROM_ELEMENT_COL:{
                    return rowRef.element.to;
                }
                case IMPORT_FROM_RULE_COL:{
                    return rowRef.source.getRule();
                }
                case IMPORT_FROM_REF_ELEMENT_COL:{
                    // An independent variable location is shown as its function-of string, built
                    // with the rule type as in fillSelectionCombo; any other location is shown as
                    // is.
                    Object loc = rowRef.source.getLocation();
                    if(loc instanceof IndependentVariable){
                        if (rowRef.source.getRule() instanceof ReleaseFuncOpRule) {
                            return ((IndependentVariable)loc).buildFunctionOfString((ReleaseFuncOpRule)rowRef.source.getRule());
                        } else {
                            return ((IndependentVariable)loc).buildFunctionOfString((StorageZone)rowRef.source.getRule());
                        }
                    }
                    else return loc;
                }
                case IMPORT_INTO_OBJECT_COL:{ //combo box
                    return rowRef.value;
                }
            }
            return null;
        }

        public Object getCell(int row, int column){
            // Reads by model position, so placeholder rows can be read and return a blank string.
            return getCellValue(row, column, false);
        }

        /** Index of a row as it appears in the table to
         * its position in _ruleRefs */
        private int toRuleRefIndex(int row){

            // Starts at -1 so the first row with a source becomes visible row 0; e.g. sources [A,
            // null, B] map visible row 1 to position 2, and a row past the end gives -1.
            int rowCount = -1;
            ResolveNetworkRow rowRef = null;

            for(int i=0; i<_ruleRefs.size(); i++){
                if(((ResolveNetworkRow)_ruleRefs.get(i)).source != null)
                    rowCount++;

                if(rowCount == row)
                    return i;
            }

            return -1;
        }

        /**
         * Only the select-element column stores a value; writes to other columns are ignored after
         * the row is translated.
         */
        public void setValueAt(Object value, int row, int column){

            if(row >= _ruleRefs.size() || row<0)
                return;

            int ruleRefRow = toRuleRefIndex(row);

            if(ruleRefRow == -1)
                return;

            ResolveNetworkRow rowRef  = (ResolveNetworkRow)_ruleRefs.get(ruleRefRow);

            if(column == IMPORT_INTO_OBJECT_COL){
                rowRef.value = value;
            }

        }

        /**
         * Empties the row list without firing any table event.
         */
        public void clearAll() {
           _ruleRefs.clear();
        }


    }

    /**
     * Static accessors give classes in this package the private table and button without public
     * getters.
     */
    static RmaJTable getNetworkTable(ResolveNetworkPanel panel){
        return panel._networkTable;
    }

    static JButton getSelectElementButton(ResolveNetworkPanel panel){
        return panel._selectElementButton;
    }
}
