/*
 * Lists the outlets of the reservoir operations given by setReservoirOp. fillForm sets their Use
 * and Required boxes from the rule's outlet usage model. save copies the boxes back into that
 * model and sets it on the rule. setReservoirOp must come before fillForm, or the table is empty.
 * Table rows, _outlets entries and usage ids line up by position.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OutletUsageModel;
import hec.rss.model.ReservoirOp;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Chooses which outlets of the reservoir an induced surcharge rule releases through: a row for
 * each release location (outlet) of the reservoir's operations, each marked used and, when the
 * outlet must take part, required.
 */
public class OutletUsageOptionsDialog extends RmaJDialog
{
	/**
	 * Fixed column positions in the table.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int USE_COLUMN = 1;
	private static final int REQUIRED_COLUMN = 2;

	private ReservoirOp _resOp;
	private InducedSurchargeOpRule _rule;
	/**
	 * Either the rule's own model or a new one made by fillForm; save writes the flags into it.
	 */
	private OutletUsageModel _model;

	/**
	 * The outlet elements shown, in table row order.
	 */
	private final List<Element> _outlets = new ArrayList<Element>();

	private RmaJTable _table;
	private ButtonCmdPanel _cmdPanel;

	public OutletUsageOptionsDialog(Dialog parent, boolean modal)
	{
		super(parent, "Outlet Usage Options", modal);
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		JLabel label = new JLabel("Outlets used to release the induced surcharge:");
		getContentPane().add(label, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		_table = new RmaJTable(this, new String[] {"Outlet", "Use", "Required"});
		_table.setCheckBoxCellEditor(USE_COLUMN);
		_table.setCheckBoxCellEditor(REQUIRED_COLUMN);
		// Outlet names are read-only and rows cannot be added or removed, which keeps rows aligned
		// with _outlets.
		_table.setColumnEnabled(false, NAME_COLUMN);
		_table.setAddRemoveEnabled(false);
		_table.getScrollPane().setPreferredSize(new Dimension(360, 180));
		getContentPane().add(_table.getScrollPane(), new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		_cmdPanel = new ButtonCmdPanel(12);
		_cmdPanel.addCmdPanelListener(new OutletUsageOptionsButtonListener(this));
		getContentPane().add(_cmdPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * The reservoir operations whose release locations are the outlets listed.
	 */
	public void setReservoirOp(ReservoirOp resOp)
	{
		_resOp = resOp;
	}

	/**
	 * Lists the outlets with the rule's use and required flags; a rule without outlet usage gets
	 * one, with no outlet used.
	 */
	public void fillForm(InducedSurchargeOpRule rule)
	{
		_rule = rule;
		// Cleared on each fill, so outlets from an earlier reservoir do not remain.
		_outlets.clear();
		if (_resOp != null)
		{
			Vector controllers = _resOp.getControllers();
			for (int i = 0; i < controllers.size(); i++)
			{
				OpController controller = (OpController) controllers.get(i);
				// the reservoir's own controller releases through all outlets; the outlets are its
				// children
				if (controller == _resOp.getController() || controller.getReleaseElement() == null)
				{
					continue;
				}
				_outlets.add(controller.getReleaseElement());
			}
		}
		// Each outlet element's index is the id the usage model is keyed by.
		int[] ids = new int[_outlets.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = _outlets.get(i).getIndex();
		}
		_model = rule == null ? null : rule.getOutletUsageModel();
		if (_model == null)
		{
			_model = new OutletUsageModel();
		}
		// The model gets the current outlet ids before any flag is read from it.
		_model.setGateElements(ids);

		_table.deleteCells();
		_table.setNumRows(_outlets.size());
		for (int i = 0; i < _outlets.size(); i++)
		{
			_table.setCell(_outlets.get(i).getName(), i, NAME_COLUMN);
			_table.setCell(Boolean.valueOf(_model.isUsed(ids[i])), i, USE_COLUMN);
			_table.setCell(Boolean.valueOf(_model.isRequired(ids[i])), i, REQUIRED_COLUMN);
		}
		// Filling is not an edit, so the modified flag is reset.
		setModified(false);
	}

	/**
	 * Writes the flags of the table to the rule's outlet usage.
	 */
	public void save()
	{
		if (_rule == null || _model == null)
		{
			return;
		}
		// Commits a check box still being edited, so its state is read.
		_table.commitEdit(true);
		for (int i = 0; i < _outlets.size(); i++)
		{
			int id = _outlets.get(i).getIndex();
			// Anything but Boolean.TRUE, including an empty cell, counts as unchecked.
			_model.setUsed(id, Boolean.TRUE.equals(_table.getCell(i, USE_COLUMN)));
			_model.setRequired(id, Boolean.TRUE.equals(_table.getCell(i, REQUIRED_COLUMN)));
		}
		_rule.setOutletUsageModel(_model);
		setModified(false);
	}
}
