/*
 * AWT dialog that edits a TinGlyphDataRec: whether to draw the TIN edges and which surface to
 * color, either none, bed elevation or water depth 1 to 4. setDataRecord loads the record into the
 * checkbox and the radio group. Apply and OK both call saveToRecord, which writes the controls
 * back, passes the record to the layer selection, marks it modified and notifies observers.
 * OptionActionListener, OptionItemListener and OptionKeyListener route button, item and key events
 * into this class. The two-argument constructor only builds the widgets, so a record and a layer
 * selection must be set before Apply or OK is used.
 */
package hec.map.tin;

import hec.map.JLayerSelection;
import hec.map.MapPanel;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

public class TinGlyphOptionDlg extends Dialog {

	MapPanel		_mapPanel;
	TinGlyph		_glyph;
	TinGlyphDataRec	_data;
	JLayerSelection _layerSel;

	Label labelName;
	Checkbox checkboxDrawNet;
	Panel panelContour;
	Label label1;
	Checkbox radioButtonNone;
	CheckboxGroup Group1;
	Checkbox radioButtonElev;
	Checkbox radioButtonWS1;
	Checkbox radioButtonWS2;
	Checkbox radioButtonWS4;
	Checkbox radioButtonWS3;
	Button buttonOK;
	Button buttonApply;
	Button buttonCancel;

	public TinGlyphOptionDlg(Frame parent, boolean modal) {
		super(parent, modal);
		// With a null layout each control is placed by absolute bounds, so moving one means
		// changing its numbers here.
		setLayout(null);
		setVisible(false);
		// Adds the frame insets to a 261 by 299 client area, so the usable area keeps that size
		// whatever the window decorations are.
		setSize(getInsets().left + getInsets().right + 261 , getInsets().top + getInsets().bottom + 299 );
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setBackground(java.awt.Color.lightGray);
		labelName = new Label("TIN Name");
		labelName.setBounds(getInsets().left + 15 , getInsets().top + 20 , 225 , 18 );
		add(labelName);
		checkboxDrawNet = new Checkbox("Draw Tin Network");
		checkboxDrawNet.setBounds(getInsets().left + 25 , getInsets().top + 45 , 125 , 22 );
		add(checkboxDrawNet);
		panelContour = new Panel();
		panelContour.setLayout(null);
		panelContour. setBounds(getInsets().left + 25 , getInsets().top + 75 , 125 , 170 );
		add(panelContour);
		label1 = new Label("Color Contours");
		// Controls inside panelContour use coordinates relative to that panel, with no insets
		// added.
		label1.setBounds(0 , 0 , 151 , 18 );
		panelContour.add(label1);
		// All six radios belong to Group1, so at most one contour choice is selected, and all of
		// them start unselected.
		Group1 = new CheckboxGroup();
		radioButtonNone = new Checkbox("None", Group1, false);
		radioButtonNone.setBounds(0 , 20 , 115 , 21 );
		panelContour.add(radioButtonNone);
		radioButtonElev = new Checkbox("Bed Elevation", Group1, false);
		radioButtonElev.setBounds(0 , 45 , 110 , 21 );
		panelContour.add(radioButtonElev);
		radioButtonWS1 = new Checkbox("Water Depth 1", Group1, false);
		radioButtonWS1.setBounds(0 , 70 , 105 , 21 );
		panelContour.add(radioButtonWS1);
		radioButtonWS2 = new Checkbox("Water Depth 2", Group1, false);
		radioButtonWS2.setBounds(0 , 95 , 105 , 21 );
		panelContour.add(radioButtonWS2);
		// WS4 is created before WS3, but its y of 145 places it below WS3 at 120, so the depths
		// appear in order 1 to 4 on screen.
		radioButtonWS4 = new Checkbox("Water Depth 4", Group1, false);
		radioButtonWS4.setBounds(0 , 145 , 115 , 21 );
		panelContour.add(radioButtonWS4);
		radioButtonWS3 = new Checkbox("Water Depth 3", Group1, false);
		radioButtonWS3.setBounds(0 , 120 , 110 , 21 );
		panelContour.add(radioButtonWS3);
		buttonOK = new Button();
		buttonOK.setLabel("OK");
		buttonOK.setBounds(getInsets().left + 20 , getInsets().top + 260 , 65 , 25 );
		buttonOK.setBackground(java.awt.Color.lightGray);
		add(buttonOK);
		buttonApply = new Button();
		buttonApply.setLabel("Apply");
		buttonApply.setBounds(getInsets().left + 95 , getInsets().top + 260 , 70 , 25 );
		buttonApply.setBackground(java.awt.Color.lightGray);
		add(buttonApply);
		buttonCancel = new Button();
		buttonCancel.setLabel("Cancel");
		buttonCancel.setBounds(getInsets().left + 175 , getInsets().top + 260 , 65 , 25 );
		buttonCancel.setBackground(java.awt.Color.lightGray);
		add(buttonCancel);
		setTitle("TIN Display Options");
		setResizable(false);

		// One instance of each listener serves all of its sources and tells them apart by
		// identity. Only checkboxDrawNet and radioButtonNone get the item listener.
		OptionActionListener aoptionactionlistener = new OptionActionListener(this);
		buttonCancel.addActionListener(aoptionactionlistener);
		buttonApply.addActionListener(aoptionactionlistener);
		buttonOK.addActionListener(aoptionactionlistener);
		OptionKeyListener aoptionkeylistener = new OptionKeyListener(this);
		checkboxDrawNet.addKeyListener(aoptionkeylistener);
		OptionItemListener aoptionitemlistener = new OptionItemListener(this);
		checkboxDrawNet.addItemListener(aoptionitemlistener);
		radioButtonNone.addItemListener(aoptionitemlistener);
	}

