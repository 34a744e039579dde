/*
 * Shows a DCWriter's reported counts as a time history. Each message given to processMessage
 * becomes a time and four counts, kept in two parallel vectors sorted by time and trimmed to the
 * window. processMessage and clearStatusInfo change the vectors under a lock on reportTimes.
 * repaintStatusInfo copies them under that same lock and passes the copy to the Swing event
 * thread, which updates the readouts and plots.
 */
package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.LabelValuePairFactory;
import hec.datastatus.ui.client.StatusClient;
import hec.datastatus.ui.client.XYPlot;
import hec.util.Util;

import java.awt.BorderLayout;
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
 * Detailed status of the DCWriter of a data stream: the counts it reports with each status message,
 * the latest ones as readouts and those within the time window (the replayed hours) as plots.
 */
public class DCWriterStatus extends StatusClient
{

/*********************************************************************
 * data members
 ********************************************************************/
	/** keys of the counts in the status messages of a DCWriter */
	private static final String[] COUNT_KEYS = {"MessagesReceived", "MessagesWritten", "BytesWritten", "WriteErrors"};
	/**
	 * Titles for the readouts and plots, matched to COUNT_KEYS by index, so both arrays must keep
	 * the same length and order.
	 */
	private static final String[] COUNT_TITLES = {"Messages received", "Messages written", "Bytes written", "Write errors"};
	/** seconds between reports when a message does not say */
	private static final int DEFAULT_REPORT_SECONDS = 300;

	/** the reports kept, oldest first: each a long time and the int counts */
	private Vector reportTimes = new Vector();
	/**
	 * Parallel to reportTimes: element j is the int[] of counts for time j, in COUNT_KEYS order;
	 * both vectors change only while the lock on reportTimes is held.
	 */
	private Vector reportCounts = new Vector();
	/** reports older than this window before now are dropped */
	private TimeWindow2 window = null;

	private JLabel lastReportLabel = new JLabel("---");
	private JLabel[] countReadouts = new JLabel[COUNT_KEYS.length];
	private XYPlot[] plots = new XYPlot[COUNT_KEYS.length];
	/**
	 * SimpleDateFormat is not thread-safe; it is used only inside the runnable run on the Swing
	 * event thread.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("ddMMMyyyy HH:mm:ss z");

/*********************************************************************
 * constructor
 ********************************************************************/
	/**
	 * @param messageServerURL of the message server that forwards the writer's messages
	 * @param componentName client id of the writer, such as SHEFDCWRITER@host
	 * @param replayHours hours of past messages to replay and to show
	 * @param killVirtualMachineOnExit ends the program when this frame closes
	 */
	public DCWriterStatus(String messageServerURL, String componentName, int replayHours,
		boolean killVirtualMachineOnExit)
	{
		super(messageServerURL, componentName, replayHours, killVirtualMachineOnExit);
		window = new TimeWindow2(this, 0L, 0, Math.max(replayHours, 1), 0, false);

		addWindowListener(new DCWriterWindowListener(this, null));
		statusPanel.setLayout(new BorderLayout(5, 5));
		JPanel readouts = new JPanel(new GridLayout(0, 2, 5, 2));
		readouts.setBackground(backgroundColor);
		readouts.add(LabelValuePairFactory.createLabelValuePair(new JLabel("Last report:"), lastReportLabel, null));
		for (int i = 0; i < COUNT_KEYS.length; i++) {
			countReadouts[i] = new JLabel("---");
			readouts.add(LabelValuePairFactory.createLabelValuePair(new JLabel(COUNT_TITLES[i] + ":"), countReadouts[i], new Dimension(70, 22)));
		}
		statusPanel.add(readouts, BorderLayout.NORTH);
		JPanel plotPanel = new JPanel(new GridLayout(COUNT_KEYS.length, 1, 2, 2));
		plotPanel.setBackground(backgroundColor);
		for (int i = 0; i < COUNT_KEYS.length; i++) {
			plots[i] = new XYPlot(this, 760, 70);
			plots[i].setBackground(backgroundColor);
			plots[i].setYMinimumToZero(true);
			plots[i].setGrayColorForGaps(true);
			JPanel holder = new JPanel(new BorderLayout());
			holder.setBackground(backgroundColor);
			holder.setBorder(new TitledBorder(COUNT_TITLES[i]));
			holder.add(plots[i], BorderLayout.CENTER);
			plotPanel.add(holder);
		}
		statusPanel.add(plotPanel, BorderLayout.CENTER);
		start();
	}

/*********************************************************************
 * StatusClient methods
 ********************************************************************/
	@Override
	protected String getDisplayClientClassName()
	{
		return "DCWriter Status";
	}

