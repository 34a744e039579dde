/*
 * Routes every action event it receives to moveRowDown() on the TsNodePropertiesJDialog passed to
 * its constructor, keeping no other state.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveRowDownListener implements ActionListener
{
    final TsNodePropertiesJDialog dialog;
    
    MoveRowDownListener(TsNodePropertiesJDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e){
        dialog.moveRowDown();
    }
}
