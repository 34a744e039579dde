/*
 * Keeps a goal panel's two function editors in step with a seasonal-variation checkbox. Each
 * toggle shows the matching card and moves values from the editor that was current into the other
 * one, which then becomes current. After that the listener redraws the plots and gives both plot
 * panels the client's unit system.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;

class SeasonalVariationItemListener
implements java.awt.event.ItemListener
{
    final SelectGCPanel panel;

    SeasonalVariationItemListener(SelectGCPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
        // Card GC_FUNCTIONS[0] holds the seasonal editor and card GC_FUNCTIONS[1] the plain
        // paired-values editor, as the current-panel switches below show.
        if(panel._seasonalVariationCB.isSelected())
        {
            // set seasonal paired data panel as current, give it data from paired data panel or from itself if previously set
            ((java.awt.CardLayout)SelectGCPanel.getCardPanel(panel).getLayout()).show(SelectGCPanel.getCardPanel(panel), panel.GC_FUNCTIONS[0]);
            // Values move only if the plain editor was current; otherwise only the card changes.
            if(SelectGCPanel.getCurrentPanel(panel) instanceof SelectGCPanel.PairedValuesPanel)
            {
                SeasonalPairedValues spd = null;
                // An empty seasonal editor is seeded from the plain editor, while a filled one
                // keeps its own values.
                if(SelectGCPanel.getSeasonalVariablePanel(panel).isEmpty())
                {
                    PairedValues pd=(PairedValues)((SelectGCPanel.PairedValuesPanel)SelectGCPanel.getCurrentPanel(panel)).getValues();
                    if(pd!=null&&pd.size()>0){
                        spd=new SeasonalPairedValues();
                        // The whole plain curve becomes a single season starting 01JAN. With no
                        // plain values, spd stays null and that null reaches setValues.
                        spd.setData(pd,"01JAN");}//put data from PairedValuesPanel into seasonal panel for this season
                }
                else {
                    spd=(SeasonalPairedValues)SelectGCPanel.getSeasonalVariablePanel(panel).getValues();
                }
                SelectGCPanel.getSeasonalVariablePanel(panel).setValues(spd);
                SelectGCPanel.setCurrentPanel(panel, SelectGCPanel.getSeasonalVariablePanel(panel));
                ((java.awt.CardLayout)SelectGCPanel.getCardPanel(panel).getLayout()).show(SelectGCPanel.getCardPanel(panel), panel.GC_FUNCTIONS[0]);
            }
        }
        else  {// set paired data panel as current, give it data from seasonal paired data panel or from itself if previously set
            ((java.awt.CardLayout)SelectGCPanel.getCardPanel(panel).getLayout()).show(SelectGCPanel.getCardPanel(panel), panel.GC_FUNCTIONS[1]);
            // This mirrors the seasonal branch and runs only when the seasonal editor was current.
            if(SelectGCPanel.getCurrentPanel(panel) instanceof SelectGCPanel.SeasonalPairedValuesPanel)
            {
                SeasonalPairedValues spd = null;
                if(SelectGCPanel.getPairedValuesPanel(panel).isEmpty())
                {
                    // With an empty plain editor, the seasonal editor's values are passed on, or
                    // null when it is empty too.
                    if(!SelectGCPanel.getSeasonalVariablePanel(panel).isEmpty()){
                        spd = (SeasonalPairedValues)((SelectGCPanel.SeasonalPairedValuesPanel)SelectGCPanel.getCurrentPanel(panel)).getValues();
                    }
                }
                else
                {
                    // A filled plain editor has its own values wrapped as one 01JAN season and
                    // handed back to it.
                    PairedValues pd = (PairedValues)SelectGCPanel.getPairedValuesPanel(panel).getValues();
                    spd= new SeasonalPairedValues();
                    spd.setData(pd,"01JAN");
                }
                SelectGCPanel.getPairedValuesPanel(panel).setValues(spd);
                SelectGCPanel.setCurrentPanel(panel, SelectGCPanel.getPairedValuesPanel(panel));
                ((java.awt.CardLayout)SelectGCPanel.getCardPanel(panel).getLayout()).show(SelectGCPanel.getCardPanel(panel), panel.GC_FUNCTIONS[1]);
            }
        }
        //update plots
        panel.updatePlots();
        // Both plot panels get the client's current unit system after every toggle, whichever
        // branch ran.
        int unitSys = ClientApp.app().getClientUnitSystem();
        SelectGCPanel.getStoragePlotPanel(panel).setDisplayUnitsSystem(unitSys);
        SelectGCPanel.getCreditPlotPanel(panel).setDisplayUnitsSystem(unitSys);
    }
}