	/**
	 * Keeps the counts of one status message; the time is the UTCTime of its header.
	 */
	@Override
	protected void processMessage(String messageBody)
	{
		// Falls back to the arrival time when the header has no UTCTime or it does not parse as a
		// long.
		long time = System.currentTimeMillis();
		String utcTime = messageInfoProp.getProperty("UTCTime");
		if (utcTime != null) {
			try {
				time = Long.parseLong(utcTime.trim());
			} catch (NumberFormatException e) {
			}
		}
		int[] counts = new int[COUNT_KEYS.length];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = Math.max(0, Util.parseInt(messageBodyProp.getProperty(COUNT_KEYS[i]), 0));
		}
		// Window length in milliseconds; e.g. 2 hours, 0 minutes, 0 seconds gives
		// ((2*60+0)*60+0)*1000 = 7,200,000.
		long windowMillis = ((TimeWindow2.getHours(window) * 60L + TimeWindow2.getMinutes(window)) * 60L
			+ TimeWindow2.getSeconds(window)) * 1000L;
		synchronized (reportTimes) {
			int at = reportTimes.size();
			// Walks back from the end to keep the vectors sorted by time, which costs little when
			// messages arrive in order; an equal time goes after the existing one. E.g. times 10,
			// 20, 30 and a new 25: at drops from 3 to 2, giving 10, 20, 25, 30.
			while (at > 0 && ((Long) reportTimes.elementAt(at - 1)).longValue() > time) {
				at--;
			}
			reportTimes.insertElementAt(Long.valueOf(time), at);
			reportCounts.insertElementAt(counts, at);
			// The cutoff is measured from the current clock, not the message time, so a replayed
			// report already older than the window is removed right after insertion unless it is
			// the only one left.
			long oldest = System.currentTimeMillis() - windowMillis;
			while (reportTimes.size() > 1 && ((Long) reportTimes.elementAt(0)).longValue() < oldest) {
				reportTimes.removeElementAt(0);
				reportCounts.removeElementAt(0);
			}
		}
		int interval = Util.parseInt(messageBodyProp.getProperty("ReportInterval"), DEFAULT_REPORT_SECONDS);
		// Seconds until the next report: the interval less the report's age, e.g. 300 with a
		// report 120 s old gives 180.
		setSecondsToNextReport(interval - (int) ((System.currentTimeMillis() - time) / 1000));
		// Repaints only after replay is done and nothing is pending, avoiding a repaint for each
		// queued message.
		if (replayComplete && noMessagesPending()) {
			repaintStatusInfo();
		}
	}

	@Override
	protected void clearStatusInfo()
	{
		// Locking as the other methods do keeps a repaint from copying vectors of different
		// lengths.
		synchronized (reportTimes) {
			reportTimes.removeAllElements();
			reportCounts.removeAllElements();
		}
	}

	@Override
	protected void repaintStatusInfo()
	{
		final long[] times;
		final int[][] series;
		// Copies into arrays under the lock, so the event thread works on a snapshot without
		// holding it; series[i] is the history of count i.
		synchronized (reportTimes) {
			times = new long[reportTimes.size()];
			series = new int[COUNT_KEYS.length][times.length];
			for (int j = 0; j < times.length; j++) {
				times[j] = ((Long) reportTimes.elementAt(j)).longValue();
				int[] counts = (int[]) reportCounts.elementAt(j);
				for (int i = 0; i < COUNT_KEYS.length; i++) {
					series[i][j] = counts[i];
				}
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int last = times.length - 1;
				if (last < 0) {
					lastReportLabel.setText("---");
				} else {
					timeFormat.setTimeZone(localCalendar.getTimeZone());
					lastReportLabel.setText(timeFormat.format(new Date(times[last])));
				}
				for (int i = 0; i < COUNT_KEYS.length; i++) {
					// Readouts show the newest report's counts, or --- when there are none; with
					// fewer than two reports a plot keeps what it last drew.
					countReadouts[i].setText(last < 0 ? "---" : Integer.toString(series[i][last]));
					// a plot needs two points to span a time axis
					if (times.length > 1) {
						plots[i].newPlot(times, series[i]);
					}
				}
			}
		});
	}

} // class
