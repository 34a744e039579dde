/*
 * Edits the time series icon layers of the map's location glyph for the layer picked in a combo
 * box, using three tabs: layer properties, map scale limits and plot template. fillForm() fills
 * the combo from the glyph's layer names and selects one. onLayerSelectionChanged() handles each
 * change by offering to save the previous layer through applyAction(), then loading the new one
 * with fillForm(String). applyAction() stores the scale limits in the glyph's properties, saves
 * whichever panels are modified, repaints the map and persists the properties. The map panel and
 * glyph are looked up once, when the dialog is built.
 */
package hec.dssmapgui.client;

import hec.appInterface.AppDaddy;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.map.MapPanel;
import hec.map.MapScaleEditorPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

public class TimeSeriesIconLayersDialog extends RmaJDialog{

    TimeSeriesIconLayersPanel _propPanel;
    MapScaleEditorPanel m_scalePanel;
    PlotTemplatePanel m_templatePanel;
    JComboBox m_layerComboBox;
    ButtonCmdPanel cmdPanel;
    MapPanel _mapPanel;
    DmgTSLocationGlyph _glyph;
    DmgTsLocationAttributeSet _tsAttributeSet;
    /**
     * Placeholder entry used when the glyph has no layer names; applyAction() and fillForm(String)
     * translate it to the empty layer name.
     */
    private static final String NO_LAYER = "Time Series Icons";

    /**
     * Index of the layer whose data the tabs currently hold; -1 means none yet, which suppresses
     * the save prompt on the next selection change.
     */
    private int m_oldSelectedIndex = -1;
    
    public TimeSeriesIconLayersDialog(Frame frame, boolean modal){
        super(frame, modal);
        buildLayout();
    }
    
    public TimeSeriesIconLayersDialog(Dialog dialog, boolean modal){
        super(dialog, modal);
        buildLayout();
    }
    
