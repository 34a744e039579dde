/*
 * When a new parameter is selected in the dialog's combo, retags the tolerance field's value with
 * the matching parameter ID (pool elevation or inflow) and keeps any text already typed; an empty
 * field instead gets a fresh value in the operating rule's unit system. Either way, the tolerance
 * label is then set to the dialog's unit system.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.event.ItemEvent;

import rma.swing.RmaJDialog;

class RisingFallingParamListener implements java.awt.event.ItemListener {
	final RisingFallingCondDialog _dialog;

	RisingFallingParamListener(RisingFallingCondDialog dialog) {
		_dialog = dialog;
	}

	public void itemStateChanged(ItemEvent ievt) {
		if (ievt.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		if (_dialog._opRule == null)
			return;

		java.lang.Object originalObj = _dialog._parameterCombo.getSelectedItem();

		if (originalObj == null) {
			return;
		}

		String selectedType = originalObj.toString();

		// Any label other than the two known ones leaves the ID at -1, and that ID is still
		// applied.
		int newParId = -1;

		if(selectedType.equals("Pool Elevation")) {
			newParId = Parameter.PARAMID_ELEV;
		}
		else if(selectedType.equals("Inflow")) {
			newParId = Parameter.PARAMID_FLOW;

		}

		int tolUnitsSys = _dialog._opRule.getUnitSystem();

		String prevText = _dialog._tolerance_DF.getText();
		// The typed text is put back after setValue, so the number the user entered survives the
		// retagging, and the field is then marked modified.
		if (prevText != null && !prevText.equals("")) {
			ParamDouble pd =  (ParamDouble) _dialog._tolerance_DF.getParamValue();
			if (pd == null) {
				return;
			}

			pd.setParameterId(newParId);

			_dialog._tolerance_DF.setValue(pd);

			_dialog._tolerance_DF.setText(prevText);

			_dialog._tolerance_DF.setModified(true);

			_dialog._toleranceLabel.setDisplayUnitsSystem(RmaJDialog.getUnitSystem());

			return;
		}

		// A blank field gets a new value of negative infinity, tagged with the new ID and the
		// rule's unit system.
		ParamDouble new_pd = new ParamDouble(Double.NEGATIVE_INFINITY, newParId,
										tolUnitsSys, 3);
		_dialog._tolerance_DF.setValue(new_pd);

		_dialog._toleranceLabel.setDisplayUnitsSystem(RmaJDialog.getUnitSystem());
	}
}
