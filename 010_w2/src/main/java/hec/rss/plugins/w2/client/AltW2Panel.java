/*
 * Edits which W2 models run with a ResSim alternative and how each model's inputs link to ResSim
 * flow outputs. fillPanel finds the W2 alternative named after the ResSim alternative and lists
 * its models in the upper table. Selecting a row runs fillLowerPanel, which loads that model's
 * control file, executable choices and input-mapping table. Edits stay in the widgets until
 * saveModel copies them into _currentModel; that happens on confirmed model switches and in
 * savePanel, which also stores the table's model order and saves the alternative. fillPanel must
 * run before row handling, which relies on _w2Alt and _rssAlt.
 */
package hec.rss.plugins.w2.client;

import hec.client.AbstractAlternativeEditor;
import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.RmiTextFileReaderJDialog;
import hec.client.TextFileEditorDialog;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.dssgui.TableFrame;
import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gfx2d.G2dDialog;
import hec.gui.AbstractEditorPanel;
import hec.gui.NameDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.io.TimeSeriesContainer;
import hec.lang.ModelReference;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.lang.WorkspaceNameFactory;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyListContainer;
import hec.model.ManagerProxyListManager;
import hec.model.ModelAlt;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.TSRecordProxy;
import hec.rss.client.AlternativePanel;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ResSimPluginModelPanel;
import hec.rss.plugins.w2.W2Plugin;
import hec.rss.plugins.w2.W2RmiWorkspace;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2DssConnection;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2flow;
import hec.server.RemoteWrapper;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.DateTimePanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Alternative editor panel for running CE-QUAL-W2 models from HEC-ResSim.
 */
