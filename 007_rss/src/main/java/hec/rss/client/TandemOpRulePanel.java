/*
 * Edits a TandemOpRule held by an OpRuleRef. The rule's name is shown read-only next to its
 * description, and a combo chooses the downstream reservoir from the ReservoirElement items passed
 * to setDownstreamReservoirComboModel. setRuleRef saves pending edits to the previous rule, then
 * fillPanel loads the new one. savePanel writes the name, the description and the chosen
 * reservoir's index back, storing -1 when none is chosen. The combo model should be set before a
 * rule is loaded, since fillPanel looks up the stored index among the combo items.
 */
package hec.rss.client;

import hec.client.NameDescriptionPanel;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ReservoirElement;
import hec.rss.model.TandemOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

public class TandemOpRulePanel extends DefaultJPanel {
    private OpRuleRef _currentRuleRef;
    /**
     * Name last loaded or saved; it is only written within this class.
     */
    private String _oldRuleName = "";

    /**
     * Set by setParent; not read within this class.
     */
    private DefaultJPanel _parent = null;
    // User interface components.
    private NameDescriptionPanel jNameDescPanel = new NameDescriptionPanel(8L);
    private JLabel jRuleLabel = new JLabel("Tandem Operation Rule:");
    private JLabel jReservoirLabel = new JLabel("Downstream Reservoir:");
    private RmaJComboBox jReservoirCombo = new RmaJComboBox();

    public TandemOpRulePanel() {
        setLayout(new GridBagLayout());
        jNameDescPanel.setNameEditable(false);
        jNameDescPanel.setNameDocument(new DssPathnamePartDocument());
        jNameDescPanel.setNameLabel(jRuleLabel.getText());
        // Put name and description panel at the top of this panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; // Column position.
        gbc.gridy = 0; // Row position.
        gbc.gridwidth = 2; // Width in terms of columns.
        gbc.weightx = 0; // zero => do not stretch
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 0, 0, 0);
        add(jNameDescPanel, gbc);

        // Replaces the label created with the field, so only this instance is added to the panel.
        jReservoirLabel = new JLabel("Downstream Reservoir:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jReservoirLabel, gbc);

        jReservoirCombo = new RmaJComboBox();
        jReservoirCombo.setModifiable(true);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jReservoirCombo, gbc);
    }

    /**
     * Entries that are not ReservoirElement are dropped. The item listener is detached while the
     * model is swapped, so the swap raises no item event on this panel.
     */
    public void setDownstreamReservoirComboModel(Vector v) {
        Vector nv = new Vector();
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.get(i);
            if (obj instanceof ReservoirElement) {
                nv.add(obj);
            }
        }

        jReservoirCombo.removeItemListener(this);
        jReservoirCombo.setModel(new DefaultComboBoxModel<>(nv));
        jReservoirCombo.addItemListener(this);
    }

    /**
     * Set the operation rule reference to be viewed/edited in this panel.
     *
     * @param ruleRef the current OpRuleRef
     */
    public void setRuleRef(OpRuleRef ruleRef) {
        if (ruleRef == null)
            return;

        // Unsaved edits belong to the previous rule and are saved before switching. The result of
        // savePanel is not checked, so a rejected save still moves on and fillPanel replaces the
        // edits.
        if (isModified())
            savePanel();

        _currentRuleRef = ruleRef;
        fillPanel();
    }

    /**
     * Fill the panel components from the TandemOpRule
     */
    public void fillPanel() {
        if (_currentRuleRef == null) {
            return;
        }
        // Throws ClassCastException unless the ref holds a TandemOpRule.
        TandemOpRule rule = (TandemOpRule) _currentRuleRef.getRule();

        clearPanel();

        jNameDescPanel.setName(rule.getName());
        jNameDescPanel.setDescription(rule.getDescription());
        _oldRuleName = rule.getName();

        // The search starts at item 1, so item 0 is only ever chosen as the fallback. Example:
        // with items whose indexes are 5, 7 and 9, a stored 9 selects item 2, while a stored 4
        // ends with i equal to count 3 and selects item 0. With an empty combo, i stays 1, neither
        // branch selects anything, and the combo stays cleared.
        int index = rule.getReservoirIndex();
        if (index >= 0) {
            int count = jReservoirCombo.getItemCount();
            int i = 1;
            for (; i < count; i++) {
                ReservoirElement elem =
                        (ReservoirElement) jReservoirCombo.getItemAt(i);
                if (elem.getIndex() == index) {
                    jReservoirCombo.setSelectedIndex(i);
                    break; //found the one
                }
            }
            if (i == count) //did not find it in the list?
            {
                jReservoirCombo.setSelectedIndex(0);
            }
        } else {
            // A negative stored index leaves nothing selected.
            jReservoirCombo.setSelectedIndex(-1);
        }
        // The freshly loaded values count as unchanged, so a following setRuleRef does not save
        // them back.
        setModified(false);
    }

    public void refresh() {
    }

    @Override
    public boolean savePanel() {
        if (_currentRuleRef == null) {
            return false;
        }

        // An empty name stops the save with an error message before anything is written, and the
        // method returns false.
        if (jNameDescPanel.getName().equals("")) {
            RMAIO.postError(this, "Cannot have an empty rule name!");
            return false;
        }

        TandemOpRule rule = (TandemOpRule) _currentRuleRef.getRule();

        // make sure these are coordinated
        _currentRuleRef.getRule().setName(jNameDescPanel.getName());
        _currentRuleRef.setName(jNameDescPanel.getName());
        _oldRuleName = jNameDescPanel.getName();
        rule.setDescription(jNameDescPanel.getDescription());

        // Any selection other than a ReservoirElement, including no selection, stores -1.
        Object obj = jReservoirCombo.getSelectedItem();
        if (obj instanceof ReservoirElement) {
            ReservoirElement ele = (ReservoirElement) obj;
            rule.setReservoirIndex(ele.getIndex());
        } else {
            rule.setReservoirIndex(-1);//none selected
        }

        // clean up flags
        setModified(false);
        return true;
    }

    /**
     * Clear all components on this panel, set combos to selected index -1 and text
     * fields to an empty string.
     */
    public void clearPanel() {
        // Text components.
        jNameDescPanel.setName("");
        jNameDescPanel.setDescription("");
        jReservoirCombo.setSelectedIndex(-1);
    }

    public void setParent(javax.swing.JPanel parent) {
        // Throws ClassCastException unless the panel is a JOperationsPanel.
        _parent = (JOperationsPanel) parent;
    }
}
