package hec.rss.client;

import hec.rss.model.OpRuleRef;
import hec.rss.model.PrescribedOpItem;
import hec.rss.model.PrescribedOpRule;
import hec.rss.model.TimeWindow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Panel for editing a prescribed release rule.
 */

public class JPrescribedOpRulePanel extends DefaultJPanel implements ItemListener, FocusListener
{
	/**
	 * Column indexes as shown in the table. The Index column is not stored in the row data, so
	 * data position = column - 1 (Start Date → 0, Value → 3).
	 */
	static final int INDEX_COL = 0;
	static final int START_DATE_COL = 1;
	static final int END_DATE_COL = 2;
	static final int OPERATOR_COL = 3;
	static final int VALUE_COL = 4;
	static final int UNITS_COL = 5;
	
	private static final long serialVersionUID = -7144710148734408787L;
	
    private OpRuleRef			_currentRuleRef = null;

    private DefaultJPanel		_parent = null;

    // DATA STORED IN GUI ONLY FIELDS
    private RmaJTextField		_jRuleTxt;
    private RmaJDescriptionField _jRuleDescTxt;
    private JLabel				_jRuleLabel;
    private JPanel				_jNameDescPanel;

    private RmaJTable			_jRuleTable;
    private JButton				_jAddRowBtn;
    private JButton				_jDeleteRowBtn;
    private JButton				_jInsertRowBtn;
    private PrescribedTableModel _jRuleTableModel;
    
    private String _oldRuleName = "";
    private String[] _headers;

	public JPrescribedOpRulePanel()
	{
		super(new GridBagLayout());
	    buildControls();
	    addListeners();
	}

	/**
	 * Builds the screen layout
	 */
    protected void buildControls()
    {
        GridBagConstraints gc = new GridBagConstraints();
        
        // --------- Name/Description Panel --------------
        _jNameDescPanel = new JPanel(new GridBagLayout());
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_jNameDescPanel, gc);

        _jRuleLabel = new JLabel("Prescribed Release Rule");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;

        // Rule Name
        JLabel nameLbl = new JLabel("Rule Name:");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _jNameDescPanel.add(nameLbl, gc);

        _jRuleTxt = new RmaJTextField()
        {
            // This override spells the name "setEdiable", so it does not override setEditable;
            // setEditable(true) still makes the field editable.
            public void setEdiable(boolean flag)
            {
                if(flag)
                    return;
                super.setEditable(flag);
            }
        };
        // The rule name field starts read-only.
        _jRuleTxt.setEditable(false);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _jNameDescPanel.add(_jRuleTxt, gc);

        // Rule Description
        JLabel descLbl = new JLabel("Description:");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _jNameDescPanel.add(descLbl, gc);

        _jRuleDescTxt = new RmaJDescriptionField();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _jNameDescPanel.add(_jRuleDescTxt, gc);

