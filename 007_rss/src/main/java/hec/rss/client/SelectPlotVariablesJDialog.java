/*
 * Runs a modal dialog that sets out a plot's layout as a tree and then rebuilds the owning
 * PlotDialog's graphics panel from it. The left tree groups the model variables of the given
 * plottable objects by object type. The right tree nests plot regions (ViewportNode), each holding
 * up to two Y axes (AxisNode), each axis holding object-type groups (ObjectTypeNode) of variables
 * (VariableNode). The menus, buttons and popups change the right tree through these node classes,
 * which enforce the limits, and each change is then reported to the tree model through the shared
 * intarray. Saving walks the right tree in buildPlot to create one viewport per region, with
 * scales, toolbar, legend and weights.
 */
package hec.rss.client;

import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dTitle;
import hec.gfx2d.LegendPanel;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.TimeWindowPlotData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportToolbar;
import hec.model.ModelVariable;
import hec.res.model.PlottableObject;
import hec.rss.model.DiversionElement;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.tree.PopupNodeListener;
import rma.swing.tree.PopupTreeNode;
import rma.util.IntVector;
import rma.util.RMAIO;

public class SelectPlotVariablesJDialog extends RmaJDialog {
  /**
   * Popup for axis nodes, shared by every AxisNode; it is built on first use and only has its
   * title label refreshed after that.
   */
  private JPopupMenu _axisPopup;
  /**
   * Set only when the parent frame is a PlotDialog; buildPlot, getG2dObjects and saveForm depend
   * on it.
   */
  PlotDialog _plotDialog;
  /**
   * Dispatches menu, button and popup actions to methods of this dialog, named by the strings
   * passed to add, such as "spinUp" or "addAxis".
   */
  ReflectMultiListener _listener = new ReflectMultiListener();
  boolean _canceled = false;
  JMenuItem _addViewportMenuItem;
  JMenuItem _removeViewportMenuItem;
  JMenuItem _addAxisMenuItem;
  JMenuItem _removeAxisMenuItem;
  JMenuItem _weightsMenuItem;
  JPanel _spinPanel;
  JTree _availableTree;
  JTree _selectedTree;
  JButton _addButton;
  JButton _removeButton;
  JButton _spinUpButton;
  JButton _spinDownButton;
  JPopupMenu _viewportPopup;
  ButtonCmdPanel _cmdPanel;
  DefaultMutableTreeNode _availRoot;
  DefaultMutableTreeNode _selectedRoot;
  /**
   * One-element index buffer reused for every nodesWereInserted and nodesWereRemoved call, so each
   * caller must fill it right before notifying the model.
   */
  int[] intarray = new int[1];

  /**
   * Stand-alone test entry: shows the dialog over a throwaway Frame with one junction, one
   * diversion and one reservoir element as the available objects.
   */
  public static void main(String[] args){
    try{
      // Look-and-feel failures are ignored, so the dialog still opens with the default look where
      // this class is not present.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch(Exception e){}
    // The parent is a plain Frame and not a PlotDialog, so in this test saveForm only prints a
    // warning and returns false.
    SelectPlotVariablesJDialog dialog = new SelectPlotVariablesJDialog(new Frame());
    Vector v = new Vector(1);
    JunctionElement je = new JunctionElement();
    v.add(je);
    DiversionElement de = new DiversionElement();
    v.add(de);
    ReservoirElement re = new ReservoirElement();
    v.add(re);
    dialog.setAvailablePlotObjects(v);
    dialog.setVisible(true);
  }

  /**
   * Creates a new instance of SelectPlotVariablesJDialog
   */
  public SelectPlotVariablesJDialog(Frame parent) {
    // Modal, so the caller blocks until the dialog is hidden.
    super(parent, true);
    if(parent instanceof PlotDialog)
      _plotDialog = (PlotDialog)parent;
    // Controls are built only after _plotDialog is set; no built control reads it during
    // construction.
    buildControls();
  }
  /**
   * Lays out four grid columns: available tree, Add/Remove buttons, selected tree, and move
   * up/down buttons, with the command panel across the bottom row.
   */
  private void buildControls(){
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Select Plot Variables");
    buildMenus();
    GridBagConstraints gbc = null;

    JLabel availableLabel = new JLabel("Available Variables",SwingConstants.CENTER);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = (Insets)RmaInsets.insets(5,5,0,5);
    getContentPane().add(availableLabel,gbc);
    _availRoot = new DefaultMutableTreeNode();
    _selectedRoot = new DefaultMutableTreeNode();
    // Both trees override their preferred viewport size to a fixed 150 by 200, so pack() sizes the
    // dialog from these values and not from the tree contents.
    _availableTree = new JTree(_availRoot){
      public Dimension getPreferredScrollableViewportSize(){
        Dimension dim = super.getPreferredScrollableViewportSize();
        dim.height = 200;
        dim.width = 150;
        return dim;
      }
    };
    // The renderer chooses each node's icon from its class, its object-type text or, for axes, its
    // reverse flag.
    _availableTree.setCellRenderer(new PlotTreeCellRenderer());
    _availableTree.setRootVisible(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 2.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(new JScrollPane(_availableTree),gbc);
    JPanel btnPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(65,5,0,5);
    getContentPane().add(btnPanel,gbc);
    _addButton = new JButton("Add");
      // The string must match the method addModelVariable of this class; the same holds for every
      // other handler name passed to _listener.
      _addButton.addActionListener(_listener.add(this,_addButton,"addModelVariable"));
    _addButton.setHorizontalTextPosition(SwingConstants.LEFT);
    _addButton.setIcon(RmaImage.getImageIcon("Images/forwardbutton.gif"));
    _addButton.setMnemonic('A');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    btnPanel.add(_addButton,gbc);
    _removeButton = new JButton("Remove");
    _removeButton.addActionListener(_listener.add(this,_removeButton,"removeModelVariable"));
    _removeButton.setIcon(RmaImage.getImageIcon("Images/backbutton.gif"));
    _removeButton.setMnemonic('R');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,0,0,0);
    btnPanel.add(_removeButton,gbc);

    JLabel selectedLabel = new JLabel("Selected",SwingConstants.CENTER);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(selectedLabel,gbc);

    _selectedTree = new JTree(_selectedRoot){
      public Dimension getPreferredScrollableViewportSize(){
        Dimension dim = super.getPreferredScrollableViewportSize();
        dim.height = 200;
        dim.width = 150;
        return dim;
      }
    };
    _selectedTree.addMouseListener(new PopupNodeListener(_selectedTree));
    _selectedTree.setCellRenderer(new PlotTreeCellRenderer());
    // The selected tree always starts with one empty plot region, so there is a region to add
    // variables to before any viewports are loaded.
    ViewportNode vn = new ViewportNode(new Viewport());
    _selectedRoot.add(vn);
    ((DefaultTreeModel)_selectedTree.getModel()).nodeStructureChanged(_selectedRoot);
    _selectedTree.setRootVisible(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 2.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(new JScrollPane(_selectedTree),gbc);
    // Overriding setEnabled makes enabling or disabling the panel also switch both move buttons;
    // the buttons are created below, before anything can call this.
    _spinPanel = new JPanel(new GridBagLayout()){
      public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        _spinUpButton.setEnabled(enabled);
        _spinDownButton.setEnabled(enabled);
      }
    };
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(65,5,0,5);
    getContentPane().add(_spinPanel,gbc);
    Insets insets = new Insets(0,0,0,0);
    _spinUpButton = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
    _spinUpButton.addActionListener(_listener.add(this,_spinUpButton,"spinUp"));
     _spinUpButton.setToolTipText("Move Up");
     _spinUpButton.setMnemonic('U');
     _spinUpButton.setMargin(insets);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0,0,0,0);
    _spinPanel.add(_spinUpButton,gbc);
    _spinDownButton = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
      _spinDownButton.addActionListener(_listener.add(this,_spinDownButton,"spinDown"));
    _spinDownButton.setToolTipText("Move Down");
    _spinDownButton.setMnemonic('D');
    _spinDownButton.setMargin(insets);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,0,0,0);
    _spinPanel.add(_spinDownButton,gbc);
    // Its listener receives the bottom buttons' commands; the dialog's own saving goes through
    // saveForm and isCanceled.
    _cmdPanel = new ButtonCmdPanel(14);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(_cmdPanel,gbc);
    _cmdPanel.addCmdPanelListener(new SelectPlotVariablesButtonListener(this));
    pack();
    setLocation();
    _selectedTree.addMouseListener(new PopupNodeListener(_selectedTree));
    // Single selection is required because every edit method reads only getSelectionPath().
    _selectedTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _selectedTree.addTreeSelectionListener(new ViewportTreeSelectionListener(this));
    // Selects the first plot region, so a variable added before any other click goes to that
    // region.
    _selectedTree.setSelectionRow(0);
    _availableTree.addTreeSelectionListener(new AvailableTreeSelectionListener(this));
    // Add starts disabled; the selection listener on the available tree receives later selection
    // changes.
    _addButton.setEnabled(false);
    expandAllTreeNodes(_selectedTree);
  }
  /**
   * Builds the Plot menu (Close) and the Edit menu; each item calls the method of the same action
   * on this dialog.
   */
  private void buildMenus(){
    JMenuBar menuBar = new JMenuBar();
    JMenu plotMenu = new JMenu("Plot");
    plotMenu.setMnemonic('P');
    menuBar.add(plotMenu);
    JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
    closeMenuItem.addActionListener(_listener.add(this,closeMenuItem,"closeDialog"));
    plotMenu.add(closeMenuItem);
    JMenu editMenu = new JMenu("Edit");
    editMenu.setMnemonic('E');
    menuBar.add(editMenu);
    _addViewportMenuItem = new JMenuItem("Add Plot Region",KeyEvent.VK_A);
    _addViewportMenuItem.addActionListener(_listener.add(this,_addViewportMenuItem,"addViewport"));
    editMenu.add(_addViewportMenuItem);
    _removeViewportMenuItem = new JMenuItem("Remove Plot Region",KeyEvent.VK_R);
    _removeViewportMenuItem.addActionListener(_listener.add(this,_removeViewportMenuItem,"removeViewport"));
    editMenu.add(_removeViewportMenuItem);
    editMenu.addSeparator();
    _addAxisMenuItem = new JMenuItem("Add Y Axis",KeyEvent.VK_Y);
    _addAxisMenuItem.addActionListener(_listener.add(this,_addAxisMenuItem,"addAxis"));
    editMenu.add(_addAxisMenuItem);
    _removeAxisMenuItem = new JMenuItem("Remove Y Axis",KeyEvent.VK_E);
    _removeAxisMenuItem.addActionListener(_listener.add(this,_removeAxisMenuItem,"removeAxis"));
    editMenu.add(_removeAxisMenuItem);
    editMenu.addSeparator();
    _weightsMenuItem = new JMenuItem("Set Plot Region Weights",KeyEvent.VK_S);
    // This item is enabled or disabled by addViewport and removeViewport depending on whether more
    // than one region exists.
    _weightsMenuItem.addActionListener(_listener.add(this,_weightsMenuItem,"setViewportWeights"));
    editMenu.add(_weightsMenuItem);
    setJMenuBar(menuBar);
  }
  public boolean isCanceled(){
    return _canceled;
  }
  /**
   * getRowCount() is read again on each pass, so rows revealed by expanding a node are reached
   * later in the same loop and the whole tree ends up expanded.
   */
  public void expandAllTreeNodes(JTree tree){
    for(int i=0; i<tree.getRowCount(); i++){
      tree.expandRow(i);
    }
  }
  /**
   * Replaces the selected tree with one region per Viewport in the vector; a null vector leaves
   * the tree with no regions, and entries that are not Viewports are skipped.
   */
  public void setSelectedViewports(Vector vp){
    _selectedRoot.removeAllChildren();
    ((DefaultTreeModel)_selectedTree.getModel()).nodeStructureChanged(_selectedRoot);
    if(vp == null) return;
    //load the Plotregions and their axis
    for(int i=0; i<vp.size(); i++){
      Object o = vp.get(i);
      if(o instanceof Viewport){
        addViewport((Viewport)o);
      }
    }
  }
  /**
   * Rebuilds the available tree from every PlottableObject in the vector, merging their variables
   * by object type; other entries are ignored and null leaves the tree empty.
   */
  public void setAvailablePlotObjects(Vector objects){
    _availRoot.removeAllChildren();
    ((DefaultTreeModel)_availableTree.getModel()).nodeStructureChanged(_availRoot);
    if(objects == null) return;
    for(int i=0; i<objects.size(); i++){
      Object obj = objects.get(i);
      if(obj instanceof PlottableObject){
        PlottableObject po = (PlottableObject)obj;
        addModelVariables(po.getModelVariables(null));
      }
    }
    expandAllTreeNodes(_availableTree);
  }
