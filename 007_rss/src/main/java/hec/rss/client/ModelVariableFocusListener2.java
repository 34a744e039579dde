/*
 * Focus listener that, on a permanent focus loss, has the owning model variable panel handle a
 * filter change for the component that lost focus.
 */
package hec.rss.client;

class ModelVariableFocusListener2
extends java.awt.event.FocusAdapter
{
    final IndependentVariableDialog.ModelVariablePanel panel;
    ModelVariableFocusListener2(IndependentVariableDialog.ModelVariablePanel panel1)
    {
        super();
        panel=panel1;
    }
    public void focusLost(java.awt.event.FocusEvent event)
    {
        if(event.isTemporary()) return;
        panel.onFilterComboChanged(event.getSource());
    }
}
