/*
 * Builds a Swing editor card for a pump: its pump count, a per-pump table of operating limits, and
 * its capacity given either as one constant or as a head-to-capacity table drawn in a small plot.
 * The constructor only lays out the widgets. fillPanel then copies a Pump's values into them and
 * keeps that pump in m_pump. savePanel later writes the widget values back to the same pump, so
 * nothing is saved until fillPanel has run. Both fill and save end by re-binding the plot to the
 * capacity table.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValuesTableModel;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Pump;
import hec.rss.model.ReservoirElement;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RowHeaderRenderer;

public class JPumpCardPanel extends PhysicalTreeCardPanel
{
	/**
	 * These two strings are both the combo box items and the CardLayout card names for the two
	 * capacity modes.
	 */
	private static final String CONSTANT = "Constant";
	private static final String FUNCTION = "Function of Operating Head";

	/**
	 * Stays null until fillPanel runs, and savePanel returns early while it is null.
	 */
	Pump m_pump = null; //the pump object
	JPanel m_capacityCardPanel = new JPanel(new CardLayout()); //card panel to hold capacity data
	RmaJComboBox m_capacityComboBox = new RmaJComboBox(new RmaListModel(false,new String[] {CONSTANT,FUNCTION}));
	RmaJIntegerField m_numPumpsTxt = new RmaJIntegerField();
	RmaJDecimalField m_constantCapacityTxt = new RmaJDecimalField();
	/**
	 * Preferred, minimum and maximum sizes are all 250 wide by ten rows high, so the layout never
	 * stretches or shrinks this table. More than ten pumps scroll.
	 */
	RmaJTable m_operatingLimitsTable = new RmaJTable(this)
	{
		public Dimension getPreferredScrollableViewportSize()
		{
			return new Dimension(250,getRowHeight()*10);
		}
		public Dimension getMaximumSize()
		{
			return getPreferredScrollableViewportSize();
		}
		public Dimension getMinimumSize()
		{
			return getPreferredScrollableViewportSize();
		}
	};
	/**
	 * Prefers ten rows like the limits table, but sets no minimum or maximum, so the layout may
	 * resize it.
	 */
	RmaJTable m_pumpCapacityTable = new RmaJTable(this)
	{
		public Dimension getPreferredScrollableViewportSize()
		{
			return new Dimension(250,getRowHeight()*10);
		}
	};
	/**
	 * Fixed at 200 by 200 for both preferred and minimum size, so the plot keeps its size beside
	 * the capacity table.
	 */
	G2dPanel m_pumpCapacityPlot = new G2dPanel()
	{
		Dimension size = new Dimension(200,200);
		public Dimension getPreferredSize()
		{
			return size;
		}
		public Dimension getMinimumSize()
		{
			return size;
		}
	};
	/**
	 * Curve data read straight from the capacity table's columns; see the setData calls.
	 */
	SimpleJTableData m_pumpCapacityPlotData = new SimpleJTableData();

	//table model for the operating limits of each pump; column 0 shows the pump number
	class OperatingLimitTableModel extends PairedValuesTableModel
	{
		/**
		 * Only column 0, the pump number, is read-only, per the flag array.
		 */
		OperatingLimitTableModel()
		{
			super(new String[] {"Pump","Min Tail Elev","Max Head"},new boolean[] {false,true,true});
		}
		/**
		 * Column 0 is computed as row+1, and other columns shift left by one into the stored data.
		 * For example, table column 2 (Max Head) reads stored column 1.
		 */
		public Object getValueAt(int row, int column)
		{
			if(column==0)
			{
				return new Integer(row+1);
			}
			return super.getValueAt(row,column-1);
		}
		/**
		 * Edits to the pump-number column are dropped; the rest shift left by one, as in
		 * getValueAt.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			if(column==0)
			{
				return;
			}
			super.setValueAt(value, row, column-1);
		}
	}

	/**
	 * The panel has no pump to show until fillPanel is called.
	 */
	public JPumpCardPanel()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		//lay out this card
		this.setLayout(new GridBagLayout());

		//add the pump count and operating limits panel
		JPanel p1 = new JPanel(new GridBagLayout())
		{
			// Created on first request, then the same 50 by 100 size is returned each time.
			Dimension size = null;
			public Dimension getPreferredSize()
			{
				if(size == null)
				{
					size = new Dimension(50,100);
				}
				return size;
			}
		};
		RmaGridBagConstraints gbc = new RmaGridBagConstraints();
		gbc.set(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 100);
		this.add(p1, gbc);

		JLabel label = new JLabel("Number of Pumps");
		gbc.set(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
		p1.add(label,gbc);
		// The 300-pixel right inset keeps the count field narrow even though it fills
		// horizontally.
		gbc.set(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,300), 0, 0);
		p1.add(m_numPumpsTxt,gbc);
		// The pump count cannot be entered below zero.
		m_numPumpsTxt.setMinValue(0);
		m_numPumpsTxt.addFocusListener(new PumpCountFocusListener(this));
		
		label = new JLabel("Operating Limits");
		gbc.set(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		p1.add(label,gbc);
		m_operatingLimitsTable.setModel(new OperatingLimitTableModel());
		m_operatingLimitsTable.setPrecision(2);
		m_operatingLimitsTable.setAddRemoveEnabled(false);
		RowHeaderRenderer renderer = new RowHeaderRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		m_operatingLimitsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Auto-resize is off, so these widths (50+150+150 = 350) exceed the 250-pixel viewport and
		// the table scrolls sideways.
		m_operatingLimitsTable.setColumnWidth(0,50);
		m_operatingLimitsTable.setColumnWidth(1,150);
		m_operatingLimitsTable.setColumnWidth(2,150);
		m_operatingLimitsTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
		m_operatingLimitsTable.setDoubleCellEditor(1,2,true);
		gbc.set(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);
		p1.add(new JScrollPane(m_operatingLimitsTable),gbc);


		//add the capacity panel
		JPanel volumePanel = new JPanel(new GridBagLayout());
		// The capacity section takes all extra vertical space, since the pump section above has
		// weighty 0.
		gbc.set(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
		this.add(volumePanel,gbc);

		//add the parts to the capacity panel
		label = new JLabel("Pump Capacity");
		gbc.set(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 20, 0);
		volumePanel.add(label,gbc);
		gbc.set(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		volumePanel.add(m_capacityComboBox,gbc);
		m_capacityComboBox.setModifiable(true);
		m_capacityComboBox.addActionListener(new PumpCardCapacityListener(this));
		gbc.set(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		volumePanel.add(new JSeparator(), gbc);
		gbc.set(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
		volumePanel.add(m_capacityCardPanel,gbc);
		
		//add the constant and function cards to the card panel
		JPanel constantPanel = new JPanel(new GridBagLayout());
		// Each card is keyed by the same string as its combo item.
		m_capacityCardPanel.add(CONSTANT,constantPanel);
		RmaJLabel constantCapacityLbl = new RmaJLabel("Capacity (%S)");
		constantCapacityLbl.setLabelFor(m_constantCapacityTxt);
		gbc.set(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0);
		constantPanel.add(constantCapacityLbl, gbc);
		gbc.set(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,300), 0, 0);
		constantPanel.add(m_constantCapacityTxt,gbc);
		JPanel functionPanel = new JPanel(new GridBagLayout());
		m_capacityCardPanel.add(FUNCTION,functionPanel);
		// These constraints are not used until the capacity table's scroll pane is added below.
		gbc.set(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5550, 0, 0);		
		

		//add the function panel
		m_pumpCapacityTable.setModel(new PairedValuesTableModel(new String[] {"Operating Head (%S)","Pump Capacity (%S)"},
			new boolean[] {true, true}));
		m_pumpCapacityTable.setUnitsHeaderRenderer();
		((PairedValuesTableModel)m_pumpCapacityTable.getModel()).setShouldAddBlankRows(true);
		m_pumpCapacityTable.setDoubleCellEditor(true);
		m_pumpCapacityTable.setPrecision(2);
		functionPanel.add(new JScrollPane(m_pumpCapacityTable),gbc);
		m_pumpCapacityTable.addCellEditorListener(new PumpCardCellEditorListener(this));
		m_pumpCapacityTable.getRowCount();
		//make the plot 
		PlotDefaults currDefaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		PlotLayout pl = new PlotLayout();
		pl.setHasLegend(false);
		pl.setHasToolbar(false);
		pl.addViewport().addCurve("Y1",m_pumpCapacityPlotData);
		m_pumpCapacityPlotData.setYAxisType(0);
		m_pumpCapacityPlotData.setXAxisType(0);
		m_pumpCapacityPlotData.xunits = "Capacity (%S)";
		m_pumpCapacityPlotData.yunits = "Head (%S)";
		// Column 1 (capacity) becomes x and column 0 (head) becomes y, matching the units set just
		// above.
		m_pumpCapacityPlotData.setData(m_pumpCapacityTable, 1,0);
		m_pumpCapacityPlot.buildComponents(pl);
		gbc.set(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,
			RmaInsets.INSETS5505,0,0);
		functionPanel.add(m_pumpCapacityPlot,gbc);
		PlotDefaultsManager.setDefaults(currDefaults);
	}

	/**
	 * Title of this card's tab.
	 */
	public String getTabname()
	{
		return "Pump";
	}

	/**
	 * fills the panel with the pump of the node's adjustable flow function.
	 * @param model the reservoir element
	 * @param node the tree node to which this panel belongs
	 *
	 */
	@Override
	public void fillPanel(ReservoirElement model, AbstractElementTreeNode node)
	{
		// The cast assumes the node's element function is an AdjustableFlow; any other type throws
		// ClassCastException.
		AdjustableFlow af = (AdjustableFlow)node.getElement().getFunction();
		fillPanel(af.getPump(),model);
	}

	/**
	 * fills the panel with the data of the given pump.
	 * @param pump the pump object to represent
	 * @param model the reservoir element
	 *
	 */
	public void fillPanel(Pump pump, ReservoirElement model)
	{
		// Kept so savePanel writes back to this same pump.
		m_pump = pump;
		((PairedValuesTableModel)m_pumpCapacityTable.getModel()).setPairedValues(m_pump.getPumpCapacityFunction());
		((OperatingLimitTableModel)m_operatingLimitsTable.getModel()).setPairedValues(m_pump.getOperatingLimitFunction());
		// The row count follows the pump count, one limits row per pump. For example, 3 pumps
		// gives rows numbered 1, 2 and 3.
		int numPumps = m_pump.getNumberOfPumps();
		m_numPumpsTxt.setValue(numPumps);
		m_operatingLimitsTable.setNumRows(numPumps);
		// Type 0 selects the constant card item, and type 1 the function item. Any other value
		// leaves the current selection as it is.
		switch(m_pump.getPumpCapacityType())
		{
			case 0: {m_capacityComboBox.setSelectedItem(CONSTANT); break;}
			case 1: {m_capacityComboBox.setSelectedItem(FUNCTION); break;}
			default: break;
		}
		// The constant is shown as a flow value in the element's unit system.
		m_constantCapacityTxt.setValue(new ParamDouble(m_pump.getPumpCapacityConstant(),Parameter.PARAMID_FLOW,model.getUnitSystem()));
		// Redraws after the capacity table has been loaded above.
		refreshPlot();
	}

	/**
	 * commits the data entered on this panel to the pump.  Always returns true.
	 */
	@Override
	public boolean savePanel()
	{
		// With no pump loaded there is nothing to write, yet success is still reported.
		if(m_pump == null)
		{
			return true;
		}
		int numPumps = m_numPumpsTxt.getValue();
		m_pump.setNumberOfPumps(numPumps);
		// Any selection other than the constant item is stored as type 1.
		if(m_capacityComboBox.getSelectedItem() == CONSTANT )
		{
			m_pump.setPumpCapacityType(0);
		}
		else
		{
			m_pump.setPumpCapacityType(1);
		}
		double constantValue = m_constantCapacityTxt.getValue();
		m_pump.setPumpCapacityConstant(constantValue);
		// Edits still open in a cell are committed first so that storeData copies them.
		m_pumpCapacityTable.commitEdit(true);
		m_operatingLimitsTable.commitEdit(true);
		((PairedValuesTableModel)m_pumpCapacityTable.getModel()).storeData(m_pump.getPumpCapacityFunction());
		((OperatingLimitTableModel)m_operatingLimitsTable.getModel()).storeData(m_pump.getOperatingLimitFunction());
		refreshPlot();
		return true;
	}

	/**
	 * Re-binds the curve to the capacity table's current rows before repainting, so edits and
	 * newly loaded data appear.
	 */
	private void refreshPlot()
	{
		m_pumpCapacityPlotData.setData(m_pumpCapacityTable, 1, 0);	
		m_pumpCapacityPlot.repaint();
	}
	/**
	 * Shows an empty panel in a frame, with no pump loaded.
	 */
	public static void main(String[] args)
	{
		JFrame f = new JFrame();
		f.getContentPane().add(new JPumpCardPanel(),"Center");
		f.setLocation(250,250);
		f.pack();
		f.setVisible(true);
	}


	// refreshes the pump capacity plot of the given card
	static void refreshPlot(JPumpCardPanel card){
		// Gives package code that holds only a card reference a way to call the private refresh.
		card.refreshPlot();
		return;
	}


}