/**
 * addModelVariables
 *
 * @param modelVariables Vector of ModelVariable objects - add model variable to the tree model
 */
  protected void addModelVariables(Vector modelVariables) {
    // Empty or null input leaves the tree untouched, and no model event is fired.
    if(modelVariables == null || modelVariables.size() == 0) return;
    DefaultMutableTreeNode objectTypeNode = null;
    boolean changed = false;
    for(int i=0; i<modelVariables.size(); i++){
      Object obj = modelVariables.get(i);
      if(obj instanceof ModelVariable){
        ModelVariable mv = (ModelVariable)obj;
        //get the object name of this variable
        String objectType = mv.getObjectType();
        //find the object name in the available tree
        int childCount = _availRoot.getChildCount();
        // Object-type groups are matched by their toString text, so two objects of the same type
        // share one group node.
        boolean objectTypeFound = false;
        for(int j=0; j<childCount; j++){
          objectTypeNode = (DefaultMutableTreeNode)_availRoot.getChildAt(j);
          if(objectTypeNode.toString().equals(objectType)){
            objectTypeFound = true;
            break;
          }
        }
        // When the loop breaks, objectTypeNode still holds the matching group; on no match it is
        // replaced with a new group below.
        if(objectTypeFound){
          //see if the variable is already in the tree, if so, break,
          //else add it
          childCount = objectTypeNode.getChildCount();
          boolean variableFound = false;
          // Duplicates are found by variable name inside one group: a second "Flow" under the same
          // object type is dropped, while "Flow" under another type is kept.
          for(int j=0; j<childCount; j++){
            VariableNode vn = (VariableNode)objectTypeNode.getChildAt(j);
            if(vn.getModelVariable().getName().equals(mv.getName())){
              variableFound = true;
              break;
            }
          }
          if(!variableFound){
            VariableNode vn = new VariableNode(mv);
            objectTypeNode.add(vn);
            changed = true;
          }
        } else {
          //objectTypes name not found, create it and add new Variable
          objectTypeNode = new DefaultMutableTreeNode(mv.getObjectType());
          _availRoot.add(objectTypeNode);
          VariableNode vn = new VariableNode(mv);
          objectTypeNode.add(vn);
          changed = true;
        }
      }
    }
    // A single structure-changed event is sent only if something was added, which collapses the
    // tree; setAvailablePlotObjects expands it again afterwards.
    if(changed){
      ((DefaultTreeModel)_availableTree.getModel()).nodeStructureChanged(_availRoot);
    }
  }
/**
 * saveForm
 *
 * @return boolean
 */
  boolean saveForm(){
    // Without a PlotDialog parent there is no panel to rebuild, so the save reports failure.
    if(_plotDialog == null){
      System.out.println("saveForm() WARNING: Calling dialog not a PlotDialog");
      return false;
    }
    //get the plot panel from the plot dialog
    return buildPlot(_plotDialog,_selectedRoot);
  }
