/*
 * Edits one time series icon layer item of the location glyph's attribute set: its name,
 * description, default plot template and whether it shows in all layers. The layer combo is seeded
 * from the attribute set's items, and the template combo from remote *.template file lists.
 * fillPanel(String) copies the item with that name into the fields. savePanel() copies the fields
 * back into the selected item, hands it to the attribute set and writes the set to file. The Add
 * button creates an item only in the combo, so it persists only when savePanel() runs with it
 * selected.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.io.Identifier;
import hec.map.MapPanel;
import hec.model.PreferencesManager;
import hec.server.NewLayerDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.event.ReflectListener;
import rma.swing.list.RmaListModel;

public class TimeSeriesIconLayersPanel extends DefaultJPanel{
    /**
     * Holds TimeSeriesIconLayerItem objects; savePanel() and fillPanel() cast the selection to
     * that type.
     */
    private RmaJComboBox layerNameCombo;
    private RmaJDescriptionField layerDescTxt;
    /**
     * Holds the Identifier entries returned by the remote template lists; fillPanel() selects by a
     * new Identifier built from the stored path.
     */
    private RmaJComboBox templateNameCombo;
    /**
     * Set from the bits of an item's moduleState by fillPanel(); savePanel() does not read these
     * boxes.
     */
    private RmaJCheckBox dataAcqCheckBox;
    private RmaJCheckBox dataVisCheckBox;
    private RmaJCheckBox modelInterfaceCheckBox;
    /**
     * Mirrors the item's visibleInAllLayers flag.
     */
    private RmaJCheckBox allLayersCheckBox;
    private MapPanel _mapPanel;
    private DmgTSLocationGlyph _glyph;
    /**
     * Set once from the glyph in buildLayout(); it stays null without a glyph, which makes
     * savePanel() return false.
     */
    private DmgTsLocationAttributeSet _tsAttributeSet;

    public TimeSeriesIconLayersPanel(DmgTSLocationGlyph glyph){
        _glyph = glyph;
        buildLayout();
    }

    /**
     * Lays the fields out on a grid: the name combo and Add button on row 0, the description
     * across two columns on row 1, the all-layers box on row 2, and a titled template panel across
     * three columns on row 3.
     */
    private void buildLayout(){
        _mapPanel = ClientApp.app().frame().getMapPanel();
        // Falls back to whatever glyph the map panel finds when none was passed to the
        // constructor, which may be null.
        if (_glyph == null)
            _glyph = (DmgTSLocationGlyph)_mapPanel.findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");

        setLayout(new GridBagLayout());
        setName("Layer Properties");
        JLabel jLabel7 = new JLabel("Layer Name:", SwingConstants.RIGHT);
        jLabel7.setDisplayedMnemonic('L');
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 0;
        gridBagConstraints18.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel7, gridBagConstraints18);
        Vector attributes = new Vector();
        // Without a glyph, the name combo starts empty.
        if(_glyph != null){
            attributes = ((DmgTsLocationAttributeSet)_glyph.getAttributeSet()).getAttributeItems();
        }
        layerNameCombo = new RmaJComboBox(new RmaListModel(true,
            attributes));
        jLabel7.setLabelFor(layerNameCombo);
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.weightx = 1.0;
        add(layerNameCombo, gridBagConstraints19);
        JButton addButton = new JButton("Add");
        addButton.setMnemonic('A');
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 2;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints20.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.weightx = 1.0;
        add(addButton, gridBagConstraints20);
        JLabel jLabel8 = new JLabel("Description:", SwingConstants.RIGHT);
        jLabel8.setDisplayedMnemonic('D');
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel8, gridBagConstraints21);
        layerDescTxt = new RmaJDescriptionField();
        jLabel8.setLabelFor(layerDescTxt);
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.gridwidth = 2;
        gridBagConstraints22.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints22.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.weightx = 1.0;
        add(layerDescTxt, gridBagConstraints22);
        allLayersCheckBox = new RmaJCheckBox(
            "Add all Time Series Icon data sets to this layer");
        allLayersCheckBox.setMnemonic('A');
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 2;
        gridBagConstraints23.gridwidth = 2;
        gridBagConstraints23.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints23.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.weightx = 1.0;
        add(allLayersCheckBox, gridBagConstraints23);
        JPanel templatePanel = new JPanel(new GridBagLayout());
        Border border = new TitledBorder("Default Plot Template");
        templatePanel.setBorder(border);
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 3;
        gridBagConstraints24.gridwidth = 3;
        gridBagConstraints24.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints24.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.weightx = 1.0;
        add(templatePanel, gridBagConstraints24);
        JLabel jLabel9 = new JLabel("Template:", SwingConstants.RIGHT);
        jLabel9.setDisplayedMnemonic('T');
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 0;
        gridBagConstraints25.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints25.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        templatePanel.add(jLabel9, gridBagConstraints25);
        templateNameCombo = new RmaJComboBox(new RmaListModel(true));
        jLabel9.setLabelFor(templateNameCombo);
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 0;
        gridBagConstraints26.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints26.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.weightx = 1.0;
        templatePanel.add(templateNameCombo, gridBagConstraints26);
        JPanel modulePanel = new JPanel(new GridBagLayout());
        border = new TitledBorder("Module");
        modulePanel.setBorder(border);
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 4;
        gridBagConstraints27.gridwidth = 3;
        gridBagConstraints27.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.weightx = 1.0;
        gridBagConstraints27.weighty = 1.0;
        JPanel moduleCheckBoxPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints210 = new GridBagConstraints();
        gridBagConstraints210.gridx = 0;
        gridBagConstraints210.gridy = 1;
        gridBagConstraints210.gridwidth = 3;
        gridBagConstraints210.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints210.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints210.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints210.weighty = 1.0;
        modulePanel.add(moduleCheckBoxPanel, gridBagConstraints210);
        dataAcqCheckBox = new RmaJCheckBox("Data Acquisition");
        dataAcqCheckBox.setMnemonic('D');
        GridBagConstraints gridBagConstraints211 = new GridBagConstraints();
        gridBagConstraints211.gridx = 0;
        gridBagConstraints211.gridy = 0;
        gridBagConstraints211.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints211.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints211.fill = GridBagConstraints.NONE;
        gridBagConstraints211.weightx = 1.0;
        dataVisCheckBox = new RmaJCheckBox("Data Visualization");
        dataVisCheckBox.setMnemonic('V');
        GridBagConstraints gridBagConstraints212 = new GridBagConstraints();
        gridBagConstraints212.gridx = 1;
        gridBagConstraints212.gridy = 0;
        gridBagConstraints212.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints212.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints212.fill = GridBagConstraints.NONE;
        gridBagConstraints212.weightx = 1.0;
        modelInterfaceCheckBox = new RmaJCheckBox("Model Interface");
        modelInterfaceCheckBox.setMnemonic('M');
        GridBagConstraints gridBagConstraints213 = new GridBagConstraints();
        gridBagConstraints213.gridx = 2;
        gridBagConstraints213.gridy = 0;
        gridBagConstraints213.insets = RmaInsets.insets(5, 5, 0, 0);
        gridBagConstraints213.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints213.fill = GridBagConstraints.NONE;
        gridBagConstraints213.weightx = 1.0;
        gridBagConstraints213.weighty = 1.0;
        // The listeners name their target methods as strings, so renaming newItem() or fillPanel()
        // means changing these strings too.
        addButton.addActionListener(new ReflectListener(this, "newItem"));
        layerNameCombo.addItemListener(new ReflectListener(this, "fillPanel"));

        // Taken from the same attribute set that seeded the name combo above, after the listeners
        // are attached.
        if (_glyph!= null){
            _tsAttributeSet = (DmgTsLocationAttributeSet)_glyph.getAttributeSet();
        }
        refreshAttributes();
        loadTemplateNames();
    }
    
    /**
     * Appends the *.template files found in the plots folder of two preference directories,
     * location 3 first and then location 2, to the template combo, querying each through the
     * remote file manager for the current user.
     */
    void loadTemplateNames(){
        //Loads the template Combo box with known template names
        String plotsPath;
        Vector myTemplates = null;
        Vector allTemplates = null;
        plotsPath = PreferencesManager.getDirectoryForLocation(3)+"/plots/";
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        String user = ClientApp.app().getUser();
        try{
            myTemplates = fm.getRemoteFileIDList(user, plotsPath, "*.template");
            
        }
        catch(RemoteException e){
            // A failed RMI call is only logged; that list stays null and is skipped below, while
            // the other list can still load.
            System.out.println("fillPanel: RMI Error getting list of templates from "+plotsPath+" Error "+e);
        }
    
        // The path variable is reused for the second directory, so each log message names the
        // folder that failed.
        plotsPath = PreferencesManager.getDirectoryForLocation(2)+"/plots/";
        try{
            allTemplates = fm.getRemoteFileIDList(user, plotsPath, "*.template");
            
        }
        catch(RemoteException e){
            System.out.println("fillPanel: RMI Error getting list of templates from "+plotsPath+" Error "+e);
        }
        // The combo's model was built as an RmaListModel in buildLayout(), which makes this cast
        // hold.
        RmaListModel model = (RmaListModel)templateNameCombo.getModel();
        if (myTemplates != null)model.addAll(myTemplates);
        if (allTemplates != null)model.addAll(allTemplates);
    }
        
    /**
     * Copies the fields into the selected layer item, hands it to the attribute set and writes the
     * set to file. Returns false when validation fails, no attribute set exists or nothing is
     * selected, so the dialog's applyAction() stops.
     */
    public boolean savePanel() {
        if (!validPanel())
            return false;
        if (_tsAttributeSet == null)
        {
            System.out.println("savePanel: no AttributeSet to save to");
            return false;
        }
        TimeSeriesIconLayerItem layerItem = (TimeSeriesIconLayerItem)layerNameCombo.getSelectedItem();
        if(layerItem == null)return false;

        layerItem.description = layerDescTxt.getText();
        // With no template chosen, the item keeps its earlier templateName instead of having it
        // cleared.
        Identifier template = (Identifier)templateNameCombo.getSelectedItem();
        if (template != null)
            layerItem.templateName = template.getPath();
        // Always stores 7, which sets all three bits that fillPanel() maps to the Data
        // Acquisition, Data Visualization and Model Interface boxes.
        layerItem.moduleState = 1 | 2 | 4;
        layerItem.visibleInAllLayers = allLayersCheckBox.isSelected();
        // The item is handed to the attribute set before writeFile() is called.
        _tsAttributeSet.addLayerItem(layerItem);
        _tsAttributeSet.writeFile();
        return true;

}

    /**
     * Checks only that a layer is selected; on failure it shows an error dialog and moves focus to
     * the field at fault.
     */
    protected boolean validPanel(){
        JComponent theComp = null;
        String theMsg = null;
        if(layerNameCombo.getSelectedItem() == null){
            theMsg = "Please enter a layer name";
            theComp = layerNameCombo;
        }
        if (theMsg == null)
            return true;

        JOptionPane.showMessageDialog(this, theMsg, "Incomplete Form",
            JOptionPane.ERROR_MESSAGE);
        theComp.requestFocus(); 
        return false;
    }   

    /**
     * No-argument form called by the name combo's item listener; the all-layers box is checked
     * first, so it stays checked when the selection is null and the call below returns early.
     */
    public void fillPanel(){
        allLayersCheckBox.setSelected(true);
        fillPanel((TimeSeriesIconLayerItem)layerNameCombo.getSelectedItem());
    }

    /**
     * Looks up the item by layer name, where the dialog passes an empty name for its placeholder;
     * a missing attribute set or a null lookup result leaves the fields as they were.
     */
    public void fillPanel(String layerName){
        refreshAttributes();
        if(_tsAttributeSet != null)
            fillPanel(_tsAttributeSet.getLayerItem(layerName));
    }

    /**
     * Copies one item into every field; a null item changes nothing.
     */
    protected void fillPanel(TimeSeriesIconLayerItem ilItem)
    {
        if(ilItem == null)return;
        layerNameCombo.setSelectedItem(ilItem);
        layerDescTxt.setText(ilItem.description);
        String templateName = ilItem.templateName;
        // A null or empty template name clears the template selection, so the previous layer's
        // choice is not left showing.
        if(templateName != null && templateName.length() > 0)
        {
            Identifier id = new Identifier(templateName);
            templateNameCombo.setSelectedItem(id);
        }
        else
            templateNameCombo.setSelectedIndex(-1);
        // The three boxes are cleared first so that only bits set in moduleState end up checked;
        // for example, moduleState 5 (binary 101) checks Data Acquisition and Model Interface and
        // leaves Data Visualization clear.
        dataAcqCheckBox.setSelected(false);
        dataVisCheckBox.setSelected(false);
        modelInterfaceCheckBox.setSelected(false);
        if ((ilItem.moduleState & 1) > 0)
            dataAcqCheckBox.setSelected(true);
        if ((ilItem.moduleState & 2) > 0)
            dataVisCheckBox.setSelected(true);
        if ((ilItem.moduleState & 4) > 0)
            modelInterfaceCheckBox.setSelected(true);
        allLayersCheckBox.setSelected(ilItem.visibleInAllLayers);
    }

    /**
     * Asks for a name and description through NewLayerDialog, owned by this panel's window, then
     * adds a new item built from them to the name combo and selects it; nothing is written until
     * savePanel() runs.
     */
    public void newItem()
    {
        Window parent = SwingUtilities.windowForComponent(this);
        NewLayerDialog newLayerDialog;
        // The dialog gets a Dialog owner when the panel sits inside one, as it does in
        // TimeSeriesIconLayersDialog; otherwise the window is cast to Frame.
        if(parent instanceof Dialog) 
            newLayerDialog = new NewLayerDialog((Dialog)parent, true);
        else
            newLayerDialog = new NewLayerDialog((Frame)parent, true);
        newLayerDialog.setTitle("New TimeSeries Icon Layer");
        newLayerDialog.setVisible(true);
        if(newLayerDialog.isCanceled())
            return;
        String layerName = newLayerDialog.getName();
        String layerDesc = newLayerDialog.getDescription();
        TimeSeriesIconLayerItem ilItem = new TimeSeriesIconLayerItem(layerName);
        ilItem.description = layerDesc;
        // Selecting the new item triggers the combo's item listener that was registered in
        // buildLayout().
        layerNameCombo.addItem(ilItem);
        layerNameCombo.setSelectedItem(ilItem);
    }

    void refreshAttributes(){
    }

}
