package hec.rss.client;

import java.awt.Dimension;

class DiversionRulePanel$3 extends DiversionRulePanel$MyG2dPanel
{
    /**
     * Preferred and minimum size both return this one object, so the plot area keeps its 130 by
     * 120 size in any layout.
     */
    Dimension _prefSize = new Dimension(130, 120);
    final DiversionRulePanel owner;
    
    DiversionRulePanel$3(DiversionRulePanel owner)
    {
        super(owner, null);
        this.owner = owner;
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return _prefSize;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return _prefSize;
    }
}