/**
 * buildPlot
 *
 * @param parent PlotDialog
 * @param root DefaultMutableTreeNode
 */
  boolean buildPlot(PlotDialog parent, DefaultMutableTreeNode root){
    // Rebuilds the parent's G2dPanel from the selected tree: one viewport per region, stacked by
    // index, with a shared time X axis and one scale per Y axis node.
    int vpCount = root.getChildCount();
    //see if there's a timeWindow already in place, if so, keep it
    Vector currentObjects = _plotDialog.getPlotpanel().getPlotObjects();
    TimeWindowPlotData twpd = null;
    // A time window already plotted is taken out of the current object list and plotted again
    // after the new viewports exist, so a rebuild keeps it.
    if(currentObjects != null){
      for(int i=0; i< currentObjects.size(); i++){
        Object o = currentObjects.get(i);
        if(o instanceof TimeWindowPlotData){
          twpd = (TimeWindowPlotData)o;
          currentObjects.remove(twpd);
          break;
        }
      }
    }
    G2dPanel g2dPanel = parent.getG2dPanel();
    // The panel stays hidden while it is cleared and refilled and is shown again only after
    // painting.
    g2dPanel.setVisible(false);
    G2dPanelProp g2dPanelProp = g2dPanel.getProperties();
    //clean out the G2dPanel
    g2dPanel.clearPanel();
    //for the buildPlotComponents() method
    boolean[] gridX = {false,false};
    boolean[] gridY = {false,false};
    GridBagLayout gridbag = new GridBagLayout();
    g2dPanel.setLayout(gridbag);
    ViewportToolbar tb = new ViewportToolbar(g2dPanel);
    // The toolbar is created against the cleared panel and listens to it; each viewport built
    // below is added to it as well.
    g2dPanel.createDefaultMapTools(tb);
    //add the panel to the toolbar listener for tool button updates
    tb.addToolbarListener(g2dPanel);
    //add a Legend to the panel
    g2dPanel.setLegendPanel(new LegendPanel(g2dPanel));
    g2dPanel.getLegendPanel().setBorder(BorderFactory.createLoweredBevelBorder());
    //move the legend to the nescessary position
    g2dPanel.moveLegendToPosition(g2dPanelProp.legendProp.layoutPosition);
    G2dTitle g2dTitle = g2dPanel.getTitlePanel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(0, 0, 0, 0);
    g2dPanel.add(g2dTitle,gbc);
    //get the  vector of G2dObjects
    Vector g2dObjects = new Vector();
    //get the plot colors to be assigned to each G2dObject
    Vector plotColors = new Vector();
    // Default share for regions with no weight yet: with 3 regions, 100.0 / 3 = 33.33, stored as
    // 33.
    double vpHeight = 100.0 / vpCount;
    int objectCount = 0;
    // Every scale shares the one X axis in slot 0, created once here; slot 1 stays null.
    Axis[] timeAxis = new Axis[2];
    timeAxis[0] = AxisFactory.createAxis(1,"minutes");
    DataTypeFactory.getFactory().reset();
    // Regions are built in child order, so the tree's top region becomes grid row 0 of the plot.
    for (int vpIdx = 0; vpIdx < vpCount; vpIdx++) {
      // Only the last region sets gridX[0], which buildPlotComponents receives both in the array
      // and as a separate flag.
      if(vpIdx == vpCount-1){
        gridX[0] = true;
      }
      // A weight of -1 marks a region whose share was never set, so it gets the equal share
      // computed above; weights set earlier or in the weights dialog are kept.
      ViewportNode vpNode = (ViewportNode)root.getChildAt(vpIdx);
      //build out each Viewport
      Viewport vp = vpNode.getViewport();
      //assign the weights
      if(vpNode.getWeight() == -1) vpNode.setWeight((int)vpHeight);
      //clear the axis in the viewport
      vp.getScaleVector().clear();
      //build the axis and scales for the viewport and set the modelvariables
      int axisCount = vpNode.getChildCount();
      // Arrays are sized by this region's axis nodes, at most two because ViewportNode.add refuses
      // a third.
      Scale[] yAxisScale = new Scale[axisCount];
      Axis[] axis = new Axis[axisCount];
      boolean[] xLines = new boolean[axisCount];
      boolean[] yLines = new boolean[axisCount];
      // g2dObjects collects the graphic objects for all axes of this region only and is cleared
      // for each region.
      g2dObjects.clear();
      for(int axisIdx = 0; axisIdx < axisCount; axisIdx++){
        Vector axisW2dObjects= new Vector();
        AxisNode axisNode = (AxisNode)vpNode.getChildAt(axisIdx);
        Vector modelVariables = axisNode.getModelVariables();
        int axisParamId = axisNode.getParamId();
        // Draws the region's graphic objects from the PlotDialog for every variable under this
        // axis.
        axisW2dObjects = getG2dObjects(axisNode,axisW2dObjects);
        g2dObjects.addAll(axisW2dObjects);

        xLines[axisIdx] = true;
        yLines[axisIdx] = true;
        //default the name
        Axis currentAxis = axisNode.getAxis();
        String name = Parameter.getParamString(axisNode.getParamId());
        // The label is the parameter's name plus a "(%S)" marker; when the axis has objects, the
        // scale name uses the first object's Y axis name instead.
        currentAxis.setLabel(name+" (%S)");
        if(axisW2dObjects.size()>0) name = ((G2dObject)axisW2dObjects.get(0)).getYAxisName();
        currentAxis.setName(currentAxis.getLabel());
        axis[axisIdx] = currentAxis;
        // Scale names are built as lower-case name + " vs minutes", for example "Flow" gives "flow
        // vs minutes"; the scale table is keyed by this name.
        yAxisScale[axisIdx] = new Scale(name.toLowerCase().concat(" vs minutes"));
        yAxisScale[axisIdx].setAxis(timeAxis[0], 0);
        yAxisScale[axisIdx].setAxis(axis[axisIdx], 1);
        // Each variable is tagged with the index of its axis inside the region (0 or 1) and the
        // scale's variable list is replaced by the axis's variables.
        if (modelVariables != null) {
          yAxisScale[axisIdx].getModelVariables().clear();
          for (int pvc = 0; pvc < modelVariables.size(); pvc++) {
            ModelVariable mv = (ModelVariable) modelVariables.get(pvc);
            mv.setScaleIndex(axisIdx);
          }
          yAxisScale[axisIdx].getModelVariables().addAll(modelVariables);
        }
        g2dPanel.addScaleToTable(yAxisScale[axisIdx].getName(),yAxisScale[axisIdx]);
      }
      // Builds the region as column 0, row vpIdx, full width, with a vertical weight of its
      // percentage divided by 100, for example 33 gives 0.33.
      Viewport vport = g2dPanel.buildPlotComponents(0, vpIdx, 1.0,
              vpNode.getWeight() / 100.0, timeAxis, axis, yAxisScale, gridX,
              gridY, gridX[0],xLines,yLines,true);
      //before going through the objects, premake sure all the desired plot colors exist
      if (plotColors.size() < (g2dObjects.size() + objectCount)) {
        for(int colorIndex = plotColors.size(); colorIndex < (g2dObjects.size() + objectCount); colorIndex++){
          plotColors.addElement(G2dPanel.getLineColors()[colorIndex % G2dPanel.getLineColors().length]);
        }
      }
      //add the plot objects here
      for (int pvIdx = 0; pvIdx < g2dObjects.size(); pvIdx++) {
        // Each object is tied to a scale through its model variable: the first scale whose
        // variable list contains it wins, and any other object is added without a scale.
        G2dObject g2dObj = (G2dObject) g2dObjects.get(pvIdx);
        String unitSystem = null;
        int scaleIndex = -1;
        if (g2dObj instanceof SimpleDSSData) {
          ModelVariable mv = ((SimpleDSSData) g2dObj).getModelVariable();
          // The PlotDialog chooses the unit system from the variable; non-DSS objects keep a null
          // unit system.
          if(mv != null) unitSystem = _plotDialog.getParamFromModelVariable(mv);
          if(axisCount > 0 && yAxisScale[0].getModelVariables().contains(mv)){
            scaleIndex = 0;
          } else if(axisCount > 1 && yAxisScale[1].getModelVariables().contains(mv)){
            scaleIndex = 1;
          }
        }
        if(scaleIndex == 0){
          vport.addG2dObject(g2dObj,
                  DataTypeFactory.getFactory().getLineProperties((SimpleDSSData) g2dObj, unitSystem, true),yAxisScale[0]);
        } else if(scaleIndex == 1){
          vport.addG2dObject(g2dObj,
                  DataTypeFactory.getFactory().getLineProperties((SimpleDSSData) g2dObj, unitSystem, true),yAxisScale[1]);
        } else {
        vport.addG2dObject(g2dObj,
                DataTypeFactory.getFactory().getLineProperties(g2dObj instanceof SimpleDSSData ? (SimpleDSSData) g2dObj : null, unitSystem, true));
        }
      }
      // Running count of objects over all regions built so far.
      objectCount += g2dObjects.size();
      //add this viewport to the toolbar
      tb.addViewport(vport);
      //add the toolbarListener for this viewport
      tb.addToolbarListener(vport);
      // Every finished viewport is registered with the toolbar, the legend and the panel's
      // viewport list, and the panel listens for object selection in it.
      if (g2dPanel.getLegendPanel() != null) g2dPanel.getLegendPanel().addViewport(vport);
      vport.addObjectSelectionListener(g2dPanel);
      g2dPanel.getViewportVector().add(vport);
    }
    // The time window is plotted back only after all viewports exist.
    if(twpd != null){
      _plotDialog.getG2dPanel().plotTimeWindow(twpd);
    }

    // The toolbar takes grid column 0 over all rows on the left, next to the title at column 1 and
    // the viewports.
    Insets tbInsets = new Insets(3,3,3,3);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weightx = 0.0;
    gbc.weighty = 1.0;
    gbc.insets = tbInsets;
    gridbag.setConstraints(tb, gbc);
    g2dPanel.add(tb);

    //add the Legend sub-panels to the Legend container panel
    g2dPanel.addLegendContainers();
    //move the legend to the last position
    g2dPanel.moveLegendToPosition(g2dPanelProp.legendProp.layoutPosition);
    //fill the legend with items as needed
    if(g2dPanel.getLegendPanel() != null) g2dPanel.getLegendPanel().fillGlyphVector();
    //add the panel to the tool bars listener vector
    tb.addToolbarListener(g2dPanel);
    //add the axis tics and viewports to the toolBars listener vector
    Component[] comps = g2dPanel.getComponents();
    // Axis tick components and viewports that now sit in the panel are also made toolbar
    // listeners.
    if (comps != null) {
      for (int i = 0; i < comps.length; i++) {
        if((Object)comps[i] instanceof AxisTics || comps[i] instanceof Viewport) {
          tb.addToolbarListener((G2dComponent)(Object)comps[i]);
        }
      }
    }
    // Lets the parent apply its unit system to the rebuilt panel before layout and painting.
    parent.updateUnitSystem(parent);
    g2dPanel.revalidate();
    // After painting, each region's cached name is cleared so it is rebuilt as "Plot Region n"
    // from its current position when next shown.
    g2dPanel.paintGfx();
    //we will blow away the previous names since they've been handled
    for(int i=0; i<_selectedRoot.getChildCount(); i++)
      ((ViewportNode)_selectedRoot.getChildAt(i)).setName(null);
    g2dPanel.setVisible(true);
    return true;
  }
  public void closeDialog(){
    if (isModified()) {
    }
    // Hiding ends the modal wait of the caller, and dispose releases the window's resources.
    setVisible(false);
    dispose();
  }
  /**
   * Menu action: appends an empty region, which gets one default axis.
   */
  void addViewport(){
    addViewport(new Viewport());
  }
  /**
   * Appends a region node for the viewport, reports it to the model and expands it, then copies
   * each scale's variables into the axis node built for that scale.
   */
  void addViewport(Viewport vport){
    ViewportNode vpn = new ViewportNode(vport);
    _selectedRoot.add(vpn);
    // The node was just added, so its index is the last child position; the -1 check only skips
    // the event if it is missing.
    int i = _selectedRoot.getIndex(vpn);
    if(-1 != i){
      intarray[0] = i;
      ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(_selectedRoot,intarray);
      TreePath path = new TreePath(vpn.getPath());
      _selectedTree.expandPath(path);
    }
    //add the axis
    for(int j=0; j<vport.getScaleVector().size();j++){
      Scale scl = (Scale)vport.getScaleVector().get(j);
      if(scl != null){
        // The ViewportNode constructor made one axis node per scale in the same order, so scale j
        // maps to child j.
        AxisNode an = (AxisNode)vpn.getChildAt(j);
        addToAxis(an,scl.getModelVariables());
      }
    }
    // Weights only make sense with two or more regions.
    _weightsMenuItem.setEnabled(_selectedRoot.getChildCount()>1);
    setModified(true);
  }
  /**
   * Removes the selected region; a region must be selected, and the last region is never removed.
   */
  void removeViewport(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please selected the Plot Region to remove");
      return;
    }
    // Selecting an axis or variable is refused; only a region node can be removed here.
    Object o = path.getLastPathComponent();
    if(!(o instanceof ViewportNode)){
      JOptionPane.showMessageDialog(this,"Please selected the Plot Region to remove");
      return;
    }
    //make sure there will be one left
    if(_selectedTree.getModel().getChildCount(_selectedRoot) == 1){
      JOptionPane.showMessageDialog(this,"Can not remove the last Plot Region");
      return;
    }
    ViewportNode vpn = (ViewportNode)o;
    // The index is read before removal because the removal event needs the old position.
    int i = _selectedRoot.getIndex(vpn);
    _selectedRoot.remove(vpn);
    intarray[0] = i;
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(_selectedRoot,intarray,new Object[]{o});
    _weightsMenuItem.setEnabled(_selectedRoot.getChildCount()>1);
    setModified(true);
  }
  /**
   * Adds an empty, reversed axis to the selected region.
   */
  void addAxis(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please selected the Plot Region to add the Axis to");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof ViewportNode)){
      JOptionPane.showMessageDialog(this,"Please selected the Plot Region to add the Axis to");
      return;
    }
    ViewportNode vpn = (ViewportNode)o;
    // Parameter 0 with empty units gives a neutral axis; its name and parameter are filled once a
    // variable is added.
    AxisNode an = new AxisNode(AxisFactory.createAxis(0,""));
    an.setReversed(true);
    // ViewportNode.add ignores the call when the region already has two axes, so the node may not
    // be inserted.
    vpn.add(an);
    int i = vpn.getIndex(an);
    // When the region refused the axis, getIndex returns -1 and no event is sent.
    if(-1 != i){
      intarray[0] = i;
      ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vpn,intarray);
    }
    setModified(true);
  }
  /**
   * Removes the selected axis unless it is the only axis of its region.
   */
  void removeAxis(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please selected the Axis to remove");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof AxisNode)){
      JOptionPane.showMessageDialog(this,"Please selected an Axis to remove");
      return;
    }
    // The parent is the region holding the axis.
    DefaultMutableTreeNode p = (DefaultMutableTreeNode)((AxisNode)o).getParent();
    //make sure there will be one left
    if(_selectedTree.getModel().getChildCount(p) == 1){
      JOptionPane.showMessageDialog(this,"Can't remove the last Axis from the Plot Region");
      return;
    }
    // The index is read before removal for the event.
    int i = p.getIndex((AxisNode)o);
    intarray[0] = i;
    p.remove((AxisNode)o);
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(p,intarray,new Object[]{o});
    setModified(true);
  }
  /**
   * Moves the selected region or axis one place up among its siblings by removing and reinserting
   * it, for example from index 2 to 1.
   */
  void spinUp(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please select a Plot Region or Axis to move");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof ViewportNode) && !(o instanceof AxisNode)){
      JOptionPane.showMessageDialog(this,"Please select a Plot Region or Axis to move");
      return;
    }
    // The parent is the root for a region or the region for an axis.
    DefaultMutableTreeNode p = (DefaultMutableTreeNode)o;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)p.getParent();
    // A node at index 0 cannot move up, and a lone child has nothing to swap with.
    int i = parent.getIndex(p);
    //make sure we can't go any higher
    if(i == 0) return;
    //make sure there will be one left
    if(_selectedTree.getModel().getChildCount(parent) == 1) return;
    // Expansion state is read before the node is detached, because removal collapses its path in
    // the tree view.
    boolean isExpanded = _selectedTree.isExpanded(path);
    // Removal and insertion are reported as two separate events so the model's indices match each
    // step.
    parent.remove(p);
    intarray[0] = i;
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(parent,intarray,new Object[]{p});
    parent.insert(p,i-1);
    intarray[0] = i-1;
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(parent,intarray);
    // The path is rebuilt from the moved node, since its old path is no longer valid for
    // expansion.
    if(isExpanded){
      path = new TreePath(p.getPath());
      _selectedTree.expandPath(path);
    }
    // Reselecting keeps the moved node active, so repeated clicks keep moving it.
    _selectedTree.setSelectionPath(path);
    setModified(true);
  }
  /**
   * Moves the selected region or axis one place down; the reverse of spinUp, for example index 1
   * to 2 out of 3.
   */
  void spinDown(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please selected a Plot Region or Axis to move");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof ViewportNode) && !(o instanceof AxisNode)){
      JOptionPane.showMessageDialog(this,"Please selected a Plot Region or Axis to move");
      return;
    }
    // The bottom node (i + 1 equal to the child count) and a lone child stay where they are.
    DefaultMutableTreeNode p = (DefaultMutableTreeNode)o;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)p.getParent();
    int i = parent.getIndex(p);
    //make sure there will be one left
    int count = _selectedTree.getModel().getChildCount(parent);
    if(count == 1) return;
    //make sure we can't go any lower
    if(i+1 == count) return;
    // Expansion is read before removal for the same reason as in spinUp.
    boolean isExpanded = _selectedTree.isExpanded(path);
    parent.remove(p);
    intarray[0] = i;
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(parent,intarray,new Object[]{p});
    // After removal the later siblings shift up by one, so inserting at i + 1 places the node just
    // after its old next sibling.
    parent.insert(p,i+1);
    intarray[0] = i+1;
    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(parent,intarray);
    if(isExpanded){
      path = new TreePath(p.getPath());
      _selectedTree.expandPath(path);
    }
    _selectedTree.setSelectionPath(path);
    setModified(true);
  }
  /**
   * Removes the selected variable from its axis; removal can cascade to its object-type group.
   */
  void removeModelVariable(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please select the Variable to remove");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof VariableNode)){
       JOptionPane.showMessageDialog(this,"Please select the Variable to remove");
       return;
    }
    // A variable's parent is always an ObjectTypeNode and that group's parent is an AxisNode in
    // the selected tree.
    VariableNode vn = (VariableNode)o;
    ObjectTypeNode otn = (ObjectTypeNode)vn.getParent();
    int i = otn.getIndex(vn);
    //also need to get the index of the parent for the case when the parent will be removed also
    AxisNode an = (AxisNode)otn.getParent();
    // The group's index is read first because ObjectTypeNode.remove detaches an emptied group from
    // the axis.
    int j = an.getIndex(otn);
    // When this empties the group, the group removes itself from the axis, and an emptied axis
    // resets its parameter to -1.
    otn.remove(vn);
    // If the group is gone the event reports the group's removal from the axis, otherwise only the
    // variable's removal from the group.
    if(an.getIndex(otn) == -1){
      intarray[0] = j;
      ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(an,intarray,new Object[]{otn});
    } else {
      intarray[0] = i;
      ((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(otn,intarray,new Object[]{vn});
    }
  }
  /**
   * Adds the variable selected on the left to the selected tree, choosing or creating a Y axis
   * whose units match the variable's parameter.
   */
  void addModelVariable(){
    TreePath path = _availableTree.getSelectionPath();
    if(null == path){
      JOptionPane.showMessageDialog(this,"Please select the Variable to add");
      return;
    }
    Object o = path.getLastPathComponent();
    if(!(o instanceof VariableNode)){
       JOptionPane.showMessageDialog(this,"Please select the Variable to add");
       return;
    }
    VariableNode vn = (VariableNode)o;
    //determine which viewport was selected
    path = _selectedTree.getSelectionPath();
    // The target depends on what is selected on the right: a region, an axis, or a variable whose
    // grandparent axis is used; selecting an object-type group leaves both null, as if nothing
    // were selected.
    ViewportNode vnode = null;
    AxisNode an = null;
    //determine which Viewport to add to, if any
    int i = 0;
    if(null != path){
      DefaultMutableTreeNode selected = (DefaultMutableTreeNode)path.getLastPathComponent();
      if(selected instanceof ViewportNode){
        vnode = (ViewportNode)selected;
      } else if(selected instanceof AxisNode){
        an = (AxisNode)selected;
        vnode = (ViewportNode)an.getParent();
      } else if(selected instanceof VariableNode){
        an = (AxisNode)selected.getParent().getParent();
        vnode = (ViewportNode)an.getParent();
      }
    }
    // The right tree gets the clone, so later changes such as setScaleIndex in buildPlot act on
    // the clone and not on the available tree's variable.
    ModelVariable mv = (ModelVariable)vn.getModelVariable().clone();
    int paramId = mv.getParamId();
    mv.getObjectType();
    // Axis units come from the dialog's current unit system, so matching depends on the same
    // system the AxisNode.getUnits calls use.
    int unitSystem = this.getUnitSystem();
    String axisUnits = Parameter.getUnitsStringForSystem(paramId,unitSystem);
    // Without units for the parameter there is no way to match an axis, so the variable is skipped
    // with a console message only.
    if(axisUnits == null){
      System.out.println("unable to determine units for "+mv.getObjectType()+":"+mv.getName());
      return;
    }
    // With no axis chosen, the search order is: an axis with the same units, then an axis with no
    // parameter (-1), then a new axis if the region has fewer than two.
    if(an == null){ // none selected
      // if an axis in the same viewport has a matching units, use it
      if(vnode != null){ // viewport selected
        // For example, adding an elevation variable to a region holding only a flow axis: no units
        // match and no axis is free, so a second axis is made.
        int count = vnode.getChildCount();
        boolean match = false;
        for(i=0; i<count; i++){
          an = (AxisNode)vnode.getChildAt(i);
          if(an.getUnits().equals(axisUnits)){
            addToAxis(an,mv);
            match = true;
            break;
          }
        }
        // look for an axis without a parameter
        if(!match){
          // An axis with parameter -1 holds no variables and takes any parameter.
          for(i=0; i<count; i++){
            an = (AxisNode)vnode.getChildAt(i);
            if(an.getParamId() == -1){
              addToAxis(an,mv);
              match = true;
              break;
            }
          }
        }
        // if no such axis is found, we need to add one
        if(!match){
          // A region holds at most two axes, so a third kind of units is refused with a warning.
          if(count < 2){
            an = new AxisNode(AxisFactory.createAxis(0,""));
            an.setReversed(true);
            vnode.add(an);
            int j = vnode.getIndex(an);
            intarray[0] = j;
            ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vnode,intarray);
            addToAxis(an,mv);
          } else if(count == 2) {
            // this parameter isn't compatible with the axis already in the viewport
            JOptionPane.showMessageDialog(this,"Unable to add "+vn+", parameter types don't match existing axis.","Warning",JOptionPane.WARNING_MESSAGE);
          }
        }
      } else { // no viewport selected
        // find an axis by units here
        int countViewports = _selectedRoot.getChildCount();
        // With nothing selected every region is searched in order, first for matching units and
        // then for a free axis; if neither exists nothing is added and no message is shown.
        boolean match = false;
        ViewportNode vn0 = null;
        for(i=0; i<countViewports; i++){
          vn0 = (ViewportNode)_selectedRoot.getChildAt(i);
          int countAxes = vn0.getChildCount();
          for(int j=0; j<countAxes; j++){
            an = (AxisNode)vn0.getChildAt(j);
            if(an.getUnits().equals(axisUnits)){
              addToAxis(an,mv);
              match = true;
              break;
            }
          }
          if(match) break;
        }
        // look for an axis without a parameter
        if(!match){
          // Second pass: the first empty axis in any region takes the variable.
          for(i=0; i<countViewports; i++){
            vn0 = (ViewportNode)_selectedRoot.getChildAt(i);
            int countAxes = vn0.getChildCount();
            for(int j=0; j<countAxes; j++){
              an = (AxisNode)vn0.getChildAt(j);
              if(an.getParamId() == -1){
                addToAxis(an,mv);
                match = true;
                break;
              }
            }
            if(match) break;
          }
        }
      }
    } else { // axis selected
      // if axis has no parameter, or current units match, just add the variable
      if(an.getParamId() == -1 || an.getUnits().equals(axisUnits)){
        // A selected axis takes the variable when it is free or its units match.
        addToAxis(an,mv);
        return;
      }
      // axis selected, but not matching - do the viewport test
      int countAxes = vnode.getChildCount();
      // Otherwise a second axis is made in the same region if there is room; the group and
      // variable are attached before the insertion event, so one event covers the whole subtree.
      if(countAxes < 2){
        // New axes start reversed, as in addAxis.
        an = new AxisNode(AxisFactory.createAxis(0,""));
        an.setReversed(true);
        vnode.add(an);
        int j = vnode.getIndex(an);
        // The group gets its object-type name from this first variable.
        ObjectTypeNode otn = new ObjectTypeNode();
        an.add(otn);
        VariableNode mvn = new VariableNode(mv);
        otn.add(mvn);
        intarray[0] = j;
        ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vnode,intarray);
        TreePath tp = new TreePath(otn.getPath());
        _selectedTree.expandPath(tp);
      } else {
        // A region that already has two axes cannot take a third kind of units.
        JOptionPane.showMessageDialog(this,"Unable to add "+vn+", parameter types don't match Axis selected.\nPlot Region selected already has 2 Axis.","Warning",JOptionPane.WARNING_MESSAGE);
      }
    }
  }
  /**
   * Adds each variable of the list to the axis in list order; the list must hold only
   * ModelVariable objects.
   */
  private void addToAxis(AxisNode axis, Vector mvList){
    for(int i=0; i<mvList.size(); i++)
      addToAxis(axis,(ModelVariable)mvList.get(i));
  }
  /**
   * Puts the variable under the axis's group for its object type, creating the group when none
   * exists.
   */
  private void addToAxis(AxisNode axis, ModelVariable mv){
    VariableNode mvn = new VariableNode(mv);
    //add the variable to the axis
    int aic = axis.getChildCount();
    // Groups are matched by object-type text, so variables of one type on one axis share one
    // group.
    String ot = mv.getObjectType();
    ObjectTypeNode otn;
    boolean alreadyThere = false;
    for(int j=0; j<aic; j++) {
      otn = (ObjectTypeNode)axis.getChildAt(j);
      if(otn.getObjectType().equals(ot)){
        // ObjectTypeNode.add ignores a variable whose name is already in the group, so this may
        // insert nothing.
        otn.add(mvn);
        int k = otn.getIndex(mvn);
        // A refused duplicate is not found, so no event is fired.
        if(-1 != k){
          intarray[0] = k;
          ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(otn,intarray);
          TreePath path = new TreePath(axis.getPath());
          _selectedTree.expandPath(path);
        }
        alreadyThere = true;
        setModified(true);
      }
    }
    // No group of this type exists on the axis: a new group is created, and it takes its name from
    // this first variable.
    if(!alreadyThere){
      // The variable is added before the group is attached so the group's name is known when the
      // axis reports the insertion.
      otn = new ObjectTypeNode();
      otn.add(mvn);
      axis.add(otn);
      int k = axis.getIndex(otn);
      intarray[0] = k;
      ((DefaultTreeModel) _selectedTree.getModel()).nodesWereInserted(axis, intarray);
      TreePath path = new TreePath(otn.getPath());
      _selectedTree.expandPath(path);
      setModified(true);
    }
  }
  /**
   * Opens the modal weights table for the current regions; the weights are written back to the
   * region nodes when that dialog saves.
   */
  void setViewportWeights(){
    ViewportWeightsDialog vwd = new ViewportWeightsDialog(this, true);
    vwd.fillForm(_selectedRoot);
    vwd.setVisible(true);
  }
  /**
   * Appends to the given vector (or a new one if null) the graphic objects the PlotDialog supplies
   * for each variable under the axis, and returns that vector; objects are appended as returned,
   * with no check for repeats.
   */
  public Vector getG2dObjects(AxisNode axis, Vector uniqueG2dObjs) {
    if (uniqueG2dObjs == null) {
      uniqueG2dObjs = new Vector();
    }
    // With no axis or no PlotDialog the vector comes back as it was passed.
    if (axis == null) return uniqueG2dObjs;
    if (_plotDialog == null) return uniqueG2dObjs;
    Vector g2dObjs = new Vector();
    for (int l = 0; l < axis.getChildCount(); l++) {
      ObjectTypeNode otn = (ObjectTypeNode) axis.getChildAt(l);
      for (int j = 0; j < otn.getChildCount(); j++) {
        VariableNode vn = (VariableNode) otn.getChildAt(j);
        ModelVariable mv = vn.getModelVariable();
        if (mv != null) {
          g2dObjs = _plotDialog.getG2dObjectsForVariable(mv);
          if(g2dObjs!=null && g2dObjs.size()!=0){
          uniqueG2dObjs.addAll(g2dObjs);
          }
        }
      }
    }
    System.out.println("getG2dObjects: returning "+uniqueG2dObjs.size());
    return uniqueG2dObjs;
  }
  /**
   * Popup action: flips the reverse flag of the selected axis, which also refreshes its icon.
   */
  public void reverseAxis(){
    TreePath path = _selectedTree.getSelectionPath();
    if(null == path){
      System.out.println("reverseAxis: no path selected");
      return;
    }
    TreeNode tn = (TreeNode)path.getLastPathComponent();
    if(null == tn){
      System.out.println("reverseAxis: no last Path component found");
      return;
    }
    if(!(tn instanceof AxisNode)){
      System.out.println("reverseAxis: selected node is not an Axis");
      return;
    }
    AxisNode an = (AxisNode)tn;
    an.setReversed(!an.isReversed());
    setModified(true);
  }
  /**
   * Gives each tree node an icon from its class, its object-type text or its axis state, falling
   * back to the default leaf, open and closed icons.
   */
  public class PlotTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Node classes mapped to icons; an entry exists only if its image loaded.
     */
    private HashMap _iconMap = new HashMap();
    private Icon _viewportIcon = RmaImage.getImageIcon("Images/Viewport.gif");
    private Icon _axisIcon;
    private Icon _axisIconNormal;
    private Icon _axisIconReversed;
    private Icon _reservoirIcon;
    private Icon _reachIcon;
    private Icon _diversionIcon;
    private Icon _junctionIcon;
    private Icon _lineIcon;
    /**
     * Images that fail to load stay null and are left out of the map, so those nodes fall back to
     * the default icons.
     */
    public PlotTreeCellRenderer(){
      if(_viewportIcon != null)
        _iconMap.put(ViewportNode.class,_viewportIcon);
      _axisIcon = RmaImage.getImageIcon("Images/YAxis.gif");
      if(_axisIcon != null)
        _iconMap.put(AxisNode.class,_axisIcon);
      this._axisIconReversed = RmaImage.getImageIcon("Images/YAxisReversed.gif");
      this._axisIconNormal = RmaImage.getImageIcon("Images/YAxisNormal.gif");
      _lineIcon = RmaImage.getImageIcon("Images/Line.gif");
      if(_lineIcon != null)
        _iconMap.put(VariableNode.class,_lineIcon);
      _reservoirIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Reservoir.gif");
      _reachIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Reach.gif");
      _junctionIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Junction.gif");
    }
    /**
     * Follows the usual DefaultTreeCellRenderer steps (text, colours, enabled state, orientation)
     * but picks the icon per node.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
               boolean sel, boolean expanded, boolean leaf, int row,
               boolean hasFocus) {
      String stringValue = tree.convertValueToText(value, sel,
                                        expanded, leaf, row, hasFocus);

      // hasFocus and selected are protected fields of DefaultTreeCellRenderer that its paint code
      // reads, so they must be set here.
      this.hasFocus = hasFocus;
      setText(stringValue);
      if(sel)
        setForeground(getTextSelectionColor());
      else
        setForeground(getTextNonSelectionColor());
      // A disabled tree shows the same icons through setDisabledIcon.
      if(!tree.isEnabled()) {
          setEnabled(false);
          if(leaf) {
              setDisabledIcon(getLeafIconFor(value, row));
          }
          else if(expanded) {
              setDisabledIcon(getOpenIconFor(value, row));
          }
          else {
              setDisabledIcon(getClosedIconFor(value, row));
          }
      }
      else {
          setEnabled(true);
          if(leaf) {
              setIcon(getLeafIconFor(value, row));
          }
          else if(expanded) {
              setIcon(getOpenIconFor(value, row));
          }
          else {
              setIcon(getClosedIconFor(value, row));
          }
      }
      setComponentOrientation(tree.getComponentOrientation());
      selected = sel;
      return this;
    }
    /**
     * The leaf, open and closed lookups share getIconForNode and differ only in their fallback
     * icon.
     */
    Icon getLeafIconFor(Object value,int row){
      if(value == null)
        return super.getLeafIcon();
      Icon ic = getIconForNode(value,row);
      if(ic == null)
        return super.getLeafIcon();
      else
        return ic;
    }
    Icon getOpenIconFor(Object value,int row){
      if(value == null)
        return super.getOpenIcon();
      Icon ic = getIconForNode(value,row);
      if(ic == null)
        return super.getOpenIcon();
      else
        return ic;
    }
    Icon getClosedIconFor(Object value,int row){
      if(value == null)
        return super.getClosedIcon();
      Icon ic = getIconForNode(value,row);
      if(ic == null)
        return super.getClosedIcon();
      else
        return ic;
    }
    /**
     * Axis nodes with children choose between the two axis images based on isReversed; other nodes
     * try the object-type names; everything else, and an empty axis, falls back to the class map.
     */
    Icon getIconForNode(Object value,int row){
      Class cls = value.getClass();
      Icon ic = null;
      if(value instanceof AxisNode){
        AxisNode an = (AxisNode)value;
        if(an.getChildCount() != 0){
          if(!an.isReversed()){
           ic = this._axisIconReversed;
          } else {
           ic = this._axisIconNormal;
          }
          return ic;
        }
      } else if(value instanceof ObjectTypeNode || value instanceof DefaultMutableTreeNode){
        // Every node class here extends DefaultMutableTreeNode, so the name checks run for
        // object-type groups in both trees and for any other non-axis node; a node named
        // "Reservoir" gets the reservoir image.
        if("Reservoir".equals(value.toString()) && _reservoirIcon != null){
          return _reservoirIcon;
        }
        if("Reach".equals(value.toString()) && _reachIcon != null){
          return _reachIcon;
        }
        if("Junction".equals(value.toString()) && _junctionIcon != null){
          return _junctionIcon;
        }
        if("Diversion".equals(value.toString()) && _diversionIcon != null){
          return _diversionIcon;
        }
        if("Diverted Outlet".equals(value.toString()) && _diversionIcon != null){
          return _diversionIcon;
        }
      }
      // Returns null for unmapped classes, which the callers turn into a default icon.
      return (Icon)_iconMap.get(cls);
    }
  }
