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

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == status.closeButton || ae.getSource() == status.closeItem) {
           status.exitApplication();
		
		} else if (ae.getSource() == status.msSP.detailsButton) {
           status.viewMsDetails();

		} else if (ae.getSource() == status.msSP.alarmCount) {
            status.runAlarmStatus(status.ctrl[1]);

		} else if (ae.getSource() == status.oneMinSP.detailsButton) {
           status.viewOneMinDetails();

		} else if (ae.getSource() == status.oneMinSP.alarmCount) {
            status.runAlarmStatus(status.ctrl[3]);

		} else if (ae.getSource() == status.fifteenMinSP.detailsButton) {
           status.viewFifteenMinDetails();

		} else if (ae.getSource() == status.fifteenMinSP.alarmCount) {
            status.runAlarmStatus(status.ctrl[4]);

		} else if (ae.getSource() == status.sixtyMinSP.alarmCount) {
            status.runAlarmStatus(status.ctrl[5]);

		} else if (ae.getSource() == status.sixtyMinSP.detailsButton) {
           status.viewSixtyMinDetails();

		} else if (ae.getSource() == status.refreshItem) {
            status.updateStatus();
		}	
	}	
    }
