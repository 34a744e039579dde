package hec.rss.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener passed to a recession function radio button.
 * 
 * @see LossesPanel
 * @see RatioRadioListener
 */
class ReFuncSeepRadioListener implements ActionListener{

    /* Reference to losses panel */
    final LossesPanel panel;
    
    /**
     * Constructs a radio button listener for the recession
     * function radio button
     * @param panel Parent losses panel.
     */
    ReFuncSeepRadioListener(LossesPanel panel){
        this.panel = panel;
    }
    
    /**
     * Disable the constant seepage and ratio fields and enable the
     * recession function table and plot.
     */
    public void actionPerformed(ActionEvent e) {
        // Only acts when the recession function button ends up selected; the other seepage inputs
        // are switched off so just one method is editable at a time.
        if(panel.reFuncSeepRadio.isSelected()){
            panel.constSeepText.setEnabled(false);
            panel.ratioText.setEnabled(false);
            panel.reSeepTable.setEnabled(true);
            // Undoes the disabled colour that the ratio listener sets on the table, since enabling
            // the table alone keeps that background.
            panel.reSeepTable.setBackground(Color.white);
            panel.reSeepPlot.setEnabled(true);
        }
    } 
}
