/*
 * Runs a forecast's data exchange. call checks the start and end dates and the configuration,
 * rewrites the configuration's paths, validates it, then runs one BatchProcess per exchange set
 * and collects each set's statistics under the set's id. After every set has run, it sends each
 * post-exchange e-mail action whose SMTP settings are complete. The setters, the two exchange
 * flags and initialize must be used before call, because call reads these fields directly. The
 * initializer entries are handed to every BatchProcess.
 */
package hec.dataexchange.model;

import com.sun.mail.smtp.SMTPTransport;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.io.DataExchangeIoException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.model.IForecast;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ForecastExchangeTask implements Callable<Map<String, DataExchangeStatisticsModel>> {
    Logger logger = Logger.getLogger(ForecastExchangeTask.class.getName());
    private DataExchangeConfiguration config;
    private Date defaultStartDate;
    private Date defaultEndDate;
    private String forecastName;
    private String forecastDirectory;
    /**
     * Shared context for every BatchProcess. initialize fills it, and getInitializer returns this
     * same live map.
     */
    private Map< Object, Object> initializer = new HashMap<>();
    private boolean exchangeFlaggedMappingsOnly = false;
    private boolean exchangeChangedDataOnly = false;
    private String watershedDir;
    private ForecastTaskHolder holder;
    /**
     * True makes the forecast's own data store the included one in each set; false picks the other
     * side of the set (see the selection in call).
     */
    private boolean extract = true;
    
    public void setExtract(boolean extract) {
        this.extract = extract;
    }
    
    public void setDataExchangeConfiguration(DataExchangeConfiguration config) {
        this.config = config;
    }
    
    public DataExchangeConfiguration getDataExchangeConfiguration() {
        return this.config;
    }
    
    public void setDefaultStartDate(Date date) {
        defaultStartDate = date;
    }
    
    public Date getDefaultStartDate() {
        return defaultStartDate;
    }
    
    public void setDefaultEndDate(Date date) {
        defaultEndDate = date;
    }
    
    public Date getDefaultEndDate() {
        return defaultEndDate;
    }
    
    public void setForecastName(String name){
        forecastName = name;
    }
    
    public String getForecastName(){
        return forecastName;
    }
    
    public void setForecastDirectory(String dir) {
        forecastDirectory = dir;
    }
    
    public String getForecastDirectory() {
        return forecastDirectory;
    }
    
    public void setWatershedDir(String dir) {
        watershedDir = dir;
    }
    public String getWatershedDir() {
        return watershedDir;
    }
    /*
     *  Runs a batch exchange for every data exchange set, then sends the
     *  configured post-exchange e-mails.
     */
    @Override
    public Map<String, DataExchangeStatisticsModel> call() throws Exception  {
        
        // Both dates are required because call reads their millisecond values for every set and
        // stamps them onto each statistics model.
        if (defaultStartDate == null || defaultEndDate == null) {
            throw new DataExchangeIoException("Start and end dates must be defined");
        }
		
        if (config == null) {
            throw new DataExchangeIoException("Forecast data exchange configuration is undefined");
        }
        // Rewrites the configuration's paths in place using the watershed directory, the forecast
        // directory and the forecast name; this runs before validate, so validation sees the
        // rewritten configuration.
        ForecastConfigUtil.convertToAbsolutePaths(this.config, this.watershedDir,this.forecastDirectory,this.forecastName);
        config.validate();
        // Ids of the data stores that belong to this forecast; they decide which side of each set
        // is the included store.
        List<String> fdsIds = ForecastConfigUtil.getForecastDataStoreIds(forecastName);

        String dataStoreA = null;
        List<DataExchangeSet> sets = config.getDataExchangeSetList();
        Map<String, DataExchangeStatisticsModel> statisticsMap = new HashMap<>();
        
        // An empty set list only logs a warning: the loop does nothing, the post-exchange e-mails
        // are still sent and an empty map is returned.
        if (sets.isEmpty()) {
             logger.log(Level.WARNING,"Unable to exchange data, no sets defined.");
        }
        
        for (DataExchangeSet des : sets) {
            DataStoreRef dsr1 = des.getDataStoreRefA();
            DataStoreRef dsr2 = des.getDataStoreRefB();
            String includedDataStoreId = null;
            String ds1Id = dsr1.getId();
            String ds2Id = dsr2.getId();
            // Pick the included data store id from the forecast data stores and the exchange direction
            if (fdsIds.contains(ds1Id)) {
                if (!extract) {
                    includedDataStoreId = ds2Id;
                } else {
                    includedDataStoreId = ds1Id;
                }
            }
            // Side B is checked only when side A did not match. Example: with forecast stores [X]
            // and a set with A=X, B=Y, extract true gives X and false gives Y. With A=Y, B=X the
            // results are also X and Y. When neither id is a forecast store, the included id stays
            // null.
            if ((includedDataStoreId == null) && (fdsIds.contains(ds2Id))) {
                if (!extract) {
                    includedDataStoreId = ds1Id;
                } else {
                    includedDataStoreId = ds2Id;
                }
            }
            
            String currentSetId = des.getId();
            // Built through the overridable getBatchProcess; dataStoreA is null for every set, and
            // the time window is passed as epoch milliseconds.
            BatchProcess bp = getBatchProcess(config, dataStoreA, currentSetId, includedDataStoreId,defaultStartDate.getTime(),defaultEndDate.getTime(),exchangeFlaggedMappingsOnly,exchangeChangedDataOnly);
            
            // Every batch process receives the same initializer map, so entries added through
            // initialize reach every set.
            bp.initialize(getInitializer());
            // Runs the exchange synchronously. An exception here leaves call, so later sets are
            // not run, no e-mail is sent and no map is returned.
            DataExchangeStatisticsModel statisticsModel = bp.call();
            statisticsModel.setEndConfigTime(defaultEndDate.getTime());
            statisticsModel.setStartConfigTime(defaultStartDate.getTime());
            // Keyed by set id; a repeated set id overwrites the earlier statistics.
            statisticsMap.put(currentSetId, statisticsModel);
                  
        }
        // E-mails go out only after every set has finished. A failure while sending propagates out
        // of call, and the collected statistics are not returned.
        sendEmails();
        return statisticsMap;
    }
    
    /**
     * Sends one SMTP message per post-exchange "email" action. Each message uses its own session
     * and an authenticated connection to the action's host and port, and attachments follow the
     * text body as extra parts.
     */
    private void sendEmails() throws AddressException,MessagingException {
        IForecast forecast = (IForecast)initializer.get(IForecast.class);
        List<ExchangeAction> emails = config.getPostExchange().getActions("email");
        String host = null;
        
        String port = null;
        String user = null;
        String password = null;
        
        for (ExchangeAction value : emails){
            Email email = (Email)value;
            host = email.getHost();
            port = email.getPort();
            user = email.getUser();
            password = email.getPassword();
            // Actions that lack a host, port, user or password, or that have an empty password,
            // are skipped without any log entry.
            if (host != null && port != null
                && user != null && password != null
                && !password.isEmpty()){
                Properties props = new Properties();
                props.put("mail.smtp.host", host);
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.port", port);
                Session session = Session.getInstance(props, null);
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(email.getFrom()));
                List<String> to = email.getTo();
                // Each recipient string is parsed into an InternetAddress; a malformed one throws
                // AddressException, which stops this e-mail and every later one.
                InternetAddress[] addressTo = new InternetAddress[to.size()];
                for (int j = 0; j < to.size(); j++) 
                    addressTo[j] = new InternetAddress(to.get(j));
                List<String> cc = email.getCC();
                InternetAddress[] addressCC = new InternetAddress[cc.size()];
                for (int j = 0; j < cc.size(); j++) 
                    addressCC[j] = new InternetAddress(cc.get(j));
                List<String> bcc = email.getBCC();
                InternetAddress[] addressBCC = new InternetAddress[bcc.size()];
                for (int j = 0; j < bcc.size(); j++) 
                    addressBCC[j] = new InternetAddress(bcc.get(j));
                message.setRecipients(Message.RecipientType.TO, addressTo);
                message.setRecipients(Message.RecipientType.CC, addressCC);
                message.setRecipients(Message.RecipientType.BCC, addressBCC);
                message.setSubject(email.getSubject());
                
                // The sent date is the moment the message is built, not any time from the exchange
                // window.
                message.setSentDate(new Date());
                MimeBodyPart messageBodyPart = new MimeBodyPart(); 
                // Now set the actual message
                messageBodyPart.setText(email.getBody());

                // Create a multipart message
                Multipart multipart = new MimeMultipart();

                // Set text message part
                multipart.addBodyPart(messageBodyPart);

                // Remaining parts are the attachments
                List<String> attachments = email.getAttachment();
                // Each attachment path becomes a file-backed part, and its file name header is the
                // path string exactly as configured.
                for (String file : attachments){
                    messageBodyPart = new MimeBodyPart();
                    FileDataSource source = new FileDataSource(file);
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(file);
                    multipart.addBodyPart(messageBodyPart);
                }
                // Set the complete message parts and send
                message.setContent(multipart);
                SMTPTransport t =
                    (SMTPTransport)session.getTransport("smtp");
                // The port string must parse as an int; otherwise a NumberFormatException escapes
                // sendEmails and call.
                t.connect(host, Integer.parseInt(port), user,
                            password);
                // Delivered to the combined TO, CC and BCC recipients set above.
                t.sendMessage(message, message.getAllRecipients());
                t.close();
            }
        }
        
    }
    
    /**
     * Copies the given entries into this task's own map, so later changes to the caller's map are
     * not seen; keys already present are replaced.
     */
    public void initialize(Map< Object, Object> initializer) {
        this.initializer.putAll(initializer);
    }
    
    /**
     * Returns the internal map itself, so callers can add entries that every later BatchProcess
     * will receive.
     */
    public Map< Object, Object> getInitializer() {
        return initializer;
    }
    
    /**
     * Factory for each set's exchange engine; a subclass can override it to supply a different
     * BatchProcess.
     */
    protected BatchProcess getBatchProcess(DataExchangeConfiguration config, String dataStoreA, String currentSetId, String includedDataStoreId, long startTime,long endTime,boolean includeFlagged, boolean onlyChanged) {
        return new BatchProcess(config, dataStoreA, currentSetId, includedDataStoreId,startTime,endTime,includeFlagged,onlyChanged);
    }
    /**
     * @return the exchangeFlaggedMappingsOnly
     */
    public boolean isExchangeFlaggedMappingsOnly() {
        return exchangeFlaggedMappingsOnly;
    }

    /**
     * Passed to each BatchProcess as its includeFlagged argument.
     */
    public void setExchangeFlaggedMappingsOnly(boolean exchangeFlaggedMappingsOnly){
        this.exchangeFlaggedMappingsOnly = exchangeFlaggedMappingsOnly;
    }

    /**
     * @return the exchangeChangedDataOnly
     */
    public boolean isExchangeChangedDataOnly() {
        return exchangeChangedDataOnly;
    }

    /**
     * Passed to each BatchProcess as its onlyChanged argument.
     */
    public void setExchangeChangedDataOnly(boolean exchangeChangedDataOnly) {
        this.exchangeChangedDataOnly = exchangeChangedDataOnly;
    }
}