/**
 * A plot region in the selected tree, holding the Viewport as user object, a weight in percent,
 * and at most two axis nodes.
 */
class ViewportNode extends DefaultMutableTreeNode  implements PopupTreeNode{
  private String _name;
  private int _weight;
  /**
   * The weight comes from the viewport's current placement: a GridBag weighty of 0.5 gives 50; a
   * viewport outside a GridBag-laid parent gets -1, meaning not set yet.
   */
  public ViewportNode(Viewport vport){
    super(vport);
    int weight = -1;
    Container parent = vport.getParent();
    if(parent != null){
      LayoutManager layout = parent.getLayout();
      if(layout instanceof GridBagLayout){
        GridBagConstraints gbc = ((GridBagLayout)layout).getConstraints(vport);
        weight = (int)(gbc.weighty*100);
      }
    }
    _weight = weight;
    if(vport == null){
      AxisNode an = new AxisNode(AxisFactory.createAxis(0,""));
      an.setReversed(true);
      add(an);
    } else {
      // A viewport with no scales still gets one default reversed axis, so every region has an
      // axis to receive variables.
      if(vport.getScaleVector().size()==0){
        AxisNode an = new AxisNode(AxisFactory.createAxis(0,""));
        an.setReversed(true);
        add(an);
      } else {
        // One axis node per scale in the same order, built on the scale's Y axis (slot 1) and
        // keeping its parameter id.
        for(int i=0; i<vport.getScaleVector().size(); i++){
          AxisNode an;
          Axis yAxis = ((Scale)vport.getScaleVector().get(i)).getAxis(1);
          if(yAxis!=null){
            int paramId = yAxis.getParameterId();
            an = new AxisNode(yAxis);
            an.setParamId(paramId);
          } else {
            an = new AxisNode(AxisFactory.createAxis(0,""));
            an.setReversed(true);
          }
          add(an);
        }
      }
    }
  }
  /**
   * The viewport is the node's user object.
   */
  public Viewport getViewport(){
    return (Viewport)super.getUserObject();
  }
  /**
   * The name is cached as "Plot Region" plus the 1-based position; the third region reads "Plot
   * Region 3" until the name is cleared.
   */
  public String toString(){
    if(_name == null) _name = "Plot Region "+(_selectedRoot.getIndex(this)+1);
    return _name;
  }
  /**
   * Tells the selected tree's model so the displayed text is redrawn.
   */
  public void setName(String name){
    _name = name;
    ((DefaultTreeModel)_selectedTree.getModel()).nodeChanged(this);
  }
  /**
   * Adds silently nothing when given null or when two axes already exist, so callers check
   * getIndex afterwards.
   */
  public void add(AxisNode axis){
    if(axis == null) return;
    //only 2 at the most
    if(getChildCount() == 2) return;
    super.add(axis);
  }
  /**
   * Routes the general add through the axis version; nodes of any other kind are dropped.
   */
  public void add(MutableTreeNode node){
    if(node instanceof AxisNode) add((AxisNode)node);
  }
  /**
   * Percentage share of the plot height; buildPlot divides it by 100 for the GridBag weight.
   */
  public void setWeight(int weight){
    _weight = weight;
  }
  public int getWeight(){
    return _weight;
  }
  /**
   * One popup object is shared by all regions and built once; later calls only change its title
   * label to this region's name.
   */
  public JPopupMenu getPopupMenu(){
    if(_viewportPopup == null){
      _viewportPopup = new JPopupMenu();
      _viewportPopup.add(new JLabel("      "+this.toString()));
      _viewportPopup.addSeparator();
      JMenuItem mi = new JMenuItem("Add Axis");
      mi.addActionListener(_listener.add(SelectPlotVariablesJDialog.this,mi,"addAxis"));
      _viewportPopup.add(mi);
      _viewportPopup.addSeparator();
      mi = new JMenuItem("Move Up");
      mi.addActionListener(_listener.add(SelectPlotVariablesJDialog.this,mi,"spinUp"));
      _viewportPopup.add(mi);
      mi = new JMenuItem("Move Down");
      mi.addActionListener(_listener.add(SelectPlotVariablesJDialog.this,mi,"spinDown"));
      _viewportPopup.add(mi);
      _viewportPopup.addSeparator();
      mi = new JMenuItem("Remove");
      mi.addActionListener(_listener.add(SelectPlotVariablesJDialog.this,mi,"removeViewport"));
      _viewportPopup.add(mi);
      } else {
        ((JLabel)_viewportPopup.getComponent(0)).setText("      "+toString());
    }
    return _viewportPopup;
  }
}
/**
 * A Y axis in the selected tree, holding the Axis as user object; its children are ObjectTypeNode
 * groups.
 */
