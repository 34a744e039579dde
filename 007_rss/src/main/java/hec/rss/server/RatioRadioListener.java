package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener passed to a Ratio radio button.
 * 
 * @see LossesPanel
 * @see ReFuncSeepRadioListener
 */
class RatioRadioListener implements ActionListener{

    /* Reference to losses panel */
    final LossesPanel panel;
    
    /**
     * Constructs a radio button listener for the ratio
     * radio button
     * @param panel Parent losses panel.
     */
    RatioRadioListener(LossesPanel panel){
        this.panel = panel;
    }
    
    /**
     * Disable the constant seepage field and the recession function
     * table and plot, and enable the ratio field.
     */
    public void actionPerformed(ActionEvent e) {
        // Only acts when the ratio button ends up selected, so an event that leaves it unselected
        // changes no field states.
        if(panel.ratioRadio.isSelected()){
            panel.constSeepText.setEnabled(false);
            panel.ratioText.setEnabled(true);
            panel.reSeepTable.setEnabled(false);
            // A disabled table keeps its colour, so the background is greyed explicitly; the
            // recession function listener restores white.
            panel.reSeepTable.setBackground(LossesPanel.DISABLED_COLOR);
            panel.reSeepPlot.setEnabled(false);
        }
    }
}
