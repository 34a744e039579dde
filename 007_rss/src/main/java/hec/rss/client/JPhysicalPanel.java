/*
 * Edits the physical elements of one reservoir through a split pane: a tree of the elements on the
 * left, and on the right a CardLayout that shows an editor card for the selected tree node.
 * fillPanel installs a new tree model for the reservoir element and selects the first row, which
 * fires valueChanged. valueChanged updates the parent frame's menu and the card label, finds the
 * node's card in _cardTable or builds it through createCardPanel, saves the outgoing card if it
 * was modified, fills the new card and shows it. createControls must run before the tree is used;
 * setVisible(true) and fillPanel call it when needed.
 */
package hec.rss.client;

import hec.rss.model.Dam;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.services.ServiceLookup;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;

public class JPhysicalPanel extends DefaultJPanel
                           implements TreeSelectionListener{
  /**
   * Each card constant is used both as the key in _cardTable and as the card's name in the
   * CardLayout, and must match what a tree node returns from getCardPanelName.
   */
  public static final String EMPTYPANEL     = "";
  public static final String STORAGEPANEL   = "StoragePanel";
  public static final String OUTLETPANEL    = "OutletPanel";
  public static final String SPILLPANEL     = "SpillPanel";
  public static final String DAMPANEL       = "DamPanel";
  public static final String TAILWATERPANEL = "TailwaterPanel";
  public static final String EVAPPANEL      = "EvapPanel";
  public static final String SEEPPANEL      = "SeepPanel";
  public static final String LEAKPANEL      = "LeakPanel";
  public static final String POWERPANEL     = "PowerPanel";
  public static final String TAILELEVPANEL  = "TailElevPanel";
  public static final String FOREBAYHLPANEL = "ForebayHLPanel";
  public static final String RESERVOIRPANEL = "ReservoirPanel";
  public static final String OUTLETGROUPPANEL = "OutletGroupPanel";
  public static final String ROUTINGPANEL  = "RoutingPanel";
  public static final String PUMPPANEL      = "PumpPanel";
  public static final String REVERSIBLE_PUMP = "ReversiblePump";

  /**
   * Owning frame; it receives menu updates and is handed to every card through setParent.
   */
  ReservoirJFrame _parent = null;
  JSplitPane _jSplitPane;
  ResPhysicalJTree _tree;
  ResPhysicalModel _treeModel;
  JLabel _cardPanelLabel;
  JPanel _cardPanel;
  /**
   * Card most recently filled and shown; savePanel delegates to it, and it is null until a node
   * with a known card is selected.
   */
  PhysicalTreeCardPanel _currentCardPanel;
  boolean _controlsCreated = false;

  //-- references to model objects for this panel
  RssSystem _system;
  /**
   * Reservoir element passed to each card's fillPanel together with the selected node.
   */
  ReservoirElement _resElem;
  Dam _dam;
  Storage _storage;
  JPanel    _currentPanel;
  /**
   * Only the placeholder card exists from the start; every other card field stays null until
   * createCardPanel builds it on first selection.
   */
  PhysicalTreeCardPanel     jPanelEmpty         = new PhysicalTreeCardPanel();
  JStorageCardPanel         jPanelStorage;
  JDamCardPanel             jPanelDam;
  JControllerCardPanel             jPanelCntrlOutlets;
  JSpillwayCardPanel          jPanelUnCntrlOutlets;
  JEvaporationCardPanel     jPanelEvap;
  JSeepageCardPanel         jPanelSeep;
  JLeakageCardPanel         jPanelLeak;
  JPowerPlantCardPanel      jPanelPower;
  JTailElevCardPanel        jPanelTailElev;
  JForebayHLCardPanel       jPanelForebayHL;
  JReservoirCardPanel       jPanelReservoir;
  JOutletGroupCardPanel     jPanelOutletGroup;
  JRoutingCardPanel         jPanelRouting;
  JPumpCardPanel            jPanelPump;
  JReversiblePlantCardPanel jPanelRevPump;

  //-- references to this panel's sub-panels (by card panel name)
  HashMap _cardTable = new HashMap();

//______________________________________________________________________________
public void setParent(ReservoirJFrame parent){
  _parent = parent;
}
//______________________________________________________________________________
public boolean areControlsCreated(){
  return _controlsCreated;
}
//______________________________________________________________________________
public void createControls(){
  //-- do nothing if already created
  if(areControlsCreated()) return;
  //-- first time through...create controls
  setLayout(new GridBagLayout());
  // One constraints object is reused for all three adds; this works because GridBagLayout copies
  // the constraints when a component is added.
  GridBagConstraints constr = new GridBagConstraints();
  _tree = new ResPhysicalJTree(_parent);
  _tree.setCellRenderer(new ResTreeCellRenderer());
  // Single selection means exactly one node drives which card is shown.
  _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  JScrollPane treeView = new JScrollPane(_tree);
  treeView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
  treeView.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  //-- create container panels for label and cards and lay them out
  JPanel cardPanelContainer = new JPanel();
  cardPanelContainer.setLayout(new GridBagLayout());
  _cardPanelLabel = new JLabel("Name of Card Panel");
  constr.gridx = 0;
  constr.gridy = 0;
  constr.weightx = 1.0;
  // The label row gets no extra vertical space, so the card row below takes all of it.
  constr.weighty = 0.0E0;
  constr.fill = GridBagConstraints.HORIZONTAL;
  constr.insets = new Insets(5,5,5,5);
  cardPanelContainer.add(_cardPanelLabel,constr);
  _cardPanel = new JPanel();
  _cardPanel.setLayout(new CardLayout());
  _cardPanel.setBorder(new EtchedBorder());
  // The placeholder card is registered in both the table and the CardLayout so it can be looked up
  // and shown like any other card.
  _cardTable.put(EMPTYPANEL,jPanelEmpty);
  _cardPanel.add(EMPTYPANEL,jPanelEmpty);

  constr.gridx = 0;
  constr.gridy = 1;
  constr.weightx = 1.0;
  constr.weighty = 1.0;
  constr.fill = GridBagConstraints.BOTH;
  constr.insets = new Insets(0,0,0,0);
  cardPanelContainer.add(_cardPanel,constr);
  // The false argument turns off continuous layout while the divider is dragged.
  _jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false);
  _jSplitPane.setLeftComponent(treeView);
  _jSplitPane.setRightComponent(cardPanelContainer);
  constr.gridx = 0;
  constr.gridy = 0;
  constr.weightx = 1.0;
  constr.weighty = 1.0;
  constr.fill = GridBagConstraints.BOTH;
  add(_jSplitPane,constr);
  // The listener is attached only after the tree and the card area exist, since valueChanged uses
  // both.
  _tree.addTreeSelectionListener(this);
  jPanelEmpty.setParent(_parent);
  _controlsCreated = true;
}
//______________________________________________________________________________
@Override
public void setVisible(boolean state){
  super.setVisible(state);
  if(state){
    if(!areControlsCreated()) createControls();
    // The divider is reset to 200 pixels each time the panel is shown.
    _jSplitPane.setDividerLocation(200);
  }
}
//______________________________________________________________________________
@Deprecated
  public void setData(RssSystem system,ReservoirElement resElem,Dam dam,Storage storage){
  // Only stores the references; nothing is rebuilt or refreshed.
  _system = system;
  _resElem = resElem;
  _dam = dam;
  _storage = storage;
}
//______________________________________________________________________________
public void fillPanel(RssSystem system,ReservoirElement resElem){
  // The references are stored before the null check, so they change even when the error is shown.
  _system = system;
  _resElem = resElem;
  if(!_controlsCreated) createControls();
  if((system==null)||(_resElem==null)){
    RMAIO.postError(this,"Data Error!  NULL Dam or Storage or System object");
    return;
  }
  // The listener is off while the model is swapped so the swap does not trigger a card fill; it is
  // back on before row 0 is selected, so that selection does fill the first card.
  _tree.removeTreeSelectionListener(this);
  _treeModel = new ResPhysicalModel();
  _treeModel.setReservoirElement(_resElem);
  _tree.setResPhysicalModel(_treeModel);
  _tree.addTreeSelectionListener(this);
  // Selecting the first row is skipped when the tree is empty.
  if(_tree.getRowCount() > 0)
    _tree.setSelectionPath(_tree.getPathForRow(0));
  _tree.expandAllTreeNodes();
}
//___________________________________________________________________
@Override
public boolean savePanel(){
  // Returns false when no card is shown or the current card's save fails.
  if(_currentCardPanel==null) return false;
  boolean status = false;
  status = _currentCardPanel.savePanel();
  if(status==false) return false;
  return true;
}
//______________________________________________________________________________
void refreshSelectedNode(){
  // With nothing selected the menu is left as it is.
  TreePath tp = _tree.getSelectionPath();
  if(tp==null) return;
  AbstractElementTreeNode selectedNode = (AbstractElementTreeNode)tp.getLastPathComponent();
  updateMenuForNode(selectedNode);
}
//______________________________________________________________________________
void updateMenuForNode(AbstractElementTreeNode selectedNode){
  Vector constraints = _tree.menuItemsFor(selectedNode);
  String cardName = selectedNode.getMenuName();
  // The node's menu is shown only when both its menu items and its menu name exist; otherwise the
  // parent is asked to show no menu.
  if((constraints!=null)&&(cardName!=null))
    _parent.showMenu(cardName,constraints);
  else
    _parent.showMenu("",null);
}
//______________________________________________________________________________
@Override
public void valueChanged(TreeSelectionEvent e){
  // A null lead path means the selection was cleared, so the current card stays in place.
  if(e.getNewLeadSelectionPath()==null) return;
  TreePath newPath = e.getNewLeadSelectionPath();
  AbstractElementTreeNode node = (AbstractElementTreeNode)newPath.getLastPathComponent();
  if(node==null) return;
  updateMenuForNode(node);
  // The label above the cards shows the full tree name of the selected node.
  String name = _tree.getFullNameForPath(newPath);
  _cardPanelLabel.setText(name);
  //-- select card panel for new node...adding if required...
  String cardName = node.getCardPanelName();
  // Cards are looked up by name and built on first use; for an unknown name createCardPanel
  // returns null.
  PhysicalTreeCardPanel cardPanel = (PhysicalTreeCardPanel)_cardTable.get(cardName);
  if(cardPanel==null)
    cardPanel = createCardPanel(cardName);
  //-- save contents of current card panel before switching to new one...
  if( (_currentCardPanel!=null)&&(_currentCardPanel instanceof PhysicalTreeCardPanel)){
    // The outgoing card is saved only if it was modified; the save's result is not checked.
    if(_currentCardPanel.isModified()){
      _currentCardPanel.savePanel();
    }
  }
  //-- fill new panel and switch
  isModified();
  // For an unknown card name this leaves _currentCardPanel null, so nothing is filled and
  // savePanel returns false until a known card is chosen.
  _currentCardPanel = cardPanel;
    if(_currentCardPanel!=null){
    //-- ignore modifications made during table fill
    _currentCardPanel.setIgnoreModifiedEvents(true);
    // Modified events are ignored around the fill so loading values does not mark the card as
    // edited.
    _currentCardPanel.fillPanel(_resElem,node);
    //-- stop ignoring modifications
    _currentCardPanel.setIgnoreModifiedEvents(false);

    // Units go through the global units service when the panel sits in an RmaJDialog; otherwise
    // the window is taken to be an RmaJFrame and updates the units itself.
    Window currentWindow = SwingUtilities.windowForComponent(this);
    if(currentWindow instanceof RmaJDialog){
      ServiceLookup.getUnitsDisplayService().updateUnitSystem(_currentCardPanel);
    }else{
        ((RmaJFrame)currentWindow).updateUnitSystem(_currentCardPanel);
    }
  }
  ((CardLayout)_cardPanel.getLayout()).show(_cardPanel,cardName);
  if(!isModified())
    setModified(false);
}
//______________________________________________________________________________
PhysicalTreeCardPanel createCardPanel(String cardName){
  //-- create and add a new card panel for "cardName"
  PhysicalTreeCardPanel cardPanel = null;
  // The current cursor is kept so the finally block can restore it even if building a card throws.
  Cursor currentCursor = this.getCursor();
  try{
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Each branch builds one card, registers it in _cardTable and the CardLayout under the same
    // name, and gives it the owning frame.
    if(STORAGEPANEL.equals(cardName)){
      jPanelStorage = new JStorageCardPanel();
      // Only the storage and dam cards have their controls built here; the others are left to
      // build their own, as the outlet group card does on its first fill.
      jPanelStorage.createControls();
      _cardTable.put(STORAGEPANEL,jPanelStorage);
      _cardPanel.add(STORAGEPANEL,jPanelStorage);
      jPanelStorage.setParent(_parent);
      cardPanel = jPanelStorage;
    }else if(DAMPANEL.equals(cardName)){
      jPanelDam = new JDamCardPanel();
      jPanelDam.createControls();
      _cardTable.put(DAMPANEL,jPanelDam);
      _cardPanel.add(DAMPANEL,jPanelDam);
      jPanelDam.setParent(_parent);
      cardPanel = jPanelDam;
    }else if(OUTLETPANEL.equals(cardName)){
      jPanelCntrlOutlets = new JControllerCardPanel();
      _cardTable.put(OUTLETPANEL,jPanelCntrlOutlets);
      _cardPanel.add(OUTLETPANEL,jPanelCntrlOutlets);
      jPanelCntrlOutlets.setParent(_parent);
      cardPanel = jPanelCntrlOutlets;
    }else if(SPILLPANEL.equals(cardName)){
      jPanelUnCntrlOutlets = new JSpillwayCardPanel();
      _cardTable.put(SPILLPANEL,jPanelUnCntrlOutlets);
      _cardPanel.add(SPILLPANEL,jPanelUnCntrlOutlets);
      jPanelUnCntrlOutlets.setParent(_parent);
      cardPanel = jPanelUnCntrlOutlets;
    }else if(EVAPPANEL.equals(cardName)){
      jPanelEvap = new JEvaporationCardPanel();
      _cardTable.put(EVAPPANEL,jPanelEvap);
      _cardPanel.add(EVAPPANEL,jPanelEvap);
      jPanelEvap.setParent(_parent);
      cardPanel = jPanelEvap;
    }else if(SEEPPANEL.equals(cardName)){
      jPanelSeep = new JSeepageCardPanel();
      _cardTable.put(SEEPPANEL,jPanelSeep);
      _cardPanel.add(SEEPPANEL,jPanelSeep);
      jPanelSeep.setParent(_parent);
      cardPanel = jPanelSeep;
    }else if(LEAKPANEL.equals(cardName)){
      jPanelLeak = new JLeakageCardPanel();
      _cardTable.put(LEAKPANEL,jPanelLeak);
      _cardPanel.add(LEAKPANEL,jPanelLeak);
      jPanelLeak.setParent(_parent);
      cardPanel = jPanelLeak;
    }else if(POWERPANEL.equals(cardName)){
      jPanelPower = new JPowerPlantCardPanel();
      _cardTable.put(POWERPANEL,jPanelPower);
      _cardPanel.add(POWERPANEL,jPanelPower);
      jPanelPower.setParent(_parent);
      cardPanel = jPanelPower;
    }else if(TAILELEVPANEL.equals(cardName)){
      jPanelTailElev = new JTailElevCardPanel();
      _cardTable.put(TAILELEVPANEL,jPanelTailElev);
      _cardPanel.add(TAILELEVPANEL,jPanelTailElev);
      jPanelTailElev.setParent(_parent);
      cardPanel = jPanelTailElev;
    }else if(FOREBAYHLPANEL.equals(cardName)){
      jPanelForebayHL = new JForebayHLCardPanel();
      _cardTable.put(FOREBAYHLPANEL,jPanelForebayHL);
      _cardPanel.add(FOREBAYHLPANEL,jPanelForebayHL);
      jPanelForebayHL.setParent(_parent);
      cardPanel = jPanelForebayHL;
    }else if(RESERVOIRPANEL.equals(cardName)){
      jPanelReservoir = new JReservoirCardPanel();
      _cardTable.put(RESERVOIRPANEL,jPanelReservoir);
      _cardPanel.add(RESERVOIRPANEL,jPanelReservoir);
      jPanelReservoir.setParent(_parent);
      cardPanel = jPanelReservoir;
    }else if(OUTLETGROUPPANEL.equals(cardName)){
      jPanelOutletGroup = new JOutletGroupCardPanel();
      _cardTable.put(OUTLETGROUPPANEL,jPanelOutletGroup);
      _cardPanel.add(OUTLETGROUPPANEL,jPanelOutletGroup);
      jPanelOutletGroup.setParent(_parent);
      cardPanel = jPanelOutletGroup;
    }else if(ROUTINGPANEL.equals(cardName)){
      jPanelRouting = new JRoutingCardPanel();
      _cardTable.put(ROUTINGPANEL,jPanelRouting);
      _cardPanel.add(ROUTINGPANEL,jPanelRouting);
      jPanelRouting.setParent(_parent);
      cardPanel = jPanelRouting;
    }
      else if(PUMPPANEL.equals(cardName)){
          jPanelPump = new JPumpCardPanel();
          _cardTable.put(PUMPPANEL, jPanelPump);
          _cardPanel.add(PUMPPANEL, jPanelPump);
          jPanelPump.setParent(_parent);
          cardPanel = jPanelPump;
      }
      //ReversibleCardPanel
      else if(REVERSIBLE_PUMP.equals(cardName)){
          jPanelRevPump = new JReversiblePlantCardPanel();
          _cardTable.put(REVERSIBLE_PUMP, jPanelRevPump);
          _cardPanel.add(REVERSIBLE_PUMP, jPanelRevPump);
          jPanelRevPump.setParent(_parent);
          cardPanel = jPanelRevPump;
      }
  } finally {
      setCursor(currentCursor);
  }
  // Null when cardName matches no branch; in that case nothing is registered.
  return cardPanel;
}
}
