/*
 * Builds a dialog that shows one row for each plugin entry flagged useCompute in each run's
 * alternative. Each row pairs the run's display name with a combo of collection-run names, and
 * save writes the chosen names back to the runs. layoutComponents, restoreSelections and save each
 * walk runs and plugin entries in the same order with a row counter starting at 1, so row-1 is the
 * shared index into _labels, _collectionCombos and _collections. The constructor builds the rows
 * before restoring selections, because restoring needs the combos. save is left to the caller, and
 * the cancel flag is set through setCanceled.
 */
package hec.rss.client;

import hec.model.RunInfo;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.model.AltPluginData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

public class SummaryReportCollectionOptionsEditor extends RmaJDialog {

	private JPanel _collectionPanel;
	private RmaJComboBox[] _collectionCombos;
	private ButtonCmdPanel _cmdPanel;
	private List<RunInfo> _runs;
	/**
	 * One list of choices per row, in walk order: list k fills the combo at index k, so the caller
	 * must supply at least as many lists as there are computing entries across all runs.
	 */
	private List<List<String>> _collections;
	JLabel[] _labels;
	
	public SummaryReportCollectionOptionsEditor(JFrame parent, List<RunInfo> runs, List<List<String>> collections) {
		super(parent, true);

		_runs = runs;
		_collections = collections;
		// Both arrays get one slot per collection list; a row beyond that count would throw
		// ArrayIndexOutOfBoundsException.
		_labels = new JLabel[collections.size()];
		_collectionCombos = new RmaJComboBox[collections.size()];

		layoutComponents();
		restoreSelections();
		
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Initialize form components.
	 */
	private void layoutComponents() {
		getContentPane().setLayout(new GridBagLayout());

		this.setTitle("Collection Run Options");
		
		_collectionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;							// zero => do not stretch
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_collectionPanel, gbc);
		// Rows start at 1 in the collection panel's grid; the array slot is always row-1.
		int row = 1;
		for (int i = 0; i < _runs.size(); i++) {
			RssAlt alt = ((RssRun) _runs.get(i).run).getAlternative();
			if (alt == null) continue;
			List<AltPluginData> pluginDataList = alt.getPluginDataList();
			if (pluginDataList == null || pluginDataList.isEmpty()) continue;
			for (int j = 0; j < pluginDataList.size(); j++ ) {
				AltPluginData pdata = pluginDataList.get(j);
				// A run contributes one row for each computing entry, so its name can repeat.
				// Example: run A with two computing entries, run B with none and run C with one
				// give rows 1 and 2 for A and row 3 for C, using array slots 0, 1 and 2.
				if (pdata.useCompute()) {
					
					_labels[row-1] = new JLabel(((RssRun) _runs.get(i).run).getDisplayName() + ":");
					gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = row;
					gbc.weightx = 0;							// zero => do not stretch
					gbc.weighty = 0;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.BOTH;
					gbc.insets = RmaInsets.INSETS5505;
					_collectionPanel.add(_labels[row-1], gbc);
					
					_collectionCombos[row-1] = new RmaJComboBox(_collections.get(row-1).toArray());
					gbc = new GridBagConstraints();
					gbc.gridx = 1;
					gbc.gridy = row;
					gbc.weightx = 1;
					gbc.weighty = 1;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = RmaInsets.INSETS5505;
					_collectionPanel.add(_collectionCombos[row-1], gbc);

					row++;	
				}
			}
		}
		
		//************************************************************************
		// Command Panel
		//************************************************************************
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
		// gbc still holds the constraints of the last row added, or of the collection panel if
		// none was added, but each field that matters is reset here. gridy 2 plus the run count
		// places the buttons in a later content-pane row than the collection panel at row 0.
		gbc.gridy = 2 + _runs.size();
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

		// Handle cancel command.
		_cmdPanel.addCmdPanelListener(new CommandPanelListener(this));
	}

	
	/**
	 * Read through isCanceled once the dialog closes; only setCanceled changes it.
	 */
	private boolean _canceled = false;

	public boolean isCanceled() {return _canceled;}

	private void restoreSelections() {
		int row = 1;
		for (int i = 0; i < _runs.size(); i++) {
			RssAlt alt = ((RssRun) _runs.get(i).run).getAlternative();
			if (alt == null) continue;
			List<AltPluginData> pluginDataList = alt.getPluginDataList();
			if (pluginDataList == null || pluginDataList.isEmpty()) continue;
			for (int j = 0; j < pluginDataList.size(); j++ ) {
				AltPluginData pdata = pluginDataList.get(j);
				if (pdata.useCompute()) {
					// A stored choice is picked by matching the string against the combo's items;
					// with no stored choice the first item is selected.
					if (((RssRun) _runs.get(i).run).getSelectedSummaryReportCollectionRun() != null) {
						_collectionCombos[row - 1].setSelectedItem(((RssRun) _runs.get(i).run).getSelectedSummaryReportCollectionRun());
						row++;
					}
					else if (_collectionCombos[row - 1] != null) {
						_collectionCombos[row - 1].setSelectedIndex(0);
						row++;
					}
				}
			}
		}
	}

	
	
	/**
	 * Walks in the same order as layoutComponents and stores each row's selected item on its run,
	 * so a run with several computing entries keeps the value from its last row.
	 */
	public void save() {
		int row = 1;
		for (int i = 0; i < _runs.size(); i++) {
			RssAlt alt = ((RssRun) _runs.get(i).run).getAlternative();
			if (alt == null) continue;
			List<AltPluginData> pluginDataList = alt.getPluginDataList();
			if (pluginDataList == null || pluginDataList.isEmpty()) continue;
			for (int j = 0; j < pluginDataList.size(); j++ ) {
				AltPluginData pdata = pluginDataList.get(j);
				if (pdata.useCompute()) {
					((RssRun) _runs.get(i).run).setSelectedSummaryReportCollectionRun((String) _collectionCombos[row - 1].getSelectedItem());
					row++;
				}
			}
		}
	}

	/**
	 * Static and package-visible, so code in this package that holds the dialog can set the flag;
	 * it returns the value it stored.
	 */
	static boolean setCanceled(SummaryReportCollectionOptionsEditor editor, boolean canceled) {
		editor._canceled = canceled;
		return canceled;
	}
}
