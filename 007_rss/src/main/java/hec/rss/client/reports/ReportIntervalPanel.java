/*
 * Edits the date list of a seasonal report interval in a table and writes it back to that
 * interval. buildPanel lays out an interval-type combo above a card panel whose only card, the
 * seasonal date table, is keyed by the same string the combo offers, so intervalTypeAction can
 * show a card from the selected text. fillPanel blanks the table and copies in the interval's
 * dates. savePanel reads the rows back, checks their order, and swaps the saved interval into the
 * owning editor's selector list.
 */
package hec.rss.client.reports;

import hec.gui.AbstractEditorPanel;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.rss.model.ReportInterval;
import hec.rss.model.SeasonalReportInterval;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;

public class ReportIntervalPanel extends AbstractEditorPanel
{
	private RmaJComboBox _intervalTypeCombo;
	private JPanel _cardPanel;
	private JPanel _seasonalPanel;
	private RmaJTable _seasonalTable;
    /**
     * Owner editor whose selector panel savePanel updates after a successful seasonal save.
     */
    private CustomIntervalEditor _editor;
	
    /**
     * Routes Swing events to methods of this panel by method name through reflection.
     */
    private ReflectMultiListener _listener = new ReflectMultiListener();

	public ReportIntervalPanel(CustomIntervalEditor editor)
	{
        _editor = editor;
		buildPanel();
	}
	
	private void buildPanel()
	{
		GridBagConstraints gbc = null;
		setLayout(new GridBagLayout());
		
		RmaJPanel controlPanel = new RmaJPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		JLabel typeLbl = new JLabel("Interval Type:");		
		typeLbl.setDisplayedMnemonic('T');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		controlPanel.add(typeLbl,gbc);
		
		// The combo items double as CardLayout card keys, so each item needs a card added to
		// _cardPanel under the same string.
		_intervalTypeCombo = new RmaJComboBox(new String[] {ReportInterval.SEASONAL});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.weightx = 1.0D;
		controlPanel.add(_intervalTypeCombo,gbc);
		// The method name string must be kept in step with intervalTypeAction if that method is
		// renamed, because the listener looks it up by name.
		_intervalTypeCombo.addActionListener(_listener.add(this,_intervalTypeCombo, "intervalTypeAction"));
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);
		gbc.weightx=1.0D;
		add(controlPanel,gbc);
		
		//Seasonal panel
		_seasonalPanel = new JPanel(new GridBagLayout());
		String[] headers = new String[] {"Date"};
		_seasonalTable = new RmaJTable(this,headers);
		// Cells use the DDMMM pattern, which is why savePanel accepts only five-character strings
		// such as 01JAN.
		_seasonalTable.setDateCellEditor(0,"DDMMM",true);
		// Ten blank rows are ready for entry, and fillPanel writes dates into them by row index.
		_seasonalTable.appendRows(10);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		_seasonalPanel.add(_seasonalTable.getScrollPane(),gbc);
		
		
		//Add card panel
		
