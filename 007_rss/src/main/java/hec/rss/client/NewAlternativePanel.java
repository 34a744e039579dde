/*
 * A wizard page that asks for the name and description of a new ResSim alternative through a
 * ManagerChooserPanel placed under a bold title. isValidPanel is the gate before moving on. It
 * rejects a blank name, and it asks for confirmation for each existing identifier whose name
 * matches case-insensitively. The getters and setters pass the name and description through to the
 * chooser's identifier.
 */
package hec.rss.client;

import hec.client.IdentifierTableModel;
import hec.client.ManagerChooserPanel;
import hec.gui.WizardPanel;
import hec.io.Identifier;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class NewAlternativePanel extends WizardPanel {

    ManagerChooserPanel _managerChooserPanel;
    int _mode;
    public static final String PANEL_NAME = "NewAlternative";
    private RmaJTextField  _watershedNameTxt;
    private JLabel _panelTitle;

    public NewAlternativePanel()
    {
        super(new GridBagLayout());
        buildControls();
    }


    protected void buildControls()
    {
        // The title keeps the label's default font face and size but is made bold.
        _panelTitle = new JLabel("Set New Alternative Name and Description");
        Font f= _panelTitle.getFont();
        _panelTitle.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        add(_panelTitle,gbc);

        int row = 1;
        int col = 0;
        // The chooser takes both extra cells of weight, so it grows with the wizard while the
        // title stays one row high.
        _managerChooserPanel = new ManagerChooserPanel(3, 129L);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = RmaInsets.insets(4,4,4,4);
        add(_managerChooserPanel, constraints);
    }



    protected IdentifierTableModel createDefaultTableModel(Vector key, int managerType)
    {
        return new IdentifierTableModel(key, managerType);
    }

    public void setManagerType(String shefPE, String dataType, String fbCategory, String seed)
    {
        _managerChooserPanel.setManagerType(shefPE, dataType, fbCategory, seed);
    }

    public String getPanelName()
    {
        return PANEL_NAME;
    }

    /**
     * Whitespace-only names count as empty. For example, a new name "Base" with an existing "base"
     * triggers the overwrite prompt, and answering No or closing the prompt returns false.
     */
    public boolean isValidPanel()
    {
        String newAltName = getNewAlternativeName();
        if(newAltName == null || newAltName.trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this, "A valid name must be provided for the new ResSim Alternative.", "No Valid Name Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        Vector tipVector = _managerChooserPanel.getTableIdentifierList();
        for (int i = 0; i < tipVector.size(); i++)
        {
            Identifier identifier = (Identifier) tipVector.get(i);
            String name = identifier.getName();
            // Existing identifiers with a null or blank name are skipped, and each match prompts
            // on its own.
            if(name != null && name.trim().length() > 0 &&  newAltName.equalsIgnoreCase(name))
            {
                String message = "<html>An alternative already exists with this the name: <b>" + name + ".</b>" +
                                 "   Continue on and overwrite this file?</html>";

                int answer = JOptionPane.showConfirmDialog(this, message,"Duplicate Name", JOptionPane.YES_NO_OPTION );
                if(answer != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }
        }
        return true;
    }

    public String getNewAlternativeName()
    {
        // The name is read from the chooser's identifier, so it reflects whatever the chooser
        // currently holds.
        return _managerChooserPanel.getIdentifier().getName();
    }

    public String getNewAlternativeDescription()
    {
        return _managerChooserPanel.getIdentifier().getDescription();
    }

    public void setAlternativeName(String name)
    {
        _managerChooserPanel.setName(name);
    }

    public void setAlternativeDescription(String desc)
    {
        _managerChooserPanel.setDescription(desc);
    }
}
