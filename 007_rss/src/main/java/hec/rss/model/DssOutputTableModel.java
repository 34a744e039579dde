package hec.rss.model;

import hec.ui.TristateCheckBox;
import hec.ui.TristateCheckBoxData;

import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;

/**
 * Table model whose row 0 and column 0 hold header checkbox states, cell 0,0 holding the overall
 * state, while cells with row > 0 and col > 0 hold Boolean values kept by the superclass.
 */
public class DssOutputTableModel
    extends RmaTableModel
    implements RmaTableModelInterface
{
	private String[] _columnHeaders;
	private Class _elementClass;
	TristateCheckBoxData[][] _data;
	boolean _tableFilling;


	public DssOutputTableModel(String[] columnHeaders)
	{
		super.setColumnNames(columnHeaders);
		_columnHeaders = columnHeaders;		
	}

	/**
	 * The array must have at least getRowCount() rows and one entry per column header, or the fill
	 * loop throws. Null entries become selected boxes with an empty label.
	 */
	public void setDataArray( TristateCheckBoxData[][] data, Class elementClass)
	{
		_data = data;
		_elementClass = elementClass;
		for (int col = 0; col < _columnHeaders.length; col++)
		{
			for (int row = 0; row < getRowCount(); row++)
			{
				if (data[row][col] == null)
					data[row][col] = new TristateCheckBoxData("", TristateCheckBox.SELECTED);
			}
		}
		//set the row and column headers according to the table state
		checkRowColumnHeadersState(0,0);
		fireTableDataChanged();		
	}

	/**
	 * While true, checkRowColumnHeadersState returns at once, so bulk updates do not recompute
	 * headers after every cell.
	 */
	public void setTableFilling(boolean value)
	{
		_tableFilling = value;
	}
	///////////////////////////////////////////////////
	// interface methods to implement

	//set the value of a particular cell in the table - when the user clicks on 
	//a header checkbox, toggle it between selected and not selected
	@Override
	public void setValueAt(Object vt, int row, int col)
	{
		// Negative indexes are ignored so that clicks outside the table change nothing.
		if ((row < 0) || (col < 0))
			return;
		
		//row and column state headers get set differently than the rest of the cells
		if (col == 0)
		{
			TristateCheckBoxData tcbd = _data[row][col];
			if (tcbd.getState() != TristateCheckBox.NOT_SELECTED)
			{
				tcbd.setState(TristateCheckBox.NOT_SELECTED);
			}
			else {
				tcbd.setState(TristateCheckBox.SELECTED);				
			}
			// The toggled header state is pushed down to the cells of its row or column before the
			// table is redrawn.
			applyCellChange(tcbd, row, col);
			fireTableDataChanged();
		}
		else if (row == 0)
		{
			TristateCheckBoxData tcbd = _data[row][col];
			if (tcbd.getState() != TristateCheckBox.NOT_SELECTED)
			{
				tcbd.setState(TristateCheckBox.NOT_SELECTED);
			}
			else {
				tcbd.setState(TristateCheckBox.SELECTED);				
			}
			applyCellChange(tcbd, row, col);
			fireTableDataChanged();
		}
		//normal cell (row > 0, col > 0)
		else
		{
			super.setValueAt(vt,row,col);
		}
		// This runs on every path, so header states are recomputed even after a plain cell edit.
		checkRowColumnHeadersState(row, col);
	}

	//apply the change to the actual data array where the state of the checkboxes are stored
	private void applyCellChange(TristateCheckBoxData tcbd, int row, int col)
	{
		// A null cell is treated as selected, the same default setDataArray uses.
		if (tcbd == null)
			tcbd = new TristateCheckBoxData("", TristateCheckBox.SELECTED);
		
		// Corner cell: the whole table is filled and the method returns early, so the header
		// recompute at the end is skipped.
		if ((row ==0) && (col == 0))
		{
			//changing the top left star - toggle between selecting and deselecting all
			//if the top left goes from dontcare to do something other than selected - select all
			if (
				( (tcbd.getState() ==TristateCheckBox.SEMI_SELECTED)	
					&&  (_data[row][col].getState() == TristateCheckBox.NOT_SELECTED) )
				|| (tcbd.getState() == TristateCheckBox.SELECTED) )				
			{
				fillAllCells(TristateCheckBox.SELECTED);
			}
			//otherwise deselect all
			else 
				fillAllCells(TristateCheckBox.NOT_SELECTED);				
			return;
		}
		//changing the column headers 
		else if (row == 0)
		{
			//an old change in state on the table top - don't do anything
			//semi-selected is being used to color the cell red.
			if (tcbd.getState() ==TristateCheckBox.SEMI_SELECTED)	
			{
				tcbd.setState(TristateCheckBox.NOT_SELECTED);
			}
			setColumnState(col, tcbd.getState());						
		}
		//changing a row header on the left side
		else if (col == 0)
		{
			//don't do anything with an old change in state - the changed states are, 
			//not selected, and selected.  SEMI_SELECTED is used to color the backround
			if (tcbd.getState() != TristateCheckBox.SEMI_SELECTED)
				setRowState(row, tcbd.getState());			
		}
		// Only body cells reach this block, since header cells have col or row equal to 0.
		if ((row > 0) && (col > 0))
		{
			//an old change in state on the table top - don't do anything
			if ( (tcbd.getState() == TristateCheckBox.SEMI_SELECTED )
				|| (_data[row][col].getState() == TristateCheckBox.SEMI_SELECTED ) )
			{
				//semi-selected is being used to color the cell red.
				tcbd.setState(TristateCheckBox.NOT_SELECTED);				
				_data[row][col] =tcbd; 				
			}
			//changing one cell
			else
			{
				_data[row][col] =tcbd; 
			}
		}
		checkRowColumnHeadersState(row, col);
	}        	

	//find the next state of the checkboxcell as you click on it
	public TristateCheckBox.State nextState(TristateCheckBox.State state)
	{
		// Any state other than the three handled here falls through to NOT_SELECTED.
		TristateCheckBox.State nextState = TristateCheckBox.NOT_SELECTED;

		// not_selected -> selected
		if (state == TristateCheckBox.NOT_SELECTED)
			nextState = TristateCheckBox.SELECTED;
		// selected -> semi_selected/dont_care
		else if (state == TristateCheckBox.SELECTED)
			nextState = TristateCheckBox.SEMI_SELECTED;
		// semi_selected/dont_care -> not_selected
		else if (state == TristateCheckBox.SEMI_SELECTED)
			nextState = TristateCheckBox.NOT_SELECTED;
		return nextState;
	}

	/**
	 * Header entries get the state itself; body cells get true only for SELECTED and false for any
	 * other state. A null entry is replaced but does not get its Boolean set.
	 */
	private void fillAllCells(TristateCheckBox.State state)
	{
		Boolean value;
		if (state == TristateCheckBox.SELECTED)
		{
			value = true;
		}
		//if not selected
		else if (state == TristateCheckBox.NOT_SELECTED)
		{
			value = false;
		}
		else
		{
			value = false;
		}
		for (int col = 0; col < _columnHeaders.length; col++)
		{
			for (int row = 0; row < getRowCount(); row++)
			{
				if (_data[row][col] == null)
					_data[row][col] = new TristateCheckBoxData("", state);
				else 
				{
					_data[row][col].setState(state);
					if ((row > 0) && (col > 0))
						super.setValueAt(value, row,col);
				}

			}
		}		
	}

	//set all the elements in a column to the state
	private void setColumnState(int col, TristateCheckBox.State state)	
	{
		for (int row = 0; row < getRowCount(); row++)
		{
			if (_data[row][col] == null)
				_data[row][col] = new TristateCheckBoxData("", state);
			else
			{
				// Header entries store the state directly. For body cells SEMI_SELECTED is
				// skipped, because a partial state has no Boolean to store.
				if ((col == 0) || (row == 0))
					_data[row][col].setState(state);
				else if (state != TristateCheckBox.SEMI_SELECTED)
				{
					if (state == TristateCheckBox.NOT_SELECTED)
					{
						//need to use the wrapper classes to pass a boolean as an object
						super.setValueAt(Boolean.valueOf("false"), row,col);
					}
					else
						super.setValueAt(Boolean.valueOf("true"), row,col);
				}					
			}
		}		
	}

	//update the header states and the top left corner from the table contents
	public void checkRowColumnHeadersState(int row, int col)
	{
		// When row and col are both nonzero, neither loop runs, both flags stay true and the
		// corner becomes NOT_SELECTED.
		if (_tableFilling)
			return;

		boolean allFalse =true;
		boolean allTrue =true;
		//
		//if row is 0, update every row header from the cells of its row
		//
		if (row == 0)
		{
			// c walks rows here despite its name. Row 0 is skipped because it holds the column
			// headers.
			for (int c = 1; c < getRowCount(); c++)
			{
				TristateCheckBox.State colState = checkRowSelectedState(c);
				_data[c][0].setState(colState);
				if ((colState !=TristateCheckBox.SELECTED)
					&& (colState !=TristateCheckBox.SEMI_SELECTED))
				{
					allTrue = false;					
				}
				else if (colState == TristateCheckBox.SELECTED)
				{
					allFalse = false;
				}
			}
		}
		//
		//if col is 0, update every column header from the cells of its column
		//
		else
		{
			if (col == 0)
			{
				for (int c = 1; c < getColumnCount(); c++)
				{
					TristateCheckBox.State colState = checkColumnSelectedState(c);
					_data[0][c].setState(colState);
					if ((colState !=TristateCheckBox.SELECTED)
						&& (colState !=TristateCheckBox.SEMI_SELECTED))
					{
						allTrue = false;					
					}
					else if (colState == TristateCheckBox.SELECTED)
					{
						allFalse = false;
					}
				}
			}
		}
		if (allFalse == true)
			_data[0][0].setState(TristateCheckBox.NOT_SELECTED);
		else if (allTrue == true)
		{
			_data[0][0].setState(TristateCheckBox.SELECTED);
		}
		else
		{
			_data[0][0].setState(TristateCheckBox.SEMI_SELECTED);
		}
		// This fires on every call, including calls from setValueAt that fire again themselves.
		fireTableDataChanged();		
	}

	//compute the state of a row for its left header
	public TristateCheckBox.State checkRowSelectedState(int row)
	{
		TristateCheckBox.State rowState;
		int num_true = 0;

		// Column 0 is skipped, so SELECTED means every one of the getColumnCount()-1 body cells is
		// true. With 4 columns, 3 trues give SELECTED and 1 gives SEMI_SELECTED.
		for (int col = 1; col < getColumnCount() ; col++)
		{
			Object oz = this.getValueAt(row,col);

			// Non-Boolean values count as unselected.
			if (oz instanceof Boolean)
			{
				if (((Boolean)oz).booleanValue() == true)
				{
					num_true++;
				}
			}
		}
		if (num_true ==0)			
			rowState = TristateCheckBox.NOT_SELECTED;					
		else
		{
			if (num_true == getColumnCount()-1)
				rowState = TristateCheckBox.SELECTED;				
			else
				rowState = TristateCheckBox.SEMI_SELECTED;											
		}
		return rowState; 
	}

	//compute the state of a column for its top header	
	public TristateCheckBox.State checkColumnSelectedState(int col)
	{
		TristateCheckBox.State colState;
		int num_true = 0;

		for (int row = 1; row < getRowCount(); row++)
		{
			Object oz = this.getValueAt(row,col);

			if (oz instanceof Boolean)
			{
				if (((Boolean)oz).booleanValue() == true)
				{
					num_true++;
				}
			}
		}
		if (num_true ==0)
			colState =TristateCheckBox.NOT_SELECTED;					
		else
		{
			// With 5 rows, all 4 body cells true gives SELECTED.
			if (num_true == getRowCount()-1)
				colState = TristateCheckBox.SELECTED ;				
			else
				colState = TristateCheckBox.SEMI_SELECTED;											
		}
		return colState; 
	}  

	/**
	 * The corner state is derived from the row headers. Any semi-selected row with no selected
	 * rows still makes the corner SEMI_SELECTED.
	 */
	public TristateCheckBox.State checkAllSelectedState()
	{
		TristateCheckBox.State allSeletedState;
		int num_true = 0;
		int not_care = 0;		
		for (int row = 1; row < getRowCount(); row++)
		{
			// getValueAt on column 0 recomputes that row header before it is read.
			Object oz = this.getValueAt(row,0);

			if (oz instanceof TristateCheckBoxData)
			{
				TristateCheckBoxData tcb =(TristateCheckBoxData)oz;
				if (tcb.getState() == TristateCheckBox.SELECTED) 
				{
					num_true++;
				}
				if (tcb.getState() == TristateCheckBox.SEMI_SELECTED) 
				{
					not_care++;
				}				
			}
		}
		//all checkbox not selected
		if (num_true ==0)
		{
			//see if there are any tristate don't cares
			if (not_care > 0)
				allSeletedState =TristateCheckBox.SEMI_SELECTED;
			else
				allSeletedState =TristateCheckBox.NOT_SELECTED;
		}
		else
		{
			//all checkbox selected
			if (num_true == getRowCount()-1)
				allSeletedState = TristateCheckBox.SELECTED ;				
			//some checkbox selected
			else
				allSeletedState = TristateCheckBox.SEMI_SELECTED;											
		}
		return allSeletedState; 
	}  

	//set all the elements in a row to the state
	private void setRowState(int row, TristateCheckBox.State state)	
	{
		// Loops over the header count rather than getColumnCount(), so _data needs that many
		// columns.
		for (int col = 0; col < _columnHeaders.length; col++)
		{
			if (_data[row][col] == null)
				_data[row][col] = new TristateCheckBoxData("", state);
			else
			{
				if ((col == 0) || (row == 0))
					_data[row][col].setState(state);
				else if (state != TristateCheckBox.SEMI_SELECTED)
				{
					if (state == TristateCheckBox.NOT_SELECTED)
					{
						//need to use the wrapper classes to pass a boolean as an object
						super.setValueAt(Boolean.valueOf("false"), row,col);
					}
					else
						super.setValueAt(Boolean.valueOf("true"), row,col);
				}	        	
			}
		}		
	}

	/**
	 * Header reads are not pure: each one rewrites the stored header state from the current
	 * Boolean cells before returning it.
	 */
	@Override
	public Object getValueAt(int row, int col)
	{
		// Before setDataArray runs, every cell reads as null.
		if ((row < 0) || (col < 0) || (_data == null))
		{
			return null;
		}

		if ((col ==0) && (row > 0))
		{
			_data[row][col].setState(checkRowSelectedState(row));
			return _data[row][col];
		}
		if ((row ==0) && (col > 0))
		{
			_data[row][col].setState(checkColumnSelectedState(col));				
			return _data[row][col];
		}

		if ((row == 0) && (col == 0))
		{
			_data[row][col].setState(checkAllSelectedState());		  		
			return _data[row][col];                   
		}
		else
		{
			if ((row < getRowCount()) && (col < getColumnCount()))
				return super.getValueAt(row,col);
			else
				return null;
		}        		        
	}
	  

	public RmaTableModel getModel()
	{
		return this;

	}

	/**
	 * Only unchecked body cells are recorded, as no-write records for every group index found
	 * under the element type and the column header. Checked cells write nothing.
	 */
	public void saveTable(DssOutputData dod)
	{

		if (_data == null)
			return;
		
		Vector v = new Vector();
		// State variables come from their own list; all other classes are looked up by
		// _elementClass.
		if (_elementClass == StateVariable.class)
			v.addAll(dod.getAlt().getSystem().getStateVariableList());
		else
			v = dod.getAlt().getSystem().getElementVectorByClass(_elementClass);
		
		boolean problem = false;
		//go through the checkboxes, marking unchecked cells as no-write records
		for (int row = 1; row < getRowCount(); row++)
		{
			for (int col = 1; col < getColumnCount(); col++)
			{
				// MIN_VALUE marks an index that is not usable, so a matching element with that
				// index records nothing.
				int index = java.lang.Integer.MIN_VALUE;
				if (getValueAt(row, col) instanceof Boolean)
				{
					Boolean selected =(Boolean)getValueAt(row, col);
					if (selected == false)
					{
						//find the index of the element by its display name - it is not necessarily the row
						String elementString = _data[row][0].getLabel().trim();
						Element element;
						for (int i = 0; i < v.size(); i++)
						{
							// Only the first element whose display name matches the trimmed row
							// label is used.
							if (v.get(i) instanceof StateVariable)
							{
								StateVariable sv = (StateVariable)v.get(i);
								
								if (sv.getDisplayName().equals(elementString))
								{
									index = sv.getIndex();
									if (index != java.lang.Integer.MIN_VALUE)
									{
										//go through all possible write profiles
										int[] groupIndexes = DssOutputGroups.get("state variable:" + _columnHeaders[col]);
										for( int j = 0; j < groupIndexes.length; j++)
										{
											dod.setNoWriteRecord("state variable", index, groupIndexes[j]);
										}
									}
									break;
								}
							}
							else
							{
							element = (Element)v.get(i);
								if (element.getDisplayName().equals(elementString))
								{
									index = element.getIndex();
									if (index != java.lang.Integer.MIN_VALUE)
									{
										int[] groupIndexes = DssOutputGroups.get(element.getElementType() + ":" + _columnHeaders[col]);
										for( int j = 0; j < groupIndexes.length; j++)
										{
											dod.setNoWriteRecord(element.getElementType(), index, groupIndexes[j]);
										}
									}
									break;
								}
							
							}
						}
					}
				}
				//the cell does not hold the Boolean value expected by the table
				else
				{
					Object oz = getValueAt(row, col);
					// The loop keeps going so that every cell is still saved, and one dialog
					// reports the problem at the end.
					problem = true;							
				}
			}
		}
		if (problem == true)
		{
			JOptionPane.showMessageDialog(null,"Problem Saving DssOutput Options");
		}	
	}
}
