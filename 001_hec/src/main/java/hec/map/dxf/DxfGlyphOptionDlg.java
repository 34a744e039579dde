/*
 * Modal dialog that edits a map glyph's shown flag and drawing level. The constructor lays out the
 * controls, and fill copies the glyph's current state into them. save writes them back and
 * repaints the map panel when there is one. The static actions are the button handlers: OK saves
 * and closes, Apply saves and stays open, and Cancel closes without saving, keeping whatever Apply
 * already saved.
 */
package hec.map.dxf;

import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;

/**
 * Display options of a DXF drawing layer: whether it is shown and its drawing level (higher
 * levels draw over lower ones). OK and Apply set them on the glyph and redraw the map; OK and
 * Cancel close the dialog.
 */
public class DxfGlyphOptionDlg extends JDialog
{
	protected MapGlyph _glyph;
	JCheckBox _showCheck = new JCheckBox("Show Layer");
	/**
	 * Levels run from -1000 to 1000 in steps of 1, held as Double; save narrows the value to
	 * float.
	 */
	JSpinner _levelSpinner = new JSpinner(new SpinnerNumberModel(0., -1000., 1000., 1.));
	ButtonCmdPanel _buttons = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON
			| ButtonCmdPanel.APPLY_BUTTON);

	public DxfGlyphOptionDlg(Frame owner, MapGlyph glyph)
	{
		super(owner, "DXF Display Options", true);
		_glyph = glyph;
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel("Layer:"));
		// String.valueOf shows "null" when the glyph has no map.
		fields.add(new JLabel(String.valueOf(glyph.getMap())));
		fields.add(_showCheck);
		fields.add(new JLabel());
		fields.add(new JLabel("Drawing Level:"));
		fields.add(_levelSpinner);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		_buttons.addCmdPanelListener(new GlyphOptionButtonListener(this));
		fill();
		pack();
		setLocationRelativeTo(owner);
	}

	protected void fill()
	{
		_showCheck.setSelected(_glyph.isShown());
		_levelSpinner.setValue(new Double(_glyph.getGlyphLevel()));
	}

	protected void save()
	{
		_glyph.setShown(_showCheck.isSelected());
		_glyph.setGlyphLevel(((Number)_levelSpinner.getValue()).floatValue());
		MapPanel panel = _glyph.getMapPanel();
		if (panel != null)
		{
			panel.paintMap();
		}
	}

	static void okAction(DxfGlyphOptionDlg dlg)
	{
		dlg.save();
		dlg.setVisible(false);
		dlg.dispose();
	}

	static void cancelAction(DxfGlyphOptionDlg dlg)
	{
		dlg.setVisible(false);
		dlg.dispose();
	}

	static void applyAction(DxfGlyphOptionDlg dlg)
	{
		dlg.save();
	}
}
