/*
 * Calls all four of the hotstart panel's check actions in a fixed order as one Runnable, so they
 * can be queued and run together.
 */
package hec.rss.client;

class AltHotstartResetRunnable implements Runnable {

    final AltHotstartPanel hotstartPanel;

    AltHotstartResetRunnable(AltHotstartPanel adaptee) {
        this.hotstartPanel = adaptee;
    }

    @Override
    public void run() {
        this.hotstartPanel.saveAtIntervalCheckAction();
        this.hotstartPanel.loadHotstartCheckAction();
        this.hotstartPanel.saveAtDateTimeCheckAction();
        this.hotstartPanel.createHotstartCheckAction();
    }
}
