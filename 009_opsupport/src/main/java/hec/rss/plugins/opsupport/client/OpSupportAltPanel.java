package hec.rss.plugins.opsupport.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.AltItem;
import hec.rss.client.AlternativePanel;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ResSimPluginModelPanel;

import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * UI for setting Operation Support Alternative Compute Options
 * 
 */
public class OpSupportAltPanel extends AbstractEditorPanel implements
        AlternativePanel, ResSimPluginModelPanel {
    
    private static final long serialVersionUID = 4829136151756066150L;

    /**
     * Constructor
     * 
     */
    public OpSupportAltPanel() {
        // GridBagLayout is set, but the panel adds no components; only the titled border is shown.
        super(new GridBagLayout());
        buildControls();
    }// end constructor

    /**
     * buildControls
     */
    protected void buildControls() {
        this.setBorder(BorderFactory.createTitledBorder("Operation Support"));
    }// end buildControls
    
    /**
     * AlternativePanel interface
     */
    public String getTabname(){
        // The tab label is fixed; it does not depend on the alternative.
        return "Operation Support";
    }// end getTabname
    
    @Override
    public void fillPanel(NamedType dobj) {
    }// end fillPanel
        
    @Override
    public boolean savePanel(NamedType dobj) {
        // Nothing is stored by this panel, so saving always reports success.
        return true;
    }// end savePanel
        
    /**
     * AlternativePanel interface
     */
    public boolean updateAltItemList(Vector<AltItem> altList){
        // The alternative item list is left unchanged, and the call always reports success.
        return true;
    }// end updateAltItemList
    
    /**
     * AlternativePanel interface
     */
    public boolean createPluginAlternative(RssAlt alternative){
        // No plugin-specific data is created, yet the call always returns true so creating the
        // alternative goes ahead.
        return true;
    }// end createPluginAlternative
    
    /**
     * AlternativePanel interface
     */
    public void deleteAltManager(RssAlt alternative){
        
    }// end deleteAltManager
    
    /**
     * AlternativePanel interface
     */
    public boolean savePanel(RssAlt alt){
        return true;
    }// end savePanel
    
    /**
     * ResSimPluginModelPanel interface
     */
    public void setSystem(RssSystem system) {
        
    }// end setSystem
    
    /**
     * ResSimPluginModelPanel interface
     */
    public void clearPanel(){
        
    }// end clearPanel

}// end class
