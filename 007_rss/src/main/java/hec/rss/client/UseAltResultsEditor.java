/*
 * Builds a dialog, owned by an overrides dialog, for choosing another run whose time series
 * results will define release overrides. The constructor gathers candidate runs from the current
 * simulation module before building the layout, and the alternative combobox is created from that
 * list. Choosing a run, through the combobox listener or setSelectedAlt, refreshes the
 * collection-sequence combobox from the run's first computing plugin and shows or hides that
 * panel. The panel's visibility then decides whether a collection can be read or set. Three
 * grouped radio buttons pick how widely the override applies, and a separate listener handles the
 * OK/Cancel panel.
 */
package hec.rss.client;

import hec.appInterface.AppDaddy;
import hec.rss.model.RssRun;
import hec.rss.plugins.model.AltPluginData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;

public class UseAltResultsEditor extends RmaJDialog
{

    public UseAltResultsEditor(RssSpecifyOverridesDialog parentDialog, RssRun rssRun)
	{
		super(parentDialog, true);
		_parentDialog = parentDialog;
 
		setTitle ("Release Override Based on Selected Alternative Result");

		// When the current module is not a simulation mode, no runs are gathered and the
		// alternative list stays empty.
		if ( AppDaddy.getFrame().getCurrentModule() instanceof RSimSimulationMode )
		{
			Vector rssRuns = ((RSimSimulationMode)AppDaddy.getFrame().getCurrentModule()).getRssRuns( false, false);
			for ( int ii=0; ii<rssRuns.size(); ++ii )
			{
				RssRun currentRun = (RssRun)rssRuns.get(ii);
				// A run qualifies only if it has a network, its original network name equals the
				// given run's, and it is not that same run object; the given run's network is read
				// on every pass, so it is expected to be present.
				if (currentRun != null && currentRun.getNetwork() != null && 
					currentRun.getNetwork().getOriginalNetworkName().equals(rssRun.getNetwork().getOriginalNetworkName()) &&
					currentRun != rssRun)
				{
					_useRuns.add(currentRun);
				}
				_useRuns.add("");
			}
		}
		// The layout is built only after _useRuns is filled, because the alternative combobox is
		// created from that list.
		buildLayout();
		
		// The outlets-at-this-reservoir radio is created selected; selecting this one afterwards
		// moves the group's selection here, so the dialog opens on this-outlet-only.
		_singleReleaseRadio.setSelected(true);
	}

	private void buildLayout()
	{
        getContentPane().setLayout(new GridBagLayout());

		//select alternative
        JLabel useAltLabel = new JLabel("Define Release Overrides by Time Series Output from Another Alternative");
		useAltLabel.setDisplayedMnemonic('D');
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,5,5);
        getContentPane().add(useAltLabel, gridBagConstraints);

