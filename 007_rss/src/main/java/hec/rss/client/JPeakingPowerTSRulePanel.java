/*
 * Edits the name and description of one peaking power time-series operating rule. setRuleRef first
 * saves any pending edits to the previous rule, then stores the new OpRuleRef and fillPanel copies
 * the rule's name and description into the name/description panel. savePanel writes them back to
 * both the rule and its reference, rejecting an empty name. _oldRuleName keeps the name as last
 * filled or saved, and is passed with the new name when the parent operations panel is told of a
 * rename on focus loss.
 */
package hec.rss.client;

import hec.client.NameDescriptionPanel;
import hec.rss.model.OpRuleRef;
import hec.rss.model.PeakingPowerTsOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

public class JPeakingPowerTSRulePanel extends DefaultJPanel implements FocusListener,ActionListener{
  /**
   * Spacing presets, each in top, left, bottom, right order.
   */
  Insets INSETS5555     = new Insets(  5, 5, 5, 5);
  Insets INSETS5500     = new Insets(  5, 5, 0, 0);
  Insets INSETS5505     = new Insets(  5, 5, 0, 5);
  Insets INSETS5550     = new Insets(  5, 5, 5, 0);
  String xUnits         = new String("");
  String yUnits         = new String("");
  /**
   * Name as last filled or saved; it is the old name reported to the parent tree on a rename.
   */
  String _oldRuleName   = "";
  /**
   * Reference to the rule being edited; every fill and save goes through it, and both return early
   * while it is null.
   */
  OpRuleRef _currentRuleRef   = null;
  /**
   * Holds the JOperationsPanel given to setParent; it is cast back to that type when a rename is
   * reported.
   */
  DefaultJPanel _parent       = null;
  JLabel jRuleLabel           = new JLabel("Hydropower - Time Series Requirement:");
  NameDescriptionPanel jNameDescPanel = new NameDescriptionPanel(8L);
  JLabel spacerLabel          = new JLabel("");
  /**
   * The HTML wrapper lets the label wrap its long instruction text over several lines.
   */
  JLabel userInstructionLabel = new JLabel("<html>This Hydropower - Time Series Requirement "+
      "Rule requires you to specify a Time Series of Power Requirements to be used by " +
      "ResSim during the compute.  This Time Series must be specified from the Time Series "+
      "Tab of the Alternative Editor.</html>");      

  public JPeakingPowerTSRulePanel() {
    setLayout(new GridBagLayout());
    // The user cannot type in the name field here, so the name only changes through the rule.
    jNameDescPanel.setNameEditable(false);
    jNameDescPanel.setNameDocument(new DssPathnamePartDocument());
    // The name field's label reuses the rule-type text of jRuleLabel.
    jNameDescPanel.setNameLabel(jRuleLabel.getText());
    add(jNameDescPanel,  new RmaGridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));

    // Takes all extra space (weights 1.0) so the instruction text fills the area under the name
    // fields.
    add(userInstructionLabel,  new RmaGridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(30, 15, 10, 15), 0, 0));

    //put an empty placeholder panel below the name/description
    add(new JPanel(new GridBagLayout()),  new RmaGridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

  }
  //______________________________________________________________________________
  public void fillPanel() {
    // With no rule reference there is nothing to show.
    if(_currentRuleRef==null) return;
    clearPanel();
    // The reference must hold a PeakingPowerTsOpRule; any other rule type fails this cast with a
    // ClassCastException.
    PeakingPowerTsOpRule rule = (PeakingPowerTsOpRule)_currentRuleRef.getRule();
    // Recorded so a later rename can report this as the old name.
    _oldRuleName = rule.getName();
    jNameDescPanel.setName(rule.getName());
    jNameDescPanel.setDescription(rule.getDescription());
    // Copying the rule into the fields is not a user edit.
    setModified(false);
  }
  //______________________________________________________________________________
  @Override
  public void itemStateChanged(ItemEvent e) {
    if(e.getStateChange()==ItemEvent.DESELECTED) return;
    Object src = e.getSource();

  }
  //______________________________________________________________________________
  public void refresh() {
  }
  //______________________________________________________________________________
  @Override
  public boolean savePanel(){
    // Returns false, saving nothing, when no rule is set, the name is empty, or the reference
    // holds no rule.
    if(_currentRuleRef==null) return false;
    if(jNameDescPanel.getName().equals("")){
      RMAIO.postError(this,"Cannot have an empty rule name!");
      return false;
    }
    PeakingPowerTsOpRule rule =
        (PeakingPowerTsOpRule)_currentRuleRef.getRule();
    if(rule==null) return false;
    // The name is written to both the rule and its reference so the two stay the same.
    _currentRuleRef.getRule().setName(jNameDescPanel.getName());
    _currentRuleRef.setName(jNameDescPanel.getName());
    // The saved name becomes the old name for the next rename notice.
    _oldRuleName = jNameDescPanel.getName();
    rule.setDescription(jNameDescPanel.getDescription());
    setModified(false);
    return true;
  }
  //______________________________________________________________________________
  public static void main(String argc[]){
    // Opens the panel on its own in a 550 by 500 frame; no rule is set, so the fields stay empty.
    JFrame frame = new JFrame();
    frame.getContentPane().setLayout(new GridBagLayout());
    frame.getContentPane().add(new JPeakingPowerTSRulePanel(),
                               new RmaGridBagConstraints(0,0,1,1,1.,1.,
                                                    GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
                                                    new Insets(5,5,5,5),0,0));
    frame.setSize(550,500);
    frame.setVisible(true);
  }
  //___________________________________________________________________
  public void clearPanel(){
    
  }
  //___________________________________________________________________
  public void setRuleRef(OpRuleRef ruleRef){
    // A null reference is ignored and the current rule stays loaded.
    if(ruleRef==null) return;
    // Pending edits go to the previous rule before the switch; the save's result is not checked,
    // so the switch goes ahead even if that save is refused.
    if(isModified()) savePanel();
    _currentRuleRef = ruleRef;
    fillPanel();
  }
  //___________________________________________________________________
  public void setParent(JPanel parent){
    // The parent must be a JOperationsPanel, otherwise this cast throws a ClassCastException.
    _parent = (JOperationsPanel)parent;
  }
  //______________________________________________________________________________
  @Override
  public void focusGained(FocusEvent e) {
  }
  //______________________________________________________________________________
  @Override
  public void focusLost(FocusEvent e) {
    Object src = e.getSource();
    // A blank name is replaced by the rule's stored name with an error message; any other name
    // renames the rule and its reference and is reported to the parent with _oldRuleName as the
    // old name.
    if(src==jNameDescPanel.getName()){
      if(jNameDescPanel.getName().equals("")){
        jNameDescPanel.setName(_currentRuleRef.getRule().getName());
        RMAIO.postError(this,"Cannot have a blank Rule Name!");
        return;
      }
      _currentRuleRef.getRule().setName(jNameDescPanel.getName());
      _currentRuleRef.setName(jNameDescPanel.getName());
      ((JOperationsPanel)_parent).treeDataChanged(0,_oldRuleName,jNameDescPanel.getName());
    }
  }
  //______________________________________________________________________________
  @Override
  public void deselectPanel() {
    // Leaving the panel saves any unsaved edits.
    if(isModified()) savePanel();
  }
}
