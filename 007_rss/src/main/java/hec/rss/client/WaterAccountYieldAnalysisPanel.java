/*
 * Shows and edits a WaterAccountYieldAnalysis for an RssAlt. fillPanel loads the water account
 * combo from the alternative's account set, resets the demand panel and then fills tolerance,
 * iterations, account and demands from the stored analysis. savePanel builds a fresh analysis from
 * the fields and assigns it to the alternative stored by the last fillPanel call. Picking an
 * account in the combo refills the demand table through the combo's action listener and
 * refreshDemandTable. fillAccountCombo detaches that listener while it rebuilds the items.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.WaterAccountYieldAnalysis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

/**
 * Edits the water account yield analysis of an alternative: the water account,
 * the tolerance, the demand table and the maximum number of iterations
 */
public class WaterAccountYieldAnalysisPanel extends JPanel{
	private YieldDemandWAcountPanel _demPanel;
	private RmaJIntegerField _maxIterationFld;
	private AlternativeEditor _editor;
	/**
	 * Set only by fillPanel and written to by savePanel, so fillPanel must run first.
	 */
	private RssAlt _alternative;
	/**
	 * Holds WaterAccount items. The listener added in buildLayout is the only one the shown code
	 * adds, and fillAccountCombo takes it as element 0.
	 */
	private RmaJComboBox _waterAccountCombo;
	private RmaJDecimalField _accountToleranceField;

	
	public WaterAccountYieldAnalysisPanel(AlternativeEditor listener) {
		super(new GridBagLayout());
		_editor = listener;
		buildLayout();
	}

	/**
	 * Builds the layout for the panel
	 */
	private void buildLayout() {
		// The inner panel spans two columns of row 0 and holds the account combo and the tolerance
		// field. The demand panel and the iteration row sit directly on this panel.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints panelLayoutConstraints = new GridBagConstraints();
		panelLayoutConstraints.gridx = 0;
		panelLayoutConstraints.gridy = 0;
		panelLayoutConstraints.weightx = 1;
		panelLayoutConstraints.weighty = 0;
		panelLayoutConstraints.gridwidth = 2;
		panelLayoutConstraints.anchor = GridBagConstraints.NORTHWEST;
		panelLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelLayoutConstraints.insets = RmaInsets.insets(0, 0, 0, 0);
		this.add(panel, panelLayoutConstraints);
		
		JLabel desLabel = new JLabel("Water Account:");
		GridBagConstraints labelC = new GridBagConstraints();
		labelC.gridx = 0;
		labelC.gridy = 0;
		labelC.weightx = 0;
		labelC.weighty = 0;
		labelC.anchor = GridBagConstraints.NORTHWEST;
		labelC.fill = GridBagConstraints.NONE;
		labelC.insets = RmaInsets.insets(5, 5, 5, 5);
		panel.add(desLabel, labelC);
		
		_waterAccountCombo = new RmaJComboBox();
		labelC = new GridBagConstraints();
		labelC.gridx = 1;
		labelC.gridy = 0;
		labelC.weightx = 1.00;
		labelC.weighty = 0;
		labelC.anchor = GridBagConstraints.NORTHWEST;
		labelC.fill = GridBagConstraints.HORIZONTAL;
		labelC.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_waterAccountCombo, labelC);
		// Each selection change refills the demand table for the chosen account.
		_waterAccountCombo.addActionListener(new WaterAccountYieldActionListener(this));
		
		RmaJLabel tolLabel = new RmaJLabel("Tolerance (%S):");
		GridBagConstraints otherLabelC = new GridBagConstraints();
		otherLabelC.gridx = 2;
		otherLabelC.gridy = 0;
		otherLabelC.weightx = 0;
		otherLabelC.weighty = 0;
		otherLabelC.anchor = GridBagConstraints.NORTHWEST;
		otherLabelC.fill = GridBagConstraints.NONE;
		otherLabelC.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(tolLabel, otherLabelC);
		
