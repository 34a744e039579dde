package hec.datastatus.ui.client;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Construct a window and button to appear to block input while the alarm status requests are processed and waiting
 * for the messages to be returned from the status server.
 *
 */
class AlarmStatus$PleaseWaitBox extends JDialog {

    /**
     * Button to stop waiting.
     */
    private JButton cancelButton = new JButton();
    private JDialog parentJDlg = null;
    final AlarmStatus alarmStatus;

    /**
     * Class constructor.
     */
    private AlarmStatus$PleaseWaitBox(AlarmStatus alarmStatusDialog, JDialog parent) {
        super(parent);
        alarmStatus = alarmStatusDialog;
        // This runs before parentJDlg is assigned. The override below only positions the dialog
        // when it is being shown.
        setVisible(false);
        parentJDlg = parent;
        setTitle("Waiting for response from Messager Server at " + alarmStatus.messageClient.getMessageServerURL() + " . . .");
        getContentPane().setLayout(new FlowLayout());

        //Set our background color and other typical window-related tasks:
        setBackground(AlarmStatus.backgroundColor);
        // The size is set before the dialog is shown, because setVisible centres it using
        // getSize().
        setSize(480, 60);
        cancelButton.setLabel("Cancel");
        cancelButton.setActionCommand("Cancel");
        getContentPane().add(cancelButton);

        /**
         * Add an action listener to this button so we can cancel the wait.
         */
        PleaseWaitBoxListener pwbl = new PleaseWaitBoxListener(this, null);
        cancelButton.addActionListener(pwbl);
    }

    /**
     * Pause, waiting for notification from the user that its okay to proceed.
     * The dialog is shown modally until it is dismissed.
     */
    protected void pleaseWait() {
        // Being modal, setVisible(true) blocks the caller until the dialog is hidden.
        setModal(true);
        setVisible(true);
    }

    /**
     * Make this dialog visible or not.
     *
     * @param onOff TRUE to show, FALSE to hide the window.
     */
    @Override
    public void setVisible(boolean onOff) {
        if ( onOff ) {
            // The dialog is centred on its parent. Example: a parent at 100,100 sized 800x600 with
            // this 480x60 box gives 260,370.
            Rectangle cursorBounds = getParent().getBounds();
            Dimension labelSize    = getSize();
            setLocation(cursorBounds.x + (cursorBounds.width-labelSize.width)/2,
                        cursorBounds.y + (cursorBounds.height-labelSize.height)/2);
        }
        super.setVisible(onOff);
    }

    AlarmStatus$PleaseWaitBox(AlarmStatus alarmStatusDialog, JDialog parent, AlarmStatusAccess access) {
        // The access argument is unused and only selects this constructor.
        this(alarmStatusDialog, parent);
    }

    static JButton getCancelButton(AlarmStatus$PleaseWaitBox box) {
        return box.cancelButton;
    }

    static JDialog getParentDialog(AlarmStatus$PleaseWaitBox box) {
        return box.parentJDlg;
    }
}