		_cardPanel = new JPanel(new CardLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.insets = RmaInsets.INSETS0000;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_cardPanel,gbc);
	    _cardPanel.setBackground(Color.BLUE);
		_cardPanel.add(ReportInterval.SEASONAL,_seasonalPanel);
		
		
		
	}
	
	private void intervalTypeAction()
	{
		String type = (String)_intervalTypeCombo.getSelectedItem();
		if(type!=null)
		{
		CardLayout cardLayout = (CardLayout)_cardPanel.getLayout();
		// Shows the card registered under the selected string; a string with no matching card
		// leaves the display unchanged.
		cardLayout.show(_cardPanel,type);
		// Marks the panel modified so a change of type counts as an unsaved edit.
		setModified(true);
		}
	}
	public void fillPanel(NamedType obj) 
	{
		if(obj instanceof ReportInterval)
		{
			ReportInterval ri = (ReportInterval)obj;
			if(ri.getType().equals(ReportInterval.SEASONAL))
			{
				// Index 0 is the combo's only item, SEASONAL.
				_intervalTypeCombo.setSelectedIndex(0);
				SeasonalReportInterval seri = null;
				if(ri instanceof SeasonalReportInterval)
				{
				seri = (SeasonalReportInterval)ri;	
				}
				else
				{
					// A plain interval of seasonal type gets a temporary seasonal copy built from
					// its name and description, only so its dates can be read; the copy is not
					// stored anywhere.
					seri = new SeasonalReportInterval(ri.getName());		
					seri.setDescription(ri.getDescription());
				}
				String[] dates = seri.getDates();
		         // Every row is blanked first so dates from a previously shown interval do not
		         // linger below a shorter list.
		         for(int i = 0; i < _seasonalTable.getRowCount(); i++)
		         {
		        	 _seasonalTable.setCell("",i,0);
		         }
		         if(dates == null)
		         {
		        	 // A null date list leaves the table fully blank.
		        	 return;
		         }
		         for(int i = 0; i < dates.length; i++)
		         {
		        	 _seasonalTable.setCell(dates[i],i,0);
		         }
			}
		}
        
	}

	public String getTabname() 
	{
		return null;
	}

	@Override
	public boolean savePanel(NamedType obj) 
	{
		// Only report intervals are saved; any other object returns false.
		if(obj instanceof ReportInterval)
		{
			String type = (String)_intervalTypeCombo.getSelectedItem();
			if(type.equals(ReportInterval.SEASONAL))
			{
				SeasonalReportInterval seri = null;
				if(obj instanceof SeasonalReportInterval)
				{
				seri = (SeasonalReportInterval)obj;
				}
				else
				{
					// A non-seasonal interval is wrapped in a new seasonal interval built from it,
					// and that wrapper replaces it in the selector list below.
					seri = new SeasonalReportInterval((ReportInterval)obj);
				}
				
				String[] dates;

					Object value;
					String date;
					List list = new ArrayList();
					// Commits any cell still being edited so its text is included in the rows read
					// below.
					_seasonalTable.commitEdit(true);
					HecTime lastTime = null;
					HecTime ht;
					int valCol = 0;
					for(int i = 0; i < _seasonalTable.getRowCount(); i++)
					{
						value = _seasonalTable.getCell(i,valCol);
						// Blank or non-string cells are skipped, so empty rows may sit anywhere
						// between dates.
						if(value==null || !(value instanceof String))
						{
							continue;
						}
						
						date = (String)value;
						date.trim();
						// Only five-character strings count as dates, for example 01JAN; anything
						// else is dropped without a message.
						if(date.length()!=5)
						{
							continue;
						}
						
						ht = new HecTime();
						ht.setDate(date);
						// Each accepted date must not come before the previous one within the
						// year: a later month passes, and in the same month a day equal to or
						// after the previous one passes. Example: 01MAR then 15MAR passes, 15MAR
						// then 15MAR passes, 15MAR then 01FEB fails.
						if(lastTime!=null)
						{
							if(ht.month() > lastTime.month())
							{
								//OK
							}
							else if(ht.day() >= lastTime.day() && ht.month()>=lastTime.month())
							{
								//OK
							}
							else
							{
								JOptionPane.showMessageDialog(this,"Dates must be consecutive within a year.","",JOptionPane.ERROR_MESSAGE);
								// A failing pair stops the save before any dates are written to
								// the interval.
								return false;
							}
						}
						list.add((String)value);
						lastTime = new HecTime((String)value);
					}
					
					dates = new String[list.size()];
					System.arraycopy(list.toArray(),0,dates,0,list.size());

				
				// With no valid rows the save fails, so this panel never stores a seasonal
				// interval without at least one date.
				if(dates.length ==0)
				{
					JOptionPane.showMessageDialog(this,"Seasonal Intervals Require at least one date","Missing Date",JOptionPane.ERROR_MESSAGE);
					return false;
				}
				seri.setDates(dates);
				// Removes the edited object from the selector list and adds the seasonal interval
				// in its place; when obj was already seasonal, the same object is removed and
				// added back.
				List sl = _editor.getSelectorPanel().getSelectorItems();
				sl.remove(obj);
				_editor.getSelectorPanel().setSelectionList(sl);
				_editor.getSelectorPanel().addSelectionItem(seri,true);
			}
				
		// Any other interval type is accepted with no changes.
		return true;
		}
		return false;
	}

	
	
	
}
