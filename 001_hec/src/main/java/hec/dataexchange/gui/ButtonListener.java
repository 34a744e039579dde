/*
 * Routes action events from the dialog's Post and Close buttons to the dialog's post and close
 * handlers.
 */
package hec.dataexchange.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener
{
    final PostJDialog dialog;

    ButtonListener(PostJDialog postJDialog)
    {
        dialog = postJDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // Buttons are matched by reference, so an event from any other source does nothing.
        if(source == dialog.jButtonPost)
        {
            dialog.jButtonPost_actionPerformed(e);
        }
        else if(source == dialog.jButtonClose)
        {
            dialog.closeDialog(e);
        }
    }
}