class AxisNode extends DefaultMutableTreeNode  implements PopupTreeNode{
  private String _name;
  private String _units = "";
  /**
   * A null axis is refused with a NullPointerException, so getAxis never returns null afterwards.
   */
  public AxisNode(Axis axis){
    super(axis);
    if(axis == null){
      throw new NullPointerException("AxisNode:Axis can not be null");
    }
  }
  public Axis getAxis(){
    return (Axis)super.getUserObject();
  }
  /**
   * The parameter id is stored on the Axis itself; -1 means no variable has fixed it.
   */
  public int getParamId(){
    return getAxis().getParameterId();
  }
  /**
   * Clearing the cached name makes toString rebuild it from the new parameter.
   */
  public void setParamId(int paramId){
    getAxis().setParameterId(paramId);
    _name = null;
  }
  /**
   * Units follow the dialog's current unit system, so the same axis can give different text after
   * that system changes.
   */
  public String getUnits(){
    int unitSystem = getUnitSystem();
    return getAxis().getDisplayUnitsString(unitSystem);
  }
  /**
   * Gathers the variables of all groups in child order.
   */
  public Vector getModelVariables(){
    Vector v = new Vector();
    for(int i=0; i < getChildCount(); i++){
      v.addAll(((ObjectTypeNode)getChildAt(i)).getModelVariables());
    }
    return v;
  }
  /**
   * Besides returning text, this takes the axis parameter from the first variable of the first
   * group and caches "Y Axis (units)", for example "Y Axis (ft)"; an axis with no children reads
   * "Y Axis".
   */
  public String toString(){
    if(getChildCount() > 0 && (getParamId() == -1 || _name == null)){
      ObjectTypeNode otn = (ObjectTypeNode)getChildAt(0);
      if(otn.getChildCount() > 0){
        VariableNode vn = (VariableNode)otn.getChildAt(0);
        int unitSystem = getUnitSystem();
        setParamId(vn.getModelVariable().getParamId());
        String units = getUnits();
        if(units!=null) this._name = "Y Axis "+"("+units+")";
        return _name;
      } else {
        // A first group with no variables keeps the existing parameter and only refreshes the
        // name.
        if(getParamId() != -1) updateNameFromParamId(getParamId());
      }
    }
    if(_name != null) return _name;
    return "Y Axis";
  }
  /**
   * Leaves the name unchanged when the parameter has no units in the current system.
   */
  void updateNameFromParamId(int paramId){
    String units = Parameter.getUnitsStringForSystem(paramId,getUnitSystem());
    if(units!=null) this._name = "Y Axis "+"("+units+")";
  }
  /**
   * When the last group is removed, the axis forgets its parameter and name, so addModelVariable
   * treats it as free again.
   */
  public void remove(MutableTreeNode n){
    super.remove(n);
    if(getChildCount() == 0){
      getAxis().setParameterId(-1);
      _name = null;
    }
  }
  /**
   * Same reset as the node-based remove, for removal by index.
   */
  public void remove(int i){
    super.remove(i);
    if(getChildCount() == 0){
      getAxis().setParameterId(-1);
      _name = null;
    }
  }
  /**
   * Clearing all groups always frees the axis.
   */
  public void removeAllChildren(){
    super.removeAllChildren();
    getAxis().setParameterId(-1);
    _name = null;
  }