        JLabel selectAltLabel = new JLabel("Select Alternative:");
		selectAltLabel.setDisplayedMnemonic('S');
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,0);
        getContentPane().add(selectAltLabel, gridBagConstraints);

        _selectAltCombobox = new RmaJComboBox(_useRuns);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,5);
        getContentPane().add(_selectAltCombobox, gridBagConstraints);
		// Selection changes go to SelectAltActionListener along with this editor, which can reach
		// updateCollectionSequence through selectAlternative.
		_selectAltCombobox.addActionListener(new SelectAltActionListener(this));

		//collection sequence options
        _collectionPanel = new JPanel(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,5);
        getContentPane().add(_collectionPanel, gridBagConstraints);

        JLabel collectionLabel = new JLabel("Collection Sequence:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,0);
        _collectionPanel.add(collectionLabel, gridBagConstraints);

        // Starts empty; updateCollectionSequence later swaps in a new model of collection numbers.
        _collectionCombobox = new RmaJComboBox();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,5,5);
        _collectionPanel.add(_collectionCombobox, gridBagConstraints);

		//multiple reservoir or just this outlet radio options
		_singleReleaseRadio =
			new RmaJRadioButton("Apply to this outlet only");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,0);
        getContentPane().add(_singleReleaseRadio, gridBagConstraints);

		_outletOnThisResRadio =
			new RmaJRadioButton("Apply to all outlets at this reservoir",true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,0);
        getContentPane().add(_outletOnThisResRadio, gridBagConstraints);

        _multipleReleaseRadio =
			new RmaJRadioButton("Apply to all reservoirs in this Alternative");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,0,0);
        getContentPane().add(_multipleReleaseRadio, gridBagConstraints);

        // Grouping makes the three scope choices mutually exclusive, so the isSingleRelease,
        // isOutletsForThisReservoirRelease and isMultipleRelease getters return true for at most
        // one of them.
        ButtonGroup releaseGroup = new ButtonGroup();
		releaseGroup.add(_singleReleaseRadio);
		releaseGroup.add(_outletOnThisResRadio);
		releaseGroup.add(_multipleReleaseRadio);

        // OK and Cancel buttons
        _okCancelButtons = new ButtonCmdPanel( 12 );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5,5,5,5);
        getContentPane().add(_okCancelButtons, gridBagConstraints);
       _okCancelButtons.addCmdPanelListener(new UseAltResultsButtonListener(this));

		// Sizes the dialog to the components just added, with the collection panel still at its
		// initial visibility.
		pack();
	}

    protected boolean _saveForm = false;
	/**
	 * Passing true selects the all-reservoirs option and, through the button group, clears the
	 * other two.
	 */
	public void setUseMulipleeRelease(boolean use)
	{
		_multipleReleaseRadio.setSelected(use);
	}

	public String getCollectionSelected()
	{
		// Returns null whenever the panel is hidden, even if the combobox still holds items from
		// an earlier run; a visible selection is cast to String.
		if(_collectionPanel.isVisible())
		{
			return(String)_collectionCombobox.getSelectedItem();
		}
		else
		{
			return null;
		}
	}

	public boolean isOutletsForThisReservoirRelease()
	{
		return _outletOnThisResRadio.isSelected();
	}

	public void setIsOutletsForThisReservoirRelease(boolean use)
	{
		_outletOnThisResRadio.setSelected(use);
	}

	public boolean isMultipleRelease()
	{
		return _multipleReleaseRadio.isSelected();
	}

	public boolean isSingleRelease()
	{
		return _singleReleaseRadio.isSelected();
	}

	public Object getSelectedAlt()
	{
		return _selectAltCombobox.getSelectedItem();
	}

	private void updateCollectionSequence()
	{
		// Only an RssRun selection is looked up; any other selected item falls through to hiding
		// the panel at the end.
		Object selectedRssRun = _selectAltCombobox.getSelectedItem();
		List collectionList = new ArrayList();
		if (selectedRssRun instanceof RssRun)
		{
			RssRun rssRun = (RssRun) selectedRssRun;
			List pluginDataList = rssRun.getAlternative().getPluginDataList();
			if(pluginDataList != null && pluginDataList.size() > 0)
			{
				// Only the first plugin whose useCompute is true is consulted, since the method
				// returns after it; with plugins A (not computed), B (computed, giving 1 and 2)
				// and C, the combobox shows 1 and 2 and C is never read.
				for(int ii=0; ii<pluginDataList.size(); ii++)
				{
					AltPluginData altPlugin = (AltPluginData)pluginDataList.get(ii);	
					if(altPlugin.useCompute())
					{
						// Collection numbers are requested for the selected run's alternative at
						// the start time of that run's time window.
						collectionList =
							altPlugin.getCollectionNumbers(rssRun.getAlternative(),
															rssRun.getRunTimeWindow().getStartTime());
						if(!collectionList.isEmpty())
						{
							_collectionCombobox.removeAllItems();
							_collectionCombobox.setModel(new DefaultComboBoxModel(collectionList.toArray()));
							_collectionPanel.setVisible(true);
						}
						else
						{
							// A computing plugin with no collections hides the panel, so
							// getCollectionSelected then returns null.
							_collectionPanel.setVisible(false);
						}
						return;
					}
				}
			}
		}
		// no computed plugin data with collections for the selection
		_collectionPanel.setVisible(false);
	}

	/**
	 * Looks the run up by name in the current simulation mode, selects it and refreshes
	 * collections directly; call this before setCollectionSequence, which only acts once the panel
	 * is shown. Outside a simulation mode nothing changes.
	 */
	public void setSelectedAlt(String altName)
	{
		if ( AppDaddy.getFrame().getCurrentModule() instanceof RSimSimulationMode )
		{
			RssRun rssRun = ((RSimSimulationMode)AppDaddy.getFrame().getCurrentModule()).getRssRun(altName);
			_selectAltCombobox.setSelectedItem(rssRun);
			updateCollectionSequence();
		}
	}

	public void setCollectionSequence(String collection)
	{
		// A null collection or a hidden panel leaves the current collection choice unchanged.
		if(_collectionPanel.isVisible() && collection != null)
		{
			_collectionCombobox.setSelectedItem(collection);
		}
	}

	// package access for the listener classes
	static void selectAlternative(UseAltResultsEditor editor)
	{
		// Gives listener classes the same refresh that setSelectedAlt performs, applied to
		// whatever run is selected now.
		editor.updateCollectionSequence();
	}

	static RssSpecifyOverridesDialog parentDialogOf(UseAltResultsEditor editor)
	{
		// The dialog passed to the constructor, which was also handed to the superclass.
		return editor._parentDialog;
	}

	////////////
	//// Form
    private RmaJComboBox _selectAltCombobox;
	/**
	 * Filled in the constructor before buildLayout creates the alternative combobox from it.
	 */
	private Vector _useRuns = new Vector();
	private RmaJComboBox _collectionCombobox;
	JPanel _collectionPanel;
	private RmaJRadioButton _singleReleaseRadio;
	private RmaJRadioButton _multipleReleaseRadio;
	private RmaJRadioButton _outletOnThisResRadio;

    private ButtonCmdPanel _okCancelButtons;
	private RssSpecifyOverridesDialog _parentDialog;
}
