/*
 * Starts the application with the given arguments when run, so startup can be scheduled on another
 * thread.
 */
package hec.rss.client;

final class StartResSimRunnable implements Runnable {

    private final String[] args;

    StartResSimRunnable(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
               RSS.startResSim(StartResSimRunnable.this.args);
    }

}
