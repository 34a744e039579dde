/*
 * Dispatches button and menu actions of a DataStreamStatus window by comparing the event source to
 * each component by identity, so the first matching branch wins and an unknown source does
 * nothing. Close exits the application, each panel's details button runs that panel's action, each
 * alarm count button opens the alarm status of its component ID, and refresh updates the status.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for Status GUI.
 * This class listens for and acts on the user selecting a GUI button or menu item.
 * 
 */
 class StatusActionListener implements ActionListener {

    final DataStreamStatus status;
    private StatusActionListener(DataStreamStatus status)
    {
        this.status = status;
    }

    /**
     * The token is only passed to select this constructor; the status it stores is what every
     * branch acts on.
     */
    StatusActionListener(DataStreamStatus status, ConstructorTokenL token)
    {
        this(status);
    }

	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		// The alarm count buttons open the alarms of the component at the same index of the
		// component ID names: 1 writer, 3 ProcessShefit, 4 Dbi, 5 VTServer.
		String[] ids = DataStreamStatus.getComponentIDNames(status);
		if (source == status.closeButton || source == status.closeItem) {
           status.exitApplication();
		
		} else if (source == DataStreamStatus.getWriterPanel(status).detailsButton) {
           DataStreamStatus.invokeWriterAction(status);

		} else if (source == DataStreamStatus.getWriterPanel(status).alarmCount) {
            status.runAlarmStatus(ids[1]);

		} else if (source == DataStreamStatus.getProcessShefitPanel(status).detailsButton) {
           DataStreamStatus.invokeProcessShefitAction(status);

		} else if (source == DataStreamStatus.getProcessShefitPanel(status).alarmCount) {
            status.runAlarmStatus(ids[3]);

		} else if (source == DataStreamStatus.getDbiPanel(status).detailsButton) {
           DataStreamStatus.invokeDbiAction(status);

		} else if (source == DataStreamStatus.getDbiPanel(status).alarmCount) {
            status.runAlarmStatus(ids[4]);

		} else if (source == DataStreamStatus.getVtServerPanel(status).detailsButton) {
           DataStreamStatus.invokeVtServerAction(status);

		} else if (source == DataStreamStatus.getVtServerPanel(status).alarmCount) {
            status.runAlarmStatus(ids[5]);

		} else if (source == status.refreshItem) {
            status.updateStatus();
		}	
	}	
    }
