/*
 * Connects a water-quality model to the simulation client. The two static main entry points
 * register the editor tab, the option panel, the menus and the server-side child workspace. After
 * that, one shared instance listens for finished runs and active-run changes, and on each event
 * rebuilds the report menu, the DssOut menu and a cache of DSS output paths from the active run's
 * W2 alternative. Menu items carry routing data in their action command and component name.
 * actionPerformed reads that data and sends it to DSS plotting, to text-output plotters or to the
 * log viewer. Dates in text outputs take their year from getYear, which reads the control file in
 * the output's directory.
 */
package hec.rss.plugins.w2;

import hec.client.ClientApp;
import hec.client.RunObserver;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.event.ActiveRunChangeListener;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.gfx2d.profilePlot.AnimatedProfileG2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.ClientAppCheck;
import hec.lang.NamedType;
import hec.lang.WorkspaceNameFactory;
import hec.model.Manager;
import hec.model.ModelAlt;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.RSS;
import hec.rss.client.RSimPopupMenuHandler;
import hec.rss.client.RSimSimulationMode;
import hec.rss.client.RssSimRunGlyph;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.Element;
import hec.rss.plugins.w2.client.AltW2Panel;
import hec.rss.plugins.w2.client.W2OptionPanel;
import hec.rss.plugins.w2.client.W2ProfileDataG2dObject;
import hec.rss.plugins.w2.io.HabitatOutputFile;
import hec.rss.plugins.w2.io.ProfilePlotFile;
import hec.rss.plugins.w2.io.SpreadsheetPlotFile;
import hec.rss.plugins.w2.io.TsrFile;
import hec.rss.plugins.w2.io.WithdrawalOutputFile;
import hec.rss.plugins.w2.model.DssOutData;
import hec.rss.plugins.w2.model.VerticalProfileDataSet;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2OutputConnection;
import hec.rss.plugins.w2.server.W2RmiWorkspaceImpl;
import hec.server.RmiWorkspaceImpl;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.util.RMAIO;

