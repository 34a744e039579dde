/*
 * Edits a TandemSysOpRule held by an OpRuleRef through a read-only name field, a description field
 * and a combo of ReservoirElement items for the downstream reservoir. setRuleRef saves pending
 * edits to the previous rule and loads the new one with fillPanel. savePanel writes the name and
 * description, and writes the reservoir index only when a ReservoirElement is selected. The combo
 * items must be supplied through setDownstreamReservoirComboModel before loading, since fillPanel
 * matches the stored index against them.
 */
package hec.rss.client;

import hec.rss.model.OpRuleRef;
import hec.rss.model.ReservoirElement;
import hec.rss.model.TandemSysOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class TandemSysOpRulePanel extends DefaultJPanel {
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
    private JLabel jRuleNameLabel;
    private RmaJTextField jRuleNameTxt;
    private JLabel jDescriptionLabel;
    private RmaJDescriptionField jDescriptionTxt;
    /**
     * This label and the combo below are replaced in the constructor, and only the new instances
     * are added.
     */
    private JLabel jReservoirLabel = new JLabel("Downstream Reservoir:");
    private RmaJComboBox jReservoirCombo = new RmaJComboBox();

    public TandemSysOpRulePanel() {
        setLayout(new GridBagLayout());
        
        jRuleNameLabel = new JLabel("Tandem System Rule");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; // Column position.
        gbc.gridy = 0; // Row position.
        gbc.gridwidth = 1; // Width in terms of columns.
        gbc.weightx = 0; // zero => do not stretch
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jRuleNameLabel, gbc);

        jRuleNameTxt = new RmaJDssPathPartField();
        jRuleNameTxt.setModifiable(false);
        jRuleNameTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jRuleNameTxt, gbc);
        
        // An empty label in column 3 with weightx 1 shares the spare width with the name field.
        // The name field therefore takes only part of its row, while the description and the combo
        // span columns 1 to 3.
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(new JLabel(), gbc);
        
        jDescriptionLabel = new JLabel("Description");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jDescriptionLabel, gbc);
        
        jDescriptionTxt = new RmaJDescriptionField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jDescriptionTxt, gbc);

        jReservoirLabel = new JLabel("Downstream Reservoir:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jReservoirLabel, gbc);

        jReservoirCombo = new RmaJComboBox();
        jReservoirCombo.setModifiable(true);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        // weighty 1 on the last row gives it all extra height, so with the NORTHWEST anchor the
        // rows stay packed at the top.
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(jReservoirCombo, gbc);
    }

    /**
     * Only ReservoirElement entries are kept. The panel stops listening while the model is
     * replaced, so the replacement fires no item event at it.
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

        // Pending edits are saved to the previous rule before the switch. A false result from
        // savePanel is ignored, and fillPanel then overwrites the fields.
        if (isModified())
            savePanel();

        _currentRuleRef = ruleRef;
        fillPanel();
    }

    /**
     * Fill the panel components from the TandemSysOpRule
     */
    public void fillPanel() {
        if (_currentRuleRef == null) {
            return;
        }
        // Throws ClassCastException unless the ref holds a TandemSysOpRule.
        TandemSysOpRule rule = (TandemSysOpRule) _currentRuleRef.getRule();

        clearPanel();

        jRuleNameTxt.setText(rule.getName());
        jDescriptionTxt.setText(rule.getDescription());
        _oldRuleName = rule.getName();

        // the downstream reservoir the rule keeps, item 0 when it has none
        int index = rule.getReservoirIndex();
        // Matching starts at item 1, so item 0 is reached only as a fallback. Example: with items
        // whose indexes are 3, 6 and 8, a stored 8 selects item 2, while a stored 5 leaves i at 3,
        // equal to count, and selects item 0. An empty combo selects nothing.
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
        } else if (jReservoirCombo.getItemCount() > 0) {
            // With no stored reservoir, item 0 is selected; a reservoir with none below it keeps
            // no selection.
            jReservoirCombo.setSelectedIndex(0);
        }
        // The loaded values count as unchanged, so switching rules right away does not save them
        // back.
        setModified(false);
    }

    public void refresh() {
    }

    @Override
    public boolean savePanel() {
        if (_currentRuleRef == null) {
            return false;
        }

        // Empty text stops the save with an error message and a false result. The field is not
        // editable, so its text comes from fillPanel.
        if (jRuleNameTxt.getText().length() == 0) {
            RMAIO.postError(this, "Cannot have an empty rule name!");
            return false;
        }

        TandemSysOpRule rule = (TandemSysOpRule) _currentRuleRef.getRule();

        // make sure these are coordinated
        _currentRuleRef.getRule().setName(jRuleNameTxt.getText());
        _currentRuleRef.setName(jRuleNameTxt.getText());
        _oldRuleName = jRuleNameTxt.getText();
        rule.setDescription(jDescriptionTxt.getText());

        // the downstream reservoir chosen
        if (jReservoirCombo.getSelectedItem() instanceof ReservoirElement) {
            // With no ReservoirElement selected, the stored index is left unchanged, so clearing
            // the combo never resets it to -1.
            rule.setReservoirIndex(((ReservoirElement) jReservoirCombo.getSelectedItem()).getIndex());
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
        jRuleNameTxt.setText("");
        jDescriptionTxt.setText("");
        jReservoirCombo.setSelectedIndex(-1);
    }

    public void setParent(javax.swing.JPanel parent) {
        // Throws ClassCastException unless the panel is a JOperationsPanel.
        _parent = (JOperationsPanel) parent;
    }
}