        String[] header = {"Index", "Start Date/Time", "End Date/Time", "Operator","Value","Units"};
        _headers = header;
        // The header array is kept in _headers because configureTable creates a new model from it
        // each time the panel is cleared.
        _jRuleTable = new RmaJTable(this, header);
        _jRuleTable.setRowHeight(_jRuleTable.getRowHeight() + 5);
        configureTable();

        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_jRuleTable.getScrollPane(), gc);

        // Button Panel to Add/Delete Rows in the Table
        JPanel pnl = new JPanel(new GridBagLayout());
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(pnl, gc);

        _jAddRowBtn = new JButton("Append Row");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        pnl.add(_jAddRowBtn, gc);
        
        _jInsertRowBtn = new JButton("Insert Row(s)");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        pnl.add(_jInsertRowBtn, gc);

        _jDeleteRowBtn = new JButton("Delete Row");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 0;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        pnl.add(_jDeleteRowBtn, gc);

        // Sets the Delete button's enabled state from the current selection, so it starts disabled
        // when no row is selected.
        tableSelectedAction();
    }
    
    /**
     * Creates a fresh table model and sets up the column editors and widths.
     */
    private void configureTable()
    {
        // A new model replaces the old one, so all rows go away and every column editor must be
        // set up again.
        _jRuleTableModel = new PrescribedTableModel(_headers);
        _jRuleTable.setModel(_jRuleTableModel);
        _jRuleTable.setHorizontalAlignment(INDEX_COL, JTextField.CENTER);
        _jRuleTable.setDateTimeCellEditor(START_DATE_COL);
        _jRuleTable.setDateTimeCellEditor(END_DATE_COL);
        // The operator combo starts with no choices; fillPanel fills it from the rule's operators.
        _jRuleTable.setComboBoxEditor(OPERATOR_COL, new Object[]{});
        _jRuleTable.setDoubleCellEditor(VALUE_COL);
        
		int[] columnWidth = {48, 110, 110, 100, 70, 70};
		_jRuleTable.setColumnWidths(columnWidth);
    }

    private void addListeners()
    {
        _jRuleTxt.addFocusListener(this);
        _jAddRowBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addRowAction();
            }
        });
        _jDeleteRowBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                deleteRowAction();
            }
        });
        _jInsertRowBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                insertRowAction();
            }
        });
        _jRuleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                tableSelectedAction();
            }
        });
    }
    protected void tableSelectedAction()
    {
        int row = _jRuleTable.getSelectedRow();
        _jDeleteRowBtn.setEnabled(row > -1);
    }

    protected void deleteRowAction()
    {
        int[] selRows = _jRuleTable.getSelectedRows();
        
        // With nothing selected, just refresh the button state; nothing is deleted and no dialog
        // is shown.
        if (selRows == null||selRows.length==0)
        {
            tableSelectedAction();
            return;
        }
        int selection =
            JOptionPane.showConfirmDialog(
                this,
                "OK to delete the selected rows?",
                "Confirm Delete",
                JOptionPane.YES_NO_OPTION);
        if (selection != JOptionPane.YES_OPTION)
            return;
        
        _jRuleTable.deleteRow();
    }

    protected void addRowAction()
    {
        _jRuleTable.appendRow();
    }
    protected void insertRowAction()
    {
    	_jRuleTable.insertRow();
    }
    /**
     * Fills the panel from the current rule reference.
     */
    public void fillPanel()
    {
        String[] operators;
            
        if (_currentRuleRef == null)
            return;
        clearPanel();
        // _oldRuleName stores the name from before editing, so focusLost can tell the tree which
        // entry to rename.
        PrescribedOpRule rule=(PrescribedOpRule)_currentRuleRef.getRule();
        _oldRuleName = rule.getName();
        operators = rule.getOperators();
        _jRuleTable.setComboBoxEditor(OPERATOR_COL,operators);
		_jRuleTxt.setText(rule.getName());
		_jRuleDescTxt.setText(rule.getDescription());
        List<PrescribedOpItem> list = rule.getOpItemList();
        _jRuleTableModel.setData(list);
        // Loading data fires model events, so the modified flag is cleared only after everything
        // is filled.
        this.setModified(false);
    }

	public void refresh()
	{
		return;	
	}
	
    @Override
    public boolean savePanel()
    {
        // Save Table
        _jRuleTable.commitEdit(true);
        // Check the time values
    	boolean checkTable = _jRuleTableModel.checkTableTimes(-1, true);
        
        PrescribedOpRule rule=(PrescribedOpRule)_currentRuleRef.getRule();
        if(rule==null)
        	return false;
        
        _currentRuleRef.getRule().setName(_jRuleTxt.getText());
        _currentRuleRef.setName(_jRuleTxt.getText());
        _oldRuleName = _jRuleTxt.getText();
        rule.setDescription(_jRuleDescTxt.getText());
        // The rule is updated even when the time check failed; only the return value and the
        // modified flag depend on it.
        rule.setOpItemList(_jRuleTableModel.getData());
        
        if (checkTable)
		{

			// Set the dirty of this panel to false
			this.setModified(false);
			return true;
		}
        return false;
    }

    public void clearPanel()
    {
        _jRuleLabel.setText("");
        _jRuleDescTxt.clearPerformed();
        configureTable();
    }

    public void setRuleRef(OpRuleRef ruleRef)
    {
        // A null reference is ignored and the current rule stays on screen.
        if (ruleRef == null)
        {
            return;
        }
        
        // Unsaved edits are written to the old rule before the panel switches to the new one.
        if (isModified())
        {
            savePanel();
        }

        _currentRuleRef = ruleRef;
        fillPanel();
    }

    public void setParent(JPanel parent)
    {
        _parent = (JOperationsPanel) parent;
    }


	/*
	 * lost focus == save the name change and update the tree
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		if (e.getSource() == _jRuleTxt)
		{
			// A blank name is rejected: the stored name is put back and the tree is left
			// unchanged.
			if (_jRuleTxt.getText().equals(""))
			{
				_jRuleTxt.setText(_currentRuleRef.getRule().getName());
				RMAIO.postError(this, "Cannot have a blank Rule Name!");
				return;
			}

			_currentRuleRef.getRule().setName(_jRuleTxt.getText());
			_currentRuleRef.setName(_jRuleTxt.getText());
			((JOperationsPanel) _parent).treeDataChanged(0,
				_oldRuleName, _jRuleTxt.getText());
			_oldRuleName = _jRuleTxt.getText();
			return;

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent arg0)
	{}
	/*
	 * (non-Javadoc)
	 * 
	 * @see rma.swing.DefaultJPanel#deselectPanel()
	 */
	@Override
	public void deselectPanel()
	{
		// Leaving the panel saves pending edits, so switching away does not lose them.
		if (this.isModified())
			savePanel();
	}
	
	/**
	 * Table model holding the prescribed operation items of the rule.
	 * 
	 */
	class PrescribedTableModel extends RmaJTable.TableModel
	{
		/**
		 * Class constructor.
		 * 
		 * @param headers column headings.
		 */
		public PrescribedTableModel(String []headers)
		{
			super(headers);
		}
		/**
		 * Get data tied to the table.<br>
		 * <b>Note:</b>The method <code>commitEdit()</code> on RmaJTable should be called
		 * prior to retrieving the data.
		 * 
		 * @return data from the table model.
		 */
		public List<PrescribedOpItem> getData()
		{
			List<PrescribedOpItem> list = new ArrayList<PrescribedOpItem>();
			Vector tmp = super.getData();
			for(int i = 0; i < tmp.size(); i++)
			{
				Vector v = (Vector)tmp.get(i);
				PrescribedOpItem item = new PrescribedOpItem();
				item.setTimeWindow((TimeWindow)v.get(START_DATE_COL - 1));
				item.setOperator((String)v.get(OPERATOR_COL - 1));
				item.setV1((Double)v.get(VALUE_COL - 1));
				item.setUnits((String)v.get(UNITS_COL - 1));
				list.add(item);
			}
			return list;		
		}

		/**
		 * Sets data in the table. 
		 * 
		 * @param lstdata list of prescribed operation items.
		 */
		public void setData(List<PrescribedOpItem> lstdata)
		{
			// The row layout has five entries, TimeWindow twice, operator, value, units, matching
			// column - 1 for columns 1 through 5 (both date columns read the same TimeWindow).
			Vector<Vector> data = new Vector<Vector>();
			for(PrescribedOpItem item: lstdata)
			{
				Vector v = new Vector();
				v.add(item.getTimeWindow());
				v.add(v.get(0));
				v.add(item.getOperator());
				v.add(item.getV1());
				v.add(item.getUnits());
				data.add(v);
			}
			super.setData(data);
		}

		/**
		 * A row's cell: the index column counts the rows, the date columns show the times of the
		 * row's TimeWindow, the others the row's entry at column - 1.
		 */
		public Object getValueAt(int row, int col)
		{
			if (col == INDEX_COL)
				return Integer.valueOf(row + 1);
			Object value = super.getValueAt(row, col - 1);
			if (col == START_DATE_COL && value != null)
				return ((TimeWindow)value).getStartTime();
			if (col == END_DATE_COL && value != null)
				return ((TimeWindow)value).getEndTime();
			return value;
		}

		/**
		 * Keeps a typed time in the row's TimeWindow and a typed value as a Double, as getData
		 * reads them.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			if (col == INDEX_COL)
				return;
			if (col == START_DATE_COL || col == END_DATE_COL)
			{
				TimeWindow tw = getTimeWindow(row);
				String text = value == null ? "" : value.toString();
				tw = col == START_DATE_COL ? new TimeWindow(text, tw == null ? "" : tw.getEndTime())
					: new TimeWindow(tw == null ? "" : tw.getStartTime(), text);
				setTimeWindow(row, tw);
				fireTableRowsUpdated(row, row);
				return;
			}
			if (col == VALUE_COL && value != null && !(value instanceof Double))
				value = value.toString().trim().length() == 0 ? null : Double.valueOf(value.toString());
			super.setValueAt(value, row, col - 1);
		}

		/**
		 * The messages of the last time check that failed.
		 */
		private StringBuilder _errorMsgBuf = new StringBuilder();

		StringBuilder getErrorMsgBuf()
		{
			return _errorMsgBuf;
		}

		void setErrorMsgBuf(StringBuilder buf)
		{
			_errorMsgBuf = buf == null ? new StringBuilder() : buf;
		}

		/**
		 * @return the time window of the row, kept as the first entry of the row as setData puts
		 * it (an empty one for an appended row not yet given times), or null past the last row
		 */
		TimeWindow getTimeWindow(int row)
		{
			Vector rows = getDataVector();
			if (row < 0 || row >= rows.size())
				return null;
			TimeWindow tw = (TimeWindow)((Vector)rows.get(row)).get(0);
			return tw == null ? new TimeWindow("", "") : tw;
		}

		void setTimeWindow(int row, TimeWindow tw)
		{
			Vector rows = getDataVector();
			if (row < 0 || row >= rows.size())
				return;
			((Vector)rows.get(row)).set(0, tw);
			((Vector)rows.get(row)).set(1, tw);
		}

		/**
		 * Sets the row's window to start and end at the given time; an empty time clears it.
		 */
		void setTimeWindow(int row, String time)
		{
			setTimeWindow(row, new TimeWindow(time, time));
		}

		/**
		 * @return the time of a "ddMMMyyyy HHmm" string in milliseconds, for comparing times;
		 * Long.MIN_VALUE for a string that is not such a time
		 */
		long stringDateToNumTime(String sdate)
		{
			if (sdate == null)
				return Long.MIN_VALUE;
			SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try
			{
				return format.parse(sdate.trim()).getTime();
			}
			catch (ParseException e)
			{
				return Long.MIN_VALUE;
			}
		}

		/**
		 * Check the times of the table values
		 * 
		 * @param col Column the data being modified
		 * 	
		 */
		public boolean checkTableTimes(int col, boolean addCol)
		{
			boolean checkTable = false;
			// Check table dates if needed
			switch (col)
			{
				case START_DATE_COL :
				case END_DATE_COL :
				case -1:
					// Check table
					checkTable = checkTimeWindows(addCol);
					break;
				default :
					checkTable = true;
			}
			return checkTable;
		}
		
		/**
		 * Checks if the table contains correct times
		 * Used to check the overall table in a blanket sort of way
		 *
		 */
		protected boolean checkTimeWindows(boolean addCol)
		{
			boolean isChecked = true;
			int i = 0;
			// a rule with no rows yet has no times to check
			if (size() == 0)
				return true;
			// Row 0 is checked before the loop. If it fails, its time window is cleared and the
			// errors are shown even when addCol is false.
			isChecked = checkTimeWindow(i);

			if (isChecked == false)
			{
				setTimeWindow(i, "");
				fireTableDataChanged();
				RMAIO.showError(JPrescribedOpRulePanel.this, "Error in Row: "
					+  (i+1)
					+ "  : Start date/Time is not valid.\nPlease see App Log for details\n\n");
				String message=_jRuleTableModel.getErrorMsgBuf().toString();
				RMAIO.showErrorScroll(JPrescribedOpRulePanel.this,message,"Error Details");
				return false;
			}

			for (i = 0; i < this.size(); ++i)
			{ 
				TimeWindow tw=getTimeWindow(i);
				// A blank end time becomes the far-future value "01Jan2399 0000", which leaves the
				// window open-ended. This happens only when addCol is true.
				if(tw.getEndTime().isEmpty() && addCol){
					tw.setEndTime("01Jan2399 0000");
					setTimeWindow(i, tw);
				}
			
				// getTimeWindow gives every row a window (an empty one for a row not yet given
				// times), so tw is never null here.
				if (tw == null)
					continue; // should never happen
				isChecked = checkTimeWindow(i);

				if (isChecked == false)
				{
					// With addCol false a bad row still fails the check, but no dialog is shown.
					if(addCol){						
						RMAIO.showError(JPrescribedOpRulePanel.this, "Error in Row: "
								+  (i+1)
								+ "  : Start date/Time is not valid.\nPlease see App Log for details\n\n");
						String message=_jRuleTableModel.getErrorMsgBuf().toString();
						RMAIO.showErrorScroll(JPrescribedOpRulePanel.this,message,"Error Details");
					}
					isChecked=false;
					break;
				} else
				{
					// This runs the same check again on the same row. After a pass it returns the
					// same result, so this branch normally finds no error.
					isChecked = checkTimeWindow(i);
					if (isChecked == false)
					{
						RMAIO.showError(JPrescribedOpRulePanel.this, "Error in Row: "
							+  (i+1)
							+ "  : Start date/Time is not valid.\nPlease see App Log for details\n\n");
						String message=_jRuleTableModel.getErrorMsgBuf().toString();
						RMAIO.showErrorScroll(JPrescribedOpRulePanel.this,message,"Error Details");

						break;
					}
				}
			}
			// Fired after the blank end times are filled, so the table shows the filled values.
			fireTableDataChanged();

			return isChecked;
		}
		
		
		/**
		 * Check the time for errors.  
		 * @param argRow Which row to check 
		 * @return false if error in entered time or time is before previous
		 * time.
		 */
		protected boolean checkTimeWindow(int argRow)
		{
			String currentTime, previousTime, msg;
			StringBuilder sbuf = new StringBuilder();

			// Argument checks
			if (argRow < 0)
				throw new IllegalArgumentException("argRow: " + argRow + "  Index cannot be < `0'");

			// Get current Time from table
			TimeWindow tw = getTimeWindow(argRow);
			
			currentTime = tw.getStartTime();

			// Check current time is in correct format
			try
			{
				if (!checkCompleteTimeFormat(currentTime, sbuf))
				{
					sbuf.insert(0, "Time Window:" + argRow + " has an Invalid Time format\n");
					_jRuleTableModel.setErrorMsgBuf(sbuf);
					return false;
				}
			}
			catch (Exception x)
			{
				msg = "Time Window: " + argRow + " has an Invalid Time format\n";
				sbuf.insert(0, msg);
				_jRuleTableModel.setErrorMsgBuf(sbuf);
				return false;
			}

			// Get previous Time from table
			if (argRow != 0)
			{
				// Rows must not overlap. Each row's start must come strictly after the previous
				// row's end, so an end of 0100 followed by a start of 0100 fails.
				tw = getTimeWindow(argRow- 1);

				previousTime = tw.getEndTime();
				
				if (stringDateToNumTime(previousTime) >= stringDateToNumTime(currentTime))
				{
					msg = "Current Start Time must be greater than previous End Time\n";
					sbuf.append(msg);
					_jRuleTableModel.setErrorMsgBuf(sbuf);
					return false;
				}
			}
			return true;
		}

		

		/**
		 * Check if date fits specific date format
		 * 
		 * @param sdate
		 *            The checked string Date format
		 * @param sb
		 *            A string buffer to add every no conformity in the input
		 * 
		 * @return TRUE if format ok
		 */
		protected boolean checkCompleteTimeFormat(String sdate, StringBuilder sb)
		{
			int day, hours, minutes;
			boolean flag = true;
			// The check is substring-based, so any three-letter run in this string passes, not
			// just whole month abbreviations.
			final String months = "JanFebMarAprMayJunJulAugSepOctNovDecSATJTC";

			// Split Date and Time
			StringTokenizer st = new StringTokenizer(sdate, " ");

			// The expected input is exactly two space-separated tokens in the form DDMonYYYY HHMM,
			// for example "15Mar2020 0630".
			if (st.countTokens() != 2)
			{
				sb.insert(0, "Input string is not a valid 2-token(Date+Type): " + sdate + "\n");
				return false; // not a time token
			}

			// **************** Check Date Part ****************//
			String stimeDate = st.nextToken();
			// Check if string of 9 char

			if (stimeDate.length() != 9)
			{
				sb.append("First Token (Date) is not 9 character long: " + stimeDate + "\n");
				return false;// not 9 chars
			}

			// Check if day part is digit
			if (!Character.isDigit(stimeDate.charAt(0))
				|| !Character.isDigit(stimeDate.charAt(1)))
			{
				sb.append("First day is not totaly digit: " + stimeDate.substring(0, 2) + "\n");
				flag = false;
			}

			else
			{	
				day = Integer.parseInt(stimeDate.substring(0, 2));
			
				// Day 31 is rejected in the months of fewer than 31 days, as are values over 31, and day 00 passes.
				if (day < 0 || day > 31)
				{
					sb.append("Day is not within 1-31 range\n");
					flag = false;
				} else if (day == 31 && "FebAprJunSepNov".indexOf(stimeDate.substring(2, 5)) != -1)
				{
					sb.append("Day is 31. Please enter a valid day.\n");
					flag = false;
				}	
			}

			// Check if month part is proper month abbr
			if (months.indexOf(stimeDate.substring(2, 5)) == -1)
			{
				sb.append("Month part is not a valid month: " + stimeDate.substring(2, 5) + "\n");
				flag = false;
			}

			// Check if year part is digit
			if (!Character.isDigit(stimeDate.charAt(5))
				|| !Character.isDigit(stimeDate.charAt(6))
				|| !Character.isDigit(stimeDate.charAt(7)) 
				|| !Character.isDigit(stimeDate.charAt(8)))
			{
				sb.append("Year part is not total digit: " + stimeDate.substring(5, 9) + "\n");
				flag = false;
			}
			// parseInt runs even after the digit check failed, so a non-digit year throws
			// NumberFormatException instead of returning false; checkTimeWindow catches that as a
			// format error.
			if (Integer.parseInt(stimeDate.substring(5, 9)) < 0)
			{
				sb.append("year is not a valid number");
				flag = false;
			} 
			else // Time Part
			{
				String stimeTime = st.nextToken();

				// Check if string of 4 char
				if (stimeTime.length() != 4)
				{
					sb.append("Second Token(Time) is not 4 character long: " + stimeTime + "\n");
					flag = false;// not 4 chars
				} else

					// Check if time part is digit
					if (!Character.isDigit(stimeTime.charAt(0))
						|| !Character.isDigit(stimeTime.charAt(1))
						|| !Character.isDigit(stimeTime.charAt(2)) 
						|| !Character.isDigit(stimeTime.charAt(3)))
					{
						sb.append("Time part is not total digit: " + stimeTime + "\n");
						flag = false;
					}

					else
					{
						hours = Integer.parseInt(stimeTime.substring(0, 2));
						minutes = Integer.parseInt(stimeTime.substring(2, 4));

						// Hours 00 to 23 and minutes 00 to 59 are accepted; 2400 is rejected.
						if (hours < 0 || hours > 23)
						{
							sb.append("Hour is not within 1-23 range: " + hours + "\n");
							flag = false;
						}
						if (minutes < 0 || minutes > 59)
						{
							sb.append("Minute is not within 1-59 range: " + minutes + "\n");
							flag = false;
						}

					}
			}
			return flag;
		}
	}
	/**
	 * get the rule reference currently shown in the panel
	 */
	static OpRuleRef getCurrentRuleRef(JPrescribedOpRulePanel panel)
	{
		return panel._currentRuleRef;
	}

	static DefaultJPanel getParentPanel(JPrescribedOpRulePanel panel)
	{
		return panel._parent;
	}
}
