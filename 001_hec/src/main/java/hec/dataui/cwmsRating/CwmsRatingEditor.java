/*
 * Shows a Swing window for editing one rating, where a combo box chooses the rating by its
 * effective date from a list of data sources, and the editing form comes from a
 * RatingEditorInterface. The constructor builds the toolbar, menu and combo box, but nothing can
 * be edited until fillForm supplies the data source list and time zone. Save, Save As and Undo
 * each look up the data source at the combo box's selected index, so the combo items and the list
 * must stay in the same order. Save As stores a copy at a new effective date and appends it to
 * both. The nested model lets a listener veto a change of the selected rating.
 */
package hec.dataui.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.data.cwmsRating.RatingSpec;
import hec.dataui.tx.DataSourceList;
import hec.db.DataAccessFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import rma.swing.FlatPanelButton;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;

import usace.rating.editor.service.RatingEditorInterface;

public class CwmsRatingEditor extends RmaJFrame {
	private RmaJComboBox  jComboEffectiveDate = new RmaJComboBox(); 
	private DataSourceList _dataSourceList;
	private RatingEditorInterface _ratingEditorInterface;
	private java.util.TimeZone _timeZone;
	private int _unitId;
	/**
	 * Handlers are bound by method name as a string, so renaming saveAction, saveAsAction,
	 * undoAction or closeAction breaks these bindings without a compile error.
	 */
	ReflectMultiListener _rml = new ReflectMultiListener();
	JMenuItem            _saveAsMenuItem;
	FlatPanelButton      _saveAsButton;
	FlatPanelButton      _undoButton;
	DataAccessFactory _dataAccessFactory;
	
	public CwmsRatingEditor(DataAccessFactory dataAccessFactory,RatingEditorInterface ratingEditorInterface) {
		_dataAccessFactory = dataAccessFactory;
		_ratingEditorInterface = ratingEditorInterface;
				setTitle("Rating Editor");
				getContentPane().setLayout(new BorderLayout());

				// create toolbar
				JToolBar         toolBar = createToolBar();
				getContentPane().add(toolBar, BorderLayout.NORTH);
				
				JPanel jPanelMain = new JPanel(new BorderLayout());
				getContentPane().add(jPanelMain, BorderLayout.CENTER);
				JPanel jPanel = new JPanel(new GridBagLayout());
				jPanelMain.add(jPanel, BorderLayout.NORTH);
				JLabel jLabel = new JLabel("Effective Date:");
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridx=0;
				gc.gridy=0;
				gc.weightx=0.0;
				gc.fill = GridBagConstraints.NONE;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.insets = RmaInsets.insets(5,5,5,5);
				jPanel.add(jLabel, gc);
				gc = new GridBagConstraints();
				gc.gridx=1;
				gc.gridy=0;
				// The label column has weight 0 and this column has weight 1, so extra width goes
				// here; with fill NONE the combo box keeps its preferred width and stays at the
				// left.
				gc.weightx=1.0;
				gc.fill = GridBagConstraints.NONE;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.insets = RmaInsets.insets(5,5,5,5);
				jPanel.add(jComboEffectiveDate, gc);
				// The editing form supplied by the interface fills the rest of the window below
				// the effective-date row.
				Component component = _ratingEditorInterface.getComponent();
				jPanelMain.add(component,BorderLayout.CENTER);
				createMenuBar();
				setSize(800, 800);
				setLocation();
				addWindowListener(new CwmsRatingEditorWindowListener(this));
	}


		
	// create toolbar
	private JToolBar
	createToolBar()
	{
		JToolBar         toolBar = new JToolBar();
		FlatPanelButton  button;

		{
			button = new FlatPanelButton(RmaImage.getImageIcon("Images/Save.gif"));
			button.addActionListener(_rml.add(this, button, "saveAction"));

			button.setToolTipText("Save");
			button.setMargin(RmaInsets.INSETS0000);
			button.setVerticalAlignment(SwingConstants.TOP);
			toolBar.add(button);
		}

		{
			_saveAsButton = new FlatPanelButton(RmaImage.getImageIcon("Images/saveAs.gif"));
			_saveAsButton.addActionListener(_rml.add(this, _saveAsButton, "saveAsAction"));

			_saveAsButton.setToolTipText("Save As");
			_saveAsButton.setMargin(RmaInsets.INSETS0000);
			_saveAsButton.setVerticalAlignment(SwingConstants.TOP);
			toolBar.add(_saveAsButton);
		}


        toolBar.addSeparator();

		{
			ImageIcon   ico = RmaImage.getImageIcon("Images/reload.gif");
			_undoButton = new FlatPanelButton(ico);
			_undoButton.addActionListener(_rml.add(this, _undoButton, "undoAction"));

			_undoButton.setToolTipText("Undo all");
			_undoButton.setMargin(RmaInsets.INSETS0000);
			_undoButton.setVerticalAlignment(SwingConstants.TOP);
			toolBar.add(_undoButton);
		}

			toolBar.addSeparator();

		return toolBar;
	}
	
