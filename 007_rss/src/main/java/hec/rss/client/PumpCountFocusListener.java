/*
 * When the pump-count field loses focus, the operating limits table is resized to the entered
 * number of rows.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import rma.util.RMAIO;

class PumpCountFocusListener
        extends FocusAdapter
{

    @Override
    public void focusLost(FocusEvent e)
    {
        // The entered count is parsed with -1 as the default; any negative result leaves the table
        // unchanged, while zero empties it.
        int num = RMAIO.parseInt(panel.m_numPumpsTxt.getText(), -1);
        if(num < 0)
        {
            return;
        }
        panel.m_operatingLimitsTable.setNumRows(num);
    }
final JPumpCardPanel panel;

    PumpCountFocusListener(JPumpCardPanel jpumpcardpanel)
    {
        super();
        panel = jpumpcardpanel;
    }
}
