/*
 * Calls the hotstart panel's interval save check action and then its date-time save check action,
 * as one Runnable.
 */
package hec.rss.client;

class AltHotstartSaveAllRunnable implements Runnable {

    final AltHotstartPanel hotstartPanel;

    AltHotstartSaveAllRunnable(AltHotstartPanel adaptee) {
        this.hotstartPanel = adaptee;
    }

    @Override
    public void run() {
        this.hotstartPanel.saveAtIntervalCheckAction();
        this.hotstartPanel.saveAtDateTimeCheckAction();
    }
}
