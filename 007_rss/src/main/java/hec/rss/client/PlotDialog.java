/*
 * A plot frame for a run's results. The constructor builds a G2dPanel, a refresh check box whose
 * listener reaches it through getRefreshCheckBox, and an Edit menu that opens the plot variables
 * dialog with the available objects and the current viewports. getG2dObjectsForVariable turns one
 * model variable into loaded DSS time series for every plotted element that has it, each beside
 * its mapped observed series. Closing goes through a window adapter and the static close, because
 * the frame's own close action is switched off.
 */
package hec.rss.client;

import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.SimpleDSSTimeSeries;
import hec.gfx2d.SimpleDSSTimeSeriesCollection;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssRun;
import hec.rss.plugins.model.AltPluginData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import rma.swing.RmaJFrame;
import rma.util.RMAIO;

/**
 * Plot window of the results of a run: the time series of model variables at the elements
 * plotted, arranged in plot regions and axes chosen in the plot variables dialog. When its
 * refresh check box is on, the plot is redrawn as the run's results change.
 */
public class PlotDialog extends RmaJFrame
{
	/**
	 * True while the plot is to be redrawn when the run's results change.
	 */
	boolean mRefreshPlots = true;

	/**
	 * The run whose output is read. When it is null, getG2dObjectsForVariable returns an empty
	 * list.
	 */
	private final RssRun _run;

	/**
	 * The elements (and other plottable objects) whose variables can be plotted.
	 */
	private final Vector _plotObjects;

	private G2dPanel _plotPanel;
	private JCheckBox _refreshCheckBox;