public class W2Plugin
    implements RunObserver, ActionListener, ActiveRunChangeListener, MenuListener
{
      /**
       * Program order entry for this model. main(Object[]) inserts it into the program order when
       * the plugin is loaded with arguments.
       */
      static  ProgramOrderItem _poi = new ProgramOrderItem("w2","Water Quality",true,1);
      
    static
    {
        // Runs once at class load and replaces the index passed to the constructor with 2.
        _poi.setIndex(2);
    }

    /**
     * Private so that the static _plugin field holds the only instance that listeners and menus
     * use.
     */
    private W2Plugin()
    {
    }

    public ProgramOrderItem getProgramOrderItem()
    {
        return _poi;
    }

    /**
     * Called when a run finishes. It rebuilds the report menu, the DssOut menu and the DSS path
     * cache, because the run may have written new output files and records.
     */
    public void runComplete(Object obj)
    {
        updateReportMenu();
        updateEditMenu();
        updatePlotMenus();
    }

    /**
     * Same refresh as runComplete, so that every menu reflects the newly active run's W2
     * alternative.
     */
    public void activeRunChanged(ChangeEvent evt)
    {
        updateReportMenu();
        updateEditMenu();
        updatePlotMenus();
    }

    /**
     * Rebuilds _dssPaths, which menuSelected reads to list DSS time-series plots for a selected
     * element. The cache is cleared before any early return, so a missing simulation, alternative
     * or run leaves it empty rather than stale.
     */
    private void updatePlotMenus()
    {
        SimulationPeriod sim = _simMode.getSimulation();
        _dssPaths.clear();
        if(sim == null)
            return;
        W2Alt alt = getW2Alt();
        if(alt == null)
            return;
        SimulationRun simRun = _simMode.getActiveRun();
        if(simRun == null)
            return;
        // Only the part before the first colon counts, uppercased: "Base:Run1" becomes "BASE".
        // Records whose F part ends with "BASE" are kept.
        String name = simRun.getName();
        int idx = name.indexOf(':');
        if(idx > -1)
            name = name.substring(0, idx);
        name = name.toUpperCase();
        DSSManager dssManager = alt.getDSSFileManager();
        DSSIdentifier dssId = new DSSIdentifier(sim.getOutputDSSFilePath());
        try
        {
            // Searches the simulation's output DSS file for W2 records. The "W2:" prefix is what
            // plot and menuSelected later strip with substring(3).
            Vector paths = dssManager.searchDSSPaths(dssId, "W2:*", "*", "*", "*", "*", "*");
            if(paths == null)
                return;
            DSSPathname pathname = new DSSPathname();
            
            for(int i = 0; i < paths.size(); i++)
            {
                pathname.setPathname((String)paths.get(i));
                // Blanking the D part collapses records that differ only in that part into one
                // pathname. The contains check below then keeps each pathname once per B part.
                pathname.setDPart("");
                if(!pathname.getFPart().endsWith(name))
                    continue;
                
                // Paths are grouped by B part. menuSelected looks them up with the selected
                // element's name in upper case.
                List<String> pathList = _dssPaths.get(pathname.getBPart());
                if (pathList == null)
                {
                    pathList = new ArrayList<String>();
                    _dssPaths.put(pathname.getBPart(), pathList);
                    pathList.add(pathname.getPathname());
                } else if (!pathList.contains(pathname.getPathname()))
                    pathList.add(pathname.getPathname());
                String userLabel = alt.getUserLabelForW2File(pathname.getBPart(), pathname.getAPart());
            }

        }
        catch(RemoteException e)
        {
            // A remote failure is only logged. Paths added before the failure stay in the cache.
            System.out.println("RemoteException " + e);
        }
    }

    /**
     * Rebuilds the "Run DssOut" edit menu with one item for each model that asks for DssOut. The
     * item's name holds the control filename and its command is "rundssout", which actionPerformed
     * sends to runDssout.
     */
    private void updateEditMenu()
    {
        // Cleared before the null check so that an active run without a W2 alternative never shows
        // the previous run's models.
        _dssOutMenu.removeAll();
        List<W2Model> models = getModelList();
        // With no W2 alternative the menu is disabled. It is enabled again once an alternative is found.
        if(models == null)
        {
            _dssOutMenu.setEnabled(false);
            return;
        }
        _dssOutMenu.setEnabled(true);
        for(int i = 0; i < models.size(); i++)
        {
            W2Model model = models.get(i);
            if(model.shouldRunDssOut())
            {
                JMenuItem menuItem = new JMenuItem(model.getName());
                menuItem.setName(model.getControlFilename());
                menuItem.setActionCommand("rundssout");
                menuItem.addActionListener(this);
                _dssOutMenu.add(menuItem);
            }
        }

    }

    /**
     * Returns the manager of the active run's "w2" model alternative. It returns null when there
     * is no active run, no such alternative, or a manager of another type. Every menu builder
     * depends on this lookup.
     */
    private W2Alt getW2Alt()
    {
        SimulationRun simRun = _simMode.getActiveRun();
        if(simRun == null)
            return null;
        ModelAlt malt = simRun.getModelAlt("w2");
        if(malt == null)
            return null;
        Manager mgr = malt.getManager();
        if(!(mgr instanceof W2Alt))
            return null;
        else
            return (W2Alt)mgr;
    }

    /**
     * Null means no W2 alternative. The menu builders treat that as the signal to disable their
     * menu.
     */
    private List<W2Model> getModelList()
    {
        W2Alt w2Alt = getW2Alt();
        if(w2Alt == null)
            return null;
        List<W2Model> models = w2Alt.getModelList();
        return models;
    }

    /**
     * Rebuilds the report menu with one submenu per model, listing the server's *.opt files from
     * the directory of that model's control file. The label and command chosen for each file
     * decide which handler actionPerformed uses later.
     */
    private void updateReportMenu()
    {
        _reportMenu.removeAll();
        List<W2Model> models = getModelList();
        if(models == null)
        {
            _reportMenu.setEnabled(false);
            return;
        }
        _reportMenu.setEnabled(true);
        W2Alt w2Alt = getW2Alt();
        for(int i = 0; i < models.size(); i++)
        {
            W2Model model = models.get(i);
            String controlFile = model.getControlFilename();
            // The control filename may be relative, so it is resolved against the alternative
            // before its directory is taken.
            String controlFilePath = w2Alt.makeAbsolutePath(controlFile);
            String dir = RMAIO.getDirectoryFromPath(controlFilePath);
            RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
            Vector<Identifier> files;
            try
            {
                files = fm.getRemoteFileIDList(ClientApp.app().getUser(), dir, "*.opt");
            }
            catch(RemoteException e)
            {
                System.out.println("updateReportMenu: RemoteException gettting W2 output file list " + e);
                // A remote failure ends the whole rebuild. Submenus already added for earlier
                // models remain.
                return;
            }
           
            Map<String, String> userLabels = getUserLabelsMap(model);
            JMenu menu = new JMenu(model.toString());
            _reportMenu.add(menu);
            if(files != null && files.size() > 0)
            {
                for(int f = 0; f < files.size(); f++)
                {
                    Identifier id = files.get(f);
                    if(id.isDirectory())
                        continue;
                    String testPath = id.toString().toLowerCase();
                    // The comparison uses the lowercased name, so files starting with RSI or RSO
                    // in any case are also left out of the menu.
                    if(testPath.startsWith("rsi") || testPath.startsWith("rso"))
                        continue;
                    JMenuItem menuitem;
                    String menuLabel = id.toString();
                    // Label priority: first a user label from the model's output connections, then
                    // a DssOut user label, then the raw file name. Only the middle case gets the
                    // "plot" command, with the DSS pathname as the item name.
                    String userLabel = userLabels.get(menuLabel);
                    // The lookup key is "W2:" plus the uppercased file name. For example,
                    // "tsr_1.opt" is looked up as "W2:TSR_1.OPT".
                    DssOutData dssOutData = model.getUserLabelForW2File("", "W2:" + menuLabel.toUpperCase());
                    if(userLabel != null && userLabel.length() > 0)
                    {
                        menuitem = new JMenuItem(userLabel);
                        // The command is the file's path, which actionPerformed passes to
                        // displayOutput.
                        menuitem.setActionCommand(id.getPath());
                    }
                    else if(dssOutData != null && dssOutData.getUserLabel().length() > 0)
                    {
                        menuitem = new JMenuItem(dssOutData.getUserLabel());
                        menuitem.setActionCommand("plot");
                        String apart = "W2:" + menuLabel.toUpperCase();
                        String name = dssOutData.getPathname();
                        menuitem.setName(name);
                    } else
                    {
                        menuitem = new JMenuItem(menuLabel);
                        menuitem.setActionCommand(id.getPath());
                    }
                    
                    // Every item shows its full path as a tooltip, whatever label it got.
                    menuitem.setToolTipText(id.getPath());
                    menuitem.addActionListener(this);
                    menu.add(menuitem);
                }
            }
        }
     }

    /**
     * Dispatches a menu item. The exact commands "rundssout" and "plot" are tested first, then the
     * prefixes "plotTsr" and "plotVProfile". Any other command is taken as a file path for
     * displayOutput, so report items need no marker of their own.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if(src instanceof JMenuItem)
        {
            JMenuItem menuItem = (JMenuItem)src;
            String cmdstr = menuItem.getActionCommand();
            if("rundssout".equalsIgnoreCase(menuItem.getActionCommand()))
                runDssout(menuItem.getName());
            else if("plot".equalsIgnoreCase(menuItem.getActionCommand()))
                plot(menuItem.getName());
            else if(cmdstr.startsWith("plotTsr"))
                plotTimeseries(menuItem.getName(), cmdstr);
            else if(cmdstr.startsWith("plotVProfile"))
                plotVerticalProfile(menuItem.getName(), cmdstr);
            else
                displayOutput(((JMenuItem)src).getActionCommand());
        }
    }

    /**
     * Plots one DSS record from the simulation's output file, read from the run window's lookback
     * time to its end time. A remote failure shows an error dialog. A missing file or an empty
     * result only logs.
     */
    private void plot(String path)
    {
        SimulationPeriod sim = _simMode.getSimulation();
        if(sim == null)
            return;
        String dssFile = sim.getOutputDSSFilePath();
        RunTimeWindow rtw = sim.getRunTimeWindow();
        
        DSSIdentifier dssId = new DSSIdentifier(dssFile, path);
        dssId.setStartTime(rtw.getLookbackTime());
        dssId.setEndTime(rtw.getEndTime());
        
        TimeSeriesContainer tsc;
        try
        {
            tsc = sim.getDSSFileManager().readTS(dssId, true);
        }
        catch(RemoteException e)
        {
            System.out.println("RemoteException " + e);
            e.printStackTrace();
            String msg = "Unable to retreive Time Series for:\n" + path;
            JOptionPane.showMessageDialog(ClientApp.frame(), msg, "Time Series Plot Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch(FileNotFoundException e)
        {
            System.out.println("FileNotFoundException " + e);
            e.printStackTrace();
            return;
        }
        if(tsc == null)
        {
            System.out.println("plot:no data found for " + dssId);
            return;
        }
        
        Vector v = new Vector();
        v.add(tsc);
        
        DSSPathname pathname = new DSSPathname();
        pathname.setPathname(path);
        String apart = pathname.getAPart();
        // The title drops the 3-character "W2:" prefix and the last extension of the A part. For
        // example, "W2:TSR_SEG12.OPT" gives "TSR_SEG12", so the title reads "<B part> -
        // TSR_SEG12".
        apart = apart.substring(3);
        int idx = apart.lastIndexOf('.');
        if (idx > -1)
            apart = apart.substring(0, idx);
        
        String title = pathname.getBPart() + " - " + apart;
        G2dDialog dialog = new G2dDialog(null, title, false, v);
        dialog.getPlotpanel().setTitle(pathname.getBPart());
        dialog.setLocationRelativeTo(ClientApp.frame());
        dialog.setVisible(true);
    }
    
    /**
     * Handles "plotTsr:" items from menuSelected. The element name keeps its colon: "plotTsr:DAM"
     * gives ":DAM", which becomes the plot layout title.
     */
    private void plotTimeseries(String w2file, String cmdstr)
    {
        String filename = RMAIO.getFileFromPath(w2file);
        int ipos = cmdstr.indexOf(":");
        String elemName = "";
        if (ipos > 0)
        {
            elemName = cmdstr.substring(ipos);
        }
        // Files whose names start with "hab" hold habitat output. All other files are read as TSR
        // files.
        if(filename.toLowerCase().startsWith("hab"))
           plotHabitatFile(w2file, elemName);
        else
           plotTsrTimeSeries(w2file, elemName);        
    }
    
    /**
     * Runs DssOut for one model through the server's W2 child workspace. It needs a client
     * workspace and a model whose control filename matches the item name exactly.
     */
    private void runDssout(String controlFile)
    {
        if(ClientApp.Workspace() == null)
            return;
        W2RmiWorkspace wksp = (W2RmiWorkspace)ClientApp.Workspace().getChildWorkspace("w2");
        // The model is looked up with the filename as stored on the menu item, before the path is
        // made absolute. getControlFilename returns the unresolved name.
        W2Model model = getModelFromControlFile(controlFile);
        if (model == null)
        {
            System.out.println("rundssout:failed to find model for control file " + controlFile);
            return;
        }
        try
        {
            if (!RMAIO.isFullPath(controlFile))
            {
                W2Alt alt = getW2Alt();
                controlFile = alt.makeAbsolutePath(controlFile);
            }
            // editDssOutFile returns false on failure, which produces an error dialog. Remote
            // exceptions are only logged.
            if(!wksp.editDssOutFile(model, controlFile, null))
                JOptionPane.showMessageDialog(ClientApp.frame(), "Failed to run DssOut for " + model, "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch(RemoteException e)
        {
            System.out.println("RemoteException " + e);
        }
    }
    
    /**
     * Returns the first model whose control filename equals the argument exactly, case-sensitive.
     * It returns null when the argument is null, when there is no W2 alternative, or when nothing
     * matches.
     */
    private W2Model getModelFromControlFile(String controlFile)
    {
        if (controlFile == null)
            return null;
        
        List<W2Model> models = getModelList();
        if(models == null)
            return null;
        for (int i = 0; i < models.size(); i++)
            if (controlFile.equals(models.get(i).getControlFilename()))
                return models.get(i);

        return null;
    }

    /**
     * Chooses a viewer from the lowercased file name without its extension. "two" and "qwo" go to
     * the withdrawal plot, "tsr" to TSR, "spr" and "prf" to profiles, "hab" to habitat, and
     * anything else to the log viewer. For example, "/run/Tsr_seg5.opt" becomes "tsr_seg5" and is
     * plotted as TSR.
     */
    private void displayOutput(String path)
    {
        if(path == null)
            return;
        String file =RMAIO.getFileNameNoExtension(path).toLowerCase();
       if(file.startsWith("two") || file.startsWith("qwo"))
           plotTimeSeries(path);
       else if(file.startsWith("tsr"))
    	   plotTsrTimeSeries(path, "");
       else if(file.startsWith("spr") || file.startsWith("prf"))
       {
           plotVerticalProfile(path, "");
       }
       else if(file.startsWith("hab"))
           plotHabitatFile(path, "");
       else
           _simMode.viewLog(path);
    }
    
    /**
     * Reads a TSR output file using the year from the control file. On a read failure it reports
     * how many lines were read and opens the raw file in the log viewer.
     */
    private void plotTsrTimeSeries(String path, String elemName)
    {
    	int year = getYear(path);
        TsrFile tsrFile = new TsrFile();
        if(!tsrFile.readTsrTimeSeries(path, year))
        {
            int linesRead = tsrFile.getLinesRead();
            String msg = "Problem Reading file: " + path + "\nLines of data read = " + linesRead;
            ClientApp.app().postMessage(msg, "Read TSR File Data", 0);
            _simMode.viewLog(path);
            return;
        }
        
        TimeSeriesContainer[] tsc = tsrFile.getAllTimeSeries();
        
        // Only these four parameters are plotted. Each matching series gets its own viewport, so
        // two TEMP series produce two viewports.
        Map<String, Boolean> selectedParamsMap = new HashMap();
        selectedParamsMap.put("ELEV", Boolean.valueOf("true"));
        selectedParamsMap.put("TEMP", Boolean.valueOf("true"));
        selectedParamsMap.put("FLOW", Boolean.valueOf("true"));
        selectedParamsMap.put("AGE", Boolean.valueOf("true"));

        // create a plot layout with viewports for each parameter
        PlotLayout playout = new PlotLayout();
        Vector<TimeSeriesContainer> selectedTsc = new Vector<TimeSeriesContainer>(tsc.length);
        for(int i = 0; i < tsc.length; i++)
        {
        	// Series whose version is "DLT" are skipped even when their parameter is selected.
        	if( !"DLT".equals(tsc[i].version))
        	{
        		String tscParam = tsc[i].parameter;
        		Boolean b = selectedParamsMap.get(tscParam);
        		if (b != null)
        			if (b.booleanValue())
		        	{
        				ViewportLayout viewport = playout.addViewport();
		        		viewport.addCurve("Y1", tsc[i]);
		        	}
        	}
        	
        }
         
        String title = tsrFile.getTitle();   
        // An empty element name, as from displayOutput, leaves the layout untitled. The dialog
        // title always comes from the file.
        if (elemName.length() > 0)
            playout.setTitle(elemName);       
        G2dDialog dlg = new G2dDialog(null, title, false);
        dlg.getPlotpanel().buildComponents(playout);
        dlg.setVisible(true);
    }
    /**
     * Reads a habitat output file and plots it in two viewports. The array is taken as two equal
     * halves, one curve per fish in each.
     */
    private void plotHabitatFile(String path, String elemName)
    {
    	int year = getYear(path);
        HabitatOutputFile habtitatFile = new HabitatOutputFile();
        if(!habtitatFile.readHabitatOutputFile(path, year))
        {
            int linesRead = habtitatFile.getLinesRead();
            String msg = "Problem Reading file: " + path + "\nLines of data read = " + linesRead;
            ClientApp.app().postMessage(msg, "Read Habitat File Data", 0);
            _simMode.viewLog(path);
            return;
        }
        
        TimeSeriesContainer[] tscArray = habtitatFile.getAllTimeSeries();
        // With 6 series, nfish is 3: viewport 0 gets series 0 to 2 and viewport 1 gets series 3 to
        // 5. With 7 series, integer division still gives 3, so series 6 is not plotted.
        int nfish = tscArray.length/2;
        
        // create a plot layout with two viewports, each holding one curve per fish
        PlotLayout playout = new PlotLayout();
        Vector<TimeSeriesContainer> selectedTsc = new Vector<TimeSeriesContainer>(tscArray.length);
        
        for (int i = 0; i < 2; i++)
        {
            ViewportLayout viewport = playout.addViewport();
            for (int ifish=0; ifish<nfish; ifish++)
            {
                int idx = ifish + i * nfish;
        	    viewport.addCurve("Y1", tscArray[idx]);
            }
        }
         
        String title = habtitatFile.getTitle();   
        if (elemName.length() > 0)
            playout.setTitle(elemName);       
        G2dDialog dlg = new G2dDialog(null, title, false);
        dlg.getPlotpanel().buildComponents(playout);
        dlg.setVisible(true);
    }
   
    
    /**
     * Builds an animated vertical profile plot of "Temperature" from a "prf" profile file or an
     * "spr" spreadsheet file, chosen by file name prefix. Any other prefix returns without a plot.
     */
    private void plotVerticalProfile(String w2ProfilePath, String cmdstr)
    { 
        VerticalProfileDataSet[] profData = null;
        ProfilePlotFile prfile = null;
        SpreadsheetPlotFile sprfile = null; 
        String pfile = RMAIO.getFileNameNoExtension(w2ProfilePath).toLowerCase();
        int ipos = cmdstr.indexOf(":");
        String elemName = "";
        if (ipos > 0)
        {
            elemName = cmdstr.substring(ipos);
        }
        if (pfile.toLowerCase().startsWith("prf"))
        {
            prfile = new ProfilePlotFile();
            String paramStr = "Temperature";
            if (!prfile.readW2ProfilePlotFile(w2ProfilePath, paramStr))
                return; 
            profData = (VerticalProfileDataSet[])prfile.getProfileRecords();
        }    
        else if (pfile.toLowerCase().startsWith("spr"))
        {
            sprfile = new SpreadsheetPlotFile();
            // the spreadsheet file holds julian days only; the year is the control file's
            sprfile.setYear(getYear(w2ProfilePath));
            String paramStr = "Temperature";
            if (!sprfile.readW2SpreadsheetFile(w2ProfilePath, paramStr))
            {
                int linesRead = sprfile.linesRead();
                String msg =
                    "Problem reading profile data:\n" +
                    "File: " + w2ProfilePath + "\n" +
                    "Lines Read:   " + linesRead;
                ClientApp.app().postMessage(msg, "Read Vertical Profile Data", 0);
                return;
            }
            profData = (VerticalProfileDataSet[]) sprfile.getProfileRecords();
        }
        else
            return;
    
        String title = "W2 Profile Plot getName";
        AnimatedProfileG2dDialog _profilePlotDialog = null;

        Vector dataVec = new Vector();
        for (int iseg = 0; iseg < profData.length; iseg++)
        {
           // Each profile record is wrapped in a plot object that also keeps the source path.
           W2ProfileDataG2dObject pfobj = new W2ProfileDataG2dObject(profData[iseg], w2ProfilePath);
           dataVec.add(pfobj);
        }
        Vector colorvec = new Vector();

        // set defaults

        boolean reverseX = false;
        boolean reverseY = false;
        // The Y axis is reversed only for spreadsheet-file data. Profile-file data keeps the
        // default orientation.
        if (sprfile != null)
            reverseY = true;
        boolean modal = false;
        AnimatedProfileG2dDialog plot = new AnimatedProfileG2dDialog(
           ClientApp.frame(), title, modal, dataVec, colorvec, reverseX, reverseY);
         // The plot title is the element name with its leading colon, for example ":DAM", or empty
         // when opened from the report menu.
         String plotTitle = elemName;
        plot.getPlotpanel().setTitle(plotTitle);
        plot.setVisible(true);
        _profilePlotDialog = plot;
    }


    /**
     * Turns a julian-day string with a fraction into a date and an HHMM time on the given HecTime.
     * The caller must have set the calendar's year first. A string without a dot leaves the time
     * unchanged.
     */
    private void setTime(String jday, HecTime time, Calendar cal, SimpleDateFormat fmt)
    {
        int idx = jday.indexOf(".");
        if(idx == -1)
            return;
        
        String temp = jday.substring(0, idx);
        int julian = RMAIO.parseInt(temp);
        cal.set(Calendar.DAY_OF_YEAR, julian);
        time.setDate(fmt.format(cal.getTime()));
        
        temp = jday.substring(idx);
        // The fraction keeps its dot, so midnight appears as ".000" and sets "0000" directly.
        if(temp.equals(".000"))
        {
            time.setTime("0000");
        }
        else
        {
            // The fraction is a share of a day. ".500" gives 0.5 × 1440 = 720 minutes, which is
            // 12.0 hours, so hour 12, minute 0 padded to "00", making "1200". ".250" makes "600".
            double min = RMAIO.parseDouble(temp);
            min = 1440. * min;
            min = min / 60.;
            
            int hour = (int)min;
            min = min - hour;
            
            temp = String.valueOf(hour);
            min = min * 60.;
            int x = (int)RMAIO.round(min, 0);
            String minStr = String.valueOf(x);
            if(minStr.length() < 2)
                minStr = "0" + minStr;
            temp = temp + String.valueOf(minStr);
            time.setTime(temp);
        }
    }
    
    /**
     * Reads a withdrawal output file and plots only its first series. A failed read returns
     * silently.
     */
    private void plotTimeSeries(String path)
    {
        int year = getYear(path);
        WithdrawalOutputFile wFile = new  WithdrawalOutputFile();
        if(!wFile.readWithdrawalOutputFile(path, year))
            return;
        TimeSeriesContainer[] tscArray = wFile.getAllTimeSeries();
        TimeSeriesContainer tsc = tscArray[0];
        
        Vector containers = new Vector(1);
        containers.add(tsc);
        
        String title = wFile.getTitle();
        G2dDialog dlg = new G2dDialog(ClientApp.frame(), title, false, containers);
        dlg.setVisible(true);
    }
    
    /**
     * Parses a plain text output directly. After a line containing "JDAY", each line whose first
     * token has a dot becomes one point, with the julian day as the time and the second token as
     * the value.
     */
    private void plotTimeSeries2(String path)
    {
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        Identifier id = new Identifier(path);
        Identifier openId;
        try
        {
            openId = fm.openFile(ClientApp.app().getUser(), id);
        }
        catch(RemoteException e)
        {
            System.out.println("plotTimeSeries: RemoteException opening " + path + " " + e);
            return;
        }
        if(openId == null)
            return;
        HecFile file = openId.getFile();
        if(file == null)
            return;
        
        BufferedReader reader = file.getBufferedReader();
        String line;
        List<String> lines = new ArrayList<String>();
        try
        {
            while ((line=reader.readLine()) != null  )
            {
               line = line.trim();
               if ( line.length() == 0)
                   continue;
               lines.add(line);
            }
       }
       catch(IOException e)
       {
           System.out.println("IOException " + e);
       }
       finally
       {
          try
          {
              reader.close();
          }
          catch (IOException oe) {}
       }
        
       // Fewer than three non-blank lines is treated as no data.
       if (lines.size() < 3)
           return;
       TimeSeriesContainer tsc = new TimeSeriesContainer();
       tsc.fileName = path;
       String fpart = lines.get(0);
       // The file's first line becomes the series version.
       tsc.version = fpart;
       
       // Skip till past the line with "JDAY"
       int i;
       // If no line contains "JDAY", the index ends at the line count. The arrays are then sized
       // zero and no points are read.
       for(i = 0; i < lines.size(); i++)
       {
           line = lines.get(i);
           if(line.contains("JDAY"))
           {
               i++;
               break;
           }
       }
       
       int year = getYear(path);
       // Arrays are sized for every remaining line. numberValues records how many were actually
       // filled, since lines without a dotted day are skipped.
       tsc.times = new int[lines.size() - i];
       tsc.values = new double[lines.size() - i];
       HecTime time = new HecTime();
       time.set("01Jan" + year + ", 0100");
       int cnt = 0;
       
       GregorianCalendar cal = new GregorianCalendar();
       // The calendar carries the control file's year so that setTime only has to set the day of
       // the year.
       cal.set(Calendar.YEAR, year);
       cal.set(Calendar.HOUR, 0);
       cal.set(Calendar.MINUTE, 0);
       cal.set(Calendar.SECOND, 0);
       
       SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy");
      
       while(i < lines.size())
       {
           String line1 = lines.get(i);
           String jday = RMAIO.getType(line1, " ");
           String valueStr = RMAIO.getParam(line1, " ");
           int idx = jday.indexOf(".");
           if(idx != -1)
           {
               setTime(jday, time, cal, fmt);
               double value = RMAIO.parseDouble(valueStr);
               tsc.values[cnt] = value;
               tsc.times[cnt] = time.value();
               cnt++;
           }
           i++;
       }
       tsc.numberValues = cnt;

       Vector containers = new Vector(1);
       containers.add(tsc);
       
       // The title pairs the file name with its last-modified time on a 12-hour clock, for example
       // "tsr_1.opt 3:07PM".
       long lastModTime = file.lastModified();
       cal = new GregorianCalendar();
       cal.setTimeInMillis(lastModTime);
       int minute = cal.get(Calendar.MINUTE);
       String minStr = "" + minute;
       if(minStr.length() < 2)
           minStr = "0" + minStr;

       String title = RMAIO.getFileFromPath(path) + " " + cal.get(Calendar.HOUR) + ":" + minStr + (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
       G2dDialog dlg = new G2dDialog(ClientApp.frame(), title, false, containers);
       dlg.setVisible(true);
    }
    
    /**
     * Returns the year from "w2_con.npt" in the same directory as the given path. It falls back to
     * 2000 when the file cannot be opened or read, or has no usable line.
     */
    private int getYear(String path)
    {
        int year = 2000;
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        String dir = RMAIO.getDirectoryFromPath(path);
        String conFile = dir.concat("/").concat("w2_con.npt");
        Identifier id = new Identifier(conFile);
        Identifier openId;
        try
        {
            openId = fm.openFile(ClientApp.app().getUser(), id);
        }
        catch(RemoteException e1)
        {
            System.out.println("getYear: RemoteException opening " + conFile + " Error:" + e1);
            return year;
        }
        if(openId == null)
        return year;
        HecFile file = openId.getFile();
        
        if(file == null)
            return year;
        BufferedReader reader = file.getBufferedReader();
        if(reader == null)
            return year;
        String line;
        boolean found = false;
        try
        {
            while((line = reader.readLine()) != null)
            {
                if(line.length() == 0)
                    continue;
                // The first line starting with "TIME CON", in any case, marks the section. The
                // year is read from the line after it.
                if(line.toUpperCase().startsWith("TIME CON"))
                {
                    found = true;
                    break;
                }
            }
            if(found)
            {
                line = reader.readLine();
                StringTokenizer tokenizer = new StringTokenizer(line);
                // The third token is the year, with 2000 passed as the parse fallback. For
                // example, "  1  365  2005" gives 2005. Fewer than three tokens keeps 2000.
                if(tokenizer.countTokens() >= 3)
                {
                    String t = tokenizer.nextToken();
                    t = tokenizer.nextToken();
                    year = RMAIO.parseInt(tokenizer.nextToken(), year);
                    return year;
                }
            }
        }
        catch(IOException ioe)
        {
            System.out.println("getYear:error reading " + conFile + " Error:" + ioe);
        }
        finally
        {
            if(reader != null)
                try
                {
                    reader.close();
                }
                catch(IOException e) {}
        }
        return year;
    }

    /**
     * Client-side registration. It does nothing unless a ClientApp exists and it is the RSS
     * application.
     */
    public static void main(String args[])
    {
    	if( !ClientAppCheck.haveClientApp())
            return;

        if( !(ClientApp.app() instanceof RSS))
            return;
        AlternativeEditor.addTabClass(AltW2Panel.class, -1);
        WorkspaceNameFactory.addStandardModel("W2", "w2");
        new JMenu("W2");
        _plotMenu = new JMenu("W2");
        // The plot popup is attached to every Element. menuSelected rebuilds its contents each
        // time it opens.
        RSimPopupMenuHandler.addElementMenu(Element.class, "", _plotMenu);
        _plotMenu.addMenuListener(_plugin);

        ClientApp.app().addOptionPanelClass(W2OptionPanel.class);
        // The report and DssOut menus and the run listeners are created only if the simulation
        // mode is found. The refresh methods rely on _simMode and these menus.
        _plugin._simMode = (RSimSimulationMode)ClientApp.frame().getModeByClass(RSimSimulationMode.class);

        if(_plugin._simMode != null)
        {
            _plugin._simMode.addRunObserver(_plugin);
            _plugin._simMode.addActiveRunChangedListener(_plugin);
            _plugin._reportMenu = new JMenu("W2");
            _plugin._simMode.addMenuToReports(_plugin._reportMenu);
            _dssOutMenu = new JMenu("Run DssOut");
            _plugin._simMode.addEditMenuItem(_dssOutMenu);
        }
    }

    /**
     * Registration for the loader, which runs only when arguments are given. It inserts the
     * program order entry and maps the "w2" child workspace to its server implementation.
     */
    public static void main(Object args[])
    {
        if(args == null || args.length == 0)
            return;
        else
        {
            ProgramOrderItem.insertProgramOrderItem(_poi, -1);
            RmiWorkspaceImpl.addChildWorkspaceMapping("w2", W2RmiWorkspaceImpl.class.getName());
            // Without a client app the model name is registered here. With one, main(String[])
            // registers it.
            if(!ClientAppCheck.haveClientApp())
               WorkspaceNameFactory.addStandardModel("W2", "w2");           
            return;
        }
    }

    public static W2Plugin getPlugin()
    {
        return _plugin;
    }

    public void menuCanceled(MenuEvent e)
    {
        System.out.println("MenuListener.menuCanceled TODO implement me");
    }

    public void menuDeselected(MenuEvent e)
    {
        System.out.println("MenuListener.menuDeselected TODO implement me");
    }

    /**
     * Rebuilds the element popup each time it opens, for the element selected on the simulation
     * map. The "Time Series" submenu lists cached DSS paths, then each model's TSR outputs. The
     * "Profiles" submenu lists each model's profile outputs.
     */
    public void menuSelected(MenuEvent e)
    {
        _plotMenu.removeAll();
        RssSimRunGlyph glyph = (RssSimRunGlyph)ClientApp.frame().getMapPanel().findGlyphOfClass(RssSimRunGlyph.class.getName());
        if(glyph == null)
            return;
        RssSystemGlyph sysGlyph = (RssSystemGlyph)glyph.findGlyphOfClass(RssSystemGlyph.class.getName());
        if(sysGlyph == null)
            return;
        NamedType sel = sysGlyph.getSelectedObject();
        if(sel == null)
            return;
              
        W2Alt alt = getW2Alt();
        if(alt == null)
            return;
        
        JMenu timeSeriesPlots = new JMenu("Time Series");
        _plotMenu.add(timeSeriesPlots);
        
        // Cache keys are uppercased B parts, so the element name is uppercased to match.
        List<String> pathnames = _dssPaths.get(sel.getName().toUpperCase());
        
        if(pathnames != null)
        {
        	DSSPathname pathname = new DSSPathname();
        	for (int i = 0; i < pathnames.size(); i++)
        	{
        	   pathname.setPathname(pathnames.get(i));
        	   
               String apart = pathname.getAPart();
               String userLabel = "";
               if (alt != null)
                   userLabel = alt.getUserLabelForW2File(pathname.getBPart(),  apart);
               // The default label is the A part without "W2:" and its extension. A user label
               // longer than one character replaces it.
               apart = apart.substring(3);
               int idx = apart.lastIndexOf('.');
               if (idx > -1)
                   apart = apart.substring(0, idx);
               if (userLabel.length() > 1)
                  apart = userLabel;
        	   JMenuItem menuItem = new JMenuItem("Plot " + apart);
        	   menuItem.setActionCommand("plot");
        	   menuItem.setName(pathnames.get(i));
        	   menuItem.addActionListener(this);
        	   timeSeriesPlots.add(menuItem);
        	}
        
        }
        JMenu profilePlots = new JMenu("Profiles");
        _plotMenu.add(profilePlots);
        List<W2Model> modelList = alt.getModelList();
        W2Model w2Model =null;
        List<W2OutputConnection> modelPlotList =null;
        for(int m = 0; m < modelList.size(); m++)
        {
        	 w2Model = modelList.get(m);
            String controlFile = w2Model.getControlFilename();
            String controlFilePath = alt.makeAbsolutePath(controlFile);
            String dir = RMAIO.getDirectoryFromPath(controlFilePath);
            
            modelPlotList = w2Model.getTsrMapping(sel.getName());  
            for(int i = 0; i< modelPlotList.size(); i++)
            {
                W2OutputConnection w2out = modelPlotList.get(i);
                JMenuItem menuItem = new JMenuItem("Plot " + w2out.getUserName());
                // The element name after the colon is carried in the command. plotTimeseries turns
                // it into the plot title.
                String cmd = "plotTsr:" + sel.getName(); 
                menuItem.setActionCommand(cmd);
                // Output files are taken to sit in the directory of the model's control file, the
                // same directory getYear searches for the control file.
                String path = dir + "//" +  w2out.getW2File();
                menuItem.setName(path);
                menuItem.addActionListener(this);
                timeSeriesPlots.add(menuItem);
            }         
            modelPlotList = w2Model.getProfileMapping(sel.getName());  
            for(int i = 0; i< modelPlotList.size(); i++)
            {
                W2OutputConnection w2out = modelPlotList.get(i);
                JMenuItem menuItem = new JMenuItem("Plot " + w2out.getUserName());
                menuItem.setActionCommand("plotVProfile:" + sel.getName());
                String path = dir + "//" +  w2out.getW2File();
                menuItem.setName(path);
                menuItem.addActionListener(this);
                profilePlots.add(menuItem);
            }
            
        }
    }

    /**
     * Maps W2 output file names to user names from the model's profile and TSR connections. A file
     * in both lists keeps its TSR label because that loop runs second. A null model gives an empty
     * map.
     */
    public Map<String, String> getUserLabelsMap(W2Model model)
    {
        Map userLabelsMap = new HashMap();
        if(model == null)
            return userLabelsMap;
        List<W2OutputConnection> profileMapping = model.getProfileMapping();
        List<W2OutputConnection> tsrMapping = model.getTsrMapping();
        for(int i = 0; i < profileMapping.size(); i++)
        {
            W2OutputConnection w2out = profileMapping.get(i);
            userLabelsMap.put(w2out.getW2File(), w2out.getUserName());
        }
        for(int i = 0; i < tsrMapping.size(); i++)
        {
        	W2OutputConnection w2out = tsrMapping.get(i);
            userLabelsMap.put(w2out.getW2File(), w2out.getUserName());
        }
        
        return userLabelsMap;
    }

    /**
     * The only instance. The static main methods register it as a listener and a menu handler, and
     * getPlugin returns it.
     */
    private static W2Plugin _plugin = new W2Plugin();
    /**
     * "Run DssOut" edit menu. It is created in main(String[]) only when the simulation mode exists
     * and is rebuilt by updateEditMenu.
     */
    private static JMenu _dssOutMenu;
    /**
     * Element popup menu whose items are rebuilt in menuSelected.
     */
    private static JMenu _plotMenu;

    /**
     * W2 submenu of the reports menu, rebuilt by updateReportMenu.
     */
    private JMenu _reportMenu;
    /**
     * Simulation mode that supplies the active run and simulation. It is set in main(String[])
     * before any listener is registered.
     */
    private RSimSimulationMode _simMode;
    /**
     * B part mapped to W2 DSS pathnames, with their D part blanked, for the active run. It is
     * written by updatePlotMenus and read by menuSelected.
     */
    private Map<String, List<String>> _dssPaths = new HashMap<String, List<String>>();

   

}
