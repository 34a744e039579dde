/*
 * Keeps the dialog node's photo icon name in step with the dialog's show-photo-icon checkbox
 * whenever an action event arrives.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhotoIconListener implements ActionListener
{
    final TsNodePropertiesJDialog dialog;
    
    PhotoIconListener(TsNodePropertiesJDialog dialog){
        this.dialog = dialog;
    }
    
   public void actionPerformed(ActionEvent e){
       // When checked, the icon combo's current entry is stored as text; when unchecked, an empty
       // name is stored.
       if (dialog._showPhotoIcon.isSelected())
           dialog._node.setPhotoIconName(dialog.jComboPhotoIcon.getSelectedItem().toString());

       else   
          dialog._node.setPhotoIconName("");
   }
}
