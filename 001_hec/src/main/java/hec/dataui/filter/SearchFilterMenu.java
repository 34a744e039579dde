/*
 * Offers a menu of mutually exclusive filter choices: by office, by location group, by time-series
 * group, or no filter. The first three choices show the matching check-box panel in one shared
 * dialog. Those three items stay disabled until the set...Data methods supply enough entries,
 * while "No Filter" starts out selected and reports straight to the caller's listener. That
 * listener is also handed to every check-box panel. Callers read the choice back through the
 * getSelected... methods, and each of them returns null unless its own item is the selected one.
 */
package hec.dataui.filter;

import hec.data.location.LocationGroup;
import hec.data.tx.o;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class SearchFilterMenu extends JMenu implements ActionListener, WindowListener
{
	

	private JRadioButtonMenuItem _officeFilter = new JRadioButtonMenuItem("By OfficeId");
	private JRadioButtonMenuItem _locGroupCategoryFilter = new JRadioButtonMenuItem("By Location Category/Group");
	private JRadioButtonMenuItem _tsGroupCategoryFilter = new JRadioButtonMenuItem("By Ts Category/Group");
	private JRadioButtonMenuItem _noFilter = new JRadioButtonMenuItem("No Filter");
	private CheckBoxFilter _officeIdFilterPanel;
	private CheckBoxFilter _locGroupCategoryFilterPanel;
	private CheckBoxFilter _tsGroupCategoryFilterPanel;
	/**
	 * One dialog is reused for all three panels, and actionPerformed swaps its content pane.
	 */
	private JDialog _filterDialog;	
	
	public SearchFilterMenu(final ActionListener listener){
		super("Filter By Office/Groups");
		
		// The ButtonGroup keeps at most one filter item selected at a time.
		ButtonGroup group = new ButtonGroup();
		
		group.add(_officeFilter);    
        group.add(_locGroupCategoryFilter);
        group.add(_tsGroupCategoryFilter);
        group.add(_noFilter);
        
        this.add(_officeFilter);
        this.add(_locGroupCategoryFilter);
        this.add(_tsGroupCategoryFilter);
        this.add(_noFilter);               
        
        // These stay disabled until setOfficeData, setLocGroupData or setTsGroupData supplies
        // data.
        _officeFilter.setEnabled(false);
        _locGroupCategoryFilter.setEnabled(false);
        _tsGroupCategoryFilter.setEnabled(false);
        _noFilter.setSelected(true);      
        
        _officeFilter.addActionListener(this);
        _locGroupCategoryFilter.addActionListener(this);
        _tsGroupCategoryFilter.addActionListener(this);
        // Unlike the other three items, "No Filter" opens no dialog and reports to the caller's
        // listener.
        _noFilter.addActionListener(listener);
        
        _filterDialog = new JDialog();
        _officeIdFilterPanel = new CheckBoxFilter(listener, _filterDialog);
        // Sizes office list cells to a five-character prototype value instead of measuring each
        // entry.
        _officeIdFilterPanel.setPrototypeCellValue("XXXXX");
        _locGroupCategoryFilterPanel = new CheckBoxFilter(listener, _filterDialog);
        _tsGroupCategoryFilterPanel = new CheckBoxFilter(listener, _filterDialog);
	}
	
	public void setOfficeData(final Object[] data){
        
        // The office filter is offered only for two or more offices; with null or a single entry
        // it is disabled and the panel keeps its earlier data.
        if(data != null && data.length > 1){ //more than one office
        	_officeIdFilterPanel.setData(data);        	
        	_officeFilter.setEnabled(true);
        }
        else{ //at most one office
        	_officeFilter.setEnabled(false);
        }
    }
	public void setLocGroupData(final Object[] data){
		
		// Unlike offices, a single group is enough to enable this filter.
		if(data != null && data.length != 0){
			_locGroupCategoryFilterPanel.setData(data);
			_locGroupCategoryFilter.setEnabled(true);		
        }
        else{ //no location groups
        	_locGroupCategoryFilter.setEnabled(false);
        }
	}
	
	public void setTsGroupData(final Object[] data)
	{
		if(data != null && data.length != 0)
		{
			_tsGroupCategoryFilterPanel.setData(data);
			_tsGroupCategoryFilter.setEnabled(true);		
        }
        else{ //no time series groups
        	_tsGroupCategoryFilter.setEnabled(false);
        }
	}
	
	public String[] getSelectedOfficeList()
    {
        String[] retval = null;
        
        // Null comes back when the office filter isn't selected or the panel returns no list; any
        // element that is not a String makes Arrays.copyOf throw ArrayStoreException.
        if(_officeFilter.isSelected()){
        	Object[] temp = _officeIdFilterPanel.getSelectedList();
            if(temp != null){
	        	retval = Arrays.copyOf(temp, temp.length, String[].class);	        	
            }
        }
        return retval;
    }
	
	public LocationGroup[] getSelectedLocGroups()
	{
		LocationGroup[] retval = null;
		
		if(_locGroupCategoryFilter.isSelected()){
			Object[] temp = _locGroupCategoryFilterPanel.getSelectedList();
            if(temp != null){
	        	// Any element that is not a LocationGroup makes Arrays.copyOf throw
	        	// ArrayStoreException.
	        	retval = Arrays.copyOf(temp, temp.length, LocationGroup[].class);	        	            	
            }		
		}
		return retval;
	}
	
	public o[] getSelectedTsGroups()
	{
		o[] retval = null;
		
		if(_tsGroupCategoryFilter.isSelected()){
			Object[] temp = _tsGroupCategoryFilterPanel.getSelectedList();
            if(temp != null){
	        	// Copies into a typed array, like the other two getters.
	        	retval = Arrays.copyOf(temp, temp.length, o[].class);	        	            	
            }
		}
		
		return retval;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == _officeFilter){
			_filterDialog.setContentPane(_officeIdFilterPanel);
		}
		else if(e.getSource() == _locGroupCategoryFilter){
			_filterDialog.setContentPane(_locGroupCategoryFilterPanel);
		}
		else if(e.getSource() == _tsGroupCategoryFilter){
			_filterDialog.setContentPane(_tsGroupCategoryFilterPanel);
		}
		else{
			return;
		}
		// Packing after the content-pane swap resizes the dialog to fit the new panel before it is
		// shown.
		_filterDialog.pack();
		_filterDialog.setVisible(true);
		
	}
	
	@Override
	public void windowOpened(WindowEvent e) {		
	}

	@Override
	public void windowClosing(WindowEvent e) {		
		// Closing a window this object listens to disposes the shared dialog; a later filter
		// choice packs and shows it again.
		_filterDialog.dispose();
	}

	@Override
	public void windowClosed(WindowEvent e) {		
	}

	@Override
	public void windowIconified(WindowEvent e) {		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {		
	}

	@Override
	public void windowActivated(WindowEvent e) {		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {		
	}
	
}
