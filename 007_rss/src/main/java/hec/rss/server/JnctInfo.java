/*
 * A Swing form for one junction, with a read-only stream name, an editable stream station, a
 * tributary list, a CP index field that starts hidden, and a label-position combo box. fillForm
 * copies a JunctionData into the widgets and decides whether the station can be edited. storeForm
 * writes the station, tributaries, label position and, only when visible, the CP index back into a
 * JunctionData. isM records a key press or key typed on the station field since the last fill,
 * store or clear; those three methods reset it. The StationKeyListener attached to the station
 * field is given this panel.
 */
package hec.rss.server;

import hec.map.LabelPosition;
import hec.model.StreamElement;
import hec.model.StreamNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 *
 * The gui class for the Junction dialog
 */

public class JnctInfo extends JPanel {
	/**
	 * Makes addNotify shift components by the insets only once per panel, even if the panel is
	 * added to a container again.
	 */
	boolean fComponentsAdjusted = false;
	JLabel descriptionLabel;
	JLabel streamLabel;
	RmaJTextField _streamTxt;
	JLabel stationLabel;
	RmaJDecimalField _stationTxt;
	JLabel triLabel;
	JList triList;
	JCheckBox knownFlowCheckBox;
	RmaJIntegerField _cpIndexTxt;
	JLabel cpIndexLabel;
	RmaJLabel _labelPositionLabel;
	RmaJComboBox _labelPositionCombo;
	boolean isM = false;
	/**
	 * When false, fillForm never makes the station field editable itself.
	 */
	private boolean _allowsJunctionMovement=true;
	
	public JnctInfo() {
		setLayout(new GridBagLayout());
		// This size is read by addNotify, which enlarges it by the insets.
		setSize(405, 305);
		Insets in5 = new Insets(5, 5, 5, 5);

		cpIndexLabel = new RmaJLabel("CP Index");
		cpIndexLabel.setDisplayedMnemonic('C');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(cpIndexLabel, gbc);

		_cpIndexTxt = new RmaJIntegerField();
		cpIndexLabel.setLabelFor(_cpIndexTxt);
		_cpIndexTxt.setMargin(new Insets(0, 0, 0, 0));
		_cpIndexTxt.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.ipadx = 40;
		gbc.insets = in5;
		add(_cpIndexTxt, gbc);

		// The CP row stays hidden until showCPIndex(true); fillForm and storeForm only touch count
		// while it is visible.
		_cpIndexTxt.setVisible(false);
		cpIndexLabel.setVisible(false);

		// Added after the CP row, but gridy 3 places it below the station row at gridy 2; rows 0
		// and 5 hold no components.
		streamLabel = new RmaJLabel("Stream");
		streamLabel.setDisplayedMnemonic('S');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(streamLabel, gbc);

		_streamTxt = new RmaJTextField();
		_streamTxt.setModifiable(false);
		streamLabel.setLabelFor(_streamTxt);
		_streamTxt.setMargin(new Insets(0, 0, 0, 0));
		_streamTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = in5;
		add(_streamTxt, gbc);

		stationLabel = new RmaJLabel("Stream Station");
		stationLabel.setDisplayedMnemonic('r');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(stationLabel, gbc);

		_stationTxt = new RmaJDecimalField();
		stationLabel.setLabelFor(_stationTxt);
		_stationTxt.setPrecision(2);
		int prefX = 100;
		_stationTxt.setMargin(new Insets(0, 0, 0, 0));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		gbc.ipadx = prefX;
		add(_stationTxt, gbc);

	
		triLabel = new RmaJLabel("Tributaries");
		triLabel.setDisplayedMnemonic('T');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		// Only the tributary row has weighty, so it takes all extra vertical space.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(triLabel, gbc);

		triList = new RmaJList(new RmaListModel(false));
		triLabel.setLabelFor(triList);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = in5;
		add(new JScrollPane(triList), gbc);

		
		knownFlowCheckBox = new JCheckBox("Outflow known during hindcast.");
		knownFlowCheckBox.setMnemonic('O');
		knownFlowCheckBox.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;

		_labelPositionLabel = new RmaJLabel("Label Position");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(_labelPositionLabel, gbc);

		// The selection is stored and restored by index, so the order of
		// LabelPosition.POSITION_STRINGS must match the stored position values.
		_labelPositionCombo = new RmaJComboBox(LabelPosition.POSITION_STRINGS);
		_labelPositionCombo.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = in5;
		add(_labelPositionCombo, gbc);
		
		StationKeyListener listener =new StationKeyListener(this);
		_stationTxt.addKeyListener(listener);
	}
	
