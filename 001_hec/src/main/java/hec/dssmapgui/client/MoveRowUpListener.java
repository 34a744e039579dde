/*
 * Routes every action event it receives to moveRowUp() on the TsNodePropertiesJDialog passed to
 * its constructor, keeping no other state.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveRowUpListener implements ActionListener
{
    final TsNodePropertiesJDialog dialog;
    
    MoveRowUpListener(TsNodePropertiesJDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e){
        dialog.moveRowUp();     
    }
}