  /**
   * The reverse flag is kept on the Axis, so buildPlot draws it the same way.
   */
  public boolean isReversed(){
    return getAxis().getReversed();
  }
  /**
   * Both tree models are told so either tree redraws the node's icon.
   */
  public void setReversed(boolean reversed){
    getAxis().setReversed(reversed);
    ((DefaultTreeModel)_selectedTree.getModel()).nodeChanged(this);
    ((DefaultTreeModel)_availableTree.getModel()).nodeChanged(this);
  }
  /**
   * One popup object is shared by all axes and built once; later calls refresh its title label.
   */
  public JPopupMenu getPopupMenu(){
    if(_axisPopup == null){
      _axisPopup = new JPopupMenu();
      _axisPopup.add(new JLabel("      "+this.toString()));
      _axisPopup.addSeparator();
      JMenuItem mi = new JMenuItem("Reverse");
      mi.addActionListener(_listener.add(SelectPlotVariablesJDialog.this,mi,"reverseAxis"));
      _axisPopup.add(mi);
    } else {
      ((JLabel)_axisPopup.getComponent(0)).setText("      "+toString());
    }
    return _axisPopup;
  }
}
/**
 * Groups the variables of one object type under an axis; the type name comes from the first
 * variable added.
 */
class ObjectTypeNode extends DefaultMutableTreeNode{
  String _name;
  public ObjectTypeNode(){
    super();
  }
  /**
   * Refuses null nodes, variables of another object type than the group's, and a second variable
   * with a name already present.
   */
  public void add(VariableNode vn){
    if(vn == null || vn.getModelVariable() == null) return;
    int childCount = getChildCount();
    boolean var = false;
    // Before the name is cached any type is accepted; getObjectType caches it from the first
    // child.
    if(_name != null && !vn.getModelVariable().getObjectType().equals(_name)) return;
    for(int i=0; i<childCount; i++){
      if(((VariableNode)getChildAt(i)).getModelVariable().getName().equals(vn.getModelVariable().getName())){
        var = true;
        break;
      }
    }
    if(!var) super.add(vn);
  }
  /**
   * Routes the general add through the variable version; nodes of any other kind are dropped.
   */
  public void add(MutableTreeNode tn){
    if(tn instanceof VariableNode)
      add((VariableNode)tn);
  }
  /**
   * Removing the first child clears the cached name so it is taken again from the next first
   * child.
   */
  public void remove(MutableTreeNode n){
    if(n == null) return;
    if(getIndex(n)==0) _name = null;
    super.remove(n);
    // An emptied group removes itself from its parent axis, which may in turn reset the axis.
    if(getChildCount() == 0){
      ((DefaultMutableTreeNode)getParent()).remove(this);
    }
  }
  public String toString(){
    return getObjectType();
  }
  /**
   * An empty group whose name was never cached reads "unknown".
   */
  public String getObjectType(){
    if(_name !=null) return _name;
    if(getChildCount() == 0) return "unknown";
    VariableNode vn = (VariableNode)getChildAt(0);
    _name = vn.getModelVariable().getObjectType();
    return _name;
  }
  /**
   * Returns the variables in child order.
   */
  public Vector getModelVariables(){
    Vector modelVariables = new Vector();
    int count = getChildCount();
    for(int i=0; i<count; i++){
       VariableNode vn = (VariableNode)getChildAt(i);
      modelVariables.add(vn.getModelVariable());
    }
    return modelVariables;
  }
}
/**
 * Tree leaf wrapping one ModelVariable; its text is the variable's own toString.
 */
