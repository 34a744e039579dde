/*
 * Card for the every-time-step option. It holds only an empty label, because this option has no
 * settings, and saving it only records the owner's current card as the decision interval.
 */
package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

class EveryTimeStepPanel extends JPanel
{
    final DecisionIntervalPanel owner;

    EveryTimeStepPanel( DecisionIntervalPanel owner )
    {
        super();
        this.owner = owner;
        createPanel();
    }

    public void createPanel()
    {
        buildPanel();
    }

    protected void buildPanel()
    {
        JLabel l = new JLabel( "" );

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets( 5, 5, 0, 5 );
        add( l, gbc );
    }

    /**
     * The card index is read at save time, so the owner must already have set it through its card
     * listener.
     */
    public void saveForm()
    {
        owner.getDecisionSch().setCurrentDecisionInterval( owner.getCurrentCardPanel() );
    }
}
