/*
 * Waits for a forecast exchange's statistics, then writes the statistics for each listed data
 * store id to that store's log file. The same text is echoed to a progress listener or to the
 * forecast's message output. The statistics come from the Future given at construction, keyed by
 * the ids in dataStoreIds, and identifiers maps each id to the Identifier whose file receives the
 * log. run makes two passes over the ids in list order: the first writes each entry, the second
 * appends a separator line per file. setDefaultTimeWindow and initialize should be called before
 * run so the header and listener are used.
 */
package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.ui.ProgressListener;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ForecastLogWriter implements Runnable {
    private Future<Map<String,DataExchangeStatisticsModel>> fc;
    private IForecast forecast;
    private Map<String,Identifier> identifiers;
    private List<String> dataStoreIds;
    private String forecastName;
    private Date defaultStartDate;
    private Date defaultEndDate;
    /**
     * When false, the first write to an existing file in a run replaces its contents.
     */
    private boolean appendLog;
    private Map<Object,Object> initializer = null;
    
    public ForecastLogWriter (IForecast fc, Future<Map<String,DataExchangeStatisticsModel>> fcFuture, Map<String,Identifier> ids, List<String> datastoreIds, String name,boolean isAppend){
        forecast = fc;
        this.fc = fcFuture;
        identifiers = ids;
        dataStoreIds = datastoreIds;
        forecastName = name;
        appendLog = isAppend;
    }
    
    public void setDefaultTimeWindow(Date defaultStartDate, Date defaultEndDate) {
        this.defaultStartDate = defaultStartDate;
        this.defaultEndDate = defaultEndDate;
    }
    
    @Override
    public void run() {
        Map<String,DataExchangeStatisticsModel> statisticsMap = null;
        try {
            // Blocks until the exchange finishes; on interruption or failure the map stays null
            // and run returns without writing.
            statisticsMap = fc.get();
        } catch (InterruptedException e) {
            Logger.getLogger(ForecastLogWriter.class.getName()).log(Level.FINE, "Forecast "+forecastName+" operation interrupted",e );
        } catch (ExecutionException e) {
            Logger.getLogger(ForecastLogWriter.class.getName()).log(Level.FINE, "Error during forecast "+forecastName+" operation",e.getCause()); 
            // The failure is reported to the forecast's message output as well as logged at FINE.
            forecast.printMessage("Error during DX "+forecastName+" forecast operation, " +e.getMessage());
        }
        // nothing to log when the exchange produced no statistics
        if (statisticsMap == null) {
            return;
        }
        
        HecFile currentFile = null;
        for (String id : dataStoreIds ){
            DataExchangeStatisticsModel statistics = statisticsMap.get(id);
            if (statistics != null){
                // Every id that has statistics must have an entry in identifiers, since its file
                // is read right away.
                Identifier ident = identifiers.get(id);
                boolean saveFile = false;
                // Files are compared by reference, so saveFile is true only when the file differs
                // from the previous written id's file. Example: ids on files F1, F1, F2 give true,
                // false, true. The order F1, F2, F1 gives true again for the third id, which
                // rewrites F1 when appendLog is false.
                if (currentFile != ident.getFile()) {                   
                    currentFile = ident.getFile();
                    saveFile = true;                                                                                   
                }
                // A write error for one id is reported, and the loop moves on to the next id.
                try {
                    writeLog(ident,statistics,saveFile);
                } catch (IOException ex) {
                    Logger.getLogger(ForecastLogWriter.class.getName()).log(Level.FINE, "Error writing DX "+forecastName+" forecast operation "+id+" to logfile, ",ex );
                    forecast.printMessage("Error writing DX "+forecastName+" forecast operation "+id+" to logfile, "+ ex.getMessage());
                }
          
            }
        }
        currentFile = null;
        for (String id : dataStoreIds) {            
            DataExchangeStatisticsModel statistics = statisticsMap.get(id);
            if (statistics != null){
                Identifier ident = identifiers.get(id);                
                // Uses the same reference comparison as the first pass, so each run of consecutive
                // ids sharing a file gets one separator line.
                if (currentFile != ident.getFile()) {
                    currentFile = ident.getFile();             
                    BufferedWriter fwr = currentFile.getAppendedBufferedWriter();
                    try {
                        fwr.write("============================================");
                        fwr.newLine();
                        fwr.close();
                    } catch (IOException ex) {
                        Logger.getLogger(ForecastLogWriter.class.getName()).log(Level.FINE, "Error writing DX "+forecastName+" forecast operation "+id+" to logfile, ",ex );
                        forecast.printMessage("Error writing DX "+forecastName+" forecast operation "+id+" to logfile, "+ ex.getMessage());
                    }                        
                }              
            }
        }
    }
    
    /**
     * Writes the statistics to the identifier's file and, in parallel, to an in-memory copy that
     * is then echoed to the user.
     */
    public void writeLog(Identifier id,DataExchangeStatisticsModel statisticsModel, boolean saveFile) throws IOException{
        StringWriter sWriter = new StringWriter();
        BufferedWriter bSwriter = new BufferedWriter(sWriter);
        HecFile file = id.getFile();
        BufferedWriter fwr;
        // Existing content is kept when appending is requested or when this is not the file's
        // first write; otherwise the file is rewritten.
        if (file.exists() && (appendLog || !saveFile)){
            fwr = file.getAppendedBufferedWriter();
        } else {
            fwr = file.getBufferedWriter();
        }
        // The configuration header is written only on a file's first write in a run, and only when
        // setDefaultTimeWindow supplied both dates; the model then also carries that window as its
        // config times.
        if (saveFile && defaultStartDate != null && defaultEndDate != null) {
            DataExchangeConfigurationUtil.writeConfigurationHeaderToStream(fwr, this.forecastName,defaultStartDate.getTime(),defaultEndDate.getTime(),statisticsModel.getTimeZone());
            DataExchangeConfigurationUtil.writeConfigurationHeaderToStream(bSwriter, this.forecastName,defaultStartDate.getTime(),defaultEndDate.getTime(),statisticsModel.getTimeZone());
            statisticsModel.setStartConfigTime(defaultStartDate.getTime());
            statisticsModel.setEndConfigTime(defaultEndDate.getTime());
        }
        statisticsModel.writeHeaderToStream(fwr);            
        statisticsModel.writeBodyToStream(fwr);
        statisticsModel.writeHeaderToStream(bSwriter);            
        statisticsModel.writeBodyToStream(bSwriter);
        fwr.close();
        // Flushing moves the buffered text into the StringWriter before its buffer is read.
        bSwriter.flush();
        StringBuffer buf = sWriter.getBuffer();
        ProgressListener progressListener = null;
        // A ProgressListener stored under its class key in the initializer takes priority. Without
        // one, the text goes to the forecast; with neither, it appears only in the file.
        if (initializer != null ) {
            progressListener = (ProgressListener)initializer.get(ProgressListener.class);
        }
        if (progressListener != null) {
            progressListener.progress("\n" + buf.toString());
        } else if (forecast != null){
            forecast.printMessage("\n" + buf.toString());
        }
        bSwriter.close();
        sWriter.close();
    }
    
    /**
     * Keeps a reference to the caller's map rather than a copy, so the listener is looked up each
     * time a log is written.
     */
    public void initialize(Map<Object,Object> initializer) {
        this.initializer = initializer;
    }
}
