/*
 * Window listener that closes the report when its own reports frame is closing; events from any
 * other window are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RssReportsCloseListener extends WindowAdapter
{
    final RssReportsJFrame frame;
    
    RssReportsCloseListener( RssReportsJFrame inputFrame )
    {
        frame = inputFrame;
    }
    
    @Override
    public void windowClosing( WindowEvent event )
    {
       if( event.getSource() == frame )
        frame.closeReport();
    }
}
