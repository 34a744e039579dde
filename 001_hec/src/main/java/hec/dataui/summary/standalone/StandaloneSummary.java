package hec.dataui.summary.standalone;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import hec.client.DssManagerBridgeAdapter;
import hec.csinterface.DSSManager;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.io.DssManagerBridge;
import hec.io.ConsoleWindow;
import hec.login.LoginManager;
import hec.server.DSSManagerImpl;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.services.ServiceLookup;

/**
 This class instantiates a stand-alone version of the DataStatusSummary
 dialog.
 */
class StandaloneSummary extends DataStatusSummary implements ActionListener, MouseListener, CwmsVueBrowserInterface, Observer
{
 /**
  * Create a new DataStatusSummary dialog and make a DatabaseSummaryDialog out of it.
  *
  * @param parent the instance of java.awt.Frame or java.awt.Dialog
  * @param tz the TimeZone for the TimeSeriesTable
  * @param factory a DataAccessFactory instance for connecting to the database
  * @param decimalFormat the Number mask to format this value.
  */
  private StandaloneSummary(Object parent, TimeZone tz, DataAccessFactory factory, int decimalFormat,
                           DssManagerBridge dssBridge)
  {
    super(parent, tz, factory, decimalFormat, null, dssBridge);
  }
  /**
   * The main entry method for stand-alone version.<br><br>
   * Usage: java StandaloneSummary [file] [networked]<br><br>
   * A first argument starting with "/" is taken as the last file name;
   * an argument "networked" logs in first.
   * @param args the array of string arguements.
   */
  public static void main(String args[])
  {
    // Created first so that console output from the later startup steps is caught.
    ConsoleWindow.getConsole();

 // handle look
 try
 {
  // If this look and feel is unsupported, the default one stays in place.
  UIManager.setLookAndFeel(new WindowsLookAndFeel());
 }
 catch(UnsupportedLookAndFeelException lfex)
 {
 }

 Preferences preferences = Preferences.userNodeForPackage(StandaloneSummary.class);
 boolean standaloneRequired = true;

 //Check if connection type added as argument
 if(args.length > 0)
 {
  for(int x = 0; x < args.length; x++)
  {
   // "networked" may appear at any position; without it, no login is done and the summary runs
   // standalone.
   if(args[x].equals("networked"))
   {
    standaloneRequired = false;
    break;
   }
  }
 }

 if(standaloneRequired == false)
 {
  // The login comes before the factory and DSS manager are fetched from LoginManager below.
  LoginManager.login("DataStatusSummary", null);
 }

 ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(1);
 ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getDefault());

 DataAccessFactory factory = LoginManager.getDataAccessFactory();
 if(factory == null)
 {
  // Not logged in to the servers: the database the login setting names, through its plug-in.
  factory = LoginManager.getUnconnectedDataAccessFactory();
  try
  {
   if(factory != null)
    factory.connect();
  }
  catch(DbConnectionException dbex)
  {
   System.out.println(dbex.getMessage());
   factory = null;
  }
 }
 DSSManager dssManager = LoginManager.getDssManager();
 if(dssManager == null)
 {
  // The DSS files of this machine, reached as the program's other starts reach them.
  try
  {
   dssManager = new DSSManagerImpl(null);
  }
  catch(RemoteException rex)
  {
   System.out.println(rex.getMessage());
  }
 }
    DssManagerBridge dssBridge = new DssManagerBridgeAdapter(dssManager);
  StandaloneSummary summary = new StandaloneSummary(null, TimeZone.getDefault(), factory, 1, dssBridge);
  summary.setPreferences(preferences);
  summary.setStandalone(true);
  if(args.length >0)
  {
   String lastFilename = args[0];
   // Only args[0] is looked at, and only when it starts with "/". When "networked" is the first
   // argument it is ignored here.
   if(lastFilename.startsWith("/"))
   {
    summary.setLastFileName(lastFilename);
   }
  }
  summary.setVisible(true);
 }
}