	public TinGlyphOptionDlg(Frame parent, boolean modal, MapPanel mapPanel,
			TinGlyph glyph, TinGlyphDataRec data, JLayerSelection layerSel) {
		// The widgets are built first, so labelName and the radios exist before they are filled.
		// The glyph must not be null, because its name is read at once.
		this(parent, modal);
		_mapPanel = mapPanel;
		_glyph = glyph;
		_layerSel = layerSel;
		labelName.setText(_glyph.getName());
		setDataRecord(data);
	}

	public void setDataRecord(TinGlyphDataRec data) {
		_data = data;
		checkboxDrawNet.setState(_data.drawTinEdges);
		// contourType 0 selects None and 1 selects Bed Elevation. Any other type falls through to
		// iconstit 1 to 4; for example, contourType 2 with iconstit 3 selects Water Depth 3. When
		// nothing matches, the group keeps its current selection.
		if (_data.contourType == 0)
			Group1.setSelectedCheckbox(radioButtonNone);
		else if (_data.contourType == 1)
			Group1.setSelectedCheckbox(radioButtonElev);
		else if (_data.iconstit == 1)
			Group1.setSelectedCheckbox(radioButtonWS1);
		else if (_data.iconstit == 2)
			Group1.setSelectedCheckbox(radioButtonWS2);
		else if (_data.iconstit == 3)
			Group1.setSelectedCheckbox(radioButtonWS3);
		else if (_data.iconstit == 4)
			Group1.setSelectedCheckbox(radioButtonWS4);
	}

	/**
	 * Hides the dialog without writing anything, so changes made since the last Apply do not reach
	 * the record.
	 */
	void closeDialog(ActionEvent e) {
		setVisible(false);
	}

	void applyChanges(ActionEvent e) {
		saveToRecord();
	}

	void saveToRecord() {
		_data.drawTinEdges = checkboxDrawNet.getState();
		Checkbox checked = Group1.getSelectedCheckbox();
		// None sets only contourType and leaves iconstit unchanged. Bed Elevation resets iconstit
		// to 0. Water Depth n sets contourType 2 and iconstit n, which setDataRecord maps back to
		// the same radio. With no radio selected, both fields stay as they were.
		if (checked == radioButtonNone) {
			_data.contourType = 0;
		}
		else if (checked == radioButtonElev) {
			_data.contourType = 1;
			_data.iconstit = 0;
		}
		else if (checked == radioButtonWS1) {
			_data.contourType = 2;
			_data.iconstit = 1;
		}
		else if (checked == radioButtonWS2) {
			_data.contourType = 2;
			_data.iconstit = 2;
		}
		else if (checked == radioButtonWS3) {
			_data.contourType = 2;
			_data.iconstit = 3;
		}
		else if (checked == radioButtonWS4) {
			_data.contourType = 2;
			_data.iconstit = 4;
		}
		// These three steps run on every save, even if no control changed.
		_layerSel.setDataRecord(_data);
		_data.setModified(true);
		_data.notifyObservers(_layerSel);
	}

	void confirmChanges(ActionEvent e) {
		// The record is written before the dialog is hidden, so OK keeps the same changes Apply
		// would.
		saveToRecord();
		setVisible(false);
	}

	void onEditKey(KeyEvent e) {
		buttonOK.setEnabled(true);
	}

	void onApplyItemChange(ItemEvent e) {
		buttonApply.setEnabled(true);
	}

	void onOkItemChange(ItemEvent e) {
		buttonOK.setEnabled(true);
	}

}
