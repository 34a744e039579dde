/*
 * Builds the main window of the operation support interface, holding one main panel and menus
 * whose actions pass straight through to that panel's editing, saving and display calls. Callers
 * supply state through the setters: a compute-complete callable that is marked finished when the
 * user closes the window, plugin data that is handed to the panel, and a simulation mode that the
 * frame registers with as a run observer. Each completed run queues a refresh of the panel on the
 * Swing event thread. Hiding the frame unregisters it from the simulation mode, so later runs no
 * longer refresh it unless setSimMode is called again. The Show Decimal Places radio items are
 * kept in step with a loaded config by fillForm.
 */
package hec.rss.plugins.opsupport.client;

import hec.client.RunObserver;
import hec.rss.client.RSimSimulationMode;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OSComputeCompleteCallable;
import hec.rss.plugins.opsupport.model.OpSupportConfig;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJFrame;

/**
 * Operation Support Interface Frame 
 */

public class OpSupportFrame extends RmaJFrame implements RunObserver
{
	private static final long serialVersionUID = 6722604260640034339L;
	
	/**
	 * Created in buildControls during construction, so it is non-null by the time any menu action
	 * or setter runs; every menu action forwards to it.
	 */
	OpSupportMainPanel  _mainPanel;

	// marked finished when the frame is closed
	OSComputeCompleteCallable _callable;
	
	/**
	 * Stored here and also handed to the main panel in setOSPluginData; the panel's copy is the
	 * one its compute path reads.
	 */
	private OSAltPluginData _osAltPluginData;

	//simmode used in an observer pattern so the frame will refresh and display computed results
	private RSimSimulationMode _simMode;

        //button group to create exclusive radio buttons
        protected ButtonGroup _decimalGroup;
        //menu to have the radio buttons for the menu selection.
        protected JMenu _viewDecimals;
	protected JCheckBoxMenuItem _viewCommas;
        //radio buttons, all have is own action.
        protected JRadioButtonMenuItem _decimalAuto;
        protected JRadioButtonMenuItem _decimal0;
        protected JRadioButtonMenuItem _decimal1;
        protected JRadioButtonMenuItem _decimal2;
	protected JRadioButtonMenuItem _decimal3;
	protected JRadioButtonMenuItem _decimal4;
	protected JRadioButtonMenuItem _decimal5;
	protected JRadioButtonMenuItem _decimal6;
	/**
	 * Each decimal action calls showDecimalChange with its own precision; auto passes -1 and the
	 * others pass 0 through 6, matching the count of zeros after the point in their labels.
	 */
	private Action _decimalAutoAction;
	private Action _decimal0Action;
	private Action _decimal1Action;
	private Action _decimal2Action;
	private Action _decimal3Action;
	private Action _decimal4Action;
	private Action _decimal5Action;
	private Action _decimal6Action;

	/**
	 * Sizes and titles the frame before building controls, so the menus and the main panel exist
	 * before any setter such as setOSPluginData can reach them.
	 */
	public OpSupportFrame()
	{
		setSize(1024,768);
		setTitle("ResSim Operation Support Interface");
		buildControls();
	}
	
