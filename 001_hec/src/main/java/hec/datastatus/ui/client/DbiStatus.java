/*
 * Keeps the counts that each status message of a Dbi source reports, in a list ordered by the
 * UTCTime of the message header and trimmed to the replay window, and shows the newest counts as
 * readouts and the whole list as one plot per count. processMessage runs once per message. It
 * inserts the counts at their place in time and drops old entries. Once the replay is done and no
 * more messages wait, it calls repaintStatusInfo, which copies the list under its lock and updates
 * the Swing components on the event thread. clearStatusInfo empties the list when another source
 * is chosen.
 */
package hec.datastatus.ui.client;

import hec.util.Util;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Detailed status of a database interface (Dbi) handler: the counts it reports with each status
 * message, the latest ones as readouts and those of the replayed hours as plots.
 */
public class DbiStatus extends StatusClient {

	/** keys of the counts in the status messages of a Dbi handler, in StatusCounters order */
	private static final String[] COUNT_KEYS = {"TimeSeriesStored", "ValuesStored", "ValuesRejected", "StoreErrors", "MessagesQueued"};
	/**
	 * Index-matched to COUNT_KEYS; the readouts, plots and series are all sized from
	 * COUNT_KEYS.length, so both arrays must keep the same length and order.
	 */
	private static final String[] COUNT_TITLES = {"Time series stored", "Values stored", "Values rejected", "Store errors", "Messages queued"};
	/** seconds between reports when a message does not say */
	private static final int DEFAULT_REPORT_SECONDS = 300;

	/** the counts received, oldest first */
	private Vector counters = new Vector();
	private JLabel lastReportLabel = new JLabel("---");
	private JLabel[] countReadouts = new JLabel[COUNT_KEYS.length];
	private XYPlot[] plots = new XYPlot[COUNT_KEYS.length];
	/**
	 * Used only on the event thread inside repaintStatusInfo. Its time zone is reset from
	 * localCalendar before each format, so the UTC/local switch shows on the next repaint.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("ddMMMyyyy HH:mm:ss z");

	/**
	 * The readout grid and the plots are built before start(), because start() shows the frame and
	 * may connect at once, after which messages can reach these components.
	 */
	public DbiStatus(String messageServerURL, String componentName, int replayHours, boolean killVirtualMachineOnExit) {

		super(messageServerURL, componentName, replayHours, killVirtualMachineOnExit);

		addWindowListener(new DbiStatusWindowCloser(this, null));
		statusPanel.setLayout(new java.awt.BorderLayout(5, 5));
		JPanel readouts = new JPanel(new GridLayout(0, 2, 5, 2));
		readouts.setBackground(backgroundColor);
		readouts.add(LabelValuePairFactory.createLabelValuePair(new JLabel("Last report:"), lastReportLabel, null));
		for (int i = 0; i < COUNT_KEYS.length; i++) {
			countReadouts[i] = new JLabel("---");
			readouts.add(LabelValuePairFactory.createLabelValuePair(new JLabel(COUNT_TITLES[i] + ":"), countReadouts[i], new Dimension(80, 22)));
		}
		statusPanel.add(readouts, java.awt.BorderLayout.NORTH);
		JPanel plotPanel = new JPanel(new GridLayout(COUNT_KEYS.length, 1, 2, 2));
		plotPanel.setBackground(backgroundColor);
		for (int i = 0; i < COUNT_KEYS.length; i++) {
			plots[i] = new XYPlot(this, 760, 60);
			plots[i].setBackground(backgroundColor);
			plots[i].setYMinimumToZero(true);
			plots[i].setGrayColorForGaps(true);
			JPanel holder = new JPanel(new java.awt.BorderLayout());
			holder.setBackground(backgroundColor);
			holder.setBorder(new TitledBorder(COUNT_TITLES[i]));
			holder.add(plots[i], java.awt.BorderLayout.CENTER);
			plotPanel.add(holder);
		}
		statusPanel.add(plotPanel, java.awt.BorderLayout.CENTER);
		start();
	}

	@Override
	protected String getDisplayClientClassName() {
		return "Dbi Status";
	}

