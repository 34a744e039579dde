/*
 * Shows a Swing dialog for entering one outlet capacity outage: an outlet, start and end
 * date/times, a capacity factor limited to 0.0 through 1.0, a repeat interval and a note. Callers
 * load it with setOutlets, setCapacityOutage and setSelectedOutlet, show it, then read back
 * isCanceled, getSelectedOutlet and getCapacityOutage. The outage passed in is kept in _outage,
 * and the form's values are written back into that same object; a new one is created only when
 * none was set. Both date panels take the workspace time zone for their data, and the dialog's
 * display time zone is applied each time the dialog is shown. The repeat choice is stored as the
 * object on the repeat button and edited through a RepeatDialog that is created on first use.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.RepeatDialog;
import hec.heclib.util.HecTime;
import hec.model.NoRepeatInterval;
import hec.model.RepeatInterval;
import hec.rss.model.CapacityOutage;
import hec.rss.model.Element;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJObjectButton;
import rma.swing.list.RmaListModel;

public class CapacityScheduleDialog extends RmaJDialog {
	private RmaJComboBox _outletCombo;
	private DateTimePanel _startDateTime;
	private DateTimePanel _endDateTime;
	private RmaJDecimalField _capacityFactor;
	private RmaJDescriptionField _notesField;
	private RmaJObjectButton _repeatButton;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Changed only through the static setCanceled.
	 */
	private boolean _canceled;
	/**
	 * Created on first use in displayRepeatDialog and reused after that, so it keeps no state
	 * between uses once clearForm has run.
	 */
	private RepeatDialog _repeatDialog;
	/**
	 * Outage being edited. It is null after clearForm, so getCapacityOutage then builds a new
	 * object.
	 */
	private CapacityOutage _outage;
	
	
	public CapacityScheduleDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}
	
	public CapacityScheduleDialog(Frame parent, boolean modal){
		super(parent, modal);
		buildControls();
	}
	
	/**
	 * The content pane uses rows 0 to 7: outlet panel, date panel, capacity factor, repeat, note
	 * panel and command buttons. The outlet, date and note panels each hold their own grid.
	 * Because one constraints object is reused, any field that is not set carries over from the
	 * previous component.
	 */
	protected void buildControls(){
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Outlet Capacity Schedule Entry");
		
		//Outlet Combo Box
		JPanel outletPanel = new JPanel(new GridBagLayout());
		// the same constraints object is reused; fields not set below keep their previous values
		GridBagConstraints lc = new GridBagConstraints();
		
		lc.gridx=0;
		lc.gridy=0;
		lc.gridwidth=3;
		lc.weightx=1.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(0,0,10,0);
		getContentPane().add(outletPanel, lc);
				
		JLabel outletLabel = new JLabel("Outlet");
		outletLabel.setDisplayedMnemonic('O');
		lc.gridx=0;
		lc.gridy=0;
		lc.gridwidth=1;
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(6,5,0,5);
		outletPanel.add(outletLabel, lc);
		
		_outletCombo = new RmaJComboBox();
		outletLabel.setLabelFor(_outletCombo);
		
		_outletCombo.setModifiable(true);
		outletLabel.setLabelFor(_outletCombo);
		
		lc.gridx=1;
		lc.gridy=0;
		lc.gridwidth=3;
		lc.weightx=1.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(5,5,0,5);
		outletPanel.add(_outletCombo, lc);
		
		//Start and End Dates
		JPanel datePanel = new JPanel(new GridBagLayout());
		lc.gridx=0;
		lc.gridy=1;
		lc.gridwidth = 3;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.BOTH;
		lc.insets = RmaInsets.insets(0,0,0,0);
		// weightx is not reset here, so the date panel keeps the 1.0 set for the combo box.
		getContentPane().add(datePanel, lc);
		
		//Add Date/Time labels
		JLabel dateLabel = new JLabel("Date");
		lc.gridx=1;
		lc.gridy=1;
		lc.gridwidth=1;		
		lc.weightx=1.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,5);
		datePanel.add(dateLabel, lc);
		
		JLabel timeLabel = new JLabel("Time");
		lc.gridx=2;
		lc.gridy=1;
		lc.gridwidth=1;
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,15);
		datePanel.add(timeLabel, lc);
		
		//Add Start Date/Time controls
		JLabel startLabel = new JLabel("Start");
		startLabel.setDisplayedMnemonic('S');
		lc.gridx=0;
		lc.gridy=2;
		lc.gridwidth=1;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,5);
		datePanel.add(startLabel, lc);
		
		// Fetched once for both panels' data zone. The setStartDateTime and setEndDateTime setters
		// look it up again on each call.
		TimeZone tz = ClientApp.app().Workspace().getTimeZone();
		
		_startDateTime = new DateTimePanel(1, null, null, "DDMMMYYYY");
		// Only the start panel is set to show its time as the beginning of the day; the end panel
		// does not get this call.
		_startDateTime.showTimeAsBeginningOfDay(true);
		_startDateTime.setDataTimeZone(tz);		
		startLabel.setLabelFor(_startDateTime);
		
		lc.gridx=1;
		lc.gridy=2;
		lc.gridwidth=2;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.weightx=1.0;
		lc.insets = RmaInsets.insets(5,0,0,5);
		datePanel.add(_startDateTime, lc);
		
		//Add End Date/Time controls
		JLabel endLabel = new JLabel("End");
		endLabel.setDisplayedMnemonic('E');
		lc.gridx=0;
		lc.gridy=3;
		lc.gridwidth=1;		
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,5);
		datePanel.add(endLabel, lc);		
		
		_endDateTime = new DateTimePanel(1, null, null, "DDMMMYYYY");
		_endDateTime.setDataTimeZone(tz);
		endLabel.setLabelFor(_endDateTime);
		
		lc.gridx=1;
		lc.gridy=3;
		lc.gridwidth=2;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.weightx=1.0;
		lc.insets = RmaInsets.insets(5,0,0,5);
		datePanel.add(_endDateTime, lc);		
		
		//Add capacity text entry controls		
		JLabel capacityLabel = new JLabel("Capacity Factor");
		capacityLabel.setDisplayedMnemonic('C');
		lc.gridx=0;
		lc.gridy=4;
		lc.gridwidth=1;
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(20,5,0,5);
		getContentPane().add(capacityLabel, lc);
		
		_capacityFactor = new RmaJDecimalField();
		capacityLabel.setLabelFor(_capacityFactor);
		// Restricts entries to the range 0.0 to 1.0.
		_capacityFactor.setMinValue(0.0);
		_capacityFactor.setMaxValue(1.0);
		lc.gridx=1;
		lc.gridy=4;
		lc.gridwidth=1;
		lc.weightx=1.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(20,5,0,5);
		getContentPane().add(_capacityFactor, lc);
		
		//Repeat controls
		JLabel repeatLabel = new JLabel("Repeat");
		repeatLabel.setDisplayedMnemonic('R');
		lc.gridx=0;
		lc.gridy=5;
		lc.gridwidth=1;
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(repeatLabel, lc);
		
		// Starts with no object and the text "None". getRepeatingString checks for that text.
		_repeatButton = new RmaJObjectButton(null, "None");
		repeatLabel.setLabelFor(_repeatButton);
		lc.gridx=1;
		lc.gridy=5;
		lc.gridwidth=1;		
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(_repeatButton, lc);
		
		//Add Note text field
		JPanel notePanel = new JPanel(new GridBagLayout());
		lc.gridx=0;
		lc.gridy=6;
		lc.gridwidth=3;
		lc.weightx=1;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(notePanel, lc);
		
		JLabel noteLabel = new JLabel("Note:");
		noteLabel.setDisplayedMnemonic('N');
		lc.gridx=0;
		lc.gridy=6;
		lc.gridwidth=1;
		lc.weightx=0.0;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.NONE;
		lc.insets = RmaInsets.insets(15,5,0,5);
		notePanel.add(noteLabel, lc);
		
		_notesField=new RmaJDescriptionField();		
		noteLabel.setLabelFor(_notesField);
		lc.gridx=1;
		lc.gridy=6;
		lc.gridwidth=2;
		lc.weightx=1;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(15,5,0,5);
		notePanel.add(_notesField, lc);
		
		//Command Buttons
		_cmdPanel = new ButtonCmdPanel(12);
		lc.gridx=0;
		lc.gridy=7;
		lc.gridwidth=3;
		lc.anchor = GridBagConstraints.NORTHWEST;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.insets = RmaInsets.insets(5,5,5,5);
		getContentPane().add(_cmdPanel, lc);
		
		//Add listeners
		addWindowListener(new CapacityScheduleDialogWindowAdapter(this));
		_cmdPanel.addCmdPanelListener(new CapacityScheduleButtonCmdListener(this));
		_repeatButton.addActionListener(new CapacityRepeatActionListener(this));
		
		// Called after every component is added, so the dialog is sized to fit all of them.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	//Methods
	
	@Override
	public void clearForm(){
		// Dropping _outage means getCapacityOutage builds a new outage. The combo box is
		// re-enabled because setSelectedOutlet disables it.
		super.clearForm();
		_outage=null;
		_repeatButton.setObject(null);
		_outletCombo.setEnabled(true);
	}
	
	protected void displayRepeatDialog()
	{
		if(_repeatDialog == null)
		{
			_repeatDialog = new RepeatDialog(this, true);
		}

		// The form is cleared before the current interval is loaded, so choices from an earlier
		// use do not linger.
		_repeatDialog.clearForm();
		_repeatDialog.setRepeatInterval((RepeatInterval)_repeatButton.getObject());
		// The dialog is created modal, so this call blocks until the user closes it.
		_repeatDialog.setVisible(true);
		
		// On cancel, the button keeps its previous interval.
		if(_repeatDialog.isCanceled())
		{
			return;
		}
		else
		{
			_repeatButton.setObject(_repeatDialog.getRepeatInterval());
		}
	}
	
	public boolean isCanceled(){
		return _canceled;
	}
	
	/**
	 * A null value clears the selection and leaves the enabled state as it is. A non-null value
	 * locks the combo box until clearForm runs.
	 */
	public void setSelectedOutlet(Element val){
		if(val==null){
			_outletCombo.setSelectedIndex(-1);
			return;
		}
		_outletCombo.setSelectedItem(val);
		_outletCombo.setEnabled(false);
	}
	
	public void setCapacityFactor(double val){
		_capacityFactor.setValue(val);
	}
	
	public void setStartDateTime(HecTime val){
		// A null value leaves the panel's current contents in place.
		if(val==null) return;
		
		TimeZone tz=ClientApp.app().Workspace().getTimeZone();
		_startDateTime.setDateTime(val, tz);
	}
	
	public void setEndDateTime(HecTime val){
		if(val==null) return;
		
		// An undefined time clears the panel. The start setter has no such branch.
		if(!val.isDefined()){
			_endDateTime.clear();
			
			return;
		}
		
		TimeZone tz=ClientApp.app().Workspace().getTimeZone();
		_endDateTime.setDateTime(val, tz);
	}
	
	public void setRepeatValue(String val){
		
	}
	
	public void setOutlets(List val){
		RmaListModel model = new RmaListModel(false, val);
		_outletCombo.setModel(model);
	}
	
	public HecTime getStartDateTime(){
		// Returns the first element of the panel's value. isValidForm checks that same element
		// with isDefined.
		return _startDateTime.getDateTime().element(0);
	}
	
	public HecTime getEndDateTime(){
		return _endDateTime.getDateTime().element(0);
	}
	
	public void setCapacityOutage(CapacityOutage val){
		// The form is cleared first, so passing null leaves an empty form and a null _outage. The
		// outlet is not set here; the caller sets it with setSelectedOutlet.
		clearForm();
		if(val==null) return;
		
		_outage=val;
		
		setCapacityFactor(val.getFactor());
		setStartDateTime(val.getStartTime());
		setEndDateTime(val.getEndTime());
		setNote(_outage.getDescription());
		_repeatButton.setObject(_outage.getRepeatInterval());
	}
	
	/**
	 * Writes into the same object that setCapacityOutage received, so a caller holding that object
	 * sees the edits. The selected outlet is not stored on the outage.
	 */
	public CapacityOutage getCapacityOutage(){
		if(_outage==null){
			_outage=new CapacityOutage();
		}
		
		_outage.setStartTime(getStartDateTime());
		_outage.setEndTime(getEndDateTime());
		_outage.setFactor(getCapacityFactor());
		_outage.setDescription(getNote());
		_outage.setRepeatInterval((RepeatInterval)_repeatButton.getObject());
		
		// A null repeat interval is replaced with a NoRepeatInterval, so the returned outage never
		// has a null interval.
		if(_outage.getRepeatInterval()==null){
			_outage.setRepeatInterval(new NoRepeatInterval());
		}
		
		return _outage;
	}
	
	public void setNote(String val){
		// Null is shown as empty text.
		if(val==null){
			_notesField.setText("");
			return;
		}
		_notesField.setText(val);
	}
	
	public String getNote(){
		
		return _notesField.getText();
	}
	
	public double getCapacityFactor(){
		return _capacityFactor.getValue();
	}
	
	public String getRepeatingString(){
		// The comparison ignores case, so "None" or "none" both give "No". Any other text is
		// returned unchanged.
		if(_repeatButton.getText().equalsIgnoreCase("None")){
			return "No";
		}
		return _repeatButton.getText();
	}
	
	/**
	 * Checks the outlet, the capacity factor, the start date and then the end date. Only the first
	 * failure is reported, and focus moves to that control. For example, with no outlet and no
	 * factor, only the outlet message appears.
	 */
	protected boolean isValidForm(){
		String msg=null;
		Component cmp = null;
		
		if(_outletCombo.getSelectedItem()==null){
			msg="Please select an Outlet";
			cmp=_outletCombo;
		}
		else if(_capacityFactor.getValueUndefined()==Double.NEGATIVE_INFINITY){
			msg="Please enter a Capacity Factor";
			cmp=_capacityFactor;
		}
		else if(!_startDateTime.getDateTime().element(0).isDefined()){
			msg="Please enter a Start date";
			cmp=_startDateTime;
		}
		else if(!_endDateTime.getDateTime().element(0).isDefined()){
			msg="Please enter an End date";
			cmp=_endDateTime;
		}
		
		if(msg!=null){
			JOptionPane.showMessageDialog(this, msg, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
			cmp.requestFocus();
			return false;
		}

		return true;
	}
	
	public Element getSelectedOutlet(){
		return (Element)_outletCombo.getSelectedItem();
	}
	
	@Override
	public void setVisible(boolean b){
		// The display zone is refreshed on every show, so a change to getTimeZone between shows
		// takes effect. Hiding the dialog skips this step.
		if(b==true){
			_startDateTime.setDisplayTimeZone(getTimeZone());
			_endDateTime.setDisplayTimeZone(getTimeZone());
		}
		
		super.setVisible(b);
	}
	
	// lets the dialog's listeners record whether it was canceled
	static boolean setCanceled(CapacityScheduleDialog dialog, boolean canceled){
		dialog._canceled = canceled;
		// Returns the value it was given.
		return canceled;
	}
}