	private void buildControls()
	{
		// Disposal runs after the windowClosing listener below, so the listener can still hide the
		// frame and finish the callable before the window is released.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		makeMenus();


		// The panel gets this frame as its parent so its name and editor dialogs are modal to this
		// window.
		_mainPanel = new OpSupportMainPanel(this);
		Insets insets = new Insets(0,0,0,0);
		getContentPane().add(_mainPanel,
			new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,insets,0,0));
		// Window-close and File > Close take the same two steps, hiding first so the overridden
		// setVisible detaches the run observer before the callable is told the session is
		// finished.
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent winEvt)
			{
				setVisible(false);	
				if(_callable != null)
					_callable.setFinished(true);
			}
		});	
	
	}
	
	/**
	 *  Override setVisible to remove this object as an observer 
	 */
	public void setVisible(boolean visible)
	{
		// Only hiding detaches the observer; showing again does not re-add it, so a frame that was
		// hidden stops getting runComplete until setSimMode registers it again.
		if(!visible && _simMode != null)
		{
			_simMode.removeRunObserver(this); // remove this observer from the observable set
		}
		super.setVisible(visible);
	}
	
	private void makeMenus()
	{			
		JMenuBar menubar = new JMenuBar();
		JMenu filemenu = new JMenu("File");
		filemenu.setMnemonic('F');
		filemenu.add(new AbstractAction("Save")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.saveToFile();
			}
		});	

		filemenu.add(new AbstractAction("Close")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Qualified with the outer class because inside the anonymous action setVisible
				// would otherwise resolve against the action rather than the frame.
				OpSupportFrame.this.setVisible(false);	
				if(_callable != null)
					_callable.setFinished(true);
			}
		});	
		menubar.add(filemenu);		
		
		// edit menu
		JMenu editmenu = new JMenu("Edit");
		editmenu.setMnemonic('E');
		editmenu.add(new AbstractAction("Add Tab")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.addTab();
			}
		});
		
		editmenu.add(new AbstractAction("Rename Tab")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.renameCurrentTab();
			}
		});
		
		editmenu.add(new AbstractAction("Order Tabs")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.orderTabs();
			}
		});
		
		editmenu.addSeparator();
		
		editmenu.add(new AbstractAction("Add Variable")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.addVariable();
			}
		});
		
		editmenu.add(new AbstractAction("Edit Variable")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.editVariable();
			}
		});
		
		editmenu.add(new AbstractAction("Rename Variable")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.renameCurrentVariable();
			}
		});
		
		editmenu.add(new AbstractAction("Order Variables")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.orderVariables();
			}
		});
		
		editmenu.addSeparator();
		
		editmenu.add(new AbstractAction("Delete Tab")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.deleteCurrentTab();
			}
		});
		editmenu.add(new AbstractAction("Delete Variable")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.deleteCurrentVariable();
			}
		});
		menubar.add(editmenu);
		
		// view menu
		JMenu viewmenu = new JMenu("View");
	        viewmenu.setMnemonic('V');
		viewmenu.add(new AbstractAction("Set Column Width")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.setColWidth();
			}

		});

		// A submenu of mutually exclusive precision choices; the button group keeps exactly one of
		// the eight items selected.
		_viewDecimals = new JMenu("Show Decimal Places");
		_viewDecimals.setMnemonic('D');
		   
		_decimalGroup = new ButtonGroup();

		_decimalAutoAction = new AbstractAction("auto")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(-1);
			}
		};
		
		// The auto item joins the button group and the Show Decimal Places menu, so the user can
		// pick it again after another precision has been chosen.
		_decimalAuto = new JRadioButtonMenuItem(_decimalAutoAction);
		_decimalAuto.setMnemonic('a');
		// Auto is the starting selection, matching a config whose precision is -1; fillForm
		// changes it only when a config names 0 through 6.
		_decimalAuto.setSelected(true);
		_decimalGroup.add(_decimalAuto);
		_viewDecimals.add(_decimalAuto);
		
		
		_decimal0Action = new AbstractAction("0.")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(0);
			}
		} ;
		// Building the item from the action takes its label "0." and wires its click to
		// showDecimalChange(0).
		_decimal0 = new JRadioButtonMenuItem(_decimal0Action);
		_decimal0.setMnemonic('0');
		
		_decimalGroup.add(_decimal0);
		_viewDecimals.add(_decimal0);
		
		_decimal1Action = new AbstractAction("0.0")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(1);
			}
		} ;
		_decimal1 = new JRadioButtonMenuItem(_decimal1Action);
		_decimal1.setMnemonic('1');
		
		_decimalGroup.add(_decimal1);
		_viewDecimals.add(_decimal1);
		
		_decimal2Action = new AbstractAction("0.00")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(2);
			}
		} ;
		_decimal2 = new JRadioButtonMenuItem(_decimal2Action);
		_decimal2.setMnemonic('2');
		
		_decimalGroup.add(_decimal2);
		_viewDecimals.add(_decimal2);


		_decimal3Action = new AbstractAction("0.000")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(3);
			}
		} ;
		_decimal3 = new JRadioButtonMenuItem(_decimal3Action);
		_decimal3.setMnemonic('3');
		
		_decimalGroup.add(_decimal3);
		_viewDecimals.add(_decimal3);

		_decimal4Action = new AbstractAction("0.0000")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(4);
			}
		} ;
		_decimal4 = new JRadioButtonMenuItem(_decimal4Action);
		_decimal4.setMnemonic('4');
		
		_decimalGroup.add(_decimal4);
		_viewDecimals.add(_decimal4);
		
		_decimal5Action = new AbstractAction("0.00000")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(5);
			}
		} ;
		_decimal5 = new JRadioButtonMenuItem(_decimal5Action);
		_decimal5.setMnemonic('5');
		
		_decimalGroup.add(_decimal5);
		_viewDecimals.add(_decimal5);
		
		_decimal6Action = new AbstractAction("0.000000")
		{
			public void actionPerformed(ActionEvent e)
			{
				_mainPanel.showDecimalChange(6);
			}
		} ;
		_decimal6 = new JRadioButtonMenuItem(_decimal6Action);
		_decimal6.setMnemonic('6');
		
		_decimalGroup.add(_decimal6);
		_viewDecimals.add(_decimal6);

		viewmenu.add(_viewDecimals);


		menubar.add(viewmenu);
		
		setJMenuBar(menubar);
	}

	/**
	 * Pass through to main panel filling form 
	 * @param osconfig
	 */
	public void fillForm(OpSupportConfig osconfig)
	{
		// The config's stored precision picks the radio item to select; setSelected changes only
		// the check state and does not fire the item's action, so the panel is not sent a second
		// precision change here.
		if(osconfig != null) {
			int precision = osconfig.getDecimalPrecision();
			switch (precision) {
			// For -1, and for any value outside 0 to 6, the menu selection is left as it was, so
			// auto stays selected only if nothing else was chosen earlier.
			case -1: break;
			case 0: _decimal0.setSelected(true); break;
			case 1: _decimal1.setSelected(true); break;
			case 2:_decimal2.setSelected(true); break; 
			case 3:_decimal3.setSelected(true); break; 
			case 4:_decimal4.setSelected(true); break; 
			case 5:_decimal5.setSelected(true); break;
			case 6:_decimal6.setSelected(true); 
                        default: break;
			}
		}
		// The panel is filled even when osconfig is null, because the null check above guards only
		// the menu step.
		if(_mainPanel != null)
			_mainPanel.fillForm(osconfig);
	}

	/**
	 * Pass through to main panel for save form function
	 * @return the error handling on if the form saved or not.
	 */
	public boolean saveForm()
	{
		// Defaults to success, so with no panel the save counts as successful; otherwise the
		// result is the panel's own saveForm result.
		boolean success = true;
		if(_mainPanel != null)
		{
				boolean tableSaved =  _mainPanel.saveForm();
				if (!tableSaved)
					success = false;
		}
		
		return success;
	}

	public void setComputeCompleteCallable(OSComputeCompleteCallable callable)
	{
		_callable = callable;
	}

	/**
	 * Pass in data that allows access to the compute mechanism
	 * @param osAltPluginData
	 */
	public void setOSPluginData(OSAltPluginData osAltPluginData)
	{
		_osAltPluginData = osAltPluginData;
		// Calls the panel directly, relying on the constructor having built it.
		_mainPanel.setOSAltPluginData(osAltPluginData);
	}
	
	/**
	 * Set simMode and add this as an observer.  Cause frame to display computed values
	 * when a run completes.
	 * 
	 * @param simMode
	 */
	public void setSimMode(RSimSimulationMode simMode)
	{
		_simMode = simMode;
		// A null simMode is stored but not observed, so the frame then gets no runComplete calls
		// and setVisible(false) skips the removal.
		if(_simMode != null)
			_simMode.addRunObserver(this);
	}
	
	/**
	 * If a run is computed after the operation support frame is complete,
	 * we'd like to update the view of the variable values computed with the 
	 * new run.
	 */
	public void runComplete(Object result)
	{
		// The refresh is queued on the Swing event thread, so table updates happen there whatever
		// thread runs the compute; with no panel the queued task does nothing.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if(_mainPanel != null)
				{
					_mainPanel.refreshData();
				}
			}
		});
	}
	
}