public class AltW2Panel extends AbstractEditorPanel implements
		AlternativePanel, ResSimPluginModelPanel {

	private static final String GUI_PROG = "W2Control37.exe";
	private RmaJCheckBox _runW2check;
	/**
	 * Lower panel holding one model's settings. Its setEnabled override ignores enable requests
	 * while no model row is selected, so runW2CheckAction alone cannot enable it.
	 */
	private RmaJPanel _panel;
	private RmiFileChooserField _controlFileFld;
	/**
	 * Maps W2 inputs to ResSim outputs. Column 0 holds a W2flow, 1 its type, 2 its param, and 3
	 * the linked DataLocation or nothing. Only column 3 is editable.
	 */
	private RmaJTable _dssMapTable;
	private RssSystem _system;
	/**
	 * W2 alternative paired with _rssAlt. It is null until getOrCreatePluginAlternative finds or
	 * creates one, and that method resets it to null before each lookup.
	 */
	private W2Alt _w2Alt;
	/**
	 * Simulation model alternative in the rss area that references _w2Alt. It is set by the lookup
	 * and creation methods and read by updateAltItemList and deleteAltManager.
	 */
	private ModelAlt _modelAlt;
	private JButton _plotButton;
	private JButton _tabulateButton;
	private RmaJComboBox _w2ExeCombo;
	private JButton _viewControlFileBtn;
	/**
	 * ResSim flow locations offered in column 3 and searched by setDssMapTable. fillPanel puts a
	 * null at index 0 for the combo, while updateDssTable replaces the list with one that has no
	 * null entry.
	 */
	private Vector<DataLocation> _rssOutflows;
	private RssAlt _rssAlt;
	private EnabledJPanel _tablePanel;
	/**
	 * Upper table: column 0 is the W2Model, 1 its execute flag, 2 the Save to Base button. Row
	 * order becomes the model order that savePanel stores.
	 */
	private RmaJTable _controlFileTable;
	private JButton _addButton;
	private JButton _removeButton;
	/**
	 * Model whose settings the lower panel shows. It is set by fillLowerPanel and written back by
	 * saveModel.
	 */
	private W2Model _currentModel;
	private JButton _moveUpButton;
	private JButton _moveDownButton;
	private JButton _saveToBaseButton;
	private JPanel _batchFilePanel;
	private boolean _firstTime;
	private EnabledJPanel _restartPanel;
	private DateTimePanel _restartDatePanel;
	private RmaJCheckBox _restartCheck;
	private RmiFileChooserField _restartFileFld;
	private RmaJCheckBox _habitatCheck;
	private JLabel _habitatFlag;
	private JButton _editHabitatButton;
	private RmaJCheckBox _selectiveWithdrawalCheck;
	private JLabel _selectiveWithdrawalFlag;
	private JButton _editWithdrawalButton;
	private JButton _editRestartButton;
	private RmaJCheckBox _copyOutputCheck;
	private JButton _editBatchBtn;
	private EnabledJPanel _dssOutFilePanel;
	private RmaJCheckBox _dssOutputCheck;
	private JButton _editdssOutBtn;
	private JLabel _exeLabel;

	/**
	 * Controls must exist before addListeners attaches to them, so these two calls cannot swap.
	 * The runW2CheckAction call at the end of buildControls therefore runs before any listener is
	 * attached.
	 */
	public AltW2Panel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	/**
	 * create the gui controls
	 */
	protected void buildControls() {
		// Lays out the run box, the model table with its move and add/remove buttons, and the
		// lower panel: control file, executable, batch and dssout rows, mapping table, plot
		// buttons and the habitat, withdrawal and restart options. One GridBagConstraints object
		// is reused, so values such as gridwidth carry into the next add unless they are set
		// again.
		setBorder(BorderFactory.createTitledBorder("Run CE-QUAL-W2"));
		_runW2check = new RmaJCheckBox("Run CE-QUAL-W2");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_runW2check, gbc);

		_tablePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = .5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_tablePanel, gbc);

		String[] headers = new String[] { "CE-QUAL-W2 Models",
				"Execute Model", "Save to Base" };
		// isCellEditable refuses only column 0, so the check box and Save button cells can take
		// clicks. The tooltip reads the model in column 0 and shows its control file name, and the
		// viewport is sized to three rows.
		_controlFileTable = new RmaJTable(this, headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 3;
				return d;
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return col != 0;
			}

			@Override
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row > -1) {
					W2Model model = (W2Model) getValueAt(row, 0);
					return model.getControlFilename();
				}
				return super.getToolTipText(e);
			}
		};
		_controlFileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_controlFileTable.setEditable(false);
		_controlFileTable.setColumnWidths(new int[] { 240, 40, 40 });
		_controlFileTable.setCheckBoxCellEditor(1);
		// The button returned by the button editor is kept so addListeners can attach the Save to
		// Base action to it.
		_saveToBaseButton = _controlFileTable.setButtonCellEditor(2);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.25;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_controlFileTable.getScrollPane(), gbc);

		JPanel spinPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(spinPanel, gbc);

		ImageIcon img = RmaImage.getImageIcon("Images/spinUp.gif");
		// Enabling takes effect only when a row is selected and the table has at least two rows;
		// disabling always takes effect. With a single row, setEnabled(true) leaves the button
		// disabled.
		_moveUpButton = new JButton(img) {
			public void setEnabled(boolean enabled) {
				if (enabled) {
					if (_controlFileTable.getSelectedRow() > -1
							&& _controlFileTable.getRowCount() > 1) {
						super.setEnabled(enabled);
						return;
					}
				} else {
					super.setEnabled(enabled);
				}
			}
		};
		_moveUpButton.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		spinPanel.add(_moveUpButton, gbc);
		img = RmaImage.getImageIcon("Images/spinDown.gif");
		// Same rule as the up button: a selection and two or more rows are needed before it can
		// enable.
		_moveDownButton = new JButton(img) {
			public void setEnabled(boolean enabled) {
				if (enabled) {
					if (_controlFileTable.getSelectedRow() > -1
							&& _controlFileTable.getRowCount() > 1) {
						super.setEnabled(enabled);
						return;
					}
				} else {
					super.setEnabled(enabled);
				}
			}
		};
		_moveDownButton.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		spinPanel.add(_moveDownButton, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_tablePanel.add(buttonPanel, gbc);

		_addButton = new JButton("Add");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_addButton, gbc);

		// Enabling needs a selected row; with no selection, setEnabled(true) is ignored.
		_removeButton = new JButton("Remove") {
			public void setEnabled(boolean enabled) {
				if (enabled) {
					if (_controlFileTable.getSelectedRow() > -1) {
						super.setEnabled(enabled);
						return;
					}
				} else {
					super.setEnabled(enabled);
				}
			}
		};
		_removeButton.setEnabled(false);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_removeButton, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JSeparator(), gbc);

		// Enable requests are dropped while no model row is selected; disable requests always pass
		// through.
		_panel = new RmaJPanel(new GridBagLayout()) {
			public void setEnabled(boolean enabled) {
				if (_controlFileTable.getSelectedRow() == -1 && enabled) {
					return;
				}
				super.setEnabled(enabled);
			}
		};

		_panel.setEnabled(false);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 15, 5, 5);
		add(_panel, gbc);

		// This label, and every other control whose override calls modelSelected, enables only
		// when both the request and a selected model row allow it.
		JLabel label = new JLabel("W2 Control File:") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		label.setDisplayedMnemonic('W');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(label, gbc);

		_controlFileFld = new RmiFileChooserField() {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		_controlFileFld.setOpenFile();
		// The chooser opens in the workspace's w2 folder, for example <workspace>/w2.
		_controlFileFld.setDefaultPath(ClientApp.Workspace()
				.getWorkspacePath()
				+ "/" + "w2");
		label.setLabelFor(_controlFileFld);
		// The chooser offers only W2 control files named w2_con.npt.
		Vector<RMAFilenameFilter> filters = new Vector<RMAFilenameFilter>(1);
		RMAFilenameFilter filter = new RMAFilenameFilter("w2_con.npt",
				"W2 Control File");
		filters.add(filter);
		_controlFileFld.setFilters(filters);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_controlFileFld, gbc);

		_viewControlFileBtn = new JButton("Edit") {
			public void setEnabled(boolean enabled) {
				if (enabled) {
					if (_controlFileTable.getSelectedRow() > -1) {
						super.setEnabled(enabled);
						return;
					}
				} else {
					super.setEnabled(enabled);
				}
			}
		};
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_viewControlFileBtn, gbc);
		_viewControlFileBtn.setEnabled(false);

		_exeLabel = new JLabel("W2 Executable:") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		_exeLabel.setDisplayedMnemonic('E');
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_exeLabel, gbc);
		// Items are Identifier objects. The tooltip shows the selected item's path, or nothing
		// when no item is selected.
		_w2ExeCombo = new RmaJComboBox() {
			public String getToolTipText(MouseEvent e) {
				Identifier id = (Identifier) getSelectedItem();
				if (id != null) {
					return id.getPath();
				}
				return null;
			}

			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		// Setting a non-null tooltip registers the combo with Swing's tooltip manager, which is
		// what makes the overridden getToolTipText get called.
		_w2ExeCombo.setToolTipText("");
		_w2ExeCombo.setModifiable(true);
		_exeLabel.setLabelFor(_w2ExeCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_w2ExeCombo, gbc);

		_batchFilePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_panel.add(_batchFilePanel, gbc);

		// Enabled only when a model is selected; fillLowerPanel also disables the whole batch
		// panel for the first table row.
		_copyOutputCheck = new RmaJCheckBox("Copy Output from Upstream W2 Model") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.001;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_batchFilePanel.add(_copyOutputCheck, gbc);

		_editBatchBtn = new JButton("Edit") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		_editBatchBtn.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_batchFilePanel.add(_editBatchBtn, gbc);

		_dssOutFilePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_panel.add(_dssOutFilePanel, gbc);

		// row for dssout.npt file
		_dssOutputCheck = new RmaJCheckBox("Generate DSS Output from W2 Output") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.001;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_dssOutFilePanel.add(_dssOutputCheck, gbc);

		_editdssOutBtn = new JButton("Edit") {
			public void setEnabled(boolean b) {
				super.setEnabled(b && modelSelected());
			}
		};
		_editdssOutBtn.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_dssOutFilePanel.add(_editdssOutBtn, gbc);

		_dssMapTable = new RmaJTable(this, new String[] { " \nW2 Element",
				"Direction", " \nType", " \nResSim Variable" }) {

			// An empty string in column 3 reads as null, so an unlinked row looks the same as a
			// never-set one to saveModel, getTimeSeries and the tooltip, which all test for a
			// DataLocation.
			public Object getValueAt(int row, int col) {
				Object obj = super.getValueAt(row, col);
				if (col == 3 && obj instanceof String) {
					String str = (String) obj;
					if (((String) obj).length() < 1) {
						return null;
					}
				}
				return obj;
			}

			// Clearing a cell that holds a DataLocation marks the editor modified, so unlinking a
			// variable counts as a change even though no new value is set.
			public void setValueAt(Object aValue, int row, int column) {
				if (column == 3) {
					Object obj = aValue;
					if (aValue == null) {
						obj = getValueAt(row, column);
						if (obj != null && obj instanceof DataLocation) {
							setModified(true);
						}
					}
				}
				super.setValueAt(aValue, row, column);
			}

			// A fixed viewport height of 70 pixels keeps the mapping table short inside the lower
			// panel.
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 70;
				return d;
			}

			// Columns 0 to 2 come from the control file scan and are read-only; only the ResSim
			// variable column can be edited.
			public boolean isCellEditable(int row, int col) {
				if (col < 3)
					return false;
				return super.isCellEditable(row, col);
			}

			// For a W2 element the tip lists its file, description and units, plus its position
			// within a multi-column input: index 1 of count 3 shows "2 of 3". For a linked
			// DataLocation it reads the matching series through getTimeSeries and shows that
			// record's full name. getTimeSeries returns data only in simulation mode.
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row < 0) {
					return super.getToolTipText(e);
				}
				int col = columnAtPoint(e.getPoint());
				if (col < 0) {
					return super.getToolTipText(e);
				}
				Object obj = getValueAt(row, col);
				if (obj instanceof W2flow) {
					W2flow w2 = (W2flow) obj;
					String tip = "<html><b>File:</b>" + w2.getPath()
							+ "<br><b>Description:</b>" + w2.getDescription()
							+ "<br><b>Units:</b>" + w2.getUnits();
					if (w2.getCount() > 1) {
						tip = tip.concat("<br>").concat(
								(w2.getIndex() + 1) + " of " + w2.getCount());
					}
					return tip;
				} else if (obj instanceof DataLocation) {
					DataLocation dl = (DataLocation) obj;
					int[] rows = new int[] { row };
					Vector<TimeSeriesContainer> ts = getTimeSeries(rows);
					if (ts != null && ts.size() > 0) {
						TimeSeriesContainer tsc = ts.get(0);
						return tsc.fullName;
					}
				}
				return super.getToolTipText(e);
			}
		};

		// The groupable header lets one caption span all four columns. The row sorter allows
		// sorting by clicking a header.
		_dssMapTable.setTableHeader(new GroupableTableHeader(_dssMapTable
				.getColumnModel()));
		_dssMapTable.setRowSorter(new TableRowSorter<TableModel>(_dssMapTable
				.getModel()));
		_dssMapTable.setRowHeight(_dssMapTable.getRowHeight() + 5);
		_dssMapTable.setColumnWidths(new int[] { 180, 70, 55, 300 });

		TableColumnModel cm = _dssMapTable.getColumnModel();
		// One group caption spans the four mapping columns.
		ColumnGroup cg = new ColumnGroup("Link ResSim Variable to W2 Input");
		cg.add(cm.getColumn(0));
		cg.add(cm.getColumn(1));
		cg.add(cm.getColumn(2));
		cg.add(cm.getColumn(3));
		GroupableTableHeader header = (GroupableTableHeader) _dssMapTable
				.getTableHeader();
		header.addColumnGroup(cg);

		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_dssMapTable.getScrollPane(), gbc);

		buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(buttonPanel, gbc);

		// Enabling needs a selected mapping-table row, so a plain setEnabled(true) with no
		// selection leaves the button disabled.
		_plotButton = new JButton("Plot") {
			public void setEnabled(boolean enabled) {
				if (enabled) {
					super.setEnabled(_dssMapTable.getSelectedRow() > -1);
				} else {
					super.setEnabled(enabled);
				}
			}
		};
		_plotButton.setMnemonic('P');
		_plotButton.setEnabled(false);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_plotButton, gbc);
		_tabulateButton = new JButton("Tabulate");

		_tabulateButton.setVisible(false);
		_tabulateButton.setMnemonic('T');
		_tabulateButton.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_tabulateButton, gbc);

		JPanel habitatPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(10, 0, 0, 0);
		_panel.add(habitatPanel, gbc);

		// The habitat, withdrawal and restart boxes only enable their Edit buttons here; their
		// values reach the model in saveModel.
		_habitatCheck = new RmaJCheckBox("W2 Habitat Volume");
		_habitatFlag = new JLabel("W2 Habitat Volume: OFF");
		// A fresh constraints object resets the gridwidth of 3 left over from placing the habitat
		// panel.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 0, 15);
		habitatPanel.add(_habitatCheck, gbc);

		_editHabitatButton = new JButton("Edit");
		_editHabitatButton.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		habitatPanel.add(_editHabitatButton, gbc);

		_selectiveWithdrawalCheck = new RmaJCheckBox("W2 Selective Withdrawal");
		_selectiveWithdrawalFlag = new JLabel("W2 Selective Withdrawal: OFF");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		habitatPanel.add(_selectiveWithdrawalCheck, gbc);

		_editWithdrawalButton = new JButton("Edit");
		_editWithdrawalButton.setEnabled(false);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		habitatPanel.add(_editWithdrawalButton, gbc);

		_restartCheck = new RmaJCheckBox("W2 Restart Control");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		habitatPanel.add(_restartCheck, gbc);

		_editRestartButton = new JButton("Edit");
		_editRestartButton.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		habitatPanel.add(_editRestartButton, gbc);

		// fill panels
		runW2CheckAction();
		if (ClientApp.frame().getCurrentMode() instanceof RSimSimulationMode) {
			_tabulateButton.setVisible(false);
		}
	}

	/**
	 * create listeners for the gui controls
	 */
	private void addListeners() {
		// Each control forwards to a named method, so the same logic can also be called from
		// fillPanel and fillLowerPanel.
		_runW2check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runW2CheckAction();
			}
		});
		_dssMapTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						dssTableSelectedAction();
					}
				});
		// Leaving the control file field, or choosing a file, rescans the executables and rebuilds
		// the mapping table from the new control file. Both steps rely on _currentModel being set.
		_controlFileFld.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateAvailableExes();
				updateDssTable();
			}
		});
		_viewControlFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewFileAction();
			}
		});
		_controlFileFld.addFileSelectedListener(new FileSelectedListener() {
			public void fileSelected(FileSelectedEvent event) {
				updateAvailableExes();
				updateDssTable();
			}
		});
		// Adjusting events are skipped, so a drag fires a single refresh. commitEdit finishes any
		// pending edit, such as a toggled Execute box, before the lower panel switches to the
		// newly selected model.
		_controlFileTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
						_controlFileTable.commitEdit(true);
						controlFileTableSelectedAction();
					}
				});
		
		// Only updates to column 1 are handled. Add, remove and move produce other event types, so
		// they do not touch a model's execute flag.
		_controlFileTable.addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE) {
					int c = e.getColumn();
					int r = e.getFirstRow();
					if (c == 1){
						saveModelCheckState(r);
					}
				}
			}
		});

		_addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButtonAction();
			}
		});
		_removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButtonAction();
			}
		});
		_plotButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
		});
		_tabulateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabulateAction();
			}
		});
		_moveUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveItem(true);
			}
		});
		_moveDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveItem(false);
			}
		});
		_copyOutputCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyOutputCheckAction();
			}
		});
		_editBatchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setW2BcsFromUpstreamModel();
			}
		});
		_dssOutputCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dssOutputCheckAction();
			}
		});
		_editdssOutBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDssOutFileAction();
			}
		});
		// The action is queued with invokeLater, so the current click event finishes, including
		// the button cell editor's handling of it, before the confirmation dialogs open.
		_saveToBaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						saveToBaseAction();
					}
				});
			}
		});
		_habitatCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				habitatVolumeCheckAction();
			}
		});
		_editHabitatButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editHabitatVolumeAction();
			}
		});
		_selectiveWithdrawalCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectiveWithdrawalCheckAction();
			}
		});
		_editWithdrawalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectiveWithdrawalAction();
			}
		});
		_editRestartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editRestartAction();
			}
		});
		// The restart Edit button follows the check box only while the box is enabled.
		_restartCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_editRestartButton.setEnabled(_restartCheck.isSelected() && _restartCheck.isEnabled());
			}
		});
	}

	/**
	 * Returns false when the table does not exist yet or has no selection. The setEnabled
	 * overrides use it so their controls stay disabled while no model is chosen.
	 */
	protected boolean modelSelected() {
		if (_controlFileTable != null && _controlFileTable.getSelectedRow() > -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Opens dssout.npt beside the control file, creating it when opening returns null. The output
	 * assignments editor is shown only when this panel sits in a Dialog. A modified result that
	 * was not canceled marks the panel modified. A remote error returns before any editor opens.
	 */
	protected void editDssOutFileAction() {
		// open the dssout.npt file, creating it if necessary
		String dssoutFile = getDssOutFileName();
		Identifier id = new Identifier(dssoutFile);
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		Identifier openId;
		try {
			openId = fm.openFile(UserId.getUserId(), id);
			if (openId == null) {
				openId = fm.newFile(UserId.getUserId(), id);
			}
			if (openId == null) {
				System.out
						.println("editDssOutFileAction:failed to open/create file "
								+ dssoutFile);
			}
		} catch (RemoteException re) {
			System.out.println("editDssOutFileAction:RMI error opening "
					+ dssoutFile + " Error:" + re);
			return;
		}

		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog) {
			W2OutputAssignmentsEditor editor = new W2OutputAssignmentsEditor(
					(Dialog) w, true, _currentModel, this, openId);
			editor.setVisible(true);
			if (editor.isModified() && !editor._canceled) {
				setModified(true);
			}
		}
		// The current model's cached dssout data is cleared after the editor closes, whether or
		// not anything changed.
		_currentModel.clearDssOutDataList();
	}
	
	/**
	 * Enables the dssout Edit button only when the box is both checked and enabled, then returns
	 * early when no control file is set.
	 */
	protected void dssOutputCheckAction() {
		boolean enabled = _dssOutputCheck.isSelected() && _dssOutputCheck.isEnabled();
		_editdssOutBtn.setEnabled(enabled);
		
		
		String dssOutFile = getDssOutFileName();
		if (dssOutFile == null) return;
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		try {
			if (!fm.fileExists(dssOutFile)) {
				createDssOutFile(fm, dssOutFile);
			}
		} catch (RemoteException e) {
			System.out.println("copyOutputCheckAction: RemoteException " + e);
		}
		
	}

	private void createDssOutFile(RmiFileManager fm, String dssOutFile) {
	}

	/**
	 * The habitat Edit button is enabled only when the box is checked and enabled; a checked but
	 * disabled box leaves it off.
	 */
	protected void habitatVolumeCheckAction() {
		boolean enabled = _habitatCheck.isSelected()
				&& _habitatCheck.isEnabled();
		_editHabitatButton.setEnabled(enabled);
	}
	
	protected void selectiveWithdrawalCheckAction() {
		boolean enabled = _selectiveWithdrawalCheck.isSelected()
				&& _selectiveWithdrawalCheck.isEnabled();
		_editWithdrawalButton.setEnabled(enabled);
	}

	/**
	 * Returns dssout.npt in the control file's directory, or null when the field is empty.
	 * Example: a control file in /ws/w2/resA gives /ws/w2/resA/dssout.npt.
	 */
	private String getDssOutFileName() {
		// get file name and directory from control file
		String controlFile = _controlFileFld.getPath();
		if (controlFile.length() == 0) {
			return null;
		}
		String controlDir = RMAIO.getDirectoryFromPath(controlFile);

		// build path to dssout.npt file
		String dssOutFile = controlDir.concat("/").concat("dssout.npt");
		return dssOutFile;
	}
	
	/**
	 * Opens copyBc.bat in a modal text editor owned by this panel's window. A remote error or a
	 * failed open logs a message and returns.
	 */
	protected void editBatchFileAction() {
		Window w = SwingUtilities.windowForComponent(this);
		String batchFile = getBatchFileName();
		Identifier id = new Identifier(batchFile);
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		Identifier openId;
		try {
			openId = fm.openFile(UserId.getUserId(), id);
		} catch (RemoteException e) {
			System.out.println("editBatchFileAction: RemoteException " + e);
			return;
		}
		if (openId == null) {
			System.out.println("editBatchFileAction:failed to open "
					+ batchFile);
			return;
		}

		TextFileEditorDialog dlg;
		if (w instanceof Dialog) {
			dlg = new TextFileEditorDialog((Dialog) w, true, openId, true);
		} else {
			dlg = new TextFileEditorDialog((Frame) w, true, openId, true);
		}
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Same steps as editBatchFileAction, but for the file named in the control file field, read
	 * with getText.
	 */
	protected void editControlFileAction() {
		Window w = SwingUtilities.windowForComponent(this);
		String controlFile = _controlFileFld.getText();
		Identifier id = new Identifier(controlFile);
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		Identifier openId;
		try {
			openId = fm.openFile(UserId.getUserId(), id);
		} catch (RemoteException e) {
			System.out.println("editControlFileAction: RemoteException " + e);
			return;
		}

		if (openId == null) {
			System.out
					.println("editControlFileAction: failed to open "
							+ controlFile);
			return;
		}
		TextFileEditorDialog dlg;
		if (w instanceof Dialog) {
			dlg = new TextFileEditorDialog((Dialog) w, true, openId, true);
		} else {
			dlg = new TextFileEditorDialog((Frame) w, true, openId, true);
		}

		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Enables the batch Edit button from the box, then writes copyBc.bat from the bundled template
	 * if the file is missing on the server. fillLowerPanel also calls this, so selecting a model
	 * that has a control file can create the batch file as a side effect.
	 */
	protected void copyOutputCheckAction() {
		boolean enabled = _copyOutputCheck.isSelected()
				&& _copyOutputCheck.isEnabled();
		_editBatchBtn.setEnabled(enabled);

		// get path to batch file
		String batchFile = getBatchFileName();
		if (batchFile == null) {
			return;
		}
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		try {
			if (!fm.fileExists(batchFile)) {
				createBatchFile(fm, batchFile);
			}
		} catch (RemoteException e) {
			System.out.println("copyOutputCheckAction: RemoteException " + e);
		}
	}

	/**
	 * Same derivation as getDssOutFileName: a control file in /ws/w2/resB gives
	 * /ws/w2/resB/copyBc.bat, and an empty field gives null.
	 */
	private String getBatchFileName() {
		// get file name and directory from control file
		String controlFile = _controlFileFld.getPath();
		if (controlFile.length() == 0) {
			return null;
		}
		String controlDir = RMAIO.getDirectoryFromPath(controlFile);

		// build path to batch file
		String batchFile = controlDir.concat("/").concat("copyBc.bat");
		return batchFile;
	}

	/**
	 * Copies the classpath resource hec/rss/plugins/w2/copyBC.bat line by line into a new server
	 * file. A missing resource, a remote error, a null identifier or a null writer logs a message
	 * and returns before writing.
	 */
	private void createBatchFile(RmiFileManager fm, String batchFile) {
		// get template from jar file
		String template = "hec/rss/plugins/w2/copyBC.bat";
		InputStream is = this.getClass().getClassLoader()
				.getResourceAsStream(template);
		if (is == null) {
			System.out
					.println("createBatchFile:failed to get resource "
							+ template);
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		// open batch file for writing
		Identifier id = new Identifier(batchFile);
		Identifier openId;
		try {
			openId = fm.newFile(UserId.getUserId(), id);
		} catch (RemoteException e) {
			System.out.println("createBatchFile: RemoteException " + e);
			return;
		}
		if (openId == null) {
			System.out
					.println("createBatchFile:failed to open batch file "
							+ batchFile);
			return;
		}
		HecFile file = openId.getFile();
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null) {
			System.out
					.println("createBatchFile:failed to get writer from "
							+ file.getPath());
			return;
		}

		// read file lines, writing to batch file
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				// newLine writes the platform line separator, so the copy's line endings follow
				// the running JVM rather than the template.
				writer.newLine();
			}
		} catch (IOException e) {
			System.out.println("createBatchFile IOException " + e);
		} finally {
			// Both streams are closed in finally, so a read error still releases them; errors on
			// close are ignored.
			try {
				reader.close();
			} catch (IOException e) {

			}
			try {
				writer.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Opens the boundary-condition assignments editor for the current model, passing all models,
	 * the control file directory and the executable folder. Returns false only when the control
	 * file field is empty or no model is current. Otherwise it returns true, even if the window is
	 * not a Dialog and no editor opens.
	 */
	protected boolean setW2BcsFromUpstreamModel() {
		String controlFile = _controlFileFld.getPath();
		if (controlFile.length() == 0 || _currentModel == null) {
			return false;
		}
		W2Model selectedModel = _currentModel;
		List<W2Model> modelList = _w2Alt.getModelList();
		String exeDir = getExeDirectory();
		String controlDir = RMAIO.getDirectoryFromPath(controlFile);
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog){
			W2BcAssignmentsEditor dlg = new W2BcAssignmentsEditor((Dialog) w,
					true, selectedModel, modelList, _w2Alt, controlDir, exeDir);
			dlg.setVisible(true);
			if (dlg.isModified() && !dlg._canceled) {
				setModified(true);
			}
			dlg.dispose();
		}
		return true;
	}

	/**
	 * @param moveUp true to move the selected model up, false to move it down
	 */
	protected void moveItem(boolean moveUp) {
		int row = _controlFileTable.getSelectedRow();
		if (row == -1) {
			_moveUpButton.setEnabled(false);
			_moveDownButton.setEnabled(false);
			return;
		}
		if (moveUp && row == 0) {
			return;
		}
		if (!moveUp && (row == _controlFileTable.getRowCount() - 1)) {
			return;
		}
		RmaTableModel model = (RmaTableModel) _controlFileTable.getModel();
		// The row's cells are captured before deletion because the reinsert needs them.
		Vector rowData = model.getRow(row);
		model.deleteRow(row);
		if (!moveUp) {
			row++;
			model.insertRow(row, rowData);
			// Reselecting fires the selection listener, which reloads the lower panel for the
			// moved model.
			_controlFileTable.setRowSelectionInterval(row, row);
		} else {
			row--;
			model.insertRow(row, rowData);
			_controlFileTable.setRowSelectionInterval(row, row);
		}
	}

	protected void tabulateAction() {
		List<TimeSeriesContainer> tsc = getSelectedTimeSeries();
		if (tsc == null) {
			return;
		}

	}

	/**
	 * Plots the selected rows' ResSim series in a modal dialog; nothing opens when no series was
	 * read.
	 */
	protected void plotAction() {
		Vector<TimeSeriesContainer> tsc = getSelectedTimeSeries();
		if (tsc == null || tsc.size() == 0) {
			return;
		}
		G2dDialog dlg = new G2dDialog(null, "Time Series", true, tsc);
		dlg.setVisible(true);
	}

	/**
	 * Returns null when no mapping row is selected, otherwise the series read for the selected
	 * rows.
	 */
	private Vector<TimeSeriesContainer> getSelectedTimeSeries() {
		int[] rows = _dssMapTable.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return null;
		}
		return getTimeSeries(rows);
	}

	/**
	 * Reads the ResSim output time series linked to the given rows of the DSS
	 * mapping table.
	 */
	private Vector<TimeSeriesContainer> getTimeSeries(int[] rows) {
		Object currentMode = ClientApp.frame().getCurrentMode();
		if (!(currentMode instanceof RSimSimulationMode)) {
			return null;
		}
		RSimSimulationMode mode = (RSimSimulationMode) currentMode;
		String name = _rssAlt.getName();

		// get alternative name
		int idx = name.indexOf(":");
		if (idx > -1) {
			name = name.substring(0, idx);
		}
		// Outside simulation mode there is no run, so nothing is returned above.
		RssRun run = mode.getRssRun(name);
		if (run == null) {
			return null;
		}
		// Pathnames are filled for this run first, because each record's DSS path is read from its
		// proxy below.
		List outputTSProxyVec = _system.getActiveTSProxies(null, 0, 0);
		fillDssPaths(run, outputTSProxyVec);
		int size = outputTSProxyVec.size();
		String dssFile = mode.getSimulation().getOutputDSSFilePath();
		RunTimeWindow rtw = mode.getSimulation().getRunTimeWindow();
		TimeSeriesContainer tsc = null;
		Vector<TimeSeriesContainer> tscList = new Vector<TimeSeriesContainer>();
		for (int i = 0; i < rows.length; i++) {
			Object obj = _dssMapTable.getValueAt(rows[i], 3);
			if (obj instanceof DataLocation) {
				DataLocation dl = (DataLocation) obj;
				for (int t = 0; t < size; t++) {
					TSRecordProxy tsr = (TSRecordProxy) outputTSProxyVec.get(t);
					if (tsr != null) {
						// name is reused for each record's display name; the run has already been
						// found, so the alternative name is no longer needed.
						name = _system.getNameForKeyString(tsr.getName());
						if (name.equals(dl._name)
								&& tsr.getVariableId() == dl._varId) {
							String dsspath = tsr.getDSSPathname();
							DSSIdentifier dssId = new DSSIdentifier(dssFile,
									dsspath);
							dssId.setTimeWindow(rtw.getStartTime(),
									rtw.getEndTime());
							try {
								tsc = ClientApp.Workspace().getDssFileManager()
										.readTS(dssId, true);
							} catch (RemoteException e) {
								System.out.println("RemoteException " + e);
								continue;
							} catch (FileNotFoundException e) {
								System.out.println("FileNotFoundException "
										+ e);
								continue;
							}
							if (tsc != null && tsc.numberValues > 0) {
								tscList.add(tsc);
							}
							// Only the first matching record per row is used, even when it held no
							// values.
							break;
						}
					}
				}
			}
		}
		return tscList;
	}

	/**
	 * Sets the DSS pathnames of the given time series proxies for the run.
	 */
	private void fillDssPaths(RssRun run, List locations) {
		RssAlt alt = (RssAlt) run.getAlternative();
		int timeStep = alt.getTimestep();
		int timeStepInc = alt.getTimestepIncrement();
		// A value of -1 in either part means the step is unset; the code then uses timestep 1 with
		// increment 2 and logs the change.
		if (timeStep == -1 || timeStepInc == -1) {
			timeStep = 1;
			timeStepInc = 2;
			System.out.println("fillDssPaths:set ResSim alt " + alt
					+ " timestep to 1 HOUR");
		}
		run.getRunTimeWindow().setTimeStep(timeStep, timeStepInc);
		run.getNetwork();
		int size = locations.size();
		for (int i = 0; i < size; i++) {
			TSRecordProxy proxy = (TSRecordProxy) locations.get(i);
			proxy.setDSSPathname(run.constructTSRecordProxyDssPath(proxy, ""));
		}
	}

	/**
	 * Removes only the table row. The W2 alternative keeps the model until savePanel rebuilds its
	 * list from the table.
	 */
	protected void removeButtonAction() {
		int row = _controlFileTable.getSelectedRow();
		if (row == -1) {
			return;
		}
		_controlFileTable.deleteRow();
	}

	/**
	 * Offers to save the current model, then asks for a name, passing the dialog the models
	 * already in the table. It makes sure a W2 alternative exists to own the new model, then
	 * appends the model with Execute set to true.
	 */
	protected void addButtonAction() {
		// check for changes to text fields
		if (_currentModel != null && !checkAndSavePanel()) {
			return;
		}

		Window w = SwingUtilities.windowForComponent(this);
		NameDialog dlg;
		if (w instanceof Dialog) {
			dlg = new NameDialog((Dialog) w, true);
		} else {
			dlg = new NameDialog((Frame) w, true);
		}
		List<W2Model> models = new ArrayList<W2Model>();
		for (int i = 0; i < _controlFileTable.getRowCount(); i++) {
			W2Model model = (W2Model) _controlFileTable.getValueAt(i, 0);
			models.add(model);
		}
		dlg.setDescriptionVisible(false);
		dlg.setExistingNames(models);
		dlg.setTitle("Enter Model Name ");
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		// the first model of an alternative without a W2 alternative makes one to hold it
		if (_w2Alt == null && !getOrCreatePluginAlternative(_rssAlt, true)) {
			return;
		}
		// The new model starts with only a name; its control file and links are filled in once it
		// is selected and saved.
		W2Model newModel = new W2Model(_w2Alt);
		newModel.setName(dlg.getName());
		Vector row = new Vector();
		row.add(newModel);
		row.add(Boolean.TRUE);
		_controlFileTable.appendRow(row);
		// Selection is queued with invokeLater so it runs after the append's table events.
		// Selecting the last row then loads the new model into the lower panel.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				int lastRow = _controlFileTable.getRowCount();
				lastRow--;
				_controlFileTable.setRowSelectionInterval(lastRow, lastRow);
			}
		});
	}

	/**
	 * If changes have occurred then asks the user if the current model should
	 * be saved.
	 * 
	 * @return always true
	 */
	private boolean checkAndSavePanel() {
		if (_panel.isModified() && _currentModel != null) {
			int opt = JOptionPane.showConfirmDialog(this, "The Model "
					+ _currentModel.toString() + " has changed. Save Changes?",
					"Confirm Save", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (opt == JOptionPane.YES_OPTION) {
				saveModel(_currentModel);
			}
		}
		return true;
	}

	/**
	 * With no row selected it disables the row buttons and clears and disables the lower panel.
	 * Otherwise it enables the panel and buttons and loads the selected model. The move buttons
	 * also need two or more rows.
	 */
	protected void controlFileTableSelectedAction() {
		int row = _controlFileTable.getSelectedRow();
		if (row == -1) {
			_removeButton.setEnabled(false);
			_moveUpButton.setEnabled(false);
			_moveDownButton.setEnabled(false);
			_viewControlFileBtn.setEnabled(false);
			clearLowerPanel();
			_panel.setEnabled(false); //clicked on blank cell
			System.out.println("selection = None");
			return;
		}
		System.out.println("selection = " + row);
		_panel.setEnabled(true);
		_removeButton.setEnabled(true);
		_moveUpButton.setEnabled(_controlFileTable.getRowCount() > 1);
		_moveDownButton.setEnabled(_controlFileTable.getRowCount() > 1);
		W2Model model = (W2Model) _controlFileTable.getValueAt(row, 0);
		fillLowerPanel(model);
	}

	/**
	 * Copy model data from the ResSim simulation dir to base dir.
	 */
	protected void saveToBaseAction() {
		int row = _controlFileTable.getSelectedRow();
		System.out.println("Save to Base  " + row);
		W2Model model = (W2Model) _controlFileTable.getValueAt(row, 0);
		if (model == null) {
			return;
		}
		// getSimRun casts the current mode to the simulation mode without a check, so this action
		// must run only in simulation mode; fillPanel hides the Save column in other modes.
		SimulationRun simRun = getSimRun(_rssAlt.getName(), "rss",
				"hec.rss.model.RssSimRun");
		if (simRun != null) {
			ModelAlt malt = simRun.getModelAlt("w2");
			if (malt == null) {
				return;
			}
			Manager mgr = malt.getManager();
			if (!(mgr instanceof W2Alt)) {
				return;
			}
			ModelReference ref = malt.getModelRef();
			ClientWorkspace wksp = (ClientWorkspace) ClientApp.Workspace();
			String wkspName = WorkspaceNameFactory.getWorkspaceName(ref.wkspName);
			// Opens the base-workspace copy of the W2 alternative; it is unloaded again after
			// writing.
			W2Alt wkspAltMgr = ((W2Alt) wksp.openManager(wkspName, ref.className, ref.id));
			if (wkspAltMgr == null) {
				System.out
						.println("copyData: failed to load Model Manager from ModelReference "
								+ ref);
				return;
			}
			ModelAlt simulationModelAlt = malt;
			Manager simulationAltMgr = simulationModelAlt.getManager();
			if (simulationModelAlt == null) {
				System.out
						.println("copyData: failed to get Run's Model Manager from Model Reference "
								+ ref);
				return;
			}
			String modelName = model.getName();
			// The base model is matched by name, so it is found only if the base alternative has a
			// model with the same name.
			W2Model baseModel = wkspAltMgr.getModel(modelName);
			if (baseModel == null) {
				System.out
						.println("copyData: Could not find base directory W2 model: "
								+ modelName);
				return;
			}
			String basePath = baseModel.getControlFilename();
			String baseControlFile = wkspAltMgr.makeAbsolutePath(basePath);
			// Both directories end in "/", so file names can be appended directly.
			String baseDirectory = RMAIO.getDirectoryFromPath(baseControlFile)
					+ "/";

			String simModelPath = model.getControlFilename();
			String simModelControlFile = simulationAltMgr
					.makeAbsolutePath(simModelPath);
			String simModelDirectory = RMAIO
					.getDirectoryFromPath(simModelControlFile) + "/";

			String msg = "Copy files for '" + model.getName() + "'"
					+ " from Simulation Model directory to Base:" + "\nFrom: "
					+ simModelDirectory 
					+ "\nTo:   " + baseDirectory;
			// showOptionDialog returns the chosen option's index. Save is 0, which equals
			// OK_OPTION, Cancel is 1, and closing the dialog gives -1, so only Save continues.
			int opt = JOptionPane.showOptionDialog(this, msg,
					"Save Model Files to Base", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, new String[] { "Save",
							"Cancel" }, "OK");
			if (opt != JOptionPane.OK_OPTION) {
				return;
			}
			// The base alternative is written before any file is copied. A write failure is only
			// logged, and the copies still run.
			wkspAltMgr.updateModel(model);
			boolean b = wkspAltMgr.writeFile(wkspAltMgr.getIdentifier());
			if (!b) {
				System.out.println("copyData: failed to copy data to base directory");
			}
			System.out.println("W2 Save to Base: copy W2 alternative");
			System.out.println("     From: "
					+ simulationAltMgr.getIdentifier());
			System.out.println("     To:   "
					+ wkspAltMgr.getIdentifier());
			wksp.unloadManager(wkspName, wkspAltMgr.getIdentifier());
			RmiFileManager fm = (RmiFileManager) ClientApp.app()
					.getFileManager().getRemote();
			String filesCopied = "";
			String filesWithErrors = "";
			try {
				// w2_con.npt, dssin.npt and dssout.npt are copied unconditionally. The habitat and
				// selective withdrawal files are copied only when they exist in the simulation
				// directory.
				Identifier w2ModelBaseFile = new Identifier(baseControlFile);
				Identifier w2ModelSimFile = new Identifier(simModelControlFile);
				if (fm.copyFile(w2ModelSimFile, w2ModelBaseFile)) {
					filesCopied += "\nw2_con.npt";
				} else {
					filesWithErrors += "\nw2_con.npt";
				}

				w2ModelBaseFile = new Identifier(baseDirectory + "dssin.npt");
				w2ModelSimFile = new Identifier(simModelDirectory + "dssin.npt");
				if (fm.copyFile(w2ModelSimFile, w2ModelBaseFile)) {
					filesCopied += "\ndssin.npt";
				} else {
					filesWithErrors += "\ndssin.npt";
				}

				w2ModelBaseFile = new Identifier(baseDirectory + "dssout.npt");
				w2ModelSimFile = new Identifier(simModelDirectory + "dssout.npt");
				if (fm.copyFile(w2ModelSimFile, w2ModelBaseFile)) {
					filesCopied += "\ndssout.npt";
				} else {
					filesWithErrors += "\ndssout.npt";
				}
				if(fm.fileExists(simModelDirectory + "w2_habitat.npt")){
					w2ModelSimFile = new Identifier(simModelDirectory + "w2_habitat.npt");
					w2ModelBaseFile = new Identifier(baseDirectory + "w2_habitat.npt");
					if (fm.copyFile(w2ModelSimFile, w2ModelBaseFile)) {
						filesCopied += "\nw2_habitat.npt";
					} else {
						filesWithErrors += "\nw2_habitat.npt";
					}
				}
				if(fm.fileExists(simModelDirectory + "w2_selective.npt")){
					w2ModelSimFile = new Identifier(simModelDirectory + "w2_selective.npt");
					w2ModelBaseFile = new Identifier(baseDirectory + "w2_selective.npt");
					if (fm.copyFile(w2ModelSimFile, w2ModelBaseFile)) {
						filesCopied += "\nw2_selective.npt";
					} else {
						filesWithErrors += "\nw2_selective.npt";
					}
				}
			} catch (RemoteException e) {
				// A remote error stops the copying and returns without showing a message dialog.
				System.out.println("copyForecastFiles: W2 copy. RemoteException " + e);
				return;
			}
			// Each failed file appends "\n" plus its name, so a length above 1 means at least one
			// failure. For example, a single failed dssin.npt gives a length of 10.
			if (filesWithErrors.length() > 1) {
				msg = "Problem copying from Simulation Model directory to Base:"
						+ "\nFrom: " + simModelDirectory 
						+ "\nTo:   " + baseDirectory + "\n\nProblem with files:" + "\n"
						+ filesWithErrors;
				JOptionPane.showMessageDialog(this, msg,
						"Copy Model Files To Base", JOptionPane.ERROR_MESSAGE);
			} else {
				msg = "Files copied from Simulation Model directory to Base:"
						+ "\nFrom: " + simModelDirectory 
						+ "\nTo:   " + baseDirectory + "\n" + filesCopied;
				JOptionPane.showMessageDialog(this, msg,
						"Copy Model Files To Base",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Return simulation run.
	 */
	protected SimulationRun getSimRun(String altName, String wksp,
			String className) {
		RSimSimulationMode mode = (RSimSimulationMode) ClientApp.frame()
				.getCurrentMode();
		SimulationPeriod simPeriod = mode.getSimulation();
		Object period = simPeriod;
		if (period instanceof SimulationPeriod) {
			// Normalization keeps the text before ":", at most 10 characters, then removes
			// trailing "-". For example, "Base------" keeps "Base" and "LongAlternative" becomes
			// "LongAltern".
			int idx = altName.indexOf(":");
			if (idx > -1) {
				altName = altName.substring(0, idx);
			}
			if (altName.length() > 10) {
				altName = altName.substring(0, 10);
			}
			idx = altName.length();
			// Walks back from the end while the characters are "-", remembering the leftmost dash,
			// and cuts there at the first other character. A name without trailing dashes is cut
			// at its own length and stays the same.
			for (int i = altName.length() - 1; i > 0; i--) {
				if (altName.charAt(i) == '-') {
					idx = i;
				} else {
					altName = altName.substring(0, idx);
					break;
				}
			}
			String filename = RMAIO.userNameToFileName(altName.trim());
			String sep = "/";
			String ext = ".simrun";
			String path = ((SimulationPeriod) period).getSimulationPath() + sep
					+ wksp + sep + filename + (ext.length() > 0 && ext.charAt(0) == '.' ? ext : "." + ext);
			SimulationRun simRun = null;
			simRun = simPeriod.getSimulationRun(altName);
			return simRun;
		}
		return null;
	}

	/**
	 * Pads names shorter than 10 characters with "-" to exactly 10, the reverse of the trimming in
	 * getSimRun: "Base" gives "Base------". Names of 10 or more characters are returned unchanged.
	 */
	public String getPaddedName(String name) {
		if (name.length() < 10) {
			StringBuffer buf = new StringBuffer(name);
			for (int i = name.length(); i < 10; i++) {
				buf.append("-");
			}
			return buf.toString();
		}
		return name;
	}

	/**
	 * Clears all the ui fields and resets the table to have 0 rows
	 */
	private void clearLowerPanel() {
		// The executable combo gets a fresh empty model rather than having items removed, which
		// also drops its previous selection.
		_w2ExeCombo.setModel(new RmaListModel(true));
		_controlFileFld.setText("");
		_dssMapTable.deleteCells();
		_panel.setEnabled(false);
		_dssOutFilePanel.setEnabled(false);
		_copyOutputCheck.setSelected(false);
		_dssOutputCheck.setSelected(false);
		_habitatCheck.setEnabled(false);
		_editHabitatButton.setEnabled(false);
		_viewControlFileBtn.setEnabled(false);
	}

	/**
	 * Opens the control file in the W2 controller program if one is found,
	 * otherwise shows it in a text file viewer.
	 */
	protected void viewFileAction() {
		String path = _controlFileFld.getPath();
		if (path == null || path.length() == 0) {
			_viewControlFileBtn.setEnabled(false);
			return;
		}
		String dir = RMAIO.getDirectoryFromPath(path);
		String guiProg = getGuiProgram(dir);
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		if (guiProg != null) {
			try {
				if (fm.fileExists(guiProg) && !ClientApp.app().networked) {
					launchGui(guiProg);
					return;
				}
			} catch (RemoteException e1) {
				System.out.println("viewFileAction:RemoteException " + e1);
			}
		}

		// no controller program, use the text file viewer
		Window w = SwingUtilities.windowForComponent(this);
		RmiTextFileReaderJDialog dlg;
		if (w instanceof Dialog) {
			dlg = new RmiTextFileReaderJDialog((Dialog) w, false);
		} else {
			dlg = new RmiTextFileReaderJDialog((Frame) w, false);
		}
		Identifier id = new Identifier(path);
		Identifier openId;
		try {
			openId = fm.openFile(ClientApp.app().getUser(), id);
		} catch (RemoteException e) {
			System.out.println("RemoteException " + e);
			e.printStackTrace();
			return;
		}
		if (openId == null) {
			return;
		}
		dlg.fillForm(openId);
		dlg.setVisible(true);
	}

	/**
	 * Find the W2 controller program in the W2 executable folder. Its name
	 * starts with "w2control".
	 * 
	 * @return the path of the program, or null if none is found
	 */
	private String getGuiProgram(String dir) {
		String folder = getExeDirectory();
		if (folder == null) {
			return null;
		}

		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		Vector<Identifier> exeFileIds;
		try {
			exeFileIds = fm.getRemoteFileIDList(ClientApp.app().getUser(), folder,
					"*.exe");
		} catch (RemoteException e) {
			System.out.println("getGuiPrograms: RemoteException " + e);
			return null;
		}
		if (exeFileIds == null || exeFileIds.size() == 0) {
			return null;
		}
		for (int i = 0; i < exeFileIds.size(); i++) {
			Identifier id = exeFileIds.get(i);
			if (id.getName().toLowerCase().startsWith("w2control")) {
				return id.getPath();
			}
		}
		return null;
	}

	/**
	 * Return the value entered for the W2 Executables Directory.
	 * 
	 * @return The path used for finding W2 Executables.
	 */
	String getExeDirectory() {
		W2RmiWorkspace wksp = (W2RmiWorkspace) ClientApp.Workspace()
				.getChildWorkspace("w2");
		String folder = null;
		try {
			folder = wksp.getExeFolder();
		} catch (RemoteException e1) {
			System.out.println("RemoteException " + e1);
		}
		if (folder == null || folder.length() == 0) {
			if (_firstTime) {
				JOptionPane
						.showMessageDialog(
								this,
								"No CE-QUAL-W2 Executable folder defined.\n"
										+ "Please set the Executable folder under Tools->Options, CE-QUAL-W2");
				_firstTime = true;
			}
			return null;
		}
		return folder;
	}

	/**
	 * Launches the W2 controller
	 * 
	 * @param guiProg
	 */
	private void launchGui(String guiProg) {
		Runtime rt = Runtime.getRuntime();
		String[] cmd = new String[2];
		cmd[0] = guiProg;
		cmd[1] = _controlFileFld.getPath();
		String dir = RMAIO.getDirectoryFromPath(cmd[1]);
		File f = new File(dir);
		System.out.println("launchGui:dir=" + f.getAbsolutePath());
		System.out.println("launchGui:cmd=");
		for (int i = 0; i < cmd.length; i++) {
			System.out.println("\t" + cmd[i]);
		}
		try {
			rt.exec(cmd, null, f);
		} catch (IOException e) {
			System.out.println("launchGui: IOException " + e);
			return;
		}
	}

	/**
	 * Updates the dss table with all the available data
	 */
	protected void updateDssTable() {
		// first check to see if we can find the control file
		String path = _controlFileFld.getPath();
		if (path.length() == 0) {
			return;
		}
		String dir = RMAIO.getDirectoryFromPath(path);
		if (dir == null || dir.length() == 0) {
			return;
		}
		// make sure to remove any left over stuff
		_dssMapTable.deleteCells();

		// verify the executable dir
		String exeDir = getExeDirectory();
		if (exeDir == null) {
			return;
		}
		// scan the control file to find inflow/tributaries, outflows and
		// diversions
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		List<W2flow> inflows = _currentModel.findflows(dir, exeDir, fm);

		for (int i = 0; i < inflows.size(); i++) {
			W2flow flow = inflows.get(i);
			// A flow with count n yields n rows: the first uses the scanned object and the rest
			// use clones with index c. Count 3 gives indexes 0, 1 and 2, which fillDssMappingTable
			// matches against saved connections.
			for (int c = 0; c < inflows.get(i).getCount(); c++) {
				Vector row = new Vector(3);
				if (c > 0) {
					flow = flow.clone();
					flow.setIndex(c);
				}
				row.add(flow);
				row.add(flow.getType());
				row.add(flow.getParam());
				_dssMapTable.appendRow(row);
			}
		}
		// The location list is refreshed without the leading null that fillPanel adds, and
		// setDssMapTable reads every entry of this list.
		_rssOutflows = getOutputFlows(_rssAlt);
	}

	/**
	 * Updates the available W2 Executables from the W2 executable folder,
	 * keeping the current selection if it is still available.
	 */
	protected void updateAvailableExes() {
		String path = getExeDirectory();
		RmaListModel newModel = new RmaListModel(false);
		if (path == null || path.length() == 0) {
			_w2ExeCombo.setModel(newModel);
			_w2ExeCombo.setSelectedIndex(-1);
			_viewControlFileBtn.setEnabled(false);
			return;
		}

		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		String dir = path;
		if (dir == null || dir.length() == 0) {
			_w2ExeCombo.setModel(newModel);
			_w2ExeCombo.setSelectedIndex(-1);
			return;
		}
		// The view button is enabled only once an executable folder is known.
		_viewControlFileBtn.setEnabled(true);
		Identifier exe = (Identifier) _w2ExeCombo.getSelectedItem();
		try {
			fillExeModel(newModel, dir, fm);
		} finally {

			_w2ExeCombo.setModel(newModel);
			_w2ExeCombo.setSelectedIndex(-1);
			if (exe != null && newModel.contains(exe)) {
				_w2ExeCombo.setSelectedItem(exe);
			}
		}
	}

	/**
	 * Recurses into subfolders returned by the listing and adds every other entry, so executables
	 * in nested folders also appear. A missing folder turns the label red with an explanatory
	 * tooltip; an existing folder restores the normal colour.
	 */
	private void fillExeModel(RmaListModel newModel, String dir,
			RmiFileManager fm) {
		RMAFilenameFilter filter = new RMAFilenameFilter("*.exe", "");
		filter.setAcceptDirectories(true);
		try {
			System.out.println("fillExeModel:checking " + dir);
			if (!fm.fileExists(dir)) {
				_exeLabel.setForeground(Color.RED);
				_exeLabel.setToolTipText("<html>Folder " + dir
						+ " doesn't exist.<br>"
						+ "Please select a different W2 folder on the "
						+ "Tools->Options dialog, CE-QUAL-W2 tab");
				return;
			}
			_exeLabel.setForeground(UIManager.getColor("Label.foreground"));
			_exeLabel
					.setToolTipText(null);
			Vector<Identifier> fileIds = fm.getRemoteFileIDList(
					ClientApp.app().getUser(), dir, "*.exe");
			for (int i = 0; i < fileIds.size(); i++) {
				if (fileIds.get(i).isDirectory()) {
					fillExeModel(newModel, fileIds.get(i).getPath(), fm);
				} else {
					newModel.addElement(fileIds.get(i));
				}
			}

		} catch (RemoteException e) {
			System.out.println("RemoteException " + e);
			e.printStackTrace();
		}

	}

	/**
	 * Enables the plot and tabulate buttons when a row of the DSS mapping
	 * table is selected.
	 */
	protected void dssTableSelectedAction() {
		// Plot and tabulate follow the mapping-table selection; the plot button's override repeats
		// the same selection test.
		int selectedRow = _dssMapTable.getSelectedRow();
		boolean enabled = selectedRow != -1;
		_plotButton.setEnabled(enabled);
		_tabulateButton.setEnabled(enabled);
	}

	/**
	 * tabulates the data of the currently selected rows of the DSS mapping
	 * table
	 */
	public void tabulateDssPathAction() {
		// Shows the selected rows' data in a table window; nothing opens when no series was read.
		Vector tsData = getSelectedData();
		if (tsData.size() == 0) {
			return;
		}
		TableFrame table = new TableFrame(ClientApp.frame());
		table.setData(tsData);
		table.setVisible(true);
	}

	/**
	 * plots the data of the currently selected rows of the DSS mapping table
	 */
	public void plotDssPathAction() {
		// Shows the selected rows' data in a non-modal plot; nothing opens when no series was
		// read.
		Vector v = getSelectedData();
		if (v.size() == 0) {
			return;
		}
		G2dDialog plot = new G2dDialog(null, "", false, v);
		plot.setVisible(true);
	}

	/**
	 * Reads the time series for the selected rows of the DSS mapping table.
	 */
	protected Vector getSelectedData() {
		// vector returned by this function
		Vector v = new Vector();

		// get rows selected
		_dssMapTable.commitEdit(true);
		// Reads one series per selected row, using the DSS path in column 2 over the window from
		// 01Jan1900 to now, through the watershed's DSS manager. Each row that yields no data
		// shows its own message dialog, which notes when the file was missing.
		int[] rows = _dssMapTable.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return v;
		}

		// find properties for dss file
		DSSPathname pathname = new DSSPathname();
		HecTime end = new HecTime();
		end.setCurrent();
		RemoteWrapper wrapper = null;
		try {
			wrapper = (RemoteWrapper) ClientApp.Workspace().getData()
					.getDSSFileManager();
		} catch (RemoteException e1) {
			System.out.println("RemoteException " + e1);
			e1.printStackTrace();
		}
		if (wrapper == null) {
			System.out
					.println("getSelectedData:failed to get DssFileManager from Watershed");
			return v;
		}
		DSSManager dssMgr = (DSSManager) wrapper.getRemote();
		if (dssMgr == null) {
			System.out
					.println("getSelectedData:failed to get DssFileManager from Watershed's remote wrapper");
			return v;
		}
		v.ensureCapacity(rows.length);
		boolean fileNotFound = false;
		for (int i = 0; i < rows.length; i++) {
			String dssFile = "";
			String dssPath = (String) _dssMapTable.getValueAt(rows[i], 2);
			dssFile = _w2Alt.makeAbsolutePath(dssFile);
			DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
			dssId.setStartTime(new HecTime("01Jan1900 0000"));
			dssId.setEndTime(end);
			System.out.println("getSelectedData:plotting " + dssId.getDSSPath()
					+ " from " + dssId.getFileName());
			TimeSeriesContainer tsData = null;
			// The flag is reset for each row, so the message reflects only that row's read.
			fileNotFound = false;
			try {
				tsData = dssMgr.readTS(dssId, true);
			} catch (java.io.FileNotFoundException e) {
				System.out.println("FileNotFoundException " + e);
				fileNotFound = true;
			} catch (RemoteException e) {
				System.out.println("RemoteException " + e);
				e.printStackTrace();
			}
			if (tsData == null) {
				JOptionPane.showMessageDialog(this,
						"Failed to find Data for " + pathname.getPathname()
								+ "\n" + "in file " + dssFile
								+ (fileNotFound ? "\nFile doesn't exist." : ""));
			} else {
				v.add(tsData);
			}
		}
		return v;
	}

	/**
	 * Checks to see if W2 should be run or not, then enables the flow table and
	 * control file panel
	 */
	public void runW2CheckAction() {
		boolean enabled = _runW2check.isSelected();
		_tablePanel.setEnabled(enabled);
		_panel.setEnabled(enabled);
		dssTableSelectedAction();
	}

	/**
	 * Clears both tables, then for a ResSim alternative loads its flow locations into the column 3
	 * combo. It then looks up the matching W2 alternative without creating one. If none is found,
	 * the run box is cleared and the method returns.
	 */
	public void fillPanel(NamedType dobj) {
		clearPanel();
		clearLowerPanel();
		try {
			if (!(dobj instanceof RssAlt)) {
				_runW2check.setSelected(false);
				return;
			}
			_rssAlt = (RssAlt) dobj;
			_rssOutflows = getOutputFlows(_rssAlt);
			// The leading null gives the combo an empty choice for unlinking a row.
			_rssOutflows.add(0, null);

			// set editor to modifiable combo, so we can set the value even
			// if it is not in list
			RmaJComboBox comboBox = (RmaJComboBox) _dssMapTable
					.setComboBoxEditor(3, _rssOutflows);
			comboBox.setModifiable(true);

			if (!getOrCreatePluginAlternative((RssAlt) dobj, false)) {
				clearPanel();
				_modelAlt = null;
				_w2Alt = null;
				_runW2check.setSelected(false);
				return;
			}
			if (_w2Alt == null) {
				clearPanel();
				_modelAlt = null;
				_runW2check.setSelected(false);
				return;
			}
		} finally {
			clearPanel();
			runW2CheckAction();
			setModified(false);
		}
		// Reached only when a W2 alternative was found; the rows cleared in finally are refilled
		// from its model list.
		this._runW2check.setSelected(_w2Alt.shouldComputeW2());
		_controlFileTable.deleteCells();
		List<W2Model> models = _w2Alt.getModelList();
		for (int i = 0; i < models.size(); i++) {
			// Each row holds the model, its execute flag and the Save label shown by the button
			// column.
			Vector row = new Vector(1);
			row.add(models.get(i));
			row.add(models.get(i).shouldExecute());
			row.add("Save");
			_controlFileTable.appendRow(row);
		}
		
		//hide the Save to Base column when not in simulation mode
		if (!(ClientApp.frame().getCurrentMode() instanceof RSimSimulationMode)){
			if (_controlFileTable.getColumnCount() > 2){
				_controlFileTable.setColumnVisible(2, false, 1);
			}
		}
		// Refreshes the lower panel from the current selection, clearing it when no row is
		// selected.
		controlFileTableSelectedAction();
		runW2CheckAction();

		dssTableSelectedAction();
		updateAvailableExes();
	}

	/**
	 * Fills the gui controls from the model
	 * 
	 * @param model
	 */
	protected void fillLowerPanel(W2Model model) {
		System.out.println("fillLowerPanel - entry");
		// Modified events are ignored while the widgets are filled, so loading a model does not
		// count as an edit; finally turns them back on. The previous model's unsaved edits are
		// offered for saving before _currentModel changes.
		setIgnoreModifiedEvents(true);
		try {
			// handle changes to previously selected model
			if (_panel.isModified() && _currentModel != null) {
				System.out.println("fillLowerPanel - mod True");
				checkAndSavePanel();
			} else {
				System.out.println("fillLowerPanel - mod False");
			}
			_panel.setEnabled(true);
			_currentModel = model;
			_restartCheck.setSelected(model.shouldChangeRestartOptions());
			_editRestartButton.setEnabled(model.shouldChangeRestartOptions());
			String path = model.getControlFilename();
			// Stored control file names are relative to the W2 alternative and are made absolute
			// for display; saveModel makes them relative again.
			path = _w2Alt.makeAbsolutePath(path);
			String w2Exe = model.getW2Exe();
			if (path != null) {
				_controlFileFld.setText(path);
				updateAvailableExes();
				// updateDssTable must run before fillDssMappingTable below, because the saved
				// links are applied to the rows it creates.
				updateDssTable();
				String dir = RMAIO.getDirectoryFromPath(path);
				if (dir != null) {
					String w2ExePath;
					// A relative executable name is resolved against the control file directory:
					// w2.exe with a control file in /ws/w2/resA gives /ws/w2/resA/w2.exe.
					if (RMAIO.isFullPath(w2Exe)) {
						w2ExePath = w2Exe;
					} else {
						w2ExePath = dir + "/" + w2Exe;
					}
					Identifier id = new Identifier(w2ExePath);
					_w2ExeCombo.setSelectedItem(id);
				}
				_copyOutputCheck.setSelected(model.shouldRunBCBatchFile());
				if (model.shouldRunHabitatVolume()) {
					_habitatCheck.setSelected(true);
					_editHabitatButton.setEnabled(true);
					_habitatFlag.setText("W2 Habitat Volume: ON");
				} else {
					_habitatCheck.setSelected(false);
					_editHabitatButton.setEnabled(false);
					_habitatFlag.setText("W2 Habitat Volume: OFF");
				}
				if (model.shouldRunSelectiveWithdrawal()) {
					_selectiveWithdrawalCheck.setSelected(true);
					_editWithdrawalButton.setEnabled(true);
					_selectiveWithdrawalFlag.setText("W2 Selective Withdrawal: ON");
				} else {
					_selectiveWithdrawalCheck.setSelected(false);
					_editWithdrawalButton.setEnabled(false);
					_selectiveWithdrawalFlag.setText("W2 Selective Withdrawal: OFF");
				}
				List<W2DssConnection> dssMapping = model.getDssMapping();
				fillDssMappingTable(dssMapping);
				int idx = _controlFileTable.getSelectedRow();
				// The copy-from-upstream option is available only for rows after the first, since
				// row 0 has no model above it.
				_batchFilePanel.setEnabled(idx > 0);
				if (idx < 0) {
					_copyOutputCheck.setSelected(false);
				}
				_dssOutputCheck.setSelected(model.shouldRunDssOut());
				// These calls bring the Edit buttons in line with the restored boxes;
				// copyOutputCheckAction can also create copyBc.bat here.
				copyOutputCheckAction();
				dssOutputCheckAction();
				habitatVolumeCheckAction();
			}
			// Both modified flags are cleared last, so the fill itself leaves nothing to save.
			_panel.setModified(false);
			setModified(false);
		} finally {
			setIgnoreModifiedEvents(false);
		}
	}

	/**
	 * Updates the model given the information on the panel
	 * 
	 * @param currentModel
	 */
	private void saveModel(W2Model currentModel) {
		// Copies the lower panel into the model: the control file path relative to the W2
		// alternative, and the selected executable's full path if one is selected. It also builds
		// a new DSS mapping from the linked rows and copies every option box. The mapping list is
		// replaced, so unlinked rows lose their old connections.
		if (currentModel == null) {
			return;
		}
		currentModel.setControlFilename(_w2Alt.getRelativePath(_controlFileFld
				.getPath()));
		Identifier id = (Identifier) _w2ExeCombo.getSelectedItem();
		if (id != null) {
			currentModel.setW2Exe(id.getPath());
		}
		_controlFileTable.getSelectedRow();
		List<W2DssConnection> dssMapping = new ArrayList<W2DssConnection>();
		// Commits any open combo edit, so the last chosen variable is included.
		_dssMapTable.commitEdit(true);
		for (int r = 0; r < _dssMapTable.getRowCount(); r++) {
			Object obj = _dssMapTable.getValueAt(r, 3);
			if (obj instanceof DataLocation) {
				DataLocation location = (DataLocation) obj;
				W2flow inflow = (W2flow) _dssMapTable.getValueAt(r, 0);
				String path = inflow.getPath();
				path = _w2Alt.getRelativePath(path);
				// Each connection records the W2 name, the relative file path, and the ResSim
				// location name, parameter and variable id. It also records the flow type, index
				// and count that fillDssMappingTable later matches on.
				W2DssConnection wdc = new W2DssConnection(inflow.getName(),
						path, location._name, location._param, location._varId,
						inflow.getType(), inflow.getIndex(), inflow.getCount());
				dssMapping.add(wdc);
			}
		}
		currentModel.setRunBCBatchFile(_copyOutputCheck.isSelected());
		currentModel.setDssMapping(dssMapping);
		currentModel.setRunDssOut(_dssOutputCheck.isSelected());
		currentModel.setShouldRunHabitatVolume(_habitatCheck.isSelected());
		currentModel.setShouldRunSelectiveWithdrawal(_selectiveWithdrawalCheck.isSelected());
		currentModel.setChangeRestartOptions(_restartCheck.isSelected());
		_panel.setModified(false);
		// The repaint refreshes the model table after the model changed.
		_controlFileTable.repaint();
	}

	/**
	 * Sets the ResSim variable of each table row from the model's DSS mapping.
	 */
	private void fillDssMappingTable(List<W2DssConnection> dssMapping) {
		// For each table row, takes the first saved connection with the same W2 name, the same
		// type ignoring case, and the same index. Example: a count-3 inflow gives rows with
		// indexes 0 to 2, and a connection with index 1 fills only the middle row. Does nothing
		// when either side is empty or no locations are loaded.
		int tblRowCount = _dssMapTable.getRowCount();
		int dssMapSize = dssMapping.size();
		if (dssMapSize == 0 || tblRowCount == 0) {
			return;
		}
		if (_rssOutflows == null) {
			return;
		}

		for (int r = 0; r < tblRowCount; r++) {
			W2flow inflow = (W2flow) _dssMapTable.getValueAt(r, 0);
			for (int i = 0; i < dssMapSize; i++) {
				W2DssConnection connection = dssMapping.get(i);
				if (inflow.getName().equals(connection.getW2Name())
						&& inflow.getType().equalsIgnoreCase(
								connection.getFlowType())
						&& inflow.getIndex() == connection.getFlowIndex()) {
					setDssMapTable(r, connection);
					break;
				}
			}
		}
	}

	private void setDssMapTable(int r, W2DssConnection connection) {
		// Links the row to the first location whose name and variable id match the connection; the
		// parameter is not compared. With no match, the cell is left unchanged.
		boolean found = false;
		for (int i = 0; i < _rssOutflows.size(); i++) {
			DataLocation dl = _rssOutflows.get(i);
			if (dl._name.equals(connection.getRssTscName())
					&& dl._varId == connection.getVarId()) {
				_dssMapTable.setValueAt(dl, r, 3);
				found = true;
				break;
			}
		}
	}

	/**
	 * Opens edit window for habitat volume cutout
	 */
	protected void editHabitatVolumeAction() {
		// Opens the habitat volume editor modally, but only when this panel is inside a Dialog.
		// Any close other than cancel marks the panel modified, even when nothing changed.
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog) {
			HabitatVolumeEditor editor = new HabitatVolumeEditor((Dialog) w,
					true, _currentModel, this);
			editor.setVisible(true);
			if (!editor.isCanceled()) {
				setModified(true);
			}
		}
	}
	
	/**
	 * Opens edit window for selective withdrawal option
	 */
	protected void editSelectiveWithdrawalAction() {
		// Same pattern for the selective withdrawal editor: it opens only inside a Dialog and
		// marks the panel modified unless canceled.
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog) {
			SelectiveWithdrawalEditor editor = new SelectiveWithdrawalEditor((Dialog) w,
					true, _currentModel, this);
			editor.setVisible(true);
			if (!editor.isCanceled()) {
				setModified(true);
			}
		}
	}
	protected void editRestartAction() {
		// Same pattern for the restart editor: it opens only inside a Dialog and marks the panel
		// modified unless canceled.
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog) {
			W2RestartEditor editor = new W2RestartEditor((Dialog) w,
					true, _currentModel, this);
			editor.setVisible(true);
			if (!editor.isCanceled()) {
				setModified(true);
			}
		}
	}

	public String getTabname() {
		return "CE-QUAL-W2";
	}

	public boolean savePanel(NamedType dobj) {
		// Objects other than ResSim alternatives have nothing to save here, so they report
		// success.
		if (dobj instanceof RssAlt) {
			return savePanel((RssAlt) dobj);
		}
		return true;
	}

	public boolean savePanel(RssAlt alt) {
		// if we've not got a w2 alt and there are no changes,
		// then we don't need to save anything
		if (_w2Alt == null && panelIsEmpty()) {
			return true;
		}
		// if we don't have a w2 alt, then try to create an empty one
		if (_w2Alt == null
				&& getOrCreatePluginAlternative(alt, true) == false) {
			return false;
		}

		// determine workspace
		Object wksp = ClientApp.Workspace();
		// The alternative editor's own workspace is preferred when this panel sits inside one.
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof AbstractAlternativeEditor) {
			AbstractAlternativeEditor ae = (AbstractAlternativeEditor) w;
			wksp = ae.getWorkspace();
		}
		_w2Alt.setComputeW2(_runW2check.isSelected());

		// Update and save the current model
		if (_currentModel != null)
			saveModel(_currentModel);

		// update the models of the w2alt
		int rowCount = _controlFileTable.getRowCount();
		List<W2Model> models = new ArrayList<W2Model>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			W2Model model = (W2Model) _controlFileTable.getValueAt(i, 0);
			models.add(model);
		}
		// This is where add, remove and move operations on the table reach the W2 alternative.
		_w2Alt.setW2Models(models);

		// save the actual w2alt
		boolean success = ((ManagerProxyListContainer) wksp).saveManager("w2", _w2Alt);
		if (success) {
			setModified(false);
		}
		return success;
	}
	/**
	 * Update if models are used in simulation run when changing state of check box
	 * @param r - row index of model
	 * @return status 
	 */
	public boolean saveModelCheckState(int r) {
		// parseBoolean of the cell's text gives true for Boolean.TRUE or for "true" in any case,
		// and false otherwise. The model's flag is updated and the panel is marked modified.
		W2Model model = (W2Model)_controlFileTable.getValueAt(r, 0);
		if(model == null) {
			return false;
		}
		Object obj = _controlFileTable.getValueAt(r, 1);
		boolean b = Boolean.parseBoolean(obj.toString());
		model.setShouldExecute(b);
		setModified(true);
		
		return true;
	}

	private boolean panelIsEmpty() {
		// Empty means no mapping rows, no control file path and the run box unchecked.
		if (_dssMapTable.getRowCount() == 0
				&& _controlFileFld.getPath().length() == 0
				&& !_runW2check.isSelected()) {
			return true;
		}
		return false;
	}

	public void setSystem(RssSystem system) {
		_system = system;
	}

	public void clearPanel() {
		// Clears both tables and the control file field; _currentModel and the option boxes are
		// left as they are.
		_controlFileTable.deleteCells();
		_controlFileFld.setText("");
		_dssMapTable.deleteCells();
	}

	public boolean updateAltItemList(Vector<AltItem> altList) {
		// Keeps the W2 entry in the simulation list in step with the run box: it adds the entry
		// when the box is checked and the entry is absent, and removes it when unchecked and
		// present. Either change returns true. Otherwise duplicates of the entry are pruned and
		// false is returned. Both alternatives must be loaded.
		if (_w2Alt == null || _modelAlt == null || altList == null) {
			return false;
		}
		// The entry names the W2 alternative under program w2 and carries the model alternative's
		// index.
		AltItem item = new AltItem("w2", _w2Alt.getName(), 0,
				_modelAlt.getIndex());
		if (_runW2check.isSelected()) {
			if (!hasAltItem(item, altList)) {
				altList.add(item);
				System.out.println("updateAltItemList:");
				return true;
			}
		} else if (hasAltItem(item, altList)) {
			altList.remove(item);
			return true;
		}
		cleanAltList(item, altList);
		return false;
	}

	/**
	 * Removes duplicates.
	 * 
	 * @param item
	 * @param altList
	 */
	private void cleanAltList(AltItem item, Vector<AltItem> altList) {
		// Keeps the first entry with the same trimmed name and program and removes every later
		// one, so three matching entries leave one. Null entries are skipped.
		String itemName = item.getAltName().trim();
		boolean found = false;
		Iterator<AltItem> iter = altList.iterator();
		while (iter.hasNext()) {
			AltItem that = iter.next();
			if (that == null) {
				continue;
			}
			String thatName = that.getAltName().trim();
			if (thatName.equals(itemName)
					&& that.getProgram().equals(item.getProgram())) {
				if (found) {
					iter.remove();
				}
				found = true;
			}
		}
	}

	private boolean hasAltItem(AltItem item, List<AltItem> altList) {
		// see if item already exists
		String itemName = item.getAltName().trim();
		for (int i = 0; i < altList.size(); i++) {
			AltItem that = altList.get(i);
			if (that == null) {
				continue;
			}
			String thatName = that.getAltName().trim();
			if (thatName.equals(itemName)
					&& that.getProgram().equals(item.getProgram())) {
				return true;
			}
		}
		return false;
	}

	private boolean getOrCreatePluginAlternative(RssAlt alt,
			boolean createIfNotExists) {

		// Resets _w2Alt, then searches the editor window's workspace. A client workspace opens the
		// manager by the derived name; a simulation period takes the first W2 proxy whose name
		// starts with that name. If an alternative is found, it also opens the matching model
		// alternative and returns true, even if that open fails. If the window is not an
		// alternative editor, or nothing is found, a new alternative is created only when
		// createIfNotExists is set.
		Window w = SwingUtilities.windowForComponent(this);
		String name = getAltName(alt);
		_w2Alt = null;
		if (w instanceof AbstractAlternativeEditor) {
			AbstractAlternativeEditor ae = (AbstractAlternativeEditor) w;
			ManagerProxyListContainer wksp = ae.getWorkspace();
			if (wksp instanceof ClientWorkspace) {
				ClientWorkspace clwksp = (ClientWorkspace) wksp;
				Identifier id = clwksp.getManagerIdentifier(
						"w2", W2Alt.class.getName(), name,
						".w2alt");
				_w2Alt = (W2Alt) clwksp.openManager("w2", id);
			} else if (wksp instanceof SimulationPeriod) {
				SimulationPeriod mpwksp = (SimulationPeriod) wksp;
				Vector proxies = mpwksp.getManagerProxyList(
						"w2", W2Alt.class.getName());
				for (int i = 0; i < proxies.size(); i++) {
					ManagerProxy proxy = (ManagerProxy) proxies.get(i);
					if (proxy.getName().startsWith(name)) {
						_w2Alt = (W2Alt) proxy.loadManager(null, null);
						break;
					}
				}
			}
			if (_w2Alt != null) {
				Identifier maltId = null;
				if (wksp instanceof ClientWorkspace) {
					ClientWorkspace clwksp = (ClientWorkspace) wksp;
					maltId = clwksp.getManagerIdentifier(
							"rss", ModelAlt.class.getName(),
							_w2Alt.getName(), ".malt");
					maltId.setDescription(_w2Alt.getDescription()
							+ " (Simulation)");
					ModelAlt modelAlt = (ModelAlt) clwksp.openManager(
							"rss", maltId);
					_modelAlt = modelAlt;
				} else if (wksp instanceof ManagerProxyListManager) {
					ManagerProxyListManager mpwksp = (ManagerProxyListManager) wksp;
					maltId = mpwksp.getManagerIdentifier(
							"rss", ModelAlt.class.getName(),
							_w2Alt.getName(), ".malt");
					maltId.setDescription(_w2Alt.getDescription()
							+ " (Simulation)");
					ModelAlt modelAlt = (ModelAlt) mpwksp.openManager(
							"rss", maltId);
					_modelAlt = modelAlt;
				}
				return true;
			}
		}

		if (createIfNotExists) {
			return createPluginAlternative(alt);
		}
		return false;
	}

	private String getAltName(RssAlt alt) {
		// Builds "w2" plus the ResSim name, cut to 10 characters: "Baseline2020" gives
		// "w2Baseline". Alternatives whose names share their first eight characters therefore map
		// to the same W2 name.
		String name = "w2" + alt.getName();
		if (name.length() > 10) {
			name = name.substring(0, 10);
		}
		return name;
	}

	public boolean createPluginAlternative(RssAlt alternative) {
		// Creates and saves a new W2 alternative in the w2 area of the client workspace. It then
		// creates a model alternative in the rss area that points to it through a model reference
		// and carries the plugin's program order. On any failure it posts an error and deletes
		// what it had already saved.
		System.out.println("createPluginAlternative:creating W2Alt for " + alternative);
		ClientWorkspace clwksp = ClientApp.Workspace();
		String name = getAltName(alternative);
		Identifier id = clwksp.getManagerIdentifier("w2",
				W2Alt.class.getName(), name, ".w2alt");
		id.setDescription("");
		_w2Alt = (W2Alt) clwksp.newManager("w2",
				W2Alt.class.getName());
		if (_w2Alt == null) {
			RMAIO.postError(this,
					"An Error Occurred when creating a new W2 Alternative!\n"
							+ "Save aborted");
			return false;
		}
		// The name comes from the identifier built from getAltName, so later lookups by that name
		// find this alternative.
		_w2Alt.setName(id.getName());
		_w2Alt.setDescription(alternative.getDescription());
		boolean success = clwksp.saveManagerAs("w2", _w2Alt,
				id);
		if (!success) {
			RMAIO.postError(this,
					"An Error Occurred when saving the new W2 Alternative!\n"
							+ "Save aborted");
			clwksp.deleteManager("w2", id);
			return false;
		}
		// The reference records the new alternative's index, its class name and the w2 area.
		ModelReference modelRef = new ModelReference(_w2Alt.getIndex(), _w2Alt
				.getClass().getName(), "w2");
		Identifier maltId = clwksp.getManagerIdentifier(
				"rss", ModelAlt.class.getName(),
				_w2Alt.getName(), ".malt");
		maltId.setDescription(_w2Alt.getDescription() + " (Simulation)");
		ModelAlt modelAlt = (ModelAlt) ClientApp.Workspace().newManager(
				"rss", ModelAlt.class.getName());
		if (modelAlt == null) {
			RMAIO
					.postError(
							this,
							"An Error Occurred when creating a new W2 Model Simulation Alternative!\n"
									+ "Save aborted");
			clwksp.deleteManager("w2", id);
			return false;
		}
		modelAlt.setModelRef(modelRef);
		modelAlt.setAltId(_w2Alt.getName());
		ProgramOrderItem poi = W2Plugin.getPlugin().getProgramOrderItem();
		modelAlt.setProgramIndex(poi);
		success = clwksp.saveManagerAs("rss", modelAlt, maltId);
		if (!success) {
			RMAIO
					.postError(
							this,
							"An Error occurred when trying to save the W2 Model Simulation Alternative");
			clwksp.deleteManager("w2", id);
			clwksp.deleteManager("rss", maltId);
			return false;
		}
		_modelAlt = modelAlt;
		return true;
	}

	public void deleteAltManager(RssAlt alt) {
		// Finds the W2 alternative without creating one, then deletes it and its model alternative
		// from the client workspace; nothing happens when no alternative exists.
		getOrCreatePluginAlternative(alt, false);
		if (_w2Alt == null) {
			return;
		}
		Identifier id = _w2Alt.getIdentifier();
		ClientApp.Workspace().deleteManager("w2", id);
		if (_modelAlt != null) {
			ClientApp.Workspace().deleteManager("rss", _modelAlt.getIdentifier());
		}
	}

	/**
	 * Returns a list of possible output locations from a ResSim alternative.
	 * 
	 * @param alt
	 * @return the flow locations, sorted
	 */
	protected Vector<DataLocation> getOutputFlows(RssAlt alt) {
		// Keeps active output records whose parameter name contains "flow" in any case, one per
		// display-name and variable-id key such as "Dam-12". The result is sorted with RMASort,
		// and a missing system returns an empty list.
		Vector<DataLocation> list = new Vector<DataLocation>();
		RssSystem system = (RssSystem) alt.getSystem();
		if (system == null) {
			System.out
					.println("getOutputDataLocations:failed to get Network from RssAlt "
							+ alt);
			return list;
		}

		List outputTSProxyVec = system.getActiveTSProxies(null, 0, 0);
		int size = outputTSProxyVec.size();
		List<String> uniqueTSProxies = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			TSRecordProxy tsr = (TSRecordProxy) outputTSProxyVec.get(i);
			if (tsr == null || tsr.getParamName() == null
					|| !tsr.getParamName().toLowerCase().contains("flow")) {
				continue;
			}
			String name = system.getNameForKeyString(tsr.getName());
			int varId = tsr.getVariableId();
			String key = name + "-" + varId;
			if (!uniqueTSProxies.contains(key)) {
				DataLocation dl = new DataLocation(name, varId, tsr
						.getParamName());
				dl.setDssPath(tsr.getDSSPathname());
				uniqueTSProxies.add(key);
				list.add(dl);
			}
		}
		RMASort.quickSort(list, true);
		return list;
	}

	/**
	 * One ResSim output location offered in the mapping combo. Equality compares name, variable id
	 * and parameter, and toString gives the "name-param" text shown in the cell.
	 */
	private class DataLocation {
		private String _name;
		private int _varId;
		private String _param;
		private String _dssPath;

		public DataLocation(String name, int varId, String param) {
			_name = name;
			_varId = varId;
			_param = param;
		}

		public void setDssPath(String pathname) {
			_dssPath = pathname;
		}

		public String toString() {
			// Returns empty text when both name and parameter are empty, otherwise for example
			// "Dam-Flow" for name Dam and parameter Flow.
			if (_name.length() < 1 && _param.length() < 1) {
				return "";
			}
			return _name + "-" + _param;
		}

		public boolean equals(Object obj) {
			if (obj instanceof DataLocation) {
				DataLocation dl = (DataLocation) obj;
				if (this._name.equals(dl._name) && this._varId == dl._varId
						&& this._param.equals(dl._param)) {
					return true;
				}
			}
			// Falls back to identity comparison for other objects and for mismatched fields.
			return super.equals(obj);
		}
	}
}
