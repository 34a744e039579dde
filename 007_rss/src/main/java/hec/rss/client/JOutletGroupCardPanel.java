/*
 * Shows a read-only table of the composite release capacity of an outlet group or diverted outlet,
 * as one card of the physical tree editor. fillPanel builds the controls on first use, then loads
 * the selected node's element into a paired-values panel of elevation against controlled,
 * uncontrolled and total flow. The panel is kept disabled, so savePanel writes nothing back to the
 * model.
 */
package hec.rss.client;

import hec.client.PairedValuesExtPanel;
import hec.data.Parameter;
import hec.model.PairedValuesExt;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class JOutletGroupCardPanel extends PhysicalTreeCardPanel {
   /**
    * The arrays give four columns: header texts, then per-column labels, then each column's
    * parameter id (elevation for the first, flow for the other three). This one panel instance is
    * reused for every node shown on this card.
    */
   PairedValuesExtPanel _compositeReleasePanel = new PairedValuesExtPanel(
                                                        new String[]{"Elevation (%S)","Controlled (%S)",
                                                                     "Uncontrolled (%S)","Total (%S)"},
                                                           new String[]{"Elevation (%S)","Flow (%S)",
                                                                     "Flow (%S)","Flow (%S)"},
                                                           new int[]{Parameter.PARAMID_ELEV,Parameter.PARAMID_FLOW,
                                                                     Parameter.PARAMID_FLOW,Parameter.PARAMID_FLOW},
                                                           true);
//______________________________________________________________________________
public JOutletGroupCardPanel(){
  super();
}
//______________________________________________________________________________
@Override
public void createControls(){
  // Repeat calls do nothing; fillPanel calls this whenever _controlsCreated is still false.
  if(areControlsCreated()) return;
  setLayout(new GridBagLayout());
  _compositeReleasePanel.setBorder(
      BorderFactory.createTitledBorder("Composite Release Capacity"));
  this.add(_compositeReleasePanel,new RmaGridBagConstraints(0,1,1,1,1.,1.,                 
                                    GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
                                    INSETS5500,0,0));
  // Kept disabled so the capacity table can be viewed but not edited.
  _compositeReleasePanel.setEnabled(false);
  _controlsCreated = true;
  // Building the controls is not a user edit, so the card starts unmodified.
  setModified(false);
}
//______________________________________________________________________________
@Override
public boolean areControlsCreated(){
  return _controlsCreated;
}
//______________________________________________________________________________
@Override
public void fillPanel(ReservoirElement element,AbstractElementTreeNode node){
  super.fillPanel(element,node);
  // Controls are built lazily on the first fill.
  if(!_controlsCreated) createControls();
  // With no node, or a node without an element, the table keeps whatever was loaded before.
  if(node==null) return;
  Element elem = node.getElement();
  if(elem==null) return;
  // One legend name per flow column, in the same order as the table's three flow columns.
  String legendNames[] = {"Controlled Release Capacity",
    "Uncontrolled Release Capacity","Total Release Capacity"};
  _compositeReleasePanel.setPopupPlotLegendNames(legendNames);
  // The title joins the reservoir and element names, e.g. reservoir "Res1" and group "Main" give
  // "Release Capacity: Res1-Main".
  _compositeReleasePanel.setPopupPlotTitle(
      "Release Capacity: "+element.getName()+"-"+elem.getName());
  PairedValuesExt pvExt          = null;

  // Only these two element types supply a composite release; for any other element the table is
  // left unchanged.
  if(elem instanceof OutletGroupElement){
    pvExt = ((OutletGroupElement)elem).getCompositeRelease();
    _compositeReleasePanel.fillForm(pvExt);
  }else if(elem instanceof DivertedOutletElement){
    pvExt = ((DivertedOutletElement)elem).getCompositeRelease();
    _compositeReleasePanel.fillForm(pvExt);
  }
  // Disabled again after the fill so the table stays view-only.
  _compositeReleasePanel.setEnabled(false);
  RmaJTable table = _compositeReleasePanel.getTable();
  table.setPrecision(1);
  RmaTableModel model = (RmaTableModel)table.getModel();
  // Loading values is not a user edit, so the modified flag is cleared last.
  setModified(false);
}
//___________________________________________________________________
public void clearPanel(){
}
//___________________________________________________________________
@Override
public boolean savePanel(){
  // There is nothing to save from a read-only table, so true is returned whether or not the
  // controls exist.
  if(!areControlsCreated()) return true;
  return true;
}
}