	/**
	 * Keeps the counts of one status message; the time is the UTCTime of its header.
	 */
	@Override
	protected void processMessage(String messageBody) {
		long time = parseTime(messageInfoProp.getProperty("UTCTime"));
		// A count that is missing from the body or cannot be parsed is kept as -1.
		int[] c = new int[COUNT_KEYS.length];
		for (int i = 0; i < c.length; i++) {
			c[i] = Util.parseInt(messageBodyProp.getProperty(COUNT_KEYS[i]), -1);
		}
		// The five counts go in COUNT_KEYS order, so counts() reads them back through getCount1 to
		// getCount5 in that same order.
		StatusCounters counts = new StatusCounters(this, time, c[0], c[1], c[2], c[3], c[4], false);
		synchronized (counters) {
			// replayed and live messages may overlap; the list stays in time order
			int at = counters.size();
			// Walks back from the end past entries newer than the new time. An entry with an equal
			// time stays ahead, so duplicates keep their arrival order. For example, with times
			// 10, 20, 30 a new 25 stops at index 2 and goes between 20 and 30.
			while (at > 0 && StatusCounters.getTimestamp((StatusCounters) counters.elementAt(at - 1)) > time) {
				at--;
			}
			counters.insertElementAt(counts, at);
			// The window is replayHours back from now, but never less than one hour, so
			// replayHours 0 still keeps 3600000 ms of counts. The loop leaves at least one entry,
			// even when that entry is older than the window.
			long oldest = System.currentTimeMillis() - Math.max(replayHours, 1) * 3600000L;
			while (counters.size() > 1 && StatusCounters.getTimestamp((StatusCounters) counters.elementAt(0)) < oldest) {
				counters.removeElementAt(0);
			}
		}
		int interval = Util.parseInt(messageBodyProp.getProperty("ReportInterval"), DEFAULT_REPORT_SECONDS);
		// The count down starts from the interval minus the age of the message. For example, an
		// interval of 300 s and a message 120 s old give 180. A replayed message older than its
		// interval gives a negative value, which setSecondsToNextReport shows as overdue.
		setSecondsToNextReport(interval - (int) ((System.currentTimeMillis() - time) / 1000));
		// During the replay, or while more messages are queued, the redraw is skipped, so a burst
		// of messages is drawn once at its end.
		if (replayComplete && noMessagesPending()) {
			repaintStatusInfo();
		}
	}

	@Override
	protected void clearStatusInfo() {
		synchronized (counters) {
			counters.removeAllElements();
		}
	}

	@Override
	protected void repaintStatusInfo() {
		final StatusCounters[] all;
		synchronized (counters) {
			// A snapshot is taken under the lock, so the event thread draws it without holding the
			// lock while processMessage keeps inserting.
			all = (StatusCounters[]) counters.toArray(new StatusCounters[counters.size()]);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (all.length == 0) {
					lastReportLabel.setText("---");
					for (int i = 0; i < countReadouts.length; i++) {
						countReadouts[i].setText("---");
					}
					return;
				}
				StatusCounters last = all[all.length - 1];
				timeFormat.setTimeZone(localCalendar.getTimeZone());
				lastReportLabel.setText(timeFormat.format(new Date(StatusCounters.getTimestamp(last))));
				int[] lastCounts = counts(last);
				long[] times = new long[all.length];
				int[][] series = new int[COUNT_KEYS.length][all.length];
				for (int j = 0; j < all.length; j++) {
					times[j] = StatusCounters.getTimestamp(all[j]);
					int[] c = counts(all[j]);
					for (int i = 0; i < COUNT_KEYS.length; i++) {
						series[i][j] = c[i];
					}
				}
				for (int i = 0; i < COUNT_KEYS.length; i++) {
					countReadouts[i].setText(Integer.toString(lastCounts[i]));
					// a plot needs two points to span a time axis
					if (all.length > 1) {
						// With a single entry the plots are left as they were; the readouts still
						// show it.
						plots[i].newPlot(times, series[i]);
					}
				}
			}
		});
	}

	/**
	 * Returns the five counts in COUNT_KEYS order, the same order in which processMessage stored
	 * them.
	 */
	private static int[] counts(StatusCounters c) {
		return new int[] {StatusCounters.getCount1(c), StatusCounters.getCount2(c), StatusCounters.getCount3(c),
				StatusCounters.getCount4(c), StatusCounters.getCount5(c)};
	}

	/**
	 * Milliseconds from a header time, or now when the header has none.
	 */
	static long parseTime(String utcTime) {
		// The header time is read as epoch milliseconds. A missing or unparsable value falls back
		// to the current time, so such a message lands at the end of the list.
		if (utcTime != null) {
			try {
				return Long.parseLong(utcTime.trim());
			} catch (NumberFormatException e) {
			}
		}
		return System.currentTimeMillis();
	}

}