class VariableNode extends DefaultMutableTreeNode{
  ModelVariable _pv;
  public VariableNode(ModelVariable pv){
    super(pv);
    _pv = pv;
  }
  public String toString(){
    if(_pv == null) return super.toString();
    return _pv.toString();
  }
  public ModelVariable getModelVariable(){
    return _pv;
  }
}
/**
 * Table dialog for editing each region's share of the plot height as a percentage.
 */
class ViewportWeightsDialog extends RmaJDialog{
  private RmaJTable _weightsTable;
  private ButtonCmdPanel _cmdPanel;
  private DefaultMutableTreeNode _root;
  ViewportWeightsDialog(Dialog parent, boolean modal){
    super(parent,modal);
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Set Plot Region Weights");
    // Column 0 shows the region nodes themselves, so saveForm can read them back from the cells.
    _weightsTable = new RmaJTable(this, new String[]{"Plot Region","Weight(%)"}){
      public Dimension getPreferredScrollableViewportSize(){
        Dimension dim = super.getPreferredScrollableViewportSize();
        dim.height = 100;
        dim.width = 200;
        return dim;
      }
    };
    _weightsTable.setColumnEnabled(false,0);
    // Weights are edited as decimals from 0 to 100.
    RmaJDecimalField df = _weightsTable.setDoubleCellEditor(1);
    df.setMinValue(0.0);
    df.setMaxValue(100.0);
    _weightsTable.setColumnWidths(new int[]{150,50});
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(_weightsTable.getScrollPane(),gbc);
    _cmdPanel = new ButtonCmdPanel(14);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5,5,0,5);
    getContentPane().add(_cmdPanel,gbc);
    // The button listener gets this dialog and the owning dialog; saving goes through saveForm.
    _cmdPanel.addCmdPanelListener(new ViewportWeightsButtonListener(this,SelectPlotVariablesJDialog.this));
    pack();
    setLocation();
  }
  /**
   * Lists the regions and shows their weights rescaled to percentages of the total.
   */
  public void fillForm(DefaultMutableTreeNode root){
    _root = root;
    _weightsTable.deleteCells();
    // A null root leaves an empty table.
    if(root == null) return;
    for(int i=0; i<root.getChildCount(); i++){
      TreeNode tn = root.getChildAt(i);
      if(tn instanceof ViewportNode){
        ViewportNode vpn = (ViewportNode)tn;
        Vector v = new Vector(1);
        v.add(tn);
        // Regions with no positive weight get no second cell, which is read as 0 below.
        if(vpn.getWeight()>0)  v.add(new Integer(vpn.getWeight()));
        _weightsTable.appendRow(v);
      }
    }
    // update the values in the table to percentages, based on the integer values applied
    int count = _weightsTable.getRowCount();
    // The total of all weights is used to rescale each row, for example 33, 33, 33 gives 33.33
    // each.
    double total = 0;
    int i;
    IntVector intVector = new IntVector(count);
    Object o;
    int value;
    // add all values in the weights column
    for(i=0; i<count; i++){
      o = _weightsTable.getCell(i,1);
      value = RMAIO.parseInt((o!=null?o.toString():""),0);
      total += value;
    }
    value = intVector.size();
    // set each value to it's corresponding percentage value
    for(i=0; i<count; i++){
      o = _weightsTable.getCell(i,1);
      value = RMAIO.parseInt((o!=null?o.toString():""),0);
      double percent = 0.0;
      // With a total of 0 every row shows 0 percent.
      if(total!=0.0)
        percent = value/total * 100.0;
      _weightsTable.setCell(new Double(percent),i,1);
    }
    // Filling the table is not a user edit, so the modified flag is cleared.
    setModified(false);
  }
  /**
   * Reads each row's weight, truncates it to an integer, scales the set so it sums to 100, and
   * writes the results back to the region nodes.
   */
  public boolean saveForm(){
    _weightsTable.commitEdit(true);
    _weightsTable.commitEdit(true);
    int count = _weightsTable.getRowCount();
    IntVector intVector = new IntVector(count);
    Object o = null;
    for(int i=0; i<count; i++){
      ViewportNode vpn = (ViewportNode)_weightsTable.getCell(i,0);
      o = _weightsTable.getCell(i,1);
      // A blank weight stops the save with a message naming the region.
      if(o == null || o.toString().length() == 0){
        JOptionPane.showMessageDialog(this,"Please enter a weight for the Plot Region "+vpn);
        return false;
      }
      int value;
      // Cells edited as decimals are truncated, for example 33.33 becomes 33.
      if(o instanceof Double){
        value = ((Double)o).intValue();
      } else {
        value = RMAIO.parseInt(o.toString());
      }
      intVector.add(value);
    }
    //adjust so they add up to 100
    double multiplier = 100.0/(int)intVector.elementTotal();
    // Scaling by 100 / total: 30 and 30 give a multiplier of about 1.667 and become 50 and 50.
    if(multiplier != 1.0){
      for(int i=0; i<intVector.size(); i++)
        intVector.setElementAt(((int)(intVector.get(i)*multiplier)),i);
    }
    int total = (int)intVector.elementTotal();
    // Truncation can leave a remainder, which goes to the last row: 33, 33, 33 sum to 99, so the
    // last row becomes 34.
    if(total != 100){
      int adjust = 100 - total;
      int size = intVector.size();
      int lastIdx = size-1;
      int value = intVector.get(lastIdx);
      intVector.setElementAt(value += adjust,lastIdx);
    }
    // Row order matches the root's child order, so each weight goes back to the region listed in
    // that row.
    for(int i=0; i<count; i++){
      ViewportNode vpn = (ViewportNode)_weightsTable.getCell(i,0);
      vpn.setWeight(intVector.get(i));
    }
    return true;
  }
}
}