		_accountToleranceField = new RmaJDecimalField();
		_accountToleranceField.setDisplayUnitsSystem(ClientApp.app().getClientUnitSystem());
		tolLabel.setLabelFor(_accountToleranceField);
		labelC = new GridBagConstraints();
		labelC.gridx = 3;
		labelC.gridy = 0;
		labelC.weightx = 1.00;
		labelC.weighty = 0;
		labelC.anchor = GridBagConstraints.NORTHWEST;
		labelC.fill = GridBagConstraints.HORIZONTAL;
		labelC.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_accountToleranceField, labelC);
		
		_demPanel = new YieldDemandWAcountPanel(_editor);
		GridBagConstraints tableScrollC = new GridBagConstraints();
		tableScrollC.gridx = 0;
		tableScrollC.gridy = 1;
		tableScrollC.weightx = 1.00;
		tableScrollC.weighty = 1;
		tableScrollC.gridwidth = 2;
		tableScrollC.anchor = GridBagConstraints.NORTHWEST;
		tableScrollC.fill = GridBagConstraints.BOTH;
		tableScrollC.insets = RmaInsets.insets(0, 0, 0, 0);
		this.add(_demPanel, tableScrollC);
						
		desLabel = new JLabel("Maximum Iterations:");
		labelC = new GridBagConstraints();
		labelC.gridx = 0;
		labelC.gridy = 2;
		labelC.weightx = 0;
		labelC.weighty = 0;
		labelC.anchor = GridBagConstraints.NORTHWEST;
		labelC.fill = GridBagConstraints.NONE;
		labelC.insets = RmaInsets.insets(5, 5, 5, 5);
		this.add(desLabel, labelC);
		
		_maxIterationFld = new RmaJIntegerField();
		_maxIterationFld.setMinValue(0);
		desLabel.setLabelFor(_maxIterationFld);
		// The constraints object is reused, with every field set again; GridBagLayout keeps its
		// own copy of the constraints from each add call.
		labelC.gridx = 1;
		labelC.gridy = 2;
		labelC.weightx = 1.00;
		labelC.weighty = 0;
		labelC.anchor = GridBagConstraints.NORTHWEST;
		labelC.fill = GridBagConstraints.HORIZONTAL;
		labelC.insets = RmaInsets.insets(5, 5, 5, 5);
		this.add(_maxIterationFld, labelC);

		
	}

	/**
	 * Fills the Panel with the analysis from the Yield Analysis
	 */
	public void fillPanel(NamedType obj) {
		// Anything other than an RssAlt is ignored and the panel keeps its current contents.
		if (!(obj instanceof RssAlt))return;
		_alternative = (RssAlt)obj;
		
		if(_alternative.getWaterAccountSet()!=null){
			fillAccountCombo(_alternative.getWaterAccountSet());
		} else {
			fillAccountCombo(null);
		}
		// The demand panel is reset with no analysis first, so it is also cleared on the early
		// returns below.
		_demPanel.fillPanel(null, _alternative);


		// Without an analysis, tolerance defaults to 100 in the display unit system. Iterations
		// keep their old value and the combo keeps no selection.
		if (_alternative.getYieldAnalysis() == null) {
			_accountToleranceField.setValue(new ParamDouble(100, Parameter.PARAMID_STOR, ClientApp.frame().getDisplayUnitSystem()));
			return;
		}
		if(_alternative.getYieldAnalysis() instanceof WaterAccountYieldAnalysis){
			WaterAccountYieldAnalysis wad = (WaterAccountYieldAnalysis)_alternative.getYieldAnalysis();
			// Integer.MIN_VALUE marks an analysis with no water account chosen; tolerance and
			// iterations are still filled, demands are left unfilled.
			if (wad.getWaterAccountIndex() == Integer.MIN_VALUE) {
				_accountToleranceField.setValue(new ParamDouble(wad.getTolerence(), Parameter.PARAMID_STOR, _alternative.getUnitSystem()));
				_maxIterationFld.setValue(wad.getMaxIterations());
				return;
			}
			// Without an account set, the tolerance, demands and iterations are left unfilled.
			if (_alternative.getWaterAccountSet() == null) return;
			WaterAccount wa = _alternative.getWaterAccountSet().getWaterAccountSet(wad.getWaterAccountIndex());
			// When no account matches the stored index, the combo stays unselected but the other
			// fields are still filled.
			if (wa != null){
				_waterAccountCombo.setSelectedItem(wa);
			}
			_accountToleranceField.setValue(new ParamDouble(wad.getTolerence(), Parameter.PARAMID_STOR, _alternative.getUnitSystem()));
			_demPanel.fillPanel((WaterAccountYieldAnalysis)_alternative.getYieldAnalysis(), _alternative);
			_maxIterationFld.setValue(((WaterAccountYieldAnalysis)_alternative.getYieldAnalysis()).getMaxIterations());

		}
	}
	private void fillDemandTable(){
		if (_waterAccountCombo.getSelectedItem() instanceof WaterAccount){
			// The table is cleared first so rows from the previous account do not remain.
			_demPanel.clearPanel();
			_demPanel.fillTable((WaterAccount)_waterAccountCombo.getSelectedItem());
		}
	}
	public void fillAccountCombo(WaterAccountSet wasSet){
		// The listener is detached so that removeAllItems, addItem and setSelectedIndex do not
		// trigger a demand table refill while items change.
		ActionListener alist = _waterAccountCombo.getActionListeners()[0];
		_waterAccountCombo.removeActionListener(alist);
		_waterAccountCombo.removeAllItems();
		// A null set, a null list or an empty list leaves the combo empty; null entries are
		// skipped.
		if (wasSet != null){
			if(wasSet.getWaterAccounts() != null){
				if (wasSet.getWaterAccounts().size() > 0) {
					for (int dtIndex = 0; dtIndex < wasSet.getWaterAccounts().size(); dtIndex++) {
						if (wasSet.getWaterAccounts().get(dtIndex) != null){
							_waterAccountCombo.addItem(wasSet.getWaterAccounts().get(dtIndex));
						}
					}
					// Filling ends with no selection; fillPanel then selects the stored account,
					// if any.
					_waterAccountCombo.setSelectedIndex(-1);
				}
			}
		}
		_waterAccountCombo.addActionListener(alist);
	}

	public void savePanel(){
		
		// A new analysis replaces the alternative's previous one rather than editing it. With no
		// account selected, the account index is never set.
		WaterAccountYieldAnalysis anal = new WaterAccountYieldAnalysis();
		anal.setMaxIterations(_maxIterationFld.getValue());
		anal.setTolerence(_accountToleranceField.getValue());
		if (_waterAccountCombo.getSelectedItem() instanceof WaterAccount){
			anal.setWaterAccountIndex( ((WaterAccount)_waterAccountCombo.getSelectedItem()).getIndex());
		} 
		_demPanel.savePanel(anal);

		_alternative.setYieldAnalysis(anal);
	}
	public void clearPanel(){
		_demPanel.clearPanel();
		_accountToleranceField.setValue(new ParamDouble(0, Parameter.PARAMID_STOR, ClientApp.frame().getDisplayUnitSystem()));
		// These defaults differ from fillPanel, which uses a tolerance of 100 when the alternative
		// has no analysis. Clearing the selection leaves the demand table as is, because
		// fillDemandTable acts only on a WaterAccount item.
		_maxIterationFld.setValue(25);
		_waterAccountCombo.setSelectedIndex(-1);
	}

	/**
	 * Fills the demand table again, for the action listener.
	 */
	static void refreshDemandTable(WaterAccountYieldAnalysisPanel panel){
		panel.fillDemandTable();
	}
}