	// create menubar
	private void
	createMenuBar()
	{
	   JMenuBar    menuBar = new JMenuBar();
	   JMenuItem   item;
	   JMenu       menu;

	   ///////////////
	   // File Menu //
	   ///////////////
	   {
			menu = new JMenu("File");
			menuBar.add(menu);
			menu.setMnemonic('F');

			{

				// Ctrl+S and the toolbar Save button both call saveAction.
				item = new JMenuItem("Save", KeyEvent.VK_S);
				item.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
				item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
				item.addActionListener(_rml.add(this, item, "saveAction"));
				menu.add(item);
			}

			{
				_saveAsMenuItem = new JMenuItem("Save As...", KeyEvent.VK_A);
				_saveAsMenuItem.setIcon(RmaImage.getImageIcon("Images/saveAs.gif"));
				_saveAsMenuItem.addActionListener(_rml.add(this, _saveAsMenuItem, "saveAsAction"));
				menu.add(_saveAsMenuItem);
			}


			menu.add(new JSeparator());

			{

			   item = new JMenuItem("Close", KeyEvent.VK_C);
			   // Close uses Ctrl+W, not the C mnemonic, as its accelerator.
			   item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
			   item.addActionListener(_rml.add(this, item, "closeAction"));
			   menu.add(item);
			}
	   }

	   ///////////////
	   // Edit Menu //
	   ///////////////
	   {
			menu = new JMenu("Edit", false);
			menu.setMnemonic('E');

			{

				// Runs the same undoAction as the toolbar reload button.
				item = new JMenuItem("Restore Original Data", KeyEvent.VK_R);
				item.addActionListener(_rml.add(this, item, "undoAction"));
				menu.add(item);
			}

			menuBar.add(menu);
	   }


	   setJMenuBar(menuBar);
	}
	/**
	 * Writes the form's edits into a copy of the selected rating, asks for an effective date,
	 * stores the copy under that date and adds it to the combo box.
	 */
	public void saveAsAction()
	{
		int index =  jComboEffectiveDate.getSelectedIndex();
		RatingDataSource selectedDataSource = (RatingDataSource)_dataSourceList.get(index);
		AbstractRatingContainerWrapper selectedContainer = selectedDataSource.retrieveValueRatingContainer(_dataAccessFactory);
		// the rating could not be loaded
		if (selectedContainer == null) return;
		hec.data.cwmsRating.io.RatingContainer selectedRc = (hec.data.cwmsRating.io.RatingContainer)selectedContainer.getAbstractRatingContainer();

		try {
			// saveForm fills this Rating from the form and returns false when it cannot, which
			// abandons the copy before the user is asked for a date.
			hec.data.cwmsRating.Rating currentContainer = new hec.data.cwmsRating.Rating(selectedRc);
			// save the edit
			boolean retval = _ratingEditorInterface.saveForm(currentContainer);
			// saveForm may fail
			if (!retval) return;  
			
			JPanel selectEffectiveDatePanel = new JPanel(new BorderLayout());
			MilitaryDateTimeField dtf = new MilitaryDateTimeField();
			selectEffectiveDatePanel.add(dtf, BorderLayout.CENTER);
			selectEffectiveDatePanel.add(new JLabel("Effective Date:"), BorderLayout.WEST);
			// calculate the difference in milliSeconds 
			// between selected time zone and current time zone
			long milliSecondsOffset = 0;
			// The date field works in the JVM's zone, so the current time is shifted by the gap
			// between the two zones. Example: selected zone UTC-8 and JVM in UTC gives -28,800,000
			// ms, so the field shows the selected zone's wall time. The offsets are taken at the
			// rating's effective date, so near a daylight-saving change they can differ by an hour
			// from those of the current moment.
			if (_timeZone != null)
			  milliSecondsOffset = _timeZone.getOffset(currentContainer.getEffectiveDate()) - 
				    Calendar.getInstance().getTimeZone().getOffset(currentContainer.getEffectiveDate());
			Date nowDate = new Date();
			nowDate.setTime(nowDate.getTime()+milliSecondsOffset);
			dtf.setDate(nowDate);
			int returnOption = javax.swing.JOptionPane.showOptionDialog(null,
					               selectEffectiveDatePanel, 
						           "Save As effective date for copied curve", 
						           javax.swing.JOptionPane.OK_CANCEL_OPTION, 
						           javax.swing.JOptionPane.QUESTION_MESSAGE, 
						           null, //ImageIcon icon, 
						           null, //Object[] options, 
						           null);

			if (returnOption == javax.swing.JOptionPane.CANCEL_OPTION) {
				return;
			}
			// Removes the same shift, turning the wall time typed in the selected zone back into
			// an absolute instant.
			currentContainer.setEffectiveDate(dtf.getDate().getTime()-milliSecondsOffset);
				
			// The new data source starts and ends at the chosen effective date.
			RatingDataSource dataSource = new RatingDataSource(selectedDataSource,currentContainer.getEffectiveDate(),currentContainer.getEffectiveDate());
			AbstractRatingContainerWrapper rcw = new AbstractRatingContainerWrapper(currentContainer.getData());
			// The copy keeps the full name of the container it was made from.
			rcw.fullName = selectedContainer.fullName;
			dataSource.storeRevisedData(rcw);
			
			// format effective date
		    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");    
		    Date nd = new Date();
			// The calendar round trip keeps the same instant; only the formatter's time zone makes
			// the label show the selected zone.
			if (_timeZone != null) {
				GregorianCalendar gc = new GregorianCalendar(_timeZone);
				Date date= new Date();
				date.setTime(dataSource.getStartTime());
				gc.setTime(date);
				gc.setTimeZone(_timeZone);
				nd = gc.getTime();
				dateFormat.setTimeZone(_timeZone);
			}
			else
				nd.setTime(dataSource.getStartTime());
			String ed = dateFormat.format(nd); 
			String newName = dataSource.getName()+" - "+ed;
			
			
			try {
				// A label already in the combo box means that date is already listed, so neither
				// the list nor the combo box grows; both grow together so their indices stay
				// aligned.
				if (-1==((DefaultComboBoxModel)jComboEffectiveDate.getModel()).getIndexOf(newName)) {
					_dataSourceList.add(dataSource);
					((DefaultComboBoxModel)jComboEffectiveDate.getModel()).addElement(newName);
					jComboEffectiveDate.setSelectedItem(newName);					
				}
			} catch (RatingException e) {
				// The rethrown exception lands in the outer catch of this method, which prints it
				// and returns.
				throw passThroughRatingException(e);
			}
						
		}
		catch (RatingException re) {
			re.printStackTrace();
			return;
		}
	}

