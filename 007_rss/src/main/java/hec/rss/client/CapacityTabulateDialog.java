/*
 * Builds a dialog that plots capacity factors over time, one set of curves per element that has
 * outages in a capacity schedule. Callers set the system with setSystem, then pass a schedule to
 * setCapacitySchedule; that fills the date fields and time step, then calls updatePlotAction,
 * which the Update Plot button also calls. updatePlotAction turns the fields into a RunTimeWindow,
 * and buildCapacityFactorArray gives each outage a series of its factors and each element a series
 * of the smallest factor per step. All series go onto one viewport with a fixed 0 to 1 scale,
 * outage curves filled and element curves drawn thick.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.csinterface.RmiWorkspace;
import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.PopupPlotCreator;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.intContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.model.ModelConst;
import hec.model.RepeatInterval;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.CapacityOutage;
import hec.rss.model.CapacitySchedule;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;

import hec.rss.model.RssModelVariableConstants;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * A dialog for setting up to show a capacity tabulation plot.
 */

public class CapacityTabulateDialog extends RmaJDialog {

	private DateTimePanel _startTimePanel;
	private DateTimePanel _endTimePanel;
	private RmaJComboBox _timeStepCombo;
	private G2dPanel _plotPanel;
	private ButtonCmdPanel _cmdPanel;
	private List _outages;
	/**
	 * Binds the Update Plot button to updatePlotAction by its method name, so renaming that method
	 * silently unhooks the button.
	 */
	private ReflectMultiListener _listener;
	/**
	 * Used to look up elements, names and the workspace time zone while building series, so it
	 * must be set before any non-empty schedule is plotted.
	 */
	private RssSystem _system;
	/**
	 * A null schedule or one with no outages makes both setCapacitySchedule and updatePlotAction
	 * clear the plot.
	 */
	private CapacitySchedule _schedule;
	/**
	 * Initialized after the superclass constructor but before buildLayout runs, so the plot
	 * panel's popup hook always finds a creator bound to this dialog.
	 */
	private PopupPlotCreator _popupPlotCreator = new CapacityPopupPlotCreator(this);

	/**
	 * Each entry must be "<count> <unit>" because getTimestep parses the text before the space and
	 * getTimeStepType parses the text after it; setCapacitySchedule also assumes index 2 is "1
	 * Hour".
	 */
	private static final String[] TIMESTEPS = {
		"15 Minute","30 Minute",
		"1 Hour", "3 Hours", "6 Hours", "12 Hours", "1 Day"
	};