	/**
	 * @param title the window's title
	 * @param run the run whose results are plotted
	 * @param plotObjects the elements whose variables can be plotted
	 */
	public PlotDialog(String title, RssRun run, Vector plotObjects)
	{
		super(title);
		_run = run;
		// A null list is replaced by an empty one, so the loops over plot objects need no null
		// checks.
		_plotObjects = plotObjects == null ? new Vector() : plotObjects;
		buildControls();
		// The frame gets a fixed size; pack is not called.
		setSize(700, 500);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		_plotPanel = new G2dPanel();
		getContentPane().add(_plotPanel, BorderLayout.CENTER);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The check box starts from mRefreshPlots, which is true.
		_refreshCheckBox = new JCheckBox("Refresh Plot with Run Results", mRefreshPlots);
		_refreshCheckBox.addActionListener(new PlotDialogRefreshListener(this));
		south.add(_refreshCheckBox);
		getContentPane().add(south, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Edit");
		menu.setMnemonic('E');
		JMenuItem item = new JMenuItem("Plot Variables...");
		item.setMnemonic('V');
		item.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectPlotVariables();
			}
		});
		menu.add(item);
		menuBar.add(menu);
		setJMenuBar(menuBar);

		// With the default close turned off, only the window adapter reacts to the close box, and
		// it can end in the static close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new PlotDialogWindowAdapter(this));
	}

	/**
	 * Opens the dialog of the variables plotted; with OK it rebuilds the plot.
	 */
	public void selectPlotVariables()
	{
		SelectPlotVariablesJDialog dialog = new SelectPlotVariablesJDialog(this);
		dialog.setAvailablePlotObjects(_plotObjects);
		// The plot's current viewports are copied into a new Vector, so the dialog works on a list
		// separate from the panel's array.
		dialog.setSelectedViewports(new Vector(Arrays.asList(_plotPanel.getViewports())));
		dialog.setVisible(true);
	}

	/**
	 * @return the panel the plot is drawn on
	 */
	public G2dPanel getPlotpanel()
	{
		return _plotPanel;
	}

	/**
	 * @return the panel the plot is drawn on
	 */
	public G2dPanel getG2dPanel()
	{
		return _plotPanel;
	}

	/**
	 * @return the time series of the model variable at each plotted element that has it: the
	 * records of the run's output, read over the run's time window
	 */
	public Vector getG2dObjectsForVariable(ModelVariable mv)
	{
		Vector objects = new Vector();
		// No variable or no run gives an empty list, not null.
		if (mv == null || _run == null)
		{
			return objects;
		}
		// the unregulated and cumulative local flows are in the output of their own computes
		TSDataSet dataSet = mv.getDataSetId() == 2 ? _run.getUnregOutputTSData()
			: mv.getDataSetId() == 3 ? _run.getCumLocOutputTSData() : _run.getRegOutputTSData();
		// Data set id 2 reads the unregulated output, 3 the cumulative local output, and any other
		// id the regulated output. A run without that output set gives an empty list.
		if (dataSet == null)
		{
			return objects;
		}
		RunTimeWindow rtw = _run.getRunTimeWindow();
		TSDataSet observed = _run.getObservedTSData();
		for (int i = 0; i < _plotObjects.size(); i++)
		{
			// Only Element objects have records; any other plot object is skipped.
			if (!(_plotObjects.get(i) instanceof Element))
			{
				continue;
			}
			Element element = (Element) _plotObjects.get(i);
			Vector proxies = element.getTSRecords(mv, null);
			for (int j = 0; j < proxies.size(); j++)
			{
				TSRecordProxy proxy = (TSRecordProxy) proxies.get(j);
				// The record is found by the proxy's name and variable id. A missing record, or
				// one with no pathname, adds no series.
				TSRecord rec = dataSet.getTSRecord(proxy.getName(), proxy.getVariableId());
				if (rec == null || rec.getDSSPathname() == null)
				{
					continue;
				}
				DSSIdentifier id = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
				if (rtw != null)
				{
					// The read window starts at the lookback time, not the start time, so the plot
					// includes the lookback period.
					id.setTimeWindow(rtw.getLookbackTime(), rtw.getEndTime());
				}
				// a collection record (a run of ensemble members) is drawn with all the run's members
				Vector members = new Vector();
				// With no alternative, the plug-in list is empty and no ensemble members are
				// gathered.
				Vector plugins = _run.getAlternative() == null ? new Vector() : _run.getAlternative().getPluginDataList();
				// The collection test sits in the loop condition, so a pathname that is not a
				// collection never enters the loop.
				for (int k = 0; DSSPathname.isaCollectionPath(rec.getDSSPathname()) && k < plugins.size(); k++)
				{
					AltPluginData pd = (AltPluginData) plugins.get(k);
					// Only plug-ins whose compute is in use give member numbers. Each number
					// becomes the collection sequence of a copy of the record's pathname.
					List numbers = pd.useCompute() ? pd.getCollectionNumbers(_run.getAlternative(), rtw.getStartTime()) : new Vector();
					for (int n = 0; n < numbers.size(); n++)
					{
						DSSPathname path = new DSSPathname(rec.getDSSPathname());
						path.setCollectionSequence((String) numbers.get(n));
						members.add(path.getPathname());
					}
				}
				// Two or more member paths make a collection series. Zero or one member falls back
				// to a single series on the record's own pathname, so a lone member's sequence is
				// not used.
				SimpleDSSData ts = members.size() > 1 ? new SimpleDSSTimeSeriesCollection(_run.getDSSFileManager(), id, members)
					: new SimpleDSSTimeSeries(_run.getDSSFileManager(), id);
				ts.setModelVariable(mv);
				// load reads the data right away, so every series returned is already filled.
				ts.load();
				objects.add(ts);
				// beside it, the observed record the element's and the alternative's Observed Data tabs map to it (a
				// location left unmapped there has an empty pathname)
				Vector keys = element.getObsDataVector();
				// The observed record is used only when the element's observed keys hold
				// "name:variableId". For example, a proxy named Res1 with variable id 4 needs the
				// key "Res1:4".
				TSRecord obs = observed == null || keys == null || !keys.contains(proxy.getName() + ":" + proxy.getVariableId()) ? null
					: observed.getTSRecord(proxy.getName(), proxy.getVariableId());
				// The C part of the observed pathname is tested, not just whether a pathname
				// exists.
				if (obs != null && obs.getDSSPathname() != null && new DSSPathname(obs.getDSSPathname()).cPart().length() > 0)
				{
					// The observed file is resolved against the alternative's workspace path,
					// while the run's own record file is used as stored.
					DSSIdentifier obsId = new DSSIdentifier(RMAIO.makeAbsolutePath(_run.getAlternative().getWorkspacePath(), obs.getDSSFilename()), obs.getDSSPathname());
					if (rtw != null)
					{
						obsId.setTimeWindow(rtw.getLookbackTime(), rtw.getEndTime());
					}
					SimpleDSSTimeSeries obsTs = new SimpleDSSTimeSeries(_run.getDSSFileManager(), obsId);
					obsTs.setModelVariable(mv);
					obsTs.load();
					objects.add(obsTs);
				}
			}
		}
		return objects;
	}

	/**
	 * @return the name of the model variable's parameter, which picks the line style its data is
	 * drawn with
	 */
	public String getParamFromModelVariable(ModelVariable mv)
	{
		return Parameter.getParamString(mv.getParamId());
	}

	static void close(PlotDialog dialog)
	{
		// The frame is hidden first, then disposed to release its native resources.
		dialog.setVisible(false);
		dialog.dispose();
	}

	static JCheckBox getRefreshCheckBox(PlotDialog dialog)
	{
		return dialog._refreshCheckBox;
	}
}
