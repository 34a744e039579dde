package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.event.AttributeAddRemoveListener;
import hec.gui.NameDialog;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.model.TSLocationSet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

public class DmgTSLocationGlyphSelection extends ManagerGlyphSelection  implements AttributeAddRemoveListener{
    private DmgTsLocationAttributeSet _tsAttributeSet;
    
    TimeSeriesIconLayersDialog _dialog;
    
    /**
     * Creates a new instance of DmgTSLocationGlyphSelection.
     * @param parentTree
     * @param parentFrame
     * @param mapPanel
     * @param glyph
     */
    
    public DmgTSLocationGlyphSelection(JLayerSelectionParent parentTree, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parentTree, parentFrame, mapPanel, glyph, "Time Series Icons");
        
        ClientApp theApp = ClientApp.app();
        ModeDrawingAttributeSet olda = ModeDrawingAttributeSet.getModeAttributeSet(theApp.frame().getCurrentMode().toString());
        
        // Without the mode's attribute set the layer checkbox is disabled and _modelDas stays
        // unset, so actions that use it will fail.
        if(olda == null) {
            System.out.println("DmgTSLocationGlyphSelection: Failed to find the module drawing attribute set");
            _layerShown.setEnabled(false);
        }
        else {
            // get the attribute set of the time series icons from the active module
            
            _modelDas = olda.getModelAttributeSet("" + "Time Series Icons");
            
            // Registered for both changes and add/remove so the tree node is refreshed through
            // attributeAdded and attributeRemoved.
            _modelDas.addAttributeChangedListener(this);
            _modelDas.addAttributeAddRemoveListener(this);
        }
        
        
    }
    

    
    /** this method allows different mode glyph selections to add
     * different glyph properties.
     */
    @Override
    protected void addOptionsPopupMenu() {
        super.addOptionsPopupMenu();
        
        _popupMenu.addSeparator();
        
        JMenuItem mi = new JMenuItem("Add");
        mi.addActionListener(this);
        _popupMenu.add(mi);
        
    }
    
    /** called when an option is selected from the popup menu */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof JMenuItem){
            JMenuItem mi = (JMenuItem)e.getSource();
            // Matched by the menu text, so the Add item's label must stay "Add"; other menu
            // actions go to the superclass.
            if(mi.getText().equals("Add")){
                addTSLayer(null);
                return;
            }
        }
        super.actionPerformed(e);
    }
    
    /** This call comes when the user selects the 
     * Add option. Asks for a name and description
     * and adds a new time series icon layer.
     */
    public void addTSLayer(Window parent){
        if(parent==null){
            // With no window given, the parent falls back to the window holding this component;
            // anything that is not a Dialog is cast to Frame.
            parent=SwingUtilities.windowForComponent(this);
        }
        
        NameDialog nd;
        
        if ( parent instanceof Dialog )
            nd=new NameDialog( (Dialog)parent , true );
        else // should be a frame argument
            nd=new NameDialog( (Frame)parent , true );
        
        nd.setTitle("New Time Series Icon Layer");
        JPanel jp = new JPanel(new GridBagLayout());
        
        RmaJCheckBox chk = new RmaJCheckBox("Add all Time Series Icon data sets to this layer" );
        chk.setMnemonic('A');
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.insets( 5,5,0,5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        jp.add(chk,gbc);
        nd.setAccessoryPanel(jp);
        
        nd.setVisible(true);
        
        // A cancelled dialog leaves both the attribute file and the map unchanged.
        if(nd.isCanceled()) return;
        
        String name = nd.getName();
        String descr = nd.getDescription();
        
        TimeSeriesIconLayerItem li = new TimeSeriesIconLayerItem(name);
        li.description=descr;
        li.visibleInAllLayers=chk.isSelected();
        
        ((DmgTsLocationAttributeSet)_modelDas).addLayerItem(li);
        ((DmgTsLocationAttributeSet)_modelDas).writeFile();
        // save the map
        if(_glyph instanceof DmgTSLocationGlyph){
            TSLocationSet set = (TSLocationSet)((DmgTSLocationGlyph)_glyph).getMap();
            set.writeFile(set.getIdentifier());
        }
        
        
    }
    
    /**
     * Action of listener for attributes.
     * @param e MouseEvent from the listener.
     * @param das AttributeSet for the selected node.
     * @param type Type of the selected node.
     */
    @Override
    public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet das, String type){
        // A left double-click is ignored here; only a right click opens the menu.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2)
            return;
        if (SwingUtilities.isRightMouseButton(e)) {
            JPopupMenu popmenuTmp = new JPopupMenu();
            JMenuItem itemTmp = new JMenuItem("Properties");
            itemTmp.addActionListener(new GlyphMenuActionListener(this,"PROPERTIES",type));
            popmenuTmp.add(itemTmp);
            popmenuTmp.addSeparator();
            itemTmp = new JMenuItem("Set Scale for Zoom-in");
            itemTmp.addActionListener(new GlyphMenuActionListener(this,"MAX",type));
            popmenuTmp.add(itemTmp);
            itemTmp = new JMenuItem("Set Scale for Zoom-out");
            itemTmp.addActionListener(new GlyphMenuActionListener(this,"MIN",type));
            popmenuTmp.add(itemTmp);
            itemTmp = new JMenuItem("Remove Scale Factors");
            itemTmp.addActionListener(new GlyphMenuActionListener(this,"REMOVE",type));
            popmenuTmp.add(itemTmp);
            popmenuTmp.show( (Component)e.getSource(), e.getX(), e.getY());
        }
    }
    
   
    /** Can add a new group */
    @Override
    public boolean canAddLayer() {
        return true;
    }
    
    /** Since it can add layer this must be implemented  */
    @Override
    public Object addLayer() {
        // Returns null and adds nothing; layers are added through addTSLayer instead.
        System.out.println("add layer time series groups");
        return null;
    }
    
    /** Overrride to has OptionDialog */
    @Override
    public boolean hasOptionDialog(){ return true; }
    
    /** Overrride to use OptionDialog */
    @Override
    public void showOptionDialog(){
        showDialog((String)null);
    }
    
    /** Show the layers dialog, selecting the given layer if not null */
    void showDialog(String layerName){
        // The dialog is created once and reused, but filled again before every showing.
        if( _dialog ==null){
            _dialog = new TimeSeriesIconLayersDialog(_parentFrame,true);
        }
        _dialog.fillForm();
        if(layerName!=null){
            _dialog.selectLayer(layerName);
        }
        _dialog.setVisible(true);
        // Runs after the modal dialog closes, so the tree picks up any changes made in it.
        _treeNode.setAttributeSet(_glyph.getAttributeSet());
    }
    
    /** Overrride to use OptionDialog */
    @Override
    public void closeOptionDialog(){
        if ( _dialog != null && _dialog.isVisible()) {
            _dialog.setVisible(false);
        }
    }
    
    @Override
    public void attributeAdded(String command, Object source)
    {
        _treeNode.setAttributeSet(_modelDas);
    }
    
    @Override
    public void attributeRemoved(String command, Object source)
    {
        _treeNode.setAttributeSet(_modelDas);
    }
    
    
}
