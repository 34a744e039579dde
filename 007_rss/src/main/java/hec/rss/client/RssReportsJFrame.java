/*
 * A report window that hosts an RssReportsJPanel. Constructors and updateReport only create the
 * panel in _rrp, while makeForm places a panel in the content pane, sizes the window, and adds a
 * File menu with Print (Ctrl+P) and Close (Ctrl+W) plus a close listener. Printing, table access
 * and run handling all delegate to whichever panel _rrp holds at call time.
 */
package hec.rss.client;

import hec.client.Report;
import hec.model.ManagerProxyListContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

public class RssReportsJFrame extends RmaJFrame implements ActionListener,
        Report
{
    /**
     * Target of every delegating method; replaced by each constructor, by updateReport and by
     * makeForm.
     */
    protected RssReportsJPanel _rrp;
    JMenuBar         _menuBar;
    JMenu            _fileMnu;
    JMenuItem        _printItem;
    JMenuItem		 _closeCmd;
    
    /**
     * Builds the panel but does not call makeForm, so the panel is not yet in the window.
     */
    public RssReportsJFrame (Vector source, String compareTo, int rssCompareType,
    		ManagerProxyListContainer engine_table)
    {
    	_rrp = new RssReportsJPanel(source, compareTo, rssCompareType, engine_table);
    	setDefaultCloseOperation(RmaJFrame.DISPOSE_ON_CLOSE);
    }

    public RssReportsJFrame (Vector source, int rssCompareType)
    {
    	_rrp = new RssReportsJPanel(source, rssCompareType);
    	setDefaultCloseOperation(RmaJFrame.DISPOSE_ON_CLOSE);
    }
    
    public RssReportsJFrame(String[] tableRunNames, String[] pfiControlNames, boolean compareByYear)
    {
    	super();

    	_rrp = new RssReportsJPanel(tableRunNames, pfiControlNames, compareByYear);
    	this.setDefaultCloseOperation(RmaJFrame.DISPOSE_ON_CLOSE);
    	
    }
    
    /**
     * Swaps the panel held in _rrp; the content pane changes only through makeForm.
     */
    public void updateReport(String[] tableRunNames, String[] compareTo,
            boolean summaryTable)
    {
    	_rrp = new RssReportsJPanel(tableRunNames, compareTo, summaryTable);
    	this.setDefaultCloseOperation(RmaJFrame.DISPOSE_ON_CLOSE);
    }
    
    /**
     * Leaves _rrp null, so a subclass must set a panel, for example through makeForm, before any
     * delegating method is called.
     */
    protected RssReportsJFrame ()
    {

    }

    public void closeRuns ()
    {
    	_rrp.closeRuns();
    }
    public List getRunVec (Vector source, String compareTo)
    {
    	return _rrp.getRunVec(source, compareTo);
    }
    
	/**
	 * The panel is stored first so the menu actions and delegates act on the same panel that is
	 * laid out.
	 */
	protected void makeForm(RssReportsJPanel rrp)
	{		
		setReportPanel(rrp);
		setSize(550, 330);
		setDefaultSize(450, 330);
			
		getContentPane().setLayout(new GridBagLayout());
		// Single cell that grows in both directions, with 15 pixels above and 3 on each side.
		getContentPane().add(rrp, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 3, 0, 3), 0, 0));

        // file menu
        _menuBar = new JMenuBar();
        _fileMnu = new JMenu("File");
        _fileMnu.setMnemonic('f');
        _printItem = new JMenuItem ("Print", 'p');
        _printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                ActionEvent.CTRL_MASK, false));
        _printItem.addActionListener(this);
        _fileMnu.add(_printItem);
        _fileMnu.addSeparator();
        _closeCmd = new JMenuItem("Close", 'c');
        _closeCmd.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                ActionEvent.CTRL_MASK, false));
        _closeCmd.addActionListener(this);
        _fileMnu.add(_closeCmd);
        _menuBar.add(_fileMnu);
        this.setJMenuBar(_menuBar);

        // window listener to handle the close event
        this.addWindowListener(new RssReportsCloseListener(this));
        
        
	}

	/**
     * Handle menu events
     */
    @Override
    public void actionPerformed (ActionEvent e)
    {
        Object source = e.getSource();

        // Menu items are told apart by object identity, since this frame listens to both.
        if (source == _closeCmd)
        {
            closeReport();
        }
        else if (source == _printItem)
        {
            printReport();
        }
    }
    
    /**
     * Clears the report table and hides the frame.
     */
    void closeReport ()
    {
    	// Clearing the table before hiding leaves an empty report if the frame is shown again; the
    	// frame itself is not disposed here.
    	_rrp.rTbl_table.deleteCells();
        setVisible(false);
    }
    
    public void printReport ()
    {
    	_rrp.printReport();
    }
    
    public RmaJTable getTable()
    {
    	return _rrp.getTable();
    }

    /**
     * @return the unit system the report shows its values in
     */
    public int getUnitDisplaySystem()
    {
    	// The value comes from the unit system the frame inherits from RmaJFrame.
    	return getUnitSystem();
    }

    /**
     * Applies the display time zone to the report's window.
     *
     * @return true when a display time zone was applied
     */
    public boolean updateTimeZone(Container callingFrame)
    {
    	// Container extends Component, so this cast always succeeds; the result reports whether a
    	// zone is set after the update.
    	super.updateTimeZone((Component) callingFrame);
    	return getTimeZone() != null;
    }
    
    private void setReportPanel(RssReportsJPanel rrp)
    {
    	_rrp = rrp;
    }

}
