/*
 * Shows and edits the workspace-wide start of the water year through the remote workspace. setData
 * must be called before fillPanel or savePanel, because both use _wksp. fillPanel reads the date
 * as an HecTime and shows its first five formatted characters in a DDMMM calendar field. savePanel
 * sends the field text back as it stands. The units label and combo get mnemonics but are never
 * added to the layout.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.rss.RssRmiWorkspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJCalendarField;

public class JGlobalUnitsPanel extends DefaultJPanel  {
    
    private int _unitType;
    private HecTime _waterYear;
    private RssRmiWorkspace _wksp; 
    
    JLabel unitsLbl = new JLabel("Unit System");    
    JLabel waterYearLbl = new JLabel("Start of Water Year");
    JComboBox unitsCombo = new JComboBox();
    /**
     * The DDMMM pattern is five characters long, which matches the substring that fillPanel
     * writes.
     */
    RmaJCalendarField waterYearTxt = new RmaJCalendarField("DDMMM","");
    
    
    public JGlobalUnitsPanel() {
        super();
        
        Insets INSETS5505 = new Insets(5, 5, 0, 0);
        Insets INSETS5555 = new Insets(5, 5, 5, 5);
        
        this.setLayout(new GridBagLayout());

        this.add(waterYearLbl, new RmaGridBagConstraints( 0, 1, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5505, 0, 0));
        this.add(waterYearTxt, new RmaGridBagConstraints( 1, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 200), 0, 0));
        
        this.setName("ResSim Options");
        // Alt+U targets the units combo and Alt+S moves focus to the water year field.
        unitsLbl.setDisplayedMnemonic('U');
        unitsLbl.setLabelFor(unitsCombo);
        waterYearLbl.setDisplayedMnemonic('S');
        waterYearLbl.setLabelFor(waterYearTxt);
    }
    
    /**
     * Only stores the reference; no remote call happens until fillPanel or savePanel.
     */
    public void setData(RssRmiWorkspace wksp) {
        _wksp = wksp;

    }
        
    /* (non-Javadoc)
     * @see rma.swing.DefaultJPanel#fillPanel()
     */
    public void fillPanel() {
        // Cleared first so that on a RemoteException the field is left empty instead of showing an
        // older date.
        clearPanel();
        try {
            _waterYear = _wksp.getStartOfWaterYear();
        } catch (RemoteException e) {
            System.out.println("Error getting global workspace data!");
            System.out.println(e.getMessage());
            return;
        }      
        // Keeps the first five characters of format style 104 to fit the DDMMM field; a formatted
        // string shorter than five characters would throw StringIndexOutOfBoundsException.
        String waterYearDate = _waterYear.date(104).substring(0,5);
        waterYearTxt.setText(waterYearDate);
        
    }
  
    /* (non-Javadoc)
     * @see rma.swing.DefaultJPanel#clearPanel()
     */
    public void clearPanel() {
        waterYearTxt.setText("");
    }
    
	public void refresh() {
    }

	@Override
	public boolean savePanel() {
        try {
            // The text goes over unchecked, including when it is blank; any parsing is left to the
            // workspace.
            _wksp.setStartOfWaterYear(waterYearTxt.getText());
        } catch (RemoteException e) {
            System.out.println("Error Saving RSS Global Units");
            System.out.println(e.getMessage());
            // Returning false tells the caller that nothing was stored.
            return false;
        }

        return true;
    }
}