	/**
	 * Discards unsaved form edits by fetching the selected data source's rating again and
	 * refilling the form with it.
	 */
	public void undoAction() {
		// get the current edit number
		int index =  jComboEffectiveDate.getSelectedIndex();
		RatingDataSource dataSource = (RatingDataSource)_dataSourceList.get(index);
		AbstractRatingContainerWrapper selectedContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
		if (selectedContainer == null) return;
		hec.data.cwmsRating.io.RatingContainer selectedRc = (hec.data.cwmsRating.io.RatingContainer)selectedContainer.getAbstractRatingContainer();

		try {
			hec.data.cwmsRating.Rating activeRc = new hec.data.cwmsRating.Rating(selectedRc);
			_ratingEditorInterface.fillForm(activeRc);
		}
		catch (RatingException re) {
			re.printStackTrace();
		}
	}



	/**
	 * Writes the form's edits into a Rating built from the selected data source's container and
	 * stores the result as that data source's revised data. The effective date and the combo box
	 * are left unchanged.
	 */
	public void saveAction() {
		int index =  jComboEffectiveDate.getSelectedIndex();
		RatingDataSource dataSource = (RatingDataSource)_dataSourceList.get(index);
		AbstractRatingContainerWrapper selectedContainer = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
		if (selectedContainer == null) return;
		hec.data.cwmsRating.io.RatingContainer selectedRc = (hec.data.cwmsRating.io.RatingContainer)selectedContainer.getAbstractRatingContainer();

		try {
			hec.data.cwmsRating.Rating activeRc = new hec.data.cwmsRating.Rating(selectedRc);
			// save the edit
			boolean retval = _ratingEditorInterface.saveForm(activeRc);
			// saveForm may fail
			if (!retval) return;  
			AbstractRatingContainerWrapper rcw = new AbstractRatingContainerWrapper(activeRc.getData());
			rcw.fullName = selectedContainer.fullName;
			dataSource.storeRevisedData(rcw);
		}
		catch (RatingException re) {
			re.printStackTrace();
		}
	}


		  
	/**
	 * Must run before any toolbar or menu action, because they all read the data source list set
	 * here. A null time zone makes labels and Save As use the JVM's default zone.
	 */
	public void fillForm(final DataSourceList dataSourceList,final java.util.TimeZone timeZone,final int unitId)
	{
	  	_timeZone = timeZone;
	  	_unitId = unitId;
	  	_ratingEditorInterface.setDisplayUnitsSystem(unitId);
	  	setDataSourceList(dataSourceList);
	}

