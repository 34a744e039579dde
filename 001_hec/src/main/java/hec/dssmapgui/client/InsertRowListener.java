/*
 * Routes every action event it receives to insertRow() on the TsNodePropertiesJDialog passed to
 * its constructor, keeping no other state.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertRowListener implements ActionListener
{
    final TsNodePropertiesJDialog dialog;
    
    InsertRowListener(TsNodePropertiesJDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e){
        dialog.insertRow();
    }
}
