/*
 * Window listener that, when its own reservoir dialog is closing, asks that dialog to confirm
 * closing and saving; events from any other window are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReservoirDialogCloseListener extends WindowAdapter
{
    final ReservoirSystemJDialog dlg;
    
    ReservoirDialogCloseListener( ReservoirSystemJDialog inputDialog )
    {
        dlg = inputDialog;
    }
    
    @Override
    public void windowClosing( WindowEvent event )
    {
       if( event.getSource() == dlg )
        dlg.confirmCloseWithSave();
    }
}
