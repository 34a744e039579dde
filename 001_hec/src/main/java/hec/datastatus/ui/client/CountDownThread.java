package hec.datastatus.ui.client;

import hec.util.Util;

/**
 * Maintains the count down to the next report cycle.
 *
 */
public class CountDownThread extends Thread {

	/**
	 * Handles counting the number of seconds until the next report cycle, and adjusting the label
	 * corresponding to whether we're counting time until the next update or past an update which
	 * is due but hasn't come in for some reason.
	 */
	boolean keepCounting = true;
	static final String secondsUntilNextLabelText = "    Seconds until next update:";
	static final String overdueLabelText          = "    Seconds update is overdue:";
	int dir = 0;
	int cnt = 0;
	final StatusClient client;

	/**
	 * Class constructor.
	 */
	protected CountDownThread(StatusClient client) {
		super();
		this.client = client;
	}

	/**
	 * Stop running our timer.
	 */
	public void stopCountDown() {
		keepCounting = false;
	}

	/**
	 * Set a new number of seconds for the amount of time until the next update.
	 * @param secs # of seconds until next update message
	 */
	public void setSeconds(int secs) {

		// nextCycleLabel is the lock shared with run(), so the count, direction and labels change
		// together.
		synchronized (client.nextCycleLabel) {
			cnt = secs;
			if ( client.outputLevel > 3  )
				client.writeLogLine("Re-setting seconds to wait . . .");
			client.secondsUntilNextReportCycle.setText(Integer.toString(cnt));
			client.nextCycleLabel.setText(secondsUntilNextLabelText);
			// A negative dir means counting down. Setting it also releases run() from its initial
			// wait.
			dir = -1;
		}

	}

	/**
	 * The main loop of this thread.
	 */
	@Override
	public void run() {
		// dir stays 0 until setSeconds is first called, so the loop polls every 100 ms and never
		// counts before that.
		while ( keepCounting  &&  dir == 0 ) {
			Util.waitMillis(100); //Wait for time to set before running "forever"!
		}
		while ( keepCounting ) {
			Util.waitMillis(1000);
			synchronized (client.nextCycleLabel) {
				// At zero the label switches to overdue and counting reverses upward, e.g. 2, 1,
				// 0, 1, 2. It keeps rising until setSeconds resets it.
				if ( cnt == 0 ) {
					client.nextCycleLabel.setText(overdueLabelText);
					dir = 1;
				}
				cnt += dir;
				client.secondsUntilNextReportCycle.setText(Integer.toString(cnt));
			}
		}
	}
}
