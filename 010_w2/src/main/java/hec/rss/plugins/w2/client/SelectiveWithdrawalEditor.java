/*
 * Shows a small dialog for one target temperature on a W2 model's selective withdrawal data. The
 * dialog loads the value when it is constructed and writes it back only when OK is pressed.
 * fillForm and saveForm share _selectiveWithdrawalData, so the object read from the model is the
 * one that is changed and set back. -Float.MAX_VALUE marks an unset temperature in both
 * directions, so an empty field and missing data round-trip to the same value. Callers read
 * isCanceled after the dialog hides to learn which button closed it.
 */
package hec.rss.plugins.w2.client;

import hec.rss.plugins.w2.model.SelectiveWithdrawalData;
import hec.rss.plugins.w2.model.W2Model;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * The GUI for editing the selective withdrawal target temperature of a W2 model
 */
@SuppressWarnings("serial")
public class SelectiveWithdrawalEditor extends RmaJDialog {
	/**
	 * The call order matters: buildControls creates _targetTemperatureFld and _cmdPanel, which
	 * addListeners and fillForm then use. The width is fixed at 300 pixels and only the packed
	 * preferred height is kept.
	 */
	public SelectiveWithdrawalEditor(Dialog parent, boolean modal, W2Model model, AltW2Panel w2Panel) {
		super(parent, modal);
		_model = model;
		_altPanel = w2Panel;
		buildControls();
		addListeners();
		fillForm();
		pack();
		int w = 300;
		int h = this.getPreferredSize().height;
		setSize(w, h);
		setLocationRelativeTo(getParent());
	}
	
	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout() );
		setTitle("Selective Withdrawal Editor");
		JLabel label;
		GridBagConstraints gbc;
	
		label = new JLabel("Target Temperature (deg C):");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_targetTemperatureFld = new RmaJDecimalField();
		_targetTemperatureFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_targetTemperatureFld, gbc);
		
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5, 5,5);
		getContentPane().add(_cmdPanel, gbc);

	}
	
	protected void addListeners() {
	
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			// Cancel hides the dialog without touching the model. OK saves before hiding, so the
			// model already holds the new value when the caller sees the dialog close.
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;
					case 8: // ok
						saveForm();
						_canceled = false;
						setVisible(false);
						break;
					default:
						break;
				}
			} 
		});
	}

	/**
	 * Stays false unless Cancel was pressed, because a boolean field starts out false.
	 */
	public boolean isCanceled() {
		return _canceled;
	}
	
	/**
	 * Does nothing without a model. Otherwise it reuses the data object loaded by fillForm, or
	 * creates one, and sets it on the model again.
	 */
	protected void saveForm() {
		// an empty field yields the undefined value
		double _targetTemp = _targetTemperatureFld.getValueUndefined(-Float.MAX_VALUE);
		if (_model != null) {
			if (_selectiveWithdrawalData == null) {
				_selectiveWithdrawalData = new SelectiveWithdrawalData();
			}
			_selectiveWithdrawalData.setTargetTemperature(_targetTemp);
			_model.setSelectiveWithdrawalData(_selectiveWithdrawalData);
		}
	}
	
	/**
	 * Without a model the field is left empty. Missing data is replaced by an object holding
	 * -Float.MAX_VALUE, the same unset marker that saveForm writes for an empty field.
	 */
	private void fillForm() {
		if (_model == null) {
			return;
		}
		_selectiveWithdrawalData = _model.getSelectiveWithdrawalData();
		if (_selectiveWithdrawalData == null) {
			_selectiveWithdrawalData = new SelectiveWithdrawalData(-Float.MAX_VALUE);
		}
		_targetTemperatureFld.setValue(_selectiveWithdrawalData.getTargetTemperature());
	}
	
	private RmaJTextField _w2OutputFileFld;
	private RmaJTextField _ressimBpartFld;
	private RmaJDecimalField _targetTemperatureFld;
	private ButtonCmdPanel _cmdPanel;
	protected boolean _canceled;
	private W2Model _model;
	private AltW2Panel _altPanel;
	/**
	 * Holds the data object that fillForm loads and saveForm updates.
	 */
	private SelectiveWithdrawalData _selectiveWithdrawalData;

}
