/*
 * Card panel for one dam of a reservoir, with an editable top-of-dam elevation and length and a
 * read-only composite release capacity table. That table lists controlled, uncontrolled and total
 * flow by elevation. createControls builds the controls once, and fillPanel calls it on first use
 * before loading values from the selected tree node's ReservoirDamElement. savePanel writes only
 * the elevation and length back to the dam function. It succeeds only when fillPanel has set both
 * _dam and _junc.
 */
package hec.rss.client;

import hec.client.PairedValuesExtPanel;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.PairedValuesExt;
import hec.rss.model.Dam;
import hec.rss.model.Element;
import hec.rss.model.Junction;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class JDamCardPanel extends PhysicalTreeCardPanel {
	String units = "";
	/**
	 * Dam function of the selected element; the length field is stored as its width.
	 */
	Dam _dam;
	Junction _junc;
	JPanel _damPanel = new JPanel();
	RmaJLabel elevationLabel;
	RmaJLabel lengthLabel;
	RmaJDecimalField elevationTxt;
	RmaJDecimalField jTxtFieldLength;
	
	/**
	 * Columns are elevation followed by three flows, matching one elevation and three flow
	 * parameter ids.
	 */
	PairedValuesExtPanel _compositeReleasePanel = new PairedValuesExtPanel(new String[] {"Elevation"+"\n"+"("+"%S"+")",
    		"Controlled"+"\n"+"("+"%S"+")",
    		"Uncontrolled"+"\n"+"("+"%S"+")",
    		"Total"+"\n"+"("+"%S"+")"},
    		new String[] {"Elevation\n(%S)", "Flow\n(%S)", "Flow\n(%S)", "Flow\n(%S)"}, 
    		new int[] {Parameter.PARAMID_ELEV, 
    			Parameter.PARAMID_FLOW, 
    			Parameter.PARAMID_FLOW, 
    			Parameter.PARAMID_FLOW},
    			true);
	
	
	public JDamCardPanel() {
		
	}

	public void createControls() {
		// Controls are built once; later calls return at once, so fillPanel can call this on every
		// fill.
		if (areControlsCreated()) {
			return;
		}
		this.setLayout(new GridBagLayout());
		
		_damPanel.setLayout(new GridBagLayout());
		
		//elevationLabel
		elevationLabel = new RmaJLabel("Elevation at top of dam ("+"%S"+")");
		elevationLabel.setDisplayedMnemonic('p');
		//lengthLabel
		lengthLabel = new RmaJLabel("Length at top of dam ("+"%S"+")");
		lengthLabel.setDisplayedMnemonic('L');
		
		elevationTxt = new RmaJDecimalField();
		elevationTxt.setPrecision(2);
		elevationLabel.setLabelFor(elevationTxt);
		jTxtFieldLength = new RmaJDecimalField();
		// Elevation shows 2 decimals and length shows 3.
		jTxtFieldLength.setPrecision(3);
		lengthLabel.setLabelFor(jTxtFieldLength);
		_damPanel.add(elevationLabel, new RmaGridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				INSETS5500, 0, 0));
		_damPanel.add(lengthLabel, new RmaGridBagConstraints(0, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				INSETS5500, 0, 0));
		_damPanel.add(elevationTxt, new RmaGridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS5500, 0, 0));
		_damPanel.add(jTxtFieldLength, new RmaGridBagConstraints(1, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS5500, 0, 0));
		// Empty spacer in column 2, spanning both rows, that reserves 160 extra pixels of width
		// beside the fields.
		_damPanel.add(new JPanel(), new RmaGridBagConstraints(2, 0, 1, 2,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS5500, 160, 0));
		
	
		add(_damPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			INSETS5500, 0, 0));
	
		_compositeReleasePanel.setBorder(BorderFactory.createTitledBorder("Composite Release Capacity"));
		add(_compositeReleasePanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			INSETS5500, 0, 0));
		
		// The composite release is for display only; it stays disabled here and again after each
		// fill.
		_compositeReleasePanel.setEnabled(false);

		_controlsCreated = true;
		setModified(false);
	}
	
	public boolean areControlsCreated() {
		return _controlsCreated;
	}

	public void itemStateChanged(ItemEvent e) {
		
	}

	/**
	 * Refresh Panel contents with the new data.  Initialize the panel to use
	 * and fill the panel with passed data.
	 */
	public void fillPanel( ReservoirElement reservoirE, AbstractElementTreeNode selectedTreeNode) {
		// The superclass fill runs first, and _currentReservoir is checked below only after it.
		super.fillPanel(reservoirE, selectedTreeNode);
		if (_controlsCreated == false) {
			createControls();
		}
		if (selectedTreeNode == null) {
			return;
		}
		
		// Each guard below returns and leaves the fields as they were when the node is not a dam
		// element or lacks a dam function, a tailwater function or a current reservoir.
		Element el = selectedTreeNode.getElement();
		if (el == null || !(el instanceof ReservoirDamElement)) {
			return;
		}	
		_dam = ((ReservoirDamElement)el).getDamFunction();
		if(_dam == null) {
    		return;
    	}	
		_junc = ((ReservoirDamElement)el).getTailwaterFunction();
		if(_junc == null) {
			return;
		}
		if (_currentReservoir == null) {
			return;
		}		
		// One ParamDouble is filled with the top-of-dam elevation and shown, then refilled with
		// the width for the length field.
		ParamDouble pd = new ParamDouble();
		_dam.getTopOfDam(pd);
		elevationTxt.setValue(pd);
		_dam.getWidthOfDam(pd);
		jTxtFieldLength.setValue(pd);
		
		String plotLegends[] = new String[] {"Controlled Release Capacity"
				,"Uncontrolled Release Capacity"
				,"Total Release Capacity"};
		_compositeReleasePanel.setPopupPlotLegendNames(plotLegends);
		_compositeReleasePanel.setPopupPlotTitle("Release Capacity: "+reservoirE.getName()+"-"+el.getName());
		
		PairedValuesExt pv = ((ReservoirDamElement)el).getCompositeRelease();
		_compositeReleasePanel.fillForm(pv);
		_compositeReleasePanel.setEnabled(false);
		
		// Loading values is not counted as a user edit.
		setModified(false);
		
		
		RmaJTable jt = _compositeReleasePanel.getTable();
		jt.setPrecision(1);
		RmaTableModel tm = (RmaTableModel)jt.getModel();
		
	}
		
	public void clearPanel() {
		elevationTxt.setText("");
		jTxtFieldLength.setText("");
	}
		
	/**
	 * Save data from panel into the dam function.
	 * 
	 * @return true if data is saved, false if problem in save and it wants user
	 *         to stay on current panel.
	 */
	public boolean savePanel() {
		// A panel whose controls were never built has no data to save.
		if (areControlsCreated() != true) {
			return true; // since no controls, then no data to save
		}
		Vector problems = new Vector();
		// The tailwater function is not written but must exist; a null in either object posts an
		// error and returns false, so the user stays on the panel.
		if (_dam == null || _junc == null) {
			RMAIO.postError(this, "Data Error!  NULL Data object");
			return false;
		}
			
			_dam.setTopOfDam(elevationTxt.getParamValue());
			_dam.setWidthOfDam(jTxtFieldLength.getParamValue());
		
		return true;
	}
	
	
}