	public boolean isModified(){
		return isM;
	}
	/**
	* Adjusts components position to be consistent with insets
	*/
	public void addNotify() {
		// The size is read before super.addNotify, then enlarged by the insets, and each child is
		// moved right and down by the left and top insets.
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted) {
			return;
		}
		Insets insets = getInsets();
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Resets neither the label-position selection nor the station field's editability.
	 */
	public void clearForm() {
		_streamTxt.setText("");
		_stationTxt.setText("");
		((RmaListModel)triList.getModel()).removeAllElements();
		_cpIndexTxt.setText("");
		isM=false;
	}

	public JunctionData storeForm(JunctionData dataForm) {
		isM=false;
		dataForm.defaultValue=_stationTxt.getValue();
		// Copies the tributary list model into a new array of the same size.
		String[] trsL=new String[((RmaListModel)triList.getModel()).size()];
		((RmaListModel)triList.getModel()).copyInto(trsL);
		dataForm.defaultItems=trsL;
		dataForm.position=_labelPositionCombo.getSelectedIndex();
		// With the CP field hidden, dataForm.count keeps whatever value it already had.
		if(_cpIndexTxt.isVisible())
			dataForm.count=_cpIndexTxt.getValue();
		return dataForm;
	}

	public void fillForm(JunctionData DataForm) {
		isM=false;
		_streamTxt.setText(DataForm.defaultStream);
		_stationTxt.setValue(DataForm.defaultValue);
		// Tributaries are appended to the list without removing earlier ones, so clearForm has to
		// run first to avoid duplicates.
		if (DataForm.defaultItems != null) {
			for (int i = 0; i < DataForm.defaultItems.length; i++)
				((RmaListModel)triList.getModel()).addElement(DataForm.defaultItems[i]);
		}
		_labelPositionCombo.setSelectedIndex(DataForm.position);
		if(_cpIndexTxt.isVisible()){
			// A count of 0 or less leaves the field unchanged, for example still empty after
			// clearForm.
			if(DataForm.count>0){
				_cpIndexTxt.setValue(DataForm.count);
			}
		}
		// A positive stationLock always locks the station. Otherwise the field becomes editable
		// only if movement is allowed and the enclosing window is not a non-editable RmaJDialog;
		// the early return and the disallowed case both leave editability as it was.
		if(DataForm.stationLock>0){
			_stationTxt.setEditable(false);
		}else{
			if(_allowsJunctionMovement){
				// leave the station as it is inside a non-editable dialog
				Window window =SwingUtilities.windowForComponent(this);
				if(window instanceof RmaJDialog){
					if(!((RmaJDialog)window).isEditable()) return;
				}
				_stationTxt.setEditable(true);
			}
		}
	}

	/**
	 * Limits the station to the element's range: with an upstream node at 120.5 and a downstream
	 * node at 100.0, the valid values are 100.0 to 120.5.
	 */
	public void fillForm(JunctionData DataForm,StreamElement currentStreamElement){
		fillForm(DataForm);
		if(currentStreamElement!=null){
			StreamNode up=currentStreamElement.getUpstreamNode();
			StreamNode dn=currentStreamElement.getDownstreamNode();
			_stationTxt.setMaxValue(up.getStation());
			_stationTxt.setMinValue(dn.getStation());
		}
	}

	/**
	 * Shows or hides the label together with the field, which also decides whether fillForm and
	 * storeForm handle the count.
	 */
	public void showCPIndex(boolean yes){
		_cpIndexTxt.setVisible(yes);
		cpIndexLabel.setVisible(yes);
	}

	/**
	 * Both key handlers only mark the form modified; they never read the key.
	 */
	void onKeyPressed(KeyEvent e) {
		isM = true;
	}
	void onKeyTyped(KeyEvent e) {
		isM = true;
	}

	/**
	 * Only affects later calls to fillForm.
	 */
	public void setAllowJunctionMovement(boolean allow) {
		_allowsJunctionMovement=allow;
	}
}