	/**
	 * Construct an CapacityTabulateDialog.
	 * @param parent This dialog's parent.
	 * @param title This dialog's titlebar string.
	 * @param modal True if this dialog should be modal, false otherwise.
	 */
	public CapacityTabulateDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		buildLayout();
	}

	public CapacityTabulateDialog(Dialog parent, String title, boolean modal) {
		super(parent, title, modal);
		buildLayout();
	}

	/**
	 * Lays out a top panel of date, time step and button controls at row 0, the plot at row 1 and
	 * the command buttons at row 2, then wires the listeners.
	 */
	private void buildLayout() {
		_listener = new ReflectMultiListener();

		getContentPane().setLayout(new GridBagLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every component, so each block resets every field
		// it relies on rather than inheriting values from the one before.
		GridBagConstraints con = new GridBagConstraints();

		//---------- date and time chooser ----------

		con.gridx = 0;
		con.gridy = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		// The control panel keeps weighty 0 so extra height goes to the plot row instead.
		getContentPane().add(panel, con);
		// Start date
		JLabel label = new JLabel("Start Date:");
		label.setDisplayedMnemonic('S');
		con.gridx = 0;
		con.gridy = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(label, con);

		// Dates are shown in the client's time zone but read and written as times in the
		// workspace's zone, and the end picker below is set up the same way.
		_startTimePanel = new DateTimePanel(1, "",
				"Time:", "DDMMMYYYY");
		label.setLabelFor(_startTimePanel);
		_startTimePanel.setTimeZone(ClientApp.app().getClientTimeZone());
		_startTimePanel.setDataTimeZone(ClientApp.Workspace().getTimeZone());
		con.gridx = 1;
		con.gridy = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(_startTimePanel, con);

		// End date
		label = new JLabel("End Date:");
		label.setDisplayedMnemonic('E');
		con.gridx = 0;
		con.gridy = 1;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(label, con);

		_endTimePanel = new DateTimePanel(1, "",
				"Time:", "DDMMMYYYY");
		label.setLabelFor(_endTimePanel);
		_endTimePanel.setTimeZone(ClientApp.app().getClientTimeZone());
		_endTimePanel.setDataTimeZone(ClientApp.Workspace().getTimeZone());
		con.gridx = 1;
		con.gridy = 1;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(_endTimePanel, con);

		// Time step
		label = new JLabel("Time Step:");
		label.setDisplayedMnemonic('T');
		con.gridx = 2;
		con.gridy = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(label, con);

		_timeStepCombo = new RmaJComboBox(TIMESTEPS);
		// Matches the default index 2 that setCapacitySchedule falls back to when a run window's
		// step has no entry in TIMESTEPS.
		_timeStepCombo.setSelectedItem("1 Hour");
		label.setLabelFor(_timeStepCombo);
		con.gridx = 3;
		con.gridy = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_timeStepCombo, con);

		// Update Plot button
		JButton btn = new JButton("Update Plot");
		btn.setMnemonic('U');
		con.gridx = 3;
		con.gridy = 1;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.NONE;
		con.weightx = 0;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		panel.add(btn, con);

		// Reports 400 by 400 as both preferred and minimum size, so pack and the layout never
		// shrink the plot below that.
		_plotPanel = new G2dPanel() {
			private Dimension _preferredSize = new Dimension(400, 400);

			public Dimension getPreferredSize() {
				return _preferredSize;
			}

			public Dimension getMinimumSize() {
				return _preferredSize;
			}

			// Routes popup plot creation through the dialog's shared creator and registers the
			// popup with this panel.
			protected G2dDialog createPopupPlot() {
				G2dDialog popupPlot = CapacityTabulateDialog.getPopupPlotCreator(
						CapacityTabulateDialog.this).createPopupPlot(this);
				addPopupWindow(popupPlot);

				return popupPlot;
			}
		};
		con.gridx = 0;
		con.gridy = 1;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.BOTH;
		con.weightx = 1;
		// weighty 1 makes the plot the only row that grows when the dialog is resized.
		con.weighty = 1;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		getContentPane().add(_plotPanel, con);

		_cmdPanel = new ButtonCmdPanel(256);
		con.gridx = 0;
		con.gridy = 2;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.SOUTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1;
		con.weighty = 0.0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.insets = RmaInsets.insets(5, 5, 0, 5);

		getContentPane().add(_cmdPanel, con);

		btn.addActionListener(_listener.add(this, btn, "updatePlotAction"));
		_cmdPanel.addCmdPanelListener(new CapacityTabulateButtonCmdListener(this));

		// Packed last, after every component is added, so the plot's 400 by 400 size counts toward
		// the dialog size.
		pack();
	}

	/**
	 * Reads the date fields and time step, builds the capacity series, and replaces the plot
	 * contents with them. The wait cursor is restored in the finally block, so every early return
	 * also resets it.
	 */
	public void updatePlotAction() {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {

			// With nothing to plot the panel is rebuilt empty, so an earlier plot does not linger.
			if (_schedule == null || _schedule.getCapacityOutages().size() == 0) {
				_plotPanel.buildComponents(new ArrayList(0), false, false);
				return;
			}

			HecTimeArray st = _startTimePanel.getDateTime();
			HecTimeArray et = _endTimePanel.getDateTime();
			HecTime start = st.element(0);
			HecTime end = et.element(0);
			// Equal start and end times are allowed; only an end before the start is refused with
			// a warning.
			if (end.lessThan(start)) {
				JOptionPane.showMessageDialog(this,
						"End Time must be after Start Time",
						"Invalid Times", JOptionPane.WARNING_MESSAGE);
				return;
			}

			int timestep = getTimestep();
			int timestepType = getTimeStepType();

			// Text like "6 Hours" becomes step 6 with type 2, which the window uses to work out
			// how many steps span start to end.
			RunTimeWindow window = new RunTimeWindow();
			window.setStartTime(start);
			window.setEndTime(end);
			window.setTimeStep(timestep, timestepType);
			int numSteps = window.getNumSteps();

			List cfs = buildCapacityFactorArray(window);

			List dataSets = new ArrayList(cfs.size());

			for (int i = 0; i < cfs.size(); i++) {
				TimeSeriesContainer tsc = (TimeSeriesContainer) cfs.get(i);
				TimeSeriesDataSet tsds = new TimeSeriesDataSet(tsc);
				if (tsc.timeZoneID != null) {
					// The raw offset is in milliseconds, so for example -18000000 becomes a GMT
					// offset of -5 hours.
					tsds.setGmtOffset(tsc.timeZoneRawOffset / 3600000);
				}
				dataSets.add(tsds);
			}

			PlotLayout pl = new PlotLayout();
			pl.setToolbarOff();
			// One viewport taking all the height, with every series on the Y1 axis.
			ViewportLayout vp = pl.addViewport(100.0);

			for (int i = 0; i < dataSets.size(); i++)
				vp.addCurve("Y1", (TimeSeriesDataSet) dataSets.get(i));

			_plotPanel.buildComponents(pl);

			Viewport[] vps = _plotPanel.getViewports();
			Vector v = vps[0].getGlyphVector();
			G2dGlyph glyph;
			G2dObject ob;
			G2dLine line;
			TimeSeriesDataSet tsds;
			int i, j;
			int fillme;

			// Automatic limits are turned off so every plot uses the same -0.1 to 1.0 range and
			// outages are easy to compare.
			Axis axis = vps[0].getAxis("Y1");
			axis.setAutomaticMaximumOff();
			axis.setAutomaticMinimumOff();
			axis.setMaximumLimit(1.0);
			axis.setMinimumLimit(-.1);
			vps[0].getAxisTics("Y1");
			for (i = 0; i < dataSets.size(); i++) {
				tsds = (TimeSeriesDataSet) dataSets.get(i);

				// fill in the derived (and summed) ones
				fillme = tsds._timeSeries.version.length() > 1 ? 1 : 0;
				for (j = 0; j < v.size(); j++) {
					glyph = (G2dGlyph) v.get(j);
					ob = glyph.getG2dObject();
					if (!(ob instanceof TimeSeriesDataSet))
						continue;
					// The glyph for a data set is found by identity, because the viewport holds
					// the same TimeSeriesDataSet objects that were added as curves.
					if (tsds == (TimeSeriesDataSet) ob) {
						line = glyph.getLine();
						if (fillme != 0) {
							line.setFillColor(line.getLineColorString());
							line.setFillType("below");
						} else {
							line.setLineWidth(5f);
						}
					}
				}
			}
			axis.computeScaling(0.0, 1.0);
			_plotPanel.paintGfx();
			_plotPanel.revalidate();

		} finally {
			setCursor(Cursor.getDefaultCursor());
		}

	}

	/**
	 * Considers capacity outages to determine capacity
	 *
	 * @param window the time window to build the series over
	 * @return List of TimeSeriesContainer's: a TSC for each outage and a
	 *         CapacityFactor TSC for each element
	 */
	protected List buildCapacityFactorArray(RunTimeWindow window) {
		// Keys are intContainer element indexes and values are lists of CapacityOutage. For each
		// element the result holds one series per outage, in list order, followed by that
		// element's combined series.
		Map outages = _schedule.getCapacityOutages();
		List cfs = new ArrayList();
		TimeSeriesContainer tsc;
		List outagesForBuilding = new ArrayList();
		int numOutages = outages.size();
		Iterator iter = outages.keySet().iterator();
		Element elem;
		double[] values;
		intContainer ic;
		double factor;
		int[] times;
		List list;
		int numSteps = window.getNumSteps();
		RepeatInterval ri;
		HecTime htNext = new HecTime();
		HecTime htCurrent = new HecTime();
		CapacityOutage co;
		DSSPathname path = new DSSPathname();
		String key;
		int j, i, lim;
		int timeZoneRawOffset = 0;
		// If the remote call fails the offset stays 0, so the series are labelled as UTC rather
		// than the build failing.
		try {
			RmiWorkspace rWksp = (RmiWorkspace) _system.getWorkspace().getRemote();
			timeZoneRawOffset = rWksp.getTimeZone().getRawOffset();
		} catch (RemoteException re) {
			System.out.println(
					"buildCapacityFactorArray: failed to get TZ offset "
							+ re);
		}

		while (iter.hasNext()) {
			ic = (intContainer) iter.next();

			// Keys with no matching element are logged and skipped, so they add no series.
			elem = _system.getElement(ic.value);
			if (elem == null) {
				System.out
						.println("buildCapacityFactorArray: failed to find element for Index="
								+ ic.value);
				continue;
			}

			values = new double[numSteps];
			times = new int[numSteps];

			// PathName
			key = constructTSRecordProxyDssPath(elem.getTSRecordProxy(RssModelVariableConstants.VID_CAPACITY_FACTOR), "CAPACITY-FACTOR", window);
			path.setPathname(key);
			tsc = new TimeSeriesContainer();
			tsc.fullName = path.pathname();
			tsc.watershed = path.aPart();
			tsc.location = path.bPart();
			tsc.parameter = path.cPart();
			tsc.version = path.fPart();
			tsc.type = "PER-AVER";
			tsc.timeZoneRawOffset = timeZoneRawOffset;
			tsc.numberValues = numSteps;
			tsc.units = "Factor";

			tsc.startTime = window.getStartTime().value();
			tsc.endTime = window.getEndTime().value();
			tsc.interval = window.getTimeStepMinutes();

			// Times step forward by the interval in minutes; for example a start of T with a 60
			// minute step gives T, T+60, T+120.
			times[0] = tsc.startTime;
			for (j = 1; j < times.length; j++) {
				times[j] = times[j - 1] + tsc.interval;
			}
			tsc.times = times;
			tsc.fullName = path.pathname();
			// Every step starts at full capacity, 1.0, and active outages can only overwrite it
			// through updateMinFactor.
			Arrays.fill(values, 1.0);

			// CF
			list = (List) outages.get(ic);
			lim = list.size();

			// Now really build the capacity factor records
			for (j = 0; j < lim; j++) {
				co = (CapacityOutage) list.get(j);
				ri = co.getRepeatInterval();
				// The outage series shares the element's A, B and C parts and tells outages apart
				// by version, with the repeat interval appended when one is set.
				TimeSeriesContainer tscOutage = new TimeSeriesContainer();
				tscOutage.watershed = path.aPart();
				tscOutage.location = path.bPart();
				tscOutage.parameter = path.cPart();

				tscOutage.version = "Outage " + (j + 1) + (ri == null ? "" : "("
						+ ri.toString() + ")");
				tscOutage.type = "PER-AVER";
				tscOutage.timeZoneRawOffset = timeZoneRawOffset;
				tscOutage.units = "Factor";
				tscOutage.startTime = window.getStartTime().value();
				tscOutage.endTime = window.getEndTime().value();
				tscOutage.interval = window.getTimeStepMinutes();
				tscOutage.numberValues = numSteps;

				// The same int array is refilled with identical values and shared as the times of
				// the element series and of every outage series for that element.
				times[0] = tscOutage.startTime;
				for (i = 1; i < times.length; i++) {
					times[i] = times[i - 1] + tscOutage.interval;
				}

				tscOutage.times = times;
				tscOutage.values = new double[numSteps];
				Arrays.fill(tscOutage.values, 0);
				// The series is added before the active check, so an inactive outage still shows
				// up as a curve of zeros.
				cfs.add(tscOutage);

				if (!co.isActive()) {
					continue;
				}

				// Each step covers the interval from htCurrent to htNext, and the outage reports
				// the factor that applies to that interval.
				htCurrent.set(window.getStartTime());
				for (i = 0; i < numSteps; i++) {
					htNext.set(htCurrent);
					htNext.add(window.getTimeStepMinutes());
					factor = co.getFactorForStep(htCurrent, htNext);

					// A factor of exactly 1.0 means no reduction, so that step of the outage
					// series stays 0 and its curve drops to the axis floor.
					if (factor != 1.0) {
						tscOutage.values[i] = factor;
					}

					// Every factor, 1.0 included, goes into the element's combined array, so
					// several outages on one step leave the smallest factor there.
					updateMinFactor(i, values, factor);

					htCurrent.set(htNext);
				}
			}

			tsc.values = values;
			cfs.add(tsc);
		}

		return cfs;
	}

	/**
	 * A cell still at 1.0 takes any factor; otherwise only a smaller factor replaces it. For
	 * example 1.0 then 0.5 gives 0.5, and a later 0.8 leaves it at 0.5.
	 */
	private void updateMinFactor(int index, double[] array, double factor) {
		if (array[index] == 1.0 || array[index] > factor) {
			array[index] = factor;
		}
	}

	private void applyOutageToSteps(HecTime start, HecTime end,
			RunTimeWindow window, double[] values, double[] outageValues, double factor) {
		int startIndex = window.getStepAtTime(start);
		int endIndex = window.getStepAtTime(end);
		int numSteps = window.getNumSteps();

		if (startIndex > numSteps) {
			return;
		}
		if (startIndex < 0 && endIndex < 0) {
			return;
		}

		HecTime hStartTimeStep = window.getTimeAtStep(startIndex);
		HecTime hEndTimeStep;

		if (startIndex != endIndex) {
			// Normal case when start and end are different steps
			hEndTimeStep = window.getTimeAtStep(endIndex);
		} else {
			hEndTimeStep = new HecTime(hStartTimeStep);
			hEndTimeStep.add(window.getTimeIncrement() * 60);
			// Special Case start and end are in same step.
			// hEndTimeStep will be same value as hStartTimeStep, so add the time
			// index increment.
		}

		if (!hStartTimeStep.equalTo(start) || !hEndTimeStep.greaterThan(end)) {
			long stepStartValue = hStartTimeStep.value();
			long stepEndValue = hEndTimeStep.value();
			long startValue = start.value();
			long endValue = end.value();
			if (endValue > stepEndValue) {
				endValue = stepEndValue;
			}

			long stepRange = stepEndValue - stepStartValue;
			long proportionRange = endValue - startValue;
		}

		if (startIndex < 0) {
			startIndex = 0;
		}
		if (endIndex >= numSteps) {
			endIndex = numSteps;
		}

		if (startIndex > endIndex) {
			return;
		}

		// The outage is stored as a mapped value rather than the raw factor;
		// the raw factor goes into outageValues.
		double factorAsArith = -factor + -17.0;
		for (int i = startIndex; i < endIndex; i++) {
			if (values[i] == 1.0 || values[i] < factorAsArith) {
				values[i] = factorAsArith;
				outageValues[i] = factor;
			}
		}
	}


	/**
	 * Sets the view based on the schedule.
	 */
	public void setCapacitySchedule(CapacitySchedule schedule, RunTimeWindow window) {

		// Stores the schedule, sets the date fields and time step to cover it, and plots it right
		// away.
		_schedule = schedule;

		// empty schedule handling
		if (schedule == null || schedule.getCapacityOutages().size() == 0) {
			_plotPanel.buildComponents(new ArrayList(0), false, false);
			return;
		}

		// Update the time based on the schedule
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		CapacityOutage tmpOutage;
		Iterator iter = _schedule.getCapacityOutages().values().iterator();
		List tmpList = null;
		Vector selected = null;

		if (iter.hasNext()) {

			tmpList = (List) iter.next();
			int unitIndexLimit;
			int j;

			if (tmpList.size() > 0) {
				tmpOutage = (CapacityOutage) tmpList.get(0);
				start.set(tmpOutage.getStartTime());
				end.set(tmpOutage.getEndTime());
			}

			// The do-while also covers the first list, whose first outage was only used to seed
			// start and end.
			do {
				unitIndexLimit = tmpList.size();
				
				for (j = 0; j < unitIndexLimit; j++) {
					tmpOutage = (CapacityOutage) tmpList.get(j);
					if (tmpOutage.getStartTime().lessThan(start)) {
						start.set(tmpOutage.getStartTime());
					}
					if (tmpOutage.getEndTime().greaterThan(end)) {
						end.set(tmpOutage.getEndTime());
					}
				}

				tmpList = iter.hasNext() ? (List) iter.next() : null;

			} while (tmpList != null);

			// A run window overrides the span taken from the outages, using its lookback time as
			// the start and its end time as the end.
			if (window != null) {
				start.set(window.getLookbackTime());
				end.set(window.getEndTime());

				int currentTimeStep = _timeStepCombo.getSelectedIndex();
				String tts = window.getTimeStepString(1);
				int comboTimeStep = 2; // default to 1 hr
				// The window's step text, such as "1 Hour", is matched against TIMESTEPS ignoring
				// case; with no match, index 2 is used.
				for (int k = 0; k < TIMESTEPS.length; k++) {
					if (TIMESTEPS[k].equalsIgnoreCase(tts)) {
						comboTimeStep = k;
						break;
					}
				}

				_timeStepCombo.setSelectedIndex(comboTimeStep);
				// If the combo refuses the index, the selection that was there before is put back.
				if (_timeStepCombo.getSelectedIndex() < 0) { // selection
					// failed!
					_timeStepCombo.setSelectedIndex(currentTimeStep);
				}
			}

			// Set the time zone in the time widget
			TimeZone tz = ClientApp.Workspace().getTimeZone();
			_endTimePanel.setDateTime(end, tz);
			_startTimePanel.setDateTime(start, tz);

			// Runs only once the fields hold the new span, since updatePlotAction reads its times
			// and step from those widgets.
			updatePlotAction();
		}
	}

	/**
	 * Must be called before setCapacitySchedule with a non-empty schedule, because that call plots
	 * at once and the plot looks up elements through this system.
	 */
	public void setSystem(RssSystem system) {
		_system = system;
	}

	/**
	 * Takes the number before the first space, so "30 Minute" gives 30 and "12 Hours" gives 12. A
	 * null item or text with no space gives 1, and 1 is also the fallback passed to the parser.
	 */
	public int getTimestep() {
		String units = (String) _timeStepCombo.getSelectedItem();
		int timestep = 1;
		if (units != null) {
			int i = units.indexOf(' ');
			if (i > -1) {
				units = units.substring(0, i);
				timestep = RMAIO.parseInt(units, 1);
			}
		}
		return timestep;
	}

	/**
	 * Maps the unit after the first space to 0 for seconds, 1 for minutes, 2 for hours and 3 for
	 * days, so "1 Day" gives 3. Unknown units, null items or text with no space fall back to 2.
	 */
	public int getTimeStepType() {
		String item = (String) _timeStepCombo.getSelectedItem();
		int timestepType = 2;
		if (item != null) {
			int i = item.indexOf(' ');
			if (i > -1) {
				item = item.substring(i).trim();
				if (item.equalsIgnoreCase("Hour")) {
					timestepType = 2;
				} else if (item.equalsIgnoreCase("Hours")) {
					timestepType = 2;
				} else if (item.equalsIgnoreCase("Minute")) {
					timestepType = 1;
				} else if (item.equalsIgnoreCase("Minutes")) {
					timestepType = 1;
				} else if (item.equalsIgnoreCase("Day")) {
					timestepType = 3;
				} else if (item.equalsIgnoreCase("Second")) {
					timestepType = 0;
				}
			}
		}
		return timestepType;
	}

	/**
	 * Contructs a DSS Pathname from a supplied TSRecordProxy; the supplied
	 * string is used as or appended to the parameter part.
	 */
	public String constructTSRecordProxyDssPath(TSRecordProxy proxy,
			String loc, RunTimeWindow window) {
		// Fills parts A to F in order: A empty, B the element name for the proxy's key, C the
		// parameter, D the window's start date, E its step text, F empty.
		String[] part = new String[6];
		part[0] = "";
		part[1] = _system.getNameForKeyString(proxy.getName());
		part[2] = proxy.getParamName();

		// With a loc other than "-REG", a FLOW, Flow, stage or elevation parameter gets loc
		// appended, so "FLOW" with "CAPACITY-FACTOR" becomes "FLOWCAPACITY-FACTOR".
		if ((part[2].equals("FLOW") || part[2].equals("Flow"))
				&& !loc.equals("-REG")) {
			part[2] = part[2] + loc;
		} else if (part[2].equals(ModelConst.PARAMSTR_STAGE)
				&& !loc.equals("-REG")) {
			part[2] += loc;
		} else if (part[2].equals(ModelConst.PARAMSTR_ELEV)
				&& !loc.equals("-REG")) {
			part[2] += loc;
		} else if (part[2].equals(ModelConst.PARAMSTR_STOR)) {
			part[2] = ModelConst.PARAMSTR_STOR;
		} else if (part[2].equals(ModelConst.PARAMSTR_ELEV)) {
			part[2] = ModelConst.PARAMSTR_ELEV;
		} else if (part[2].length() == 0) {
			part[2] = loc;
		}

		part[3] = window.getStartDateString();
		part[4] = window.getTimeStepString(0);
		part[5] = "";
		return DSSPathString.getPathname(part);
	}

	/**
	 * Static and package-visible so the anonymous plot panel can reach the dialog's creator
	 * through CapacityTabulateDialog.this.
	 */
	static PopupPlotCreator getPopupPlotCreator(
			CapacityTabulateDialog capTabDialog) {
		return capTabDialog._popupPlotCreator;
	}
}
