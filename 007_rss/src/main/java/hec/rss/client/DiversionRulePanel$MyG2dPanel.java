package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.Rule;

class DiversionRulePanel$MyG2dPanel extends G2dPanel {
    private DiversionRulePanel$MyG2dPanel(DiversionRulePanel owner)
    {
    	super();
    	this.owner = owner;
    }
    
    public void showPopupPlot()
    {
	// With no rule loaded there is nothing to title the dialog with, so no popup is shown.
	if (owner._rule == null) {
	    return;
	}
	G2dDialog d = createPopupPlot();
	Rule rule = owner._rule;
	// The result of this lookup is not used; the title uses only the rule name.
	rule.getSystem().getNameForKeyString(rule.getController().getName());
	d.setTitle("Diversion Function:    " + rule.getName());
	d.setVisible(true);
    }
    
    DiversionRulePanel$MyG2dPanel(DiversionRulePanel owner, AccessTag tag)
    {
    	this(owner);
    }
    
    final DiversionRulePanel owner;
}