    /**
     * Builds the layer row (label, combo, navigation panel), the three tabs and the command
     * buttons, then clears the form; it loads no layers itself, fillForm() does that.
     */
    private void buildLayout(){
        addComponentListener(this);
        setPrintLocations(true);
        // The glyph found here is passed straight to both panels; TimeSeriesIconLayersPanel
        // repeats the lookup itself when it is given null.
        _mapPanel = ((hec.map.appInterface.MapApplicationFrame)AppDaddy.getFrame()).getMapPanel();
        _glyph = (DmgTSLocationGlyph)_mapPanel.findGlyphOfClass("hec.dssmapgui.client.DmgTSLocationGlyph");

        getContentPane().setLayout(new GridBagLayout());
        setSize(300, 300);
        setLocation();
        setTitle("Time Series Icon Layer Properties");
        JPanel comboPanel = new JPanel(new GridBagLayout());
        getContentPane().add(comboPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel jLabel = new JLabel("Layer:");
        comboPanel.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        m_layerComboBox = new JComboBox();
        comboPanel.add(m_layerComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        m_layerComboBox.addActionListener(new LayerSelectionListener(this));
        RmaNavigationPanel navPanel = new RmaNavigationPanel();
        navPanel.fillForm(m_layerComboBox);
        comboPanel.add(navPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        JTabbedPane tabbedPanel = new JTabbedPane();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(tabbedPanel, gridBagConstraints);
        _propPanel = new TimeSeriesIconLayersPanel(_glyph);
        
        m_scalePanel = new MapScaleEditorPanel();
        m_scalePanel.setMapPanel(_mapPanel);
        m_templatePanel = new PlotTemplatePanel(_glyph);
        tabbedPanel.addTab(_propPanel.getName(), _propPanel);
        tabbedPanel.addTab("Scale", m_scalePanel);
        tabbedPanel.addTab(m_templatePanel.getName(), m_templatePanel);
        cmdPanel = new ButtonCmdPanel(14);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        getContentPane().add(cmdPanel, gridBagConstraints);
        cmdPanel.addCmdPanelListener(new CmdPanelListener(this));
        // Packs to lay out the components, then sets the default size and an initial size 15
        // pixels narrower (460 by 450).
        pack();
        setDefaultSize(475, 450);
        setSize(475 - 15, 450);
        
        if (_glyph!= null){
            _tsAttributeSet = (DmgTsLocationAttributeSet)_glyph.getAttributeSet();
        }
        clearForm();
    }

    /**
     * This method should be called whenever the current selected layer item in the
     * combo box is changed.  This allows us to save the previous item if the data
     * has been modified.
     */
    private void onLayerSelectionChanged()
    {
        // check to see if the data has been modified.  If it has, ask the user if they
        // would like to save it
        String sLayerItem = (String)m_layerComboBox.getSelectedItem();
        int nSelectedIndex = m_layerComboBox.getSelectedIndex();
        // Selecting the same index again returns here, so the loaded data is neither saved nor
        // reloaded.
        if (nSelectedIndex == m_oldSelectedIndex)
            return;
        // Only prompts when a layer was loaded before; after fillForm() resets the index to -1,
        // the first selection just loads.
        if (isModified() && m_oldSelectedIndex != -1)
        {
            int returnval = JOptionPane.showConfirmDialog(this, "Data has changed!\nWould you like to save?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (returnval == JOptionPane.YES_OPTION)
            {
                // The old index still points at the layer being left, so its name is read before
                // m_oldSelectedIndex is overwritten below.
                String sOldLayerItem = (String)m_layerComboBox.getItemAt(m_oldSelectedIndex);
                applyAction(sOldLayerItem);
            }
        }
        // Declining the prompt drops the edits, because the tabs are reloaded for the new layer
        // with nothing saved.
        m_oldSelectedIndex = nSelectedIndex;
        fillForm(sLayerItem);
    }
    
    /**
     * Saves the tabs' edits under the given layer name and returns false only if one of the two
     * panels refuses to save; a null name counts as success with nothing written.
     */
    public boolean applyAction(String m_sLeftOverLayerItem) {
        if(m_sLeftOverLayerItem == null)return true;
        String layer = m_sLeftOverLayerItem;
        if(layer == NO_LAYER)layer = "";
          TSGlobalProperties prop = _glyph.getProperties();
          if(prop != null) {
              // Scale limits go into the properties before the panels save; if a panel then fails,
              // they stay set in memory, but saveProperties() is skipped and the form stays
              // modified.
              prop.setMaximumScale(layer, m_scalePanel.getMaximumScale());
              prop.setMinimumScale(layer, m_scalePanel.getMinimumScale());
          }
          if(_propPanel.isModified() && !_propPanel.savePanel())return false;
          if(m_templatePanel.isModified() && !m_templatePanel.savePanel())return false;
          ((MapApplicationFrame)AppDaddy.getFrame()).getMapPanel().paintMap();
          if(prop != null)
          prop.saveProperties();
          setModified(false);
          return true;
    }
    
    /**
     * Reloads the combo from the glyph's attribute names and selects the first layer that is
     * shown, or index 0 if none is; with no names, the placeholder is the only entry.
     */
    public void fillForm(){
        List layerList = _glyph.getAttributeSet().getAttributeNames();
        // Resetting to -1 makes the selection below load the chosen layer without a save prompt,
        // since the whole model is being replaced.
        m_oldSelectedIndex = -1;
        if(layerList.size() == 0)layerList.add(NO_LAYER);
        m_layerComboBox.setModel(new RmaListModel(false, layerList));
        int index = 0;
        for(int i = 0; i < layerList.size(); i++){
            if(_glyph.getAttributeSet().isAttributeShown((String)layerList.get(i))){
                index = i;
                break;
            }
        }
        // Example: for names [A, B, C] with only B shown, index 1 is selected; if none is shown, A
        // at index 0 is selected.
        m_layerComboBox.setSelectedIndex(index);
        setModified(false);
    }
    
    public void selectLayer(String layerName)
    {
        if(layerName == null)return;
        m_layerComboBox.setSelectedItem(layerName);
    }
    
    /**
     * Loads one layer into the form: clears it, enables the scale tab only for a real layer, sets
     * the scale range from the glyph's properties when they exist, then fills both panels by name.
     */
    public void fillForm(String layerName){
        clearForm();
        if(layerName == NO_LAYER){
            layerName = "";
            m_scalePanel.setEnabled(false);
        }
        else
            m_scalePanel.setEnabled(true);
        TSGlobalProperties properties = _glyph.getProperties();
        if(properties != null)
        m_scalePanel.setScale(properties.getMinimumScale(layerName),
            properties.getMaximumScale(layerName));
        _propPanel.fillPanel(layerName);
        m_templatePanel.fillPanel(layerName);
        // Cleared last so that the values just loaded count as unchanged and the next layer switch
        // does not prompt.
        setModified(false);
    }
    
    protected void fillForm(TimeSeriesIconLayerItem ilItem){
    }

    public void clearForm() {
        super.clearForm();
    }
    
    public void componentResized(ComponentEvent event)
    {
        super.componentResized(event);
    }

    // gives the layer selection listener access to the selection handling
    static void layerSelectionChanged(TimeSeriesIconLayersDialog dialog)
    {
        dialog.onLayerSelectionChanged();
    }

}