	public final void setDataSourceList(DataSourceList aDataSourceList)
	{
		_dataSourceList = aDataSourceList;
		refreshEffectiveDates();
	}
	/**
	 * Rebuilds the combo box with one label per data source, in list order, as name, " - " and the
	 * start time in the pattern EEE MMM dd HH:mm:ss zzz yyyy. It then loads the selected rating
	 * into the form.
	 */
	private void refreshEffectiveDates()
	{
		Vector ed = new Vector();
		for (int i=0; i<_dataSourceList.size(); i++) {
			RatingDataSource dataSource = ((RatingDataSource)_dataSourceList.get(i));
			java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");    
			java.util.Date nd = new java.util.Date();
			if (_timeZone != null) {
				java.util.GregorianCalendar gc = new GregorianCalendar(_timeZone);
				Date date= new Date();
				date.setTime(dataSource.getStartTime());
				gc.setTime(date);
				gc.setTimeZone(_timeZone);
				nd = gc.getTime();
			dateFormat.setTimeZone(_timeZone);
			}
			else
				nd.setTime(dataSource.getStartTime());
			String str = dateFormat.format(nd); 
			
			ed.add(dataSource.getName()+" - "+str);
		}
		VetoableComboBoxModel model = new VetoableComboBoxModel(ed);
		// The selection handler is attached before the model is installed, so every later change
		// of the selected rating is offered for veto.
		model.addVetoableSelectionListener(new RatingSelectionHandler(this));
		jComboEffectiveDate.setModel(model); 
		// A DefaultComboBoxModel built from a non-empty vector starts with its first item
		// selected, so the first data source is the one loaded here.
		int index =  jComboEffectiveDate.getSelectedIndex();
		RatingDataSource dataSource = (RatingDataSource)_dataSourceList.get(index);
		AbstractRatingContainerWrapper acw = dataSource.retrieveValueRatingContainer(_dataAccessFactory);
		// The rating set is fetched only to pass its spec to the form; when it is null the form
		// keeps its current spec.
		RatingSet rss = dataSource.retrieveRatingSet(_dataAccessFactory);
		if (acw == null) return;
		hec.data.cwmsRating.io.RatingContainer rc = (hec.data.cwmsRating.io.RatingContainer)acw.getAbstractRatingContainer();
		if (rss != null) {
			RatingSpec spec = rss.getRatingSpec();
			_ratingEditorInterface.setRatingSpec(spec);
		}
		try {
			hec.data.cwmsRating.Rating activeRc = new hec.data.cwmsRating.Rating(rc);
			_ratingEditorInterface.fillForm(activeRc);
		}
		catch (RatingException re) {
			re.printStackTrace();
		}
		
	}
	//////////////////////////////////////////////////////////////
	// close the rating editor
	    void
	closeWindow()
	{
	   onWindowClosing(null);
	}

