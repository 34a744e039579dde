package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.model.UserInterface;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.util.RMAIO;

/**
 * Provides configuration methods common to all forecast based data
 * exchange jobs.
 */
public abstract class DxJobBase
{

    public static final String CWMS_FORECAST_DSS = "forecast dss";
    public static final String CWMS_SHARED = "shared";
    private IForecast forecast;
    private Application application;
    private Workspace workspace;
    private TimeZone watershedTimeZone;

    /**
     * Constructs the base class object.
     * @param application Application
     * @param workspace corresponding to the application
     * @param forecast the abstract forecast.
     * @param watershedTimeZone watershed time zone.
     */
    public DxJobBase(Application application, Workspace workspace,
            IForecast forecast, TimeZone watershedTimeZone)
    {
        this.application = application;
        this.workspace = workspace;
        this.forecast = forecast;
        this.watershedTimeZone = watershedTimeZone;
    }

    /**
     * Get a time zone object corresponding to the watershed time zone.
     * @return watershed corresponding TimeZone object.
     */
    public TimeZone getWatershedTimeZone()
    {
        return watershedTimeZone;
    }

    /**
     * Get the application.
     * @return Application
     */
    public Application getApplication()
    {
        return application;
    }

    /**
     * Get the forecast object.
     * @return forecast object
     */
    public IForecast getForecast()
    {
        return forecast;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    /**
     * Construct the id of the data store that corresponds to the
     * forecast dss file, prefixed with the forecast name.
     * @return id string
     */
    public String getForecastDataStoreId()
    {
        // For example, forecast "F1" gives "F1-forecast dss". This must match what
        // convertToForecast renames the default store to.
        String name = forecast.getName();
        StringBuffer id = new StringBuffer(name);
        id.append("-");
        id.append(CWMS_FORECAST_DSS);

        return id.toString();
    }

    /**
     * Construct the id of the data store that corresponds to the
     * forecast dss file, without a forecast name.
     * @return id string
     */
    public String getDefaultForecastDataStoreId()
    {
        String id = CWMS_FORECAST_DSS;
        return id;
    }

    /**
     * Abstract method to get the shared primary set id, which may or
     * may not be used.
     * @return String id.
     */
    protected abstract String getSharedPrimarySetId();

    /**
     * Abstract method to get the primary set id for the
     * forecast which may or may not be used.
     * @return String id.
     */
    protected abstract String getForecastPrimarySetId(IForecast forecast);

    /**
     * Abstract method to get the shared secondary set id.
     * May or may not be used.
     * @return String id.
     */
    protected abstract String getSharedSecondarySetId();

    /**
     * Abstract method to get the secondary set id for the forecast.
     * May or may not be used.
     * @return String id.
     */
    protected abstract String getForecastSecondarySetId(
            IForecast forecast);

    /**
     * Convert the data exchange configuration to be based on the specified
     * forecast object.
     * @param shareConf shared dx conf file
     * @param forecast abstract forecast
     * @param forecastDssPath forecast DSS file path
     * @return the converted configuration.
     * @throws DataExchangeRenameException
     * @throws DataExchangeXmlException
     */
    protected DataExchangeConfiguration convertToForecast(
            DataExchangeConfiguration shareConf,
            IForecast forecast, String forecastDssPath) throws DataExchangeRenameException,
            DataExchangeXmlException
    {
        // Both names stay null, so every lookup and rename below uses a null first and third
        // argument.
        String begName = null;
        String endName = null;

        String defSetId = getSharedPrimarySetId();
        String newSetId = getForecastPrimarySetId(forecast);
        // The primary set must exist in the shared configuration. The secondary set is renamed
        // only when it is present.
        shareConf.renameDataExchangeSet(begName, defSetId, endName , newSetId);
        
        defSetId = getSharedSecondarySetId();
        
        if(defSetId != null && shareConf.getDataExchangeSet(begName, defSetId) != null)
        {
            newSetId = getForecastSecondarySetId(forecast);
            shareConf.renameDataExchangeSet(begName, defSetId, endName, newSetId);
        }

        String defDsId = getDefaultForecastDataStoreId();
        String forecastDsId = getForecastDataStoreId();
        // Renames the "forecast dss" store to the forecast-specific id so that several forecasts
        // can keep separate stores.
        shareConf.renameDataStore(defDsId, forecastDsId);

        // Set forecast dss
        DataStore ds = shareConf.getDataStore(forecastDsId);

        // Only a file store takes a DSS path. Other store types keep their own settings.
        if(ds instanceof DataStoreFile)
        {
            DataStoreFile dsf = (DataStoreFile) ds;
            dsf.setDssFilePath(forecastDssPath);
        }

        //Find the data store on the other side of the last renamed data
        //exchange set and make a relative dss path in it a full workspace path.
        DataExchangeSet dxSet = shareConf.getDataExchangeSet(endName, newSetId);
        DataStoreRef dsRefA = dxSet.getDataStoreRefA();
        DataStoreRef dsRefB = dxSet.getDataStoreRefB();
        String forecastDjName = forecastDsId;
        DataStoreRef remoteDsRef = null;

        // Whichever side of the set does not match the forecast store is the remote side. When
        // neither side matches, no path is changed.
        if( forecastDjName.equalsIgnoreCase(dsRefA.getId()))
        {
            remoteDsRef = dsRefB;
        }
        else if(forecastDjName.equalsIgnoreCase(dsRefB.getId()))
        {
            remoteDsRef = dsRefA;
        }

        if(remoteDsRef != null)
        {
            // Get remote data store
            DataStore remoteDs = shareConf.getDataStore(remoteDsRef.getId());

            if(remoteDs instanceof DataStoreFile)
            {
                DataStoreFile dsf = (DataStoreFile)remoteDs;
                String dssPath = dsf.getDssFilePath();

                // Paths that are already full, or that mention CWMS_HOME, are left as they are.
                // For example, "data/a.dss" becomes "<workspace>/data/a.dss".
                if(RMAIO.isFullPath(dssPath) || dssPath.contains("CWMS_HOME") )
                {
                    // Do nothing as it is a full path.
                }
                else
                {
                    String fullDssPath = getWorkspace().getWorkspacePath() + "/" + dssPath;
                    dsf.setDssFilePath(fullDssPath);
                }
            }
        }

        return shareConf;
    }

    /**
     * Reads an xml representation of a DataExchangeConfiguration
     * from a workspace file and creates a DataExchangeConfiguration.
     * @param forecastDxPath path of the xml configuration file
     * @return DataExchangeConfiguration
     * @throws org.jdom.JDOMException
     * @throws java.io.IOException
     * @throws DataExchangeXmlException
     */
    protected DataExchangeConfiguration readDxConfiguration(String forecastDxPath) throws  JDOMException, IOException, DataExchangeXmlException
    {
        Reader rdr = getReader(forecastDxPath);
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(rdr);

        // Create a DataExchangeConfiguration.
        DataExchangeFactoryUtil factory = new DataExchangeFactoryUtil(DataExchangeConfiguration.class,
                                                           DataExchangeConfigurationFactory.class);
        Element root = doc.getRootElement();
        DataExchangeConfiguration forecastConf = (DataExchangeConfiguration)factory.buildInstanceByPath("dataexchange/configuration/"
                                                                   + root.getName(),
                                                                   root);
        return forecastConf;
    }

    /**
     * Return a reader for the specified file name.
     * @param dxConfPath
     * @return BufferedReader
     * @throws FileNotFoundException
     */
    protected Reader getReader(String dxConfPath) throws FileNotFoundException
    {
        Identifier _ident = new Identifier(dxConfPath);
        // Opening goes through the workspace. A null identifier means the file is not available
        // and becomes FileNotFoundException.
        Identifier ident = workspace.openFile( _ident, true);

        if(ident == null)
        {
            throw new FileNotFoundException(dxConfPath);
        }

        HecFile workspaceFile = ident.getFile();

        return workspaceFile.getBufferedReader();
    }

    protected BatchProcess getBatchProcess(DataExchangeConfiguration conf,String primaryName,String primaryCollectionName,String secondaryName,long beginTime,long endTime)
    {
        return new BatchProcess(conf,primaryName,primaryCollectionName,secondaryName,beginTime,endTime,false,false);

    }

    /**
     * Write a dx configuration to a workspace file.
     * @param theDxConf configuration to write
     * @param dxConfName path of the dx configuration file
     * @throws DataExchangeXmlException
     * @throws IOException
     */
    protected void saveDxConfiguration(DataExchangeConfiguration theDxConf,String dxConfName) throws DataExchangeXmlException, IOException
    {
        Identifier _ident = new Identifier(dxConfName);
        // createFile returns null when the file cannot be created, for example when it already
        // exists. In that case the existing file is opened and overwritten.
        Identifier ident = workspace.createFile( _ident);

        if(ident == null)
        {
            ident = workspace.openFile( _ident, true);
        }

        HecFile hecFile = ident.getFile();
        String confStr = theDxConf.toXmlString();
        BufferedWriter writer = hecFile.getBufferedWriter();
        writer.write(confStr);
        // The writer is not closed if write throws.
        writer.close();
    }

    /**
     * Create the file name for a non-shared (forecast) dx configuration file.
     * @param name name of file ( should probably not contain spaces )
     * @return the path to the specified file in the forecast directory.
     */
    public String getForecastDxConfPath(String name)
    {
        // A relative directory is placed under the application working directory, with a slash
        // added only when it does not already start with one. An empty directory name would throw
        // on charAt.
        String forecastDirName = forecast.getForecastDirectory();
        StringBuffer dffPath = new StringBuffer();

        //NOTE: a relative forecast directory is resolved against the application working directory

        if ( ! RMAIO.isFullPath(forecastDirName ))
        {
        	String appWorkingDirectory  = application.getWorkingDir();        	
			dffPath.append(appWorkingDirectory);
			if (forecastDirName.charAt(0) != '/')
				dffPath.append("/");
		}
		dffPath.append(forecastDirName);

        dffPath.append("/");
        dffPath.append(name);
        String fullPath = dffPath.toString();

        return fullPath;
    }


    /**
     * Create the file path for a shared dx configuration file.
     * @param name name of file ( should probably not contain spaces )
     * @return the path to the specified file in the shared directory.
     */
    public String getSharedDxConfPath(String name)
    {
        String workspacePath = workspace.getWorkspacePath();
        StringBuffer id = new StringBuffer();

        id.append(workspacePath);
        
        // A slash is added only when one is missing. For example, both "/ws" and "/ws/" give
        // "/ws/shared/name". An empty workspace path would throw.
        if(workspacePath.charAt(workspacePath.length()-1) != '/')
        {
        	id.append("/");
        }
        	
        id.append(CWMS_SHARED);

        id.append("/");
        id.append(name);

        String fullPath = id.toString();

        return fullPath;
    }


    /**
     * Determine if a dx configuration file exists.
     * @param name file name
     * @return true if exists
     */
    public boolean getSharedDxConfExists(String name)
    {
        boolean exists = false;
        String path = getSharedDxConfPath(name);
        Identifier ident = new Identifier(path);

        // The workspace may return null, or a file that does not exist. Both count as missing.
        ident = workspace.openFile(ident, true);

        if(ident != null && ident.getFile() != null &&
           ident.getFile().exists())
        {
            exists = true;
        }

        return exists;
    }

    /**
     * Send a message to the UI or logger.
     */
    protected void printMessage(String msg)
    {
        ApplicationFrame f = application.getFrame();

         // Falls back to the logger when the frame is not a UserInterface, for example when there
         // is no GUI.
         if(f instanceof UserInterface)
         {
             UserInterface ui = (UserInterface)f;
             ui.printMessage(msg);
         }
         else
         {
             Logger.getLogger(DxJobBase.class.getName()).info(msg);
         }
    }
}
