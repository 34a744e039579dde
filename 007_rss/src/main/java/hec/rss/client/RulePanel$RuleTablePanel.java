package hec.rss.client;

import hec.client.ClientApp;

import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

/**
 * Base class for rule table editors. These defaults do nothing or return null or false, so a
 * subclass overrides only what it supports.
 */
public class RulePanel$RuleTablePanel extends JPanel
  implements CellEditorListener, TableChangeListener
{
  final RulePanel rulePanel;

  RulePanel$RuleTablePanel(RulePanel rulePanel, LayoutManager layout)
  {
    super(layout);
    this.rulePanel = rulePanel;
    // A non-null tooltip registers the panel with Swing's tooltip manager. getToolTipText then
    // returns text only while Ctrl, Alt and Shift are held.
    setToolTipText("");
  }

  void setValue(Object obj)
  {
  }

  Object createPlotData() {
    return null;
  }

  Object getValue()
  {
    return null;
  }

  boolean isEmpty()
  {
    return false;
  }

  void refreshColumnLabels()
  {
  }

  @Override
  public void editingCanceled(ChangeEvent e) {
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    // After any edit the plot is rebuilt, then display units are set again from the client unit
    // system.
    this.rulePanel.plotTable();
    int unitSystem = ClientApp.app().getClientUnitSystem();
    this.rulePanel._plotPanel.setDisplayUnitsSystem(unitSystem);
  }

  public void tableDataChanged(TableUpdateEvent tableUpdateEvent) {
    this.rulePanel.plotTable();

    int unitSystem = ClientApp.app().getClientUnitSystem();
    this.rulePanel._plotPanel.setDisplayUnitsSystem(unitSystem);
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    if ((event.isAltDown()) && (event.isControlDown()) && (event.isShiftDown())) {
      return "<html>Panel Class:" + getClass().getName() + "<br>Size:" + getSize() + "</html>";
    }
    return null;
  }
}