		/**
		 * Yes saves and then hides the window; No hides it without saving; Cancel leaves it open.
		 * The window is hidden, not disposed, and the event argument is not read, which is why
		 * closeWindow passes null.
		 */
		void
	onWindowClosing(
		final WindowEvent   e)
	{
	   int   option;

	   // warn if there are unsaved changes
	   if(_ratingEditorInterface.isModelModified())
	   {
		  option = JOptionPane.showConfirmDialog(
			 this,
			 "Do you want to save changes before closing?",
			 "Warning!",
			 JOptionPane.YES_NO_CANCEL_OPTION,
			 JOptionPane.WARNING_MESSAGE);

		  if(option == JOptionPane.CANCEL_OPTION)
			 return;
		  else if(option == JOptionPane.YES_OPTION)
		  {
			 saveAction();
		  }
       }

	   // Reached directly when the form has no unsaved changes.
	   setVisible(false);
	}
	
	  /**
	   * Returns its argument unchanged so the call can be used in a throw statement.
	   */
	  private static RatingException passThroughRatingException(RatingException e) {
	     return e;
	  }

	public void closeAction() {
		closeWindow();
	}

	/**
	 * Package-visible static accessors give other classes of this package the editor's interface,
	 * combo box and data source list without widening the fields.
	 */
	static RatingEditorInterface getRatingEditorInterface(CwmsRatingEditor editor) {
		return editor._ratingEditorInterface;
	}

	static RmaJComboBox getEffectiveDateComboBox(CwmsRatingEditor editor) {
		return editor.jComboEffectiveDate;
	}

	static DataSourceList getDataSourceList(CwmsRatingEditor editor) {
		return editor._dataSourceList;
	}

	/**
	 * A change of the selection of a VetoableComboBoxModel.
	 */
	public static class VetoableChangeEvent extends java.util.EventObject {
		private final Object _oldValue;
		private final Object _newValue;

		public VetoableChangeEvent(Object source, Object oldValue, Object newValue) {
			super(source);
			_oldValue = oldValue;
			_newValue = newValue;
		}

		public Object getOldValue() {
			return _oldValue;
		}

		public Object getNewValue() {
			return _newValue;
		}
	}

	/**
	 * Combo box model whose listeners may veto a change of the selection: the new item is selected,
	 * the listeners are asked, and the old item is selected again when one of them says no.
	 */
	public static class VetoableComboBoxModel<E> extends DefaultComboBoxModel<E> {
		/**
		 * Listeners are asked in the order they were added.
		 */
		private final java.util.List<VetoableSelectionListener> _vetoListeners = new java.util.ArrayList<VetoableSelectionListener>();
		/**
		 * Set while the old item is being restored, so that restoring does not ask the listeners
		 * again.
		 */
		private boolean _reverting = false;

		public VetoableComboBoxModel(Vector<E> items) {
			super(items);
		}

		public void addVetoableSelectionListener(VetoableSelectionListener listener) {
			_vetoListeners.add(listener);
		}

		@Override
		public void setSelectedItem(Object item) {
			// The new item is selected before the listeners are asked, so they see the proposed
			// selection as current. Choosing the item already selected, including null for null,
			// asks no one.
			Object old = getSelectedItem();
			super.setSelectedItem(item);
			if (_reverting || (old == null ? item == null : old.equals(item))) {
				return;
			}
			VetoableChangeEvent evt = new VetoableChangeEvent(this, old, item);
			// Iterates over a copy, so a listener can add listeners while being asked. The first
			// listener that returns false stops the loop, and later listeners are not asked.
			for (VetoableSelectionListener listener : new java.util.ArrayList<VetoableSelectionListener>(_vetoListeners)) {
				if (!listener.selectionChanged(evt)) {
					_reverting = true;
					try {
						// The finally block clears the flag even if restoring throws, so later
						// changes are still offered for veto.
						super.setSelectedItem(old);
					}
					finally {
						_reverting = false;
					}
					return;
				}
			}
		}
	}

}
